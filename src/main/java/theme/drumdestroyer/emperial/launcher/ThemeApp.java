/*
 * Runs once per process start. It keeps the application context in a static for the static
 * helpers, maps the stored theme choice to a night mode, and configures the image loader with an
 * unlimited disk cache under cache/images. It then builds the icon categories and starts the
 * wallpaper fetch. loadWallpapers is the path that fills WallpaperCache: a background thread
 * downloads and parses JSON, and a post to the main thread publishes the result and clears the
 * loading flag. The other helpers measure and empty the cache folder and the external files
 * folder.
 */
package theme.drumdestroyer.emperial.launcher;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.core.icon.IconRepository;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.Wallpaper;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperItem;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

/**
 * The application: applies the stored theme, sets up the image loader and loads the icon list and
 * the wallpaper list when the app starts.
 */
public final class ThemeApp extends Application {
    /**
     * Set in onCreate; every static helper here reads it, so none of them works before the
     * application object is created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Stored choice 0 is light, 1 dark and anything else automatic, as AppThemeDialog maps it
        int theme = ThemeModePrefs.getAppTheme(this);
        if (theme == 0) {
            setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (theme == 1) {
            setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
        }
        // Must run before any displayImage call. Memory and disk caching are on by default, which
        // is how WallpaperFullActivity later finds the full image on disk.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images")))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
                .build());
        // Runs synchronously on the main thread. A failure to read the icon list throws here and
        // stops the app's start.
        IconRepository.load(this);
        loadWallpapers();
    }

    /**
     * One of AppCompatDelegate's MODE_NIGHT_ values.
     */
    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Fetches and parses the wallpaper list off the main thread. On the main thread it then stores
     * the list in WallpaperCache.items (left as it was when the fetch failed) and tells MainActivity.
     */
    public static void loadWallpapers() {
        // Only one fetch runs at a time; the flag is cleared only in the posted runnable, after
        // the result is stored.
        if (WallpaperCache.loading) {
            return;
        }
        WallpaperCache.loading = true;
        final String address = context.getString(R.string.wallpaper_url);
        // A main-looper handler, so WallpaperCache and MainActivity are touched only on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<WallpaperItem> items = null;
                try {
                    items = parseWallpapers(fetch(address));
                } catch (IOException | JSONException e) {
                    // Failures are only logged; the posted step still runs, so loading is cleared
                    // and a later call can try again.
                    Log.w("ThemeApp", "Wallpaper list not loaded: " + e);
                }
                // A final copy is needed because items is reassigned and the anonymous runnable
                // can capture only effectively final locals.
                final ArrayList<WallpaperItem> result = items;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            WallpaperCache.items = result;
                        }
                        WallpaperCache.loading = false;
                        // Runs after a failure too: with items still null and loading false,
                        // MainActivity swaps a waiting loading screen for the retry screen.
                        MainActivity.onWallpapersLoaded();
                    }
                });
            }
        }).start();
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and each read wait at most 5 seconds; a timeout surfaces as an IOException
        // and counts as a failed fetch.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // An HTTP error status makes getInputStream throw, so it is reported like any other failed
        // fetch.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * {"categories": [{"name": .., "wallpapers": [{"name", "author", "url", "thumb"}, ..]}, ..]}
     */
    private static ArrayList<WallpaperItem> parseWallpapers(String json) throws JSONException {
        ArrayList<WallpaperItem> items = new ArrayList<>();
        // A missing "categories" key or any missing field throws JSONException, and the whole list
        // is dropped, not just the bad entry. A category with an empty wallpapers array still
        // yields a WallpaperItem, with an empty list.
        JSONArray categories = new JSONObject(json).getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray wallpapers = category.getJSONArray("wallpapers");
            ArrayList<Wallpaper> data = new ArrayList<>();
            for (int j = 0; j < wallpapers.length(); j++) {
                JSONObject w = wallpapers.getJSONObject(j);
                data.add(new Wallpaper(w.getString("name"), w.getString("author"), w.getString("url"), w.getString("thumb")));
            }
            // Categories keep the JSON order, so the first one in the file is the one MainActivity
            // shows.
            items.add(new WallpaperItem(category.getString("name"), data));
        }
        return items;
    }

    /**
     * The folder of the app's own files, where icon requests are saved.
     */
    public static File getAppDirectory() {
        // getExternalFilesDir returns null when shared storage is unavailable; sizeOf and
        // deleteContents treat null as an empty folder.
        return context.getExternalFilesDir(null);
    }

    public static long getCacheSize() {
        // Includes the image loader's images subfolder, since it lives inside the cache folder.
        return sizeOf(context.getCacheDir());
    }

    /**
     * Clears the image loader's memory and disk caches and the app's cache folder.
     */
    public static void clearCache(Context context) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The image loader's own disk cache is cleared first, then everything else under the cache
        // folder is removed.
        deleteContents(context.getCacheDir());
    }

    public static long getDirectorySize() {
        return sizeOf(getAppDirectory());
    }

    public static void clearDirectory() {
        deleteContents(getAppDirectory());
    }

    private static long sizeOf(File file) {
        // A null or missing file gives 0, so unavailable storage reads as empty.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error; such a folder then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        // Example: a folder with a 10-byte file and a subfolder holding a 5-byte file gives 15;
        // folders themselves add nothing.
        return size;
    }

    private static void deleteContents(File folder) {
        // A null folder or a plain file yields no children, which ends the recursion.
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory. The
            // folder itself is kept, and delete results are not checked.
            deleteContents(child);
            child.delete();
        }
    }
}
