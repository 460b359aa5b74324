/*
 * Checks the user info screen against the test backend and the locally cached user.
 * signedInWithCachedUser logs in and fetches the user through the view model, as the main screen
 * would, so the session holds it before the screen opens. The tests edit and save the name, open a
 * cached user without a birthday, open with no cached user at all, and upload an avatar from a
 * content Uri before deleting the account through the confirm dialog.
 */
package app.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiClient;
import api.ApiConfig;
import app.core.AppSettings;
import app.core.FileStorage;
import app.core.UserSession;
import app.res.ResourceIds;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.login.LoginActivity;
import cn.dalrivex.shuntongbus.module.user.userinfo.UserInfoActivity;
import cn.dalrivex.shuntongbus.net.UserService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/**
 * My info shows the cached user (fetched as the main screen does), saves edits, uploads a
 * gallery avatar and deletes the account after the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private BackendServer signedInWithCachedUser() {
        BackendServer server = TestSupport.loggedIn("13800000001");
        // The view model uses a user service on the HTTP base URL; the refresh stores the user in
        // the session, which the wait watches.
        new UserInfoViewModel(TestSupport.service(ApiConfig.INSTANCE.getHttpBaseUrl(), UserService.class)).refreshUserInfo();
        waitUntil(() -> UserSession.INSTANCE.getUser() != null);
        return server;
    }

    @Test
    public void showsAndSavesTheUser() {
        BackendServer server = signedInWithCachedUser();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        EditText name = activity.findViewById(R.id.etRealName);
        assertEquals("张三", name.getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.etMobile)).getText().toString());

        name.setText("李四");
        activity.findViewById(R.id.btnSave).performClick();
        // Saving finishes the screen once the backend accepts; the new name must then be both on
        // the backend and in the session user.
        waitUntil(activity::isFinishing);
        assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", server.user("13800000001").get("Name"));
        assertEquals("李四", UserSession.INSTANCE.getUser().getName());
    }

    /** A user who never gave a birthday is shown with the field's default text. */
    @Test
    public void showsAUserWithoutABirthday() {
        signedInWithCachedUser();
        // The cached user is JSON stored under the name user; removing Birthday and writing it
        // back before the screen opens makes the screen read a user without it.
        JsonObject user = JsonParser.parseString(FileStorage.INSTANCE.readFile("user", 1)).getAsJsonObject();
        user.remove("Birthday");
        FileStorage.INSTANCE.writeFile("user", user.toString(), 1);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        // Passing here means the screen still fills in the name from that user.
        assertEquals("张三", ((EditText) activity.findViewById(R.id.etRealName)).getText().toString());
    }

    /**
     * Without the cached user the screen logs out and opens login in its place. Login, started
     * before this screen is destroyed, still hears of 401 answers and clears a stale token.
     */
    @Test
    public void withoutACachedUserLoginOpens() throws Exception {
        // Logged in but never fetched, so no user is cached.
        BackendServer server = TestSupport.loggedIn("13800000001");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        idle();
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging out empties the stored token.
        assertEquals("", AppSettings.INSTANCE.getToken());

        // Login is set up before the user screen is destroyed, the order the comment above
        // describes.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        controller.destroy();
        AppSettings.INSTANCE.setToken("stale");
        // A request carrying the stale token is answered with 401, and the token must end up
        // cleared again.
        ApiClient.INSTANCE.createHttpClient().newCall(new Request.Builder().url(server.httpBaseUrl() + "/api/User").build()).execute().close();
        assertEquals("", AppSettings.INSTANCE.getToken());
    }

    @Test
    public void uploadsAnAvatarAndDeletesTheAccount() throws Exception {
        BackendServer server = signedInWithCachedUser();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        // The image file the content Uri below serves.
        File photo = TestSupport.galleryPhoto(activity, "photo.png");

        activity.findViewById(R.id.ivAvatar).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The avatar tap asks for content with a result; the picked Uri is delivered to it below.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The gallery answers with a content Uri; its stream is closed once copied.
        Uri picked = Uri.parse("content://com.example.gallery/photo.png");
        // A one-element array lets the anonymous stream record from close that it was closed.
        boolean[] closed = {false};
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new FileInputStream(photo) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        });
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The avatar URL appears on the session user once the upload finishes; by then the stream
        // must be closed and the URL must match the backend's.
        waitUntil(() -> UserSession.INSTANCE.getUser().getAvatarUrl() != null);
        assertTrue(closed[0]);
        assertEquals(server.user("13800000001").get("AvatarUrl"), UserSession.INSTANCE.getUser().getAvatarUrl());

        activity.findViewById(R.id.btnDelete).performClick();
        idle();
        // The account is deleted only after the confirm dialog's confirm button.
        press(activity, "ConfirmDialog", ResourceIds.confirmButton);
        waitUntil(activity::isFinishing);
        // The backend no longer has the user, and the token is cleared.
        assertNull(server.user("13800000001"));
        assertEquals("", AppSettings.INSTANCE.getToken());
    }
}
