/*
 * Lists the shop's categories and turns each row action into a server call or a change of screen.
 * onCreateView starts fetchCategories, and onResult2 builds the rows when request 8 answers.
 * Requests 9 and 10 are followed by a fresh fetch, so a change shows only once the server's new
 * list comes back. onCategory maps the row tags to calls; any tag other than hide, delete or link
 * opens ConnectProdToCategoryFragment with the category in the arguments.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.TreeNode;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ProductCategoryFragment": the
 * shop's categories through OrderApi; a category opens the choice of its products
 * (ConnectProdToCategoryFragment), its buttons switch it off (or on again), open its form
 * (EditCategoryFragment) and delete it.
 */
public class ProductCategoryFragment extends BaseFormFragment implements OrderApi.ResultCallback {

    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes into the inherited rootView before the base call, and that same view is
        // what this method returns.
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.menu_label_141));
        ((MyApp) getActivity()).pushScreenState();
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ((MyApp) getActivity()).showLoading("");
        // The answer comes back through onResult2 with request code 8.
        new OrderApi(getActivity(), this).fetchCategories();
        return rootView;
    }

    @Override
    public void onResult2(int requestCode, Object result) {
        ((MyApp) getActivity()).hideLoading();
        // Code 8 carries the category list; the whole adapter is replaced each time rather than
        // updated row by row.
        if (requestCode == 8) {
            try {
                // The reply's text must parse as a JSON array. If it does not, the catch below
                // leaves whatever adapter was set before, or none on the first load.
                recycler.setAdapter(new AdminRowAdapter<>(OrderApi.parseCategories(new JSONArray(result.toString())),
                        new AdminRowAdapter.RowListener<TreeNode>() {
                            @Override
                            public String label(TreeNode category) {
                                return category.getName();
                            }

                            @Override
                            public void onAction(TreeNode category, String tag) {
                                onCategory(category, tag);
                            }
                        }, "hide", "link", "delete"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 9 || requestCode == 10) {
            // a category was switched or deleted: the list is read again
            new OrderApi(getActivity(), this).fetchCategories();
        }
    }

    private void onCategory(TreeNode category, String tag) {
        // The arguments are built for every tag but are only read when a screen is opened.
        Bundle args = new Bundle();
        args.putSerializable("category_data", category);
        args.putString("title", category.getName());
        if (tag.equals("hide")) {
            // The category's expanded flag serves as its on/off state. An expanded category sends
            // "0" and any other sends "1"; the reply (9 or 10) then triggers a reload.
            new OrderApi(getActivity(), this).setCategoryStatus(category.getId(), category.isExpanded() ? "0" : "1");
        } else if (tag.equals("delete")) {
            new OrderApi(getActivity(), this).deleteCategory(category.getId());
        } else {
            ((MyApp) getActivity()).openFragment(tag.equals("link") ? "EditCategoryFragment" : "ConnectProdToCategoryFragment", true, args);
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
