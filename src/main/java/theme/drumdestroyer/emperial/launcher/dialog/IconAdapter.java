/*
 * Adapts a list of IconItem to grid cells, showing each item's drawable resource in an ImageView.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.core.icon.IconItem;

public final class IconAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so the count and items always reflect that list.
     */
    private ArrayList<IconItem> icons;
    private Context context;

    public IconAdapter(Context context, ArrayList<IconItem> icons) {
        this.context = context;
        this.icons = icons;
    }

    public int getCount() {
        return icons.size();
    }

    public Object getItem(int position) {
        return icons.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    // returns an ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only newly created views get their 10 px padding; a recycled view keeps its existing
        // padding and just gets a new image.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setPadding(10, 10, 10, 10);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(icons.get(position).iconResId);
        return imageView;
    }
}
