/*
 * Lets rows of a linearly laid-out RecyclerView be swiped away in either horizontal direction.
 * While a row moves, a coloured background and a delete icon are painted in the uncovered gap.
 * When the swipe completes, only the adapter position is handed to the listener. Removing the item
 * and updating the adapter is left to that listener.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrivex.shuntongbus.R;

public final class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    public final OnItemSwipeListener listener;

    public interface OnItemSwipeListener {
        /**
         * Receives the holder's adapter position, which can be RecyclerView.NO_POSITION (-1) if
         * the holder is no longer bound.
         */
        void onItemSwiped(int position);
    }

    public SwipeDeleteCallback(OnItemSwipeListener onItemSwipeListener) {
        this.listener = onItemSwipeListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows swipe either way (START | END); other layout managers get 0 and cannot swipe. Drag
        // is off, which is why onMove only returns false.
        return recyclerView.getLayoutManager() instanceof LinearLayoutManager ? makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END) : 0;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        // With a row height of 150 px, padding is 50, giving a 50 by 50 px icon.
        int itemHeight = viewHolder.itemView.getBottom() - viewHolder.itemView.getTop();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(recyclerView.getContext(), R.color.color_btn_danger));
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_delete_white_24dp);
        int padding = itemHeight / 3;
        int left;
        int top;
        int right;
        // The delete icon is a square of the item's height, inset by a third, on the side being uncovered.
        if (dX < 0.0f) {
            // dX is negative on a leftward swipe, so the background runs from right plus dX to the
            // right edge; with right 1080 and dX -300 that is 780 to 1080.
            colorDrawable.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
            // Right minus height plus padding: with right 1080, height 150 and padding 50, left is
            // 980 and right is 1030.
            left = ((view.getRight() - view.getBottom()) + view.getTop()) + padding;
            top = view.getTop() + padding;
            right = view.getRight() - padding;
        } else {
            // For a rightward or zero dX, the background spans from the left edge to left plus dX,
            // which is empty at zero.
            colorDrawable.setBounds(view.getLeft(), view.getTop(), view.getLeft() + ((int) dX), view.getBottom());
            left = view.getLeft() + padding;
            top = view.getTop() + padding;
            // Left plus height minus padding, mirroring the left-swipe case.
            right = (view.getLeft() + view.getBottom()) - padding - view.getTop();
        }
        drawable.setBounds(left, top, right, view.getBottom() - padding);
        // The background is drawn before the icon so the icon stays visible, and both are drawn
        // before super.onChildDraw translates the row.
        colorDrawable.draw(canvas);
        drawable.draw(canvas);
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is not removed here.
        this.listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
