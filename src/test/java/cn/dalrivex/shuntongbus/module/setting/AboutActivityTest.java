/*
 * Robolectric tests of the about screen against the test backend. The first test checks the
 * version and build labels. It then clicks two items and rebuilds each captured intent as
 * HtmlActivity, reading the page title and the URL its WebView loaded. The second test clicks
 * check update twice: first with no newer version, expecting a toast; then, after version code 2
 * is published, expecting the dialog tagged 111. Clicking the dialog's button should save the
 * package in the cache and start an installer view intent from the application.
 */
package cn.dalrivex.shuntongbus.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.ResourceIds;
import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The installed version and build, and a legal page in the web page screen. */
    @Test
    public void showsVersionAndOpensLegalPages() {
        TestSupport.backend();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The installed version name is 1.0.0 and its code is 1, which the first update check must
        // treat as current.
        assertEquals("版本 V1.0.0", ((TextView) about.findViewById(ResourceIds.versionText)).getText().toString());
        assertEquals("build 1", ((TextView) about.findViewById(ResourceIds.buildText)).getText().toString());

        about.findViewById(ResourceIds.userAgreementItem).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        // Rebuilding HtmlActivity from the captured intent shows that the title and the page
        // address travel in its extras.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        assertEquals("用户协议", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://static.bus.example/Content/static/user_service_agreement.html",
                shadowOf((WebView) page.findViewById(ResourceIds.webView)).getLastLoadedUrl());

        // The app introduction is fetched over TLS too.
        about.findViewById(ResourceIds.appIntroItem).performClick();
        HtmlActivity intro = Robolectric.buildActivity(HtmlActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("https://static.bus.example/Content/static/user_guide.html",
                shadowOf((WebView) intro.findViewById(ResourceIds.webView)).getLastLoadedUrl());
    }

    /** The same version says so; a newer one opens the update dialog, whose download goes to the installer. */
    @Test
    public void checkUpdateComparesVersionsAndDownloadsTheNewOne() {
        BackendServer server = TestSupport.backend();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(ResourceIds.checkUpdateButton).performClick();
        // The check replies asynchronously, so the toast is awaited; with no newer version
        // published it reports that the app is current.
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing code 2 with name 1.1.0 makes the server offer a version above the installed
        // code 1, so the second check must treat it as an update.
        server.publishVersion(2, "1.1.0", "修复若干问题");
        about.findViewById(ResourceIds.checkUpdateButton).performClick();
        // The dialog is added by a fragment transaction after the reply, so it is looked up by tag
        // only once it exists; idle() then lets its view be created.
        waitUntil(() -> about.getSupportFragmentManager().findFragmentByTag("111") != null);
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("111");
        idle();
        assertEquals("发现新版本 V1.1.0", ((TextView) dialog.requireView().findViewById(ResourceIds.versionText)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.requireView().findViewById(ResourceIds.updateContentText)).getText().toString());
        dialog.requireView().findViewById(ResourceIds.updateBtn).performClick();

        // The expected file name is built from the published version name, here 1.1.0.
        File apk = new File(about.getCacheDir(), "shuntongbus-1.1.0.apk");
        // The installer is started through the application's context, so the test looks for its
        // intent in the application's shadow, not the activity's.
        waitUntil(() -> shadowOf(about.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(about.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file shows that the download was written before the install intent was sent.
        assertEquals(true, apk.length() > 0);
    }
}
