/*
 * Loads the posts of one Facebook page from the Graph API in pages, and separately fetches a
 * page's details. getFacebookFeeds keeps next and previous cursors between calls, picks the URL by
 * load type, and passes each JSON post to parseFbPost. parseFbPost returns null when it reaches
 * lastPostId, or, unless lastPostId is "qwerty", on an old post after four parsed ones. That null
 * sets isBlocked, which stops later NEXT loads until a FRESH one resets it. counter carries across
 * calls and is reset only by FRESH. getPageDetails is static and shares none of this state.
 */
package co.velnedex.page.facebook;

import android.support.annotation.Nullable;

import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.PlatformEnum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPage {

	private String fbFeedNextUrl;
	private String fbFeedPrevUrl;
	private String pageId;
	private int limit;
	/**
	 * Set when parsing stopped at a null post; while it is true, only PREVIOUS loads send a
	 * request.
	 */
	private boolean isBlocked;
	private boolean isLoading;
	/**
	 * Id at which parsing stops; a null passed to the constructor becomes "".
	 */
	private String lastPostId;
	/**
	 * Start time of the current load in milliseconds, the reference point for the two-day age
	 * check.
	 */
	private long loadTime;
	/**
	 * Posts parsed since the last FRESH load; the age cutoff applies only once this reaches 4.
	 */
	private int counter;

	// constructor facebook
	public FacebookPage(String pageId) {
		// Ten posts per request, with "qwerty" as the last post id, which also turns off the age
		// cutoff in parseFbPost.
		this(pageId, 10, "qwerty");
	}

	// constructor facebook
	public FacebookPage(String pageId, int limit, String lastpostId) {
		if (lastpostId == null)
			lastpostId = "";
		this.pageId = pageId;
		fbFeedNextUrl = "";
		fbFeedPrevUrl = "";
		this.limit = limit;
		isBlocked = false;
		this.lastPostId = lastpostId;
		loadTime = 0;
		counter = 0;
	}

	// get fb posts
	public List<FbPost> getFacebookFeeds(String accessToken, PlatformEnum.FbFeedLoadType loadType, boolean isPostByothers) throws IOException, JSONException, Exception {
		loadTime = System.currentTimeMillis();
		String url = "";
		InputStream is;
		String nextUrl = "";
		String prevUrl = "";
		List<FbPost> arr = new ArrayList<FbPost>();

		// Only an empty token is replaced; a null token throws NullPointerException here.
		if (accessToken.matches(""))
			accessToken = Facebook.getAppAccessToken();
		if (!isLoading) {

			switch (loadType) {
			case FRESH:
				// FRESH clears both cursors, the block and the parsed post count, so every feed
				// load starts again from the newest posts.
				fbFeedNextUrl = "";
				fbFeedPrevUrl = "";
				isBlocked = false;
				counter = 0;
				// isPostByothers picks the feed edge over the posts edge. Only the posts request
				// expands attachments with up to 50 subattachments, media, description and type.
				if (isPostByothers)
					url = Constants.GRAPH_HOST + "/v2.2/" + pageId + "/feed?limit=" + limit
							+ "&fields=type,actions,application,caption,created_time,description,from,icon,is_hidden,id,link,message,updated_time,to,story,source,properties,privacy,place,picture,parent_id,object_id,name,likes.limit(1).summary(true),comments.limit(1).summary(true),shares,status_type,attachments";
				else
					url = Constants.GRAPH_HOST + "/v2.2/" + pageId + "/posts?limit=" + limit
							+ "&fields=type,actions,application,caption,created_time,description,from,icon,is_hidden,id,link,message,updated_time,to,story,source,properties,privacy,place,picture,parent_id,object_id,name,likes.limit(1).summary(true),comments.limit(1).summary(true),shares,status_type,attachments{subattachments.limit(50),media,description,type}";
				break;
			case NEXT:
				url = fbFeedNextUrl;
				break;
			case PREVIOUS:
				url = fbFeedPrevUrl;
				break;
			default:
				break;
			}
			// Example: a PREVIOUS load with a stored prevUrl still sends its request while
			// isBlocked is true, but NEXT does not.
			if (!(url.matches("") || (isBlocked && loadType != PlatformEnum.FbFeedLoadType.PREVIOUS))) {
				CommonDialog.showLog("getFacebookFeeds url=" + url);
				url = url + "&access_token=" + accessToken;
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
				int statusCode = urlConnection.getResponseCode();
				CommonDialog.showLog("getFacebookFeeds statusCode=" + statusCode);
				if (statusCode == HttpURLConnection.HTTP_OK) {
					is = urlConnection.getInputStream();
					String response = CommonClass.getResponsFromInputStream(is);
					JSONObject object = new JSONObject(response);

					// A link missing from "paging" (the last page has no "next") stays "".
					if (object.has("paging")) {
						nextUrl = object.getJSONObject("paging").optString("next");
						prevUrl = object.getJSONObject("paging").optString("previous");
					}

					JSONArray data = object.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						// Stops at the first null, so the rest of this page is dropped while the
						// posts already added are still returned.
						FbPost fbPost = parseFbPost(data.getJSONObject(i), lastPostId, loadTime);
						if (fbPost == null) {
							isBlocked = true;
							break;
						}
						arr.add(fbPost);
					}

					// NEXT leaves the previous cursor untouched. PREVIOUS keeps the old previous
					// cursor when the response has none, so an empty paging link does not erase
					// it.
					switch (loadType) {
					case FRESH:
						fbFeedNextUrl = nextUrl;
						fbFeedPrevUrl = prevUrl;
						isLoading = false;
						break;
					case NEXT:
						fbFeedNextUrl = nextUrl;
						isLoading = false;
						break;
					case PREVIOUS:
						if (!prevUrl.matches(""))
							fbFeedPrevUrl = prevUrl;
						isLoading = false;
						break;

					default:
						break;
					}
				} else {
					// The error body is read only for status codes that
					// Facebook.checkApptokenExpiredAndRefresh flags, and its Graph "error.message"
					// becomes the exception text; other codes throw with just the status.
					boolean isInvalidToken = Facebook.checkApptokenExpiredAndRefresh(statusCode);
					if (isInvalidToken) {
						String response = CommonClass.getResponsFromInputStream(urlConnection.getErrorStream());
						JSONObject object = new JSONObject(response);
						JSONObject error = object.getJSONObject("error");
						String message = error.getString("message");
						throw new Exception(message);
					} else
						throw new Exception("An error occured : " + statusCode);
				}
			} else {
				isLoading = false;
			}
		}
		return arr;
	}

	/**
	 * A null token falls back to the app token. A Graph error code of 100 becomes
	 * FileNotFoundException, so callers can tell a removed page from other failures.
	 */
	public static FbPage getPageDetails(String pageId, @Nullable String accessToken) throws IOException, JSONException, Exception {
		if (accessToken == null)
			accessToken = Facebook.getAppAccessToken();
		String baseUrl = Constants.GRAPH_HOST + "/v2.7/" + pageId + "?fields=cover,category,name,fan_count,is_verified";
		URL url = new URL(baseUrl + "&access_token=" + accessToken);

		CommonDialog.showLog("getPageDetails url=" + baseUrl);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		connection.getResponseCode();

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = connection.getInputStream();
			String response = CommonClass.getResponsFromInputStream(inputStream);
			JSONObject object = new JSONObject(response);
			return new FbPage(object);
		} else {
			// For codes that are not flagged, the exception carries only the HTTP status and the
			// error body is never read.
			boolean isInvalid = Facebook.checkApptokenExpiredAndRefresh(connection.getResponseCode());
			if (!isInvalid) {
				throw new Exception("Facebook error when reading page details : " + connection.getResponseCode());
			}
			InputStream inputStream = connection.getErrorStream();
			String response = CommonClass.getResponsFromInputStream(inputStream);
			JSONObject object = new JSONObject(response);
			JSONObject error = object.getJSONObject("error");
			String message = error.getString("message");
			int errorCode = error.getInt("code");
			if (errorCode == 100) {
				throw new FileNotFoundException("The page was removed from facebook");
			} else
				throw new Exception(message);

		}

	}

	/**
	 * Returns null to tell the caller to stop, either when the id matches lastPostId or in the age
	 * case below. The id is tested as a regular expression, so an exact id matches itself. "id",
	 * "created_time", "from" and "type" are required and throw JSONException when missing. counter
	 * rises only for posts that are returned.
	 */
	public FbPost parseFbPost(JSONObject object, String lastPostId, long loadTime) throws JSONException {
		FbPost fbPost = new FbPost();

		fbPost.setId(object.getString("id"));
		if (fbPost.getId().matches(lastPostId)) {
			fbPost = null;
		} else {
			if (object.has("actions")) {
				fbPost.setActions(object.getJSONArray("actions"));
			}
			if (object.has("application")) {
				fbPost.setApplication(object.getJSONObject("application"));
			}
			if (object.has("caption")) {
				fbPost.setCaption(object.getString("caption"));
			}
			fbPost.setCreated_time(object.getString("created_time"));
			if (object.has("description")) {
				fbPost.setDescription(object.getString("description"));
			}
			fbPost.setFrom(object.getJSONObject("from"));
			if (object.has("icon")) {
				fbPost.setIcon(object.getString("icon"));
			}
			if (object.has("link")) {
				fbPost.setLink(object.getString("link"));
			}
			if (object.has("message")) {
				fbPost.setMessage(object.getString("message"));
			}
			if (object.has("name")) {
				fbPost.setName(object.getString("name"));
			}
			if (object.has("object_id")) {
				fbPost.setObject_id(object.getString("object_id"));
			}
			if (object.has("picture")) {
				fbPost.setPicture(object.getString("picture"));
			}
			if (object.has("place")) {
				fbPost.setPlace(object.getString("place"));
			}
			if (object.has("privacy")) {
				fbPost.setPrivacy(object.getString("privacy"));
			}
			if (object.has("properties")) {
				fbPost.setProperties(object.getJSONArray("properties"));
			}
			if (object.has("source")) {
				fbPost.setSource(object.getString("source"));
			}
			if (object.has("status_type")) {
				fbPost.setStatus_type(object.getString("status_type"));
			}
			if (object.has("story")) {
				fbPost.setStory(object.getString("story"));
			}
			if (object.has("story_tags")) {
				fbPost.setStory_tag(object.getString("story_tags"));
			}
			if (object.has("to")) {
				fbPost.setTo(object.getJSONObject("to"));
			}
			fbPost.setType(PlatformEnum.FacebookPostType.getType(object.getString("type")));
			if (object.has("updated_time")) {
				fbPost.setUpdated_time(object.getString("updated_time"));
				// The age check uses updated_time and is skipped for the "qwerty" sentinel and for
				// posts without updated_time. Example: with loadTime three days after
				// updated_time, a counter of 4 returns null, while a counter of 3 keeps the post
				// and moves counter to 4.
				if (!lastPostId.matches("qwerty")) {
					Date date = CommonClass.getDateFromString(fbPost.getUpdated_time());
					// older than two days and at least 4 posts already parsed
					if (loadTime - date.getTime() > 172800000L && counter >= 4) {
						return null;
					}
				}
			}
			if (object.has("with_tags")) {
				fbPost.setWith_tag(object.getString("with_tags"));
			}

			if (object.has("attachments")) {
				fbPost.setAttachments(object.getJSONObject("attachments"));
			}

			// total_count comes from the summary requested with likes.limit(1).summary(true), so
			// the count does not depend on how many likes are listed; comments below work the same
			// way.
			if (object.has("likes")) {
				JSONObject likes = object.getJSONObject("likes");
				if (likes.has("summary")) {
					fbPost.setLikes(likes.getJSONObject("summary").getInt("total_count"));
				}
			}

			if (object.has("comments")) {
				JSONObject comments = object.getJSONObject("comments");
				if (comments.has("summary")) {
					fbPost.setComments(comments.getJSONObject("summary").getInt("total_count"));
				}
			}

			counter++;
		}

		return fbPost;
	}

}
