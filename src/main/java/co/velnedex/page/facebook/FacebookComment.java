/*
 * Fetches the comments of one Facebook post from the Graph API, fifteen per page, and turns each
 * JSON item into an FbComment. The synchronous getComments builds the request URL from the load
 * type and the stored cursor, reads the response, and keeps the "paging.next" link in fbCmtNextUrl
 * for the following NEXT call. The overload that takes a delegate runs that same call on a
 * BijBackgroundTask and reports either the list or an error message through FBCommentDelegate.
 * Because the cursor lives in the instance, each call depends on the one before it.
 */
package co.velnedex.page.facebook;

import android.os.AsyncTask;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.PlatformEnum;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookComment {

	private String postId;
	/**
	 * Cursor for the next page; "" means no further page is known. It is replaced after every
	 * fetch that parses completely.
	 */
	private String fbCmtNextUrl;

	public FacebookComment(String postId) {
		this.postId = postId;
		fbCmtNextUrl = "";
	}

	/**
	 * Returns an empty list without any request when NEXT is asked for and no cursor is stored. A
	 * non-200 status throws a plain Exception carrying the code, and malformed bodies surface as
	 * JSONException.
	 */
	public List<FbComment> getComments(String accessToken, PlatformEnum.FbFeedLoadType loadType) throws IOException, JSONException, Exception {

		String url = "";
		InputStream is;
		String nextUrl = "";
		List<FbComment> arr = new ArrayList<FbComment>();

		switch (loadType) {
		case FRESH:
			url = Constants.GRAPH_HOST + "/v2.7/" + postId + "/comments?limit=15";
			break;
		case NEXT:
			if (!fbCmtNextUrl.equals("")) {
				url = fbCmtNextUrl;
				break;
			} else
				return arr;
		// PREVIOUS reads the same single cursor as NEXT; when that cursor is empty, the fallback
		// below loads the first page instead.
		case PREVIOUS:
			url = fbCmtNextUrl;
			break;
		default:
			break;
		}

		// matches("") is true only for the empty string, so this catches PREVIOUS with no cursor
		// and the default case, and it also rewrites loadType to FRESH.
		if (url.matches("")) {
			loadType = PlatformEnum.FbFeedLoadType.FRESH;
			url = Constants.GRAPH_HOST + "/v2.7/" + postId + "/comments?limit=15";
		}

		CommonDialog.showLog("getComments url=" + url);
		// Appended after the log call, so the logged URL holds no token; the leading "&" needs the
		// URL to already carry a "?" query, as the built one does.
		url = url + "&access_token=" + accessToken;

		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		urlConnection.setUseCaches(false);
		int statusCode = urlConnection.getResponseCode();

		CommonDialog.showLog("getComments statusCode=" + statusCode);

		if (statusCode == HttpURLConnection.HTTP_OK) {
			is = urlConnection.getInputStream();
		} else {
			throw new Exception("An error occured : " + statusCode);
		}

		String response = CommonClass.getResponsFromInputStream(is);
		JSONObject object = new JSONObject(response);

		if (object.has("paging")) {
			JSONObject paging = object.getJSONObject("paging");
			if (paging.has("next"))
				nextUrl = object.getJSONObject("paging").getString("next");
		}

		JSONArray data = object.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			FbComment fbComment = parseFbComment(data.getJSONObject(i));
			arr.add(fbComment);
		}
		// The cursor is updated only after the whole page has parsed, so a JSONException keeps the
		// old one. A response without "next" stores "", and the following NEXT then returns an
		// empty list.
		fbCmtNextUrl = nextUrl;

		return arr;
	}

	/**
	 * "id" and "created_time" are required and throw JSONException when missing, as does a "from"
	 * object lacking "id" or "name". "from", "message" and "like_count" are optional and otherwise
	 * leave FbComment's defaults.
	 */
	public static FbComment parseFbComment(JSONObject object) throws JSONException {
		FbComment fbComment = new FbComment();

		fbComment.setCmt_id(object.getString("id"));

		if (object.has("from")) {
			fbComment.setFrom_id(object.getJSONObject("from").getString("id"));
			fbComment.setFrom_name(object.getJSONObject("from").getString("name"));
		}
		if (object.has("message")) {
			fbComment.setMessage(object.getString("message"));
		}
		if (object.has("like_count")) {
			fbComment.setLike_count(object.getInt("like_count"));
		}
		fbComment.setCreated_at(object.getString("created_time"));

		return fbComment;
	}

	/**
	 * Callbacks for the asynchronous overload, all invoked from postexecuteTask.
	 */
	public interface FBCommentDelegate {
		public void FBServiceCompleted(List<FbComment> arrDomain);

		public void FBServiceOnAlert(String message);

		public void FBServiceOnToast(String message);

	}

	/**
	 * executeTask catches every failure and records its kind in a MyException, and postexecuteTask
	 * chooses one delegate method from that record. Network errors become the fixed toast "Network
	 * error!", and other errors toast the exception message; FBServiceOnAlert is not called here.
	 */
	public void getComments(final String accessToken, final PlatformEnum.FbFeedLoadType loadType, final FBCommentDelegate delegate) {
		BijRunnable runnable = new BijRunnable() {

			// Success is detected by this object's type still being NONE after executeTask, so
			// nothing may set it on the success path.
			MyException exception = new MyException();

			// Hands the result from executeTask to postexecuteTask; it stays an empty list on
			// failure.
			List<FbComment> arrTemp = new ArrayList<FbComment>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {

				try {
					arrTemp = FacebookComment.this.getComments(accessToken, loadType);

				} catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			@Override
			public void postexecuteTask() {

				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					delegate.FBServiceCompleted(arrTemp);
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
					delegate.FBServiceOnToast("Network error!");
				} else {
					delegate.FBServiceOnToast(exception.getMessage());
				}
			}
		};

		BijBackgroundTask task = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);

		// THREAD_POOL_EXECUTOR lets several loads run in parallel instead of queuing on
		// AsyncTask's serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);

	}

}
