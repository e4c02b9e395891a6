/*
 * Binds a list of title and content text pairs to rows in a RecyclerView and reports row taps
 * through a PositionListener. Callers fill the public items list directly and then notify the
 * adapter. Each bind sets the row background from the current theme's card colour.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.ThemeAttributes;

public final class ApplyAdapter extends RecyclerView.Adapter {

    public PositionListener listener;
    /**
     * Filled from outside; the list object itself never changes, only its contents.
     */
    public final ArrayList<ApplyItem> items;
    private int selectedPosition = -1;
    Context context;

    public ApplyAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ApplyItem>();
    }

    public static final class ApplyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;
        LinearLayout rowView;
        public ApplyViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            this.contentView = (TextView) itemView.findViewById(R.id.txtContent);
            // These ids must exist in the row layout that onCreateViewHolder inflates.
            this.rowView = (LinearLayout) itemView.findViewById(R.id.rowView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given, the row layout's root keeps its layout_ attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_apply_item, parent, false);
        return new ApplyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ApplyViewHolder view = (ApplyViewHolder) holder;
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to, not the one it was created for.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });
        view.rowView.setBackgroundColor(ThemeAttributes.getCardBackgroundColor(context));
        view.titleView.setText(ApplyAdapter.this.items.get(position).title);
        view.contentView.setText(ApplyAdapter.this.items.get(position).content);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

}
