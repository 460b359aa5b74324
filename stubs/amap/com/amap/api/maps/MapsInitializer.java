/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapsInitializer: records the user's consent to the
 * map SDK's privacy notice. Without it (notice shown and agreed) the map's my-location layer takes
 * no fix, as the SDK does nothing before consent.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private MapsInitializer() {
    }

    /** isContains: the app's privacy policy names the SDK; isShow: the policy was shown. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    static boolean hasConsent() {
        return privacyShown && privacyAgreed;
    }
}
