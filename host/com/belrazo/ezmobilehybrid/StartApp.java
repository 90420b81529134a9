/*
 * Walks the app's screens in a Robolectric test, starting from the launch intent and following
 * each activity that the previous one starts. Each round builds the activity named by the current
 * intent. If it is a permission screen, the test answers that screen's last request; otherwise
 * show prints and renders it. Then the main looper runs for 1100 ms so that timed starts fire, and
 * the next started intent that has a component becomes the current one. show passes the decor view
 * to print, which walks the view tree, and then lays the view out at 480 by 800 and saves its
 * drawing.
 */
package com.belrazo.ezmobilehybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import request.PermissionHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the manifest's launcher activity under Robolectric, runs the
 * main looper past the splash delay, answers the system's permission dialog as a user who allows,
 * and prints each screen that opens (activity, the texts of its views, the WebView's URL), saving a
 * PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop stops after ten screens, so activities that keep starting each other still end
        // the run. A null intent ends it sooner: either there is no launch intent or nothing else
        // was started.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            // setup() takes the activity through create, start, resume and visible, so its window
            // and views exist before show reads them.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A permission screen is not printed; its pending system request is answered instead.
            if (activity instanceof PermissionHelper.PermissionActivity) {
                // the user allows what the system's dialog asks
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // Granting in the shadow first makes later checkSelfPermission calls agree with
                // the results passed below.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission
                // is reported as allowed.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            } else {
                show(activity);
            }
            // Runs work posted within the next 1100 ms, such as a delayed start of the next
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            do {
                intent = shadowOf(app).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null); // the system's own dialogs, answered above
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        print(root);
        // Exact measure specs give a fixed 480 by 800 frame. Without measure and layout the view
        // has zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, so a screen reached twice
        // overwrites its earlier image.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view) {
        // The visibility test applies only to text views; children of hidden groups are still
        // walked and checked one by one.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("   url: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            // Recurses depth-first through the children in index order, so output follows the tree
            // from the root down.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
