/*
 * Runs the home screen's first-launch sequence and its bookmark actions, reporting results through
 * HomeView callbacks. When the saved setup flag is unset, attachView shows a status message and,
 * after 4 s and then 5 s more, two further messages, then polls every 5 s until the user has
 * posts; it then saves the flag and calls onFirstCompleted. All delayed steps share one Handler,
 * so detachView cancels the whole chain at once. The other methods search pages through
 * FBServices, resolve a deep-linked page to a bookmark, and back up or restore bookmarks as JSON
 * at a file path.
 */
package co.velnedex.page.V3.Home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.db.BackUp;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.v2.FBServices;
import co.velnedex.page.v2.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<HomeView>  {

    // Runs the first-launch steps; detachView cancels those still waiting.
    private final Handler handler = new Handler();

    public boolean isHomePageSettup(){
        return  PreferenceManager.getInstance().isHomePageSettup();
    }

    @Override
    public void attachView(HomeView mvpView) {
        super.attachView(mvpView);

        // Timing example: the first message shows at once, the second at 4 s, the third at 9 s,
        // and the first post check runs at 14 s, so onFirstCompleted comes no sooner than 14 s
        // after attach.
        if(!isHomePageSettup()){
            getMvpView().onUpdateLaunchStatus("Loading default bookmarks...");
            handler.postDelayed(() -> {
                // A detached view cancels the chain, so each step finds its view attached.
                if(isViewAttached()){
                    getMvpView().onUpdateLaunchStatus("Loading most popular pages...");
                }
                handler.postDelayed(()->{
                    if(isViewAttached()){
                        mvpView.onUpdateLaunchStatus("Preparing your home page...");
                    }
                    // Polling starts only after the last status message, so its first check runs 5
                    // s later.
                    finalRunner();
                },5000);
            },4000);
        }else{
            getMvpView().onFirstCompleted();
        }

    }

    // Polls every 5 seconds until the user's posts are loaded
    private void finalRunner(){
        handler.postDelayed(()->{
            // Reschedules itself while the user has no posts. There is no attempt limit, so it
            // stops only once posts exist or the view detaches.
            if(DatabaseManager.getInstance().isPostsForUserIsEmpty() ){
                finalRunner();
            }else{
                // Once saved, the flag sends the next attachView straight to onFirstCompleted.
                PreferenceManager.getInstance().setIsHomePageSettup(true);
                if(isViewAttached()){
                    getMvpView().onFirstCompleted();
                }
            }
        },5000);
    }

    @Override
    public void detachView() {
        super.detachView();
        // A null token removes every pending callback and message on this handler, which stops
        // both the status chain and the polling loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The broadcast carries the given action, and the attached extras bundle is empty.
     */
    public void sendReloadBroadCast(String action){
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(new Bundle());
        ApplicationVelnedex.getInstance().sendBroadcast(intent);
    }



    /**
     * Each successful search replaces the adapter's whole array with the returned pages; results,
     * alerts and toasts that arrive after the view detaches are dropped.
     */
    public void searchPages(final SearchAdapter adapter, String text){
        FBServices.getInstance().searchFacebookPages(text, new FBServices.FBServiceSearchDelegate() {
            @Override
            public void FBServiceCompleted(List<FbPage> pages) {
                if(isViewAttached()){
                    adapter.setArray(pages);
                }
            }

            @Override
            public void FBServiceOnAlert(String alert) {
                if(isViewAttached()){
                    DialogUtil.showAlertWithMessages(ApplicationVelnedex.getInstance(), alert);
                }
            }

            @Override
            public void FBServiceOnToast(String text) {
                if(isViewAttached()){
                    DialogUtil.showToast(text);
                }
            }
        },null);

    }






    public FbPage searchBookmark(String pageId){
        return DatabaseManager.getInstance().searchBookmark(pageId);
    }

    public boolean addOrDeleteBookmark(FbPage mPage){
        return DatabaseManager.getInstance().addOrDeleteBookmarkPage(mPage);
    }


    /**
     * Returns null both when the page is not stored locally and when it is stored but the current
     * user has not bookmarked it.
     */
    private BookmarkEntity searchLocalDb(String pageId){
        PageEntity pEntity  = PageEntity.getPage(pageId);
        if(pEntity == null){
            return null;
        }else {
            return BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), pEntity);
        }
    }

    /**
     * A page already bookmarked locally is delivered at once; otherwise its details are fetched
     * and the view is told from the service callback.
     */
    public  void searchDeepLinkPage(final String pageId){
        BookmarkEntity bEntity = searchLocalDb(pageId);
        if(bEntity == null){


            FBServices.getInstance().getPageDetails(pageId,null, new FBServices.FBServicePageDelegate() {
                @Override
                public void FBServiceCompleted(FbPage page) {
                    // A page that does not exist comes as null: there is nothing to bookmark.
                    if (page == null)
                        return;
                    PageEntity pEntity = PageEntity.getPage(page.getId());

                    // A page not yet stored is saved and bookmarked here, so the lookup below
                    // finds that bookmark and does not add another.
                    if(pEntity == null){
                        pEntity = new PageEntity(page);
                        pEntity.save();
                        BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(),pEntity);
                    }

                    BookmarkEntity bE = BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), pEntity);
                    // Covers a page that was already stored but not yet bookmarked by the current
                    // user.
                    if(bE == null){
                        bE = BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(), pEntity);
                    }
                    getMvpView().onDeeplinkAddedBookmark(bE);
                }

                @Override
                public void FBServiceOnAlert(String alert) {
                    DialogUtil.showAlertWithMessages( alert);
                }

                @Override
                public void FBServiceOnToast(String text) {
                    DialogUtil.showToast(ApplicationVelnedex.getInstance(), text);
                }
            });
        }else {
            getMvpView().onDeeplinkAddedBookmark(bEntity);
        }


    }




    void backUpBookmarks(String path){

        // Turns each bookmark's page into an FbPage and writes them as JSON to the given path. The
        // success alert appears only when write returns true; a false result shows nothing.
        DatabaseManager.getInstance().getMyBookmarks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(bookmarkEntities -> {
                    try {
                        List<FbPage> arr = new ArrayList<>();

                        for (BookmarkEntity bookmark : bookmarkEntities){
                            arr.add(new FbPage(bookmark.page));
                        }
                        JSONObject obj = BackUp.createJson(arr);
                        if(BackUp.write(path,obj)){
                            getMvpView().showAlert("Bookmarks saved to : "+path);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        getMvpView().showAlert("Error: "+e.getLocalizedMessage());
                    }

                }, throwable -> {
                    getMvpView().showAlert("Error: "+throwable.getLocalizedMessage());
                });
    }


    /**
     * Runs on the calling thread. An exception from reading, parsing or saving shows an error
     * alert and skips onBookmarkRestored; pages handled before the failure stay saved.
     */
    void restoreBookmarks(String path){
        try {
            ApplicationVelnedex.getInstance().resetVelnedexMixedLoadTimeDiferance();
            JSONObject obj = BackUp.read(path);
            List<FbPage> arrRestore = BackUp.parseJson(obj);
            if(arrRestore.size() > 0){

                // A repeated page in the file is bookmarked once: the first entry creates and
                // bookmarks it, and later ones find the page and its bookmark and add nothing.
                for (FbPage page : arrRestore) {

                    PageEntity pageEntity = PageEntity.getPage(page.getId());
                    if(pageEntity == null){
                        PageEntity newPage = new PageEntity(page);
                        newPage.save();
                        BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(),newPage); //Book the new Page
                    }else {
                        BookmarkEntity bE = BookmarkEntity.getBookmark(DatabaseManager.getInstance().getUser(), pageEntity);
                        if(bE == null){ //Book the exsiting page

                            BookmarkEntity.addBookmark(DatabaseManager.getInstance().getUser(),pageEntity);
                        }
                    }
                }
            }else {
                // An empty list still reaches onBookmarkRestored below, right after this alert.
                getMvpView().showAlert("This file deos't contain any bookmarks");
            }
            getMvpView().onBookmarkRestored();
        }catch (Exception e){
            e.printStackTrace();
            getMvpView().showAlert("Error: "+e.getLocalizedMessage());
        }
    }
}
