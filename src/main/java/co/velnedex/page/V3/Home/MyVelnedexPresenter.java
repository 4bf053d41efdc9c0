package co.velnedex.page.V3.Home;

import android.os.Handler;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.v2.FBServices;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Builds the My Velnedex feed as two sections: unread posts first, then already-read posts. Header
 * strings in arr mark the boundaries between sections.
 */
public class MyVelnedexPresenter extends BasePresenter<MyVelnedexView> {


    public boolean shouldReset = false;
    /**
     * Four hours in milliseconds: 1000 * 60 * 60 * 4 = 14,400,000.
     */
    private static final double timeOut = 1000 * 60 * 60 * 4;
    private double lastTime = System.currentTimeMillis();

    public boolean isLoading = false;
    public List<String> arr = new ArrayList<String>();
    private List<PostEntity> arrNewPosts = new ArrayList<>();
    private List<PostEntity> arrOldPost = new ArrayList<>();

    public PageEntity page;
    private int counter = 0;

    public MyVelnedexPresenter() {
        page = DatabaseManager.getInstance().getMyVelnedex();
        checkPageChanges();
    }

    public void attachView(MyVelnedexView mvpView) {
        super.attachView(mvpView);
        if (page != null) {
            mvpView.setHeaderData(page);
        }
    }


    public List<PostEntity> getArrNewPosts() {
        return arrNewPosts;
    }

    public List<PostEntity> getArrOldPost() {
        return arrOldPost;
    }

    /**
     * Gives the row count including header rows. For example, 3 new and 5 old posts give 3 + 5 + 1
     * = 9. No new and 5 old give 1 + 5 = 6. With no new posts, 1 is always counted for the top
     * header.
     */
    public int getCount() {
        int count = 0;
        if (arrNewPosts.size() > 0) {
            count += arrNewPosts.size();
        } else {
            count++;
        }
        if (arrOldPost.size() > 0) {
            count += arrOldPost.size() + 1;
        }
        return count;
    }

    // Returns null for the section header rows
    public PostEntity getPostForIndex(int index) {
        PostEntity entity = null;
        String temp = arr.get(index);
        if (arrNewPosts.size() == 0) {
            if (index != 0)
                entity = arrOldPost.get(index - 1);
        } else {
            // Row n, where n is the number of new posts, is the "Previously seen" header. Old post
            // k sits at row n + 1 + k.
            if (index != arrNewPosts.size()) {
                if (index < arrNewPosts.size()) {
                    entity = arrNewPosts.get(index);
                } else {
                    int oldPostIndex = index - arrNewPosts.size() - 1;
                    entity = arrOldPost.get(oldPostIndex);
                }
            }
        }
        return entity;
    }

    /**
     * newPostIndex is an index into the new posts only, not a row index.
     */
    public void updatelastViewdPost(int newPostIndex) {
        DatabaseManager.getInstance().updateLastVisitPost(arrNewPosts.get(newPostIndex).page);
    }

