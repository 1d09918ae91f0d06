/*
 * Hosts the site at BaseUrl.URL in a full-screen WebView and connects it to native storage and
 * window styling. onCreate inflates the layout, registers a connectivity receiver and configures
 * the WebView. When SessionManager reports a login it seeds session cookies, and only then loads
 * the start page. Page scripts reach the activity through WebAppInterface under the name
 * AndroidApp, which MyWebViewClient also calls after every page finishes loading. The static
 * binding is shared with WebAppInterface, whose enableSwipeRefresh reads it directly, so
 * setContentView must have run before any bridge call. File uploads pass through filePathCallback,
 * which onShowFileChooser sets and onActivityResult answers and clears.
 */
package com.solrivan.bikroydeal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solrivan.bikroydeal.R;
import com.solrivan.bikroydeal.databinding.ActivityMainBinding;
import com.solrivan.bikroydeal.helper.BaseUrl;
import com.solrivan.bikroydeal.helper.DeviceId;
import com.solrivan.bikroydeal.helper.NetworkReceiver;
import com.solrivan.bikroydeal.helper.SessionManager;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NetworkReceiver.NetworkChangeListener{
    /**
     * Request code that onActivityResult matches to know a result belongs to the WebView file
     * chooser.
     */
    private final int FILE_CHOOSER_REQUEST_CODE = 1;

    /**
     * Full login page address. It is compared exactly against WebView URLs, both for the
     * back-button shortcut and to decide when to add the device-id field, so the same page with a
     * query string will not match.
     */
    String loginUrl = BaseUrl.URL + "member/login.php";

    /**
     * Static so that the nested static WebAppInterface can reach the swipe layout; it always
     * refers to the views of the most recently created MainActivity.
     */
    private static ActivityMainBinding binding;

    /**
     * Pending WebView upload callback. At most one is held, and it is answered with exactly one
     * value (null for a cancel) before it is dropped.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private NetworkReceiver networkReceiver;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Back presses walk the WebView history. From the login page or the member index it jumps
        // to the home page instead of stepping back, so leaving member/login.php goes to
        // BaseUrl.URL rather than to the page that opened it.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (binding.myWebView.canGoBack()) {
                            String currentUrl = binding.myWebView.getUrl();
                            if (Objects.equals(currentUrl, loginUrl) || Objects.equals(currentUrl, BaseUrl.URL+"member/") || Objects.equals(currentUrl, BaseUrl.URL+"member/index.php")) {
                                binding.myWebView.loadUrl(BaseUrl.URL);
                            } else {
                                binding.myWebView.goBack();
                            }
                        } else {
                            // With no history left, the callback disables itself and re-dispatches
                            // the press so the default handling runs, instead of this callback
                            // catching the press again.
                            setEnabled(false);
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                    }
                });

        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // Check internet connectivity
        networkReceiver = new NetworkReceiver(this);
        sessionManager = new SessionManager(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver gets connectivity broadcasts until onDestroy unregisters it, and reports
        // them through onNetworkChanged.
        registerReceiver(networkReceiver, intentFilter);

        // Must run before the first loadUrl so that the client, the chrome client and the
        // AndroidApp bridge are already present on the first page.
        setupWebView();

        // Pull to refresh only when the page is scrolled to the top
        binding.sweeper.setOnRefreshListener(() -> {
            // Reloads only when the WebView itself is at the top; otherwise the spinner is
            // cancelled at once so it does not stay on screen.
            if (binding.myWebView.getScrollY() == 0) {
                binding.myWebView.reload();
            } else {
                binding.sweeper.setRefreshing(false);
            }
        });

        // With a stored login, the member_id, member_user and member_pass cookies are set for the
        // base URL before the page loads, so the site sees the session on its first request.
        if (sessionManager.isLoggedIn()) {
            String cid = sessionManager.getCid();
            String user = sessionManager.getUserName();
            String pass = sessionManager.getPassword();

            // Get the CookieManager instance
            CookieManager cookieManager = CookieManager.getInstance();
            // Enable cookies
            cookieManager.setAcceptCookie(true);
            // Set your cookies
            cookieManager.setCookie(BaseUrl.URL, "member_id=" + cid);
            cookieManager.setCookie(BaseUrl.URL, "member_user=" + user);
            cookieManager.setCookie(BaseUrl.URL, "member_pass=" + pass);
            // Flush to make cookies persistent
            CookieManager.getInstance().flush();
        }

        // Load your web content
        binding.myWebView.loadUrl(BaseUrl.URL);
    }

    /**
     * Enables JavaScript and DOM storage, and keeps pages loaded from file URLs from reading other
     * files or other origins. It then installs the navigation client, the upload chooser and the
     * AndroidApp bridge.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = binding.myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        binding.myWebView.setWebViewClient(new MyWebViewClient());

        // Enable file upload in WebView
        binding.myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser still open from an earlier request is answered with null first, so
                // that page is not left waiting on a callback that would be overwritten.
                if (MainActivity.this.filePathCallback != null) {
                    MainActivity.this.filePathCallback.onReceiveValue(null);
                }
                MainActivity.this.filePathCallback = filePathCallback;

                // Create an intent for the file chooser
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // When no app can pick files, the callback is dropped and false tells the
                    // WebView that no chooser was shown.
                    MainActivity.this.filePathCallback = null;
                    return false;
                }
                return true;
            }
        });

        // Add JavaScript interface to communicate with web page
        binding.myWebView.addJavascriptInterface(new WebAppInterface(this), "AndroidApp");
    }

    /**
     * Keeps navigation to the base host inside the WebView, hands every other host to the system,
     * and runs page scripts after each load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Other sites open outside the app, away from the AndroidApp bridge
            if (!Objects.equals(request.getUrl().getHost(), Uri.parse(BaseUrl.URL).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    // No app can open it: stay on the current page
                }
                // Returning true stops the WebView from loading the foreign URL itself, whether or
                // not another app took it.
                return true;
            }
            // Same-host URLs load in this WebView, where the AndroidApp bridge stays available to
            // them.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the pull-to-refresh spinner started by the swipe listener, since the page load
            // is now complete. The script that follows passes the page's theme-color meta value to
            // updateStatusBarColor and switches swipe refresh on or off as the body scrolls.
            binding.sweeper.setRefreshing(false);

            // Apply status bar color dynamically based on theme-color
            view.evaluateJavascript(
                    "(function() {" +
                    "var meta = document.querySelector('meta[name=\"theme-color\"]');" +
                    "if (meta) { AndroidApp.updateStatusBarColor(meta.getAttribute('content')); }" +
                    "var content = document.querySelector('body');" +
                    "if (content) {" +
                    "   content.addEventListener('scroll', function() {" +
                    "       if (content.scrollTop === 0) {" +
                    "           AndroidApp.enableSwipeRefresh(true);" +
                    "       } else {" +
                    "           AndroidApp.enableSwipeRefresh(false);" +
                    "       }" +
                    "   });" +
                    "}" +
                    "})();",
                    null
            );

            // If it's the login page
            if (loginUrl.equals(url)) {
                // get did
                String did = DeviceId.getDeviceId(MainActivity.this);
                // Inject JavaScript to add a hidden field to the login form
                view.evaluateJavascript(
                        "(function() {" +
                        "var form = document.getElementById('loginForm');" +
                        "if (form && !form.querySelector('input[name=\"did\"]')) {" +
                        "   var input = document.createElement('input');" +
                        "   input.type = 'hidden';" +
                        "   input.name = 'did';" +
                        "   input.value = '" + did + "';" +
                        "   form.appendChild(input);" +
                        "}" +
                        "})();",
                        null
                );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // When online, it reloads the page and shows the swipe container. When offline, it hides
        // the container and shows the offline header, leaving the WebView content as it was.
        if (isConnected) {
            binding.myWebView.reload();
            binding.sweeper.setVisibility(View.VISIBLE);
            binding.offlineHeader.setVisibility(View.GONE);
        } else {
            binding.sweeper.setVisibility(View.GONE);
            binding.offlineHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results for the chooser request while a callback is pending; other results
        // just reach the superclass.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            // Stays null for a cancel or a missing result, which the WebView treats as no file
            // chosen.
            Uri[] results = null;
            // Handle single or multiple file selection
            if (data != null && resultCode == Activity.RESULT_OK) {
                ClipData clipData = data.getClipData();
                // A multi-select arrives as ClipData, so three picked images give a three-element
                // array; a single pick arrives only through getData.
                if (clipData != null) {
                    // Several files arrive in the clip data
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    // Get the Uri of the selected file
                    results = new Uri[]{data.getData()};
                }
            }
            // Answering and then clearing the callback lets the next onShowFileChooser start with
            // no pending request.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    public static class WebAppInterface {
        private final Activity activity;

        public WebAppInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public boolean isWebViewApp() {
            // If this method exists, it means the website is running inside the app
            return true;
        }

        @JavascriptInterface
        public void updateStatusBarColor(String color) {
            // Change status bar color
            activity.runOnUiThread(() -> {
                // This must run on the UI thread
                Window window = activity.getWindow();

                // Clear translucent status flag first
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // Then add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // Set the status bar color
                try {
                    window.setStatusBarColor(Color.parseColor(color));
                    window.setNavigationBarColor(Color.parseColor(color));
                } catch (IllegalArgumentException | NullPointerException e) {
                    // A colour the parser rejects, or none, leaves the bars as they are
                }
            });
        }

        @JavascriptInterface
        public void enableSwipeRefresh(boolean enable) {
            // Goes through the static binding, so it acts on whichever MainActivity inflated its
            // layout last.
            activity.runOnUiThread(() -> binding.sweeper.setEnabled(enable));
        }

        @JavascriptInterface
        public void updateLoginInfo(String cid, String user, String pass, String name, String mobile, String email, String image, String address, int acctype) {
            // Update local storage (Session Manager)
            SessionManager localStorage = new SessionManager(activity);
            localStorage.makeUserSession(cid, user, pass, name, mobile, email, image, address, acctype);
        }

        @JavascriptInterface
        public void signOut() {
            // Clear local user data (Session Manager)
            SessionManager localStorage = new SessionManager(activity);
            localStorage.sessionOutSys();
        }
    }
}
