/*
 * Builds the settings screen from an XML preference resource and wires each entry to an action.
 * The cache and directory entries show their current size, formatted by formatSize, and refresh
 * that size after clearing. Other entries open the FAQ screen in the settings activity or show
 * dialogs, each given whether the resolved theme mode is nonzero. A theme type integer resource
 * both picks the background color and decides whether the theme entry is shown.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.SettingsActivity;
import theme.drumdestroyer.emperial.launcher.ThemeApp;
import theme.drumdestroyer.emperial.launcher.dialog.AppThemeDialog;
import theme.drumdestroyer.emperial.launcher.dialog.ChangelogDialog;
import theme.drumdestroyer.emperial.launcher.dialog.LicensesDialog;
import theme.drumdestroyer.emperial.launcher.dialog.RemoveAppDialog;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class SettingsFragment extends PreferenceFragment {
    /**
     * Formats a byte count in decimal, 1000-based units. Below 1000 the raw count is shown, e.g.
     * 999 gives "999 B", and negative values take this branch too. Otherwise the exponent is the
     * whole part of the base-1000 logarithm: 1500 gives 1.058, so exponent 1, 1500/1000 = 1.5 and
     * "1.5 kB"; 2,500,000 gives exponent 2 and "2.5 MB". The unit letter is at index exponent-1,
     * and String.format uses the default locale's decimal separator.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1000L) {
            return bytes + " B";
        }
        int exponent = (int)(Math.log(bytes) / Math.log(1000.0));
        return String.format("%.1f %sB", bytes / Math.pow(1000.0, exponent), "kMGTPE".charAt(exponent - 1));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("settings").build());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Theme type 0 picks the light background and 1 the dark one; any other value leaves the
        // default background.
        if (this.getResources().getInteger(R.integer.themetype) == 0) {
            view.setBackgroundColor(this.getResources().getColor(R.color.back_material_light));
        }
        if (this.getResources().getInteger(R.integer.themetype) == 1) {
            view.setBackgroundColor(this.getResources().getColor(R.color.back_material_dark));
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.preferences);
        PreferenceCategory preferenceCategory = (PreferenceCategory)this.findPreference("category_second");
        final Preference cachePreference = this.findPreference(this.getString(R.string.pref_cache));
        final Preference directoryPreference = this.findPreference(this.getString(R.string.pref_directory));
        Preference versionPreference = this.findPreference(this.getString(R.string.pref_version));
        Preference removeAppPreference = this.findPreference(this.getString(R.string.pref_remove));
        Preference changelogPreference = this.findPreference(this.getString(R.string.pref_changelog));
        Preference themePreference = this.findPreference(this.getString(R.string.pref_theme));
        Preference faqPreference = this.findPreference(this.getString(R.string.pref_faq));
        Preference aboutPreference = this.findPreference(this.getString(R.string.pref_about));
        // Stays null if the package lookup fails, and that null is then passed to setSummary.
        String versionName = null;
        // For theme types 0 and 1 the theme entry is removed from the second category, so it stays
        // only for other values.
        if (this.getResources().getInteger(R.integer.themetype) == 0 || this.getResources().getInteger(R.integer.themetype) == 1) {
            preferenceCategory.removePreference(themePreference);
        }
        // Looks up this app's own package with no flags; a NameNotFoundException is printed and
        // reported to Crashlytics, and the screen still loads.
        PackageManager packageManager = this.getActivity().getPackageManager();
        if (packageManager != null) {
            try {
                versionName = packageManager.getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
                Crashlytics.getInstance().core.logException(nameNotFoundException);
            }
        }
        versionPreference.setSummary(versionName);
        // The sizes are read once here; later only the matching clear action refreshes each one.
        long cacheSize = ThemeApp.getCacheSize();
        long directorySize = ThemeApp.getDirectorySize();
        cachePreference.setSummary("Clear locally cached image content. Currently: " + SettingsFragment.formatSize(cacheSize));
        directoryPreference.setSummary("Clear local app directory content. Currently: " + SettingsFragment.formatSize(directorySize));
        cachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // Compares against the captured entry, so the listener acts only for the entry it
                // was set on.
                if (preference.equals(cachePreference)) {
                    ThemeApp.clearCache(SettingsFragment.this.getActivity());
                    Snackbar.make(SettingsFragment.this.getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    // The size is read again after clearing, so the summary shows the new figure.
                    cachePreference.setSummary("Clear locally cached image content. Currently: " + SettingsFragment.formatSize(ThemeApp.getCacheSize()));
                }
                // Returning false leaves the click unconsumed, so the framework's default handling
                // still runs; the other listeners do the same.
                return false;
            }
        });
        directoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                if (preference.equals(directoryPreference)) {
                    ThemeApp.clearDirectory();
                    Snackbar.make(SettingsFragment.this.getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    directoryPreference.setSummary("Clear local app directory content. Currently: " + SettingsFragment.formatSize(ThemeApp.getDirectorySize()));
                }
                return false;
            }
        });
        faqPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // Assumes the host is SettingsActivity; any other host would throw
                // ClassCastException.
                SettingsActivity settingsActivity = (SettingsActivity)SettingsFragment.this.getActivity();
                FaqFragment fragment = new FaqFragment();
                String title = SettingsFragment.this.getString(R.string.drawer_faq);
                FragmentTransaction fragmentTransaction = settingsActivity.getFragmentManager().beginTransaction();
                // Added over content_frame rather than replacing it, and kept on the back stack
                // under "faq", so Back removes it.
                fragmentTransaction.add(R.id.content_frame, fragment, "faq");
                fragmentTransaction.addToBackStack("faq");
                // A failed commit, such as one made after state was saved, is reported to
                // Crashlytics, and the title is changed either way.
                try {
                    fragmentTransaction.commit();
                }
                catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
                settingsActivity.toolbar.setTitle(title);
                return false;
            }
        });
        themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // Each dialog gets whether the resolved theme mode is nonzero and is shown under
                // its own tag.
                AppThemeDialog.newInstance(ThemeModePrefs.resolveThemeMode(SettingsFragment.this.getActivity()) != 0).show(SettingsFragment.this.getFragmentManager(), "app_theme");
                return false;
            }
        });
        changelogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                ChangelogDialog.newInstance(ThemeModePrefs.resolveThemeMode(SettingsFragment.this.getActivity()) != 0).show(SettingsFragment.this.getFragmentManager(), "changelog");
                return false;
            }
        });
        removeAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                RemoveAppDialog.newInstance(ThemeModePrefs.resolveThemeMode(SettingsFragment.this.getActivity()) != 0).show(SettingsFragment.this.getFragmentManager(), "remove_dialog");
                return false;
            }
        });
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                LicensesDialog.newInstance(ThemeModePrefs.resolveThemeMode(SettingsFragment.this.getActivity()) != 0).show(SettingsFragment.this.getFragmentManager(), "about_dialog");
                return false;
            }
        });
    }

}
