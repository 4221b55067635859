/*
 * Builds the picker's rows from the product in two runs, categories first and then attributes.
 * Rows below the category count are categories, and the rest are attributes. Saving is a chain of
 * OrderApi callbacks. After saving the categories, result 5 sends the kept attributes, result 7
 * ends with saved(), and result 6 only repaints the rows.
 */
package com.lormeDex;

import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.TreeNode;
import com.biz.dataManagement.ValueObject;
import com.biz.dataManagement.ValueObjectGroup;
import com.galvotec.OrderApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "CategoryProductFragment": the
 * categories and attributes of the product of "product_data", through OrderApi. A category's
 * switch puts the product in it; an attribute switched off is deleted; the save button saves the
 * categories, then the attributes kept.
 */
public class CategoryProductFragment extends PickerFragment implements OrderApi.ResultCallback {

    private PTProductObject product;
    /**
     * Kept in the same order as the attribute rows, so an attribute's index here equals its row
     * index minus the category count.
     */
    private final ArrayList<ValueObjectGroup> attributes = new ArrayList<>();

    @Override
    protected void load() {
        product = (PTProductObject) getArguments().getSerializable("product_data");
        for (TreeNode category : product.getCategories()) {
            // A category row's switch starts from the category's expanded flag, which this screen
            // uses to mark that the product is in it.
            row(String.valueOf(category.getId()), category.getName(), category.isExpanded());
        }
        attributes.addAll(product.getAttributes());
        for (ValueObjectGroup attribute : attributes) {
            row(String.valueOf(attribute.getGroupId()), attribute.getGroupLabel(), true);
        }
        showRows();
    }

    @Override
    protected void onSwitch(BizItem item, boolean on) {
        // For example, with 3 categories the row at index 4 gives 1, the second attribute. Any
        // negative result is a category row.
        int index = items.indexOf(item) - product.getCategories().size();
        if (index < 0) {
            // For a category row the deleted flag only stores the switch state, which save reads
            // back.
            item.setDeleted(on);
        } else if (!on) {
            // Removing from attributes and items together keeps the two lists aligned for later
            // index math.
            new OrderApi(getActivity(), this).deleteAttribute(attributes.remove(index).getGroupId());
            items.remove(item);
        }
    }

    @Override
    protected void save() {
        for (int i = 0; i < product.getCategories().size(); i++) {
            // The first rows are the categories in the same order, so row i's deleted flag becomes
            // category i's expanded flag.
            product.getCategories().get(i).setExpanded(items.get(i).isDeleted());
        }
        new OrderApi(getActivity(), this).saveProductCategories(((MyApp) getActivity()).bizData.getBizId(), product.getRecordId(), product.getCategories());
    }

    @Override
    public void onResult2(int action, Object result) {
        ((MyApp) getActivity()).hideLoading();
        if (action == 5) {
            // Each kept attribute becomes {id, name, type, values}, and each of its values becomes
            // {id, name, data}.
            JSONArray data = new JSONArray();
            try {
                for (ValueObjectGroup attribute : attributes) {
                    JSONArray values = new JSONArray();
                    for (ValueObject value : attribute.getItems()) {
                        values.put(new JSONObject().put("id", value.getValId()).put("name", value.getValName()).put("data", value.getValData()));
                    }
                    data.put(new JSONObject().put("id", attribute.getGroupId()).put("name", attribute.getGroupLabel())
                            .put("type", attribute.getGroupName()).put("values", values));
                }
            } catch (JSONException e) {
                // On a JSON error, the array built up to that point is still sent below.
                e.printStackTrace();
            }
            new OrderApi(getActivity(), this).saveAttributes(((MyApp) getActivity()).bizData.getBizId(), "data=" + data);
        } else if (action == 7) {
            saved();
        } else if (action == 6) {
            showRows();
        }
    }
}
