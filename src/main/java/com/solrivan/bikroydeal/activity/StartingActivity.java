/*
 * Decides where the app goes at launch. onCreate builds the non-cancelable update dialog and a
 * loading dialog, then connectToServer asks the server for its status. From there control goes to
 * the update popup, to NoInternetActivity, to ServerUpdateActivity on any error, or through
 * loginCheck to MainActivity. apiKey is set from the status reply and must exist before loginCheck
 * sends it. Every exit path finishes this activity, so Back does not return here.
 */
package com.solrivan.bikroydeal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solrivan.bikroydeal.R;
import com.solrivan.bikroydeal.helper.BaseUrl;
import com.solrivan.bikroydeal.helper.DeviceId;
import com.solrivan.bikroydeal.helper.InternetConnection;
import com.solrivan.bikroydeal.helper.LoadingAlertDialog;
import com.solrivan.bikroydeal.helper.SessionManager;
import com.solrivan.bikroydeal.helper.retrofit.ApiUrl;
import com.solrivan.bikroydeal.helper.retrofit.RetrofitConnector;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartingActivity extends AppCompatActivity {

    /**
     * MD5 hex of the server's api_key; connectToServer sets it and loginCheck sends it.
     */
    private String apiKey;
    private Button updateBtn;
    private Dialog alertDialog;
    private ApiUrl apiUrl;
    private SessionManager sessionManager;
    private LoadingAlertDialog loadingAlertDialog;
    private InternetConnection internetConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        internetConnection = new InternetConnection();
        sessionManager = new SessionManager(this);
        apiUrl = RetrofitConnector.getApiService(BaseUrl.URL);

        loadingAlertDialog = new LoadingAlertDialog(StartingActivity.this);

        // Update alert dialog setting
        alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.popup_update);
        // Full width and content height. The transparent background lets the layout's own shape
        // show, and because the dialog cannot be cancelled, only the update button leads away from
        // it.
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateBtn = alertDialog.findViewById(R.id.updateBtn);

        loadingAlertDialog.show();
        connectToServer();
    }

    private void connectToServer() {
        // Without a connection it goes straight to NoInternetActivity and finishes, with no server
        // call.
        if (internetConnection.isInternetConnected(this)) {
            loadingAlertDialog.show();
            apiUrl.getServerStatus().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    loadingAlertDialog.dismiss();

                    // Any reply other than 200, or a body whose error field is not 0, is treated
                    // as server maintenance and opens ServerUpdateActivity.
                    if (response.isSuccessful() && response.code() == 200) {
                        if (Objects.requireNonNull(response.body()).get("error").getAsInt() == 0) {
                            int version = response.body().get("version").getAsInt();
                            // A server version of 12 against an installed versionCode of 11 shows
                            // the update popup and stops here; a server version of 11 or lower
                            // continues.
                            if (version > getVersioncode()) {
                                showUpdatePopup(response.body().get("update_url").getAsString());
                            } else {
                                // Only an up-to-date app stores the hashed key and the company
                                // details, then goes on to the login check.
                                apiKey = toMD5(response.body().get("api_key").getAsString());
                                sessionManager.storeApiKey(apiKey);

                                sessionManager.storeCompanyDetails(
                                        response.body().get("name").getAsString(),
                                        response.body().get("address").getAsString(),
                                        response.body().get("mobile").getAsString(),
                                        response.body().get("email").getAsString(),
                                        response.body().get("motto").getAsString()
                                );

                                loginCheck();
                            }
                        } else {
                            openUpdatingSection();
                        }
                    } else {
                        openUpdatingSection();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    loadingAlertDialog.dismiss();
                    // A network failure is handled the same way as a server error.
                    openUpdatingSection();

                    Log.e("SERVER CONNECTION ERROR", String.valueOf(t.getMessage()));
                }
            });

        } else {
            startActivity(new Intent(this, NoInternetActivity.class));
            finish();
        }
    }

    /**
     * The popup cannot be dismissed. Its button opens update_url in whichever app handles it and
     * finishes this activity.
     */
    private void showUpdatePopup(String update_url) {
        alertDialog.show();
        updateBtn.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(update_url)));
            finish();
        });
    }

    private void loginCheck() {
        // Logged-out users go straight to MainActivity without a network call.
        if (sessionManager.isLoggedIn()) {
            loadingAlertDialog.show();
            // Sends the hashed key, the device id and the stored credentials for the server to
            // check.
            apiUrl.checkUserLog(apiKey, DeviceId.getDeviceId(this),
                    sessionManager.getUserName(), sessionManager.getPassword()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    loadingAlertDialog.dismiss();

                    if (response.isSuccessful() && response.code() == 200) {
                        // A positive error clears the local session; otherwise the returned
                        // acctype is stored. MainActivity opens in both cases, so a rejected login
                        // continues as logged out.
                        if (Objects.requireNonNull(response.body()).get("error").getAsInt() > 0 ) {
                            sessionManager.sessionOutSys();
                        } else {
                            JsonObject obj = response.body().get("data").getAsJsonObject();
                            sessionManager.setAccStatus(obj.get("acctype").getAsInt());
                        }
                        startMainActivity();
                    } else {
                        openUpdatingSection();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    loadingAlertDialog.dismiss();
                    openUpdatingSection();
                }
            });
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(StartingActivity.this, MainActivity.class);
        startActivity(intent);
        finish();  // Close the current activity so the user can't return to it
    }
    
    /**
     * Reads this package's versionCode from PackageManager for comparison with the server's
     * version number.
     */
    public int getVersioncode(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("myLog", "NameNotFoundException" + e.getMessage());
        }
        return Objects.requireNonNull(pInfo).versionCode;
    }

    /**
     * Hex-encodes the MD5 digest of the input's bytes in the platform default charset. Each byte
     * is masked to 0–255 and left-padded, so 0x0a becomes "0a" and the result is always 32
     * characters. It returns null only when MD5 is unavailable.
     */
    public static String toMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF removes sign extension, which would otherwise turn byte -1
                // into "ffffffff" instead of "ff".
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));

                while (h.length() < 2) {
                    h.insert(0, "0");
                }

                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.d("HASH_ERROR", Objects.requireNonNull(e.getMessage()));
        }

        return null;
    }

    /**
     * Shared exit for every server failure path; it finishes so that Back does not reopen this
     * screen.
     */
    private void openUpdatingSection() {
        Intent intent = new Intent(StartingActivity.this, ServerUpdateActivity.class);
        startActivity(intent);
        finish();
    }
}
