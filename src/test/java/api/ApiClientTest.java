/*
 * Drives one OkHttpClient built by ApiClient against a local MockWebServer that answers 200, 200,
 * then 401, and changes the stored token between calls. The client is built only once, so the test
 * shows that the header follows the token stored at call time.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.AppSettings;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token kept in the default preferences (through App's context) goes out as a bearer header,
 * and a 401 reaches the unauthorized listener with that token.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void storedTokenIsSentAndA401IsReported() throws Exception {
        // Queued responses are served in order, one for each call.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{}"));
            server.enqueue(new MockResponse().setBody("{}"));
            server.enqueue(new MockResponse().setResponseCode(401));
            server.start();
            OkHttpClient client = ApiClient.INSTANCE.createHttpClient();
            Request request = new Request.Builder().url(server.url("/api/User")).build();
            List<String> reported = new ArrayList<>();
            // reported collects every token passed to the listener.
            ApiClient.INSTANCE.setUnauthorizedListener(reported::add);

            AppSettings.INSTANCE.setToken("");
            client.newCall(request).execute().close();
            // takeRequest returns recorded requests in arrival order, so this is the first call.
            assertNull(server.takeRequest().getHeader("Authorization"));

            AppSettings.INSTANCE.setToken("t-1");
            // The preferences of this test's App (support.TestApp points the settings at them).
            assertEquals("t-1", AppSettings.tokenPref.getPrefs().getString("token", null));
            client.newCall(request).execute().close();
            assertEquals("Bearer t-1", server.takeRequest().getHeader("Authorization"));
            // Successful responses report nothing.
            assertEquals(new ArrayList<String>(), reported);

            // try-with-resources closes the 401 response after its code is read.
            try (okhttp3.Response response = client.newCall(request).execute()) {
                assertEquals(401, response.code());
            }
            assertEquals(List.of("t-1"), reported);
        } finally {
            // The listener lives on the ApiClient singleton; clearing it keeps later tests from
            // adding to this list.
            ApiClient.INSTANCE.setUnauthorizedListener(null);
        }
    }
}
