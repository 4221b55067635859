/*
 * Shows a shop screen with two horizontal sliders, discounted deals and featured items, filled
 * from a shop-display request. onCreate settles the module id, the title and the default-selection
 * flag. onCreateView either requests data or binds the lists already held, and shows a no-internet
 * message when offline. The server reply reaches onServerResponse and is passed on the UI thread
 * to getJSON, which parses both lists and calls bindSliders to attach adapters and click handlers.
 * onResume rebuilds the sticky category bar and then themes the labels, which needs stickyView
 * inflated first.
 */
package com.jaltaTix;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.CellAdapter;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DataManager;
import com.galvotec.OrderApi;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt393041.R;
import devTools.ApiTask.ApiCallback;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DealsFragment extends BaseFragment implements ApiCallback {

	TwoWayGridView featuredSlider, dealsSlider;
	CellAdapter featuredAdapter, dealsAdapter;
	
	
	ArrayList<PTBizLevelData> featuredList = new ArrayList<PTBizLevelData>();
	ArrayList<PTBizLevelData> dealsList = new ArrayList<PTBizLevelData>();
	HashMap<String, Object> requestParams = new HashMap<String, Object>();
	
	/**
	 * Screen title; it starts from the biz_mod_mod_name argument and is replaced by the account
	 * module title in the default case.
	 */
	String modName = "";

	/**
	 * Set only when the fragment opens with module id "0"; it later makes bindSliders call
	 * selectDefault and makes applyThemeLabels show the logo shade.
	 */
	boolean isDefaultSelection = false;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		hostActivity = getActivity();
		databaseHelper = new DatabaseHelper(hostActivity);
		imageLoader = new ImageLoader(hostActivity);
		readArguments();
		
		Bundle arguments = getArguments();
		modName = arguments.getString("biz_mod_mod_name");
		
		// A module id of "0" is treated as the default entry: the id becomes "9", the same id the
		// slider taps open, and both title and label come from the account's module title.
		if (modId.equals("0")) {
			modId = "9";
			label = DataManager.accountInfo.getModuleTitle();
			modName = DataManager.accountInfo.getModuleTitle();
			isDefaultSelection = true;
		}
		
	}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.frame_shop_deals, container, false);
		layoutInflater = inflater;
		setScreenTitle(modName);
		setLoading(false);
		
		initScreen();
		
		// Online, an empty requestParams map leads to a fresh request, while a non-empty one
		// rebinds the held lists without a request. Offline, only the themed message shows, and
		// the progress indicator is closed because no reply will come.
		boolean hasInternet = AppUtils.isNetworkAvailable(hostActivity);
		if (hasInternet) {
			if (requestParams.size() == 0) {
				loadData();
			} else {
				bindSliders();
			}
		} else {
			TextView noInternetText = (TextView) rootView.findViewById(R.id.noInternetText);
			noInternetText.setVisibility(View.VISIBLE);
			noInternetText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			noInternetText.setText(getResources().getString(R.string.menu_label_366));
			((BizBaseActivity)getActivity()).dismissProgress();
		}
		return rootView;
	}
	
	public void loadData() {
		// The reply comes back through onServerResponse; getJSON acts on it only under request
		// code 654.
		OrderApi.fetchShopDisplay(this, DataManager.bizSession.getBizid(), false, getClass().getSimpleName());
	}
	
	/**
	 * Runs on the UI thread after the lists are parsed. Each section wrapper is made visible only
	 * when its list is non-empty, so an empty list leaves its wrapper as the layout sets it.
	 */
	public void bindSliders() {
		LinearLayout dealsLayout = (LinearLayout) rootView.findViewById(R.id.dealsWrapper);
		LinearLayout featuredLayout = (LinearLayout) rootView.findViewById(R.id.featuredWrapper);
		TextView dealsLabelAll = (TextView) rootView.findViewById(R.id.dealsLabelAll);
		TextView featuredLabelAll = (TextView) rootView.findViewById(R.id.featuredLabelAll);
		
		dealsLabelAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
		featuredLabelAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
		
		// Both "all" labels open the same category, with id "-1" and the fixed title "All
		// Products".
		dealsLabelAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCategory(null, "-1", "All Products");
			}
		});
		
		featuredLabelAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCategory(null, "-1", "All Products");
			}
		});
		
		if (dealsList.size() != 0) dealsLayout.setVisibility(View.VISIBLE);
		if (featuredList.size() != 0) featuredLayout.setVisibility(View.VISIBLE);
		
		// Each adapter's data-change callback refreshes the other adapter, so a change made in one
		// slider is redrawn in the other. featuredAdapter is assigned only further down, and the
		// catch covers a callback that arrives while it is still null.
		dealsAdapter = new CellAdapter(getActivity(), dealsList, R.layout.deal_horizontal_cell, new CellAdapter.OnDataChangedListener() {
			
			@Override
			public void onDataChanged(PTBizLevelData item, boolean added) {
				try {
					featuredAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		dealsSlider = (TwoWayGridView) rootView.findViewById(R.id.dealsOfTheDaySlider);
		dealsSlider.setAdapter(dealsAdapter);
		
		dealsSlider.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped deal into the navigation fields before opening module "9". The
				// level number is one past the item's own, so an item at level 2 opens level "3".
				label = dealsList.get(position).getLdHeader();
				parentId = String.format("%s", dealsList.get(position).getLdRowId());
				levelNo = String.valueOf(dealsList.get(position).getLdLevelNo() + 1);
				nextViewType = dealsList.get(position).getLdNextViewType();
				DataManager.accountInfo.setCurrentItem(dealsList.get(position));
				openModule("9");
			}
		});
		
		featuredAdapter = new CellAdapter(getActivity(), featuredList, R.layout.deal_vertical_cell, new CellAdapter.OnDataChangedListener() {
			
			@Override
			public void onDataChanged(PTBizLevelData item, boolean added) {
				try {
					dealsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		featuredSlider = (TwoWayGridView) rootView.findViewById(R.id.featuredSlider);
		featuredSlider.setAdapter(featuredAdapter);
		
		featuredSlider.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				// Same navigation as the deals slider, using featuredList at the tapped position.
				label = featuredList.get(position).getLdHeader();
				parentId = String.format("%s", featuredList.get(position).getLdRowId());
				levelNo = String.valueOf(featuredList.get(position).getLdLevelNo() + 1);
				nextViewType = featuredList.get(position).getLdNextViewType();
				DataManager.accountInfo.setCurrentItem(featuredList.get(position));
				openModule("9");
			}
		});
		
		// selectDefault runs only after both adapters are attached.
		if (isDefaultSelection) selectDefault();
		
		((BizBaseActivity)getActivity()).dismissProgress();
	}
	
	/**
	 * Needs stickyView already inflated, which onResume does just before calling this.
	 */
	private void applyThemeLabels () {
		LinearLayout img = (LinearLayout) rootView.findViewById(R.id.imageMainLogoShade);
		LinearLayout subMenu = (LinearLayout) stickyView.findViewById(R.id.subMenu);

		if (isDefaultSelection) img.setVisibility(View.VISIBLE);
		
		// The category bar gets theme color 4 with alpha CC; the two section labels get their text
		// with a trailing colon and theme color 2.
		subMenu.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), "CC"));
		((TextView)rootView.findViewById(R.id.dealsLabel)).setText(String.format("%s:", getResources().getString(R.string.menu_label_395)));
		((TextView)rootView.findViewById(R.id.dealsLabel)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		((TextView)rootView.findViewById(R.id.featuredLabel)).setText(String.format("%s:", getResources().getString(R.string.menu_label_396)));
		((TextView)rootView.findViewById(R.id.featuredLabel)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		((TextView)stickyView.findViewById(R.id.categoriesLabel)).setText(getResources().getString(R.string.menu_label_141));
		((TextView)stickyView.findViewById(R.id.categoriesLabel)).setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		
	}

	@Override
	public void onPause() {
		if (pendingRequest)
			stopUpdates();
		
		stopUpdates();
		if (webView != null) {
			webView.onPause();
		}

		if (mapView != null) {
			mapView.onPause();
		}
		stopUpdates();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sticky bar is inflated fresh and added to stickyContainer on every resume, so the
		// theming below always targets the current stickyView.
		initScreen();
		stickyView = layoutInflater.inflate(R.layout.layout_stiky_category, null);
		stickyContainer.addView(stickyView);
		applyThemeLabels();
		refreshScreen();
	}
	
	@Override
	public void getJSON(int requestCode, String response) {
		super.getJSON(requestCode, response);
		// Only the shop-display reply, code 654, is handled here. The deals list comes from the
		// discounted array and the featured list from the featured array.
		if (requestCode == 654) {
			try {
				final JSONObject responseData = new JSONObject(response).getJSONObject("responseData");
				
				dealsList = OrderApi.parseBizLevelList(responseData.getJSONArray("discounted"));
				featuredList = OrderApi.parseBizLevels(responseData.getJSONArray("featured"));
				bindSliders();
			} catch (JSONException e) {
				// A missing key or malformed body shows an error toast, closes the progress
				// indicator and goes back.
				AppUtils.showToast((Context)hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
				((BizBaseActivity)getActivity()).dismissProgress();
				((BizBaseActivity)getActivity()).handleBack(true);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onServerResponse(JSONObject response) {
		try {
			// Replies whose type is not serverRequest are ignored. A responseCode of 1 passes the
			// server_data string and the caller's request code to getJSON on the UI thread,
			// because bindSliders touches views. Any other code only shows an error toast and
			// leaves the progress indicator as it is.
			if (response.getString("type").equals("serverRequest")) {
				int responseCode = response.getJSONObject("server_data").getInt("responseCode");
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
				}
			}
		} catch (JSONException e) {
			// Reached when type, server_data or responseCode is missing; the screen closes the
			// same way as after a parse failure in getJSON.
			e.printStackTrace();
			AppUtils.showToast((Context)hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
			((BizBaseActivity)getActivity()).dismissProgress();
			((BizBaseActivity)getActivity()).handleBack(true);
			e.printStackTrace();
		}
	}
}
