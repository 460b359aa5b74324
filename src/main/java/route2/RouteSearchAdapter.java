/*
 * Shows route search results in a RecyclerView, or a single placeholder row when the list is empty
 * and showEmpty is set. getItemCount and getItemViewType read both items and showEmpty: type 0 is
 * the placeholder and type 1 is a result row wired to callback. Callers fill the list returned by
 * getItems and toggle the flag with setShowEmpty; the adapter changes neither on its own.
 */
package route2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.RouteInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import app.res.ResourceIds;

public final class RouteSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final RouteSearchAdapter.Companion Companion = new RouteSearchAdapter.Companion(null);
    public final Function1<RouteInfo, Unit> callback;
    /**
     * Filled from outside through getItems and never replaced.
     */
    public final List<RouteInfo> items;
    // when set, an empty result list shows a single "nothing found" row
    public boolean showEmpty;

    public RouteSearchAdapter(Function1<? super RouteInfo, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<RouteInfo, Unit>) callback;
        this.items = new ArrayList();
    }

    public final List<RouteInfo> getItems() {
        return this.items;
    }

    /**
     * Only stores the flag; the row count and view type pick it up the next time the RecyclerView
     * asks for them.
     */
    public final void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Gives the same answer for every position: the placeholder case has only one position,
        // and otherwise every row is a result.
        return this.items.size() == 0 && this.showEmpty ? 0 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // E.g. no items with showEmpty set gives 1 row, no items without it gives 0, and 5 items
        // give 5 whatever the flag.
        if (this.showEmpty && this.items.size() == 0) {
            return 1;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // The placeholder holder has nothing to bind; result rows are only asked for when items is
        // non-empty, so get(i) stays in range.
        if (viewHolder instanceof RouteResultHolder) {
            ((RouteResultHolder) viewHolder).bind(this.items.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Type 0 inflates the placeholder layout; any other value inflates a result row.
        if (i == 0) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_route_seach_none, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "view");
            return new RouteEmptyHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_route_search_result, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "view");
        return new RouteResultHolder(inflate2, this.callback);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static placeholder row with no data and no listener.
     */
    public static final class RouteEmptyHolder extends RecyclerView.ViewHolder {
        public RouteEmptyHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }

    public static final class RouteResultHolder extends RecyclerView.ViewHolder {
        public final Function1<RouteInfo, Unit> callback;

        public RouteResultHolder(View view, Function1<? super RouteInfo, Unit> callback) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = (Function1<RouteInfo, Unit>) callback;
        }

        public static final void onItemClicked(RouteResultHolder holder, RouteInfo routeInfo, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(routeInfo, "$routeInfo");
            holder.callback.invoke(routeInfo);
        }

        /**
         * The title shows name and type with a space, e.g. 12 (Night), and the description shows
         * the two ends, e.g. A -> B. String.format prints null arguments as null. The click
         * listener captures this routeInfo and is replaced on each bind.
         */
        public final void bind(RouteInfo routeInfo) {
            Intrinsics.checkNotNullParameter(routeInfo, "routeInfo");
            TextView textView = (TextView) this.itemView.findViewById(ResourceIds.title);
            String format = String.format("%s (%s)", Arrays.copyOf(new Object[]{routeInfo.getRouteName(), routeInfo.getBusinessTypeName()}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            textView.setText(format);
            TextView textView2 = (TextView) this.itemView.findViewById(ResourceIds.description);
            String format2 = String.format("%s -> %s", Arrays.copyOf(new Object[]{routeInfo.getStartStation(), routeInfo.getFinalStation()}, 2));
            Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
            textView2.setText(format2);
            this.itemView.setOnClickListener(view -> onItemClicked(this, routeInfo, view));
        }
    }
}
