/*
 * Lists travel orders in a RecyclerView and forwards two per-row actions to an OrderListener. The
 * caller fills the list obtained from getOrders. onBindViewHolder has OrderViewHolder.bind write
 * each order's number, route, purchase time, boarding time, status and price, then wires the
 * detail icon to onOrderDetail and the action button to onOrderAction. Each handler looks up the
 * order from the row's position at the moment of the tap.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TravelOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list filled by the caller through getOrders; the adapter only reads it, and
     * RecyclerView sees changes only after the adapter is notified.
     */
    public final List<TravelOrder.OrderInfo> orders;

    /**
     * Receives both row actions; set once in the constructor.
     */
    public final OrderListener listener;

    public final List<TravelOrder.OrderInfo> getOrders() {
        return this.orders;
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(this.orders.get(position));
            // Both click listeners are replaced on every bind, so a recycled row never keeps the
            // callbacks of its previous order.
            View itemView = holder.itemView;
            ((ImageView) itemView.findViewById(ResourceIds.detail)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View it) {
                    // The position is read at click time, not bind time, so the order matches the
                    // row's current place in the list. A row still being placed after a list
                    // change has no position; the tap is dropped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onOrderDetail(TravelOrderAdapter.this.getOrders().get(holder.getAdapterPosition()));
                    }
                }
            });
            itemView = holder.itemView;
            ((AppCompatButton) itemView.findViewById(ResourceIds.action)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View it) {
                    // Same position check as the detail icon, here routed to onOrderAction.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onOrderAction(TravelOrderAdapter.this.getOrders().get(holder.getAdapterPosition()));
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_order, parent, false);
        return new OrderViewHolder(view);
    }

    public TravelOrderAdapter(OrderListener listener) {
        this.listener = listener;
        this.orders = new ArrayList<>();
    }

    public static final class OrderViewHolder extends RecyclerView.ViewHolder {

        public final void bind(TravelOrder.OrderInfo data) {
            ((TextView) this.itemView.findViewById(ResourceIds.grBillNum)).setText(data.getOrderNumber());
            ((TextView) this.itemView.findViewById(ResourceIds.grRouteName)).setText(data.getRouteName());
            // Purchase time uses a 24-hour pattern with the China locale, and a new formatter is
            // built on each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ((TextView) this.itemView.findViewById(ResourceIds.grBuyTime)).setText(sdf.format(data.getCreateTime()));
            ((TextView) this.itemView.findViewById(ResourceIds.grTime)).setText(data.getByBusTime());
            ((TextView) this.itemView.findViewById(ResourceIds.grStatus)).setText(data.getStatus());
            ((TextView) this.itemView.findViewById(ResourceIds.grPrice)).setText(data.getPrice() + "\u5143");
        }

        /**
         * Views are looked up through itemView on each bind rather than cached in fields.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onOrderDetail follows a tap on a row's detail icon and onOrderAction a tap on its action
     * button; both receive the order at the row's position at tap time.
     */
    public interface OrderListener {

        void onOrderAction(TravelOrder.OrderInfo order);

        void onOrderDetail(TravelOrder.OrderInfo order);
    }
}
