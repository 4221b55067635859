/*
 * Adds a date block under the shared form screen for a class. The block is added only when the
 * class has a pages list. Date actions go through MeetingApi, and each change ends in reload.
 * reload asks for the class again, and on reply 616 the list is rebuilt from the parsed class.
 */
package com.lormeDex;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.BizSettings;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ClassFragment": the class form, for the class ClassesFragment opens it with.
 * Under the form of a stored class, its dates through MeetingApi: a date is added, hidden (or
 * shown again) and deleted, and a date opens its customers (CustomersDateFragment).
 */
public class ClassFragment extends FormScreenFragment implements MeetingApi.ResultCallback {

    /**
     * Replaced on each 616 reply. The widgets and groups of the current copy are passed into the
     * parse, so they carry over.
     */
    private BizSettings classData;
    private RecyclerView dates;

    public ClassFragment() {
        super("classDetails", "classDetails", true, R.string.classes, "class_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        classData = (BizSettings) getArguments().getSerializable("class_data");
        // With null pages no block is added and dates stays unset.
        if (classData.getPages() != null) {
            // The form view is given as parent only for layout params; the block is then added to
            // the form view, cast to a ViewGroup.
            final View block = inflater.inflate(R.layout.admin_class_dates, (ViewGroup) view, false);
            ((ViewGroup) view).addView(block);
            dates = (RecyclerView) block.findViewById(R.id.classDatesList);
            dates.setLayoutManager(new LinearLayoutManager(getContext()));
            // The date and time fields are read at tap time and sent with the class id and time;
            // the reply arrives in onResult.
            block.findViewById(R.id.addDateButton).setOnClickListener(v -> new MeetingApi(getActivity(), this).addClassDate(
                    ((TextView) block.findViewById(R.id.dateText)).getText().toString(), ((TextView) block.findViewById(R.id.timeText)).getText().toString(),
                    classData.getClassId(), classData.getTime(), "0", true));
            showDates();
        }
        return view;
    }

    private void showDates() {
        // A new adapter over the current pages is built on each call. Its rows offer hide, link
        // and delete, and each label is the start time formatted by AppUtils.
        dates.setAdapter(new AdminRowAdapter<>(classData.getPages(), new AdminRowAdapter.RowListener<BizPage>() {
            @Override
            public String label(BizPage date) {
                return AppUtils.formatDateTime(date.getStartTimeStamp());
            }

            @Override
            public void onAction(BizPage date, String tag) {
                onDate(date, tag);
            }
        }, "hide", "link", "delete"));
    }

    /**
     * Any tag other than hide or delete opens the date's customers; this includes "link" and the
     * row tap's "open".
     */
    private void onDate(BizPage date, String tag) {
        if (tag.equals("hide")) {
            // The flag is flipped locally before the request. The reply's value is not read, and
            // the class is loaded again.
            date.setVisible(!date.isVisible());
            MeetingApi.setDateVisible((requestCode, result) -> reload(), date, ((MyApp) getActivity()).bizData.getBizId());
        } else if (tag.equals("delete")) {
            new MeetingApi(getActivity(), this).deleteDate(date.getDateId());
        } else {
            Bundle args = new Bundle();
            args.putSerializable("date_data", date);
            args.putString("title", AppUtils.formatDateTime(date.getStartTimeStamp()));
            ((MyApp) getActivity()).openFragment("CustomersDateFragment", true, args);
        }
    }

    /** The class read again, with its dates. */
    private void reload() {
        new MeetingApi(getActivity(), this).loadSingleClass(classData.getClassId(), ((MyApp) getActivity()).bizData.getBizId());
    }

    @Override
    public void onResult(int requestCode, Object result) {
        ((MyApp) getActivity()).hideLoading();
        // Codes 17 and 18 lead to a full reload instead of a local edit.
        if (requestCode == 17 || requestCode == 18) {
            reload();
        } else if (requestCode == 616) {
            try {
                // The reply is parsed as a JSON object; on a parse error, the old class and list
                // stay as they are.
                classData = MeetingApi.parseClass(new JSONObject(result.toString()), classData.getWidgets(), classData.getGroups());
                showDates();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
