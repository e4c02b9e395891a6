/*
 * Shows a single-choice list of app theme options, preselected from the stored choice. A pick
 * saves the index, maps it to an AppCompat night mode, sets a theme-change bypass flag and
 * recreates the activities so the new mode takes effect. The dark_theme argument only chooses the
 * dialog's own light or dark look.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.ThemeApp;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class AppThemeDialog extends DialogFragment {

    public static AppThemeDialog newInstance(boolean darkTheme) {
        AppThemeDialog dialog = new AppThemeDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("App Theme")
                .items(getResources().getStringArray(R.array.app_theme_options))
                .itemsCallbackSingleChoice(ThemeModePrefs.getAppTheme(getActivity()), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int value, CharSequence text) {
                        ThemeModePrefs.setAppTheme(MainActivity.instance,value);

                        // Index 0 gives MODE_NIGHT_NO and 1 gives MODE_NIGHT_YES; any other index
                        // falls to MODE_NIGHT_AUTO. The order of R.array.app_theme_options must
                        // match this mapping.
                        if (value == 0) {
                            ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        } else if (value == 1) {
                            ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        } else {
                            ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                        }

                        // The preference is written and the dialog dismissed before recreation
                        // starts, so both already hold when the activities rebuild.
                        PreferenceStore.setChangeThemeBypass(MainActivity.instance,true);
                        dismiss();
                        MainActivity.instance.recreate();
                        getActivity().recreate();

                        // Returning true accepts the selection in the list.
                        return true;
                    }
                })
                .positiveText("Choose")
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);

        return builder.build();
    }
}
