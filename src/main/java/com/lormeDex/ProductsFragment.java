package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.PTProductObject;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ProductsFragment": the shop's
 * products through OrderApi, a page more when the list is scrolled to its end. A row opens the
 * product's form (ProductFragment), its buttons hide (or show again), feature and delete it and
 * open its categories and attributes (CategoryProductFragment).
 */
public class ProductsFragment extends BaseFormFragment implements OrderApi.ResultCallback {

    private OrderApi orderApi;
    private RecyclerView recycler;
    private final ArrayList<PTProductObject> products = new ArrayList<>();
    // no page is asked for while one is on its way
    private boolean lastPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.products));
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(new AdminRowAdapter<>(products, new AdminRowAdapter.RowListener<PTProductObject>() {
            @Override
            public String label(PTProductObject product) {
                return product.getProductName();
            }

            @Override
            public void onAction(PTProductObject product, String tag) {
                onProduct(product, tag);
            }
        }, "hide", "feature", "link", "delete"));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!lastPage && !recyclerView.canScrollVertically(1)) {
                    lastPage = true;
                    orderApi.fetchProducts(products.size(), "", "");
                }
            }
        });
        orderApi = new OrderApi(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        // the list is read again each time it shows (back from a product's form too)
        products.clear();
        orderApi.fetchProducts(0, "", "");
        return rootView;
    }

    @Override
    public void onResult2(int action, Object result) {
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        if (action == 1) {
            try {
                ArrayList<PTProductObject> page = OrderApi.parseProducts(new JSONArray(result.toString()));
                products.addAll(page);
                lastPage = page.isEmpty();
                recycler.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 2 || action == 3 || action == 4) {
            // a product was hidden, featured or deleted: the list is read again
            products.clear();
            recycler.getAdapter().notifyDataSetChanged();
            lastPage = true;
            orderApi.fetchProducts(0, "", "");
        }
    }

    private void onProduct(PTProductObject product, String tag) {
        // a listed product is in no cart: its id (the form's product_id) is its record id
        product.setId(Long.parseLong(product.getRecordId()));
        Bundle args = new Bundle();
        args.putSerializable("product_data", product);
        args.putString("title", product.getProductName());
        if (tag.equals("hide")) {
            orderApi.hideProduct(product.getRecordId(), product.isVisible() ? "0" : "1");
        } else if (tag.equals("feature")) {
            orderApi.setProductFeatured(product.getRecordId());
        } else if (tag.equals("delete")) {
            orderApi.deleteProduct(product.getRecordId());
        } else {
            ((MyApp) getActivity()).openFragment(tag.equals("link") ? "CategoryProductFragment" : "ProductFragment", true, args);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
