/*
 * Lists the user's charter orders through OrderListViewModel, backed by an OrderService that
 * Retrofit builds here each time the view is created. The view model's orders, loading and
 * errorMessage LiveData drive the adapter, the swipe-refresh spinner and the toasts. Observers use
 * viewLifecycleOwner, so they end with the view rather than the fragment. A tapped row's order id
 * goes to the host activity.
 */
package chartered

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.ApiClient
import api.ApiConfig
import app.core.JsonUtil
import app.order.OrderAdapter
import app.order.OrderListViewModel
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.module.user.myChartered.MyCharteredActivity
import cn.dalrivex.shuntongbus.net.OrderService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseFragment
import util.ToastUtils

/**
 * The user's charter orders; a row opens its detail in MyCharteredActivity. Pull to reload; coming
 * back from a detail reloads too, since the order may have been paid or cancelled there.
 */
class CharteredListFragment : BaseFragment() {

    companion object {
        fun newInstance() = CharteredListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The service is rebuilt with every view, but ViewModelProvider returns the existing view
        // model, which keeps the service it was first given.
        val service = Retrofit.Builder()
            .baseUrl(ApiConfig.httpBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(OrderService::class.java)
        val viewModel = ViewModelProvider(this, OrderListViewModel.Factory(service)).get(OrderListViewModel::class.java)
        // With any host other than MyCharteredActivity the safe cast yields null and the tap does
        // nothing.
        val adapter = OrderAdapter { orderId ->
            (activity as? MyCharteredActivity)?.showDetail(orderId)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refresh.setOnRefreshListener { viewModel.loadOrders() }
        // A load starts here only when orders already holds a value, as when the view is rebuilt
        // after coming back from a detail. Otherwise this line starts no load.
        if (viewModel.orders.isInitialized()) viewModel.loadOrders()
        viewModel.getOrders().observe(viewLifecycleOwner) {
            adapter.setOrders(it)
            // Every emission replaces the whole list and redraws all rows.
            adapter.notifyDataSetChanged()
        }
        viewModel.loading.observe(viewLifecycleOwner) { refresh.isRefreshing = it }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            context?.let { ToastUtils.showToast(it, message) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set on each resume rather than once, so it is restored whenever this page
        // shows again.
        activity?.title = "我的包车"
    }
}
