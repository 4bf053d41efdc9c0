/*
 * Plain record for one row of the AutoSort table, which holds a usage score and timestamps for one
 * page of one user. AutosortController fills it from query columns by position, changes fields in
 * memory and writes every field except parse_id back by column name. Fields start as 0 or empty
 * strings, so a new object inserts blanks for anything not set.
 */
package co.velnedex.page.db;

public class AutoSort {
	/**
	 * Row key: putOne uses it to pick the row to update, and postOne never writes it back, so it
	 * stays 0 until the object is read from the table.
	 */
	private int parse_id =0;
	private String user_fbid ="";
	private String page_id ="";
	private int total_time =0;
	private String start_time="";
	private String end_time ="";
	/**
	 * Score that addIndexValue adds to; getAll sorts rows on it, highest first.
	 */
	private int index_value = 0;
	private String last_post ="";
	private String last_post_time ="";

	
	public int getParse_id() {
		return parse_id;
	}

	public void setParse_id(int parse_id) {
		this.parse_id = parse_id;
	}

	public String getUser_fbid() {
		return user_fbid;
	}

	public void setUser_fbid(String user_fbid) {
		this.user_fbid = user_fbid;
	}

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public int getTotal_time() {
		return total_time;
	}

	public void setTotal_time(int total_time) {
		this.total_time = total_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getIndex_value() {
		return index_value;
	}

	public void setIndex_value(int index_value) {
		this.index_value = index_value;
	}

	public String getLast_post() {
		return last_post;
	}

	public void setLast_post(String last_post) {
		this.last_post = last_post;
	}

	public String getLast_post_time() {
		return last_post_time;
	}

	public void setLast_post_time(String last_post_time) {
		this.last_post_time = last_post_time;
	}
	
}
