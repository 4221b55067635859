package com.jaltaTix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.meldeto.HashMapSpinnerAdapter;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.CustomerDataUtils;
import com.galvotec.OrderApi;
import com.galvotec.RewardActionListener;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;
import devTools.AppUtils;
import devTools.api.ApiCallback;
import devTools.payment.PaymentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen: lists the cart, collects country and state, shows subtotal, discounts, tax and
 * total, handles the payment choice, and receives server responses through getJSON.
 */
public class ActionPopUp extends BasePopupActivity implements CompoundButton.OnCheckedChangeListener, RewardActionListener,
        PaymentListener, ApiCallback {
    JSONObject orderJson;
    TextView countryLabel;
    TextView stateLabel;
    Spinner countrySpinner, stateSpinner;
    TextView totalLabel;
    RadioButton creditCardRadio;
    RadioButton payPalRadio;
    RadioButton cashRadio;
    LinearLayout productsLayout;
    ScrollView scrollView;

    private float taxRate, taxAmount, membershipDiscountPercent, membershipDiscount, totalAmount;
    private SwitchCompat cartDiscountSwitch;

    private String paymentMethodToken;

    String customerId2;


    String customerName, billingNote;


    ArrayList<PTProductObject> products;
    LinearLayout checkoutButtonLayout;

    LinearLayout shippingLayout;

    RelativeLayout billingHeaderLayout;

    RelativeLayout headerLayout;

    TextView captionOne, statusLabel;


    String address = "";
    String bizName = "";
    String paymentNote = "";

    boolean discountDisabled = false, isExpress = false;
    private float subTotal = 0, amountTwo = 0;


    private String currencyCode = DataManager.BizSession.getCurrency();
    private PTOrderObject order = new PTOrderObject();
    private ArrayList<PTLoyaltyObject> loyaltyItems = new ArrayList<>();

    String orderId = "";
    String subTotalText = "";

    String cardholderText = "";

    boolean isBooking = false;

    boolean compactLayout = false;
    boolean hasPunchPasses = false;

    boolean isReady = false;

    /**
     * Recomputes membership discount, tax and total from subTotal and amountTwo, writes them to
     * the order and refreshes every price label. Call it again after anything that changes
     * subTotal.
     */
    public void cacheAvatar() {

        TextView subTotalValue = (TextView) findViewById(R.id.subTotalValue);
        TextView subTotalValue2 = (TextView) findViewById(R.id.subTotalValue2);
        TextView totalValue = (TextView) findViewById(R.id.totalValue);
        TextView totalValue2 = (TextView) findViewById(R.id.totalValue2);


        membershipDiscount = 0;
        membershipDiscountPercent = Float.parseFloat(
                "" + ((MembershipObject) DataManager.BadgeCounts.getMembership().a()).getMembershipDiscount());

        // Every amount is rounded to two decimals the same way: 12.3456 * 100 = 1234.56, rounded
        // to 1235, divided by 100 gives 12.35.
        subTotal = (float) Math.round(subTotal * 100) / 100;
        refreshBadges();
        if (membershipDiscountPercent != 0) {
            // The membership percentage applies to the subtotal less amountTwo, for example (50 -
            // 10) * 15 / 100 = 6.00.
            membershipDiscount = (subTotal - amountTwo) * (membershipDiscountPercent / 100);
        }
        // A disabled discount overrides any membership percentage, so the stored discount is zero.
        if (discountDisabled) {
            membershipDiscount = 0;
        }
        membershipDiscount = (float) Math.round(membershipDiscount * 100) / 100;
        float promoDiscount = Float.valueOf(order.getPromoDiscount());

        // The order object receives the rounded membership discount before tax is computed, and
        // the tax amount after the labels are refreshed.
        order.setMembershipDiscount("" + membershipDiscount);

        taxRate = Float.parseFloat(
                DataManager.BizSession.getTaxRate());
        // The inclusive branch applies only while orderId is empty; once an order id is set, tax
        // is computed on top and added to the total.
        if (DataManager.BizSession.isTaxIncludedInPrice() && orderId.isEmpty()) {
            if (captionOne == null) {
                captionOne = (TextView) findViewById(R.id.taxLabel);
            }
            if (statusLabel == null) {
                statusLabel = (TextView) findViewById(R.id.taxLabel2);
            }
            String statusText = getString(R.string.menu_label_242) + " (" + getString(R.string.tax_included_in_price) + ")";
            captionOne.setText(statusText);
            statusLabel.setText(statusText);
            // Tax is already part of the subtotal, so only extract its share
            taxAmount = subTotal - (subTotal / (1 + (taxRate / 100)));
            taxAmount = (float) Math.round(taxAmount * 100) / 100;

        } else {
            // Exclusive tax is a percentage of the discounted base: (100 - 5 - 0 + 0) / 100 * 8 =
            // 7.60 for subtotal 100, membership discount 5 and rate 8.
            taxAmount = ((subTotal - membershipDiscount - amountTwo + promoDiscount) / 100) * taxRate;
            taxAmount = (float) Math.round(taxAmount * 100) / 100;
        }

        // The total subtracts both discounts and adds tax only under the same condition that chose
        // the exclusive tax branch, so the two stay consistent.
        totalAmount = subTotal - membershipDiscount - amountTwo;
        if (!(DataManager.BizSession.isTaxIncludedInPrice() && orderId.isEmpty())) {
            totalAmount = totalAmount + taxAmount;
        }

        totalAmount = (float) Math.round(totalAmount * 100) / 100;
        // Discounts larger than the subtotal would give a negative total, so the total is clamped
        // to zero.
        if (totalAmount < 0) {
            totalAmount = 0;
        }

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
        SpannableString sub = AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", subTotal, currencyCode));
        subTotalValue.setText(sub);
        subTotalValue2.setText(sub);


        SpannableString tot = AppUtils
                .formatPrice(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode));
        totalValue.setText(tot);
        totalValue2.setText(tot);

        updateChatBadge();

        refreshTaxDisplay();
        applyCartBenefit();

        order.setTaxAmount("" + taxAmount);

        // A selected method the business does not accept falls through to the cash label.
        if (creditCardRadio.isChecked() && acceptsCreditCards) {
            totalLabel.setText(handleVerifyResponse("CreditCard"));
        } else if (payPalRadio.isChecked() && acceptsPayPal) {
            totalLabel.setText(handleVerifyResponse("PayPal"));
        } else {
            totalLabel.setText(handleVerifyResponse("Cash"));
        }

    }

    private boolean acceptsPayPal;


    private boolean acceptsCreditCards;

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    private void setupCountrySpinner(final int stateId, final int countryId, Spinner spinner) {


        List stuff = PaptapApplication.getBoxStore().c(BBCountryObject.class).g().a(BBCountryObjectInfo.nameProperty).b().d();


        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // Row 0 with id "0" and an empty label is the "nothing chosen" placeholder. The selection
        // listeners treat id "0" as unset.
        HashMap<String, String> definedObject = new HashMap<>();
        definedObject.put("_id", "0");
        definedObject.put("_value", "");
        list.add(definedObject);
        int stuffSize = stuff.size();
        for (int i = 0; i < stuffSize; i++) {

            HashMap<String, String> menuObject = new HashMap<>();
            BBCountryObject bCountry = (BBCountryObject) stuff.get(i);
            menuObject.put("_id", "" + bCountry.getCountryId());
            menuObject.put("_value", "" + bCountry.getName());

            list.add(menuObject);

        }

        HashMapSpinnerAdapter adapter = new HashMapSpinnerAdapter(this,
                list,
                R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{R.id.text1}, true);

        spinner.setAdapter(adapter);
        spinner.setSelection(AppUtils.findSpinnerPosition(list, String.valueOf(countryId)));
        // Returning false lets the spinner still open after the keyboard is hidden.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getSystemService("input_method"), v.getWindowToken());
                return false;
            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                final Spinner stateSpinnerView = (Spinner) findViewById(R.id.spinnerState);

                String countryIdString = selectedItemView.getTag().toString();

                styleButtons();
                // With no country chosen, the tax/shipping notice is shown only in the full cart
                // layout, not for booking, punch-pass or compact screens.
                if (countryIdString.equals("0")) {

                    if (!isBooking && !hasPunchPasses && !compactLayout) {
                        findViewById(R.id.taxShippingStatus).setVisibility(View.VISIBLE);
                    }

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));


                } else {

                    findViewById(R.id.taxShippingStatus).setVisibility(View.GONE);

                    // A real country rebuilds the items and resubmits the cart in the background
                    // so shipping and tax can be recalculated.
                    buildItemsJson();
                    submitCartInBackground();
                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

                }


                // The state list is rebuilt on every country selection and starts from the stateId
                // given at setup, not from the previous state choice.
                setupStateSpinner(stateId, countryIdString, stateSpinnerView);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }


    /**
     * Builds the state spinner for the given country: a disabled spinner with only the placeholder
     * for other countries, or the placeholder followed by all stored states.
     */
    private void setupStateSpinner(final int stateId, final String countryId, final Spinner spinner) {

        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // States are only offered for country id "1"
        if (!countryId.equals("1")) {
            HashMap<String, String> definedObject = new HashMap<>();
            definedObject.put("_id", "0");
            definedObject.put("_value", "");
            list.add(definedObject);
            spinner.setEnabled(false);
        } else {
            spinner.setEnabled(true);
            List stateList = PaptapApplication.getBoxStore().c(BBStateObject.class).e();

            HashMap<String, String> definedObject = new HashMap<>();
            definedObject.put("_id", "0");
            definedObject.put("_value", "");
            list.add(definedObject);

            int size = stateList.size();

            for (int i = 0; i < size; i++) {
                HashMap<String, String> themeObject = new HashMap<>();
                BBStateObject bState = (BBStateObject) stateList.get(i);
                themeObject.put("_id", "" + bState.getStateId());
                themeObject.put("_value", "" + bState.getStateName());
                list.add(themeObject);
            }
        }

        HashMapSpinnerAdapter stateAdapter = new HashMapSpinnerAdapter(this,
                list,
                R.layout.custom_spinner_item_text,
                new String[]{"_value"},
                new int[]{R.id.text1}, true);


        spinner.setAdapter(stateAdapter);
        spinner.setSelection(AppUtils.findSpinnerPosition(list, String.valueOf(stateId)));
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getSystemService("input_method"), v.getWindowToken());
                return false;
            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String stateIdString = selectedItemView.getTag().toString();

                styleButtons();
                if (stateIdString.equals("0")) {

                    stateLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));

                } else {

                    stateLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }


    /**
     * An open popup is closed first without leaving the screen, and its cart discount switch is
     * reset. Otherwise the result code tells the caller how checkout was left: 671 for express,
     * 626 for a regular cart, 623 for booking, compact or punch-pass flows.
     */
    @Override
    public void onBackPressed() {
        if (popupOpen) {
            cartDiscountSwitch.setChecked(false);
            dismissPopup();
        } else {
            if (!isBooking && !compactLayout && !hasPunchPasses) {
                if (isExpress) {
                    setResult(671, null);
                } else {
                    setResult(626, null);
                }
            } else {
                setResult(623, null);

            }

            backNavigable = false;
            super.onBackPressed();
        }
    }

    @Override
    public void getJSON(int idIn, String s) {
        super.getJSON(idIn, s);

        // Responses are routed by request id. Most parse failures here are swallowed silently, so
        // a malformed response leaves the screen unchanged.
        if (idIn == 628) {

            try {

                JSONObject jObject = new JSONObject(s);
                JSONArray arrayObject = jObject.getJSONArray("responseData");
                showShippingOptions(arrayObject);
            } catch (JSONException e) {

            }
        }

        if (idIn == 636) {
            try {
                loadPrograms(s);
            } catch (Exception e2) {
            }

        }


        if (idIn == 638) {
            try {

                dispatchServerRequest(new JSONObject(s));
            } catch (JSONException e) {

            }
        }
        if (idIn == 639) {
            try {

                showMembershipMessage(new JSONObject(s));
            } catch (Exception e2) {

            }
        }
        if (idIn == 637) {
            try {

                showScratchEmpty(new JSONObject(s));
            } catch (JSONException e) {

            }
        }

        if (idIn == 634) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject orderData = jsonObject.getJSONObject("responseData");
                cardholderText = orderData.getString("order_id");

                // View work is posted with runOnUiThread so it runs on the main thread whichever
                // thread delivers the response.
                runOnUiThread(() -> refreshPaymentSection());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (idIn == 1001) {

            try {

                JSONObject jObject = new JSONObject(s);
                JSONObject jObject2 = jObject.getJSONObject("responseData");
                loadLoyaltyRewards(jObject2);
            } catch (JSONException e) {

            }
        }

        if (idIn == 646) {
            try {
                JSONObject jObject = new JSONObject(s);
                JSONObject jsonObject = jObject.getJSONObject("responseData");
                handlePaymentResponse(jsonObject);
                // Returning here skips the remaining id checks once a payment response was
                // handled.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showCustomToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                dismissProgress();
            }
        }
        if (idIn == 650) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject theData = jsonObject.getJSONObject("responseData");
                if (theData.getString("code").equals("0")) {
                    JSONArray errors = theData.getJSONArray("errors");


                    showItemErrors(errors);

                } else {
                    showPaymentOptions();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after both the success and the parse-error paths, so the progress indicator is
            // always dismissed for this request.
            dismissProgress();
        }

    }

    private void refreshPaymentSection() {
        finishOrder(false);
    }

    /**
     * Only the first entry with code "0" is acted on: every product matching its type and id is
     * flagged, one dialog is shown, and the loop stops.
     */
    public void showItemErrors(JSONArray array) {

        int size = array.length();
        int itemsSize = products.size();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.getString("code").equals("0")) {

                    String errorType = jsonObject.getString("type");
                    String errorId = jsonObject.getString("id");

                    for (int j = 0; j < itemsSize; j++) {
                        PTProductObject item = products.get(j);

                        if (item.getMultiUseItemType().equals(errorType) && item.getMultiUseItemId()
                                .equals(errorId)) {
                            // This relies on child j of productsLayout belonging to product j in
                            // the products list.
                            RelativeLayout productLayout = (RelativeLayout) productsLayout
                                    .getChildAt(j).findViewWithTag(item);

                            productLayout.findViewById(R.id.warningImage).setVisibility(View.VISIBLE);
                            ((TextView) productLayout.findViewById(R.id.rewardValueTextView)).setTextColor(
                                    Color.RED);
                        }


                    }
                    String itemType = "";
                    // Any type other than "subscription" is worded as a punch pass, and any
                    // message other than "no_uses_left" as an expired item.
                    if (jsonObject.getString("type").equals("subscription")) {
                        itemType = getString(R.string.subscription);
                    } else {
                        itemType = getString(R.string.punch_pass);
                    }

                    String message = "";
                    if (jsonObject.getString("message").equals("no_uses_left")) {
                        message = getString(R.string.no_uses_left).replace("#item_type#", itemType);
                    } else {
                        message = getString(R.string.subscription_expired).replace("#item_type#", itemType);
                    }

                    showTwoButtonDialog(message, null, getString(R.string.ok_got_it), 0);


                    return;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Code "1" is a completed charge, "0" a declined one with the server's own message, and
     * anything else a generic communication error.
     */
    public void handlePaymentResponse(JSONObject responseObject) {
        try {
            String code = responseObject.getString("code");

            if (code.equals("1")) {
                cardholderText = responseObject.getString("order_id");

                showCongratulation();
                finishOrder(false);

                // Saving the default payment source has its own try block, so a malformed source
                // cannot undo the success flow that already ran.
                try {
                    if (responseObject.has("default_payment_source")) {
                        DataManager.BadgeCounts.getDefaultPaymentSource().a(
                                OrderApi.parsePaymentSource(
                                        responseObject.getJSONObject("default_payment_source")));

                        PaptapApplication.getBoxStore().c(BBCustomerObject.class)
                                .a(DataManager.BadgeCounts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (code.equals("0")) {
                AppUtils.showCustomToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        responseObject.getString("charge_message"), "error");
                dismissProgress();
            } else {
                AppUtils.showCustomToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                dismissProgress();
            }

        } catch (JSONException e) {

            dismissProgress();
            AppUtils.showCustomToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.comunication_error), "error");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the product-to-reward index in place: loyalties with a reward product list are
     * filed under each of their product ids, so one loyalty can appear under several ids.
     * Loyalties with no product list go to loyaltyItems unless their type is "other" or "custom".
     * Redeemed cards ("1") are skipped in both cases.
     */
    public void loadLoyaltyRewards(JSONObject loyaltyData) {

        // The shared map is cleared rather than replaced when it already exists, so existing
        // holders of the reference see the new contents.
        if (DataManager.AccountInfo.rewardsByProduct != null) {
            DataManager.AccountInfo.rewardsByProduct.clear();
        } else {
            DataManager.AccountInfo.rewardsByProduct = new HashMap<>();
        }


        PaptapApplication.getBoxStore().c(PTLoyaltyObject.class);

        ArrayList<PTLoyaltyObject> loyalties = CustomerDataUtils.getLoyaltiesByBiz("");

        int loyaltiesSize = loyalties.size();


        for (int i = 0; i < loyaltiesSize; i++) {


            PTLoyaltyObject loyalty = loyalties.get(i);

            ArrayList<String> productIds = loyalty.getRewardListArray();

            int sizeProducts = productIds.size();


            if (sizeProducts > 0) {

                for (int y = 0; y < sizeProducts; y++) {

                    String productId = productIds.get(y);

                    if (!loyalty.getCustomerCardRedeemed().equals("1")) {

                        if (DataManager.AccountInfo.rewardsByProduct.containsKey(productId)) {

                            DataManager.AccountInfo.rewardsByProduct.get(productId).add(loyalty);

                        } else {

                            ArrayList<PTLoyaltyObject> localLoyalties = new ArrayList<>();
                            localLoyalties.add(loyalty);
                            DataManager.AccountInfo.rewardsByProduct.put(productId, localLoyalties);
                        }

                    }
                }
            } else {

                if (!loyalty.getCustomerCardRedeemed().equals("1")) {


                    if (!loyalty.getProgramType().equals("other") && !loyalty.getProgramType()
                            .equals("custom")) {

                        loyaltyItems.add(loyalty);
                    }


                }
            }


        }


    }

    @Override
    public void showErrorMessage(String s) {

        AppUtils.showCustomToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), s, "error");

    }


    @Override
    public void onPaymentMethodAdded(
            ZoozServerResponse<? extends ZoozResponseObject> response) {
        AddPaymentMethodResponse paymentMethodInfo;
        paymentMethodInfo = (AddPaymentMethodResponse) response.getResponseObject();

        // Token and card details are stored on the order before the payment request starts, so the
        // request can use them.
        paymentMethodToken = paymentMethodInfo.getPaymentMethodToken();


        order.setPaymentMethodType(paymentMethodInfo.getPaymentMethodType());
        order.setLastFourDigits(paymentMethodInfo.getLastFourDigits());
        startPaymentRequest();

    }

    public void addToSubtotal(float theValue) {

        subTotal = subTotal + theValue;

    }

    /**
     * Counts the units of a product still without a reward: only lines with no reward applied
     * (reward id -1) count, each contributing its quantity minus the reward units already used.
     * Lines of 3 with 1 used and 2 with 0 used give 4.
     */
    public int countProductQuantity(String rewardId) {
        int productQuantity = 0;
        int productSize = products.size();

        for (int i = 0; i < productSize; i++) {
            PTProductObject product = products.get(i);
            if (product.getRecordId().equals(rewardId) && product.getRewardId() == -1) {
                // Integer.valueOf throws NumberFormatException if the stored quantity is not a
                // whole number.
                productQuantity = productQuantity + Integer.valueOf(product.getQuantity())
                        - product.getUsedRewardQty();
            }
        }

        return productQuantity;
    }
}
