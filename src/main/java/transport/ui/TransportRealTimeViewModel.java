/*
 * Holds a route's stop list and the live vehicle positions that arrive over a WebSocket. The
 * constructor publishes the route's sites and opens the socket at once, so creating the view model
 * through Factory starts the stream. Each message has its vehicle coordinates converted from GPS
 * to AMap before the subscriber sees it. A message without vehicle status makes the subscriber
 * send a subscription request; a message with status replaces that plate's entry in
 * socketStatuses, keeping it only when the vehicle is active and passes the stop filters. The
 * subscription is held in disposables and disposed in onCleared.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import api.ApiConfig;
import api.SocketClient;

import cn.dalrivex.shuntongbus.base.App;
import cn.dalrivex.shuntongbus.model.RequestBusStatus;
import cn.dalrivex.shuntongbus.model.SocketBusStatus;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.net.TransportService;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * ViewModel：管理线路站点与实时车辆数据
 */
public final class TransportRealTimeViewModel extends ViewModel {
    public final TransportService service;
    public final @NotNull TransportLineDetail routeInfo;

    public final MutableLiveData<List<TransportLineDetail.Site>> sites = new MutableLiveData<>();
    public final MutableLiveData<TransportLineDetail.Site> selectedSite = new MutableLiveData<>();
    /**
     * Keeps at most one entry per car plate, because any entry with the same plate is removed
     * before a status is added.
     */
    public final MutableLiveData<ArrayList<SocketBusStatus>> socketStatuses = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<SocketBusStatus> busStatus = new MutableLiveData<>();
    
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opening the socket here means the stream is live from the moment the provider creates this
     * instance, before any view observes it.
     */
    public TransportRealTimeViewModel(TransportService service, @NotNull TransportLineDetail routeInfo) {
        this.service = service;
        this.routeInfo = routeInfo;
        
        // 1. 初始化数据
        sites.setValue(routeInfo.getSite());
        
        // 2. 建立 WebSocket 连接
        connectWebSocket();
    }

    public MutableLiveData<SocketBusStatus> getBusStatus() {
        return busStatus;
    }

    public MutableLiveData<TransportLineDetail.Site> getSelectedSite() {
        return selectedSite;
    }

    public MutableLiveData<List<TransportLineDetail.Site>> getSites() {
        return sites;
    }

    public MutableLiveData<ArrayList<SocketBusStatus>> getSocketStatuses() {
        return socketStatuses;
    }

    // --- WebSocket Logic ---

    public void connectWebSocket() {
        Disposable d = RxUtils.applySchedulers(new SocketClient()
                .observeSocket(ApiConfig.INSTANCE.getWsUrl()))
                .map(socketInfo -> {
                    // Runs before subscribe and overwrites lat and lng on the same status object,
                    // so the subscriber and everything it publishes hold AMap coordinates.
                    SocketBusStatus bus = socketInfo.getSocketBusStatus();
                    if (bus != null) {
                        LatLng location = convertToAmap(bus.getLat(), bus.getLng());
                        bus.setLat(location.latitude);
                        bus.setLng(location.longitude);
                    }
                    return socketInfo;
                })
                .subscribe(socketInfo -> {
                    // A message without vehicle status is answered on the same socket with a
                    // request built from the route's mapId and type, serialized to JSON.
                    if (socketInfo.getSocketBusStatus() == null) {
                        // 无车辆状态：发送订阅请求
                        RequestBusStatus request = new RequestBusStatus(
                                routeInfo.getMapId(),
                                routeInfo.getType(),
                                2,
                                null
                        );
                        String json = new Gson().toJson(request);
                        socketInfo.getWebSocket().send(json);
                    } else {
                        // 更新地图上的车辆位置
                        SocketBusStatus bus = socketInfo.getSocketBusStatus();
                        
                        // The current list is edited in place and set again, which still notifies
                        // observers even though the reference is unchanged.
                        ArrayList<SocketBusStatus> currentList = socketStatuses.getValue();
                        if (currentList == null) currentList = new ArrayList<>();

                        // 1. 移除旧的同车牌记录
                        SocketBusStatus finalBus = bus;
                        // Plates are compared with Objects.equals, so two statuses with null
                        // plates count as the same vehicle.
                        SocketBusStatus existing = currentList.stream()
                                .filter(it -> Objects.equals(it.getCarPlate(), finalBus.getCarPlate()))
                                .findFirst().orElse(null);
                        if (existing != null) {
                            currentList.remove(existing);
                        }

                        // 2. 按站点状态过滤
                        if (!bus.getActive()) {
                            // 车辆不活跃，不显示
                            socketStatuses.setValue(currentList);
                            // The old entry was already removed above, so an inactive vehicle
                            // disappears from the published list instead of keeping its last
                            // position.
                            return;
                        }

                        // Examples: siteType 1 with siteState 2 passes; siteType 1 with any other
                        // state is dropped; siteType 2 is always dropped; any other siteType
                        // passes when the vehicle is active. A dropped status still removes that
                        // plate's earlier entry.
                        if (bus.getSiteType() == 1 && bus.getSiteState() != 2) {
                            socketStatuses.setValue(currentList);
                            return;
                        }
                        if (bus.getSiteType() == 2) {
                            socketStatuses.setValue(currentList);
                            return;
                        }

                        // 3. 添加新状态
                        currentList.add(bus);
                        socketStatuses.setValue(currentList);
                        
                        // 4. 当前没有选中站点时清空车辆详情
                        if (selectedSite.getValue() == null) {
                            // Each time a vehicle is added while no site is selected, the
                            // single-vehicle detail is reset to null.
                            busStatus.setValue(null);
                        }
                    }
                });
        
        // Tying the subscription to disposables lets onCleared end the socket stream together with
        // the view model.
        RxUtils.addTo(d, disposables);
    }
    
    // 坐标转换 (GPS -> 高德)
    public LatLng convertToAmap(double lat, double lng) {
        // A new converter is built on every call, using the application context from App rather
        // than any screen's context.
        CoordinateConverter converter = new CoordinateConverter(App.companion.getContext());
        return converter.from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lat, lng))
                .convert();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing ends the socket subscription; a disposed CompositeDisposable also disposes
        // anything added to it later.
        disposables.dispose();
    }

    /**
     * ViewModel Factory
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final TransportService service;
        public final @NotNull TransportLineDetail routeInfo;

        /**
         * The provider calls create only when its store has no instance yet, so a routeInfo passed
         * to a later Factory for the same owner is ignored.
         */
        public Factory(TransportService service, @NotNull TransportLineDetail routeInfo) {
            this.service = service;
            this.routeInfo = routeInfo;
        }

        @NotNull
        @Override
        public <T extends ViewModel> T create(@NotNull java.lang.Class<T> modelClass) {
            // modelClass is not checked; this factory always returns a TransportRealTimeViewModel.
            return (T) new TransportRealTimeViewModel(service, routeInfo);
        }
    }
}
