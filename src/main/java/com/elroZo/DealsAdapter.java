/*
 * Binds a list of BizSummary rows to a RecyclerView, where a null entry becomes a progress row
 * instead of a deal card. The constructor hooks a scroll listener onto the list it is given, and
 * that listener works with the public isLoading flag to gate paging. The caller appends the next
 * page and sets isLoading back to false. The adapter keeps the caller's list reference, so any
 * change to that list needs the caller's notify calls.
 */
package com.elroZo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.BizSummary;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Market deal cards: business name, deal title and icon. A null row is the load-more placeholder
 * and shows the progress_bar layout. Scrolling to the last row asks the load-more listener for the
 * next page once, until the caller clears isLoading. A tap reports the deal with its position, a
 * long press goes to the action listener.
 */
public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The scroll listener sets this to true before it asks for more, and only the caller clears
     * it; while it is true, no further load-more call is made.
     */
    public boolean isLoading;
    private static final int TYPE_DEAL = 0;
    private static final int TYPE_LOADING = 1;
    private final Context context;
    private final ArrayList<BizSummary> deals;
    private final int itemLayoutId;
    private final OnDealClickListener clickListener;
    private final OnDealActionListener actionListener;

    public DealsAdapter(Context context, ArrayList<BizSummary> deals, int itemLayout, OnDealClickListener clickListener,
                        OnDealActionListener actionListener, RecyclerView list, final OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.deals = deals;
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.actionListener = actionListener;

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // more deals when the user scrolls down to the last one
                if (layoutManager == null || isLoading || dy <= 0) {
                    return;
                }
                // Upward scrolls and zero-distance calls were already skipped. With 10 rows (9
                // deals and a null placeholder), a last visible position of 9 reaches
                // getItemCount() - 1 = 9 and triggers one load.
                if (layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // The flag is set before the callback, so a scroll event that arrives while
                    // the page loads cannot request it again.
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row, and both onCreateViewHolder and onBindViewHolder
        // branch on this.
        return deals.get(position) == null ? TYPE_LOADING : TYPE_DEAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_bar, parent, false)) {
            };
        }
        return new DealViewHolder(inflater.inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BizSummary deal = deals.get(position);
        // Progress rows are inflated from progress_bar rather than as DealViewHolder, so returning
        // here keeps them from reaching the cast below.
        if (deal == null) {
            return;
        }
        DealViewHolder dealHolder = (DealViewHolder) holder;
        dealHolder.nameText.setText(deal.getName());
        dealHolder.titleText.setText(deal.getDealTitle());
        String icon = deal.getIconUrl();
        if (icon != null && !icon.isEmpty()) {
            Picasso.with(context).load(icon).into(dealHolder.iconImage);
        } else {
            // A recycled holder may still have a Picasso load pending from an earlier deal;
            // cancelling it and clearing the image stops that icon from appearing on a deal that
            // has none.
            Picasso.with(context).cancelRequest(dealHolder.iconImage);
            dealHolder.iconImage.setImageDrawable(null);
        }
        // The position is read when the row is tapped, not at bind time, so it follows rows
        // inserted or removed since binding; the action passed is always "open".
        holder.itemView.setOnClickListener(v -> clickListener.onDealClick(deal, holder.getAdapterPosition(), "open"));
        holder.itemView.setOnLongClickListener(v -> {
            actionListener.onDealAction(deal);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public interface OnDealClickListener {
        void onDealClick(BizSummary deal, int position, String action);
    }

    public interface OnDealActionListener {
        void onDealAction(BizSummary deal);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class DealViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView titleText;
        ImageView iconImage;

        DealViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtHeader);
            titleText = (TextView) itemView.findViewById(R.id.txtDescription);
            iconImage = (ImageView) itemView.findViewById(R.id.imgButton);
        }
    }
}
