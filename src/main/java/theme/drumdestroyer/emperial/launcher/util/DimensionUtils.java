package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;

public final class DimensionUtils {

    /**
     * Scales by the display density. For example, density 2 (320 dpi) turns 8 dp into 16 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
