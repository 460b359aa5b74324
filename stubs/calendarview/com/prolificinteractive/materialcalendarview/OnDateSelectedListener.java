/*
 * Stand-in for MaterialCalendarView's OnDateSelectedListener: hears the day the user selects.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
