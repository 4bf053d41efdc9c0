package co.velnedex.page.facebook;

import co.velnedex.page.models.PlatformEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Graph post. It travels through Gson (PostEntity, fragment arguments), so it holds plain
 * fields only: the setters that take Graph JSON keep what the views read, or the JSON text.
 * Dates keep the Graph text, e.g. "2016-05-02T10:20:30+0000".
 */
public class FbPost {

	private String id;
	private PlatformEnum.FacebookPostType type;
	private Profile from;
	private Profile to;
	private String message;
	private String story;
	private String story_tag;
	private String with_tag;
	private String link;
	private String picture;
	private String source;
	private String caption;
	private String description;
	private String name;
	private String icon;
	private String object_id;
	private String place;
	private String privacy;
	private String status_type;
	private String actions;
	private String application;
	private String properties;
	private String created_time;
	private String updated_time;
	private int likes;
	private int comments;
	private boolean like_isLiked;
	private List<Attachment> attachments;

	/**
	 * The sender or the addressee of a post.
	 */
	public static class Profile {
		private String id;
		private String name;

		Profile(JSONObject object) {
			this.id = object.optString("id", null);
			this.name = object.optString("name", null);
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public FbPost() {
		attachments = new ArrayList<Attachment>();
	}

	/**
	 * Reads a post of a Graph feed. "id", "created_time", "from" and "type" are required, as in
	 * FacebookPage.parseFbPost; every other field is read when present.
	 */
	public FbPost(JSONObject object) throws JSONException {
		this();
		setId(object.getString("id"));
		setCreated_time(object.getString("created_time"));
		setFrom(object.getJSONObject("from"));
		setType(PlatformEnum.FacebookPostType.getType(object.getString("type")));
		if (object.has("actions"))
			setActions(object.getJSONArray("actions"));
		if (object.has("application"))
			setApplication(object.getJSONObject("application"));
		if (object.has("properties"))
			setProperties(object.getJSONArray("properties"));
		if (object.has("to"))
			setTo(object.getJSONObject("to"));
		if (object.has("attachments"))
			setAttachments(object.getJSONObject("attachments"));
		caption = object.optString("caption", null);
		description = object.optString("description", null);
		icon = object.optString("icon", null);
		link = object.optString("link", null);
		message = object.optString("message", null);
		name = object.optString("name", null);
		object_id = object.optString("object_id", null);
		picture = object.optString("picture", null);
		place = object.optString("place", null);
		privacy = object.optString("privacy", null);
		source = object.optString("source", null);
		status_type = object.optString("status_type", null);
		story = object.optString("story", null);
		story_tag = object.optString("story_tags", null);
		with_tag = object.optString("with_tags", null);
		updated_time = object.optString("updated_time", null);
		likes = getTotalCount(object.optJSONObject("likes"));
		comments = getTotalCount(object.optJSONObject("comments"));
	}

	/**
	 * The summary.total_count of a likes or comments block; 0 when it is missing.
	 */
	private static int getTotalCount(JSONObject block) throws JSONException {
		if (block != null && block.has("summary"))
			return block.getJSONObject("summary").getInt("total_count");
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PlatformEnum.FacebookPostType getType() {
		return type;
	}

	public void setType(PlatformEnum.FacebookPostType type) {
		this.type = type;
	}

	public Profile getFrom() {
		return from;
	}

	public void setFrom(JSONObject from) {
		this.from = new Profile(from);
	}

	public Profile getTo() {
		return to;
	}

	/**
	 * Graph sends "to" as {"data":[{id, name}, ...]}; the first addressee is kept. An object that
	 * holds id and name itself is read as it is.
	 */
	public void setTo(JSONObject to) throws JSONException {
		JSONArray data = to.optJSONArray("data");
		if (data == null)
			this.to = new Profile(to);
		else if (data.length() > 0)
			this.to = new Profile(data.getJSONObject(0));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public void setStory_tag(String story_tag) {
		this.story_tag = story_tag;
	}

	public void setWith_tag(String with_tag) {
		this.with_tag = with_tag;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public void setStatus_type(String status_type) {
		this.status_type = status_type;
	}

	public void setActions(JSONArray actions) {
		this.actions = actions.toString();
	}

	public void setApplication(JSONObject application) {
		this.application = application.toString();
	}

	public void setProperties(JSONArray properties) {
		this.properties = properties.toString();
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getUpdated_time() {
		return updated_time;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public boolean isLike_isLiked() {
		return like_isLiked;
	}

	public void setLike_isLiked(boolean like_isLiked) {
		this.like_isLiked = like_isLiked;
	}

	/**
	 * Never null; empty when the post has no image attachment.
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	/**
	 * Reads a Graph attachments block, {"data":[...]}, in order. An attachment with
	 * subattachments (an album) gives one entry per subattachment image; any other gives its own
	 * media image. Entries without an image are left out.
	 */
	public void setAttachments(JSONObject attachments) throws JSONException {
		List<Attachment> arr = new ArrayList<Attachment>();
		JSONArray data = attachments.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			JSONObject sub = item.optJSONObject("subattachments");
			if (sub != null) {
				JSONArray subData = sub.getJSONArray("data");
				for (int j = 0; j < subData.length(); j++)
					addImage(arr, subData.getJSONObject(j));
			} else {
				addImage(arr, item);
			}
		}
		this.attachments = arr;
	}

	private static void addImage(List<Attachment> arr, JSONObject item) throws JSONException {
		JSONObject media = item.optJSONObject("media");
		if (media != null && media.has("image"))
			arr.add(new Attachment(media.getJSONObject("image")));
	}
}
