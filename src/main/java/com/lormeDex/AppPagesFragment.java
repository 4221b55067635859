/*
 * Reads the modules from bizData into PTBizModData rows and shows them in a vertical DragListView
 * with drag handles. The save button sends their current order. PageListAdapter reports taps and
 * failed visibility changes through the same method, onPageActionFailed, and tells them apart by
 * code. FormBuilder reports the save through onResult, and the loading indicator shown in onClick
 * is hidden there only for code 311.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.PTBizModData;
import com.galvotec.FormBuilder;
import com.meldeto.PageListAdapter;
import com.paptap.pt393041.R;
import com.woxthebox.draglistview.DragListView;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "AppPagesFragment": the app's
 * pages (its modules, from the login reply) in PageListAdapter, where each page's visibility is
 * switched and the pages are dragged into order; the save button sends the order
 * (FormBuilder.saveModulesOrder) and a tapped page opens its content (EditElementFragment).
 */
public class AppPagesFragment extends BaseFormFragment implements PageListAdapter.PageActionListener, FormBuilder.Callback {

    /**
     * Kept as a field so onClick can read the rows in their dragged order.
     */
    private PageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_pages_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.modules));
        applyHeaderHeight();

        // R.id.dragImage names each row's drag handle. dataSource gives the adapter the same
        // bizData the pages were read from.
        adapter = new PageListAdapter(getActivity(), readPages(), R.id.dragImage, false, this);
        adapter.dataSource = ((MyApp) getActivity()).bizData;
        adapter.showDragHandles = true;
        DragListView list = (DragListView) rootView.findViewById(R.id.dragListView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter, true);
        // Rows move only up and down.
        list.setCanDragHorizontally(false);

        View save = rootView.findViewById(R.id.btn_save_form);
        save.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        save.setOnClickListener(this);
        return rootView;
    }

    /** The business's modules, visible unless the server marks them hidden. */
    private ArrayList<PTBizModData> readPages() {
        ArrayList<PTBizModData> pages = new ArrayList<>();
        JSONArray modules = ((MyApp) getActivity()).bizData.getModules();
        // The null check sits in the loop condition, so absent modules give an empty list instead
        // of an exception.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject module = modules.optJSONObject(i);
            // A page is visible unless "visible" is exactly "0"; a missing field defaults to "1".
            // So {"visible":"0"} hides a page and {} shows it. biz_mod_has_reviews becomes true
            // only when it equals 1.
            pages.add(new PTBizModData(0, module.optInt("row_id"), module.optString("biz_mod_mod_id"),
                    module.optString("biz_mod_mod_name"), module.optString("biz_mod_mod_name"), module.optString("biz_mod_mod_pic"),
                    "", false, !module.optString("visible", "1").equals("0"), "", "1", 0,
                    module.optInt("biz_mod_has_reviews") == 1, module.optInt("biz_mod_instance_id")));
        }
        return pages;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_form) {
            ((MyApp) getActivity()).showLoading("");
            // A copy of the adapter's list, in the order at the time of the tap, is what gets
            // saved.
            new FormBuilder(getActivity(), ((MyApp) getActivity()).bizData, this).saveModulesOrder(new ArrayList<>(adapter.getItemList()));
        }
    }

    /**
     * A tapped page (code = its position) opens its content; a failed visibility change (-2)
     * shows the server's message.
     */
    @Override
    public void onPageActionFailed(PTBizModData page, int code, String message) {
        // -2 is the failure code; any other code is handled as a tap on the page.
        if (code == -2) {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error");
            return;
        }
        Bundle args = new Bundle();
        // The module id is held as a string and parsed, so "42" gives 42; a non-numeric id throws
        // NumberFormatException.
        args.putInt("mod_id", Integer.parseInt(page.getBizModId()));
        // The content editor opens at the top of the module: parent 0, level 1.
        args.putInt("parent", 0);
        args.putInt("level", 1);
        args.putString("mod_name", page.getBizModName());
        ((MyApp) getActivity()).openFragment("EditElementFragment", true, args);
    }

    /** The order was saved (311). */
    @Override
    public void onResult(int requestCode, Object result) {
        // Other request codes are ignored, and the loading indicator stays up for them.
        if (requestCode == 311) {
            ((MyApp) getActivity()).hideLoading();
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
