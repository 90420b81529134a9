// Stand-in for Firebase Messaging: the push service can't be reached, so the token is one made for
// this install, once per process, and the task completes on the main looper as the service's
// answer would.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * New in each process, unlike Firebase, whose token persists across app restarts.
     */
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Task<String> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(TOKEN));
        return task;
    }
}
