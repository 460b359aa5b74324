/*
 * Robolectric tests of the feedback list screen against a test backend. The first test logs a user
 * in, builds ReportListActivity, waits for its single row, and checks the row's title and unread
 * dot. It then clicks the row to start ReportMessageActivity, waits for the dot to go invisible,
 * and refreshes to show the read state holds after a reload, before opening the add form from the
 * menu. The second test resets the backend after login and checks only that the app ends up with
 * an empty token.
 */
package cn.dalrivex.shuntongbus.module.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppSettings;
import app.res.ResourceIds;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

/**
 * My feedback with the unread dot of an answered conversation; opening it marks it read on the
 * server (a refresh shows it read); the menu opens the new feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    @Test
    public void listMarksReadAndOpensConversationAndForm() {
        TestSupport.loggedIn("13800000001");
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // The list loads asynchronously, so its count is awaited first; idle() then lets the
        // layout create the view holder that findViewHolderForAdapterPosition(0) reads.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2路车站牌信息有误", ((TextView) row.findViewById(ResourceIds.titleText)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.unreadIndicator).getVisibility());

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("conversationId", -1));
        // The holder is checked for null because the row can be rebinding while its read state
        // changes.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(ResourceIds.unreadIndicator).getVisibility() == View.INVISIBLE);
        // A refresh reloads from the server, so a dot that stays invisible afterwards shows the
        // read mark was stored there and not only in the screen.
        ReportListActivity.onRefresh(activity);
        // Waiting for the refreshing flag to fall ensures the reloaded data has arrived before the
        // dot is read again.
        waitUntil(() -> !activity.viewModel.getRefreshing().getValue());
        idle();
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ResourceIds.unreadIndicator).getVisibility());

        // The form is started for a result, so it is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        shadowOf(activity).clickMenuItem(R.id.action_add_report);
        assertEquals(AddReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A token the server no longer knows is dropped on the 401, so the app reads as logged out. */
    @Test
    public void aRevokedTokenIsClearedOnTheFirst401() {
        BackendServer server = TestSupport.loggedIn("13800000001");
        // Resetting the backend after login leaves the app holding a token the server does not
        // know, so the list's first request is answered with a 401.
        server.reset();
        Robolectric.buildActivity(ReportListActivity.class).setup();
        waitUntil(() -> AppSettings.INSTANCE.getToken().isEmpty());
    }
}
