/*
 * Opens the travel home and follows two paths into the same detail page: a scenic spot from the
 * scenery list, and a notice from the list the marquee opens. The activity field is set once the
 * home has loaded, and waitForTitle blocks until the detail shows the expected title, which is how
 * the test knows the right item loaded. The notice's HTML content carries a picture that opens the
 * image viewer when tapped.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.row;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.ImageActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scenic spot with its stars, and travel notices from the marquee with their pictures. */
@RunWith(RobolectricTestRunner.class)
public class TravelNotifyDetailFragmentTest {

    private TravelActivity activity;

    /**
     * The title view exists only while a detail page is shown, so it is checked for null before
     * its text is read.
     */
    private void waitForTitle(String title) {
        waitUntil(() -> activity.findViewById(ResourceIds.notifyTitle) != null
                && title.equals(((TextView) activity.findViewById(ResourceIds.notifyTitle)).getText().toString()));
    }

    @Test
    public void scenicAndNoticeDetails() {
        loggedIn("13800000001");
        activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(ResourceIds.main).getVisibility() == View.VISIBLE);

        // The second scenic spot is recommended with 4 of 5 stars.
        row(activity, ResourceIds.sceneryList, 1).performClick();
        waitForTitle("山湖景区");
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.recommendLayout).getVisibility());
        ViewGroup stars = activity.findViewById(ResourceIds.starLayout);
        // Five star views: index 3 uses the filled drawable and index 4 the outline one, which
        // makes 4 filled of 5.
        assertEquals(5, stars.getChildCount());
        assertEquals(R.drawable.ic_baseline_star_24, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_baseline_star_outline_24, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
        // Back returns to the home so the marquee can be tapped next.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // Tapping the marquee's root opens the notice list, whose rows use the platform's text1
        // view.
        activity.findViewById(ResourceIds.root).performClick();
        idle();
        View second = row(activity, ResourceIds.recyclerView, 1);
        assertEquals("景区门票实行实名预约", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        second.performClick();
        waitForTitle("景区门票实行实名预约");
        TextView content = activity.findViewById(ResourceIds.notifyContent);
        assertTrue(content.getText().toString().startsWith("请携带身份证乘车"));
        // The recommend block shows for scenic spots only, not for notices.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.recommendLayout).getVisibility());
        // The date is expected to be two days before now, formatted with date and year in the
        // activity's locale.
        assertEquals(DateUtils.formatDateTime(activity, System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR),
                ((TextView) activity.findViewById(ResourceIds.notifyDate)).getText().toString());

        // Tapping the picture opens the image viewer on it.
        Spanned html = (Spanned) content.getText();
        // The first clickable span in the content is the picture; calling its onClick acts as a
        // tap.
        html.getSpans(0, html.length(), ClickableSpan.class)[0].onClick(content);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        List<String> photos = image.getStringArrayListExtra("photos");
        assertEquals(1, photos.size());
        // The viewer gets a one-item list with the picture's URL, and index 0 so that it opens on
        // it.
        assertTrue(photos.get(0).endsWith("/files/img/notice.png"));
        assertEquals(0, image.getIntExtra("index", -1));
    }
}
