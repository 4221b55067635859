/*
 * Lists the business's classes and lets the user add a class or open an existing one. onCreateView
 * sets up the header, edit mode and a tinted add menu item. It then reuses the classes this
 * instance already holds when the host's dataChanged flag is false, and otherwise requests them
 * through MeetingApi.loadClasses. Reply code 624 carries employee, services and data arrays, and
 * loadClasses parses them so that each class refers to the shared employee and service lists. It
 * also builds the ClassAdapter and sets the empty-state text. Both the add item and taps on a
 * class open ClassFragment with a BizSettings under "class_data", and onDetach undoes the screen
 * state, edit mode and menu item set here.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.ClassAdapter;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.Service;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;

public class ClassesFragment extends BaseFormFragment implements View.OnClickListener, MeetingApi.ResultCallback {

    @Override
    public void onPause() {
        super.onPause();
    }

    ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
    ClassAdapter adapter = null;
    /**
     * Kept on the fragment instance, so a recreated view can rebuild the list from it without a
     * network request.
     */
    ArrayList<BizSettings> classes;
    RecyclerView recycler;
    /**
     * Parsed from the same reply as classes and given to each new class created from the add item;
     * null until the first reply.
     */
    private ArrayList<ScheduleData> employees;
    private ArrayList<Service> services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container,
                false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.classes));

        ((MyApp) getActivity()).enterEditMode();
        ((MyApp) getActivity()).pushScreenState();
        applyHeaderHeight();

        ((MyApp) getActivity()).addMenuItem.setVisible(true);
        // mutate() gives this icon its own drawable state, so the MULTIPLY color filter tints only
        // this menu icon and not other users of the same drawable resource.
        Drawable drawable = ((MyApp) getActivity()).addMenuItem.getIcon();
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).addMenuItem.setIcon(drawable);
        }

        ((MyApp) getActivity()).addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new class starts with the employee and service lists from the last reply;
                // returning false leaves the menu click unconsumed by this listener.
                BizSettings classObject = new BizSettings();
                classObject.setEmployees(employees);
                classObject.setServices(services);
                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.add_class));
                bundle.putSerializable("class_data", classObject);
                ((MyApp) getActivity()).openFragment("ClassFragment", true, bundle);
                return false;
            }
        });

        recycler = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        // The network is skipped only when a list already exists and the host reports no data
        // change since; CategoryProductsFragment, for example, sets dataChanged after a save.
        if (classes != null && ((MyApp) getActivity()).dataChanged == false) {
            // A null argument makes loadClasses skip parsing and reuse classes, employees and
            // services as they are.
            loadClasses(null);
        } else {
            ((MyApp) getActivity()).showLoading("");
            new MeetingApi(getActivity(), this).loadClasses();
        }
        return rootView;
    }

    private void loadClasses(JSONObject result) {
        if (result != null) {
            try {
                // All three arrays must be present; if "services" is missing, employees is already
                // replaced, while services and classes keep their old values, and the exception is
                // only logged.
                employees = MeetingApi.parseEmployeeList(result.getJSONArray("employee"));
                services = MeetingApi.parseServices(result.getJSONArray("services"));
                classes = MeetingApi.parseClassesWithRefs(result.getJSONArray("data"), employees, services);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // actionCode -1 reports a deletion and rechecks the empty state, -2 shows the string
        // resource named by error, -3 shows cant_delete_class, and any other code opens the class
        // for editing.
        adapter = new ClassAdapter(getActivity(), classes, R.layout.classes_admin_selector, new ClassAdapter.ClassActionListener() {
            @Override
            public void onAction(BizSettings item, int actionCode, String error) {
                if (actionCode == -1) {
                    // Rechecks whether classes is empty, so the empty message can appear after a
                    // deletion.
                    hideSectionIcons();
                    AppUtils.showSnackbar(rootView,
                            getResources().getString(R.string.class_deleted));
                } else if (actionCode == -2) {
                    int error_id = getActivity().getResources().getIdentifier(error, "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(error_id), "error", false);
                } else if (actionCode == -3) {
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.cant_delete_class), "error", false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_data", item);
                    ((MyApp) getActivity()).openFragment("ClassFragment", true, bundle);
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list's scrolling is not passed on to a scrolling parent.
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A nonzero offset fades the header shade in, and offset 0 fades it out.
                if ((recyclerView.computeVerticalScrollOffset()) != 0) {
                    fadeInHeaderShade();
                } else {
                    fadeOutHeaderShade();
                }
            }
        });
        hideSectionIcons();
        ((MyApp) getActivity()).hideLoading();
    }

    /**
     * Shows noSearchResult with the noclassesyet text for an empty list and hides it otherwise; a
     * null classes list throws inside the try and leaves the view unchanged.
     */
    private void hideSectionIcons() {
        try {
            if (classes.size() == 0) {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(
                        View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.noSearchResult))
                        .setText(getResources().getString(R.string.noclassesyet));
            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(
                        View.GONE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        // Reverses the pushScreenState, enterEditMode and add-item changes made in onCreateView.
        super.onDetach();
        ((MyApp) getActivity()).popScreenState();
        ((MyApp) getActivity()).exitEditMode();
        ((MyApp) getActivity()).addMenuItem.setVisible(false);
    }

    @Override
    public void onResult(int requestCode, Object result) {
        // A reply can arrive after the fragment is detached; with no activity, nothing is touched.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        // Only code 624 carries the class list; any other code just hides the loading overlay.
        if (requestCode == 624) {
            try {
                loadClasses(new JSONObject(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
