/*
 * Shows a list of locations with title and address and lets the user pick at most one. The adapter
 * keeps its own list in locations and the current pick in selected. Binding colours the row that
 * equals selected; a click toggles selected, tells the listener, then redraws every row.
 * setLocations replaces the items and clears the pick.
 */
package app.selectbus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {
    public final Context context;
    /**
     * Null when nothing is chosen; rows are matched to it with equals, not identity.
     */
    public LocationInfo selected;
    public final ArrayList<LocationInfo> locations = new ArrayList();
    public LocationListAdapter.OnLocationSelectedListener listener;


    @Override
    public LocationListAdapter.LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select_location, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new LocationListAdapter.LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationListAdapter.LocationViewHolder holder, int position) {
        // A fresh listener is set on every bind and reads the holder's adapter position at click
        // time, so it follows the row if items move.
        holder.itemView.setOnClickListener(view -> onItemClick(this, holder, view));
        holder.getTitleView().setText(this.locations.get(position).getTitle());
        holder.getAddressView().setText(this.locations.get(position).getAddress());
        // areEqual accepts nulls, so a null selected matches no row and every row gets the
        // unselected colour.
        int colorRes = Intrinsics.areEqual(this.locations.get(position), this.selected)
                ? R.color.location_list_select_color
                : R.color.location_list_unselect_color;
        holder.getLayoutView().setBackgroundColor(ContextCompat.getColor(this.context, colorRes));
    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    // Toggles the selection of the clicked item and notifies the listener.
    public static final void onItemClick(LocationListAdapter adapter, LocationViewHolder holder, View view) {
        // Clicking the chosen row clears it; clicking any other row makes that row the choice. For
        // example, tapping row 2 twice sets selected to row 2's item, then to null, and the
        // listener receives each value.
        adapter.selected = Intrinsics.areEqual(adapter.locations.get(holder.getAdapterPosition()), adapter.selected) ? null : adapter.locations.get(holder.getAdapterPosition());
        LocationListAdapter.OnLocationSelectedListener selectedListener = adapter.listener;
        if (selectedListener != null) {
            selectedListener.onLocationSelected(adapter.selected);
        }

        // The whole list is redrawn because both the old and the new highlighted rows change
        // colour.
        adapter.notifyDataSetChanged();
    }



    public final void setLocations(List<LocationInfo> locationInfoList) {
        Intrinsics.checkNotNullParameter(locationInfoList, "locationInfoList");
        this.selected = null;
        this.locations.clear();
        // No notify call is made here, so the caller has to refresh the view after replacing the
        // data.
        this.locations.addAll(locationInfoList);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public final void setOnLocationSelectedListener(LocationListAdapter.OnLocationSelectedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public LocationListAdapter(Context mContext) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    public static final class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView addressView;
        public RelativeLayout layoutView;

        public final TextView getAddressView() {
            return this.addressView;
        }

        public final RelativeLayout getLayoutView() {
            return this.layoutView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        /**
         * Looks up the three views once per holder so binding does not search the layout again;
         * the item layout must contain all three ids, or the null checks throw.
         */
        public LocationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.location_title);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.location_title)");
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.location_address);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.location_address)");
            this.addressView = (TextView)view;
            view = itemView.findViewById(R.id.location_layout);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.location_layout)");
            this.layoutView = (RelativeLayout)view;
        }
    }

    public interface OnLocationSelectedListener {
        void onLocationSelected(LocationInfo address);
    }
}
