/*
 * Looks up the card background attribute in the context's current theme, following references, and
 * returns the resolved data as a color.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;
import android.util.TypedValue;

import theme.drumdestroyer.emperial.launcher.R;

public final class ThemeAttributes {

    public static int getCardBackgroundColor(Context context) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.app_card_background, tv, true);
        return tv.data;
    }
}
