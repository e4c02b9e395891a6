/*
 * Click handler for the apply icon on an installed card in the LauncherAdapter list. It applies
 * the theme named by the item at its stored position through LauncherThemeApplier.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.view.View;

import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;

final class LauncherInstallClickListener implements View.OnClickListener {

    final int position;
    final LauncherAdapter adapter;

    LauncherInstallClickListener(LauncherAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LauncherThemeApplier.applyTheme(adapter.context, adapter.items.get(position).name);
    }
}
