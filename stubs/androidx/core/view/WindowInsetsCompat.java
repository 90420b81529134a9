// Stand-in for AndroidX Core's WindowInsetsCompat over the platform WindowInsets.
// f() is getInsets; Type.e() is systemBars, Type.a() displayCutout.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets f(int typeMask) {
        return new Insets(insets.getInsets(typeMask));
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public static final class Type {
        public static int a() {
            return WindowInsets.Type.displayCutout();
        }

        public static int e() {
            return WindowInsets.Type.systemBars();
        }
    }
}
