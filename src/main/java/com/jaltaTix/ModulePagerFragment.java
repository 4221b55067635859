/*
 * Shows an infinite cycle pager of level items with a title, a description and a themed action
 * button, and a press on the button opens another screen chosen by the action level's external
 * type. onCreateView goes back when readArguments returns 0. Otherwise loadData either requests
 * rows from the server or, without a network, reads cached levels, and setupViews then binds the
 * pager, texts, colours and icon. Server replies pass through onServerMessage, dispatchServerData
 * and getJSON, which also handles meeting and booking codes. onMeetingConfirmed or
 * onActivityResult store the booking state that handleBookingResponse later reads.
 */
package com.jaltaTix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.DealPagerAdapter;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BookingData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PointShopItem;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import com.galvotec.PointsShop;
import com.galvotec.PopupBuilder;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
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

public class ModulePagerFragment extends BaseFragment implements View.OnClickListener, DealPagerAdapter.OnItemClickListener, PopupBuilder.MeetingActionListener, MeetingApi.ResultCallback, ApiTask.ApiCallback {

    DealPagerAdapter pagerAdapter;
    ViewGroup parentView;
    /**
     * Pager items; the list stays null until it is first loaded, and loadData uses that to decide
     * between requesting data and reusing it.
     */
    ArrayList<PTBizLevelData> levels;
    /**
     * First row of kind 47; it supplies the title and description texts.
     */
    PTBizLevelData headerLevel;
    /**
     * First row of kind 48; its external type and ids decide where the action button leads and
     * which icon it shows.
     */
    PTBizLevelData actionLevel;
    HorizontalInfiniteCycleViewPager pager;
    BookingData bookingData;
    /**
     * Position inside levels of the item being booked, taken from pager.getRealItem when a booking
     * succeeds.
     */
    int currentIndex = 0;
    boolean busy = false;
    /**
     * Meeting, calendar choice and comment saved when a booking is sent, so that
     * handleBookingResponse can add the event to the calendar once the server accepts the booking.
     */
    private PTMeetingObject meeting;
    private boolean addToCalendar;
    private String comment;

