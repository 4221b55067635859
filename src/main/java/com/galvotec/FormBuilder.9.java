package com.galvotec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.lormeDex.MyApp;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.Business;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.MenuItem;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.ScheduleItem;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in static fields shared by every instance. Only the title view, activity,
 * business data and form id belong to one instance.
 */
public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback {
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    public static ArrayList<String> fieldKeys = new ArrayList<>();
    public static com.google.android.gms.maps.c_2 mapView;
    public static com.google.android.gms.maps.model.c_2 mapMarker;
    public static Object formContainer;
    public TextView titleView;
    public Activity activity;
    private BizData bizData;
    public static Object pendingTarget;
    public final String formId;

    public interface Callback {
        void onResult(int result, Object data);
    }

    /**
     * Every field is looked up under two tags, "v_<key>" and "<key>". For discount_type only the
     * "v_" view is hidden and the view tagged with the bare key stays visible. formContainer must
     * be a ViewGroup.
     */
    public static void hideFormFields() {
        for (String elementKey : fieldKeys) {
            View eleView = ((ViewGroup) formContainer).findViewWithTag(String.format("v_%s", elementKey));
            if (eleView != null) {
                eleView.setVisibility(View.GONE);
            }
            if (!elementKey.equals("discount_type")) {
                View eView = ((ViewGroup) formContainer).findViewWithTag(String.format("%s", elementKey));
                if (eView != null) {
                    eView.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void buildAddressForm(final PTBizLevelData levelData, final Context context) {
        // formItems is static and shared by all builders, so each builder clears it before filling
        // it. An exception ends building silently, and the items added so far remain.
        formItems.clear();
        try {
            formItems.add(newTextItem(context.getResources().getString(R.string.element_location), "", "", "label", "form_label", "", false));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc", "text", "form_textfieldn", levelData.getLdDesc(), false, 25));
            formItems.add(newSizedItem(context.getResources().getString(R.string.label_country), "md_country", "md_info", "text", "form_textfieldn", levelData.getLdCountry(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.label_state), "md_info1", "md_info1", "text", "form_textfieldn", levelData.getLdBigInfo1(), false, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.city), "md_info2", "md_info2", "text", "form_textfieldn", levelData.getLdBigInfo2(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.street), "md_info3", "md_info3", "text", "form_textfieldn", levelData.getLdBigInfo3(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.number), "md_info4", "md_info4", "text", "form_textfieldn", levelData.getLdBigInfo4(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.postcode), "md_info5", "md_info5", "text", "form_textfieldn", levelData.getLdBigInfo5(), false, 50));
            //construct the string to display as a map label
            final ArrayList<String> labelList = new ArrayList<>();
            // Empty parts are skipped, so a country "A" and town "B" with nothing else produce the
            // label "A, B". The order is country, state, town, street, number, postcode.
            if (!levelData.getLdCountry().equals("")) labelList.add(levelData.getLdCountry());
            if (!levelData.getLdBigInfo1().equals("")) labelList.add(levelData.getLdBigInfo1());
            if (!levelData.getLdBigInfo2().equals("")) labelList.add(levelData.getLdBigInfo2());
            if (!levelData.getLdBigInfo3().equals("")) labelList.add(levelData.getLdBigInfo3());
            if (!levelData.getLdBigInfo4().equals("")) labelList.add(levelData.getLdBigInfo4());
            if (!levelData.getLdBigInfo5().equals("")) labelList.add(levelData.getLdBigInfo5());
            String mapData = TextUtils.join(", ", labelList);
            formItems.add(newTextItem(levelData.getLdDesc(), "", "", "map", "form_map", mapData, false));
        } catch (Exception e) {
        }
    }

    private static void buildImageFields2(final PTBizLevelData levelData, final Context context) {
        formItems.clear();
        try {
            // Sub image keys are offset by one: "2" feeds md_pic1 and "11" feeds md_pic10. A
            // missing key throws, which ends the list at that image.
            final JSONObject subImages = levelData.getLdSubImages();
            // The 0.55 factor matches the 320/580 size ratio, which is about 0.552.
            formItems.add(newScaledItem(String.format("%s 1", context.getResources().getString(R.string.forms_image)), "md_pic1", "md_pic1", "image", "form_image", subImages.getString("2"), true, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 2", context.getResources().getString(R.string.forms_image)), "md_pic2", "md_pic2", "image", "form_image", subImages.getString("3"), true, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 3", context.getResources().getString(R.string.forms_image)), "md_pic3", "md_pic3", "image", "form_image", subImages.getString("4"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 4", context.getResources().getString(R.string.forms_image)), "md_pic4", "md_pic4", "image", "form_image", subImages.getString("5"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 5", context.getResources().getString(R.string.forms_image)), "md_pic5", "md_pic5", "image", "form_image", subImages.getString("6"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 6", context.getResources().getString(R.string.forms_image)), "md_pic6", "md_pic6", "image", "form_image", subImages.getString("7"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 7", context.getResources().getString(R.string.forms_image)), "md_pic7", "md_pic7", "image", "form_image", subImages.getString("8"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 8", context.getResources().getString(R.string.forms_image)), "md_pic8", "md_pic8", "image", "form_image", subImages.getString("9"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 9", context.getResources().getString(R.string.forms_image)), "md_pic9", "md_pic9", "image", "form_image", subImages.getString("10"), false, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 10", context.getResources().getString(R.string.forms_image)), "md_pic10", "md_pic10", "image", "form_image", subImages.getString("11"), false, 580, 320, 1.00f, 0.55f));
        } catch (Exception e) {
        }
    }

    /**
     * Build a chooser intent that includes camera and gallery options.
     */
    private Intent createImageChooserIntent() {
        // Determine Uri of camera image to  save.
        final Uri outputFileUri = getTempImageUri();
        final List<Intent> allIntents = new ArrayList<>();
        final PackageManager packageManager = this.activity.getPackageManager();
        // collect all camera intents
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each resolved activity gets its own copy with an explicit component, so the chooser
        // lists every camera app as a separate entry.
        for (final ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // Without an external cache directory there is no output file, and the capture intent
            // goes out without EXTRA_OUTPUT.
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.putExtra("return-data", true);
            }
            allIntents.add(intent);
        }
        // collect all gallery intents
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (final ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // the last intent is the main one, unless the documents UI is among them
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (final Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed from the list so it does not appear a second time among the
        // initial intents passed to the chooser.
        allIntents.remove(mainIntent);
        // Create a chooser from the main  intent
        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    private Uri getTempImageUri() {
        final File externalCacheDir = this.activity.getExternalCacheDir();
        // The file name is fixed, so every capture overwrites the previous result. The method
        // returns null when external storage is unavailable.
        return externalCacheDir != null ? Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.png")) : null;
    }

    public static void fillBizInfo(final String product, final BizData bizData){
        // the cases fall through: each key also fills the fields listed after it
        switch (product) {
            case "contactInfo":
                for (ScheduleItem item : formItems) {
                    switch (item.getStartTime()) {
                        case "biz_office_tele":
                            bizData.setOfficeTele(item.getSubtitle());
                        case "biz_mobile_tele":
                            bizData.setMobileTele(item.getSubtitle());
                        case "biz_e_mail":
                            bizData.setEmail(item.getSubtitle());
                        case "biz_website":
                            bizData.setWebsite(item.getSubtitle());
                        case "biz_facebook_id":
                            bizData.setFacebookId(item.getSubtitle());
                        case "biz_twit_url":
                            bizData.setTwitterUrl(item.getSubtitle());
                        case "biz_ggp_url":
                            bizData.setGooglePlusUrl(item.getSubtitle());
                        case "biz_insta_url":
                            bizData.setInstagramUrl(item.getSubtitle());
                        case "biz_yelp_id":
                            bizData.setYelpId(item.getSubtitle());
                    }
                }
                break;
            case "brand":
                for (ScheduleItem item : formItems) {
                    switch (item.getStartTime()) {
                        case "biz_short_name":
                            bizData.setShortName(item.getSubtitle());
                        case "biz_copy_right":
                            bizData.setCopyRight(item.getSubtitle());
                    }
                }
                break;
            case "address":
                for (ScheduleItem item : formItems) {
                    switch (item.getStartTime()) {
                        case "biz_addr_country_id":
                            bizData.setCountryId(item.getSubtitle());
                        case "biz_addr_state_id":
                            bizData.setStateId(item.getSubtitle());
                        case "biz_addr_town":
                            bizData.setTown(item.getSubtitle());
                        case "biz_addr_street":
                            bizData.setStreet(item.getSubtitle());
                        case "biz_addr_no":
                            bizData.setHouseNo(item.getSubtitle());
                        case "biz_postal_code":
                            bizData.setPostalCode(item.getSubtitle());
                    }
                }
                break;
            case "getSettings":
                for (ScheduleItem item : formItems) {
                    switch (item.getStartTime()) {
                        case "biz_addr_country_id":
                            bizData.setCountryId(item.getSubtitle());
                        case "biz_addr_state_id":
                            bizData.setStateId(item.getSubtitle());
                    }
                }
                break;
        }
    }

    public static ArrayList<BizConfig> loadSubCategories() {
        final DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        // Rows come back ordered by sub_name_eng. Column 0 becomes the token and column 1 the
        // account, the same mapping parseSubCategories uses for ts_id and ts_name.
        final String query = "SELECT sub_sub_id,sub_name_eng FROM tbl_sub_categories order by sub_name_eng";
        final ArrayList<BizConfig> tagData = new ArrayList<>();
        final Cursor subCategoryData = db.query(query);
        // A null cursor or an empty result yields an empty list.
        if (subCategoryData != null && subCategoryData.moveToFirst()) {
            do {
                final BizConfig subCategory = new BizConfig();
                subCategory.setToken(subCategoryData.getString(0));
                subCategory.setAccount(subCategoryData.getString(1));
                tagData.add(subCategory);
            } while (subCategoryData.moveToNext());
        }
        return tagData;
    }

    public static ArrayList<BizConfig> parseSubCategories(final JSONArray jsonArray) {
        final ArrayList<BizConfig> subCategories = new ArrayList<>();
        // The try sits inside the loop, so a malformed entry is logged and skipped while the rest
        // are still returned.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final BizConfig subCategory = new BizConfig();
                subCategory.setToken(jsonObject.getString("ts_id"));
                subCategory.setAccount(jsonObject.getString("ts_name"));
                subCategories.add(subCategory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subCategories;
    }

    public static boolean isBizAdmin(final String bizId){
        // sqlEscapeString wraps the id in single quotes, so it is compared as a quoted literal. A
        // null id becomes the text "null".
        final String query = String.format("SELECT * FROM tbl_Biz_Admin where ba_biz_id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(bizId)));
        final DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        final Cursor orgData = db.query(query);
        return orgData.getCount() > 0;
    }

    private void updateDateLabel(final DatePickerDialog dialog, final int year, final int month, final int day) {
        final String dateStr;
        // month is zero-based
        final int displayMonth = month + 1;
        // Setting "1" gives month/day/year and anything else gives day/month/year. For month 2 and
        // day 5 that is "03/05/<year>" or "05/03/<year>". The year is not padded.
        if (AppData.AppSettings.dateFormat.equals("1"))
            dateStr = String.format(Locale.ENGLISH, "%02d", displayMonth) + "/" + String.format(Locale.ENGLISH, "%02d", day) + "/" + year;
        else
            dateStr = String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", displayMonth) + "/" + year;
        titleView.setText(dateStr);
    }

    @Override
    public void onDateSet(final DatePickerDialog dialog, final int year, final int month, final int day) {
        updateDateLabel(dialog, year, month, day);
    }

    //Calculate total amount while has discount
    public void updateDiscount() {

        final View discountAmountView = ((ViewGroup) formContainer).findViewWithTag("md_original_price");
        final EditText originalPrice = (EditText) discountAmountView;
        // An empty price is treated and stored as "0".
        final String originalStr = originalPrice.getText().toString().isEmpty() ? "0" : originalPrice.getText().toString();
        // The original price is saved before the discount is recalculated.
        AppUtils.putSetting("md_original_price", originalStr, PaptapApplication.getAppContext());
        final EditText discount = (EditText) ((ViewGroup) formContainer).findViewById(R.id.textDiscount);
        final EditText payable = (EditText) ((ViewGroup) formContainer).findViewById(R.id.textAdjust);
        final SwitchCompat check = (SwitchCompat) ((ViewGroup) formContainer).findViewWithTag("md_has_discount");
        // With the switch off, the payable amount simply mirrors the original price.
        if (!check.isChecked()) {
            payable.setText(originalStr);
        }
        if (discountAmountView != null && check.isChecked()) {
            final RadioGroup discountButtons = (RadioGroup) ((ViewGroup) formContainer).findViewWithTag("discount_type");
            // The first radio button in the discount_type group selects a percent discount. Any
            // other checked state is treated as an amount.
            final RadioButton per = (RadioButton) discountButtons.getChildAt(0);
            recalcDiscount(discount, payable, per.isChecked() ? "percent" : "amount");
        }
    }

    public static PTBizModData findModData(final ArrayList<PTBizModData> bizModData, final int value) {
        if (bizModData == null) return null;
        final int count = bizModData.size();
        for (int i = 0; i < count; i++) {
            final PTBizModData item = bizModData.get(i);
            // The match is on the decimal string of value, so an id stored as "07" does not match
            // 7. The first match wins, and both a null list and no match return null.
            if (item.getBizModId().equals(String.valueOf(value))) return item;
        }
        return null;
    }

    public void fetchStructures() {
        // The activity must be a MyApp. The loading indicator is shown before request 307 starts,
        // and when offline only a toast is shown and no request is made.
        if (AppUtils.isOnline(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showLoading("");
            new ApiTask(307, this, activity).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                            AppUtils.getSetting("paptapUrl", PaptapApplication.getAppContext()),
                            "getStructures",
                            bizData.getBizId()), null);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    public ArrayList<MenuItem> parseMenus(final JSONArray array) {
        final ArrayList<MenuItem> items = new ArrayList<>();
        try {
            // The try wraps the whole loop, so one malformed menu stops parsing and the menus read
            // before it are returned. This differs from parseSubCategories, which skips only the
            // bad entry.
            for (int i = 0; i < array.length(); i++) {
                final JSONObject jObj = array.getJSONObject(i);
                final MenuItem item = new MenuItem();

                item.setMenuId(jObj.getInt("menu_id"));
                item.setMenuName(jObj.getString("menu_name"));
                // Only the string "1" counts as true for these flags.
                item.setSelected(jObj.getString("menu_selected").equals("1"));
                item.setEnabled(jObj.getString("menu_enable").equals("1"));
                item.setViewAndroid(jObj.getString("menu_view_android"));

                if (jObj.has("selectionArray")) {
                    final JSONArray subArray = jObj.getJSONArray("selectionArray");
                    final int subCount = subArray.length();
                    if (subCount > 0) {
                        final ArrayList<BizConfig> subs = new ArrayList<>();
                        for (int j = 0; j < subCount; j++) {
                            final JSONObject jSub = subArray.getJSONObject(j);
                            final BizConfig sub = new BizConfig();
                            // Tokens for "service" and "product" depend on the menu id: 116 gives
                            // 7 and 6, 112 or 114 give 11 and 10, and any other id gives 5 and 1.
                            // An unknown value gets token "0" and uses the raw value as its
                            // account.
                            switch (jSub.getString("value")) {
                                case "service":
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.services));
                                    if (item.getMenuId() == 116)
                                        sub.setToken("7");
                                    else if (item.getMenuId() == 112 || item.getMenuId() == 114)
                                        sub.setToken("11");
                                    else sub.setToken("5");
                                    break;
                                case "product":
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.products));
                                    if (item.getMenuId() == 116) sub.setToken("6");
                                    else if (item.getMenuId() == 112 || item.getMenuId() == 114) sub.setToken("10");
                                    else sub.setToken("1");
                                    break;
                                case "module":
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.modules));
                                    sub.setToken("12");
                                    break;
                                case "coupon":
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.coupons));
                                    sub.setToken("2");
                                    break;
                                case "class":
                                    sub.setToken("4");
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.classes_label));
                                    break;
                                case "pointshop":
                                    sub.setAccount(PaptapApplication.getAppContext().getString(R.string.points_shop));
                                    sub.setToken("3");
                                    break;
                                default:
                                    sub.setToken("0");
                                    sub.setAccount(jSub.getString("value"));
                            }
                            sub.setRegion(jSub.getString("value"));
                            // A "selected" value of "1" is what sets the hidden flag on the entry.
                            sub.setHidden(jSub.getString("selected").equals("1"));
                            subs.add(sub);
                        }
                        // Selections are set only when selectionArray has at least one entry, so a
                        // missing or empty array leaves the item's selections untouched.
                        item.setSelections(subs);
                    }
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void fetchHomeLayout(final String bizId, final int langId, final String lang, final int layoutId, final ApiTask.ApiCallback callback) {
        new ApiTask(312, callback, PaptapApplication.getAppContext())
                .execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
                                AppUtils.getSetting("paptapUrl", PaptapApplication.getAppContext()),
                                "getHomeLayout",
                                bizId,
                                langId,
                                lang,
                                layoutId),
                        bizId);
    }

    /**
     * This is identical to fetchHomeLayout except that the request code is 308 instead of 312, so
     * changes to the URL must be made in both.
     */
    public static void fetchHomeLayoutRefresh(final String bizId, final int langId, final String lang, final int layoutId, final ApiTask.ApiCallback callback) {
        new ApiTask(308, callback, PaptapApplication.getAppContext())
                .execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
                                AppUtils.getSetting("paptapUrl", PaptapApplication.getAppContext()),
                                "getHomeLayout",
                                bizId,
                                langId,
                                lang,
                                layoutId),
                        bizId);
    }

    /**
     * The keys up to modules_data are required. If one is missing, a JSONException stops parsing
     * and the partly filled Business is still returned.
     */
    public static Business parseMenuItem(JSONObject object, final int type) {
        final Business business = new Business();
        try {
            business.setMenuId(object.getInt("menu_id"));
            business.setMenuTitle(object.getString("menu_title"));
            business.setLogoUrl(object.getString("logo_url"));
            business.setDefaultEmployee(object.getInt("default_employee"));
            business.setDefaultService(object.getInt("default_service"));
            business.setEmployeeList(object.getJSONArray("employee_list"));
            business.setServiceList(object.getJSONArray("service_list"));
            business.setDefaultServiceList(object.getJSONArray("default_service_list"));
            business.setEngagementData(object.getJSONArray("engagement_data"));
            business.setFunctionsData(object.getJSONArray("functions_data"));
            business.setModulesData(object.getJSONArray("modules_data"));
            if (object.has("contentData")) {
                final JSONArray contentArray = object.getJSONArray("contentData");
                // An empty contentData array still sets an empty list, while a missing key leaves
                // the content items unset.
                if (contentArray.length() > 0) business.setContentItems(parseItems(contentArray, type));
                else business.setContentItems(new ArrayList<BizItem>());
            }
            // "content" is read only when it is a JSON object. Any other value under that key is
            // ignored.
            if (object.has("content") && object.get("content") instanceof JSONObject) {
                final JSONObject contentObject = object.getJSONObject("content");
                if (contentObject.has("elements")) {
                    JSONArray elementsArray = contentObject.getJSONArray("elements");
                    int elementCount = elementsArray.length();
                    if (elementCount > 0) {
                        for (int i = 0; i < elementCount; i++) {
                            JSONObject elementObject = elementsArray.getJSONObject(i);
                            // Element "47" supplies head and info, and "48" supplies the sub head.
                            // If the same element appears twice, the later one wins.
                            if (elementObject.getString("md_element").equals("47")) {
                                business.setHead(elementObject.getString("md_head").trim());
                                business.setInfo(elementObject.getString("md_info").trim());
                            } else if (elementObject.getString("md_element").equals("48"))
                                business.setSubHead(elementObject.getString("md_head").trim());
                        }
                    }
                }
                if (contentObject.has("buttonData")) {
                    final JSONObject buttonData = contentObject.getJSONObject("buttonData");
                    // buttonType must be present whenever buttonData is, or getString throws. An
                    // unrecognised type sets neither an item nor a linked element.
                    switch (contentObject.getString("buttonType")) {
                        case "module":
                            final BizItem item = new BizItem();
                            item.setCode(buttonData.getString("modId"));
                            item.setVersion(buttonData.getString("modDataId"));
                            business.setBizItem(item);
                            break;
                        case "service":
                            final BizItem serviceItem = new BizItem();
                            serviceItem.setCode(buttonData.getString("bmt_id"));
                            serviceItem.setVersion(buttonData.getJSONObject("employee").getString("be_id"));
                            business.setBizItem(serviceItem);
                            break;
                        case "product":
                            final LinkedContentElement element = new LinkedContentElement();
                            element.setId(buttonData.getString("id"));
                            element.setName(buttonData.getString("name"));
                            element.setPic(buttonData.getString("pic"));
                            element.setPrice(buttonData.getString("price"));
                            element.setOriginalPrice(buttonData.getString("original_price"));
                            business.setLinkedElement(element);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return business;
    }

}
