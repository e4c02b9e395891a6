/*
 * Serializable entry for one launcher: a display name, an icon drawable resource id, a private
 * bannerIcon int, and an installed flag that, as a Boolean, may be null.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import java.io.Serializable;

public final class LauncherItem implements Serializable {

    public String name;
    int icon;
    private int bannerIcon;
    public Boolean installed;

    public LauncherItem(String name, int icon, int bannerIcon, Boolean installed) {
        this.name = name;
        this.icon = icon;
        this.bannerIcon = bannerIcon;
        this.installed = installed;
    }
}
