/*
 * Runs the checkout page for a business's cart. onCreate reads the launch extras into flags that
 * pick one of four cart tables. For a purchase it then either fetches the payment programs in the
 * background or calls updatePaymentViews at once, which ends in initViews to build the product
 * rows, the shipping and payment forms and their listeners. The totals live in shared float fields
 * that cacheAvatar and refreshTotals recompute and write into order, the PTOrderObject sent at the
 * end. Payment takes one of several paths chosen by the buy button: cash and free orders complete
 * directly, the stored-card flow tokenizes the card with the Stripe SDK, and the other flow opens
 * a payment session, adds the card or authorizes, and then commits. Replies to numbered requests
 * come back through getJSON, which dispatches on the request id, and a single-thread executor runs
 * much of the background work in order.
 */
package com.jaltaTix;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.ui.DialogHandler;
import devTools.AppUtils;
import devTools.BackgroundTask;
import devTools.ImageLoader;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBCustomerObject;
import com.galvotec.CustomerApi;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import devTools.ApiTask;
import org.json.JSONException;
import android.text.method.ScrollingMovementMethod;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.galvotec.CouponManager;
import com.zooz.common.client.ecomm.utils.UniqueTransactionId;
import devTools.DatabaseHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import java.util.HashMap;
import devTools.CardValidator;
import devTools.BackgroundTask;
import config.AppSettings;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import android.widget.AdapterView;
import com.meldeto.HashMapSpinnerAdapter;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.MembershipObject;
import com.galvotec.CustomerDataUtils;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;
import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.os.LocaleList;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class ActionPopUp extends BizBaseActivity implements
        CompoundButton.OnCheckedChangeListener, PopupBuilder.RewardActionListener, BackgroundTask.TaskCallback,
        ApiTask.ApiCallback {

	//order values
	String address="",bizName="",paymentNote="",customerId2,customerName,billingNote;
	/**
	 * Cart rows for the table getCartTableName picks. Row views are added to productsLayout in
	 * this list's order, and their delete, reward and quantity buttons carry the list position as
	 * their tag, so the list and the rows must be rebuilt together, as refreshCart and
	 * recalculateCart do.
	 */
	ArrayList<PTProductObject> products;
	/**
	 * Sections found in initViews: listLayoutOne is the collapsible shipping form, finishCollapse
	 * the payment form, checkoutButtonLayout holds the first-step checkout button and footerLayout
	 * is the summary arrow row shown once checkout starts.
	 */
	LinearLayout listLayoutOne, breakLayout, finishCollapse,checkoutButtonLayout,footerLayout;

	/**
	 * ImageLoader created in onCreate; it draws the product images and the accordion arrow SVGs.
	 */
	ImageLoader dialogHelper;
	/**
	 * buttonPanel is the payment layout, headerLayout the row holding the payment button on the
	 * shipping step, and billingHeaderLayout takes focus when the payment form opens.
	 */
	RelativeLayout buttonPanel,billingHeaderLayout,headerLayout;

	// Customer billing/shipping location
	TextView captionOne, statusLabel, countryLabel,
			stateLabel;

	String resultValue;

	/**
	 * Set only for a request cart from the orderId, orderSubTotal and orderVat extras. A non-empty
	 * orderId adds tax on top of prices, hides the tax and shipping note, skips the email check
	 * and keeps the order from being saved locally again.
	 */
	String orderId = "", subTotalText = "", orderVat = "";

	DialogHandler dialogHandle = null;

	/**
	 * cardholderText receives the order_id from the 634 reply and from handlePaymentResponse, and
	 * is returned to the caller as order_id for bookings.
	 */
	String expiryValue = "", cardholderText = "";

	/**
	 * Set by dispatchServerRequest: true when the commit reply's responseStatus is "0".
	 */
	boolean hasCoupon = false;

	/**
	 * Holds the errorDescription of a failed commit reply, which is then shown as a toast.
	 */
	String deliveryCode="";

	/**
	 * Last sale, authorize or commit reply; processPayment reads captureCode, authorizationCode
	 * and reconciliationId from its responseObject.
	 */
	JSONObject orderJson;

	// --- Theme ---
	String themeName;

	/**
	 * themeFolder is the theme name used for the SVG template paths and the local cache folder
	 * "theme/<folder>".
	 */
	String themeFolder;

	String pageMode;

	/**
	 * Spinner items are tagged with their ids; the tag "0" marks the blank entry, meaning nothing
	 * chosen.
	 */
	Spinner countrySpinner,stateSpinner;
	
	//payment method radio buttons
	RadioButton creditCardRadio,payPalRadio,cashRadio;
	
	LinearLayout customCart;
	
	/**
	 * Main page scroll; it is hidden while the payment WebView is shown and comes back when that
	 * page reports its status.
	 */
	ScrollView scrollView;
	
	// Bookings
	JSONArray bookingItems=new JSONArray();

	/**
	 * isBooking, compactLayout and hasPunchPasses all select tbl_cart_booking. hasBookingItem is
	 * set when a booking cart holds an item of type "4", which also turns cash off and sends the
	 * checkout button through submitSubscriptions.
	 */
	boolean isBooking = false,  compactLayout=false,hasBookingItem=false, hasPunchPasses=false,  hasRewardItem=false, isReady=false;

	/**
	 * Server base passed to the ControllerConfiguration built in showMembershipMessage when a card
	 * is added.
	 */
	private String serverUrl="https://app.zooz.com/";

	/**
	 * taxRate is a percentage read in cacheAvatar, e.g. 17 means 17%; membershipDiscountPercent
	 * comes from the customer's membership; totalAmount is the amount shown on the pay button and
	 * stored on the order.
	 */
	private float amountOne, taxRate, taxAmount, membershipDiscountPercent, totalAmount;

	/**
	 * Set when any product has item type "2"; together with the business's shipping requirement it
	 * opens the shipping step and turns on shipping validation.
	 */
	private boolean hasBillingItem=false;
	
	/**
	 * Set when a row is removed; the next buildProductRows then rebuilds the items and asks for a
	 * new shipping quote.
	 */
	boolean isLocked=false;
	
	// --- Payment UI ---
	TextView totalLabel;
	
	/**
	 * Root container of the page; two-button dialogs are added to its parent, so the last child of
	 * that parent is the open dialog.
	 */
	private RelativeLayout alertRoot,contentLayout;
	
	//payment
	private ExecutorService executor;
	
	/**
	 * Record ids returned by findProductIds for the product being changed; kept so the dialog
	 * action handled in onClick can return their loyalty points.
	 */
	private long[] bogoIds;
	
	/**
	 * Position in products that the pending dialog action applies to.
	 */
	private int bogoPosition;
	
	String lastMessage="";
	
	/**
	 * This activity is the switch's listener: turning it on opens the cart-wide reward popup,
	 * turning it off removes the cart benefit.
	 */
	private SwitchCompat cartDiscountSwitch;

    /**
     * Passed to animateRemoval when a coupon reward is released; only onAnimationEnd acts.
     */
    private Animation.AnimationListener animationListener;
	
	/**
	 * discountDisabled is set by the "express" extra equal to "1"; isExpress picks tbl_express and
	 * isRequest picks tbl_request.
	 */
	boolean discountDisabled=false, isExpress=false ,isRequest=false;
	
	// Cart benefits (discounts/vouchers)
	private List cartBenefits;

	// --- Cart discount views ---
	private ConstraintLayout cartDiscountInfoLayout,cardDetailsLayout;
	
	/**
	 * Cart discount badge rows in the summary section and in the billing section; updateChatBadge
	 * shows or hides both together.
	 */
	private RelativeLayout cartDiscountLayout, cartDiscountLayout2;
	
	private TextView cartDiscountNameLabel,cartDiscountAmountText;

	// The sub total, tax and total amounts of all items in the cart.
	private float subTotal=0.00f,amountTwo=0.00f;

    /**
     * Read once when the activity object is created, from the business session.
     */
    private String currencyCode = DataManager.bizSession.getEssCurrency();

	// Order data
	private PTOrderObject order=new PTOrderObject();

	/**
	 * Copied from the session when it has a session id. deliveryDate is the value parsePrograms
	 * compares with each programId and the second argument of the ControllerConfiguration used to
	 * add a card.
	 */
	private String sessionId,deliveryDate,deliveryTime;
	
	/**
	 * Written by every row's add-to-calendar switch on booking carts and returned to the caller
	 * with the result.
	 */
	private boolean addToCalendar=false;
	
	/**
	 * Cart-wide rewards filled by loadLoyaltyRewards: unredeemed loyalties with no product list
	 * whose program type is neither "other" nor "custom". The cart discount switch offers them.
	 */
	private ArrayList<PTLoyaltyObject> loyaltyItems=new ArrayList<>();

	/**
	 * JSON array of the cart rows, rebuilt by buildItemsJson; buildOrderJson, sendCartToServer and
	 * showErrorToast(String) read it, so it must be built before them.
	 */
	private JSONArray cartItems;

	private String paymentGateway;

	/**
	 * extraRelativeTwo is the haveCCLayout panel, shown for free orders and hidden when the card
	 * entry opens.
	 */
	private RelativeLayout extraRelativeOne,extraRelativeTwo;

	/**
	 * Rows for choosing card, PayPal or cash; clicking one sets the order's payment type, the
	 * matching radio and the pay label.
	 */
	private LinearLayout extraLayoutOne,ccButton,footerLayoutTwo,cashButton;

	/**
	 * True when the session's stored credit card list is non-empty; it selects the Stripe card
	 * flow, the provider link text and the card validation rules.
	 */
	private boolean creditCardOnly=false;
		
	/**
	 * customerCode holds the expiry text passed by prepareCustomer and is later split on the
	 * slash; paymentMethodToken is set in onPaymentMethodAdded; cvvNumber is copied from the form
	 * by the buy button.
	 */
	private String customerCode,paymentMethodToken,cvvNumber;
	
	// Payment methods
	private boolean acceptsPayPal,acceptsCreditCards,cashEnabled;

	/**
	 * Status query parameter read from the verify_sale page; bookings return it to the caller when
	 * it is set.
	 */
	private String payPalStatus=null;
	
	/**
	 * Public address fetched by sendPaymentRequest, or an empty string when that lookup fails.
	 */
	private String ipAddress;
	
	private String billingAddress,billingZip;

	/**
	 * ObjectBox box for cart products; put writes the quantity, price and reward changes made on
	 * this page.
	 */
	Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

	/**
	 * Reads the launch extras into the cart flags, chooses the cart table and, for the "purchase"
	 * layout, loads the products and either starts the program fetch or builds the payment views
	 * at once. It then themes the header and background and prepares the listener used after
	 * row-removal animations. The flags must be set before loadCartBenefits and getCartTableName
	 * are used, since both read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		
		// Each flag keeps its default false when its key is absent; isMeeting,
		// isSubscriptionOrPunchPass and isCoupon all steer the cart to tbl_cart_booking through
		// getCartTableName.
		if (extras.containsKey("isMeeting")) {
			isBooking = extras.getBoolean("isMeeting", false);
		}

	    if (extras.containsKey("isSubscriptionOrPunchPass")) {
			compactLayout = extras.getBoolean("isSubscriptionOrPunchPass", false);
		}
		
		if (extras.containsKey("isCoupon")) {
			hasPunchPasses = extras.getBoolean("isCoupon", false);
		}
		
		// Plain strings from the launcher: Label becomes the header text, and Layout must equal
		// "purchase" for the billing page to be built.
		address=extras.getString("Address");
		bizName=extras.getString("Label");
		paymentNote=extras.getString("Layout");
		customerId2=extras.getString("cust_id");
		customerName=extras.getString("html");
		billingNote=extras.getString("push_message");
		
	    // Only the exact value "1" sets discountDisabled. With it the cart may open empty, the
	    // summary and shipping steps are skipped, and the membership discount is forced to zero.
	    if(extras.getString("express")!=null) discountDisabled=extras.getString("express").equals("1");
	    
		if (extras.containsKey("buyNowCart")) {
			isExpress = extras.getBoolean("buyNowCart", false);
		}
		
		// A request cart brings its own order id, subtotal and VAT as strings; buildProductRows
		// parses the last two with Float.valueOf when discountDisabled is also set.
		if (extras.containsKey("requestCart")) {
			isRequest = extras.getBoolean("requestCart", false);
			orderId = extras.getString("orderId");
			subTotalText = extras.getString("orderSubTotal");
			orderVat = extras.getString("orderVat");
		}

		// Loaded after the flags because getCartTableName reads them; each use of this list in the
		// class reads only its first entry.
		cartBenefits=OrderApi.loadCartBenefits(getCartTableName());

		dialogHelper= new ImageLoader(ActionPopUp.this);

		// themeName picks the background image template, while themeFolder gives the SVG template
		// path and the local cache folder.
		themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeNameOrigin();

		themeFolder = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();

		pageMode = "0";

		bizId = DataManager.bizSession.getBizid();
		
        // ADJUST_RESIZE shrinks the window above the keyboard so the lower form fields stay
        // reachable, and STATE_ALWAYS_HIDDEN keeps the keyboard closed when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Lays the content out behind the status bar; on API 21 and up the bar is then given a
		// translucent black colour.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#99000000"));
		}

		// Only the "purchase" layout inflates billing_page and loads products; the theming below
		// runs for any layout value.
		if(paymentNote.equals("purchase")){
			
			setContentView(R.layout.billing_page);
			
			cashEnabled = DataManager.bizSession.isAcceptCash();

			scrollView=findViewById(R.id.main_scroll);

			// Returning false lets the scroll view handle the touch as usual. Clearing the
			// disallow flag undoes the one set while a product's variations text is touched, so
			// the page scrolls again afterwards.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					scrollView.requestDisallowInterceptTouchEvent(false);

					return false;
				}
			});

			// Booking-type carts read tbl_cart_booking. Any item of type "4" there turns cash off
			// and sets hasBookingItem, which later sends the checkout button through
			// submitSubscriptions instead of straight to the payment step.
			if(isBooking || compactLayout || hasPunchPasses){
				products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_cart_booking");
				if(products.size()>0){
					for(int x=0;x<products.size();x++){
						if(products.get(x).getItemType().equals("4")){
							cashEnabled=false;
							hasBookingItem=true;
						}
					}
				}
			}else if(isRequest){
				// Otherwise the table follows getCartTableName's order: request, then express,
				// then the regular cart.
				products= OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_request");
			}else{
			if(isExpress){
				products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_express");
			}
			else{
				products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_cart");
			}}

			// One worker thread: submitted tasks run one after another in submission order. So a
			// cart-table removal queued from onClick finishes before a shipping request queued
			// later by the rebuild starts.
			executor = Executors.newSingleThreadExecutor();
			
			// With a session id, the payment methods depend on the programs reply: startJsonFetch
			// runs on the executor, getJSON's 636 branch hands the reply to loadPrograms, and
			// parsePrograms posts refreshView, which builds the views. Without one, cards are
			// accepted only when a stored card list exists, PayPal is off, and the views are built
			// at once.
			if(!DataManager.bizSession.getSessionId().isEmpty()){
				
				sessionId=DataManager.bizSession.getSessionId();
				deliveryDate = DataManager.bizSession.getDeliveryDate();
				deliveryTime = DataManager.bizSession.getDeliveryTime();

				// The progress shown here is dismissed at the end of initViews, or earlier when
				// the cart is empty.
				showProgress("");

				creditCardOnly = !DataManager.bizSession.getCreditCardList().isEmpty();

				// The argument is not read; the call rebuilds the per-product reward map and the
				// cart-wide reward list before the rows or the discount switch need them.
				loadLoyaltyRewards(null);
				executor.submit(this::startJsonFetch);
			}else{

				acceptsPayPal=false;

				// Here card payment is accepted exactly when the stored card list is non-empty, so
				// acceptsCreditCards copies creditCardOnly.
				creditCardOnly=!DataManager.bizSession.getCreditCardList().isEmpty();

				acceptsCreditCards=creditCardOnly;

				showProgress("");

				loadLoyaltyRewards(null);

				// Builds the payment selector and then, through its own final call to initViews,
				// the rest of the form.
				updatePaymentViews();
			}

		}

	applyThemeColors();


	((TextView) findViewById(R.id.textAboutUsHeader)).setText(bizName);

	alertRoot = (RelativeLayout) findViewById(R.id.container_main);

	// Background path from the themeUrl preference and themeName, e.g.
	// "<themeUrl>/templates/<themeName>/new_background.jpg".
	final String alertRootPath = String.format("%s/templates/%s/new_background.jpg",
			AppUtils.getPreference("themeUrl", ActionPopUp.this), themeName);

	// Draws the image as the container's background, cached under theme/<themeFolder> at a 320 by
	// 568 target size.
	imageLoader.loadImage(alertRootPath, ActionPopUp.this, alertRoot,
			String.format("theme/%s", themeFolder), 320, 568);

	View container = findViewById(R.id.gradientShade);

	if(container!=null) {
		// Top-to-bottom gradient from half-transparent black to fully transparent with square
		// corners, applied only when the layout has a gradientShade view.
		int[] colors = {(int)0x80000000, (int)0x00000000};

		GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		top.setCornerRadius(0.0f);

		AppUtils.setBackground(container, top);
	}

		// Once a released coupon row has animated out, refreshCart reloads the table and rebuilds
		// the rows and totals.
		animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				refreshCart();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		};

	}

	/**
	 * Runs on the executor thread. The BackgroundTask gets id 636 and this activity as callback,
	 * and getJSON's 636 branch passes the reply text to loadPrograms.
	 */
	private void startJsonFetch() {
		BackgroundTask task = new BackgroundTask(this::getJSON,
				636);
		task.execute();
	}
    devTools.BackgroundTask task;
    private LinearLayout secondBlockLayout;
    private RelativeLayout ccLayout;
    String themeName2;
    String customerId1;
    //layouts
    LinearLayout shippingLayout;
    String approveText = "";
    /**
     * Expiry text as it stood after the previous edit; the expiry watcher compares with it to tell
     * whether the user just deleted the slash it added.
     */
    String expValue = "";
    String couponCode = "";
    String cancelPolicy = "";

    /**
     * Builds the checkout form from the loaded cart. It reloads products and wires the close and
     * back buttons, the summary and shipping accordions, the payment-type rows, the field
     * watchers, the country spinner and the buy button, then draws the product rows and totals.
     * updatePaymentViews calls it last, so it runs again each time updatePaymentViews runs and
     * sets the listeners afresh.
     */
    public void initViews() {
        // Load products based on which cart context we're in
        if (isBooking || compactLayout || hasPunchPasses) {
            products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_cart_booking");
        } else if (isRequest) {
            products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_request");
        } else if (isExpress) {
            products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_express");
        } else {
            products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), "tbl_cart");
        }

        // Called on the fresh list before buildProductRows reads each row's connected reward.
        OrderApi.linkLoyaltyItems(products);

        // Close button
        ImageView closeButton = findViewById(R.id.imgButtonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result codes: 623 for booking, punch-pass and subscription carts, 671 for an
                // express cart and 626 otherwise. The back-shopping button, onBackPressed and
                // removeProductWithAnimation repeat this mapping.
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

        // An empty cart shows the nothing-here text and stops before any other view is wired; an
        // express cart (discountDisabled) goes on even with no products.
        if (products.size() == 0 && !discountDisabled) {
            TextView emptyText = findViewById(R.id.nothing_here);
            emptyText.setText(getResources().getString(R.string.menu_label_267));
            emptyText.setTextColor(devTools.AppUtils.parseColor("#000000"));
            emptyText.setVisibility(View.VISIBLE);
            ActionPopUp.this.dismissProgress();
            return;
        }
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
        // Checkout button colours come from the theme: the font colour for the text and colour 3
        // for fill and the 1px stroke. The background is cast to GradientDrawable, so the layout
        // must give the button a shape drawable.
        checkoutButton.setTextColor(Color.parseColor(devTools.AppUtils.normalizeColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeFontColor())));
        GradientDrawable layout = (GradientDrawable) checkoutButton.getBackground();
        layout.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        layout.setStroke(1, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));

        TextView backShoppingButton = findViewById(R.id.backShoppingBtn);
        backShoppingButton.setText(getResources().getString(R.string.menu_label_383));

        // Summary arrow toggle
        ImageView arrowSummeryImage = findViewById(R.id.arrow_summery_img);
        // The arrow starts as the closed accordion icon at 16 by 16, tinted with the cartBlack
        // colour string.
        dialogHelper.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPreference("themeUrl", this),
                themeFolder), "accordeon_arrow.svg", arrowSummeryImage, String.format("theme/%s", themeFolder), getResources().getString(R.string.cartBlack), 16, 16);
        footerLayout = findViewById(R.id.arrow_summery);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling: a visible summary collapses and shows the down arrow, a hidden one
                // expands and shows arrow_up.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    devTools.AppUtils.collapse(contentLayout);
                    dialogHelper.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPreference("themeUrl", ActionPopUp.this),
                            themeFolder), "accordeon_arrow.svg", arrowSummeryImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                } else {
                    devTools.AppUtils.expand(contentLayout);
                    dialogHelper.loadSvg(String.format("%s/templates/%s/arrow_up.svg", devTools.AppUtils.getPreference("themeUrl", ActionPopUp.this),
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
                // Same toggle for the shipping form and its arrow.
                if (listLayoutOne.getVisibility() == View.VISIBLE) {
                    devTools.AppUtils.collapse(listLayoutOne);
                    dialogHelper.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPreference("themeUrl", ActionPopUp.this),
                            themeFolder), "accordeon_arrow.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                } else {
                    devTools.AppUtils.expand(listLayoutOne);
                    dialogHelper.loadSvg(String.format("%s/templates/%s/arrow_up.svg", devTools.AppUtils.getPreference("themeUrl", ActionPopUp.this),
                            themeFolder), "arrow_up.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                }
            }
        });

        backShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Express carts skip the summary and shipping steps: the checkout row, summary, billing
        // header and comments are hidden and the payment section opens directly.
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

        // A business-defined comments title replaces the default label only when it is non-empty.
        if (!DataManager.bizSession.getEssCheckOutCommentTitle().isEmpty()) {
            TextView commentsLabel = findViewById(R.id.commentsLabel);
            commentsLabel.setText(DataManager.bizSession.getEssCheckOutCommentTitle());
        }

        TextView paymentButton = findViewById(R.id.payment_button);
        paymentButton.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
        paymentButton.setTextColor(Color.parseColor(devTools.AppUtils.normalizeColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeFontColor())));
        GradientDrawable paymentDrawable = (GradientDrawable) paymentButton.getBackground();
        paymentDrawable.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        paymentDrawable.setStroke(1, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shipping is checked only for plain carts. On failure the button turns orange
                // with the error text and stays on this step until an edit calls styleButtons to
                // restore it.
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
                    // Counts the accepted methods. For example, PayPal and cash on with cards off
                    // gives 2 and shows the selector; with one method the layout keeps whatever
                    // updatePaymentViews set.
                    int paymentMethodCount = 0;
                    if (acceptsPayPal) paymentMethodCount++;
                    if (cashEnabled) paymentMethodCount++;
                    if (acceptsCreditCards) paymentMethodCount++;
                    if (paymentMethodCount > 1) {
                        findViewById(R.id.payTypeLayout).setVisibility(View.VISIBLE);
                    }
                }

                // Moves to the payment step: the payment button row is hidden, the shipping form
                // collapses with its arrow reset, and the payment form expands with focus on the
                // name field.
                headerLayout.setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                devTools.AppUtils.collapse(listLayoutOne);
                dialogHelper.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", devTools.AppUtils.getPreference("themeUrl", ActionPopUp.this),
                        themeFolder), "accordeon_arrow.svg", arrowShippingImage, String.format("theme/%s", themeFolder), ActionPopUp.this.getResources().getString(R.string.cartBlack), 16, 16);
                customerShipping.setVisibility(View.VISIBLE);
                buttonPanel.setVisibility(View.VISIBLE);
                devTools.AppUtils.expand(finishCollapse);
                findViewById(R.id.nameEdit).requestFocus();
            }
        });

        TextView terms = findViewById(R.id.terms);
        // Looked up only while still null, because updatePaymentViews may already have found these
        // views before it called initViews.
        if (secondBlockLayout == null) {
            secondBlockLayout = findViewById(R.id.secondBlockLayout);
        }

        if (totalLabel == null) {
            totalLabel = findViewById(R.id.totalToPayLabel);
        }

        TextView byLabel = findViewById(R.id.labelPowered);
        TextView zoozLink = findViewById(R.id.zoozLink);
        // In the stored-card flow the provider link reads Stripe.com, and its click handler below
        // opens the Stripe site instead of the default one.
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
        // Saved-card shortcut label, built from menu_label_246 and the order's last card digits.
        useCCRightButton.setText(String.format("%s %s", getResources().getString(R.string.menu_label_246), order.getCardLastDigits()));


        // Ticking or unticking the terms box clears the error styling on the buy button and on the
        // terms label.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleButtons();
                termsLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));
            }
        });
        // Replaces the have-card panel with the card entry layout.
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

        // Card chosen. In the stored-card flow the parent of the saved-card details is shown, then
        // either the new-card block (default source not selected) or the saved details; otherwise
        // the new-card block is shown.
        ccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditCardOnly) {
                    if (cardDetailsLayout != null) {
                        View parent = (View) cardDetailsLayout.getParent();
                        parent.setVisibility(View.VISIBLE);
                    }
                    if (!DataManager.customer.getDeafaultPaymentSource().getTarget().isSelected()) {
                        secondBlockLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (cardDetailsLayout != null) {
                            cardDetailsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    secondBlockLayout.setVisibility(View.VISIBLE);
                }
                // The order type, pay label and all three radios are set together, because the buy
                // button, validatePaymentForm and cacheAvatar read the radios, while
                // showMembershipMessage and sendPaymentRequest read the order type.
                order.setPaymentType("CreditCard");
                totalLabel.setText(handleVerifyResponse("CreditCard"));
                creditCardRadio.setChecked(true);
                payPalRadio.setChecked(false);
                cashRadio.setChecked(false);
            }
        });
        footerLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayPal chosen: the card entry block is hidden and, in the stored-card flow, so
                // is the saved-card panel.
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
                // Cash chosen: the same panels are hidden as for PayPal, and the pay label names
                // cash on delivery.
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



        // Fallback when the launcher passed no cust_id; the buy button repeats the same fallback
        // before saving the customer.
        if (customerId2 == null) {
            customerId2 = AppSettings.customerId;
        }

        // Prefills name, email and phone from the stored customer. A label is shown only for a
        // non-empty value, matching the watchers that hide the labels of empty fields.
        if (DataManager.customer != null) {
            if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustFirstName())) {
                customerNameEdit.setText(DataManager.customer.getCustFirstName());
                customerNameLabel.setVisibility(View.VISIBLE);
            }

            if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustEmail())) {
                customerEmailEdit.setText(DataManager.customer.getCustEmail());
                customerEmailLabel.setVisibility(View.VISIBLE);
            }

            if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustValidPhone())) {
                customerPhoneEdit.setText(DataManager.customer.getCustValidPhone());
                customerPhoneLabel.setVisibility(View.VISIBLE);
            }
        }

        String nameShippingText = DataManager.customer.getCustShipName();
        if (!devTools.AppUtils.isEmpty(nameShippingText)) {
            nameShippingEdit.setText(nameShippingText);
            nameShippingLabel.setVisibility(View.VISIBLE);
        }
        String address1ShippingText = DataManager.customer.getCustShipAddress1();
        if (!devTools.AppUtils.isEmpty(address1ShippingText)) {
            address1ShippingEdit.setText(address1ShippingText);
            address1ShippingLabel.setVisibility(View.VISIBLE);
        }
        String address2ShippingText = DataManager.customer.getCustShipAddress2();
        if (!devTools.AppUtils.isEmpty(address2ShippingText)) {
            address2ShippingEdit.setText(address2ShippingText);
        }
        String cityShippingText = DataManager.customer.getCustShipCity();
        if (!devTools.AppUtils.isEmpty(cityShippingText)) {
            cityShippingEdit.setText(cityShippingText);
            cityShippingLabel.setVisibility(View.VISIBLE);
        }
        String zipShippingText = DataManager.customer.getCustShipZip();
        if (!devTools.AppUtils.isEmpty(zipShippingText)) {
            zipShippingEdit.setText(zipShippingText);
            zipShippingLabel.setVisibility(View.VISIBLE);
        }

        // State and country are stored as numeric ids in strings. An empty value maps to 0, the id
        // of the blank first spinner entry, so nothing is preselected.
        String stateShipping = DataManager.customer.getCustShipState();
        int stateId = 0;
        if (!devTools.AppUtils.isEmpty(stateShipping)) {
            stateId = Integer.parseInt(stateShipping);
        }

        String countryShipping = DataManager.customer.getCustShipCountry();
        int countryId = 0;
        if (!devTools.AppUtils.isEmpty(countryShipping)) {
            countryId = Integer.parseInt(countryShipping);
        }

        BBCustomerObject userShippings = DataManager.customer;
        String phoneShippingText = userShippings.getCustShipPhone();
        if (!devTools.AppUtils.isEmpty(phoneShippingText)) {
            phoneShippingEdit.setText(phoneShippingText);
            phoneShippingLabel.setVisibility(View.VISIBLE);
        }

        // Fills the country spinner and, through its selection listener, the state spinner with
        // stateId preselected.
        setupCountrySpinner(stateId, countryId, countrySpinner);



        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout needs a stored customer for this business; without one the credentials
                // dialog opens and nothing else happens.
                if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                    ActionPopUp.this.showCustomerError();
                    return;
                }

                // Fields are filled again from DataManager.customer at tap time, so details stored
                // after the form was first built also appear.
                if (DataManager.customer != null) {
                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustFirstName())) {
                        customerNameEdit.setText(DataManager.customer.getCustFirstName());
                        customerNameLabel.setVisibility(View.VISIBLE);
                    }

                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustEmail())) {
                        customerEmailEdit.setText(DataManager.customer.getCustEmail());
                        customerEmailLabel.setVisibility(View.VISIBLE);
                    }

                    if (!devTools.AppUtils.isEmpty(DataManager.customer.getCustValidPhone())) {
                        customerPhoneEdit.setText(DataManager.customer.getCustValidPhone());
                        customerPhoneLabel.setVisibility(View.VISIBLE);
                    }

                    BBCustomerObject userShippings = DataManager.customer;
                    String phoneShippingText = userShippings.getCustShipPhone();
                    if (!devTools.AppUtils.isEmpty(phoneShippingText)) {
                        phoneShippingEdit.setText(phoneShippingText);
                        phoneShippingLabel.setVisibility(View.VISIBLE);
                    }

                    String nameShippingText = DataManager.customer.getCustShipName();
                    if (!devTools.AppUtils.isEmpty(nameShippingText)) {
                        nameShippingEdit.setText(nameShippingText);
                        nameShippingLabel.setVisibility(View.VISIBLE);
                    }
                }

                // A booking cart with a subscription item is first sent for server validation;
                // other carts go straight to the shipping or payment step.
                if (hasBookingItem) {
                    showProgress("");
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

        // Pattern used by most fields below: each edit restores the normal button styling through
        // styleButtons, and the floating label shows only while the field has text.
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

        // Focus darkens the field's floating label and resets the underline tint; losing focus
        // returns the label to the lighter gray.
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

        // The state and country spinners get the same placeholder tint as the text fields; their
        // labels change colour in the spinner listeners.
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
        // Steps are numbered in their labels; txtBilling gets 2 or 3 in buildProductRows,
        // depending on whether there is an extra calendar step.
        txtSummary.setText(String.format("1. %s", getResources().getString(R.string.menu_label_305)));

        TextView txtShipping = findViewById(R.id.txtShipping);
        txtShipping.setText(String.format("2. %s", getResources().getString(R.string.menu_label_308)));

        // Found before buildProductRows runs, because its call to cacheAvatar updates the cart
        // discount badges through these fields.
        cartDiscountInfoLayout = findViewById(R.id.cartDiscountInfoLayout);
        cartDiscountLayout = findViewById(R.id.cartDiscountLayout);
        cartDiscountLayout2 = findViewById(R.id.cartDiscountLayout2);
        cartDiscountNameLabel = findViewById(R.id.cartDiscountCouponNameValue);
        cartDiscountAmountText = findViewById(R.id.cartDiscountCouponValue);
        cartDiscountSwitch = findViewById(R.id.cartDiscountSwitch);

        // Shows the stored cart benefit. The switch is checked here before its listener is
        // attached below, so this does not open the reward popup.
        if (cartBenefits.size() > 0) {
            cartDiscountSwitch.setChecked(true);
            BBCartBenefitObject benefitObject = (BBCartBenefitObject) cartBenefits.get(0);


            cartDiscountInfoLayout.setVisibility(View.VISIBLE);
            cartDiscountLayout.setVisibility(View.VISIBLE);
            cartDiscountLayout2.setVisibility(View.VISIBLE);

            cartDiscountNameLabel.setText(benefitObject.getName());
            StringBuilder benefitText = new StringBuilder();

            // An "amount" benefit shows its value with the currency, e.g. "5 EUR" passed through
            // formatPrice; any other type is shown as a percentage such as "10%".
            if (benefitObject.getType().equals("amount")) {
                benefitText.append(benefitObject.getValue()).append(" ").append(currencyCode);
                cartDiscountAmountText.setText(devTools.AppUtils.formatPrice(benefitText.toString()));
            } else {
                benefitText.append(benefitObject.getValue()).append("%");
                cartDiscountAmountText.setText(benefitText.toString());
            }
        }

        cartDiscountSwitch.setOnCheckedChangeListener(this);

        // Draws the rows and computes the totals. This adds to subTotal, so it relies on the field
        // being zero beforehand.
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
        // The hint shows the MM/YY shape that the watcher below builds and that the buy button
        // later splits on the slash.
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
                // Two characters just typed: a month up to 12 gets a slash, so "11" becomes "11/"
                // with the cursor at the end, while "13" loses its last digit. The next branch
                // covers deleting the slash: going from "11/" back to "11" finds expValue ending
                // in "/", so one more digit goes and "1" remains.
                if (s.length() == 2 && !expValue.endsWith("/")) {
                    int month = Integer.parseInt(expiration);
                    String nextExp;
                    if (month <= 12) {
                        nextExp = String.format("%s/", expirationEdit.getText().toString());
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
                    // A first digit from 2 to 9 can only be a one-digit month, so "5" becomes
                    // "05/"; 0 or 1 waits for a second digit.
                    int month = Integer.parseInt(s.toString());
                    if (month > 1) {
                        String text = String.format("0%s/", s.toString());
                        expirationEdit.setText(text);
                    }
                    expirationEdit.setSelection(expirationEdit.getText().toString().length());
                } else if (s.length() == 5) {
                    // Non-lenient parsing rejects impossible months, and yy is read within 80
                    // years before and 20 after the present. The parsed date is the first of the
                    // expiry month at midnight, so comparing it with the first of the current
                    // month keeps a card that expires this month and removes the last digit of an
                    // earlier one.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.getDefault());
                    dateFormat.setLenient(false);
                    try {
                        Date mDate = dateFormat.parse(expiration);
                        // A card stays valid through its expiry month
                        Calendar monthStart = Calendar.getInstance();
                        monthStart.set(monthStart.get(Calendar.YEAR), monthStart.get(Calendar.MONTH), 1, 0, 0, 0);
                        monthStart.set(Calendar.MILLISECOND, 0);
                        if (mDate.before(monthStart.getTime())) {
                            int pos = s.length();
                            String wContent = expirationEdit.getText().delete(pos - 1, pos).toString();
                            expirationEdit.setText(wContent);
                            expirationEdit.setSelection(expirationEdit.getText().toString().length());
                        }
                    } catch (Exception e) {
                        // A parse failure only prints; the text stays as typed.
                        e.printStackTrace();
                    }
                }

                // Stored after any edit made above, so the next call compares with what the field
                // now shows.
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


        // The provider link is underlined using the terms view's paint flags and opens the
        // provider site in a browser: the Stripe site in the stored-card flow, otherwise the
        // default one.
        zoozLink.setClickable(true);
        zoozLink.setMovementMethod(LinkMovementMethod.getInstance());
        zoozLink.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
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

                // Terms open in PersonalZonePopUpActivity as a web browser page with the
                // terms-of-use flag; API 21 and up use a scene transition, older devices a
                // slide-up animation.
                Intent intent = new Intent(ActionPopUp.this, PersonalZonePopUpActivity.class);
                Bundle extras = new Bundle();
                extras.putString("ms_view_type", "WebBrowser");
                extras.putString("biz_mod_mod_name", ActionPopUp.this.getString(R.string.menu_label_121));
                extras.putString("imageName", "mod35.svg");
                extras.putBoolean("termsOfUse", true);
                extras.putBoolean("fromPersonalZone", true);
                intent.putExtra("extras", extras);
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
        bt.setTextColor(Color.parseColor(devTools.AppUtils.normalizeColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeFontColor())));
        final GradientDrawable btLayout = (GradientDrawable) bt.getBackground();
        btLayout.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        btLayout.setStroke(1, Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
        bt.setText(getResources().getString(R.string.menu_label_239).toUpperCase());

        // Buy button: hides the keyboard, needs a network connection and a valid form, copies the
        // form fields into order, then does the network work on the executor behind a progress
        // dialog.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Check internet connection before proceeding
                if (!devTools.AppUtils.isNetworkAvailable(ActionPopUp.this)) {
                    ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                    devTools.AppUtils.showToast(ActionPopUp.this, viewGroup, getResources()
                            .getString(R.string.no_internet), "error");
                    return;
                }

                if (!validatePaymentForm()) return;

                // The CVV is taken for card and PayPal choices; a cash order keeps whatever value
                // cvvNumber already had.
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

                // Country and state ids come from the selected views' tags; with no selected view
                // the order keeps its previous value.
                if (countrySpinner.getSelectedView() != null) {
                    order.setShippingCountry(countrySpinner.getSelectedView().getTag().toString());
                }

                if (stateSpinner.getSelectedView() != null) {
                    order.setShippingState(stateSpinner.getSelectedView().getTag().toString());
                }

                order.setShippingPhone(phoneShippingEdit.getText().toString().trim());

                order.setComments(customerComment.getText().toString().trim());

                // The progress dialog cannot be cancelled by the user; the payment paths dismiss
                // it.
                progressDialog = ProgressDialog.show(ActionPopUp.this, "", getResources().getString(R.string.menu_label_258), true, false);

                executor.submit(() -> {
                    try {
                        if (customerId2 == null) customerId2 = AppSettings.customerId;

                        // Saves the typed contact and shipping details to the customer before any
                        // payment step, on the executor thread.
                        CustomerApi.saveCustomerFromOrder(customerId2, order);

                        // By precedence this reads as (!creditCardOnly && card) || cash || PayPal.
                        // So the non-stored-card card flow, cash and PayPal take this branch,
                        // while a card payment in the stored-card flow goes to the else branch.
                        if (!creditCardOnly && creditCardRadio.isChecked() || cashRadio.isChecked() || payPalRadio.isChecked()) {
                            // Cash and zero totals need no payment request: the items are built
                            // and the order completes on the UI thread. The others go through
                            // prepareCustomer, which opens a payment session with request 639.
                            if (cashRadio.isChecked() || totalAmount == 0) {
                                buildItemsJson();
                                runOnUiThread(this::finishSubmit);
                            } else {
                                prepareCustomer(order.getCustomerName(), order.getCustomerEmail(), order.getCustomerPhone(),
                                        expirationEdit.getText().toString(), customerCardEdit.getText().toString());
                            }
                        } else {
                            // Stripe: free order, saved card or a newly entered card
                            if (totalAmount == 0) {
                                // Free order in the stored-card flow: the items and order JSON are
                                // posted with the device country, and the cart benefit is deleted
                                // at once.
                                buildItemsJson();
                                JSONObject orderData = buildOrderJson();
                                // Country of the first configured locale; getLocales exists from
                                // API 24, and earlier versions use the deprecated locale field.
                                String country = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        ? getResources().getConfiguration().getLocales().get(0).getCountry()
                                        : getResources().getConfiguration().locale.getCountry();
                                OrderApi.setCustomerOrderStripe(ActionPopUp.this,
                                        AppSettings.buildRequest(orderData, country, "", ""));
                                OrderApi.deleteCartBenefits(getCartTableName());
                            } else {
                                // A default source that is present and marked selected is charged
                                // by sending its inner id as card_inner_id; the reply goes to
                                // getJSON.
                                if (DataManager.customer.getDeafaultPaymentSource().getTarget() != null
                                        && DataManager.customer.getDeafaultPaymentSource().getTarget().isSelected()) {
                                    buildItemsJson();
                                    JSONObject orderData = buildOrderJson();
                                    orderData.put("card_inner_id", DataManager.customer.getDeafaultPaymentSource().getTarget().getInnerId());
                                    String country = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? getResources().getConfiguration().getLocales().get(0).getCountry()
                                            : getResources().getConfiguration().locale.getCountry();
                                    OrderApi.setCustomerOrderStripe(ActionPopUp.this::getJSON,
                                            AppSettings.buildRequest(orderData, country, "", ""));
                                    OrderApi.deleteCartBenefits(getCartTableName());
                                } else {
                                    String expiry = expirationEdit.getText().toString();
                                    // Splits the MM/YY text, e.g. "11/30" gives month 11 and year
                                    // 30. A text without exactly one slash leaves both at zero and
                                    // shows the empty-expiration toast.
                                    String[] expParts = expiry.split("/");
                                    // The items JSON is rebuilt so it matches the current cart.
                                    buildItemsJson();
                                    int expMonth = 0, expYear = 0;
                                    if (expParts.length == 2) {
                                        expMonth = Integer.valueOf(expParts[0]);
                                        expYear = Integer.valueOf(expParts[1]);
                                    }
                                    if (expMonth == 0 || expYear == 0) {
                                        ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                                        devTools.AppUtils.showToast(ActionPopUp.this, viewGroup, getResources()
                                                .getString(R.string.empty_expiration), "error", false);
                                        dismissProgress();
                                        return;
                                    }
                                    // The card details are checked locally and turned into a token
                                    // before the order is posted.
                                    processCardPayment(customerCardEdit.getText().toString(), expMonth, expYear, cvvEdit.getText().toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the steps above shows the communication error and closes
                        // the progress dialog.
                        e.printStackTrace();
                        ViewGroup viewGroup = findViewById(R.id.custom_toast_layout_id);
                        devTools.AppUtils.showToast(ActionPopUp.this, viewGroup, getResources()
                                .getString(R.string.comunication_error), "error", false);
                        ActionPopUp.this.dismissProgress();
                    }
                });
            }

            // Posted back to the UI thread by the cash and free-order paths.
            private void finishSubmit() {
                showOrderComplete();
            }
        });

        // Request carts hide the back button and the email and phone rows; booking carts hide only
        // the back button.
        if (getCartTableName().equals("tbl_request")) {
            findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
            findViewById(R.id.emailWrapper).setVisibility(View.GONE);
            findViewById(R.id.phoneWrapper).setVisibility(View.GONE);
        }

        if (getCartTableName().equals("tbl_cart_booking")) {
            findViewById(R.id.backShoppingBtnWrapper).setVisibility(View.GONE);
        }

        // Fades the summary in over 300 ms; showPaymentOptions and showCongratulation call fadeOut
        // on it again.
        contentLayout.animate().alpha(1.0f).setDuration(300);

        // The stored-card flow defaults to card payment. With a saved default source, its type,
        // masked digits and vendor are shown instead of the entry block, and the source is marked
        // selected so the buy button charges it.
        if (creditCardOnly) {
            order.setPaymentType("CreditCard");
            totalLabel.setText(handleVerifyResponse("CreditCard"));

            if (DataManager.customer.getDeafaultPaymentSource().getTarget() != null) {
                LinearLayout defaultPanel = findViewById(R.id.defaultPaymentLayout);
                defaultPanel.setVisibility(View.VISIBLE);
                cardDetailsLayout = defaultPanel.findViewById(R.id.defaultPaymentInfo);

                secondBlockLayout.setVisibility(View.GONE);

                TextView typeValue = cardDetailsLayout.findViewById(R.id.typeValue);
                TextView digitsValue = cardDetailsLayout.findViewById(R.id.last4DigitsValue);

                typeValue.setText(DataManager.customer.getDeafaultPaymentSource().getTarget().getType());
                // Masked number, e.g. last four "1234" shows as "****-****-****-1234".
                digitsValue.setText("****-****-****-" + DataManager.customer.getDeafaultPaymentSource().getTarget().getLast4());

                TextView vendorValue = cardDetailsLayout.findViewById(R.id.vendorValue);
                vendorValue.setVisibility(View.VISIBLE);
                vendorValue.setText(DataManager.customer.getDeafaultPaymentSource().getTarget().getVendor());

                // onClick toggles between the saved card and the entry block.
                defaultPanel.findViewById(R.id.useDiffrentCardBtn).setOnClickListener(this);
                DataManager.customer.getDeafaultPaymentSource().getTarget().setSelected(true);
            } else {
                secondBlockLayout.setVisibility(View.VISIBLE);
            }
        }

        // Closes the progress started in onCreate once the form is ready.
        dismissProgress();
    }

    /**
     * Second step after checkout: the summary fades out. When an item of type "2" is in the cart
     * and the business requires shipping, the shipping form opens; otherwise the payment form
     * opens with focus on the billing header.
     */
    private void showPaymentOptions() {
        checkoutButtonLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);

        AppUtils.fadeOut(contentLayout);

        if (hasBillingItem && DataManager.bizSession.isRequireShipping()) {
            shippingLayout.setVisibility(View.VISIBLE);

            headerLayout.setVisibility(View.VISIBLE);
            AppUtils.expand(listLayoutOne);
        } else {
            (findViewById(R.id.buttonLayout)).setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);

            AppUtils.expand(finishCollapse);

            billingHeaderLayout.requestFocus();
        }

    }

    /**
     * Collects the type and id of each product with a non-empty type into a "subs" JSON string and
     * sends it with the business id to validateMultiuseCart. getJSON's 650 branch handles a reply
     * carrying a code and errors by flagging rows or opening the payment step.
     */
    public void submitSubscriptions() {
        int mCount = products.size();
        JSONArray subs = new JSONArray();

        for (int i = 0; i < mCount; i++) {
            PTProductObject mSub = products.get(i);

            if (!mSub.getType().equals("")) {
                JSONObject mObj = new JSONObject();
                try {
                    mObj.put("type", mSub.getType());
                    mObj.put("id", mSub.getId());

                    subs.put(mObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject mData = new JSONObject();
        try {
            mData.put("bizid", DataManager.bizSession.getBizid());
            mData.put("subs", subs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OrderApi.validateMultiuseCart(this, mData, false, getClass().getSimpleName());

    }

    /**
     * Turns the accepted-method flags into the payment selector. It picks the default radio, hides
     * the selector when only one method is accepted and otherwise hides the unaccepted rows,
     * writes the pay label, and finally calls initViews to rebuild the rest of the form.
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

        // Default choice order is card, then PayPal, then cash; cash is checked even when no
        // method is accepted at all.
        if (acceptsCreditCards) {
            creditCardRadio.setChecked(true);
        } else if (acceptsPayPal) {
            payPalRadio.setChecked(true);
        } else {
            cashRadio.setChecked(true);
        }

        //if only one, don't show selector--just load option
        if (acceptsPayPal) {
            // foo counts the accepted methods: PayPal, card and cash each add one.
            foo++;
        }
        if (acceptsCreditCards) {
            foo++;
        }
        if (cashEnabled) {
            foo++;
        }

        // Single method, e.g. only cash: the selector is hidden, the order type is Cash, the card
        // entry is hidden and the cash radio is checked.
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

            // Card alone keeps the card entry block open, with the radio already checked above.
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
            payTypeLayout.setVisibility(View.VISIBLE);

            // Several methods: each unaccepted row is hidden and the order type follows the
            // checked radio.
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

        updatePayButtonText();

        try {
            // Fades the summary in while it is still transparent; an exception from a missing view
            // is only printed.
            if (contentLayout.getAlpha() != 1.0) {
                contentLayout.animate()
                        .alpha(1.0f)
                        .setDuration(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds the form; initViews reloads the products and wires the listeners again.
        initViews();
    }

    /**
     * Text for the pay button: menu_label_250, the total with currency, menu_label_271 and the
     * method name. With totalAmount 12.5 and EUR the amount part is "12.50 EUR" passed through
     * formatPrice; "Free" gives complete_purchase, and an unknown type gives an empty string.
     */
    public String handleVerifyResponse(String byType) {

        switch (byType) {

            case "Free":
                return getString(R.string.complete_purchase);

            case "CreditCard":
                // Locale.ENGLISH keeps the decimal point a dot whatever the device locale, so
                // formatPrice gets the same shape for each method.
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        getResources().getString(R.string.menu_label_246));

            case "Cash":
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        getResources().getString(R.string.cash_on_delivery));

            case "PayPal":
                return String.format("%s %s %s %s",
                        getResources().getString(R.string.menu_label_250),
                        AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode)),
                        getResources().getString(R.string.menu_label_271),
                        "PayPal");
        }

        return "";
    }

    /**
     * Writes the pay-button label for the payment type the order holds; nothing while no type is
     * set yet.
     */
    private void updatePayButtonText() {
        if (order.getPaymentType() != null) {
            totalLabel.setText(handleVerifyResponse(order.getPaymentType()));
        }
    }

    /**
     * Checkout needs a customer record: the user is asked to register first.
     */
    private void showCustomerError() {
        // Opens the credentials dialog with false as its argument.
        showCredentialsDialog(false);
    }

    /**
     * The class to be responsible for displaying check out process.
     */
    String noteText = "";
    String detailsText = "";

    LinearLayout productsLayout;

    String cartSessionId;

    /**
     * Rebuilds one row per product and adds each price times quantity to subTotal. It decides the
     * sale labels, reward buttons and quantity controls, then calls cacheAvatar for the totals.
     * When isLocked is set it also sends the cart for a shipping quote.
     */
    private void buildProductRows() {
        // Adding details about products to the product layout.
        productsLayout = (LinearLayout) findViewById(com.paptap.pt393041.R.id.productsLayout);

        // Old rows are removed first so a refresh does not duplicate them.
        clearLayout(productsLayout);

        // These are locals; totalLabel here shadows the pay-button field of the same name.
        TextView subTotalLabel = (TextView) findViewById(com.paptap.pt393041.R.id.subTotalLabel),
                subTotalLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.subTotalLabel2),
                taxLabel = (TextView) findViewById(com.paptap.pt393041.R.id.taxLabel),
                taxLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.taxLabel2),
                totalLabel = (TextView) findViewById(com.paptap.pt393041.R.id.totalLabel),
                totalLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.totalLabel2),
                taxShippingStatus = (TextView) findViewById(com.paptap.pt393041.R.id.taxShippingStatus);
        taxShippingStatus.setText(String.format("(%s)", getResources().getString(com.paptap.pt393041.R.string.menu_label_384)));

        // Request orders use the subtotal and VAT from the launch extras, e.g. "40.00" and "6.80"
        // give totalAmount 46.8; a negative sum becomes 0.
        if (discountDisabled && !orderId.isEmpty()) {
            subTotal = Float.valueOf(subTotalText);
            taxAmount = Float.valueOf(orderVat);
            totalAmount = subTotal + taxAmount;
            if (totalAmount < 0)
                totalAmount = 0;
        }

        // An empty non-express cart closes at once, with 620 for bookings or 626 otherwise.
        if (products.size() == 0 && !discountDisabled) {
            if (this.isBooking) {
                setResult(620, null);
            } else {
                setResult(626, null);
            }
            this.finish();
        } else {
            for (int counter = 0, productsEnd = products.size(); counter < productsEnd; counter++) {
                final PTProductObject product = products.get(counter);
                // Inflated with alertRoot only for its layout parameters; the row is attached to
                // productsLayout at the end of the loop.
                final View childView = getLayoutInflater().inflate(com.paptap.pt393041.R.layout.layout_shop_product, alertRoot, false);
                childView.setTag(product.getItemType());

                // Type "0" rows show only name and price: the image, quantity, reward and button
                // areas are hidden.
                if (product.getItemType().equals("0")) {
                    childView.findViewById(com.paptap.pt393041.R.id.imageWrapper).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.quantityLayout).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.rewardLayout).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.btnLayout).setVisibility(View.GONE);
                }

                // A type "3" item relabels step 2 and the back button and sets isBooking. From
                // then on getCartTableName returns tbl_cart_booking and the booking result codes
                // apply.
                if (product.getItemType().equals("3")) {
                    childView.findViewById(com.paptap.pt393041.R.id.quantityLayout).setVisibility(View.GONE);
                    findViewById(com.paptap.pt393041.R.id.taxShippingStatus).setVisibility(View.GONE);

                    TextView shipping = (TextView) findViewById(com.paptap.pt393041.R.id.txtShipping);
                    shipping.setText(String.format("2. %s",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_86)));

                    ((TextView) findViewById(com.paptap.pt393041.R.id.backShoppingBtn)).setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_60));

                    isBooking = true;
                }

                // Types "4" (subscription background) and "5" (punch pass background) get a 198dp
                // card without image or quantity controls.
                if (product.getItemType().equals("4") || product.getItemType().equals("5")) {
                    childView.findViewById(com.paptap.pt393041.R.id.quantityLayout).setVisibility(View.GONE);
                    findViewById(com.paptap.pt393041.R.id.taxShippingStatus).setVisibility(View.GONE);

                    TextView shipping = (TextView) findViewById(com.paptap.pt393041.R.id.txtShipping);
                    shipping.setText(String.format("2. %s",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_86)));

                    ((TextView) findViewById(com.paptap.pt393041.R.id.backShoppingBtn)).setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_60));

                    childView.findViewById(com.paptap.pt393041.R.id.imageWrapper).setVisibility(View.GONE);

                    LinearLayout prodWrapper = (LinearLayout) childView.findViewById(com.paptap.pt393041.R.id.prodWrapper);
                    if (product.getItemType().equals("4")) {
                        prodWrapper.setBackgroundResource(com.paptap.pt393041.R.drawable.subscription_cart_background);
                    } else {
                        prodWrapper.setBackgroundResource(com.paptap.pt393041.R.drawable.punch_pass_cart_background);
                    }
                    prodWrapper.getLayoutParams().height = AppUtils.dpToPx(198);
                    childView.findViewById(com.paptap.pt393041.R.id.card_view).setBackgroundResource(0);
                }

                // Any product carrying a multi-use item type marks the cart as holding a reward
                // item.
                if (!product.getMultiUseItemType().equals("")) {
                    hasRewardItem = true;
                }

                if (!compactLayout) {
                    ImageView view = (ImageView) childView.findViewById(com.paptap.pt393041.R.id.productsImage);
                    // An http URL is loaded directly and kept as the view tag. Any other non-empty
                    // value is treated as a business image name cached under bizImages/<bizid>,
                    // and an empty one shows the avatar drawable.
                    if (!product.getProductImageUrl().isEmpty()) {
                        if (product.getProductImageUrl().startsWith("http")) {
                            view.setTag(product.getProductImageUrl());
                            dialogHelper.loadImage(AppUtils.normalizeUrl(product.getProductImageUrl()), this, view);
                        } else
                            dialogHelper.loadImage(product.getProductImageUrl(), this,
                                    view, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 43, 27, true);
                    } else {
                        view.setImageResource(com.paptap.pt393041.R.drawable.avatar);
                    }
                }

                // Product Name
                //
                TextView view = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtProductName);
                view.setText(AppUtils.decodeText(product.getProductName()));
                if (compactLayout) view.setMaxLines(1);

                // Product Price
                //
                TextView txtUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.totalUnitPrice);
                view = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtSubTotal);
                view.setText(String.format("%s:",
                        getResources().getString(com.paptap.pt393041.R.string.menu_label_241)));
                if (compactLayout) {
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = AppUtils.dpToPx(24);
                }

                // Row total is quantity times unit price, e.g. "3" and "4.50" give "13.50" plus
                // the product currency, formatted by formatPrice.
                txtUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                        Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()),
                        product.getCurrency())));

                if (!compactLayout) {
                    final TextView qtyLabel = (TextView) childView.findViewById(com.paptap.pt393041.R.id.qtyLabel);
                    if (qtyLabel != null) qtyLabel.setText(product.getQuantity());

                    // Product Variations
                    TextView productVariations = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtVariations);
                    productVariations.setText(AppUtils.decodeText(product.getVariationValues()).replaceAll(", ", System.getProperty("line.separator")));
                    productVariations.setMovementMethod(new ScrollingMovementMethod());
                    // While the finger is on the variations text, the scroll view may not take
                    // over the gesture, so the text can scroll inside the page.
                    productVariations.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                    // Quantity Label
                    //
                    view = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtQuantity);
                    view.setText(String.format("%s:",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_307)));

                    // Product Quantity Variations
                    //
                    if (!product.getItemType().equals("1")) {
                        RelativeLayout plusLayout = (RelativeLayout) childView.findViewById(com.paptap.pt393041.R.id.plusLayout);
                        plusLayout.setTag(counter);
                        RelativeLayout minusLayout = (RelativeLayout) childView.findViewById(com.paptap.pt393041.R.id.minusLayout);
                        minusLayout.setTag(counter);
                        // Quantity 1 dims the minus button, matching updateQuantity's refusal to
                        // go below 1.
                        if (product.getQuantity().equals("1")) {
                            minusLayout.findViewById(com.paptap.pt393041.R.id.minusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));
                        }

                        final View.OnClickListener updateQuantity = view1 -> updateQuantity(childView, qtyLabel, txtUnitPrice, product, view1);

                        // Rows with an applied reward or a multi-use item keep their quantity:
                        // both buttons are dimmed and no listener is set.
                        if (product.getRewardId() != -1 || !product.getMultiUseItemType().equals("")) {
                            childView.findViewById(com.paptap.pt393041.R.id.minusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));
                            childView.findViewById(com.paptap.pt393041.R.id.plusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));

                        } else {
                            plusLayout.setOnClickListener(updateQuantity);
                            minusLayout.setOnClickListener(updateQuantity);
                        }
                    } else {
                        childView.findViewById(com.paptap.pt393041.R.id.minusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));
                        childView.findViewById(com.paptap.pt393041.R.id.plusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));
                    }
                } else {
                    // Compact rows get a description instead: type "4" names the subscription, its
                    // limitation and end date, and type "5" the punch pass, its number of entries
                    // and end date. The literal string "null" counts as missing, as does a null
                    // value.
                    TextView description = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtVariations);
                    StringBuilder text = new StringBuilder();
                    if (product.getItemType().equals("4")) {
                        text.append(getString(com.paptap.pt393041.R.string.menu_label_400));
                        text.append(": ");
                        text.append(getString(com.paptap.pt393041.R.string.subscription));
                        if (product.getVariationValues() != null && !product.getVariationValues().equals("null")) {
                            text.append("\n");
                            text.append(getString(com.paptap.pt393041.R.string.limitation));
                            text.append(" ");
                            text.append(product.getVariationValues());
                        }

                        if (product.getEndDate() != null && !product.getEndDate().equals("null")) {
                            text.append("\n");
                            text.append(getString(com.paptap.pt393041.R.string.valid_through));
                            text.append(" ");
                            text.append(product.getEndDate());
                        }

                        description.setText(text.toString());
                        description.setLineSpacing(5, 1);

                    } else if (product.getItemType().equals("5")) {
                        text.append(getString(com.paptap.pt393041.R.string.menu_label_400));
                        text.append(": ");
                        text.append(getString(com.paptap.pt393041.R.string.punch_pass));
                        text.append("\n");
                        text.append(getString(com.paptap.pt393041.R.string.number_of_entries));
                        text.append(" ");
                        text.append(product.getVariationValues());
                        if (product.getEndDate() != null && !product.getEndDate().equals("null")) {
                            text.append("\n");
                            text.append(getString(com.paptap.pt393041.R.string.valid_through));
                            text.append(" ");
                            text.append(product.getEndDate());
                        }
                        description.setText(text.toString());
                        description.setLineSpacing(5, 1);
                    }
                    // At most three lines fit the compact card.
                    description.setMaxLines(3);
                }

                // The sum builds on the field, e.g. rows of 2 x 5.00 and 1 x 3.50 add 13.50, so
                // callers zero subTotal first, as recalculateCart does.
                subTotal += Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice());
                // Any type "2" item marks a billing item; the billing step becomes number 3 only
                // when the calendar is also enabled.
                if (product.getItemType().equals("2")) hasBillingItem = true;
                TextView txtBilling = (TextView) findViewById(com.paptap.pt393041.R.id.txtBilling);
                if (hasBillingItem && DataManager.bizSession.isCalendarEnabled())
                    txtBilling.setText(String.format("3. %s",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_309)));
                else txtBilling.setText(String.format("2. %s",
                        getResources().getString(com.paptap.pt393041.R.string.menu_label_309)));

                // Sale label
                TextView saleLabel = (TextView) childView.findViewById(com.paptap.pt393041.R.id.saleTextView);
                // The sale label ends up shown only when the current price is below a non-zero
                // original price or original cart price, e.g. original 20 and price 15; otherwise
                // it is hidden again below.
                saleLabel.setVisibility(View.VISIBLE);
                saleLabel.setTextColor(Color.WHITE);
                saleLabel.setBackgroundColor(Color.RED);
                saleLabel.setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_394));
                float originalPrice = 0;
                if (!product.getOriginalPrice().isEmpty()) {
                    originalPrice = Float.parseFloat(product.getOriginalPrice());
                }
                float discountedPrice = Float.parseFloat(product.getPrice());
                float originalCartPrice = 0;
                if (product.getOriginalCartPrice() != null && !product.getOriginalCartPrice().isEmpty()) {
                    originalCartPrice = Float.parseFloat(product.getOriginalCartPrice());
                }

                // && binds tighter than ||, so each price comparison is paired with its own
                // non-zero check.
                if (discountedPrice < originalPrice && originalPrice != 0 ||
                        discountedPrice < originalCartPrice && originalCartPrice != 0) {
                    saleLabel.setVisibility(View.VISIBLE);
                } else {
                    saleLabel.setVisibility(View.GONE);
                }


                TextView btnDelete = (TextView) childView.findViewById(com.paptap.pt393041.R.id.btnDelete);
                btnDelete.setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_385));
                // The position tag lets onClick find the product; btnReward gets the same tag
                // below.
                btnDelete.setTag(counter);
                btnDelete.setOnClickListener(this);


                TextView btnReward = (TextView) childView.findViewById(com.paptap.pt393041.R.id.btnReward);

                // Multi-use reward rows show the new total, price times quantity, beside the
                // struck-through total from the original cart price, and label the reward as
                // subscription or punch pass. rewardLayout is tagged with the product so
                // showItemErrors can find it.
                if (!product.getMultiUseItemType().equals("")) {
                    // This is an item in the cart which a Multi use item will be added as a reward
                    btnReward.setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.newTotalLayout).setVisibility(View.VISIBLE);

                    TextView newTotalUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.newTotalUnitPrice);

                    newTotalUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                            Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity()),
                            currencyCode)));

                    TextView totalUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.totalUnitPrice);
                    totalUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                            Float.valueOf(product.getOriginalCartPrice()) * Float.valueOf(product.getQuantity()),
                            currencyCode)));

                    totalUnitPrice.setTextColor(ContextCompat.getColor(ActionPopUp.this,
                            com.paptap.pt393041.R.color.purchaceLabelGray));
                    totalUnitPrice.setPaintFlags(totalUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    childView.findViewById(com.paptap.pt393041.R.id.rewardLayout).setVisibility(View.VISIBLE);

                    RelativeLayout rewardLayout = (RelativeLayout) childView.findViewById(com.paptap.pt393041.R.id.rewardLayout);
                    rewardLayout.setTag(product);

                    if (product.getMultiUseItemType().equals("subscription")) {
                        ((TextView) rewardLayout.findViewById(com.paptap.pt393041.R.id.rewardValueTextView)).setText(getString(com.paptap.pt393041.R.string.subscription));
                    } else {
                        ((TextView) rewardLayout.findViewById(com.paptap.pt393041.R.id.rewardValueTextView)).setText(getString(com.paptap.pt393041.R.string.punch_pass));
                    }
                } else {

                    // Gray out the reward button when this product has no reward keys loaded
                    // or all of them are used
                    String keyRewardString = product.getRecordId() + "-" + product.getItemType();
                    // The reward key joins recordId and item type with a hyphen, e.g. "57-1". The
                    // button is grayed when no rewards exist under that key or each of them is
                    // selected.
                    if (product.getRewardId() == -1) {
                        if (!DataManager.accountInfo.rewardKeys.containsKey(keyRewardString) ||
                                areAllRewardsUsed(keyRewardString)) {
                            btnReward.setTextColor(ContextCompat.getColor(ActionPopUp.this,
                                    com.paptap.pt393041.R.color.gray_empty_button));
                        }
                    } else if (product.getRewardId() != -1) {
                        // Applied reward: the button becomes cancel, and the row shows the old and
                        // new totals and the reward value, either "<n>% discount" or the number
                        // with menu_label_270.
                        btnReward.setText(com.paptap.pt393041.R.string.cancel_reward);
                        // This is an item in the cart which a reward can be applied to
                        childView.findViewById(com.paptap.pt393041.R.id.rewardLayout).setVisibility(View.VISIBLE);
                        childView.findViewById(com.paptap.pt393041.R.id.newTotalLayout).setVisibility(View.VISIBLE);

                        TextView newTotalUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.newTotalUnitPrice);
                        newTotalUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                                Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity()),
                                currencyCode)));


                        TextView totalUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.totalUnitPrice);
                        totalUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                                Float.valueOf(product.getOriginalCartPrice()) * Float.valueOf(product.getQuantity()),
                                currencyCode)));

                        totalUnitPrice.setTextColor(ContextCompat.getColor(ActionPopUp.this,
                                com.paptap.pt393041.R.color.purchaceLabelGray));
                        totalUnitPrice.setPaintFlags(totalUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        String rewardValueString;
                        if (product.getConnectedReward().getTarget().getRewardType().equals("discount")) {
                            rewardValueString = product.getConnectedReward().getTarget().getRewardNumber() +
                                    "% " + getResources().getString(com.paptap.pt393041.R.string.discount);
                        } else {
                            rewardValueString = product.getConnectedReward().getTarget().getRewardNumber() +
                                    "  " + getResources().getString(com.paptap.pt393041.R.string.menu_label_270);
                        }

                        TextView rewardValue = (TextView) childView.findViewById(com.paptap.pt393041.R.id.rewardValueTextView);
                        rewardValue.setText(rewardValueString);

                    }

                    btnReward.setTag(counter);
                    btnReward.setOnClickListener(this);

                    if (compactLayout)
                        ((RelativeLayout.LayoutParams) btnReward.getLayoutParams()).leftMargin = AppUtils.dpToPx(133);
                }

                // Bookings show an add-to-calendar switch on each row. All of them write the same
                // addToCalendar field, and each rebuild restores the switch from it.
                if (this.isBooking) {
                    childView.findViewById(com.paptap.pt393041.R.id.addToCalenderLayout).setVisibility(View.VISIBLE);
                    ((Switch) childView.findViewById(com.paptap.pt393041.R.id.addToCalenderSwitch)).setOnCheckedChangeListener((compoundButton, b) -> setAddToCalendar(compoundButton, b));
                }

                if (this.isBooking) {
                    Switch addSwitch = (Switch) childView.findViewById(com.paptap.pt393041.R.id.addToCalenderSwitch);
                    if (addSwitch != null) addSwitch.setChecked(addToCalendar);
                }

                productsLayout.addView(childView);
            }

            subTotalLabel.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_241)));
            subTotalLabel2.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_241)));

            // Stored with two decimals and a dot separator.
            order.setSubTotal(String.format(Locale.ENGLISH, "%.2f", subTotal));

            taxLabel.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_242)));
            taxLabel2.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_242)));
            totalLabel.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_243)));
            totalLabel2.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_243)));

            // Totals are computed only after all rows have added to subTotal.
            cacheAvatar();

            // Stores the total amount in the order
            order.setTotal(String.format(Locale.ENGLISH, "%.2f", totalAmount));

            // After a row removal, the checked shipping option is looked up, then the remaining
            // items are rebuilt and sent for a new shipping quote.
            if (isLocked) {
                RadioGroup radioGroup = (RadioGroup) findViewById(com.paptap.pt393041.R.id.radioGroupBox);
                if (radioGroup.getChildCount() > 0) {
                    int checkedPosition = radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
                    try {
                        lastMessage = ((JSONObject) bookingItems.get(checkedPosition)).getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                buildItemsJson();
                submitCartInBackground();
            }
        }


        // An existing order hides the tax and shipping note.
        if (!orderId.isEmpty()) {
            taxShippingStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Shopping Cart.
     */
    private static final int PAYMENT_COMPLETE = 620;
    private static final int TXN_CALENDAR = 626;
    private static final int TXN_EXPRESS = 671;
    private static final int NO_RESULT = 627;
    private static final int NO_TXN = 623;
    /**
     * Preference key set to "1" when the success view is shown.
     */
    private static final String PAID_REQUEST = "requestPayd";
    /**
     * paymentToken comes from the openPayment reply and is used by the sale, authorize and commit
     * requests; paymentUrl is the authorize reply's redirectUrl, which loadPaymentPage opens.
     */
    private String paymentToken;
    private String paymentUrl;

    /**
     * Shows the success view first and then sends the order on a separate thread started by
     * processPayment.
     */
    public void showOrderComplete() {
        showCongratulation();
        processPayment();
    }

    /**
     * Show all transaction complete view.
     */
    private void showCongratulation() {
        // Switches the page to the success state: the ok layout appears, the summary fades out,
        // and the form sections, delete buttons and second subtotal are hidden.
        final LinearLayout ok = (LinearLayout) findViewById(R.id.okLayout);
        ok.setVisibility(View.VISIBLE);

        AppUtils.fadeOut(contentLayout);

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

        // Records the successful payment under the requestPayd key.
        AppUtils.setPreference(PAID_REQUEST, "1", ActionPopUp.this);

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
                // Bookings return the calendar choice, the order id from cardholderText (empty
                // when null), the comment and, if set, the payment page status with code 620;
                // other carts return only a code.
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

        // Each row's delete button is hidden, so the completed cart cannot be edited.
        for (int i = 0; i < productsLayout.getChildCount(); i++)
            productsLayout.getChildAt(i).findViewById(R.id.btnDelete).setVisibility(View.GONE);

        // Only a plain cart opened without an order id is emptied here, with -1 passed as the
        // product id; express and request tables are left alone.
        if (orderId.isEmpty()) {
            if (!isExpress && !isRequest)
                OrderApi.removeProduct("tbl_cart", -1L);
        }
    }

    /**
     * Shows the payment page in the WebView instead of the form, with JavaScript on and caching
     * off, and watches each page start for the verify_sale page.
     */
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
                    // Status "-1" ends the flow: the form comes back and a dialog whose Ok button
                    // closes the activity is shown.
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
                        // Any other status commits the payment on the executor: a commitPayment
                        // command with the session's paymentToken and a new unique transaction id
                        // is sent with id 638, and getJSON passes that reply to
                        // dispatchServerRequest.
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

    /**
     * Handles the commit reply. Status "0" counts as success: the reply is kept in orderJson for
     * processPayment, the WebView gives way to the form, and the order completes. Any other status
     * shows the errorDescription from the response object.
     */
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
            AppUtils.setPreference("requestPaydType", "PayPal", this);
            showOrderComplete();
        }else{
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), deliveryCode, "error", false);
        }
    }

    /**
     * Stores each product whose loyalty flag is "1" as a loyalty object, and saves the order with
     * its items and cart benefit when there is no existing order id. It then closes the progress
     * and sets the result, finishing the activity only when close is true.
     */
    private void finishOrder(boolean close) {
        databaseHelper = new DatabaseHelper(this);

        int size = products.size();
        for (int i = 0; i < size; i++) {
            final PTProductObject pid = products.get(i);
            if (pid.getLoyaltyFlag().equals("1")) {
                PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class).put(CouponManager.toLoyaltyObject(pid));
            }
        }
        if (orderId.isEmpty()) {
            if (cartBenefits.size() > 0) {
                // Only the first cart benefit is copied onto the order.
                BBCartBenefitObject bb = (BBCartBenefitObject)cartBenefits.get(0);
                order.setCartBenefitDiscount(bb.getDiscount());
                order.setCartBenefitType(bb.getType());
                order.setCartBenefitValue(bb.getValue());
            }
            OrderApi.saveOrderWithItems(order, cardholderText, products);
        }
        dismissProgress();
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

    /**
     * Maps the order to the request fields. It reads cartItems, so buildItemsJson must have run
     * first, as it does on the payment paths here.
     */
    public JSONObject buildOrderJson() {
        JSONObject json = new JSONObject();

        try {
            order.setCurrency(currencyCode);
            json.put("reconciliationId", "");
            json.put("amount", order.getAmount());
            // Request orders send their original subtotal text. Otherwise tax-inclusive prices
            // send the subtotal less the extracted tax, e.g. 117 with 17 tax gives 100, and
            // tax-exclusive prices send the plain subtotal.
            if (!subTotalText.isEmpty())
                json.put("subTotal", subTotalText);
            else
                json.put("subTotal", !DataManager.bizSession.isEssIncludeTax() ? subTotal : subTotal - taxAmount);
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
                // Comments are URL-encoded as UTF-8, e.g. a space becomes "+"; the raw text is the
                // fallback if encoding fails.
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

    /**
     * Sends the final order after payment. It remembers the card type and digits, then on a new
     * thread adds the processor codes and the customer and business ids to the order JSON, posts
     * it with the client info, and clears the current cart table.
     */
    private void processPayment() {
        customerId2 = AppSettings.customerId;
        OrderApi.savePaymentInfo(order.getPaymentMethodLastDigits(), order.getPaymentMethodType());
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        JSONObject jsonObject = buildOrderJson();
                        // Non-cash orders copy captureCode and authorizationCode from the last
                        // reply in orderJson, empty when absent. PayPal uses that reply's
                        // reconciliationId as payment token, and cards use the token from
                        // onPaymentMethodAdded.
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
                        jsonObject.put("bizid", DataManager.bizSession.getBizid());
                        showProgress("");
                        OrderApi.setCustomerOrder(ActionPopUp.this,
                                AppSettings.buildPostData(AppSettings.addClientInfo(jsonObject, country_code, "", "")));
                        OrderApi.removeProduct(getCartTableName(), -1L);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception er) {
                    AppUtils.showToast(ActionPopUp.this,
                            (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error),
                            "error", false);
                    dismissProgress();
                }
            }
        });
        t.start();
    }

    private void clearLayout(LinearLayout layout) {
        layout.removeAllViews();
    }

    private void setAddToCalendar(CompoundButton buttonView, boolean isChecked) {
        this.addToCalendar = isChecked;
    }

    /**
     * Handles a plus or minus tap on a row. mainTotal is the row's quantity label and subTotal its
     * price label, which shadows the field, hence this.subTotal below. A change moves the cart
     * subtotal by one unit price and saves the new quantity; a decrease that would break a
     * buy-one-get-one set or a cart discount minimum asks through a dialog first.
     */
    private void updateQuantity(View layout, TextView mainTotal,
                                TextView subTotal, final PTProductObject pid, View v) {
        if (v instanceof RelativeLayout) {
            final RelativeLayout button = (RelativeLayout) v;
            // The button's first child shows "+" or "-", and the button's tag is the list
            // position.
            final TextView operButton = (TextView) button.getChildAt(0);
            final int productPosition = (int) button.getTag();
            final PTProductObject pidDialog = products.get(productPosition);
            int quantity = -1;
            switch (operButton.getText().toString()) {
                // Plus: leaving quantity 1 brings the minus colour back. For example, quantity 2
                // at 4.50 becomes 3, and the subtotal grows by 4.50.
                case "+":
                    if (pidDialog.getQuantity().equals("1"))
                        layout.findViewById(R.id.minusView).setBackgroundColor(getResources().getColor(R.color.adminGreen));
                    quantity = Integer.parseInt(pidDialog.getQuantity());
                    quantity++;
                    addToSubtotal(Float.parseFloat(pidDialog.getPrice()));
                    break;
                case "-":
                    // Minus at quantity 1 does nothing: quantity stays -1, so nothing is saved.
                    if (pidDialog.getQuantity().equals("1"))
                        break;
                    quantity = Integer.parseInt(pidDialog.getQuantity());
                    quantity--;
                    boolean bogoVar = false;
                    // Going below the product's bogo quantity, with related record ids in the
                    // cart, needs confirmation; the ids and position are kept for the dialog's
                    // action.
                    if (quantity < pidDialog.getBogoQuantity()) {
                        bogoIds = OrderApi.findProductIds(getCartTableName(), pidDialog.getRecordId());
                        if (bogoIds.length > 0) {
                            bogoVar = true;
                            bogoPosition = productPosition;
                        }
                    }

                    boolean cbVar = false;
                    if(cartBenefits.size()>0){
                        BBCartBenefitObject benefit = (BBCartBenefitObject)cartBenefits.get(0);
                        float productPrice = Float.valueOf(pidDialog.getPrice());

                        // Cart discount check: subtotal 50, unit price 15 and minimum 40 leave 35,
                        // below the minimum, so the dialog asks first.
                        if(this.subTotal-productPrice<benefit.getMinCartAmount())
                            cbVar = true;
                    }

                    // Dialog tags 7, 3 and 6 are handled in onClick; returning here leaves the
                    // quantity and subtotal unchanged until the user confirms.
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
                    // Accepted decrease: one unit price is subtracted, and reaching quantity 1
                    // dims the minus button again.
                    addToSubtotal(-Float.parseFloat(pidDialog.getPrice()));
                    if (quantity == 1) {
                        operButton.setBackgroundColor(getResources().getColor(R.color.adminGreenAlpha));
                    }
                    break;
            }

            // Any change writes the quantity string and both labels, recomputes the totals with
            // cacheAvatar and saves the product to the box.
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
	boolean isWaitList = false;

	/**
	 * Resets each label and underline of the payment form to normal, then checks shipping, terms,
	 * email, name and card fields. Checking goes on after a failure so every error is marked at
	 * once, and the buy button turns orange when any check fails.
	 */
	private boolean validatePaymentForm() {

		boolean ok = true;
		TextView emailLabel = (TextView) findViewById(R.id.emailLabel);
		EditText emailEdit = (EditText) findViewById(R.id.emailEdit);
		TextView phoneLabel = (TextView) findViewById(R.id.phoneLabel);
		EditText phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		TextView creditLabel = (TextView) findViewById(R.id.creditLabel);
		EditText creditEdit = (EditText) findViewById(R.id.creditEdit);
		TextView nameLabel = (TextView) findViewById(R.id.nameLabel);
		EditText nameEdit = (EditText) findViewById(R.id.nameEdit);
		TextView dateLabel = (TextView) findViewById(R.id.dateLabel);
		EditText dateEdit = (EditText) findViewById(R.id.dateEdit);
		TextView cvvLabel = (TextView) findViewById(R.id.cvvLabel);
		EditText cvvEdit = (EditText) findViewById(R.id.cvvEdit);
		TextView termsLabel = (TextView) findViewById(R.id.termsLabel);
		CheckBox termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);

		emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		emailLabel.setText(getResources().getString(R.string.menu_label_37));
		phoneLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		phoneLabel.setText(getResources().getString(R.string.menu_label_245));
		creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		creditLabel.setText(getResources().getString(R.string.menu_label_246));
		nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		nameLabel.setText(getResources().getString(R.string.menu_label_247));
		dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));

		// shipping fields are only validated for plain orders that need shipping
		if(isBooking || isWaitList || compactLayout || !hasBillingItem){

		}else {
			// Shipping is checked only for plain carts with a billing item when the business
			// requires shipping; its result replaces ok, which is still true here, so later checks
			// can only lower it.
			if (DataManager.bizSession.isRequireShipping()) {
				ok = validateShipping();
			}
		}
		if (!termsCheckBox.isChecked()) {
			termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			ok = false;
		}
		// Email is checked only for a new order; empty and invalid get different error suffixes.
		if (orderId.isEmpty()) {
			if(emailEdit.getText().toString().equals("")) {
				emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				emailLabel.setVisibility(View.VISIBLE);
				emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37), getResources().getString(R.string.menu_label_107)));
				ok = false;
			}
			if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim()) && !emailEdit.getText().toString().equals("")) {
				emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				emailLabel.setVisibility(View.VISIBLE);
				emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37), getResources().getString(R.string.menu_label_244)));
				ok = false;
			}
		}
		// The name needs at least two characters.
		if(nameEdit.getText().toString().length() < 2) {
			nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			nameLabel.setVisibility(View.VISIBLE);
			nameLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_247), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}
		// Card fields are checked only when the card radio is on. In the stored-card flow they are
		// checked only when a default source exists without a card; otherwise always. The number
		// needs at least 4 digits and must pass CardValidator, the date needs 5 characters (MM/YY)
		// and the CVV at least 3.
		if(creditCardRadio.isChecked()) {
			if(creditCardOnly) {
				if(DataManager.customer.getDeafaultPaymentSource().getTarget() != null && !((BBDeafaultPaymentSource) DataManager.customer.getDeafaultPaymentSource().getTarget()).hasCard()) {
					if(creditEdit.getText().toString().length() < 4 || !CardValidator.isValid(creditEdit.getText().toString())) {
						creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
						creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
						creditLabel.setVisibility(View.VISIBLE);
						creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246), getResources().getString(R.string.menu_label_255)));
						ok = false;
					}
					if(dateEdit.getText().toString().length() < 5){
						dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
						dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
						dateLabel.setVisibility(View.VISIBLE);
						ok = false;
					}
					if(cvvEdit.getText().toString().length() <  3){
						cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
						cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
						cvvLabel.setVisibility(View.VISIBLE);
						ok = false;
					}
				}
			}else {
				if(creditEdit.getText().toString().length() < 4 || !CardValidator.isValid(creditEdit.getText().toString())) {
					creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
					creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
					creditLabel.setVisibility(View.VISIBLE);
					creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246), getResources().getString(R.string.menu_label_255)));
					ok = false;
				}
				if(dateEdit.getText().toString().length() < 5) {
					dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
					dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
					dateLabel.setVisibility(View.VISIBLE);
					ok = false;
				}
				if(cvvEdit.getText().toString().length() < 3) {
					cvvLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
					cvvEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
					cvvLabel.setVisibility(View.VISIBLE);
					ok = false;
				}
			}
		}
		if (!ok) {
			TextView btnOk = (TextView) findViewById(R.id.btn_ok_buy);
			btnOk.setText(getResources().getString(R.string.menu_label_253));
			btnOk.setTextColor(ContextCompat.getColor(this,R.color.white));
			GradientDrawable bd = (GradientDrawable) btnOk.getBackground();
			bd.setColor(ContextCompat.getColor(this,R.color.purchaceOrange));
			bd.setStroke(1, ContextCompat.getColor(this,R.color.purchaceOrange));
		}
		return ok;
	}

	/**
	 * Resets the shipping labels and copies the contact name into an empty shipping name. It then
	 * requires a valid phone if one is given, an address of at least 4 characters, a city of at
	 * least 2 non-blank characters, a country and, for country id "1", a state.
	 */
	private boolean validateShipping() {
		boolean ok = true;
		EditText address1Edit = (EditText) findViewById(R.id.address1ShippingEdit);
		TextView address1Label = (TextView) findViewById(R.id.address1ShippingLabel);
		EditText cityEdit = (EditText) findViewById(R.id.cityShippingEdit);
		TextView cityLabell = (TextView) findViewById(R.id.cityShippingLabel);
		TextView stateLabel = (TextView) findViewById(R.id.stateShippingLabel);
		TextView countryLabel = (TextView) findViewById(R.id.countryShippingLabel);
		EditText phoneEdit = (EditText) findViewById(R.id.phoneShippingEdit);
		TextView phoneLabel = (TextView) findViewById(R.id.phoneShippingLabel);
		EditText nameEdit = (EditText) findViewById(R.id.nameShippingEdit);
		EditText shippingName = (EditText) findViewById(R.id.nameEdit);

		address1Label.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		address1Edit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		address1Label.setText(getResources().getString(R.string.menu_label_86));
		cityLabell.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		cityEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		cityLabell.setText(getResources().getString(R.string.menu_label_87));
		stateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		stateLabel.setText(getResources().getString(R.string.menu_label_13));
		countryLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		countryLabel.setText(getResources().getString(R.string.menu_label_12));
		phoneLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceLabelGray));
		phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);
		phoneLabel.setText(getResources().getString(R.string.menu_label_245));

		if(nameEdit.getText().toString().equals("")) nameEdit.setText(shippingName.getText().toString());

		if (!AppUtils.isValidPhone(phoneEdit.getText().toString().trim()) && !phoneEdit.getText().toString().equals("")) {
			phoneLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			phoneLabel.setVisibility(View.VISIBLE);
			phoneLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_245), getResources().getString(R.string.menu_label_254)));
			ok = false;
		}
		if(address1Edit.getText().toString().length() < 4) {
			address1Label.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			address1Edit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			address1Label.setVisibility(View.VISIBLE);
			address1Label.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_86), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}

		if(cityEdit.getText().toString().trim().length() < 2) {
			cityLabell.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			cityEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			cityLabell.setVisibility(View.VISIBLE);
			cityLabell.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_87), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}

		// Spinner tags hold ids: country "1" is the one with a state list, and "0" means nothing
		// chosen.
		if(countrySpinner.getSelectedView().getTag().toString().equals("1")){
			if (stateSpinner.getSelectedView().getTag().toString().equals("0")) {
				stateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				stateLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_13), getResources().getString(R.string.menu_label_107)));
				ok = false;
			}
		}

		if(countrySpinner.getSelectedView().getTag().toString().equals("0")) {
			countryLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			countryLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_12), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}

		return ok;
	}


	/**
	 * Undoes the error styling: the buy button and, if present, the payment button get their
	 * normal labels, theme colour 1 for text and colour 5 for fill and stroke.
	 */
	private void styleButtons() {
		TextView okButton = (TextView) findViewById(R.id.btn_ok_buy);
		okButton.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
		okButton.setTextColor(android.graphics.Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
		GradientDrawable bd = (GradientDrawable) okButton.getBackground();
		bd.setColor(Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5())));
		bd.setStroke(1, Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5())));

		TextView payButton = (TextView) findViewById(R.id.payment_button);
		if(payButton != null) {
			payButton.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
			payButton.setTextColor(android.graphics.Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
			GradientDrawable d = (GradientDrawable) payButton.getBackground();
			d.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
			d.setStroke(1, Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5())));
		}
	}




	/**
	 * Stores the contact details and device country in imageCache, keeps the expiry text as
	 * customerCode and the last argument as billingZip, then calls showErrorToast(String) with the
	 * stored customer id to open the payment session.
	 */
	private void prepareCustomer(String firstName,
								 String email,
								 String phone, String code, String billingZip) throws Exception {
		try {

			String countryCode;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
			} else countryCode = getResources().getConfiguration().locale.getCountry();
			imageCache = new HashMap<>();
			imageCache.put("cust_first_name",firstName);
			imageCache.put("cust_email",email);
			imageCache.put("cust_phone1",phone);
			imageCache.put("country",countryCode);
			customerCode = code;
			this.billingZip = billingZip;
			JSONObject impressionsObject = new JSONObject();
			impressionsObject.put("customerID", AppSettings.customerId);
			impressionsObject.put("bizid", DataManager.bizSession.getBizid());
			showErrorToast(DataManager.customer.getCustId());
		}catch (Exception ignored) {
		}
	}

	/**
	 * Rebuilds cartItems and builds an openPayment command from the cart: an invoice with the item
	 * array and the shipping amount and method, the order total and currency, and customer details
	 * with the given id as login id. It is sent with id 639, and getJSON passes that reply to
	 * showMembershipMessage.
	 */
	public void showErrorToast(String ekata){
		try{
			buildItemsJson();
			String isCardInvoice = "";
			JSONObject invoice = new JSONObject();
			invoice.put("number", isCardInvoice);
			invoice.put("additionalDetails", "");
			invoice.put("items", cartItems);
			JSONObject deliveryObject= new JSONObject();
			deliveryObject.put("amount", order.getShippingAmount());
			deliveryObject.put("method", order.getShippingMethod());
			invoice.put("shippingDetails", deliveryObject);
			JSONObject user = new JSONObject();
			user.put("firstName", order.getFirstName());
			user.put("additionalDetails", String.valueOf( Integer.parseInt(ekata) - 10000));
			JSONObject orderObject = new JSONObject();
			orderObject.put("amount", order.getTotalAmount());
			orderObject.put("currencyCode", currencyCode);
			orderObject.put("invoice", invoice);
			orderObject.put("user", user);
			JSONObject custObject = new JSONObject();
			custObject.put("customerLoginID", ekata);
			// Unescapes backslash-quoted quotes in the first name, e.g. it\'s becomes it's.
			custObject.put("customerLoginName", DataManager.customer.getCustFirstName().replaceAll("\\\\'", "'").replaceAll("\\\\\"","\""));
			JSONObject openPaymentObject = new JSONObject();
			openPaymentObject.put("command", "openPayment");
			openPaymentObject.put("paymentDetails", orderObject);
			openPaymentObject.put("customerDetails", custObject);
			String jsonString = openPaymentObject.toString();
			new BackgroundTask(this::getJSON, 639).execute(jsonString);
		}catch (JSONException ignored){}
	}
	private float membershipDiscount;
	String selectedShippingId = "";

	/**
	 * Handles the openPayment reply. Status "0" stores the paymentToken; a card order then
	 * registers the card with the payment SDK, whose result arrives in onPaymentMethodAdded, and
	 * other orders go straight to startPaymentRequest.
	 */
	public void showMembershipMessage(JSONObject json) {
		try {
			if (json.get("responseStatus").toString().equals("0")) {
				paymentToken = ((JSONObject) json.get("responseObject")).get("paymentToken").toString();
				if (order.getPaymentType().equals("CreditCard")) {
					//add card
					Context context = getApplicationContext();
					ControllerConfiguration configuration = new ControllerConfiguration(serverUrl, deliveryDate, paymentToken, context);
					// customerCode is the expiry text, so "11/30" gives month "11" and year "30".
					String[] spitted = customerCode.split("/");
					ClientPaymentMethodDetails paymentMethod = new ClientPaymentMethodDetails(
							order.getCardNumber(),
							spitted[0],
							spitted[1],
							cvvNumber,
							this.billingZip);
					paymentMethod.setUserIdNumber(cartSessionId);

					AddPaymentMethod request = new AddPaymentMethod(paymentToken, order.getEmail(), null, paymentMethod, true, configuration);
					BackgroundTask.PaymentMethodTask task = new BackgroundTask.PaymentMethodTask(this);
					task.execute(request);
				} else {
					startPaymentRequest();
				}
			} else {
				// refused: the processing dialog goes, so the buyer can change the payment
				dismissProgress();
				AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), ((JSONObject) json.get("responseObject")).get("errorDescription").toString(), "error", false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds cartItems with one object per product, in list order. Name and variations are
	 * URI-encoded. Without a connected reward, the redeem code is "0" and the other reward fields
	 * are empty strings.
	 */
	private void buildItemsJson() {
		cartItems = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			//for each product in products
			PTProductObject item = products.get(i);
			JSONObject product = new JSONObject();
			try {
				product.put("name", Uri.encode(item.getName()));
				product.put("quantity", item.getQuantity());
				product.put("totalPrice", item.getPrice());
				product.put("price", item.getPrice());
				product.put("item_id", item.getItemId());
				product.put("redeemCode", item.getRedeemCode());
				product.put("item_type", item.getItemType());
				product.put("recordId", item.getRecordId());
				product.put("productSKU", item.getProductSku());
				product.put("variationValues", Uri.encode(item.getVariationValues()));

				boolean rewardIsEnabled = item.getConnectedReward().getTarget() != null;

				//rewards
				String redeemCode = rewardIsEnabled ? ((PTLoyaltyObject) item.getConnectedReward().getTarget()).getRedeemCode() : "0";
				product.put("rewardRedeemCode", redeemCode);
				Object rewardId = rewardIsEnabled ? ((PTLoyaltyObject) item.getConnectedReward().getTarget()).getRewardId() : "";
				product.put("rewardId", rewardId);
				Object rewardType = rewardIsEnabled ? ((PTLoyaltyObject) item.getConnectedReward().getTarget()).getRewardType() : "";
				product.put("rewardType", rewardType);
				Object rewardValue = rewardIsEnabled ? ((PTLoyaltyObject) item.getConnectedReward().getTarget()).getRewardValue() : "";
				product.put("rewardValue", rewardValue);


				// origItemPrice falls back to the current price when no original price is stored.
				String originalPrice = (item.getOriginalPrice() != null && !item.getOriginalPrice().equals("")) ? item.getOriginalPrice() : item.getPrice();

				product.put("origItemPrice", originalPrice);

				// Multi-use source fields are added only when a source type is set.
				if (!item.getMultiUseSourceType().equals("")) {
					product.put("multiuse_src_type", Uri.encode(item.getMultiUseSourceType()));
					product.put("multiuse_id", item.getMultiUseId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cartItems.put(product);
		}
	}

	/**
	 * Booking, subscription and compact carts get no shipping quote; others queue sendCartToServer
	 * on the executor behind any earlier cart work.
	 */
	private void submitCartInBackground() {
		if (isBooking || hasBookingItem || compactLayout) {
			return;
		}
		executor.submit(() -> {
			sendCartToServer();
		});
	}

	/**
	 * Needs a chosen country. It sends the customer, business, tax rate, country id and items for
	 * a shipping quote, stores the current tax on the order, and getJSON receives the reply.
	 */
	private void sendCartToServer() {
		if (this.countrySpinner.getSelectedView() == null) {
			return;
		}
		try {
			JSONObject cartJson = new JSONObject();

			cartJson.put("customerID", customerId2);
			cartJson.put("bizid", DataManager.bizSession.getBizid());
			cartJson.put("tax", taxRate);
			cartJson.put("shipCountry", countrySpinner.getSelectedView().getTag().toString());


			cartJson.put("items", cartItems.toString());
			this.order.setTax(taxAmount + "");
			OrderApi.calculateShipping(this::getJSON, cartJson, false, getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the radio group with one button per option, using the option's index as the button id
	 * so the listener can read options.get(i). Choosing a button copies the price, id, time and
	 * name into the order and calls refreshTotals. No options means free shipping and hidden
	 * shipping rows.
	 */
	private void showShippingOptions(JSONArray options) {
		RadioGroup radio = (RadioGroup) findViewById(R.id.radioGroupBox);
		radio.removeAllViews();
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				try {
					JSONObject checked = (JSONObject) options.get(i);
					order.setShippingPrice(checked.getString("price"));
					order.setShippingId(checked.getString("id"));
					order.setShippingTime(checked.getString("time"));
					order.setShippingName(checked.getString("name"));
					refreshTotals();
				} catch (Exception e) {
				}

			}
		});

		if (options.length() > 0) {
			findViewById(R.id.shippingTopLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.shippingTopLayout2).setVisibility(View.VISIBLE);
			findViewById(R.id.shippingTypeLayout).setVisibility(View.VISIBLE);
			for (int i = 0; i < options.length(); i++) {
				try {
					JSONObject item = (JSONObject) options.get(i);
					RadioButton button = new RadioButton(this);
					String time = item.getString("time");
					// A delivery time other than "0" or empty is added in brackets with
					// menu_label_381, e.g. "Express: 5.00 EUR (2 <label>)".
					if (!time.equals("0") && !time.equals("")) {
						button.setText(String.format("%s: %s (%s %s)", item.getString("name"), AppUtils.formatPrice(item.getString("price") + " " + this.currencyCode), item.getString("time"), getResources().getString(R.string.menu_label_381)));
					} else {
						button.setText(String.format("%s: %s", item.getString("name"), AppUtils.formatPrice(item.getString("price") + " " + this.currencyCode)));
					}
					button.setTextColor(Color.parseColor(getResources().getString(R.string.cartBlack)));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						button.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getResources().getString(R.string.cartBlack))));
					}
					button.setId(i);
					// The first option, and any option matching selectedShippingId, are checked as
					// they are added.
					if (i == 0 || selectedShippingId.equals(item.getString("id"))) {
						button.setChecked(true);
					}
					radio.addView(button);
				} catch (Exception e) {
				}
			}
		} else {
			// No options: shipping price "0", empty id and time, shipping rows hidden, totals
			// refreshed.
			this.order.setShippingPrice("0");
			this.order.setShippingId("");
			this.order.setShippingTime("");
			findViewById(R.id.shippingTypeLayout).setVisibility(View.GONE);
			findViewById(R.id.shippingTopLayout).setVisibility(View.GONE);
			findViewById(R.id.shippingTopLayout2).setVisibility(View.GONE);
			refreshTotals();
		}
	}

	/**
	 * Recomputes all totals, including shipping. Tax-exclusive example: subtotal 100, membership
	 * 0, cart benefit 10, shipping 5 and tax 17% give tax (100-0-10+5)*17/100 = 16.15 and total
	 * 95+16.15 = 111.15. Tax-inclusive, for new orders only: subtotal 117 at 17% gives tax
	 * 117-117/1.17 = 17, and the total is 117 less discounts plus shipping, with no tax added.
	 */
	private void refreshTotals() {

		final TextView total = (TextView) findViewById(R.id.totalValue);
		final TextView totalSecond = (TextView) findViewById(R.id.totalValue2);
		final TextView shippingValue = (TextView) findViewById(R.id.shippingTopValue);
		final TextView shippingValue2 = (TextView) findViewById(R.id.shippingTopValue2);
		if (discountDisabled) {
			membershipDiscount = 0;
		}

		// Rounds to cents: multiply by 100, round, divide, e.g. 19.996 becomes 20.0.
		subTotal = Math.round(subTotal * 100) / (float) 100.0;
		membershipDiscount = Math.round(membershipDiscount * 100) / (float) 100.0;

		// Applied after the subtotal is rounded and before tax, since amountTwo is part of the
		// taxable base.
		applyCartBenefit();

		if (DataManager.bizSession.isEssIncludeTax() && this.orderId.isEmpty()) {
			float tax = 1 + this.taxRate / (float) 100.0;
			float subTotalTax = subTotal / tax;
			taxAmount = subTotal - subTotalTax;
			taxAmount = Math.round(taxAmount * 100) / (float) 100.0;
		} else {
			taxAmount = ((subTotal - membershipDiscount - amountTwo + Float.parseFloat(this.order.getShippingPrice())) * this.taxRate) / (float) 100.0;
			taxAmount = Math.round(taxAmount * 100) / (float) 100.0;
		}

		totalAmount = subTotal - membershipDiscount - amountTwo + Float.parseFloat(this.order.getShippingPrice());
		//add tax to total unless prices already include it
		if (!DataManager.bizSession.isEssIncludeTax() || !this.orderId.isEmpty()) {
			totalAmount += taxAmount;
		}
		totalAmount = Math.round(totalAmount * 100) / (float) 100.0;
		// A negative total becomes 0, which switches the page to the free-order state below.
		if (totalAmount < 0) {
			totalAmount = 0;
		}

		this.order.setMembershipDiscount(membershipDiscount + "");
		this.order.setCartDiscount(amountTwo + "");
		String totalString = String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode);
		String totalnocur = String.format(Locale.ENGLISH, "%.2f", totalAmount);
		total.setText(AppUtils.formatPrice(totalString));
		totalSecond.setText(totalnocur);
		// For a shipping line "+ 5.00 EUR", the highlight starts at 1 + 4 + 1 = 6, the space
		// before the currency, and runs to the end.
		String shipping = String.format(Locale.ENGLISH, "+ %.2f %s", Float.parseFloat(order.getShippingPrice()), currencyCode);
		String[] split = shipping.split(" ");
		SpannableString ss = AppUtils.highlightRange(shipping, split[0].length() + split[1].length() + 1, shipping.length());
		shippingValue.setText(ss);
		//refresh discount badges
		refreshMembershipBadges();
		updateChatBadge();
		//second mode
		shippingValue2.setText(ss);
		//find and refresh tax views
		refreshTaxDisplay();

		this.order.setTax(String.format(Locale.ENGLISH, "%.2f", taxAmount));
		this.order.setTotal(String.format(Locale.ENGLISH, "%.2f", totalAmount));

		// Check if the total amount is zero
		if (totalAmount == 0) {
			// Update the total label to show "Free"
			totalLabel.setText(handleVerifyResponse("Free"));
			// Hide the link wrapper
			findViewById(R.id.linkWrapper).setVisibility(View.GONE);
			// Set the payment method to "Cash"
			this.order.setPaymentType("Cash");
			// Mark the Cash radio button as checked
			cashRadio.setChecked(true);
			creditCardRadio.setChecked(false);
			payPalRadio.setChecked(false);
			// Free order: cash is forced, the card and PayPal layout is hidden and haveCCLayout is
			// shown.
			findViewById(R.id.ccppLayout).setVisibility(View.GONE);
			findViewById(R.id.haveCCLayout).setVisibility(View.VISIBLE);
		} else {
			// Show the link wrapper
			findViewById(R.id.linkWrapper).setVisibility(View.VISIBLE);
			findViewById(R.id.ccppLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.haveCCLayout).setVisibility(View.GONE);
			// Check if the business only accepts credit cards
			if (!this.creditCardOnly) {
				// Check if the credit card option is selected
				if (creditCardRadio.isChecked()) {
					// Show the second block layout
					secondBlockLayout.setVisibility(View.VISIBLE);
					// Update the total label with the credit card option
					totalLabel.setText(handleVerifyResponse("CreditCard"));
					// Mark the Credit Card radio button as checked
					creditCardRadio.setChecked(true);
					cashRadio.setChecked(false);
					payPalRadio.setChecked(false);
					// Check if the business accepts PayPal
				} else if (acceptsPayPal) {
					// Update the total label with the PayPal option
					totalLabel.setText(handleVerifyResponse("PayPal"));
					// Hide the second block layout
					secondBlockLayout.setVisibility(View.GONE);
					// Mark the PayPal radio button as checked
					payPalRadio.setChecked(true);
					creditCardRadio.setChecked(false);
					cashRadio.setChecked(false);
					// If the business does not accept PayPal
				} else {
					// Update the total label with the cash option
					totalLabel.setText(handleVerifyResponse("Cash"));
					// Hide the second block layout
					secondBlockLayout.setVisibility(View.GONE);
					// Mark the Cash radio button as checked
					cashRadio.setChecked(true);
					payPalRadio.setChecked(false);
					creditCardRadio.setChecked(false);
				}
				// If the business accepts credit cards only
			} else {
				// Update the total label with the credit card option
				totalLabel.setText(handleVerifyResponse("CreditCard"));
			}
		}
	}

	/**
	 * Shows the tax rows only for non-zero tax. Included tax is shown plain, added tax as "+ 16.15
	 * EUR" with the currency part highlighted.
	 */
	private void refreshTaxDisplay() {
		final TextView tax = (TextView) findViewById(R.id.taxValue);
		final TextView taxSecond = (TextView) findViewById(R.id.taxValue2);
		//show tax if applicable
		if (taxAmount != 0) {
			String taxString = String.format(Locale.ENGLISH, "%.2f %s", taxAmount, currencyCode);
			SpannableString spannable;
			//tax already included in prices is shown plain, otherwise as an added amount
			if (DataManager.bizSession.isEssIncludeTax() && this.orderId.isEmpty()) {
				spannable = AppUtils.formatPrice(taxString);
			} else {
				String taxAdded = "+ " + taxString;
				String[] split = taxAdded.split(" ");
				spannable = AppUtils.highlightRange(taxAdded, split[0].length() + split[1].length() + 1, taxAdded.length());
			}

			tax.setText(spannable);
			taxSecond.setText(spannable);
			((View) tax.getParent()).setVisibility(View.VISIBLE);
			((View) taxSecond.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) tax.getParent()).setVisibility(View.GONE);
			((View) taxSecond.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * Sets amountTwo from the first cart benefit: an "amount" value as it is, otherwise a
	 * percentage rounded to cents, e.g. 15% of 80 gives round(1200)/100 = 12. The benefit id goes
	 * on the order; no benefit clears both.
	 */
	private void applyCartBenefit() {
		if (cartBenefits.size() > 0) {
			BBCartBenefitObject benefit = (BBCartBenefitObject) cartBenefits.get(0);
			String benefitType = benefit.getType();
			if (benefitType.equals("amount")) {
				amountTwo = Float.valueOf(benefit.getValue());
			} else {
				float percent = Float.valueOf(benefit.getValue());
				amountTwo = Math.round(subTotal * percent) / (float) 100.0;
			}
			//discount cannot be greater than subtotal
			if (amountTwo > subTotal) {
				// Capped at the subtotal, e.g. 100 off a 60 cart gives 60.
				amountTwo = subTotal;
			}
			//record benefit id in order
			this.order.setBenefitId(benefit.getId());
		} else {
			amountTwo = 0;
			this.order.setBenefitId("");
		}
	}

	/**
	 * Shows "- 4.50 EUR" style badges in both sections when a membership discount exists,
	 * otherwise hides both rows.
	 */
	public void refreshMembershipBadges() {
		if (membershipDiscount != 0) {
			//find and refresh membership badges
			TextView badge = (TextView) findViewById(R.id.membershipDiscountValue);
			TextView badgeSecond = (TextView) findViewById(R.id.membershipDiscountValue2);
			findViewById(R.id.membershipDiscountLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.membershipDiscountLayout2).setVisibility(View.VISIBLE);
			String badgeString = String.format(Locale.ENGLISH, "- %.2f %s", membershipDiscount, currencyCode);
			String[] split = badgeString.split(" ");
			SpannableString spannable = AppUtils.highlightRange(badgeString, split[0].length() + split[1].length() + 1, badgeString.length());
			badge.setText(spannable);
			badgeSecond.setText(spannable);

		} else {
			findViewById(R.id.membershipDiscountLayout).setVisibility(View.GONE);
			findViewById(R.id.membershipDiscountLayout2).setVisibility(View.GONE);
		}
	}

	/**
	 * Same badge pattern for the cart discount amountTwo, in both sections.
	 */
	public void updateChatBadge() {
		if (amountTwo != 0) {
			//refresh discount badge
			TextView badge = (TextView) cartDiscountLayout.findViewById(R.id.cartDiscountBillingValue);
			TextView badge2 = (TextView) this.cartDiscountLayout2.findViewById(R.id.cartDiscountBillingValue2);
			cartDiscountLayout.setVisibility(View.VISIBLE);
			cartDiscountLayout2.setVisibility(View.VISIBLE);
			String badgeString = String.format(Locale.ENGLISH, "- %.2f %s", amountTwo, currencyCode);
			String[] split = badgeString.split(" ");
			SpannableString spannable = AppUtils.highlightRange(badgeString, split[0].length() + split[1].length() + 1, badgeString.length());
			badge.setText(spannable);
			badge2.setText(spannable);
		} else {
			//hide discount badge
			cartDiscountLayout.setVisibility(View.GONE);
			cartDiscountLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * The network calls run on a fresh thread, not on the executor.
	 */
	private void startPaymentRequest() {
		new Thread(this::sendPaymentRequest).start();
	}

	/**
	 * First asks an external service for the device's public address (one line), using "" on any
	 * failure. A card order then sends a sale with the payment method token, CVV and no 3-D
	 * Secure. Other orders send authorizePayment with a redirect to the verify_sale page carrying
	 * the business id and payment token. The reply comes back with id 637 to showScratchEmpty.
	 */
	private void sendPaymentRequest() {
		try {
			URL url = new URL("http://checkip.amazonaws.com");
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
				ipAddress = in.readLine(); //you get the IP as a String
			}

		} catch (Exception e) {
			ipAddress = "";
			e.printStackTrace();
		}
		try {
			JSONObject paymentDetail = new JSONObject();
			if (order.getPaymentType().equals("CreditCard")) {
				paymentDetail.put("cvvNumber", cvvNumber);
				paymentDetail.put("redirectUrl", "");
				paymentDetail.put("authorize3DSecure", false);
			} else {
				paymentDetail.put("redirectUrl", String.format("%s/checkout/verify_sale.php?bizid=%s&pytoken=%s", AppUtils.getPreference("paptapUrl", this), DataManager.bizSession.getBizid(), paymentToken));
				paymentDetail.put("allowPayPalCreditCardPayment", true);
			}
			JSONObject paymentMethod = new JSONObject();
			if (order.getPaymentType().equals("CreditCard")) {
				paymentMethod.put("paymentMethodToken", paymentMethodToken);
				paymentMethod.put("paymentMethodType", order.getPaymentType());
				paymentMethod.put("paymentMethodDetails", paymentDetail);
			} else {
				paymentMethod.put("paymentMethodType", order.getPaymentType());
				paymentMethod.put("paymentMethodDetails", paymentDetail);
			}
			JSONObject transaction = new JSONObject();

			if (order.getPaymentType().equals("CreditCard")) {
				transaction.put("command", "sale");
				transaction.put("paymentToken", paymentToken);
				transaction.put("ipAddress", ipAddress);
				transaction.put("paymentMethod", paymentMethod);
			} else {
				transaction.put("command", "authorizePayment");
				transaction.put("paymentToken", paymentToken);
				transaction.put("paymentMethod", paymentMethod);
			}

			String json = transaction.toString();
			new BackgroundTask(this::getJSON, 637).execute(json);
		} catch (Exception e) {
			// The error toast is posted to the UI thread.
			runOnUiThread(() -> showErrorToast(e));
			e.printStackTrace();
		}
	}
	private void showErrorToast(Exception e) {
		AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), e.getMessage(), "error");
	}


	/**
	 * Handles the sale or authorize reply and keeps it in orderJson for processPayment. Success on
	 * a card completes the order; otherwise the reply's redirectUrl opens in the WebView, where
	 * loadPaymentPage waits for the verify_sale page. Errors show errorDescription.
	 */
	public void showScratchEmpty(JSONObject scratch) {
		try {
			this.dismissProgress();
		} catch (Exception e) {
		}
		try {
			orderJson = scratch;
			if (scratch.get("responseStatus").toString().equals("0")) {
				if (this.order.getPaymentType().equals("CreditCard")) {
					AppUtils.setPreference("requestPaydType", "Credit Card", this);
					showOrderComplete();
				} else {
					paymentUrl = ((JSONObject) scratch.get("responseObject")).get("redirectUrl").toString();
					loadPaymentPage();
				}
			} else {
				AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), ((JSONObject) scratch.get("responseObject")).get("errorDescription").toString(), "error", false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parsing runs on the executor, off the thread that delivered the reply.
	 */
	private void loadPrograms(String json) throws Exception {
		this.executor.submit(() -> {
			parsePrograms(json);
		});
	}

	/**
	 * Looks for a Published program whose programId equals deliveryDate and reads its processors'
	 * payment methods. "Pay Pal" enables PayPal unless the cart holds punch passes; Visa,
	 * MasterCard, American express or the stored-card flow enable cards.
	 */
	private void parsePrograms(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray programsJson = jsonObject.getJSONArray("programs");
			for (int i = 0; i < programsJson.length(); i++) {
				JSONObject obj = programsJson.getJSONObject(i);
				if (obj.getString("programId").equals(this.deliveryDate) && obj.getString("status").equals("Published")) {
					JSONArray processorsJson = obj.getJSONArray("processors");
					for (int i2 = 0; i2 < processorsJson.length(); i2++) {
						JSONObject processor = processorsJson.getJSONObject(i2);
						JSONArray paymentsJson = processor.getJSONArray("acceptablePaymentMethods");
						for (int i3 = 0; i3 < paymentsJson.length(); i3++) {
							if (((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("Pay Pal") && !this.hasPunchPasses) {
								this.acceptsPayPal = true;
							}
							if (((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("Visa") || ((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("MasterCard") || ((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("American express") || this.creditCardOnly) {
								acceptsCreditCards = true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		// Runs even after a parse error, so the page is built with whatever flags were set.
		runOnUiThread(this::refreshView);
	}

	private void refreshView() {

		updatePaymentViews();
	}


    /**
     * Recomputes subtotal, discounts, tax and total without shipping, and writes the summary
     * labels and the pay text. Tax-exclusive example: subtotal 100, cart benefit 10 and membership
     * 10% give membership (100-10)*0.10 = 9, tax (100-9-10)*17/100 = 13.77 at 17%, and total
     * 81+13.77 = 94.77.
     */
    public void cacheAvatar() {

        TextView subTotalValue = (TextView) findViewById(R.id.subTotalValue);
        TextView subTotalValue2 = (TextView) findViewById(R.id.subTotalValue2);
        TextView totalValue = (TextView) findViewById(R.id.totalValue);
        TextView totalValue2 = (TextView) findViewById(R.id.totalValue2);


        // Reset before being recomputed from the stored customer's membership percentage.
        membershipDiscount = 0;
        membershipDiscountPercent = Float.parseFloat(
                "" + ((MembershipObject) DataManager.customer.getMembership().getTarget()).getMembershipDiscount());

        subTotal = (float) Math.round(subTotal * 100) / 100;
        applyCartBenefit();
        refreshMembershipBadges();
        if (membershipDiscountPercent != 0) {
            membershipDiscount = (subTotal - amountTwo) * (membershipDiscountPercent / 100);
        }
        // Express carts get no membership discount.
        if (discountDisabled) {
            membershipDiscount = 0;
        }
        membershipDiscount = (float) Math.round(membershipDiscount * 100) / 100;
        // The order's promo discount enters the taxable base below with a plus sign.
        float promoDiscount = Float.valueOf(order.getPromoDiscount());

        order.setMembershipDiscount("" + membershipDiscount);

        taxRate = Float.parseFloat(
                DataManager.bizSession.getEssTax());
        // Tax-inclusive new orders relabel the tax row and extract the tax share, e.g. 117 at 17%
        // gives 17.
        if (DataManager.bizSession.isEssIncludeTax() && orderId.isEmpty()) {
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
            taxAmount = ((subTotal - membershipDiscount - amountTwo + promoDiscount) / 100) * taxRate;
            taxAmount = (float) Math.round(taxAmount * 100) / 100;
        }

        totalAmount = subTotal - membershipDiscount - amountTwo;
        if (!(DataManager.bizSession.isEssIncludeTax() && orderId.isEmpty())) {
            totalAmount = totalAmount + taxAmount;
        }

        totalAmount = (float) Math.round(totalAmount * 100) / 100;
        if (totalAmount < 0) {
            totalAmount = 0;
        }

        SpannableString sub = AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", subTotal, currencyCode));
        subTotalValue.setText(sub);
        subTotalValue2.setText(sub);


        SpannableString tot = AppUtils
                .formatPrice(String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode));
        totalValue.setText(tot);
        totalValue2.setText(tot);

        updateChatBadge();

        refreshTaxDisplay();

        order.setTaxAmount("" + taxAmount);

        // The pay text follows the checked radio when that method is accepted; any other state
        // shows the cash text.
        if (creditCardRadio.isChecked() && acceptsCreditCards) {
            totalLabel.setText(handleVerifyResponse("CreditCard"));
        } else if (payPalRadio.isChecked() && acceptsPayPal) {
            totalLabel.setText(handleVerifyResponse("PayPal"));
        } else {
            totalLabel.setText(handleVerifyResponse("Cash"));
        }

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Fills the country spinner with a blank entry (id "0") followed by the stored countries
     * sorted by name, and selects countryId. Each selection refreshes the state spinner and, for a
     * real country, asks for a shipping quote.
     */
    private void setupCountrySpinner(final int stateId, final int countryId, Spinner spinner) {


        List stuff = PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query().order(BBCountryObjectInfo.nameProperty).build().find();


        ArrayList<HashMap<String, String>> list = new ArrayList<>();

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
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a spinner closes the keyboard; returning false lets the spinner open as
                // usual.
                AppUtils.hideKeyboard(getSystemService("input_method"), v.getWindowToken());
                return false;
            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                final Spinner stateSpinnerView = (Spinner) findViewById(R.id.spinnerState);

                // The selected view's tag carries the country id, e.g. "0" for the blank entry.
                String countryIdString = selectedItemView.getTag().toString();

                styleButtons();
                if (countryIdString.equals("0")) {

                    // No country: plain carts show the tax and shipping note again.
                    if (!isBooking && !hasPunchPasses && !compactLayout) {
                        findViewById(R.id.taxShippingStatus).setVisibility(View.VISIBLE);
                    }

                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceLabelGray));


                } else {

                    findViewById(R.id.taxShippingStatus).setVisibility(View.GONE);

                    // A chosen country rebuilds the items and requests shipping for it.
                    buildItemsJson();
                    submitCartInBackground();
                    countryLabel.setTextColor(ContextCompat.getColor(ActionPopUp.this, R.color.purchaceGrayDark));
                    countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(ActionPopUp.this, R.color.purchacePlaceHolder), PorterDuff.Mode.SRC_IN);

                }


                // The customer's stored stateId is offered again after each country change.
                setupStateSpinner(stateId, countryIdString, stateSpinnerView);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }


    /**
     * Only country id "1" gets a state list, built from the stored states with a blank "0" first;
     * other countries get a disabled spinner holding just the blank entry. The given stateId is
     * preselected.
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
            List stateList = PaptapApplication.getBoxStore().boxFor(BBStateObject.class).getAll();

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
     * With a popup open, back closes it and turns the cart discount switch off; otherwise it
     * leaves with the same result codes as the close button.
     */
    @Override
    public void onBackPressed() {
        if (popupOpen) {
            // Unchecking fires onCheckedChanged when the switch was on, which removes the cart
            // benefit and refreshes the totals.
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

    /**
     * Dispatches replies by request id after super.getJSON has run. 628 gives shipping options,
     * 636 programs, 638 the commit, 639 the payment session, 637 the sale or authorize, 634 the
     * order id, 1001 loyalty data, 646 the card order and 650 the subscription check. Each branch
     * handles its own parse errors.
     */
    @Override
    public void getJSON(int idIn, String s) {
        super.getJSON(idIn, s);

        // 628: responseData is the array of shipping options.
        if (idIn == 628) {

            try {

                JSONObject jObject = new JSONObject(s);
                JSONArray arrayObject = jObject.getJSONArray("responseData");
                showShippingOptions(arrayObject);
            } catch (JSONException e) {

            }
        }

        // 636: the raw text goes to loadPrograms, which parses it on the executor.
        if (idIn == 636) {
            try {
                loadPrograms(s);
            } catch (Exception e2) {
            }

        }


        // 638: commit reply for the payment page flow.
        if (idIn == 638) {
            try {

                dispatchServerRequest(new JSONObject(s));
            } catch (JSONException e) {

            }
        }
        // 639: openPayment reply.
        if (idIn == 639) {
            try {

                showMembershipMessage(new JSONObject(s));
            } catch (Exception e2) {

            }
        }
        // 637: sale or authorize reply.
        if (idIn == 637) {
            try {

                showScratchEmpty(new JSONObject(s));
            } catch (JSONException e) {

            }
        }

        // 634: the order id is kept, and finishOrder(false) runs on the UI thread.
        if (idIn == 634) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject orderData = jsonObject.getJSONObject("responseData");
                cardholderText = orderData.getString("order_id");

                runOnUiThread(() -> refreshPaymentSection());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 1001: responseData is passed to loadLoyaltyRewards.
        if (idIn == 1001) {

            try {

                JSONObject jObject = new JSONObject(s);
                JSONObject jObject2 = jObject.getJSONObject("responseData");
                loadLoyaltyRewards(jObject2);
            } catch (JSONException e) {

            }
        }

        // 646: a handled reply returns early; a parse failure shows the communication error and
        // closes the progress.
        if (idIn == 646) {
            try {
                JSONObject jObject = new JSONObject(s);
                JSONObject jsonObject = jObject.getJSONObject("responseData");
                handlePaymentResponse(jsonObject);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                dismissProgress();
            }
        }
        // 650: code "0" lists item errors, and any other code opens the payment step; the progress
        // closes in both cases.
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

            dismissProgress();
        }

    }

    private void refreshPaymentSection() {
        finishOrder(false);
    }

    /**
     * Only the first error with code "0" is shown: matching rows (same multi-use type and id) get
     * a warning icon and red reward text, a dialog explains no uses left or expiry, and the method
     * returns.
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
                            // findViewWithTag finds the rewardLayout that buildProductRows tagged
                            // with this product object.
                            RelativeLayout productLayout = (RelativeLayout) productsLayout
                                    .getChildAt(j).findViewWithTag(item);

                            productLayout.findViewById(R.id.warningImage).setVisibility(View.VISIBLE);
                            ((TextView) productLayout.findViewById(R.id.rewardValueTextView)).setTextColor(
                                    Color.RED);
                        }


                    }
                    String itemType = "";
                    if (jsonObject.getString("type").equals("subscription")) {
                        itemType = getString(R.string.subscription);
                    } else {
                        itemType = getString(R.string.punch_pass);
                    }

                    String message = "";
                    if (jsonObject.getString("message").equals("no_uses_left")) {
                        // The #item_type# placeholder in the message is replaced by the localized
                        // subscription or punch pass word.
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
     * Card order reply. Code "1" keeps the order id, shows success, records the order without
     * closing, and saves a returned default payment source to the customer. Code "0" shows the
     * charge message; anything else shows the communication error.
     */
    public void handlePaymentResponse(JSONObject responseObject) {
        try {
            String code = responseObject.getString("code");

            if (code.equals("1")) {
                cardholderText = responseObject.getString("order_id");

                showCongratulation();
                finishOrder(false);

                try {
                    if (responseObject.has("default_payment_source")) {
                        DataManager.customer.getDeafaultPaymentSource().setTarget(
                                OrderApi.parsePaymentSource(
                                        responseObject.getJSONObject("default_payment_source")));

                        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class)
                                .put(DataManager.customer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (code.equals("0")) {
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        responseObject.getString("charge_message"), "error");
                dismissProgress();
            } else {
                AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                        getString(R.string.comunication_error), "error");
                dismissProgress();
            }

        } catch (JSONException e) {

            dismissProgress();
            AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.comunication_error), "error");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds rewardsByProduct from the unredeemed loyalties. One with a product list is filed
     * under each product id; one without a list goes to loyaltyItems, the cart-wide list, unless
     * its program type is "other" or "custom". The argument is not read.
     */
    public void loadLoyaltyRewards(JSONObject loyaltyData) {

        // The map is cleared or created, so each call starts from an empty map.
        if (DataManager.accountInfo.rewardsByProduct != null) {
            DataManager.accountInfo.rewardsByProduct.clear();
        } else {
            DataManager.accountInfo.rewardsByProduct = new HashMap<>();
        }


        PaptapApplication.getBoxStore().boxFor(PTLoyaltyObject.class);

        ArrayList<PTLoyaltyObject> loyalties = CustomerDataUtils.getLoyaltiesByBiz("");

        int loyaltiesSize = loyalties.size();


        for (int i = 0; i < loyaltiesSize; i++) {


            PTLoyaltyObject loyalty = loyalties.get(i);

            ArrayList<String> productIds = loyalty.getRewardListArray();

            int sizeProducts = productIds.size();


            if (sizeProducts > 0) {

                for (int y = 0; y < sizeProducts; y++) {

                    String productId = productIds.get(y);

                    // Redeemed cards, marked "1", are skipped.
                    if (!loyalty.getCustomerCardRedeemed().equals("1")) {

                        if (DataManager.accountInfo.rewardsByProduct.containsKey(productId)) {

                            DataManager.accountInfo.rewardsByProduct.get(productId).add(loyalty);

                        } else {

                            ArrayList<PTLoyaltyObject> localLoyalties = new ArrayList<>();
                            localLoyalties.add(loyalty);
                            DataManager.accountInfo.rewardsByProduct.put(productId, localLoyalties);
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

    /**
     * Closes the progress and shows the given message as an error toast.
     */
    @Override
    public void showErrorMessage(String s) {
        dismissProgress();
        AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), s, "error");

    }


    /**
     * The card is registered: its token, type and last four digits go to the order, and the sale
     * request starts.
     */
    @Override
    public void onPaymentMethodAdded(
            ZoozServerResponse<? extends ZoozResponseObject> response) {
        AddPaymentMethodResponse paymentMethodInfo;
        paymentMethodInfo = (AddPaymentMethodResponse) response.getResponseObject();

        paymentMethodToken = paymentMethodInfo.getPaymentMethodToken();


        order.setPaymentMethodType(paymentMethodInfo.getPaymentMethodType());
        order.setLastFourDigits(paymentMethodInfo.getLastFourDigits());
        startPaymentRequest();

    }

    /**
     * Keeps the order's subtotal string in step with the field, e.g. 20.00 + 4.50 gives "24.50".
     */
    public void addToSubtotal(float theValue) {

        subTotal = subTotal + theValue;
        order.setSubTotal(String.format(Locale.ENGLISH, "%.2f", subTotal));

    }

    /**
     * Counts the free units of a record across rows without a reward, as quantity minus used
     * reward quantity; rows of 3 (1 used) and 2 (none used) give 4.
     */
    public int countProductQuantity(String rewardId) {
        int productQuantity = 0;
        int productSize = products.size();

        for (int i = 0; i < productSize; i++) {
            PTProductObject product = products.get(i);
            if (product.getRecordId().equals(rewardId) && product.getRewardId() == -1) {
                productQuantity = productQuantity + Integer.valueOf(product.getQuantity())
                        - product.getUsedRewardQty();
            }
        }

        return productQuantity;
    }


    Spinner optionsSpinner;
    String titleText;
    RelativeLayout bottomLayout;
    RelativeLayout paymentLayout;
    TextView titleLabel;
    TextView subtitleLabel;
    String customerComment = "";
    String deliveryType = "";
    JSONArray extrasArray = new JSONArray();
    boolean isDelivery = false;
    boolean isProcessing = false;

    /**
     * The reward list was closed without a choice. The cart-wide list (closePopup) was opened by
     * the cart discount switch, which goes back off.
     */
    @Override
    public void onRewardClosed(boolean closePopup) {
        dismissPopup();
        if (closePopup) {
            cartDiscountSwitch.setChecked(false);
        }
    }

    /**
     * Applies a chosen reward; position is the row index, or -1 from the cart-wide popup.
     * Non-coupon rewards attach to the product and change its price, coupons need enough items,
     * and a cart_discount coupon becomes a cart benefit once the subtotal reaches its stamp
     * number.
     */
    @Override
    public void onRewardSelected(PTLoyaltyObject reward, int position) {

        PTProductObject product = null;
        String orderCartTable = getCartTableName();

        // The cart_discount branch below is the one that does not read product.
        if (position != -1) {
            product = products.get(position);
        }

        if (!reward.getBenefitType().equals("coupon")) {
            dismissPopup();
            // Only the regular cart marks the reward selected and stores its loyalty flag.
            if (orderCartTable.equals("tbl_cart")) {
                reward.setSelected(true);
                CustomerDataUtils.updateLoyaltyFlag(reward.getCardId(), true);
            }
            product.getConnectedReward().setTarget(reward);
            product.setRewardId(reward.getCardId());
            productBox.put(product);

            int quantity = Integer.valueOf(product.getQuantity());

            // Item rewards make units free: quantity 2 with reward 2 sets the price to 0, quantity
            // 5 with reward 2 splits 2 free units into a new row, and quantity 1 with reward 2
            // raises the quantity to 2 at price 0.
            if (reward.getRewardType().equals("item")) {

                int rewardNumber = Integer.valueOf(reward.getRewardNumber());

                if (quantity == rewardNumber) {
                    updateProduct(product, "0");
                } else if (quantity > rewardNumber) {
                    splitProductItem(product, "0", "" + rewardNumber);
                } else if (quantity < rewardNumber) {
                    product.setQuantity(rewardNumber + "");
                    productBox.put(product);
                    updateProduct(product, "0");
                }
            } else if (reward.getRewardType().equals("discount")) {
                // Discount rewards lower one unit: price 20 at 25% becomes 15, and with several
                // units one is split off at that price.
                float discount = Float.valueOf(reward.getRewardNumber());
                float price = Float.valueOf(product.getPrice());
                if (quantity == 1) {
                    updateProduct(product, price - (discount * price / 100) + "");
                } else if (quantity > 1) {
                    splitProductItem(product, price - (discount * price / 100) + "", "1");
                }
            }
            refreshCart();
        } else {

            // Coupon rewards need items: stamp number 5 and reward 1 give a target of 6. With 4
            // free units the dialog says not enough items, with 5 it asks for 1 more, and with 6
            // the loyalty is applied.
            if (!reward.getProgramType().equals("cart_discount")) {
                int stamps = Integer.valueOf(reward.getStampNumber());
                int rewardNumber = stamps + Integer.valueOf(reward.getRewardNumber());
                int productQuantity = countProductQuantity(product.getRecordId());
                if (productQuantity < stamps) {
                    showTwoButtonDialog(getString(R.string.not_enough_items), getString(R.string.keep_shopping), getString(R.string.back_to_cart), 1);
                } else if (productQuantity < rewardNumber) {
                    showTwoButtonDialog(getString(R.string.add_more_items).replace("#number#", "" + (rewardNumber - productQuantity)), getString(R.string.keep_shopping), getString(R.string.back_to_cart), 1);
                } else {
                    OrderApi.applyLoyalty(reward, product, orderCartTable);
                    refreshCart();
                    dismissPopup();
                }
            } else {
                // cart_discount uses the stamp number as the minimum subtotal, e.g. 50 against
                // 62.30 passes. The benefit is saved and reloaded so applyCartBenefit sees it,
                // then shown, and the totals are refreshed.
                if (Integer.valueOf(reward.getStampNumber()) <= subTotal) {
                    StringBuilder discountText = new StringBuilder();
                    if(reward.getRewardType().equals("amount")){
                        discountText.append(reward.getRewardNumber()).append(" ").append(currencyCode);
                        cartDiscountAmountText.setText(AppUtils.formatPrice(discountText.toString()));
                    }else {
                        discountText.append(reward.getRewardNumber()).append("%");
                        cartDiscountAmountText.setText(discountText.toString());
                    }

                    OrderApi.saveCartBenefit(OrderApi.buildCartBenefit(reward, orderCartTable), orderCartTable);
                    cartBenefits = OrderApi.loadCartBenefits(orderCartTable);
                    cartDiscountNameLabel.setText(reward.getHeader());
                    cartDiscountLayout2.setVisibility(View.VISIBLE);
                    cartDiscountLayout.setVisibility(View.VISIBLE);
                    AppUtils.expand(cartDiscountInfoLayout);
                    refreshTotals();
                    dismissPopup();
                } else {
                    showTwoButtonDialog(getString(R.string.minimum_not_reached), null, getString(R.string.ok_got_it), 0);
                }
            }
        }
    }

    /**
     * Reloads the products from the current table. An empty table closes with 626; otherwise
     * rewards are linked and the rows and totals rebuilt.
     */
    private void refreshCart() {
        products = OrderApi.loadCartProducts(DataManager.bizSession.getBizid(), getCartTableName());
        if (products.size() > 0) {
            OrderApi.linkLoyaltyItems(products);
            recalculateCart();

        } else {
            setResult(626, null);
            finish();
        }
    }


    /**
     * subTotal is zeroed because buildProductRows adds each row to it; refreshTotals then adds
     * shipping and tax.
     */
    public void recalculateCart() {
        subTotal = 0.0f;
        buildProductRows();
        refreshTotals();
    }

    /**
     * Closes the popup; a bogo result also turns the discount switch off.
     */
    @Override
    public void onTaskDone(boolean isBogo) {
        dismissPopup();

        if (isBogo) {
            cartDiscountSwitch.setChecked(false);
        }

    }


    /**
     * The old price moves to originalCartPrice so that cancelling the reward can restore it.
     */
    public void updateProduct(PTProductObject product, String discountPrice) {
        product.setOriginalCartPrice(product.getPrice());
        product.setPrice(discountPrice);
        productBox.put(product);

    }

    /**
     * Splits rewarded units into their own row. A copy saved to tbl_cart points to the original
     * through parentId and carries the reward, the discounted price and the given quantity; the
     * original keeps the rest without a reward, e.g. 5 split by 2 leaves 3. Both are saved in one
     * put.
     */
    public void splitProductItem(PTProductObject product, String discountPrice, String productQuantity) {
        long key = OrderApi.saveProductToCart(product, "tbl_cart");
        PTProductObject updated = (PTProductObject) productBox.get(key);
        updated.setParentId(product.getCartId() + "");
        updated.setOriginalCartPrice(product.getPrice());
        updated.setPrice(discountPrice);
        updated.setRewardId(product.getRewardId());
        updated.getConnectedReward().setTarget(product.getConnectedReward().getTarget());
        updated.setQuantity(productQuantity);

        int quantity = Integer.valueOf(product.getQuantity()) - Integer.valueOf(productQuantity);
        product.setQuantity(quantity + "");
        product.setRewardId(-1);
        product.getConnectedReward().setTarget(null);
        productBox.put(updated, product);
    }

    // Booking carts share one table; otherwise request, express or the regular cart.
    public String getCartTableName() {
        if (isBooking || compactLayout || hasPunchPasses) {
            return "tbl_cart_booking";
        } else if (isRequest){
            return "tbl_request";
        }else if (isExpress){
            return "tbl_express";
        }

        return "tbl_cart";
    }

    /**
     * Removes the product from the list at once and sets isLocked, so the next row build asks for
     * a new shipping quote. After the row animates out, the activity closes when nothing is left;
     * otherwise the cart reloads.
     */
    public void removeProductWithAnimation(View v, PTProductObject product) {
        products.remove(product);
        isLocked = true;
        AppUtils.animateRemoval(v,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        productsLayout.removeView(v);
                        if (products.size() == 0) {
                            if (isBooking || hasPunchPasses || compactLayout) {
                                setResult(623, null);
                            } else {
                                if (isExpress){
                                    setResult(671, null);
                                }else {
                                    setResult(626, null);
                                }
                            }

                            finish();
                        }else{
                            refreshCart();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }


    /**
     * True when each reward under the key is selected, and also for an empty list. The key must
     * exist in rewardsByProduct, which both callers check first.
     */
    public boolean areAllRewardsUsed(String productKey) {
        boolean allRewardsUsed = true;
        ArrayList<PTLoyaltyObject> rewardItems = DataManager.accountInfo.rewardsByProduct.get(productKey);
        int size = rewardItems.size();

        for (int i = 0; i < size; ++i)
            if (!rewardItems.get(i).isSelected()) {
                allRewardsUsed = false;
                break;
            }
        return allRewardsUsed;
    }


    /**
     * Shared click handler for delete buttons, reward buttons, the dialog action button and the
     * use-different-card button, told apart by view id; product buttons carry the list position as
     * their tag.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        final String orderCartTable = getCartTableName();

        if (view.getId() == R.id.btnDelete) {
            int position = (int) view.getTag();
            bogoPosition = position;
            PTProductObject product = products.get(position);
            bogoIds = OrderApi.findProductIds(orderCartTable, product.getRecordId());
            boolean isBogo = false;
            boolean isCartDiscount = false;

            // Deleting may break a buy-one-get-one set, found through related record ids.
            if (bogoIds.length > 0) {
                isBogo = true;
            }

            // It may also drop the cart below the discount minimum: subtotal 60 less a 25 row
            // gives 35, under a 40 minimum.
            if (cartBenefits.size() > 0) {
                BBCartBenefitObject cartDiscount = (BBCartBenefitObject) cartBenefits.get(0);
                float productTotal = Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity());
                if (subTotal - productTotal <  cartDiscount.getMinAmount())
                    isCartDiscount = true;
            }
            // Either case asks first, with dialog tag 4, 2 or 5.
            if (isBogo && isCartDiscount) {
                showTwoButtonDialog(getString(R.string.bogo_and_cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 4);
            } else if (isBogo) {
                showTwoButtonDialog(getString(R.string.reset_all_items__associated), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 2);
            } else if (isCartDiscount) {
                showTwoButtonDialog(getString(R.string.cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 5);
            } else {

                String productIdKey = product.getRecordId() + "-" + product.getItemType();

                // The table removal is queued on the executor, while the list, the reward state
                // and the row view are updated on the UI thread.
                executor.submit(() -> removeProductFromTable(orderCartTable, product));
                OrderApi.setLoyaltyUsed(product.getRewardId(), productIdKey, false);
                removeProductWithAnimation(productsLayout.getChildAt(position), product);

            }
        }

        if (view.getId() == R.id.btnReward) {
            int position = (int) view.getTag();
            final PTProductObject product = products.get(position);
            String productKey = product.getRecordId() + "-" + product.getItemType();
            String orderCartTable2 = getCartTableName();

            // No reward yet: the product's rewards open in a popup, or a dialog says none are
            // left.
            if (product.getRewardId() == -1) {
                if (!DataManager.accountInfo.rewardsByProduct.containsKey(productKey) || areAllRewardsUsed(productKey)) {
                    showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                } else {
                    openPopup("");
                    PopupBuilder.showRewardPopup(this, DataManager.accountInfo.rewardsByProduct.get(productKey), this, products.indexOf(product));
                }
            } else if (product.getRewardId() != -1) {
                final View v = productsLayout.getChildAt(position);
                OrderApi.setLoyaltyUsed(product.getRewardId(), product.getRecordId() + "-" + product.getItemType(), false);
                PTLoyaltyObject loyaltyItem = (PTLoyaltyObject) product.getConnectedReward().getTarget();

                // Coupon rewards are released and the row animates out; animationListener then
                // reloads the cart.
                if (loyaltyItem.getBenefitType().equals("coupon")) {
                    OrderApi.releaseLoyalty(product, orderCartTable2);
                    AppUtils.animateRemoval(v, animationListener);
                } else {
                    // A split-off row merges back: its quantity is added to the parent's, e.g. 3 +
                    // 2 = 5, in both the list and the table, and the row itself is deleted.
                    if (product.getParentId() != null && !product.getParentId().equals("")) {
                        int quantity = OrderApi.getProductQuantity(getCartTableName(), Long.valueOf(product.getParentId()));
                        quantity += Integer.valueOf(product.getQuantity());
                        for (int i = 0; i < products.size(); i++) {
                            if (product.getParentId().equals(products.get(i).getCartId() + "")) {
                                products.get(i).setQuantity(quantity + "");
                                break;
                            }
                        }
                        OrderApi.updateProductQuantity(getCartTableName(), Long.valueOf(product.getParentId()), quantity + "");

                        product.setRewardId(-1);
                        product.getConnectedReward().setTarget(null);
                        OrderApi.removeProduct(getCartTableName(), product.getCartId());

                        AppUtils.animateRemoval(v, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                products.remove(product);
                                productsLayout.removeView(v);
                                recalculateCart();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        // A row that was never split just drops the reward and gets its original
                        // cart price back.
                        product.setRewardId(-1);
                        product.getConnectedReward().setTarget(null);
                        product.setPrice(product.getOriginalCartPrice());
                        productBox.put(product);
                        recalculateCart();
                    }

                }
            }
        }

        // Dialog action, chosen by the button tag. 1 leaves the cart. 2, 3, 4 and 7 return the
        // bogo loyalty points and reset the used count; then 2 and 4 remove the row (4 also clears
        // the cart discount), while 3 and 7 lower the quantity by one. 5 removes the row and
        // clears the discount; 6 lowers the quantity and clears the discount.
        if (view.getId() == R.id.actionButton) {
            int tag = (int) view.getTag();
            if (tag == 1) {
                if (isBooking || hasPunchPasses || compactLayout) {
                    setResult(623, null);
                } else {
                    if (isExpress){
                        setResult(671, null);
                    }else {
                        setResult(626, null);
                    }
                }
                finish();
            } else {
                PTProductObject product = products.get(bogoPosition);
                switch (tag) {
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                        int size = bogoIds.length;
                        for (int i = 0; i < size; ++i) {
                            long rewardId = bogoIds[i];
                            applyItemStateAsync(rewardId, product.getRecordId() + "-" + product.getItemType(), false);
                            int creditValue = CustomerDataUtils.getLoyaltyValue(rewardId);
                            OrderApi.returnLoyaltyPoints(rewardId, product.getRecordId(), product.getItemType(), orderCartTable, creditValue);
                        }
                        product.setUsedRewardQty(0);
                        productBox.put(product);


                        if (tag != 3 && tag != 7) {
                            OrderApi.removeProduct(orderCartTable, product.getCartId());

                            if (tag == 4) {
                                cartDiscountSwitch.setChecked(false);
                                hideCartDiscount(getCartTableName());
                            }

                        } else {
                            int quantity = Integer.valueOf(product.getQuantity()) - 1;
                            OrderApi.updateProductQuantity(orderCartTable, product.getCartId(), quantity + "");
                        }
                        break;
                    case 5:
                        cartDiscountSwitch.setChecked(false);
                        hideCartDiscount(getCartTableName());
                        OrderApi.removeProduct(orderCartTable, product.getCartId());
                        refreshCart();
                        break;

                    case 6:
                        cartDiscountSwitch.setChecked(false);
                        hideCartDiscount(getCartTableName());
                        int quantity = Integer.valueOf(product.getQuantity()) - 1;
                        OrderApi.updateProductQuantity(orderCartTable, product.getCartId(), quantity + "");
                        refreshCart();
                        break;

                }
            }
            // The dialog is the last child of alertRoot's parent, where showTwoButtonDialog added
            // it. It slides up 1000px over 500 ms while the background fades, and is then removed.
            ViewGroup vf = (ViewGroup) alertRoot.getParent();
            View dialogView = vf.getChildAt(vf.getChildCount() - 1);
            View mainAlert = dialogView.findViewById(R.id.mainAlert);
            TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();
            transition.reverseTransition(500);
            mainAlert.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    vf.removeView(dialogView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            refreshCart();
        }

        // Toggles between the saved card and the new-card block, flipping shouldUseThisCard and
        // the button text; the saved panel expands to 115dp.
        if (view.getId() == R.id.useDiffrentCardBtn) {
            if (((BBDeafaultPaymentSource) DataManager.customer.getDeafaultPaymentSource().getTarget()).isShouldUseThisCard()) {
                AppUtils.expand(secondBlockLayout);
                AppUtils.collapse(cardDetailsLayout);
                ((BBDeafaultPaymentSource) DataManager.customer.getDeafaultPaymentSource().getTarget()).setShouldUseThisCard(false);
                ((TextView) view).setText(getString(R.string.use_default_card));
            } else {
                AppUtils.collapse(secondBlockLayout);
                AppUtils.expand(cardDetailsLayout, 0, AppUtils.dpToPx(115));
                ((BBDeafaultPaymentSource) DataManager.customer.getDeafaultPaymentSource().getTarget()).setShouldUseThisCard(true);
                ((TextView) view).setText(getString(R.string.use_different_card_cart));
            }
        }
    }

    /**
     * Static, so the queued task holds only the table name and the product.
     */
    private static void removeProductFromTable(String table, PTProductObject product) {
        OrderApi.removeProduct(table, product.getCartId());
    }

    /**
     * Deletes the table's benefits and reloads the now-empty list, so applyCartBenefit sees no
     * discount; the info panel collapses if it is visible.
     */
    private void hideCartDiscount(String table) {
        OrderApi.deleteCartBenefits(table);
        cartBenefits = OrderApi.loadCartBenefits(table);
        if (cartDiscountInfoLayout.getVisibility() == View.VISIBLE)
            AppUtils.collapse(cartDiscountInfoLayout);
    }

    private static void applyItemState(long rewardId, String productKey, boolean isUsed) {
        OrderApi.setLoyaltyUsed(rewardId, productKey, isUsed);
    }

    /**
     * Queues the loyalty state change behind earlier executor work.
     */
    public void applyItemStateAsync(long rewardId, String productKey, boolean isUsed) {
        executor.submit(() -> applyItemState(rewardId, productKey, isUsed));
    }

    /**
     * Adds a two-button dialog over the page. Only a non-null first label makes the action button
     * visible; it goes to onClick with actionType as its tag. The second button closes the dialog,
     * and with actionType 1 also closes the reward popup.
     */
    public void showTwoButtonDialog(String text, String buttonLabel1, String buttonLabel2, int actionType) {
        ViewGroup root = (ViewGroup) alertRoot.getParent();
        View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, root, false);
        View alertView = dialogView.findViewById(R.id.mainAlert);
        TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();
        TextView mainLabel = (TextView) dialogView.findViewById(R.id.mainMessage);
        mainLabel.setText(text);

        if (buttonLabel1 != null) {
            TextView button = (TextView) dialogView.findViewById(R.id.actionButton);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonLabel1);
            button.setOnClickListener(this);
            button.setTag(actionType);
        }

        if (buttonLabel2 != null) {
            TextView button2 = (TextView) dialogView.findViewById(R.id.secenderyButton);
            button2.setText(buttonLabel2);

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transition.reverseTransition(500);
                    alertView.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            root.removeView(dialogView);
                            if (actionType == 1) {
                                ActionPopUp.this.dismissPopup();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                }
            });

        }

        root.addView(dialogView);
        // The background transition and the slide-in both take 500 ms, ending at translation 0.
        transition.startTransition(500);
        alertView.animate().translationY(0).setDuration(500);
    }

    /**
     * Checks expiry, number and CVC in that order with the card model, showing the first failure
     * and closing the progress. A valid card is tokenized with the business's publishable key, the
     * order is posted with stripe_token and client info to getJSON, and the cart benefit is
     * deleted.
     */
    public void processCardPayment(String number, int expm, int expy, String cvc) {
        Card card = new Card(number, expm, expy, cvc);

        if (!card.validateExpiryDate()) {
            AppUtils.showToast(this, (ViewGroup) this.findViewById(
                    R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_expired),
                    "error");

            dismissProgress();

        } else if (!card.validateNumber()) {
            AppUtils.showToast(this, (ViewGroup) this.findViewById(
                    R.id.custom_toast_layout_id),
                    getString(R.string.credit_card_number_incorrect),
                    "error");

            dismissProgress();
        } else if (!card.validateCVC()) {
            AppUtils.showToast(this, (ViewGroup) this.findViewById(
                    R.id.custom_toast_layout_id),
                    getString(R.string.cvc_not_valid),
                    "error");

            dismissProgress();
        } else {

            Stripe stripe = new Stripe(this, DataManager.bizSession.getStripePk());
            stripe.createToken(card, new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            try {
                                JSONObject details = buildOrderJson();
                                details.put("stripe_token", token.getId());
                                details.put("bizid", DataManager.bizSession.getBizid());
                                String countryCode;
                                if (android.os.Build.VERSION.SDK_INT >=
                                        android.os.Build.VERSION_CODES.N) {
                                    LocaleList localList = getResources().getConfiguration().getLocales();
                                    countryCode = localList.get(0).getCountry();
                                } else
                                    countryCode = getResources().getConfiguration().locale.getCountry();

                                details = AppSettings.addClientInfo(details, countryCode, "", "");
                                OrderApi.setCustomerOrderStripe(ActionPopUp.this::getJSON, AppSettings.buildPostData(details));
                                OrderApi.deleteCartBenefits(getCartTableName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Exception error) {
                            dismissProgress();
                            AppUtils.showToast(ActionPopUp.this, (ViewGroup) ActionPopUp.this.findViewById(
                                    R.id.custom_toast_layout_id),
                                    error.getLocalizedMessage(),
                                    "error");

                        }
                    }
            );
        }
    }


    /**
     * Only the cart discount switch uses this listener. Turning it on opens the cart-wide reward
     * popup, or, with no such rewards, shows a dialog and turns itself off; that setChecked(false)
     * re-enters this method, which removes the cart benefit and refreshes the totals.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        SwitchCompat switchCompat = (SwitchCompat) compoundButton;
        String table = getCartTableName();

        if (switchCompat.isChecked()) {

            if (loyaltyItems.isEmpty()) {
                showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                switchCompat.setChecked(false);
            } else {
                openPopup("");
                PopupBuilder.showRewardPopup(this, loyaltyItems, this, -1);
            }
        } else {
            hideCartDiscount(table);
            refreshTotals();
        }
    }


    /**
     * Replies of type serverRequest with responseCode 1 are replayed into getJSON on the UI
     * thread. Other codes look up responseMessage as a string resource name and show it, or the
     * communication error when no such resource exists.
     */
    @Override
    public void onServerRequest(JSONObject json) {
        super.onServerRequest(json);
        try {
            if (json.getString("type").equals("serverRequest")) {
                final JSONObject responseServerObject = json.getJSONObject("server_data");
                if (responseServerObject.getInt("responseCode") == 1) {
                    runOnUiThread(() -> handleServerResponse(json));
                } else {
                    int stringId = 0;
                    try {
                        stringId = getResources().getIdentifier(responseServerObject.getString("responseMessage"), "string", getPackageName());
                        if (stringId != 0) {
                            AppUtils.showToast(this, (ViewGroup) this.findViewById(
                                    R.id.custom_toast_layout_id),
                                    getResources().getString(stringId),
                                    "error");
                        } else {
                            AppUtils.showToast(this, (ViewGroup) this.findViewById(
                                    R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.comunication_error),
                                    "error");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's requestCode and the server_data text to getJSON, whose dispatch then
     * picks the handler.
     */
    private void handleServerResponse(JSONObject e){
        try {
            getJSON(e.getJSONObject("caller").
                    getInt("requestCode"), e.getString("server_data"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
