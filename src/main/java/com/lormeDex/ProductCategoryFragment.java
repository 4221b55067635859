package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.TreeNode;
import com.galvotec.OrderApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ProductCategoryFragment": the
 * shop's categories through OrderApi; a category opens the choice of its products
 * (ConnectProdToCategoryFragment).
 */
public class ProductCategoryFragment extends BaseFormFragment implements OrderApi.ResultCallback {

    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.menu_label_141));
        ((MyApp) getActivity()).pushScreenState();
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ((MyApp) getActivity()).showLoading("");
        new OrderApi(getActivity(), this).fetchCategories();
        return rootView;
    }

    @Override
    public void onResult2(int requestCode, Object result) {
        ((MyApp) getActivity()).hideLoading();
        if (requestCode == 8) {
            try {
                recycler.setAdapter(new CategoryAdapter(OrderApi.parseCategories(new JSONArray(result.toString()))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void openCategory(TreeNode category) {
        Bundle args = new Bundle();
        args.putSerializable("category_data", category);
        args.putString("title", category.getName());
        ((MyApp) getActivity()).openFragment("ConnectProdToCategoryFragment", true, args);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }

    /** One row a category: its name. */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<TreeNode> categories;

        CategoryAdapter(ArrayList<TreeNode> categories) {
            this.categories = categories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TreeNode category = categories.get(position);
            ((TextView) holder.itemView).setText(category.getName());
            holder.itemView.setOnClickListener(v -> openCategory(category));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
