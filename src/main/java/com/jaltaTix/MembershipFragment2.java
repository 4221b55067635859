/*
 * Builds the customer's membership screen from DataManager.customer's MembershipObject, coloured
 * with the business theme colours. Everything is filled in one pass in onCreateView. It sets the
 * points labels, tints a three-layer progress bar, and slides the current-points label along with
 * the progress. It then shows the gained-points and balance values and inflates one row per
 * benefit in the membership's JSON array. No data is fetched here, so the membership must already
 * be loaded before this view is created.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipFragment2  extends BaseFragment {

    /**
     * Kept as a field because a ConstraintSet is applied to it after the progress is known.
     */
    ConstraintLayout constraintLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {


        rootView = inflater.inflate(R.layout.membership_layout, container, false );

        TextView currentPoints=(TextView)rootView.findViewById(R.id.currentPoints);
        constraintLayout=(ConstraintLayout) rootView.findViewById(R.id.constraintLayout);
        ProgressBar membershipProgress=(ProgressBar)rootView.findViewById(R.id.membershipProgress);
        TextView membershipNextPoints=(TextView)rootView.findViewById(R.id.membershipNextPoints);
        TextView membershipNext=(TextView)rootView.findViewById(R.id.membershipNext);
        TextView totalGainedPointsLabel=(TextView)rootView.findViewById(R.id.totalGainedPointsLabel);
        TextView totalGainedPointValue=(TextView)rootView.findViewById(R.id.totalGainedPointsValue);
        TextView pointsBalanceLabel=(TextView)rootView.findViewById(R.id.pointsBalanceLabel);
        TextView pointsBalanceValue=(TextView)rootView.findViewById(R.id.pointsBalanceLabelValue);
        TextView getMoreBtn=(TextView)rootView.findViewById(R.id.getMoreBtn);
        TextView convertBtn=(TextView)rootView.findViewById(R.id.convertBtn);
        View color2border=(View)rootView.findViewById(R.id.color2border);
        View color4border=(View)rootView.findViewById(R.id.color4border);
        TextView membershipBenefitsLabel=(TextView)rootView.findViewById(R.id.membershipBenefitsLabel);
        LinearLayout membershipBenefitsList=(LinearLayout)rootView.findViewById(R.id.membershipBenefitsList);


        // At current level 3 the current-points, next-points and next-name labels are hidden.
        // Otherwise they show total points, points needed for the next membership and its name in
        // theme colour 2.
        if (((MembershipObject) DataManager.customer.getMembership().getTarget()).getCurrentLevel()!=3) {
            currentPoints.setText(""+((MembershipObject) DataManager.customer.getMembership().getTarget()).getTotalPoints());
            membershipNextPoints.setText(""+((MembershipObject) DataManager.customer.getMembership().getTarget()).getPointsForNextMembership());
            currentPoints.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            membershipNextPoints.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            membershipNext.setText(((MembershipObject) DataManager.customer.getMembership().getTarget()).getNextMembershipName());
            membershipNext.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }else{
            currentPoints.setVisibility(View.INVISIBLE);
            membershipNextPoints.setVisibility(View.INVISIBLE);
            membershipNext.setVisibility(View.INVISIBLE);
        }
        // The progress drawable must be a LayerDrawable with at least three layers, or the cast or
        // getDrawable fails.
        LayerDrawable progressBarDrawable = (LayerDrawable) membershipProgress.getProgressDrawable();
        Drawable logoProgressDrawable = progressBarDrawable.getDrawable(0);
        Drawable backgroundProgressDrawable = progressBarDrawable.getDrawable(1);
        Drawable progressDrawable = progressBarDrawable.getDrawable(2);

        // SRC_IN keeps each layer's shape and replaces its colour: layer 0 gets theme colour 2,
        // and layers 1 and 2 get the membership colour.
        logoProgressDrawable.setColorFilter(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_IN);
        backgroundProgressDrawable.setColorFilter(Color.parseColor(((MembershipObject)DataManager.customer.getMembership().getTarget()).getMembershipColor()), PorterDuff.Mode.SRC_IN);
        progressDrawable.setColorFilter(Color.parseColor(((MembershipObject)DataManager.customer.getMembership().getTarget()).getMembershipColor()), PorterDuff.Mode.SRC_IN);

        float progress=0;
        // Percentage of total points over points for the next membership: 150 of 600 gives 25.
        // Zero points-for-next with positive total gives infinity, which the clamp below turns
        // into 100.
        progress=Float.valueOf(((MembershipObject) DataManager.customer.getMembership().getTarget()).getTotalPoints())/Float.valueOf(((MembershipObject) DataManager.customer.getMembership().getTarget()).getPointsForNextMembership())*100;
        // Clamped to 0–100 because the same value drives both the bar and the label's bias.
        if (progress>100)
            progress=100;
        if (progress<0)
            progress=0;


        // The cast truncates, so 37.9 shows as 37.
        membershipProgress.setProgress((int)progress);

        // Clone, change, apply: only the bias of currentPoints changes, and the other constraints
        // come from the inflated layout.
        android.support.constraint.ConstraintSet constraintSet = new android.support.constraint.ConstraintSet();
        constraintSet.clone(constraintLayout);
        // Bias is progress/100, so 25 gives 0.25 and places the label a quarter of the way along
        // its horizontal constraints. It is applied even when level 3 hid the label.
        constraintSet.setHorizontalBias(R.id.currentPoints, progress/100);
        constraintSet.applyTo(constraintLayout);


        totalGainedPointsLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        pointsBalanceLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        totalGainedPointValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        pointsBalanceValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // Total points fill the gained value and current points fill the balance value, so the two
        // can differ.
        totalGainedPointValue.setText(""+((MembershipObject)DataManager.customer.getMembership().getTarget()).getTotalPoints());
        pointsBalanceValue.setText(""+((MembershipObject)DataManager.customer.getMembership().getTarget()).getCurrentPoints());
        // Both action buttons are hidden unconditionally on this screen.
        getMoreBtn.setVisibility(View.GONE);
        convertBtn.setVisibility(View.GONE);

        color2border.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(),"33"));

        color4border.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // With an empty benefits array, the label and list are hidden instead of showing an empty
        // section.
        if (((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipBenefits().length()>0) {
            membershipBenefitsLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            JSONArray benefits = ((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipBenefits();
            int count = benefits.length(); // get totalCount of all jsonObjects
            for (int i = 0; i < count; i++) { // iterate through jsonArray
                JSONObject benefit = null;
                try {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // catch below then skips just this benefit.
                    benefit = benefits.getJSONObject(i);

                    // Inflated without attaching so the list's layout params apply; the row is
                    // added only after all fields are filled.
                    View view = getLayoutInflater().inflate(R.layout.membership_benefit_item, membershipBenefitsList, false);
                    FrameLayout fl=(FrameLayout) view.findViewById(R.id.frameLayout);
                    // SRC_ATOP tints the row background with theme colour 3.
                    fl.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);

                    // Type "discount" shows the amount with a percent sign, so "10" becomes "10%".
                    // Any other type shows the prize image tinted with theme colour 2.
                    if (benefit.getString("mben_type").equals("discount")) {

                        TextView text = (TextView) fl.findViewById(R.id.text);
                        text.setText(benefit.getString("mben_amount") + "%");
                        text.setVisibility(View.VISIBLE);
                        text.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }else{
                        ImageView prize=(ImageView) fl.findViewById(R.id.prizeImage);
                        prize.setVisibility(View.VISIBLE);
                        AppUtils.tintImage(prize,Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    TextView benefitText=(TextView) view.findViewById(R.id.benefitText);
                    // getString throws when "mben_text" is missing, so such a benefit is dropped
                    // before addView.
                    benefitText.setText(benefit.getString("mben_text"));
                    benefitText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    membershipBenefitsList.addView(view);

                } catch (JSONException e) {
                    // Only the failing benefit is lost; the loop goes on with the next index.
                    e.printStackTrace();
                }

            }
        }else{
            membershipBenefitsLabel.setVisibility(View.GONE);
            membershipBenefitsList.setVisibility(View.GONE);
        }

        return rootView;
    }


}
