/*
 * Builds the admin edit forms, turns them into bound rows, and reads the rows back into a request
 * body. Each builder clears the static formItems list and refills it with ScheduleItem
 * descriptors: dayNumber holds the field type, startTime the view tag, endTime the request key and
 * subtitle the current value. createView turns one descriptor into a bound row, choosing by type
 * string. collectFormJson walks formItems again, finds each row's input by tag, validates it,
 * writes the value back into the item and builds the post body. Static fields such as
 * formContainer, pendingTarget, defaultServiceView, mapView, mapMarker, fieldKeys and countryId
 * carry state between these stages, so a form must be built and bound, with formContainer pointing
 * at its rows, before the static helpers that search it run.
 */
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.meldeto.DiscountSpinnerAdapter;
import com.lormeDex.MyApp;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import devTools.ImageLoader;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;
import com.rarepebble.colorpicker.ColorPickerView;
import java.util.Calendar;
import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdate;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import devTools.Base64;
import devTools.ImageUploader;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import android.content.Context;
import android.database.Cursor;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BBStateObjectEntityInfo;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.Business;
import com.biz.dataManagement.ColoredOption;
import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.PairOption;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.Service;
import com.biz.dataManagement.TimeSlotObject;
import com.biz.dataManagement.TreeNode;
import com.biz.dataManagement.TripleOption;
import devTools.DatabaseHelper;
import com.biz.dataManagement.ProductCategory;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.os.Parcelable;
import android.provider.MediaStore;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.StructureObject;
import com.biz.dataManagement.BizFlaggedItem;
import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.BizSection;
import com.biz.dataManagement.ExpiringItem;
import com.biz.dataManagement.LinkedImageElement;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.SortableRecord;

/**
 * Implements the date picker listener so date rows can route a pick back into titleView. It also
 * implements ApiTask.ApiCallback, so the requests this class starts with itself as callback (ids
 * 307, 309, 310 and 311) return to getJSON.
 */
