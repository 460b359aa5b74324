/*
 * Creates paid travel orders straight through the travel service, then opens the order list and
 * drives two row actions: verify, which starts the QR scanner and feeds its result back, and
 * refund, which asks for a reason and then a confirm dialog. The helpers share the activity field
 * set by openOrders, so it must run before row, status, scan or refund. The first test verifies
 * one ticket, refunds the other and checks the wallet. The second shows that stale taps, a
 * cancelled scan, a wrong plate and a declined refund leave order and balance as they were.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;
import app.res.ResourceIds;
import backend.BackendServer;
import cn.dalrivex.shuntongbus.common.QRScannerActivity;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;
import cn.dalrivex.shuntongbus.module.travel.TravelOrderActivity;
import cn.dalrivex.shuntongbus.net.TravelService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** Travel orders from the drawer: verify one by scanning the bus, refund another with a reason. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TravelOrderFragmentTest {

    private TravelOrderActivity activity;

    /** A paid ticket on today's first departure of route 1 from its first stop (68 yuan). */
    private static void buyPaidTicket(TravelService service) {
        // Today's date in the form the schedule call takes.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        TravelScheduleAndSite schedule = service.getTravelSchedule(1, today).blockingFirst().getData();
        // Books one ticket at 68.0 on the first stop and first time of today's schedule; each call
        // blocks until the backend answers, so the order exists before it is paid.
        int orderId = service.createOrder(1, schedule.getSite().get(0).getSiteId(), schedule.getSTime().get(0).getTimeId(), 1, 68.0)
                .blockingFirst().getData().getId();
        // Paid with the same password the purchase flow accepts.
        service.payTravelOrder(orderId, "123456").blockingFirst();
    }

    private View row(int position) {
        return TestSupport.row(activity, ResourceIds.recyclerView, position);
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(ResourceIds.grStatus)).getText().toString();
    }

    /** Buys this many paid tickets, then opens the orders. */
    private void openOrders(int tickets) {
        // Orders are created before the list opens, so its first load holds them; the wait ends
        // when the adapter has one item per ticket.
        TravelService service = TestSupport.service(ApiConfig.INSTANCE.getEpBaseUrl(), TravelService.class);
        for (int k = 0; k < tickets; k++) buyPaidTicket(service);
        activity = Robolectric.buildActivity(TravelOrderActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) activity.findViewById(ResourceIds.recyclerView)).getAdapter().getItemCount() == tickets);
    }

    /** Scans from an order's detail action; the scanner answers with this result. */
    private void scan(int position, int resultCode, Intent data) {
        row(position).findViewById(ResourceIds.detail).performClick();
        // The detail action starts the scanner for a result; its intent is checked, and then the
        // given result is delivered as the scanner's answer.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, resultCode, data);
        // Runs the result handling on the main thread; any backend answer it triggers is waited
        // for by the callers.
        idle();
    }

    /** Asks for a refund of an order with the reason at this index, answering the confirm dialog with this button. */
    private void refund(int position, int reason, int button) {
        row(position).findViewById(ResourceIds.action).performClick();
        idle();
        DialogFragment reasons = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectRefundReasonDialog");
        ((NumberPicker) reasons.requireView().findViewById(ResourceIds.reasonLoopView)).setValue(reason);
        reasons.requireView().findViewById(ResourceIds.confirmBtn).performClick();
        idle();
        press(activity, "ConfirmDialog", button);
    }

    @Test
    public void verifiesByScanAndRefundsWithAReason() {
        BackendServer server = loggedIn("13800000001");
        openOrders(2);
        assertEquals("古镇一日游", ((TextView) row(0).findViewById(ResourceIds.grRouteName)).getText().toString());
        // The order's amount of 68.0 with a unit suffix.
        assertEquals("68.0元", ((TextView) row(0).findViewById(ResourceIds.grPrice)).getText().toString());
        assertEquals("已支付", status(1));

        // Verify: the scanner reads the bus's plate.
        scan(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "粤A40001"));
        waitUntil(() -> "已检票".equals(status(1)));
        assertEquals("检票成功", ShadowToast.getTextOfLatestToast());

        // Refund: reason "个人原因", confirmed.
        refund(0, 1, ResourceIds.confirmButton);
        waitUntil(() -> "已退款".equals(status(0)));
        assertEquals("退款成功，68.0 元已退回钱包", ShadowToast.getTextOfLatestToast());
        // Two 68 tickets were paid, 136 out, and one refunded, 68 back: a net 68, the same as the
        // second test, where one ticket is bought and none refunded.
        assertEquals(4932.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
    }

    @Test
    public void cancelledScanWrongBusAndDeclinedRefundChangeNothing() {
        BackendServer server = loggedIn("13800000001");
        openOrders(1);
        // Taps on a row while the list is being refilled, before its next layout, are dropped.
        View stale = row(0);
        ((RecyclerView) activity.findViewById(ResourceIds.recyclerView)).getAdapter().notifyDataSetChanged();
        // Both taps hit a row bound before the refill and start nothing; the null result shows no
        // scanner was started.
        stale.findViewById(ResourceIds.detail).performClick();
        stale.findViewById(ResourceIds.action).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        scan(0, Activity.RESULT_CANCELED, null);
        // A cancelled scan shows no toast; nothing earlier in this test has shown one either.
        assertNull(ShadowToast.getTextOfLatestToast());
        scan(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "粤A40002"));
        // The backend refuses a plate that differs from the booked bus, with a toast.
        waitUntil(() -> "车牌号与所购班次不符".equals(ShadowToast.getTextOfLatestToast()));
        refund(0, 0, ResourceIds.cancelButton);
        // Declining the confirm dialog keeps the order paid and the balance at one 68 ticket paid.
        assertEquals("已支付", status(0));
        assertEquals(4932.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
    }
}
