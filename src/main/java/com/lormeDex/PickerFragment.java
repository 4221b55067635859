package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizItem;
import com.meldeto.SelectorAdapter;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import java.util.ArrayList;

/**
 * An admin screen that picks records for another one (an employee's services, a service's
 * employees, a class date's customers, a product's categories): SelectorAdapter's rows with a
 * switch each (on = picked), and the save button sends the picks. The title is the "title"
 * argument.
 */
public abstract class PickerFragment extends BaseFormFragment {

    protected ArrayList<BizItem> items = new ArrayList<>();
    private RecyclerView recycler;

    /** Asks the server for the records to pick from. */
    protected abstract void load();

    /** Sends the picks (the rows' switches). */
    protected abstract void save();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_cust_group_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getArguments().getString("title"));
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rootView.findViewById(R.id.btn_save_form).setOnClickListener(v -> save());
        ((MyApp) getActivity()).showLoading("");
        load();
        return rootView;
    }

    /** A row: the record's id (code), label and whether it is picked. */
    protected BizItem row(String id, String label, boolean picked) {
        BizItem item = new BizItem();
        item.setCode(id);
        item.setLabel(label);
        item.setName("");
        item.setUrl("");
        item.setDeleted(picked);
        items.add(item);
        return item;
    }

    protected void showRows() {
        ((MyApp) getActivity()).hideLoading();
        recycler.setAdapter(new SelectorAdapter(items, LayoutInflater.from(getActivity()), 0, "",
                (SelectorAdapter.SwitchListener) (item, position, on) -> onSwitch(item, on)));
    }

    protected void onSwitch(BizItem item, boolean on) {
        item.setDeleted(on);
    }

    /** The server took the picks: back to the screen before, which says so. */
    protected void saved() {
        ((MyApp) getActivity()).popFragment();
        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
