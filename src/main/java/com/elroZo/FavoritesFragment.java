/*
 * Lists the businesses saved in the local tbl_favorites table and acts on each row's menu choice.
 * onCreateView loads the list once into a BizAdapter and gives the adapter the hosting activity's
 * market data, so the fragment must be hosted by MainMarket. The adapter calls onItemAction with
 * the chosen business and an action string, and that method keeps the home-screen bookmark and the
 * table row in step.
 */
package com.elroZo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizDetails;
import com.galvotec.JsonParser;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.BizBookmarkHelper;
import devTools.DatabaseHelper;

/**
 * The market's favorite apps (the account tab's "Favorites"): the businesses of tbl_favorites
 * (JsonParser.loadFavorites), one row a business, whose menu opens it, takes it and its home-screen
 * bookmark away ("uninstall") or puts them back ("restore").
 */
public class FavoritesFragment extends com.jaltaTix.BaseFragment implements BizAdapter.BizActionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_deals_frame, container, false);
        BizAdapter adapter = new BizAdapter(getActivity(), JsonParser.loadFavorites(), R.layout.market_biz_row, this);
        adapter.appSettings = ((MainMarket) getActivity()).marketData;
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.dealsList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onItemAction(BizDetails details, int position, String action) {
        BizBookmarkHelper bookmarks = new BizBookmarkHelper(getActivity());
        // A bookmark helper and a writable database are created on every action, although only the
        // uninstall and restore branches use them.
        SQLiteDatabase favorites = new DatabaseHelper(getActivity()).getWritableDatabase();
        switch (action) {
            case "open":
                openDetails(details);
                break;
            case "uninstall":
                bookmarks.remove(details.getName(), details.getBizId());
                // This deletes every row whose biz_id matches, so duplicate rows for one business
                // are all removed.
                favorites.delete("tbl_favorites", "biz_id = ?", new String[]{details.getBizId()});
                AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_45), "ok");
                break;
            case "restore":
                bookmarks.add(details.getName(), details.getBizId());
                ContentValues row = new ContentValues();
                row.put("biz_id", details.getBizId());
                row.put("biz_short_name", details.getName());
                row.put("biz_icon", details.getIconUrl());
                // With CONFLICT_REPLACE, a restore that collides with a constraint replaces the
                // old row instead of failing; any action other than the three listed does nothing.
                favorites.insertWithOnConflict("tbl_favorites", null, row, SQLiteDatabase.CONFLICT_REPLACE);
                AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_44), "ok");
                break;
        }
    }
}
