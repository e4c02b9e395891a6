package theme.drumdestroyer.emperial.launcher.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Hands a picked icon back to the launcher that asked for it.
 */
public final class IconApplier {

    public static void apply(Activity activity, int resId) {
        Intent result = new Intent();
        result.putExtra("icon", BitmapFactory.decodeResource(activity.getResources(), resId));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
