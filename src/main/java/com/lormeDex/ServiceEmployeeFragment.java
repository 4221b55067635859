/*
 * Lets the admin choose which staff members give one service, using PickerFragment's rows. load
 * asks MeetingApi for the staff, and reply 300 adds one row per employee, ticked when any of that
 * employee's meeting types has the service's id. save copies each row's state back onto the
 * employee at the same index before sending the whole list, and reply 13 finishes through saved().
 */
package com.lormeDex;

import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.Service;
import com.galvotec.MeetingApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ServiceEmployeeFragment": the
 * employees who give the service of "service_data", picked from the business's staff and saved
 * through MeetingApi.
 */
public class ServiceEmployeeFragment extends PickerFragment implements MeetingApi.ResultCallback {

    /**
     * Rows are added in this list's order, so index i here and index i in items always refer to
     * the same employee.
     */
    private ArrayList<ScheduleData> employees = new ArrayList<>();

    private Service service() {
        return (Service) getArguments().getSerializable("service_data");
    }

    @Override
    protected void load() {
        new MeetingApi(getActivity(), this).loadEmployees();
    }

    @Override
    protected void save() {
        for (int i = 0; i < employees.size(); i++) {
            // This pairing by index depends on the rows having been created from this same list,
            // in this order.
            employees.get(i).setEnabled(items.get(i).isDeleted());
        }
        new MeetingApi(getActivity(), this).saveServiceEmployees(((MyApp) getActivity()).bizData.getBizId(), service().getId(), employees);
    }

    @Override
    public void onResult(int requestCode, Object result) {
        if (requestCode == 300) {
            try {
                // If parsing fails, the earlier list stays (empty at first), so no rows are added
                // but showRows still runs.
                employees = MeetingApi.parseEmployeeList(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (ScheduleData employee : employees) {
                boolean gives = false;
                for (Service given : employee.getMeetingTypes()) {
                    // Once any meeting type matches, the OR keeps the flag true; an employee with
                    // no meeting types stays unticked.
                    gives |= given.getId() == service().getId();
                }
                row(employee.getId(), employee.getName(), gives);
            }
            showRows();
        } else if (requestCode == 13) {
            saved();
        }
    }
}
