package com.jaltaTix;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BackgroundTask;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPopUp extends BizBaseActivity implements CompoundButton.OnCheckedChangeListener, PopupBuilder.RewardActionListener, BackgroundTask.Listener, ApiTask.ApiCallback {

    JSONObject orderJson;

    String address = "", paymentNote = "";

    private float totalAmount;
    private RelativeLayout contentLayout;

    private boolean cashEnabled, acceptsPayPal, acceptsCreditCards;

    RelativeLayout headerLayout;
    ArrayList<PTProductObject> products;
    RelativeLayout billingHeaderLayout, buttonPanel;

    LinearLayout listLayoutOne;
    LinearLayout finishCollapse;
    LinearLayout checkoutButtonLayout;
    LinearLayout footerLayout;
    LinearLayout shippingLayout;

    TextView statusLabel;

    String subTotalText = "";

    private PTOrderObject order = new PTOrderObject();

    private boolean hasBillingItem = false;

    private void showPaymentOptions() {
        checkoutButtonLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);

        AppUtils.fadeOut(contentLayout);

        // The shipping step is shown only when a billing item exists and the business has shipping
        // enabled. Otherwise the flow goes straight to the payment buttons.
        if (hasBillingItem && DataManager.BizSession.isShippingEnabled()) {
            shippingLayout.setVisibility(View.VISIBLE);

            headerLayout.setVisibility(View.VISIBLE);
            AppUtils.expand(listLayoutOne);
        } else {
            (findViewById(R.id.buttonLayout)).setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);

            AppUtils.expand(finishCollapse);

            // Moves focus to the billing header once the payment section is expanded.
            billingHeaderLayout.requestFocus();
        }

    }

    /**
     * Sends the type and id of every product with a non-empty type. An empty list still sends
     * "subs" as "[]".
     */
    public void submitSubscriptions() {
        int mCount = products.size();
        JSONArray subs = new JSONArray();

        for (int i = 0; i < mCount; i++) {
            PTProductObject mSub = products.get(i);

            // A null type throws NullPointerException here.
            if (!mSub.getType().equals("")) {
                JSONObject mObj = new JSONObject();
                try {
                    mObj.put("type", mSub.getType());
                    mObj.put("id", mSub.getId());

                    subs.put(mObj);
                } catch (JSONException e) {
                    // A product that fails to serialize is logged and left out; the rest are still
                    // sent.
                    e.printStackTrace();
                }
            }
        }

        JSONObject mData = new JSONObject();
        try {
            mData.put("bizid", DataManager.BizSession.getBizId());
            // The array goes out as a JSON string, not a nested array.
            mData.put("subs", subs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OrderApi.sendSubscriptions(this, mData, false, getClass().getSimpleName());

    }


    private LinearLayout secondBlockLayout, footerLayoutTwo, cashButton, ccButton;
    private RelativeLayout extraRelativeTwo, ccLayout;
    RadioButton creditCardRadio, payPalRadio, cashRadio;

    TextView totalLabel;

    /**
     * Sets up the payment selector and the order's payment type from the accepted methods, then
     * refreshes the pay button and order views. View lookups are cached in fields on the first
     * call and reused on later calls.
     */
    public void updatePaymentViews() {
        if (secondBlockLayout == null) {
            secondBlockLayout = (LinearLayout) findViewById(R.id.secondBlockLayout);
        }

        LinearLayout payTypeLayout = (LinearLayout) findViewById(R.id.payTypeLayout);
        if (ccLayout == null) {
            ccLayout = (RelativeLayout) findViewById(R.id.ccLayout);
        }

        if (extraRelativeTwo == null) {
            extraRelativeTwo = (RelativeLayout) findViewById(R.id.haveCCLayout);
        }

        if (ccButton == null) {
            ccButton = (LinearLayout) findViewById(R.id.ccButton);
        }

        if (footerLayoutTwo == null) {
            footerLayoutTwo = (LinearLayout) findViewById(R.id.paypalButton);
        }

        if (cashButton == null) {
            cashButton = (LinearLayout) findViewById(R.id.cashButton);
        }

        if (totalLabel == null) {
            totalLabel = (TextView) findViewById(R.id.totalToPayLabel);
        }

        int foo = 0;

        if (cashRadio == null) {
            cashRadio = (RadioButton) findViewById(R.id.cashRB);
        }
        if (payPalRadio == null) {
            payPalRadio = (RadioButton) findViewById(R.id.ppRB);
        }
        if (creditCardRadio == null) {
            creditCardRadio = (RadioButton) findViewById(R.id.ccRB);
        }

        // Default selection priority is credit card, then PayPal, then cash.
        if (acceptsCreditCards) {
            creditCardRadio.setChecked(true);
        } else if (acceptsPayPal) {
            payPalRadio.setChecked(true);
        } else {
            cashRadio.setChecked(true);
        }

        //if only one, don't show selector--just load option
        if (acceptsPayPal) {
            foo++;
        }
        if (acceptsCreditCards) {
            foo++;
        }
        if (cashEnabled) {
            foo++;
        }

        // With exactly one method enabled the selector is hidden. Only one of the three branches
        // below can then run.
        if (foo == 1) {
            payTypeLayout.setVisibility(View.GONE);

            if (acceptsPayPal) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("PayPal");

                ccLayout.setVisibility(View.VISIBLE);
                extraRelativeTwo.setVisibility(View.GONE);
                creditCardRadio.setChecked(false);
                cashRadio.setChecked(false);
                payPalRadio.setChecked(true);
            }

            if (acceptsCreditCards) {
                secondBlockLayout.setVisibility(View.VISIBLE);
                order.setPaymentType("CreditCard");
            }

            if (cashEnabled) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("Cash");

                ccLayout.setVisibility(View.VISIBLE);
                extraRelativeTwo.setVisibility(View.GONE);
                creditCardRadio.setChecked(false);
                payPalRadio.setChecked(false);
                cashRadio.setChecked(true);
            }

        } else {
            // With two or three methods, the payment type follows whichever radio was preselected
            // above.
            payTypeLayout.setVisibility(View.VISIBLE);

            if (!acceptsPayPal) {
                footerLayoutTwo.setVisibility(View.GONE);
            } else {
                if (payPalRadio.isChecked()) {
                    order.setPaymentType("PayPal");
                }
            }

            if (!acceptsCreditCards) {
                ccButton.setVisibility(View.GONE);
                secondBlockLayout.setVisibility(View.GONE);
                extraRelativeTwo.setVisibility(View.GONE);
            } else {
                if (creditCardRadio.isChecked()) {
                    order.setPaymentType("CreditCard");
                }
            }

            if (!cashEnabled) {
                cashButton.setVisibility(View.GONE);

            } else {
                if (cashRadio.isChecked()) {
                    order.setPaymentType("Cash");
                }
            }
        }

        // Runs after the payment type is settled above.
        updatePayButtonText();

        try {
            // Fades back in the content that showPaymentOptions faded out, over 300 ms.
            if (contentLayout.getAlpha() != 1.0) {
                contentLayout.animate()
                        .alpha(1.0f)
                        .setDuration(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshOrderViews();
    }

    /**
     * Returns the pay-button label for a payment type, or "" for an unknown type. A null type
     * throws NullPointerException in the switch.
     */
    public String handleVerifyResponse(String byType) {

        switch (byType) {

            case "Free":
                return getString(R.string.complete_purchase);

            case "CreditCard":
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatAmount(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        getResources().getString(R.string.menu_label_246));

            case "Cash":
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatAmount(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        getResources().getString(R.string.cash_on_delivery));

            case "PayPal":
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatAmount(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        "PayPal");
        }

        return "";
    }

    /**
     * Field initializers run when the instance is created, wherever they are declared, so this is
     * read from the session once per activity.
     */
    private String currencyCode = DataManager.BizSession.getCurrency();

}
