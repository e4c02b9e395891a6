/*
 * Shows an FAQ as a preference list loaded from an XML resource, with its background set light or
 * dark from the resolved theme mode.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class FaqFragment extends PreferenceFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Mode 0 picks the light background. Every other value returned falls through to dark.
        if (ThemeModePrefs.resolveThemeMode(getActivity()) == 0) {
            v.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        }
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are added in `onCreate`, before `onCreateView` builds the list that
        // displays them.
        addPreferencesFromResource(R.xml.preferences_faq);
    }
}
