/*
 * Offers a retry screen for when the wallpaper list is not available. A tap opens the wallpaper
 * screen with the first cached item's data if the static wallpaper cache is already filled.
 * Otherwise it starts a wallpaper load, waits five seconds on the handler and checks the cache
 * again. If the cache is still empty, a fresh retry screen takes its place, or, if this fragment
 * is no longer added, the button and message come back. The spinner it toggles belongs to the
 * activity and is shared with other screens.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.ThemeApp;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;

public final class RetryFragment extends Fragment implements View.OnClickListener {
    TextView messageView;
    ProgressBar progressBar;
    Button retryButton;
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed check runs
     * there, and onDestroyView drops anything still queued.
     */
    Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_wallpaper_retry, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((MainActivity)this.getActivity()).toolbar.setTitle(this.getString(R.string.retry));
        Bundle arguments = this.getArguments();
        this.messageView = (TextView)view.findViewById(R.id.text_retry);
        this.retryButton = (Button)view.findViewById(R.id.button_retry);
        // Taken from the activity rather than from this view, so its visibility outlives this
        // fragment.
        this.progressBar = (ProgressBar)this.getActivity().findViewById(R.id.base_progressSpinner);
        this.retryButton.setOnClickListener(this);
        if (arguments != null && arguments.get("") != null) {
            this.messageView.setText(arguments.getString(""));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("retry").build());
    }

    @Override
    public final void onClick(View view) {
        // The spinner shows while the button and message hide.
        this.progressBar.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.INVISIBLE);
        this.messageView.setVisibility(View.INVISIBLE);
        // A non-null cache is treated as loaded and its first element is read; an empty list would
        // throw IndexOutOfBoundsException.
        if (WallpaperCache.items != null) {
            this.progressBar.setVisibility(View.GONE);
            Fragment fragment = new WallpaperFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
            fragment.setArguments(bundle);
            ((MainActivity)this.getActivity()).showFragment(fragment, "wallpaper", this.getString(R.string.drawer_wallpaper));
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            // The load is started but not awaited; its result is seen only through the cache after
            // the delay.
            ThemeApp.loadWallpapers();
            // Check again once the wallpapers have had time to load
            Runnable task = new Runnable(){
                @Override
                public final void run() {
                    Fragment fragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    // The wallpapers are still not loaded after five seconds.
                    if (WallpaperCache.items == null) {
                        // While attached, a new RetryFragment replaces this one, which brings the
                        // button and message back in their initial state.
                        if (RetryFragment.this.isAdded()) {
                            ((MainActivity)RetryFragment.this.getActivity()).showFragment(new RetryFragment(), "retry", RetryFragment.this.getString(R.string.retry));
                            return;
                        }
                        // When not attached, only the views are reset so the user can try again.
                        RetryFragment.this.progressBar.setVisibility(View.INVISIBLE);
                        RetryFragment.this.retryButton.setVisibility(View.VISIBLE);
                        RetryFragment.this.messageView.setVisibility(View.VISIBLE);
                        return;
                    }
                    bundle.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
                    fragment.setArguments(bundle);
                    ((MainActivity)RetryFragment.this.getActivity()).showFragment(fragment, "wallpaper", RetryFragment.this.getString(R.string.drawer_wallpaper));
                    RetryFragment.this.progressBar.setVisibility(View.GONE);
                }
            };
            // The cache is checked once after 5000 ms, with no further polling.
            this.handler.postDelayed(task, 5000L);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A check still pending would run for a screen already left
        this.handler.removeCallbacksAndMessages(null);
        // Hides the shared spinner when this view goes away.
        this.progressBar.setVisibility(View.GONE);
    }

}
