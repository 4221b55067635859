/*
 * Shows the business's employees from MeetingApi as rows in a RecyclerView, each with three action
 * buttons. onCreateView creates the API with this fragment as its callback, shows the loading
 * indicator and asks for the list. onResult hides the indicator for every reply. Request code 300
 * carries the list and rebuilds the adapter, while codes 7 and 9 follow a switch or delete and
 * trigger a fresh load, so the rows follow the server's state.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.ScheduleData;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EmployeesFragment": the
 * business's staff through MeetingApi. A row opens the employee's form (EditEmployeeFragment), its
 * buttons switch the employee off (or on again), open the choice of the employee's services
 * (EmployeeServiceFragment) and delete the employee.
 */
public class EmployeesFragment extends BaseFormFragment implements MeetingApi.ResultCallback {

    private MeetingApi meetingApi;
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.admin_staff));
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is the callback, so every MeetingApi reply for this screen arrives in
        // onResult.
        meetingApi = new MeetingApi(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        meetingApi.loadEmployees();
        return rootView;
    }

    @Override
    public void onResult(int requestCode, Object result) {
        // A reply that lands after the fragment left its activity is dropped, since the casts to
        // MyApp below need the activity.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        if (requestCode == 300) {
            try {
                // Each list reply replaces the adapter with a new one built from the parsed array.
                // The tags "hide", "link" and "delete" given to AdminRowAdapter come back as the
                // tag in onAction.
                recycler.setAdapter(new AdminRowAdapter<>(MeetingApi.parseEmployeeList(new JSONArray(result.toString())),
                        new AdminRowAdapter.RowListener<ScheduleData>() {
                            @Override
                            public String label(ScheduleData employee) {
                                return employee.getName();
                            }

                            @Override
                            public void onAction(ScheduleData employee, String tag) {
                                onEmployee(employee, tag);
                            }
                        }, "hide", "link", "delete"));
            } catch (JSONException e) {
                // A malformed reply keeps the previous adapter and shows the communication error
                // toast.
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        } else if (requestCode == 7 || requestCode == 9) {
            // an employee was switched or deleted: the list is read again
            meetingApi.loadEmployees();
        }
    }

    private void onEmployee(ScheduleData employee, String tag) {
        Bundle args = new Bundle();
        args.putSerializable("employee_data", employee);
        args.putString("title", employee.getName());
        // "hide" and "delete" call the server and leave the screen open. "link" opens
        // EmployeeServiceFragment, and any other tag opens EditEmployeeFragment with the employee
        // and its name as the title.
        if (tag.equals("hide")) {
            // The flag sent is the opposite of the current state: an active employee sends "0" and
            // an inactive one sends "1".
            meetingApi.setEmployeeActive(employee.getId(), employee.isActive() ? "0" : "1");
        } else if (tag.equals("delete")) {
            meetingApi.deleteEmployee(employee.getId());
        } else {
            ((MyApp) getActivity()).openFragment(tag.equals("link") ? "EmployeeServiceFragment" : "EditEmployeeFragment", true, args);
        }
    }

    @Override
    public void onDetach() {
        // The header is reset to no back arrow and no add, save or action items, so the next
        // screen starts from a clean header.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
