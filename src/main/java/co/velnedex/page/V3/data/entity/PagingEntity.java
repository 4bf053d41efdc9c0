/*
 * Holds paging state for one user and page: next and previous strings and a reference to a post.
 * getPaging finds the row for a pair, and the two-argument constructor builds one without saving
 * it. Deleting the user, the page or the referenced post deletes this row.
 */
package co.velnedex.page.V3.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging cursors for one user and page. The unique group has no group conflict action, so it makes
 * no constraint: callers look the pair's row up before they create one.
 */
@Table(name = "paging")
public class PagingEntity extends Model {

    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, uniqueGroups = {"group1"})
    public UserEntity user;
    @Column(name="page", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, uniqueGroups = {"group1"})
    public PageEntity page;

    /**
     * Both cursors start as empty strings, not null, until a caller sets them.
     */
    @Expose
    @SerializedName("next")
    @Column(name = "next")
    public String next = "";

    @Expose
    @SerializedName("previous")
    @Column(name = "previous")
    public String previous = "";

    /**
     * Stored in the column post; PageEntity.getPaging reads only the page column.
     */
    @Column(name = "post", onDelete = Column.ForeignKeyAction.CASCADE)
    public PostEntity latest_post;

    public PagingEntity() {
        super();
    }

    public PagingEntity(UserEntity user, PageEntity page) {
        // this() runs the Model setup first; callers must save the row themselves.
        this();
        this.user = user;
        this.page = page;
    }

    public static PagingEntity getPaging(UserEntity user, PageEntity page){
        // Returns null when either argument is null or no row matches both ids.
        PagingEntity pagingEntity = null;
        if (user!=null && page!=null){
            pagingEntity = new Select()
                    .from(PagingEntity.class)
                    .where("user = ?", user.getId())
                    .where("page = ?", page.getId())
                    .executeSingle();
        }
        return pagingEntity;
    }

}
