/*
 * Forwards to a static NetworkReceiver method and keeps no state of its own.
 */
package com.solrivan.bikroydeal.helper;

import android.content.Context;

/**
 * The start-up check uses the same rule as NetworkReceiver: Wi-Fi or cellular counts.
 */
public class InternetConnection {

  public boolean isInternetConnected(Context context) {
    return NetworkReceiver.isInternetAvailable(context);
  }

}
