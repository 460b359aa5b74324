/*
 * Plans bus trips from the current location to a searched place. An AMapLocationClient keeps start
 * up to date, and typing in the search box asks RouteViewModel for places. Choosing a place sets
 * end and requests bus routes with the current naviType; picking a type in SelectNaviTypeDialog
 * runs the request again. The view model's LiveData feed three lists (place results, a horizontal
 * step strip and a step detail list), plus the progress bar, the type hint and the route text.
 * Location updates stop in onDestroy.
 */
package cn.dalrivex.shuntongbus.module.route.navi

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.ApiConfig
import app.core.JsonUtil
import app.route.PoiResultAdapter
import app.route.RouteDetailAdapter
import app.route.RouteNaviAdapter
import app.route.RouteViewModel
import app.route.SelectNaviTypeDialog
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.net.RouteService
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.route.BusRouteResult
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseActivity
import util.replaceWith

/**
 * 出行规划：搜索目的地，按方式（费用低/换乘少/步行短）规划公交路线，显示方案及其步骤
 */
class NaviActivity : BaseActivity(), SelectNaviTypeDialog.NaviTypeListener {

    private lateinit var viewModel: RouteViewModel
    private lateinit var locationClient: AMapLocationClient
    private val poiAdapter = PoiResultAdapter { poi -> onPoiSelected(poi) }
    private val naviAdapter = RouteNaviAdapter()
    private val detailAdapter = RouteDetailAdapter()

    private var start: LatLonPoint? = null
    private var end: LatLonPoint? = null
    /**
     * The plan type sent to searchBusRoute until the dialog picks another.
     */
    private var naviType = 3
    /** Set while a picked place's name goes into the search box, which then starts no search. */
    private var picking = false

    /**
     * Each fix overwrites start, so a route search uses the latest known position. Until the first
     * fix, start stays null.
     */
    private val locationListener = AMapLocationListener { start = LatLonPoint(it.latitude, it.longitude) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navi)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "出行规划"

        val service = Retrofit.Builder()
            .baseUrl(ApiConfig.httpBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(RouteService::class.java)
        viewModel = ViewModelProvider(this, RouteViewModel.ViewModelFactory(this, service))[RouteViewModel::class.java]

        findViewById<RecyclerView>(R.id.poiRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@NaviActivity)
            adapter = poiAdapter
        }
        findViewById<RecyclerView>(R.id.naviRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@NaviActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = naviAdapter
        }
        findViewById<RecyclerView>(R.id.routeDetailRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@NaviActivity)
            adapter = detailAdapter
        }
        findViewById<EditText>(R.id.naviSearchEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit calls searchPoi with the trimmed text, an empty one included, unless
                // a picked name is being written in.
                if (!picking) viewModel.searchPoi(s.toString().trim())
            }
        })
        findViewById<TextView>(R.id.naviTypeText).setOnClickListener {
            SelectNaviTypeDialog.newInstance().show(supportFragmentManager, "naviType")
        }

        viewModel.poiResults.observe(this) {
            poiAdapter.items.replaceWith(it)
            poiAdapter.notifyDataSetChanged()
            // New results show the list again; picking a place hides it.
            findViewById<View>(R.id.poiRecyclerView).visibility = View.VISIBLE
        }
        viewModel.loading.observe(this) {
            findViewById<View>(R.id.naviProgress).visibility = if (it == true) View.VISIBLE else View.GONE
        }
        viewModel.naviHint.observe(this) { findViewById<TextView>(R.id.naviTypeText).text = it }
        viewModel.busRouteResult.observe(this, this::onBusRouteResult)
        viewModel.selectedRoute.observe(this) {
            findViewById<TextView>(R.id.naviRouteText).text = it?.let { r ->
                "%s (%s) %s上车".format(r.routeInfo.routeName, r.routeInfo.businessTypeName, r.depSite.siteName)
            } ?: ""
        }

        locationClient = AMapLocationClient(applicationContext)
        locationClient.setLocationListener(locationListener)
        locationClient.startLocation()
    }

    private fun onPoiSelected(poi: PoiItem) {
        end = poi.latLonPoint
        picking = true
        // setText fires afterTextChanged synchronously, so picking must be true around it.
        // Otherwise the place name would start a new search and reopen the list.
        findViewById<EditText>(R.id.naviSearchEdit).setText(poi.title)
        picking = false
        findViewById<View>(R.id.poiRecyclerView).visibility = View.GONE
        // The route search starts at once with the new end.
        searchRoute()
    }

    private fun searchRoute() {
        val from = start
        val to = end
        // With no fix only a toast appears. With no end nothing happens, for example when a type
        // is chosen before any place.
        if (from == null) {
            showToast("当前未定位", 0)
        } else if (to != null) {
            viewModel.searchBusRoute(from, to, naviType)
        }
    }

    override fun onNaviTypeSelected(naviType: Int) {
        // The new type is kept even when no search can run yet, and the next search uses it.
        this.naviType = naviType
        searchRoute()
    }

    /** 第一个方案：步行与乘车依次排列 */
    private fun onBusRouteResult(result: BusRouteResult?) {
        val steps = mutableListOf<Any>()
        // Only the first path is used. For each step, its walk and then its first bus line join
        // one mixed list, for example walk, bus, walk, bus, walk. A step lacking either adds only
        // what it has.
        result?.paths?.firstOrNull()?.steps?.forEach { step ->
            step.walk?.let { steps.add(it) }
            step.busLines?.firstOrNull()?.let { steps.add(it) }
        }
        naviAdapter.setData(steps)
        naviAdapter.notifyDataSetChanged()
        // A null result gives the detail adapter null, while a found result with no steps gives it
        // an empty list; the strip gets the empty list in both cases.
        detailAdapter.setItems(if (result == null) null else steps)
        detailAdapter.notifyDataSetChanged()
        // The no-plan text appears only when a result arrived with no steps. Any other case clears
        // the text, replacing what the selectedRoute observer wrote.
        findViewById<TextView>(R.id.naviRouteText).text = if (result != null && steps.isEmpty()) "暂无公交方案" else ""
    }

    override fun onDestroy() {
        // Updates are stopped and the listener removed before the activity is torn down.
        locationClient.stopLocation()
        locationClient.unRegisterLocationListener(locationListener)
        super.onDestroy()
    }
}
