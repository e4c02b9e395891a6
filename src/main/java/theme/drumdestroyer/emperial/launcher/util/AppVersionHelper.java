/*
 * Reads this app's own package info to report its version name and to detect a newer build.
 * updateStoredVersion compares the installed version code with the one PreferenceStore holds, and
 * saves it when it has grown. Lookup failures are printed and sent to Crashlytics rather than
 * thrown to the caller.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

public final class AppVersionHelper extends Activity {

    public static String getVersionName(Context context) {
        // Stays null when there is no PackageManager or the lookup fails, so callers must handle a
        // null name.
        String versionName = null;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return versionName;
    }

    public static Boolean updateStoredVersion(Context context) {
        final int storedVersion = PreferenceStore.getCurrentBuild(context);
        int version = 0;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        // Example: with the stored default of 1 and versionCode 5, it stores 5 and returns true
        // once; a failed lookup leaves 0 and returns false.
        if (version > storedVersion) {
            PreferenceStore.setCurrentBuild(context, version);
            return true;
        }
        return false;
    }
}
