/*
 * Hosts TransportFragment in a bare AppCompatActivity and checks the three lines the backend
 * lists. A tap on a row starts the detail screen with the row's route id, and the row's buy button
 * starts the purchase screen with its id. In the row showing 旅游专线, header option 2 opens
 * TravelActivity and option 3 shows a 建设中 toast.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.transport.TransportBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportDetailActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The express-line page lists the lines; a row opens its detail, its button the purchase. */
@RunWith(RobolectricTestRunner.class)
public class TransportFragmentTest {

    @Test
    public void linesOpenDetailPurchaseAndTravel() {
        loggedIn("13800000001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TransportFragment.Companion.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(R.id.lineRecyclerView);
        // The lines come from the backend off the main thread; three items means all of them are
        // bound.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        Screen.row(list, "市区—机场快线").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("routeId", 0));

        // The second line's buy button must carry route id 2, not the id of the row tapped before.
        Screen.row(list, "大学城—高铁站专线").findViewById(R.id.buyButton).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportBuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("routeId", 0));

        // The options are picked by child index, so a change in their order changes which option
        // each click reaches.
        ViewGroup options = Screen.row(list, "旅游专线").findViewById(R.id.headerOptions);
        options.getChildAt(2).performClick();
        assertEquals(TravelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        options.getChildAt(3).performClick();
        // Opening TravelActivity is recorded at once, while the toast needs an idle looper before
        // it can be read.
        idle();
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
    }
}
