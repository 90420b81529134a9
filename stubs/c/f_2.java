// Stand-in for AndroidX Activity's ActivityResultContracts.PickVisualMedia (f_2) and its
// ImageOnly media type (b_2, instance a).
package c;

public class f_2 {
    public static final class b_2 {
        public static final b_2 a = new b_2("image/*");

        public final String mimeType;

        private b_2(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
