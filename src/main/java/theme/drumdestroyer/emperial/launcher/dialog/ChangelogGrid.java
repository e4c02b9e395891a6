/*
 * Makes the grid as tall as all its rows when its height is wrap_content.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A custom implementation of GridView that can expand to fit all items
 */
public class ChangelogGrid extends GridView {

    public ChangelogGrid(Context context) {
        super(context);
    }

    public ChangelogGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangelogGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, because the
            // top two bits hold the mode. Passing it with AT_MOST lets the grid measure every row
            // instead of scrolling.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
