/*
 * Follows a paid ticket from the order list into the rebooking screen and onto a later time. The
 * order list's rebook button must start TransportAlertTicketActivity with the order id, and that
 * same intent then launches a real activity controller. The test recreates the rebooking screen
 * while its view model reports submitting and checks that one loading dialog remains and then
 * closes. It then checks that confirming without a time is refused and that choosing 18:00
 * finishes the screen with a success toast.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.transport.TransportAlertTicketActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Rebooking a paid ticket from the order list onto another time of its day. */
@RunWith(RobolectricTestRunner.class)
public class TransportAlterTimeFragmentTest {

    @Test
    public void ticketIsRebookedOntoAnotherTime() {
        loggedIn("13800000001");
        // The order id is kept to compare it with the extra of the started intent.
        int orderId = Screen.paidTicket("10:00");
        Activity orders = Robolectric.buildActivity(TransportOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The list is filled from the backend off the main thread; one item is the single paid
        // ticket of this user.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Screen.row(list, "乘车时间：" + Screen.today() + " 10:00").findViewById(R.id.rebookButton).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow and launched by hand below.
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(TransportAlertTicketActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(orderId, intent.getIntExtra("orderId", 0));

        ActivityController<TransportAlertTicketActivity> controller = Robolectric.buildActivity(TransportAlertTicketActivity.class, intent).setup();
        // Waits for the time list to load from the backend before the test touches the page's view
        // model.
        waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.timeRecyclerView)).getAdapter().getItemCount() == 4);

        // A rebooking still running when the screen turns keeps one loading dialog, which closes when it ends.
        page(controller.get()).viewModel.getSubmitting().setValue(true);
        // Lets the page react to submitting by showing its loading dialog before the activity is
        // recreated.
        idle();
        // recreate() destroys and rebuilds the activity; the count of one below checks that the
        // restored dialog and the re-observed submitting value do not add a second "Loading"
        // fragment.
        TransportAlertTicketActivity activity = controller.recreate().get();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> "Loading".equals(f.getTag())).count());
        // Uses the page of the recreated activity; clearing submitting there must dismiss the
        // restored dialog.
        page(activity).viewModel.getSubmitting().setValue(false);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));

        // The list is looked up again because the earlier reference belongs to the destroyed
        // activity.
        RecyclerView times = activity.findViewById(R.id.timeRecyclerView);
        waitUntil(() -> times.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.confirmButton).performClick();
        idle();
        // Confirming with no time chosen is refused on the screen, and the screen stays open.
        assertEquals("请选择改签时间", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Screen.row(times, "18:00").performClick();
        activity.findViewById(R.id.confirmButton).performClick();
        // The rebooking request runs off the main thread, so the test polls until the screen
        // finishes.
        waitUntil(activity::isFinishing);
        assertEquals("改签成功，新的乘车时间 " + Screen.today() + " 18:00", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The rebooking page is the fragment held in contentFrame; the cast fails if another fragment
     * sits there.
     */
    private static TransportAlterTimeFragment page(TransportAlertTicketActivity activity) {
        return (TransportAlterTimeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }
}
