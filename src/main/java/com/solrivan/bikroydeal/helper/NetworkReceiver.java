/*
 * Broadcast receiver that, for each broadcast it gets, checks whether the active network offers
 * Wi-Fi or cellular transport and passes that boolean to a listener given at construction. The
 * check is a static package-level helper that other classes in the package can also call. Which
 * broadcasts reach it is decided wherever it is registered.
 */
package com.solrivan.bikroydeal.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkReceiver extends BroadcastReceiver {

  private final NetworkChangeListener networkChangeListener;
  private static boolean isFirstCheck = true;

  public NetworkReceiver(NetworkChangeListener networkChangeListener) {
    this.networkChangeListener = networkChangeListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean isConnected = isInternetAvailable(context);

    // A null listener is allowed: the check still runs, but nobody is told the result.
    if (networkChangeListener != null) {
      networkChangeListener.onNetworkChanged(isConnected);
    }

    if (isFirstCheck) {
      isFirstCheck = false;
    }
  }

  /**
   * Returns false when there is no connectivity service, no active network or no capabilities. A
   * network offering only other transports, for example Ethernet, also counts as disconnected.
   */
  static boolean isInternetAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null) {
      Network network = connectivityManager.getActiveNetwork();

      if (network != null) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        );
      }
    }

    return false;
  }

  public interface NetworkChangeListener {
    void onNetworkChanged(boolean isConnected);
  }

}
