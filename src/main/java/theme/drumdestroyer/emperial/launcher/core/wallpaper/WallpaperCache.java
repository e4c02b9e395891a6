package theme.drumdestroyer.emperial.launcher.core.wallpaper;

import java.util.ArrayList;

/**
 * The wallpaper list as last fetched by ThemeApp.loadWallpapers: null until a fetch succeeds.
 */
public final class WallpaperCache {
    public static ArrayList<WallpaperItem> items;
    /**
     * True while a fetch is under way.
     */
    public static boolean loading;
}
