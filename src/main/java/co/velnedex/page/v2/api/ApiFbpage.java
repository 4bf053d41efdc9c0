/*
 * Retrofit calls for Facebook page records. They list and create pages under one region and brand
 * pair, fetch totals by region with an optional industry, and fetch a mixed listing. Every call
 * returns the raw body as a string.
 */
package co.velnedex.page.v2.api;

import co.velnedex.page.v2.model.Fbpage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiFbpage {
    @GET("fbpage.php/{region_id}/{brand_id}")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getFbpages(@Path("region_id") int region_id, @Path("brand_id") int brand_id);

    @POST("fbpage.php/{region_id}/{brand_id}")
    Call<String> postFbpage(@Path("region_id") int region_id, @Path("brand_id") int brand_id,
                            @Body Fbpage fbpage);

    /**
     * Three overloads share this name; which path is requested depends on how many segments the
     * caller passes, from none up to region and industry.
     */
    @GET("statistics/facebook/pages/total/{region}")
    Call<String> getFbpagesString(@Path("region") String region);

    @GET("statistics/facebook/pages/total")
    Call<String> getFbpagesString();

    @GET("statistics/facebook/pages/total/{region}/{industry}")
    Call<String> getFbpagesString(@Path("region") String region, @Path("industry") String industry);

    /**
     * Each argument fills exactly one path segment as given.
     */
    @GET("fbpage.php/mixed/{region_ids}/{brand_ids}")
    Call<String> getFbpagesMixed(@Path("region_ids") String region_ids, @Path("brand_ids") String brand_ids);
}
