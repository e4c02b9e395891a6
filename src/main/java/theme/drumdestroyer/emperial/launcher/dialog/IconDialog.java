/*
 * Shows one icon and its name in a small dialog with a close button. The name, drawable resource
 * id and light or dark choice travel in the fragment arguments. They are copied into public fields
 * each time the dialog is created, so a rebuilt fragment shows the same icon.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import theme.drumdestroyer.emperial.launcher.R;

public final class IconDialog extends DialogFragment {

    public String iconName;
    public int iconResId;

    public static IconDialog newInstance(boolean darkTheme, String name, int iconResId) {
        IconDialog dialog = new IconDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        args.putString("icon_name", name);
        args.putInt("icon", iconResId);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView;
        try {
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon, null);
        } catch (InflateException e) {
            // An InflateException from the icon layout is rethrown as IllegalStateException, so
            // creation fails instead of returning a dialog without a view.
            throw new IllegalStateException("This device does not support Web Views.");
        }

        // These fields are set only here, so before onCreateDialog runs they hold null and 0.
        iconName = getArguments().getString("icon_name");
        iconResId = getArguments().getInt("icon");

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)
                .positiveText(R.string.close)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The close button dismisses the dialog explicitly from its positive
                        // callback.
                        dialog.dismiss();
                    }
                })
                .build();

        View v = dialog.getCustomView();

        TextView name = (TextView) v.findViewById(R.id.icon_name);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);

        name.setText(iconName);
        icon.setImageResource(iconResId);

        return dialog;
    }
}
