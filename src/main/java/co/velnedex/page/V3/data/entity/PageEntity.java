/*
 * Stores a page copied from an FbPage, keyed by its unique page_id string, and reads the posts,
 * paging row and bookmarked feeds tied to it. Post, paging and bookmark rows point at a page
 * through its row id, so the instance queries use getId and need a saved page. The static feed
 * methods start from a user. getPostsForMyfacepage joins posts through bookmarks. The unread and
 * read lists use each bookmark's lastPostId as a cutoff on creation time, then merge the pages and
 * sort newest first.
 */
package co.velnedex.page.V3.data.entity;

import co.velnedex.page.facebook.FbPage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "page")
public class PageEntity extends Model implements Serializable {

    /**
     * Unique with REPLACE: saving another object whose page_id is already stored replaces that row
     * instead of failing.
     */
    @Expose
    @SerializedName("page_id")
    @Column(name = "page_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String pageId;

    @Expose
    @SerializedName("page_name")
    @Column(name = "page_name")
    public String name;

    /**
     * The JSON key and the column name are spelled differently, so renaming one changes only one
     * side.
     */
    @Expose
    @SerializedName("page_catogory")
    @Column(name = "page_category")
    public String category;

    @Expose
    @SerializedName("page_likes")
    @Column(name = "page_likes")
    public int likes;

    @Expose
    @SerializedName("page_cover")
    @Column(name = "page_cover")
    public String coverSource;

    @Expose
    @SerializedName("is_verified")
    @Column(name = "is_verified")
    public boolean isVerified;

    @SerializedName("can_post")
    @Column(name = "can_post")
    public boolean canPost;

    public PageEntity() {
        super();
    }

    /**
     * Copies the fields without saving; update does the same copy and then saves.
     */
    public PageEntity(FbPage fbPage) {
        this.pageId = fbPage.getId();
        this.name = fbPage.getName();
        this.category = fbPage.getCategory();
        this.likes = fbPage.getLikes();
        this.coverSource = fbPage.getCover_source();
        this.isVerified = fbPage.isVerified();
        this.canPost = fbPage.isCan_post();
    }

    /**
     * Also overwrites pageId, so an FbPage with a different id changes this row's key.
     */
    public void update(FbPage fbPage) {
        this.pageId = fbPage.getId();
        this.name = fbPage.getName();
        this.category = fbPage.getCategory();
        this.likes = fbPage.getLikes();
        this.coverSource = fbPage.getCover_source();
        this.isVerified = fbPage.isVerified();
        this.canPost = fbPage.isCan_post();
        this.save();
    }

    public FbPage getFbPage() {
        return new FbPage(this);
    }

    public PagingEntity getPaging() {
        // Matches on page only, so when several users have paging rows for this page it returns
        // just the first; PagingEntity.getPaging also filters by user.
        return new Select().from(PagingEntity.class).where("page = ?", this.getId()).executeSingle();
    }

    public List<PostEntity> getPosts() {
        return new Select().from(PostEntity.class)
                .where("page = ?", this.getId()).orderBy("created_at DESC").execute();
    }

    public PostEntity getFirstPost() {
        // Returns the newest post, because created_at is sorted descending; null when the page has
        // no posts.
        return new Select().from(PostEntity.class).limit(1)
                .where("page = ?", this.getId()).orderBy("created_at DESC").executeSingle();
    }

    // query methods
    public static PageEntity getPage(String id) {
        return new Select().from(PageEntity.class).where("page_id = ?", id).executeSingle();
    }

    public static int getIndexOfPostForMyVelnedex(String lastPostId) {
        // Counts posts of every page whose post_id sorts after lastPostId as stored values, not by
        // date.
        return new Select().from(PostEntity.class).where("post_id > ?", lastPostId).count();
    }

    public static List<PostEntity> getPostsForMyfacepage(UserEntity userEntity) {
        // Reads userEntity.getId() directly, so userEntity must not be null; posts of pages this
        // user bookmarked come out newest first.
        return new Select()
                .from(PostEntity.class)
                .innerJoin(PageEntity.class).on("page.id=post.page")
                .innerJoin(BookmarkEntity.class).on("bookmark.page=page.id")
                .where("bookmark.user = ?", userEntity.getId())
                .orderBy("post.created_at DESC").execute();
    }

    public static List<PostEntity> getUnreadPostForMyVelnedex(UserEntity userEntity) {
        List<PostEntity> postEntities = new ArrayList<>();
        List<BookmarkEntity> bookmarkEntities = userEntity.getBookmarks();
        for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
            // For each bookmark with a lastPostId, that post supplies the cutoff, and the query
            // collects the page's posts created strictly later. The bound value is the millisecond
            // time from getTime. Example: a cutoff at 1000 ms with posts at 900, 1000 and 1200
            // keeps only 1200.
            if (bookmarkEntity.lastPostId != null) {
                PostEntity postEntity = PostEntity.getPost(bookmarkEntity.lastPostId);
                List<PostEntity> arr = new Select().from(PostEntity.class)
                        .where("page = ? and created_at > ?", bookmarkEntity.page.getId(), postEntity.createdAt.getTime()).execute();
                if (arr != null && arr.size() > 0) {
                    postEntities.addAll(arr);
                }
            }
        }
        // Rows arrive grouped by bookmark, so this merges them into one newest-first list.
        Collections.sort(postEntities, (o1, o2) -> o2.createdAt.compareTo(o1.createdAt));
        return postEntities;
    }

    /**
     * Counterpart of getUnreadPostForMyVelnedex using created_at <= the last post. The two lists
     * split each page's posts without overlap.
     */
    public static List<PostEntity> getReadedPostForMyVelnedex(UserEntity userEntity) {
        List<PostEntity> postEntities = new ArrayList<>();
        List<BookmarkEntity> bookmarkEntities = userEntity.getBookmarks();
        for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
            if (bookmarkEntity.lastPostId != null) {
                PostEntity postEntity = PostEntity.getPost(bookmarkEntity.lastPostId);
                // With the same example, the posts at 900 and 1000 land here, including the cutoff
                // post itself.
                List<PostEntity> arr = new Select().from(PostEntity.class)
                        .where("page = ? and created_at <= ?", bookmarkEntity.page.getId(), postEntity.createdAt.getTime()).execute();
                if (arr != null && arr.size() > 0) {
                    postEntities.addAll(arr);
                }
            }
        }
        Collections.sort(postEntities, (o1, o2) -> o2.createdAt.compareTo(o1.createdAt));
        return postEntities;
    }
}
