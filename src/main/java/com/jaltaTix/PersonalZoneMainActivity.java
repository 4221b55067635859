/*
 * Shows the customer's personal zone: name, avatar, membership status, points, rewards badge, and
 * a three-column grid of tiles built from the session's pz array, all coloured from the business
 * theme and the membership colour. Tapping a section or a tile opens PersonalZonePopUpActivity
 * with a bundle under "extras" that carries a view type, a title and an icon name, using a
 * distinct request code, and shrinks the rounded card. onResume restores the card and refreshes
 * the texts and the avatar. Inside the biz app, opening a section that has a nonzero badge resets
 * the badge through CustomerDataUtils, in the in-memory customer and in the box store.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeDex.PersonalZoneAdapter;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.CustomerDataUtils;
import com.global.DrawerTransition;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.ImageLoader;

import org.json.JSONException;

public class PersonalZoneMainActivity extends BizBaseActivity implements Animator.AnimatorListener, View.OnClickListener,
        PersonalZoneAdapter.ItemClickListener {

    /**
     * Created only on API 21 and above; onBackPressed reverses it only under the same condition,
     * so it is never read while it is null.
     */
    private DrawerTransition enterTransition;
    ImageView avatarView;
    TextView nameView;
    TextView editProfileButton;
    TextView membershipStatusView;
    TextView benefitView;
    TextView pointsView;
    TextView pointsToNextView;
    TextView notificationView;
    TextView rewardToRedeemView;
    TextView listButton;
    RecyclerView itemsRecycler;
    ViewGroup roundedLayout;
    PersonalZoneAdapter adapter;
    /**
     * Position of the tile whose badge was just cleared; onAnimationEnd reads it to refresh that
     * single item.
     */
    int pendingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content transitions must be requested before setContentView or the window rejects the
        // feature.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            enterTransition = new DrawerTransition(2000, 0, false);
            getWindow().setEnterTransition(enterTransition);
        }

        setContentView(R.layout.activity_personal_zone_main);

        roundedLayout = (ViewGroup) findViewById(R.id.roundedLayout);
        // Theme colour 4 with alpha "CC" is multiplied onto the card background, tinting it while
        // keeping the drawable's shape.
        roundedLayout.getBackground().setColorFilter(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), "CC"), PorterDuff.Mode.MULTIPLY); //CC opacity value

        avatarView = (ImageView) findViewById(R.id.customerImage);
        nameView = (TextView) findViewById(R.id.customerName);
        editProfileButton = (TextView) findViewById(R.id.editProfileBtn);

        editProfileButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        editProfileButton.setOnClickListener(this);

        // Outside the biz app the profile button becomes a view-profile label.
        if (!AppUtils.isInsideBizApp()) {
            editProfileButton.setText(R.string.view_profile);
        }

        nameView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        AppUtils.tintImage((ImageView) findViewById(R.id.backgroundImage), Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()), PorterDuff.Mode.MULTIPLY);

        ImageView membershipCup = (ImageView) findViewById(R.id.membershipCup);
        membershipStatusView = (TextView) findViewById(R.id.membershipStatus);
        benefitView = (TextView) findViewById(R.id.benefitValue);
        TextView detailsBtn = (TextView) findViewById(R.id.detailsBtn);
        ImageView arrow1 = (ImageView) findViewById(R.id.arrow1);
        findViewById(R.id.membershipWrapper).setOnClickListener(this);

        AppUtils.tintImage(membershipCup, Color.parseColor(((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipColor()));
        membershipStatusView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        benefitView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        detailsBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        AppUtils.tintImage(arrow1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        ImageView coinView = (ImageView) findViewById(R.id.coinView);
        pointsView = (TextView) findViewById(R.id.pointsNumber);
        pointsToNextView = (TextView) findViewById(R.id.pointsToNextLevel);
        TextView toPointsShopBtn = (TextView) findViewById(R.id.toPointsShopBtn);
        ImageView arrow2 = (ImageView) findViewById(R.id.arrow2);
        findViewById(R.id.pointsWrapper).setOnClickListener(this);

        AppUtils.tintImage(coinView, Color.parseColor(((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipColor()));
        pointsView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        toPointsShopBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        AppUtils.tintImage(arrow2, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        pointsToNextView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        ImageView rewardIcon = (ImageView) findViewById(R.id.rewardIcon);
        TextView rewardLabel = (TextView) findViewById(R.id.rewardLabel);
        rewardToRedeemView = (TextView) findViewById(R.id.rewardToRedeem);
        listButton = (TextView) findViewById(R.id.imgButtonList);
        notificationView = (TextView) findViewById(R.id.notification_text);
        findViewById(R.id.rewardsWrapper).setOnClickListener(this);

        AppUtils.tintImage(rewardIcon, Color.parseColor(((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipColor()));
        rewardLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        rewardToRedeemView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        listButton.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.MULTIPLY);

        // The session array lives in DataManager and outlives this activity, so the check stops a
        // second notifications tile being appended when the activity is created again.
        if (!AppUtils.isInsideBizApp() && !hasNotificationsTile()) {
            BizPersonalZoneObject notificationsObject = new BizPersonalZoneObject();
            notificationsObject.setType("notifications");
            notificationsObject.setLabel(getString(R.string.menu_label_274));
            DataManager.bizSession.getPzArray().add(notificationsObject);
        }

        itemsRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter shares the session list, so tiles added to it appear after the next
        // notifyDataSetChanged.
        adapter = new PersonalZoneAdapter(DataManager.bizSession.getPzArray(), this, this);
        itemsRecycler.setAdapter(adapter);
        itemsRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        TextView privacyPolicyButton = (TextView) findViewById(R.id.btnPrivacyPolicy);
        privacyPolicyButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        privacyPolicyButton.setOnClickListener(this);
        // OR-ing in the underline flag keeps whatever paint flags the view already has.
        privacyPolicyButton.setPaintFlags(privacyPolicyButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // With no network, the offline marker and label are shown and coloured with theme colours
        // 1 and 2.
        if (!AppUtils.isNetworkAvailable(this)) {
            findViewById(R.id.offlineCircle).setVisibility(View.VISIBLE);

            TextView offlineModeView = (TextView) findViewById(R.id.offlineMode);
            offlineModeView.setVisibility(View.VISIBLE);
            offlineModeView.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), PorterDuff.Mode.MULTIPLY);
            offlineModeView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        // Fills the texts once here; onResume fills them again each time the screen returns.
        applyAboutHeaderColor();
    }

    /**
     * Linear scan of the session tiles. The literal is compared first so a tile with a null type
     * does not throw. Each item is cast, so the list must hold only BizPersonalZoneObject.
     */
    private boolean hasNotificationsTile() {
        for (Object item : DataManager.bizSession.getPzArray()) {
            if ("notifications".equals(((BizPersonalZoneObject) item).getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the customer texts. An empty first name falls back to a default label. Status has
     * three cases: not a member, a member whose membership has no name, and a named membership.
     */
    private void applyAboutHeaderColor() {

        if (!DataManager.customer.getCustFirstName().equals("")) {
            nameView.setText(DataManager.customer.getCustFirstName());
        } else {
            nameView.setText(R.string.menu_label_224);
        }

        if (!DataManager.customer.getCustStatus().equals("member")) {
            membershipStatusView.setText(R.string.not_a_member);
        } else if (((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipName().equals("")) {
            membershipStatusView.setText(R.string.registered_member);
        } else {
            membershipStatusView.setText(((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipName());
        }

        try {
            // Shows only the first benefit's "mben_text"; an empty benefits array or a missing key
            // throws JSONException, and the benefit line is then hidden.
            benefitView.setText(((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipBenefits().getJSONObject(0).getString("mben_text"));
            benefitView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            benefitView.setVisibility(View.GONE);
        }

        pointsView.setText(getString(R.string.points_number).replace("#number#", "" + ((MembershipObject) DataManager.customer.getMembership().getTarget()).getCurrentPoints()));
        if (!((MembershipObject) DataManager.customer.getMembership().getTarget()).getNextMembershipName().equals("")) {
            // Example: a next level named "gold" with 150 points left turns "#membership#" into
            // "GOLD" and "#points#" into "150". An empty next name means the top level is reached.
            pointsToNextView.setText(getResources().getString(R.string.to_become)
                    .replace("#membership#", ((MembershipObject) DataManager.customer.getMembership().getTarget()).getNextMembershipName().toUpperCase())
                    .replace("#points#", String.valueOf(((MembershipObject) DataManager.customer.getMembership().getTarget()).getNextMembershipPointLeft()))
            );
        } else {
            pointsToNextView.setText(R.string.max_membership_reached);
        }

        // With no "benefits" entry the reward views keep their current text. With "0" they show
        // the see-rewards wording. Any other count is shown on the badge and in the new-rewards
        // message.
        String benefitBadgeCount = (String) DataManager.customer.getBadges().get("benefits");
        if (benefitBadgeCount != null) {
            if (!benefitBadgeCount.equals("0")) {
                notificationView.setText(benefitBadgeCount);
                notificationView.setVisibility(View.VISIBLE);

                rewardToRedeemView.setText(getString(R.string.you_have_new_rewards).replace("#number#", benefitBadgeCount));
            } else {
                rewardToRedeemView.setText(R.string.see_your_rewards);
                listButton.setText(R.string.to_rewards);
            }
        }

        // Tile badges are read by the adapter, so refreshing it picks up badge changes made since
        // the last bind.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Undoes the 90% shrink applied before a pop-up opened; both scales must differ from 1 for
        // the animation to run.
        if (roundedLayout != null) {
            if (roundedLayout.getScaleX() != 1 && roundedLayout.getScaleY() != 1) {
                roundedLayout.animate().scaleX(1).scaleY(1).translationY(0);
            }
        }

        try {
            applyAboutHeaderColor();

            // The avatar load is delayed by 1000 ms on the main thread. It uses the cache folder
            // "customers/<bizid>" at 200×200. The surrounding try only guards the scheduling and
            // the text refresh, not this delayed runnable, which runs later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ImageLoader(PersonalZoneMainActivity.this)
                            .loadImage(DataManager.customer.getCustPic(), PersonalZoneMainActivity.this, avatarView,
                                    String.format("customers/%s", DataManager.bizSession.getBizid()), 200, 200);

                    // Built-in avatars, found by their path, are tinted with theme colour 2; any
                    // other picture has its colour filter cleared so it shows in its own colours.
                    if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                        AppUtils.tintImage(avatarView, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    } else {
                        avatarView.setColorFilter(null);
                    }

                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each view id is checked separately and has its own request code, from 1100 to 1104. On
        // API 21 and above the pop-up opens with a scene transition; below that it slides up.
        if (v.getId() == R.id.editProfileBtn) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(intent, 1100, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1100);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.membershipWrapper) {
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ms_view_type", "Membership");
            bundle.putString("biz_mod_mod_name", getMembershipLabel());
            bundle.putString("imageName", "gold_cup");
            intent.putExtra("extras", bundle);

            // Shrinks the card to 90% and lifts it 35 dp while the pop-up covers it; onResume
            // restores it.
            roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(intent, 1101, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1101);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.rewardsWrapper) {
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ms_view_type", "My_Rewards");
            bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
            bundle.putString("imageName", "benefit.svg");
            intent.putExtra("extras", bundle);

            roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(intent, 1102, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1102);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            // Only inside the biz app is a nonzero rewards badge reset: through CustomerDataUtils,
            // in the badge map, and by storing the customer in the box store, after which the
            // badge views switch to the no-new-rewards state. Any exception is printed and
            // ignored.
            if (AppUtils.isInsideBizApp()) {
                try {
                    String benefitBadgeCount = (String) DataManager.customer.getBadges().get("benefits");
                    if (!benefitBadgeCount.equals("0")) {
                        CustomerDataUtils.zeroCustomerBadge("benefits", false, getClass().getSimpleName());
                        DataManager.customer.getBadges().put("benefits", "0");

                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);

                        notificationView.setVisibility(View.GONE);
                        rewardToRedeemView.setText(R.string.see_your_rewards);
                        listButton.setText(R.string.to_rewards);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (v.getId() == R.id.pointsWrapper) {
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ms_view_type", "My_Personal_Points");
            bundle.putString("biz_mod_mod_name", getString(R.string.points));
            bundle.putString("imageName", "coins");
            intent.putExtra("extras", bundle);

            roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(intent, 1103, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1103);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.btnPrivacyPolicy) {
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ms_view_type", "WebBrowser");
            bundle.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
            bundle.putString("imageName", "mod35.svg");
            bundle.putBoolean("privacyPolicy", true);
            bundle.putBoolean("fromPersonalZone", true);
            intent.putExtra("extras", bundle);

            roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(intent, 1104, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1104);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
    }

    /**
     * Inside the biz app, back plays the drawer transition in reverse on API 21 and above, or
     * slides down on older versions. Outside it, a dialog that cannot be cancelled asks for
     * confirmation: the positive button finishes the activity and the negative one only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isInsideBizApp()) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                enterTransition.setReverse(true);
                finishAfterTransition();
            } else {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setMessage(String.format("%s %s?", getResources().getString(R.string.menu_label_387), DataManager.bizSession.getBizShortName()))
                    .setTitle(getString(R.string.menu_label_151))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.menu_label_40),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.menu_label_41),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Maps the tile type to a view type, an icon and a request code from 1105 to 1112. An unknown
     * type leaves the bundle empty and keeps the inherited activityRequestCode.
     */
    @Override
    public void onItemClick(BizPersonalZoneObject item, int position) {
        Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
        Bundle bundle = new Bundle();

        String type = item.getType();
        int requestCode = activityRequestCode;

        switch (type) {
            case "appointments":
                bundle.putString("ms_view_type", "My_Calendar");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod17.svg");
                requestCode = 1105;
                break;
            case "wishlist":
                bundle.putString("ms_view_type", "My_WishList");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod33.svg");
                requestCode = 1106;
                break;
            case "orders":
                bundle.putString("ms_view_type", "My_Orders");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod9.svg");
                requestCode = 1107;
                break;
            case "requests":
                bundle.putString("ms_view_type", "My_Payments");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod8.svg");
                requestCode = 1108;
                break;
            case "documents":
                bundle.putString("ms_view_type", "My_Documents");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod12.svg");
                requestCode = 1109;
                break;
            case "subscriptions":
                bundle.putString("ms_view_type", "My_Subscriptions");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod10.svg");
                requestCode = 1110;
                break;
            case "punchpass":
                bundle.putString("ms_view_type", "My_PunchPasses");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "mod11.svg");
                requestCode = 1111;
                break;
            case "notifications":
                bundle.putString("ms_view_type", "My_Notifications");
                bundle.putString("biz_mod_mod_name", item.getLabel());
                bundle.putString("imageName", "bell");
                requestCode = 1112;
                break;
            default:
                break;
        }

        intent.putExtra("extras", bundle);

        roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }

        // Subscription and punch-pass tiles never reset their badge. For other types inside the
        // biz app, a nonzero badge is reset through CustomerDataUtils, in the map and in the box
        // store. The grid then fades out over 250 ms with this activity as listener, so
        // onAnimationEnd redraws the tile at pendingPosition.
        if (!type.equals("subscriptions") && !type.equals("punchpass")) {
            if (AppUtils.isInsideBizApp()) {
                try {
                    String badgeCount = (String) DataManager.customer.getBadges().get(type);
                    if (!badgeCount.equals("0")) {
                        CustomerDataUtils.zeroCustomerBadge(type, false, getClass().getSimpleName());
                        DataManager.customer.getBadges().put(type, "0");

                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                        itemsRecycler.animate().alpha(0).setDuration(250).setListener(this);
                        pendingPosition = position;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the end of the fade-out matters, so the start, cancel and repeat callbacks do nothing.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Redraws only the changed tile and fades the grid back in; the listener is removed so
        // that the fade-in's own end does not call this method again.
        adapter.notifyItemChanged(pendingPosition);
        itemsRecycler.animate().alpha(1).setDuration(250).setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
