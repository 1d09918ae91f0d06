package com.solrivan.bikroydeal.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceId {

  /**
   * On Q and later returns ANDROID_ID. Before Q it tries IMEI, then MEID on O and later, or
   * getDeviceId below O. It falls back to ANDROID_ID when those return null or there is no
   * TelephonyManager.
   */
  public static String getDeviceId(Context context) {
    String deviceId;

    // Check if the Android version is Q or higher
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } else {
      // For Android versions below Q, fall back to TelephonyManager
      TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (mTelephony != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          deviceId = mTelephony.getImei();
          if (deviceId == null) {
            deviceId = mTelephony.getMeid();
          }
        } else {
          deviceId = mTelephony.getDeviceId();
        }

        // If both attempts to get IMEI/MEID fail, fall back to ANDROID_ID
        if (deviceId == null) {
          deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
      } else {
        // Fallback to ANDROID_ID if TelephonyManager is null
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
    }

    // Can still be null if the ANDROID_ID lookup returns null.
    return deviceId;
  }

}
