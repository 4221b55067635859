/*
 * Shows point-shop items in a row layout chosen by the caller, which must contain txtHeader and
 * txtDescription views. The name goes in the header and the points in the description view. The
 * tap and the long press each pass the bound item to their own listener.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PointShopItem;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Points-shop items and points history rows: name and points. A tap and a long press go to their
 * listeners.
 */
public class PointsHistoryAdapter extends RecyclerView.Adapter<PointsHistoryAdapter.PointsViewHolder> {

    private final Context context;
    private final ArrayList<PointShopItem> items;
    private final int itemLayoutId;
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;

    public PointsHistoryAdapter(Context context, ArrayList<PointShopItem> items, int itemLayout,
                                ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public PointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PointsViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(PointsViewHolder holder, int position) {
        final PointShopItem item = items.get(position);
        holder.headerText.setText(item.getName());
        // If getPoints is an int, passing it straight to setText would pick the overload that
        // treats it as a string resource id; String.valueOf shows the number itself, so 250
        // appears as "250".
        holder.pointsText.setText(String.valueOf(item.getPoints()));
        // Both listeners capture the item and are reset on each bind, so a recycled row reports
        // its current item.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
        // Returning true consumes the long press, so the click listener does not run afterwards.
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onItemLongClick(item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(PointShopItem item);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(PointShopItem item);
    }

    static class PointsViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView pointsText;

        PointsViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            pointsText = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
