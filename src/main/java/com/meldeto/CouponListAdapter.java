/*
 * Lists coupons for the admin to pick. Each bind writes the header into txtHeader and sends taps
 * on the row, and on its hide and delete buttons when the layout has them, to one shared handler.
 * That handler reports the coupon, the holder's current position and the tapped view's tag, so the
 * caller tells row taps from button taps by the tag.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTCouponObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The admin's coupon picker: one header per row. A tap reports the coupon, its position and the
 * tapped view's tag.
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponViewHolder> {

    private final Context context;
    private final ArrayList<PTCouponObject> coupons;
    private final int itemLayoutId;
    private final CouponSelectListener listener;
    /**
     * Starts false, so the buttons stay hidden until setShowActions(true). It is read only at bind
     * time, so rows already on screen change only after the adapter is notified.
     */
    private boolean showActions;

    public CouponListAdapter(Context context, ArrayList<PTCouponObject> coupons, int itemLayout, CouponSelectListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.itemLayoutId = itemLayout;
        this.listener = listener;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {
        final PTCouponObject coupon = coupons.get(position);
        holder.headerText.setText(coupon.getHeader());
        // getAdapterPosition is read when the tap happens, not when the row is bound, so it
        // follows moves. It returns RecyclerView.NO_POSITION (-1) for a row being removed. An
        // untagged view reports "".
        View.OnClickListener tap = v -> listener.onCouponSelected(coupon, holder.getAdapterPosition(),
                v.getTag() == null ? "" : v.getTag().toString());
        holder.itemView.setOnClickListener(tap);
        // Only layouts with a hideButton get button setup. deleteButton is then used without its
        // own null check, so such a layout needs deleteButton as well.
        if (holder.hideButton != null) {
            holder.hideButton.setVisibility(showActions ? View.VISIBLE : View.GONE);
            holder.hideButton.setText(coupon.isVisible() ? R.string.admin_hide : R.string.admin_show);
            holder.hideButton.setOnClickListener(tap);
            holder.deleteButton.setVisibility(showActions ? View.VISIBLE : View.GONE);
            holder.deleteButton.setOnClickListener(tap);
        }
    }

    /**
     * Shows each row's hide and delete buttons, whose taps report their tags ("hide", "delete").
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public interface CouponSelectListener {
        void onCouponSelected(PTCouponObject coupon, int couponPosition, String buttonTag);
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView hideButton;
        TextView deleteButton;

        CouponViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            hideButton = (TextView) itemView.findViewById(R.id.hideButton);
            deleteButton = (TextView) itemView.findViewById(R.id.deleteButton);
        }
    }
}
