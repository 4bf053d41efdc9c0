/*
 * Callbacks the presenter uses to drive progress, list refresh and network errors.
 */
package co.velnedex.page.V3.Home.settings;

import co.velnedex.page.V3.base.MvpView;

public interface SelectIntrestsView extends MvpView {

    void showProgress(boolean isShow);

    void refreshAdapter();

    void showNetworkError();
}
