/*
 * Callback the presenter uses to tell the pager that its post list changed.
 */
package co.velnedex.page.V3.Home.posts;

import co.velnedex.page.V3.base.MvpView;

public interface PostsPagerView extends MvpView {

    void refreshAdapter();

}
