/*
 * Lets the presenter tell the pager screen that its post list changed.
 */
package co.velnedex.page.V3.Home.posts;

import co.velnedex.page.V3.base.MvpView;

public interface MFPostsPagerView extends MvpView {
    void refreshAdapter();
}
