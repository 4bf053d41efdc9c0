package co.velnedex.page.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, where page i is the i-th fragment in the list.
 */
public class FragmentPagerAdapterBookmarks extends FragmentPagerAdapter {

    List<Fragment> arrpagPagerModels;

    public FragmentPagerAdapterBookmarks(FragmentManager fm, List<Fragment> arrpagPagerModels) {
        super(fm);
        this.arrpagPagerModels = arrpagPagerModels;
    }

    @Override
    public Fragment getItem(int i) {
        return arrpagPagerModels.get(i);
    }

    @Override
    public int getCount() {
        return arrpagPagerModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is empty.
        return "";
    }
}
