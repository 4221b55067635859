/*
 * Static helpers that turn server JSON into the app's data objects, plus one helper that builds
 * favourites from the local database. Most parsers create an empty object, copy each key that is
 * present through has() guards, and on an error print the stack trace and keep whatever was
 * already set. List parsers apply that per-object logic to each array element and leave out
 * elements that fail. parseCategories calls parseSubCategories for nested children, and
 * parseBizDetailsList calls parseBizDetails. No state is kept between calls.
 */
package com.galvotec;

import android.database.Cursor;

import com.biz.dataManagement.AppSettings;
import com.biz.dataManagement.BizDetails;
import com.biz.dataManagement.BizSummary;
import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.Review;
import com.biz.dataManagement.TreeNode;
import com.global.PaptapApplication;

import devTools.AppUtils;
import devTools.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Reads the four keys in order without has() checks, so the first missing or unreadable key
     * stops the rest. For example, if active is missing, title and both colours are set but
     * appManagerColor is not stored. The result is never null.
     */
    public static AppSettings parseAppSettings(JSONObject obj)
    {
        AppSettings result = new AppSettings();
        try{
            result.setTitle(obj.getString("title"));
            result.setTextColor(obj.getString("text_color"));
            result.setThemeColor(obj.getString("accent_color"));
            result.setActive(obj.getString("active").equals("1"));
            // This preference write runs only after all four reads above succeed; the accent
            // colour is then held both on the object and under appManagerColor.
            AppUtils.setPreference("appManagerColor", obj.getString("accent_color"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * parseBizDetails catches its own errors, so this catch fires only when an element is not a
     * JSON object, and that element is left out.
     */
    public static ArrayList<BizDetails> parseBizDetailsList(JSONArray array)
    {
        ArrayList<BizDetails> output = new ArrayList<>();

        for (int i = 0; i < array.length(); i++)
        {
            try{
                output.add(parseBizDetails(array.getJSONObject(i)));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Every key is optional, and a missing one leaves that field at its BizSummary default. An
     * element that is not an object, or a present key whose read throws, drops that whole element.
     */
    public static ArrayList<BizSummary> parseBizSummaries(JSONArray array)
    {
        ArrayList<BizSummary> output = new ArrayList<>();

        for (int i = 0; i < array.length(); i++)
        {
            try{

                JSONObject node = array.getJSONObject(i);

                BizSummary bs = new BizSummary();
                if (node.has("biz_id"))
                    bs.setBizId(node.getString("biz_id"));
                if (node.has("biz_short_name"))
                    bs.setName(node.getString("biz_short_name"));
                if (node.has("biz_icon"))
                    bs.setIconUrl(node.getString("biz_icon"));
                if (node.has("sub_cat_id"))
                    bs.setSubCategoryId(node.getString("sub_cat_id"));
                if (node.has("sub_cat_name"))
                    bs.setCategory(node.getString("sub_cat_name"));
                if (node.has("dealType"))
                    bs.setType(node.getString("dealType"));
                if (node.has("dealId"))
                    bs.setId(node.getString("dealId"));
                if (node.has("dealTitle"))
                    bs.setDealTitle(node.getString("dealTitle"));
                if (node.has("dealImage"))
                    bs.setImageUrl(node.getString("dealImage"));
                if (node.has("programType"))
                    bs.setProgramType(node.getString("programType"));
                if (node.has("dealDiscountType"))
                    bs.setDiscountText(node.getString("dealDiscountType"));
                if (node.has("biz_first_id"))
                    bs.setFirstId(node.getString("biz_first_id"));
                if (node.has("ms_view_type"))
                    bs.setViewType(node.getString("ms_view_type"));
                if (node.has("biz_layout"))
                    bs.setLayout(node.getString("biz_layout"));
                if (node.has("deal_view"))
                    bs.setDealView(node.getString("deal_view"));
                if (node.has("mod_id"))
                    bs.setModuleId(node.getString("mod_id"));

                output.add(bs);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Reads one level of categories, each with its sub_categories attached as children through
     * parseSubCategories; deeper nesting is not read.
     */
    public static ArrayList<TreeNode> parseCategories(JSONArray array)
    {
        ArrayList<TreeNode> output = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            try
            {
                JSONObject cat = array.getJSONObject(i);
                TreeNode currentCat = new TreeNode();
                if (cat.has("cat_id"))
                    currentCat.setId(Integer.parseInt(cat.getString("cat_id")));
                if (cat.has("cat_name"))
                    currentCat.setName(cat.getString("cat_name"));
                if (cat.has("sub_categories"))
                    currentCat.setChildren(parseSubCategories(cat.getJSONArray("sub_categories")));

                output.add(currentCat);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Has the same shape as parseCategories one level down: sub_id and sub_name become id and
     * name, and children stay unset. A non-numeric sub_id also throws out of the method.
     */
    public static ArrayList<TreeNode> parseSubCategories(JSONArray array)
    {
        ArrayList<TreeNode> output = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            try
            {
                JSONObject cat = array.getJSONObject(i);
                TreeNode currentSubcat = new TreeNode();
                if (cat.has("sub_id"))
                    currentSubcat.setId(Integer.parseInt(cat.getString("sub_id")));
                if (cat.has("sub_name"))
                    currentSubcat.setName(cat.getString("sub_name"));

                output.add(currentSubcat);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Copies each present key onto a new BizDetails. The catch covers every exception, so the
     * first failing key ends parsing and the object is returned with only the fields set before
     * it. features, rates, reviews and my_reviews are handed over as raw JSONArrays.
     */
    public static BizDetails parseBizDetails(JSONObject node)
    {
        BizDetails bd = new BizDetails();
        try
        {
            if (node.has("biz_id"))
                bd.setBizId(node.getString("biz_id"));
            if (node.has("biz_short_name"))
                bd.setName(node.getString("biz_short_name"));
            if (node.has("biz_icon"))
                bd.setIconUrl(node.getString("biz_icon"));
            if (node.has("sub_cat_id"))
                bd.setSubCategoryId(node.getString("sub_cat_id"));
            if (node.has("sub_cat_name"))
                bd.setCategory(node.getString("sub_cat_name"));
            // total_ratings and rank both go to setRanking, and rank is checked second, so it wins
            // when both exist: total_ratings "40" and rank "3" leave a ranking of "3".
            if (node.has("total_ratings"))
                bd.setRanking(node.getString("total_ratings"));
            if (node.has("rank"))
                bd.setRanking(node.getString("rank"));
            if (node.has("user_rating"))
                bd.setUserRating(node.getString("user_rating"));
            if (node.has("market_image"))
                bd.setMarketImage(node.getString("market_image"));
            if (node.has("biz_first_id"))
                bd.setFirstId(node.getString("biz_first_id"));
            if (node.has("ms_view_type"))
                bd.setViewType(node.getString("ms_view_type"));
            if (node.has("biz_layout"))
                bd.setLayout(node.getString("biz_layout"));
            // long and lati are kept as strings; no numeric check is made here.
            if (node.has("long"))
                bd.setLongitude(node.getString("long"));
            if (node.has("lati"))
                bd.setLatitude(node.getString("lati"));
            if (node.has("call"))
                bd.setCallNumber(node.getString("call"));
            if (node.has("sms"))
                bd.setSmsNumber(node.getString("sms"));
            if (node.has("email"))
                bd.setEmail(node.getString("email"));
            if (node.has("street"))
                bd.setStreet(node.getString("street"));
            if (node.has("house_number"))
                bd.setHouseNumber(node.getString("house_number"));
            if (node.has("city"))
                bd.setCity(node.getString("city"));
            if (node.has("address"))
                bd.setAddress(node.getString("address"));
            if (node.has("app_description"))
                bd.setAppDescription(node.getString("app_description"));
            if (node.has("features"))
                bd.setFeatures(node.getJSONArray("features"));
            if (node.has("rates"))
                bd.setRates(node.getJSONArray("rates"));
            if (node.has("reviews"))
                bd.setReviews(node.getJSONArray("reviews"));
            if (node.has("my_reviews"))
                bd.setMyReviews(node.getJSONArray("my_reviews"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bd;
    }

    /**
     * Each key is optional; an element that is not a JSON object is skipped.
     */
    public static ArrayList<Review> parseReviews(JSONArray array)
    {
        ArrayList<Review> output = new ArrayList<>();

        for (int i = 0; i < array.length(); i++)
        {
            try{
                JSONObject obj = array.getJSONObject(i);
                Review r = new Review();
                if (obj.has("rate_id"))
                    r.setId(obj.getString("rate_id"));
                if (obj.has("rate_nickname"))
                    r.setCustomerName(obj.getString("rate_nickname"));
                if (obj.has("rate_date_time"))
                    r.setDate(obj.getString("rate_date_time"));
                if (obj.has("rate_score"))
                    r.setRating(obj.getString("rate_score"));
                if (obj.has("rate_review_text"))
                    r.setText(obj.getString("rate_review_text"));
                if (obj.has("usr_image"))
                    r.setAvatar(obj.getString("usr_image"));

                output.add(r);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * biz_id is read as an int and push_id as a long, so a value that cannot be read as a number
     * fails that entry and it is skipped. The other keys are optional strings.
     */
    public static ArrayList<PTNotificationObject> parseNotifications(JSONArray array)
    {
        ArrayList<PTNotificationObject> output = new ArrayList<>();

        for (int i = 0; i< array.length(); i++)
        {
            try{
                JSONObject notificationNode = array.getJSONObject(i);
                PTNotificationObject PTNotification = new PTNotificationObject();

                if (notificationNode.has("biz_id"))
                    PTNotification.setBizId(notificationNode.getInt("biz_id"));
                if (notificationNode.has("biz_layout"))
                    PTNotification.setBizLayout(notificationNode.getString("biz_layout"));
                if (notificationNode.has("biz_view"))
                    PTNotification.setBizView(notificationNode.getString("biz_view"));
                if (notificationNode.has("biz_icon"))
                    PTNotification.setBizIcon(notificationNode.getString("biz_icon"));
                if (notificationNode.has("biz_short_name"))
                    PTNotification.setBizShortName(notificationNode.getString("biz_short_name"));
                if (notificationNode.has("sub_cat_name"))
                    PTNotification.setSubCategoryName(notificationNode.getString("sub_cat_name"));
                if (notificationNode.has("push_id"))
                    PTNotification.setPushId(notificationNode.getLong("push_id"));
                if (notificationNode.has("push_message"))
                    PTNotification.setMessage(notificationNode.getString("push_message"));
                if (notificationNode.has("push_open_time"))
                    PTNotification.setOpenTime(notificationNode.getString("push_open_time"));
                if (notificationNode.has("push_sent_time"))
                    PTNotification.setSentTime(notificationNode.getString("push_sent_time"));
                if (notificationNode.has("push_header"))
                    PTNotification.setHeader(notificationNode.getString("push_header"));
                // push_in_server becomes true only for the exact string "1"; "0", "true" or any
                // other text gives false.
                if (notificationNode.has("push_in_server"))
                    PTNotification.setInServer(notificationNode.getString("push_in_server").equals("1"));
                if (notificationNode.has("push_type"))
                    PTNotification.setPushType(notificationNode.getString("push_type"));
                if (notificationNode.has("push_external_id"))
                    PTNotification.setExternalId(notificationNode.getString("push_external_id"));
                if (notificationNode.has("push_level"))
                    PTNotification.setLevel(notificationNode.getString("push_level"));
                if (notificationNode.has("push_mod_id"))
                    PTNotification.setModuleId(notificationNode.getString("push_mod_id"));
                if (notificationNode.has("push_view_android"))
                    PTNotification.setAndroidView(notificationNode.getString("push_view_android"));

                output.add(PTNotification);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Reads every row of tbl_favorites and maps each one to a BizDetails, filling the category
     * name through a second query per row. An empty table returns an empty list, and the cursor is
     * closed on both paths.
     */
    public static ArrayList<BizDetails> loadFavorites()
    {
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        ArrayList<BizDetails> favorites = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_favorites");
        if (cursor.getCount() > 0)
        {
            // moveToFirst puts the cursor on the first row before the do-while reads it.
            // moveToNext returns false after the last row, which ends the loop.
            cursor.moveToFirst();
            do
            {
                BizDetails bizDetails = new BizDetails();
                // The column name depends on the lang preference and the id comes from the row:
                // lang "en" and biz_category_id "5" query "select cat_name_en from tbl_category
                // where cat_id=5". The same id is also stored as the sub-category id below.
                String categoryName = db.querySingleValue(String.format("select cat_name_%s from tbl_category where cat_id=%s", AppUtils.getPreference("lang", PaptapApplication.getAppContext()), cursor.getString(cursor.getColumnIndex("biz_category_id"))));
                bizDetails.setBizId(cursor.getString(cursor.getColumnIndex("biz_id")));
                bizDetails.setName(cursor.getString(cursor.getColumnIndex("biz_short_name")));
                bizDetails.setIconUrl(cursor.getString(cursor.getColumnIndex("biz_icon")));
                bizDetails.setSubCategoryId(cursor.getString(cursor.getColumnIndex("biz_category_id")));
                bizDetails.setCategory(categoryName);
                bizDetails.setFirstId(cursor.getString(cursor.getColumnIndex("biz_first_id")));
                bizDetails.setViewType(cursor.getString(cursor.getColumnIndex("biz_mainmenu_view_type")));
                bizDetails.setLayout(cursor.getString(cursor.getColumnIndex("biz_layout")));
                favorites.add(bizDetails);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return favorites;
    }
}
