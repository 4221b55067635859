/*
 * Shows one order read-only as a single-column list. onCreateView inflates the shared list layout,
 * turns the order from the arguments into plain strings and hands them to AdminRowAdapter with no
 * action names. onDetach puts back the header that onCreateView changed.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "AdminOrderInfoFragment": the
 * order of "order_data" as OrderApi.parseOrder read it, one line a detail: its time, total,
 * status, payment status, shipping, then its products.
 */
public class AdminOrderInfoFragment extends BaseFormFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before the super call. This method returns rootView, not the super
        // call's value.
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getArguments().getString("title"));
        applyHeaderHeight();
        // Each line below uses %s, so a null field prints as "null". For example, amount 12.5 in
        // USD gives "12.5 USD".
        PTOrderObject order = (PTOrderObject) getArguments().getSerializable("order_data");
        ArrayList<String> lines = new ArrayList<>();
        lines.add(order.getOrderDate());
        lines.add(String.format("%s %s", order.getAmount(), order.getCurrency()));
        lines.add(order.getStatusName());
        lines.add(order.getPaymentStatus());
        lines.add(String.format("%s %s %s", order.getShippingTypeName(), order.getShipName(), order.getShipCity()));
        // One line per product. For example, product Tea with quantity 2 and price 4 gives "Tea x2
        // 4". An order with no products ends at the shipping line.
        for (PTProductObject product : order.getProductItems()) {
            lines.add(String.format("%s x%s %s", product.getProductName(), product.getQuantity(), product.getPrice()));
        }
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // No action names are passed, so every button child of a row is hidden. The label is the
        // line itself, and the "open" a row tap reports is ignored.
        recycler.setAdapter(new AdminRowAdapter<>(lines, new AdminRowAdapter.RowListener<String>() {
            @Override
            public String label(String line) {
                return line;
            }

            @Override
            public void onAction(String line, String tag) {
            }
        }));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
