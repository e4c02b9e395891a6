/*
 * Maps the display's density scale and its configured screen layout to short bucket names such as
 * "xhdpi" or "large"; both methods only read the context's current resources.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DensityUtils {

    /**
     * Returns the name of this device's density bucket.
     */
    public static String getDensityBucket(Context context) {
        String density;
        final float densityValue = context.getResources().getDisplayMetrics().density;
        // Dividing each bucket's dpi constant by the 160 dpi baseline gives its scale threshold
        // (640→4.0, 480→3.0, 320→2.0, 240→1.5, 160→1.0), and the checks run from largest down, so
        // the first hit wins. Example: scale 2.625 is under 3.0 but at least 2.0, giving "xhdpi";
        // anything under 1.0 becomes "ldpi".
        if (densityValue >= DisplayMetrics.DENSITY_XXXHIGH / 160.0f) {
            density = "xxxhdpi";
        } else if (densityValue >= DisplayMetrics.DENSITY_XXHIGH / 160.0f) {
            density = "xxhdpi";
        } else if (densityValue >= DisplayMetrics.DENSITY_XHIGH / 160.0f) {
            density = "xhdpi";
        } else if (densityValue >= DisplayMetrics.DENSITY_HIGH / 160.0f) {
            density = "hdpi";
        } else if (densityValue >= DisplayMetrics.DENSITY_DEFAULT / 160.0f) {
            density = "mdpi";
        } else {
            density = "ldpi";
        }
        return density;
    }
    
    /**
     * Returns a descriptive screen size name.
     */
    public static String getScreenSizeName(Context context) {
        String screenSizeName;
        // Masking keeps only the size bits of screenLayout; an unset size or any unlisted value
        // yields "undefined".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeName = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeName = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeName = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSizeName = "xlarge";
                break;
            default:
                screenSizeName = "undefined";
        }
        return screenSizeName;
    }
}
