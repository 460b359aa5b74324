/*
 * Stand-in for MaterialCalendarView (com.prolificinteractive.materialcalendarview; the served 1.4.3
 * counts months from 0 and needs the old support library, see README): a month view, usable from a
 * layout, with a header (‹ year/month ›) and a grid of days, Sunday first. Each day cell is a TextView
 * whose tag is its CalendarDay. A day outside the minimum/maximum dates, or one that the last
 * decorator choosing it disabled, cannot be selected. Clicking an enabled day selects it and tells the
 * listener; setSelectedDate selects without telling it and shows that day's month.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int TEXT_COLOR = 0xFF212121;
    private static final int DISABLED_COLOR = 0xFFBDBDBD;
    /**
     * These weekday labels are fixed Chinese names, Sunday first. The library takes its weekday
     * labels from the locale, through a formatter that can be replaced.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay shownMonth;
    private CalendarDay selected;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        CalendarDay today = CalendarDay.today();
        shownMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        build();
    }

    public void setSelectedDate(CalendarDay date) {
        selected = date;
        if (date != null) shownMonth = CalendarDay.from(date.getYear(), date.getMonth(), 1);
        build();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        build();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This state carries only the minimum and maximum dates. The library's state also holds other
     * settings, such as the first day of the week and the calendar mode.
     */
    public State state() {
        return new State(minimumDate, maximumDate);
    }

    /** The calendar's settings; edit() gives a builder that applies changes on commit. */
    public class State {
        private final CalendarDay minimumDate;
        private final CalendarDay maximumDate;

        State(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(minimumDate, maximumDate);
        }
    }

    public class StateBuilder {
        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        StateBuilder(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder setMinimumDate(CalendarDay date) {
            minimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            maximumDate = date;
            return this;
        }

        /** Applies the range; a selection outside it is dropped and the shown month moved into it. */
        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            MaterialCalendarView.this.maximumDate = maximumDate;
            if (selected != null && !inRange(selected)) selected = null;
            if (minimumDate != null && shownMonth.compareTo(CalendarDay.from(minimumDate.getYear(), minimumDate.getMonth(), 1)) < 0) {
                shownMonth = CalendarDay.from(minimumDate.getYear(), minimumDate.getMonth(), 1);
            }
            if (maximumDate != null && shownMonth.compareTo(maximumDate) > 0) {
                shownMonth = CalendarDay.from(maximumDate.getYear(), maximumDate.getMonth(), 1);
            }
            build();
        }
    }

    private boolean inRange(CalendarDay day) {
        return (minimumDate == null || day.compareTo(minimumDate) >= 0)
                && (maximumDate == null || day.compareTo(maximumDate) <= 0);
    }

    private boolean isEnabled(CalendarDay day) {
        if (!inRange(day)) return false;
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        return !Boolean.TRUE.equals(facade.daysDisabled);
    }

    /**
     * Paging has no bound here, so the arrows can show months that lie wholly outside the minimum
     * and maximum dates. The library does not page past the months of those dates.
     */
    private void showMonth(int offset) {
        shownMonth = CalendarDay.from(shownMonth.getYear(), shownMonth.getMonth() + offset, 1);
        build();
    }

    private void onDayClick(CalendarDay day) {
        if (!isEnabled(day)) return;
        selected = day;
        build();
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    private void build() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int cellHeight = (int) (40 * density);

        LinearLayout header = row();
        TextView previous = cell("‹", TEXT_COLOR, cellHeight);
        previous.setOnClickListener(v -> showMonth(-1));
        // The title is always the year and month with Chinese markers. The library formats the
        // title through a title formatter that can be replaced and that follows the locale.
        TextView title = cell(shownMonth.getYear() + "年" + shownMonth.getMonth() + "月", TEXT_COLOR, cellHeight);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell("›", TEXT_COLOR, cellHeight);
        next.setOnClickListener(v -> showMonth(1));
        header.addView(previous, new LayoutParams(0, cellHeight, 1));
        header.addView(title, new LayoutParams(0, cellHeight, 5));
        header.addView(next, new LayoutParams(0, cellHeight, 1));
        addView(header);

        LinearLayout weekdays = row();
        for (String name : WEEKDAYS) weekdays.addView(cell(name, DISABLED_COLOR, cellHeight), new LayoutParams(0, cellHeight, 1));
        addView(weekdays);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(shownMonth.getYear(), shownMonth.getMonth() - 1, 1);
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int slot = 0; slot < leading + days; slot++) {
            if (slot % 7 == 0) {
                week = row();
                addView(week);
            }
            if (slot < leading) {
                week.addView(cell("", TEXT_COLOR, cellHeight), new LayoutParams(0, cellHeight, 1));
                continue;
            }
            CalendarDay day = CalendarDay.from(shownMonth.getYear(), shownMonth.getMonth(), slot - leading + 1);
            boolean enabled = isEnabled(day);
            TextView cell = cell(String.valueOf(day.getDay()), enabled ? TEXT_COLOR : DISABLED_COLOR, cellHeight);
            cell.setTag(day);
            cell.setEnabled(enabled);
            if (day.equals(selected)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(v -> onDayClick(day));
            week.addView(cell, new LayoutParams(0, cellHeight, 1));
        }
        int trailing = (7 - (leading + days) % 7) % 7;
        for (int i = 0; i < trailing; i++) week.addView(cell("", TEXT_COLOR, cellHeight), new LayoutParams(0, cellHeight, 1));
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text, int color, int height) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(height);
        return cell;
    }
}
