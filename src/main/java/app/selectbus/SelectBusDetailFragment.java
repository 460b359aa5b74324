/*
 * Shows one bus's details and lets the user add it to or remove it from a selection list held in
 * an activity-scoped view model. Once the view exists, the bus id from the arguments picks the
 * button label. A Retrofit service and that id are then passed into a fragment-scoped
 * BusDetailViewModel, whose detail and loading LiveData drive the screen. Each detail value fills
 * the text fields, the main photo and two photo banners. The button toggles the bus in the shared
 * list and pops the back stack, and the phone icon opens the dialer.
 */
package app.selectbus;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;
import app.res.ResourceIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.response.BusDetail;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Expects an int argument under "busId"; Companion.newInstance sets it.
 */
public final class SelectBusDetailFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    /**
     * Assigned in onViewCreated through a ViewModelProvider on this fragment, so the instance
     * lives as long as the fragment's ViewModelStore.
     */
    public BusDetailViewModel viewModel;

    // Shared with the hosting activity so the selection survives this fragment
    public final Lazy sharedViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(BusInfoListViewModel.class),
            new ActivityViewModelStoreGetter(this),
            new ActivityViewModelFactoryGetter(this));

    /**
     * Resolves the lazy on first call, fetching or creating the BusInfoListViewModel in the
     * activity's store through the two getter lambdas; the fragment must be attached.
     */
    public final BusInfoListViewModel getSharedViewModel() {
        return (BusInfoListViewModel) sharedViewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_select_bus_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View root = getView();
        Toolbar toolbar = (Toolbar) (root == null ? null : root.findViewById(ResourceIds.toolbar));
        setupToolbar(toolbar, true);
        setTitle("车辆详情");
        setHasOptionsMenu(true);

        // getInt returns 0 when the key is absent, so a fragment not built by newInstance shows
        // bus 0.
        int busId = requireArguments().getInt("busId");
        String buttonText;
        // A null list means nothing is selected yet. With selected ids [3, 7], busId 7 gets the
        // cancel-selection label and busId 5 the select label.
        if (getSharedViewModel().getSelectBuses().getValue() != null) {
            List<BusInfo> selectBuses = getSharedViewModel().getSelectBuses().getValue();
            boolean selected = false;
            for (BusInfo info : selectBuses) {
                if (info.getBusId() == busId) {
                    selected = true;
                    break;
                }
            }
            buttonText = selected ? "取消选择" : "选择该车";
        } else {
            buttonText = "选择该车";
        }
        ((AppCompatButton) (root == null ? null : root.findViewById(ResourceIds.buttonSendApplication)))
                .setText(buttonText);
        ((ImageView) (root == null ? null : root.findViewById(ResourceIds.imageViewCallDriver)))
                .setOnClickListener(v -> callDriver());
        ((AppCompatButton) (root == null ? null : root.findViewById(ResourceIds.buttonSendApplication)))
                .setOnClickListener(v -> toggleBusSelection(busId));

        // Retrofit tries converters in the order they were added: Gson with the shared JSON
        // settings first, then the date converter. The RxJava2 adapter lets service methods return
        // Rx types.
        ApiClient apiClient = ApiClient.INSTANCE;
        String baseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
        SelectBusService selectBusService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(apiClient.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SelectBusService.class);
        // If this fragment's store already holds a BusDetailViewModel, as after a configuration
        // change, that instance is returned and this factory is not used.
        BusDetailViewModel.Factory viewModelFactory = new BusDetailViewModel.Factory(selectBusService, busId);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(BusDetailViewModel.class);
        // Must follow the viewModel assignment because observeViewModel dereferences it.
        observeViewModel();
    }

    public final void observeViewModel() {
        // The view lifecycle owner stops delivery when the view is destroyed, and a new observer
        // receives the latest value, so a recreated view is filled again.
        viewModel.getBusDetail().observe(getViewLifecycleOwner(), detail -> showBusDetail(detail));
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> updateProgress(loading));
    }

    /**
     * Runs for each detail value. Both banner adapters are replaced on every call, so the images
     * shown are those of the latest detail.
     */
    private void showBusDetail(BusDetail detail) {
        View root = getView();
        ((ScrollView) (root == null ? null : root.findViewById(ResourceIds.scrollViewBusSelectionDetail)))
                .setVisibility(View.VISIBLE);

        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewLevel)))
                .setText(detail.getLevelType());
        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewDriverName)))
                .setText(detail.getDriverName());
        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewDriverPhone)))
                .setText(detail.getPhone());
        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewPlateNumber)))
                .setText(detail.getBusPlate());
        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewBusIntroduction)))
                .setText(detail.getBusIntroduction());
        ((TextView) (root == null ? null : root.findViewById(ResourceIds.textViewInsurance)))
                .setText(detail.getBusInsurance());

        // The image path is appended directly to the base URL: base "B" and path "p.jpg" give
        // "Bp.jpg", so any separator must come from one of the two strings.
        ImageView mainPhoto = (ImageView) (root == null ? null : root.findViewById(ResourceIds.imageViewMainPhoto));
        Glide.with(mainPhoto)
                .load(ApiConfig.INSTANCE.getEpBaseUrl() + detail.getBusMainImage()).dontAnimate().into(mainPhoto);

        // Internal photos (type 1) are relative paths on the API host
        Banner internalBanner = ((Banner) (root == null ? null : root.findViewById(ResourceIds.bannerViewInternalPhoto)))
                .addBannerLifecycleObserver(getViewLifecycleOwner());
        // Images are split by their type value, so an image whose type is neither 1 nor 2 appears
        // in no banner.
        List<BusDetail.BusImage> internalImages = new ArrayList<>();
        for (BusDetail.BusImage image : detail.getBusImages()) {
            if (image.getType() == 1) {
                internalImages.add(image);
            }
        }
        // For a List, collectionSizeOrDefault returns its size, so the URL list is presized
        // exactly.
        List<String> internalUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(internalImages, 10));
        for (BusDetail.BusImage image : internalImages) {
            internalUrls.add(ApiConfig.INSTANCE.getEpBaseUrl() + image.getBusImageUrl());
        }
        internalBanner.setAdapter(new BannerImageAdapter<String>(internalUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // dontAnimate skips Glide's transition when the page image is set.
                Glide.with(holder.itemView).load(data).dontAnimate().into(holder.imageView);
            }
        });

        // External photos (type 2) are loaded as given
        Banner externalBanner = ((Banner) (root == null ? null : root.findViewById(ResourceIds.bannerViewExternalPhoto)))
                .addBannerLifecycleObserver(getViewLifecycleOwner());
        List<BusDetail.BusImage> externalImages = new ArrayList<>();
        for (BusDetail.BusImage image : detail.getBusImages()) {
            if (image.getType() == 2) {
                externalImages.add(image);
            }
        }
        List<String> externalUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(externalImages, 10));
        for (BusDetail.BusImage image : externalImages) {
            // Unlike the type 1 images, no base URL is prepended.
            externalUrls.add(image.getBusImageUrl());
        }
        externalBanner.setAdapter(new BannerImageAdapter<String>(externalUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView).load(data).dontAnimate().into(holder.imageView);
            }
        });
    }

    /**
     * The bar is visible while loading is true and removed from layout otherwise. Unboxing a null
     * Boolean throws.
     */
    private void updateProgress(Boolean loading) {
        View root = getView();
        View progressBar = root == null ? null : root.findViewById(ResourceIds.progressBar);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Dials the getTsTel number of the current detail, not the driver phone shown on screen.
     * ACTION_DIAL only opens a prefilled dialer and needs no call permission. With no detail yet
     * the URI is "tel:null".
     */
    private void callDriver() {
        BusDetail detail = viewModel.getBusDetail().getValue();
        Uri uri = Uri.parse("tel:" + (detail != null ? detail.getTsTel() : null));
        startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    /**
     * Matches busId against the shared list by id, not by object identity. Example: with list [3],
     * busId 3 leaves it empty, busId 5 gives [3, 5], and a null list becomes [5].
     */
    private void toggleBusSelection(int busId) {
        List<BusInfo> selectBuses = getSharedViewModel().getSelectBuses().getValue();
        BusInfo existingBus = null;
        if (selectBuses != null) {
            for (BusInfo info : selectBuses) {
                if (info.getBusId() == busId) {
                    existingBus = info;
                    break;
                }
            }
        }
        // Removal and append change the existing list in place; only the null-list branch calls
        // setValue.
        if (getSharedViewModel().getSelectBuses().getValue() != null && existingBus != null) {
            getSharedViewModel().getSelectBuses().getValue().remove(existingBus);
        } else if (getSharedViewModel().getSelectBuses().getValue() != null && existingBus == null) {
            // getBusDetail must already hold a value here, or getBusPlate is called on null.
            getSharedViewModel().getSelectBuses().getValue().add(
                    new BusInfo(busId, viewModel.getBusDetail().getValue().getBusPlate()));
        } else {
            getSharedViewModel().getSelectBuses().setValue(
                    CollectionsKt.mutableListOf(new BusInfo(busId, viewModel.getBusDetail().getValue().getBusPlate())));
        }
        // Leaves the screen right after the change, so the button label set in onViewCreated is
        // never refreshed.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores busId under the same key that onViewCreated reads.
         */
        public final SelectBusDetailFragment newInstance(int busId) {
            Bundle args = new Bundle();
            args.putInt("busId", busId);
            SelectBusDetailFragment fragment = new SelectBusDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
