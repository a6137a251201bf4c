/*
 * A lazily created single instance whose one method reads a named property by reflection on the
 * hidden platform class.
 */
package com.selvono.youth.voice.utils;

import java.io.IOException;

/**
 * Reads the device's system properties (build.prop), as RomUtils asks for them.
 */
public class BuildProperties {
    private static BuildProperties instance;

    public static BuildProperties getInstance() {
        if (instance == null) {
            instance = new BuildProperties();
        }
        return instance;
    }

    /** The property's value, or def when the device does not set it. */
    public String getProperty(String key, String def) throws IOException {
        try {
            // The hidden get(String) returns an empty string for an unset key, and the next line
            // turns that into def.
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as IOException, so callers handle one checked type.
            throw new IOException(e);
        }
    }
}
