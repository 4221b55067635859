/*
 * Shows the list of bookable meetings for an employee, a meeting type or both, and runs the
 * booking of one chosen entry. onCreateView reads the arguments, fills the header and asks
 * MeetingApi for the list. Server replies come back through onServerRequest, which passes them on
 * the UI thread to getJSON, where the request code picks a handler. A booking then goes one of two
 * ways. A free meeting opens the details popup and is saved on confirmation. A paid meeting first
 * checks for subscriptions and then either uses one or goes through the purchase screen. The
 * selectedMeeting field carries that one booking across all these callbacks until
 * handleBookingResult closes the screen.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.AppointmentAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTMeetingObject;
import com.galvotec.CustomerApi;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.galvotec.SubscriptionParser;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppSettings;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import ui.objects.RoundedImageView;

/**
 * Acts as its own listener for dialog buttons, the meeting details popup, the date picker and
 * server replies, so each booking step re-enters this object through one of these interfaces.
 */
public class MeetingBookingFragment extends BaseFragment implements View.OnClickListener, PopupBuilder.MeetingActionListener, MeetingApi.ResultCallback, com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener, ApiTask.ApiCallback {


    private RelativeLayout mainContainer;
    private String employeeId;
    private String meetingId;

    /**
     * When true, the header margins are changed and onMeetingClosed pops the fragment back stack
     * instead of calling the activity's back handling.
     */
    private boolean fromPersonalZone;
    public final String datePickerTag = "datepicker";
    boolean enabled = true;
    /**
     * Holds the add-to-calendar choice, not an employee id. It is set from the purchase result or
     * from the confirmation popup, and handleBookingResult reads it after a successful save.
     */
    boolean employeeIdFlag;
    /**
     * Booking comment kept so that handleBookingResult can pass it to the calendar entry after the
     * save reply arrives.
     */
    private String comment;
    /**
     * Subscription reply stored by handleSubscriptionResponse. onClick reads its "type" and
     * "multi_id" when the user chooses to use the subscription.
     */
    private JSONObject responseData;

    private RecyclerView buttonList;

    /**
     * The view the date picker was opened from. openDatePicker sets it and handleDateSet writes
     * the chosen date into it.
     */
    private TextView dateTextView = null;
    /**
     * Normalized text of the date view. It is sent with every list fetch, and it starts empty so
     * the first fetch has no filter.
     */
    private String searchText = "";
    private ArrayList<PTMeetingObject> meetingList = new ArrayList<>();
    AppointmentAdapter adapter= null;

    /**
     * The meeting being booked. bookMeeting, onMeetingConfirmed and the subscription dialog set or
     * update it, and it is later saved, stored locally and removed from the list.
     */
    private PTMeetingObject selectedMeeting = null;

