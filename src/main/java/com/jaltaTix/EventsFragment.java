/*
 * Lists the business's meetings in a vertical RecyclerView, with an empty-state message when there
 * are none and a show-all button that finishes the host activity with RESULT_OK. onCreateView
 * loads meetings through MeetingApi.loadMeetings and asks the server only when online and that
 * result is empty. The reply goes through onServerResponse to getJSON on the UI thread, which
 * parses it and rebinds. onResume rebinds once when the host activity's request code is 1 and then
 * resets that code.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.MeetingAdapter;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.DataManager;
import com.galvotec.CustomerDataUtils;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;
import devTools.ApiRequest.JsonResponseListener;
import devTools.ApiTask.ApiCallback;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends BaseFragment implements JsonResponseListener, ApiCallback {

	RecyclerView eventsList;
	ImageLoader imageLoader;
	/**
	 * Replaced wholesale by loadMeetings or parseMeetings; bindMeetingsView reads whichever list
	 * is current.
	 */
	ArrayList<PTMeetingObject> meetings = new ArrayList<PTMeetingObject>();
	MeetingAdapter meetingsAdapter = null;
	final int columns = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.frame_events, container, false);
		
		hostActivity = (Activity)rootView.getContext();
		layoutInflater = inflater;
		databaseHelper = new DatabaseHelper(hostActivity);
		imageLoader = new ImageLoader(hostActivity);
		
		screenMode = config.AppSettings.ScreenMode.MEETINGS;
		

		setLoading(false);

		eventsList = (RecyclerView) rootView.findViewById(R.id.listBtnList);

		// Online, loaded meetings are shown directly, and only an empty result triggers a request.
		// Offline, whatever loadMeetings returns is shown, so an empty result shows the empty
		// message. readArguments runs only on the online path.
		boolean hasInternet = AppUtils.isNetworkAvailable();
		if (hasInternet) {
			readArguments();
			meetings = MeetingApi.loadMeetings(DataManager.bizSession.getBizid(), true);
			
			if (meetings.size() == 0) {
				requestMeetings();
			} else { 
				bindMeetingsView();
			}
		} else { 
			meetings = MeetingApi.loadMeetings(DataManager.bizSession.getBizid(), true);
			bindMeetingsView();
		}
		return rootView;
	}
	
	private void requestMeetings() {
		showLoading("");
		
		// Asks for the meetings section with last message, push and reminder ids of "0", under
		// request code 1002, the code getJSON matches.
		HashMap<String, String> hmap = new HashMap<String, String>();
		hmap.put("lastmessageid", "0");
		hmap.put("lastpushid", "0");
		hmap.put("lastreminderid", "0");
		
		CustomerDataUtils.fetchPersonalZoneById(this, "meetings", hmap, 1002, false, getClass().getSimpleName());
	}

	private void bindMeetingsView() {
		// An empty list hides the RecyclerView and shows the themed empty message. Otherwise a new
		// adapter is built on each call, so rebinding replaces the old one.
		if (meetings.size() == 0) {
			rootView.findViewById(R.id.emptyMessageWrapper).setVisibility(View.VISIBLE);
			eventsList.setVisibility(View.GONE);
			
			TextView textEmptyMessage = (TextView) rootView.findViewById(R.id.textEmptyMessage);
			
			textEmptyMessage.setText(getResources().getString(R.string.menu_label_281));
			textEmptyMessage.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		} else {
		
			meetingsAdapter = new MeetingAdapter(hostActivity, meetings, R.layout.event_selector, new MeetingAdapter.OnMeetingSelectListener() {
				
				@Override
				public void onMeetingSelected(PTMeetingObject meeting) {
				}
			}, new MeetingAdapter.OnMeetingTapListener() {
				
				@Override
				public void onMeetingTapped(PTMeetingObject meeting) {
				}
			});
			
			eventsList.setLayoutManager(new LinearLayoutManager(getContext()));
			eventsList.setAdapter(meetingsAdapter);
		}
		
		// The show-all wrapper becomes visible only when online. The button text takes a contrast
		// color against theme color 2, and its background, which must be a GradientDrawable for
		// the cast to work, takes theme color 3.
		if (AppUtils.isNetworkAvailable())
			rootView.findViewById(R.id.showAllWrapper).setVisibility(View.VISIBLE);
		
		TextView textShowAll = (TextView) rootView.findViewById(R.id.btn_show_all);
		textShowAll.setText(getResources().getString(R.string.menu_label_292));
		textShowAll.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2())));
		((GradientDrawable)textShowAll.getBackground()).
			setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
		
		textShowAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing once the fragment is detached; otherwise the host is finished with
				// RESULT_OK.
				if (getActivity() != null) {
					hostActivity.setResult(Activity.RESULT_OK);
					
					hostActivity.finish();
				}
			}
		});
		((BizBaseActivity) getActivity()).dismissProgress();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting the code to 0 makes this rebind run once for each time the host sets the code
		// to 1.
		if (((BizBaseActivity)getActivity()).activityRequestCode == 1) {
			bindMeetingsView();
			((BizBaseActivity)getActivity()).activityRequestCode = 0;
		}
	}
	
	@Override
	public void getJSON(int requestCode, String response) {
		if (requestCode == 1002) {
			// A detached fragment drops the reply, because binding needs resources and the host
			// activity.
			if (getActivity() == null)
				return;
			try {
				JSONObject responseJSON = new JSONObject(response);
				JSONObject responseData = responseJSON.getJSONObject("responseData");
				// The meetings value is itself a JSON string and is parsed a second time before
				// the featured array is read; a parse failure only hides the loading indicator.
				JSONObject meetingsData = new JSONObject(responseData.getString("meetings"));
				
				meetings = MeetingApi.parseMeetings(meetingsData.getJSONArray("featured"));
				bindMeetingsView();
				
				hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				hideLoading();
			}
		}
	}
	
	@Override
	public void onServerResponse(JSONObject response) {
		try {
			if (response.getString("type").equals("serverRequest")) {
				int responseCode = response.getJSONObject("server_data").getInt("responseCode");
				// Code 1 forwards to getJSON on the UI thread; any other code shows an error toast
				// and hides the loading indicator.
				if (responseCode == 1) {
					hostActivity.runOnUiThread(() -> {
						try {
							getJSON(response.getJSONObject("caller").getInt("requestCode"), response.getString("server_data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					});
				} else {
					AppUtils.showToast((Context)hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
					hideLoading();
				}
			}
		} catch (JSONException e) {
			AppUtils.showToast((Context)hostActivity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
			// Closing the progress indicator and going back are wrapped so that a detached
			// fragment, where getActivity gives null, does not throw from this handler.
			try {
				
				((BizBaseActivity)getActivity()).dismissProgress();
				((BizBaseActivity)getActivity()).handleBack(true);
			} catch (Exception e1) {
				// ignored
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
