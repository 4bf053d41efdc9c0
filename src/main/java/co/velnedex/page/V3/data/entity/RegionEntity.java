/*
 * Caches regions as rows keyed by the server's region id, which is kept in id_region apart from
 * the Model row id. The second constructor copies a Region without saving it, and the static
 * lookups read one region by server id or all of them.
 */
package co.velnedex.page.V3.data.entity;

import co.velnedex.page.v2.model.Region;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "region")
public class RegionEntity extends Model implements Serializable {

    /**
     * The JSON key id maps here; getRegion searches this column, not the row id that getId
     * returns.
     */
    @Expose
    @SerializedName("id")
    @Column(name = "id_region")
    public int idRegion;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    public String name;

    @Expose
    @SerializedName("search_key")
    @Column(name = "search_key")
    public String searchKey;

    @Override
    public String toString() {
        // Returns the name, which is null when it was never set.
        return name;
    }

    public RegionEntity() {
        super();
    }

    public RegionEntity(Region region){
        this.idRegion = region.getId();
        this.name = region.getName();
        this.searchKey = region.getSearch_key();
    }

    public static RegionEntity getRegion(int regionId) {
        // Null when no row has that server id.
        return new Select().from(RegionEntity.class).where("id_region = ?", regionId).executeSingle();
    }

    public static List<RegionEntity> getAll(){
        return new Select().from(RegionEntity.class).execute();
    }
}
