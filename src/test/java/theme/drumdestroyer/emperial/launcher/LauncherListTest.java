/*
 * Drives the launcher list screen and ApplyActivity under Robolectric, with the packages NOVA and
 * APEX registered in the shadow package manager before MainActivity starts. openList selects
 * drawer item 200, list reaches the RecyclerView of the fragment tagged "launcher", and cards
 * binds every adapter position into a fresh holder and renders each card as its title, its icon's
 * resource entry name and a trailing " *" when the apply icon is visible. The tests compare those
 * strings for order and sorting, check the intents that a card or an ApplyActivity row sends, and
 * check that the title, package and icon arrays line up index by index.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import theme.drumdestroyer.emperial.launcher.fragment.AltLauncherListFragment;
import theme.drumdestroyer.emperial.launcher.fragment.LauncherListFragment;
import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;

/** The launcher list (drawer item 200) with Nova and Apex installed, and ApplyActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherListTest {
    /**
     * Package names that openList registers as installed; assertNovaApplied and the store-link
     * check expect them as target packages.
     */
    private static final String NOVA = "com.teslacoilsw.launcher", APEX = "com.anddoes.launcher";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @After
    public void tearDown() throws InterruptedException {
        // Static app state survives between tests in one Robolectric sandbox, so it is cleared
        // after each one.
        TestEnv.reset();
    }

    private MainActivity openList() {
        // Both packages are registered before the activity starts, so the list built when item 200
        // is selected already sees them as installed.
        for (String name : new String[]{NOVA, APEX}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        MainActivity activity = TestEnv.startMain();
        // 200 is the drawer identifier of the launcher list; idling the main looper for 1000 ms
        // lets the queued fragment change and the list's first binding run.
        activity.drawer.setSelection(200, true);
        TestEnv.idle(1000);
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        // The fragment is looked up by its tag, so this throws a NullPointerException if the list
        // screen is not showing.
        return (RecyclerView) activity.getFragmentManager().findFragmentByTag("launcher").getView().findViewById(R.id.recycler_view);
    }

    /** Each card as "title icon", with " *" where it shows the apply icon. */
    private List<String> cards(MainActivity activity) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a newly created holder rather than read from attached
            // children, so cards beyond the visible area are included too; view type 0 is passed
            // for every position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View card = holder.itemView;
            // Robolectric's drawable shadow records the resource id the drawable was created from,
            // and that id is turned into its entry name.
            int icon = shadowOf(((ImageView) card.findViewById(R.id.launcher_icon)).getDrawable()).getCreatedFromResId();
            // Example: a card titled T whose icon entry is launcher_x, with a visible apply icon,
            // gives "T launcher_x *".
            cards.add(((TextView) card.findViewById(R.id.launcher_title)).getText() + " " + res.getResourceEntryName(icon)
                    + (card.findViewById(R.id.apply).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return cards;
    }

    @Test
    public void listShowsInstalledFirstAppliesAndOpensALauncher() throws InterruptedException {
        MainActivity activity = openList();
        // The two installed cards come first, in this order, and each shows the apply icon; every
        // other title follows in launcher_titles order, without the marker.
        List<String> expected = new ArrayList<>(Arrays.asList("Apex launcher_apex *", "Nova launcher_nova *"));
        TypedArray icons = res.obtainTypedArray(R.array.launcher_card_icons);
        String[] titles = res.getStringArray(R.array.launcher_titles);
        // Title i pairs with the icon at index i of launcher_card_icons, so the two arrays must be
        // parallel.
        for (int i = 0; i < titles.length; i++) {
            if (!titles[i].equals("Apex") && !titles[i].equals("Nova")) {
                expected.add(titles[i] + " " + res.getResourceEntryName(icons.getResourceId(i, 0)));
            }
        }
        assertEquals(expected, cards(activity));

        // Position 1 is the second installed card, which by the expected order above is the NOVA
        // card.
        View nova = list(activity).findViewHolderForAdapterPosition(1).itemView;
        nova.findViewById(R.id.apply).performClick();
        // The apply icon starts the launcher's apply intent directly, without going through
        // ApplyActivity.
        assertNovaApplied(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Thread.sleep(500); // the adapter drops taps in its first 500 ms of wall-clock time
        // A tap on the card body, not on its apply icon, opens ApplyActivity with the card's title
        // and installed state as extras.
        nova.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Nova", open.getStringExtra("extra_name"));
        assertTrue(open.getBooleanExtra("extra_installed", false));
    }

    @Test
    public void sortByNameKeepsEachCardsOwnStateAndSortByInstalledRestores() {
        MainActivity activity = openList();
        // The default installed-first order, captured before any menu action so that the final
        // restore can be compared with it.
        List<String> first = cards(activity);
        Menu menu = activity.toolbar.getMenu();
        menu.performIdentifierAction(R.id.menu_sort_by_name, 0);
        List<String> byName = cards(activity);
        List<String> sorted = new ArrayList<>(first);
        // The sort key is the title, the text before " launcher_"; the icon name and the " *"
        // marker stay attached to each card, so the check also proves each card keeps its own
        // apply state after sorting.
        sorted.sort(Comparator.comparing(card -> card.substring(0, card.indexOf(" launcher_"))));
        assertEquals(sorted, byName);
        // Sort by installed must give back exactly the first order, apply markers included.
        menu.performIdentifierAction(R.id.menu_sort_by_installed, 0);
        assertEquals(first, cards(activity));
    }

    @Test
    public void aListShownAgainOrItsMenuPreparedAgainKeepsOneOfEach() {
        MainActivity activity = openList();
        // Both list fragment classes are checked in the same way, each shown under the tag
        // "launcher".
        for (Fragment shown : new Fragment[]{new LauncherListFragment(), new AltLauncherListFragment()}) {
            activity.showFragment(shown, "launcher", "");
            TestEnv.idle(100);
            // Back from the back stack, the same fragment makes its view again
            activity.getFragmentManager().beginTransaction().detach(shown).commitNow();
            activity.getFragmentManager().beginTransaction().attach(shown).commitNow();
            TestEnv.idle(100);
            // 27 is the length of the launcher arrays checked in eachLauncherTitleHasItsOwnIcons;
            // a higher count would mean entries were added again when the view was made again.
            assertEquals(27, list(activity).getAdapter().getItemCount());
            Menu menu = activity.toolbar.getMenu();
            int size = menu.size();
            menu.performIdentifierAction(R.id.menu_sort_by_name, 0);
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu); // as when the menu shows again
            // Preparing the menu again must not add items, and the sort item chosen before must
            // stay checked.
            assertEquals(size, menu.size());
            assertTrue(menu.findItem(R.id.menu_sort_by_name).isChecked());
        }
    }

    @Test
    public void applyActivityAppliesAnInstalledLauncherOrOpensTheStore() {
        // tapRow returns the texts ApplyActivity showed before its first row was tapped: an
        // installed launcher gets an apply row, a missing one gets a row leading to its store
        // page.
        assertEquals(Arrays.asList("Nova", "Apply", "Apply this icon pack to Nova"), tapRow("Nova", true));
        assertNovaApplied(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("Apex", "Get Apex", "Apex is not installed: open its store page"), tapRow("Apex", false));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is an ACTION_VIEW on a market details URI that carries the package
        // name.
        assertEquals("market://details?id=" + APEX, store.getDataString());
    }

    @Test
    public void aLauncherWithNoLaunchEntryGetsItsBroadcastAndNothingStarts() {
        for (String name : new String[]{"Action", "GO", "Solo"}) {
            tapRow(name, true); // listed as installed, then removed, or with no launch entry
        }
        List<String> sent = new ArrayList<>();
        // Three rows are tapped but only two broadcasts are expected, in tap order, and no
        // activity start is recorded.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertEquals(Arrays.asList("com.gau.go.launcherex.MyThemes.mythemeaction", "home.solo.launcher.free.APPLY_THEME"), sent);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens ApplyActivity as a card tap does, taps its row and gives back what it showed. */
    private static List<String> tapRow(String name, boolean installed) {
        // The same two extras that a card tap puts on its intent, as checked in the first test.
        Intent intent = new Intent().putExtra("extra_name", name).putExtra("extra_installed", installed);
        // setup runs create, start and resume, so the row list exists before it is read.
        ApplyActivity activity = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        TestEnv.idle(100);
        // Texts are read before the click, so the result is the screen as first shown.
        List<String> shown = TestEnv.shownTexts(activity.findViewById(android.R.id.content));
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return shown;
    }

    @Test
    public void eachLauncherTitleHasItsOwnIcons() throws Exception {
        String[] titles = res.getStringArray(R.array.launcher_titles);
        TypedArray cards = res.obtainTypedArray(R.array.launcher_card_icons), icons = res.obtainTypedArray(R.array.launcher_icons);
        int count = 0;
        // Every generated string id whose name starts with launcher_ must be one of the titles,
        // and at that title's index both icon arrays must hold a resource with the same entry name
        // as the string.
        for (Field field : R.string.class.getFields()) {
            if (field.getName().startsWith("launcher_")) {
                int i = Arrays.asList(titles).indexOf(res.getString(field.getInt(null)));
                assertEquals(field.getName(), res.getResourceEntryName(cards.getResourceId(i, 0)));
                assertEquals(field.getName(), res.getResourceEntryName(icons.getResourceId(i, 0)));
                count++;
            }
        }
        // 27 launcher_ strings, and all four parallel arrays have 27 entries, so every index has a
        // title, a package and both icons.
        assertEquals(27, count);
        assertEquals(Arrays.asList(27, 27, 27, 27), Arrays.asList(titles.length, res.getStringArray(R.array.launcher_packages).length, cards.length(), icons.length()));
    }

    @Test
    public void aMissingPackageIsNotInstalled() {
        // No package is registered in this test, so even NOVA reports the notinstalled string.
        assertEquals(res.getString(R.string.notinstalled), LauncherThemeApplier.getInstallStatus(context, NOVA));
    }

    /**
     * Checks the apply intent: its action and target package, the two extras naming the theme type
     * and this app's package, and the new-task flag.
     */
    private static void assertNovaApplied(Intent sent) {
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", sent.getAction());
        assertEquals(NOVA, sent.getPackage());
        assertEquals("GO", sent.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE"));
        assertEquals("theme.drumdestroyer.emperial.launcher", sent.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));
        // A bitwise test, so other flags set on the intent do not affect the check.
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
