/*
 * Drives the main screen activity and its WebView through the JavaScript bridge registered under
 * "android", and checks what comes back to the page: the first URL, the loading dialog, file
 * choices from gallery, picker and camera, location fixes, keypad state and biometric results.
 * open() builds the activity, takes the WebView shadow and the bridge, and drains the main looper.
 * Most tests then call a bridge method or a client callback and read getLastEvaluatedJavascript to
 * see the script the activity ran. Results of started activities are fed back with receiveResult,
 * and the looper is idled so posted work has run before each assertion.
 */
package com.belrazo.ezmobilehybrid.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Insets;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import androidx.biometric.BiometricPrompt;

import app.device.auth.DeviceAuthManager;
import app.device.auth.WebAppBridge;

import com.belrazo.ezmobilehybrid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import request.PermissionHelper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 8, 10, 11 and 12: the main screen and the results that come back to its page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private BelrazoHybridActivity activity;
    private ShadowWebView web;
    /**
     * The object the activity exposed to page script; tests call its methods just as the page's
     * script would.
     */
    private WebAppBridge bridge;

    @Before
    public void setUp() {
        DeviceAuthManager.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    private void open(Intent intent) {
        // setup() runs create through resume, so the first URL has already been loaded by the time
        // the shadow is read.
        activity = Robolectric.buildActivity(BelrazoHybridActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        bridge = (WebAppBridge) web.getJavascriptInterface("android");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for the location thread's answer to reach the page. */
    private void awaitScript() throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s bound. The loop stops at the first evaluated script of
        // any kind, so it only fits tests where nothing was evaluated before. Each round idles so
        // that work posted to the main thread can run.
        for (int i = 0; i < 500 && web.getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void firstPageIsTheCompanyPageUntilACompanyIsSaved() {
        // With no company saved, the first page is the bundled asset page.
        open(null);
        assertEquals("file:///android_asset/comp/companyCode.html", web.getLastLoadedUrl());

        bridge.saveCompId();
        // After saveCompId and moveLoginPage with a code, a freshly opened activity starts at the
        // portal address built from that code.
        bridge.moveLoginPage("acme");
        open(null);
        assertEquals("https://macme.portal.example", web.getLastLoadedUrl());

        // A linkURL extra wins over the saved start page and is loaded exactly as given.
        open(new Intent().putExtra("linkURL", "https://macme.portal.example/mail/7"));
        assertEquals("https://macme.portal.example/mail/7", web.getLastLoadedUrl());
    }

    @Test
    public void progressShowsWhileAPageLoadsUntilHideLoading() {
        open(null);
        WebView view = activity.findViewById(R.id.web_view);
        // Calling the client's onPageStarted shows the progress dialog, which stays up until the
        // page calls hideLoading.
        web.getWebViewClient().onPageStarted(view, "https://macme.portal.example", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        bridge.hideLoading();
        // The looper is idled before the check so that a dismissal queued on the main thread has
        // run.
        idle();
        assertFalse(progress.isShowing());
    }

    private static Uri file(String name) {
        // Builds content URIs through the app's FileProvider authority for files in filesDir, the
        // same form the activity hands back to the page.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.hankookn.arena.Util.HybridFileProvider",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    private List<Uri[]> openFileInput() {
        List<Uri[]> received = new ArrayList<>();
        // received::add records every value the chooser callback is given, so the list size counts
        // the calls and a null entry means the input was answered with nothing.
        web.getWebChromeClient().onShowFileChooser(activity.findViewById(R.id.web_view), received::add, null);
        return received;
    }

    @Test
    public void fileInputGetsTheGalleryChoiceAndItsNameOnce() {
        open(null);
        List<Uri[]> received = openFileInput();

        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.choose_gallery).performClick();
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());

        Uri report = file("report.pdf");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(report));
        assertArrayEquals(new Uri[]{report}, received.get(0));
        assertEquals("report.pdf", bridge.returnOrignalFileName());
        // The original name is handed out once; reading it a second time gives an empty string.
        assertEquals("", bridge.returnOrignalFileName());
    }

    @Test
    public void aFileInputLeftUnchosenGetsNullAndTheNextChoicesReachTheirOwnReceivers() {
        open(null);
        List<Uri[]> closed = openFileInput();
        // Closing the sheet without a choice must still answer the pending file input, with null,
        // because WebView expects every chooser callback to be answered.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(1, closed.size());
        assertNull(closed.get(0));

        List<Uri[]> refused = openFileInput();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera).performClick();
        PermissionHelper.PermissionActivity ask = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Request code 1 with result -1 refuses the camera permission, and the refusal answers
        // that file input with null instead of leaving it open.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(1, refused.size());
        assertNull(refused.get(0));

        List<Uri[]> next = openFileInput();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(file("a.png")));
        assertArrayEquals(new Uri[]{file("a.png")}, next.get(0));

        // nativeFileUpload uses the same sheet but reports through an onFileChosen script rather
        // than a callback. The closing size check shows that the earlier receivers were each
        // called only once.
        bridge.nativeFileUpload();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_gallery).performClick();
        gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(file("b.png")));
        idle();
        // Each URI is passed as a JSON-quoted string argument.
        assertEquals("onFileChosen(" + JSONObject.quote(file("b.png").toString()) + ")", web.getLastEvaluatedJavascript());
        assertEquals(List.of(1, 1, 1), List.of(closed.size(), refused.size(), next.size()));
    }

    @Test
    public void nativeUploadHandsCameraAndPickerChoicesToThePage() throws Exception {
        open(null);
        bridge.nativeFileUpload();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picker).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        Intent two = new Intent();
        // Two ClipData items become one onFileChosen call with two arguments, and their file names
        // come back joined by a comma.
        two.setClipData(ClipData.newRawUri("", file("a.png")));
        two.getClipData().addItem(new ClipData.Item(file("b.jpg")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, two);
        idle();
        assertEquals("onFileChosen(" + JSONObject.quote(file("a.png").toString()) + "," + JSONObject.quote(file("b.jpg").toString()) + ")",
                web.getLastEvaluatedJavascript());
        assertEquals("a.png,b.jpg", bridge.returnOrignalFileName());

        // the camera asks for its permission first; its photo comes back without data
        bridge.nativeFileUpload();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionHelper.PermissionActivity dialog = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted (result 0), the camera intent starts with EXTRA_OUTPUT
        // set to a URI from the app's file provider.
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.hankookn.arena.Util.HybridFileProvider", output.getAuthority());
        // The camera returns no data intent, so the activity has to report the output URI it
        // chose. The test writes three bytes there first, as a camera would.
        try (OutputStream photo = app.getContentResolver().openOutputStream(output)) {
            photo.write(new byte[]{1, 2, 3});
        }
        assertEquals(3, new File(output.getPath()).length());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("onFileChosen(" + JSONObject.quote(output.toString()) + ")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void positionReachesThePageWhenAFixArrives() throws Exception {
        open(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);

        // With location permissions granted, nothing reaches the page until a fix is simulated.
        bridge.getPosition();
        idle();
        assertNull(web.getLastEvaluatedJavascript());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        awaitScript();
        assertEquals("onPosition(\"37.5\",\"127.25\")", web.getLastEvaluatedJavascript());
        // After the first fix the listener has been removed, so the page gets one answer per
        // getPosition call.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void positionIsAnErrorWithLocationOff() throws Exception {
        open(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With location switched off, the answer is the single argument "ERROR".
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        bridge.getPosition();
        awaitScript();
        assertEquals("onPosition(\"ERROR\")", web.getLastEvaluatedJavascript());
    }

    private static WindowInsets keypad(boolean shown) {
        // The shown state puts 900 px of IME inset at the bottom and marks the IME visible; the
        // hidden state has zero inset and is not visible.
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, shown ? 900 : 0))
                .setVisible(WindowInsets.Type.ime(), shown).build();
    }

    @Test
    public void keypadShowAndHideReachTheCheckedFunction() {
        open(null);
        View decor = activity.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(keypad(true));
        // Before checkKeypadVisible names a function, keypad changes send nothing to the page.
        assertNull(web.getLastEvaluatedJavascript());

        // Once a function name is registered, each later change calls it with the new visibility:
        // true after the keypad appears, false after it hides.
        bridge.checkKeypadVisible("onKeypad");
        decor.dispatchApplyWindowInsets(keypad(false));
        decor.dispatchApplyWindowInsets(keypad(true));
        assertEquals("onKeypad(true)", web.getLastEvaluatedJavascript());
        decor.dispatchApplyWindowInsets(keypad(false));
        assertEquals("onKeypad(false)", web.getLastEvaluatedJavascript());
    }

    private Intent biometricResult(boolean secure, boolean succeed) {
        // The keyguard's secure flag decides the path. When it is not secure, no prompt is
        // answered here and the demo activity has already finished on its own.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BiometricDemoActivity.class.getName(), started.getComponent().getClassName());
        BiometricDemoActivity demo = Robolectric.buildActivity(BiometricDemoActivity.class, started).setup().get();
        if (secure) {
            // The prompt is settled either as success or as an error with a code and message, then
            // the looper is idled so the demo can set its result.
            if (succeed) BiometricPrompt.current().succeed(); else BiometricPrompt.current().error(7, "locked out");
            idle();
        }
        assertTrue(demo.isFinishing());
        // The demo's result code and intent are passed back to the main activity as the answer to
        // the intent it started.
        shadowOf(activity).receiveResult(started, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        idle();
        return started;
    }

    @Test
    public void biometricPromptResultReachesThePage() {
        open(null);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        bridge.Biometric();
        idle();
        biometricResult(true, true);
        // The first argument is the outcome and the second is the mode: BIO for Biometric, FIDO
        // for BiometricFido.
        assertEquals("onBiometricResult(\"OK\",\"BIO\")", web.getLastEvaluatedJavascript());

        bridge.BiometricFido();
        idle();
        biometricResult(true, false);
        assertEquals("onBiometricResult(\"ERROR\",\"FIDO\")", web.getLastEvaluatedJavascript());

        // The check call answers at once through onBiometricCheck without starting an activity;
        // here it reports OK while the keyguard is still secure.
        bridge.BiometricFido_check();
        idle();
        assertEquals("onBiometricCheck(\"OK\",\"FIDO\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void biometricWithoutASecureLockScreenSaysSoAndFails() {
        open(null);
        bridge.Biometric();
        idle();
        biometricResult(false, false);
        // Without a secure lock screen the user gets a toast and the page gets ERROR.
        assertEquals(app.getString(R.string.biometric_no_lock), ShadowToast.getTextOfLatestToast());
        assertEquals("onBiometricResult(\"ERROR\",\"BIO\")", web.getLastEvaluatedJavascript());

        bridge.Biometric_check();
        idle();
        assertEquals("onBiometricCheck(\"ERROR\",\"BIO\")", web.getLastEvaluatedJavascript());
    }
}
