/*
 * Shows the customers of one group as check boxes and saves which of them belong to it.
 * onCreateView reads the group, wires the save button and fetches the group's customers. onResult2
 * with status 1 refills customers and checks in matching order. The save button writes each box
 * back to its customer's flag1 and sends the whole list. The two lists are shared between the
 * fetch result and the save handler, and index i of one belongs to index i of the other.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.SortableRecord;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomersGroupFragment": the
 * customers of the group it is opened with (CustomerApi.fetchGroupCustomers), each ticked when in
 * the group; the save button sends the picks (saveGroupCustomers).
 */
public class CustomersGroupFragment extends BaseFormFragment implements CustomerApi.ResultListener {

    /**
     * From the "group_data" argument; its id keys both the fetch and the save.
     */
    private CustomerList group;
    private LinearLayout list;
    /**
     * Final lists that are cleared and refilled on each result rather than replaced, so the save
     * lambda created in onCreateView sees the current contents.
     */
    private final ArrayList<SortableRecord> customers = new ArrayList<>();
    private final ArrayList<CheckBox> checks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        group = (CustomerList) getArguments().getSerializable("group_data");
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getArguments().getString("title"));
        applyHeaderHeight();
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        rootView.findViewById(R.id.btn_save_form).setOnClickListener(v -> {
            // The loop runs over customers.size(); before the first result both lists are empty
            // and the save sends an empty list.
            for (int i = 0; i < customers.size(); i++) {
                customers.get(i).setFlag1(checks.get(i).isChecked());
            }
            ((MyApp) getActivity()).showLoading("");
            new CustomerApi(this).saveGroupCustomers(((MyApp) getActivity()).bizData.getBizId(), group.getId(), customers);
        });
        ((MyApp) getActivity()).showLoading("");
        new CustomerApi(this).fetchGroupCustomers(((MyApp) getActivity()).bizData.getBizId(), group.getId());
        return rootView;
    }

    @Override
    public void onResult2(int status, Object result) {
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // 1 the customers, 2 the picks saved
        if (status == 1) {
            try {
                // Both lists are cleared together, which keeps them the same length; flag1 decides
                // whether each box starts ticked.
                customers.clear();
                customers.addAll(CustomerApi.parseCustomers(new JSONArray(result.toString())));
                list.removeAllViews();
                checks.clear();
                for (SortableRecord customer : customers) {
                    checks.add(CustomersFragment.addCheck(list, customer.getText4(), customer.getFlag1()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (status == 2) {
            // A save does not fetch again; the ticks on screen already match what was sent.
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
