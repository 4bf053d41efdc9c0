package co.velnedex.page.V3.Home;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.V3.data.entity.PageEntity;

/**
 * Screen contract for My Velnedex; the presenter calls these on the main thread.
 */
public interface MyVelnedexView extends MvpView {
    void setHeaderData(PageEntity page);
    void refreshAdapter();
}
