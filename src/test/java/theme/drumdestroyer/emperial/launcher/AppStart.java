/*
 * Runs the app's start under Robolectric. It starts the local server, waits for the wallpaper
 * fetch, and builds LicenseActivity from the launcher intent, printing its message and asserting
 * that it starts nothing. It then builds MainActivity, selects drawer entries 200 through 600 and
 * prints each screen's toolbar title and visible texts. Entry 700 starts SettingsActivity, which
 * is built from that intent and printed the same way. TestEnv.reset runs last.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (mvn test -Dtest=AppStart): taps the launcher icon, then opens MainActivity
 * behind the licence check and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestEnv.startServer();
        TestEnv.awaitWallpapers();
        ThemeApp.loadWallpapers(); // the start's own fetch may have run before the server was up
        TestEnv.awaitWallpapers();
        Context context = RuntimeEnvironment.getApplication();
        Intent tap = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity entry = Robolectric.buildActivity(LicenseActivity.class, tap).setup().get();
        TestEnv.idle(100);
        print("Launcher entry " + tap.getComponent().getShortClassName(), ((TextView) entry.findViewById(R.id.license_message)).getText());
        // The licence screen must not move on to another activity by itself.
        assertNull(shadowOf(entry).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idle(1000);
        print(main.toolbar.getTitle(), TestEnv.shownTexts(main.findViewById(R.id.main_content)));
        for (int id : new int[]{200, 300, 400, 500, 600}) {
            main.drawer.setSelection(id, true);
            TestEnv.idle(2000);
            print(main.toolbar.getTitle(), TestEnv.shownTexts(main.findViewById(R.id.main_content)));
        }
        main.drawer.setSelection(700, true);
        // Entry 700 starts an activity rather than a fragment, so its started intent is taken from
        // the shadow and used to build SettingsActivity.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestEnv.idle(100);
        print(((SettingsActivity) settings).toolbar.getTitle(), TestEnv.shownTexts(settings.findViewById(R.id.content_frame)));
        TestEnv.reset();
    }

    private static void print(Object title, Object texts) {
        // Each screen prints as a "== title" line followed by an indented line of its texts.
        System.out.println("== " + title + "\n   " + texts);
    }
}
