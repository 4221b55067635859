/*
 * Fetches the category list from the server once and shows it as pages in a ViewPager; tapping a
 * page opens the SubCategory screen in MainMarket with that TreeNode. The categories field
 * outlives view recreation, so a rebuilt view reuses the parsed list instead of fetching again.
 * Request code 10 links the ApiTask call to the branch in getJSON.
 */
package com.elroZo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.TreeNode;
import com.galvotec.JsonParser;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends com.jaltaTix.BaseFragment implements CategoryPagerAdapter.OnCategoryClickListener, ApiTask.ApiCallback {
    ArrayList<TreeNode> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_category_frame,container, false);

        // null means no successful parse yet, so the fetch is repeated.
        if(categories == null) {
            loadCategories();
        }else {
            showCategories();
        }
        return rootView;
    }

    private void showCategories() {
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);

        pager.setPageMargin(0);
        // Each page uses market_category_layout and reports taps back through onCategoryClick.
        pager.setAdapter(new CategoryPagerAdapter(categories,R.layout.market_category_layout,this));
        // With clipping off, pages may draw outside their own bounds.
        pager.setClipChildren(false);
    }

    private void loadCategories(){
        if(AppUtils.isNetworkAvailable(getActivity())) {
            ((MainMarket) getActivity()).showLoading();


            // Requests <paptapUrl>/api/app_market.php?action=getCategoryList under request code
            // 10, which getJSON checks.
            new ApiTask(10, this, getActivity()).execute(new String[]{String.format("%s/api/app_market.php?action=%s", AppUtils.getPreference("paptapUrl", getActivity()), "getCategoryList"), null});
        }else{
            showNetworkError(false);
        }
    }


    private void openSubCategory(TreeNode category){
        Bundle fragBundle = new Bundle();
        // The whole TreeNode travels under "subCategory_data".
        fragBundle.putSerializable("subCategory_data", category);

        ((MainMarket)getActivity()).showFragment("SubCategory",fragBundle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void getJSON(int requestCode, String result) {
        // Results with any other request code are ignored, including the call to super.
        if (requestCode == 10) {
            try {
                // Expects a JSON object with a "data" array. When parsing fails, categories stays
                // as it was, no pager is set up and an error is shown. super.getJSON still runs.
                categories = JsonParser.parseCategories(new JSONObject(result).getJSONArray("data"));
                showCategories();
            }catch (JSONException e) {
                e.printStackTrace();
                showNetworkError(false);
            }
            super.getJSON(requestCode, result);
        }
    }

    @Override
    public void onCategoryClick(TreeNode category, int position) {
        openSubCategory(category);
    }

}
