package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.PTBizModData;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Cells of the module grid menu: the module's "mod" + id drawable over its name. Taps are handled
 * by the grid's own item click listener.
 */
public class ModuleGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PTBizModData> modules;

    public ModuleGridAdapter(Context context, ArrayList<PTBizModData> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pack_menu_item, parent, false);
        PTBizModData module = modules.get(position);
        ((TextView) cell.findViewById(android.R.id.text1)).setText(module.getBizModName());
        // getIdentifier gives 0 when there is no drawable for this module id.
        int icon = context.getResources().getIdentifier("mod" + module.getBizModId(), "drawable", context.getPackageName());
        ((ImageView) cell.findViewById(R.id.actionImage)).setImageResource(icon);
        return cell;
    }
}
