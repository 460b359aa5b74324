/*
 * Opens the travel home against the test backend and checks the index it draws: banner pages, the
 * notice marquee, route categories, scenic spots and recommended routes. Once the main layout is
 * visible, the first recommended row is read field by field. A tap on that row and on the second
 * row's ticket button are then checked by the intents they start.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.travel.TravelActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The travel home shows the index of the backend and opens a route's detail and its ticket purchase. */
@RunWith(RobolectricTestRunner.class)
public class TravelFragmentTest {

    @Test
    public void homeShowsIndexAndOpensRoutes() {
        loggedIn("13800000001");
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        // The main layout becomes visible only after the index loads, and everything below reads
        // that index.
        waitUntil(() -> activity.findViewById(ResourceIds.main).getVisibility() == View.VISIBLE);

        // The banner's first child is a ViewPager2 whose adapter count is the number of banner
        // pages, here 2.
        ViewPager2 pages = (ViewPager2) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getItemCount());
        TextView marquee = activity.findViewById(ResourceIds.showMsgList);
        // The two notices are joined by three spaces into one scrolling marquee line.
        assertEquals("假日旅游专线加开班次   景区门票实行实名预约", marquee.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        assertEquals(2, ((RecyclerView) activity.findViewById(ResourceIds.routeCategoryList)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(ResourceIds.sceneryList)).getAdapter().getItemCount());
        // The loading placeholder is hidden once the content shows.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.loadingContent).getVisibility());

        // Three routes are served; the home recommends the first two.
        LinearLayout routes = activity.findViewById(ResourceIds.recommendRoute);
        // Only two rows are added of the three routes served.
        assertEquals(2, routes.getChildCount());
        View row = routes.getChildAt(0);
        assertEquals("古镇一日游", ((TextView) row.findViewById(ResourceIds.routeName)).getText().toString());
        assertEquals("08:00 - 09:30", ((TextView) row.findViewById(ResourceIds.startStopTime)).getText().toString());
        assertEquals("预计90分钟", ((TextView) row.findViewById(ResourceIds.routeTime)).getText().toString());
        assertEquals("￥68元/人", ((TextView) row.findViewById(ResourceIds.routePrice)).getText().toString());

        // Tapping the row body opens the detail of route 1; the ticket button in the second row
        // instead opens the purchase of route 2.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("routeId", 0));
        routes.getChildAt(1).findViewById(ResourceIds.ticketButton).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelBuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("routeId", 0));
    }
}
