/*
 * Loads the coupons when the view is created and shows them through CouponListAdapter. Row taps
 * and the add item open the form screen, and hide and delete go through CouponManager. onResult is
 * the single callback for all of these. Code 71 carries the coupon list, and any other code is
 * taken as a change that triggers a fresh load.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTCouponObject;
import com.galvotec.CouponManager;
import com.meldeto.CouponListAdapter;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CouponsFragment": the
 * business's coupons through CouponManager. A row opens the coupon's form (CouponFragment), its
 * buttons hide (or show again) and delete it, and the add item opens the form for a new coupon.
 */
public class CouponsFragment extends BaseFormFragment implements CouponManager.ResultCallback {

    private CouponManager couponManager;
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(true, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.coupons));
        applyHeaderHeight();
        ((MyApp) getActivity()).addMenuItem.setOnMenuItemClickListener(item -> {
            openCoupon(newCoupon(), true);
            return true;
        });

        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Kept so row actions and reloads reuse one manager with this fragment as its callback.
        couponManager = new CouponManager(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        // The loading indicator shown above is hidden in onResult.
        couponManager.refreshCoupons();
        return rootView;
    }

    /**
     * A coupon not stored yet (record id "0"): a discount coupon for no item, with no texts or
     * dates.
     */
    private PTCouponObject newCoupon() {
        PTCouponObject coupon = new PTCouponObject();
        // Record id "0" marks the coupon as new. Every text and date field is set to an empty
        // string rather than left unset.
        coupon.setRecordId("0");
        coupon.setType("1");
        coupon.setItemId("0");
        coupon.setPrice("0");
        coupon.setHeader("");
        coupon.setCouponImageName("");
        coupon.setShortDescription("");
        coupon.setDisclaimer("");
        coupon.setTermsLink("");
        coupon.setStartDate("");
        coupon.setDate("");
        return coupon;
    }

    private void openCoupon(PTCouponObject coupon, boolean isNew) {
        Bundle args = new Bundle();
        args.putSerializable("coupon_data", coupon);
        args.putBoolean("newCoupon", isNew);
        // A new coupon's form is titled with the screen title; an existing one uses its header.
        args.putString("title", isNew ? getResources().getString(R.string.coupons) : coupon.getHeader());
        ((MyApp) getActivity()).openFragment("CouponFragment", true, args);
    }

    @Override
    public void onResult(int resultCode, Object value) {
        // A reply that arrives after the fragment has left its activity is dropped before any view
        // is touched.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // The reply text is parsed as a JSON array of coupons; on a parse error the list is left
        // as it was.
        if (resultCode == 71) {
            try {
                showCoupons(CouponManager.parseCoupons(new JSONArray(value.toString())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // a coupon was hidden or deleted: the list is read again
            couponManager.refreshCoupons();
        }
    }

    private void showCoupons(final ArrayList<PTCouponObject> coupons) {
        CouponListAdapter adapter = new CouponListAdapter(getActivity(), coupons, R.layout.admin_coupon_element,
                (coupon, position, tag) -> {
                    if (tag.equals("hide")) {
                        // The requested visibility is the opposite of the current one: a visible
                        // coupon sends "0", a hidden one "1".
                        couponManager.hideCoupon(coupon.getRecordId(), coupon.isVisible() ? "0" : "1");
                    } else if (tag.equals("delete")) {
                        couponManager.deleteCoupon(coupon.getRecordId());
                    } else {
                        openCoupon(coupon, false);
                    }
                });
        adapter.setShowActions(true);
        recycler.setAdapter(adapter);
        // The empty-state text is looked up on the activity, not on rootView, and shown only when
        // the list is empty.
        TextView empty = (TextView) getActivity().findViewById(R.id.noDataResult);
        empty.setText(getResources().getString(R.string.menu_label_111));
        empty.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
