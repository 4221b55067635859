/*
 * Shows the details of one subscription and, in personal-zone mode, lets the customer make it
 * primary or cancel it. onCreateView picks the mode from the fragment arguments. Outside the
 * personal zone and online, it shows progress and asks SubscriptionParser for the data; the reply
 * is parsed in getJSON, reached directly or through onServerMessage and handleServerRequest.
 * Otherwise it reads the serialized subscription from the arguments. Both routes end in
 * bindSubscriptionData, which fills the themed views and dismisses the progress. Alerts are
 * inflated into the activity's content view, with each button tagged with its alert panel; the
 * primary switch and the cancel flow write to the ObjectBox store and the server.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.DataManager;
import com.galvotec.OrderApi;
import com.galvotec.SubscriptionParser;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, switch listener and API callback, so onClick and getJSON
 * both branch on which view id or request code arrived rather than using one handler per control.
 */
public class SubscriptionDetailFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ApiTask.ApiCallback {


    /**
     * In personal-zone mode this always holds a BBPZSubscriptionObejct, and the switch, cancel and
     * primary logic cast it to that type, so a plain BBSubscriptionObject must never be passed
     * when fromPersonalZone is true.
     */
    private BBSubscriptionObject subscription;
    /**
     * The ConstraintLayout from the inflated layout; bindSubscriptionData animates its alpha to 1
     * once every view is filled.
     */
    private ConstraintLayout container;
    private TextView description;
    /**
     * Floating button owned by the host activity, not by this fragment's layout, so its visibility
     * has to be set on resume and pause by hand; it stays null in personal-zone mode.
     */
    private RelativeLayout floatingButtonLayout;
    /**
     * Set lazily to the activity's android.R.id.content by whichever alert opens first, and reused
     * by dismissAlert to remove the inflated alert root.
     */
    private ViewGroup alertContainer;
    /**
     * Set only after an item is added to the cart, so that the single onPause that follows leaves
     * the floating button visible; onPause clears it again.
     */
    private boolean skipFloatingHide = false;
    private SwitchCompat makePrimarySwitch;
    /**
     * Assigned in showCancelAlert and read when cancellationBtn is clicked, so that click is only
     * valid while the cancel alert built by that method is on screen.
     */
    private EditText cancelNotes;
    /**
     * Read once from the arguments in onCreateView; it decides the load route, whether the
     * floating button and title are set, and which views and texts bindSubscriptionData fills.
     */
    private boolean fromPersonalZone = false;

    /**
     * When a transition animation resource is given, the entering view is pushed down by 100
     * pixels for the length of the animation and restored afterwards. With nextAnim 0, null is
     * returned and the framework's default transition is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                // Translation the view had before the shift, so onAnimationEnd can put it back
                // instead of forcing it to zero.
                private float savedTranslationY;

                @Override
                public void onAnimationStart(Animation animation) {
                    // Only entering transitions are shifted; exit animations run on the view as it
                    // is.
                    if (getView() != null && enter) {
                        savedTranslationY = android.support.v4.view.ViewCompat.getTranslationY(getView());
                        android.support.v4.view.ViewCompat.setTranslationY(getView(), 100);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null && enter) {
                        android.support.v4.view.ViewCompat.setTranslationY(getView(), savedTranslationY);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }
        return null;
    }


    /**
     * Inflates the detail layout, then chooses between a network load and binding the subscription
     * passed in the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.subscriptions_punchpass_info_layout, container, false);

        // The field this.container is the ConstraintLayout; the parameter named container shadows
        // it and is the parent ViewGroup passed in by the framework.
        this.container = (ConstraintLayout) rootView.findViewById(R.id.container_main);
        parentContainer = container;
        hostActivity = getActivity();
        initScreen();
        Bundle bundle = getArguments();
        // If reading the flag throws, the exception is only printed and fromPersonalZone keeps its
        // default false, which selects the network or non-personal-zone path.
        try {
            fromPersonalZone = bundle.getBoolean("fromPersonalZone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add-to-cart floating button and the screen title are only used outside the personal
        // zone.
        if (!fromPersonalZone) {
            setupFloatingButton();
            setScreenTitle(getString(R.string.subscription));
        }
        // Online outside the personal zone, bindSubscriptionData is not called here; it runs later
        // from getJSON after the reply is parsed, and the progress shown here stays up until then.
        if (AppUtils.isNetworkAvailable() && !fromPersonalZone) {
            ((BizBaseActivity) getActivity()).showProgress("");
            String subID = bundle.getString("subID");
            // When no "subID" argument is given, the parent id under "md_parent" is used as the id
            // to load.
            if (subID == null)
                subID = bundle.getString("md_parent");
            SubscriptionParser.loadSubscriptionChildren(this, subID, false, getClass().getSimpleName());
        } else {
            // Offline, or from the personal zone, the subscription must already be in the
            // arguments under "subscription"; it is bound right away.
            subscription = (BBSubscriptionObject) bundle.getSerializable("subscription");
            bindSubscriptionData();
        }
        // Here container is the parent ViewGroup parameter, not the field, so layoutType "1" adds
        // 80 pixels of bottom padding to the parent, for example to keep content clear of the
        // floating button.
        if (!fromPersonalZone && ((BizBaseActivity) hostActivity).layoutType.equals("1"))
            container.setPadding(0, 0, 0, 80);
        return rootView;
    }

    /**
     * Shows the activity's floating button and loads its add-to-cart icon as an SVG from the
     * theme's template folder, tinted with theme colour 1 at 50 by 50. Taps on the icon go to the
     * floatingButtonIcon branch of onClick.
     */
    public void setupFloatingButton() {
        floatingButtonLayout = (RelativeLayout) getActivity().findViewById(R.id.floatingButton);
        ImageView floatingBtnIcon = (ImageView) floatingButtonLayout.findViewById(R.id.floatingButtonIcon);
        floatingButtonLayout.setVisibility(View.VISIBLE);
        imageLoader = new ImageLoader(getActivity());
        // The URL is built as the stored "themeUrl" preference, then "/templates/", the theme name
        // and "/add_to_cart.svg"; the theme name is also used as the local cache folder in the
        // next call.
        String iconUrl = String.format("%s/templates/%s/add_to_cart.svg", AppUtils.getPreference("themeUrl", getActivity()), DataManager.bizSession.getThemeObject().getTarget().getBizThemeName());
        imageLoader.loadSvg(iconUrl, "add_to_cart.svg", floatingBtnIcon, String.format("theme/%s", DataManager.bizSession.getThemeObject().getTarget().getBizThemeName()), AppUtils.normalizeColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 50, 50);
        floatingBtnIcon.setOnClickListener(this);
    }

