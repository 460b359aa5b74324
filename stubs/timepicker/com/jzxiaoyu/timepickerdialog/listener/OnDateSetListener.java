/*
 * Stand-in for the date-time picker's OnDateSetListener: hears the picked instant.
 */
package com.jzxiaoyu.timepickerdialog.listener;

import com.jzxiaoyu.timepickerdialog.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
