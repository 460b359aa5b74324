/*
 * Shows the detail page for one route: cover image, name, service hours, end sites, price,
 * distance and the full list of sites. onViewCreated sets up the toolbar, builds a Retrofit
 * service and gets a TravelDetailViewModel for the routeId that Companion.newInstance stored in
 * the arguments. observeViewModel then maps the model's detail, loading and error LiveData onto
 * the views, and it needs the viewModel field assigned first. Two buttons start other activities:
 * ticket buying with the routeId, and real-time tracking with the loaded detail.
 */
package app.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;
import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.module.transport.TransportRealTimeActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;
import cn.dalrivex.shuntongbus.net.TravelService;

import com.bumptech.glide.Glide;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.ToastUtils;

/**
 * A simple Fragment subclass.
 * Use the {@link Companion#newInstance} factory method to
 * create an instance of this fragment.
 */
public final class TravelDetailFragment extends BaseFragment {

    /**
     * Null until onViewCreated assigns it; the click handlers and observeViewModel read it without
     * a check.
     */
    public TravelDetailViewModel viewModel;

    public TravelDetailFragment() {
    }

    public static final TravelDetailFragment.Companion Companion = new TravelDetailFragment.Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; all wiring waits for onViewCreated, where getView and the view lifecycle
        // owner are available.
        View view = inflater.inflate(R.layout.fragment_travel_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity is read again and null-checked before each toolbar step, so a detached
        // fragment skips that step instead of failing.
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        if (activity != null) {
            activity.setSupportActionBar((Toolbar) this.getView().findViewById(ResourceIds.toolbar));
        }

        activity = (AppCompatActivity) this.getActivity();
        ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("\u6d77\u6ee8\u5feb\u7ebf");
        }

        activity = (AppCompatActivity) this.getActivity();
        if (activity != null) {
            ActionBar showHomeBar = activity.getSupportActionBar();
            if (showHomeBar != null) {
                showHomeBar.setDisplayShowHomeEnabled(true);
            }
        }

