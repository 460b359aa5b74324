/*
 * Submits a feedback with an image for a logged-in user. First it proves that an open photo sheet
 * closes on recreation and that a gallery result still lands on the recreated screen. addImage
 * clicks the last cell of the image list, which opens the ChoosePhotoTypeDialog; its second option
 * starts the gallery request. The test then checks the missing-type toast, attaching and removing
 * images, and a loading dialog dismissed right after new text. Last, it checks the RESULT_OK
 * intent that carries the created conversation as JSON.
 */
package cn.dalrivex.shuntongbus.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import app.dialog.LoadingTextDialogFragment;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.ReportConversation;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/**
 * A new feedback needs a type; images from the gallery are attached (a removed one is deleted,
 * a recreated screen keeps the pick), uploaded with it, and the created conversation goes back to
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReportActivityTest {

    /**
     * The holder is looked up only after idling so the list is bound. The last cell is clicked
     * because it opens the photo type sheet.
     */
    private static void addImage(AddReportActivity activity) {
        RecyclerView images = activity.findViewById(R.id.reportImageList);
        idle();
        images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
    }

    @Test
    public void submitsFeedbackWithAGalleryImage() throws Exception {
        TestSupport.loggedIn("13800000001");
        ActivityController<AddReportActivity> controller = Robolectric.buildActivity(AddReportActivity.class).setup();
        // The file made here is the one whose uri is returned as the picked image, both after the
        // recreation and in the later pick.
        File photo = TestSupport.galleryPhoto(controller.get(), "seat.png");
        // The photo sheet is open when the screen is recreated: it closes, and the user taps again.
        addImage(controller.get());
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ChoosePhotoTypeDialog"));
        // The gallery is in front when the screen is recreated behind it: the photo still lands.
        addImage(controller.get());
        press(controller.get(), "ChoosePhotoTypeDialog", ResourceIds.secondPhotoOption);
        // Taking the request off the queue leaves it empty, so the later
        // getNextStartedActivityForResult sees only the next gallery request.
        shadowOf(controller.get()).getNextStartedActivityForResult(); // the gallery request, answered below
        controller.recreate();
        // Code 2 is the code of the gallery request just taken. The result goes to the recreated
        // activity, not the one that asked.
        shadowOf(controller.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AddReportActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.reportTitleText)).setText("座椅损坏");
        ((EditText) activity.findViewById(R.id.reportContentText)).setText("1路车后排座椅松动");
        activity.findViewById(R.id.reportSubmitButton).performClick();
        // Submitting without a type is refused with a toast; the type is picked on the next line.
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.reportTypeSecondText).performClick();

        RecyclerView images = activity.findViewById(R.id.reportImageList);
        addImage(activity);
        press(activity, "ChoosePhotoTypeDialog", ResourceIds.secondPhotoOption);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // Three cells: the photo from the recreated screen, the one just picked, and the add cell.
        assertEquals(3, images.getAdapter().getItemCount());
        File first = new File(((report.ImageAdapter) images.getAdapter()).getImages().get(0));
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reportImageRemove).performClick();
        idle();
        assertEquals(2, images.getAdapter().getItemCount());
        // Removing the cell also deletes the file at the path the adapter held, not only the list
        // entry.
        assertTrue(!first.exists());

        // A new loading text posted just before the dialog closes finds no view and is dropped.
        LoadingTextDialogFragment loading = LoadingTextDialogFragment.newInstance("正在提交...");
        loading.show(activity.getSupportFragmentManager(), "Loading");
        idle();
        loading.showText("正在上传图片...");
        loading.dismiss();
        // Runs the dismissal now, so when the main looper idles, the text posted by showText finds
        // the dialog's view already gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();

        activity.findViewById(R.id.reportSubmitButton).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("我们已经收到您的留言", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The conversation is read back from the report extra of the result. Its type must be the
        // one tapped before the images were added.
        ReportConversation created = JsonUtil.INSTANCE.fromJson(result.getStringExtra("report"), ReportConversation.class);
        assertEquals("座椅损坏", created.getReportTitle());
        assertEquals("建议", created.getReportType());
        // The uploaded image's path comes back from the backend under its upload folder.
        assertTrue(created.getReportMessages().get(0).getImages().contains("/files/upload/"));
    }
}
