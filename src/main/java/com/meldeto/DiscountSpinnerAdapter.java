package com.meldeto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.biz.dataManagement.BizConfig;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Spinner adapter over BizConfig options, shown by their label (the admin lists) or, without one,
 * by their account (the form lists). selectedPosition is the option the form holds; its row is
 * drawn bold in the open list. Callers move it as the selection changes.
 */
public class DiscountSpinnerAdapter extends ArrayAdapter<BizConfig> {

    public int selectedPosition;

    public DiscountSpinnerAdapter(Context context, ArrayList<BizConfig> options, int selectedPosition) {
        super(context, R.layout.custom_spinner_item_text, R.id.text1, options);
        this.selectedPosition = selectedPosition;
    }

    /**
     * The employee lists pass true; their rows are drawn the same way.
     */
    public DiscountSpinnerAdapter(Context context, ArrayList<BizConfig> options, int selectedPosition, boolean employees) {
        this(context, options, selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.text1)).setText(displayText(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = super.getDropDownView(position, convertView, parent);
        TextView text = (TextView) row.findViewById(R.id.text1);
        text.setText(displayText(getItem(position)));
        text.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }

    private static String displayText(BizConfig option) {
        return option.getLabel() != null ? option.getLabel() : option.getAccount();
    }
}
