/*
 * Lists the user's report conversations from ReportViewModel LiveData in a RecyclerView.
 * Swipe-to-refresh and the initial load, done only when logged in, both call the view model's
 * refresh. The add menu item opens AddReportActivity for result with request code 0, and a
 * returned JSON report is inserted at the top. Tapping a row marks it read on the view model if
 * unread, then opens ReportMessageActivity with its conversation id. The view model must exist
 * before observeViewModel and before any click handler runs.
 */
package cn.dalrivex.shuntongbus.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;
import app.core.UserSession;

import app.res.ResourceIds;

import util.ListUtils;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.ReportConversation;
import cn.dalrivex.shuntongbus.net.ReportService;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import report.MyReportAdapter;
import report.ReportViewModel;

import ui.base.BaseActivity;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ReportListActivity extends BaseActivity {

   /**
    * Empty holder with no members.
    */
   public static final Companion Companion = new Companion(null);

   /**
    * Set in onCreate from ViewModelProvider; every reader throws if it is still null.
    */
   public ReportViewModel viewModel;

   /**
    * Assigned in onCreate while being set on the RecyclerView; LiveData callbacks and
    * onActivityResult read it later.
    */
   public MyReportAdapter conversationAdapter;

   /**
    * Gives the inner click handler access to the view model field.
    */
   public static final ReportViewModel getViewModel(ReportListActivity activity) {
      return activity.viewModel;
   }

   /**
    * Observers are bound to this activity's lifecycle, so they get values only while it is started
    * and are removed when it is destroyed.
    */
   public final void observeViewModel() {
      ReportViewModel viewModel = this.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
         viewModel = null;
      }
      viewModel.getConversations().observe(this,
          list -> onConversationsChanged(this, list));
      viewModel.getRefreshing().observe(this,
          refreshing -> onRefreshingChanged(this, refreshing));
      viewModel.getErrorMessage().observe(this, s -> onErrorMessage(this, s));
   }

   /**
    * Hands the adapter's report list and the new list to ListUtils.replaceAll, then redraws every
    * row, since no per-item changes are computed.
    */
   public static final void onConversationsChanged(ReportListActivity reportListActivity, List<ReportConversation> it) {
      Intrinsics.checkNotNullParameter(reportListActivity, "this$0");
      MyReportAdapter myReportAdapter = reportListActivity.conversationAdapter;
      MyReportAdapter adapter;
      if (myReportAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         adapter = null;
      } else {
         adapter = myReportAdapter;
      }
      ListUtils.replaceAll(adapter.getReports(), it);
      myReportAdapter = reportListActivity.conversationAdapter;
      if (myReportAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         myReportAdapter = null;
      }
      myReportAdapter.notifyDataSetChanged();
   }

   /**
    * Mirrors the view model's refreshing flag on the swipe spinner, so the spinner is controlled
    * only by the view model.
    */
   public static final void onRefreshingChanged(ReportListActivity reportListActivity, Boolean it) {
      Intrinsics.checkNotNullParameter(reportListActivity, "this$0");
      ((SwipeRefreshLayout) reportListActivity.findViewById(ResourceIds.swipeRefreshLayout)).setRefreshing(
          it);
   }

   public static final void onErrorMessage(ReportListActivity reportListActivity, String it) {
      Intrinsics.checkNotNullParameter(reportListActivity, "this$0");
      ToastUtils.showToast(reportListActivity, it, 0, 2, null);
   }

   /**
    * Called by the swipe gesture; the view model drives the spinner state through getRefreshing.
    */
   public static final void onRefresh(ReportListActivity reportListActivity) {
      Intrinsics.checkNotNullParameter(reportListActivity, "this$0");
      ReportViewModel viewModel = reportListActivity.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
         viewModel = null;
      }
      viewModel.refresh();
   }

   @Override
   public void finish() {
      super.finish();
      // Applies to every finish, including Back and the up arrow. The list slides out downward
      // while the screen behind stays still.
      overridePendingTransition(R.anim.anim_stay, R.anim.slide_out_bottom);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 0 matches the launch of AddReportActivity. A missing intent or missing
      // "report" extra is ignored.
      if (requestCode == 0 && resultCode == RESULT_OK) {
         if (data == null) {
            return;
         }
         String stringExtra = data.getStringExtra("report");
         if (stringExtra == null) {
            return;
         }
         MyReportAdapter myReportAdapter = conversationAdapter;
         if (myReportAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            myReportAdapter = null;
         }
         // Index 0 puts the new report first without a reload. The extra is parsed with the shared
         // Gson into a ReportConversation.
         myReportAdapter.getReports().add(0, JsonUtil.INSTANCE.fromJson(stringExtra,
             ReportConversation.class));
         myReportAdapter = conversationAdapter;
         if (myReportAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            myReportAdapter = null;
         }
         myReportAdapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_report_list);
      setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
      ActionBar supportActionBar = getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setTitle("我的留言");
      }
      supportActionBar = getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayHomeAsUpEnabled(true);
      }
      // The login check runs before the service and view model are set up.
      checkLoginState();
      ReportService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
          .client(ApiClient.INSTANCE.createHttpClient())
          .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
          .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .build().create(ReportService.class);
      Intrinsics.checkNotNullExpressionValue(service, "Builder()\n              \u2026   .create(T::class.java)");
      // ViewModelProvider keeps the view model for this activity across configuration changes, so
      // the factory and this service are used only when no instance exists yet.
      ReportViewModel.Factory factory = new ReportViewModel.Factory(service);
      this.viewModel = new ViewModelProvider(this, factory).get(
          ReportViewModel.class);
      Intrinsics.checkNotNullExpressionValue(this.viewModel, "ViewModelProvider(this,\n…istViewModel::class.java)");
      // Observers are registered before the adapter exists. This works because LiveData delivers
      // only once the activity is started, after onCreate has set the adapter.
      observeViewModel();
      ((RecyclerView) findViewById(ResourceIds.recyclerView)).setLayoutManager(
          new LinearLayoutManager(this));
      ((RecyclerView) findViewById(ResourceIds.recyclerView)).addItemDecoration(
          new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      ((RecyclerView) findViewById(ResourceIds.recyclerView)).setAdapter(
          conversationAdapter = new MyReportAdapter(new OnConversationClick()));
      ((SwipeRefreshLayout) findViewById(ResourceIds.swipeRefreshLayout)).setOnRefreshListener(
      () -> onRefresh(this));
      // Without a login the list stays empty until a swipe refresh.
      if (UserSession.INSTANCE.isLoggedIn()) {
         ReportViewModel currentViewModel = this.viewModel;
         if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            currentViewModel = null;
         }
         currentViewModel.refresh();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_report_list, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The up arrow is handled as Back, so finish runs and plays its slide-out animation.
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
         return true;
      } else if (item.getItemId() == R.id.action_add_report) {
         // Request code 0 must match the check in onActivityResult, or the new report is never
         // inserted. This branch still falls through to the superclass call.
         startActivityForResult(new Intent(this, AddReportActivity.class), 0);
      }
      return super.onOptionsItemSelected(item);
   }

   public static final class Companion {

      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   // Opens a conversation and marks it as read if needed.
   final class OnConversationClick extends Lambda implements Function1 {

      OnConversationClick() {
         super(1);
      }

      /**
       * markAsRead is called only for unread items, but the message screen opens either way with
       * the conversation id as the "conversationId" extra.
       */
      public final void invoke(ReportConversation reportConversation) {
         Intrinsics.checkNotNullParameter(reportConversation, "it");
         if (!reportConversation.isRead()) {
            ReportViewModel model = getViewModel(ReportListActivity.this);
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
               model = null;
            }
            model.markAsRead(reportConversation.getReportConversationId());
         }
         Intent intent = new Intent(ReportListActivity.this, ReportMessageActivity.class);
         intent.putExtra("conversationId", reportConversation.getReportConversationId());
         ReportListActivity.this.startActivity(intent);
      }

      @Override
      public Object invoke(Object obj) {
         invoke((ReportConversation) obj);
         return Unit.INSTANCE;
      }
   }
}
