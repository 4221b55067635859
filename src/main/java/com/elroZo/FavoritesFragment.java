package com.elroZo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizDetails;
import com.galvotec.JsonParser;
import com.global.SplashScreen;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BizBookmarkHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The market's favorite apps (the account tab's "Favorites"): one row a business, whose menu opens
 * it, takes its home-screen bookmark away ("uninstall") or puts it back ("restore").
 */
public class FavoritesFragment extends com.jaltaTix.BaseFragment implements ApiTask.ApiCallback, BizAdapter.BizActionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_deals_frame, container, false);
        showLoading();
        new ApiTask(12, this, getActivity()).execute(new String[]{String.format("%s/api/app_market.php?action=%s",
                AppUtils.getPreference("paptapUrl", getActivity()), "getFavorites"), null});
        return rootView;
    }

    @Override
    public void getJSON(int requestCode, String result) {
        if (requestCode == 12 && rootView != null) {
            try {
                BizAdapter adapter = new BizAdapter(getActivity(), JsonParser.parseBizDetailsList(new JSONArray(result)), R.layout.market_biz_row, this);
                adapter.appSettings = ((MainMarket) getActivity()).marketData;
                RecyclerView list = (RecyclerView) rootView.findViewById(R.id.dealsList);
                list.setLayoutManager(new LinearLayoutManager(getContext()));
                list.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkError(false);
            }
        }
        super.getJSON(requestCode, result);
    }

    @Override
    public void onItemAction(BizDetails details, int position, String action) {
        BizBookmarkHelper bookmarks = new BizBookmarkHelper(getActivity());
        switch (action) {
            case "open":
                // the business opens as its own app does: the splash with its id
                Intent intent = new Intent(getActivity(), SplashScreen.class).setAction(Intent.ACTION_VIEW);
                intent.setData(new Uri.Builder().appendQueryParameter("bizid", details.getBizId()).build());
                startActivity(intent);
                break;
            case "uninstall":
                bookmarks.remove(details.getName(), details.getBizId());
                AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_45), "ok");
                break;
            case "restore":
                bookmarks.add(details.getName(), details.getBizId());
                AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_44), "ok");
                break;
        }
    }
}
