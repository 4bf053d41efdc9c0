package co.velnedex.page.models;

import android.support.v4.app.Fragment;

import co.velnedex.page.facebook.FbPage;

/**
 * One page of the old home pager: the fragment shown and the Facebook page of its tab.
 */
public class PagerModel {

	private Fragment fragment;
	private FbPage fbPage;

	public PagerModel(Fragment fragment, FbPage fbPage) {
		this.fragment = fragment;
		this.fbPage = fbPage;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
