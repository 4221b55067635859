/*
 * Lists the business's services as pickable rows, ticking those the employee already gives, and
 * saves the picks. load asks MeetingApi for the services, onResult with code 10 builds the rows,
 * and code 8 marks the save as done. save writes each row's state back to its service as "1" or
 * "0" and sends the whole list with the employee's id.
 */
package com.lormeDex;

import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.Service;
import com.galvotec.MeetingApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EmployeeServiceFragment": the
 * services the employee of "employee_data" gives, picked from the business's services and saved
 * through MeetingApi.
 */
public class EmployeeServiceFragment extends PickerFragment implements MeetingApi.ResultCallback {

    /**
     * In the same order as the rows, so save pairs services.get(i) with items.get(i).
     */
    private ArrayList<Service> services = new ArrayList<>();

    private ScheduleData employee() {
        return (ScheduleData) getArguments().getSerializable("employee_data");
    }

    @Override
    protected void load() {
        new MeetingApi(getActivity(), this).loadServices();
    }

    @Override
    protected void save() {
        for (int i = 0; i < services.size(); i++) {
            services.get(i).setChecked(items.get(i).isDeleted() ? "1" : "0");
        }
        new MeetingApi(getActivity(), this).saveEmployeeServices(((MyApp) getActivity()).bizData.getBizId(), employee().getId(), services);
    }

    @Override
    public void onResult(int requestCode, Object result) {
        if (getActivity() == null) {
            return;
        }
        if (requestCode == 10) {
            try {
                services = MeetingApi.parseServices(new JSONArray(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (Service service : services) {
                boolean given = false;
                // A service starts ticked when its id matches any of the employee's meeting types:
                // with meeting types 3 and 5, service 5 is ticked and service 4 is not.
                for (Service own : employee().getMeetingTypes()) {
                    given |= own.getId() == service.getId();
                }
                // The row's first text is the service id as text and its second is the name.
                row(String.valueOf(service.getId()), service.getName(), given);
            }
            showRows();
        } else if (requestCode == 8) {
            saved();
        }
    }
}
