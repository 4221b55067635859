/*
 * Binds a caller-owned list of subscriptions or punch passes to a fixed card. On a tap it hands
 * the item to onItemClicked, which picks the listener method by the item's runtime type. That
 * method is package-private so a subclass can reroute taps. PassAdapter overrides it and passes a
 * null listener here, so the listener field is used only by the base class's dispatch.
 */
package com.meldeto;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * List of subscriptions or punch passes on the layout_120_pager_cell card: title, price and
 * description. A tap goes to the listener method of the item's kind.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.PassViewHolder> {

    /**
     * The wildcard lets an ArrayList of any BBMultiUseObject subtype be passed in; the adapter
     * only reads from it.
     */
    private final ArrayList<? extends BBMultiUseObject> items;
    private final PassClickListener listener;
    private final LayoutInflater inflater;

    public SubscriptionAdapter(ArrayList<? extends BBMultiUseObject> items, PassClickListener listener, LayoutInflater inflater) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;
    }

    @Override
    public PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassViewHolder(inflater.inflate(R.layout.layout_120_pager_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position) {
        final BBMultiUseObject item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // If the price is an int, String.valueOf makes it show as text; a bare int given to
        // setText would be looked up as a string resource id.
        holder.priceText.setText(String.valueOf(item.getPrice()));
        holder.infoText.setText(item.getDescription());
        holder.itemView.setOnClickListener(v -> onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The two checks are separate, not else-if; an item of neither class does nothing on tap.
     */
    void onItemClicked(BBMultiUseObject item) {
        if (item instanceof BBSubscriptionObject) {
            listener.onSubscriptionClick((BBSubscriptionObject) item);
        }
        if (item instanceof BBPunchPassObject) {
            listener.onPunchPassClick((BBPunchPassObject) item);
        }
    }

    public interface PassClickListener {
        void onSubscriptionClick(BBSubscriptionObject subscription);

        void onPunchPassClick(BBPunchPassObject punchPass);
    }

    static class PassViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView priceText;
        TextView infoText;

        PassViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.itemTitle);
            priceText = (TextView) itemView.findViewById(R.id.priceValue);
            infoText = (TextView) itemView.findViewById(R.id.infoValue);
        }
    }
}
