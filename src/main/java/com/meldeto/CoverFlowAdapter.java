package com.meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.biz.dataManagement.PTBizModData;

import java.util.ArrayList;
import java.util.Map;

/**
 * Covers of the cover-flow menu, one per module of the module map (keys "0", "1", ... in menu
 * order). Each cover is the module's "mod" + id drawable; load() decodes them and may run off the
 * UI thread. Until it has run, the covers are empty.
 */
public class CoverFlowAdapter extends BaseAdapter {

    private final Context context;
    private final Map<String, PTBizModData> modules;
    private final ArrayList<Bitmap> covers = new ArrayList<>();

    public CoverFlowAdapter(Context context, Map<String, PTBizModData> modules) {
        this.context = context;
        this.modules = modules;
    }

    /**
     * A module without a drawable of its id gets an empty cover.
     */
    public void load() {
        ArrayList<Bitmap> loaded = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            PTBizModData module = modules.get(String.valueOf(i));
            int id = module == null ? 0 : context.getResources().getIdentifier("mod" + module.getBizModId(), "drawable",
                    context.getPackageName());
            loaded.add(id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id));
        }
        synchronized (covers) {
            covers.clear();
            covers.addAll(loaded);
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(String.valueOf(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cover = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        synchronized (covers) {
            cover.setImageBitmap(position < covers.size() ? covers.get(position) : null);
        }
        return cover;
    }
}
