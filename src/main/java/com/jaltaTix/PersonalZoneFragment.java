/*
 * Shows the customer's default subscription or punch pass. The screen has a greeting with avatar,
 * a themed card with usage status, expiry or remaining entries and a QR code, and up to three of
 * the pass's connected items. onCreateView and onResume both check that a default object exists;
 * when none does, the app restarts at the Layout1 activity. Otherwise creation runs setupView,
 * which fills the avatar, card and items in turn before fading the view in. The fragment is its
 * own click listener for the details button, the all-items button and the popup close button.
 * Details open as a subscriptions screen through a bundle handed to the host activity.
 */
package com.jaltaTix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.ConnectedItemData;
import com.biz.dataManagement.DataManager;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt393041.R;
import com.galvotec.PopupBuilder;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageLoader;

public class PersonalZoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root constraint layout; it gets extra bottom padding when the host's layout type is "1".
     */
    private ConstraintLayout mainLayout;
    /**
     * Created anew in populateDetails with error-correction level M and no margin, then reused for
     * whichever pass type is shown.
     */
    QrCodeGenerator qrEncoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Screen initialisation and settings are applied before the data check. When the check
        // redirects, null is returned and setupView never runs, since every step in it reads the
        // default object.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.personal_layout_120, container, false);
        mainLayout = rootView.findViewById(R.id.container_main);

        hostActivity = getActivity();

        initScreen();
        applySettings(screenSettings);

        if (redirectIfNoData()) return null;
        setupView();

        return rootView;
    }

    private boolean redirectIfNoData() {

        // Without a selected item, go back to the main layout
        if (DataManager.customer.getDefaultSubObject().getTarget() == null) {

            // The bundle opens Layout1 as a level-1 view of type Layout120, with parent and module
            // "0" and an empty module name.
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", DataManager.bizSession.getBizid());
            bundle.putString("md_parent", "0");
            bundle.putString("modID", "0");
            bundle.putString("fromMenu", "0");
            bundle.putString("ms_level_no", "1");
            bundle.putString("ms_view_type", "Layout120");
            bundle.putString("biz_mod_mod_name", "");
            bundle.putBoolean("fromWelcome", false);
            Intent intent = new Intent(this.getActivity(), Layout1.class);
            intent.putExtras(bundle);
            // NEW_TASK together with CLEAR_TASK makes Layout1 the root of a fresh task and drops
            // the existing back stack. The transition is disabled and this activity finished so
            // the swap is not animated.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            // True tells onCreateView to stop and return no view.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is refreshed before the check. The returned flag is ignored here because,
        // when it is true, finish has already been called.
        refreshScreen();
        setBackButtonVisible(false);

        // redirect only if data is null
        redirectIfNoData();


    }

    /**
     * Fills the avatar and name, then the card, then the item rows. It then fades the root view to
     * full opacity over 300 ms and dismisses the host's progress indicator.
     */
    public void setupView() {
        loadAvatarAndName();
        populateDetails();
        populateItems();
        rootView.animate().alpha(1.0f).setDuration(300);
        ((BizBaseActivity) hostActivity).dismissProgress();

    }

    public void populateItems() {
        // Assumes the default object is a BBMultiUseObject with at least one connected item.
        // get(0) supplies the type that formats every row and labels the all-items button.
        BBMultiUseObject object = (BBMultiUseObject) DataManager.customer.getDefaultSubObject().getTarget();
        ArrayList<ConnectedItem> connectedItemData = object.getConnectedItems();
        int listSize = connectedItemData.size();

        String relatedItemType = connectedItemData.get(0).getItemType();
        StringBuilder sbQualifyingText = new StringBuilder();

        // Fills at most three rows; with fewer items, the remaining rows' views are left as laid
        // out.
        for (int i = 0; i < 3 && i < listSize; i++) {
            ConnectedItemData connectedItem = (ConnectedItemData) connectedItemData.get(i);

            // Row views are found by generated names, item1Name to item3Name and
            // duration_price1Value to duration_price3Value, so the layout must define all three of
            // each.
            int itemName = getResources().getIdentifier(String.format("item%sName", i + 1), "id", getActivity().getPackageName());
            int duration = getResources().getIdentifier(String.format("duration_price%sValue", i + 1), "id", getActivity().getPackageName());
            TextView itemNameText = ((TextView) rootView.findViewById(itemName));
            TextView durationAndPriceText = (TextView) rootView.findViewById(duration);
            itemNameText.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            durationAndPriceText.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));


            itemNameText.setText(connectedItem.getName());


            // Product rows show "(price currency)"; for example, price 25 and currency USD give
            // "(25 USD)", which goes through formatText with mode 1. The builder is cleared so the
            // next row starts empty.
            if (relatedItemType.equals("product")) {
                sbQualifyingText.append("(");
                sbQualifyingText.append(connectedItem.getPrice());
                sbQualifyingText.append(" ");
                sbQualifyingText.append(DataManager.bizSession.getEssCurrency());
                sbQualifyingText.append(")");
                durationAndPriceText.setText(AppUtils.formatText(sbQualifyingText.toString(), 1));
                sbQualifyingText.setLength(0);
            } else {
                try {


                    // Other rows expect a duration of three colon-separated integers. Each
                    // positive part is written as the number, a space and a label: one label when
                    // the part is above 1, another when it is exactly 1. Zero parts are skipped.
                    // For "01:30:00", x1 is 1 and takes menu_label_284, x2 is 30 and takes
                    // menu_label_446, and x3 adds nothing.
                    String[] date2 = connectedItem.getDuration().split(":");

                    int x1 = Integer.valueOf(date2[0]);
                    if (x1 > 0) {
                        sbQualifyingText.append(x1);
                        sbQualifyingText.append(" ");
                        if (x1 > 1) {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_381));
                        } else {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_284));
                        }
                        sbQualifyingText.append(" ");
                    }

                    int x2 = Integer.valueOf(date2[1]);
                    if (x2 > 0) {
                        sbQualifyingText.append(x2);
                        sbQualifyingText.append(" ");
                        if (x2 > 1) {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_446));
                        } else {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_285));
                        }
                        sbQualifyingText.append(" ");
                    }

                    int x3 = Integer.valueOf(date2[2]);
                    if (x3 > 0) {
                        sbQualifyingText.append(x3);
                        sbQualifyingText.append(" ");
                        if (x3 > 1) {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_447));
                        } else {
                            sbQualifyingText.append(PaptapApplication.getAppContext().getString(R.string.menu_label_286));
                        }
                    }


                    durationAndPriceText.setText(sbQualifyingText.toString());
                    sbQualifyingText.setLength(0);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    sbQualifyingText.setLength(0);
                }
            }
        }

        String itemTypeText = "";

        // The first item's type picks the word substituted for #Items_type# in the all-items
        // button text; unknown types fall back to the generic items label.
        switch (relatedItemType){
            case "service":
                itemTypeText = getString(R.string.services);
                break;
            case "product":
                itemTypeText = getString(R.string.products);
                break;
            case "class":
                itemTypeText = getString(R.string.classes_label);
                break;
            default:
                itemTypeText = getString(R.string.items);
        }

        TextView allItemBtn = rootView.findViewById(R.id.allItemBtn);
        allItemBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        // Clicks reach onClick below, which opens the full item list in a popup.
        allItemBtn.setOnClickListener(this);
        allItemBtn.setText(getString(R.string.all_items_replace).replace("#Items_type#", itemTypeText));
    }

    public void populateDetails() {
        // The card keeps a 342:176 width-to-height ratio across the screen width minus 18 dp,
        // taking element 0 of getScreenSize as the width. If dpToPx scales by density 3 on a 1080
        // px screen, ruler1 is 54, ruler2 528 and ruler3 1026. That gives width 1026 and height
        // 528 × 1026 / 1026 = 528, with integer division truncating any remainder.
        int ruler1 = AppUtils.dpToPx(18);
        int ruler2 = AppUtils.dpToPx(176);
        int ruler3 = AppUtils.dpToPx(342);
        int width = AppUtils.getScreenSize(getActivity()).get(0) - ruler1;
        int height = (ruler2 * width) / ruler3;
        ConstraintLayout punchMainLayout = rootView.findViewById(R.id.subs_punch_mainLayout);

        TextView punchName = punchMainLayout.findViewById(R.id.subscription_punchName);
        TextView detailsBtn = punchMainLayout.findViewById(R.id.detailsBtn);
        ImageView typeImage_icon = rootView.findViewById(R.id.typeImage);
        ImageView pentImage_icon = rootView.findViewById(R.id.penImage);


        TextView infoValue = rootView.findViewById(R.id.infoValue);
        TextView infoLabel = rootView.findViewById(R.id.infoLabel);
        TextView infoExtraLabel = rootView.findViewById(R.id.infoExtraLabel);
        ImageView usageStatusImage = rootView.findViewById(R.id.usageStatusImage);
        TextView usageStatusText = rootView.findViewById(R.id.usageStatusText);

        AppUtils.tintImage(pentImage_icon, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        qrEncoder = new QrCodeGenerator();
        qrEncoder.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
        qrEncoder.setMargin(0);

        LinearLayout qrFrame = rootView.findViewById(R.id.frameQr);
        ImageView qrCodeImage = rootView.findViewById(R.id.qrCode);


        detailsBtn.setOnClickListener(this);
        detailsBtn.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));

        // MULTIPLY tints the card's existing background drawable with theme colour 4 instead of
        // replacing it.
        punchMainLayout.getBackground().setColorFilter(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4()), PorterDuff.Mode.MULTIPLY);
        punchName.setText(((BBMultiUseObject) DataManager.customer.getDefaultSubObject().getTarget()).getTitle());
        punchName.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        infoValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        infoLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        infoExtraLabel.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        // The two instanceof branches are independent. When the default object is neither type,
        // the status, info and QR views keep their layout content.
        if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZSubscriptionObejct) {
            BBPZSubscriptionObejct subsObj = (BBPZSubscriptionObejct) DataManager.customer.getDefaultSubObject().getTarget();
            typeImage_icon.setImageResource(R.drawable.personal_layout_120_subscription);
            AppUtils.tintImage(typeImage_icon, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
            // An "unlimited" usage type hides the status line. Otherwise, positive uses left show
            // the valid-today icon and text, and zero or fewer show the warning.
            if (subsObj.getUsageType().equals("unlimited")) {
                usageStatusImage.setVisibility(View.INVISIBLE);
                usageStatusText.setVisibility(View.INVISIBLE);
            } else {
                if (subsObj.getCsuUsageUsesLeft() > 0) {
                    usageStatusImage.setImageResource(R.drawable.v_icon_square);
                    usageStatusText.setText(R.string.valid_for_use_today);
                } else {
                    usageStatusImage.setImageResource(R.drawable.warning);
                    usageStatusText.setText(R.string.no_more_uses_for_now);
                }
            }

            // For an unlimited duration, the never-expires text is split one word per line,
            // capitalised and capped at two lines at 42 dip, and the label is hidden. Otherwise
            // the days left between the usage start and end times are shown, with the formatted
            // end date in parentheses.
            if (subsObj.getDurationType().equals("unlimited")) {
                infoValue.setText(PaptapApplication.getAppContext().getString(R.string.never_expires).replace(" ", "\n"));
                infoValue.setAllCaps(true);
                infoValue.setMaxLines(2);
                infoValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                infoLabel.setVisibility(View.INVISIBLE);
            } else {
                infoValue.setText(AppUtils.getDaysLeft(subsObj.getCsuUsageStartTime(), subsObj.getCsuUsageEndTime()));
                infoLabel.setText(R.string.days_left_2);
                infoExtraLabel.setText("(" + AppUtils.formatDate(subsObj.getCsuUsageEndTime()) + ")");
            }

            // An empty QR URL hides the whole frame with GONE so it takes no space; otherwise the
            // URL is encoded into a bitmap.
            if (!subsObj.getQrCodeUrl().equals("")) {
                qrEncoder.setContent(subsObj.getQrCodeUrl());
                qrCodeImage.setImageBitmap(qrEncoder.build());
            } else {
                qrFrame.setVisibility(View.GONE);
            }
        }


        if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZPunchPassObject) {

            // Only the tint is applied for punch passes; the icon image itself is not changed
            // here.
            AppUtils.tintImage(typeImage_icon, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
            BBPZPunchPassObject punchObj = (BBPZPunchPassObject) DataManager.customer.getDefaultSubObject().getTarget();
            if (punchObj.getUsageType().equals("unlimited")) {
                usageStatusImage.setVisibility(View.INVISIBLE);
                usageStatusText.setVisibility(View.INVISIBLE);
            } else {
                if (punchObj.getCcpUsageRuleUsesLeft() > 0) {
                    usageStatusImage.setImageResource(R.drawable.v_icon_square);
                    usageStatusText.setText(R.string.valid_for_use_today);
                } else {
                    usageStatusImage.setImageResource(R.drawable.warning);
                    usageStatusText.setText(R.string.no_more_uses_for_now);
                }
            }
            if (!punchObj.getQrCodeUrl().equals("")) {
                qrEncoder.setContent(punchObj.getQrCodeUrl());
                qrCodeImage.setImageBitmap(qrEncoder.build());
            } else {
                qrFrame.setVisibility(View.GONE);
            }
            // The escaped backslash prints a literal one, so 3 uses left of 10 shows as "3\10".
            infoValue.setText(String.format("%s\\%s", punchObj.getTotalUsesLeft(), punchObj.getTotalUses()));
            // The entries string is used with its "#number# " token removed, followed by
            // menu_label_289.
            infoLabel.setText(String.format("%s %s", PaptapApplication.getAppContext().getString(R.string.n_enteries).replace("#number# ", ""), PaptapApplication.getAppContext().getString(R.string.menu_label_289)));
        }
        // Runs for every type, including when the frame was hidden above.
        qrFrame.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));

        if (((BizBaseActivity) hostActivity).layoutType.equals("1")) {
            int main_pading = AppUtils.dpToPx(60);
            mainLayout.setPadding(0, 0, 0, main_pading); // bottom padding
        }

        // The computed height is written into the card's existing LayoutParams object.
        ViewGroup.LayoutParams params = punchMainLayout.getLayoutParams();
        params.height = height;
    }

    private void loadAvatarAndName() {
        ImageView avatar = rootView.findViewById(R.id.avatarPic);
        // customerName is inherited from BaseFragment and set before the image load, so the name
        // line below is filled even if loading throws.
        customerName = DataManager.customer.getCustFirstName();
        if (!AppUtils.isEmpty(DataManager.customer.getCustPic())) {
            try {
                imageLoader = new ImageLoader(hostActivity);
                // Loads into the "customers/<bizId>" subfolder at 200 by 200, with the default
                // avatar as fallback. Stock avatars, whose URL contains
                // "bbassets/avatars/avatar_", are tinted with theme colour 2; any other picture
                // has its colour filter cleared.
                imageLoader.loadImage(DataManager.customer.getCustPic(), hostActivity, avatar, String.format("customers/%s", DataManager.bizSession.getBizid()), 200, 200, R.drawable.avatar);
                if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                    AppUtils.tintImage(avatar, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
                } else {
                    avatar.setColorFilter(null);
                }
            } catch (Exception e) {
                // Failures are only logged, and only when the exception carries a message.
                if (e.getMessage() != null) {
                    Log.e("error", e.getMessage());
                }
            }
        } else {
            avatar.setImageResource(R.drawable.avatar);
        }
        // The greeting is menu_label_232, a space, then the customer's first name.
        String nameFormat = String.format("%s %s", getResources().getString(R.string.menu_label_232), customerName);
        TextView nameValue = rootView.findViewById(R.id.nameValue);
        nameValue.setText(nameFormat);
        nameValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the three id checks that follow are separate ifs keyed on the
        // clicked view's id.
        super.onClick(v);

        if (v.getId() == R.id.detailsBtn) {

            // The details screen opened depends on the default object's runtime type; any other
            // type does nothing.
            if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZSubscriptionObejct) {
                BBPZSubscriptionObejct subsObj = (BBPZSubscriptionObejct) DataManager.customer.getDefaultSubObject().getTarget();
                openSubscriptionDetails(subsObj);
            } else if (DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZPunchPassObject) {
                BBPZPunchPassObject puchObj = (BBPZPunchPassObject) DataManager.customer.getDefaultSubObject().getTarget();
                openPunchPassDetails(puchObj);
            }


        }
        // The popup lists every connected item, not just the three rows shown, and is titled with
        // this button's current text. This fragment is passed as the popup's click listener, and
        // the btnClosePopUp branch below dismisses the popup.
        if (v.getId() == R.id.allItemBtn) {
            ((BizBaseActivity) getActivity()).openPopup("");
            PopupBuilder.showListPopup(getActivity(), ((BBMultiUseObject) DataManager.customer.getDefaultSubObject().getTarget()).getConnectedItems(), this, ((TextView) v).getText().toString());
        }

        if (v.getId() == R.id.btnClosePopUp) {
            ((BizBaseActivity) getActivity()).dismissPopup();
        }

    }

    /**
     * Opens the subscriptions screen at level 2 with module id "10". The subscription id serves as
     * both md_parent and subID, and the whole object is serialised under "subscription".
     * fromPersonalZone is set to true.
     */
    public void openSubscriptionDetails(BBPZSubscriptionObejct subsObj) {

        Bundle b = new Bundle();
        b.putString("biz_id", DataManager.bizSession.getBizid());
        b.putString("modID", "10");
        b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        b.putString("ms_level_no", "2");
        b.putString("md_parent", subsObj.getSubscriptionID());
        b.putString("ms_view_type", subsObj.getViewType());
        b.putString("subID", subsObj.getSubscriptionID());
        b.putSerializable("subscription", subsObj);
        b.putBoolean("fromPersonalZone", true);

        ((BizBaseActivity) getActivity()).openScreen(b);

    }
    /**
     * Same bundle as openSubscriptionDetails, but keyed by the punch-pass id under "passID", with
     * the object under "punchPass".
     */
    public void openPunchPassDetails(BBPZPunchPassObject punchObj) {

        Bundle b = new Bundle();
        b.putString("biz_id", DataManager.bizSession.getBizid());
        b.putString("modID", "10");
        b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        b.putString("ms_level_no", "2");
        b.putString("md_parent", punchObj.getPunchPassID());
        b.putString("ms_view_type", punchObj.getViewType());
        b.putString("passID", punchObj.getPunchPassID());
        b.putSerializable("punchPass", punchObj);
        b.putBoolean("fromPersonalZone", true);
        ((BizBaseActivity) getActivity()).openScreen(b);
    }

}
