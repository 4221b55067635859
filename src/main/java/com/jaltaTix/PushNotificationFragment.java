/*
 * Shows the current business's push notifications in a scrolling list that loads more pages as the
 * user scrolls. Active notifications for the session business id are first read from the local
 * object store. When the device is online and none are stored, the first page is fetched with
 * request code 1010; scrolling past a threshold then fetches the next page with code 1011 and a
 * skip equal to the list size. getJSON replaces the list for 1010 and appends for 1011, while
 * hasMore, loading and loadThreshold decide when the scroll listener asks again. Tapping an item
 * routes by notification type and module id to a popup, a toast, a result returned to the host, or
 * a fragment in the host.
 */
package com.jaltaTix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.PTNotificationObjectProperties;
import com.global.PaptapApplication;
import com.galvotec.CustomerDataUtils;
import com.galvotec.PushNotificationHelper;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.HashMap;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationFragment extends BaseFragment implements com.meldeto.NotificationsAdapter.OnNotificationClickListener, devTools.ApiRequest.JsonResponseListener, devTools.ApiTask.ApiCallback {

    /**
     * Once a page request has gone out, loading stays true until appendNotifications or a failed reply clears it.
     * hasMore turns false for good after any page shorter than 20 items.
     */
    int loadThreshold;
    boolean hasMore=true,loading=false;
    /**
     * Backing list handed to the adapter. A 1010 reply replaces it with a new list object, while
     * appendNotifications adds to it in place.
     */
    ArrayList<PTNotificationObject> notifications;
    com.meldeto.NotificationsAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressBar loadMoreIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frame_reviews, container, false);
        hostActivity = getActivity();

        loadMoreIndicator = (ProgressBar) rootView.findViewById(R.id.loadMoreIndicator);

        // Keeps only rows whose pushBizId equals the session biz id parsed as an int and widened
        // to long, and whose active flag is 1. Integer.valueOf throws NumberFormatException if the
        // biz id is not numeric.
        notifications = (ArrayList<PTNotificationObject>) PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query()
                .equal(PTNotificationObjectProperties.pushBizId, (long) Integer.valueOf(DataManager.bizSession.getBizid()).intValue())
                .equal(PTNotificationObjectProperties.active,1)
                .build()
                .find();

        // Offline, stored notifications are shown even when empty, which brings up the no-content
        // view. Online with stored items, no first-page request is made, so loadThreshold stays 0
        // and hasMore stays true.
        if (AppUtils.isNetworkAvailable() ) {
            if(notifications.size()==0) requestNotifications();
            else showNotifications();
        } 
        else showNotifications();

        rootView.findViewById(R.id.header).setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Request code 1010 is what getJSON matches to replace the whole list with the first page.
     */
    public void requestNotifications(){
        showLoading("");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastmessageid", "0");
        params.put("lastpushid", "0");
        params.put("lastreminderid", "0");
        CustomerDataUtils.fetchPersonalZoneById(this,"push",params,1010,false,getClass().getSimpleName());
    }

    /**
     * Binds the RecyclerView to a fresh adapter and layout manager over the current list, so it
     * must run after any replacement of notifications. With an empty list the no-content view is
     * shown and the list hidden, but the adapter and scroll listener are still installed.
     */
    public void showNotifications(){
        RecyclerView recyclerView=(RecyclerView)rootView.findViewById(R.id.listBtnList);

        if(notifications.size()==0){
            ((TextView)rootView.findViewById(R.id.noContent)).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        adapter=new com.meldeto.NotificationsAdapter(notifications,getLayoutInflater(),this);
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(AppUtils.isNetworkAvailable() && hasMore && !loading){
                    int lastVisibleItem=layoutManager.findLastVisibleItemPosition();
                    // Paging starts once the last visible position passes loadThreshold. For
                    // example, a first page of 20 sets the threshold to 10, so position 11
                    // triggers the request. With a threshold of 0, revealing the second item is
                    // enough.
                    if (lastVisibleItem > loadThreshold) {
                        //load more
                        loadMoreIndicator.setVisibility(View.VISIBLE);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("lastmessageid", "0");
                        params.put("lastpushid", "0");
                        params.put("lastreminderid", "0");
                        // skip is the current item count; with 20 items shown, the request asks to
                        // skip 20.
                        params.put("skip", notifications.size()+"");
                        // A method reference to getJSON is passed as the listener, so the paged
                        // reply reaches getJSON with code 1011 without going through
                        // onServerRequest's envelope checks.
                        CustomerDataUtils.fetchPersonalZoneById(PushNotificationFragment.this::getJSON,"push",params,1011,false,PushNotificationFragment.this.getClass().getSimpleName());
                        loading=true;
                    }
                }
            }
        });
    }



    @Override
    public void getJSON(int requestCode, String json) {

        // The first-page reply is read at responseData.push.featured and parsed for the session
        // business into a new list that replaces the current one.
        if(requestCode==1010){
            try{
                JSONArray array = new JSONObject(json).getJSONObject("responseData").getJSONObject("push").getJSONArray("featured");

                notifications = PushNotificationHelper.parsePushNotifications(DataManager.bizSession.getBizid(),array);

                // Integer division gives half the page size, for example 15 items give 7. Fewer
                // than 20 items means no further pages are requested.
                loadThreshold=notifications.size()/2;
                if(notifications.size()<20) hasMore=false;

                showNotifications();
                hideLoading();

            }catch (JSONException e){
                e.printStackTrace();
                hideLoading();
            }
        }

        // A later page is parsed from the same path and appended. On a malformed reply the
        // indicator is hidden and loading cleared while hasMore stays as it was, so a later scroll
        // can try again.
        if(requestCode==1011){
            try{
                JSONArray array = new JSONObject(json).getJSONObject("responseData").getJSONObject("push").getJSONArray("featured");

                ArrayList<PTNotificationObject> objects= PushNotificationHelper.parsePushNotifications(DataManager.bizSession.getBizid(),array);

                appendNotifications(objects);
                hideLoading();

            }catch (JSONException e){
                e.printStackTrace();
                loadMoreIndicator.setVisibility(View.GONE);
                loading=false;
                hideLoading();
            }
        }
    }


    /**
     * The page-size cut-off is 20: a page of 20 keeps paging on, and 19 or fewer ends it. The
     * whole adapter is notified rather than only the inserted range.
     */
    public void appendNotifications(ArrayList<PTNotificationObject> items){
        if(items.size()<20) hasMore=false;
        notifications.addAll(items);
        adapter.notifyDataSetChanged();
        loadMoreIndicator.setVisibility(View.GONE);
        loading=false;
    }

    /**
     * responseCode 1 passes the payload to handleServerData on the UI thread. Any other code only
     * shows a communication-error toast and leaves the loading state unchanged. A JSON error shows
     * the toast, dismisses progress and calls handleBack(true), ignoring any exception from those
     * calls.
     */
    @Override
    public void onServerRequest(JSONObject json) {
        try {
            JSONObject package_data;
            String type = json.getString("type");
            if (type.equals("serverRequest")) {
                package_data = json.getJSONObject("server_data");
                int server_response_code = package_data.getInt("responseCode");

                if (server_response_code == 1) {
                    hostActivity.runOnUiThread(() -> {

                        handleServerData(json);

                    });
                } else {
                   AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error),
                            "error"
                    );
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(hostActivity, (ViewGroup) (rootView.findViewById(R.id.custom_toast_layout_id)),
                    getResources().getString(R.string.comunication_error),
                    "error"
            );
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).handleBack(true);
            } catch (Exception ignored) {}
            e.printStackTrace();
        }
    }

    private void  handleServerData(JSONObject json){
        try {
            getJSON(json.getJSONObject("caller").getInt("requestCode"),json.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClick(PTNotificationObject object, int position) {
        String pushId;

        if (AppUtils.isEmpty(object.getExternalId()) || object.getExternalId().equals("0"))
            pushId = String.valueOf(object.getPushId());
        else
            pushId = object.getExternalId();

        Bundle args = new Bundle();
        args.putString("Layout", "push");
        args.putString("ms_view_type", AppUtils.isEmpty(object.getOpenView()) ? "Info" : object.getOpenView());
        // A missing view type falls back to "Info" and a missing module id to "29".
        args.putString("modID", AppUtils.isEmpty(object.getModId()) ? "29" : object.getModId());
        args.putString("biz_id", DataManager.bizSession.getBizid());
        args.putString("biz_num_mod", bizNumMod);
        args.putString("md_parent", pushId);
        args.putString("biz_mod_mod_name", object.getMessage());
        args.putString("frompush", "1");
        // Modules 26, 6 and 9 are marked as not from the personal zone. Modules 26 and 6 always
        // open at level 2, while module 9 and every other module use the notification's level, or
        // "1" when it is empty.
        if (object.getModId().equals("26") || object.getModId().equals("6") || object.getModId().equals("9")) {
            args.putBoolean("fromPersonalZone", false);
            args.putString("ms_level_no", (object.getModId().equals("26") || object.getModId().equals("6") ? "2" : (AppUtils.isEmpty(object.getLevel()) ? "1" : object.getLevel())));
        } else {
            args.putString("ms_level_no", (AppUtils.isEmpty(object.getLevel()) ? "1" : object.getLevel()));
            args.putBoolean("fromPersonalZone", true);
        }

        // The open report goes out only when online, before any routing.
        if (AppUtils.isNetworkAvailable((Context) hostActivity))
            PushNotificationHelper.reportPushOpened(pushId);

        // The order of checks matters. Type 6 or 7 takes precedence and opens the PopUp activity
        // with a slide-up animation; type -1 or 10 only shows the message as a toast. After that,
        // modules 26, 6 and 9 return the bundle to the caller with result code 1116 and close this
        // screen, and anything else is shown as a fragment in the PersonalZonePopUpActivity host.
        if(AppUtils.isNetworkAvailable((Context) hostActivity)){
            if(object.getType().equals("6") || object.getType().equals("7")){
                Intent alert = new Intent(hostActivity, PopUp.class);
                alert.putExtras(args);
                startActivity(alert);
                hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
            else if (object.getType().equals("-1") || object.getType().equals("10")) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), object.getMessage(), "error",false);
            }

            else if (object.getModId().equals("26") || object.getModId().equals("6") || object.getModId().equals("9")) {
                Intent result = new Intent();

                result.putExtras(args);
                hostActivity.setResult(1116, result);
                hostActivity.finish();
            }
            else {

                ((PersonalZonePopUpActivity)getActivity()).showFragment(args, false, true, true);
            }
        }
        else {
            // Offline, a tap only shows the notification's message in a toast.
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), object.getMessage(), "error",false);
        }
    }
}
