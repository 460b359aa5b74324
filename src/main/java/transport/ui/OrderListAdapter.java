/*
 * Shows a list of transport line orders in a RecyclerView, one inflated item_transport_order row
 * per entry in the orders list. Callers fill the orders list and then notify the adapter, since
 * getItemCount and onBindViewHolder both read that same list. Binding fills the row's texts and
 * wires its three buttons to the OrderActionListener given at construction, passing the row's
 * order.
 */
package transport.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's express-line orders, each with rebook, check-in (scan the bus's code) and refund.
 * Callers fill orders and refresh the adapter.
 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the button taps of a row, and each callback gets the order bound to that row.
     */
    public interface OrderActionListener {
        void onOrderDetail(TransportLineOrder.OrderInfo orderInfo);

        void onOrderPay(TransportLineOrder.OrderInfo orderInfo);

        void onOrderCancel(TransportLineOrder.OrderInfo orderInfo);
    }

    public final OrderActionListener listener;
    /**
     * Callers fill and change this list through getOrders. It starts empty, so no rows show until
     * it is filled.
     */
    public final List<TransportLineOrder.OrderInfo> orders = new ArrayList<>();

    public OrderListAdapter(OrderActionListener listener) {
        this.listener = listener;
    }

    public final List<TransportLineOrder.OrderInfo> getOrders() {
        return orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because each bind looks its views up by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transport_order, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // position must lie within orders, which holds while the list and the adapter's
        // notifications stay in step.
        TransportLineOrder.OrderInfo order = orders.get(position);
        ((TextView) view.findViewById(R.id.grBillNum)).setText("订单号：" + order.getOrderNumber());
        ((TextView) view.findViewById(R.id.grRouteName)).setText(order.getRouteName());
        ((TextView) view.findViewById(R.id.grBuyTime)).setText("下单时间："
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(order.getCreateTime()));
        ((TextView) view.findViewById(R.id.grTime)).setText("乘车时间：" + order.getByBusTime());
        ((TextView) view.findViewById(R.id.grStatus)).setText(order.getStatus());
        ((TextView) view.findViewById(R.id.grPrice)).setText(order.getPrice() + "元");
        // Listeners are set on every bind and replace those of a recycled row, so a tap reports
        // the order shown now. Rebook goes to onOrderDetail, check to onOrderPay and cancel to
        // onOrderCancel.
        view.findViewById(R.id.rebookButton).setOnClickListener(v -> listener.onOrderDetail(order));
        view.findViewById(R.id.checkButton).setOnClickListener(v -> listener.onOrderPay(order));
        view.findViewById(R.id.cancelButton).setOnClickListener(v -> listener.onOrderCancel(order));
    }
}
