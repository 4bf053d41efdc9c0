/*
 * Retrofit call that posts a JSON body to a URL-shortening endpoint and returns the JSON reply as
 * a Gson object.
 */
package co.velnedex.page.v2.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiGoogle {
    @Headers("Content-Type:application/json")
    @POST("urlshortener/v1/url?key=YOUR_API_KEY")
    Call<JsonObject> getShortenUrl(@Body JsonObject json);
}
