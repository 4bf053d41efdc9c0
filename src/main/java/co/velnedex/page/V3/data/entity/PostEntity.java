/*
 * Stores one post of a page: its post_id, its creation and update times, and the whole FbPost as
 * JSON in object. The FbPost constructor parses the time strings with DateUtil and serializes the
 * post with Gson. getPost() turns the JSON back into an FbPost, and the static getPost(String)
 * looks a row up by post_id.
 */
package co.velnedex.page.V3.data.entity;

import co.velnedex.page.V3.util.DateUtil;
import co.velnedex.page.facebook.FbPost;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@Table(name = "post")
public class PostEntity extends Model implements Serializable {

    @Column(name = "page", onDelete = Column.ForeignKeyAction.CASCADE)
    public PageEntity page;

    /**
     * Unique with REPLACE, so saving a refreshed post with the same post_id replaces the stored
     * row.
     */
    @Expose
    @SerializedName("post_id")
    @Column(name = "post_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String postId;

    /**
     * The unread and read split and the newest-first orders in PageEntity and BookmarkEntity all
     * use this column.
     */
    @Expose
    @SerializedName("created_at")
    @Column(index = true, name = "created_at")
    public Date createdAt;

    @Expose
    @SerializedName("updated_at")
    @Column(index = true, name = "updated_at")
    public Date updatedAt;

    @SerializedName("object")
    @Column(name = "object")
    public String object;

    public PostEntity() {
        super();
    }

    public PostEntity(PageEntity page, FbPost fbPost){
        this.page = page;
        this.postId = fbPost.getId();
        this.createdAt = DateUtil.getDateFromString(fbPost.getCreated_time());
        this.updatedAt = DateUtil.getDateFromString(fbPost.getUpdated_time());
        this.object = new Gson().toJson(fbPost);
    }

    public FbPost getPost(){
        // Parses the JSON again on each call, so changes to the returned FbPost are not written
        // back.
        return new Gson().fromJson(object, FbPost.class);
    }

    // query methods
    public static PostEntity getPost(String id) {
        // Null when no row has that post_id.
        return new Select().from(PostEntity.class).where("post_id = ?", id).executeSingle();
    }


}
