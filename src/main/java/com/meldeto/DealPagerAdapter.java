/*
 * Builds the pages of an Android ViewPager, one for each PTBizLevelData item. instantiateItem does
 * all the work in two steps. A first switch on the item's external type and viewMode picks the
 * layout and sets featureId. A second switch fills that layout with text, prices, images and
 * colors taken from the theme in DataManager.bizSession. featureId is shared state: it is
 * overwritten for every page built, and each page's heart button copies it to look the item up in
 * the wish list, add it or remove it. Taps on the "more" view, and on the deal image in some
 * modes, go through onClick, which reads the page position from the view's tag, may open the
 * Slider gallery, and then passes the item to the OnItemClickListener.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.jaltaTix.BizBaseActivity;
import com.jaltaTix.Slider;
import com.galvotec.WishListApi;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;
import devTools.ImageLoader;
import devTools.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class DealPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * Wish-list feature id of the page built most recently. instantiateItem sets it for every
     * page, so it describes the last page built, not the page shown on screen.
     */
    private int featureId = 0;

    /**
     * Callback for item taps. This class only calls the PTBizLevelData overload, with the item and
     * its index in levels.
     */
    public interface OnItemClickListener {

        void onItemClick(PTBizLevelData item, int position);
        void onItemClick(BBMultiUseObject item, int position);
    }

    /**
     * Set by every constructor and never replaced. onClick, the coupon card handler and the "more"
     * handler all call it without a null check.
     */
    protected final OnItemClickListener listener;
    /**
     * Backing list, held by reference. getCount and instantiateItem read it directly, so a caller
     * that changes it must call notifyDataSetChanged; setLevels does this when it swaps in a new
     * list.
     */
    private ArrayList<PTBizLevelData> levels;
    LayoutInflater inflater;
    /**
     * Layout resource inflated by the default branch and by some type and mode pairs. It stays 0
     * unless the four-argument constructor is used.
     */
    private int itemLayoutRes;
    /**
     * Loads images from the local cache when the network is down, and reads and writes the coupon
     * bitmap cache. Only the constructors that take a list create it.
     */
    public ImageLoader imageLoader;
    Activity activity;
    /**
     * Chooses layouts and styling. The code compares it with 111 through 116. The default 0
     * matches none of these, so every type falls to its final else layout.
     */
    public int viewMode = 0;

    /**
     * Leaves levels, itemLayoutRes and imageLoader unset, so setLevels has to provide a list
     * before the pager asks for a count.
     */
    public DealPagerAdapter(Activity activity, OnItemClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }
    /**
     * The only constructor that sets itemLayoutRes. Modes 115 and 116 and the default branch rely
     * on that layout.
     */
    public DealPagerAdapter(Activity activity, ArrayList<PTBizLevelData> levels,int layout ,OnItemClickListener listener) {
        this.levels = levels;
        this.listener = listener;
        this.activity = activity;
        this.itemLayoutRes = layout;
        imageLoader = new ImageLoader(PaptapApplication.getAppContext());
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Same as the four-argument form, except that itemLayoutRes stays 0.
     */
    public DealPagerAdapter(Activity activity, ArrayList<PTBizLevelData> levels, OnItemClickListener listener) {
        this.levels = levels;
        this.listener = listener;
        this.activity = activity;
        imageLoader = new ImageLoader(PaptapApplication.getAppContext());
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dealImage:
                int index = (Integer) view.getTag();
                // The array holds one entry for every level, not just the tapped one. With 5
                // levels and a tap on page 2, Slider gets 5 image URLs and opens at position 2. An
                // entry stays null if its "1" sub-image lookup throws JSONException.
                String[] productArray = new String[levels.size()];

                for(int i =0, length = productArray.length; i < length ; i++)
                {
                    try {
                        productArray[i]=levels.get(i).getLdSubImages().getString("1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(activity,Slider.class);
                intent.putExtra("galleryImages",productArray);
                intent.putExtra("galleryPosition",index);
                activity.startActivity(intent);
                break;
            case R.id.more:
                break;
            default:
                return;
        }
        // Both handled cases reach this line. The tag gives the index into levels of the item
        // passed to the listener.
        int itemPostion = (Integer) view.getTag();
        listener.onItemClick(this.levels.get(itemPostion),itemPostion);

    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public int getCount() {
        return this.levels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // An empty list returns null and adds nothing to the container.
        if(this.levels.size() != 0 && this.levels != null)
        {
            View itemView = null;
            final PTBizLevelData level = this.levels.get(position);
            // In mode 116 a "product" item is renamed "product_light" on the data object itself,
            // so the change persists in the shared list. That type matches no case in either
            // switch. The item therefore uses itemLayoutRes, takes getLdModId as its featureId,
            // and is bound by its level type in the default branch.
            if(this.viewMode==116 && level.getExternalType().equals("product")) {
                level.setExternalType("product_light");
            }

            // Picks the layout and featureId. For example, a "coupon" item in mode 115 inflates
            // main_layout_115_coupon and sets featureId to 26, while in mode 0 it inflates
            // main_layout_111_coupon.
            switch (level.getExternalType()) {
                case "product":
                    if (this.viewMode == 115) {
                        itemView = inflater.inflate(this.itemLayoutRes, container, false);
                    }else {
                        itemView = inflater.inflate(R.layout.main_layout_111_product, container, false);
                    }
                    featureId = 9;
                    break;
                case "coupon":
                    if (this.viewMode == 116) {
                        itemView = inflater.inflate(this.itemLayoutRes, container, false);
                    } else if (this.viewMode == 115) {
                        itemView = inflater.inflate(R.layout.main_layout_115_coupon, container, false);
                    }else{
                        itemView = inflater.inflate(R.layout.main_layout_111_coupon, container, false);
                    }
                    featureId = 26;
                    break;
                case "pointshop":
                    if (this.viewMode==116) {
                        itemView = inflater.inflate(this.itemLayoutRes, container, false);
                    } else   if (this.viewMode == 115) {
                        itemView = inflater.inflate(R.layout.main_layout_115_points_shop, container, false);
                    }else{
                        itemView = inflater.inflate(R.layout.main_layout_111_points, container, false);
                    }
                    featureId = 18;
                    break;
                case "class":
                    if (this.viewMode == 116) {
                        itemView = inflater.inflate(R.layout.main_layout_116_class, container, false);
                    }else  if (this.viewMode == 115) {
                        itemView = inflater.inflate(R.layout.main_layout_115_class, container, false);
                    }else{
                        itemView = inflater.inflate(R.layout.main_layout_111_class, container, false);
                    }
                    featureId = 17;
                    break;
                case "service":

                    if (this.viewMode == 115) {
                        itemView = inflater.inflate(R.layout.main_layout_115_service, container, false);
                    } else  if (this.viewMode == 116) {
                        itemView = inflater.inflate(R.layout.main_layout_116_service, container, false);
                    }else{
                        itemView = inflater.inflate(R.layout.main_layout_111_113_service, container, false);
                    }
                    featureId = 17;
                    break;
                // Any unlisted type, including "product_light", uses itemLayoutRes and the item's
                // own module id as its wish-list feature.
                default:
                    itemView = inflater.inflate(this.itemLayoutRes, container, false);
                    featureId = level.getLdModId();
            }


            // Stores the position on the page root.
            itemView.setTag(position);

            // Every id is looked up whatever the type, because the layouts overlap. Each branch
            // below touches only the views its layouts are expected to contain.
            ImageView dealImage =  itemView.findViewById(R.id.dealImage);
            ImageView heartButton =  itemView.findViewById(R.id.heartButton);
            TextView dealTitle =  itemView.findViewById(R.id.dealTitle);
            TextView dealDescription =  itemView.findViewById(R.id.dealDescription);
            TextView dealOldPrice =  itemView.findViewById(R.id.dealOldPrice);
            TextView saleTextView =  itemView.findViewById(R.id.saleTextView);
            TextView dealPrice =  itemView.findViewById(R.id.dealPrice);
            TextView dealPriceLabel =  itemView.findViewById(R.id.dealPriceLabel);
            TextView more =  itemView.findViewById(R.id.more);

            CardView mainLayout =  itemView.findViewById(R.id.card_view);

            //class
            TextView day        = itemView.findViewById(R.id.day);
            TextView month_year = itemView.findViewById(R.id.month_year);
            TextView startTimeLabel = itemView.findViewById(R.id.startTimeLabel);
            TextView endTimeLabel  = itemView.findViewById(R.id.endTimeLabel);
            TextView dealDescriptionLabel  = itemView.findViewById(R.id.dealDescriptionLabel);
            TextView placeLeftLabel  = itemView.findViewById(R.id.placeLeftLabel);
            LinearLayout employeeBorder  = itemView.findViewById(R.id.employeBorder);
            TextView placeLeft  = itemView.findViewById(R.id.placeLeft);

            LinearLayout lineSeparator  = itemView.findViewById(R.id.lineSeparator);

            ImageView placeLeftImage  = itemView.findViewById(R.id.placeLeftImage);

            ImageView dealItemImage  = itemView.findViewById(R.id.dealItemImage);

            // The card is optional, but when present it takes theme color 4. Color.parseColor
            // throws IllegalArgumentException on a color string it cannot parse, and that
            // exception is not caught here.
            if(mainLayout!=null)
                mainLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

            // Second switch: fills the views inflated above. It has to match the first switch
            // exactly, because each case assumes the layout chosen there.
            switch (level.getExternalType()) {
                case "product":
                    // An empty icon URL leaves the image as the layout provides it. When online,
                    // Picasso loads the URL. When offline, ImageLoader reads it from the
                    // bizImages/<bizId> folder at 150 by 100. Any exception is printed and binding
                    // continues.
                    String url = level.getLdIcon();
                    try {
                        if (!url.equals("")) {
                            if(AppUtils.isNetworkAvailable(activity))
                            {
                                Picasso.with(activity).load(url).into(dealImage);
                            }else{
                                imageLoader.loadImage(url, activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dealTitle.setText(level.getLdHeader());

                    dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    dealDescription.setText(level.getLdDesc());
                    dealDescription.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    more.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // The price is parsed as a float and formatted with two decimals in
                    // Locale.ENGLISH, so the decimal mark is a dot on every device. For example,
                    // "12.5" with currency "USD" becomes "12.50 USD". A price that is not numeric
                    // throws NumberFormatException, which is not caught.
                    dealPrice.setText(AppUtils.formatText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(level.getLdPrice()), DataManager.bizSession.getEssCurrency())));
                    // A sale is detected by comparing the raw price strings, not their values.
                    // "10" and "10.00" therefore count as different and show the sale badge, the
                    // red price and the struck-through old price.
                    if (level.getLdPrice().equals(level.getLdOldPrice())) {
                        dealOldPrice.setVisibility(View.GONE);
                        if (saleTextView != null) {
                            saleTextView.setVisibility(View.GONE);
                        }
                        dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                    } else {
                        if (saleTextView != null) {
                            saleTextView.setVisibility(View.VISIBLE);
                            saleTextView.setTextColor(Color.WHITE);
                            saleTextView.setBackgroundColor(Color.RED);
                            saleTextView.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_394));
                        }
                        dealPrice.setTextColor(Color.RED);
                        dealOldPrice.setVisibility(View.VISIBLE);
                        dealOldPrice.setText(AppUtils.formatText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(level.getLdOldPrice()), DataManager.bizSession.getEssCurrency())));
                        dealOldPrice.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        dealOldPrice.setPaintFlags(dealOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Mode 115 fades the description and tints both marker images with theme color
                    // 3. The markers are passed to tintImage without a null check, so that product
                    // layout needs them.
                    if (viewMode ==115) {

                        dealDescription.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


                        ImageView markerLeft = itemView.findViewById(R.id.markerLeft);
                        AppUtils.tintImage(markerLeft, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                        ImageView markerRight = itemView.findViewById(R.id.markerRight);
                        AppUtils.tintImage(markerRight, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                    }
                    break;
                // Loads the image with the same online and offline rule as products. Description
                // and "more" are optional views here.
                case "pointshop":

                    url = level.getLdIcon();
                    try {
                        if (!url.equals("")) {
                            if(AppUtils.isNetworkAvailable(activity))
                            {
                                Picasso.with(activity).load(url).into(dealImage);
                            }else{
                                imageLoader.loadImage(url, activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dealTitle.setText(level.getLdHeader());

                    dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    if (dealDescription != null) {
                        if(this.viewMode == 116)
                            dealDescription.setText(level.getDetails());
                        else
                            dealDescription.setText(level.getLdDesc());
                        dealDescription.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }

                    if (more != null) {

                        more.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                    }
                    // The raw point price goes into dealOldPrice with no formatting. dealPrice
                    // shows the points label, with the price in front only in mode 116. For
                    // example, price "300" in mode 116 shows "300 " followed by the points string.
                    dealOldPrice.setText(level.getLdPrice());
                    dealOldPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    if(this.viewMode == 116)
                        dealPrice.setText(String.format("%s %s",level.getLdPrice(),this.activity.getResources().getString(R.string.points)));
                    else
                        dealPrice.setText(this.activity.getResources().getString(R.string.points));
                    dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                    break;
                // Coupons take one of three paths. Mode 115 uses the else block further down. Mode
                // 116 loads the icon URL directly with Picasso. Every other mode builds a masked
                // image from the server folder.
                case "coupon":
                    if (viewMode != 115) {
                        if (viewMode != 116) {
                            // The cache key is "cup_", the theme id, an underscore, and the last
                            // path segment of url2. If url2 ends in "/x.png" and the theme id is
                            // 7, the key is "cup_7_x.png".
                            String url2 = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), level.getLdIcon()), String.format("cup_%s", level.getLdIcon()));
                            // the masked coupon image is cached under a key that includes the theme
                            final String couponKey = String.format("cup_%s_%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId(), url2.substring(url2.lastIndexOf('/') + 1, url2.length()));
                            // A cache hit is decoded at 300 by 188 on the calling thread. Any
                            // exception is swallowed, which leaves the image as the layout
                            // provides it.
                            if (imageLoader.isCached(couponKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                                try {
                                    dealImage.setImageBitmap(imageLoader.getCachedBitmap(couponKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188));

                                } catch (Exception e) {

                                }
                            } else {
                                // A cache miss downloads the bitmap on a new thread, because
                                // Android does not allow network access on the main thread. The
                                // mask is then applied and set back on the UI thread via
                                // runOnUiThread, since views may only be touched there. applyMask
                                // receives the same folder and couponKey that the cache check
                                // used.
                                new Thread(new Runnable() {
                                    public void run() {
                                        final Bitmap bm = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), level.getLdIcon()), level.getLdIcon()),
                                                String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188);

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dealImage.setImageBitmap(AppUtils.applyMask(bm, String.format("bizImages/%s", DataManager.bizSession.getBizid()), couponKey, R.drawable.coupon_mask_full, activity));

                                            }
                                        });


                                    }
                                }).start();
                            }


                            dealPrice.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                            // The description shows the end time followed by the menu_label_116
                            // string.
                            dealDescription.setText(String.format("%s  %s ", level.getEndTime(), this.activity.getResources().getString(R.string.menu_label_116)));
                        }else{
                            Picasso.with(this.activity).load(level.getLdIcon()).into(dealImage);
                            dealDescription.setText(level.getDetails());

                        }

                        dealTitle.setText(level.getLdHeader());

                        dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        // String.format("%s") turns a null description into the text "null". That
                        // text is not empty, so the badge stays visible. Only an empty string
                        // hides it.
                        String labelDesc = String.format("%s", level.getLdDesc());
                        saleTextView.setText(labelDesc);
                        saleTextView.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                        saleTextView.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                        if(String.format("%s", level.getLdDesc()).equals("")) {
                            saleTextView.setVisibility(View.GONE);
                        }else{
                            saleTextView.setVisibility(View.VISIBLE);

                        }
                        dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                        // Only the exact string "0" shows the menu_label_270 text. Any other
                        // price, including "0.00", is shown raw followed by the currency.
                        if(level.getLdPrice().equals("0"))
                            dealPrice.setText(this.activity.getResources().getString(R.string.menu_label_270));
                        else
                            dealPrice.setText(AppUtils.formatText(String.format("%s %s",level.getLdPrice(), DataManager.bizSession.getEssCurrency())));

                        dealDescription.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        // In every coupon mode except 115 and 116, a tap anywhere on the
                        // R.id.mainLayout view reports this item and position straight to the
                        // listener. That layout needs a mainLayout view group.
                        if(this.viewMode != 116) {
                            ((ViewGroup) itemView.findViewById(R.id.mainLayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onItemClick(level, position);
                                }
                            });
                        }
                    }else{
                        // Mode 115 coupon: binds title, icon, badge text, price and price label,
                        // but does not hide the badge when the description is empty.
                        dealTitle.setText(level.getLdHeader());
                        dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        Picasso.with(this.activity).load(level.getLdIcon()).into(dealImage);
                        saleTextView.setText(String.format("%s", level.getLdDesc()));
                        saleTextView.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                        dealPrice.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        if(level.getLdPrice().equals("0"))
                            dealPrice.setText(this.activity.getResources().getString(R.string.menu_label_270));
                        else
                            dealPrice.setText(AppUtils.formatText(String.format("%s %s",level.getLdPrice(), DataManager.bizSession.getEssCurrency())));
                        dealPriceLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }


                    break;
                // A "class" item shows its date, times, remaining places, image and staff picture.
                // The formatted start date is split at its first "/" only, so "a/b/c" gives day
                // "a" and month_year "b/c". A date with no "/" makes dateArr[1] throw
                // ArrayIndexOutOfBoundsException.
                case "class":
                    String[] dateArr = AppUtils.formatDate(level.getStartTime()).split("/", 2);
                    day.setText(dateArr[0]);
                    month_year.setText(dateArr[1]);
                    day.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "1A"));
                    month_year.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "1A"));
                    day.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    month_year.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    startTimeLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    endTimeLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    dealDescriptionLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    // These two views exist in only some class layouts, so they are checked for
                    // null. The other label views above are not.
                    if(placeLeftLabel != null)
                        placeLeftLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    if(placeLeftImage != null)
                        AppUtils.tintImage(placeLeftImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    String startTime = AppUtils.formatTime(level.getStartTime());
                    String endTime = AppUtils.formatTime(level.getEndTime());
                    String startDate = AppUtils.formatDate(level.getStartTime());
                    String endDate = AppUtils.formatDate(level.getEndTime());

                    startDate = String.format("%s %s",startDate,startTime) ;
                    // The price views are reused to show the start and end, each as a date
                    // followed by a time.
                    dealOldPrice.setText(startDate);
                    dealOldPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    dealPrice.setText(String.format("%s %s",endDate, endTime));
                    dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    String urlClass = level.getLdIcon();
                    if (!urlClass.equals("")) {
                        if(AppUtils.isNetworkAvailable(activity))
                        {
                            Picasso.with(activity).load(urlClass).into(dealImage);
                        }else{
                            imageLoader.loadImage(urlClass, activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                        }

                    }


                    // Tints the background of the employee border container with the faded theme
                    // color. SRC_IN keeps the drawable's shape and replaces its color.
                    employeeBorder.getBackground().setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_IN);
                    dealTitle.setText(level.getLdHeader());
                    dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    dealDescription.setText(level.getLdDesc());
                    dealDescription.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    // Three texts are tried in order, and the last matching rule wins. For 8
                    // places the text is "8 " plus menu_label_450. For 3 places it is
                    // menu_label_451 with #number# replaced by 3. For 0 or fewer places both
                    // conditions hold, so menu_label_454 is shown and "more" is hidden.
                    int placeLeftText = level.getPlacesLeft();
                    placeLeft.setText(String.format("%s %s",placeLeftText,this.activity.getResources().getString(R.string.menu_label_450)));
                    placeLeft.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    if(placeLeftText <= 5 ) {
                        placeLeft.setText(this.activity.getResources().getString(R.string.menu_label_451).replace("#number#",String.valueOf(placeLeftText)));
                    }


                    if(placeLeftText <= 0 ) {
                        more.setVisibility(View.GONE);
                        placeLeft.setText(this.activity.getResources().getString(R.string.menu_label_454));
                    }

                        // "more" is recolored and relabeled whatever the count, including when the
                        // step above hid it.
                        if (more != null) {
                            more.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                            more.setText(this.activity.getResources().getString(R.string.menu_label_152));

                        }

                        // The staff picture is the "1" entry of the sub-images JSON. A missing key
                        // throws JSONException, which is printed, and the image is left unset.
                        if(dealItemImage != null) {
                            try {
                                String urlStaff = level.getLdSubImages().getString("1");
                                if (AppUtils.isNetworkAvailable(activity)) {
                                    Picasso.with(activity).load(urlStaff).into(dealItemImage);
                                } else {
                                    imageLoader.loadImage(urlStaff, activity, dealItemImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }




                    break;
                // A "service" item shows its image, employee, duration and price.
                // dealEmployeeName, dealDuration and dealEmployeeImage are used without null
                // checks below, so every service layout needs them.
                case "service":

                    TextView dealEmployeeName = (TextView) itemView.findViewById(R.id.dealEmployeeName);
                    TextView dealDuration = (TextView) itemView.findViewById(R.id.dealDuration);
                    ImageView dealEmployeeImage = (ImageView) itemView.findViewById(R.id.dealEmployeeImage);



                // Modes 111 and 113 share the main_layout_111_113_service layout. These two views
                // are optional there, hence the null checks.
                if(viewMode == 111 || viewMode ==113) {
                    TextView durationLabel = (TextView) itemView.findViewById(R.id.durationLabel);
                    if(durationLabel!=null)
                    durationLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    if(more!=null)
                    more.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                }


                    // The main image of a service is its "1" sub-image, and the icon is used as
                    // the employee photo further down.
                    try {
                        String urlStaff = level.getLdSubImages().getString("1");
                        if (AppUtils.isNetworkAvailable(activity)) {
                            Picasso.with(activity).load(urlStaff).into(dealImage);
                        } else {
                            imageLoader.loadImage(level.getLdSubImages().getString("1"), activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // duration is stored as "hours:minutes:seconds"
                    String[] durationArr = level.getDuration().split(":");
                    String hour = durationArr[0].equals("0") ? "" : String.format("%s %s ", durationArr[0], this.activity.getResources().getString(R.string.menu_label_381));
                    String mins = durationArr[1].equals("0") ? "" : String.format("%s %s ", durationArr[1], this.activity.getResources().getString(R.string.menu_label_446));
                    String seconds = durationArr[2].equals("0") ? "" : String.format("%s %s", durationArr[2], this.activity.getResources().getString(R.string.menu_label_447));

                    String formatedDuration = String.format("%s%s%s", hour, mins, seconds);


                    if (dealTitle != null) {
                        dealTitle.setText(level.getLdHeader());

                        dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    dealEmployeeName.setText(level.getLdDesc());
                    dealEmployeeName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    dealDescriptionLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    String urlEmployees = level.getLdIcon();
                    if (!urlEmployees.equals("")) {
                        if(AppUtils.isNetworkAvailable(activity))
                        {
                            Picasso.with(activity).load(level.getLdIcon()).into(dealEmployeeImage);
                        }else{
                            imageLoader.loadImage(level.getLdIcon(), activity, dealEmployeeImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 100, 100, false);
                        }


                    }

                    employeeBorder.getBackground().setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_IN);



                    // Outside modes 111 and 113 the description shows the details text. A price of
                    // "0" puts only the duration in dealPrice. Any other price is shown with two
                    // decimals, and " / duration" goes in the duration view.
                    if (viewMode != 111 && viewMode !=113) {
                        dealDescription.setText(level.getDetails());
                        dealDuration.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        if (level.getLdPrice().equals("0")) {
                            dealPrice.setText(formatedDuration);
                        } else {
                            dealPrice.setText(AppUtils.formatText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(level.getLdPrice()), DataManager.bizSession.getEssCurrency())));
                            dealDuration.setText(String.format(" / %s", formatedDuration));
                            dealDuration.setVisibility(View.VISIBLE);
                        }
                        dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                    }else{
                        // In modes 111 and 113 the description becomes a "Service:" label. The
                        // price is shown raw, or as menu_label_270 when it is "0", and the
                        // duration always appears in its own view.
                        dealDescription.setText(this.activity.getString(R.string.service) + ":");
                        dealDescription.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        dealDuration.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        if (level.getLdPrice().equals("0")) {
                            dealPrice.setText(this.activity.getString(R.string.menu_label_270));
                        } else {
                            dealPrice.setText(AppUtils.formatText(level.getLdPrice() + " " + DataManager.bizSession.getEssCurrency()));
                        }

                        dealDuration.setText(formatedDuration);
                        dealDuration.setVisibility(View.VISIBLE);
                        dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }

                    // Outline and elevation exist only from API 21, hence the version checks.
                    // Outside mode 115 every service card gets a 10dp elevation without clipping.
                    // In mode 115 only highlighted items get a clipped outline and a 20dp
                    // elevation. mainLayout is used without a null check on both paths.
                    if(viewMode != 115 ) {

                        if(viewMode != 111 && viewMode !=113)
                        dealDescription.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        if (Build.VERSION.SDK_INT >= 21) {
                            RoundOutlineProvider outlineProvider = new RoundOutlineProvider(2, 0.90f, -30, 0, -30);
                            mainLayout.setOutlineProvider(outlineProvider);
                            mainLayout.setClipToOutline(false);
                            mainLayout.setElevation(AppUtils.dpToPx(10));
                        }
                    }
                    else {
                        dealDescription.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        if (Build.VERSION.SDK_INT >= 21) {

                            if (level.isHighlighted()) {
                                RoundOutlineProvider outlineProvider = new RoundOutlineProvider(2, 0.90f, 0, 20, 0);
                                mainLayout.setOutlineProvider(outlineProvider);
                                mainLayout.setClipToOutline(true);
                                mainLayout.setElevation(AppUtils.dpToPx(20));
                            }

                        }
                        // In mode 115 the service markers are tinted like those of products, and
                        // must exist in main_layout_115_service.
                        ImageView markerLeft = itemView.findViewById(R.id.markerLeft);
                        AppUtils.tintImage(markerLeft, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                        ImageView markerRight = itemView.findViewById(R.id.markerRight);
                        AppUtils.tintImage(markerRight, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    }

                    break;
                default:
                    // Items from the default branch are bound by level type. Only 46 and 23 have
                    // cases. Any other type keeps its inflated contents, with only the card color
                    // and the shared "more" and heart handlers applied.
                    switch (level.getLevelType()) {
                        case 46:
                            // onClick reads this tag to find the tapped index, but the image
                            // listener is only attached in modes 112 and 114.
                            dealImage.setTag(position);
                            try {
                                if (AppUtils.isNetworkAvailable(activity)) {
                                    Picasso.with(activity).load(level.getLdSubImages().getString("1")).into(dealImage);
                                } else {
                                    imageLoader.loadImage(level.getLdSubImages().getString("1"), activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                                }

                                // tapping the image opens the gallery slider
                                if (viewMode == 112 || viewMode == 114) {
                                    dealImage.setOnClickListener(this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            dealTitle.setText(level.getLdHeader());

                            // Mode 114 uses the full theme color for the title plus the elevated
                            // outline. Other modes show a faded title.
                            if (viewMode == 114) {
                                dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                if (Build.VERSION.SDK_INT >= 21) {
                                    RoundOutlineProvider outlineProvider = new RoundOutlineProvider(2, 0.90f, -30, 0, -30);
                                    mainLayout.setOutlineProvider(outlineProvider);
                                    mainLayout.setClipToOutline(false);
                                    mainLayout.setElevation(AppUtils.dpToPx(10));
                                }
                            } else {
                                dealTitle.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                            }
                            if (lineSeparator != null) {
                                lineSeparator.setBackgroundColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                            }

                            break;
                        // Level type 23 is bound like a product: image, title, description and a
                        // two-decimal price. Only mode 116 adds the sale badge and the
                        // struck-through old price, when the price strings differ.
                        case 23:
                            try {
                                if (AppUtils.isNetworkAvailable(activity)) {
                                    Picasso.with(activity).load(level.getLdIcon()).into(dealImage);
                                } else {
                                    imageLoader.loadImage(level.getLdIcon(), activity, dealImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 150, 100, false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dealTitle.setText(level.getLdHeader());
                            dealDescription.setText(level.getLdDesc());
                            dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                            dealDescription.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                            dealPrice.setText( AppUtils.formatText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(level.getLdPrice()), DataManager.bizSession.getEssCurrency())));
                            dealPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                            if(this.viewMode == 116)
                            {
                                dealTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                                if(!level.getLdPrice().equals(level.getLdOldPrice())) {
                                    dealOldPrice.setText(AppUtils.formatText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(level.getLdOldPrice()), DataManager.bizSession.getEssCurrency())));
                                    dealOldPrice.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                    dealOldPrice.setVisibility(View.VISIBLE);
                                    dealOldPrice.setPaintFlags(dealOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                    saleTextView.setVisibility(View.VISIBLE);
                                    saleTextView.setTextColor(Color.WHITE);
                                    saleTextView.setBackgroundColor(Color.RED);
                                    saleTextView.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_394));
                                }

                                if (Build.VERSION.SDK_INT >= 21) {
                                    RoundOutlineProvider outlineProvider = new RoundOutlineProvider(2, 0.90f, -30, 0, -30);
                                    mainLayout.setOutlineProvider(outlineProvider);
                                    mainLayout.setClipToOutline(false);
                                    mainLayout.setElevation(AppUtils.dpToPx(10));
                                }
                            }

                            break;
                    }
            }
            // Every page that has a "more" view gets the same handler. The tag lets onClick find
            // which item was tapped.
            if(more != null) {
                more.setTag(position);
                more.setOnClickListener(this::onClick);
            }

            // The heart shows the item's wish-list state for this business, featureId and row id.
            // Members take theme color 3, and others take theme color 2 with alpha "33".
            if(heartButton != null) {
                int heartColor = AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33");
                // featureId is set per item type: 9 for product, 26 for coupon, 18 for pointshop
                // and 17 for class and service. Other pages take their own module id.
                int test = WishListApi.isInWishList(DataManager.bizSession.getBizid(), this.featureId, level.getLdRowId()) ? Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()) : heartColor ;
                AppUtils.tintImage(heartButton, test);

                // This local copy is needed. The field is overwritten by every later
                // instantiateItem call, and the click handler has to keep the feature id of this
                // page.
                final int featureId = this.featureId;
                heartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership is checked again at click time, so repeated taps toggle
                        // correctly. The tint changes at once, without waiting on WishListApi. The
                        // cast means the hosting activity has to be a BizBaseActivity, or a
                        // ClassCastException is thrown on tap.
                        if (WishListApi.isInWishList(DataManager.bizSession.getBizid(), featureId, level.getLdRowId())) {
                            WishListApi.removeFromWishList(DataManager.bizSession.getBizid(), featureId, level.getLdRowId(), (BizBaseActivity) activity);
                            AppUtils.tintImage(heartButton, AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"));
                        } else {
                            WishListApi.addToWishList(DataManager.bizSession.getBizid(), featureId, level.getLdRowId(), level.getExtraData(), (BizBaseActivity) activity);
                            AppUtils.tintImage(heartButton,  Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                        }

                    }

                });
            }

            // The inflated view is itself the page key returned to the pager, which is what
            // isViewFromObject relies on.
            container.addView(itemView);
            return itemView;
        }
        else
            return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of every page layout to be a ViewGroup. Any other root throws
        // ClassCastException here.
        container.removeView((ViewGroup) object);
    }

    /**
     * Replaces the list and tells the pager to re-query getCount and rebuild pages. imageLoader is
     * not touched, so with the two-argument constructor it stays null.
     */
    public void setLevels(ArrayList<PTBizLevelData> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
