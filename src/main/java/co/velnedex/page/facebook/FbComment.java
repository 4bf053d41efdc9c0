/*
 * Holds one comment as plain fields: its id, the author's id and name, the text, the date text and
 * the like count. Setters fill these fields and getters read them back, with no checks or
 * conversion.
 */
package co.velnedex.page.facebook;

/**
 * One comment of a post, as FacebookComment.parseFbComment reads it. created_at keeps the Graph
 * date text.
 */
public class FbComment {

	private String cmt_id;
	private String from_id;
	private String from_name;
	private String message;
	private String created_at;
	/**
	 * The count stays 0 until setLike_count is called.
	 */
	private int like_count;

	public String getCmt_id() {
		return cmt_id;
	}

	public void setCmt_id(String cmt_id) {
		this.cmt_id = cmt_id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
}
