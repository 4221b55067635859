/*
 * Shows the business's classes in a ListView and opens a class detail screen when a row is tapped.
 * onCreateView sets up the screen and applies a biz hash. When online it starts loadClasses, and
 * it asks for calendar read and write access if either is missing. loadClasses either reuses
 * displayedClasses or calls MeetingApi.fetchClasses behind a progress indicator. The reply reaches
 * onServerRequest, which on responseCode 1 moves to the UI thread and routes by request code to
 * getJSON; code 624 passes the parsed array to showClasses, which fills both shared lists.
 */
package com.jaltaTix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.ClassesAdapter;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListFragment extends BaseFragment implements ApiTask.ApiCallback {

    ClassesAdapter adapter = null;
    /**
     * The list the adapter and the row click handler read. It stays null until a response is
     * parsed, and loadClasses treats non-null as a reason to skip the request.
     */
    ArrayList<BizSettings> displayedClasses;
    /**
     * A separate copy of the parsed list made in showClasses, put back into displayedClasses on
     * each row click.
     */
    ArrayList<BizSettings> allClasses;
    private ListView classListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.booking_classes, container, false);
        hostActivity = getActivity();

        getArguments();
        readArguments();

        this.rootView = rootView;
        this.layoutInflater = inflater;
        this.parentContainer = container;

        this.screenMode = config.AppSettings.ScreenMode.CLASS_LIST;

        initScreen(false);

        getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);

        // Make sure bizHashValue is set
        if (AppUtils.isEmpty(bizHashValue)) {
            bizHashValue = DataManager.accountInfo.getBizHash();
        }
        applyBizHash(bizHashValue);

        // Offline, loadClasses is never called, so the list and title stay unset and no progress
        // is shown.
        if (AppUtils.isNetworkAvailable((Context) hostActivity)) {
            loadClasses();
        }

        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even when only one is missing; 501 is the
            // request code the permission result will carry.
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 501);
        }

        return rootView;
    }

    private void loadClasses() {
        classListView = (ListView) rootView.findViewById(R.id.listClasses);

        TextView titleView = (TextView) rootView.findViewById(R.id.textClassList);
        titleView.setText(getResources().getString(R.string.menu_label_445));
        // The title colour comes from theme colour 2; Color.parseColor throws if that string is
        // not a valid colour.
        titleView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (displayedClasses == null) {
            // If no cache, fetch via API
            if (AppUtils.isNetworkAvailable(getContext())) {
                ((BizBaseActivity) getActivity()).showProgress("");
                // The progress shown here is dismissed at the end of showClasses, or when the request fails.
                MeetingApi.fetchClasses(this, false, this.getClass().getSimpleName());
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.no_internet), "error");
            }
        } else {
            // Passing null keeps displayedClasses as it is and only rebuilds the adapter and click
            // listener.
            showClasses(null);
        }
    }

    /**
     * A non-null response replaces both lists, while null reuses the current ones. Either way it
     * ends by dismissing the progress started in loadClasses.
     */
    private void showClasses(JSONArray response) {
        if (response != null) {
            displayedClasses = MeetingApi.parseClasses(response);
            allClasses = new ArrayList<>(displayedClasses);
        }

        adapter = new ClassesAdapter(getActivity(), displayedClasses, R.layout.classes_selector);
        classListView.setAdapter(adapter);

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayedClasses, the same list given to the adapter, so rows
                // and items line up.
                BizSettings class_ = displayedClasses.get(position);

                Bundle cardData = new Bundle();
                cardData.putString("Label", class_.getName());
                cardData.putString("Layout", "class");
                cardData.putString("ms_view_type", "Class_Info");
                cardData.putString("modID", modId);
                cardData.putString("biz_id", bizId);
                cardData.putString("biz_num_mod", bizNumMod);
                // Each regex removes an escaping backslash before a quote; for example Tom\'s
                // becomes Tom's, and \"A\" becomes "A".
                cardData.putString("biz_mod_mod_name", class_.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                cardData.putSerializable("card_data", class_);

                // Resets the shown list to the full copy, so a later loadClasses finds it non-null
                // and rebuilds without a request.
                displayedClasses = allClasses;

                ((BizBaseActivity) getActivity()).openScreen(cardData, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void getJSON(int reqCode, String json) {
        switch (reqCode) {
            // Code 624 answers fetchClasses, and its responseData array is the class list.
            case 624:
                try {
                    JSONObject responseObj = new JSONObject(json);
                    showClasses(responseObj.getJSONArray("responseData"));
                } catch (JSONException e) {
                    // On a malformed reply the progress is still dismissed, but no adapter is set.
                    e.printStackTrace();
                    ((BizBaseActivity) getActivity()).dismissProgress();
                }
                break;
        }
    }

    @Override
    public void onServerRequest(JSONObject serverRequest) {
        try {
            // Only messages typed serverRequest are handled. Any responseCode other than 1
            // dismisses progress on the UI thread and shows a communication error toast.
            if (serverRequest.getString("type").equals("serverRequest")) {
                if (serverRequest.getJSONObject("server_data").getInt("responseCode") == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(serverRequest));
                } else {
                    hostActivity.runOnUiThread(() -> ((BizBaseActivity) getActivity()).dismissProgress());
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchResponse(JSONObject serverRequest) {
        try {
            // server_data is handed over as a string, so getJSON parses it again;
            // caller.requestCode picks the branch.
            getJSON(serverRequest.getJSONObject("caller").getInt("requestCode"),
                    serverRequest.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
