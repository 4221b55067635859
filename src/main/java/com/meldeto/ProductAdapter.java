/*
 * Shows a category's products in a caller-chosen row layout with name and price, plus an optional
 * check box. Ticking that box writes straight into the bound product through
 * setConnectedToCategory, so the list objects themselves carry the edits. Taps and long presses
 * are forwarded to two separate listeners.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.biz.dataManagement.PTProductObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The admin's products of a category: name, price and whether it is in the category (its check
 * box). A tap and a long press go to their listeners.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private final Context context;
    private final ArrayList<PTProductObject> products;
    private final int itemLayoutId;
    private final ProductClickListener clickListener;
    private final ProductLongClickListener longClickListener;

    public ProductAdapter(Context context, ArrayList<PTProductObject> products, int itemLayout,
                          ProductClickListener clickListener, ProductLongClickListener longClickListener) {
        this.context = context;
        this.products = products;
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final PTProductObject product = products.get(position);
        holder.headerText.setText(product.getProductName());
        holder.priceText.setText(product.getPrice());
        // findViewById returns null when the chosen layout has no productCheck view; in that case
        // only the texts and row listeners are bound.
        if (holder.checkBox != null) {
            // Whether the product is in the category; ticking it puts it in or takes it out.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(product.isChecked());
            // The new listener captures this product, so only user toggles made after binding
            // reach setConnectedToCategory.
            holder.checkBox.setOnCheckedChangeListener((button, checked) -> product.setConnectedToCategory(checked));
        }
        holder.itemView.setOnClickListener(v -> clickListener.onProductClick(product));
        // Returning true consumes the long press, so no click is delivered after it.
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onProductLongClick(product);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public interface ProductClickListener {
        void onProductClick(PTProductObject item);
    }

    public interface ProductLongClickListener {
        void onProductLongClick(PTProductObject item);
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView priceText;
        CompoundButton checkBox;

        ProductViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            priceText = (TextView) itemView.findViewById(R.id.txtDescription);
            // The cast is to CompoundButton, so a CheckBox, Switch or ToggleButton all fit.
            checkBox = (CompoundButton) itemView.findViewById(R.id.productCheck);
        }
    }
}
