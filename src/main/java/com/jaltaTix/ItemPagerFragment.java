/*
 * Shows a swipeable pager of either catalogue items (products, classes, services, coupons,
 * point-shop items) or multi-use cards (punch passes and subscriptions), driven by a shared action
 * button that lives in the host activity's layout. After reading its arguments, the fragment
 * requests level data and getJSON routes each server response by caller code: code 301 decides
 * which list is filled and then builds the pager. Pressing the action button acts on the current
 * page; for classes it runs a chain of date check, optional subscription dialog or purchase popup,
 * then setting the class date. The booking, meeting and calendar fields carry state between these
 * asynchronous steps, so the order of callbacks matters.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.DealPagerAdapter;
import com.meldeto.MultiUseCardPagerAdapter;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizPage;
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
import com.galvotec.SubscriptionParser;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import devTools.RoundOutlineProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exactly one of levelItems and multiItems is normally filled per screen, and which one is
 * non-null selects the adapter, the action-button labelling and the branch taken in onClick. The
 * fragment is also the listener for pager item clicks, meeting popups and server responses.
 */
public class ItemPagerFragment extends BaseFragment implements View.OnClickListener, DealPagerAdapter.OnItemClickListener, PopupBuilder.MeetingActionListener, ApiTask.ApiCallback {


    /**
     * Both views belong to the activity-level action button and are only bound in setupPager, so
     * they are null until the pager has been built.
     */
    ImageView actionIcon;
    TextView actionText;
    ViewPager viewPager;
    /**
     * Reset to false at the end of each action-button press.
     */
    boolean clickLocked = false;
    /**
     * Pager index captured when a class is booked; handleBookingResponse uses it later to update
     * that item's counts, so it must not change between the click and the response.
     */
    int currentPosition = 0;
    DealPagerAdapter adapter;
    ViewGroup container;
    /**
     * Catalogue items parsed from a 301 response whose rows lack extra_data; when non-null,
     * loadData skips the server request.
     */
    ArrayList<PTBizLevelData> levelItems;
    /**
     * Punch-pass and subscription cards, filled when the first row of the 301 response has
     * extra_data.
     */
    ArrayList<BBMultiUseObject> multiItems;

