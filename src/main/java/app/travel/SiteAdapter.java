/*
 * Shows a list of route sites in a RecyclerView, highlights one selected site and reports taps.
 * The caller fills the list returned by getSites and sets selectedSite, then has the adapter
 * rebind. onBindViewHolder pairs each site with a flag that says whether its siteCode matches the
 * selection, and SiteViewHolder.bind uses both to set the name, a marker background chosen by site
 * type, and the selected styling. Taps reach the constructor's callback with the site at the row's
 * current position.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import util.HtmlUtils;

public final class SiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are matched against this by siteCode, not by reference, so a different Site object with
     * the same code still counts as selected; null means no row is highlighted.
     */
    public TravelScheduleAndSite.Site selectedSite;
    public final ArrayList<TravelScheduleAndSite.Site> sites;
    public final Function1<TravelScheduleAndSite.Site, Unit> onItemClick;

    /**
     * Only stores the value; rows already on screen keep their old styling until they are bound
     * again.
     */
    public final void setSelectedSite(TravelScheduleAndSite.Site site) {
        this.selectedSite = site;
    }

    public final Function1<TravelScheduleAndSite.Site, Unit> getOnItemClick() {
        return this.onItemClick;
    }

    /**
     * Returns the live backing list rather than a copy, so changes made through it feed
     * getItemCount and binding, but nothing here tells the RecyclerView about them.
     */
    public final ArrayList<TravelScheduleAndSite.Site> getSites() {
        return this.sites;
    }

    @Override
    public int getItemCount() {
        return this.sites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SiteViewHolder) {
            TravelScheduleAndSite.Site site = this.sites.get(position);
            int siteCode = this.sites.get(position).getSiteCode();
            // Example: with a selected site of code 7, the row whose site has code 7 binds with
            // true and all others with false; with no selection, every row binds with false.
            TravelScheduleAndSite.Site selected = this.selectedSite;
            ((SiteViewHolder) holder).bind(site, selected != null && siteCode == selected.getSiteCode());
            View itemView = holder.itemView;
            // A new listener is set on each bind and replaces the one left from the row's previous
            // site.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Function1<TravelScheduleAndSite.Site, Unit> callback = SiteAdapter.this.getOnItemClick();
                    // The position is read at click time, so the callback gets the site currently
                    // at that row. A row still being placed after a list change has no position;
                    // the tap is dropped.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TravelScheduleAndSite.Site clicked = SiteAdapter.this.getSites().get(holder.getAdapterPosition());
                    callback.invoke(clicked);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transport_select_site, parent, false);
        return new SiteViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public SiteAdapter(Function1<? super TravelScheduleAndSite.Site, Unit> onItemClick) {
        // The wildcard lets callers pass a callback declared for a supertype of Site; the cast
        // stores it under the exact type the click handler invokes.
        this.onItemClick = (Function1<TravelScheduleAndSite.Site, Unit>) onItemClick;
        this.sites = new ArrayList<>();
    }

    /**
     * Renders one site row: a name label and a marker view whose background shows either the
     * site's type or the selection.
     */
    public static final class SiteViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        /**
         * The name colour is reset to black on every bind, so a recycled row that was selected
         * before loses the accent colour.
         */
        public final void bind(TravelScheduleAndSite.Site site, boolean isSelected) {
            ((TextView) this.itemView.findViewById(ResourceIds.siteName)).setText(HtmlUtils.fromHtml(site.getSiteName()));
            ((TextView) this.itemView.findViewById(ResourceIds.siteName)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
            // Types 1, 2 and 3 each pick their own marker background; any other value sets none
            // here, so the marker keeps whatever background it already had.
            switch (site.getSiteType()) {
                case 1:
                    ((TextView) this.itemView.findViewById(ResourceIds.txt)).setBackground(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.transport_site_start));
                    break;
                case 2:
                    ((TextView) this.itemView.findViewById(ResourceIds.txt)).setBackground(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.transport_site_unselected));
                    break;
                case 3:
                    ((TextView) this.itemView.findViewById(ResourceIds.txt)).setBackground(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.transport_site_end));
            }

            // Checked after the type switch so the selected marker replaces the type background
            // instead of being overwritten by it.
            if (isSelected) {
                ((TextView) this.itemView.findViewById(ResourceIds.txt)).setBackground(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.transport_site_selected));
                ((TextView) this.itemView.findViewById(ResourceIds.siteName)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.colorAccent));
            }

        }

        public SiteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
