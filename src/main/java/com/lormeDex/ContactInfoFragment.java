/*
 * Shows the contact-info form in the host's edit mode. onCreateView inflates the shared form
 * layout and configures the MyApp header, title and edit mode, then passes the "contactInfo" /
 * "setContactDetails" action to the base class's submitAction. Scrolling fades the header shade in
 * or out, and onDetach undoes the header and edit-mode changes.
 */
package com.lormeDex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.ScrollChangeListener;
import com.paptap.pt393041.R;

import ui.objects.ScrollViewExt;

public class ContactInfoFragment extends BaseFormFragment implements View.OnClickListener, ScrollChangeListener {
    static int defaultTab=3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        // rootView is assigned before the super call, so the base class's onCreateView already
        // sees the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp)getActivity()).configureHeader(false,true);
        ((MyApp)getActivity()).setScreenTitle(getResources().getString(R.string.contact_info));
        ((MyApp)getActivity()).enterEditMode();
        applyHeaderHeight();

        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        submitAction("contactInfo","setContactDetails",true);
        return rootView;
    }

    @Override
    public void onDetach() {
        // Pairs with onCreateView by restoring the header buttons and leaving the edit mode that
        // onCreateView entered.
        super.onDetach();
        ((MyApp)getActivity()).restoreHeaderButtons();
        ((MyApp)getActivity()).exitEditMode();
    }

    @Override
    public void onClick(View v) {
       super.onClick(v);
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        Log.i("Scroll view: ", String.format("%s, %s, %s, %s",x,y,oldx,oldy));
        // y is the new vertical offset. At 0 the form is scrolled to the top and the shade fades
        // out; any other offset fades it in.
        if(y==0)
            fadeOutHeaderShade();
        else{
            fadeInHeaderShade();
        }
    }
}