    /**
     * Keeps the list hidden until the fragment transition ends, then shows it in onAnimationEnd.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        try {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    buttonList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }
        catch(Exception e){
            // If the animation cannot be loaded, for example when no animation resource is given,
            // the list is shown at once and the default animation is used.
            buttonList.setVisibility(View.VISIBLE);
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater localInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(localInflater, container, savedInstanceState);
        rootView = localInflater.inflate(R.layout.frame_meeting_full, container, false);
        layoutInflater = localInflater;

        hostActivity = (Activity) rootView.getContext();
        databaseHelper = new DatabaseHelper(getContext());

        setHeaderVisible(false);

        RoundedImageView appointmentPersonImage=(RoundedImageView) rootView.findViewById(R.id.appointmentPersonImage);
        RelativeLayout infoContainer=(RelativeLayout)rootView.findViewById(R.id.infoContainer);
        TextView serviceOnlyName = (TextView) rootView.findViewById(R.id.serviceOnlyName);
        TextView employeeNameTitle = (TextView) rootView.findViewById(R.id.service_employee_name);
        TextView availableTextView=(TextView)rootView.findViewById(R.id.availableTextView);
        TextView gotToDateTextView=(TextView)rootView.findViewById(R.id.gotToDateTextView);

        // The arguments must hold non-null "emp_id" and "meet_id" strings, because both are
        // compared with equals below. "emp_pic" is also read whenever an employee id is present.
        Bundle bundle = getArguments();
        employeeId = bundle.getString("emp_id");
        meetingId = bundle.getString("meet_id");
        fromPersonalZone = bundle.getBoolean("fromPersonalZone", false);
        String selected_dates =  bundle.getString("selected_dates");

        // Inside the personal zone the image and name are pulled up to 10dp and the info area is
        // fixed at 120dp.
        if(fromPersonalZone){
            RelativeLayout.LayoutParams imageLayout = (RelativeLayout.LayoutParams) appointmentPersonImage.getLayoutParams();
            imageLayout.setMargins(0, AppUtils.dpToPx(10),0,0);
            RelativeLayout.LayoutParams nameLayout = (RelativeLayout.LayoutParams) employeeNameTitle.getLayoutParams();
            nameLayout.setMargins(0, AppUtils.dpToPx(10),0,0);
            RelativeLayout.LayoutParams infoContainerLayout=(RelativeLayout.LayoutParams)infoContainer.getLayoutParams();
            infoContainerLayout.height=AppUtils.dpToPx(120);
        }

        availableTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        gotToDateTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        employeeNameTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        gotToDateTextView.setText(getResources().getString(R.string.menu_label_216));
        gotToDateTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // Picking a date rewrites this view's text. The watcher below turns that text into
        // searchText and reloads the list, so the date acts as the list filter.
        gotToDateTextView.setOnClickListener(view-> MeetingBookingFragment.this.openDatePicker(view));
        gotToDateTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // When offline the change is ignored and searchText keeps its earlier value.
                if(!AppUtils.isNetworkAvailable(hostActivity)){
                    return;
                }
                searchText = AppUtils.normalizeText(editable.toString()).toString();
                reloadMeetings();
            }
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });





        // Both ids given: the header shows the employee picture and name plus the meeting name.
        // Only a meeting id: the meeting name takes the title and the image is hidden. Only an
        // employee id: the employee name and picture are shown.
        if (!(employeeId.equals("") || meetingId.equals(""))) {
            serviceOnlyName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            if(!bundle.getString("emp_pic").equals("")){

                int sixtyDP=AppUtils.dpToPx(60);
                Picasso.with(hostActivity)
                        .load(bundle.getString("emp_pic"))
                        .placeholder(R.drawable.avatar)
                        .resize(sixtyDP, sixtyDP)
                        .into(appointmentPersonImage);
            }
            else{
                appointmentPersonImage.setImageResource(R.drawable.avatar);
            }
            employeeNameTitle.setText(bundle.getString("emp_name"));
            serviceOnlyName.setText(bundle.getString("meet_name"));
        } else if (!meetingId.equals("")) {
            serviceOnlyName.setVisibility(View.GONE);
            employeeNameTitle.setText(bundle.getString("meet_name"));
            appointmentPersonImage.setVisibility(View.GONE);
        } else if (!employeeId.equals("")) {
            serviceOnlyName.setVisibility(View.GONE);
            employeeNameTitle.setText(bundle.getString("emp_name"));
            if(!bundle.getString("emp_pic").equals("")){
                int sixtyDP=AppUtils.dpToPx(60);
                Picasso.with(hostActivity)
                        .load(bundle.getString("emp_pic"))
                        .resize(sixtyDP, sixtyDP)
                        .into(appointmentPersonImage);
            }
            else{
                appointmentPersonImage.setImageResource(R.drawable.avatar);
            }
            // With an employee only, the name sits 10dp from the top in the personal zone and 75dp
            // otherwise.
            if(fromPersonalZone) {
                RelativeLayout.LayoutParams nameLayout = (RelativeLayout.LayoutParams) employeeNameTitle.getLayoutParams();
                nameLayout.setMargins(0, AppUtils.dpToPx(10), 0, 0);
            }
            else{
                RelativeLayout.LayoutParams nameLayout = (RelativeLayout.LayoutParams) employeeNameTitle.getLayoutParams();
                nameLayout.setMargins(0, AppUtils.dpToPx(75), 0, 0);
            }
        }



        // The 30dp value is converted to pixels and then doubled, so the bottom padding is 60dp.
        // It is added only outside the personal zone when the activity's layoutType is "1".
        int baseDPHeight = 30;
        int extraPadding = AppUtils.dpToPx(baseDPHeight);
        mainContainer = (RelativeLayout) rootView.findViewById(R.id.container_main);

        if(!fromPersonalZone){

            if(((BizBaseActivity)getActivity()).layoutType.equals("1")){
                mainContainer.setPadding(0,0,0,extraPadding*2);
            }
        }

        // The first fetch uses an empty searchText. Its reply arrives later through
        // onServerRequest and is handled by the 622 branch of getJSON.
        MeetingApi.fetchMeetingsList(employeeId, meetingId, searchText, this, false, getClass().getSimpleName());
        buttonList = (RecyclerView) rootView.findViewById(R.id.listBtnList);
        ColorDrawable listDivideColor = new ColorDrawable(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Nested scrolling is turned off so the list scrolls together with its parent layout.
        buttonList.setNestedScrollingEnabled(false);

        return rootView;
    }


    /**
     * Opens the picker on the date already shown in the view, or on today when the view holds no
     * date.
     */
    private void openDatePicker(View v) {

        dateTextView = (TextView) v;

        // Text without a slash, such as the initial label, is treated as "no date yet", and
        // today's date from AppUtils.formatDate is used instead.
        String initialDate = dateTextView.getText().toString().contains("/") ? dateTextView.getText().toString() : AppUtils.formatDate(System.currentTimeMillis()/1000);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if(!AppUtils.isEmpty(initialDate)){

            String[] dateArray = initialDate.split("/");

            // With dateFormat "1" the text is read as month/day/year; otherwise it is read as
            // day/month/year. Month is reduced by 1 because Calendar months start at 0. For
            // example, "03/07/2030" in format "1" gives month index 2 and day 7.
            if(AppSettings.dateFormat.equals("1")){
                year = Integer.parseInt(dateArray[2]);
                month = Integer.parseInt(dateArray[0]) - 1;
                day = Integer.parseInt(dateArray[1]);
            }
            else {
                year = Integer.parseInt(dateArray[2]);
                month = Integer.parseInt(dateArray[1]) - 1;
                day = Integer.parseInt(dateArray[0]);
            }

        }

        // This fragment is the OnDateSetListener, so the chosen date comes back through onDateSet.
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, year, month, day, true);
        dialog.setVibrate(true);
        dialog.setYearRange(1930, 2028);
        dialog.show(getActivity().getSupportFragmentManager(), datePickerTag);

    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

