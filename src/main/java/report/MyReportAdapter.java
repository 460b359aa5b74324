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

import d6.y_2;

import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import p6.l_2;

/**
 * Rows come straight from the reports list. Callers change the list returned by getReports and
 * must notify the adapter themselves.
 */
public final class MyReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final l_2<ReportConversation, y_2> onItemClick;
    public final List<ReportConversation> reports;
    public MyReportAdapter(l_2<? super ReportConversation, y_2> onClick) {
        q6.l_2.e(onClick, "onClick");
        this.onItemClick = (l_2) onClick;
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
        q6.l_2.e(recyclerViewHolder, "holder");
        if (recyclerViewHolder instanceof MyReportViewHolder) {
            ((MyReportViewHolder) recyclerViewHolder).bind(reports.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        q6.l_2.e(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_report, parent, false);
        q6.l_2.d(view, "view");
        // Every holder shares the same click callback. Only the conversation bound to the holder
        // differs.
        return new MyReportViewHolder(view, this.onItemClick);
    }

    public static final class MyReportViewHolder extends RecyclerView.ViewHolder {

        public final View containerView;
        public final l_2<ReportConversation, y_2> onClick;

        public MyReportViewHolder(View containerView, l_2<? super ReportConversation, y_2> onClick) {
            super(containerView);
            q6.l_2.e(containerView, "containerView");
            q6.l_2.e(onClick, "onClick");
            this.containerView = containerView;
            this.onClick = (l_2) onClick;
        }

        public View getContainerView() {
            return this.containerView;
        }

        /**
         * This forwards the conversation captured at bind time, not a lookup by current position.
         */
        public static final void onItemClicked(MyReportViewHolder myReportViewHolder, ReportConversation reportConversation, View view) {
            q6.l_2.e(myReportViewHolder, "this$0");
            q6.l_2.e(reportConversation, "$report");
            myReportViewHolder.onClick.invoke(reportConversation);
        }

        public final void bind(ReportConversation report) {
            q6.l_2.e(report, "report");
            ((TextView) getContainerView().findViewById(ResourceIds.titleText)).setText(report.getReportTitle());
            ((TextView) getContainerView().findViewById(ResourceIds.typeText)).setText(report.getReportType());
            TextView textView = (TextView) getContainerView().findViewById(ResourceIds.dateText);
            Context context = itemView.getContext();
            q6.l_2.d(context, "itemView.context");
            textView.setText(ToastUtils.format(context, report.getCreatedAt()));
            ((ImageView) getContainerView().findViewById(ResourceIds.unreadIndicator)).setVisibility(report.isRead() ? 4 : 0);
            // The listener is replaced on every bind so that a recycled row reports its current
            // conversation, not the one it showed before.
            this.itemView.setOnClickListener(view -> onItemClicked(this, report, view));
        }
    }
}
