/*
 * Shows the titles of a caller-supplied list of ConnectedItem in a RecyclerView.
 * onCreateViewHolder inflates the platform's one-line row with the caller's inflater, the holder
 * looks up its text1 view once, and onBindViewHolder writes the title of the item at that
 * position. The list is kept by reference, so the rows reflect later changes only after the
 * adapter is notified.
 */
package com.meldeto;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.ConnectedItem;

import java.util.ArrayList;

/**
 * Read-only list of the items connected to a pass or subscription, one title per row, for the
 * list popup of PopupBuilder.
 */
public class BizListAdapter2 extends RecyclerView.Adapter<BizListAdapter2.TitleViewHolder> {

    private final ArrayList<ConnectedItem> items;
    private final LayoutInflater inflater;

    public BizListAdapter2(ArrayList<ConnectedItem> items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TitleViewHolder(View itemView) {
            super(itemView);
            // simple_list_item_1 is a single TextView with the id text1, so this cast holds for
            // that layout.
            titleText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
