/*
 * Card click handler for the AltLauncherAdapter list. It forwards the item at its stored position
 * to the adapter's itemListener, which it reads at tap time and skips when null.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.view.View;

final class AltItemClickListener implements View.OnClickListener {

    final AltLauncherAdapter adapter;
    final int position;

    AltItemClickListener(AltLauncherAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(adapter.items.get(position));
        }
    }
}
