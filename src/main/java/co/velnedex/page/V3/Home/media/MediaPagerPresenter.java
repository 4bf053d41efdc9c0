/*
 * Holds the media list and the selected index for the pager. It reloads the whole list from
 * DatabaseManager off the main thread and tells the attached view to refresh on the main thread.
 * Deleting an item removes its file and record, moves the selection back when the last item goes,
 * then reloads.
 */
package co.velnedex.page.V3.Home.media;

import android.net.Uri;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaPagerPresenter extends BasePresenter<MediaPagerView> {
    public int selection;
    public List<MediaEntity> arrMedias;

    public MediaPagerPresenter(int selection) {
        this.selection = selection;
        arrMedias = new ArrayList<>();

        // Loading starts before any view is attached; attachView covers the case where loading
        // finishes first.
        loadData();
    }

    public void onPageSelected(int position) {
        selection = position;
    }

    @Override
    public void attachView(MediaPagerView mvpView) {
        super.attachView(mvpView);
        if(arrMedias.size() > 0) {
            getMvpView().refreshAdapter();
        }
    }

    public void loadData() {
        DatabaseManager.getInstance().getMedias()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> {
                    // Refilling the existing list instead of replacing it keeps the reference the
                    // activity reads current.
                    arrMedias.clear();
                    arrMedias.addAll(entities);
                    if(isViewAttached()) {
                        getMvpView().refreshAdapter();
                    }
                });
    }

    public void deleteMedia(int position) {
        if(position >= 0 && position < arrMedias.size()) {
            MediaEntity media = arrMedias.get(position);
            if(media != null) {
                File deleteFile = new File(Uri.parse(media.getThumbnailUrl()).getPath());
                if(deleteFile != null) {
                    deleteFile.delete();
                }
                media.delete();
                // Only deleting the last item moves the selection back. With 5 items, deleting
                // index 4 sets selection to 3, while deleting index 2 keeps 2, which after the
                // reload is the former item 3. Deleting the only item gives -1.
                if(position >= arrMedias.size() - 1) {
                    selection = arrMedias.size() - 2;
                }
                loadData();
            }
        }
    }
}
