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
import devTools.ApiClient;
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

public class ActionPopUp extends BizBaseActivity implements
        CompoundButton.OnCheckedChangeListener, PopupBuilder.RewardActionListener, BackgroundTask.TaskCallback,
        ApiClient.ApiCallback {

	String address="",bizName="",paymentNote="",customerId2,customerName,billingNote;
	ArrayList<PTProductObject> products;
	LinearLayout listLayoutOne, breakLayout, finishCollapse,checkoutButtonLayout,footerLayout;

	ImageLoader dialogHelper;
	RelativeLayout buttonPanel,billingHeaderLayout,headerLayout;

	TextView captionOne, statusLabel, countryLabel,
			stateLabel;

	String resultValue;

	String orderId = "", subTotalText = "", orderVat = "";

	DialogHandler dialogHandle = null;

	String expiryValue = "", cardholderText = "";

	boolean hasCoupon = false;

	String deliveryCode="";

	JSONObject orderJson;

	String themeName;

	String themeFolder;

	Spinner countrySpinner,stateSpinner;
	
	RadioButton creditCardRadio,payPalRadio,cashRadio;
	
	LinearLayout customCart;
	
	ScrollView scrollView;
	
	JSONArray bookingItems=new JSONArray();

	boolean isBooking = false,  compactLayout=false,hasBookingItem=false, hasPunchPasses=false,  hasRewardItem=false, isReady=false;

	private String serverUrl="https://app.zooz.com/";

	private float amountOne, taxRate, taxAmount, membershipDiscountPercent, totalAmount;

	private boolean hasBillingItem=false;
	
	boolean isLocked=false;
	
	TextView totalLabel;
	
	private RelativeLayout alertRoot,contentLayout;
	
	private ExecutorService executor;
	
	private long[] bogoIds;
	
	private int bogoPosition;
	
	String lastMessage="";
	
	private SwitchCompat cartDiscountSwitch;

    private Animation.AnimationListener animationListener;
	
	boolean discountDisabled=false, isExpress=false ,isRequest=false;
	
	private List cartBenefits;

	private ConstraintLayout cartDiscountInfoLayout,cardDetailsLayout;
	
	private RelativeLayout cartDiscountLayout, cartDiscountLayout2;
	
	private TextView cartDiscountNameLabel,cartDiscountAmountText;

	private float subTotal=0.00f,amountTwo=0.00f;

	private String currencyCode = DataManager.session.getCurrencyCode();

	private PTOrderObject order=new PTOrderObject();

	private String sessionId,deliveryDate,deliveryTime;
	
	private boolean addToCalendar=false;
	
	private ArrayList<PTLoyaltyObject> loyaltyItems=new ArrayList<>();

	private JSONArray cartItems;

	private String paymentGateway;

	private RelativeLayout extraRelativeOne,extraRelativeTwo;

	private LinearLayout extraLayoutOne,ccButton,footerLayoutTwo,cashButton;

	private boolean creditCardOnly=false;
		
	private String customerCode,paymentMethodToken,cvvNumber;
	
	private boolean acceptsPayPal,acceptsCreditCards,cashEnabled;

	private String payPalStatus=null;
	
	private String ipAddress;
	
	private String billingAddress,billingZip;

	Box<PTProductObject> productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		
		// Assumes the intent carries extras; a launch without any extras fails here. Absent
		// boolean keys leave the field defaults (false).
		if (extras.containsKey("isMeeting")) {
			isBooking = extras.getBoolean("isMeeting", false);
		}

	    if (extras.containsKey("isSubscriptionOrPunchPass")) {
			compactLayout = extras.getBoolean("isSubscriptionOrPunchPass", false);
		}
		
		if (extras.containsKey("isCoupon")) {
			hasPunchPasses = extras.getBoolean("isCoupon", false);
		}
		
		address=extras.getString("Address");
		bizName=extras.getString("Label");
		paymentNote=extras.getString("Layout");
		customerId2=extras.getString("cust_id");
		customerName=extras.getString("html");
		billingNote=extras.getString("push_message");
		
	    // Only the exact string "1" disables discounts; a missing extra leaves them enabled.
	    if(extras.getString("express")!=null) discountDisabled=extras.getString("express").equals("1");
	    
		if (extras.containsKey("buyNowCart")) {
			isExpress = extras.getBoolean("buyNowCart", false);
		}
		
		// Order id, subtotal and VAT are read only for request carts and stay empty strings
		// otherwise.
		if (extras.containsKey("requestCart")) {
			isRequest = extras.getBoolean("requestCart", false);
			orderId = extras.getString("orderId");
			subTotalText = extras.getString("orderSubTotal");
			orderVat = extras.getString("orderVat");
		}

		cartBenefits=OrderApi.loadCartBenefits(getCartTableName());

		dialogHelper= new ImageLoader(ActionPopUp.this);

		themeName = ((PTBizThemeObject) DataManager.session.getBizTheme().getValue()).getBizThemeNameOrigin();

		themeFolder = ((PTBizThemeObject) DataManager.session.getBizTheme().getValue()).getBizThemeName();

		pageMode = "0";

		bizId = DataManager.session.getBizId();
		
        // Resize keeps billing fields visible above the keyboard, which stays hidden until a field
        // is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Content is laid out behind the status bar; the tinted bar below keeps it readable.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		
		// setStatusBarColor exists only from API 21; older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#99000000"));
		}

		// The "Layout" extra must be present, since equals is called on it; only "purchase" sets a
		// content view and loads a cart here.
		if(paymentNote.equals("purchase")){
			
			setContentView(R.layout.billing_page);
			
			cashEnabled = DataManager.session.isCashEnabled();

			scrollView=findViewById(R.id.main_scroll);

			// Returning false lets the scroll view handle the touch itself; the call first
			// re-allows it to intercept touches in case a child blocked that.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					scrollView.requestDisallowInterceptTouchEvent(false);

					return false;
				}
			});

			// Booking, subscription/punch-pass and coupon flows take precedence over request and
			// express carts, so their order of checks decides which table is read.
			if(isBooking || compactLayout || hasPunchPasses){
				products = OrderApi.loadCartProducts(DataManager.session.getBizId(), "tbl_cart_booking");
				if(products.size()>0){
					for(int x=0;x<products.size();x++){
						// Any item of type "4" turns cash off and marks a booking item, whatever
						// other items the cart holds; an empty cart leaves both flags unchanged.
						if(products.get(x).getItemType().equals("4")){
							cashEnabled=false;
							hasBookingItem=true;
						}
					}
				}
			}else if(isRequest){
				products= OrderApi.loadCartProducts(DataManager.session.getBizId(), "tbl_request");
			}else{
			if(isExpress){
				products = OrderApi.loadCartProducts(DataManager.session.getBizId(), "tbl_express");
			}
			else{
				products = OrderApi.loadCartProducts(DataManager.session.getBizId(), "tbl_cart");
			}}

			// Single-thread executor, so submitted fetches run one after another and off the UI
			// thread.
			executor = Executors.newSingleThreadExecutor();
			
			// A non-empty session id leads to the background fetch; without one, PayPal is off and
			// cards are offered only when saved cards exist.
			if(!DataManager.session.getSessionId().isEmpty()){
				
				sessionId=DataManager.session.getSessionId();
				deliveryDate = DataManager.session.getDeliveryDate();
				deliveryTime = DataManager.session.getDeliveryTime();

				showProgress("");

				// True whenever at least one saved card is stored in the session.
				creditCardOnly = !DataManager.session.getCreditCardList().isEmpty();

				loadLoyaltyRewards(null);
				executor.submit(this::startJsonFetch);
			}else{

				acceptsPayPal=false;

				creditCardOnly=!DataManager.session.getCreditCardList().isEmpty();

				acceptsCreditCards=creditCardOnly;

				showProgress("");

				loadLoyaltyRewards(null);

				updatePaymentViews();
			}

		}

	applyThemeColors();


	((TextView) findViewById(R.id.textAboutUsHeader)).setText(bizName);

	alertRoot = (RelativeLayout) findViewById(R.id.container_main);

	final String alertRootPath = String.format("%s/templates/%s/new_background.jpg",
			AppUtils.getSetting("themeUrl", ActionPopUp.this), themeName);

	imageLoader.loadImage(alertRootPath, ActionPopUp.this, alertRoot,
			String.format("theme/%s", themeFolder), 320, 568);

	View container = findViewById(R.id.gradientShade);

	if(container!=null) {
		// Half-transparent black fading to fully transparent, shading the top of the background
		// image.
		int[] colors = {(int)0x80000000, (int)0x00000000};

		GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		top.setCornerRadius(0.0f);

		AppUtils.setBackground(container, top);
	}

		// After an animation ends, the cart is redrawn so the views match the stored items.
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

	private void startJsonFetch() {
		BackgroundTask task = new BackgroundTask(this::getJSON,
				636);
		task.execute();
	}

}
