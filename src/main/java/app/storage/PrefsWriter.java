/*
 * Stores one value encrypted with CryptoUtils' default key into named preferences, skipping
 * invalid arguments.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

import app.crypto.CryptoUtils;

public final class PrefsWriter {

    /**
     * Static synchronized locks PrefsWriter.class, not EncryptedPrefs.class, so this write does
     * not exclude the EncryptedPrefs methods.
     */
    public static synchronized void putPrefSynchronized(Context context, String prefName, String prefKey, String prefValue) {
        if (!StringUtils.isEmpty(prefName)
                && !StringUtils.isEmpty(prefKey)
                && context != null) {
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.defaultKey(), prefValue);
                Map<String, String> config = new HashMap<>();
                config.put(prefKey, encrypted);
                PrefsHelper.putAll(context, prefName, config);
            } catch (Throwable t) {
                // Write failures are ignored.
            }

        }
    }
}
