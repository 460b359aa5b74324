/*
 * Shows a bottom sheet for one bus stop, with the routes that serve it, its reverse-geocoded
 * address with an optional distance, and a button to add or remove it from the collection. The
 * sheet is built through Factory.newInstance, which packs the stop as JSON and the distance string
 * into the arguments. onViewCreated builds a Retrofit RouteService and the BusLineSheetViewModel,
 * registers six LiveData observers, then starts the route load, the reverse geocode and the
 * collected check. The static update and show methods are the observer targets, so each ViewModel
 * result flows back into one view update. The fields siteInfo, adapter and viewModel are filled in
 * onViewCreated, and every read of them throws if that has not yet happened.
 */
package route;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.CollectionBusSite;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.net.RouteService;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;

import common.ItemCallback;

import util.FragmentExt;
import util.ListUtils;
import util.ToastUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each field below is public but is meant to be set only by onViewCreated or setRouteListener, and
 * later methods depend on them being non-null.
 */
public final class BusLineSheet extends BottomSheetDialogFragment {
  /**
   * Shared factory used to create sheets with the required arguments, for example
   * BusLineSheet.FACTORY.newInstance(site, "").
   */
  public static final Factory FACTORY = new Factory(null);
  /**
   * Parsed from the "site_info" argument in onViewCreated and read again each time a
   * CollectionBusSite is built.
   */
  public SiteInfo siteInfo;
  public RouteAdapter adapter;
  /**
   * Optional, and null until setRouteListener is called; route clicks are dropped while it is
   * null.
   */
  public ItemCallback<RouteInfo> routeListener;
  public BusLineSheetViewModel viewModel;

  /**
   * Static accessor that lets the local RouteSelectListener class read the current listener at
   * click time rather than at creation time.
   */
  public static final ItemCallback getRouteListener(BusLineSheet $this) {
    return $this.routeListener;
  }

