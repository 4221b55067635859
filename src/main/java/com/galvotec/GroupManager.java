/*
 * Sends group-list and group-delete requests for the current business to the admin API and passes
 * the replies to a ResultListener. loadGroups and deleteGroup each check the network, show the
 * host activity's loading indicator and start an ApiTask tagged 1 or 2, with this object as the
 * callback. getJSON then routes each reply by that tag. parseGroups and countSelected use no
 * instance state. The host activity has to be a MyApp, because both request methods cast it to
 * one.
 */
package com.galvotec;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.CustomerList;
import com.biz.dataManagement.SortableRecord;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManager implements devTools.ApiTask.ApiCallback{
    /**
     * Receives the raw response string for tags 1 and 2; when it is null, those replies are
     * dropped.
     */
    private ResultListener listener;
    private Activity activity;

    /**
     * Leaves activity and listener null, so only parseGroups and countSelected, which touch no
     * fields, work on an instance made this way.
     */
    public GroupManager(){}

    public GroupManager(Activity activity, ResultListener listener)
    {
        this.listener = listener;
        this.activity = activity;
    }

    public void loadGroups(){
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext()))
        {
            MyApp myapp = (MyApp)activity;
            myapp.showLoading("");
            // Tag 1 marks this reply in getJSON. The URL joins the stored base URL, action
            // getGroupsList and the business id, e.g. base X and business id 7 give
            // X/api/app_admin.php?action=getGroupsList&bizid=7.
            new ApiTask(1, GroupManager.this, PaptapApplication.getAppContext()).
                    execute(
                            String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                    "getGroupsList",
                                    myapp.bizData.getBizId()),
                            null
                    );
        }else{
            AppUtils.showToast(activity,
                    (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet),
                    "error"
            );
        }
    }

    public void deleteGroup(String gid){
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext()))
        {
            MyApp myapp = (MyApp)activity;
            myapp.showLoading("");
            // Tag 2 marks this reply in getJSON; gid is put into the query string as given, with
            // no encoding.
            new ApiTask(2, GroupManager.this, PaptapApplication.getAppContext()).
                    execute(
                            String.format("%s/api/app_admin.php?action=%s&bizid=%s&groupid=%s",
                                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                    "deleteGroup",
                                    myapp.bizData.getBizId(),
                                    gid
                            ),
                            null
                    );
        }else{
            AppUtils.showToast(activity,
                    (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet),
                    "error"
            );
        }
    }

    /**
     * Builds one CustomerList per array entry. An entry that is not an object, or that lacks any
     * of the five keys, is skipped with a stack trace, so the result can be shorter than the
     * input.
     */
    public static ArrayList<CustomerList> parseGroups(JSONArray array)
    {
        ArrayList<CustomerList> output = new ArrayList<>();

        for (int i = 0; i < array.length(); i++)
        {
            try{
                JSONObject obj = (JSONObject) array.get(i);

                CustomerList item = new CustomerList();
                item.setId(obj.getString("cg_id"));
                item.setName(obj.getString("cg_name"));
                item.setDescription(obj.getString("cg_description"));
                // connected is true only for the exact string "1".
                item.setConnected(obj.getString("connected").equals("1"));
                item.parseCustomers(obj.getJSONArray("customers"));

                output.add(item);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Counts the items whose isSelected is true; an empty list gives 0.
     */
    public int countSelected(ArrayList<SortableRecord> items){
        int i = 0;
        for(SortableRecord sr : items){
            if ( sr.isSelected() ){
                i ++;
            }
        }
        return i;
    }

    @Override
    public void getJSON(int i, String s) {
        // Tag 0 hides the loading indicator and shows the communication-error toast; the listener
        // is not called on this path.
        if (i == 0){
            ((MyApp)activity).hideLoading();
            AppUtils.showToast(activity,
                    (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.comunication_error),
                    "error"
            );
        }
        // Tags 1 and 2 pass the raw response string on unparsed; the loading indicator shown by
        // the request methods is not hidden on these paths.
        if (i == 1){
            if (listener != null)
                listener.onResult(1, s);
        }
        if (i == 2) {
            if (listener != null)
                listener.onResult(2, s);
        }
    }

    public interface ResultListener{
        public void onResult(int i, Object o);
    }
}
