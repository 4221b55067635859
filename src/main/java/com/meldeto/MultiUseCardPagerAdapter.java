package com.meldeto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BBMultiUseObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Deal pager whose pages are punch passes and subscriptions instead of level rows: title, price
 * and description on the layout_120_pager_cell card. Each page is tagged with its position, and a
 * tap reports the item and its position through the BBMultiUseObject overload of the listener.
 */
public class MultiUseCardPagerAdapter extends DealPagerAdapter {

    private final ArrayList<BBMultiUseObject> items;

    public MultiUseCardPagerAdapter(Activity activity, ArrayList<BBMultiUseObject> items, OnItemClickListener listener) {
        super(activity, listener);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final BBMultiUseObject item = items.get(position);
        View page = inflater.inflate(R.layout.layout_120_pager_cell, container, false);
        page.setTag(position);

        ((TextView) page.findViewById(R.id.itemTitle)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.priceValue)).setText(String.valueOf(item.getPrice()));
        ((TextView) page.findViewById(R.id.infoValue)).setText(item.getDescription());
        page.setOnClickListener(v -> listener.onItemClick(item, position));

        container.addView(page);
        return page;
    }
}
