/*
 * Shows a swipeable full-screen gallery. The "photos" string list from the intent feeds a
 * ViewPager2 whose inline adapter makes one ImageView per page and loads each entry with Glide.
 * The pager opens at the "index" extra.
 */
package cn.dalrivex.shuntongbus.common;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.dalrivex.shuntongbus.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ui.base.BaseActivity;

/**
 * Full-screen viewer of the "photos" extra (image URLs or file paths), swiped one by one, opened at
 * the "index" extra. Tapping a photo closes it.
 */
public final class ImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing.
        ArrayList<String> list = photos == null ? new ArrayList<>() : photos;
        ViewPager2 pager = findViewById(R.id.imagePager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setTransitionName("photo");
                // Tapping any page closes the viewer with finishAfterTransition.
                view.setOnClickListener(v -> finishAfterTransition());
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // fitCenter scales the whole image into the page without cropping.
                Glide.with(holder.itemView).load(list.get(position)).fitCenter().into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        // Jumps without animation. ViewPager2 clamps an index outside 0..size-1, for example index
        // 7 with 3 photos opens the third.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
