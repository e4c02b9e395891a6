package theme.drumdestroyer.emperial.launcher.core.wallpaper;

import java.util.ArrayList;

/**
 * One category of the server's wallpaper list.
 */
public final class WallpaperItem {
    public final String name;
    public final ArrayList<Wallpaper> data;

    public WallpaperItem(String name, ArrayList<Wallpaper> data) {
        this.name = name;
        this.data = data;
    }
}
