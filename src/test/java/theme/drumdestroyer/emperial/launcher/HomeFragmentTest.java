/*
 * Robolectric tests of the home screen shown by MainActivity. They cover which of the ten cards
 * show, based on a title array, and the expand and collapse of the card_back_more section with the
 * spin of its button. They also cover the card popups that start store or share intents, the
 * snackbar shown when no store activity resolves, and the action shortcuts that move the drawer to
 * other screens. Each test calls start before view, tap or shows, because those helpers read the
 * main field that start sets. tearDown runs TestEnv.reset after every test.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperItem;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The application context, used only to resolve the strings the screen is expected to show.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Prefix of every store link expected here; a download or share intent ends in this plus a
     * package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Set by start and null until then, so view, tap and shows need start to run first.
     */
    private MainActivity main;

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    private MainActivity start() {
        main = TestEnv.startMain();
        return main;
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // Advances the clock 1000 ms after the click so animations and posted work have run before
        // anything is asserted.
        TestEnv.idle(1000);
    }

    private boolean shows(String text) {
        // Searches the whole window's decor view rather than one card, so a snackbar's text is
        // found too.
        return TestEnv.shownTexts(main.getWindow().getDecorView()).contains(text);
    }

    /** The rotation the view's animation ends at, as the cosine of its angle. */
    private static float endCos(View v) {
        Animation a = v.getAnimation();
        Transformation t = new Transformation();
        // Any small size will do; initialize must run before getTransformation can build the
        // matrix around the pivot.
        a.initialize(2, 2, 2, 2);
        a.setStartTime(0);
        // Asks for the transformation 10000 ms after a start time of 0, which is taken as past the
        // animation's end, so the final matrix is read.
        a.getTransformation(10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a pure rotation by angle θ about a pivot, the matrix's x scale entry is cos θ: a
        // half turn gives -1 and no turn or a full turn gives 1.
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void homeShowsCardsExpandsAndOpensShortcuts() {
        start();
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};
        int[] titles = {R.string.home_title_1, R.string.home_title_2, R.string.home_title_3};
        // Only cards with index 0 to 2 are shown, matching the three home titles; cards 4 to 10
        // are not shown.
        for (int i = 0; i < 10; i++) {
            assertEquals(i < 3, view(cards[i]).isShown());
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(TestEnv.shownTexts(view(cards[i])).contains(context.getString(titles[i])));
        }
        assertTrue(view(R.id.Button3).isShown());
        // The home icons start INVISIBLE and are shown only after 500 ms of idle time, which
        // checks a delayed reveal rather than a static layout.
        assertEquals(View.INVISIBLE, view(R.id.home_icon_1).getVisibility());
        TestEnv.idle(500);
        for (int id : new int[]{R.id.home_icon_1, R.id.home_icon_2, R.id.home_icon_3, R.id.home_icon_4}) {
            assertTrue(view(id).isShown());
        }

        View more = view(R.id.card_back_more);
        assertEquals(View.GONE, more.getVisibility());
        // Expanding makes the section visible and sets its layout height to its measured height,
        // and the button ends a half turn around (cos -1).
        tap(R.id.btn_expand);
        assertTrue(more.isShown());
        assertTrue(more.getLayoutParams().height > 0);
        assertEquals(more.getMeasuredHeight(), more.getLayoutParams().height);
        assertEquals(-1f, endCos(view(R.id.btn_expand)), 0.01f);
        // Collapsing returns the section to GONE with height 0, and the button turns back (cos 1).
        tap(R.id.btn_expand);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(0, more.getLayoutParams().height);
        assertEquals(1f, endCos(view(R.id.btn_expand)), 0.01f);

        assertTrue(view(R.id.home_actions).isShown());
        int[] shortcuts = {R.id.actions_apply, R.id.actions_icons, R.id.actions_request};
        int[] items = {200, 400, 500};
        String[] tags = {"launcher", "icons", "request"};
        // Shortcut i must lead to drawer item items[i] and to a fragment tagged tags[i], for
        // example actions_icons to item 400 and the "icons" fragment.
        for (int i = 0; i < 3; i++) {
            // Returns to the home item 100 first, so each shortcut is tapped from the home screen.
            main.drawer.setSelection(100, true);
            TestEnv.idle(1000);
            tap(shortcuts[i]);
            assertNotNull(main.getFragmentManager().findFragmentByTag(tags[i]));
            assertEquals(items[i], main.selectedItemId);
            assertEquals(items[i], main.drawer.getCurrentSelection());
        }
    }

    @Implements(Resources.class)
    public static class TitlesWithAGap extends ShadowResources {
        @RealObject Resources real;

        @ForType(Resources.class)
        interface Real {
            @Direct String[] getStringArray(int id);
        }

        @Implementation
        protected String[] getStringArray(int id) {
            return id == R.array.home_title ? new String[]{"A", "B", "", "C"} : reflector(Real.class, real).getStringArray(id);
        }
    }

    /**
     * With titles "A", "B", "", "C", cards 1 and 2 show and cards 3 and 4 stay GONE, so the empty
     * entry stops the cards even though "C" follows it.
     */
    @Test
    @Config(shadows = TitlesWithAGap.class)
    public void theFirstEmptyTitleEndsTheCards() {
        start();
        assertTrue(view(R.id.card2).isShown());
        assertEquals(View.GONE, view(R.id.card3).getVisibility());
        assertEquals(View.GONE, view(R.id.card4).getVisibility());
    }

    /** Opens the card's popup and clicks the menu item at the position. */
    private Intent pick(int button, int position) {
        tap(button);
        // The popup's content is read from the latest popup window the shadow application
        // recorded, and that content is cast to a ListView.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        TestEnv.idle(1000);
        // Returns null when the click started no activity, which the snackbar test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cardPopupDownloadsOrSharesAndMoreOpensTheDeveloper() {
        start();
        // Item 0 of Button2's popup opens the store page of one app; item 1 of Button3's popup
        // wraps a plain-text ACTION_SEND in a chooser.
        Intent download = pick(R.id.Button2, 0);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(STORE + "com.example.weatherwidget", download.getDataString());
        Intent chooser = pick(R.id.Button3, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text names the third card's title and ends with that card's store link.
        assertTrue(text, text.contains(context.getString(R.string.home_title_3)) && text.endsWith(STORE + "com.example.wallpapers"));
        tap(R.id.btn_more);
        assertEquals(context.getString(R.string.play_store_dev_id), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoStoreAppDownloadAndMoreShowASnackbar() {
        start();
        // From here on, startActivity fails when nothing resolves the intent, so download and more
        // must show the playstore message instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String message = context.getString(R.string.playstore);
        assertNull(pick(R.id.Button1, 0));
        assertTrue(shows(message));
        // Five seconds later the snackbar is gone, so the later check sees a new one.
        TestEnv.idle(5000);
        assertFalse(shows(message));
        tap(R.id.btn_expand);
        tap(R.id.btn_more);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shows(message));
    }

    @Test
    public void wallpaperShortcutOfflineWithoutListAndLoaded() throws Exception {
        // Starts the local server and waits for the wallpaper list before MainActivity starts, so
        // WallpaperCache.items is filled.
        TestEnv.startServer();
        TestEnv.awaitWallpapers();
        ThemeApp.loadWallpapers(); // the start's fetch may have come before the server
        TestEnv.awaitWallpapers();
        start();
        // Kept so the test can clear the cache and then restore the same list.
        ArrayList<WallpaperItem> loaded = WallpaperCache.items;
        assertNotNull(loaded);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the wallpaper shortcut shows a noconnection dialog and the home
        // fragment stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.actions_wallpaper);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestEnv.shownTexts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.noconnection)));
        assertNotNull(main.getFragmentManager().findFragmentByTag("home"));
        dialog.dismiss();

        shadowOf(cm).setActiveNetworkInfo(online);
        // Online but with no cached list, the shortcut opens the "retry" fragment instead.
        WallpaperCache.items = null;
        tap(R.id.actions_wallpaper);
        assertNotNull(main.getFragmentManager().findFragmentByTag("retry"));

        // With the list back, the shortcut selects item 300 and sets the toolbar title. The
        // wallpaper fragment's arguments carry the first item's data under "WallpaperFrag_data".
        WallpaperCache.items = loaded;
        main.drawer.setSelection(100, true);
        TestEnv.idle(1000);
        tap(R.id.actions_wallpaper);
        assertNotNull(main.getFragmentManager().findFragmentByTag("wallpaper"));
        assertEquals(300, main.selectedItemId);
        assertEquals(300, main.drawer.getCurrentSelection());
        assertEquals(context.getString(R.string.drawer_wallpaper), main.toolbar.getTitle().toString());
        assertEquals(loaded.get(0).data, main.getFragmentManager().findFragmentByTag("wallpaper").getArguments().getSerializable("WallpaperFrag_data"));
    }
}
