/*
 * Shows one module's product levels in a two-column grid and loads further pages as the user
 * scrolls. onCreateView either asks for the first page through requestProducts or redraws rows
 * already held in levels. getJSON treats a requestCode 301 reply as the first page while levels is
 * empty and as a later page otherwise, then builds the grid with showProductGrid or appends and
 * calls refreshAdapter. The scroll listener asks for the next 20 rows from offset levels.size(),
 * using the level, parent and header that requestProducts saved. Server pushes reach getJSON
 * through onServerRequest and dispatchServerObject on the UI thread.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.BizListAdapter;
import com.meldeto.BizListAdapter.ItemClickListener;
import com.meldeto.BizListAdapter.ItemLongClickListener;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.galvotec.BizDataLoader;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import devTools.ApiTask.ApiCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileShopFragment extends BaseFragment implements AbsListView.OnScrollListener, ApiCallback {

    /**
     * Built only by showProductGrid; refreshAdapter dereferences it, so it runs only after the
     * grid has been built.
     */
    BizListAdapter adapter;
    /**
     * Empty means nothing is loaded yet, which onCreateView and getJSON both use to tell the first
     * page from later ones; a first row whose ldType is "error" marks an error reply.
     */
    ArrayList<PTBizLevelData> levels = new ArrayList<>();
    private static LayoutInflater inflater;
    String modName = "";
    private GridLayoutManager gridLayoutManager;
    /**
     * loadingMore blocks a second page request until refreshAdapter clears it; hasMore turns false
     * once a reply brings fewer than 20 rows.
     */
    private boolean loadingMore = false, hasMore = true;
    /**
     * Last visible position that triggers the next page, half of the loaded count: 20 rows give
     * 10, 40 rows give 20.
     */
    private int halfRowCount;
    /**
     * Level, parent and header of the loaded list, kept for the following page requests.
     */
    private String pageLevelNo, pageParentId, pageHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        databaseHelper = new DatabaseHelper(hostActivity);
        imageLoader = new ImageLoader(hostActivity);
        initScreen();
        Bundle arguments = getArguments();
        // The screen title set in onCreateView comes from this argument.
        modName = arguments.getString("biz_mod_mod_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_shop_products, container, false);
        layoutInflater = inflater;
        setScreenTitle(modName);
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            initScreen();
            // levels lives on the fragment instance, so a view rebuilt for the same fragment
            // redraws the held rows without a new request.
            if (levels.size() == 0) {
                requestProducts();
            } else {
                showProductGrid();
            }
        } else {
            //does not have internet
            ((BizBaseActivity) getActivity()).dismissProgress();
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
        return rootView;
    }

    private void requestProducts() {
        // The category header is sent only when a category filter is active, otherwise an empty
        // header.
        String header = hasCategoryFilter ? categoryHeader : "";
        // Saved because onItemClick overwrites levelNo and parentId, and later pages must keep
        // asking for the level now on screen.
        pageHeader = header;
        pageLevelNo = levelNo;
        pageParentId = parentId;
        try {
            // Asks for 20 rows from offset 0; the scroll listener uses the same page size, and
            // getJSON's "fewer than 20" check depends on it.
            BizDataLoader.requestLevelData(this, bizId, modId, levelNo, parentId, "1", "1", header, "", 20, 0, false, getClass().getSimpleName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void updateCategoryHeader() {
        // stickyView must already be inflated, which onResume does just before calling this.
        LinearLayout layContainer = (LinearLayout) stickyView.findViewById(R.id.subMenu);
        // Theme color 4 with alpha "CC" becomes the header background.
        layContainer.setBackgroundColor(AppUtils.colorWithAlpha(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4(), "CC"));
        TextView textCats = (TextView) stickyView.findViewById(R.id.categoriesLabel);
        textCats.setText(getResources().getString(R.string.menu_label_141));
        textCats.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
    }

    private void showProductGrid() {
        TextView nothingHere = (TextView) rootView.findViewById(R.id.nothing_here);
        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
        // The grid is shown by default; only an error first row swaps in the nothing_here text,
        // and an empty list leaves an empty grid visible.
        nothingHere.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (levels != null && levels.size() > 0) {
            if (levels.get(0).getLdType().equals("error")) {
                nothingHere.setText(getResources().getString(R.string.menu_label_267));
                nothingHere.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
                nothingHere.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                adapter = new BizListAdapter(getActivity(), levels, R.layout.layout_mobile_shop_products, new ItemClickListener() {
                    @Override
                    public void onItemClick(PTBizLevelData item) {
                        // Stores the clicked item's header, row id and the next level into the
                        // shared fields before opening module "9", e.g. an item at level 1 sets
                        // levelNo to "2".
                        categoryHeader = item.getLdHeader();
                        parentId = String.format("%s", item.getLdRowId());
                        levelNo = String.valueOf(item.getLdLevelNo() + 1);
                        nextViewType = item.getLdNextViewType();
                        DataManager.accountInfo.setCurrentItem(item);
                        openModule("9");
                    }
                }, new ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(PTBizLevelData item) {
                    }
                });
                gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridView.setLayoutManager(gridLayoutManager);
                gridView.setAdapter(adapter);

                // Loads the next page once the list is scrolled past half of the loaded items
                gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (hasMore) {
                            // With 20 rows loaded, halfRowCount is 10, so reaching position 10
                            // requests rows from offset 20.
                            int count = gridLayoutManager.findLastVisibleItemPosition();
                            if (count >= halfRowCount) {
                                if (!loadingMore) {
                                    loadingMore = true;
                                    String header = pageHeader;
                                    try {
                                        // The reply goes to getJSON; because levels is not empty
                                        // by then, it takes the append branch.
                                        BizDataLoader.requestLevelData(MobileShopFragment.this::getJSON, bizId, modId, pageLevelNo, pageParentId, "1", "1", header, "", 20, levels.size(), false, MobileShopFragment.this.getClass().getSimpleName());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onPause() {
        stopUpdates();
        if (pendingRequest) {
            stopUpdates();
        }
        // Hides the loading indicator when the screen is left.
        hideLoading();
        super.onPause();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // Recomputed after each append so the trigger moves with the list, e.g. 40 rows give 20;
        // clearing loadingMore lets the next page be requested.
        halfRowCount = levels.size() / 2;
        loadingMore = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh sticky header is inflated on every resume and added to stickyContainer;
        // updateCategoryHeader needs it in place.
        stickyView = layoutInflater.inflate(R.layout.layout_stiky_category, null);
        stickyContainer.addView(stickyView);
        updateCategoryHeader();
        refreshScreen();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void getJSON(int requestCode, String output) {
        // Only request code 301 is handled; other codes are ignored.
        if (requestCode == 301) {
            try {
                if (levels.size() == 0) {
                    JSONObject levelObject = new JSONObject(output);
                    JSONObject levelData = levelObject.getJSONObject("responseData");
                    // Rows are parsed with the current levelNo and parentId; halfRowCount and
                    // hasMore are set only for a non-error reply.
                    levels = BizDataLoader.parseLevelRows(levelData, true, modId, levelNo, parentId);
                    if (levels != null && levels.size() > 0) {
                        if (!levels.get(0).getLdType().equals("error")) {
                            halfRowCount = levels.size() / 2;
                            if (levels.size() < 20) {
                                hasMore = false;
                            }
                        }
                    }
                    // Called for error and empty replies too, so the error text or empty grid is
                    // shown and the progress is dismissed.
                    showProductGrid();
                } else {
                    JSONObject levelObject = new JSONObject(output);
                    JSONObject levelData = levelObject.getJSONObject("responseData");
                    // The saved page fields are used so appended rows belong to the level on
                    // screen.
                    ArrayList<PTBizLevelData> _levels = BizDataLoader.parseLevelRows(levelData, true, modId, pageLevelNo, pageParentId);
                    if (_levels != null && _levels.size() > 0) {
                        if (!_levels.get(0).getLdType().equals("error")) {
                            // An error or empty later page is dropped without touching the list.
                            levels.addAll(_levels);
                            if (_levels.size() < 20) {
                                hasMore = false;
                            }
                            refreshAdapter();
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON shows a communication error toast and leaves the screen.
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).handleBack(true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServerRequest(JSONObject output) {
        try {
            // Only "serverRequest" messages are handled; a response code of 1 is dispatched, any
            // other code only shows a toast.
            if (output.getString("type").equals("serverRequest")) {
                if (output.getJSONObject("server_data").getInt("responseCode") == 1) {
                    // Dispatched on the UI thread because getJSON updates views.
                    hostActivity.runOnUiThread(() -> dispatchServerObject(output));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
            ((BizBaseActivity) getActivity()).dismissProgress();
            ((BizBaseActivity) getActivity()).handleBack(true);
            e.printStackTrace();
        }
    }

    private void dispatchServerObject(JSONObject output) {
        try {
            // The caller's request code selects the getJSON branch, and the server_data object is
            // handed over as a string for getJSON to parse.
            int callerRequestCode = output.getJSONObject("caller").getInt("requestCode");
            String output1 = output.getString("server_data");
            getJSON(callerRequestCode, output1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
