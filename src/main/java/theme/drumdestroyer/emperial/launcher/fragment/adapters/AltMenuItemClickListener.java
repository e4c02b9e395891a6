/*
 * Handles taps in the popup menu of one card in the AltLauncherAdapter list, reaching the adapter
 * and position through the AltMenuClickListener that built it. The download entry opens a market
 * details link for the item's package. The other entries start ApplyActivity with the item's name
 * and installed flag as extras.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import theme.drumdestroyer.emperial.launcher.ApplyActivity;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;

final class AltMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final AltMenuClickListener menuListener;

    AltMenuItemClickListener(AltMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.download) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(
                            "market://details?id=" + menuListener.adapter.items.get(
                                    menuListener.position).packageName));
            try {
                menuListener.adapter.context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // Reached only when no app handles market links. It needs MainActivity.instance to
                // be set and shows the message on its content view.
                View coordLayout = MainActivity.instance.getWindow().getDecorView().findViewById(
                        android.R.id.content);
                Snackbar.make(coordLayout,
                        menuListener.adapter.context.getString(R.string.playstore),
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // The explicit intent targets ApplyActivity and is built from the adapter's context.
            Intent applyIntent = new Intent(menuListener.adapter.context, ApplyActivity.class);
            // Name and installed flag are read from the list at tap time, so they reflect whatever
            // item is now at the stored position.
            applyIntent.putExtra("extra_name",
                    menuListener.adapter.items.get(
                            menuListener.position).name);
            applyIntent.putExtra("extra_installed",
                    menuListener.adapter.items.get(
                            menuListener.position).installed);
            menuListener.adapter.context.startActivity(applyIntent);
        }

        // Returning true marks every menu click as handled.
        return true;
    }
}
