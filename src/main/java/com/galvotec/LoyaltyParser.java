/*
 * Builds and sends the request for a business's loyalty level data, and turns a JSON array of
 * loyalty card records into PTLoyaltyObject instances. loadLoyaltyLevels hands the URL to an
 * ApiTask whose callback gets the result. parseLoyaltyObjects maps each array element field by
 * field into a new list.
 */
package com.galvotec;

import com.biz.dataManagement.PTLoyaltyObject;
import com.global.PaptapApplication;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyParser
{

    //============================================= Methods ===============================================
    public static void loadLoyaltyLevels(ApiTask.ApiCallback apiCallback, String bizId)
    {
        // The query uses fixed values: mod_id 6, level_no 1, zero for parent, subcategory,
        // category and in_favorites, an empty qs, and prodId left with nothing after the equals
        // sign.
        String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s&subcategory=%s&category=%s&in_favorites=%s&qs=%s&prodId=",
                AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"),
                bizId, 6, 1, 0, 0, 0, 0, "");
        // 653 is the request id given to ApiTask together with the callback, and bizId is passed
        // as a second execute argument after the URL.
        new ApiTask(653, apiCallback, PaptapApplication.getAppContext()).execute(url, bizId);
    }
    //============================================= Parsing Methods =======================================
    public static ArrayList<PTLoyaltyObject> parseLoyaltyObjects(JSONArray objects)
    {
        ArrayList<PTLoyaltyObject> loyaltyObjects = new ArrayList<>();
        // Each element is parsed on its own, so one bad record does not stop the others.
        for(int i = 0; i < objects.length(); i++)
        {
            try
            {
                JSONObject loyaltyObjectJson = objects.getJSONObject(i);
                PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
                // md_row_id arrives as a string and is converted with Integer.valueOf, so a
                // non-numeric value throws NumberFormatException, which this catch does not
                // handle.
                loyaltyObject.setCardId(Integer.valueOf(loyaltyObjectJson.getString("md_row_id")));
                loyaltyObject.setImage(loyaltyObjectJson.getString("md_pic"));
                loyaltyObject.setHeader(loyaltyObjectJson.getString("md_head"));
                loyaltyObject.setDescription(loyaltyObjectJson.getString("md_desc"));
                loyaltyObject.setProgramType(loyaltyObjectJson.getString("md_program_type"));
                loyaltyObject.setStampType(loyaltyObjectJson.getString("md_stamp_type"));
                loyaltyObject.setStampNumber(loyaltyObjectJson.getString("md_stamp_number"));
                loyaltyObject.setRewardType(loyaltyObjectJson.getString("md_reward_type"));
                loyaltyObject.setRewardNumber(loyaltyObjectJson.getString("md_reward_number"));
                loyaltyObject.setValidFrom(loyaltyObjectJson.getString("md_valid_from"));
                loyaltyObject.setValidTo(loyaltyObjectJson.getString("md_valid_to"));
                loyaltyObject.setDisclaimer(loyaltyObjectJson.getString("md_disclaimer"));
                loyaltyObject.setCustomerCardId(loyaltyObjectJson.getString("customer_card_id"));
                loyaltyObject.setStamps(loyaltyObjectJson.getString("customer_card_stamp_no"));
                // These four fields are not read from the JSON: the benefit id is "0", redeemed
                // and code are empty, and the type is "loyalty".
                loyaltyObject.setBenefitId("0");
                loyaltyObject.setCustomerCardRedeemed("");
                loyaltyObject.setCustomerCardCode("");
                loyaltyObject.setBenefitType("loyalty");
                loyaltyObject.setStampItems(loyaltyObjectJson.getString("stamp_items"));
                loyaltyObject.setRewardItems(loyaltyObjectJson.getString("reward_items"));
                loyaltyObjects.add(loyaltyObject);
            }
            catch (JSONException e)
            {
                // getString throws JSONException for a missing key, so that element is dropped.
                // With three records where one lacks md_pic, the list holds two.
                e.printStackTrace();
            }
        }
        // An empty input array gives an empty list, not null.
        return loyaltyObjects;
    }
}
