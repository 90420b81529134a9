// Stand-in for Firebase Messaging (getInstance as d(), getToken as e()): the push service can't be
// reached, so the token is one made for this install, once per process, and the task completes
// on the main looper as the service's answer would.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import R0.h_2;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    // getInstance
    public static FirebaseMessaging d() {
        return INSTANCE;
    }

    // getToken
    public h_2 e() {
        h_2 task = new h_2();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(TOKEN));
        return task;
    }
}
