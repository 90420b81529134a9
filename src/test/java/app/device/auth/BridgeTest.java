/*
 * Robolectric tests call the WebAppBridge that BelrazoHybridActivity registers on its WebView
 * under the name "android", just as page script would. They check the results in preferences, in
 * started intents, in the shadow WebView and in the DownloadManager shadow. Each test starts with
 * a fresh activity, the DeviceAuthManager singleton cleared and the started-activity queue
 * emptied, so no state carries over between tests. Calls that post work to the main looper are
 * followed by idling that looper before any assertion.
 */
package app.device.auth;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;
import com.belrazo.ezmobilehybrid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 6, 7, 8 and 9: the bridge called as a page calls it, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private Application app;
    private BelrazoHybridActivity activity;
    private ShadowWebView web;
    private WebAppBridge bridge;

    @Before
    public void setUp() {
        // Drops a DeviceAuthManager left by an earlier test; being static, it would otherwise
        // carry over between tests.
        DeviceAuthManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(BelrazoHybridActivity.class).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // The bridge is fetched by its JavaScript name rather than built, so the tests exercise
        // the very instance a page would call.
        bridge = (WebAppBridge) web.getJavascriptInterface("android");
        // Activity setup may already have started intents; clearing them means
        // getNextStartedActivity returns only what a test triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    private DownloadManager.Request lastDownload() {
        return shadowOf(app.getSystemService(DownloadManager.class)).getRequest(lastDownloadId());
    }

    /**
     * ShadowDownloadManager numbers enqueued requests with a private static counter; reading it by
     * reflection gives the id of the latest enqueue, which lastDownload looks up.
     */
    private static long lastDownloadId() {
        return ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter");
    }

    @Test
    public void storedSettingsComeBackDecryptedAndAreStoredEncrypted() {
        bridge.setCompID("acme");
        assertEquals("OK", bridge.setUserInfo("USERID", "kim"));
        bridge.setAuthCookie("portal.example", "SID", "42");
        bridge.setAppPreference("theme", "dark");
        bridge.setLockState("LOCK");
        assertEquals("OK", bridge.setStartMenu("mail"));

        assertEquals("acme", bridge.getCompID());
        assertEquals("kim", bridge.getUserInfo("USERID"));
        assertEquals("kim", bridge.getUserID());
        // The auth cookie reads back as name=value.
        assertEquals("SID=42", bridge.getAriSta());
        assertEquals("dark", bridge.getAppPreference("theme"));
        assertEquals("LOCK", bridge.getLockState());
        assertEquals("mail", AppUtils.getStringPref(app, "START_MENU_URL"));
        // An unsupported key answers ERROR rather than an empty string.
        assertEquals("ERROR", bridge.getUserInfo("OTHER"));
        // The raw stored value must not contain the plain text and must pass AppUtils.isAesValid,
        // so it is stored encrypted.
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("APP_COMPID", "");
        assertFalse(stored.contains("acme"));
        assertTrue(AppUtils.isAesValid(stored));
    }

    @Test
    public void userLanguageSetsTheAppLocale() {
        assertEquals("OK", bridge.setUserInfo("USERLANG", "ko"));
        assertEquals("ko", bridge.getUserInfo("USERLANG"));
        // Setting USERLANG also changes the application's configuration locale, not just the
        // stored value.
        assertEquals(Locale.KOREAN, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void pinCountsFailuresToFiveAndUnlockResetsThem() {
        // no MGM server here: the device state is empty, so the PIN itself decides
        assertEquals("NO", bridge.isSavePin());
        bridge.setPin("1234");
        assertEquals("YES", bridge.isSavePin());
        assertEquals("OK", bridge.checkPin("1234"));
        // Each wrong PIN answers the running failure count as text, 1 through 5.
        for (int fail = 1; fail <= 5; fail++) {
            assertEquals(String.valueOf(fail), bridge.checkPin("0000"));
        }
        // The count stops at 5: a sixth wrong PIN still answers 5.
        assertEquals("5", bridge.checkPin("0000"));
        // Unlocking resets the count, so the next failure answers 1 again.
        bridge.unlockToPinLogin();
        assertEquals("1", bridge.checkPin("0000"));
    }

    @Test
    public void downloadsNameTheFileByItsLastPathElement() {
        // Only the last path element of the fileName query value is kept, so ../../docs/plan.pdf
        // is stored as plan.pdf; the request title is fixed text.
        bridge.downloadFile("https://files.example/get?fileName=../../docs/plan.pdf");
        assertEquals("plan.pdf", AppUtils.getStringPref(app, "StoredFilePath"));
        assertEquals("ezHybrid", shadowOf(lastDownload()).getTitle());

        // The second argument's last element, big.zip, becomes the stored name.
        bridge.setBigAttachFileName("https://files.example/big", "a/b/big.zip");
        assertEquals("big.zip", AppUtils.getStringPref(app, "StoredFilePath"));

        // The WebView download path decodes percent escapes in the Content-Disposition filename
        // and then drops the directory, so sub/Q1%20report.pdf becomes Q1 report.pdf, also the
        // destination's last segment.
        web.getDownloadListener().onDownloadStart("https://files.example/x",
                "agent", "attachment; filename=\"sub/Q1%20report.pdf\"", "application/pdf", 10);
        assertEquals("Q1 report.pdf", AppUtils.getStringPref(app, "StoredFilePath"));
        assertEquals("Q1 report.pdf", shadowOf(lastDownload()).getDestination().getLastPathSegment());
        // A % that does not start a valid escape is kept as it is, so 50% off.pdf survives
        // decoding unchanged instead of failing.
        web.getDownloadListener().onDownloadStart("https://files.example/y", "agent", "attachment; filename=\"50% off.pdf\"", "application/pdf", 10);
        assertEquals("50% off.pdf", AppUtils.getStringPref(app, "StoredFilePath"));

        // The five-argument form takes the header's filename over the URL and still strips the ../
        // prefix.
        bridge.downloadFile("https://files.example/path/photo.jpg", "agent", "inline; filename=\"../shot.jpg\"", "image/jpeg", "");
        assertEquals("shot.jpg", AppUtils.getStringPref(app, "StoredFilePath"));

        // With an empty header, the name falls back to the URL's last path segment.
        bridge.downloadFile("https://files.example/path/notes.txt", "agent", "", "text/plain", "");
        assertEquals("notes.txt", AppUtils.getStringPref(app, "StoredFilePath"));
    }

    @Test
    public void clearCacheKeepsDatabasesLibAndPreferences() throws Exception {
        // data is the app's data directory, the cache directory's parent, which holds databases.
        File data = app.getCacheDir().getParentFile();
        File cached = new File(app.getCacheDir(), "page.html");
        File file = new File(app.getFilesDir(), "note.txt");
        // Both creates must succeed, or the later absence checks would prove nothing.
        assertTrue(cached.createNewFile() && file.createNewFile());
        app.openOrCreateDatabase("keep.db", 0, null).close();
        AppUtils.putPref(app, "APP_USER_ID", "kim");

        // clearCache must empty the cache and files directories but leave the databases directory
        // and shared preferences, shown by the user ID still reading back.
        bridge.clearCache();

        assertFalse(cached.exists());
        assertFalse(file.exists());
        assertTrue(new File(data, "databases/keep.db").exists());
        assertEquals("kim", bridge.getUserID());
    }

    @Test
    public void clearCookieRemovesTheCookies() {
        CookieManager.getInstance().setCookie("https://portal.example", "SID=1");
        bridge.clearCookie();
        // Idling the main looper lets any work the bridge posted finish before the cookie is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("https://portal.example"));
    }

    @Test
    public void navigationCallsMoveTheWebViewAndTheActivity() {
        // The load is posted to the main thread, and idling runs it; the company id becomes the
        // host label after an m prefix, so acme yields macme.portal.example.
        bridge.moveLoginPage("acme");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://macme.portal.example", web.getLastLoadedUrl());
        assertEquals("acme", bridge.getEZEKPCompanyId());
        // The slash and hash are percent-encoded, so they stay inside the host label instead of
        // starting a path or fragment.
        bridge.moveLoginPage("evil.example/#");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://mevil.example%2F%23.portal.example", web.getLastLoadedUrl());

        bridge.moveCompPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/comp/companyCode.html", web.getLastLoadedUrl());

        // checkKeypadVisible reloads the page once and stores the given callback name under
        // KEYPAD_RTNFUNC.
        bridge.checkKeypadVisible("onKeypad");
        assertEquals(1, web.getReloadInvocations());
        assertEquals("onKeypad", AppUtils.getStringPref(app, "KEYPAD_RTNFUNC"));

        // With two history entries, webPressBack steps back in the WebView instead of finishing
        // the activity, leaving it at the first entry, where canGoBack is false.
        web.pushEntryToHistory("https://a.example");
        web.pushEntryToHistory("https://b.example");
        bridge.webPressBack();
        assertFalse(activity.isFinishing());
        assertFalse(((WebView) activity.findViewById(R.id.web_view)).canGoBack());

        bridge.appExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherAppsOpenThroughIntents() {
        bridge.openBrowser("https://news.example");
        assertEquals("https://news.example", shadowOf(app).getNextStartedActivity().getDataString());

        // Registers an installed package and a launcher activity for it, so the package manager
        // can resolve a launch intent for that package.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.mail");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.mail";
            activityInfo.name = "com.example.mail.Main";
        }});
        // An installed app is launched by its package; for one that is not installed, the store
        // URL is opened instead.
        bridge.openApp("Mail", "com.example.mail", "market://details?id=com.example.mail");
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        bridge.openApp("Chat", "com.example.chat", "market://details?id=com.example.chat");
        assertEquals("market://details?id=com.example.chat", shadowOf(app).getNextStartedActivity().getDataString());

        // The JSON fields map onto the contact insert intent's extras, with position becoming
        // JOB_TITLE.
        bridge.saveContact("{\"name\":\"Kim\",\"phone\":\"010\",\"email\":\"k@example.com\",\"company\":\"Acme\",\"position\":\"CTO\"}");
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Kim", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("CTO", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));

        activity.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startUpdateDownloadsTheApkThenAsksToInstallIt() {
        // The update is enqueued under the fixed file name update.apk.
        bridge.startUpdate("https://files.example/app.apk");
        long id = lastDownloadId();
        assertEquals("update.apk", shadowOf(lastDownload()).getDestination().getLastPathSegment());

        // Broadcasting completion with the enqueued id, then idling the looper, makes the bridge
        // start an install intent typed as an APK.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void deviceInformation() {
        assertEquals("1.0.0", bridge.getAppVersion());
        assertEquals(Build.MODEL, bridge.getAndroidModel());
        // checkJSCall returns a text report that includes the device model.
        assertTrue(bridge.checkJSCall().contains("DeviceModel : " + Build.MODEL));
        assertFalse(bridge.checkConnectHardwareKeyboard());
        assertTrue(bridge.checkNetwork());
        // A fixed signature is set on the app's package, so getCertInfo's digest of it is
        // predictable: 64 uppercase hex characters.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        assertEquals("74F81FE167D99B4CB41D6D0CCDA82278CAEE9F3E2F25D5E5A3936FF3DCEC60D0", bridge.getCertInfo());
        // getHtml keeps its argument in the bridge's public htmlContent field.
        bridge.getHtml("<p>hi</p>");
        assertEquals("<p>hi</p>", bridge.htmlContent);
    }
}
