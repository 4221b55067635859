/*
 * Builds the personal zone's tiles. The constructor keeps only items whose type is in OPENED, in
 * their original order. Each bound tile shows the item's label and a badge looked up in
 * DataManager.customer's badges by the item's type. A tap hands the item and its current adapter
 * position to the listener.
 */
package com.lormeDex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tiles of the personal zone's main screen, one label per zone item, with the customer's badge
 * count of the item's type when it is not "0". A tap reports the item and its position.
 * Only the types the hub opens (PersonalZoneMainActivity.onItemClick) are tiles: the hub reaches
 * membership and rewards through its own buttons.
 */
public class PersonalZoneAdapter extends RecyclerView.Adapter<PersonalZoneAdapter.TileViewHolder> {

    private final ArrayList<BizPersonalZoneObject> items;
    private final Context context;
    private final ItemClickListener listener;
    /**
     * An item whose type is not listed here is dropped and never becomes a tile.
     */
    private static final List<String> OPENED = Arrays.asList("appointments", "wishlist", "orders", "requests",
            "documents", "subscriptions", "punchpass", "notifications");

    public PersonalZoneAdapter(ArrayList<BizPersonalZoneObject> items, Context context, ItemClickListener listener) {
        // The filter writes into a new list, so the caller's list is untouched and positions count
        // only the kept tiles.
        this.items = new ArrayList<>();
        for (BizPersonalZoneObject item : items) {
            if (OPENED.contains(item.getType())) {
                this.items.add(item);
            }
        }
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(context).inflate(R.layout.pack_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileViewHolder holder, int position) {
        final BizPersonalZoneObject item = items.get(position);
        holder.labelText.setText(item.getLabel());
        // Without a logged-in customer there is no badge, so the badge stays hidden.
        Object badge = DataManager.customer == null ? null : DataManager.customer.getBadges().get(item.getType());
        // The badge is shown only when it is present and neither "0" nor empty. For example, "3"
        // shows "3", while "0" hides the badge view.
        boolean shown = badge != null && !"0".equals(badge) && !"".equals(badge);
        holder.badgeText.setText(shown ? badge.toString() : "");
        holder.badgeText.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The position is read at click time, so it follows later moves. It is
        // RecyclerView.NO_POSITION (-1) if the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(BizPersonalZoneObject item, int position);
    }

    static class TileViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        TextView badgeText;

        TileViewHolder(View itemView) {
            super(itemView);
            // The label is the layout's android.R.id.text1 view, and the count is badgeCount.
            labelText = (TextView) itemView.findViewById(android.R.id.text1);
            badgeText = (TextView) itemView.findViewById(R.id.badgeCount);
        }
    }
}
