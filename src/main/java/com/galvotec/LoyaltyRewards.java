/*
 * Sends loyalty-program admin requests for the current business to the server's app_admin.php
 * endpoint and turns returned JSON into PTLoyaltyObject cards. Each instance method checks
 * connectivity and then either starts an ApiTask tagged with a fixed request id (1 list, 2 hide, 3
 * delete, 4 save stamps, 5 save rewards) or shows a no-internet toast. The raw response comes back
 * through getJSON and is handed, with that id, to the ResultListener. The activity passed in must
 * be a MyApp, since the requests read the business id from its bizData or cast it to show loading.
 * The static parsers need no instance.
 */
package com.galvotec;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.ApiTask.ApiCallback;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppSettings;

public class LoyaltyRewards implements ApiCallback {


    /**
     * Receives every raw response string; callers tell the calls apart by the request id passed
     * alongside it.
     */
    private ResultListener listener;
    private Activity activity;

    /**
     * Leaves activity and listener null, so only the static parsers are usable from an instance
     * built this way.
     */
    public LoyaltyRewards() {
    }

    public LoyaltyRewards(Activity activity,ResultListener listener){
        this.listener = listener;
        this.activity = activity;
    }


    public interface ResultListener{
        void onResponse(int reqId,Object result);
    }


    /**
     * Invoked with the id the ApiTask was created with; the output is passed on unparsed, so
     * turning it into cards, for example with parseRewards, is left to the listener.
     */
    @Override
    public void getJSON(int reqId,String output_string) {

        listener.onResponse(reqId,output_string);

    }

    public void loadRewards() {

        // No loading indicator is shown for the list fetch, unlike the hide, delete and save
        // calls.
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            // Request id 1; the base URL comes from the stored paptapUrl preference, giving base +
            // /api/app_admin.php?action=getRewardsList&bizid=<business id>.
            new ApiTask(1, this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl",PaptapApplication.getAppContext()), "getRewardsList", ((MyApp) activity).bizData.getBizId()), null);

        }else{

            // Offline, nothing is sent, and the toast is built against the custom_toast_layout_id
            // view found in the activity.
            AppUtils.showToast(activity,(ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Keeps array order; an empty array gives an empty list.
     */
    public static ArrayList<PTLoyaltyObject> parseRewards(JSONArray loyaltyJsonArray) {

        ArrayList<PTLoyaltyObject> loyaltyList = new ArrayList<>();

        try {

            for (int i = 0; i < loyaltyJsonArray.length(); i++) {

                loyaltyList.add(parseReward(loyaltyJsonArray.getJSONObject(i)));

            }

        } catch (JSONException e) {

            // parseReward catches its own errors, so a JSONException here comes from an element
            // that is not an object; it ends the loop, and the cards parsed before it are still
            // returned.
            e.printStackTrace();

        }

        return loyaltyList;
    }


    /**
     * Required keys are read first; a missing one, or a non-numeric card_id, throws inside the try
     * and skips every later field, and the partly filled card is still returned rather than null.
     */
    public static PTLoyaltyObject parseReward(JSONObject loyaltyJsonObject) {
        PTLoyaltyObject card = new PTLoyaltyObject();
        try {

            // card_id arrives as a string and is converted, so "42" becomes 42.
            card.setCardId(Integer.valueOf(loyaltyJsonObject.getString("card_id")));


            card.setImage(loyaltyJsonObject.getString("image"));
            card.setHeader(loyaltyJsonObject.getString("header"));
            card.setDescription(loyaltyJsonObject.getString("description"));
            card.setProgramType(loyaltyJsonObject.getString("program_type"));
            card.setStampType(loyaltyJsonObject.getString("stamp_type"));
            card.setStampNumber(loyaltyJsonObject.getString("stamp_number"));
            card.setRewardType(loyaltyJsonObject.getString("reward_type"));
            card.setRewardNumber(loyaltyJsonObject.getString("reward_number"));
            card.setValidFrom(loyaltyJsonObject.getString("valid_from"));
            card.setValidTo(loyaltyJsonObject.getString("valid_to"));
            card.setDisclaimer(loyaltyJsonObject.getString("disclaimer"));

            // The customer_*, stamps and later optional keys are set only when present and
            // otherwise keep the object's default.
            if (loyaltyJsonObject.has("customer_card_id")){

                card.setCustomerCardId(loyaltyJsonObject.getString("customer_card_id"));

            }

            if (loyaltyJsonObject.has("stamps")){

                card.setStamps(loyaltyJsonObject.getString("stamps"));

            }

            if (loyaltyJsonObject.has("customer_card_redeemed")){

                card.setCustomerCardRedeemed(loyaltyJsonObject.getString("customer_card_redeemed"));

            }

            if (loyaltyJsonObject.has("customer_card_code")){

                card.setCustomerCardCode(loyaltyJsonObject.getString("customer_card_code"));

            }

            // True only for the exact string "1"; "0", "true" or anything else gives false.
            if (loyaltyJsonObject.has("visible")){

                card.setVisible(loyaltyJsonObject.getString("visible").equals("1"));

            }

            if (loyaltyJsonObject.has("expire")){

                card.setExpired(loyaltyJsonObject.getString("expire").equals("1"));

            }

            if (loyaltyJsonObject.has("active_customers")){

                // Read with getInt rather than getString, so org.json accepts either a number or a
                // numeric string such as "7".
                card.setActiveCustomers(loyaltyJsonObject.getInt("active_customers"));

            }

            // Being inside the try, this tag is not applied when an earlier required key is
            // missing.
            card.setObjectType("loyaltyCard");

            if (loyaltyJsonObject.has("stamp_entry")) {

                card.setStampEntry(loyaltyJsonObject.getString("stamp_entry"));

            }

            if (loyaltyJsonObject.has("reward_entry")) {

                card.setRewardEntry(loyaltyJsonObject.getString("reward_entry"));

            }

            // Labels are read only when the entry type is exactly "service" or "product";
            // stamp_labels is then required, and if it is absent parsing stops here. The entry
            // value is passed along with the labels.
            if (loyaltyJsonObject.has("stamp_entry") && card.getStampEntry().equals("service")) {

                card.setStampServiceLabels(loyaltyJsonObject.getString("stamp_entry"),loyaltyJsonObject.getString("stamp_labels"));

            }

            if (loyaltyJsonObject.has("stamp_entry") && card.getStampEntry().equals("product")) {

                card.setStampProductLabels(loyaltyJsonObject.getString("stamp_entry"),loyaltyJsonObject.getString("stamp_labels"));

            }

            // Same rule for rewards, using reward_entry and reward_labels.
            if (loyaltyJsonObject.has("reward_entry") && card.getRewardEntry().equals("service")) {

                card.setRewardServiceLabels(loyaltyJsonObject.getString("reward_entry"),loyaltyJsonObject.getString("reward_labels"));

            }

            if (loyaltyJsonObject.has("reward_entry") && card.getRewardEntry().equals("product")) {

                card.setRewardProductLabels(loyaltyJsonObject.getString("reward_entry"),loyaltyJsonObject.getString("reward_labels"));

            }


        } catch (Exception e) {

            e.printStackTrace();
        }


        return card;
    }



    /**
     * Request id 2; the state is passed through as given, so hideReward(15, "0") sends
     * rewardid=15&tostate=0.
     */
    public void hideReward(long rewardId,String state){


        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)this.activity).showLoading("");

            new ApiTask(2,this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardid=%s&tostate=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "hideReward", ((MyApp) activity).bizData.getBizId(), rewardId, state), null);

        }else{

            AppUtils.showToast(activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.activity.getResources().getString(R.string.no_internet), "error");
        }

    }



