package wrapper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up a package's info through the PackageManager.
 */
public final class PackageInfoHelper {

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
