package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ClassFragment": the class form, for the class ClassesFragment opens it with.
 */
public class ClassFragment extends FormScreenFragment {

    public ClassFragment() {
        super("classDetails", "classDetails", true, R.string.classes, "class_data");
    }
}
