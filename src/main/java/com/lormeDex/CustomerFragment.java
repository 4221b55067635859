package com.lormeDex;

import android.os.Bundle;

import com.paptap.pt393041.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomerFragment": the
 * customer's details form (customerDetails), for the details that getCustomer gave the customer's
 * screen (CustomerActionsFragment).
 */
public class CustomerFragment extends FormScreenFragment {

    public CustomerFragment() {
        super("customerDetails", "customerDetails", true, R.string.personal_details, "customer_data");
    }

    /** The customer's details, passed as their JSON text. */
    @Override
    protected Object record(Bundle args) {
        try {
            return new JSONObject(args.getString("customer_data"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
