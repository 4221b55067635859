/*
 * Supplies the level cells for a grid. getView reuses the recycled cell or inflates the caller's
 * layout. It then writes the level's header into txtHeader and has Picasso load the level's icon
 * into imgButton. getItem returns the level itself from the caller's list, which is read live
 * rather than copied.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Deal cells of a TwoWayGridView slider: the level's header and icon. Taps are handled by the
 * grid's own item click listener.
 */
public class CellAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PTBizLevelData> levels;
    private final int itemLayoutId;
    /**
     * Called when a cell changes its level. The cells here only show the level, so nothing calls it
     * yet.
     */
    final OnDataChangedListener dataChangedListener;

    public CellAdapter(Context context, ArrayList<PTBizLevelData> levels, int itemLayout, OnDataChangedListener listener) {
        this.context = context;
        this.levels = levels;
        this.itemLayoutId = itemLayout;
        this.dataChangedListener = listener;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still carries the previous level's header and image, so both branches
        // below overwrite the image.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        PTBizLevelData level = levels.get(position);

        ((TextView) cell.findViewById(R.id.txtHeader)).setText(level.getLdHeader());
        ImageView image = (ImageView) cell.findViewById(R.id.imgButton);
        if (!level.getLdIcon().isEmpty()) {
            Picasso.with(context).load(level.getLdIcon()).into(image);
        } else {
            // Cancelling first keeps a Picasso load still running for the cell's previous level
            // from painting its icon after the image is cleared. getLdIcon must not return null
            // here, or isEmpty throws.
            Picasso.with(context).cancelRequest(image);
            image.setImageDrawable(null);
        }
        return cell;
    }

    public interface OnDataChangedListener {
        void onDataChanged(PTBizLevelData item, boolean added);
    }
}
