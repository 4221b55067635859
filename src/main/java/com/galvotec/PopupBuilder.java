/*
 * Builds themed popup content inside the activity's R.id.popupData container: meeting details with
 * a confirm action, a reward chooser, a titled RecyclerView list, and a detached block of centered
 * text. Each show method inflates its layout straight into that container; nothing here removes
 * earlier content, so repeated calls add to it. Colours come from DataManager.bizSession's theme,
 * so the session and its theme must be set before any call. Text uses colour 2, backgrounds colour
 * 1, buttons colour 3 and the request field's fill colour 4. User actions are passed to
 * MeetingActionListener or RewardActionListener rather than handled here.
 */
package com.galvotec;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.BizListAdapter2;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.ArrayList;

public class PopupBuilder
{
    /**
     * Start and end timestamps are parsed with Long.valueOf, so a non-numeric value throws
     * NumberFormatException before the popup is finished. The set button is tagged "start,end",
     * the meeting-type view with the type id and the employee view with the employee id.
     * Confirming passes the meeting, the checkbox state and the request text to the listener.
     */
    public static void showMeetingDetails(final Activity activity, PTMeetingObject selectedMeeting, final MeetingActionListener meetingActionListener)
    {
        LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.popupData);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // With attachToRoot set to true, inflate returns the container itself, so mainLayout is
        // popupData and later findViewById calls search all of its children.
        LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.app_details, typeLayout, true);
        LinearLayout appDetais = (LinearLayout) mainLayout.findViewById(R.id.appDetais);
        ImageLoader imageLoader = new ImageLoader(activity);

        TextView txtDateDetails = (TextView) appDetais.findViewById(R.id.txtDateDetails);
        TextView txtTimeDetails = (TextView) appDetais.findViewById(R.id.txtTimeDetails);
        TextView textDetailsMeeting = (TextView) appDetais.findViewById(R.id.textDetailsMeeting);
        TextView textDetailsWith = (TextView) appDetais.findViewById(R.id.textDetailsWith);
        TextView edittextRequest = (TextView) appDetais.findViewById(R.id.edittextRequest);
        TextView btnSetmeeting = (TextView) appDetais.findViewById(R.id.btn_setmeet);
        ImageView profileImage = (ImageView) appDetais.findViewById(R.id.detailsEmployeePic);


        txtDateDetails.setText(AppUtils.formatDate(Long.valueOf(selectedMeeting.getStartTimeStamp())));
        // Formats both ends with AppUtils.formatTime and joins them as "start - end".
        txtTimeDetails.setText(String.format("%s - %s", AppUtils.formatTime(Long.valueOf(selectedMeeting.getStartTimeStamp())), AppUtils.formatTime(Long.valueOf(selectedMeeting.getEndTimeStamp()))));

        textDetailsMeeting.setText(selectedMeeting.getMeetingTypeName());
        textDetailsWith.setText(selectedMeeting.getEmployeName());
        edittextRequest.setText("");
        try
        {
            // Images are cached under "bizImages/<bizId>" at 100x100 with the avatar drawable as
            // fallback. A failure is logged only when it has a message and does not stop the rest
            // of the popup from being built.
            imageLoader.loadImage(selectedMeeting.getEmployePic(), activity, profileImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 100, 100, R.drawable.avatar);

        } catch (Exception e)
        {
            if (e.getMessage() != null)
            {
                Log.e("error", e.getMessage());
            }
        }
        //Apply theme:
        txtDateDetails.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        txtTimeDetails.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        textDetailsMeeting.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        textDetailsWith.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        edittextRequest.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        // The cast requires the request field's background to be a GradientDrawable; any other
        // drawable throws ClassCastException. The outline is a 2 px stroke in the contrast colour
        // of theme colour 2.
        GradientDrawable backGround = (GradientDrawable) edittextRequest.getBackground();
        backGround.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4()));
        backGround.setStroke(2, AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        //end theme

        btnSetmeeting.setTag(String.format("%s,%s", selectedMeeting.getStartTimeStamp(), selectedMeeting.getEndTimeStamp()));
        textDetailsMeeting.setTag(selectedMeeting.getMeetingTypeId());
        textDetailsWith.setTag(selectedMeeting.getEmployeId());

        CheckBox addToCal = (CheckBox) appDetais.findViewById(R.id.checkBoxSaveLocal);
        // Captured by the checkbox listener below, which reuses it for each permission request.
        final String[] PERMISSIONS_Calendar = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        // If either calendar permission is missing when the popup opens, the box starts unchecked
        // and not activated.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            addToCal.setChecked(false);
            addToCal.setActivated(false);
        }
        // Checking the box without both permissions starts a request with code 501, which the activity
        // receives in onRequestPermissionsResult. The box is unchecked again, so it can only stay
        // checked once both permissions are granted.
        addToCal.setOnCheckedChangeListener((checkBox, isChecked) ->
        {
            if (isChecked && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED))
            {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_Calendar, 501);
                addToCal.setChecked(false);
            }
        });
        // Looks up the same appDetais view again and fills its rounded background with theme
        // colour 1; this cast also needs a GradientDrawable.
        LinearLayout mainMeetingLinear = (LinearLayout) mainLayout.findViewById(R.id.appDetais);
        ((GradientDrawable) mainMeetingLinear.getBackground()).setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));

        TextView textDetailsEvents = (TextView) appDetais.findViewById(R.id.textDetailsEvents);
        textDetailsEvents.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_218));
        textDetailsEvents.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView textDetailsMeetingLabel = (TextView) appDetais.findViewById(R.id.textDetailsMeetingLabel);
        textDetailsMeetingLabel.setText(String.format("%s:", PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_400)));
        // The labels use the contrast colour of theme colour 2, while the values beside them use
        // colour 2 itself. Each label string gets a trailing ":" from the "%s:" format.
        textDetailsMeetingLabel.setTextColor(AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView textDetailsWithLabel = (TextView) appDetais.findViewById(R.id.textDetailsWithLabel);
        textDetailsWithLabel.setText(String.format("%s:", PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_209)));
        textDetailsWithLabel.setTextColor(AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView textDetailsDateLabel = (TextView) appDetais.findViewById(R.id.txtDateDetailsLabel);
        textDetailsDateLabel.setText(String.format("%s:", PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_398)));
        textDetailsDateLabel.setTextColor(AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView textDetailsTimeLabel = (TextView) appDetais.findViewById(R.id.txtTimeDetailsLabel);
        textDetailsTimeLabel.setText(String.format("%s:", PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_399)));
        textDetailsTimeLabel.setTextColor(AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView textSpecReq = (TextView) appDetais.findViewById(R.id.textSpecReq);
        textSpecReq.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_219));
        textSpecReq.setTextColor(AppUtils.getContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));


        TextView btnCalendar = (TextView) appDetais.findViewById(R.id.txtAddToCalendar);
        btnCalendar.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_235));
        btnCalendar.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView btnClose = (TextView) appDetais.findViewById(R.id.btn_close);

        btnClose.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_60));
        btnClose.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        // Closing from this popup always reports true.
        btnClose.setOnClickListener((view) -> meetingActionListener.onMeetingClosed(true));
        btnSetmeeting.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_236));
        btnSetmeeting.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));

        // The listener reads the text at click time, so anything typed after the popup opens is
        // included in the confirmation.
        final TextView finalEdittextRequest = edittextRequest;
        btnSetmeeting.setOnClickListener((view) -> meetingActionListener.onMeetingConfirmed(selectedMeeting, addToCal.isChecked(), finalEdittextRequest.getText().toString()));

    }

    /**
     * Callbacks for showMeetingDetails. The popup code only reports choices, and closing or saving
     * is left to the implementer.
     */
    public interface MeetingActionListener
    {
        void onMeetingClosed(boolean closePopup);

        void onMeetingConfirmed(PTMeetingObject meeting, boolean saveOnCalendar, String specialRequest);
    }

    /**
     * Callbacks for showRewardPopup. onRewardClosed receives true only when that popup was shown
     * with index -1.
     */
    public interface RewardActionListener
    {
        void onRewardClosed(boolean closePopup);

        /**
         * rewardIndex is the index value the caller passed to showRewardPopup, not the reward's
         * position in the list.
         */
        void onRewardSelected(PTLoyaltyObject reward, int rewardIndex);
    }

    /**
     * Returns a new layout that is not attached anywhere, so the caller must add it. The one
     * LayoutParams instance, MATCH_PARENT in both directions (-1), is shared by the container and
     * the text view, so both fill their parent and centre the message.
     */
    public static LinearLayout createCenteredText(Activity activity, String message)
    {
        LinearLayout anyLayout = new LinearLayout(activity);
        anyLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        anyLayout.setLayoutParams(params);
        anyLayout.setGravity(Gravity.CENTER);

        TextView menu = new TextView(activity);
        menu.setText(message);
        menu.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        menu.setLayoutParams(params);
        menu.setGravity(Gravity.CENTER);

        anyLayout.addView(menu);
        return anyLayout;
    }

    /**
     * Only rewards whose isSelected() is false get a cell. Each cell's choose button carries its
     * reward as the view tag, and the shared click listener casts the tag back and forwards it
     * together with the unchanged index.
     */
    public static void showRewardPopup(Activity activity, ArrayList<PTLoyaltyObject> arrayList, final RewardActionListener rewardActionListener, int index)
    {
        LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.popupData);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.use_reward_layout, typeLayout, true);
        // The close callback's flag is true only when index is -1.
        activity.findViewById(R.id.btnClosePopUp).setOnClickListener((view) -> rewardActionListener.onRewardClosed(index == -1));

        AppUtils.tintImage((ImageView) activity.findViewById(R.id.btnClosePopUp), Color.BLACK);
        LinearLayout rewardLayout = (LinearLayout) mainLayout.findViewById(R.id.rewardLayout);

        View.OnClickListener myClickListener = (view) -> rewardActionListener.onRewardSelected((PTLoyaltyObject) view.getTag(), index);
        for (int i = 0, size = arrayList.size(); i < size; i++)
        {
            PTLoyaltyObject reward = arrayList.get(i);
            if (!reward.isSelected())
            {
                // Inflated unattached so it can be filled in first; the addView below then places
                // it in rewardLayout.
                View rewardCellLayout = layoutInflater.inflate(R.layout.use_reward_cell, rewardLayout, false);

                Picasso picasso = Picasso.with(activity);
                // Picasso loads the image asynchronously into the cell's image view.
                RequestCreator requestCreator = picasso.load(reward.getImage());
                requestCreator.into((ImageView) rewardCellLayout.findViewById(R.id.rewardImageView));

                ((TextView) rewardCellLayout.findViewById(R.id.descTextView)).setText(reward.getHeader());

                // "points_redeem" shows the points-shop string. Any other type has its first
                // letter upper-cased, so "coupon" becomes "Coupon". An empty type makes substring
                // throw StringIndexOutOfBoundsException.
                String benefitType = reward.getBenefitType().equals("points_redeem") ? activity.getResources().getString(R.string.points_shop) : reward.getBenefitType().substring(0, 1).toUpperCase() + reward.getBenefitType().substring(1);
                ((TextView) rewardCellLayout.findViewById(R.id.typeTextViewValue)).setText(benefitType);

                TextView rewardValue = (TextView) rewardCellLayout.findViewById(R.id.rewardTextViewValue);

                // "amount" shows the number and currency symbol passed through formatPrice, and
                // "item" shows the items label. A coupon with program "bogo" also shows the items
                // label, and everything else shows a percentage discount. For example, reward
                // number 15 on a non-bogo coupon gives "15% " followed by the discount string.
                if (reward.getRewardType().equals("amount"))
                {
                    rewardValue.setText(AppUtils.formatPrice(reward.getRewardNumber() + "  " + DataManager.bizSession.getEssCurrencySymbol()));
                } else if (reward.getRewardType().equals("item"))
                {
                    rewardValue.setText(reward.getRewardNumber() + "  " + activity.getResources().getString(R.string.menu_label_270));
                } else if (reward.getBenefitType().equals("coupon"))
                {
                    if (reward.getProgramType().equals("bogo"))
                    {
                        rewardValue.setText(reward.getRewardNumber() + "  " + activity.getResources().getString(R.string.menu_label_270));
                    } else
                    {
                        rewardValue.setText(reward.getRewardNumber() + "% " + activity.getResources().getString(R.string.discount));
                    }
                } else
                {
                    rewardValue.setText(reward.getRewardNumber() + "% " + activity.getResources().getString(R.string.discount));
                }

                View chooseBtn = rewardCellLayout.findViewById(R.id.chooseBtn);
                chooseBtn.setTag(reward);
                chooseBtn.setOnClickListener(myClickListener);
                rewardLayout.addView(rewardCellLayout);
            }
        }
    }

    /**
     * The caller's close listener is attached directly to the close button. The title uses theme
     * colour 2, and the list is shown vertically through BizListAdapter2.
     */
    public static void showListPopup(Activity activity, ArrayList<ConnectedItem> arrayList, View.OnClickListener closeClickListener, String titleName)
    {
        LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.popupData);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.biz_popup_list, typeLayout, true);
        activity.findViewById(R.id.btnClosePopUp).setOnClickListener(closeClickListener);

        TextView allItemsLabel = (TextView) mainLayout.findViewById(R.id.allItemsLabel);
        allItemsLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        allItemsLabel.setText(titleName);

        View parentView = (View) typeLayout.getParent();
        Drawable popupBackground = parentView.getBackground();
        // SRC_ATOP paints theme colour 1 only over the non-transparent pixels of the parent's
        // background, so the drawable keeps its shape but takes the theme colour.
        popupBackground.setColorFilter(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), PorterDuff.Mode.SRC_ATOP);
        RecyclerView recycleView = (RecyclerView) mainLayout.findViewById(R.id.recycleView);

        LayoutInflater inflater = activity.getLayoutInflater();

        BizListAdapter2 bizListAdapter = new BizListAdapter2(arrayList, inflater);
        recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(bizListAdapter);

        // This popup tints the close icon with theme colour 2, whereas the reward popup tints it
        // black.
        AppUtils.tintImage((ImageView) activity.findViewById(R.id.btnClosePopUp), Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
    }
}
