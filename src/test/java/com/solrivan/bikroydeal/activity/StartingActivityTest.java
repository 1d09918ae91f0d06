/*
 * Drives StartingActivity against queued MockWebServer replies and checks where it sends the user.
 * A healthy server leads to MainActivity, a newer version to an update popup, and any server, HTTP
 * or connection failure to ServerUpdateActivity. Being offline leads to NoInternetActivity, and a
 * saved login adds a second check call. The server answers requests in the order the replies were
 * enqueued, so each test queues exactly what the start-up will ask for before building the
 * activity. The shared session then shows what the app stored, and takeRequest shows what it sent.
 */
package com.solrivan.bikroydeal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.solrivan.bikroydeal.AppTest;
import com.solrivan.bikroydeal.R;
import com.solrivan.bikroydeal.helper.SessionManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartingActivityTest extends AppTest {

    /**
     * This is the hex MD5 of "abc", the api_key that serverStatus returns. The app stores and
     * posts this hash rather than the plain key.
     */
    private static final String MD5_OF_ABC = "900150983cd24fb0d6963f7d28e17f72";

    /**
     * The server-check JSON. error 0 means the server is up. Version 1 counts as current and 2 as
     * newer in these tests, and the other fields stay fixed.
     */
    private static MockResponse serverStatus(int error, int version) {
        return new MockResponse().setBody("{\"error\":" + error + ",\"version\":" + version
                + ",\"update_url\":\"https://example.org/app.apk\",\"api_key\":\"abc\",\"name\":\"Shop\","
                + "\"address\":\"Road 1\",\"mobile\":\"0170\",\"email\":\"a@b.c\",\"motto\":\"Sell\"}");
    }

    /**
     * Each call builds and resumes a new StartingActivity, and the start-up check begins during
     * setup.
     */
    private Activity start() {
        return Robolectric.buildActivity(StartingActivity.class).setup().get();
    }

    /**
     * Waits for the intent this screen started. It checks the target class and that the starting
     * screen finished itself.
     */
    private void assertStarts(Class<?> expected, Activity from) throws InterruptedException {
        assertEquals(expected.getName(), nextStarted(from).getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void upToDateServerStoresHashedKeyAndCompanyThenOpensMain() throws Exception {
        server.enqueue(serverStatus(0, 1));
        assertStarts(MainActivity.class, start());

        // takeRequest returns requests in arrival order, so the first one is the server check.
        assertEquals("/api/app/server.php", server.takeRequest().getPath());
        SessionManager session = new SessionManager(context);
        // The api_key "abc" is stored only as its MD5 hash.
        assertEquals(MD5_OF_ABC, session.getApiKey());
        assertEquals("Shop", session.getCompanyName());
        assertEquals("Road 1", session.getCompanyAddress());
        assertEquals("0170", session.getCompanyMobile());
        assertEquals("a@b.c", session.getCompanyEmail());
        assertEquals("Sell", session.getCompanyMotto());
        // With no saved login, no second request is made.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void newerVersionShowsUpdatePopupWhoseButtonOpensUpdateUrl() throws Exception {
        server.enqueue(serverStatus(0, 2));
        Activity activity = start();
        // Waits until the newest dialog is the popup holding updateBtn rather than a loading
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn) != null);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The button opens update_url outside the app and finishes the starting screen.
        popup.findViewById(R.id.updateBtn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/app.apk", view.getDataString());
        assertTrue(activity.isFinishing());
        // On the update path the server's key is not stored, so the session keeps its empty
        // default.
        assertEquals("", new SessionManager(context).getApiKey());
    }

    @Test
    public void serverErrorHttpErrorOrNoServerOpenServerUpdate() throws Exception {
        // A server error of 1, an HTTP 500, a broken body and a refused connection all lead to
        // ServerUpdateActivity. Each start() reads only its own started intent.
        server.enqueue(serverStatus(1, 1));
        assertStarts(ServerUpdateActivity.class, start());
        server.enqueue(new MockResponse().setResponseCode(500));
        assertStarts(ServerUpdateActivity.class, start());
        // A gzip body cut short fails with an exception that has no message
        server.enqueue(new MockResponse().addHeader("Content-Encoding", "gzip").setBody(new Buffer().writeByte(0x1f)));
        assertStarts(ServerUpdateActivity.class, start());
        // Once shut down, the server refuses connections.
        server.shutdown();
        assertStarts(ServerUpdateActivity.class, start());
    }

    @Test
    public void offlineOpensNoInternetAndBothErrorScreensReloadOrExit() throws Exception {
        setNetwork(-1);
        assertStarts(NoInternetActivity.class, start());
        // The offline check runs before any request, so none reaches the server.
        assertEquals(0, server.getRequestCount());

        // Both error screens share the same handlers, so each is checked for reload and for exit.
        for (Class<? extends Activity> screen : List.of(NoInternetActivity.class, ServerUpdateActivity.class)) {
            Activity reload = Robolectric.buildActivity(screen).setup().get();
            reload.findViewById(R.id.reloadBtn).performClick();
            assertStarts(StartingActivity.class, reload);
            Activity exit = Robolectric.buildActivity(screen).setup().get();
            exit.findViewById(R.id.exitBtn).performClick();
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void savedLoginIsCheckedAndSignedOutOrGivenItsStatus() throws Exception {
        // The device id is seeded because the login check posts it as did.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        SessionManager session = new SessionManager(context);

        // A saved login makes the start-up send a second request after the server check.
        session.makeUserSession("9", "ann", "secret", "Ann", "017", "ann@b.c", "img", "Road", 1);
        server.enqueue(serverStatus(0, 1));
        // acctype 3 in the answer is stored as the account status, not the account type.
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{\"acctype\":3}}"));
        assertStarts(MainActivity.class, start());
        // Skips past the server-check request to reach the login check.
        server.takeRequest();
        RecordedRequest check = server.takeRequest();
        assertEquals("/api/app/public/user_log_check.php", check.getPath());
        // The form body comes in this order: hashed key, device id, saved user, saved pass.
        assertEquals("api_key=" + MD5_OF_ABC + "&did=device-7&user=ann&pass=secret", check.getBody().readUtf8());
        assertEquals(3, session.getAccStatus());
        assertTrue(session.isLoggedIn());

        server.enqueue(serverStatus(0, 1));
        // A failing login check leads to ServerUpdateActivity.
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity unchecked = start();
        assertStarts(ServerUpdateActivity.class, unchecked);
        // The first intent was already consumed, so null shows that MainActivity was not also
        // started.
        assertNull(shadowOf(unchecked).getNextStartedActivity());

        server.enqueue(serverStatus(0, 1));
        // An error from the login check signs the user out, yet MainActivity still opens.
        server.enqueue(new MockResponse().setBody("{\"error\":1,\"message\":\"gone\"}"));
        assertStarts(MainActivity.class, start());
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserName());
    }
}
