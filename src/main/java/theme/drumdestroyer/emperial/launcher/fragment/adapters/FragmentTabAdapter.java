/*
 * Serves a fixed list of fragments and their tab titles to a ViewPager through the support v13
 * FragmentPagerAdapter. The titles list is read by the same index as the fragments, so it needs an
 * entry for each fragment.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

public final class FragmentTabAdapter extends android.support.v13.app.FragmentPagerAdapter {

    List<String> titles;
    FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public final Fragment getItem(int position) {
        // A null or empty list gives null here and a count of 0 below.
        if (this.fragments != null && this.fragments.size() > 0)
            return this.fragments.get(position);
        else
            return null;
    }

    @Override
    public final int getCount() {
        if (this.fragments != null && this.fragments.size() > 0)
            return this.fragments.size();
        else
            return 0;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

}
