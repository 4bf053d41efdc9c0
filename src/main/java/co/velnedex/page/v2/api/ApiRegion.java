/*
 * Declares Retrofit calls for the region resource: list all, fetch one, delete, create and update.
 * Each call returns the raw response body as a string for the caller to parse.
 */
package co.velnedex.page.v2.api;

import co.velnedex.page.v2.model.Region;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiRegion {
    /**
     * The two reads ask caches to keep responses for up to 640000 seconds, about 7.4 days; the
     * writes send no such header.
     */
    @GET("region.php")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getRegions();

    @GET("region.php/{id}")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getRegion(@Path("id") int id);

    @DELETE("region.php/{id}")
    Call<String> deleteRegion(@Path("id") int id);

    @POST("region.php")
    Call<String> postRegion(@Body Region region);

    @PUT("region.php/{id}")
    Call<String> putRegion(@Path("id") int id, @Body Region region);
}
