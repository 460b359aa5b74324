/*
 * Shows a list of map points of interest in a RecyclerView and hands the one the user taps to a
 * callback given at construction. The adapter's list starts empty and changes only through the
 * reference getItems returns. onCreateViewHolder gives every row the same layout and the shared
 * callback. Each bind fills in the title and snippet and sets a click listener that reports that
 * row's item.
 */
package app.route;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import com.amap.api.services.core.PoiItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class PoiResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Function1<PoiItem, Unit> callback;
    public final List<PoiItem> list;

    /**
     * Returns the live list, not a copy, so edits made through it appear only after the adapter is
     * notified of the change.
     */
    public final List<PoiItem> getItems() {
        return this.list;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates PoiViewHolder, so this check passes for every row
        // this adapter creates.
        if(holder instanceof PoiViewHolder) {
            PoiItem poiItem = this.list.get(position);
            ((PoiViewHolder)holder).bind(poiItem);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.item_navi_search_result, parent, false);
        return new PoiResultAdapter.PoiViewHolder(view, this.callback);
    }

    public PoiResultAdapter(Function1<? super PoiItem, Unit> callback) {
        super();

        // The cast narrows the wildcard type so that every holder can store and invoke the same
        // callback.
        this.callback = (Function1<PoiItem, Unit>)callback;
        this.list = new ArrayList<>();
    }

    public static final class PoiViewHolder extends RecyclerView.ViewHolder {
        public final Function1<PoiItem, Unit> callback;

        public PoiViewHolder(View itemView, Function1<? super PoiItem, Unit> callback) {
            super(itemView);
            this.callback = (Function1<PoiItem, Unit>)callback;
        }

        public static final void onClick(PoiResultAdapter.PoiViewHolder holder, PoiItem poiItem, View view) {
            holder.callback.invoke(poiItem);
        }

        /**
         * The listener is set again on each bind, so a recycled row reports the item it currently
         * shows and not one it showed earlier.
         */
        public final void bind(PoiItem poiItem) {
            TextView textView = (TextView)this.itemView.findViewById(ResourceIds.poiTitleText);
            textView.setText(poiItem.getTitle());
            textView = (TextView)this.itemView.findViewById(ResourceIds.poiSnippetText);
            textView.setText(poiItem.getSnippet());
            // Tapping the row reports the chosen POI to the callback.
            this.itemView.setOnClickListener(view -> onClick(PoiViewHolder.this,
                    poiItem,
                    view));
        }
    }
}
