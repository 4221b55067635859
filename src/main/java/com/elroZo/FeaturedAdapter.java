/*
 * Adapter for an AdapterView that shows BizSummary deals, each row with app icon, name, category,
 * deal image, deal title and an optional discount badge. The row layout is looked up by name once
 * in the constructor, and rows are recycled with a ViewHolder stored in each view's tag. getItem
 * returns the position rather than the deal, so callers read deals from their own list.
 */
package com.elroZo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizSummary;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

import ui.objects.ImageTransform;

class FeaturedAdapter extends BaseAdapter {
    private ArrayList<BizSummary> deals;
    /**
     * Static, so all instances share one inflater, replaced by each new adapter from the
     * application context.
     */
    private static LayoutInflater inflater = null;
    private int layoutRes=0;

    public FeaturedAdapter(ArrayList<BizSummary> deals,String layoutName){
        this.deals = deals;

        inflater = (LayoutInflater) PaptapApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getIdentifier returns 0 when no layout has this name, and inflating 0 then throws
        // Resources.NotFoundException.
        layoutRes = PaptapApplication.getAppContext().getResources().getIdentifier(layoutName, "layout", PaptapApplication.getAppContext().getPackageName());
    }

    @Override
    public int getCount() {
        return deals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        FeaturedAdapter.ViewHolder holder;

        // Only new rows are inflated and searched with findViewById; recycled rows take their
        // holder from the tag.
        if (convertView == null) {



            // With a null parent, the layout params declared on the row's root are not applied.
            itemView = inflater.inflate(layoutRes, null);
            holder = new FeaturedAdapter.ViewHolder();
            holder.icon = (ImageView) itemView.findViewById(R.id.featuredFavIcon);
            holder.appName = (TextView) itemView.findViewById(R.id.featuredFavAppName);
            holder.appCategory = (TextView) itemView.findViewById(R.id.featuredFavAppCategory);
            holder.dealImage = (ImageView) itemView.findViewById(R.id.dealImage);
            holder.dealTitle = (TextView) itemView.findViewById(R.id.dealTitle);
            holder.discountText = (TextView) itemView.findViewById(R.id.discountText);
            holder.discountWrapper = (RelativeLayout) itemView.findViewById(R.id.discaountWrapper);
            itemView.setTag(holder);

        }else {
            holder = (FeaturedAdapter.ViewHolder)itemView.getTag();
        }

        holder.appName.setText(AppUtils.formatText(deals.get(position).getName()));
        holder.appCategory.setText(AppUtils.formatText(deals.get(position).getCategory()));
        holder.dealTitle.setText(AppUtils.formatText(deals.get(position).getDealTitle()));

        // An empty discount hides the badge; the else sets VISIBLE again because a recycled row
        // may have been hidden.
        if(deals.get(position).getDiscountText().equals("")){
            holder.discountWrapper.setVisibility(View.GONE);
        }else {
            holder.discountWrapper.setVisibility(View.VISIBLE);
            holder.discountText.setText(deals.get(position).getDiscountText());
        }

        // Both images are reloaded on each getView; Picasso cancels an earlier request into the
        // same ImageView, so a recycled row's earlier load does not land in it.
        Picasso.with(PaptapApplication.getAppContext()).load(deals.get(position).getIconUrl()).transform(new ImageTransform(0.25f)).into(holder.icon);
        Picasso.with(PaptapApplication.getAppContext()).load(deals.get(position).getImageUrl()).into(holder.dealImage);

        return itemView;
    }

    public static class ViewHolder{
        public ImageView icon;
        public TextView appName;
        public TextView appCategory;
        public ImageView dealImage;
        public TextView dealTitle;
        public TextView discountText;
        public RelativeLayout discountWrapper;
    }
}
