/*
 * Builds a wallet history on the test backend through its HTTP API, then walks the records list
 * opened by the withdraw button, a record's detail and the refund dialog. history deposits 20 and
 * confirms the deposit with the order number taken from the Alipay order string, optionally adding
 * a ride of 2 paid with the payment code. records, row and open move from the list to a detail
 * fragment, and refund fills the dialog tagged priceRefund and returns the toast that follows. The
 * screens load asynchronously and swap fragments in the content frame, so every step waits with
 * waitUntil.
 */
package wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.call;
import static support.TestSupport.laidOut;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity;

import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The records (明细) behind the wallet's 提现 button, a record's detail, the refund amount checks.
 * Withdrawing part of a deposit back to Alipay lowers the wallet's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsFragmentTest {
    /**
     * Both tests use this one account: history logs it in, and server.user reads its total back.
     */
    private static final String PHONE = "13800000001";

    /** What the wallet's owner did elsewhere: a deposit of 20 the provider confirmed, or also a bus ride of 2. */
    private static BackendServer history(boolean ride) throws IOException {
        BackendServer server = loggedIn(PHONE);
        String zfb = JsonParser.parseString(call(server, "POST", "/api/WalletApi/WalletDeposit?price=20"))
                .getAsJsonObject().getAsJsonObject("data").get("ZfbStr").getAsString();
        // The regex keeps only the value of the order string's out_trade_no parameter; for
        // example, text containing out_trade_no=ABC&x=1 yields ABC. Confirming that number marks
        // the deposit as paid.
        server.confirmDeposit(zfb.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        if (ride) {
            // Fetching the payment code first creates a code for this phone, which lastPaymentCode
            // then reads to charge the ride of 2.
            call(server, "GET", "/api/Consume/PaymentCode");
            server.payByCode(server.lastPaymentCode(PHONE), 2);
        }
        return server;
    }

    private static WalletActivity records() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        activity.findViewById(ResourceIds.withdrawButton).performClick();
        // This waits for at least one row, so it only suits histories that hold a record.
        waitUntil(() -> rows(activity).getAdapter() != null && rows(activity).getAdapter().getItemCount() > 0);
        assertEquals("明细", activity.getSupportActionBar().getTitle());
        return activity;
    }

    private static RecyclerView rows(WalletActivity activity) {
        return activity.findViewById(ResourceIds.recyclerView);
    }

    private static View row(WalletActivity activity, int position) {
        // laidOut gives the list a layout so that view holders exist for its positions. The newest
        // record comes first: the ride at 0, ahead of the earlier deposit.
        return laidOut(rows(activity)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecordDetailFragment open(WalletActivity activity, int position) {
        row(activity, position).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof RecordDetailFragment);
        return (RecordDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Clicks 退款, enters the amount and confirms; returns the toast that follows. */
    private static String refund(WalletActivity activity, String amount) {
        activity.findViewById(ResourceIds.refundButton).performClick();
        // The refund dialog is a DialogFragment found by its tag, and its AlertDialog is read from
        // it.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priceRefund") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("priceRefund")).getDialog();
        ((EditText) dialog.findViewById(ResourceIds.priceInput)).setText(amount);
        // Clearing the toasts first makes the wait below end on this confirmation's toast, not an
        // earlier one.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recordsAndDetail() throws IOException {
        history(true);
        WalletActivity activity = records();
        // There are two rows, the ride and the deposit.
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        View ride = row(activity, 0);
        assertEquals("公交乘车", text(ride, ResourceIds.itemOrderName));
        // An expense shows a minus sign and a deposit a plus sign, each with one decimal place.
        assertEquals("-2.0", text(ride, ResourceIds.itemPrice));
        assertEquals("+20.0", text(row(activity, 1), ResourceIds.itemPrice));

        // an expense: paid, nothing to refund
        open(activity, 0);
        assertEquals("已支付", activity.<TextView>findViewById(ResourceIds.status).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.refundButton).getVisibility());
        activity.onBackPressed();
        // Back from the detail returns to the records list.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof WalletRecordsFragment);

        // a deposit: refundable, up to its price
        open(activity, 1);
        assertEquals("钱包充值", activity.<TextView>findViewById(ResourceIds.orderName).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.refundButton).getVisibility());
        assertEquals("请输入退款金额", refund(activity, ""));
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("priceRefund");
        assertTrue(input.getDialog().isShowing()); // bad input keeps the dialog open
        // The empty-amount dialog is dismissed and waited out so that the next refund finds a new
        // dialog under the same tag.
        input.dismiss();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priceRefund") == null);
        // An amount of 30 exceeds the deposit's 20, so the toast names the 20.0 limit, and the
        // status below stays unrefunded.
        assertEquals("退款金额不能大于 ￥20.0", refund(activity, "30"));
        assertEquals("已支付", activity.<TextView>findViewById(ResourceIds.status).getText().toString());
    }

    @Test
    public void withdrawPartOfDeposit() throws IOException {
        BackendServer server = history(false);
        WalletActivity activity = records();
        // Without a ride, the deposit is the only record, at position 0.
        open(activity, 0);
        assertEquals("退款申请已提交，5.0 元将退回原支付账户", refund(activity, "5"));
        assertEquals("已退款", activity.<TextView>findViewById(ResourceIds.status).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.refundButton).getVisibility());
        // The backend total of 5015 is 5020 less the 5 refunded, meaning the account held 5000
        // before the deposit of 20.
        assertEquals(5015.0, (Double) server.user(PHONE).get("TotalAmount"), 0);

        // The first back returns from the detail to the records, and the second returns to the
        // wallet, which reloads and shows the lowered balance.
        activity.onBackPressed();
        activity.onBackPressed();
        waitUntil(() -> "5015.0".contentEquals(activity.<TextView>findViewById(ResourceIds.realMoneyText).getText()));
    }
}
