package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.ThemeAttributes;

/**
 * Icon request rows, each with a checkbox showing the item's selected flag.
 */
public final class IconRequestAdapter extends RecyclerView.Adapter {

    public PositionListener listener;
    public final ArrayList<IconRequestListItems> items;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    Context context;

    public IconRequestAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<IconRequestListItems>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given, the item layout's root keeps its layout_ attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icon_request_list_item, parent, false);
        return new RequestViewHolder(view);
    }

    public static final class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        CheckBox checkBox;
        CardView cardView;
        LinearLayout cardBackground;

        public RequestViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.app_title);
            this.cardView = (CardView) itemView.findViewById(R.id.cardview);
            this.cardBackground = (LinearLayout) itemView.findViewById(R.id.card_back);
            this.iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.app_checked);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RequestViewHolder view = (RequestViewHolder) holder;
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });
        view.titleView.setText(this.items.get(position).title);
        view.iconView.setImageDrawable(this.items.get(position).icon);
        // Set on every bind so a recycled row never keeps the previous item's check state.
        view.checkBox.setChecked(this.items.get(position).selected);
        view.cardView.setCardBackgroundColor(ThemeAttributes.getCardBackgroundColor(context));

        // Animate each item only the first time it scrolls into view
        // Only positions beyond the highest one animated so far bounce in. Scrolling back up does
        // not replay the animation.
        if (position > this.lastAnimatedPosition) {
            YoYo.with(Techniques.BounceInUp).duration(1000L).playOn(view.cardView);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces the contents in place, so the final list object stays the same. lastAnimatedPosition
     * is kept, so rows at positions already reached do not animate again.
     */
    public final void replaceItems(ArrayList<IconRequestListItems> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();

    }

}
