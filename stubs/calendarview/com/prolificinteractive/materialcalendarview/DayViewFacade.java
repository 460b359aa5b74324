/*
 * Stand-in for MaterialCalendarView's DayViewFacade: what a decorator may change on a day.
 */
package com.prolificinteractive.materialcalendarview;

public final class DayViewFacade {
    Boolean daysDisabled;

    DayViewFacade() {
    }

    /** A disabled day cannot be selected. */
    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
