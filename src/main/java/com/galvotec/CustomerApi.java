/*
 * Moves customer data between the server API, a local SQLite table tbl_Customers reached through
 * DatabaseHelper, and ObjectBox boxes holding customer, friend and membership objects. Static
 * methods do several jobs: they register the device's customer, read and write customer rows with
 * SQL built by string formatting, and parse JSON into SortableRecord, FriendObject,
 * BBCustomerObject and MembershipObject. Other static methods start requests whose replies go to
 * an ApiTask.ApiCallback the caller supplies. Instance methods start ApiTask requests with this
 * object as the callback, so their replies come back through getJSON, which forwards them as
 * onResult2 calls to the ResultListener given to the constructor. State is shared through
 * DataManager.customer, DataManager.bizSession, AppSettings and stored preferences such as
 * paptapUrl and apiVer, which the URL builders read.
 */
package com.galvotec;

import android.database.Cursor;
import android.provider.Settings;
import android.util.Log;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBCustomerObjectInfo;
import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.FriendObject;
import com.biz.dataManagement.FriendObjectInfo;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.SortableRecord;
import com.biz.dataManagement.SyncPayload;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import config.AppSettings;

import devTools.ApiClient;
import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import io.objectbox.Box;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ApiTask callback for its own instance requests, so each request code chosen below
 * decides which branch of getJSON handles the reply.
 */
public class CustomerApi implements ApiTask.ApiCallback {

    //region Variables

    private ResultListener listener;
    /**
     * Request codes passed to ApiTask and compared in getJSON. Only REQUEST_DETAILS and
     * REQUEST_SET_GROUPS get special handling there. Replies under every other code, including the
     * literal codes 2, 3, 4 and 602 used below, reach the listener as raw JSON text.
     */
    private static int REQUEST_DETAILS = 20;
    private static int REQUEST_SET_GROUPS = 21;
    private static int REQUEST_REDEEM = 22;
    private static int REQUEST_PUNCH = 23;
    /**
     * This value is 1, so a group-customers reply reaches the listener with status 1. Status 0 is
     * kept for the offline messages these methods send.
     */
    private static int REQUEST_GROUP_CUSTOMERS = 1;

    //endregion

    //region Constructor

    public CustomerApi(ResultListener listener) {
        // Stored listener that receives onResult2 both for replies routed through getJSON and for
        // the no-internet message.
        this.listener = listener;
    }

    /**
     * With no listener, every onResult2 call in this class is skipped by its null check, so
     * replies and offline messages are dropped silently.
     */
    public CustomerApi() {

    }

    //endregion

    //region Static Methods

    public static void registerCustomer(final String _bizId) {
        // Registers with an empty name and preview off, so the name is taken from the device
        // settings as described below.
        registerCustomerWithName(_bizId, "", false);
    }

