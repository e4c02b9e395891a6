/*
 * Reads the launcher's name and installed flag from the starting intent and shows a one-card list.
 * The card explains either how to apply the pack or where to get the launcher. A tap comes back
 * through onPositionSelected. An installed launcher has the theme applied through
 * LauncherThemeApplier. Otherwise the store page opens for the package found by matching the name
 * against two parallel string arrays.
 */
package theme.drumdestroyer.emperial.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.Arrays;

import theme.drumdestroyer.emperial.launcher.fragment.adapters.ApplyAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.ApplyItem;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.PositionListener;
import theme.drumdestroyer.emperial.launcher.util.LauncherThemeApplier;

/**
 * One launcher's page: apply the icon pack to it when it is installed, else get it from the store.
 */
public final class ApplyActivity extends AppCompatActivity implements PositionListener {
    String name;
    boolean installed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        name = getIntent().getStringExtra("extra_name");
        // A missing extra reads as false, so the page then offers the store link.
        installed = getIntent().getBooleanExtra("extra_installed", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(name);

        ApplyAdapter adapter = new ApplyAdapter(this);
        if (installed) {
            adapter.items.add(new ApplyItem(getString(R.string.apply_title), getString(R.string.apply_content, name)));
        } else {
            adapter.items.add(new ApplyItem(getString(R.string.get_title, name), getString(R.string.get_content, name)));
        }
        // The adapter calls back here on a tap; the list holds a single item, so the position is
        // never read.
        adapter.listener = this;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPositionSelected(int position) {
        if (installed) {
            LauncherThemeApplier.applyTheme(this, name);
            return;
        }
        // The launcher's package stands at its name's index in the launcher arrays
        int index = Arrays.asList(getResources().getStringArray(R.array.launcher_titles)).indexOf(name);
        // launcher_titles and launcher_packages must list the launchers in the same order, and
        // name must be one of the titles. An unmatched name gives index -1, and this array access
        // then throws.
        String packageName = getResources().getStringArray(R.array.launcher_packages)[index];
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // When no app handles market: links, a short snackbar is shown in place of the store
            // page.
            Snackbar.make(findViewById(android.R.id.content), R.string.playstore, Snackbar.LENGTH_SHORT).show();
        }
    }
}
