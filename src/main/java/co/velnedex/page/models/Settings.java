/*
 * Holds one user's preference flags, region and id values, and turns the two id lists to and from
 * a single delimited string. serialize joins a list with the ARRAY_DIVIDER text and deserialize
 * splits on it again, so the *_serialized setters and *_serilized getters form a round trip for
 * storing the lists as plain text. The list getters and setters hand over the live list reference,
 * so a caller who changes a returned list changes this object too.
 */
package co.velnedex.page.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Settings {

	/**
	 * Separator placed between ids; TextUtils.join inserts it as literal text, while String.split
	 * in deserialize reads it as a regular expression.
	 */
	private String ARRAY_DIVIDER = "#a1r2ra5yd2iv1i9der";

	private int parse_id = 0;
	private int user_id = 0;
	private String user_fbid = "";

	private boolean is_actionbar = true;
	private boolean is_actionbar_pagechange = false;
	private boolean is_bookmark = false;
	private boolean is_timeline = true;
	private boolean is_timelineduration = true;
	private boolean is_bandwidth = false;

	private String region = "";
	/**
	 * Both id lists start empty rather than null, so serialize on a fresh object yields an empty
	 * string instead of failing.
	 */
	private List<Integer> region_ids = new ArrayList<Integer>();
	private List<Integer> brand_ids = new ArrayList<Integer>();

	private boolean is_notification_page = false;
	private int notification_interval = 30;
	
	
	
	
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
	public boolean isIs_actionbar() {
		return is_actionbar;
	}
	public void setIs_actionbar(boolean is_actionbar) {
		this.is_actionbar = is_actionbar;
	}
	
	public boolean isIs_bookmark() {
		return is_bookmark;
	}
	public void setIs_bookmark(boolean is_bookmark) {
		this.is_bookmark = is_bookmark;
	}
	public boolean isIs_timeline() {
		return is_timeline;
	}
	public void setIs_timeline(boolean is_timeline) {
		this.is_timeline = is_timeline;
	}
	public boolean isIs_timelineduration() {
		return is_timelineduration;
	}
	public void setIs_timelineduration(boolean is_timelineduration) {
		this.is_timelineduration = is_timelineduration;
	}
	public boolean isIs_actionbar_pagechange() {
		return is_actionbar_pagechange;
	}
	public void setIs_actionbar_pagechange(boolean is_actionbar_pagechange) {
		this.is_actionbar_pagechange = is_actionbar_pagechange;
	}
	public boolean isIs_bandwidth() {
		return is_bandwidth;
	}
	public void setIs_bandwidth(boolean is_bandwidth) {
		this.is_bandwidth = is_bandwidth;
	}
	
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public List<Integer> getBrand_ids() {
		return brand_ids;
	}
	public String getBrand_ids_serilized() {
		return serialize(brand_ids);
	}
	public void setBrand_ids(List<Integer> brand_ids) {
		this.brand_ids = brand_ids;
	}
	public void setBrand_ids_serialized(String brand_ids) {
		this.brand_ids = deserialize(brand_ids);
	}
	public List<Integer> getRegion_ids() {
		return region_ids;
	}
	public String getRegion_ids_serilized() {
		return serialize(region_ids);
	}
	public void setRegion_ids(List<Integer> region_ids) {
		this.region_ids = region_ids;
	}
	
	public void setRegion_ids_serialized(String region_ids) {
		this.region_ids = deserialize(region_ids);
	}
	/**
	 * TextUtils.join calls toString on each element and puts the divider between them; for example
	 * [3, 7] becomes "3", then the divider, then "7", and an empty list gives an empty string.
	 */
	public String serialize(
			List<Integer> content) {
		return TextUtils.join(ARRAY_DIVIDER, content);
	}
	
	/**
	 * Splits on the divider and parses each piece; a piece that is not an integer is logged and
	 * dropped. An empty string therefore gives an empty list, because its single empty piece fails
	 * to parse, and a null string throws at split.
	 */
	public List<Integer> deserialize(String content){
		String[] list = content.split(ARRAY_DIVIDER);
		List<Integer> arr = new ArrayList<Integer>();
		for (int i =0 ; i<list.length; i++)
		{
			try {
				arr.add(Integer.parseInt(list[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return  arr;
	}
	
	public boolean is_notification_page() {
		return is_notification_page;
	}
	public void setIs_notification_page(boolean is_notification_page) {
		this.is_notification_page = is_notification_page;
	}
}
