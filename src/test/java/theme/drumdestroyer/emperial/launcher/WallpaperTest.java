/*
 * Tests the wallpaper screen, its fetch and retry, and WallpaperFullActivity's set-as-wallpaper
 * crop, against the local HTTP server that TestEnv.startServer runs for the files under
 * stubs/wallpaper-server. start launches the server, waits out the app's own start-up fetch and
 * clears WallpaperCache.items, so each test begins with no list; ThemeApp.loadWallpapers then
 * fills WallpaperCache, which drawer item 300 reads and shows through the loading, wallpaper and
 * retry fragment tags. The WallpaperManager shadow reports a 300 x 500 desired size and keeps the
 * last bitmap set, so the crop result can be measured.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;


import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import theme.drumdestroyer.emperial.launcher.core.wallpaper.Wallpaper;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's own ShadowWallpaperManager needs API 36 classes: this one asks 300 x 500. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * The last bitmap passed to setBitmap; awaitSet clears it before each wait and tearDown
         * after each test.
         */
        static Bitmap set;

        @Implementation
        protected int getDesiredMinimumWidth() {
            return 300;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 500;
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            set = bitmap;
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Static, so it is cleared to keep it from carrying into the next test.
        Wallpapers.set = null;
        TestEnv.reset();
    }

    /** MainActivity with no list yet; the app's own start-up fetch has ended. */
    private MainActivity start() throws Exception {
        TestEnv.startServer();
        // Waiting for the start-up fetch to end first keeps it from refilling items after they are
        // cleared.
        TestEnv.awaitWallpapers();
        WallpaperCache.items = null;
        return TestEnv.startMain();
    }

    private static boolean shows(MainActivity activity, String tag) {
        // Pending fragment transactions run first, so a screen swap just requested is seen by
        // findFragmentByTag.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void theDrawerShowsTheLoadedListInTheChosenColumns() throws Exception {
        MainActivity activity = start();
        // The fetch starts before the screen is selected, so the screen first finds it under way
        // and shows the loading fragment.
        ThemeApp.loadWallpapers();
        activity.drawer.setSelection(300, true);
        assertTrue(shows(activity, "loading"));
        TestEnv.awaitWallpapers();
        TestEnv.idle(100);
        assertTrue(shows(activity, "wallpaper"));
        assertEquals(Arrays.asList("Dawn", "Forest", "Ocean"), TestEnv.shownTexts(activity.findViewById(R.id.recycler_view)));
        // Option i of the columns dialog stores i + 1 columns; the dialog is found under the tag
        // "changelog".
        int[] spans = {1, 2, 3};
        for (int option : new int[]{0, 2}) {
            activity.toolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
            TestEnv.idle(100);
            TestEnv.choose((DialogFragment) activity.getFragmentManager().findFragmentByTag("changelog"), option);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            assertEquals(spans[option], PreferenceStore.getNumberColumns(activity));
            // One column uses a LinearLayoutManager; more columns use a GridLayoutManager with
            // that span count.
            if (option == 0) {
                assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());
            } else {
                assertEquals(spans[option], ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            }
        }
    }

    @Test
    public void theListParseKeepsEachCategoryAndWallpaper() throws Exception {
        start();
        ThemeApp.loadWallpapers();
        TestEnv.awaitWallpapers();
        // The served list has two categories; the first holds three wallpapers, and its first one
        // carries the name, author, full-size URL and thumbnail URL read from the server.
        assertEquals(2, WallpaperCache.items.size());
        assertEquals("Abstract", WallpaperCache.items.get(1).name);
        assertEquals("Violet", WallpaperCache.items.get(1).data.get(1).name);
        Wallpaper dawn = WallpaperCache.items.get(0).data.get(0);
        assertEquals(3, WallpaperCache.items.get(0).data.size());
        assertEquals(Arrays.asList("Dawn", "Icon Pack Studio", "http://localhost:8765/full/dawn.png", "http://localhost:8765/thumb/dawn.png"),
                Arrays.asList(dawn.name, dawn.author, dawn.url, dawn.thumbUrl));
    }

    @Test
    public void aFailedFetchLeavesTheListNullAndMovesOnToRetry() throws Exception {
        MainActivity activity = start();
        // ThemeApp's static context is swapped by reflection for one whose wallpaper_url names a
        // file the server answers with 404; restoring it right after the call relies on
        // loadWallpapers reading the URL before it returns.
        Field field = ThemeApp.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, TestEnv.withResource(R.string.wallpaper_url, "http://localhost:8765/none.json"));
        ThemeApp.loadWallpapers();
        field.set(null, context);
        activity.drawer.setSelection(300, true);
        assertTrue(shows(activity, "loading"));
        TestEnv.awaitWallpapers();
        TestEnv.idle(100);
        // A failed fetch leaves items null, and the screen moves from loading to retry.
        assertNull(WallpaperCache.items);
        assertTrue(shows(activity, "retry"));
    }

    @Test
    public void retryFetchesAgainAndShowsTheWallpapers() throws Exception {
        MainActivity activity = start();
        // No fetch is under way and items is null, so the screen shows retry at once.
        activity.drawer.setSelection(300, true);
        TestEnv.idle(100);
        assertTrue(shows(activity, "retry"));
        activity.findViewById(R.id.button_retry).performClick();
        activity.drawer.setSelection(100, true); // left before the check
        TestEnv.awaitWallpapers();
        // Once the fetch has ended and 1000 ms have passed, a zero next-task time means nothing is
        // left on the main looper.
        TestEnv.idle(1000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // the check went with the screen
        // Five more seconds pass and the activity stays on Home, so the finished fetch did not
        // switch it to the wallpapers.
        TestEnv.idle(5000);
        assertTrue(shows(activity, "home"));
        // With items cleared again and the screen kept open, the list appears only after a delay:
        // right after the fetch ends the wallpaper fragment is still absent, and within 5 s it
        // shows.
        WallpaperCache.items = null;
        activity.drawer.setSelection(300, true);
        TestEnv.idle(100);
        activity.findViewById(R.id.button_retry).performClick();
        TestEnv.awaitWallpapers();
        assertFalse(shows(activity, "wallpaper"));
        TestEnv.idle(5000);
        assertTrue(shows(activity, "wallpaper"));
        assertTrue(TestEnv.shownTexts(activity.findViewById(R.id.recycler_view)).contains("Forest"));
    }

    @Test
    public void setAsWallpaperCropsToTheAskedSizeAndTurnsByExif() throws Exception {
        MainActivity main = start();
        ThemeApp.loadWallpapers();
        TestEnv.awaitWallpapers();
        main.drawer.setSelection(300, true);
        TestEnv.idle(100);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Tapping the first card starts WallpaperFullActivity with the Wallpaper passed as a
        // serializable extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Dawn", ((Wallpaper) intent.getSerializableExtra("wallpaper_activity_data")).name);
        WallpaperFullActivity activity = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        assertTrue(TestEnv.shownTexts(activity.findViewById(android.R.id.content)).contains("Dawn"));
        // Polls for up to 5 s until the set button becomes enabled before clicking it.
        TestEnv.idleUntil(() -> activity.setButton.isEnabled());
        activity.setButton.performClick();
        awaitSet();
        // The bitmap set matches the shadow's 300 x 500 desired size.
        assertEquals(Arrays.asList(300, 500), Arrays.asList(Wallpapers.set.getWidth(), Wallpapers.set.getHeight()));

        File photo = new File(context.getCacheDir(), "photo.jpg");
        // A 200 x 100 JPEG tagged ORIENTATION_ROTATE_90, so once turned it is 100 x 200.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // setWallpaper is called directly with a file URI, on the same crop task the button used.
        activity.cropTask.setWallpaper(activity, Uri.fromFile(photo));
        awaitSet();
        assertEquals(300, Wallpapers.set.getWidth());
        // Robolectric's bitmaps record how they were made: turned, 100 x 200 covers 300 x 500 from (0,16)
        String made = shadowOf(Wallpapers.set).getDescription();
        // Covering 300 x 500 from 100 x 200 needs a scale of 3 (300 / 100, against 500 / 200 =
        // 2.5), so the crop is 100 wide and 500 / 3 ≈ 167 high, centred: (200 − 167) / 2 = 16.
        assertTrue(made, made.contains("rotate 90.0") && made.contains("(0,16) with width 100 and height 167"));
    }

    /** Waits for the crop thread to set the wallpaper and its progress dialog to go. */
    private static void awaitSet() throws InterruptedException {
        // Cleared first, so a bitmap from an earlier set cannot end the wait; the wait ends when a
        // new bitmap arrives and the latest dialog is no longer showing.
        Wallpapers.set = null;
        TestEnv.idleUntil(() -> Wallpapers.set != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Wallpapers.set);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
