package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.biz.dataManagement.BizPage;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import devTools.AppUtils;

/**
 * Cells of a class's dates in a TwoWayGridView: the start date and time of each date. The date
 * format and the admin flag the callers pass change nothing in the cells.
 */
public class ClassDatesAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BizPage> dates;
    private final int itemLayoutId;

    public ClassDatesAdapter(Context context, ArrayList<BizPage> dates, int itemLayout, String dateFormat, boolean adminMode) {
        this.context = context;
        this.dates = dates;
        this.itemLayoutId = itemLayout;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ((TextView) cell.findViewById(R.id.txtHeader)).setText(AppUtils.formatDateTime(dates.get(position).getStartTimeStamp()));
        return cell;
    }
}
