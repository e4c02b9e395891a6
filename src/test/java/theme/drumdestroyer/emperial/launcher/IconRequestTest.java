/*
 * Robolectric tests of the icon request screen, which is drawer item 500. The screen lists
 * launchable apps with unticked checkboxes, and a row click toggles an app's tick. Sending writes
 * a PNG for each chosen app plus an appfilter.xml into the app directory's request folder, then
 * starts a chooser for a multi-attachment mail. Before each test, install adds three launcher
 * activities to Robolectric's package manager; after it, TestEnv.reset runs. The second test also
 * blocks icon drawing on a latch to check that leaving the screen mid-save ends with no chooser
 * started.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconRequestAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconRequestListItems;

@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void install() {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Each pair is a package name and the label the list is expected to show and sort by.
        String[][] apps = {{"com.example.banana", "banana"}, {"com.example.apple", "Apple"}, {"org.cherry", "cherry"}};
        for (String[] app : apps) {
            // The activity class is the package name plus ".Main", which yields the
            // "package/package.Main" subtitles checked later.
            ComponentName component = new ComponentName(app[0], app[0] + ".Main");
            packages.addActivityIfNotPresent(component).nonLocalizedLabel = app[1];
            // A MAIN action with a LAUNCHER category filter makes each added activity count as
            // launchable.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    private static RecyclerView requestList(MainActivity activity) {
        // Selects drawer item 500 and idles 1000 ms so the list is built and laid out before its
        // children are read.
        activity.drawer.setSelection(500, true);
        TestEnv.idle(1000);
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static List<Boolean> checks(RecyclerView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.app_checked)).isChecked());
            // Child i must match adapter item i, so this assumes every item has a laid-out child
            // in adapter order.
            assertEquals(((IconRequestAdapter) list.getAdapter()).items.get(i).selected, checks.get(i));
        }
        return checks;
    }

    @Test
    public void listsTheLaunchableAppsButThisOneByLabel() {
        RecyclerView list = requestList(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(Arrays.asList("Apple", "banana", "cherry"), TestEnv.shownTexts(list));
        List<String> rows = new ArrayList<>();
        for (IconRequestListItems item : ((IconRequestAdapter) list.getAdapter()).items) {
            assertNotNull(item.icon);
            // The subtitle is the component's flattened "package/class" form.
            rows.add(item.packageName + " " + item.subtitle);
        }
        assertEquals(Arrays.asList("com.example.apple com.example.apple/com.example.apple.Main",
                "com.example.banana com.example.banana/com.example.banana.Main", "org.cherry org.cherry/org.cherry.Main"), rows);
        assertEquals(Arrays.asList(false, false, false), checks(list));
    }

    @Test
    public void sendingSavesTheChosenIconsAndOffersTheMail() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = requestList(activity);
        // Clicks rows 0, 1, 2 and then 1 again, so row 1 is toggled back off: [true, false, true].
        for (int row : new int[]{0, 1, 2, 1}) {
            list.getChildAt(row).performClick();
            TestEnv.idle(10);
        }
        assertEquals(Arrays.asList(true, false, true), checks(list));

        activity.toolbar.getMenu().performIdentifierAction(R.id.send_request, 0);
        // Runs the pending transaction so the "progress" fragment is added before the check;
        // idleUntil then runs tasks until the save removes it.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("progress").isAdded());
        TestEnv.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("progress") == null);
        assertNull(activity.getFragmentManager().findFragmentByTag("progress"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();

        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Icon Request for Icon Pack", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // For each chosen app in list order, the body holds its label, its component and a blank
        // line.
        assertEquals("Apple\ncom.example.apple/com.example.apple.Main\n\ncherry\norg.cherry/org.cherry.Main\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        List<String> files = new ArrayList<>();
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            files.add(uri.getLastPathSegment());
            assertEquals("theme.drumdestroyer.emperial.launcher.files", uri.getAuthority());
        }
        // Each PNG is named after its package with dots turned into underscores, appfilter.xml
        // comes last, and every URI uses the package name plus ".files" as authority.
        assertEquals(Arrays.asList("com_example_apple.png", "org_cherry.png", "appfilter.xml"), files);

        File folder = new File(ThemeApp.getAppDirectory(), "request");
        // Only the two chosen icons and appfilter.xml are written; the saved icon is 192 px wide.
        assertEquals(3, folder.list().length);
        assertEquals(192, BitmapFactory.decodeFile(new File(folder, "org_cherry.png").getPath()).getWidth());
        assertEquals("<resources>\n"
                + "    <item component=\"ComponentInfo{com.example.apple/com.example.apple.Main}\" drawable=\"com_example_apple\"/>\n"
                + "    <item component=\"ComponentInfo{org.cherry/org.cherry.Main}\" drawable=\"org_cherry\"/>\n"
                + "</resources>\n", new String(Files.readAllBytes(new File(folder, "appfilter.xml").toPath()), "UTF-8"));

        // Sent again, then the screen and the app left (state saved) while the save is held
        final CountDownLatch hold = new CountDownLatch(1);
        ((IconRequestAdapter) list.getAdapter()).items.get(0).icon = new ColorDrawable() {
            // Blocks drawing of the first item's icon until the latch opens, which keeps the
            // second save running while the screen and activity are left.
            @Override
            public void draw(Canvas canvas) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // An interruption fails the test instead of letting drawing go on quietly.
                    throw new AssertionError(e);
                }
            }
        };
        activity.toolbar.getMenu().performIdentifierAction(R.id.send_request, 0);
        activity.drawer.setSelection(100, true);
        // Pauses, saves state and stops the activity while the save is still held, and only then
        // releases it.
        controller.pause().saveInstanceState(new Bundle()).stop();
        hold.countDown();
        TestEnv.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("progress") == null);
        assertNull(activity.getFragmentManager().findFragmentByTag("progress"));
        // The save still ends and removes "progress", but no chooser is started for a stopped
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
