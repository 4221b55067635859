/*
 * Shows a vertically cycling card pager of either business level items (products, services,
 * coupons, classes, point-shop items) or multi-use items (punch passes and subscriptions), with
 * one action button whose label and icon follow the item type. Data reaches getJSON either from
 * the cached last server response, replayed by dispatchServerResponse, or from a level-data
 * request. Rows with "extra_data" become multi-use items and other rows become level items, and
 * setupPager then builds the matching adapter. Whichever of levelItems and multiUseItems is
 * non-null decides the card loops, the action labels and what onClick opens. Class booking is a
 * chain of request codes, and the fields meeting, addToCalendar and comment carry state between
 * its steps.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.DealPagerAdapter;
import com.meldeto.MultiUseCardPagerAdapter;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import com.galvotec.PointsShop;
import com.galvotec.PopupBuilder;
import com.galvotec.SubscriptionParser;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PointShopItem;
import com.gigamole.infinitecycleviewpager.VerticalInfiniteCycleViewPager;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import devTools.RoundOutlineProvider;
import devTools.ApiTask;

public class BookingPagerFragment extends BaseFragment  implements View.OnClickListener,
        DealPagerAdapter.OnItemClickListener, PopupBuilder.MeetingActionListener, devTools.ApiTask.ApiCallback {

    /**
     * Parent container passed to onCreateView, kept for later use.
     */
    ViewGroup container;
    VerticalInfiniteCycleViewPager cyclePager;
    ArrayList<PTBizLevelData> levelItems;
    ArrayList<BBMultiUseObject> multiUseItems;
    DealPagerAdapter adapter;
    TextView actionText;
    ImageView actionIcon;
    /**
     * Index of the class card being booked, set when the class action starts and read by
     * onPlaceBooked to update that card.
     */
    int currentPosition = 0;
    /**
     * Cleared after each main action button click.
     */
    boolean actionPending = false;
    /**
     * Carrier for the class being booked: Subtitle holds the class row id, PageKey and Remark the
     * schedule id, Scale the price, Index the booked count, TextB the subscription type and TextC
     * first the places left, later the multi_id or an empty string.
     */
    BizPage bookingData;

    /**
     * Saved so onPlaceBooked can add the booked meeting to the calendar after the server confirms
     * it.
     */
    private PTMeetingObject meeting;
    private boolean addToCalendar;
    private String comment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class set-up runs first, and then rootView, hostActivity, layoutInflater and
        // databaseHelper are assigned, because later methods read them.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (View) inflater.inflate(R.layout.frame_layout115, container, false);
        this.container = container;
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);
        setHeaderVisible(false);

        // A zero result from readArguments means the screen cannot be shown, so the host activity
        // goes back instead of loading data.
        if (readArguments() != 0) {
            initScreen();
            loadData();
        } else {
            if (getActivity() != null)
                ((BizBaseActivity) getActivity()).handleBack(true);
        }
        // Runs in both branches, on creation and again in onResume.
        refreshScreen();
        return rootView;
    }

    /**
     * Replays the last cached server response through getJSON first, so a cached 301 reply can
     * build the pager before any request is made. When online, level data is requested only if no
     * level items exist yet; otherwise the pager is rebuilt from the items already held. A replay
     * that produced only multi-use items leaves levelItems null, so the request is still sent.
     */
    private void loadData() {
        dispatchServerResponse(DataManager.accountInfo.getLastServerResponse());

        if (AppUtils.isNetworkAvailable(getContext())) {
            if(levelItems == null)
                BizDataLoader.requestLevelData(this, DataManager.bizSession.getBizid(), "0", "1", "0", false, getClass().getSimpleName());
            else
                setupPager();
        }
    }

    /**
     * Marks the card at a data index as current: it shows both side markers and, on API 21 and
     * later, gives the card a rounded outline and a 20dp elevation. Cards are found by a tag equal
     * to their index, so a page that is not laid out yet is skipped.
     */
    private void highlightCard(int index) {
        View child = cyclePager.findViewWithTag(index);
        if (child != null) {
            CardView card = (CardView) child.findViewById(R.id.card_view);
            View markerL = child.findViewById(R.id.markerLeft);
            View markerR = child.findViewById(R.id.markerRight);
            markerL.setVisibility(View.VISIBLE);
            markerR.setVisibility(View.VISIBLE);

            // Outline clipping and elevation exist only from API 21, so older devices get the
            // markers alone.
            if (card != null && Build.VERSION.SDK_INT >= 21) {
                card.setOutlineProvider(new RoundOutlineProvider(2, 0.9f, 0, 20, 0));
                card.setClipToOutline(true);
                card.setElevation(AppUtils.dpToPx(20));
            }
        }
    }

    /**
     * Reverses highlightCard: it hides the markers and drops the elevation to 2dp. A negative
     * index returns at once.
     */
    private void resetCard(int index) {
        if(index < 0)
            return;

        View child = cyclePager.findViewWithTag(index);
        if (child != null) {
            CardView card = (CardView) child.findViewById(R.id.card_view);
            View markerL = child.findViewById(R.id.markerLeft);
            View markerR = child.findViewById(R.id.markerRight);
            markerL.setVisibility(View.GONE);
            markerR.setVisibility(View.GONE);

            if (card != null && Build.VERSION.SDK_INT >= 21) {
                card.setOutlineProvider(new RoundOutlineProvider(2, 0.9f, 0, 0, 0));
                card.setClipToOutline(true);
                card.setElevation(AppUtils.dpToPx(2));
            }
        }
    }

    /**
     * Binds the pager, its listeners and the action button to whichever item list is filled. It is
     * called from loadData and from getJSON, and it ends by dismissing the activity's progress
     * indicator.
     */
    private void setupPager() {
        //Cycle Pager
        cyclePager = (VerticalInfiniteCycleViewPager) rootView.findViewById(R.id.pager);
        cyclePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from stealing the gesture, so vertical swipes reach the
                // pager. Returning false lets the pager still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        cyclePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Clears every card's highlight, then highlights the selected one. getRealItem maps
            // the endless pager position back to an index in the data list.
            @Override
            public void onPageSelected(int position) {
                //Set up the action
                if(levelItems != null) {
                    for (int i = 0; i < levelItems.size(); i++) {
                        resetCard(i);
                    }
                } else {
                    // Only in multi-use mode does the action button change per page, because punch
                    // passes and subscriptions need different labels and icons.
                    for (int i = 0; i < multiUseItems.size(); i++) {
                        resetCard(i);
                    }
                    updateActionForItem(cyclePager.getRealItem());
                }

                highlightCard(cyclePager.getRealItem());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Side cards shrink to 85% and the centre card to 99%; the offsets set below differ
        // between the two adapters.
        cyclePager.setMinPageScale(0.85f);
        cyclePager.setMaxPageScale(0.99f);

        //Set Adapter
        if(multiUseItems != null) {
            // Multi-use items take precedence: when they exist, levelItems is not used to build
            // the adapter.
            adapter = new MultiUseCardPagerAdapter(getActivity(), multiUseItems, this);
            cyclePager.setMinPageScaleOffset(-220);
        } else {
            adapter = new DealPagerAdapter(getActivity(), levelItems, R.layout.main_layout_115_product, this);
            cyclePager.setMinPageScaleOffset(-240);
        }
        adapter.viewMode = 115;
        cyclePager.setAdapter(adapter);

        // Cards exist only after the first layout pass, so the initial highlight waits for it. The
        // listener then removes itself so it runs once.
        cyclePager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                highlightCard(cyclePager.getRealItem());
                cyclePager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //Setup Action Button
        actionText = (TextView) rootView.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = (RelativeLayout) rootView.findViewById(R.id.actionButton);
        actionIcon = (ImageView) rootView.findViewById(R.id.actionButtonIcon);
        ImageView actionBackground = (ImageView) rootView.findViewById(R.id.actionButtonBack);
        actionButton.setOnClickListener(this);
        // Button text uses theme colour 2 and the button background uses theme colour 3;
        // Color.parseColor throws if the theme string is not a valid colour.
        actionText.setTextColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        actionButton.setBackgroundColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // imgID picks the icon file mod<imgID>.svg. The first item's type sets the label and icon
        // for the whole pager in level mode; for example, a first item of type "coupon" gives
        // imgID 26, the claim_now label and mod26.svg. An unlisted type leaves imgID at 0 and the
        // label unchanged.
        int imgID = 0;
        if(levelItems != null) {
            if (levelItems.size() > 0) {
                if (levelItems != null) {
                    //Checking the item type
                    switch (levelItems.get(0).getExternalType()) {
                        case "product":
                            imgID = 9;
                            actionText.setText(getResources().getString(R.string.buy_now));
                            break;

                        case "service":
                            imgID = 17;
                            actionText.setText(getResources().getString(R.string.menu_label_152));
                            break;

                        case "coupon":
                            imgID = 26;
                            actionText.setText(getResources().getString(R.string.claim_now));
                            break;

                        case "class":
                            imgID = 34;
                            actionText.setText(getResources().getString(R.string.menu_label_152));
                            break;

                        case "pointshop":
                            imgID = 18;
                            actionText.setText(getResources().getString(R.string.buy_now));
                            break;
                    }

                    //Set the action image
                    imageLoader = new ImageLoader(getActivity());
                    String theme = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
                    // The icon URL joins the themeUrl preference, the theme name and the module
                    // file name. The call also passes the bare file name, a "theme/<name>" path,
                    // theme colour 2 and a 100 by 100 size.
                    imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg", AppUtils.getPreference("themeUrl", hostActivity), theme, imgID),
                            String.format("mod%s.svg", imgID),
                            actionIcon, ""+String.format("theme/%s", theme),
                            ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 100, 100, true);

                    // The button's background image is tinted with the same theme colour as the
                    // text.
                    AppUtils.tintImage(actionBackground, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }
            }
        } else {
            // In multi-use mode the first item sets the initial label and icon; onPageSelected
            // updates them on later swipes.
            updateActionForItem(0);
        }

        if(getActivity() != null ) {
            ((BizBaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * Sets the action label and icon for one multi-use item. A punch pass uses module 11 and any
     * other item uses module 10, matching the modID that onClick sends for each. Any exception,
     * such as an index out of range or a null list, is printed and leaves the button as it was.
     */
    private void updateActionForItem(int position) {
        try {
            int modID = 10;

            //Checking the item type
            if (((BBMultiUseObject) multiUseItems.get(position)) instanceof BBPunchPassObject) {
                modID = 11;
                actionText.setText(R.string.goto_punchpass);
            } else {
                actionText.setText(R.string.goto_subscription);
            }

            //Set the action image
            imageLoader = new ImageLoader(getActivity());
            String theme = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
            imageLoader.loadSvg(String.format("%s/templates/%s/mod%s.svg", AppUtils.getPreference("themeUrl", hostActivity), theme, modID),
                    String.format("mod%s.svg", modID),
                    actionIcon, ""+String.format("theme/%s", theme),
                    ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 100, 100, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to the subscription lookup (649). Code "1" stores the subscription type in
     * TextB and the multi_id in TextC, so onMeetingConfirmed sends them with setClassDate, and
     * then opens the meeting details with this fragment as listener. Any other code shows an error
     * toast.
     */
    private void onBookingResult(JSONObject responseData) {
        try {
            if (responseData.getString("code").equals("1")) {
                ((BizBaseActivity) getActivity()).showPopup("");
                bookingData.setTextB(responseData.getString("type"));
                bookingData.setTextC(responseData.getString("multi_id"));
                PopupBuilder.showMeetingDetails(hostActivity, meeting, this);
                ((BizBaseActivity) hostActivity).dismissProgress();
            } else {
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.cant_use_at_this_time), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by request code: 301 is level data, 608 and 612 are class date checks for
     * free and paid classes, 611 is the booking reply and 649 is the subscription lookup. Each
     * code matches one block only.
     */
    @Override
    public void getJSON(int reqCode, String JSONResponse) {
        if(reqCode == 301) {
            // A reply can arrive after the fragment is detached; without an activity, views and
            // resources cannot be used.
            if(getActivity() == null)
                return;
            try {
                JSONObject response = (new JSONObject(JSONResponse)).getJSONObject("responseData");
                if(getActivity() != null) {
                    JSONArray rows = response.getJSONArray("rows");
                    // Only the first row is checked: if it has "extra_data", all rows are parsed
                    // as multi-use items and the pager is built at once, leaving levelItems
                    // untouched. An empty rows array falls through to parseLevels, which yields a
                    // pager with no cards.
                    if ( rows.length() > 0) {
                        JSONObject item = rows.getJSONObject(0);
                        if(item.has("extra_data")) {
                            multiUseItems = SubscriptionParser.parseMultiUseObjects(rows);
                            setupPager();
                            return;
                        }
                    }
                    levelItems = BizDataLoader.parseLevels(rows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // setupPager runs even after a parse error. In that case the item lists keep whatever
            // they held before.
            setupPager();
        }

        // Free class: the date check reply is turned into the meeting object, using bookingData,
        // with this fragment as listener.
        if(reqCode == 608) {
            try {
                if(getActivity() != null)
                    meeting = parseMeeting((new JSONObject(JSONResponse)), bookingData, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Paid class: on success, the meeting is built from bookingData. If a subscription can pay
        // for it, the user is asked first; otherwise the purchase popup opens directly. The
        // failures "no_place" and "already_exist" each have a toast, and any other message shows
        // nothing.
        if(reqCode == 612) {
            try {
                JSONObject response = new JSONObject(JSONResponse);
                if(response.getString("responseCode").equals("1")) {
                    //show class acceptance
                    meeting = MeetingApi.toMeetingObject(bookingData);

                    if(bookingData.canUseSubscription()) {
                        showSubscriptionDialog();
                    } else {
                        openActionPopUp();
                    }
                } else {
                    if(response.getString("responseMessage").equals("no_place"))
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().
                                findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                    if(response.getString("responseMessage").equals("already_exist"))
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().
                                findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed is reported through onRequestFailed, not left
                // silent.
                onRequestFailed();
                e.printStackTrace();
            }
        }

        if (reqCode == 611) {
            try {
                onPlaceBooked((new JSONObject(JSONResponse)));
            } catch (JSONException e) {
                onRequestFailed();
                e.printStackTrace();
            }
        }

        if(reqCode == 649) {
            try {
              onBookingResult((new JSONObject(JSONResponse).getJSONObject("responseData")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the screen each time the fragment returns to the foreground, not only when it is
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshScreen();
    }

    @Override
    public void onClick(View v) {
        // The subscription dialog's confirm button shares the id; its tag holds the alert. The
        // dialog closes and the subscriptions for the class are loaded (649).
        if(v.getId() == R.id.actionButton && v.getTag() instanceof View) {
            // The tag is the dialog's mainAlert, and its parent is taken as the dialog root, which
            // is then removed from the content view.
            View dialogView = (View) ((View) v.getTag()).getParent();
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            setDialogOpen(false);
            ((BizBaseActivity) hostActivity).showProgress("");
            // The class row id stored in bookingData's Subtitle identifies the class; the reply
            // comes back as 649 and goes to onBookingResult.
            SubscriptionParser.loadSubscriptionsForClass(this, DataManager.bizSession.getBizid(), bookingData.getSubtitle(), false, getClass().getSimpleName());
            return;
        }
        if(v.getId() == R.id.actionButton) {
            if( levelItems != null ) {
                // Acts on the centred card, found through the real index rather than the endless
                // pager position.
                PTBizLevelData data = levelItems.get(cyclePager.getRealItem());
                Bundle b = new Bundle();
                switch (data.getExternalType()) {
                    // Sets the base fragment's navigation fields, then opens module 9. Level and
                    // position are sent one-based; for example, level 1 and position 0 give
                    // levelNo "2" and itemPosition "1".
                    case "product":
                        label = data.getName();
                        parentId = String.format("%s", data.getLdRowId());
                        levelNo = String.valueOf(data.getLevel() + 1);
                        nextViewType = data.getViewType();
                        itemPosition = String.valueOf(data.getPosition() + 1);
                        itemData = data.getItemData();
                        DataManager.accountInfo.setCurrentItem(data);
                        openModule("9");
                        break;

                    // Opens the meeting screen (module 17) for this service, with its employee and
                    // meeting ids and no preselected dates.
                    case "service":
                        b.putString("Label", data.getName());
                        b.putString("Layout", "class");
                        b.putString("ms_view_type", "Class_Set_Meeting");
                        b.putString("modID", "17");
                        b.putString("biz_id", DataManager.bizSession.getBizid());
                        b.putString("biz_num_mod", "0");
                        b.putString("biz_mod_mod_name", "");
                        b.putString("emp_id", String.valueOf(data.getEmployeeId()));
                        b.putString("meet_id", String.valueOf(data.getLdRowId()));
                        b.putString("emp_name", data.getEmployeeName());
                        b.putString("meet_name", data.getName());
                        b.putString("emp_pic", data.getEmployeePic());
                        b.putString("selected_dates", "");
                        if (getActivity() != null)
                            ((BizBaseActivity) getActivity()).openScreen(b);
                        break;

                    // Coupons open only when online; offline, a toast is shown and nothing opens.
                    case "coupon":
                        if (AppUtils.isNetworkAvailable(getContext())) {
                            b.putString("frompush", "1");
                            b.putString("md_parent", String.valueOf(data.getLdRowId()));
                            b.putString("Label", data.getName().trim());
                            b.putString("Layout", "coupon");
                            b.putString("ms_view_type", "Info");
                            b.putString("ms_level_no", "2");
                            b.putInt("workingOnLocal", 0);
                            b.putString("modID", "26");
                            b.putString("biz_id", DataManager.bizSession.getBizid());
                            b.putString("biz_num_mod", "0");
                            // Each regex removes a backslash in front of a quote; for example, a
                            // name stored as Joe\'s becomes Joe's.
                            b.putString("biz_mod_mod_name", data.getName().trim()
                                    .replaceAll("\\\\'", "'")
                                    .replaceAll("\\\\\"", "\""));
                            if (getActivity() != null)
                                ((BizBaseActivity) getActivity()).openScreen(b);
                        } else {
                            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.menu_label_230), "error");
                        }
                        break;

                    // Copies the class card into bookingData and records its index, so replies for
                    // 608, 612 and 611 can update the right card. The price string goes through
                    // Float.parseFloat and the booked count through Integer.parseInt, so
                    // non-numeric values throw NumberFormatException.
                    case "class":
                        bookingData = new BizPage();
                        currentPosition = cyclePager.getRealItem();
                        bookingData.setSubtitle(String.valueOf(data.getLdRowId()));
                        bookingData.setUrl(data.getName());
                        bookingData.setPageKey(String.valueOf(data.getScheduleId()));
                        bookingData.setBackground(data.getBackground());
                        bookingData.setIcon(data.getEmployeeName());
                        bookingData.setColor(data.getEmployeePic());
                        bookingData.setPageCode(data.getPageCode());
                        bookingData.setRemark(String.valueOf(data.getScheduleId()));
                        bookingData.setTextC(data.getPlacesLeft());
                        bookingData.setTitle(String.valueOf(data.getLdHeader()));
                        bookingData.setForeground(data.getForeground());
                        bookingData.setScale(Float.parseFloat(data.getLdPrice()));
                        bookingData.setPageName(data.getPageName());
                        bookingData.setTag(String.valueOf(data.getTag()));
                        bookingData.setIndex(Integer.parseInt(data.getBookedCount()));
                        bookingData.setLocked(data.isLocked());

                        // A price above zero needs the business to accept payments, or an alert is
                        // shown and the booking stops. For example, price "0" goes to the free
                        // check (608) and "15.5" goes to the paid check (612).
                        if (bookingData.getScale() > 0.0f) {
                            if(!DataManager.bizSession.isAcceptPayments()  && getActivity() != null) {
                                AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().
                                                getString(R.string.menu_label_330),
                                        getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                                return;
                            }
                            MeetingApi.checkClassDate(bookingData, 612, this, false, getClass().getSimpleName());
                        } else {
                            MeetingApi.checkClassDate(bookingData, 608, this, false, getClass().getSimpleName());
                        }
                        break;

                    // Redeeming needs a customer object for this business; without one, the
                    // membership alert is shown. The item's price string is read as its point
                    // cost.
                    case "pointshop":
                        if (getActivity() != null) {
                            if(!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                                ((BizBaseActivity) getActivity()).showMembershipAlert();
                                break;
                            }
                            PointsShop shop = new PointsShop();
                            final PointShopItem item = new PointShopItem();
                            item.setName(data.getName());
                            item.setSubtitle(data.getEmployeeName());
                            item.setPoints(Integer.parseInt(data.getLdPrice()));
                            item.setId(data.getLdRowId());
                            shop.redeemItem(getActivity(), item);
                        }
                        break;
                }
            } else {
                // Opens the centred pass or subscription at level 2, with its id as both the
                // parent and the specific id. The full object is attached as a Serializable only
                // on devices that are not low on memory; otherwise the next screen receives just
                // the ids.
                BBMultiUseObject item = multiUseItems.get(cyclePager.getRealItem());
                //Checking the item type
                if(item instanceof BBPunchPassObject) {
                    BBPunchPassObject punchObject = (BBPunchPassObject) item;
                    Bundle b = new Bundle();
                    b.putString("biz_id", DataManager.bizSession.getBizid());
                    b.putString("modID", "11");
                    b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    b.putString("ms_level_no", "2");
                    b.putString("md_parent", punchObject.getPunchPassID());
                    b.putString("ms_view_type", punchObject.getNextViewType());
                    b.putString("passID",  punchObject.getPunchPassID());
                    b.putBoolean("fromPersonalZone", false);
                    if(!AppUtils.isLowMemoryDevice()) {
                        b.putSerializable("punchPass", punchObject);
                    }
                    ((BizBaseActivity) getActivity()).openScreen(b);
                } else {
                    BBSubscriptionObject subObject = (BBSubscriptionObject) item;
                    Bundle b = new Bundle();
                    b.putString("biz_id", DataManager.bizSession.getBizid());
                    b.putString("modID", "10");
                    b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
                    b.putString("ms_level_no", "2");
                    b.putString("md_parent", subObject.getSubID());
                    b.putString("ms_view_type", subObject.getNextViewType());
                    b.putString("subID",  subObject.getSubID());
                    b.putBoolean("fromPersonalZone", false);
                    if(!AppUtils.isLowMemoryDevice()) {
                        b.putSerializable("subscription", subObject);
                    }
                    ((BizBaseActivity) getActivity()).openScreen(b);
                }
            }
            // Not reached from the dialog's confirm path, because that branch returns early.
            actionPending = false;
        }
    }

    /**
     * Handles the purchase popup started with code 620; only the result code is checked here. A
     * payPalStatus of "-1" shows an error toast. Any other value, including none, confirms the
     * booking with the returned comment, saves the calendar choice and comment for onPlaceBooked,
     * and empties the booking cart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 620 && getActivity() != null)  {
            String payPalStatus = data.getStringExtra("payPalStatus");
            if(payPalStatus != null && payPalStatus.equals("-1")) {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_273), "error", false);
            } else {
                //Confirm Booking
                ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
                MeetingApi.setClassDate(bookingData, data.getStringExtra("comment"), this, false, getClass().getSimpleName());

                // The extra is read under the key "addToCalender" exactly as written, with false
                // when it is absent.
                addToCalendar = data.getBooleanExtra("addToCalender", false);
                comment = data.getStringExtra("comment");
                OrderApi.removeProduct("tbl_cart_booking", -1);
            }
        }
    }

    /**
     * Card taps do nothing; every action runs through the action button.
     */
    @Override
    public void onItemClick(PTBizLevelData Obj, int position) {

    }

    @Override
    public void onItemClick(BBMultiUseObject Obj, int position) {

    }

    /**
     * Sends the confirmed class booking when online. If no subscription type was recorded, TextB
     * becomes "none" and TextC is cleared, which replaces the places-left value stored when the
     * class action began. The meeting, calendar choice and comment are kept for onPlaceBooked.
     */
    @Override
    public void onMeetingConfirmed(PTMeetingObject meeting, boolean addToCalendar, String comment) {
        if(AppUtils.isNetworkAvailable(hostActivity)) {
            ((BizBaseActivity) getActivity()).showProgress("");
            if (bookingData.getTextB() == null || bookingData.getTextB().equals("")) {
                bookingData.setTextC("");
                bookingData.setTextB("none");
            }
            MeetingApi.setClassDate(bookingData, comment, this, false, getClass().getSimpleName());

            this.meeting = meeting;
            this.addToCalendar = addToCalendar;
            this.comment = comment;
        } else {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), hostActivity.getResources().
                    getString(R.string.no_internet), "error");
        }
    }

    /**
     * Dismisses the popup if it is open. With b true, the flag is also cleared and the activity
     * goes back; onPlaceBooked passes false so the screen stays.
     */
    @Override
    public void onMeetingClosed(boolean b) {
        if (((BizBaseActivity) getActivity()).popupOpen) {
            ((BizBaseActivity) getActivity()).dismissPopup();
        }

        if (b) {
            ((BizBaseActivity) getActivity()).popupOpen = false;
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
    }

    /**
     * Builds an in-layout dialog: two_button_dialog is added on top of android.R.id.content rather
     * than shown as a Dialog window, and setDialogOpen marks it open. Confirming goes through
     * onClick to the subscription lookup; cancelling leads to the paid purchase popup.
     */
    public void showSubscriptionDialog() {
        setDialogOpen(true);
        final ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, contentView, false);
        final View mainAlert = dialogView.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The root background is a TransitionDrawable: it fades in when shown and runs in reverse
        // when the dialog is cancelled.
        final TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();

        TextView message = (TextView) dialogView.findViewById(R.id.mainMessage);
        // The #item_type# placeholder in the prompt is replaced with the localized word for
        // classes.
        message.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        message.setTextColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // This button has the id R.id.actionButton and uses this fragment as its listener. Its
        // tag holds mainAlert, which tells it apart from the main action button in onClick.
        TextView comfirm = (TextView) dialogView.findViewById(R.id.actionButton);
        comfirm.setTextColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        comfirm.setVisibility(View.VISIBLE);
        comfirm.setText(getString(R.string.menu_label_40));
        comfirm.setTag(mainAlert);
        comfirm.setOnClickListener(this);

        TextView cancel = (TextView) dialogView.findViewById(R.id.secenderyButton);
        cancel.setTextColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        cancel.setText(getString(R.string.menu_label_41));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling reverses the fade and slides the alert 1000 pixels up over 500 ms.
                // The dialog is removed only when the animation ends, and then the purchase popup
                // opens, so declining the subscription continues to payment.
                transition.reverseTransition(500);
                mainAlert.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setDialogOpen(false);
                        contentView.removeView(dialogView);
                        openActionPopUp();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        });

        // The view is added before the transitions start; the alert then moves to translationY 0
        // over 500 ms.
        contentView.addView(dialogView);
        transition.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }

    /**
     * Replaces any booking in the cart with the current meeting as a "class" booking, refreshes
     * the cart badge, clears purchasePending, and starts ActionPopUp with request code 620. The
     * result comes back in onActivityResult. meeting must already be set by the 612 reply.
     */
    private void openActionPopUp() {
        OrderApi.removeProduct("tbl_cart_booking", -1);
        OrderApi.saveMeetingBooking(meeting, "class");
        ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BizBaseActivity) getActivity()).purchasePending = false;
        Intent intent = new Intent(getContext(), ActionPopUp.class);
        Bundle extras = new Bundle();
        extras.putString("Label", getResources().getString(R.string.menu_label_240));
        extras.putString("Layout", "purchase");
        extras.putBoolean("isMeeting", true);
        intent.putExtras(extras);
        startActivityForResult(intent, 620);
        // Slides the popup in from below while the current screen stays put.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Only "serverRequest" messages with server_data responseCode 1 are dispatched; other codes
     * show a communication error toast. Dispatching is posted to the UI thread because the
     * handlers update views.
     */
    @Override
    public void onServerRequest(JSONObject JSONResponse) {
        try {
            if (JSONResponse.getString("type").equals("serverRequest")) {
                if (JSONResponse.getJSONObject("server_data").getInt("responseCode") == 1) {
                    final JSONObject finalResponse = JSONResponse;
                    hostActivity.runOnUiThread(() -> dispatchServerResponse(finalResponse));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps a server message into getJSON's arguments. For example,
     * {"caller":{"requestCode":611},"server_data":"{...}"} reaches onPlaceBooked. A missing caller
     * or server_data key throws JSONException, which is printed, and nothing is dispatched.
     */
    private void dispatchServerResponse(JSONObject JSONResponse) {
        try {
            getJSON(JSONResponse.getJSONObject("caller").getInt("requestCode"), JSONResponse.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, updates the booked card's counts in the list and in its visible view, adds the
     * meeting to the calendar when allowed and requested, and closes the popup while staying on
     * this screen. On failure, it dismisses the progress indicator and shows a toast for a known
     * message.
     */
    public void onPlaceBooked(JSONObject JSONResponse) {
        try {
            if(JSONResponse.getString("responseCode").equals("1")) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();
                // For example, a booked count of "3" with 6 places left becomes "4" and 5; because
                // 5 is at most 5, the label then uses the low-places text with #number# set to 5.
                int numUsed = Integer.parseInt(levelItems.get(currentPosition).getBookedCount()) + 1;
                int leftToUse = levelItems.get(currentPosition).getPlacesLeft() - 1;
                levelItems.get(currentPosition).setBookedCount(String.valueOf(numUsed));
                levelItems.get(currentPosition).setPlacesLeft(leftToUse);
                // The updated list is passed back to the adapter so cards rebuilt later show the
                // new counts.
                adapter.setLevels(levelItems);
                // The visible card is found by the tag equal to currentPosition, set when the
                // class action began.
                TextView placeLeft = (TextView) cyclePager.findViewWithTag(currentPosition).findViewById(R.id.placeLeft);
                TextView more = (TextView) cyclePager.findViewById(R.id.more);
                placeLeft.setText(String.format("%s %s", leftToUse, hostActivity.getResources().getString(R.string.menu_label_450)));
                placeLeft.setTextColor(Color.parseColor(	((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                if(leftToUse <= 5)
                    placeLeft.setText(hostActivity.getResources().getString(R.string.menu_label_451).replace("#number#",
                            String.valueOf(leftToUse)));

                // With no places left, the "more" view is hidden and the label switches to the
                // sold-out text, replacing both texts set above.
                if(leftToUse <= 0) {
                    more.setVisibility(View.GONE);
                    placeLeft.setText(hostActivity.getResources().getString(R.string.menu_label_454));
                }

                if(more != null)
                    more.setText(hostActivity.getResources().getString(R.string.menu_label_152));

                // Either calendar permission is enough; the event is added only when the user also
                // asked for it in the purchase or meeting popup.
                if(ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    if(addToCalendar)
                        MeetingApi.addMeetingToCalendar(hostActivity.getContentResolver(), meeting, comment);
                }

                ((BizBaseActivity) getActivity()).dismissProgress();
                // false keeps this screen open after the popup is dismissed.
                onMeetingClosed(false);
            } else {
                ((BizBaseActivity) getActivity()).dismissProgress();
                if(JSONResponse.getString("responseMessage").equals("no_place"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().
                            findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                if(JSONResponse.getString("responseMessage").equals("already_exist"))
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().
                            findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
