/*
 * Fetches, parses, stores and converts coupon data for a business. Instance methods call
 * app_admin.php through ApiTask with result codes 71 (list), 2 (hide) and 3 (delete). Each reply
 * comes back through getJSON, which hands the code and raw JSON to the ResultCallback. Static
 * parsers build PTCouponObject from two JSON shapes: parseCoupon reads server field names and
 * parseCouponRow reads md_* rows. parseAndSaveCoupons replaces the stored coupons on an executor.
 * toLoyaltyObject maps coupons and products into loyalty items. The static claim, unclaim and
 * redeem-check calls post to the versioned API with codes 656, 667 and 655.
 */
package com.galvotec;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CouponManager implements ApiTask.ApiCallback{

    public interface ResultCallback {
        void onResult(int resultCode, Object value);
    }
    /**
     * Receives every server reply through getJSON; it is only set by the two-argument constructor.
     */
    private ResultCallback callback;
    /**
     * Cast to MyApp for its bizData and loading indicator, so it must be a MyApp activity.
     */
    private Activity activity;

    public CouponManager(){ }
    public CouponManager(Activity activity, ResultCallback callback){
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Passes false, which sends active=0 in the list request.
     */
    public void refreshCoupons(){ loadCoupons(false); }

    /**
     * isMyBiz maps to the active query parameter, "1" or "0". Without a network connection no
     * request is made and an error toast is shown instead.
     */
    public void loadCoupons(boolean isMyBiz){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            final int RESULT_OK = 71;
            final String pt = (isMyBiz)? "1":"0";
            String action = "getCouponsList";

            new ApiTask(RESULT_OK, this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&active=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), action, ((MyApp) activity).bizData.getBizId(), pt), null);
        }
        else{
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * A JSONException from getJSONObject ends the loop, returning the coupons parsed before the
     * bad entry. parseCoupon catches its own errors, so a malformed field there does not stop the
     * loop.
     */
    public static ArrayList<PTCouponObject> parseCoupons(JSONArray coupons){
        ArrayList<PTCouponObject> couponObjects = new ArrayList<>();
        try {
            // Loop through data array and insert all the coupon data
            for (int x = 0; x < coupons.length(); x++)
                couponObjects.add(parseCoupon(coupons.getJSONObject(x)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponObjects;
    }

    public static PTCouponObject parseCoupon(JSONObject couponData){
        PTCouponObject couponObject = new PTCouponObject();
        try {
            couponObject.setRecordId(couponData.getString("recordID"));
            couponObject.setBizId(couponData.getString("bizID"));
            couponObject.setType(couponData.getString("cuponType"));
            couponObject.setNumberOfClaims(couponData.getString("cuponClaimed"));
            // Each text field goes through the same three steps: backslash-apostrophe becomes an
            // apostrophe, backslash-quote becomes a quote, then every apostrophe is doubled. For
            // example, it\'s becomes it's and then it''s.
            couponObject.setHeader(couponData.getString("cuponHeader").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setCouponImageName(couponData.getString("cuponImage").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setShortDescription(couponData.getString("shortDescription").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setTimeLeft(couponData.getString("timeLeft").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setHours(couponData.getString("hours").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setDisclaimer(couponData.getString("disclaimer").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setFulldescription(couponData.getString("full_description").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setTermsLink(couponData.getString("terms").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            // enddate and date are optional. A missing required key throws, skips every later
            // setter and returns the coupon filled only up to that key.
            if (couponData.has("enddate")) {
                couponObject.setDate(couponData.getString("enddate"));
            }
            if (couponData.has("date")) {
                couponObject.setStartDate(couponData.getString("date"));
            }
            couponObject.setBizIcon(couponData.getString("bizIcon").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setCategoryName(couponData.getString("cat_name").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            couponObject.setPrice(couponData.getString("price"));
            couponObject.setVat(couponData.getString("vat"));
            couponObject.setItemId(couponData.getString("item_id"));
            // A non-numeric item_type throws NumberFormatException, which the generic catch also
            // absorbs, leaving later fields unset.
            couponObject.setItemType(Integer.parseInt(couponData.getString("item_type")));
            couponObject.setLongi(couponData.getString("long"));
            couponObject.setLati(couponData.getString("lati"));
            couponObject.setSms(couponData.getString("sms"));
            couponObject.setPhone(couponData.getString("call"));
            couponObject.setEmail(couponData.getString("email").replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"").replaceAll("'", "''"));
            if(couponData.has("redeem_code")){ couponObject.setRedeemCode(couponData.getString("redeem_code")); }
            if(couponData.has("cou_redeem_date")){ couponObject.setRedeemDate(couponData.getString("cou_redeem_date")); }
            // The active, expire and visible flags are true only for the exact string "1".
            if(couponData.has("active")){ couponObject.setActive(couponData.getString("active").equals("1")); }
            if(couponData.has("expire")){ couponObject.setExpired(couponData.getString("expire").equals("1")); }
            if(couponData.has("visible")){ couponObject.setVisible(couponData.getString("visible").equals("1")); }
            // Any haveOrders value other than "0" counts as having orders.
            if(couponData.has("haveOrders")){ couponObject.setHeveOrders(!couponData.getString("haveOrders").equals("0")); }
            if(couponData.has("cuponTypeId")){ couponObject.setCouponTypeId(couponData.getString("cuponTypeId")); }


            if(couponData.has("buy")){ couponObject.setBuy(couponData.getString("buy")); }
            if(couponData.has("get")){ couponObject.setGet(couponData.getString("get")); }
            if(couponData.has("value")){ couponObject.setValue(couponData.getString("value")); }
            if(couponData.has("symbol")){ couponObject.setSymbol(couponData.getString("symbol")); }
            if(couponData.has("symbol_id")){ couponObject.setSymbolId(couponData.getString("symbol_id")); }
            if(couponData.has("discountId")){ couponObject.setDiscountId(couponData.getString("discountId")); }
            if(couponData.has("from_time")){ couponObject.setFromTime(couponData.getString("from_time")); }
            if(couponData.has("to_time")){ couponObject.setToTime(couponData.getString("to_time")); }
            if(couponData.has("min_cart_total")){ couponObject.setMinCartTotal(couponData.getString("min_cart_total")); }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return couponObject;
    }

    public static List<PTLoyaltyObject> getLoyaltyCoupons(String biz_id){
        // Reads from the local store only: loyalty items whose bizid matches and whose item type
        // is "coupon".
        return PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).query().equal(LoyaltyFields.bizidProperty, biz_id).and().equal(LoyaltyFields.typeItemProperty, "coupon").build().find();
    }

    /**
     * Returns the parsed coupons at once, while saving happens later on the executor; a null
     * executor means nothing is saved.
     */
    public static ArrayList<PTCouponObject> parseAndSaveCoupons(JSONArray coupons, ExecutorService executor){
        ArrayList<PTCouponObject> couponObjects = new ArrayList<>();
        int cLen = coupons.length();
        // Loop through data array and insert all the coupon data
        for (int x = 0; x < cLen; x++) {
            try {
                JSONObject couponData = coupons.getJSONObject(x);
                // An entry whose data is "0" is skipped. Otherwise data holds a JSON string whose
                // rows array supplies the coupon from its first element. For example:
                // {"data":"{\"rows\":[{...}]}"}.
                if(!couponData.getString("data").equals("0")){
                    couponObjects.add(parseCoupon((JSONObject) ((JSONArray) (new JSONObject(couponData.getString("data"))).get("rows")).get(0)));
                }
            } catch (JSONException e) {
                // An entry that fails here is skipped and the remaining entries are still parsed.
                e.printStackTrace();
            }
        }
        if(executor != null){
            executor.submit(() -> saveCoupons(couponObjects));
        }
        return couponObjects;
    }

    private static void saveCoupons(ArrayList<PTCouponObject> couponObjects){
        // replace all stored coupons with the given list
        io.objectbox.Box box = PaptapApplication.getBoxStore().boxFor(PTCouponObject.class);
        box.removeAll();
        // An empty list leaves the coupon box empty after the removal.
        box.put(couponObjects);
    }

    /**
     * toStatus is sent unchanged as the tostate parameter. The loading indicator is shown before
     * the request is queued.
     */
    public void hideCoupon(String couponId, String toStatus){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showLoading("");

            final int RESULT_OK = 2;
            String action = "hideCoupon";
            new ApiTask(RESULT_OK, this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponid=%s&tostate=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), action, ((MyApp) activity).bizData.getBizId(), couponId, toStatus), null);
        }
        else{
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    public void deleteCoupon(String couponId){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) activity).showLoading("");
            // Result code 3 lets the callback tell a delete reply from a hide reply (2) or a list
            // reply (71).
            final int RESULT_OK = 3;
            String action = "deleteCoupon";
            new ApiTask(RESULT_OK, this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&couponid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), action, ((MyApp) activity).bizData.getBizId(), couponId), null);
        }
        else{
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    @Override
    public void getJSON(int resultCode, String json){
        // Passes the raw JSON string through unparsed, so the callback must parse it according to
        // resultCode.
        callback.onResult(resultCode, json);
    }


    /**
     * bizId comes from DataManager.bizSession, not from the coupon, so currentBiz must be set. The
     * coupon's record id becomes the item id, and its time left becomes the subtitle.
     */
    public static PTLoyaltyObject toLoyaltyObject(PTCouponObject coupon){
        PTLoyaltyObject la_coupon = new PTLoyaltyObject();
        la_coupon.setType("coupon");
        la_coupon.setBizId(DataManager.bizSession.getBizid());
        la_coupon.setTitle(coupon.getHeader());
        la_coupon.setDescription(coupon.getShortDescription());
        la_coupon.setImage(coupon.getCouponImageName());
        la_coupon.setItemId(coupon.getRecordId());
        la_coupon.setPrice(coupon.getPrice());
        la_coupon.setCategory(coupon.getCategoryName());
        la_coupon.setFullDescription(coupon.getFullDescription());
        la_coupon.setIcon(coupon.getBizIcon());
        la_coupon.setSubtitle(coupon.getTimeLeft());
        return la_coupon;
    }

    /**
     * Also tagged "coupon", with bizId from DataManager.bizSession; unlike the coupon overload it
     * sets no category or icon.
     */
    public static PTLoyaltyObject toLoyaltyObject(PTProductObject product){
        PTLoyaltyObject la_coupon = new PTLoyaltyObject();
        la_coupon.setType("coupon");
        la_coupon.setBizId(DataManager.bizSession.getBizid());
        la_coupon.setTitle(product.getName());
        la_coupon.setDescription(product.getDescription());
        la_coupon.setImage(product.getImage());
        la_coupon.setItemId(product.getId());
        la_coupon.setSubtitle(product.getSubtitle());
        la_coupon.setPrice(product.getPrice());
        la_coupon.setFullDescription(product.getFullDescription());
        return la_coupon;
    }

    public static void checkRedeemed(ApiTask.ApiCallback delegate, String couponRedeemCode, String bizId, boolean useApiRequest, String tag){
        // The redeem code goes into the query string as given, and the request carries no body.
        final String url = String.format("%s/api%s/customer/getIsRedeemed?redeemcode=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), couponRedeemCode);
        if(useApiRequest) {
            ApiRequest.sendRequest(url, tag, 655, delegate, bizId);
        } else {
            new devTools.ApiTask(655, delegate, PaptapApplication.getAppContext()).execute(url, bizId);
        }
    }

    /**
     * reqObj is sent as the request body as supplied, without added fields.
     */
    public static void claimFreeCoupon(ApiTask.ApiCallback delegate, String bizId, JSONObject reqObj, boolean useApiRequest, String tag){
        final String url = String.format("%s/api%s/biz/claimFreeCoupon", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
        if(useApiRequest){
            ApiRequest.sendJsonRequest(url, tag, 656, delegate, bizId, reqObj);
        }
        else{
            new ApiTask(656, delegate, PaptapApplication.getAppContext()).execute(url, bizId, config.AppSettings.buildPostData(reqObj));
        }
    }

    /**
     * Mirrors claimFreeCoupon against the unclaimFreeCoupon endpoint, under result code 667.
     */
    public static void unclaimFreeCoupon(ApiTask.ApiCallback delegate, String bizId, JSONObject reqObj, boolean useApiRequest, String tag){
        final String url = String.format("%s/api%s/biz/unclaimFreeCoupon", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
        if(useApiRequest){
            ApiRequest.sendJsonRequest(url, tag, 667, delegate, bizId, reqObj);
        }
        else{
            new ApiTask(667, delegate, PaptapApplication.getAppContext()).execute(url, bizId,  config.AppSettings.buildPostData(reqObj));
        }
    }

    /**
     * A missing rows array yields an empty list, and a bad row ends the loop, keeping the rows
     * parsed before it.
     */
    public static ArrayList<PTCouponObject> parseCouponRows(JSONObject couponList){
        ArrayList<PTCouponObject> coupons = new ArrayList<>();
        try {
            JSONArray couponRows = couponList.getJSONArray("rows");
            for(int i = 0; i < couponRows.length(); i++){
                coupons.add(parseCouponRow(couponRows.getJSONObject(i)));
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return coupons;
    }

    /**
     * Reads the md_* row format. Unlike parseCoupon, it applies no quote unescaping or doubling,
     * and bizId comes from DataManager.bizSession.
     */
    public static PTCouponObject parseCouponRow(JSONObject coupon){
        PTCouponObject couponObject = new PTCouponObject();
        try {
            couponObject.setRecordId(coupon.getString("md_row_id"));
            couponObject.setBizId(DataManager.bizSession.getBizid());
            couponObject.setType(coupon.getString("cuponType"));
            couponObject.setNumberOfClaims(coupon.getString("cuponClaimed"));
            couponObject.setHeader(coupon.getString("md_head"));
            couponObject.setCouponImageName(coupon.getString("md_icon"));
            couponObject.setShortDescription(coupon.getString("md_desc"));
            couponObject.setTimeLeft(coupon.getString("timeLeft"));
            couponObject.setHours(coupon.getString("hours"));
            couponObject.setPrice(coupon.getString("price"));
            couponObject.setVat(coupon.getString("vat"));
            couponObject.setItemId(coupon.getString("item_id"));
            couponObject.setItemType(Integer.parseInt(coupon.getString("item_type")));
            if (coupon.has("enddate")) {
                couponObject.setDate(coupon.getString("enddate"));
            }
            // Marks the coupon expired only when timeLeft is exactly "Expired".
            couponObject.setExpired(coupon.getString("timeLeft").equals("Expired"));
            if(coupon.has("redeem_code")){
                couponObject.setRedeemCode(coupon.getString("redeem_code"));
            }
            if(coupon.has("min_cart_total")){ couponObject.setMinCartTotal(coupon.getString("min_cart_total")); }
        }
        catch (JSONException je){ je.printStackTrace(); }
        catch (NumberFormatException ne){ ne.printStackTrace(); }

        return couponObject;
    }

}
