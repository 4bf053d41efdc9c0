/*
 * Keeps one shared, lazily created holder for the signed-in user, their settings, saved page
 * bookmarks and the posts of the page being viewed, plus an app access token taken from
 * Facebook.getAppAccessToken. Screens read and write this state through getInstance instead of
 * passing it around.
 */
package co.velnedex.page.models;

import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;

import java.util.ArrayList;
import java.util.List;

public class UserSingleton {

	/**
	 * Returns true in every case; no network measurement is made.
	 */
	public boolean isSpeedNetwork()
	{
        return true;	
	}
	
	private  String appToken = Facebook.getAppAccessToken();
	public String getAppToken() {
		return appToken;
	}
	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
	public static UserSingleton userSingleton = null;
	private User user = new User();
	private List<FbPage> bookmarks = new ArrayList<FbPage> ();
	private Settings settings = new Settings();
	
	public boolean isBandwidthSpeed;
	
	private UserSingleton() {
		
	}
	
	
	public static UserSingleton getInstance(){
		if (userSingleton == null ) {
			userSingleton = new UserSingleton();
			userSingleton.appToken = Facebook.getAppAccessToken();
		}
		return userSingleton;
	}
				
	public User getUser() {
		return user;
	}


	public void setUser(User user) {
		this.user = user;
	}


	public void setBookmarks(List<FbPage> arr)
	{
		bookmarks = arr;
	}
	
	public List<FbPage> getBookmarks()
	{
		return bookmarks;
	}
	public Settings getSettings() {
		return settings;
	}
	public void setSettings(Settings settings) {
		this.settings = settings;
	}
	private List<FbPost> curArr;
	private FbPage curPage;
	private FacebookPage curFacebookPage;
	/**
	 * Keeps the given list itself, not a copy, so later addToCurrentPost calls append into the
	 * caller's list.
	 */
	public void setCurrentPagePost(List<FbPost> arr)
	{
		curArr = null;
		curArr = arr;
	}
	
	/**
	 * This method, getPost and getSizeOfPosts need setCurrentPagePost first; before that call or
	 * after cleararray the list is null and they throw NullPointerException.
	 */
	public void addToCurrentPost(List<FbPost> arr)
	{
		curArr.addAll(arr);
	}
	public FbPost getPost(int index)
	{
		return curArr.get(index);
	}
	
	public int getSizeOfPosts()
	{
		return  curArr.size();
	}
	
	public void setCurrentPage(FbPage page)
	{
		curPage = page;
	}
	
	public void setCurrentFacebookPage(FacebookPage page)
	{
		this.curFacebookPage = page;
	}
	public FacebookPage getFacebookPage(){
		return this.curFacebookPage;
				
	}
	
	public void cleararray()
	{
		curArr  =null;
	}
}
