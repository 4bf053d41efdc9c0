package co.velnedex.page.facebook;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.api.ApiFbpage;
import co.velnedex.page.v2.model.Fbpage;

import com.facebook.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's own Graph API client (Constants.GRAPH_HOST). Calls block, so callers run them off the
 * main thread. A reply other than 200 throws an Exception with Graph's error message.
 */
public class Facebook {

	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final Pattern YOUTUBE_ID = Pattern.compile(
			"(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([\\w-]{11})");

	private static String appAccessToken;

	/**
	 * The app token, asked for once. While it cannot be had, the "id|secret" form, which Graph
	 * also takes as the app's token, so the result is never null.
	 */
	public static synchronized String getAppAccessToken() {
		if (appAccessToken == null) {
			try {
				appAccessToken = new JSONObject(request("GET", Constants.GRAPH_HOST + "/oauth/access_token?client_id=" + APP_ID
						+ "&client_secret=" + APP_SECRET + "&grant_type=client_credentials", null)).getString("access_token");
			} catch (Exception e) {
				CommonDialog.showLog(e);
				return APP_ID + "|" + APP_SECRET;
			}
		}
		return appAccessToken;
	}

	/**
	 * True when the status is the one Graph gives a refused token (400, or 401); the app token is
	 * then asked for again.
	 */
	public static boolean checkApptokenExpiredAndRefresh(int httpStatus) {
		if (httpStatus != HttpURLConnection.HTTP_BAD_REQUEST && httpStatus != HttpURLConnection.HTTP_UNAUTHORIZED)
			return false;
		synchronized (Facebook.class) {
			appAccessToken = null;
		}
		UserSingleton.getInstance().setAppToken(getAppAccessToken());
		return true;
	}

	/** A new token for the same user, as Graph's token exchange gives it. */
	public static String getRefreshAccessToken(String accessToken) throws IOException, JSONException, Exception {
		return new JSONObject(request("GET", Constants.GRAPH_HOST + "/oauth/access_token?grant_type=fb_exchange_token&client_id="
				+ APP_ID + "&client_secret=" + APP_SECRET + "&fb_exchange_token=" + encode(accessToken), null)).getString("access_token");
	}

	/** The token's user, holding the token. */
	public static User getProfile(String accessToken) throws IOException, JSONException, Exception {
		User user = new User(new JSONObject(request("GET", graph("me?fields=id,name,email,location,cover", accessToken), null)));
		user.setFb_token(accessToken);
		return user;
	}

