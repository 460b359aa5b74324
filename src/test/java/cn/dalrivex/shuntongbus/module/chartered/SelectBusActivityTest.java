/*
 * Walks the bus picker opened from the charter form. It checks a row, selects and then unselects
 * buses from their detail, dials a driver and finishes with Done. The screen field is set once in
 * the test and read by all helpers. The helpers wait for the three-row list, open a detail by row
 * and read the action bar title after idling. The picker's result is handed back to the form by
 * hand with receiveResult.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import app.selectbus.CharterForm;
import cn.dalrivex.shuntongbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import support.TestSupport;

/** Buses are chosen in the list or from a bus's detail; the count is the title; Done answers the form. */
@RunWith(RobolectricTestRunner.class)
public class SelectBusActivityTest {
    private SelectBusActivity screen;

    /**
     * Waits for all three buses before laying the list out, so getChildAt finds a bound row at the
     * index.
     */
    private View row(int index) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_select_bus);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return TestSupport.laidOut(list).getChildAt(index);
    }

    private String title() {
        TestSupport.idle();
        return screen.getSupportActionBar().getTitle().toString();
    }

    private void open(int index, String plate) {
        row(index).performClick();
        // The detail counts as open once its plate text equals the expected plate.
        TestSupport.waitUntil(() -> plate.equals(((TextView) screen.findViewById(ResourceIds.textViewPlateNumber)).getText().toString()));
    }

    /** Opens the bus at the row, checks its detail and presses its select button, which goes back. */
    private void detail(int index, String plate, String button) {
        open(index, plate);
        // The button text shows the bus's state: a bus not yet chosen offers to select it, and a
        // chosen one offers to cancel.
        TextView select = screen.findViewById(ResourceIds.buttonSendApplication);
        assertEquals(button, select.getText().toString());
        select.performClick();
        TestSupport.idle();
    }

    @Test
    public void chosenBusesAreCountedAndReturned() {
        TestSupport.backend();
        CharterForm form = new CharterForm();
        form.fill();
        form.click(ResourceIds.selectBus);
        ShadowActivity.IntentForResult request = shadowOf(form.activity).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(SelectBusActivity.class, request.intent).setup().get();
        assertEquals("选择车辆", title());
        ((CheckBox) row(0).findViewById(ResourceIds.checkBoxSB)).setChecked(true);
        assertEquals("已选择1辆", title());
        // Row 0 is checked in the list, row 1 is chosen from its detail and row 0 is unchosen the
        // same way, so the count goes 1, 2, 1.
        detail(1, "粤A20002", "选择该车");
        assertEquals("已选择2辆", title());
        detail(0, "粤A20001", "取消选择");
        assertEquals("已选择1辆", title());

        open(1, "粤A20002");
        screen.findViewById(ResourceIds.imageViewCallDriver).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals("tel:0571-80000001", dial.getDataString());
        // Back closes the detail without changing the choice, leaving only the second bus chosen.
        screen.onBackPressed();

        TestSupport.idle();
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertTrue(screen.isFinishing());
        // The result code and intent the picker set on finishing are delivered to the form's
        // request. The form then shows the plate of the one bus left.
        shadowOf(form.activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSupport.idle();
        assertEquals("粤A20002", form.text(ResourceIds.selectBus));
    }
}
