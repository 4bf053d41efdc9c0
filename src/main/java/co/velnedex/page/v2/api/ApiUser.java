/*
 * Retrofit calls for user records: create a user, and store or read a user's bookmarked pages
 * keyed by Facebook id. Responses come back as raw strings.
 */
package co.velnedex.page.v2.api;

import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiUser {
    @POST("user.php")
    Call<String> postUser(@Body User user);

    /**
     * The whole bookmark list is sent as the JSON body of one request.
     */
    @POST("user.php/{fb_id}/bookmarks")
    Call<String> postBookmarks(@Path("fb_id") String fb_id, @Body List<FbPage> fbPages);

    @GET("user.php/{fb_id}/bookmarks")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getBookmarks(@Path("fb_id") String fb_id);
}
