/*
 * Shows the products of one category, passed in the arguments under "category_data", and saves
 * that product list back when the save button is pressed. onCreateView inflates the layout, sets
 * up the host's header and starts fetchCategoryProducts. The reply reaches onResult2 as request
 * code 11, and loadProducts then parses it, builds the adapter and updates the empty-state text.
 * Pressing save disables the button and calls hideSectionIcons, which posts the products list. The
 * reply comes back as code 12, or as code 0 with an error, and either one re-enables the button.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.ProductAdapter;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.TreeNode;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;

public class CategoryProductsFragment extends BaseFormFragment implements View.OnClickListener, OrderApi.ResultCallback {

    /**
     * Null until the code 11 reply is parsed; saveForm and hideSectionIcons both read it.
     */
    ArrayList<PTProductObject> products;
    ProductAdapter adapter = null;
    TreeNode category;
    RecyclerView recycler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container,
                false);
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = this.getArguments();
        // The arguments must hold a serializable TreeNode under "category_data" and a "title"
        // string; the category id is used for both the fetch and the save.
        category = (TreeNode) args
                .getSerializable("category_data");
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(args.getString("title"));
        applyHeaderHeight();

        ((MyApp) getActivity()).addMenuItem.setVisible(false);

        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        LinearLayout saveButton = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        saveButton.setOnClickListener(this);
        // On ACTION_UP a view without focus is clicked directly; returning false still leaves the
        // event to the view's own touch handling.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.performClick();
                        }
                        break;
                }
                return false;
            }
        });
        ((MyApp) getActivity()).showLoading("");
        // The loading overlay shown above stays until onResult2 receives a reply.
        new OrderApi(getActivity(), this).fetchCategoryProducts(category.getId());
        return rootView;
    }

    /**
     * A null array keeps the previous products list; the adapter is rebuilt on each call, and its
     * click and long-click listeners do nothing.
     */
    private void loadProducts(JSONArray result) {
        if (result != null)
            products = OrderApi.parseProducts(result);
        adapter = new ProductAdapter(getActivity(), products, R.layout.admin_cat_prod_element, new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(PTProductObject item) {
            }
        }, new ProductAdapter.ProductLongClickListener() {
            @Override
            public void onProductLongClick(PTProductObject item) {
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any nonzero offset, such as 1 pixel after a small scroll, fades the header shade
                // in; returning to offset 0 fades it out.
                if ((recyclerView.computeVerticalScrollOffset()) != 0) {
                    fadeInHeaderShade();
                } else {
                    fadeOutHeaderShade();
                }
            }
        });
        // saveForm only sets the empty-state text here; nothing is sent.
        saveForm();
        ((MyApp) getActivity()).hideLoading();
    }

    private void hideSectionIcons() {
        ((MyApp) getActivity()).showLoading("");
        // Sends the whole current products list together with the business account id and the
        // category id; the outcome arrives as request code 12.
        new OrderApi(getActivity(), this).saveCategoryProducts(((MyApp) getActivity()).bizData.getAccountId(), category.getId(), products);
    }

    /**
     * Shows noSearchResult with the no_products text when the list is empty and hides it
     * otherwise; the view is looked up in the activity, and any exception, including one from a
     * null products list, is swallowed.
     */
    private void saveForm() {
        try {
            if (products.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(
                        View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.noSearchResult))
                        .setText(getResources().getString(R.string.no_products));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(
                        View.GONE);
            }

        } catch (Exception e) {

        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).popScreenState();
        ((MyApp) getActivity()).addMenuItem.setVisible(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save_form) {
            // The button stays unclickable until onResult2 handles code 0 or 12, so a second save
            // cannot start while one is pending.
            view.setClickable(false);
            saveInProgress = true;
            hideSectionIcons();
        }
        // The base form fragment also receives every click.
        super.onClick(view);
    }

    @Override
    public void onResult2(int requestCode, Object result) {
        ((MyApp) getActivity()).hideLoading();
        // Code 0 carries the error text itself as a String, which is shown as an error toast.
        if (requestCode == 0) {
            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    (String) result, "error", false);
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
        }

        // dataChanged is set on any save reply, before the reply's code is examined.
        if (requestCode == 12) {
            ((MyApp) getActivity()).dataChanged = true;
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            try {
                JSONObject entity = new JSONObject(result.toString());
                // A "code" of "1" means success; any other value treats "message" as the name of a
                // string resource in this package, so a message "abc" shows R.string.abc.
                if (entity.getString("code").equals("1")) {
                    AppUtils.showSnackbar(rootView,
                            getResources().getString(R.string.forms_saved),
                            R.color.white, -16776961);
                } else {
                    int error_id = getActivity().getResources().getIdentifier(entity.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(error_id), "error", false);
                }
            } catch (JSONException e) {
                // The button has already been re-enabled, so a malformed reply is only logged.
                e.printStackTrace();
            }


        }

        if (requestCode == 11) {
            try {
                // A reply that is not a JSON array is logged and no list is built.
                loadProducts(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
