package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditFragment": the edit,
 * promote and engage sections that the dashboard opens by "mType". BaseFormFragment.showSection
 * shows the section's entries; each entry's tag is the name of the admin screen it opens, and the
 * three icons switch between the sections.
 */
public class EditFragment extends BaseFormFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_edit_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        applyHeaderHeight();

        for (int id : new int[]{R.id.ic_edit, R.id.ic_promote, R.id.ic_engage}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.editAppIcons, R.id.promoteIcons, R.id.engageIcons}) {
            ViewGroup section = (ViewGroup) rootView.findViewById(id);
            for (int i = 0; i < section.getChildCount(); i++) {
                if (section.getChildAt(i).getTag() != null) {
                    section.getChildAt(i).setOnClickListener(this);
                }
            }
        }
        showSection(getArguments() == null ? "edit" : getArguments().getString("mType", "edit"));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ic_edit) {
            showSection("edit");
        } else if (v.getId() == R.id.ic_promote) {
            showSection("promote");
        } else if (v.getId() == R.id.ic_engage) {
            showSection("engage");
        } else if (v.getTag() instanceof String) {
            ((MyApp) getActivity()).openFragment((String) v.getTag(), true);
        }
    }
}
