/*
 * Builds a plain list of the names of the children of the TreeNode passed under
 * "subCategory_data", in the node's child order, and returns a new ListView as the screen's whole
 * view, with no layout file.
 */
package com.elroZo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.dataManagement.TreeNode;

import java.util.ArrayList;

/**
 * The market screen that ActionMenuHandler.createFragment opens for "SubCategory": the
 * sub-categories of the category that CategoryFragment hands over under "subCategory_data".
 */
public class SubCategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> names = new ArrayList<>();
        // The arguments must hold a TreeNode under "subCategory_data"; without arguments the call
        // fails.
        for (TreeNode subCategory : ((TreeNode) getArguments().getSerializable("subCategory_data")).getChildren()) {
            names.add(subCategory.getName());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
