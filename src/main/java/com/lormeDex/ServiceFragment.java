/*
 * Lists the business's services through one shared MeetingApi and turns row actions into calls or
 * screens. onCreateView starts loadServices, and onResult builds a fresh adapter when reply 10
 * arrives; replies 11 and 12 trigger another load. onService maps the row tags: hide switches the
 * service's active state, delete removes it, link opens ServiceEmployeeFragment, and any other tag
 * opens EditServiceFragment, each with the service under "service_data".
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.Service;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ServiceFragment": the
 * business's services through MeetingApi. A row opens the service's form (EditServiceFragment),
 * its buttons switch the service off (or on again), open the choice of its employees
 * (ServiceEmployeeFragment) and delete it.
 */
public class ServiceFragment extends BaseFormFragment implements MeetingApi.ResultCallback {

    /**
     * One instance serves the first load, the reloads and the row actions, so all of their replies
     * come back to this fragment's onResult.
     */
    private MeetingApi meetingApi;
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.services));
        applyHeaderHeight();
        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The API object must exist before the first load, and before any row is built, since the
        // row actions use it.
        meetingApi = new MeetingApi(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        meetingApi.loadServices();
        return rootView;
    }

    @Override
    public void onResult(int requestCode, Object result) {
        // A reply that arrives after the screen has left is dropped, because the cast and recycler
        // calls below need the activity.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // Code 10 carries the service list, and a new adapter replaces the old one each time.
        if (requestCode == 10) {
            try {
                recycler.setAdapter(new AdminRowAdapter<>(MeetingApi.parseServices(new JSONArray(result.toString())),
                        new AdminRowAdapter.RowListener<Service>() {
                            @Override
                            public String label(Service service) {
                                return service.getName();
                            }

                            @Override
                            public void onAction(Service service, String tag) {
                                onService(service, tag);
                            }
                        }, "hide", "link", "delete"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 11 || requestCode == 12) {
            // a service was switched or deleted: the list is read again
            meetingApi.loadServices();
        }
    }

    private void onService(Service service, String tag) {
        Bundle args = new Bundle();
        // "service_data" is the key ServiceEmployeeFragment reads in its service() method.
        args.putSerializable("service_data", service);
        args.putString("title", service.getName());
        if (tag.equals("hide")) {
            // An active service sends "0" and an inactive one sends "1"; the reply (11 or 12) then
            // reloads the list.
            meetingApi.setServiceActive(service.getId(), service.isActive() ? "0" : "1");
        } else if (tag.equals("delete")) {
            meetingApi.deleteService(service.getId());
        } else {
            ((MyApp) getActivity()).openFragment(tag.equals("link") ? "ServiceEmployeeFragment" : "EditServiceFragment", true, args);
        }
    }

    @Override
    public void onDetach() {
        // Pairs with configureHeader in onCreateView, so the header buttons are put back as this
        // screen leaves.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
