/*
 * Shows a three-page ViewPager in which every page is a new SetInterestFragment created with true,
 * and binds a page indicator to that pager. The fragment-interaction, login and logout callbacks
 * required by the delegate and the base activity are empty, so this screen does nothing in
 * response to them.
 */
package co.velnedex.page.V3.splash;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.get_start.SetInterestFragment;
import co.velnedex.page.V3.adapter.VelnedexBaseViewPagerAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.databinding.ActivityGetStartedBinding;

public class GetStartedActivity extends FPBaseActivity implements SetInterestFragment.OnSetInterestDelegate {

    ActivityGetStartedBinding binding;

    /**
     * Builds an explicit intent for starting this screen from any context.
     */
    public static Intent getStartIntent(Context context){
        return new Intent(context, GetStartedActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(GetStartedActivity.this, R.layout.activity_get_started);

        // The final argument 3 sets the page count. getFragmentAt ignores its index, so all three
        // pages are the same kind of fragment.
        binding.viewPager.setAdapter(new VelnedexBaseViewPagerAdapter(getSupportFragmentManager(), new VelnedexBaseViewPagerAdapter.Delegate() {
            @Override
            public CharSequence getFragmentTitle(int i) {
                // Every page gets the same fixed title string.
                return "nkjl";
            }

            @Override
            public Fragment getFragmentAt(int i) {
                return SetInterestFragment.newInstance(true);
            }
        }, 3));

        // This is called after setAdapter, so the pager already has its pages when the indicator
        // attaches.
        binding.indicator.setViewPager(binding.viewPager);

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onFBUserLoggedIn(String access_token) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }
}
