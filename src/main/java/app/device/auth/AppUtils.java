/*
 * Static helpers shared by the app. encrypt puts a random 16-byte IV in front of the AES-CBC
 * ciphertext and Base64-encodes both together. decrypt reverses that and returns any value it
 * cannot read unchanged, so older plain values still come back. The preference methods hand off to
 * PreferenceHelper. The rest reads app and device facts, builds the MGM URL and the HTTP settings,
 * sets the locale, and sends the badge broadcast.
 */
package app.device.auth;

import app.prefs.PreferenceHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;

import com.belrazo.ezmobilehybrid.BuildConfig;
import com.belrazo.ezmobilehybrid.R;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences (strings stored AES-encrypted as Base64 of IV + ciphertext), app and device facts,
 * and the MGM server setting.
 */
public class AppUtils {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * The key is the SHA-256 digest of the application id. Every install of the app therefore
     * derives the same 32-byte AES key, and nothing has to be stored.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(BuildConfig.APPLICATION_ID.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static String encrypt(String value) {
        try {
            // A fresh random IV on each call means the same text encrypts differently every time.
            // decryptOrNull reads the IV back from the first 16 bytes.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            // PKCS5 padding rounds the ciphertext up to whole 16-byte blocks. Example: a 5-byte
            // value gives 16 bytes, and a 16-byte value gives 32.
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then ciphertext, so a stored value always decodes to at least 32
            // bytes, in a multiple of 16.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            // NO_WRAP leaves out line breaks, which matches the NO_WRAP decode in decryptOrNull.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so callers need no checked handling. A null value fails earlier,
            // in getBytes, with a NullPointerException.
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a stored ciphertext, or null where value is no ciphertext of ours. */
    private static String decryptOrNull(String value) {
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            // Rejects anything that cannot be an IV plus at least one block before trying to
            // decrypt. Example: 24 bytes fails the multiple-of-16 test, and 16 bytes is too short.
            if (data.length < IV_LENGTH * 2 || data.length % IV_LENGTH != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
            // Padding that does not check out throws BadPaddingException, which is a
            // GeneralSecurityException and so ends as null below.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on text that is not valid Base64, so
            // plain values usually land here.
            return null;
        }
    }

    /** A value stored before encryption came in is returned as it is. */
    public static String decrypt(String value) {
        // Null and empty values pass straight through and never reach Base64.
        if (value == null || value.isEmpty()) {
            return value;
        }
        String plain = decryptOrNull(value);
        // Callers cannot tell a decrypted value from one returned unread; isAesValid is the way to
        // tell them apart.
        return plain == null ? value : plain;
    }

    /**
     * True only for a non-empty value that decodes and decrypts under the current key.
     */
    public static boolean isAesValid(String value) {
        return value != null && !value.isEmpty() && decryptOrNull(value) != null;
    }

    public static String getStringPref(Context context, String key) {
        return PreferenceHelper.getDecryptedString(context, key);
    }

    public static int getIntPref(Context context, String key) {
        return PreferenceHelper.getInt(context, key);
    }

    /** Strings are stored encrypted, Integer and Boolean as they are. */
    public static void putPref(Context context, String key, Object value) {
        PreferenceHelper.putValue(context, key, value);
    }

    public static void logAppInfo(Context context) {
        Logger.logInfo("app : " + context.getPackageName() + " " + getAppLabel(context)
                + " | device : " + Build.MODEL + " | Android " + Build.VERSION.RELEASE);
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The MGM server's base URL, a setting (string resource mgm_url); without the scheme when withProtocol is false. */
    public static String getMgmUrl(Context context, boolean withProtocol) {
        String url = context.getString(R.string.mgm_url);
        return withProtocol ? url : url.substring(url.indexOf("://") + 3);
    }

    public static void addConnectionHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", "ezHybridApp " + BuildConfig.APPLICATION_ID);
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Ten seconds each for connecting and for reading. A stalled server then ends in a timeout
        // exception instead of blocking the calling thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }

    public static String getProtocolPrefix() {
        return "https://";
    }

    /** SHA-256 of the app's signing certificate, in hex; "" where the package has none. */
    public static String getCertificationHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray())) {
                // %02X gives two upper-case hex digits per byte, so the 32-byte digest becomes 64
                // characters. A negative byte such as -1 prints as FF.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | GeneralSecurityException e) {
            Logger.logError("getCertificationHash : " + e);
            // Any failure also returns "", so callers see the same result as for a package without
            // signatures.
            return "";
        }
    }

    /** The page's language code ("ko", "en", "ja", "zh") as the name setLanguage takes. */
    public static String languageCodeToName(String code) {
        // Matching ignores case, and null is treated as empty. Anything unrecognised maps to
        // ENGLISH; example: "JA" becomes "ja" and then "JAPANESE".
        switch (code == null ? "" : code.toLowerCase(Locale.ROOT)) {
            case "ko": return "KOREAN";
            case "ja": return "JAPANESE";
            case "zh": return "CHINESE";
            default: return "ENGLISH";
        }
    }

    /** Sets the app's locale to the named language. */
    public static void setLanguage(Context context, String languageName) {
        Locale locale;
        // A null languageName throws NullPointerException in this switch; unknown names fall back
        // to English.
        switch (languageName) {
            case "KOREAN": locale = Locale.KOREAN; break;
            case "JAPANESE": locale = Locale.JAPANESE; break;
            case "CHINESE": locale = Locale.CHINESE; break;
            default: locale = Locale.ENGLISH;
        }
        // setDefault changes the process-wide default Locale used by formatting. The configuration
        // update below changes the locale this context's Resources load with.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The current configuration is copied so it is not changed in place before
        // updateConfiguration applies the new one.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Hands the value on unchanged. */
    public static String passThrough(String value) {
        return value;
    }

    /** Shows the count on the launcher icon through the launchers' badge broadcast. */
    public static void setBadgeNumber(Context context, String badge) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Integer.parseInt throws NumberFormatException when badge is null or not a whole number.
        intent.putExtra("badge_count", Integer.parseInt(badge));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is added only when the package has a launch intent with a component.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        // A plain broadcast: nothing reports back whether any launcher showed the count.
        context.sendBroadcast(intent);
    }
}
