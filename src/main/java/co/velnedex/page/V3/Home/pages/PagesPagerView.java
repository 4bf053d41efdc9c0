/*
 * Callback through which a page share url reaches the pager activity.
 */
package co.velnedex.page.V3.Home.pages;

import co.velnedex.page.V3.base.MvpView;

public interface PagesPagerView extends MvpView {

    void onTinyUrlForPageCreated(String url);
}
