/*
 * Lists the supported launchers as cards and opens ApplyActivity for the tapped one. Four resource
 * arrays (titles, package names, card icons and banner icons) are read by index, so entry i of
 * each must describe the same launcher. Each LauncherItem is marked installed when
 * LauncherThemeApplier.getInstallStatus equals the installed string. The shared items list is
 * filled in onViewCreated with installed launchers first. The two sort menu entries refill it
 * either by install state in the same way or all by name. The sort submenu is added once in
 * onPrepareOptionsMenu, with an exclusive group whose first entry starts checked.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.ApplyActivity;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.LauncherAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.LauncherItem;
import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;
import theme.drumdestroyer.emperial.launcher.util.VersionUtils;

public final class LauncherListFragment extends Fragment {

    /**
     * One list instance is shared with the adapter through setItems. It is cleared and refilled in
     * place rather than replaced.
     */
    final ArrayList<LauncherItem> items = new ArrayList<>();
    RecyclerView recyclerView;
    LauncherAdapter adapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Set title for actionbar
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_launcher));

        final String[] launcherTitles = getResources().getStringArray(R.array.launcher_titles);
        final String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        // Both TypedArrays are recycled at the end of this method, after every getResourceId call
        // has read them.
        final TypedArray cards = getResources().obtainTypedArray(R.array.launcher_card_icons);
        final TypedArray banners = getResources().obtainTypedArray(R.array.launcher_icons);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can vary by configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher)));

        // Add installed apps first, to a list that a view made again starts anew
        items.clear();
        // Two passes give the order. With titles A, B, C and only B installed, the list becomes B,
        // A, C, each group keeping array order.
        for (int i = 0; i < launcherTitles.length; i++) {
            String status = LauncherThemeApplier.getInstallStatus(getActivity(), launcherPackages[i]);
            if (status.equals(getString(R.string.installed))) {
                // getResourceId falls back to -1 when entry i is not a resource reference.
                LauncherItem item = new LauncherItem(launcherTitles[i], cards.getResourceId(i, -1), banners.getResourceId(i, -1), true);
                items.add(item);
            }
        }

        // Add items that need to be installed after
        for (int i = 0; i < launcherTitles.length; i++) {
            // The install status is queried again for each launcher on the second pass.
            String status = LauncherThemeApplier.getInstallStatus(getActivity(), launcherPackages[i]);
            if (!status.equals(getString(R.string.installed))) {
                LauncherItem item = new LauncherItem(launcherTitles[i], cards.getResourceId(i, -1), banners.getResourceId(i, -1), false);
                items.add(item);
            }
        }

        adapter = new LauncherAdapter(getActivity());
        adapter.setItems(items);
        // The tapped launcher is identified to ApplyActivity only by its title and installed flag.
        adapter.listener = new LauncherAdapter.LauncherItemListener() {
            @Override
            public void onItemClick(View view, LauncherItem item) {
                String name = item.name;
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "View Launcher").setLabel(name).build());
                final Intent intent = new Intent(getActivity(), ApplyActivity.class);
                intent.putExtra("extra_name", name);
                intent.putExtra("extra_installed", item.installed);
                // Older versions start ApplyActivity plainly, without a shared element.
                if (!VersionUtils.isLollipopOrLater()) {
                    getActivity().startActivity(intent);
                } else {
                    // Pairs the tapped card's launcher_icon view with its transition name for a
                    // scene transition into ApplyActivity.
                    final View icon = view.findViewById(R.id.launcher_icon);
                    final String transitionName = icon.getTransitionName();
                    final Pair<View, String> pair = new Pair<>(icon, transitionName);
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                    getActivity().startActivity(intent, options.toBundle());
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // The adapter already holds the resource ids read from these arrays, so they are released
        // here.
        cards.recycle();
        banners.recycle();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final Animator onCreateAnimator(final int transit, final boolean enter, final int nextAnim) {
        // Only the exit gets a custom animator, a slide to the left; entering uses none.
        if (enter) {
            return null;
        } else {
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Generate Sort Menu once for each menu: a menu prepared again keeps its items and check
        if (menu.findItem(R.id.launcher_sort) != null) {
            return;
        }
        // The activity's inflater adds the sort menu to this menu alongside any existing items.
        getActivity().getMenuInflater().inflate(R.menu.apply_sort_menu, menu);
        SubMenu sm = menu.findItem(R.id.launcher_sort).getSubMenu();
        menu.findItem(R.id.launcher_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The group is exclusive, so checking one entry unchecks the others. The first sort entry
        // is marked when the menu is built.
        sm.setGroupCheckable(R.id.group, true, true);
        // The first sort entry is checked when the menu is built, and this is skipped on later
        // prepares by the early return.
        sm.getItem(0).setChecked(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The check is toggled. In an exclusive group, checking this entry unchecks the other,
            // while tapping it again clears it and leaves no entry checked; the list is rebuilt
            // either way.
            case R.id.menu_sort_by_installed:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                // This rebuilds the same installed-first order that onViewCreated builds, reading
                // all four arrays again.
                items.clear();
                final String[] launcherTitles = getResources().getStringArray(R.array.launcher_titles);
                final String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
                final TypedArray cards = getResources().obtainTypedArray(R.array.launcher_card_icons);
                final TypedArray banners = getResources().obtainTypedArray(R.array.launcher_icons);
                // Add installed apps first
                for (int i = 0; i < launcherTitles.length; i++) {
                    String status = LauncherThemeApplier.getInstallStatus(getActivity(), launcherPackages[i]);
                    if (status.equals(getString(R.string.installed))) {
                        LauncherItem eachItem = new LauncherItem(launcherTitles[i], cards.getResourceId(i, -1), banners.getResourceId(i, -1), true);
                        items.add(eachItem);
                    }
                }
                // Add items that need to be installed after
                for (int i = 0; i < launcherTitles.length; i++) {
                    String status = LauncherThemeApplier.getInstallStatus(getActivity(), launcherPackages[i]);
                    if (!status.equals(getString(R.string.installed))) {
                        LauncherItem eachItem = new LauncherItem(launcherTitles[i], cards.getResourceId(i, -1), banners.getResourceId(i, -1), false);
                        items.add(eachItem);
                    }
                }
                // setItems receives the same list instance it already holds, now refilled.
                adapter.setItems(items);
                cards.recycle();
                banners.recycle();
                return true;

            case R.id.menu_sort_by_name:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                items.clear();

                final String[] titlesRaw = getResources().getStringArray(R.array.launcher_titles);
                final String[] packagesRaw = getResources().getStringArray(R.array.launcher_packages);
                final TypedArray cardIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);
                final TypedArray launcherIcons = getResources().obtainTypedArray(R.array.launcher_icons);

                // A single pass records install state without grouping; the order comes only from
                // the sort below.
                for (int i = 0; i < titlesRaw.length; i++) {
                    String status = LauncherThemeApplier.getInstallStatus(getActivity(), packagesRaw[i]);
                    if (status.equals(getString(R.string.installed))) {
                        LauncherItem item2 = new LauncherItem(titlesRaw[i], cardIcons.getResourceId(i, -1), launcherIcons.getResourceId(i, -1), true);
                        items.add(item2);
                    } else {
                        LauncherItem item2 = new LauncherItem(titlesRaw[i], cardIcons.getResourceId(i, -1), launcherIcons.getResourceId(i, -1), false);
                        items.add(item2);
                    }
                }
                // Sort whole items so that each title keeps its own package, icons and state
                Collections.sort(items, new Comparator<LauncherItem>() {
                    @Override
                    public int compare(LauncherItem first, LauncherItem second) {
                        // String.compareTo is case-sensitive by character code, so "Zeta" sorts
                        // before "alpha". Collections.sort is stable, so equal names keep array
                        // order.
                        return first.name.compareTo(second.name);
                    }
                });
                adapter.setItems(items);
                // These TypedArrays are recycled only after every item has taken its resource ids.
                cardIcons.recycle();
                launcherIcons.recycle();
                return true;
        }
        // Items other than the two sort entries fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sent on every onStart, so returning to this list counts as another open.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("launcher").build());
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
