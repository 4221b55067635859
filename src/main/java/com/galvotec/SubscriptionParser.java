package com.galvotec;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.DataManager;
import com.global.PaptapApplication;

import config.AppSettings;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser class for handling JSONObjects into native application datatypes for use throughout the application.
 * */

public class SubscriptionParser
{
    //================================================== Parsing Methods =================================================

    //Set of methods for handling parsing of the JSONObjects into native data types.

    //==== Subscription parsing

    /**
     * Parses a subscription JSONObject, returning a BBSubscription object to the caller.
     * */
    public static BBSubscriptionObject parseSubscription(JSONObject subscriptionObject)
    {
        // Created before the try so a value is always returned. On a JSONException, fields after
        // the failing key keep their defaults.
        BBSubscriptionObject subscription = new BBSubscriptionObject();
        try
        {
            subscription.setTitle(subscriptionObject.getString("md_head"));
            subscription.setSubID(subscriptionObject.getString("md_row_id"));
            subscription.setDescription(subscriptionObject.getString("md_desc"));
            subscription.setDisclaimer(subscriptionObject.getString("md_info"));
            // md_price is read as text and converted. A NumberFormatException from Float.valueOf
            // is not caught by the JSONException handler.
            subscription.setPrice(Float.valueOf(subscriptionObject.getString("md_price")));
            JSONObject extraData = subscriptionObject.getJSONObject("extra_data");

            String start_usage_period = extraData.getString("usage_period_start");
            // The literal text "null" means no start time and is stored as an empty string.
            if(start_usage_period.equals("null"))
                start_usage_period = "";
            subscription.setStartUsagePeriodTimestamp(start_usage_period);

            // Same rule as the start: "null" becomes an empty string.
            String end_usage_period = extraData.getString("usage_period_end");
            if(end_usage_period.equals("null"))
                end_usage_period = "";
            subscription.setEndUSagePeriodTimestamp(end_usage_period);

            subscription.setUsagePeriodNumber(extraData.getString("usage_period_number"));
            subscription.setUsagePeriodUnit(extraData.getString("usage_period_unit"));
            subscription.setUsageRuleCapacity(extraData.getString("usage_rule_capacity"));
            subscription.setUsageRulePeriodUnit(extraData.getString("usage_rule_period_unit"));
            subscription.setUsageRuleType(extraData.getString("usage_rule_type"));
            subscription.setBillingType(extraData.getString("billing_type"));
            subscription.setBillingPeriodUnit(extraData.getString("billing_period_unit"));

            // md_icon is either a background image number or an image url
            try
            {
                // A value readable as an int is stored as a background image number. Otherwise the
                // same key is read as text and stored as the image url, so only one of the two is
                // set.
                subscription.setBackgroundImageNumber(subscriptionObject.getInt("md_icon"));
            } catch (JSONException e)
            {
                subscription.setImageUrl(subscriptionObject.getString("md_icon"));
            }

            subscription.setCreatedDate(subscriptionObject.getString("md_date"));
            subscription.setUsagePeriod(extraData.getString("usage_period"));
            subscription.setColor(extraData.getString("color"));
            // Both flags are true only for exactly "1"; any other text, such as "0" or "true",
            // gives false.
            subscription.setCanCancel(extraData.getString("can_cancel").equals("1"));
            subscription.setFeatured(extraData.getString("is_featured").equals("1"));
            JSONArray connectedItemsArray = extraData.getJSONArray("connected_items");

            int connectedItemsLength = connectedItemsArray.length();

            for(int i = 0; i < connectedItemsLength; i++)
            {
                JSONObject itemObject = connectedItemsArray.getJSONObject(i);
                ConnectedItem item = new ConnectedItem();
                // The biz id comes from DataManager.bizSession, not from the JSON, so currentBiz
                // must be set before parsing.
                item.setBizId(DataManager.bizSession.getBizid());
                item.setExtId(itemObject.getString("ext_id"));
                item.setTitle(itemObject.getString("title"));
                item.setItemType(itemObject.getString("item_type"));
                // Every connected item gets module id "10", whatever its item_type.
                item.setModId("10");
                subscription.addConnectedItem(item);
            }
            try
            {
                // The connected item type comes from the first item. With no connected items,
                // get(0) throws, and the handler below sets "other".
                subscription.setConnectedItemType(subscription.getConnectedItems().get(0).getItemType());
            }
            catch (Exception e)
            {
                subscription.setConnectedItemType("other");
                e.printStackTrace();
            }
            // Read last, so any earlier JSONException leaves the next view type unset.
            subscription.setNextViewType(subscriptionObject.getString("md_next_view"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return subscription;
    }

    /**
     * Loads the top level Subscriptions menu for the current biz.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void loadSubscriptionLevelOne(ApiTask.ApiCallback apiCallback, boolean loadShared, String bizId)
    {
        // The url always uses the current biz id at mod_id 10, level 1, parent 0. The bizId
        // argument is used only on the shared path, and both paths use request id 629.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), 10, 1, 0);
        if(loadShared)
            ApiRequest.send(url, bizId, 629, apiCallback, DataManager.bizSession.getBizid());
        else
            new ApiTask(629, apiCallback, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid());
    }

    /**
     * Parses a JSONArray of subscriptions into a list of native BBSubscription objects.
     * */
    public static ArrayList<BBSubscriptionObject> parseSubscriptions(JSONArray subscriptionObjects, boolean noCount)
    {
        ArrayList<BBSubscriptionObject> output = new ArrayList<>();
        int subscriptionObjectsLength = subscriptionObjects.length();
        // With noCount false, index 0 is skipped. For example, an array of 5 with noCount false
        // yields the objects at indices 1 to 4, so 4 items.
        for(int i = noCount ? 0 : 1; i < subscriptionObjectsLength; i++)
        {
            try
            {
                // parseSubscription handles its own JSONExceptions, so this catch only fires when
                // element i is not a JSON object.
                output.add(parseSubscription(subscriptionObjects.getJSONObject(i)));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Loads the children of the subscriptions of the given parent.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param parentId
     *      The id of the parent object. The children of this object will be loaded as a result.
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     */
    public static void loadSubscriptionChildren(ApiTask.ApiCallback apiCallback, String parentId, boolean loadShared, String bizId)
    {
        // Same request as level one but at level 2 under parentId, with request id 630.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), 10, 2, parentId);
        if(loadShared)
            ApiRequest.send(url, bizId, 630, apiCallback, DataManager.bizSession.getBizid());
        else
            new ApiTask(630, apiCallback, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid());
    }

    //==== Punch pass parsing

    /**
     * Loads the top level PunchPasses menu for the current biz.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void loadPunchPassLevelOne(ApiTask.ApiCallback apiCallback, boolean loadShared, String bizId)
    {
        // Punch passes use mod_id 11, level 1, parent 0, and request id 631.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), 11, 1, 0);
        if(loadShared)
            ApiRequest.send(url, bizId, 631, apiCallback, DataManager.bizSession.getBizid());
        else
            new ApiTask(631, apiCallback, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid());
    }

    /**
     * Parses a JSONObject for a Punch Pass into a BBPunchPass object and returns it to the caller.
     * **/
    public static BBPunchPassObject parsePunchPass(JSONObject punchPassObj)
    {
        // Created before the try so a value is always returned. On a JSONException, fields after
        // the failing key keep their defaults.
        BBPunchPassObject punchPass = new BBPunchPassObject();
        try
        {
            punchPass.setTitle(punchPassObj.getString("md_head"));
            punchPass.setPunchPassID(punchPassObj.getString("md_row_id"));
            punchPass.setDescription(punchPassObj.getString("md_desc"));
            punchPass.setDisclaimer(punchPassObj.getString("md_info"));
            // A NumberFormatException from Float.valueOf is not caught by the JSONException
            // handler.
            punchPass.setPrice(Float.valueOf(punchPassObj.getString("md_price")));
            JSONObject extraData = punchPassObj.getJSONObject("extra_data");

            String start_usage_period = extraData.getString("usage_period_start");
            // The literal text "null" means no start time and is stored as an empty string.
            if(start_usage_period.equals("null"))
                start_usage_period = "";
            punchPass.setStartUsagePeriodTimestamp(start_usage_period);

            String end_usage_period = extraData.getString("usage_period_end");
            if(end_usage_period.equals("null"))
                end_usage_period = "";
            punchPass.setEndUSagePeriodTimestamp(end_usage_period);

            punchPass.setUsagePeriodNumber(extraData.getString("usage_period_number"));
            punchPass.setUsagePeriodUnit(extraData.getString("usage_period_unit"));
            punchPass.setUsageRuleCapacity(extraData.getString("usage_rule_capacity"));
            punchPass.setUsageRulePeriodUnit(extraData.getString("usage_rule_period_unit"));
            punchPass.setUsageRuleType(extraData.getString("usage_rule_type"));

            // md_icon is either a background image number or an image url
            try
            {
                // A value readable as an int is stored as a background image number. Otherwise it
                // is stored as the image url.
                punchPass.setBackgroundImageNumber(punchPassObj.getInt("md_icon"));
            } catch (JSONException e)
            {
                punchPass.setImageUrl(punchPassObj.getString("md_icon"));
            }

            punchPass.setCreatedDate(punchPassObj.getString("md_date"));
            punchPass.setUsagePeriod(extraData.getString("usage_period"));
            punchPass.setColor(extraData.getString("color"));
            punchPass.setTotalUses(extraData.getString("total_uses"));
            // Featured only for exactly "1".
            punchPass.setFeatured(extraData.getString("is_featured").equals("1"));
            JSONArray connectedItemsArray = extraData.getJSONArray("connected_items");
            int connectedItemsLength = connectedItemsArray.length();
            for(int i = 0; i < connectedItemsLength; i++)
            {
                JSONObject itemObject = connectedItemsArray.getJSONObject(i);
                ConnectedItem item = new ConnectedItem();
                // The biz id comes from DataManager.bizSession, not from the JSON.
                item.setBizId(DataManager.bizSession.getBizid());
                item.setExtId(itemObject.getString("ext_id"));
                item.setTitle(itemObject.getString("title"));
                item.setItemType(itemObject.getString("item_type"));
                item.setModId("10");
                punchPass.addConnectedItem(item);
            }
            // The connected item type is taken from the first connected item, or "other" when
            // there are none.
            try
            {
                punchPass.setConnectedItemType(punchPass.getConnectedItems().get(0).getItemType());
            }
            catch (Exception e)
            {
                punchPass.setConnectedItemType("other");
                e.printStackTrace();
            }
            punchPass.setNextViewType(punchPassObj.getString("md_next_view"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return punchPass;
    }

    /**
     * Parses the JSONArray for the multiple punch passes at a particular level into a list of BBPunchPass objects.
     * @param punchPasses
     *      The JSONArray of PunchPass objects to be reviewed
     * @param noCount
     *      Whether the first element is parsed as well; when false it is skipped
     * @return
     *      The resulting list of parsed BBPunchPass objects
     * */
    public static ArrayList<BBPunchPassObject> parsePunchPasses(JSONArray punchPasses, boolean noCount)
    {
        ArrayList<BBPunchPassObject> output = new ArrayList<>();
        int punchPassesLength = punchPasses.length();
        // With noCount false, index 0 is skipped. For example, 3 elements with noCount false give
        // 2 passes.
        for(int i = noCount ? 0 : 1; i < punchPassesLength; i++)
        {
            try
            {
                // parsePunchPass handles its own JSONExceptions, so this catch only sees
                // non-object elements.
                output.add(parsePunchPass(punchPasses.getJSONObject(i)));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Loads the children of the punchPasses of the given parent.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param parentId
     *      The id of the parent object. The children of this object will be loaded as a result.
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     */
    public static void loadPunchPassChildren(ApiTask.ApiCallback apiCallback, String parentId, boolean loadShared, String bizId)
    {
        // Level 2 under parentId for mod_id 11, with request id 632.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), 11, 2, parentId);
        if(loadShared)
            ApiRequest.send(url, bizId, 632, apiCallback, DataManager.bizSession.getBizid());
        else
            new ApiTask(632, apiCallback, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid());
    }

    //=========================================== Api call methods =================================================

    /**
     * Call the API to cancel a subscription.
     * @param apiCallback
     *      The callback notified once the request is done
     * @param custSubId
     *      The ID of the Customer Subscription to cancel
     * @param cancellationNotes
     *      The reason for cancellation that has been entered by the user
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     */
    public static void cancelSubscription(ApiTask.ApiCallback apiCallback, int custSubId, String cancellationNotes, boolean loadShared, String bizId)
    {
        // If a put fails, the error is printed and the request is still sent with whatever keys
        // were added.
        JSONObject requestData = new JSONObject();
        try
        {
            requestData.put("bizid", DataManager.bizSession.getBizid());
            requestData.put("cust_sub_id", custSubId);
            requestData.put("cancellation_notes", cancellationNotes);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String url = String.format("%s/api%s/customer/cancelSubscription", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"));
        // The shared path passes the JSONObject itself. The direct path passes it as a string from
        // AppSettings.buildPostData. Both use request id 633.
        if(loadShared)
            ApiRequest.send(url, bizId, 633, apiCallback, DataManager.bizSession.getBizid(), requestData);
        else
            new ApiTask(633, apiCallback, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid(), AppSettings.buildPostData(requestData));
    }

    /**
     * Parses Subscriptions and PunchPasses into one list of multi use objects.
     * @param subsAndPasses
     *      The JSONArray containing the subscriptions and passes.
     * @return
     *      The list of BBMultiUse objects, each either a Subscription or a PunchPass.
     * */
    public static ArrayList<BBMultiUseObject> parseMultiUseObjects(JSONArray subsAndPasses)
    {
        ArrayList<BBMultiUseObject> list = new ArrayList<>();
        int subsAndPassesLength = subsAndPasses.length();
        for(int i = 0; i < subsAndPassesLength; i++)
        {
            try
            {
                JSONObject current = subsAndPasses.getJSONObject(i);
                // Only md_type "subscription_data" is parsed as a subscription, and any other
                // value is parsed as a punch pass. A missing md_type throws and skips the element.
                if(current.getString("md_type").equals("subscription_data"))
                    list.add(parseSubscription(current));
                else
                    list.add(parsePunchPass(current));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sends a request to the API to set the given customer subscription to their primary subscription
     * @param subscriptionID
     *      The id of the customer's subscription
     * @param bizID
     *      The ID of the business connected to this customer's subscription
     * @param setTrue
     *      whether we are setting a new sub to primary (true), or removing a sub (false)
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void setPrimarySubscription(int subscriptionID, String bizID, boolean setTrue, boolean loadShared, String bizId)
    {
        // Clearing sends id 0. For example, setTrue false with subscriptionID 42 sends
        // cust_sub_id=0. No callback is attached on either path: request id -1 with null when
        // shared, and an ApiTask built from the context only otherwise.
        String url = String.format("%s/api%s/customer/setPrimaryCustomerSubscription?cust_sub_id=%s&bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), setTrue ? subscriptionID : 0, bizID);
        if(loadShared)
            ApiRequest.send(url, bizId, -1, null, bizID);
        else
            new ApiTask(PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * Sends a request to the API to set the given customer PunchPass to their primary PunchPass.
     *
     * @param punchPassId
     *      The id of the customer's PunchPass
     * @param bizID
     *      The ID of the business connected to this customer's PunchPass
     * @param setTrue
     *      whether we are setting a new PunchPass to primary (true), or removing it (false)
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void setPrimaryPunchPass(int punchPassId, String bizID, boolean setTrue, boolean loadShared, String bizId)
    {
        // Clearing sends cust_pass_id=0. No callback is attached on either path, as with
        // setPrimarySubscription.
        String url = String.format("%s/api%s/customer/setPrimaryCustomerPunchpass?cust_pass_id=%s&bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), setTrue ? punchPassId : 0, bizID);
        if(loadShared)
            ApiRequest.send(url, bizId, -1, null, bizID);
        else
            new ApiTask(PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * Loads a customer's subscriptions that are valid for use on a particular product.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param bizID
     *      The ID of the current Business in session
     * @param productId
     *      The ID of the connected product
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void loadSubscriptionsForProduct(ApiTask.ApiCallback apiCallback, String bizID, int productId, boolean loadShared, String bizId)
    {
        // bizID goes into the url and the request. bizId is used only when loadShared is true.
        // Request id 647.
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForProduct?item_id=%s&bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), productId, bizID);
        if(loadShared)
            ApiRequest.send(url, bizId, 647, apiCallback, bizID);
        else
            new ApiTask(647, apiCallback, PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * Loads a customer's Subscriptions that are valid for use on a particular service.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param bizID
     *      The id of the current Business in session
     * @param serviceID
     *      The ID of this item
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void loadSubscriptionsForService(ApiTask.ApiCallback apiCallback, String bizID, String serviceID, boolean loadShared, String bizId)
    {
        // Same pattern as the product lookup, with serviceID as item_id and request id 648.
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForService?item_id=%s&bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), serviceID, bizID);
        if(loadShared)
            ApiRequest.send(url, bizId, 648, apiCallback, bizID);
        else
            new ApiTask(648, apiCallback, PaptapApplication.getAppContext()).execute(url, bizID);
    }

    /**
     * Loads a customer's Subscriptions that are valid for use on a particular class.
     *
     * @param apiCallback
     *      The callback notified once the request is done.
     * @param bizID
     *      The id of the current business in session.
     * @param classId
     *      The ID of the class being used.
     * @param loadShared
     *      Whether we are loading a shared menu or not
     * @param bizId
     *      The id passed along with a shared request
     * */
    public static void loadSubscriptionsForClass(ApiTask.ApiCallback apiCallback, String bizID, String classId, boolean loadShared, String bizId)
    {
        // Same pattern, with classId as item_id and request id 649.
        String url = String.format("%s/api%s/customer/getSubscriptionToUseForClass?item_id=%s&bizid=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), classId, bizID);
        if(loadShared)
            ApiRequest.send(url, bizId, 649, apiCallback, bizID);
        else
            new ApiTask(649, apiCallback, PaptapApplication.getAppContext()).execute(url, bizID);
    }
}
