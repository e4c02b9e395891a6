/*
 * Checks the app's launch entry: the package manager's launch intent resolves to LicenseActivity,
 * and when the licence check refuses, the screen shows the not-licensed message, starts no further
 * activity and leaves the stored licence flag false.
 */
package theme.drumdestroyer.emperial.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        TestEnv.reset();
    }

    @Test
    public void theAppIconChecksTheLicenceAndOpensNothingWhenRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent that the home screen icon fires, built from
        // the manifest's launcher entry.
        Intent tap = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LicenseActivity.class.getName(), tap.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(LicenseActivity.class, tap).setup().get();
        TestEnv.idle(100);
        assertEquals(context.getString(R.string.license_not_licensed), ((TextView) entry.findViewById(R.id.license_message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(PreferenceStore.getLicenseCheck(context));
    }
}
