// Stand-in for AndroidX Activity's PickVisualMediaRequest and its Builder.
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

public class PickVisualMediaRequest {
    private final PickVisualMedia.ImageOnly mediaType;

    PickVisualMediaRequest(PickVisualMedia.ImageOnly mediaType) {
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return mediaType.mimeType;
    }

    public static final class Builder {
        /**
         * Null until it is set here, so getMimeType() on an unset request throws; the real Builder
         * defaults to images and video.
         */
        private PickVisualMedia.ImageOnly mediaType;

        public Builder setMediaType(PickVisualMedia.ImageOnly mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            return new PickVisualMediaRequest(mediaType);
        }
    }
}
