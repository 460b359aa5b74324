/*
 * Shows the list of transport lines and sends taps on them to the detail, ticket-buying or travel
 * screens. onViewCreated builds the RecyclerView with a TransportLineAdapter whose listener starts
 * those activities. It then creates a Retrofit TransportService and a fragment-scoped
 * TransportLinesViewModel and subscribes to its lines, error message and loading LiveData. The
 * fetch itself starts in onResume, only for a logged-in user and only while no list has been
 * loaded. The lines observer then copies each result into the adapter.
 */
package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.JsonUtil;
import app.core.UserSession;
import app.dialog.SpaceItemDecoration;
import app.res.ResourceIds;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLines;
import cn.dalrivex.shuntongbus.module.transport.TransportBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportDetailActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelActivity;
import cn.dalrivex.shuntongbus.net.TransportService;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

/**
 * 专线
 */
public final class TransportFragment extends BaseFragment {
    /**
     * Single shared holder of newInstance; the null marker passed here is ignored by its
     * constructor.
     */
    public static final Companion Companion = new Companion(null);
    public TransportLineAdapter adapter;
    public TransportLinesViewModel viewModel;


    @Override
    public String getTitle() {
        return "专线快线";
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * No values are needed, but an empty Bundle is still attached, so requireArguments does
         * not throw for this fragment.
         */
        public final TransportFragment newInstance() {
            TransportFragment fragment = new TransportFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_transport, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so viewModel is already set here. Loading waits for a
        // logged-in session and happens only while lines is still null. Returning to the screen
        // does not refetch, while a later resume after logging in starts the first load.
        if (UserSession.INSTANCE.isLoggedIn() && this.viewModel.getLines().getValue() == null) {
            this.viewModel.loadLines();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((RecyclerView) requireView().findViewById(ResourceIds.lineRecyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) requireView().findViewById(ResourceIds.lineRecyclerView)).addItemDecoration(new SpaceItemDecoration(16, 0, 2, null));
        this.adapter = new TransportLineAdapter(new TransportLineAdapter.Listener() {
            @Override
            public void onLineClick(TransportLines.Data data) {
                Intrinsics.checkNotNullParameter(data, "data");

                // The line id goes under "routeId". When the fragment has no activity, nothing is
                // started.
                Intent intent = new Intent(TransportFragment.this.getActivity(), TransportDetailActivity.class);
                intent.putExtra("routeId", data.getId());

                Activity activity = TransportFragment.this.getActivity();
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onLineDetailClick(TransportLines.Data data) {
                Intrinsics.checkNotNullParameter(data, "data");

                // This path opens the ticket-buying screen, started through the fragment rather
                // than its activity, with the same "routeId" extra.
                Intent intent = new Intent(TransportFragment.this.getActivity(), TransportBuyTicketActivity.class);
                intent.putExtra("routeId", data.getId());
                TransportFragment.this.startActivity(intent);
            }

            @Override
            public void onHeaderOptionClick(int index, int scrollTarget) {
                // Index 1 scrolls the list, 2 opens TravelActivity, and any other index shows a
                // placeholder toast. The scroll is relative, in pixels. For example, a
                // scrollTarget of 400 moves the list down by 264, while a scrollTarget below 136
                // gives a negative offset and scrolls up.
                if (index == 1) {
                    requireView().findViewById(ResourceIds.lineRecyclerView).scrollBy(0, scrollTarget - 136);
                } else if (index == 2) {
                    Intent intent = new Intent(TransportFragment.this.getActivity(), TravelActivity.class);
                    TransportFragment.this.startActivity(intent);
                } else {
                    Context context = TransportFragment.this.getContext();
                    if (context != null) {
                        ToastUtils.showToast$default(context, "建设中", 0, 2, null);
                    }
                }
            }
        });
        ((RecyclerView) requireView().findViewById(ResourceIds.lineRecyclerView)).setAdapter(this.adapter);

        // Same client setup as the alter-time screen. A fresh Retrofit instance is built each time
        // the view is created.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        TransportService transportService = retrofit.create(TransportService.class);
        Intrinsics.checkNotNullExpressionValue(transportService, "Builder()\n              \u2026   .create(T::class.java)");

        TransportLinesViewModel.Factory factory = new TransportLinesViewModel.Factory(transportService);
        // Because the ViewModel is scoped to this fragment, a rebuilt view keeps the loaded lines,
        // and onResume then skips the reload.
        TransportLinesViewModel viewModel = new ViewModelProvider(this, factory).get(TransportLinesViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(\n     \u2026ortViewModel::class.java)");

        this.viewModel = viewModel;
        observeViewModel();
    }

    /**
     * Observers are tied to the view lifecycle, so they are dropped with the view, and a rebuilt
     * view gets the current values replayed.
     */
    public final void observeViewModel() {
        final TransportLinesViewModel targetViewModel = this.viewModel;
        targetViewModel.getLines().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportFragment.updateLines(TransportFragment.this, (List) obj);
            }
        });
        targetViewModel.getErrorMessage().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportFragment.showErrorMessage(TransportFragment.this, (String) obj);
            }
        });
        targetViewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportFragment.onLoadingChanged((Boolean) obj);
            }
        });
    }

    /**
     * Copies the list into the adapter's own list and redraws all rows. A null list would make
     * addAll throw.
     */
    public static final void updateLines(TransportFragment this$0, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        this$0.adapter.getLines().clear();
        this$0.adapter.getLines().addAll(list);

        this$0.adapter.notifyDataSetChanged();
    }

    /**
     * An error arriving with no context attached is not shown.
     */
    public static final void showErrorMessage(TransportFragment this$0, String message) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.getContext();
        if (context != null) {
            ToastUtils.showToast$default(context, message, 0, 2, null);
        }
    }

    public static final void onLoadingChanged(Boolean it) {
    }
}
