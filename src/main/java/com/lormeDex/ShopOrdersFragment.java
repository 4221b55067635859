/*
 * Lists the shop's orders and lets the admin advance an order's status or flip its payment state.
 * onCreateView calls fetchOrders, and reply 13 builds rows labelled with the order id, status and
 * payment status. Replies 24 and 25 trigger another fetch. onOrder maps the tags: status and
 * payment send updates with the business id, and any other tag opens AdminOrderInfoFragment with
 * the order.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.PTOrderObject;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ShopOrdersFragment": the
 * shop's orders through OrderApi, each with its status and payment status. A row opens the order
 * (AdminOrderInfoFragment); its buttons move the order to its next status (1, 2, 3, then 1 again)
 * and mark it paid or not paid.
 */
public class ShopOrdersFragment extends BaseFormFragment implements OrderApi.ResultCallback {

    /**
     * Shared by the first fetch, the refetches and the row actions, so every reply reaches this
     * onResult2.
     */
    private OrderApi orderApi;
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.admin_orders));
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        orderApi = new OrderApi(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        orderApi.fetchOrders(0);
        return rootView;
    }

    @Override
    public void onResult2(int action, Object result) {
        ((MyApp) getActivity()).hideLoading();
        // Code 13 carries the order list; a new adapter replaces the old one on each fetch.
        if (action == 13) {
            try {
                recycler.setAdapter(new AdminRowAdapter<>(OrderApi.parseOrders(new JSONArray(result.toString())),
                        new AdminRowAdapter.RowListener<PTOrderObject>() {
                            @Override
                            public String label(PTOrderObject order) {
                                // The label shows the status texts; the payment toggle below reads
                                // the separate payment status id.
                                return String.format("%s %s %s", order.getLongOrderId(), order.getOrderStatus(), order.getPaymentStatus());
                            }

                            @Override
                            public void onAction(PTOrderObject order, String tag) {
                                onOrder(order, tag);
                            }
                        }, "status", "payment"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 24 || action == 25) {
            // the order's status was changed: the list is read again
            orderApi.fetchOrders(0);
        }
    }

    private void onOrder(PTOrderObject order, String tag) {
        // The business id is read for every tag, though only the two update calls use it.
        String bizId = ((MyApp) getActivity()).bizData.getBizId();
        if (tag.equals("status")) {
            // The status must be a numeric string, since Integer.parseInt throws otherwise. The
            // next status is status % 3 + 1: "1" gives 2, "2" gives 3, "3" wraps to 1, and "0"
            // also gives 1.
            orderApi.setOrderStatus(bizId, order.getRecordId(), String.valueOf(Integer.parseInt(order.getOrderStatus()) % 3 + 1));
        } else if (tag.equals("payment")) {
            // Only a payment status id of exactly "1" sends "0"; any other id, including "0",
            // sends "1".
            orderApi.setOrderPaymentStatus(bizId, order.getRecordId(), order.getPaymentStatusId().equals("1") ? "0" : "1");
        } else {
            // "order_data" and "title" are the arguments handed to AdminOrderInfoFragment.
            Bundle args = new Bundle();
            args.putSerializable("order_data", order);
            args.putString("title", order.getLongOrderId());
            ((MyApp) getActivity()).openFragment("AdminOrderInfoFragment", true, args);
        }
    }

    @Override
    public void onDetach() {
        // Pairs with configureHeader in onCreateView, so the header buttons are put back as this
        // screen leaves.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
