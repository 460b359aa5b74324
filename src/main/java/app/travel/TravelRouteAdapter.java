/*
 * Renders travel route cards in a RecyclerView and reports taps through RouteClickListener.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder fills it through
 * RouteViewHolder.bindRoute() and attaches two click handlers. The static onItemClicked and
 * onDetailClicked look up the tapped route in the shared routes list. The adapter itself never
 * changes that list.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import api.ApiConfig;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelRoute;
import cn.dalrivex.shuntongbus.model.response.TravelSTime;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * 旅行路线列表适配器。
 * 负责把路线卡片渲染到列表中，并把点击事件抛回父界面。
 */
public final class TravelRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RouteClickListener listener;
    public final ArrayList<TravelRoute> routes;

    /**
     * onRouteSelected fires for a tap anywhere on the card, and onRouteDetailClick only for the
     * detail icon.
     */
    public interface RouteClickListener {
        void onRouteSelected(TravelRoute route);

        void onRouteDetailClick(TravelRoute route);
    }

    public TravelRouteAdapter(RouteClickListener listener) {
        this.listener = listener;
        this.routes = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must also call one of the
     * adapter's notify methods for the list to redraw.
     */
    public final ArrayList<TravelRoute> getRoutes() {
        return this.routes;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.routes.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only RouteViewHolder, so this check passes for every holder.
        // Listeners are reassigned on every bind, which replaces those left from the holder's
        // previous item.
        if (holder instanceof RouteViewHolder) {
            ((RouteViewHolder) holder).bindRoute(this.routes.get(position));
            holder.itemView.setOnClickListener(view -> TravelRouteAdapter.onItemClicked(TravelRouteAdapter.this, holder, view));
            /*
             * 详情按钮。
             */
            ((ImageView) holder.itemView.findViewById(ResourceIds.ivRouteDetail)).setOnClickListener(view ->
                    TravelRouteAdapter.onDetailClicked(TravelRouteAdapter.this, holder, view));
        }
    }

    public static final void onItemClicked(TravelRouteAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        RouteClickListener routeClickListener = adapter.listener;
        // The position is read at click time rather than captured at bind time, so after items
        // move, the route now shown in that slot is passed on.
        TravelRoute route = adapter.routes.get(holder.getAdapterPosition());
        routeClickListener.onRouteSelected(route);
    }

    public static final void onDetailClicked(TravelRouteAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        RouteClickListener routeClickListener = adapter.listener;
        TravelRoute route = adapter.routes.get(holder.getAdapterPosition());
        routeClickListener.onRouteDetailClick(route);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_route, parent, false);
        return new RouteViewHolder(inflate);
    }

    /**
     * 路线卡片 ViewHolder。
     * 把数据模型中的路线字段一次性投影到卡片控件上。
     */
    public static final class RouteViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public RouteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public final void bindRoute(TravelRoute travelRoute) {
            ((TextView) this.itemView.findViewById(ResourceIds.tvRouteName)).setText(travelRoute.getRouteName());
            ((TextView) this.itemView.findViewById(ResourceIds.tvRouteStartSite)).setText(travelRoute.getSiteStartName());
            ((TextView) this.itemView.findViewById(ResourceIds.tvRouteEndSite)).setText(travelRoute.getSiteEndName());
            ((TextView) this.itemView.findViewById(ResourceIds.tvRouteDuration)).setText("预计" + travelRoute.getRouteTime() + "分钟");
            TextView textView = (TextView) this.itemView.findViewById(ResourceIds.tvRouteTimeRange);
            StringBuilder sb2 = new StringBuilder();
            // 首班与末班的发车时间
            TravelSTime travelSTime = CollectionsKt.firstOrNull(travelRoute.getSTime());
            // For start times 08:00, 09:30 and 17:00 the range reads 08:00 - 17:00. A single entry
            // is repeated, and an empty list gives null - null because StringBuilder appends null
            // as text.
            sb2.append(travelSTime == null ? null : travelSTime.getStartTime());
            sb2.append(" - ");
            TravelSTime travelSTime2 = CollectionsKt.lastOrNull(travelRoute.getSTime());
            sb2.append(travelSTime2 == null ? null : travelSTime2.getStartTime());
            textView.setText(sb2.toString());
            ((TextView) this.itemView.findViewById(ResourceIds.tvRoutePrice)).setText("￥" + travelRoute.getPriceDis() + "元/人");
            // The image URL is the API base URL joined to mainPic by plain concatenation, so
            // mainPic must be a path relative to that base.
            Glide.with(this.itemView).load(ApiConfig.INSTANCE.getEpBaseUrl() + travelRoute.getMainPic()).centerCrop()
                    .into((ImageView) this.itemView.findViewById(ResourceIds.ivRouteImage));
        }
    }
}
