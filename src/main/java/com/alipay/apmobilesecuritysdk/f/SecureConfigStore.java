/*
 * Stores and reads encrypted strings in two ways: through PrefsHelper in a named store, or as one
 * JSON object per name that is read through ConfigReader and written to a system property and to a
 * file on external storage. Values are encrypted on write and decrypted on read with CryptoUtils
 * and the key from CryptoUtils.getKey(). The two JSON-based methods lock on the class. Every
 * method returns null, or does nothing, when name or key is empty or when any step throws.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import crypto.CryptoUtils;
import app.storage.ConfigReader;
import app.storage.DefaultConfig;
import app.storage.PrefsHelper;
import util.StringUtils;

public class SecureConfigStore {
    /**
     * Reads the stored ciphertext for key from store name. A missing value (read with default ""),
     * an empty one, or any decryption failure gives null.
     */
    public static String a(Context context, String name, String key) {
        if (context == null || StringUtils.isEmpty(name) || StringUtils.isEmpty(key)) {
            return null;
        }
        try {
            String stored = PrefsHelper.getString(context, name, key, "");
            return StringUtils.isEmpty(stored) ? null : CryptoUtils.decrypt(CryptoUtils.getKey(), stored);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Reads the whole JSON config for name and decrypts one entry. getString throws when the key
     * is absent, and the catch turns that into null.
     */
    public static String a(String name, String key) {
        // Lock shared with the JSON writer below, so a read and a write of the same config never
        // interleave.
        synchronized (SecureConfigStore.class) {
            if (StringUtils.isEmpty(name)) {
                return null;
            }
            if (StringUtils.isEmpty(key)) {
                return null;
            }
            try {
                String config = ConfigReader.readConfig(name);
                if (StringUtils.isEmpty(config)) {
                    return null;
                }
                String encrypted = new JSONObject(config).getString(key);
                return StringUtils.isEmpty(encrypted) ? null : CryptoUtils.decrypt(CryptoUtils.getKey(), encrypted);
            } catch (Throwable unused) {
                return null;
            }
        }
    }

    /**
     * Encrypts value and writes just this one key through PrefsHelper. Any failure, including one
     * during encryption, is ignored, leaving the stored value unchanged.
     */
    public static void a(Context context, String name, String key, String value) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(key) || context == null) {
            return;
        }
        try {
            String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
            Map<String, String> values = new HashMap<>();
            values.put(key, encrypted);
            PrefsHelper.putStrings(context, name, values);
        } catch (Throwable unused) {
        }
    }

    // Builds the updated entry and stores it as the cached system property and the external copy of the config.
    public static void a(String name, String key, String value) {
        synchronized (SecureConfigStore.class) {
            if (StringUtils.isEmpty(name)) {
                return;
            }
            if (StringUtils.isEmpty(key)) {
                return;
            }
            try {
                // Existing entries are kept: the current config is parsed and only key is
                // replaced. Config text that is not valid JSON is replaced by a fresh object,
                // which drops its old entries.
                String config = ConfigReader.readConfig(name);
                JSONObject json = new JSONObject();
                if (StringUtils.isNotEmpty(config)) {
                    try {
                        json = new JSONObject(config);
                    } catch (Exception unused) {
                        json = new JSONObject();
                    }
                }
                json.put(key, CryptoUtils.encrypt(CryptoUtils.getKey(), value));
                String content = json.toString();
                try {
                    // A failure to set the property is ignored, so the file step still runs.
                    System.setProperty(name, content);
                } catch (Throwable unused) {
                }
                // The file step runs only when DefaultConfig reports storage ready; otherwise only
                // the property holds the update.
                if (DefaultConfig.isStorageReady()) {
                    String relativePath = ".SystemConfig" + File.separator + name;
                    try {
                        if (DefaultConfig.isStorageReady()) {
                            File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                            // A directory at that path is left in place.
                            if (!file.isDirectory()) {
                                // Creates any missing parent directories. FileWriter then replaces
                                // the file's contents with the full JSON.
                                file.getParentFile().mkdirs();
                                try (FileWriter writer = new FileWriter(file)) {
                                    writer.write(content);
                                }
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }
}
