/*
 * Part of the AMap stand-in (no class of the SDK): the device's position, which both the location
 * client and the map's my-location layer report. It is read from the system property
 * "amap.location" ("latitude,longitude" in degrees) at every fix, so a run or a test can move the
 * device; the default 30.2512,120.1478 lies among the bus stops of the stand-in's place list.
 */
package com.amap.api.location;

import android.location.Location;

public final class DeviceLocation {
    public static final String PROPERTY = "amap.location";
    public static final String DEFAULT = "30.2512,120.1478";

    private DeviceLocation() {
    }

    /** {latitude, longitude} from the setting; the default when it is missing or malformed. */
    public static double[] coordinates() {
        String value = System.getProperty(PROPERTY, DEFAULT);
        String[] parts = value.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            String[] fallback = DEFAULT.split(",");
            return new double[]{Double.parseDouble(fallback[0]), Double.parseDouble(fallback[1])};
        }
    }

    /** A fix at the current setting, stamped now. */
    public static Location fix(Location into) {
        double[] c = coordinates();
        into.setLatitude(c[0]);
        into.setLongitude(c[1]);
        into.setAccuracy(10F);
        into.setTime(System.currentTimeMillis());
        return into;
    }
}
