/*
 * Starts the splash activity as the launcher would and checks its start-up sequence. On a first
 * start it asks for notification permission through PermissionHelper's activity. It then stores
 * the device id and push state, encrypts the saved user id, and after one second opens the main
 * screen and finishes. Other tests cover the default uncaught-exception handler the splash
 * installs, which writes a crash log and then hands the exception on, and an installed
 * root-management package, which stops start-up at an exit dialog.
 */
package com.belrazo.ezmobilehybrid.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.device.auth.AppUtils;
import app.device.auth.DeviceAuthManager;
import app.device.auth.DeviceIds;

import com.belrazo.ezmobilehybrid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import request.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        DeviceAuthManager.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** The next activity the app itself started, past the system's own permission dialog. */
    private Intent nextStarted() {
        // Skips intents with no component, such as the system's own permission request, and
        // returns null once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void startAsksForNotificationsOnceThenEncryptsAndOpensTheMainScreen() {
        // The user id is stored in plain text before start; the splash rewrites it in encrypted
        // form.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("APP_USER_ID", "kim").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent ask = nextStarted();
        assertEquals(PermissionHelper.PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionHelper.PermissionActivity dialog = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Refusing (-1) does not stop start-up: the stores and the delayed launch still follow.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});

        assertEquals(DeviceIds.getDeviceId(app), AppUtils.getStringPref(app, "DEVICE_UNIQUE_ID"));
        assertEquals("1", AppUtils.getStringPref(app, "CUR_PUSH_STATE"));
        String userId = PreferenceManager.getDefaultSharedPreferences(app).getString("APP_USER_ID", "");
        assertTrue(AppUtils.isAesValid(userId));
        assertEquals("kim", AppUtils.decrypt(userId));

        // 999 ms is one short of the delay, so nothing has started yet; the next millisecond
        // reaches 1 s and the main screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(BelrazoHybridActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // asked once: the next start goes straight on
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The earlier refusal is remembered, so this start asks nothing and opens the main screen
        // after 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BelrazoHybridActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The test's handler is installed before the splash starts, so the splash keeps it as the
        // one to hand on to; the finally block puts the JVM's handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            // The exception's message is written to crash.log in filesDir before it is handed on.
            assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath())).contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void rootedDeviceShowsTheMessageAndGoesNoFurther() {
        // Notification permission is granted up front so no permission activity comes before the
        // root check.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PackageInfo superuser = new PackageInfo();
        superuser.packageName = "com.topjohnwu.magisk";
        // Installing this package makes the device count as rooted.
        shadowOf(app.getPackageManager()).installPackage(superuser);

        Robolectric.buildActivity(SplashActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rooted_message), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Even after 2 s nothing has started, so the dialog is the end of start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
    }
}
