/*
 * Runs the app's main screen: a tabbed pager that cannot be swiped, a start-side navigation
 * drawer, and header and drawer views showing the signed-in user. onCreate wires the clicks,
 * builds a Retrofit-backed UserInfoViewModel whose LiveData feeds bindUserInfo, and may show the
 * privacy and daily update dialogs. A drawer click only records an index in selectedDrawerItem and
 * closes the drawer; onDrawerClosed then opens the matching screen and resets the index to -1.
 * Login state is an empty or non-empty token in AppSettings, checked on page selection, in
 * onCreate and in onResume. The real-time bus service is started in onStart and stopped in
 * onDestroy.
 */
package cn.dalrivex.shuntongbus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.AppSettings;
import app.core.FileStorage;
import app.core.JsonUtil;
import app.core.UpdateChecker;
import app.dialog.PermissionConfirmDialog;
import app.dialog.PrivacyPolicyDialogFragment;
import app.dialog.UpdateDialog;
import app.res.MainPagerAdapter;
import app.res.ResourceIds;
import app.userinfo.UserInfoViewModel;

import api.ApiClient;
import api.ApiConfig;

import cn.dalrivex.shuntongbus.model.CollectionBusSite;
import cn.dalrivex.shuntongbus.model.PublishInfo;
import cn.dalrivex.shuntongbus.model.UserInfo;
import cn.dalrivex.shuntongbus.module.login.LoginActivity;
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity;
import cn.dalrivex.shuntongbus.module.setting.AboutActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportOrderActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelOrderActivity;
import cn.dalrivex.shuntongbus.module.user.collect.CollectionActivity;
import cn.dalrivex.shuntongbus.module.user.customBus.CustomBusActivity;
import cn.dalrivex.shuntongbus.module.user.myChartered.MyCharteredActivity;
import cn.dalrivex.shuntongbus.module.user.payment.PaymentActivity;
import cn.dalrivex.shuntongbus.module.user.userinfo.UserInfoActivity;
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity;
import cn.dalrivex.shuntongbus.net.UserService;
import cn.dalrivex.shuntongbus.service.RealTimeBusService;
import cn.dalrivex.shuntongbus.widget.NoSwipeableViewPager;

import com.amap.api.maps.MapsInitializer;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import ui.base.BaseActivity;
import ui.base.BaseFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import route.BusRouteFragment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.ToastUtils;

/**
 * Listens to its own drawer so that the close callback can act on the row the user picked.
 */
