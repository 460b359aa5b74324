/*
 * Drives a travel ticket purchase against the test backend through three pages in the activity's
 * content frame: date and passenger count, then stop and departure time, then the order and its
 * wallet payment. Each test logs in, opens the activity for one route id and waits for the route
 * name before touching the page. The helpers read from the activity field, which each test sets
 * first. The second test checks the guards on the way: the passenger floor, a stop the backend
 * refuses, and going back.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.row;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import backend.BackendServer;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying a travel ticket, from the departure day to the paid page. */
@RunWith(RobolectricTestRunner.class)
public class TravelBuyTicketTest {

    private TravelBuyTicketActivity activity;

    /**
     * The fragment in the content frame tells which purchase step is showing; it changes as steps
     * are confirmed or backed out of.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The day cells of the shown month, found by their CalendarDay tags. */
    private static void dayCells(View view, List<View> cells) {
        // Depth-first walk of the view tree: any view tagged with a CalendarDay is a cell, and
        // children are visited in order, so the list follows layout order.
        if (view.getTag() instanceof CalendarDay) cells.add(view);
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) dayCells(((ViewGroup) view).getChildAt(k), cells);
        }
    }

    @Test
    public void buysOnADepartureDayAndPaysFromTheWallet() {
        BackendServer server = loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelBuyTicketActivity.class).putExtra("routeId", 1);
        activity = Robolectric.buildActivity(TravelBuyTicketActivity.class, intent).setup().get();
        // The route loads asynchronously, so the page is used only once its name has arrived.
        waitUntil(() -> "古镇一日游".equals(text(ResourceIds.route_name_text)));

        // Bookable are today and the six days after it (months counted from 1); the first is preselected.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals(day.format(new Date()), text(ResourceIds.selected_date_text));
        List<String> bookable = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Adds today first, then moves the calendar on one day after each entry, giving seven
        // dates in the same text form as the selected date.
        for (int k = 0; k < 7; k++, c.add(Calendar.DAY_OF_MONTH, 1)) bookable.add(day.format(c.getTime()));
        List<View> cells = new ArrayList<>();
        dayCells(activity.findViewById(ResourceIds.calendar_view), cells);
        View last = null;
        for (View cell : cells) {
            CalendarDay d = (CalendarDay) cell.getTag();
            // Zero-padded so that month 3, day 5 gives 03 and 05, matching the SimpleDateFormat
            // pattern of the bookable list.
            String date = String.format(Locale.ROOT, "%04d-%02d-%02d", d.getYear(), d.getMonth(), d.getDay());
            // A cell must be enabled exactly when its date is bookable; the date is the assertion
            // message, so a failure names the cell.
            assertEquals(date, bookable.contains(date), cell.isEnabled());
            if (cell.isEnabled()) last = cell;
        }
        // The last enabled cell in layout order is the latest bookable day shown in this month.
        last.performClick();
        String chosen = text(ResourceIds.selected_date_text);
        assertTrue(bookable.contains(chosen));

        activity.findViewById(ResourceIds.add_passenger_button).performClick();
        // One tap on add raises the default count to 2; the prices below depend on two tickets.
        assertEquals("2", text(ResourceIds.passenger_count_text));
        activity.findViewById(ResourceIds.next_step_layout).performClick();
        // Going on without agreeing to the rules is refused with a toast, and the page stays.
        assertEquals("请先阅读并同意《购票规则》", ShadowToast.getTextOfLatestToast());
        activity.findViewById(ResourceIds.agree_rule_check).performClick();
        activity.findViewById(ResourceIds.next_step_layout).performClick();
        idle();

        // Stop and time: 2 passengers from 汽车东站 at 58 each.
        assertTrue(page() instanceof TravelSelectSiteFragment);
        // Kept from before the refill below, so the tap on it hits a row that is out of date.
        View time = row(activity, ResourceIds.timeRecyclerView, 1);
        activity.findViewById(ResourceIds.confirmButton).performClick();
        assertEquals("请选择发车时间", ShadowToast.getTextOfLatestToast());
        // A tap while the times are being refilled, before their next layout, is dropped.
        ((RecyclerView) activity.findViewById(ResourceIds.timeRecyclerView)).getAdapter().notifyDataSetChanged();
        time.performClick();
        // Fetched again after the refill; row 1 is the 09:30 departure checked on the order page.
        row(activity, ResourceIds.timeRecyclerView, 1).performClick();
        row(activity, ResourceIds.siteRecyclerView, 1).performClick();
        // 58 × 2 = 116.0, shown after the currency sign and a space.
        assertEquals("￥ 116.0", text(ResourceIds.totalPriceText));
        activity.findViewById(ResourceIds.confirmButton).performClick();
        // The order page arrives after the backend answers, so the wait also needs its view before
        // any text is read.
        waitUntil(() -> page() instanceof TravelBuyTicketFragment && page().getView() != null);

        assertEquals("￥ 58.0", text(ResourceIds.unitPrice));
        assertEquals("￥ 116.0", text(ResourceIds.totalPrice));
        assertEquals("2 张", text(ResourceIds.ticketCount));
        // The bus time joins the day from the first page with the departure from the second.
        assertEquals(chosen + " 09:30", text(ResourceIds.byBusTime));
        activity.findViewById(ResourceIds.payButton).performClick();
        idle();
        // The payment dialog is found by this tag, and its views are read from the dialog rather
        // than the activity.
        BuyTicketDialogFragment dialog = (BuyTicketDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BuyTicketDialog");
        ((EditText) dialog.requireView().findViewById(ResourceIds.passwordInput)).setText("654321");
        // A wrong password first: the backend refuses it, a toast shows, and the dialog stays open
        // for another try.
        dialog.requireView().findViewById(ResourceIds.payButton).performClick();
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.requireView().findViewById(ResourceIds.passwordInput)).setText("123456");
        dialog.requireView().findViewById(ResourceIds.payButton).performClick();
        waitUntil(() -> page() instanceof TravelPaidSuccessFragment && page().getView() != null);

        assertEquals("116.0", text(ResourceIds.tvPaidPrice));
        assertEquals("汽车东站", text(ResourceIds.tvPaidSite));
        assertEquals(chosen + " 09:30", text(ResourceIds.tvPaidBusTime));
        // 4884.0 is the user's balance on the backend after the 116.0 payment, compared within
        // 0.001.
        assertEquals(4884.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
        activity.findViewById(ResourceIds.btnPaidConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atLeastOnePassengerNoTicketFromTheLastStopAndBackToTheDays() {
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelBuyTicketActivity.class).putExtra("routeId", 3);
        activity = Robolectric.buildActivity(TravelBuyTicketActivity.class, intent).setup().get();
        waitUntil(() -> "城市夜景观光".equals(text(ResourceIds.route_name_text)));
        // At the default count of one, minus leaves it at 1: the count never drops below one
        // passenger.
        activity.findViewById(ResourceIds.minus_passenger_button).performClick();
        assertEquals("1", text(ResourceIds.passenger_count_text));
        activity.findViewById(ResourceIds.agree_rule_check).performClick();
        activity.findViewById(ResourceIds.next_step_layout).performClick();
        idle();

        // The last stop is where the bus ends: the backend refuses to sell a ticket from it.
        row(activity, ResourceIds.timeRecyclerView, 0).performClick();
        row(activity, ResourceIds.siteRecyclerView, 1).performClick();
        activity.findViewById(ResourceIds.confirmButton).performClick();
        // The refusal comes from the backend, so the test waits for its toast while the stop page
        // stays.
        waitUntil(() -> "请选择上车站点".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page() instanceof TravelSelectSiteFragment);
        // Back from the stop page returns to the date page rather than leaving the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(page() instanceof TravelSelectDateFragment);
    }
}
