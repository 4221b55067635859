/*
 * Binds loyalty cards to layout_loyalty_card rows in a RecyclerView. Each bind writes the card's
 * header into cardHeader and its description into cardType. It then sets handlers that pass that
 * card to the tap listener and the long-press listener. The row layout is fixed here rather than
 * passed in, and it is inflated with the caller's context.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTLoyaltyObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Loyalty cards on the layout_loyalty_card row: header and description. A tap and a long press
 * go to their listeners.
 */
public class LoyaltyAdapter extends RecyclerView.Adapter<LoyaltyAdapter.CardViewHolder> {

    private final Context context;
    /**
     * Kept by reference; after changing it, the caller must notify the adapter for the rows to
     * follow.
     */
    private final ArrayList<PTLoyaltyObject> cards;
    private final CardClickListener clickListener;
    private final CardLongClickListener longClickListener;

    public LoyaltyAdapter(Context context, ArrayList<PTLoyaltyObject> cards, CardClickListener clickListener,
                          CardLongClickListener longClickListener) {
        this.context = context;
        this.cards = cards;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_loyalty_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The handlers are replaced on every bind, so a recycled row always reports the card it
        // currently shows.
        final PTLoyaltyObject card = cards.get(position);
        holder.headerText.setText(card.getHeader());
        holder.typeText.setText(card.getDescription());
        holder.itemView.setOnClickListener(v -> clickListener.onCardClick(card));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onCardLongClick(card);
            // True consumes the long press, so the tap listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface CardClickListener {
        void onCardClick(PTLoyaltyObject card);
    }

    public interface CardLongClickListener {
        void onCardLongClick(PTLoyaltyObject card);
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView typeText;

        CardViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.cardHeader);
            typeText = (TextView) itemView.findViewById(R.id.cardType);
        }
    }
}
