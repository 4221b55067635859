package com.meldeto;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over rows of string maps (usually "_id" and "_value"), showing the keys in
 * "from" in the views "to" of the row layout, closed and open alike. Every caller passes false
 * for the last flag, and it changes nothing here.
 */
public class HashMapSpinnerAdapter extends SimpleAdapter {

    public HashMapSpinnerAdapter(Context context, List<? extends Map<String, ?>> rows, int layout, String[] from, int[] to,
                                 boolean flag) {
        super(context, rows, layout, from, to);
        setDropDownViewResource(layout);
    }
}
