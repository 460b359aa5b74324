/*
 * Shows the list of travel routes with a toolbar, pull-to-refresh and two navigation actions per
 * route. onViewCreated installs the toolbar, configures the list and its adapter, and builds a
 * Retrofit TravelService for the view model factory. It then wires swipe-to-refresh and finally
 * calls observeRoutes. That call feeds each index result into the adapter and mirrors the loading
 * flag on the refresh spinner. The adapter and view model must both exist before observeRoutes
 * runs, because its observers use them.
 */
package app.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelRoute;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelDetailActivity;
import cn.dalrivex.shuntongbus.net.TravelService;

import ui.base.BaseFragment;

import app.dialog.SpaceItemDecoration;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 旅游信息 - 线路列表
 */
public final class TravelRouteFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated before observeRoutes, whose observer writes into this adapter's
     * route list.
     */
    public TravelRouteAdapter adapter;
    public TravelIndexViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_route, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            View root = getView();
            // The toolbar must be installed first so that the getSupportActionBar calls below
            // return it and not an absent action bar.
            activity.setSupportActionBar((Toolbar) (root == null ? null : root.findViewById(ResourceIds.toolbar)));
        }
        AppCompatActivity showHomeActivity = (AppCompatActivity) getActivity();
        if (showHomeActivity != null) {
            ActionBar actionBar = showHomeActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        AppCompatActivity homeAsUpActivity = (AppCompatActivity) getActivity();
        if (homeAsUpActivity != null) {
            ActionBar actionBar = homeAsUpActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Lets this fragment take part in the host's options menu, which includes the home/up item
        // enabled above.
        setHasOptionsMenu(true);
        setTitle("出行规划");

        ((RecyclerView) getView().findViewById(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) getView().findViewById(ResourceIds.recyclerView)).addItemDecoration(new SpaceItemDecoration(16, 0));

        adapter = new TravelRouteAdapter(new TravelRouteAdapter.RouteClickListener() {
            @Override
            public void onRouteSelected(TravelRoute data) {
                // A route tap opens the detail screen through the host activity, and nothing
                // happens if the fragment is detached.
                Intent intent = new Intent(getActivity(), TravelDetailActivity.class);
                // The route id travels under the "routeId" extra key, which the receiving screen
                // must read with the same key.
                intent.putExtra("routeId", data.getId());
                Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    hostActivity.startActivity(intent);
                }
            }

            @Override
            public void onRouteDetailClick(TravelRoute data) {
                // The detail action opens the ticket purchase screen; it calls the fragment's
                // startActivity, which throws if the fragment is not attached.
                Intent intent = new Intent(getActivity(), TravelBuyTicketActivity.class);
                intent.putExtra("routeId", data.getId());
                startActivity(intent);
            }
        });
        ((RecyclerView) getView().findViewById(ResourceIds.recyclerView)).setAdapter(adapter);

        // Retrofit asks converter factories in the order added. Gson's factory accepts every body
        // type, so the date factory is reached only for conversions Gson does not offer, such as
        // string values for request parameters.
        TravelService tService = new Retrofit.Builder()
                .baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create(
                ))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TravelService.class);
        TravelIndexViewModel.TravelIndexViewModelFactory tFactory = new TravelIndexViewModel.TravelIndexViewModelFactory(tService);
        // The view model is scoped to this fragment, so after a configuration change the existing
        // instance is returned and the factory, with the service built above, goes unused.
        viewModel = new ViewModelProvider(this, tFactory).get(TravelIndexViewModel.class);

        ((SwipeRefreshLayout) getView().findViewById(ResourceIds.swipeRefreshLayout)).setOnRefreshListener(() -> viewModel.loadIndex());

        // The first getIndexLiveData() call made here builds the lazy live data, which starts the
        // initial request.
        observeRoutes();
    }

    public final void observeRoutes() {
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so a recreated view does not stack duplicates. Each result replaces the whole
        // list: it is cleared, refilled and fully redrawn, and an empty route list leaves the
        // screen empty.
        viewModel.getIndexLiveData().observe(getViewLifecycleOwner(), data -> {
            adapter.getRoutes().clear();
            adapter.getRoutes().addAll(data.getRoute());
            adapter.notifyDataSetChanged();
        });
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading ->
                ((SwipeRefreshLayout) getView().findViewById(ResourceIds.swipeRefreshLayout)).setRefreshing(loading));
    }
}
