/*
 * Shows the customer's subscriptions for the current business in a RecyclerView. It uses the list
 * cached by CustomerDataUtils and fetches from the server only when the network is up and the
 * cache is empty. loadSubscriptions sends the request with code 1007. onServerResponse moves a
 * successful answer to the UI thread through dispatchResponse, and getJSON parses it, redraws the
 * list and hides the loading indicator. Taps on list items open a detail screen in the
 * PersonalZonePopUpActivity host.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.PassAdapter;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.CustomerDataUtils;
import com.paptap.pt393041.R;
import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsFragment  extends BaseFragment implements PassAdapter.PassClickListener, ApiRequest.JsonResponseListener, ApiTask.ApiCallback {
    /**
     * onCreateView sets this on both of its branches before calling showSubscriptions, which reads
     * it without a null check; getJSON replaces it with each parsed response.
     */
    ArrayList<BBPZSubscriptionObejct> subscriptions = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_subscriptions, container, false);
        hostActivity = (Activity) rootView.getContext();

        if (AppUtils.isNetworkAvailable()) {
            subscriptions = CustomerDataUtils.getSubscriptions(DataManager.bizSession.getBizid());

            // With the network available, only an empty cache leads to a server fetch; a non-empty
            // cache is shown directly.
            if(subscriptions.size() == 0) {
                loadSubscriptions();
            } else {
                showSubscriptions();
            }
        } else {
            // Offline, the cached list is shown even when empty.
            subscriptions = CustomerDataUtils.getSubscriptions(DataManager.bizSession.getBizid());
            showSubscriptions();
        }

        return rootView;
    }

    public void loadSubscriptions() {
        // getJSON hides this indicator on every outcome it handles.
        showLoading("");

        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("lastmessageid", "0");
        apiParams.put("lastpushid", "0");
        apiParams.put("lastreminderid", "0");

        // Requests the "subscriptions" section with the last message, push and reminder ids at
        // "0", under request code 1007, the code getJSON checks for.
        CustomerDataUtils.fetchPersonalZoneById(this, "subscriptions", apiParams, 1007, false, getClass().getSimpleName());
    }

    public void showSubscriptions() {
        RecyclerView passesList = (RecyclerView) rootView.findViewById(R.id.listBtnListSubscriptions);

        // An empty list hides the RecyclerView and shows the message, colored with the theme's
        // second color.
        if (subscriptions.size() == 0) {
            passesList.setVisibility(View.GONE);

            TextView noPassesError = (TextView)rootView.findViewById(R.id.noSubscriptionText);
            noPassesError.setVisibility(View.VISIBLE);
            noPassesError.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        } else {

            PassAdapter adapter = new PassAdapter(subscriptions, getLayoutInflater(), this);

            passesList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            passesList.setAdapter(adapter);
        }
    }

    @Override
    public void getJSON(int requestCode, String json) {
        if(requestCode == 1007) {
            try {
                JSONObject responseJson = new JSONObject(json);
                JSONObject rootJson = responseJson.getJSONObject("responseData");

                // When "subscriptions" is an empty string, nothing is parsed and the empty list
                // is shown.
                if(!rootJson.getString("subscriptions").equals("")) {
                    // The "subscriptions" text is parsed as a JSON array and converted with the
                    // business id as an integer; the result replaces the held list.
                    subscriptions = CustomerDataUtils.parseSubscriptions(new JSONArray(rootJson.getString("subscriptions")), Integer.valueOf(DataManager.bizSession.getBizid()));
                    showSubscriptions();
                    hideLoading();
                } else {
                    // Replacing the held list means cached subscriptions stop showing once the
                    // server reports none.
                    subscriptions = new ArrayList<>();
                    showSubscriptions();
                    hideLoading();
                }

            } catch (JSONException e) {
                // A malformed response leaves the earlier list in place and only hides the loading
                // indicator.
                e.printStackTrace();
                hideLoading();
            }
        }
    }

    @Override
    public void onServerResponse(JSONObject server_answer) {
        try {
            if ( server_answer.getString("type").equals("serverRequest") ) {

                final JSONObject server_data = server_answer.getJSONObject("server_data");
                int status = server_data.getInt("responseCode");

                if(status == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(server_answer));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(hostActivity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");

            // Any exception from these two calls is swallowed, so the stack trace below is still
            // printed.
            try {
                ((BizBaseActivity)getActivity()).dismissProgress();
                ((BizBaseActivity)getActivity()).handleBack(true);
            } catch (Exception ignored) {}

            e.printStackTrace();
        }
    }

    /**
     * Reads the request code from the caller object and passes server_data, as JSON text, to
     * getJSON.
     */
    private void dispatchResponse(JSONObject server_answer) {
        try {
            JSONObject caller = server_answer.getJSONObject("caller");

            this.getJSON(caller.getInt("requestCode"), server_answer.getString("server_data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* * * * * * * * * * * * * * * */
    /* *  P A S S   C L I C K S  * */
    /* * * * * * * * * * * * * * * */

    @Override
    public void onSubscriptionClick(BBPZSubscriptionObejct subscription) {
        // Opens the subscription as module 10 at level 2, using its id as both md_parent and subID
        // and attaching the object. The host must be a PersonalZonePopUpActivity, or the cast
        // throws ClassCastException.
        Bundle args = new Bundle();

        args.putString("biz_id", DataManager.bizSession.getBizid());
        args.putString("modID", "10");
        args.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        args.putString("ms_level_no", "2");
        args.putString("md_parent", subscription.getId());
        args.putString("ms_view_type", subscription.getNextViewType());
        args.putString("subID", subscription.getId());
        args.putSerializable("subscription", subscription);
        args.putBoolean("fromPersonalZone", true);

        ((PersonalZonePopUpActivity)getActivity()).showFragment(args, false, true, true);
    }

    @Override
    public void onPunchPassClick(BBPZPunchPassObject punchPass) {
        // Builds the matching arguments for a punch pass, keyed by passID, with the pass object
        // attached.
        Bundle args = new Bundle();

        args.putString("biz_id", DataManager.bizSession.getBizid());
        args.putString("modID", "10");
        args.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        args.putString("ms_level_no", "2");
        args.putString("md_parent", punchPass.getId());
        args.putString("ms_view_type", punchPass.getNextViewType());
        args.putString("passID", punchPass.getId());
        args.putSerializable("punchPass", punchPass);
        args.putBoolean("fromPersonalZone", true);

        ((PersonalZonePopUpActivity)getActivity()).showFragment(args, false, true, true);
    }
}
