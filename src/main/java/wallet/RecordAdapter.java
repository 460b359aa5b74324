/*
 * Lists wallet records in a RecyclerView, one row per entry of the records list, which callers
 * fill through getRecords. Each row shows the name, a signed price and the creation time. A tap
 * hands that row's record to the listener given to the constructor.
 */
package wallet;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadMoreViewHolder;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.NoOpAction;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 账单适配器
 */
public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final class RecordViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;

        public RecordViewHolder(View containerView) {
            super(containerView);
            this.containerView = containerView;
        }

        public View getContainerView() {
            return this.containerView;
        }

        /**
         * Rows of type 收入 get a plus sign and every other type gets a minus, so a price of 10.5
         * shows as +10.5 or -10.5. The time uses the pattern yyyy-MM-dd HH:mm:ss.
         */
        public final void bind(WalletUseRecords.Record record) {
            TextView textView = (TextView) (getContainerView() == null ? null : getContainerView().findViewById(ResourceIds.itemOrderName));
            textView.setText(record.getOrderName());
            TextView textView2 = (TextView) (getContainerView() == null ? null : getContainerView().findViewById(ResourceIds.itemPrice));
            textView2.setText(("收入".equals(record.getType()) ? "+" : "-") + record.getPrice());
            TextView textView3 = (TextView) (getContainerView() == null ? null : getContainerView().findViewById(ResourceIds.itemCreateTime));
            textView3.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", record.getCreateTime()));
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Receives the record at the holder's adapter position at the time of the tap.
     */
    public final Function1<WalletUseRecords.Record, Unit> listener;
    /**
     * getRecords returns this list itself, so changes made through it appear only after the caller
     * notifies the adapter.
     */
    public List<WalletUseRecords.Record> records;
    /**
     * Starts at -1 and is handed to LoadMoreViewHolder.bindState as it is.
     */
    public int loadMoreState;

    public static final void onItemClick(RecordAdapter recordAdapter, RecyclerView.ViewHolder holder, View view) {
        // The position is read at tap time, not captured at bind time, so a row moved by later
        // inserts or removals still maps to its current record.
        int position = ((RecordAdapter.RecordViewHolder) holder).getAdapterPosition();
        // A row still being placed after a list change has no position; the tap is dropped.
        if (position != RecyclerView.NO_POSITION) {
            recordAdapter.listener.invoke(recordAdapter.getRecords().get(position));
        }
    }

    public RecordAdapter(Function1<? super WalletUseRecords.Record, Unit> onClick) {
        super();
        this.listener = (Function1<WalletUseRecords.Record, Unit>) onClick;
        this.records = new ArrayList<>();
        this.loadMoreState = -1;
    }

    public final List<WalletUseRecords.Record> getRecords() {
        return this.records;
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordAdapter.RecordViewHolder) {
            ((RecordAdapter.RecordViewHolder) holder).bind(this.records.get(position));
            RecordAdapter recordAdapter = this;
            // Each bind replaces the previous listener. The listener holds the holder rather than
            // the position, which is why onItemClick looks the position up again.
            holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                         RecordAdapter.onItemClick(recordAdapter, holder, view);
                    }
                }
            );
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).bindState(this.loadMoreState);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a record row; any other type gets the loading layout with a
        // NoOpAction.
        if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_detail, parent, false);
            return new RecordAdapter.RecordViewHolder(inflate);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadMoreViewHolder(view, NoOpAction.INSTANCE);
        }
    }
}
