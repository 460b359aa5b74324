/*
 * Shows a paged list of notices, with pull-to-refresh and load-more. onViewCreated wires the swipe
 * refresh, the RecyclerView and its scroll listener, and the NotifyAdapter. It then builds a
 * Retrofit NotifyService, obtains a NotifyViewModel through its factory and observes three
 * LiveData values. A refresh resets the adapter's loadMoreState to -1 and asks the ViewModel to
 * reload. Each next page is requested with the createdAt of the last loaded item as its cursor.
 * List emissions go to updateList, and each load-more state is copied into the adapter and redraws
 * the trailing row.
 */
package app.notify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.ApiClient
import api.ApiConfig
import app.core.JsonUtil
import app.res.ResourceIds
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.NotifyInfo
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity
import cn.dalrivex.shuntongbus.net.NotifyService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ui.base.BaseFragment

class NotifyListFragment : BaseFragment() {

    companion object {
        fun newInstance(): NotifyListFragment {
            val data = Bundle()
            val fragment = NotifyListFragment()
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Both fields are assigned in onViewCreated. The adapter and scroll lambdas read them only
     * when they fire.
     */
    private lateinit var mViewModel: NotifyViewModel
    private lateinit var mAdapter: NotifyAdapter
    override fun getTitle(): String {
        return "通知公告"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notify_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (this.view?.findViewById<View>(ResourceIds.refreshLayout) as SwipeRefreshLayout).setOnRefreshListener { onRefreshRequested() }
        (this.view?.findViewById<View>(ResourceIds.notifyRecyclerView) as RecyclerView).layoutManager =
            LinearLayoutManager(
                context
            )
        (this.view?.findViewById<View>(ResourceIds.notifyRecyclerView) as RecyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        // This fires when the last adapter position is visible. That position is a
                        // trailing row after the data items, the one onLoadMoreStateChanged
                        // refreshes at items.size.
                        if ((recyclerView.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition() == (recyclerView.layoutManager as LinearLayoutManager?)!!.itemCount - 1) {
                            // Loads start only while loadMoreState is -1, the value a refresh
                            // resets it to. Any other value blocks further scroll-triggered loads.
                            if (mAdapter.loadMoreState == -1) {
                                // With an empty list there is no cursor, so no load starts.
                                val lastItem = mAdapter.items.lastOrNull()
                                if (lastItem != null) {
                                    mViewModel.loadMore(lastItem.createdAt)
                                }
                            }
                        }
                    }
                }
            })
        // Init RecyclerView
        mAdapter = NotifyAdapter(
            { info -> (activity as NotifyActivity?)!!.showNotifyDetail(info) },
            { mViewModel.loadMore(mAdapter.items.last().createdAt) })
        (this.view?.findViewById<View>(ResourceIds.notifyRecyclerView) as RecyclerView).adapter = mAdapter
        // Init ViewModel
        val retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.httpBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // The fragment is the store owner, so an existing NotifyViewModel for it is returned. The
        // factory and its service are used only when a new one must be created.
        mViewModel = ViewModelProvider(
            this, NotifyViewModel.Factory(
                retrofit.create(
                    NotifyService::class.java
                )
            )
        )[NotifyViewModel::class.java]
        observeViewModel()
        // A null list means nothing has been loaded yet. After a configuration change the retained
        // ViewModel already holds a list, so it is shown without a new request.
        if (mViewModel.notifyList.value == null) {
            mViewModel.refresh()
        }
    }

    private fun observeViewModel() {
        val viewModel = mViewModel
        // The observers are tied to viewLifecycleOwner, so they detach when the view is destroyed.
        // A null emission would throw at the !!.
        viewModel.refreshing.observe(viewLifecycleOwner) { flag -> applyRefreshing(flag!!) }
        viewModel.notifyList.observe(viewLifecycleOwner) { list -> updateList(list!!) }
        viewModel.loadMoreState.observe(viewLifecycleOwner) { it ->
            onLoadMoreStateChanged(
                it!!
            )
        }
    }

    private fun applyRefreshing(flag: Boolean) {
        (view?.findViewById<View>(ResourceIds.refreshLayout) as SwipeRefreshLayout).isRefreshing = flag
    }

    /**
     * The diff path runs only when the adapter already has rows and the new list is longer. For
     * example, 20 rows growing to 40 after load-more animates the 20 insertions. A first fill, or
     * a refresh with the same or fewer rows, redraws everything.
     */
    private fun updateList(list: List<NotifyInfo>) {
        if (!mAdapter.items
                .isEmpty() && list.size > mAdapter.items
                .size
        ) {
            val diffs = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return mAdapter.items
                        .size
                }

                override fun getNewListSize(): Int {
                    return list.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Rows count as the same item when their notifyId matches.
                    return mAdapter.items[oldItemPosition]!!.notifyId == list[newItemPosition]!!.notifyId
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Contents always count as equal, so rows that already exist are never
                    // rebound. Only insertions and moves are dispatched.
                    return true
                }
            })
            // The items are swapped only after calculateDiff, because its callbacks read the old
            // list through mAdapter.items. They are swapped before dispatch so the adapter reports
            // the new positions.
            mAdapter.items.clear()
            mAdapter.items.addAll(list)
            diffs.dispatchUpdatesTo(mAdapter)
        } else {
            mAdapter.items.clear()
            mAdapter.items.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun onLoadMoreStateChanged(it: Int) {
        mAdapter.loadMoreState = it
        // Position items.size is the trailing row after the last data item, which shows the
        // load-more state.
        mAdapter.notifyItemChanged(mAdapter.items.size)
    }

    private fun onRefreshRequested() {
        // Resetting to -1 lets the scroll listener start loads again after the refresh.
        mAdapter.loadMoreState = -1
        mViewModel.refresh()
    }
}
