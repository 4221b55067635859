/*
 * Inflates the third buttons-menu layout, works out which menu to show from the session's layout
 * setting, builds a side menu for it and pushes that menu onto the host activity's menu stack.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;

import java.util.ArrayList;

public class ButtonsMenu3Fragment extends BaseMenuFragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frame_buttonsmenu3, container, false);
		hostActivity = (Activity) rootView.getContext();

		this.inflater = inflater;
		
		// The layout setting must parse as an integer. A nonzero value is a mod id, swapped for
		// the position of the first navigation item with index "1" and that mod id: "4" found at
		// position 0 gives 0, and no match keeps 4.
		int menuToLoad = Integer.parseInt(DataManager.bizSession.getBizLayout());
		
		if (menuToLoad != 0) {
            ArrayList<BizNavigationObject> navigators = DataManager.accountInfo.getNavigationItems();

            for (int i = 0, navLength = navigators.size(); i < navLength; i++) {
				BizNavigationObject currentNav = navigators.get(i);

				if (currentNav.getIndex().equals("1") && currentNav.getModId().equals(String.valueOf(menuToLoad))) {
					menuToLoad = i;
					break;
				}
			}
		}
		
		buildSideMenu(menuToLoad);
		((BizBaseActivity) getActivity()).menuStack.add(String.valueOf(menuToLoad));
		
		return rootView;
	}
	
}
