/*
 * Shows bus routes on an AMap map, switching between browsing and a single loaded route. In
 * browsing mode each finished camera move loads the stops within 500 of the map centre. In route
 * mode onRouteInfoChanged draws the path, stop markers, the next-departure label and the
 * bottom-sheet schedule and stop list from the ViewModel's routeInfo. Live vehicle positions come
 * from the bound RealTimeBusService through onBusStatusUpdated, which adds, moves or removes
 * vehicle markers and updates busStatusMap, a map the stop-list adapter also reads. SocketManager
 * notifications open a dialog and raise the unread badge. The service is bound in onCreate and
 * unbound in onDestroy, the socket listener and refresh timer are paired across onResume and
 * onPause, and the map must exist before any ViewModel observer fires.
 */
package route

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.ApiConfig
import api.SocketManager
import app.core.AppSettings
import app.core.JsonUtil
import app.core.MapInfoWindowAdapter
import app.dialog.RotatingDialogFragment
import app.dialog.SiteSelectDialog
import app.res.ResourceIds
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.CollectionBusSite
import cn.dalrivex.shuntongbus.model.NotifyInfo
import cn.dalrivex.shuntongbus.model.NotifySocketResponse
import cn.dalrivex.shuntongbus.model.RouteInfo
import cn.dalrivex.shuntongbus.model.RoutePath
import cn.dalrivex.shuntongbus.model.SearchResult
import cn.dalrivex.shuntongbus.model.SiteInfo
import cn.dalrivex.shuntongbus.model.SocketBusStatus
import cn.dalrivex.shuntongbus.model.UnReadCountResponse
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity
import cn.dalrivex.shuntongbus.module.report.ReportListActivity
import cn.dalrivex.shuntongbus.module.route.ScheduleActivity
import cn.dalrivex.shuntongbus.module.route.navi.NaviActivity
import cn.dalrivex.shuntongbus.module.route.search.RouteSearchActivity
import cn.dalrivex.shuntongbus.net.ReportService
import cn.dalrivex.shuntongbus.net.RouteService
import cn.dalrivex.shuntongbus.service.RealTimeBusService
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import common.ItemCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import util.FragmentExt
import util.GeoUtils
import util.ListUtils
import util.RxUtils
import util.ToastUtils
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 路线界面
 */
