/*
 * Shows the licenses as a bundled HTML page in a WebView inside a scrollable dialog. The dialog's
 * look follows the dark_theme argument, but the page follows the resolved app theme mode. Links
 * tapped in the page open outside the dialog through an ACTION_VIEW intent instead of loading in
 * place.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class LicensesDialog extends DialogFragment {

    public static LicensesDialog newInstance(boolean darkTheme) {
        LicensesDialog dialog = new LicensesDialog();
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
            customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about, null);
        } catch (InflateException e) {
            // Inflation failure is rethrown as IllegalStateException, so the dialog is never built
            // without its WebView.
            throw new IllegalStateException("This device does not support Web Views.");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_about)
                .customView(customView, true)
                .positiveText(getResources().getString(R.string.close))
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);

        final MaterialDialog dialog = builder.build();
        final WebView info = (WebView) dialog.getCustomView().findViewById(R.id.webview);
        info.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Theme mode 0 loads the light page; any other resolved mode loads the dark page. This
        // choice can differ from the dialog's own light or dark look, which comes from the
        // argument.
        if(ThemeModePrefs.resolveThemeMode(getActivity()) == 0) {
            info.loadUrl("file:///android_asset/licences_light.html");
        } else {
            info.loadUrl("file:///android_asset/licences_dark.html");
        }

        info.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String vurl) {
                // Any non-null URL is handed to another activity, and true stops the WebView from
                // loading it itself. Only a null URL falls back to default handling.
                if (vurl != null) {
                    view.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vurl)));
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }
}
