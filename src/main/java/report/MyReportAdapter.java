/*
 * Shows the user's report conversations in a RecyclerView, one row per entry of the mutable
 * reports list, with title, type, formatted creation time and an unread dot. Callers fill or
 * change the list returned by getReports and must notify the adapter themselves, because nothing
 * here does. Each row's holder gets the click callback given to the adapter constructor, and every
 * bind attaches a listener that hands back the conversation bound to that row.
 */
package report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.ReportConversation;

import kotlin.Unit;

import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MyReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every holder that onCreateViewHolder makes; it receives the tapped conversation.
     */
    public final Function1<ReportConversation, Unit> onItemClick;
    /**
     * Starts empty, and its order is the row order. getItemCount and onBindViewHolder read it
     * directly, so any edit must be followed by a notify call on the adapter.
     */
    public final List<ReportConversation> reports;
    public MyReportAdapter(Function1<? super ReportConversation, Unit> onClick) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onItemClick = (Function1) onClick;
        this.reports = new ArrayList();
    }

    public final List<ReportConversation> getReports() {
        return this.reports;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerViewHolder, "holder");
        // Holders made by onCreateViewHolder are always of this type, so rows from this adapter
        // always get bound.
        if (recyclerViewHolder instanceof MyReportViewHolder) {
            ((MyReportViewHolder) recyclerViewHolder).bind(reports.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false so the RecyclerView adds the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_report, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
        return new MyReportViewHolder(view, this.onItemClick);
    }

    public static final class MyReportViewHolder extends RecyclerView.ViewHolder {

        public final View containerView;
        public final Function1<ReportConversation, Unit> onClick;

        public MyReportViewHolder(View containerView, Function1<? super ReportConversation, Unit> onClick) {
            super(containerView);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(containerView, "containerView");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.containerView = containerView;
            this.onClick = (Function1) onClick;
        }

        public View getContainerView() {
            return this.containerView;
        }

        /**
         * Target of the row's click lambda: it passes the conversation captured by the latest bind
         * to the adapter's callback.
         */
        public static final void onItemClicked(MyReportViewHolder myReportViewHolder, ReportConversation reportConversation, View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(myReportViewHolder, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reportConversation, "$report");
            myReportViewHolder.onClick.invoke(reportConversation);
        }

        /**
         * Every call looks up the views again through findViewById and replaces the click
         * listener, so a recycled row carries the conversation it now shows.
         */
        public final void bind(ReportConversation report) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(report, "report");
            ((TextView) getContainerView().findViewById(ResourceIds.titleText)).setText(report.getReportTitle());
            ((TextView) getContainerView().findViewById(ResourceIds.typeText)).setText(report.getReportType());
            TextView textView = (TextView) getContainerView().findViewById(ResourceIds.dateText);
            Context context = itemView.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            // After the date, the unread indicator is visible only when isRead is false. It is
            // hidden with INVISIBLE rather than GONE, so it still takes up its space in the row.
            textView.setText(ToastUtils.format(context, report.getCreatedAt()));
            ((ImageView) getContainerView().findViewById(ResourceIds.unreadIndicator)).setVisibility(report.isRead() ? View.INVISIBLE : View.VISIBLE);
            this.itemView.setOnClickListener(view -> onItemClicked(this, report, view));
        }
    }
}
