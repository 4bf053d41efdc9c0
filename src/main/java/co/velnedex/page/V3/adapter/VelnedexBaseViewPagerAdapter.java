/*
 * FragmentStatePagerAdapter whose page count is stored here, while page fragments and titles come
 * from the Delegate by position. The count starts at the constructor value, or 0 in the short
 * constructor, and changes only through setCount.
 */
package co.velnedex.page.V3.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class VelnedexBaseViewPagerAdapter extends FragmentStatePagerAdapter {

	private Delegate delegate;
	private int NUM_ITEMS = 0;

	public interface Delegate {

		Fragment getFragmentAt(int index);

		CharSequence getFragmentTitle(int index);
	}

	public VelnedexBaseViewPagerAdapter(FragmentManager fm, @NonNull Delegate delegate, int count) {
		super(fm);
		this.delegate = delegate;
		NUM_ITEMS = count;
	}

	public VelnedexBaseViewPagerAdapter(FragmentManager fm, @NonNull Delegate delegate) {
		this(fm, delegate, 0);
	}

	public void setCount(int n) {
		// Notifies only on a real change, so repeating the same count does not refresh the pager.
		if (n != NUM_ITEMS) {
			NUM_ITEMS = n;
			notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {

		// The pager calls this only when it needs a new fragment, so the delegate should return a
		// new instance for each call.
		return delegate.getFragmentAt(position);
	}

	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return delegate.getFragmentTitle(position);
	}

}
