/*
 * Drives a route-planning screen on top of the AMap search services: it runs keyword place
 * searches and bus and walking route queries, and exposes each result through LiveData for the UI
 * to observe. A bus search ends in onBusRouteSearched, which then asks RouteService for the first
 * suggested line and publishes it as selectedRoute, together with the matched boarding stop. Route
 * queries report back to this same object, because it registers itself as the listener on each new
 * RouteSearch. Network subscriptions are held in one CompositeDisposable, which is disposed when
 * the view model is cleared.
 */
package app.route

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.dalrivex.shuntongbus.model.RouteInfo
import cn.dalrivex.shuntongbus.net.RouteService
import com.amap.api.maps.model.LatLng
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import io.reactivex.disposables.CompositeDisposable
import util.addTo
import util.applySchedulers
import util.distanceTo
import util.toLatLng

class RouteViewModel(
    // The application context: the view model outlives the activity that made it.
    private val context: Context,
    private val routeService: RouteService
) : ViewModel(),
        RouteSearch.OnRouteSearchListener {
    /**
     * Holds every RouteService subscription made by loadRouteInfo, so onCleared can cancel them
     * all together.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() = disposables.dispose()

    val poiResults = MutableLiveData<List<PoiItem>>()

    val loading = MutableLiveData<Boolean>()

    val busRouteResult = MutableLiveData<BusRouteResult?>()

    val walkRoutes = MutableLiveData<MutableList<WalkRouteResult>>()

    val naviHint = MutableLiveData<String>()

    /**
     * Resets the places, the bus result and the selected route; walkRoutes and naviHint keep their
     * last values.
     */
    fun clearResults() {
        poiResults.value = null
        busRouteResult.value = null
        selectedRoute.value = null
    }

    class ViewModelFactory(private val activity: Activity,
                           private val service: RouteService) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always builds a RouteViewModel, passing the application context
         * rather than the activity itself.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                RouteViewModel(activity.applicationContext, service) as T
    }

    fun searchRoute(start: LatLonPoint, end: LatLonPoint) {
        // Uses mode 3, which the hint switch in searchBusRoute handles in its else branch.
        searchBusRoute(start, end, 3)
    }

    fun searchBusRoute(start: LatLonPoint, end: LatLonPoint, naviType: Int) {
        // A new RouteSearch is made for each call, and its answer comes back through
        // onBusRouteSearched on this object.
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(this)
        val fromAndTo = RouteSearch.FromAndTo(start, end)
        val query = RouteSearch.BusRouteQuery(fromAndTo,
                // 公交路径计算的模式
                naviType,
                "0574",
                0
        )
        routeSearch.calculateBusRouteAsyn(query)

        // The hint is set at once, before the asynchronous result arrives, and every mode other
        // than 1 and 2 shares the last text.
        val hint = when (naviType) {
            2 -> "换乘少"
            1 -> "费用低"
            else -> "步行短"
        }
        naviHint.value = hint
    }

    fun searchPoi(keyword: String) {
        // An empty keyword clears the list without starting a search or changing loading.
        if (keyword.isEmpty()) {
            poiResults.value = null
            return
        }
        loading.value = true
        // 第二个参数表示poi搜索类型
        // 第三个参数表示poi搜索区域
        val query = PoiSearch.Query(keyword, "", "余姚市")
        query.pageSize = 20 // 设置一页最多返回多少条poi结果
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem, resultCode: Int) {
            }

            override fun onPoiSearched(result: PoiResult, resultCode: Int) {
                // Only this callback sets loading back to false.
                loading.value = false
                poiResults.value = result.pois
            }
        })
        poiSearch.searchPOIAsyn()
    }

    val selectedRoute = MutableLiveData<RouteInfoWithSite?>()

    override fun onBusRouteSearched(result: BusRouteResult, code: Int) {
        // Uses postValue rather than setting value, so this callback may run off the main thread.
        busRouteResult.postValue(result)

        // Line details are fetched only when the first step of the first path has a bus line; that
        // step's first line and its boarding stop are used.
        result.paths?.firstOrNull()?.steps?.firstOrNull()?.takeIf { it.busLines.isNotEmpty() }
            ?.let {
                it.busLines?.get(0)?.let {
                    loadRouteInfo(it.busLineId, it.departureBusStation)
                }
            }
    }

    /**
     * 查线路信息, 默认选中最近站点
     */
    fun loadRouteInfo(lineId: String, depSite: BusStationItem) {
        val subscribe = routeService
            .getRouteInfoByAMapId(lineId)
            .applySchedulers()
            .map {
                // Only the first entry of the response data is kept; the result is null when data
                // is null or empty.
                it.data?.firstOrNull()
            }.subscribe({ info: RouteInfo? ->
                info ?: return@subscribe
                // Prefers a stop whose name equals the boarding stop's name; otherwise it takes
                // the stop nearest the boarding stop's coordinates, so stops 120 m and 40 m away
                // give the 40 m one.
                val depSiteInfo = info.sitePositions
                    ?.firstOrNull { it.siteName == depSite.busStationName }
                    ?: info.sitePositions
                            ?.minByOrNull {
                                LatLng(it.lat, it.lng).distanceTo(depSite.latLonPoint.toLatLng())
                            }
                // When there is no info or no stop, selectedRoute stays unchanged.
                depSiteInfo ?: return@subscribe
                // The chosen stop keeps the line's data but takes the boarding stop's coordinates.
                selectedRoute.value = RouteInfoWithSite(
                    info,
                    depSiteInfo.copy(
                        lat = depSite.latLonPoint.latitude,
                        lng = depSite.latLonPoint.longitude
                    )
                )
            }, { it.printStackTrace() })

        subscribe.addTo(disposables)
    }


    /**
     * Required by the listener interface; drive and ride results are discarded.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult, code: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult, code: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult, code: Int) {
        // Results build up in the order the callbacks arrive. The existing list is changed in
        // place and set again at once (callbacks come on the main thread), so none is lost.
        walkRoutes.value = walkRoutes.value?.apply { add(result) }
                ?: mutableListOf(result)
    }

    /**
     * Each answer is appended to walkRoutes by onWalkRouteSearched, so repeated calls add up.
     */
    fun searchWalkRoute(start: LatLonPoint, end: LatLonPoint) {
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(this)
        val fromAndTo = RouteSearch.FromAndTo(start, end)
        val query = RouteSearch.WalkRouteQuery(fromAndTo)
        routeSearch.calculateWalkRouteAsyn(query)
    }
}
