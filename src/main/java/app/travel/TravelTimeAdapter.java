/*
 * Shows schedule start times as tappable rows and highlights the row whose timeId matches
 * selectedTime. The caller fills timeList through getTimeList and sets the highlight with
 * setSelectedTime. Neither of these notifies the RecyclerView, so rows redraw only after the
 * caller issues a notify call. A tap hands the tapped STime to onItemClick and does not change the
 * highlight by itself.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class TravelTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared by timeId rather than by reference, so a different object with the same timeId is
     * still highlighted; null highlights no row.
     */
    public TravelScheduleAndSite.STime selectedTime;
    public final Function1<TravelScheduleAndSite.STime, Unit> onItemClick;
    public final ArrayList<TravelScheduleAndSite.STime> timeList;

    @SuppressWarnings("unchecked")
    public TravelTimeAdapter(Function1<? super TravelScheduleAndSite.STime, Unit> onItemClick) {
        super();
        // The cast drops the wildcard; invoke is only given STime values taken from timeList.
        this.onItemClick = (Function1<TravelScheduleAndSite.STime, Unit>) onItemClick;
        timeList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transport_shcedule_time, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return timeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeViewHolder) {
            TravelScheduleAndSite.STime selected = selectedTime;
            // When timeIds are unique, at most one row is highlighted.
            boolean isSelected = selected != null && selected.getTimeId() == timeList.get(position).getTimeId();
            ((TimeViewHolder) holder).bind(timeList.get(position), isSelected);
            // The position is read when the click happens, not at bind time, so it follows items
            // that moved since binding. A row still being placed after a list change has no
            // position; the tap is dropped.
            holder.itemView.setOnClickListener(view -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClick.invoke(getTimeList().get(((TimeViewHolder) holder).getAdapterPosition()));
                }
            });
        }
    }

    public final ArrayList<TravelScheduleAndSite.STime> getTimeList() {
        return timeList;
    }

    public final void setSelectedTime(TravelScheduleAndSite.STime time) {
        selectedTime = time;
    }

    public static final class TimeViewHolder extends RecyclerView.ViewHolder {
        public TimeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both branches set the background and the text colour, because a recycled holder
         * otherwise keeps the colours of the row it showed before.
         */
        public final void bind(TravelScheduleAndSite.STime sTime, boolean isSelected) {
            if (isSelected) {
                ((TextView) itemView.findViewById(ResourceIds.select_time_title)).setBackgroundColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.transport_time_select));
                ((TextView) itemView.findViewById(ResourceIds.select_time_title)).setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.white));
            } else {
                ((TextView) itemView.findViewById(ResourceIds.select_time_title)).setBackgroundColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.transport_time_unselect));
                ((TextView) itemView.findViewById(ResourceIds.select_time_title)).setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.black));
            }
            ((TextView) itemView.findViewById(ResourceIds.select_time_title)).setText(sTime.getStartTime());
        }
    }
}
