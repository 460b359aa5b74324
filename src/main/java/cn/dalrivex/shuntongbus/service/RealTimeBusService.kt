/*
 * Bound service that follows live buses for one route over a websocket and, separately, watches
 * the device location against a chosen destination stop. startBusTracking subscribes to the socket
 * stream: each message's GPS coordinates are converted to AMap coordinates, then handleSocketInfo
 * either asks the server for bus status or caches and broadcasts the status it received. A stop
 * reminder fires only when currentSite was set before the matching status arrives. Setting
 * destinationSite starts or stops location updates, and onLocationChanged issues a get-off
 * reminder. Callers bind through LocalBinder and register a BusStateListener.
 */
package cn.dalrivex.shuntongbus.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import api.ApiConfig
import api.SocketClient
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.RequestBusStatus
import cn.dalrivex.shuntongbus.model.RouteInfo
import cn.dalrivex.shuntongbus.model.SiteInfo
import cn.dalrivex.shuntongbus.model.SocketBusStatus
import cn.dalrivex.shuntongbus.model.SocketInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import util.GeoUtils
import util.applySchedulers

class RealTimeBusService : Service(), AMapLocationListener {
    private var disposable: io.reactivex.disposables.Disposable? = null

    /**
     * Latest status per bus, keyed by terminalPhoneNo. Later messages for the same bus overwrite
     * it. It is emptied whenever tracking starts or stops.
     */
    val busStatuses = mutableMapOf<String, SocketBusStatus>()

    interface BusStateListener {
        fun onBusArrived()
        fun onApproachingDestination()
        fun onBusStatusUpdated(status: SocketBusStatus)
    }

    private val listeners = mutableSetOf<BusStateListener>()

    inner class LocalBinder : Binder() {
        fun getService(): RealTimeBusService = this@RealTimeBusService
    }

    override fun onBind(intent: Intent): IBinder = LocalBinder()

    /**
     * Reading locationClient here creates the AMap client if it was never used before it is
     * stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        locationClient.stopLocation()
        locationClient.unRegisterLocationListener(this)
        listeners.clear()
    }

    fun addBusStateListener(onBusStateChangeListener: BusStateListener) {
        listeners.add(onBusStateChangeListener)
        // Replays the cached statuses so a newly added listener sees every known bus at once,
        // without waiting for the next socket message.
        busStatuses.forEach { (_, status) ->
            onBusStateChangeListener.onBusStatusUpdated(status)
        }
    }

    fun startBusTracking(
        routeInfo: RouteInfo,
        targetSiteSeq: Int
    ) {
        // Disposes the earlier subscription first so only one socket stream feeds
        // handleSocketInfo, and drops statuses from the previous route.
        disposable?.dispose()
        busStatuses.clear()
        disposable = SocketClient()
            .observeSocket(ApiConfig.wsUrl)
            .applySchedulers()
            .map(::convertSocketCoordinates)
            .subscribe { socketInfo ->
                handleSocketInfo(routeInfo, targetSiteSeq, socketInfo)
            }
    }

    fun stopBusTracking() {
        disposable?.dispose()
        busStatuses.clear()
    }

    fun removeBusStateListener(onBusStateChangeListener: BusStateListener) {
        listeners.remove(onBusStateChangeListener)
    }

    /**
     * Changes the status in place, before it reaches the handler, so cached and broadcast
     * coordinates are already in the map's coordinate system.
     */
    private fun convertSocketCoordinates(socketInfo: SocketInfo): SocketInfo {
        socketInfo.socketBusStatus?.apply {
            convertGpsToAmap(lat, lng).also {
                this.lat = it.latitude
                this.lng = it.longitude
            }
        }
        return socketInfo
    }

    private fun handleSocketInfo(
        routeInfo: RouteInfo,
        targetSiteSeq: Int,
        socketInfo: SocketInfo
    ) {
        // A message without a bus status is answered with a status request for this route and
        // target stop, sent back on the same socket.
        if (socketInfo.socketBusStatus == null) {
            socketInfo.webSocket.send(
                Gson().toJson(
                    RequestBusStatus(routeInfo.routeId, routeInfo.businessType, 4).apply {
                        siteSeq = targetSiteSeq
                    }
                )
            )
            return
        }
        val busStatus = socketInfo.socketBusStatus!!
        listeners.forEach { it.onBusStatusUpdated(busStatus) }
        // Listeners are notified before the cache is updated.
        busStatuses[busStatus.terminalPhoneNo] = busStatus
        val currentSite = currentSite ?: return
        // Fires only when the bus is at the stop just before currentSite and its siteState is 2.
        // Example: with currentSite.siteSeq 7, a status with siteSeq 6 and siteState 2 triggers
        // the reminder, while siteSeq 7 or siteState 1 returns.
        if (busStatus.siteSeq != currentSite.siteSeq - 1 || busStatus.siteState != 2) return
        showNotification(
            title = "车辆到站提醒",
            content = "公交 %s 即将到达 %s".format(routeInfo.routeName, currentSite.siteName)
        )
        // Clearing currentSite makes the reminder fire once. A caller must set it again to re-arm
        // it.
        this.currentSite = null
        listeners.forEach { it.onBusArrived() }
    }

    /**
     * Built lazily so the client is created only on first use, with the transport location
     * purpose, and with this service as its listener.
     */
    private val locationClientLazy = lazy {
        AMapLocationClientOption().apply {
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        }.run {
            AMapLocationClient(this@RealTimeBusService).apply {
                setLocationListener(this@RealTimeBusService)
                setLocationOption(this@run)
            }
        }
    }

    val locationClient: AMapLocationClient get() = locationClientLazy.value

    /**
     * Assigning a site starts location updates and assigning null stops them.
     */
    var destinationSite: SiteInfo? = null
        set(value) {
            field = value
            if (value == null) locationClient.stopLocation()
            else locationClient.startLocation()
        }

    var currentSite: SiteInfo? = null

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        val site = destinationSite ?: return
        val current = LatLng(aMapLocation.latitude, aMapLocation.longitude)
        val distance = GeoUtils.distance(
            point1 = current,
            point2 = LatLng(site.lat, site.lng)
        )
        // The client is never stopped here, so the reminder and callback repeat on every update
        // while within range, until destinationSite is set to null.
        if (distance <= 500) {
            showNotification(
                title = "下车提醒",
                content = "您距离 %s 不足500米，请做好下车准备".format(site.siteName)
            )
            listeners.forEach { it.onApproachingDestination() }
        }
    }

    fun notifyAllBusStatuses() {
        busStatuses.forEach { (_, status) ->
            listeners.forEach { it.onBusStatusUpdated(status) }
        }
    }

    fun convertGpsToAmap(lat: Double, lng: Double): LatLng {
        // A new converter is built on each call, reading the input as GPS coordinates.
        return CoordinateConverter(this)
            .from(CoordinateConverter.CoordType.GPS)
            .coord(LatLng(lat, lng))
            .convert()
    }

    fun showNotification(title: String, content: String) {
        // Uses an empty Intent with request code 0, so tapping the notification targets no
        // particular screen.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, "NOTIFY_BUS")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later the channel is created on every call. Recreating an existing
        // channel leaves its settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "NOTIFY_BUS",
                "车辆通知",
                NotificationManager.IMPORTANCE_HIGH // 高重要性触发声音提醒
            ).apply {
                lightColor = Color.GREEN
                enableVibration(true)
            }
            manager.createNotificationChannel(channel)
        }
        // Every notification uses id 0, so a new reminder replaces the one shown before.
        manager.notify(0, builder.build())
    }
}
