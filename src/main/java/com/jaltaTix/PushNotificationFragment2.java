/*
 * Lists the locally stored notifications: onCreateView reads every PTNotificationObject from the
 * ObjectBox store and hands them to a NotificationAdapter in a vertical list. A tap builds a
 * screen bundle with default values, may report the open, and then routes by network state and
 * notification type to a popup activity, an error toast or openScreen. PushHandler reacts to
 * message 0 by showing errorMessage and going back.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.NotificationAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTNotificationObject;
import com.galvotec.PushNotificationHelper;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.DatabaseHelper;
import devTools.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A Fragment displaying a vertical scrollable list
 */
public class PushNotificationFragment2 extends BaseFragment {

    RecyclerView listView;
    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it alive;
     * once the fragment is collected, messages are dropped.
     */
    private final PushHandler handler = new PushHandler(this);
    private static class PushHandler extends Handler {
        private final WeakReference<PushNotificationFragment2> ownerRef;

        public PushHandler(PushNotificationFragment2 owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PushNotificationFragment2 owner = ownerRef.get();
            if (owner != null) {
                // Message 0 shows the fragment's errorMessage as a toast and then leaves the
                // screen.
                if (msg.what == 0) {
                    ViewGroup vg = owner.hostActivity.findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToast(owner.hostActivity, vg, owner.errorMessage, "error");
                    ((BizBaseActivity) owner.getActivity()).handleBack(true);
                }
                super.handleMessage(msg);
            }
        }
    }

    NotificationAdapter adapter = null;
    ArrayList<PTNotificationObject> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_list, container, false);
        // The host activity is taken from the inflated view's context, which must be an Activity
        // for the cast to succeed.
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);
        setBackButtonVisible(false);
        listView = rootView.findViewById(R.id.listBtnList);

        ColorDrawable cd = new ColorDrawable(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        initScreen();
        setLoading(showLoading);

        // Loads all stored notifications at once; the list shown does not change until the view is
        // created again.
        notifications = (ArrayList)PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).getAll();

        setupAdapter();
        setLoading(false);

        return rootView;
    }

    private void setupAdapter() {
        adapter = new NotificationAdapter(hostActivity, notifications, R.layout.personal_zone_push_layout, new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PTNotificationObject item) {
                String md_parent;

                // md_parent is the external id when there is one, otherwise the push id as a
                // string.
                if (AppUtils.isEmpty(item.getExternalId())) {
                    md_parent = String.valueOf(item.getPushId());
                } else {
                    md_parent = item.getExternalId();
                }

                Bundle rundleWithData = new Bundle();
                rundleWithData.putString("Layout", "push");
                // Missing fields fall back to view "Info", module "29" and level "1".
                rundleWithData.putString("ms_view_type", AppUtils.isEmpty(item.getOpenView()) ? "Info" : item.getOpenView());
                rundleWithData.putString("modID", AppUtils.isEmpty(item.getModId()) ? "29" : item.getModId());
                rundleWithData.putString("ms_level_no", AppUtils.isEmpty(item.getLevel()) ? "1" : item.getLevel());
                rundleWithData.putString("biz_id", bizId);
                rundleWithData.putString("biz_num_mod", bizNumMod);
                rundleWithData.putString("md_parent", md_parent);
                rundleWithData.putString("biz_mod_mod_name", item.getMessage());
                rundleWithData.putString("frompush", "1");


                // The open is reported while the device is online (isServerMode), before the
                // network check below.
                if(AppUtils.isServerMode()){
                    PushNotificationHelper.reportPushOpened(md_parent);
                }

                // Offline, every type just shows the item's message as an error toast.
                if (AppUtils.isNetworkAvailable(PushNotificationFragment2.this.hostActivity)) {
                    // Types "6" and "7" open PopUp with the bundle, sliding up over the current
                    // screen; "-1" and "10" only show the message; any other type opens a screen
                    // in the host activity.
                    if (item.getType().equals("6") || item.getType().equals("7")) {
                        Intent i = new Intent(hostActivity, PopUp.class);
                        i.putExtras(rundleWithData);
                        PushNotificationFragment2.this.startActivity(i);
                        PushNotificationFragment2.this.hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    } else if (item.getType().equals("-1") || item.getType().equals("10")) {
                        ViewGroup vg = PushNotificationFragment2.this.getActivity().findViewById(R.id.custom_toast_layout_id);
                        AppUtils.showToast(PushNotificationFragment2.this.getActivity(), vg, item.getMessage(), "error", false);
                    } else {
                        ((BizBaseActivity) PushNotificationFragment2.this.getActivity()).openScreen(rundleWithData, true);
                    }
                } else {
                    ViewGroup vg = PushNotificationFragment2.this.getActivity().findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToast(PushNotificationFragment2.this.getActivity(), vg, item.getMessage(), "error", false);
                }

            }
        }, new NotificationAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(PTNotificationObject item) {
            }
        });

        // A LinearLayoutManager with default arguments gives a vertical list.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        ((BizBaseActivity) getActivity()).dismissProgress();
    }


    @Override
    public void onPause() {
        // Forwards the pause to the map and web views held by the base class, when they exist,
        // before the fragment itself pauses.
        if (mapView != null) {
            mapView.onPause();
        }
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }



}
