package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.SyncPayload;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

import devTools.AppUtils;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomerLoyaltyFragment": a
 * customer's loyalty cards and rewards from CustomerApi.fetchCustomer, each with its stamps, a
 * punch (punchLoyalty) and a redemption (redeemReward).
 */
public class CustomerLoyaltyFragment extends BaseFormFragment implements CustomerApi.ResultListener {

    private LinearLayout list;
    private String customerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getArguments().getString("title"));
        applyHeaderHeight();
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        customerId = getArguments().getString("customer_id");
        load();
        return rootView;
    }

    private void load() {
        ((MyApp) getActivity()).showLoading("");
        new CustomerApi(this).fetchCustomer(((MyApp) getActivity()).bizData.getBizId(), customerId);
    }

    @Override
    public void onResult2(int status, Object data) {
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // 20 the customer, 22 a reward redeemed, 23 a card punched
        if (status == FORM_TYPE_20) {
            list.removeAllViews();
            for (final PTLoyaltyObject card : ((SyncPayload) data).parseLoyaltyCards()) {
                CustomersFragment.addRow(list, String.format("%s: %s %s%s", card.getHeader(), card.getStamps(), getResources().getString(R.string.menu_label_386),
                        "1".equals(card.getCustomerCardRedeemed()) ? ", " + getResources().getString(R.string.redeemed) : ""), null);
                CustomersFragment.addRow(list, getResources().getString(R.string.punch_stamp), v -> {
                    ((MyApp) getActivity()).showLoading("");
                    new CustomerApi(this).punchLoyalty(((MyApp) getActivity()).bizData.getBizId(), card.getCustomerCardId(), card.getCardId(), customerId);
                });
                CustomersFragment.addRow(list, getResources().getString(R.string.menu_label_432), v -> {
                    ((MyApp) getActivity()).showLoading("");
                    new CustomerApi(this).redeemReward(((MyApp) getActivity()).bizData.getBizId(), card.getBenefitId(), card.getCustomerCardCode(), customerId);
                });
            }
        } else if (status == FORM_TYPE_22 || status == FORM_TYPE_23) {
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
            load();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
