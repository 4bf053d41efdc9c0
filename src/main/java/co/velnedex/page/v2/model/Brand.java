package co.velnedex.page.v2.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A brand (an interest category) of the app's server, as brand.php sends and takes it.
 */
public class Brand {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("search_key")
    private String search_key;

    public Brand() {
        this.id = 0;
        this.name = "";
        this.search_key = "";
    }

    /**
     * Fields are read in order; on the first missing or mistyped key the rest keep Java defaults.
     */
    public Brand(JSONObject obj) {
        try {
            this.id = obj.getInt("id");
            this.name = obj.getString("name");
            this.search_key = obj.getString("search_key");
        } catch (JSONException je) {

        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearch_key() {
        return search_key;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }
}