    /**
     * Must run after rootView is inflated. It also dismisses the progress shown in onCreateView,
     * so each load path has to end here or dismiss it itself.
     */
    public void bindSubscriptionData() {
        // Every view is looked up from rootView, which is why this method must not run before
        // onCreateView has inflated it.
        TextView header = (TextView) rootView.findViewById(R.id.subscriptionHeader);
        TextView priceValue = (TextView) rootView.findViewById(R.id.priceValue);
        TextView billingPeriodValue = (TextView) rootView.findViewById(R.id.billingPeriodValue);
        description = (TextView) rootView.findViewById(R.id.subscriptionDescription);
        TextView moreBtn = (TextView) rootView.findViewById(R.id.moreBtn);
        TextView billingTypeLabel = (TextView) rootView.findViewById(R.id.billingTypeLabel);
        TextView billingTypeValue = (TextView) rootView.findViewById(R.id.billingTypeValue);
        TextView priceBillingValue = (TextView) rootView.findViewById(R.id.priceBillingValue);
        TextView usageLabel = (TextView) rootView.findViewById(R.id.usageLabel);
        TextView usageValue = (TextView) rootView.findViewById(R.id.usageValue);
        TextView includedListlabel = (TextView) rootView.findViewById(R.id.includedListLabel);
        LinearLayout connectedItems = (LinearLayout) rootView.findViewById(R.id.connectedItemsLayout);
        View seperator = (View) rootView.findViewById(R.id.seperator);
        TextView validLabel = (TextView) rootView.findViewById(R.id.validThroughLabel);
        TextView validValue = (TextView) rootView.findViewById(R.id.validThroughValue);
        TextView disclaimerLabel = (TextView) rootView.findViewById(R.id.disclaimerLabel);
        TextView disclaimerValue = (TextView) rootView.findViewById(R.id.disclaimerValue);
        TextView cancelLabel = (TextView) rootView.findViewById(R.id.cancelPolicyLabel);
        TextView cancelValue = (TextView) rootView.findViewById(R.id.cancelPolicyValue);

        // Personal-zone extras: primary switch, cancel button, QR code, and hiding the catalogue
        // price row in favour of priceBillingValue.
        if (fromPersonalZone) {
            // Local cast of the field for the personal-zone getters; it goes out of scope at the
            // end of this block, and later code uses the field again.
            BBPZSubscriptionObejct subscription = (BBPZSubscriptionObejct) this.subscription;
            TextView makePrimaryLabel = (TextView) rootView.findViewById(R.id.makePrimaryLabel);
            makePrimarySwitch = (SwitchCompat) rootView.findViewById(R.id.makePrimarySwitch);
            makePrimaryLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            // The checked state is set before the listener is attached, so showing the current
            // state does not fire onCheckedChanged and does not send a primary update.
            makePrimarySwitch.setChecked(subscription.isPrimary());
            // Offline the switch is disabled rather than left without a listener, so the user
            // cannot change a value that would never reach the server.
            if (AppUtils.isNetworkAvailable())
                makePrimarySwitch.setOnCheckedChangeListener(this);
            else
                makePrimarySwitch.setEnabled(false);

            // Row order in states matches the colour arrays: index 0 is the unchecked colour and
            // index 1 the checked colour.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };

            int[] thumbcolors = new int[]{
                    Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()),
                    Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3())
            };
            // The track uses a faded theme colour 2 when off and theme colour 3 with the alpha
            // given by colorWithAlpha when on, so the track stays lighter than the thumb.
            int[] trackcolors = new int[]{
                    AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()),
                    AppUtils.colorWithAlpha(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3(), "59")
            };


            // The drawables are wrapped with DrawableCompat so that setTintList also takes effect
            // on platform versions without native tint lists.
            Drawable wrapThumb = android.support.v4.graphics.drawable.DrawableCompat.wrap(makePrimarySwitch.getThumbDrawable());
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrapThumb, new ColorStateList(states, thumbcolors));

            Drawable wrapTrack = android.support.v4.graphics.drawable.DrawableCompat.wrap(makePrimarySwitch.getTrackDrawable());
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrapTrack, new ColorStateList(states, trackcolors));

            // Cancellation is offered only for the "active" and "frozen" statuses. The button
            // becomes visible only when online, but its listener and colour are set either way;
            // whether the user can cancel at all is checked later in onClick.
            if (subscription.getCsuStatus().equals("active") || subscription.getCsuStatus().equals("frozen")) {
                TextView cancelSubscriptionBtn = (TextView) rootView.findViewById(R.id.cancelSubscriptionBtn);
                if (AppUtils.isNetworkAvailable())
                    cancelSubscriptionBtn.setVisibility(View.VISIBLE);
                cancelSubscriptionBtn.setOnClickListener(this);
                cancelSubscriptionBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
            }

            // In personal-zone mode the price is written to priceBillingValue further down, so the
            // catalogue price and period row is hidden.
            priceValue.setVisibility(View.GONE);
            billingPeriodValue.setVisibility(View.GONE);
            // Only an "active" subscription gets the primary switch and the QR code; other
            // statuses keep the layout's own visibility for these views.
            if (subscription.getCsuStatus().equals("active")) {
                makePrimarySwitch.setVisibility(View.VISIBLE);
                makePrimaryLabel.setVisibility(View.VISIBLE);
                // An empty QR URL means no code to show, so the wrapper stays hidden.
                if (!((BBPZSubscriptionObejct) this.subscription).getQrCodeUrl().equals("")) {
                    rootView.findViewById(R.id.qrWrapperLayout).setVisibility(View.VISIBLE);
                    QrCodeGenerator qrcode = new QrCodeGenerator();
                    // The QR content is the subscription's QR URL, encoded with error correction
                    // level M and no margin, and set as the bitmap of the qrCode image.
                    qrcode.setErrorCorrectionLevel(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
                    qrcode.setMargin(0);
                    qrcode.setContent(((BBPZSubscriptionObejct) this.subscription).getQrCodeUrl());
                    ((ImageView) rootView.findViewById(R.id.qrCode)).setImageBitmap(qrcode.build());
                }

            }
        }

        // From here on subscription is the field again, shared by both modes.
        header.setText(subscription.getTitle());
        header.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        seperator.setBackgroundColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        // The price is rounded and compared to itself to drop a needless decimal part: 12.0 rounds
        // to 12, the two are equal and "12 <symbol> /" is formatted, while 12.5 rounds to 13, they
        // differ and "12.5 <symbol> /" is used.
        float price = subscription.getPrice();
        int price2 = Math.round(price);

        if (price == price2) {
            // Catalogue mode writes to priceValue and personal-zone mode to priceBillingValue,
            // matching which of the two rows is visible.
            if (!fromPersonalZone)
                priceValue.setText(AppUtils.formatPrice(price2 + " " + DataManager.bizSession.getEssCurrencySymbol() + " /", 2));
            else
                priceBillingValue.setText(AppUtils.formatPrice(price2 + " " + DataManager.bizSession.getEssCurrencySymbol() + " /", 2));
        } else {
            if (!fromPersonalZone)
                priceValue.setText(AppUtils.formatPrice(price + " " + DataManager.bizSession.getEssCurrencySymbol() + " /", 2));
            else
                priceBillingValue.setText(AppUtils.formatPrice(price + " " + DataManager.bizSession.getEssCurrencySymbol() + " /", 2));

        }
        priceValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        // A billing type of "once" shows the one-time label. Otherwise "day" and "hour" have fixed
        // strings, and any other unit is looked up as a string resource named unit plus "ly", so
        // "month" needs a resource called "monthly". Each unit the server can send needs such a
        // resource.
        if (subscription.getBillingType().equals("once"))
            billingPeriodValue.setText(getText(R.string.one_time));
        else
            if (subscription.getBillingPeriodUnit().equals("day")) {
                billingPeriodValue.setText(getString(R.string.menu_label_284));
            } else if (subscription.getBillingPeriodUnit().equals("hour")) {
                billingPeriodValue.setText(getString(R.string.menu_label_285));
            } else {
                int id = getActivity().getResources().getIdentifier(subscription.getBillingPeriodUnit() + "ly", "string", PaptapApplication.getAppContext().getPackageName());
                billingPeriodValue.setText(PaptapApplication.getAppContext().getString(id));
            }

        billingPeriodValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        description.setText(subscription.getDescription());
        description.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // The 4 here matches the collapsed maxLines set in onClick; the more button is kept only
        // when the description exceeds it. The check is posted so it runs once the text is laid out.
        description.post(() -> {
            if (description.getLineCount() > 4) {
                // When the text is longer than four lines, the more button is themed and wired;
                // its expand and collapse logic is in onClick.
                moreBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
                moreBtn.setOnClickListener(this);
            } else
                moreBtn.setVisibility(View.GONE);
        });


        // Labels use the faded variant of theme colour 2, values the full colour.
        usageLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // Personal-zone mode adds a billing-type row that repeats the same "once" or
        // unit-plus-"ly" rule, passing the resource id straight to setText.
        if (fromPersonalZone) {
            billingTypeLabel.setVisibility(View.VISIBLE);
            billingTypeValue.setVisibility(View.VISIBLE);
            priceBillingValue.setVisibility(View.VISIBLE);
            billingTypeLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            if (subscription.getBillingType().equals("once"))
                billingTypeValue.setText(getText(R.string.one_time));
            else
                billingTypeValue.setText(getResources().getIdentifier(subscription.getBillingPeriodUnit() + "ly", "string", getActivity().getPackageName()));
            billingTypeValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            priceBillingValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        }

        usageValue.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        usageValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // "unlimited" usage needs no further text. In catalogue mode the period unit is resolved
        // ("day" from a fixed string, any other unit from a resource of the same name) and put
        // into n_times_period: with capacity "3" and unit "week", #number# becomes 3 and #time#
        // becomes the week string. The result is also stored on the subscription through
        // setUsageFullText.
        if (subscription.getUsageRuleType().equals("unlimited"))
            usageValue.setText(R.string.unlimited);
        else if (!fromPersonalZone) {
            if (subscription.getUsageRulePeriodUnit().equals("day")) {
                usageValue.setText(PaptapApplication.getAppContext().getString(R.string.menu_label_284));
            } else {
                int id = getActivity().getResources().getIdentifier(this.subscription.getUsageRulePeriodUnit(), "string", PaptapApplication.getAppContext().getPackageName());
                usageValue.setText(PaptapApplication.getAppContext().getString(id));
            }
            subscription.setUsageFullText(getActivity().getString(R.string.n_times_period).replace("#number#", subscription.getUsageRuleCapacity()).replace("#time#", usageValue.getText().toString()));
            usageValue.setText(subscription.getUsageFullText());
        } else {
            // Personal-zone usage depends on the uses left for the current period rather than the
            // catalogue rule alone.
            BBPZSubscriptionObejct subscription = (BBPZSubscriptionObejct) this.subscription;
            // With uses left, usage_left_for_item is filled with the count, the days until the
            // next renewal and the word for subscription. When the day count is "1", every "days"
            // in the text becomes "day"; this only changes text that contains that English word.
            if (subscription.getCsuUsageUsesLeft() > 0) {
                String days = AppUtils.getDaysLeft(subscription.getCsuUsageNextRenew());
                String text = getString(R.string.usage_left_for_item);
                String insertedText = text.replace("#number#", subscription.getCsuUsageUsesLeft() + "");
                String insertedText2 = insertedText.replace("#days_left#", days);
                String finalText = insertedText2.replace("#item_type#", getString(R.string.subscription));
                if (days.equals("1"))
                    finalText = finalText.replace("days", "day");
                usageValue.setText(finalText);
            } else {
                // With no uses left, reached_limitation names the capacity and the raw period unit
                // value (not a resource lookup), and the formatted next-renewal date.
                String text = getString(R.string.reached_limitation);
                String insertedText = text.replace("#number#", subscription.getUsageRuleCapacity());
                insertedText = insertedText.replace("#time#", subscription.getUsageRulePeriodUnit());
                String date = AppUtils.formatDate(subscription.getCsuUsageNextRenew());
                insertedText = insertedText.replace("#date#", date);
                usageValue.setText(insertedText);
            }
        }
        includedListlabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        String type;

        // Known connected item types get a plural label; any other value falls back to the generic
        // items label.
        switch (subscription.getConnectedItemType()) {
            case "service":
                type = getString(R.string.services);
                break;
            case "product":
                type = getString(R.string.products);
                break;
            case "class":
                type = getString(R.string.classes_label);
                break;
            default:
                type = getString(R.string.items);
                break;
        }
        String list = getString(R.string.included_type_list).replace("#type#", type);
        includedListlabel.setText(list);
        int len = subscription.getConnectedItems().size();
        // One 16sp TextView per connected item is appended to connectedItemsLayout. The layout is
        // never cleared here, so binding twice on the same view would list the items twice.
        for (int i = 0; i < len; i++) {
            ConnectedItem conItem = subscription.getConnectedItems().get(i);
            TextView connectedItem = new TextView(getActivity());
            connectedItem.setText(conItem.getName());
            connectedItem.setTextSize(16);
            connectedItem.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            connectedItems.addView(connectedItem);

        }
        validLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        validValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // Validity has three forms: "unlimited", "limited" (a count and a unit), or any other
        // value, which is shown as a date range.
        if (subscription.getUsagePeriod().equals("unlimited")) {
            validValue.setText(getString(R.string.unlimited_time));
            subscription.setFullValidThrough(validValue.getText().toString());
        } else if (this.subscription.getUsagePeriod().equals("limited")) {
            // A limited period is the number, a space and the unit label, plus an "s" unless the
            // number is exactly the string "1": number "3" and unit "week" give "3 " + the week
            // label + "s".
            StringBuilder valid = new StringBuilder();
            valid.append(subscription.getUsagePeriodNumber() + " ");
            if (this.subscription.getUsagePeriodUnit().equals("day")) {
                valid.append(getString(R.string.menu_label_284));
            } else
                valid.append(getString(getActivity().getResources().getIdentifier(this.subscription.getUsagePeriodUnit(),
                        "string", PaptapApplication.getAppContext().getPackageName())));
            if (!subscription.getUsagePeriodNumber().equals("1")) {
                valid.append("s");
            }
            validValue.setText(valid.toString());
            subscription.setFullValidThrough(validValue.getText().toString());
        } else if (!fromPersonalZone) {
            String validFrom, validTo = "";

            if (subscription.getStartUsagePeriodTimestamp().equals(""))
                validFrom = AppUtils.formatDate(subscription.getCreatedDate());
            else
                validFrom = AppUtils.formatDate(Long.valueOf(subscription.getStartUsagePeriodTimestamp()));

            if (!subscription.getEndUSagePeriodTimestamp().equals(""))
                validTo = AppUtils.formatDate(Long.valueOf(subscription.getEndUSagePeriodTimestamp()));

            StringBuilder dateValue = new StringBuilder();

            // Without an end date the text is menu_label_390 followed by the start date; with one
            // it is "start-end".
            if (validTo.equals("")) {
                dateValue.append(getString(R.string.menu_label_390));
                dateValue.append(validFrom);
            } else {
                dateValue.append(validFrom + "-");
                dateValue.append(validTo);
            }
            validValue.setText(dateValue.toString());
            subscription.setFullValidThrough(validValue.getText().toString());
        } else {
            String validFrom, validTo = "";
            BBPZSubscriptionObejct subscription = (BBPZSubscriptionObejct) this.subscription;

            if (subscription.getCsuUsageStartTime().equals(""))
                validFrom = AppUtils.formatDate(subscription.getCreatedDate());
            else
                validFrom = AppUtils.formatDate(subscription.getCsuUsageStartTime());

            if (!subscription.getCsuUsageEndTime().equals(""))
                validTo = AppUtils.formatDate(subscription.getCsuUsageEndTime());

            StringBuilder dateValue = new StringBuilder();

            if (validTo.equals("")) {
                dateValue.append(getString(R.string.menu_label_390));
                dateValue.append(validFrom);
            } else {
                dateValue.append(validFrom + "-");
                dateValue.append(validTo);
            }
            validValue.setText(dateValue.toString());
        }

        // An empty disclaimer hides both its label and value instead of showing an empty row.
        if (!subscription.getDisclaimer().equals("")) {
            disclaimerLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            disclaimerValue.setText(subscription.getDisclaimer());
            disclaimerValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        } else {
            disclaimerLabel.setVisibility(View.GONE);
            disclaimerValue.setVisibility(View.GONE);
        }
        cancelLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        cancelValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // The same isCanCancel flag also decides in onClick whether the cancel button opens the
        // cancel alert or the contact-owner message.
        if (subscription.isCanCancel())
            cancelValue.setText(getString(R.string.self_canceled_enabled));
        else
            cancelValue.setText(getString(R.string.contact_for_cancellation));
        // The content is faded to full opacity over 400 ms only after every field is set, and the
        // progress from onCreateView ends here.
        container.animate().alpha(1).setDuration(400);
        ((BizBaseActivity) getActivity()).dismissProgress();
    }


    /**
     * Handles replies by request code after the base class has seen them; other codes fall through
     * both branches untouched.
     */
    @Override
    public void getJSON(int requestCode, String response) {
        super.getJSON(requestCode, response);
        // Request code 630 carries the subscription rows inside responseData.
        if (requestCode == 630) {
            try {
                // Only the first row is used. If parsing fails, nothing is bound and the progress
                // is dismissed.
                JSONObject item = new JSONObject(response).getJSONObject("responseData").getJSONArray("rows").getJSONObject(0);
                // The parser builds the subscription object that bindSubscriptionData will read.
                subscription = SubscriptionParser.parseSubscription(item);
                bindSubscriptionData();
            } catch (JSONException e) {
                e.printStackTrace();
                ((BizBaseActivity) getActivity()).dismissProgress();
            }
        }
        // For code 633, a responseData code of "1" shows the success alert, whose button runs
        // onCancelConfirmed; any other code shows the failure message with the contact option. The
        // progress from the cancel click is dismissed after either one.
        if (requestCode == 633) {
            try {
                JSONObject responseData = new JSONObject(response).getJSONObject("responseData");
                if (responseData.getString("code").equals("1")) {
                    this.showOkAlert(getString(R.string.cancel_success));
                } else {
                    this.showMessageAlert(getString(R.string.cancellation_failed));
                }
                ((BizBaseActivity) getActivity()).dismissProgress();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The floating button belongs to the activity, so it is hidden when this screen pauses unless
     * an add to cart just set skipFloatingHide. The flag is cleared every time so that only one
     * pause is skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!skipFloatingHide && floatingButtonLayout != null)
            floatingButtonLayout.setVisibility(View.GONE);
        skipFloatingHide = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dispatches every click by view id; several ids can be tested in one call, but each view has
     * only one id, so at most one branch acts.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        // An unlimited maxLines means the text is expanded, so the tap collapses it to four lines
        // and switches the label; otherwise it expands and switches to the other label.
        if (view.getId() == R.id.moreBtn) {
            if (description.getMaxLines() == Integer.MAX_VALUE) {
                description.setMaxLines(4);
                ((TextView) view).setText(R.string.menu_label_325);
            } else {
                description.setMaxLines(Integer.MAX_VALUE);
                ((TextView) view).setText(R.string.menu_label_380);
            }
        }

        // Adding to the cart needs a connection and a business that accepts payments. Without
        // payments, an alert tagged "askForMerchant" is shown. Otherwise the item is saved through
        // OrderApi and the icon is animated to the cart, with skipFloatingHide set so the button
        // survives the next pause.
        if (view.getId() == R.id.floatingButtonIcon) {
            if (AppUtils.isNetworkAvailable()) {
                if (!DataManager.bizSession.isAcceptPayments()) {
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    AppUtils.showAlertDialog(hostActivity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9),
                            "", "askForMerchant");
                } else {
                    OrderApi.saveSubscriptionItem(subscription, DataManager.bizSession.getBizid());
                    skipFloatingHide = true;
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    animateToCart(view, "tbl_cart_booking", 3);
                }


            } else
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), hostActivity.getResources().getString(R.string.no_internet), "error");
        }

        // When the subscription can't be cancelled by the user, a message with the app name put
        // into #app_name# is shown; its secondary button opens a mail to the business.
        if (view.getId() == R.id.cancelSubscriptionBtn) {
            if (!subscription.isCanCancel()) {
                String text = getString(R.string.please_contact_owner);
                text = text.replace("#app_name#", getString(R.string.app_name));
                this.showMessageAlert(text);
            } else
                this.showCancelAlert();
        }
        // The close and action buttons of every alert carry their alert panel as tag, so one
        // branch can dismiss any of them.
        if (view.getId() == R.id.closeBtn || view.getId() == R.id.actionButton || view.getId() == R.id.noBtn)
            this.dismissAlert((View) view.getTag());
        // After the alert closes, a mailto intent addressed to the business email is started.
        // resolveActivity is checked first, so when no mail app can handle it nothing is started
        // instead of throwing ActivityNotFoundException.
        if (view.getId() == R.id.secenderyButton) {
            this.dismissAlert((View) view.getTag());
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{DataManager.bizSession.getBizEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        // Sends the cancellation with this customer subscription's csuID and the typed notes, with
        // this fragment as callback. The progress shown here is dismissed once the reply is
        // handled in getJSON.
        if (view.getId() == R.id.cancellationBtn) {
            ((BizBaseActivity) getActivity()).showProgress("");
            SubscriptionParser.cancelSubscription(this, ((BBPZSubscriptionObejct) subscription).getCsuID(), cancelNotes.getText().toString(), false, getClass().getSimpleName());
            this.dismissAlert((View) view.getTag());
        }
    }

    //ALERTS
    public void showMessageAlert(final String text) {
        // Shows a two-button alert over the activity content: "OK" (menu_label_9) just closes it,
        // and "contact" closes it and opens the mail composer through onClick.
        setDialogOpen(true);
        if (alertContainer == null)
            alertContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final ViewGroup container = alertContainer;
        final View alert = getLayoutInflater().inflate(R.layout.two_button_dialog, container, false);
        View mainAlert = (View) alert.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
        // The inflated root's background must be a TransitionDrawable; it is faded in here and
        // reversed by dismissAlert.
        TransitionDrawable transition = (TransitionDrawable) alert.getBackground();
        TextView mainMessage = (TextView) mainAlert.findViewById(R.id.mainMessage);
        mainMessage.setText(text);
        mainMessage.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView okMsgBtn = (TextView) alert.findViewById(R.id.actionButton);
        okMsgBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        okMsgBtn.setVisibility(View.VISIBLE);

        okMsgBtn.setText(getString(R.string.menu_label_9));
        okMsgBtn.setOnClickListener(this);
        // Both buttons are tagged with mainAlert, the panel that dismissAlert animates and whose
        // parent it removes.
        okMsgBtn.setTag(mainAlert);

        TextView cancelMsgBtn = (TextView) mainAlert.findViewById(R.id.secenderyButton);
        cancelMsgBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        cancelMsgBtn.setText(getString(R.string.contact));
        cancelMsgBtn.setTag(mainAlert);
        cancelMsgBtn.setOnClickListener(this);
        container.addView(alert);
        transition.startTransition(500);
        // The panel slides to translationY 0 over 500 ms, the same duration as the background
        // transition.
        mainAlert.animate().translationY(0f).setDuration(500);
    }

    /**
     * Shows the cancellation form over the activity content and keeps its notes field in
     * cancelNotes for the cancellationBtn click.
     */
    public void showCancelAlert() {
        setDialogOpen(true);
        if (alertContainer == null)
            alertContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final ViewGroup container = alertContainer;
        final View alert = getLayoutInflater().inflate(R.layout.cancel_item_alert, container, false);
        View mainAlert = (View) alert.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
        TransitionDrawable transition = (TransitionDrawable) alert.getBackground();
        cancelNotes = (EditText) mainAlert.findViewById(R.id.cancelNotesValues);
        cancelNotes.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        ((GradientDrawable) cancelNotes.getBackground()).setStroke(2, AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView cancellationNotesLabel = (TextView) mainAlert.findViewById(R.id.cancellationNotesLabel);
        cancellationNotesLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView typeCancellationNoteLabel = (TextView) mainAlert.findViewById(R.id.typeCancellationNoteLabel);
        typeCancellationNoteLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // cancellationBtn sends the request in onClick, and closeBtn just dismisses; both use the
        // panel tag.
        TextView cancellationBtn = (TextView) mainAlert.findViewById(R.id.cancellationBtn);
        cancellationBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        cancellationBtn.setTag(mainAlert);
        cancellationBtn.setOnClickListener(this);

        TextView closeBtn = (TextView) mainAlert.findViewById(R.id.closeBtn);
        closeBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        closeBtn.setTag(mainAlert);
        closeBtn.setOnClickListener(this);

        container.addView(alert);
        transition.startTransition(500);
        mainAlert.animate().translationY(0f).setDuration(500);
    }

    /**
     * Takes the panel passed as a button tag; its parent is the inflated root holding the
     * TransitionDrawable. The background fades back and the panel slides up 1500 pixels over 500
     * ms. Only when the slide ends is the root removed from alertContainer and the dialog marked
     * closed, so alertContainer must already be set by one of the show methods.
     */
    public void dismissAlert(View alert) {
        final View finalAlert = (View) alert.getParent();
        TransitionDrawable transition = (TransitionDrawable) finalAlert.getBackground();
        transition.reverseTransition(500);
        alert.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alertContainer.removeView(finalAlert);
                setDialogOpen(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Alert used after a reply with code "1": the action button is hidden, and the single "ok got
     * it" button uses its own lambda instead of onClick, so closing it also runs
     * onCancelConfirmed.
     */
    public void showOkAlert(final String text) {
        if (alertContainer == null)
            alertContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final ViewGroup container = alertContainer;
        final View alert = getLayoutInflater().inflate(R.layout.two_button_dialog, container, false);
        View mainAlert = (View) alert.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
        TransitionDrawable transition = (TransitionDrawable) alert.getBackground();
        TextView mainMessage = (TextView) mainAlert.findViewById(R.id.mainMessage);
        mainMessage.setText(text);
        mainMessage.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        TextView okMsgBtn = (TextView) alert.findViewById(R.id.actionButton);
        okMsgBtn.setVisibility(View.GONE);

        TextView cancelMsgBtn = (TextView) mainAlert.findViewById(R.id.secenderyButton);
        cancelMsgBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));

        cancelMsgBtn.setText(getString(R.string.ok_got_it));
        cancelMsgBtn.setTag(mainAlert);
        cancelMsgBtn.setOnClickListener(view -> onCancelConfirmed(mainAlert, view));
        container.addView(alert);
        transition.startTransition(500);
        mainAlert.animate().translationY(0f).setDuration(500);
    }

    /**
     * Runs once the user acknowledges a successful cancellation; a subscription that was not
     * primary needs no change beyond closing the alert.
     */
    private void onCancelConfirmed(View mainAlert, View view) {
        dismissAlert(mainAlert);
        if (((BBPZSubscriptionObejct) subscription).isPrimary()) {
            // The customer's default subscription is cleared and the customer saved only when it
            // points to this same csuID, so a different primary is left alone.
            if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZSubscriptionObejct) {
                BBPZSubscriptionObejct primary = (BBPZSubscriptionObejct) DataManager.customer.getDefaultSubObject().getTarget();
                if (primary != null) {
                    if (primary.getCsuID() == ((BBPZSubscriptionObejct) this.subscription).getCsuID()) {
                        DataManager.customer.getDefaultSubObject().setTarget((BBMultiUseObject) null);
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                    }
                }
            }
            // Unchecking the switch fires onCheckedChanged when its listener was attached at bind
            // time (online), which also sends the primary change to the server and refreshes the
            // personal zone. The object is then marked not primary and "user_canceled".
            makePrimarySwitch.setChecked(false);
            ((BBPZSubscriptionObejct) this.subscription).setPrimary(false);
            ((BBPZSubscriptionObejct) this.subscription).setCsuStatus("user_canceled");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the primary flag in sync across the local store, the customer's default subscription
     * and the server whenever the switch changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.makePrimarySwitch) {
            // Turning primary off clears the customer's default only when it is this subscription,
            // then saves the customer.
            if (!b) {
                if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZSubscriptionObejct) {
                    BBPZSubscriptionObejct primary = (BBPZSubscriptionObejct) DataManager.customer.getDefaultSubObject().getTarget();
                    if (primary != null) {
                        if (primary.getCsuID() == ((BBPZSubscriptionObejct) this.subscription).getCsuID()) {
                            DataManager.customer.getDefaultSubObject().setTarget((BBMultiUseObject) null);
                            PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                        }
                    }
                }
            } else {
                // Every other stored personal-zone subscription is cleared of the primary flag and
                // this one is stored as primary, so one stays primary in the store.
                io.objectbox.Box<BBPZSubscriptionObejct> pzSubscriptions = PaptapApplication.getBoxStore().boxFor(BBPZSubscriptionObejct.class);
                // Each stored personal-zone subscription is written back with primary true only
                // when its csuID matches this one.
                ArrayList<BBPZSubscriptionObejct> queriedList = (ArrayList<BBPZSubscriptionObejct>) pzSubscriptions.getAll();
                for (int i = 0, size = queriedList.size(); i < size; i++) {
                    BBPZSubscriptionObejct subscription = queriedList.get(i);
                    subscription.setPrimary(subscription.getCsuID() == ((BBPZSubscriptionObejct) this.subscription).getCsuID());
                    pzSubscriptions.put(subscription);
                }
                // The customer's default subscription now points at this object and is saved.
                DataManager.customer.getDefaultSubObject().setTarget(this.subscription);
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
            }
            ((BBPZSubscriptionObejct) this.subscription).setPrimary(b);
            // The server gets the switch's current checked state together with the csuID and
            // business id, and the personal zone is refreshed so other screens show the new
            // primary.
            SubscriptionParser.setPrimarySubscription(((BBPZSubscriptionObejct) this.subscription).getCsuID(), DataManager.bizSession.getBizid(), ((SwitchCompat) compoundButton).isChecked(), false, getClass().getSimpleName());
            AppUtils.refreshPersonalZone(getActivity());
        }
    }

    /**
     * Brings back the floating button that onPause hid, in catalogue mode only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromPersonalZone && floatingButtonLayout != null)
            floatingButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only "serverRequest" messages with responseCode 1 are handled, moved to the UI thread
     * because getJSON touches views. Any other responseCode shows a communication error toast, and
     * other message types are ignored.
     */
    @Override
    public void onServerMessage(JSONObject message) {
        try {
            String messageType = message.getString("type");
            if (messageType.equals("serverRequest")) {
                int code = message.getJSONObject("server_data").getInt("responseCode");
                if (code == 1)
                    hostActivity.runOnUiThread(() -> handleServerRequest(message));
                else
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Passes the "server_data" part as a JSON string to getJSON under the caller's request code,
     * so getJSON sees the same shape it would get from a direct reply.
     */
    private void handleServerRequest(JSONObject message) {
        try {
            int callerCode = message.getJSONObject("caller").getInt("requestCode");
            String data = message.getString("server_data");
            getJSON(callerCode, data);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
