package theme.drumdestroyer.emperial.launcher.core.icon;

/**
 * One icon of the pack: its drawable's name and resource id.
 */
public final class IconItem {
    public final String name;
    public final int iconResId;

    public IconItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }
}
