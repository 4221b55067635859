/*
 * Shows the account's modules as a themed list with an icon on each row, opens the tapped module,
 * and offers a link to the privacy policy. Modules are gathered once in onCreateView with id "0"
 * skipped, and the adapter and click handler both index into that same filtered list.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;

public class PackMenuFragment2 extends BaseFragment {

	public boolean selectable = false;
	ListView menuList;
	private ArrayList<PTBizModData> modules;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.pack_menu, container, false);
		hostActivity = (Activity)rootView.getContext();
		layoutInflater = inflater;
		databaseHelper = new DatabaseHelper(hostActivity);
		readArguments();
		setScreenTitle(label);
		
		if (getActivity() != null)
			((BizBaseActivity)getActivity()).dismissProgress();	
		
		menuList = (ListView) rootView.findViewById(R.id.pack_menu_list);
		
		// Layout type "1" adds 25dp of top padding and 65dp of bottom padding.
		if (((BizBaseActivity)getActivity()).layoutType.equals("1")) {
			menuList.setPadding(0, AppUtils.dpToPx(25), 0, AppUtils.dpToPx(65));
		}
		modules = new ArrayList<PTBizModData>();
		// Modules are looked up by string keys from "0" up to size minus one, so three modules are
		// read as "0", "1" and "2". An entry whose module id is "0" is left out, and list
		// positions follow the filtered list.
		for (int i =0; i < DataManager.accountInfo.getModules().size(); i++) {
			PTBizModData mod = (PTBizModData) DataManager.accountInfo.getModules().get(String.valueOf(i));
			
			mod.getBizModName();
			if (!mod.getBizModId().equals("0"))
				modules.add(mod);
		}
		
		imageLoader = new ImageLoader(hostActivity);
		
		ArrayAdapter<PTBizModData> adapter = new ArrayAdapter<PTBizModData>(hostActivity, R.layout.pack_menu_item, android.R.id.text1, modules) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PTBizModData module = modules.get(position);
				
				// The base adapter inflates or reuses pack_menu_item; the text is then overwritten
				// with the module name instead of the item's toString.
				View v = super.getView(position, convertView, parent);
				TextView text = (TextView) v.findViewById(android.R.id.text1);
				text.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
				text.setText(module.getBizModName());
				
				ImageView actionImage = (ImageView) v.findViewById(R.id.actionImage);
				
				try {
					// The icon is the drawable named "mod" plus the module id, for example "mod12"
					// for id 12. A missing drawable gives id 0, and any exception from loading or
					// tinting is caught so the row still shows its text.
					int modId = getResources().getIdentifier(String.format("mod%s", module.getBizModId()), "drawable", hostActivity.getPackageName());
					Picasso.with(hostActivity).load(modId).into(actionImage);
					AppUtils.tintImage(actionImage, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return v;
			}
		};
		
		menuList.setAdapter(adapter);
		
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the module by its own id, passing false and the module object.
				PTBizModData module = modules.get(position);
				openModule(module.getBizModId(), false, module);
			}
		});
		
		rootView.findViewById(R.id.privacyPolicyLayout).setOnClickListener(view -> onPrivacyPolicyClick(view));
		return rootView;
	}
	
	private void onPrivacyPolicyClick(View view){
		((BizBaseActivity)hostActivity).openPrivacyPolicy(view);
	}
	
	@Override
	public void onResume() {
		// Loading is turned off before the base resume runs.
		setLoading(false);
		super.onResume();
	}
}
