/*
 * Drives MainActivity under Robolectric through its first-run dialogs, the drawer, the header and
 * the tabs. Each test sets up app state first: the backend, a login, the privacy flag and the
 * location permission. Then start builds a new screen and records its controller so tearDown can
 * shut it down after the test. The tests press dialog buttons by fragment tag, click drawer and
 * header views, and feed activity and permission results back by hand. They check which activity
 * was started next, which toast was shown, and what the pager, tabs and map hold.
 */
package cn.dalrivex.shuntongbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.backend;
import static support.TestSupport.bindBusService;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.AppSettings;
import app.res.ResourceIds;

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

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start, its privacy and location dialogs, the drawer, the header and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every controller built by start during the current test. It is static, so tearDown must
     * clear it after shutting the screens down, or a later test's tearDown would reach those
     * controllers again.
     */
    private static final List<ActivityController<MainActivity>> startedScreens = new ArrayList<>();

    /**
     * bindBusService runs before the activity is built so it is in place for setup's lifecycle
     * calls. The activity returned is always the newest one in the list, so a second start in the
     * same test returns the second screen.
     */
    private static MainActivity start() {
        bindBusService();
        startedScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        return startedScreens.get(startedScreens.size() - 1).get();
    }

    /** Ends the started screens: their pagers would read the privacy flag of a later start. */
    @After
    public void tearDown() {
        // Takes each screen down in lifecycle order, pause then stop then destroy, so no earlier
        // screen is left alive while a later one reads the privacy flag.
        startedScreens.forEach(controller -> controller.pause().stop().destroy());
        startedScreens.clear();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Lets the drawer slide: Robolectric draws no frames, so the drawer's scroll is computed here. */
    private static void settle(MainActivity activity) {
        // Sixty steps of 16 ms advance the main looper by 960 ms in all. computeScroll after each
        // step lets the drawer move on as if a frame had been drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.findViewById(ResourceIds.drawerLayout).computeScroll();
        }
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call in a loop
        // sees the activity started by the latest click. If nothing was started, the null intent
        // fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyAcceptBuildsTheTabsAndDeclineClosesTheApp() {
        backend();
        grantLocation();
        // Location is granted first so only the privacy dialog stands in the way. Until the dialog
        // is accepted the pager has no pages.
        MainActivity declined = start();
        assertEquals(0, ((ViewPager) declined.findViewById(ResourceIds.mainViewPager)).getAdapter().getCount());
        press(declined, "privacy_confirm", ResourceIds.cancelButton);
        assertTrue(declined.isFinishing());
        assertTrue(AppSettings.INSTANCE.getShowPrivacy());

        // The second start shows the dialog again because declining left the flag true.
        MainActivity activity = start();
        press(activity, "privacy_confirm", ResourceIds.confirmButton);
        assertFalse(AppSettings.INSTANCE.getShowPrivacy());
        TabLayout tabs = activity.findViewById(ResourceIds.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("公交", tabs.getTabAt(0).getText().toString());
        assertNotNull(activity.findViewById(ResourceIds.mapView));
    }

    @Test
    public void locationIsAskedAfterTheRationaleAndARefusalToasts() {
        backend();
        // Without the location permission, accepting privacy leads to the rationale dialog.
        // Cancelling it toasts the refusal, but the three pages are still built.
        MainActivity refused = start();
        press(refused, "privacy_confirm", ResourceIds.confirmButton);
        press(refused, "PermissionConfirmDialog", ResourceIds.cancelBtn);
        assertEquals("未获得定位权限", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((ViewPager) refused.findViewById(ResourceIds.mainViewPager)).getAdapter().getCount());

        // The first screen is shut down mid-test. The flag is set back because the accept above
        // cleared it, and the next start must show the privacy dialog again.
        tearDown();
        AppSettings.INSTANCE.setShowPrivacy(true);
        MainActivity activity = start();
        press(activity, "privacy_confirm", ResourceIds.confirmButton);
        press(activity, "PermissionConfirmDialog", ResourceIds.confirmBtn);
        // The system request uses request code 0, so the refusal is fed back with that code. -1 is
        // PackageManager.PERMISSION_DENIED.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        idle();
        assertEquals(activity.getString(R.string.no_location_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndHeaderOpenTheirScreens() {
        // Logged in, privacy already accepted and location granted, so no dialog blocks the screen
        // and the header fills from the user's profile.
        loggedIn("13800000001");
        AppSettings.INSTANCE.setShowPrivacy(false);
        grantLocation();
        MainActivity activity = start();
        waitUntil(() -> "张三".equals(((TextView) activity.findViewById(ResourceIds.userName)).getText().toString()));
        assertEquals("13800000001", ((TextView) activity.findViewById(ResourceIds.phone)).getText().toString());

        // items and screens are parallel arrays: the view at index i must start the activity at
        // index i, so both must keep the same length and order.
        int[] items = {ResourceIds.drawerAvatar, ResourceIds.walletItem, ResourceIds.collectionItem,
                ResourceIds.charteredItem, ResourceIds.customBusItem, ResourceIds.aboutItem,
                ResourceIds.transportOrderItem, ResourceIds.travelOrderItem};
        Class<?>[] screens = {UserInfoActivity.class, WalletActivity.class, CollectionActivity.class,
                MyCharteredActivity.class, CustomBusActivity.class, AboutActivity.class,
                TransportOrderActivity.class, TravelOrderActivity.class};
        for (int i = 0; i < items.length; i++) {
            // settle runs after each click so the drawer's slide finishes before the item view is
            // clicked or the started intent is read.
            activity.findViewById(ResourceIds.avatar).performClick();
            settle(activity);
            activity.findViewById(items[i]).performClick();
            settle(activity);
            assertEquals(screens[i].getName(), started(activity));
        }
        activity.findViewById(ResourceIds.notifyButton).performClick();
        assertEquals(NotifyActivity.class.getName(), started(activity));
        activity.findViewById(ResourceIds.paymentButton).performClick();
        assertEquals(PaymentActivity.class.getName(), started(activity));

        // a favourite stop picked in the collection centres the bus page on it
        Intent site = new Intent().putExtra("site_info",
                "{\"siteId\":5,\"siteName\":\"武林广场\",\"lat\":30.2741,\"lng\":120.1551,\"addTime\":\"2026-01-01T08:00:00\"}");
        // Request code 1 with RESULT_OK and a site_info JSON extra, as sent back from the
        // collection. The map's camera target must then equal the stop's lat and lng within 1e-6.
        activity.onActivityResult(1, Activity.RESULT_OK, site);
        idle();
        LatLng centre = ((MapView) activity.findViewById(ResourceIds.mapView)).getMap().getCameraPosition().target;
        assertEquals(30.2741, centre.latitude, 1e-6);
        assertEquals(120.1551, centre.longitude, 1e-6);
    }

    @Test
    public void chartersAndExpressLinesAskForLoginWithoutAToken() {
        // Only the backend is set up, so no token is stored.
        backend();
        AppSettings.INSTANCE.setShowPrivacy(false);
        grantLocation();
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(ResourceIds.tabLayout);
        // Selecting page 1, then page 2, each starts LoginActivity. Page 0 starts nothing, so the
        // queue is empty and the next started intent is null.
        for (int page = 1; page <= 2; page++) {
            tabs.getTabAt(page).select();
            idle();
            assertEquals(LoginActivity.class.getName(), started(activity));
        }
        tabs.getTabAt(0).select();
        idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
