/*
 * Shows travel types as a list of images, one row per type. Callers fill the list from getTypes
 * and notify the adapter, and each bound row loads its type's image with Glide.
 */
package app.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelType;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import api.ApiConfig;

public final class TravelTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only callers change this list; after changing it they must notify the adapter so
     * getItemCount matches what is drawn.
     */
    public final ArrayList<TravelType> types = new ArrayList<>();

    public final ArrayList<TravelType> getTypes() {
        return types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows created by this adapter are bound; any other holder type is left untouched.
        if (holder instanceof TypeViewHolder) {
            ((TypeViewHolder) holder).bind(types.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_route_type, parent, false);
        return new TypeViewHolder(view);
    }

    public static final class TypeViewHolder extends RecyclerView.ViewHolder {

        public TypeViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(TravelType data) {
            // Starting a new load into a recycled row's image view replaces that view's previous
            // Glide request, so a slow old image cannot overwrite the new one.
            Glide.with(itemView)
                    .load(ApiConfig.INSTANCE.getEpBaseUrl() + data.getImgUrl())
                    .centerCrop()
                    .into((ImageView) itemView.findViewById(ResourceIds.image));
        }
    }
}
