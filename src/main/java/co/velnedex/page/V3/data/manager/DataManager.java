package co.velnedex.page.V3.data.manager;

import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PagingEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.PlatformEnum;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Middle Layer for Accessing Data
 */
public class DataManager {

    public static DataManager dataManager = null;
    private String appToken = "YOUR_APP_ID|YOUR_APP_SECRET";

    /**
     * Get Instance of DataManager
     *
     * @return Instance of DataManager
     */
    public static DataManager getInstance() {
        // Created lazily on first call and shared afterwards.
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }


    /**
     * Request to Load Post for Page
     *
     * @param page             Target Facebook Page
     * @param isLatest         If user needs latest feed of facebook page
     * @return A Observer which emits true if new posts were loaded, otherwise false
     */
    public Observable<Boolean> loadPosts(PageEntity page, boolean isLatest) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // With no stored paging, the first page is fetched with a null URL and both
                // cursors are taken from the response.
                PlatformEnum.FbFeedLoadType loadType = PlatformEnum.FbFeedLoadType.FRESH;
                PagingEntity paging = DatabaseManager.getInstance().getPaging(page);
                String url = null;
                if (paging != null) {
                    // isLatest follows the previous cursor toward newer posts. Otherwise the next
                    // cursor is followed toward older posts.
                    if (isLatest) {
                        url = paging.previous;
                        loadType = PlatformEnum.FbFeedLoadType.PREVIOUS;
                    } else {
                        url = paging.next;
                        loadType = PlatformEnum.FbFeedLoadType.NEXT;
                    }
                }
                // Past the last page there is no next cursor and nothing older; an empty url would
                // fetch the first page again.
                if (loadType == PlatformEnum.FbFeedLoadType.NEXT && (url == null || url.length() == 0)) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                boolean isDtataChanged = false;
                FacebookManager.Response response = FacebookManager.getFacebookFeeds(page, url, appToken);
                // On an error, nothing is saved and false is emitted.
                if (response.error == null) {
                    if (response.arr.size() > 0) {
                        isDtataChanged = true;
                    }

                    for (FbPost post : response.arr) {
                        PostEntity entity = new PostEntity(page, post);
                        entity.save();
                    }
                    if (paging == null) {
                        paging = new PagingEntity(DatabaseManager.getInstance().getUser(), page);
                    }
                    // After a NEXT or PREVIOUS load, only the cursor for that direction is
                    // updated, so the other end of the feed stays where it was. An empty
                    // previous cursor (nothing newer) keeps the stored one for the next poll.
                    if (loadType == PlatformEnum.FbFeedLoadType.FRESH) {
                        paging.next = response.next;
                        paging.previous = response.previous;
                    } else if (loadType == PlatformEnum.FbFeedLoadType.NEXT) {
                        paging.next = response.next;
                    } else if (response.previous != null && response.previous.length() > 0) {
                        paging.previous = response.previous;
                    }
                    paging.save();

                }
                // Emits exactly one value per subscription, then completes.
                subscriber.onNext(isDtataChanged);
                subscriber.onCompleted();
            }

        });
    }

    /**
     * Loads the next, older posts of each bookmarked page, one page after another, as a page's
     * feed pages.
     *
     * @return A Observer which emits, once all are loaded, whether each page got new posts
     */
    public Observable<List<Boolean>> loadNextPostsOfBookmarks() {
        return Observable.from(DatabaseManager.getInstance().getUser().getBookmarks())
                .concatMap(bookmarkEntity -> loadPosts(bookmarkEntity.page, false)).toList();
    }

    public Observable<List<BookmarkEntity>> loadNewPostForNotification() {
        return Observable.create(new Observable.OnSubscribe<List<BookmarkEntity>>() {
            @Override
            public void call(Subscriber<? super List<BookmarkEntity>> subscriber) {

                List<BookmarkEntity> bookmarkEntities = DatabaseManager.getInstance().getUser().getBookmarks();

                for (BookmarkEntity bookmarkEntity: bookmarkEntities) {

                    boolean exit = false;
                    PagingEntity paging = DatabaseManager.getInstance().getPaging(bookmarkEntity.page);
                    if (paging != null) {
                        String url = paging.previous;
                        // Follows previous cursors page by page until a request fails or the
                        // cursor is null or 10 characters or shorter.
                        while (!exit && url != null && url.length() > 10) {
                            FacebookManager.Response response = FacebookManager.getFacebookFeeds(bookmarkEntity.page, url, appToken);
                            if (response.error == null) {
                                for (FbPost post : response.arr) {
                                    PostEntity entity = new PostEntity(bookmarkEntity.page, post);
                                    entity.save();
                                }

                                url = response.previous;
                                // The stored cursor is overwritten only by a non-empty one, so the
                                // last usable cursor is kept for the next poll.
                                if (url != null && url.length() > 0){
                                    paging.previous = response.previous;
                                    paging.save();
                                }

                                if (response.arr.size() > 0) {

                                }
                            }
                            else {
                                exit = true;
                            }
                        }
                    }
                    else {
                        FacebookManager.Response response = FacebookManager.getFacebookFeeds(bookmarkEntity.page, null, appToken);
                        if (response.error == null) {
                            for (FbPost post : response.arr) {
                                PostEntity entity = new PostEntity(bookmarkEntity.page, post);
                                entity.save();
                            }
                            // Paging is read again before one is created, so an existing row is
                            // not duplicated.
                            paging = DatabaseManager.getInstance().getPaging(bookmarkEntity.page);
                            if (paging == null) {
                                paging = new PagingEntity(DatabaseManager.getInstance().getUser(), bookmarkEntity.page);
                                paging.next = response.next;
                                paging.previous = response.previous;
                                paging.save();

                                if (response.arr.size() > 0) {
                                    // The last post of the first page is recorded as lastPostId.
                                    // This only happens when the paging row is created here.
                                    bookmarkEntity.lastPostId = response.arr.get(response.arr.size() - 1).getId();
                                    bookmarkEntity.save();
                                }


                            }
                        }
                    }
                }
                // Emits every bookmark, whether or not its fetch succeeded, and completes.
                subscriber.onNext(bookmarkEntities);
                subscriber.onCompleted();

            }

        });
    }


    /**
     * Get Page Details
     *
     * @param id  Id of Target Facebook Page
     * @return Response for Page Details
     */
    public Observable<FbPage> getPageDetails(final String id) {
        return Observable.create(new Observable.OnSubscribe<FbPage>() {
            @Override
            public void call(Subscriber<? super FbPage> subscriber) {
                subscriber.onNext(FacebookManager.getPageDetails(id, appToken));
            }
        });


    }
}
