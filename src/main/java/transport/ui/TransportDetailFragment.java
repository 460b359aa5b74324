/*
 * Shows one express line, chosen by the "routeId" argument, and lets the user buy a ticket for it
 * or open its live bus view. onViewCreated builds a Retrofit TransportService, gets a
 * TransportLineDetailViewModel for the route, and observes its detail, loading and error LiveData.
 * Each detail emission goes to showDetail, which fills the text fields and rebuilds the stop list.
 * The two buttons start activities: buying needs only the route id, while the live view needs the
 * loaded detail.
 */
package transport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;
import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.module.transport.TransportBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportRealTimeActivity;
import cn.dalrivex.shuntongbus.net.TransportService;

import kotlin.collections.CollectionsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.ToastUtils;

/**
 * One express line: times, stops, price and distance; buy a ticket or watch its buses live.
 */
public final class TransportDetailFragment extends BaseFragment {
    /**
     * newInstance is how this fragment gets the "routeId" argument that onViewCreated reads back.
     */
    public static final Companion Companion = new Companion();
    public TransportLineDetailViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled, and it goes through the activity's back handling.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar((Toolbar) view.findViewById(R.id.toolbar), true);
        setHasOptionsMenu(true);
        // requireArguments throws if no arguments were set, and getInt gives 0 when the key is
        // missing.
        int routeId = requireArguments().getInt("routeId");
        TransportService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
        // The provider is scoped to this fragment, so the factory, and with it this routeId and
        // service, is used only when no view model exists yet.
        viewModel = new ViewModelProvider(this, new TransportLineDetailViewModel.Factory(service, routeId))
                .get(TransportLineDetailViewModel.class);
        // All three observers are bound to the view lifecycle, so a recreated view does not stack
        // them.
        viewModel.getDetail().observe(getViewLifecycleOwner(), this::showDetail);
        viewModel.getLoading().observe(getViewLifecycleOwner(),
                loading -> view.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE));
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), message -> ToastUtils.showToast(requireContext(), message));
        // Only the route id is sent, so this does not depend on the detail having loaded.
        view.findViewById(R.id.buyTicket).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), TransportBuyTicketActivity.class).putExtra("routeId", routeId)));
        view.findViewById(R.id.realTime).setOnClickListener(v -> {
            // A tap before the first detail arrives does nothing, because the live view needs the
            // whole detail.
            TransportLineDetail detail = viewModel.getDetail().getValue();
            if (detail != null) {
                startActivity(new Intent(getActivity(), TransportRealTimeActivity.class).putExtra("routeInfo", detail));
            }
        });
    }

    private void showDetail(TransportLineDetail detail) {
        View view = requireView();
        setTitle(detail.getRouteName());
        // firstOrNull and lastOrNull give null for an empty list, so "今日无排班" is shown when there
        // are no times. With start times 07:00, 08:30 and 18:00, the text is "07:00 - 18:00".
        TransportLineDetail.STime first = CollectionsKt.firstOrNull(detail.getTime());
        TransportLineDetail.STime last = CollectionsKt.lastOrNull(detail.getTime());
        // When there is a single stop, the same stop is both start and end.
        TransportLineDetail.Site start = CollectionsKt.firstOrNull(detail.getSite());
        TransportLineDetail.Site end = CollectionsKt.lastOrNull(detail.getSite());
        ((TextView) view.findViewById(R.id.grRouteName)).setText(detail.getRouteName());
        ((TextView) view.findViewById(R.id.timeRange)).setText(first == null ? "今日无排班"
                : first.getStartTime() + " - " + last.getStartTime());
        ((TextView) view.findViewById(R.id.estimatedTime)).setText("预计" + detail.getRouteTime() + "分钟");
        ((TextView) view.findViewById(R.id.startSite)).setText(start == null ? null : start.getSiteName());
        ((TextView) view.findViewById(R.id.endSite)).setText(end == null ? null : end.getSiteName());
        ((TextView) view.findViewById(R.id.discountPrice)).setText("￥" + detail.getPriceDis() + "元/人");
        ((TextView) view.findViewById(R.id.routeDistance)).setText("全程" + detail.getRouteDistance() + "公里");
        LinearLayout siteList = view.findViewById(R.id.siteList);
        // Clearing first means a repeated detail replaces the rows instead of adding to them.
        siteList.removeAllViews();
        for (TransportLineDetail.Site site : detail.getSite()) {
            // The parent is passed for layout params, but attachToRoot is false because addView
            // attaches the row below.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_transport_detail_site, siteList, false);
            ((TextView) row.findViewById(R.id.siteName)).setText(site.getSiteName());
            siteList.addView(row);
        }
        // The buy button is shown once a detail has been displayed.
        view.findViewById(R.id.buyTicket).setVisibility(View.VISIBLE);
    }

    public static final class Companion {
        public final TransportDetailFragment newInstance(int routeId) {
            Bundle args = new Bundle();
            args.putInt("routeId", routeId);
            TransportDetailFragment fragment = new TransportDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
