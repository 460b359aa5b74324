/*
 * Shows the messages of one conversation. It builds a Retrofit ReportService, hands it to
 * ReportMessageViewModel through its factory, and then binds the view model's LiveData for
 * messages, errors and loading state to the list, toasts and a progress bar. Tapping a photo in a
 * message opens ImageActivity with that message's photo URLs and the tapped position. Loading
 * starts only when the launching intent carries a conversationId other than -1.
 */
package cn.dalrivex.shuntongbus.module.report;

import api.ApiClient;
import api.ApiConfig;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.ImageActivity;
import cn.dalrivex.shuntongbus.net.ReportService;

import app.core.JsonUtil;

import java.util.ArrayList;

import kotlin.Unit;

import report.ReportMessageViewModel;
import report.ReportMessageAdapter;

import app.res.ResourceIds;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.ListUtils;
import util.ToastUtils;

/**
 * <p>
 * Desc. 留言详情页面
 * </p>
 */
public final class ReportMessageActivity extends BaseActivity {

    /*部分变量*/
    public ReportMessageViewModel viewModel;

    /**
     * Assigned in onCreate after observeViewModel runs. LiveData only delivers values once the
     * activity is started, so the message observer never sees this field before it is set.
     */
    public ReportMessageAdapter adapter;

    /*生命周期方法*/
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_message);

        setSupportActionBar(findViewById(ResourceIds.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("留言详情");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Retrofit tries converter factories in the order they are added, so Gson gets the first
        // chance at each type and the date converter comes second.
        final ReportService reportService = new Retrofit.Builder()
                .baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ReportService.class);

        // ViewModelProvider keeps one instance per activity across configuration changes; the
        // factory is used only when no instance exists yet.
        viewModel = new ViewModelProvider(this, new ReportMessageViewModel.ReportMessageViewModelFactory(
                reportService)).get(ReportMessageViewModel.class);
        observeViewModel();

        final RecyclerView recyclerView = findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports which message photos were tapped as a URL collection and an index.
        // They are copied into an ArrayList because putStringArrayListExtra accepts only that
        // type, and Unit.INSTANCE is returned because the callback is a Kotlin function type.
        recyclerView.setAdapter(adapter = new ReportMessageAdapter((urls, index) -> {
            final Intent intent = new Intent(ReportMessageActivity.this, ImageActivity.class);
            final ArrayList<String> files = new ArrayList<>();
            files.addAll(urls);
            intent.putStringArrayListExtra("photos", files);
            intent.putExtra("index", (int) index);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ReportMessageActivity.this).toBundle());
            return Unit.INSTANCE;
        }));

        //加载对应留言详情
        final Intent intent = getIntent();
        // getIntExtra falls back to -1 when the extra is absent, so the value is null only when
        // there is no intent. Unlike the schedule screen, this reloads on every onCreate,
        // including after recreation.
        final Integer conversationId = intent == null ? null : intent.getIntExtra("conversationId", -1);
        if (conversationId != null && conversationId != -1) {
            viewModel.loadReportMessages(conversationId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item is the up arrow enabled above; it behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*私有方法*/
    public final void observeViewModel() {
        viewModel.getReportMessages().observe(this, messages -> {
            // The adapter's own list is refilled in place rather than replaced, then the whole
            // list is redrawn.
            ListUtils.replaceAll(adapter.getMessages(), messages);
            adapter.notifyDataSetChanged();
        });
        viewModel.getErrorMessage().observe(this, message -> ToastUtils.showToast(ReportMessageActivity.this, message, 0, 2, null));
        viewModel.getLoading().observe(this, loading -> {
            // The loading view is looked up on every change and is cast to ProgressBar, so the
            // layout must declare it as one.
            final ProgressBar progressBar = findViewById(ResourceIds.loadingView);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        });
    }
}
