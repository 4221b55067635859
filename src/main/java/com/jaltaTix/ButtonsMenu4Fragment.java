/*
 * Inflates the fourth buttons-menu layout and builds the full menu into it. Unlike the other
 * button menus, it reads no layout setting and pushes nothing onto the host's menu stack.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt393041.R;

public class ButtonsMenu4Fragment extends BaseMenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frame_buttonsmenu4, container, false);
        hostActivity = (Activity) rootView.getContext();

        this.inflater = inflater;

        buildFullMenu();

        return rootView;
    }
}
