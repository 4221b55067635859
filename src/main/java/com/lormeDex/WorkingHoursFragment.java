package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "WorkingHoursFragment": the opening hours form, one row a weekday.
 */
public class WorkingHoursFragment extends FormScreenFragment {

    public WorkingHoursFragment() {
        super("workingHours", "setWorkingHours", true, R.string.admin_working_hours, null);
    }
}
