/*
 * Shows the user's wallet usage records in a pull-to-refresh list and opens a record's detail page
 * on tap. onViewCreated builds a WalletService and gets a WalletRecordsViewModel scoped to this
 * fragment. It then subscribes to the model's records, loading and message LiveData, and only
 * after that installs the adapter and the refresh listener. Observing records triggers the first
 * load; after that, loads come only from swipes. Each records response replaces the adapter's list
 * and redraws it, loading drives the refresh spinner, and messages become toasts.
 */
package wallet;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;
import cn.dalrivex.shuntongbus.net.WalletService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

import ui.base.BaseFragment;

import util.ListUtils;
import util.ToastUtils;

public final class WalletRecordsFragment extends BaseFragment {
   /**
    * Static entry point for creating the fragment, reached as companion.newInstance().
    */
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   /**
    * Assigned in onViewCreated. The observers and the refresh handler read it without a null
    * check, so they rely on that order.
    */
   public WalletRecordsViewModel viewModel;
   /**
    * Created in onViewCreated after the observers are registered. Records delivered later refill
    * its list.
    */
   public RecordAdapter adapter;

   public final void observeViewModel() {
      WalletRecordsViewModel model = this.viewModel;
      // The first call to getRecords starts the initial load inside the ViewModel. Observers are
      // bound to the view lifecycle, so they are removed when the view is destroyed and added
      // again on the next onViewCreated. Values reach them only once that lifecycle has started,
      // and by then adapter has been assigned.
      model.getRecords().observe(this.getViewLifecycleOwner(), response -> {
         RecordAdapter recordAdapter = this.adapter;
         List records = recordAdapter.getRecords();
         WalletUseRecords data = (WalletUseRecords)response.getData();
         // The adapter's list is replaced in place with the response's list, or with null when the
         // response has no data, and then the whole list is redrawn.
         ListUtils.replaceAll(records, data != null ? data.getList() : null);
         recordAdapter = this.adapter;
         recordAdapter.notifyDataSetChanged();
      });
      model.getLoading().observe(this.getViewLifecycleOwner(), loading -> {
         // The spinner follows loading, so it shows for the initial load as well as for swipes.
         View root = this.getView();
         ((SwipeRefreshLayout)(root == null ? null : root.findViewById(ResourceIds.swipeRefreshLayout))).setRefreshing(loading);
      });
      model.getMessage().observe(this.getViewLifecycleOwner(), message -> {
         Context context = this.getContext();
         if (context != null) {
            ToastUtils.showToast(context, message, 0, 2, null);
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_order_list, container, false);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.setTitle("明细");
   }

   /**
    * Runs on pull-to-refresh. The spinner stays on until the ViewModel posts loading false.
    */
   private static final void refreshRecords(WalletRecordsFragment fragment) {
      WalletRecordsViewModel model = fragment.viewModel;
      model.loadRecords();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // A new client and service are built each time the view is created. ViewModelProvider
      // returns the existing model when one has survived, so the factory, and with it the new
      // service, is only used for a fresh model.
      Retrofit retrofit = (new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
      WalletService service = retrofit.create(WalletService.class);
      WalletRecordsViewModel.WalletRecordsViewModelFactory factory = new WalletRecordsViewModel.WalletRecordsViewModelFactory(service);
      // The model is scoped to the fragment rather than its view, so records and loading state
      // outlive the view.
      this.viewModel = (new ViewModelProvider(this, factory)).get(WalletRecordsViewModel.class);
      this.observeViewModel();
      View root = this.getView();
      ((RecyclerView)(root == null ? null : root.findViewById(ResourceIds.recyclerView))).setLayoutManager(new LinearLayoutManager(this.getContext()));
      // Opens the detail page of the tapped record.
      Function1<WalletUseRecords.Record, Unit> clickAction = record -> {
         RecordDetailFragment fragment = RecordDetailFragment.Companion.newInstance(record);
         // Replaces contentFrame with the detail page, using slide animations for enter, exit and
         // the two pop directions. The transaction goes on the back stack, so Back returns to this
         // list.
         this.requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.contentFrame, fragment).addToBackStack("credit_detail1").commit();
         return Unit.INSTANCE;
      };
      this.adapter = new RecordAdapter(clickAction);
      root = this.getView();
      RecyclerView recyclerView = (RecyclerView)(root == null ? null : root.findViewById(ResourceIds.recyclerView));
      recyclerView.setAdapter(this.adapter);
      root = this.getView();
      ((SwipeRefreshLayout)(root == null ? null : root.findViewById(ResourceIds.swipeRefreshLayout))).setOnRefreshListener(() -> refreshRecords(this));
   }


   public static final class Companion {
      public Companion() {
      }

      /**
       * Attaches an empty argument bundle; this fragment reads no arguments.
       */
      public final WalletRecordsFragment newInstance() {
         Bundle bundle = new Bundle();
         WalletRecordsFragment fragment = new WalletRecordsFragment();
         fragment.setArguments(bundle);
         return fragment;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
