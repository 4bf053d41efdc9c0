/*
 * View operations for one page: showing header data, redrawing the post list, toggling progress.
 */
package co.velnedex.page.V3.Home.pages;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.V3.data.entity.PageEntity;

public interface PageView extends MvpView {

  void setHeaderData(PageEntity page);

  void refreshAdapter();

  void showProgress(Boolean status);
}
