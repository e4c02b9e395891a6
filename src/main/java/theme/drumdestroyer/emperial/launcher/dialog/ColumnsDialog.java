/*
 * Lets the user choose one to three wallpaper columns. The list is preselected from the current
 * argument, a zero-based list position. A pick sends an analytics event, stores the column count
 * and rebuilds the view of the fragment tagged "wallpaper" so the grid relayouts. The dark_theme
 * argument picks the dialog's light or dark look.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

public final class ColumnsDialog extends DialogFragment {

    /**
     * index is a list position, not a column count; position 0 means one column.
     */
    public static ColumnsDialog newInstance(boolean darkTheme, int index) {
        ColumnsDialog dialog = new ColumnsDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        args.putInt("current", index);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("Columns")
                .items(getResources().getStringArray(R.array.column_options))
                .content("How many Columns would you like to view wallpapers")
                .itemsCallbackSingleChoice(getArguments().getInt("current"), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int value, CharSequence text) {

                        // The event label is the list position, not the column count. Choosing
                        // three columns sends "2".
                        Analytics.getInstance().getTracker(Analytics.TrackerType.APP)
                                .send(new HitBuilders.EventBuilder("UX", "Wallpaper Column Change")
                                                .setLabel(Integer.toString(value))
                                                .build()
                                );


                        // Position 0 stores 1 and position 1 stores 2; any other position stores
                        // 3. This relies on R.array.column_options listing 1, 2 and 3 columns in
                        // that order.
                        if (value == 0) {
                            PreferenceStore.setNumberColumns(getActivity(), 1);
                        } else if (value == 1) {
                            PreferenceStore.setNumberColumns(getActivity(), 2);
                        } else {
                            PreferenceStore.setNumberColumns(getActivity(), 3);
                        }

                        // Requires a fragment tagged "wallpaper" in this manager. Detaching, run at
                        // once, and then reattaching destroys and rebuilds its view (run together
                        // they do nothing since API 26), so the new column count can take effect
                        // without replacing the fragment.
                        Fragment wallpapersFragment = getFragmentManager().findFragmentByTag("wallpaper");
                        FragmentTransaction wallpaperFragmentTransaction = getFragmentManager().beginTransaction();
                        wallpaperFragmentTransaction.detach(wallpapersFragment);
                        wallpaperFragmentTransaction.commit();
                        getFragmentManager().executePendingTransactions();
                        wallpaperFragmentTransaction = getFragmentManager().beginTransaction();
                        wallpaperFragmentTransaction.attach(wallpapersFragment);
                        wallpaperFragmentTransaction.commit();

                        // Dismisses after both transactions are committed; returning true accepts
                        // the choice.
                        dialog.dismiss();
                        return true;
                    }
                })
                .positiveText(getString(R.string.okay))
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);

        return builder.build();
    }
}
