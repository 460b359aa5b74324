/*
 * Checks the notice screen's two tabs. Notices load page by page as the list reaches its end,
 * until a footer row reports there are no more. A notice opens a detail that hides the tabs until
 * back is pressed. The lost-item list holds ten entries; both a row's phone and its detail's
 * contact start a dial intent.
 */
package cn.dalrivex.shuntongbus.module.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    /**
     * Scrolls so the holder at the position gets bound, then returns its view. If no holder is
     * bound yet, the list itself is returned, so a lookup of a row's child on it finds nothing and
     * the caller's wait tries again.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? list : holder.itemView;
    }

    /** Notices page by their time as the list reaches its end; a notice opens its detail over the tabs. */
    @Test
    public void noticesPageAndOpenTheirDetail() {
        TestSupport.backend();
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(ResourceIds.tabLayout);
        assertEquals("通知公告", tabs.getTabAt(0).getText().toString());
        assertEquals("失物招领", tabs.getTabAt(1).getText().toString());
        RecyclerView list = activity.findViewById(ResourceIds.notifyRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Each check scrolls to the last row, which is what reaches the list's end and loads the
        // next page, until the footer shows the end text.
        waitUntil(() -> {
            TextView footer = row(list, list.getAdapter().getItemCount() - 1).findViewById(ResourceIds.loadMoreText);
            return footer != null && "没有更多了".equals(footer.getText().toString());
        });
        // 12 notices plus the footer row.
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        idle();
        assertEquals("包车服务上线", ((TextView) activity.findViewById(ResourceIds.notifyTitleText)).getText().toString());
        assertEquals("支持在线预约包车。", ((TextView) activity.findViewById(ResourceIds.notifyContentText)).getText().toString().trim());
        assertEquals("通知详情", activity.getSupportActionBar().getTitle().toString());
        // The detail sets the tabs INVISIBLE, not GONE; back makes them VISIBLE again.
        assertEquals(View.INVISIBLE, tabs.getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    /** Lost items list; the phone dials, a row opens its detail, whose contact dials too. */
    @Test
    public void lostItemsListAndDetail() {
        TestSupport.backend();
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ((TabLayout) activity.findViewById(ResourceIds.tabLayout)).getTabAt(1).select();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // The phone view in the row dials without opening the detail.
        row(list, 0).findViewById(R.id.lostItemPhone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-80000002", dial.getDataString());

        // A click on the row itself opens the detail.
        row(list, 0).performClick();
        idle();
        assertEquals("耳机", ((TextView) activity.findViewById(R.id.txtBusTitle)).getText().toString());
        assertEquals("0571-80000002", ((TextView) activity.findViewById(R.id.txtBusUser)).getText().toString());
        assertEquals("失物详情", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.txtBusContact).performClick();
        assertEquals("tel:0571-80000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
