/*
 * Base for the Robolectric tests. Each test gets a fresh MockWebServer on a free local port, and
 * its root URL is written into BaseUrl.URL before the test builds any activity. The server is shut
 * down after the test. Subclasses wait for asynchronous results with idleUntil and nextStarted,
 * and fake connectivity with setNetwork.
 */
package com.solrivan.bikroydeal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solrivan.bikroydeal.helper.BaseUrl;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared set-up: the site's server on 127.0.0.1 at BaseUrl.URL, and the device's network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates one instance per test method, so queued responses and recorded requests never
     * carry over between tests.
     */
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system choose a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        BaseUrl.URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Idles the main looper until the condition holds, as the app's answers arrive. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of a 25 ms sleep followed by a main-looper idle, about 5 seconds
        // in all. On timeout it returns quietly and leaves the caller's assertion to fail. The
        // sleep gives server and network threads time to post results before the idle runs them.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the successful poll's result
        // must be kept here.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Makes the active network use the given transport, or no network at all with -1. */
    protected void setNetwork(int transport) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        // Any negative value clears the active network info instead of choosing a transport.
        if (transport < 0) {
            shadowOf(connectivityManager).setActiveNetworkInfo(null);
            return;
        }
        // The legacy info always reports a connected mobile network. Only the capabilities'
        // transport varies, so TRANSPORT_ETHERNET still looks connected here while being neither
        // Wi-Fi nor cellular.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The capabilities are attached to whatever network getActiveNetwork reports once the info
        // above is set, so this call must come second.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }
}
