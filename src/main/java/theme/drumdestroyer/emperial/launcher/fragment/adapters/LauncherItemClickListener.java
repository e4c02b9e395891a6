/*
 * Card click handler for the LauncherAdapter list. It passes the card's root view and item to the
 * adapter's listener, if one is set.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.view.View;

final class LauncherItemClickListener implements View.OnClickListener {

    final LauncherAdapter.LauncherViewHolder holder;
    final LauncherAdapter adapter;
    final int position;

    LauncherItemClickListener(LauncherAdapter adapter, LauncherAdapter.LauncherViewHolder holder,
                              int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long newClickTime = System.currentTimeMillis();

        // lastClickTime is shared on the adapter, so taps on any card within 500 ms of the last
        // accepted tap are dropped. After a tap accepted at 1000, a tap at 1300 is ignored and one
        // at 1500 passes.
        if (newClickTime - adapter.lastClickTime >= 500) {
            adapter.lastClickTime = newClickTime;

            if (adapter.listener != null) {
                adapter.listener.onItemClick(holder.itemView, adapter.items.get(position));
            }
        }
    }
}
