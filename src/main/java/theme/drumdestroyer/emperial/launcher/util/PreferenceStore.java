/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per setting.
 * Each read falls back to a fixed default when its key is absent. Every setter writes with
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * later getter in the same process sees the new value.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    /**
     * ThemeModePrefs opens the same file name, so keys in both classes share one store and must
     * stay distinct.
     */
    private static String prefsName = "my_prefs";
    private static String currentBuildKey = "current_build";
    private static String columnsKey = "number_columns";
    private static String licenseCheckKey = "license_check";
    private static String changeThemeBypassKey = "change_theme_bypass";
    private static String iabErrorKey = "iab_error";
    private static String removeAppKey = "remove_app";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static int getNumberColumns(Context context) {
        // Two columns until a value is set.
        return getPrefs(context).getInt(columnsKey, 2);
    }

    public static void setNumberColumns(Context context, int number) {
        getPrefs(context).edit().putInt(columnsKey, number).apply();
    }

    public static int getCurrentBuild(Context context) {
        // Defaults to 1, so with AppVersionHelper.updateStoredVersion any version code above 1
        // counts as new on first run.
        return getPrefs(context).getInt(currentBuildKey, 1);
    }

    public static void setCurrentBuild(Context context, int version) {
        getPrefs(context).edit().putInt(currentBuildKey, version).apply();
    }

    public static Boolean getIabError(Context context) {
        return getPrefs(context).getBoolean(iabErrorKey, false);
    }

    public static void setIabError(Context context, Boolean error) {
        getPrefs(context).edit().putBoolean(iabErrorKey, error).apply();
    }

    public static Boolean getChangeThemeBypass(Context context) {
        return getPrefs(context).getBoolean(changeThemeBypassKey, false);
    }

    public static void setChangeThemeBypass(Context context, Boolean bypass) {
        getPrefs(context).edit().putBoolean(changeThemeBypassKey, bypass).apply();
    }

    public static Boolean getLicenseCheck(Context context) {
        return getPrefs(context).getBoolean(licenseCheckKey, false);
    }

    public static void setLicenseCheck(Context context, Boolean check) {
        getPrefs(context).edit().putBoolean(licenseCheckKey, check).apply();
    }

    public static void setRemoveApp(Context context, int choice) {
        getPrefs(context).edit().putInt(removeAppKey, choice).apply();
    }
}
