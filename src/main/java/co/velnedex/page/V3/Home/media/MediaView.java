/*
 * Receives the entity that MediaPresenter found for a fragment's id.
 */
package co.velnedex.page.V3.Home.media;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.V3.data.entity.MediaEntity;

public interface MediaView extends MvpView {
    void setMedia(MediaEntity media);
}
