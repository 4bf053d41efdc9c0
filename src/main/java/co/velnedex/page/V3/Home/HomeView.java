/*
 * Callbacks that the home presenter uses to report launch progress, deep-link bookmarks, restore
 * completion and alerts to the screen.
 */
package co.velnedex.page.V3.Home;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.V3.data.entity.BookmarkEntity;

public interface HomeView extends MvpView {

    void  onDeeplinkAddedBookmark(BookmarkEntity bEntity);

    void onBookmarkRestored();
    void showAlert(String alert);

    void onFirstCompleted();

    void onUpdateLaunchStatus(String status);

}
