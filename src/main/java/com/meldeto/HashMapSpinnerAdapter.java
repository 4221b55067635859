package com.meldeto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over rows of string maps (usually "_id" and "_value"), showing the keys in
 * "from" in the views "to" of the row layout, closed and open alike. Each row view is tagged with
 * its row's "_id", which the callers read back through getSelectedView().getTag(). Every caller
 * passes false for the last flag, and it changes nothing here.
 */
public class HashMapSpinnerAdapter extends SimpleAdapter {

    public HashMapSpinnerAdapter(Context context, List<? extends Map<String, ?>> rows, int layout, String[] from, int[] to,
                                 boolean flag) {
        super(context, rows, layout, from, to);
        setDropDownViewResource(layout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return tagged(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return tagged(super.getDropDownView(position, convertView, parent), position);
    }

    private View tagged(View view, int position) {
        view.setTag(((Map<?, ?>) getItem(position)).get("_id"));
        return view;
    }
}