    private LinearLayout contentContainer;
    /**
     * This view lives in the activity's layout, not in this fragment's view, so it is found
     * through getActivity and is shown in onResume and hidden in onPause.
     */
    private LinearLayout actionButtonContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_layout112, container, false);
        parentView = container;
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;

        databaseHelper = new DatabaseHelper(hostActivity);

        contentContainer = rootView.findViewById(R.id.container_main);
        // The base header is hidden; loadData sets the screen title instead.
        setHeaderVisible(false);

        // The container is looked up once per instance; onResume repeats the check in case the
        // lookup has not happened yet.
        if(actionButtonContainer == null) {
            actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        }

        if (readArguments() != 0) {
            initScreen();
            loadData();
        } else{
            if (getActivity() != null) {
                ((BizBaseActivity) getActivity()).handleBack(true);
            }
        }

        return rootView;
    }

    /**
     * With a network, rows are requested only while levels is null, so returning to the fragment
     * reuses the parsed lists. Without a network, cached rows of kinds 46, 47 and 48 for this
     * module, level and parent are read. The first header and the first button row are then
     * required to exist.
     */
    private void loadData() {
        String mainTitle = DataManager.accountInfo.getModuleTitle();
        setScreenTitle(mainTitle);
        if (AppUtils.isNetworkAvailable(getContext())) {
            if (levels == null) {
                // Download data for the first time
                String bizId = DataManager.bizSession.getBizid();
                // Requests module "0", level "1", parent "0" for the session's business, whatever
                // the arguments were; getJSON handles the reply under request code 301.
                BizDataLoader.requestLevelData(this, bizId, "0", "1", "0", false, getClass().getSimpleName());
            } else {
                // Data already loaded, just setup views
                setupViews();
            }
        } else {
            // No Internet, so use the levels kept in the account data
            levels = DataManager.accountInfo.getLevels(modId, levelNo, parentId, 46);
            ArrayList<PTBizLevelData> headers = DataManager.accountInfo.getLevels(modId, levelNo, parentId, 47);
            ArrayList<PTBizLevelData> buttons = DataManager.accountInfo.getLevels(modId, levelNo, parentId, 48);
            headerLevel = headers.get(0);
            actionLevel = buttons.get(0);
            setupViews();
        }
    }

    /**
     * Binds the pager to levels, applies the theme colours, pads the content so it clears the
     * action button, fills the texts and loads the action icon. It reads headerLevel and
     * actionLevel directly, so loadData or getJSON must set both first.
     */
    private void setupViews() {

        pager = rootView.findViewById(R.id.pager);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asking the parent not to intercept keeps ancestor views from taking the gesture
                // while the pager is touched; returning false still lets the pager handle the
                // event itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        pagerAdapter = new DealPagerAdapter(getActivity(), levels, R.layout.main_layout_112, this);
        pagerAdapter.viewMode = 112;
        pager.setAdapter(pagerAdapter);

        TextView contentTitle = rootView.findViewById(R.id.contentTitle);
        TextView contentDescription = rootView.findViewById(R.id.contentDescription);

        // 60dp in pixels, the unit for the margin and padding below.
        int actionButtonPadding = AppUtils.dpToPx(60);

        // Theme colour 1 is used for the action bar background, the icon tint and the button text,
        // colour 2 for the title and description, and colour 3 for the button background.
        PTBizThemeObject pttObject = (PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget();
        actionButtonContainer.setBackgroundColor(Color.parseColor(pttObject.getBizThemeColor1()));

        // With layout type "1", the button container is raised by one unit and the content gets
        // twice that bottom padding, so it clears both; otherwise the content gets one unit. For
        // example, if 60dp is 120px, the margin is 120px and the padding 240px.
        if(((BizBaseActivity)getActivity()).layoutType.equals("1")) {
            // The cast requires the container's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) actionButtonContainer.getLayoutParams();
            buttonParams.bottomMargin = actionButtonPadding;

            contentContainer.setPadding(0,0,0,actionButtonPadding * 2);
        }
        else {
            contentContainer.setPadding(0,0,0, actionButtonPadding);
        }

        TextView actionText = actionButtonContainer.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = actionButtonContainer.findViewById(R.id.actionButton);
        ImageView actionLevelIcon = actionButtonContainer.findViewById(R.id.actionButtonIcon);
        ImageView actionLevelDivide = actionButtonContainer.findViewById(R.id.actionButtonBack);
        actionButton.setOnClickListener(this);

        contentTitle.setTextColor(Color.parseColor(pttObject.getBizThemeColor2()));
        contentDescription.setTextColor(Color.parseColor(pttObject.getBizThemeColor2()));
        actionText.setTextColor(Color.parseColor(pttObject.getBizThemeColor1()));
        actionButton.setBackgroundColor(Color.parseColor(pttObject.getBizThemeColor3()));

        contentTitle.setText(headerLevel.getLdHeader());
        contentDescription.setText(headerLevel.getLdBigInfo());
        actionText.setText(actionLevel.getLdDesc());

        // Outline providers, clipping to an outline and elevation need API 21, so older devices
        // show a plain rectangle.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setOutlineProvider(new RoundOutlineProvider(3, 0.5f, 2, 2, 2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }


        if(actionLevel != null) {
            int externalId;
            // Maps the external type to the module number whose SVG icon is shown; any other type
            // uses the level's own external id. For example, "coupon" loads mod26.svg and "class"
            // loads mod34.svg.
            switch (actionLevel.getExternalType()) {
                case "product":
                    externalId = 9;
                    break;
                case "service":
                    externalId = 17;
                    break;
                case "coupon":
                    externalId = 26;
                    break;
                case "class":
                    externalId = 34;
                    break;
                case "subscription":
                    externalId = 10;
                    break;
                case "punch_pass":
                    externalId = 11;
                    break;
                case "pointshop":
                    externalId = 18;
                    break;
                default:
                    externalId = actionLevel.getExternalId();
                    break;
            }

            imageLoader = new ImageLoader(getActivity());
            PTBizThemeObject theme = (PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget();
            String themeName = theme.getBizThemeName();
            // The icon URL is <themeUrl>/templates/<theme>/mod<id>.svg. The remaining arguments
            // pass the file name mod<id>.svg, the theme folder path and theme colour 1.
            imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg",
                                AppUtils.getPreference("themeUrl", hostActivity),
                            themeName, externalId),
                    String.format("mod%s.svg", externalId), actionLevelIcon,
                    String.format("theme/%s", themeName), pttObject.getBizThemeColor1(), 100, 100, true);

            AppUtils.tintImage(actionLevelDivide, Color.parseColor(pttObject.getBizThemeColor1()));
        }

        if (getActivity() != null) {
            ((BizBaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * The request codes are checked in separate if blocks; each block handles one reply type.
     */
    @Override
    public void getJSON(int requestCode, String result) {
        // Splits responseData.rows into pager items (kind 46), the header (47) and the button
        // (48). Parsing is skipped while the fragment is detached, so setupViews never runs
        // without an activity. A JSONException, including one caused by a missing extra_data key,
        // is only logged and leaves the screen unbound.
        if (requestCode == 301) {
            JSONObject jSon;
            try {
                jSon = new JSONObject(result);
                JSONObject resData = jSon.getJSONObject("responseData");
                if (getActivity() != null) {
                    levels = BizDataLoader.parseLevels(resData.getJSONArray("rows"), false, 46);
                    ArrayList<PTBizLevelData> headers = BizDataLoader.parseLevels(resData.getJSONArray("rows"), false, 47);
                    ArrayList<PTBizLevelData> buttons = BizDataLoader.parseLevels(resData.getJSONArray("rows"), false, 48);
                    // The reply must hold at least one header row and one button row.
                    headerLevel = headers.get(0);
                    actionLevel = buttons.get(0);

                    JSONObject extraData = resData.getJSONObject("extra_data");
                    // These extra_data values are what the service branch of onClick sends as
                    // emp_name, emp_pic and meet_name.
                    actionLevel.setLdBigInfo1(extraData.getString("be_name"));
                    actionLevel.setLdIcon(extraData.getString("be_pic"));
                    actionLevel.setLdBigInfo2(extraData.getString("bmt_name"));
                    setupViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 608 parses the meeting, passing this fragment as the third argument, and only while the
        // fragment is attached.
        if (requestCode == 608) {
            JSONObject response = null;
            try {
                if (getActivity() != null) {
                    response = new JSONObject(result);
                    meeting = parseMeeting(response, bookingData, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 612 parses the meeting without the fragment argument; a parse error calls
        // onRequestFailed.
        if (requestCode == 612) {
            JSONObject response = null;
            try {
                response = new JSONObject(result);
                meeting = parseMeeting(response, bookingData);
            } catch (JSONException e) {
                onRequestFailed();
                e.printStackTrace();
            }
        }

        // 611 is the booking result, which handleBookingResponse handles.
        if (requestCode == 611) {
            JSONObject responseData = null;
            try {
                responseData = new JSONObject(result);
                handleBookingResponse(responseData);

            } catch (JSONException e) {
                onRequestFailed();
                e.printStackTrace();
            }
        }
    }

    // Handle response for booking a new meeting
    public void handleBookingResponse(JSONObject jresData) {
        // On responseCode "1", the booked count of the current item rises by one and its places
        // left fall by one; for example, booked "4" with 6 left becomes "5" with 5. The event goes
        // to the calendar only if the user asked for it and either calendar permission is granted.
        // Other responses hide progress and show a toast for no_place or already_exist; any other
        // message shows nothing.
        try {
            if (jresData.getString("responseCode").equals("1")) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.menu_label_225),
                        Toast.LENGTH_LONG).show();
                // getRealItem gives the index in levels rather than the pager's cycling position.
                currentIndex = pager.getRealItem();
                // Booked is stored as text, so it is parsed, incremented and written back as text;
                // a non-numeric value throws NumberFormatException out of this method.
                int booked = Integer.parseInt(levels.get(currentIndex).getBooked()) + 1;
                int left = levels.get(currentIndex).getPlacesLeft() - 1;

                levels.get(currentIndex).setBooked(String.valueOf(booked));
                levels.get(currentIndex).setPlacesLeft(left);

                pagerAdapter.setLevels(levels);
                // Setting the adapter again rebuilds the pages so that the new counts appear.
                pager.setAdapter(pagerAdapter);

                // Add event to calendar after booker clicks the add to calendar

                if ((android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity,
                        Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity,
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) ) {
                    if (addToCalendar) {
                        MeetingApi.addMeetingToCalendar(hostActivity.getContentResolver(), this.meeting, this.comment);
                    }
                }
                ((BizBaseActivity) getActivity()).dismissProgress();

                // false closes only the popup and does not navigate back.
                onMeetingClosed(false);

            } else {
                ((BizBaseActivity) getActivity()).dismissProgress();

                if (jresData.getString("responseMessage").equals("no_place")) {

                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_221),
                            "error", false);
                }

                if (jresData.getString("responseMessage").equals("already_exist")) {

                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_453),
                            "error", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Taps on pager items are ignored; only the action button reacts.
     */
    @Override
    public void onItemClick(BBMultiUseObject object, int position) {

    }

    @Override
    public void onItemClick(PTBizLevelData level, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshScreen runs before the activity's action bar is shown again.
        refreshScreen();

        if(actionButtonContainer == null) {
            actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        }
        actionButtonContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the action button is handled. Most external types fill a Bundle and ask the
        // activity to open that screen, while product and the default case go through openModule.
        // The service, coupon, class and pointshop branches check the network first and otherwise
        // only show a no-network toast.
        if (view.getId() == R.id.actionButton) {
            Bundle params = new Bundle();
            switch(actionLevel.getExternalType()) {
                case "product":
                    // Product navigation changes this fragment's label, parentId, levelNo and
                    // nextViewType to point one level below the product before module 9 opens. For
                    // example, an action level at level 1 with external id 5 leads to level "2"
                    // under parent "5".
                    label = actionLevel.getLdHeader();
                    parentId = String.format("%s", actionLevel.getExternalId());
                    levelNo = String.valueOf(actionLevel.getLdLevelNo() + 1);
                    nextViewType = actionLevel.getLdNextViewType();

                    DataManager.accountInfo.setCurrentItem(actionLevel);
                    openModule("9");

                    break;
                case "service":
                    if(AppUtils.isNetworkAvailable(getContext())) {
                        params.putString("Label", "");
                        params.putString("Layout", "class");
                        params.putString("ms_view_type",
                                "Class_Set_Meeting");
                        params.putString("modID", "17");
                        params.putString("biz_id", DataManager.bizSession.getBizid());
                        params.putString("biz_num_mod", "0");
                        params.putString("biz_mod_mod_name", "");

                        // The employee and meeting ids come from the action level's external
                        // sub-id and id; the names and picture are the extra_data values copied in
                        // getJSON.
                        params.putString("emp_id", String.valueOf(actionLevel.getExternalSubId()));
                        params.putString("meet_id", String.valueOf(actionLevel.getExternalId()));
                        params.putString("selected_dates", "");
                        params.putString("emp_name", actionLevel.getLdBigInfo1());
                        params.putString("meet_name", actionLevel.getLdBigInfo2());
                        params.putString("emp_pic", actionLevel.getLdIcon());

                        if(getActivity() != null) {
                            ((BizBaseActivity) getActivity()).openScreen(params, R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } else {
                        AppUtils.showToast(hostActivity,
                                (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.menu_label_230), "error");
                    }
                    break;
                case "coupon":
                    if(AppUtils.isNetworkAvailable(getContext())) {
                        params.putString("frompush", "1");
                        String externalId = String.valueOf(actionLevel.getExternalId());
                        params.putString("md_parent", externalId);
                        params.putString("Label", actionLevel.getLdHeader().trim());

                        params.putString("Layout", "coupon");
                        params.putString("ms_view_type",
                                "Info");
                        params.putString("ms_level_no", "2");
                        params.putInt("workingOnLocal", 0);
                        params.putString("modID", "26");
                        params.putString("biz_id", DataManager.bizSession.getBizid());
                        params.putString("biz_num_mod", "0");
                        // The header is trimmed and backslash-escaped quotes are unescaped, so
                        // Joe\'s becomes Joe's.
                        params.putString("biz_mod_mod_name",
                                actionLevel
                                        .getLdHeader()
                                        .trim()
                                        .replaceAll("\\\\'", "'")
                                        .replaceAll("\\\\\"", "\""));

                        if (getActivity() != null) {
                            ((BizBaseActivity) getActivity()).openScreen(params);
                        }
                    } else {
                        AppUtils.showToast(hostActivity,
                                (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.menu_label_230), "error");
                    }
                    break;
                case "punch_pass":
                    // Punch pass and subscription open without a network check and with the
                    // subscriptions title; the external id is sent both as md_parent and as passID
                    // or subID.
                    params.putString("biz_id", DataManager.bizSession.getBizid());
                    params.putString("modID", "11");
                    params.putString("biz_mod_mod_name",
                            getString(R.string.subscriptions));
                    params.putString("ms_level_no", "2");
                    params.putString("md_parent", actionLevel.getExternalId() + "");
                    params.putString("ms_view_type", "PunchPass_Info");
                    params.putString("passID", actionLevel.getExternalId() + "");
                    params.putBoolean("fromPersonalZone", false);

                    ((BizBaseActivity) getActivity()).openScreen(params);
                    break;
                case "subscription":
                    params.putString("biz_id", DataManager.bizSession.getBizid());
                    params.putString("modID", "10");
                    params.putString("biz_mod_mod_name",
                            getString(R.string.subscriptions));
                    params.putString("ms_level_no", "2");
                    params.putString("md_parent", actionLevel.getExternalId() + "");
                    params.putString("ms_view_type", "Subscription_Info");
                    params.putString("subID", actionLevel.getExternalId() + "");
                    params.putBoolean("fromPersonalZone", false);

                    ((BizBaseActivity)getActivity()).openScreen(params);
                    break;
                case "class":
                    if(AppUtils.isNetworkAvailable()) {
                        params.putString("biz_id", DataManager.bizSession.getBizid());
                        params.putString("modID", "34");
                        params.putString("biz_mod_mod_name", actionLevel.getLdHeader());
                        params.putString("ms_level_no", "2");
                        params.putString("md_parent", actionLevel.getExternalId() + "");
                        params.putString("ms_view_type", "Class_Info");
                        params.putString("class_id", actionLevel.getExternalId() + "");
                        params.putBoolean("fromPersonalZone", false);

                        ((BizBaseActivity)getActivity()).openScreen(params);
                    } else {
                        AppUtils.showToast(hostActivity,
                                (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.menu_label_230), "error");
                    }
                    break;
                case "pointshop":
                    if(getActivity() != null) {
                        if(AppUtils.isNetworkAvailable()) {
                            // Without a customer record for this business, a membership alert
                            // appears and nothing is redeemed.
                            if(!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                                ((BizBaseActivity)getActivity()).showMembershipAlert();
                            } else {
                                PointsShop shop = new PointsShop();

                                PointShopItem item = new PointShopItem();
                                item.setName(actionLevel.getLdHeader());
                                item.setDescription(actionLevel.getLdBigInfo());
                                // The price field holds the point cost; parseInt throws on a
                                // non-numeric price.
                                item.setPoints(Integer.parseInt(actionLevel.getLdPrice()));
                                item.setId(actionLevel.getExternalId());
                                
                                shop.redeemItem(getActivity(), item);
                            }
                        } else {
                            AppUtils.showToast(hostActivity,
                                    (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.menu_label_230), "error");
                        }
                    }
                    break;
                default:
                    // External ids 35 and 32 open their module with the sub-id passed as
                    // externalId and false as the second argument; any other id opens its module
                    // directly.
                    if (actionLevel.getExternalId() == 35 || actionLevel.getExternalId() == 32) {
                        HashMap<String, String> values = new HashMap<>();
                        values.put("externalId", actionLevel.getExternalSubId() + "");
                        openModule(actionLevel.getExternalId()+"", false, values);
                    } else {
                        openModule(String.valueOf(actionLevel.getExternalId()));
                    }
                    break;
            }
            busy = false;
        }
    }

    @Override
    public void onResult(int requestCode, Object selectedObject) {

        // Check which request we're responding to
        if (requestCode == 609) {

            if(getActivity() != null) {
                // Hide the keyboard, then remove the meeting popup
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                ((BizBaseActivity) getActivity()).dismissPopup();
            }
        }
        if (requestCode == 610) {
            if(getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity's action bar stays hidden until onResume makes it visible again.
        actionButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 620 is handled, and it needs a non-null data Intent. A payPalStatus of
        // "-1" shows a payment error. Any other value, including a missing one, updates the
        // booking cart badge, books the class with an empty comment and stores the calendar choice
        // and comment. It then calls OrderApi.removeProduct for the booking cart with -1.
        if (resultCode == 620) {
            if (getActivity() != null) {
                // Get payPal status, -1 shows an error
                String payPalStatus = data.getStringExtra("payPalStatus");
                if (payPalStatus != null &&
                        payPalStatus.equals("-1")) {
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_273),
                            "error", false);
                } else {

                    ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");

                    MeetingApi.setClassDate(bookingData, "", this, false, getClass().getSimpleName());

                    boolean addToCalendar = data.getBooleanExtra("addToCalender", false);
                    String comment = data.getStringExtra("comment");

                    // The fields are set after the request is sent, and handleBookingResponse
                    // reads them when the 611 reply arrives.
                    this.addToCalendar = addToCalendar;
                    this.comment = comment;

                    OrderApi.removeProduct("tbl_cart_booking", -1L);
                }
            }
        }
    }

    @Override
    public void onMeetingConfirmed(PTMeetingObject meeting, boolean addToCalender, String comment) {

        // With a network, the method shows progress, sends the booking with the user's comment and
        // stores the meeting, calendar choice and comment for handleBookingResponse. Without a
        // network, it only shows a toast and stores nothing.
        if (AppUtils.isNetworkAvailable((Context)hostActivity)) {
            ((BizBaseActivity)getActivity()).showProgress("");
            MeetingApi.setClassDate(bookingData, comment, this, false, getClass().getSimpleName());
            this.meeting = meeting;
            this.addToCalendar = addToCalender;
            this.comment = comment;
        } else {
            AppUtils
                    .showToast(hostActivity,
                            (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            hostActivity.getResources().getString(R.string.no_internet),
                            "error");
        }
    }

    @Override
    public void onMeetingClosed(boolean closePopup) {
        ((BizBaseActivity)getActivity()).dismissPopup();
        // The popup is dismissed in every case; only closePopup true also clears the activity's
        // popupOpen flag and navigates back.
        if(closePopup) {
            ((BizBaseActivity) getActivity()).popupOpen = false;
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
    }

    @Override
    public void onServerMessage(JSONObject jsonObject) {
        try {
            JSONObject json;
            // Check if this is a server request
            if (jsonObject.getString("type").equals("serverRequest")) {
                json = jsonObject.getJSONObject("server_data");
                if (json.getInt("responseCode") == 1) {
                    hostActivity.runOnUiThread(() -> dispatchServerData(jsonObject));

                } else {

                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error),
                            "error");
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads caller.requestCode and the server_data text and passes them to getJSON, which parses
     * the text again by request code.
     */
    private void dispatchServerData(JSONObject jsonObject) {
        try {
            JSONObject caller = jsonObject.getJSONObject("caller");
            int requestCode = caller
                    .getInt("requestCode");
            String result = jsonObject.getString("server_data");

            getJSON(requestCode, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
