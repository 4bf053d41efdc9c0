/*
 * Holds the post list for the My Velnedex pager and feeds it to an MFPostsPagerView. The
 * constructor copies the page, selection and post id from PostsEntityEvents and starts a database
 * read at once. Each read replaces the list contents and calls refreshAdapter if a view is
 * attached, and attachView refreshes straight away when posts are already loaded. Loading further
 * posts fetches the next page through DataManager and then re-reads the database.
 */
package co.velnedex.page.V3.Home.posts;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.events.PostsEntityEvents;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MFPostsPagerPresenter extends BasePresenter<MFPostsPagerView> {
    private List<PostEntity> arrPosts;
    public PageEntity page;
    public int selection;
    public String selectedPostId;
    public boolean isMyVelnedex;
    public boolean isLoading;

    public MFPostsPagerPresenter(PostsEntityEvents events) {
        page = DatabaseManager.getInstance().getPage(events.pageEntity.pageId);
        selection = events.selection;
        isMyVelnedex = events.isMyVelnedex;
        arrPosts = new ArrayList<>();
        selectedPostId = events.post_id;
        reloadData();
    }

    @Override
    public void attachView(MFPostsPagerView mvpView) {
        super.attachView(mvpView);
        // An empty list means the read has not returned yet; setData refreshes the view when it
        // does.
        if (arrPosts.size() > 0) {
            getMvpView().refreshAdapter();
        }
    }

    public List<PostEntity> getArr() {
        return arrPosts;
    }

    private void setData(List<PostEntity> posts) {
        // Clears and refills the same list instance, so the reference returned by getArr stays
        // valid for the activity.
        this.arrPosts.clear();
        this.arrPosts.addAll(posts);
        if (isViewAttached()) {
            getMvpView().refreshAdapter();
        }
    }

    public void reloadData() {
        this.isLoading = true;
        // Reads on the computation scheduler and delivers on the main thread, where the adapter
        // may be touched.
        DatabaseManager.getInstance().getMyVelnedexPosts().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe((postEntities) -> {
            setData(postEntities);
            this.isLoading = false;
        });
    }

    public void loadNextPageData() {
        this.isLoading = true;
        // reloadData clears the flag once the longer list is read back.
        DataManager.getInstance().loadNextPostsOfBookmarks().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(changed -> reloadData(), throwable -> this.isLoading = false);
    }

    public int getSelectionIndex() {
        // With no post id, the stored selection is used. String.matches treats selectedPostId as a
        // regular expression that must match the whole postId. For example, with ids a, b and c
        // and selectedPostId b, the result is 1; an id not in the list gives 0.
        if (selectedPostId == null || selectedPostId.matches("")) {
            return selection;
        }
        for (int i = 0; i < arrPosts.size(); i++) {
            if (arrPosts.get(i).postId.matches(selectedPostId)) return i;
        }
        return 0;
    }
}
