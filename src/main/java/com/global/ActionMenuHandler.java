/*
 * Carries out the actions behind menu buttons and module items of a business app screen.
 * dispatchAction maps an action name such as "callme" or "shareme" to a method that either fires a
 * platform intent (dialer, SMS, e-mail, store page) or builds a Bundle of screen arguments for the
 * hosting BizBaseActivity. Business contact details come from the static DataManager session, and
 * config supplies key/value params for the coupon and appointment actions. Network lookups run on
 * plain background threads and come back to the UI through runOnUiThread or through
 * WeakActionHandler messages. createFragment separately turns a view-type name into a new fragment
 * instance.
 */
package com.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTLoyaltyObject;
import com.jaltaTix.ActionPopUp;
import com.jaltaTix.BizBaseActivity;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.CouponManager;
import com.galvotec.MeetingApi;
import com.market.RateDialog;
import com.paptap.pt393041.R;

import config.AppSettings;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BizBookmarkHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity, the optional fragment and the config for one menu. Callers set item details
 * through the setters, then call dispatchAction or openModule.
 */
public class ActionMenuHandler {


    /**
     * Static, so it is shared by every instance. The claimCoupon worker writes it just before
     * sending MSG_ERROR, and the handler shows whatever value was written last.
     */
    private static String errorMessage;
    private Activity activity;
    private DataManager dataHelper;
    /**
     * extraText starts as an empty string, while the other four start as null until their setters
     * run.
     */
    private String smsNumber, phoneNumber, emailAddress, mapAddress, extraText = "";
    private String itemLabel;
    private View anchorView;
    private String shareText;
    private Fragment fragment;
    /**
     * Message codes for WeakActionHandler: 0 shows errorMessage and 1 opens pendingBundle.
     * handleMessage also treats the literal codes 2 and 3 as bookmark add and remove.
     */
    static int MSG_ERROR = 0;
    static int MSG_SUCCESS = 1;
    /**
     * The field initializer runs on the constructing thread, so that thread's Looper receives
     * every message this handler gets.
     */
    private final WeakActionHandler handler = new WeakActionHandler(this);
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * The claimCoupon worker sets this before sending MSG_SUCCESS, and handleMessage passes it to
     * openScreen.
     */
    Bundle pendingBundle;

    /**
     * Replaces the configuration read by addAppointment, claimCoupon and hasClaimableCoupon. It is
     * needed when a constructor without a configuration was used, since config is then null.
     */
    public void setConfig(OneButtonConfigurationData config) {
        this.config = config;
    }

    /**
     * Each param is a JSONObject with paramName and paramValue keys, as the loops below read them.
     */
    OneButtonConfigurationData config;
    final int MODE_NONE = 0;
    final int MODE_ALTERNATE = 1;
    final int MODE_EXTENDED = 2;
    /**
     * MODE_DEFAULT aliases MODE_ALTERNATE, so both equal 1.
     */
    final int MODE_DEFAULT = MODE_ALTERNATE;

    public ActionMenuHandler(Activity activity) {
        init(activity, null, null);
    }

    public ActionMenuHandler(Activity activity, Fragment fragment) {
        init(activity, null, fragment);
    }

    public ActionMenuHandler(Activity activity, OneButtonConfigurationData configuration) {
        init(activity, configuration, null);
    }

    public ActionMenuHandler(Activity activity, OneButtonConfigurationData configuration, Fragment fragment) {
        init(activity, configuration, fragment);
    }

