/*
 * Shows LauncherItem entries as cards in a RecyclerView with each item's name and icon. It tints
 * both the header and the title text with a color picked by the name, and shows an apply icon only
 * for installed items. The adapter owns its items list, and setItems replaces the contents and
 * redraws every row. Each bind attaches new listener objects that keep this adapter and the bound
 * position. A card tap must pass a 500 ms debounce in LauncherItemClickListener before reaching
 * listener, and an apply-icon tap applies the theme through LauncherThemeApplier. The debounce
 * time lives in lastClickTime on the adapter, so all cards share it.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.ThemeAttributes;

public final class LauncherAdapter extends RecyclerView.Adapter {

    /**
     * Final and owned here. setItems copies into this list, and listeners index it by their stored
     * position when tapped.
     */
    final ArrayList<LauncherItem> items;
    /**
     * Used for string and color lookups, the theme card color and, in
     * LauncherInstallClickListener, applying the theme.
     */
    Context context;
    /**
     * Optional. It is read at tap time and skipped when null, so it may be assigned after rows are
     * bound.
     */
    public LauncherItemListener listener;
    private int selectedPosition = -1;
    /**
     * Set to construction time, so a card tap within 500 ms of creating the adapter is dropped.
     * Only accepted taps move it forward.
     */
    long lastClickTime = System.currentTimeMillis();

    public LauncherAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder builds a LauncherViewHolder for every view
        // type.
        LauncherViewHolder launcherVH = (LauncherViewHolder) holder;

        // Looked up from the current theme through ThemeAttributes on each bind rather than
        // cached.
        launcherVH.card.setCardBackgroundColor(
                ThemeAttributes.getCardBackgroundColor(context));

        // API 19 and older get a zero corner radius, so cards there are square.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            launcherVH.card.setRadius(0);
        }

        //sets the onclick listener
        launcherVH.itemView.setOnClickListener(new LauncherItemClickListener(this, launcherVH, position));

        launcherVH.title.setText(items.get(position).name);

        // icon holds a drawable resource id, which is set straight on the image view.
        launcherVH.icon.setImageResource(items.get(position).icon);

        //get current theme resources
        Resources res = context.getResources();

        if (items.get(position).installed) {
            // Reached when installed unboxes to true. A null installed throws in the condition
            // above.
            launcherVH.applyIcon.setVisibility(View.VISIBLE);
            // A new listener per bind applies the theme named by this item directly.
            launcherVH.applyIcon.setOnClickListener(new LauncherInstallClickListener(this, position));
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space. An invisible view takes no
            // taps.
            launcherVH.applyIcon.setVisibility(View.INVISIBLE);
        }

        //using the launcher name change the header background tint for each item
        if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
            // Branches are tried in order against the item name, and the first match sets the
            // header background and the title text to one color. A name matching none leaves both
            // as they were.
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Action));
            launcherVH.title.setTextColor(res.getColor(R.color.Action));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_adw))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.ADW));
            launcherVH.title.setTextColor(res.getColor(R.color.ADW));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_adwex))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.ADWEX));
            launcherVH.title.setTextColor(res.getColor(R.color.ADWEX));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_apex))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Apex));
            launcherVH.title.setTextColor(res.getColor(R.color.Apex));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_atom))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Atom));
            launcherVH.title.setTextColor(res.getColor(R.color.Atom));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_aviate))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Aviate));
            launcherVH.title.setTextColor(res.getColor(R.color.Aviate));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_cm12))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.CM12));
            launcherVH.title.setTextColor(res.getColor(R.color.CM12));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_go))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.GO));
            launcherVH.title.setTextColor(res.getColor(R.color.GO));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_inspire))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Inspire));
            launcherVH.title.setTextColor(res.getColor(R.color.Inspire));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_kk))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.KK));
            launcherVH.title.setTextColor(res.getColor(R.color.KK));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_lucid))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Lucid));
            launcherVH.title.setTextColor(res.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_lucidpro))) {
            // Reuses the color of the branch before it for both header and title.
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Lucid));
            launcherVH.title.setTextColor(res.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_next))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Next));
            launcherVH.title.setTextColor(res.getColor(R.color.Next));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_nine))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Nine));
            launcherVH.title.setTextColor(res.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_ninepro))) {
            // Shares the previous branch's color resource.
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Nine));
            launcherVH.title.setTextColor(res.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_nova))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Nova));
            launcherVH.title.setTextColor(res.getColor(R.color.Nova));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_solo))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Solo));
            launcherVH.title.setTextColor(res.getColor(R.color.Solo));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_smart))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Smart));
            launcherVH.title.setTextColor(res.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_smartpro))) {
            // Shares the previous branch's color resource.
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Smart));
            launcherVH.title.setTextColor(res.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_themer))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Themer));
            launcherVH.title.setTextColor(res.getColor(R.color.Themer));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_tsf))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.TSF));
            launcherVH.title.setTextColor(res.getColor(R.color.TSF));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_unicon))) {
            launcherVH.header.setBackgroundColor(res.getColor(R.color.Unicon));
            launcherVH.title.setTextColor(res.getColor(R.color.Unicon));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // item views itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_launcher_list_item, parent, false);
        return new LauncherViewHolder(cardView);
    }

    /**
     * Copies the given elements into the owned list, then notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setItems(ArrayList<LauncherItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped card's root view together with its item, only for taps that pass the 500
     * ms debounce.
     */
    public interface LauncherItemListener {
        void onItemClick(View v, LauncherItem item);
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter. Child views are
     * looked up once per inflation.
     */
    public final class LauncherViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        ImageView applyIcon;
        CardView card;
        View header;

        public LauncherViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.launcher_title);
            card = (CardView) itemView.findViewById(R.id.cardview1);
            icon = (ImageView) itemView.findViewById(R.id.launcher_icon);
            applyIcon = (ImageView) itemView.findViewById(R.id.apply);
            header = itemView.findViewById(R.id.card_header);
        }
    }

}
