package theme.drumdestroyer.emperial.launcher.core.icon;

import java.util.ArrayList;

/**
 * A titled group of icons, in the order the icon list gives them.
 */
public final class IconCategory {
    public final String title;
    public final ArrayList<IconItem> icons = new ArrayList<>();

    public IconCategory(String title) {
        this.title = title;
    }
}
