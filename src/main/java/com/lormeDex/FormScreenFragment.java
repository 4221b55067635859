package com.lormeDex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.ScrollChangeListener;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * An admin screen on one FormBuilder form, as ContactInfoFragment is for the contact details: the
 * form is built from the business being edited, from the record the screen was opened with (its
 * argument under dataKey), or from what app_admin.php answers for the form, and is saved with its
 * save action. The title is the "title" argument when given.
 */
public abstract class FormScreenFragment extends BaseFormFragment implements ScrollChangeListener {

    private final String form;
    private final String saveAction;
    private final boolean local;
    private final int title;
    private final String dataKey;

    protected FormScreenFragment(String form, String saveAction, boolean local, int title, String dataKey) {
        this.form = form;
        this.saveAction = saveAction;
        this.local = local;
        this.title = title;
        this.dataKey = dataKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(args.getString("title", getResources().getString(title)));
        ((MyApp) getActivity()).enterEditMode();
        applyHeaderHeight();

        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        submitAction(form, saveAction, local, record(args));
        return rootView;
    }

    /** The record the form is built from: the argument under dataKey. */
    protected Object record(Bundle args) {
        return dataKey == null ? null : args.getSerializable(dataKey);
    }

    /**
     * A record's form (one opened with its record) closes once the server took it, as the
     * coupon and element forms do; the business's own forms stay open (BaseFormFragment shows
     * that they were saved).
     */
    @Override
    public void getJSON(int requestCode, String result) {
        super.getJSON(requestCode, result);
        if (requestCode == REQUEST_SAVE && closesOnSave() && getActivity() != null) {
            try {
                if (new JSONObject(result).getString("code").equals("1")) {
                    ((MyApp) getActivity()).popFragment();
                    AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** A record's form closes here, unless BaseFormFragment's save closes it already. */
    protected boolean closesOnSave() {
        return dataKey != null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
        ((MyApp) getActivity()).exitEditMode();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        Log.i("Scroll view: ", String.format("%s, %s, %s, %s", x, y, oldx, oldy));
        if (y == 0) {
            fadeOutHeaderShade();
        } else {
            fadeInHeaderShade();
        }
    }
}
