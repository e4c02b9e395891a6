/*
 * Exercises SettingsActivity as reached from MainActivity's drawer item 700. open builds it from
 * the intent MainActivity recorded and keeps the controller in settings; tap clicks a preference
 * through its ListView row as a user would; choose picks an option in a dialog fragment found by
 * tag. The tests cover cache and directory sizes and their clearing, the stored app theme and the
 * recreation of both activities, hiding the launch entry, decimal size formatting, and the order
 * in which the theme mode is resolved.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import theme.drumdestroyer.emperial.launcher.fragment.SettingsFragment;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by tap and choose, so open must run first in any test that uses them.
     */
    private ActivityController<SettingsActivity> settings;

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    /** MainActivity, then its drawer's settings item. */
    private SettingsActivity open() {
        MainActivity main = TestEnv.startMain();
        main.drawer.setSelection(700, true);
        // Built from the very intent MainActivity recorded, so its component and extras match a
        // real drawer tap.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestEnv.idle(100);
        return settings.get();
    }

    /** Taps the preference in the settings list as a user would. */
    private Preference tap(int key) {
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.content_frame);
        Preference preference = fragment.findPreference(context.getString(key));
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Scans every row and clicks the one that holds this exact Preference object; a key with
        // no row in the list is not clicked at all.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        TestEnv.idle(100);
        return preference;
    }

    private void choose(String dialogTag, int option) {
        TestEnv.choose((DialogFragment) settings.get().getFragmentManager().findFragmentByTag(dialogTag), option);
    }

    private static void write(File file, int bytes) throws Exception {
        // Parent folders are created first, and the file gets exactly the given number of zero
        // bytes, so its size is known.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void cacheAndDirectoryShowTheirSizeAndATapClearsThem() throws Exception {
        // 1500 and 2500 bytes, which decimal units show as 1.5 kB and 2.5 kB.
        write(new File(context.getCacheDir(), "images/a"), 1500);
        write(new File(ThemeApp.getAppDirectory(), "request/b.zip"), 2500);
        SettingsActivity activity = open();
        String[] summaries = {"Clear locally cached image content. Currently: ", "Clear local app directory content. Currently: "};
        String[] sizes = {"1.5 kB", "2.5 kB"};
        String[] cleared = {"Cache Cleared Successfully", "Directory Cleared Successfully"};
        int[] keys = {R.string.pref_cache, R.string.pref_directory};
        // For each preference, the summary shows the size before the tap and 0 B after it, and a
        // confirmation text appears on screen.
        for (int i = 0; i < 2; i++) {
            Preference preference = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference(context.getString(keys[i]));
            assertEquals(summaries[i] + sizes[i], preference.getSummary());
            tap(keys[i]);
            assertEquals(summaries[i] + "0 B", preference.getSummary());
            assertTrue(TestEnv.shownTexts(activity.findViewById(android.R.id.content)).contains(cleared[i]));
        }
        // Both sizes reported by ThemeApp must be zero after the two clears.
        assertEquals(0, ThemeApp.getCacheSize() + ThemeApp.getDirectorySize());
        assertEquals("1.0", ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference(context.getString(R.string.pref_version)).getSummary());
    }

    private static int card(Activity activity) {
        // The attribute is resolved in the activity's current theme with references followed, so
        // the two app themes give different colours.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.app_card_background, value, true);
        return value.data;
    }

    @Test
    public void aThemeChoiceIsStoredAndRecreatesBothScreens() {
        open();
        // Expected card colours: opaque white for choice 0 and an opaque dark grey for choice 1.
        int[] cards = {0xFFFFFFFF, 0xFF424242};
        for (int choice = 0; choice < 2; choice++) {
            Activity main = MainActivity.instance;
            Activity screen = settings.get();
            tap(R.string.pref_theme);
            choose("app_theme", choice);
            assertEquals(choice, ThemeModePrefs.getAppTheme(context));
            // Choice c maps to night mode c + 1: 0 gives MODE_NIGHT_NO (1) and 1 gives
            // MODE_NIGHT_YES (2).
            assertEquals(choice + 1, AppCompatDelegate.getDefaultNightMode());
            // New instances of both activities show that each was recreated for the new theme.
            assertNotSame(main, MainActivity.instance);
            assertNotSame(screen, settings.get());
            assertEquals(cards[choice], card(MainActivity.instance));
            assertEquals(cards[choice], card(settings.get()));
        }
    }

    @Test
    public void removeAppHidesThenShowsTheLauncherEntry() {
        open();
        // LicenseActivity is the launcher entry, so its enabled state decides whether the app icon
        // shows.
        ComponentName entry = new ComponentName(context, LicenseActivity.class);
        // Option 0 disables the entry and option 1 enables it again.
        int[] states = {PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_ENABLED};
        for (int choice = 0; choice < 2; choice++) {
            tap(R.string.pref_remove);
            choose("remove_dialog", choice);
            assertEquals(states[choice], context.getPackageManager().getComponentEnabledSetting(entry));
        }
    }

    @Test
    public void formatSizeUsesDecimalUnits() {
        // Each unit is 1000 times the one before: 1_500_000 / 1000 / 1000 gives 1.5 MB, negative
        // values stay in bytes, and Long.MAX_VALUE, about 9.22 × 10^18, shows as 9.2 EB.
        long[] bytes = {-5, 999, 1000, 1_500_000, 2_500_000_000L, 1_000_000_000_000L, 1_200_000_000_000_000L, Long.MAX_VALUE};
        String[] shown = {"-5 B", "999 B", "1.0 kB", "1.5 MB", "2.5 GB", "1.0 TB", "1.2 PB", "9.2 EB"};
        for (int i = 0; i < bytes.length; i++) {
            assertEquals(shown[i], SettingsFragment.formatSize(bytes[i]));
        }
    }

    @Test
    public void themeModeFollowsThemetypeThenTheStoredChoiceThenTheSystem() {
        // In the default test configuration, before any choice is stored, the mode resolves to 1.
        assertEquals(1, ThemeModePrefs.resolveThemeMode(context));
        for (int stored = 0; stored < 3; stored++) {
            ThemeModePrefs.setAppTheme(context, stored);
            // A themetype resource of 0 or 1 overrides any stored choice.
            assertEquals(0, ThemeModePrefs.resolveThemeMode(TestEnv.withResource(R.integer.themetype, 0)));
            assertEquals(1, ThemeModePrefs.resolveThemeMode(TestEnv.withResource(R.integer.themetype, 1)));
            // Stored choices 0 and 1 are returned as they are; choice 2, still stored after the
            // loop, defers to the system setting checked below.
            if (stored < 2) {
                assertEquals(stored, ThemeModePrefs.resolveThemeMode(context));
            }
        }
        // A leading + adds the qualifier to the current ones; night gives 1 and not-night gives 0
        // while choice 2 is stored.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(1, ThemeModePrefs.resolveThemeMode(context));
        RuntimeEnvironment.setQualifiers("+notnight");
        assertEquals(0, ThemeModePrefs.resolveThemeMode(context));
    }
}