	public static boolean checkPublishPermission(String accessToken) throws IOException, JSONException, Exception {
		JSONArray data = new JSONObject(request("GET", graph("me/permissions", accessToken), null)).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject permission = data.getJSONObject(i);
			if (permission.getString("permission").equals("publish_actions") && permission.optString("status", "granted").equals("granted"))
				return true;
		}
		return false;
	}

	public static String getProfileUrl(String id) {
		return Constants.GRAPH_HOST + "/" + id + "/picture?type=large";
	}

	public static String getProfileUrlSmall(String id) {
		return Constants.GRAPH_HOST + "/" + id + "/picture?type=small";
	}

	/** The video id of a YouTube watch, embed or short link; "" for anything else, null included. */
	public static String getYoutubeVideoIdFromUrl(String url) {
		Matcher matcher = YOUTUBE_ID.matcher(url == null ? "" : url);
		return matcher.find() ? matcher.group(1) : "";
	}

	/** Likes the post, or takes the like back; true when Graph reports success. */
	public static boolean postFacebookLike(String postId, boolean isLike, String accessToken) throws IOException, JSONException, Exception {
		return new JSONObject(request(isLike ? "POST" : "DELETE", graph(postId + "/likes", accessToken), isLike ? "" : null)).optBoolean("success");
	}

	public static void postFacebookComment(String postId, String message, String accessToken) throws IOException, JSONException, Exception {
		request("POST", graph(postId + "/comments", accessToken), "message=" + encode(message));
	}

	/** Shares the link on the user's own timeline. */
	public static void postFacebookShare(String link, String message, String accessToken) throws IOException, JSONException, Exception {
		request("POST", graph("me/feed", accessToken), (link == null ? "" : "link=" + encode(link) + "&") + "message=" + encode(message));
	}

	public static List<FbPage> searchFacebookPages(String accessToken, String query) throws IOException, JSONException, Exception {
		JSONArray data = new JSONObject(request("GET", graph("search?type=page&fields=id,name,category,fan_count,cover,is_verified&q="
				+ encode(query), accessToken), null)).getJSONArray("data");
		List<FbPage> arr = new ArrayList<FbPage>();
		for (int i = 0; i < data.length(); i++)
			arr.add(new FbPage(data.getJSONObject(i)));
		return arr;
	}

	/**
	 * The pages with most fans in a country (a name such as "india"), or overall for null, from the
	 * backend's statistics.
	 */
	public static List<FbPage> getCommonFacebookPages(String country) throws IOException, JSONException, Exception {
		ApiFbpage api = new Retrofit.Builder().baseUrl(Constants.VELNEDEX_HOST_V1)
				.addConverterFactory(ScalarsConverterFactory.create()).build().create(ApiFbpage.class);
		Call<String> call = country == null ? api.getFbpagesString() : api.getFbpagesString(country);
		retrofit2.Response<String> response = call.execute();
		if (!response.isSuccessful())
			throw new Exception("An error occured : " + response.code());
		JSONObject json = new JSONObject(response.body());
		if (!json.getBoolean("status"))
			throw new Exception(json.toString());
		JSONArray pages = json.getJSONArray("response");
		List<FbPage> arr = new ArrayList<FbPage>();
		for (int i = 0; i < pages.length(); i++)
			arr.add(new FbPage(new Fbpage(pages.getJSONObject(i))));
		return arr;
	}

	/** The device's network country, lower case ("" when unknown), as the guest start reads it. */
	public static String getCountryCode() {
		TelephonyManager tm = (TelephonyManager) ApplicationVelnedex.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkCountryIso();
	}

	/** Closes the active session and forgets its token. */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed())
			session.closeAndClearTokenInformation();
	}

	/** Posts the draft's text to its page's feed. */
	public static void uploadStatus(String accessToken, DraftPost draftPost) throws IOException, JSONException, Exception {
		request("POST", graph(draftPost.getBookmark_fbid() + "/feed", accessToken), "message=" + encode(draftPost.getStatus_message()));
	}

	/** Uploads the draft's image file to its page, with its text as the caption. */
	public static void uploadImage(String accessToken, DraftPost draftPost) throws IOException, JSONException, Exception {
		upload(graph(draftPost.getBookmark_fbid() + "/photos", accessToken), "caption", draftPost);
	}

	/** Uploads the draft's video file to its page, with its text as the description. */
	public static void uploadVideo(String accessToken, DraftPost draftPost) throws IOException, JSONException, Exception {
		upload(graph(draftPost.getBookmark_fbid() + "/videos", accessToken), "description", draftPost);
	}

	private static String graph(String pathAndQuery, String accessToken) throws IOException {
		return Constants.GRAPH_HOST + "/v2.7/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "access_token=" + encode(accessToken);
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Sends a form body when one is given, and returns the reply of a 200. */
	private static String request(String method, String url, String form) throws IOException, Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		return read(connection);
	}

	private static void upload(String url, String textName, DraftPost draftPost) throws IOException, Exception {
		String boundary = "velnedex" + System.currentTimeMillis();
		File file = new File(draftPost.getFile_path());
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + textName + "\"\r\n\r\n"
				+ draftPost.getStatus_message() + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"source\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));
		OutputStream out = connection.getOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			out.write(head);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			out.write(tail);
		} finally {
			in.close();
			out.close();
		}
		read(connection);
	}

	private static String read(HttpURLConnection connection) throws IOException, Exception {
		int statusCode = connection.getResponseCode();
		if (statusCode == HttpURLConnection.HTTP_OK)
			return CommonClass.getResponsFromInputStream(connection.getInputStream());
		String message = "An error occured : " + statusCode;
		InputStream error = connection.getErrorStream();
		if (error != null) {
			try {
				message = new JSONObject(CommonClass.getResponsFromInputStream(error)).getJSONObject("error").getString("message");
			} catch (JSONException e) {
				CommonDialog.showLog(e);
			}
		}
		throw new Exception(message);
	}
}
