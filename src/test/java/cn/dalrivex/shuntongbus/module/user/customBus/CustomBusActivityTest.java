/*
 * Robolectric test of picking a region for a custom bus. The screen's button starts
 * CityPickerActivity for a result. The test builds the picker from that intent, drives its
 * province, city and district spinners, and confirms. It then passes the picker's result back with
 * receiveResult, so the screen shows the chosen names.
 */
package cn.dalrivex.shuntongbus.module.user.customBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.CityPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import support.TestSupport;

/** The custom bus page picks a region in the cascading province, city and district pickers and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CustomBusActivityTest {
    /**
     * This field is set only after the picker is built, and select reads it, so select must not be
     * called before then.
     */
    private CityPickerActivity picker;

    /**
     * Setting a selection does not refresh the dependent spinners at once; laying out the window
     * and idling lets the selection listeners run and rebind the next level before it is read.
     */
    private Spinner select(int id, int position) {
        Spinner spinner = picker.findViewById(id);
        spinner.setSelection(position);
        TestSupport.laidOut(picker.getWindow().getDecorView());
        TestSupport.idle();
        return spinner;
    }

    @Test
    public void regionPickedIsShown() {
        CustomBusActivity screen = Robolectric.buildActivity(CustomBusActivity.class).setup().get();
        screen.findViewById(R.id.pickRegionButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(CityPickerActivity.class, request.intent).setup().get();
        assertEquals("地区选择", picker.getSupportActionBar().getTitle().toString());
        // The spinner returned is the province one, so three is the number of provinces offered;
        // choosing position 2 loads that province's cities.
        assertEquals(3, select(ResourceIds.provinceSpinner, 2).getCount());
        Spinner city = picker.findViewById(ResourceIds.citySpinner);
        assertEquals("南京市 苏州市", city.getAdapter().getItem(0) + " " + city.getAdapter().getItem(1));
        select(ResourceIds.citySpinner, 1);
        // Another province starts at its first city, whose districts are offered.
        select(ResourceIds.provinceSpinner, 0);
        assertEquals("杭州市", city.getSelectedItem().toString());
        assertEquals("上城区", ((Spinner) picker.findViewById(ResourceIds.districtSpinner)).getSelectedItem().toString());
        // With the first province chosen, city 1 is picked; district 3 of that city is the one
        // named in the final region text.
        select(ResourceIds.citySpinner, 1);
        assertEquals("余姚市", select(ResourceIds.districtSpinner, 3).getSelectedItem().toString());
        picker.findViewById(R.id.confirmBtn).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result code and intent go back to the screen as the answer to the same
        // request, as the system would deliver them when the picker closes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.idle();
        assertEquals("浙江省 宁波市 余姚市", ((TextView) screen.findViewById(R.id.regionText)).getText().toString());
    }
}
