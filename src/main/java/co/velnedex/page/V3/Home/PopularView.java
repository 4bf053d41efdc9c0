/*
 * Lets PopularPresenter tell its view to redraw after the popular list changes.
 */
package co.velnedex.page.V3.Home;

import co.velnedex.page.V3.base.MvpView;

public interface PopularView extends MvpView {
	void refreshAdapter();
}
