/*
 * Shows an item's reviews in a row layout picked by the caller, putting the review text in
 * txtHeader and the rating in txtDescription. Each bind points both row listeners at the same
 * Review object, so the click and the long-press handlers receive the review currently shown.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.Review;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Reviews of an item: the review text over its rating. A tap goes to the click listener and a long
 * press to the action listener.
 */
public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {

    private final Context context;
    private final ArrayList<Review> reviews;
    private final int itemLayoutId;
    private final ReviewClickListener clickListener;
    private final ReviewActionListener actionListener;

    public ReviewListAdapter(Context context, ArrayList<Review> reviews, int itemLayout,
                             ReviewClickListener clickListener, ReviewActionListener actionListener) {
        this.context = context;
        this.reviews = reviews;
        // The caller's layout must contain txtHeader and txtDescription; if either is missing, the
        // holder keeps null and binding fails.
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        final Review review = reviews.get(position);
        holder.textView.setText(review.getText());
        holder.ratingText.setText(review.getRating());
        // Capturing the review rather than the position keeps a recycled row from reporting an
        // earlier review.
        holder.itemView.setOnClickListener(v -> clickListener.onReviewClick(review));
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            actionListener.onReviewAction(review);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public interface ReviewClickListener {
        void onReviewClick(Review review);
    }

    public interface ReviewActionListener {
        void onReviewAction(Review review);
    }

    static class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView ratingText;

        ReviewViewHolder(View itemView) {
            super(itemView);
            // Each holder finds its two views once, not on every bind.
            textView = (TextView) itemView.findViewById(R.id.txtHeader);
            ratingText = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
