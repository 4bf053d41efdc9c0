/*
 * Lets MediaPagerPresenter tell the pager screen its media list changed.
 */
package co.velnedex.page.V3.Home.media;

import co.velnedex.page.V3.base.MvpView;

public interface MediaPagerView extends MvpView {
    void refreshAdapter();
}
