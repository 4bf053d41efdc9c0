/*
 * Holds one Draft row in memory, with one field per Draft column and plain getters and setters. It
 * is Serializable, so Java serialization can pass it around. Its string fields start as empty
 * strings, so a new instance holds no null strings until a setter stores one.
 */
package co.velnedex.page.db;

import java.io.Serializable;

public class DraftPost implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set from a database row. While it is 0, DraftController's update and delete by
	 * this key affect no row.
	 */
	private int parse_id;
	private int user_id;
	private String user_fbid = "";
	private String status_message = "";
	private int post_type;
	private String file_path = "";
	private int bookmark_id;
	private String bookmark_fbid = "";
	private int status;

	public int getBookmark_id() {
		return bookmark_id;
	}

	public void setBookmark_id(int bookmark_id) {
		this.bookmark_id = bookmark_id;
	}

	public String getBookmark_fbid() {
		return bookmark_fbid;
	}

	public void setBookmark_fbid(String bookmark_fbid) {
		this.bookmark_fbid = bookmark_fbid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getParse_id() {
		return parse_id;
	}

	public void setParse_id(int parse_id) {
		this.parse_id = parse_id;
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

	public String getStatus_message() {
		return status_message;
	}

	public void setStatus_message(String status_message) {
		this.status_message = status_message;
	}

	public int getPost_type() {
		return post_type;
	}

	public void setPost_type(int post_type) {
		this.post_type = post_type;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
}