  /**
   * True shows the loading layout. False removes it from layout (GONE).
   */
  public static final void updateLayoutVisibility(BusLineSheet this$0, Boolean it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Intrinsics.checkNotNullExpressionValue(it, "it");
    ((LinearLayout) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.loadingLayout)))
      .setVisibility(it ? View.VISIBLE : View.GONE);
  }

  /**
   * Copies the new route list into the adapter's own list with ListUtils.replaceAll, then redraws
   * every row. Its observer is registered before the adapter is built in onViewCreated. This works
   * because LiveData only delivers values once the view lifecycle has started, which is after
   * onViewCreated returns.
   */
  public static final void updateList(BusLineSheet this$0, List it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    RouteAdapter routeAdapter = this$0.adapter;
    RouteAdapter adapter = null;
    if (routeAdapter == null) {
      // Throws if the adapter was never assigned, so execution never reaches the getRoutes call
      // with a null adapter.
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      routeAdapter = null;
    }
    List<RouteInfo> routes = routeAdapter.getRoutes();
    ListUtils.replaceAll(routes, it);
    RouteAdapter currentAdapter = this$0.adapter;
    if (currentAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    } else {
      adapter = currentAdapter;
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Receives the reverse-geocoded address and combines it with the "distance" argument given to
   * newInstance. An empty distance shows the bare address. Otherwise, with distance "120" and
   * address "X Road", the text becomes "距离您120米  |  X Road". The argument must be present, or the
   * non-null check throws.
   */
  public static final void updateDistance(BusLineSheet this$0, String it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Bundle arguments = this$0.getArguments();
    Intrinsics.checkNotNull(arguments);
    CharSequence charSequence = arguments.getString("distance");
    Intrinsics.checkNotNull(charSequence);
    Intrinsics.checkNotNullExpressionValue(charSequence, "arguments!!.getString(\"distance\")!!");
    if (charSequence.length() == 0) {
      ((TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.addressText)))
        .setText(it);
    } else {
      TextView textView = (TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.addressText));
      Object[] objArray = new Object[2];
      Bundle bundle = this$0.getArguments();
      Intrinsics.checkNotNull(bundle);
      objArray[0] = bundle.getString("distance");
      objArray[1] = it;
      String text = String.format("距离您%s米  |  %s", Arrays.copyOf(objArray, objArray.length));
      Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
      textView.setText(text);
    }
  }

  /**
   * Renders the collect button for the collected state, with a filled star tinted with the accent
   * color when true and an outlined star in the default text color when false. It returns early
   * when the fragment has no context, so a value that arrives after detaching is ignored.
   */
  public static final void updateFavorite(BusLineSheet this$0, Boolean it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (this$0.getContext() == null) {
      return;
    }
    Intrinsics.checkNotNullExpressionValue(it, "collect");
    Drawable drawable = null;
    if (it) {
      View favoriteView = this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton);
      Intrinsics.checkNotNull(favoriteView);
      ((TextView) favoriteView).setText("已收藏");
      Context context = this$0.getContext();
      Intrinsics.checkNotNull(context);
      drawable = ContextCompat.getDrawable(context,
        R.drawable.ic_star_black_24dp);
      if (drawable != null) {
        Context widthContext = this$0.getContext();
        Intrinsics.checkNotNull(widthContext);
        Intrinsics.checkNotNullExpressionValue(widthContext, "context!!");
        // 18dp is converted to pixels by ToastUtils.dpToPx, and the same size is used for width
        // and height so the star stays square.
        int size = (int) ToastUtils.dpToPx(widthContext, Float.valueOf(18.0f));
        Context heightContext = this$0.getContext();
        Intrinsics.checkNotNull(heightContext);
        Intrinsics.checkNotNullExpressionValue(heightContext, "context!!");
        // setCompoundDrawables draws with the drawable's existing bounds, so without this
        // setBounds call the icon would have no size.
        drawable.setBounds(0, 0, size,
          (int) ToastUtils.dpToPx(heightContext, Float.valueOf(18.0f)));
      }
      if (drawable != null) {
        Context context2 = this$0.getContext();
        Intrinsics.checkNotNull(context2);
        drawable.setTint(ContextCompat.getColor(context2, R.color.colorAccent));
      }
      TextView colorView = (TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton));
      Context colorContext = this$0.getContext();
      Intrinsics.checkNotNull(colorContext);
      colorView.setTextColor(ContextCompat.getColor(colorContext, R.color.colorAccent));
      ((TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton)))
        .setCompoundDrawables(drawable, null, null, null);
    } else {
      ((TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton)))
        .setText("收藏");
      Context context = this$0.getContext();
      Intrinsics.checkNotNull(context);
      drawable = ContextCompat.getDrawable(context,
        R.drawable.ic_star_border_black_24dp);
      if (drawable != null) {
        Context widthContext = this$0.getContext();
        Intrinsics.checkNotNull(widthContext);
        Intrinsics.checkNotNullExpressionValue(widthContext, "context!!");
        int size = (int) ToastUtils.dpToPx(widthContext, Float.valueOf(18.0f));
        Context heightContext = this$0.getContext();
        Intrinsics.checkNotNull(heightContext);
        Intrinsics.checkNotNullExpressionValue(heightContext, "context!!");
        drawable.setBounds(0, 0, size,
          (int) ToastUtils.dpToPx(heightContext, Float.valueOf(18.0f)));
      }
      // The tint applies the unselected color so the outline matches the label color set just
      // below.
      if (drawable != null) {
        Context context3 = this$0.getContext();
        Intrinsics.checkNotNull(context3);
        drawable.setTint(ContextCompat.getColor(context3, R.color.text_color_default));
      }
      TextView colorView = (TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton));
      Context colorContext = this$0.getContext();
      Intrinsics.checkNotNull(colorContext);
      colorView.setTextColor(ContextCompat.getColor(colorContext, R.color.text_color_default));
      ((TextView) (this$0.getView() == null ? null : this$0.getView().findViewById(ResourceIds.collectButton)))
        .setCompoundDrawables(drawable, null, null, null);
    }
  }

  /**
   * Target for the error LiveData; it skips the toast when the fragment is not attached to a
   * context.
   */
  public static final void showToast(BusLineSheet this$0, String it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Context context = this$0.getContext();
    if (context != null) {
      ToastUtils.showToast$default(context, it, 0, 2, null);
    }
  }

  /**
   * Target for the message LiveData; it requires a live view before calling the FragmentExt toast
   * helper.
   */
  public static final void showMessage(BusLineSheet this$0, String it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (this$0.getView() == null) {
      return;
    }
    Intrinsics.checkNotNullExpressionValue(it, "it");
    FragmentExt.showToast$default(this$0, it, 0, 2, null);
  }

  /**
   * Click handler for the collect button. It builds a fresh CollectionBusSite from the stop's id,
   * name and coordinates, the current address LiveData value and the present time, then asks the
   * ViewModel to toggle it. The new collected state comes back through the collected LiveData to
   * updateFavorite.
   */
  public static final void collectSite(BusLineSheet $view, View it) {
    Intrinsics.checkNotNullParameter($view, "this$0");
    BusLineSheetViewModel viewModel = $view.viewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      viewModel = null;
    }

    SiteInfo site = $view.siteInfo;
    if (site == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      site = null;
    }

    int id = site.getSiteId();
    SiteInfo info = $view.siteInfo;
    if (info == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info = null;
    }

    String siteName = info.getSiteName();
    SiteInfo info2 = $view.siteInfo;
    if (info2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info2 = null;
    }

    double lat = info2.getLat();
    SiteInfo info3 = $view.siteInfo;
    if (info3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info3 = null;
    }

    double lng = info3.getLng();
    BusLineSheetViewModel addressViewModel = $view.viewModel;
    if (addressViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      addressViewModel = null;
    }

    // Read straight from the LiveData, so this is null if the reverse geocode has not delivered
    // yet.
    String addr = addressViewModel.getAddressLiveData().getValue();
    Date createTime = new Date();
    CollectionBusSite cs = new CollectionBusSite(id, siteName, lat, lng, addr, createTime);
    viewModel.toggleCollected(cs);
  }

  /**
   * Binds each ViewModel stream to its handler, with the view lifecycle owner so the observers are
   * removed when the sheet's view is destroyed. It must run after viewModel is assigned, or the
   * first check throws.
   */
  public final void observeViewModel() {
    BusLineSheetViewModel routeViewModel = viewModel;
    if (routeViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      routeViewModel = null;
    }

    // Captured so the anonymous observers can pass the sheet to the static handlers.
    BusLineSheet $view = this;
    routeViewModel.getLoadingLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.updateLayoutVisibility($view, (Boolean) t);
      }
    }));
    routeViewModel.getRouteListLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.updateList($view, (List) t);
      }
    }));
    routeViewModel.getAddressLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.updateDistance($view, (String) t);
      }
    }));
    routeViewModel.getCollectedLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.updateFavorite($view, (Boolean) t);
      }
    }));
    routeViewModel.getErrorLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.showToast($view, (String) t);
      }
    }));
    routeViewModel.getMessageLiveData().observe(getViewLifecycleOwner(),
      (Observer) (new Observer() {
      public final void onChanged(Object t) {
        BusLineSheet.showMessage($view, (String) t);
      }
    }));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // attachToRoot is false because the dialog fragment adds the returned view to its own
    // container.
    return inflater.inflate(R.layout.bottom_sheet_bus_line, viewGroup, false);
  }

  @Override
  public void onViewCreated(View v, Bundle bundle) {
    Intrinsics.checkNotNullParameter(v, "view");
    super.onViewCreated(v, bundle);
    // A RouteService is built on every view creation, with the configured base URL and shared HTTP
    // client. Gson uses the app's shared instance, the date converter comes from ApiClient, and
    // calls return RxJava2 types. Retrofit consults converter factories in the order they were
    // added.
    ApiClient instance = ApiClient.INSTANCE;
    Object object = new Retrofit.Builder()
      .baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
      .client(instance.createHttpClient())
      .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
      .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()
      .create(RouteService.class);
    Intrinsics.checkNotNullExpressionValue(object, "Builder()\n              …   .create(T::class.java)");
    RouteService routeService = (RouteService) object;
    FragmentActivity activity = getActivity();
    Intrinsics.checkNotNull(activity);
    Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
    BusLineSheetViewModel.Factory factory = new BusLineSheetViewModel.Factory(routeService, activity);
    // The provider is scoped to this fragment, so get returns the existing ViewModel if one was
    // already created for it. In that case the factory and its new RouteService go unused.
    ViewModelProvider provider = new ViewModelProvider(this, factory);
    object = provider.get(BusLineSheetViewModel.class);
    Intrinsics.checkNotNullExpressionValue(object, "ViewModelProvider(this,\n…ailViewModel::class.java)");
    viewModel = (BusLineSheetViewModel) object;
    // Observers are registered before any request is started, so no result is emitted with nothing
    // watching it.
    observeViewModel();
    Bundle arguments = getArguments();
    Intrinsics.checkNotNull(arguments);
    // A missing argument yields an empty string instead of null before the JSON is parsed.
    String siteJson = arguments.getString("site_info", "");
    Intrinsics.checkNotNullExpressionValue(siteJson,
      "arguments!!.getString(\"site_info\", \"\")");
    siteInfo = JsonUtil.INSTANCE.fromJson(siteJson, SiteInfo.class);
    TextView nameView = (TextView) (getView() == null ? null : getView().findViewById(ResourceIds.siteNameText));
    SiteInfo nameSite = siteInfo;
    if (nameSite == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      nameSite = null;
    }
    // Fills the stop name at once from the parsed argument, because no LiveData carries it.
    nameView.setText(nameSite.getSiteName());

    // Forwards a route picked in the list to the registered listener
    final class RouteSelectListener extends Lambda implements Function1 {
      RouteSelectListener() {
        super(1);
      }

      /**
       * Sends the picked route to the listener if one is registered, and otherwise does nothing.
       */
      public final void onRouteSelected(RouteInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ItemCallback listener = BusLineSheet.getRouteListener(BusLineSheet.this);
        if (listener != null) {
          listener.onItemClick(it);
        }
      }

      @Override
      public Object invoke(Object o) {
        onRouteSelected((RouteInfo) o);
        return Unit.INSTANCE;
      }
    }

    RouteSelectListener routeSelectListener = new RouteSelectListener();
    // The adapter gets the selection callback here, after the observers were registered but before
    // any list value can arrive.
    adapter = new RouteAdapter(routeSelectListener);
    ((RecyclerView) (getView() == null ? null : getView().findViewById(ResourceIds.routeList)))
      .setLayoutManager(new LinearLayoutManager(getContext()));
    RecyclerView recyclerView = (RecyclerView) (getView() == null ? null : getView().findViewById(ResourceIds.routeList));
    RouteAdapter routeAdapter = adapter;
    if (routeAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      routeAdapter = null;
    }

    recyclerView.setAdapter(routeAdapter);
    // Captured for the click listener, which sends every tap to collectSite.
    BusLineSheet $view = this;
    ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.collectButton)))
      .setOnClickListener(new View.OnClickListener() {
      public final void onClick(View it) {
        BusLineSheet.collectSite($view, it);
      }
    });
    BusLineSheetViewModel routeViewModel = viewModel;
    if (routeViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      routeViewModel = null;
    }
    SiteInfo routeSite = siteInfo;
    if (routeSite == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      routeSite = null;
    }
    // Starts loading the routes for this stop id; the result reaches updateList through the route
    // list LiveData.
    routeViewModel.loadRoute(routeSite.getSiteId());
    BusLineSheetViewModel geocodeViewModel = viewModel;
    if (geocodeViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      geocodeViewModel = null;
    }
    SiteInfo geocodeSite = siteInfo;
    if (geocodeSite == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      geocodeSite = null;
    }
    // Starts the address lookup for the stop; its result drives updateDistance and also supplies
    // the address that collectSite stores.
    geocodeViewModel.reverseGeocode(geocodeSite);
    BusLineSheetViewModel checkViewModel = viewModel;
    if (checkViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      checkViewModel = null;
    }
    SiteInfo site = siteInfo;
    SiteInfo info = null;
    if (site == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      site = null;
    }

    int id = site.getSiteId();
    info = siteInfo;
    if (info == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info = null;
    }

    String siteName = info.getSiteName();
    info = siteInfo;
    if (info == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info = null;
    }

    double lat = info.getLat();
    info = siteInfo;
    if (info == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSiteInfo");
      info = null;
    }

    double lng = info.getLng();
    BusLineSheetViewModel addressViewModel = null;
    BusLineSheetViewModel currentViewModel = viewModel;
    if (currentViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
    } else {
      addressViewModel = currentViewModel;
    }

    // Read right after reverseGeocode was requested, so it holds whatever the LiveData has at this
    // moment, possibly null.
    String addr = addressViewModel.getAddressLiveData().getValue();
    Date time = new Date();
    // Built field for field the same way as in collectSite, so checking and toggling refer to the
    // same stop data.
    CollectionBusSite cs = new CollectionBusSite(id, siteName, lat, lng, addr, time);
    checkViewModel.checkCollected(cs);
  }

  /**
   * Can be called at any time; the listener is looked up on each route click, so a later call
   * replaces the earlier one.
   */
  public final void setRouteListener(ItemCallback<RouteInfo> listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    routeListener = listener;
  }

  public static final class Factory {
    /**
     * Stores the stop as JSON under "site_info" and the distance under "distance", the same keys
     * that onViewCreated and updateDistance read. Passing "" as the distance makes the sheet show
     * only the address.
     */
    public final BusLineSheet newInstance(SiteInfo siteInfo, String distance) {
      Intrinsics.checkNotNullParameter(siteInfo, "siteInfo");
      Intrinsics.checkNotNullParameter(distance, "distance");
      Bundle args = new Bundle();
      args.putString("site_info", JsonUtil.INSTANCE.toJson(siteInfo));
      args.putString("distance", distance);
      BusLineSheet busLineSheet = new BusLineSheet();
      busLineSheet.setArguments(args);
      return busLineSheet;
    }

    public Factory() {
    }

    /**
     * The marker argument is ignored; FACTORY is created through this constructor with null.
     */
    public Factory(DefaultConstructorMarker t) {
      this();
    }
  }
}
