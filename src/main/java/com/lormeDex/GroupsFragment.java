/*
 * Lists the customer groups from GroupManager in a LinearLayout as three rows per group: the name
 * with its customer count, a customers row and a delete row. A reply with request code 1 carries
 * the groups. Any other reply reloads the list. open() passes the group serialized under
 * "group_data" together with a title. The add item reuses open() with a new group whose id is "0".
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.dataManagement.CustomerList;
import com.galvotec.GroupManager;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "GroupsFragment": the customer
 * groups through GroupManager, each with its number of customers; a group opens its form
 * (EditGroupFragment), its customers (CustomersGroupFragment) or is deleted, and the add item
 * opens the form for a new group.
 */
public class GroupsFragment extends BaseFormFragment implements GroupManager.ResultListener {

    private GroupManager groupManager;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(true, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.groups));
        applyHeaderHeight();
        ((MyApp) getActivity()).addMenuItem.setOnMenuItemClickListener(item -> {
            // a group not stored yet (group id "0")
            CustomerList group = new CustomerList();
            group.setId("0");
            open("EditGroupFragment", group);
            return true;
        });
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        groupManager = new GroupManager(getActivity(), this);
        groupManager.loadGroups();
        return rootView;
    }

    private void open(String screen, CustomerList group) {
        Bundle args = new Bundle();
        args.putSerializable("group_data", group);
        // An empty group name falls back to the generic groups title.
        args.putString("title", group.getName().isEmpty() ? getResources().getString(R.string.groups) : group.getName());
        ((MyApp) getActivity()).openFragment(screen, true, args);
    }

    @Override
    public void onResult(int requestCode, Object result) {
        // A reply after detaching is ignored, because the activity casts would fail.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        if (requestCode == 1) {
            try {
                // The array is parsed before the old rows are removed, so a malformed reply leaves
                // the current rows on screen.
                JSONArray groups = new JSONArray(result.toString());
                // The old rows are cleared first, so a reload after a delete does not duplicate
                // them.
                list.removeAllViews();
                // Each group is final so that the three click lambdas capture their own group.
                for (final CustomerList group : GroupManager.parseGroups(groups)) {
                    // For example, a group "VIP" with 12 selected customers gets the row "VIP
                    // (12)".
                    CustomersFragment.addRow(list, String.format("%s (%d)", group.getName(), groupManager.countSelected(group.getCustomers())),
                            v -> open("EditGroupFragment", group));
                    CustomersFragment.addRow(list, getResources().getString(R.string.customers), v -> open("CustomersGroupFragment", group));
                    // Delete's reply returns with a code other than 1, which takes the reload
                    // branch below.
                    CustomersFragment.addRow(list, getResources().getString(R.string.delete_element), v -> groupManager.deleteGroup(group.getId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        } else {
            // a group was deleted: the list is read again
            groupManager.loadGroups();
        }
    }

    @Override
    public void onDetach() {
        // Restores the default header, without the add item this screen turned on.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
