/*
 * Wraps the app's Facebook-related network calls behind callback interfaces, so callers get
 * results or messages instead of exceptions. Each public method either builds a Retrofit client
 * with sixty-second timeouts and enqueues a call, or wraps a blocking Facebook helper in a
 * BijRunnable that a BijBackgroundTask runs on AsyncTask's thread pool. In the runnable variants,
 * executeTask stores its outcome in the runnable's own fields (a MyException type, a status flag
 * or a result), and postexecuteTask reads those fields to pick the delegate method. An IOException
 * is turned into a short "Network error!" toast, and most other failures into an alert carrying
 * the exception message. The class keeps no state apart from the lazily created shared instance.
 */
package co.velnedex.page.v2;

import android.os.AsyncTask;
import android.text.TextUtils;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.api.ApiFacebook;
import co.velnedex.page.v2.api.ApiFbpage;
import co.velnedex.page.v2.api.ApiGoogle;
import co.velnedex.page.v2.model.Fbpage;

import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FBServices {

    /**
     * Filled on the first getInstance call. It is public and non-final, so other code can replace
     * or clear it.
     */
    public static FBServices services = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, as long as
     * nothing reassigns services.
     */
    public static FBServices getInstance(){
        if(services == null){
            services = new FBServices();
        }
        return services;
    }

    //-----------------------Generic Get Request----------------------------

    public String performGET(String urlString) throws Exception {

        // Blocking GET that returns the whole response body as a string, read through CommonClass.
        // Android forbids network access on the main thread, so call it from background work.
        URL url = new URL(urlString);

        // The log label names checkPublishPermission whatever URL is requested here.
        CommonDialog.showLog("checkPublishPermission url=" + url);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        // getResponseCode makes the request. Any status other than 200 throws before the body is
        // read, and the message says "Facebook Login error" together with the code, whatever the
        // URL was.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("Facebook Login error : " + con.getResponseCode());
        }
        InputStream is = con.getInputStream();

        return CommonClass.getResponsFromInputStream(is);
    }

    //---------------------Generic Get Request End-----------------------------

    //-----------------------FB Common Delegates--------------------------------------------------------------

    public interface FBMessageDelegate {
        /**
         * Two message channels: a toast for brief notices such as network errors, and an alert for
         * failures that carry a message or raw JSON.
         */
        void FBServiceOnToast(String msg);
        void FBServiceOnAlert(String msg);
    }

    /**
     * Receives a single page. getPageDetails also passes null here when the page was not found.
     */
    public interface FBServicePageDelegate extends FBMessageDelegate {
        void FBServiceCompleted(FbPage page);
    }

    public interface FBServiceSearchDelegate extends FBMessageDelegate{
        void FBServiceCompleted(List<FbPage> pages);
    }

    /**
     * The completion has no arguments. checkPublishPermission calls it only after the token has
     * been stored.
     */
    public interface FBServiceCheckPermissionDellegate extends FBMessageDelegate {
        void FBServiceCompleted();
    }

    /**
     * Used by both like and comment calls. The boolean is the like result, or true for a posted
     * comment.
     */
    public interface FBServiceLikeDelegate extends FBMessageDelegate {
        void FBServiceCompleted(boolean like);
    }

    /**
     * Does not extend FBMessageDelegate, so it has no toast or alert channel. getCounts therefore
     * reports every failure as a count of zero.
     */
    public interface FBServicePostCountDelegate {
        void FBServiceCountReceived(int new_count);
    }

    public interface FBServiceTinyUrlDelegate extends FBMessageDelegate {
        void FBServiceTinyUrlCreated(String tinyUrl);
    }

    //---------------------FB Common Delegates Ends------------------------------------------------------------------

    //---------------------Tiny Url------------------------------------------

    public void createTinyUrl(String page_id, final FBServiceTinyUrlDelegate completion){
        // page_id appears twice in the deep link. %3D is the URL-encoded '=', which keeps
        // page_id=... inside the nested link values instead of making it a top-level parameter.
        // The same string is the fallback result if shortening fails.
        final String longUrl = "https://links.example/?link=http://site.example?page_id%3D"+page_id+"&al=velnedex://page_id%3D"+page_id+"&apn=co.velnedex.page&amv=5&afl=http://site.example/";

        // Uses the Gson converter because both the request body and the response are JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.GOOGLE_HOST)
                .client(new OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiGoogle api = retrofit.create(ApiGoogle.class);

        Call<JsonObject> call;

        JsonObject jObj = new JsonObject();
        // The request body is the single-field object {"longUrl": longUrl}.
        jObj.addProperty("longUrl",longUrl);

        call = api.getShortenUrl(jObj);
        CommonDialog.showLog(jObj.toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try{
                    // body() is null for a non-2xx response, and that case ends in the
                    // NullPointerException branch. A successful reply carries the short link in
                    // its "id" field.
                    JSONObject json = new JSONObject(response.body().toString());
                    String shortUrl = json.getString("id");

                    completion.FBServiceTinyUrlCreated(shortUrl);
                }catch (JSONException e){

                    // On a parse failure the caller gets a toast and then the unshortened longUrl,
                    // so it still receives a usable link.
                    completion.FBServiceOnToast(e.getLocalizedMessage());
                    completion.FBServiceTinyUrlCreated(longUrl);
                    CommonDialog.showLog(e);

                }catch (NullPointerException e){

                    // Same fallback as the JSON branch: a toast, then longUrl.
                    completion.FBServiceOnToast(e.getLocalizedMessage());
                    completion.FBServiceTinyUrlCreated(longUrl);
                    CommonDialog.showLog(e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A transport failure sends only a toast or an alert. FBServiceTinyUrlCreated is
                // not called in this case.
                if(t instanceof IOException){

                    completion.FBServiceOnToast("Network error!");
                }else{

                    completion.FBServiceOnAlert(t.getLocalizedMessage());
                }
                CommonDialog.showLog(t.getLocalizedMessage());
            }
        });

    }

    //-------------------Tiny Url Ends-------------------------------------------


    //---------------------------Popular Pages---------------------------

    //Get Popular Pages

    public void getPopularPages(FBServiceSearchDelegate completion){
        // Passing null selects the (String, delegate) overload. This therefore runs the background
        // getCommonFacebookPages path with a null country, not the region/brand API.
        getPopularPages(null,completion);
    }

    /**
     * Both lists must be non-null, because size() is called on each. Uses the Scalars converter,
     * so the body arrives as a raw String and is parsed by hand below.
     */
    public void getPopularPages(List<Integer> region_ids, List<Integer> brand_ids, final FBServiceSearchDelegate completion){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.VELNEDEX_HOST_V1)
                .client(new OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        ApiFbpage api = retrofit.create(ApiFbpage.class);

        Call<String> call;

        // An empty list means no filter. Both empty uses getFbpages(0, 0). Otherwise the mixed
        // endpoint gets comma-joined ids, with "0" for an empty side; for example, regions [3, 7]
        // with no brands send "3,7" and "0".
        if(region_ids.size()==0&&brand_ids.size()==0) {
            call = api.getFbpages(0, 0);
        }else if(region_ids.size()==0&&brand_ids.size()!=0){
            call = api.getFbpagesMixed("0", TextUtils.join(",",brand_ids));
        }else if(region_ids.size()!=0&&brand_ids.size()==0){
            call = api.getFbpagesMixed(TextUtils.join(",",region_ids),"0");
        }else{
            call = api.getFbpagesMixed(TextUtils.join(",",region_ids),TextUtils.join(",",brand_ids));
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try{
                    // The body must be a JSON object with a boolean "status" and, when that is
                    // true, a "response" array of pages.
                    JSONObject json = new JSONObject(response.body());
                    // A false status shows the whole JSON text to the user as an alert.
                    if(json.getBoolean("status") == true){

                        JSONArray jsonArray = json.getJSONArray("response");

                        List<FbPage> arrTemp = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Each array element is parsed into the Fbpage API model and then
                            // converted to the FbPage type the delegates use.
                            Fbpage fbpage = new Fbpage(obj);
                            arrTemp.add(new FbPage(fbpage));
                        }

                        completion.FBServiceCompleted(arrTemp);
                    }else{

                        // Any reply whose status is not true goes to the alert channel, never to
                        // FBServiceCompleted.
                        completion.FBServiceOnAlert(json.toString());
                    }
                } catch (JSONException e) {

                    completion.FBServiceOnAlert(e.getLocalizedMessage());
                    e.printStackTrace();
                }catch (NullPointerException e){

                    // Reached when response.body() is null, such as on an HTTP error status.
                    completion.FBServiceOnAlert(e.getLocalizedMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // As in the other Retrofit calls, an IOException means the transport failed and
                // becomes a toast; anything else becomes an alert.
                if(t instanceof IOException){

                    completion.FBServiceOnToast("Network error!");
                }else{

                    completion.FBServiceOnAlert(t.getLocalizedMessage());
                }
            }
        });
    }

    public void getPopularPages(final String country, final FBServiceSearchDelegate completion) {

        // The anonymous runnable's fields carry the result from executeTask to postexecuteTask.
        BijRunnable task = new BijRunnable() {
            MyException exception = new MyException();
            boolean status;
            List<FbPage> arr = new ArrayList<>();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {
                try {

                    // The call blocks on the background thread.
                    arr = Facebook.getCommonFacebookPages(country);
                    // status becomes true only if getCommonFacebookPages returns without throwing.
                    // Any exception is only logged, and the caller sees the fixed "search faild"
                    // alert.
                    status = true;

                } catch (Exception e) {
                    CommonDialog.showLog(e.getLocalizedMessage());
                    status = false;
                }
            }

            @Override
            public void postexecuteTask() {

                if (status) {
                    completion.FBServiceCompleted(arr);
                } else {

                    completion.FBServiceOnAlert("search faild");
                }
            }
        };

        // Passes null where the other tasks pass a BProgressBar, so no progress bar is given to
        // this task.
        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    //---------------------------Facebook Background Tasks---------------------------------------

    public void performLike(final String postId, final boolean isLike, final FBServiceLikeDelegate delegate) {

        BijRunnable task = new BijRunnable() {
            MyException exception = new MyException();
            boolean status;

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {
                try {
                    // The token is read from the stored UserEntity during the background step. The
                    // boolean returned by postFacebookLike becomes status and is passed straight
                    // to FBServiceCompleted.
                    status = Facebook.postFacebookLike(postId, isLike, DatabaseManager.getInstance().getUser().fbToken);
                } catch (IOException e) {
                    e.printStackTrace();
                    // IOException is caught before the general Exception. Java rejects a subclass
                    // catch placed after its superclass, and this order is what separates NETWORK
                    // from UNKNOWN.
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                    exception.setMessage(e.getMessage());
                }
            }

            @Override
            public void postexecuteTask() {

                // Success is recognised by the exception type still being NONE, which means
                // neither catch block ran.
                if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                    delegate.FBServiceCompleted(status);

                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    delegate.FBServiceOnToast("Network error!");
                } else {
                    delegate.FBServiceOnAlert(exception.getMessage());
                }
            }
        };

        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    public void performComment(final String postId, final String message, final FBServiceLikeDelegate delegate) {

        BijRunnable task = new BijRunnable() {
            MyException exception = new MyException();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {
                try {
                    // The comment call returns nothing. Success is simply the absence of an
                    // exception.
                    Facebook.postFacebookComment(postId, message, DatabaseManager.getInstance().getUser().fbToken);
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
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
                    // FBServiceCompleted(true) is called first and the confirmation toast second,
                    // so both reach the delegate in that order.
                    delegate.FBServiceCompleted(true);
                    delegate.FBServiceOnToast("Comment posted successfully");
                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    delegate.FBServiceOnToast("Network error!");
                } else {
                    delegate.FBServiceOnAlert(exception.getMessage());
                }
            }
        };

        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);


    }

    public void checkPublishPermission(final String accessToken, final FBServiceCheckPermissionDellegate delegate) {

        BijRunnable task = new BijRunnable() {
            MyException exception = new MyException();

            boolean status;

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {
                try {
                    // status is whether Facebook reports publish permission for this token. A
                    // false result is not an error and is handled separately below.
                    status = Facebook.checkPublishPermission(accessToken);
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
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
                    if (status) {
                        // The token and permission flag are stored in three places: the in-memory
                        // UserSingleton user, the database UserEntity (persisted by save()), and
                        // application.saveUser. The singleton is updated first, so saveUser
                        // receives the updated object.
                        UserSingleton.getInstance().getUser().setFb_token(accessToken);
                        UserSingleton.getInstance().getUser().setPublishPremission(true);
                        UserEntity user = DatabaseManager.getInstance().getUser();
                        user.fbToken = accessToken;
                        user.isPublishPremission = true;
                        user.save();
                        ApplicationVelnedex application = ApplicationVelnedex.getInstance();
                        application.saveUser(UserSingleton.getInstance().getUser(), true);

                        // Completion is reported only after all three stores have been written.
                        delegate.FBServiceCompleted();

                    } else {
                        // The check succeeded but permission is missing, so the user gets an alert
                        // and FBServiceCompleted is not called.
                        delegate.FBServiceOnAlert("No publish permission get");
                    }
                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    delegate.FBServiceOnToast("Network error!");
                } else {
                    delegate.FBServiceOnAlert(exception.getMessage());
                }
            }
        };

        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), null);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    public void searchFacebookPages(final String searchString, final FBServiceSearchDelegate delegate, BProgressBar progressBar) {
        BijRunnable task = new BijRunnable() {

            MyException exception = new MyException();
            List<FbPage> arrPages = new ArrayList<>();

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {
                try {
                    // Searches with the app token from UserSingleton, not the user's stored
                    // fbToken.
                    arrPages = Facebook.searchFacebookPages(UserSingleton.getInstance().getAppToken(), searchString);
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
                    // An empty result shows a "No result found" toast. FBServiceCompleted is still
                    // called with the empty list, so the caller can clear its display.
                    if (arrPages.size() == 0) {
                        delegate.FBServiceOnToast("No result found");
                    }
                    delegate.FBServiceCompleted(arrPages);
                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    delegate.FBServiceOnToast("Network error!");
                } else {
                    delegate.FBServiceOnAlert(exception.getMessage());
                }
            }
        };

        // The progress bar is handed to the background task, unlike the like, comment and
        // permission calls, which pass null.
        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), progressBar);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    public void getPageDetails(final String page_id, BProgressBar progressBar, final FBServicePageDelegate delegate) {

        BijRunnable task = new BijRunnable() {

            MyException exception = new MyException();
            FbPage temp;

            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate progressUpdate) {

                try {
                    // The second argument is passed as null.
                    temp = FacebookPage.getPageDetails(page_id, null);
                } catch (FileNotFoundException e) {
                    exception.setExceptionType(PlatformEnum.ExceptionType.FILE_NOT_FOUND);
                    exception.setMessage(e.getMessage());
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

                    delegate.FBServiceCompleted(temp);

                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.FILE_NOT_FOUND) {
                    // A missing page is reported as a completion with a null page rather than as
                    // an error, so implementations of FBServicePageDelegate must accept null.
                    delegate.FBServiceCompleted(null);

                } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                    delegate.FBServiceOnToast("Network error!");

                } else {
                    delegate.FBServiceOnAlert(exception.getMessage());
                }
            }
        };

        BijBackgroundTask backgroundTask = new BijBackgroundTask(ApplicationVelnedex.getInstance(), progressBar);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);

    }

    //-----------------------New Retrofit Apis--------------------------------------------

    public void getCounts(final String page_id, final FBServicePostCountDelegate completion){

        // The Graph API base includes a fixed /v2.7/ path segment, and the Gson converter yields a
        // JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.GRAPH_HOST + "/v2.7/")
                .client(new OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiFacebook api = retrofit.create(ApiFacebook.class);

        Call<JsonObject> call;

        // The stored last-visit time for this page is sent together with the page id and the app
        // access token. It is logged so the query window can be checked.
        String time = ApplicationVelnedex.getInstance().dbManager.notificationController.getLastVisitTime(page_id);

        CommonDialog.showLog("last time="+time+" for page="+page_id);

        call = api.getNewPostCount(page_id,time,Facebook.getAppAccessToken());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try{
                    JSONObject json = new JSONObject(response.body().toString());
                    // The reported count is the length of the "data" array in the reply; for
                    // example, three returned entries give 3.
                    JSONArray jArr = json.getJSONArray("data");

                    completion.FBServiceCountReceived(jArr.length());

                }catch (JSONException e){

                    // A malformed reply or a null body (from an HTTP error) reports 0.
                    completion.FBServiceCountReceived(0);
                    CommonDialog.showLog(e);

                }catch (NullPointerException e){

                    completion.FBServiceCountReceived(0);
                    CommonDialog.showLog(e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Both branches report 0, so a caller cannot tell a failed request from a page
                // with no new posts. Only the log records the cause.
                if(t instanceof IOException){
                    completion.FBServiceCountReceived(0);
                }else{
                    completion.FBServiceCountReceived(0);
                }
                CommonDialog.showLog(t.getLocalizedMessage());
            }
        });

    }
    //--------------------New Retrofit Apis Ends-----------------------------------------

}
