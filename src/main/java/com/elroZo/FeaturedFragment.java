/*
 * Requests the first page of market deals when the view is built. When the reply arrives, it fills
 * a plain ListView with FeaturedAdapter rows. Without a network, it shows the error view and sends
 * no request.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvotec.JsonParser;

import devTools.ApiTask;
import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The market screen that ActionMenuHandler.createFragment opens for "Featured" (a tab of
 * MainMarket): the market's deals (the first page of getDeals) through FeaturedAdapter.
 */
public class FeaturedFragment extends com.jaltaTix.BaseFragment implements ApiTask.ApiCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = new ListView(getActivity());
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            // Request code 14 ties this request to its branch in getJSON, and both start offsets
            // are 0, which asks for the first page.
            new ApiTask(14, this, getActivity()).execute(new String[]{String.format("%s/api/app_market.php?action=%s&startFromCoupon=%s&startFromLoyalty=%s",
                    AppUtils.getPreference("paptapUrl", getActivity()), "getDeals", 0, 0), null});
        } else {
            showNetworkError(false);
        }
        return rootView;
    }

    @Override
    public void getJSON(int requestCode, String result) {
        if (requestCode == 14 && rootView != null) {
            try {
                ((ListView) rootView).setAdapter(new FeaturedAdapter(JsonParser.parseBizSummaries(new JSONArray(result)), "market_featured_row"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The base handler is called before the error view is shown and the method then
                // returns, so the handler runs exactly once on either path.
                super.getJSON(requestCode, result);
                showNetworkError(false);
                return;
            }
        }
        super.getJSON(requestCode, result);
    }
}
