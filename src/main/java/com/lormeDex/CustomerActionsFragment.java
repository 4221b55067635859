/*
 * Shows one customer's actions as a list of rows. onCreateView reads the customer id from the
 * arguments, and load() asks CustomerApi for that customer with the loading indicator shown until
 * onResult2 answers. A customer result rebuilds the rows in show. A result for a group, coupon or
 * card change shows a saved notice and calls load() again, so the rows are rebuilt from a fresh
 * read. The list and customerId fields are set in onCreateView and are shared with the row
 * handlers and with CustomerLoyaltyFragment, which overrides only show.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.SortableRecord;
import com.biz.dataManagement.SyncPayload;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import java.util.ArrayList;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomerActionsFragment": a
 * customer's screen, from CustomerApi.fetchCustomer (getCustomer, as the dashboard reads the
 * customer for the chat): the details form (CustomerFragment), the chat, the customer's groups
 * (setCustomerGroups), the claimed coupons to redeem (redeemCoupon) and the loyalty cards
 * (CustomerLoyaltyFragment).
 */
public class CustomerActionsFragment extends BaseFormFragment implements CustomerApi.ResultListener {

    /**
     * The container that every row is added to; show clears it first, so each reload replaces the
     * rows instead of appending to them.
     */
    protected LinearLayout list;
    /**
     * The id from the "customer_id" argument; every request this screen and its subclass make
     * carries it.
     */
    protected String customerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first, so rootView already holds this layout when super.onCreateView runs.
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getArguments().getString("title"));
        applyHeaderHeight();
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        customerId = getArguments().getString("customer_id");
        // Starts the first read; the rows appear only once onResult2 receives the customer.
        load();
        return rootView;
    }

    protected void load() {
        ((MyApp) getActivity()).showLoading("");
        // The request is keyed by the business id from MyApp's bizData and by this customer's id;
        // the loading indicator stays until onResult2 hides it.
        new CustomerApi(this).fetchCustomer(((MyApp) getActivity()).bizData.getBizId(), customerId);
    }

    @Override
    public void onResult2(int status, Object data) {
        // A result can arrive after the fragment has left its activity; there is then no MyApp to
        // hide the loading indicator or draw rows, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // 20 the customer; 21 the groups set, 22 a coupon or reward redeemed, 23 a card punched
        if (status == FORM_TYPE_20) {
            show((SyncPayload) data);
        } else if (status == FORM_TYPE_21 || status == FORM_TYPE_22 || status == FORM_TYPE_23) {
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
            // After any change the customer is read again, so the rows show the new group ticks,
            // redeem labels and stamps.
            load();
        }
    }

    /** Lists what this screen offers for the customer read. */
    protected void show(final SyncPayload customer) {
        list.removeAllViews();
        // The details form receives the customer's JSON as text, which CustomerFragment.record
        // parses back into a JSONObject.
        CustomersFragment.addRow(list, getResources().getString(R.string.personal_details), v -> {
            Bundle args = new Bundle();
            args.putString("customer_data", customer.getData().toString());
            ((MyApp) getActivity()).openFragment("CustomerFragment", true, args);
        });
        CustomersFragment.addRow(list, getResources().getString(R.string.open_chat), v -> {
            // The chat gets a SortableRecord parsed from the same customer data, with flag2 set to
            // true before it is passed as a Serializable.
            SortableRecord record = CustomerApi.parseCustomer(customer.getData());
            record.setFlag2(true);
            Bundle args = new Bundle();
            args.putSerializable("customer_data", record);
            ((MyApp) getActivity()).openFragment("ChatFragment", true, args);
        });

        // A header row with no tap action, placed above the group check boxes.
        CustomersFragment.addRow(list, getResources().getString(R.string.groups), null);
        final ArrayList<CustomerList> groups = customer.parseRewards();
        // Filled in the same order as groups, so index i of checks belongs to index i of groups
        // when saving.
        final ArrayList<CheckBox> checks = new ArrayList<>();
        for (CustomerList group : groups) {
            checks.add(CustomersFragment.addCheck(list, group.getName(), group.isLoaded()));
        }
        CustomersFragment.addRow(list, getResources().getString(R.string.menu_label_226), v -> {
            // Copies each box's state into its group's loaded flag and then sends the whole group
            // list, so unticked groups are sent as well as ticked ones.
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setLoaded(checks.get(i).isChecked());
            }
            ((MyApp) getActivity()).showLoading("");
            new CustomerApi(this).setCustomerGroups(((MyApp) getActivity()).bizData.getBizId(), customerId, groups);
        });

        for (final PTCouponObject coupon : customer.parseCoupons()) {
            // a redeemed coupon (its redeem date set) says so
            CustomersFragment.addRow(list, getResources().getString(coupon.getRedeemDate().isEmpty() ? R.string.menu_label_432 : R.string.redeemed) + ": " + coupon.getHeader(), v -> {
                ((MyApp) getActivity()).showLoading("");
                // The coupon's record id and redeem code go with the business and customer ids;
                // the answer comes back through onResult2, which reloads the customer.
                new CustomerApi(this).redeemCoupon(((MyApp) getActivity()).bizData.getBizId(), coupon.getRecordId(), coupon.getRedeemCode(), customerId);
            });
        }
        // The loyalty screen gets the same customer id and title, so it reads the same customer
        // and keeps this screen's title.
        CustomersFragment.addRow(list, getResources().getString(R.string.loyalty_rewards), v -> {
            Bundle args = new Bundle();
            args.putString("customer_id", customerId);
            args.putString("title", getArguments().getString("title"));
            ((MyApp) getActivity()).openFragment("CustomerLoyaltyFragment", true, args);
        });
    }

    @Override
    public void onDetach() {
        // Puts back the header buttons that configureHeader changed in onCreateView.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