    private void setData(List<PostEntity> arrPosts, boolean isNewPost) {
        if (isNewPost) {
            if (arrNewPosts.size() == 0) {
                arrNewPosts.addAll(arrPosts);
            } else if (!shouldReset && !(System.currentTimeMillis() - lastTime > timeOut)) {
                // Walks backwards and prepends each unseen post, so incoming order is kept ahead
                // of existing posts. For example, [C] plus incoming [A, B, C] gives [A, B, C].
                for (int i = arrPosts.size() - 1; i >= 0; i--) {
                    PostEntity post = arrPosts.get(i);
                    boolean isFound = false;
                    for (PostEntity postEntity : arrNewPosts) {
                        if (postEntity.getId() == post.getId()) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        arrNewPosts.add(0, post);
                    }
                }
            } else {
                // A reset or an expired timeout replaces the list and restarts the four-hour
                // window.
                arrNewPosts.clear();
                arrNewPosts.addAll(arrPosts);
                shouldReset = false;
                lastTime = System.currentTimeMillis();
            }
        } else {
            if (arrOldPost.size() == 0) {
                arrOldPost.addAll(arrPosts);
            } else {
                // Later loads drop read posts that are also in the new list. This needs the new
                // list to be filled first, which reloadData ensures.
                arrOldPost.clear();
                for (PostEntity postEntity : arrPosts) {
                    boolean isFound = false;
                    for (PostEntity newPost : arrNewPosts) {
                        if (postEntity.getId() == newPost.getId()) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        arrOldPost.add(postEntity);
                    }

                }
            }
        }
        // Empties the caller's list, so it must not be reused after this call.
        arrPosts.clear();
        arr.clear();
        for (PostEntity postEntity : arrNewPosts) {
            arr.add(postEntity.postId);
        }
        for (PostEntity postEntity : arrOldPost) {
            arr.add(postEntity.postId);
        }

        // Header rows are inserted after the ids, matching the layout that getPostForIndex
        // expects.
        if (arrNewPosts.size() > 0 && arrOldPost.size() > 0) {
            arr.add(arrNewPosts.size(), "Previously seen updates");
        }
        if (arrNewPosts.size() == 0 && arrOldPost.size() > 0) {
            arr.add(0, "Top of My Velnedex. No new updates");
        }
        if (isViewAttached()) {
            getMvpView().refreshAdapter();
            if (arrNewPosts.size() > 0) {
                showToast(arrNewPosts.size() + " new updates");
            } else {
                showToast("No new updates");
            }
        }
    }


    public void reloadData(boolean fetchFromServer) {
        // Unread posts are loaded before read posts. Setting old posts dedups against the new
        // list, so this order matters.
        DatabaseManager.getInstance().getMyVelnedexPostsUnreaded().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Action1<List<PostEntity>>() {
            @Override
            public void call(List<PostEntity> unreadPosts) {

                setData(unreadPosts, true);
                DatabaseManager.getInstance().getMyVelnedexPostsReaded().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Action1<List<PostEntity>>() {
                    @Override
                    public void call(List<PostEntity> readPosts) {
                        setData(readPosts, false);

                        if (fetchFromServer) {
                            loadNewDataFromServer();
                        } else if (arr.size() < 2 && counter == 0) {
                            counter++;
                            loadNewDataFromServer();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();

            }
        });
    }


    private void loadNewDataFromServer() {
        if (!isLoading) {
            // Prevents overlapping server loads. Both the success and the error callbacks clear
            // the flag.
            isLoading = true;
            DataManager.getInstance().loadNewPostForNotification().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // Passes false so that a successful fetch does not start another fetch.
                    reloadData(false);
                    isLoading = false;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    isLoading = false;
                    LogUtil.showLog(throwable.getLocalizedMessage());
                }
            });
        }
    }

    public void loadNextPageData() {
        isLoading = true;
        DataManager.getInstance().loadNextPostsOfBookmarks().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<Boolean>>() {
            @Override
            public void call(List<Boolean> changed) {
                isLoading = false;
                reloadData(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
                LogUtil.showLog(throwable.getLocalizedMessage());
                // hides the footer spinner
                if (isViewAttached()) {
                    getMvpView().refreshAdapter();
                }
            }
        });
    }

    private void checkPageChanges() {
        FBServices.getInstance().getPageDetails(page.pageId, null, new FBServices.FBServicePageDelegate() {
            @Override
            public void FBServiceCompleted(FbPage temp) {
                if (temp != null) {
                    String url = page.coverSource;
                    page.update(temp);
                    // The header is redrawn only when the cover changed. Other fields changed by
                    // update are not pushed to the view.
                    if (!page.coverSource.equals(url)) {
                        if (isViewAttached()) {
                            getMvpView().setHeaderData(page);
                        }
                    }
                }
            }

            @Override
            public void FBServiceOnAlert(String message) {

            }

            @Override
            public void FBServiceOnToast(String message) {

            }
        });
    }

    public boolean canShowToast = true;

    private void showToast(final String message) {
        // Shows at most one toast every 3 seconds. Messages arriving inside that window are
        // dropped, not queued.
        if (canShowToast && getMvpView() != null) {
            canShowToast = false;
            DialogUtil.showToast(message);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowToast = true;
                }
            }, 3000);
        }
    }

}
