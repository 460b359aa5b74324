/*
 * Takes a charter order from the filled form to the estimate screen, its submission and the
 * success page, then submits the same order again and expects a refusal. The estimate intent is
 * captured from the form once and reused. submit builds a fresh OrderEstimateActivity from it,
 * turns the order switch on, clears old toasts and clicks submit. Each submit call therefore ends
 * on the first toast that click produces.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.res.ResourceIds;
import app.selectbus.CharterForm;
import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** The estimate shows the plan's fees and total; submitting creates the order and shows the success page. */
@RunWith(RobolectricTestRunner.class)
public class OrderEstimateActivityTest {

    /**
     * ShadowToast.reset makes the latest toast null, so the wait ends only on a toast raised by
     * this click; without it, an earlier toast would end the wait at once.
     */
    private OrderEstimateActivity submit(Intent estimate) {
        OrderEstimateActivity screen = Robolectric.buildActivity(OrderEstimateActivity.class, estimate).setup().get();
        ((Switch) screen.findViewById(ResourceIds.orderSwitch)).setChecked(true);
        ShadowToast.reset();
        screen.findViewById(ResourceIds.submitButton).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    @Test
    public void estimateIsSubmittedAndTheSuccessPageFollows() {
        TestSupport.loggedIn("13800000001");
        CharterForm form = new CharterForm();
        form.fill();
        form.buses(new BusInfo(1, "粤A20001"));
        ((CheckBox) form.view(ResourceIds.agreeCheckBox)).setChecked(true);
        form.click(ResourceIds.submitButton);
        // The estimate does not start at once on the click, so the test waits until a started
        // intent is queued, then takes it off the queue.
        TestSupport.waitUntil(() -> shadowOf(form.activity).peekNextStartedActivity() != null);
        Intent estimate = shadowOf(form.activity).getNextStartedActivity();
        // The form's view made again does not open the estimate a second time.
        form.activity.getSupportFragmentManager().beginTransaction().detach(form.fragment).commitNow();
        form.activity.getSupportFragmentManager().beginTransaction().attach(form.fragment).commitNow();
        TestSupport.idle();
        assertNull(shadowOf(form.activity).peekNextStartedActivity());

        // The expected total and fee come from the planFeeInfo JSON in the intent, so no prices
        // are fixed in the test.
        PlanFeeInfo plan = new Gson().fromJson(estimate.getStringExtra("planFeeInfo"), PlanFeeInfo.class);
        OrderEstimateActivity screen = submit(estimate);
        assertEquals("拱墅区延安路", ((TextView) screen.findViewById(ResourceIds.startAddressText)).getText().toString());
        assertEquals("上城区天城路", ((TextView) screen.findViewById(ResourceIds.endAddressText)).getText().toString());
        assertEquals(plan.getPlanAllPrice() + "元", ((TextView) screen.findViewById(ResourceIds.totalPriceText)).getText().toString());
        LinearLayout fees = screen.findViewById(ResourceIds.feeListLayout);
        // The plan yields two fee rows; only the first row's text is compared, built from the
        // plate and the first fee's price.
        assertEquals(2, fees.getChildCount());
        assertEquals("粤A20001 里程费：" + plan.getFeeList().get(0).getPrice() + " 元", ((TextView) fees.getChildAt(0)).getText().toString());

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单已提交"));
        assertTrue(screen.isFinishing());
        Intent success = shadowOf(screen).getNextStartedActivity();
        CharteredSuccessActivity page = Robolectric.buildActivity(CharteredSuccessActivity.class, success).setup().get();
        assertEquals("提交成功", page.getSupportActionBar().getTitle().toString());
        page.findViewById(ResourceIds.backButton).performClick();
        assertTrue(page.isFinishing());

        // The same bus for the same days is taken now: the refusal is shown and the screen stays.
        OrderEstimateActivity again = submit(estimate);
        assertEquals("所选车辆在该时段已被预订", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
