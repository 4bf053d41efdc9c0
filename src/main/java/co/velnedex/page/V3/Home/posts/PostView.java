/*
 * Contract for a single-post screen: list refresh, the start of comment loading, and post binding.
 */
package co.velnedex.page.V3.Home.posts;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.facebook.FbPost;

public interface PostView extends MvpView {
    void refreshAdapter() ;
    void beforeLoadingComments();
    void setData(FbPost fbPost);
}
