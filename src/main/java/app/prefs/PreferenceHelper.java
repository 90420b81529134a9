/*
 * Reads and writes values in the default SharedPreferences of the passed Context, holding no state
 * of its own. putValue encrypts strings through AppUtils.encrypt, and the decrypting getters run
 * stored text through AppUtils.decrypt. getString returns stored text as it is, so strings written
 * by putValue come back still encrypted unless they are read with a decrypting getter.
 */
package app.prefs;

import app.device.auth.AppUtils;
import app.device.auth.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public abstract class PreferenceHelper {

  /**
   * Writes each stored key and value to the debug log; the returned string is always empty.
   */
  public static String logAllPreferences(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
      Logger.logDebug(
          "PREFERENCE map values  :: " + entry.getKey() + ": " + entry.getValue().toString());
    }
    return "";
  }

  public static String getString(Context context, String key, String defaultValue) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getString(key, defaultValue);
  }


  public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean(key, defaultValue);
  }


  public static int getInt(Context context, String key) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key returns 0, which cannot be told apart from a stored 0.
    return preferences.getInt(key, 0);
  }

  public static String getDecryptedString(Context context, String key) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String encryptedValue = preferences.getString(key, "");
    return AppUtils.decrypt(encryptedValue);
  }


  public static String getDecryptedStringOrDefault(Context context, String key,
      String defaultValue) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // When the key is missing, the default itself goes through decrypt, so it has to be given in
    // encrypted form.
    String encryptedValue = preferences.getString(key, defaultValue);
    return AppUtils.decrypt(encryptedValue);
  }

  // String values are stored encrypted; other supported types are stored as they are.
  public static void putValue(Context context, String key, Object value) {
    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      // Values of any other type, including null, are skipped, but commit still runs.
      if (value instanceof String) editor.putString(key, AppUtils.encrypt((String) value));
      else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
      else if (value instanceof Integer) editor.putInt(key, (Integer) value);
      // commit writes synchronously and its boolean result is ignored; any exception, including
      // one from encrypt, is swallowed, so a failed write goes unreported.
      editor.commit();
    } catch (Exception e) {
    }
  }
}
