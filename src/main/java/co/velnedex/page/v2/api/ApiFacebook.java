/*
 * Retrofit call that lists a Facebook page's posts since a given time, asking only for their
 * creation times, at most 100 per response, parsed as a Gson JsonObject.
 */
package co.velnedex.page.v2.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiFacebook {
    @Headers("Content-Type:application/json")
    @GET("{page_id}/posts?fields=created_time&limit=100")
    Call<JsonObject> getNewPostCount(@Path("page_id") String page_id, @Query("since") String since,
                                     @Query("access_token") String access_token);

}
