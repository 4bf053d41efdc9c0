/*
 * Links a user to the pages of a popular list, with the same extra columns as a bookmark.
 * getPopularPages joins pages through these rows, getPopular finds one row for a pair, and
 * addPopular adds a row only when that lookup finds none. Here user and page form no unique group,
 * so that lookup is what keeps one row per pair.
 */
package co.velnedex.page.V3.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "popular")
public class PopularEntity extends Model {
    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE)
    public UserEntity user;
    @Column(name = "page", onDelete = Column.ForeignKeyAction.CASCADE)
    public PageEntity page;

    /**
     * addPopular leaves these four columns at their defaults: 0 for the ints, null for the
     * strings.
     */
    @Expose
    @SerializedName("display_order")
    @Column(name = "display_order")
    public int order;

    @Expose
    @SerializedName("new_post_count")
    @Column(name = "new_post_count")
    public int newPostCount;

    @Expose
    @SerializedName("last_post")
    @Column(name = "last_post")
    public String lastPostId;

    @Expose
    @SerializedName("last_viewed_at")
    @Column(name = "last_viewed_at")
    public String lastViewedAt;

    // query methods
    public static List<PageEntity> getPopularPages(UserEntity user){
        // Returns null for a null user; pages come in query order, because display_order is not
        // used for sorting.
        List<PageEntity> arr = null;
        if (user!=null){
            arr = new Select()
                    .from(PageEntity.class)
                    .innerJoin(PopularEntity.class).on("popular.page = page.id")
                    .where("popular.user = ?", user.getId())
                    .execute();
        }
        return arr;
    }

    public static PopularEntity getPopular(UserEntity user, PageEntity page) {
        PopularEntity popularEntity = null;
        if (user!=null && page!=null){
            popularEntity =  new Select()
                    .from(PopularEntity.class)
                    .where("user = ?", user.getId())
                    .where("page = ?", page.getId())
                    .executeSingle();
        }
        return popularEntity;
    }

    public static PopularEntity addPopular(UserEntity user, PageEntity page) {
        // Returns the existing row, or null if an argument is null; otherwise it saves an unsaved
        // user or page first so their row ids exist for the foreign key columns.
        PopularEntity popularEntity = getPopular(user, page);
        if (user!=null && page!=null && popularEntity==null){
            if (user.getId()==null){
                user.save();
            }
            if (page.getId()==null){
                page.save();
            }
            popularEntity = new PopularEntity();
            popularEntity.user = user;
            popularEntity.page = page;
            popularEntity.save();
        }
        return popularEntity;
    }

}
