/*
 * Walks the charter form from empty to complete, clicking submit after each step and checking the
 * toast for the next missing or invalid field. It then submits a plan the backend refuses, and
 * finally one it accepts, reading the order and fee passed to the estimate screen.
 */
package app.selectbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;
import cn.dalrivex.shuntongbus.module.chartered.OrderEstimateActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** The charter form checks each field in turn, prices the plan on the backend and opens the estimate. */
@RunWith(RobolectricTestRunner.class)
public class CharteredFragmentTest {

    @Test
    public void formIsCheckedThenPricedAndTheEstimateOpens() {
        TestSupport.backend();
        CharterForm form = new CharterForm();
        int submit = ResourceIds.submitButton;
        assertEquals("包车", form.fragment.getTitle());
        // Each click on submit returns the toast; the checks go start place, destination, start
        // time, return time, type, passengers, buses, then agreement.
        assertEquals("请选择出发地", form.click(submit));
        form.place(CharteredFragment.REQUEST_PICK_START, CharterForm.WULIN);
        assertEquals("拱墅区延安路", form.text(ResourceIds.startLocation));
        assertEquals("请选择目的地", form.click(submit));
        form.place(CharteredFragment.REQUEST_PICK_END, CharterForm.EAST_STATION);
        assertEquals("请选择出发时间", form.click(submit));
        form.time(ResourceIds.startTime, 2);
        assertEquals("请选择回程时间", form.click(submit));
        // A return one day ahead against a start two days ahead is rejected; three days ahead
        // passes.
        form.time(ResourceIds.endTime, 1);
        assertEquals("回程时间不能早于出发时间", form.click(submit));
        form.time(ResourceIds.endTime, 3);
        assertEquals("请选择包车类型", form.click(submit));
        assertEquals("请选择", form.text(ResourceIds.charteredType));
        // The placeholder is no choice.
        form.pickType(2);
        // Picking index 0, the placeholder, returns the sheet's three item names and leaves the
        // type unset.
        assertEquals("请选择 往返 单程", form.pickType(0));
        assertEquals("请选择包车类型", form.click(submit));
        form.pickType(2);
        assertEquals("单程", form.text(ResourceIds.charteredType));
        assertEquals("请选择乘车人数", form.click(submit));
        form.passengers("10");
        assertEquals("请选择车辆", form.click(submit));
        // Bus 3 alone is the choice the backend refuses below.
        form.buses(new BusInfo(3, "粤A20003"));
        assertEquals("请先同意包车服务平台用户注册协议", form.click(submit));
        ((CheckBox) form.view(ResourceIds.agreeCheckBox)).setChecked(true);

        // The backend refuses 10 people in a 7-seat car; its message is shown.
        form.click(submit);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("所选车辆座位数不足", ShadowToast.getTextOfLatestToast());
        // A refusal opens no estimate screen.
        assertNull(shadowOf(form.activity).peekNextStartedActivity());

        form.buses(new BusInfo(1, "粤A20001"), new BusInfo(2, "粤A20002"));
        // The chosen plates are shown joined by a comma and a space, replacing the earlier single
        // bus.
        assertEquals("粤A20001, 粤A20002", form.text(ResourceIds.selectBus));
        form.click(submit);
        // The test waits until pricing has finished and the next activity has started.
        TestSupport.waitUntil(() -> shadowOf(form.activity).peekNextStartedActivity() != null);
        Intent estimate = shadowOf(form.activity).getNextStartedActivity();
        assertEquals(OrderEstimateActivity.class.getName(), estimate.getComponent().getClassName());
        CharteredOrderInfo order = new Gson().fromJson(estimate.getStringExtra("orderInfo"), CharteredOrderInfo.class);
        // The order carries mode value 2 for the type picked at sheet index 2.
        assertEquals(2, order.getCharteredMode().getValue());
        assertEquals(Integer.valueOf(10), order.getPassengerCount());
        PlanFeeInfo fee = new Gson().fromJson(estimate.getStringExtra("planFeeInfo"), PlanFeeInfo.class);
        assertEquals(4, fee.getFeeList().size());
        double sum = 0;
        for (PlanFeeInfo.Fee f : fee.getFeeList()) sum += f.getPrice();
        // The plan total must equal the sum of its four fee lines to within 0.01.
        assertEquals(sum, fee.getPlanAllPrice(), 0.01);
    }
}
