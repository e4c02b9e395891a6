/*
 * Shows AltLauncherItem entries as cards in a RecyclerView, each with its name, a header tint
 * picked by that name, an installed label, an apply text and a menu icon. The adapter owns its
 * items list, and setItems replaces the contents and redraws every row. Each bind attaches new
 * listener objects that keep this adapter and the bound position. A card tap goes to itemListener,
 * the apply text applies the theme through LauncherThemeApplier, and the menu icon opens a popup
 * whose taps lead to a market link or ApplyActivity. Those listeners read items, context and
 * itemListener straight from this adapter when tapped, so these fields stay package-visible.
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

public final class AltLauncherAdapter extends RecyclerView.Adapter {

    /**
     * Final and owned here. setItems copies into this list instead of swapping it, so listeners
     * holding the adapter index the current contents.
     */
    final ArrayList<AltLauncherItem> items;
    /**
     * Used for string and color lookups here, and for popups and starting activities in the
     * listeners.
     */
    Context context;
    /**
     * Optional. AltItemClickListener reads it at tap time and skips a null one, so it can be set
     * after rows are bound.
     */
    public AltItemListener itemListener;
    private int selectedPosition = -1;

    public AltLauncherAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder builds an AltViewHolder for every view type.
        AltLauncherAdapter.AltViewHolder altVH = (AltViewHolder) holder;

        // Setting a new listener replaces the one from an earlier bind of this recycled holder, so
        // taps use the latest bound position.
        altVH.itemView.setOnClickListener(new AltItemClickListener(this, position));

        // The card color comes from the current theme through ThemeAttributes on every bind, not
        // from a cached value.
        altVH.card.setCardBackgroundColor(
                ThemeAttributes.getCardBackgroundColor(context));

        // On API 19 and older the corner radius is set to zero, so cards there are drawn square.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            altVH.card.setRadius(0);
        }

        // The same name is the key for the header tint below. It is compared with each launcher
        // string resource in order, the first match sets the color, and a name matching none
        // leaves the header background as it was.
        altVH.title.setText(items.get(position).name);

        //get current theme resources
        Resources res = context.getResources();

        //using the launcher name change the header background tint for each item

        if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Action));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_adw))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.ADW));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_adwex))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.ADWEX));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_apex))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Apex));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_atom))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Atom));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_aviate))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Aviate));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_cm12))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.CM12));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_go))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.GO));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_inspire))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Inspire));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_kk))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.KK));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_lucid))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_lucidpro))) {
            // Shares its color resource with the branch before it.
            altVH.header.setBackgroundColor(res.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_next))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Next));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_nine))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_ninepro))) {
            // Also reuses the previous branch's color resource.
            altVH.header.setBackgroundColor(res.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_nova))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Nova));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_solo))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Solo));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_smart))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_smartpro))) {
            // Reuses the color resource of the branch before.
            altVH.header.setBackgroundColor(res.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_themer))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Themer));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_tsf))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.TSF));
        } else if (items.get(position).name.equals(
                context.getString(R.string.launcher_unicon))) {
            altVH.header.setBackgroundColor(res.getColor(R.color.Unicon));
        }

        //set the installation text and click listener for the apply button
        if (items.get(position).installed) {
            // Reached when installed unboxes to true. Because installed is a Boolean, a null value
            // throws in the condition before either branch runs.
            altVH.installedText.setText("Installed");
            altVH.applyText.setVisibility(View.VISIBLE);
            // Only installed rows get an apply listener, and it applies this item's theme directly
            // rather than opening ApplyActivity.
            altVH.applyText.setOnClickListener(new AltInstallClickListener(this, position));
        } else {
            altVH.installedText.setText("Not Installed");
            // INVISIBLE rather than GONE keeps the text's layout space, so the card layout matches
            // between the two states.
            altVH.applyText.setVisibility(View.INVISIBLE);
        }

        //menu popup
        // The menu is chosen by installed status at tap time, read through the stored position.
        altVH.menuIcon.setOnClickListener(new AltMenuClickListener(this, altVH.menuIcon, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_launcher_list_item_alt, parent, false);
        return new AltViewHolder(cardView);
    }

    /**
     * Copies the given elements into the owned list, then notifyDataSetChanged rebinds every
     * visible row with new positions.
     */
    public void setItems(ArrayList<AltLauncherItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Static holder that looks up the card's child views once per inflated view, so each bind
     * reuses them.
     */
    public static final class AltViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView installedText;
        TextView applyText;
        ImageView menuIcon;
        CardView card;
        View header;

        public AltViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.launcher_title);
            installedText = (TextView) itemView.findViewById(R.id.launcher_installed);
            applyText = (TextView) itemView.findViewById(R.id.launcher_apply);
            card = (CardView) itemView.findViewById(R.id.cardview1);
            menuIcon = (ImageView) itemView.findViewById(R.id.launcher_menu);
            header = itemView.findViewById(R.id.card_header);
        }
    }

}
