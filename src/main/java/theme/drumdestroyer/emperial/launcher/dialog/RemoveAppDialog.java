/*
 * Offers a single-choice list that hides or shows the launcher entry of LicenseActivity. It stores
 * the chosen index, then switches that component's enabled state through the PackageManager
 * without killing the app. The dark_theme argument only sets the dialog's light or dark look.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import theme.drumdestroyer.emperial.launcher.LicenseActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

public final class RemoveAppDialog extends DialogFragment {

    /**
     * The component states and the flag passed to setComponentEnabledSetting.
     */
    private final int enabledState;
    private final int disabledState;
    private final int flags;
    /**
     * The enabled state, disabled state and flag are fixed PackageManager constants set in the
     * only constructor.
     */
    public RemoveAppDialog() {
        this.enabledState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        this.disabledState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        this.flags = PackageManager.DONT_KILL_APP;
    }

    public static RemoveAppDialog newInstance(boolean darkTheme) {
        RemoveAppDialog dialog = new RemoveAppDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("Remove App")
                .items(getResources().getStringArray(R.array.remove_options))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int value, CharSequence text) {
                        PreferenceStore.setRemoveApp(getActivity(), value);

                        // Index 0 disables the component; any other index enables it.
                        // DONT_KILL_APP keeps the process running while the change is applied.
                        if (value == 0) {
                            getActivity().getPackageManager().setComponentEnabledSetting(
                                    getComponentName(),disabledState,flags);
                        } else {
                            getActivity().getPackageManager().setComponentEnabledSetting(
                                    getComponentName(),enabledState,flags);
                        }

                        // Returning true accepts the selection; the dialog is not dismissed here.
                        return true;
                    }
            })
                .positiveText("Choose")
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);

        return builder.build();
    }

    /**
     * Builds the component from the host activity, so it names LicenseActivity in this app's own
     * package.
     */
    private ComponentName getComponentName() {
        return new ComponentName(getActivity(), LicenseActivity.class);
    }
}
