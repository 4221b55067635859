package com.jaltaTix;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.CustomerApi;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import io.objectbox.Box;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionPopUp extends BizBaseActivity implements CompoundButton.OnCheckedChangeListener, PopupBuilder.RewardActionListener,
        devTools.DialogHelper.OnDialogListener, devTools.ApiTask.ApiCallback {
    JSONObject orderJson;
    devTools.BackgroundTask task;

    // --- Theme ---
    String themeName;
    String themeFolder;

    // Customer billing/shipping location
    TextView countryLabel;
    TextView stateLabel;
    Spinner countrySpinner;
    Spinner stateSpinner;

    // --- Payment UI ---
    TextView totalLabel;
    RadioButton creditCardRadio;
    RadioButton payPalRadio;
    RadioButton cashRadio;
    private float totalAmount;
    private RelativeLayout contentLayout;
    private JSONArray cartItems;

    // --- Cart discount views ---
    private ConstraintLayout cartDiscountInfoLayout;
    private RelativeLayout cartDiscountLayout;
    private RelativeLayout cartDiscountLayout2;
    private TextView cartDiscountNameLabel;
    private TextView cartDiscountAmountText;
    private SwitchCompat cartDiscountSwitch;

    // Cart benefits (discounts/vouchers)
    private List cartBenefits;
    private ExecutorService executor;
    private ConstraintLayout cardDetailsLayout;
    private String cvvNumber;

    // Payment methods
    private boolean acceptsCreditCards;
    private boolean acceptsPayPal;
    private boolean cashEnabled;
    private LinearLayout secondBlockLayout;
    private RelativeLayout ccLayout;
    private RelativeLayout extraRelativeTwo;
    private LinearLayout ccButton;
    private LinearLayout footerLayoutTwo;
    private LinearLayout cashButton;
    String customerId2;
    String themeName2;
    String customerId1;
    ArrayList<PTProductObject> products;
    LinearLayout listLayoutOne;
    LinearLayout finishCollapse;
    LinearLayout checkoutButtonLayout;
    LinearLayout footerLayout;
    LinearLayout shippingLayout;
    RelativeLayout buttonPanel;
    RelativeLayout billingHeaderLayout;
    RelativeLayout headerLayout;
    TextView statusLabel;
    String paymentNote = "";
    String deliveryCode = "";
    String billingNote = "";
    boolean discountDisabled = false;
    boolean isExpress = false;
    boolean isRequest = false;
    private String currencyCode = DataManager.appData.getCurrency();

    // Order data
    private PTOrderObject order = new PTOrderObject();
    private boolean creditCardOnly = false;
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);
    String approveText = "";
    String expValue = "";
    String couponCode = "";
    boolean hasCoupon = false;
    String cancelPolicy = "";

    // Bookings
    JSONArray bookingItems = new JSONArray();
    boolean isBooking = false;
    boolean compactLayout = false;
    boolean hasRewardItem = false;
    boolean hasPunchPasses = false;
    boolean hasBookingItem = false;
    boolean isReady = false;

    /**
     * Builds the whole checkout screen in one pass: loads the cart for the current flow, wires the
     * summary, shipping and payment steps, prefills fields from DataManager.customer, and attaches
     * the submit handler. It ends by dismissing the loading indicator on both the empty-cart path
     * and the normal path.
     */
    public void initViews() {
        // Load products based on which cart context we're in
        if (isBooking || compactLayout || hasPunchPasses) {
            products = OrderApi.loadCartProducts(DataManager.appData.getStore(), "tbl_cart_booking");
        } else if (isRequest) {
            products = OrderApi.loadCartProducts(DataManager.appData.getStore(), "tbl_request");
        } else if (isExpress) {
            products = OrderApi.loadCartProducts(DataManager.appData.getStore(), "tbl_express");
        } else {
            products = OrderApi.loadCartProducts(DataManager.appData.getStore(), "tbl_cart");
        }

        // Runs before any row is built, so loyalty links are in place when the product list is
        // read.
        OrderApi.linkLoyaltyItems(products);

        // Close button
        ImageView closeButton = findViewById(R.id.imgButtonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result codes: 623 for booking, punch-pass and compact flows, 671 for express,
                // 626 otherwise. The back-to-shopping button uses the same mapping, so change both
                // together.
                if (isBooking || hasPunchPasses || compactLayout) {
                    setResult(623, null);
                } else if (isExpress) {
                    setResult(671, null);
                } else {
                    setResult(626, null);
                }
                ActionPopUp.this.finish();
            }
        });

        // An empty cart shows the "nothing here" text and stops, leaving every other view unwired.
        // Discount-disabled mode goes on even with no products.
        if (products.size() == 0 && !discountDisabled) {
            TextView emptyText = findViewById(R.id.nothing_here);
            emptyText.setText(getResources().getString(R.string.menu_label_267));
            emptyText.setTextColor(devTools.AppUtils.toColor("#000000"));
            emptyText.setVisibility(View.VISIBLE);
            ActionPopUp.this.dismissLoading();
            return;
        }
        // Reached only when the cart has items or discounts are disabled.
        findViewById(R.id.membershipDiscountLayout).setVisibility(View.VISIBLE);
        contentLayout = findViewById(R.id.summeryCollaps);

        listLayoutOne = findViewById(R.id.shippingCollapse);
        finishCollapse = findViewById(R.id.finishCollapse);
        checkoutButtonLayout = findViewById(R.id.checkout_button_layout);
        headerLayout = findViewById(R.id.payment_type_button_layout);
        shippingLayout = findViewById(R.id.shippingLayout);
        buttonPanel = findViewById(R.id.paymentLayout);
        billingHeaderLayout = findViewById(R.id.billingHeaderLayout);
        findViewById(R.id.totalSaparator).setVisibility(View.VISIBLE);

        checkoutButtonLayout.setVisibility(View.VISIBLE);

        // Set up checkout button
        TextView checkoutButton = findViewById(R.id.checkoutBtn);
        checkoutButton.setText(getResources().getString(R.string.menu_label_314));
        checkoutButton.setTextColor(Color.parseColor(devTools.AppUtils.resolveColor(DataManager.appData.getBizTheme().getTarget().getFontColor())));
        // The button background is cast to GradientDrawable, so the layout must give it a shape
        // drawable or this cast throws. The stroke takes the button colour so no separate border
        // shows.
        GradientDrawable layout = (GradientDrawable) checkoutButton.getBackground();
        layout.setColor(Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));
        layout.setStroke(1, Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));

        TextView backShoppingButton = findViewById(R.id.backShoppingBtn);
        backShoppingButton.setText(getResources().getString(R.string.menu_label_383));

        // Summary arrow toggle
        ImageView arrowSummeryImage = findViewById(R.id.arrow_summery_img);
        // Starts with the collapsed arrow. The toggles below swap between accordeon_arrow.svg
        // (collapsed) and arrow_up.svg (expanded) to match the section state.
        dialogHelper.loadImage(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPrefString("themeUrl", this),
                themeFolder), "accordeon_arrow.svg", arrowSummeryImage, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
        footerLayout = findViewById(R.id.arrow_summery);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by current visibility, so the arrow always follows the section and not a
                // separate flag.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    devTools.AppUtils.collapse(contentLayout);
                    dialogHelper.loadImage(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPrefString("themeUrl", ActionPopUp.this),
                            themeFolder), "accordeon_arrow.svg", arrowSummeryImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                } else {
                    devTools.AppUtils.expand(contentLayout);
                    dialogHelper.loadImage(String.format("%s/templates/%s/arrow_up.svg", devTools.AppUtils.getPrefString("themeUrl", ActionPopUp.this),
                            themeFolder), "arrow_up.svg", arrowSummeryImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                }
            }
        });

        // Shipping arrow toggle
        ImageView arrowShippingImage = findViewById(R.id.arrow_shipping_img);
        LinearLayout customerShipping = findViewById(R.id.arrow_shipping);
        customerShipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listLayoutOne.getVisibility() == View.VISIBLE) {
                    devTools.AppUtils.collapse(listLayoutOne);
                    dialogHelper.loadImage(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPrefString("themeUrl", ActionPopUp.this),
                            themeFolder), "accordeon_arrow.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                } else {
                    devTools.AppUtils.expand(listLayoutOne);
                    dialogHelper.loadImage(String.format("%s/templates/%s/arrow_up.svg", devTools.AppUtils.getPrefString("themeUrl", ActionPopUp.this),
                            themeFolder), "arrow_up.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                }
            }
        });

        backShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result-code mapping as the close button: 623, 671 or 626.
                if (isBooking || hasPunchPasses || compactLayout) {
                    setResult(623, null);
                } else if (isExpress) {
                    setResult(671, null);
                } else {
                    setResult(626, null);
                }
                ActionPopUp.this.finish();
            }
        });

        // Discount-disabled mode skips the summary and billing header and opens straight on the
        // payment/finish block.
        if (discountDisabled) {
            checkoutButtonLayout.setVisibility(View.GONE);
            findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.finishCollapse).setVisibility(View.VISIBLE);
            findViewById(R.id.summeryLayout).setVisibility(View.GONE);
            findViewById(R.id.billingHeaderLayout).setVisibility(View.GONE);
            buttonPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.commentsLayout).setVisibility(View.GONE);
            billingHeaderLayout.requestFocus();
        }

        // An empty label keeps the layout's default comments caption.
        if (!DataManager.appData.getCommentsLabel().isEmpty()) {
            TextView commentsLabel = findViewById(R.id.commentsLabel);
            commentsLabel.setText(DataManager.appData.getCommentsLabel());
        }

        TextView paymentButton = findViewById(R.id.payment_button);
        paymentButton.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
        paymentButton.setTextColor(Color.parseColor(devTools.AppUtils.resolveColor(DataManager.appData.getBizTheme().getTarget().getFontColor())));
        GradientDrawable paymentDrawable = (GradientDrawable) paymentButton.getBackground();
        paymentDrawable.setColor(Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));
        paymentDrawable.setStroke(1, Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking, punch-pass and compact flows skip shipping validation. For the rest, a
                // failed check turns this button orange with a warning text and stays on the
                // shipping step.
                if (!(isBooking || hasPunchPasses || compactLayout) && !validateShipping()) {
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.setColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceOrange));
                    TextView textView = (TextView) v;
                    textView.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.white));
                    textView.setText(ActionPopUp.this.getResources().getString(R.string.menu_label_253));
                    return;
                }

                // Show the payment type choice only when there is an amount to pay and more than one method
                if (totalAmount == 0) {
                    findViewById(R.id.payTypeLayout).setVisibility(View.GONE);
                } else {
                    int paymentMethodCount = 0;
                    if (acceptsPayPal) paymentMethodCount++;
                    if (cashEnabled) paymentMethodCount++;
                    if (acceptsCreditCards) paymentMethodCount++;
                    if (paymentMethodCount > 1) {
                        findViewById(R.id.payTypeLayout).setVisibility(View.VISIBLE);
                    }
                }

                // Moves from shipping to payment: hides the step header, collapses shipping
                // (resetting its arrow to collapsed), keeps the shipping header visible so it can
                // be reopened, then expands the finish block and focuses the name field.
                headerLayout.setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                devTools.AppUtils.collapse(listLayoutOne);
                dialogHelper.loadImage(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPrefString("themeUrl", ActionPopUp.this),
                        themeFolder), "accordeon_arrow.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                customerShipping.setVisibility(View.VISIBLE);
                buttonPanel.setVisibility(View.VISIBLE);
                devTools.AppUtils.expand(finishCollapse);
                findViewById(R.id.nameEdit).requestFocus();
            }
        });

        TextView terms = findViewById(R.id.terms);
        // Each lookup below keeps a reference that is already set and calls findViewById only when
        // the field is still null.
        if (secondBlockLayout == null) {
            secondBlockLayout = findViewById(R.id.secondBlockLayout);
        }

        if (totalLabel == null) {
            totalLabel = findViewById(R.id.totalToPayLabel);
        }

        TextView byLabel = findViewById(R.id.labelPowered);
        TextView zoozLink = findViewById(R.id.zoozLink);
        // In card-only mode the provider caption reads Stripe.com. The click handler further down
        // opens the matching site.
        if (creditCardOnly) {
            zoozLink.setText("Stripe.com");
        }
        TextView termsLabel = findViewById(R.id.termsLabel);
        CheckBox termsCheckBox = findViewById(R.id.termsCheckBox);

        if (ccLayout == null) {
            ccLayout = findViewById(R.id.ccLayout);
        }
        if (extraRelativeTwo == null) {
            extraRelativeTwo = findViewById(R.id.haveCCLayout);
        }
        Button useCCLeftButton = findViewById(R.id.cbUseSavedCC);
        TextView useCCRightButton = findViewById(R.id.useSavedCC);

        TextView paymentMethodValue = findViewById(R.id.paymentMethodValue);
        paymentMethodValue.setText(getResources().getString(R.string.menu_label_264));
        
        useCCLeftButton.setText(getResources().getString(R.string.menu_label_265));
        // Shows the card's last digits as held on the order object when the screen is built.
        useCCRightButton.setText(String.format("%s %s", getResources().getString(R.string.menu_label_246), order.getCardLastDigits()));


        // Any change to the terms box restyles the buttons and resets the terms label to the
        // normal gray.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleButtons();
                termsLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
            }
        });
        // Choosing a different card swaps the saved-card summary for the card entry layout.
        useCCLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ccLayout.setVisibility(View.VISIBLE);
                extraRelativeTwo.setVisibility(View.GONE);
            }
        });

        if (ccButton == null) {
            ccButton = findViewById(R.id.ccButton);
        }
        if (footerLayoutTwo == null) {
            footerLayoutTwo = findViewById(R.id.paypalButton);
        }
        if (cashButton == null) {
            cashButton = findViewById(R.id.cashButton);
        }

        if (cashRadio == null) {
            cashRadio = findViewById(R.id.cashRB);
        }
        if(payPalRadio == null) {
            payPalRadio = findViewById(R.id.ppRB);
        }
        if (creditCardRadio == null) {
            creditCardRadio = findViewById(R.id.ccRB);
        }

        // Card-only mode shows the saved-card panel if one exists, then either the entry form or
        // the saved details, depending on whether the default source is marked selected. Other
        // modes always show the entry form.
        ccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditCardOnly) {
                    if (cardDetailsLayout != null) {
                        View parent = (View) cardDetailsLayout.getParent();
                        parent.setVisibility(View.VISIBLE);
                    }
                    if (!DataManager.customer.getDefaultPaymentSource().getTarget().isSelected()) {
                        secondBlockLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (cardDetailsLayout != null) {
                            cardDetailsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }
                // Each method button sets the order's payment type, refreshes the total text for
                // that type, and checks exactly one of the three radios by hand.
                order.setPaymentType("CreditCard");
                totalLabel.setText(handleVerifyResponse("CreditCard"));
                creditCardRadio.setChecked(true);
                payPalRadio.setChecked(false);
                cashRadio.setChecked(false);
            }
        });
        // PayPal and cash hide the card entry block, and in card-only mode the saved-card panel
        // too, so no card data stays on screen for a non-card payment.
        footerLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("PayPal");
                if (creditCardOnly) {
                    if (cardDetailsLayout != null) {
                        View parent = (View) cardDetailsLayout.getParent();
                        parent.setVisibility(View.GONE);
                    }
                }
                totalLabel.setText(handleVerifyResponse("PayPal"));
                creditCardRadio.setChecked(false);
                payPalRadio.setChecked(true);
                cashRadio.setChecked(false);
            }
        });

        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondBlockLayout.setVisibility(View.GONE);
                order.setPaymentType("Cash");
                if (creditCardOnly) {
                    if (cardDetailsLayout != null) {
                        View parent = (View) cardDetailsLayout.getParent();
                        parent.setVisibility(View.GONE);
                    }
                }
                totalLabel.setText(handleVerifyResponse("Cash"));
                creditCardRadio.setChecked(false);
                payPalRadio.setChecked(false);
                cashRadio.setChecked(true);
            }
        });

        TextView customerEmailLabel = findViewById(R.id.emailLabel);
        EditText customerEmailEdit = findViewById(R.id.emailEdit);

        TextView customerPhoneLabel = findViewById(R.id.phoneLabel);
        EditText customerPhoneEdit = findViewById(R.id.phoneEdit);

        EditText customerComment = findViewById(R.id.commentsEdit);

        TextView ccLabel = findViewById(R.id.ccLabel);
        TextView cardLabel = findViewById(R.id.creditLabel);
        EditText customerCardEdit = findViewById(R.id.creditEdit);

        TextView customerNameLabel = findViewById(R.id.nameLabel);
        EditText customerNameEdit = findViewById(R.id.nameEdit);

        TextView expirationLabel = findViewById(R.id.dateLabel);
        EditText expirationEdit = findViewById(R.id.dateEdit);

        TextView cvvLabel = findViewById(R.id.cvvLabel);
        EditText cvvEdit = findViewById(R.id.cvvEdit);

        EditText nameShippingEdit = findViewById(R.id.nameShippingEdit);
        TextView nameShippingLabel = findViewById(R.id.nameShippingLabel);

        EditText address1ShippingEdit = findViewById(R.id.address1ShippingEdit);
        TextView address1ShippingLabel = findViewById(R.id.address1ShippingLabel);

        EditText address2ShippingEdit = findViewById(R.id.address2ShippingEdit);

        EditText cityShippingEdit = findViewById(R.id.cityShippingEdit);
        TextView cityShippingLabel = findViewById(R.id.cityShippingLabel);

        EditText zipShippingEdit = findViewById(R.id.zipShippingEdit);
        TextView zipShippingLabel = findViewById(R.id.zipShippingLabel);

        stateLabel = findViewById(R.id.stateShippingLabel);
        countryLabel = findViewById(R.id.countryShippingLabel);

        EditText phoneShippingEdit = findViewById(R.id.phoneShippingEdit);
        TextView phoneShippingLabel = findViewById(R.id.phoneShippingLabel);

        TextView shippingTypeLabel = findViewById(R.id.shippingTypeLabel);
        TextView shippingTopLabel = findViewById(R.id.shippingTopLabel);
        TextView shippingTopLabel2 = findViewById(R.id.shippingTopLabel2);
        shippingTypeLabel.setText(getResources().getString(R.string.menu_label_382));
        shippingTopLabel.setText(getResources().getString(R.string.menu_label_364));
        shippingTopLabel2.setText(getResources().getString(R.string.menu_label_364));
        countrySpinner = findViewById(R.id.spinnerCountry);
        stateSpinner = findViewById(R.id.spinnerState);



        if (customerId2 == null) {
            customerId2 = ((RequestBuilder.AppSettings) null).customerId;
        }

        if (DataManager.customer != null) {
            if (!devTools.AppUtils.isEmpty(DataManager.customer.getName())) {
                customerNameEdit.setText(DataManager.customer.getName());
                customerNameLabel.setVisibility(View.VISIBLE);
            }

            if (!devTools.AppUtils.isEmpty(DataManager.customer.getEmail())) {
                customerEmailEdit.setText(DataManager.customer.getEmail());
                customerEmailLabel.setVisibility(View.VISIBLE);
            }

            if (!devTools.AppUtils.isEmpty(DataManager.customer.getPhone())) {
                customerPhoneEdit.setText(DataManager.customer.getPhone());
                customerPhoneLabel.setVisibility(View.VISIBLE);
            }
        }

        String nameShippingText = DataManager.customer.getShippingName();
        if (!devTools.AppUtils.isEmpty(nameShippingText)) {
            nameShippingEdit.setText(nameShippingText);
            nameShippingLabel.setVisibility(View.VISIBLE);
        }
        String address1ShippingText = DataManager.customer.getShippingAddress1();
        if (!devTools.AppUtils.isEmpty(address1ShippingText)) {
            address1ShippingEdit.setText(address1ShippingText);
            address1ShippingLabel.setVisibility(View.VISIBLE);
        }
        String address2ShippingText = DataManager.customer.getShippingAddress2();
        if (!devTools.AppUtils.isEmpty(address2ShippingText)) {
            address2ShippingEdit.setText(address2ShippingText);
        }
        String cityShippingText = DataManager.customer.getShippingCity();
        if (!devTools.AppUtils.isEmpty(cityShippingText)) {
            cityShippingEdit.setText(cityShippingText);
            cityShippingLabel.setVisibility(View.VISIBLE);
        }
        String zipShippingText = DataManager.customer.getShippingZip();
        if (!devTools.AppUtils.isEmpty(zipShippingText)) {
            zipShippingEdit.setText(zipShippingText);
            zipShippingLabel.setVisibility(View.VISIBLE);
        }

        // An empty stored state or country becomes 0. A non-numeric value makes Integer.parseInt
        // throw.
        String stateShipping = DataManager.customer.getShippingState();
        int stateId = 0;
        if (!devTools.AppUtils.isEmpty(stateShipping)) {
            stateId = Integer.parseInt(stateShipping);
        }

        String countryShipping = DataManager.customer.getShippingCountry();
        int countryId = 0;
        if (!devTools.AppUtils.isEmpty(countryShipping)) {
            countryId = Integer.parseInt(countryShipping);
        }

        BBCustomerObject userShippings = DataManager.customer;
        String phoneShippingText = userShippings.getShippingPhone();
        if (!devTools.AppUtils.isEmpty(phoneShippingText)) {
            phoneShippingEdit.setText(phoneShippingText);
            phoneShippingLabel.setVisibility(View.VISIBLE);
        }

        // Fills the country spinner and, with it, the state choice from the stored ids, 0 meaning
        // none stored.
        setupCountrySpinner(stateId, countryId, countrySpinner);



        // Checkout needs a stored customer record. Without one it shows the customer error and
        // goes no further.
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CustomerApi.hasCustomerObject(DataManager.appData.getStore())) {
                    ActionPopUp.this.showCustomerError();
                    return;
                }

                // Refreshes contact and shipping fields from the customer object, which may have
                // changed since the screen was built. Only non-empty values overwrite the fields.
                if (DataManager.customer != null) {
                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getName())) {
                        customerNameEdit.setText(DataManager.customer.getName());
                        customerNameLabel.setVisibility(View.VISIBLE);
                    }

                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getEmail())) {
                        customerEmailEdit.setText(DataManager.customer.getEmail());
                        customerEmailLabel.setVisibility(View.VISIBLE);
                    }

                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getPhone())) {
                        customerPhoneEdit.setText(DataManager.customer.getPhone());
                        customerPhoneLabel.setVisibility(View.VISIBLE);
                    }

                    BBCustomerObject userShippings = DataManager.customer;
                    String phoneShippingText = userShippings.getShippingPhone();
                    if (!devTools.AppUtils.isEmpty(phoneShippingText)) {
                        phoneShippingEdit.setText(phoneShippingText);
                        phoneShippingLabel.setVisibility(View.VISIBLE);
                    }

                    String nameShippingText = DataManager.customer.getShippingName();
                    if (!devTools.AppUtils.isEmpty(nameShippingText)) {
                        nameShippingEdit.setText(nameShippingText);
                        nameShippingLabel.setVisibility(View.VISIBLE);
                    }
                }

                // A cart holding a booking item skips payment options and goes through the rate
                // popup and subscription submission.
                if (hasBookingItem) {
                    showRatePopup("");
                    submitSubscriptions();
                } else {
                    showPaymentOptions();
                }
            }
        });

        nameShippingLabel.setText(getResources().getString(R.string.menu_label_247));
        nameShippingEdit.setHint(getResources().getString(R.string.menu_label_247));
        nameShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        nameShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        // Every field watcher below follows one pattern: restyle the buttons on each edit, and
        // show the floating label only while the field has text.
        nameShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (nameShippingEdit.getText().toString().equals("")) {
                    nameShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    nameShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Focus listeners darken the label while the field has focus and return it to the light
        // gray on blur.
        nameShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    nameShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    nameShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        address1ShippingLabel.setText(getResources().getString(R.string.menu_label_86));
        address1ShippingEdit.setHint(getResources().getString(R.string.menu_label_310));
        address1ShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        address1ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        address1ShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (address1ShippingEdit.getText().toString().equals("")) {
                    address1ShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    address1ShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        address1ShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    address1ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        address2ShippingEdit.setHint(getResources().getString(R.string.menu_label_311));
        address2ShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        address2ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        address2ShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (address1ShippingEdit.getText().toString().equals("") && address2ShippingEdit.getText().toString().equals("")) {
                    address1ShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    address1ShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        address2ShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    address2ShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    address1ShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        cityShippingLabel.setText(getResources().getString(R.string.menu_label_87));
        cityShippingEdit.setHint(getResources().getString(R.string.menu_label_87));
        cityShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        cityShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (cityShippingEdit.getText().toString().equals("")) {
                    cityShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    cityShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        cityShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cityShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    cityShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    cityShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        zipShippingLabel.setText(getResources().getString(R.string.menu_label_88));
        zipShippingEdit.setHint(getResources().getString(R.string.menu_label_88));
        zipShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        zipShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        zipShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (zipShippingEdit.getText().toString().equals("")) {
                    zipShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    zipShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        zipShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zipShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    zipShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    zipShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        stateLabel.setText(getResources().getString(R.string.menu_label_13));
        stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        countryLabel.setText(getResources().getString(R.string.menu_label_12));
        countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        phoneShippingLabel.setText(getResources().getString(R.string.menu_label_245));
        phoneShippingEdit.setHint(getResources().getString(R.string.menu_label_245));
        phoneShippingEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        phoneShippingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (phoneShippingEdit.getText().toString().equals("")) {
                    phoneShippingLabel.setVisibility(View.INVISIBLE);
                } else {
                    phoneShippingLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneShippingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneShippingEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    phoneShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    phoneShippingLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        TextView txtSummary = findViewById(R.id.txtSummary);
        txtSummary.setText(String.format("1. %s", getResources().getString(R.string.menu_label_305)));

        TextView txtShipping = findViewById(R.id.txtShipping);
        txtShipping.setText(String.format("2. %s", getResources().getString(R.string.menu_label_308)));

        cartDiscountInfoLayout = findViewById(R.id.cartDiscountInfoLayout);
        cartDiscountLayout = findViewById(R.id.cartDiscountLayout);
        cartDiscountLayout2 = findViewById(R.id.cartDiscountLayout2);
        cartDiscountNameLabel = findViewById(R.id.cartDiscountCouponNameValue);
        cartDiscountAmountText = findViewById(R.id.cartDiscountCouponValue);
        cartDiscountSwitch = findViewById(R.id.cartDiscountSwitch);

        // Only the first cart benefit is shown. The switch is checked here, before its listener is
        // attached below, so this initial state does not trigger onCheckedChanged.
        if (cartBenefits.size() > 0) {
            cartDiscountSwitch.setChecked(true);
            BBCartBenefitObject benefitObject = (BBCartBenefitObject) cartBenefits.get(0);


            cartDiscountInfoLayout.setVisibility(View.VISIBLE);
            cartDiscountLayout.setVisibility(View.VISIBLE);
            cartDiscountLayout2.setVisibility(View.VISIBLE);

            cartDiscountNameLabel.setText(benefitObject.getName());
            StringBuilder benefitText = new StringBuilder();

            // An "amount" benefit shows value plus currency through the price formatter. Any other
            // type is shown as a percentage, e.g. value 10 gives "10%".
            if (benefitObject.getType().equals("amount")) {
                benefitText.append(benefitObject.getValue()).append(" ").append(currencyCode);
                cartDiscountAmountText.setText(devTools.AppUtils.formatPrice(benefitText.toString()));
            } else {
                benefitText.append(benefitObject.getValue()).append("%");
                cartDiscountAmountText.setText(benefitText.toString());
            }
        }

        // Attached after the initial setChecked so only user toggles reach the listener.
        cartDiscountSwitch.setOnCheckedChangeListener(this);

        // Product rows are built after the benefit views are bound.
        buildProductRows();

        ccLabel.setText(getResources().getString(R.string.menu_label_246));
        byLabel.setText(getResources().getString(R.string.menu_label_252));

        termsLabel.setText(getResources().getString(R.string.menu_label_256));
        terms.setText(getResources().getString(R.string.menu_label_257));

        customerEmailLabel.setText(getResources().getString(R.string.menu_label_37));
        customerEmailEdit.setHint(getResources().getString(R.string.menu_label_37));
        customerEmailEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        customerEmailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        customerEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (customerEmailEdit.getText().toString().equals("")) {
                    customerEmailLabel.setVisibility(View.INVISIBLE);
                } else {
                    customerEmailLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        customerEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerEmailEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    customerEmailLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    customerEmailLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });

        customerPhoneLabel.setText(getResources().getString(R.string.menu_label_245));
        customerPhoneEdit.setHint(getResources().getString(R.string.menu_label_245));
        customerPhoneEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        customerPhoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        customerPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (customerPhoneEdit.getText().toString().equals("")) {
                    customerPhoneLabel.setVisibility(View.INVISIBLE);
                } else {
                    customerPhoneLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        customerPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerPhoneEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    customerPhoneLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    customerPhoneLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });


        customerComment.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        cardLabel.setText(getResources().getString(R.string.menu_label_246));
        customerCardEdit.setHint(getResources().getString(R.string.menu_label_246));
        customerCardEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        customerCardEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);
        customerCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (customerCardEdit.getText().toString().equals("")) {
                    cardLabel.setVisibility(View.INVISIBLE);
                } else {
                    cardLabel.setVisibility(View.VISIBLE);
                }
            }
        });


        customerCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerCardEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    cardLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    cardLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });


        customerNameLabel.setText(getResources().getString(R.string.menu_label_247));
        customerNameEdit.setHint(getResources().getString(R.string.menu_label_247));
        customerNameEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        customerNameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        customerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (customerNameEdit.getText().toString().equals("")) {
                    customerNameLabel.setVisibility(View.INVISIBLE);
                } else {
                    customerNameLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        customerNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    customerNameEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    customerNameLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                } else {
                    customerNameLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });


        expirationLabel.setText(getResources().getString(R.string.menu_label_249));
        // The expiry field is typed as MM/YY. The watcher below inserts the slash and the leading
        // zero.
        expirationEdit.setHint("MM/YY");
        expirationEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        expirationEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        expirationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();

                if (expirationEdit.getText().toString().equals("")) {
                    expirationLabel.setVisibility(View.INVISIBLE);
                } else {
                    expirationLabel.setVisibility(View.VISIBLE);
                }

                // Auto-format the expiry as MM/YY and reject past dates
                String expiration = s.toString();
                // Two characters after a non-slash value means the second month digit was just
                // typed. 1 to 12 gets a slash appended ("12" becomes "12/"); above 12 the second
                // digit is dropped ("15" becomes "1").
                if (s.length() == 2 && !expValue.endsWith("/")) {
                    // Expects digits here. A non-numeric pair would make parseInt throw inside the
                    // watcher.
                    int month = Integer.parseInt(expiration);
                    String nextExp;
                    if (month <= 12) {
                        nextExp = String.format("%s/", expirationEdit.getText().toString());
                        // setText re-enters this watcher with the new text. The nested call sees
                        // length 3, takes no branch, and stores expValue.
                        expirationEdit.setText(nextExp);
                        expirationEdit.setSelection(expirationEdit.getText().toString().length());
                    } else {
                        int pos = s.length();
                        expirationEdit.getText().delete(pos - 1, pos);
                    }
                } else if (s.length() == 2 && expValue.endsWith("/")) {
                    int pos = s.length();
                    String eWord = expirationEdit.getText().delete(pos - 1, pos).toString();
                    expirationEdit.setText(eWord);
                    expirationEdit.setSelection(expirationEdit.getText().toString().length());
                } else if (s.length() == 1) {
                    int month = Integer.parseInt(s.toString());
                    if (month > 1) {
                        String text = String.format("0%s/", s.toString());
                        expirationEdit.setText(text);
                    }
                    expirationEdit.setSelection(expirationEdit.getText().toString().length());
                } else if (s.length() == 5) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.getDefault());
                    dateFormat.setLenient(false);
                    try {
                        Date mDate = dateFormat.parse(expiration);
                        // A card stays valid through its expiry month
                        Calendar monthStart = Calendar.getInstance();
                        // Compares against the first instant of the current month. The parsed date
                        // is the first of its month, so the current month still passes while
                        // earlier months lose their last digit, e.g. "01/20" becomes "01/2".
                        monthStart.set(monthStart.get(Calendar.YEAR), monthStart.get(Calendar.MONTH), 1, 0, 0, 0);
                        monthStart.set(Calendar.MILLISECOND, 0);
                        if (mDate.before(monthStart.getTime())) {
                            int pos = s.length();
                            String wContent = expirationEdit.getText().delete(pos - 1, pos).toString();
                            expirationEdit.setText(wContent);
                            expirationEdit.setSelection(expirationEdit.getText().toString().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Stored after all edits so the next call can tell a backspace over "/" from fresh
                // typing.
                expValue = expirationEdit.getText().toString();
            }
        });

        expirationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    expirationEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    expirationLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    expirationLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });


        cvvLabel.setText(getResources().getString(R.string.cvv));
        cvvEdit.setHint(getResources().getString(R.string.cvv));
        cvvEdit.setHintTextColor(ContextCompat.getColor(this, R.color.purchacePlaceHolder));
        cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder),
                PorterDuff.Mode.SRC_IN);

        cvvEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                styleButtons();
                if (cvvEdit.getText().toString().equals("")) {
                    cvvLabel.setVisibility(View.INVISIBLE);
                } else {
                    cvvLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        cvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder),
                            PorterDuff.Mode.SRC_IN);
                    cvvLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));

                } else {
                    cvvLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
                }
            }
        });


        zoozLink.setClickable(true);
        zoozLink.setMovementMethod(LinkMovementMethod.getInstance());
        zoozLink.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The link text and target follow creditCardOnly: Stripe in card-only mode, Zooz
        // otherwise.
        zoozLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://zooz.com";
                if (creditCardOnly) {
                    url = "https://stripe.com";
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ActionPopUp.this.startActivity(i);
            }
        });

        terms.setClickable(true);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActionPopUp.this, PersonalZonePopUpActivity.class);
                Bundle extras = new Bundle();
                extras.putString("ms_view_type", "WebBrowser");
                extras.putString("biz_mod_mod_name", ActionPopUp.this.getString(R.string.menu_label_121));
                extras.putString("imageName", "mod35.svg");
                extras.putBoolean("termsOfUse", true);
                extras.putBoolean("fromPersonalZone", true);
                intent.putExtra("extras", extras);
                // Lollipop and later use a scene transition. Older versions fall back to a
                // slide-up animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle bndlanimation = ActivityOptions.makeSceneTransitionAnimation(ActionPopUp.this).toBundle();
                    ActionPopUp.this.startActivity(intent, bndlanimation);
                } else {
                    ActionPopUp.this.startActivity(intent);
                    ActionPopUp.this.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }
        });

        final TextView bt = findViewById(R.id.btn_ok_buy);
        bt.setTextColor(Color.parseColor(devTools.AppUtils.resolveColor(DataManager.appData.getBizTheme().getTarget().getFontColor())));
        final GradientDrawable btLayout = (GradientDrawable) bt.getBackground();
        btLayout.setColor(Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));
        btLayout.setStroke(1, Color.parseColor(DataManager.appData.getBizTheme().getTarget().getButtonColor()));
        bt.setText(getResources().getString(R.string.menu_label_239).toUpperCase());

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so toasts and the progress dialog are not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Check internet connection before proceeding
                if (!devTools.AppUtils.isNetworkAvailable(ActionPopUp.this)) {
                    ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                    devTools.AppUtils.showToast(ActionPopUp.this, viewGroup, getResources()
                            .getString(R.string.no_internet), "error");
                    return;
                }

                // Nothing is copied into the order until the payment form validates.
                if (!validatePaymentForm()) return;

                // The CVV is captured for card and PayPal selections and left unchanged for cash.
                if (!cashRadio.isChecked()) {
                    cvvNumber = cvvEdit.getText().toString();
                }
                // Copy the form into the order
                order.setCustomerPhone(customerPhoneEdit.getText().toString().trim());
                order.setCustomerEmail(customerEmailEdit.getText().toString().trim());
                order.setCustomerName(customerNameEdit.getText().toString().trim());
                order.setShippingName(nameShippingEdit.getText().toString().trim());
                order.setShippingAddress1(address1ShippingEdit.getText().toString().trim());
                order.setShippingAddress2(address2ShippingEdit.getText().toString().trim());
                order.setShippingZip(zipShippingEdit.getText().toString().trim());
                order.setShippingCity(cityShippingEdit.getText().toString().trim());

                // Country and state come from the selected row's tag, not its text. A spinner with
                // no selected view leaves the order's previous value unchanged.
                if (countrySpinner.getSelectedView() != null) {
                    order.setShippingCountry(countrySpinner.getSelectedView().getTag().toString());
                }

                if (stateSpinner.getSelectedView() != null) {
                    order.setShippingState(stateSpinner.getSelectedView().getTag().toString());
                }

                order.setShippingPhone(phoneShippingEdit.getText().toString().trim());

                order.setComments(customerComment.getText().toString().trim());

                // Indeterminate and not cancelable, so the user cannot leave while the order is
                // submitted. Every path below has to end by dismissing it or by finishing the
                // order.
                progressDialog = ProgressDialog.show(ActionPopUp.this, "", getResources().getString(R.string.menu_label_258), true, false);

                // The network work runs on the executor. Anything that completes the order is
                // posted back with runOnUiThread.
                executor.submit(() -> {
                    try {
                        if (customerId2 == null) customerId2 = ((RequestBuilder.AppSettings) null).customerId;

                        // The form data is saved to the customer record before any payment branch
                        // runs, so it is kept even if payment later fails.
                        CustomerApi.saveCustomerFromOrder(customerId2, order);

                        // Non-Stripe path: the card radio checked outside card-only mode, or cash
                        // or PayPal checked. Everything else goes to the Stripe branch.
                        if (!creditCardOnly && creditCardRadio.isChecked() || cashRadio.isChecked() || payPalRadio.isChecked()) {
                            // Cash and zero-total orders need no payment step: the items JSON is
                            // built and the order completes straight away.
                            if (cashRadio.isChecked() || totalAmount == 0) {
                                buildItemsJson();
                                runOnUiThread(this::finishSubmit);
                            } else {
                                // Card or PayPal with an amount due. The customer details plus the
                                // raw expiry and card number go to prepareCustomer.
                                prepareCustomer(order.getCustomerName(), order.getCustomerEmail(), order.getCustomerPhone(),
                                        expirationEdit.getText().toString(), customerCardEdit.getText().toString());
                            }
                        } else {
                            // Stripe: free order, saved card or a newly entered card
                            if (totalAmount == 0) {
                                buildItemsJson();
                                JSONObject orderData = applyAboutHeaderColor();
                                // API 24 and later read the primary locale from the locale list.
                                // Older versions use the single configuration locale.
                                String country = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        ? getResources().getConfiguration().getLocales().get(0).getCountry()
                                        : getResources().getConfiguration().locale.getCountry();
                                OrderApi.setCustomerOrderStripe(ActionPopUp.this,
                                        ((RequestBuilder.AppSettings) null).buildRequest(orderData, country, "", ""));
                                // Cart benefits for this cart table are cleared once the Stripe
                                // order request is sent.
                                OrderApi.deleteCartBenefits(getCartTableName());
                            } else {
                                // The saved card is used only when a default source exists and is
                                // marked selected. The card-only setup at the end of this method
                                // sets that flag.
                                if (DataManager.customer.getDefaultPaymentSource().getTarget() != null
                                        && DataManager.customer.getDefaultPaymentSource().getTarget().isSelected()) {
                                    buildItemsJson();
                                    JSONObject orderData = applyAboutHeaderColor();
                                    orderData.put("card_inner_id", DataManager.customer.getDefaultPaymentSource().getTarget().getInnerId());
                                    String country = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? getResources().getConfiguration().getLocales().get(0).getCountry()
                                            : getResources().getConfiguration().locale.getCountry();
                                    OrderApi.setCustomerOrderStripe(ActionPopUp.this::getJSON,
                                            ((RequestBuilder.AppSettings) null).buildRequest(orderData, country, "", ""));
                                    OrderApi.deleteCartBenefits(getCartTableName());
                                } else {
                                    String expiry = expirationEdit.getText().toString();
                                    String[] expParts = expiry.split("/");
                                    // The items JSON is built only if it does not exist yet, so
                                    // one already built is reused.
                                    if (cartItems == null) buildItemsJson();
                                    int expMonth = 0, expYear = 0;
                                    // Expects "MM/YY", e.g. "07/26" gives month 7 and year 26. Any
                                    // other shape leaves both at 0 and is rejected below.
                                    if (expParts.length == 2) {
                                        expMonth = Integer.valueOf(expParts[0]);
                                        expYear = Integer.valueOf(expParts[1]);
                                    }
                                    // A missing month or year stops submission with an expiry
                                    // error and releases the progress dialog.
                                    if (expMonth == 0 || expYear == 0) {
                                        ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                                        devTools.AppUtils.showToastMessage(ActionPopUp.this, viewGroup, getResources()
                                                .getString(R.string.empty_expiration), "error", false);
                                        dismissLoading();
                                        return;
                                    }
                                    processCardPayment(customerCardEdit.getText().toString(), expMonth, expYear, cvvEdit.getText().toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                        devTools.AppUtils.showToastMessage(ActionPopUp.this, viewGroup, getResources()
                                .getString(R.string.comunication_error), "error", false);
                        ActionPopUp.this.dismissLoading();
                    }
                });
            }

            // Completes the order on the UI thread for the cash and zero-total paths.
            private void finishSubmit() {
                showOrderComplete();
            }
        });

        // Request carts hide back-to-shopping, email and phone. Booking carts hide only
        // back-to-shopping.
        if (getCartTableName().equals("tbl_request")) {
            findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
            findViewById(R.id.emailWrapper).setVisibility(View.GONE);
            findViewById(R.id.phoneWrapper).setVisibility(View.GONE);
        }

        if (getCartTableName().equals("tbl_cart_booking")) {
            findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
        }

        // Fades the summary in over 300 ms once everything is wired.
        contentLayout.animate().alpha(1.0f).setDuration(300);

        // Card-only mode starts with the card payment type selected. With a default payment source
        // it shows that card (type, last four digits, vendor), hides the entry form, and marks the
        // card selected for the submit path. Without one it shows the entry form.
        if (creditCardOnly) {
            order.setPaymentType("CreditCard");
            totalLabel.setText(handleVerifyResponse("CreditCard"));

            if (DataManager.customer.getDefaultPaymentSource().getTarget() != null) {
                LinearLayout defaultPanel = findViewById(R.id.defaultPaymentLayout);
                defaultPanel.setVisibility(View.VISIBLE);
                cardDetailsLayout = defaultPanel.findViewById(R.id.defaultPaymentInfo);

                secondBlockLayout.setVisibility(View.GONE);

                TextView typeValue = cardDetailsLayout.findViewById(R.id.typeValue);
                TextView digitsValue = cardDetailsLayout.findViewById(R.id.last4DigitsValue);

                typeValue.setText(DataManager.customer.getDefaultPaymentSource().getTarget().getType());
                digitsValue.setText("****-****-****-" + DataManager.customer.getDefaultPaymentSource().getTarget().getLast4());

                TextView vendorValue = cardDetailsLayout.findViewById(R.id.vendorValue);
                vendorValue.setVisibility(View.VISIBLE);
                vendorValue.setText(DataManager.customer.getDefaultPaymentSource().getTarget().getVendor());

                defaultPanel.findViewById(R.id.useDiffrentCardBtn).setOnClickListener(this);
                // Marking the card selected here is what makes the submit handler charge the saved
                // card rather than read the entry fields.
                DataManager.customer.getDefaultPaymentSource().getTarget().setSelected(true);
            } else {
                secondBlockLayout.setVisibility(View.VISIBLE);
            }
        }

        dismissLoading();
    }
}
