/*
 * Computes the margins of each item in a grid RecyclerView so every column ends up the same width
 * and every inner gap equals spacing. It can also put the same gap on the outer edges. The
 * constructor fixes the span count, the spacing and the edge mode; getItemOffsets derives each
 * side from the item's adapter position.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
   public final boolean includeEdge;
   /**
    * Gap in pixels, because the value goes straight into the offset Rect.
    */
   public final int spacing;
   public final int spanCount;

   public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
      this.spanCount = spanCount;
      this.spacing = spacing;
      this.includeEdge = includeEdge;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // The default implementation zeroes outRect, so any side not set below stays 0.
      super.getItemOffsets(outRect, view, parent, state);
      int position = parent.getChildAdapterPosition(view);
      int spans = this.spanCount;
      // Column index within the row; this counts every item as filling exactly one span.
      int column = position % spans;
      if (this.includeEdge) {
         // Example with spanCount 3 and spacing 30: the columns get left/right offsets of 30/10,
         // 20/20 and 10/30. Each column loses 40 px, and inner gaps such as 10+20 equal the 30 px
         // edge gaps.
         outRect.left = this.spacing - column * this.spacing / spans;
         outRect.right = (column + 1) * this.spacing / this.spanCount;
         if (position < this.spanCount) {
            outRect.top = this.spacing;
         }

         outRect.bottom = this.spacing;
      } else {
         // The same example without edges gives 0/20, 10/10 and 20/0. The outer sides stay flush,
         // inner gaps are still 30, and each column loses 20 px.
         outRect.left = column * this.spacing / spans;
         outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
         // Here only rows after the first get a top gap. In edge mode, the first row gets a top
         // gap instead and every row gets a bottom gap.
         if (position >= this.spanCount) {
            outRect.top = this.spacing;
         }
      }

   }
}
