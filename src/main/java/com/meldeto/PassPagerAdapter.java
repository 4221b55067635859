/*
 * Supplies ViewPager pages for a list of multi-use passes, each page a themed card showing title,
 * price, validity, usage and a line for punch entries or billing. instantiateItem inflates a page,
 * fills it from the item and theme in DataManager.bizSession, adds it to the container and returns
 * the view, which is also the page key. Each card stores its position in its tag; onClick reads it
 * back and calls the listener method that matches the pass's subtype. Unit and billing text is
 * found by building resource names at runtime, so the data must name existing string resources.
 */
package com.meldeto;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import devTools.AppUtils;

public class PassPagerAdapter extends PagerAdapter
        implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<BBMultiUseObject> items = null;
    /**
     * Receives taps on punch passes and subscriptions; items of neither subtype trigger no call.
     */
    private SubscriptionAdapter.PassClickListener listener = null;


    public PassPagerAdapter(ArrayList<BBMultiUseObject> multipassList, LayoutInflater inflater, SubscriptionAdapter.PassClickListener listener) {
        this.items = multipassList;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object, so identity comparison is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.layout_120_pager_cell, container, false);

        BBMultiUseObject item = items.get(position);

        ConstraintLayout cell = (ConstraintLayout) view.findViewById(R.id.container_main);
        // The tag carries the list position so the single onClick can find the item; the adapter
        // itself is the click listener.
        cell.setTag(position);
        cell.setOnClickListener(this);

        ImageView backgroundImage = (ImageView) cell.findViewById(R.id.backgroundLayer);

        TextView itemTitle = (TextView) cell.findViewById(R.id.itemTitle);

        TextView validLabel = (TextView) cell.findViewById(R.id.validLabel);
        TextView validValue = (TextView) cell.findViewById(R.id.validValue);
        TextView usageLabel = (TextView) cell.findViewById(R.id.usageLabel);
        TextView usageValue = (TextView) cell.findViewById(R.id.usageValue);
        TextView priceValue = (TextView) cell.findViewById(R.id.priceValue);
        TextView infoValue = (TextView) cell.findViewById(R.id.infoValue);

        itemTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        validLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        validValue.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        usageLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        usageValue.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        priceValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        infoValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        itemTitle.setText(item.getTitle());

        // Whole prices drop the fraction: 12.0 rounds to 12 and matches, giving "12 " plus the
        // currency, while 12.5 gives "12.5 " plus the currency, both passed through formatPrice.
        float price = item.getPrice();
        int intValue = Math.round(price);
        boolean equals = (price == ((float) intValue));

        // whole prices are shown without a fraction
        if (equals) {
            priceValue.setText(AppUtils.formatPrice(intValue + " " + DataManager.bizSession.getEssCurrency()));
        } else {
            priceValue.setText(AppUtils.formatPrice(price + " " + DataManager.bizSession.getEssCurrency()));
        }

        // The drawable name is built from the texture value, e.g. texture 3 becomes
        // texture3_pager; getIdentifier returns 0 when no drawable has that name.
        String texture = String.format("texture%s_pager", item.getTexture());
        final int resourceId = PaptapApplication.getAppContext().getResources().getIdentifier(texture, "drawable",
                PaptapApplication.getAppContext().getPackageName());

        backgroundImage.setImageResource(resourceId);
        AppUtils.tintImage(backgroundImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // Validity has three forms: "unlimited", "limited" as an amount and unit, and any other
        // value as a date range.
        if (item.getValidType().equals("unlimited")) {

            validValue.setText(PaptapApplication.getAppContext().getString(R.string.unlimited_time));
            validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));

        } else if (item.getValidType().equals("limited")) {

            validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));

            StringBuilder valid = new StringBuilder();

            valid.append(item.getValidAmount());
            valid.append(" ");
            // "day" maps to a fixed label; any other unit must be the name of a string resource,
            // as getString throws Resources.NotFoundException for an id of 0.
            if (item.getValidUnit().equals("day")) {
                valid.append(PaptapApplication.getAppContext().getString(R.string.menu_label_284));
            } else {
                final int resourceId2 = PaptapApplication.getAppContext().getResources().getIdentifier(item.getValidUnit(), "string",
                        PaptapApplication.getAppContext().getPackageName());
                valid.append(PaptapApplication.getAppContext().getString(resourceId2));
            }

            // Plural by adding "s" unless the amount is exactly "1": amount "3" with unit "week"
            // gives "3 " plus the week text plus "s".
            if (!item.getValidAmount().equals("1")) {
                valid.append("s");
            }

            validValue.setText(valid.toString());

        } else {
            // Dates are numeric strings parsed with Long.valueOf; if both are empty the first
            // branch parses the empty validFrom and throws NumberFormatException.
            StringBuilder valid = new StringBuilder();

            if (item.getValidTo().equals("")) {
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid_from));
                valid.append(AppUtils.formatDate(Long.valueOf(item.getValidFrom()).longValue()));
            } else if (item.getValidFrom().equals("")) {
                valid.append(AppUtils.getCurrentDate());
                valid.append("-");
                valid.append(AppUtils.formatDate(Long.valueOf(item.getValidTo()).longValue()));
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
            } else {
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
                valid.append(AppUtils.formatDate(Long.valueOf(item.getValidFrom()).longValue()));
                valid.append("-");
                valid.append(AppUtils.formatDate(Long.valueOf(item.getValidTo()).longValue()));
            }

            validValue.setText(valid.toString());
        }

        // Usage fills the n_times_period template, replacing #number# with the amount and #time#
        // with the unit text; amount "2" and unit "hour" uses the second fixed label.
        if (item.getUsageType().equals("unlimited")) {

            usageValue.setText(PaptapApplication.getAppContext().getString(R.string.unlimited));

        } else {
            String value = "";
            if (item.getUsageUnit().equals("day")) {

                value = PaptapApplication.getAppContext().getString(R.string.menu_label_284);

            } else if (item.getUsageUnit().equals("hour")) {

                value = PaptapApplication.getAppContext().getString(R.string.menu_label_285);

            } else {

                // As with validity, units other than "day" and "hour" must name a string resource.
                final int resource = PaptapApplication.getAppContext().getResources().getIdentifier(item.getUsageUnit(), "string",
                        PaptapApplication.getAppContext().getPackageName());
                value = PaptapApplication.getAppContext().getString(resource);

            }
            usageValue.setText(
                    PaptapApplication.getAppContext().getString(R.string.n_times_period).replace("#number#", item.getUsageAmount()).replace("#time#", value));
        }

        // Punch passes tint their existing background with theme colour 3; subscriptions first
        // swap in their own background drawable and then tint it the same way.
        if (item instanceof BBPunchPassObject) {
            cell.getBackground()
                    .setColorFilter(
                            new PorterDuffColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.MULTIPLY));

            // The entries count comes first and the template's #number# marker is removed, so the
            // count is not repeated.
            infoValue.setText(((BBPunchPassObject) item).getEntries() + " " + PaptapApplication.getAppContext()
                    .getString(R.string.n_enteries)
                    .replace("#number#", ""));
        } else if (item instanceof BBSubscriptionObject) {
            BBSubscriptionObject item1 = (BBSubscriptionObject) item;
            cell.setBackgroundResource(R.drawable.subscription_pager_background);
            cell.getBackground()
                    .setColorFilter(
                            new PorterDuffColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.MULTIPLY));

            if (item1.getBillingType().equals("once")) {
                infoValue.setText(PaptapApplication.getAppContext().getString(R.string.one_time));
            } else {
                // The billing period gets "ly" added to form a resource name, e.g. "month" looks
                // up the string named "monthly".
                int resourceId1 = PaptapApplication.getAppContext().getResources()
                        .getIdentifier(item1.getBillingPeriod() + "ly", "string", PaptapApplication.getAppContext().getPackageName());

                infoValue.setText(PaptapApplication.getAppContext().getString(resourceId1));
            }

            // Must run after the usage text is set above, since it copies the text shown on the
            // card into the subscription.
            item1.setUsageText(usageValue.getText().toString());
        }


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem; the cast relies on the inflated root being
        // a ViewGroup.
        container.removeView((ViewGroup) object);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.container_main) {

            // Reads back the position stored in instantiateItem and dispatches on the item's
            // subtype.
            int position = (Integer) v.getTag();
            BBMultiUseObject item = items.get(position);

            if (item instanceof BBSubscriptionObject) {

                listener.onSubscriptionClick((BBSubscriptionObject) item);
            }
            if (item instanceof BBPunchPassObject) {

                listener.onPunchPassClick((BBPunchPassObject) item);
            }
        }

    }

}