    /**
     * Does nothing offline. Otherwise, if a local row already exists for this business, or the
     * isAppetize preference is "1", it only reloads the business data. If not, it first inserts a
     * local row with a first name, then registers on the server from a background thread and
     * reloads the data after that.
     */
    public static void registerCustomerWithName(final String _bizId, String custName, final boolean isPreview) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            // A stored row means registration already happened, so the business data is requested
            // directly and no second registration is posted.
            if (isCustomerStored(_bizId) || AppUtils.getPreference("isAppetize").equals("1")) {
                BizDataLoader dataLoader = new BizDataLoader();
                dataLoader.requestInitialBiz(_bizId);
            } else {
                // A caller-supplied name is used as given. Only an empty name triggers the
                // fallback chain: device_name from system settings, then bluetooth_name from
                // secure settings, then a guest label.
                if (custName.isEmpty()) {
                    custName = Settings.System.getString(PaptapApplication.getAppContext().getContentResolver(), "device_name");
                    if(AppUtils.isEmpty(custName)){
                        custName = Settings.Secure.getString(PaptapApplication.getAppContext().getContentResolver(), "bluetooth_name");
                    }
                    if(AppUtils.isEmpty(custName)) {
                        // The guest label uses the first six characters of AppSettings.deviceId,
                        // so deviceId must be at least six characters long here or substring
                        // throws.
                        custName  = String.format("Guest - %s", AppSettings.deviceId.substring(0,6));
                    }
                }
                //Insert new record
                ArrayList<String> _colsList = new ArrayList<>();
                ArrayList<String> _valList = new ArrayList<>();
                // The name is escaped with escapeSql and wrapped in single quotes, because
                // insertLocalCustomer places vals into the SQL text unchanged.
                _colsList.add("cust_first_name"); _valList.add(String.format("'%s'", AppUtils.escapeSql(custName)));
                String cols = AppUtils.joinList(_colsList);
                String vals = AppUtils.joinList(_valList);
                // The local row is written before the server call starts, so isCustomerStored
                // returns true for this business right away and a repeated call takes the reload
                // branch.
                insertLocalCustomer(_bizId, AppSettings.getCustomerId(), cols, vals);
                //Register the customer in the background
                final String capturedName = custName;
                // The network post runs off the calling thread. Any exception is logged with its
                // message and otherwise ignored, so the caller never learns whether registration
                // failed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("cust_first_name", capturedName);
                            args.put("type", "registration");
                            // The preview flag adds preview=1 to the registration arguments and is
                            // left out entirely when false.
                            if(isPreview) {
                                args.put("preview", "1");
                            }
                            // The post is keyed by the device id, not by the customer id used for
                            // the local row.
                            ApiClient.post(null, _bizId, AppSettings.deviceId, args, PaptapApplication.getAppContext());

                            //Request updated table
                            BizDataLoader dataLoader = new BizDataLoader();
                            // The reload is issued on this worker thread after post returns. If
                            // post throws, the catch below skips the reload.
                            dataLoader.requestInitialBiz(_bizId);
                        } catch (Exception ex) {
                            if(ex.getMessage()!=null) Log.e("error",ex.getMessage());
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Writes each JSON customer object as one "insert or replace" row in tbl_Customers. Only keys
     * listed below become columns. Each element has its own try, so a failure skips only that
     * customer, and the earlier rows stay written.
     */
    public static void saveCustomersFromJson(JSONArray jArr) {
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        // These initial lists are replaced for every element, so columns never carry over from one
        // customer to the next.
        ArrayList<String> _colsList = new ArrayList<>();
        ArrayList<String> _valList = new ArrayList<>();

        for (int i = 0; i < jArr.length(); i++) {
            try {
                JSONObject jObj = jArr.getJSONObject(i);
                _colsList = new ArrayList<>();
                _valList = new ArrayList<>();

                Iterator x = jObj.keys();
                // Every element must contain cust_need_photo_update. If it is missing, get throws
                // a JSONException and the element is skipped.
                if (jObj.get("cust_need_photo_update").toString().equals("1")) {
                    ImageLoader iLoader = new ImageLoader(PaptapApplication.getAppContext());
                    if (!AppUtils.isEmpty(jObj.get("cust_pic").toString())) {
                        // When a photo update is flagged and cust_pic is not empty, two image
                        // files named from cust_id, a small one and a big one, are downloaded from
                        // the customers folder of cust_biz_id.
                        String filename = String.format("user_%s.png", jObj.get("cust_id"));
                        String bigfilename = String.format("user_big_%s.png", jObj.get("cust_id"));
                        iLoader.downloadFile(filename, String.format("customers/%s", jObj.get("cust_biz_id")));
                        iLoader.downloadFile(bigfilename, String.format("customers/%s", jObj.get("cust_biz_id")));
                    }
                }

                while (x.hasNext()) {
                    String key = (String) x.next();
                    String value = jObj.get(key).toString();

                    // Text columns are single-quoted, and each embedded quote is doubled to match
                    // SQL string literal rules. For example, O'Neil becomes 'O''Neil'.
                    if (key.equals("cust_id") || key.equals("cust_first_name") || key.equals("cust_pic") || key.equals("cust_email") ||
                            key.equals("cust_address") || key.equals("cust_city") || key.equals("cust_zip") || key.equals("cust_phone1") ||
                            key.equals("cust_phone2") || key.equals("valid_phone") || key.equals("cust_gender")) {
                        _colsList.add(key);
                        _valList.add(String.format("'%s'", value.replace("'","''")));
                    }
                    // These columns go through numericSqlLiteral, so numbers and the text null are
                    // written bare and anything else is quoted.
                    if (key.equals("cust_biz_id") || key.equals("cust_country") || key.equals("cust_state") || key.equals("new_messages")) {
                        _colsList.add(key);
                        _valList.add(numericSqlLiteral(value));
                    }
                    // Converts a server value "yyyy-mm-dd hh:mm:ss" to a display form. With
                    // AppSettings.dateFormat "1", "1990-04-25 13:45:00" becomes "04/25/1990
                    // 13:45". Any other setting gives "25/04/1990 13:45". Seconds are dropped, and
                    // an empty value is stored as ''.
                    if (key.equals("cust_birth_date") || key.equals("cust_wedding_date")) {
                        _colsList.add(key);
                        if (!AppUtils.isEmpty(value)) {
                            String[] timeArray = value.split(" ");
                            String[] dateArray = timeArray[0].split("-");
                            String[] onlyTimeArray = null;
                            // A value with no space has no time part, so only the date is rebuilt.
                            // The date must still have three dash-separated parts, or the index
                            // access throws and the customer is skipped.
                            if (timeArray.length > 1)
                                onlyTimeArray = timeArray[1].split(":");
                            if (AppSettings.dateFormat.equals("1")) {
                                value = String.format("%s/%s/%s", dateArray[1], dateArray[2], dateArray[0]);
                            } else {
                                value = String.format("%s/%s/%s", dateArray[2], dateArray[1], dateArray[0]);
                            }
                            if (onlyTimeArray != null)
                                value = String.format("%s %s:%s", value, onlyTimeArray[0], onlyTimeArray[1]);
                        }
                        _valList.add(String.format("'%s'", value.replace("'","''")));
                    }
                    // A non-empty last-seen value is rewritten as formatDate followed by
                    // formatTime, both taken from the same raw string, before quoting.
                    if (key.equals("cust_last_seen")) {
                        _colsList.add(key);
                        if (!AppUtils.isEmpty(value))
                            value = String.format("%s %s",AppUtils.formatDate(value), AppUtils.formatTime(value));

                        _valList.add(String.format("'%s'", value.replace("'","''")));
                    }
                }
                // The column list and the value list are filled in step, so the nth column always
                // matches the nth value. Keys outside the lists above add nothing.
                databaseHelper.executeSql(String.format("insert or replace into tbl_Customers (%s) values (%s)", AppUtils.joinList(_colsList), AppUtils.joinList(_valList)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns value unchanged when it is an optional minus sign and digits with an optional
     * decimal part, such as 42 or -3.5, or when it is the text null, which SQL then reads as NULL.
     * Anything else is quoted with doubled inner quotes, so .5 becomes '.5' and 12a becomes '12a'.
     */
    private static String numericSqlLiteral(String value) {
        if (value.matches("-?\\d+(\\.\\d+)?") || value.equals("null")) {
            return value;
        }
        return String.format("'%s'", value.replace("'", "''"));
    }

    /**
     * Checks for a tbl_Customers row matching bizId and the customer id from AppSettings. bizId is
     * inserted unquoted, so it must be a numeric literal for the SQL to parse.
     */
    public static boolean isCustomerStored(String bizId) {
        String custId = AppSettings.getCustomerId();
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        Cursor _query = databaseHelper.rawQuery(String.format("SELECT * FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, custId));
        try {
            // The finally block closes the cursor after the count is read, on both the return path
            // and an exception.
            return _query.getCount() != 0;
        } finally {
            _query.close();
        }
    }

    /**
     * Returns true only when an ObjectBox customer exists that matches all of these: bizId, the
     * customer_server_id preference, a non-empty phone1, and a phone1 equal to the valid phone of
     * DataManager.customer.
     */
    public static boolean hasCustomerObject(String bizId) {
        return PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).query()
                .equal(BBCustomerObjectInfo.custBizIdProperty,bizId)
                .and().equal(BBCustomerObjectInfo.custIdProperty, AppUtils.getPreference("customer_server_id"))
                .and().notEqual(BBCustomerObjectInfo.custPhone1Property,"")
                .and().equal( BBCustomerObjectInfo.custPhone1Property,DataManager.customer.getCustValidPhone())
                .build().count() >0;
    }

    /**
     * A customer id is valid once the server has given one, so an empty or null id is not.
     */
    public static boolean isValid(String customerId) {
        // AppUtils.isEmpty decides the result, so the exact treatment of null and whitespace
        // follows that helper.
        return !AppUtils.isEmpty(customerId);
    }

    public static boolean isCustomerReady(String bizId) {
        // Both conditions must hold: a stored customer object as checked by hasCustomerObject, and
        // an active business session in DataManager.bizSession.
        return hasCustomerObject(bizId) && DataManager.bizSession.isActive();
    }

    public static String getCustomerFirstName(String bizId, String customerId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        // Reads a single value from tbl_Customers with the same bizId and customerId filter used
        // by isCustomerStored.
        String name = databaseHelper.querySingleValue(String.format("SELECT cust_first_name FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
        if (!name.isEmpty()) return name;
        return "";
    }

    public static String getCustomerPicture(String bizId, String customerId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        // Reads the stored picture name. That is the cust_pic value saved by
        // saveCustomersFromJson, not a file path.
        String pic = databaseHelper.querySingleValue(String.format("SELECT cust_pic FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
        if (!pic.isEmpty()) return pic;
        return "";
    }

    /**
     * Returns the cursor open. The caller owns it and must close it, as isCustomerStored does with
     * its own cursor.
     */
    public static Cursor queryLocalCustomer(String bizId, String customerId) {
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        return db.rawQuery(String.format("SELECT * FROM tbl_Customers where cust_biz_id=%s and cust_id='%s'", bizId, customerId));
    }

    /**
     * Copies the shipping fields, name and email from the order onto the shared
     * DataManager.customer and then persists that object with an ObjectBox put. Any code holding
     * DataManager.customer sees the change at once.
     */
    public static void saveCustomerFromOrder(String bizId, PTOrderObject order) {
        DataManager.customer.setCustShipName(order.getShipName());
        DataManager.customer.setCustShipAddress1(order.getShipAddress1());
        DataManager.customer.setCustShipAddress2(order.getShipAddress2());
        DataManager.customer.setCustShipCountry(order.getShipCountry());
        DataManager.customer.setCustShipState(order.getShipState());
        DataManager.customer.setCustShipZip(order.getShipZip());
        DataManager.customer.setCustShipPhone(order.getShipPhone());
        DataManager.customer.setCustShipCity(order.getShipCity());
        DataManager.customer.setCustFirstName(order.getName());
        DataManager.customer.setCustEmail(order.getEmail());
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
    }

    /**
     * cols and vals must be comma-joined lists of the same length, with vals already SQL literals.
     * For example, with bizId 15 and cols cust_first_name, the statement becomes "insert into
     * tbl_Customers (cust_id,cust_biz_id,cust_first_name) values ('<id>',15,'Guest')". customerId
     * is quoted but bizId is not.
     */
    public static void insertLocalCustomer(String bizId, String customerId, String cols, String vals) {
        DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
        databaseHelper.executeSql(String.format("insert into tbl_Customers (cust_id,cust_biz_id,%s) values ('%s',%s,%s)",
                cols, customerId, bizId, vals));
    }

    /**
     * Each entry is "property=value" and is applied to DataManager.customer through
     * setPropertyValue. The object is saved once, after all entries are applied.
     */
    public static void updateSessionFields(String bizId, String customerId, ArrayList<String> newValues) {
        for (int x=0; x < newValues.size(); x++) {
            String varDef = newValues.get(x);
            // split("=") cuts a value that contains "=": "note=a=b" sets note to "a". An entry
            // with no "=" makes pair[1] throw. That exception is caught, and the entry is skipped.
            String[] pair = varDef.split("=");
            try {
                DataManager.customer.setPropertyValue(pair[0], pair[1]);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
    }

    /**
     * Requests one customer's details under REQUEST_DETAILS. getJSON parses the reply into a
     * SyncPayload for the listener. Offline, the listener gets status 0 with the no_internet
     * string instead.
     */
    public void fetchCustomer(String bizId, String customerId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            try {
                ApiTask cc = new ApiTask(REQUEST_DETAILS, this, PaptapApplication.getAppContext());
                String url = String.format("%s/api/app_admin.php?action=%s&customer_id_for_admin=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getCustomer", customerId, bizId);
                // The second array element is null here, while most business calls below pass
                // bizId there. Exceptions thrown while starting the task are swallowed without a
                // listener call.
                cc.execute(new String[]{url, null});
            } catch (Exception e) {
            }
        } else {
            if (listener != null)
                listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    public void fetchCustomers(String bizId, int mygroup_only, int show_guests) {
        // Fetches the first page by passing an empty qs.
        fetchCustomersPage(bizId, mygroup_only, show_guests, "");
    }

    /**
     * mygroup_only is sent as oneDevice and show_guests as isadmin. qs is appended to the URL as
     * given. Code 602 matches neither special case in getJSON, so the listener receives the raw
     * reply text with status 602.
     */
    public void fetchCustomersPage(String bizId, int mygroup_only, int show_guests, String qs) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            try {
                ApiTask cc = new ApiTask(602, this, PaptapApplication.getAppContext());
                String url = String.format("%s/api/get_customers.php?bizid=%s&oneDevice=%s&isadmin=%s&qs=%s",AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), bizId, mygroup_only, show_guests, qs);
                cc.execute(new String[] {url, bizId});
            } catch (Exception e) { }
        } else {
            if (listener != null) listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Requests the members of one group. The reply reaches the listener as raw text with status 1,
     * the value of REQUEST_GROUP_CUSTOMERS.
     */
    public void fetchGroupCustomers(String bizId, String groupId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            try {
                ApiTask cc = new ApiTask(REQUEST_GROUP_CUSTOMERS, this, PaptapApplication.getAppContext());
                String url = String.format("%s/api/app_admin.php?action=%s&groupid=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getGroupCustomers", groupId, bizId);
                cc.execute(new String[] {url, null});
            } catch (Exception e) {}
        } else {
            if (listener!=null) listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Sends the checked state of each record as form data,
     * data=[{"cust_number":...,"checked":...},...]. cust_number comes from getText2 and checked
     * from getFlag1. An empty list sends data=[].
     */
    public void saveGroupCustomers(String bizId, String groupId, ArrayList<com.biz.dataManagement.SortableRecord> items) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            JSONArray jArr = new JSONArray();
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    com.biz.dataManagement.SortableRecord iObj = items.get(i);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("cust_number", iObj.getText2());
                        jObj.put("checked", iObj.getFlag1());
                        jArr.put(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            String jStr = String.format("data=%s", jArr.toString());
            // Code 2 falls to the raw branch of getJSON.
            ApiTask cc = new ApiTask(2, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&groupid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveGroupCustomers", bizId, groupId);
            cc.execute(new String[] {url, bizId, jStr});

        } else {
            if(listener!=null)listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Builds the same data=[...] form body, with group_id taken from getGroupName and checked from
     * isLoaded. getJSON reports success to the listener as REQUEST_SET_GROUPS with a null result
     * and discards the reply body.
     */
    public void setCustomerGroups(String bizId, String customerId, ArrayList<CustomerList> items) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            JSONArray jArr = new JSONArray();

            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    CustomerList iObj = items.get(i);

                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("group_id", iObj.getGroupName());
                        jObj.put("checked", iObj.isLoaded());
                        jArr.put(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            String jStr = String.format("data=%s", jArr.toString());
            ApiTask cc = new ApiTask(REQUEST_SET_GROUPS, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&custid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "setCustomerGroups", bizId, customerId);
            cc.execute(new String[] {url, bizId, jStr});
        } else {
            if (listener!=null) listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Unlike the fetch methods, these three requests skip the network check and send no offline
     * message. The coupon name is sent as the code parameter without URL encoding.
     */
    public void redeemCoupon(String bizId, String couponId, String coupon_name, String customerId) {
        ApiTask cc = new ApiTask(REQUEST_REDEEM, this, PaptapApplication.getAppContext());
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponId=%s&code=%s&custDeviceId=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "redeemCoupon", bizId, couponId, coupon_name, customerId);
        cc.execute(new String[] {url, null});
    }

    /**
     * Shares REQUEST_REDEEM with redeemCoupon, so the listener cannot tell a coupon reply from a
     * reward reply by status alone.
     */
    public void redeemReward(String bizId, String rewardId, String reward_name, String custDeviceId) {
        ApiTask cc = new ApiTask(REQUEST_REDEEM, this, PaptapApplication.getAppContext());
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardId=%s&code=%s&custDeviceId=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "redeemReward", bizId, rewardId, reward_name, custDeviceId);
        cc.execute(new String[] {url, null});
    }

    /**
     * programId is a long and is formatted as a plain decimal. The reply reaches the listener raw,
     * with status REQUEST_PUNCH.
     */
    public void punchLoyalty(String bizId, String cardId, long programId, String customerId) {
        ApiTask cc = new ApiTask(REQUEST_PUNCH, this, PaptapApplication.getAppContext());
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&cardId=%s&programId=%s&custid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "punchLoyalty", bizId, cardId, programId, customerId);
        cc.execute(new String[]{url, null});
    }

    /**
     * Converts each array element with parseCustomer. An element that is not a JSONObject is
     * logged and skipped, so the result can be shorter than the array.
     */
    public static ArrayList<com.biz.dataManagement.SortableRecord> parseCustomers(JSONArray jArr) {
        ArrayList<com.biz.dataManagement.SortableRecord> theList = new ArrayList<>();
        for (int i = 0; i < jArr.length(); i++) {
            try {
                JSONObject jObj = (JSONObject) jArr.get(i);
                com.biz.dataManagement.SortableRecord iObj = parseCustomer(jObj);
                theList.add(iObj);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return theList;
    }

    /**
     * Maps server fields onto numbered SortableRecord slots. Text1 through Text17 hold id,
     * business, name, contact, address, gender, dates and picture, and Text2 holds cust_number. A
     * missing required key throws at that line, so later fields stay unset, yet the partly filled
     * record is still returned.
     */
    public static com.biz.dataManagement.SortableRecord parseCustomer(JSONObject jObj) {
        com.biz.dataManagement.SortableRecord cRecord = new com.biz.dataManagement.SortableRecord();
        try {
            cRecord.setText1(jObj.getString("cust_id"));
            cRecord.setText3(jObj.getString("cust_biz_id"));
            cRecord.setText4(jObj.getString("cust_first_name"));
            cRecord.setText5(jObj.getString("cust_email"));
            cRecord.setText6(jObj.getString("cust_phone1"));
            cRecord.setText7(jObj.getString("cust_phone2"));
            cRecord.setText8(jObj.getString("cust_address"));
            cRecord.setText9(jObj.getString("cust_city"));
            cRecord.setText10(jObj.getString("cust_zip"));
            cRecord.setText11(jObj.getString("cust_state"));
            cRecord.setText12(jObj.getString("cust_country"));
            cRecord.setText13(jObj.getString("cust_gender"));
            cRecord.setText14(jObj.getString("cust_birth_date"));
            cRecord.setText16(jObj.getString("cust_wedding_date"));
            cRecord.setText17(jObj.getString("cust_pic"));
            // These keys are optional and are read only when present. connected_to_group sets
            // Flag1 true only for the exact text "1".
            if (jObj.has("cust_last_seen")) cRecord.setText18(jObj.getString("cust_last_seen"));
            if(jObj.has("cust_reg_date")) cRecord.setText15(jObj.getString("cust_reg_date"));
            if(jObj.has("new_messages")) cRecord.setText19(jObj.getString("new_messages"));
            if(jObj.has("msg_text")) cRecord.setText21(jObj.getString("msg_text"));
            if(jObj.has("msg_time")) cRecord.setText20(jObj.getString("msg_time"));
            if(jObj.has("connected_to_group")) cRecord.setFlag1(jObj.getString("connected_to_group").equals("1"));
            if (jObj.has("cust_number")) cRecord.setText2(jObj.getString("cust_number"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cRecord;
    }

    /**
     * Name, phone and country code are URL-encoded as UTF-8, which Java always supports, so url is
     * always set in practice. The reply goes to cb with code 600, sent through ApiRequest when
     * isPost is true and through ApiTask otherwise.
     */
    public static void validatePhoneNumber(ApiTask.ApiCallback cb, String bizId, String cUserName, String _phone, String countryCode, boolean isPost, String tag) {
        String url = null;
        try {
            // The trailing "&" is part of the format string, so the URL always ends with it.
            url = String.format("%s/api%s/customer/validatePhoneNumber?bizid=%s&cust_name=%s&cust_phone=%s&countryCode=%s&", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), bizId, URLEncoder.encode(cUserName, "utf-8"), URLEncoder.encode(_phone, "utf-8"), URLEncoder.encode(countryCode, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (isPost) {
            ApiRequest.sendRequest(url, tag, 600, cb, bizId);
        } else {
            ApiTask cc = new ApiTask(600, cb, PaptapApplication.getAppContext());
            cc.execute(new String[]{url, bizId});
        }
    }

    public static void validatePhoneCode(ApiTask.ApiCallback cb, String bizId, String code, boolean checked, boolean option, boolean isPost, String tag) {
        // checked becomes welcome=1 or 0 and option becomes reuse_profile=1 or 0. The code is
        // inserted without encoding. Replies go to cb under code 601.
        String url = String.format("%s/api%s/customer/validatePhoneCode?bizid=%s&code=%s&welcome=%s&reuse_profile=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), bizId, code, checked ? "1" : "0", option ? 1 : 0);
        if (isPost) {
            ApiRequest.sendRequest(url, tag, 601, cb, bizId);
        } else {
            ApiTask cc = new ApiTask(601, cb, PaptapApplication.getAppContext());
            cc.execute(new String[]{url, bizId});
        }
    }

    /**
     * Requests the customers booked on one date. The reply reaches the listener raw, with status
     * 3.
     */
    public void fetchDateCustomers(String bizId, String dateId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            try {
                ApiTask cc = new ApiTask(3, this, PaptapApplication.getAppContext());
                String url = String.format("%s/api/app_admin.php?action=%s&dateid=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getDateCustomers", dateId, bizId);
                cc.execute(new String[] {url,null});
            } catch (Exception e) { }
        } else {
            if (listener!=null) listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Sends the same data=[{cust_number, checked}] body as saveGroupCustomers, with mod_id passed
     * as classid. The reply arrives raw with status 4.
     */
    public void saveDateCustomers(String bizId, String dateId, ArrayList<com.biz.dataManagement.SortableRecord> items, String mod_id) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            JSONArray jArr = new JSONArray();
            if (items.size()>0) {
                for (int i=0; i < items.size(); i++) {
                    com.biz.dataManagement.SortableRecord iObj = items.get(i);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("cust_number", iObj.getText2());
                        jObj.put("checked", iObj.getFlag1());
                        jArr.put(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            String jStr = String.format("data=%s", jArr.toString());
            ApiTask cc = new ApiTask(4, this, PaptapApplication.getAppContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&dateid=%s&classid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveDateCustomers", bizId, dateId, mod_id);
            cc.execute(new String[] {url, bizId, jStr});

        } else {
            if (listener!=null) listener.onResult2(0, PaptapApplication.getAppContext().getResources().getString(R.string.no_internet));
        }
    }

    public static ArrayList<FriendObject> parseFriends(String bizId, JSONArray jArr) {
        // Parses and saves on the calling thread, because no executor is passed.
        return parseFriendsAsync(bizId, jArr, null);
    }

    /**
     * Builds FriendObjects tagged with bizId and then replaces the stored friends. With an
     * executor, the save is submitted and the list returns at once, possibly before the save ends.
     * Without one, the save finishes before the method returns.
     */
    public static ArrayList<FriendObject> parseFriendsAsync(String bizId, JSONArray jArr, ExecutorService executorService) {
        ArrayList<FriendObject> theList = new ArrayList<>();
        int length = jArr.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jObj = jArr.getJSONObject(i);
                FriendObject iObj = new FriendObject();

                // fr_id and fr_earned_points are parsed with Integer.valueOf. Only JSONException
                // is caught, so a non-numeric value throws NumberFormatException out of this
                // method.
                iObj.setId(Integer.valueOf(jObj.getString("fr_id")));
                iObj.setFrBizID(bizId);
                iObj.setName(jObj.getString("fr_name"));
                // The registration date is stored after escapeSql, so it keeps the escaped form
                // even though ObjectBox stores it, not SQL.
                iObj.setRegistrationDate(AppUtils.escapeSql(jObj.getString("fr_registration_date")));
                iObj.setEarnedPoints(Integer.valueOf(jObj.getString("fr_earned_points")));

                theList.add(iObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (executorService != null) {
            executorService.submit(() -> saveFriendsInBackground(theList));
        } else {
            saveFriends(theList);
        }

        return theList;
    }

    private static void saveFriendsInBackground(ArrayList list) {
        saveFriends(list);
    }

    /**
     * removeAll clears every FriendObject in the box, including friends of other businesses,
     * before the new list is put. After a save, only this list remains.
     */
    public static void saveFriends(ArrayList<FriendObject> theList) {
        Box<FriendObject> friendBox = PaptapApplication.getBoxStore().boxFor(FriendObject.class);
        friendBox.removeAll();
        friendBox.put(theList);
    }

    public static ArrayList<FriendObject> loadFriends(String bizId) {
        Box<FriendObject> friendBox = PaptapApplication.getBoxStore().boxFor(FriendObject.class);

        // Finds only the friends whose business id matches bizId. Any other friends in the box are
        // left out.
        List<FriendObject> friendList = friendBox.query()
                .equal(FriendObjectInfo.frBizIdProperty, bizId)
                .build().find();

        return (ArrayList)friendList;
    }

    /**
     * customer_id is sent under cust_initial_points and client_id under bizid, together with the
     * bbinvitbb preference. Replies go to cb under code 659. With isPost, the JSON object goes to
     * ApiRequest. Otherwise it is turned into form data for ApiTask.
     */
    public static void setClient(ApiTask.ApiCallback cb, String client_id, String customer_id, String tag, boolean isPost) {
        try {
            JSONObject params = new JSONObject();
            params.put("cust_initial_points", customer_id);
            params.put("bizid", client_id);
            params.put("invite_clipboard_code", AppUtils.getPreference("bbinvitbb"));

            String url = String.format("%s/api%s/customer/setClient", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
            if (isPost){
                ApiRequest.sendRequest(url, tag, 659, cb, client_id, params);
            } else {
                ApiTask cc = new ApiTask(659, cb, PaptapApplication.getAppContext());
                cc.execute(new String[]{url, client_id, AppSettings.buildPostData(params)});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads client data for bizId. Replies go to cb under code 660, through ApiRequest or ApiTask
     * depending on isPost.
     */
    public static void getClient(ApiTask.ApiCallback cb, String bizId, String tag, boolean isPost) {
        String url = String.format("%s/api%s/customer/getClient?bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId);
        if (isPost) {
            ApiRequest.sendRequest(url, tag, 660, cb, bizId);
        } else {
            ApiTask cc = new ApiTask(660, cb, PaptapApplication.getAppContext());
            cc.execute(new String[]{url, bizId});
        }
    }

    /**
     * Fills the passed object in place and returns that same object. A missing required key stops
     * filling at that line, so the membership, subscription, payment source and badges may stay
     * unset.
     */
    public static BBCustomerObject parseCustomerObject(JSONObject jObj, BBCustomerObject bbCustObj) {
        try {
            bbCustObj.setCustId(jObj.getString("cust_id"));
            bbCustObj.setCustBizId(jObj.getString("cust_biz_id"));
            bbCustObj.setCustStatus(jObj.getString("cust_status"));
            bbCustObj.setCustRegDate(jObj.getString("cust_reg_date"));
            bbCustObj.setCustFirstName(jObj.getString("cust_first_name"));
            // The text null from the server is stored as an empty picture name.
            bbCustObj.setCustPic(jObj.getString("cust_pic").equals("null") ? "":jObj.getString("cust_pic"));
            bbCustObj.setCustBigPic(jObj.getString("cust_big_pic"));
            bbCustObj.setCustEmail(jObj.getString("cust_email"));
            bbCustObj.setCustAddress(jObj.getString("cust_address"));
            bbCustObj.setCustCity(jObj.getString("cust_city"));
            bbCustObj.setCustCountry(jObj.getString("cust_country"));
            bbCustObj.setCustState(jObj.getString("cust_state"));
            bbCustObj.setCustPhone1(jObj.getString("cust_phone1"));
            bbCustObj.setCustPhone2(jObj.getString("cust_phone2"));
            bbCustObj.setCustValidPhone(jObj.getString("cust_valid_phone"));
            bbCustObj.setCustLongt(jObj.getString("cust_longt"));
            bbCustObj.setCustLati(jObj.getString("cust_lati"));
            bbCustObj.setCustZip(jObj.getString("cust_zip"));
            bbCustObj.setCustLastSeen(jObj.getString("cust_last_seen"));

            bbCustObj.getMembership().setTarget(parseMembership(jObj.getJSONObject("membership")));
            // A default subscription is parsed only when present and not the text null or empty.
            // md_mod_id "10" selects parseSubscription, and any other value selects
            // parsePunchPass. Both receive cust_biz_id converted to an Integer.
            if (jObj.has("cust_default_sub") && !jObj.getString("cust_default_sub").equals("null") && !jObj.getString("cust_default_sub").equals("")) {
                JSONObject sub = jObj.getJSONObject("cust_default_sub");
                if (sub.getString("md_mod_id").equals("10")) {
                    bbCustObj.getDefaultSubObject().setTarget(CustomerDataUtils.parseSubscription(sub, Integer.valueOf(jObj.getString("cust_biz_id"))));
                } else {
                    bbCustObj.getDefaultSubObject().setTarget(CustomerDataUtils.parsePunchPass(sub, Integer.valueOf(jObj.getString("cust_biz_id"))));
                }
            }

            // The payment source is parsed by OrderApi under the same present, non-empty and
            // non-null test.
            if (jObj.has("default_payment_source") && !jObj.getString("default_payment_source").equals("") && !jObj.getString("default_payment_source").equals("null")){
                bbCustObj.getDeafaultPaymentSource().setTarget(OrderApi.parsePaymentSource(jObj.getJSONObject("default_payment_source")));
            }

            bbCustObj.setBadges(parseBadges(jObj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bbCustObj;
    }

    /**
     * Copies every key of the badges object as string pairs. Each key has its own try, so one bad
     * value skips only that key. A missing badges object leaves the map empty.
     */
    public static android.support.v4.util.ArrayMap<String, String> parseBadges(JSONObject json) {
        android.support.v4.util.ArrayMap<String, String> badges = new android.support.v4.util.ArrayMap<String, String>();
        try {
            JSONObject jsonBadges = json.getJSONObject("badges");
            JSONArray keys = jsonBadges.names();

            for (int i = 0; i < keys.length (); ++i) {
                try {
                    String key = keys.getString(i);
                    badges.put(key, jsonBadges.getString(key));
                } catch (JSONException e){
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return badges;
    }

    /**
     * Reads the level, point totals, names, colours, discount and benefits. A missing key or a
     * non-integer where getInt is used stops filling at that line, and the partly filled object is
     * still returned.
     */
    public static MembershipObject parseMembership(JSONObject jObj) {
        MembershipObject memberObj = new MembershipObject();
        try {
            memberObj.setCurrentLevel(jObj.getInt("bm_mship_level"));
            memberObj.setTotalPoints(jObj.getInt("total_points"));
            memberObj.setCurrentPoints(jObj.getInt("current_points"));
            memberObj.setMembershipName(jObj.getString("bm_name"));
            memberObj.setMembershipColor(jObj.getString("bm_back_color"));
            memberObj.setMembershipTextColor(jObj.getString("bm_text_color"));
            memberObj.setNextMembershipName(jObj.getString("next_membership_name"));
            memberObj.setNextMembershipPointLeft(jObj.getInt("points_to_next_level"));
            memberObj.setMembershipNotes(jObj.getString("bm_notes"));
            memberObj.setMembershipDiscount(jObj.getInt("membership_discount"));
            memberObj.setNextMembershipBackColor(jObj.getString("next_membership_back_color"));
            // The points needed for the next level are read as text, unlike the integer point
            // fields above.
            memberObj.setPointsForNextMembership(jObj.getString("next_membership_req_points"));
            JSONArray jArr = jObj.getJSONArray("benefits");
            memberObj.setMembershipBenefits(jArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memberObj;
    }

    /**
     * The business id comes from DataManager.bizSession, and the request always goes through
     * ApiTask under code 614, whatever isPost and tag are.
     */
    public static void getSingleReview(ApiTask.ApiCallback cb, String mod_id, int item_id, String item_type, int rowId, boolean isPost, String tag) {
        ApiTask cc = new ApiTask(614, cb, PaptapApplication.getAppContext());
        String url = String.format("%s/api%s/customer/getSingleReview?bizid=%s&cr_mod_id=%s&cr_item_id=%s&cr_item_type=%s&cr_row_id=%s",
                AppUtils.getPreference("paptapUrl"),
                AppUtils.getPreference("apiVer"),
                DataManager.bizSession.getBizid(),
                mod_id,
                item_id,
                item_type,
                rowId);
        cc.execute(new String[]{url, DataManager.bizSession.getBizid()});
    }

    /**
     * With isPost, the JSON object goes to ApiRequest under code 615. Otherwise it is converted by
     * buildPostData and sent through ApiTask with a null second element.
     */
    public static void setReview(ApiTask.ApiCallback cb, JSONObject jObj, boolean isPost, String tag) {
        String url = String.format("%s/api%s/customer/setReview", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
        if (isPost) {
            ApiRequest.sendRequest(url, tag, 615, cb, DataManager.bizSession.getBizid(), jObj);
        } else {
            String json = AppSettings.buildPostData(jObj, true);
            ApiTask cc = new ApiTask(615, cb, PaptapApplication.getAppContext());
            cc.execute(new String[]{url, null, json});
        }
    }

    /**
     * jStr is sent as the request body as given. The reply goes to cb under code 666.
     */
    public static void updateCustomer(ApiTask.ApiCallback cb, String jStr, String bizId) {
        ApiTask cc = new ApiTask(666, cb, PaptapApplication.getAppContext());
        String url = String.format("%s/api%s/customer/updateCustomer", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
        cc.execute(new String[]{url, bizId, jStr});
    }
    //endregion

    //region Interface

    public interface ResultListener {
        /**
         * Receives a status code and a result. The result is a SyncPayload for REQUEST_DETAILS,
         * null for REQUEST_SET_GROUPS, a String for every other code, and the no_internet message
         * with status 0 when offline.
         */
        void onResult2(int status, Object resultArray);
    }

    /**
     * Routes every reply to a request this instance started, choosing the branch by the code given
     * to ApiTask.
     */
    @Override
    public void getJSON(int responseCode, String jsonResults) {
        if (responseCode == REQUEST_DETAILS) {
            // An empty reply still reaches the listener, as an empty payload.
            SyncPayload mPayload = new SyncPayload();
            try {
                if (!jsonResults.equals("")) {
                    JSONObject jsonDetails = new JSONObject(jsonResults);
                    // Keys are copied in this order, so a missing key stops copying there and the
                    // earlier sections stay set. The mapping is fixed: history goes to checkins,
                    // groups to rewards, rewards to loyalty cards, and loyalty to loyalty stamps.
                    mPayload.setConfig(jsonDetails.getJSONObject("details"));
                    mPayload.setCheckins(jsonDetails.getJSONArray("history"));
                    mPayload.setRewards(jsonDetails.getJSONArray("groups"));
                    mPayload.setLoyaltyCards(jsonDetails.getJSONArray("rewards"));
                    mPayload.setCoupons(jsonDetails.getJSONArray("coupons"));
                    mPayload.setMeetings(jsonDetails.getJSONArray("meetings"));
                    mPayload.setOrders(jsonDetails.getJSONArray("orders"));
                    mPayload.setLoyaltyStamps(jsonDetails.getJSONArray("loyalty"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener!=null) listener.onResult2(REQUEST_DETAILS, mPayload);
        } else if (responseCode == REQUEST_SET_GROUPS) {
            // The reply text is discarded, so the listener learns only that the request completed.
            if (listener!=null) listener.onResult2(REQUEST_SET_GROUPS, null);
        } else {
            // Replies under codes 1, 2, 3, 4, 602, REQUEST_REDEEM and REQUEST_PUNCH pass through
            // as raw JSON text.
            if (listener!=null) listener.onResult2(responseCode, jsonResults);
        }
    }

    //endregion
}