    private LinearLayout actionButtonContainer;
    private LinearLayout mainContainer;
    /**
     * BizPage built in onClick for the selected class and reused by the date check, the
     * subscription check, the purchase flow and setClassDate.
     */
    BizPage booking;
    /**
     * Calendar choice, confirmed meeting and comment are stored by onMeetingConfirmed or
     * onActivityResult so that handleBookingResponse can add the meeting to the device calendar
     * after the server confirms.
     */
    private boolean addToCalendar;
    private PTMeetingObject meeting;
    private String calendarComment;
    /**
     * Inflates the layout and stores the root, host activity, inflater and a new DatabaseHelper in
     * the inherited fields before anything else reads them. When readArguments returns 0 the
     * screen is not built and the activity is asked to go back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frame_layout116, container, false);

        this.rootView = view;
        this.container = container;
        this.hostActivity = (Activity) view.getContext();
        this.layoutInflater = inflater;
        this.databaseHelper = new DatabaseHelper(hostActivity);

        setLoading(false);

        // The action button container lives in the activity layout, not in this fragment's view,
        // so it is looked up through the activity and cached.
        if (actionButtonContainer == null) actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        mainContainer = rootView.findViewById(R.id.container_main);

        if (readArguments() != 0) {
            initScreen();
            loadData();
        }
        else if (getActivity() != null) ((BizBaseActivity) getActivity()).handleBack(true);


        return view;
    }

    private void loadData() {

        // Settings are applied before the network check, so they take effect even when offline.
        applySettings(DataManager.accountInfo.getAccountData());

        // Offline, the method returns without building the pager, leaving it empty until the
        // fragment is recreated.
        if (!AppUtils.isNetworkAvailable(getContext())) return;

        // With no catalogue items yet, level data is requested and the response arrives in getJSON
        // under code 301, which then calls setupPager; when levelItems already exist the pager is
        // built at once.
        if (levelItems == null) BizDataLoader.requestLevelData(this, DataManager.bizSession.getBizid(), "0", "1", "0", false, getClass().getSimpleName());
        else setupPager();
    }

    /**
     * Binds the pager, picks the adapter from whichever list is filled, themes and sizes the
     * shared action button, and sets its icon and label. In catalogue mode the label and icon are
     * chosen once from the first item's type; in card mode they follow the selected page. It ends
     * by dismissing the activity's progress indicator.
     */
    private void setupPager() {



        viewPager = this.rootView.findViewById(R.id.pager);

        // keep the parent from taking over the pager's swipes
        if (!((BizBaseActivity)getActivity()).layoutType.equals("1"))
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed so the pager still handles the swipe
                // after the parent has been told not to intercept.
                return false;
            }
        });



        viewPager.setPageMargin(0);

        // Card mode is tested first, so if both lists were set the cards would be shown.
        if (multiItems != null) adapter = new MultiUseCardPagerAdapter(getActivity(), multiItems, this);
        else adapter = new DealPagerAdapter(getActivity(), levelItems, R.layout.main_layout_116, this);


        // The page listener is added only in card mode, because there each page may be a punch
        // pass or a subscription with its own label and icon.
        if (levelItems == null) viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            updateActionButton(viewPager.getCurrentItem());
        }
    });

        adapter.viewMode = 116;
        viewPager.setAdapter(adapter);
        viewPager.setClipChildren(false);

        actionButtonContainer.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        actionText = actionButtonContainer.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = actionButtonContainer.findViewById(R.id.actionButton);
        actionIcon = actionButtonContainer.findViewById(R.id.actionButtonIcon);
        ImageView actionButtonBack = actionButtonContainer.findViewById(R.id.actionButtonBack);


        actionButtonContainer.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        actionButton.setOnClickListener(this);
        actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        actionButton.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        int actionHeight = AppUtils.dpToPx(60);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setOutlineProvider(new RoundOutlineProvider( 3,0.5f, 2, 2, 2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }

        // With layout type "1" the button container is raised by one button height and the content
        // gets two heights of bottom padding (60dp gives 120dp); otherwise 60dp of padding keeps
        // the last content clear of the button.
        if (((BizBaseActivity)getActivity()).layoutType.equals("1"))
        {
            RelativeLayout.LayoutParams actionContainerParams = (RelativeLayout.LayoutParams) actionButtonContainer.getLayoutParams();
            actionContainerParams.bottomMargin = actionHeight;

            mainContainer.setPadding(0,0,0,actionHeight * 2);

        }
        else mainContainer.setPadding(0,0,0,actionHeight);

        if (levelItems != null)
        {

            int modId = 0;

            // The first item's external type sets the icon module id and label for every page. For
            // example, "class" gives mod 34 and the menu_label_152 text; an unlisted type leaves
            // modId at 0 and the label unchanged.
            if (levelItems.size() > 0 && levelItems != null) switch (levelItems.get(0).getExternalType())
            {
                case "product":
                case "product_light":
                    modId = 9;
                    actionText.setText(getResources().getString(R.string.buy_now));

                    break;
                case "class":
                    modId = 34;
                    actionText.setText(getResources().getString(R.string.menu_label_152));
                    break;
                case "service":
                    modId = 17;
                    actionText.setText(getResources().getString(R.string.menu_label_152));
                    break;
                case "coupon":
                    modId = 26;
                    actionText.setText(getResources().getString(R.string.claim_now));

                    break;
                case "pointshop":
                    modId = 18;
                    actionText.setText(getResources().getString(R.string.buy_now));

                    break;


            }

            imageLoader = new ImageLoader(getActivity());
            String theme = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
            // The icon URL is built from the themeUrl preference, the theme name and the module
            // id, e.g. with modId 9 it ends in "/templates/<theme>/mod9.svg", and is tinted with
            // theme colour 1.
            imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg", AppUtils.getPreference("themeUrl", hostActivity), theme, modId), String.format("mod%s.svg", modId), actionIcon, String.format("theme/%s", theme), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), 100, 100, true);
            AppUtils.tintImage(actionButtonBack, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            
            
        }

        else {
            // Card mode starts with the first page's label and icon; later pages are handled by
            // the page listener.
            updateActionButton(0);
        }


        if (getActivity() != null) ((BizBaseActivity) getActivity()).dismissProgress();
    }

    /**
     * Sets the button for the card at the given position: a punch pass uses module 11 and the
     * punch-pass label, and any other card uses module 10 and the subscription label. Any
     * exception, such as a null or too-short multiItems, is only logged and leaves the button as
     * it was.
     */
    private void updateActionButton(int position) {

        try{

            int modId = 0;


            if (multiItems.get(position) instanceof BBPunchPassObject){
                modId = 11;
                actionText.setText(R.string.goto_punchpass);
            } else {
                modId = 10;
                actionText.setText(R.string.goto_subscription);
            }

            imageLoader = new ImageLoader(getActivity());
            String theme = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
            imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg", AppUtils.getPreference("themeUrl", hostActivity), theme, modId), String.format("mod%s.svg", modId), actionIcon, String.format("theme/%s", theme), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), 100, 100, true);

        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Pager item taps have no effect here; every action goes through the shared action button.
     */
    @Override
    public void onItemClick(PTBizLevelData pPage, int position) {

    }

    @Override
    public void onItemClick(BBMultiUseObject item, int position) {

    }



    /**
     * Routes each server response by its caller code: 301 for level data, 608 and 612 for the free
     * and paid class-date checks, 611 for the booking result and 649 for the subscription check.
     * The codes are independent ifs, so only the matching block runs for a given code.
     */
    @Override
    public void getJSON(int callerCode, String serverResponse) {
        if (callerCode == 301) {
            if (getActivity() == null) return;
            //parse the data
            try { JSONObject jResponse = new JSONObject(serverResponse); jResponse = jResponse.getJSONObject("responseData"); if (getActivity() != null) {
                JSONArray jData = jResponse.getJSONArray("rows");
                // An empty rows array, or rows whose first entry lacks extra_data, is parsed as
                // catalogue items, so an empty list still leads to a pager with no pages.
                if (jData.length() > 0 && jData.getJSONObject(0).has("extra_data")) {
                    multiItems = SubscriptionParser.parseMultiUseObjects(jData); setupPager();

                    return;

                } levelItems = BizDataLoader.parseLevels(jData);
            }
            } catch (JSONException e) { e.printStackTrace(); }
            // Also reached after a JSON error, so setupPager then runs with whatever lists already
            // exist.
            setupPager();
        }

        if (callerCode == 608) {
            if (getActivity() != null) {
                try {
                    // Free class path: the date-check response is turned into the meeting object,
                    // with booking and this fragment passed to parseMeeting.
                    meeting = parseMeeting(new JSONObject(serverResponse), booking, this);

                } catch (JSONException e) { e.printStackTrace(); }
            }
        }

        if (callerCode == 612) {
            try {
                JSONObject jResponse = new JSONObject(serverResponse);
                // A responseCode of "1" means the paid class date is available; the meeting is
                // rebuilt from the booking before either flow uses it.
                if (jResponse.getString("responseCode").equals("1")) {
                    meeting = MeetingApi.toMeetingObject(booking);
                    // A locked class first offers to use a subscription; otherwise the purchase
                    // popup opens directly.
                    if (booking.isLocked()) showUseSubscriptionDialog();
                    else openPurchaseActivity();
                }

                else
                {
                    // Only the "no_place" and "already_exist" messages show a toast; any other
                    // failure message is silent.
                    if (jResponse.getString("responseMessage").equals("no_place")) AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                    if (jResponse.getString("responseMessage").equals("already_exist")) AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);

                }

            } catch (JSONException e) { hideLoading(); e.printStackTrace(); }
        }

        // Booking result; a JSON error hides the loading indicator so the screen is not left
        // blocked.
        if (callerCode == 611) {
            try { handleBookingResponse(new JSONObject(serverResponse)); }
            catch (JSONException e) { hideLoading(); e.printStackTrace(); }
        }

        if (callerCode == 649) {
            try {
                JSONObject server_data = new JSONObject(serverResponse);
                JSONObject jResponse = server_data.getJSONObject("responseData");
                // The check is read from the responseData object of the response.
                handleSubscriptionCheck(jResponse); } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    /**
     * A code of "1" means a subscription or pass can pay for the class: its type and multi_id are
     * stored in the booking's textB and textC, and the meeting details popup opens with this
     * fragment as listener, leading to onMeetingConfirmed. Any other code shows a cannot-use
     * toast.
     */
    private void handleSubscriptionCheck(JSONObject jResponse) {
        try {
            if (jResponse.getString("code").equals("1")) {
                ((BizBaseActivity) getActivity()).showPopup("");
                booking.setTextB(jResponse.getString("type"));
                booking.setTextC(jResponse.getString("multi_id"));
                PopupBuilder.showMeetingDetails(hostActivity, meeting, this);
                ((BizBaseActivity) hostActivity).dismissProgress();
            }
            else {
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
            } } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action button is shared with other screens, so it is shown on every resume and
        // hidden in onPause.
        this.refreshScreen();


        if (actionButtonContainer == null) actionButtonContainer = getActivity().findViewById(R.id.actionButtonContainer);
        actionButtonContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();

        actionButtonContainer.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // The subscription dialog's confirm button uses the same view id and this listener, so its
        // taps are routed here as well and act on the current page.
        if (view.getId() == R.id.actionButton){

            if (levelItems != null)
            {
                // The current page index is used directly as the list index, so the adapter's
                // pages must map one-to-one onto levelItems.
                final PTBizLevelData data = levelItems.get(viewPager.getCurrentItem());

                Bundle item = new Bundle();

                // Each item's own external type decides the action, even though the button label
                // came only from the first item's type.
                switch (data.getExternalType()) {
                    // Services open the meeting-setup screen for module 17 with the item's
                    // employee and meeting ids; no booking object is built.
                    case "service":
                        item = new Bundle();
                        item.putString("Label", data.getLabel());
                        item.putString("Layout", "class");
                        item.putString("ms_view_type", "Class_Set_Meeting");
                        item.putString("modID", "17");
                        item.putString("biz_id", DataManager.bizSession.getBizid());
                        item.putString("biz_num_mod", "0");
                        item.putString("biz_mod_mod_name", "");
                        item.putString("emp_id", String.valueOf(data.getEmployeeId()));
                        item.putString("meet_id", String.valueOf(data.getLdRowId()));
                        item.putString("emp_name", data.getEmployeeName());
                        item.putString("meet_name", data.getLabel());
                        item.putString("emp_pic", data.getEmployeePic());
                        item.putString("selected_dates", "");
                        if (getActivity() != null) ((BizBaseActivity) getActivity()).openScreen(item);

                        break;

                    case "class":

                        // The class fields are packed into BizPage slots: subtitle and itemId hold
                        // the row id, url the label, pageKey and remark the date id, icon and
                        // color the employee name and picture, layoutType the places left, scale
                        // the price and index the booked count.
                        booking = new BizPage();
                        booking.setSubtitle(String.valueOf(data.getLdRowId()));
                        booking.setUrl(data.getLabel());
                        booking.setPageKey(String.valueOf(data.getDateId()));
                        booking.setBackground(data.getBackground());
                        booking.setIcon(data.getEmployeeName());
                        booking.setColor(data.getEmployeePic());
                        booking.setPageCode(data.getPageCode());
                        booking.setRemark(String.valueOf(data.getDateId()));
                        booking.setLayoutType(data.getPlacesLeft());
                        booking.setTag(String.valueOf(data.getTagId()));
                        booking.setForeground(data.getForeground());
                        // The price and booked count must be numeric strings; otherwise parseFloat
                        // or parseInt throws and the click ends without any request.
                        booking.setScale(Float.parseFloat(data.getLdPrice()));
                        booking.setPageName(data.getPageName());
                        booking.setItemId(String.valueOf(data.getLdRowId()));
                        booking.setIndex(Integer.parseInt(data.getBookedCount()));
                        booking.setLocked(data.isLocked());
                        currentPosition = viewPager.getCurrentItem();

                        // a paid class needs a merchant before the date check
                        if (booking.getScale() > 0) {
                            // When the business does not accept payments, a paid class stops here
                            // with the askForMerchant alert and no date check is sent.
                            if (!DataManager.bizSession.isAcceptPayments() && getActivity() != null) {

                                AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().getString(R.string.menu_label_330), getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                                return;
                            }
                            // Paid classes are checked under code 612, which leads to the
                            // subscription dialog or the purchase popup; free classes use code
                            // 608.
                            MeetingApi.checkClassDate(booking, 612, this, false, getClass().getSimpleName());
                        }
                        else MeetingApi.checkClassDate(booking, 608, this, false, getClass().getSimpleName());



                        break;
                    case "coupon":

                        // Offline, the coupon screen is not opened and a toast is shown instead.
                        if (!AppUtils.isNetworkAvailable(getContext())) {
                            AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                            break;
                        }

                        item = new Bundle();
                        item.putString("frompush", "1");
                        item.putString("md_parent", String.valueOf(data.getLdRowId()));
                        item.putString("Label", data.getLabel().trim());
                        item.putString("Layout", "coupon");
                        item.putString("ms_view_type", "Info");
                        item.putString("ms_level_no", "2");
                        item.putInt("workingOnLocal", 0);
                        item.putString("modID", "26");
                        item.putString("biz_id", DataManager.bizSession.getBizid());
                        item.putString("biz_num_mod", "0");
                        // Backslash-escaped quotes in the label are turned back into plain quotes,
                        // so a label containing \' gets a bare apostrophe in the module name.
                        item.putString("biz_mod_mod_name", data.getLabel().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                        if (getActivity() != null) ((BizBaseActivity) getActivity()).openScreen(item);

                        break;
                    case "product_light":
                    case "product":
                        // Product items fill the inherited navigation fields before opening module
                        // 9; the level is one deeper than the item's, so an item at level 1 gives
                        // "2".
                        label = data.getLabel();
                        parentId = String.format("%s", data.getLdRowId());
                        levelNo = String.valueOf(data.getLevel() + 1);
                        nextViewType = data.getViewType();
                        // The selected item is stored on the account info for the product module
                        // to read.
                        DataManager.accountInfo.setCurrentItem(data);
                        openModule("9");

                        break;

                    case "pointshop":
                        if (getActivity() == null) break;

                        // Redeeming needs a customer record; without one the membership alert is
                        // shown instead.
                        if (!CustomerApi.hasCustomerObject(DataManager.customer.getCustId())) {
                            ((BizBaseActivity) getActivity()).showMembershipAlert();
                            break;
                        }
                        PointsShop pointsShop = new PointsShop();
                        PointShopItem pSItem = new PointShopItem();
                        pSItem.setName(data.getLabel());
                        pSItem.setDescription(data.getEmployeeName());
                        // The item's price string is used as the point cost and its employee-name
                        // field as the description; a non-numeric price throws here.
                        pSItem.setPoints(Integer.parseInt(data.getLdPrice()));
                        pSItem.setId(data.getLdRowId());
                        pointsShop.redeemItem(getActivity(), pSItem);

                        break;
                }



            }
            else {

                // Card mode: any card that is not a punch pass is cast to a subscription, so every
                // item in multiItems must be one of those two types.
                BBMultiUseObject data = multiItems.get(viewPager.getCurrentItem());

                if (data instanceof BBPunchPassObject){

                    BBPunchPassObject passObject = (BBPunchPassObject) data;

                    Bundle item = new Bundle();
                    item.putString("biz_id", DataManager.bizSession.getBizid());
                    item.putString("modID", "11");
                    item.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    item.putString("ms_level_no", "2");
                    item.putString("md_parent", passObject.getObjectId());
                    item.putString("ms_view_type", passObject.getViewType());
                    item.putString("passID", passObject.getObjectId());
                    item.putBoolean("fromPersonalZone", false);

                    // The full object is attached only on devices that are not low on memory;
                    // otherwise the opened screen gets just the ids and view type.
                    if (!AppUtils.isLowMemoryDevice()) item.putSerializable("punchPass", passObject);
                    ((BizBaseActivity) getActivity()).openScreen(item);
                }
                else {
                    BBSubscriptionObject subscription = (BBSubscriptionObject) data;

                    Bundle item = new Bundle();
                    item.putString("biz_id", DataManager.bizSession.getBizid());
                    item.putString("modID", "10");
                    item.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    item.putString("ms_level_no", "2");
                    item.putString("md_parent", subscription.getObjectId());
                    item.putString("ms_view_type", subscription.getViewType());
                    item.putString("subID", subscription.getObjectId());
                    item.putBoolean("fromPersonalZone", false);

                    if (!AppUtils.isLowMemoryDevice()) item.putSerializable("subscription", subscription);
                    ((BizBaseActivity) getActivity()).openScreen(item);
                }

            }

            clickLocked = false;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The purchase popup opened by openPurchaseActivity reports back with code 620. A
        // payPalStatus of "-1" shows an error. Any other value, including a missing one, is
        // treated as paid and the class date is set with the comment typed in the popup.
        if (resultCode == 620 && getActivity() != null) {

            String paypalStatus = data.getStringExtra("payPalStatus");

            if (paypalStatus != null && paypalStatus.equals("-1")) {

                AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);

            } else {

                ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
                // The booking's date is set with the comment from the popup, and the calendar flag
                // and comment are kept for handleBookingResponse.
                MeetingApi.setClassDate(booking, data.getStringExtra("comment"), this, false, getClass().getSimpleName());
                addToCalendar = data.getBooleanExtra("addToCalender", false);
                calendarComment = data.getStringExtra("comment");

            }
        }
    }

    /**
     * Called when the meeting details popup is confirmed. Offline, only a no-internet toast is
     * shown and nothing is stored.
     */
    @Override
    public void onMeetingConfirmed(PTMeetingObject meeting, boolean addToCalendar, String comment) {

        if (AppUtils.isNetworkAvailable(hostActivity)) {
            ((BizBaseActivity) getActivity()).showProgress("");
            // A booking with an empty or null remark is marked as using no subscription: textB
            // becomes "none" and textC is cleared before the date is set.
            if (booking.getRemark() == null || booking.getRemark().equals("")) {
                booking.setTextC("");
                booking.setTextB("none");
            }
            MeetingApi.setClassDate(booking, comment, this, false, getClass().getSimpleName());
            // Stored after the request is sent; handleBookingResponse reads these to decide on the
            // calendar entry.
            this.meeting = meeting;
            this.addToCalendar = addToCalendar;
            this.calendarComment = comment;
        }
        else AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), hostActivity.getResources().getString(R.string.no_internet), "error");
    }

    /**
     * Dismisses the popup if one is open. Only a close caused by a server response also clears
     * popupOpen and navigates back; handleBookingResponse passes false, so a successful booking
     * stays on this screen.
     */
    @Override
    public void onMeetingClosed(boolean fromServerResponse) {
        if (((BizBaseActivity) getActivity()).popupOpen) ((BizBaseActivity) getActivity()).dismissPopup();
        if (fromServerResponse) {
            ((BizBaseActivity) getActivity()).popupOpen = false;
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
    }

    /**
     * Overlays a two-button dialog on the activity's content view, offering to pay for the class
     * with a subscription. The background fades in through a TransitionDrawable over 500 ms while
     * the alert animates to translationY 0.
     */
    public void showUseSubscriptionDialog() {
        setDialogOpen(true);
        final ViewGroup content = getActivity().findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, content, false);
        final View alertView = dialogView.findViewById(R.id.mainAlert);
        alertView.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        // The dialog layout's background must be a TransitionDrawable, or this cast fails.
        final TransitionDrawable background = (TransitionDrawable) dialogView.getBackground();
        TextView message = dialogView.findViewById(R.id.mainMessage);
        message.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        message.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        TextView actionButton = dialogView.findViewById(R.id.actionButton);
        actionButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.menu_label_40));
        // The alert view is attached as the tag, and the button uses this fragment's click
        // handler, whose actionButton id check sends it into onClick.
        actionButton.setTag(alertView);
        actionButton.setOnClickListener(this);
        TextView secenderyButton = dialogView.findViewById(R.id.secenderyButton);
        secenderyButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        secenderyButton.setText(getString(R.string.menu_label_41));
        // Declining reverses the fade and slides the alert up by 1000 pixels; only after the
        // animation ends is the dialog removed and the purchase popup opened, so the user pays
        // directly instead.
        secenderyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                background.reverseTransition(500);

                alertView.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setDialogOpen(false);
                        content.removeView(dialogView);
                        openPurchaseActivity();


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });



            }
        });
        content.addView(dialogView);
        background.startTransition(500);

        alertView.animate().translationY(0).setDuration(500);

    }
    /**
     * Replaces the booking cart contents with the current meeting, refreshes the cart badge,
     * clears the activity's purchasePending flag and opens the purchase popup. The popup's result
     * comes back to onActivityResult, which acts on result code 620.
     */
    private void openPurchaseActivity() {

        OrderApi.removeProduct("tbl_cart_booking", -1L);
        // Relies on meeting having been set from the booking in the 612 handler before this runs.
        OrderApi.saveMeetingBooking(meeting, "class");
        ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BizBaseActivity) getActivity()).purchasePending = false;
        Intent intent = new Intent(getContext(), ActionPopUp.class);
        Bundle data = new Bundle();
        data.putString("Label", getResources().getString(R.string.menu_label_240));
        data.putString("Layout", "purchase");
        data.putBoolean("isMeeting", true);
        intent.putExtras(data);
        startActivityForResult(intent, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);


    }


    /**
     * On success, one booked place is moved from free to taken for the item at currentPosition,
     * the adapter and visible page are updated, and the meeting is added to the calendar if
     * requested. On failure, only "no_place" and "already_exist" show a toast.
     */
    public void handleBookingResponse(JSONObject jResponse) {
        try {
            if (jResponse.getString("responseCode").equals("1")) {

                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();

                // For example, a booked count of "4" with 3 places left becomes "5" and 2.
                final int count = Integer.parseInt(levelItems.get(currentPosition).getBookedCount()) + 1;

                final int remaining = levelItems.get(currentPosition).getPlacesLeft() - 1;
                levelItems.get(currentPosition).setBookedCount(String.valueOf(count));
                levelItems.get(currentPosition).setPlacesLeft(remaining);
                adapter.setLevels(levelItems);

                // The current page's view is found by its tag, which must equal its position; more
                // is the first view with that id anywhere in the pager.
                TextView placeLeft = (TextView) viewPager.findViewWithTag(currentPosition).findViewById(R.id.placeLeft);
                TextView more = (TextView) viewPager.findViewById(R.id.more);
                placeLeft.setText(String.format("%s %s", remaining, hostActivity.getResources().getString(R.string.menu_label_450)));
                placeLeft.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                // Low counts switch to a warning text: remaining 2 fills "#number#" with 2, and 0
                // or less shows the full-class text and hides the more button.
                if (remaining <= 5) placeLeft.setText(hostActivity.getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(remaining)));
                if (remaining <= 0) {
                    if (more != null) more.setVisibility(View.GONE);
                    placeLeft.setText(hostActivity.getResources().getString(R.string.menu_label_454));

                }

                if (more != null) more.setText(hostActivity.getResources().getString(R.string.menu_label_152));

                // A result of 0 is PERMISSION_GRANTED; read or write calendar permission is
                // enough, and the user must have asked for the calendar entry.
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity, "android.permission.READ_CALENDAR") == 0 || android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_CALENDAR") == 0) && addToCalendar)
                    MeetingApi.addMeetingToCalendar(hostActivity.getContentResolver(), meeting, calendarComment);


                ((BizBaseActivity) getActivity()).dismissProgress();
                // Passing false closes the popup without navigating back.
                onMeetingClosed(false);
            }
            else {
                ((BizBaseActivity) getActivity()).dismissProgress();
                if (jResponse.getString("responseMessage").equals("no_place"))
                    AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                if (jResponse.getString("responseMessage").equals("already_exist"))
                    AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);

            }
        } catch (JSONException e) { e.printStackTrace(); }
    }



    /**
     * Only messages of type serverRequest are handled: a responseCode of 1 is passed on to the UI
     * thread for dispatch, any other code shows a communication-error toast, and other message
     * types are ignored.
     */
    @Override
    public void onServerMessage(JSONObject message) {

        try {
            if (message.getString("type").equals("serverRequest")) {
                JSONObject server_data = message.getJSONObject("server_data");

                if (server_data.getInt("responseCode") == 1)
                {

                    // Posted to the UI thread because getJSON and the handlers it reaches touch
                    // views.
                    hostActivity.runOnUiThread(() -> dispatchServerResponse(message));

                }
                else {
                    AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }



    /**
     * Reads the original request code from the caller object and passes the server_data text to
     * getJSON, so responses are routed by the code each request was sent with.
     */
    private void dispatchServerResponse(JSONObject pTask) {
        try {
            JSONObject caller = pTask.getJSONObject("caller");
            getJSON(caller.getInt("requestCode"), pTask.getString("server_data"));
        }

        catch (JSONException e) { e.printStackTrace(); }
    }
}