public final class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    /**
     * Holds no members; the constructor taking a marker only delegates to the no-argument one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Assigned in onCreate; onResume reads it, which the activity lifecycle always runs after
     * onCreate.
     */
    public UserInfoViewModel viewModel;
    /**
     * -1 means no navigation is pending; drawer clicks set 0 to 7 and onDrawerClosed consumes and
     * resets it.
     */
    public int selectedDrawerItem = -1;

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.NoActionBar_TranslucentStatus);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化隐私政策对话框
        showPrivacyDialog();
        // 显示每日发布对话框
        showDailyPublishDialog();

        // 设置侧滑菜单点击事件
        ((ImageView) this.findViewById(ResourceIds.drawerAvatar))
                .setOnClickListener((view) -> onDrawerAvatarClick(this, view));
        ((RelativeLayout) this.findViewById(ResourceIds.walletItem))
                .setOnClickListener((view) -> onWalletItemClick(this, view));
        ((RelativeLayout) this.findViewById(ResourceIds.collectionItem))
                .setOnClickListener((view) -> onCollectionItemClick(this, view));
        ((RelativeLayout) this.findViewById(ResourceIds.charteredItem)).setOnClickListener((view) -> {
            onCharteredItemClick(this, view);
        });
        ((RelativeLayout) this.findViewById(ResourceIds.customBusItem))
                .setOnClickListener((view) -> onCustomBusItemClick(this, view));
        ((RelativeLayout) this.findViewById(ResourceIds.aboutItem)).setOnClickListener((view) -> {
            onAboutItemClick(this, view);
        });
        ((RelativeLayout) this.findViewById(ResourceIds.transportOrderItem)).setOnClickListener((view) -> {
            onTransportOrderItemClick(this, view);
        });
        ((RelativeLayout) this.findViewById(ResourceIds.travelOrderItem)).setOnClickListener((view) -> {
            onTravelOrderItemClick(this, view);
        });

        // 设置ViewPager
        ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager)).setOffscreenPageLimit(3);
        // With an offscreen limit of 3, up to three pages on each side of the current one are
        // kept, so switching tabs does not rebuild them.
        NoSwipeableViewPager pager = (NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Only the visible page's fragment is resumed; the others stay at most started.
        pager.setAdapter(new MainPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager))
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrollStateChanged(int state) {
                    }

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int position) {
                        // Pages 1 and 2 need a login; with an empty token the pager still moves to
                        // the page but the login screen opens on top, and if the user returns
                        // without a token onResume sends the pager back to page 0.
                        if (position == 1 || position == 2) {
                            boolean notLoggedIn;
                            if (AppSettings.INSTANCE.getToken().length() == 0) {
                                notLoggedIn = true;
                            } else {
                                notLoggedIn = false;
                            }

                            if (notLoggedIn) {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                MainActivity.this.startActivity(intent);
                            }
                        }

                    }
                });

        // 设置TabLayout
        ((TabLayout) this.findViewById(ResourceIds.tabLayout))
                .setupWithViewPager((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager));

        // 设置各种点击事件
        ((ImageView) this.findViewById(ResourceIds.notifyButton))
                .setOnClickListener((view) -> onNotifyClick(this, view));
        ((DrawerLayout) this.findViewById(ResourceIds.drawerLayout)).addDrawerListener(this);
        ((ImageView) this.findViewById(ResourceIds.avatar))
                .setOnClickListener((view) -> onMenuClick(this, view));
        ((ImageView) this.findViewById(ResourceIds.paymentButton))
                .setOnClickListener((view) -> onPaymentClick(this, view));

        // 初始化ViewModel
        Retrofit retrofit = (new Retrofit.Builder())
                .baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The service built from this Retrofit instance is what the view model factory uses to
        // load user info.
        UserService host = retrofit.create(UserService.class);
        UserInfoViewModel.Factory mViewModelFactory = new UserInfoViewModel.Factory(host,
                this);
        // Scoped to this activity, so the same view model is returned after a configuration change
        // and the factory is used only when none exists yet.
        this.viewModel = new ViewModelProvider(this, mViewModelFactory).get(UserInfoViewModel.class);

        // Every value posted, null included, reaches bindUserInfo while the activity is at least
        // started.
        this.viewModel.getUserInfo().observe(this, (info) -> onUserInfoChanged(this, info));
        boolean loggedIn;
        if (AppSettings.INSTANCE.getToken().length() > 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        // Without a token there is nothing to fetch, so the header keeps its logged-out state.
        if (loggedIn) {
            this.viewModel.refreshUserInfo();
        }
    }

    /**
     * true means the policy was accepted: the flag is cleared so the dialog is not shown again,
     * the AMap SDK is told the policy was shown and agreed, and location permission is checked;
     * false leaves the flag set and closes the activity, so the dialog returns on the next launch.
     */
    public final void onPrivacyResult(boolean result) {
        AppSettings.INSTANCE.setShowPrivacy(!result);
        if (!result) {
            this.finish();
        } else {
            MapsInitializer.updatePrivacyShow(this, true, true);
            MapsInitializer.updatePrivacyAgree(this, true);
            // 检查位置权限
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                // The permission path ends in onLocationDialogResult or
                // onRequestPermissionsResult, which install the adapter themselves.
                this.requestLocationPermission();
            } else {
                NoSwipeableViewPager pager = (NoSwipeableViewPager) this
                        .findViewById(ResourceIds.mainViewPager);
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                // Setting a new adapter instance makes the pager build its pages again now that
                // the privacy choice is made.
                pager.setAdapter(new MainPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
            }
        }

    }

    /**
     * lastShowUpdate holds the epoch milliseconds, as a string, of the last time the update dialog
     * was shown; an empty value means never, and a value that falls today skips the check so the
     * dialog appears at most once per day.
     */
    public final void showDailyPublishDialog() {
        if ((AppSettings.INSTANCE.getLastShowUpdate().length() > 0)) {
            if (DateUtils
                    .isToday(Long.parseLong(AppSettings.INSTANCE.getLastShowUpdate()))) {
                return;
            }
        }
        //检测更新
        UpdateChecker checker = new UpdateChecker();
        // Handed to checkForUpdate in this order: the callback that shows a PublishInfo dialog, a
        // no-op, and one that toasts a message.
        Function1 showDialog = new PublishInfoCallback();
        Function0 doNothing = NoOpAction.INSTANCE;
        Function1 showMessage = new ToastCallback();
        checker.checkForUpdate(
                this,
                showDialog,
                doNothing,
                showMessage);
    }

    // 显示隐私政策对话框
    public final void showPrivacyDialog() {
        // Returns early once the policy has been accepted.
        if (!AppSettings.INSTANCE.getShowPrivacy()) return;
        PrivacyPolicyDialogFragment dialog = new PrivacyPolicyDialogFragment();
        // Not cancelable, so the user must answer the dialog before using the screen.
        dialog.setCancelable(false);
        this.setFinishOnTouchOutside(false);
        dialog.show(getSupportFragmentManager(), "privacy_confirm");

    }

    /**
     * Does not navigate itself; it only stores the index and closes the drawer, and onDrawerClosed
     * starts the screen once the drawer has shut.
     */
    public final void selectPage(int page) {
        this.selectedDrawerItem = page;
        DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(ResourceIds.drawerLayout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows an explanation dialog, then listens for its answer under the key PermissionConfirm;
     * the listener is tied to this activity's lifecycle, and the dialog must set a boolean named
     * result in that bundle.
     */
    public final void requestLocationPermission() {
        PermissionConfirmDialog.Companion
                .newInstance("蓝鲸公交需要您的”定位“权限", "我们需要您的定位数据用于确定您身边的公交站点信息").show(this
                .getSupportFragmentManager(), "PermissionConfirmDialog");
        this.getSupportFragmentManager()
                .setFragmentResultListener("PermissionConfirm", this, new FragmentResultListener() {
                    public final void onFragmentResult(String requestKey, Bundle result) {
                        onLocationDialogResult(MainActivity.this, requestKey, result);
                    }
                });
    }

    /**
     * On refusal it toasts and installs the pager adapter without location. On acceptance it asks
     * the system with request code 0, answered in onRequestPermissionsResult, but only if the
     * permission is not already held; if it is, nothing else happens here.
     */
    public static final void onLocationDialogResult(MainActivity this$0, String requestKey, Bundle result) {
        boolean hasPermission = result.getBoolean("result", false);
        if (!hasPermission) {
            ToastUtils.showToast(this$0, "未获得定位权限", 0, 2, null);
            NoSwipeableViewPager pager = (NoSwipeableViewPager) this$0
                    .findViewById(ResourceIds.mainViewPager);
            FragmentManager fragmentManager = this$0.getSupportFragmentManager();
            pager.setAdapter(new MainPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));

        } else {
            if (ContextCompat.checkSelfPermission(this$0, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this$0, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 0);
            }

        }
    }

    /**
     * Each drawer row maps to a fixed index from 0 to 7 that the switch in onDrawerClosed turns
     * into a screen, so the two must be kept in step.
     */
    public static final void onDrawerAvatarClick(MainActivity this$0, View it) {
        this$0.selectPage(0);
    }

    public static final void onWalletItemClick(MainActivity this$0, View it) {
        this$0.selectPage(1);
    }

    public static final void onCollectionItemClick(MainActivity this$0, View it) {
        this$0.selectPage(2);
    }

    public static final void onCharteredItemClick(MainActivity this$0, View it) {
        this$0.selectPage(3);
    }

    public static final void onCustomBusItemClick(MainActivity this$0, View it) {
        this$0.selectPage(4);
    }

    public static final void onAboutItemClick(MainActivity this$0, View it) {
        this$0.selectPage(5);
    }

    public static final void onTransportOrderItemClick(MainActivity this$0, View it) {
        this$0.selectPage(6);
    }

    public static final void onTravelOrderItemClick(MainActivity this$0, View it) {
        this$0.selectPage(7);
    }

    /**
     * Opens the notification screen directly, without going through the drawer.
     */
    public static final void onNotifyClick(MainActivity this$0, View it) {
        this$0.startActivity(new Intent(this$0, NotifyActivity.class));
    }

    /**
     * A null UserInfo stands for logged out: the name falls back to the login/register label (also
     * when the name alone is null), the phone view is made INVISIBLE so it keeps its space, and
     * both avatars get a null URL, which leaves the round placeholder.
     */
    public final void bindUserInfo(UserInfo uInfo) {
        TextView nameView = (TextView) this.findViewById(ResourceIds.userName);
        String text = "登录/注册";
        if (uInfo != null) {
            String name = uInfo.getName();
            if (name != null) {
                text = name;
            }
        }
        nameView.setText(text);
        ((TextView) this.findViewById(ResourceIds.phone))
                .setText(uInfo == null ? null : uInfo.getPhoneNumber());
        Glide.with(this)
                .load(uInfo == null ? null : uInfo.getAvatarUrl())
                .placeholder(R.drawable.defalt_head_icon).circleCrop().into(
                        (ImageView) this.findViewById(ResourceIds.drawerAvatar));
        Glide.with(this)
                .load(uInfo != null ? uInfo.getAvatarUrl() : null)
                .placeholder(R.drawable.defalt_head_icon).circleCrop().into(
                        (ImageView) this.findViewById(ResourceIds.avatar));
        ((TextView) this.findViewById(ResourceIds.phone)).setVisibility(uInfo == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The header avatar opens the drawer rather than a profile screen.
     */
    public static final void onMenuClick(MainActivity this$0, View it) {
        DrawerLayout drawerLayout = (DrawerLayout) this$0.findViewById(ResourceIds.drawerLayout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public static final void onPaymentClick(MainActivity this$0, View it) {
        this$0.startActivity(new Intent(this$0, PaymentActivity.class));
    }

    /**
     * Receives each value from the view model's user info LiveData.
     */
    public static final void onUserInfoChanged(MainActivity this$0, UserInfo it) {
        this$0.bindUserInfo(it);
    }

    /**
     * Runs on every start, so returning to the activity starts the service again.
     */
    public void onStart() {
        super.onStart();
        final Intent intent = new Intent(this, RealTimeBusService.class);

        try {
            // startService can throw IllegalStateException when the app is not allowed to start a
            // service, as on newer Android versions in the background; catching it keeps the
            // activity running.
            startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the service only when the activity is destroyed, not when it merely stops.
     */
    public void onDestroy() {
        super.onDestroy();
        this.stopService(new Intent(this, RealTimeBusService.class));
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
    }

    /**
     * Only a pending index 0 to 7 opens a screen; for -1, as when the drawer is closed without a
     * pick, no case matches. The collection screen is started for result with request code 1, read
     * back in onActivityResult.
     */
    public void onDrawerClosed(View drawerView) {
        Intent intent;
        switch (this.selectedDrawerItem) {
            case 0:
                intent = new Intent(this, UserInfoActivity.class);
                this.startActivity(intent);
                break;
            case 1:
                intent = new Intent(this, WalletActivity.class);
                this.startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, CollectionActivity.class);
                this.startActivityForResult(intent, 1);
                break;
            case 3:
                intent = new Intent(this, MyCharteredActivity.class);
                this.startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, CustomBusActivity.class);
                this.startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, AboutActivity.class);
                this.startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, TransportOrderActivity.class);
                this.startActivity(intent);
                break;
            case 7:
                intent = new Intent(this, TravelOrderActivity.class);
                this.startActivity(intent);
        }

        // Reset so that the next close without a pick does not open the same screen again.
        this.selectedDrawerItem = -1;
    }

    public void onDrawerStateChanged(int newState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pager switches to page 0 first, so the fragment looked up for the current item is the
        // one on page 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager))
                    .setCurrentItem(0);
            PagerAdapter adapter = ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager)).getAdapter();
            // instantiateItem hands back the fragment the adapter already holds for that position
            // when it has one, instead of making a new one.
            BaseFragment v = (BaseFragment) adapter.instantiateItem((NoSwipeableViewPager) this
                    .findViewById(ResourceIds.mainViewPager), ((NoSwipeableViewPager) this
                    .findViewById(ResourceIds.mainViewPager)).getCurrentItem());
            // Only a bus route fragment can move to the site, so any other page ignores the
            // result; site_info carries the chosen site as JSON, parsed into a CollectionBusSite.
            if (v instanceof BusRouteFragment) {
                BusRouteFragment fragment = (BusRouteFragment) v;
                String siteInfo;
                if (data == null) {
                    siteInfo = null;
                } else {
                    siteInfo = data.getStringExtra("site_info");
                }

                fragment.moveToSite(JsonUtil.INSTANCE.fromJson(siteInfo, CollectionBusSite.class));
            }


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in order: close an open drawer, let the current page consume it, return to
     * page 0, and only on page 0 fall through to the default, which leaves the activity.
     */
    public void onBackPressed() {
        if (((DrawerLayout) this.findViewById(ResourceIds.drawerLayout))
                .isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) this.findViewById(ResourceIds.drawerLayout))
                    .closeDrawer(GravityCompat.START);
        } else {
            PagerAdapter adapter = ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager))
                    .getAdapter();
            // Every page must be a BaseFragment, or this cast throws.
            BaseFragment fragment = (BaseFragment) adapter.instantiateItem(
                    ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager)),
                    ((NoSwipeableViewPager) this
                            .findViewById(ResourceIds.mainViewPager)).getCurrentItem());
            // A true result means the page used the back press, so nothing else happens.
            if (fragment.onBackPressed()) {
                return;
            }

            if (((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager))
                    .getCurrentItem() != 0) {
                ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager))
                        .setCurrentItem(0);
                return;
            }

            super.onBackPressed();
        }

    }

    /**
     * Request code 0 matches the request made in onLocationDialogResult. An empty result array,
     * such as after a cancelled prompt, counts as denied. Both branches install a new pager
     * adapter; only the denied branch shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            boolean noResults;
            if (grantResults.length == 0) {
                noResults = true;
            } else {
                noResults = false;
            }

            NoSwipeableViewPager pager;
            FragmentManager fragmentManager;
            if (!noResults && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pager = (NoSwipeableViewPager) this
                        .findViewById(ResourceIds.mainViewPager);
                fragmentManager = this.getSupportFragmentManager();
                pager.setAdapter(new MainPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
            } else {
                String
                        message = this.getString(R.string.no_location_permission);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                pager = (NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager);
                fragmentManager = this.getSupportFragmentManager();
                pager.setAdapter(new MainPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
            }

        }
    }

    public void onResume() {
        super.onResume();
        // An empty token means logged out, whatever user info is cached.
        boolean noLoginedFlag = AppSettings.INSTANCE.getToken().length() == 0;
        if (noLoginedFlag) {
            // Setting null makes bindUserInfo show the logged-out header; moving to page 0 also
            // leaves pages 1 and 2, which need a login.
            this.viewModel.getUserInfo().setValue(null);
            ((NoSwipeableViewPager) this.findViewById(ResourceIds.mainViewPager)).setCurrentItem(0);
        } else {
            // 读取缓存的用户信息
            String cachedUser = FileStorage.readFile$default(FileStorage.INSTANCE, "user", 0, 2, null);
            // A cached user file is shown without a network call; only when none exists is the
            // user info fetched.
            if (cachedUser != null) {

                this.viewModel.getUserInfo().setValue(JsonUtil.INSTANCE.fromJson(cachedUser,
                        UserInfo.class));
            } else {
                this.viewModel.refreshUserInfo();

            }


        }


    }

    /**
     * Receives a message and shows it as a short toast.
     */
    private final class ToastCallback extends Lambda implements Function1 {
        ToastCallback() {
            // Arity 1, matching the single message this callback takes.
            super(1);
        }

        public void showMessage(String msg) {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Casts the argument to String and returns Unit, since a Function1 must return a value.
         */
        public Object invoke(Object arg) {
            this.showMessage((String) arg);
            return Unit.INSTANCE;

        }
    }

    /**
     * Shows the update dialog for the given PublishInfo and records when it was shown.
     */
    private final class PublishInfoCallback extends Lambda implements Function1 {
        PublishInfoCallback() {
            // Arity 1, matching the single PublishInfo this callback takes.
            super(1);
        }

        public void showDialog(PublishInfo it) {
            UpdateDialog.Companion.newInstance(it).show(getSupportFragmentManager(), "111");
            // The timestamp written here is what showDailyPublishDialog tests with isToday, so the
            // dialog is skipped for the rest of that day.
            AppSettings.INSTANCE.setLastShowUpdate(String.valueOf(System.currentTimeMillis()));
        }

        public Object invoke(Object arg) {
            this.showDialog((PublishInfo) arg);
            return Unit.INSTANCE;
        }
    }
}
