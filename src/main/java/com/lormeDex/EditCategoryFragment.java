package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditCategoryFragment": the category form, for the category ProductCategoryFragment opens it with.
 */
public class EditCategoryFragment extends FormScreenFragment {

    public EditCategoryFragment() {
        super("editCategory", "editCategory", true, R.string.menu_label_141, "category_data");
    }
}
