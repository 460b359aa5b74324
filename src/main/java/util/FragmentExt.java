/*
 * Forwards a fragment's toast to ToastUtils with the fragment's current context, and does nothing
 * while getContext returns null. The $default form passes mask and marker through unchanged, so
 * ToastUtils applies its omitted-duration rule.
 */
package util;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * ToastUtils for fragments: a fragment no longer attached shows nothing.
 */
public final class FragmentExt {

    public static void showToast(Fragment fragment, String message) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast(context, message);
        }
    }

    public static void showToast$default(Fragment fragment, String message, int duration, int mask, Object marker) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast(context, message, duration, mask, marker);
        }
    }
}
