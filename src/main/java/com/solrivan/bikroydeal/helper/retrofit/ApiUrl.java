/*
 * Declares Retrofit calls relative to the base URL: a GET for server status and a form-encoded
 * POST of api_key, did, user and pass. Both return a raw Gson JsonObject.
 */
package com.solrivan.bikroydeal.helper.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiUrl {

  // End point
  String endpoint = "api/app";
  /**
   * Resolves to api/app/public, so checkUserLog posts to api/app/public/user_log_check.php.
   */
  String publicApi = endpoint+"/public";
  String privateApi = endpoint+"/private";

  @GET(endpoint+"/server.php")
  Call<JsonObject> getServerStatus();

  //Public Api
  @FormUrlEncoded
  @POST(publicApi+"/user_log_check.php")
  Call<JsonObject> checkUserLog(
    @Field("api_key") String api_key,
    @Field("did") String DeviceId,
    @Field("user") String userName,
    @Field("pass") String password
  );


}
