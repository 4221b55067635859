/*
 * Shows one class with its description, duration and bookable dates, and runs booking for a date
 * the user taps. onCreateView either binds the class passed in the arguments or fetches it by id.
 * Server replies come into onServerRequest, which moves to the UI thread, and
 * dispatchServerResponse hands each reply to getJSON, which branches on the request code. A tap
 * first runs bindTags, which stores the chosen date and its row views in fields. Later callbacks
 * (getJSON, onActivityResult, onMeetingConfirmed, onBookingResponse) read those fields, so a date
 * row must be tapped before any booking reply arrives.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTMeetingObject;
import com.galvotec.OrderApi;
import com.galvotec.MeetingApi;
import com.galvotec.PopupBuilder;
import com.galvotec.SubscriptionParser;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ApiTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailFragment extends BaseFragment implements PopupBuilder.MeetingActionListener, MeetingApi.ResultCallback, devTools.ApiTask.ApiCallback {


    /**
     * Booked places for the chosen date, copied from BizPage.getIndex() in bindTags and raised by
     * one on each successful booking; places left is card.getMaxPlaces() minus this.
     */
    private int bookedCount;
    /**
     * Booking comment from the purchase screen or meeting popup; onActivityResult sets it to ""
     * when none is returned.
     */
    private String comment;
    /**
     * Row views of the tapped date, taken from its tag in bindTags so that onBookingResponse can
     * update that row after a booking.
     */
    private TextView placesText;
    private TextView bookButton;
    private TextView warningText;
    /**
     * One listener shared by every date row's book button; the row's data travels in the button's
     * tag.
     */
    private View.OnClickListener bookClickListener;
    /**
     * The tapped date. textB and textC are later filled with a payment type and id before
     * setClassDate is called.
     */
    private BizPage booking;
    /**
     * Class being shown, either from the "card_data" argument or parsed from the 657 reply.
     */
    BizSettings card;
    /**
     * Set from the purchase result or the meeting popup; read by addToCalendarIfNeeded after a
     * successful booking.
     */
    private boolean addToCalendar;
    /**
     * Null when the class came in the arguments; otherwise the id used to fetch the class and its
     * dates together.
     */
    private String classId;


    /**
     * Starts true so that the first layout pass in bindCard collapses a long description. After
     * that it tracks whether the text is fully shown.
     */
    boolean expanded = true;
    /**
     * Meeting built from the chosen date; passed to the details popup and saved to the cart.
     */
    private PTMeetingObject meeting = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the layout and sets up the shared fields that BaseFragment helpers and later
        // callbacks use.
        rootView = inflater.inflate(R.layout.frame_class_full, container, false);
        layoutInflater = inflater;
        hostActivity = (Activity) rootView.getContext();
        databaseHelper = new DatabaseHelper(getContext());
        setBackButtonVisible(false);

        // Called twice; onDetach calls exitInnerScreen twice to match, so both counts must change
        // together.
        enterInnerScreen();
        enterInnerScreen();

        Bundle args = getArguments();
        // getArguments() must not be null, or this line throws.
        card = (BizSettings) args.getSerializable("card_data");
        classId = args.getString("class_id");

        // A method reference, so every row's button runs bindTags with its own view.
        bookClickListener = this::bindTags;

        // Without an id, the card from the arguments is bound now and bindCard fetches the dates.
        // With an id, nothing is bound until the 657 reply brings both.
        if (classId == null) {
            bindCard();
        } else {
            String callerName = getClass().getSimpleName();
            MeetingApi.fetchClass(this, DataManager.bizSession.getBizid(), classId, callerName, true);
        }

        return rootView;
    }

    private void bindTags(View v) {
        // the tag holds the class date, its places text and its warning text
        ArrayList<Object> tugItems = (ArrayList<Object>) v.getTag();
        // Tag order (date, places text, warning text) must match the order in which bindDates
        // fills the list.
        booking = (BizPage) tugItems.get(0);
        placesText = (TextView) tugItems.get(1);
        warningText = (TextView) tugItems.get(2);
        bookButton = (TextView) v;
        bookedCount = booking.getIndex();
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            // Paid classes need the business to accept payments, or only an alert is shown. Each
            // branch passes its own request code (612 or 608), and getJSON has a branch for each.
            if (card.getPrice() > 0) {
                if (DataManager.bizSession.isAcceptPayments()) {
                    MeetingApi.checkClassDate(booking, 612, this, false, getClass().getSimpleName());
                } else {
                    AppUtils.showAlertDialog(getContext(), false, getActivity().getResources().getString(R.string.menu_label_330), getActivity().getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                }
            } else {
                MeetingApi.checkClassDate(booking, 608, this, false, getClass().getSimpleName());
            }
        } else {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), hostActivity.getResources().getString(R.string.no_internet), "error");
        }
    }

    public void bindCard() {
        // Turns backslash-escaped quotes into plain ones, so Rock \'n\' roll becomes Rock 'n'
        // roll. The header and description get the same treatment.
        setScreenTitle(String.format("%s", card.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));

        TextView cardHeader = (TextView) rootView.findViewById(R.id.cardHeader);
        TextView durationLabel = (TextView) rootView.findViewById(R.id.durationLabel);
        TextView durationText = (TextView) rootView.findViewById(R.id.durationText);
        TextView descriptionLabel = (TextView) rootView.findViewById(R.id.descriptionLabel);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.descriptionText);
        TextView btnSeeMore = (TextView) rootView.findViewById(R.id.btnSeeMore);
        TextView datesHeader = (TextView) rootView.findViewById(R.id.datesHeader);
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.main_transparent);
        ScrollView mainScroll = (ScrollView) rootView.findViewById(R.id.main_scroll);


        cardHeader.setText(card.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        cardHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        durationLabel.setText(getResources().getString(R.string.menu_label_444));
        durationLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // The duration must have at least three ':'-separated parts, or indexing time[2] throws. A
        // part is skipped only when it is exactly "0", so "1:30:0" shows hours and minutes with no
        // seconds, but "00" would still be shown.
        String[] time = card.getDuration().split(":");
        String dHours = time[0].equals("0") ? "" : String.format("%s %s ", time[0], getResources().getString(R.string.menu_label_381));
        String dMin = time[1].equals("0") ? "" : String.format("%s %s ", time[1], getResources().getString(R.string.menu_label_446));
        String dSec = time[2].equals("0") ? "" : String.format("%s %s", time[2], getResources().getString(R.string.menu_label_447));
        durationText.setText(String.format("%s%s%s", dHours, dMin, dSec));
        durationText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        descriptionLabel.setText(getResources().getString(R.string.menu_label_120));
        descriptionLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        descriptionText.setText(card.getDescription().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        descriptionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        btnSeeMore.setText(getResources().getString(R.string.menu_label_325));
        btnSeeMore.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // getLineCount is only reliable after layout, so the check waits for the first global
        // layout and then removes its own listener.
        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (expanded) {
                    expanded = false;
                    // Longer text is cut to 4 lines at once (duration 0), and the toggle button is
                    // shown.
                    if (descriptionText.getLineCount() > 4) {

                        btnSeeMore.setVisibility(View.VISIBLE);
                        ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 4);
                        animation.setDuration(0).start();
                    }
                }
                descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // Toggles between 999 lines, used as no limit, and 4 lines. A 100 ms animation runs on
        // maxLines, and the label switches to match.
        btnSeeMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!expanded) {
                    expanded = true;
                    ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 999);
                    animation.setDuration(100).start();

                    btnSeeMore.setText(getResources().getString(R.string.menu_label_380));
                } else {
                    expanded = false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(descriptionText, "maxLines", 4);
                    animation.setDuration(100).start();
                    btnSeeMore.setText(getResources().getString(R.string.menu_label_325));
                }
            }
        });


        datesHeader.setText(getResources().getString(R.string.menu_label_448));
        datesHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Only in the arguments case; when fetching by id, the dates come with the 657 reply,
        // which binds them itself.
        if (classId == null) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                ((BizBaseActivity) getActivity()).showProgress(getResources().getString(R.string.menu_label_234));
                MeetingApi.fetchClassDates(card.getId(), this, false, getClass().getSimpleName());
            } else {
                ((BizBaseActivity) getActivity()).dismissProgress();
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            }

        }

    }


    private void bindDates(JSONArray datesArray) {
        // One row is inflated per parsed date. When there are none, nothing is added, but progress
        // is still dismissed.
        ArrayList<BizPage> classDates = MeetingApi.parseClassDates(datesArray, card);

        LinearLayout datesWrapper = (LinearLayout) rootView.findViewById(R.id.datesWrapper);
        int count = classDates.size();
        if (count > 0) {
            BizPage bookItem;


            for (int i = 0; i < count; i++) {
                bookItem = classDates.get(i);
                View payItem = layoutInflater.inflate(R.layout.class_date_selector, datesWrapper, false);


                TextView date = (TextView) payItem.findViewById(R.id.txtDateFrom);
                TextView employee = (TextView) payItem.findViewById(R.id.txtPlacesName);
                TextView withLabel = (TextView) payItem.findViewById(R.id.txtWith);
                TextView withContent = (TextView) payItem.findViewById(R.id.txtWithContent);
                TextView nameLabel = (TextView) payItem.findViewById(R.id.txtName);
                TextView nameContent = (TextView) payItem.findViewById(R.id.txtAddress);
                TextView merchantContent = (TextView) payItem.findViewById(R.id.txtAddressContent);
                ImageView employeePic = (ImageView) payItem.findViewById(R.id.employeePic);
                TextView getCoupon = (TextView) payItem.findViewById(R.id.btn_choose);
                TextView lastLeft = (TextView) payItem.findViewById(R.id.LastLeft);
                TextView dateLabel = (TextView) payItem.findViewById(R.id.txtDateLabel);
                LinearLayout employeBorder = (LinearLayout) payItem.findViewById(R.id.employeBorder);
                CardView cardView = (CardView) payItem.findViewById(R.id.card_view);

                dateLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_210)));
                dateLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                withLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_209)));
                withLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                withContent.setText(bookItem.getIcon());
                withContent.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                nameLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_449)));
                nameLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                // The start and end timestamps give the date, start time and end time as numbers
                // in text form. Long.valueOf throws on any value that is not a number.
                date.setText(String.format("%s, %s-%s", AppUtils.formatDate(Long.valueOf(bookItem.getStartTimeStamp())), AppUtils.formatTime(Long.valueOf(bookItem.getStartTimeStamp())), AppUtils.formatTime(Long.valueOf(bookItem.getEndTimeStamp()))));
                date.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                cardView.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                employee.setText(String.format("%s %s", bookItem.getLayoutType(), getResources().getString(R.string.menu_label_450)));
                employee.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                // getIndex holds the booked count here. With 20 max places and 17 booked,
                // placesLeft is 3, so the warning shows 3. With 20 booked, it is 0, and the second
                // check hides the warning and the button.
                int placesLeft = card.getMaxPlaces() - bookItem.getIndex();

                if (placesLeft <= 5) {
                    lastLeft.setVisibility(View.VISIBLE);
                    lastLeft.setText(getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(placesLeft)));
                }
                // Runs after the warning check, so for a full date it overrides the warning just
                // shown.
                if (placesLeft <= 0) {
                    lastLeft.setVisibility(View.GONE);
                    getCoupon.setVisibility(View.GONE);
                    employee.setText(getResources().getString(R.string.menu_label_454));
                }

         /*
            Set employee picture
         */
                try {
                    // getColor holds the employee picture location; when it is empty, a default
                    // avatar is used. Any exception while loading is only logged.
                    if (!bookItem.getColor().isEmpty()) {
                        int dim = AppUtils.dpToPx(18);
                        Picasso.with(hostActivity).load(bookItem.getColor()).resize(dim, dim).into(employeePic);
                    } else {
                        employeePic.setImageResource(R.drawable.avatar);
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("error", e.getMessage());
                    }
                }

       /*
            Set picture border
         */
                employeBorder.getBackground()
                        .setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_IN);


                getCoupon.setText(getResources().getString(R.string.menu_label_152));
                getCoupon.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                // Carries the date and two of this row's views to bindTags, in the order bindTags
                // reads them.
                ArrayList<Object> tag = new ArrayList<>();
                tag.add(bookItem);
                tag.add(employee);
                tag.add(lastLeft);

                getCoupon.setTag(tag);
                getCoupon.setOnClickListener(bookClickListener);

                datesWrapper.addView(payItem);
            }
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    public void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        exitInnerScreen();
        exitInnerScreen();
    }

    @Override
    public void getJSON(int responseCode, String server_data) {

        // Dates for a class bound from arguments. If parsing fails, datesArray stays null and is
        // still passed to bindDates.
        if (responseCode == 625) {
            JSONObject dataObject = null;
            JSONArray datesArray = null;
            try {
                dataObject = new JSONObject(server_data);
                datesArray = dataObject.getJSONArray("responseData");
            } catch (JSONException e1) {

                e1.printStackTrace();
            }
            bindDates(datesArray);
        }

        // Date check for a paid class: on "1", a meeting is built, and a locked date offers
        // subscription use before the purchase screen. Otherwise, only the messages "no_place" and
        // "already_exist" show a toast; any other message shows nothing.
        if (responseCode == 612) {
            try {
                JSONObject objectData = new JSONObject(server_data);
                String responseType = objectData.getString("responseCode");
                if (responseType.equals("1")) {

                    meeting = MeetingApi.toMeetingObject(booking);

                    if (booking.isLocked()) {
                        showSubscriptionDialog();
                    } else
                        openPurchaseScreen();

                } else {
                    if (objectData.getString("responseMessage").equals("no_place")) {
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                    }
                    if (objectData.getString("responseMessage").equals("already_exist")) {
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                    }
                }

            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        }

        // Date check for a free class; parseMeeting gets this fragment as its listener, and its
        // result replaces meeting.
        if (responseCode == 608) {

            try {
                JSONObject objectData = new JSONObject(server_data);

                meeting = this.parseMeeting(objectData, booking, this);

            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        }
        // Reply to a booking request; onBookingResponse updates the tapped row.
        if (responseCode == 611) {
            try {
                JSONObject objectData = new JSONObject(server_data);
                onBookingResponse(objectData);

            } catch (JSONException e) {

                hideLoading();
                e.printStackTrace();
            }
        }
        // Reply carrying booking details, which decide whether the meeting popup opens.
        if (responseCode == 649) {
            try {
                JSONObject object = new JSONObject(server_data);
                JSONObject data = object.getJSONObject("responseData");
                handleBookingDetails(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Class fetched by id: card must be replaced before bindCard and bindDates run, because
        // both read it.
        if (responseCode == 657) {
            try {
                JSONObject object = new JSONObject(server_data);
                JSONObject responseData = object.getJSONObject("responseData");

                JSONObject classObject = responseData.getJSONObject("class_data");
                card = MeetingApi.parseClass(classObject, null, null);
                bindCard();

                JSONArray datesArray = responseData.getJSONArray("class_dates");
                bindDates(datesArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void handleBookingDetails(JSONObject object) {
        try {
            // On code "1", the reply's type and multi_id are stored on the date. Because textB is
            // then non-empty, onMeetingConfirmed keeps them and does not reset them to "none".
            if (object.getString("code").equals("1")) {
                ((BizBaseActivity) getActivity()).showPopup("");
                booking.setTextB(object.getString("type"));
                booking.setTextC(object.getString("multi_id"));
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


    private void openPurchaseScreen() {

        // Clears the booking cart (-1L), saves this meeting as a class booking, and refreshes the
        // badge before the purchase popup opens.
        OrderApi.removeProduct("tbl_cart_booking", -1L);
        OrderApi.saveMeetingBooking(meeting, "class");
        ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
        ((BizBaseActivity) getActivity()).purchasePending = false;
        Intent intent = new Intent(getContext(), ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        bundle.putBoolean("isMeeting", true);
        intent.putExtras(bundle);
        // onActivityResult acts only when the result code is 620.
        startActivityForResult(intent, 620);

        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }


    public void showSubscriptionDialog() {

        // Builds an overlay with two buttons on the activity's content view. Its background
        // TransitionDrawable fades in while the card slides to translationY 0.
        setDialogOpen(true);

        final ViewGroup container = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, container, false);
        final View mainAlert = dialogView.findViewById(R.id.mainAlert);


        mainAlert.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        final TransitionDrawable dialogBackground = (TransitionDrawable) dialogView.getBackground();


        TextView message = (TextView) dialogView.findViewById(R.id.mainMessage);
        message.setText(getString(R.string.use_subscription_text).replace("#item_type#", getString(R.string.classes)));
        message.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        TextView buttonYes = (TextView) dialogView.findViewById(R.id.actionButton);
        buttonYes.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        buttonYes.setVisibility(View.VISIBLE);
        buttonYes.setText(getString(R.string.menu_label_40));
        // The tag gives onClick the card to animate away; onClick handles this button by its id.
        buttonYes.setTag(mainAlert);
        buttonYes.setOnClickListener(this);

        TextView buttonNo = (TextView) dialogView.findViewById(R.id.secenderyButton);

        buttonNo.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        buttonNo.setText(getString(R.string.menu_label_41));
        // Declining slides the card up, fades the background back, removes the overlay, and then
        // opens the normal purchase screen.
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBackground.reverseTransition(500);
                mainAlert.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setDialogOpen(false);
                        container.removeView(dialogView);
                        openPurchaseScreen();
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


        container.addView(dialogView);
        dialogBackground.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }


    @Override
    public void onResult(int requestCode, Object data) {
        if (requestCode == 610) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    public void onBookingResponse(JSONObject serverResponse) {
        try {
            String responseType = serverResponse.getString("responseCode");
            // On "1", the tapped row is updated locally instead of being reloaded. With 20 max
            // places and bookedCount going from 14 to 15, 5 are left and the warning shows 5. At
            // exactly 0, the row shows the full text and its button is hidden.
            if (responseType.equals("1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_225), Toast.LENGTH_LONG).show();
                bookedCount++;
                int placeLeft = card.getMaxPlaces() - bookedCount;
                placesText.setText(String.format("%s %s", placeLeft, getResources().getString(R.string.menu_label_450)));

                if (placeLeft <= 5) {
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText(getResources().getString(R.string.menu_label_451).replace("#number#", String.valueOf(placeLeft)));
                }
                if (placeLeft == 0) {
                    warningText.setVisibility(View.GONE);
                    bookButton.setVisibility(View.GONE);
                    placesText.setText(getResources().getString(R.string.menu_label_454));
                }

                // The calendar insert runs off the UI thread, after the row is updated.
                new Thread(() -> {
                    addToCalendarIfNeeded();
                }).start();


                ((BizBaseActivity) getActivity()).dismissProgress();
            } else {
                ((BizBaseActivity) getActivity()).dismissProgress();
                if (serverResponse.getString("responseMessage").equals("no_place")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_221), "error", false);
                }
                if (serverResponse.getString("responseMessage").equals("already_exist")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_453), "error", false);
                }
            }
        } catch (JSONException e) {
            ((BizBaseActivity) getActivity()).dismissProgress();
            e.printStackTrace();
        }
    }

    private void addToCalendarIfNeeded() {
        // addToCalendar comes from the last purchase result or popup confirmation.
        if (addToCalendar) {
            MeetingApi.insertMeetingEvent(booking);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A payPalStatus of "-1" only shows an error. Any other result books the date, using the
        // returned order id as textC. An empty id becomes payment type "none", and any other id
        // becomes "order".
        if (resultCode == 620) {
            String payPalStatus = data.getStringExtra("payPalStatus");

            if (payPalStatus != null && payPalStatus.equals("-1")) {

                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_273), "error", false);

            } else {

                ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart_booking");
                String paymentId = data.getStringExtra("order_id");

                booking.setTextC(paymentId);

                String payCode = paymentId.equals("") ? "none" : "order";
                booking.setTextB(payCode);
                addToCalendar = data.getBooleanExtra("addToCalender", false);
                comment = data.getStringExtra("comment");
                comment = comment == null ? "" : comment;

                // The booking is sent with the comment, and the booking cart is cleared again,
                // since the saved booking is no longer needed.
                MeetingApi.setClassDate(booking, comment, this, false, getClass().getSimpleName());

                OrderApi.removeProduct("tbl_cart_booking", -1L);

            }
        }
    }

    @Override
    public void onMeetingConfirmed(PTMeetingObject meeting, boolean addToCalendarOption, String comment) {

        if (AppUtils.isNetworkAvailable(hostActivity)) {

            if (((BizBaseActivity) getActivity()).popupOpen)
                ((BizBaseActivity) getActivity()).dismissPopup();
            ((BizBaseActivity) getActivity()).showProgress("");

            // A free booking with no payment type from handleBookingDetails defaults to type
            // "none" with an empty id.
            if (booking.getTextB() == null || booking.getTextB().equals("")) {
                booking.setTextC("");
                booking.setTextB("none");
            }
            MeetingApi.setClassDate(booking, comment, this, false, getClass().getSimpleName());
            // Stored for onBookingResponse, which starts the calendar insert when the booking
            // succeeds.
            addToCalendar = addToCalendarOption;
            this.comment = comment;
        } else {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), hostActivity.getResources().getString(R.string.no_internet), "error");

        }
    }

    @Override
    public void onMeetingClosed(boolean state) {

        if (((BizBaseActivity) getActivity()).popupOpen)
            ((BizBaseActivity) getActivity()).dismissPopup();

        // A true state also leaves this screen through the activity's back handling.
        if (state) {
            ((BizBaseActivity) getActivity()).handleBack(true);
            ((BizBaseActivity) getActivity()).popupOpen = false;
        }

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the subscription dialog's yes button is handled here. It closes the dialog, then
        // loads subscriptions for the chosen date using its subtitle.
        if (v.getId() == R.id.actionButton) {
            dismissCard((View) v.getTag());

            ((BizBaseActivity) hostActivity).showProgress("");
            SubscriptionParser.loadSubscriptionsForClass(this, DataManager.bizSession.getBizid(), booking.getSubtitle(), false, getClass().getSimpleName());
        }

    }

    public void dismissCard(final View cardview) {
        // The tagged view is the dialog card; its parent is the overlay, whose TransitionDrawable
        // background is faded back. The overlay is removed once the card has moved up 1500 px.
        final View cardView = (View) cardview.getParent();
        final TransitionDrawable dialogBackground = (TransitionDrawable) cardView.getBackground();
        dialogBackground.reverseTransition(500);
        cardview.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setDialogOpen(false);
                ((ViewGroup) cardView.getParent()).removeView(cardView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onServerRequest(JSONObject server_data) {
        try {
            // Only messages of type "serverRequest" are handled. A responseCode of 1 is dispatched
            // on the UI thread, because getJSON touches views; any other code shows a
            // communication error.
            if (server_data.getString("type").equals("serverRequest")) {
                JSONObject sData = server_data.getJSONObject("server_data");
                int responseCode = sData.getInt("responseCode");

                if (responseCode == 1) {
                    hostActivity.runOnUiThread(() -> dispatchServerResponse(server_data));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchServerResponse(JSONObject server_data) {
        try {
            // The request code is read from the "caller" object. The nested server_data object is
            // read as text so that getJSON can parse it again.
            JSONObject caller = server_data.getJSONObject("caller");
            int responseCode = caller.getInt("requestCode");
            String server_message = server_data.getString("server_data");
            getJSON(responseCode, server_message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
