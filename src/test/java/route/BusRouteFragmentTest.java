/*
 * Tests BusRouteFragment hosted in ThemedHost, against the backend and a fixed position beside
 * stop 市政府. Each test calls show(), which binds RealTimeBusService, adds the fragment with
 * commitNow and waits for the map's own fix. Helpers then find markers by title, open stop sheets,
 * pick routes and look for notifications. Asynchronous loads are awaited with waitUntil. Fragment
 * transactions are flushed with idle() or executePendingTransactions before dialogs are looked up
 * by tag. Activities the page starts are taken from the shadow and built by hand, and their
 * results are handed back with receiveResult or a direct call to moveToSite.
 */
package route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.backend;
import static support.TestSupport.bindBusService;
import static support.TestSupport.idle;
import static support.TestSupport.laidOut;
import static support.TestSupport.loggedIn;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.SocketManager;
import app.core.AppSettings;
import app.core.JsonUtil;
import backend.BackendServer;
import cn.dalrivex.shuntongbus.model.CollectionBusSite;
import cn.dalrivex.shuntongbus.model.SocketBusStatus;
import cn.dalrivex.shuntongbus.module.user.collect.CollectionActivity;
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity;
import cn.dalrivex.shuntongbus.module.report.ReportListActivity;
import cn.dalrivex.shuntongbus.module.route.ScheduleActivity;
import cn.dalrivex.shuntongbus.module.route.navi.NaviActivity;
import cn.dalrivex.shuntongbus.module.route.search.RouteSearchActivity;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.service.RealTimeBusService;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bus page (page 0 of MainActivity), hosted in a plain activity against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteFragmentTest {
    /** Beside stop 3 市政府 (30.25, 120.15) of routes 1 and 2. */
    static final String HERE = "30.2501,120.1501";

    /**
     * These four fields are null until show() sets them, so every test that touches them calls
     * show() first.
     */
    ActivityController<ThemedHost> host;
    AppCompatActivity activity;
    BusRouteFragment fragment;
    RealTimeBusService service;

    @Before
    public void setUp() {
        // Set before any service or map is created so that both read this position, and cleared in
        // tearDown.
        System.setProperty("amap.location", HERE);
        backend();
        AppSettings.INSTANCE.setShowPrivacy(false);
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
    }

    /** Starts the service as MainActivity does and shows the fragment; waits for the first fix. */
    void show() {
        service = bindBusService();
        host = Robolectric.buildActivity(ThemedHost.class).setup();
        activity = host.get();
        fragment = BusRouteFragment.Companion.newInstance();
        // commitNow attaches the fragment and creates its view at once, so requireView works on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitUntil(() -> map().getMyLocation() != null);
    }

    AMap map() {
        return ((MapView) fragment.requireView().findViewById(R.id.mapView)).getMap();
    }

    /**
     * Returns the first on-screen marker with this title, or null, so null means the stop is not
     * shown at the moment.
     */
    Marker marker(String title) {
        for (Marker m : map().getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    <T extends View> T view(int id) {
        // The return type follows the caller's target type, so no cast is written at call sites.
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void mapShowsOwnPositionAndNearbyStopsAroundTheCameraCentre() {
        show();
        assertEquals(View.VISIBLE, view(R.id.centerMarkerImage).getVisibility());
        // The camera starts centred on the own fix, at zoom 18.
        LatLng target = map().getCameraPosition().target;
        assertEquals(30.2501, target.latitude, 1e-6);
        assertEquals(18f, map().getCameraPosition().zoom, 0f);
        waitUntil(() -> marker("市政府") != null);
        // Only stops around the camera centre are shown, so the distant stop has no marker.
        assertEquals(null, marker("大学城"));

        // the camera moves: the stops around its new centre replace the old ones
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.265, 120.165)));
        waitUntil(() -> marker("大学城") != null && marker("市政府") == null);

        // The location button recentres the camera on the own fix, bringing the nearby stop back.
        view(R.id.myLocationButton).performClick();
        assertEquals(30.2501, map().getCameraPosition().target.latitude, 1e-6);
        waitUntil(() -> marker("市政府") != null);
    }

    /** Taps the stop's marker: the stop sheet. */
    BusLineSheet openStopSheet(String stop) {
        waitUntil(() -> marker(stop) != null);
        marker(stop).getView().performClick();
        // The marker click commits the sheet asynchronously; idle() runs it so the lookup by tag
        // can find it.
        idle();
        BusLineSheet sheet = (BusLineSheet) fragment.getParentFragmentManager().findFragmentByTag("PoiSiteBottomSheetDialog");
        assertNotNull(sheet);
        return sheet;
    }

    RecyclerView list(View root, int id) {
        // Rows can only be fetched by adapter position once the list has been laid out, so every
        // list goes through laidOut first.
        return laidOut(root.findViewById(id));
    }

    @Test
    public void stopSheetShowsDistanceAddressRoutesAndTogglesTheFavourite() throws Exception {
        show();
        BusLineSheet sheet = openStopSheet("市政府");
        View root = sheet.requireView();
        assertEquals("市政府", ((TextView) root.findViewById(R.id.siteNameText)).getText().toString());
        waitUntil(() -> ((TextView) root.findViewById(R.id.addressText)).getText().toString().startsWith("距离您"));
        RecyclerView routes = list(root, R.id.routeList);
        waitUntil(() -> routes.getAdapter().getItemCount() == 4);   // routes 1 and 2, both ways

        TextView collect = root.findViewById(R.id.collectButton);
        collect.performClick();
        assertEquals("已收藏", collect.getText().toString());
        // Favourites are kept in the file collect_site in the app's files directory; each click
        // adds or removes the stop there.
        File file = new File(activity.getFilesDir(), "collect_site");
        assertTrue(Files.readString(file.toPath()).contains("市政府"));
        collect.performClick();
        assertEquals("收藏", collect.getText().toString());
        assertFalse(Files.readString(file.toPath()).contains("市政府"));

        // a route through the stop: the sheet closes and the map shows that route
        routes.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> ((TextView) view(R.id.routeNameText)).getText().toString().startsWith("1路"));
        // The sheet may still be mid-removal when the route shows, so either state counts as
        // closed.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
    }

    /** Picks the first route through the stop in its sheet. */
    void showRoute(String stop) {
        BusLineSheet sheet = openStopSheet(stop);
        RecyclerView routes = list(sheet.requireView(), R.id.routeList);
        waitUntil(() -> routes.getAdapter().getItemCount() > 0);
        routes.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> ((TextView) view(R.id.routeNameText)).getText().length() > 0);
    }

    /**
     * Returns the text of the first on-screen marker that has a next-time label, or null when no
     * marker has one.
     */
    String nextBusLabel() {
        for (Marker m : map().getMapScreenMarkers()) {
            TextView text = m.getView().findViewById(R.id.nextTimeText);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    @Test
    public void routeShowsLineStopsDeparturesAndTogglesDirection() {
        show();
        showRoute("市政府");
        assertEquals("1路 (上行)", ((TextView) view(R.id.routeNameText)).getText().toString());
        assertEquals("火车站 - 大学城", ((TextView) view(R.id.routeStationText)).getText().toString());
        assertEquals("票价：2元", ((TextView) view(R.id.ticketPriceText)).getText().toString());
        assertTrue(view(R.id.timeRecyclerView) instanceof RecyclerView);
        assertTrue(((RecyclerView) view(R.id.timeRecyclerView)).getAdapter().getItemCount() > 40);
        RecyclerView stops = list(fragment.requireView(), R.id.siteRecyclerView);
        // Route 1 has six stops; the timetable list must already hold more than 40 departures.
        assertEquals(6, stops.getAdapter().getItemCount());
        // the stop nearest the user is marked
        assertNotNull(((TextView) stops.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.siteNameText))
                .getCompoundDrawablesRelative()[2]);
        TextView next = stops.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nextDepartureLabel);
        // The first stop's row shows the next departure as a two-digit HH:mm.
        assertTrue(next.getText().toString().matches("下一班发车：\\d\\d:\\d\\d"));
        // 市政府 is the third stop: the marker at the start counts the two stops before it
        assertTrue(nextBusLabel(), nextBusLabel().matches("\\d\\d:\\d\\d 发车，2站"));
        assertNotNull(marker("火车站"));
        assertNotNull(marker("大学城"));

        // The direction switch shows a dialog tagged "change" that is removed once the other
        // direction has loaded, so both are awaited together.
        view(R.id.changeButton).performClick();
        fragment.getParentFragmentManager().executePendingTransactions();
        assertNotNull(fragment.getParentFragmentManager().findFragmentByTag("change"));
        waitUntil(() -> ((TextView) view(R.id.routeNameText)).getText().toString().equals("1路 (下行)")
                && fragment.getParentFragmentManager().findFragmentByTag("change") == null);
        assertEquals("大学城 - 火车站", ((TextView) view(R.id.routeStationText)).getText().toString());
        assertTrue(nextBusLabel(), nextBusLabel().endsWith("发车，3站"));   // 市政府 is fourth this way

        // Closing the route brings back the centre marker and stop browsing: the route's end stop
        // 火车站 loses its marker.
        view(R.id.closeButton).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.centerMarkerImage).getVisibility());
        waitUntil(() -> marker("市政府") != null && marker("火车站") == null);
    }

    /** A bus's marker on the map; a null plate takes any bus. */
    Marker bus(String plate) {
        // Bus markers are told apart from stop markers by their attached SocketBusStatus object.
        for (Marker m : map().getMapScreenMarkers())
            if (m.getObject() instanceof SocketBusStatus
                    && (plate == null || plate.equals(((SocketBusStatus) m.getObject()).getCarPlate()))) return m;
        return null;
    }

    boolean notified(String title, String text) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification matches on the exact title and on text that contains the given words.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(text)) return true;
        return false;
    }

    /** Taps the stop's row in the route sheet and picks the action of the site dialog. */
    void chooseOnStop(int row, int actionId) {
        list(fragment.requireView(), R.id.siteRecyclerView).findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row click commits the site dialog; running pending transactions makes it findable by
        // tag before press.
        fragment.getParentFragmentManager().executePendingTransactions();
        press(activity, "siteClickDialog", actionId);
    }

    @Test
    public void busesMoveOnTheMapAndRemindersRaiseNotifications() {
        show();
        showRoute("市政府");
        waitUntil(() -> bus(null) != null);
        Marker bus = bus(null);
        LatLng first = bus.getPosition();
        waitUntil(() -> !bus.getPosition().equals(first));
        // The snippet is either a bracketed part followed by text, or one of the two arrived/left
        // states.
        assertTrue(bus.getSnippet(), bus.getSnippet().matches("\\[.*\\] .+|已到站|已离站"));
        // the bus leaves the map at the last stop and shows again on its next trip
        String plate = ((SocketBusStatus) bus.getObject()).getCarPlate();
        waitUntil(() -> bus(plate) == null);
        waitUntil(() -> bus(plate) != null);

        // Row 2 is 市政府, the third stop; the second action turns on the boarding reminder.
        chooseOnStop(2, R.id.secondActionText);
        assertEquals("上车提醒已开启", ShadowToast.getTextOfLatestToast());
        // the reminder fires when a bus leaves the stop before, and then turns itself off
        waitUntil(() -> notified("车辆到站提醒", "公交 1路 即将到达 市政府"));
        // Once fired, the service clears its current site, so the reminder will not fire again.
        waitUntil(() -> service.getCurrentSite() == null);

        // The third action turns on the alighting reminder for the same stop.
        chooseOnStop(2, R.id.thirdActionText);
        assertEquals("下车提醒已开启", ShadowToast.getTextOfLatestToast());
        // the own position is within 500 m of 市政府
        waitUntil(() -> notified("下车提醒", "您距离 市政府 不足500米"));
        // As with boarding, the destination is cleared after the notification.
        waitUntil(() -> service.getDestinationSite() == null);
    }

    @Test
    public void badgesShowUnreadNoticesAndFeedback() {
        BackendServer server = loggedIn("13800000001");
        // The reply exists before the page loads, so the feedback badge counts 1 on the first
        // fetch.
        server.replyReport(1, "站牌已更换");
        show();
        TextView notices = view(R.id.notifyUnreadText);
        TextView feedback = view(R.id.reportUnreadText);
        waitUntil(() -> feedback.getVisibility() == View.VISIBLE);
        assertEquals("1", feedback.getText().toString());
        assertEquals(1, AppSettings.INSTANCE.getReportUnReadCount());
        // No notice has arrived yet, so the notices badge stays hidden.
        assertEquals(View.INVISIBLE, notices.getVisibility());

        // a notice pushed on the notify socket counts on the notices badge
        waitUntil(() -> SocketManager.INSTANCE.getSocket() != null);
        SocketManager.INSTANCE.sendAuth();
        waitUntil(() -> server.notifySocketsOf("13800000001") > 0);
        Map<String, Object> notice = server.publishNotice("停运通知", "<p>今晚停运</p>");
        waitUntil(() -> notices.getVisibility() == View.VISIBLE);
        assertEquals("1", notices.getText().toString());

        // the notices list and the answered feedback, once seen, clear both badges
        view(R.id.notifyLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(NotifyActivity.class, started).setup();
        waitUntil(() -> AppSettings.INSTANCE.getNotifyUnReadCount() == 0);
        // Opening the notices list records the pushed notice's id as the last one read.
        assertEquals(((Number) notice.get("NotifyId")).intValue(), AppSettings.INSTANCE.getLastReadNotifyId());
        view(R.id.reportLayout).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class, started).setup().get();
        waitUntil(() -> list(reports.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount() == 1);
        list(reports.getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> AppSettings.INSTANCE.getReportUnReadCount() == 0);
        // Pausing and resuming the host makes the page read the counts again, which are now zero,
        // so both badges hide.
        host.pause().resume();
        assertEquals(View.INVISIBLE, notices.getVisibility());
        assertEquals(View.INVISIBLE, feedback.getVisibility());

        view(R.id.naviLayout).performClick();
        // The navigation entry starts NaviActivity.
        assertEquals(NaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchedRouteLoadsOnTheMap() {
        show();
        view(R.id.searchLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteSearchActivity.class.getName(), started.getComponent().getClassName());
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class, started).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("2路");
        RecyclerView results = search.findViewById(R.id.rv_result);
        // Waits until the placeholder adapter is replaced by search results: two rows for 2路, one
        // per direction.
        waitUntil(() -> results.getAdapter() instanceof route2.RouteSearchAdapter && results.getAdapter().getItemCount() == 2);
        list(search.getWindow().getDecorView(), R.id.rv_result).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(search.isFinishing());

        // The search screen was built apart from the host, so its result is handed back by hand;
        // row 1 was the down direction.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil(() -> ((TextView) view(R.id.routeNameText)).getText().toString().equals("2路 (下行)"));
    }

    @Test
    public void timetableListsTodaysDeparturesWithPastOnesGreyed() {
        show();
        showRoute("市政府");
        view(R.id.scheduleButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, started).setup().get();
        RecyclerView rows = schedule.findViewById(R.id.recyclerView);
        // 06:00 to 22:00 is 16 hours, 4 departures an hour plus the last one: 16 × 4 + 1 = 65.
        waitUntil(() -> rows.getAdapter().getItemCount() == 65);   // 06:00 to 22:00 every 15 minutes
        list(schedule.getWindow().getDecorView(), R.id.recyclerView);
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        // Checks every third row from 0 to 57; zero-padded HH:mm strings compare like times, e.g.
        // "08:15" < "09:00".
        for (int i = 0; i < 20; i++) {
            TextView time = rows.findViewHolderForAdapterPosition(i * 3).itemView.findViewById(R.id.scheduleTime);
            int grey = ContextCompat.getColor(schedule, R.color.grey_500);
            if (time.getText().toString().equals(now)) continue;   // the current minute may go either way
            // A row is grey exactly when its time is earlier than now.
            assertEquals(time.getText() + " at " + now, time.getText().toString().compareTo(now) < 0, time.getCurrentTextColor() == grey);
        }
    }

    @Test
    public void favouriteStopPickedInCollectionCentresTheMap() {
        show();
        BusLineSheet sheet = openStopSheet("市政府");
        waitUntil(() -> ((TextView) sheet.requireView().findViewById(R.id.addressText)).getText().length() > 0);
        sheet.requireView().findViewById(R.id.collectButton).performClick();
        sheet.dismiss();
        // Moving the camera away first shows that the later pick really recentres the map.
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.265, 120.165)));

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The collection screen's list is the first child of its content frame.
        RecyclerView saved = laidOut((RecyclerView) ((android.view.ViewGroup) collection.findViewById(R.id.contentFrame)).getChildAt(0));
        assertEquals(1, saved.getAdapter().getItemCount());
        View row = saved.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("市政府", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        row.performClick();
        // Picking a row finishes the screen with the site as JSON in the "site_info" extra.
        assertTrue(collection.isFinishing());

        // MainActivity hands the pick to the bus page
        String json = shadowOf(collection).getResultIntent().getStringExtra("site_info");
        fragment.moveToSite(JsonUtil.INSTANCE.fromJson(json, CollectionBusSite.class));
        // The camera ends on the stop's own coordinates, 30.25, 120.15.
        assertEquals(30.25, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(120.15, map().getCameraPosition().target.longitude, 1e-6);
    }

    public static class ThemedHost extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so the AppCompat views get AppTheme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }
}
