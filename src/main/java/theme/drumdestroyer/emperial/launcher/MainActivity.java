package theme.drumdestroyer.emperial.launcher;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.app.SearchManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import theme.drumdestroyer.emperial.launcher.core.icon.IconDatabase;
import theme.drumdestroyer.emperial.launcher.core.icon.IconSelectionState;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;
import theme.drumdestroyer.emperial.launcher.dialog.ChangelogDialog;
import theme.drumdestroyer.emperial.launcher.dialog.IconDialog;
import theme.drumdestroyer.emperial.launcher.fragment.ContactFragment;
import theme.drumdestroyer.emperial.launcher.fragment.HomeFragment;
import theme.drumdestroyer.emperial.launcher.fragment.IconRequestFragment;
import theme.drumdestroyer.emperial.launcher.fragment.IconsFragment;
import theme.drumdestroyer.emperial.launcher.fragment.LauncherListFragment;
import theme.drumdestroyer.emperial.launcher.fragment.LoadingFragment;
import theme.drumdestroyer.emperial.launcher.fragment.RetryFragment;
import theme.drumdestroyer.emperial.launcher.fragment.WallpaperFragment;
import theme.drumdestroyer.emperial.launcher.util.AppVersionHelper;
import theme.drumdestroyer.emperial.launcher.util.PreferenceStore;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

/**
 * The app's main screen: a toolbar, the navigation drawer and a content frame that shows one
 * screen at a time. Drawer items are identified as 100 home, 200 launchers, 300 wallpapers, 400
 * icons, 500 icon request, 600 contact and 700 settings.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * The action launchers send to icon packs to have one icon picked.
     */
    public static final String ACTION_PICK_ICON = "org.adw.launcher.icons.ACTION_PICK_ICON";

    public static MainActivity instance;
    public Toolbar toolbar;
    public Drawer drawer;
    public int selectedItemId;
    public TabLayout tabLayout;
    public LinearLayout tabContainer;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        fab = (FloatingActionButton) findViewById(R.id.fab_contact);

        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.drawer_home).withIdentifier(100),
                        new PrimaryDrawerItem().withName(R.string.drawer_launcher).withIdentifier(200),
                        new PrimaryDrawerItem().withName(R.string.drawer_wallpaper).withIdentifier(300),
                        new PrimaryDrawerItem().withName(R.string.drawer_icons).withIdentifier(400),
                        new PrimaryDrawerItem().withName(R.string.drawer_request).withIdentifier(500),
                        new PrimaryDrawerItem().withName(R.string.drawer_social).withIdentifier(600),
                        new PrimaryDrawerItem().withName(R.string.drawer_settings).withIdentifier(700).withSelectable(false))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        selectItem((int) drawerItem.getIdentifier());
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // A launcher asking for one icon gets the icon screen, where a tap returns the icon; any
        // other start clears a request left by an earlier one
        IconSelectionState.pickRequested = ACTION_PICK_ICON.equals(getIntent().getAction());
        if (savedInstanceState == null) {
            if (IconSelectionState.pickRequested) {
                drawer.setSelection(400, true);
            } else {
                drawer.setSelection(100, true);
            }
        } else {
            selectedItemId = savedInstanceState.getInt("selected_item");
        }

        // The theme dialog sets the bypass before it recreates this activity, so that a theme
        // change does not count as a start
        boolean bypass = PreferenceStore.getChangeThemeBypass(this);
        PreferenceStore.setChangeThemeBypass(this, false);
        if (!bypass && AppVersionHelper.updateStoredVersion(this)) {
            ChangelogDialog.newInstance(ThemeModePrefs.resolveThemeMode(this) != 0).show(getFragmentManager(), "changelog");
        }
        // A recreated activity has its icon dialog restored already
        if (savedInstanceState == null) {
            showSearchedIcon(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSearchedIcon(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(drawer.saveInstanceState(outState));
        outState.putInt("selected_item", selectedItemId);
    }

    /**
     * A chosen search suggestion carries the icon's resource id as its data.
     */
    private void showSearchedIcon(Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getDataString() == null) {
            return;
        }
        int resId = Integer.parseInt(intent.getDataString());
        new IconDatabase(this);
        Cursor cursor = IconDatabase.queryIcon(resId);
        if (cursor.getCount() > 0) {
            String name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            IconDialog.newInstance(ThemeModePrefs.resolveThemeMode(this) != 0, name, resId).show(getFragmentManager(), "icon_dialog");
        }
        cursor.close();
    }

    private void selectItem(int id) {
        if (id == 700) {
            startActivity(new Intent(this, SettingsActivity.class));
            return;
        }
        selectedItemId = id;
        switch (id) {
            case 100:
                showFragment(new HomeFragment(), "home", getString(R.string.drawer_home));
                break;
            case 200:
                showFragment(new LauncherListFragment(), "launcher", getString(R.string.drawer_launcher));
                break;
            case 300:
                showWallpapers();
                break;
            case 400:
                showFragment(new IconsFragment(), "icons", getString(R.string.drawer_icons));
                break;
            case 500:
                showFragment(new IconRequestFragment(), "request", getString(R.string.drawer_request));
                break;
            case 600:
                showFragment(new ContactFragment(), "contact", getString(R.string.drawer_social));
                break;
        }
    }

    /**
     * The first category's wallpapers once the list is loaded, the loading screen while it is
     * fetched, else the retry screen.
     */
    private void showWallpapers() {
        if (WallpaperCache.items != null) {
            Fragment fragment = new WallpaperFragment();
            Bundle args = new Bundle();
            args.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
            fragment.setArguments(args);
            showFragment(fragment, "wallpaper", getString(R.string.drawer_wallpaper));
        } else if (WallpaperCache.loading) {
            showFragment(new LoadingFragment(), "loading", getString(R.string.drawer_wallpaper));
        } else {
            showFragment(new RetryFragment(), "retry", getString(R.string.retry));
        }
    }

    /**
     * Called when a wallpaper fetch ends: the loading screen moves on.
     */
    static void onWallpapersLoaded() {
        if (instance != null && instance.getFragmentManager().findFragmentByTag("loading") != null) {
            instance.showWallpapers();
        }
    }

    /**
     * Shows the fragment in the content frame under the tag and sets the title. The icon tabs and
     * the contact button belong to their own screens, which show them again. The button is left
     * GONE, since hide() leaves a button that scrolling left INVISIBLE as it is, still taking
     * nested scrolls.
     */
    public void showFragment(Fragment fragment, String tag, String title) {
        tabLayout.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
        toolbar.setTitle(title);
    }
}
