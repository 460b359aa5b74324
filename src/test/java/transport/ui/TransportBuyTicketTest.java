/*
 * Drives a full purchase on TransportBuyTicketActivity for route 1 and checks both the screens and
 * the backend's wallet. The activity swaps fragments in contentFrame: the date and passenger step,
 * then SelectSiteFragment, TicketInfoFragment, and TransportPaidSuccessFragment after the payment
 * dialog. Each step waits for the next fragment before reading it. Calendar cells are found by
 * their CalendarDay tag, and texts are read by id from the decor view or a fragment's view.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.transport.TransportBuyTicketActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a ticket: a day from today to two days ahead, at least one passenger, the rules
 * accepted; a time and stop (total = stop price × passengers); the order paid from the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportBuyTicketTest {

    /**
     * Reads a TextView by id under any root, whether the window's decor view or a fragment's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The calendar's cell of a day, turning to the next month when the day is not shown. */
    private static View dayCell(MaterialCalendarView calendar, Calendar day) {
        // Calendar counts months from 0 and CalendarDay from 1, hence the +1; a March day gives 2
        // from Calendar and 3 here.
        CalendarDay tag = CalendarDay.from(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        if (calendar.findViewWithTag(tag) == null) {
            // "›" is the calendar's next-month arrow; one click is enough because the days used
            // here lie at most three days past today.
            Screen.find(calendar, "›").performClick();
        }
        return calendar.findViewWithTag(tag);
    }

    @Test
    public void ticketIsChosenOrderedAndPaid() {
        BackendServer server = loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportBuyTicketActivity.class).putExtra("routeId", 1);
        TransportBuyTicketActivity activity = Robolectric.buildActivity(TransportBuyTicketActivity.class, intent).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        View root = activity.getWindow().getDecorView();
        // The route name arrives from the backend; waiting for it means the line is loaded before
        // the calendar is used.
        waitUntil(() -> text(root, R.id.routeNameText).equals("市区—机场快线"));

        Calendar day = Calendar.getInstance();
        // Three days ahead is past the bookable range of today to two days ahead, so its cell must
        // be disabled.
        day.add(Calendar.DAY_OF_MONTH, 3);
        assertFalse(dayCell(activity.findViewById(R.id.calendarView), day).isEnabled());
        // Going back two days gives tomorrow, which is inside the range.
        day.add(Calendar.DAY_OF_MONTH, -2);
        dayCell(activity.findViewById(R.id.calendarView), day).performClick();
        idle();
        // The expected date text uses the same yyyy-MM-dd form as the screen.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals(date, text(root, R.id.dateText));

        // Minus at one passenger leaves the count at 1, the minimum; the plus click then gives 2.
        activity.findViewById(R.id.minusImage).performClick();
        idle();
        assertEquals("1", text(root, R.id.passengerCountText));
        activity.findViewById(R.id.plusImage).performClick();
        idle();
        assertEquals("2", text(root, R.id.passengerCountText));
        // Without the rules accepted, the next step is refused with a toast and the page stays.
        activity.findViewById(R.id.nextLayout).performClick();
        idle();
        assertEquals("请先阅读并同意《购票规则》", ShadowToast.getTextOfLatestToast());
        ((AppCompatCheckBox) activity.findViewById(R.id.ruleCheckBox)).setChecked(true);
        activity.findViewById(R.id.nextLayout).performClick();
        idle();

        // The next step has replaced contentFrame, and the chosen date travels in its arguments
        // under "selectDate".
        SelectSiteFragment site = (SelectSiteFragment) fm.findFragmentById(R.id.contentFrame);
        assertEquals(date, site.requireArguments().getString("selectDate"));
        waitUntil(() -> site.timeAdapter.getItemCount() == 4);
        Screen.row(site.requireView().findViewById(R.id.timeRecyclerView), "10:00").performClick();
        // A tap on a stop while the list is being refilled, before its next layout, is dropped.
        RecyclerView stops = site.requireView().findViewById(R.id.siteRecyclerView);
        // This row view is taken before the list is refilled, so a click on it after
        // notifyDataSetChanged is the stale tap that must be dropped.
        View stop = Screen.row(stops, "市政府");
        stops.getAdapter().notifyDataSetChanged();
        stop.performClick();
        // Screen.row lays the list out again, so this row is freshly bound and its click counts.
        Screen.row(stops, "市政府").performClick();
        idle();
        // A total of 40.0 for two passengers means this stop costs 20.0 each.
        assertEquals("￥ 40.0", text(site.requireView(), R.id.totalPriceText));
        site.requireView().findViewById(R.id.submitLayout).performClick();
        // Submitting creates the order on the backend off the main thread, so the test waits for
        // TicketInfoFragment.
        waitUntil(() -> fm.findFragmentById(R.id.contentFrame) instanceof TicketInfoFragment);

        View info = fm.findFragmentById(R.id.contentFrame).requireView();
        assertEquals("2 张", text(info, R.id.ticketCountText));
        assertEquals(date + " 10:00", text(info, R.id.busTimeText));
        info.findViewById(R.id.payLayout).performClick();
        idle();
        DialogFragment pay = (DialogFragment) fm.findFragmentByTag("BuyTicketDialog");
        ((EditText) pay.requireView().findViewById(R.id.passwordInput)).setText("123456");
        // 123456 is the same pay password that Screen.ticket pays with.
        pay.requireView().findViewById(R.id.payConfirmButton).performClick();
        waitUntil(() -> fm.findFragmentById(R.id.contentFrame) instanceof TransportPaidSuccessFragment);

        Fragment paid = fm.findFragmentById(R.id.contentFrame);
        assertEquals("市政府", text(paid.requireView(), R.id.upSiteText));
        assertEquals("40.0", text(paid.requireView(), R.id.priceText));
        // The 5000.0 seed balance minus the 40.0 total leaves 4960.0.
        assertEquals(4960.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
        paid.requireView().findViewById(R.id.doneButton).performClick();
        // The done button finishes the purchase activity.
        assertTrue(activity.isFinishing());
    }
}
