/*
 * Adds equal spacing around list items from a given adapter position onward. Items at or after
 * startPosition get space on the left, right and bottom. The item exactly at startPosition also
 * gets space on top. The gap above the first spaced item then matches the gaps between later
 * items, each of which comes from the bottom offset of the item above.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;
    public final int startPosition;

    public SpaceItemDecoration(int space, int startPosition) {
        this.space = space;
        this.startPosition = startPosition;
    }

    /**
     * Bridge for Kotlin default arguments. Bit 2 of mask means startPosition was omitted and
     * becomes 0, so every item is spaced. For example, mask 2 yields 0 whatever startPosition was
     * passed.
     */
    public SpaceItemDecoration(int space, int startPosition, int mask, DefaultConstructorMarker constructorMarker) {
        this(space, ((mask & 2) != 0) ? 0 : startPosition);
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // Items before startPosition get no spacing
        if (parent.getChildLayoutPosition(view) >= this.startPosition) {
            outRect.bottom = this.space;
            outRect.left = this.space;
            outRect.right = this.space;
            // Only one item gets a top offset. Giving it to every item would double the gaps,
            // because each gap already comes from the bottom offset above it.
            if (parent.getChildLayoutPosition(view) == this.startPosition) {
                outRect.top = this.space;
            }
        }
    }
}
