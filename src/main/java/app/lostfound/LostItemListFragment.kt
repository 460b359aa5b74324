/*
 * Shows the lost-and-found list with pull-to-refresh. onViewCreated builds a Retrofit client and
 * LostItemService, gets LostItemViewModel through its Factory, subscribes to its loading, item and
 * message LiveData, sets up the adapter and RecyclerView, then starts the first load. The loading
 * state drives the refresh spinner, each item list replaces the adapter's contents, and messages
 * show as toasts. Swiping reloads, tapping an item asks a hosting NotifyActivity to show its
 * detail, and tapping a phone number opens the dialer.
 */
package app.lostfound

import android.content.Intent
import android.net.Uri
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
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.LostItem
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity
import cn.dalrivex.shuntongbus.net.LostItemService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseFragment
import util.ListUtils
import util.ToastUtils

class LostItemListFragment : BaseFragment() {
    /**
     * Both are set in onViewCreated. Observers registered there deliver only once the view
     * lifecycle has started, and by then mAdapter has been assigned.
     */
    lateinit var mAdapter: LostItemAdapter
    lateinit var mViewModel: LostItemViewModel
    override fun getTitle(): String {
        return "失物招领"
    }

    companion object {
        fun newInstance(): LostItemListFragment {
            val args = Bundle()
            val fragment = LostItemListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The layout is looked up on each call. requireView is safe to call here because the observers
     * are bound to viewLifecycleOwner and so fire only while the view exists.
     */
    private fun updateRefreshing(isRefreshing: Boolean) {

        val swipeRefresh: SwipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setRefreshing(isRefreshing)
    }

    /**
     * Passes the adapter's own list and the new items to ListUtils.replaceAll.
     * notifyDataSetChanged then redraws every row, with no per-item animations.
     */
    private fun updateItems(items: List<LostItem>) {
        ListUtils.replaceAll(mAdapter.items(), items)
        mAdapter.notifyDataSetChanged()
    }

    private fun showToast(message: String) {

        // The toast is skipped when the fragment has no context.
        context?.let {
            ToastUtils.showToast(
                it,
                message
            )
        }


    }

    private fun reloadData() {
        mViewModel.load()
    }

    private fun observeViewModel() {
        // Binding to viewLifecycleOwner removes these observers in onDestroyView. A recreated view
        // registers fresh ones instead of stacking duplicates.
        mViewModel.loading().observe(
            viewLifecycleOwner
        ) { isRefreshing -> updateRefreshing(isRefreshing) }

        mViewModel.lostItems().observe(
            viewLifecycleOwner
        ) { items -> updateItems(items) }

        mViewModel.message().observe(
            viewLifecycleOwner
        ) { message -> showToast(message) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_lost_list, container, false)
    }


    override fun onResume() {
        super.onResume()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val httpBaseUrl = ApiConfig.httpBaseUrl
        // A new Retrofit instance and service are built each time the view is created.
        // ViewModelProvider returns an existing view model kept for this fragment, so the
        // factory's service is used only when the view model is first made.
        val retrofit = Retrofit.Builder()
            .baseUrl(httpBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val lostItemService = retrofit.create(LostItemService::class.java)
        val factory = LostItemViewModel.Factory(lostItemService)
        mViewModel = ViewModelProvider(this, factory).get(LostItemViewModel::class.java)
        observeViewModel()

        mAdapter = LostItemAdapter()


        mAdapter.setOnItemClickListener(object : LostItemAdapter.OnItemClickListener {
            override fun onItemClick(item: LostItem) {
                // Ignored when the host is not a NotifyActivity.
                if (activity is NotifyActivity) (activity as NotifyActivity).showLostItemDetail(item)
            }

            override fun onPhoneClick(phone: String) {
                val intent = Intent(Intent.ACTION_DIAL)
                // Dials the same way as the detail screen: the dialer is filled in, not called.
                val data = Uri.parse("tel:$phone")
                intent.setData(data)
                startActivity(intent)
            }

        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(mAdapter)

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        refreshLayout.setOnRefreshListener { reloadData() }

        // Runs on every view creation, including when a surviving view model is reused. After
        // that, only a swipe triggers load.
        mViewModel.load()
    }


}
