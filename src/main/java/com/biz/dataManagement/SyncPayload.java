/*
 * Carries the raw sections of a sync response, a config object and several JSON arrays, and
 * converts each array into typed objects only when its parse method is called. Each setter must
 * run before the matching parse method, since the hand-written loops call length() on the stored
 * array and a null array throws NullPointerException. The loops in parseCheckins,
 * parseLoyaltyCards, parseCoupons, parseMeetings and parseLoyaltyStamps catch any exception per
 * element, log it and skip that element; parseRewards and parseOrders hand the whole array to
 * helpers instead.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

import com.galvotec.CouponManager;
import com.galvotec.GroupManager;
import com.galvotec.LoyaltyRewards;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import config.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncPayload implements Serializable {
    private JSONObject config;
    private JSONArray loyaltyCards;
    private JSONArray coupons;
    private JSONArray rewards;
    private JSONArray meetings;
    private JSONArray orders;
    private JSONArray checkins;
    private JSONArray loyaltyStamps;

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Maps each checkin to a LabelInfo whose name is the formatted creation date, alias the
     * ch_status text and code the ch_short_mess text.
     */
    public ArrayList<LabelInfo> parseCheckins() {

        JSONObject jsonObject;
        ArrayList<LabelInfo> checkinArray = new ArrayList<>();

        for (int i = 0; i < checkins.length(); i++) {
            try {
                jsonObject = (JSONObject) checkins.get(i);

                LabelInfo item = new LabelInfo();

                // Keeps the text before the first space of ch_created, so a value shaped
                // yyyy-MM-dd HH:mm:ss yields yyyy-MM-dd.
                String sDate = jsonObject.getString("ch_created").split(" ")[0];
                sDate = sDate.substring(0, sDate.length());
                // Splits into year, month and day parts; fewer than three parts throws
                // ArrayIndexOutOfBoundsException below and that checkin is skipped.
                String[] arrSplit = sDate.split("-");

                // "1" selects month/day/year, otherwise day/month/year
                sDate = AppSettings.dateFormat.equals("1") ? String.format("%s/%s/%s",
                        arrSplit[1], arrSplit[2], arrSplit[0]) :
                        String.format("%s/%s/%s", arrSplit[2], arrSplit[1], arrSplit[0]);

                item.setName(sDate);
                item.setAlias(jsonObject.getString("ch_status"));
                item.setCode(jsonObject.getString("ch_short_mess"));
                checkinArray.add(item);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return checkinArray;
    }

    public void setCheckins(JSONArray checkins) {
        this.checkins = checkins;
    }

    /**
     * Hands the stored rewards array to GroupManager.parseGroups, which returns CustomerList
     * entries rather than loyalty objects.
     */
    public ArrayList<CustomerList> parseRewards() {
        return GroupManager.parseGroups(this.rewards);
    }

    public void setRewards(JSONArray rewards) {
        this.rewards = rewards;
    }

    /**
     * Each element keeps most card fields in a nested JSON object stored as a string under data,
     * which is parsed a second time; recordID, benefit_date and benefit_type come from the outer
     * element instead. Every key is read with getString, so one missing key skips the whole card.
     */
    public ArrayList<PTLoyaltyObject> parseLoyaltyCards() {

        // Local list with the same name as the field, so the loop reads the array through
        // this.loyaltyCards.
        ArrayList<PTLoyaltyObject> loyaltyCards = new ArrayList<>();

        for (int i = 0; i < this.loyaltyCards.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) this.loyaltyCards.get(i);
                JSONObject jsonObjectData = new JSONObject(jsonObject
                        .getString("data"));
                PTLoyaltyObject loyaltyObject = new PTLoyaltyObject();
                // card_id arrives as text, is parsed as an int and widened to long, e.g. "42"
                // gives 42L; a non-numeric value or one outside the int range throws
                // NumberFormatException and skips the card.
                loyaltyObject.setCardId((long) Integer.valueOf(jsonObjectData
                        .getString("card_id")).intValue());
                loyaltyObject.setImage(jsonObjectData.getString("image"));
                loyaltyObject.setHeader(jsonObjectData.getString("header"));
                loyaltyObject.setDescription(jsonObjectData
                        .getString("description"));
                loyaltyObject.setProgramType(jsonObjectData
                        .getString("program_type"));
                loyaltyObject.setStampType(jsonObjectData
                        .getString("stamp_type"));
                loyaltyObject.setStampNumber(jsonObjectData
                        .getString("stamp_number"));
                loyaltyObject.setRewardType(jsonObjectData
                        .getString("reward_type"));
                loyaltyObject.setRewardNumber(jsonObjectData
                        .getString("reward_number"));
                loyaltyObject.setValidFrom(jsonObjectData
                        .getString("valid_from"));
                loyaltyObject
                        .setValidTo(jsonObjectData.getString("valid_to"));
                loyaltyObject.setDisclaimer(jsonObjectData
                        .getString("disclaimer"));
                loyaltyObject.setCustomerCardId(jsonObjectData
                        .getString("customer_card_id"));
                loyaltyObject.setStamps(jsonObjectData.getString("stamps"));
                loyaltyObject.setBenefitId(jsonObject.getString("recordID"));
                loyaltyObject.setBenefitDate(jsonObject
                        .getString("benefit_date"));
                loyaltyObject.setCustomerCardRedeemed(jsonObjectData
                        .getString("customer_card_redeemed"));
                loyaltyObject.setCustomerCardCode(jsonObjectData
                        .getString("customer_card_code"));
                loyaltyObject.setBenefitType(jsonObject
                        .getString("benefit_type"));

                loyaltyCards.add(loyaltyObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return loyaltyCards;
    }

    public void setLoyaltyCards(JSONArray loyaltyCards) {
        this.loyaltyCards = loyaltyCards;
    }

    /**
     * Same data-string layout as loyalty cards, with the decoded inner object handed to
     * CouponManager.parseCoupon; the local list again shadows the field, hence this.coupons.
     */
    public ArrayList<PTCouponObject> parseCoupons() {
        ArrayList<PTCouponObject> coupons = new ArrayList<>();

        for (int i = 0; i < this.coupons.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) this.coupons.get(i);
                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                PTCouponObject coupon = CouponManager.parseCoupon(jsonObjectData);
                coupons.add(coupon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return coupons;
    }

    public void setCoupons(JSONArray coupons) {
        this.coupons = coupons;
    }

    /**
     * Passes each element whole to MeetingApi.parseMeetingObject, with no nested data string to
     * decode.
     */
    public ArrayList<PTMeetingObject> parseMeetings() {

        ArrayList<PTMeetingObject> meetings = new ArrayList<>();

        for (int i = 0; i < this.meetings.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) this.meetings.get(i);
                PTMeetingObject meetingObject = MeetingApi
                        .parseMeetingObject(jsonObject);

                meetings.add(meetingObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return meetings;
    }

    public void setMeetings(JSONArray meetings) {
        this.meetings = meetings;
    }

    /**
     * Delegates the whole stored array to OrderApi.parseOrders, without a per-element loop of its
     * own.
     */
    public ArrayList<PTOrderObject> parseOrders() {
        return OrderApi.parseOrders(this.orders);
    }

    public void setOrders(JSONArray orders) {
        this.orders = orders;
    }

    /**
     * Converts each stamp element through LoyaltyRewards.parseReward into the same PTLoyaltyObject
     * type that parseLoyaltyCards produces.
     */
    public ArrayList<PTLoyaltyObject> parseLoyaltyStamps() {
        ArrayList<PTLoyaltyObject> stamps = new ArrayList<>();

        for (int i = 0; i < loyaltyStamps.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) loyaltyStamps.get(i);
                PTLoyaltyObject reward = LoyaltyRewards.parseReward(jsonObject);

                stamps.add(reward);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return stamps;
    }

    public void setLoyaltyStamps(JSONArray loyaltyStamps) {
        this.loyaltyStamps = loyaltyStamps;
    }

    /**
     * Returns the same object as getConfig.
     */
    public JSONObject getData() {
        return config;
    }
}
