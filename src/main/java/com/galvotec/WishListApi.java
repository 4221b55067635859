/*
 * Keeps a local ObjectBox copy of the customer's wish list, keyed by business, module and row id,
 * and mirrors changes to the server. Adds and removes update the local box first, then, when
 * online, call the customer API on a plain background thread while the activity shows progress,
 * dismissing it through runOnUiThread. Lists from the server are parsed item by item, optionally
 * caching images, and replace the whole local box. Stored items can be turned into PTBizLevelData
 * for product display or for an external cart action. getJSON does nothing; requests here call
 * ApiTask.httpGet directly.
 */
package com.galvotec;

import android.util.Log;

import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.WishListObject;
import com.biz.dataManagement.WishListObjectProperties;
import com.jaltaTix.BizBaseActivity;
import com.global.PaptapApplication;

import devTools.ApiTask;
import devTools.ApiTask.ApiCallback;
import devTools.AppUtils;
import devTools.ImageLoader;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListApi implements ApiCallback {

    @Override
    public void getJSON(int requestId, String output) {

    }

    public WishListApi(){

    }

    /**
     * biz_id must be a numeric string because it is converted with Integer.valueOf; the result is
     * true when at least one stored row matches all three ids.
     */
    public static boolean isInWishList(String biz_id,int mod_id,int row_id){

        Query<WishListObject> query = PaptapApplication.getBoxStore().boxFor(WishListObject.class).query().equal(WishListObjectProperties.bizIdProperty, Integer.valueOf(biz_id)).equal(WishListObjectProperties.modIdProperty,mod_id).equal(WishListObjectProperties.rowIdProperty,row_id).build();

        return query.find().size()>0;
    }

    /**
     * The entry is saved locally before any network check, so offline adds exist only on the
     * device. put returns the new id and get reloads the stored object, which keeps that id for
     * the later update.
     */
    public static void addToWishList(final String biz_id,final int mod_id,final int row_id,final int level, BizBaseActivity ac){

        Box<WishListObject> box = PaptapApplication.getBoxStore().boxFor(WishListObject.class);

        final WishListObject wishListObject = box.get(box.put(new WishListObject(Integer.valueOf(biz_id),mod_id,row_id,level)));

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            final BizBaseActivity activity = ac;

            activity.showProgress("");

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Built on the worker thread from the paptapUrl and apiVer preferences, for
                    // example base + /api + apiVer +
                    // /customer/setWishList?bizid=3&mod_id=5&row_id=8&level=2.
                    String request = String.format("%s/api%s/customer/setWishList?bizid=%s&mod_id=%s&row_id=%s&level=%s", AppUtils.getPreference("paptapUrl"),AppUtils.getPreference("apiVer"), biz_id,mod_id,row_id,level);

                    Log.w("add_wish_list",request);

                    // Blocking network call, which is why this runs off the UI thread.
                    String output = ApiTask.httpGet(request);

                    try {

                        JSONObject outputJson = new JSONObject(output);

                        JSONObject wi = outputJson.getJSONObject("responseData");

                        // Server fields overwrite the local object while its box id stays, so the
                        // put below updates the existing row instead of adding a second one.
                        WishListObject wl_obj = WishListApi.updateFromJson(wishListObject,wi);

                        box.put(wl_obj);

                        // The progress indicator is dismissed after a parsed response has been
                        // stored, or when the response cannot be parsed.
                        activity.runOnUiThread(activity::dismissProgress);

                    } catch (JSONException e) {
                        // A non-JSON reply or one without responseData lands here and still
                        // dismisses progress; the local entry then keeps only its four initial
                        // ids.
                        e.printStackTrace();
                        activity.runOnUiThread(activity::dismissProgress);
                    }



                }
            });

            thread.start();

        }


    }

    /**
     * Applies the same key rules as parseWishItem to an existing object and returns that same
     * instance. A missing required key stops at that point, leaving later fields unchanged;
     * optional keys fall back to "" or 0, with ext_id defaulting to "0".
     */
    public static WishListObject updateFromJson(WishListObject wl,JSONObject wi){

        try {

            wl.setBizId(Integer.valueOf(wi.getString("wl_biz_id")));

            wl.setModId(Integer.valueOf(wi.getString("wl_mod_id")));

            wl.setRowId(Integer.valueOf(wi.getString("wl_row_id")));

            wl.setLevel(Integer.valueOf(wi.getString("wl_level_id")));

            // Title, img and label are stored as received.
            wl.setTitle(wi.getString("title"));

            wl.setImg(wi.getString("img"));

            wl.setLabel(wi.getString("label"));

            wl.setReviewScore(wi.has("md_review_score") ? wi.getString("md_review_score") : "");

            wl.setPrice(wi.has("price") ? wi.getString("price") : "");

            wl.setCurrency(wi.has("currency") ? wi.getString("currency") : "");

            wl.setAllowReviews(wi.has("allow_reviews") ? Integer.valueOf(wi.getString("allow_reviews")) : 0);

            wl.setOrigPrice(wi.has("orig_price") ? wi.getString("orig_price") : "");

            wl.setNeedsShipping(wi.has("needs_shipping") ? Integer.valueOf(wi.getString("needs_shipping")) : 0);

            wl.setExtType(wi.has("ext_type") ? wi.getString("ext_type") : "");

            wl.setExtId(wi.has("ext_id") ? wi.getString("ext_id") : "0");

            wl.setHasExtAction(wi.has("has_ext_action") ? Integer.valueOf(wi.getString("has_ext_action")) : 0);

            wl.setExtActionTitle(wi.has("ext_action_title") ? wi.getString("ext_action_title") : "");


        } catch (JSONException e) {

            e.printStackTrace();

        }

        return wl;
    }

    /**
     * Removes locally first and then, only when online, tells the server; offline, nothing is sent
     * from here. The first matching stored row is taken, so the item has to be in the box, for
     * example as checked with isInWishList.
     */
    public static void removeFromWishList(final String biz_id,final int mod_id,final int row_id,BizBaseActivity ac){

        Box<WishListObject> box = PaptapApplication.getBoxStore().boxFor(WishListObject.class);

        Query<WishListObject> query = box.query().equal(WishListObjectProperties.bizIdProperty,Integer.valueOf(biz_id)).equal(WishListObjectProperties.modIdProperty,mod_id).equal(WishListObjectProperties.rowIdProperty,row_id).build();

        WishListObject wishListObject = query.find().get(0);

        box.remove(wishListObject);

        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            final BizBaseActivity activity = ac;

            activity.showProgress("");

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    String request = String.format("%s/api%s/customer/unsetWishList?bizid=%s&mod_id=%s&row_id=%s", AppUtils.getPreference("paptapUrl"),AppUtils.getPreference("apiVer"), biz_id,mod_id,row_id);

                    // The reply is ignored; progress is dismissed whatever the server returns.
                    ApiTask.httpGet(request);

                    activity.runOnUiThread(() -> {

                        activity.dismissProgress();

                    });

                }
            });

            thread.start();

        }



    }

    /**
     * Returns the parsed list at once and, when an executor is given, replaces the local box on
     * that executor; with a null executor nothing is stored. The returned list is the same object
     * handed to the background save, so changing it before that task runs changes what gets
     * stored.
     */
    public static ArrayList<WishListObject> parseWishListAsync(JSONArray jsonArray, ExecutorService executor){
        ArrayList<WishListObject> wishListObjectArr = new ArrayList<>();

        ImageLoader imageLoader = new ImageLoader(PaptapApplication.getAppContext());
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject wi = jsonArray.getJSONObject(i);
                WishListObject wl = parseWishItem(wi,imageLoader);
                wishListObjectArr.add(wl);
            }
        } catch (JSONException e) {

            // A non-object element ends parsing; items before it are still returned and saved.
            e.printStackTrace();

        }
        if (executor != null) {
            executor.submit(() -> persistListAsync(wishListObjectArr));
        }
        return wishListObjectArr;
    }

    private static void persistListAsync(ArrayList<WishListObject> wishListObjectArr){
        saveWishList(wishListObjectArr);
    }


    /**
     * Synchronous variant: the box is replaced on the calling thread before the list is returned,
     * so an empty array clears the stored wish list.
     */
    public static ArrayList<WishListObject> parseWishList(JSONArray jsonArray){

        ArrayList<WishListObject> wishListObjectArr = new ArrayList<>();

        ImageLoader imageLoader = new ImageLoader(PaptapApplication.getAppContext());
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject wi = jsonArray.getJSONObject(i);
                WishListObject wl = parseWishItem(wi,imageLoader);
                wishListObjectArr.add(wl);
            }
        } catch (JSONException e) {

            e.printStackTrace();

        }

        saveWishList(wishListObjectArr);

        return wishListObjectArr;
    }

    /**
     * Replaces rather than merges: every stored entry is removed before the new ones are put, so
     * entries not in the given list are dropped.
     */
    public static void saveWishList(ArrayList<WishListObject> wishListObjectArr){

        Box<WishListObject> box = PaptapApplication.getBoxStore().boxFor(WishListObject.class);
        box.removeAll();
        box.put(wishListObjectArr);
    }

    /**
     * Creates a fresh object with no box id, so saving it inserts a new row. Required keys are
     * read in order; a missing one stops parsing and returns the object with only the earlier
     * fields set.
     */
    public static WishListObject parseWishItem(JSONObject wi,ImageLoader imageLoader){

        WishListObject wl = new WishListObject();
        try {

            wl.setBizId(Integer.valueOf(wi.getString("wl_biz_id")));

            wl.setModId(Integer.valueOf(wi.getString("wl_mod_id")));

            wl.setRowId(Integer.valueOf(wi.getString("wl_row_id")));

            wl.setLevel(Integer.valueOf(wi.getString("wl_level_id")));

            wl.setTitle(wi.getString("title"));

            wl.setImg(wi.getString("img"));

            // cache the item image locally under bizImages/
            try{

                // The file name comes from the response, so it is downloaded only when it resolves
                // to a path inside bizImages; download errors are caught here so the remaining
                // fields are still parsed.
                if (isInsideFolder("bizImages", wl.getImg())) {
                    imageLoader.downloadFile(wl.getImgUrl(),"bizImages/"+wl.getImg());
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

            wl.setLabel(wi.getString("label"));

            wl.setReviewScore(wi.has("md_review_score") ? wi.getString("md_review_score") : "");

            wl.setPrice(wi.has("price") ? wi.getString("price") : "");

            wl.setCurrency(wi.has("currency") ? wi.getString("currency") : "");

            wl.setAllowReviews(wi.has("allow_reviews") ? Integer.valueOf(wi.getString("allow_reviews")) : 0);

            wl.setOrigPrice(wi.has("orig_price") ? wi.getString("orig_price") : "");

            wl.setNeedsShipping(wi.has("needs_shipping") ? Integer.valueOf(wi.getString("needs_shipping")) : 0);

            wl.setExtType(wi.has("ext_type") ? wi.getString("ext_type") : "");

            wl.setExtId(wi.has("ext_id") ? wi.getString("ext_id") : "0");

            wl.setHasExtAction(wi.has("has_ext_action") ? Integer.valueOf(wi.getString("has_ext_action")) : 0);

            wl.setExtActionTitle(wi.has("ext_action_title") ? wi.getString("ext_action_title") : "");


        } catch (JSONException e) {

            e.printStackTrace();

        }

        return wl;
    }

    /**
     * Compares canonical paths relative to the working directory: "a.jpg" resolves under bizImages
     * and passes, while "../a.jpg" resolves outside and fails. The appended separator keeps a
     * sibling such as bizImagesX from matching, and the folder itself does not count; resolution
     * errors give false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        File base = new File(folder);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps a stored entry to a level-2 shop_product item whose next view is info; fields not set
     * here keep PTBizLevelData defaults.
     */
    public static PTBizLevelData toBizLevelData(WishListObject wishListObject) {

        PTBizLevelData bizLevelData = new PTBizLevelData();

        bizLevelData.setLdRowId(wishListObject.getRowId());
        bizLevelData.setLdHeader(wishListObject.getTitle());
        bizLevelData.setLabelKey(wishListObject.getLabel());
        bizLevelData.setLdIcon(wishListObject.getImg());
        bizLevelData.setLdPrice(wishListObject.getPrice());
        bizLevelData.setLdCurrency(wishListObject.getCurrency());
        bizLevelData.setImgUrl(wishListObject.getImgUrl());
        bizLevelData.setLdType("shop_product");
        bizLevelData.setLdNextViewType("info");
        bizLevelData.setLdLevelNo(2);

        bizLevelData.setLdModId(wishListObject.getModId());
        bizLevelData.setLdBizId(wishListObject.getBizId());
        bizLevelData.setOrigPrice(wishListObject.getOrigPrice());
        bizLevelData.setMdReviewScore(wishListObject.getReviewScore());

        return bizLevelData;
    }

    /**
     * Fills only the fields used for the external action: the action title becomes the header, and
     * ext_id becomes a number, with "" mapped to 0 and "12" to 12, so ext_id must be empty or
     * numeric.
     */
    public static PTBizLevelData toCartLevelData(WishListObject wishListObject) {

        PTBizLevelData bizLevelData = new PTBizLevelData();

        bizLevelData.setLdBizId(wishListObject.getBizId());
        bizLevelData.setExtType(wishListObject.getExtType());
        if (!wishListObject.getExtId().equals("")) {
            bizLevelData.setExternalId(Integer.valueOf(wishListObject.getExtId()));
        } else {
            bizLevelData.setExternalId(0);
        }

        bizLevelData.setLdPrice(wishListObject.getPrice());
        bizLevelData.setLdRowId(wishListObject.getRowId());
        bizLevelData.setLdHeader(wishListObject.getExtActionTitle());
        bizLevelData.setHasExtAction(wishListObject.getHasExtAction());

        return bizLevelData;
    }
}
