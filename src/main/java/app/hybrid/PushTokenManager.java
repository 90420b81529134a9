/*
 * Decides when to fetch a new Firebase Cloud Messaging registration token and records tokens in
 * preferences. refreshToken fetches only when isTokenRefreshNeeded finds no stored token, an empty
 * stored refresh time, or a refresh time more than a day old, and then passes the result to the
 * callback. Storing the token is left to storePushToken, which also records the refresh time that
 * the next check reads.
 */
package app.hybrid;

import app.device.auth.AppUtils;
import app.device.auth.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushTokenManager {

    private static PushTokenManager instance;

    private PushTokenManager() { }

    public static PushTokenManager getInstance() {
        if (instance == null) instance = new PushTokenManager();
        return instance;
    }

    /**
     * Runs on completion whether the task succeeded or failed, so the callback is called once per
     * fetch, with an empty string on failure.
     */
    private static void onTokenComplete(TokenCallback callback, Task<String> task) {
        String token = "";

        if (task.isSuccessful()) {
            token = task.getResult();
            Logger.logDebug("FirebaseMessaging FCM TOKEN -> " + token);
        } else {
            Logger.logDebug("Fetching FCM registration token failed -> " + task.getException());
        }
        callback.onToken(token);
    }

    private static void onTokenFailed(TokenCallback callback, Exception exception) {
        // onTokenComplete has already handed the failed task's empty token to the callback
        Logger.logDebug("onTokenFailed : " + exception);
    }

    /**
     * For example, a refresh time stored 23 hours ago is later than now minus 86,400,000 ms, so no
     * refresh is needed; one stored 25 hours ago is not, so the result stays true. The stored time
     * must be a decimal millisecond count, as storePushToken writes it, or Long.parseLong throws
     * NumberFormatException.
     */
    public boolean isTokenRefreshNeeded(Context context) {
        boolean result = true;
        String refreshTime = AppUtils.getStringPref(context, "LAST_FCM_TOKEN_REFRESH_TIME");
        String storeFcmToken = AppUtils.getStringPref(context, "DEVICE_UNIQUE_TOKEN");

        if ( TextUtils.isEmpty(storeFcmToken) || storeFcmToken.equals("") ) {
            result = true;
        } else {
            Logger.logDebug("checkRefreshToken : " + refreshTime + " | " + storeFcmToken);
            if ( !refreshTime.isEmpty() ) {
                long refreshTimeLong = Long.parseLong(refreshTime);
                long currentTime = System.currentTimeMillis();
                long oneDay = 24 * 60 * 60 * 1000;
                long limitTime = currentTime - oneDay;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Logger.logDebug("checkRefreshToken refreshTime : " + simpleDateFormat.format(new Date(refreshTimeLong)) + " | " + simpleDateFormat.format(limitTime) + " | " + (refreshTimeLong <= limitTime) );

                if ( refreshTimeLong > limitTime ) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * When no refresh is needed, the callback is never called.
     */
    public void refreshToken(Context context, TokenCallback callback) {
        if ( isTokenRefreshNeeded(context) ) {
            FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(task -> onTokenComplete(callback, task))
                .addOnFailureListener(e -> onTokenFailed(callback, e));
        }
    }

    public void storePushToken(Context context, String token) {
        Logger.logDebug("Set Firebase Push Token -> " + token);
        AppUtils.putPref(context, "DEVICE_UNIQUE_TOKEN", token);

        // An empty token is still written, but without a refresh time, so the next
        // isTokenRefreshNeeded check returns true.
        if ( !TextUtils.isEmpty(token) && !token.equals("") ) {
            AppUtils.putPref(context, "LAST_FCM_TOKEN_REFRESH_TIME", String.valueOf(System.currentTimeMillis()));
        }
    }

    public interface TokenCallback {
        void onToken(String token);
    }
}
