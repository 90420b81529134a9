// Stand-in for AndroidX Activity's ActivityResultContracts.PickVisualMedia and its ImageOnly media
// type.
package androidx.activity.result.contract;

public class ActivityResultContracts {
    public static class PickVisualMedia {
        public static final class ImageOnly {
            public static final ImageOnly INSTANCE = new ImageOnly("image/*");

            public final String mimeType;

            private ImageOnly(String mimeType) {
                this.mimeType = mimeType;
            }
        }
    }
}
