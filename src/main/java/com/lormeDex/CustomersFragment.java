/*
 * Lists the business's customers and filters them as the search text changes. The first view and
 * every text edit call fetch, which shows the loading indicator and asks CustomerApi for a page of
 * customers that match the query. onResult2 hides the indicator and, for status 602, replaces the
 * list with one row per customer; tapping a row opens CustomerActionsFragment with that customer's
 * id and name. addRow and addCheck are row builders that the other customer screens call to fill
 * their own lists.
 */
package com.lormeDex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.SortableRecord;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CustomersFragment": the
 * business's customers through CustomerApi.fetchCustomersPage (get_customers.php), narrowed by the
 * search text; a customer opens the customer's screen (CustomerActionsFragment).
 */
public class CustomersFragment extends BaseFormFragment implements CustomerApi.ResultListener {

    /**
     * Filled anew on each result; removeAllViews comes first, so a new search replaces the old
     * rows.
     */
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_customers_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.customers));
        applyHeaderHeight();
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        ((EditText) rootView.findViewById(R.id.searchText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the text, including deleting it back to empty, sends a new
                // request, so typing sends one request per key.
                fetch(s.toString());
            }
        });
        // An empty query fetches the unfiltered first page when the screen opens.
        fetch("");
        return rootView;
    }

    private void fetch(String query) {
        ((MyApp) getActivity()).showLoading("");
        // Only the query changes between calls; the two numbers are passed as 0 and 1 each time.
        new CustomerApi(this).fetchCustomersPage(((MyApp) getActivity()).bizData.getBizId(), 0, 1, query);
    }

    @Override
    public void onResult2(int status, Object result) {
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // Only the 602 result draws rows; any other status just hides the loading indicator.
        if (status == 602) {
            try {
                list.removeAllViews();
                // The response is an object whose "rows" array holds the customers. A malformed
                // response throws after the old rows were removed, leaving the list empty.
                for (final SortableRecord customer : CustomerApi.parseCustomers(new JSONObject(result.toString()).getJSONArray("rows"))) {
                    addRow(list, customer.getText4(), v -> {
                        Bundle args = new Bundle();
                        // text1 serves as the customer id, and text4 as both the row text and the
                        // next screen's title.
                        args.putString("customer_id", customer.getText1());
                        args.putString("title", customer.getText4());
                        ((MyApp) getActivity()).openFragment("CustomerActionsFragment", true, args);
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }

    /** A row of an admin list: its text, and what a tap on it does (nothing for null). */
    static TextView addRow(LinearLayout list, String text, View.OnClickListener action) {
        // Inflated with the list as parent so it gets the list's layout params, but not attached
        // (false); it is added explicitly below.
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        if (action != null) {
            row.setOnClickListener(action);
        }
        // Rows are appended, so callers clear the list first when they rebuild it.
        list.addView(row);
        return row;
    }

    /** A row to pick: its text, ticked when it is picked. */
    static CheckBox addCheck(LinearLayout list, String text, boolean checked) {
        // Built in code rather than inflated, and returned so callers can read isChecked later
        // when saving.
        CheckBox row = new CheckBox(list.getContext());
        row.setText(text);
        row.setChecked(checked);
        list.addView(row);
        return row;
    }
}
