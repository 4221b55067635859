/*
 * Builds a screen that pages through level items and shows one themed action button for a single
 * linked level. onCreateView reads the arguments and, when readArguments returns nonzero,
 * initialises the screen and calls loadData. Otherwise it triggers the host activity's back
 * handling. When online with no levels held, loadData requests level data; the reply passes
 * through onServerRequest, then handleServerResponse on the UI thread, then getJSON, which fills
 * the shared levels and level fields and calls setupViews. Offline, both fields come from stored
 * account data instead, and onClick later reads level to pick the screen to open.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.DealPagerAdapter;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.PointsShop;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PointShopItem;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import devTools.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for view type 114: shows the level items in a ViewPager
 * with an action button that opens the linked level.
 * Extends BaseFragment
 * Implements the following interfaces:
 * -> View.OnClickListener - for clicking on views
 * -> ApiCallback - for receiving server responses
 */

public class LevelPageFragment extends BaseFragment implements View.OnClickListener, DealPagerAdapter.OnItemClickListener, ApiTask.ApiCallback {

    ViewPager pager;
    int currentIndex = 0;
    DealPagerAdapter adapter;
    ViewGroup container;
    /**
     * Items shown by the pager, set either from the server reply in getJSON or from stored data in
     * loadData, and read by setupViews when it builds the adapter.
     */
    ArrayList<PTBizLevelData> levels;
    /**
     * The single level behind the action button; when it is null the button keeps its default text
     * and icon and clicks on it do nothing.
     */
    PTBizLevelData level;

