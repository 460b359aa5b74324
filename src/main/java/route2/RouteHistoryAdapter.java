/*
 * Shows saved route history in a RecyclerView: one row per entry in items, followed by a single
 * clear-all row that appears only when there is at least one entry. View type 0 builds a
 * RouteHistoryHolder wired to the onClick and onRemove callbacks, and any other type builds a
 * RemoveHistoryHolder wired to onClear. The three callbacks are fixed at construction and handed
 * to every holder. The adapter never fills items itself, so callers edit the list returned by
 * getItems, and the row count and types follow that list.
 */
package route2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.RouteInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.res.ResourceIds;

public final class RouteHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final RouteHistoryAdapter.Companion Companion = new RouteHistoryAdapter.Companion(null);
    public final Function0<Unit> onClear;
    public final Function1<RouteInfo, Unit> onClick;
    public final Function1<RouteInfo, Unit> onRemove;
    /**
     * Live backing list that is never replaced, so edits made through getItems are what count,
     * view type and bind read.
     */
    public final List<RouteInfo> items = new ArrayList();

    public RouteHistoryAdapter(Function1<? super RouteInfo, Unit> onClick, Function1<? super RouteInfo, Unit> onRemove, Function0<Unit> onClear) {
        super();
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Intrinsics.checkNotNullParameter(onRemove, "onRemove");
        Intrinsics.checkNotNullParameter(onClear, "onClear");
        this.onClick = (Function1<RouteInfo, Unit>) onClick;
        this.onRemove = (Function1<RouteInfo, Unit>) onRemove;
        this.onClear = onClear;
    }

    public final List<RouteInfo> getItems() {
        return this.items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // An empty history hides the clear row too, so nothing at all is drawn.
        if (this.items.isEmpty()) {
            return 0;
        }
        // one extra row at the end for the clear-history entry
        return this.items.size() + 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // A position equal to size is the clear row. With 3 entries, positions 0 to 2 give type 0
        // and position 3 gives type 1.
        return i == this.items.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Chooses by holder class; route holders can index items directly because the clear row
        // sits past the last index.
        if (viewHolder instanceof RouteHistoryHolder) {
            ((RouteHistoryHolder) viewHolder).bind(this.items.get(i));
        } else if (viewHolder instanceof RemoveHistoryHolder) {
            ((RemoveHistoryHolder) viewHolder).bindClearListener();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Only type 0 gets a route row; every other value falls through to the clear row.
        if (i == 0) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_route_history, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "view");
            return new RouteHistoryHolder(inflate, this.onClick, this.onRemove);
        }
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_remove_history, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "view");
        return new RemoveHistoryHolder(inflate2, this.onClear);
    }

    /**
     * Row that runs onClear when tapped; its listener is set at bind, not at construction.
     */
    public static final class RemoveHistoryHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final Function0<Unit> onClear;

        public RemoveHistoryHolder(View containerView, Function0<Unit> onClear) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(onClear, "onClear");
            this.containerView = containerView;
            this.onClear = onClear;
        }

        public static final void onClearClicked(RemoveHistoryHolder holder, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            holder.onClear.invoke();
        }

        public final void bindClearListener() {
            // Setting the listener again on rebind replaces the earlier one, so a tap never fires
            // twice.
            itemView.setOnClickListener(view -> onClearClicked(this, view));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Row for one history entry: tapping the row reports it through onClick, and tapping the
     * detail button reports it through onRemove.
     */
    public static final class RouteHistoryHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final Function1<RouteInfo, Unit> onClick;
        public final Function1<RouteInfo, Unit> onRemove;

        public RouteHistoryHolder(View view, Function1<? super RouteInfo, Unit> onClick, Function1<? super RouteInfo, Unit> onRemove) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "containerView");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            Intrinsics.checkNotNullParameter(onRemove, "onRemove");
            this.containerView = view;
            this.onClick = (Function1<RouteInfo, Unit>) onClick;
            this.onRemove = (Function1<RouteInfo, Unit>) onRemove;
        }

        public static final void onItemClicked(RouteHistoryHolder holder, RouteInfo info, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(info, "$info");
            holder.onClick.invoke(info);
        }

        public static final void onRemoveClicked(RouteHistoryHolder holder, RouteInfo info, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(info, "$info");
            holder.onRemove.invoke(info);
        }

        /**
         * The title is the route name and business type name with no space between them, e.g. name
         * 12 and type Night show 12(Night). Both listeners capture this routeInfo, so a recycled
         * row reports the entry bound to it last.
         */
        public final void bind(RouteInfo routeInfo) {
            Intrinsics.checkNotNullParameter(routeInfo, "info");
            View container = getItemView();
            TextView textView = (TextView) (container == null ? null : container.findViewById(ResourceIds.title));
            StringBuilder sb = new StringBuilder();
            sb.append(routeInfo.getRouteName());
            sb.append("(");
            sb.append(routeInfo.getBusinessTypeName());
            sb.append(")");
            textView.setText(sb.toString());
            itemView.setOnClickListener(v -> onItemClicked(this, routeInfo, v));
            View container2 = getItemView();
            ((ImageButton) (container2 != null ? container2.findViewById(ResourceIds.detail) : null)).setOnClickListener(v -> onRemoveClicked(this, routeInfo, v));
        }

        /**
         * Returns the view given at construction, which is the same view the base class keeps as
         * itemView.
         */
        public View getItemView() {
            return this.containerView;
        }
    }
}
