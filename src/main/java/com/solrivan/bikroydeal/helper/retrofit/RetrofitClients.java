/*
 * Builds a new Retrofit instance on every call, with Gson turning JSON bodies into objects.
 */
package com.solrivan.bikroydeal.helper.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClients {

  /**
   * Builds a client for the given base URL. Callbacks are posted to the main thread, where the
   * activities handle them.
   */
  public static Retrofit getClient(String baseUrl) {
    // Callbacks of enqueued calls are posted through a main-looper Handler. Under Robolectric they
    // run only when the main looper is idled. Retrofit rejects a base URL whose path lacks a
    // trailing slash.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .callbackExecutor(mainHandler::post)
      .build();
  }

}
