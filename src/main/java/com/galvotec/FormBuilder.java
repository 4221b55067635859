package com.galvotec;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldeto.DraggableImageAdapter;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.Invoice;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PricePlan;
import com.biz.dataManagement.ScheduleItem;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.ApiTask;
import devTools.AppUtils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.FixScrollInScrollViewViewPager;

public class FormBuilder  implements com.fourmob.datetimepicker.date.b_2.b_3, ApiTask.ApiCallback{
    public final String formId = "datepicker";
    private Callback listener;
    public Activity activity;
    public TextView titleView = null;
    private boolean editable = true;
    public BizData bizData;
    /**
     * Static fields are shared by every FormBuilder, including the short-lived ones created by
     * createView.
     */
    public static Object formContainer;
    public static Object defaultServiceView;
    public static int screenWidth;
    public static Bundle mapState;
    public static com.google.android.gms.maps.c_2 mapView;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static Object pendingTarget;
    public static View currentView;
    private static String savedValue;
    public interface Callback {
         void onResult(int type, Object result);
    }
    public FormBuilder(Activity activity, BizData bizData, Callback listener) {
        this.listener = listener;
        this.activity = activity;
        this.bizData = bizData;
    }
    /**
     * Leaves activity, bizData and listener null. createView sets only activity afterwards.
     */
    public FormBuilder(){
    }
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    /**
     * Posts a request for layout items that can be connected. A JSONException while building the
     * body is only printed, so the request is still sent with the keys put before it. The action
     * code is handed to ApiTask so the callback can tell which request a reply belongs to.
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, int existCount,String keyword,String contentType, int actionCode){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizid", currentBizId);
            jsonObject.put("connectedItems", connectedIds);
            jsonObject.put("keyword", keyword);
            jsonObject.put("existCount", existCount);
            jsonObject.put("contentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = AppSettings.encode(jsonObject,true);
        ApiTask getActions = new ApiTask(actionCode,apiCallback,PaptapApplication.getAppContext());
        getActions.execute(String.format("%s/api/app_admin.php?action=getLayoutItemsToConnect", AppUtils.getProperty("paptapUrl")),
                currentBizId,
                jsonString);
    }
    /**
     * These overloads fix existCount at 0 or keyword at "", and each uses its own action code (75,
     * 77, 76). This lets the callback tell replies from the three forms apart.
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String connectionType){
        requestConnectItems(apiCallback,connectedIds,currentBizId,0,"", connectionType,75);
    }
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String contentType,String keyword){
        requestConnectItems(apiCallback,connectedIds,currentBizId,0,keyword, contentType,77);
    }

    /**
     * This overload differs from the keyword one only by the int before the keyword, and it is the
     * only one that passes a caller's existCount.
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String contentType,int existCount ,String keyword){
        requestConnectItems(apiCallback,connectedIds,currentBizId,existCount,keyword, contentType,76);

    }
    /**
     * Fills the given bizData in place and returns that same object. All reads share one try, so
     * the first required key that is missing or of the wrong type stops the parse. Fields set
     * before it keep their new values, the rest keep their old ones, and no error reaches the
     * caller.
     */
    public static BizData parseBizData(BizData bizData, JSONObject response) {

        try {
            bizData.setLayout(AppUtils.safeString(response.getString("biz_layout")));
            bizData.setIcon(AppUtils.safeString(response.getString("biz_icon")));

            bizData.setCurrentPlanName(AppUtils.safeString(response.getString("current_plan_name")));
            bizData.setCurrentPlanPrice(AppUtils.safeString(response.getString("current_plan_price")));
            bizData.setCurrentPlanId(AppUtils.safeString(response.getString("current_plan_id")));
            bizData.setCurrentPlanGroup(AppUtils.safeString(response.getString("current_plan_group")));

            bizData.setLogo(AppUtils.safeString(response.getString("biz_logo")));
            bizData.setSplash(AppUtils.safeString(response.getString("biz_splash")));
            bizData.setCopyright(AppUtils.safeString(response.getString("biz_copyright")));
            bizData.setTheme(AppUtils.safeString(response.getString("biz_theme")));
            bizData.setPhone1(AppUtils.safeString(response.getString("biz_phone1")));
            bizData.setPhone2(AppUtils.safeString(response.getString("biz_phone2")));
            bizData.setEmail(AppUtils.safeString(response.getString("biz_email")));
            bizData.setWebsite(AppUtils.safeString(response.getString("biz_website")));
            bizData.setFacebookPage(AppUtils.safeString(response.getString("biz_facebook_page")));
            bizData.setTwitter(AppUtils.safeString(response.getString("biz_twitter")));
            bizData.setGooglePlus(AppUtils.safeString(response.getString("biz_google_plus")));
            bizData.setInstagram(AppUtils.safeString(response.getString("biz_instagram")));
            bizData.setYelp(AppUtils.safeString(response.getString("biz_yelp")));
            bizData.setCountry(AppUtils.safeString(response.getString("biz_country")));
            bizData.setState(AppUtils.safeString(response.getString("biz_state")));
            bizData.setCity(AppUtils.safeString(response.getString("biz_city")));
            bizData.setStreet(AppUtils.safeString(response.getString("biz_street")));
            bizData.setStreetNumber(AppUtils.safeString(response.getString("biz_street_number")));
            bizData.setZip(AppUtils.safeString(response.getString("biz_zip")));
            bizData.setPaymentMethodToken(AppUtils.safeString(response.getString("biz_paymentMethodToken")));
            bizData.setPaymentMethodType(AppUtils.safeString(response.getString("biz_paymentMethodType")));
            bizData.setCvv(AppUtils.safeString(response.getString("biz_cvv")));
            bizData.setCcLastDigits(AppUtils.safeString(response.getString("biz_cc_last_digits")));
            bizData.setPaymentName(AppUtils.safeString(response.getString("biz_payment_name")));
            bizData.setPaymentEmail(AppUtils.safeString(response.getString("biz_payment_email")));
            bizData.setApplStatus(AppUtils.safeString(response.getString("appl_status")));
            bizData.setGoogleStatus(AppUtils.safeString(response.getString("google_status")));
            bizData.setAmazonStatus(AppUtils.safeString(response.getString("amazon_status")));
           // Keys guarded by has() are optional, and when absent the current value stays.
           // biz_on_sale must still be an int when present.
           if(response.has("biz_status"))
            bizData.setStatus(AppUtils.safeString(response.getString("biz_status")));
            if(response.has("biz_trial_days"))
            bizData.setTrialDays(AppUtils.safeString(response.getString("biz_trial_days")));
            if(response.has("biz_on_sale"))
                bizData.setOnSale(response.getInt("biz_on_sale"));
            if(response.has("biz_theme_color1"))
                bizData.setThemeColor1(response.getString("biz_theme_color1"));
            if(response.has("biz_theme_color2"))
                bizData.setThemeColor2(response.getString("biz_theme_color2"));
            if(response.has("biz_theme_color3"))
                bizData.setThemeColor3(response.getString("biz_theme_color3"));
            if(response.has("biz_theme_color4"))
                bizData.setThemeColor4(response.getString("biz_theme_color4"));
            if(response.has("biz_theme_color5"))
                bizData.setThemeColor5(response.getString("biz_theme_color5"));

            // getJSONArray throws when a key is missing or not an array, which skips every array
            // read after it.
            bizData.setWorkHours(response.getJSONArray("work_hours"));
            bizData.setStatsInstalls(response.getJSONArray("stats_installs"));
            bizData.setStatsEntries(response.getJSONArray("stats_entries"));
            bizData.setStatsTopPages(response.getJSONArray("stats_top_pages"));
            bizData.setStatsInstallLocation(response.getJSONArray("stats_install_location"));
            bizData.setModules(response.getJSONArray("modules"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bizData;
    }

    /**
     * Each plan is read in its own try, so one bad entry is dropped and the rest are kept in
     * order.
     */
    public static ArrayList<PricePlan> parsePricePlans(JSONArray plansJSONArray, boolean onlySelected) {
        ArrayList<PricePlan> plans = new ArrayList<>();
        for (int i = 0; i < plansJSONArray.length(); i++) {
            try {
                JSONObject obj = plansJSONArray.getJSONObject(i);
                PricePlan plan = new PricePlan();
                plan.setId(obj.getString("plan_id"));
                plan.setGroup(obj.getString("plan_group"));
                plan.setName(obj.getString("plan_name"));
                plan.setPrice(obj.getString("plan_price"));
                plan.setColor(obj.getString("plan_color"));
                // Only the exact string "1" counts as true. "0", "true" or any other value is
                // false.
                plan.setAnnual(obj.getString("is_annual").equals("1"));
                plan.setSelected(obj.getString("is_selected").equals("1"));
                // With onlySelected, unselected plans are dropped, and the list can come back
                // empty.
                if (onlySelected) {
                    if(plan.isSelected())
                      plans.add(plan);
                }else{

                    plans.add(plan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return plans;
    }

    /**
     * Entries missing any of the five keys are dropped, and the others keep their order.
     */
    public static ArrayList<Invoice> parseInvoices(JSONArray cartItemsJSONArray) {
        ArrayList<Invoice> invoices = new ArrayList<>();
        for (int i = 0; i < cartItemsJSONArray.length(); i++) {
            try {
                JSONObject invoiceObj = cartItemsJSONArray.getJSONObject(i);
                Invoice invoice = new Invoice();
                invoice.setInvoiceRef(invoiceObj.getString("invoice_ref"));
                invoice.setChargeDate(invoiceObj.getString("charge_date"));
                invoice.setPaymentMethod(invoiceObj.getString("payment_method"));
                invoice.setPaymentStatus(invoiceObj.getString("payment_status"));
                invoice.setTotalPrice(invoiceObj.getString("total_price"));
                invoices.add(invoice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return invoices;
    }

    /**
     * Catching Exception means any failure in one theme, such as a missing preview_images array,
     * drops only that theme.
     */
    public static ArrayList<PTBizThemeObject> parseThemes(JSONArray themeArray) {
        ArrayList<PTBizThemeObject> themes = new ArrayList<>();
        for (int i = 0; i < themeArray.length(); i++) {
            try {
                JSONObject obj = themeArray.getJSONObject(i);
                String previewImagesStr;
                ArrayList<String> previewList = new ArrayList<>();
                JSONArray previewImages = obj.getJSONArray("preview_images");
                for (int j = 0; j < previewImages.length(); j++) {
                    previewImagesStr = previewImages.getString(j);
                    previewList.add(previewImagesStr);
                }
                PTBizThemeObject theme = new PTBizThemeObject();
                theme.setThemeId(obj.getString("theme_id"));
                theme.setThemeName(obj.getString("theme_name"));
                theme.setPreviewImages(previewList);
                if (previewList.size() >= 3) { // only themes with at least 3 preview images are listed
                    themes.add(theme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    /**
     * Any exception while binding leaves the passed labelView as the result. The FormBuilder made
     * here has only an activity, so its listener and bizData are null.
     */
    public static View createView(View labelView, ScheduleItem item, Activity activity){
        View docView = labelView;
      try {
          FormBuilder formBuilder = new FormBuilder();
          formBuilder.activity = activity;
          docView = formBuilder.createViewForType(item.getViewType(), labelView, item);
        }catch (Exception ex){ex.printStackTrace();}
        return docView;
    }

    /**
     * Type names are matched exactly and case-sensitively. "contentTypeCombo" and "combo" share
     * one binder, and a type with no case returns null rather than labelView.
     */
    private View createViewForType(String type, View labelView, ScheduleItem item) throws Exception{
        final Class[] classes = {View.class, ScheduleItem.class};
        View doc = null;
        switch (type){
            case "label":
                doc = bindLabelView(labelView, item);
                break;
            case "text":
                doc = bindTextView(labelView, item);
                break;
            case "readonly":
                doc = bindReadOnlyField(labelView, item);
                break;
            case "bigtext":
                doc = bindBigTextField(labelView, item);
                break;
            case "contentTypeCombo":
            case "combo":
                doc = bindSpinnerField(labelView, item);
                break;
            case "image":
                doc = bindImageField(labelView, item);
                break;
            case "image_readonly":
                doc = bindReadOnlyImageField(labelView, item);
                break;
            case "map":
                doc = bindMapField(labelView, item);
                break;
            case "hour":
                doc = bindSpinnerPairField(labelView, item);
                break;
            case "checkbox":
                doc = bindSwitch(labelView, item);
                break;
            case "date":
                doc = bindDatePicker(labelView, item);
                break;
            case "duration":
                doc = bindSpinners(labelView, item);
                break;
            case "color":
                doc = bindColorPicker(labelView, item);
                break;
            case "radio":
                doc = bindRadioGroup(labelView, item);
                break;
            case "product_discount":
                doc = bindDiscountRadio(labelView, item);
                break;
            case "coupon_type":
                doc = bindDiscountView(labelView, item);
                break;
            case "valid_field":
                doc = bindDateView(labelView, item);
                break;
            case "limit_field":
                doc = bindTextFields(labelView, item);
                break;
            case "coupon_price":
                doc = bindTextView2(labelView, item);
                break;
            case "pdf":
                doc = bindPdfView(labelView, item);
                break;
            case "XLbutton":
                doc = bindEmptyView(labelView, item);
                break;
            case "smallButton":
                doc = bindSpinnerView(labelView, item);
                break;
            case "formContentViewPager":
                doc = bindPagerView(labelView, item);
                break;
            case "dragListAdd":
                doc = bindDragListView(labelView, item);
                break;
            case "connectActionButton":
                doc = bindConnectActionView(labelView, item);
                break;
            case "space":
                doc = createSpaceView(labelView, item);
                break;
        }
        return  doc;
    }

    /**
     * Changes the row's existing layout params in place to a height of 20 dp. Those params must be
     * LinearLayout.LayoutParams, so the row must have been inflated for a LinearLayout parent.
     */
    public View createSpaceView(View labelView, ScheduleItem item){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(20);
        return labelView;
    }
    public View bindConnectActionView(View labelView, ScheduleItem item){
        TextView title = labelView.findViewById(R.id.label);
        title.setText(item.getLabel());
        // The row is tagged with the bare field id, without the "v_" prefix used by text and label
        // rows.
        labelView.setTag(item.getFieldId());
        ConstraintLayout selectedProductLayout=labelView.findViewById(R.id.selectedProductLayout),
                selectEmployeeServiceLayout=labelView.findViewById(R.id.selectEmployeePlusServiceWrapper),
                otherAppPagesLayout=labelView.findViewById(R.id.otherAppPagesWrapper);
        RadioButton radioProductRewards=labelView.findViewById(R.id.radioProductRewards),
        radioServiceRewards = labelView.findViewById(R.id.radioServiceRewards),
        radioOtherRewards = labelView.findViewById(R.id.radioOtherRewards);
        Spinner otherAppSpinnerbox = labelView.findViewById(R.id.otherSpinnerBox),
                spinnerEmployee= labelView.findViewById(R.id.spinnerEmployee),
                spinnerService= labelView.findViewById(R.id.spinnerService);
        TextView itemDescription = selectedProductLayout.findViewById(R.id.listTitle);
        ImageView itemIcon = selectedProductLayout.findViewById(R.id.levelIcon);
        TextView itemAdditionalInfo = selectedProductLayout.findViewById(R.id.itemAdditionalInfo),
                itemAdditionalInfo2 = selectedProductLayout.findViewById(R.id.itemAdditionalInfo2),
                textChangeProductRewards = labelView.findViewById(R.id.textChangeProductRewards),
                textResetService = labelView.findViewById(R.id.textResetService);

        // One listener serves all three buttons, and onSelectionChanged tells them apart by view
        // id.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {

            onSelectionChanged(item,selectedProductLayout,selectEmployeeServiceLayout,otherAppPagesLayout,
                    radioProductRewards,
                    radioServiceRewards,
                    radioOtherRewards,
                    textChangeProductRewards,
                    textResetService,
                    itemDescription,
                    itemAdditionalInfo,
                    itemAdditionalInfo2,
                    itemIcon,
                    spinnerService,
                    spinnerEmployee,
                    otherAppSpinnerbox,buttonView,isChecked);

        };
        radioProductRewards.setOnCheckedChangeListener(onCheckedChangeListener);
        radioServiceRewards.setOnCheckedChangeListener(onCheckedChangeListener);
        radioOtherRewards.setOnCheckedChangeListener(onCheckedChangeListener);
        // The type code is set before each setChecked(true) because the listener is already
        // attached. With the code already matching, onSelectionChanged skips its branch, so the
        // stored connection is not cleared during setup. A value other than "product", "service"
        // or "module" leaves the radios, visibilities and type code as they were.
        switch (item.getValue()) {
            case "product":
                item.setTypeCode(10);
                radioProductRewards.setChecked(true);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(false);
                selectedProductLayout.setVisibility(View.VISIBLE);
                selectEmployeeServiceLayout.setVisibility(View.GONE);
                otherAppPagesLayout.setVisibility(View.GONE);
                textChangeProductRewards.setVisibility(View.VISIBLE);
                textResetService.setVisibility(View.GONE);

                break;
            case "service":
                item.setTypeCode(11);

                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(true);
                radioOtherRewards.setChecked(false);
                selectedProductLayout.setVisibility(View.GONE);
                selectEmployeeServiceLayout.setVisibility(View.VISIBLE);
                otherAppPagesLayout.setVisibility(View.GONE);
                textChangeProductRewards.setVisibility(View.GONE);
                textResetService.setVisibility(View.VISIBLE);
                break;
            case "module":
                item.setTypeCode(12);
                radioProductRewards.setChecked(false);
                radioServiceRewards.setChecked(false);
                radioOtherRewards.setChecked(true);
                selectedProductLayout.setVisibility(View.GONE);
                selectEmployeeServiceLayout.setVisibility(View.GONE);
                otherAppPagesLayout.setVisibility(View.VISIBLE);
                textChangeProductRewards.setVisibility(View.GONE);
                textResetService.setVisibility(View.GONE);
                break;
        }

        return labelView;
    }
    /**
     * The three radio buttons are kept exclusive by hand here. Only a check event that changes the
     * type code does anything. Unchecked events, including those fired by the setChecked(false)
     * calls below, are ignored, and so is re-checking the current choice.
     */
    private  void onSelectionChanged(ScheduleItem item,
                                       ConstraintLayout selectedProductLayout,
                                       ConstraintLayout selectEmployeeServiceLayout,
                                       ConstraintLayout otherAppPagesLayout,
                                       RadioButton radioProductRewards,
                                       RadioButton radioServiceRewards,
                                       RadioButton radioOtherRewards,
                                       TextView textChangeProductRewards,
                                       TextView textResetService,
                                       TextView itemDescription,
                                       TextView itemAdditionalInfo,
                                       TextView itemAdditionalInfo2,
                                       ImageView itemIcon,
                                       Spinner spinnerService,
                                       Spinner spinnerEmployee,
                                       Spinner otherAppSpinnerbox,
                                       CompoundButton buttonView, boolean isChecked){
        switch (buttonView.getId()) {
            case R.id.radioProductRewards:
                if (isChecked && item.getTypeCode() != 10) {
                    selectedProductLayout.setVisibility(View.VISIBLE);
                    selectEmployeeServiceLayout.setVisibility(View.GONE);
                    otherAppPagesLayout.setVisibility(View.GONE);
                    radioProductRewards.setChecked(true);
                    radioServiceRewards.setChecked(false);
                    radioOtherRewards.setChecked(false);
                    textChangeProductRewards.setVisibility(View.VISIBLE);
                    textResetService.setVisibility(View.GONE);
                    item.setTypeCode(10);
                    item.setValue("product");
                    // Switching to product empties the connection and resets the preview to the
                    // placeholder image, so a product has to be picked again.
                    item.getConnection().clear();

                    itemDescription.setText("");
                    itemAdditionalInfo.setText("");
                    itemAdditionalInfo2.setText("");
                    Picasso.with(activity)
                            .load(R.drawable.list_no_image_square)
                            .into(itemIcon);
                }
                break;
            case R.id.radioServiceRewards:
                if (isChecked && item.getTypeCode() != 11) {
                    selectedProductLayout.setVisibility(View.GONE);
                    selectEmployeeServiceLayout.setVisibility(View.VISIBLE);
                    otherAppPagesLayout.setVisibility(View.GONE);
                    radioProductRewards.setChecked(false);
                    radioServiceRewards.setChecked(true);
                    radioOtherRewards.setChecked(false);
                    textChangeProductRewards.setVisibility(View.GONE);
                    textResetService.setVisibility(View.VISIBLE);
                    item.setTypeCode(11);
                    item.setValue("service");
                    // Both spinners need a selected item, because a null selection throws here.
                    // The connection takes its id from the service spinner and its value from the
                    // employee spinner.
                    BizConfig selectObj = (BizConfig) spinnerService.getSelectedItem();
                    BizConfig selectedEmp = (BizConfig) spinnerEmployee.getSelectedItem();
                    item.getConnection().clear();
                    item.getConnection().setItemId(selectObj.getId());
                    item.getConnection().setItemValue(selectedEmp.getValue());
                }
                break;
            case R.id.radioOtherRewards:
                if (isChecked && item.getTypeCode() != 12) {
                    selectedProductLayout.setVisibility(View.GONE);
                    selectEmployeeServiceLayout.setVisibility(View.GONE);
                    otherAppPagesLayout.setVisibility(View.VISIBLE);
                    radioServiceRewards.setChecked(false);
                    radioProductRewards.setChecked(false);
                    radioOtherRewards.setChecked(true);
                    textChangeProductRewards.setVisibility(View.GONE);
                    textResetService.setVisibility(View.GONE);
                    item.setTypeCode(12);
                    item.setValue("module");
                    // Here both the id and the value come from the same spinner selection, which
                    // must not be null.
                    BizConfig selectedObj = (BizConfig) otherAppSpinnerbox.getSelectedItem();
                    item.getConnection().clear();
                    item.getConnection().setItemId(selectedObj.getId());
                    item.getConnection().setItemValue(selectedObj.getValue());

                }
                break;


        }
    }
    // Pages lose elevation as they move away from the centre position.
    private static void applyPageElevation(int elevationPixel, View page, float position) {
        // setElevation exists only from API 21, so older devices get no depth effect. Pages more
        // than one position from the centre keep their last elevation. With 60 px, position 0.25
        // gives 60 - 0.25 * 60 = 45 px, and position 1 or -1 gives 0.
        if (Build.VERSION.SDK_INT >= 21) {
            // Every page must be a LinearLayout, or this cast throws.
            LinearLayout elementLayout = (LinearLayout) page;
            if (position >= -1 && position <= 1)
                elementLayout.setElevation(elevationPixel - Math.abs(position) * elevationPixel);
        }
    }
    /**
     * A null item list is shown as empty. Side padding of 50 dp with clipToPadding off lets
     * neighbouring pages show at the edges. clipChildren off lets a raised page draw outside its
     * bounds.
     */
    public View bindPagerView(View labelView, ScheduleItem item) {
        ArrayList<BizItem> items = item.getItems();
        if(items==null)
            items = new ArrayList<>();
        labelView.setTag(item.getFieldId());
        FixScrollInScrollViewViewPager pagerView = labelView.findViewById(R.id.viewPager);
        pagerView.setAdapter(new DraggableImageAdapter(items, LayoutInflater.from(activity),activity,pagerView));
        // The activity layout must contain R.id.mainScroll, which is handed to the pager as its
        // enclosing scroll view.
        pagerView.setmScrollView(activity.findViewById(R.id.mainScroll));
        pagerView.setClipToPadding(false);
        int horizontalPadding = AppUtils.dpToPx(50);
        pagerView.setPadding(horizontalPadding, AppUtils.dpToPx(30), horizontalPadding, AppUtils.dpToPx(30));
        pagerView.setPageMargin(AppUtils.dpToPx(15));
        pagerView.setClipChildren(false);
        int elevationPixel = AppUtils.dpToPx(20);
        pagerView.setPageTransformer(false, (page, position) ->  applyPageElevation(elevationPixel,page, position));
        // With no items, the pager is hidden and the empty placeholder is shown. Its text has
        // "#ACTION#" replaced by the upper-cased create string.
        if(items.size() == 0){
            pagerView.setVisibility(View.GONE);
            labelView.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
            ((TextView) labelView.findViewById(R.id.emptyText)).setText(PaptapApplication.getAppContext().getString(R.string.connect_item_empty_add).replace("#ACTION#", PaptapApplication.getAppContext().getString(R.string.create).toUpperCase()));
        }
        return labelView;
    }

    /**
     * The field id tag goes on the inner dragListView, not on the row. The top padding of 80 is
     * raw pixels, not dp.
     */
    public View bindDragListView(View labelView, ScheduleItem item) {
        item.getItems();
        labelView.findViewById(R.id.dragListView).setTag(item.getFieldId());

        TextView textView = labelView.findViewById(R.id.textLabel);
        textView.setText(item.getLabel());
        labelView.setPadding(0,80,0,0);
        return labelView;
    }

    public View bindLabelView(View labelView, ScheduleItem item) {
        labelView.setTag (String.format("v_%s", item.getFieldId()));
        TextView textView = labelView.findViewById(R.id.fldLabel);
        textView.setText(item.getLabel());

        // A non-empty value is read as a top margin in dp, so "12" gives dpToPx(12). parseInt
        // throws on anything that is not an integer. New wrap_content params replace the label's
        // own.
        if (!item.getValue().equals("")) {
            LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtils.dpToPx(Integer.parseInt(item.getValue())), 0, 0);
            textView.setLayoutParams(params);
        }

        return labelView;
    }
    /**
     * Binds a text row. The row is tagged "v_" plus the field id, so field id "name" gives
     * "v_name". The EditText gets the bare field id, and the label gets the ScheduleItem itself,
     * which the text watcher reads back.
     */
    public View bindTextView(View labelView, ScheduleItem item) {
        labelView.setTag (String.format("v_%s", item.getFieldId()));
        if (item.isRequired() == true)
            labelView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        TextView textView = labelView.findViewById(R.id.textLabel);
        textView.setText(item.getLabel());
        textView.setTag(item);
        final EditText textBox = labelView.findViewById(R.id.textBox);
        // A non-zero type code is used as the EditText input type, while 0 keeps the type from the
        // layout.
        if (item.getTypeCode() != 0)
            textBox.setInputType(item.getTypeCode());
        textBox.setTag(item.getFieldId());
        textBox.setText(item.getValue());
        // A positive max length replaces any filters from the layout with one LengthFilter. Zero
        // or less leaves them as they are.
        if (item.getMaxLength() > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(item.getMaxLength());
            textBox.setFilters(FilterArray);
        }

        final LinearLayout border = labelView.findViewById(R.id.border);
         textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              if (hasFocus) {
                  border.setBackgroundResource(R.drawable.rounded_blue_background);
                  // The blue background has to be a LayerDrawable whose itemBorder layer is a
                  // GradientDrawable. The stroke is 4 pixels, not dp, in the configured manager
                  // color.
                  GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                  shape.setStroke(4, Color.parseColor(AppUtils.getProperty("appManagerColor")));
              }
              else {
                  // A border tagged "1" keeps its current background when focus leaves. Any other
                  // tag, or none, is reset to "0" with the gray background.
                  boolean isReqValid = border.getTag() != null&&border.getTag().equals("1");
                  if (!isReqValid) {
                      border.setTag ("0");
                      border.setBackgroundResource(R.drawable.rounded_gray_background);
                  }
              }

            }
        });
        // The watcher is added after setText, so filling in the stored value does not run the
        // field action.
        textBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The row is found two parents up from the EditText, so the layout must keep the
                // box exactly two levels below the view that holds textLabel. That label's tag is
                // the ScheduleItem set above.
                View row = (View) textBox.getParent().getParent();
                TextView textView = row.findViewById(R.id.textLabel);
                ScheduleItem currentItem = (ScheduleItem)textView.getTag();
                if (currentItem.getActions() != null && currentItem.getActions().size() > 0) {
                    ArrayList<BizConfig> cellActions = currentItem.getActions();
                    // Only the first action of the item is acted on, and an empty action value
                    // does nothing.
                    BizConfig cellAction = cellActions.get(0);
                    if (!cellAction.getValue().isEmpty()) {
                        // Exceptions from the action are printed and swallowed, so a failing
                        // action does not escape the text change callback.
                        try {
                            switch (cellAction.getValue()) {
                                case "setOriginalPriceSession":
                                    updateDiscount();
                                    break;

                            }
                        }catch(Exception ex){ex.printStackTrace();}
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return labelView;
    }
    private static String countryId = "0";

    public static ArrayList<String> fieldKeys = new ArrayList<>();

}
