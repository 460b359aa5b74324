/*
 * Opens the route list from the travel home, checks it holds all three routes, forces a
 * pull-to-refresh and checks the row actions. The refresh listener is called directly after
 * turning the spinner on, because setRefreshing alone does not call it. The test then waits for
 * the reload to turn the spinner off.
 */
package app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.module.travel.TravelActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelBuyTicketActivity;
import cn.dalrivex.shuntongbus.module.travel.TravelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The route list from the travel home; pull to refresh reloads and the spinner stops. */
@RunWith(RobolectricTestRunner.class)
public class TravelRouteFragmentTest {

    @Test
    public void listsAllRoutesAndRefreshes() {
        loggedIn("13800000001");
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(ResourceIds.main).getVisibility() == View.VISIBLE);
        activity.findViewById(ResourceIds.searchRoute).performClick();
        idle();

        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // The third row must also be laid out, not just counted, since its view is read next.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("城市夜景观光", ((TextView) row.findViewById(ResourceIds.tvRouteName)).getText().toString());

        SwipeRefreshLayout swipe = activity.findViewById(ResourceIds.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // The listener is read by reflection from the layout's private field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        // The reload still leaves three routes, so refreshing replaces the rows rather than adding
        // to them.
        assertEquals(3, list.getAdapter().getItemCount());

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 is route 3, and the detail gets its id.
        assertEquals(3, detail.getIntExtra("routeId", 0));
        row.findViewById(ResourceIds.ivRouteDetail).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelBuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        // The row actions do not turn the spinner back on.
        assertFalse(swipe.isRefreshing());
    }
}
