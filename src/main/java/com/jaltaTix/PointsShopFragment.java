/*
 * Lists the business's points shop items and lets a member open a redeem dialog for one.
 * onCreateView fetches the list through PointsShop.fetchPointsShop unless items are already held,
 * and getJSON parses the requestCode 603 reply and passes it to showProducts for a vertical list.
 * onResume inflates the sticky balance header, and refreshPointsHeader reads the member's current
 * points into pointsBalance, which item clicks compare against the item's cost. onResult with 604
 * redraws and rereads that balance. Server pushes reach getJSON through onServerRequest and
 * dispatchServerObject on the UI thread.
 */
package com.jaltaTix;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.PointsHistoryAdapter;
import com.meldeto.PointsHistoryAdapter.ItemClickListener;
import com.meldeto.PointsHistoryAdapter.ItemLongClickListener;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PointShopItem;
import com.galvotec.CustomerApi;
import com.galvotec.PointsShop;
import com.galvotec.PointsShop.PointsShopListener;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import devTools.ApiTask.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsShopFragment extends BaseFragment implements PointsShopListener, ApiCallback {

    PointsHistoryAdapter adapter;
    ArrayList<PointShopItem> items = new ArrayList<>();
    /**
     * Cost of the last clicked item, set before the membership and balance checks.
     */
    int pointsCost;
    String modName = "";
    /**
     * Kept from onCreate so onCreateView can read fromPersonalZone.
     */
    Bundle arguments;
    /**
     * When true, onCreateView sets neither the screen title nor the loading state.
     */
    boolean fromPersonalZone;
    int pointsBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        databaseHelper = new DatabaseHelper(hostActivity);
        imageLoader = new ImageLoader(hostActivity);
        initScreen();
        arguments = getArguments();
        modName = arguments.getString("biz_mod_mod_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_shop_products, container, false);
        layoutInflater = inflater;
        fromPersonalZone = arguments.getBoolean("fromPersonalZone", false);
        if (!fromPersonalZone) {
            setScreenTitle(modName);
            setLoading(false);
        }
        // items lives on the fragment instance, so a rebuilt view shows the held list without
        // fetching again.
        if (items.size() == 0) {
            loadProducts();
        } else {
            showProducts();
        }
        return rootView;
    }

    public void loadProducts() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            // A progress dialog is created only when the activity already holds one that is not
            // showing; if it holds none, no dialog is created.
            if ((((BizBaseActivity) getActivity()).progressDialog != null && !((BizBaseActivity) getActivity()).progressDialog.isShowing())) {
                ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.menu_label_26), true, false);
            }
            PointsShop.fetchPointsShop(this, DataManager.bizSession.getBizid(), false, getClass().getSimpleName());
        } else {
            // Without network only a toast is shown and the empty layout stays as inflated.
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    public void showProducts() {
        TextView nothingHere = (TextView) rootView.findViewById(R.id.nothing_here);
        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
        nothingHere.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (items != null && items.size() > 0) {
            adapter = new PointsHistoryAdapter(getActivity(), items, R.layout.layout_points_shop, new ItemClickListener() {
                @Override
                public void onItemClick(PointShopItem item) {
                    pointsCost = item.getPoints();
                    // Without a customer object for this business, a membership alert replaces the
                    // redeem flow.
                    if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                        ((BizBaseActivity) getActivity()).showMembershipAlert();
                    } else {
                        // The balance has to stay above zero after redeeming
                        if (pointsBalance - pointsCost <= 0) {
                            // With a balance of 100, an item costing 100 leaves 0 and is refused,
                            // while one costing 99 leaves 1 and opens the dialog.
                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.not_enough_points), "error", false);
                        } else {
                            PointsShop pointsShop = new PointsShop();
                            // This fragment is passed as the listener, so the dialog's outcome
                            // arrives in onResult.
                            pointsShop.showRedeemDialog(getActivity(), item, PointsShopFragment.this);
                        }
                    }
                }
            }, new ItemLongClickListener() {
                @Override
                public void onItemLongClick(PointShopItem item) {

                }
            });
            // A single-column vertical list, unlike the grid used for shop products.
            gridView.setLayoutManager(new LinearLayoutManager(getContext()));
            gridView.setAdapter(adapter);
        } else {
            // A null or empty list shows the nothing_here text in theme color 2 and hides the
            // list.
            nothingHere.setText(getResources().getString(R.string.menu_label_267));
            nothingHere.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            nothingHere.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    private void refreshPointsHeader() {
        LinearLayout layContainer = (LinearLayout) stickyView.findViewById(R.id.subMenu);
        layContainer.setBackgroundColor(AppUtils.colorWithAlpha(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4(), "CC"));
        TextView textPointsBalance = (TextView) stickyView.findViewById(R.id.textLabel);
        showPointsBalance();
        textPointsBalance.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        // pointsBalance is refreshed here and after a redeem result, so the click check uses the
        // latest membership points read.
        pointsBalance = DataManager.customer.getMembership().getTarget().getCurrentPoints();
    }

    private void showPointsBalance(){
        TextView textPointsBalance = (TextView) stickyView.findViewById(R.id.textLabel);
        textPointsBalance.setText(String.format("%s %s", getResources().getString(R.string.points_balance), DataManager.customer.getMembership().getTarget().getCurrentPoints()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates once the screen is left.
        stopUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh points header is inflated on every resume; refreshPointsHeader reads its views,
        // so it must run after this.
        stickyView = layoutInflater.inflate(R.layout.layout_stiky_points, null);
        stickyContainer.addView(stickyView);
        refreshPointsHeader();
    }

    @Override
    public void getJSON(int requestCode, String output) {
        ((BizBaseActivity) getActivity()).dismissProgress();
        if (requestCode == 603) {
            // If parsing fails, itemsArray stays null and is passed on to parseItems as is.
            JSONArray itemsArray = null;
            try {
                JSONObject itemsObject = new JSONObject(output);
                itemsArray = itemsObject.getJSONArray("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items = PointsShop.parseItems(itemsArray);
            showProducts();
        }
    }

    @Override
    public void onResult(int requestCode, Object data) {
        if (requestCode == 604) {
            // Result 604 redraws the balance label and rereads pointsBalance from the membership
            // points.
            showPointsBalance();
            pointsBalance = DataManager.customer.getMembership().getTarget().getCurrentPoints();
        }
    }

    @Override
    public void onServerRequest(JSONObject output) {
        try {
            // Only "serverRequest" messages with response code 1 are dispatched; other codes show
            // a toast, and a malformed message is only logged.
            if (output.getString("type").equals("serverRequest")) {
                if (output.getJSONObject("server_data").getInt("responseCode") == 1) {
                    // Moved to the UI thread because getJSON rebuilds the list views.
                    hostActivity.runOnUiThread(() -> dispatchServerObject(output));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchServerObject(JSONObject output) {
        try {
            // The caller's request code picks the getJSON branch, and server_data is passed as a
            // string that getJSON parses for "responseData".
            int callerRequestCode = output.getJSONObject("caller").getInt("requestCode");
            String output1 = output.getString("server_data");
            getJSON(callerRequestCode, output1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
