/*
 * Keeps the media list and refills it from DatabaseManager, querying on a computation thread and
 * applying the result on the main thread. The list object is only cleared and refilled, never
 * replaced, so the fragment's adapter keeps the same reference.
 */
package co.velnedex.page.V3.Home.media;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MediasPresenter extends BasePresenter<MediasView> {

    public List<MediaEntity> arrMedias;

    public MediasPresenter() {
        arrMedias = new ArrayList<>();
        loadData();
    }

    @Override
    public void attachView(MediasView mvpView) {
        super.attachView(mvpView);
        // A non-empty list means an earlier load finished, so the view is refreshed at once;
        // otherwise a load is started.
        if (arrMedias.size()>0){
            mvpView.refreshAdapter();
        }else {
            loadData();
        }
    }

    public void loadData() {
        DatabaseManager.getInstance().getMedias()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaEntity>>() {
                    @Override
                    public void call(List<MediaEntity> mediaEntities) {
                        arrMedias.clear();
                        arrMedias.addAll(mediaEntities);
                        // Results that arrive with no view attached stay in the list until the
                        // next attachView.
                        if (isViewAttached()){
                            getMvpView().refreshAdapter();
                        }
                    }
                });
    }
}
