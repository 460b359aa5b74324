/*
 * Opens the detail of route 1 and checks what the screen shows from the backend: the time range,
 * the per-person price and three stops, the second of which is 市政府. The buy button must start the
 * purchase screen with routeId 1. The real-time button must start the real-time screen and carry
 * the whole TransportLineDetail as a parcelable, which is checked through its map id.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.module.transport.TransportBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportDetailActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportRealTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line's detail shows its times, stops, price; buy and real-time open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TransportDetailFragmentTest {

    @Test
    public void detailShowsTheLineAndOpensPurchaseAndRealTime() {
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportDetailActivity.class).putExtra("routeId", 1);
        TransportDetailActivity activity = Robolectric.buildActivity(TransportDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.grRouteName);
        // The name is read first because it marks the detail as loaded from the backend; the other
        // fields are read after it shows.
        waitUntil(() -> name.getText().toString().equals("市区—机场快线"));
        assertEquals("07:00 - 18:00", ((TextView) activity.findViewById(R.id.timeRange)).getText().toString());
        assertEquals("￥25元/人", ((TextView) activity.findViewById(R.id.discountPrice)).getText().toString());
        LinearLayout sites = activity.findViewById(R.id.siteList);
        // siteList is a plain LinearLayout with one child per stop, so child 1 is the second stop.
        assertEquals(3, sites.getChildCount());
        assertEquals("市政府", ((TextView) sites.getChildAt(1).findViewById(R.id.siteName)).getText().toString());

        activity.findViewById(R.id.buyTicket).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call returns the
        // real-time intent and not this one again.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportBuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("routeId", 0));
        activity.findViewById(R.id.realTime).performClick();
        Intent realTime = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportRealTimeActivity.class.getName(), realTime.getComponent().getClassName());
        // The real-time screen receives the whole line detail under "routeInfo", not only an id.
        assertEquals(901, ((TransportLineDetail) realTime.getParcelableExtra("routeInfo")).getMapId());
    }
}