    /**
     * Request id 3; same flow as hideReward without a state parameter.
     */
    public void deleteReward(long rewardId){


        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)this.activity).showLoading("");

            new ApiTask(3,this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s&rewardid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteReward", ((MyApp) activity).bizData.getBizId(), rewardId), null);

        }else{

            AppUtils.showToast(activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.activity.getResources().getString(R.string.no_internet), "error");
        }

    }



    /**
     * Request id 4; the business id is not added to the URL here, so only what the payload holds
     * is sent with the request.
     */
    public void saveStamps(JSONObject payload){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)this.activity).showLoading("");

            // Encoded with AppSettings.buildPostData (second argument true) and handed to ApiTask
            // as a third argument after the URL.
            String s_payload = AppSettings.buildPostData(payload,true);

            new ApiTask(4,this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveLoyaltyStamps"), null, s_payload);

        }else{

            AppUtils.showToast(activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.activity.getResources().getString(R.string.no_internet), "error");
        }

    }



    /**
     * Request id 5; identical to saveStamps except for the saveLoyaltyRewards action.
     */
    public void saveRewards(JSONObject payload){

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

            ((MyApp)this.activity).showLoading("");

            String s_payload = AppSettings.buildPostData(payload,true);

            new ApiTask(5,this, PaptapApplication.getAppContext()).execute(String.format("%s/api/app_admin.php?action=%s", AppUtils.getPreference("paptapUrl",PaptapApplication.getAppContext()), "saveLoyaltyRewards"), null, s_payload);

        }else{

            AppUtils.showToast(activity, (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id), this.activity.getResources().getString(R.string.no_internet), "error");
        }

    }


}
