/*
 * Binds coupons to layout_cupon cards in a RecyclerView. Each bind writes the coupon's header into
 * cuponHeader and its short description into cuponType. It then sets fresh tap and long-press
 * handlers that hand the coupon of that bind to the caller's two listeners. Both listeners are
 * called without a null check, so the caller must supply both.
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
 * The customer's coupon list on the layout_cupon card: header and short description. A tap and a
 * long press go to their listeners.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    /**
     * The list fragment's workingOnLocal flag, kept with the adapter that shows its coupons.
     */
    public int workingOnLocal;
    private final Context context;
    /**
     * The caller's list, kept by reference and read live by getItemCount and onBindViewHolder.
     */
    private final ArrayList<PTCouponObject> coupons;
    private final OnCouponClickListener clickListener;
    private final OnCouponLongClickListener longClickListener;

    public CouponAdapter(Context context, ArrayList<PTCouponObject> coupons, OnCouponClickListener clickListener,
                         OnCouponLongClickListener longClickListener) {
        this.context = context;
        this.coupons = coupons;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_cupon, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        // The coupon is captured when the row is bound. If the list changes without a notify call,
        // the row keeps reporting the coupon it was last bound to.
        final PTCouponObject coupon = coupons.get(position);
        holder.headerText.setText(coupon.getHeader());
        holder.typeText.setText(coupon.getShortDescription());
        holder.itemView.setOnClickListener(v -> clickListener.onCouponClick(coupon));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onCouponLongClick(coupon);
            // Returning true consumes the long press, so the tap listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public interface OnCouponClickListener {
        void onCouponClick(PTCouponObject item);
    }

    public interface OnCouponLongClickListener {
        void onCouponLongClick(PTCouponObject item);
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView typeText;

        CouponViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.cuponHeader);
            typeText = (TextView) itemView.findViewById(R.id.cuponType);
        }
    }
}