public class FormBuilder  implements DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback{
    /**
     * Holds the same text as the fragment tag the date rows pass to show, though those calls use
     * the literal directly.
     */
    public final String formId = "datepicker";
    /**
     * Receives every ApiTask result in getJSON before any id-specific handling runs. It is null
     * when the builder comes from the no-argument constructor, as in createView, and then nothing
     * is forwarded.
     */
    private Callback listener;
    /**
     * Host for inflating popups and starting pickers. Many handlers cast it to MyApp and the date
     * rows cast it to FragmentActivity, so a host that is neither fails on those taps with
     * ClassCastException.
     */
    public Activity activity;
    /**
     * The date text view tapped last. onDateSet writes the formatted pick into it, so a pick
     * always lands in whichever date field opened the dialog most recently.
     */
    public TextView titleView = null;
    /**
     * Shared by every combo bound through this instance. The first onItemSelected callback from
     * any of them only sets it to false. Only later callbacks, for the employees combo, start the
     * employee-services lookup.
     */
    private boolean editable = true;
    /**
     * Supplies getBizId for fetchStructures, setModuleVisibility and saveModulesOrder. It must be
     * non-null before those run.
     */
    public BizData bizData;
    /**
     * The ViewGroup that holds the bound rows. Static helpers such as showLocationOnMap,
     * buildAddressString, hideFormFields and updateDiscount cast and search it, so it must be set
     * to the current form's container first.
     */
    public static Object formContainer;
    /**
     * Row view of the default_service combo, stored when that row is bound. getJSON for id 309
     * refills the spinner inside it.
     */
    public static Object defaultServiceView;
    /**
     * Pixel width that image rows multiply by positionX and positionY to size their ImageView. If
     * it is left at zero, image boxes are bound with zero size.
     */
    public static int screenWidth;
    /**
     * Passed to MapView.onCreate when a map row is bound, so a saved map state can be restored.
     */
    public static Bundle mapState;
    // Map components
    public static GoogleMap mapView; // google map
    /**
     * Set, like mapView, when a map row's map becomes ready. showLocationOnMap does nothing until
     * both exist.
     */
    public static Marker mapMarker; // map marker
    /**
     * The state combo row of the address, settings or customer form. The country combo's listener
     * shows it only when the chosen country token is "1", so the state row must be bound before
     * the user changes the country.
     */
    public static Object pendingTarget;
    public static View currentView;
    private static String savedValue;
    /**
     * type is the ApiTask id and result the raw response string, as forwarded unchanged by
     * getJSON.
     */
    public interface Callback {
         void onResult(int type, Object result);
    }
    /**
     * Full constructor used when this instance's own requests and combos must report back.
     */
    public FormBuilder(Activity activity, BizData bizData, Callback listener) {
        this.listener = listener;
        this.activity = activity;
        this.bizData = bizData;
    }
    /**
     * Used by createView. Only activity is set afterwards, so listener and bizData stay null and
     * editable starts true.
     */
    public FormBuilder(){
    }
    /**
     * Holds one form at a time. It is replaced, not appended to, whenever a builder shown here
     * runs.
     */
    // Form items list
    public static ArrayList<ScheduleItem> formItems = new ArrayList<>();
    /**
     * Starts a getLayoutItemsToConnect request. actionCode becomes the ApiTask id, so the caller's
     * getJSON can tell which overload produced the response (75, 76 or 77 below).
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, int existCount,String keyword,String contentType, int actionCode){
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever keys
        // were put before it.
        try {
            jsonObject.put("bizid", currentBizId);
            jsonObject.put("connectedItems", connectedIds);
            jsonObject.put("keyword", keyword);
            jsonObject.put("existCount", existCount);
            jsonObject.put("contentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the five-key object into the post body format shared with collectFormJson and
        // saveModulesOrder.
        String jsonString = config.AppSettings.buildPostData(jsonObject,true);
        ApiTask getActions = new ApiTask(actionCode,apiCallback,PaptapApplication.getAppContext());
        // The base address comes from the paptapUrl preference. The second argument is the
        // business id and the third the body.
        getActions.execute(String.format("%s/api/app_admin.php?action=getLayoutItemsToConnect", AppUtils.getPreference("paptapUrl")),
                currentBizId,
                jsonString);
    }
    /**
     * Plain lookup for one connection type: no keyword, existCount 0, answered under id 75.
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String connectionType){
        requestConnectItems(apiCallback,connectedIds,currentBizId,0,"", connectionType,75);
    }
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String contentType,String keyword){
        requestConnectItems(apiCallback,connectedIds,currentBizId,0,keyword, contentType,77);
    }

    /**
     * Paged keyword search that passes existCount through, answered under id 76.
     */
    public static void requestConnectItems(ApiTask.ApiCallback apiCallback, String connectedIds, String currentBizId, String contentType,int existCount ,String keyword){
        requestConnectItems(apiCallback,connectedIds,currentBizId,existCount,keyword, contentType,76);

    }
    /**
     * Mutates and returns the same BizData. Each getString throws on a missing key, and the single
     * catch stops all later assignments, so one absent required key leaves every field after it
     * with its earlier value.
     */
    public static BizData parseBizData(BizData bizData, JSONObject response) {

        try {
            // Text fields go through AppUtils.decodeText. The colour and on-sale fields below are
            // stored without it.
            bizData.setLayout(AppUtils.decodeText(response.getString("biz_layout")));
            bizData.setIcon(AppUtils.decodeText(response.getString("biz_icon")));

            bizData.setCurrentPlanName(AppUtils.decodeText(response.getString("current_plan_name")));
            bizData.setCurrentPlanPrice(AppUtils.decodeText(response.getString("current_plan_price")));
            bizData.setCurrentPlanId(AppUtils.decodeText(response.getString("current_plan_id")));
            bizData.setCurrentPlanGroup(AppUtils.decodeText(response.getString("current_plan_group")));

            bizData.setLogo(AppUtils.decodeText(response.getString("biz_logo")));
            bizData.setSplash(AppUtils.decodeText(response.getString("biz_splash")));
            bizData.setCopyright(AppUtils.decodeText(response.getString("biz_copyright")));
            bizData.setTheme(AppUtils.decodeText(response.getString("biz_theme")));
            bizData.setPhone1(AppUtils.decodeText(response.getString("biz_phone1")));
            bizData.setPhone2(AppUtils.decodeText(response.getString("biz_phone2")));
            bizData.setEmail(AppUtils.decodeText(response.getString("biz_email")));
            bizData.setWebsite(AppUtils.decodeText(response.getString("biz_website")));
            bizData.setFacebookPage(AppUtils.decodeText(response.getString("biz_facebook_page")));
            bizData.setTwitter(AppUtils.decodeText(response.getString("biz_twitter")));
            bizData.setGooglePlus(AppUtils.decodeText(response.getString("biz_google_plus")));
            bizData.setInstagram(AppUtils.decodeText(response.getString("biz_instagram")));
            bizData.setYelp(AppUtils.decodeText(response.getString("biz_yelp")));
            bizData.setCountry(AppUtils.decodeText(response.getString("biz_country")));
            bizData.setState(AppUtils.decodeText(response.getString("biz_state")));
            bizData.setCity(AppUtils.decodeText(response.getString("biz_city")));
            bizData.setStreet(AppUtils.decodeText(response.getString("biz_street")));
            bizData.setStreetNumber(AppUtils.decodeText(response.getString("biz_street_number")));
            bizData.setZip(AppUtils.decodeText(response.getString("biz_zip")));
            bizData.setPaymentMethodToken(AppUtils.decodeText(response.getString("biz_paymentMethodToken")));
            bizData.setPaymentMethodType(AppUtils.decodeText(response.getString("biz_paymentMethodType")));
            bizData.setCvv(AppUtils.decodeText(response.getString("biz_cvv")));
            bizData.setCcLastDigits(AppUtils.decodeText(response.getString("biz_cc_last_digits")));
            bizData.setPaymentName(AppUtils.decodeText(response.getString("biz_payment_name")));
            bizData.setPaymentEmail(AppUtils.decodeText(response.getString("biz_payment_email")));
            bizData.setApplStatus(AppUtils.decodeText(response.getString("appl_status")));
            bizData.setGoogleStatus(AppUtils.decodeText(response.getString("google_status")));
            bizData.setAmazonStatus(AppUtils.decodeText(response.getString("amazon_status")));
           // The keys guarded by has() are optional. A missing one is skipped, and the fields that
           // follow are still read.
           if(response.has("biz_status"))
            bizData.setStatus(AppUtils.decodeText(response.getString("biz_status")));
            if(response.has("biz_trial_days"))
            bizData.setTrialDays(AppUtils.decodeText(response.getString("biz_trial_days")));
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

            // The arrays are read last. A missing one ends the parse, so the arrays after it stay
            // unset.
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
     * Each entry is parsed in its own try, so an entry with a missing key is dropped and the rest
     * are still returned.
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
                // Flags count as true only for the exact string "1"; "true" or 1.0 read as false.
                plan.setAnnual(obj.getString("is_annual").equals("1"));
                plan.setSelected(obj.getString("is_selected").equals("1"));
                // With onlySelected, only plans whose is_selected is "1" are returned, which is
                // usually a list of zero or one.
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
     * Each invoice is added only after all five fields parse, so one missing key drops that
     * invoice alone.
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
     * Catches every Exception per entry. A theme without a preview_images array, or with a missing
     * id or name, is skipped.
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
                theme.setBizThemeId(obj.getString("theme_id"));
                theme.setBizThemeName(obj.getString("theme_name"));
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
     * Builds a throwaway FormBuilder bound to activity and binds the row through it. Any exception
     * is printed, and the original view is returned possibly half-bound, so one bad descriptor
     * cannot stop the others. Because the builder is temporary, its date picks and the 309
     * request's results go to that instance, not to one holding a listener.
     */
    public static View createView(View labelView, ScheduleItem item, Activity activity){
        View docView = labelView;
      try {
          FormBuilder formBuilder = new FormBuilder();
          formBuilder.activity = activity;
          // dayNumber holds the field type string that selects the binder.
          docView = formBuilder.createViewForType(item.getDayNumber(), labelView, item);
        }catch (Exception ex){ex.printStackTrace();}
        return docView;
    }

    private View createViewForType(String type, View labelView, ScheduleItem item) throws Exception{
        final Class[] classes = {View.class, ScheduleItem.class};
        View doc = null;
        // Unknown types fall through and return null, which createView then returns instead of the
        // row.
        switch (type){
            case "label":
                doc = bindLabelView(labelView, item);
                break;
            case "text":
                doc = bindTextView(labelView, item);
                break;
            // A readonly field binds a plain TextView; collectFormJson sends its text back
            // unchanged.
            case "readonly":
                doc = bindTextField(labelView, item);
                break;
            case "bigtext":
                doc = bindBigTextField(labelView, item);
                break;
            // Both combo types share one binder; collectFormJson then stores the token for combo
            // and the value for contentTypeCombo.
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
            // Hour rows hold an opening and a closing spinner plus an active switch.
            case "hour":
                doc = bindSpinnerPairField(labelView, item);
                break;
            case "checkbox":
                doc = bindSwitch(labelView, item);
                break;
            case "date":
                doc = bindDatePicker(labelView, item);
                break;
            // Duration rows hold three spinners: days, hours and minutes.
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
            // An XL button row only gets its v_ tag; nothing is collected back for it.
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
     * Gives the row (inflated without a parent, so it has no layout params) a height of 20 dp.
     */
    public View createSpaceView(View labelView, ScheduleItem item){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // The height set on the next line still takes effect, because the view now holds this same
        // params object.
        labelView.setLayoutParams(layoutParams);
        layoutParams.height = AppUtils.dpToPx(20);
        return labelView;
    }
    /**
     * Binds the leads-to button row. Three radios choose product, service or module, each showing
     * its own panel. The item's spanCount records the current mode (10 product, 11 service, 12
     * module), so onSelectionChanged can ignore re-checks of the mode already active.
     */
    public View bindConnectActionView(View labelView, ScheduleItem item){
        TextView title = labelView.findViewById(R.id.label);
        title.setText(item.getDayName());
        // Tagged with the bare key, so collectFormJson finds the row and reaches its
        // connectActionButton case.
        labelView.setTag(item.getStartTime());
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

        // One listener serves all three radios. The setChecked calls inside onSelectionChanged
        // fire it again, and the spanCount check there stops those nested calls from resetting
        // anything.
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
        // spanCount is set before each setChecked(true). The listener then sees the matching mode
        // and leaves the slot untouched during this initial sync. With an unknown subtitle, no
        // radio is checked and spanCount keeps its old value.
        switch (item.getSubtitle()) {
            case "product":
                // 10, 11 and 12 are the same tokens parseMenus gives product, service and module
                // for menus 112 and 114.
                item.setSpanCount(10);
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
                item.setSpanCount(11);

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
                item.setSpanCount(12);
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
     * Applies a radio change. Product clears the linked slot and resets the preview card, waiting
     * for a new pick. Service fills the slot from the two spinners. Module fills it from the
     * other-pages spinner. Each also switches panels and updates subtitle, which collectFormJson
     * sends as contentType.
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
                // isChecked is false for the radios being unchecked, and spanCount already equals
                // 10 when this mode is active, so only a real switch to product passes.
                if (isChecked && item.getSpanCount() != 10) {
                    selectedProductLayout.setVisibility(View.VISIBLE);
                    selectEmployeeServiceLayout.setVisibility(View.GONE);
                    otherAppPagesLayout.setVisibility(View.GONE);
                    radioProductRewards.setChecked(true);
                    radioServiceRewards.setChecked(false);
                    radioOtherRewards.setChecked(false);
                    textChangeProductRewards.setVisibility(View.VISIBLE);
                    textResetService.setVisibility(View.GONE);
                    item.setSpanCount(10);
                    item.setSubtitle("product");
                    // The old linked item is cleared and the card shows the no-image placeholder
                    // until another product is chosen.
                    item.getSlot().clear();

                    itemDescription.setText("");
                    itemAdditionalInfo.setText("");
                    itemAdditionalInfo2.setText("");
                    Picasso.with(activity)
                            .load(R.drawable.list_no_image_square)
                            .into(itemIcon);
                }
                break;
            case R.id.radioServiceRewards:
                if (isChecked && item.getSpanCount() != 11) {
                    selectedProductLayout.setVisibility(View.GONE);
                    selectEmployeeServiceLayout.setVisibility(View.VISIBLE);
                    otherAppPagesLayout.setVisibility(View.GONE);
                    radioProductRewards.setChecked(false);
                    radioServiceRewards.setChecked(true);
                    radioOtherRewards.setChecked(false);
                    textChangeProductRewards.setVisibility(View.GONE);
                    textResetService.setVisibility(View.VISIBLE);
                    item.setSpanCount(11);
                    item.setSubtitle("service");
                    // The service id comes from the service spinner's current selection and the
                    // employee value from the employee spinner, so both spinners must already have
                    // an adapter with a selection.
                    BizConfig selectObj = (BizConfig) spinnerService.getSelectedItem();
                    BizConfig selectedEmp = (BizConfig) spinnerEmployee.getSelectedItem();
                    item.getSlot().clear();
                    item.getSlot().setItemId(selectObj.getId());
                    item.getSlot().setItemValue(selectedEmp.getValue());
                }
                break;
            case R.id.radioOtherRewards:
                if (isChecked && item.getSpanCount() != 12) {
                    selectedProductLayout.setVisibility(View.GONE);
                    selectEmployeeServiceLayout.setVisibility(View.GONE);
                    otherAppPagesLayout.setVisibility(View.VISIBLE);
                    radioServiceRewards.setChecked(false);
                    radioProductRewards.setChecked(false);
                    radioOtherRewards.setChecked(true);
                    textChangeProductRewards.setVisibility(View.GONE);
                    textResetService.setVisibility(View.GONE);
                    item.setSpanCount(12);
                    item.setSubtitle("module");
                    // The module id and value both come from the single other-pages selection.
                    BizConfig selectedObj = (BizConfig) otherAppSpinnerbox.getSelectedItem();
                    item.getSlot().clear();
                    item.getSlot().setItemId(selectedObj.getId());
                    item.getSlot().setItemValue(selectedObj.getValue());

                }
                break;


        }
    }
    // Pages lose elevation as they move away from the centre position.
    private static void applyPageElevation(int elevationPixel, View page, float position) {
        // View.setElevation exists only from API 21, so older devices get flat pages.
        if (Build.VERSION.SDK_INT >= 21) {
            // Each page view must be a LinearLayout, or this cast throws.
            LinearLayout elementLayout = (LinearLayout) page;
            // With elevation 60 px, position 0 gives 60, position 0.5 gives 30 and positions -1 or
            // 1 give 0. Pages beyond one step keep whatever elevation they had.
            if (position >= -1 && position <= 1)
                elementLayout.setElevation(elevationPixel - Math.abs(position) * elevationPixel);
        }
    }
    /**
     * Binds the content pager row from the item's slots. A null slot list is replaced by an empty
     * one, so the adapter and the empty check below always get a list.
     */
    public View bindPagerView(View labelView, ScheduleItem item) {
        ArrayList<BizItem> items = item.getSlots();
        if(items==null)
            items = new ArrayList<>();
        // The bare-key tag lets collectFormJson find the row and serialize the same slot list in
        // its formContentViewPager case.
        labelView.setTag(item.getStartTime());
        FixScrollInScrollViewViewPager pagerView = labelView.findViewById(R.id.viewPager);
        pagerView.setAdapter(new DraggableImageAdapter(items, LayoutInflater.from(activity),activity,pagerView));
        // Hands the activity's mainScroll view to the pager, so the activity layout must contain
        // that id.
        pagerView.setmScrollView(activity.findViewById(R.id.mainScroll));
        pagerView.setClipToPadding(false);
        // With clipToPadding and clipChildren off, the 50 dp side padding leaves the edges of the
        // neighbouring pages visible, 15 dp apart.
        int horizontalPadding = AppUtils.dpToPx(50);
        pagerView.setPadding(horizontalPadding, AppUtils.dpToPx(30), horizontalPadding, AppUtils.dpToPx(30));
        pagerView.setPageMargin(AppUtils.dpToPx(15));
        pagerView.setClipChildren(false);
        int elevationPixel = AppUtils.dpToPx(20);
        // The transformer runs on every scroll frame and lowers each page's elevation by its
        // distance from the centre.
        pagerView.setPageTransformer(false, (page, position) ->  applyPageElevation(elevationPixel,page, position));
        // With no items, the pager is hidden and a placeholder is shown whose #ACTION# marker is
        // replaced by the upper-cased create string.
        if(items.size() == 0){
            pagerView.setVisibility(View.GONE);
            labelView.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
            ((TextView) labelView.findViewById(R.id.emptyText)).setText(PaptapApplication.getAppContext().getString(R.string.connect_item_empty_add).replace("#ACTION#", PaptapApplication.getAppContext().getString(R.string.create).toUpperCase()));
        }
        return labelView;
    }

    public View bindDragListView(View labelView, ScheduleItem item) {
        item.getSlots();
        // The drag list carries the bare key so collectFormJson finds it and serializes the item's
        // slots as elements.
        labelView.findViewById(R.id.dragListView).setTag(item.getStartTime());

        TextView textView = labelView.findViewById(R.id.textLabel);
        textView.setText(item.getDayName());
        // The 80 is raw pixels, not dp, so the gap varies with screen density.
        labelView.setPadding(0,80,0,0);
        return labelView;
    }

    public View bindLabelView(View labelView, ScheduleItem item) {
        // Rows are tagged v_ plus the key, while their input views carry the bare key.
        // collectFormJson looks up the bare key, and hideFormFields and the switch listeners look
        // up the v_ form.
        labelView.setTag (String.format("v_%s", item.getStartTime()));
        TextView textView = labelView.findViewById(R.id.fldLabel);
        textView.setText(item.getDayName());

        // A non-empty subtitle on a label is its top margin in dp, for example "50" on the contact
        // form's social label gives 50 dp. A non-numeric subtitle throws here, and createView then
        // returns the row with its text set but no margin.
        if (!item.getSubtitle().equals("")) {
            LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtils.dpToPx(Integer.parseInt(item.getSubtitle())), 0, 0);
            textView.setLayoutParams(params);
        }

        return labelView;
    }
    public View bindTextView(View labelView, ScheduleItem item) {
        // The row gets the v_ tag and the EditText gets the bare key that collectFormJson looks
        // up.
        labelView.setTag (String.format("v_%s", item.getStartTime()));
        // getSelected marks a required field and only shows the asterisk here; the check itself
        // runs in collectFormJson.
        if (item.getSelected() == true)
            labelView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        TextView textView = labelView.findViewById(R.id.textLabel);
        textView.setText(item.getDayName());
        // The label carries the item so the TextWatcher can reach it from the text box.
        textView.setTag(item);
        final EditText textBox = labelView.findViewById(R.id.textBox);
        // spanCount holds an InputType value such as 32 for email, 3 for phone or 16 for URI.
        // collectFormJson compares against the same constants to choose format checks.
        if (item.getSpanCount() != 0)
            textBox.setInputType(item.getSpanCount());
        textBox.setTag(item.getStartTime());
        textBox.setText(item.getSubtitle());
        // sortOrder is the maximum length, for example 15 for the layout title or 4000 for a store
        // description. Zero means no limit.
        if (item.getSortOrder() > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(item.getSortOrder());
            textBox.setFilters(FilterArray);
        }

        final LinearLayout border = labelView.findViewById(R.id.border);
         // Focus draws a 4 px border in the appManagerColor preference.
         textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              if (hasFocus) {
                  border.setBackgroundResource(R.drawable.rounded_blue_background);
                  GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                  shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));
              }
              else {
                  // On blur the border returns to gray unless its tag is "1", which
                  // collectFormJson sets on an invalid field, so an error stays red until the next
                  // validation pass.
                  boolean isReqValid = border.getTag() != null&&border.getTag().equals("1");
                  if (!isReqValid) {
                      border.setTag ("0");
                      border.setBackgroundResource(R.drawable.rounded_gray_background);
                  }
              }

            }
        });
        textBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Climbs two parents from the text box to reach the row. This assumes the layout
                // nests textBox inside the border inside the row.
                View row = (View) textBox.getParent().getParent();
                TextView textView = row.findViewById(R.id.textLabel);
                ScheduleItem currentItem = (ScheduleItem)textView.getTag();
                // The first cell's value names an action to run on every keystroke.
                // setOriginalPriceSession recomputes the product discount through updateDiscount,
                // and any exception is only printed.
                if (currentItem.getCells() != null && currentItem.getCells().size() > 0) {
                    ArrayList<BizConfig> cellActions = currentItem.getCells();
                    BizConfig cellAction = cellActions.get(0);
                    if (!cellAction.getValue().isEmpty()) {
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
    /**
     * Country id set by the settings, address and customer builders before binding.
     * bindSpinnerField shows the state combo only when it equals "1". Being static, it keeps the
     * last form's value until another builder sets it.
     */
    private static String countryId = "0";

    /**
     * Keys of rows that hideFormFields hides. Radio options, a discount row whose flag is "0" and
     * a coupon price without an item id add their keys while binding.
     */
    public static ArrayList<String> fieldKeys = new ArrayList<>();


    /**
     * The TextView carries the bare key, and collectFormJson's readonly case reads its text and
     * sends it unchanged.
     */
    public View bindTextField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) {  // check if field required
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        TextView value = (TextView) form.findViewById(R.id.textBox);
        value.setTag(item.getStartTime());
        value.setText(item.getSubtitle());
        return form;
    }

    /**
     * Binds a multi-line text field with an edit icon. The icon opens a larger popup editor, and
     * the popup's OK button copies its text back into the row's EditText.
     */
    public View bindBigTextField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        final EditText value = (EditText) form.findViewById(R.id.textBox);
        value.setTag(item.getStartTime());
        value.setText(item.getSubtitle());

        // Same length rule as text rows: sortOrder above zero caps the length.
        if (item.getSortOrder() > 0) {
            value.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(item.getSortOrder())
            });

        }

        ImageView bigTextEdit = (ImageView) form.findViewById(R.id.editBigTextImg);
        ArrayList objects = new ArrayList();
        objects.add(value);
        objects.add(item);
        // The icon's tag holds the EditText and the item, so the click handler finds both without
        // capturing them.
        bigTextEdit.setTag(objects);


        bigTextEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((MyApp) activity).showLoading("");

                ArrayList objects = (ArrayList) view.getTag();
                final EditText value = (EditText) objects.get(0);
                ScheduleItem item = (ScheduleItem) objects.get(1);

                LinearLayout popupArea = (LinearLayout) activity.findViewById(R.id.popupData);
                // With attachToRoot true, inflate returns popupArea itself, so the text box is
                // looked up inside the popup host.
                LinearLayout popup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_big_text, popupArea, true);
                final EditText textBox = (EditText) popup.findViewById(R.id.textBox);
                // The popup starts with the row's current text, not the original subtitle.
                textBox.setText(value.getText().toString());
                textBox.requestFocus();

                TextView label = (TextView) popup.findViewById(R.id.textLabel);
                label.setText(item.getDayName());

                ImageView okButon = (ImageView) activity.findViewById(R.id.btnOkPopUp);

                // Each opening replaces the shared OK button's listener, so OK writes into the row
                // that opened the popup last.
                okButon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only the row's EditText changes; the item's subtitle is updated later,
                        // when collectFormJson reads the field.
                        value.setText(textBox.getText().toString());
                        ((MyApp) activity).hideLoading();
                    }
                });
            }
        });


        AppUtils.tintImage(bigTextEdit, ContextCompat.getColor(activity, R.color.adminBlueDark));
        return form;
    }

    /**
     * Binds a combo row. It picks the option whose token matches the subtitle, wires focus borders
     * and touch-to-open, and, for country and employee combos, reacts to selection by toggling the
     * state row or loading that employee's services.
     */
    public View bindSpinnerField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));

        final Spinner dropDownList = (Spinner) form.findViewById(R.id.spinnerBox);


        // A one-element array lets the anonymous listener update the adapter's selected position
        // after the adapter is created.
        final DiscountSpinnerAdapter[] adapterRef = new DiscountSpinnerAdapter[1];

        // The state row is stored in pendingTarget and shown only when the stored countryId is
        // "1", so it starts hidden for other countries.
        if (item.getStartTime().equals("biz_addr_state_id") || item.getStartTime().equals("cust_state")) {
            pendingTarget = form;
            if (countryId.equals("1")) {

                form.setVisibility(View.VISIBLE);
                dropDownList.setVisibility(View.VISIBLE);
            } else {
                form.setVisibility(View.GONE);
                dropDownList.setVisibility(View.GONE);
            }
        }
        // Kept so getJSON can refill this combo when the employees combo loads new services.
        if (item.getStartTime().equals("default_service")) {
            defaultServiceView = form;
        }
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());

        dropDownList.setTag(item.getStartTime());

        final LinearLayout border = (LinearLayout) form.findViewById(R.id.border);

        // Because the spinner is focusable in touch mode, the first tap would only focus it. The
        // touch listener below calls performClick on ACTION_UP when the spinner lacks focus, so
        // one tap both focuses it and opens the list, and returning false keeps the spinner's own
        // handling.
        dropDownList.setFocusableInTouchMode(true);
        dropDownList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));

                } else {
                    boolean isSelected = border.getTag() != null && border.getTag().equals("1");

                    if (!isSelected) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }

            }
        });

        // Uses reflection on the private mPopup field to cap the dropdown at 800 px. This only
        // works when the spinner shows its list as a dropdown popup.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(dropDownList);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }

        // SRC_ATOP tints the spinner's background drawable in the manager colour.
        dropDownList.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);


        // The popup background is a copy of the spinner_background drawable tinted white.
        final Drawable drawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        drawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);

        dropDownList.setPopupBackgroundDrawable(drawable);

        int selectedPosition = 0;

        // The first cell whose token equals the subtitle is preselected. With no match, position 0
        // is used. For the gender options with tokens "", "1" and "2", subtitle "2" selects
        // position 2.
        if (item.getSubtitle() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                if (((BizConfig) item.getCells().get(m)).getToken().equals(item.getSubtitle())) {
                    selectedPosition = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter;
        // The employees combo uses the adapter variant with the extra true flag.
        if (item.getStartTime().equals("employees")) {
            dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition, true);
        } else {
            dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition);
        }

        dropDownList.setAdapter(dataAdapter);

        // setSelection fires one onItemSelected on layout, and that first callback only clears
        // editable.
        dropDownList.setSelection(selectedPosition);
        adapterRef[0] = dataAdapter;

        dropDownList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {

                // Keeps the adapter's idea of the selected row in step with the spinner.
                adapterRef[0].selectedPosition = pos;

                // Choosing a country with token "1" shows the stored state row and its spinner;
                // any other country hides both.
                if (parent.getTag().equals("biz_addr_country_id") || parent.getTag().equals("cust_country")) {
                    String code = ((BizConfig) parent.getItemAtPosition(pos)).getToken();

                    if (code.equals("1")) {
                        ((View) pendingTarget).setVisibility(View.VISIBLE);
                        View statesSpinner = ((View) pendingTarget).findViewById(R.id.spinnerBox);
                        statesSpinner.setVisibility(View.VISIBLE);
                    } else {
                        ((View) pendingTarget).setVisibility(View.GONE);
                        View statesSpinner = ((View) pendingTarget).findViewById(R.id.spinnerBox);
                        statesSpinner.setVisibility(View.GONE);
                    }

                }

                // Once editable is false, each later change of the employees combo requests that
                // employee's services under id 309. The answer reaches getJSON, which refills the
                // default_service combo.
                if (!editable) {
                    if (parent.getTag().equals("employees")) {
                        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            ((MyApp) activity).showLoading("");
                            ApiTask task = new ApiTask(309, FormBuilder.this, activity);

                            // The employee id is the selected option's token, and the business id
                            // comes from the MyApp host's bizData.
                            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getEmployeeServices", ((MyApp) activity).bizData.getBizId(), ((BizConfig) parent.getItemAtPosition(pos)).getToken());

                            task.execute(url, null);
                        } else {
                            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
                        }
                    }
                } else {
                    editable = false;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        return form;
    }

    /**
     * Binds an editable image row. The image box is sized from screenWidth, the stored picture is
     * loaded, and two icons are wired: edit sends the current image to EditImageActivity, and
     * change opens a camera or gallery chooser.
     */
    public View bindImageField(View form, final ScheduleItem item) {

        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        ImageView image = (ImageView) form.findViewById(R.id.imageBox);
        // Width is screenWidth times positionX and height is that width times positionY. With
        // screenWidth 1080, an icon (0.5, 1.0) is 540 by 540 and a splash (1.0, 1.3333) is 1080 by
        // 1439.
        image.getLayoutParams().width = (int) (screenWidth * item.getPositionX()) ;
        image.getLayoutParams().height = (int) ((int) (screenWidth * item.getPositionX()) * item.getPositionY());
        image.setTag(item.getStartTime());

        // An empty subtitle leaves the box without a drawable, which collectFormJson treats as a
        // missing required image.
        if (!item.getSubtitle().isEmpty()) {

            Picasso.with(PaptapApplication.getAppContext()).load(item.getSubtitle()).into(image);
        }


        ImageView editImage = (ImageView) form.findViewById(R.id.editImage);

        editImage.setTag(image);

        editImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent imageEditorIntent = new Intent(activity, EditImageActivity.class);
                // The activity is cast to MyApp, so this button works only in that activity,
                // and any other host throws ClassCastException on tap.
                if (((MyApp) activity).isImageChanged) {
                    // When the host already holds a changed image, its Uri is passed so editing
                    // continues from it rather than from the stored picture.
                    imageEditorIntent.putExtra("locationUri", ((MyApp) activity).imageUri);
                }
                imageEditorIntent.putExtra("location", item.getSubtitle());
                int field1;
                int field2;

                // The target size comes from rowIndex and columnIndex, for example 1024 by 1024
                // for the app icon. Items whose request key is md_pic pass -1 for both.
                if (!item.getEndTime().equals("md_pic")) {
                    field1 = item.getRowIndex();
                    field2 = item.getColumnIndex();
                } else {
                    field1 = -1;
                    field2 = -1;
                }
                imageEditorIntent.putExtra("width", field1);
                imageEditorIntent.putExtra("height", field2);

                // Blocked marks the image as changed, so collectFormJson encodes and sends it.
                // Untouched images are not sent.
                item.setBlocked(true);

                ImageView target = (ImageView) view.getTag();
                ((MyApp) activity).targetImageView = target;
                // Request code 60. The host receives the result and uses targetImageView to show
                // the edited picture.
                activity.startActivityForResult(imageEditorIntent, 60);
            }
        });


        // The change icon starts the chooser from createImageChooserIntent under request code 200
        // after storing the target view, column and row on the host.
        ImageView changeImage = (ImageView) form.findViewById(R.id.changeImage);

        ArrayList objects = new ArrayList();
        objects.add(image);
        objects.add(item);

        changeImage.setTag(objects);

        changeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marked changed before the picker opens, so the image is sent even if the picked
                // result equals the old one.
                item.setBlocked(true);

                ImageLoader loader = new ImageLoader(activity);
                Uri.parse(String.format("%s/temp.png", new File(loader.cacheDir, "aviary")));

                ArrayList objects = (ArrayList) view.getTag();
                final ImageView image = (ImageView) objects.get(0);
                final ScheduleItem item = (ScheduleItem) objects.get(1);

                ((MyApp) activity).targetImageView = image;
                ((MyApp) activity).targetColumn = item.getColumnIndex();
                ((MyApp) activity).targetRow = item.getRowIndex();
                activity.startActivityForResult(createImageChooserIntent(), 200);
            }
        });

        AppUtils.tintImage(editImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
        AppUtils.tintImage(changeImage, ContextCompat.getColor(activity, R.color.adminBlueDark));

        return form;

    }

    /**
     * Same sizing and loading as bindImageField, but both icons are hidden. collectFormJson has no
     * image_readonly case, so this row is never sent; the preview form adds a separate value item
     * for md_pic instead.
     */
    public View bindReadOnlyImageField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());


        ImageView image = (ImageView) form.findViewById(R.id.imageBox);
        image.getLayoutParams().width = (int) (screenWidth * item.getPositionX()) ;
        image.getLayoutParams().height = (int) ((int) (screenWidth * item.getPositionX()) * item.getPositionY());
        image.setTag(item.getStartTime());

        if (!item.getSubtitle().isEmpty()) {
            Picasso.with(PaptapApplication.getAppContext()).load(item.getSubtitle()).into(image);
        }


        ImageView editImage = (ImageView) form.findViewById(R.id.editImage);

        editImage.setVisibility(View.GONE);


        ImageView changeImage = (ImageView) form.findViewById(R.id.changeImage);
        changeImage.setVisibility(View.GONE);


        return form;
    }

    /**
     * Binds a map row. A lite-mode MapView is added to the wrapper, and once the map is ready the
     * item's address text is geocoded and marked. The refresh button later re-geocodes from the
     * current address fields.
     */
    public View bindMapField(View form, final ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));
        LinearLayout frameLayout = (LinearLayout) form.findViewById(R.id.mapWrapper);


        GoogleMapOptions options = new GoogleMapOptions();
        // Lite mode renders a static map image that still supports a marker and camera moves.
        options.liteMode(true);

        final MapView mapFragment = new MapView(PaptapApplication.getAppContext(), options);


        // onCreate must run before getMapAsync, and mapState may restore a previous state.
        mapFragment.onCreate(mapState);


        frameLayout.addView(mapFragment);

        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Stored statically so showLocationOnMap can later move the marker without this
                // row.
                mapView = googleMap;
                googleMap.getUiSettings().setZoomControlsEnabled(true);

                // The my-location layer is enabled only with both location permissions granted,
                // since setMyLocationEnabled otherwise throws a SecurityException.
                if (ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(),
                        "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }

                try {
                    MapsInitializer.initialize(PaptapApplication.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();

                }


                // Only the first geocoder match is used. With no match or a failure, the marker
                // goes to latitude 0, longitude 0.
                Geocoder coder = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
                List<Address> address;
                double lat = 0;
                double lon = 0;

                try {
                    // May throw an IOException
                    address = coder.getFromLocationName(item.getSubtitle(), 1);
                    if (address.size() > 0) {
                        lat = address.get(0).getLatitude();
                        lon = address.get(0).getLongitude();
                    }
                } catch (Exception e) {

                    if (e.getMessage() != null) {

                        Log.e("error", e.getMessage());
                    }

                    lon = 0;
                }

                LatLng p1 = new LatLng(lat, lon);

                // The marker title is the row label and the snippet the address text.
                mapMarker = googleMap.addMarker(new MarkerOptions().position(p1).title(item.getDayName()).snippet(item.getSubtitle()));

                // Zoom 14 is used here and in showLocationOnMap.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p1, 14));
                // onResume is called only after the map is ready, which starts the view's drawing.
                mapFragment.onResume();

            }
        });

        TextView refreshButton = (TextView) form.findViewById(R.id.refreshMap);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationOnMap();

            }
        });
        return form;
    }

    /**
     * Binds one weekday of opening hours: an opening spinner, a closing spinner and an active
     * switch. Their tags, the bare key, key_1 and key_isActive_1, are the names collectFormJson's
     * hour case looks up.
     */
    public View bindSpinnerPairField(View form, ScheduleItem item) {
        form.setTag(String.format("v_%s", item.getStartTime()));

        final Spinner dropDownList = (Spinner) form.findViewById(R.id.spinnerBox);
        if (item.getSelected()) // check if field required
        {
            form.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView pickedKey = (TextView) form.findViewById(R.id.textLabel);
        pickedKey.setText(item.getDayName());

        dropDownList.setTag(item.getStartTime());

        final LinearLayout border = (LinearLayout) form.findViewById(R.id.border);

        dropDownList.setFocusableInTouchMode(true);
        dropDownList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));

                } else {
                    // Unlike text rows, a spinner here always returns to gray on blur, even after
                    // an error mark.
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }

            }
        });

        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(dropDownList);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }

        dropDownList.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);

        Drawable drawable = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        drawable.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        dropDownList.setPopupBackgroundDrawable(drawable);

        int selectedPosition = 0;

        // The day item's startTime holds the displayed opening time. The cell whose account text
        // equals it is preselected, which works because collectFormJson stores the account text
        // back into the day.
        if (item.getDay().getStartTime() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                BizConfig customerAttr = (BizConfig) item.getCells().get(m);
                if (customerAttr.getAccount().equals(item.getDay().getStartTime())) {
                    selectedPosition = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition);

        dropDownList.setAdapter(dataAdapter);

        // The closing spinner below repeats the same set-up with the day's endTime.
        dropDownList.setSelection(selectedPosition);


        // second spinner

        final Spinner dropDownList1 = (Spinner) form.findViewById(R.id.spinnerBox1);

        dropDownList1.setTag(String.format("%s_1", item.getStartTime()));

        final LinearLayout border1 = (LinearLayout) form.findViewById(R.id.border1);

        dropDownList1.setFocusableInTouchMode(true);
        dropDownList1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !touchedView.hasFocus()) {
                    touchedView.performClick();
                }
                return false;
            }
        });

        dropDownList1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable layers = (LayerDrawable) border1.getBackground();
                    GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));
                } else {

                    border1.setBackgroundResource(R.drawable.rounded_gray_background);

                }

            }
        });

        try {
            Field popup1 = Spinner.class.getDeclaredField("mPopup");
            popup1.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup1.get(dropDownList1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
// Just use the default height and ignore custom height.
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }
        dropDownList1.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);

        // Reuses the tinted drawable from the first spinner as popup background.
        dropDownList1.setPopupBackgroundDrawable(drawable);

        int selectedPosition1 = 0;

        if (item.getDay().getEndTime() != null) {
            for (int m = 0; m < item.getCells().size(); m++) {
                BizConfig customerAttr = (BizConfig) item.getCells().get(m);
                if (customerAttr.getAccount().equals(item.getDay().getEndTime())) {
                    selectedPosition1 = m;
                    break;
                }
            }
        }


        DiscountSpinnerAdapter dataAdapter1 = new DiscountSpinnerAdapter(activity, item.getCells(), selectedPosition1);

        dropDownList1.setAdapter(dataAdapter1);

        dropDownList1.setSelection(selectedPosition1);


        // active switch

        final SwitchCompat switchWidget = (SwitchCompat) form.findViewById(R.id.isActive);

        switchWidget.setTag(String.format("%s_isActive_1", item.getStartTime()));
        // dayActive "1" turns the switch on.
        switchWidget.setChecked(item.getDay().getDayActive().equals("1"));

        if (item.getDay().getDayActive().equals("1")) {


            // Active: thumb in the manager colour lightened by 0.1 and track in the full colour.
            // Inactive: fixed light grays. The change listener below repeats the same two states.
            switchWidget.getThumbDrawable().setColorFilter(AppUtils.lighten(Color.parseColor(AppUtils.getPreference("appManagerColor")), (float) 0.1), PorterDuff.Mode.MULTIPLY);
            switchWidget.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);

        } else {
            switchWidget.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
            switchWidget.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
        }


        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    switchWidget.getThumbDrawable().setColorFilter(AppUtils.lighten(Color.parseColor(AppUtils.getPreference("appManagerColor")), (float) 0.1), PorterDuff.Mode.MULTIPLY);
                    switchWidget.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);


                } else {

                    switchWidget.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                    switchWidget.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);



                }

            }
        });
        return form;
    }

    private static String defaultFlag = "0";

    /**
     * Binds a switch row. Its first cell may name a dependent row: nickname gives the row's key
     * and account gives its height in pixels, and the row slides open or closed as the switch
     * changes.
     */
    public View bindSwitch(View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s",list.getStartTime()));

        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());
        // The label carries the item so the dependent listener can reach it from the switch's
        // parent.
        textView.setTag(list);

        final SwitchCompat switchCompat = (SwitchCompat) convertView.findViewById(R.id.isActive);
        switchCompat.setTag(list.getStartTime());
        // Checked state is set before any listener is attached, so binding never triggers a slide.
        switchCompat.setChecked(list.getSubtitle().equals("1")?true:false);
        final CompoundButton.OnCheckedChangeListener dependentListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewGroup viewGroup = (ViewGroup)compoundButton.getParent();
                TextView textView = (TextView) viewGroup.findViewById(R.id.textLabel);
                ScheduleItem item = (ScheduleItem) textView.getTag();

                // With no cells or an empty nickname, toggling only recolours the switch.
                if(item.getCells()!=null && item.getCells().size()>0){
                    BizConfig bizConfig = (BizConfig) item.getCells().get(0);
                    if(!bizConfig.getNickname().isEmpty()){
                        // The dependent row is searched in formContainer by v_ plus the nickname.
                        // For the product form that is v_discount_type, and for coupons
                        // v_coupon_price.
                        View view = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getNickname()));
                        if(view!=null){
                            if(b){
                                view.setVisibility(View.VISIBLE);
                                View view1  = view.findViewWithTag(bizConfig.getNickname());
                                if(view1!=null){
                                    view1.setVisibility(View.VISIBLE);
                                }
                                // Slides from 0 to the account height over 400 ms. The product
                                // discount row uses 1250 and the coupon price row 550. The account
                                // must be an integer string.
                                AppUtils.slide(0, Integer.parseInt(bizConfig.getAccount()), 400, view);

                            }else{
                                View view1  = view.findViewWithTag(bizConfig.getNickname());
                                if(view1!=null){
                                    view1.setVisibility(View.GONE);
                                }
                                AppUtils.slide(Integer.parseInt(bizConfig.getAccount()), 0, 400, view);

                            }
                        }
                    }
                }
            }
        };
        // On: thumb darkened by 0.1 from the manager colour, track in the full colour. Off: fixed
        // light grays.
        if(list.getSubtitle().equals("1")){

            switchCompat.getThumbDrawable().setColorFilter(AppUtils.darken(Color.parseColor(AppUtils.getPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);


        }else{
            switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs the dependent show or hide first, then recolours the switch.
                dependentListener.onCheckedChanged(compoundButton, b);

                 if(b){

                     switchCompat.getThumbDrawable().setColorFilter(AppUtils.darken(Color.parseColor(AppUtils.getPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
                     switchCompat.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);


                }else{
                     switchCompat.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                     switchCompat.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        // sortOrder 1 locks the switch and shows it at 30 percent opacity.
        if (list.getSortOrder()==1){
            switchCompat.setEnabled(false);
            switchCompat.setAlpha(0.3f);
        }
        return convertView;
    }



    /**
     * Binds a date field. The stored YYYY-MM-DD value is shown in the app's date order, and a tap
     * opens a DatePickerDialog seeded from the shown text. collectFormJson converts the text back.
     */
    public View bindDatePicker(final View convertView,final ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        if (list.getSelected()){
            convertView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        String subtitle = "";
        TextView textBox = (TextView) convertView.findViewById(R.id.textBox);
        textBox.setTag(list.getStartTime());
        // The subtitle is split on the space to drop any time part, then on "-". YYYY-MM-DD
        // becomes MM/DD/YYYY when dateFormat is "1" and DD/MM/YYYY otherwise. An empty subtitle
        // shows an empty field.
        if (!list.getSubtitle().isEmpty()) {
            String[] subArr = list.getSubtitle().split(" ");
            String dt = subArr[0];
            subArr = dt.split("-");
            if (config.AppSettings.dateFormat.equals("1")) {
                String month = subArr[1];
                String day = subArr[2];
                String year = subArr[0];
                subtitle = String.format("%s/%s/%s", month, day, year);
            } else {
                String month = subArr[1];
                String day = subArr[2];
                String year = subArr[0];
                subtitle = String.format("%s/%s/%s", day, month, year);
            }

        }
        // The text box carries the bare key, which collectFormJson's date case looks up.
        textBox.setText(subtitle);

        final LinearLayout border = (LinearLayout) convertView.findViewById(R.id.border);

        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));
                } else {
                    // Keeps a red error border until the next validation, like the text rows.
                    boolean isSelected = border.getTag() != null && border.getTag().equals("1") ? true : false;
                    if (!isSelected) {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        // Same touch-to-click pattern as the spinners, so a single tap on an unfocused box still
        // opens the dialog.
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }
                }
                return false;
            }
        });

        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored so onDateSet knows which field to fill.
                titleView = (TextView) view;
                // Text without "/" is treated as empty, and AppUtils.formatDate of the current
                // second is used instead.
                String date = titleView.getText().toString().contains("/") ?
                        titleView.getText().toString() :
                        AppUtils.formatDate((System.currentTimeMillis() / 1000));

                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                // The parts are read back only when AppUtils.isValidDate returns false for the
                // text. Otherwise the dialog opens on today's calendar values.
                if (!AppUtils.isValidDate(date)) {
                    String[] arrD = date.split("/");

                    if (config.AppSettings.dateFormat.equals("1")) {
                        year = Integer.parseInt(arrD[2]);
                        // Months are zero-based in the dialog, so one is subtracted here;
                        // updateDateLabel adds it back.
                        month = Integer.parseInt(arrD[0]) - 1;
                        day = Integer.parseInt(arrD[1]);
                    } else {
                        year = Integer.parseInt(arrD[2]);
                        month = Integer.parseInt(arrD[1]) - 1;
                        day = Integer.parseInt(arrD[0]);
                    }
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, year, month, day, true);
                datePickerDialog.setVibrate(true);
                // Limits the dialog's year list to 1930 through 2028.
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        return convertView;
    }

    /**
     * Binds a duration row with three spinners for days, hours and minutes, seeded from a subtitle
     * of the form days:hours:minutes. collectFormJson rebuilds the same string from their tokens.
     */
    public View bindSpinners(final View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s",list.getStartTime()));

        // The subtitle must have three colon-separated parts. Fewer throw at the lookups below,
        // and createView returns the row half-bound.
        String[] subAr = list.getSubtitle().split(":");
        ArrayList<BizConfig> itemsDay = new ArrayList<BizConfig>();

        // Days run 0 to 7, eight options.
        for(int i=0;i<=7;i++){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsDay.add(bizConfig);
        }

        ArrayList<BizConfig> itemsHours = new ArrayList<BizConfig>();

        // Hours run 0 to 23.
        for(int i=0;i<=23;i++){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsHours.add(bizConfig);
        }
        ArrayList<BizConfig> itemsMinutes = new ArrayList<BizConfig>();

        // Minutes run 0 to 55 in steps of 5, twelve options. A stored minute that is not a
        // multiple of 5, such as 32, matches nothing and shows 0.
        for(int i=0;i<=55;i+=5){

            BizConfig bizConfig = new BizConfig();
            bizConfig.setToken(String.valueOf(i));
            bizConfig.setAccount(String.valueOf(i));
            itemsMinutes.add(bizConfig);
        }

        Spinner spinner = (Spinner) convertView.findViewById(R.id.spinnerBox);
        if (list.getSelected()){
            convertView.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());
        // The day spinner carries the bare key; the hour and minute spinners carry key_1 and
        // key_2.
        spinner.setTag(list.getStartTime());

        final LinearLayout border = (LinearLayout)convertView.findViewById(R.id.border);
        spinner.setFocusableInTouchMode(true);
        spinner.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));

                }else{
                    border.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable customBackground = ContextCompat.getDrawable(PaptapApplication.getAppContext(),R.drawable.spinner_background);
        customBackground.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(customBackground);
        int currentElement = 0;
        // Positions are found by token. "0:1:30" selects day 0, hour 1 and minute position 6.
        for(int element=0;element<itemsDay.size();element++){
            if (itemsDay.get(element).getToken().equals(subAr[0])){
                currentElement = element;
                break;
            }
        }
        spinner.setAdapter(new DiscountSpinnerAdapter(activity, itemsDay,currentElement));
        spinner.setSelection(currentElement);
        ///////////////Hours
        Spinner spinner1 = (Spinner) convertView.findViewById(R.id.spinnerBox1);
        spinner1.setTag(String.format("%s_1",list.getStartTime()));

        final LinearLayout border1 = (LinearLayout)convertView.findViewById(R.id.border1);
        spinner1.setFocusableInTouchMode(true);
        spinner1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border1.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border1.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));

                }else{
                    border1.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner1);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner1.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        // The hour and minute spinners reuse the same tinted drawable as the day spinner.
        spinner1.setPopupBackgroundDrawable(customBackground);
        currentElement = 0;
        for(int element=0;element<itemsHours.size();element++){
            if (itemsHours.get(element).getToken().equals(subAr[1])){
                currentElement = element;
                break;
            }
        }
        spinner1.setAdapter(new DiscountSpinnerAdapter(activity, itemsHours,currentElement));
        spinner1.setSelection(currentElement);
        ////////////Minutes
        Spinner spinner2 = (Spinner) convertView.findViewById(R.id.spinnerBox2);
        spinner2.setTag(String.format("%s_2",list.getStartTime()));

        final LinearLayout border2 = (LinearLayout)convertView.findViewById(R.id.border2);
        spinner2.setFocusableInTouchMode(true);
        spinner2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }

                }
                return false;
            }
        });
        spinner2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b){
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) border2.getBackground()).findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor")));

                }else{
                    border2.setBackgroundResource(R.drawable.rounded_gray_background);
                }
            }

        });

        try {

            Field mPopup = Spinner.class.getDeclaredField("mPopup");

            mPopup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) mPopup.get(spinner2);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinner2.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        spinner2.setPopupBackgroundDrawable(customBackground);
        currentElement = 0;
        for(int element=0;element<itemsMinutes.size();element++){
            if (itemsMinutes.get(element).getToken().equals(subAr[2])){
                currentElement = element;
                break;
            }
        }
        spinner2.setAdapter(new DiscountSpinnerAdapter(activity, itemsMinutes,currentElement));
        spinner2.setSelection(currentElement);

        return convertView;
    }

    /**
     * Binds a colour swatch. The subtitle must parse with Color.parseColor, for example "#3366CC",
     * or binding throws here. A tap opens the colour picker popup, and OK paints the swatch and
     * stores the chosen colour.
     */
    public View bindColorPicker(View convertView,final ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));


        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        final LinearLayout color = (LinearLayout) convertView.findViewById(R.id.color);
        // The swatch carries the bare key, so collectFormJson finds the row and sends the subtitle
        // in its color case.
        color.setTag(list.getStartTime());

        color.setBackgroundColor(Color.parseColor(list.getSubtitle()));
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyApp) activity).showLoading("");
                LinearLayout linear = (LinearLayout) activity.findViewById(R.id.popupData);

                LayoutInflater inflater =  LayoutInflater.from(activity);

                LinearLayout inflatedLayout= (LinearLayout) inflater.inflate(R.layout.admin_popup_color, linear, true);
                final ColorPickerView colorPickerView = (ColorPickerView) inflatedLayout.findViewById(R.id.colorPicker);
                // The picker starts at the stored colour, which may already have been changed in
                // this session.
                colorPickerView.setColor(Color.parseColor(list.getSubtitle()));

                ImageView buttonOk = (ImageView)activity.findViewById(R.id.btnOkPopUp);
                // As in the big-text popup, each opening replaces the shared OK listener.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        color.setBackgroundColor(colorPickerView.getColor());

                        // Masking with 0xFFFFFF drops alpha: 0xFF3366CC becomes "#3366CC".
                        String colorHex = String.format("#%06X", (0xFFFFFF & colorPickerView.getColor()));

                        // The pick is stored as the subtitle, which seeds the picker and is sent
                        // with the form.
                        list.setSubtitle(colorHex);

                        ((MyApp) activity).hideLoading();
                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Binds a two-option radio group from the first two cells. Each option's token "1" checks it,
     * and its nickname and remark name rows to hide and show when it is chosen. A list with fewer
     * than two cells throws.
     */
    public View bindRadioGroup(View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        TextView textView = (TextView) convertView.findViewById(R.id.textLabel);
        textView.setText(list.getDayName());

        final RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroupBox);
        // The group carries the bare key. collectFormJson sends the index of the checked child, 0
        // or 1.
        radioGroup.setTag(list.getStartTime());

        // Each button's tag holds its cell, so the change listener can read the nickname and
        // remark of the chosen option.
        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
        radioButton.setTag(list.getCells().get(0));
        radioButton.setText(((BizConfig) list.getCells().get(0)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(0)).getToken().equals("1")?true:false);
        // The checked option's nickname row is queued in fieldKeys, so hideFormFields hides it on
        // first display. In the class form, "service type" checked hides class_duration.
        if (!((BizConfig) list.getCells().get(0)).getNickname().isEmpty()) {
            if(((BizConfig) list.getCells().get(0)).getToken().equals("1"))
                 fieldKeys.add(((BizConfig) list.getCells().get(0)).getNickname());
        }
        // Button tinting needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getPreference("appManagerColor"))));
        }
        radioButton = (RadioButton)radioGroup.getChildAt(1);
        radioButton.setTag(list.getCells().get(1));
        radioButton.setText(((BizConfig) list.getCells().get(1)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(1)).getToken().equals("1")?true:false);
        if (!((BizConfig) list.getCells().get(1)).getNickname().isEmpty()) {
            if(((BizConfig) list.getCells().get(1)).getToken().equals("1"))
                fieldKeys.add(((BizConfig) list.getCells().get(1)).getNickname());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getPreference("appManagerColor"))));
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Choosing an option hides the row named by its nickname, both the v_ row and the
                // bare-tag input, and shows the one named by its remark. The class form's two
                // options name each other's rows, so exactly one of service and class_duration
                // stays visible.
                RadioButton RB = (RadioButton) radioGroup.findViewById(checkedId);
                if (RB.isChecked()){
                    BizConfig bizConfig = (BizConfig) RB.getTag();
                    if(!bizConfig.getNickname().isEmpty()){
                        View view = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getNickname()));
                        if(view!=null){
                            view.setVisibility(View.GONE);
                        }
                        View view1  = ((ViewGroup)formContainer).findViewWithTag(String.format("%s",bizConfig.getNickname()));
                        if(view1!=null){
                            view1.setVisibility(View.GONE);
                        }
                        View view2 = ((ViewGroup)formContainer).findViewWithTag(String.format("v_%s",bizConfig.getRemark()));
                        if(view2!=null){
                            view2.setVisibility(View.VISIBLE);
                        }
                        View view3  = ((ViewGroup)formContainer).findViewWithTag(String.format("%s",bizConfig.getRemark()));
                        if(view3!=null){
                            view3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        return convertView;

    }
    /**
     * Binds the product discount row. Cells 0 and 1 are the percent and currency radios. Cell 3
     * holds the discount amount and cell 4 the payable price shown in the two boxes. Cell 5 is the
     * has-discount flag. Only one box is editable at a time, and typing in it recomputes the
     * other.
     */
    public View bindDiscountRadio(View convertView,ScheduleItem list) {

        convertView.setTag(String.format("v_%s", list.getStartTime()));

        // When the product has no discount, the row's key is queued so hideFormFields hides it
        // until the discount switch reveals it.
        if (((BizConfig) list.getCells().get(5)).getAccount().equals("0")){
            fieldKeys.add(list.getStartTime());
        }

    final EditText discount = (EditText) convertView.findViewById(R.id.textDiscount);
    final   EditText adjust = (EditText) convertView.findViewById(R.id.textAdjust);
    final   RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroupDiscount);
        // Discount box from cell 3, payable price from cell 4.
        discount.setText(((BizConfig) list.getCells().get(3)).getAccount());
        adjust.setText(((BizConfig) list.getCells().get(4)).getAccount());
        radioGroup.setTag(list.getStartTime());

        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
        radioButton.setTag(list.getCells().get(0));
        radioButton.setText(((BizConfig) list.getCells().get(0)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(0)).getToken().equals("1")?true:false);

        // Percent checked: the discount box is editable in black and the price box is disabled and
        // gray.
        if(((BizConfig) list.getCells().get(0)).getToken().equals("1")){
            adjust.setEnabled(false);
            discount.setEnabled(true);
            adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
            discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

        }

        radioButton = (RadioButton)radioGroup.getChildAt(1);
        radioButton.setTag(list.getCells().get(1));
        radioButton.setText(((BizConfig) list.getCells().get(1)).getAccount());
        radioButton.setChecked(((BizConfig) list.getCells().get(1)).getToken().equals("1")?true:false);
        // Currency checked: the price box is editable and the discount box disabled.
        if(((BizConfig) list.getCells().get(1)).getToken().equals("1")){
            adjust.setEnabled(true);
            discount.setEnabled(false);
            discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
            adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

        }


        // Nicknames decide the switch: adjust, on the percent option, enables the discount box,
        // and discount, on the currency option, enables the price box.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton RB = (RadioButton) radioGroup.findViewById(checkedId);
                if (RB.isChecked()){

                    BizConfig bizConfig = (BizConfig) RB.getTag();
                    if(bizConfig.getNickname().equals("adjust")){

                        adjust.setEnabled(false);
                        discount.setEnabled(true);
                        adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
                        discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));
                    }
                    if(bizConfig.getNickname().equals("discount")){
                        adjust.setEnabled(true);
                        discount.setEnabled(false);
                        discount.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminFormBorder));
                        adjust.setTextColor(ContextCompat.getColor(PaptapApplication.getAppContext(),R.color.adminBlack));

                    }

                }
            }
        });

        // Each watcher acts only while its own mode is checked. recalcDiscount writing into the
        // other box therefore does not start the other watcher's recalculation, and the two boxes
        // do not loop.
        discount.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a percentage recomputes the payable price.
                if (((RadioButton)radioGroup.getChildAt(0)).isChecked())
                    recalcDiscount(discount,adjust, ((RadioButton)radioGroup.getChildAt(0)).isChecked()? "percent" : "amount");

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        adjust.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a price while currency is checked passes amount, since child 0 is then
                // unchecked, and recomputes the percentage.
                if (((RadioButton)radioGroup.getChildAt(1)).isChecked())
                    recalcDiscount(discount,adjust, ((RadioButton)radioGroup.getChildAt(0)).isChecked()? "percent" : "amount");

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        return convertView;

    }


    /**
     * Despite its name, this validates and serializes the whole current form through
     * collectFormJson, with no user folder and image tab -1. It returns the post body or an error
     * code, and the tag argument is passed as an id collectFormJson does not read.
     */
    public static String findChildByTag(View parent, String tag) {
        return collectFormJson(parent, tag, "", -1);
    }

    /**
     * Re-geocodes the address made up from the current form fields and moves the existing marker
     * and camera there. It does nothing until a map row has finished loading.
     */
    public static void showLocationOnMap() {
        if (mapView == null || mapMarker == null) return;
        // The address is rebuilt from the live field values, so edits show on the map without
        // saving.
        String locationName = buildAddressString();
        Geocoder geo = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
        List<Address> addresses;
        double latitude = 0, longitude = 0;
        try {
            addresses = geo.getFromLocationName(locationName, 1);
            if (addresses.size() > 0) {
                latitude = addresses.get(0).getLatitude();
                longitude = addresses.get(0).getLongitude();
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());
        }

        // With no geocoder match or an error, both coordinates stay 0.
        LatLng latlng = new LatLng(latitude, longitude);
        mapMarker.setPosition(latlng);
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng, 14);
        mapView.moveCamera(center);

    }

    /**
     * Joins the current address fields into one comma-separated string. Country, then state for
     * country "1", then each non-empty text field, in the order formItems lists them. It covers
     * both the business address keys and the location element keys.
     */
    private static String buildAddressString() {
        ArrayList<String> tempList = new ArrayList<>();
        ArrayList<String> addressList = new ArrayList<>();


        // This local value is set from the country spinner. It shadows the static countryId, which
        // this method does not change.
        String countryId = "";
        for (ScheduleItem item : formItems) {
            // Each item's input is found by its bare key in formContainer. The casts below assume
            // the form is bound.
            View v = ((ViewGroup) formContainer).findViewWithTag(item.getStartTime());
            switch (item.getStartTime()) {
                case "biz_addr_country_id":
                    Spinner mySpinner = (Spinner) v;
                    // Adds the selected country's display name and remembers its token for the
                    // state check.
                    addressList.add(((BizConfig) mySpinner.getSelectedItem()).getAccount());
                    countryId = ((BizConfig) mySpinner.getSelectedItem()).getToken();
                    break;
                case "biz_addr_state_id":
                    Spinner mySpinner2 = (Spinner) v;
                    String val = ((BizConfig) mySpinner2.getSelectedItem()).getAccount();
                    // With country "X" (token "1"), state "Y" and town "Z", the result is "X, Y,
                    // Z". Under another country the state is skipped.
                    if (!val.equals("") && countryId.equals("1")) addressList.add(val);
                    break;
                case "biz_addr_town":
                case "biz_addr_street":
                case "biz_addr_no":
                case "biz_postal_code":
                case "md_country":
                case "md_info1":
                case "md_info2":
                case "md_info3":
                case "md_info4":
                case "md_info5":
                    EditText editText = (EditText) v;
                    if (!editText.getText().toString().equals(""))
                        addressList.add(editText.getText().toString());
                    break;
                default:
                    break;
            }
        }
        // Empty fields are never added, so no empty segments appear.
        return TextUtils.join(", ", addressList);
    }

    /**
     * Binds the coupon type row. Radio 0 is buy-get, radio 1 is discount and radio 2 is custom.
     * Cells 0 to 2 flag the current choice, 3 to 5 hold its values, 6 the current discount type
     * token and 7 and 8 the item type offered next to the percent option.
     */
    public View bindDiscountView(final View layout, final ScheduleItem item) {
        // The row gets the bare key, which collectFormJson's coupon_type case looks up.
        layout.setTag(item.getStartTime());

        final RadioButton rb = (RadioButton) layout.findViewById(R.id.radio0);
        final RadioButton rb1 = (RadioButton) layout.findViewById(R.id.radio1);
        // Only the discount radio gets an extra tag, 1_ plus the key.
        rb1.setTag("1_" + item.getStartTime());
        final RadioButton rb2 = (RadioButton) layout.findViewById(R.id.radio2);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getPreference("appManagerColor"))));
            rb1.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getPreference("appManagerColor"))));
            rb2.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppUtils.getPreference("appManagerColor"))));
        }

        // Every option flagged "1" is applied in turn. If more than one is flagged, the last one
        // leaves its fields showing.
        if (item.getCells().get(0).getToken().equals("1")) {
            applyDiscountMode(rb, 1, layout, item.getCells());
        }
        if (item.getCells().get(1).getToken().equals("1")) {
            applyDiscountMode(rb1, 2, layout, item.getCells());
        }
        if (item.getCells().get(2).getToken().equals("1")) {
            applyDiscountMode(rb2, 3, layout, item.getCells());
        }

        // The type spinner offers "%" under token 116 and the coupon's own item type from cells 7
        // and 8.
        ArrayList<BizConfig> types = new ArrayList<>();
        BizConfig allType = new BizConfig();
        allType.setToken("116");
        allType.setAccount("%");
        types.add(allType);
        BizConfig itemType = new BizConfig();
        itemType.setToken(item.getCells().get(7).getAccount());
        itemType.setAccount(item.getCells().get(8).getAccount());
        types.add(itemType);
        // Cell 6 holding "116" selects "%"; anything else selects the item type.
        int selection = item.getCells().get(6).getAccount().equals("116") ? 0 : 1;
        DiscountSpinnerAdapter typeAdapter = new DiscountSpinnerAdapter(
                activity, types, selection);
        Spinner typeSpinner = (Spinner) layout.findViewById(R.id.discountType);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(selection);


        // Each click unchecks all three and rechecks the clicked one through applyDiscountMode,
        // keeping exactly one checked. That also reloads the stored values for the chosen mode.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb, 1, layout, item.getCells());
            }
        });
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb1, 2, layout, item.getCells());
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(false);
                applyDiscountMode(rb2, 3, layout, item.getCells());
            }
        });
        return layout;
    }

    /**
     * Binds the coupon or card validity row. Two date boxes are filled from cells 0 and 1, already
     * formatted by the builders, and tagged 1_ and 2_ plus the key. Each opens the same date
     * dialog as bindDatePicker.
     */
    public View bindDateView(View layout, final ScheduleItem item) {
        layout.setTag(item.getStartTime());

        final TextView textBox = (TextView) layout.findViewById(R.id.textBox);
        TextView textBox2 = (TextView) layout.findViewById(R.id.textBox2);
        // The row keeps the bare key, and collectFormJson's valid_field case finds both boxes
        // inside it.
        textBox.setText(item.getCells().get(0).getAccount());
        textBox.setTag("1_" + item.getStartTime());
        textBox2.setText(item.getCells().get(1).getAccount());
        textBox2.setTag("2_" + item.getStartTime());

        final LinearLayout border = (LinearLayout) layout.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable bgDrawable = (LayerDrawable) border.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor"))); //wide and Solid color
                } else {
                    // An empty branch keeps a red error border after blur; otherwise it returns to
                    // gray.
                    if (border.getTag() != null && border.getTag().equals("1")) {

                    } else {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });

        textBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView = (TextView) view;
                // The text with "/" is used, or today's date formatted by AppUtils.formatDate.
                // Either way it is parsed below.
                String dob = "";
                if (titleView.getText().toString().contains("/"))
                    dob = titleView.getText().toString();
                else
                    dob = AppUtils.formatDate(System.currentTimeMillis() / 1000L);

                Calendar joinDate = Calendar.getInstance();
                int y = joinDate.get(Calendar.YEAR);
                int m = joinDate.get(Calendar.MONTH);
                int d = joinDate.get(Calendar.DATE);


                // Split order follows dateFormat, as in bindDatePicker, with the month lowered by
                // one for the zero-based dialog.
                if (!AppUtils.isEmpty(dob)) {
                    String born[] = dob.split("/");
                    if (config.AppSettings.dateFormat.equals("1")) {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[0]) - 1;
                        d = Integer.parseInt(born[1]);
                    } else {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[1]) - 1;
                        d = Integer.parseInt(born[0]);
                    }
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, y, m, d, true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });

        final LinearLayout border2 = (LinearLayout) layout.findViewById(R.id.border2);
        textBox2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable bgDrawable = (LayerDrawable) border2.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor"))); //wide and Solid color
                } else {
                    if (border2.getTag() != null && border2.getTag().equals("1")) {

                    } else {
                        border2.setTag("0");
                        border2.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });
        textBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView = (TextView) view;
                String dob = "";
                if (titleView.getText().toString().contains("/"))
                    dob = titleView.getText().toString();
                else
                    dob = AppUtils.formatDate(System.currentTimeMillis() / 1000L);

                Calendar joinDate = Calendar.getInstance();
                int y = joinDate.get(Calendar.YEAR);
                int m = joinDate.get(Calendar.MONTH);
                int d = joinDate.get(Calendar.DATE);


                if (!AppUtils.isEmpty(dob)) {
                    String born[] = dob.split("/");
                    if (config.AppSettings.dateFormat.equals("1")) {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[0]) - 1;
                        d = Integer.parseInt(born[1]);
                    } else {
                        y = Integer.parseInt(born[2]);
                        m = Integer.parseInt(born[1]) - 1;
                        d = Integer.parseInt(born[0]);
                    }
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FormBuilder.this, y, m, d, true);
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1930, 2028);
                datePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
            }
        });
        return layout;
    }


    /**
     * Binds the coupon limits row: two editable boxes from cells 0 and 1, tagged 1_ and 2_ plus
     * the key. collectFormJson sends them as md_info3 and md_info4.
     */
    public View bindTextFields(View layout, ScheduleItem item) {
        layout.setTag(item.getStartTime());

        EditText textBox = (EditText) layout.findViewById(R.id.textBox);
        EditText textBox2 = (EditText) layout.findViewById(R.id.textBox2);
        // The first box shows the first limit and the second the second limit.
        textBox.setText(item.getCells().get(0).getAccount());
        textBox.setTag("1_" + item.getStartTime());
        textBox2.setText(item.getCells().get(1).getAccount());
        textBox2.setTag("2_" + item.getStartTime());

        final LinearLayout border = (LinearLayout) layout.findViewById(R.id.border);
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border.setBackgroundResource(R.drawable.rounded_blue_background);

                    LayerDrawable bgDrawable = (LayerDrawable) border.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor"))); //wide and Solid color
                } else {
                    if (border.getTag() != null && border.getTag().equals("1")) {

                    } else {
                        border.setTag("0");
                        border.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });
        textBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });


        final LinearLayout border2 = (LinearLayout) layout.findViewById(R.id.border2);
        textBox2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    border2.setBackgroundResource(R.drawable.rounded_blue_background);
                    LayerDrawable bgDrawable = (LayerDrawable) border2.getBackground();
                    final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.itemBorder);
                    shape.setStroke(4, Color.parseColor(AppUtils.getPreference("appManagerColor"))); //wide and Solid color
                } else {
                    if (border2.getTag() != null && border2.getTag().equals("1")) {

                    } else {
                        border2.setTag("0");
                        border2.setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                }
            }
        });

        textBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) v.performClick();
                }
                return false;
            }
        });
        return layout;
    }

    /**
     * Binds the coupon price field. The row gets the v_ tag, the EditText gets the bare key, and
     * the label carries the item.
     */
    public View bindTextView2(View layout, ScheduleItem item) {
        layout.setTag("v_" + item.getStartTime());

        // Cell 0 holds the coupon's item id. When it is "0" or empty, the price row is queued for
        // hideFormFields, and the sell-coupon switch reveals it later.
        if (item.getCells().get(0).getAccount().equals("0") || item.getCells().get(0).getAccount().equals("")) {
            fieldKeys.add(item.getStartTime());
        }


        TextView textLabel = (TextView) layout.findViewById(R.id.textLabel);
        textLabel.setText(item.getDayName());
        textLabel.setTag(item);

        EditText editText = (EditText) layout.findViewById(R.id.textBox);
        editText.setTag(item.getStartTime());
        editText.setText(item.getSubtitle());

        return layout;
    }

    /**
     * Binds the PDF row. The subtitle is the file's address and cell 0 the shown file name. An
     * empty subtitle shows the add-file area, otherwise the current file with a change link.
     */
    public View bindPdfView(View view, final ScheduleItem item) {
        view.setTag("v_" + item.getStartTime());

        if (item.getSelected())
            view.findViewById(R.id.textReq).setVisibility(View.VISIBLE);

        TextView textLabel = (TextView) view.findViewById(R.id.textLabel);
        textLabel.setText(item.getDayName());

        ImageView addImageView = (ImageView) view.findViewById(R.id.addImage);
        AppUtils.tintImage(addImageView, ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.adminBlueDark));

        LinearLayout addPdfLayout = (LinearLayout) view.findViewById(R.id.pdfWrapper);
        // The PDF wrapper is tagged with the bare key and handed to the activity as its pdfHolder.
        // The activity must therefore be a MyApp.
        addPdfLayout.setTag(item.getStartTime());

        ((MyApp) activity).pdfHolder = addPdfLayout; // pdf holder view

        // The host's file result is expected to update this name view and its tag, since
        // collectFormJson reads both.
        TextView pdfFileName = (TextView) addPdfLayout.findViewById(R.id.pdfFileName);

        if (item.getSubtitle().isEmpty()) {
            addPdfLayout.findViewById(R.id.addNewLayout).setVisibility(View.VISIBLE); // add file label
            addPdfLayout.findViewById(R.id.fileLayout).setVisibility(View.GONE);
        } else {
            addPdfLayout.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            addPdfLayout.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            pdfFileName.setText(item.getCells().get(0).getAccount());
            // The file address lives in the name view's tag, and collectFormJson sends it as the
            // value.
            pdfFileName.setTag(item.getSubtitle());
        }

        ((LinearLayout) view.findViewById(R.id.addNewInnerLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the file as changed before the picker opens, so collectFormJson sends the
                // file fields.
                item.setBlocked(true);
                openFilePicker();
            }
        });


        ((TextView) view.findViewById(R.id.changePdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setBlocked(true);
                openFilePicker();
            }
        });

        return view;
    }

    /**
     * Only tags the row with v_ plus the key, which is empty for XL buttons, so the tag is "v_".
     * collectFormJson has no case for this type.
     */
    public View bindEmptyView(View v, ScheduleItem item) {
        v.setTag("v_" + item.getStartTime());
        return v;
    }

    /**
     * Tags the spinner, error mark and icon of a small-button row with the size letter from the
     * subtitle. For size M these are button_spinner_M, button_req_M and button_icon_M.
     */
    public View bindSpinnerView(View v, ScheduleItem item) {
        v.setTag("v_" + item.getStartTime());

        View spinnerView = v.findViewById(R.id.spinnerBox);
        spinnerView.setTag("button_spinner_" + item.getSubtitle());

        View errorView = v.findViewById(R.id.textReq);
        errorView.setTag("button_req_" + item.getSubtitle());

        View imageView = v.findViewById(R.id.buttonImage);
        imageView.setTag("button_icon_" + item.getSubtitle());
        return v;
    }


    /**
     * Opens a PDF chooser under request code 61, but only while READ_EXTERNAL_STORAGE is granted.
     * Otherwise a toast is shown and no picker opens, so the item stays marked blocked without a
     * new file.
     */
    private void openFilePicker() {
        int permissionCheckStorage = ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("application/pdf");

            String text = PaptapApplication.getAppContext().getResources().getString(R.string.choose_file);
            Intent i2 = Intent.createChooser(i, text);
            activity.startActivityForResult(i2, 61);
        } else {
            Toast.makeText(PaptapApplication.getAppContext(), PaptapApplication.getAppContext().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows one coupon mode. It checks the radio and clears both boxes, resetting the type spinner
     * to "%", then fills from the stored cells. Mode 1 is buy-get with cells 3 and 4, mode 2 a
     * single value from cell 5 plus the type spinner, and mode 3 hides the values. Values typed
     * before switching are discarded.
     */
    private void applyDiscountMode(RadioButton rb, int mode, View v, ArrayList<BizConfig> config) {
        rb.setChecked(true);
        ((TextView) v.findViewById(R.id.textBuy)).setText("");
        ((TextView) v.findViewById(R.id.textGet)).setText("");
        ((Spinner) v.findViewById(R.id.discountType)).setSelection(0);
        switch (mode) {
            case 1: //buy get
                ((TextView) v.findViewById(R.id.label1)).setText(activity.getResources().getString(R.string.buy));
                ((TextView) v.findViewById(R.id.label2)).setText(activity.getResources().getString(R.string.get));
                ((TextView) v.findViewById(R.id.textBuy)).setText(config.get(3).getAccount());
                ((TextView) v.findViewById(R.id.textGet)).setText(config.get(4).getAccount());
                // Buy-get shows both boxes and hides the type spinner.
                v.findViewById(R.id.getWrapper).setVisibility(View.VISIBLE);
                v.findViewById(R.id.spinnerWrapper).setVisibility(View.GONE);
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.VISIBLE);
                break;
            case 2: //amount
                ((TextView) v.findViewById(R.id.label1)).setText(activity.getResources().getString(R.string.value));
                ((TextView) v.findViewById(R.id.label2)).setText("");
                ((TextView) v.findViewById(R.id.textBuy)).setText(config.get(5).getAccount());
                // The value mode hides the second box and shows the type spinner.
                v.findViewById(R.id.getWrapper).setVisibility(View.GONE);
                v.findViewById(R.id.spinnerWrapper).setVisibility(View.VISIBLE);
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.VISIBLE);
                break;
            case 3:
                v.findViewById(R.id.discountValuesWrapper).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Recomputes one discount box from the other using the original price stored in the
     * md_original_price preference, which must parse as a float. Percent mode clamps the
     * percentage to 0 through 100 and writes the payable price. Amount mode clamps the price to 0
     * through the original and writes the percentage.
     */
    private void recalcDiscount(EditText discountAmount, EditText discountValue, String t) {
        float currentPrice = Float.valueOf(AppUtils.getPreference("md_original_price", PaptapApplication.getAppContext()));
        // With price 80 and 25 percent, the payable box becomes "60.00". Typing 130 rewrites the
        // percentage box to "100" and pays 0.
        if (t.equals("percent")) {
            String discount = discountAmount.getText().toString();
            float discountInt = Float.parseFloat(discount.isEmpty() ? "0" : discount);
            if (discountInt < 0) {
                // Clamping rewrites the typed box, which re-triggers its watcher once with the
                // clamped value.
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", 0f));
                discountInt = 0;
            }
            if (discountInt > 100) {
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", 100f));
                discountInt = 100;
            }
            float percentValue = currentPrice - ((discountInt / 100) * currentPrice);
            discountValue.setText(String.format(Locale.ENGLISH, "%.2f", percentValue));
        }
        // With price 80 and payable 60, the percentage becomes 100 - 60/80*100 = "25.00". A
        // payable above 80 is rewritten to "80.00".
        if (t.equals("amount")) {
            String discount = discountValue.getText().toString();
            float discountFloat = Float.parseFloat(discount.isEmpty() ? "0" : discount);
            if (discountFloat < 0) {
                discountValue.setText(String.format(Locale.ENGLISH, "%.2f", 0f));
                discountFloat = 0;
            }
            if (discountFloat > currentPrice) {
                discountValue.setText(String.format(Locale.ENGLISH, "%.2f", currentPrice));
                discountFloat = currentPrice;
            }
            // An original price of 0 yields 0 instead of dividing by zero.
            float percentValue = currentPrice != 0f ? 100 - (discountFloat / currentPrice) * 100 : 0f;
            // Exactly 0 or 100 is written without decimals; anything else gets two.
            if (percentValue != 0f && percentValue != 100f)
                discountAmount.setText(String.format(Locale.ENGLISH, "%.2f", percentValue));
            else
                discountAmount.setText(String.format(Locale.ENGLISH, "%.0f", percentValue));
        }

    }

    public interface FormCallback {
        void onResult(int code, Object result);
    }

    /**
     * Validates and serializes the bound form. Each formItems entry finds its input in view by
     * bare key, checks it, writes the value into the item's subtitle and puts it, Uri-encoded,
     * under the item's endTime. Invalid fields get a red background, with tag "1" on text, date
     * and combo borders to keep it red. The result is the post body, or an error code: "-1" in
     * general, "-2" for a bad email, "-3" for a bad phone and "-4" for a bad URL.
     */
    public static String collectFormJson(View view, String id_api, String userFolder, int imageTab) {
        JSONObject jsonObject = new JSONObject();
        // Only the format checks change this code, and the last failing format check wins: a bad
        // email then a bad phone gives "-3". A failing required check alone leaves "-1".
        String invalid = "-1";
        boolean valid = true;
        try {
            for (ScheduleItem formItem : formItems) {
                View tp;
                // Items with no matching view are skipped, such as labels and rows not bound.
                // value items need no view and always pass.
                if ((tp = view.findViewWithTag(formItem.getStartTime())) != null || formItem.getDayNumber().equals("value")) {
                    // check if valid fields
                    switch (formItem.getDayNumber()) {
                        case "text":
                        case "bigtext":
                            // A required text counts as missing only while visible, so rows hidden
                            // by hideFormFields or a radio choice do not block saving.
                            if (formItem.getSelected() && ((EditText) tp).getVisibility() == View.VISIBLE && AppUtils.isEmpty(((EditText) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                            } else {
                                String value = ((EditText) tp).getText().toString().trim();
                                // spanCount is the item's InputType: 32 is
                                // TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 3 is TYPE_CLASS_PHONE and 16
                                // is TYPE_TEXT_VARIATION_URI. Empty optional values skip these
                                // format checks.
                                if (formItem.getSpanCount() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                        && !value.isEmpty() && !AppUtils.isValidEmail(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-2";
                                } else if (formItem.getSpanCount() == InputType.TYPE_CLASS_PHONE
                                        && !value.isEmpty() && !AppUtils.isValidPhone(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-3";
                                } else if (formItem.getSpanCount() == InputType.TYPE_TEXT_VARIATION_URI
                                        && !value.isEmpty() && !AppUtils.isValidUrl(value)) {
                                    valid = false;
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                    ((LinearLayout) ((EditText) tp).getParent()).setTag("1");
                                    invalid = "-4";
                                } else {
                                    ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                            }
                            // The text is stored and sent even when invalid, so the item keeps
                            // what was typed. The body is discarded anyway when valid is false.
                            formItem.setSubtitle((((EditText) tp).getText().toString()));
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;
                        case "readonly":
                            // Readonly values are sent as shown.
                            formItem.setSubtitle(((TextView) tp).getText().toString());
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;
                        case "date":
                            if (formItem.getSelected() && ((TextView) tp).getVisibility() == View.VISIBLE && AppUtils.isEmpty(((TextView) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((TextView) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((TextView) tp).getParent()).setTag("1");
                            } else {
                                ((LinearLayout) ((TextView) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }

                            String date = ((TextView) tp).getText().toString();
                            if (!date.isEmpty()) {
                                // Display order is converted back to YYYY-MM-DD: MM/DD/YYYY under
                                // dateFormat "1", otherwise DD/MM/YYYY. An empty field sends an
                                // empty value.
                                String mDate = date.split(" ")[0];
                                String[] dateSplit = mDate.split("/");
                                if (config.AppSettings.dateFormat.equals("1")) {
                                    date = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                } else {
                                    date = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                }
                            }
                            formItem.setSubtitle(date);
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "combo":
                            // A visible required combo fails when the spinner has no child views
                            // or the selected option's display text is blank, such as the leading
                            // empty gender or state option.
                            if(formItem.getSelected() && ((Spinner)tp).getVisibility() == View.VISIBLE &&
                                    (((Spinner)tp).getChildCount() == 0 ||
                                    AppUtils.isEmpty(((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getAccount().trim())))
                            {
                                valid = false;
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout)((Spinner)tp).getParent()).setTag("1");

                            }
                            else
                            {
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            if(!formItem.getDayNumber().equals("contentTypeCombo"))
                            {
                                // Plain combos send the selected option's token, for example a
                                // country id.
                                formItem.setSubtitle((((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getToken()));
                            }
                            else
                            {
                                formItem.setSubtitle((((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getValue()));
                            }
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "contentTypeCombo":
                            if(formItem.getSelected() && ((Spinner)tp).getVisibility() == View.VISIBLE &&
                                    (((Spinner)tp).getChildCount() == 0 ||
                                    AppUtils.isEmpty(((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getAccount().trim())))
                            {
                                valid = false;
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout)((Spinner)tp).getParent()).setTag("1");

                            }
                            else
                            {
                                ((LinearLayout)((Spinner)tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // Content type combos send the selected option's value instead of its
                            // token.
                            formItem.setSubtitle((((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getValue()));
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "image":
                            // A required image fails when the box has no drawable.
                            if (formItem.getSelected() && ((ImageView) tp).getDrawable() == null) {
                                valid = false;
                                ((LinearLayout) ((ImageView) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) ((ImageView) tp).getParent()).setTag("1");

                            } else {
                                ((LinearLayout) ((ImageView) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // Only images marked blocked, because edit or change was tapped, are
                            // encoded and sent. Untouched images are left out of the body.
                            if (formItem.getBlocked()) {

                                // The drawable must be a BitmapDrawable, or this cast throws and
                                // the whole form returns the error code.
                                Bitmap bitmap = ((BitmapDrawable) ((ImageView) tp).getDrawable()).getBitmap();

                                String encoded = "";
                                BitmapFactory.Options options = null;
                                options = new BitmapFactory.Options();
                                options.inSampleSize = 2;

                                if (bitmap != null) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // The bitmap is written as PNG, so the quality value 90 has no
                                    // effect on the size.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);

                                    byte[] byte_arr = stream.toByteArray();
                                    // The PNG bytes go through devTools.Base64 and then Uri.encode
                                    // when put.
                                    encoded = Base64.encode(byte_arr);
                                }

                                formItem.setSubtitle(encoded);
                                // The source ImageView is kept on the item for use after the
                                // response.
                                formItem.setImageView(((ImageView) tp));
                                jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            }
                            break;

                        case "pdf":
                            TextView pdfname = (TextView) tp.findViewById(R.id.pdfFileName);
                            // A required PDF fails when no file name is shown. The red background
                            // goes on the wrapper itself.
                            if (formItem.getSelected() && pdfname.getText().toString().isEmpty()) {
                                valid = false;
                                tp.setBackgroundResource(R.drawable.rounded_red_background);

                            } else {
                                tp.setBackgroundColor(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.transparent));
                            }
                            // File fields are sent only after the picker was opened. The item's
                            // cells are replaced by one entry holding the shown name, and the
                            // subtitle becomes the file address from the name view's tag.
                            if (formItem.getBlocked()) {
                                ArrayList<BizConfig> URLList = new ArrayList<>();
                                BizConfig urlItem = new BizConfig();
                                urlItem.setId("1");
                                urlItem.setAccount(pdfname.getText().toString());
                                URLList.add(urlItem);
                                formItem.setCells(URLList);
                                formItem.setSubtitle(pdfname.getTag().toString());
                                jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            }

                            break;
                        case "checkbox":
                            // Switches send "1" or "0".
                            formItem.setSubtitle(((SwitchCompat) tp).isChecked() ? "1" : "0");
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "radio":
                            int selectedId = ((RadioGroup) tp).getCheckedRadioButtonId();
                            View radioButton = ((RadioGroup) tp).findViewById(selectedId);
                            // Sends the checked child's index, "0" or "1". With nothing checked,
                            // the lookup yields no view and the index is -1.
                            int idx = ((RadioGroup) tp).indexOfChild(radioButton);
                            formItem.setSubtitle(String.valueOf(idx));
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;
                        case "hour":
                            // The closing spinner and switch are found by the key_1 and
                            // key_isActive_1 tags that bindSpinnerPairField set.
                            Spinner day = (Spinner) view.findViewWithTag(String.format("%s_1", formItem.getStartTime()));
                            SwitchCompat swt_hour = (SwitchCompat) view.findViewWithTag(String.format("%s_isActive_1", formItem.getStartTime()));
                            // Both spinners are checked only when the day is required. The day
                            // rows are built not required, so these checks pass.
                            if (formItem.getSelected() && AppUtils.isEmpty(((BizConfig) ((Spinner) tp)
                                    .getItemAtPosition(((Spinner) tp).getSelectedItemPosition())).getAccount()
                                    .trim())) {
                                valid = false;
                                ((LinearLayout) ((Spinner) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) ((Spinner) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            if (formItem.getSelected() && AppUtils.isEmpty(((BizConfig) day
                                    .getItemAtPosition(day.getSelectedItemPosition())).getAccount()
                                    .trim())) {
                                valid = false;
                                ((LinearLayout) day.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) day.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // The displayed times are stored back into the day item, so a later
                            // re-bind preselects the same options.
                            formItem.getDay().setStartTime(((BizConfig) ((Spinner) tp).getItemAtPosition(((Spinner) tp).getSelectedItemPosition()))
                                    .getAccount());
                            formItem.getDay().setEndTime(((BizConfig) day.getItemAtPosition(day.getSelectedItemPosition()))
                                    .getAccount());
                            formItem.getDay().setDayActive(swt_hour.isChecked() ? "1" : "0");
                            // Each day is sent as its own JSON text with start, end, active flag
                            // and day number, Uri-encoded under its day key.
                            org.json.simple.JSONObject jsonObj = new org.json.simple.JSONObject();
                            String day_start_hour = formItem.getDay().getStartTime();
                            String day_end_hour = formItem.getDay().getEndTime();
                            if (config.AppSettings.timeFormat.equals("1")) {
                                // With timeFormat "1" the spinner text must parse as English
                                // 12-hour "hh:mm a", for example "02:30 PM", which becomes
                                // "14:30". Text that does not parse throws, which ends the loop.
                                // Otherwise the text is sent as shown.
                                SimpleDateFormat source = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                SimpleDateFormat dest = new SimpleDateFormat("HH:mm");
                                day_start_hour = dest.format(source.parse(day_start_hour));
                                day_end_hour = dest.format(source.parse(day_end_hour));
                            }
                            jsonObj.put("day_start_hour", day_start_hour);
                            jsonObj.put("day_end_hour", day_end_hour);
                            jsonObj.put("day_is_active", formItem.getDay().getDayActive());
                            jsonObj.put("day_no", formItem.getDay().getDayNumber());
                            jsonObject.put(formItem.getEndTime(), Uri.encode(jsonObj.toString()));
                            break;
                        case "duration":
                            // The three spinners are found by the bare key, key_1 and key_2.
                            Spinner duration = (Spinner) view.findViewWithTag(formItem.getStartTime());
                            Spinner hour = (Spinner) view.findViewWithTag(String.format("%s_1", formItem.getStartTime()));
                            Spinner minute = (Spinner) view.findViewWithTag(String.format("%s_2", formItem.getStartTime()));
                            // A visible required duration of all zeros is rejected and all three
                            // borders turn red.
                            if (formItem.getSelected() && ((BizConfig) duration.getSelectedItem()).getToken().equals("0")
                                    && ((BizConfig) hour.getSelectedItem()).getToken().equals("0")
                                    && ((BizConfig) minute.getSelectedItem()).getToken().equals("0") && duration.getVisibility() == View.VISIBLE) {
                                valid = false;
                                ((LinearLayout) duration.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) hour.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                ((LinearLayout) minute.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) duration.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                ((LinearLayout) hour.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                ((LinearLayout) minute.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            // Rebuilt in the days:hours:minutes form bindSpinners reads, for
                            // example "0:1:30".
                            String timerHour = String.format("%s:%s:%s", ((BizConfig) duration.getSelectedItem()).getToken(), ((BizConfig) hour.getSelectedItem()).getToken(), ((BizConfig) minute.getSelectedItem()).getToken());
                            formItem.setSubtitle(timerHour);
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        // Hidden values and colours have no input to read and are sent from the
                        // stored subtitle.
                        case "value":
                        case "color":
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "product_discount":
                            // The discount mode is sent as the checked radio's index: 0 for
                            // percent, 1 for currency.
                            int selectedId1 = ((RadioGroup) tp).getCheckedRadioButtonId();
                            View radioButton1 = ((RadioGroup) tp).findViewById(selectedId1);
                            int idx1 = ((RadioGroup) tp).indexOfChild(radioButton1);
                            formItem.setSubtitle(String.valueOf(idx1));
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));

                            // The row is found by its v_ tag because the bare key belongs to the
                            // radio group.
                            View discount = view.findViewWithTag(String.format("v_%s", formItem.getStartTime()));
                            String priceTemp = ((EditText) discount.findViewById(R.id.textDiscount)).getText().toString().trim();
                            String adjustTemp = ((EditText) discount.findViewById(R.id.textAdjust)).getText().toString().trim();
                            // Empty boxes count as 0. Both boxes are rewritten with two decimals,
                            // so "7.5" becomes "7.50", and sent as md_discount_amount and
                            // md_price. A non-numeric entry throws and aborts the whole form.
                            if (priceTemp.isEmpty()) {
                                priceTemp = "0";
                            }
                            if (adjustTemp.isEmpty()) {
                                adjustTemp = "0";
                            }
                            ((EditText) discount.findViewById(R.id.textDiscount)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(priceTemp)));
                            ((EditText) discount.findViewById(R.id.textAdjust)).setText(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(adjustTemp)));
                            jsonObject.put("md_discount_amount", Uri.encode(((EditText) discount.findViewById(R.id.textDiscount)).getText().toString()));
                            jsonObject.put("md_price", Uri.encode(((EditText) discount.findViewById(R.id.textAdjust)).getText().toString()));
                            break;

                        case "limit_field":
                            // Limits are sent under the fixed keys md_info3 and md_info4, not
                            // under the item's key.
                            View limit = view.findViewWithTag(String.format("%s", formItem.getStartTime()));
                            EditText limitMin = (EditText) limit.findViewWithTag(String.format("1_%s", formItem.getStartTime()));
                            EditText limitMax = (EditText) limit.findViewWithTag(String.format("2_%s", formItem.getStartTime()));
                            jsonObject.put("md_info3", Uri.encode(limitMin.getText().toString()));
                            jsonObject.put("md_info4", Uri.encode(limitMax.getText().toString()));
                            break;

                        case "valid_field":
                            // Each validity date is converted like the date case and sent, not
                            // Uri-encoded, as md_date1 or md_date2. A date that fails its required
                            // check is left out.
                            View valid_field = view.findViewWithTag(String.format("%s", formItem.getStartTime()));
                            TextView validMin = (TextView) valid_field.findViewWithTag(String.format("1_%s", formItem.getStartTime()));
                            TextView validMax = (TextView) valid_field.findViewWithTag(String.format("2_%s", formItem.getStartTime()));
                            // Only required rows reject an empty date. The loyalty card's row is
                            // optional, the coupon's required.
                            if (AppUtils.isEmpty(validMin.getText().toString().trim()) && formItem.getSelected()) {
                                valid = false;
                                ((LinearLayout) validMin.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) validMin.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                                String date_1 = validMin.getText().toString();
                                if (!date_1.isEmpty()) {
                                    String mDate = date_1.split(" ")[0];
                                    String[] dateSplit = mDate.split("/");
                                    if (config.AppSettings.dateFormat.equals("1")) {
                                        date_1 = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                    } else {
                                        date_1 = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                    }
                                }
                                jsonObject.put("md_date1", date_1);
                            }
                            if (AppUtils.isEmpty(validMax.getText().toString().trim()) && formItem.getSelected()) {
                                valid = false;
                                ((LinearLayout) validMax.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else {
                                ((LinearLayout) validMax.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);

                                String date_2 = validMax.getText().toString();
                                if (!date_2.isEmpty()) {
                                    String mDate = date_2.split(" ")[0];
                                    String[] dateSplit = mDate.split("/");
                                    if (config.AppSettings.dateFormat.equals("1")) {
                                        date_2 = String.format("%s-%s-%s", dateSplit[2], dateSplit[0], dateSplit[1]);
                                    } else {
                                        date_2 = String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]);
                                    }
                                }
                                jsonObject.put("md_date2", date_2);
                            }
                            break;

                        case "coupon_price":
                            // A visible required price fails when empty or exactly "0". "0.00"
                            // passes this check.
                            if (formItem.getSelected() && ((EditText) tp).getVisibility() == View.VISIBLE && AppUtils.isEmpty(((EditText) tp).getText().toString().trim())) {
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            } else if (formItem.getSelected() && ((EditText) tp).getVisibility() == View.VISIBLE && ((EditText) tp).getText().toString().trim().equals("0")) {
                                // Zero is rejected separately so that an empty box and a zero box
                                // both turn red.
                                valid = false;
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                            }
                            else {
                                ((LinearLayout) ((EditText) tp).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                            }
                            formItem.setSubtitle((((EditText) tp).getText().toString()));
                            jsonObject.put(formItem.getEndTime(), Uri.encode(formItem.getSubtitle()));
                            break;

                        case "coupon_type":
                            View coupon = view.findViewWithTag(String.format("%s", formItem.getStartTime()));
                            RadioButton radio0 = (RadioButton) coupon.findViewById(R.id.radio0);
                            RadioButton radio1 = (RadioButton) coupon.findViewById(R.id.radio1);
                            RadioButton radio2 = (RadioButton) coupon.findViewById(R.id.radio2);
                            EditText textBuy = (EditText) coupon.findViewById(R.id.textBuy);
                            EditText textGet = (EditText) coupon.findViewById(R.id.textGet);
                            Spinner item_spinner = (Spinner) coupon.findViewById(R.id.discountType);
                            // Radio 0 sends type "2" for buy-get, radio 1 "1" for discount and
                            // radio 2 "3" for custom, matching the tokens buildCouponFields reads
                            // from getCouponType.
                            String type_discount = "1";
                            if (radio0.isChecked()) {
                                type_discount = "2";
                            }
                            if (radio1.isChecked()) {
                                type_discount = "1";
                            }
                            if (radio2.isChecked()) {
                                type_discount = "3";
                            }
                            // Blank boxes become "0" before the checks.
                            String buy = (textBuy.getText().toString().trim().equals("")) ? "0" : textBuy.getText().toString();
                            String get = (textGet.getText().toString().trim().equals("")) ? "0" : textGet.getText().toString();
                            String price = "0";

                            // Buy-get needs both counts non-zero, and each empty box is marked
                            // separately.
                            if (radio0.isChecked() && (get.equals("0") || buy.equals("0"))) {
                                valid = false;
                                if (buy.equals("0")) {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                                if (get.equals("0")) {
                                    ((LinearLayout) textGet.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textGet.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                }
                            }

                            // In discount mode the value typed in the first box is the price: "15"
                            // becomes md_price "15" with md_int2 "0".
                            if (radio1.isChecked()) {
                                if (buy.equals("0")) {
                                    valid = false;
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                                } else {
                                    ((LinearLayout) textBuy.getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                                    price = buy;
                                    buy = "0";
                                }
                            }

                            // Coupon fields go under fixed server keys. md_int1 carries the type
                            // spinner's token, "116" when "%" is chosen.
                            jsonObject.put("md_info5", type_discount);
                            jsonObject.put("md_int2", buy);
                            jsonObject.put("md_int3", get);
                            jsonObject.put("md_price", price);
                            jsonObject.put("md_int1",  ((BizConfig) item_spinner.getSelectedItem()).getToken());
                            break;

                        case "dragListAdd":
                            // Serializes the drag list. Each element becomes a JSON object with
                            // its row id and external ids. New or changed local pictures are
                            // queued for one upload and replaced by their future storage address.
                            // The list goes out as the elements JSON text.
                            ArrayList<BizItem> workList = formItem.getSlots();
                            
                            ImageUploader iu = new ImageUploader();
                            JSONArray imageArr = new JSONArray();

                            // Every element gets an entry, so the server receives the full order
                            // of the list.
                            int totalWork = workList.size();
                            ArrayList<Uri> uriArrList = new ArrayList<>();
                            ArrayList<String> fileNameArr = new ArrayList<>();

                            for (int y = 0; y < totalWork; y++) {
                                BizItem currentItem = workList.get(y);
                                JSONObject itemJson = new JSONObject();
                                itemJson.put("md_row_id", currentItem.getRowId());
                                // Content elements are checked first. Other elements are handled
                                // by the imageTab rules below.
                                if(currentItem instanceof LinkedContentElement){
                                    LinkedContentElement newItem = (LinkedContentElement) currentItem;
                                    itemJson.put("md_external_id", newItem.getContentId());
                                    itemJson.put("md_external_sub_id", newItem.getContentSubId());
                                    // A picture is handled for new elements (row id 0) or changed
                                    // ones. Unchanged saved elements send only their ids.
                                    if ((newItem.isImageChanged() || newItem.getRowId() == 0)) {
                                        // Names are the current milliseconds followed by the
                                        // index, for example "<millis>3.png" for index 3, so names
                                        // within one save stay distinct.
                                        String fileName = "" + System.currentTimeMillis() + y + ".png";
                                        // The address is built in advance from the storageBucket
                                        // preference, the user folder and the file name, before
                                        // the upload itself runs.
                                        String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getPreference("storageBucket"), userFolder, fileName);
                                        String imageTemp = currentItem.getImagePath();
                                        // Paths already containing "http" are remote and are sent
                                        // as they are, without upload.
                                        if (!imageTemp.contains("http")) {
                                            Uri fileUri;
                                            // Paths containing "file" are parsed as Uris; bare
                                            // paths are wrapped with Uri.fromFile.
                                            if (imageTemp.contains("file")) {
                                                fileUri = Uri.parse(imageTemp);
                                            } else {
                                                fileUri = Uri.fromFile(new File(imageTemp));
                                            }
                                            uriArrList.add(fileUri);
                                            fileNameArr.add(fileName);
                                            itemJson.put("md_pic", imageUrl);
                                        } else {
                                            itemJson.put("md_pic", imageTemp);
                                        }
                                        // Image tab 7 also sends the content element's info text.
                                        if (imageTab == 7) {
                                            itemJson.put("md_info", newItem.getInfo());
                                        }
                                    }
                                }
                                else if(imageTab == 6)
                                {
                                    // When imageTab is 6, every element that is not a content
                                    // element must be a LinkedImageElement, or this cast throws.
                                    LinkedImageElement imageItm = (LinkedImageElement)currentItem;
                                    // For image tab 6, the LinkedImageElement's caption is sent as
                                    // md_info.
                                    itemJson.put("md_external_id", currentItem.getExternalId());
                                    itemJson.put("md_external_sub_id", currentItem.getExternalSubId());
                                    if (imageItm.isImageChanged() || imageItm.getRowId() == 0) {
                                        // Generate random name for each file
                                        String fileName = "" + System.currentTimeMillis() + y + ".png";
                                        String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getPreference("storageBucket"), userFolder, fileName);
                                        String imageTemp = currentItem.getImagePath();
                                        if (!imageTemp.contains("http")) {
                                            Uri fileUri;
                                            if (imageTemp.contains("file")) {
                                                fileUri = Uri.parse(imageTemp);
                                            } else {
                                                fileUri = Uri.fromFile(new File(imageTemp));
                                            }
                                            uriArrList.add(fileUri);
                                            fileNameArr.add(fileName);
                                            itemJson.put("md_pic", imageUrl);
                                        } else {
                                            itemJson.put("md_pic", imageTemp);
                                        }
                                        if (imageTab == 6) {
                                            itemJson.put("md_info", imageItm.getCaption());
                                        }
                                    }
                                }
                                else
                                {
                                    // Any other tab sends only the ids, with no picture handling.
                                    itemJson.put("md_external_id", currentItem.getExternalId());
                                    itemJson.put("md_external_sub_id", currentItem.getExternalSubId());
                                }
                                imageArr.put(itemJson);
                            }

                            // All queued files go to one uploadImages call, after every element is
                            // serialized.
                            if (uriArrList.size() != 0) {
                                iu.uploadImages(uriArrList, fileNameArr, userFolder, "1");
                            }
                            jsonObject.put("elements", imageArr.toString());
                            break;

                        case "connectActionButton":
                            // The linked button is sent as nested JSON text: the chosen content
                            // type from the subtitle plus the slot's external ids.
                            JSONObject newJson = new JSONObject();
                            newJson.put("contentType", formItem.getSubtitle());
                            newJson.put("md_external_id", formItem.getSlot().getExternalId());
                            newJson.put("md_external_sub_id", formItem.getSlot().getExternalSubId());
                            jsonObject.put("button", newJson.toString());
                            break;

                        case "formContentViewPager":
                            // Like the drag list, but every element sends external ids 0, an empty
                            // content type and its header. Any new or changed picture path is
                            // treated as local, with no http check.
                            ArrayList<BizItem> contentList = formItem.getSlots();
                            ImageUploader iu1 = new ImageUploader();
                            JSONArray imageArr1 = new JSONArray();

                            int total = contentList.size();
                            ArrayList<Uri> uriArr = new ArrayList<>();
                            ArrayList<String> fileArr = new ArrayList<>();

                            for (int x = 0; x < total; x++) {
                                BizItem currentItem = contentList.get(x);
                                JSONObject contentJson = new JSONObject();
                                contentJson.put("md_row_id", currentItem.getRowId());
                                contentJson.put("md_external_id", 0);
                                contentJson.put("md_external_sub_id", 0);
                                contentJson.put("contentType", "");
                                contentJson.put("md_head", currentItem.getHeader());

                                // Only new or changed elements get md_pic; unchanged ones keep
                                // their saved picture on the server.
                                if ((currentItem.isImageChanged() || currentItem.getRowId() == 0)) {

                                    String fileName = "" + System.currentTimeMillis() + x + ".png";
                                    String imageUrl = String.format("https://storage.googleapis.com/%s/%s/%s", AppUtils.getPreference("storageBucket"), userFolder, fileName);
                                    String imageTemp = currentItem.getImagePath();
                                    Uri fileUri;
                                    if (imageTemp.contains("file")) {
                                        fileUri = Uri.parse(imageTemp);
                                    } else {
                                        fileUri = Uri.fromFile(new File(imageTemp));
                                    }
                                    uriArr.add(fileUri);
                                    fileArr.add(fileName);
                                    contentJson.put("md_pic", imageUrl);
                                }
                                imageArr1.put(contentJson);
                            }

                            if (uriArr.size() != 0) {
                                iu1.uploadImages(uriArr, fileArr, userFolder, "1");
                            }
                            jsonObject.put("elements", imageArr1.toString());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop at that field. Fields after it are skipped, and valid is
            // cleared so that no partial request is built.
            valid = false;
            e.printStackTrace();
        }
        // The body is built only when every field passed and no exception occurred.
        if (valid) {
            return config.AppSettings.buildPostData(jsonObject, true);
        } else {
            return invalid;
        }
    }


    /**
     * Last action passed to dispatchForm.
     */
    private static String lastAction = null;
    public static ArrayList<String> valueList = new ArrayList<>();

    public interface OnFormActionListener {
        void onFormAction(int code, Object data);
    }

    /**
     * The cells list goes into setSlots. Nothing else is set beyond the text fields and the selected
     * flag, so the numeric fields keep whatever ScheduleItem starts with.
     */
    private static ScheduleItem newListItem(String label, String value, String displayValue, String type, String group, ArrayList<BizItem> cells, boolean isActive) {
        ScheduleItem item = new ScheduleItem();
        item.setSlots(cells);
        // Every text argument goes through AppUtils.decodeText, as in the other item builders.
        item.setEndTime(AppUtils.decodeText(displayValue));
        item.setDayActive(AppUtils.decodeText(group));
        item.setStartTime(AppUtils.decodeText(value));
        item.setDayName(AppUtils.decodeText(label));
        item.setDayNumber(AppUtils.decodeText(type));
        item.setSelected(isActive);
        return item;
    }

    /**
     * Same field mapping as newFullItem, but relation goes into setSlot and no list or numbers are
     * set. The subtitle argument carries the current value, e.g. the selected option's value in
     * the layout forms.
     */
    public static ScheduleItem newActionItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, BizItem relation) {
        ScheduleItem item = new ScheduleItem();
        item.setSlot(relation);
        item.setEndTime(AppUtils.decodeText(displayValue));
        item.setDayActive(AppUtils.decodeText(group));
        item.setStartTime(AppUtils.decodeText(value));
        item.setDayName(AppUtils.decodeText(label));
        item.setDayNumber(AppUtils.decodeText(type));
        item.setSubtitle(AppUtils.decodeText(subtitle));
        item.setSelected(isActive);
        return item;
    }

    /**
     * size is stored through setSortOrder. For example the title field passes 15, the app name 20
     * and the store description 4000. The span count stays 0.
     */
    private static ScheduleItem newSizedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int size) {
        // Text fields with a maximum length, where 0 means none.
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, size, 0);
    }

    /**
     * sort ends up in setSpanCount and size stays 0. For the email field, (50, 32) gives span count 32.
     */
    private static ScheduleItem newIndexedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int tag, int sort) {
        // The tag argument is ignored; only sort, the input type, is stored.
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, 0, sort);
    }

    /**
     * tag ends up in setSpanCount alongside the option list.
     */
    private static ScheduleItem newListedItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int selectedId, int tag, ArrayList<BizConfig> list) {
        // The selectedId argument is not stored. The list becomes the cells, such as the action
        // cell of the product price field.
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, list, -1, -1, -1, -1, null, 0, tag);
    }

    /**
     * Plain items for labels, spaces, hidden values and unrestricted text, with no cells or
     * limits.
     */
    private static ScheduleItem newTextItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, -1, -1, -1, -1, null, 0, 0);
    }

    /**
     * Used for combos, radios, checkboxes and composite rows, whose cells the binders index by
     * position.
     */
    private static ScheduleItem newChoiceItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, ArrayList<BizConfig> list) {
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, list, -1, -1, -1, -1, null, 0, 0);
    }

    /**
     * The relation becomes the item's day, as for the hour rows whose day holds the stored times.
     */
    private static ScheduleItem newObjectItem(String label, String value, String displayValue, String type, String group, ScheduleItem relation, boolean isActive, ArrayList<BizConfig> list) {
        return newFullItem(label, value, displayValue, type, group, "", isActive, list, -1, -1, -1, -1, relation, 0, 0);
    }

    /**
     * Stores the four numbers through setRowIndex, setColumnIndex, setPositionX and setPositionY, in that order. In
     * every call shown, w is the height divided by the width. For example 1536 x 2048 gives
     * 1.3333, 500 x 250 gives 0.5, and 1024 x 1024 gives 1.0.
     */
    private static ScheduleItem newScaledItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, int tag, int sort, float flag, float w) {
        // Used for image rows. tag and sort are the target width and height in pixels, and flag is
        // the fraction of screenWidth.
        return newFullItem(label, value, displayValue, type, group, subtitle, isActive, null, tag, sort, flag, w, null, 0, 0);
    }

    /**
     * Common builder. label becomes dayName, value becomes startTime, displayValue becomes
     * endTime, type becomes dayNumber and group becomes dayActive. The shorter helpers pass -1 for
     * the four scaled numbers when they are not used.
     */
    private static ScheduleItem newFullItem(String label, String value, String displayValue, String type, String group, String subtitle, boolean isActive, ArrayList<BizConfig> list, int tag, int sort, float flag, float w, ScheduleItem relation, int size, int span) {
        ScheduleItem item = new ScheduleItem();
        item.setEndTime(AppUtils.decodeText(displayValue));
        item.setDayActive(AppUtils.decodeText(group));
        item.setStartTime(AppUtils.decodeText(value));
        item.setDayNumber(AppUtils.decodeText(type));
        item.setDayName(AppUtils.decodeText(label));
        item.setSubtitle(AppUtils.decodeText(subtitle));
        item.setSelected(isActive);
        // The same list becomes the cells of the item; it is not copied.
        item.setCells(list);
        item.setRowIndex(tag);
        item.setColumnIndex(sort);
        item.setPositionX(flag);
        item.setPositionY(w);
        item.setDay(relation);
        item.setSortOrder(size);
        // Stored as InputType for text fields, or as a mode marker for connect-action rows.
        item.setSpanCount(span);
        return item;
    }

    /**
     * Joins slots after the first as ",['label',a,b]" fragments. The first slot is skipped and
     * each fragment starts with a comma. Three slots yield two fragments, and one slot yields an
     * empty string.
     */
    public static String buildSlotScript(ArrayList<TimeSlotObject> slots) {
        int position = 0;
        StringBuilder script = new StringBuilder();
        for (TimeSlotObject slot : slots) {
            if (position > 0) {
                // Labels are wrapped in single quotes with no escaping, so a label containing a
                // quote breaks the fragment.
                script.append(String.format(",['%s',%s,%s]", slot.getLabel(), slot.getFirstValue(), slot.getSecondValue()));
            }
            ++position;
        }
        return script.toString();
    }

    /**
     * Every pair becomes ",['label',value]", starting with a comma.
     */
    public static String buildPairScript(ArrayList<PairOption> pairs) {
        StringBuilder script = new StringBuilder();
        for (PairOption option : pairs) {
            script.append(String.format(",['%s',%s]", option.getLabel(), option.getValue()));
        }
        return script.toString();
    }

    /**
     * Like buildPairScript with two values per option.
     */
    public static String buildTripleScript(ArrayList<TripleOption> triples) {
        StringBuilder script = new StringBuilder();
        for (TripleOption option : triples) {
            script.append(String.format(",['%s',%s,%s]", option.getLabel(), option.getFirstValue(), option.getSecondValue()));
        }
        return script.toString();
    }

    /**
     * Each option gets the next colour from a five-entry palette. At most five options are
     * supported; a sixth would index past the array and throw.
     */
    public static String buildColorScript(ArrayList<ColoredOption> options) {
        StringBuilder script = new StringBuilder();
        String[] palette = new String[]{"dc4437", "f5b400", "1F9D5B", "4385f5", "92278f"};
        int index = 0;
        for (ColoredOption option : options) {
            // The colour is quoted as text without a leading "#".
            script.append(String.format(",['%s',%s,'%s']", option.getLabel(), option.getValue(), palette[index]));
            ++index;
        }
        return script.toString();
    }

    /**
     * Chooses the builder for an action name and casts relation to the type that builder expects,
     * so a wrong relation throws ClassCastException. An unknown action leaves formItems as it was.
     */
    public static void dispatchForm(String action, Object relation) {
        // Recorded even when the action matches no case.
        lastAction = action;
        switch (action) {
            case "storeListing":
                buildStoreForm((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "getSettings":
                buildSettingsForm((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "contactInfo":
                buildContactForm((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "brand":
                buildBrandForm((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "address":
                addAddressFields((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "workingHours":
                addHoursFields((BizData) relation, PaptapApplication.getAppContext());
                break;
            case "customerDetails":
                addCustomerFields((JSONObject) relation, PaptapApplication.getAppContext());
                break;
            case "editGroup":
                addGroupFields((CustomerList) relation, PaptapApplication.getAppContext());
                break;
            case "editEmployee":
                addEmployeeFields((ScheduleData) relation, PaptapApplication.getAppContext());
                break;
            case "editService":
                addServiceFields((Service) relation, PaptapApplication.getAppContext());
                break;
            case "classDetails":
                addClassFields((BizSettings) relation, PaptapApplication.getAppContext());
                break;
            case "productDetails":
                addProductFields((PTProductObject) relation, PaptapApplication.getAppContext());
                break;
            case "editCategory":
                addCategoryFields((TreeNode) relation, PaptapApplication.getAppContext());
                break;
            case "editCoupon":
                buildCouponFields((PTCouponObject) relation, PaptapApplication.getAppContext());
                break;
            case "loyaltyDetails":
                buildLoyaltyFields((PTLoyaltyObject) relation, PaptapApplication.getAppContext());
                break;
            case "editElement":
                buildLevelFields((PTBizLevelData) relation, PaptapApplication.getAppContext());
                break;
            case "editVideoElement":
                buildPreviewFields((PTBizLevelData) relation, PaptapApplication.getAppContext());
                break;
            case "simpleStructure":
                buildBusinessFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "bookingStructure":
                buildBusinessFullFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "buttonsStructure":
                buildBusinessButtonFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "bublesStructure":
                buildBusinessSmallButtonFields((Business) relation, PaptapApplication.getAppContext());
                break;
            case "moduleDetails":
                buildModFields((PTBizModData) relation, PaptapApplication.getAppContext());
                break;
            case "getContentLayoutData":
                buildContentLayout((Business) relation);
                break;
            case "getContentLayoutData112":
                buildLayout112((Business) relation);
                break;
            case "getContentLayoutData114":
                buildLayout114((Business) relation);
                break;
        }

    }

    /**
     * Builds the 112 layout form: name, promotion title and description, action button text, the
     * leads-to row and the content pager. The leads-to mode is the value of the first selected
     * option, or empty when none is selected.
     */
    public static void buildLayout112(Business mod) {
        String action = "";
        formItems.clear();
        // Only the first selected option counts.
        int size = mod.getOptions().size();
        for (int i = 0; i < size; i++) {
            if (mod.getOptions().get(i).isSelected()) {
                action = mod.getOptions().get(i).getValue();
                break;
            }
        }
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_5), "", "", "label", "form_label", "", false));
        // The title is limited to 15 characters, the button text to 19.
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
        formItems.add(newTextItem("", "", "", "space", "form_space", "", false));
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "info_title", "info_title", "text", "form_textfieldn", mod.getInfoTitle(), true, 0));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.forms_description), "info_description", "info_description", "bigtext", "form_textbigfield", mod.getInfoDescription(), true, 0));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", mod.getButtonTitle(), true, 19));
        // The leads-to row takes the module's button action as its slot; collectFormJson sends its
        // ids.
        formItems.add(newActionItem(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", action, false, mod.getButtonAction()));
        // The pager's items are serialized in the formContentViewPager case.
        formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", mod.getItems(), true));
    }

    /**
     * Same as buildLayout112 without the promotion title and description fields.
     */
    public static void buildLayout114(Business mod) {
        String action = "";
        formItems.clear();
        int size = mod.getOptions().size();
        for (int i = 0; i < size; i++) {
            if (mod.getOptions().get(i).isSelected()) {
                action = mod.getOptions().get(i).getValue();
                break;
            }
        }
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
        formItems.add(newTextItem("", "", "", "space", "form_space", "", false));
        formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", mod.getButtonTitle(), true, 19));
        formItems.add(newActionItem(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", action, false, mod.getButtonAction()));
        formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", mod.getItems(), true));
    }

    /**
     * Builds the content layout form: title, content type combo over the module's options and the
     * drag list of items. Failures are swallowed, so the form may be cut short.
     */
    public static void buildContentLayout(Business mod) {
        formItems.clear();
        String action = null;
        try {
            ArrayList<BizConfig> list = mod.getOptions();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isSelected()) {
                    // The combo is seeded with the display text of the first selected option, or
                    // null when none is selected.
                    action = list.get(i).getAccount();
                    break;
                }
            }
            formItems.add(newTextItem(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formItems.add(newSizedItem(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", mod.getModuleName(), true, 15));
            formItems.add(newChoiceItem(PaptapApplication.getAppContext().getResources().getString(R.string.content), "contentType", "contentType", "contentTypeCombo", "form_combobox", action, true, mod.getOptions()));
            // The drag list is sent under the elements key, matching what collectFormJson puts
            // there.
            formItems.add(newListItem(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "elements", "dragListAdd", "drag_list_add", mod.getItems(), true));

        } catch (Exception ex) {}
    }

    /**
     * Chooses the element form by element type. Anything not listed, including a missing type,
     * gets the level form.
     */
    public static void openElementForm(PTBizLevelData item) {
        switch (item.getElementType()) {
            // Sliders get the ten-image form.
            case "Slider":
                buildImageFields2(item, PaptapApplication.getAppContext());
                break;
            case "Image_Free":
            case "Image":
                buildImageFields(item, PaptapApplication.getAppContext());
                break;
            case "Paragraph":
                buildParagraphFields(item, PaptapApplication.getAppContext());
                break;
            case "Video":
                buildVideoFields(item, PaptapApplication.getAppContext());
                break;
            case "large_text":
                buildLargeTextFields(item, PaptapApplication.getAppContext());
                break;
            case "quote":
                buildQuoteFields(item, PaptapApplication.getAppContext());
                break;
            case "Phone":
                buildPhoneFields(item, PaptapApplication.getAppContext());
                break;
            case "Web_Link":
                buildLinkElementFields(item, PaptapApplication.getAppContext());
                break;
            case "PDF":
                buildPdfFields(item, PaptapApplication.getAppContext());
                break;
            case "Map":
                buildAddressForm(item, PaptapApplication.getAppContext());
                break;
            case "Audio":
                buildAudioFields(item, PaptapApplication.getAppContext());
                break;
            default:
                // a page's item (no element type): its item form, the one saved as editElement
                buildLevelFields(item, PaptapApplication.getAppContext());
                break;
        }
    }

    /**
     * Builds the store listing form from the response JSON. getString throws on a missing key, and
     * the empty catch ends the form at that field.
     */
    private static void buildStoreForm(JSONObject data, Context context) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_app_name), "biz_short_name", "app_name", "text", "form_textfieldn",
                    data.getString("app_name"), true, 20));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_copyright), "biz_copy_right", "copyright", "text", "form_textfieldn",
                    data.getString("copyright"), true));
            // The icon targets 1024 by 1024 pixels at half the screen width. The splash targets
            // 1536 by 2048 at full width.
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_icon), "biz_submit_icon", "icon", "image", "form_image",
                    data.getString("app_icon_url"), true, 1024, 1024, (float) 0.5, (float) 1.0));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_welcome_screen), "biz_submit_splash", "splash", "image", "form_image",
                    data.getString("app_launch_url"), true, 1536, 2048, (float) 1.0, 1.3333F));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "biz_submit_desc", "app_description", "bigtext", "form_textbigfield",
                    data.getString("app_description"), true, 4000));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_keywords), "biz_submit_keys", "keywords", "text", "form_textfieldn",
                    data.getString("keywords"), false, 100));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_support_url), "biz_submit_sprt_url", "support_url", "text", "form_textfieldn",
                    data.getString("support_url"), true));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_marketing_url), "biz_submit_mrkt_url", "marketing_url", "text", "form_textfieldn",
                    data.getString("marketing_url"), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_privacy_policy_url), "biz_submit_priv_url", "privacy_policy_url", "text", "form_textfieldn",
                    data.getString("privacy_policy_url"), true));
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the general settings form: category, country, state, time zone and text direction
     * combos. The label is added before the try, so it remains even if the rest fails.
     */
    private static void buildSettingsForm(JSONObject data, Context context) {
        formItems.clear();
        formItems.add(newTextItem(context.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            // Categories come from the local table, sorted by name.
            ArrayList<BizConfig> objectItems = loadSubCategories();
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_category), "biz_sub_category_id", "sub_category", "combo", "form_combobox",
                    data.getString("biz_sub_category_id"), true, objectItems));

            // Countries come from the object box store, ordered by name.
            List<BBCountryObject> countryRecords = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();
            int count = countryRecords.size();
            ArrayList<BizConfig> items = new ArrayList<BizConfig>();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BizConfig cell = new BizConfig();
                    cell.setToken("" + countryRecords.get(i).getCountryId());
                    cell.setAccount(countryRecords.get(i).getName());
                    items.add(cell);
                }
            }
            // Stored before the state row is bound, so bindSpinnerField shows the state combo only
            // for country "1".
            countryId = data.getString("biz_addr_country_id");
            formItems.add(newChoiceItem(context.getResources().getString(R.string.label_country), "biz_addr_country_id", "country", "combo", "form_combobox", data.getString("biz_addr_country_id"), true, items));
            List<BBStateObject> stateRecords = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query().order(BBStateObjectEntityInfo.stateName).build().find();

            count = stateRecords.size();
            items = new ArrayList<BizConfig>();

            // The state list starts with an empty option whose token is "0".
            BizConfig emptyCell = new BizConfig();
            emptyCell.setToken("0");
            emptyCell.setAccount("");
            items.add(emptyCell);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BizConfig cell = new BizConfig();
                    cell.setToken("" + stateRecords.get(i).getStateId());
                    cell.setAccount(stateRecords.get(i).getStateName());
                    items.add(cell);
                }
            }

            formItems.add(newChoiceItem(context.getResources().getString(R.string.label_state), "biz_addr_state_id", "state", "combo", "form_combobox",
                    data.getString("biz_addr_state_id"), true, items));
            // The CAST sorts time zone ids numerically, so "10" comes after "9".
            Cursor tzData = db.rawQuery("SELECT tz_id,tz_name FROM tbl_time_zone order by CAST(tz_id AS INTEGER)");
            items = new ArrayList<BizConfig>();

            if (tzData != null) {
                if (tzData.moveToFirst()) {
                    do {
                        BizConfig cell = new BizConfig();
                        cell.setToken(tzData.getString(0));
                        try {
                            // Positive offsets get a "+": id "3" shows "+3 : <name>", id "-5"
                            // shows "-5 : <name>". A non-numeric id leaves the option without
                            // display text.
                            cell.setAccount(String.format("%s%s : %s", (Float.parseFloat(tzData.getString(0)) > 0 ? "+" : ""), tzData.getString(0), tzData.getString(1)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        items.add(cell);
                    }
                    while (tzData.moveToNext());
                }
                tzData.close();
            }
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_time_zone), "biz_time_zone", "time_zone", "combo", "form_combobox",
                    data.getString("biz_time_zone"), true, items));

            // Text direction
            tzData = db.rawQuery("SELECT d_id,d_name FROM tbl_dir order by d_id");
            // Text direction options come from the local direction table.
            items = new ArrayList<BizConfig>();

            if (tzData != null) {
                if (tzData.moveToFirst()) {
                    do {
                        BizConfig cell = new BizConfig();
                        cell.setToken(tzData.getString(0));
                        cell.setAccount(tzData.getString(1));
                        items.add(cell);
                    }
                    while (tzData.moveToNext());
                }
                tzData.close();
            }
            formItems.add(newChoiceItem(context.getResources().getString(R.string.forms_text_direction), "biz_dir", "text_dir", "combo", "form_combobox",
                    data.getString("biz_dir"), true, items));
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the contact form: phones, email, website, then a social label and five social links.
     */
    private static void buildContactForm(BizData data, Context context) {
        formItems.clear();
        try {
            formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_phone_1), "biz_office_tele", "biz_phone1", "text", "form_textfieldn", data.getPhone1(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_phone_2), "biz_mobile_tele", "biz_phone2", "text", "form_textfieldn", data.getPhone2(), false));
            // Span 32 makes the email field an email input and enables the email format check in
            // collectFormJson.
            formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_email), "biz_e_mail", "biz_email", "text", "form_textfieldn", data.getEmail(), true, 50, 32));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_website), "biz_website", "biz_website", "text", "form_textfieldn", data.getWebsite(), false));
            // "50" is this label's top margin in dp.
            formItems.add(newTextItem(context.getResources().getString(R.string.social), "", "", "label", "form_label", "50", false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_facebook), "biz_facebook_id", "biz_facebook_page", "text", "form_textfieldn", data.getFacebookPage(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_twitter), "biz_twit_url", "biz_twitter", "text", "form_textfieldn", data.getTwitter(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_google_plus), "biz_ggp_url", "biz_google_plus", "text", "form_textfieldn", data.getGooglePlus(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_instagram), "biz_insta_url", "biz_instagram", "text", "form_textfieldn", data.getInstagram(), false));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_yelp), "biz_yelp_id", "biz_yelp", "text", "form_textfieldn", data.getYelp(), false));
        } catch (Exception ex) {
        }
    }

    private static void buildBrandForm(BizData data, Context context) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_app_name), "biz_short_name", "app_name", "text", "form_textfieldn",
                    data.getAppName(), true, 20));
            formItems.add(newTextItem(context.getResources().getString(R.string.forms_copyright), "biz_copy_right", "copyright", "text", "form_textfieldn",
                    data.getCopyright(), false));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_icon), "biz_submit_icon", "app_icon_data", "image", "form_image",
                    data.getAppIconUrl(), true, 1024, 1024, (float) 0.5, (float) 1.0));
            // The logo targets 500 by 250 at full screen width.
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "app_logo_data", "image", "form_image",
                    data.getLogoUrl(), true, 500, 250, (float) 1.0, (float) 0.5));
            formItems.add(newScaledItem(context.getResources().getString(R.string.forms_welcome_screen), "biz_submit_splash", "app_launch_data", "image", "form_image",
                    data.getLaunchImageUrl(), true, 1536, 2048, (float) 1.0, 1.3333F));
        } catch (Exception ex) {
        }
    }


    /**
     * Builds the address form: country and state combos, four text fields and a map row whose
     * address string is joined from the stored values. The country and state names for that string
     * are found while the combos are filled.
     */
    private static void addAddressFields(BizData biz, Context ctx) {
        formItems.clear();
        try {
            new DatabaseHelper(PaptapApplication.getAppContext());
            String countryLabel = "";
            String stateLabel = "";
            List<BBCountryObject> countryEntries = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();
            int countryCount = countryEntries.size();
            ArrayList<BizConfig> countryOptions = new ArrayList<>();
            if (countryCount > 0) {
                for (int i = 0; i < countryCount; i++) {
                    BizConfig countryOption = new BizConfig();
                    countryOption.setToken("" + ((BBCountryObject) countryEntries.get(i)).getCountryId());
                    countryOption.setAccount(((BBCountryObject) countryEntries.get(i)).getName());
                    countryOptions.add(countryOption);
                    // Remembers the stored country's display name for the map string.
                    if (String.valueOf(((BBCountryObject) countryEntries.get(i)).getCountryId()).equals(biz.getCountryId())) {
                        countryLabel = ((BBCountryObject) countryEntries.get(i)).getName();
                    }
                }
            }
            // Set before binding, so the state row's visibility follows the stored country.
            countryId = biz.getCountryId();
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_country), "biz_addr_country_id", "biz_country", "combo", "form_combobox", biz.getCountryId(), true, countryOptions));
            List<BBStateObject> stateEntries = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query().order(BBStateObjectEntityInfo.stateName).build().find();
            int stateCount = stateEntries.size();
            ArrayList<BizConfig> stateOptions = new ArrayList<>();
            BizConfig emptyStateOption = new BizConfig();
            emptyStateOption.setToken("0");
            emptyStateOption.setAccount("");
            stateOptions.add(emptyStateOption);
            if (stateCount > 0) {
                for (int j = 0; j < stateCount; j++) {
                    BizConfig stateOption = new BizConfig();
                    stateOption.setToken("" + ((BBStateObject) stateEntries.get(j)).getStateId());
                    stateOption.setAccount(((BBStateObject) stateEntries.get(j)).getStateName());
                    stateOptions.add(stateOption);
                    if (String.valueOf(((BBStateObject) stateEntries.get(j)).getStateId()).equals(biz.getStateId())) {
                        stateLabel = ((BBStateObject) stateEntries.get(j)).getStateName();
                    }
                }
            }
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_state), "biz_addr_state_id", "biz_state", "combo", "form_combobox", biz.getStateId(), true, stateOptions));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.city), "biz_addr_town", "biz_city", "text", "form_textfieldn", biz.getCity(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.street), "biz_addr_street", "biz_street", "text", "form_textfieldn", biz.getStreet(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.number), "biz_addr_no", "biz_street_number", "text", "form_textfieldn", biz.getStreetNumber(), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.postcode), "biz_postal_code", "biz_zip", "text", "form_textfieldn", biz.getZip(), false));
            // Full address for the map field; the state is only included for country "1"
            ArrayList<String> addressParts = new ArrayList<>();
            // The country name is always the first part, even when empty.
            addressParts.add(countryLabel);
            if (biz.getCountryId().equals("1") && !stateLabel.equals("")) {
                addressParts.add(stateLabel);
            }
            if (!biz.getCity().equals("")) {
                addressParts.add(biz.getCity());
            }
            if (!biz.getStreet().equals("")) {
                addressParts.add(biz.getStreet());
            }
            if (!biz.getStreetNumber().equals("")) {
                addressParts.add(biz.getStreetNumber());
            }
            if (!biz.getZip().equals("")) {
                addressParts.add(biz.getZip());
            }
            String addressValue = TextUtils.join(", ", addressParts);
            // The map row's label comes from BizData's map label, and its subtitle is the address
            // the map geocodes.
            formItems.add(newTextItem(biz.getMapLabel(), "", "", "map", "form_map", addressValue, false));
        } catch (Exception exception) {
        }
    }

    /**
     * Builds seven opening-hour rows, Monday to Sunday, sharing one option list from the
     * calendar_hours table. Each row's day is the matching entry of the business's working hours.
     */
    private static void addHoursFields(BizData biz, Context ctx) {
        formItems.clear();
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            android.database.Cursor cursor = databaseHelper.rawQuery("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<BizConfig> options = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BizConfig option = new BizConfig();
                    option.setToken(cursor.getString(0));
                    // "1" selects the 12-hour display format
                    if (config.AppSettings.timeFormat.equals("1")) {
                        // Under timeFormat "1", each "HH:mm" time is shown as English 12-hour
                        // text, so "14:30" becomes "02:30 PM". collectFormJson parses it back.
                        option.setAccount(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setAccount(cursor.getString(1));
                    }
                    options.add(option);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            // Fewer than seven working-hour entries throw here, and the remaining days are missing
            // from the form.
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(0), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(1), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(2), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(3), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(4), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(5), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (ScheduleItem) biz.getWorkingHours().get(6), false, options));
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the customer form: personal details, gender, two dates, comments, address and phones.
     * A hidden cust_number value is added at the end.
     */
    private static void addCustomerFields(JSONObject customer, Context ctx) {
        formItems.clear();
        try {
            formItems.add(newTextItem(ctx.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
            // Span 96, TYPE_TEXT_VARIATION_PERSON_NAME, is stored although the field is readonly.
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.menu_label_19), "cust_first_name", "cust_first_name", "readonly", "form_readonly", customer.getString("cust_first_name"), false, 0, 96));
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.label_email), "cust_email", "cust_email", "text", "form_textfieldn", customer.getString("cust_email"), false, 0, 32));
            ArrayList<BizConfig> genderOptions = new ArrayList<>();
            // The first gender option is empty, so an unset gender preselects it.
            BizConfig emptyOption = new BizConfig();
            emptyOption.setToken("");
            emptyOption.setAccount("");
            genderOptions.add(emptyOption);
            BizConfig maleOption = new BizConfig();
            maleOption.setToken("1");
            maleOption.setAccount(ctx.getResources().getString(R.string.menu_label_104));
            genderOptions.add(maleOption);
            BizConfig femaleOption = new BizConfig();
            femaleOption.setToken("2");
            femaleOption.setAccount(ctx.getResources().getString(R.string.menu_label_105));
            genderOptions.add(femaleOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.menu_label_89), "cust_gender", "cust_gender", "combo", "form_combobox", customer.getString("cust_gender"), false, genderOptions));
            // Dates arrive as YYYY-MM-DD text that bindDatePicker reformats for display.
            formItems.add(newTextItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_95)), "cust_birth_date", "cust_birth_date", "date", "form_datefield", customer.getString("cust_birth_date"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.menu_label_90) + String.format(":", ""), "cust_wedding_date", "cust_wedding_date", "date", "form_datefield", customer.getString("cust_wedding_date"), false));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.comments), "cust_comments", "cust_comments", "bigtext", "form_textbigfield", customer.getString("cust_comments"), false, 4000));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.contact_details), "", "", "label", "form_label", "50", false));
            new DatabaseHelper(PaptapApplication.getAppContext());
            List<BBCountryObject> countryEntries = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();
            int countryCount = countryEntries.size();
            ArrayList<BizConfig> countryOptions = new ArrayList<>();
            if (countryCount > 0) {
                for (int i = 0; i < countryCount; i++) {
                    BizConfig countryOption = new BizConfig();
                    countryOption.setToken("" + ((BBCountryObject) countryEntries.get(i)).getCountryId());
                    countryOption.setAccount(((BBCountryObject) countryEntries.get(i)).getName());
                    countryOptions.add(countryOption);
                    if (String.valueOf(((BBCountryObject) countryEntries.get(i)).getCountryId()).equals(customer.getString("cust_country"))) {
                        ((BBCountryObject) countryEntries.get(i)).getName();
                    }
                }
            }
            // The customer's country decides whether the cust_state row starts visible.
            countryId = customer.getString("cust_country");
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_country), "cust_country", "cust_country", "combo", "form_combobox", customer.getString("cust_country"), false, countryOptions));
            List<BBStateObject> stateEntries = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query().order(BBStateObjectEntityInfo.stateName).build().find();
            int stateCount = stateEntries.size();
            ArrayList<BizConfig> stateOptions = new ArrayList<>();
            BizConfig emptyStateOption = new BizConfig();
            emptyStateOption.setToken("0");
            emptyStateOption.setAccount("");
            stateOptions.add(emptyStateOption);
            if (stateCount > 0) {
                for (int j = 0; j < stateCount; j++) {
                    BizConfig stateOption = new BizConfig();
                    stateOption.setToken("" + ((BBStateObject) stateEntries.get(j)).getStateId());
                    stateOption.setAccount(((BBStateObject) stateEntries.get(j)).getStateName());
                    stateOptions.add(stateOption);
                    if (String.valueOf(((BBStateObject) stateEntries.get(j)).getStateId()).equals(customer.getString("cust_state"))) {
                        ((BBStateObject) stateEntries.get(j)).getStateName();
                    }
                }
            }
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.label_state), "cust_state", "cust_state", "combo", "form_combobox", customer.getString("cust_state"), false, stateOptions));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.city), "cust_city", "cust_city", "text", "form_textfieldn", customer.getString("cust_city"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.street), "cust_address", "cust_address", "text", "form_textfieldn", customer.getString("cust_address"), false));
            formItems.add(newTextItem(ctx.getResources().getString(R.string.postcode), "cust_zip", "cust_zip", "text", "form_textfieldn", customer.getString("cust_zip"), false));
            // Span 3 is TYPE_CLASS_PHONE, enabling the phone format check.
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.forms_phone_1), "cust_phone2", "cust_phone2", "text", "form_textfieldn", customer.getString("cust_phone2"), false, 0, 3));
            // A validated phone number can no longer be edited
            if (customer.getString("valid_phone").equals("1")) {
                formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "readonly", "form_readonly", customer.getString("cust_phone1"), false, 0));
            } else {
                formItems.add(newIndexedItem(ctx.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "text", "form_textfieldn", customer.getString("cust_phone1"), false, 0, 3));
            }
            // The customer number goes back unchanged with every save.
            formItems.add(newTextItem("", "cust_number", "cust_number", "value", "", customer.getString("cust_number"), false));
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds the group form: name up to 25 characters, description up to 250 and the hidden group
     * id.
     */
    private static void addGroupFields(CustomerList group, Context ctx) {
        formItems.clear();
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.form_group_name), "cg_name", "cg_name", "text", "form_textfieldn", group.getName(), true, 25));
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "cg_description", "cg_description", "bigtext", "form_textbigfield", group.getDescription(), false, 250));
        formItems.add(newTextItem("", "groupid", "groupid", "value", "", group.getId(), false));
    }

    /**
     * Builds the employee form: active switch, picture, name, email, job, phone and seven hour
     * rows, followed by the hidden employee id.
     */
    private static void addEmployeeFields(ScheduleData employee, Context ctx) {
        formItems.clear();
        formItems.add(newTextItem(ctx.getResources().getString(R.string.active), "be_active", "be_active", "checkbox", "form_checkbox", employee.isActive() ? "1" : "0", true));
        // The picture targets 200 by 200 at half the screen width.
        formItems.add(newScaledItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_94)), "be_pic", "be_pic", "image", "form_image", employee.getPicture(), false, 200, 200, 0.5f, 1.0f));
        // Span 96 is the person-name input type; 32 below is email, so the email is
        // format-checked.
        formItems.add(newIndexedItem(ctx.getResources().getString(R.string.menu_label_19), "be_name", "be_name", "text", "form_textfieldn", employee.getName(), true, 0, 96));
        formItems.add(newIndexedItem(ctx.getResources().getString(R.string.label_email), "be_mail", "be_mail", "text", "form_textfieldn", employee.getEmail(), true, 0, 32));
        formItems.add(newTextItem(ctx.getResources().getString(R.string.position), "be_job", "be_job", "text", "form_textfieldn", employee.getJob(), false));
        formItems.add(newIndexedItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_245)), "be_phone", "be_phone", "text", "form_textfieldn", employee.getPhone(), false, 0, 3));
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        try {
            Cursor cursor = databaseHelper.rawQuery("SELECT hour_id,hour_name FROM calendar_hours order by hour_id");
            ArrayList<BizConfig> options = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BizConfig option = new BizConfig();
                    option.setToken(cursor.getString(0));
                    // "1" selects the 12-hour display format
                    if (config.AppSettings.timeFormat.equals("1")) {
                        option.setAccount(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(cursor.getString(1))));
                    } else {
                        option.setAccount(cursor.getString(1));
                    }
                    options.add(option);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", (ScheduleItem) employee.getHours().get(0), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", (ScheduleItem) employee.getHours().get(1), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", (ScheduleItem) employee.getHours().get(2), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", (ScheduleItem) employee.getHours().get(3), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", (ScheduleItem) employee.getHours().get(4), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", (ScheduleItem) employee.getHours().get(5), false, options));
            formItems.add(newObjectItem(ctx.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", (ScheduleItem) employee.getHours().get(6), false, options));
        } catch (Exception exception) {
        }
        // Added outside the try, so the id is still sent when the hour rows fail.
        formItems.add(newTextItem("", "employeeid", "employeeid", "value", "", employee.getId(), false));
    }

    /**
     * Builds the service form: name, description, duration in days:hours:minutes form, mobile
     * switch, colour and hidden id.
     */
    private static void addServiceFields(Service service, Context ctx) {
        formItems.clear();
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.menu_label_19), "bmt_name", "serviceName", "text", "form_textfieldn", service.getName(), true, 25));
        formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "bmt_desc", "serviceDescription", "bigtext", "form_textbigfield", service.getDescription(), false, 250));
        // The duration string must have three colon parts for bindSpinners.
        formItems.add(newTextItem(String.format("%s", ctx.getResources().getString(R.string.duration_mobile)), "bmt_duration", "bmt_duration", "duration", "form_duration", service.getDuration(), true));
        // New services (id 0) default to being available on mobile
        formItems.add(newTextItem(ctx.getResources().getString(R.string.available_on_mobile), "bmt_mobile_active", "on_mobile", "checkbox", "form_checkbox", (service.getId() == 0 || service.isMobileActive()) ? "1" : "0", false));
        // The colour must be text that Color.parseColor accepts, or binding this row throws.
        formItems.add(newTextItem(ctx.getResources().getString(R.string.color) + String.format(":", ""), "bmt_color", "color", "color", "form_color", service.getColor(), true));
        formItems.add(newTextItem("", "serviceid", "serviceID", "value", "", String.valueOf(service.getId()), false));
    }

    private static void addClassFields(BizSettings widget, Context ctx) {
        formItems.clear();
        try {
            // Class fields come from BizSettings getters whose names do not match the field they
            // fill. The name comes from getClassName, the description from getAuthor, the
            // capacity from getMaxItems, the employees from getWidgets and the services from
            // getGroups.
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.menu_label_19), "class_name", "class_name", "text", "form_textfieldn", widget.getClassName(), true, 20));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "class_desc", "class_desc", "bigtext", "form_textbigfield", widget.getAuthor(), true, 500));
            // Span 2 is TYPE_CLASS_NUMBER for the capacity.
            formItems.add(newIndexedItem(ctx.getResources().getString(R.string.max_participants), "class_cap", "class_cap", "text", "form_textfieldn", String.valueOf(widget.getMaxItems()), true, 0, 2));
            ArrayList<BizConfig> employeeOptions = new ArrayList<>();
            if (widget.getWidgets().size() > 0) {
                // Only a new class (theme id "0") gets an empty first employee option.
                if (widget.getThemeId().equals("0")) {
                    BizConfig emptyOption = new BizConfig();
                    emptyOption.setToken("");
                    emptyOption.setAccount("");
                    emptyOption.setRegion("");
                    employeeOptions.add(emptyOption);
                }
                for (ScheduleData employee : widget.getWidgets()) {
                    BizConfig employeeOption = new BizConfig();
                    employeeOption.setToken(employee.getId());
                    employeeOption.setAccount(employee.getName());
                    employeeOption.setRegion(employee.getPicture());
                    employeeOptions.add(employeeOption);
                }
            }
            // The combo key employees makes later selections load that employee's services into
            // the service combo.
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.assign_employee), "employees", "employees", "combo", "form_combobox", widget.getBackground(), true, employeeOptions));
            // Each radio option names the field it shows and the field it hides
            ArrayList<BizConfig> radioOptions = new ArrayList<>();
            BizConfig byServiceOption = new BizConfig();
            // When enabled, the service option is checked; otherwise the duration option. Each
            // option's nickname row is hidden on bind.
            byServiceOption.setToken(widget.isEnabled() ? "1" : "0");
            byServiceOption.setAccount(ctx.getResources().getString(R.string.service_type));
            byServiceOption.setNickname("class_duration");
            byServiceOption.setRemark("service");
            radioOptions.add(byServiceOption);
            BizConfig byDurationOption = new BizConfig();
            byDurationOption.setToken(widget.isEnabled() ? "0" : "1");
            byDurationOption.setAccount(ctx.getResources().getString(R.string.menu_label_444));
            byDurationOption.setNickname("service");
            byDurationOption.setRemark("class_duration");
            radioOptions.add(byDurationOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.select_service_type), "dur_by_serv", "dur_by_serv", "radio", "form_radio", widget.isEnabled() ? "1" : "0", false, radioOptions));
            ArrayList<BizConfig> serviceOptions = new ArrayList<>();
            if (widget.getGroups().size() > 0) {
                if (widget.getThemeId().equals("0")) {
                    BizConfig emptyServiceOption = new BizConfig();
                    emptyServiceOption.setToken("");
                    emptyServiceOption.setAccount("");
                    emptyServiceOption.setRegion("");
                    serviceOptions.add(emptyServiceOption);
                }
                for (Service service : widget.getGroups()) {
                    BizConfig serviceOption = new BizConfig();
                    serviceOption.setToken(String.valueOf(service.getId()));
                    serviceOption.setAccount(service.getName());
                    serviceOptions.add(serviceOption);
                }
            }
            // The service list also gets an empty first option only for a new class.
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.service_type) + String.format(":", ""), "service", "service", "combo", "form_combobox", widget.getIconPath(), true, serviceOptions));
            // Starts in days:hours:minutes form, like the service duration.
            formItems.add(newTextItem(ctx.getResources().getString(R.string.duration_mobile), "class_duration", "class_duration", "duration", "form_duration", widget.getTime(), true));
            formItems.add(newTextItem("", "class_id", "class_id", "value", "", String.valueOf(widget.getThemeId()), false));
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds the product form: name, picture, original price, SKU, weight, discount switch,
     * discount row, description and hidden id. The price and discount fields are linked through
     * the md_original_price preference.
     */
    private static void addProductFields(com.biz.dataManagement.PTProductObject product, Context ctx) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.product_name), "md_head", "md_head", "text", "form_textfieldn", product.getName(), true, 255));
            // The picture targets 600 by 400 at full width.
            formItems.add(newScaledItem(ctx.getResources().getString(R.string.picture), "md_icon", "md_icon", "image", "form_image", product.getImage(), true, 600, 400, 1.0f, 0.6666f));
            ArrayList<BizConfig> basePriceOptions = new ArrayList<>();
            BizConfig basePriceOption = new BizConfig();
            basePriceOption.setToken("0");
            basePriceOption.setAccount("");
            // This cell names the keystroke action of the price field; bindTextView runs
            // updateDiscount for setOriginalPriceSession.
            basePriceOption.setRegion("setOriginalPriceSession");
            basePriceOptions.add(basePriceOption);
            // Saved here so recalcDiscount has a price before the user edits the field.
            AppUtils.setPreference("md_original_price", product.getOriginalPrice(), PaptapApplication.getAppContext());
            // Span 8194 is TYPE_CLASS_NUMBER combined with TYPE_NUMBER_FLAG_DECIMAL, a decimal
            // number input.
            formItems.add(newListedItem(String.format("%s:", ctx.getResources().getString(R.string.menu_label_241)), "md_original_price", "md_original_price", "text", "form_textfieldn", product.getOriginalPrice(), true, 0, 8194, basePriceOptions));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.sku), "md_info1", "md_info1", "text", "form_textfieldn", product.getSku(), false, 50));
            formItems.add(newIndexedItem(String.format("%s:", ctx.getResources().getString(R.string.weight)), "md_weight", "md_weight", "text", "form_textfieldn", product.getWeight(), false, 0, 8194));
            ArrayList<BizConfig> discountCheckboxOptions = new ArrayList<>();
            BizConfig checkboxOption = new BizConfig();
            checkboxOption.setToken("1");
            // The switch's cell names the discount_type row to slide open, 1250 pixels high.
            checkboxOption.setAccount("1250");
            checkboxOption.setNickname("discount_type");
            discountCheckboxOptions.add(checkboxOption);
            formItems.add(newChoiceItem(ctx.getResources().getString(R.string.add_discount), "md_has_discount", "md_has_discount", "checkbox", "form_checkbox", product.hasDiscount() ? "1" : "0", true, discountCheckboxOptions));
            // Options of the discount field: the two discount types, then the values at tokens 2 to 5
            ArrayList<BizConfig> discountTypeOptions = new ArrayList<>();
            BizConfig percentOption = new BizConfig();
            // Cells 0 and 1 become the percent and currency radios. Their nicknames adjust and
            // discount select which box bindDiscountRadio enables.
            percentOption.setToken(product.getDiscountType().equals("percent") ? "1" : "0");
            percentOption.setAccount(ctx.getResources().getString(R.string.percent));
            percentOption.setNickname("adjust");
            discountTypeOptions.add(percentOption);
            BizConfig currencyOption = new BizConfig();
            currencyOption.setToken(product.getDiscountType().equals("currency") ? "1" : "0");
            currencyOption.setAccount(ctx.getResources().getString(R.string.currency));
            currencyOption.setNickname("discount");
            discountTypeOptions.add(currencyOption);
            BizConfig originalPriceOption = new BizConfig();
            // Cell 2 keeps the original price. bindDiscountRadio reads cells 3, 4 and 5.
            originalPriceOption.setToken("2");
            originalPriceOption.setAccount(product.getOriginalPrice());
            discountTypeOptions.add(originalPriceOption);
            BizConfig discountValueOption = new BizConfig();
            discountValueOption.setToken("3");
            discountValueOption.setAccount(product.getDiscountAmount());
            discountTypeOptions.add(discountValueOption);
            BizConfig priceOption = new BizConfig();
            priceOption.setToken("4");
            priceOption.setAccount(product.getPrice());
            discountTypeOptions.add(priceOption);
            BizConfig hasDiscountOption = new BizConfig();
            hasDiscountOption.setToken("5");
            // Cell 5 "0" hides the discount row on first display.
            hasDiscountOption.setAccount(product.hasDiscount() ? "1" : "0");
            discountTypeOptions.add(hasDiscountOption);
            // Sent by collectFormJson as the radio index plus md_discount_amount and md_price.
            formItems.add(newChoiceItem("", "discount_type", "discount_type", "product_discount", "form_product_discount", "", false, discountTypeOptions));
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.forms_description), "description", "description", "bigtext", "form_textbigfield", product.getDescription(), true, 4000));
            formItems.add(newTextItem("", "product_id", "product_id", "value", "", String.valueOf(product.getId()), false));
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the category form: name and hidden id.
     */
    private static void addCategoryFields(TreeNode category, Context ctx) {
        formItems.clear();
        try {
            formItems.add(newSizedItem(ctx.getResources().getString(R.string.category_name), "md_head", "md_head", "text", "form_textfieldn", category.getName(), true, 255));
            formItems.add(newTextItem("", "category_id", "category_id", "value", "", String.valueOf(category.getId()), false));
        } catch (Exception exception) {
        }
    }


   /*
    * ============================================================
    * Builders for specific form types
    * ============================================================
    */

   private static void buildCouponFields(PTCouponObject coupon, Context context) {
      // Builds the coupon form. Its type row carries nine cells read by position in
      // bindDiscountView, and its sell switch, price, validity and limit rows are linked by the
      // nicknames and cells set here.
      formItems.clear();
      try {
         // Section: Coupon Type
         formItems.add(newTextItem(context.getResources().getString(R.string.coupon_type), "", "", "label", "form_label",
               "", false));

         // Choice: Coupon category
         ArrayList<BizConfig> options = new ArrayList<>();

         BizConfig o1 = new BizConfig();
         // Buy-get is flagged unless a saved coupon has another type, so a new coupon (record "0")
         // starts in buy-get.
         o1.setToken((!coupon.getCouponType().equals("2") && !coupon.getRecordId().equals("0")) ? "0" : "1");
         o1.setAccount("1+1");
         options.add(o1);

         BizConfig o2 = new BizConfig();
         // Discount is flagged for type "1" and custom for type "3", the same codes
         // collectFormJson sends as md_info5.
         o2.setToken(coupon.getCouponType().equals("1") ? "1" : "0");
         o2.setAccount(context.getResources().getString(R.string.discount));
         options.add(o2);

         BizConfig o3 = new BizConfig();
         o3.setToken(coupon.getCouponType().equals("3") ? "1" : "0");
         o3.setAccount(context.getResources().getString(R.string.custom));
         options.add(o3);

         // Cells 3 to 8 hold the coupon's six type parameters, read as buy, get, value, current
         // type token, item type token and item type label.
         BizConfig p1 = new BizConfig();
         p1.setToken("3");
         p1.setAccount(coupon.getTypeParam3());
         options.add(p1);

         BizConfig p2 = new BizConfig();
         p2.setToken("4");
         p2.setAccount(coupon.getTypeParam4());
         options.add(p2);

         BizConfig p3 = new BizConfig();
         p3.setToken("5");
         p3.setAccount(coupon.getTypeParam5());
         options.add(p3);

         BizConfig p4 = new BizConfig();
         p4.setToken("6");
         p4.setAccount(coupon.getTypeParam6());
         options.add(p4);

         BizConfig p5 = new BizConfig();
         p5.setToken("7");
         p5.setAccount(coupon.getTypeParam7());
         options.add(p5);

         BizConfig p6 = new BizConfig();
         p6.setToken("8");
         p6.setAccount(coupon.getTypeParam8());
         options.add(p6);

         formItems.add(newChoiceItem("", "coupon_type", "coupon_type", "coupon_type", "form_coupon_type", "", false,
               options));

         // Checkbox: Sell coupon
         ArrayList<BizConfig> sellOpts = new ArrayList<>();
         BizConfig s1 = new BizConfig();
         s1.setToken("1");
         // Turning the switch on slides the coupon_price row open to 550 pixels.
         s1.setAccount("550");
         s1.setNickname("coupon_price");
         sellOpts.add(s1);

         // The switch starts on only for a saved coupon with an item id.
         formItems.add(newChoiceItem(context.getResources().getString(R.string.sell_coupon), "sell_coupon",
               "sell_coupon", "checkbox", "form_checkbox",
               ((!coupon.getItemId().equals("0") && !coupon.getRecordId().equals("0")) ? "1" : "0"), true, sellOpts));

         // Price module
         ArrayList<BizConfig> priceOpts = new ArrayList<>();
         BizConfig pr = new BizConfig();
         pr.setToken("0");
         // The item id cell makes bindTextView2 hide the price when it is "0" or empty.
         pr.setAccount(coupon.getItemId());
         priceOpts.add(pr);

         formItems.add(
               newChoiceItem(String.format("%s:", context.getResources().getString(R.string.menu_label_241)),
                     "coupon_price", "coupon_price", "coupon_price", "form_coupon_price", coupon.getPrice(), true,
                     priceOpts));

         // Validation module
         ArrayList<BizConfig> validationOpts = new ArrayList<>();
         BizConfig v1 = new BizConfig();
         v1.setToken("0");
         // Validity dates gain a midnight time before AppUtils.formatDateTime formats them. Empty
         // dates stay empty.
         v1.setAccount(coupon.getValidFrom().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", coupon.getValidFrom())));
         validationOpts.add(v1);

         BizConfig v2 = new BizConfig();
         v2.setToken("1");
         v2.setAccount(coupon.getValidTo().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", coupon.getValidTo())));
         validationOpts.add(v2);

         BizConfig v3 = new BizConfig();
         v3.setToken("2");
         // Cell 2 carries the validity flag; the validity binder shown here reads only cells 0 and
         // 1.
         v3.setAccount(coupon.getValidityFlag() ? "1" : "0");
         validationOpts.add(v3);

         // Required, so both dates must be set before saving.
         formItems.add(
               newChoiceItem("", "valid_field", "valid_field", "valid_field", "form_validation", "", true,
                     validationOpts));

         // Section: General
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));
         formItems.add(newSizedItem(context.getResources().getString(R.string.coupon_title), "md_head", "md_head",
               "text", "form_textfieldn", coupon.getTitle(), true, 255));
         // The image targets 640 by 400 at full width.
         formItems.add(newScaledItem(context.getResources().getString(R.string.coupon_image), "md_icon", "md_icon",
               "image", "form_image", coupon.getImage(), true, 640, 400, 1.0f, 0.625f));
         formItems.add(newSizedItem(context.getResources().getString(R.string.short_description), "md_desc", "md_desc",
               "bigtext", "form_textbigfield", coupon.getShortDescription(), true, 255));

         // Section: Content
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));
         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "md_info", "md_info",
               "bigtext", "form_textbigfield", coupon.getDescription(), false, 4000));
         formItems.add(newSizedItem(context.getResources().getString(R.string.disclaimer), "md_info2", "md_info2",
               "bigtext", "form_textbigfield", coupon.getDisclaimer(), false, 4000));

         // Coupon limits
         ArrayList<BizConfig> chk = new ArrayList<>();
         BizConfig ch1 = new BizConfig();
         ch1.setToken("0");
         ch1.setAccount(coupon.getFirstLimit());
         chk.add(ch1);

         BizConfig ch2 = new BizConfig();
         ch2.setToken("1");
         ch2.setAccount(coupon.getSecondLimit());
         chk.add(ch2);

         // Limits are sent as md_info3 and md_info4.
         formItems.add(newChoiceItem("", "limit_field", "limit_field", "limit_field", "form_limitation", "", false,
               chk));

         formItems.add(newSizedItem(context.getResources().getString(R.string.terms_condition), "md_info1", "md_info1",
               "text", "form_textfieldn", coupon.getTerms(), false, 255));

         // Hidden fields
         formItems.add(newTextItem("", "coupon_id", "coupon_id", "value", "", coupon.getRecordId(),
               false));
         // Coupon id and item id go back unchanged.
         formItems.add(newTextItem("", "item_id", "item_id", "value", "", String.valueOf(coupon.getItemId()), false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the loyalty card form: program type, headline, image, description, validity dates,
    * disclaimer and hidden id.
    */
   private static void buildLoyaltyFields(PTLoyaltyObject card, Context context) {
      formItems.clear();
      try {
         // Choice: Program type
         ArrayList<BizConfig> opts = new ArrayList<>();

         // The program type tokens are plus, discount and gift, preselected by the card's program
         // type.
         BizConfig b1 = new BizConfig();
         b1.setToken("plus");
         b1.setAccount("10 + 1");
         opts.add(b1);

         BizConfig b2 = new BizConfig();
         b2.setToken("discount");
         b2.setAccount("10 + %");
         opts.add(b2);

         BizConfig b3 = new BizConfig();
         b3.setToken("gift");
         b3.setAccount(String.format("10 + %s", context.getResources().getString(R.string.gift)));
         opts.add(b3);

         formItems.add(newChoiceItem(context.getResources().getString(R.string.card_type), "md_program_type",
               "md_program_type", "combo", "form_combobox", card.getProgramType(), false, opts));

         // Headline, Image, Description
         formItems.add(newSizedItem(context.getResources().getString(R.string.headline), "md_head", "md_head", "text",
               "form_textfieldn", card.getHeadline(), true, 50));

         formItems.add(newScaledItem(context.getResources().getString(R.string.card_image), "md_pic", "md_pic", "image",
               "form_image", card.getImage(), true, 640, 400, 1.0f, 0.625f));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "md_desc", "md_desc",
               "bigtext", "form_textbigfield", card.getDescription(), true, 255));

         // Validation
         ArrayList<BizConfig> validOpts = new ArrayList<>();

         BizConfig v1 = new BizConfig();
         v1.setToken("0");
         v1.setAccount(card.getValidFrom().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", card.getValidFrom())));
         validOpts.add(v1);

         BizConfig v2 = new BizConfig();
         v2.setToken("1");
         v2.setAccount(card.getValidTo().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", card.getValidTo())));
         validOpts.add(v2);

         BizConfig v3 = new BizConfig();
         v3.setToken("2");
         // This validity flag is fixed at "0".
         v3.setAccount("0");
         validOpts.add(v3);

         // Not required, so empty dates are allowed and simply not sent.
         formItems.add(newChoiceItem("", "valid_field", "valid_field", "valid_field", "form_validation", "", false,
               validOpts));

         // Disclaimer + Hidden
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.disclaimer), "md_disclaimer", "md_disclaimer",
                     "bigtext", "form_textbigfield", card.getDisclaimer(), false, 4000));

         formItems.add(newTextItem("", "loyalty_id", "loyalty_id", "value", "", String.valueOf(card.getLoyaltyId()),
               false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the level item form, with fields chosen by module id. It has no try, so a failure
    * reaches the caller. Five hidden ids are appended in every case.
    */
   private static void buildLevelFields(PTBizLevelData level, Context context) {
      formItems.clear();

      // Module 3 gets a title and a required 580 by 320 image.
      if (level.getModId() == 3) {
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", level.getHead(), true, 50));

         formItems.add(newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon",
               "image", "form_image", level.getIcon(), true, 580, 320, 1.0f, 0.55f));

      } else if (level.getModId() == 4) {
         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
               "form_textfieldn", level.getHead(), true, 50));

         // Module 4 shows the image only when content is 0.
         if (level.getContent() == 0) {
            formItems.add(
                  newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                        "form_image", level.getIcon(), false, 580, 320, 1.0f, 0.55f));
         }

      } else if (level.getModId() == 24) {
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", level.getHead(), true, 50));

         // Module 24 adds a subtitle only when content is 1, and always an optional image.
         if (level.getContent() == 1) {
            formItems
                  .add(newSizedItem(context.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text",
                        "form_textfieldn", level.getDesc(), false, 50));
         }

         formItems.add(
               newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                     "form_image", level.getIcon(), false, 580, 320, 1.0f, 0.55f));

      } else {
         // Every other module gets title, subtitle and a 200 by 200 image at half width.
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", level.getHead(), true, 50));

         formItems
               .add(newSizedItem(context.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text",
                     "form_textfieldn", level.getDesc(), false, 50));

         formItems.add(
               newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                     "form_image", level.getIcon(), false, 200, 200, 0.5f, 1.0f));
      }

      // Hidden fields
      formItems.add(newTextItem("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(level.getModId()), false));
      // Row, level, parent and content ids go back unchanged so the server can place the item.
      formItems.add(newTextItem("", "md_row_id", "md_row_id", "value", "", String.valueOf(level.getRowId()), false));
      formItems.add(newTextItem("", "md_level_no", "md_level_no", "value", "", String.valueOf(level.getLevelNo()),
            false));
      formItems.add(newTextItem("", "md_parent", "md_parent", "value", "", String.valueOf(level.getParent()), false));
      formItems.add(newTextItem("", "md_content", "md_content", "value", "", String.valueOf(level.getContent()),
            false));
   }

   /**
    * Builds the video element form: link field, a readonly thumbnail for saved elements, and
    * hidden ids including md_pic.
    */
   private static void buildPreviewFields(PTBizLevelData level, Context context) {
      formItems.clear();

      JSONObject quoteArr = level.getMedia();
      String imagePath;
      try {
         // The thumbnail is read from media key "1". A missing key falls back to an empty path.
         imagePath = quoteArr.getString("1");
      } catch (Exception e) {
         e.printStackTrace();
         imagePath = "";
      }

      // Link
      formItems
            .add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info", "text",
                  "form_textfieldn", level.getInfo(), true, 255, 16));

      // New elements (row id 0) have no thumbnail row.
      if (level.getRowId() != 0) {
         formItems.add(
               newScaledItem(context.getResources().getString(R.string.preview_thumb), "md_pic", "md_pic",
                     "image_readonly", "form_image", imagePath, false, 580, 320, 1.0f, 0.55f));
      }

      // Hidden fields
      formItems.add(newTextItem("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(level.getModId()), false));
      formItems.add(newTextItem("", "md_row_id", "md_row_id", "value", "", String.valueOf(level.getRowId()), false));
      formItems.add(newTextItem("", "md_level_no", "md_level_no", "value", "", String.valueOf(level.getLevelNo()),
            false));
      formItems.add(newTextItem("", "md_parent", "md_parent", "value", "", String.valueOf(level.getParent()), false));
      formItems.add(newTextItem("", "md_content", "md_content", "value", "", String.valueOf(level.getContent()),
            false));
      formItems.add(newTextItem("", "md_element", "md_element", "value", "", String.valueOf(level.getElement()),
            false));
      // The thumbnail path is sent as a value item, because readonly image rows are not collected.
      formItems.add(newTextItem("", "md_pic", "md_pic", "value", "", imagePath, false));
   }

   /**
    * Builds the simple structure form: title up to 15 characters, logo and hidden structure id.
    */
   private static void buildBusinessFields(Business business, Context context) {
      formItems.clear();
      try {
         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", business.getMobileName(), true, 15));

         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", business.getLogo(), true, 500, 250, 1.0f, 0.5f));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(business.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the booking structure form: title, logo, then default employee and default service
    * combos, each starting with an empty option.
    */
   private static void buildBusinessFullFields(Business business, Context context) {
      formItems.clear();
      try {
         // General section
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", business.getMobileName(), true, 15));

         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", business.getLogo(), true, 500, 250, 1.0f, 0.5f));

         // Content section
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         // Employees picker
         ArrayList<BizConfig> employees = new ArrayList<>();
         ArrayList<BizConfig> service = new ArrayList<>();

         BizConfig def = new BizConfig();
         def.setToken("");
         def.setAccount("");
         def.setRegion("");
         employees.add(def);

         // The employee options carry each employee's region as their region.
         for (ScheduleData item : business.getEmployees()) {
            BizConfig c = new BizConfig();
            c.setToken(item.getId());
            c.setAccount(item.getName());
            c.setRegion(item.getRegion());
            employees.add(c);
         }

         // Key employees links this combo to the service lookup in bindSpinnerField, and
         // default_service marks the combo that getJSON refills.
         formItems.add(newChoiceItem(context.getResources().getString(R.string.assign_employee), "employees",
               "default_employee", "combo", "form_combobox",
               String.valueOf(business.getDefaultEmployee()), true, employees));

         // Service picker
         BizConfig sDef = new BizConfig();
         sDef.setToken("");
         sDef.setAccount("");
         sDef.setRegion("");
         service.add(sDef);

         for (Service item : business.getServices()) {
            BizConfig c = new BizConfig();
            c.setToken(String.valueOf(item.getId()));
            c.setAccount(item.getName());
            service.add(c);
         }

         formItems.add(newChoiceItem(context.getResources().getString(R.string.assign_service), "default_service",
               "default_service", "combo", "form_combobox",
               String.valueOf(business.getDefaultService()), true, service));

         // Hidden
         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(business.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the buttons structure form: title, logo and one XL button row.
    */
   private static void buildBusinessButtonFields(Business business, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", business.getMobileName(), true, 15));

         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", business.getLogo(), true, 500, 250, 1.0f, 0.5f));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "XLbutton",
               "admin_menu_one_button", "", false));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(business.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the bubbles structure form: title, one XL button and four small buttons of sizes L, M,
    * S and XS, whose views bindSpinnerView tags by size.
    */
   private static void buildBusinessSmallButtonFields(Business business, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", business.getMobileName(), true, 15));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "XLbutton",
               "admin_menu_one_button", "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "L", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "M", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "S", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "XS", false));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(business.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the module form: page name, mobile name, icon and hidden id plus a default-image flag.
    */
   private static void buildModFields(PTBizModData mod, Context context) {
      formItems.clear();
      try {
         formItems.add(newSizedItem(context.getResources().getString(R.string.page_name), "mod_name",
               "mod_name", "text", "form_textfieldn", mod.getName(), true, 15));

         formItems.add(newSizedItem(context.getResources().getString(R.string.mobile_page_name), "mod_mobile_name",
               "mod_mobile_name", "text", "form_textfieldn", mod.getMobileName(), true, 15));

         // The icon targets 290 by 290 at full width.
         formItems.add(newScaledItem(
               context.getResources().getString(R.string.page_icon), "mod_icon", "mod_icon",
               "image", "form_image", mod.getIcon(), true, 290, 290,
               1.0f, 1.0f));

         formItems.add(newTextItem("", "mod_id", "mod_id", "value", "", String.valueOf(mod.getModId()), false));

         // The flag is "1" when the icon path contains "mod", otherwise "0".
         formItems.add(
               newTextItem("", "default_image", "default_image",
                     "value", "", mod.getIcon().contains("mod") ? "1" : "0", false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the paragraph element form: label and description text.
    */
   private static void buildParagraphFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_paragraph), "", "", "label",
               "form_label", "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false));

         // The inline big-text group names a different layout from the standard big-text field,
         // but the type is still bigtext.
         formItems.add(newTextItem(context.getResources().getString(R.string.forms_description), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", item.getInfo(), true));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the large text element form: text and marked text up to 255 characters.
    */
   private static void buildLargeTextFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_large_text), "", "", "label",
               "form_label", "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_text), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", item.getInfo(), true));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_marked_text), "md_desc", "md_desc",
               "bigtext", "form_textbigfieldinline", item.getDesc(), false, 255));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the quote element form: quote, name and position, each name and position up to 255
    * characters.
    */
   private static void buildQuoteFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_quote), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_quote), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", item.getInfo(), true));

         formItems.add(newSizedItem(context.getResources().getString(R.string.menu_label_19), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false, 255));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_position), "md_head", "md_head",
               "text", "form_textfieldn", item.getHead(), false, 255));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the phone element form: label up to 25 characters and a required phone number.
    */
   private static void buildPhoneFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.menu_label_245), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false, 25));

         // Span 3 is TYPE_CLASS_PHONE, enabling the phone format check.
         formItems.add(newIndexedItem(context.getResources().getString(R.string.phone_number), "md_info", "md_info",
               "text", "form_textfieldn", item.getInfo(), true, 15, 3));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the web link element form: label and a required link.
    */
   private static void buildLinkElementFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_link), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false, 25));

         // Span 16 is TYPE_TEXT_VARIATION_URI, enabling the URL check that returns "-4".
         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", item.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the audio element form, the same fields as the link form.
    */
   private static void buildAudioFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_audio), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false, 25));

         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", item.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the single image element form from media key "1". A missing key leaves only the label
    * row.
    */
   private static void buildImageFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         JSONObject quoteArr = item.getMedia();

         formItems.add(newTextItem(context.getResources().getString(R.string.descr_image), "", "", "label", "form_label",
               "", false));

         // The image targets 580 by 320 at full width, ratio 0.55.
         formItems.add(newScaledItem(context.getResources().getString(R.string.forms_image), "md_pic", "md_pic",
               "image", "form_image", quoteArr.getString("1"), true, 580, 320,
               1.0f, 0.55f));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the video link element form, the same fields as the link form.
    */
   private static void buildVideoFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_video), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", item.getDesc(), false, 25));

         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", item.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   /**
    * Builds the PDF element form: label, and a file row whose cell 0 shows the description as file
    * name while the subtitle is media key "1".
    */
   private static void buildPdfFields(PTBizLevelData item, Context context) {
      formItems.clear();
      try {
         JSONObject quoteArr = item.getMedia();

         formItems.add(newTextItem(context.getResources().getString(R.string.element_pdf), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_head", "md_head",
               "text", "form_textfieldn", item.getHead(), true, 25));

         ArrayList<BizConfig> files = new ArrayList<>();
         BizConfig fileItem = new BizConfig();
         fileItem.setToken("1");
         fileItem.setAccount(item.getDesc());
         files.add(fileItem);

         // Required, so saving without a file fails.
         formItems
               .add(newChoiceItem(context.getResources().getString(R.string.form_file), "md_pdf", "md_pdf", "pdf",
                     "form_pdf", quoteArr.getString("1"), true, files));

      } catch (Exception ignored) {
      }
   }


    /**
     * Hides every row queued in fieldKeys inside formContainer, both the v_ row and the view with
     * the bare key. It must run after the rows are bound and formContainer is set.
     */
    public static void hideFormFields() {
        for (String elementKey : fieldKeys) {
            View eleView = ((ViewGroup) formContainer).findViewWithTag(String.format("v_%s", elementKey));
            if (eleView != null) {
                eleView.setVisibility(View.GONE);
            }
            // For discount_type only the v_ row is hidden. Its radio group, which carries the bare
            // key, keeps its own visibility, so revealing the row shows the group again.
            if (!elementKey.equals("discount_type")) {
                View eView = ((ViewGroup) formContainer).findViewWithTag(String.format("%s", elementKey));
                if (eView != null) {
                    eView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the location element form: label, country, state, city, street, number and postcode
     * text fields, plus a map row whose address joins the non-empty values.
     */
    private static void buildAddressForm(final PTBizLevelData levelData, final Context context) {
        formItems.clear();
        try {
            formItems.add(newTextItem(context.getResources().getString(R.string.element_location), "", "", "label", "form_label", "", false));
            formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc", "text", "form_textfieldn", levelData.getLdDesc(), false, 25));
            // Country is tagged md_country, which buildAddressString reads, but it is sent under
            // md_info.
            formItems.add(newSizedItem(context.getResources().getString(R.string.label_country), "md_country", "md_info", "text", "form_textfieldn", levelData.getLdCountry(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.label_state), "md_info1", "md_info1", "text", "form_textfieldn", levelData.getLdBigInfo1(), false, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.city), "md_info2", "md_info2", "text", "form_textfieldn", levelData.getLdBigInfo2(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.street), "md_info3", "md_info3", "text", "form_textfieldn", levelData.getLdBigInfo3(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.number), "md_info4", "md_info4", "text", "form_textfieldn", levelData.getLdBigInfo4(), true, 50));
            formItems.add(newSizedItem(context.getResources().getString(R.string.postcode), "md_info5", "md_info5", "text", "form_textfieldn", levelData.getLdBigInfo5(), false, 50));
            //construct the string to display as a map label
            final ArrayList<String> labelList = new ArrayList<>();
            // Only non-empty parts are joined, so a missing state leaves no empty segment.
            if (!levelData.getLdCountry().equals("")) labelList.add(levelData.getLdCountry());
            if (!levelData.getLdBigInfo1().equals("")) labelList.add(levelData.getLdBigInfo1());
            if (!levelData.getLdBigInfo2().equals("")) labelList.add(levelData.getLdBigInfo2());
            if (!levelData.getLdBigInfo3().equals("")) labelList.add(levelData.getLdBigInfo3());
            if (!levelData.getLdBigInfo4().equals("")) labelList.add(levelData.getLdBigInfo4());
            if (!levelData.getLdBigInfo5().equals("")) labelList.add(levelData.getLdBigInfo5());
            String mapData = TextUtils.join(", ", labelList);
            // The map row's label is the element's description.
            formItems.add(newTextItem(levelData.getLdDesc(), "", "", "map", "form_map", mapData, false));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the slider form: ten image rows md_pic1 to md_pic10 filled from sub-image keys "2" to
     * "11". A missing key stops the form at that image.
     */
    private static void buildImageFields2(final PTBizLevelData levelData, final Context context) {
        formItems.clear();
        try {
            final JSONObject subImages = levelData.getLdSubImages();
            formItems.add(newScaledItem(String.format("%s 1", context.getResources().getString(R.string.forms_image)), "md_pic1", "md_pic1", "image", "form_image", subImages.getString("2"), true, 580, 320, 1.00f, 0.55f));
            formItems.add(newScaledItem(String.format("%s 2", context.getResources().getString(R.string.forms_image)), "md_pic2", "md_pic2", "image", "form_image", subImages.getString("3"), true, 580, 320, 1.00f, 0.55f));
            // Only the first two slider images are required.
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
        // Holds the camera intents first, then the gallery ones.
        final List<Intent> allIntents = new ArrayList<>();
        final PackageManager packageManager = this.activity.getPackageManager();
        // collect all camera intents
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // One capture intent per camera app, each pinned to its component and writing to the temp
        // file when one exists.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (final ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // Without external cache there is no output Uri, and camera apps then return their own
            // result.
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
        // One gallery intent per app that can open images.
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
            // The system documents picker becomes the main entry when present; otherwise the last
            // collected intent does. At least one camera or gallery app must resolve, or the
            // lookup above fails.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed so it does not appear twice; the rest become initial extra
        // choices.
        allIntents.remove(mainIntent);
        // Create a chooser from the main  intent
        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        // The host receives the result under request code 200 from bindImageField's change icon.
        return chooserIntent;
    }

    /**
     * Gives the camera an output file named pickImageResult.png in the external cache.
     */
    private Uri getTempImageUri() {
        final File externalCacheDir = this.activity.getExternalCacheDir();
        // Returns null when external storage is unavailable.
        return externalCacheDir != null ? Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.png")) : null;
    }

    /**
     * Copies the values collectFormJson stored in formItems into BizData setters after a
     * successful save, for four form types.
     */
    public static void fillBizInfo(final String product, final BizData bizData){
        // the cases fall through: each key also fills the fields listed after it
        switch (product) {
            // Because the cases fall through, each field ends holding the last item whose case
            // reaches it. The contact, address, settings and brand forms list their keys in the
            // same order as these cases, so each setter finally receives its own field's value.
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

    /**
     * Reads all sub-categories from the local table as token-and-name options, sorted by name. An
     * empty or missing result gives an empty list.
     */
    public static ArrayList<BizConfig> loadSubCategories() {
        final DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        final String query = "SELECT sub_sub_id,sub_name_eng FROM tbl_sub_categories order by sub_name_eng";
        final ArrayList<BizConfig> tagData = new ArrayList<>();
        final Cursor subCategoryData = db.rawQuery(query);
        if (subCategoryData != null && subCategoryData.moveToFirst()) {
            do {
                final BizConfig subCategory = new BizConfig();
                subCategory.setToken(subCategoryData.getString(0));
                subCategory.setAccount(subCategoryData.getString(1));
                tagData.add(subCategory);
            } while (subCategoryData.moveToNext());
        }
        // The cursor is closed whether or not it had rows.
        if (subCategoryData != null) subCategoryData.close();
        return tagData;
    }

    /**
     * Turns ts_id and ts_name pairs into options. Entries missing either key are skipped.
     */
    public static ArrayList<BizConfig> parseSubCategories(final JSONArray jsonArray) {
        final ArrayList<BizConfig> subCategories = new ArrayList<>();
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

    /**
     * True when the local admin table has any row for this business id.
     */
    public static boolean isBizAdmin(final String bizId){
        // sqlEscapeString quotes the id, so any text becomes one SQL string literal.
        final String query = String.format("SELECT * FROM tbl_Biz_Admin where ba_biz_id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(bizId)));
        final DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        final Cursor orgData = db.rawQuery(query);
        final boolean isAdmin = orgData.getCount() > 0;
        orgData.close();
        return isAdmin;
    }

    /**
     * Formats the picked date with zero-padded day and month in the app's date order and writes it
     * into the field stored in titleView.
     */
    private void updateDateLabel(final DatePickerDialog dialog, final int year, final int month, final int day) {
        final String dateStr;
        // month is zero-based
        final int displayMonth = month + 1;
        // Month 0 day 5 becomes "01/05/<year>" under dateFormat "1" and "05/01/<year>" otherwise.
        if (config.AppSettings.dateFormat.equals("1"))
            dateStr = String.format(Locale.ENGLISH, "%02d", displayMonth) + "/" + String.format(Locale.ENGLISH, "%02d", day) + "/" + year;
        else
            dateStr = String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", displayMonth) + "/" + year;
        titleView.setText(dateStr);
    }

    /**
     * Called by the date dialog; the dialog itself is not used further.
     */
    @Override
    public void onDateSet(final DatePickerDialog dialog, final int year, final int month, final int day) {
        updateDateLabel(dialog, year, month, day);
    }

    //Calculate total amount while has discount
    public void updateDiscount() {

        // Reads the product's price field by its md_original_price tag and saves the text as that
        // preference, an empty box as "0", so recalcDiscount uses the price being typed. Without a
        // discount the payable box just copies the price; with one it recomputes from the checked
        // mode.
        final View discountAmountView = ((ViewGroup) formContainer).findViewWithTag("md_original_price");
        final EditText originalPrice = (EditText) discountAmountView;
        final String originalStr = originalPrice.getText().toString().isEmpty() ? "0" : originalPrice.getText().toString();
        AppUtils.setPreference("md_original_price", originalStr, PaptapApplication.getAppContext());
        final EditText discount = (EditText) ((ViewGroup) formContainer).findViewById(R.id.textDiscount);
        final EditText payable = (EditText) ((ViewGroup) formContainer).findViewById(R.id.textAdjust);
        final SwitchCompat check = (SwitchCompat) ((ViewGroup) formContainer).findViewWithTag("md_has_discount");
        if (!check.isChecked()) {
            payable.setText(originalStr);
        }
        // The percent radio, child 0 of the discount_type group, selects percent mode; otherwise
        // amount.
        if (discountAmountView != null && check.isChecked()) {
            final RadioGroup discountButtons = (RadioGroup) ((ViewGroup) formContainer).findViewWithTag("discount_type");
            final RadioButton per = (RadioButton) discountButtons.getChildAt(0);
            recalcDiscount(discount, payable, per.isChecked() ? "percent" : "amount");
        }
    }

    /**
     * Returns the first module whose id text equals the number, or null when none matches or the
     * list is null.
     */
    public static PTBizModData findModData(final ArrayList<PTBizModData> bizModData, final int value) {
        if (bizModData == null) return null;
        final int count = bizModData.size();
        for (int i = 0; i < count; i++) {
            final PTBizModData item = bizModData.get(i);
            if (item.getBizModId().equals(String.valueOf(value))) return item;
        }
        return null;
    }

    /**
     * Requests the menu structures under id 307 when online; offline shows the no-internet toast.
     * getJSON has no 307 case, so the result reaches only the listener.
     */
    public void fetchStructures() {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showLoading("");
            new ApiTask(307, this, activity).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                            AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                            "getStructures",
                            bizData.getBizId()), null);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Turns menu JSON into structure objects with their selection options. The whole parse shares
     * one try, so a bad entry stops it and returns the menus read so far.
     */
    public ArrayList<StructureObject> parseMenus(final JSONArray array) {
        final ArrayList<StructureObject> items = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject jObj = array.getJSONObject(i);
                final StructureObject item = new StructureObject();

                item.setMenuId(jObj.getInt("menu_id"));
                item.setMenuName(jObj.getString("menu_name"));
                item.setSelected(jObj.getString("menu_selected").equals("1"));
                item.setEnabled(jObj.getString("menu_enable").equals("1"));
                item.setViewAndroid(jObj.getString("menu_view_android"));

                // Each option's token depends on its value and the menu. Services are "7" under
                // menu 116, "11" under menus 112 and 114, and "5" elsewhere. Products are "6",
                // "10" and "1" in the same way. Modules are always "12".
                if (jObj.has("selectionArray")) {
                    final JSONArray subArray = jObj.getJSONArray("selectionArray");
                    final int subCount = subArray.length();
                    if (subCount > 0) {
                        final ArrayList<BizConfig> subs = new ArrayList<>();
                        for (int j = 0; j < subCount; j++) {
                            final JSONObject jSub = subArray.getJSONObject(j);
                            final BizConfig sub = new BizConfig();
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
                                // Unknown values get token "0" and use the raw value as display
                                // text.
                                default:
                                    sub.setToken("0");
                                    sub.setAccount(jSub.getString("value"));
                            }
                            sub.setRegion(jSub.getString("value"));
                            // The option's selected flag is stored through setHidden.
                            sub.setHidden(jSub.getString("selected").equals("1"));
                            subs.add(sub);
                        }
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

    /**
     * Requests the home layout under id 312. The arguments fill the query placeholders in order:
     * langId goes to layoutID, lang to contentType and layoutId to existCount.
     */
    public static void fetchHomeLayout(final String bizId, final int langId, final String lang, final int layoutId, final ApiTask.ApiCallback callback) {
        new ApiTask(312, callback, PaptapApplication.getAppContext())
                .execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
                                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                "getHomeLayout",
                                bizId,
                                langId,
                                lang,
                                layoutId),
                        bizId);
    }

    public static void fetchHomeLayoutRefresh(final String bizId, final int langId, final String lang, final int layoutId, final ApiTask.ApiCallback callback) {
        // Same request under id 308, so the caller can tell a refresh from a first load.
        new ApiTask(308, callback, PaptapApplication.getAppContext())
                .execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
                                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                "getHomeLayout",
                                bizId,
                                langId,
                                lang,
                                layoutId),
                        bizId);
    }

    /**
     * Reads the menu fields, its content list and optional content block. A missing required key
     * stops the parse and returns what was read.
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
            // Content items are parsed by parseItems with the given type. An empty array gives an
            // empty list.
            if (object.has("contentData")) {
                final JSONArray contentArray = object.getJSONArray("contentData");
                if (contentArray.length() > 0) business.setContentItems(parseItems(contentArray, type));
                else business.setContentItems(new ArrayList<BizItem>());
            }
            if (object.has("content") && object.get("content") instanceof JSONObject) {
                final JSONObject contentObject = object.getJSONObject("content");
                if (contentObject.has("elements")) {
                    JSONArray elementsArray = contentObject.getJSONArray("elements");
                    int elementCount = elementsArray.length();
                    if (elementCount > 0) {
                        for (int i = 0; i < elementCount; i++) {
                            JSONObject elementObject = elementsArray.getJSONObject(i);
                            // Element 47 supplies the head and info text and element 48 the
                            // sub-head. Both are trimmed.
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
                    // The button target is stored by type. A module stores module id and data id,
                    // a service stores service and employee ids, and a product becomes a linked
                    // content element.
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

  ///////////////////////////////////////////////
  /////////////// Parse JSON data ///////////////
  ///////////////////////////////////////////////
  public static ArrayList<BizItem> parseItems(JSONArray jsArray, int type) {
    // The type picks the parser for each entry: 2 coupons, 1, 6 and 10 products, 5 and 7 service
    // bookings, 4 classes, 9 headers, 3 rewards, and any other type images. A bad entry is
    // skipped.
    ArrayList<BizItem> list = new ArrayList<>();
    JSONObject obj;
    for (int k = 0, len = jsArray.length(); k < len; k++) {
      try {
        obj = jsArray.getJSONObject(k);
        switch (type) {
          case 2:
            list.add(parseCoupon(obj));
            break;
          case 1:
          case 6:
          case 10:
            list.add(parseProduct(obj));
            break;
          case 5:
          case 7:
            list.add(parseServiceBooking(obj, k));
            break;
          case 4:
            list.add(parseClass(obj));
            break;
          case 9:
            list.add(parseHeaderItem(obj));
            break;
          case 3:
            list.add(parseRewardItem(obj));
            break;
          default:
            list.add(parseImageItem(obj));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Create one reward entry
   */
  public static ExpiringItem parseRewardItem(JSONObject obj) {
    // md_row_id is stored as the timestamp, 0 when absent. A missing connected flag counts as
    // connected.
    ExpiringItem item = new ExpiringItem();
    try {
      if (obj.has("md_row_id"))
        item.setTimestamp(obj.getInt("md_row_id"));
      else
        item.setTimestamp(0L);
      item.setCode(obj.getString("id"));
      item.setLabel(obj.getString("text"));
      item.setPoints(obj.getInt("points"));
      item.setImage(obj.getString("img"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
      // Service and product get their own labels; every other type shares one label.
      switch (obj.getString("type")) {
        case "service":
          item.setType(PaptapApplication.getAppContext().getString(R.string.service));
          break;
        case "product":
          item.setType(PaptapApplication.getAppContext().getString(R.string.product));
          break;
        default:
          item.setType(PaptapApplication.getAppContext().getString(R.string.menu_label_66));
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Parse a product item into an item object
   */
  public static LinkedContentElement parseProduct(JSONObject obj) {
    // A product without md_row_id gets row id 0, which collectFormJson treats as new and uploads
    // its picture.
    LinkedContentElement item = new LinkedContentElement();
    try {
      if (obj.has("md_row_id"))
        item.setRowId(obj.getInt("md_row_id"));
      else
        item.setRowId(0L);
      item.setRecordId(obj.getString("id"));
      item.setName(obj.getString("name"));
      item.setPrice(obj.getString("price"));
      item.setOriginalPrice(obj.getString("original_price"));
      item.setPic(obj.getString("pic"));
      item.setDescription(obj.getString("description"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Parse an image object into an item object
   */
  public static BizItem parseImageItem(JSONObject obj) {
    BizItem item = new BizItem();
    try {
      // The image address goes into name and the subtitle into url. The connected flag is stored
      // through setDeleted and defaults to true.
      item.setName(obj.getString("imageUrl"));
      item.setLabel(obj.getString("title"));
      item.setUrl(obj.getString("subTitle"));
      item.setId(obj.getInt("id"));
      item.setCode(obj.getString("external_id"));
      if (obj.has("connected"))
        item.setDeleted(obj.getString("connected").equals("1"));
      else
        item.setDeleted(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create an item to represent a service booking
   */
  public static LinkedImageElement parseServiceBooking(JSONObject obj, int pos) {
    // Builds a service booking element with its first employee. A missing key stops the remaining
    // fields.
    LinkedImageElement item = new LinkedImageElement();
    try {
      item.setPic(obj.getString("pic"));
      item.setRowId(obj.getInt("md_row_id"));
      // Record id is the concatenated text of the time part and the position
      item.setRecordId("" + System.currentTimeMillis() % 100000L + pos);
      item.setServiceId(obj.getString("bmt_id"));
      item.setServiceName(obj.getString("bmt_name"));
      // The price must parse as a float. NumberFormatException is not caught here and reaches the
      // caller.
      item.setPrice(Float.valueOf(obj.getString("bmt_price")));
      // Only the first entry of the employee array is used, and the array must not be empty.
      JSONObject empObj = obj.getJSONArray("employee").getJSONObject(0);
      item.setEmployeeId(empObj.getString("be_id"));
      item.setEmployeeName(empObj.getString("be_name"));
      item.setEmployeePic(empObj.getString("be_pic"));
      item.setDescription(obj.getString("description"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create one header entry
   */
  public static BizItem parseHeaderItem(JSONObject itemObj) {
    // Header items store row id, picture in name and heading in label.
    BizItem item = new BizItem();
    try {
      item.setId(itemObj.getInt("md_row_id"));
      item.setName(itemObj.getString("md_pic"));
      item.setLabel(itemObj.getString("md_head"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create one coupon entry
   */
  public static BizItem parseCoupon(JSONObject item) {
    BizFlaggedItem coupon = new BizFlaggedItem();
    try {
      // Without md_row_id, the timestamp is set to 0 instead of the id.
      if (item.has("md_row_id"))
        coupon.setId(item.getInt("md_row_id"));
      else
        coupon.setTimestamp(0L);
      coupon.setCode(item.getString("recordID"));
      coupon.setLabel(item.getString("cuponHeader"));
      coupon.setUrl(item.getString("cuponType"));
      coupon.setName(item.getString("cuponImage"));
      coupon.setExtra(item.getString("timeLeft"));
      // Expire "1" sets the flag. The connected flag is stored through setDeleted and defaults to
      // true.
      coupon.setFlagged(item.getString("expire").equals("1"));
      if (item.has("connected"))
        coupon.setDeleted(item.getString("connected").equals("1"));
      else
        coupon.setDeleted(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return coupon;
  }

  /**
   * Create one class entry
   */
  public static BizSection parseClass(JSONObject obj) {
    // Builds a class entry with its upcoming dates. Dates without a customer picture list are left
    // out.
    BizSection item = new BizSection();
    try {
      if (obj.has("md_row_id"))
        item.setRowId(obj.getInt("md_row_id"));
      else
        item.setRowId(0L);
      item.setRecordId(obj.getString("recordID"));
      item.setClassName(obj.getString("class_name"));
      item.setEmployeePic(obj.getString("employee_pic"));
      // The service price must parse as a float; a bad value throws past this catch.
      item.setWeight(Float.valueOf(obj.getString("service_price")));
      item.setDuration(obj.getString("class_duration"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
      item.setColumns(obj.getInt("class_total_positions"));
      item.setEmployeeName(obj.getString("employee_name"));
      // An empty next_dates array marks the class not active. A missing array leaves the section
      // title unset.
      if (obj.has("next_dates")) {
        JSONArray pages_arr = obj.getJSONArray("next_dates");
        ArrayList<BizPage> pages = new ArrayList<>();
        JSONObject page_obj;
        int len = pages_arr.length();
        if (len > 0) {
          // The section title is the active string without its last character.
          String test = PaptapApplication.getAppContext().getString(R.string.active);
          item.setSectionTitle(test.substring(0, test.length() - 1));
          for (int j = 0; j < len; j++) {
            page_obj = pages_arr.getJSONObject(j);
            // Only dates that carry a customer picture list are added
            if (page_obj.has("customersPics")) {
              JSONArray pax_arr = page_obj.getJSONArray("customersPics");
              ArrayList<SortableRecord> paxList = new ArrayList<>();
              JSONObject pax_obj;
              int pax_len = pax_arr.length();
              if (pax_len > 0) {
                for (int k = 0; k < pax_len; k++) {
                  pax_obj = pax_arr.getJSONObject(k);
                  paxList.add(new SortableRecord(pax_obj.getString("pic")));
                }
              }
              // Taken slots "null" count as 0; any other value must be an integer.
              pages.add(new BizPage(page_obj.getString("start_timestamp"),
                  page_obj.getString("start_time"),
                  page_obj.getString("end_time"),
                  page_obj.getString("taken_slots").equals("null") ? 0 : Integer.valueOf(page_obj.getString("taken_slots")),
                  paxList));
            }
          }
          item.setPages(pages);
        } else
          item.setSectionTitle(PaptapApplication.getAppContext().getString(R.string.not_active));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Find the configuration item matching the given tag.
   *
   * @param configurations The list of configurations to search
   * @param tag            The tag to search
   * @return [OneButtonConfigurationData] The item or null
   */
  public OneButtonConfigurationData findConfigByTag(ArrayList<OneButtonConfigurationData> configurations, String tag) {
    // Returns the first configuration whose size equals the tag, or null.
    for (OneButtonConfigurationData config : configurations) {
      if (config.getSize().equals(tag))
        return config;
    }
    return null;
  }

  /**
   * Change the visibility of a module within the current app.
   *
   * @param id        The module ID to change
   * @param isVisible The new visibility value
   */
  public void setModuleVisibility(String id, String isVisible) {
    // Offline, only the toast is shown. Online, the loader appears and the request goes out under
    // id 310.
    if (!AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
      AppUtils.showToast(this.activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
      return;
    }
    ((MyApp) activity).showLoading("");
    // Visibility and module id are passed as they are in the query string.
    String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&visible=%s&mod_id=%s",
        AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setModuleVisibility", bizData.getBizId(), isVisible, id);
    new ApiTask(310, this, this.activity).execute(url, null);
  }

  /**
   * Get the employees of a business.
   *
   * @param caller    The callback receiving the result
   * @param paptapId  The ID of the business
   * @param meetingId The meeting type
   */
  public static void loadEmployees(ApiTask.ApiCallback caller, String paptapId, String meetingId) {
    // Sends the employee request under id 314 to the caller, with the business id as second
    // argument.
    String url = String.format("%s/api/get_employees.php?bizid=%s&meet_type=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), paptapId, meetingId);
    new ApiTask(314, caller, PaptapApplication.getAppContext()).execute(url, paptapId);
  }

  /**
   * Store the new order of the modules on the server.
   *
   * @param modules The whole list of available modules
   */
  public void saveModulesOrder(ArrayList<PTBizModData> modules) {
    // Sends the full module list in its current order as modules_array under id 311. A failure
    // while building the body leaves it empty, and the request is still sent.
    JSONObject obj;
    JSONArray arr = new JSONArray();
    for (PTBizModData m : modules) {
      obj = moduleToJson(m);
      arr.put(obj);
    }
    JSONObject jsonObj = new JSONObject();
    String json = "";
    try {
      jsonObj.put("modules_array", arr.toString());
      json = config.AppSettings.buildPostData(jsonObj, true);
    } catch (Exception e) {
    }
    String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setModulesOrder", bizData.getBizId());
    new ApiTask(311, this, PaptapApplication.getAppContext()).execute(url, null, json);
  }

  /**
   * Convert a module item into a JSON object.
   */
  private JSONObject moduleToJson(PTBizModData module) {
    // A field that fails to serialize is printed, and the object keeps the fields put before it.
    JSONObject obj = new JSONObject();
    try {
      obj.put("mod_id", module.getBizModId());
      obj.put("mod_name", module.getBizModName());
      obj.put("mod_mobile_name", module.getBizModMobileName());
      obj.put("default_image", module.getDefaultImage());
      obj.put("mod_icon", module.getBizModPic());
    } catch (Exception err) {
      err.printStackTrace();
    }
    return obj;
  }

  /**
   * Every result first goes to the listener, when set. Only id 309 is handled further here.
   */
  @Override
  public void getJSON(int id, String result) {
    if (listener != null)
      listener.onResult(id, result);
    JSONObject obj;
    switch (id) {
      case 309:
        // Fill the service spinner with the received service types, preceded by an empty entry
        ((MyApp) activity).hideLoading();
        try {
          // Builds the service options for the chosen employee, starting with an empty entry, and
          // puts them into the default_service combo with position 0 selected. That row must have
          // been bound so defaultServiceView is set.
          JSONArray jsArray = new JSONArray(result);
          ArrayList<BizConfig> configs = new ArrayList<>();
          BizConfig config = new BizConfig();
          config.setToken("");
          config.setAccount("");
          config.setRegion("");
          configs.add(config);
          for (int j = 0, len = jsArray.length(); j < len; j++) {
            obj = jsArray.getJSONObject(j);
            config = new BizConfig();
            config.setToken(obj.getString("bmt_id"));
            config.setAccount(obj.getString("bmt_name"));
            configs.add(config);
          }
          Spinner spin = (Spinner) ((View) defaultServiceView).findViewById(R.id.spinnerBox);
          spin.setAdapter(new DiscountSpinnerAdapter(activity, configs, 0));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

}
