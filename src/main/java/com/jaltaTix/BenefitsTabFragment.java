/*
 * Builds the benefits tab of the personal zone, where each stored benefit becomes one card in a
 * vertical container. Cards are drawn in the business theme colors, and tapping one opens its
 * detail screen through PersonalZonePopUpActivity.showFragment. onCreateView either draws what
 * CustomerDataUtils already holds or asks the server first. A reply that passes the checks in
 * handleServerMessage goes to dispatchResponse on the UI thread and then to getJSON, which hands
 * the benefits array to CustomerDataUtils.parseAndStoreLoyalties and then calls showBenefits. Card
 * images come from the ImageLoader cache or from a background download that posts the masked
 * bitmap back to the UI thread.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBenefitObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.galvotec.CustomerDataUtils;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment lists the current biz's benefits from CustomerDataUtils. When none are stored, it
 * fetches them with request 1001 and handles the reply through handleServerMessage,
 * dispatchResponse and getJSON.
 */
public class BenefitsTabFragment extends BaseFragment  implements ApiRequest.JsonResponseListener , ApiTask.ApiCallback {

    /**
     * Benefits in display order. onCreateView and showBenefits replace the whole list, and
     * renderBenefit reads it by position, so an index only means something against the list that
     * showBenefits loaded most recently.
     */
    ArrayList<PTBenefitObject>     benefitList = new ArrayList<>();

    /**
     * Inflates the tab and keeps the host activity and an ImageLoader for the render code, then
     * decides where the benefits come from. With a network and an empty local list it asks the
     * server, and drawing waits for getJSON. With stored benefits, or with no network at all, it
     * draws at once. So offline with nothing stored shows the empty-state message and sends no
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        rootView = inflater.inflate(R.layout.tab_benefit,container, false);
        // The host is taken from the inflated view's context, which must be an Activity or this
        // cast throws. Every later inflate, preference read and runOnUiThread call goes through
        // this reference.
        hostActivity = (Activity) rootView.getContext();
        imageLoader = new ImageLoader(hostActivity);
        if (AppUtils.isNetworkAvailable())
        {
            // The list is only tested for emptiness here; showBenefits reloads it itself before
            // drawing.
            benefitList = CustomerDataUtils.getAllBenefits();
            if (benefitList.size() == 0)
            {
                // The loading indicator stays up until getJSON or handleServerMessage hides it.
                requestBenefits();
            }
            else
            {
                showBenefits();
            }
        }
        else
        {
            // With no network nothing is fetched; whatever is already stored is drawn, or the
            // empty-state view if the store is empty.
            showBenefits();
        }
        return rootView;
    }

    /**
     * Shows the loading indicator and asks for the benefits section of the personal zone with
     * request code 1001. That is the only code getJSON acts on, and dispatchResponse reads the
     * code back from the reply's caller object, so changing it here needs the same change in
     * getJSON.
     */
    public void requestBenefits()
    {
        showLoading("");
        // The parameter map is built fresh on each call, so no values carry over between requests;
        // all three id parameters are always sent as "0".
        HashMap<String,String> dataSet = new HashMap<>();
        dataSet.put("lastmessageid", "0");
        dataSet.put("lastpushid", "0");
        dataSet.put("lastreminderid", "0");
        // Passes this fragment as the listener and its class name alongside. Nothing is drawn
        // until the reply has been processed.
        CustomerDataUtils.fetchPersonalZoneById(this,"benefits",dataSet,1001,false,getClass().getSimpleName());
    }

