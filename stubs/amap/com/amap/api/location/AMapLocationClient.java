/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (the real one uses the
 * device's radios and its maker's servers). Between startLocation and stopLocation it reports a fix
 * at the device position (DeviceLocation, the system property "amap.location") to its listener on the
 * main thread: one at once, then one every option interval.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation("lbs");
            DeviceLocation.fix(location);
            if (listener != null) listener.onLocationChanged(location);
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }
}
