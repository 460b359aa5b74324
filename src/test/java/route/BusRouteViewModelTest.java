/*
 * Builds BusRouteViewModel over a RouteService made with java.lang.reflect.Proxy. Each interface
 * method returns a canned RxJava Observable, so the rules run without a network. Tests call
 * loadSchedules or loadRouteInfo, then waitUntil the model's LiveData holds a value, because
 * results arrive asynchronously.
 */
package route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static support.TestSupport.waitUntil;

import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.Schedule;
import cn.dalrivex.shuntongbus.net.RouteService;

import com.amap.api.maps.model.LatLng;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route view model's rules: the 60-s schedule reload (the next departure is the first later
 * than now, or 无 when none is left today) and the direction toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class BusRouteViewModelTest {

    /**
     * Every service call returns the same route-1 up schedule with the given departure times.
     */
    static BusRouteViewModel withSchedule(List<String> times) {
        Schedule schedule = new Schedule(1, "上行", "22:00", "大学城", "2元", 1, "1路", times, "火车站", "06:00");
        RouteService service = (RouteService) Proxy.newProxyInstance(RouteService.class.getClassLoader(),
                new Class<?>[]{RouteService.class}, (proxy, method, args) -> Observable.just(schedule));
        return new BusRouteViewModel(service);
    }

    @Test
    public void nextDepartureIsTheFirstLaterThanNowElseNone() {
        // "00:00" is never later than now, so no departure remains today and the model reports 无.
        BusRouteViewModel none = withSchedule(Arrays.asList("00:00"));
        none.loadSchedules(1, 1);
        waitUntil(() -> none.getNextTime().getValue() != null);
        assertEquals("无", none.getNextTime().getValue());

        Calendar now = Calendar.getInstance();
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 2);
        Calendar more = (Calendar) now.clone();
        more.add(Calendar.MINUTE, 3);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // Departures at now+2 and now+3 minutes; the first one later than now is now+2.
        BusRouteViewModel next = withSchedule(Arrays.asList("00:00", hm.format(later.getTime()), hm.format(more.getTime())));
        next.loadSchedules(1, 1);
        waitUntil(() -> next.getNextTime().getValue() != null);
        // Near midnight, e.g. at 23:59, now+2 formats as "00:01", which is earlier than now, so
        // the test then expects 无.
        boolean today = later.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        assertEquals(today ? hm.format(later.getTime()) : "无", next.getNextTime().getValue());
    }

    /** A route without stops turns to its other direction as it comes: there is no stop to match. */
    @Test
    public void aRouteWithoutStopsTurns() {
        // getRouteInfo answers with an empty stop list, in whatever direction args[1] requests;
        // every other call never emits.
        RouteService service = (RouteService) Proxy.newProxyInstance(RouteService.class.getClassLoader(),
                new Class<?>[]{RouteService.class}, (proxy, method, args) -> method.getName().equals("getRouteInfo")
                        ? Observable.just(new RouteInfo("9路", 9, (Integer) args[1], "", "06:00", "22:00", "甲", "乙", 2.0, "2元", "08:00", null, null, List.of()))
                        : Observable.never());
        BusRouteViewModel model = new BusRouteViewModel(service);
        model.loadRouteInfo(9, 1, new LatLng(30.25, 120.15));
        waitUntil(() -> model.getRouteInfo().getValue() != null);
        RouteInfo first = model.getRouteInfo().getValue();
        model.toggleBusinessType();
        // Each answer is a new RouteInfo, so a reference comparison detects the reload; an error
        // also ends the wait so that it can be reported.
        waitUntil(() -> model.getRouteInfo().getValue() != first || model.getError().getValue() != null);
        assertNull(model.getError().getValue());
        // Toggling from direction 1 requests and receives direction 2.
        assertEquals(2, model.getRouteInfo().getValue().getBusinessType());
    }
}
