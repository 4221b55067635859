package com.lormeDex;

import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.SyncPayload;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomerLoyaltyFragment": a
 * customer's loyalty cards and rewards from CustomerApi.fetchCustomer, each with its stamps, a
 * punch (punchLoyalty) and a redemption (redeemReward). It reads and reloads the customer as the
 * customer's screen (CustomerActionsFragment) does, and lists the cards instead.
 */
public class CustomerLoyaltyFragment extends CustomerActionsFragment {

    @Override
    protected void show(SyncPayload customer) {
        list.removeAllViews();
        for (final PTLoyaltyObject card : customer.parseLoyaltyCards()) {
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
    }
}
