package theme.drumdestroyer.emperial.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import theme.drumdestroyer.emperial.launcher.core.icon.IconSelectionState;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;

/**
 * Shared test helpers: the wallpaper server stand-in of stubs/wallpaper-server on port 8765, the
 * reset of the app's static state between tests, starting MainActivity, choosing in a dialog,
 * changing a resource, and reading what a screen shows.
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

    /** Idles 10 ms at a time, up to 5 s, until a background thread's work is done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    /** MainActivity started as the app starts it, its main looper idled. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Picks the option of a material-dialogs single-choice list and presses the positive button. */
    public static void choose(DialogFragment fragment, int option) {
        MaterialDialog dialog = (MaterialDialog) fragment.getDialog();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(option).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestEnv.idle(100);
    }

    /** The app's context with one integer or string resource changed. */
    public static Context withResource(final int id, final Object value) {
        Context app = RuntimeEnvironment.getApplication();
        final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public int getInteger(int i) {
                return i == id ? (Integer) value : super.getInteger(i);
            }

            @Override
            public String getString(int i) {
                return i == id ? (String) value : super.getString(i);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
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
