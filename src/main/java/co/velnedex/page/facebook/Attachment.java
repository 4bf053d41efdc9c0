package co.velnedex.page.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of a post: the media.image of a Graph attachment or of one of its subattachments.
 * Plain fields only, so a post keeps its attachments through Gson.
 */
public class Attachment {

	private String image;
	private int width;
	private int height;

	/**
	 * image is the Graph "image" object, with src, width and height.
	 */
	public Attachment(JSONObject image) throws JSONException {
		this.image = image.getString("src");
		this.width = image.optInt("width");
		this.height = image.optInt("height");
	}

	public String getImage() {
		return image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
