/*
 * Callers build a request with create(), set the permissions and a listener, then call check(). If
 * everything is already granted, the answer comes at once. Otherwise the builder is parked in a
 * static map under a fresh request number, and PermissionActivity is launched with the missing
 * permissions and that number. When the system answers, the activity takes the builder back out by
 * number, and the builder re-checks every permission itself, ignoring the grantResults array. The
 * pending map, the counter and appContext are all static; ContextCapture.onCreate must have set
 * appContext before any check.
 */
package request;

import callback.PermissionListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the system for the permissions not yet granted, through a small activity of its own, and
 * reports to the listener: granted, or the denied list. The application context it needs is
 * captured at start by the ContextCapture application.
 */
public class PermissionHelper {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST = "request";
    private static final Map<Integer, PermissionBuilder> pending = new HashMap<>();
    private static Context appContext;
    private static int lastRequest;

    public static PermissionBuilder create() {
        return new PermissionBuilder();
    }

    private static List<String> notGranted(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class PermissionBuilder {
        private String[] permissions = new String[0];
        private PermissionListener listener;

        public PermissionBuilder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionBuilder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Needs appContext set and a non-null listener; with the default empty array the denied
         * list is empty, so the listener hears granted at once.
         */
        public void check() {
            List<String> denied = notGranted(appContext, permissions);
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            // Pre-incrementing starts numbering at 1, so 0, the activity's fallback when the extra
            // is missing, never matches a pending entry.
            int request = ++lastRequest;
            pending.put(request, this);
            Intent intent = new Intent(appContext, PermissionActivity.class);
            intent.putExtra(EXTRA_PERMISSIONS, denied.toArray(new String[0]));
            intent.putExtra(EXTRA_REQUEST, request);
            // The start comes from the application context rather than an activity, which requires
            // NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }

        /**
         * Reports from the live grant state of the full list, so a permission granted before or
         * during the dialog counts as granted, whatever the dialog returned.
         */
        private void report() {
            List<String> denied = notGranted(appContext, permissions);
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }

    /** Shows the system's permission dialog and hands its answer back to the waiting builder. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request number comes from the launching intent, not from requestCode, which is
            // always 1 here.
            PermissionBuilder builder = pending.remove(getIntent().getIntExtra(EXTRA_REQUEST, 0));
            // Finishes before reporting, so the listener runs with the helper activity already
            // closing.
            finish();
            if (builder != null) {
                builder.report();
            }
        }
    }

    /** The application class: the system creates it when the app starts, and it keeps the context. */
    public static class ContextCapture extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Application.onCreate runs before any activity of the app, so appContext is in place
            // before the app's screens can call check.
            appContext = this;
        }
    }
}
