// Stands in for AndroidX core's WindowInsetsCompat, wrapping the platform's WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {

    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        // Calls the platform getInsets(int), which exists from API 30. AndroidX also serves older
        // levels.
        android.graphics.Insets platform = insets.getInsets(typeMask);
        return Insets.of(platform.left, platform.top, platform.right, platform.bottom);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public static final class Type {

        private Type() {
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }
    }
}
