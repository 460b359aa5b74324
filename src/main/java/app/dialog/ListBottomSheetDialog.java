/*
 * Presents name/value items in a bottom sheet and hands the tapped item to a listener set by the
 * caller. Companion.newInstance serializes the list to JSON in the arguments. onViewCreated parses
 * it back with Gson through ListItemsType, wraps it in a ListAdapter together with a click
 * function, and attaches both to the RecyclerView. Each ListViewHolder shows a row's name and
 * routes a tap through that function, which calls the listener and dismisses the sheet. The
 * listener is a plain field, so it has to be set again on an instance the fragment manager
 * recreates.
 */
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

import kotlin.jvm.internal.Intrinsics;

import app.res.ResourceIds;

/**
 * Bottom sheet that lists ListItems passed as JSON in the "data" argument. A tap reports the item
 * to the listener and closes the sheet. Create it through Companion.newInstance so the argument is
 * set.
 */
public final class ListBottomSheetDialog extends BottomSheetDialogFragment {
   /**
    * Static holder for the factory, so Java callers can reach newInstance.
    */
   public static final ListBottomSheetDialog.Companion Companion = new ListBottomSheetDialog.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Null until setOnItemClickListener is called. A tap with no listener still dismisses the
    * sheet.
    */
   public ListBottomSheetDialog.OnItemClickListener listener;
   /**
    * Assigned in onViewCreated; it stays null before that, or when there is no "data" argument.
    */
   public ListBottomSheetDialog.ListAdapter mAdapter;

   public final ListBottomSheetDialog.OnItemClickListener getOnItemClickListener() {
      return this.listener;
   }

