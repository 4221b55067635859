/*
 * Starts a business from a notification tap or from shortcut extras. onCreate shows a transparent
 * progress dialog, configures Facebook login, writes the server URL preferences and cancels the
 * tapped notification, then branches on the biz_id extra. With network the business is requested
 * from the server; offline, the stored business and customer are loaded from ObjectBox and the
 * home layout opens. An empty id shows the themed splash, and a missing id closes the activity.
 * getJSON saves the business response (658) and, when a customer id is stored, requests the
 * customer; it then saves the customer response (660) and opens the home layout. Worker threads
 * report back through CutHandler.
 */
package com.global;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBBizObjectEntityInfo;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBCustomerObjectInfo;
import com.biz.dataManagement.DataManager;
import com.jaltaTix.BizBaseActivity;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.PushNotificationHelper;
import com.facebook.login.DefaultAudience;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import devTools.ApiClient;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.DeviceHashProvider;
import devTools.ImageLoader;
import devTools.StartupChecker;

import io.intercom.com.bumptech.glide.Glide;
import io.objectbox.Box;
import io.objectbox.query.Query;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Entry activity for shortcuts and notification taps. It cancels the tapped notification, loads
 * the business online or from stored records, and then hands off to a layout or to MyApp.
 */
public class ShortCut extends BizBaseActivity {

    /**
     * Worker threads post messages here, and they run on the main thread; the message codes are
     * listed at CutHandler.
     */
    private final CutHandler handler = new CutHandler(this);
    /**
     * Static, so the handler and later instances can reach the dialog; onDestroy clears it only
     * from the activity that owns it.
     */
    private static ProgressDialog progressDialog2;
    private DatabaseHelper dbHelper;
    /**
     * Filled from a worker thread in openLayout with the fetched business list.
     */
    private ArrayList<JSONObject> jsonList;
    /**
     * Text that CutHandler shows for message 0; it must be set before that message is sent.
     */
    private static String errorMessage2;
    private boolean backBlocked = false;

    Query customerQuery;
    public Activity activity;
    /**
     * Business id from the intent extras. It is static so updateBizHash, which holds no activity
     * reference, can pass it along.
     */
    private static String bizId2;
    Bundle extras;
    /**
     * Holds "1" when launched from the splash screen and defaults to "0"; "0" lets the startup
     * check run in updateChatBadge.
     */
    String fromSplash;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        activity = this;

        AppUtils.prepareContext(this);
        AppUtils.prepareActivity(this);