    boolean pending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_layout114, container, false);
        this.container = container;
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);

        setHeaderVisible(false);

        // Only a nonzero result from readArguments builds and loads the screen; on zero, back
        // handling runs if an activity is attached.
        if (readArguments() !=0)
        {
            initScreen();
            loadData();

        }
        else if (getActivity()!=null)
            ((BizBaseActivity)getActivity()).handleBack(true);

        return rootView;
    }

    private void loadData()
    {
        setScreenTitle(DataManager.accountInfo.getModuleTitle());

        if (AppUtils.isNetworkAvailable(getContext())) {
            // Levels already held from an earlier load are reused without a new request; only a
            // null list calls requestLevelData, whose answer arrives later through
            // onServerRequest.
            if (levels==null)
                BizDataLoader.requestLevelData(this,DataManager.bizSession.getBizid(),"0","1","0",false,this.getClass().getSimpleName());
            else
                setupViews();
        }
        else {
            // Offline, the pager items and the button level are both read from stored account data
            // for the current modId, levelNo and parentId; the two lookups differ only in their
            // last argument.
            levels = DataManager.accountInfo.getLevels(modId, levelNo, parentId, 46);
            // The offline lookup takes the first stored level for these keys, or none when no
            // level is stored.
            ArrayList<PTBizLevelData> stored = DataManager.accountInfo.getLevels(modId, levelNo, parentId, 48);
            level = stored.isEmpty() ? null : stored.get(0);
            setupViews();
        }
    }

    /**
     * Method used to setup views with data
     * instances the adapter
     * populates it with data
     * sets up the ViewPager
     */

    private void setupViews()
    {
        // May run more than once, after each reply or offline load; each run looks up the views
        // again and attaches a new adapter built from the current levels.
        pager = rootView.findViewById(R.id.pager);

        // Unless the host layout type is "1", the pager asks its parent not to intercept touches,
        // so horizontal swipes reach the pager rather than an enclosing scrolling view; returning
        // false keeps the pager's own touch handling.
        if (!((BizBaseActivity) getActivity()).layoutType.equals("1"))
            pager.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        pager.setPageMargin(0);

        // Pager adapter - instantiated with the levels
        adapter = new DealPagerAdapter(getActivity(), levels, R.layout.main_layout_114,this);
        adapter.viewMode = 114;
        pager.setAdapter(adapter);

        // Turning off child clipping lets page content draw outside the pager's bounds.
        pager.setClipChildren(false);

        TextView actionText = rootView.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = rootView.findViewById(R.id.actionButton);
        ImageView actionIcon = rootView.findViewById(R.id.actionButtonIcon);
        ImageView actionBack = rootView.findViewById(R.id.actionButtonBack);

        actionButton.setOnClickListener(this);

        // Button text takes theme color 1 and the background theme color 3; both are color strings
        // read with Color.parseColor.
        actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        actionButton.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        if (level != null)
            actionText.setText(level.getLdDesc());


        // Outline clipping and elevation exist only from API 21, so older devices get a plain
        // rectangular button with no shadow.
        if (Build.VERSION.SDK_INT >= 21)
        {
            actionButton.setOutlineProvider(new RoundOutlineProvider(3,0.5f,2,2,2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }

        // The icon number follows the level's external type. For product, service, coupon, class,
        // subscription and punch_pass it equals the module id that onClick opens for that type (9,
        // 17, 26, 34, 10, 11).
        if (level!=null) {
            int index;
            switch(level.getExternalType()) {
                case "product":
                    index = 9;
                    break;
                case "service":
                    index = 17;
                    break;
                case "coupon":
                    index = 26;
                    break;
                case "class":
                    index = 34;
                    break;
                case "subscription":
                    index = 10;
                    break;
                case "punch_pass":
                    index = 11;
                    break;
                case "pointshop":
                    index = 18;
                    break;
                default:
                    // Any other type uses the external id itself, the same id onClick's default
                    // branch opens as a module.
                    index = level.getExternalId();
                    break;
            }

            imageLoader = new ImageLoader(getActivity());
            String theme = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
            // Example: with themeUrl preference T, theme name N and type "coupon", the SVG is
            // fetched from "T/templates/N/mod26.svg" and stored as "mod26.svg" under "theme/N",
            // tinted with theme color 1 at 100 by 100.
            imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg", AppUtils.getPreference("themeUrl",hostActivity), theme, index),
                    String.format("mod%s.svg", index), actionIcon, String.format("theme/%s", theme), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), 100, 100, true);

            // The back image gets theme color 1, matching the button text.
            AppUtils.tintImage(actionBack, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        }

        // The progress indicator is dismissed once views are ready; getJSON also dismisses it when
        // parsing fails.
        if (getActivity()!=null)
            ((BizBaseActivity)getActivity()).dismissProgress();

    }

    @Override
    public void onItemClick(PTBizLevelData data, int position)
    {

    }

    @Override
    public void onItemClick(BBMultiUseObject data, int position)
    {

    }

    @Override
    public void getJSON(int requestCode, String jsonString) {

        // Only replies with request code 301 are handled; any other code is ignored.
        if (requestCode == 301) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONObject j = json.getJSONObject("responseData");

                // Parsing and setupViews run only while an activity is attached, since setupViews
                // casts and uses getActivity.
                if (getActivity() != null) {
                    // The same rows are parsed twice with different last arguments. The second
                    // result supplies the single level behind the action button, taken as its
                    // first element when there is one.
                    levels = BizDataLoader.parseLevels(j.getJSONArray("rows"), false, 46);
                    ArrayList<PTBizLevelData> parsed = BizDataLoader.parseLevels(j.getJSONArray("rows"), false, 48);
                    level = parsed.isEmpty() ? null : parsed.get(0);

                    if (level != null) {
                        // When a level exists, extra_data must hold be_name, be_pic and bmt_name.
                        // These fill the fields that onClick's "service" branch sends as emp_name,
                        // emp_pic and meet_name. A missing key throws JSONException, caught below,
                        // after levels has already been replaced.
                        JSONObject extra = j.getJSONObject("extra_data");
                        level.setLdBigInfo1(extra.getString("be_name")); //employee name
                        level.setLdIcon(extra.getString("be_pic"));
                        level.setLdBigInfo2(extra.getString("bmt_name")); // meeting name
                    }

                    setupViews();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On any JSON failure the views are not rebuilt, but the progress indicator is
                // still dismissed so the screen is not left waiting.
                if (getActivity() != null)
                    ((BizBaseActivity)getActivity()).dismissProgress();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // refreshScreen runs on every resume, not just the first.
        refreshScreen();
    }

    @Override
    public void onClick(View v)
    {

        // Clicks act only on the action button and only once a level is known.
        if (v.getId()==R.id.actionButton && level != null)
        {
            Bundle bundle = new Bundle();

            /*
             * -> the action depends on the external type of the level
             * -> the info needed by the target screen is sent through the bundle
             */

            switch (level.getExternalType())
            {
                case "product":
                    // Product opens module "9" through the inherited label, parentId, levelNo and
                    // nextViewType fields. Example: a level with level number 2 and external id 57
                    // sets levelNo "3" and parentId "57".
                    label = level.getLdHeader();
                    parentId =String.format("%s",level.getExternalId());
                    levelNo = String.valueOf(level.getLdLevelNo()+1);// level no
                    nextViewType = level.getLdNextViewType(); //next view type
                    DataManager.accountInfo.setCurrentItem(level);
                    openModule("9");
                    break;
                case "service":
                    // Service needs a network connection; offline, an error toast with
                    // menu_label_230 is shown instead.
                    if (AppUtils.isNetworkAvailable(getContext()))
                    {
                        bundle.putString("Label", level.getLdHeader());
                        bundle.putString("Layout", "class");
                        bundle.putString("ms_view_type", "Class_Set_Meeting");
                        bundle.putString("modID", "17");   // mod id
                        bundle.putString("biz_id", DataManager.bizSession.getBizid()); // biz_id
                        bundle.putString("biz_num_mod", "0");
                        bundle.putString("biz_mod_mod_name", "");
                        // The employee id comes from the external sub id and the meeting id from
                        // the external id.
                        bundle.putString("emp_id", String.valueOf(level.getExternalSubId()));
                        bundle.putString("meet_id", String.valueOf(level.getExternalId()));
                        bundle.putString("selected_dates", "");
                        bundle.putString("emp_name",level.getLdBigInfo1());
                        bundle.putString("meet_name",level.getLdBigInfo2()); // meeting name
                        bundle.putString("emp_pic", level.getLdIcon());

                        if (getActivity()!=null)
                            ((BizBaseActivity)getActivity()).openScreen(bundle);
                    }
                    else AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_230), "error");
                    break;
                case "coupon":
                    if (AppUtils.isNetworkAvailable(getContext()))
                {
                    bundle.putString("frompush", "1");
                    bundle.putString("md_parent", String.valueOf(level.getExternalId()));
                    bundle.putString("Label",  level.getLdHeader().trim());
                    bundle.putString("Layout", "coupon");
                    bundle.putString("ms_view_type", "Info");
                    bundle.putString("ms_level_no", "2");
                    bundle.putInt("workingOnLocal", 0);
                    bundle.putString("modID", "26");
                    bundle.putString("biz_id", DataManager.bizSession.getBizid());
                    bundle.putString("biz_num_mod", "0");
                    // The regexes turn a backslash before a quote into the bare quote, so a header
                    // stored as It\'s becomes It's.
                    bundle.putString("biz_mod_mod_name",  level.getLdHeader().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"","\""));

                    if (getActivity()!=null)
                        ((BizBaseActivity)getActivity()).openScreen(bundle);
                }
                else AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_230), "error");
                    break;
                case "punch_pass":
                    // Punch pass and subscription open without a network check; their md_parent
                    // and pass or subscription id are both the external id.
                    bundle.putString("biz_id", DataManager.bizSession.getBizid()); // business id
                    bundle.putString("modID", "11"); // module id
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    bundle.putString("ms_level_no","2");
                    bundle.putString("md_parent",""+level.getExternalId());
                    bundle.putString("ms_view_type","PunchPass_Info");
                    bundle.putString("passID",""+level.getExternalId());
                    bundle.putBoolean("fromPersonalZone",false);
                    ((BizBaseActivity)getActivity()).openScreen(bundle);
                    break;
                case "subscription":
                    bundle.putString("biz_id", DataManager.bizSession.getBizid()); // business id
                    bundle.putString("modID", "10"); // module id
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    bundle.putString("ms_level_no","2");
                    bundle.putString("md_parent",""+level.getExternalId());
                    bundle.putString("ms_view_type","Subscription_Info");
                    bundle.putString("subID",""+level.getExternalId());
                    bundle.putBoolean("fromPersonalZone",false);
                    ((BizBaseActivity)getActivity()).openScreen(bundle);
                    break;
                case "pointshop":
                    if (getActivity()!=null)
                    {
                        // Point shop redemption needs a network connection and a stored customer
                        // object for this business; without that object a membership alert is
                        // shown instead.
                        if (AppUtils.isNetworkAvailable()) {
                            if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid()))
                                ((BizBaseActivity)getActivity()).showMembershipAlert();
                            else
                            {
                                PointsShop ps = new PointsShop();
                                PointShopItem item = new PointShopItem();
                                item.setName(level.getLdHeader());
                                item.setDescription(level.getLdBigInfo());
                                // The level's points string is parsed to an int, so "150" gives
                                // 150 points on the item handed to redeemItem.
                                item.setPoints(Integer.parseInt(level.getLdPoints()));
                                item.setId(level.getExternalId());
                                ps.redeemItem(getActivity(),item);
                            }
                        }
                        else AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.menu_label_230), "error");
                    }
                    break;
                case "class":
                    // Class needs a network connection, like service and coupon.
                    if (AppUtils.isNetworkAvailable()) {
                        bundle.putString("biz_id", DataManager.bizSession.getBizid());
                        bundle.putString("modID", "34");
                        bundle.putString("biz_mod_mod_name", level.getLdHeader());
                        bundle.putString("ms_level_no","2");
                        bundle.putString("md_parent", "" + level.getExternalId());
                        bundle.putString("ms_view_type", "Class_Info");
                        bundle.putString("class_id","" + level.getExternalId());
                        bundle.putBoolean("fromPersonalZone",false);
                        ((BizBaseActivity)getActivity()).openScreen(bundle);
                    }
                    else AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_230), "error");
                    break;
                default:
                    // Ids 32 and 35 also pass the external sub id as "externalId". Example: id 35
                    // with sub id 7 calls openModule("35", false, {externalId: "7"}); every other
                    // id calls openModule with the id alone.
                    switch (level.getExternalId()) {
                        case 35:
                        case 32:
                            HashMap<String,String> additionalParams = new HashMap<>();
                            additionalParams.put("externalId", "" + level.getExternalSubId());
                            openModule(""+level.getExternalId(),false,additionalParams);
                            break;
                        default:
                            openModule(String.valueOf(level.getExternalId()));
                            break;
                    }
                    break;
            }
            // Cleared after every handled click, whatever branch ran.
            pending = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * This method is implemented from the ApiCallback interface
     * It receives and handles the server response
     * @param serverResponse - serverResponse from the server
     */

    @Override
    public void onServerRequest(JSONObject serverResponse) {
        try
        {
            // Only responses of type "serverRequest" with responseCode 1 inside server_data are
            // handled; any other code shows a communication-error toast.
            if (serverResponse.getString("type").equals("serverRequest"))

            {
                JSONObject serverData = serverResponse.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");

                if (responseCode == 1) // 1 stands for ok code
                {
                    // Handle the data
                    hostActivity.runOnUiThread(() -> handleServerResponse(serverResponse));
                }
                else
                    AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void handleServerResponse(JSONObject serverResponse) {
        try {
            // Pass the "server_data" on with the caller's request code
            JSONObject caller = serverResponse.getJSONObject("caller");
            int requestCode = caller.getInt("requestCode");
            // server_data is passed as a string and parsed again in getJSON, which reads
            // responseData from it.
            getJSON(requestCode, serverResponse.getString("server_data"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
