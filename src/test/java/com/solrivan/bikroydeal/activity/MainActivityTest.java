/*
 * Builds MainActivity against the per-test server and checks, through Robolectric's WebView
 * shadow, what the page gets. This covers the loaded URL, settings and session cookies, link
 * routing, back handling, pull-to-refresh, and hiding the page on connectivity broadcasts. It also
 * covers file chooser results, the login-page script and the AndroidApp JavaScript bridge. Each
 * test calls start() itself, so it can first seed the session or device id that setup reads.
 */
package com.solrivan.bikroydeal.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrivan.bikroydeal.AppTest;
import com.solrivan.bikroydeal.R;
import com.solrivan.bikroydeal.helper.BaseUrl;
import com.solrivan.bikroydeal.helper.SessionManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest {

    private MainActivity activity;
    private WebView webView;
    private SwipeRefreshLayout sweeper;

    /**
     * setup() runs create through resume, so the page has already been asked to load BaseUrl.URL
     * when this returns.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.myWebView);
        sweeper = activity.findViewById(R.id.sweeper);
    }

    /**
     * Robolectric's WebView fetches nothing. Its shadow only records loads, reloads, goBack calls,
     * clients, scripts and bridges, which the assertions read.
     */
    private ShadowWebView page() {
        return shadowOf(webView);
    }

    @Test
    public void loadsSiteWithScriptsStorageAndTheSavedSessionsCookies() {
        // The session is seeded before start() because the cookies are checked right after
        // creation. Id 9, user ann and pass secret become member_id, member_user and member_pass.
        new SessionManager(context).makeUserSession("9", "ann", "secret", "Ann", "017", "a@b.c", "img", "Road", 1);
        start();

        assertEquals(BaseUrl.URL, page().getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The cookies are read for the base URL, so they must be set for the site's own address.
        String cookies = CookieManager.getInstance().getCookie(BaseUrl.URL);
        assertTrue(cookies, cookies.contains("member_id=9") && cookies.contains("member_user=ann")
                && cookies.contains("member_pass=secret"));

        // A link on the site returns true and is loaded into the same WebView by the app itself.
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(webView, link(BaseUrl.URL + "ad.php?id=4")));
        assertEquals(BaseUrl.URL + "ad.php?id=4", page().getLastLoadedUrl());
        // An outside link also returns true but leaves the page unchanged. Instead it starts an
        // ACTION_VIEW intent for another app.
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(webView, link("https://example.org/")));
        assertEquals(BaseUrl.URL + "ad.php?id=4", page().getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/", outside.getDataString());
    }

    /**
     * A minimal main-frame GET request with a user gesture and no headers.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void backLeavesMemberPagesForHomeElseGoesBackThenFinishes() {
        start();
        // Forcing canGoBack shows that member pages go home even when there is history to go back
        // to.
        page().setCanGoBack(true);
        // The login page, the member folder and its index.php are each sent to the site root
        // instead of back in history.
        for (String memberPage : new String[] {"member/login.php", "member/", "member/index.php"}) {
            webView.loadUrl(BaseUrl.URL + memberPage);
            activity.onBackPressed();
            assertEquals(BaseUrl.URL, page().getLastLoadedUrl());
        }
        webView.loadUrl(BaseUrl.URL + "ad.php?id=4");
        activity.onBackPressed();
        // Any other page steps back in WebView history, with exactly one goBack call.
        assertEquals(1, page().getGoBackInvocations());

        // With no history, back falls through to the activity's own default, which finishes it.
        page().setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a drag straight to the refresh layout: down at y=10, move to y=300, up at y=400, all
     * at x=50. The 390-pixel drop from the down point exceeds the touch slop, so the release
     * counts as a pull when the page is at the top.
     */
    private void pull() {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], 50, step[1], 0);
            sweeper.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void pullToRefreshReloadsOnlyAtTheTop() {
        start();
        int reloads = page().getReloadInvocations();
        pull();
        assertEquals(reloads + 1, page().getReloadInvocations());
        // This clears the flag the first pull set. Otherwise the second pull would be refused for
        // still refreshing rather than for the scroll.
        sweeper.setRefreshing(false);
        // Scrolled 200 px down, the page can scroll up, so the layout refuses the pull.
        webView.scrollTo(0, 200);
        pull();
        assertEquals(reloads + 1, page().getReloadInvocations());
        // The refused pull did not even set refreshing.
        assertFalse(sweeper.isRefreshing());
    }

    @Test
    public void losingWifiOrCellularHidesThePageUntilBackOnline() {
        start();
        int reloads = page().getReloadInvocations();
        // No network at all and an Ethernet-only network both count as offline.
        for (int offline : new int[] {-1, NetworkCapabilities.TRANSPORT_ETHERNET}) {
            setNetwork(offline);
            // Idling the main looper delivers the broadcast to the registered receiver before the
            // checks run.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(activity.getMainLooper()).idle();
            // Offline, the whole refresh layout holding the page is GONE and offlineHeader is
            // shown.
            assertEquals(View.GONE, sweeper.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.offlineHeader).getVisibility());
        }
        for (int online : new int[] {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR}) {
            setNetwork(online);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(View.VISIBLE, sweeper.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.offlineHeader).getVisibility());
        }
        // The count is 2 over four broadcasts: each online broadcast reloads, including the Wi-Fi
        // to cellular switch while already online. Offline broadcasts never reload.
        assertEquals(reloads + 2, page().getReloadInvocations());
    }

    @Test
    public void fileChooserHandsThePickedUriOrNullToThePage() {
        start();
        // A holder array lets the callback lambda record what the page received, including null.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        // Parameters for one image. createIntent gives the ACTION_GET_CONTENT intent that the
        // activity starts for a result.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };

        Uri picked = Uri.parse("content://media/1");
        // True tells the WebView the app will answer through the callback.
        assertTrue(page().getWebChromeClient().onShowFileChooser(webView, callback, params));
        // Robolectric finds the pending request code from this intent, so it is reused for each
        // receiveResult below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A single pick arrives as the result's data Uri and reaches the page as a one-element
        // array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0][0]);

        Uri second = Uri.parse("content://media/2");
        // A multiple pick arrives as ClipData, and every item's Uri is passed on in order.
        ClipData several = ClipData.newRawUri(null, picked);
        several.addItem(new ClipData.Item(second));
        Intent severalPicked = new Intent();
        severalPicked.setClipData(several);
        // The chooser is reopened before each result, so a callback is pending to answer.
        page().getWebChromeClient().onShowFileChooser(webView, callback, params);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, severalPicked);
        assertArrayEquals(new Uri[] {picked, second}, received[0]);

        page().getWebChromeClient().onShowFileChooser(webView, callback, params);
        // Cancelling with no data hands null to the page, not an empty array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void finishedPageStopsSpinnerAndLoginPageGetsTheDeviceId() {
        // The ANDROID_ID is seeded before start because the login script embeds it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        start();
        sweeper.setRefreshing(true);
        // Called directly with a login URL, since the shadow never finishes a page by itself.
        page().getWebViewClient().onPageFinished(webView, BaseUrl.URL + "member/login.php");

        assertFalse(sweeper.isRefreshing());
        // The script finds loginForm and adds an input named did that holds the device id.
        String script = page().getLastEvaluatedJavascript();
        assertTrue(script, script.contains("getElementById('loginForm')")
                && script.contains("input.name = 'did';") && script.contains("input.value = 'device-7';"));
    }

    @Test
    public void pageBridgeKeepsSessionSwipeAndBarColours() {
        start();
        // The page reaches the activity through the object registered under the name AndroidApp.
        MainActivity.WebAppInterface bridge = (MainActivity.WebAppInterface) page().getJavascriptInterface("AndroidApp");
        SessionManager session = new SessionManager(context);
        // The key and company details are seeded first to show which values signOut keeps.
        session.storeApiKey("key");
        session.storeCompanyDetails("Shop", "Road 1", "0170", "a@b.c", "Sell");

        // The arguments come in makeUserSession's order, and the last one, 2, becomes the account
        // type.
        bridge.updateLoginInfo("9", "ann", "secret", "Ann", "017", "ann@b.c", "img", "Road", 2);
        assertTrue(session.isLoggedIn());
        assertEquals("ann", session.getUserName());
        assertEquals(2, session.getAccType());
        // signOut clears the login, the user fields and the company name. It keeps the API key and
        // the company address.
        bridge.signOut();
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserName());
        assertEquals("", session.getCompanyName());
        assertEquals("key", session.getApiKey());
        assertEquals("Road 1", session.getCompanyAddress());

        // The page toggles the layout's enabled flag, which the pull check reads.
        bridge.enableSwipeRefresh(false);
        assertFalse(sweeper.isEnabled());
        bridge.enableSwipeRefresh(true);
        assertTrue(sweeper.isEnabled());

        // A hex colour sets both the status bar and the navigation bar.
        bridge.updateStatusBarColor("#112233");
        assertEquals(Color.parseColor("#112233"), activity.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#112233"), activity.getWindow().getNavigationBarColor());
        // Color.parseColor rejects rgb() strings, and a null is also passed in. Neither throws out
        // of the bridge, and both leave the last good colour in place.
        bridge.updateStatusBarColor("rgb(1, 2, 3)");
        bridge.updateStatusBarColor(null);
        assertEquals(Color.parseColor("#112233"), activity.getWindow().getStatusBarColor());
    }
}
