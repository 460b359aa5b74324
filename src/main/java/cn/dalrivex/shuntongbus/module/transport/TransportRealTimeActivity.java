/*
 * Shows one transport line on an AMap map with its buses in real time. The TransportLineDetail
 * from the "routeInfo" extra titles the screen. Together with a TransportService built on
 * ApiConfig's epBaseUrl, it creates TransportRealTimeViewModel. The sites LiveData draws stop
 * markers joined by a polyline, and the socket statuses LiveData redraws one bus marker per
 * status. The MapView receives each lifecycle callback.
 */
package cn.dalrivex.shuntongbus.module.transport;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;
import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.SocketBusStatus;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.net.TransportService;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import transport.ui.TransportRealTimeViewModel;

/**
 * The stops of a line ("routeInfo") on the map, and its buses where the bus-status socket puts them.
 */
public final class TransportRealTimeActivity extends AppCompatActivity {
    public MapView mapView;
    /**
     * Only bus markers are kept here, so the next status list can remove them; stop markers and
     * the line stay on the map.
     */
    public final List<Marker> busMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_real_time);
        // The extra must be present, since the title read below dereferences it.
        TransportLineDetail routeInfo = getIntent().getParcelableExtra("routeInfo");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(routeInfo.getRouteName());
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        TransportService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
        TransportRealTimeViewModel viewModel = new ViewModelProvider(this,
                new TransportRealTimeViewModel.Factory(service, routeInfo)).get(TransportRealTimeViewModel.class);
        viewModel.getSites().observe(this, sites -> {
            List<LatLng> points = new ArrayList<>();
            for (TransportLineDetail.Site site : sites) {
                // A stop without coordinates is left out of both the markers and the line.
                // Coordinates arrive as strings and must parse as decimal numbers.
                if (site.getLat() == null || site.getLng() == null) continue;
                LatLng point = new LatLng(Double.parseDouble(site.getLat()), Double.parseDouble(site.getLng()));
                points.add(point);
                map.addMarker(new MarkerOptions().position(point).title(site.getSiteName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_station)));
            }
            // Points are joined in list order, so the line follows the sites' order. Each emission
            // adds markers and a line without removing earlier ones.
            map.addPolyline(new PolylineOptions().addAll(points).width(12f));
            if (!points.isEmpty()) {
                // The camera centres on the first stop with coordinates, then zooms to level 13.
                map.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                map.moveCamera(CameraUpdateFactory.zoomTo(13f));
            }
        });
        viewModel.getSocketStatuses().observe(this, buses -> {
            // Each status list replaces every previous bus marker, so a bus missing from the new
            // list disappears.
            for (Marker marker : busMarkers) marker.remove();
            busMarkers.clear();
            for (SocketBusStatus bus : buses) {
                // direction rotates the bus icon; lat and lng are used as they come in the status.
                busMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(bus.getLat(), bus.getLng()))
                        .title(bus.getCarPlate()).rotateAngle(bus.getDirection())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bus))));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own callbacks run, the reverse of
        // resume, where it follows super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
