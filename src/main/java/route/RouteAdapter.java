/*
 * Shows routes in a RecyclerView, one row per RouteInfo, with the route name and business type
 * name on one line and the start and final station on another. The adapter never fills its list
 * itself: callers add to the list returned by getRoutes. Nothing here notifies the RecyclerView of
 * those changes. Tapping a row passes that row's RouteInfo to the callback given at construction,
 * which all view holders share.
 */
package route;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.RouteInfo;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.res.ResourceIds;

public final class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public final List<RouteInfo> getRoutes() {
        // Returns the backing list itself, not a copy, so changes made through it appear in later
        // binds.
        return this.routes;
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteViewHolder) {
            ((RouteViewHolder) holder).bind(this.routes.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bus_site_detail, parent, false);
        // Each holder receives the adapter's own callback, so every row reports through the same
        // function.
        return new RouteViewHolder(view, this.onRouteClick);
    }

    public static final class RouteViewHolder extends RecyclerView.ViewHolder {
        public RouteViewHolder(@NonNull View containerView, @NonNull Function1<? super RouteInfo, Unit> callback) {
            super(containerView);
            this.containerView = containerView;
            // The unchecked cast only drops the wildcard; the same function object is kept.
            this.onRouteClick = (Function1) callback;
        }

        public final void bind(@NonNull RouteInfo routeInfo) {
            TextView textView = (TextView) this.getContainerView().findViewById(ResourceIds.routeName);
            String format = "%s(%s)";
            Object[] args = new Object[]{routeInfo.getRouteName(), routeInfo.getBusinessTypeName()};
            // Arrays.copyOf only copies the argument array. A route named "12" with type name
            // "Down" shows "12(Down)".
            String text = String.format(format, Arrays.copyOf(args, args.length));
            textView.setText(text);
            textView = (TextView) this.getContainerView().findViewById(ResourceIds.routeStations);
            format = "%s - %s";
            args = new Object[]{routeInfo.getStartStation(), routeInfo.getFinalStation()};
            text = String.format(format, Arrays.copyOf(args, args.length));
            textView.setText(text);
            final RouteViewHolder viewHolder = this;
            // The listener is replaced on each bind, so a recycled row reports the route it shows
            // now, not one it showed earlier.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    viewHolder.onRouteClick.invoke(routeInfo);
                }
            });
        }

        public View getContainerView() {
            return this.containerView;
        }

        public final View containerView;
        public final Function1<RouteInfo, Unit> onRouteClick;
    }

    public RouteAdapter(@NonNull Function1<? super RouteInfo, Unit> callback) {
        super();
        this.onRouteClick = (Function1) callback;
        this.routes = new ArrayList<>();
    }

    public final Function1<RouteInfo, Unit> onRouteClick;
    /**
     * Starts empty; nothing in this class adds to it.
     */
    public final List<RouteInfo> routes;
}
