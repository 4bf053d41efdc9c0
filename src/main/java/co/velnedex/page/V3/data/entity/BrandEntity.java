/*
 * Caches brands as rows keyed by the server's brand id, which is kept in id_brand apart from the
 * Model row id. The second constructor copies a Brand without saving it, and the static lookups
 * read one brand by server id or all of them.
 */
package co.velnedex.page.V3.data.entity;

import co.velnedex.page.v2.model.Brand;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "brand")
public class BrandEntity extends Model implements Serializable {

    /**
     * The JSON key id maps here; getBrand searches this column, not the row id that getId returns.
     */
    @Expose
    @SerializedName("id")
    @Column(name = "id_brand")
    public int idbrand;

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

    public BrandEntity() {
        super();
    }

    public BrandEntity(Brand brand) {
        this.idbrand = brand.getId();
        this.name = brand.getName();
        this.searchKey = brand.getSearch_key();
    }

    public static BrandEntity getBrand(int brandId) {
        // Null when no row has that server id.
        return new Select().from(BrandEntity.class).where("id_brand = ?", brandId).executeSingle();
    }

    public static List<BrandEntity> getAll() {
        return new Select().from(BrandEntity.class).execute();
    }
}
