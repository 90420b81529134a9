// Stand-in for AndroidX Activity's PickVisualMediaRequest (f_2) and its Builder (a_2):
// b() sets the media type, a() builds.
package androidx.activity.result;

public class f_2 {
    private final c.f_2.b_2 mediaType;

    f_2(c.f_2.b_2 mediaType) {
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return mediaType.mimeType;
    }

    public static final class a_2 {
        private c.f_2.b_2 mediaType;

        public a_2 b(c.f_2.b_2 mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public f_2 a() {
            return new f_2(mediaType);
        }
    }
}
