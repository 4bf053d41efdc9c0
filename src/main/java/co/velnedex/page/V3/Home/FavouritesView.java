/*
 * Lets the presenter ask the favourites screen to redraw its bookmark list.
 */
package co.velnedex.page.V3.Home;

import co.velnedex.page.V3.base.MvpView;

public interface FavouritesView extends MvpView {
    void refreshAdapter();
}
