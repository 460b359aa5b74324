/*
 * Shows a list of TravelMsg items as single-line rows and reports taps back through a callback.
 * onCreateViewHolder inflates the platform one-text row, onBindViewHolder fills it from the
 * messages list and attaches a click listener, and MsgViewHolder.bind writes the title into the
 * row's text view. The adapter keeps a reference to the caller's list rather than a copy, so
 * getItemCount and clicks see whatever that list holds when they run.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.model.response.TravelMsg;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TravelMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final List<TravelMsg> messages;
   public final Function1<TravelMsg, Unit> onClick;

   public TravelMsgAdapter(List<TravelMsg> msgs, Function1<? super TravelMsg, Unit> onClick) {
      super();
      Intrinsics.checkNotNullParameter(msgs, "msgs");
      Intrinsics.checkNotNullParameter(onClick, "onClick");
      this.messages = msgs;
      this.onClick = (Function1<TravelMsg, Unit>)onClick;
   }

   @Override
   public int getItemCount() {
      return this.messages.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Only MsgViewHolder rows are bound, and since onCreateViewHolder creates nothing else,
      // every row takes this branch.
      if (holder instanceof TravelMsgAdapter.MsgViewHolder) {
         ((TravelMsgAdapter.MsgViewHolder)holder).bind(this.messages.get(position));
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               // The position is read when the row is tapped, not captured at bind time, so the
               // message passed to onClick matches the row's current place in the adapter.
               TravelMsgAdapter.this.onClick.invoke(TravelMsgAdapter.this.messages.get(((TravelMsgAdapter.MsgViewHolder)holder).getAdapterPosition()));
            }
         });
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new TravelMsgAdapter.MsgViewHolder(view);
   }

   public static final class MsgViewHolder extends RecyclerView.ViewHolder {
      public final View rootView;

      public MsgViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         this.rootView = itemView;
      }

      public final void bind(TravelMsg data) {
         Intrinsics.checkNotNullParameter(data, "data");
         ((TextView)this.rootView.findViewById(android.R.id.text1)).setText(data.getTitle());
      }
   }
}
