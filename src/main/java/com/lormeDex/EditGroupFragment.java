package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditGroupFragment": the group
 * form (editGroup), for the group GroupsFragment opens it with.
 */
public class EditGroupFragment extends FormScreenFragment {

    public EditGroupFragment() {
        super("editGroup", "editGroup", true, R.string.groups, "group_data");
    }
}
