/*
 * Stores login, profile, company, theme and settings values in the private preferences file
 * BIKROYDEAL, through one editor opened in the constructor. Setters write through that shared
 * editor and commit synchronously, so each call is persisted before it returns. Getters read the
 * same SharedPreferences and fall back to an empty string, 0 or false when a key is absent.
 * makeUserSession writes the whole login record in one commit, and sessionOutSys clears the login
 * flag and removes most user keys with separate apply calls.
 */
package com.solrivan.bikroydeal.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Puts and gets data from shared preferences
 */
public class SessionManager {

  /**
   * Public key constants let other code read or write these preferences directly under the same
   * names.
   */
  public static final String KEY_THEME = "theme";

  public static final String KEY_PRIMARY_COLOR = "primaryColor";
  private static final String PREF_NAME = "BIKROYDEAL";
  /**
   * The login flag key is private; only makeUserSession sets it true and only sessionOutSys sets
   * it false.
   */
  private static final String USER_IS_LOGIN = "IsLoggedIn";
  public static final String KEY_CID = "cid";
  public static final String KEY_USER_NAME = "userName";
  public static final String KEY_PASSWORD = "password";
  public static final String KEY_FULL_NAME = "fullName";
  public static final String KEY_MOBILE_NUMBER = "mobileNumber";
  public static final String KEY_EMAIL = "email";
  public static final String KEY_PROFILE_IMAGE = "profileImgUrl";
  public static final String KEY_ADDRESS = "address";
  public static final String KEY_COM_NAME = "companyName";
  public static final String KEY_COM_ADDRESS = "companyAddress";
  public static final String KEY_COM_MOBILE = "companyMobile";
  public static final String KEY_COM_EMAIL = "companyEmail";
  public static final String KEY_COM_MOTTO = "company_motto";
  public static final String KEY_API_KEY = "apiKey";
  public static final String KEY_ACCTYPE = "accountType";
  public static final String KEY_VOICE = "isVoice";
  public static final String KEY_VOICE_TODAY = "today";
  public static final String KEY_ACCSTATUS = "accountStatus";


  SharedPreferences sharedPreferences;
  /**
   * A single editor is shared by all commit-based setters. Each setter commits right after its
   * puts, so no change is left pending between calls.
   */
  SharedPreferences.Editor editor;
  Context _context;

  // shared pref mode
  int PRIVATE_MODE = Context.MODE_PRIVATE;

  public SessionManager(Context context) {
    this._context = context;
    // MODE_PRIVATE limits the file to this app's own user ID.
    sharedPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    editor = sharedPreferences.edit();
  }

  /**
   * Stored as an int; for example, setAccStatus(2) makes getAccStatus() return 2, and before any
   * call it returns 0.
   */
  public void setAccStatus(int AccStatus) {
    editor.putInt(KEY_ACCSTATUS, AccStatus);
    editor.commit();
  }

  public int getAccStatus() {
    return sharedPreferences.getInt(KEY_ACCSTATUS, 0);
  }

  public void setTheme(int theme) {
    editor.putInt(KEY_THEME, theme);
    editor.commit();
  }

  public int getTheme() {
    return sharedPreferences.getInt(KEY_THEME, 0);
  }

  /**
   * Kept as a raw string with no format check; getPrimaryColor returns an empty string until this
   * is called.
   */
  public void setPrimaryColor(String primaryColor) {
    editor.putString(KEY_PRIMARY_COLOR, primaryColor);
    editor.commit();
  }

  public String getPrimaryColor() {
    return sharedPreferences.getString(KEY_PRIMARY_COLOR, "");
  }

  /**
   * The login flag, voice flag and all nine user values go into a single commit, which returns
   * only after the whole set is stored.
   */
  public void makeUserSession(String cid, String userName, String password, String fullName, String mobileNumber, String email, String profileImgUrl, String address, int accType) {

    // Storing login value as TRUE
    editor.putBoolean(USER_IS_LOGIN, true);
    // Logging in switches the voice flag on, overwriting any earlier changeVoiceStatus(false).
    editor.putBoolean(KEY_VOICE, true);

    // Storing user details in pref
    editor.putString(KEY_CID, cid);
    editor.putString(KEY_USER_NAME, userName);
    editor.putString(KEY_PASSWORD, password);
    editor.putString(KEY_FULL_NAME, fullName);
    editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
    editor.putString(KEY_EMAIL, email);
    editor.putString(KEY_PROFILE_IMAGE, profileImgUrl);
    editor.putString(KEY_ADDRESS, address);
    editor.putInt(KEY_ACCTYPE, accType);

    editor.commit();
  }

  public void storeProfilePicture(String imgUrl) {
    editor.putString(KEY_PROFILE_IMAGE, imgUrl);
    editor.commit();
  }

  public void storeName(String newName) {
    editor.putString(KEY_FULL_NAME, newName);
    editor.commit();
  }

  public void storeEmail(String email) {
    editor.putString(KEY_EMAIL, email);
    editor.commit();
  }

