/*
 * Shows a list footer whose look follows an integer load state, and turns a tap into a retry.
 * bindState shows or hides the progress view, picks the label for the state, then sets a click
 * listener that captures that state. onRetryClick runs the callback given at construction only
 * when the captured state is 2.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion(null);

    /**
     * Supplied by whoever owns the list. It runs once for each tap on a footer bound with state 2,
     * and nothing here stops repeated taps from running it again.
     */
    public final Function0<Unit> callback;

    public LoadMoreViewHolder(@NotNull View view, @NotNull Function0<Unit> callback) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * This checks the state captured when the footer was last bound, not any newer state. A footer
     * rebound from 2 to 0 therefore ignores taps.
     */
    public static final void onRetryClick(int state, @NotNull LoadMoreViewHolder this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Only a failed load can be retried by tapping the footer
        if (2 == state) {
            this$0.callback.invoke();
        }
    }

    /**
     * Call this on every rebind. Each call replaces the previous click listener with one that
     * holds the new state. A state outside -1 to 2 hides the progress view and leaves the label
     * text as it was.
     */
    public final void bindState(int state) {
        // States -1 and 0 are both treated as loading, so only they show the progress view.
        itemView.findViewById(ResourceIds.loadMoreProgress).setVisibility(state == -1 || state == 0 ? View.VISIBLE : View.GONE);
        switch (state) {
            case -1:
            case 0:
                ((TextView) itemView.findViewById(ResourceIds.loadMoreText)).setText("正在加载...");
                break;
            case 1:
                ((TextView) itemView.findViewById(ResourceIds.loadMoreText)).setText("没有更多了");
                break;
            case 2:
                ((TextView) itemView.findViewById(ResourceIds.loadMoreText)).setText("加载失败，点击重试");
                break;
        }
        itemView.setOnClickListener((@NotNull View it) -> onRetryClick(state, this, it));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
