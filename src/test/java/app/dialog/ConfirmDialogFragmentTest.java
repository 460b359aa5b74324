/*
 * Shows the confirm dialog in a bare activity, presses one button and reads the boolean delivered
 * as the fragment result, once for each button.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.idle;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The yes/no dialog reports the button pressed under "REFUND_CONFIRM".
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {

    private Boolean press(int buttonId) {
        // A fresh activity for each press keeps the first dialog and its result out of the second.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        activity.getSupportFragmentManager().setFragmentResultListener("REFUND_CONFIRM", activity,
                (key, bundle) -> results.add(bundle.getBoolean("result")));
        ConfirmDialogFragment dialog = ConfirmDialogFragment.Companion.newInstance("提示", "确定退款吗？");
        dialog.show(activity.getSupportFragmentManager(), "ConfirmDialog");
        // Lets the show transaction run, so the dialog's view exists.
        idle();
        dialog.requireView().findViewById(buttonId).performClick();
        idle();
        // If no result was delivered, get(0) throws and the test fails.
        return results.get(0);
    }

    @Test
    public void confirmAndCancelAreReported() {
        assertEquals(Boolean.TRUE, press(ResourceIds.confirmButton));
        assertEquals(Boolean.FALSE, press(ResourceIds.cancelButton));
    }
}
