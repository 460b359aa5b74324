/*
 * Robolectric tests of the route search screen. pick opens a fresh activity, types a query, waits
 * for the route search adapter to hold enough rows, and clicks one; the screen then finishes and
 * the pick is recorded in history. The history test picks 1路, 2路 and then 1路 again, reopens the
 * screen to find two entries newest first plus a clear row, deletes one entry, clears the rest,
 * and checks the history file is gone. The stop test switches to stop search and checks that the
 * returned JSON names a route and the stop.
 */
package cn.dalrivex.shuntongbus.module.route.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.backend;
import static support.TestSupport.laidOut;
import static support.TestSupport.waitUntil;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search history: newest pick first, one entry a route direction, delete and clear; stop search. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivityTest {

    RouteSearchActivity open() {
        return Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
    }

    RecyclerView results(RouteSearchActivity activity) {
        return laidOut(activity.findViewById(R.id.rv_result));
    }

    View row(RouteSearchActivity activity, int position) {
        return results(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    String title(RouteSearchActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.title)).getText().toString();
    }

    void pick(String text, int position) {
        RouteSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        // The adapter type is checked because the same list shows history, route results or stop
        // results; until the results arrive it can still hold another adapter.
        waitUntil(() -> results(activity).getAdapter() instanceof route2.RouteSearchAdapter
                && results(activity).getAdapter().getItemCount() > position);
        row(activity, position).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyKeepsNewestFirstAndDeletesAndClears() {
        backend();
        pick("1路", 0);
        pick("2路", 0);
        // Picking 1路 a second time moves it to the front instead of adding another entry, which
        // gives the count of three below.
        pick("1路", 0);
        RouteSearchActivity activity = open();
        assertTrue(results(activity).getAdapter() instanceof route2.RouteHistoryAdapter);
        assertEquals(3, results(activity).getAdapter().getItemCount());   // 1路, 2路, clear
        assertTrue(title(activity, 0).startsWith("1路"));
        assertTrue(title(activity, 1).startsWith("2路"));

        // The detail view of a history row deletes that entry; afterwards 2路 moves to position 0
        // and the clear row to position 1.
        row(activity, 0).findViewById(R.id.detail).performClick();
        assertEquals(2, results(activity).getAdapter().getItemCount());
        assertTrue(title(activity, 0).startsWith("2路"));
        // Position 1 is now the clear row, so clicking it empties the list and deletes the stored
        // history file.
        row(activity, 1).performClick();
        assertEquals(0, results(activity).getAdapter().getItemCount());
        assertFalse(new File(activity.getFilesDir(), "history_route_search").exists());
    }

    @Test
    public void stopSearchReturnsTheRouteWithTheStop() {
        backend();
        RouteSearchActivity activity = open();
        // tv_site switches the screen to stop search, which the SiteSearchAdapter check below
        // waits for.
        activity.findViewById(R.id.tv_site).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("市政府");
        waitUntil(() -> results(activity).getAdapter() instanceof route2.SiteSearchAdapter
                && results(activity).getAdapter().getItemCount() > 0);
        row(activity, 0).performClick();
        String result = shadowOf(activity).getResultIntent().getStringExtra("search_result");
        // The result comes back as a JSON string; the assertion prints it as its message when it
        // lacks the routeId key or the stop name.
        assertTrue(result, result.contains("\"routeId\"") && result.contains("市政府"));
    }
}
