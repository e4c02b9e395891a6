/*
 * Starts MainActivity through TestEnv.startMain and checks the Home screen it opens on, that each
 * drawer identifier swaps in a fragment with a matching tag and toolbar title, that item 700
 * starts SettingsActivity instead, and how the stored build number and the theme bypass flag
 * decide whether the changelog dialog appears.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    @Test
    public void opensOnHomeWithTheDrawer() {
        MainActivity activity = TestEnv.startMain();
        assertEquals("Home", activity.toolbar.getTitle().toString());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("home"));
        assertEquals(100, activity.selectedItemId);
        // Seven items; across these tests identifiers 100 through 700, in steps of 100, are
        // selected.
        assertEquals(7, activity.drawer.getDrawerItems().size());
        assertTrue(TestEnv.shownTexts(activity.findViewById(R.id.content_frame)).contains("Sample Clock Widget"));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity activity = TestEnv.startMain();
        // The loop ends on 100, so the settings check below starts from Home.
        int[] ids = {200, 400, 500, 600, 100};
        String[] tags = {"launcher", "icons", "request", "contact", "home"};
        String[] titles = {"Apply", "Icons", "Icon Request", "Contact", "Home"};
        for (int i = 0; i < ids.length; i++) {
            activity.drawer.setSelection(ids[i], true);
            TestEnv.idle(1000);
            assertNotNull(tags[i], activity.getFragmentManager().findFragmentByTag(tags[i]));
            assertEquals(titles[i], activity.toolbar.getTitle().toString());
            assertEquals(ids[i], activity.selectedItemId);
        }
        // 700 opens a separate activity, so selectedItemId stays at 100, the last screen item
        // chosen.
        activity.drawer.setSelection(700, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(100, activity.selectedItemId);
    }

    @Test
    public void anUpdateShowsTheChangelogOnce() {
        // A stored build of 0 counts as an update, so the first start shows the changelog; the
        // second start, with no reset between, finds none.
        PreferenceStore.setCurrentBuild(context, 0);
        assertNotNull(TestEnv.startMain().getFragmentManager().findFragmentByTag("changelog"));
        assertNull(TestEnv.startMain().getFragmentManager().findFragmentByTag("changelog"));
    }

    @Test
    public void aThemeChangeShowsNoChangelogAndClearsTheBypass() {
        PreferenceStore.setCurrentBuild(context, 0);
        // With the bypass set, the same outdated build shows no changelog, and that start clears
        // the flag.
        PreferenceStore.setChangeThemeBypass(context, true);
        assertNull(TestEnv.startMain().getFragmentManager().findFragmentByTag("changelog"));
        assertFalse(PreferenceStore.getChangeThemeBypass(context));
    }
}
