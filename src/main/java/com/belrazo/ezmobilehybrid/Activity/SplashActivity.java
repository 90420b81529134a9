/*
 * Runs the launch sequence behind a progress dialog and then hands off to BelrazoHybridActivity.
 * The steps form a chain in which each step calls the next: onCreate, checkNotificationPermission,
 * onNotificationChecked, checkRooting, checkPreferenceUpdate, and finally scheduleMainStart, which
 * opens the main screen one second later. The chain can pause on the notification permission
 * request, and that request's listener resumes it. On a rooted device the chain stops at a dialog
 * whose only button ends the process. The activity also installs a crash logger that forwards to
 * the handler it replaced.
 */
package com.belrazo.ezmobilehybrid.Activity;

import callback.PermissionListener;

import request.PermissionHelper;

import security.RootChecker;

import app.device.auth.AppUtils;
import app.device.auth.CrashReporter;
import app.device.auth.DeviceIds;
import app.device.auth.Logger;

import app.permission.PermissionGroup;

import app.prefs.PreferenceHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belrazo.ezmobilehybrid.LayoutIds;
import com.belrazo.ezmobilehybrid.StringIds;
import com.belrazo.ezmobilehybrid.ViewIds;

import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Serves as the progress indicator below Android O, while dialog is used from O on;
     * showProgress and dismissProgress pick between them by the same API-level test.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;

    /**
     * Ends the whole process, not just this activity.
     */
    private static void exitApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(0);
    }

    /**
     * The progress dialog is hidden before the check, so it is not shown behind the rooted warning
     * or during the one-second wait before the main screen.
     */
    private void checkRooting() {
        dismissProgress();

        RootChecker checker = new RootChecker(this.getApplicationContext());
        Logger.logDebug("SplashActivity rooting check result : " + checker.isRooted());
        if (checker.isRooted()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(StringIds.rootedMessage));
            builder.setPositiveButton(StringIds.exit, (dialog, which) -> {
                exitApp(dialog, which);
            });
            builder.create();
            builder.show();
        } else {
            checkPreferenceUpdate();
        }
    }

    /**
     * The migration runs once, because PREFERENCE_ENCRYPT_STATE is set after the four keys are
     * processed and later launches skip it. The main screen is scheduled in both cases.
     */
    private void checkPreferenceUpdate(){

        boolean preferenceEncryptState = PreferenceHelper.getBoolean(this, "PREFERENCE_ENCRYPT_STATE", false);

        if (!preferenceEncryptState){
            Logger.logDebug("checkPreferenceUpdate start");

            migratePreference("APP_LOGIN_COOKIE");
            migratePreference("DEVICE_UNIQUE_TOKEN");
            migratePreference("DEVICE_UNIQUE_ID");
            migratePreference("APP_USER_ID");

            PreferenceHelper.putValue(this, "PREFERENCE_ENCRYPT_STATE", true);

        } else {
            Logger.logDebug("checkPreferenceUpdate not require");
        }

        scheduleMainStart();
    }

    /**
     * Rewrites the stored value through AppUtils.putPref only if it fails isAesValid and is not
     * empty. Values that already pass, and empty ones, are left as they are.
     */
    private void migratePreference(String key){
        if (!AppUtils.isAesValid(AppUtils.getStringPref(this, key))) {
            if (!AppUtils.getStringPref(this, key).isEmpty()) {
                Logger.logDebug(key + " : Not Encrypt String exist");
                AppUtils.putPref(this, key, AppUtils.getStringPref(this, key));
            }
        }
    }

    private void checkNotificationPermission(){
        boolean postNotification = PreferenceHelper.getBoolean(this, "POST_NOTIFICATIONS", false);
        // The runtime notification permission exists from Android 13 (TIRAMISU). Older versions,
        // and launches after the first request, go straight to the next step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !postNotification){
            Logger.logDebug("check notification permission");
            PermissionHelper.PermissionBuilder permissionBuilder = PermissionHelper.create();
            permissionBuilder.setPermissions(PermissionGroup.notification.getPermissions());
            permissionBuilder.setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            onNotificationChecked();
                        }

                        @Override
                        public void onPermissionDenied(List deniedPermissions) {
                            onNotificationChecked();
                        }
                    });
            // Both listener methods resume the chain, so the launch continues whatever the user
            // answers.
            permissionBuilder.check();
            // The flag is recorded as soon as the request is issued, not when it is answered, so
            // the request is made only once; onBackPressed clears the flag again.
            PreferenceHelper.putValue(this, "POST_NOTIFICATIONS", true);
        } else {
            onNotificationChecked();
        }
    }

    // 알림 permission 체크 완료 후 다음 진행 단계
    private void onNotificationChecked(){
        Logger.logDebug("after check notification permission");

        // A missing ID is always generated. An existing ID is regenerated and overwritten unless
        // CHANGE_DEVID_STATE is true.
        String devID = PreferenceHelper.getString(this, "DEVICE_UNIQUE_ID", null);

        if (devID != null){
            Logger.logDebug("SplashActivity Check DevID : " + devID);
            boolean checkDevIDUpdate = PreferenceHelper.getBoolean(this, "CHANGE_DEVID_STATE", false);
            Logger.logDebug("SplashActivity Check checkDevIDUpdate : " + checkDevIDUpdate);
            if (!checkDevIDUpdate){
                String deviceId = DeviceIds.getDeviceId(this.getApplicationContext());
                PreferenceHelper.putValue(this, "DEVICE_UNIQUE_ID", deviceId);
            }
        } else {
            String deviceId = DeviceIds.getDeviceId(this.getApplicationContext());
            PreferenceHelper.putValue(this, "DEVICE_UNIQUE_ID", deviceId);
        }

        Logger.logDebug("Check DevID after update : " + PreferenceHelper.getString(this, "DEVICE_UNIQUE_ID", null));

        String curPushState = PreferenceHelper.getString(this, "CUR_PUSH_STATE", null);
        if (curPushState == null){ // 기본값 ON = "1"
            PreferenceHelper.putValue(this, "CUR_PUSH_STATE", "1");
        }

        final HandlerThread handlerThread = new HandlerThread("DownloadThread");
        handlerThread.start();
        handlerThread.quitSafely();

        checkRooting();
    }

    private void initViews() {
    }

    @Override
    public void onBackPressed() {
        // Clears the flag so that the notification permission request runs again on the next
        // launch.
        PreferenceHelper.putValue(this, "POST_NOTIFICATIONS", false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Chains to the handler that was installed before, so crash logging is added without
        // replacing existing crash handling.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handleUncaughtException(thread, e, previousHandler));

        setContentView(LayoutIds.activitySplash);

        AppUtils.logAppInfo(this);

        // Pad the root view with the window insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ViewIds.splashRoot), (v, windowInsets) -> {
            // Returning CONSUMED keeps these insets from reaching child views, so the padding is
            // applied only once, at the root.
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

            return WindowInsetsCompat.CONSUMED;
        });

        // The dialog is shown before the chain starts and is dismissed in checkRooting and again
        // in startMainActivity.
        showProgress();

        initViews();

        checkNotificationPermission();
    }

    /**
     * Writes the crash log first; when there is no previous handler, nothing further happens here.
     */
    private void handleUncaughtException(Thread t, Throwable e, Thread.UncaughtExceptionHandler previousHandler) {
        CrashReporter.writeCrashLog(e, SplashActivity.this.getApplicationContext());
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    /**
     * Uses the same API-level test as showProgress, so it dismisses whichever dialog was created.
     * A null field means nothing was shown, and the call does nothing.
     */
    private void dismissProgress(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.dialog == null){
                return;
            }
            this.dialog.dismiss();
        } else {
            if (this.progressDialog == null){
                return;
            }
            this.progressDialog.dismiss();
        }
    }

    /**
     * Reuses an existing dialog on repeat calls. Both variants show the dialogProgress layout on a
     * transparent background, and the pre-O variant is indeterminate and cannot be cancelled.
     */
    private void showProgress(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (dialog == null) {
                dialog = new android.app.Dialog(this);
            }
            configureWindow(dialog.getWindow());
            dialog.setContentView(LayoutIds.dialogProgress);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
            }
            if (progressDialog != null) {
                progressDialog.show();
                progressDialog.setContentView(LayoutIds.dialogProgress);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Makes the window background transparent so that only the layout is visible; the real display
     * size is only logged.
     */
    private void configureWindow(Window window){
        if(window != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);

            Logger.logDebug("point! x : " + size.x + " || y : " + size.y);

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void scheduleMainStart(){
        // Posted on the main looper, so startMainActivity runs on the UI thread 1000 ms after the
        // chain reaches this point.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startMainActivity();
        }, 1000);
    }

    /**
     * Finishing the splash removes it from the back stack, so pressing back on the main screen
     * does not return here.
     */
    private void startMainActivity(){
        startActivity(new Intent(this, BelrazoHybridActivity.class));
        dismissProgress();
        finish();
    }

}