        if (!isFinishing()) {
            // The dialog is created only when the activity is not already finishing, and this
            // instance is set as its owner for the check in onDestroy.
            progressDialog2 = ProgressDialog.show(this, "", "", true, false);
            progressDialog2.setOwnerActivity(this);
            progressDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog2.setContentView(R.layout.progress_bar);
        }
        Permission[] permissions = new Permission[]{

                Permission.EMAIL,
        };

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getResources().getString(R.string.app_id)) // Facebook app ID
                .setNamespace("shopbuilderhome") // Facebook namespace
                .setPermissions(permissions)
                .setAskForAllPermissionsAtOnce(true)
                .setDefaultAudience(DefaultAudience.FRIENDS)
                .build();
        SimpleFacebook.setConfiguration(configuration);

        extras = getIntent().getExtras();
        if (extras != null) {
            fromSplash = extras.getString("fromsplash");
            bizId2 = extras.getString("biz_id");
        }

        if (fromSplash == null)
            fromSplash = "0";


        // Base URLs are rebuilt from string resources on every launch. Other code reads them back
        // from preferences: themeUrl feeds the splash images and paptapUrl the hash upload.
        AppUtils.setPreference("paptapUrl", String.format("https://%s", getString(R.string.paptap_domain)), this);
        AppUtils.setPreference("themeUrl", String.format("https://%s/shopbuilder", getString(R.string.theme_domain)), this);
        AppUtils.setPreference("storageUrl", String.format("https://%s/brandco", getString(R.string.theme_domain)), this);
        AppUtils.setPreference("webSocketUrl", String.format("wss://%s/", getString(R.string.socket_domain)), this);



        // The id extra is set only on notification taps; -1 means there was none, so nothing is
        // cancelled.
        int mNotificationId = getIntent().getIntExtra("id",-1);

        if(mNotificationId!=-1) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(mNotificationId);
        }

        config.AppSettings.init(this);
        // Three cases: a non-empty id loads the business, an empty id shows the splash, and a
        // missing id just closes the activity.
        if (bizId2 != null) {
            if (!bizId2.isEmpty()) {
                if (AppUtils.isNetworkAvailable()) {
                    // With network the business is requested from the server; the 658 branch of
                    // getJSON handles the business data.
                    BizDataLoader.requestBiz(this, bizId2 + "", false,getClass().getSimpleName());
                    BizDataLoader.reportDeviceIp(this, Integer.valueOf(bizId2));
                } else {
                    Query bizQuery;
                    Query customerQuery;
                        // Offline, the stored business with this id becomes bizSession. findFirst
                        // gives null when none is stored, and openHomeLayout runs either way.
                        Box<BBBizObject> bizBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);

                        bizQuery = bizBox.query().equal(BBBizObjectEntityInfo.bizidProperty, bizId2 + "").build();
                        DataManager.bizSession = (BBBizObject) bizQuery.findFirst();


                            Box<BBCustomerObject> customerBox = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);

                        // The customer must match both the stored customer_server_id and this
                        // business id.
                        customerQuery = customerBox.query().equal(BBCustomerObjectInfo.custIdProperty, AppUtils.getPreference("customer_server_id")).and().equal(BBCustomerObjectInfo.custBizIdProperty, bizId2 + "").build();
                        DataManager.customer = (BBCustomerObject) customerQuery.findFirst();


                    openHomeLayout();
                }
            } else {
                updateChatBadge();
            }
        } else {
            // With no biz_id extra at all there is nothing to open, so the dialog is closed and
            // the activity ends.
            progressDialog2.dismiss();
            finish();
        }
    }

    /**
     * Shows the theme splash background and sends push-launched admin users to MyApp. The
     * animated gif is used only with network and biz_theme_live_background equal to "1". Otherwise
     * the jpg is shown, loaded at 320x568.
     */
    private void updateChatBadge() {
        // Skipped entirely when no biz_theme is stored, which leaves the layout's own background.
        if(!AppUtils.getPreference("biz_theme").equals(""))
        {
            ImageLoader iml = new ImageLoader(this);
            String tmp = String.format("%s/templates/%s/new_background.jpg", AppUtils.getPreference("themeUrl", this), AppUtils.getPreference("biz_theme"));
            String tmpGif = String.format("%s/templates/%s/new_background.gif", AppUtils.getPreference("themeUrl", this), AppUtils.getPreference("biz_theme"));
            try {
                if(AppUtils.isNetworkAvailable(this) && AppUtils.getPreference("biz_theme_live_background").equals("1")){
                    // Both views are pointed at the same source, and the visibility switch decides
                    // which one shows: the gif view for live backgrounds, the static view
                    // otherwise.
                    Glide.with(this).load(tmpGif).into((GifImageView) findViewById(R.id.img_splashGif));
                    iml.loadImage(tmpGif, this, findViewById(R.id.img_splash), String.format("theme/%s", AppUtils.getPreference("biz_theme")), 320, 568);
                    findViewById(R.id.img_splashGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_splash).setVisibility(View.INVISIBLE);
                }

                else {
                    Glide.with(this).load(tmp).into((GifImageView) findViewById(R.id.img_splashGif));
                    iml.loadImage(tmp, this, findViewById(R.id.img_splash), String.format("theme/%s", AppUtils.getPreference("biz_theme")), 320, 568);

                    findViewById(R.id.img_splashGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.img_splash).setVisibility(View.VISIBLE);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // openLayout's offline path queries dbHelper, which is assigned only here, so
        // updateChatBadge must run before openLayout.
        dbHelper = new DatabaseHelper(this);
        StartupChecker checker = new StartupChecker();
        // The startup check runs only when it reports that it is needed and the launch did not
        // come from the splash screen.
        if (checker.isRequired(this) && fromSplash.equals("0"))
            checker.execute();



        // Push launches for user type two go straight to MyApp instead of staying on the splash.
        if(PushNotificationHelper.isUserTypeTwo() && extras != null && extras.containsKey("push_type")){
            cacheAvatar();
        }
    }
    /**
     * Replaces the whole task with MyApp, forwards every extra unchanged, and disables the
     * transition animation.
     */
    private void cacheAvatar(){

        Intent toAdminPreview = new Intent(this, MyApp.class);
        toAdminPreview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toAdminPreview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toAdminPreview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        toAdminPreview.putExtras(extras);
        startActivity(toAdminPreview);
        overridePendingTransition(0, 0);
        finish();

    }
    /**
     * Opens the business's first screen. With network, the business list is fetched on a worker
     * thread, and the result is posted as message 2 (home layout) or message 0 (error toast),
     * because UI work must run on the main thread. Offline, the stored favorites row decides the
     * layout class and the first module. When no business is stored, a no-internet toast shows and
     * the activity closes.
     */
    private void openLayout() {

        AppUtils.setPreference("fromShortcut", "1", this);
        if (AppUtils.isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        jsonList = ApiClient.fetchBizList(bizId2, ShortCut.this);
                        handler.sendEmptyMessage(2);
                    } catch (final Exception e) {
                        errorMessage2 = getResources().getString(R.string.comunication_error);
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        } else {
            if (AppUtils.isBizStored(bizId2, activity)) {
                String layoutType = "";
                // isBizStored guarantees a favorites row, so moveToFirst lands on data; sqlLiteral
                // quotes the id.
                Cursor cur = dbHelper.rawQuery(String.format("SELECT * FROM tbl_favorites where biz_id=%s", sqlLiteral(bizId2)));
                cur.moveToFirst();
                String num_mod = cur.getString(cur.getColumnIndex("biz_num_mod"));
                String mod_id = cur.getString(cur.getColumnIndex("biz_first_id"));
                String view_type = "";
                layoutType = cur.getString(cur.getColumnIndex("biz_layout"));
                String mod_name = "";
                Cursor curModule = dbHelper.rawQuery(String.format("SELECT * FROM tbl_biz_module where bm_biz_id=%s and bm_biz_mod_mod_id=%s", sqlLiteral(bizId2), sqlLiteral(mod_id)));
                // mod_name stays empty when the first module has no row.
                if (curModule.getCount() > 0) {
                    curModule.moveToFirst();
                    mod_name = curModule.getString(curModule.getColumnIndex("bm_biz_mod_mod_name"));
                }

                Cursor curStruct = dbHelper.rawQuery(String.format("SELECT * FROM tbl_mod_struct where ms_biz_id=%s and ms_mod_id=%s and ms_level_no=1", sqlLiteral(bizId2), sqlLiteral(mod_id)));
                // The level-1 structure row gives the view type. Without that row, the main menu's
                // view type is used only when the first module id is "0"; otherwise view_type
                // stays empty.
                if (curStruct.getCount() > 0) {
                    curStruct.moveToFirst();
                    view_type = curStruct.getString(curStruct.getColumnIndex("ms_view_type"));
                } else {
                    if (cur.getString(cur.getColumnIndex("biz_first_id")).equals("0"))
                        view_type = cur.getString(cur.getColumnIndex("biz_mainmenu_view_type"));
                }

                // A stored row with no layout falls back to layout 1 with a Menu view, and the
                // account is flagged as using the default layout.
                if (layoutType == null) {
                    layoutType = "1";
                    view_type = "Menu";
                    DataManager.accountInfo.setDefaultLayout(true);
                }
                // Add_Event screens open as Calendar.
                if (view_type.equals("Add_Event"))
                    view_type = "Calendar";

                final Bundle bundle = new Bundle();
                bundle.putString("biz_id", bizId2);
                bundle.putString("biz_num_mod", num_mod);
                bundle.putString("modID", mod_id);
                bundle.putString("biz_mod_mod_name", mod_name);
                bundle.putString("ms_level_no", "1");
                bundle.putString("md_parent", "0");
                bundle.putString("ms_view_type", view_type);
                bundle.putString("fromMenu", "0");
                bundle.putString("frompush", "0");
                // push_type is forwarded unchanged, or as empty text when the extras lack it.
                if(extras.getString("push_type")==null)
                    bundle.putString("push_type","");
                else
                    bundle.putString("push_type",extras.getString("push_type"));

                Intent toLayout = null;
                try {
                    // The layout class is looked up by name, for example layoutType "3" gives
                    // com.jaltaTix.Layout3. An unknown type shows the error toast, and the activity
                    // finishes either way.
                    toLayout = new Intent(activity, Class.forName(String.format("com.jaltaTix.Layout%s", layoutType)));
                    toLayout.putExtras(bundle);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (toLayout != null) {
                    toLayout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toLayout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    toLayout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(toLayout);
                } else {
                    errorMessage2 = getResources().getString(R.string.comunication_error);
                    AppUtils.showToast(this, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), errorMessage2, "error");
                }
                activity.finish();
            } else {

                // No network and no stored copy, so nothing can be shown.
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }
    }

    /**
     * Server responses arrive here by type code: 658 carries business data and 660 carries
     * customer data. A JSON error in either posts the error toast and finishes the activity.
     */
    @Override
    public void getJSON(int type, String json) {
        switch (type) {
            case 658:

                    try {
                        Box<BBBizObject> bizBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);
                        Query bizQuery = bizBox.query().equal(BBBizObjectEntityInfo.bizidProperty, bizId2 + "").build();
                        // When exactly one stored business matches, that entity is filled in place
                        // and put overwrites it; otherwise a new entity is filled and inserted.
                        if(bizQuery.count()==1)
                             DataManager.bizSession = BizDataLoader.fillBizObject(new JSONObject(json).getJSONObject("responseData"),(BBBizObject) bizQuery.findFirst());
                        else
                            DataManager.bizSession = BizDataLoader.fillBizObject(new JSONObject(json).getJSONObject("responseData"),new BBBizObject());
                        bizBox.put(DataManager.bizSession);

                        if (!DataManager.bizSession.isBizHasHash()) {
                            // The hash upload runs on its own thread and reads DataManager.bizSession
                            // when it runs.
                            new Thread(() -> updateBizHash()).start();
                        }

                        // The customer is requested only when a customer id is stored; without
                        // one, this branch opens nothing further.
                        if (!AppUtils.getPreference("customer_server_id").isEmpty()) {
                            CustomerApi.getClient(this, bizId2 + "",getClass().getSimpleName(), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage2 = getResources().getString(R.string.comunication_error);
                        handler.sendEmptyMessage(0);
                        finish();
                    }

                break;
            case 660:

                    try {

                        Box<BBCustomerObject> customerBox = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);
                        // The lookup matches both the business id and the stored customer id. An
                        // existing entity is reused, so put updates it instead of adding a
                        // duplicate.
                        customerQuery = customerBox.query().equal(BBCustomerObjectInfo.custBizIdProperty, bizId2 + "").and().equal(BBCustomerObjectInfo.custIdProperty, AppUtils.getPreference("customer_server_id")).build();
                        BBCustomerObject customer;
                        if(customerQuery.count()>0)
                            customer= (BBCustomerObject) customerQuery.findFirst();
                        else
                            customer= new BBCustomerObject();

                        DataManager.customer = CustomerApi.parseCustomerObject(new JSONObject(json).getJSONObject("responseData"),customer);
                        customerBox.put(customer);
                        // The customer's picture download runs on a separate thread while the home
                        // layout opens.
                        new Thread(() -> uploadCustomers()).start();

                        openHomeLayout();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage2 = getResources().getString(R.string.comunication_error);
                        handler.sendEmptyMessage(0);
                        finish();
                    }

                break;
        }
    }


    /**
     * Turns an id into an SQL literal for the raw queries: "12" becomes '12' and a'b becomes
     * 'a''b'. Null becomes the keyword NULL, which an equality test never matches.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Sends the first device hash, URL-encoded as UTF-8, with bizSession's id to the setBizHash
     * endpoint. It uses the application context so the worker thread holds no activity. bizSession
     * is read when the thread runs, so it must still be set then.
     */
    private static void updateBizHash() {
        try {
            ApiTask apiTask = new ApiTask(PaptapApplication.getAppContext());
            DeviceHashProvider hashProvider = new DeviceHashProvider(PaptapApplication.getAppContext());

            apiTask.execute(new String[]{String.format("%s/api%s/biz/setBizHash?bizid=%s&hash=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), URLEncoder.encode((String) hashProvider.getHashes().get(0), "UTF-8")), "" + bizId2});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the customer's picture into a customers/<bizid> folder; any failure, including a
     * null customer or session, is only logged.
     */
    private void uploadCustomers() {
        try {
            ImageLoader iml = new ImageLoader(this);
            iml.downloadFile(DataManager.customer.getCustPic(), "customers/" + DataManager.bizSession.getBizid(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Only the instance that created the dialog clears the static field, so an older ShortCut
        // being destroyed cannot dismiss a newer one's dialog.
        if (progressDialog2 != null && progressDialog2.getOwnerActivity() == this) {
            if (progressDialog2.isShowing())
                progressDialog2.dismiss();
            progressDialog2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed();
        }
    }



    /**
     * Message codes: 0 shows the error toast, 2 opens the home layout, 3 runs openLayout and 4
     * runs updateChatBadge; other codes do nothing. The handler is created as a field while the
     * activity is constructed, so it is bound to the main thread's looper.
     */
    private static class CutHandler extends Handler {
        private final WeakReference<ShortCut> cutRef;

        public CutHandler(ShortCut cut) {
            cutRef = new WeakReference<ShortCut>(cut);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the message is dropped.
            ShortCut cut = cutRef.get();
            if (cut != null) {
                if (msg.what == 0) {
                    AppUtils.showToast(cut.activity, (ViewGroup) cut.activity.findViewById(R.id.custom_toast_layout_id), errorMessage2, "error");
                }
                if (msg.what == 2) {
                    cut.openHomeLayout();
                }
                if (msg.what == 3) {
                    cut.openLayout();
                }

                if(msg.what==4){
                    cut.updateChatBadge();
                }

            }
        }
    }
}
