/*
 * Shows scenic spots as a scrolling list of images and reports a tapped spot back through a
 * callback. Callers fill the list returned by getScenics and notify the adapter.
 * onCreateViewHolder inflates a row, and onBindViewHolder has the holder load the spot's image
 * with Glide. It then attaches a click listener that resolves the tapped spot by its current
 * adapter position.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelScenic;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import api.ApiConfig;

public final class ScenicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Function1<TravelScenic, Unit> onItemClick;
    /**
     * The adapter owns this list but never changes it itself; callers change it in place and must
     * then notify the adapter so rows and getItemCount agree.
     */
    public final ArrayList<TravelScenic> scenics;

    @SuppressWarnings("unchecked")
    public ScenicAdapter(Function1<? super TravelScenic, Unit> onClick) {
        // The parameter also accepts a function taking a supertype of TravelScenic, which can
        // safely receive a TravelScenic, so narrowing it here only needs the unchecked cast.
        this.onItemClick = (Function1<TravelScenic, Unit>) onClick;
        this.scenics = new ArrayList<>();
    }

    public final ArrayList<TravelScenic> getScenics() {
        return this.scenics;
    }

    @Override
    public int getItemCount() {
        return this.scenics.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScenicViewHolder) {
            ((ScenicViewHolder) holder).bind(this.scenics.get(position));
            // Set again on every bind. It reads the position when clicked, so it follows items
            // that moved after binding. A row still being placed after a list change has no
            // position; the tap is dropped.
            holder.itemView.setOnClickListener(view -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read again here rather than captured at bind time, so the
                    // spot passed on is the one now shown in this row.
                    onItemClick.invoke(getScenics().get(((ScenicViewHolder) holder).getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_scenic, parent, false);
        return new ScenicViewHolder(view);
    }

    public static final class ScenicViewHolder extends RecyclerView.ViewHolder {
        public ScenicViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(TravelScenic data) {
            // The relative image path is appended to the endpoint base URL as it is, with no
            // separator added; centerCrop fills the image view and cuts off any overflow.
            Glide.with(this.itemView).load(ApiConfig.INSTANCE.getEpBaseUrl() + data.getImgUrl()).centerCrop().into((ImageView) this.itemView.findViewById(ResourceIds.image));
        }
    }
}
