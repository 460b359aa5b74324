/*
 * Checks the place picker started from the charter form's start field. Its first entry is the
 * marked map position with a provincial address. Done with nothing picked only toasts, and a
 * keyword search narrows the list to one place. Picking that place and pressing Done finishes the
 * picker. The result is passed back to the form with receiveResult and the form's field is read.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import app.selectbus.CharterForm;
import app.selectbus.LocationListAdapter;
import cn.dalrivex.shuntongbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** The place picker lists the map centre and places around it, searches by keyword, and answers the form. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    @Test
    public void placePickedOnTheMapOrBySearchGoesBackToTheForm() {
        TestSupport.backend();
        CharterForm form = new CharterForm();
        form.click(ResourceIds.startLocation);
        ShadowActivity.IntentForResult request = shadowOf(form.activity).getNextStartedActivityForResult();
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.locationList);
        LocationListAdapter adapter = (LocationListAdapter) list.getAdapter();
        // More than one item means places around the centre have arrived after the marked-position
        // entry.
        TestSupport.waitUntil(() -> adapter.getItemCount() > 1);
        assertEquals("[标记位置]", adapter.locations.get(0).getTitle());
        assertTrue(adapter.locations.get(0).getAddress().startsWith("浙江省杭州市"));

        // With no row picked, Done toasts and keeps the picker open.
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        EditText search = picker.findViewById(R.id.searchEdit);
        search.setText("东站");
        // The search runs from the keyboard's search action; onEditorAction calls the field's
        // editor action listener as a key press would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> adapter.getItemCount() == 1);
        assertEquals("杭州东站", adapter.locations.get(0).getTitle());
        TestSupport.laidOut(list).getChildAt(0).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());

        shadowOf(form.activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.idle();
        // The form shows the picked place's address text, not the title chosen in the list.
        assertEquals("上城区天城路", form.text(ResourceIds.startLocation));
    }
}
