package com.meldeto;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Image slider of an element: one page per entry of images, each loaded from urlPrefix plus the
 * entry. Callers may replace images and call notifyDataSetChanged.
 */
public class SliderAdapter extends PagerAdapter {

    public JSONArray images;
    private final Context context;
    private final int itemLayoutId;
    private final String urlPrefix;

    public SliderAdapter(Context context, JSONArray images, int itemLayout, String urlPrefix) {
        this.context = context;
        this.images = images;
        this.itemLayoutId = itemLayout;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(itemLayoutId, container, false);
        try {
            Picasso.with(context).load(urlPrefix + images.getString(position))
                    .into((ImageView) page.findViewById(R.id.imgButton));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a changed image list shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
