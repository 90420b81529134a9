/*
 * Sends push broadcasts the way the push service does and checks the results: stored tokens,
 * posted notifications, badge-count broadcasts and the cap on active notifications. push() is the
 * shared path: an ordered broadcast, a looper drain, then the intent service the receiver started,
 * which is created and handed the intent on the test thread. Badge values are read back from every
 * broadcast sent with the badge-update action. Token refresh through PushTokenManager is checked
 * against the stored last-refresh time.
 */
package com.belrazo.ezmobilehybrid.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import app.device.auth.AppUtils;
import app.hybrid.PushTokenManager;

import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The broadcast actions for registration results and incoming messages.
     */
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sends the broadcast as the push service does, then runs the service the receiver started. */
    private void push(Intent intent) {
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so its results are in place when
        // push() returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    private void setAppImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The process name matches the app's package, so the service's foreground check finds this
        // entry.
        info.processName = "com.hankookn.arena";
        info.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private List<Integer> badgeCounts() {
        List<Integer> counts = new ArrayList<>();
        // Collects badge_count from each badge broadcast in send order; -1 would mark a broadcast
        // without the extra.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                counts.add(i.getIntExtra("badge_count", -1));
        return counts;
    }

    @Test
    public void registrationStoresToken() {
        push(new Intent(REGISTRATION).putExtra("registration_id", "reg-123"));
        // The registration_id extra is stored as the device token.
        assertEquals("reg-123", AppUtils.getStringPref(app, "DEVICE_UNIQUE_TOKEN"));
    }

    @Test
    public void messagePostsNotificationOpeningLink() {
        // HTML entities in both msg and linkURL are unescaped before use, as the assertions below
        // show.
        push(new Intent(RECEIVE).putExtra("msg", "Pay &lt;due&gt; &amp; sign")
                .putExtra("linkURL", "https://x.test/a?b=1&amp;c=2"));

        String label = AppUtils.getAppLabel(app);
        // The channel id is the app label plus a package suffix, and the channel's name is the
        // label itself.
        assertEquals(label, nm.getNotificationChannel(label + ".com.hankookn.arena").getName());
        StatusBarNotification[] active = nm.getActiveNotifications();
        // Two notifications: a group summary with id 0 and the message, in the same group.
        assertEquals(2, active.length);
        Notification summary = null, message = null;
        for (StatusBarNotification n : active) {
            if (n.getId() == 0) summary = n.getNotification(); else message = n.getNotification();
        }
        assertEquals(label, message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pay <due> & sign", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(BelrazoHybridActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://x.test/a?b=1&c=2", open.getStringExtra("linkURL"));
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(message.getGroup(), summary.getGroup());
    }

    @Test
    public void badgeCountsMessagesInBackgroundAndResetsInForeground() {
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        push(new Intent(RECEIVE).putExtra("msg", "one"));
        push(new Intent(RECEIVE).putExtra("msg", "two"));
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        push(new Intent(RECEIVE).putExtra("msg", "three"));
        // Messages in the background raise the badge 1 and then 2; a message arriving in the
        // foreground sets it back to 0.
        assertEquals(List.of(1, 2, 0), badgeCounts());
    }

    @Test
    public void messageWithoutMsgPostsNothing() {
        push(new Intent(RECEIVE).putExtra("linkURL", "https://x.test"));
        // Without msg nothing is posted and no badge broadcast is sent.
        assertEquals(0, nm.getActiveNotifications().length);
        assertTrue(badgeCounts().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "com.belrazo.ezmobilehybrid.Service") // the service reads the test's clock
    public void pastTwentyFourActiveTheOldestMessageIsCancelled() {
        // 2026-12-16 18:30 UTC: ids (the clock's low 32 bits, made positive) fall from one message to the next
        long start = 1797445800000L;
        // i from 0 to 24 posts 25 messages, one more than the cap, each with the clock 1 s later
        // than the last.
        for (int i = 0; i <= 24; i++) {
            SystemClock.setCurrentTimeMillis(start + i * 1000L);
            push(new Intent(RECEIVE).putExtra("msg", "message " + i));
        }

        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification n : nm.getActiveNotifications()) ids.add(n.getId());
        // The first message's id is gone, while the second and the last remain along with the
        // summary.
        assertFalse(ids.toString(), ids.contains(Math.abs((int) start)));
        assertTrue(ids.toString(), ids.contains(0) && ids.contains(Math.abs((int) (start + 1000))) && ids.contains(Math.abs((int) (start + 24000))));
        // 25 ids means the summary plus the 24 newest messages.
        assertEquals(25, ids.size());
    }

    @Test
    public void tokenRefreshStoresTokenOncePerDay() {
        PushTokenManager manager = PushTokenManager.getInstance();
        List<String> tokens = new ArrayList<>();
        PushTokenManager.TokenCallback store = t -> {
            tokens.add(t);
            manager.storePushToken(app, t);
        };

        // The first refresh gets a non-empty token, and the callback stores it as the device
        // token.
        manager.refreshToken(app, store);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokens.size());
        assertFalse(tokens.get(0).isEmpty());
        assertEquals(tokens.get(0), AppUtils.getStringPref(app, "DEVICE_UNIQUE_TOKEN"));

        // A second refresh within the same day does not call back.
        manager.refreshToken(app, store);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokens.size());

        // Moving the stored refresh time to 24 h plus 1 ms in the past lets the next refresh run
        // again.
        long dayAndMore = System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 1;
        AppUtils.putPref(app, "LAST_FCM_TOKEN_REFRESH_TIME", String.valueOf(dayAndMore));
        manager.refreshToken(app, store);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tokens.size());
    }
}
