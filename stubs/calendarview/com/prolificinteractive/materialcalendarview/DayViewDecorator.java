/*
 * Stand-in for MaterialCalendarView's DayViewDecorator: changes the days it chooses.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
