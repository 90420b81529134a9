/*
 * Exposes native device functions to JavaScript in a WebView through @JavascriptInterface methods
 * that read and write values kept in AppUtils and PreferenceHelper preferences, and hand
 * registration, lock, biometric and push state to the DeviceAuthManager singleton. Work that needs
 * the UI either casts the shared static context to the hosting activity or is posted to the
 * WebView. The three downloadFile overloads share the downloadRequest and downloadId fields: each
 * builds a DownloadManager request, reduces the file name with fileNameOnly, enqueues it and
 * records the name under "StoredFilePath". Each new instance overwrites the static context, so
 * every method acts on the most recently constructed bridge's context.
 */
package app.device.auth;

import app.prefs.PreferenceHelper;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import app.hybrid.ImageChooser;

import com.belrazo.ezmobilehybrid.BaseActivity;
import com.belrazo.ezmobilehybrid.BuildConfig;
import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAppBridge {
    /**
     * Captured once at construction; setCompID and setUserID go through it, while other methods
     * call DeviceAuthManager.getInstance again with the static context.
     */
    private DeviceAuthManager deviceRegistry;
    private String cookieDomain = "";
    private String lastContent = "";
    /**
     * Id of the last request this bridge enqueued; it stays -1 until the first successful enqueue
     * and is left unchanged when a download fails or is deferred.
     */
    private long downloadId = -1;
    private int authFailCount = 0;
    /**
     * True only while startUpdate runs; the five-argument downloadFile reads it to choose the
     * app-specific download folder instead of the public one.
     */
    private boolean updating = false;
    private DownloadManager downloadManager;
    /**
     * Shared by all download overloads; each call replaces it, so it only ever describes the most
     * recent request.
     */
    private DownloadManager.Request downloadRequest;
    /**
     * Holds the last page source handed over by getHtml; it is not otherwise parsed here.
     */
    public String htmlContent = "";
    static  Context appContext;
    WebView webView;
    /**
     * Quotes around the name are optional and the capture stops at the first quote, e.g.
     * attachment; filename="x.pdf"; size=3 yields x.pdf, while an unquoted name runs to the end of
     * the header.
     */
    private static final Pattern contentDispositionPattern = Pattern.compile("attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*");
    public WebAppBridge(Context mContext, WebView webView) {
        // The static context must be assigned first, because the next two lines use it to look up
        // the registry and the download service.
        WebAppBridge.appContext = mContext;
        this.webView = webView;
        deviceRegistry = DeviceAuthManager.getInstance(appContext);
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // Keeps secrets (PIN, session cookies) out of the log output
    private static String maskSecret(String value) {
        if (value == null) {
            return "null";
        }
        // An empty value stays empty and anything else becomes a fixed mask, so logs show whether
        // a secret is missing, empty or set without revealing its length.
        return value.isEmpty() ? "" : "****";
    }

    // Reduces a supplied file name to its last path element
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        // lastIndexOf gives -1 when a separator is absent, so idx + 1 is 0 and the whole name is
        // kept; "a/b\\c.txt" gives max(1, 3) = 3 and returns "c.txt".
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String result = name.substring(idx + 1);
        // A bare "." or ".." would name the target folder or its parent, so it becomes an empty
        // name that callers treat as having no usable name.
        if (result.equals(".") || result.equals("..")) {
            return "";
        }
        return result;
    }

    private static boolean isInsideDirectory(File dir, File file) {
        if (dir == null || file == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Canonical paths resolve "..", and the appended separator stops a sibling such as
            // /x/Download2 from matching base /x/Download; any I/O failure or null argument
            // answers false, so the caller deletes nothing.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void onCookiesCleared(Boolean success) {
        // Receives the Boolean that CookieManager passes back once the asynchronous removal has
        // finished.
        Logger.logDebug("cookie clear result >> "+ success);
    }

    private void loadCompanyPage() {
        webView.loadUrl("file:///android_asset/comp/companyCode.html");
    }

    private void loadLoginPage(String compId) {
        // The company id is URI-encoded so characters such as '/' or '?' cannot change the host;
        // for compId "ab" the host part becomes "mab.portal.example".
        webView.loadUrl(AppUtils.getProtocolPrefix() + "m" + Uri.encode(compId) + ".portal.example");
    }

    /**
     * Returns null whenever the header has no attachment filename that the pattern can match.
     */
    static String parseAttachmentFileName(String contentDisposition) {
        String filename = null;
        try  {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);

            if (m.find()) {
                filename = m.group(1);
            }
        } catch (IllegalStateException ex) {
            Logger.logError("f> parseContentDisposition IllegalStateException : " + ex.toString());
        }
        return filename;
    }
    @JavascriptInterface
    public void clearCache() {
        // The two WebView database files are removed by name before the folder sweep, which keeps
        // the databases folder itself.
        appContext.deleteDatabase("webview.db");
        appContext.deleteDatabase("webviewCache.db");
        try {
            File dir = appContext.getCacheDir();
            // The cache folder's parent is the app's data folder; every entry in it except
            // databases, lib and shared_prefs is removed, so preferences and databases survive the
            // clear.
            File parent = new File(dir.getParent());
            if (parent.exists()) {
                String[] children = parent.list();
                for (String child : children) {
                    if (!child.equals("databases") && !child.equals("lib") && !child.equals("shared_prefs")) {
                        Logger.logError("clearCache : " + child);
                        deleteRecursively(new File(parent, child));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the sweep is printed and swallowed, so script gets no signal that
            // clearing stopped partway.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void clearCookie() {
        // Version 21 and above
        CookieManager.getInstance().removeAllCookies(result -> {
            onCookiesCleared(result);
        });
    }

    /**
     * Depth-first: children are deleted before their folder, and the first failure returns false
     * at once, leaving the remaining entries in place. A plain file skips the loop and is deleted
     * directly.
     */
    protected boolean deleteRecursively(File directory) {
        if (directory != null && directory.isDirectory()) {
            for (String child : directory.list()) {
                if (!deleteRecursively(new File(directory, child)))
                    return false;
            }
        }
        return directory.delete();
    }

    @JavascriptInterface
    public void downloadFile(String url){
        Logger.logDebug("pDownloadUrl : " + url);
        Logger.logDebug("pPastDownloadUrl : " + url);

        // The URL is stored before any parsing, so it is recorded even when the request below
        // fails.
        AppUtils.putPref(appContext, "DownloadUrl", url);

        try{

            Uri uri = Uri.parse(url);

            downloadRequest = new DownloadManager.Request(uri);
            downloadRequest.setTitle(AppUtils.getAppLabel(appContext));

            downloadRequest.setDescription(url);//다운로드 URL 정보; 사용자는 다운로드 목록 UI에서 이 string를 볼 수 있습니다.

            // The saved name comes from the URL's fileName query parameter, e.g.
            // ...?fileName=docs/a.pdf is saved as a.pdf in the public Downloads folder.
            String downFileName = fileNameOnly(Uri.parse(url).getQueryParameter("fileName"));
            Logger.logDebug("downFileName : " + downFileName);

            downloadRequest.allowScanningByMediaScanner();
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downFileName);
            downloadId = downloadManager.enqueue(downloadRequest);
            Logger.logDebug("lastestId : " + downloadId);
            Logger.logDebug("stored file path : " + downFileName);

            AppUtils.putPref(appContext, "StoredFilePath", downFileName);

        }catch(Exception e){
            Logger.logError("error ============================" + e.toString());
        }
    }

    @JavascriptInterface
    public String getAndroidModel() {
        return android.os.Build.MODEL;
    }

    @JavascriptInterface
    public String getAppPreference(String key) {
        Logger.logDebug("getAppPreference Input key : " + key);
        // Returns the decrypted value, or null when nothing is stored under the key; values are
        // written by setAppPreference.
        return PreferenceHelper.getDecryptedStringOrDefault(appContext, key, null);
    }

    @JavascriptInterface
    public String getAppVersion() {
        Logger.logDebug("call getAppVersion");
        PackageInfo pInfo = null;
        try {
            // Looks up the installed package's versionName, unlike getVersion, which returns a
            // fixed bridge version.
            pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        Logger.logDebug("getAppVersion : "+version);
        return version;
    }

    @JavascriptInterface
    public String getAriSta() {
        // Returns the cookie string last written by setAuthCookie; only the log line is masked,
        // and script receives the full value.
        String strLoginCookieInfo = PreferenceHelper.getDecryptedString(appContext, "APP_LOGIN_COOKIE");

        Logger.logDebug("window.android.getAriSta() result : " + maskSecret(strLoginCookieInfo));
        return strLoginCookieInfo;
    }

    @JavascriptInterface
    public int getAuthFail() {
        // This resynchronises the three local counters with the registry's lock state rather than
        // just reading them: when locked they are forced to 5 and "YES", otherwise reset to 0 and
        // "NO", which also clears any failures counted so far.
        if(DeviceAuthManager.getInstance(appContext).getLoginLockState().equalsIgnoreCase("TRUE")){
            AppUtils.putPref(appContext, "APP_PIN_FAIL", 5);
            AppUtils.putPref(appContext, "APP_PIN_LOCK", "YES");
            AppUtils.putPref(appContext, "APP_AUTH_FAIL", 5);
        }else{
            AppUtils.putPref(appContext, "APP_PIN_FAIL", 0);
            AppUtils.putPref(appContext, "APP_PIN_LOCK", "NO");
            AppUtils.putPref(appContext, "APP_AUTH_FAIL", 0);
        }
        // Returns the APP_AUTH_FAIL value just written above, 5 or 0.
        return AppUtils.getIntPref(appContext, "APP_AUTH_FAIL");
    }

    @JavascriptInterface
    public boolean getBiometric() {
        String strResult = DeviceAuthManager.getInstance(appContext).getBioState();
        Logger.logDebug("getBiometric:" + strResult);
        // Any state other than "TRUE", ignoring case, reports biometrics as off.
        return strResult.equalsIgnoreCase("TRUE");
    }

    @JavascriptInterface
    public String getCertInfo() {
        String certificationHash = AppUtils.getCertificationHash(appContext);
        Logger.logDebug("window.android.getCertInfo() result : " + certificationHash);
        return certificationHash;
    }

    @JavascriptInterface
    public String getCompID() {
        return AppUtils.getStringPref(appContext, "APP_COMPID");
    }

    @JavascriptInterface
    public String getDevID() {
        // getDevID and getDeviceID read the same preference and return the same value under two
        // names.
        return AppUtils.getStringPref(appContext, "DEVICE_UNIQUE_ID");
    }

    @JavascriptInterface
    public String getDeviceID() {
        return AppUtils.getStringPref(appContext, "DEVICE_UNIQUE_ID");
    }

    @JavascriptInterface
    public String getDeviceToken() {
        return AppUtils.getStringPref(appContext, "DEVICE_UNIQUE_TOKEN");
    }

    @JavascriptInterface
    public String getEZEKPCompanyId() {
        return AppUtils.getStringPref(appContext, "EZEKP_COMP_ID");
    }

    @JavascriptInterface
    public void getHtml(String html)
    {
        // html 변수에 사이트 소스 보기가 담겨 있습니다.
        htmlContent = html;
        Logger.logDebug("androidbridge : " + html);
    }

    @JavascriptInterface
    public String getLockState() {
        return AppUtils.getStringPref(appContext, "LockState");
    }

    @JavascriptInterface
    public void getPosition()
    {
        ((BelrazoHybridActivity)appContext).requestLocationOnUi();
    }

    @JavascriptInterface
    public String getPushState() {
        return AppUtils.getStringPref(appContext, "CUR_PUSH_STATE");
    }

    @JavascriptInterface
    public String getUserID() {
        return  AppUtils.getStringPref(appContext, "APP_USER_ID");
    }

    @JavascriptInterface
    public String getUserInfo(String strKey) {
        Logger.logDebug("AndroidBridge f > getUserInfo : strKey : " + strKey);
        // Keys other than USERLANG and USERID return "ERROR".
        String strResult = "ERROR";

        if(strKey.equals("USERLANG")){
            strResult = AppUtils.getStringPref(appContext, "APP_USER_LANG");
        }else if(strKey.equals("USERID")){
            strResult = AppUtils.getStringPref(appContext, "APP_USER_ID");
        }
        return strResult;
    }

    @JavascriptInterface
    public String getVersion() {
        // Fixed bridge version used by checkJSCall, independent of the package's versionName.
        return "1.0.0";
    }

    @JavascriptInterface
    public void hideLoading() {
        ((BelrazoHybridActivity)appContext).dismissProgress();
    }

    @JavascriptInterface
    public String isSavePin() {
        // Any non-empty stored PIN reports "YES"; changeUser clears the PIN, after which this
        // reports "NO".
        return AppUtils.getStringPref(appContext, "APP_STORED_PIN").equalsIgnoreCase("") ? "NO" : "YES";
    }

    @JavascriptInterface
    public void isUseMobilePin(String flag) {
        setPinFlag(flag);
        Logger.logDebug("isUseMobilePin : " + flag);
    }


    @JavascriptInterface
    public void moveCompPage() {
        // The company-login flag is cleared before the company page is loaded; saveCompId sets it
        // back to true.
        AppUtils.putPref(appContext, "EZEKP_COMP_LOGIN", false);
        // JavascriptInterface calls arrive on a background thread while the WebView must be driven
        // from its UI thread, so the page load is posted instead of called directly.
        webView.post(() -> {
            WebAppBridge.this.loadCompanyPage();
        });
    }

    @JavascriptInterface
    public void moveLoginPage(String compId) {
        // The id is stored under EZEKP_COMP_ID, which getEZEKPCompanyId reads back, before the
        // login page is loaded on the UI thread.
        AppUtils.putPref(appContext, "EZEKP_COMP_ID", compId);
        webView.post(() -> {
            WebAppBridge.this.loadLoginPage(compId);
        });
    }
    @JavascriptInterface
    public String nativeFileUpload() {
        Logger.logDebug("Native File Upload");
        ImageChooser.getInstance().openChooser(appContext, (BelrazoHybridActivity) appContext);
        // Returns at once with an empty string; nothing about the chosen file is returned through
        // this call.
        return "";
    }
    @JavascriptInterface
    public void openApp(String appName,String packageName,String storeUrl){
        Logger.logDebug("[openApp] appName : " + appName);
        Logger.logDebug("[openApp] packageName : " + packageName);
        Logger.logDebug("[openApp] storeUrl : " + storeUrl);

        ((BelrazoHybridActivity)appContext).openExternalApp(appName, packageName, storeUrl);
    }
    @JavascriptInterface
    public void openBrowser(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // ACTION_VIEW lets the system pick an app for the URL; no package is forced here.
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        appContext.startActivity(intent);
    }
    @JavascriptInterface
    public void openMobileBrowser(String url){
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        try {
            // getPackageInfo throws when the named browser package is not installed; the catch
            // then leaves the intent unpinned, so the system chooses the handler.
            packageManager.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
            intent.setPackage("com.android.chrome");
        }catch (Exception e){

        }
        appContext.startActivity(intent);
    }
    @JavascriptInterface
    public void reqBoardId(String param) {
        AppUtils.putPref(appContext, "BOARD_ID", param);

    }
    @JavascriptInterface
    public void reqPmode(String param){
        AppUtils.putPref(appContext, "REG_MODE", param);
    }
    @JavascriptInterface
    public String returnOrignalFileName(){
        // Read-and-clear: the stored upload name is returned once and reset to "", so a second
        // call returns "" until a new name is stored.
        String orignalName = AppUtils.getStringPref(appContext, "UPLOAD_FILE_NAME");
        AppUtils.putPref(appContext, "UPLOAD_FILE_NAME", "");
        return orignalName;
    }

    @JavascriptInterface
    public void saveCompId() {
        AppUtils.putPref(appContext, "EZEKP_COMP_LOGIN", true);
    }

    @JavascriptInterface
    public void saveContact(final String name) {
        Logger.logDebug("request save Contact information jsonData : " + name);
        // The string from script is passed unchanged to ContactInserter, which does the parsing
        // and inserting.
        new ContactInserter().insertContact(appContext, name);
    }

    @JavascriptInterface
    public void setAdditionalUrl(String strWebUrls) {
        AppUtils.putPref(appContext, "WEB_ADDITIONAL_URLS", strWebUrls);
    }

    @JavascriptInterface
    public void setAppPreference(String key, String value) {
        Logger.logDebug("setAppPreference Input key : " + key+" || input value : "+value);

        // Pairs with getAppPreference, which reads the value back through PreferenceHelper's
        // decrypting getter.
        PreferenceHelper.putValue(appContext, key, value);
    }

    @JavascriptInterface
    public void setAuthCookie(String domain, String key, String value) {

        String currnetPageCookie = PreferenceHelper.getDecryptedString(appContext, "APP_LOGIN_COOKIE");

        Logger.logDebug("setAuthCookie currnetPageCookie :: "+ maskSecret(currnetPageCookie));

        // Only one cookie is kept: key "SID" and value "abc" store "SID=abc", replacing any
        // earlier pair. The reads before and after exist only for the masked log lines.
        PreferenceHelper.putValue(appContext, "APP_LOGIN_COOKIE", key + "=" + value);

        currnetPageCookie = PreferenceHelper.getDecryptedString(appContext, "APP_LOGIN_COOKIE");
        Logger.logDebug("setAuthCookie currnetPageCookie  22:: "+ maskSecret(currnetPageCookie));
    }

    @JavascriptInterface
    public void setAuthFail() {
        int fCnt = AppUtils.getIntPref(appContext, "APP_AUTH_FAIL");
        fCnt++;
        // Reaching five failures locks the device through the registry and returns before saving,
        // so APP_AUTH_FAIL stays at 4 until getAuthFail resynchronises it to 5. For example,
        // stored 3 becomes 4 and is saved; stored 4 becomes 5 and locks.
        if (fCnt == 5) {
            DeviceAuthManager.getInstance(appContext).setLoginLockToDevice();
            return;
        }
        AppUtils.putPref(appContext, "APP_AUTH_FAIL", fCnt);
    }

    @JavascriptInterface
    public void setBigAttachFileName(String url, String fileName) {
        // Forwards to the two-argument downloadFile, which titles and names the file from the
        // given name.
        downloadFile(url,fileName);
    }

    @JavascriptInterface
    public String setBiometric(String strBio) {
        String strResult = DeviceAuthManager.getInstance(appContext).setBioState(strBio);
        // Any registry answer other than "OK", ignoring case, is reported to script as "ERROR".
        if(strResult.equalsIgnoreCase("OK")) {
            return "OK";
        } else {
            return "ERROR";
        }
    }

    @JavascriptInterface
    public void setCompID(String strCompID) {
        Logger.logDebug("strCompID : " + strCompID);
        AppUtils.putPref(appContext, "APP_COMPID", strCompID);
        // The id is written both to local preferences, read by getCompID, and to the device
        // registry.
        deviceRegistry.setCompId(strCompID);
    }

    @JavascriptInterface
    public String setLockState(String strLockState) {
        AppUtils.putPref(appContext, "LockState",  strLockState);
        // Always reports "OK"; the stored value is read back by getLockState.
        return "OK";
    }


    @JavascriptInterface
    public String setMailMain(String strUrl) {
        Logger.logDebug("setMailMain : " + strUrl);
        String strResult = "";
        try {
            PreferenceHelper.putValue(appContext, "MAIL_MAIN_URL", strUrl);
            // "OK" only when the write returns normally; an exception from PreferenceHelper
            // becomes "ERROR".
            strResult = "OK";
        } catch(Exception e) {
            strResult = "ERROR";
        }
        return strResult;
    }

    @JavascriptInterface
    public void setPassReAuth() {
        DeviceAuthManager.getInstance(appContext).setPasswordReAuth();
    }

    @JavascriptInterface
    public String setPin(String strPin) {
        // The PIN is stored exactly as given, and checkPin later compares against it; only the log
        // line is masked.
        AppUtils.putPref(appContext, "APP_STORED_PIN", strPin);
        Logger.logDebug("setPin : " + maskSecret(strPin));
        return "OK";
    }

    @JavascriptInterface
    public void setPinFlag(String strflag) {
        AppUtils.putPref(appContext, "APP_PIN_USE", strflag);
        Logger.logDebug("setPinFlag : " + strflag);
    }

    @JavascriptInterface
    public String setPushState(String strPushStatus) {
        String strResult = DeviceAuthManager.getInstance(appContext).setPushUse(strPushStatus);

        Logger.logDebug("setPushState f > strResult: " + strPushStatus);
        // The local state is updated only when the registry accepts the change, so getPushState
        // reports the last accepted value.
        if(strResult.equalsIgnoreCase("true")) {
            AppUtils.putPref(appContext, "CUR_PUSH_STATE", strPushStatus);
            return "OK";
        } else {
            return "ERROR";
        }
    }

    @JavascriptInterface
    public String setStartMenu(String strMainMenu) {
        String strResult = "";
        try {
            String strMailUrl = PreferenceHelper.getDecryptedString(appContext, "MAIL_MAIN_URL");

            // The menu code itself is stored; the cases add nothing to it
            switch(strMainMenu) {
                case "reso":
                    break;
                case "sche":
                    break;
                case "apr":
                    break;
                case "bord":
                    break;
                case "empl":
                    break;
                case "mail":
                    break;
                case "que":
                    break;
                case "sns":
                    break;
                case "main":
                    break;
                default:
                    break;
            }

            // A null menu code makes the switch above throw NullPointerException, which the catch
            // turns into "ERROR" before anything is stored.
            PreferenceHelper.putValue(appContext, "START_MENU_URL", strMainMenu);
            strResult = "OK";
        } catch(Exception e) {
            strResult = "ERROR";
        }
        return strResult;

    }

    @JavascriptInterface
    public void setUserID(String strUserID) {
        Logger.logDebug("setUserID : " + strUserID);
        AppUtils.putPref(appContext, "APP_USER_ID", strUserID);
        // Like setCompID, the id is written to preferences (read by getUserID) and to the
        // registry.
        deviceRegistry.setUserId(strUserID);
    }

    @JavascriptInterface
    public String setUserInfo(String strKey, String strValue) {
        Logger.logDebug("AndroidBridge f > setUserInfo : strKey : " + strKey + " | strValue : " + strValue);
        String strResult = "ERROR";

        // Returns "OK" on success, "ERROR" when the setter throws, and "" for an unknown key,
        // unlike getUserInfo, which answers "ERROR" for unknown keys.
        if(strKey.equals("USERLANG")){
            try {
                strResult = setUserLang(strValue);
                // The language code returned by setUserLang is overwritten here; only whether the
                // call threw matters.
                strResult = "OK";
            } catch (Exception exLang) {
                strResult = "ERROR";
            }

        }else if(strKey.equals("USERID")){
            try {
                setUserID(strValue);
                strResult = "OK";
            } catch (Exception exLang) {
                strResult = "ERROR";
            }
            Logger.logDebug("AndroidBridge strRegResult : " + strResult);
        }else{
            strResult = "";
        }

        return strResult;

    }


    @JavascriptInterface
    public String setUserLang(String sUserLang) {
        Logger.logDebug("AndroidBridge setUserLang value : " + sUserLang);
        // The raw code is stored for getUserInfo, then mapped to a language name that AppUtils
        // applies to the app; the unchanged input code is returned.
        AppUtils.putPref(appContext, "APP_USER_LANG", sUserLang);
        String langName = AppUtils.languageCodeToName(sUserLang);
        Logger.logDebug("AndroidBridge get lang : " + langName);

        AppUtils.setLanguage(appContext, langName);

        return sUserLang;
    }

    @JavascriptInterface
    public void setWaterMark(final String watertext) {
        String osWatermark = AppUtils.getStringPref(appContext, "WaterMarkText");
        Logger.logDebug("setWaterMark2: " + watertext);
        Logger.logDebug("setWatertext2: " + osWatermark);
    }

    @JavascriptInterface
    public void showImageView(String strArrImg) {
        Logger.logDebug("showImageView ");
        // The init flag is cleared before the viewer starts, so the new activity starts from an
        // empty value.
        AppUtils.putPref(appContext, "IMAGE_VIEW_INIT", "");

        Intent intent = new Intent(appContext, BaseActivity.class);
        Bundle extras = new Bundle();

        extras.putString("imgParam", strArrImg.trim());
        intent.putExtras(extras);
        // The viewer is handed the current context before it is launched; the trimmed image string
        // travels in the imgParam extra.
        BaseActivity.setAppContext(appContext);
        appContext.startActivity(intent);
    }

    @JavascriptInterface
    public String changeUser() {

        String strResult = DeviceAuthManager.getInstance(appContext).deleteMobileReg();
        // Local data is wiped only after the registry confirms deregistration; otherwise nothing
        // is touched and "ERROR" is returned.
        if(strResult.equalsIgnoreCase("true")) {

            try {
                File dir = appContext.getCacheDir();
                File parent = new File(dir.getParent());
                if (parent.exists()) {
                    String[] children = parent.list();
                    // Same sweep as clearCache, keeping databases, lib and shared_prefs, but
                    // without deleting the WebView database files by name.
                    for (String child : children) {
                        if (!child.equals("databases") && !child.equals("lib") && !child.equals("shared_prefs")) {
                            deleteRecursively(new File(parent, child));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored PIN and registration state are cleared even if the folder sweep failed
            // partway, since its exceptions are swallowed.
            AppUtils.putPref(appContext, "APP_STORED_PIN", "");
            AppUtils.putPref(appContext, "MOBILE_REG_STATE", "");
            return "OK";
        } else {
            return "ERROR";
        }
    }

    @JavascriptInterface
    public void startUpdate(String url){
        Logger.logDebug("startUpdatestartUpdate : " + url);//APK 설치 프로세스 call
        // The flag is raised only around the startAppInstall call and lowered right after it
        // returns.
        updating = true;
        ((BelrazoHybridActivity)appContext).startAppInstall(url);
        // startAppInstall has enqueued the APK itself: later downloads are ordinary ones
        updating = false;
    }

    @JavascriptInterface
    public void unlockToPinLogin() {
        // Only the PIN counters are reset; APP_AUTH_FAIL and any device lock held by the registry
        // stay as they are.
        AppUtils.putPref(appContext, "APP_PIN_FAIL", 0);
        AppUtils.putPref(appContext, "APP_PIN_LOCK", "NO");
    }

    @JavascriptInterface
    public void webPressBack(){
        ((BelrazoHybridActivity)appContext).sendBackKey();
    }

    @JavascriptInterface
    public boolean checkConnectHardwareKeyboard()
    {

        Configuration config = appContext.getResources().getConfiguration();
        boolean isPhysicalKeyboardPresent = false;

         // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is currently exposed; every other
         // value, including undefined, reports false.
         if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            isPhysicalKeyboardPresent = true;
        }
        return isPhysicalKeyboardPresent;
    }

    @JavascriptInterface
    public void downloadFile(String url,String fileName) {

        Logger.logDebug("pDownloadUrl : " + url);
        Logger.logDebug("pPastDownloadUrl : " + url);

        AppUtils.putPref(appContext, "DownloadUrl", url);

        try {

            Uri uri = Uri.parse(url);

            downloadRequest = new DownloadManager.Request(uri);
            // The title uses the name exactly as given, while the saved file uses the reduced
            // name, so "../x/a.pdf" is titled as given but saved as a.pdf.
            downloadRequest.setTitle(fileName);

            downloadRequest.setDescription(url);//다운로드 URL 정보; 사용자는 다운로드 목록 UI에서 이 string를 볼 수 있습니다.

            fileName = fileNameOnly(fileName);
            Logger.logDebug("downFileName : " + fileName);

            downloadRequest.allowScanningByMediaScanner();
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadId = downloadManager.enqueue(downloadRequest);
            Logger.logDebug("lastestId : " + downloadId);
            Logger.logDebug("stored file path : " + fileName);

            AppUtils.putPref(appContext, "StoredFilePath", fileName);

        } catch (Exception e) {
            Logger.logError("error ============================" + e.toString());
        }
    }
    @JavascriptInterface
    public String checkDeviceRegDuplication(String userId) {

        String strResult = DeviceAuthManager.getInstance(appContext).checkDeviceRegDuplication(userId);

        // An empty answer from the registry becomes "ERROR"; any other answer is passed to script
        // unchanged.
        if(strResult.isEmpty() || strResult.equalsIgnoreCase("")){
           return "ERROR";
        } else {
            return strResult;
        }

    }
    @JavascriptInterface
    public String checkJSCall() {

        // Diagnostic text with CRLF line breaks: device model, OS release and the fixed bridge
        // version.
        String strResult = "DeviceModel : "
                + getAndroidModel() + "\r\n"
                + "Android Version : " + Build.VERSION.RELEASE + "\r\n"
                + "ezHybridApp " + getVersion();

        return strResult;
    }

    @JavascriptInterface
    public void checkKeypadVisible(String rtnFuncName) {

        //keypad 상태 Flag
        PreferenceHelper.putValue(appContext, "KEYPAD_VISIBLE", "TRUE");

        //콜백 함수 명 저장
        PreferenceHelper.putValue(appContext, "KEYPAD_RTNFUNC", rtnFuncName);

        //Webview Reload
        ((BelrazoHybridActivity)appContext).refreshCurrentUrl();
    }

    @JavascriptInterface
    public boolean checkNetwork()
    {
        boolean mobileNetwork = false;
        try {
            if (BelrazoHybridActivity.connectivityManager != null) {
                //mobile network
                mobileNetwork = BelrazoHybridActivity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                if (!mobileNetwork) {
                    // Tethering (DUN) is checked only when the main mobile network is not
                    // connected or connecting.
                    mobileNetwork = BelrazoHybridActivity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN).isConnectedOrConnecting();
                }
            }
        }catch (Exception e){
            mobileNetwork = false;
        }
        // Wi-Fi is checked separately with explicit null checks, so a failed mobile check does not
        // hide a Wi-Fi connection.
        NetworkInfo wifiInfo = BelrazoHybridActivity.connectivityManager == null ? null : BelrazoHybridActivity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiNetwork = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        return mobileNetwork || wifiNetwork;
    }

    @JavascriptInterface
    public String checkPin(String strPin) {
        Logger.logDebug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@check pin");
        String storedPin = AppUtils.getStringPref(appContext, "APP_STORED_PIN");
        String deviceRegState = DeviceAuthManager.getInstance(appContext).getDeviceRegState();
        Logger.logDebug("deviceRegState : " + deviceRegState);
        String strResult;
        // Registration states "3" and "2" are checked before the PIN, so even a correct PIN
        // returns LOST or NOTUSE for such a device.
        if (deviceRegState.equalsIgnoreCase("3")) {
            strResult = "LOST";
        } else if (deviceRegState.equalsIgnoreCase("2")) {
            strResult = "NOTUSE";
        } else if (storedPin.equalsIgnoreCase(strPin)) {
            strResult = "OK";
        } else {
            int pinFail = AppUtils.getIntPref(appContext, "APP_PIN_FAIL") + 1;
            Logger.logDebug("pinFail : " + pinFail);
            // The count is saved only while below 5, so it stops at 4: stored 4 gives pinFail 5,
            // nothing is written, and every further mismatch returns "5".
            if (pinFail < 5) {
                AppUtils.putPref(appContext, "APP_PIN_FAIL", pinFail);
            }
            strResult = String.valueOf(pinFail);
        }
        Logger.logDebug("pinCheck : " + strResult);
        return strResult;
    }

    @JavascriptInterface
    public void Biometric() {
        Logger.logDebug("Biometri");
        Logger.logDebug("생체인식사용체크:::::");
        ((BelrazoHybridActivity) appContext).startBiometricDemo(false);
    }

    @JavascriptInterface
    public void Biometric_check() {
        Logger.logDebug("Biometric_check");
        ((BelrazoHybridActivity) appContext).checkBiometric(false);
    }

    @JavascriptInterface
    public void BiometricFido() {
        Logger.logDebug("BiometricFido");
        ((BelrazoHybridActivity) appContext).startBiometricDemo(true);
    }
    @JavascriptInterface
    public void BiometricFido_check() {
        Logger.logDebug("Biometric_check");
        ((BelrazoHybridActivity) appContext).checkBiometric(true);
    }
    @JavascriptInterface
    public void appExit(){
        ((BelrazoHybridActivity) appContext).finish();
    }

    @JavascriptInterface
    public void addContact(String name, String phone, String email, String company, String position) {
        ((BelrazoHybridActivity) appContext).addContact(name, phone, email, company, position);
    }


    @JavascriptInterface
    public void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, String cookies) {

        Logger.logDebug("check Download Url : "+ url);
        Logger.logDebug("check Download Cookie :::"+maskSecret(cookies));
        Logger.logDebug("heck Download User-Agent :::"+userAgent);

        // The page's User-Agent and cookies are copied onto the request so the download service
        // fetches the file with the same session as the page.
        downloadRequest = new DownloadManager.Request(Uri.parse(url));
        downloadRequest.setMimeType(mimetype);
        downloadRequest.addRequestHeader("User-Agent", userAgent);
        downloadRequest.addRequestHeader("cookie", cookies);
        downloadRequest.setDescription("Downloading file");
        Logger.logDebug("contentDisposition : "+contentDisposition);
        Logger.logDebug("downloadFile url : "+url);
        Logger.logDebug("downloadFile mineType : "+mimetype);
        String fileName = "";
        // Only for one application id, an extended "filename*=" parameter is rewritten to
        // "filename=" so the attachment pattern can match it.
        if (contentDisposition.contains("filename*=") && BuildConfig.APPLICATION_ID.toLowerCase().equalsIgnoreCase("com.sample.groupware")) {
            String contentDispositionReplace = contentDisposition.replace("filename*=", "filename=");
            Logger.logDebug("downloadFile contentDispositionReplace : "+contentDispositionReplace);
            contentDisposition = contentDispositionReplace;
        }

        // Header forms are tried in order: attachment uses the pattern, inline strips an exact
        // "inline; filename=" prefix and quotes, and attach strips "attach;" and a quoted
        // filename=; any other header leaves the name empty.
        if(contentDisposition.toLowerCase().contains("attachment;")) {
            fileName = parseAttachmentFileName(contentDisposition);
            Logger.logDebug("check Download fileName1 :::"+fileName);
            // No parsable name: fall back to the URL below
            if (fileName == null) {
                fileName = "";
            }
        } else if (contentDisposition.toLowerCase().contains("inline;")) {
            // Only that exact spelling with one space is stripped: inline; filename="a.pdf"
            // becomes "a.pdf" and then a.pdf once the quotes are removed.
            fileName = contentDisposition.replace("inline; filename=","");
            Logger.logDebug("check Download fileName2 :::"+fileName);
            fileName = fileName.replaceAll("\"", "");
            Logger.logDebug("check Download fileName3 :::"+fileName);
            // For one particular download host, everything from the first ';' on is cut off,
            // leaving just the name.
            if(url.toLowerCase().contains("dl.dropboxusercontent.com/")){
                fileName = fileName.substring(0, fileName.indexOf(";"));
                Logger.logDebug("check Download fileName5 :::"+fileName);
            }
        } else if (contentDisposition.toLowerCase().contains("attach;")) {
            // For example, attach;filename="b.txt" becomes filename="b.txt" and then b.txt.
            fileName = contentDisposition.replace("attach;","");
            if(fileName.contains("filename=\"")) {
                fileName = fileName.replace("filename=\"", "");
                fileName = fileName.replace("\"", "");
            }
            Logger.logDebug("NEXA hit this case : "+fileName);
        }

        try {
            // Percent-escapes are decoded, so my%20file.pdf becomes "my file.pdf" (a '+' also
            // becomes a space); a malformed escape throws and the name is kept as it was.
            fileName = URLDecoder.decode(fileName, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {}

        // Only for one application id, a remaining "UTF-8''" prefix is removed and decoded again,
        // and the MIME type is blanked.
        if (fileName.lastIndexOf(".") > -1 && BuildConfig.APPLICATION_ID.toLowerCase().equalsIgnoreCase("com.sample.groupware") && fileName.contains("UTF-8''")) {
            String fileNameDecode = fileName.replace("UTF-8''","");
            fileNameDecode = URLDecoder.decode(fileNameDecode);
            Logger.logDebug("Replace fileNameDecode : " + fileNameDecode);
            downloadRequest.setMimeType("");
            fileName = fileNameDecode;
        }

        // The name is reduced to its last path element before it is used as title or destination,
        // so a header name such as ../../x.apk is saved as x.apk.
        fileName = fileNameOnly(AppUtils.passThrough(fileName));
        downloadRequest.setTitle(fileName);
        Logger.logDebug("get fileName11 : "+fileName);

        // With no usable name from the header, the last segment of the URL is used, e.g.
        // .../files/report.xlsx gives report.xlsx.
        if(fileName == "" || fileName.equals("")){
            fileName = fileNameOnly(url.substring(url.lastIndexOf("/") + 1));
            Logger.logDebug("get fileName122 : "+fileName);
        }

        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Logger.logDebug("check Download VISIBILITY_VISIBLE_NOTIFY_COMPLETED :::1");
        // During an update on Android 11 and above the file goes to the app's own external
        // Downloads folder; otherwise it goes to the public Downloads folder.
        if(updating && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadRequest.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        } else {
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        File mediaPath = null;
        File mediaDir = null;
        // The same choice of folder is repeated here so the existing-file check looks where the
        // download will be written.
        if(updating && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            mediaDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/");
        }
        mediaPath = new File(mediaDir, fileName);
        // A file already saved under the same name is deleted first, but only when its canonical
        // path is inside the chosen folder.
        if(mediaPath.exists() && isInsideDirectory(mediaDir, mediaPath)) {
            mediaPath.delete();
        }

        //아래 로그 중요
        Logger.logDebug("check Download Environment.DIRECTORY_DOWNLOADS :::" + Environment.DIRECTORY_DOWNLOADS);

        // setDestinationInExternalPublicDir requires the WRITE_EXTERNAL_STORAGE permission!
        //권한을 체크 하는 부분 추가
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13, a missing write permission triggers a permission request and
            // returns without enqueuing, so the page must call again once permission is granted.
            if(appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions((Activity) appContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }
        downloadId = downloadManager.enqueue(downloadRequest);
        Logger.logDebug("check Download latestId ::"+downloadId);

        // The saved name and downloadId change only once the request has really been enqueued.
        AppUtils.putPref(appContext, "StoredFilePath", fileName);

        // A toast with the file name is shown only for one application id.
        if(BuildConfig.APPLICATION_ID.toLowerCase().equalsIgnoreCase("com.nexa.m")) {(( BelrazoHybridActivity)appContext).showToast(fileName);}
    }
}
