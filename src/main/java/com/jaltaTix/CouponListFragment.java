/*
 * Loads the business's coupons into a RecyclerView and opens a coupon detail screen on tap.
 * onCreateView reads the arguments and either starts loadCoupons or goes back. requestCoupons asks
 * BizDataLoader for level data. The answer arrives through onServerRequest, which on responseCode
 * 1 moves to the UI thread and routes by request code to getJSON. There code 301 parses the coupon
 * rows into coupons and calls showCoupons. CouponHandler offers a message-driven route to the same
 * display, or to an error toast followed by leaving the screen.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldeto.CouponAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTCouponObject;
import com.galvotec.BizDataLoader;
import com.galvotec.CouponManager;
import com.galvotec.PopupBuilder;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends BaseFragment {

    // ---- Coupon-specific fields ----
    RecyclerView couponList;
    /**
     * The handler holds this fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private final CouponHandler handler = new CouponHandler(this);
    ArrayList<PTCouponObject> cachedCoupons = new ArrayList<>();
    /**
     * Replaced as a whole by each 301 response; showCoupons and the tap handler read it.
     */
    ArrayList<PTCouponObject> coupons = new ArrayList<>();
    CouponAdapter couponAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.frame_cupon, container, false);
        this.rootView = rootView;
        hostActivity = (Activity) rootView.getContext();
        this.layoutInflater = inflater;

        this.databaseHelper = new DatabaseHelper(hostActivity);

        initScreen(false);

        // Set to 0 here and copied both into the adapter and into each tapped coupon's bundle.
        this.workingOnLocal = 0;
        couponList = (RecyclerView) rootView.findViewById(R.id.listCoupons);

        // When readArguments returns 0, the screen closes with handleBack(true) and nothing is
        // requested. Otherwise readArguments runs again and loading starts.
        if (readArguments() != 0) {
            readArguments();
            loadCoupons();
        } else {
            ((BizBaseActivity) getActivity()).handleBack(true);
        }

        return rootView;
    }

    private void loadCoupons() {
        applyBizHash(bizHashValue);
        requestCoupons();
    }

    private void requestCoupons() {
        // A new progress dialog is created only when the activity already holds one that is not
        // showing; with a null dialog nothing is shown here.
        if (((BizBaseActivity) getActivity()).progressDialog != null && !((BizBaseActivity) getActivity()).progressDialog.isShowing()) {
            ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.menu_label_26), true, false);
        }

        // The result does not come back as a return value; it arrives later through
        // onServerRequest.
        BizDataLoader.requestLevelData(this, DataManager.bizSession.getBizid(), "26", "1", "0",
                false, this.getClass().getSimpleName());
    }

    private void showCoupons() {
        // An empty list adds a centred no-records text to main_div instead of an adapter. Both
        // branches end by dismissing the progress.
        if (coupons.size() > 0) {
            couponAdapter = new CouponAdapter(hostActivity, coupons, new CouponAdapter.OnCouponClickListener() {
                @Override
                public void onCouponClick(PTCouponObject item) {
                    Bundle cardData = new Bundle();
                    cardData.putString("Label", item.getHeader().trim());
                    cardData.putString("Layout", "coupon");
                    cardData.putString("ms_view_type", "Info");
                    cardData.putInt("workingOnLocal", workingOnLocal);
                    cardData.putString("modID", modId);
                    cardData.putString("biz_id", bizId);
                    cardData.putString("biz_num_mod", bizNumMod);
                    cardData.putString("ms_level_no", "2");
                    // The detail screen gets the coupon's record id as a string in md_parent and
                    // the whole object under coupon_data.
                    cardData.putString("md_parent", "" + item.getRecordId());
                    cardData.putString("biz_mod_mod_name", item.getHeader().trim()
                            .replaceAll("\\\\'", "'")
                            .replaceAll("\\\\\"", "\""));
                    cardData.putSerializable("coupon_data", item);

                    // The tapped coupon is also stored as the account's current item before the
                    // detail screen opens.
                    DataManager.accountInfo.setCurrentItem(item);

                    ((BizBaseActivity) getActivity()).openScreen(cardData);
                }
            }, new CouponAdapter.OnCouponLongClickListener() {
                @Override
                public void onCouponLongClick(PTCouponObject item) {
                    // No-op
                }
            });
            couponAdapter.workingOnLocal = workingOnLocal;

            // The layout manager is set again on every rebuild, together with the new adapter.
            couponList.setLayoutManager(new LinearLayoutManager(getContext()));
            couponList.setAdapter(couponAdapter);
        } else {
            RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.main_div);
            View noRecords = PopupBuilder.createCenteredText(hostActivity, getResources().getString(R.string.menu_label_267));
            root.addView(noRecords);
        }

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onPause() {
        // mapView and webView come from the base fragment and may be null; each one present is
        // paused before super.onPause.
        if (mapView != null) {
            mapView.onPause();
        }

        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void getJSON(int reqCode, String json) {
        switch (reqCode) {
            case 301:
                try {
                    JSONObject res = new JSONObject(json);
                    // Here responseData is an object, not an array, and parseCouponRows turns it
                    // into the list showCoupons reads.
                    coupons = CouponManager.parseCouponRows(res.getJSONObject("responseData"));

                    showCoupons();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onServerRequest(JSONObject serverRequest) {
        try {
            if (serverRequest.getString("type").equals("serverRequest")) {
                // Any other responseCode shows a communication error toast and then calls
                // onRequestFailed, both on the calling thread.
                if (serverRequest.getJSONObject("server_data").getInt("responseCode") == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(serverRequest));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                    onRequestFailed();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchResponse(JSONObject serverRequest) {
        try {
            // server_data goes on as a string that getJSON parses again; caller.requestCode
            // selects the branch.
            getJSON(serverRequest.getJSONObject("caller").getInt("requestCode"),
                    serverRequest.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ------ Coupon-specific handler -------------------------------------------------------

    private static class CouponHandler extends Handler {
        private final WeakReference<CouponListFragment> fragmentRef;

        public CouponHandler(CouponListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped, super call
            // included.
            CouponListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // what 0 shows the fragment's errorMessage and leaves the screen, and what 1
                // builds the coupon list. Any other value only reaches super.handleMessage.
                if (msg.what == 0) {
                    AppUtils.showToast(fragment.hostActivity, (ViewGroup) fragment.hostActivity
                                    .findViewById(R.id.custom_toast_layout_id),
                            fragment.errorMessage, "error");

                    ((BizBaseActivity) fragment.getActivity()).handleBack(true);
                }
                if (msg.what == 1) {
                    fragment.showCoupons();
                }

                super.handleMessage(msg);
            }
        }
    }
}
