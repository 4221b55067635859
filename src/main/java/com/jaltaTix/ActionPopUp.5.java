package com.jaltaTix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import checkout.CheckoutRequest;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.CouponManager;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.zooz.common.client.ecomm.utils.UniqueTransactionId;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BackgroundTask;
import devTools.DatabaseHelper;
import devTools.ImageLoader;
import io.objectbox.Box;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping Cart.
 */
public class ActionPopUp extends BaseActivity implements CompoundButton.OnCheckedChangeListener, PopupBuilder.Callback, BackgroundTask.OnCompleteListener, ApiTask.ResponseListener {
    private static final int PAYMENT_COMPLETE = 620;
    private static final int TXN_CALENDAR = 626;
    private static final int TXN_EXPRESS = 671;
    private static final int NO_RESULT = 627;
    private static final int NO_TXN = 623;
    private static final String PAID_REQUEST = "requestPayd";
    private String currencyCode = DataManager.Settings.getCurrencyCode();
    private float subTotal = 0.0f;
    private float taxAmount;
    private JSONArray cartItems;
    private String ipAddress;
    private String cvvNumber;
    private RelativeLayout contentLayout;
    private PTOrderObject order = new PTOrderObject();

    private boolean addToCalendar = false;
    private String payPalStatus = null;
    private List cartBenefits;
    private long[] bogoIds;
    private int bogoPosition;

    Spinner stateSpinner;
    private String paymentToken;
    private String paymentMethodToken;

    private ExecutorService executor;
    private String paymentUrl;
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

    public void showOrderComplete() {
        showCongratulation();
        processPayment();
    }

    /**
     * Show all transaction complete view.
     */
    private void showCongratulation() {
        final LinearLayout ok = (LinearLayout) findViewById(R.id.okLayout);
        ok.setVisibility(View.VISIBLE);

        AppUtils.hideView(contentLayout);

        LinearLayout finishButtonLayout = (LinearLayout) findViewById(R.id.finishButtonLayout);
        finishButtonLayout.setVisibility(View.VISIBLE);

        final TextView top1 = (TextView) findViewById(R.id.itsworsblack);
        final TextView top2 = (TextView) findViewById(R.id.itsworsgreen);
        final TextView congratulation1 = (TextView) findViewById(R.id.congratulation1);
        final TextView congratulation2 = (TextView) findViewById(R.id.congratulation2);

        top1.setText(getResources().getString(R.string.menu_label_259));
        top2.setText(getResources().getString(R.string.menu_label_260));
        congratulation1.setText(getResources().getString(R.string.menu_label_261));
        congratulation2.setText(getResources().getString(R.string.menu_label_262));

        AppUtils.savePreference(PAID_REQUEST, "1", ActionPopUp.this);

        final View x_billing = findViewById(R.id.close_billing_ok);
        x_billing.setVisibility(View.GONE);

        final LinearLayout firstBlockLayout = (LinearLayout) findViewById(R.id.firstBlockLayout);
        firstBlockLayout.setVisibility(View.GONE);

        final LinearLayout ccppLayout = (LinearLayout) findViewById(R.id.ccppLayout);
        ccppLayout.setVisibility(View.GONE);

        final LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        buttonLayout.setVisibility(View.GONE);

        final LinearLayout commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.GONE);

        final LinearLayout termsLayout = (LinearLayout) findViewById(R.id.termsLayout);
        termsLayout.setVisibility(View.GONE);

        final LinearLayout shippingLayout = (LinearLayout) findViewById(R.id.shippingLayout);
        shippingLayout.setVisibility(View.GONE);

        final RelativeLayout billingHeaderLayout = (RelativeLayout) findViewById(R.id.billingHeaderLayout);
        billingHeaderLayout.setVisibility(View.GONE);

        final ImageView closeCongratulation = (ImageView) findViewById(R.id.close_congratulation);

        closeCongratulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBooking) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("addToCalender",addToCalendar);
                    if(cardholderText != null)
                        resultIntent.putExtra("order_id", cardholderText);
                    else
                        resultIntent.putExtra("order_id", "");

                    resultIntent.putExtra("comment", order.getComments());
                    if(payPalStatus != null)
                        resultIntent.putExtra("payPalStatus", payPalStatus);

                    setResult(PAYMENT_COMPLETE, resultIntent);
                }
                else if (hasPunchPasses || compactLayout)
                    setResult(NO_TXN, null);
                else if(isExpress)
                    setResult(TXN_EXPRESS, null);
                else
                    setResult(TXN_CALENDAR, null);
                finish();
            }
        });

        findViewById(R.id.subTotalLayout2).setVisibility(View.GONE);

        findViewById(R.id.arrow_summery).setVisibility(View.GONE);

        for (int i = 0; i < productsLayout.getChildCount(); i++)
            productsLayout.getChildAt(i).findViewById(R.id.btnDelete).setVisibility(View.GONE);

        if (orderId.isEmpty()) {
            if (!isExpress && !isRequest)
                OrderApi.clearTable("tbl_cart", -1L);
        }
    }

    TextView statusLabel;

    public void loadPaymentPage() {
        WebView webView = (WebView) findViewById(R.id.browser);
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webView.loadUrl(paymentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // The payment page reports its result through the status parameter of verify_sale.php
                if (url.contains("verify_sale.php")) {
                    Uri uri = Uri.parse(url);
                    String status = uri.getQueryParameter("status");
                    payPalStatus = status;
                    if (status.equals("-1")) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActionPopUp.this);
                        builder1.setTitle(getResources().getString(R.string.menu_label_272));
                        builder1.setCancelable(false);
                        builder1.setMessage(getResources().getString(R.string.menu_label_273));
                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        webView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } else {
                        executor.submit(()->{
                            String uniqueTransactionID = UniqueTransactionId.generateId();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("command", "commitPayment");
                                jsonObject.put("paymentToken", paymentToken);
                                jsonObject.put("uniqueTransactionID", uniqueTransactionID);
                                String postVar = jsonObject.toString();
                                new BackgroundTask(ActionPopUp.this::getJSON,638)
                                        .execute(postVar);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }
        });
    }

    public void dispatchServerRequest(JSONObject response) {
        try {
            hasCoupon = response.get("responseStatus").toString().equals("0");
            orderJson=response;
            if(!response.get("responseStatus").toString().equals("0")){
                JSONObject responseObject = (JSONObject) response.get("responseObject");
                deliveryCode =responseObject.get("errorDescription").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = (WebView) findViewById(R.id.browser);
        webView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if(hasCoupon){
            AppUtils.savePreference("requestPaydType", "PayPal", this);
            showOrderComplete();
        }else{
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), deliveryCode, "error", false);
        }
    }

    private void finishOrder(boolean close) {
        dbHelper = new DatabaseHelper(this);

        int size = products.size();
        for (int i = 0; i < size; i++) {
            final PTProductObject pid = products.get(i);
            if (pid.getLoyaltyFlag().equals("1")) {
                PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(CouponManager.toLoyaltyObject(pid));
            }
        }
        if (orderId.isEmpty()) {
            if (cartBenefits.size() > 0) {
                BBCartBenefitObject bb = (BBCartBenefitObject)cartBenefits.get(0);
                order.setCartBenefitDiscount(bb.getDiscount());
                order.setCartBenefitType(bb.getType());
                order.setCartBenefitValue(bb.getValue());
            }
            OrderApi.saveOrder(order, cardholderText, products);
        }
        hideProgress();
        if(isBooking) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("addToCalender",addToCalendar);
            if(cardholderText != null)
                resultIntent.putExtra("order_id", cardholderText);
            else
                resultIntent.putExtra("order_id", "");

            resultIntent.putExtra("comment", order.getComments());
            if(payPalStatus != null)
                resultIntent.putExtra("payPalStatus", payPalStatus);

            setResult(PAYMENT_COMPLETE, resultIntent);
        } else if (hasPunchPasses || compactLayout)
            setResult(NO_TXN, null);
        else if(isExpress)
            setResult(TXN_EXPRESS, null);
        else
            setResult(NO_RESULT, null);
        if(close)
            finish();
    }

    public JSONObject applyAboutHeaderColor() {
        JSONObject json = new JSONObject();

        try {
            order.setCurrency(currencyCode);
            json.put("reconciliationId", "");
            json.put("amount", order.getAmount());
            if (!subTotalText.isEmpty())
                json.put("subTotal", subTotalText);
            else
                json.put("subTotal", !DataManager.Settings.isTaxIncluded() ? subTotal : subTotal - taxAmount);
            json.put("tax", order.getTax());
            json.put("orderId", orderId);
            json.put("shipCountry", order.getShipCountry());
            json.put("shipState", order.getShipState());
            json.put("shipCity", order.getShipCity());
            json.put("shipLine1", order.getShipLine1());
            json.put("shipLine2", order.getShipLine2());
            json.put("shipZip", order.getShipZip());
            json.put("shipName", order.getShipName());
            json.put("shipPhone", order.getShipPhone());
            try {
                json.put("comments", URLEncoder.encode(order.getComments(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                json.put("comments", order.getComments());
            }
            json.put("currency", currencyCode);
            json.put("paymentMethodType", order.getPaymentMethodType());
            json.put("paymentMethodLastDigits", order.getPaymentMethodLastDigits());
            json.put("cvvNumber", cvvNumber);
            json.put("ipAddress", ipAddress);
            json.put("phone",order.getPhone());
            json.put("email", order.getEmail());
            json.put("name", order.getName());
            json.put("items", cartItems.toString());
            json.put("shipMethodId", order.getShipMethodId());
            json.put("shipMethodPrice", order.getShipMethodPrice());

            json.put("membershipDiscount", order.getMembershipDiscount());
            json.put("cartBenefitRedeem", order.getCartBenefitRedeem());
            json.put("cartBenefitValue", order.getCartBenefitValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    String customerId2;

    private void processPayment() {
        customerId2 = CheckoutRequest.customerId;
        OrderApi.savePaymentMethod(order.getPaymentMethodLastDigits(), order.getPaymentMethodType());
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        JSONObject jsonObject = applyAboutHeaderColor();
                        if(!order.getPaymentMethodType().equals("Cash")) {
                            jsonObject.put("captureCode", ((JSONObject) orderJson.get("responseObject")).has("captureCode") ? ((JSONObject) orderJson.get("responseObject")).get("captureCode").toString():"");
                            jsonObject.put("processorReferenceId",
                                    ((JSONObject) orderJson.get("responseObject")).has("authorizationCode") ? ((JSONObject) orderJson.get("responseObject")).get("authorizationCode").toString() : "");
                            if(order.getPaymentMethodType().equals("PayPal"))
                                jsonObject.put("paymentMethodToken",
                                        ((JSONObject) orderJson.get("responseObject")).has("reconciliationId") ? ((JSONObject) orderJson.get("responseObject")).get("reconciliationId").toString() : "");
                            else
                                jsonObject.put("paymentMethodToken", paymentMethodToken);
                        }
                        jsonObject.put("orderId", orderId);
                        String country_code = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            country_code = getResources().getConfiguration().getLocales().get(0).getCountry();
                        else
                            country_code = getResources().getConfiguration().locale.getCountry();
                        JSONObject rulesJson = new JSONObject();
                        jsonObject.put("customerID", customerId2);
                        jsonObject.put("bizid", DataManager.Settings.getBizId());
                        showProgress("");
                        OrderApi.sendOrder(ActionPopUp.this,
                                CheckoutRequest.create(jsonObject, country_code, "", ""));
                        OrderApi.clearCart(getCartTableName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception er) {
                    AppUtils.showToast(ActionPopUp.this,
                            (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error),
                            "error", false);
                    hideProgress();
                }
            }
        });
        t.start();
    }

    private void clearLayout(LinearLayout layout) {
        layout.removeAllViews();
    }

    LinearLayout productsLayout;
    ArrayList<PTProductObject> products;
    LinearLayout checkoutButtonLayout;
    String orderId = "";
    String subTotalText = "";
    String cardholderText = "";
    boolean hasCoupon = false;
    String deliveryCode = "";
    String address = "";
    String bizName = "";
    String paymentNote = "";
    JSONObject orderJson;
    boolean isBooking = false;
    boolean compactLayout = false;
    boolean hasPunchPasses = false;
    boolean hasBookingItem = false;
    boolean isExpress = false;
    boolean isRequest = false;
    ImageLoader dialogHelper;
    LinearLayout footerLayout;
    RelativeLayout headerLayout;
    String billingNote;

    ScrollView scrollView;

    private void setAddToCalendar(CompoundButton buttonView, boolean isChecked) {
        this.addToCalendar = isChecked;
    }

    private void updateQuantity(View layout, TextView mainTotal,
                                TextView subTotal, final PTProductObject pid, View v) {
        if (v instanceof RelativeLayout) {
            final RelativeLayout button = (RelativeLayout) v;
            final TextView operButton = (TextView) button.getChildAt(0);
            final int productPosition = (int) button.getTag();
            final PTProductObject pidDialog = products.get(productPosition);
            int quantity = -1;
            switch (operButton.getText().toString()) {
                case "+":
                    if (pidDialog.getQuantity().equals("1"))
                        layout.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreen));
                    quantity = Integer.parseInt(pidDialog.getQuantity());
                    quantity++;
                    addToSubtotal(Float.parseFloat(pidDialog.getPrice()));
                    break;
                case "-":
                    if (pidDialog.getQuantity().equals("1"))
                        break;
                    quantity = Integer.parseInt(pidDialog.getQuantity());
                    quantity--;
                    boolean bogoVar = false;
                    if (quantity < pidDialog.getBogoQuantity()) {
                        bogoIds = OrderApi.getBogoItemIds(getCartTableName(), pidDialog.getProductId());
                        if (bogoIds.length > 0) {
                            bogoVar = true;
                            bogoPosition = productPosition;
                        }
                    }

                    boolean cbVar = false;
                    if(cartBenefits.size()>0){
                        BBCartBenefitObject benefit = (BBCartBenefitObject)cartBenefits.get(0);
                        float productPrice = Float.valueOf(pidDialog.getPrice());

                        if(this.subTotal-productPrice<benefit.getMinCartAmount())
                            cbVar = true;
                    }

                    if(bogoVar && cbVar){
                        showTwoButtonDialog(getString(R.string.bogo_and_cart_discount_alert),
                                getString(R.string.menu_label_351), getString(R.string.menu_label_60), 7);
                        return;
                    }
                    if (bogoVar){
                        showTwoButtonDialog(getString(R.string.reset_all_items__associated),
                                getString(R.string.menu_label_351), getString(R.string.menu_label_60), 3);
                        return;
                    }
                    if(cbVar){
                        showTwoButtonDialog(getString(R.string.cart_discount_alert),
                                getString(R.string.menu_label_351), getString(R.string.menu_label_60), 6);
                        return;
                    }
                    addToSubtotal(-Float.parseFloat(pidDialog.getPrice()));
                    if (quantity == 1) {
                        operButton.setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
                    }
                    break;
            }

            if (quantity != -1) {
                pidDialog.setQuantity(quantity+"");
                mainTotal.setText(pidDialog.getQuantity());
                subTotal.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH,"%.2f %s", Float.parseFloat(pid.getQuantity()) *
                        Float.parseFloat(pid.getPrice()), pid.getCurrency())));
                cacheAvatar();
                productBox.put(pid);
            }
        }
    }
}
