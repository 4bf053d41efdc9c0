package co.velnedex.page.V3.data.manager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.BrandEntity;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PagingEntity;
import co.velnedex.page.V3.data.entity.PopularEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.entity.RegionEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.User;

import java.util.List;

import rx.Observable;

/**
 * Middle Layer for Accessing Data from DB
 */
public class DatabaseManager {

    public static DatabaseManager databaseManager = null;
    private UserEntity user;
    private PageEntity myVelnedex;

    /**
     * Get Instance of DatabaseManager
     *
     * @return Instance of DatabaseManager
     */
    public static DatabaseManager getInstance() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
        }
        return databaseManager;
    }

    /**
     * Constructor for DatabaseManager, Initialize Main Page and User
     */
    public DatabaseManager() {
        // A missing stored id, or an id with no matching row, falls back to the device guest user.
        if (PreferenceManager.getInstance().getCurrentUserId() == null || UserEntity.getUser(PreferenceManager.getInstance().getCurrentUserId()) == null) {
            resetUser(null);
        } else {
            this.user = UserEntity.getUser(PreferenceManager.getInstance().getCurrentUserId());
        }

        // Makes sure the static page has a row, so later lookups by its id find it.
        myVelnedex = PageEntity.getPage(PreferenceManager.getInstance().getStaticPage().getId());
        if (myVelnedex == null) {
            myVelnedex = new PageEntity(PreferenceManager.getInstance().getStaticPage());
            myVelnedex.save();
        }
    }

    /**
     * Get Current User from DB
     *
     * @return Current User
     */
    public UserEntity getUser() {
        return user;
    }

    /**
     * Get MyVelnedex from DB
     *
     * @return MyVelnedex
     */
    public PageEntity getMyVelnedex() {
        return myVelnedex;
    }

    /**
     * Reset Current User by FacebookUser
     *
     * @param facebookUser If is null then set current user as guest.
     */
    public void resetUser(@Nullable User facebookUser) {
        // Guest path: the device id identifies the guest row.
        if (facebookUser == null) {
            UserEntity userEntity = null;
            try {
                userEntity = UserEntity.getUser(ApplicationVelnedex.getDeviceId(ApplicationVelnedex.getInstance()));
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

            if (userEntity == null) {
                userEntity = new UserEntity();
                // Saved before bookmarks are added, so the row has the id they link to.
                userEntity.save();

                TelephonyManager tm = (TelephonyManager) ApplicationVelnedex.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                // The network country is read only when a guest is first created. It selects the
                // seeded static bookmarks.
                ApplicationVelnedex.country = tm.getNetworkCountryIso();

                List<FbPage> arrPages = Constants.getStaticBookmarks(ApplicationVelnedex.getInstance(), ApplicationVelnedex.country);
                for (FbPage page : arrPages) {
                    // A stored row is reused: saving a new one would replace it and cascade-delete
                    // every bookmark of that page.
                    PageEntity pageEntity = PageEntity.getPage(page.getId());
                    if (pageEntity == null) {
                        pageEntity = new PageEntity(page);
                        pageEntity.save();
                    }
                    BookmarkEntity.addBookmark(userEntity, pageEntity);
                }
            }
            PreferenceManager.getInstance().setCurrentUserId(userEntity.fbId);


        } else {
            // No row for this account means the device guest row is converted in place. Its
            // bookmarks and settings carry over to the account, and a later resetUser(null) then
            // creates a fresh guest with new seeded bookmarks.
            UserEntity guest = UserEntity.getUser(facebookUser.getFb_id());
            if (guest == null) {
                resetUser(null);
                guest = getUser();
            }
            // Changing fbId and saving updates the existing row rather than inserting a new one.
            guest.fbId = facebookUser.getFb_id();
            guest.fbName = facebookUser.getFb_name();
            guest.fbEmail = facebookUser.getFb_email();
            guest.fbCoverUrl = facebookUser.getFb_cover_url();
            guest.fbToken = facebookUser.getFb_token();
            guest.fbLocation = facebookUser.getFb_location();
            guest.isGuest = facebookUser.isGuest();
            guest.isPublishPremission = facebookUser.isPublishPremission();
            guest.save();

            PreferenceManager.getInstance().setCurrentUserId(guest.fbId);
        }

        // Reloads the current user from the database by the stored id, so the cached user matches
        // the saved row.
        this.user = UserEntity.getUser(PreferenceManager.getInstance().getCurrentUserId());
    }

    /**
     * Set Push Interval Mode of Current User
     *
     * @param mode Notification Mode ("Quite Often", "Battery Saver"
     *             or Type not "Balanced Poll")
     */
    public void setPushInterval(@Nullable String mode) {
        if (mode != null) {
            // matches() requires a whole-string regex match. These labels contain no regex
            // metacharacters, so this behaves like equals().
            if (mode.matches("Quite Often")) {
                user.pushInterval = "30";
            } else if (mode.matches("Battery Saver")) {
                user.pushInterval = "180";
            } else {
                // Unknown labels and null both store "60", which notificationMode shows as
                // Balanced Poll.
                user.pushInterval = "60";
            }
        } else {
            user.pushInterval = "60";
        }
        user.save();
    }

    /**
     * Get Push Interval of Current User
     *
     * @return Push Interval, 60 if not set
     */
    public int getPushInterval() {
        // 60 is returned when pushInterval is null or not numeric.
        int interval = 60;

        try {
            interval = Integer.parseInt(user.pushInterval);
        } catch (Exception ex) {

        }
        return interval;
    }

    /**
     * Get Bookmarks Count of Current User
     *
     * @return Array Count of Bookmark
     */
    public int getMyBookmarksCount() {
        return user.getBookmarks().size();
    }


    /**
     * Get Bookmarks of Current User
     *
     * @return Observable Array of Bookmark
     */
    public Observable<List<BookmarkEntity>> getMyBookmarks() {
        // Observable.just runs the query now, when this method is called, not on subscription. The
        // same applies to the methods below.
        return Observable.just(user.getBookmarks());
    }

    /**
     * Get Popular Pages of Current User
     *
     * @return Observable Array of Popular Pages
     */
    public Observable<List<PopularEntity>> getPopulars() {
        return Observable.just(user.getPopulars());
    }


    /**
     * Get Saved Media of Current User
     *
     * @return Observable Array of Saved Media
     */
    public Observable<List<MediaEntity>> getMedias() {
        return Observable.just(user.getMedias());
    }

    /**
     * Get Posts of Page
     *
     * @return Observable Array of Posts
     */
    public Observable<List<PostEntity>> getPagePosts(PageEntity page) {
        return Observable.just(page.getPosts());
    }

    /**
     * Get Posts of MyVelnedex Page
     *
     * @return Observable Array of Posts
     */
    public Observable<List<PostEntity>> getMyVelnedexPosts() {
        return Observable.just(PageEntity.getPostsForMyfacepage(user));
    }

    /**
     * Get Readed Posts of MyVelnedex Page
     *
     * @return Observable Array of Readed Posts
     */
    public Observable<List<PostEntity>> getMyVelnedexPostsReaded() {
        return Observable.just(PageEntity.getReadedPostForMyVelnedex(user));
    }

    /**
     * Get Unread Posts of MyVelnedex Page
     *
     * @return Observable Array of Unread Posts
     */
    public Observable<List<PostEntity>> getMyVelnedexPostsUnreaded() {
        return Observable.just(PageEntity.getUnreadPostForMyVelnedex(user));
    }

    /**
     * Update LastVisitedPostId of BookmarkEntity by First Post of Page
     *
     * @param pageEntity Target Page
     */
    public void updateLastVisitPost(PageEntity pageEntity) {
        BookmarkEntity bookmarkEntity = user.getBookmark(pageEntity);
        if (bookmarkEntity != null) {
            PostEntity postEntity = pageEntity.getFirstPost();
            if (postEntity != null) {
                // The page's first post becomes the last one seen.
                bookmarkEntity.lastPostId = postEntity.postId;
            } else {
                // A page with no posts clears lastPostId, which makes getNewPostCount return 0.
                bookmarkEntity.lastPostId = null;
            }
            bookmarkEntity.save();
        }
    }


    /**
     * Add or Delete Bookmark from DB
     *
     * @param fbPage Target Facebook Page
     * @return true if the bookmark was added, false if it was deleted
     */
    public boolean addOrDeleteBookmarkPage(FbPage fbPage) {
        // Toggles the bookmark: a page not yet stored is saved and bookmarked, and an existing
        // bookmark of the current user is deleted.
        boolean result = true;
        PageEntity pageEntity = PageEntity.getPage(fbPage.getId());
        if (pageEntity == null) {
            pageEntity = new PageEntity(fbPage);
            pageEntity.save();
            BookmarkEntity.addBookmark(getUser(), pageEntity);
        } else {
            BookmarkEntity bookmarkEntity = BookmarkEntity.getBookmark(getUser(), pageEntity);
            if (bookmarkEntity == null) {
                BookmarkEntity.addBookmark(getUser(), pageEntity);
            } else {
                bookmarkEntity.delete();
                result = false;
            }
        }

        return result;
    }

    /**
     * Check Specific Bookmark Is Exists
     *
     * @param id PageId of Bookmark
     * @return Bookmarked Page, or null if it doesn't exist.
     */
    public FbPage searchBookmark(String id) {
        // Null when the page is not stored or not bookmarked by the current user. Otherwise a new
        // FbPage is built from the stored entity.
        FbPage result = null;
        PageEntity pageEntity = PageEntity.getPage(id);
        if (pageEntity != null) {
            BookmarkEntity bookmarkEntity = BookmarkEntity.getBookmark(getUser(), pageEntity);
            if (bookmarkEntity != null) {
                result = new FbPage(pageEntity);
            }
        }
        return result;
    }

    /**
     * Get Paging Status for Page of Current User (Load details)
     *
     * @param page Target Page
     * @return Entity of Paging Status
     */
    public PagingEntity getPaging(PageEntity page) {
        return PagingEntity.getPaging(user, page);
    }

    /**
     * Get Specific Page from DB
     *
     * @param id PageId of Page
     * @return Entity of Page
     */
    public PageEntity getPage(String id) {
        return PageEntity.getPage(id);
    }

    /**
     * Get New Posts Count for Page of Current User
     *
     * @param bookmarkEntity Target Bookmark
     * @return Count of New Posts
     */
    public int getNewPostCount(BookmarkEntity bookmarkEntity) {
        // Without a lastPostId, the count is 0 and no query is run.
        if (bookmarkEntity.lastPostId != null) {
            return bookmarkEntity.getNewPostCount();
        } else {
            return 0;
        }
    }

    /**
     * Check for User's bookmark pages have posts or not.
     *
     * @return true if none of the user's bookmarked pages has posts.
     */
    public boolean isPostsForUserIsEmpty() {
        // True when there are no bookmarks. The loop stops at the first bookmark that has posts.
        boolean result = true;
        List<BookmarkEntity> arr = user.getBookmarks();
        if (arr.size() != 0) {
            for (BookmarkEntity bookmarkEntity : arr) {
                if (bookmarkEntity.getPostCount() > 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Get Regions from DB
     *
     * @return Observable Array of Regions
     */
    public Observable<List<RegionEntity>> getAllRegions() {
        return Observable.just(RegionEntity.getAll());
    }


    /**
     * Get Brands from DB
     *
     * @return Observable Array of Brands
     */
    public Observable<List<BrandEntity>> getAllBrands() {
        return Observable.just(BrandEntity.getAll());
    }
}
