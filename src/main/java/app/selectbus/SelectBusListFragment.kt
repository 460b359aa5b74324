/*
 * Shows a list of buses the user can tick, loaded by a fragment-scoped BusListViewModel through a
 * Retrofit service built in onViewCreated from the count, start time, end time and end coordinates
 * held in the arguments. Each tick writes the adapter's selection into the activity-scoped
 * BusInfoListViewModel, whose observer copies it back into the adapter, then invalidates the
 * options menu so the title shows the count and the done action appears. Tapping done returns the
 * shared selection under "busIdArr" with RESULT_OK and finishes the activity.
 */
package app.selectbus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import api.ApiClient
import api.ApiConfig
import app.core.JsonUtil
import app.dialog.SpaceItemDecoration
import util.ToastUtils
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.module.chartered.SelectBusActivity
import cn.dalrivex.shuntongbus.net.SelectBusService
import com.bumptech.glide.Glide
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseFragment

class SelectBusListFragment : BaseFragment() {
    private lateinit var viewModel: BusListViewModel
    /**
     * Assigned only in onViewCreated, so callbacks that can run earlier must check whether it is
     * initialized before touching it.
     */
    private lateinit var adapter: BusSelectAdapter

    // 共享的 ViewModel
    private val sharedViewModel: BusInfoListViewModel by activityViewModels()

    companion object {

        // All four values go into the arguments Bundle; onViewCreated reads the three strings with
        // non-null assertions, so a fragment built without this method and missing them would
        // throw there.
        fun newInstance(
            count: Int,
            startTime: String,
            endTime: String,
            endLngLat: String
        ): SelectBusListFragment {
            val fragment = SelectBusListFragment()
            val args = Bundle()
            args.putInt("count", count)
            args.putString("startTime", startTime)
            args.putString("endTime", endTime)
            args.putString("endLngLat", endLngLat)
            fragment.arguments = args
            return fragment
        }

    }

    //创建OPtionMenu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With two buses ticked, the done menu is inflated and the title becomes "已选择2辆"; with
        // none ticked, no menu items are added and the title goes back to the default.
        if (::adapter.isInitialized&&(adapter.selectedBuses.size > 0)) {
            inflater.inflate(R.menu.menu_select_location, menu)
            setTitle("已选择" + adapter.selectedBuses.size + "辆")
        } else {
            setTitle("选择车辆")
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_bus_list, container, false)
    }

    //处理OptionMenu点击
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                val intent = Intent()
                // The list is wrapped in a java.util.ArrayList because the Intent extra needs that
                // type, and it is read from the shared ViewModel, so it reflects the last
                // selection posted there.
                intent.putParcelableArrayListExtra(
                    "busIdArr",
                    java.util.ArrayList(sharedViewModel.getSelectBuses().value!!)
                )
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the title each time the fragment resumes; onCreateOptionsMenu writes the count
        // title again when the menu is rebuilt with a selection.
        setTitle("选择车辆")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化OptionMenu
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        setupToolbar(toolbar, showBackArrow = true)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)

        //创建Banner
        requireView().findViewById<Banner<Int, BusBannerAdapter>>(R.id.banner)
            .addBannerLifecycleObserver(this)//添加生命周期观察者
            .setAdapter(
                BusBannerAdapter(
                    arrayListOf(R.drawable.banner_1, R.drawable.banner_2) // 初始轮播图数据
                )
            )// 设置适配器

//初始化ViewModel
        val apiService = Retrofit.Builder()
            .baseUrl(ApiConfig.epBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(SelectBusService::class.java)
        // A missing count falls back to 0, while the string arguments have no fallback.
        val count = requireArguments().getInt("count", 0)
        val startTime = requireArguments().getString("startTime")
        val endTime = requireArguments().getString("endTime")
        val endLngLat = requireArguments().getString("endLngLat")
        val factory =
            BusListViewModel.BusListViewModelFactory(
                apiService,
                count,
                startTime!!,
                endTime!!,
                endLngLat!!
            )
        // The provider is keyed to this fragment, so the factory is used only when no
        // BusListViewModel exists yet for it, and an existing one is reused.
        viewModel = ViewModelProvider(this, factory).get(BusListViewModel::class.java)


        // 初始化adapter
        adapter = BusSelectAdapter(
            onClick = { bus ->
                if (activity is SelectBusActivity) {
                    (activity as SelectBusActivity).showBusDetail(bus.busId)
                }
            },
            onCheckChanged = {
                sharedViewModel.getSelectBuses().value = adapter.selectedBuses
                // 刷新
                activity?.invalidateOptionsMenu()
            }
        )
        //监听共享ViewModel变化
        sharedViewModel.getSelectBuses().observe(viewLifecycleOwner) {
            // Copies the list so the adapter holds its own mutable list rather than the LiveData's
            // value.
            adapter.selectedBuses = it.toMutableList()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_select_bus).run {
            // A span count of 1 lays the grid out as a single column.
            layoutManager = GridLayoutManager(this@SelectBusListFragment.context, 1)
            (requireView().findViewById<RecyclerView>(R.id.recycler_view_select_bus).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            addItemDecoration(SpaceItemDecoration(32, 0)) // 间距
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the
            // qualified reference picks the fragment's field.
            adapter = this@SelectBusListFragment.adapter
        }


        observeViewModel()
    }

    fun observeViewModel() {
        // The scroll view is shown once the first bus list arrives.
        viewModel.busList.observe(viewLifecycleOwner) { buses ->
            requireView().findViewById<NestedScrollView>(R.id.scroll_view_select_bus_lists).visibility =
                View.VISIBLE

            // The whole list is replaced and every row is redrawn; change animations were turned
            // off above so rebinding rows does not flash.
            adapter.buses.clear()
            adapter.buses.addAll(buses)
            adapter.notifyDataSetChanged()
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            context?.let {
                // When the fragment is no longer attached, context is null and the message is
                // dropped.
                ToastUtils.showToast(it, message)
            }
        }

        // Shows the progress bar while loading is true and removes it from layout when loading is
        // false.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (isLoading) View.VISIBLE else View.GONE
        }
    }

    //创建Adapter
    class BusBannerAdapter(data: ArrayList<Int>) : BannerImageAdapter<Int>(data) {

        /**
         * Each item is a drawable resource id, which Glide loads into the banner's image view.
         */
        override fun onBindView(holder: BannerImageHolder, data: Int, position: Int, size: Int) {
            Glide.with(holder.itemView)
                .load(data)
                .into(holder.imageView)
        }
    }
}
