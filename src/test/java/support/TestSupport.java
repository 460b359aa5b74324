package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import app.core.AppSettings;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.service.RealTimeBusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the job tests: the replacement backend (stubs/server) as the app's backend, and waiting
 * on Robolectric's paused main looper while background work (RxJava's io threads, OkHttp) finishes.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend, back at its seed data; call it before the app first reads api.ApiConfig. */
    public static BackendServer backend() {
        BackendServer server = BackendServer.startForTests();
        server.reset();
        return server;
    }

    /** The backend with the app logged in as the seed user of this phone (13800000001 has a wallet). */
    public static BackendServer loggedIn(String phone) {
        BackendServer server = backend();
        AppSettings.INSTANCE.setToken(server.login(phone));
        return server;
    }

    /** Robolectric runs no service by itself: the bus page binds this one, as the one MainActivity starts. */
    public static RealTimeBusService bindBusService() {
        RealTimeBusService service = Robolectric.buildService(RealTimeBusService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RealTimeBusService.class), service.onBind(new Intent()));
        return service;
    }

    /** The camera permission granted, a gallery app to pick from, and a small PNG in the cache to pick. */
    public static File galleryPhoto(Activity activity, String name) throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        File photo = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
