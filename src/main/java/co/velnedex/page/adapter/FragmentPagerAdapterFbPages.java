/*
 * Pages a ViewPager over a list of PagerModel entries, taking each page's fragment from the entry
 * at that index and the page count from the list size. Titles are always the empty string.
 */
package co.velnedex.page.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.velnedex.page.models.PagerModel;

import java.util.List;

public class FragmentPagerAdapterFbPages extends FragmentPagerAdapter {

    List<PagerModel> arrpagPagerModels;
    public FragmentPagerAdapterFbPages(FragmentManager fm, List<PagerModel> arrpagPagerModels) {
        super(fm);
        this.arrpagPagerModels = arrpagPagerModels;
    }

    @Override
    public Fragment getItem(int i) {
        // The fragment comes from the model, so the model decides whether it is built fresh or
        // reused.
        return arrpagPagerModels.get(i).getFragment();
    }

    @Override
    public int getCount() {
        return arrpagPagerModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
