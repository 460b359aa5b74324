/*
 * Opens the route detail for a route id and checks what it shows and which activities its two
 * actions start. The first test waits for the three stops to be drawn, reads the texts filled from
 * the backend, then checks that buying passes the route id and that real time passes the loaded
 * route detail. The second uses a route the backend lacks, so no detail loads and the real-time
 * action starts nothing.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.module.transport.TransportRealTimeActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A route's detail, its purchase and its real-time map. */
@RunWith(RobolectricTestRunner.class)
public class TravelDetailFragmentTest {

    /**
     * Throws if the view with this id is not a TextView.
     */
    private static String text(TravelDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRouteAndOpensPurchaseAndRealTime() {
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("routeId", 1);
        TravelDetailActivity activity = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup().get();
        ViewGroup sites = activity.findViewById(ResourceIds.siteList);
        // The stop list is filled after the detail arrives, so three drawn stops mark that loading
        // has finished.
        waitUntil(() -> sites.getChildCount() == 3);

        assertEquals("古镇一日游", text(activity, ResourceIds.grRouteName));
        assertEquals("08:00 - 09:30", text(activity, ResourceIds.timeRange));
        assertEquals("预计90分钟", text(activity, ResourceIds.estimatedTime));
        assertEquals("人民广场", text(activity, ResourceIds.startSite));
        assertEquals("古镇景区", text(activity, ResourceIds.endSite));
        // The start stop's name is also laid out vertically, one character per line.
        assertEquals("人\n民\n广\n场", text(activity, ResourceIds.startSiteVertical));
        assertEquals("￥68元/人", text(activity, ResourceIds.discountPrice));
        assertEquals("全程65.0公里", text(activity, ResourceIds.routeDistance));

        activity.findViewById(ResourceIds.buyTicket).performClick();
        // Each started intent is taken off the shadow's queue, so the next call sees only what the
        // following click starts.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelBuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("routeId", 0));
        activity.findViewById(ResourceIds.realTime).performClick();
        Intent realTime = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransportRealTimeActivity.class.getName(), realTime.getComponent().getClassName());
        // The real-time screen gets the whole loaded route as a parcelable, here with map id 911
        // and its three stops.
        TransportLineDetail route = realTime.getParcelableExtra("routeInfo");
        assertEquals(911, route.getMapId());
        assertEquals(3, route.getSite().size());
    }

    /** A route whose detail failed to load (there is no route 99): the real-time panel opens nothing. */
    @Test
    public void realTimeNeedsTheDetail() throws InterruptedException {
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("routeId", 99);
        TravelDetailActivity activity = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup().get();
        // Sleeping on the test thread lets the failing response arrive; idle then runs its
        // callbacks on the main thread.
        Thread.sleep(300); // the 404 comes back
        idle();
        activity.findViewById(ResourceIds.realTime).performClick();
        // With no detail loaded, the tap starts nothing and the queue stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
