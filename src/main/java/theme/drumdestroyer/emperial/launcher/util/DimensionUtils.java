package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DimensionUtils {

    /**
     * Scales by xdpi over 160. For example, xdpi 320 turns 8 dp into 16 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
