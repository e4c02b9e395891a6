/*
 * Shows the icons of one category in a grid and handles taps on them. newInstance stores the
 * category title in the arguments, and onCreate matches it, ignoring case, against the shared
 * IconRepository.categories list to pick the icon list. onViewCreated copies that list into an
 * IconAdapter, which reports taps back through onPositionSelected. A tap either hands the icon to
 * IconApplier when IconSelectionState.pickRequested is set, clearing that flag first, or looks the
 * icon up in IconDatabase and opens an IconDialog with its title.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.app.Fragment;
import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.core.icon.IconApplier;
import theme.drumdestroyer.emperial.launcher.core.icon.IconCategory;
import theme.drumdestroyer.emperial.launcher.core.icon.IconDatabase;
import theme.drumdestroyer.emperial.launcher.core.icon.IconItem;
import theme.drumdestroyer.emperial.launcher.core.icon.IconRepository;
import theme.drumdestroyer.emperial.launcher.core.icon.IconSelectionState;
import theme.drumdestroyer.emperial.launcher.dialog.IconDialog;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.PositionListener;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class IconCategoryFragment extends Fragment implements PositionListener {
    /**
     * Icon list of the matched category. It stays null when no title matches. onPositionSelected
     * indexes it with adapter positions, which line up because the adapter holds a copy of this
     * same list in the same order.
     */
    private ArrayList<IconItem> icons;
    GridLayoutManager layoutManager;
    IconAdapter adapter;
    String categoryTitle;
    RecyclerView recyclerView;

    /**
     * Retrieves new instance of the fragment
     *
     * @param categoryTitle name of the category to show
     */
    public static IconCategoryFragment newInstance(final String categoryTitle) {
        final IconCategoryFragment fragment = new IconCategoryFragment();
        final Bundle args = new Bundle();
        // The key "cat_title" is read back in onCreate, so both must change together.
        args.putString("cat_title", categoryTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<IconCategory> categories = IconRepository.categories;
        final int categoryCount = categories.size();

        categoryTitle = getArguments().getString("cat_title");

        // There is no break, so when several titles match ignoring case the last one wins; with
        // "Apps" then "apps", icons ends up as the second list.
        for (int i = 0; i < categoryCount; i++) {
            if (categories.get(i).title.equalsIgnoreCase(categoryTitle)) {
                icons = categories.get(i).icons;
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The column count is an integer resource, so it can differ by configuration.
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new IconAdapter(getActivity());
        // Taps in the grid come back to onPositionSelected with the adapter position.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // Clearing before addAll keeps the adapter from holding the icons twice. addAll needs
        // icons to be non-null, so onCreate must have found a matching category.
        adapter.icons.clear();
        adapter.icons.addAll(icons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPositionSelected(int position) {
        IconItem item = icons.get(position);
        int iconResId = item.iconResId;
        // A pending pick applies the icon directly and skips the dialog; the flag is reset first,
        // so only one tap is consumed per request.
        if (IconSelectionState.pickRequested) {
            IconSelectionState.pickRequested = false;
            IconApplier.apply(getActivity(), iconResId);
        } else {
            // The new instance is not kept; the lookup goes through the static queryIcon.
            new IconDatabase(getActivity());
            Cursor cursor = IconDatabase.queryIcon(iconResId);
            try {
                // Reading a column can throw, for example if the cursor is not on a row. The catch
                // then shows a Snackbar instead of the dialog, and finally still closes the
                // cursor.
                String iconTitle = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "View Icon").setLabel(iconTitle).build());
                // Any theme mode other than 0 is passed as true.
                IconDialog iconDialog = IconDialog.newInstance(ThemeModePrefs.resolveThemeMode(getActivity()) != 0, iconTitle, iconResId);
                iconDialog.show(getFragmentManager(), "icon_dialog");
            } catch (Exception e) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG).show();
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
