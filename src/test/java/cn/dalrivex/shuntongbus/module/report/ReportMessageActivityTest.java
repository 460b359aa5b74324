/*
 * Robolectric test of the conversation screen. It creates a report through ReportService against
 * the test backend, with two photo URLs joined by a comma in one message, and has the server reply
 * to it. It then opens ReportMessageActivity with the new conversation id and checks the two rows:
 * the user's text, and the reply with its publisher label. Finally it clicks the second thumbnail
 * and builds ImageActivity from the captured intent, to check that the pager starts on that photo.
 */
package cn.dalrivex.shuntongbus.module.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import api.ApiConfig;
import app.res.ResourceIds;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.ImageActivity;
import cn.dalrivex.shuntongbus.model.ReportConversation;
import cn.dalrivex.shuntongbus.model.RequestReportConversation;
import cn.dalrivex.shuntongbus.model.RequestReportMessage;
import cn.dalrivex.shuntongbus.net.ReportService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.TestSupport;

/**
 * The conversation shows my message with its thumbnails and the answer as 管理员; a thumbnail
 * opens the image viewer at that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportMessageActivityTest {

    @Test
    public void conversationWithThumbnailsOpensTheViewer() {
        BackendServer server = TestSupport.loggedIn("13800000001");
        // Photos travel as one comma-separated string, and the test later splits it on commas to
        // compare with the viewer's list, so neither URL may contain a comma.
        String photos = server.httpBaseUrl() + "/files/img/a.png," + server.httpBaseUrl() + "/files/img/b.png";
        // blockingFirst waits for the created conversation, so its id is known before the reply
        // and the screen use it.
        ReportConversation conversation = TestSupport.service(ApiConfig.INSTANCE.getHttpBaseUrl(), ReportService.class)
                .newReport(new RequestReportConversation(List.of(new RequestReportMessage("站牌被遮挡", photos)),
                        "站牌", "建议", 1, "1.0.0", -1)).blockingFirst();
        // The reply is added before the screen is built, so the first load returns two messages:
        // the user's at position 0 and the answer at position 1.
        server.replyReport(conversation.getReportConversationId(), "已安排清理");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportMessageActivity.class)
                .putExtra("conversationId", conversation.getReportConversationId());
        ReportMessageActivity activity = Robolectric.buildActivity(ReportMessageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // The count of two covers both messages; idle() then lets both holders be laid out before
        // they are read.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        idle();
        View mine = list.findViewHolderForAdapterPosition(0).itemView;
        View reply = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("站牌被遮挡", ((TextView) mine.findViewById(ResourceIds.contentText)).getText().toString());
        assertEquals("管理员", ((TextView) reply.findViewById(ResourceIds.publisherText)).getText().toString());
        assertEquals("已安排清理", ((TextView) reply.findViewById(ResourceIds.contentText)).getText().toString());

        ((LinearLayout) mine.findViewById(ResourceIds.imageContainer)).getChildAt(1).performClick();
        // The thumbnail at index 1 was clicked, so the viewer intent must carry every photo in
        // order and start at index 1.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // Splitting the photo string gives the two URLs in their original order, which must match
        // the string-array extra exactly.
        assertEquals(List.of(photos.split(",")), viewer.getStringArrayListExtra("photos"));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        // Building ImageActivity from the captured intent shows that the start index travels in
        // the intent itself.
        assertEquals(1, ((ViewPager2) image.findViewById(R.id.imagePager)).getCurrentItem());
    }
}
