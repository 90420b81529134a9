/*
 * Hosts the app's WebView and carries out what its pages ask for through the bridge. onCreate sets
 * up JavaScript and storage, the bridge, a progress dialog for each page load, the file chooser,
 * downloads and keypad watching, and then picks the first page. Requests either act at once or
 * start another screen or a permission check. Answers go back to the page through callPage, which
 * quotes each argument and runs the call on the UI thread. A page's file input waits in
 * filePathCallback until onActivityResult, or until no chooser launched.
 */
package com.belrazo.ezmobilehybrid.Activity;

import callback.PermissionListener;

import request.PermissionHelper;

import app.device.auth.AppUtils;
import app.device.auth.ContactInserter;
import app.device.auth.Logger;
import app.device.auth.WebAppBridge;
import app.hybrid.ImageChooser;
import app.hybrid.LocationService;
import app.hybrid.PushTokenManager;
import app.permission.PermissionGroup;
import app.prefs.PreferenceHelper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.ezmobilehybrid.LayoutIds;
import com.belrazo.ezmobilehybrid.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a WebView whose pages call native code through WebAppBridge ("android").
 * Results that end here reach the page through one JavaScript function each: onBiometricResult,
 * onBiometricCheck, onPosition and onFileChosen.
 */
public class BelrazoHybridActivity extends FragmentActivity {
    /**
     * Static, so it outlives this activity and is replaced by each onCreate; any class can read it
     * without a reference to the screen.
     */
    public static ConnectivityManager connectivityManager;

    /**
     * onActivityResult tells results apart by these codes. REQUEST_FILE and REQUEST_PICKER both
     * end in the file-chooser handling.
     */
    private static final int REQUEST_FILE = 1;
    private static final int REQUEST_BIOMETRIC = 2;
    private static final int REQUEST_PICKER = 3;

    private WebView webView;
    private WebAppBridge bridge;
    private Dialog progressDialog;
    /**
     * Set in onShowFileChooser; answered and then cleared either in onActivityResult or when no
     * chooser launched.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Remembers which kind of run startBiometricDemo began, so onActivityResult can label its
     * reply.
     */
    private boolean biometricFido;
    /**
     * The last keypad state the insets listener saw, so the page hears only changes.
     */
    private boolean keypadShown;

