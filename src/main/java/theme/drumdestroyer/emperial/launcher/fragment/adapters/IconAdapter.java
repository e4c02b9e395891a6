/*
 * Shows icon drawables from the public icons list as image cells in a RecyclerView and reports
 * taps through a PositionListener. Each bind sets the image from the item's resource id and then
 * sizes the cell from the device's density bucket.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.core.icon.IconItem;
import theme.drumdestroyer.emperial.launcher.util.DensityUtils;
import theme.drumdestroyer.emperial.launcher.util.DimensionUtils;

public final class IconAdapter extends RecyclerView.Adapter {

    public PositionListener listener;

    /**
     * Filled by callers, who then notify the adapter; the list object itself stays the same.
     */
    public final ArrayList<IconItem> icons;
    /**
     * Shared across binds and overwritten on each one, so they only hold the size chosen for the
     * last bound cell.
     */
    private int iconWidth, iconHeight;
    private int selectedPosition = -1;
    Context context;

    public IconAdapter(Context context) {
        this.context = context;
        this.icons = new ArrayList<IconItem>();
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        public IconViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given, the item layout's root keeps its layout_ attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icons_list_item, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IconViewHolder view = (IconViewHolder) holder;
        // Replaced on every bind, so a recycled cell reports the position it was last bound to;
        // taps are dropped when no listener is set.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });
        view.iconView.setImageResource(this.icons.get(position).iconResId);
        String densityBucket = DensityUtils.getDensityBucket(this.context);
        // Reset before the switch because the fields keep the previous bind's size; without this,
        // a cell in an unlisted bucket bound after a 72 dp cell would stay at 72 instead of 96.
        this.iconHeight = 96;
        this.iconWidth = 96;

        // xxhdpi keeps 96 dp, and xhdpi and hdpi set 72 dp. The chosen size, converted to pixels,
        // is then applied to the icon in every bucket.
        switch (densityBucket) {
            case "xxhdpi": {
                this.iconHeight = 96;
                this.iconWidth = 96;
                break;
            }

            case "xhdpi": {
                this.iconHeight = 72;
                this.iconWidth = 72;
                break;
            }

            case "hdpi": {
                this.iconHeight = 72;
                this.iconWidth = 72;
                break;
            }

            // Any other bucket name, for example "mdpi", keeps the 96 set above.
            default: {
                break;
            }
        }
        // Both sizes are passed in pixels and replace the layout's own size for the image.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(this.context, this.iconWidth), DimensionUtils.dpToPx(this.context, this.iconHeight));
        view.iconView.setLayoutParams(iconParams);
    }

    @Override
    public final int getItemCount() {
        return this.icons.size();
    }

}
