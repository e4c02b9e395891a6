/*
 * Robolectric tests of the icon browser, which is drawer item 400. They cover the categories
 * loaded into IconRepository, one tab and grid page per category, and the icon dialog or a
 * snackbar when an icon is tapped. They also cover IconDatabase lookups, search suggestions and
 * the search intent, the pick action that returns a bitmap to the caller, and the changelog
 * listing the first category. Grids are found through the pager's fragment tags, and the dialog
 * through the "icon_dialog" tag. tearDown calls IconRepository.load before TestEnv.reset, because
 * one test appends an item to the repository's shared first category.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import theme.drumdestroyer.emperial.launcher.core.icon.IconCategory;
import theme.drumdestroyer.emperial.launcher.core.icon.IconDatabase;
import theme.drumdestroyer.emperial.launcher.core.icon.IconItem;
import theme.drumdestroyer.emperial.launcher.core.icon.IconRepository;
import theme.drumdestroyer.emperial.launcher.core.icon.IconSelectionState;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconAdapter;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws InterruptedException {
        IconRepository.load(context);
        TestEnv.reset();
    }

    private static MainActivity icons(MainActivity activity) {
        // Selects drawer item 400 and idles 1500 ms so the tabs and their pages are built.
        activity.drawer.setSelection(400, true);
        TestEnv.idle(1500);
        return activity;
    }

    private static RecyclerView grid(Activity activity, int page) {
        // Each pager page is a fragment tagged "pager:", then the pager's view id, then ":" and
        // the page index; its root view is the icon grid.
        return (RecyclerView) activity.getFragmentManager().findFragmentByTag("pager:" + R.id.viewpager + ":" + page).getView();
    }

    private static List<String> names(List<IconItem> icons) {
        List<String> names = new ArrayList<>();
        for (IconItem icon : icons) {
            names.add(icon.name);
        }
        return names;
    }

    private static String dialogName(Activity activity) {
        // Reads the icon_name text from the dialog fragment's dialog; this fails if no dialog
        // fragment is present.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("icon_dialog");
        return ((TextView) dialog.getDialog().findViewById(R.id.icon_name)).getText().toString();
    }

    @Test
    public void theIconListIsLoadedByCategory() {
        List<String> titles = new ArrayList<>();
        for (IconCategory category : IconRepository.categories) {
            titles.add(category.title);
            // Three categories, each with three icons, and each icon's name equals the entry name
            // of its drawable resource.
            assertEquals(3, category.icons.size());
            for (IconItem icon : category.icons) {
                assertEquals(icon.name, context.getResources().getResourceEntryName(icon.iconResId));
            }
        }
        assertEquals("[New, Apps, System]", titles.toString());
        assertEquals("[camera, clock, calendar]", names(IconRepository.categories.get(0).icons).toString());
    }

    @Test
    public void eachTabShowsItsCategoryAndATapShowsTheIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getResources().getDisplayMetrics().xdpi = 240; // a screen whose physical dpi is not its density's
        icons(activity);
        // Leaves and comes back with only 100 ms of idle time, then leaves again before the pages
        // can finish.
        activity.drawer.setSelection(100, true);
        activity.drawer.setSelection(400, true);
        TestEnv.idle(100);
        activity.drawer.setSelection(100, true); // left before its pages were built
        TestEnv.idle(1500);
        icons(activity); // opened again, the screen shows its pages anew
        List<IconCategory> categories = IconRepository.categories;
        // One tab per category, titled with the category's title.
        assertEquals(categories.size(), activity.tabLayout.getTabCount());
        for (int i = 0; i < categories.size(); i++) {
            activity.tabLayout.getTabAt(i).select();
            TestEnv.idle(500);
            assertEquals(categories.get(i).title, activity.tabLayout.getTabAt(i).getText().toString());
            RecyclerView grid = grid(activity, i);
            assertTrue(grid.isShown());
            assertEquals(names(categories.get(i).icons), names(((IconAdapter) grid.getAdapter()).icons));
            // Every icon has a laid-out child, since each category holds only three.
            assertEquals(categories.get(i).icons.size(), grid.getChildCount());
            assertEquals(96, grid.getChildAt(0).findViewById(R.id.launcher_icon).getLayoutParams().width); // 96 dp at density 1
        }
        // Taps the second icon of the third page; the dialog must name categories[2].icons[1].
        grid(activity, 2).getChildAt(1).performClick();
        TestEnv.idle(100);
        assertEquals(categories.get(2).icons.get(1).name, dialogName(activity));
    }

    @Test
    public void anIconMissingFromTheDatabaseGivesASnackbar() {
        // The database is created before the extra icon is appended, so "unknown" is absent from
        // it.
        new IconDatabase(context);
        IconRepository.categories.get(0).icons.add(new IconItem("unknown", R.drawable.ic_launcher));
        MainActivity activity = icons(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Child 3 is the appended icon, after the category's original three.
        grid(activity, 0).getChildAt(3).performClick();
        TestEnv.idle(100);
        assertNull(activity.getFragmentManager().findFragmentByTag("icon_dialog"));
        // No dialog opens; an "Icon not found" snackbar shows instead.
        assertTrue(TestEnv.shownTexts(activity.getWindow().getDecorView()).contains("Icon not found"));
    }

    @Test
    public void queryIconFindsKnownIdsOnly() {
        new IconDatabase(context);
        IconItem clock = IconRepository.categories.get(0).icons.get(1);
        // Looked up by drawable id. The name is read without moving the cursor, so queryIcon's
        // cursor must already sit on its single row.
        Cursor known = IconDatabase.queryIcon(clock.iconResId);
        assertEquals(1, known.getCount());
        assertEquals("clock", known.getString(known.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // ic_launcher is not among the indexed icons, so its query has no rows.
        assertEquals(0, IconDatabase.queryIcon(R.drawable.ic_launcher).getCount());
    }

    /** Robolectric's SearchManager knows no searchable activity: read it from the manifest. */
    @Implements(SearchManager.class)
    public static class ManifestSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws PackageManager.NameNotFoundException {
            Context context = RuntimeEnvironment.getApplication();
            return SearchableInfo.getActivityMetaData(context, context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA), 0);
        }
    }

    private static List<String> suggest(String text) {
        Context context = RuntimeEnvironment.getApplication();
        SearchManager manager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Each row is turned into "name=intent data", where the intent data is the drawable id.
        Cursor cursor = manager.getSuggestions(manager.getSearchableInfo(new ComponentName(context, MainActivity.class)), text);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
                    + "=" + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
        return names;
    }

    @Test
    @Config(shadows = ManifestSearchManager.class)
    public void suggestionsHoldThePartInNameOrder() {
        int calendar = R.drawable.calendar, gallery = R.drawable.gallery;
        // "AL" must match, ignoring case, inside "calendar" and "gallery" but not "camera" or
        // "clock", and the results come in name order.
        assertEquals("[calendar=" + calendar + ", gallery=" + gallery + "]", suggest("AL").toString());
        assertEquals(0, suggest("x").size());
    }

    @Test
    @Config(shadows = ManifestSearchManager.class)
    public void searchSuggestsIconsAndAChoiceShowsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = icons(controller.get());
        // The toolbar's search item holds a SearchView with the "Search icons" hint and a
        // suggestions adapter.
        SearchView search = (SearchView) MenuItemCompat.getActionView(activity.toolbar.getMenu().findItem(R.id.search));
        assertEquals("Search icons", search.getQueryHint().toString());
        assertNotNull(search.getSuggestionsAdapter());
        String choice = suggest("cam").get(0);
        assertEquals("camera=" + R.drawable.camera, choice);
        // Delivers the camera suggestion's drawable id as the data of an ACTION_VIEW intent, as a
        // suggestion pick would, and the camera dialog must open.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(choice.split("=")[1])));
        TestEnv.idle(100);
        assertEquals("camera", dialogName(activity));
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("icon_dialog")).dismiss();
        Bundle state = new Bundle();
        controller.saveInstanceState(state); // rotated with that intent: the closed dialog stays closed
        // Rebuilds the activity with the same VIEW intent and the saved state, and the dismissed
        // dialog must not reopen.
        activity = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(state).get();
        TestEnv.idle(100);
        assertNull(activity.getFragmentManager().findFragmentByTag("icon_dialog"));
    }

    @Test
    public void aLauncherPickGetsTheTappedIcon() {
        Intent pick = new Intent(MainActivity.ACTION_PICK_ICON);
        Robolectric.buildActivity(MainActivity.class, pick).setup().get().onBackPressed(); // left unpicked
        // After a pick launch was left, a plain launch only opens the dialog and does not finish.
        MainActivity plain = icons(Robolectric.buildActivity(MainActivity.class).setup().get());
        grid(plain, 0).getChildAt(0).performClick();
        TestEnv.idle(100);
        assertEquals(IconRepository.categories.get(0).icons.get(0).name, dialogName(plain));
        assertFalse(plain.isFinishing());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        TestEnv.idle(1500);
        // A launch with ACTION_PICK_ICON sets the shared pickRequested flag.
        assertTrue(IconSelectionState.pickRequested);
        grid(activity, 0).getChildAt(0).performClick();
        // In pick mode a tap returns RESULT_OK with the icon as a Bitmap extra named "icon", and
        // the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getParcelableExtra("icon") instanceof Bitmap);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChangelogShowsTheNewIcons() {
        // Storing build 0 makes this start show the "changelog" dialog.
        PreferenceStore.setCurrentBuild(context, 0);
        MainActivity activity = TestEnv.startMain();
        DialogFragment changelog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("changelog");
        GridView grid = (GridView) changelog.getDialog().findViewById(R.id.icon_grid);
        List<IconItem> shown = new ArrayList<>();
        // The changelog grid's items must be the icons of the first category, in the same order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add((IconItem) grid.getAdapter().getItem(i));
        }
        assertEquals(names(IconRepository.categories.get(0).icons), names(shown));
    }
}
