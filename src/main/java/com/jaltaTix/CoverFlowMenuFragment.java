/*
 * Shows the account's modules as a cover-flow carousel and opens the module the user taps.
 * onCreateView inflates the layout and, when readArguments is non-zero, runs loadContent. Offline,
 * loadContent builds the carousel at once. Online, it asks BizDataLoader for level data with this
 * fragment as the callback, and getJSON builds the carousel when a request id 301 reply arrives.
 * buildCoverFlow picks cover spacing from screen density and fills the adapter on a worker thread.
 * It then wires tap and selection listeners, which look modules up in DataManager by position.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldeto.CoverFlowAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.BizDataLoader;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.CoverFlow;
import devTools.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverFlowMenuFragment extends BaseFragment implements ApiTask.ApiCallback {


    /**
     * Replaced in getJSON with the rows parsed from a 301 reply.
     */
    ArrayList<PTBizLevelData> levels = new ArrayList<PTBizLevelData>();
    CoverFlowAdapter coverAdapter;
    /**
     * Last tapped position. buildCoverFlow passes it to setSelection, so each rebuild during this
     * fragment's life starts on that cover.
     */
    private int selectedIndex = 0;

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);

        rootView = inflater.inflate( R.layout.frame_menu, container, false );
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);

        // A zero result skips loading entirely and hands control back through handleBack(true).
        if (readArguments() != 0) {

            initScreen();
            loadContent();

        }else{
            ((BizBaseActivity)getActivity()).handleBack(true);
        }

        return rootView;
    }

    private  void loadContent(){

        setScreenTitle(DataManager.bizSession.getBizShortName());

        // POBIERAMY DANE LOKALNIE W CASIE BRAKU SIECI
        if (!AppUtils.isNetworkAvailable()) {
            // Without a network no request is made, and the carousel is built from the modules
            // already held in DataManager.accountInfo.
            buildCoverFlow();
            return;
        }

        // POBIERAMY DANE Z BD
        try{
            // The reply comes back through getJSON, which builds the carousel only for request id
            // 301.
            BizDataLoader.requestLevelData(this,bizId,modId,levelNo,parentId,false, getClass().getSimpleName());
        }catch(Exception e){
            // If issuing the request throws, the user sees the communication-error toast and the
            // screen backs out instead of staying empty.
            AppUtils.showToast(hostActivity,(ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.comunication_error),"error");
            ((BizBaseActivity)getActivity()).handleBack(true);
        }
    }


    private  void buildCoverFlow(){

        initScreen();

        CoverFlow coverFlow = (CoverFlow)rootView.findViewById(R.id.coverflow);
        // The adapter takes the modules map directly; its content is filled later by load() on a
        // worker thread.
        coverAdapter = new CoverFlowAdapter(hostActivity,DataManager.accountInfo.getModules());

        // Spacing between covers depends on the screen density
        DisplayMetrics metrics = hostActivity.getResources().getDisplayMetrics();

        // Default spacing, kept for DENSITY_XHIGH and for DENSITY_MEDIUM screens 800 px wide or
        // more.
        int spacing = 420;
        int density = metrics.densityDpi;
        switch (density)
        {
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
                spacing =  350;
                break;


            case DisplayMetrics.DENSITY_MEDIUM:
                // Only narrow medium-density screens get 280; a width of 800 or more keeps 420.
                if (metrics.widthPixels<800)
                    spacing =  280;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                // keeps the default spacing
                break;


            // 400 and 420 are raw densityDpi values with no named case here; they share 644 with
            // DENSITY_XXHIGH. Any unlisted density, DENSITY_LOW included, falls to 700.
            case 400:
            case 420:
                spacing = 644;
                break;


            case DisplayMetrics.DENSITY_XXHIGH:
                spacing = 644;
                break;
            default:
                spacing = 700;
                break;
        }

        coverFlow.setAdapter(coverAdapter);
        // The spacing value becomes a negative gap: 350 gives -(250)/2 = -125, 420 gives -160, 644
        // gives -272 and 700 gives -300.
        coverFlow.setSpacing(-(spacing-100)/2);
        coverFlow.setAnimationDuration(1000);
        coverFlow.setSelection(selectedIndex);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // load() runs off the main thread, and notifyDataSetChanged must run on the UI
                    // thread, hence runOnUiThread. A failure is only logged when it has a message,
                    // and the adapter is not refreshed.
                    coverAdapter.load();
                    hostActivity.runOnUiThread(() -> updateAdapter());
                }catch(Exception e){
                    if (e.getMessage()!=null)
                        Log.e("error",e.getMessage());
                }
            }

            private void updateAdapter() {

                coverAdapter.notifyDataSetChanged();
            }
        }).start();

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Modules are keyed by the decimal string of the position, so the third cover
                // looks up "2". The map needs a key for every position shown.
                PTBizModData item = (PTBizModData) DataManager.accountInfo.getModules().get(String.valueOf(position));
                // Module id "7" with real customers enabled shows a snackbar and does not open the
                // module.
                if (item.getBizModId().equals("7") && DataManager.accountInfo.isRealCustomersEnabled())
                    AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main), getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                else
                    openModule(item.getBizModId(), false,item);
            }

        });

        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v, int position,
                                       long id) {
               try {

                   // The label is recoloured with theme colour 2 on every selection change.
                   TextView textModuleName = (TextView) rootView.findViewById(R.id.textModuleName);
                   textModuleName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                   PTBizModData item = (PTBizModData) DataManager.accountInfo.getModules().get(String.valueOf(position));
                   String name = "";
                   try {
                       // The pattern "\\\\'" is the regex \\', a backslash before a quote, so a
                       // stored name Joe\'s shows as Joe's; the same happens for \". A null name
                       // throws here, is logged, and leaves the label empty.
                       name = item.getBizModName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
                   } catch (Exception e) {
                       if (e.getMessage()!=null)
                        Log.e("error", e.getMessage());
                   }
                   textModuleName.setText(name);

               }catch(Exception e){
                   // Failures such as a colour string parseColor rejects are logged, and the label
                   // keeps its previous text.
                   if (e.getMessage()!=null)
                    Log.e("error",e.getMessage());
               }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any failure, for example no attached activity, is printed and ignored so the built
        // carousel stays on screen.
        try{
            ((BizBaseActivity) getActivity()).dismissProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onResume(){

        super.onResume();

        // Clears the loading state every time the fragment returns, before refreshScreen runs.
        setLoading(false);

        refreshScreen();

    }

    public void getJSON(int requestId, String json) {

        // Only request id 301 is handled; any other id is ignored.
        switch (requestId){

            case 301:

                try{

                    JSONObject json2;
                    json2 = new JSONObject(json);
                    // Parses the rows first, then builds the carousel, so a parse failure never
                    // reaches buildCoverFlow.
                    levels= BizDataLoader.parseLevelRows(json2,false,modId,levelNo,parentId);
                    buildCoverFlow();
                }
                catch(JSONException e){
                    // Only JSONException is caught: a malformed reply shows the
                    // communication-error toast and the screen backs out.
                    e.printStackTrace();
                    AppUtils.showToast(hostActivity,(ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.comunication_error),"error");
                    ((BizBaseActivity)getActivity()).handleBack(true);
                }
                break;


        }
    }

}
