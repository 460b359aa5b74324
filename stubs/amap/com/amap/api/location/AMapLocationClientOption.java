/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption: how the client
 * locates. Fixes come every 2000 ms.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose { Transport }

    private AMapLocationPurpose locationPurpose;

    public AMapLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        return this;
    }

    public long getInterval() {
        return 2000;
    }
}
