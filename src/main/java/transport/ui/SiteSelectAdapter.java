/*
 * Shows a line's sites as RecyclerView rows, each a name plus a marker whose drawable reflects the
 * site's type or whether it is selected. The sites list starts empty and is exposed through
 * getSites; the adapter itself never changes it. Each bind compares the row's site code with
 * selectedSite. A tap turns the row's current position back into a Site and hands it to the
 * callback supplied at construction.
 */
package transport.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.HtmlUtils;

public final class SiteSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Function1<TransportLineScheduleAndSite.Site, Unit> onItemClick;

    public final Function1<TransportLineScheduleAndSite.Site, Unit> getOnItemClick() {
        return this.onItemClick;
    }

    /**
     * Backs both getItemCount and binding; edits made through getSites reach the screen only once
     * the adapter is notified of them.
     */
    public final ArrayList<TransportLineScheduleAndSite.Site> sites;

    public final ArrayList<TransportLineScheduleAndSite.Site> getSites() {
        return this.sites;
    }

    /**
     * Null means nothing is selected, so every row renders unselected.
     */
    public TransportLineScheduleAndSite.Site selectedSite;

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SiteViewHolder) {
            SiteViewHolder siteHolder = (SiteViewHolder) holder;
            int siteCode = sites.get(position).getSiteCode();
            // Selection is matched by siteCode, not object identity, so a different Site instance
            // with the same code still highlights this row.
            siteHolder.bind(sites.get(position), selectedSite != null && siteCode == selectedSite.getSiteCode());
            // A new listener replaces the one left from the view's previous use; passing the
            // holder lets the click look up its position at tap time.
            holder.itemView.setOnClickListener(view -> onItemViewClick(this, holder, view));
        }
    }

    private static void onItemViewClick(SiteSelectAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        Function1<TransportLineScheduleAndSite.Site, Unit> onClick = adapter.getOnItemClick();
        // The position is read at click time rather than captured at bind, because the bound
        // position can be stale after items move. A row still being placed after a list change
        // has no position; the tap is dropped.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            onClick.invoke(adapter.getSites().get(holder.getAdapterPosition()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row layout's params apply.
        View view = inflater.inflate(R.layout.item_transport_select_site,
                parent, false);
        return new SiteViewHolder(view);
    }

    /**
     * Only stores the site; rows already on screen keep their old look until they are rebound.
     */
    public void setSelectedSite(TransportLineScheduleAndSite.Site site) {
        selectedSite = site;
    }

    public SiteSelectAdapter(Function1<? super TransportLineScheduleAndSite.Site, Unit> onItemClick) {
        // The cast narrows the wildcard to the field's exact type; with erasure nothing is checked
        // at runtime.
        this.onItemClick = (Function1<TransportLineScheduleAndSite.Site, Unit>) onItemClick;
        this.sites = new ArrayList<TransportLineScheduleAndSite.Site>();
    }

    public static final class SiteViewHolder extends RecyclerView.ViewHolder {
        public final View siteView;

        /**
         * 绑定数据
         */
        public final void bind(TransportLineScheduleAndSite.Site site, boolean selected) {
            ((TextView) siteView.findViewById(ResourceIds.siteNameText)).setText(HtmlUtils.fromHtml(site.getSiteName()));
            ((TextView) siteView.findViewById(ResourceIds.siteNameText)).setTextColor(ContextCompat.getColor(siteView.getContext(), R.color.black));

            // Recycled views keep earlier styling, so the name color is reset above and the marker
            // chosen here: type 1 gets the start drawable, 2 the unselected one, 3 the end one;
            // any other value leaves the reused view's marker as it was.
            switch (site.getSiteType()) {
                case 1:
                    ((TextView) siteView.findViewById(ResourceIds.siteMarker)).setBackground(ContextCompat.
                            getDrawable(siteView.getContext(), R.drawable.transport_site_start));

                    break;

                case 2:
                    ((TextView) siteView.findViewById(ResourceIds.siteMarker)).setBackground(ContextCompat.
                            getDrawable(siteView.getContext(), R.drawable.transport_site_unselected));

                    break;

                case 3:
                    ((TextView) siteView.findViewById(ResourceIds.siteMarker)).setBackground(ContextCompat.
                            getDrawable(siteView.getContext(), R.drawable.transport_site_end));

                    break;

            }

            // Applied after the type marker, so a selected row's start, end or plain drawable is
            // replaced and its name turns to the accent color.
            if (selected) {
                ((TextView) siteView.findViewById(ResourceIds.siteMarker)).setBackground(ContextCompat.
                        getDrawable(siteView.getContext(), R.drawable.transport_site_selected));
                ((TextView) siteView.findViewById(ResourceIds.siteNameText)).setTextColor(ContextCompat.getColor(siteView.getContext(), R.color.colorAccent));
            }

        }

        public SiteViewHolder(View itemview) {
            super(itemview);
            this.siteView = itemview;
        }
    }
}
