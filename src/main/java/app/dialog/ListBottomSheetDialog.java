package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.core.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import q6.l_2;

import app.res.ResourceIds;

/**
 * Bottom sheet that lists ListItems passed as JSON in the "data" argument. A tap reports the item
 * to the listener and closes the sheet. Create it through factory.newInstance so the argument is
 * set.
 */
public final class ListBottomSheetDialog extends BottomSheetDialogFragment {
   public static final ListBottomSheetDialog.Companion factory = new ListBottomSheetDialog.Companion((q6.g_2)null);
   /**
    * May be null; a tap then only dismisses the sheet.
    */
   public ListBottomSheetDialog.OnItemClickListener listener;
   public ListBottomSheetDialog.ListAdapter mAdapter;

   public final ListBottomSheetDialog.OnItemClickListener getOnItemClickListener() {
      return this.listener;
   }

   public final void setOnItemClickListener(ListBottomSheetDialog.OnItemClickListener listener) {
      this.listener = listener;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      l_2.e(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_bottom_sheet_list, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      l_2.e(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Bundle arguments = this.getArguments();
      String json;
      if (arguments == null) {
         json = null;
      } else {
         json = arguments.getString("data");
      }

      // Without the argument, the list stays empty and no adapter is set.
      if (json == null) {
         return;
      }

      // ListItemsType keeps the element type that a plain List.class would lose to erasure.
      Type type = new ListItemsType().e();
      List<ListBottomSheetDialog.ListItem> items = (List<ListBottomSheetDialog.ListItem>) new f2.f_2().j(json, type);
      l_2.d(items, "data");

      // Forwards the clicked item to the listener, then closes the sheet.
      final class OnItemClick extends q6.m_2 implements p6.l_2 {
         public OnItemClick() {
            super(1);
         }

         public final void handle(ListBottomSheetDialog.ListItem item) {
            l_2.e(item, "it");
            ListBottomSheetDialog.OnItemClickListener itemListener = ListBottomSheetDialog.this.getOnItemClickListener();
            if (itemListener != null) {
               itemListener.onItemSelected(item);
            }
            // The dismiss follows the callback, and it runs even when no listener is set.
            ListBottomSheetDialog.this.dismiss();
         }

         @Override
         public Object invoke(Object item) {
            handle((ListBottomSheetDialog.ListItem) item);
            return d6.y_2.a;
         }
      }

      OnItemClick onClick = new OnItemClick();
      this.mAdapter = new ListBottomSheetDialog.ListAdapter(items, onClick);
      View root = this.getView();
      RecyclerView recyclerView;
      if (root == null) {
         recyclerView = null;
      } else {
         recyclerView = (RecyclerView)root.findViewById(ResourceIds.listRecyclerView);
      }

      Context context = this.getContext();
      // During onViewCreated, getView returns the view that onCreateView produced.
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      View adapterRoot = this.getView();
      RecyclerView adapterTarget;
      if (adapterRoot == null) {
         adapterTarget = null;
      } else {
         adapterTarget = (RecyclerView)adapterRoot.findViewById(ResourceIds.listRecyclerView);
      }

      adapterTarget.setAdapter(this.mAdapter);
   }

   /**
    * Value type that is equal by name and value. The name must not be null.
    */
   public static final class ListItem {
      public final String name;
      public final int value;

      public ListItem(String name, int value) {
         l_2.e(name, "name");
         this.name = name;
         this.value = value;
      }

      public final String getName() {
         return this.name;
      }

      public final int getValue() {
         return this.value;
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof ListBottomSheetDialog.ListItem) {
               ListBottomSheetDialog.ListItem item = (ListBottomSheetDialog.ListItem)other;
               if (l_2.a(this.name, item.name) && this.value == item.value) {
               } else {
                  return false;
               }
            } else {
               return false;
            }
         }

         return true;
      }

      @Override
      public int hashCode() {
         // Example: name "a" (hash 97) with value 2 gives 97 * 31 + 2 = 3009.
         return this.name.hashCode() * 31 + this.value;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         // Prints under the label Data, for example Data(name=a, value=2).
         builder.append("Data(name=");
         builder.append(this.name);
         builder.append(", value=");
         builder.append(this.value);
         builder.append(')');
         return builder.toString();
      }
   }

   /**
    * One row per item. The click handler receives the item bound to that row.
    */
   public static final class ListAdapter extends RecyclerView.Adapter<ListBottomSheetDialog.ListAdapter.ListViewHolder> {
      public final List<ListBottomSheetDialog.ListItem> data;
      public final p6.l_2<ListBottomSheetDialog.ListItem, d6.y_2> onClick;

      public ListAdapter(List<ListBottomSheetDialog.ListItem> data, p6.l_2<? super ListBottomSheetDialog.ListItem, d6.y_2> onClick) {
         super();
         l_2.e(data, "data");
         l_2.e(onClick, "onClick");
         this.data = data;
         this.onClick = (p6.l_2<ListBottomSheetDialog.ListItem, d6.y_2>)onClick;
      }

      @Override
      public void onBindViewHolder(ListBottomSheetDialog.ListAdapter.ListViewHolder holder, int position) {
         l_2.e(holder, "holder");
         holder.bind(this.data.get(position), this.onClick);
      }

      @Override
      public ListBottomSheetDialog.ListAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         l_2.e(parent, "parent");
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_list, parent, false);
         l_2.d(view, "view");
         return new ListBottomSheetDialog.ListAdapter.ListViewHolder(view);
      }

      @Override
      public int getItemCount() {
         return this.data.size();
      }

      public static final class ListViewHolder extends RecyclerView.ViewHolder {
         public final View containerView;

         public ListViewHolder(View containerView) {
            super(containerView);
            l_2.e(containerView, "containerView");
            this.containerView = containerView;
         }

         public static final void onItemClick(p6.l_2 onClick, ListBottomSheetDialog.ListItem data, View view) {
            l_2.e(onClick, "$onClick");
            l_2.e(data, "$data");
            onClick.invoke(data);
         }

         /**
          * Only the name text is clickable. Each bind replaces the previous click listener, so a
          * recycled holder reports its new item.
          */
         public final void bind(ListBottomSheetDialog.ListItem data, p6.l_2<? super ListBottomSheetDialog.ListItem, d6.y_2> onClick) {
            l_2.e(data, "data");
            l_2.e(onClick, "onClick");
            View container = this.getContainerView();
            TextView nameView;
            if (container == null) {
               nameView = null;
            } else {
               nameView = (TextView)container.findViewById(ResourceIds.nameText);
            }

            nameView.setText(data.getName());
            View clickContainer = this.getContainerView();
            TextView clickView;
            if (clickContainer == null) {
               clickView = null;
            } else {
               clickView = (TextView)clickContainer.findViewById(ResourceIds.nameText);
            }

            clickView.setOnClickListener(clicked -> onItemClick(onClick, data, clicked));
         }

         public View getContainerView() {
            return this.containerView;
         }
      }
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(q6.g_2 marker) {
         this();
      }

      /**
       * The items travel as JSON in the arguments, so they are rebuilt with the fragment.
       */
      public final ListBottomSheetDialog newInstance(List<ListBottomSheetDialog.ListItem> data) {
         l_2.e(data, "data");
         Bundle arguments = new Bundle();
         arguments.putString("data", JsonUtil.INSTANCE.toJson(data));
         ListBottomSheetDialog dialog = new ListBottomSheetDialog();
         dialog.setArguments(arguments);
         return dialog;
      }
   }

   public interface OnItemClickListener {
      void onItemSelected(ListBottomSheetDialog.ListItem item);
   }
}
