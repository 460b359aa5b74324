/*
 * Returns the named config text from FileHelper, falling back to DefaultConfig under .SystemConfig
 * when that read fails or is empty.
 */
package app.storage;

import java.io.File;

import app.util.StringUtils;

public final class ConfigReader {
    public static String readConfig(String name) {
        String value = "";
        try {
            // Any failure is swallowed, leaving value empty.
            value = FileHelper.read(name);
        } catch (Throwable t) {
        }
        if (!StringUtils.isEmpty(value)) {
            return value;
        } else {
            // Fall back to the copy under .SystemConfig
            String path = ".SystemConfig" + File.separator + name;
            String fallback = DefaultConfig.load(path);
            return fallback;
        }
    }
}