  /**
   * Check if the user is logged in or not
   */
  public boolean isLoggedIn() {
    // False both before any login and after sessionOutSys.
    return sharedPreferences.getBoolean(USER_IS_LOGIN, false);
  }

  public String getCid() {
    return sharedPreferences.getString(KEY_CID, "");
  }

  public String getMobileNumber() {
    return sharedPreferences.getString(KEY_MOBILE_NUMBER, "");
  }

  public String getUserName() {
    return sharedPreferences.getString(KEY_USER_NAME, "");
  }

  public String getPassword() {
    return sharedPreferences.getString(KEY_PASSWORD, "");
  }

  public String getFullName() {
    return sharedPreferences.getString(KEY_FULL_NAME, "");
  }

  public String getEmail() {
    return sharedPreferences.getString(KEY_EMAIL, "");
  }

  public String getAddress() {
    return sharedPreferences.getString(KEY_ADDRESS, "");
  }

  public String getProfileImage() {
    return sharedPreferences.getString(KEY_PROFILE_IMAGE, "");
  }



  /**
   * The five company fields are committed together; of these, sessionOutSys later removes only the
   * company name.
   */
  public void storeCompanyDetails(String companyName, String companyAddress, String companyMobile, String companyEmail, String companyMotto) {
    // Storing company details in pref
    editor.putString(KEY_COM_NAME, companyName);
    editor.putString(KEY_COM_ADDRESS, companyAddress);
    editor.putString(KEY_COM_MOBILE, companyMobile);
    editor.putString(KEY_COM_EMAIL, companyEmail);
    editor.putString(KEY_COM_MOTTO, companyMotto);
    editor.commit();
  }

  public String getCompanyName() {
    return sharedPreferences.getString(KEY_COM_NAME, "");
  }

  public String getCompanyAddress() {
    return sharedPreferences.getString(KEY_COM_ADDRESS, "");
  }

  public String getCompanyMobile() {
    return sharedPreferences.getString(KEY_COM_MOBILE, "");
  }

  public String getCompanyEmail() {
    return sharedPreferences.getString(KEY_COM_EMAIL, "");
  }

  public String getCompanyMotto() {
    return sharedPreferences.getString(KEY_COM_MOTTO, "");
  }


  /**
   * Clear session details
   */
  public void sessionOutSys() {
    //retrieving shared prefs file to edit.
    sharedPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

    //editing the data within shared prefs
    //writes asynchronously so data is saved after apply method. (similar to commit)
    sharedPreferences.edit().putBoolean(USER_IS_LOGIN, false).apply();
    // Each removal uses its own fresh editor and apply, so the writes are queued asynchronously
    // rather than committed. Theme, primary color, API key, account type and status, voice
    // settings and the company fields other than the name stay stored.
    sharedPreferences.edit().remove(KEY_CID).apply();
    sharedPreferences.edit().remove(KEY_PROFILE_IMAGE).apply();
    sharedPreferences.edit().remove(KEY_USER_NAME).apply();
    sharedPreferences.edit().remove(KEY_FULL_NAME).apply();
    sharedPreferences.edit().remove(KEY_MOBILE_NUMBER).apply();
    sharedPreferences.edit().remove(KEY_COM_NAME).apply();
    sharedPreferences.edit().remove(KEY_ADDRESS).apply();
    sharedPreferences.edit().remove(KEY_EMAIL).apply();
    sharedPreferences.edit().remove(KEY_PASSWORD).apply();
  }

  public void storeApiKey(String apiKey) {
    editor.putString(KEY_API_KEY, apiKey);
    editor.commit();
  }

  /**
   * Overwrites the key that makeUserSession sets, so getPassword returns whichever value was
   * written last.
   */
  public void changePassword(String newPass) {
    editor.putString(KEY_PASSWORD, newPass);
    editor.commit();
  }

  /**
   * Returns an empty string if storeApiKey was never called; sessionOutSys does not remove this
   * key.
   */
  public String getApiKey() {
    return sharedPreferences.getString(KEY_API_KEY, "");
  }

  public void storeAccType(int accType) {
    editor.putInt(KEY_ACCTYPE, accType);
    editor.commit();
  }

  public int getAccType() {
    return sharedPreferences.getInt(KEY_ACCTYPE, 0);
  }


  /**
   * getVoiceStatus defaults to false when unset, but makeUserSession forces the flag true.
   */
  public void changeVoiceStatus(boolean status) {
    editor.putBoolean(KEY_VOICE, status);
    editor.commit();
  }

  /**
   * Stores any string under the key today; voiceToday returns it, or an empty string if it is
   * unset.
   */
  public void storeVoiceToday(String today_by) {
    editor.putString(KEY_VOICE_TODAY, today_by);
    editor.commit();
  }

  public String voiceToday() {
    return sharedPreferences.getString(KEY_VOICE_TODAY, "");
  }

  public boolean getVoiceStatus() {
    return sharedPreferences.getBoolean(KEY_VOICE, false);
  }




}
