/*
 * Supplies a ViewPager with a fixed list of fragments, where page i is the list's i-th entry and
 * the page count is the list size. Every page title is empty, so an attached tab strip shows no
 * text.
 */
package co.velnedex.page.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerAdapterBookmarks extends FragmentPagerAdapter {

    List<Fragment> arrFragments;

    public FragmentPagerAdapterBookmarks(FragmentManager fm, List<Fragment> arrFragments) {
        super(fm);
        this.arrFragments = arrFragments;
    }

    @Override
    public Fragment getItem(int i) {
        return arrFragments.get(i);
    }

    @Override
    public int getCount() {
        return arrFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
