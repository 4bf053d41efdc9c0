/*
 * Callback the presenter calls after new media are loaded.
 */
package co.velnedex.page.V3.Home.media;

import co.velnedex.page.V3.base.MvpView;

public interface MediasView extends MvpView {

    void refreshAdapter();
}
