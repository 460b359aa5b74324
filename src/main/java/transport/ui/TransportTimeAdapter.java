/*
 * Binds each STime in timeList to one inflated row, puts its start time in the row's title view
 * and colours that view by whether it is the selected departure. A tap goes out through
 * onItemClick with the item looked up when the tap happens. The adapter never changes selectedTime
 * itself, so the callback's owner picks the new selection and refreshes.
 */
package transport.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Departure times of an express line in a grid. The caller fills timeList and sets selectedTime,
 * then refreshes the adapter.
 */
public final class TransportTimeAdapter extends RecyclerView.Adapter<TransportTimeAdapter.TimeViewHolder> {
    /**
     * Receives the tapped STime; the Unit it returns is ignored.
     */
    public final Function1<TransportLineScheduleAndSite.STime, Unit> onItemClick;
    /**
     * Final and filled in place; getItemCount and every bind read it directly, so its size must
     * not change without a notify call.
     */
    public final ArrayList<TransportLineScheduleAndSite.STime> timeList = new ArrayList<>();
    /**
     * Null means no row is highlighted.
     */
    public TransportLineScheduleAndSite.STime selectedTime;

    public TransportTimeAdapter(Function1<TransportLineScheduleAndSite.STime, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public final ArrayList<TransportLineScheduleAndSite.STime> getTimeList() {
        return timeList;
    }

    /**
     * Only stores the value; rows already bound keep their colours until they are bound again.
     */
    public final void setSelectedTime(TransportLineScheduleAndSite.STime time) {
        selectedTime = time;
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transport_shcedule_time, parent, false));
    }

    @Override
    public int getItemCount() {
        return timeList.size();
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        TransportLineScheduleAndSite.STime time = timeList.get(position);
        // Selection compares TimeId, so an equal departure from a reloaded list stays highlighted.
        boolean selected = selectedTime != null && selectedTime.getTimeId() == time.getTimeId();
        TextView title = holder.itemView.findViewById(R.id.select_time_title);
        // A selected row gets transport_time_select with white text, any other row
        // transport_time_unselect with black text.
        title.setBackgroundColor(ContextCompat.getColor(title.getContext(),
                selected ? R.color.transport_time_select : R.color.transport_time_unselect));
        title.setTextColor(ContextCompat.getColor(title.getContext(), selected ? R.color.white : R.color.black));
        title.setText(time.getStartTime());
        // A row still being placed after a list change has no position; the tap is dropped.
        holder.itemView.setOnClickListener(v -> {
            // The item is read at tap time instead of being captured at bind time, so a list
            // changed since binding hands over the item now at that position.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick.invoke(timeList.get(holder.getAdapterPosition()));
            }
        });
    }

    public static final class TimeViewHolder extends RecyclerView.ViewHolder {
        public TimeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
