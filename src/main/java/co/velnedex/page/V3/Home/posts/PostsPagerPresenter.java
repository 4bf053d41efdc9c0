/*
 * Holds the posts of one page for the pager and loads them in two stages: cached posts from the
 * local database first, then new ones from the server, after which the database is read again.
 * Results arrive on the main thread, where setData replaces the list and tells an attached view to
 * refresh. The isLoading flag lets only one server request run at a time.
 */
package co.velnedex.page.V3.Home.posts;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.events.PostsEntityEvents;
import co.velnedex.page.V3.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostsPagerPresenter extends BasePresenter<PostsPagerView> {
    private List<PostEntity> arrPosts;
    public PageEntity page;
    public int selection;
    public boolean isMyVelnedex;
    public boolean isLoading;

    public PostsPagerPresenter(PostsEntityEvents events) {
        // The page is re-read from the database by its id rather than taken from the event.
        this.page = DatabaseManager.getInstance().getPage(events.pageEntity.pageId);
        this.selection = events.selection;
        this.isMyVelnedex = events.isMyVelnedex;

        arrPosts = new ArrayList<>();

        // Loads cached posts only; a server fetch comes later, for example when the pager nears
        // its end.
        loadPosts();
    }

    @Override
    public void attachView(PostsPagerView mvpView) {
        super.attachView(mvpView);
        // Covers a load that finished before the view was attached, when setData skipped the
        // refresh.
        if (arrPosts.size() > 0)
            getMvpView().refreshAdapter();
    }

    public List<PostEntity> getArr() {
        return arrPosts;
    }

    private void setData(List<PostEntity> arr) {
        arrPosts.clear();
        arrPosts.addAll(arr);
        if (isViewAttached())
            getMvpView().refreshAdapter();
    }

    public void loadPosts() {
        loadPosts(false, false);
    }

    public void refreshPosts() {
        loadPosts(true, true);
    }

    public void loadNextPagePosts() {
        loadPosts(true, false);
    }

    /**
     * shouldCheckServer chains a server fetch after the cached posts are shown, and isLatest is
     * passed on to that fetch: refreshPosts passes true, and loadNextPagePosts passes false.
     */
    private void loadPosts(boolean shouldCheckServer, boolean isLatest) {

        DatabaseManager
                .getInstance()
                .getPagePosts(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(posts -> {
                    setData(posts);
                    if (shouldCheckServer)
                        loadFromServer(isLatest);
                });
    }

    public void loadFromServer(boolean isLatest) {
        if (!isLoading) {
            isLoading = true;
            DataManager
                    .getInstance()
                    .loadPosts(page, isLatest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(success -> {
                        // A successful fetch re-reads the database without a server check, so the
                        // chain ends here instead of looping.
                        if (success)
                            loadPosts();
                        isLoading = false;
                    }, throwable -> {
                        DialogUtil.showToast(throwable.getLocalizedMessage());
                        isLoading = false;
                    });
        }
    }
}
