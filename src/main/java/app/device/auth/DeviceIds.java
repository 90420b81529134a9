/*
 * Returns a string that identifies the device: the system's ANDROID_ID, or, when that is missing,
 * an id built from build properties.
 */
package app.device.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIds {

    /**
     * The device's ANDROID_ID; where the system has none, a UUID derived from the build, which is
     * just as stable for the device.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            String build = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
            // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same manufacturer, model and
            // fingerprint always give the same id. Devices that share all three also share the id.
            id = UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
        }
        return id;
    }
}
