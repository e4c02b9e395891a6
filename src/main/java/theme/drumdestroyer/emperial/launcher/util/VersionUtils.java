/*
 * Reports whether the running Android API level is Lollipop (21) or newer.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.os.Build;

public final class VersionUtils {

    public static Boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
