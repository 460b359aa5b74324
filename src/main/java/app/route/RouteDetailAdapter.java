/*
 * Shows a transit route as a list with a fixed start row, one row per route step and a fixed
 * destination row. setItems supplies the steps, which are walk segments and bus line segments.
 * getItemViewType picks the row kind from the position and the step's class, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills walk and bus rows from
 * the step at position minus one. Bus rows also build a collapsible list of passed stations, which
 * a tap on the station count shows or hides.
 */
package app.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class RouteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    /**
     * View type codes. getItemViewType returns them and onCreateViewHolder switches on them; any
     * step that is not a walk item gets ROUTE_TYPE_BUS.
     */
    private static final int ROUTE_TYPE_BUS = 3;
    private static final int ROUTE_TYPE_FINAL = 1;
    private static final int ROUTE_TYPE_MINE = 0;
    private static final int ROUTE_TYPE_WALK = 2;

    /**
     * Every element that is not a RouteBusWalkItem is cast to RouteBusLineItem on bind, so any
     * other type would throw ClassCastException.
     */
    public List<? extends Object> items;

    /**
     * Only the reference is replaced here; nothing notifies the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    public final void setItems(List<? extends Object> objects) {
        this.items = objects;
    }

    @Override
    public int getItemCount() {
        int count;
        // A null list yields no rows at all, not even the start and destination rows; three steps
        // yield five rows.
        if (this.items == null) {
            count = 0;
        } else {
            // One extra row for the start and one for the destination.
            count = this.items.size() + 2;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With three steps, position 0 is the start row, position 4 (size + 1) is the destination
        // row, and positions 1 to 3 map to items 0 to 2.
        int viewType = ROUTE_TYPE_FINAL;
        if (position == 0) {
            viewType = ROUTE_TYPE_MINE;
        } else {
            // This runs only for a position above zero, and rows exist only when items is
            // non-null, so the list can be read here.
            List<? extends Object> items = this.items;
            if (position != items.size() + 1) {
                viewType = items.get(position - 1) instanceof RouteBusWalkItem ? ROUTE_TYPE_WALK : ROUTE_TYPE_BUS;
            }
        }

        return viewType;
    }

    /**
     * The start and destination rows match neither branch, so they keep the content of their
     * inflated layouts.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Row 0 is the start row, so route steps are shifted by one.
        if (holder instanceof RouteDetailAdapter.WalkViewHolder) {
            List<? extends Object> items = this.items;
            RouteBusWalkItem walkItem = (RouteBusWalkItem) items.get(position - 1);
            ((RouteDetailAdapter.WalkViewHolder) holder).bindWalk(walkItem);
        } else if (holder instanceof RouteDetailAdapter.BusViewHolder) {
            List<? extends Object> items = this.items;
            RouteBusLineItem lineItem = (RouteBusLineItem) items.get(position - 1);
            ((RouteDetailAdapter.BusViewHolder) holder).bindLine(lineItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater;
        View view;
        // The default branch covers ROUTE_TYPE_BUS and any other value, so every call returns a
        // holder.
        switch (viewType) {
            case ROUTE_TYPE_MINE:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_navi_route_mine, parent, false);
                holder = new RouteDetailAdapter.MineViewHolder(view);
                break;
            case ROUTE_TYPE_FINAL:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_navi_route_final, parent, false);
                holder = new RouteDetailAdapter.FinalViewHolder(view);
                break;
            case ROUTE_TYPE_WALK:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_navi_route_walk, parent, false);
                holder = new RouteDetailAdapter.WalkViewHolder(view);
                break;
            default:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_navi_route_bus, parent, false);
                holder = new RouteDetailAdapter.BusViewHolder(view);
        }

        return holder;
    }

    public static final class WalkViewHolder extends RecyclerView.ViewHolder {
        public WalkViewHolder(View itemView) {
            super(itemView);
        }

        public final void bindWalk(RouteBusWalkItem item) {
            TextView walkInfoView = (TextView) this.itemView.findViewById(ResourceIds.walkInfoText);

            String format = "步行%s米(%s分钟)";
            // The duration is divided by 60, truncated and raised by one. For example, 150 gives 2
            // + 1 = 3, and an exact 120 also shows 3.
            Object[] args = new Object[]{item.getDistance(), (int) (item.getDuration() / 60) + 1};
            // copyOf on an array of exactly two elements passes the same two values to the format.
            String result = String.format(format, Arrays.copyOf(args, 2));
            walkInfoView.setText(result);
        }
    }

    public static final class BusViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both lookups return the same layout, which flips between collapsed and shown.
         */
        public static final void toggleVisibility(RouteDetailAdapter.BusViewHolder holder, View view) {
            LinearLayout stationsLayout = (LinearLayout) holder.itemView.findViewById(ResourceIds.passStationsLayout);
            LinearLayout currentLayout = (LinearLayout) holder.itemView.findViewById(ResourceIds.passStationsLayout);
            int visibility;
            // GONE becomes VISIBLE; VISIBLE or INVISIBLE becomes GONE. Each tap on the station
            // count therefore flips the list.
            if (currentLayout.getVisibility() == View.GONE) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            stationsLayout.setVisibility(visibility);
        }

        public BusViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets the departure stop, the arrival stop, the line name, and the stop count with
         * minutes (rounded as in walk rows). It then rebuilds the passed-stations list and ends
         * with that list collapsed, so an expanded list does not stay open across rebinds or
         * scrolling.
         */
        public final void bindLine(RouteBusLineItem item) {
            TextView textView = (TextView) this.itemView.findViewById(ResourceIds.departureStationText);
            textView.setText(item.getDepartureBusStation().getBusStationName());
            textView = (TextView) this.itemView.findViewById(ResourceIds.arrivalStationText);
            textView.setText(item.getArrivalBusStation().getBusStationName());
            textView = (TextView) this.itemView.findViewById(ResourceIds.busLineNameText);
            textView.setText(item.getBusLineName());
            TextView stationCountView = (TextView) this.itemView.findViewById(ResourceIds.stationCountText);
            String format = "%s站(%s分钟)";
            Object[] args = new Object[]{item.getPassStationNum(), (int) (item.getDuration() / 60) + 1};
            String result = String.format(format, Arrays.copyOf(args, 2));
            stationCountView.setText(result);
            stationCountView = (TextView) this.itemView.findViewById(ResourceIds.stationCountText);
            // Tapping the station count shows or hides the list of passed stations.
            stationCountView.setOnClickListener(view -> toggleVisibility(BusViewHolder.this, view));
            ((LinearLayout) this.itemView.findViewById(ResourceIds.passStationsLayout)).removeAllViews();
            // The stations layout is cleared just before this, so a recycled holder keeps no
            // stations from a line it showed earlier. Each passed station becomes one new
            // TextView.
            List<BusStationItem> passStations = item.getPassStations();
            Iterator<BusStationItem> iterator = passStations.iterator();

            while (iterator.hasNext()) {
                BusStationItem st = iterator.next();
                TextView stationTextView = new TextView(this.itemView.getContext());
                stationTextView.setText(st.getBusStationName());
                Context topContext = this.itemView.getContext();
                // Adds 4 dp of top and bottom padding, converted to pixels by dpToPx and truncated
                // to int.
                int topPadding = (int) ToastUtils.dpToPx(topContext, 4.0F);
                Context bottomContext = this.itemView.getContext();
                stationTextView.setPadding(0, topPadding, 0, (int) ToastUtils.dpToPx(bottomContext, 4.0F));
                ((LinearLayout) this.itemView.findViewById(ResourceIds.passStationsLayout)).addView(stationTextView);
            }

            ((LinearLayout) this.itemView.findViewById(ResourceIds.passStationsLayout)).setVisibility(View.GONE);
        }
    }

    /**
     * The start row shows only its inflated layout; onBindViewHolder binds nothing to it.
     */
    public static final class MineViewHolder extends RecyclerView.ViewHolder {

        public MineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The destination row shows only its inflated layout; nothing is bound to it.
     */
    public static final class FinalViewHolder extends RecyclerView.ViewHolder {
        public FinalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

}
