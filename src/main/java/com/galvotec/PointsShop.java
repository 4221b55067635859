/*
 * Runs the redemption of points-shop items for the current customer and parses the shop's item
 * list. showRedeemDialog records the activity, listener, item cost and current balance in fields,
 * shows a confirm dialog, and on confirm sends a claim request tagged 604 with this object as the
 * callback. getJSON later reads those same fields to deduct the cost, save the customer, notify
 * the listener and broadcast the new balance. The fields hold one pending claim, so a second
 * showRedeemDialog before the reply overwrites them. fetchPointsShop and the parse methods are
 * static, share none of this state, and fetchPointsShop's tag-603 reply goes to the caller's
 * callback.
 */
package com.galvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PointShopItem;
import com.jaltaTix.BizBaseActivity;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsShop implements ApiTask.ApiCallback {
    private Activity activity;
    private PointsShopListener listener;
    /**
     * The item cost and balance are captured when the dialog opens; on success getJSON subtracts
     * cost from this captured points value rather than re-reading the stored balance.
     */
    private int cost;
    private int points;

    /**
     * Works like showRedeemDialog with no listener, so a successful claim only updates storage,
     * broadcasts the balance and shows a toast.
     */
    public void redeemItem(final Activity act, final PointShopItem item){
        showRedeemDialog(act, item, null);
    }

    public void showRedeemDialog(final Activity act, PointShopItem item, PointsShopListener listener){
        activity = act;
        this.listener = listener;
        cost = item.getPoints();
        points = ((MembershipObject)DataManager.customer.getMembership().getTarget()).getCurrentPoints();

        // The balance must stay above zero after paying: 100 points for a 100-point item gives 0
        // and is refused, while 101 points is allowed.
        if( (points - cost) <= 0  ){
            AppUtils.showToast(
                    activity,
                    (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getString(R.string.not_enough_points),
                    "error",
                    false
            );
            return;
        }

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View innerView = inflater.inflate(R.layout.points_shop_get_alert, null, false);
        ((TextView)innerView.findViewById(R.id.itemText)).setText(item.getName());

        // getDescription must not return null; an empty description hides the whole description
        // row.
        if ( item.getDescription().isEmpty() ){
            innerView.findViewById(R.id.descriptionWrapper).setVisibility(View.GONE);
        }else{
            ((TextView)innerView.findViewById(R.id.descriptionText)).setText(item.getDescription());
        }

        ((TextView)innerView.findViewById(R.id.costText)).setText(String.format("%s %s",
                                                                                 item.getPoints(),
                                                                                 activity.getResources().getString(R.string.points)
        ));

        // Both buttons get null listeners here. The positive handler is attached after show,
        // because getButton returns the buttons only once the dialog has been shown. The negative
        // button keeps the default behaviour of closing the dialog.
        AlertDialog dialog2 = new AlertDialog.Builder(activity)
                .setPositiveButton(activity.getResources().getString(R.string.menu_label_40), null)
                .setNegativeButton(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_60), null)
                .create();

        dialog2.setView(innerView, 0, 0, 0, 0);
        dialog2.show();

        Button btn = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not in a
        // recognised colour format.
        btn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A click listener set on the button itself replaces the dialog's own button handling, so
        // the dialog does not close on its own. The dismiss at the end of onClick closes it in
        // both the online and offline branches.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( AppUtils.isNetworkAvailable(activity) )
                {
                    // The activity has to be a BizBaseActivity here and in getJSON, where
                    // dismissProgress closes the indicator.
                    BizBaseActivity bba = (BizBaseActivity)activity;
                    // a new progress dialog is only shown when one exists and is hidden
                    boolean pi = false;
                    if (bba.progressDialog != null)
                    {
                        if (!bba.progressDialog.isShowing())
                        {
                            pi = true;
                        }
                    }
                    if(pi)
                    {
                        bba.progressDialog = ProgressDialog.show(
                                activity,
                                "",
                                activity.getResources().getString(R.string.menu_label_26),
                                true,
                                false
                        );
                    }
                    claimItem(item);
                }else{
                    AppUtils.showToast(activity,
                            (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                            activity.getResources().getString(R.string.no_internet),
                            "error"
                    );
                }
                dialog2.dismiss();
            }
        });

        Button btn2 = dialog2.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn2.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));


    }

    /**
     * Tag 604 routes the reply to the 604 case in getJSON. The business id is sent both in the
     * query and as the task's second argument.
     */
    private void claimItem(PointShopItem item){
        new ApiTask(604, this, activity)
                .execute(
                        String.format(
                                "%s/api%s/customer/claimFromPointsShop?bizid=%s&id=%s",
                                AppUtils.getPreference("paptapUrl", activity),
                                AppUtils.getPreference("apiVer"),
                                DataManager.bizSession.getBizid(),
                                item.getId()
                        ),
                        DataManager.bizSession.getBizid()
                );
    }

    /**
     * Requests the shop for the current business. With useCache the cached request path is used
     * with customerID and userAgent, otherwise a plain ApiTask; either way, tag 603 reaches the
     * given callback and not this class.
     */
    public static void fetchPointsShop(ApiTask.ApiCallback callback, String customerID, boolean useCache, String userAgent){
        String url = String.format(
                "%s/api%s/biz/getPointsShop?bizid=%s",
                AppUtils.getPreference("paptapUrl"),
                AppUtils.getPreference("apiVer"),
                DataManager.bizSession.getBizid()
        );

        if ( useCache ){
            ApiRequest.requestCached(
                    url,
                    userAgent,
                    603,
                    callback,
                    customerID
                );
        }else{
            new ApiTask(603, callback, PaptapApplication.getAppContext()).execute(
                    url,
                    DataManager.bizSession.getBizid()
            );
        }
    }

    /**
     * The try encloses the whole loop, so the first element that is not an object ends parsing and
     * the items collected before it are returned.
     */
    public static ArrayList<PointShopItem> parseItems(JSONArray array){
        ArrayList<PointShopItem> output = new ArrayList<>();

        try{
            for (int i = 0; i < array.length(); i++) {
                    output.add(parseItem(array.getJSONObject(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Each key is optional and left at the PointShopItem default when absent. id, external_id and
     * points are read as ints, so an unreadable number stops the remaining reads and the partly
     * filled item is still returned.
     */
    public static PointShopItem parseItem(JSONObject node){
        PointShopItem item = new PointShopItem();

        try{
            if ( node.has("id") )
                item.setId(node.getInt("id"));

            if ( node.has("external_id") )
                item.setExternalId(node.getInt("external_id"));

            if ( node.has("type") )
                item.setType(node.getString("type"));

            if ( node.has("text") )
                item.setName(node.getString("text"));

            if ( node.has("description") )
                item.setDescription(node.getString("description"));

            if ( node.has("img") )
                item.setImageUrl(node.getString("img"));

            if ( node.has("points") )
                item.setPoints(node.getInt("points"));

            if ( node.has("date") )
                item.setDate(node.getString("date"));

        }catch (JSONException e){
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public void getJSON(int i, String s) {
        BizBaseActivity bba = (BizBaseActivity)activity;
        // The progress indicator is dismissed for every reply, before the response is parsed.
        bba.dismissProgress();

        switch (i){
            case 604:
                try{
                    JSONObject rootNode = new JSONObject(s);
                    String responseCode = rootNode.getString("responseCode");

                    // Only responseCode "1" counts as success; any other value shows the generic
                    // error toast and leaves the balance unchanged.
                    if( responseCode.equals("1")){
                        // Uses the balance captured when the dialog opened: 120 points and a
                        // 30-point item give 90. That value is written to the membership, saved
                        // with the customer, and sent as the string "90" in the points extra of
                        // the com.paptap.POINTS local broadcast.
                        points -= cost;
                        ((MembershipObject)DataManager.customer.getMembership().getTarget()).setCurrentPoints(points);
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);

                        if (listener != null){
                            listener.onResult(i,s);
                        }

                        Intent iPointsChanged = new Intent("com.paptap.POINTS");
                        iPointsChanged.putExtra("points", points + "");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(iPointsChanged);

                        AppUtils.showToast(
                                activity,
                                (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                                activity.getString(R.string.benefit_yours),
                                "error",
                                false
                        );

                    }else {
                        AppUtils.showToast(activity,
                                (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                                activity.getString(R.string.something_went_wrong),
                                "error",
                                false
                        );
                    }

                }catch (JSONException e){
                    // A body that is not JSON or lacks responseCode ends here with only the stack
                    // trace; no toast is shown and the balance is unchanged.
                    e.printStackTrace();
                }

                break;
        }
    }

    public interface PointsShopListener{
        void onResult(int code, Object value);
    }
}
