/*
 * Starts a store licence check on create and reacts through the LicenseCheckerCallback methods.
 * Each outcome is saved with PreferenceStore. On success the starting intent is copied, retargeted
 * to MainActivity and started, and this activity finishes. A refusal or a checker error leaves the
 * user on this screen with the not-licensed message.
 */
package theme.drumdestroyer.emperial.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

/**
 * The launcher entry: checks the app's licence with the store before MainActivity opens. A
 * launcher's icon-pick request is handed on to MainActivity with its result.
 */
public final class LicenseActivity extends AppCompatActivity implements LicenseCheckerCallback {
    private LicenseChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        checker = new LicenseChecker(this, new StrictPolicy(), getString(R.string.license_key));
        // The check runs asynchronously; its result arrives later through allow, dontAllow or
        // applicationError.
        checker.checkAccess(this);
    }

    @Override
    public void allow(int reason) {
        PreferenceStore.setLicenseCheck(this, true);
        Intent intent = new Intent(getIntent()).setClass(this, MainActivity.class);
        // This activity finishes at once, so FLAG_ACTIVITY_FORWARD_RESULT lets MainActivity's
        // setResult reach whoever started this one for a result. The copied intent keeps its
        // action, so a pick-icon request survives.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @Override
    public void dontAllow(int reason) {
        PreferenceStore.setLicenseCheck(this, false);
        ((TextView) findViewById(R.id.license_message)).setText(R.string.license_not_licensed);
    }

    @Override
    public void applicationError(int errorCode) {
        // A checker error is treated exactly like a refusal, including storing false.
        dontAllow(errorCode);
    }

    @Override
    protected void onDestroy() {
        // Releases the checker's connection to the licensing service before the activity goes
        // away.
        checker.onDestroy();
        super.onDestroy();
    }
}
