/*
 * Declares Retrofit calls for the brand resource: list all, fetch one, delete, create and update.
 * Each call returns the raw response body as a string for the caller to parse.
 */
package co.velnedex.page.v2.api;

import co.velnedex.page.v2.model.Brand;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiBrand {
    /**
     * The two reads ask caches to keep responses for up to 640000 seconds, about 7.4 days; the
     * writes send no such header.
     */
    @GET("brand.php")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getBrands();

    @GET("brand.php/{id}")
    @Headers({"Cache-Control: max-age=640000", "User-Agent: VelnedexAdmin"})
    Call<String> getBrand(@Path("id") int id);

    @DELETE("brand.php/{id}")
    Call<String> deleteBrand(@Path("id") int id);

    @POST("brand.php")
    Call<String> postBrand(@Body Brand brand);

    @PUT("brand.php/{id}")
    Call<String> putBrand(@Path("id") int id, @Body Brand brand);
}
