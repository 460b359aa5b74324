/*
 * Wraps a CharteredFragment in a plain activity and gives one method per form action: placing
 * start and end, choosing the type in its bottom sheet, typing passengers, setting dates in the
 * picker and returning buses from the bus picker. Each action clicks or delivers a result, then
 * runs TestSupport.idle before returning, so its effects can be checked right away. click also
 * returns the toast the click produced.
 */
package app.selectbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.LocationInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** Test driver of the charter page (page 1), hosted in a plain activity as MainActivity hosts it. */
public final class CharterForm {
    /**
     * The second value, the address, is what the start field shows after a pick.
     */
    public static final LocationInfo WULIN = new LocationInfo("武林广场", "拱墅区延安路", 30.2740, 120.1640);
    public static final LocationInfo EAST_STATION = new LocationInfo("杭州东站", "上城区天城路", 30.2909, 120.2126);

    public final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    public final CharteredFragment fragment = CharteredFragment.Companion.newInstance();

    public CharterForm() {
        // commitNow adds the fragment at once, so requireView works as soon as the constructor
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.idle();
    }

    public View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public String click(int id) {
        // Clearing toasts first makes the result only this click's toast, or null when it shows
        // none.
        ShadowToast.reset();
        view(id).performClick();
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The picker's answer, as SelectLocationActivity gives it, for request 1 (start) or 0 (end). */
    public void place(int requestCode, LocationInfo place) {
        // Calls the fragment's result handler directly with the place as JSON under "location",
        // without starting the picker.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("location", new Gson().toJson(place)));
    }

    /** Opens the charter type sheet, returns its item names and picks the one at index. */
    public String pickType(int index) {
        click(ResourceIds.charteredType);
        return pickInSheet(activity, index);
    }

    /** Picks the item at index in the shown "charteredType" ListBottomSheetDialog; returns all item names. */
    public static String pickInSheet(AppCompatActivity activity, int index) {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("charteredType");
        // A RecyclerView has no child rows until it is laid out, so the sheet's view is laid out
        // first.
        RecyclerView list = TestSupport.laidOut(sheet.requireView()).findViewById(ResourceIds.listRecyclerView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(ResourceIds.nameText)).getText()).append(' ');
        }
        list.getChildAt(index).findViewById(ResourceIds.nameText).performClick();
        TestSupport.idle();
        // trim drops the last separator, so items a, b and c give "a b c".
        return names.toString().trim();
    }

    public void passengers(String count) {
        ((EditText) view(ResourceIds.passengerCount)).setText(count);
    }

    /** Picks, in the date-time picker opened by the view, today plus some days at the shown time. */
    public void time(int id, int daysAhead) {
        click(id);
        DialogFragment picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jzxiaoyu.timepickerdialog.TimePickerDialog) picker = (DialogFragment) f;
        }
        AlertDialog dialog = (AlertDialog) picker.requireDialog();
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar and DatePicker both count months from zero, so MONTH passes straight through;
        // add rolls over month ends, so Jan 31 plus one day becomes Feb 1.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Delivers SelectBusActivity's answer to the launcher that the selectBus click started. */
    public Intent buses(BusInfo... buses) {
        click(ResourceIds.selectBus);
        // Takes the for-result start that the click made; its intent identifies the request for
        // receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity. Popping it keeps it away from
        // the peekNextStartedActivity checks that tests make after submit.
        shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent().putParcelableArrayListExtra("busIdArr", new ArrayList<>(java.util.Arrays.asList(buses)));
        // Delivers RESULT_OK with the buses under "busIdArr" to the launcher registered for that
        // request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        TestSupport.idle();
        return request;
    }

    /** All but the buses and the agreement: a valid two-day round trip for 10 people. */
    public void fill() {
        place(CharteredFragment.REQUEST_PICK_START, WULIN);
        place(CharteredFragment.REQUEST_PICK_END, EAST_STATION);
        pickType(1);
        passengers("10");
        // Start tomorrow and return the day after, so the return is not earlier than the start.
        time(ResourceIds.startTime, 1);
        time(ResourceIds.endTime, 2);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first: the root is tested first, then its children in order, and the
        // first match wins; the result is null when no view of the type exists.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
