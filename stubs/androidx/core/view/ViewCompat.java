// Stand-in for AndroidX Core's ViewCompat: insets listener and layout direction through the platform View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        // A null listener fails on dispatch here; the real method clears the listener instead.
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).toWindowInsets());
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
