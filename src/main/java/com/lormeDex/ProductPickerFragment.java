/*
 * Shows a paged, searchable list of items inside AdminPopUpActivity and returns the user's choice
 * through the activity result. onCreateView reads the arguments and joins the codes of already
 * selected items into selectedIds. It then requests the first page with
 * FormBuilder.requestConnectItems. getJSON routes reply type 75 to showProducts, 76 to
 * appendProducts and 77 to replaceProducts. Scrolling past loadMoreThreshold asks for another page
 * starting at the current product count, and the loading flag keeps the scroll listener from
 * sending a second page request while one is pending. For structureId 112, 114 or 116 a single tap
 * picks or opens an item; for every other structureId, switches edit selectedItems and
 * selectedIds, and the OK button returns selectedItems.
 */
package com.lormeDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldeto.SelectorAdapter;
import com.biz.dataManagement.BizItem;
import com.galvotec.FormBuilder;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import devTools.ApiTask;
import devTools.AppUtils;

public class ProductPickerFragment extends BaseFormFragment implements
        SearchView.OnQueryTextListener, View.OnClickListener, SelectorAdapter.SwitchListener, SelectorAdapter.ItemClickListener, ApiTask.ApiCallback {


    /**
     * Passed unchanged to each SelectorAdapter that is built.
     */
    private String symbol;
    /**
     * The list currently shown; appendProducts grows it in place, while a search reply swaps in a
     * new list.
     */
    private ArrayList<BizItem> products;
    private ImageView searchButton;  // clicked to open the search view
    private ImageView backToTopButton;
    private SearchView searchView;
    private EditText searchText;
    private RecyclerView recycler;
    /**
     * Read from the "selectedItems" argument, changed in place by onSwitchClicked and returned as
     * the result when OK is pressed.
     */
    private ArrayList<BizItem> selectedItems;
    private SelectorAdapter adapter;
    private int contentType;
    private String contentTypeString;
    private ProgressBar loadingView;
    /**
     * The same list object as products right after showProducts, so pages appended before a search
     * also come back when the search is closed.
     */
    private ArrayList<BizItem> allProducts;
    /**
     * Codes of the selected items joined by commas with no spaces, such as "4,9"; sent with every
     * request.
     */
    private String selectedIds;
    private int structureId;
    /**
     * Half the current item count by integer division, so 25 items give 12; once the last visible
     * position reaches it, the next page is requested.
     */
    private int loadMoreThreshold;
    private String bizId;
    private LinearLayoutManager layoutManager;
    private boolean loading = false;
    /**
     * Cleared when a reply holds fewer than 20 items, after which the scroll listener asks for no
     * more pages.
     */
    private boolean hasMore = true;
    /**
     * Empty until a search is submitted; it is sent with page requests, so further pages continue
     * the same search.
     */
    private String searchQuery = "";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        rootView = inflater.inflate(R.layout.admin_popup_list, container,
                false);

        // The arguments must be present; every later lookup reads from them.
        Bundle args = this.getArguments();

        searchView = (SearchView) (rootView.findViewById(R.id.searchViewInList));
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        // The close button goes through onClick, which restores the unfiltered list.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(this);
        searchText = (EditText) rootView.findViewById(R.id.search_src_text);

        ImageView iconImg = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        iconImg.setImageResource(R.drawable.search_icon);
        AppUtils.tintImage(iconImg, getActivity().getResources().getColor(R.color.adminBlueDark));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        searchView.findViewById(R.id.submit_area).setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        searchButton = (ImageView) rootView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        // Tapping the container opens search just as the search icon does.
        final View btnSearch = rootView.findViewById(R.id.searchContainer);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(this);

        selectedItems = (ArrayList<BizItem>) args.getSerializable("selectedItems");
        contentType = args.getInt("contentType");
        contentTypeString = args.getString("contentTypeString");


        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loadingView);

        structureId = args.getInt("structureId");
        bizId = args.getString("bizid");
        symbol = args.getString("symbol");
        AppUtils.tintImage(((AdminPopUpActivity) getActivity()).getHeaderIcon(),
                getActivity().getResources().getColor(R.color.adminBlueDark));

        // For structureId 112, 114 and 116 the OK button is not set up, because tapping an item
        // returns it or opens it directly.
        if(structureId != 112
                && structureId != 114
                && structureId != 116){
            ((AdminPopUpActivity) getActivity()).getOkButton().setVisibility(View.VISIBLE);
            ((AdminPopUpActivity) getActivity()).getOkButton().setOnClickListener(this);
            AppUtils.tintImage(((AdminPopUpActivity) getActivity()).getOkButton(),
                    getActivity().getResources().getColor(R.color.adminBlueDark));
        }


        // Items with codes 4 and 9 build "4,9,", and dropping the trailing comma gives "4,9"; a
        // null or empty list gives "".
        StringBuilder selectedIds = new StringBuilder();
        if (selectedItems != null) {
            for (int i = 0, len = selectedItems.size(); i < len; ++i) {
                selectedIds.append(selectedItems.get(i).getCode());
                selectedIds.append(",");
            }
            if (selectedIds.length() != 0) {
                selectedIds.deleteCharAt(selectedIds.length() - 1);
            }
        }
        this.selectedIds = selectedIds.toString();
        if (this.selectedIds == null)
            this.selectedIds = "";

        // Without a network only a toast is shown and no first page is requested.
        if (AppUtils.isNetworkAvailable()) {
            ((MyApp) getActivity()).showLoading("");
            FormBuilder.requestConnectItems(this, this.selectedIds, bizId, contentTypeString);
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    getActivity().getResources().getString(R.string.no_internet), "error");
        }

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if ((recyclerView.computeVerticalScrollOffset()) != 0) {
                    fadeInShade(backToTopButton);
                } else {
                    fadeOutShade(backToTopButton);
                }
                // A further page is requested only while more may exist, no request is pending,
                // and layoutManager.findLastVisibleItemPosition() is at or past loadMoreThreshold. The current product
                // count and the search query are sent with the request. layoutManager is null
                // until showProducts has run.
                if (hasMore && layoutManager.findLastVisibleItemPosition() >= loadMoreThreshold && !loading) {
                    FormBuilder.requestConnectItems(ProductPickerFragment.this, ProductPickerFragment.this.selectedIds, bizId, contentTypeString,
                            products.size(), searchQuery);
                     loading = true;
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The spacer height is the status bar height plus 5 dp converted to pixels.
        setSpaceHeight(AppUtils.getStatusBarHeight((Context) getActivity()) + AppUtils.dpToPx(5));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Closing search shows allProducts again and resets paging as after the first load, so 40
        // kept items give a threshold of 20; if no list was ever loaded, only the search UI and
        // the query are reset.
        if (v.getId() == R.id.search_close_btn) {
            searchButton.setVisibility(View.VISIBLE);
            searchText.setText("");
            searchView.setIconified(true);
            searchView.setVisibility(View.GONE);
            if (allProducts != null) {
                products = allProducts;
                adapter.setItems(products);
                adapter.notifyDataSetChanged();
                loading = false;
                hasMore = true;
                loadMoreThreshold = products.size() / 2;
            }
            searchQuery = "";
        }

        // OK returns the edited selectedItems list as the "selectedItems" extra with RESULT_OK.
        if (v.getId() == R.id.btnOkPopUp) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedItems", selectedItems);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            // From Lollipop on, the transition helper is marked as exiting and the scene
            // transition runs in reverse; older versions finish with a slide-down animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
                getActivity().overridePendingTransition(
                        R.anim.stay,
                        R.anim.slide_out_down);
            }
        }


        // The icon becomes INVISIBLE rather than GONE, so it keeps its space in the layout while
        // the search field is open.
        if (v.getId() == R.id.searchButton || R.id.searchContainer == v.getId()) {
            searchButton.setVisibility(View.INVISIBLE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            searchView.requestFocus();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // The query is stored before the request, so later page requests include it as well.
        searchQuery = newText;
        if (AppUtils.isNetworkAvailable()) {
            ((AdminPopUpActivity) getActivity()).showLoading("");
            FormBuilder.requestConnectItems(this, selectedIds, bizId, contentTypeString, searchQuery);
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    getActivity().getResources().getString(R.string.no_internet), "error");
        }
        // Returning true tells the SearchView the submit was handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does nothing; a search runs only on submit.
        return false;
    }

    @Override
    public void getJSON(int apiType, String result) {
        // Other reply types are ignored, and a reply that fails to parse is only logged, leaving
        // the list and the paging flags as they were.
        if (apiType == 75) {
            try {
                showProducts(new JSONArray(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(apiType == 76){
            try {
                appendProducts(new JSONArray(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(apiType == 77){
            try {
                replaceProducts(new JSONArray(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces only products; allProducts is left unchanged, so closing search returns to the
     * first list. Fewer than 20 items clears hasMore, and 20 or more sets it.
     */
    public void replaceProducts(JSONArray result) {
        products = FormBuilder.parseItems(result, contentType);
        hasMore = products.size() >= 20;
        // adapter is created in showProducts, which must have run before a search reply arrives.
        adapter.setItems(products);
        adapter.notifyDataSetChanged();
         loading = false;
        // With 20 results the threshold is 10, so the next page is requested once item 10 is
        // visible.
        loadMoreThreshold = products.size() / 2;
        ((MyApp) getActivity()).hideLoading();
    }

    /**
     * Builds the list from the first reply; a new layout manager and a new adapter replace any
     * earlier ones, and allProducts is pointed at the same list that later pages extend.
     */
    public void showProducts(JSONArray result) {
        products = FormBuilder.parseItems(result, contentType);
        allProducts = products;
        layoutManager = new LinearLayoutManager(getActivity());
        // Other structureIds report switch changes to onSwitchClicked, and 112, 114 and 116 report
        // taps to onItemClicked; each cast selects the SelectorAdapter constructor for that
        // listener type.
        if(structureId != 112
                && structureId != 114 && structureId != 116)
            adapter = new SelectorAdapter(products, LayoutInflater.from(getActivity()), contentType, symbol, (SelectorAdapter.SwitchListener) this::onSwitchClicked);
        else
            adapter = new SelectorAdapter(products, LayoutInflater.from(getActivity()), contentType, symbol, (SelectorAdapter.ItemClickListener) this::onItemClicked);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        // Any exception from hiding the overlay is logged, so the paging values below are still
        // set.
        try {
            ((MyApp) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here hasMore can only be cleared, never set; 12 items, for example, give hasMore false
        // and a threshold of 6.
        if(products.size() < 20) hasMore = false;
        loadMoreThreshold = products.size() / 2;
    }

    /**
     * For structureId 116 a tap opens the item for editing in a new AdminPopUpActivity under
     * request code 9; for other structureIds the item is returned as the "product" extra and the
     * popup closes.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onItemClicked(BizItem item) {
        if (structureId == 116) {

            // isDeleted is the flag onSwitchClicked copies from the switch; a flagged item shows
            // the item_selected toast instead of opening.
            if (!item.isDeleted()) {
                Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("structureId", structureId);
                bundle.putInt("contentType", contentType);
                bundle.putSerializable("contentObject",  item);
                bundle.putString("title", getString(R.string.edit_product));
                bundle.putString("bizid", bizId);
                bundle.putInt("requestCode", 9);
                bundle.putString("fragmentTag", "ConnectServiceFragment");
                intent.putExtra("bundle", bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Because the activity starts the request, the result goes to that activity's
                    // onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent, 9,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    getActivity().startActivityForResult(intent, 9);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getActivity().getResources().getString(R.string.item_selected), "error");
            }
        }else{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("product", item);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
                getActivity().overridePendingTransition(
                        R.anim.stay,
                        R.anim.slide_out_down);
            }


        }
    }

    @Override
    public void onSwitchClicked(BizItem item, int position, boolean checkedFlag) {
        // The item's deleted flag mirrors the switch, so a checked item reports isDeleted() as
        // true.
        item.setDeleted(checkedFlag);
        if (!checkedFlag) {
            // Unchecking removes the first selectedItems entry with the same code and takes that
            // code out of selectedIds; if no entry matches, nothing changes.
            int len = selectedItems.size();
            for (int i = 0; i < len; ++i) {
                if (selectedItems.get(i).getCode().equals(item.getCode())) {
                    selectedItems.remove(i);
                    // For "4,9,7", removing 9 pads the string to ",4,9,7,", turns ",9," into ",,",
                    // trims the pads to "4,,7" and collapses that to "4,7"; removing 4 leaves
                    // ",9,7" and the leading comma is cut; removing the only code leaves "".
                    selectedIds = ("," + selectedIds + ",").replace("," + item.getCode() + ",", ",,");
                    selectedIds = selectedIds.substring(1, selectedIds.length() - 1);
                    if (selectedIds.length() != 0) {
                        if (selectedIds.charAt(0) == ',') {
                            selectedIds = selectedIds.substring(1);
                        } else if (selectedIds.charAt(selectedIds.length() - 1) == ',') {
                            selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                        } else {
                            selectedIds = selectedIds.replace(",,", ",");
                        }
                    }
                    // The loop must stop here, because the removal shifted later entries and len
                    // no longer matches the list size.
                    break;
                }
            }
        } else {
            // Starting from "", code 5 gives "5" and then code 8 gives "5,8".
            selectedItems.add(item);
            // Each added code after the first is joined with a leading comma.
            selectedIds = selectedIds.isEmpty() ? item.getCode() : selectedIds + "," + item.getCode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds the page to products in place; while no search has replaced products, this also extends
     * allProducts. Two pages of 20 move the threshold from 10 to 20.
     */
    public void appendProducts(JSONArray result) {
        ArrayList<BizItem> items  = FormBuilder.parseItems(result, contentType);
        // A page of fewer than 20 items stops further requests, but its items are still added.
        if(items.size() < 20) hasMore = false;
        products.addAll(items);
        adapter.notifyDataSetChanged();
         loading = false;
        loadMoreThreshold = products.size() / 2;
        // Hides the footer spinner that the scroll listener showed when it sent the request.
        loadingView.setVisibility(View.GONE);
    }
}
