/*
 * Lists the departure times of one Schedule, one row per stored "HH:mm" string, with times of the
 * current day that have already passed greyed out. The schedule sits in a plain field that
 * setSchedule only replaces, without notifying the RecyclerView. A null schedule or a null time
 * list gives zero rows.
 */
package route;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.Schedule;

import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.res.ResourceIds;
import util.ColorUtils;

public final class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();

    public final void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Schedule schedule;

    @Override
    public int getItemCount() {
        int size = 0;
        if (schedule != null) {
            List<String> schedules = schedule.getSchedules();
            if (schedules != null) {
                size = schedules.size();
            }
        }
        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position indexes schedule.getSchedules() directly; getItemCount keeps it within that
        // list's size.
        if (holder instanceof ScheduleViewHolder) {
            ((ScheduleViewHolder) holder).bind(schedule, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    public static final class ScheduleViewHolder extends RecyclerView.ViewHolder {

        public ScheduleViewHolder(@NonNull View containerView) {
            super(containerView);
            this.containerView = containerView;
        }

        // departures earlier than now are greyed out
        public final void bind(@NonNull Schedule schedule, int position) {
            final String scheduleTimeString = schedule.getSchedules().get(position);
            // "07:30" splits into "07" and "30" and becomes hour 7, minute 30 of today. An entry
            // without a colon makes time.get(1) throw, and a non-numeric part makes parseInt
            // throw.
            List<String> time = StringsKt.split(scheduleTimeString, new String[]{":"}, false, 0);
            Calendar calendar = Calendar.getInstance();
            int hour = Integer.parseInt(time.get(0));
            int minute = Integer.parseInt(time.get(1));
            // Seconds and milliseconds keep the values the Calendar was created with, just before
            // new Date() below. So the entry for the current minute is usually already earlier
            // than now and is greyed out.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            ((TextView) getContainerView().findViewById(ResourceIds.scheduleTime)).setText(scheduleTimeString);
            // Both branches set the background and the text colour, so a recycled row never keeps
            // the grey of a past time.
            if (calendar.getTime().before(new Date())) {
                itemView.setBackgroundColor(ColorUtils.getColor(getContainerView().getContext(), R.color.grey_100));
                ((TextView) getContainerView().findViewById(ResourceIds.scheduleTime))
                        .setTextColor(ColorUtils.getColor(getContainerView().getContext(), R.color.grey_500));
            } else {
                itemView.setBackgroundColor(ColorUtils.getColor(getContainerView().getContext(), R.color.white));
                ((TextView) getContainerView().findViewById(ResourceIds.scheduleTime))
                        .setTextColor(ColorUtils.getColor(getContainerView().getContext(), R.color.grey_800));
            }
        }

        public final View containerView;

        public View getContainerView() {
            return this.containerView;
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
