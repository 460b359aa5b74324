/*
 * Shows a list of order summaries in a RecyclerView and reports taps by order id. The fragment
 * supplies the click callback at construction and the data through setOrders. Each row inflates
 * one item layout, and OrderViewHolder.bind fills four text fields and sets a click listener that
 * passes the row's order id back to the callback.
 */
package app.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.OrderInfos;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the order id of the tapped row, not its adapter position.
     */
    public final Function1<Integer, Unit> onItemClick;

    /**
     * May be null until setOrders is called; getItemCount treats that as an empty list.
     */
    public List<OrderInfos.OrderData> orders;

    public OrderAdapter(Function1<? super Integer, Unit> onClick) {
        // The unchecked cast narrows the wildcard type; the same callback object is kept.
        this.onItemClick = (Function1<Integer, Unit>) onClick;
    }

    public final void setOrders(List<OrderInfos.OrderData> orders) {
        // Only swaps the reference; no change notification is sent from here.
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder is created as OrderViewHolder, so this check always passes for holders from
        // onCreateViewHolder.
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(this.orders.get(position), this.onItemClick);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, and attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_chartered2, parent, false);
        return new OrderViewHolder(view);
    }

    public static final class OrderViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;

        public OrderViewHolder(View containerView) {
            super(containerView);
            this.containerView = containerView;
        }

        /**
         * Each lookup casts the view to TextView, so a missing id or null container ends in a
         * NullPointerException.
         */
        public final void bind(OrderInfos.OrderData order, Function1<? super Integer, Unit> onClick) {
            ((TextView)
                    (this.getContainerView() == null ? null : this.getContainerView().findViewById(ResourceIds.orderNumber)))
                    .setText(order.getOrderNumber());
            ((TextView)
                    (this.getContainerView() == null ? null : this.getContainerView().findViewById(ResourceIds.planStartPosition)))
                    .setText(order.getPlanStartPosition());
            ((TextView)
                    (this.getContainerView() == null ? null : this.getContainerView().findViewById(ResourceIds.planEndPosition)))
                    .setText(order.getPlanEndPosition());
            ((TextView)
                    (this.getContainerView() == null ? null : this.getContainerView().findViewById(ResourceIds.orderStatus)))
                    .setText(order.getOrderStatus());

            // The listener is replaced on every bind, so a recycled row reports the id of the
            // order it currently shows.
            this.itemView.setOnClickListener((view) -> {
                onClick.invoke(order.getOrderId());
            });
        }

        public View getContainerView() {
            return containerView;
        }
    }

}
