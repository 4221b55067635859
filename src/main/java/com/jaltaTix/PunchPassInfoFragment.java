/*
 * Shows the details of one punch pass and, outside the personal zone, lets the user add it to the
 * cart through a floating button that belongs to the host activity. When not in the personal zone
 * and a network is available, onCreateView asks the server for the pass. The reply arrives through
 * onServerMessage, which hands it on the UI thread to getJSON, which parses it into punchPass and
 * calls populateViews. Otherwise the pass comes from the arguments and populateViews runs at once.
 * In the personal zone, populateViews adds a QR code and a switch that marks the pass as the
 * customer's primary item, both in the local ObjectBox store and on the server. onPause and
 * onResume hide and show the shared floating button, and skipNextPause lets one pause through
 * after an add to cart.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.ConnectedItem;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.CustomerDataUtils;
import com.galvotec.OrderApi;
import com.galvotec.SubscriptionParser;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.ImageLoader;

import io.objectbox.Box;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the checked-change listener for the make-primary switch; clicks on the more button
 * and the cart icon are registered with this fragment below and handled in onClick.
 */
public class PunchPassInfoFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * Fades in to full opacity at the end of populateViews.
     */
    private ConstraintLayout containerLayout;
    /**
     * Kept as a field so onClick can toggle its line limit when the more button is tapped.
     */
    private TextView descriptionView;
    /**
     * Either parsed from the server reply in getJSON or taken from the punchPass argument; in
     * personal-zone mode it is cast to BBPZPunchPassObject throughout, so it must be that subtype
     * there.
     */
    private BBPunchPassObject punchPass;
    /**
     * Set after an add to cart so that the very next onPause leaves the floating button visible;
     * onPause clears it again.
     */
    private boolean skipNextPause = false;
    /**
     * Read from the fromPersonalZone argument; true shows the QR code and primary switch and skips
     * the cart button and the server load.
     */
    private boolean fromPersonalZone = false;
    /**
     * Belongs to the host activity's layout, not to rootView, so its visibility is managed on
     * pause and resume; it stays null in personal-zone mode.
     */
    private RelativeLayout floatingButton;
    private ArrayList<BBPZPunchPassObject> punchPasses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //GENERATION VIEW
        rootView = inflater.inflate(R.layout.subscriptions_punchpass_info_layout, container, false);
        initScreen();
        hostActivity = getActivity();

        containerLayout = rootView.findViewById(R.id.container_main);

        parentContainer = container;

        // GET PARAMETERS
        Bundle args = getArguments();

        // An exception here is only logged, which leaves fromPersonalZone false.
        try{
            fromPersonalZone = args.getBoolean("fromPersonalZone");
        }catch (Exception e){ e.printStackTrace();}

        if(args.containsKey("punchPassArray")){
            punchPasses =  (ArrayList<BBPZPunchPassObject>) args.getSerializable("punchPassArray");
        }

        // Only the non-personal-zone view gets the cart button and the punch pass title.
        if(!fromPersonalZone){
            setupFloatingButton();
            setScreenTitle(getString(R.string.punch_pass));
            }


        // The progress shown here is dismissed later, either by populateViews or by getJSON on a
        // parse error.
        if(AppUtils.isNetworkAvailable() && !fromPersonalZone) {
            ((BizBaseActivity) getActivity()).showProgress("");

            String passID = args.getString("passID");

            // Falls back to md_parent when no passID argument is given.
            if(passID == null){
                passID = args.getString("md_parent");
            }

            // The reply comes back asynchronously through onServerMessage and getJSON; the views
            // stay unfilled until then.
            SubscriptionParser.loadPunchPassChildren(this, passID, false, getClass().getSimpleName());
        }

        else
        {
            // Offline or in the personal zone the pass is taken straight from the arguments, so it
            // must be present and, in the personal zone, be a BBPZPunchPassObject.
            punchPass = (BBPunchPassObject) args.getSerializable("punchPass");
            populateViews();
        }

        // The padding goes on the passed-in parent container, not on rootView, so it changes the
        // shared parent layout for layout type 1.
        if(!fromPersonalZone && ((BizBaseActivity) hostActivity).layoutType.equals("1")){
            container.setPadding(0, 0, 0, 80);
        }
        return rootView;
    }

    /**
     * Looks the button up in the activity, makes it visible, and loads its icon as an SVG tinted
     * with theme color 1 at 50 by 50.
     */
    public void setupFloatingButton(){

        // for the add to cart button
        floatingButton = getActivity().findViewById(R.id.floatingButton);
        ImageView floatingIcon = floatingButton.findViewById(R.id.floatingButtonIcon);
        floatingButton.setVisibility(View.VISIBLE);
        imageLoader = new ImageLoader(getActivity());

        // For a theme named X this gives the themeUrl preference followed by
        // /templates/X/add_to_cart.svg.
        String url = String.format("%s/templates/%s/add_to_cart.svg",
                AppUtils.getPreference("themeUrl", getActivity()),
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName());

        imageLoader.loadSvg(url, "add_to_cart.svg", floatingIcon, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 50, 50);

        // The listener goes on the icon, not on the wrapper, which is why onClick checks for
        // floatingButtonIcon.
        floatingIcon.setOnClickListener(this);
    }

    /**
     * Fills every section from punchPass and the theme colors; it must run only after punchPass is
     * set, and it ends by fading the content in and dismissing the progress dialog.
     */
    public void populateViews(){
        TextView punchPassHeader = rootView.findViewById(R.id.subscriptionHeader);
        TextView price = rootView.findViewById(R.id.priceValue);
        TextView billingPeriodValue = rootView.findViewById(R.id.billingPeriodValue);
        descriptionView = rootView.findViewById(R.id.subscriptionDescription);
        TextView moreBtn = rootView.findViewById(R.id.moreBtn);

        TextView billingTypeLabel = rootView.findViewById(R.id.billingTypeLabel);
        TextView billingTypeValue = rootView.findViewById(R.id.billingTypeValue);
        TextView priceBillingValue = rootView.findViewById(R.id.priceBillingValue);

        TextView usageLabel = rootView.findViewById(R.id.usageLabel);
        TextView usageValue = rootView.findViewById(R.id.usageValue);

        TextView includedListLabel = rootView.findViewById(R.id.includedListLabel);
        LinearLayout connectedItemLayout = rootView.findViewById(R.id.connectedItemsLayout);
        View seperator = rootView.findViewById(R.id.seperator);

        TextView validThroughLabel = rootView.findViewById(R.id.validThroughLabel);
        TextView validThroughValue = rootView.findViewById(R.id.validThroughValue);

        TextView disclaimerLabel = rootView.findViewById(R.id.disclaimerLabel);
        TextView disclaimerValue = rootView.findViewById(R.id.disclaimerValue);

        TextView cancellationPolicyLabel = rootView.findViewById(R.id.cancelPolicyLabel);
        TextView cancellationPolicyValue = rootView.findViewById(R.id.cancelPolicyValue);


        // SHOW ONLY FROM PZ
        // qr code
        if(fromPersonalZone) {

            if(((BBPZPunchPassObject)punchPass).getCcpStatus().equals("active")){


                // An empty QR URL leaves the QR wrapper hidden but still shows the primary switch.
                if (!((BBPZPunchPassObject) punchPass).getQrCodeUrl().equals("")) {
                    rootView.findViewById(R.id.qrWrapperLayout).setVisibility(View.VISIBLE);
                    // generate QRCODE
                    QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
                    // Medium error correction with no margin; the URL string itself is what gets
                    // encoded.
                    qrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
                    qrCodeGenerator.setMargin(0);
                    qrCodeGenerator.setContent(((BBPZPunchPassObject) punchPass).getQrCodeUrl());

                    ImageView qrCodeImageView = rootView.findViewById(R.id.qrCode);
                    qrCodeImageView.setImageBitmap(qrCodeGenerator.build());
                }

                // make primary
                TextView makePrimaryLabel = rootView.findViewById(R.id.makePrimaryLabel);
                makePrimaryLabel.setVisibility(View.VISIBLE);
                makePrimaryLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                SwitchCompat makePrimarySwitch = rootView.findViewById(R.id.makePrimarySwitch);
                makePrimarySwitch.setChecked(((BBPZPunchPassObject) punchPass).isPrimary());

                // Offline, the switch shows the stored state but cannot be toggled, since a change
                // is also sent to the server.
                if (AppUtils.isNetworkAvailable()) makePrimarySwitch.setOnCheckedChangeListener(this);
                else makePrimarySwitch.setEnabled(false);

                // The negated attribute matches the unchecked state, so index 0 of each color
                // array is the unchecked color and index 1 the checked one.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                };

                int[] colorsThumb = {Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3())};
                // Unchecked track uses faded color 2; checked track uses color 3 passed with the
                // alpha string 59 to colorWithAlpha.
                int[] colorsTrack = {AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), "59")};

                DrawableCompat.setTintList(DrawableCompat.wrap(makePrimarySwitch.getThumbDrawable()), new ColorStateList(states, colorsThumb));
                DrawableCompat.setTintList(DrawableCompat.wrap(makePrimarySwitch.getTrackDrawable()), new ColorStateList(states, colorsTrack));
                makePrimarySwitch.setVisibility(View.VISIBLE);

            }

            // Placed after the active check so price and entry count are hidden whether or not the
            // pass is active.
            price.setVisibility(View.GONE);
            billingPeriodValue.setVisibility(View.GONE);
        }

        punchPassHeader.setText(punchPass.getTitle());
        punchPassHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        seperator.setBackgroundColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The string handed to formatPrice is price, currency and a trailing slash, e.g. 20 and
        // USD give "20 USD /", with 2 as the second argument.
        price.setText(AppUtils.formatPrice((punchPass.getPrice() + " " + DataManager.bizSession.getEssCurrency() + " /"), 2));
        price.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        billingPeriodValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        // The #number# placeholder is replaced by the total uses, e.g. 10.
        billingPeriodValue.setText(getString(R.string.n_enteries).replace("#number#", punchPass.getTotalUses()));


        descriptionView.setText(punchPass.getDescription());
        descriptionView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The more button is wired only when the description has more than four lines; otherwise
        // it is removed from the layout.
        if(descriptionView.getLineCount() > 4){
            moreBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
            moreBtn.setOnClickListener(this);
        }else moreBtn.setVisibility(View.GONE);

        billingTypeLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        usageLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        priceBillingValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The label row reads number of entries, but its own value is kept invisible and the count
        // is shown in priceBillingValue instead.
        billingTypeLabel.setText(getText(R.string.number_of_entries));
        billingTypeValue.setText(punchPass.getTotalUses());
        billingTypeLabel.setVisibility(View.VISIBLE);
        billingTypeValue.setVisibility(View.INVISIBLE);

        priceBillingValue.setVisibility(View.VISIBLE);
        priceBillingValue.setText(punchPass.getTotalUses());
        priceBillingValue.setTextSize(16);

        // The usage text starts as the total-uses value and is overwritten below for a periodic
        // rule outside the personal zone.
        punchPass.setUsageFullText(billingTypeValue.getText().toString());

        usageValue.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        usageValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Three cases follow: an unlimited rule, a periodic rule outside the personal zone, and
        // the personal-zone view of the customer's remaining uses.
        if(punchPass.getUsageRuleType().equals("unlimited")) usageValue.setText(R.string.unlimited);
        else if(!fromPersonalZone){
            String usageRulePeriodUnit = "";

            // Day and hour map to fixed labels; any other unit must be the name of an existing
            // string resource, looked up by name at runtime.
            if(punchPass.getUsageRulePeriodUnit().equals("day")) usageRulePeriodUnit = PaptapApplication.getAppContext().getString(R.string.menu_label_284);
            else if(punchPass.getUsageRulePeriodUnit().equals("hour")) usageRulePeriodUnit = PaptapApplication.getAppContext().getString(R.string.menu_label_285);
            else{
                int resID = getActivity().getResources().getIdentifier(punchPass.getUsageRulePeriodUnit(), "string", PaptapApplication.getAppContext().getPackageName());
                usageRulePeriodUnit = PaptapApplication.getAppContext().getString(resID);
            }

            // Example: capacity 3 and unit day turn #number# into 3 and #time# into the day label.
            String nTimes = getActivity().getString(R.string.n_times_period).replace("#number#", punchPass.getUsageRuleCapacity())
                    .replace("#time#", usageRulePeriodUnit);

            punchPass.setUsageFullText(nTimes);

            usageValue.setText(punchPass.getUsageFullText());
        }
        else
        {
            // USAGE RULE FROM PZ

            BBPZPunchPassObject punchPassObj = (BBPZPunchPassObject) punchPass;
            // show days
            if(punchPassObj.getCcpUsageRuleUsesLeft() > 0) {
                // Fills uses left, days until the next renewal and the item type into one
                // template.
                String daysLeft = AppUtils.getDaysLeft(punchPassObj.getCcpUsageNextRenew());
                String usageRuleCapacity = getString(R.string.usage_left_for_item).replace("#number#", punchPassObj.getCcpUsageRuleUsesLeft() + "");
                usageRuleCapacity = usageRuleCapacity.replace("#days_left#", daysLeft);
                usageRuleCapacity = usageRuleCapacity.replace("#item_type#", getString(R.string.punch_pass));

                // For exactly one day left the word days is swapped for day, which only changes
                // text that contains that English word.
                if (daysLeft.equals("1")) usageRuleCapacity = usageRuleCapacity.replace("days", "day");
                usageValue.setText(usageRuleCapacity);
            }
            // show date
            else{
                // With no uses left it shows the capacity, the raw period unit string and the
                // formatted renewal date.
                String usageRuleCapacity = getString(R.string.reached_limitation).replace("#number#", punchPassObj.getUsageRuleCapacity());
                usageRuleCapacity = usageRuleCapacity.replace("#time#", punchPassObj.getUsageRulePeriodUnit());
                usageRuleCapacity = usageRuleCapacity.replace("#date#", AppUtils.formatDate(punchPassObj.getCcpUsageNextRenew()));
                usageValue.setText(usageRuleCapacity);
            }
        }

        includedListLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        String connectedItemType = "";

        // A null type leaves an empty string, so #type# is replaced with nothing; any unknown type
        // falls back to the generic items label.
        if(punchPass.getConnectedItemType() != null) {
            switch (punchPass.getConnectedItemType()) {
                case "product":
                    connectedItemType = getString(R.string.products);
                    break;
                case "service":
                    connectedItemType = getString(R.string.services);
                    break;
                case "class":
                    connectedItemType = getString(R.string.classes_label);
                    break;
                default:
                    connectedItemType = getString(R.string.items);
                    break;
            }
        }
        includedListLabel.setText(getString(R.string.included_type_list).replace("#type#", connectedItemType));

        ArrayList<ConnectedItem> connectedItems = punchPass.getConnectedItems();
        // Each connected item becomes a plain 16sp TextView in theme color 2, appended to the
        // layout in list order.
        for(int i = 0; i < connectedItems.size(); i++){
            ConnectedItem item = connectedItems.get(i);

            TextView itemTextView = new TextView(getActivity());
            itemTextView.setText(item.getName());
            itemTextView.setTextSize(16);
            itemTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            connectedItemLayout.addView(itemTextView);
        }

        validThroughLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        validThroughValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Validity text is unlimited, a limited duration or a date range; the personal-zone date
        // range is shown but not stored with setFullTextValidThrough.
        if(punchPass.getUsagePeriod().equals("unlimited")){
            String valueStr = getString(R.string.unlimited_time);
            validThroughValue.setText(valueStr);
            punchPass.setFullTextValidThrough(validThroughValue.getText().toString());
        }
        else if(punchPass.getUsagePeriod().equals("limited")){
            // Example: number 3 and unit day give "3 " plus the day label plus s; number 1 gets no
            // s.
            StringBuilder valueStr = new StringBuilder();
            valueStr.append(punchPass.getUsagePeriodNumber());
            valueStr.append(" ");
            if(punchPass.getUsagePeriodUnit().equals("day")) valueStr.append(getString(R.string.menu_label_284));
            else{

                // As with the usage unit, any unit other than day must name an existing string
                // resource.
                int resID = getActivity().getResources().getIdentifier(punchPass.getUsagePeriodUnit(), "string", PaptapApplication.getAppContext().getPackageName());
                valueStr.append(getString(resID));
            }

            if(!punchPass.getUsagePeriodNumber().equals("1")) valueStr.append("s");
            validThroughValue.setText(valueStr.toString());

            punchPass.setFullTextValidThrough(validThroughValue.getText().toString());
        }else if(!fromPersonalZone){
            String startDateTimestampStr = "";
            String endDateTimestampStr = "";
            // An empty start timestamp falls back to the pass creation date; non-empty timestamps
            // are parsed as longs before formatting.
            if(punchPass.getStartUsagePeriodTimestamp().equals("")) startDateTimestampStr = AppUtils.formatDate(punchPass.getCreatedDate());
            else startDateTimestampStr = AppUtils.formatDate(Long.valueOf(punchPass.getStartUsagePeriodTimestamp()));

            if(!punchPass.getEndUSagePeriodTimestamp().equals("")) endDateTimestampStr = AppUtils.formatDate(Long.valueOf(punchPass.getEndUSagePeriodTimestamp()));

            StringBuilder value = new StringBuilder();

            // With no end date the text is menu_label_390 followed by the start date; otherwise
            // start and end are joined by a hyphen.
            if(endDateTimestampStr.equals("")) value.append(getString(R.string.menu_label_390)).append(startDateTimestampStr);
            else value.append(startDateTimestampStr).append("-").append(endDateTimestampStr);
            validThroughValue.setText(value.toString());
            punchPass.setFullTextValidThrough(validThroughValue.getText().toString());
        }
        else{
            //from pz
            BBPZPunchPassObject punchPassObj = (BBPZPunchPassObject) punchPass;
            String endDate = "";
            // Uses the customer pass's own start and end times; an empty end time gives the same
            // open-ended form.
            String startDate = AppUtils.formatDate(punchPassObj.getCcpUsageStartTime());
            if(!punchPassObj.getCcpUsageEndTime().equals("")) endDate = AppUtils.formatDate(punchPassObj.getCcpUsageEndTime());

            StringBuilder value = new StringBuilder();
            if(endDate.equals("")) value.append(getString(R.string.menu_label_390)).append(startDate);
            else value.append(startDate).append("-").append(endDate);

            validThroughValue.setText(value.toString());
        }


        // An empty disclaimer hides both label and value.
        if(!punchPass.getDisclaimer().equals("")) {
            disclaimerLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            disclaimerValue.setText(punchPass.getDisclaimer());
            disclaimerValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        else{
            disclaimerLabel.setVisibility(View.GONE);
            disclaimerValue.setVisibility(View.GONE);
        }

        cancellationPolicyLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // The cancellation policy rows are always hidden; only the label color is set.
        cancellationPolicyLabel.setVisibility(View.GONE);
        cancellationPolicyValue.setVisibility(View.GONE);

        // Reached in both the server and the argument path, so dismissProgress runs after every
        // populateViews call.
        containerLayout.animate().alpha(1.0f).setDuration(400);

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the activity-level cart button that onPause hid; skipped in the personal zone,
        // where it was never set up.
        if(!fromPersonalZone && floatingButton != null) floatingButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void getJSON(int requestCode, String data){
        super.getJSON(requestCode, data);

        // Only request code 632 is parsed here; the first row of responseData.rows becomes the
        // displayed pass.
        if (requestCode == 632) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject = jsonObject.getJSONObject("responseData");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                punchPass = SubscriptionParser.parsePunchPass(jsonArray.getJSONObject(0));

            } catch (JSONException e) {
                // On a parse failure the progress is dismissed and the views stay unfilled.
                e.printStackTrace();
                ((BizBaseActivity) getActivity()).dismissProgress();
                return;
            }

            // Runs only after a successful parse.
            populateViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the shared button unless an add to cart set the flag; the flag is cleared on every
        // pause, so it spares only one.
        if(!skipNextPause && floatingButton != null) floatingButton.setVisibility(View.GONE);
        skipNextPause = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Toggles the description between six lines and unlimited lines and swaps the button label
        // to match.
        if (v.getId() == R.id.moreBtn) {
            if(descriptionView.getMaxLines() == Integer.MAX_VALUE){
                descriptionView.setMaxLines(6);
                ((TextView) v).setText(R.string.menu_label_325);
            }else{
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                ((TextView) v).setText(R.string.menu_label_380);
            }
        }
        // Add to cart needs a network and a business that accepts payments; otherwise a toast or
        // an askForMerchant alert is shown and nothing is saved.
        if (v.getId() == R.id.floatingButtonIcon) {

            if (!AppUtils.isNetworkAvailable()) {
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                        hostActivity.getResources().getString(R.string.no_internet), "error");
                return;
            }

            if (!DataManager.bizSession.isAcceptPayments()) {
                ((BizBaseActivity) getActivity()).dismissProgress();
                AppUtils.showAlertDialog(hostActivity, false, getResources().getString(R.string.menu_label_330),
                        getResources().getString(R.string.menu_label_9), "", "askForMerchant");

                return;
            }

            // Saves the pass as a cart item, sets skipNextPause so the next pause leaves the
            // button shown, then starts the cart animation from the icon.
            OrderApi.savePunchPassItem(punchPass, DataManager.bizSession.getBizid());
            skipNextPause = true;

            ((BizBaseActivity) getActivity()).dismissProgress();
            animateToCart(v, "tbl_cart_booking", 3);
        }

        // The button's tag must be the popup view, and that view's parent must have a
        // TransitionDrawable background. The background reverses over 500 ms while the popup
        // slides 1500 px up. At the end the parent is removed from its own parent.
        if(v.getId() == R.id.closeBtn || v.getId() == R.id.actionButton || v.getId() == R.id.noBtn){
            View view = (View) v.getTag();
            View parent = (View) view.getParent();

            TransitionDrawable transitionDrawable = (TransitionDrawable) parent.getBackground();
            transitionDrawable.reverseTransition(500);
            view.animate().translationY(-1500).setDuration(500).setListener(
                    new Animator.AnimatorListener() {
                        // Only the end callback does work; the other three are left empty.
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
        }

        // Shows loading and asks for geo usage of this customer pass by its ccp id; punchPass must
        // be a BBPZPunchPassObject here.
        if(v.getId() == R.id.yesBtn){
            showLoading("");
            CustomerDataUtils.fetchGeoSubscriptionUsage(this, ((BBPZPunchPassObject)punchPass).getCcpID(), DataManager.bizSession.getBizid());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only the make-primary switch is handled: the in-memory pass and local storage are updated
     * first, then the server is told, then the personal zone is refreshed.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Checking the switch writes every other stored pass back with primary false. It then makes this
        // pass the customer's primary item and saves the customer.
        if(compoundButton.getId() == R.id.makePrimarySwitch){
            ((BBPZPunchPassObject)punchPass).setPrimary(isChecked);

            //make all passes isPrimary false and apply change to this only if it was true
            if(isChecked) {
                Box<BBPZPunchPassObject> PZPunchPassTable = PaptapApplication.getBoxStore().boxFor(BBPZPunchPassObject.class);
                ArrayList<BBPZPunchPassObject> punchPassArray = (ArrayList<BBPZPunchPassObject>) PZPunchPassTable.getAll();

                for(int i = 0; i < punchPassArray.size(); i++){
                    BBPZPunchPassObject item =  punchPassArray.get(i);
                    // Ids are compared as strings; e.g. stored ids 5 and 7 with this pass 7 leave
                    // only 7 primary, and every row is written back.
                    item.setPrimary(String.valueOf(item.getCcpID()).equals(String.valueOf(((BBPZPunchPassObject) punchPass).getCcpID())));
                    PZPunchPassTable.put(item);
                }

                // The customer's default subscription link is pointed at this pass and the whole
                // customer record is saved.
                DataManager.customer.getDefaultSubObject().setTarget(punchPass);
                Box<BBCustomerObject> table = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);

                table.put(DataManager.customer);

            }else{

                // Unchecking clears the customer's default only when it is this same punch pass;
                // other passes in the table are not rewritten.
                if((BBMultiUseObject) DataManager.customer.getDefaultSubObject().getTarget() instanceof BBPZPunchPassObject){
                    BBPZPunchPassObject primaryObj = (BBPZPunchPassObject) DataManager.customer.getDefaultSubObject().getTarget();
                    if(primaryObj != null && primaryObj.getCcpID() == ((BBPZPunchPassObject) punchPass).getCcpID()){
                        DataManager.customer.getDefaultSubObject().setTarget(null);
                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                    }
                }
            }

            // Sends the switch's current state, which equals isChecked here.
            SubscriptionParser.setPrimaryPunchPass(((BBPZPunchPassObject) punchPass).getCcpID(), DataManager.bizSession.getBizid(), ((SwitchCompat)compoundButton).isChecked(), false, getClass().getSimpleName());

            AppUtils.refreshPersonalZone(hostActivity);

        }
    }

    /**
     * Handles replies pushed to the fragment: only serverRequest messages are looked at, and only
     * responseCode 1 is forwarded.
     */
    @Override
    public void onServerMessage(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.getString("type").equals("serverRequest"))
            {
                int responseCode = jsonObject.getJSONObject("server_data").getInt("responseCode");
                if (responseCode == 1)
                {
                    // getJSON touches views, so it runs on the UI thread; the caller's requestCode
                    // picks the branch and server_data is passed on as raw text.
                    hostActivity.runOnUiThread(() ->
                    {
                        try {
                            JSONObject callerObj = jsonObject.getJSONObject("caller");
                            getJSON(callerObj.getInt("requestCode"), jsonObject.getString("server_data"));
                        }catch (JSONException e){e.printStackTrace();}
                    });
                }else{
                    // Any other response code only shows a communication error toast.
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                }
            }
        }catch (JSONException e){e.printStackTrace();}
    }
}
