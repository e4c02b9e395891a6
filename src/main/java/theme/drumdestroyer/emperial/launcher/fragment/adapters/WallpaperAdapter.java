/*
 * Binds a list of Wallpaper entries to rows showing the name and a thumbnail that Universal Image
 * Loader loads from thumbUrl. A row tap passes the row's position to the listener. The list is
 * kept as the same instance the caller passed, so changes to it appear only after a notify call.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.Wallpaper;

/**
 * Wallpaper thumbnails with their names; a tap reports the position to the listener.
 */
public final class WallpaperAdapter extends RecyclerView.Adapter {

    public PositionListener listener;
    /**
     * getItemCount reads this list live, so its size must match what the adapter was last notified
     * of.
     */
    final ArrayList<Wallpaper> wallpapers;
    Context context;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.thumbView = (ImageView) itemView.findViewById(R.id.wallpaper_thumb);
            this.nameView = (TextView) itemView.findViewById(R.id.wallpaper_name);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wall_list_item, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WallpaperViewHolder view = (WallpaperViewHolder) holder;
        // A fresh listener is set on every bind, so a recycled row reports the position it was
        // last bound to.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });
        view.nameView.setText(wallpapers.get(position).name);
        // ImageLoader's singleton must be initialised with a configuration before this call, or
        // displayImage throws IllegalStateException.
        ImageLoader.getInstance().displayImage(wallpapers.get(position).thumbUrl, view.thumbView);
    }

    @Override
    public final int getItemCount() {
        return wallpapers.size();
    }
}
