/*
 * Thin wrappers over android.util.Log at debug, info and error level, all under the tag ezHybrid,
 * so one logcat filter shows every message.
 */
package app.device.auth;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "ezHybrid";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
