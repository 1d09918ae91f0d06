/*
 * Follows the app's chain of screens, beginning with the launch intent. It builds each activity
 * the previous one started and waits until that activity finishes or its loading dialog goes away.
 * It then prints the visible views and dialogs and moves on to the next activity. An intent
 * without a component ends the chain, since it asks another app to act. Dialogs are told apart by
 * their index in Robolectric's list of shown dialogs, so each screen only inspects the dialogs
 * that appeared after it was built.
 */
package com.solrivan.bikroydeal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solrivan.bikroydeal.helper.BaseUrl;
import com.solrivan.bikroydeal.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The host's part: starts the app under Robolectric as Android starts the manifest's launcher
 * activity, against the server at -Dmarketplace.url, and prints each screen it reaches. Run by
 * stubs/start.sh; left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // This is set before any activity is built. If no -Dmarketplace.url is given, it becomes
        // null.
        BaseUrl.URL = System.getProperty("marketplace.url");
        Context context = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher activity. A null intent skips the loop entirely.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // An implicit intent leaves the app and is only printed. An example is the update
            // popup's ACTION_VIEW of update_url.
            if (intent.getComponent() == null) {
                System.out.println("The app asks Android to " + intent.getAction() + " " + intent.getData());
                break;
            }
            // Counts the dialogs shown so far, so that loadingShowing and dialogsSince only see
            // this screen's dialogs.
            int firstDialog = ShadowDialog.getShownDialogs().size();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            System.out.println("== " + activity.getClass().getSimpleName());
            // Bounded by AppTest.idleUntil at about 5 seconds. A screen that stays open with no
            // loading dialog passes at once.
            AppTest.idleUntil(() -> activity.isFinishing() || !loadingShowing(firstDialog));
            print(activity.getWindow().getDecorView(), "  ");
            // LinkedHashSet keeps the order in which dialogs were shown and prints a dialog listed
            // twice only once.
            for (Dialog dialog : new LinkedHashSet<>(dialogsSince(firstDialog))) {
                if (dialog.isShowing()) {
                    System.out.println("  dialog:");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
            }
            // Takes and removes the intent this screen started. A null intent ends the loop, so a
            // screen that starts nothing is the last one printed.
            intent = shadowOf(activity).getNextStartedActivity();
            if (activity.isFinishing()) {
                // A finished screen is taken through pause, stop and destroy. A screen still open
                // is left alive.
                controller.pause().stop().destroy();
            }
        }
        // Index 0 covers every dialog from the whole run, so the stored values below are read only
        // after all loading has ended.
        AppTest.idleUntil(() -> !loadingShowing(0));
        SessionManager sessionManager = new SessionManager(context);
        System.out.println("Stored company name: " + sessionManager.getCompanyName());
        System.out.println("Stored API key: " + sessionManager.getApiKey());
    }

    /**
     * Returns a live subList view of Robolectric's list, not a copy. The launch loop copies it
     * before iterating.
     */
    private static List<Dialog> dialogsSince(int firstDialog) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.subList(firstDialog, shown.size());
    }

    /** Whether a dialog without the update button (the loading dialog) shown since then still shows. */
    private static boolean loadingShowing(int firstDialog) {
        for (Dialog dialog : dialogsSince(firstDialog)) {
            if (dialog.isShowing() && dialog.findViewById(R.id.updateBtn) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the visible views depth-first. A WebView prints its last loaded URL, a Button its
     * label and a non-empty TextView its text. Other ViewGroups recurse at the same indent, and a
     * hidden view hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof Button) {
            System.out.println(indent + "button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
