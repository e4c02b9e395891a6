package theme.drumdestroyer.emperial.launcher.fragment.adapters;

/**
 * A launcher of the alternate list: its name, package and whether it is installed.
 */
public final class AltLauncherItem {
    public final String name;
    public final String packageName;
    public final boolean installed;

    public AltLauncherItem(String name, String packageName, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.installed = installed;
    }
}
