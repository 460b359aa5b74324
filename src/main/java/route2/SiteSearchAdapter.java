/*
 * Shows bus site search results in a RecyclerView, or a single placeholder row when the list is
 * empty and showEmpty is set. Type 0 is that placeholder, which reuses the route search
 * placeholder layout, and type 1 is a result row wired to onClick. Each row shows the site name,
 * its route name and the route's two ends, all taken from the site's optional RouteInfo. Callers
 * fill the list from getItems and set the flag; the adapter changes neither.
 */
package route2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SiteInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import app.res.ResourceIds;

public final class SiteSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final SiteSearchAdapter.Companion Companion = new SiteSearchAdapter.Companion(null);
    /**
     * Filled from outside through getItems and never replaced.
     */
    public final List<SiteInfo> items;
    public final Function1<SiteInfo, Unit> onClick;
    // when set, an empty result list shows a single "nothing found" row
    public boolean showEmpty;

    public SiteSearchAdapter(Function1<? super SiteInfo, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.onClick = (Function1<SiteInfo, Unit>) callback;
        this.items = new ArrayList();
    }

    public final List<SiteInfo> getItems() {
        return this.items;
    }

    /**
     * Only stores the flag; the row count and view type pick it up when the RecyclerView next
     * asks.
     */
    public final void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Gives the same answer for every position, since the placeholder case has exactly one
        // position.
        return this.items.isEmpty() && this.showEmpty ? 0 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // E.g. an empty list with the flag set gives 1 row, an empty list without it gives 0, and
        // 4 sites give 4 either way.
        return (this.showEmpty && this.items.isEmpty()) ? 1 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Only result rows read items, and they are only asked for when items is non-empty, so
        // get(i) stays in range.
        if (viewHolder instanceof SiteResultHolder) {
            ((SiteResultHolder) viewHolder).bind(this.items.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (i == 0) {
            // Uses the same placeholder layout as the route search list.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_route_seach_none, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "view");
            return new SiteEmptyHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_site_search_result, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "view");
        return new SiteResultHolder(inflate2, this.onClick);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final class SiteEmptyHolder extends RecyclerView.ViewHolder {
        public SiteEmptyHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }

    /**
     * Row for one site; tapping it reports the bound SiteInfo through onClick.
     */
    public static final class SiteResultHolder extends RecyclerView.ViewHolder {
        public final Function1<SiteInfo, Unit> onClick;

        public SiteResultHolder(View view, Function1<? super SiteInfo, Unit> callback) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.onClick = (Function1<SiteInfo, Unit>) callback;
        }

        public static final void onItemClicked(SiteResultHolder holder, SiteInfo siteInfo, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(siteInfo, "$siteInfo");
            holder.onClick.invoke(siteInfo);
        }

        /**
         * Every RouteInfo read is null-checked. With no route info, the title is set to null and
         * the description reads null -> null, since String.format prints null arguments as null;
         * with ends A and B it reads A -> B.
         */
        public final void bind(SiteInfo siteInfo) {
            Intrinsics.checkNotNullParameter(siteInfo, "siteInfo");
            ((TextView) itemView.findViewById(ResourceIds.name)).setText(siteInfo.getSiteName());
            TextView textView = (TextView) itemView.findViewById(ResourceIds.title);
            RouteInfo routeInfo = siteInfo.getRouteInfo();
            String str = null;
            textView.setText(routeInfo != null ? routeInfo.getRouteName() : null);
            TextView textView2 = (TextView) itemView.findViewById(ResourceIds.description);
            Object[] objArr = new Object[2];
            RouteInfo routeInfo2 = siteInfo.getRouteInfo();
            objArr[0] = routeInfo2 != null ? routeInfo2.getStartStation() : null;
            RouteInfo routeInfo3 = siteInfo.getRouteInfo();
            if (routeInfo3 != null) {
                str = routeInfo3.getFinalStation();
            }
            objArr[1] = str;
            String format = String.format("%s -> %s", Arrays.copyOf(objArr, 2));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            textView2.setText(format);
            // Replaced on each bind, so a recycled row reports the site bound to it last.
            itemView.setOnClickListener(view -> onItemClicked(this, siteInfo, view));
        }
    }
}
