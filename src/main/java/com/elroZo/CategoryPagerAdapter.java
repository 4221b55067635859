/*
 * Supplies ViewPager pages, one per TreeNode, each showing an asset image named by the category
 * id, the category name and a dark gradient overlay. Each page view is itself the key object
 * returned from instantiateItem, which is why isViewFromObject compares by identity and
 * destroyItem removes the object directly. Taps on a page are forwarded to the
 * OnCategoryClickListener with the node and its position.
 */
package com.elroZo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.TreeNode;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    private ArrayList<TreeNode> categories;
    int layoutRes;
    public CategoryPagerAdapter(ArrayList<TreeNode> categories, int layoutRes, OnCategoryClickListener actionListener){
        this.categories = categories;
        this.layoutRes = layoutRes;
        listener = actionListener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Fetched from the application context on every instantiateItem call.
        inflater = (LayoutInflater) PaptapApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(layoutRes, container, false);

        ImageView categoryImage = (ImageView) itemView.findViewById(R.id.categoryImage);
        TextView categoryName = (TextView) itemView.findViewById(R.id.catName);
        View gradiantMarketWrapper = itemView.findViewById(R.id.gradiantMarketWrapper);

        String categoryImageUrl = String.format("file:///android_asset/graphics/category/%s.jpg", categories.get(position).getId());
        Picasso.with(PaptapApplication.getAppContext()).load(categoryImageUrl).into(categoryImage);
        categoryName.setText(categories.get(position).getName());

        // Layouts without the wrapper view skip the overlay.
        if(gradiantMarketWrapper != null){
            // ARGB colors run from 0x000000, alpha 0 and so fully transparent, at the top to
            // 0xe6000000, black at alpha 230 of 255, at the bottom.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0x000000, 0xe6000000});
            gd.setCornerRadius(0f);
            AppUtils.setBackground(gradiantMarketWrapper, gd);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the page was built.
                listener.onCategoryClick(categories.get(position), position);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
         // The cast requires the page layout's root to be a RelativeLayout; any other root throws
         // ClassCastException here.
         container.removeView((RelativeLayout) object);

    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private final OnCategoryClickListener listener;
    public interface OnCategoryClickListener{
        void onCategoryClick(TreeNode category, int position);
    }
}
