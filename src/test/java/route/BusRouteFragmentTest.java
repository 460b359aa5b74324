package route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.backend;
import static support.TestSupport.idle;
import static support.TestSupport.waitUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppSettings;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.service.RealTimeBusService;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bus page (page 0 of MainActivity), hosted in a plain activity against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteFragmentTest {
    /** Beside stop 3 市政府 (30.25, 120.15) of routes 1 and 2. */
    static final String HERE = "30.2501,120.1501";

    AppCompatActivity activity;
    BusRouteFragment fragment;
    RealTimeBusService service;

    @Before
    public void setUp() {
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
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RealTimeBusService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RealTimeBusService.class), service.onBind(new Intent()));
        activity = Robolectric.buildActivity(ThemedHost.class).setup().get();
        fragment = BusRouteFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitUntil(() -> map().getMyLocation() != null);
    }

    AMap map() {
        return ((MapView) fragment.requireView().findViewById(R.id.mapView)).getMap();
    }

    Marker marker(String title) {
        for (Marker m : map().getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    <T extends View> T view(int id) {
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void mapShowsOwnPositionAndNearbyStopsAroundTheCameraCentre() {
        show();
        LatLng target = map().getCameraPosition().target;
        assertEquals(30.2501, target.latitude, 1e-6);
        assertEquals(18f, map().getCameraPosition().zoom, 0f);
        waitUntil(() -> marker("市政府") != null);
        assertEquals(null, marker("大学城"));

        // the camera moves: the stops around its new centre replace the old ones
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.265, 120.165)));
        waitUntil(() -> marker("大学城") != null && marker("市政府") == null);

        view(R.id.myLocationButton).performClick();
        assertEquals(30.2501, map().getCameraPosition().target.latitude, 1e-6);
        waitUntil(() -> marker("市政府") != null);
    }

    /** Taps the stop's marker: the stop sheet. */
    BusLineSheet openStopSheet(String stop) {
        waitUntil(() -> marker(stop) != null);
        marker(stop).getView().performClick();
        idle();
        BusLineSheet sheet = (BusLineSheet) fragment.getParentFragmentManager().findFragmentByTag("PoiSiteBottomSheetDialog");
        assertNotNull(sheet);
        return sheet;
    }

    RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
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
        File file = new File(activity.getFilesDir(), "collect_site");
        assertTrue(Files.readString(file.toPath()).contains("市政府"));
        collect.performClick();
        assertEquals("收藏", collect.getText().toString());
        assertFalse(Files.readString(file.toPath()).contains("市政府"));

        // a route through the stop: the sheet closes and the map shows that route
        routes.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> ((TextView) view(R.id.routeNameText)).getText().toString().startsWith("1路"));
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
    }

    public static class ThemedHost extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }
}
