/*
 * Reads and writes single preference entries encrypted with CryptoUtils' default key through
 * PrefsHelper. Both methods lock on the class object, so they never run at the same time.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

import app.crypto.CryptoUtils;

public class EncryptedPrefs {
    public static String getEncryptedPref(Context context, String prefName, String prefKey) {
        synchronized (EncryptedPrefs.class) {
            if (context == null) {
                return null;
            }
            // Missing context, name or key yields null without touching storage.
            if (StringUtils.isEmpty(prefName)
                || StringUtils.isEmpty(prefKey)) {
                return null;
            }
            String result = null;
            try {
                String encrypted = PrefsHelper.getString(context, prefName, prefKey, "");
                // An absent entry is stored as the empty default and reported as null.
                if (StringUtils.isEmpty(encrypted)) {
                    return null;
                }
                result = CryptoUtils.decrypt(CryptoUtils.defaultKey(), encrypted);
            } catch (Throwable t) {
                // Unreadable values are treated as missing.
            }
            // Stays null if decryption throws, so callers cannot tell a corrupt entry from a
            // missing one.
            return result;
        }
    }

    public static void putEncryptedPref(Context context, String prefName, String prefKey, String prefValue) {
        synchronized (EncryptedPrefs.class) {
            // Invalid arguments make the write a silent no-op.
            if (StringUtils.isEmpty(prefName)
                    || StringUtils.isEmpty(prefKey)
                    || context == null) {
                return;
            }
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.defaultKey(), prefValue);
                // A one-entry map is written, so only this key changes within the named
                // preferences.
                Map<String, String> config = new HashMap<>();
                config.put(prefKey, encrypted);
                PrefsHelper.putAll(context, prefName, config);
            } catch (Throwable t) {
                // Write failures are ignored.
            }
        }
    }
}
