/*
 * Robolectric test of the trip planner screen. A system property fixes the reported position, the
 * backend is started, and typing a destination fills the place list. Picking the only entry
 * produces a plan, and the test checks its segments, the line's stop rows and the route label. The
 * travel mode is then switched twice through the dialog tagged naviType, and its label is checked
 * after each choice. tearDown clears the property so the fixed position does not carry into later
 * tests.
 */
package cn.dalrivex.shuntongbus.module.route.navi;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.backend;
import static support.TestSupport.idle;
import static support.TestSupport.laidOut;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trip planner: destination search, a bus plan from the own position, the app's route for its line, the mode. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {

    @After
    public void tearDown() {
        // The position property must be cleared even when a test fails, because system properties
        // last for the whole JVM.
        System.clearProperty("amap.location");
    }

    /**
     * laidOut is applied on every lookup so that holders exist for the adapter's current contents
     * before positions are read.
     */
    RecyclerView list(NaviActivity activity, int id) {
        return laidOut(activity.findViewById(id));
    }

    @Test
    public void plansABusTripToTheChosenPlaceByTheChosenMode() {
        System.setProperty("amap.location", "30.2651,120.1651");   // at 大学城, the end of route 1
        backend();
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.naviSearchEdit)).setText("断桥");
        // The place list fills asynchronously after the text changes, so its single result is
        // awaited before it is clicked.
        waitUntil(() -> list(activity, R.id.poiRecyclerView).getAdapter().getItemCount() == 1);
        list(activity, R.id.poiRecyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // walk, 1路 from 大学城, walk; the line is the backend's route 1 the way it runs from there
        assertEquals(3, list(activity, R.id.naviRecyclerView).getAdapter().getItemCount());
        assertEquals("1路", ((TextView) list(activity, R.id.naviRecyclerView).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_name)).getText().toString());
        // The detail list holds the line's rows as it runs from the boarding stop; the backend's
        // route 1 yields five of them from there.
        assertEquals(5, list(activity, R.id.routeDetailRecyclerView).getAdapter().getItemCount());
        TextView route = activity.findViewById(R.id.naviRouteText);
        // The route label is filled later than the plan lists, so it is awaited rather than
        // asserted at once.
        waitUntil(() -> route.getText().toString().equals("1路 (下行) 大学城上车"));
        // Once a place is chosen, the place list is hidden so that the plan shows.
        assertEquals(View.GONE, activity.findViewById(R.id.poiRecyclerView).getVisibility());
        TextView mode = activity.findViewById(R.id.naviTypeText);
        assertEquals("步行短", mode.getText().toString());

        mode.performClick();
        // executePendingTransactions adds the mode dialog now, so press can find it by its tag
        // naviType; without this the fragment is not yet attached.
        activity.getSupportFragmentManager().executePendingTransactions();
        press(activity, "naviType", R.id.naviTypeSecondText);
        assertEquals("换乘少", mode.getText().toString());
        mode.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        press(activity, "naviType", R.id.naviTypeFirstText);
        assertEquals("费用低", mode.getText().toString());
    }
}
