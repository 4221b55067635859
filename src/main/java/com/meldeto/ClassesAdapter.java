/*
 * Adapts the customer's class list, a caller-held list of BizSettings, to ListView rows. getView
 * reuses the recycled row or inflates the given layout. It then writes the item's name into
 * txtHeader and its description into txtDescription. The list is read live, so after changing it
 * the caller must call notifyDataSetChanged.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.biz.dataManagement.BizSettings;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * ListView rows of the customer's class list: title and description. Taps are handled by the
 * list's own item click listener.
 */
public class ClassesAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BizSettings> classes;
    private final int itemLayoutId;

    public ClassesAdapter(Context context, ArrayList<BizSettings> classes, int itemLayout) {
        this.context = context;
        this.classes = classes;
        this.itemLayoutId = itemLayout;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across inserts or removals. hasStableIds
        // keeps BaseAdapter's false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        BizSettings item = classes.get(position);
        ((TextView) row.findViewById(R.id.txtHeader)).setText(item.getName());
        ((TextView) row.findViewById(R.id.txtDescription)).setText(item.getDescription());
        return row;
    }
}
