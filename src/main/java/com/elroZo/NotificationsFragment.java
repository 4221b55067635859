/*
 * Fetches the market's notifications when the view is built and shows each one in a ListView row.
 * The pushes field is both the adapter's data and the list that the row click reads, so a tapped
 * position always refers to the same notification.
 */
package com.elroZo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.BizDetails;
import com.biz.dataManagement.PTNotificationObject;
import com.galvotec.JsonParser;
import com.squareup.picasso.Picasso;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The market screen that ActionMenuHandler.createFragment opens for "Notifications_Fragment" (the
 * account tab's "Notifications"): the pushes of the market's businesses (JsonParser.parseNotifications),
 * each with its business's icon and name, its message and sent time; a row opens its business.
 */
public class NotificationsFragment extends com.jaltaTix.BaseFragment implements ApiTask.ApiCallback {

    /**
     * This starts empty and is replaced by the parsed list before the adapter is built, so no row
     * can be tapped before the two agree.
     */
    private ArrayList<PTNotificationObject> pushes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the business id is set, taken from the push; openDetails receives a
                // BizDetails with no other fields filled.
                BizDetails business = new BizDetails();
                business.setBizId(String.valueOf(pushes.get(position).getPushBizId()));
                openDetails(business);
            }
        });
        rootView = list;
        showLoading();
        // Request code 13 routes the reply to its branch in getJSON.
        new ApiTask(13, this, getActivity()).execute(new String[]{String.format("%s/api/app_market.php?action=%s",
                AppUtils.getPreference("paptapUrl", getActivity()), "getNotifications"), null});
        return rootView;
    }

    @Override
    public void getJSON(int requestCode, String result) {
        if (requestCode == 13 && rootView != null) {
            try {
                pushes = JsonParser.parseNotifications(new JSONArray(result));
            } catch (JSONException e) {
                // On a parse failure, pushes keeps its previous value, which is empty at first,
                // and the adapter is still set, so the list shows no rows.
                e.printStackTrace();
            }
            ((ListView) rootView).setAdapter(new ArrayAdapter<PTNotificationObject>(getActivity(), android.R.layout.activity_list_item, android.R.id.text1, pushes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The activity_list_item layout provides both text1 and the icon view; super
                    // fills text1 from toString first, and the next line overwrites that text with
                    // the business name, message and sent time.
                    View row = super.getView(position, convertView, parent);
                    PTNotificationObject push = getItem(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(String.format("%s\n%s\n%s", push.getPushBizName(), push.getMessage(), push.getSendTime()));
                    Picasso.with(getContext()).load(push.getPushBizIcon()).into((ImageView) row.findViewById(android.R.id.icon));
                    return row;
                }
            });
        }
        // The base handler runs for every request code, after the list has been set.
        super.getJSON(requestCode, result);
    }
}
