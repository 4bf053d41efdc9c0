/*
 * Looks up one media entity by id at construction and hands it to the view on attach if it was
 * found.
 */
package co.velnedex.page.V3.Home.media;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.MediaEntity;

public class MediaPresenter extends BasePresenter<MediaView> {
    MediaEntity mediaEntity;


    public MediaPresenter(long mediaEntityId) {
        mediaEntity = MediaEntity.getMediaEntity(mediaEntityId);
    }

    @Override
    public void attachView(MediaView mvpView) {
        super.attachView(mvpView);
        // An unknown id leaves mediaEntity null, and the view is then never given an entity.
        if(mediaEntity != null) {
            mvpView.setMedia(mediaEntity);
        }
    }
}
