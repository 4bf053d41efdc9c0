/*
 * Holds one Facebook page's details and can be built from defaults, a Fbpage model, a PageEntity
 * or a Graph API JSON object. The same fields have two JSON spellings: the Graph names read by the
 * JSONObject constructor, and the @SerializedName keys that Gson maps in fromJsonArray. The class
 * is Serializable.
 */
package co.velnedex.page.facebook;

import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.v2.model.Fbpage;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbPage implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("page_id")
	private String id;

	@SerializedName("page_name")
	private String name;

	@SerializedName("page_catogory")
	private String category;

	@SerializedName("page_cover")
	private String cover_source;

	@SerializedName("user_id")
	private int user_id;

	@SerializedName("user_fbid")
	private String user_fbid;

	@SerializedName("display_order")
	private int order;

	@SerializedName("can_post")
	private boolean can_post;

	@SerializedName("is_verified")
	private boolean isVerified;

	@SerializedName("is_show_others_post")
	private boolean isShowOthers;

	/**
	 * The id at which FacebookPage stops parsing a feed. The JSON constructor leaves it null, and
	 * FacebookPage turns that null into "".
	 */
	@SerializedName("last_post")
	private String lastPostId;

	@SerializedName("page_likes")
	private int likes;

	@SerializedName("parse_id")
	private int parse_id;

	public int getParse_id() {
		return parse_id;
	}

	public void setParse_id(int parse_id) {
		this.parse_id = parse_id;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Only this getter maps null to ""; the other string getters can return null after the JSON
	 * constructor or a Gson parse.
	 */
	public String getCover_source() {
		return cover_source != null ? cover_source : "";
	}

	public void setCover_source(String cover_source) {
		this.cover_source = cover_source;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_fbid() {
		return user_fbid;
	}

	public void setUser_fbid(String user_fbid) {
		this.user_fbid = user_fbid;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isVerified() {
		return isVerified;
	}

	public void setVerified(boolean isVerified) {
		this.isVerified = isVerified;
	}

	public boolean isShowOthers() {
		return isShowOthers;
	}

	public void setShowOthers(boolean isShowOthers) {
		this.isShowOthers = isShowOthers;
	}

	public boolean isCan_post() {
		return can_post;
	}

	public void setCan_post(boolean can_post) {
		this.can_post = can_post;
	}

	public String getLastPostId() {
		return lastPostId;
	}

	public void setLastPostId(String lastPostId) {
		this.lastPostId = lastPostId;
	}

	/**
	 * Every string field starts as "" and every flag as false; the int fields keep 0.
	 */
	public FbPage() {
		id = "";
		name = "";
		category = "";
		cover_source = "";
		user_fbid = "";
		can_post = false;
		isVerified = false;
		isShowOthers = false;
		lastPostId = "";
	}

	/**
	 * is_verified arrives as an int, and only 1 counts as verified; user_fbid, can_post and
	 * lastPostId are reset rather than copied.
	 */
	public FbPage(Fbpage fbpage) {
		id = fbpage.getPage_id();
		name = fbpage.getPage_name();
		category = fbpage.getPage_category();
		cover_source = fbpage.getPage_cover();
		user_fbid = "";
		can_post = false;
		isVerified = fbpage.getIs_verified() == 1 ? true : false;
		isShowOthers = false;
		lastPostId = "";
		likes = fbpage.getPage_likes();
	}

	/**
	 * Unlike the other constructors, this one leaves user_fbid null.
	 */
	public FbPage(PageEntity pageEntity) {
		id = pageEntity.pageId;
		name = pageEntity.name;
		category = pageEntity.category;
		cover_source = pageEntity.coverSource;
		can_post = pageEntity.canPost;
		isVerified = pageEntity.isVerified;
		isShowOthers = false;
		lastPostId = "";
		likes = pageEntity.likes;
	}

	/**
	 * Reads only the keys that are present, so a missing key leaves the Java default (null, 0 or
	 * false) rather than the "" of the no-argument constructor. A "cover" object without "source"
	 * throws JSONException.
	 */
	public FbPage(JSONObject object) throws JSONException {
		if (object.has("id")) {
			id = object.getString("id");
		}
		if (object.has("name")) {
			name = object.getString("name");
		}
		if (object.has("category")) {
			category = object.getString("category");
		}
		if (object.has("fan_count")) {
			likes = object.getInt("fan_count");
		}
		if (object.has("cover")) {
			cover_source = object.getJSONObject("cover").getString("source");
		}
		if (object.has("is_verified")) {
			isVerified = object.getBoolean("is_verified");
		}
		if (object.has("can_post")) {
			can_post = object.getBoolean("can_post");
		}
	}

	public static List<FbPage> fromJsonArray(String strJson) {
		List<FbPage> arr = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(strJson);
			Gson gson = new Gson();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				arr.add(gson.fromJson(object.toString(), FbPage.class));
			}
		} catch (JSONException e) {
			CommonDialog.showLog(e.getMessage());
		} finally {
			// returning here also swallows any other failure and keeps what was parsed so far
			CommonDialog.showLog("Adapter size=" + arr.size());
			return arr;
		}
	}

}
