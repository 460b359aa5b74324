package util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Date;

/**
 * Short messages, dp sizes and dates shown to the user. The five-argument forms are the ones
 * Kotlin's default arguments make: bit 2 of the mask means the duration was left out.
 */
public final class ToastUtils {

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, String message, int duration, int mask, Object marker) {
        showToast(context, message, (mask & 2) != 0 ? Toast.LENGTH_SHORT : duration);
    }

    public static void showToast$default(Context context, String message, int duration, int mask, Object marker) {
        showToast(context, message, duration, mask, marker);
    }

    public static float dpToPx(Context context, Number dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(), context.getResources().getDisplayMetrics());
    }

    // Date and time of day in the user's locale.
    public static CharSequence format(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static CharSequence formatDate(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
