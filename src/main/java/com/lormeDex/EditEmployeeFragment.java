package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditEmployeeFragment": the employee form, for the employee EmployeesFragment opens it with.
 */
public class EditEmployeeFragment extends FormScreenFragment {

    public EditEmployeeFragment() {
        super("editEmployee", "editEmployee", true, R.string.admin_staff, "employee_data");
    }

    /** BaseFormFragment's save of this form closes it (MyApp.onFormSaved). */
    @Override
    protected boolean closesOnSave() {
        return false;
    }
}
