/*
 * Renders a travel home screen from data held in a fragment-scoped TravelIndexViewModel, which is
 * backed by a Retrofit TravelService built here. onViewCreated wires the toolbar, the two
 * horizontal lists and the banner, then starts observing the ViewModel. Each index emission goes
 * through bindTravelInfo, which refills the banner, the marquee message line, both lists and up to
 * two recommended route cards. Taps on route cards come back through onClick and start the detail
 * or ticket activity. Other taps replace contentFrame with another fragment, using the same slide
 * animations and a back stack entry so Back returns here.
 */
package app.travel

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.ApiClient
import api.ApiConfig

import app.core.JsonUtil
import app.res.ResourceIds

import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.response.TopImg
import cn.dalrivex.shuntongbus.model.response.TravelIndexInfo
import cn.dalrivex.shuntongbus.model.response.TravelRoute
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity
import cn.dalrivex.shuntongbus.module.travel.TravelDetailActivity
import cn.dalrivex.shuntongbus.net.TravelService
import cn.dalrivex.shuntongbus.widget.ScrollTextView

import com.bumptech.glide.Glide
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import ui.base.BaseFragment

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class TravelFragment : BaseFragment(), View.OnClickListener {
    private lateinit var viewModel: TravelIndexViewModel
    private lateinit var routeTypeAdapter: TravelTypeAdapter
    private lateinit var scenicAdapter: ScenicAdapter
    /**
     * Created with the fragment but only attached to the banner in onViewCreated, so it is never
     * null when the banner is set up.
     */
    private val bannerAdapter = TravelBannerAdapter()
    private lateinit var banner: BannerViewPager<TopImg>

    /**
     * Each banner page inflates item_travel_banner and loads its picture into the image view with
     * a centre crop.
     */
    class TravelBannerAdapter : BaseBannerAdapter<TopImg>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_travel_banner
        }

        override fun bindData(
            holder: BaseViewHolder<TopImg>,
            data: TopImg?,
            position: Int,
            pageSize: Int
        ) {
            // The image URL is the server base URL followed by the relative PicUrl from the
            // response.
            Glide.with(holder.itemView)
                .load(ApiConfig.epBaseUrl + data?.PicUrl)
                .centerCrop()
                .into(holder.itemView.findViewById<ImageView>(ResourceIds.image))
        }
    }

    /**
     * Called on every index emission, so each section clears what it showed before instead of
     * adding to it.
     */
    private fun bindTravelInfo(travelInfo: TravelIndexInfo) {
        // banner
        banner.refreshData(travelInfo.topImg)

        // msg
        val msgTitles: List<String?> = travelInfo.msg.map { it.title }
        // Message titles are joined with three spaces, so ["A","B"] becomes "A   B". A repeat
        // limit of -1 keeps the marquee scrolling indefinitely.
        requireView().findViewById<ScrollTextView>(ResourceIds.showMsgList).run {
            text = msgTitles.joinToString("   ")
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
        }
        // The click listener captures this emission's message list, and each later emission
        // replaces the listener.
        requireView().findViewById<ConstraintLayout>(ResourceIds.root).setOnClickListener {
            val fragment = MsgListFragment.newInstance(travelInfo.msg)
            parentFragmentManager.beginTransaction().also {
                it.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            }.replace(R.id.contentFrame, fragment).addToBackStack("TravelMsgListFragment").commit()
        }

        // type
        routeTypeAdapter.apply {
            // Clearing before adding keeps repeated emissions from duplicating route types.
            types.clear()
            types.addAll(travelInfo.type)
            notifyDataSetChanged()
        }

        // scenic
        scenicAdapter.apply {
            // Same replace-then-notify pattern as the type list.
            scenics.clear()
            scenics.addAll(travelInfo.scenic)
            notifyDataSetChanged()
        }

        // route
        requireView().findViewById<LinearLayout>(ResourceIds.recommendRoute)
            .removeAllViews()
        // The container is emptied first, and only the first two routes become cards. A shorter
        // list shows fewer cards, and an empty list shows none.
        travelInfo.route.take(2).forEach { addRouteView(it) }

        // The scroll view becomes visible only once data has been bound, so the screen does not
        // show empty sections before the first load.
        requireView().findViewById<ScrollView>(ResourceIds.main).visibility =
            View.VISIBLE
    }

    private fun updateLoading(isLoading: Boolean) {
        requireView().findViewById<View>(ResourceIds.loadingContent).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Pushes the full route list with the same four slide animations. The last two animations play
     * when Back pops this transaction.
     */
    private fun openRouteList(view: View) {
        val fragment = TravelRouteFragment()
        parentFragmentManager.beginTransaction().also {
            it.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }.replace(R.id.contentFrame, fragment).addToBackStack("TravelRouteFragment").commit()
    }

    /**
     * The container is passed to inflate so the card's layout params fit a LinearLayout, while
     * attachToRoot false leaves adding the card to the explicit addView below.
     */
    fun addRouteView(data: TravelRoute) {
        val inflater = LayoutInflater.from(context)
        val routeView = inflater.inflate(
            R.layout.item_travel_route,
            view?.findViewById<LinearLayout>(ResourceIds.recommendRoute),
            false
        )

        with(routeView) {
            findViewById<TextView>(ResourceIds.routeName).text = data.routeName
            findViewById<TextView>(ResourceIds.startStation).text =
                data.siteStartName
            findViewById<TextView>(ResourceIds.endStation).text = data.siteEndName
            findViewById<TextView>(ResourceIds.routeTime).text =
                "预计" + data.routeTime + "分钟"
            // Shows the first and last entries of sTime. For example, departures at 08:00, 12:00
            // and 17:30 give "08:00 - 17:30".
            findViewById<TextView>(ResourceIds.startStopTime).text =
                "${data.sTime.firstOrNull()?.startTime} - ${data.sTime.lastOrNull()?.startTime}"
            findViewById<TextView>(ResourceIds.routePrice).text =
                "￥${data.priceDis}元/人"
            Glide.with(this)
                .load(ApiConfig.epBaseUrl + data.mainPic)
                .centerCrop()
                .into(findViewById<ImageView>(ResourceIds.pic))

            // The card and its ticket button both carry the route id as a tag, so onClick tells
            // them apart only by view type.
            tag = data.id
            findViewById<ImageView>(ResourceIds.ticketButton).tag = data.id
            setOnClickListener(this@TravelFragment)
            findViewById<ImageView>(ResourceIds.ticketButton)
                .setOnClickListener(this@TravelFragment)
        }

        requireView().findViewById<LinearLayout>(ResourceIds.recommendRoute)
            .addView(routeView)
    }

    /**
     * An ImageView here can only be the ticket button, which leads to buying a ticket; the card
     * root leads to route details. The cast expects an Int tag, which addRouteView sets on both
     * views.
     */
    override fun onClick(v: View?) {
        val routeId = v?.tag as Int
        if (v is ImageView) {
            Intent(activity, TravelBuyTicketActivity::class.java).also {
                it.putExtra("routeId", routeId)
                startActivity(it)
            }
        } else {
            Intent(activity, TravelDetailActivity::class.java).also {
                it.putExtra("routeId", routeId)
                activity?.startActivity(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager inserts the returned view itself.
        return inflater.inflate(R.layout.fragment_travel, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.setSupportActionBar(
            requireView().findViewById<Toolbar>(ResourceIds.toolbar)
        )
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("旅游专线")
        requireView().findViewById<RecyclerView>(ResourceIds.routeCategoryList).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapters must be assigned before observeViewModel runs, because bindTravelInfo
            // reads these lateinit fields.
            routeTypeAdapter = TravelTypeAdapter()
            requireView().findViewById<RecyclerView>(ResourceIds.routeCategoryList).adapter =
                routeTypeAdapter
        }

        requireView().findViewById<RecyclerView>(ResourceIds.sceneryList).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Tapping a scenic item pushes a TravelNotifyDetailFragment built from the item's id,
            // with the same animations and back stack handling as the other screens.
            scenicAdapter = ScenicAdapter { scenic ->
                val fragment = TravelNotifyDetailFragment.newInstance(scenic.id, 3)
                parentFragmentManager.beginTransaction().also {
                    it.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                }.replace(R.id.contentFrame, fragment).addToBackStack("TravelNotifyDetailFragment")
                    .commit()
            }
            it.adapter = scenicAdapter
        }

        // This must be assigned before observation starts, since bindTravelInfo calls refreshData
        // on it.
        banner = view.findViewById(R.id.banner)
        banner.run {
            setAdapter(bannerAdapter)
            // Tying the banner to the fragment lifecycle lets it follow the fragment's start and
            // stop. create() runs after the adapter is set.
            setLifecycleRegistry(lifecycle)
            create()
        }

        // init viewModel
        val mService = Retrofit.Builder()
            .baseUrl(ApiConfig.epBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TravelService::class.java)
        // Scoped to this fragment, so an existing TravelIndexViewModel is returned on recreation and
        // the freshly built service is only used when the ViewModel is first created.
        viewModel = ViewModelProvider(this, TravelIndexViewModel.TravelIndexViewModelFactory(mService))
            .get(TravelIndexViewModel::class.java)

        // Observation starts last, so any value delivered at once finds all views and adapters
        // ready.
        observeViewModel()

        requireView().findViewById<ConstraintLayout>(ResourceIds.searchRoute)
            .setOnClickListener { openRouteList(it) }

    }

    fun observeViewModel() {
        // Using viewLifecycleOwner removes observers when the view is destroyed. On a new view,
        // LiveData delivers its latest value again, so the screen rebinds without a fresh request
        // from here.
        viewModel.getIndexLiveData().observe(viewLifecycleOwner) { travelInfo: TravelIndexInfo ->
            bindTravelInfo(travelInfo)
        }

        // The loading flag only toggles the loading overlay's visibility.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading: Boolean ->
            updateLoading(isLoading)
        }

    }

}