    private void init(Activity activity, OneButtonConfigurationData configuration, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // DataManager.bizSession must already be populated before any constructor runs, because
        // its business id is read here.
        dataHelper = new DataManager(DataManager.bizSession.getBizid(), this.activity);
        this.config = configuration;

    }

    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
    }

    public void setSmsNumber(String number) {
        this.smsNumber = number;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    // The form item's flags and info, kept as the menu passes them; no action reads them yet.
    private String bool1, bool2, bool3, bool4, info;

    public void setBool1(String bool1) {
        this.bool1 = bool1;
    }

    public void setBool2(String bool2) {
        this.bool2 = bool2;
    }

    public void setBool3(String bool3) {
        this.bool3 = bool3;
    }

    public void setBool4(String bool4) {
        this.bool4 = bool4;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns true when actionType names a known action and that action was started, and false
     * otherwise with no side effect. The match is case-sensitive, so "CallMe" returns false. A
     * null actionType throws NullPointerException, because a switch on a String calls hashCode.
     */
    public boolean dispatchAction(String actionType) {
        switch (actionType) {
            case "callme":
                callPhone();
                return true;
            case "textme":
                sendSms();
                return true;
            case "mailme":
                sendEmail();
                return true;
            case "mapme":
                openMap();
                return true;
            case "joinclub":
                joinClub();
                return true;
            case "shareme":
                shareApp();
                return true;
            case "claimCoupon":
                claimCoupon();
                return true;
            case "rateme":
                rateApp();
                return true;
            case "addAppointment":

                // addAppointment reads config params, so a handler built without a configuration
                // needs setConfig first.
                addAppointment();
                return true;
            case "invitefriend":
                inviteFriend();
                return true;
        }
        return false;
    }

    //Call to PhoneNumber
    public void callPhone() {
        // The session's mobile number serves both calling and texting. An empty value shows a
        // toast that starts with the business short name.
        String number = DataManager.bizSession.getBizMobileTele() ;
        if (AppUtils.isEmpty(number)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), String.format("%s %s", DataManager.bizSession.getBizShortName(), activity.getResources().getString(R.string.menu_label_50)), "error");
        } else
        {
            try {
                // The dialer opens with the number filled in, which needs no call permission.
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                // Example: a stored number 5551234 becomes the URI tel:5551234.
                callIntent.setData(Uri.parse(String.format("tel:%s", number)));
                activity.startActivity(callIntent);
            } catch (ActivityNotFoundException activityException) {
                // Reached when no installed app handles the tel: URI. The toast replaces the crash
                // that startActivity would otherwise cause.
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.menu_label_39), "error");
            }
        }
    }

    //Send Sms to Business
    public void sendSms() {
        // Same emptiness rule as callPhone, but with its own toast text.
        String number = DataManager.bizSession.getBizMobileTele();
        if (AppUtils.isEmpty(number)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), String.format("%s %s", DataManager.bizSession.getBizShortName(), activity.getResources().getString(R.string.menu_label_51)), "error");
        } else {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The sms: URI opens a messaging app with the business number as recipient.
                sendIntent.setData(Uri.parse(String.format("sms:%s", DataManager.bizSession.getBizMobileTele())));
                activity.startActivity(sendIntent);
            } catch (ActivityNotFoundException activityException) {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.menu_label_29), "error");
            }
        }
    }

    //Send Mail to Buisness
    public void sendEmail() {
        // Checks run in order, missing address first and then connectivity. An offline user with
        // no configured address therefore sees the address toast.
        String emailTo = DataManager.bizSession.getBizEmail();
        if (AppUtils.isEmpty(emailTo)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), String.format("%s %s", DataManager.bizSession.getBizShortName(), activity.getResources().getString(R.string.menu_label_52)), "error");
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        } else {
            try {
                // ACTION_SEND lets the user pick a mail app, with the recipient array, the fixed
                // subject and an empty body prefilled.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                i.putExtra(Intent.EXTRA_SUBJECT, "App Contact Us");
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_TEXT, "");
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.menu_label_30), "error");
            }
        }
    }

    //Open Map for buisness
    public void openMap() {
        // The address comes from accountInfo and is passed again to the Map screen below. An empty
        // value stops here with a toast.
        String address = DataManager.accountInfo.getAddress();
        if (AppUtils.isEmpty(address)) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), String.format("%s %s", DataManager.bizSession.getBizShortName(), activity.getResources().getString(R.string.menu_label_53)), "error");
            return;
        }
        if ((!AppUtils.isNetworkAvailable(activity))) {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");

        } else {
            // permissionOK gates opening the screen. It starts true, so when
            // AppUtils.isAmazonStore() returns true the permission and package checks are skipped
            // and the map opens directly.
            boolean permissionOK = true;
            if(!AppUtils.isAmazonStore()){
                if(!AppUtils.isAmazonStore() &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED){
                    // The request goes through fragment when there is one, otherwise through the
                    // activity. The result arrives with request code 1.
                    if (fragment != null) {
                        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                    // This call ends without opening the map, whatever the user answers to the
                    // request.
                    permissionOK = false;
                } else {
                    // the map needs Google Play services to be installed
                    try{
                        activity.getPackageManager().getApplicationInfo("com.google.android.gms", 0 );
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        // Without that package the call ends silently, with no toast.
                        permissionOK = false;
                    }
                }
            }
            if(permissionOK){
                // The Map screen gets the business id, biz_num_mod and the address. modID is "-1"
                // rather than a module id, and itemLabel, set by the caller, fills
                // biz_mod_mod_name.
                Bundle args = new Bundle();
                args.putString("biz_id", DataManager.bizSession.getBizid());
                args.putString("biz_num_mod", DataManager.accountInfo.getBizNumMod());
                args.putString("ms_view_type", "Map");
                args.putString("fromMenu", "0");
                args.putString("address", DataManager.accountInfo.getAddress());
                args.putString("modID", "-1");
                args.putString("biz_mod_mod_name", itemLabel);
                ((BizBaseActivity) activity).openScreen(args);
            }

        }
    }

    //Join on Club
    public void joinClub() {
        // Registered users go to the Customers screen. Everyone else gets the ActionPopUp.
        if (DataManager.accountInfo.isUserRegistered()) {
            // A fragment already tagged "Customers" in the activity's fragment manager means that
            // screen is present, so nothing is opened a second time.
            if(activity.getFragmentManager().findFragmentByTag("Customers") == null) {
                Bundle args = new Bundle();
                args.putString("biz_id", DataManager.bizSession.getBizid());
                args.putString("biz_num_mod", DataManager.accountInfo.getBizNumMod());
                args.putString("modID", "7");
                args.putString("biz_mod_mod_name", itemLabel);
                args.putString("ms_level_no", "1");
                args.putString("md_parent", "0");
                args.putString("ms_view_type", "Customers");
                args.putString("fromMenu", "1");
                ((BizBaseActivity) activity).openScreen(args);
            }
        } else {
            // ActionPopUp gets the item label and the "customers" layout name, and the slide_in_up
            // and stay animations apply to this transition.
            Intent intent = new Intent(activity, ActionPopUp.class);
            Bundle parms = new Bundle();
            parms.putString("Label",this.itemLabel);
            parms.putString("Layout","customers");
            intent.putExtras(parms);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    //Share a message or link to application
    public void shareApp() {
        // The share link may need a network request, so it is fetched off the main thread. The
        // share dialog is then posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchShareLinkAndShare();
            }
        }).start();
    }

    private void fetchShareLinkAndShare(){
        // Store listing link for this package, handed to the share dialog alongside the texts.
        String androidPackage = String.format("https://play.google.com/store/apps/details?id=%s", activity.getPackageName());
        String shareUrl;
        // get share url from cache
        if(AppUtils.getPreference("shareUrl").isEmpty()) { // not found, fetch from server and store to cache
            String shareUrlJob = String.format("%s/admin/api/get_share_short_url/%s",
                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), DataManager.bizSession.getBizid());
            ApiTask apiTask = new ApiTask(PaptapApplication.getAppContext());
            // Runs synchronously on the worker thread, and the response is cached under
            // "shareUrl". Once a non-empty value is stored, no later call contacts the server.
            shareUrl = apiTask.getResponse(shareUrlJob);
            AppUtils.setPreference("shareUrl", shareUrl);
        } else { // found in cache, re-use
            shareUrl = AppUtils.getPreference("shareUrl");
        }
        // message becomes the share subject, and text joins shareText with the link. For example,
        // "Try us" and a link L give "Try us\n\nDownload it from: L". A null shareText is
        // formatted as the word null.
        final String message = String.format("Wanted to share %s with you.", DataManager.bizSession.getBizShortName());
        final String text = String.format("%s\n\nDownload it from: %s", shareText, shareUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareContent(text, message, androidPackage);
            }
        });
    }

    private void shareContent(String text, String subject, String androidPackage){
        // Texts longer than 140 characters are cut to their first 139 for the short variant. A
        // 200-character text yields 139 characters, while one of exactly 140 stays whole. The full
        // text is always passed as well.
        String shortText = text;
        if (!text.equals("") && (text.length() > 140)) // shortened variant for length-limited targets
            shortText = text.substring(0, 139);
        AppUtils.openShareDialog(activity, subject, text, shortText, androidPackage);
    }

    //Rate application
    public void rateApp() {
        // The default market: URI opens the installed store app on this listing. The
        // store-specific scheme replaces it when AppUtils.isAmazonStore() is true.
        String rateAppPackageName = String.format("market://details?id=%s", activity.getPackageName());

        // set url if amazon version
        if (AppUtils.isAmazonStore())
            rateAppPackageName = String.format("amzn://apps/android?p=%s", activity.getPackageName());


        // A stored non-zero user_id preference, read with default 0, sends the user straight to
        // the store listing. Otherwise RateDialog is shown for this business.
        if (Integer.parseInt(AppUtils.getPreference("user_id", 0, activity).toString()) != 0) {

            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(rateAppPackageName));
                activity.startActivity(rateIntent);
            } catch (Exception e) {
                // A failure to open the store is only logged, so the user sees nothing.
                if (e.getMessage() != null)
                    Log.e("Error", e.getMessage());
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError here only requests a garbage collection, and the rating is
                // not retried.
                System.gc();
            }
        } else {

            String biz_id = DataManager.bizSession.getBizid();
            String biz_name = DataManager.bizSession.getBizShortName();

            // The dialog gets the business id and short name, with null as its third argument.
            new RateDialog(activity).show(biz_id, biz_name, null);
        }
    }

    //Add Appoinment to  calendar
    public void addAppointment() {


        // "-1" marks a parameter as absent, and only values found in config params are added to
        // the bundle below. Each matching param overwrites the earlier one, so the last emp_id
        // wins. Example: params emp_id=12 and meet_type=5 add preSelectedEmployeeId "12" and
        // preSelectedMeetingTypeId "5".
        String employeeId = "-1";
        String serviceId = "-1";
        if (config.getParams().size() > 0) {
            for (JSONObject jsonObject2 : config.getParams()) {
                try {
                    // get throws JSONException when a key is missing, and that param is then
                    // skipped with a stack trace while the loop continues. toString accepts
                    // numeric paramValue entries as well as strings.
                    if (jsonObject2.get("paramName").equals("emp_id")) {
                        employeeId = jsonObject2.get("paramValue").toString();
                    } else if (jsonObject2.get("paramName").equals("meet_type")) {

                        serviceId = jsonObject2.get("paramValue").toString();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        // Targets the Calendar view type of module 17. The title is a fixed localized label rather
        // than itemLabel.
        Bundle extras = new Bundle();
        extras.putString("Label", activity.getResources().getString(R.string.menu_label_215));
        extras.putString("Layout", "addevent");
        extras.putString("ms_view_type", "Calendar");
        extras.putString("modID", "17");
        extras.putString("biz_id", DataManager.bizSession.getBizid());
        extras.putString("biz_num_mod",
                DataManager.accountInfo.getBizNumMod());

        extras.putString("Label", activity.getResources().getString(R.string.menu_label_215));
        extras.putString("Layout", "addevent");

        if (!employeeId.equals("-1")) {
            extras.putString("preSelectedEmployeeId", employeeId);
        }
        if (!serviceId.equals("-1")) {
            extras.putString("preSelectedMeetingTypeId", serviceId);
        }
        ((BizBaseActivity) activity).openScreenInternal(extras, true, 0, 0, false, false);

    }


    //Opens the coupon given by the record_id parameter
    public void claimCoupon() {
        // Every param named record_id is copied into the recordId field, the last one winning. The
        // worker thread reads that field, so it holds the id before the thread starts. If config
        // has no params, nothing happens at all, not even the network check.
        String json_obj2_rowid = "";

        if (config.getParams().size() > 0) {
            for (JSONObject jsonObject2 : config.getParams()) {
                try {
                    if (jsonObject2.getString("paramName").equals("record_id")) {
                        json_obj2_rowid = jsonObject2.getString("paramValue");
                        recordId = json_obj2_rowid;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            // Offline, the coupon is not opened and a no-internet toast appears. By then the loop
            // above has already set recordId.
            if (AppUtils.isNetworkAvailable(activity)) {


                // The result travels through handler. MSG_SUCCESS makes WeakActionHandler open
                // pendingBundle, and any exception sets the static errorMessage and sends
                // MSG_ERROR for a toast.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Written before sendEmptyMessage, so the handler reads this bundle
                            // when it opens the screen.
                            pendingBundle = buildCouponBundle(recordId);
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e("error", e.getMessage());
                            }
                            errorMessage = activity.getResources().getString(
                                    R.string.comunication_error);
                            handler.sendEmptyMessage(MSG_ERROR);
                        }
                    }
                }).start();

            } else {


                AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.no_internet),
                        "error");
            }
        }
    }

    /**
     * Id of the coupon to open, set by claimCoupon and read by its worker thread. It stays empty
     * until a record_id param is found.
     */
    String recordId = "";

    /**
     * Builds arguments for the coupon Info screen at level 2 of module 26, with the coupon id as
     * md_parent, frompush "1" and an empty label. It reads no fields, so it can run on any thread.
     */
    public Bundle buildCouponBundle(String id) {

        Bundle extras = new Bundle();
        extras.putString("Label", "");
        extras.putString("Layout", "coupon");
        extras.putString("ms_view_type", "Info");
        extras.putString("ms_level_no", "2");
        extras.putString("modID", "26");
        extras.putString("md_parent", id);
        extras.putString("frompush", "1");
        return extras;
    }



    /**
     * Answers per config type. For "claimCoupon", true only when the business has loyalty coupons
     * and the first readable record_id param names a stored coupon. For "addMeeting", true when at
     * least one meeting loads. Any other type, or a claimCoupon config without a record_id param,
     * gives false.
     */
    public boolean hasClaimableCoupon() {

        if (config.getType().equals("claimCoupon")) {

            //Note there first has to be a Coupon loaded on the Loyalty List
            if (CouponManager.getLoyaltyCoupons(DataManager.bizSession.getBizid()).size() == 0) {
                return false;
            }
            // This local is separate from the recordId field used by claimCoupon.
            String recordId = "";
            //.... and the record_id coupon has to be among the stored loyalty objects
            if (config.getParams().size() > 0) {
                for (int i = 0; i < config.getParams().size(); i++) {
                    JSONObject jsonObject2 = (JSONObject) config.getParams().get(i);
                    try {
                        if (jsonObject2.getString("paramName").equals("record_id")) {
                            recordId = jsonObject2.getString("paramValue");
                            // The first record_id param decides the result, and later params are
                            // never read.
                            if (isCouponClaimed(DataManager.bizSession.getBizid(), recordId)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        } else if (config.getType().equals("addMeeting")) {

            //Note a meeting can only be booked if there is any Meeting already
            return MeetingApi.loadMeetings(DataManager.bizSession.getBizid()).size() != 0;

        }

        return false;
    }

    /**
     * Queries the object store for loyalty objects whose bizid, externalId2 and typeItem equal
     * bizId, recordId and "coupon" all at once; any match gives true. The query is built and run
     * on the calling thread.
     */
    public boolean isCouponClaimed(String bizId, String recordId) {
        List<PTLoyaltyObject> loyaltyObjects = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).query().equal(LoyaltyFields.bizidProperty, bizId).and().equal(LoyaltyFields.externalId2Property, recordId).and().equal(LoyaltyFields.typeItemProperty, "coupon").build().find();
        return loyaltyObjects.size() > 0;
    }

    /**
     * Opens a module.
     *
     * @param itemObj
     * @param parent
     */
    public void openModule(PTBizModData itemObj, String parent) {
        // Passes no extras and 0 for both animations, so the full overload builds its bundle from
        // itemObj.
        openModule(itemObj, parent, null, 0, 0);
    }

    /**
     * Opens a module.
     *
     * @param itemObj
     * @param parent
     * @param extras
     */
    public void openModule(PTBizModData itemObj, String parent, Bundle extras, int animationStart, int animationEnd) {
        // mod_level and view_type stay empty, and bizNum stays "0", when neither the session
        // structure nor the item supplies them.
        String mod_level = "";
        String view_type = "";
        String bizNum = "0";

        BizModStructData structData = new BizModStructData();

        // The session's structure wins. The item's own level and view type are used only when no
        // structure is found and the item says it includes one, and in that case bizNum stays "0".
        structData = BizDataLoader.findModStruct(DataManager.bizSession, itemObj.getBizModId());
        if (structData != null) {
            mod_level = structData.getMsLevelNo();
            view_type = structData.getMsViewType();
            bizNum = structData.getMsModId();
        } else if (itemObj.isIncludesStructure()) {
            mod_level = itemObj.getLevel();
            view_type = itemObj.getViewType();
        }

        String mod_id = itemObj.getBizModId();
        String mod_name = itemObj.getBizModName();
        // Modules 32 and 35 open locked to portrait.
        boolean forcePortrait = mod_id.equals("32") || mod_id.equals("35");

        // These module ids need a connection, so offline a toast replaces the screen and nothing
        // opens. Other modules still open offline.
        if(!AppUtils.isNetworkAvailable(activity) &&
                (mod_id.equals("3") ||
                mod_id.equals("4") ||
                mod_id.equals("7") ||
                mod_id.equals("24") ||
                mod_id.equals("19") ||
                mod_id.equals("9") ||
                mod_id.equals("32"))){
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.menu_label_230),
                    "error");
            return;
        }

        try {
            // Caller-supplied extras are used unchanged and skip every branch below. Branch order
            // matters: module 29, module 9 under a non-root parent and module 0 are all tested
            // before the Chat view type.
            if (extras == null) {
                extras = new Bundle();

                // Module 29 opens the Push view with a fixed localized title, ignoring the item's
                // name and structure.
                if (mod_id.equals("29")) {
                    extras.putString("biz_id", DataManager.bizSession.getBizid());
                    extras.putString("biz_num_mod", DataManager.accountInfo.getBizNumMod());
                    extras.putString("modID", mod_id);
                    extras.putString("biz_mod_mod_name", activity.getResources().getString(R.string.menu_label_302));
                    extras.putString("ms_level_no", "1");
                    extras.putString("md_parent", "0");
                    extras.putString("ms_view_type", "Push");
                    extras.putString("fromMenu", "1");
                    extras.putString("row_id", String.valueOf(itemObj.getRowId()));
                } else if (mod_id.equals("9") && !parent.equals("0")) {
                    extras.putString("biz_id", DataManager.bizSession.getBizid());
                    extras.putString("biz_num_mod", DataManager.accountInfo.getBizNumMod());
                    extras.putString("modID", mod_id);
                    extras.putString("biz_mod_mod_name", mod_name);
                    extras.putString("ms_level_no", mod_level);
                    extras.putString("md_parent", parent);
                    extras.putString("ms_view_type", view_type);
                    extras.putString("fromMenu", "1");
                    extras.putString("row_id", String.valueOf(itemObj.getRowId()));
                } else if (mod_id.equals("0")) {
                    extras.putString("biz_id", DataManager.bizSession.getBizid());
                    extras.putString("biz_num_mod", bizNum);
                    extras.putString("modID", "0");
                    extras.putString("biz_mod_mod_name", "");
                    extras.putString("ms_level_no", "0");
                    extras.putString("md_parent", "0");
                    extras.putString("ms_view_type", DataManager.bizSession.getBizMainMenuViewType());
                    extras.putString("fromMenu", "0");
                    extras.putString("row_id", String.valueOf(itemObj.getRowId()));
                } else if (view_type.equals("Chat") && DataManager.accountInfo.isUserRegistered()) {
                    extras.putString("biz_id", DataManager.bizSession.getBizid());
                    extras.putString("biz_num_mod",
                            DataManager.accountInfo.getBizNumMod());
                    extras.putString("modID", "7");
                    extras.putString("biz_mod_mod_name", mod_name.trim());
                    extras.putString("ms_level_no", "1");
                    extras.putString("md_parent", "0");
                    extras.putString("ms_view_type", "Customers");
                    extras.putString("fromMenu", "1");
                    extras.putString("row_id", String.valueOf(itemObj.getRowId()));
                } else {
					// Only module 35 carries the item's instance id, and every other module sends
					// 0.
					int instanceId = 0;
					if (mod_id.equals("35"))
						instanceId = itemObj.getBizModInstanceId();
                    extras.putString("biz_id", DataManager.bizSession.getBizid());
                        extras.putString("biz_num_mod", bizNum);
                    extras.putString("modID", mod_id);
                    extras.putString("biz_mod_mod_name", mod_name.trim());
                    extras.putString("ms_level_no", mod_level);
                        extras.putString("md_parent", parent);
                        extras.putString("ms_view_type", view_type);
                    extras.putString("fromMenu", "1");
                    extras.putString("row_id", String.valueOf(itemObj.getRowId()));
					extras.putInt("instance_id", instanceId);
                }
            }

            // The documents screen runs in the personal zone's pop-up, as the hub and its push
            // open it (DocumentsFragment opens its screens through that activity).
            if (view_type.equals("My_Documents")) {
                // When the caller supplied extras, imageName is added to that same Bundle object.
                extras.putString("imageName", itemObj.getBizModPic());
                activity.startActivity(new Intent(activity, com.jaltaTix.PersonalZonePopUpActivity.class).putExtra("extras", extras));
                return;
            }
            ((BizBaseActivity) activity).openScreenInternal(extras, true, animationStart, animationEnd, forcePortrait, false);
        } catch (Exception e) {

            // Any failure while building or opening is only logged, so the user sees nothing.
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
    }


    /**
     * Only a business with a stored customer object allows invites; otherwise the membership alert
     * is shown. The first invite shows an explanation dialog, and later ones go straight to
     * fetching the link.
     */
    public void inviteFriend() {
        if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
            ((BizBaseActivity) activity).showMembershipAlert();
            return;
        }

        String showGainPointsDialog = AppUtils.getPreference("showGainPointsDialog");
        if (showGainPointsDialog.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(R.string.invite_friend_explanation)
                       .setPositiveButton(R.string.invite_friend_start,
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       // Set only by the start button. Cancelling leaves the
                                       // preference empty, so the explanation appears again next
                                       // time.
                                       AppUtils.setPreference("showGainPointsDialog", "1");
                                       dialog.dismiss();
                                       fetchInviteLinkAndShare();
                                   }
                               })
                       .setNegativeButton(android.R.string.cancel,
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                   }
                               });
            alertDialog.show();
        } else {
            fetchInviteLinkAndShare();
        }
    }

    public void fetchInviteLinkAndShare(){
        ((BizBaseActivity) activity).showProgress("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String shortInviteUrl;
                // The cache key includes customerId, so each customer keeps an own link.
                final String cacheKey = "shortUrl_" + AppSettings.customerId;
                if(AppUtils.getPreference(cacheKey).isEmpty()) { // not found, fetch from server and store to cache
                    String url = String.format("%s/admin/api/get_invite_short_url/%s/%s",
                            AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                            DataManager.bizSession.getBizid(),
                            AppSettings.customerId);
                    ApiTask apiTask = new ApiTask(PaptapApplication.getAppContext());
                    // Fetched on the worker thread and cached under the per-customer key. A
                    // non-empty cached value is reused without a request.
                    shortInviteUrl = apiTask.getResponse(url);
                    AppUtils.setPreference(cacheKey, shortInviteUrl);
                } else { // found in cache, re-use
                    shortInviteUrl = AppUtils.getPreference(cacheKey);
                }
                if (activity != null) {
                    final String link = shortInviteUrl;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty invite message selects the localized template, whose
                            // #bizname# and #url# placeholders are replaced. Otherwise the
                            // account's message and the link are joined by a newline; for example,
                            // "Join us" and link L give "Join us\nL".
                            String inviteMessage = DataManager.accountInfo.getInviteMessage();
                            String text;
                            if (inviteMessage.equals("")) {
                                text = activity.getString(R.string.invite_friend_body)
                                               .replace("#bizname#", DataManager.bizSession.getBizShortName())
                                               .replace("#url#", link);
                            } else {
                                text = String.format("%1$s\n%2$s", inviteMessage, link);
                            }
                            ((BizBaseActivity) activity).dismissProgress();
                            // The same text fills both the full and the short share variant, and
                            // the link is passed as the last argument.
                            AppUtils.openShareDialog(activity,
                                activity.getString(R.string.invite_friend_subject), text, text, link);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps a view-type or screen name to a fragment, creating a new instance on each call. Several
     * names share one class, such as "MobileShop" and "Products". Names are case-sensitive, and an
     * unknown name throws ClassNotFoundException with no message, so callers must catch it.
     */
    public static Fragment createFragment(String className) throws ClassNotFoundException {
        switch (className) {
            case "Actions":
                return new com.jaltaTix.PackMenuFragment();
            case "Add_Document":
                return new com.jaltaTix.AddDocumentFragment();
            case "Bubbles":
                return new com.jaltaTix.BubbleButtonsFragment();
            case "Calendar":
                return new com.jaltaTix.AddAppointmentFragment();
            case "Chat":
                return new com.jaltaTix.ChatFragment();
            case "Class_Info":
                return new com.jaltaTix.ClassDetailFragment();
            case "Class_Set_Meeting":
                return new com.jaltaTix.MeetingBookingFragment();
            case "Classes":
                return new com.jaltaTix.ClassListFragment();
            case "Coupons":
                return new com.jaltaTix.CouponListFragment();
            case "CustomForms":
                return new com.jaltaTix.FormFragment();
            case "Gallery":
                return new com.jaltaTix.GalleryFragment();
            case "Info":
                return new com.jaltaTix.BizInfoFragment();
            case "Layout111":
                return new com.jaltaTix.MembershipFragment();
            case "Layout112":
                return new com.jaltaTix.ModulePagerFragment();
            case "Layout113":
                return new com.jaltaTix.PointsFragment();
            case "Layout114":
                return new com.jaltaTix.LevelPageFragment();
            case "Layout115":
                return new com.jaltaTix.BookingPagerFragment();
            case "Layout116":
                return new com.jaltaTix.ItemPagerFragment();
            case "Layout120":
                return new com.jaltaTix.PurchasePagerFragment();
            case "PersonalLayout120":
                return new com.jaltaTix.PersonalZoneFragment();
            case "List":
                return new com.jaltaTix.LevelListFragment();
            case "Loyalty_Info":
                return new com.jaltaTix.LoyaltyCardFragment();
            case "LoyaltyCards":
                return new com.jaltaTix.LoyaltyFragment();
            case "Map":
                return new com.jaltaTix.MapFragment();
            case "Menu":
                return new com.jaltaTix.CoverFlowMenuFragment();
            case "MenuGrid":
                return new com.jaltaTix.MenuGridFragment();
            case "MobileShop":
                return new com.jaltaTix.MobileShopFragment();
            case "Modules":
                return new com.jaltaTix.PackMenuFragment2();
            case "My_Calendar":
                return new com.jaltaTix.EventsFragment();
            case "My_WishList":
                return new com.jaltaTix.WishListTabFragment();
            case "My_Orders":
                return new com.jaltaTix.OrdersFragment();
            case "My_Payments":
                return new com.jaltaTix.RequestsTabFragment();
            case "My_Documents":
                return new com.jaltaTix.DocumentsFragment();
            case "News":
                return new com.jaltaTix.NewsFragment();
            case "OneButton":
                return new com.jaltaTix.OneButtonFragment();
            case "Order_info":
                return new com.jaltaTix.OrderFullFragment();
            case "PersonalZone":
                return new com.jaltaTix.PersonalZoneFragment2();
            case "PointsShop":
                return new com.jaltaTix.PointsShopFragment();
            case "Products":
                return new com.jaltaTix.MobileShopFragment();
            case "Push":
                return new com.jaltaTix.PushNotificationFragment2();
            case "Registration":
                return new com.jaltaTix.CustomerFormFragment();
            case "Social":
                return new com.jaltaTix.SocialFragment();
            case "Social_Info":
                return new com.jaltaTix.SocialInfoFragment();
            case "WebBrowser":
                return new com.jaltaTix.WebBrowserFragment();
            case "WelcomeX":
                return new com.jaltaTix.WelcomeFragment();
            case "Subscriptions":
                return new com.jaltaTix.SubscriptionFragment();
            case "Subscription_Info":
                return new com.jaltaTix.SubscriptionDetailFragment();
            case "PunchPasses":
                return new com.jaltaTix.PunchPassFragment();
            case "PunchPass_Info":
                return new com.jaltaTix.PunchPassInfoFragment();
            case "Membership":
                return new com.jaltaTix.MembershipFragment2();
            case "My_Subscriptions":
                return new com.jaltaTix.SubscriptionsFragment();
            case "My_PunchPasses":
                return new com.jaltaTix.PunchPassesFragment();
            case "My_Rewards":
                return new com.jaltaTix.BenefitsTabFragment();
            case "My_Personal_Points":
                return new com.jaltaTix.PersonalPointsFragment();
            case "My_Notifications":
                return new com.jaltaTix.PushNotificationFragment();

            // From here each pair of names, with and without the _Fragment suffix, returns the
            // same class.
            case "Account":
            case "Account_Fragment":
                return new com.elroZo.AccountFragment();
            case "Category":
            case "Category_Fragment":
                return new com.elroZo.CategoryFragment();
            case "Deals":
            case "Deals_Fragment":
                return new com.elroZo.DealsFragment();
            case "Favorites":
            case "Favorites_Fragment":
                return new com.elroZo.FavoritesFragment();
            case "Featured":
            case "Featured_Fragment":
                return new com.elroZo.FeaturedFragment();
            case "NearMe":
            case "NearMe_Fragment":
                return new com.elroZo.NearMeFragment();
            case "Notifications":
            case "Notifications_Fragment":
                return new com.elroZo.NotificationsFragment();
            case "Profile":
            case "Profile_Fragment":
                return new com.elroZo.ProfileFragment();
            case "Reviews":
            case "Reviews_Fragment":
                return new com.elroZo.ReviewsFragment();
            case "Search":
            case "Search_Fragment":
                return new com.elroZo.SearchFragment();
            case "Settings":
            case "Settings_Fragment":
                return new com.elroZo.SettingsFragment();
            case "SubCategory":
            case "SubCategory_Fragment":
                return new com.elroZo.SubCategoryFragment();

            // Names ending in Fragment mostly map to the class of that name. The exceptions
            // include LoginFragment, MainPageFragment, ManageFragment, StructureFragment,
            // CouponFragment and the Connect names, which map to differently named classes, while
            // ChatFragment and GalleryFragment reuse the jaltaTix classes.
            case "AddressFragment":
                return new com.lormeDex.AddressFragment();
            case "AppPageFragment":
                return new com.lormeDex.AppPageFragment();
            case "AppPagesFragment":
                return new com.lormeDex.AppPagesFragment();
            case "BillingFragment":
                return new com.lormeDex.BillingFragment();
            case "BrandFragment":
                return new com.lormeDex.BrandFragment();
            // This name maps to the elroZo class, the same one as "Category".
            case "CategoryFragment":
                return new com.elroZo.CategoryFragment();
            case "CategoryProductFragment":
                return new com.lormeDex.CategoryProductFragment();
            case "ChatFragment":
                return new com.jaltaTix.ChatFragment();
            case "ClassesFragment":
                return new com.lormeDex.ClassesFragment();
            case "ClassFragment":
                return new com.lormeDex.ClassFragment();
            case "ConnectProdToCategoryFragment":
                return new com.lormeDex.CategoryProductsFragment();
            case "ContactInfoFragment":
                return new com.lormeDex.ContactInfoFragment();
            case "CouponFragment":
                return new com.lormeDex.CouponEditFragment();
            case "CouponsFragment":
                return new com.lormeDex.CouponsFragment();
            case "CreatorFragment":
                return new com.lormeDex.CreatorFragment();
            case "CustomerActionsFragment":
                return new com.lormeDex.CustomerActionsFragment();
            case "CustomerFragment":
                return new com.lormeDex.CustomerFragment();
            case "CustomerLoyaltyFragment":
                return new com.lormeDex.CustomerLoyaltyFragment();
            case "CustomersDateFragment":
                return new com.lormeDex.CustomersDateFragment();
            case "CustomersFragment":
                return new com.lormeDex.CustomersFragment();
            case "CustomersGroupFragment":
                return new com.lormeDex.CustomersGroupFragment();
            case "EditCategoryFragment":
                return new com.lormeDex.EditCategoryFragment();
            case "EditElementFragment":
                return new com.lormeDex.EditElementFragment();
            case "EditEmployeeFragment":
                return new com.lormeDex.EditEmployeeFragment();
            case "EditFragment":
                return new com.lormeDex.EditFragment();
            case "EditGroupFragment":
                return new com.lormeDex.EditGroupFragment();
            case "EditServiceFragment":
                return new com.lormeDex.EditServiceFragment();
            case "EmployeeServiceFragment":
                return new com.lormeDex.EmployeeServiceFragment();
            case "EmployeesFragment":
                return new com.lormeDex.EmployeesFragment();
            case "EndTrialFragment":
                return new com.lormeDex.EndTrialFragment();
            case "FacebookFragment":
                return new com.lormeDex.FacebookFragment();
            case "FinishFragment":
                return new com.lormeDex.FinishFragment();
            case "GalleryFragment":
                return new com.jaltaTix.GalleryFragment();
            case "GroupsFragment":
                return new com.lormeDex.GroupsFragment();
            case "ListFragment":
                return new com.lormeDex.ListFragment();
            case "LoginFragment":
                return new com.lormeDex.AdminLoginFragment();
            case "MainPageFragment":
                return new com.lormeDex.StructureSelectFragment();
            case "ManageFragment":
                return new com.lormeDex.AdminPreviewFragment();
            case "AdminOrderInfoFragment":
                return new com.lormeDex.AdminOrderInfoFragment();
            case "PlansFragment":
                return new com.lormeDex.PlansFragment();
            case "ProductCategoryFragment":
                return new com.lormeDex.ProductCategoryFragment();
            case "ProductFragment":
                return new com.lormeDex.ProductFragment();
            case "ProductsFragment":
                return new com.lormeDex.ProductsFragment();
            case "RegisterFragment":
                return new com.lormeDex.RegisterFragment();
            case "RegisterNameFragment":
                return new com.lormeDex.RegisterNameFragment();
            case "RewardFragment":
                return new com.lormeDex.RewardFragment();
            case "RewardsFragment":
                return new com.lormeDex.RewardsFragment();
            case "SelectorFragment":
                return new com.lormeDex.SelectorFragment();
            case "ServiceEmployeeFragment":
                return new com.lormeDex.ServiceEmployeeFragment();
            case "ServiceFragment":
                return new com.lormeDex.ServiceFragment();
            case "SettingsFragment":
                return new com.lormeDex.SettingsFragment();
            case "ShopOrdersFragment":
                return new com.lormeDex.ShopOrdersFragment();
            case "StructureFragment":
                return new com.lormeDex.AdminPreviewFragment2();
            case "SubmissionFragment":
                return new com.lormeDex.SubmissionFragment();
            case "SwitchLayoutFragment":
                return new com.lormeDex.SwitchLayoutFragment();
            case "SwitchStyleFragment":
                return new com.lormeDex.SwitchStyleFragment();
            case "WorkingHoursFragment":
                return new com.lormeDex.WorkingHoursFragment();
            case "YouTubeFragment":
                return new com.lormeDex.YouTubeFragment();
            case "ConnectItemsFragment":
                return new com.lormeDex.ProductPickerFragment();
            case "ConnectServiceFragment":
                return new com.lormeDex.ServiceEditFragment();
            default:
                throw new ClassNotFoundException();
        }
    }


    /**
     * weak handler for dialogs
     */
    private static class WeakActionHandler extends Handler {

        /**
         * Weak, so a queued message does not keep this ActionMenuHandler, and through it the
         * activity, from being collected. Once the owner is collected, later messages are dropped.
         */
        private final WeakReference<ActionMenuHandler> activityRef;


        /**
         * Created by the owner's field initializer, so it binds to the Looper of the thread
         * building the ActionMenuHandler. That thread must have a Looper, and messages are handled
         * there.
         */
        public WeakActionHandler(ActionMenuHandler activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActionMenuHandler activity = activityRef.get();

            if (activity != null) {

                // Any dialog the owner references is dismissed first, whatever the message code.
                if (activity.progressDialog != null) {

                    activity.progressDialog.dismiss();
                }
                if (activity.alertDialog != null) {

                    activity.alertDialog.dismiss();
                }


                // The text comes from the static errorMessage, so it is the last value written by
                // any instance's worker.
                if (msg.what == MSG_ERROR) {
                    AppUtils.showToast(activity.activity, (ViewGroup) activity.activity.findViewById(R.id.custom_toast_layout_id),
                            errorMessage, "error");
                }

                // Opens the bundle the worker left in pendingBundle.
                if (msg.what == MSG_SUCCESS) {
                    ((BizBaseActivity) activity.activity).openScreen(activity.pendingBundle);
                }
                // Code 2 bookmarks the current business and confirms with a toast. Code 3 removes
                // the bookmark, confirms, and clears the account's bookmarked flag.
                if (msg.what == 2) {
                    BizBookmarkHelper go = new BizBookmarkHelper(activity.activity);
                    go.add(DataManager.bizSession.getBizShortName(), DataManager.bizSession.getBizid());

                    AppUtils.showToast(activity.activity, (ViewGroup) activity.activity.findViewById(R.id.custom_toast_layout_id),
                            activity.activity.getResources().getString(R.string.menu_label_44), "ok", 0, true);
                }
                if (msg.what == 3) {
                    BizBookmarkHelper go = new BizBookmarkHelper(activity.activity);
                    go.remove(DataManager.bizSession.getBizShortName(), DataManager.bizSession.getBizid());

                    AppUtils.showToast(activity.activity, (ViewGroup) activity.activity.findViewById(R.id.custom_toast_layout_id),
                            activity.activity.getResources().getString(R.string.menu_label_45), "ok", 0, true);
                    DataManager.accountInfo.setBookmarked(false);
                }

                // Base handling runs only while the owner still exists.
                super.handleMessage(msg);

            }
        }
    }
}
