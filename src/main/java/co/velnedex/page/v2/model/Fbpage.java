/*
 * Data holder for one Facebook page record. Its Gson field names match the JSON keys, so Retrofit
 * can send it as a request body. It can be built empty with defaults or filled from an org.json
 * object.
 */
package co.velnedex.page.v2.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Fbpage {
    @SerializedName("id")
    private int id;
    @SerializedName("page_id")
    private String page_id;
    @SerializedName("page_name")
    private String page_name;
    @SerializedName("page_category")
    private String page_category;
    @SerializedName("page_cover")
    private String page_cover;
    @SerializedName("page_likes")
    private int page_likes;
    /**
     * Stored as an int, so it serializes as a number rather than true or false.
     */
    @SerializedName("is_verified")
    private int is_verified;

    /**
     * Both timestamps are kept as strings exactly as received; nothing here parses them.
     */
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("updated_at")
    private String updated_at;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(int is_verified) {
        this.is_verified = is_verified;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getPage_category() {
        return page_category;
    }

    public void setPage_category(String page_category) {
        this.page_category = page_category;
    }

    public int getPage_likes() {
        return page_likes;
    }

    public void setPage_likes(int page_likes) {
        this.page_likes = page_likes;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public void setPage_cover(String url) {
        this.page_cover = url;
    }

    /**
     * Strings start empty rather than null and numbers start at zero. Both timestamps hold the
     * current time in Date.toString form, taken by two separate Date calls.
     */
    public Fbpage() {
        this.id = 0;
        this.page_id = "";
        this.page_name = "";
        this.page_category = "";
        this.page_cover = "";
        this.page_likes = 0;
        this.is_verified = 0;
        this.created_at = new Date().toString();
        this.updated_at = new Date().toString();
    }

    public Fbpage(JSONObject obj) {
        // Keys are read in order. The first missing or mistyped key ends reading, leaving that
        // field and every later one at 0 or null, and the exception does not reach the caller.
        try {
            this.id = obj.getInt("id");
            this.page_id = obj.getString("page_id");
            this.page_name = obj.getString("page_name");
            this.page_category = obj.getString("page_category");
            this.page_cover = obj.getString("page_cover");
            this.page_likes = obj.getInt("page_likes");
            this.is_verified = obj.getInt("is_verified");
            this.created_at = obj.getString("created_at");
            this.updated_at = obj.getString("updated_at");
        } catch (JSONException je) {

        }
    }
}
