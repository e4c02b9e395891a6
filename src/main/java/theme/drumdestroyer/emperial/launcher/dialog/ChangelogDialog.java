/*
 * Builds a changelog dialog from a custom layout with two parts. A WebView shows a bundled HTML
 * page picked to match the dark_theme argument. A grid shows the icons of the icon category titled
 * "New" from the shared repository. The loading spinner in the layout is hidden because the grid's
 * adapter is set synchronously.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.core.icon.IconCategory;
import theme.drumdestroyer.emperial.launcher.core.icon.IconRepository;

public final class ChangelogDialog extends DialogFragment {

    public static ChangelogDialog newInstance(boolean darkTheme) {
        ChangelogDialog dialog = new ChangelogDialog();
        final Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView;
        try {
            // An InflateException from this layout is rethrown as IllegalStateException, so dialog
            // creation fails instead of returning a dialog without its content.
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_changelog, null);
        } catch (InflateException e) {
            throw new IllegalStateException("This device does not support Web Views.");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.changelog)
                .customView(customView, true)
                .positiveText(getResources().getString(R.string.close))
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);

        final MaterialDialog dialog = builder.build();
        final WebView info = (WebView) dialog.getCustomView().findViewById(R.id.webview);
        // A transparent background lets the themed dialog colour show behind the page.
        info.setBackgroundColor(getResources().getColor(R.color.transparent));

        if(!getArguments().getBoolean("dark_theme")) {
            info.loadUrl("file:///android_asset/changelog_light.html");
        } else {
            info.loadUrl("file:///android_asset/changelog_dark.html");
        }

        final GridView newIcons = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);

        // The column count comes from an integer resource, so it can differ by resource qualifier.
        int count = getResources().getInteger(R.integer.column_count_icon_dialog);
        newIcons.setNumColumns(count);
        newIcons.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        final CircularProgressBar loadingBar = (CircularProgressBar) dialog.getCustomView().findViewById(R.id.dialog_progress);
        loadingBar.setVisibility(View.GONE);

        ArrayList<IconCategory> categories = IconRepository.categories;
        // Every category whose title matches "New", ignoring case, sets the adapter, so with
        // several matches the last one wins. With no match the grid has no adapter and shows
        // nothing.
        for (int i = 0, size = categories.size(); i < size; i++) {
            if (categories.get(i).title.equalsIgnoreCase("New")) {
                newIcons.setAdapter(new IconAdapter(getActivity(), categories.get(i).icons));
            }
        }

        return dialog;
    }
}
