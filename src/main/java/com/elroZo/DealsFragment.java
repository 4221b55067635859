/*
 * Loads deals from the server a page at a time and shows them in a RecyclerView through
 * DealsAdapter. Request code 2 fetches the first page, shows the loading indicator and rebuilds
 * the adapter; request code 3 fetches a further page from the current coupon and loyalty offsets
 * and appends it. While a further page loads, a null placeholder sits at the end of deals, and
 * appendDeals removes it before adding rows. Tapping a deal registers the customer with its
 * business and opens a details screen built from the deal.
 */
package com.elroZo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizDetails;
import com.biz.dataManagement.BizSummary;
import com.galvotec.CustomerApi;
import com.galvotec.JsonParser;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DealsFragment extends com.jaltaTix.BaseFragment implements ApiTask.ApiCallback {
    /**
     * null until the first page parses; kept across view recreation, so a rebuilt view shows the
     * cached list.
     */
    ArrayList<BizSummary> deals;
    DealsAdapter adapter;
    /**
     * Reset and recounted from the whole list in showDeals, then advanced by each appended page.
     */
    private int couponCount;
    private int loyaltyCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_deals_frame,container, false);

        if(deals == null) {
            loadDeals(0,0,2);
        }else {
            showDeals();
        }
        return rootView;
    }

    private void loadDeals(int startFromCoupon, int startFromLoyalty, int requestCode){
        if(AppUtils.isNetworkAvailable(getActivity())) {
            // Only the first-page request shows the loading indicator.
            if (requestCode == 2) {
                ((MainMarket) getActivity()).showLoading();
            }


            // Offsets 6 and 4 give
            // <paptapUrl>/api/app_market.php?action=getDeals&startFromCoupon=6&startFromLoyalty=4.
            new ApiTask(requestCode, this, getActivity()).execute(new String[]{String.format("%s/api/app_market.php?action=%s&startFromCoupon=%s&startFromLoyalty=%s", AppUtils.getPreference("paptapUrl", getActivity()), "getDeals", startFromCoupon, startFromLoyalty), null});
        }else{
            showNetworkError(false);
        }
    }


    private void showDeals(){
        RecyclerView dealRecyclerView = (RecyclerView) rootView.findViewById(R.id.dealsList);

        if(deals.size()>0) {

            // The per-type counts are the paging offsets for the next request
            couponCount = 0;
            loyaltyCount = 0;
            for(BizSummary deal : deals){
                // Types other than coupon and loyalty advance neither offset.
                switch (deal.getType()) {
                    case "coupon": couponCount++;
                        break;
                    case "loyalty":
                        loyaltyCount++;
                        break;
                }
            }

            // A new adapter is built on every showDeals call, replacing any earlier one.
            adapter = new DealsAdapter(getActivity(), deals, R.layout.market_deals_layout_card, new DealsAdapter.OnDealClickListener() {
                @Override
                public void onDealClick(BizSummary deal, int position, String action) {
                    if(AppUtils.isNetworkAvailable(getActivity())) {
                        // Registers the customer with this deal's business before the details screen
                        // opens.
                        CustomerApi.registerCustomerWithName(deal.getBizId(), "", true);

                        BizDetails detailsData = new BizDetails();
                        detailsData.setId(deal.getId());
                        detailsData.setBizId(deal.getBizId());
                        detailsData.setName(deal.getName());
                        detailsData.setIconUrl(deal.getIconUrl());
                        detailsData.setDescription(deal.getDescription());
                        detailsData.setWebsite(deal.getWebsite());
                        // A coupon deal yields the action "open_coupon".
                        detailsData.setAction(String.format("open_%s", deal.getType()));
                        detailsData.setUrl(deal.getUrl());
                        detailsData.setDealTitle(deal.getDealTitle());
                        detailsData.setPlayUrl(deal.getPlayUrl());
                        detailsData.setPackageName(deal.getPackageName());
                        openDetails(detailsData);
                    }else{
                        showNetworkError(false);
                    }
                }
            }, new DealsAdapter.OnDealActionListener() {
                @Override
                public void onDealAction(BizSummary deal) {

                }
            }, dealRecyclerView, new DealsAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if(AppUtils.isNetworkAvailable(getActivity())) {
                        // The null placeholder marks a page in flight; appendDeals assumes it is
                        // the last element and removes it.
                        deals.add(null);
                        adapter.notifyItemInserted(deals.size() - 1);
                        // After a first page of 6 coupons and 4 loyalty deals, the next request
                        // starts from 6 and 4.
                        loadDeals(couponCount, loyaltyCount, 3);
                    }else{
                        showNetworkError(false);
                    }
                }
            });

            dealRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            dealRecyclerView.setAdapter(adapter);
        }else {
            rootView.findViewById(R.id.dealsList).setVisibility(View.GONE);
            rootView.findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
        }
    }

    private void appendDeals(ArrayList<BizSummary> newDeals){
        // Removes the placeholder, then notifies at the new size, which is its old index: 11 items
        // become 10 and index 10 is reported removed.
        deals.remove(deals.size() - 1);
        adapter.notifyItemRemoved(deals.size());

        // A null list leaves the rows unchanged and isLoading as it was; a parse failure passes an
        // empty list instead, so the flag is still cleared.
        if (newDeals != null)
        {
            for(BizSummary deal : newDeals){
                switch (deal.getType()) {
                    case "coupon": couponCount++;
                        break;
                    case "loyalty":
                        loyaltyCount++;
                        break;
                }
                deals.add(deal);
            }


            // The whole list is redrawn after appending rather than notifying the inserted range.
            adapter.notifyDataSetChanged();
            adapter.isLoading = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void getJSON(int requestCode, String result) {
        // A first page replaces deals outright and rebuilds the adapter through showDeals.
        if (requestCode == 2) {
            try {
                // Expects a top-level JSON array. On a parse failure, deals keeps its previous
                // value, showDeals is not called and an error is shown.
                deals = JsonParser.parseBizSummaries(new JSONArray(result));
                showDeals();
            }catch (JSONException e) {
                e.printStackTrace();
                showNetworkError(false);
            }
            super.getJSON(requestCode, result);
        }
        if (requestCode == 3) {
            try {
                appendDeals(JsonParser.parseBizSummaries(new JSONArray(result)));
            }catch (JSONException e) {
                e.printStackTrace();
                // An empty list still takes out the placeholder and clears the loading flag.
                appendDeals(new ArrayList<BizSummary>());
            }
            super.getJSON(requestCode, result);
        }
    }
}
