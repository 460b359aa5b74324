package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.AppSettings;
import backend.BackendServer;

import java.util.function.BooleanSupplier;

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
