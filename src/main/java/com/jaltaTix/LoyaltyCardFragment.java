/*
 * Shows one loyalty card. onCreateView takes the card from the fragment arguments or, when opened
 * from a push, requests it from the server and binds it later in getJSON. In both paths
 * bindCardViews fills the header, redeem-code panel, validity dates, description and stamp grid
 * from the card and the session theme colors. The stamp grid is built once, in a pre-draw
 * listener, because its row wrapping depends on the wrapper's laid-out width. The fromPersonalZone
 * argument decides whether the screen enters and leaves inner-screen mode, whether it sets the
 * screen title, and where the header view is attached. As an API callback the fragment also
 * handles a response tagged 606, which adds points to the stored customer membership and removes
 * the card's benefit before going back.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.galvotec.CustomerDataUtils;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyCardFragment extends BaseFragment implements ApiTask.ApiCallback {

    /**
     * Card being shown, either from the arguments or the first entry of the fetched list; it must
     * be set before bindCardViews runs.
     */
    PTLoyaltyObject card;
    ImageLoader imageLoader;
    /**
     * Parent passed to onCreateView, reused as the layout parent when inflating the header and
     * each stamp so their layout params resolve against it.
     */
    ViewGroup container;
    ImageView qrCodeView;
    /**
     * Redeem code copied from the card just before showQrCode, which encodes it into the QR
     * content.
     */
    String cardNumber;
    LinearLayout stampsWrapper;
    /**
     * Width of the stamps wrapper in pixels, read inside the pre-draw listener once layout has
     * given the wrapper a size.
     */
    int stampsWidth;
    /**
     * Stamp layout most recently inflated by the stamp loop; replaced on each iteration.
     */
    View stampView;
    /**
     * True when the card is embedded in the personal zone: the header then goes inside this
     * layout, no screen title is set and inner-screen enter and exit are skipped.
     */
    boolean fromPersonalZone;

    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    LinkedList<HashMap<String, String>> entries = new LinkedList<>();

    /**
     * Running width of the stamp row being filled; it grows by each stamp's measured width and is
     * reset to one stamp's width whenever a new row starts.
     */
    int rowWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
        super.onCreateView(inflater, containers, savedInstanceState);
        // Inflated without attaching, since the framework attaches the view returned from
        // onCreateView.
        rootView = inflater.inflate(R.layout.frame_loyalty_full, containers, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);

        container = containers;

        Bundle arg = getArguments();

        // Missing key defaults to false, so the card is treated as a standalone inner screen.
        fromPersonalZone = arg.getBoolean("fromPersonalZone", false);

        // Inner-screen mode entered here is left again in onDetach under the same condition.
        if (!fromPersonalZone) {
            initScreen(false);
            enterInnerScreen();
        }

        // Push path: the card is not in the arguments, so it is fetched by id and bound only when
        // the response reaches getJSON.
        if (arg.getString("frompush") != null && arg.getString("frompush").equals("1")) {

            initScreen();

            if (getActivity() != null) {
                if (AppUtils.isNetworkAvailable(getContext())) {


                    // A new dialog is shown only when the activity already holds one that is not
                    // showing; if the field is null no dialog appears.
                    if (((BizBaseActivity) getActivity()).progressDialog != null) {
                        if (!((BizBaseActivity) getActivity()).progressDialog.isShowing()) {
                            ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "",
                                    getResources().getString(R.string.menu_label_26), true, false);
                        }
                    }

                    // Request id 1 routes the response to the first branch of getJSON; parentId
                    // supplies the card id in the query.
                    ApiTask apiTask = new ApiTask(1, this, getContext());
                    apiTask.execute(
                            String.format("%s/api/get_loyalty.php?bizid=%s&cardId=%s", AppUtils.getPreference("paptapUrl", getContext()), DataManager.bizSession.getBizid(), parentId),
                            DataManager.bizSession.getBizid()
                    );
                } else {
                    // Offline: only a toast is shown and no card is bound, so the content views
                    // keep their layout defaults.
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                }
            }
        } else {
            // Non-push path: the card arrives serialized in the arguments and is bound at once.
            card = (PTLoyaltyObject) arg.getSerializable("card_data");
            bindCardViews();
        }

        return rootView;
    }

    /**
     * Fills every view from card; needs rootView, hostActivity and layoutInflater set by
     * onCreateView, and ends by dismissing the host activity's progress dialog.
     */
    public void bindCardViews() {

        imageLoader = new ImageLoader(hostActivity);

        TextView cardHeader = rootView.findViewById(R.id.cardHeader);
        stampsWrapper = rootView.findViewById(R.id.stampsWrapper);
        View seperetLine = rootView.findViewById(R.id.seperetLine);
        TextView descriptionLabel = rootView.findViewById(R.id.full_descriptionLabel);
        TextView description = rootView.findViewById(R.id.full_description);
        TextView hoursLabel = rootView.findViewById(R.id.hoursLabel);
        TextView hours = rootView.findViewById(R.id.hours);
        TextView disclaimer = rootView.findViewById(R.id.disclaimer);
        TextView disclaimerLabel = rootView.findViewById(R.id.disclaimerLabel);
        qrCodeView = rootView.findViewById(R.id.qrCode);

        TextView loyaltyCodeLabel = rootView.findViewById(R.id.loyaltyCodeLabel);
        TextView loyaltyCodeNumber = rootView.findViewById(R.id.loyaltyCodeNumber);
        RelativeLayout loyaltyWrapper = rootView.findViewById(R.id.loyaltyWrapper);

        // The redeem panel appears only for cards with a redeem code; an empty code skips it and
        // instead enables the stamp grid further down.
        if (!card.getRedeemCode().equalsIgnoreCase("")) {
            // Only "other" rewards with status "0" get a scannable QR of the code; any other
            // status shows the redeemed-on date and hides the QR frame.
            if (card.getRewardType().equals("other")) {
                loyaltyWrapper.setVisibility(View.VISIBLE);
                // The cut-out border is a dashed stroke of width 3 with 25-pixel dashes and gaps
                // in theme color 2; the background must be a GradientDrawable for the cast to
                // hold.
                LinearLayout loyaltyCut = rootView.findViewById(R.id.loyaltyCut);
                ((GradientDrawable) loyaltyCut.getBackground())
                        .setStroke(3, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25, 25);

                if (card.getRedeemStatus().equalsIgnoreCase("0")) {
                    loyaltyCodeLabel.setText(getResources().getString(R.string.menu_label_378));
                    cardNumber = card.getRedeemCode();
                    showQrCode();
                    loyaltyCodeNumber.setText(card.getRedeemCode());
                    loyaltyCodeNumber.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                } else {
                    // The #date# placeholder in the resource string is replaced with the formatted
                    // redeem date.
                    String date = AppUtils.formatDate(card.getRedeemDate());
                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", date));
                    loyaltyCodeNumber.setVisibility(View.GONE);

                    // Adding CENTER_IN_PARENT with -1 (the RelativeLayout value for true) centers
                    // the label block once the code number and QR frame are hidden.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) loyaltyCodeLabel.getParent()).getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    ((LinearLayout) loyaltyCodeLabel.getParent()).setLayoutParams(layoutParams);
                    qrCodeView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.frameQr).setVisibility(View.GONE);
                }
                loyaltyCodeLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            }
            else {
                // Other reward types never show a QR; status "0" reveals the redeemable value
                // text, any other status gives the same redeemed-on layout as above.
                loyaltyWrapper.setVisibility(View.VISIBLE);
                LinearLayout loyaltyCut = rootView.findViewById(R.id.loyaltyCut);
                ((GradientDrawable) loyaltyCut.getBackground())
                        .setStroke(3, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25, 25);

                if (card.getRedeemStatus().equalsIgnoreCase("0")) {
                    TextView redeemableValue = loyaltyWrapper.findViewById(R.id.redeemableValue);
                    redeemableValue.setVisibility(View.VISIBLE);
                    redeemableValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }
                else {
                    String date = AppUtils.formatDate(card.getRedeemDate());
                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", date));
                    loyaltyCodeLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    loyaltyCodeNumber.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) loyaltyCodeLabel.getParent()).getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    ((LinearLayout) loyaltyCodeLabel.getParent()).setLayoutParams(layoutParams);
                    qrCodeView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.frameQr).setVisibility(View.GONE);
                }
            }
        }

        // The header is inflated against container but attached through addHeaderView, which picks
        // the target from fromPersonalZone.
        View cardHeaderView = layoutInflater.inflate(R.layout.header_loyalty, container, false);
        ImageView imgProductBox = cardHeaderView.findViewById(R.id.imgProductBox);

        ImageView presentIcon = cardHeaderView.findViewById(R.id.presentIcon);

        TextView cardType = cardHeaderView.findViewById(R.id.cardType);
        LinearLayout cardTypeWrapper = cardHeaderView.findViewById(R.id.cardTypeWrapper);

        if (! fromPersonalZone) {

            View gradientShade = cardHeaderView.findViewById(R.id.gradientShade);

            if (gradientShade != null) {
                // Vertical fade from a translucent black at the top to transparent at the bottom,
                // laid over the header image.
                GradientDrawable gd_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000, 0x00000000});
                gd_bg.setCornerRadius(0);

                AppUtils.setBackground(gradientShade, gd_bg);
            }
        }

        addHeaderView(cardHeaderView, 0);

        String cardTypeName = "";

        // Badge text per reward type: stamp count 10 and reward value 15 give "10 + 15" for plus,
        // "10 + 15%" for discount (%% is a literal percent sign) and "10 + " beside the prize icon
        // for gift; any other type leaves it empty and the badge is hidden.
        switch (card.getRewardType()) {
            case "plus":
                cardTypeName = String.format("%s + %s", card.getStampCount(), card.getRewardValue());
                break;

            case "discount":
                cardTypeName = String.format("%s + %s%%", card.getStampCount(), card.getRewardValue());
                break;

            case "gift":
                cardTypeName = String.format("%s + ", card.getStampCount());

                presentIcon.setVisibility(View.VISIBLE);
                // Prize icon comes from the theme's template folder keyed by theme id and is
                // tinted with the contrast of color 3, so it reads on the badge background set
                // below.
                String url = String.format("%s/templates/%s/prize.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId());
                imageLoader.loadSvg(url, "prize.svg", presentIcon, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId()), AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), 36, 36);
                break;
        }

        if (! cardTypeName.equals("")) {
            cardType.setText(cardTypeName);
        } else {
            cardTypeWrapper.setVisibility(View.GONE);
        }
        cardType.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
        cardTypeWrapper.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        // The two regex replacements turn backslash-escaped quotes back into plain ones, so a
        // stored Joe\'s shows as Joe's; the screen title, disclaimer and description get the same
        // cleanup.
        cardHeader.setText(String.format("%s", card.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
        cardHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (! fromPersonalZone) {
            setScreenTitle(String.format("%s", card.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
        }

        hoursLabel.setText(getResources().getString(R.string.menu_label_118));
        disclaimerLabel.setText(getResources().getString(R.string.menu_label_119));
        descriptionLabel.setText(getResources().getString(R.string.menu_label_120));

        // Separator uses theme color 2 with the fixed alpha suffix "33", the same faded tone later
        // used for claimed stamps.
        seperetLine.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"));

        // An empty end date hides the validity row, as does a date that cannot be parsed. Both
        // dates are expected in the "yyyy-MM-dd HH:mm:ss" pattern.
        if (card.getEndDate().equals("")) {
            hours.setVisibility(View.GONE);
            hoursLabel.setVisibility(View.GONE);
        } else {
            SimpleDateFormat fromDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            java.text.DateFormat dateFormat = null;

            // Display pattern is month-first when the app date setting is "1" and day-first
            // otherwise; the row then reads "start - end".
            if (config.AppSettings.dateFormat.equals("1")) {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }


            try {
                // The start date is parsed too, so an empty or malformed start date also lands in
                // the catch and hides the row.
                Date fDate = fromDate.parse(card.getStartDate());
                Date sDate = fromDate.parse(card.getEndDate());

                hours.setText(String.format("%s - %s", dateFormat.format(fDate), dateFormat.format(sDate)));
            } catch (ParseException e) {
                e.printStackTrace();
                hours.setVisibility(View.GONE);
                hoursLabel.setVisibility(View.GONE);
            }

            // Colors are applied even when parsing failed and the row is already hidden.
            hours.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            hoursLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        if (card.getDisclaimer().equals("")) {
            disclaimer.setVisibility(View.GONE);
            disclaimerLabel.setVisibility(View.GONE);
        } else {
            disclaimer.setText(String.format("%s", card.getDisclaimer().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
            disclaimer.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            disclaimerLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        if (card.getDescription().equals("")) {
            description.setVisibility(View.GONE);
            descriptionLabel.setVisibility(View.GONE);
        } else {
            // Stamp items and reward items are appended as labelled sections on their own lines,
            // but only when the description itself is non-empty, since this block is skipped
            // otherwise.
            String stampDecription = card.getDescription().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if (card.getStampItems() != null && !card.getStampItems().equals("")) {
                stampDecription = stampDecription.concat("\n").concat(getString(R.string.stamp_items)).concat("\n").concat(card.getStampItems());
            }

            if (card.getRewardItems() != null && !card.getRewardItems().equals("")) {
                stampDecription = stampDecription.concat("\n").concat(getString(R.string.reward_items)).concat("\n").concat(card.getRewardItems());
            }

            description.setText(stampDecription);
            description.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            descriptionLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }


        // Image URL is the configured server base plus the bizImages folder and the trimmed file
        // name; the same URL is handed to the slider on tap.
        String itemImage = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), card.getImage().trim()), card.getImage().trim());
        // Loaded at 300 by 188 and cached under a folder named by the business id.
        imageLoader.loadImage(itemImage, hostActivity, imgProductBox, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 300, 188, false);
        imgProductBox.setOnClickListener(v -> openImageSlider(itemImage, v));

        // Stamp grid is built only for cards without a redeem code; cards with a code show the
        // redeem panel instead.
        if (card.getRedeemCode().equals("")) {
            // Tapping any stamp not yet earned, the current one included, shows the same business
            // toast.
            View.OnClickListener onClickListener = this::showBusinessToast;

            // stamps are laid out in rows once the wrapper width is known
            stampsWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The first row exists before the loop; later rows are created only when a
                    // stamp overflows the current one.
                    LinearLayout rowLayout = new LinearLayout(hostActivity);
                    rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Width is non-zero here because pre-draw runs after layout; reading it
                    // directly in bindCardViews would give 0.
                    stampsWidth = stampsWrapper.getWidth();

                    // Only "loyalty" program cards get stamps; other programs hide the badge and
                    // end up with one empty row.
                    if (!card.getProgramType().equals("loyalty")) {
                        cardHeaderView.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    } else {
                        // Runs stampCount + 1 times, one slot per stamp plus a final free-reward
                        // slot. With 5 stamps and 2 claimed: i = 1 and 2 are claimed, 3 is
                        // current, 4 and 5 are not claimed and 6 is free. Each inflated stamp
                        // layout holds all four variants, and only one wrapper is made visible.
                        for (int i = 1; i < (Integer.parseInt(card.getStampCount()) + 2); i++) {
                            stampView = layoutInflater.inflate(R.layout.stamp_layout, container, false);
                            if (i <= Integer.parseInt(card.getStampsClaimed())) {

                                // Claimed stamps show their number in theme color 2 over the same
                                // color with the faded alpha.
                                RelativeLayout stamp_Claimed_Wrapper = stampView.findViewById(R.id.stamp_Claimed_Wrapper);
                                TextView stampCurrentText = stampView.findViewById(R.id.stampText);
                                stamp_Claimed_Wrapper.getBackground().setColorFilter(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"), android.graphics.PorterDuff.Mode.SRC_IN);
                                stampCurrentText.setText(String.valueOf(i));
                                stampCurrentText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                                stamp_Claimed_Wrapper.setVisibility(View.VISIBLE);
                            } else if (i == Integer.parseInt(card.getStampsClaimed()) + 1 && Integer.parseInt(card.getStampCount()) + 1 != i) {
                                //current stamp
                                RelativeLayout stamp_current_Wrapper = stampView.findViewById(R.id.stamp_current_Wrapper);
                                // Current stamp is the slot right after the claimed ones unless
                                // that slot is the free one; with 5 of 5 claimed, i = 6 fails the
                                // second test and falls through to the free branch.
                                TextView stampCurrentText = stampView.findViewById(R.id.stampCurrentText);
                                stamp_current_Wrapper.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), android.graphics.PorterDuff.Mode.SRC_IN);
                                stampCurrentText.setText(String.valueOf(i));
                                stampCurrentText.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())));
                                stamp_current_Wrapper.setVisibility(View.VISIBLE);
                                stamp_current_Wrapper.setOnClickListener(onClickListener);
                            } else if (i < Integer.parseInt(card.getStampCount()) + 1) {
                                //not claimed stamp
                                RelativeLayout stamp_not_claimed_Wrapper = stampView.findViewById(R.id.stamp_not_claimed_Wrapper);
                                // Remaining stamps up to stampCount are outlined circles filled
                                // with theme color 4, with a stroke of width 4 in faded color 2
                                // and the number in the same faded color.
                                TextView stampNotClaimedText = stampView.findViewById(R.id.stampNotClaimedText);
                                stampNotClaimedText.setText(String.valueOf(i));
                                stampNotClaimedText.setTextColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"));
                                stamp_not_claimed_Wrapper.setVisibility(View.VISIBLE);
                                GradientDrawable gd = (GradientDrawable) stamp_not_claimed_Wrapper.getBackground();
                                gd.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                                gd.setStroke(4, AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"));
                                stamp_not_claimed_Wrapper.setOnClickListener(onClickListener);
                            } else {
                                //free stamp
                                RelativeLayout stamp_free_Wrapper = stampView.findViewById(R.id.stamp_free_Wrapper);
                                TextView freeText = stampView.findViewById(R.id.freeText);
                                ImageView stampWave = stampView.findViewById(R.id.stampWave);
                                ImageView stampInner = stampView.findViewById(R.id.stampInner);
                                ImageView pIcon = stampView.findViewById(R.id.pIcon);

                                // Free-slot label: plus shows fixed resource text, discount shows
                                // the reward value with a percent sign, gift shows the prize icon;
                                // other types show only the stamp art.
                                switch (card.getRewardType()) {
                                    case "plus":
                                        freeText.setText(getResources().getString(R.string.menu_label_270));
                                        freeText.setVisibility(View.VISIBLE);
                                        break;

                                    case "discount":
                                        freeText.setText(String.format("%s%%", card.getRewardValue()));
                                        freeText.setVisibility(View.VISIBLE);
                                        break;

                                    case "gift":
                                        pIcon.setVisibility(View.VISIBLE);

                                        String urlpIcon = String.format("%s/templates/%s/prize.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId());
                                        imageLoader.loadSvg(urlpIcon, "prize.svg", pIcon, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 36, 36);
                                        break;
                                }

                                freeText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

                                // The free slot stacks two theme SVGs, the outer wave tinted color
                                // 2 and the inner stamp tinted color 4, both at 50 by 50.
                                String urlStampWave = String.format("%s/templates/%s/stampouter.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId());
                                imageLoader.loadSvg(urlStampWave, "stampouter.svg", stampWave, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 50, 50);

                                String urlStampInner = String.format("%s/templates/%s/stamp.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId());
                                imageLoader.loadSvg(urlStampInner, "stamp.svg", stampInner, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), 50, 50);

                                stamp_free_Wrapper.setVisibility(View.VISIBLE);

                                // The free slot becomes tappable only when the claimed count
                                // equals the stamp count, compared as strings; the toast replaces
                                // #bizname# and #nl# like showBusinessToast. The redeem-code test
                                // always passes here because the grid is built only for an empty
                                // code.
                                if (card.getStampCount().equals(card.getStampsClaimed()) && card.getRedeemCode().equals("")) {
                                    stamp_free_Wrapper.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_371).replace("#bizname#", DataManager.bizSession.getBizShortName()).replace("#nl#", System.getProperty("line.separator")), "error", false);
                                        }
                                    });
                                }
                            }

                            // measure(0, 0) passes an unspecified spec both ways, so the detached
                            // view reports its natural size before any layout.
                            stampView.measure(0, 0);
                            rowWidth += stampView.getMeasuredWidth();

                            // Wrapping example: wrapper 300 wide, stamps 70 each; four stamps sum
                            // to 280 and stay, the fifth makes 350, so the full row is added and a
                            // new row starts with the fifth stamp and rowWidth 70.
                            if (rowWidth > stampsWidth) {
                                stampsWrapper.addView(rowLayout);
                                rowLayout = new LinearLayout(hostActivity);
                                rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                rowLayout.addView(stampView);
                                rowWidth = stampView.getMeasuredWidth();
                            } else {
                                rowLayout.addView(stampView);
                            }
                        }
                    }

                    // Adds the last, possibly partial row, or the empty row for non-loyalty
                    // programs.
                    stampsWrapper.addView(rowLayout);

                    // Removing the listener keeps the grid from being rebuilt on every later
                    // frame; returning true lets this frame draw.
                    stampsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);

                    return true;

                }
            });
        }

        if (card.getProgramType().equals("points_redeem")) {
            if (card.getRedeemStatus().equalsIgnoreCase("0")) {
            }
        }

        // Dismisses the progress dialog, which the push path may have shown, once binding is done.
        if (getActivity() != null) {
            ((BizBaseActivity) getActivity()).dismissProgress();
        }
    }

    private void openImageSlider(String imageUrl, View v) {
        // Opens the slider activity with a one-image gallery positioned at index 0.
        Intent intent = new Intent(hostActivity, Slider.class);
        intent.putExtra("galleryImages", new String[]{imageUrl});
        intent.putExtra("galleryPosition", 0);
        hostActivity.startActivity(intent);
    }

    private void showBusinessToast(View view) {
        // Resource text with #bizname# replaced by the business short name and #nl# by the
        // platform line separator, shown as an error-style toast.
        String message = getResources().getString(R.string.menu_label_370).replace("#bizname#", DataManager.bizSession.getBizShortName()).replace("#nl#", System.getProperty("line.separator"));

        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), message, "error", false);
    }

    private void showQrCode() {
        // Needs cardNumber set first; the QR content is the server's reward-redeem URL with the
        // code as uid, drawn at medium error correction with no margin.
        qrCodeView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.frameQr).setVisibility(View.VISIBLE);

        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
        qrCodeGenerator.setErrorCorrectionLevel(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
        qrCodeGenerator.setMargin(0);

        qrCodeGenerator.setContent(String.format("%s/admin/eventAsync/rewardRedeem?uid=%s", AppUtils.getPreference("paptapUrl"), cardNumber));

        Bitmap bmp = qrCodeGenerator.build();
        qrCodeView.setImageBitmap(bmp);
    }

    @Override
    public void addHeaderView(View view, int pos) {

        // In the personal zone pos is ignored and the view is appended to this layout's
        // headerWrapper.
        if (fromPersonalZone) {
            RelativeLayout headerWrapper = rootView.findViewById(R.id.headerWrapper);
            headerWrapper.addView(view);
        } else {
            super.addHeaderView(view, pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Leaves the inner-screen mode entered in onCreateView, under the same flag.
        if (! fromPersonalZone) {
            exitInnerScreen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 627 and 626 refresh the cart badge from the tbl_cart table and go
        // back; other results are ignored.
        if (resultCode == 627 || resultCode == 626) {
            ((BizBaseActivity) getActivity()).updateCartBadge("tbl_cart");
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
    }

    @Override
    public void getJSON(int context, String jsonData) {
        // Responses are told apart by request id: 1 for the card fetch started in onCreateView,
        // 606 for the points response.
        if (context == 1) {

            JSONArray jsonArray = null;

            try {
                // If the text is not a JSON array, the exception is logged, the progress dialog
                // is dismissed and no card is bound.
                jsonArray = new JSONArray(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
                if (getActivity() != null) {
                    ((BizBaseActivity) getActivity()).dismissProgress();
                }
                return;
            }

            // The first parsed entry is used, so the response needs at least one card.
            card = (PTLoyaltyObject) DataManager.parseLoyaltyList(jsonArray).get(0);

            bindCardViews();
        }

        if (context == 606) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Response points are added to the stored balance, so an old 120 and a response of
                // 30 give 150, and the customer is written back through the ObjectBox store so the
                // new balance persists.
                int points = jsonObject.getInt("points");
                int oldpoints = ((MembershipObject)DataManager.customer.getMembership().getTarget()).getPoints();
                int newpoints = oldpoints + points;

                ((MembershipObject) DataManager.customer.getMembership().getTarget()).setPoints(newpoints);

                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);

            } catch (JSONException e) {
                // On a parse failure the balance stays unchanged, yet the steps below still run.
                e.printStackTrace();
            }

            // Once detached, getActivity is null and the benefit removal, session refresh and back
            // navigation are all skipped.
            if (getActivity() != null) {
                ((BizBaseActivity) getActivity()).dismissProgress();

                CustomerDataUtils.deleteBenefit((Integer.valueOf(card.getBenefitId())));
                ((BizBaseActivity) getActivity()).bizSession.refresh();
                ((BizBaseActivity) getActivity()).handleBack(true);
            }
        }
    }

}
