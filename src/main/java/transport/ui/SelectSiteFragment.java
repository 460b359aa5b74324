/*
 * Shows a screen where the user picks a departure time and a boarding stop for one route, then
 * submits an order. onViewCreated sets up the toolbar and two lists whose tap callbacks write the
 * chosen item into TransportOrderViewModel. It also builds a Retrofit TransportService and creates
 * that view model from the routeId, passengerCount and selectDate arguments that
 * Companion.newInstance stores. observeViewModel then binds the view model's LiveData to the
 * views: the schedule fills labels and lists, selections redraw highlights and prices, loading
 * flags swap the layouts and a dialog, and an order result opens TicketInfoFragment. onSubmitClick
 * checks that schedule, time and site are all set before it asks the view model to create the
 * order.
 */
package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.JsonUtil;
import app.dialog.GridSpacingItemDecoration;
import app.dialog.LoadingTextDialogFragment;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import util.ToastUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

/**
 * 选择发车时间与上车站点的页面
 */
public final class SelectSiteFragment extends BaseFragment {

    /**
     * The factory method is the way to build this fragment, because onViewCreated reads its
     * arguments through requireArguments, which throws when no Bundle was set.
     */
    public static final Companion Companion = new Companion();
    
    /**
     * Assigned near the end of onViewCreated; the adapter callbacks, the observers and
     * onSubmitClick all dereference it, so they must not run before that assignment.
     */
    public TransportOrderViewModel viewModel;
    
