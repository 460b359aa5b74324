package cn.dalrivex.shuntongbus.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.ReportConversation;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/**
 * N4: a new feedback needs a type; images from the gallery are attached (a removed one is deleted),
 * uploaded with it, and the created conversation goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReportActivityTest {

    @Test
    public void submitsFeedbackWithAGalleryImage() throws Exception {
        TestSupport.loggedIn("13800000001");
        AddReportActivity activity = Robolectric.buildActivity(AddReportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.reportTitleText)).setText("座椅损坏");
        ((EditText) activity.findViewById(R.id.reportContentText)).setText("1路车后排座椅松动");
        activity.findViewById(R.id.reportSubmitButton).performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.reportTypeSecondText).performClick();

        File photo = TestSupport.galleryPhoto(activity, "seat.png");
        RecyclerView images = activity.findViewById(R.id.reportImageList);
        idle();
        for (int pick = 0; pick < 2; pick++) {
            images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1).itemView.performClick();
            idle();
            press(activity, "ChoosePhotoTypeDialog", ResourceIds.secondPhotoOption);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            idle();
        }
        assertEquals(3, images.getAdapter().getItemCount());
        File first = new File(((report.ImageAdapter) images.getAdapter()).getImages().get(0));
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reportImageRemove).performClick();
        idle();
        assertEquals(2, images.getAdapter().getItemCount());
        assertTrue(!first.exists());

        activity.findViewById(R.id.reportSubmitButton).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("我们已经收到您的留言", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ReportConversation created = JsonUtil.INSTANCE.fromJson(result.getStringExtra("report"), ReportConversation.class);
        assertEquals("座椅损坏", created.getReportTitle());
        assertEquals("建议", created.getReportType());
        assertTrue(created.getReportMessages().get(0).getImages().contains("/files/upload/"));
    }
}
