/*
 * Shows a list of wallpapers, passed in through the fragment arguments, in a RecyclerView whose
 * shape follows the stored column preference. Tapping a wallpaper opens it in a full-screen
 * activity. onCreate reads the list, onViewCreated builds the view and routes the adapter's tap
 * callback back to onPositionSelected, and onConfigurationChanged rebuilds the layout manager from
 * the same preference. A toolbar "Columns" item opens a dialog for choosing the column count, and
 * screen opens and wallpaper views are sent as analytics events.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.WallpaperFullActivity;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.Wallpaper;
import theme.drumdestroyer.emperial.launcher.dialog.ColumnsDialog;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.PositionListener;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.WallpaperAdapter;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class WallpaperFragment extends Fragment implements PositionListener {

    RecyclerView recyclerView;

    private ArrayList<Wallpaper> wallpapers;

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Without this the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        // The arguments must hold a serializable ArrayList of Wallpaper under this key; the same
        // list backs the adapter and is indexed by onPositionSelected.
        this.wallpapers = (ArrayList<Wallpaper>) super.getArguments().getSerializable("WallpaperFrag_data");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_wall_list, vg, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstance) {
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_wallpaper));
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A stored value of 1 gives a single-column list, 2 a two-column grid, and any other
        // value, such as 0 or 4, a three-column grid.
        if (PreferenceStore.getNumberColumns(getActivity()) == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (PreferenceStore.getNumberColumns(getActivity()) == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(getActivity(), wallpapers);
        // Taps on rows come back to onPositionSelected with the row's adapter position.
        wallpaperAdapter.listener = this;
        recyclerView.setAdapter(wallpaperAdapter);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same mapping as onViewCreated; recyclerView is assigned there, so this expects
        // the view to have been created already.
        if (PreferenceStore.getNumberColumns(getActivity()) == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (PreferenceStore.getNumberColumns(getActivity()) == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        recyclerView.getLayoutManager().requestLayout();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("wallpaper").build());
    }

    @Override
    public final void onPositionSelected(int position) {
        // The position indexes the same wallpapers list the adapter shows, so the logged label is
        // the name of the tapped wallpaper.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP)
                .send(new HitBuilders.EventBuilder("UX", "View Wallpaper").setLabel(this.wallpapers.get(position).name).build());
        // Stop pending image loading tasks before opening the full-size wallpaper
        ImageLoader.getInstance().stop();
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        // The Wallpaper object itself travels in the intent under this key for the full-size
        // activity to read.
        intent.putExtra("wallpaper_activity_data", this.wallpapers.get(position));
        startActivity(intent);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Built once for each menu, so a menu prepared again holds one columns item
        if (menu.findItem(R.id.menu_item_columns) != null) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.wall_menu, menu);
        menu.findItem(R.id.menu_item_columns).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean themeEnabled = true;
        // Matches the item by its displayed title rather than its id, so the title text must be
        // exactly "Columns".
        if (item.getTitle().equals("Columns")) {
            // Maps the stored count to the dialog's zero-based choice: 1 gives 0, 2 gives 1, and
            // any other value gives 2, matching the three-column fallback in onViewCreated.
            int selected = 2;
            if (PreferenceStore.getNumberColumns(getActivity()) == 1) {
                selected = 0;
            } else if (PreferenceStore.getNumberColumns(getActivity()) == 2) {
                selected = 1;
            }
            // A theme mode of 0 turns the dialog's theming flag off; every other mode leaves it
            // on.
            if (ThemeModePrefs.resolveThemeMode(getActivity()) == 0) {
                themeEnabled = false;
            }
            ColumnsDialog.newInstance(themeEnabled, selected).show(getFragmentManager(), "changelog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Entering uses no custom animator, while leaving slides out with the left-exit animator.
        return enter ? null : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
    }
}
