/*
 * Opens a popup anchored to a card's menu icon in the AltLauncherAdapter list. It picks one of two
 * menu resources by the item's installed flag and hands menu taps to an AltMenuItemClickListener,
 * which reads back this adapter and position.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ImageView;

import theme.drumdestroyer.emperial.launcher.R;

final class AltMenuClickListener implements View.OnClickListener {

    final AltLauncherAdapter adapter;
    final ImageView menuIcon;
    final int position;

    AltMenuClickListener(AltLauncherAdapter adapter, ImageView menuIcon, int position) {
        this.adapter = adapter;
        this.menuIcon = menuIcon;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // A new popup is built on each tap, so no menu state carries over between taps.
        PopupMenu menu = new PopupMenu(adapter.context, menuIcon);

        if (adapter.items.get(position).installed) {
            menu.getMenuInflater().inflate(
                    R.menu.apply_menu_installed, menu.getMenu());
        } else {
            menu.getMenuInflater().inflate(
                    R.menu.apply_menu, menu.getMenu());
        }

        menu.show();
        menu.setOnMenuItemClickListener(new AltMenuItemClickListener(this));

    }


}
