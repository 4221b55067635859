/*
 * Shows a booking picker where the user chooses an employee, a meeting type or both, then opens
 * the booking screen with those choices. Both lists are requested through MeetingApi. Replies
 * arrive in onServerMessage, move to the UI thread and are routed by request code to getJSON,
 * which parses the list and redraws its cells as wrapped rows. Choosing an item collapses that
 * list into a summary cell, saves the other list in a pending field and refetches it filtered by
 * the choice; the summary's change button puts the saved list back. Preselected ids are clicked
 * automatically once their cells exist, and when both are preselected the fragment goes on to
 * booking by itself.
 */
package com.jaltaTix;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BookingActivity;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.ScheduleData;
import com.galvotec.MeetingApi;
import com.galvotec.PopupBuilder;
import com.paptap.pt393041.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.RoundedImageView;

/**
 * Receives list replies through the MeetingApi and ApiTask callbacks; the time-picker callback is
 * implemented but does nothing.
 */
public class AddAppointmentFragment extends BaseFragment implements
        MeetingApi.ResultCallback, TimePickerDialog.OnTimeSetListener,
        ApiTask.ApiCallback {


    /**
     * Used only as the layout parent when inflating summary cells, so they get RelativeLayout
     * params before being added elsewhere.
     */
    private RelativeLayout mainLayout;
    private RelativeLayout employeeContainer, serviceContainer;
    private Button searchButton;
    /**
     * withLayout and serviceTypeSelector are the panels that collapse to 45dp when a choice is
     * made; scheduleWithLayout and serviceTypeLayout hold the rows of employee and meeting-type
     * cells.
     */
    private LinearLayout withLayout, serviceTypeSelector, scheduleWithLayout, serviceTypeLayout;
    /**
     * The lists currently drawn; getJSON replaces them wholesale, possibly with a list filtered by
     * the other choice.
     */
    private ArrayList<ScheduleData> employees = new ArrayList<>();
    private ArrayList<BookingActivity> meetings = new ArrayList<>();
    /**
     * Current choices, read from the tapped cell's tag; either may be null, but proceedToBooking
     * needs at least one of them.
     */
    private ScheduleData selectedEmployee;
    private BookingActivity selectedMeeting;
    private String searchText = "";
    /**
     * Ids to select automatically, employees matched on getVersion and meeting types on getId;
     * "-1" means none, and each is set back to "-1" after use so later redraws do not click again.
     */
    private String preSelectedEmployeeId;
    private String preSelectedMeetingTypeId;
    /**
     * Cells that matched the preselected ids in the last redraw; onMeetingSelected clears both
     * once the automatic flow has used them.
     */
    private View preSelectedEmployeeView;
    private View preSelectedMeetingView;
    private boolean isLoadingEmployees = false;
    private boolean isLoadingMeetings = false;
    private boolean isFromPersonalZone = false;

    /**
     * Built in setupContent before any list is drawn, because every cell is given one of these.
     */
    private View.OnClickListener meetingClickListener;
    private View.OnClickListener employeeClickListener;

    /**
     * Copies of the full lists taken just before a filtered fetch; non-null while the other list
     * shows only items matching the current choice, and restored when that choice is undone or
     * booking starts.
     */
    private ArrayList<ScheduleData> pendingEmployees;
    private ArrayList<BookingActivity> pendingMeetings;

    /**
     * Missing preselection arguments become "-1". When modId is still "0" after readArguments, the
     * screen runs standalone as module 17 and takes its title and preselected ids from the account
     * info, replacing any argument values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        Bundle args = getArguments();
        isFromPersonalZone = args.getBoolean("fromPersonalZone", false);
        preSelectedEmployeeId = args.getString("preSelectedEmployeeId") == null ? "-1" : args.getString("preSelectedEmployeeId");
        preSelectedMeetingTypeId = args.getString("preSelectedMeetingTypeId") == null ? "-1" : args.getString("preSelectedMeetingTypeId");
        readArguments();
        if (modId.equals("0")) {
            modId = "17";
            label = DataManager.accountInfo.getModuleTitle();
            preSelectedEmployeeId = DataManager.accountInfo.getPreSelectedEmployeeId();
            preSelectedMeetingTypeId = DataManager.accountInfo.getPreSelectedMeetingTypeId();
            isStandalone = true;
        }

    }

    /**
     * In standalone mode the logo shade is shown and initScreen runs. Content is built only when
     * embedded or online; otherwise the info wrapper is hidden and a centred no-internet message
     * is added to mainContainer instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragView = inflater.inflate(R.layout.addappointment, container,
                false);
        rootView = fragView;
        layoutInflater = inflater;
        parentContainer = container;
        databaseHelper = new DatabaseHelper(hostActivity);
        imageLoader = new ImageLoader(hostActivity);
        screenMode = config.AppSettings.ScreenMode.DEFAULT;
        setHeaderVisible(false);
        mainContainer = (RelativeLayout) fragView.findViewById(R.id.container_main);
        mainLayout = (RelativeLayout) fragView.findViewById(R.id.mainRelativeLayout);

        if (isStandalone) {
            LinearLayout overlay = (LinearLayout) rootView.findViewById(R.id.imageMainLogoShade);
            overlay.setVisibility(View.VISIBLE);
            initScreen();
        }

        if (!isStandalone || AppUtils.isNetworkAvailable((Context) hostActivity)) {
            setupContent();
        } else {
            RelativeLayout mainContent = (RelativeLayout) fragView.findViewById(R.id.infoWrapper);
            mainContent.setVisibility(View.GONE);
            View noInternetLayout = PopupBuilder.createCenteredText(hostActivity, hostActivity.getResources().getString(R.string.no_internet));
            mainContainer.addView(noInternetLayout);
        }
        return fragView;
    }

    /**
     * Binds the views, applies theme colours, and either starts the first load or redraws lists
     * already held in fields.
     */
    private void setupContent() {

        getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);

        serviceTypeSelector = (LinearLayout) rootView.findViewById(R.id.serviceTypeLinearLayout);
        withLayout = (LinearLayout) rootView.findViewById(R.id.withLinearLayout);
        employeeContainer = (RelativeLayout) rootView.findViewById(R.id.employeeContainer);
        serviceContainer = (RelativeLayout) rootView.findViewById(R.id.serviceContainer);
        scheduleWithLayout = (LinearLayout) rootView.findViewById(R.id.scheduleWithMainLayout);
        serviceTypeLayout = (LinearLayout) rootView.findViewById(R.id.serviceTypeMainLayout);
        searchButton = (Button) rootView.findViewById(R.id.searchButton);
        // Outside the personal zone with layout type "1", the search button gets 17dp side margins
        // and a 50dp bottom margin.
        if (!isFromPersonalZone && ((BizBaseActivity) hostActivity).layoutType.equals("1")) {
            int side = AppUtils.dpToPx(17);
            int bottom = AppUtils.dpToPx(50);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
            layoutParams.setMargins(side, 0, side, bottom);
        }

        TextView topLabel = (TextView) rootView.findViewById(R.id.newAppointmentText);
        TextView withLabel = (TextView) rootView.findViewById(R.id.withText);
        TextView meetingTypeLabel = (TextView) rootView.findViewById(R.id.meetingTypeText);
        TextView serviceError = (TextView) rootView.findViewById(R.id.serviceTypeText);
        TextView scheduleWithLabel = (TextView) rootView.findViewById(R.id.scheduleWithText);
        // Theme colour 4 fills the containers, colours 1 and 3 give the search button's text and
        // background, and colour 2 is used for the labels below.
        employeeContainer.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        serviceContainer.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        scheduleWithLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        serviceTypeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        searchButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        GradientDrawable drawable = (GradientDrawable) searchButton.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        searchButton.setOnClickListener(this::onSearchClick);

        // An empty label falls back to the module title; the screen title is set only outside the
        // personal zone.
        if (AppUtils.isEmpty(label)) {
            label = DataManager.accountInfo.getModuleTitle();
        }
        if (!isFromPersonalZone){
            setScreenTitle(label);
        }

        topLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        withLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        meetingTypeLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        serviceError.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        scheduleWithLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        employeeClickListener = createEmployeeClickListener();
        meetingClickListener = createMeetingClickListener();
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so both calendar
        // permissions are requested with code 501 if either is missing; loading below goes on
        // without waiting for the answer.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_CALENDAR) != 0
                || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_CALENDAR) != 0) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 501);
        }
        // Both lists empty means a first load: all employees are fetched with an empty filter, and
        // showEmployees then fetches meeting types, so the two requests run one after the other.
        // Otherwise the view is being rebuilt, so saved full lists replace filtered ones and both
        // are redrawn without the network.
        if (employees.size() == 0 && meetings.size() == 0) {
            if (AppUtils.isNetworkAvailable((Context) hostActivity)) {
                showLoading("");
                MeetingApi.fetchEmployees("", this, false, getClass().getSimpleName());
            } else {
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                // Any exception from the cast or the call is ignored, so a host that is not a
                // BizBaseActivity does not stop this path.
                try {
                    ((BizBaseActivity) getActivity()).dismissProgress();
                } catch (Exception ignored) {
                }
            }
        } else {
            if (pendingEmployees != null) {
                employees = pendingEmployees;
                pendingEmployees = null;
            }
            if (pendingMeetings != null) {
                meetings = pendingMeetings;
                pendingMeetings = null;
            }
            showEmployees();
            showMeetings();
        }
    }

    private void onSearchClick(View v) {
        proceedToBooking();
    }

    /**
     * Checks network and selection, then opens the booking screen; runs from the search button and
     * also automatically 550 ms after the meeting slide when both items were preselected.
     */
    private void proceedToBooking() {
        try {
            ((BizBaseActivity) getActivity()).dismissProgress();
        } catch (Exception ignored) {
        }

        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

            return;
        }

        // Either choice alone is enough; an empty string is sent for the one that is missing.
        if (selectedEmployee == null && selectedMeeting == null) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_328), "error");
            return;
        }
        reloadFlag = "0";

        Bundle newArgs = new Bundle();
        newArgs.putString("Label", "");
        newArgs.putString("Layout", "class");
        newArgs.putString("ms_view_type", "Class_Set_Meeting");
        newArgs.putString("modID", modId);
        newArgs.putString("biz_id", bizId);
        newArgs.putString("biz_num_mod", bizNumMod);
        newArgs.putString("biz_mod_mod_name", "");
        // The employee travels as getVersion for its id, getTitle for its name and getCode for its
        // picture, the same value Picasso loads as the cell image.
        newArgs.putString("emp_id", selectedEmployee != null ? selectedEmployee.getVersion() : "");
        newArgs.putString("meet_id", selectedMeeting != null ? selectedMeeting.getId() : "");
        newArgs.putString("emp_name", selectedEmployee != null ? selectedEmployee.getTitle() : "");
        newArgs.putString("meet_name", selectedMeeting != null ? selectedMeeting.getName() : "");
        newArgs.putString("emp_pic", selectedEmployee != null ? selectedEmployee.getCode() : "");
        newArgs.putString("selected_dates", "");
        newArgs.putBoolean("fromPersonalZone", isFromPersonalZone);
        // Full lists are put back and both selections cleared so that returning to this screen
        // shows every item with nothing chosen.
        if (pendingEmployees != null) {
            employees = pendingEmployees;
        }
        if (pendingMeetings != null) {
            meetings = pendingMeetings;
        }
        selectedMeeting = null;
        selectedEmployee = null;


        // Inside the personal zone the popup activity shows the target with this fragment;
        // otherwise the host opens it with slide animations.
        if (isFromPersonalZone) {
            ((PersonalZonePopUpActivity) getActivity()).showFragmentWithTarget(newArgs, false, true, true, this);
        } else {
            ((BizBaseActivity) getActivity()).openScreen(newArgs, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Forwards the pause to the base class's mapView and webView when they exist.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResult(int resultFor, Object viewObj) {
        // Result code 610 hides the soft keyboard from this view's window.
        if (resultFor == 610) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void getJSON(int requestCode, String response) {

        if (requestCode == 618) {
            try {
                JSONObject j = new JSONObject(response);
                employees = MeetingApi.parseEmployees(j.getJSONObject("responseData"));
            } catch (JSONException e) {
            }
            showEmployees();
        }
        if (requestCode == 619) {
            try {
                JSONObject j = new JSONObject(response);
                meetings = MeetingApi.parseMeetTypes(j.getJSONObject("responseData"));
            } catch (JSONException e) {
            }
            showMeetings();
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

    }

    /**
     * Lays meeting-type cells out left to right and starts a new row when the next cell would pass
     * the screen width minus 18dp.
     */
    public void showMeetings() {
        serviceTypeLayout.removeAllViews();
        int availableWidth = config.AppSettings.screenWidth - AppUtils.dpToPx(18);
        if (getActivity() != null) {
            LinearLayout rowSelector = new LinearLayout(getActivity());
            rowSelector.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowSelector.setLayoutParams(l);

            serviceTypeLayout.addView(rowSelector);
            int currentWidth = 0;
            int size = meetings.size();


            for (int i = 0; i < size; i++) {
                BookingActivity meeting = meetings.get(i);
                // Same cell layout as employees, with the photo hidden because meeting types have
                // none.
                View fragView2 = layoutInflater.inflate(R.layout.booking_appointment_cell, rowSelector, false);
                View img = fragView2.findViewById(R.id.personRoundImageView);
                img.setVisibility(View.GONE);
                TextView t = (TextView) fragView2.findViewById(R.id.nameTextView);
                t.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                View drawableContainer = fragView2.findViewById(R.id.drawableContainer);
                GradientDrawable drawable = (GradientDrawable) drawableContainer.getBackground();
                drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                drawable.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                t.setText(meeting.getName());
                // The tag carries the meeting object, which the click listener reads back as the
                // selection.
                fragView2.setTag(meeting);
                // measure(0, 0) uses UNSPECIFIED specs, giving the cell's natural width before it
                // is attached to any row.
                fragView2.measure(0, 0);
                // With 1000 px available and cells of 400, 400 and 300 px, the running total is
                // 400, then 800, both fitting; 1100 does not, so the third cell opens a new row
                // and the total restarts at 300. A first cell wider than the limit leaves the
                // first row empty.
                currentWidth += fragView2.getMeasuredWidth();
                // Start a new row once the cells no longer fit the available width
                if (currentWidth <= availableWidth) {
                    rowSelector.addView(fragView2);
                } else {
                    rowSelector =  new LinearLayout(hostActivity);
                    rowSelector.setOrientation(LinearLayout.HORIZONTAL);
                    l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowSelector.setLayoutParams(l);
                    serviceTypeLayout.addView(rowSelector);
                    rowSelector.addView(fragView2);
                    currentWidth = fragView2.getMeasuredWidth();
                }

                fragView2.setOnClickListener(meetingClickListener);
                // Records the cell for the preselected meeting type so it can be clicked once
                // drawing is done.
                if (preSelectedMeetingTypeId.equals(meeting.getId()))
                    preSelectedMeetingView = fragView2;
            }

            // Drawing meeting types is the last step of the initial two-request chain, so progress
            // is dismissed here.
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
            } catch (Exception ignored) {
            }

            // Employee preselection wins: its click fetches filtered meeting types, and
            // restoreSearchState later clicks the preselected meeting. A meeting alone is clicked
            // here only when no employee is preselected or selected. Ids are reset so later
            // redraws do not repeat the click.
            if (!preSelectedEmployeeId.equals("-1") && preSelectedEmployeeView != null) {
                employeeClickListener.onClick(preSelectedEmployeeView);
                preSelectedEmployeeId = "-1";
            } else if (preSelectedEmployeeId.equals("-1") && !preSelectedMeetingTypeId.equals("-1") && selectedEmployee == null
                    && preSelectedMeetingView != null) {
                meetingClickListener.onClick(preSelectedMeetingView);
                preSelectedMeetingTypeId = "-1";
            }
        }
    }

    /**
     * Wraps employee cells into rows exactly like showMeetings, using the screen width minus 17dp,
     * and also loads each employee's photo.
     */
    public void showEmployees() {
        scheduleWithLayout.removeAllViews();
        int availableWidth = config.AppSettings.screenWidth - AppUtils.dpToPx(17);
        if (getActivity() != null) {
            LinearLayout rowSelector = new LinearLayout(getActivity());
            rowSelector.setPadding(0, 0, 0, 0);
            rowSelector.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            l.setMargins(0,0,0,0);
            rowSelector.setLayoutParams(l);

            scheduleWithLayout.addView(rowSelector);
            int currentWidth = 0;
            int size = employees.size();
            for (int i = 0; i < size; i++) {
                ScheduleData p = employees.get(i);
                View fragView2 = layoutInflater.inflate(R.layout.booking_appointment_cell, rowSelector, false);

                RoundedImageView img = (RoundedImageView) fragView2.findViewById(R.id.personRoundImageView);
                TextView t = (TextView) fragView2.findViewById(R.id.nameTextView);
                t.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                int s = AppUtils.dpToPx(18);
                // Picasso loads getCode as the image and resizes it to an 18dp square.
                Picasso.with(hostActivity).load(p.getCode()).resize(s, s).into(img);
                View drawableContainer = fragView2.findViewById(R.id.drawableContainer);
                GradientDrawable drawable = (GradientDrawable) drawableContainer.getBackground();
                drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                drawable.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                t.setText(p.getTitle());
                fragView2.setTag(p);
                fragView2.measure(0, 0);
                currentWidth += fragView2.getMeasuredWidth();
                // Start a new row once the cells no longer fit the available width
                if (currentWidth <= availableWidth) {
                    rowSelector.addView(fragView2);
                } else {
                    rowSelector =  new LinearLayout(hostActivity);
                    rowSelector.setOrientation(LinearLayout.HORIZONTAL);
                    l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowSelector.setLayoutParams(l);
                    scheduleWithLayout.addView(rowSelector);
                    rowSelector.addView(fragView2);
                    currentWidth = fragView2.getMeasuredWidth();
                }

                fragView2.setOnClickListener(employeeClickListener);
                // Employees are matched to the preselected id by getVersion, the same value sent
                // as emp_id.
                if (preSelectedEmployeeId.equals(p.getVersion()))
                    preSelectedEmployeeView = fragView2;
            }
            // When meeting types have not been loaded yet, all of them are fetched and progress
            // stays up until showMeetings; otherwise this was a redraw after a meeting-filtered
            // fetch, so progress ends here.
            if (meetings.size() == 0) {
                MeetingApi.fetchMeetTypes("", this, false, getClass().getSimpleName());
            } else {
                try {
                    ((BizBaseActivity) getActivity()).dismissProgress();
                } catch (Exception ignored) {
                }
            }
        }

    }

    public View.OnClickListener createEmployeeClickListener() {
        return this::onEmployeeSelected;
    }

    /**
     * Records the chosen employee, starts a meeting-type fetch filtered by that employee, and
     * replaces the list panel with a summary cell that slides into place.
     */
    private void onEmployeeSelected(View view) {
        RelativeLayout.LayoutParams wl = (RelativeLayout.LayoutParams) withLayout.getLayoutParams();
        // These margins are raw pixels, not dp.
        wl.setMargins(0, 37, 0, 20);

        // The search button is faded in over 200 ms only when it is fully transparent.
        if (searchButton.getAlpha() == 0) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.animate().alpha(1).setDuration(200);

        }
        selectedEmployee = (ScheduleData) view.getTag();

        if (AppUtils.isNetworkAvailable((Context) hostActivity)) {
            // Progress is shown only while no preselected employee cell is recorded.
            if (preSelectedEmployeeView == null)
                ((BizBaseActivity) getActivity()).showProgress("");


            // The request is started on its own thread; its reply comes back through
            // onServerMessage.
            new Thread(this::fetchEmployeeSchedule).start();
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
        // The summary cell uses colour 4 as fill, unlike list cells, and is added to
        // employeeLocation only after the panel collapses.
        View fragView2 = layoutInflater.inflate(R.layout.booking_appointment_cell, mainLayout, false);
        RoundedImageView v = (RoundedImageView) fragView2.findViewById(R.id.personRoundImageView);
        int s = AppUtils.dpToPx(18);
        Picasso.with(hostActivity).load(selectedEmployee.getCode()).resize(s, s).into(v);
        TextView p = (TextView) fragView2.findViewById(R.id.nameTextView);
        p.setText(selectedEmployee.getTitle());
        p.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        View drawableContainer = fragView2.findViewById(R.id.drawableContainer);
        GradientDrawable drawable = (GradientDrawable) drawableContainer.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        drawable.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // The change button with its close icon undoes the choice through
        // collapseEmployeeSelection.
        final View change = fragView2.findViewById(R.id.changeView);
        change.setVisibility(View.VISIBLE);
        ImageView closeImage = (ImageView) fragView2.findViewById(R.id.closeImageView);
        AppUtils.tintImage(closeImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        GradientDrawable drawable2 = (GradientDrawable) change.getBackground();
        drawable2.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        drawable2.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        withLayout.bringToFront();
        withLayout.getParent().requestLayout();
        fragView2.bringToFront();
        final LinearLayout location = (LinearLayout) rootView.findViewById(R.id.employeeLocation);

        // With a meeting already chosen, the panel's bottom margin is -21 instead of 20.
        if (selectedMeeting != null) {

            RelativeLayout.LayoutParams wl2 = (RelativeLayout.LayoutParams) withLayout.getLayoutParams();
            wl2.setMargins(0, 37, 0, -21);
        }
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Runs only after withLayout has collapsed to 45dp, so positions are read from the
                // final layout.
                location.addView(fragView2);


                int[] source = new int[2];
                view.getLocationOnScreen(source);
                int[] target = new int[2];
                location.getLocationInWindow(target);

                int[] axis = new int[2];
                fragView2.getLocationOnScreen(axis);

                // Slide the selected cell from the tapped position into its slot
                TranslateAnimation tFrom = new TranslateAnimation(source[0] - axis[0] - view.getWidth() + fragView2.getWidth(), target[0] - axis[0], source[1] - axis[1], target[1] - axis[1]);
                // Tracing the start X offset: a tapped cell at screen x 300 and width 200 with the
                // summary at x 20 and width 250 gives 300 - 20 - 200 + 250 = 330 px; the Y offset
                // is the vertical distance from the tapped cell. The slide lasts 500 ms.
                tFrom.setDuration(500);

                // Raising the container in its parent's z-order keeps the sliding cell drawn above
                // its siblings.
                location.bringToFront();
                fragView2.startAnimation(tFrom);
                tFrom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // runOnUiThread only calls run on the given Thread, which is never
                        // started, so restoreSearchState runs on the UI thread.
                        hostActivity.runOnUiThread(new Thread(this::restoreSearchState));
                    }

                    private void restoreSearchState() {
                        // Expands the employee container; its end fades the search button in if it
                        // is still hidden.
                        AppUtils.expand(employeeContainer, createFadeInListener());

                        // A preselected meeting is clicked only after the employee summary is in
                        // place, with the panel margins reset first.
                        if (!preSelectedMeetingTypeId.equals("-1") && preSelectedMeetingView != null) {
                            RelativeLayout.LayoutParams wl = (RelativeLayout.LayoutParams) withLayout.getLayoutParams();
                            wl.setMargins(0, 37, 0, 20);
                            meetingClickListener.onClick(preSelectedMeetingView);
                            preSelectedMeetingTypeId = "-1";
                        }
                    }

                });
            }
        };
        // Everything in the listener above happens when this collapse to 45dp ends.
        AppUtils.collapseToHeight(withLayout, AppUtils.dpToPx(45), animationListener);

        change.setOnClickListener(v1 -> collapseEmployeeSelection(location, fragView2, v1));
    }

    /**
     * Runs on the worker thread started by onEmployeeSelected; it saves the full meeting list
     * before the reply replaces it with meeting types filtered by the employee's getVersion.
     */
    private void fetchEmployeeSchedule() {
        pendingMeetings = new ArrayList<>(meetings);
        MeetingApi.fetchMeetTypes(selectedEmployee.getVersion(), this, false, getClass().getSimpleName());
    }

    /**
     * The selection is cleared and the summary removed at once, then the list panel expands again;
     * when that ends the container collapses, the full meeting list is restored and redrawn, and
     * the button fades out if no meeting remains.
     */
    private void collapseEmployeeSelection(LinearLayout location, View fragView, View change) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hostActivity.runOnUiThread(new Thread(this::finishCollapse));

                RelativeLayout.LayoutParams wl2 = (RelativeLayout.LayoutParams) serviceTypeSelector.getLayoutParams();
                // Raw pixel margins of the meeting panel's unselected state.
                wl2.setMargins(0, 34, 0, 20);

                // If no filtered fetch was started, for example when offline, pendingMeetings is
                // null and the current list is kept.
                if (pendingMeetings != null) {
                    meetings = pendingMeetings;
                }
                pendingMeetings = null;
                showMeetings();

                if (selectedMeeting == null) {
                    // The button is hidden by alpha only and stays VISIBLE, which is why fade-ins
                    // test getAlpha() == 0.
                    searchButton.animate().alpha(0).setDuration(200);
                }
            }

            private void finishCollapse() {
                AppUtils.collapse(employeeContainer);
            }
        };
        selectedEmployee = null;
        location.removeView(fragView);
        AppUtils.expand(withLayout, animationListener);

    }

    public View.OnClickListener createMeetingClickListener() {
        return view -> onMeetingSelected((View) view);
    }

    /**
     * Mirrors onEmployeeSelected for meeting types: the summary has no photo, and the employee
     * list is refetched filtered by the meeting's id.
     */
    private void onMeetingSelected(View view) {
        RelativeLayout.LayoutParams wl = (RelativeLayout.LayoutParams) serviceTypeSelector.getLayoutParams();
        wl.setMargins(0, 34, 0, 20);
        selectedMeeting = (BookingActivity) view.getTag();
        final View fragView2 = layoutInflater.inflate(R.layout.booking_appointment_cell, mainLayout, false);
        View v = fragView2.findViewById(R.id.personRoundImageView);
        v.setVisibility(View.GONE);
        TextView p = (TextView) fragView2.findViewById(R.id.nameTextView);
        p.setText(selectedMeeting.getName());
        p.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        View drawableContainer = fragView2.findViewById(R.id.drawableContainer);
        GradientDrawable drawable = (GradientDrawable) drawableContainer.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        drawable.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        final View change = fragView2.findViewById(R.id.changeView);
        change.setVisibility(View.VISIBLE);
        ImageView closeImage = (ImageView) fragView2.findViewById(R.id.closeImageView);
        AppUtils.tintImage(closeImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        GradientDrawable drawable2 = (GradientDrawable) change.getBackground();
        drawable2.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        drawable2.setStroke(1, AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        fragView2.bringToFront();
        final LinearLayout location = (LinearLayout) rootView.findViewById(R.id.serviceTypeLocation);

        if (selectedEmployee != null) {
            RelativeLayout.LayoutParams wl2 = (RelativeLayout.LayoutParams) serviceTypeSelector.getLayoutParams();
            // With an employee already chosen, the meeting panel's top margin becomes -10 instead
            // of 34.
            wl2.setMargins(0, -10, 0, 20);
        }
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Added only after serviceTypeSelector has collapsed; the slide offsets below use
                // the same formula as the employee path.
                location.addView(fragView2);


                int[] source = new int[2];
                view.getLocationOnScreen(source);
                int[] target = new int[2];
                location.getLocationInWindow(target);

                int[] axis = new int[2];
                fragView2.getLocationOnScreen(axis);

                // Slide the selected cell from the tapped position into its slot
                TranslateAnimation tFrom = new TranslateAnimation(source[0] - axis[0] - view.getWidth() + fragView2.getWidth(), target[0] - axis[0], source[1] - axis[1], target[1] - axis[1]);
                tFrom.setDuration(500);

                fragView2.startAnimation(tFrom);
                tFrom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AppUtils.expand(serviceContainer, createFadeInListener());
                        // Both preselected cells being set means the automatic flow: they are
                        // cleared so it cannot fire twice, and booking opens 550 ms after the
                        // slide ends.
                        if (preSelectedEmployeeView != null && preSelectedMeetingView != null) {
                            preSelectedEmployeeView = null;
                            preSelectedMeetingView = null;
                            new Handler().postDelayed(this::proceedAfterSlide, 550);
                        }
                    }

                    private void proceedAfterSlide() {
                        proceedToBooking();
                    }
                });
            }
        };
        // The listener above runs when this collapse to 45dp ends.
        AppUtils.collapseToHeight(serviceTypeSelector, AppUtils.dpToPx(45), animationListener);

        change.setOnClickListener(v1 -> collapseMeetingSelection(location, fragView2, v1));
        // Unlike the employee path, progress is always shown here; showEmployees dismisses it
        // after drawing the filtered reply, because meetings are loaded by then.
        if (AppUtils.isNetworkAvailable((Context) hostActivity)) {
            ((BizBaseActivity) getActivity()).showProgress("");
            new Thread(this::fetchMeetingServices).start();
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }

    }

    /**
     * Mirrors collapseEmployeeSelection: the meeting is cleared and its summary removed, the panel
     * expands, and afterwards the service container collapses and the full employee list is
     * restored and redrawn.
     */
    private void collapseMeetingSelection(LinearLayout location, View fragView2, View change) {
        selectedMeeting = null;
        location.removeView(fragView2);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                serviceTypeSelector.setVisibility(View.VISIBLE);
                hostActivity.runOnUiThread(new Thread(this::hideServiceContainer));

                RelativeLayout.LayoutParams wl2 = (RelativeLayout.LayoutParams) withLayout.getLayoutParams();
                wl2.setMargins(0, 37, 0, 20);

                // pendingEmployees is null when no filtered fetch was started, and then the
                // current list stays.
                if (pendingEmployees != null) {
                    employees = pendingEmployees;
                }
                pendingEmployees = null;
                showEmployees();

                if (selectedEmployee == null) {
                    searchButton.animate().alpha(0).setDuration(200);
                }
            }

            private void hideServiceContainer() {
                AppUtils.collapse(serviceContainer);
            }

        };
        AppUtils.expand(serviceTypeSelector, animationListener);
    }

    /**
     * Runs on a worker thread; saves the full employee list before the reply replaces it with
     * employees filtered by the meeting's id.
     */
    private void fetchMeetingServices() {
        pendingEmployees = new ArrayList<>(employees);
        MeetingApi.fetchEmployees(selectedMeeting.getId(), this, false, getClass().getSimpleName());
    }

    /**
     * Passed to container expansions; when one ends, a fully transparent search button is made
     * visible and faded in over 350 ms.
     */
    public Animation.AnimationListener createFadeInListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (searchButton.getAlpha() == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.animate().alpha(1).setDuration(350);
                }
            }
        };
    }

    @Override
    public void onServerMessage(JSONObject response) {

        try {
            String type = response.getString("type");
            if (type.equals("serverRequest")) {
                JSONObject serverData = response.getJSONObject("server_data");
                int response_code = serverData.getInt("responseCode");
                if (response_code == 1) {
                    // Routing moves to the UI thread because getJSON redraws views.
                    hostActivity.runOnUiThread(() -> dispatchResponse(response));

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
     * caller.requestCode chooses which list the reply fills, and server_data goes to getJSON as
     * JSON text, which getJSON parses again.
     */
    private void dispatchResponse(JSONObject response) {
        try {
            JSONObject callerObj = response.getJSONObject("caller");
            int requestCode = callerObj.getInt("requestCode");
            String serverData = response.getString("server_data");
            getJSON(requestCode, serverData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