    // UI组件
    public TransportTimeAdapter timeAdapter;
    public SiteSelectAdapter siteAdapter;
    /**
     * Created on the first time order loading turns true and reused for every later submit, so
     * repeated submits show the same dialog instance.
     */
    public LoadingTextDialogFragment loadingDialog;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_travel_select_site, container, false);
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar's home (up) button is acted on, by handing it to the activity's back
        // handling; every item, handled or not, returns false.
        if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        return false;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 设置Toolbar
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // The host must be an AppCompatActivity or these casts throw. The toolbar has to
            // become the support action bar first, because the next two blocks read it back
            // through getSupportActionBar to turn on the home and up indicator.
            Toolbar toolbar = (Toolbar) viewById(getView(), ResourceIds.toolbar);
            activity.setSupportActionBar(toolbar);
        }
        AppCompatActivity actionBarActivity = (AppCompatActivity) getActivity();
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        AppCompatActivity backActivity = (AppCompatActivity) getActivity();
        if (backActivity != null) {
            ActionBar actionBar = backActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Without this call onOptionsItemSelected is not invoked, so the up button would do
        // nothing.
        setHasOptionsMenu(true);
        
        setTitle("选择发车时间与站点");
        
        // 初始化RecyclerView
        timeAdapter = new TransportTimeAdapter(stTime -> {
            viewModel.getSelectedTime().setValue(stTime);
            return Unit.INSTANCE;
        });
        ((RecyclerView) viewById(getView(), ResourceIds.timeRecyclerView)).setLayoutManager(new GridLayoutManager(getContext(), 4));
        ((RecyclerView) viewById(getView(), ResourceIds.timeRecyclerView)).setAdapter(timeAdapter);
        ((RecyclerView) viewById(getView(), ResourceIds.timeRecyclerView)).addItemDecoration(new GridSpacingItemDecoration(4, 16, false));
        
        // Same pattern as the time list: a tap only writes into selectedSite, and the site
        // observer updates the adapter and the prices. The stops are laid out as one horizontal
        // row.
        siteAdapter = new SiteSelectAdapter(site -> {
            viewModel.getSelectedSite().setValue(site);
            return Unit.INSTANCE;
        });
        ((RecyclerView) viewById(getView(), ResourceIds.siteRecyclerView)).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) viewById(getView(), ResourceIds.siteRecyclerView)).setAdapter(siteAdapter);
        
        // 提交按钮
        ((LinearLayout) viewById(getView(), ResourceIds.submitLayout)).setOnClickListener(v -> {
            onSubmitClick();
        });
        
        // 初始化TransportService和ViewModel
        String baseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
        
        // A new service is built each time the view is created, with the shared HTTP client, the
        // shared Gson instance, a date converter and an RxJava 2 call adapter; it is used only as
        // an argument to the factory below.
        TransportService service = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TransportService.class);
        
        // 获取参数
        Bundle arguments = requireArguments();
        // getInt yields 0 when a key is absent, so a fragment built without newInstance asks for
        // route 0 with 0 passengers.
        int routeId = arguments.getInt("routeId");
        int passengerCount = arguments.getInt("passengerCount");
        
        // String.valueOf turns a missing selectDate into the text "null" instead of passing a null
        // reference on.
        String selectDate = String.valueOf(arguments.getString("selectDate"));

        TransportOrderViewModel.Factory factory = new TransportOrderViewModel.Factory(
            service,
            routeId,
            passengerCount,
            selectDate
        );
        
        // Scoped to this fragment, so when the view is recreated the provider returns the view
        // model it already stores and the factory, with its newly built service, is not used
        // again.
        viewModel = new ViewModelProvider(this, factory).get(TransportOrderViewModel.class);
        
        // Must come after viewModel is assigned, since every observer registration reads it.
        observeViewModel();
    }

    // 在根视图中查找子视图，根视图为空时返回 null
    private static View viewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
    
    /**
     * 观察ViewModel数据
     */
    public void observeViewModel() {
        // 观察路线信息
        viewModel.getScheduleData().observe(getViewLifecycleOwner(), schedule -> {
            ((TextView) viewById(getView(), ResourceIds.routeNameText)).setText(schedule.getRouteName());
            ((TextView) viewById(getView(), ResourceIds.startSiteText)).setText(schedule.getSiteStartName());
            ((TextView) viewById(getView(), ResourceIds.endSiteText)).setText(schedule.getSiteEndName());
            // For start times 07:00, 08:30 and 18:00 the range label reads "07:00 - 18:00"; with
            // an empty time list both ends are null and the label reads "null - null".
            TransportLineScheduleAndSite.STime firstTime = CollectionsKt.firstOrNull(schedule.getSTime());
            TransportLineScheduleAndSite.STime lastTime = CollectionsKt.lastOrNull(schedule.getSTime());
            ((TextView) viewById(getView(), ResourceIds.timeRangeText)).setText((firstTime == null ? null : firstTime.getStartTime()) + " - " + (lastTime == null ? null : lastTime.getStartTime()));
            ((TextView) viewById(getView(), ResourceIds.routeTimeText)).setText("预计" + schedule.getRouteTime() + "分钟");
            ((TextView) viewById(getView(), ResourceIds.priceText)).setText("￥" + schedule.getPriceDis());
            ((TextView) viewById(getView(), ResourceIds.distanceText)).setText("全程" + schedule.getRouteDistance() + "公里");
            
            // 更新适配器
            timeAdapter.getTimeList().clear();
            // The adapters' own lists are cleared and refilled in place, then fully redrawn, so
            // each new schedule replaces the previous items instead of appending to them.
            timeAdapter.getTimeList().addAll(schedule.getSTime());
            timeAdapter.notifyDataSetChanged();
            
            siteAdapter.getSites().clear();
            siteAdapter.getSites().addAll(schedule.getSite());
            siteAdapter.notifyDataSetChanged();
        });
        
        // 观察订单结果
        viewModel.getOrderResult().observe(getViewLifecycleOwner(), orderResponse -> {
            // The result is reset to null after navigating. When this view is recreated on
            // returning from the ticket page, LiveData hands the observer that null, and this
            // check stops a second navigation.
            if (orderResponse != null) {
                // 创建票据详情Fragment
                TicketInfoFragment ticketFragment = TicketInfoFragment.factory.newInstance(orderResponse);
                
                // 跳转到票据详情页
                getParentFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.enter_from_right,    // enter
                        R.anim.exit_to_left,        // exit
                        R.anim.enter_from_left,     // popEnter
                        R.anim.exit_to_right        // popExit
                    )
                    .replace(R.id.contentFrame, ticketFragment)
                    .addToBackStack("TransportBuyTicketInfoFragment")
                    .commit();
                
                // 清空已处理的订单结果
                viewModel.getOrderResult().setValue(null);
            }
        });
        
        // 观察加载状态
        viewModel.getScheduleLoading().observe(getViewLifecycleOwner(), loading -> {
            // The Boolean is unboxed here, so the view model is expected to post only true or
            // false. While loading, the content is INVISIBLE, not GONE, so it keeps its size
            // behind the loading layout.
            if (loading) {
                ((ConstraintLayout) viewById(getView(), ResourceIds.contentLayout)).setVisibility(View.INVISIBLE);
                ((android.widget.FrameLayout) viewById(getView(), ResourceIds.loadingLayout)).setVisibility(View.VISIBLE);
            } else {
                ((ConstraintLayout) viewById(getView(), ResourceIds.contentLayout)).setVisibility(View.VISIBLE);
                ((android.widget.FrameLayout) viewById(getView(), ResourceIds.loadingLayout)).setVisibility(View.INVISIBLE);
            }
        });
        
        // 观察提交状态
        viewModel.getOrderLoading().observe(getViewLifecycleOwner(), loading -> {
            // Only the first true creates the dialog; each true shows the same instance again.
            if (loading) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingTextDialogFragment.Companion.newInstance("正在提交...");
                }
                loadingDialog.show(getParentFragmentManager(), "Loading");
            } else {
                // A false that arrives before any true finds no dialog and does nothing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        
        // 观察错误消息
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), message -> {
            // Skipped once the fragment has no context, so a late message does not reach
            // ToastUtils with a null context.
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), message);
            }
        });
        // 观察选中的时间
        viewModel.getSelectedTime().observe(getViewLifecycleOwner(), time -> {
            
            // The whole list is redrawn so that the previously highlighted cell also loses its
            // highlight.
            timeAdapter.setSelectedTime(time);
            timeAdapter.notifyDataSetChanged();
        });
        
        // 观察选中的站点
        viewModel.getSelectedSite().observe(getViewLifecycleOwner(), site -> {
            // Choosing a site overwrites the price label set from the schedule with the site's
            // bare price, without the currency sign. The total multiplies that price by
            // passengerCount read again from the arguments, so a price of 5 with 3 passengers
            // shows 15 after the sign.
            siteAdapter.setSelectedSite(site);
            siteAdapter.notifyDataSetChanged();
            
            // 更新价格显示
            ((TextView) viewById(getView(), ResourceIds.priceText)).setText(String.valueOf(site.getPrice()));
            ((TextView) viewById(getView(), ResourceIds.totalPriceText)).setText("￥ " + site.getPrice() * requireArguments().getInt("passengerCount"));
        });
    }
    
    /**
     * 提交按钮点击
     */
    private void onSubmitClick() {
        // 验证数据
        if (viewModel.getScheduleData().getValue() == null) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), "网络错误");
            }
            return;
        }
        
        // The checks run in this order and the first failure shows its toast and returns, so a
        // schedule that never loaded is reported as a network error before any missing choice is
        // mentioned.
        if (viewModel.getSelectedTime().getValue() == null) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), "请选择发车时间");
            }
            return;
        }
        
        if (viewModel.getSelectedSite().getValue() == null) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), "请选择上车站点");
            }
            return;
        }
        
        // 调用ViewModel创建订单
        viewModel.createOrder();
    }
    
    public static final class Companion {
        /**
         * These keys must match the ones onViewCreated reads; num is stored as passengerCount.
         */
        public SelectSiteFragment newInstance(int routeId, int num, @NonNull String selectDate) {    
            Bundle bundle = new Bundle();
            bundle.putInt("routeId", routeId);
            bundle.putInt("passengerCount", num);
            bundle.putString("selectDate", selectDate);
            SelectSiteFragment fragment = new SelectSiteFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

    }
}
