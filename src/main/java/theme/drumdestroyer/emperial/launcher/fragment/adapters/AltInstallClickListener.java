/*
 * Click handler for the apply text on an installed card in the AltLauncherAdapter list. It applies
 * the theme named by the item at its stored position through LauncherThemeApplier.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.view.View;

import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;

final class AltInstallClickListener implements View.OnClickListener {

    final AltLauncherAdapter adapter;
    final int position;

    AltInstallClickListener(AltLauncherAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LauncherThemeApplier.applyTheme(adapter.context, adapter.items.get(position).name);
    }
}