    /**
     * Draws every stored benefit into the tab container, or a single empty-state view when there
     * are none. It reads the list from CustomerDataUtils again, so a call after getJSON picks up
     * what was just stored. New views are appended after whatever the container already holds.
     */
    public void showBenefits()
    {
        LinearLayout tabBenefitsContent = rootView.findViewById(R.id.tabBenefitsContent);
        benefitList = CustomerDataUtils.getAllBenefits();
        if (benefitList.size() > 0)
        {
            for (int i = 0 ; i < benefitList.size() ; i++)
            {
                // Benefits are drawn here in the compact card form (withMarign false), in list
                // order.
                renderBenefit(tabBenefitsContent, i, false);
            }
        }
        else
        {
            // Empty state: the shared missing-item layout is reused, its text is set to the
            // no-benefits string in a faded theme color2, and its missingWrapper section is hidden
            // so only the message shows.
            View test = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);

            TextView textEmptyMessage = test.findViewById(R.id.textEmptyMessage);
            textEmptyMessage.setText(getResources().getString(R.string.menu_label_377));
            textEmptyMessage.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            LinearLayout missingWrapper = test.findViewById(R.id.missingWrapper);
            missingWrapper.setVisibility(View.GONE);
            tabBenefitsContent.addView(test);
        }
    }

    /**
     * Builds one view for benefit i and appends it to the container. The benefit's type chooses
     * the branch: loyalty, coupon, or the group of personal types. Any other type adds nothing,
     * and so does a benefit with no records from getLoyaltiesByBiz. A null type throws from the
     * string switch. When a benefit has several records, only the first one is shown. withMarign
     * true selects the larger home layout with extra labels; false selects the plain card layout.
     */
    private void renderBenefit(LinearLayout tabBenefitsContent, final int i, boolean withMarign)
    {
        switch (benefitList.get(i).getType())
        {
            case "loyalty":
                // Records are looked up by the benefit's numeric id turned into a string. An empty
                // result skips this benefit without any message.
                ArrayList<PTLoyaltyObject> benefitLoyaltyList = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefitList.get(i).getId()));
                if (benefitLoyaltyList.size() > 0)
                {
                    final PTLoyaltyObject loyaltyObject = benefitLoyaltyList.get(0);
                    // Stamps the record with its type, so the object serialized by the click
                    // handler carries it.
                    loyaltyObject.setBenefitType("loyalty");
                    View layout_loyalty;
                    if (withMarign)
                    {
                        // Home layout only. It adds a section label, a show-all label, type and
                        // subtype labels, and a redeem label in the contrast of theme color1. It
                        // also loads a stamp SVG tinted with theme color3 at 70x70, the formatted
                        // date, and a 250x157 image into the business image folder.
                        layout_loyalty = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        CardView card_view = layout_loyalty.findViewById(R.id.card_view);
                        card_view.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                        TextView txtEventLabel = layout_loyalty.findViewById(R.id.txtEventLabel);
                        txtEventLabel.setText(getResources().getString(R.string.menu_label_433));
                        txtEventLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        TextView txtShowAll = layout_loyalty.findViewById(R.id.txtShowAll);
                        txtShowAll.setText(getResources().getString(R.string.menu_label_379));
                        txtShowAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                        TextView benefitType = layout_loyalty.findViewById(R.id.benefitType);
                        benefitType.setText(getResources().getString(R.string.menu_label_430));
                        benefitType.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView subType = layout_loyalty.findViewById(R.id.subType);
                        subType.setText(getResources().getString(R.string.menu_label_431));
                        subType.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView redeam = layout_loyalty.findViewById(R.id.redeam);
                        redeam.setText(getResources().getString(R.string.menu_label_432));
                        redeam.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

                        final ImageView loImageStamp = layout_loyalty.findViewById(R.id.loImageStamp);
                        imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "stamp.svg", loImageStamp, String.format("theme/%s", ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 70, 70);

                        TextView subDate = layout_loyalty.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        subDate.setText(String.format("%s",AppUtils.formatDate(loyaltyObject.getDate())));

                        final ImageView loImage = layout_loyalty.findViewById(R.id.loImage);
                        imageLoader.loadImage(loyaltyObject.getImage(), hostActivity, loImage, String.format("bizImages/%s",DataManager.bizSession.getBizid()), 250, 157);
                    }
                    else
                    {
                        layout_loyalty = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                    }
                    // The badge text depends on the reward type. With required amount 5 and reward
                    // value 1, plus gives "5 + 1" and discount gives "5 + 1%", because %% is a
                    // literal percent sign. Gift gives "5 + " and shows the present icon, filled
                    // with the theme's prize SVG at 36x36. Any other reward type leaves the text
                    // empty.
                    String cardType = "";
                    switch (loyaltyObject.getRewardType()) {
                        case "plus":
                            cardType = String.format("%s + %s",loyaltyObject.getRequiredAmount(),loyaltyObject.getRewardValue());
                            break;
                        case "discount":
                            cardType = String.format("%s + %s%%",loyaltyObject.getRequiredAmount(),loyaltyObject.getRewardValue());
                            break;
                        case "gift":
                            cardType = String.format("%s + ",loyaltyObject.getRequiredAmount());
                            layout_loyalty.findViewById(R.id.presentIcon).setVisibility(View.VISIBLE);
                            imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "prize.svg", (ImageView)layout_loyalty.findViewById(R.id.presentIcon), String.format("theme/%s", ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), AppUtils.toContrastColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 36, 36);
                            break;
                    }


                    TextView cardTypeText = layout_loyalty.findViewById(R.id.cardType);
                    // An empty badge text hides the whole badge wrapper instead of showing an
                    // empty coloured box.
                    if (cardType.equals(""))
                    {
                        layout_loyalty.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    }
                    else
                    {
                        // A non-empty badge gets its text and a theme color3 background.
                        cardTypeText.setText(cardType);
                        layout_loyalty.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    }
                    // Only the status string "1" counts as redeemed here. Any other status shows
                    // progress: collected 3 of required 10 becomes "3/10 " followed by the label
                    // string. A null status throws.
                    if (loyaltyObject.getRedeemedStatus().equals("1"))
                    {
                        TextView cardClaimedText = layout_loyalty.findViewById(R.id.cardClaimed);
                        cardClaimedText.setText(getResources().getString(R.string.redeemed));
                        cardClaimedText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    else
                    {
                        TextView cardClaimedText = layout_loyalty.findViewById(R.id.cardClaimed);
                        cardClaimedText.setText(String.format("%s/%s %s",loyaltyObject.getCollectedAmount(),loyaltyObject.getRequiredAmount(),getResources().getString(R.string.menu_label_386)));
                        cardClaimedText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    ((TextView)layout_loyalty.findViewById(R.id.cardHeader)).setText(String.format("%s",loyaltyObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    ((TextView)layout_loyalty.findViewById(R.id.cardHeader)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    ((TextView)layout_loyalty.findViewById(R.id.cardType)).setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
                    // The wrapper is recoloured here even when it was hidden above; this changes
                    // colour only, not visibility.
                    layout_loyalty.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));


                    // The URL is built with a "cup_"-prefixed name, but only its last path segment
                    // is used, and only inside the cache key. The download below builds its own
                    // URL from the plain image name.
                    String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), loyaltyObject.getImage().trim()), String.format("cup_%s", loyaltyObject.getImage().trim()));
                    final String imageFolder = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();
                    final ImageView cardImage = layout_loyalty.findViewById(R.id.cardImage);
                    // The key is "card_", the theme id and the URL's last segment: a URL ending in
                    // "/a.png" with theme id 4 gives "card_4_a.png". With no slash in the URL,
                    // lastIndexOf returns -1 and the whole URL is used. The same key is checked by
                    // isCached here and passed to applyMask after a download.
                    final String cacheKey = String.format("card_%s_%s", imageFolder, imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length()));
                    // Cached files are looked up in a folder named after the business id. A hit is
                    // decoded at 300x188 on the UI thread, and any failure is swallowed, leaving
                    // the image view as the layout drew it.
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            Bitmap myBitmapCenter = imageLoader.getCachedBitmap(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188);
                            cardImage.setImageBitmap(myBitmapCenter);
                        }
                        catch (Exception e){}
                    }
                    else
                    {
                        // On a cache miss, each card starts its own plain thread that downloads at
                        // 300x188, waits 500 ms, and then posts back to the UI thread, because
                        // views may only be changed there. A null bitmap leaves the image empty.
                        // Any other bitmap is masked with the loyalty mask under cacheKey before
                        // it is shown.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), loyaltyObject.getImage().trim()), loyaltyObject.getImage().trim()), String.format("bizImages/%s",DataManager.bizSession.getBizid()), 300, 188);
                                try {Thread.sleep(500);}catch (Exception e){}
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null)
                                        {
                                            cardImage.setImageBitmap(AppUtils.applyMask(bitmap, String.format("bizImages/%s",DataManager.bizSession.getBizid()), cacheKey, R.drawable.loyalty_mask_full, hostActivity));
                                        }
                                    }
                                });

                            }
                        }).start();
                    }


                    // Tapping the card opens the detail screen with module id "6", level "2", the
                    // record's parent id, the session's business id, and the record serialized
                    // under coupon_data. biz_mod_mod_name is put twice, and the later, unescaped
                    // header replaces the empty value. The host must be a
                    // PersonalZonePopUpActivity or the cast throws.
                    layout_loyalty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle data = new Bundle();
                            data.putString("Label", loyaltyObject.getHeader().trim());
                            data.putString("Layout", "coupon");
                            data.putString("ms_view_type", "Info");
                            data.putInt("workingOnLocal", workingOnLocal);
                            data.putString("modID", "6");
                            data.putString("biz_mod_mod_name", "");
                            data.putString("ms_level_no", "2");
                            data.putString("md_parent", String.valueOf(loyaltyObject.getParentId()));
                            data.putString("biz_id", DataManager.bizSession.getBizid());
                            data.putString("biz_num_mod", "0");
                            data.putString("biz_mod_mod_name", loyaltyObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                            data.putSerializable("coupon_data", loyaltyObject);
                            data.putBoolean("fromPersonalZone", true);

                            ((PersonalZonePopUpActivity) getActivity()).showFragment(data, false, true, true);
                        }
                    });

                    // Without the container, the card is still built and its image load still
                    // starts, but nothing is shown.
                    if (tabBenefitsContent != null)
                    {
                        tabBenefitsContent.addView(layout_loyalty);
                    }
                }

                break;
            case "coupon":
                // Same lookup by benefit id as in the loyalty case; only the first record is used.
                ArrayList<PTLoyaltyObject> benefitCouponList = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefitList.get(i).getId()));
                if (benefitCouponList.size() > 0)
                {
                    final PTLoyaltyObject couponObject = benefitCouponList.get(0);

                    View layout_cupon = hostActivity.getLayoutInflater().inflate(R.layout.layout_cupon, null);

                    TextView cuponType = (TextView) layout_cupon.findViewById(R.id.cuponType);

                    TextView cuponClaimed = (TextView) layout_cupon.findViewById(R.id.cuponClaimed);
                    TextView cuponHeader = (TextView) layout_cupon.findViewById(R.id.cuponHeader);
                    TextView btn_ok = (TextView) layout_cupon.findViewById(R.id.btn_ok);
                    final ImageView cuponImage = (ImageView) layout_cupon.findViewById(R.id.cuponImage);


                    // A coupon counts as redeemed for any status other than "0", while loyalty and
                    // personal cards need exactly "1". An unredeemed coupon keeps the layout's
                    // default text.
                    if (!couponObject.getRedeemedStatus().equals("0"))
                    {
                        cuponClaimed.setText(getResources().getString(R.string.redeemed));
                        cuponClaimed.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    RelativeLayout mainLayout = layout_cupon.findViewById(R.id.mainLayout);
                    // The heart and OK button are hidden, so the coupon acts only as a tappable
                    // tile. btn_ok is still coloured further down but stays hidden.
                    layout_cupon.findViewById(R.id.heartButton).setVisibility(View.GONE);

                    layout_cupon.findViewById(R.id.btn_ok).setVisibility(View.GONE);

                    // The header is trimmed and backslash-escaped quotes are undone: the text
                    // Joe\'s becomes Joe's, and \" becomes ". The same clean-up is used for every
                    // header in this class.
                    cuponHeader.setText(String.format("%s", couponObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    cuponHeader.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    cuponType.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    cuponType.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // This faded colour is applied after the redeemed branch, so it replaces the
                    // colour set there.
                    cuponClaimed.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    // Plus and bogo show required amount and reward value joined by "+" with no
                    // spaces, for example "2+1". Custom hides the badge. Discount and
                    // cart_discount show the reward value followed by "%" when the unit is percent
                    // ("10%"). Otherwise they show the value, a space and the business currency,
                    // passed through AppUtils.formatText. Any other reward type keeps the layout's
                    // default badge visibility and text.
                    switch (couponObject.getRewardType()) {
                        case "plus":
                            cuponType.setVisibility(View.VISIBLE);
                            cuponType.setText(String.format("%s+%s", couponObject.getRequiredAmount(), couponObject.getRewardValue()));
                            break;
                        case "bogo":
                            cuponType.setVisibility(View.VISIBLE);
                            cuponType.setText(String.format("%s+%s", couponObject.getRequiredAmount(), couponObject.getRewardValue()));
                            break;
                        case "custom":
                            cuponType.setVisibility(View.GONE);
                            break;
                        case "cart_discount":
                        case "discount":
                            StringBuilder discountText = new StringBuilder();
                            discountText.append(couponObject.getRewardValue());
                            // A null discount unit throws here and stops this coupon from being
                            // added.
                            if (couponObject.getDiscountUnit().equals("percent"))
                            {
                                discountText.append('%');
                                cuponType.setText(discountText.toString());
                            }
                            else
                            {
                                discountText.append(' ');
                                discountText.append(DataManager.bizSession.getEssCurrency());
                                cuponType.setText(AppUtils.formatText(discountText.toString()));
                            }
                            cuponType.setVisibility(View.VISIBLE);
                            break;
                    }


                    String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), couponObject.getImage().trim()), String.format("cup_%s", couponObject.getImage().trim()));

                    final String imageName = couponObject.getImage().trim();
                    final String imageFolder = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();
                    // Same key scheme as the cards but with the prefix "cup_", for example
                    // "cup_4_a.png". A coupon and a card with the same image therefore get
                    // different keys.
                    final String cacheKey = String.format("cup_%s_%s", imageFolder, imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length()));
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            Bitmap myBitmapCenter = imageLoader.getCachedBitmap(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188);
                            cuponImage.setImageBitmap(myBitmapCenter);
                        }
                        catch (Exception e){}
                    }
                    else
                    {
                        // Unlike the card branches, there is no 500 ms wait and no null check
                        // before masking. Any exception from masking is swallowed and the image
                        // stays empty. The coupon mask is used, with getActivity() as the context.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final  Bitmap bitmap = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), imageName), imageName), String.format("bizImages/%s",DataManager.bizSession.getBizid()), 300, 188);
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try
                                        {
                                            cuponImage.setImageBitmap(AppUtils.applyMask(bitmap, String.format("bizImages/%s",DataManager.bizSession.getBizid()), cacheKey, R.drawable.coupon_mask_full, getActivity()));
                                        }
                                        catch (Exception e){}
                                    }
                                });

                            }
                        }).start();
                    }


                    btn_ok.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    btn_ok.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    // Only the inner mainLayout reacts to taps. It opens the detail screen with
                    // module id "26", the coupon's own business id instead of the session's, and
                    // the record under coupon_data. As in the loyalty case, the second
                    // biz_mod_mod_name wins.
                    mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle data = new Bundle();
                            data.putString("Label", couponObject.getHeader().trim());
                            data.putString("Layout", "coupon");
                            data.putString("ms_view_type", "Info");
                            data.putInt("workingOnLocal", workingOnLocal);
                            data.putString("modID", "26");
                            data.putString("biz_mod_mod_name", "");
                            data.putString("ms_level_no", "2");
                            data.putString("md_parent", String.valueOf(couponObject.getParentId()));
                            data.putString("biz_id", couponObject.getBizId());
                            data.putString("biz_num_mod", "0");
                            data.putString("biz_mod_mod_name", couponObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                            data.putSerializable("coupon_data", couponObject);
                            data.putBoolean("fromPersonalZone", true);

                            ((PersonalZonePopUpActivity) getActivity()).showFragment(data, false, true, true);
                        }
                    });
                    if (tabBenefitsContent != null)
                    {
                        tabBenefitsContent.addView(layout_cupon);
                    }
                }

                break;
            // These five types share the card look. The record's benefit type is copied from the
            // benefit so the serialized record carries it.
            case "cust_event":
            case "personal":
            case "points_redeem":
            case "scratch":
            case "membership":
                ArrayList<PTLoyaltyObject> benefitPersonalList = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefitList.get(i).getId()));



                if (benefitPersonalList.size() > 0)
                {
                    final PTLoyaltyObject personalObject = benefitPersonalList.get(0);
                    personalObject.setBenefitType(benefitList.get(i).getType());
                    // For cust_event, and for scratch with reward type points, the points label is
                    // appended to the header: a header "50" becomes "50 " plus the points string.
                    // This changes the record object itself, which is also what the click handler
                    // passes on.
                    if (personalObject.getBenefitType().equals("cust_event") || (personalObject.getBenefitType().equals("scratch") && personalObject.getRewardType().equals("points")))
                    {
                        personalObject.setHeader(String.format("%s %s",personalObject.getHeader(),getResources().getString(R.string.points)));
                    }
                    View layout_personal;
                    // The home-layout branch matches the loyalty case except that the type label
                    // uses the personal_benefit string.
                    if (withMarign)
                    {
                        layout_personal = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        CardView card_view = layout_personal.findViewById(R.id.card_view);
                        card_view.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                        TextView txtEventLabel = layout_personal.findViewById(R.id.txtEventLabel);
                        txtEventLabel.setText(getResources().getString(R.string.menu_label_433));
                        txtEventLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        TextView txtShowAll = layout_personal.findViewById(R.id.txtShowAll);
                        txtShowAll.setText(getResources().getString(R.string.menu_label_379));
                        txtShowAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                        TextView benefitType = layout_personal.findViewById(R.id.benefitType);
                        benefitType.setText(getResources().getString(R.string.personal_benefit));
                        benefitType.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView subType = layout_personal.findViewById(R.id.subType);
                        subType.setText(getResources().getString(R.string.menu_label_431));
                        subType.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView redeam = layout_personal.findViewById(R.id.redeam);
                        redeam.setText(getResources().getString(R.string.menu_label_432));
                        redeam.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

                        final ImageView loImageStamp = layout_personal.findViewById(R.id.loImageStamp);
                        imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "stamp.svg", loImageStamp, String.format("theme/%s", ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 70, 70);

                        TextView subDate = layout_personal.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        subDate.setText(String.format("%s",AppUtils.formatDate(personalObject.getDate())));

                        final ImageView loImage = layout_personal.findViewById(R.id.loImage);
                        imageLoader.loadImage(personalObject.getImage(), hostActivity, loImage, String.format("bizImages/%s",DataManager.bizSession.getBizid()), 250, 157);
                    }
                    else
                    {
                        layout_personal = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                    }

                    ((TextView)layout_personal.findViewById(R.id.cardHeader)).setText(String.format("%s",personalObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    ((TextView)layout_personal.findViewById(R.id.cardHeader)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    // Personal benefits never show the reward badge.
                    layout_personal.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    // Status "1" shows the redeemed label. Any other status keeps the layout's
                    // default text; only its colour is set.
                    if (personalObject.getRedeemedStatus().equals("1"))
                    {
                        ((TextView)layout_personal.findViewById(R.id.cardClaimed)).setText(getResources().getString(R.string.redeemed));
                    }
                    ((TextView)layout_personal.findViewById(R.id.cardClaimed)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    String imageURL = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), personalObject.getImage().trim()), String.format("cup_%s", personalObject.getImage().trim()));
                    final String imageFolder = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();
                    final ImageView cardImage = layout_personal.findViewById(R.id.cardImage);
                    // Uses the same "card_" prefix and loyalty mask as loyalty cards, so a
                    // personal benefit and a loyalty card with the same image and theme share one
                    // cache key.
                    final String cacheKey = String.format("card_%s_%s", imageFolder, imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length()));
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            Bitmap myBitmapCenter = imageLoader.getCachedBitmap(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188);
                            cardImage.setImageBitmap(myBitmapCenter);
                        }
                        catch (Exception e){}
                    }
                    else
                    {
                        // Same download, 500 ms wait and UI-thread post as the loyalty card,
                        // including the null check before masking.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), personalObject.getImage().trim()), personalObject.getImage().trim()), String.format("bizImages/%s",DataManager.bizSession.getBizid()), 300, 188);
                                try {Thread.sleep(500);}catch (Exception e){}
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null)
                                        {
                                            cardImage.setImageBitmap(AppUtils.applyMask(bitmap, String.format("bizImages/%s", DataManager.bizSession.getBizid()), cacheKey, R.drawable.loyalty_mask_full, hostActivity));
                                        }
                                    }
                                });

                            }
                        }).start();
                    }

                    // Opens the detail screen with view type Loyalty_Info and the record under
                    // card_data. Module id, business id and module number come from the modId,
                    // bizId and bizNumMod fields instead of fixed values, and biz_mod_mod_name is
                    // put only once.
                    layout_personal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle data = new Bundle();
                            data.putString("Label", personalObject.getHeader().trim());
                            data.putString("Layout", "coupon");
                            data.putString("ms_view_type", "Loyalty_Info");
                            data.putInt("workingOnLocal", workingOnLocal);
                            data.putString("modID", modId);
                            data.putString("biz_id", bizId);
                            data.putString("biz_num_mod", bizNumMod);
                            data.putString("biz_mod_mod_name", personalObject.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                            data.putSerializable("card_data", personalObject);
                            data.putBoolean("fromPersonalZone", true);
                            ((PersonalZonePopUpActivity) getActivity()).showFragment(data, false, true, true);
                        }
                    });
                    if (tabBenefitsContent != null)
                    {
                        tabBenefitsContent.addView(layout_personal);
                    }
                }

                break;
        }
    }

    /**
     * Acts only on request code 1001; other codes are ignored. serverData must be a JSON object
     * whose responseData holds benefits. getString returns an array value as its JSON text, and a
     * string value as it stands, and new JSONArray parses either form.
     */
    @Override
    public void getJSON(int requestCode, String serverData)
    {
        if (requestCode == 1001)
        {
            try
            {
                JSONObject mainObject = new JSONObject(serverData);
                JSONObject responseObject = mainObject.getJSONObject("responseData");
                JSONArray benefitArray = new JSONArray(responseObject.getString("benefits"));
                // Benefits are stored under the current session's business id. showBenefits then
                // reads the store again, so the drawn list is what was just stored.
                CustomerDataUtils.parseAndStoreLoyalties(DataManager.bizSession.getBizid(), benefitArray);
                showBenefits();
                hideLoading();
            }
            catch (JSONException e)
            {
                // On a parse failure only the loading indicator is hidden. The tab stays blank,
                // without the empty-state message.
                e.printStackTrace();
                hideLoading();
            }
        }
    }


    /**
     * Receives server replies. Only type "serverRequest" is handled; any other type is ignored and
     * the loading indicator stays up. A responseCode of 1 hands the reply to dispatchResponse on
     * the UI thread, because that path changes views. Any other code shows a communication-error
     * toast and hides loading on the UI thread.
     */
    @Override
    public void handleServerMessage(JSONObject response) {
        try {
            if (response.getString("type").equals("serverRequest")) {
                if (response.getJSONObject("server_data").getInt("responseCode") == 1) {
                    this.hostActivity.runOnUiThread(() -> dispatchResponse(response));
                } else {
                    AppUtils.showToast(this.hostActivity, (ViewGroup) this.hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                    this.hostActivity.runOnUiThread(() -> hideLoading());
                }
            }
        } catch (JSONException e) {
            // A reply missing type, server_data or responseCode shows the error toast, dismisses
            // the host's progress dialog and navigates back. In this branch the toast container is
            // looked up through rootView, not hostActivity.
            AppUtils.showToast(this.hostActivity, (ViewGroup) this.rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");

            // Failures in these two calls are swallowed, for example when the host is not a
            // BizBaseActivity.
            try {
                ((BizBaseActivity) this.getActivity()).dismissProgress();
                ((BizBaseActivity) this.getActivity()).handleBack(true);
            } catch (Exception e1) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Routes a checked reply to getJSON. requestCode comes from the caller object echoed in the
     * reply, so it decides the branch in getJSON. getString turns the nested server_data object
     * into JSON text, which getJSON parses again and reads responseData from.
     */
    private void dispatchResponse(JSONObject response) {
        try {
            JSONObject caller = response.getJSONObject("caller");
            int requestCode = caller.getInt("requestCode");
            String serverData = response.getString("server_data");
            getJSON(requestCode, serverData);
        } catch (JSONException e) {
            // A missing caller or request code is only logged; getJSON is not called and the
            // loading indicator stays visible.
            e.printStackTrace();
        }
    }
}
