/*
 * Shows one image per level in a RecyclerView grid. Each bind asks Picasso to load the level's
 * icon URL into the row's imgButton. It then sets a tap handler that hands that level to the click
 * listener and a long-press handler that hands it to the select listener. The level list and both
 * listeners are used exactly as the caller passes them, with no null checks.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Gallery grid: one image per level, loaded from the level's icon URL. A tap goes to the click
 * listener and a long press to the select listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    private final Context context;
    private final ArrayList<PTBizLevelData> levels;
    private final int itemLayoutId;
    private final GalleryItemClickListener clickListener;
    private final GalleryItemSelectListener selectListener;

    public GalleryAdapter(Context context, ArrayList<PTBizLevelData> levels, int itemLayout,
                          GalleryItemClickListener clickListener, GalleryItemSelectListener selectListener) {
        this.context = context;
        this.levels = levels;
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.selectListener = selectListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final PTBizLevelData level = levels.get(position);
        // Calling into() again on the same ImageView replaces Picasso's earlier request for it. A
        // recycled holder therefore ends up with the current level's image, not the previous
        // one's.
        Picasso.with(context).load(level.getLdIcon()).into(holder.image);
        holder.itemView.setOnClickListener(v -> clickListener.onClick(level));
        holder.itemView.setOnLongClickListener(v -> {
            selectListener.onSelect(level);
            // Returning true consumes the long press, so the click listener is not also called.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public interface GalleryItemClickListener {
        void onClick(PTBizLevelData level);
    }

    public interface GalleryItemSelectListener {
        void onSelect(PTBizLevelData level);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgButton);
        }
    }
}
