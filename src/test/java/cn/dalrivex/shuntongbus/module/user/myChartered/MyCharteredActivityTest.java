/*
 * Robolectric tests of the charter orders screen against the test backend. Orders are created and
 * paid with post, a direct HTTP call using the stored token, so the screen sees them only when it
 * loads. row waits for the first row to show an expected status, and detail opens that row and
 * waits for an order number. act clicks a button, then waits for the reply toast and for the
 * control that should appear next. The first test pays a deposit from the detail screen. The
 * second pays a finished order's balance with an invoice and cancels a paid deposit, checking the
 * statuses the backend stores.
 */
package cn.dalrivex.shuntongbus.module.user.myChartered;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppSettings;
import app.res.ResourceIds;
import app.selectbus.CharterForm;
import backend.BackendServer;
import cn.dalrivex.shuntongbus.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** My charters list the user's orders; a row opens its detail, whose actions follow the order's status. */
@RunWith(RobolectricTestRunner.class)
public class MyCharteredActivityTest {
    /**
     * Set by loggedIn at the start of each test; post and the backend checks read it.
     */
    private BackendServer server;
    /**
     * Replaced by open; every lookup helper reads the current screen, so open must run before any
     * of them.
     */
    private MyCharteredActivity screen;

    /** A request of the app's API as the user, outside the screen under test; returns its "data". */
    private Map<?, ?> post(String path, String... query) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(server.httpBaseUrl() + path).newBuilder();
        // Query arguments come as name and value pairs in turn, so their count must be even.
        for (int i = 0; i < query.length; i += 2) url.addQueryParameter(query[i], query[i + 1]);
        // Every path gets the same JSON body; the parameters that matter travel in the query.
        Request request = new Request.Builder().url(url.build()).header("Authorization", "Bearer " + AppSettings.INSTANCE.getToken())
                .post(RequestBody.create(MediaType.get("application/json"), "{\"busIdArr\":[1]}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Only the reply's data member is returned; Gson reads JSON numbers in a Map as Double,
        // which is why newOrder casts to Number.
        return (Map<?, ?>) new Gson().fromJson(body, Map.class).get("data");
    }

    private int newOrder() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The charter runs from tomorrow to the day after, measured from now, so the order always
        // lies in the future; 24 * 3600_000 ms is one day.
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        // The created order's OrderId comes back as a Number and is narrowed to int for the later
        // calls.
        return ((Number) post("/api/OrderApi/CreateOrder", "planStartPosition", "拱墅区延安路", "planStartLngLat", "120.164,30.274",
                "planEndPosition", "上城区天城路", "planEndLngLat", "120.2126,30.2909", "planCharteredStartDate", format.format(new Date(now + day)),
                "planCharteredEndDate", format.format(new Date(now + 2 * day)), "passengerCount", "10", "charteredBusModel", "1",
                "isDriverFee", "false", "remark", "").get("OrderId")).intValue();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void open() {
        screen = Robolectric.buildActivity(MyCharteredActivity.class).setup().get();
    }

    private View row(String status) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only the first child is read, so the order under test must be the first row; the wait
        // also covers the list reloading after an action.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0 && status.equals(
                ((TextView) TestSupport.laidOut(list).getChildAt(0).findViewById(ResourceIds.orderStatus)).getText().toString()));
        return list.getChildAt(0);
    }

    private void detail(String status) {
        row(status).performClick();
        // The detail is ready once its order number, which starts with BC, has been filled in.
        TestSupport.waitUntil(() -> screen.findViewById(ResourceIds.orderNumberText) != null && text(ResourceIds.orderNumberText).startsWith("BC"));
    }

    /** Clicks the button and waits for the toast of the reply and the order's new state. */
    private String act(int button, int shownAfter) {
        // Resetting the toasts first means a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && shown(shownAfter));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void depositOfAnOrderIsPaidFromItsDetail() throws Exception {
        server = TestSupport.loggedIn("13800000001");
        newOrder();
        open();
        // A newly created order starts out awaiting its deposit.
        assertEquals("待付定金", ((TextView) row("待付定金").findViewById(ResourceIds.orderStatus)).getText().toString());
        detail("待付定金");
        assertEquals("往返", text(ResourceIds.busModelText));
        // Before payment only the pay button shows; cancel appears once the deposit is paid, which
        // act waits for.
        assertEquals(true, shown(ResourceIds.payButton) && !shown(ResourceIds.cancelButton));
        ShadowToast.reset();
        screen.findViewById(ResourceIds.payButton).performClick();
        // The first click has no password entered, so the screen prompts for one.
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(ResourceIds.passwordEdit)).setText("123456");
        assertEquals(true, act(ResourceIds.payButton, ResourceIds.cancelButton).startsWith("支付成功"));
        assertEquals(false, shown(ResourceIds.payButton));
        // Going back reloads the list, where the same order should now show the deposit-paid
        // status.
        screen.onBackPressed();
        row("已付定金");
    }

    @Test
    public void actionsFollowTheOrderStatus() throws Exception {
        server = TestSupport.loggedIn("13800000001");
        int finished = newOrder();
        // The deposit is paid by a direct call, and then the server marks the charter finished, so
        // the order is awaiting its balance before the screen loads.
        post("/api/WalletApi/WalletPay", "orderId", String.valueOf(finished), "pwd", "123456");
        server.finishCharter(finished);
        open();
        detail("待付尾款");
        LinearLayout fees = screen.findViewById(ResourceIds.feeListLayout);
        // Two fee rows show here; the same count after paying confirms the rows are replaced, not
        // added again, when the order is redrawn.
        assertEquals(2, fees.getChildCount());
        assertEquals(true, shown(ResourceIds.invoiceLayout) && shown(ResourceIds.payWithInvoiceButton) && !shown(ResourceIds.payButton));
        ((Switch) screen.findViewById(ResourceIds.invoiceSwitch)).setChecked(true);
        screen.findViewById(ResourceIds.charteredTypeLayout).performClick();
        TestSupport.idle();
        // The call returns the sheet's labels joined by spaces and picks index 2, 企业, which the
        // stored TitleType confirms below.
        assertEquals("个人 事业单位 企业", CharterForm.pickInSheet(screen, 2));
        ((EditText) screen.findViewById(ResourceIds.passwordEdit)).setText("123456");
        screen.findViewById(ResourceIds.payWithInvoiceButton).performClick();
        // The payment area hides once the balance has been paid.
        TestSupport.waitUntil(() -> !shown(ResourceIds.paymentLayout));
        // The order shown again after paying has the same fee rows, not twice as many.
        assertEquals(2, fees.getChildCount());
        Map<String, Object> order = server.charterOrder(finished);
        // The status and invoice fields are read back from the backend to confirm that the pay
        // request carried them.
        assertEquals(8, order.get("OrderStatus"));
        assertEquals(true, order.get("IsBill"));
        assertEquals("企业", order.get("TitleType"));

        // A deposit paid can be cancelled: it goes back to the wallet and no action is left.
        int paid = newOrder();
        post("/api/WalletApi/WalletPay", "orderId", String.valueOf(paid), "pwd", "123456");
        // Going back reloads the list, and the newly paid order must be its first row for detail
        // to find it.
        screen.onBackPressed();
        detail("已付定金");
        assertEquals(true, shown(ResourceIds.cancelButton) && !shown(ResourceIds.paymentLayout));
        screen.findViewById(ResourceIds.cancelButton).performClick();
        TestSupport.waitUntil(() -> "订单已取消，定金已退回钱包".equals(ShadowToast.getTextOfLatestToast()) && !shown(ResourceIds.cancelButton));
        // The status is read from the server, not the screen, so the cancel request must have
        // reached the backend.
        assertEquals(99, server.charterOrder(paid).get("OrderStatus"));
    }
}
