/*
 * Runs the login screen against the backend with the token emptied. It covers the phone check, the
 * verify-code countdown, the empty-field and agreement checks, a rejected code, and then the code
 * read back from the server. Main-looper time is advanced by hand so the 60 second countdown can
 * be checked midway and after its end.
 */
package cn.dalrivex.shuntongbus.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.waitUntil;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.core.AppSettings;
import app.res.ResourceIds;
import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/**
 * The verify code is sent to a valid phone and starts the 60 s countdown, after which the button
 * asks again; phone, code and the agreement log in and save the token; a wrong code shows the
 * server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void verifyCodeThenLoginSavesToken() {
        BackendServer server = TestSupport.backend();
        AppSettings.INSTANCE.setToken("");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(ResourceIds.phoneEdit);
        EditText code = activity.findViewById(ResourceIds.codeEdit);
        Button verify = activity.findViewById(ResourceIds.verifyButton);
        Button login = activity.findViewById(ResourceIds.loginButton);

        // Ten digits are refused with a toast before anything is sent.
        phone.setText("1380000000");
        verify.performClick();
        assertEquals("您输入的手机号不合法", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        verify.performClick();
        // Either 60 or 59 is accepted because a tick may already have passed when the text is
        // first read.
        waitUntil(() -> verify.getText().toString().matches("(60|59)秒"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // After 30 s the button still cannot be clicked. 31 s more, 61 s in all, passes the end of
        // the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(verify.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isClickable());

        login.performClick();
        assertEquals("手机号和验证码不能为空", ShadowToast.getTextOfLatestToast());
        // With a code but no agreement, the terms check fails next. The checks run in order: empty
        // fields, then terms, then the server.
        code.setText("000000");
        login.performClick();
        assertEquals("请先阅读并同意条款！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(ResourceIds.agreeCheckBox)).setChecked(true);
        login.performClick();
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The backend keeps the last code sent to this phone, so the right code is typed without
        // reading any message.
        code.setText(server.lastVerifyCode("13800000001"));
        login.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.INSTANCE.getToken().length() > 0);
    }
}
