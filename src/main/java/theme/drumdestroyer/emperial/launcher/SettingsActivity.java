/*
 * Sets up the toolbar and adds SettingsFragment only on first creation, because a recreated
 * activity has its fragment restored. Back pops one back-stack entry first and resets the title
 * that the screen above had changed.
 */
package theme.drumdestroyer.emperial.launcher;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import theme.drumdestroyer.emperial.launcher.fragment.SettingsFragment;

/**
 * Holds SettingsFragment; the FAQ is added over it and Back closes the FAQ first.
 */
public final class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.drawer_settings);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            // The title is set again here because popping the entry does not restore it.
            toolbar.setTitle(R.string.drawer_settings);
        } else {
            super.onBackPressed();
        }
    }
}
