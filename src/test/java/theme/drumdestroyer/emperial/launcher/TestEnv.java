package theme.drumdestroyer.emperial.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import theme.drumdestroyer.emperial.launcher.core.icon.IconSelectionState;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;

/**
 * Shared test helpers: the wallpaper server stand-in of stubs/wallpaper-server on port 8765, the
 * reset of the app's static state between tests, and reading what a screen shows.
 */
public final class TestEnv {
    private static HttpServer server;

    /** Serves stubs/wallpaper-server on localhost:8765 (once per JVM). */
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        final Path root = Paths.get("stubs/wallpaper-server").toAbsolutePath();
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        } catch (BindException e) {
            return; // already served by an earlier sandbox of this JVM
        }
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Runs the main looper until the wallpaper fetch under way has ended. */
    public static void awaitWallpapers() throws InterruptedException {
        for (int i = 0; i < 500 && WallpaperCache.loading; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Static state lives on between tests in one sandbox: clear it. */
    public static void reset() throws InterruptedException {
        awaitWallpapers();
        WallpaperCache.items = null;
        WallpaperCache.loading = false;
        IconSelectionState.pickRequested = false;
        MainActivity.instance = null;
        ImageLoader.getInstance().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
