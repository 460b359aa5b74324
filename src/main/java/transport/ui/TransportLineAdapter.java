/*
 * Lays out a list whose position 0 is always a header row of options and whose later positions
 * show the entries of lines, offset by one. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on that first position. Clicks are passed to the Listener: a header
 * option gives its index and the header's height, a row gives its line, and the row's buy button
 * gives the same line to onLineDetailClick.
 */
package transport.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLines;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The express-line page: a header row of options, then one row per line. Callers fill lines and
 * refresh the adapter.
 */
public final class TransportLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onLineClick(TransportLines.Data data);

        void onLineDetailClick(TransportLines.Data data);

        /** index is the option's place in the header; scrollTarget the header's height. */
        void onHeaderOptionClick(int index, int scrollTarget);
    }

    public final Listener listener;
    /**
     * Callers change this list directly and must notify the adapter themselves.
     */
    public final List<TransportLines.Data> lines = new ArrayList<>();

    public TransportLineAdapter(Listener listener) {
        this.listener = listener;
    }

    public final List<TransportLines.Data> getLines() {
        return lines;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows one row.
        return lines.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 0 ? R.layout.item_transport_line_header : R.layout.item_transport_line, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ViewGroup options = view.findViewById(R.id.headerOptions);
            for (int i = 0; i < options.getChildCount(); i++) {
                int index = i;
                // The loop index is copied because lambdas need an effectively final value. The
                // height is read at click time, after layout.
                options.getChildAt(i).setOnClickListener(v -> listener.onHeaderOptionClick(index, view.getHeight()));
            }
            return;
        }
        // Position 1 maps to lines[0], because the header takes position 0.
        TransportLines.Data line = lines.get(position - 1);
        TransportLines.Data.STime first = CollectionsKt.firstOrNull(line.getSTime());
        TransportLines.Data.STime last = CollectionsKt.lastOrNull(line.getSTime());
        ((TextView) view.findViewById(R.id.routeNameText)).setText(line.getRouteName());
        ((TextView) view.findViewById(R.id.siteRangeText)).setText(line.getSiteStartName() + " — " + line.getSiteEndName());
        ((TextView) view.findViewById(R.id.timeRangeText)).setText(first == null ? "今日无排班"
                : first.getStartTime() + " - " + last.getStartTime() + "  预计" + line.getRouteTime() + "分钟");
        ((TextView) view.findViewById(R.id.priceText)).setText("￥" + line.getPriceDis());
        view.setOnClickListener(v -> listener.onLineClick(line));
        view.findViewById(R.id.buyButton).setOnClickListener(v -> listener.onLineDetailClick(line));
    }
}