        handleDateSet(dialog, year, month, day);
    }

    /**
     * Accepts a date from today onward and writes it in the app's date format. Writing it fires
     * the text watcher, which reloads the list.
     */
    public void handleDateSet(DatePickerDialog bookingDatePickerDialog, int y, int m, int d){
        // The picker gives a 0-based month, so it is made 1-based here. The check below therefore
        // compares against mMonth + 1.
        m += 1;
        Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH);
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Dates before today are rejected
        if((mDay > d && m == mMonth + 1 && y == mYear) || (m < mMonth + 1 && y <= mYear) || y < mYear){
            AppUtils.showToast(hostActivity,
                    (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                    hostActivity.getResources().getString(R.string.start_date_error),
                    "error");
        }
        else {

            // Day and month are padded to two digits in Locale.ENGLISH. For example, day 5 of
            // month 3 becomes "03/05/year" in format "1" and "05/03/year" otherwise, so
            // openDatePicker can split the text again.
            if(AppSettings.dateFormat.equals("1")){
                dateTextView.setText(String.format(Locale.ENGLISH,"%02d",m) + "/" + String.format(Locale.ENGLISH,"%02d",d) + "/" + y);
            }
            else {
                dateTextView.setText(String.format(Locale.ENGLISH,"%02d",d) + "/" + String.format(Locale.ENGLISH,"%02d",m) + "/" + y);
            }

        }
    }


    /*
        Shows the loaded meetings, or a message when there are none.
    */
    private void showMeetings() {

        // An empty result shows a message and removes the progress indicator. No adapter is set,
        // so any earlier rows stay on screen.
        if (meetingList.size() == 0) {
            Toast.makeText((getActivity() != null ? getActivity() : PaptapApplication.getAppContext()), getResources().getString(R.string.menu_label_49), Toast.LENGTH_LONG).show();
           ((BizBaseActivity) getActivity()).dismissProgress();
        } else {
            // Tapping a row's first action starts bookMeeting. The second action is given a
            // handler that does nothing.
            adapter=new AppointmentAdapter(hostActivity, meetingList, R.layout.appointment_selector,
                    object -> bookMeeting(object),
                    object -> doNothing(object)
            );
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // The adapter is told whether an employee and a meeting type were given, which mirrors
            // the header branches in onCreateView.
            adapter.setDisplayFlags(!employeeId.equals("") , !meetingId.equals(""));
            buttonList.setAdapter(adapter);
            buttonList.setLayoutManager(new LinearLayoutManager(getContext()));

        }
    }

    private static void doNothing(PTMeetingObject what) {}
    /**
     * Entry point for booking a tapped meeting. It needs a network connection and a stored
     * customer for this business. Otherwise it shows a toast or the membership alert.
     */
    private void bookMeeting(PTMeetingObject what) {

        if (!AppUtils.isNetworkAvailable(hostActivity)) {
            AppUtils.showToast(hostActivity,
                (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                hostActivity.getResources().getString(R.string.no_internet),
                "error");
            return;
        }

        if(!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())){
            ((BizBaseActivity) getActivity()).showMembershipAlert();
        }
        else{
            // Paid meetings need the business to accept payments. If it does not, only an alert is
            // shown and nothing is booked.
            if(what.getPrice() > 0){
                if(!DataManager.bizSession.isAcceptPayments() ){
                    AppUtils.showAlertDialog(getContext(),false,getActivity().getResources().getString(R.string.menu_label_330),getActivity().getResources().getString(R.string.menu_label_9),"","askForMerchant");
                }
                else {
                    // The meeting is remembered before the subscription request so that the 648
                    // reply can continue with it.
                    selectedMeeting = what;
                    ((BizBaseActivity)hostActivity).showProgress("");
                    SubscriptionParser.loadSubscriptionsForService(this, DataManager.bizSession.getBizid(), selectedMeeting.getMeetingTypeId(),false,getClass().getSimpleName());
                }
            }
            else{
                ((BizBaseActivity)getActivity()).showPopup("");
                // Free meetings go straight to the details popup. Its confirm action comes back
                // through onMeetingConfirmed.
                PopupBuilder.showMeetingDetails(hostActivity, what, this);
            }
        }
    }

    /**
     * Puts this meeting alone in the booking cart and opens the purchase screen. The result comes
     * back in onActivityResult.
     */
    private void startPurchase(PTMeetingObject what) {

        // The booking cart is cleared first so the purchase screen sees only this meeting.
        OrderApi.removeProduct("tbl_cart_booking", -1L);
        OrderApi.saveMeetingBooking(what, "service");
        ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BizBaseActivity) getActivity()).purchasePending=false;
        Intent purchaseService=new Intent(getContext(), ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        bundle.putBoolean("isMeeting",true);
        purchaseService.putExtras(bundle);
        // The purchase screen is opened with request code 620. onActivityResult reacts when the
        // result code is 620.
        startActivityForResult(purchaseService, 620);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onDetach() {
        super.onDetach();
        exitInnerScreen();
    }

    /*
    Handles server responses by request code.
    */
    @Override
    public void getJSON(int code, String response) {

        JSONObject j;

        // Code 622 is the meeting list reply. Rows are parsed into meetingList, and a reply
        // without rows gives an empty list so showMeetings shows the no-meetings message.
        if (code == 622) {
            try {
                j = new JSONObject(response).getJSONObject("responseData");
                if (j.has("rows")) {
                    meetingList = MeetingApi.parseMeetingObjects(j.getJSONArray("rows"));
                } else {

                    meetingList = new org.json.simple.JSONArray();
                }
                showMeetings();
            } catch (JSONException e) {

            }
        }

        // Code 621 is the save reply. If parsing fails, j stays null and handleBookingResult is
        // still called. Its generic catch then dismisses the progress indicator and closes the
        // screen.
        if (code == 621) {

            j = null;

            try {
                j = new JSONObject(response).getJSONObject("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
                ((BizBaseActivity)getActivity()).dismissProgress();
            }

            handleBookingResult(j);
        }
        // Code 648 is the subscription check started by bookMeeting for a paid meeting.
        if(code == 648){
            try {
                handleSubscriptionResponse(new JSONObject(response).getJSONObject("responseData"));
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A reply code of "1" offers the stored subscription in a dialog. Any other code goes straight
     * to purchase with selectedMeeting.
     */
    private void handleSubscriptionResponse(JSONObject j){
        try{
            hideLoading();
            if(j.getString("code").equals("1")) {
                responseData = j;
                showSubscriptionDialog();
            }
            else {
                startPurchase(selectedMeeting);
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int eventType, Object event) {
        // Event 610 only hides the soft keyboard.
        if (eventType == 610) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 620 is handled. Other results, such as the user leaving the
        // purchase screen another way, do nothing here.
        if(resultCode == 620){
            ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");

            String payPalStatus = data.getStringExtra("payPalStatus");
            // A payPalStatus of "-1" shows an error and stops. Nothing is saved, and the booking
            // cart is not cleared by this path.
            if (payPalStatus != null && payPalStatus.equals("-1")) {
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_273), "error", false);
                return;
            }

            ((BizBaseActivity) getActivity()).showProgress("");
            String orderIdBooked = data.getStringExtra("order_id");
            selectedMeeting.setPaymentSourceId(orderIdBooked);
            // An empty order id marks the meeting as unpaid ("none"). Otherwise the order id
            // becomes its payment source.
            selectedMeeting.setPaymentSource(orderIdBooked.equals("") ? "none" : "order");
            employeeIdFlag = data.getBooleanExtra("addToCalender", false);

            comment = data.getStringExtra("comment");
            comment = (comment == null ? "" : comment);

            // The save reply arrives as code 621 and is handled by handleBookingResult. The cart
            // is cleared right after the request is sent.
            MeetingApi.saveMeeting(selectedMeeting, comment, this, false, getClass().getSimpleName());

            OrderApi.removeProduct("tbl_cart_booking", -1L);
        }
    }


    /*
        Reloads the meeting list for the current search text.
    */
    public void reloadMeetings() {

        ((BizBaseActivity) getActivity()).showProgress("");

        // The old list is cleared before fetching, and the 622 reply fills it again. When offline,
        // the list stays empty and only a toast is shown.
        meetingList.clear();
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext()))
            MeetingApi.fetchMeetingsList(employeeId, meetingId, searchText, this, false, getClass().getSimpleName());
        else {
            AppUtils.showToast(hostActivity,
                    (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                    hostActivity.getResources().getString(R.string.no_internet),
                    "error");
        }
    }

    /**
     * Reads code, meeting_id and localized_no from the reply's "result" object. A non-zero code
     * shows a localized error. Code "0" stores the meeting locally and may add it to the device
     * calendar. In every handled case, the progress indicator is dismissed and the screen closes
     * through onMeetingClosed(true).
     */
    public void handleBookingResult(JSONObject j) {

        HashMap<String, String> mappedData = new HashMap<>();

        try {

            mappedData.put("code", j.getJSONObject("result").getString("code"));
            mappedData.put("meeting_id", j.getJSONObject("result").getString("meeting_id"));
            mappedData.put("localized_no", j.getJSONObject("result").getString("localized_no"));


            if (!mappedData.get("code").toString().equals("0")) {
                // An error message is looked up by name: localized_no "12" resolves to string
                // menu_label_12. If no such resource exists, getIdentifier returns 0 and getString
                // throws. The generic catch below absorbs that, so no toast is shown, but the
                // screen still closes.
                int resId = hostActivity.getResources().getIdentifier("menu_label_" + mappedData.get("localized_no").toString(), "string", hostActivity.getPackageName());
                AppUtils.showToast(hostActivity,
                        (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                        hostActivity.getResources().getString(resId),
                        "error",
                        false);

            } else {

                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();

                // The business id is set before the meeting is put into the local box store, so
                // the stored copy belongs to the current business.
                selectedMeeting.setMeetingBizId(DataManager.bizSession.getBizid());
                PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class).put(selectedMeeting);

                if (employeeIdFlag) {
                    // The calendar entry is written when either calendar permission is granted.
                    // This call never requests permission.
                    if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        MeetingApi.addMeetingToCalendar(hostActivity.getContentResolver(), selectedMeeting, comment);
                    }
                    // The booked meeting is taken out of the list only when the calendar option
                    // was chosen.
                    meetingList.remove(selectedMeeting);
                    adapter.notifyDataSetChanged();
                }

            }

            ((BizBaseActivity) getActivity()).dismissProgress();

            onMeetingClosed(true);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
            ((BizBaseActivity) getActivity()).dismissProgress();
            onMeetingClosed(true);
        }
    }


    @Override
    public void onMeetingConfirmed(PTMeetingObject what, boolean calendarFlag, String bookingComment) {

        if(!AppUtils.isNetworkAvailable(hostActivity)){
            AppUtils.showToast(hostActivity,
                    (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                    hostActivity.getResources().getString(R.string.no_internet),
                    "error");
            return;
        }

        if(((BizBaseActivity)getActivity()).popupOpen){
            ((BizBaseActivity) getActivity()).dismissPopup();
        }
        ((BizBaseActivity) getActivity()).showProgress("");

        this.selectedMeeting = what;

        // A meeting without a payment source is saved as "none" with an empty id. A source already
        // set by the subscription dialog is kept.
        if (selectedMeeting.getPaymentSource() == null || selectedMeeting.getPaymentSource().equals("")) {
            selectedMeeting.setPaymentSourceId("");
            selectedMeeting.setPaymentSource("none");
        }

        MeetingApi.saveMeeting(what, bookingComment, this, false, getClass().getSimpleName());
        this.employeeIdFlag = calendarFlag;
        this.comment = bookingComment;

    }

    /**
     * Hides the keyboard. With refreshData it also leaves the screen, by popping the back stack
     * inside the personal zone or through the activity's back handling otherwise.
     */
    @Override
    public void onMeetingClosed(boolean refreshData) {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if(refreshData) {
            if (fromPersonalZone) {
                ((FragmentActivity) getActivity()).getSupportFragmentManager().popBackStack();
            } else {
                ((BizBaseActivity) getActivity()).handleBack(true);
            }
        }

    }


    /*
    Two Button Confirmation
     */
    public void showSubscriptionDialog() {

        // Asks whether to use an existing subscription. The dialog is added straight into the
        // activity's content view and is animated in.
        setDialogOpen(true);

        ViewGroup container = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog,container,false);
        final View alert = dialogView.findViewById(R.id.mainAlert);
        alert.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        // The dialog root's background is a TransitionDrawable. It is faded in here and faded back
        // out when the dialog closes.
        final TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();

        TextView message = (TextView) dialogView.findViewById(R.id.mainMessage);
        // The "#item_type#" placeholder in the message is replaced with the localized word for a
        // service.
        message.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.service)));
        message.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView button1 = (TextView) dialogView.findViewById(R.id.actionButton);
        button1.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        button1.setVisibility(View.VISIBLE);
        button1.setText(getString(R.string.menu_label_40));
        // The alert view is stored as the tag so onClick can pass it to dismissDialog.
        button1.setTag(alert);
        button1.setOnClickListener(this);

        TextView button2 = (TextView) dialogView.findViewById(R.id.secenderyButton);
        button2.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        button2.setText(getString(R.string.menu_label_41));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining fades out the background, slides the alert up, and starts the purchase
                // only once the alert has been removed.
                transition.reverseTransition(500);
                alert.animate().translationY(-1000).setDuration(500L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setDialogOpen(false);
                        container.removeView(dialogView);
                        startPurchase(selectedMeeting);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });

            }
        });

        container.addView(dialogView);

        // Both animations run for 500ms together: the background fades in while the alert slides
        // to its resting position.
        transition.startTransition(500);
        alert.animate().translationY(0).setDuration(500L);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Accepting the subscription copies its "type" and "multi_id" into the meeting as payment
        // source. The meeting then goes to the details popup, so onMeetingConfirmed keeps that
        // source.
        if(v.getId() == R.id.actionButton){
            dismissDialog((View)v.getTag());
            try {
                selectedMeeting.setPaymentSource(responseData.getString("type"));
                selectedMeeting.setPaymentSourceId(responseData.getString("multi_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((BizBaseActivity)getActivity()).showPopup("");
            PopupBuilder.showMeetingDetails(hostActivity, selectedMeeting, this);
            ((BizBaseActivity)hostActivity).dismissProgress();
        }

    }


    public void dismissDialog(final View alert) {
        // The alert's parent is the dialog root added by showSubscriptionDialog. Its background
        // transition is reversed, and the root is removed from the content view after the slide
        // ends.
        final View parent = (View)alert.getParent();
        ((TransitionDrawable) parent.getBackground()).reverseTransition(500);
        alert.animate().translationY(-1500).setDuration(500L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                setDialogOpen(false);
                ((ViewGroup)parent.getParent()).removeView(parent);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

    }

    @Override
    public void onServerRequest(JSONObject j) {
        try {
            if(((String)j.getString("type")).equals("serverRequest")){

                if(j.getJSONObject("server_data").getInt("responseCode") == 1)
                    hostActivity.runOnUiThread(()-> dispatchServerResponse(j));
                else {
                    AppUtils.showToast(hostActivity,
                            (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                    hideLoading();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchServerResponse(JSONObject data){
        try {
            // The caller's requestCode picks the branch in getJSON. The raw "server_data" string
            // is passed on, and getJSON parses it again and reads its "responseData".
            getJSON(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
