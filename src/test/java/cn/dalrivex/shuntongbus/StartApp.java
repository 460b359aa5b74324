/*
 * Runs the app's start flow once and prints what each step shows instead of asserting it. It
 * prints the privacy dialog, then the location rationale, then the whole main window once both are
 * accepted and the permission is granted. print writes a heading and dump walks the view tree
 * depth first. dump prints the text of each visible TextView that has any.
 */
package cn.dalrivex.shuntongbus;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.backend;
import static support.TestSupport.bindBusService;
import static support.TestSupport.idle;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.ResourceIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches MainActivity in Robolectric against the replacement backend,
 * prints what the privacy and location dialogs show, accepts both and prints the main screen. Run only when named
 * (mvn -B -ntp test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(String title, View view) {
        System.out.println("==== " + title);
        dump(view);
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree, so children of a hidden
     * parent are never printed, even if they are visible themselves.
     */
    private static void dump(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        backend();
        bindBusService();
        // No controller is kept, so this activity is never paused or destroyed; the test ends
        // after printing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy_confirm");
        print("privacy dialog", privacy.requireView());
        privacy.requireView().findViewById(ResourceIds.confirmButton).performClick();
        idle();
        DialogFragment location = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionConfirmDialog");
        print("location dialog", location.requireView());
        location.requireView().findViewById(ResourceIds.confirmBtn).performClick();
        idle();
        // the user grants the system request
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 0 matches the screen's request. 0 in the results is
        // PackageManager.PERMISSION_GRANTED, and the shadow grants the permission first so later
        // permission checks agree with the result.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        // Gives delayed main-thread work three seconds of looper time to run before the window is
        // printed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("main screen", activity.getWindow().getDecorView());
    }
}
