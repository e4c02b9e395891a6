/*
 * Shows a grid of launcher cards built from parallel resource arrays of titles and packages, with
 * launchers reported as installed placed first. The shared items list is rebuilt from those
 * resources each time the view is created and each time a sort option is chosen, then handed to
 * the adapter. The adapter reports taps back through onItemSelected. A tap on an installed
 * launcher applies the theme to it directly, and a tap on any other opens the apply screen. A sort
 * submenu is added to the toolbar once per menu and switches between name order and
 * installed-first order.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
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
import theme.drumdestroyer.emperial.launcher.fragment.adapters.AltItemListener;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.AltLauncherAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.AltLauncherItem;
import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;

public final class AltLauncherListFragment extends Fragment implements AltItemListener {
    /**
     * Created anew in onViewCreated, and the sort handlers call it, so they rely on the view
     * having been created first.
     */
    AltLauncherAdapter adapter;
    RecyclerView recyclerView;
    /**
     * One list is reused across every rebuild: it is cleared and refilled in place, then passed to
     * the adapter again.
     */
    final ArrayList<AltLauncherItem> items = new ArrayList<>();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the framework never calls onPrepareOptionsMenu or onOptionsItemSelected
        // here, so the sort menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_launcher_list, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        ((MainActivity)this.getActivity()).toolbar.setTitle(this.getString(R.string.drawer_launcher));
        // Titles and packages are read by the same index, so the two arrays must have the same
        // length and order; a shorter packages array throws ArrayIndexOutOfBoundsException.
        String[] titles = this.getResources().getStringArray(R.array.launcher_titles);
        String[] packages = this.getResources().getStringArray(R.array.launcher_packages);
        TypedArray typedArray = this.getResources().obtainTypedArray(R.array.launcher_card_icons);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.getResources().getInteger(R.integer.column_count_card_launcher)));
        // Installed launchers are listed first, the others after them, in a list that a view made
        // again starts anew
        this.items.clear();
        // A launcher counts as installed only when its status string exactly equals the installed
        // string resource. Two passes with the same test negated keep array order within each
        // group, e.g. titles A, B, C with only C installed give C, A, B.
        int i = 0;
        while (i < titles.length) {
            if (LauncherThemeApplier.getInstallStatus(this.getActivity(), packages[i]).equals(this.getString(R.string.installed))) {
                this.items.add(new AltLauncherItem(titles[i], packages[i], true));
            }
            ++i;
        }
        i = 0;
        while (i < titles.length) {
            if (!LauncherThemeApplier.getInstallStatus(this.getActivity(), packages[i]).equals(this.getString(R.string.installed))) {
                this.items.add(new AltLauncherItem(titles[i], packages[i], false));
            }
            ++i;
        }
        this.adapter = new AltLauncherAdapter(this.getActivity());
        this.adapter.setItems(this.items);
        // Set before the adapter is attached, so card taps report to this fragment.
        this.adapter.itemListener = this;
        this.recyclerView.setAdapter(this.adapter);
        typedArray.recycle();
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sent on every start, so each return to this screen is counted again.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("launcher_alt").build());
    }

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Only the exit gets a custom slide-left animation; returning null on enter leaves the
        // entering transition at its default.
        return enter ? null : AnimatorInflater.loadAnimator(this.getActivity(), R.animator.fragment_slide_left_exit);
    }

    @Override
    public final void onItemSelected(AltLauncherItem launcherItem) {
        String name = launcherItem.name;
        // The tap is logged before branching, so both paths are counted.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "View Launcher").setLabel(name).build());
        if (!launcherItem.installed) {
            // A launcher that is not installed goes to ApplyActivity with its name and a false
            // installed flag, and the method returns without applying anything.
            Intent intent = new Intent(this.getActivity(), ApplyActivity.class);
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_installed", launcherItem.installed);
            this.getActivity().startActivity(intent);
            return;
        }
        // An installed launcher is applied right here, using the item's name.
        LauncherThemeApplier.applyTheme(this.getActivity(), launcherItem.name);
    }
    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        // Built once for each menu, so a menu prepared again keeps its items and check
        if (menu.findItem(R.id.launcher_sort) != null) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.apply_sort_menu, menu);
        // Keeps the sort button in the toolbar.
        menu.findItem(R.id.launcher_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final SubMenu subMenu = menu.findItem(R.id.launcher_sort).getSubMenu();
        // An exclusive checkable group lets only one sort option be checked at a time; the first
        // option is checked when the menu is built.
        subMenu.setGroupCheckable(R.id.group, true, true);
        subMenu.getItem(0).setChecked(true);
    }
    
    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Unknown ids fall through to the superclass, so other menu items keep their own handling.
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_sort_by_name: {
                // Flips the tapped option's check state.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                }
                else {
                    menuItem.setChecked(true);
                }
                // The list is rebuilt from resources rather than by reordering the current one, so
                // it reflects install status at the moment of the tap.
                this.items.clear();
                final String[] titles = this.getResources().getStringArray(R.array.launcher_titles);
                final String[] packages = this.getResources().getStringArray(R.array.launcher_packages);
                final TypedArray icons = this.getResources().obtainTypedArray(R.array.launcher_card_icons);
                for (int i = 0; i < titles.length; ++i) {
                    if (LauncherThemeApplier.getInstallStatus(this.getActivity(), packages[i]).equals(this.getString(R.string.installed))) {
                        final AltLauncherItem item = new AltLauncherItem(titles[i], packages[i], true);
                        this.items.add(item);
                    }
                    else {
                        final AltLauncherItem item = new AltLauncherItem(titles[i], packages[i], false);
                        this.items.add(item);
                    }
                }
                // Sort whole items so that each title stays with its own package
                Collections.sort(this.items, new Comparator<AltLauncherItem>() {
                    @Override
                    public int compare(AltLauncherItem first, AltLauncherItem second) {
                        // String.compareTo is case-sensitive and compares char codes, so "Nova"
                        // sorts before "apex" because 'N' (78) is less than 'a' (97).
                        return first.name.compareTo(second.name);
                    }
                });
                // Hands the refilled list to the adapter so the grid shows the new order.
                this.adapter.setItems(this.items);
                icons.recycle();
                return true;
            }
            case R.id.menu_sort_by_installed: {
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                }
                else {
                    menuItem.setChecked(true);
                }
                // Uses the same installed-first grouping as onViewCreated, recomputed at the time
                // of the tap.
                this.items.clear();
                final String[] titles = this.getResources().getStringArray(R.array.launcher_titles);
                final String[] packages = this.getResources().getStringArray(R.array.launcher_packages);
                final TypedArray icons = this.getResources().obtainTypedArray(R.array.launcher_card_icons);
                for (int j = 0; j < titles.length; ++j) {
                    if (LauncherThemeApplier.getInstallStatus(this.getActivity(), packages[j]).equals(this.getString(R.string.installed))) {
                        final AltLauncherItem item = new AltLauncherItem(titles[j], packages[j], true);
                        this.items.add(item);
                    }
                }
                for (int k = 0; k < titles.length; ++k) {
                    if (!LauncherThemeApplier.getInstallStatus(this.getActivity(), packages[k]).equals(this.getString(R.string.installed))) {
                        final AltLauncherItem item = new AltLauncherItem(titles[k], packages[k], false);
                        this.items.add(item);
                    }
                }
                this.adapter.setItems(this.items);
                icons.recycle();
                return true;
            }
        }
    }

}
