/*
 * Binds a list of records to admin_list_row rows, leaving the label text and action handling to
 * the screen's RowListener. The label goes into android.R.id.text1. Every row child after the
 * first is treated as a button, and its tag is checked against the action names given to the
 * constructor.
 */
package com.lormeDex;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of an admin list (admin_list_row): the record's label, and the buttons whose tags the
 * screen names; a tap on the row reports "open", a tap on a button its tag.
 */
public class AdminRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RowListener<T> {
        String label(T item);

        void onAction(T item, String tag);
    }

    private final ArrayList<T> rows;
    private final RowListener<T> listener;
    private final List<String> actions;

    /**
     * actions holds the varargs names; with none given, no button in any row is shown.
     */
    public AdminRowAdapter(ArrayList<T> rows, RowListener<T> listener, String... actions) {
        this.rows = rows;
        this.listener = listener;
        this.actions = Arrays.asList(actions);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_list_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final T item = rows.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(listener.label(item));
        // Each bind sets new listeners that capture this position's item, so a recycled view
        // reports the item it shows now.
        holder.itemView.setOnClickListener(v -> listener.onAction(item, "open"));
        ViewGroup row = (ViewGroup) holder.itemView;
        // Child 0 is skipped. A button whose tag is not in actions is hidden but still gets a
        // listener that reports its tag.
        for (int i = 1; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            button.setVisibility(actions.contains(button.getTag()) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> listener.onAction(item, (String) v.getTag()));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
