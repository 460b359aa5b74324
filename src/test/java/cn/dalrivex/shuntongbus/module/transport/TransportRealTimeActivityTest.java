/*
 * Robolectric test of the live map for one line. It opens the detail screen for route 1, waits for
 * the line's name to load, clicks the real-time button, and builds the map screen from the
 * captured intent. It then compares the marker titles read from the map: the first three must be
 * the stops in order, and a bus marker whose title starts with its plate must appear.
 */
package cn.dalrivex.shuntongbus.module.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.widget.TextView;

import cn.dalrivex.shuntongbus.R;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From a line's detail, its stops on the map and its buses moving where the socket puts them. */
@RunWith(RobolectricTestRunner.class)
public class TransportRealTimeActivityTest {

    /**
     * Titles are collected in the order the map returns its markers, which the in-order stop check
     * relies on.
     */
    private static List<String> titles(MapView map) {
        return map.getMap().getMapScreenMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    @Test
    public void stopsAndLiveBusesOfTheLineAreShown() {
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportDetailActivity.class).putExtra("routeId", 1);
        TransportDetailActivity detail = Robolectric.buildActivity(TransportDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously; waiting for the line's name ensures it has loaded
        // before the real-time button is used.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.grRouteName)).getText().length() > 0);
        detail.findViewById(R.id.realTime).performClick();

        TransportRealTimeActivity activity = Robolectric.buildActivity(TransportRealTimeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        MapView map = activity.findViewById(R.id.mapView);
        assertEquals(List.of("火车站", "市政府", "机场"), titles(map).subList(0, 3));
        waitUntil(() -> titles(map).stream().anyMatch(t -> t.startsWith("粤A30001")));
        // Capping the count at two checks that socket updates move the bus marker instead of
        // adding a new one for each position.
        assertTrue(titles(map).stream().filter(t -> t.startsWith("粤A30001")).count() <= 2);
    }
}
