/*
 * Lists the customers for one class date as pickable rows and sends the picks back. load asks
 * CustomerApi for the date's customers, and onResult2 with status 3 parses them into customers and
 * adds one row each. save copies each row's state into its customer's flag1 before sending the
 * list, and status 4 marks the save as done.
 */
package com.lormeDex;

import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.SortableRecord;
import com.galvotec.CustomerApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomersDateFragment": the
 * customers booked on the class date of "date_data", picked from the business's customers and
 * saved through CustomerApi.
 */
public class CustomersDateFragment extends PickerFragment implements CustomerApi.ResultListener {

    /**
     * Kept in the same order as the rows, so save pairs index i of items with index i here.
     */
    private ArrayList<SortableRecord> customers = new ArrayList<>();

    private BizPage date() {
        return (BizPage) getArguments().getSerializable("date_data");
    }

    @Override
    protected void load() {
        // The date's id from the "date_data" argument keys the read; the class id is added only
        // when saving.
        new CustomerApi(this).fetchDateCustomers(((MyApp) getActivity()).bizData.getBizId(), date().getDateId());
    }

    @Override
    protected void save() {
        for (int i = 0; i < customers.size(); i++) {
            customers.get(i).setFlag1(items.get(i).isDeleted());
        }
        new CustomerApi(this).saveDateCustomers(((MyApp) getActivity()).bizData.getBizId(), date().getDateId(), customers, date().getClassId());
    }

    @Override
    public void onResult2(int status, Object result) {
        if (status == 3) {
            try {
                customers = CustomerApi.parseCustomers(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (SortableRecord customer : customers) {
                // Each row takes the customer's text2 and text4, and flag1 as its starting state.
                row(customer.getText2(), customer.getText4(), customer.getFlag1());
            }
            showRows();
        } else if (status == 4) {
            saved();
        }
    }
}
