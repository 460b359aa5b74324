/*
 * Creates RealTimeBusService under Robolectric with the position fixed by the "amap.location"
 * system property, and registers a listener on it. The test then sets destination stops one at a
 * time. It runs idle() after each so the service's queued work has finished before notifications
 * are counted. tearDown clears the property so no later test inherits the fixed position.
 */
package cn.dalrivex.shuntongbus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.dalrivex.shuntongbus.model.SiteInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alighting reminder fires only within 500 m of the chosen stop, and then waits for a new choice. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusServiceTest {

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
    }

    /**
     * Only the name and coordinates vary; every other SiteInfo field is fixed, so stops differ
     * only in where they are.
     */
    static SiteInfo stop(String name, double lat, double lng) {
        return new SiteInfo(1, null, name, 1, 1, 0, lat, lng, null, null);
    }

    @Test
    public void alightingReminderOnlyWithin500Metres() {
        // Must be set before the service is created; 30.2501, 120.1501 lies next to the second
        // stop below.
        System.setProperty("amap.location", "30.2501,120.1501");
        RealTimeBusService service = Robolectric.buildService(RealTimeBusService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        RealTimeBusService.BusStateListener listener = new RealTimeBusService.BusStateListener() {
            public void onBusArrived() {
            }

            public void onApproachingDestination() {
                // Clearing the destination here is what the final assertNull checks once the
                // reminder has fired.
                service.setDestinationSite(null);   // as the bus page does
            }

            public void onBusStatusUpdated(cn.dalrivex.shuntongbus.model.SocketBusStatus status) {
            }
        };
        service.addBusStateListener(listener);

        service.setDestinationSite(stop("中心医院", 30.255, 120.155));   // about 700 m away
        idle();
        // At about 700 m the stop is beyond 500 m, so no notification is raised.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.setDestinationSite(stop("市政府", 30.25, 120.15));
        idle();
        // Next to the stop, exactly one notification is raised, with the alighting-reminder title.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("下车提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(service.getDestinationSite());
    }
}
