/*
 * Runs a five-step swipe-through onboarding screen that ends with claiming welcome points and
 * handing off to client registration. One touch listener on the root layout turns a leftward drag
 * into a progress fraction that scrubs the current step's views. On release it either advances
 * currentStep and completes those animations, or leaves the step as it is. Forward swipes start
 * chains of animator callbacks and Handler posts that hold animating true to block touches, and
 * several chain stages record savedStep when they finish. The claim button calls CustomerApi, and
 * getJSON passes the returned server customer id to handleVerifyResponse, which stores it, resets
 * the session and opens ClientRegistrationActivity.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.CustomerApi;
import com.global.ParabolicInterpolator;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends BizBaseActivity implements View.OnClickListener, ApiRequest.JsonResponseListener, ApiTask.ApiCallback {

    public static final String TAG3 = "OnBoardingActivity";

    ConstraintLayout containerMain;
    LinearLayout calimBtn;
    RelativeLayout pointsLayout;
    ConstraintLayout bubbleLayout;
    ConstraintLayout welcomeContainer;
    TextView welcomeText;
    TextView gainPoints;
    private ImageView backgroundImageHole;
    ImageView coinView, bookingInfoImage, membershipCup, membershipGoldCup, coinView2Image, coinViewTop, membershipGoldCupGlow;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper. Every delay between chained animation stages goes through it.
     */
    Handler handler = new Handler();

    RelativeLayout bookLayout;
    /**
     * Set after the first overlay is built. The overlay reads the view's current background, so
     * building it a second time would dim the already dimmed bitmap again.
     */
    private boolean backgroundSet = false;
    ConstraintLayout circleView;
    /**
     * Filled by dispatchServerRequest from the server response. The actionButton branch of onClick
     * reads it back.
     */
    private String customerServerId;

    ImageView blueStar, boxItem;
    TextView membershipValue, membershipText, onAllBuyLabel, custPoints, longDesiredLabel, pointsRewardedText, skipButton;
    ConstraintLayout cardContainer;

    LinearLayout redeemBtn, discountLayout;

    TextView rewardsText, letsStartLabel, congratulationLabel;

    /**
     * Raw-pixel horizontal drag distance. Step 1 advances only when dX is at most -350. Later
     * steps compare dX against the absolute value, 350.
     */
    private final float swipeThreshold = -350;

    /**
     * Set by skipOnboarding. updateChatBadge, cacheAvatar, enlargeBoxItem and showGoldCup test it
     * and stop their chain, so a skip cuts short a running step-3 sequence or the membership
     * upgrade.
     */
    boolean skipped = false;

    /**
     * The greatest downward offset bookLayout gets during the step-1 scrub. It shrinks to 0 as the
     * drag progress nears 1.
     */
    private final int cardOffset = AppUtils.dpToPx(50);
    private float touchStartX;
    /**
     * Slots 0..8 are filled in onCreate from the layout ids star1..star9. updateChatBadge later
     * fades them in one after another.
     */
    private ImageView[] starViews = new ImageView[9];

    /**
     * While true, the root touch listener ignores every event, so a swipe cannot cut into a
     * running sequence. Each chain sets it before it starts and clears it in its last callback.
     */
    private boolean animating = false;
    /**
     * Runs from 1 to 5. currentStep - 1 is the index of the tab that is selected after each
     * release.
     */
    private int currentStep = 1;

    /**
     * Horizontal distance labels slide over. At drag progress p, an incoming label sits at
     * slideWidth * (1 - p) and an outgoing one at -slideWidth * p. At p = 0.5 both are half a
     * slide width from where they end.
     */
    private final int slideWidth = AppUtils.dpToPx(500);
    /**
     * Starting downward offset of membershipCup during the step-2 scrub. It reaches 0 at full
     * progress.
     */
    private final int cupSlideHeight =  AppUtils.dpToPx(130);
    /**
     * The step whose one-time sequence has finished. animateCoinToPoints sets it to 2, showGoldCup
     * to 3, and enlargeBoxItem to the current step. The touch listener checks it to choose which
     * scrub and release animations apply.
     */
    private int savedStep = 1;

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_boarding_layout);

        containerMain = findViewById(R.id.containerMain);

        calimBtn = findViewById(R.id.calimBtn);
        calimBtn.setOnClickListener(this);
        pointsLayout = findViewById(R.id.pointsLayout);
        // Casts the theme target to PTBizThemeObject. Color.parseColor throws
        // IllegalArgumentException if the stored color string cannot be parsed, and the same
        // string is parsed again for several views below.
        String bizColor = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1();
        // SRC_ATOP paints the theme color over the background's opaque pixels and keeps its shape.
        // The redeem button further down uses MULTIPLY, which tints the existing image instead.
        pointsLayout.getBackground().setColorFilter(Color.parseColor(bizColor), PorterDuff.Mode.SRC_ATOP);

        bubbleLayout = findViewById(R.id.bubbleLayout);
        welcomeContainer = findViewById(R.id.welcomeContainer);

        welcomeText = findViewById(R.id.welcome_text);
        gainPoints = findViewById(R.id.gainPoints);
        backgroundImageHole = findViewById(R.id.backgroundImageHole);
        circleView = findViewById(R.id.circleView);

        bubbleLayout.setOnClickListener(this);
        coinView = findViewById(R.id.coinView);
        membershipValue = findViewById(R.id.membershipValue);
        membershipCup = findViewById(R.id.membershipCup);
        membershipGoldCup = findViewById(R.id.membershipGoldCup);
        membershipGoldCupGlow = findViewById(R.id.membershipGoldCupGlow);
        membershipText = findViewById(R.id.membershipText);
        blueStar = findViewById(R.id.blueStar);
        onAllBuyLabel = findViewById(R.id.onAllBuyLabel);
        discountLayout = findViewById(R.id.discountLayout);
        cardContainer = findViewById(R.id.cardContainer);
        boxItem = findViewById(R.id.boxItem);
        longDesiredLabel = findViewById(R.id.longDesiredLabel);
        longDesiredLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        redeemBtn = findViewById(R.id.redeemBtn);
        redeemBtn.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), PorterDuff.Mode.MULTIPLY);
        rewardsText = findViewById(R.id.reedeemRewardsText);
        letsStartLabel = findViewById(R.id.letsStartLabel);
        coinView2Image = findViewById(R.id.coinView2);
        congratulationLabel = findViewById(R.id.congratulationLabel);
        pointsRewardedText = findViewById(R.id.pointsRewardedText);
        // Replaces the #points# placeholder with the business's welcome grant as given by the
        // session, so the reward text shows the amount being claimed.
        pointsRewardedText.setText(getString(R.string.points_rewarded).replace("#points#", DataManager.bizSession.getBizWelcomGrant()));
        custPoints = findViewById(R.id.custPoints);
        coinViewTop = findViewById(R.id.coinViewTop);

        skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);

        TextView pointsBalanceLabel = findViewById(R.id.pointsBalanceLabel);

        // The balance starts at 0 and claimPoints changes it to the welcome grant once the coin
        // animation finishes.
        custPoints.setText(getString(R.string.points_number).replace("#number#", "0"));
        // Replacing every space with a newline stacks the balance label one word per line.
        pointsBalanceLabel.setText(getString(R.string.points_balance).replace(" ", "\n"));

        // Resolves star1..star9 by name at runtime into starViews[0..8]. The layout must define
        // all nine ids, because a missing name yields id 0 and a null view. Each star is tinted
        // with the theme color and hidden until updateChatBadge fades it in.
        for (int i = 1; i < 10; i++) {
            int starResId = getResources().getIdentifier(String.format("star%s", i), "id", getPackageName());
            starViews[i - 1] = findViewById(starResId);
            AppUtils.tintImage(starViews[i - 1], Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            starViews[i - 1].setAlpha(0.0f);
        }

        // Five tabs, one per onboarding step. The release handler and skipOnboarding select the
        // tab matching currentStep, so the strip works only as a progress indicator.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // block taps on the tabs; the steps are driven by swiping only
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
        // Relies on the TabLayout's first child being a LinearLayout that holds one view per tab.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            vg.getChildAt(j).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent ev)
                {
                    // Returning true consumes every touch on a tab, so a tab cannot be selected by
                    // hand and the steps change only through swipes or skip.
                    return true;
                }
            });
        }

        ImageView icon = findViewById(R.id.icon);

        // Picasso loads the business icon asynchronously into the header image.
        Picasso.with(this).load(DataManager.bizSession.getBizIcon()).into(icon);

        // Always returns true, so the root layout keeps receiving the MOVE and UP events that
        // follow each DOWN. A drag scrubs the current step's views directly, and release decides
        // whether to advance.
        containerMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                if (!animating) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw screen coordinates are used so that views moving under the
                            // finger during the scrub do not shift the reference point.
                            touchStartX = ev.getRawX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Step 1 scrub: the welcome block shrinks while the bubble and points
                            // badge grow, and the welcome and gain-points labels slide across.
                            if (currentStep == 1 && ev.getRawX() < touchStartX) {
                                // Turns the leftward drag into progress per 1000 px. A 350 px drag
                                // gives 0.35, so the bubble scales to 0.35, the welcome block to
                                // 0.65, and gainPoints sits at 0.65 slide widths.
                                float alpha = (ev.getRawX() - touchStartX) / 1000 * -1f;
                                if (alpha < 0)
                                    alpha *= -1;

                                bubbleLayout.setScaleX(alpha);
                                bubbleLayout.setScaleY(alpha);

                                welcomeContainer.setScaleX(1 - alpha);
                                welcomeContainer.setScaleY(1 - alpha);

                                gainPoints.setTranslationX(slideWidth - slideWidth * alpha);
                                welcomeText.setTranslationX(-slideWidth * alpha);

                                pointsLayout.setScaleX(alpha);
                                pointsLayout.setScaleY(alpha);

                                // Only past 0.75 progress, and only once the booking sequence has
                                // finished, does bookLayout rise. At progress 0.8 its offset is
                                // 0.2 * cardOffset, and it is clamped at 0 for drags longer than
                                // 1000 px.
                                if (savedStep >= 2 && alpha > 0.75f) {
                                    float ty = cardOffset - cardOffset * alpha;
                                    if (ty < 0) {
                                        ty = 0;
                                    }
                                    bookLayout.setTranslationY(ty);
                                }
                            }

                            // Step 2 scrub: the booking card and image fade out as the membership
                            // value grows, the cup rises from cupSlideHeight, and the membership
                            // text slides in while gainPoints slides out.
                            if (currentStep == 2) {

                                // A rightward drag changes nothing on this step or on the steps
                                // below.
                                if (ev.getRawX() > touchStartX) {
                                } else {
                                    if (ev.getRawX() < touchStartX) {
                                        float alpha = (ev.getRawX() - touchStartX) / 1000 * -1f;

                                        bookLayout.setAlpha(1 - alpha);
                                        bookingInfoImage.setAlpha(1 - alpha);
                                        membershipValue.setScaleX(alpha);
                                        membershipValue.setScaleY(alpha);

                                        membershipCup.setTranslationY(cupSlideHeight - cupSlideHeight * alpha);

                                        membershipText.setTranslationX(slideWidth - slideWidth * alpha);

                                        gainPoints.setTranslationX(-slideWidth * alpha);

                                        // Once the gold upgrade has finished, the drag also fades
                                        // in the gold cup, glow, star and discount views and
                                        // shrinks the points badge.
                                        if (savedStep >= 3) {

                                            membershipGoldCup.setAlpha(alpha);
                                            membershipGoldCupGlow.setAlpha(alpha);
                                            blueStar.setAlpha(alpha);
                                            discountLayout.setAlpha(alpha);
                                            onAllBuyLabel.setAlpha(alpha);
                                            pointsLayout.setScaleX(1 - alpha);
                                            pointsLayout.setScaleY(1 - alpha);
                                        }
                                    }
                                }
                            }

                            // Step 3 scrub: the card and box grow in while the bubble, star, gold
                            // cup and discount views fade and shrink, and the rewards text
                            // replaces the membership text.
                            if (currentStep == 3) {
                                if (ev.getRawX() > touchStartX) {
                                } else {
                                    if (ev.getRawX() < touchStartX) {
                                        float alpha = (ev.getRawX() - touchStartX) / 1000 * -1f;

                                        // Before the card sequence has run, the card container and
                                        // box scale in. After it has run, the else branch fades in
                                        // the redeem button, label and box instead, because those
                                        // were already set up by enlargeBoxItem.
                                        if (savedStep != 4) {
                                            cardContainer.setAlpha(alpha);
                                            cardContainer.setScaleX(alpha);
                                            cardContainer.setScaleY(alpha);
                                            boxItem.setScaleX(alpha);
                                            boxItem.setScaleY(alpha);

                                            bubbleLayout.setAlpha(1 - alpha);
                                            bubbleLayout.setScaleX(1 - alpha);
                                            bubbleLayout.setScaleY(1 - alpha);
                                            blueStar.setAlpha(1 - alpha);
                                            blueStar.setScaleX(1 - alpha);
                                            blueStar.setScaleY(1 - alpha);

                                            // The gold cup starts this step at the 0.4 scale that
                                            // showGoldCup left it at and shrinks with the drag,
                                            // floored at 0. Progress 0.1 gives 0.3, and anything
                                            // from 0.4 up gives 0.
                                            float scale = (0.4f - alpha) >= 0 ? (0.4f - alpha) : 0;

                                            membershipGoldCup.setScaleX(scale);
                                            membershipGoldCup.setScaleY(scale);

                                            membershipGoldCup.setAlpha(1 - alpha);
                                            membershipGoldCupGlow.setAlpha(1 - alpha);

                                            rewardsText.setTranslationX(slideWidth - slideWidth * alpha);
                                            membershipText.setTranslationX(-slideWidth * alpha);

                                            discountLayout.setAlpha(1 - alpha);

                                        } else {
                                            alpha = (ev.getRawX() - touchStartX) / 1000 * -1f;

                                            if (alpha < 0)
                                                alpha *= -1;

                                            redeemBtn.setAlpha(alpha);
                                            longDesiredLabel.setAlpha(alpha);
                                            boxItem.setAlpha(alpha);

                                            bubbleLayout.setAlpha(1 - alpha);
                                            bubbleLayout.setScaleX(1 - alpha);
                                            bubbleLayout.setScaleY(1 - alpha);
                                            blueStar.setAlpha(1 - alpha);
                                            blueStar.setScaleX(1 - alpha);
                                            blueStar.setScaleY(1 - alpha);

                                            float scale = (0.4f - alpha) >= 0 ? (0.4f - alpha) : 0;

                                            membershipGoldCup.setScaleX(scale);
                                            membershipGoldCup.setScaleY(scale);

                                            membershipGoldCup.setAlpha(1 - alpha);
                                            membershipGoldCupGlow.setAlpha(1 - alpha);

                                            rewardsText.setTranslationX(slideWidth - slideWidth * alpha);
                                            membershipText.setTranslationX(-slideWidth * alpha);

                                            discountLayout.setAlpha(1 - alpha);
                                        }
                                    }
                                }
                            }

                            // Step 4 scrub: the box, label and redeem button fade out while the
                            // closing label fades in and the rewards text slides off.
                            if (currentStep == 4) {
                                if (ev.getRawX() > touchStartX) {
                                } else {
                                    if (ev.getRawX() < touchStartX) {
                                        float alpha = (ev.getRawX() - touchStartX) / 1000 * -1f;
                                        if (alpha < 0)
                                            alpha *= -1;

                                        boxItem.setAlpha(1 - alpha);
                                        longDesiredLabel.setAlpha(1 - alpha);
                                        redeemBtn.setAlpha(1 - alpha);
                                        letsStartLabel.setAlpha(alpha);

                                        rewardsText.setTranslationX(-slideWidth * alpha);
                                    }
                                }
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            // Positive for a rightward release and negative for a leftward one,
                            // measured from the DOWN position.
                            float dX = ev.getRawX() - touchStartX;

                            // Releases within 10 px are treated as taps. They change no step and
                            // leave the tab and touchStartX as they are.
                            if (Math.abs(dX) > 10f) {
                                if (currentStep == 1) {

                                    // Step 1 advances only on a leftward release of at least 350
                                    // px. Shorter drags leave the views at their scrubbed
                                    // positions.
                                    if (dX <= swipeThreshold) {
                                        welcomeContainer.animate().scaleX(0).scaleY(0).setDuration(150);
                                        // The bubble's end callback starts the one-time booking
                                        // sequence, but only while savedStep is still 1. It also
                                        // shows the skip button at that point.
                                        bubbleLayout.animate().scaleX(1).scaleY(1).setDuration(150).setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {

                                                if (savedStep == 1) {
                                                    skipButton.setVisibility(View.VISIBLE);
                                                    showBookingLayout();
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });

                                        pointsLayout.animate().scaleX(1).scaleY(1).setDuration(150);


                                        gainPoints.animate().translationX(0).setDuration(150);
                                        welcomeText.animate().translationX(-slideWidth);


                                        // If the booking sequence has already run, the card is
                                        // pulled back to its resting position. The listener is
                                        // cleared so the card's earlier end callback does not fire
                                        // again.
                                        if (savedStep >= 2) {

                                            bookLayout.animate().translationY(0).setStartDelay(0).setListener(null);
                                        }

                                        currentStep += 1;

                                    } else {
                                        if (dX > swipeThreshold) {

                                        }
                                    }


                                } else if (currentStep == 2) {
                                    // From step 2 on, any release below 350 px advances, so a
                                    // leftward swipe of any length counts as forward.
                                    if (dX >= Math.abs(swipeThreshold)) {

                                    } else if (dX < Math.abs(swipeThreshold)) {

                                        //animate forward
                                        bookLayout.animate().alpha(0).setDuration(150).setListener(null).setStartDelay(0);
                                        bookingInfoImage.animate().alpha(0).setDuration(150).setStartDelay(0);

                                        membershipValue.animate().scaleX(1).scaleY(1).setDuration(150);
                                        // The cup's end callback starts upgradeMembership only
                                        // while the upgrade has not yet finished (savedStep below
                                        // 3), so the gold animation runs once.
                                        membershipCup.animate().translationY(0).setDuration(150).setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                if (savedStep < 3) {
                                                    upgradeMembership();
                                                }

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });

                                        membershipText.animate().translationX(0).setDuration(150);

                                        gainPoints.animate().translationX(-slideWidth).setDuration(150);

                                        // With the upgrade already done, the gold views are faded
                                        // back in directly instead of replaying upgradeMembership.
                                        if (savedStep >= 3) {
                                            blueStar.animate().alpha(1f).setDuration(150).setListener(null).setStartDelay(0);

                                            membershipGoldCup.animate().alpha(1f).setDuration(150).setListener(null).setStartDelay(0);
                                            membershipGoldCupGlow.animate().alpha(1f).setDuration(150).setListener(null).setStartDelay(0);
                                            onAllBuyLabel.animate().alpha(1f).setDuration(150).setListener(null).setStartDelay(0);
                                            discountLayout.animate().alpha(1f).setDuration(150).setListener(null).setStartDelay(0);

                                            pointsLayout.animate().scaleX(0).scaleY(0).setDuration(150).setInterpolator(null).setListener(null).setStartDelay(0);

                                        }

                                        // currentStep moves on at once, although upgradeMembership
                                        // is still running. animating, which upgradeMembership
                                        // sets, is what blocks further swipes.
                                        currentStep += 1;
                                    }
                                } else if (currentStep == 3) {
                                    if (dX >= Math.abs(swipeThreshold)) {

                                    } else if (dX < Math.abs(swipeThreshold)) {
                                        if (savedStep != 4) {
                                            // Blocks swipes before the card chain starts.
                                            // enlargeBoxItem clears the flag at the end of that
                                            // chain.
                                            animating = true;
                                            cardContainer.animate().scaleX(1).scaleY(1).alpha(1).setDuration(150).setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    // After a 750 ms pause the stars fade in. That chain
                                                    // ends in cacheAvatar and enlargeBoxItem.
                                                    handler.postDelayed(() -> updateChatBadge(), 750);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            });


                                            boxItem.animate().scaleX(1).scaleY(1).alpha(1).setDuration(150);
                                            // currentStep is already 4 when enlargeBoxItem copies
                                            // it into savedStep at the end of the chain.
                                            currentStep += 1;
                                        } else {

                                            redeemBtn.animate().alpha(1).setDuration(150).setListener(null).setStartDelay(0);
                                            longDesiredLabel.animate().alpha(1).setDuration(150).setListener(null).setStartDelay(0);
                                            boxItem.animate().alpha(1).setDuration(150).setListener(null).setStartDelay(0);
                                            currentStep += 1;

                                        }

                                        // Runs for both branches and clears the membership visuals
                                        // left over from step 2.
                                        bubbleLayout.animate().scaleY(0).scaleY(0).alpha(0).setDuration(150).setStartDelay(0).setListener(null);
                                        // Cancels the star's ongoing 8-second rotation from
                                        // showGoldCup before it starts a new fade-and-shrink
                                        // animation.
                                        blueStar.animate().cancel();
                                        blueStar.animate().scaleY(0).scaleY(0).alpha(0).setDuration(150).setStartDelay(0).setListener(null);
                                        membershipGoldCup.animate().scaleY(0).scaleY(0).alpha(0).setDuration(150).setStartDelay(0).setInterpolator(new LinearInterpolator()).setListener(null);
                                        membershipGoldCupGlow.animate().alpha(0).setDuration(150).setStartDelay(0).setInterpolator(new LinearInterpolator()).setListener(null);
                                        rewardsText.animate().translationX(0).setDuration(150);
                                        membershipText.animate().translationX(-slideWidth).setDuration(150);
                                        discountLayout.animate().alpha(0);
                                    }
                                } else if (currentStep == 4) {
                                    if (dX >= Math.abs(swipeThreshold)) {

                                    } else if (dX < Math.abs(swipeThreshold)) {

                                        boxItem.animate().alpha(0).setDuration(150).setStartDelay(0).setListener(null);
                                        longDesiredLabel.animate().alpha(0).setDuration(150).setStartDelay(0).setListener(null);
                                        redeemBtn.animate().alpha(0).setDuration(150).setStartDelay(0).setListener(null);
                                        rewardsText.animate().translationX(-slideWidth).setDuration(150);


                                        // When the closing label finishes, the skip button is
                                        // hidden and, after 750 ms, the congratulation and claim
                                        // stage begins.
                                        letsStartLabel.animate().alpha(1).setDuration(150)
                                                .setStartDelay(0)
                                                .setListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        skipButton.setVisibility(View.GONE);
                                                        handler.postDelayed(() -> applyAboutHeaderColor(), 750);

                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });

                                        // currentStep becomes 5. The step-5 branch is empty, so
                                        // later swipes only reselect the last tab.
                                        currentStep += 1;
                                    }
                                } else if (currentStep == 5) {

                                }

                                // Resetting the start point means a MOVE without a fresh DOWN
                                // measures from x = 0.
                                touchStartX = 0;

                                // getTabAt returns null for an index outside the five tabs. The
                                // resulting NullPointerException is caught and logged.
                                TabLayout.Tab tab = tabLayout.getTabAt(currentStep- 1);
                                try {
                                    tab.select();
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the congratulation label over 300 ms. Its end callback reveals the claim button and,
     * 300 ms later, the coin and reward badges. It sets animating and never clears it, so swipes
     * stay blocked from here on while the claim button remains usable.
     */
    public void applyAboutHeaderColor() {

        animating = true;
        congratulationLabel.animate().scaleY(1).scaleX(1).alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.postDelayed(() -> refreshBadges(), 300);
                calimBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });



    }

    /**
     * Scales and fades the coin, claim button and rewarded-points text up to full size over 300 ms
     * each, all at once.
     */
    public void refreshBadges() {
        coinView2Image.animate().scaleY(1).scaleX(1).alpha(1).setDuration(300);
        calimBtn.animate().scaleY(1).scaleX(1).alpha(1).setDuration(300);
        pointsRewardedText.animate().scaleY(1).scaleX(1).alpha(1).setDuration(300);
    }


    /**
     * Fades in all nine stars one after another. Nothing happens if the user has skipped. The end
     * callback of the last star passes control to cacheAvatar.
     */
    public void updateChatBadge() {

        if (skipped == false) {
            animating = true;
            int delay = 0;
            // Start delays run 0, 50, …, 400 ms, so with a 200 ms duration the ninth star finishes
            // 600 ms after the call.
            for (int x = 0; x < 9; x++) {
                starViews[x].animate().alpha(1).scaleY(1).scaleX(1).setStartDelay(delay).setDuration(200);
                if (x == 8) {

                    // The listener is attached only to the ninth star's animator, the last to
                    // finish, so cacheAvatar is posted once.
                    starViews[x].animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            handler.postDelayed(() -> cacheAvatar(), 350);

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                delay += 50;
            }
        }
    }

    /**
     * Shrinks the card container away while moving boxItem by animating its layout margins over
     * 750 ms, then hands off to enlargeBoxItem. Nothing runs if the user has skipped.
     */
    public void cacheAvatar() {

        if (skipped == false) {
            cardContainer.animate().alpha(0).scaleY(0).scaleX(0).setDuration(750).setListener(null).setStartDelay(0);

            int translationX = AppUtils.dpToPx(131);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) boxItem.getLayoutParams();
            int startMarginRight = params.rightMargin;
            int startMarginTop = params.topMargin;
            int endY = AppUtils.dpToPx(60);
            int length = startMarginTop - endY;

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // As written, the right margin runs from 0 at the start to translationX at the
                    // end, whatever its starting value. At t = 0.5 it is half of translationX. The
                    // top margin moves linearly from its starting value down to endY.
                    int mr = startMarginRight + (int) (interpolatedTime * (translationX) - startMarginRight);
                    int mt = startMarginTop - (int) (interpolatedTime * (length));

                    params.rightMargin = mr;
                    params.topMargin = mt;

                    // Reassigning the mutated params each frame triggers a new layout pass, and
                    // that is what moves the view.
                    boxItem.setLayoutParams(params);
                }
            };
            a.setDuration(750);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enlargeBoxItem();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            boxItem.startAnimation(a);
        }
    }

    /**
     * Scales boxItem to four times its size over 500 ms. Its end callback then fades in the redeem
     * button and label after a further 500 ms and releases the touch lock. Nothing runs if the
     * user has skipped.
     */
    public void enlargeBoxItem() {
        if (skipped == false) {
            boxItem.animate().scaleX(4).scaleY(4).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    redeemBtn.animate().alpha(1).scaleY(1).scaleX(1).setDuration(300).setStartDelay(500);
                    longDesiredLabel.animate().alpha(1).scaleY(1).scaleX(1).setDuration(300).setStartDelay(500);
                    animating = false;
                    // Records step 4 as done, so later scrubs on this step take the redeem-button
                    // branch instead of replaying the card.
                    savedStep = currentStep;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
    }

    /**
     * Replaces the plain cup with the gold one. The old cup grows and fades after 750 ms, then the
     * gold cup overshoots into view and the points badge shrinks after 800 ms. The membership text
     * color also blends to gold after 800 ms, and its end callback continues in showGoldCup.
     */
    public void upgradeMembership() {

        animating = true;
        membershipCup.animate().scaleX(2).scaleY(2).alpha(0).setDuration(300).setStartDelay(750).setListener(null);
        membershipGoldCup.animate().alpha(1).setDuration(200).scaleX(1).scaleY(1).setStartDelay(800).setInterpolator(new OvershootInterpolator(2));

        pointsLayout.animate().scaleX(0).scaleY(0).setDuration(200).setStartDelay(800).setInterpolator(null);

        // ArgbEvaluator blends each channel separately, so the text moves through intermediate
        // colors from its current color to the gold resource.
        int colorFrom = membershipValue.getCurrentTextColor();
        int colorTo = ContextCompat.getColor(this, R.color.gold);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                membershipValue.setTextColor((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The label switches to the gold-membership string only after the color blend
                // ends, so the change in text follows the change in color.
                membershipValue.setText(R.string.gold_membership);
                showGoldCup();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        colorAnimation.setStartDelay(800);
        colorAnimation.start();
    }

    /**
     * Fades the membership value, then lifts the gold cup 140 dp and shrinks it to 0.4 while the
     * star and discount views slide into place. Skipping stops it before any of this starts.
     */
    public void showGoldCup() {

        if (skipped) return;
        membershipValue.animate().alpha(0).setDuration(500).setStartDelay(500);

        blueStar.animate().translationY(0).setDuration(500).setStartDelay(500).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Starts a slow 360-degree spin of the star once it is in place. The step-3
                // release cancels it before fading the star.
                blueStar.animate().rotation(360).setDuration(8000).setStartDelay(0).setListener(null);
                membershipGoldCupGlow.animate().alpha(1).setDuration(300);
                animating = false;
                // Marks the upgrade as done and releases the touch lock, so the next swipe replays
                // only the simple gold fade-in.
                savedStep = 3;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        onAllBuyLabel.animate().translationY(0).setDuration(500).setStartDelay(500);
        discountLayout.animate().translationY(0).setDuration(500).setStartDelay(500);
        // The 0.4 scale set here is the value the step-3 scrub starts from when it shrinks the
        // cup.
        membershipGoldCup.animate().translationY(-AppUtils.dpToPx(140)).scaleY(0.4f).scaleX(0.4f).setDuration(500).setStartDelay(500).setInterpolator(new LinearInterpolator());


    }

    /**
     * Runs only while savedStep is 1. It fetches the booking views from inside the bubble, slides
     * the booking image and card in while the labels slide out after 750 ms, and continues in
     * hideCircleBlackView. bookLayout and bookingInfoImage are assigned only here, and the step-2
     * scrub and release rely on them.
     */
    public void showBookingLayout() {

        if (savedStep == 1) {

            animating = true;
            bookingInfoImage = bubbleLayout.findViewById(R.id.bookingInfoImage);
            TextView makeABookingLabel = bubbleLayout.findViewById(R.id.makeABookingLabel);
            bookLayout = bubbleLayout.findViewById(R.id.bookLayout);
            bookLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

            LinearLayout pointsNumberLayout = pointsLayout.findViewById(R.id.pointsNumberLayout);
            LinearLayout pointsBalanceLayout = pointsLayout.findViewById(R.id.pointsBalanceLayout);

            bookingInfoImage.animate().translationX(0).setDuration(200).setStartDelay(750);
            // The outgoing labels move 800 raw pixels left, far enough to leave the bubble.
            makeABookingLabel.animate().translationX(-800).setDuration(200).setStartDelay(750);
            bookLayout.animate().translationY(0).setDuration(200).setStartDelay(750).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    hideCircleBlackView();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            pointsBalanceLayout.animate().translationX(0).setDuration(200).setStartDelay(750);
            pointsNumberLayout.animate().translationX(-800).setDuration(200).setStartDelay(750);
        }
    }

    /**
     * After 750 ms, enlarges the dark circle inside the booking card to four times its size. It
     * then removes it from layout and, 300 ms later, shows the verified icon.
     */
    public void hideCircleBlackView() {
        View circleBlackView = bookLayout.findViewById(R.id.circleBlackView);
        circleBlackView.animate().scaleX(4).scaleY(4).setDuration(250).setStartDelay(750).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE rather than invisible, so the enlarged circle no longer takes part in
                // layout.
                circleBlackView.setVisibility(View.GONE);
                handler.postDelayed(() -> showVerifiedIcon(), 300);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Swaps the book-now button for the verified icon by scaling one down and the other up over
     * 250 ms. After a further 500 ms it sends the coin to the points badge.
     */
    public void showVerifiedIcon() {
        View bookNowButton = bookLayout.findViewById(R.id.bookNowButton);
        View vIcon = bookLayout.findViewById(R.id.vIcon);


        bookNowButton.animate().scaleY(0).scaleX(0).setDuration(250).setStartDelay(20);
        vIcon.animate().scaleY(1).scaleX(1).setDuration(250).setStartDelay(20)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        handler.postDelayed(() -> animateCoinToPoints(), 500);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Runs the first time the window focus changes, gained or lost, after which backgroundSet
     * stops it from rebuilding. The overlay reads the background the view currently has.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!backgroundSet) {
            backgroundImageHole.setBackground(new BitmapDrawable(getResources(), createBackgroundBitmap()));
            backgroundSet = true;
        }
    }

    /**
     * Builds a screen-sized bitmap: the view's original background stretched to the screen, dimmed
     * by a mostly opaque black wash, with a transparent circle cut out of the middle.
     */
    public Bitmap createBackgroundBitmap() {
        // The view's background must already be a BitmapDrawable. Any other drawable type makes
        // this cast throw ClassCastException.
        Bitmap backlayerBitmap = ((BitmapDrawable) backgroundImageHole.getBackground()).getBitmap();
        // ARGB_8888 keeps an alpha channel, which the transparent hole needs. The bitmap starts
        // fully transparent.
        Bitmap bmOverlay = Bitmap.createBitmap(AppUtils.getScreenWidth(), AppUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
        bmOverlay.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(backlayerBitmap, new Rect(0, 0, backlayerBitmap.getWidth(), backlayerBitmap.getHeight()),
                new RectF(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight()), null);
        canvas.drawColor(Color.parseColor("#CC000000"));


        // punch a transparent hole in the dimmed overlay
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x00FFFFFF);
        // CLEAR sets every pixel the circle covers to fully transparent whatever the paint color,
        // so whatever lies behind the view shows through the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Half of a 214 dp diameter. The circle is centered on the screen with the width and
        // height from AppUtils.
        int radius = AppUtils.dpToPx(214) / 2;

        int coordX = AppUtils.dpToPx(176);
        int coordY = AppUtils.dpToPx(614);

        int[] ints = new int[2];
        circleView.getLocationOnScreen(ints);

        coordX = AppUtils.getScreenWidth() / 2;
        coordY = AppUtils.getScreenHeight() / 2;

        canvas.drawCircle(coordX, coordY, radius, paint);
        return bmOverlay;
    }

    @Override
    public void onClick(View view) {

        // The separate if-blocks let any view id reach its own handler. calimBtn starts the claim,
        // and skipButton jumps to the final step.
        if (view.getId() == R.id.calimBtn) {
            claimPoints();
        }

        // Reuses the id saved by dispatchServerRequest. Before any claim response has arrived,
        // that field is still null.
        if (view.getId() == R.id.actionButton) {
            handleVerifyResponse(customerServerId);
        }


        if (view.getId() == R.id.skipButton) {
            skipOnboarding();
        }
    }

    /**
     * Jumps straight to step 5 by zeroing the alpha of the current step's views and stopping the
     * animation chains through skipped. It then selects the last tab and plays the same closing
     * sequence as the step-4 release. animating is left true, so swipes stay ignored.
     */
    public void skipOnboarding() {
        skipped = true;

        if (currentStep == 2) {
            bubbleLayout.setAlpha(0);
            pointsLayout.setAlpha(0);
            gainPoints.setAlpha(0);
            coinView.setAlpha(0);
        }

        if (currentStep == 3) {
            bubbleLayout.setAlpha(0);
            pointsLayout.setAlpha(0);
            blueStar.setAlpha(0);
            discountLayout.setAlpha(0f);
            membershipGoldCup.setAlpha(0f);
            membershipGoldCupGlow.setAlpha(0f);
            membershipText.setAlpha(0);
            onAllBuyLabel.setAlpha(0);
        }

        // enlargeBoxItem schedules the redeem button and label to fade in after a delay.
        // Cancelling those animations keeps them from fading back in over the skip.
        if (currentStep == 4) {

            redeemBtn.animate().cancel();
            longDesiredLabel.animate().cancel();
            cardContainer.setAlpha(0);
            redeemBtn.setAlpha(0);
            boxItem.setAlpha(0);
            longDesiredLabel.setAlpha(0);
            rewardsText.setAlpha(0);
            redeemBtn.animate().cancel();
        }

        currentStep = 5;
        skipButton.setVisibility(View.GONE);
        animating = true;



        // Index 4 is the fifth and last tab. The try/catch matches the release handler's guard
        // against a null tab.
        TabLayout.Tab tab = tabLayout.getTabAt(4);
        try {
            tab.select();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        letsStartLabel.animate().alpha(1).setDuration(150).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.postDelayed(() -> applyAboutHeaderColor(), 750);

            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
    }

    /**
     * Shows the balance views and then moves the coin toward the top-right over 500 ms by changing
     * its constraint biases every frame. When that ends, it updates the balance text, shows a
     * progress indicator and calls CustomerApi, whose reply arrives in getJSON.
     */
    public void claimPoints() {

        custPoints.setAlpha(1);
        coinViewTop.setAlpha(1);

        // Copies the root layout's constraints once. Each frame then changes the coin's two biases
        // in this copy and applies it back.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(containerMain);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // Over the 500 ms the vertical bias falls linearly from 0.69 to 0.03 and the
                // horizontal bias rises from 0.5 to 0.85. At t = 0.5 they are 0.36 and 0.675.
                float v = 0.69f + (-0.66f * interpolatedTime);
                float bias = 0.5f - (-0.35000002f * interpolatedTime);

                // These clamps keep float rounding at t = 1 from pushing either bias past its
                // final value.
                if (v < 0.03f)
                    v = 0.03f;

                if (bias > 0.85f)
                    bias = 0.85f;

                constraintSet.setVerticalBias(R.id.coinView2, v);
                constraintSet.setHorizontalBias(R.id.coinView2, bias);
                constraintSet.applyTo(containerMain);
            }
        };

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinView2Image.animate().alpha(0).setDuration(200).setListener(null);
                custPoints.setText(getString(R.string.points_number).replace("#number#", DataManager.bizSession.getBizWelcomGrant()));
                // The progress indicator stays up until dismissProgress runs, either in getJSON's
                // parse-failure path or at the end of dispatchServerRequest.
                showProgress("");
                // getJSON is passed as the callback, along with the business id and welcome grant
                // from the session and this class's simple name.
                CustomerApi.setClient(OnBoardingActivity.this::getJSON, DataManager.bizSession.getBizid(), DataManager.bizSession.getBizWelcomGrant(), OnBoardingActivity.this.getClass().getSimpleName(), false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        a.setDuration(500);
        coinView2Image.startAnimation(a);
    }

    /**
     * Makes the coin visible and, over 500 ms, moves it 8 dp toward the right edge while its top
     * margin falls to 8 dp. It then pops the points badge, sets the balance number, records step 2
     * and releases the touch lock.
     */
    public void animateCoinToPoints() {

        coinView.setVisibility(View.VISIBLE);
        int slideX = AppUtils.dpToPx(8);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coinView.getLayoutParams();
        int startMarginRight = params.rightMargin;
        int startMarginTop = params.topMargin;
        int endY = AppUtils.dpToPx(8);
        int length = startMarginTop - endY;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int mr = startMarginRight - (int) (interpolatedTime * (slideX));
                // The top margin is interpolated linearly. With a starting margin of 200 px and an
                // endY of 16 px, length is 184 and the margin is 108 px at t = 0.5.
                int mt = startMarginTop - (int) (interpolatedTime * (length));

                params.rightMargin = mr;
                params.topMargin = mt;

                coinView.setLayoutParams(params);
            }
        };
        a.setDuration(500);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinView.animate().alpha(0).setDuration(200);
                // The points badge grows to 1.5 times its size along the parabolic curve while the
                // coin fades out over 200 ms.
                pointsLayout.animate().scaleX(1.5f).scaleY(1.5f).setInterpolator(new ParabolicInterpolator()).setDuration(300);
                TextView pointsBalanceNumber = pointsLayout.findViewById(R.id.pointsBalanceNumber);
                // Writes a fixed literal into the balance number shown inside the points badge.
                pointsBalanceNumber.setText("7600");
                // Recording step 2 lets later step-1 scrubs move bookLayout, and clearing
                // animating allows the next swipe.
                savedStep = 2;
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        coinView.startAnimation(a);
    }

    @Override
    public void getJSON(int serviceCode, String json) {
        // Only responses tagged with service code 659 are handled. Any other code is ignored and
        // leaves the progress indicator showing.
        if (serviceCode == 659) {
            try {
                // The reply must be a JSON object with a responseData object inside. If it is not,
                // the JSONException is logged and the progress indicator is dismissed, so the user
                // stays on this screen.
                JSONObject dataObj = new JSONObject(json);
                dispatchServerRequest(dataObj.getJSONObject("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgress();
            }
        }
    }

    /**
     * Reads server_customer_id from the response data and continues with handleVerifyResponse. If
     * the key is missing, the exception is logged and nothing moves on. dismissProgress runs in
     * either case.
     */
    public void dispatchServerRequest(JSONObject data) {
        try {
            customerServerId = data.getString("server_customer_id");
            handleVerifyResponse(customerServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismissProgress();
    }

    /**
     * Stores the id in the launching intent's extras and in a preference, and starts a fresh
     * customer object with it. After resetting the API session it replaces the whole task with
     * ClientRegistrationActivity. The launching intent must carry extras, because the id is
     * written into them.
     */
    private void handleVerifyResponse(String id) {
        Bundle data = getIntent().getExtras();
        data.putString("customer_server_id", id);
        // The id is stored persistently and also placed in a new DataManager.customer before
        // the session is reset.
        AppUtils.setPreference("customer_server_id", id);
        // DataManager.customer is replaced with a new object holding only this id, and the API
        // session is reset right after it.
        DataManager.customer = new BBCustomerObject();
        DataManager.customer.setCustId(id);
        ApiRequest.resetSession();

        final Intent jaltaTixIntent = new Intent(this, ClientRegistrationActivity.class);
        jaltaTixIntent.putExtras(data);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so registration
        // becomes the new root and back cannot return to onboarding.
        jaltaTixIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jaltaTixIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jaltaTixIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(jaltaTixIntent);
        // Finishing here closes this activity even if the task-clearing flags did not already
        // remove it.
        finish();
    }

    /**
     * The override does not call through, so back presses leave the onboarding screen open.
     */
    @Override
    public void onBackPressed()
    {
        //Disabled
    }
}