        activity = (AppCompatActivity) this.getActivity();
        if (activity != null) {
            ActionBar homeAsUpBar = activity.getSupportActionBar();
            if (homeAsUpBar != null) {
                homeAsUpBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Marks the fragment as taking part in the options menu, so its menu callbacks are called.
        this.setHasOptionsMenu(true);
        this.setTitle("");
        // Retrofit consults converter factories in the order they are added, so for each type the
        // Gson factory is asked before the date factory.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        TravelService service = retrofit.create(TravelService.class);
        // requireArguments throws if no arguments were set; a Bundle without this key gives 0.
        int routeId = this.requireArguments().getInt("routeId");
        TravelDetailViewModel.TravelDetailViewModelFactory viewModelFactory = new TravelDetailViewModel.TravelDetailViewModelFactory(service, routeId);
        // The provider is scoped to this fragment, so after a configuration change the existing
        // view model is returned and the factory, with its routeId, is not used again.
        this.viewModel = (new ViewModelProvider(this, viewModelFactory)).get(TravelDetailViewModel.class);
        // Must come after the assignment above, because observeViewModel dereferences viewModel at
        // once.
        this.observeViewModel();
        View rootView = this.getView();
        ((LinearLayout) rootView.findViewById(ResourceIds.buyTicket)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(TravelDetailFragment.this.getActivity(), TravelBuyTicketActivity.class);
                // The routeId is read from the arguments again at tap time, under the same key
                // newInstance wrote.
                intent.putExtra("routeId", TravelDetailFragment.this.requireArguments().getInt("routeId"));
                TravelDetailFragment.this.startActivity(intent);
            }
        });
        rootView = this.getView();
        ((ConstraintLayout) rootView.findViewById(ResourceIds.realTime)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(TravelDetailFragment.this.getActivity(), TransportRealTimeActivity.class);
                // Requires the detail data to have been delivered; before that, or after a failed
                // load, the tap does nothing.
                TransportLineDetail routeInfo = TravelDetailFragment.this.viewModel.getDetailData().getValue();
                if (routeInfo == null) {
                    return;
                }
                // The cast picks the Parcelable overload of putExtra, and the detail travels under
                // the key "routeInfo".
                intent.putExtra("routeInfo", (Parcelable) routeInfo);
                TravelDetailFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Observers are bound to the view lifecycle owner, so they stop when the view is destroyed and
     * a recreated view registers a fresh set without doubling up. LiveData hands its latest value
     * to a new observer, so a rebuilt view is filled from data that has already loaded.
     */
    public final void observeViewModel() {
        TravelDetailViewModel model = this.viewModel;

        model.getDetailData().observe(this.getViewLifecycleOwner(), new Observer<TransportLineDetail>() {
            @Override
            public void onChanged(TransportLineDetail it) {
                // The cover URL is the base URL joined directly to mainPic, with no separator
                // added.
                Glide.with(TravelDetailFragment.this).load(ApiConfig.INSTANCE.getEpBaseUrl() + it.getMainPic()).centerCrop().into((ImageView) TravelDetailFragment.this.getView().findViewById(ResourceIds.cover));
                ((TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.grRouteName)).setText(it.getRouteName());
                TextView timeView = (TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.timeRange);
                StringBuilder timeText = new StringBuilder();
                // Only the first and last entries' start times are used; e.g. entries starting at
                // 07:00, 12:00 and 18:30 give "07:00 - 18:30". An empty list makes both ends null,
                // which StringBuilder appends as the text "null".
                TransportLineDetail.STime firstTime = CollectionsKt.firstOrNull(it.getTime());
                timeText.append(firstTime == null ? null : firstTime.getStartTime()).append(" - ");
                TransportLineDetail.STime lastTime = CollectionsKt.lastOrNull(it.getTime());
                timeView.setText(timeText.append(lastTime == null ? null : lastTime.getStartTime()).toString());
                ((TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.estimatedTime)).setText("\u9884\u8ba1" + it.getRouteTime() + "\u5206\u949f");
                TextView siteView = (TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.startSite);
                // Start and end sites are the first and last items of the site list; an empty list
                // gives null, which clears both labels.
                TransportLineDetail.Site firstSite = CollectionsKt.firstOrNull(it.getSite());
                siteView.setText(firstSite == null ? null : firstSite.getSiteName());
                siteView = (TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.endSite);
                TransportLineDetail.Site lastSite = CollectionsKt.lastOrNull(it.getSite());
                siteView.setText(lastSite == null ? null : lastSite.getSiteName());

                // The vertical labels show the site name one character per line
                siteView = (TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.startSiteVertical);
                TransportLineDetail.Site startSite = CollectionsKt.firstOrNull(it.getSite());
                String verticalText;
                String siteName;
                List<String> chars;
                if (startSite != null && (siteName = startSite.getSiteName()) != null && (chars = StringsKt.chunked(siteName, 1)) != null) {
                    // Example: the name "ABC" is split by chunked into "A", "B", "C" and joined as
                    // "A\nB\nC". A limit of -1 means no truncation, so the "..." marker is never
                    // added.
                    verticalText = CollectionsKt.joinToString(chars, "\n", "", "", -1, "...", null);
                } else {
                    // A missing site or a null name clears the label.
                    verticalText = null;
                }

                siteView.setText(verticalText);
                siteView = (TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.endSiteVertical);
                TransportLineDetail.Site endSite = CollectionsKt.lastOrNull(it.getSite());
                // Same conversion for the last site, shown in the end label.
                if (endSite != null && (siteName = endSite.getSiteName()) != null && (chars = StringsKt.chunked(siteName, 1)) != null) {
                    verticalText = CollectionsKt.joinToString(chars, "\n", "", "", -1, "...", null);
                } else {
                    verticalText = null;
                }

                siteView.setText(verticalText);
                ((TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.discountPrice)).setText("\uffe5" + it.getPriceDis() + "\u5143/\u4eba");
                ((TextView) TravelDetailFragment.this.getView().findViewById(ResourceIds.routeDistance)).setText("\u5168\u7a0b" + it.getRouteDistance() + "\u516c\u91cc");
                ((LinearLayout) TravelDetailFragment.this.getView().findViewById(ResourceIds.siteList)).removeAllViews();

                // The container was emptied just above, so a second delivery of the detail
                // replaces the rows instead of adding a duplicate set.
                for (TransportLineDetail.Site site : it.getSite()) {
                    // Inflated against the list container without attaching, then added
                    // explicitly, so the row takes the container's layout params.
                    View itemView = LayoutInflater.from(TravelDetailFragment.this.getContext()).inflate(R.layout.item_transport_detail_site, (ViewGroup) TravelDetailFragment.this.getView().findViewById(ResourceIds.siteList), false);
                    ((TextView) itemView.findViewById(R.id.siteName)).setText(site.getSiteName());
                    ((LinearLayout) TravelDetailFragment.this.getView().findViewById(ResourceIds.siteList)).addView(itemView);
                }

                ((LinearLayout) TravelDetailFragment.this.getView().findViewById(ResourceIds.buyTicket)).setVisibility(View.VISIBLE);
            }
        });

        // Shows or hides the loading view each time the model's flag changes.
        model.getLoading().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean it) {
                FrameLayout loadingView = (FrameLayout) TravelDetailFragment.this.getView().findViewById(ResourceIds.loading);
                // GONE rather than INVISIBLE, so a hidden loader takes no space.
                loadingView.setVisibility(it ? View.VISIBLE : View.GONE);
            }
        });

        // Each emitted message is shown as a toast; if the fragment has no context at that moment,
        // the message is dropped.
        model.getErrorMessage().observe(this.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String it) {
                Context context = TravelDetailFragment.this.getContext();
                if (context != null) {
                    ToastUtils.showToast$default(context, it, 0, 2, null);
                }

            }
        });
    }

    public static final class Companion {

        public Companion() {}

        /**
         * Puts routeId into the arguments under the same key that onViewCreated and the buy-ticket
         * handler read, and arguments are kept when the fragment is recreated.
         */
        public final TravelDetailFragment newInstance(int routeId) {
            Bundle args = new Bundle();
            args.putInt("routeId", routeId);
            TravelDetailFragment fragment = new TravelDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
