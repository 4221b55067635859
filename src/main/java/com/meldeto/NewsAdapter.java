/*
 * Binds a caller-owned list of string maps to a RecyclerView, picking a text row or a spinner
 * holder by whether the entry is null. The constructor attaches a scroll listener to the list.
 * That listener sets isLoading before asking for a page, and the caller must clear it after
 * appending rows and removing any null placeholder, or set allLoaded once no pages remain.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paptap.pt393041.R;

import java.util.HashMap;
import java.util.List;

/**
 * News rows (maps with "headLine" and "story") on the layout_list row. A null row is the
 * load-more placeholder and shows the progress_bar layout. Scrolling to the last row asks the
 * load-more listener for the next page once, until the caller clears isLoading; allLoaded stops it
 * for good.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoading;
    public boolean allLoaded;
    private static final int TYPE_ROW = 0;
    private static final int TYPE_LOADING = 1;
    private final Context context;
    private final List<HashMap<String, String>> rows;
    private final OnItemClickListener clickListener;
    private final OnSecondaryActionListener secondaryListener;

    public NewsAdapter(Context context, List<HashMap<String, String>> rows, RecyclerView list,
                       OnItemClickListener clickListener, OnSecondaryActionListener secondaryListener,
                       final OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.rows = rows;
        this.clickListener = clickListener;
        this.secondaryListener = secondaryListener;

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list must use a LinearLayoutManager or a subclass; any other manager fails
                // this cast.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null || isLoading || allLoaded) {
                    return;
                }
                // With 10 rows this fires once position 9 is visible; with no rows both sides are
                // -1, so an empty list asks for a page too.
                if (layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) == null ? TYPE_LOADING : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the spinner view, which
            // is never bound.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_bar, parent, false)) {
            };
        }
        return new NewsViewHolder(inflater.inflate(R.layout.layout_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HashMap<String, String> row = rows.get(position);
        // Placeholder positions hold that plain holder, so returning here keeps the cast below
        // from failing.
        if (row == null) {
            return;
        }
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        newsHolder.headerText.setText(row.get("headLine"));
        newsHolder.storyText.setText(row.get("story"));
        // The listeners capture the map, not the position, and are replaced on each bind, so a
        // recycled view reports its current row.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(row));
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            secondaryListener.onSecondaryAction(row);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item);
    }

    public interface OnSecondaryActionListener {
        void onSecondaryAction(HashMap<String, String> item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Both text views are looked up once per holder instead of on every bind.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView storyText;

        NewsViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            storyText = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
