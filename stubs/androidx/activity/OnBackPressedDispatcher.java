// Stands in for AndroidX activity's OnBackPressedDispatcher: the last enabled callback added
// handles a back press; with none enabled the fallback (the activity's own back) runs.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {

    private final Runnable fallbackOnBackPressed;
    private final List<OnBackPressedCallback> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /**
     * Ignores the owner. AndroidX makes the callback active only while the owner is started and
     * removes it when the owner is destroyed.
     */
    public void addCallback(Activity owner, OnBackPressedCallback onBackPressedCallback) {
        callbacks.add(onBackPressedCallback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled()) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        fallbackOnBackPressed.run();
    }
}
