/*
 * Logs the base URL under the tag responseUrl, then creates ApiUrl from RetrofitClients.getClient.
 */
package com.solrivan.bikroydeal.helper.retrofit;

import android.util.Log;

public class RetrofitConnector {

  // Get api service
  public static ApiUrl getApiService(String baseURL){
    Log.d("responseUrl",baseURL);
    return RetrofitClients.getClient(baseURL).create(ApiUrl.class);
  }

}
