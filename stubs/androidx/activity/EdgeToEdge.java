// Stands in for AndroidX activity's EdgeToEdge: the window draws behind the system bars.
package androidx.activity;

import android.app.Activity;

public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    /**
     * Only stops the decor fitting system windows. The AndroidX method also makes the system bars
     * transparent.
     */
    public static void enable(Activity activity) {
        activity.getWindow().setDecorFitsSystemWindows(false);
    }
}