   public final void setOnItemClickListener(ListBottomSheetDialog.OnItemClickListener listener) {
      this.listener = listener;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_bottom_sheet_list, container, false);
   }

   /**
    * Returns early, leaving the list empty, when the arguments or the "data" string are missing.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Bundle arguments = this.getArguments();
      String json;
      if (arguments == null) {
         json = null;
      } else {
         json = arguments.getString("data");
      }

      if (json == null) {
         return;
      }

      // The TypeToken subclass keeps the generic element type, which Gson needs to build ListItem
      // objects rather than plain maps.
      Type type = new ListItemsType().getType();
      List<ListBottomSheetDialog.ListItem> items = (List<ListBottomSheetDialog.ListItem>) new com.google.gson.Gson().fromJson(json, type);
      // Gson returns null for input such as the JSON literal null; this check throws in that case
      // instead of handing null to the adapter.
      Intrinsics.checkNotNullExpressionValue(items, "data");

      // Forwards the clicked item to the listener, then closes the sheet.
      final class OnItemClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
         public OnItemClick() {
            super(1);
         }

         /**
          * The listener is read at tap time, not when the adapter is built, so a listener set
          * after the view was created is still used.
          */
         public final void handle(ListBottomSheetDialog.ListItem item) {
            Intrinsics.checkNotNullParameter(item, "it");
            ListBottomSheetDialog.OnItemClickListener itemListener = ListBottomSheetDialog.this.getOnItemClickListener();
            if (itemListener != null) {
               itemListener.onItemSelected(item);
            }
            ListBottomSheetDialog.this.dismiss();
         }

         /**
          * Function1 entry point the adapter calls. It casts the argument and returns Unit, as the
          * Kotlin function type requires.
          */
         @Override
         public Object invoke(Object item) {
            handle((ListBottomSheetDialog.ListItem) item);
            return kotlin.Unit.INSTANCE;
         }
      }

      OnItemClick onClick = new OnItemClick();
      this.mAdapter = new ListBottomSheetDialog.ListAdapter(items, onClick);
      // The view is looked up twice, once for the layout manager and once for the adapter; both
      // lookups find the same RecyclerView.
      View root = this.getView();
      RecyclerView recyclerView;
      if (root == null) {
         recyclerView = null;
      } else {
         recyclerView = (RecyclerView)root.findViewById(ResourceIds.listRecyclerView);
      }

      Context context = this.getContext();
      // A LinearLayoutManager with default settings gives a vertical, single-column list.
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
    * Value type that Gson reads and writes through its fields. Items parsed by Gson skip this
    * constructor because it has no no-argument form, so the name null check applies only to items
    * built in code.
    */
   public static final class ListItem {
      public final String name;
      public final int value;

      public ListItem(String name, int value) {
         Intrinsics.checkNotNullParameter(name, "name");
         this.name = name;
         this.value = value;
      }

      public final String getName() {
         return this.name;
      }

      public final int getValue() {
         return this.value;
      }

      /**
       * Two items are equal when both name and value match; the same reference short-circuits to
       * true.
       */
      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof ListBottomSheetDialog.ListItem) {
               ListBottomSheetDialog.ListItem item = (ListBottomSheetDialog.ListItem)other;
               if (Intrinsics.areEqual(this.name, item.name) && this.value == item.value) {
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
         // Uses the same two fields as equals, so equal items hash alike. Example: a name hash of
         // 100 and a value of 7 give 100*31+7 = 3107.
         return this.name.hashCode() * 31 + this.value;
      }

      @Override
      public String toString() {
         // Text only, for display or logs; nothing here parses it back.
         StringBuilder builder = new StringBuilder();
         builder.append("Data(name=");
         builder.append(this.name);
         builder.append(", value=");
         builder.append(this.value);
         builder.append(')');
         return builder.toString();
      }
   }

   /**
    * Adapter over a fixed list. It keeps the given list reference, and nothing here notifies it of
    * changes.
    */
   public static final class ListAdapter extends RecyclerView.Adapter<ListBottomSheetDialog.ListAdapter.ListViewHolder> {
      public final List<ListBottomSheetDialog.ListItem> data;
      public final kotlin.jvm.functions.Function1<ListBottomSheetDialog.ListItem, kotlin.Unit> onClick;

      public ListAdapter(List<ListBottomSheetDialog.ListItem> data, kotlin.jvm.functions.Function1<? super ListBottomSheetDialog.ListItem, kotlin.Unit> onClick) {
         super();
         Intrinsics.checkNotNullParameter(data, "data");
         Intrinsics.checkNotNullParameter(onClick, "onClick");
         this.data = data;
         this.onClick = (kotlin.jvm.functions.Function1<ListBottomSheetDialog.ListItem, kotlin.Unit>)onClick;
      }

      @Override
      public void onBindViewHolder(ListBottomSheetDialog.ListAdapter.ListViewHolder holder, int position) {
         Intrinsics.checkNotNullParameter(holder, "holder");
         // Every row receives the same click function together with its own item.
         holder.bind(this.data.get(position), this.onClick);
      }

      @Override
      public ListBottomSheetDialog.ListAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkNotNullParameter(parent, "parent");
         // attachToRoot is false because the RecyclerView adds the row to itself.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_list, parent, false);
         Intrinsics.checkNotNullExpressionValue(view, "view");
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
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
         }

         /**
          * Static bridge from the view's click listener to the Function1, passing the item
          * captured when the row was bound.
          */
         public static final void onItemClick(kotlin.jvm.functions.Function1 onClick, ListBottomSheetDialog.ListItem data, View view) {
            Intrinsics.checkNotNullParameter(onClick, "$onClick");
            Intrinsics.checkNotNullParameter(data, "$data");
            onClick.invoke(data);
         }

         /**
          * Runs on every bind, including for recycled holders. The click listener is replaced each
          * time, so it always carries the item now shown in this row.
          */
         public final void bind(ListBottomSheetDialog.ListItem data, kotlin.jvm.functions.Function1<? super ListBottomSheetDialog.ListItem, kotlin.Unit> onClick) {
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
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

            // The listener goes on the name text view, not on the row container.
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

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Serializes the list with JsonUtil. The output has to be JSON that Gson reads back as
       * ListItems through ListItemsType in onViewCreated.
       */
      public final ListBottomSheetDialog newInstance(List<ListBottomSheetDialog.ListItem> data) {
         Intrinsics.checkNotNullParameter(data, "data");
         Bundle arguments = new Bundle();
         arguments.putString("data", JsonUtil.INSTANCE.toJson(data));
         ListBottomSheetDialog dialog = new ListBottomSheetDialog();
         dialog.setArguments(arguments);
         return dialog;
      }
   }

   /**
    * Receives the tapped item; it is called before the sheet dismisses.
    */
   public interface OnItemClickListener {
      void onItemSelected(ListBottomSheetDialog.ListItem item);
   }
}
