/*
 * Callbacks SaveCloudPresenter uses to set up the screen for guests, toggle a progress message,
 * show alerts and replace the page list.
 */
package co.velnedex.page.V3.Home.Backup;

import android.support.annotation.Nullable;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.facebook.FbPage;

import java.util.List;

interface SaveCloudView extends MvpView {


    void setupView(boolean isGuest);

    void showProgress(boolean show, @Nullable String msg);

    void showAlert (String message);

    void refreshList (List<FbPage> fbPageList);

}
