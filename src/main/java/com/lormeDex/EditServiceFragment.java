package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditServiceFragment": the service form, for the service ServiceFragment opens it with.
 */
public class EditServiceFragment extends FormScreenFragment {

    public EditServiceFragment() {
        super("editService", "editService", true, R.string.services, "service_data");
    }

    /** BaseFormFragment's save of this form closes it (MyApp.onFormSaved). */
    @Override
    protected boolean closesOnSave() {
        return false;
    }
}
