/*
 * Stores the user's theme choice and decides whether the dark theme applies, combining a
 * build-time resource, that stored choice and the system night mode.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import theme.drumdestroyer.emperial.launcher.R;

public final class ThemeModePrefs {

    /**
     * Same file as PreferenceStore, kept apart only by key.
     */
    private static String prefsName = "my_prefs";
    private static String themeKey = "app_theme";

    public static void setAppTheme(Context context, int theme) {
        getPrefs(context).edit().putInt(themeKey, theme).apply();
    }

    public static int getAppTheme(Context context) {
        return getPrefs(context).getInt(themeKey, 1);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // Returns 1 when the dark (night) theme applies, otherwise 0.
    public static int resolveThemeMode(Context context) {
        // The themetype resource decides first: 0 forces light, 1 forces dark, and any other value
        // lets the stored choice decide. A stored 0 or 1 forces light or dark, with 1 as the
        // default. Any other stored value, such as 2, follows the system night flag, and undefined
        // or unmatched night bits fall through to 0.
        if (context.getResources().getInteger(R.integer.themetype) != 0) {
            if (context.getResources().getInteger(R.integer.themetype) == 1) {
                return 1;
            } else {
                if (getAppTheme(context) == 0) {
                    return 0;
                } else if (getAppTheme(context) == 1) {
                    return 1;
                } else {
                    switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            return 1;
                        case Configuration.UI_MODE_NIGHT_NO:
                            return 0;
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            return 0;
                    }
                }
            }
        } else {
            return 0;
        }
        return 0;
    }
}