    /**
     * launch sends the system photo picker through startActivityForResult, so its result arrives
     * in onActivityResult as REQUEST_PICKER instead of through a registered callback.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> multipleFilePickerLauncher = new ActivityResultLauncher<PickVisualMediaRequest>() {
        @Override
        public void launch(PickVisualMediaRequest request) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES).setType(request.getMimeType());
            // Passing the picker's own maximum turns on multiple selection, up to that limit.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            startActivityForResult(intent, REQUEST_PICKER);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the bridge and for callPage; DOM storage and the database
        // setting let pages keep data locally.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        bridge = new WebAppBridge(this, webView);
        // Pages reach the bridge as the global object android.
        webView.addJavascriptInterface(bridge, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Replaces any earlier callback; the page gets its answer later, in
                // onActivityResult.
                filePathCallback = callback;
                // Nothing launched (the sheet closed, the camera refused): the input gets null, so it works again
                ImageChooser.getInstance().openChooserForVersion(BelrazoHybridActivity.this, BelrazoHybridActivity.this, launched -> {
                    // The identity check skips a callback that a newer chooser has already
                    // replaced, because that chooser now owns filePathCallback.
                    if (!launched && filePathCallback == callback) {
                        callback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                });
                // Returning true tells the WebView that this code will answer the callback.
                return true;
            }
        });
        // The WebView's cookies for the URL are passed along, so the download can carry the page's
        // session.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                bridge.downloadFile(url, userAgent, contentDisposition, mimetype, CookieManager.getInstance().getCookie(url)));
        // After checkKeypadVisible, the page's function hears each show (true) and hide (false) of the keypad
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            // On Android 11 (R) and later the IME's visibility is reported directly. Earlier, a
            // bottom inset larger than the stable inset is taken to mean the keypad is up.
            boolean shown = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? insets.isVisible(WindowInsets.Type.ime())
                    : insets.getSystemWindowInsetBottom() > insets.getStableInsetBottom();
            if (shown != keypadShown && "TRUE".equals(AppUtils.getStringPref(this, "KEYPAD_VISIBLE"))) {
                // KEYPAD_RTNFUNC holds the page function's name, which is called with true or
                // false.
                webView.evaluateJavascript(AppUtils.getStringPref(this, "KEYPAD_RTNFUNC") + "(" + shown + ")", null);
            }
            keypadShown = shown;
            // Passing the insets on keeps the decor view's normal handling of them.
            return view.onApplyWindowInsets(insets);
        });

        // The fresh push token is stored each time this screen is created.
        PushTokenManager.getInstance().refreshToken(this, token -> PushTokenManager.getInstance().storePushToken(this, token));

        // A linkURL extra takes precedence. Otherwise the login page opens when EZEKP_COMP_LOGIN
        // is set, and moveCompPage runs in every other case.
        String linkUrl = getIntent().getStringExtra("linkURL");
        if (linkUrl != null && !linkUrl.isEmpty()) {
            webView.loadUrl(linkUrl);
        } else if (PreferenceHelper.getBoolean(this, "EZEKP_COMP_LOGIN", false)) {
            bridge.moveLoginPage(AppUtils.getStringPref(this, "EZEKP_COMP_ID"));
        } else {
            bridge.moveCompPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history before it leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Calls function(args...) in the page, each argument as a JavaScript string. */
    private void callPage(String function, String... args) {
        // Example: callPage("onPosition", "37.5", "127.0") runs onPosition("37.5","127.0").
        // JSONObject.quote escapes quotes and backslashes, so an argument cannot end its string
        // early.
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        String call = script.append(')').toString();
        // WebView calls must run on the UI thread, and callers include the location thread.
        runOnUiThread(() -> webView.evaluateJavascript(call, null));
    }

    private void showProgress() {
        // One dialog is built on first use and reused for every page load.
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(LayoutIds.dialogProgress);
            progressDialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the layout's own drawing visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Posted to the UI thread so it can be called from any thread. It does nothing if no page
        // has started yet, because the dialog does not exist until then.
        runOnUiThread(() -> {
            if (progressDialog != null) progressDialog.dismiss();
        });
    }

