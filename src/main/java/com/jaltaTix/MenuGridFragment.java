/*
 * Shows the account's modules in a grid and opens the one the user taps. onCreateView reads the
 * arguments and builds the grid straight from DataManager.accountInfo, without any request. The
 * same modules list backs both the adapter and the click lookup. Module id "7" can be blocked with
 * a snackbar, and id "35" opens with an externalId parameter instead of the module object.
 * UiHandler lets queued messages show an error, refresh the adapter or rebuild the grid.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meldeto.ModuleGridAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizModData;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuGridFragment extends BaseFragment {


    ViewGroup container;

    /**
     * Created with the fragment, so messages can reach it as soon as it exists.
     */
    private final UiHandler handler = new UiHandler(this);

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate( R.layout.frame_menugrid, container, false );
        this.container = container;
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);

        // The loading state is cleared before the arguments check, so it is off even when the
        // screen backs out.
        setLoading(false);

        // A zero result from readArguments builds nothing and hands control back through
        // handleBack(true).
        if (readArguments() != 0) {

            initScreen();
            loadModules();

        }else{
            ((BizBaseActivity)getActivity()).handleBack(true);
        }

        return rootView;
    }


    private  void loadModules(){

        setScreenTitle(DataManager.bizSession.getBizShortName());

        buildGrid();

    }

    private  void buildGrid(){

        initScreen();

        GridView gridView = (GridView)rootView.findViewById(R.id.appsList);
        // The map's values are copied into a list in the map's iteration order. The adapter and
        // the click listener share this list, so grid position n is modules.get(n).
        modules = new ArrayList<>(DataManager.accountInfo.getModules().values());
        adapter = new ModuleGridAdapter(hostActivity, modules);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PTBizModData item =  modules.get(position);
                // Module id "7" with real customers enabled shows a snackbar and is not opened.
                if (item.getBizModId().equals("7") && DataManager.accountInfo.isRealCustomersEnabled())
                    AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main), getResources().getString(R.string.real_customers),R.color.white, Color.BLUE);
                else{

                    // Module id "35" is opened with a parameters map whose externalId is the
                    // instance id as a string (instance 12 gives "12"), not with the module
                    // object.
                    if (item.getBizModId().equals("35")) {
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("externalId", "" + item.getBizModInstanceId());
                        openModule("" + item.getBizModId(), false, parameters);
                    }else {
                        openModule(item.getBizModId(), false, item);
                    }
                }
            }
        });

        ((BizBaseActivity)getActivity()).dismissProgress();
}
    /**
     * Set only by buildGrid. A message 1 handled before the first build would find adapter null.
     */
    ArrayList<PTBizModData> modules;
    ModuleGridAdapter adapter;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume(){

        super.onResume();

        // Runs on every resume, after the base class's own onResume.
        refreshScreen();
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable. Once the fragment is collected, messages are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<MenuGridFragment> fragmentRef;

        public UiHandler(MenuGridFragment fragment){
            fragmentRef = new WeakReference<MenuGridFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {

            MenuGridFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Message codes are checked one by one: 0 shows errorMessage and backs out, 1
            // refreshes the adapter, and 3 rebuilds the grid. Other codes reach only
            // super.handleMessage.
            if(msg.what == 0){
                // ERROR HANDLING
                AppUtils.showToast(fragment.hostActivity,(ViewGroup) fragment.hostActivity.findViewById(R.id.custom_toast_layout_id),fragment.errorMessage,"error");
                ((BizBaseActivity)fragment.getActivity()).handleBack(true);
            }

            if(msg.what == 1){

                fragment.adapter.notifyDataSetChanged();
            }

            if(msg.what == 3){

               fragment.buildGrid();
            }

            super.handleMessage(msg);
        }
    }

}
