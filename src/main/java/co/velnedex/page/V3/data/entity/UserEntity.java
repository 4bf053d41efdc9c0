/*
 * Persists one app user as an ActiveAndroid row in the user table, and its annotated fields also
 * carry the user's JSON keys for Gson. A new instance either starts as a guest keyed by the device
 * id or copies the account fields of a User. Brand and region id lists are each stored as one
 * string, joined and split by serialize and deserialize. The query helpers fetch bookmarks,
 * popular pages and saved media whose user column holds this row's id, so they look rows up by the
 * id this entity got when it was saved.
 */
package co.velnedex.page.V3.data.entity;

import android.text.TextUtils;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.models.User;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model for representing User in Database
 *
 */
@Table(name = "user")
public class UserEntity extends Model implements Serializable {

    /**
     * Unique key: saving a row whose fb_id is already in the table replaces that row instead of
     * adding a second one.
     */
    @Column(name = "fb_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true )
    @SerializedName("fb_id")
    @Expose
    public String fbId;

    @Column(name = "is_guest")
    @SerializedName("is_guest")
    @Expose
    public boolean isGuest;

    @Column(name = "fb_name")
    @SerializedName("fb_name")
    @Expose
    public String fbName;

    @Column(name = "fb_email")
    @SerializedName("fb_email")
    @Expose
    public String fbEmail;

    @Column(name = "fb_cover_url")
    @SerializedName("fb_cover_url")
    @Expose
    public String fbCoverUrl;

    @Column(name = "fb_token")
    @SerializedName("fb_token")
    @Expose
    public String fbToken;

    @Column(name = "fb_location")
    @SerializedName("fb_location")
    @Expose
    public String fbLocation;

    @Column(name = "is_auto_sort")
    @SerializedName("is_auto_sort")
    @Expose
    public boolean isAutoSort;

    @Column(name = "is_page_wise_push")
    @SerializedName("is_page_wise_push")
    @Expose
    public boolean isPageWisePush;

    /**
     * Kept as text; notificationMode parses it, so it should hold an integer or be null.
     */
    @Column(name = "push_interval")
    @SerializedName("push_interval")
    @Expose
    public String pushInterval;

    @Column(name = "band_width_awarness")
    @SerializedName("band_width_awarness")
    @Expose
    public boolean bandWidthAwarness;

    @Column(name = "passcode_lock")
    @SerializedName("passcode_lock")
    @Expose
    public String passcodeLock;

    @Column(name = "password")
    @SerializedName("password")
    @Expose
    public String password;

    @Column(name = "is_publish_permission")
    @SerializedName("is_publish_permission")
    @Expose
    public boolean isPublishPremission;

    /**
     * Id list joined by ARRAY_DIVIDER; null means nothing was chosen and reads back as an empty
     * list.
     */
    @Column(name = "regions")
    public String regions;

    @Column(name = "brands")
    public String brands;

    /**
     * Maps the stored interval to a label. Null, or any number other than 30 or 180, gives
     * "Balanced Poll"; for example "180" gives "Battery Saver". A non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String notificationMode() {
        String res;
        if (pushInterval == null) {
            res = "Balanced Poll";
        }
        else {
            int interval = Integer.parseInt(pushInterval);
            if (interval == 30) {
                res = "Quite Often";
            }
            else if (interval == 180) {
                res = "Battery Saver";
            }
            else {
                res = "Balanced Poll";
            }
        }
        return res;
    }

    public List<Integer> getBrandIds() {
        if (brands == null) {
            return new ArrayList<>();
        }
        else {
            return deserialize(brands);
        }
    }


    public List<Integer> getRegionIds() {
        if (regions == null) {
            return new ArrayList<>();
        }
        else {
            return deserialize(regions);
        }
    }

    /**
     * Replaces the whole stored list, but only in memory until save() is called.
     */
    public void setBrandIds(List<Integer> arr) {
        brands = serialize(arr);
    }

    public void setRegionIds(List<Integer> arr) {
        regions = serialize(arr);
    }


    /**
     * Separator between ids. It is also handed to String.split as a regular expression, which
     * works because none of its characters is special in a regex.
     */
    private String ARRAY_DIVIDER = "#a1r2ra5yd2iv1i9der";

    /**
     * Convert Array to Serialized String
     * @param content Array of Integers
     * @return Serialized String
     */
    public String serialize(List<Integer> content) {
        // Example: [3, 7] becomes "3", then the divider, then "7"; an empty list gives an empty
        // string.
        return TextUtils.join(ARRAY_DIVIDER, content);
    }

    /**
     * Convert Serialized String to Array of Integers
     * @param content Serialized String
     * @return Array of Integers
     */
    public List<Integer> deserialize(String content) {
        String[] list = content.split(ARRAY_DIVIDER);
        List<Integer> arr = new ArrayList<>();
        for (int i = 0; i< list.length; i++) {
            try {
                // A piece that is not an integer is logged and skipped. Splitting "" yields one
                // empty piece, which is skipped, so "" deserializes to an empty list.
                arr.add(Integer.parseInt(list[i]));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Constructor for User Entity, Set Default Values
     */
    public UserEntity() {
        // The guest row is keyed by the device id, so each device keeps one guest that getUser can
        // find again.
        fbId = ApplicationVelnedex.getDeviceId(ApplicationVelnedex.getInstance());
        isGuest = true;
        fbName = "(Not logged in)";
        isPublishPremission = false;
        isAutoSort = false;
        isPageWisePush = false;
        fbCoverUrl = "";
        password = "";
        regions = null;
        brands = null;
    }

    /**
     * Constructor for User Entity by facebook fields
     *
     * @param user facebook fields
     *
     */
    public UserEntity(User user) {
        // Only account fields are copied; settings such as pushInterval and isAutoSort keep their
        // Java defaults of null or false.
        super();
        this.fbId = user.getFb_id();
        this.password = user.getPassword();
        this.fbName = user.getFb_name();
        this.fbEmail = user.getFb_email();
        this.fbCoverUrl = user.getFb_cover_url();
        this.fbToken = user.getFb_token();
        this.fbLocation = user.getFb_location();
        this.isGuest = user.isGuest();
        this.isPublishPremission = user.isPublishPremission();
        this.regions = null;
        this.brands = null;
    }


    /**
     * Checks whether the network counts as fast, taking the bandwidth awareness setting into account
     * @return true if bandwidth awareness is off or the network is fast
     */
    public boolean isSpeedNetwork() {
        // With bandwidth awareness off, the network always counts as fast; otherwise the
        // application's isNetWorkIsFast flag decides.
        return !bandWidthAwarness || (bandWidthAwarness && ApplicationVelnedex.getInstance().isNetWorkIsFast);
    }

    /**
     * Get User Bookmarks
     * @return Array of Bookmarks
     */
    public List<BookmarkEntity> getBookmarks(){
        // Ordered by display_order; a null result becomes an empty list, so callers can iterate
        // without a check.
        List<BookmarkEntity> bookmarkEntities = new Select().from(BookmarkEntity.class).
                where("user = ?", getId()).
                orderBy("display_order ASC").
                execute();
        if (bookmarkEntities == null) {
            bookmarkEntities = new ArrayList<>();
        }
        return bookmarkEntities;
    }

    /**
     * Get Specific Bookmark by Page
     * @param page Page of Bookmark
     * @return Bookmark
     */
    public BookmarkEntity getBookmark(PageEntity page){
        // A null page returns null without a query; otherwise executeSingle filters on this user's
        // id and the page's id and returns the first match or null.
        if (page != null) {
            return  new Select().from(BookmarkEntity.class).
                    where("user = ?", getId()).
                    where("page = ?", page.getId()).
                    executeSingle();
        }
        else {
            return null;
        }
    }

    /**
     * Get User Popular Pages Array
     * @return Array of Popular Pages
     */
    public List<PopularEntity> getPopulars() {
        return new Select().from(PopularEntity.class).
                where("user = ?", getId()).
                orderBy("display_order ASC").
                execute();
    }

    /**
     * Get User Saved Media Array
     * @return Array of Saved Media
     */
    public List<MediaEntity> getMedias() {
        // Newest media first, by created_at descending.
        return new Select().from(MediaEntity.class).
                where("user = ?", getId()).
                orderBy("created_at DESC").
                execute();
    }

    /**
     * Get All Users from DB
     *
     * @return Array of Users
     */
    public static List<UserEntity> getAll() {
        return new Select().from(UserEntity.class).execute();
    }


    /**
     * Get User object for specific id from DB
     *
     * @return Specific User
     * @throws NullPointerException
     */
    public static UserEntity getUser(String id) throws NullPointerException{
        // Looks up by fb_id, not by the row id; it returns null when no row has that fb_id.
        return new Select().from(UserEntity.class).where("fb_id = ?", id).executeSingle();
    }
}
