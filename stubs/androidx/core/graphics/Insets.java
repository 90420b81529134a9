// Stand-in for AndroidX Core's Insets: the four edges of a platform Insets.
package androidx.core.graphics;

public final class Insets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(android.graphics.Insets insets) {
        left = insets.left;
        top = insets.top;
        right = insets.right;
        bottom = insets.bottom;
    }
}
