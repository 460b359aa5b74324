/*
 * Shows the timetable of one route. It sets up the list and a Retrofit RouteService, creates
 * ScheduleViewModel through its Factory, and binds its loading, schedule and error LiveData to the
 * screen. The load request uses the routeId and businessType intent extras and runs only on first
 * creation; after recreation, the retained view model's data is shown again.
 */
package cn.dalrivex.shuntongbus.module.route;

import api.ApiClient;
import api.ApiConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.net.RouteService;

import app.core.JsonUtil;

import app.res.ResourceIds;

import route.ScheduleAdapter;
import route.ScheduleViewModel;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.ToastUtils;

/**
 * <p>
 * Desc. 时刻表页面
 * </p>
 */
public final class ScheduleActivity extends BaseActivity {

    /*部分变量*/
    public ScheduleViewModel viewModel;

    /**
     * Set before observeViewModel is called, so the schedule observer can use it right away.
     */
    public ScheduleAdapter adapter;

    /*生命周期方法*/
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        setSupportActionBar(findViewById(ResourceIds.toolbar));
        final ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        if (actionbar != null) {
            actionbar.setTitle("时刻表");
        }

        final RecyclerView recyclerView = findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter = new ScheduleAdapter());

        // Same client setup as the other screens: Gson is the first converter tried and the date
        // converter the second.
        final RouteService routeService = new Retrofit.Builder()
                .baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RouteService.class);

        // Provider-scoped, so the same view model and its loaded schedule survive rotation.
        viewModel = new ViewModelProvider(this, new ScheduleViewModel.Factory(routeService))
                .get(ScheduleViewModel.class);

        observeViewModel();

        // Missing extras default to 0 and are passed on without any check.
        final int routeId = getIntent().getIntExtra("routeId", 0),
                businessType = getIntent().getIntExtra("businessType", 0);
        // A non-null bundle means the activity was recreated. The view model already holds the
        // schedule, and LiveData redelivers its latest value to the new observer, so no second
        // request is made.
        if (savedInstanceState == null) {
            viewModel.loadSchedules(routeId, businessType);
        }
    }

    /*私有方法*/
    public final void observeViewModel() {
        viewModel.getLoading().observe(this, loading -> {
            // Here the loading view is cast to LinearLayout, so it must be one in this layout.
            final LinearLayout llLoadingError = findViewById(ResourceIds.loadingView);
            llLoadingError.setVisibility(loading ? View.VISIBLE : View.GONE);
        });
        viewModel.getSchedule().observe(this, schedule -> {
            // The adapter takes the whole schedule object and is then fully redrawn.
            adapter.setSchedule(schedule);
            adapter.notifyDataSetChanged();
        });
        // Each error message the view model emits is shown as a toast.
        viewModel.getError().observe(this, message -> ToastUtils.showToast(ScheduleActivity.this, message, 0, 2, null));
    }

}
