package support;

import static org.junit.Assert.assertNotNull;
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
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.core.AppSettings;
import app.core.JsonUtil;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.service.RealTimeBusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared by the screen tests: the replacement backend (stubs/server) as the app's backend, and waiting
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

    /** A service of the backend made as the app makes it, for what the user did before the screen under test. */
    public static <T> T service(String baseUrl, Class<T> type) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    /** A request to the backend as the logged-in user; its body. */
    public static String call(BackendServer server, String method, String path) throws IOException {
        Request request = new Request.Builder().url(server.httpBaseUrl() + path)
                .header("Authorization", "Bearer " + AppSettings.INSTANCE.getToken())
                .method(method, method.equals("POST") ? RequestBody.create("", null) : null).build();
        return new OkHttpClient().newCall(request).execute().body().string();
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

    /** Lays a view out on a tall screen, so that a list binds all its rows. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** The row at the position of the activity's list, once the list has bound it. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the button of the shown dialog with this tag. */
    public static void press(FragmentActivity activity, String dialogTag, int buttonId) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull(dialogTag, dialog);
        dialog.requireView().findViewById(buttonId).performClick();
        idle();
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
