/*
 * Shows the account's menu functions (fetched under key "3") as a list with themed labels and SVG
 * icons, and routes a tap either to a module screen or to a contact or share action. onCreateView
 * builds the view and the privacy-policy link, and fills both the list items and the menuData map
 * that onMenuItemClick reads again later. Row position and map key are tied together: row i is the
 * entry stored under the string key of i. Theme colour 2 tints the link, each label and each icon.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTNotificationObject;
import com.global.ActionMenuHandler;
import com.paptap.pt393041.R;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackMenuFragment extends BaseFragment {
	private ListView menuList;
	ArrayList<PTNotificationObject> notifications = new ArrayList<PTNotificationObject>();
	/**
	 * Set to true once onCreateView has built the view and found the list; it is public so other
	 * code can check whether the view exists.
	 */
	public boolean viewCreated = false;
	private String selectedId = "";

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{ 
		super.onCreateView(inflater, container, savedInstanceState);       
		rootView = inflater.inflate(R.layout.pack_menu, container, false);		
		// The host activity comes from the inflated view's context and is assigned, with the
		// inflater and the database helper, before initScreen and applySettings run.
		hostActivity = (Activity) rootView.getContext();
		layoutInflater = inflater;
		databaseHelper = new DatabaseHelper(hostActivity);
		initScreen();
		applySettings(screenSettings);
		((BizBaseActivity)getActivity()).dismissProgress();
		menuList = (ListView) rootView.findViewById(R.id.pack_menu_list);
		viewCreated = true;

		rootView.findViewById(R.id.privacyPolicyLayout).setOnClickListener((View v) -> onPrivacyPolicyClick(v));

		TextView link = (TextView) rootView.findViewById(R.id.privacyPolicyBtn);
		// The link colour is parsed from the theme on every creation; Color.parseColor throws if
		// the theme holds an unparseable colour string.
		link.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		// This double-brace initializer fetches menuData as a side effect and copies its values in
		// key order "0", "1", …, so onMenuItemClick needs this block to have run first. It assumes
		// the keys are exactly 0..size-1: with three entries it reads "0", "1" and "2", and any
		// key outside that range is silently skipped.
		ArrayList<JSONObject> items = new ArrayList<JSONObject>(){{
			ArrayList<String> keys = new ArrayList<String>();
			keys.add("3");
			menuData = DataManager.accountInfo.getFunctions(keys, hostActivity);
			for(int i = 0; i < menuData.size(); i++) {
				add((JSONObject) menuData.get(String.valueOf(i)));
			}
		}};
		imageLoader = new ImageLoader(hostActivity);
		// The stock adapter first fills text1 with each JSONObject's toString(); getView then
		// overwrites it with the trimmed fu_label.
		ArrayAdapter<JSONObject> adapter = new ArrayAdapter<JSONObject>(hostActivity,R.layout.pack_menu_item,android.R.id.text1,items){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final JSONObject itemData = items.get(position);
				View view = super.getView(position, convertView, parent);
				TextView headerTextField = (TextView) view.findViewById(android.R.id.text1);
				// The theme colour is looked up again for every row that is bound.
				headerTextField.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

				try {
					headerTextField.setText(itemData.getString("fu_label").trim());

					ImageView icon=(ImageView) view.findViewById(R.id.actionImage);
					// The icon path is <themeUrl>/templates/<theme name>/<fu_id>.svg; for fu_id
					// "11" the file is 11.svg. It is cached under theme/<theme name>, tinted with
					// theme colour 2 and drawn at 27 by 27.
					String imageName = String.format("%s.svg", itemData.getString("fu_id"));
					String imageUrl = String.format("%s/templates/%s/%s",AppUtils.getPreference("themeUrl",hostActivity),((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(),imageName);
					imageLoader.loadSvg(imageUrl,imageName,icon,String.format("theme/%s",((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(),27,27);



				} catch (JSONException e) {
					// If a field is missing, the row keeps whatever was set before the failure,
					// which can be the raw JSON text from super.getView.
					e.printStackTrace();
				}
				return view;
			}

		};
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the row position is passed on; the item data is looked up again from
				// menuData.
				PackMenuFragment.this.onMenuItemClick(position);
			}
		});
		return rootView;
	}

	private void onPrivacyPolicyClick(View v)
	{
		((BizBaseActivity)hostActivity).openPrivacyPolicy(v);
	}

	/**
	 * Filled inside onCreateView's list initializer and null until then; its keys are row
	 * positions written as strings.
	 */
	private HashMap<String, Object> menuData;
	public void onMenuItemClick(int position)
	{
		JSONObject itemData = (JSONObject) menuData.get(String.valueOf(position));
 	    // A new handler is made for each tap and is bound to this fragment and its host activity.
 	    final ActionMenuHandler menuHandler = new ActionMenuHandler(this.hostActivity, this);
		try {
			String menuID = itemData.getString("fu_id");
			switch(menuID) {
				// "11" opens module type 32 with fu_info as the item id. "9" and "10" open type
				// 35 with fu_info as both module and item id. parseInt throws on a non-numeric
				// fu_info.
				case "11":
					PTBizModData data = new PTBizModData();
					data.setItemId(Integer.parseInt(itemData.getString("fu_info")));
					data.setModId("32");
					data.setModName(itemData.getString("fu_label"));
					data.setActive(true);
					data.setSelector(itemData.getString("fuselector"));
					menuHandler.openModule(data, "0");
					break;
				case "9":
				case "10":
					PTBizModData data1 = new PTBizModData();
					data1.setModId(Integer.parseInt(itemData.getString("fu_info")));
					data1.setModId("35");
					data1.setModName(itemData.getString("fu_label"));
					data1.setActive(true);
					data1.setSelector(itemData.getString("fuselector"));
					data1.setItemId(Integer.parseInt(itemData.getString("fu_info")));
					menuHandler.openModule(data1, "0");
					break;
				// Any other fu_id is a contact or share action: fu_bool1 to fu_bool4 hold the
				// phone, SMS, email and map values, fu_info holds the share text, and fuselector
				// picks the action to dispatch.
				default:

					menuHandler.setItemLabel(itemData.getString("fu_label"));
					menuHandler.setPhoneNumber(itemData.getString("fu_bool1").trim());
					menuHandler.setSmsNumber(itemData.getString("fu_bool2").trim());
					menuHandler.setEmailAddress(itemData.getString("fu_bool3").trim());
					menuHandler.setMapAddress(itemData.getString("fu_bool4").trim());
					menuHandler.setShareText(itemData.getString("fu_info"));
					menuHandler.dispatchAction(itemData.getString("fuselector"));
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume()
	{
		// The loading state is cleared before the base class's resume logic runs.
		super.setLoading(false);
		super.onResume();
	}
}
