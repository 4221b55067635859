/*
 * Static helpers that turn customer JSON from the server into loyalty, benefit, subscription and
 * punch-pass entities, store them in the ObjectBox store reached through PaptapApplication, read
 * them back per business, and build customer API requests. The parse-and-store methods parse each
 * array element, skip elements whose JSON cannot be read, and replace the target box's whole
 * contents with the new list, so the box holds only the latest response. The request methods build
 * a URL from the base URL and API version preferences plus a business id, then send it through
 * ApiRequest or a new ApiTask. Badge helpers edit the string-valued badge map on
 * DataManager.customer in place, and membership data goes to a SQL table through DatabaseHelper.
 * Most parsers catch JSONException and return whatever they had filled in so far.
 */
package com.galvotec;

import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZPunchPassObjectEntityInfo;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BBPZSubscriptionObejctEntityInfo;
import com.biz.dataManagement.MembershipBenefitObjectInfo;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.ConnectedItemData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTBenefitObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static and works on shared singletons such as
 * DataManager.bizSession, DataManager.customer and the application's box store.
 */
public class CustomerDataUtils {

    /**
     * setBizid returns the same object, so the parsed loyalty comes back already tagged with the
     * given business id.
     */
    public static PTLoyaltyObject parseLoyaltyWithKey(JSONObject jsonObject, String bizId) {
        return parseLoyalty(jsonObject).setBizid(bizId);
    }

