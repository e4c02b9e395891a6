/*
 * Shows a loading screen and drives a circular progress spinner that lives in the activity's
 * layout rather than in this fragment's view. The spinner is shown when the view is created and
 * hidden when it is destroyed, and an analytics event is sent on each start.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;

public final class LoadingFragment extends Fragment {
    CircularProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_loading, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Looked up through the activity, so the spinner must already exist in the activity's
        // layout when this view is created.
        this.progressBar = (CircularProgressBar)this.getActivity().findViewById(R.id.loading_progressSpinner);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "open").setLabel("loading").build());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The spinner stays laid out but is hidden.
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
