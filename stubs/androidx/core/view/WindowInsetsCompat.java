// Stand-in for AndroidX Core's WindowInsetsCompat over the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * This uses only platform WindowInsets from API 30, while androidx.core also serves older
     * levels.
     */
    public Insets getInsets(int typeMask) {
        return new Insets(insets.getInsets(typeMask));
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public static final class Type {
        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }
    }
}
