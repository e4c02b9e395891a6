/*
 * Robolectric tests of the contact screen opened by MainActivity's drawer entry 600. They check
 * that its floating button mails the typed text through a chooser, that its four links open their
 * pages or log to Crashlytics when no app handles them, and that nested scrolls hide and show the
 * button. openContact builds the activity and selects the entry, tap clicks a view and returns the
 * next started intent, and TestEnv.reset runs after each test.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    private View openContact() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestEnv.idle(100);
        main.drawer.setSelection(600, true);
        TestEnv.idle(100);
        // The screen is the root view of the fragment the activity added under the tag "contact".
        return main.getFragmentManager().findFragmentByTag("contact").getView();
    }

    private Intent tap(View view) {
        view.performClick();
        TestEnv.idle(100);
        // Null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private void mail(String message) {
        Intent chooser = tap(main.findViewById(R.id.fab_contact));
        // The button's intent is wrapped in a chooser, and the SEND intent itself is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertArrayEquals(new String[]{context.getString(R.string.app_email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is expected to be "Theme Support for " followed by the app name.
        assertEquals("Theme Support for " + context.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void typedMessageIsMailedThroughTheFab() {
        View screen = openContact();
        View fab = main.findViewById(R.id.fab_contact);
        // The button is still hidden right after the screen opens and appears only after further
        // idling.
        assertFalse(fab.isShown());
        TestEnv.idle(500);
        assertTrue(fab.isShown());
        EditText field = (EditText) screen.findViewById(R.id.editText);
        field.setText("The clock icon is missing");
        mail("The clock icon is missing");
        field.setText("");
        // An empty field still sends a mail, with an empty text.
        mail("");
        field.setText("half typed");
        controller.pause().resume();
        // Pausing and resuming the activity clears the typed text.
        assertEquals("", field.getText().toString());
        main.drawer.setSelection(100, true);
        TestEnv.idle(1000);
        // Leaving for entry 100 hides the button.
        assertFalse(fab.isShown());
        main.drawer.setSelection(600, true);
        TestEnv.idle(100);
        main.drawer.setSelection(100, true); // left before the FAB came
        TestEnv.idle(1000);
        assertFalse(fab.isShown());
    }

    @Test
    public void linksOpenTheirPagesOrGoToCrashlytics() {
        View screen = openContact();
        int[] links = {R.id.web_chrome, R.id.social_gplus, R.id.social_twitter, R.id.web_blog};
        int[] pages = {R.string.app_website, R.string.app_gplus, R.string.app_twitter, R.string.app_blog};
        // links and pages are parallel arrays: the link at index i must open the page string at
        // index i.
        for (int i = 0; i < 4; i++) {
            Intent open = tap(screen.findViewById(links[i]));
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(context.getString(pages[i]), open.getDataString());
        }
        // From here, starting an intent that no registered activity handles throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int link : links) {
            assertNull(tap(screen.findViewById(link)));
        }
        // Each of the four failed taps logs one entry under the Crashlytics tag, and the contact
        // screen stays shown.
        assertEquals(4, ShadowLog.getLogsForTag("Crashlytics").size());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable instanceof ActivityNotFoundException);
        assertTrue(screen.isShown());
    }

    private static void scroll(View view, int dy) {
        // Drives one nested scroll of dy pixels through the view's parent chain without touch
        // events.
        ViewCompat.startNestedScroll(view, ViewCompat.SCROLL_AXIS_VERTICAL);
        ViewCompat.dispatchNestedScroll(view, 0, dy, 0, 0, null);
        ViewCompat.stopNestedScroll(view);
        TestEnv.idle(500);
    }

    @Test
    public void scrollingDownHidesTheFabAndScrollingUpShowsIt() {
        // The contact screen's NestedScrollView passes its scrolls up to MainActivity's
        // CoordinatorLayout, which hands them to fab_contact's behavior.
        View scroll = openContact();
        TestEnv.idle(500);
        View fab = main.findViewById(R.id.fab_contact);
        for (int dy : new int[]{40, -40, 40, -40, 40}) {
            scroll(scroll, dy);
            // Downward scrolls (positive dy) hide the button and upward ones show it again, so 40
            // hides it and -40 brings it back.
            assertEquals(dy < 0, fab.isShown());
        }
        main.drawer.setSelection(200, true); // left with the button scrolled away
        TestEnv.idle(500);
        // An upward scroll in the next screen's list must not bring the contact button back.
        scroll(main.findViewById(R.id.recycler_view), -40);
        assertFalse(fab.isShown());
    }
}
