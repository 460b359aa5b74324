/*
 * Stand-in for a date-time picker dialog (TimePickerDialog with a Builder; not served on Maven
 * Central). A DialogFragment with Android's DatePicker and TimePicker (24 hours) set to the current
 * millis; "确定" reports the picked date and time (seconds 0) to the callback in epoch millis, "取消"
 * closes it. The theme colour fills the title bar and the buttons' text.
 */
package com.jzxiaoyu.timepickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jzxiaoyu.timepickerdialog.data.Type;
import com.jzxiaoyu.timepickerdialog.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private static final String THEME_COLOR = "themeColor";
    private static final String TITLE = "title";
    private static final String CURRENT = "currentMillseconds";

    private OnDateSetListener callBack;

    public static class Builder {
        private int themeColor = 0xFF1E88E5;
        private String title = "";
        private OnDateSetListener callBack;
        private long currentMillseconds = System.currentTimeMillis();

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        /** The picker always shows every field (Type.ALL, the only type). */
        public Builder setType(Type type) {
            // The type argument is ignored in this stub, so the dialog shows the date and time
            // pickers whatever is passed. In the library, setType chooses which wheel columns the
            // picker shows.
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            Bundle args = new Bundle();
            args.putInt(THEME_COLOR, themeColor);
            args.putString(TITLE, title);
            args.putLong(CURRENT, currentMillseconds);
            dialog.setArguments(args);
            dialog.callBack = callBack;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        int color = args.getInt(THEME_COLOR);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(args.getLong(CURRENT));

        DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(current.get(Calendar.MINUTE));
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setGravity(Gravity.CENTER_HORIZONTAL);
        fields.addView(datePicker);
        fields.addView(timePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(fields);

        TextView title = new TextView(context);
        title.setText(args.getString(TITLE));
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(color);
        title.setTextSize(18);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(scroll)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    if (callBack != null) callBack.onDateSet(this, picked.getTimeInMillis());
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnShowListener(d -> {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null) button.setTextColor(color);
            }
        });
        return dialog;
    }
}