    /** Asks for location, then hands the fix to the page: onPosition(latitude, longitude), or onPosition("ERROR"). */
    public void requestLocationOnUi() {
        runOnUiThread(() -> PermissionHelper.create()
                .setPermissions(PermissionGroup.location.getPermissions())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // getLocation waits for a fix and needs a Looper: a thread of its own keeps the screen free
                        HandlerThread thread = new HandlerThread("location");
                        thread.start();
                        // The single task runs on the new thread and ends it when done.
                        new Handler(thread.getLooper()).post(() -> {
                            Location location = new LocationService(BelrazoHybridActivity.this).getLocation();
                            // quitSafely lets queued work finish. The reply below still goes out,
                            // because callPage posts it to the UI thread.
                            thread.quitSafely();
                            // No fix gets the same ERROR reply as a denial.
                            if (location == null) {
                                callPage("onPosition", "ERROR");
                            } else {
                                callPage("onPosition", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(List deniedPermissions) {
                        callPage("onPosition", "ERROR");
                    }
                })
                .check());
    }

    /** Opens the installed app, else its store page. */
    public void openExternalApp(String appName, String packageName, String storeUrl) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        // If the package has no launch intent, storeUrl opens with whatever handles ACTION_VIEW
        // for it.
        startActivity(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
    }

    /** Downloads the APK into the app's download folder, then asks the installer to install it. */
    public void startAppInstall(String url) {
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // Any copy left from an earlier update is deleted before the new download starts.
        apk.delete();
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(AppUtils.getAppLabel(this))
                .setDestinationUri(Uri.fromFile(apk)));
        // Completion broadcasts arrive for every download. The id check keeps only this one, and
        // the receiver unregisters itself once it has seen it.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                unregisterReceiver(this);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".Util.HybridFileProvider", apk),
                        "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // On O and later the receiver is registered with the exported flag; the completion
        // broadcast comes from the system's download service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void sendBackKey() {
        // Goes through onBackPressed so the WebView's history is used first.
        runOnUiThread(this::onBackPressed);
    }

    public void refreshCurrentUrl() {
        runOnUiThread(() -> webView.reload());
    }

    public void startBiometricDemo(boolean fido) {
        biometricFido = fido;
        // The result comes back in onActivityResult as REQUEST_BIOMETRIC.
        runOnUiThread(() -> startActivityForResult(new Intent(this, BiometricDemoActivity.class), REQUEST_BIOMETRIC));
    }

    /** Tells the page whether biometrics can be used: onBiometricCheck("OK" or "ERROR", "BIO" or "FIDO"). */
    public void checkBiometric(boolean fido) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Available only when the device has a secure lock screen and the app holds
        // USE_FINGERPRINT.
        boolean available = keyguardManager.isKeyguardSecure()
                && checkSelfPermission("android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED;
        // Example: a secured device with the permission and fido false gives
        // onBiometricCheck("OK","BIO").
        callPage("onBiometricCheck", available ? "OK" : "ERROR", fido ? "FIDO" : "BIO");
    }

    public void addContact(String name, String phone, String email, String company, String position) {
        new ContactInserter().insertContact(this, name, phone, email, company, position);
    }

    public void showToast(String message) {
        // The toast is shown on the UI thread, so this can be called from any thread.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIOMETRIC) {
            // No data at all answers ERROR. A missing result_code extra is null, which
            // JSONObject.quote turns into an empty string.
            String result = data == null ? "ERROR" : data.getStringExtra("result_code");
            callPage("onBiometricResult", result, biometricFido ? "FIDO" : "BIO");
            return;
        }
        if (requestCode != REQUEST_FILE && requestCode != REQUEST_PICKER) return;
        // Any result other than RESULT_OK, such as a cancel, gives null, which clears the page's
        // file input.
        Uri[] chosen = resultCode == RESULT_OK ? chosenFiles(data) : null;
        Logger.logDebug("chosen files : " + (chosen == null ? 0 : chosen.length));
        // Names are saved only when something was chosen; otherwise the preference keeps the
        // previous names.
        if (chosen != null) AppUtils.putPref(this, "UPLOAD_FILE_NAME", displayNames(chosen));
        // A pending page input takes the URIs. With none pending, a picker started another way
        // passes them to onFileChosen as strings.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(chosen);
            filePathCallback = null;
        } else if (chosen != null) {
            String[] uris = new String[chosen.length];
            for (int i = 0; i < chosen.length; i++) uris[i] = chosen[i].toString();
            callPage("onFileChosen", uris);
        }
    }

    /** The files' own names, separated by "," (read once by returnOrignalFileName). */
    private String displayNames(Uri[] uris) {
        List<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            // Each URI is queried for its DISPLAY_NAME. try-with-resources closes the cursor and
            // also allows a null one.
            try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A URI that yields no row is skipped, so the list can be shorter than uris.
                if (cursor != null && cursor.moveToFirst()) names.add(cursor.getString(0));
            }
        }
        // Example: two photos give "a.jpg,b.jpg", and an empty list gives "".
        return String.join(",", names);
    }

    /** Picked files (one or several), else the camera's capture. */
    private Uri[] chosenFiles(Intent data) {
        // A multiple pick arrives as ClipData, a single pick as getData.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) uris[i] = clipData.getItemAt(i).getUri();
            return uris;
        }
        if (data != null && data.getData() != null) {
            return new Uri[]{data.getData()};
        }
        // A result with no URI is taken to be a camera capture, using the URI that ImageChooser
        // holds.
        return new Uri[]{ImageChooser.getInstance().getCaptureUri()};
    }
}
