/*
 * Fetches a Facebook page's post feed and page details from the Graph API over HttpURLConnection,
 * and parses the JSON into FbPost and FbPage objects. getFacebookFeeds builds a first-page URL or
 * follows a given paging URL, then appends a token. It packs the posts and the next and previous
 * links into a Response, and turns each failure into a Response with an error message instead of
 * throwing. getPageDetails returns a live FbPage and falls back to the copy stored in PageEntity
 * when a request fails. Both methods pass any non-200 status to
 * Facebook.checkApptokenExpiredAndRefresh before reading the error body.
 */
package co.velnedex.page.V3.data.manager;

import android.support.annotation.Nullable;

import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {


    /**
     * Page size used only when the first-page URL is built here; a caller-supplied url is sent
     * unchanged apart from the token.
     */
    private static int limit = 20;

    /**
     * Result of one feed request. On success arr holds the posts and error is null. On any failure
     * arr, next and previous are null and error holds the exception's localized message, so
     * callers must check for null before paging.
     */
    public static class Response {
        public List<FbPost> arr;
        public String next, previous;
        public String error;
        public Response( List<FbPost> _arr, String _next, String _previous, String _error){
            arr = _arr;
            next = _next;
            previous = _previous;
            error = _error;
        }
    }

    /**
     * With a null or empty url the first page is requested for page.pageId; otherwise url is used
     * as given, for example the next value of an earlier Response. A null or empty access_token
     * falls back to the app token.
     */
    public static Response getFacebookFeeds(PageEntity page, @Nullable String url, @Nullable String access_token) {
        List<FbPost> arr = new ArrayList<>();
        String _url;
        try {
            // matches("") is true only for the empty string, because a regex must match the whole
            // input.
            _url = (url == null || url.matches("")) ?
                    Constants.GRAPH_HOST + "/v2.2/" + page.pageId + "/posts?limit=" + limit +
                            "&fields=type,actions,application,caption,created_time,description,from,icon,is_hidden,id,link,message,updated_time,to,story,source,properties,privacy,place,picture,parent_id,object_id,name,shares,status_type" +
                            ",likes.limit(1).summary(true),comments.limit(1).summary(true)," +
                            "attachments{subattachments.limit(50),media,description,type}" :
                    url;
            // Logged before the access token is appended so the token stays out of the log
            LogUtil.showLog("getFacebookFeeds url=" + _url);
            // The token is joined with '&', so a caller-supplied url must already carry a query
            // string; the built URL always does through "?limit=20".
            _url += "&access_token=" + (access_token == null || access_token.matches("") ?
                    Facebook.getAppAccessToken() :
                    access_token);

            // These start as "" so that a successful response without paging gives empty links
            // rather than null; null is reserved for failures.
            String next = "";
            String previous = "";

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(_url).openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                String response = CommonClass.getResponsFromInputStream(is);
                JSONObject object = new JSONObject(response);

                if(object.has("paging")) {
                    // The last page has no next link; a missing link stays "".
                    next = object.getJSONObject("paging").optString("next");
                    previous= object.getJSONObject("paging").optString("previous");
                }

                // A body without "data" makes getJSONArray throw a JSONException, which the catch
                // below turns into an error Response.
                JSONArray data = object.getJSONArray("data");
                for (int index = 0; index < data.length(); index++) {
                    arr.add(new FbPost(data.getJSONObject(index)));
                }
                return new Response(arr, next, previous, null);

            } else if (Facebook.checkApptokenExpiredAndRefresh(statusCode)) {
                // An error status keeps its body on the error stream; getInputStream throws.
                InputStream is = urlConnection.getErrorStream();
                String response = CommonClass.getResponsFromInputStream(is);
                // Now just throw exception with the message got from response
                JSONObject object = new JSONObject(response);
                // A body without an "error" object throws a JSONException here, which also ends as
                // an error Response.
                JSONObject err = object.getJSONObject("error");
                throw new Exception(err.getString("message"));
            } else {
                // Reached when the status is not 200 and checkApptokenExpiredAndRefresh returns
                // false; for example, a 500 gives the message "An error occured : 500".
                throw new Exception("An error occured : " + statusCode);
            }
        }catch (IOException e) {
            LogUtil.showLog(e);
            return new Response(null, null, null, e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtil.showLog(e);
            return new Response(null, null, null, e.getLocalizedMessage());
        }catch(Exception e){
            LogUtil.showLog(e);
            return new Response(null, null, null, e.getLocalizedMessage());
        }
    }


    /**
     * The id is used both in the Graph URL and to look up the stored PageEntity fallback.
     * accessToken is appended as given, with no fallback to the app token.
     */
    public static FbPage getPageDetails(String id, String accessToken){
        try {
            String pageUrl = Constants.GRAPH_HOST + "/v2.7/" + id + "?fields=cover,category,name,fan_count,is_verified";
            URL url = new URL(pageUrl + "&access_token=" + accessToken);

            // The access token is left out of the log
            CommonDialog.showLog("getPageDetails url="+pageUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.getResponseCode();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                String response = CommonClass.getResponsFromInputStream(is);
                JSONObject object =  new JSONObject(response);
                // The whole response body is parsed as a single page object.
                return new FbPage(object);
            }else if(Facebook.checkApptokenExpiredAndRefresh(urlConnection.getResponseCode())
                    ) {
                // An error status keeps its body on the error stream; getInputStream throws.
                InputStream is = urlConnection.getErrorStream();
                String response = CommonClass.getResponsFromInputStream(is);
                JSONObject object = new JSONObject(response);
                JSONObject err = object.getJSONObject("error");
                String errorMessage = err.getString("message") ;
                // An error with code 100 throws FileNotFoundException, which skips the cache
                // fallback below and returns null.
                if(err.getInt("code") == 100){
                    throw new FileNotFoundException("The page was removed from facebook");
                }
                // Other Graph errors land in the generic handler below and fall back to the stored
                // page.
                throw new Exception(errorMessage);
            }else {
                throw new Exception("Facebook error when reading page details : " + urlConnection.getResponseCode() );
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtil.showLog(e);
            // The fallback returns the last stored FbPage for this id. A null result from this
            // method therefore means either that code 100 was reported or that no copy is stored.
            PageEntity page = PageEntity.getPage(id);
            if(page != null){
                return page.getFbPage();
            }else {
                return null;
            }
        }
    }
}
