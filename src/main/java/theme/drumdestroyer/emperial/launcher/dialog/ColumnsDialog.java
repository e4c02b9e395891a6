package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.i;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;

public final class ColumnsDialog extends DialogFragment {

    /**
     * index is the position in column_options to preselect, not a column count.
     */
    public static ColumnsDialog newInstance(boolean applyTheme, int index) {
        ColumnsDialog dialog = new ColumnsDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", applyTheme);
        args.putInt("current", index);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        f.a builder = new f.a(getActivity())
                .a("Columns")
                .a(getResources().getStringArray(R.array.column_options))
                .b("How many Columns would you like to view wallpapers")
                .a(getArguments().getInt("current"), new f.g() {
                    @Override
                    public boolean a(f dialog, int value) {

                        // The chosen position is logged, not the resulting column count.
                        Analytics.getInstance().getTracker(Analytics.TrackerType.APP)
                                .a(new com.google.android.gms.analytics.f.a("UX", "Wallpaper Column Change")
                                                .a(Integer.toString(value))
                                                .a()
                                );


                        // Positions map to 1, 2 and 3 columns, and any position above 1 gives 3.
                        if (value == 0) {
                            PreferenceStore.setNumberColumns(getActivity(), 1);
                        } else if (value == 1) {
                            PreferenceStore.setNumberColumns(getActivity(), 2);
                        } else {
                            PreferenceStore.setNumberColumns(getActivity(), 3);
                        }

                        // Requires a fragment tagged "wallpaper" in this manager. Detaching and
                        // reattaching destroys and rebuilds its view, so the new column count can
                        // take effect without replacing the fragment.
                        Fragment wallpapersFragment = getFragmentManager().findFragmentByTag("wallpaper");
                        FragmentTransaction wallpaperFragmentTransaction = getFragmentManager().beginTransaction();
                        wallpaperFragmentTransaction.detach(wallpapersFragment);
                        wallpaperFragmentTransaction.attach(wallpapersFragment);
                        wallpaperFragmentTransaction.commit();

                        dialog.dismiss();
                        return true;
                    }
                })
                .c(getString(R.string.okay))
                .e(getArguments().getBoolean("dark_theme") ? i.b : i.a);

        return builder.e();
    }
}
