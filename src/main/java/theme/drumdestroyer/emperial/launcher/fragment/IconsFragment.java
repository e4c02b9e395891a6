/*
 * Hosts the icon browser: a ViewPager with one IconCategoryFragment per category from
 * IconRepository.categories, tabs placed in the activity's shared tabLayout, and a search box in
 * the toolbar. On first creation, scheduleIconLoad polls every 5 seconds until the category list
 * exists. It then builds the pager after 500 ms and swaps the progress spinner for the pager after
 * 1000 ms. On recreation the same pager setup runs at once with no spinner. Both handlers are
 * cleared in onDestroyView, so no queued step runs after the view is gone. The search view is
 * coloured by theme mode, and its listener claims every query.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.ThemeApp;
import theme.drumdestroyer.emperial.launcher.core.icon.IconCategory;
import theme.drumdestroyer.emperial.launcher.core.icon.IconRepository;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.FragmentTabAdapter;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;
import theme.drumdestroyer.emperial.launcher.util.ViewFadeHelper;

public final class IconsFragment extends Fragment {

    ViewPager viewPager;
    FragmentTabAdapter iconPagerAdapter;
    CircularProgressBar progressSpinner;
    SearchView searchView;
    MenuItem searchItem;
    /**
     * Parallel lists: the title at index x labels the fragment at index x in the
     * FragmentTabAdapter.
     */
    List<Fragment> categoryFragments;
    List<String> categoryTitles;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * populateHandler carries the pager setup. fadeHandler carries both the polling retries and
     * the spinner fade, so clearing it also stops polling.
     */
    private Handler populateHandler = new Handler(), fadeHandler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Set title for actionbar
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_icons));
        // Initialize icon view pager
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        progressSpinner = (CircularProgressBar) view.findViewById(R.id.icon_progressSpinner);

        // A non-null state means the fragment is being recreated, and the categories are taken as
        // already loaded. IconRepository.categories must be non-null here, because size() is
        // called on it without polling.
        if (savedInstanceState == null) {
            scheduleIconLoad();
        } else {
            // The spinner is hidden at once because no fade step is scheduled on this path.
            progressSpinner.setVisibility(View.GONE);
            ((MainActivity) getActivity()).tabLayout.setVisibility(View.VISIBLE);
            // Remove’s Tab layout from main activity if it already exists
            if (((MainActivity) getActivity()).tabLayout.getParent() != null)
                ((ViewGroup) ((MainActivity) getActivity()).tabLayout.getParent()).removeView(((MainActivity) getActivity()).tabLayout);
            ((MainActivity) getActivity()).tabContainer.addView(((MainActivity) getActivity()).tabLayout);

            // Builds the same tab and pager setup as the delayed runnable in scheduleIconLoad;
            // changes to one should be mirrored in the other.
            ArrayList<IconCategory> categories = IconRepository.categories;
            int size = categories.size();
            categoryFragments = new ArrayList<>();
            categoryTitles = new ArrayList<>();

            for (int x = 0; x < size; x++) {
                // Inserting at index x equals appending, because the loop fills both lists in
                // order from 0.
                categoryTitles.add(x, categories.get(x).title);
                categoryFragments.add(x, IconCategoryFragment.newInstance(categories.get(x).title));
            }

            viewPager.setAdapter(new FragmentTabAdapter(getFragmentManager(), categoryFragments, categoryTitles));
            ((MainActivity) getActivity()).tabLayout.setupWithViewPager(viewPager);
            // The pager is shown directly, without the fade-in used on first load.
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polls for the category list and, once it exists, queues the pager build and the reveal on
     * the main thread.
     */
    private void scheduleIconLoad() {
        // Each retry posts itself again after 5000 ms, so polling goes on until the list is
        // non-null or onDestroyView clears fadeHandler.
        if (IconRepository.categories == null) {
            // periodically poll until the icon category list is populated
            fadeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleIconLoad();
                }
            }, 5000);

        } else {
            // Both delays run on the same looper, so this 500 ms setup runs before the 1000 ms
            // reveal and the adapter and tabs are in place when the pager fades in.
            populateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).tabLayout.setVisibility(View.VISIBLE);
                    // Remove’s Tab layout from main activity if already exists
                    if (((MainActivity) getActivity()).tabLayout.getParent() != null)
                        ((ViewGroup) ((MainActivity) getActivity()).tabLayout.getParent()).removeView(((MainActivity) getActivity()).tabLayout);
                    ((MainActivity) getActivity()).tabContainer.addView(((MainActivity) getActivity()).tabLayout);

                    // The list is read again when the runnable runs, not when it was posted.
                    ArrayList<IconCategory> categories = IconRepository.categories;
                    int size = categories.size();
                    categoryFragments = new ArrayList<>();
                    categoryTitles = new ArrayList<>();

                    for (int x = 0; x < size; x++) {
                        categoryTitles.add(x, categories.get(x).title);
                        categoryFragments.add(x, IconCategoryFragment.newInstance(categories.get(x).title));
                    }
                    // Only this path stores the adapter in iconPagerAdapter; the restore path in
                    // onViewCreated leaves the field unset.
                    iconPagerAdapter = new FragmentTabAdapter(getFragmentManager(), categoryFragments, categoryTitles);
                    viewPager.setAdapter(iconPagerAdapter);
                    ((MainActivity) getActivity()).tabLayout.setupWithViewPager(viewPager);
                }
            }, 500);

            fadeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms after the list was found, half a second after the pager was
                    // built.
                    ViewFadeHelper.fadeOutAndHide(progressSpinner);
                    // The check skips the fade-in when the pager is already visible.
                    if (viewPager.getVisibility() != View.VISIBLE) {
                        Animation a = AnimationUtils.loadAnimation(
                                ThemeApp.getContext(), android.R.anim.fade_in);
                        viewPager.setVisibility(View.VISIBLE);
                        viewPager.startAnimation(a);
                        viewPager.requestLayout();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Returning null on enter gives no custom animator. Leaving slides the fragment out to the
        // left.
        if (enter) {
            return null;
        } else {
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sent on every onStart, so coming back to this screen counts as another open.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("iconsfrag").build());
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        // Asks the activity to rebuild its options menu and hides the keyboard before pausing.
        // getView() is still attached at this point in the lifecycle.
        getActivity().invalidateOptionsMenu();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        // Loads still pending would run without an activity
        populateHandler.removeCallbacksAndMessages(null);
        fadeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // A tap on the search item returns false, so its action view handles the expand. Any other
        // item re-attaches queryListener before the default handling.
        switch (item.getItemId()) {
            case R.id.search:
                break;
            default:
                searchView.setOnQueryTextListener(queryListener);
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.icon_menu, menu);
        // searchItem and searchView come from the icon_menu just inflated, so they are replaced
        // each time the menu is created.
        searchItem = menu.findItem(R.id.search);
        final SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // sa is found by the app's R.id.search_src_text. textView is found by the platform id
        // looked up by name, and getIdentifier returns 0 when no such id exists.
        SearchView.SearchAutoComplete sa = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        Context context = searchView.getContext();
        int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);

        try {
            // Writes the private TextView field mCursorDrawableRes by reflection. Any failure,
            // such as the field not existing or textView being null, is swallowed and the rest of
            // the menu setup still runs.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int currentTheme = ThemeModePrefs.resolveThemeMode(getActivity());
            // Mode 0 gets dark text and the light drop-down below; other modes get light text and
            // the dark drop-down. Both branches write 0 to the field.
            if (currentTheme == 0) {

                textView.setTextColor(getResources().getColor(R.color.mat_text_dark));
                f.set(sa, 0);
            } else {
                textView.setTextColor(getResources().getColor(R.color.mat_text_light));
                f.set(sa, 0);
            }
        } catch (Exception e) {
            // ignore
        }

        // Links the search box to the searchable configuration of the current activity and picks
        // the suggestion drop-down background by theme mode.
        if (searchView != null) {
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(sm.getSearchableInfo(getActivity().getComponentName()));
            if (sa != null) {
                if (ThemeModePrefs.resolveThemeMode(getActivity()) == 0) {
                    sa.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_light));
                } else {
                    sa.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_dark));
                }
            }
            // Both callbacks return true, marking every change and submit as handled, so
            // SearchView does not run its default submit action.
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }
            };
            // The same listener object is re-attached in onOptionsItemSelected.
            searchView.setOnQueryTextListener(queryListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

}