class BusRouteFragment : BaseFragment(),
    RealTimeBusService.BusStateListener,
    AMap.OnMarkerClickListener,
    SocketManager.SocketListenerCallback {

    /**
     * ViewModel
     */
    private lateinit var viewModel: BusRouteViewModel

    /**
     * 地图组件
     */
    private lateinit var map: AMap

    /**
     * 路线信息底部布局
     */
    private lateinit var routeInfoBehavior: BottomSheetBehavior<*>

    /**
     * 首次定位标志
     */
    private var firstLocation: Boolean = true

    /**
     * RecyclerView适配器
     */
    private lateinit var timeAdapter: TimeAdapter
    /**
     * Built in onViewCreated around the same busStatusMap instance, so statuses written here
     * appear in the stop list after the next notifyDataSetChanged; it also holds startSite,
     * endSite and nextDepartureText, which the remind and next-time observers set.
     */
    private lateinit var routeListAdapter: RouteSiteAdapter

    /**
     * 路线实时监控服务
     */
    private var busService: RealTimeBusService? = null

    /**
     * 班次时间定时器
     */
    private var refreshTimer: Disposable? = null

    /**
     * 下一班发车时间标记
     */
    private var nextBusMarker: Marker? = null

    /**
     * 当前正在接收状态的车辆
     */
    private val busStatusMap: MutableMap<String, SocketBusStatus> = LinkedHashMap()

    /**
     * 实时车辆标记
     */
    private val busMarkers = mutableListOf<Marker>()

    /**
     * 路线站点标记
     */
    private val stationMarkers: MutableList<Marker> = mutableListOf()

    /**
     * 平滑移动的标记覆盖物
     */
    private val movingOverlays: MutableMap<String, MovingPointOverlay> = mutableMapOf()

    /**
     * Holds only the unread-count request subscription; onDestroyView clears it, while the
     * schedule timer is kept apart in refreshTimer and disposed in onPause.
     */
    private val disposables = CompositeDisposable()


    /**
     * 在地图上添加一个站点标记
     */
    private fun addStationMarker(info: SiteInfo): Marker {

        // Forcing context non-null makes this throw if the fragment is detached; the route drawing
        // in onRouteInfoChanged is its only caller.
        val context = this.context!!

        // 自定义站点信息Marker
        val markerView = LayoutInflater.from(context)
            .inflate(
                R.layout.amap_station_marker,
                view?.findViewById<ViewGroup>(ResourceIds.mapView), false
            )
        // The view is inflated with attachToRoot false and never joins the hierarchy; it is only
        // rendered into a bitmap by fromView below, so the text and image must be set before that
        // call.
        val stationName = markerView.findViewById<TextView>(R.id.station_name)

        val stationImage = markerView.findViewById<ImageView>(R.id.station_image)

        // siteType 1 gets the start icon and 2 the end icon, and both hide the name label; every
        // other value keeps the label and uses the plain stop icon.
        when (info.siteType) {
            1 -> {
                stationImage.setImageResource(R.drawable.amap_start)
                stationName.visibility = View.GONE
            }
            2 -> {
                stationImage.setImageResource(R.drawable.amap_end)
                stationName.visibility = View.GONE
            }
            else -> stationImage.setImageResource(R.drawable.bus_station)
        }
        // The name is set for every type, but for types 1 and 2 the label is GONE, so the rendered
        // bitmap shows only the icon.
        stationName.text = info.siteName

        val markerOptions = MarkerOptions()
            .position(LatLng(info.lat, info.lng))
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .title(info.siteName)
        // Keeping the SiteInfo as the marker object is what lets onMarkerClick open
        // showSiteBottomSheet for this stop.
        return map.addMarker(markerOptions).also {
            it.`object` = info
        }
    }

    /**
     * 在地图上添加一个下一班发车时间Marker
     */
    private fun addNextBusMarker(nextTime: String): Marker? {
        // Adds nothing and returns null when no stop is selected or the route has no site with
        // siteType 1; otherwise the label sits on that first such site.
        val selectedSite = viewModel.selectedSite.value
        val startSite =
            viewModel.routeInfo.value?.sitePositions?.firstOrNull { it.siteType == 1 }

        if (selectedSite == null || startSite == null) {
            return null
        }

        // 自定义站点信息Marker
        val markerView = LayoutInflater.from(context)
            .inflate(
                R.layout.amap_next_bus_marker,
                view?.findViewById<ViewGroup>(ResourceIds.mapView), false
            )

        // For a selected stop with siteSeq 5 and a nextTime of 08:30, the label reads "08:30
        // 发车，4站", because the count is siteSeq - 1.
        markerView.findViewById<TextView>(R.id.nextTimeText).text =
            "$nextTime 发车，${selectedSite.siteSeq - 1}站"

        // Anchor (0.5, 0.8) puts most of the label above the start point, and zIndex -1 draws it
        // beneath markers with a higher zIndex at the same spot.
        val markerOptions = MarkerOptions()
            .position(
                LatLng(
                    startSite.lat,
                    startSite.lng
                )
            )
            .anchor(0.5F, 0.8F)
            .zIndex(-1F)
            .icon(BitmapDescriptorFactory.fromView(markerView))
        // The only caller stores the result in nextBusMarker right after map.clear in
        // onRouteInfoChanged, so no earlier label is still on the map at that point.
        return map.addMarker(markerOptions)

    }

    /**
     * Builds a vehicle's info-window text: the stop name in brackets, then an estimate relative to
     * the selected stop. Nothing follows the brackets when no stop is selected or calcBusDistance
     * returns null.
     */
    private fun getBusSnippet(status: SocketBusStatus, siteName: String): String {
        val selectedSite = viewModel.selectedSite.value
        val dis = calcBusDistance(status)

        val dText = if (selectedSite != null && dis != null) {
            // A lower siteSeq than the selected stop's means the vehicle has not reached it yet; a
            // higher one produces "已过N站", for example siteSeq 7 against a selected 4 gives "已过3站".
            if (status.siteSeq < selectedSite.siteSeq) {
                // 还未到站
                val stationCount = selectedSite.siteSeq - status.siteSeq
                // Worked example: dis 2505 with 3 stops left gives 2505 / 16.7 / 50 = 3.0, plus
                // 0.5 * 3 = 1.5, plus 1, for 5.5; toInt truncates it, so the text is "5分钟 3站".
                val time = dis / 16.7 / 50 + 0.5 * stationCount + 1
                "%s分钟 %s站".format(time.toInt(), selectedSite.siteSeq - status.siteSeq)
            } else if (status.siteSeq == selectedSite.siteSeq) {
                // 到达当前站点，siteState 为 1 表示到站
                if (status.siteState == 1) {
                    // These early returns skip the bracketed stop name, so a vehicle at the
                    // selected stop gets only "已到站" or "已离站" as its snippet.
                    return "已到站"
                } else {
                    return "已离站"
                }
            } else {
                "已过${status.siteSeq - selectedSite.siteSeq}站"
            }
        } else ""
        // For either deviceType the result has the form "[siteName] text", for example "[stop] 5分钟
        // 3站".
        return if (status.deviceType == 1) {
            "[%s] %s".format(siteName, dText)
        } else {
            "[%s] %s".format(siteName, dText)
        }

    }

    /**
     * Measures distance along the route rather than in a straight line. It snaps the vehicle and
     * the selected stop to their nearest path points, sums the segments between them and adds the
     * legs from the real positions to those points. Returns null when no stop is selected or no
     * route path is loaded.
     */
    private fun calcBusDistance(status: SocketBusStatus): Double? {
        val selectedSite = viewModel.selectedSite.value ?: return null
        val routePath = viewModel.routeInfo.value?.routePath ?: return null
        // Each minByOrNull scans every path point; with an empty path both results are null and
        // the method returns null.
        val startPoint = routePath.minByOrNull {
            GeoUtils.distance(LatLng(it.lat, it.lng), LatLng(status.lat, status.lng))
        }
        val endPoint = routePath.minByOrNull {
            GeoUtils.distance(LatLng(it.lat, it.lng), LatLng(selectedSite.lat, selectedSite.lng))
        }
        if (startPoint == null || endPoint == null) {
            return null
        }
        // Kotlin ranges only count upward, so if the vehicle's nearest point has a higher index
        // than the stop's, the slice is empty. The path then holds just the two raw positions, and
        // the result is their direct distance.
        val path = routePath.slice(
            routePath.indexOf(startPoint)..routePath.indexOf(endPoint)
        ).toMutableList().apply {
            // Adding the vehicle position at the front and the stop position at the end counts the
            // gap between each real location and its snapped path point.
            this.add(0, RoutePath(status.lat, status.lng))
            this.add(RoutePath(selectedSite.lat, selectedSite.lng))
        }
        var dis = 0.0
        // With path points A, B, C and D the total is A-B + B-C + C-D; the last index has no
        // successor and adds nothing.
        path.forEachIndexed { index, point ->
            if (index < path.lastIndex) {
                dis += GeoUtils.distance(
                    LatLng(point.lat, point.lng),
                    LatLng(path[index + 1].lat, path[index + 1].lng)
                )
            }
        }
        return dis
    }

    override fun getTitle(): String = "公交"

    /**
     * Binding here, not in onViewCreated, keeps the service across view recreation. busService
     * stays null until onServiceConnected runs, so calls made through busService?. before then do
     * nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(activity, RealTimeBusService::class.java)
        activity?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The count is also stored in AppSettings so onResume can redraw the badge without a new
     * request.
     */
    private fun onUnReadCountLoaded(response: UnReadCountResponse) {
        AppSettings.INSTANCE.reportUnReadCount = response.unReadCount
        updateUnreadBadge(response.unReadCount)
    }

    /**
     * Builds a separate Retrofit instance for ReportService with the same client, base URL and
     * converters as the one in onViewCreated; it is called once per view creation.
     */
    private fun fetchUnReadCount() {
        val retrofit = Retrofit.Builder()
            .client(ApiClient.INSTANCE.createHttpClient())
            .baseUrl(ApiConfig.httpBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ReportService::class.java)

        // On failure the error is only printed and the badge keeps whatever value it already
        // shows.
        val disposable =
            RxUtils.applySchedulers(retrofit.unReadCount)
                .subscribe(
                    {
                        onUnReadCountLoaded(it)
                    },
                    {
                        onRequestError(it)
                    })
        // Tracking the subscription in disposables lets onDestroyView cancel it, so a late
        // response cannot reach updateUnreadBadge after the view is gone.
        RxUtils.addTo(disposable, disposables)
    }

    private fun onRequestError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bus_route, container, false)
    }

    /**
     * Dismisses the dialog that showChangeDialog shows under tag "change" only when loading is
     * exactly false; true or null leave it open.
     */
    private fun onChangeDialogState(loading: Boolean?) {

        val dialog: DialogFragment? =
            parentFragmentManager.findFragmentByTag("change") as? DialogFragment
        if (loading == false && dialog != null) {
            dialog.dismiss()
        }
    }

    /**
     * Each route change first wipes the map and all marker bookkeeping, so stop and vehicle
     * markers never outlive the route they were drawn for. Passing true to clear keeps the
     * my-location layer.
     */
    private fun onRouteInfoChanged(info: RouteInfo?) {

        // Tracking is stopped before the wipe and restarted further down only when a non-null
        // route arrives.
        busService?.stopBusTracking()
        map.clear(true)
        // map.clear already removed these markers from the map; the lists must be emptied too, or
        // findBusMarker and onStationsChanged would work with removed markers.
        busMarkers.clear()
        busStatusMap.clear()
        stationMarkers.clear()

        // A null route returns to browsing mode: the sheet becomes hideable and hides, the centre
        // pin reappears, and stops within 500 of the camera target load, which onStationsChanged
        // then draws.
        if (info == null) {
            routeInfoBehavior.apply {
                isHideable = true
                state = BottomSheetBehavior.STATE_HIDDEN
            }

            viewModel.loadBusSites(map.cameraPosition.target, 500)

            requireView().findViewById<ImageView>(ResourceIds.centerMarkerImage).isVisible = true
        } else {
            requireView().findViewById<ImageView>(ResourceIds.centerMarkerImage).isInvisible = true
            // The sheet can no longer be swiped away. The peek height is the card height minus the
            // time grid height; both read 0 if the views have not been laid out yet.
            routeInfoBehavior.apply {
                isHideable = false

                // BottomSheet 压缩后保持底部站点时间信息可见
                peekHeight =
                    requireView().findViewById<CardView>(ResourceIds.routeInfoCard).height -
                    requireView().findViewById<RecyclerView>(ResourceIds.timeRecyclerView).height

                state = BottomSheetBehavior.STATE_COLLAPSED
            }

            // selectedSite is forced non-null, so a route that arrives without a selected stop
            // throws here.
            busService?.startBusTracking(info, viewModel.selectedSite.value!!.siteSeq)

            // 线路标题
            requireView().findViewById<TextView>(ResourceIds.routeNameText).text =
                "%s (%s)".format(info.routeName, info.businessTypeName)
            // 起始站 - 终点站
            requireView().findViewById<TextView>(ResourceIds.routeStationText).text = context?.getString(
                R.string.start_final_site,
                info.startStation,
                info.finalStation
            )
            // 票价
            requireView().findViewById<TextView>(ResourceIds.ticketPriceText).text =
                getString(R.string.ticket_price_temp, info.priceSection)


            requireView().findViewById<TextView>(ResourceIds.ticketPriceText).text =
                getString(R.string.ticket_price_temp, info.priceSection)

            // Each path point goes both into the polyline and into the bounds, so the camera move
            // below can fit the whole route.
            val latLngList = mutableListOf<LatLng>()
            val bounds = LatLngBounds.Builder()

            // 在地图上添加路径Polyline
            info.routePath!!.forEach(fun(routePos: RoutePath) {
                val latLng = LatLng(routePos.lat, routePos.lng)

                latLngList.add(latLng)
                bounds.include(latLng)
            })

            // The camera bounds use the map width and the map height minus twice the card height,
            // with 32 dp padding, so the route stays clear of the bottom sheet.
            map.addPolyline(
                PolylineOptions()
                    .addAll(latLngList)
                    .width(50f)
                    // 设置线路样式
                    .setCustomTexture(
                        BitmapDescriptorFactory
                            .fromResource(R.drawable.amap_navi_lbs_custtexture)
                    )
            )

            // 调整镜头让线路全部显示
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds.build(),   //设置区域经纬度边界
                    requireView().findViewById<MapView>(ResourceIds.mapView).width,
                    requireView().findViewById<MapView>(ResourceIds.mapView).height -
                            requireView().findViewById<CardView>(ResourceIds.routeInfoCard).height * 2,
                    ToastUtils.dpToPx(requireContext(), 32).toInt()
                )
            )

            // 添加站点如站点、起点、终点Marker
            info.sitePositions!!.forEach {
                // Only sites flagged isShowInMap get a marker. These markers are not added to
                // stationMarkers, which only browsing mode fills.
                if (it.isShowInMap) {
                    addStationMarker(it)
                }
            }

            // The next-departure label is drawn only when the route carries a non-empty nextTime
            // and a stop is selected.
            val nextTime = info.nextTime
            if (!nextTime.isNullOrEmpty() && viewModel.selectedSite.value != null) {
                addNextBusMarker(nextTime)?.let { nextBusMarker = it }
            }
            // The schedule list is replaced wholesale, so a full refresh is needed rather than
            // item-level notifications.
            timeAdapter.items = info.schedules
            timeAdapter.notifyDataSetChanged()
        }

        // The stop list is sorted by siteSeq. When sequences start at 1, row i holds siteSeq i +
        // 1, which the notifyItemChanged(siteSeq - 1) call in onActivityResult relies on.
        val sites =
            if (info != null) {
                info.sitePositions?.sortedBy { it.siteSeq }
            } else null
        ListUtils.replaceAll(routeListAdapter.sites, sites)
        routeListAdapter.notifyDataSetChanged()
    }

    /**
     * Reconciles browsing-mode stop markers with the new site list instead of redrawing them all.
     * Markers whose site is still present are kept, the rest are removed, and only new sites get a
     * marker with a scale-in animation; sites are matched by equals on SiteInfo.
     */
    private fun onStationsChanged(sites: List<SiteInfo>) {

        val newList = mutableListOf<Marker>()
        // First pass: each existing marker is kept if some site equals its object, otherwise it is
        // removed from the map; the cost is markers times sites.
        for (marker in stationMarkers) {
            var exist = false
            for (site in sites) {
                if (marker.`object` == site) {
                    newList.add(marker)
                    exist = true
                    break
                }
            }
            if (!exist) {
                marker.remove()
            }
        }

        // Second pass: each site is checked against the old stationMarkers, which still contain
        // the kept markers, so only sites with no marker yet get a new one.
        for (site in sites) {
            val exist = stationMarkers.any { it.`object` == site }
            if (exist) {
                continue
            }

            val markerView = LayoutInflater.from(context)
                .inflate(
                    R.layout.amap_station_marker,
                    view?.findViewById<ViewGroup>(ResourceIds.mapView), false
                )
            val stationName = markerView.findViewById<TextView>(R.id.station_name)

            markerView.findViewById<ImageView>(R.id.station_image)
                .setImageResource(R.drawable.bus_station)
            stationName.text = site.siteName

            val markerOptions = MarkerOptions()
                .position(LatLng(site.lat, site.lng))
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .title(site.siteName)
            val marker = map.addMarker(markerOptions).also {
                it.`object` = site
            }
            newList.add(marker)
            startMarkerAnimation(marker)
        }

        // The list's contents are replaced in place, so stationMarkers stays the same object.
        ListUtils.replaceAll(stationMarkers, newList)
    }

    /**
     * Pushes the boarding stop into both the adapter's startSite and the service's currentSite.
     * The toast shows only when a stop is set; clearing it is silent here, and onStartClick shows
     * its own Snackbar for that.
     */
    private fun onBoardRemindChanged(site: SiteInfo?) {
        routeListAdapter.apply {
            startSite = site
        }.notifyDataSetChanged()

        // When the service is not bound yet the stop reaches only the adapter, and the service
        // never gets it from this call.
        busService?.currentSite = site
        if (site != null) {
            FragmentExt.showToast(this, "上车提醒已开启")
        }
    }

    /**
     * Mirrors onBoardRemindChanged for the alighting stop: the adapter's endSite and the service's
     * destinationSite are set, and a toast shows only when a stop is set.
     */
    private fun onAlightRemindChanged(site: SiteInfo?) {
        routeListAdapter.apply {
            endSite = site
        }.notifyDataSetChanged()

        busService?.destinationSite = site
        if (site != null) {
            FragmentExt.showToast(this, "下车提醒已开启")
        }
    }

    /**
     * Unlike addNextBusMarker, this removes the previous label before adding the new one, so
     * repeated updates leave a single label on the map.
     */
    private fun onNextBusTimeChanged(nextTime: String?) {

        routeListAdapter.nextDepartureText = nextTime
        routeListAdapter.notifyDataSetChanged()

        // The adapter text is updated even for a null or empty time, but the map label is then
        // left as it was.
        if (nextTime.isNullOrEmpty()) {
            return
        }

        // The label needs both a selected stop and a route site with siteType 1; without either,
        // the old label stays.
        val selectedSite = viewModel.selectedSite.value ?: return
        val startSite =
            viewModel.routeInfo.value?.sitePositions?.firstOrNull { it.siteType == 1 }

            ?: return

        // 自定义站点信息Marker
        val markerView = LayoutInflater.from(context)
            .inflate(
                R.layout.amap_next_bus_marker,
                view?.findViewById<ViewGroup>(ResourceIds.mapView), false
            )

        markerView.findViewById<TextView>(R.id.nextTimeText).text =
            "$nextTime 发车，${selectedSite.siteSeq - 1}站"

        val markerOptions = MarkerOptions()
            .position(
                LatLng(
                    startSite.lat,
                    startSite.lng
                )
            )
            .anchor(0.5F, 0.8F)
            .zIndex(-1F)
            .icon(BitmapDescriptorFactory.fromView(markerView))

        // Removing the previous label only after the new options are built keeps the swap to two
        // adjacent map calls.
        nextBusMarker?.remove()
        nextBusMarker = map.addMarker(markerOptions)
    }

    /**
     * Skipped when the fragment is detached, since context is null then.
     */
    private fun showToastMessage(str: String?) {
        context?.let { ToastUtils.showToast(it, str) }
    }

    /**
     * The HTML content is turned into plain text with toString, so its styling is dropped. The
     * dialog is not cancelable, so only the close button dismisses it.
     */
    private fun showNotifyDialog(notify: NotifyInfo) {
        AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
            .setTitle(notify.title)
            .setMessage(
                HtmlCompat
                    .fromHtml(
                        notify.content,
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString()
            )
            .setCancelable(false)
            .setPositiveButton("关闭", this::dismissDialog).show()
    }

    /**
     * Only messages of type 100 are handled; all others are ignored. JSON parsing runs on the
     * calling thread, while the count, badge and dialog are posted to the main thread, and nothing
     * is posted if the fragment has no activity.
     */
    override fun onNotify(message: NotifySocketResponse) {
        if (message.type == 100) {
            val notify = JsonUtil.gson.fromJson(
                message.data,
                NotifyInfo::class.java
            )

            activity?.runOnUiThread {
                // The count is raised before showNotifyUnread so the badge already includes this
                // message.
                AppSettings.INSTANCE.notifyUnReadCount += 1
                showNotifyUnread()
                showNotifyDialog(notify)
            }
        }
    }

    /**
     * Has the signature of DialogInterface.OnClickListener so it can be passed as a method
     * reference to setPositiveButton.
     */
    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * 展开线路信息布局
     */
    private fun expandRouteSheet(v: View) {
        // Only a collapsed sheet expands; a hidden sheet stays hidden when the card is tapped.
        if (routeInfoBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            routeInfoBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun openNotifyList(view: View) {
        startActivity(Intent(requireActivity(), NotifyActivity::class.java))
    }

    /**
     * requestDisallowInterceptTouchEvent travels up the parent chain, so the bottom sheet does not
     * take over drags that start in the time grid. Returning false leaves the event to the
     * RecyclerView itself.
     */
    private fun onTimeGridTouch(v: View, event: MotionEvent?): Boolean {
        v.parent.requestDisallowInterceptTouchEvent(true)
        v.performClick()
        return false
    }

    /**
     * Request code 0 sends the search result to the first branch of onActivityResult.
     */
    private fun openRouteSearch(view: View) {
        val intent = Intent(requireActivity(), RouteSearchActivity::class.java)
        startActivityForResult(intent, 0)
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.anim_stay)
    }

    private fun openNavi(view: View) {
        startActivity(Intent(requireActivity(), NaviActivity::class.java))
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.anim_stay)
    }

    private fun openReportList(view: View) {
        startActivity(Intent(requireActivity(), ReportListActivity::class.java))
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.anim_stay)
    }

    /**
     * Does nothing while no route is loaded; otherwise it passes the route's id and business type
     * as extras.
     */
    private fun openSchedule(v: View) {

        viewModel.routeInfo.value?.let {
            val intent = Intent(requireActivity(), ScheduleActivity::class.java)
            intent.putExtra("routeId", it.routeId)
            intent.putExtra("businessType", it.businessType)
            startActivity(intent)
        }

    }

    /**
     * executePendingTransactions makes an earlier show() under tag "change" visible to
     * findFragmentByTag, so a quick second tap reuses that dialog instead of adding another.
     * onChangeDialogState closes it once loading ends.
     */
    private fun showChangeDialog(v: View) {

        // 避免 DialogFragment 重复显示
        parentFragmentManager.executePendingTransactions()

        val dialog: DialogFragment? =
            parentFragmentManager.findFragmentByTag("change") as? DialogFragment
                ?: RotatingDialogFragment()

        dialog?.let {
            if (!it.isAdded) {
                it.show(parentFragmentManager, "change")
            }
        }

        // The business type is toggled on every tap, even when the dialog was already showing.
        viewModel.toggleBusinessType()
    }

    private fun refreshRouteInfo(v: View) {
        viewModel.clearSelection()
    }

    /**
     * The first fix with a positive latitude moves the camera there at zoom 18; later fixes leave
     * the camera alone.
     */
    private fun onMyLocationChanged(location: Location) {
        // 首次自动定位到用户位置并移动镜头
        if (firstLocation && location.latitude > 0) {
            // 定位镜头移动到当前位置
            map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
            map.moveCamera(CameraUpdateFactory.zoomTo(18f))

            // firstLocation is saved in onSaveInstanceState and restored in onViewStateRestored,
            // so recreating the view does not jump the camera again.
            firstLocation = false
        }
    }

    /**
     * 移动至我的位置
     */
    private fun moveToMyLocation(v: View) {
        // Does nothing until the map has a location fix.
        val myLocation = map.myLocation
        if (myLocation != null) {
            // 定位镜头移动到当前位置
            map.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        myLocation.latitude,
                        myLocation.longitude
                    )
                )
            )
            map.moveCamera(CameraUpdateFactory.zoomTo(18f))
        }
    }

    /**
     * 移动镜头到收藏的站点
     */
    fun moveToSite(siteInfo: CollectionBusSite) {
        // Centres on the stop first and then sets zoom 18 as a separate camera move, the same
        // pattern the other camera jumps use.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(siteInfo.lat, siteInfo.lng)))
        map.moveCamera(CameraUpdateFactory.zoomTo(18f))
    }

    /**
     * The order of steps matters. MapView.onCreate must run before its map is read, and map must
     * be assigned before the ViewModel observers can fire, since onRouteInfoChanged and
     * onStationsChanged draw on it. LiveData delivers to viewLifecycleOwner observers only once
     * that owner is started, so the adapters and routeInfoBehavior assigned later in this method
     * exist before the first callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The response arrives asynchronously and updates the badge through requireView, which
        // this disposables entry guards against after onDestroyView.
        fetchUnReadCount()

        requireView().findViewById<MapView>(ResourceIds.mapView).onCreate(savedInstanceState)

        // The privacy calls run before the map is read from the MapView below, and only while
        // AppSettings.INSTANCE.showPrivacy is false.
        if (!AppSettings.INSTANCE.showPrivacy) {
            // 更新地图SDK显示的隐私条例弹窗
            MapsInitializer.updatePrivacyShow(context, true, true)
            // 同意地图SDK的隐私条例弹窗
            MapsInitializer.updatePrivacyAgree(context, true)
        }

        // Must follow MapView.onCreate and the privacy calls above.
        map = requireView().findViewById<MapView>(ResourceIds.mapView).map

        val retrofit =
            Retrofit
                .Builder()
                .baseUrl(
                    ApiConfig.httpBaseUrl
                )
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(
                    GsonConverterFactory.create(JsonUtil.gson)
                )
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        val api = retrofit.create(RouteService::class.java)

        // The ViewModel is scoped to the fragment, not its view, so route, stop and reminder state
        // survive view recreation; the factory passes in the RouteService built above.
        viewModel = ViewModelProvider(
            this, BusRouteViewModel.Factory(api)
        )[BusRouteViewModel::class.java]

        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
        // are registered again by the next onViewCreated.
        observeViewModel()

        requireView().findViewById<TextView>(ResourceIds.scheduleButton)
            .setOnClickListener(this::openSchedule)

        requireView().findViewById<TextView>(ResourceIds.changeButton)
            .setOnClickListener(this::showChangeDialog)

        requireView().findViewById<ImageButton>(ResourceIds.closeButton)
            .setOnClickListener(this::refreshRouteInfo)

        // 设置定位样式
        val myLocationStyle = MyLocationStyle().apply {
            myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
            // A new location fix is requested every 2000 ms, and each fix reaches
            // onMyLocationChanged.
            interval(2000)
            showMyLocation(true)
        }

        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        map.uiSettings.isTiltGesturesEnabled = false
        map.uiSettings.isCompassEnabled = true
        map.isMyLocationEnabled = true
        map.myLocationStyle = myLocationStyle

        map.setOnMyLocationChangeListener(this::onMyLocationChanged)

        // 点击标记弹出窗口适配器
        map.setInfoWindowAdapter(MapInfoWindowAdapter(requireActivity()))

        // onMarkerClick picks the action from each marker's object: stop, vehicle or neither.
        map.setOnMarkerClickListener(this)

        // In browsing mode each finished camera move reloads stops within 500 of the new centre;
        // while a route is shown, camera moves trigger no reload.
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition) {
                if (viewModel.routeInfo.value == null)
                    viewModel.loadBusSites(position.target, 500)
            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })


        // 移动至我的位置按钮
        requireView().findViewById<FloatingActionButton>(ResourceIds.myLocationButton)
            .setOnClickListener(this::moveToMyLocation)

        // 线路信息Behavior点击
        requireView().findViewById<CardView>(ResourceIds.routeInfoCard)
            .setOnClickListener(this::expandRouteSheet)

        // The sheet starts hideable and hidden; onRouteInfoChanged later switches it to
        // non-hideable and collapsed, or back again.
        routeInfoBehavior =
            BottomSheetBehavior.from(requireView().findViewById<View>(ResourceIds.bottomSheetRouteInfo)).apply {
                isHideable = true
                // BottomSheet 压缩后保持底部站点时间信息可见
                peekHeight =
                    requireView().findViewById<CardView>(ResourceIds.routeInfoCard).height -
                    requireView().findViewById<RecyclerView>(ResourceIds.timeRecyclerView).height
                state = BottomSheetBehavior.STATE_HIDDEN
            }

        // The callback shows the location button only while the sheet is hidden.
        routeInfoBehavior.addBottomSheetCallback(bottomSheetCallback)

        // 消息按钮
        requireView().findViewById<FrameLayout>(ResourceIds.notifyLayout)
            .setOnClickListener(this::openNotifyList)

        // 底部班次时间排版
        val timeRv = requireView().findViewById<RecyclerView>(ResourceIds.timeRecyclerView).apply {
            // Four columns, laid out vertically, for the departure times.
            layoutManager = GridLayoutManager(this@BusRouteFragment.context, 4, GridLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(ResourceIds.siteRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BusRouteFragment.context)
        }

        timeAdapter = TimeAdapter()
        requireView().findViewById<RecyclerView>(ResourceIds.timeRecyclerView).adapter =
            timeAdapter

        // 避免父布局拦截列表的触摸事件
        timeRv.setOnTouchListener(this::onTimeGridTouch)

        // busStatusMap is passed as the same mutable map, not a copy, so the adapter always reads
        // the fragment's current vehicle statuses.
        routeListAdapter =
            RouteSiteAdapter(busStatusMap).apply {
                setListener(object : RouteSiteAdapter.OnSiteActionListener {
                    // The site is copied before the LiveData is cleared so the undo action can
                    // turn on the same stop again. Setting the value to null reaches
                    // onBoardRemindChanged with null, which clears the adapter and service.
                    override fun onStartClick() {
                        val siteInfo = viewModel.boardSite.value?.copy()
                        siteInfo ?: return

                        viewModel.boardSite.value = null

                        // 上车提醒已关闭
                        this@BusRouteFragment.view?.let {
                            Snackbar.make(it, "上车提醒已关闭", Snackbar.LENGTH_SHORT)
                                .setAction("撤销") {
                                    viewModel.enableBoardRemind(siteInfo)
                                }.setActionTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorAccent
                                    )
                                ).show()
                        }
                    }

                    // The target fragment with request code 1 sends the dialog's result to the
                    // requestCode == 1 branch of onActivityResult.
                    override fun onSiteClick(siteInfo: SiteInfo) {
                        val dialog = SiteSelectDialog.newInstance(siteInfo)
                        dialog.setTargetFragment(this@BusRouteFragment, 1)
                        dialog.show(parentFragmentManager, "siteClickDialog")
                    }

                    override fun onEndClick() {
                        val siteInfo = viewModel.alightSite.value?.copy()
                        siteInfo ?: return

                        viewModel.alightSite.value = null

                        // 下车提醒已关闭
                        this@BusRouteFragment.view?.let {
                            Snackbar.make(it, "下车提醒已关闭", Snackbar.LENGTH_SHORT)
                                .setAction("撤销") {
                                    viewModel.enableAlightRemind(siteInfo)
                                }.setActionTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorAccent
                                    )
                                ).show()
                        }
                    }
                })
            }


        requireView().findViewById<RecyclerView>(ResourceIds.siteRecyclerView).adapter =
            routeListAdapter

        // 点击搜索
        requireView().findViewById<FrameLayout>(ResourceIds.searchLayout)
            .setOnClickListener(this::openRouteSearch)

        // 点击导航
        requireView().findViewById<FrameLayout>(ResourceIds.naviLayout)
            .setOnClickListener(this::openNavi)

        // 点击公交投诉
        requireView().findViewById<FrameLayout>(ResourceIds.reportLayout)
            .setOnClickListener(this::openReportList)
    }

    /**
     * Created when the fragment is constructed and registered on the sheet in onViewCreated.
     */
    private val bottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Acts only for the route info sheet, and looks it up through requireView on every
                // state change.
                if (bottomSheet == requireView().findViewById<View>(ResourceIds.bottomSheetRouteInfo)) {
                    // 仅在线路信息隐藏时显示定位按钮
                    requireView().findViewById<FloatingActionButton>(ResourceIds.myLocationButton).isVisible =
                        newState == BottomSheetBehavior.STATE_HIDDEN
                    // 滚动到顶部
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // Scrolling back to the top when the sheet collapses keeps the top of its
                        // content visible at peek height.
                        bottomSheet.scrollTo(0, 0)
                    }
                }
            }
        }

    /**
     * Returns a fragment with an empty arguments bundle; nothing in this class reads arguments.
     */
    companion object {
        fun newInstance(): BusRouteFragment {
            val fragment = BusRouteFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each LiveData maps to one handler; all are bound to the view lifecycle, so updates are
     * dropped while no view exists.
     */
    private fun observeViewModel() {

        viewModel.loading.observe(viewLifecycleOwner, this::onChangeDialogState)

        viewModel.routeInfo.observe(viewLifecycleOwner, this::onRouteInfoChanged)

        viewModel.sites.observe(viewLifecycleOwner, this::onStationsChanged)

        viewModel.boardSite.observe(viewLifecycleOwner, this::onBoardRemindChanged)

        viewModel.alightSite.observe(viewLifecycleOwner, this::onAlightRemindChanged)

        viewModel.nextTime.observe(viewLifecycleOwner, this::onNextBusTimeChanged)

        viewModel.error.observe(viewLifecycleOwner, this::showToastMessage)

    }

    /**
     * The service calls this and onApproachingDestination; clearing the stop is left to the
     * ViewModel.
     */
    override fun onBusArrived() {
        viewModel.clearBoardSite()
    }

    override fun onApproachingDestination() {
        viewModel.clearAlightSite()
    }

    /**
     * Back steps the sheet down: expanded becomes collapsed, collapsed clears the selection, and a
     * hidden sheet falls through to the default handling.
     */
    override fun onBackPressed(): Boolean {
        if (routeInfoBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            routeInfoBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else if (routeInfoBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            viewModel.clearSelection()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * A tracked vehicle reporting siteType 2 is removed together with its status entry; an
     * untracked one is added only when siteType is not 2, so a vehicle first seen with siteType 2
     * never gets a marker. After the marker work, a departure time that has already passed
     * triggers a reload of the next dispatch time.
     */
    override fun onBusStatusUpdated(status: SocketBusStatus) {

        val bus = findBusMarker(status.carPlate)
        if (bus != null) {
            if (status.siteType == 2) {
                bus.remove()
                busMarkers.remove(bus)
                busStatusMap.remove(status.carPlate)
                routeListAdapter.notifyDataSetChanged()
            } else {
                updateBusMarker(status, bus)
            }
        } else if (status.siteType != 2) {
            addBusMarker(status)
        }

        routeListAdapter.notifyDataSetChanged()

        // Without a next departure time there is nothing to compare, so the time check is skipped.
        val timeStr =
            viewModel.nextTime.value

        if (timeStr.isNullOrEmpty()) {
            return
        }

        // Only hour and minute are compared. For example 08:30 checked at 08:31 counts as passed
        // and reloads, while 23:50 checked at 00:10 does not count as passed. The reload repeats
        // on every status update while the time stays passed.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        try {
            val date = timeFormat.parse(timeStr)

            val calendar = GregorianCalendar.getInstance()
            calendar.time = date!!

            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]

            val currentTime = Calendar.getInstance()

            // Passed means the current hour is later, or the hour is the same and the current
            // minute is later; the same minute does not count.
            if (currentTime[Calendar.HOUR_OF_DAY] > hour ||
                (currentTime[Calendar.HOUR_OF_DAY] == hour &&
                        currentTime[Calendar.MINUTE] > minute)
            ) {
                viewModel.loadNextDispatchTime(
                    status.routeId,
                    status.businessType
                )
            }
        } catch (e: ParseException) {
            // A time that does not match HH:mm is only printed, and no reload happens.
            e.printStackTrace()
        }
    }

    /**
     * Returns early while no route is loaded, which leaves both the marker and busStatusMap
     * unchanged.
     */
    private fun updateBusMarker(status: SocketBusStatus, bus: Marker) {
        val routeInfo = viewModel.routeInfo.value ?: return
        // The stop for the snippet is found by matching siteSeq against the route's sites.
        val siteInfo = routeInfo
            .sitePositions
            ?.firstOrNull { site -> site.siteSeq == status.siteSeq }

        // 更新车辆标记信息
        bus.`object` = status
        val toPoint = LatLng(status.lat, status.lng)
        val distance = GeoUtils.distance(bus.position, toPoint)
        // Moves under 5 or over 300, in GeoUtils.distance units, are applied at once with the new
        // heading. Anything in between slides over the overlay's 3-unit duration, so a move of 120
        // animates and one of 400 snaps.
        if (distance < 5f || distance > 300f) {
            // 距离太近或太远则直接显示
            bus.position = toPoint
            bus.setRotateAngle(-status.direction)
        } else {
            // The overlay is reused per marker id; stopping it first means a new update restarts
            // the slide from the marker's current position instead of running two slides.
            val overlay = movingOverlays[bus.id] ?: MovingPointOverlay(map, bus)

            overlay.stopMove()

            val points = mutableListOf<LatLng>()
            points.add(bus.position)
            points.add(LatLng(status.lat, status.lng))
            overlay.setTotalDuration(3)
            overlay.setPoints(points)
            // The listener reports the remaining distance, and at 0 onBusMarkerMoved restores the
            // heading and flat mode.
            overlay.setMoveListener { d -> onBusMarkerMoved(bus, status, d) }
            overlay.startSmoothMove()
            movingOverlays[bus.id] = overlay

            // The marker is not flat while it slides; it turns flat again only when the slide
            // ends.
            bus.setFlat(false)
        }

        // If no route site has the vehicle's siteSeq, the snippet keeps its previous text.
        if (siteInfo != null) {
            bus.snippet = getBusSnippet(status, siteInfo.siteName)
            // 实时显示
            if (bus.isInfoWindowShown) {
                bus.showInfoWindow()
            }
        }
        // The status is stored by plate whether the marker snapped or slid; the stop list sees it
        // on its next refresh.
        busStatusMap[status.carPlate] = status
    }

    /**
     * 在地图上添加一个车辆标签
     */
    private fun addBusMarker(status: SocketBusStatus) {

        // No marker is created while no route is loaded.
        val routeInfo = viewModel.routeInfo.value ?: return

        val siteInfo = routeInfo.sitePositions?.firstOrNull { it.siteSeq == status.siteSeq }

        // The local view shadows the fragment's view, so this.view is used to find the parent map
        // view.
        val view = LayoutInflater.from(context).inflate(
            R.layout.amap_marker_bus, this.view?.findViewById<ViewGroup>(
                ResourceIds.mapView
            ), false
        )
        val toPoint = LatLng(status.lat, status.lng)
        val busMarker = MarkerOptions()
            .position(toPoint)
            .rotateAngle(-status.direction)
            .title(status.carPlate)
            .setFlat(true)
            .icon(BitmapDescriptorFactory.fromView(view))
            .anchor(0.5F, 0.5F)

        if (siteInfo != null) {
            busMarker.snippet(getBusSnippet(status, siteInfo.siteName))
        }

        val marker = map.addMarker(busMarker).also {
            it.`object` = status
        }

        busStatusMap[status.carPlate] = status
        // Only a vehicle added while the list is empty opens its info window automatically.
        if (busMarkers.isEmpty()) {
            marker.showInfoWindow()
        }
        busMarkers.add(marker)
    }

    /**
     * 平滑移动回调，剩余距离为 0 时恢复车辆朝向
     */
    private fun onBusMarkerMoved(marker: Marker, status: SocketBusStatus, distance: Double) {
        // Reported distances above 0 are ignored; only the end of a slide restores the negated
        // heading and flat mode.
        if (distance == 0.0) {
            marker.setRotateAngle(-status.direction)
            marker.setFlat(true)
        }
    }

    /**
     * 开启站点标记动画
     */
    private fun startMarkerAnimation(
        marker: Marker?
    ): Boolean? {
        // Scales the marker from 0 to full size over 300 ms. Returns null for a null marker,
        // otherwise the result of startAnimation.
        val animation: Animation = ScaleAnimation(0F, 1F, 0F, 1F)
        if (marker == null) {
            return null
        }
        animation.interpolator = LinearInterpolator()
        //整个动画所需要的时间
        animation.duration = 300
        // 设置动画
        marker.setAnimation(animation)
        // 开始动画
        return marker.startAnimation()
    }

    /**
     * 查找车辆标记
     */
    private fun findBusMarker(busId: String): Marker? {
        // A linear search that matches the plate stored in each marker's SocketBusStatus object;
        // markers holding any other object never match.
        return busMarkers.firstOrNull { markers ->
            (markers.`object` as? SocketBusStatus)?.carPlate == busId
        }
    }

    /**
     * Any earlier timer is disposed first, so repeated onResume calls do not stack timers. Ticks
     * start 60 seconds after subscription, repeat every 60 seconds and are handled on the main
     * thread.
     */
    private fun startRefreshTimer() {
        refreshTimer?.dispose()
        refreshTimer =
            io.reactivex.Flowable
                .interval(60, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshTimerTick, this::onRefreshTimerError)
    }

    private fun onRefreshTimerError(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * Schedules reload only while a route is shown; on other ticks nothing happens.
     */
    private fun onRefreshTimerTick(n: Long?) {
        viewModel.routeInfo.value?.let {
            viewModel.loadSchedules(it.routeId, it.businessType)
        }
    }

    /**
     * 侦听视图重建
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Restores the flag that onSaveInstanceState stored. getBoolean returns false when the key
        // is missing.
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            firstLocation = savedInstanceState.getBoolean(
                KEY_FIRST_LOCATION
            )
        }
    }

    /**
     * Request code 0 carries a route search result; request code 1 carries a stop action from
     * SiteSelectDialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // 判断当前是否已经定位成功
                if (map.myLocation == null) {
                    context?.let { ToastUtils.showToast(it, "当前未定位") }
                } else {
                    // 显示线路信息
                    val searchResult = Gson().fromJson(
                        data!!.getStringExtra("search_result"),
                        SearchResult::class.java
                    )

                    val routeId =
                        searchResult.routeId
                    val businessType =
                        searchResult.businessType

                    // 获取当前坐标
                    val lat = map.myLocation.latitude
                    val lng = map.myLocation.longitude
                    viewModel.loadRouteInfo(routeId, businessType, LatLng(lat, lng))
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Both the intent and the "site_info" extra are forced non-null.
                val siteInfoStr = data!!.getStringExtra("site_info")!!
                val siteInfo = JsonUtil.gson.fromJson(
                    siteInfoStr,
                    SiteInfo::class.java
                )

                // Action 0 collapses the sheet and zooms to the stop, 1 turns on the boarding
                // reminder and 2 the alighting reminder; -1, used when the extra is missing, and
                // any other value do nothing.
                when (data.getIntExtra("action", -1)) {
                    0 -> {
                        routeInfoBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        // 移动镜头到该站点
                        map.moveCamera(
                            CameraUpdateFactory.newLatLng(
                                LatLng(
                                    siteInfo.lat,
                                    siteInfo.lng
                                )
                            )
                        )
                        map.animateCamera(CameraUpdateFactory.zoomTo(18f))
                    }
                    1 -> {
                        viewModel.enableBoardRemind(siteInfo)
                        // Refreshes the row at siteSeq - 1, so siteSeq 4 refreshes row 3, matching
                        // the sort by siteSeq in onRouteInfoChanged.
                        routeListAdapter.notifyItemChanged(siteInfo.siteSeq - 1)
                    }
                    2 -> {
                        viewModel.enableAlightRemind(siteInfo)
                    }
                }
            }
        }
    }

    /**
     * Cleans up in order: pending requests first, then the sliding overlays, then the MapView,
     * since the overlays hold markers on that map.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A pending unread-count request must not reach the view that is gone.
        disposables.clear()
        // Each overlay is stopped, its listener dropped and then destroyed, so no move callback
        // reaches a marker after the map is gone.
        movingOverlays.entries.forEach {
            it.value.stopMove()
            it.value.setMoveListener(null)
            it.value.destroy()
        }
        movingOverlays.clear()
        requireView().findViewById<MapView>(ResourceIds.mapView).onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<MapView>(ResourceIds.mapView)?.onDestroy()
        // The listener is removed before unbinding, and busService is nulled so later busService?.
        // calls do nothing.
        busService?.removeBusStateListener(this)
        activity?.unbindService(serviceConnection)
        busService = null
    }

    /**
     * Returning true consumes the click for stops and vehicles. For markers without a known
     * object, a titled marker returns false so the map's default handling runs, and an untitled
     * one is consumed.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        when (val info = marker.`object`) {
            is SiteInfo -> showSiteBottomSheet(
                info
            )
            is SocketBusStatus -> marker.showInfoWindow()
            else -> return marker.title == null
        }
        return true
    }

    /**
     * Requires a location fix; without one nothing opens.
     */
    private fun showSiteBottomSheet(site: SiteInfo) {

        val location = map.myLocation
        location ?: return

        // The distance is passed as an integer string, or as an empty string when the latitude or
        // longitude is exactly 0.
        val distance =
            (if (location.latitude != 0.0 && location.longitude != 0.0)
                GeoUtils.distance(
                    LatLng(location.latitude, location.longitude),
                    LatLng(site.lat, site.lng)
                )
                    .toInt().toString() else "")

        val dialog = BusLineSheet.FACTORY.newInstance(site, distance)
        dialog.setRouteListener(object : ItemCallback<RouteInfo> {
            override fun onItemClick(item: RouteInfo) {
                // The map is cleared before the load; onRouteInfoChanged clears it again once the
                // route arrives.
                map.clear(true)
                viewModel.loadRouteInfo(item.routeId, item.businessType, LatLng(site.lat, site.lng))
                dialog.dismiss()
            }
        })
        dialog.show(parentFragmentManager, "PoiSiteBottomSheetDialog")
    }

    /**
     * The binder is cast to LocalBinder, so the service must run in the same process. The listener
     * is registered here and removed in onDestroy.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, serviceBinder: IBinder?) {
            val binder = serviceBinder as RealTimeBusService.LocalBinder

            val service = binder.getService()
            service.addBusStateListener(this@BusRouteFragment)
            busService = service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Registers for socket messages, redraws both badges and the map, drops all vehicle markers
     * and restarts the schedule timer.
     */
    override fun onResume() {
        super.onResume()

        SocketManager.INSTANCE.addListener(this)

        showNotifyUnread()

        updateUnreadBadge(
            AppSettings.INSTANCE.reportUnReadCount
        )

        requireView().findViewById<MapView>(ResourceIds.mapView).onResume()

        // busStatusMap is not cleared here. Statuses that arrive afterwards find no marker in
        // findBusMarker and go through addBusMarker.
        for (bus in busMarkers) {
            bus.remove()
        }
        busMarkers.clear()

        startRefreshTimer()

        // The service is asked to resend statuses, which reach onBusStatusUpdated; before binding
        // completes nothing is requested.
        busService?.let {
            it.notifyAllBusStatuses()
        }
    }

    /**
     * A count of 0 hides the badge but keeps its space; any other value, including a negative one,
     * is shown as a number.
     */
    private fun updateUnreadBadge(unreadCount: Int) {
        if (unreadCount == 0) {
            requireView().findViewById<TextView>(ResourceIds.reportUnreadText).isInvisible = true
        } else {
            requireView().findViewById<TextView>(ResourceIds.reportUnreadText).isVisible = true
            requireView().findViewById<TextView>(ResourceIds.reportUnreadText).text =
                unreadCount.toString()
        }
    }

    /**
     * The badge text is always updated, and the badge is hidden for counts of 0 or below.
     */
    private fun showNotifyUnread() {
        requireView().findViewById<TextView>(ResourceIds.notifyUnreadText).text =
            "${AppSettings.INSTANCE.notifyUnReadCount}"
        requireView().findViewById<TextView>(ResourceIds.notifyUnreadText).isInvisible =
            AppSettings.INSTANCE.notifyUnReadCount <= 0
    }

    /**
     * The timer is disposed here and recreated in onResume, so the first tick after resuming comes
     * a full 60 seconds later.
     */
    override fun onPause() {
        super.onPause()
        refreshTimer?.dispose()

        SocketManager.INSTANCE.removeListener(this)
        requireView().findViewById<MapView>(ResourceIds.mapView).onPause()
    }

    /**
     * firstLocation is saved next to the MapView state and read back in onViewStateRestored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<MapView>(ResourceIds.mapView).onSaveInstanceState(outState)
        outState.putBoolean(KEY_FIRST_LOCATION, firstLocation)
    }
}

/**
 * The key is private to this file and shared by onSaveInstanceState and onViewStateRestored.
 */
private const val KEY_FIRST_LOCATION = "first_location"
