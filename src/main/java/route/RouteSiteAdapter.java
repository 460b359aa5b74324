/*
 * Shows the stops of one route in a RecyclerView, picking one of three row layouts from each
 * stop's site type. The owner fills the list from getSites and sets the start stop, end stop,
 * next-departure text and listener. None of these setters refresh rows, so changes appear only
 * when rows are next bound. Each holder gets the listener when it is created and reports taps on
 * the row and on the start and end icons through it. Ordinary rows also look up live bus status in
 * the shared map by sequence number and highlight the stop name when a bus matches.
 */
package route;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.model.SocketBusStatus;

import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row order is the order of the sites list, and getItemCount is its size, so an empty list shows
 * no rows.
 */
public final class RouteSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are RecyclerView view-type ids, not site-type codes: getItemViewType maps the stops'
     * site types onto them.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_FINAL = 1;
    public static final int TYPE_SITE = 2;
    /**
     * Final but mutable. Callers change its contents through getSites, and the adapter must then
     * be notified, because nothing here calls a notify method.
     */
    public final List<SiteInfo> sites = new ArrayList<>();
    /**
     * Stored as passed, not copied, so later changes the owner makes to this map show on the next
     * bind of an ordinary row. Keys are never read; only the values are scanned. May be null, in
     * which case no row shows a bus.
     */
    public final Map<String, SocketBusStatus> busStatusMap;
    // Start and end
    public SiteInfo startSite;
    /**
     * Start and end stops are matched against rows by sequence number, not by object equality, and
     * a null value marks no row.
     */
    public SiteInfo endSite;
    /**
     * Handed to each holder in onCreateViewHolder. Setting a new listener later does not reach
     * holders that already exist.
     */
    public OnSiteActionListener listener;
    /**
     * Read only by the start-type row; null or empty hides its departure label.
     */
    public String nextDepartureText;

    /**
     * The bus status map may be null; it is shared by reference with every ordinary row.
     */
    public RouteSiteAdapter(final Map<String, SocketBusStatus> busStatus) {
        busStatusMap = busStatus;
    }

    public List<SiteInfo> getSites() {
        return sites;
    }

    public void setNextDepartureText(final String nextDepartureText) {
        this.nextDepartureText = nextDepartureText;
    }

    public void setEndSite(final SiteInfo endSite) {
        this.endSite = endSite;
    }

    public void setStartSite(final SiteInfo startSite) {
        this.startSite = startSite;
    }

    /**
     * Call before the list is first laid out, since existing holders keep the listener they were
     * created with.
     */
    public void setListener(final OnSiteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Site type 0 gives TYPE_SITE (2) and 1 gives TYPE_START (0). Every other code, including
        // unexpected ones, falls to TYPE_FINAL (1). For example, a stop with site type 1 is
        // inflated with the start layout.
        switch (sites.get(position).getSiteType()) {
            case 0:
                return TYPE_SITE;
            case 1:
                return TYPE_START;
            default:
                return TYPE_FINAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. Each bind receives the
        // adapter's current start, end, status and departure values, which is how the setters take
        // effect.
        if (holder instanceof StopViewHolder) {
            ((StopViewHolder) holder).bind(sites.get(position), startSite, endSite, busStatusMap);
        } else if (holder instanceof StartSiteViewHolder) {
            ((StartSiteViewHolder) holder).bind(sites.get(position), nextDepartureText);
        } else if (holder instanceof FinalSiteViewHolder) {
            ((FinalSiteViewHolder) holder).bind(sites.get(position), startSite, endSite);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than start or final falls to the ordinary stop layout.
        if (viewType == TYPE_START) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sheet_route_start_site, parent, false);
            holder = new StartSiteViewHolder(itemView, listener);
        } else if (viewType == TYPE_FINAL) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sheet_route_final_site, parent, false);
            holder = new FinalSiteViewHolder(itemView, listener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sheet_route_site, parent, false);
            holder = new StopViewHolder(itemView, listener);
        }
        return holder;
    }

    /**
     * Row taps pass the tapped stop, while the start and end callbacks carry no argument because
     * only the matching row shows those icons.
     */
    public interface OnSiteActionListener {
        void onSiteClick(final SiteInfo siteInfo);

        void onStartClick();

        void onEndClick();
    }

    /**
     * Ordinary stop row: name with sequence number, nearest-stop marker, bus highlight, and start
     * and end icons.
     */
    public static final class StopViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public OnSiteActionListener listener;

        public StopViewHolder(final View containerView, final OnSiteActionListener listener) {
            super(containerView);
            this.containerView = containerView;
            this.listener = listener;
        }

        public View getContainerView() {
            return containerView;
        }

        public final OnSiteActionListener getListener() {
            return listener;
        }

        /**
         * Every visual state is set in both branches, because recycled views keep whatever an
         * earlier stop left on them. The name reads sequence, dot, space, name; for example seq 3
         * and name "East Gate" give "3. East Gate".
         */
        public final void bind(final SiteInfo siteInfo,
                  final SiteInfo startSite,
                  final SiteInfo endSite,
                  final Map<String, SocketBusStatus> busStatusMap) {
            ((TextView) getContainerView().findViewById(ResourceIds.siteNameText)).setText(
                    siteInfo.getSiteSeq() +
                            ". " +
                            siteInfo.getSiteName()
            );
            // The listener is checked when the tap happens, so a holder created with no listener
            // ignores taps.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSiteClick(siteInfo);
                }
            });
            // The icon goes in the end slot of the relative compound drawables (start, top, end,
            // bottom), that is, after the text.
            if (siteInfo.isNearest()) {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        itemView.getContext(),
                                        R.drawable.ic_near_me_black_24dp
                                ),
                                null
                        );
            } else {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            // 1. Set up bus icon
            var busStatus = busStatusMap != null ?
                    busStatusMap.values().stream()
                            .filter(c -> c.getSiteSeq() == siteInfo.getSiteSeq())
                            .findFirst()
                            .orElse(null) :
                    null;
            // A bus matches when any status value has this row's sequence number; only the first
            // match is used. With a match the bus icon shows and the name takes the accent color,
            // and with none the icon is removed from layout and the default color is restored.
            if (busStatus == null) {
                ((ImageView) getContainerView().findViewById(ResourceIds.busIcon)).setVisibility(View.GONE);
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.text_color_default));
            } else {
                ((ImageView) getContainerView().findViewById(ResourceIds.busIcon)).setVisibility(View.VISIBLE);
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.colorAccent));
            }

            // 2. Set up start and end site icons
            if (startSite != null && startSite.getSiteSeq() == siteInfo.getSiteSeq()) {
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon))
                        .setVisibility(View.VISIBLE);
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon)).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onStartClick();
                    }
                });
            } else {
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon))
                        .setVisibility(View.INVISIBLE);
            }
            // Start and end icons use INVISIBLE, not GONE, so they keep their space and rows stay
            // aligned whether or not the icon shows. A click handler is set only while the icon is
            // visible.
            if (endSite != null && endSite.getSiteSeq() == siteInfo.getSiteSeq()) {
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon))
                        .setVisibility(View.VISIBLE);
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon)).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEndClick();
                    }
                });
            } else {
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon))
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Start-type row. It has no bus or start and end icons, but it can show the next departure.
     */
    public static final class StartSiteViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public OnSiteActionListener listener;

        public StartSiteViewHolder(final View containerView, final OnSiteActionListener listener) {
            super(containerView);
            this.containerView = containerView;
            this.listener = listener;
        }

        public View getContainerView() {
            return containerView;
        }

        public final OnSiteActionListener getListener() {
            return listener;
        }

        /**
         * The name and the nearest marker follow the same rules as an ordinary row.
         */
        public final void bind(final SiteInfo siteInfo, final String nextDepartureText) {
            ((TextView) getContainerView().findViewById(ResourceIds.siteNameText)).setText(
                    siteInfo.getSiteSeq() +
                            ". " +
                            siteInfo.getSiteName()
            );
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSiteClick(siteInfo);
                }
            });
            if (siteInfo.isNearest()) {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        itemView.getContext(),
                                        R.drawable.ic_near_me_black_24dp
                                ),
                                null
                        );
            } else {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            // An empty string is treated like null and hides the label, so no bare prefix is
            // shown. Any other text is put after the fixed label prefix through String.format.
            if (nextDepartureText != null && nextDepartureText.length() > 0) {
                ((TextView) getContainerView().findViewById(ResourceIds.nextDepartureLabel))
                        .setText(
                                String.format(
                                        "下一班发车：%s",
                                        nextDepartureText
                                )
                        );
                ((TextView) getContainerView().findViewById(ResourceIds.nextDepartureLabel))
                        .setVisibility(View.VISIBLE);
            } else {
                ((TextView) getContainerView().findViewById(ResourceIds.nextDepartureLabel))
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Final-type row, which also receives every site type that is not 0 or 1. It shows start and
     * end icons but no bus status.
     */
    public static final class FinalSiteViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public OnSiteActionListener listener;

        public FinalSiteViewHolder(final View containerView, final OnSiteActionListener listener) {
            super(containerView);
            this.containerView = containerView;
            this.listener = listener;
        }

        public View getContainerView() {
            return containerView;
        }

        public final OnSiteActionListener getListener() {
            return listener;
        }

        /**
         * Same name, nearest and start and end rules as an ordinary row, minus the bus lookup.
         */
        public final void bind(final SiteInfo siteInfo,
                  final SiteInfo startSite,
                  final SiteInfo endSite) {
            ((TextView) getContainerView().findViewById(ResourceIds.siteNameText)).setText(
                    siteInfo.getSiteSeq() +
                            ". " +
                            siteInfo.getSiteName()
            );
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSiteClick(siteInfo);
                }
            });
            if (siteInfo.isNearest()) {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                        itemView.getContext(),
                                        R.drawable.ic_near_me_black_24dp
                                ),
                                null
                        );
            } else {
                ((TextView) getContainerView().findViewById(ResourceIds.siteNameText))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            // 1. Set up start and end
            if (startSite != null && startSite.getSiteSeq() == siteInfo.getSiteSeq()) {
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon))
                        .setVisibility(View.VISIBLE);
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon)).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onStartClick();
                    }
                });
            } else {
                ((ImageView) getContainerView().findViewById(ResourceIds.startIcon))
                        .setVisibility(View.INVISIBLE);
            }
            // A final row can carry the start icon too when its sequence number equals that of the
            // start stop, since matching looks only at sequence numbers.
            if (endSite != null && endSite.getSiteSeq() == siteInfo.getSiteSeq()) {
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon))
                        .setVisibility(View.VISIBLE);
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon)).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEndClick();
                    }
                });
            } else {
                ((ImageView) getContainerView().findViewById(ResourceIds.endIcon))
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

}