    /**
     * Fills a new loyalty object field by field. A missing required key throws JSONException,
     * which the outer catch absorbs, so the caller gets an object holding only the fields set
     * before that key.
     */
    public static PTLoyaltyObject parseLoyalty(JSONObject jsonObject) {
        PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
        // The image download below uses the business id from DataManager.bizSession to build its
        // folder, so a session must be active when this runs.
        ImageLoader mImageLoader = new ImageLoader(PaptapApplication.getAppContext());
        Box<PTCouponObject> couponBox = PaptapApplication.getBoxStore().boxFor(PTCouponObject.class);
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        try {

            loyaltyObject.setBenefitId(jsonObject.getString("rewardID"));
            loyaltyObject.setBenefitDate(jsonObject.getString("benefit_date"));
            loyaltyObject.setBenefitType(jsonObject.getString("benefit_type"));
            if (jsonObject.has("data")) {
                // The data value is read as text and parsed as its own JSON object, so every field
                // from here on comes from that inner object rather than the outer one.
                JSONObject objData = new JSONObject(jsonObject.getString("data"));

                loyaltyObject.setCardId(Integer.valueOf(objData.getString("card_id")));
                loyaltyObject.setImage(objData.getString("image"));
                // The download has its own try block, so a failed download does not stop the rest
                // of the card from being parsed.
                try {
                    mImageLoader.downloadFile(loyaltyObject.getImage(), "bizImages/" + DataManager.bizSession.getBizid(),false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loyaltyObject.setHeader(objData.getString("header"));
                loyaltyObject.setDescription(objData.getString("description"));
                loyaltyObject.setProgramType(objData.getString("program_type"));
                loyaltyObject.setStampType(objData.getString("stamp_type"));
                loyaltyObject.setStampNumber(objData.getString("stamp_number"));
                loyaltyObject.setRewardType(objData.getString("reward_type"));
                loyaltyObject.setRewardNumber(objData.getString("reward_number"));
                loyaltyObject.setValidFrom(objData.getString("valid_from"));
                loyaltyObject.setValidTo(objData.getString("valid_to"));
                loyaltyObject.setDisclaimer(objData.getString("disclaimer"));

                loyaltyObject.setCustomerCardId(objData.getString("customer_card_id"));
                loyaltyObject.setStamps(objData.getString("stamps"));
                loyaltyObject.setCustomerCardRedeemed(objData.getString("customer_card_redeemed"));
                loyaltyObject.setCustomerCardCode(objData.getString("customer_card_code"));
                loyaltyObject.setExternalId2(objData.getString("recordID"));
                loyaltyObject.setCustomerCardRedeemDate(objData.getString("customer_card_redeemed_date"));

                // Both item fields share one try block, so a missing stamp_items key also skips
                // reward_items, while parsing continues with rewards_list afterwards.
                try{
                    loyaltyObject.setStampItems(objData.getString("stamp_items"));

                    loyaltyObject.setRewardItems(objData.getString("reward_items"));

                }
                catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }



                if (objData.has("rewards_list")) {
                    JSONArray rewardsList = objData.getJSONArray("rewards_list");
                    if (rewardsList.length() > 0) {

                        // Only the first reward entry can override the reward type and number
                        // taken from data earlier; every benefit type except coupon takes them
                        // from here, and all types take the redeemed code.
                        JSONObject op = rewardsList.getJSONObject(0);
                        // Works only because the benefit type was set from the outer JSON at the
                        // start; a missing benefit_type would already have ended parsing.
                        if (!loyaltyObject.getBenefitType().equals("coupon")) {
                            loyaltyObject.setTypeItem(op.getString("item_type"));
                            loyaltyObject.setRewardType(op.getString("reward_type"));
                            loyaltyObject.setRewardNumber(op.getString("reward_value"));
                        }

                        loyaltyObject.setRedeemedCode(op.getString("redeemed_code"));
                    }

                    // Each reward entry adds one key of the form item_id-item_type_enum; for
                    // example, item_id 12 with item_type_enum 3 adds 12-3.
                    for (int i = 0, cold = rewardsList.length(); i < cold; i++) {
                        JSONObject op = rewardsList.getJSONObject(i);
                        loyaltyObject.addRewardListItem(op.getString("item_id") + "-" + op.getString("item_type_enum"));
                    }
                }
                if (objData.has("level_data")) {
                    loyaltyObject.setLevelData(objData.getJSONObject("level_data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loyaltyObject;
    }

    /**
     * Puts the parsed benefit into the benefit box. When parseBenefit returns null because a key
     * is missing, nothing is written.
     */
    public static void saveBenefit(JSONObject jsonObject){
        Box<PTBenefitObject> couponBox = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);
        PTBenefitObject benefitObject =  parseBenefit(jsonObject);
        if( benefitObject!=null ){
            couponBox.put( benefitObject);
        }
    }

    /**
     * rewardID fills both of the first two constructor arguments. Single quotes in the type and
     * date are doubled, so it's becomes it''s. Only JSONException is caught and gives null; a
     * non-numeric rewardID or benefit_bizID throws NumberFormatException to the caller.
     */
    public static PTBenefitObject parseBenefit(JSONObject jsonObject){
        PTBenefitObject benefitObject = null;
        try {
            benefitObject = new PTBenefitObject(
            Long.valueOf(jsonObject.getString("rewardID")),
            Long.valueOf(jsonObject.getString("rewardID")),
            Integer.valueOf(jsonObject.getString("benefit_bizID")),
            jsonObject.getString("benefit_type").replace("'","''"),
            jsonObject.getString("benefit_date").replace("'","''")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return benefitObject;
    }

    public static void fetchPersonalZoneById(ApiTask.ApiCallback callback, String earnedId, HashMap<String, String> params, int taskTag, boolean isHttpRequest, String requestTag){
        // The URL is the base URL preference, /api plus the API version,
        // /customer/getPersonalZone/, the earned id and ?bizid=; the output of buildQueryParams is
        // appended straight after the business id with no separator added here.
        String apiUrl = String.format("%s/api%s/customer/getPersonalZone/%s?bizid=%s%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext())
                , AppUtils.getPreference("apiVer")
                ,earnedId
                ,DataManager.bizSession.getBizid()
                ,AppUtils.buildQueryParams(params));
        // ApiRequest.send receives requestTag as well as the task tag; the ApiTask path uses only
        // the task tag, so requestTag has no effect there.
        if(isHttpRequest){
            ApiRequest.send(apiUrl, requestTag,taskTag, callback,DataManager.bizSession.getBizid());
        }else{
            new ApiTask(taskTag, callback, PaptapApplication.getAppContext()).execute(apiUrl,DataManager.bizSession.getBizid());
        }

    }

    /**
     * Same endpoint as fetchPersonalZoneById but without the id path segment, and always with task
     * tag 1000 instead of a caller-chosen tag.
     */
    public static void fetchPersonalZone(ApiTask.ApiCallback callback, HashMap<String, String> params, boolean isHttpRequest, String requestTag){
        String apiUrl = String.format("%s/api%s/customer/getPersonalZone?bizid=%s%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext())
                , AppUtils.getPreference("apiVer") ,DataManager.bizSession.getBizid() ,AppUtils.buildQueryParams(params));
        if(isHttpRequest){
            ApiRequest.send(apiUrl, requestTag,1000 , callback,DataManager.bizSession.getBizid());
        }else{
            new ApiTask(1000, callback, PaptapApplication.getAppContext()).execute(apiUrl,DataManager.bizSession.getBizid());
        }

    }


    /**
     * Benefits are written synchronously while parsing, but loyalties are stored only through the
     * executor. With a null executor, the parsed loyalties are returned and never stored.
     */
    public static ArrayList<PTLoyaltyObject> parseAndSaveLoyalties(String s, JSONArray jsonArray, ExecutorService executorService) {
        ArrayList<PTLoyaltyObject> result = new ArrayList<PTLoyaltyObject>();

        Box<PTBenefitObject> benefictBox = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);

        // Every stored benefit is deleted before the loop, so after this call the box holds only
        // benefits from this array, across all businesses.
        benefictBox.removeAll();
        for (int i = 0, cold = jsonArray.length(); i < cold; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                saveBenefit(jsonObject);
                PTLoyaltyObject loyaltyObject  = parseLoyaltyWithKey(jsonObject, s);

                result.add(loyaltyObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(executorService!= null){
            // The task receives the same list instance that is returned, so it stores whatever
            // that list holds when the task actually runs.
            executorService.submit(()->{
                saveLoyalties(result);
            });
        }
        return result;
    }
    /**
     * Clears the loyalty box and then puts the whole list, so the box ends up holding exactly this
     * list.
     */
    private static void saveLoyalties(ArrayList arrayList){
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        loyaltyBox.removeAll();
        loyaltyBox.put(arrayList);

    }
    /**
     * Synchronous form of parseAndSaveLoyalties. The loyalty box is cleared and refilled before
     * returning, so queries made right after this call already see the new list.
     */
    public static ArrayList<PTLoyaltyObject> parseAndStoreLoyalties(String s, JSONArray jsonArray) {
        ArrayList<PTLoyaltyObject> result = new ArrayList<PTLoyaltyObject>();


        Box<PTBenefitObject> benefictBox = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);

        benefictBox.removeAll();
        for (int i = 0, cold = jsonArray.length(); i < cold; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                saveBenefit( jsonObject);
                PTLoyaltyObject loyaltyObject  = parseLoyaltyWithKey(jsonObject, s);

                result.add(loyaltyObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Runs after the loop, so elements skipped by the catch above are also gone from the
        // loyalty box, not just missing from the result.
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        loyaltyBox.removeAll();
        loyaltyBox.put(result);

        return result;
    }

    /**
     * Looks the loyalty up by its box id and rewrites it with the new selected flag; an unknown id
     * changes nothing.
     */
    public static void updateLoyaltyFlag(long id, boolean isReward){
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);

        PTLoyaltyObject loyaltyObject = loyaltyBox.get(id);
        if(loyaltyObject!=null){
            loyaltyObject.setSelected(isReward);
            loyaltyBox.put(loyaltyObject);
        }
    }

    /**
     * ObjectBox put inserts an object whose id is 0 under a new id and overwrites the stored
     * object otherwise.
     */
    public static void saveLoyalty(PTLoyaltyObject loyaltyObject){
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        loyaltyBox.put(loyaltyObject);
    }

    /**
     * Adds up every badge count except the chat key. For example, chat 3, inbox 2 and offers 1
     * give 3. Each value must be a numeric string, since a non-numeric value makes Integer.valueOf
     * throw NumberFormatException out of this method.
     */
    public static int getTotalBadgeCount() {

        int total = 0;
        if(DataManager.customer.getBadges()!=null){
            for (String key : DataManager.customer.getBadges().keySet()) {
                if (!key.equals("chat"))
                    total += Integer
                            .valueOf((String) DataManager.customer.getBadges().get(key));
            }
        }


        return total;
    }

    /**
     * Sends the request with a null callback, so the caller gets no response; the local
     * counterpart is clearLocalBadge. Both transports get task tag 641.
     */
    public static void zeroCustomerBadge(String badge, boolean isHttpRequest, String requestTag) {
        String apiURL = String.format("%s/api%s/customer/zeroCustomerBadge?badge=%s&bizid=%s"
                                    , AppUtils.getPreference("paptapUrl")
                                    ,AppUtils.getPreference("apiVer")
                                    ,badge
                                    ,DataManager.bizSession.getBizid());

        if(isHttpRequest){

            ApiRequest.send(apiURL, requestTag,641 , null,DataManager.bizSession.getBizid());
        }
        else {

            new ApiTask(641 , null, PaptapApplication.getAppContext()).execute(apiURL,DataManager.bizSession.getBizid());
        }

    }

    /**
     * Adds one to the stored count for key s and writes it back as text, so 4 becomes 5. A missing
     * key or non-numeric value throws inside the try, the empty catch swallows it, and the map is
     * left unchanged.
     */
    public static void incrementBadge(String s) {
        try{
            int current = Integer.valueOf((String)DataManager.customer.getBadges().get(s)).intValue() + 1;
            DataManager.customer.getBadges().remove(s);
            DataManager.customer.getBadges().put(s, "" + current);
        }catch(Exception e){}

    }

    /**
     * Same request shape and task tag 641 as zeroCustomerBadge, but against the
     * subtractBadgeCounter endpoint; the local counterpart is decrementBadge.
     */
    public static void subtractCustomerBadge(String badge, boolean isHttpRequest, String requestTag) {
        String apiURL = String.format("%s/api%s/customer/subtractBadgeCounter?badge=%s&bizid=%s"
                , AppUtils.getPreference("paptapUrl")
                ,AppUtils.getPreference("apiVer")
                ,badge
                ,DataManager.bizSession.getBizid());

        if(isHttpRequest){
            ApiRequest.send(apiURL, requestTag,641 , null,DataManager.bizSession.getBizid());
        }
        else {
            new ApiTask(641 , null, PaptapApplication.getAppContext()).execute(apiURL,DataManager.bizSession.getBizid());
        }

    }

    /**
     * Subtracts one but clamps at zero, so 0 stays 0 rather than becoming -1. As in
     * incrementBadge, a missing or non-numeric value leaves the map unchanged.
     */
    public static void decrementBadge(String s){
        try{
            int current = Integer.valueOf((String)DataManager.customer.getBadges().get(s)).intValue() - 1;
            if(current < 0)
                current = 0;
            DataManager.customer.getBadges().remove(s);
            DataManager.customer.getBadges().put(s, "" + current);
        }catch(Exception e){}
    }

    /**
     * Local counterpart of zeroCustomerBadge: the stored count of this badge becomes "0".
     */
    public static void clearLocalBadge(String s){
        // Unlike the increment and decrement helpers, this writes 0 even when the key was absent;
        // only an exception such as a null badge map leaves the map untouched.
        try{
            DataManager.customer.getBadges().remove(s);
            DataManager.customer.getBadges().put(s, "0");
        }catch(Exception e){}
    }

    /**
     * Removes by box id; an id that is not stored changes nothing.
     */
    public static void deleteBenefit(long modelId) {
        Box<PTBenefitObject> benefictBox = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);
        benefictBox.remove(modelId);
    }

    /**
     * Returns enabled benefits (enabled equal to 1) for the current business. Any exception during
     * the query, such as a non-numeric business id, gives an empty list.
     */
    public static ArrayList<PTBenefitObject> getAllBenefits() {
        Box<PTBenefitObject> benefitsBox = PaptapApplication.getBoxStore().boxFor(PTBenefitObject.class);
        List<PTBenefitObject>list;
        try{

            QueryBuilder<PTBenefitObject> builder = benefitsBox.query();

            list = builder
                    .equal(MembershipBenefitObjectInfo.bizID, Integer.valueOf(DataManager.bizSession.getBizid()))
                    .equal(MembershipBenefitObjectInfo.enabled, 1)
                    .build()
                    .find();
            // Only an ArrayList result is returned as is; any other List implementation falls
            // through to the empty list below rather than being copied.
            if(list instanceof  ArrayList){
                return (ArrayList) list;
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return  new ArrayList<>();
    }

    /**
     * The argument is matched against benefitIdProperty, not a type field. When it equals the
     * empty string, only the business filter applies; a null argument throws NullPointerException.
     */
    public static ArrayList<PTLoyaltyObject> getLoyaltiesByBiz(String benefitType){
        Box<PTLoyaltyObject> loyaltyBox = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);
        QueryBuilder<PTLoyaltyObject> builder =loyaltyBox.query()
                .equal(LoyaltyFields.bizidProperty, DataManager.bizSession.getBizid());
        if(!benefitType.equals(""))
            builder.equal(LoyaltyFields.benefitIdProperty, benefitType);

        // The cast assumes find returns an ArrayList; unlike getAllBenefits, there is no fallback
        // here, so any other list type throws ClassCastException.
        return (ArrayList<PTLoyaltyObject>)builder
                .build()
                .find();

    }

    public static void saveMembership(JSONObject membership){

        try {
            // The business id goes in unquoted as the first value, and the ten text values pass
            // through AppUtils.escapeSql before being placed in single quotes. membership_notes
            // fills mem_notes. Whether an existing row is replaced depends on the table's unique
            // constraints.
            String saveSQL = String.format("insert or replace into tbl_membership (mem_biz_id, mem_total_points," +
                            "mem_current_points,mem_current_level,mem_membership_name,mem_membership_color," +
                            "mem_membership_text_color,mem_membership_benefits,mem_next_membership_name," +
                            "mem_next_membership_point_left,mem_notes) values (%s,'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')",
                    DataManager.bizSession.getBizid(),
                    AppUtils.escapeSql(membership.getString("total_points")),
                    AppUtils.escapeSql(membership.getString("current_points")),
                    AppUtils.escapeSql(membership.getString("current_level")),
                    AppUtils.escapeSql(membership.getString("membership_name")),
                    AppUtils.escapeSql(membership.getString("membership_color")),
                    AppUtils.escapeSql(membership.getString("membership_text_color")),
                    AppUtils.escapeSql(membership.getString("membership_benefits")),
                    AppUtils.escapeSql(membership.getString("next_membership_name")),
                    AppUtils.escapeSql(membership.getString("next_membership_point_left")),
                    AppUtils.escapeSql(membership.getString("membership_notes")));

            new DatabaseHelper(PaptapApplication.getAppContext()).executeSql(saveSQL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The box is cleared of every stored subscription, not only those of bizId, before the new
     * list is put.
     */
    public static ArrayList<BBPZSubscriptionObejct> parseSubscriptions(JSONArray jsonArray,int bizId){
        ArrayList<BBPZSubscriptionObejct> result = new ArrayList<BBPZSubscriptionObejct>();

        for (int i =0, cold=jsonArray.length();i<cold;i++) {
            try {
                // parseSubscription catches its own JSONException, so this catch only handles
                // elements that are not JSON objects; those are skipped.
                result.add(parseSubscription(jsonArray.getJSONObject(i), bizId));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Box<BBPZSubscriptionObejct> subs_box = PaptapApplication.getBoxStore().boxFor(BBPZSubscriptionObejct.class);
        subs_box.removeAll();
        subs_box.put(result);
        return result;
    }

    /**
     * Reads top-level md_ fields, customer data from cust_sub_data and extra settings from
     * extra_data. Only JSONException is caught, so a non-numeric csu_price throws
     * NumberFormatException to the caller.
     */
    public static BBPZSubscriptionObejct parseSubscription(JSONObject jsonObject, int bizId){
        BBPZSubscriptionObejct suObj = new BBPZSubscriptionObejct();
        try {
            suObj.setTitle(jsonObject.getString("md_head"));
            suObj.setRowId(jsonObject.getString("md_row_id"));
            suObj.setDescription(jsonObject.getString("md_desc"));
            suObj.setDisclaimer(jsonObject.getString("md_info"));
            suObj.setBackgroundImageNumber(jsonObject.getInt("md_icon"));

            JSONObject custData = jsonObject.getJSONObject("cust_sub_data");
            JSONObject extraDAta = jsonObject.getJSONObject("extra_data");

            suObj.setCsuID(custData.getInt("csu_id"));
            suObj.setCsuBizID(bizId);
            suObj.setCsuStatus(custData.getString("csu_status"));
            suObj.setCsuUsageNextRenew(custData.getString("csu_usage_next_renew"));
            suObj.setCsuUsageUsesLeft(custData.getInt("csu_usage_uses_left"));
            suObj.setCreatedDate(custData.getString("csu_purchase_time"));
            suObj.setCsuUsageStartTime(custData.getString("csu_usage_start_time"));

            String endTime = custData.getString("csu_usage_end_time");
            // The literal text null means no end time: the stored end time becomes empty and the
            // usage period becomes unlimited; any other value is kept and the period becomes
            // period.
            String usagePeriod = (endTime.equals("null") ? "" : endTime);
            suObj.setCsuUsageEndTime(usagePeriod);
            suObj.setCsuUsageStartTime(custData.getString("csu_usage_start_time"));
            suObj.setUsagePeriod((endTime.equals("null") ? "unlimited" : "period"));
            suObj.setPrice(Float.valueOf(custData.getString("csu_price")));
            suObj.setUsagePeriodNumber(extraDAta.getString("usage_period_number"));
            suObj.setUsagePeriodUnit(custData.getString("csu_usage_period_unit"));
            suObj.setUsageRuleCapacity(custData.getString("csu_usage_capacity"));
            suObj.setUsageRuleType(custData.getString("csu_usage_rule"));
            suObj.setNextViewType(jsonObject.getString("md_next_view"));
            suObj.setColor(extraDAta.getString("color"));
            suObj.setBillingType(custData.getString("csu_billing_type"));
            suObj.setBillingPeriodUnit(custData.getString("csu_billing_period_unit"));
            suObj.setUsageRulePeriodUnit(custData.getString("csu_usage_period_unit"));
            suObj.setPrimary(custData.getString("csu_is_primary").equals("1")?true:false);
            suObj.setCanCancel(extraDAta.getString("can_cancel").equals("1"));
            suObj.setFeatured(extraDAta.getString("is_featured").equals("1"));
            suObj.setQrCodeUrl(custData.getString("csu_qr_url"));
            // Connected items of a subscription are tagged with data type 10; punch passes use 11.
            suObj.setConnectedItems( parseConnectedItems(extraDAta.getJSONArray("connected_items"),"10",bizId) );
            // An empty connected item list makes get(0) throw; the exception is caught and the
            // connected item type stays unset.
            try{

                suObj.setConnectedItemType(suObj.getConnectedItems().get(0).getItemType());
            }
            catch(Exception e){
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return suObj;
    }

    /**
     * Builds one ConnectedItemData per element, tagged with bizId as text and the given data type.
     * Elements missing any key are skipped, so the result can be shorter than the array.
     */
    public static ArrayList<ConnectedItem> parseConnectedItems(JSONArray jsonArray,String dataType,int bizId){
        ArrayList<ConnectedItem> result = new ArrayList<ConnectedItem>();


       for (int i =0, cold=jsonArray.length();i<cold;i++) {
           try {
               JSONObject jsonObject = jsonArray.getJSONObject(i);
               ConnectedItemData ci = new ConnectedItemData();
               ci.setBizId(bizId+"");
               ci.setExtId(jsonObject.getString("ext_id"));
               ci.setTitle(jsonObject.getString("title"));
               ci.setItemType(jsonObject.getString("item_type"));
               ci.setDataType(dataType);
               ci.setDescription(jsonObject.getString("desc"));
               ci.setDuration(jsonObject.getString("duration"));
               ci.setPrice(jsonObject.getString("price"));
               result.add(ci);
           } catch (JSONException e) {
               e.printStackTrace();
           }
        }


        return result;
    }

    /**
     * Filters on csuBizID; bizid must parse as an integer, since a NumberFormatException is not
     * caught here.
     */
    public static ArrayList<BBPZSubscriptionObejct> getSubscriptions(String bizid) {
        Box<BBPZSubscriptionObejct> subs_box = PaptapApplication.getBoxStore().boxFor(BBPZSubscriptionObejct.class);
        List<BBPZSubscriptionObejct> list = subs_box.query()
                .equal(BBPZSubscriptionObejctEntityInfo.csuBizID,Integer.valueOf(bizid))
                .build()
                .find();
        if(list instanceof  ArrayList) {
            return (ArrayList<BBPZSubscriptionObejct>)list;
        }
        else{
            return new ArrayList<>();
        }

    }

    /**
     * Mirrors parseSubscriptions: it clears every stored punch pass, for all businesses, and puts
     * the new list.
     */
    public static ArrayList<BBPZPunchPassObject> parsePunchPasses(JSONArray jsonArray,int bizId){

        ArrayList<BBPZPunchPassObject> result = new ArrayList<BBPZPunchPassObject>();
        for (int i =0, cold=jsonArray.length();i<cold;i++) {
            try {
                result.add(parsePunchPass(jsonArray.getJSONObject(i), bizId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Box<BBPZPunchPassObject> subs_box = PaptapApplication.getBoxStore().boxFor(BBPZPunchPassObject.class);
        subs_box.removeAll();
        subs_box.put(result);
        return result;
    }
    /**
     * Same shape as parseSubscription but reads cust_pass_data. cpp_usage_rule_period fills both
     * the usage period unit and the rule period unit.
     */
    public static BBPZPunchPassObject parsePunchPass(JSONObject jsonObject, int bizId){
        BBPZPunchPassObject passObject = new BBPZPunchPassObject();
        try {
            passObject.setTitle(jsonObject.getString("md_head"));
            passObject.setRowId(jsonObject.getString("md_row_id"));
            passObject.setDescription(jsonObject.getString("md_desc"));
            passObject.setDisclaimer(jsonObject.getString("md_info"));
            passObject.setBackgroundImageNumber(jsonObject.getInt("md_icon"));

            JSONObject custData = jsonObject.getJSONObject("cust_pass_data");
            JSONObject extraDAta = jsonObject.getJSONObject("extra_data");
            // +++++ customer punch pass data section
            passObject.setCcpID(custData.getInt("cpp_id"));
            passObject.setCcpBizID(bizId);
            passObject.setCcpStatus(custData.getString("cpp_status"));
            passObject.setCcpUsageNextRenew(custData.getString("cpp_usage_rule_next_renew"));
            passObject.setCcpUsageRuleUsesLeft(custData.getInt("cpp_usage_rule_uses_left"));
            passObject.setCreatedDate(custData.getString("cpp_purchase_time"));
            passObject.setCcpUsageStartTime(custData.getString("cpp_usage_start_time"));

            // The literal text null gives an empty end time and an unlimited usage period; any
            // other value gives period.
            String endTime = custData.getString("cpp_usage_end_time");
            String usagePeriod = (endTime.equals("null") ? "" : endTime);
            passObject.setCcpUsageEndTime(usagePeriod);

            passObject.setUsagePeriod((endTime.equals("null") ? "unlimited" : "period"));
            passObject.setPrice(Float.valueOf(custData.getString("cpp_price")));

            passObject.setUsagePeriodNumber(extraDAta.getString("usage_period_number"));
            passObject.setUsagePeriodUnit(custData.getString("cpp_usage_rule_period"));
            passObject.setUsageRulePeriodUnit(custData.getString("cpp_usage_rule_period"));
            passObject.setUsageRuleCapacity(custData.getString("cpp_usage_rule_capacity"));
            passObject.setUsageRuleType(custData.getString("cpp_usage_rule"));
            passObject.setNextViewType(jsonObject.getString("md_next_view"));
            passObject.setColor(extraDAta.getString("color"));
            passObject.setPrimary(custData.getString("cpp_is_primary").equals("1")?true:false);
            passObject.setTotalUsesLeft(custData.getString("cpp_uses_left"));
            passObject.setTotalUses(custData.getString("cpp_usage_capacity"));
            passObject.setQrCodeUrl(custData.getString("cpp_qr_url"));

            passObject.setFeatured(extraDAta.getString("is_featured").equals("1"));

            passObject.setConnectedItems(parseConnectedItems(extraDAta.getJSONArray("connected_items"),"11",bizId));
            // The size check leaves the connected item type unset when there are no connected
            // items, without relying on a caught exception.
            if(passObject.getConnectedItems().size()>0){
                passObject.setConnectedItemType(passObject.getConnectedItems().get(0).getItemType());
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  passObject;
    }

    /**
     * Filters on ccpBizIdProperty; a non-numeric bizId throws NumberFormatException, and a
     * non-ArrayList result gives an empty list.
     */
    public static ArrayList<BBPZPunchPassObject> getPunchPasses(String bizId) {
        Box<BBPZPunchPassObject> subs_box = PaptapApplication.getBoxStore().boxFor(BBPZPunchPassObject.class);
        List<BBPZPunchPassObject> list = subs_box.query()
                .equal(BBPZPunchPassObjectEntityInfo.ccpBizIdProperty,Integer.valueOf(bizId))
                .build()
                .find();
        if(list instanceof  ArrayList) {
            return (ArrayList<BBPZPunchPassObject>)list;
        }
        else{
            return new ArrayList<>();
        }
    }
    /**
     * Always uses ApiTask with task tag 651 and takes the business id as an argument instead of
     * reading the session.
     */
    public static void fetchUsedGeoSubscription(ApiTask.ApiCallback aCallback, int subId, String bizId){
        String apiURL = String.format("%s/api%s/customer/usedGeoSubscription?bizid=%s&csu_id=%s"
                , AppUtils.getPreference("paptapUrl")
                ,AppUtils.getPreference("apiVer")
                ,bizId
                ,subId
        );
        new ApiTask(651 , aCallback, PaptapApplication.getAppContext()).execute(apiURL,bizId);
    }

    /**
     * Builds the same usedGeoSubscription URL as fetchUsedGeoSubscription; the two differ only in
     * the task tag, 652 here.
     */
    public static void fetchGeoSubscriptionUsage(ApiTask.ApiCallback aCallback, int csuId,String bizId){
        String apiURL = String.format("%s/api%s/customer/usedGeoSubscription?bizid=%s&csu_id=%s"
                , AppUtils.getPreference("paptapUrl")
                ,AppUtils.getPreference("apiVer")
                ,bizId
                ,csuId
        );
        new ApiTask(652 , aCallback, PaptapApplication.getAppContext()).execute(apiURL,bizId);
    }


    /**
     * Requests the first points history with task tag 617 on either transport.
     */
    public static void fetchPointsHistory(ApiTask.ApiCallback callback
                                            , boolean isHttpRequest
                                            , String requestId
                                            ){
        String apiURL = String.format("%s/api%s/customer/getPointsHistory?bizid=%s"
                , AppUtils.getPreference("paptapUrl")
                ,AppUtils.getPreference("apiVer")
                ,DataManager.bizSession.getBizid()
        );
        if(isHttpRequest){
            ApiRequest.send(apiURL, requestId,617, callback,DataManager.bizSession.getBizid());

        }else{
            new ApiTask(617, callback, PaptapApplication.getAppContext()).execute(apiURL,DataManager.bizSession.getBizid());
        }
    }

    /**
     * Same request as fetchPointsHistory plus a skip offset; for example, skip 20 appends
     * &skip=20. It uses the same task tag 617.
     */
    public static void fetchPointsHistoryPage(ApiTask.ApiCallback callback, boolean isHttpRequest, String requestId, int skip){
        String apiURL = String.format("%s/api%s/customer/getPointsHistory?bizid=%s&skip=%s"
                , AppUtils.getPreference("paptapUrl")
                ,AppUtils.getPreference("apiVer")
                ,DataManager.bizSession.getBizid()
                ,skip
        );
        if(isHttpRequest){
            ApiRequest.send(apiURL, requestId,617, callback,DataManager.bizSession.getBizid());

        }else{
            new ApiTask(617, callback, PaptapApplication.getAppContext()).execute(apiURL,DataManager.bizSession.getBizid());
        }
    }

    /**
     * Looks the loyalty up by its box id and returns its stamp number as an int. A missing id
     * makes getStampNumber throw NullPointerException, and a non-numeric stamp number throws
     * NumberFormatException.
     */
    public static int getLoyaltyValue(long cardId) {
        Box<PTLoyaltyObject> box = PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);

        PTLoyaltyObject loyaltyObject = box.get(cardId);
        return Integer.valueOf(loyaltyObject.getStampNumber());
    }
}
