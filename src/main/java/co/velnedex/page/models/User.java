/*
 * Carries a user's profile fields (ids, name, email, cover image link, token, location, password)
 * plus guest and publish flags, with Gson names set by the @SerializedName tags. A user can be
 * built empty, copied from a UserEntity, or read from a JSON object whose key names and nesting
 * differ from the stored field names. The key_* constants spell the Java field names, which for
 * the two flags differ from their serialized names is_guest and is_publish_permission.
 */
package co.velnedex.page.models;

import co.velnedex.page.V3.data.entity.UserEntity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public static final String key_parse_id = "parse_id";
	public static final String key_fb_id = "fb_id";
	public static final String key_fb_name = "fb_name";
	public static final String key_fb_email= "fb_email";
	public static final String key_fb_cover_url = "fb_cover_url";
	public static final String key_fb_token = "fb_token";
	public static final String key_fb_location = "fb_location";
	public static final String key_password = "password";
	
	
	public static final String key_isGuest = "isGuest";
	public static final String key_isPublishPremission = "isPublishPremission";

	

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getParse_id() {
		return parse_id;
	}
	public void setParse_id(int parse_id) {
		this.parse_id = parse_id;
	}
	public String getFb_id() {
		return fb_id;
	}
	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}
	public String getFb_name() {
		return fb_name;
	}
	public void setFb_name(String fb_name) {
		this.fb_name = fb_name;
	}
	public String getFb_email() {
		return fb_email;
	}
	public void setFb_email(String fb_email) {
		this.fb_email = fb_email;
	}
	public String getFb_cover_url() {
		return fb_cover_url;
	}
	public void setFb_cover_url(String fb_cover_url) {
		this.fb_cover_url = fb_cover_url;
	}
	public String getFb_token() {
		return fb_token;
	}
	public void setFb_token(String fb_token) {
		this.fb_token = fb_token;
	}
	public String getFb_location() {
		return fb_location;
	}
	public void setFb_location(String fb_location) {
		this.fb_location = fb_location;
	}
	
	public boolean isGuest() {
		return isGuest;
	}
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
	public boolean isPublishPremission() {
		return isPublishPremission;
	}
	public void setPublishPremission(boolean isPublishPremission) {
		this.isPublishPremission = isPublishPremission;
	}
	@SerializedName("fb_cover_url")
	private String fb_cover_url;
	
	@SerializedName("parse_id")
	private int parse_id=0;
	
	@SerializedName("fb_id")
	private String fb_id;	
	@SerializedName("fb_name")
	private String fb_name;	
	@SerializedName("fb_email")
	private String fb_email;
	
	@SerializedName("fb_token")
	private String fb_token;	
	@SerializedName("fb_location")
	private String fb_location;
	
	@SerializedName("password")
	private String password;	
	
	
	/**
	 * Sets every string field to empty so the getters on a new user never return null; parse_id
	 * starts at 0 and both flags at false.
	 */
	public User() {
		fb_id = "";
		fb_name = "";
		fb_email = "";
		fb_cover_url = "";
		fb_token = "";
		fb_location = "";
		password = "";
	}
	
	/**
	 * Copies only the profile strings from the entity; parse_id and the guest and publish flags
	 * are not read from it and keep their defaults of 0 and false.
	 */
	public User(UserEntity userEntity) {
		fb_id = userEntity.fbId;
		fb_name = userEntity.fbName;
		fb_email = userEntity.fbEmail;
		fb_cover_url = userEntity.fbCoverUrl;
		fb_token = userEntity.fbToken;
		fb_location = userEntity.fbLocation;
		password = userEntity.password;
	}
	
	/**
	 * Starts every string field as empty, then overwrites only those whose keys exist. Top-level
	 * id, email and name go to fb_id, fb_email and fb_name; location and cover are nested objects
	 * whose name and source entries supply fb_location and fb_cover_url. If location or cover is
	 * present but is not an object or lacks that inner key, the JSONException reaches the caller.
	 */
	public User(JSONObject obj)throws JSONException {
		
		fb_id = "";
		fb_name = "";
		fb_email = "";
		fb_cover_url = "";
		fb_token = "";
		fb_location = "";
		password = "";
		
		if (obj.has("id"))
			fb_id = obj.getString("id");
		if (obj.has("email"))
			fb_email = obj.getString("email");
		if (obj.has("name"))
			fb_name = obj.getString("name");
		
		if (obj.has("location"))
			fb_location = obj.getJSONObject("location").getString("name");
		if (obj.has("cover"))
			fb_cover_url = obj.getJSONObject("cover").getString("source");
	}
	
	@SerializedName("is_guest")
	private boolean isGuest;
	@SerializedName("is_publish_permission")
	private boolean isPublishPremission;
}
