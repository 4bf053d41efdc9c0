/*
 * Keeps one row per user-and-page bookmark and offers the static queries over that table.
 * addBookmark and deleteBookmark both start from getBookmark, so a pair gets a new row only when
 * that lookup finds none, and deletion removes only the row it finds. getRelatedPages and
 * getRelatedUsers read the table from the user side or the page side with a join. The instance
 * counters read this.page.getId(), so they need a bookmark whose page reference is loaded and
 * saved.
 */
package co.velnedex.page.V3.data.entity;

import co.velnedex.page.V3.util.DateUtil;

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
 * A user's bookmark of a page. User and page form a unique group without a group conflict action,
 * which makes no constraint: addBookmark looks the pair up before it adds one. Deleting the user or
 * the page deletes the bookmark.
 */
@Table(name = "bookmark")
public class BookmarkEntity extends Model implements Serializable {
    /**
     * Stored as the user's row id, which is why addBookmark saves an unsaved user before it saves
     * the bookmark.
     */
    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, uniqueGroups = {"group1"})
    public UserEntity user;
    @Column(name = "page", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, uniqueGroups = {"group1"})
    public PageEntity page;

    /**
     * getBookMarks sorts on this column ascending; addBookmark leaves it at the int default 0.
     */
    @Expose
    @SerializedName("display_order")
    @Column(name = "display_order")
    public int order;

    /**
     * A stored number set to 0 by addBookmark, separate from getNewPostCount, which computes its
     * result from post rows each time.
     */
    @Expose
    @SerializedName("new_post_count")
    @Column(name = "new_post_count")
    public int newPostCount;

    /**
     * Holds a post_id string, not a post row id; getNewPostCount matches it against post.post_id,
     * and PageEntity's read and unread lists skip bookmarks where it is null.
     */
    @Expose
    @SerializedName("last_post")
    @Column(name = "last_post")
    public String lastPostId;

    /**
     * Text from DateUtil, written by addBookmark with the current date.
     */
    @Expose
    @SerializedName("last_viewed_at")
    @Column(name = "last_viewed_at")
    public String lastViewedAt;

    /**
     * Self-join of posts: b is the post whose post_id equals lastPostId, and a is each post of
     * this page created after b. With posts at times 1, 2 and 3 and lastPostId at time 1, the
     * count is 2. If no post matches lastPostId, the join yields no rows and the count is 0.
     */
    public int getNewPostCount() {
        return new Select().from(PostEntity.class).as("a")
                .innerJoin(PostEntity.class).as("b").on("b.created_at < a.created_at")
                .where("b.post_id = ?", lastPostId)
                .where("a.page = ?", this.page.getId()).count();
    }

    /**
     * Counts every post of this page, whether it comes before or after lastPostId.
     */
    public int getPostCount() {
        return new Select().from(PostEntity.class).as("a")
                .where("a.page = ?", this.page.getId()).count();
    }

    // query methods
    public static List<BookmarkEntity> getBookMarks(UserEntity user) {
        // Starts as an empty list, so a null user yields an empty list rather than null.
        List<BookmarkEntity> bookmarkEntities = new ArrayList<>();
        if (user != null) {
            bookmarkEntities = new Select()
                    .from(BookmarkEntity.class)
                    .where("user = ?", user.getId())
                    .orderBy("display_order ASC")
                    .execute();
        }
        return bookmarkEntities;
    }

    /**
     * Pages come in query order with no sort, and a null user gives null rather than an empty
     * list.
     */
    public static List<PageEntity> getRelatedPages(UserEntity user) {
        List<PageEntity> pages = null;
        if (user != null) {
            pages = new Select()
                    .from(PageEntity.class)
                    .innerJoin(BookmarkEntity.class).on("bookmark.page = page.id")
                    .where("bookmark.user = ?", user.getId())
                    .execute();
        }
        return pages;
    }

    /**
     * Works like getRelatedPages, starting from the page side: it joins users through bookmark
     * rows, and a null page gives null.
     */
    public static List<UserEntity> getRelatedUsers(PageEntity page) {
        List<UserEntity> users = null;
        if (page != null) {
            users = new Select()
                    .from(UserEntity.class)
                    .innerJoin(BookmarkEntity.class).on("bookmark.user = user.id")
                    .where("bookmark.page = ?", page.getId())
                    .execute();
        }
        return users;
    }

    /**
     * Returns the first row for the pair, or null when none exists or either argument is null.
     */
    public static BookmarkEntity getBookmark(UserEntity user, PageEntity page) {
        BookmarkEntity bookmarkEntity = null;
        if (user != null && page != null) {
            bookmarkEntity = new Select()
                    .from(BookmarkEntity.class)
                    .where("user = ?", user.getId())
                    .where("page = ?", page.getId())
                    .executeSingle();
        }
        return bookmarkEntity;
    }

    /**
     * Returns the existing row when there is one, so repeat calls give the same bookmark; returns
     * null if either argument is null.
     */
    public static BookmarkEntity addBookmark(UserEntity user, PageEntity page) {
        BookmarkEntity bookmarkEntity = getBookmark(user, page);
        if (user != null && page != null && bookmarkEntity == null) {
            // A row id exists only after a save, and the foreign key columns hold those ids.
            if (user.getId() == null) {
                user.save();
            }
            if (page.getId() == null) {
                page.save();
            }
            bookmarkEntity = new BookmarkEntity();
            bookmarkEntity.user = user;
            bookmarkEntity.page = page;
            bookmarkEntity.newPostCount = 0;
            bookmarkEntity.lastViewedAt = DateUtil.getCurrentDateString();
            bookmarkEntity.save();
        }
        return bookmarkEntity;
    }

    public static void deleteBookmark(UserEntity user, PageEntity page) {
        BookmarkEntity bookmarkEntity = getBookmark(user, page);
        if (bookmarkEntity != null) {
            bookmarkEntity.delete();
        }
    }
}
