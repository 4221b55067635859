package com.jaltaTix;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.paptap.pt393041.R;
import com.galvotec.PopupBuilder;
import java.util.HashMap;

import devTools.ApiHelper;
import devTools.AppUtils;
import devTools.CardValidator;
import devTools.JsonRequestTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import settings.AppSettings;

public class ActionPopUp extends BizBaseActivity implements CompoundButton.OnCheckedChangeListener,
		PopupBuilder.RewardActionListener, JsonRequestTask.Listener, ApiHelper.ApiCallback {


	Spinner countrySpinner;
	Spinner stateSpinner;
	RadioButton creditCardRadio;
	private JSONArray cartItems;
	private String customerCode;
	private String billingZip;
	LinearLayout shippingLayout;
	RelativeLayout buttonPanel;
	RelativeLayout billingHeaderLayout;
	TextView statusLabel;
	String address = "";
	String bizName = "";
	String paymentNote = "";
	/**
	 * Read once when the object is built, so a later change to the session currency is not picked
	 * up.
	 */
	private String currencyCode = DataManager.bizSession.getCurrency();
	private PTOrderObject order = new PTOrderObject();
	private boolean creditCardOnly = false;
	String orderId = "";
	String subTotalText = "";
	boolean isBooking = false;
	boolean isWaitList = false;
	boolean compactLayout = false;
	private boolean hasBillingItem = false;

	/**
	 * Every label and field is first reset to gray, and only then are failing ones turned orange.
	 * All checks run without stopping early, so the user sees every error at once. Returns false
	 * if any check fails.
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
			if (DataManager.bizSession.requiresShipping()) {
				// This assigns rather than combines. It works only because it runs before any
				// other check can clear ok. Moving it lower would discard earlier failures.
				ok = validateShipping();
			}
		}
		if (!termsCheckBox.isChecked()) {
			termsLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			ok = false;
		}
		// Email is only required when there is no orderId yet.
		if (orderId.isEmpty()) {
			if(emailEdit.getText().toString().equals("")) {
				emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				emailLabel.setVisibility(View.VISIBLE);
				emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37), getResources().getString(R.string.menu_label_107)));
				ok = false;
			}
			// The format check skips an empty email, so an empty field shows only the "required"
			// message, not both.
			if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim()) && !emailEdit.getText().toString().equals("")) {
				emailLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				emailEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				emailLabel.setVisibility(View.VISIBLE);
				emailLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_37), getResources().getString(R.string.menu_label_244)));
				ok = false;
			}
		}
		// A name needs at least two characters.
		if(nameEdit.getText().toString().length() < 2) {
			nameLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			nameEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			nameLabel.setVisibility(View.VISIBLE);
			nameLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_247), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}
		// Card fields are checked only when the credit card option is selected.
		if(creditCardRadio.isChecked()) {
			if(creditCardOnly) {
				// When card-only, card fields are checked only if a default payment source is
				// loaded and has no card. If the source value is null, the card fields are not
				// checked at all.
				if(DataManager.badgeCounts.getDefaultPaymentSource().getValue() != null && !((BBDeafaultPaymentSource) DataManager.badgeCounts.getDefaultPaymentSource().getValue()).hasCard()) {
					if(creditEdit.getText().toString().length() < 4 || !CardValidator.isValid(creditEdit.getText().toString())) {
						creditLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
						creditEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
						creditLabel.setVisibility(View.VISIBLE);
						creditLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_246), getResources().getString(R.string.menu_label_255)));
						ok = false;
					}
					// Expiry needs at least five characters.
					if(dateEdit.getText().toString().length() < 5){
						dateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
						dateEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
						dateLabel.setVisibility(View.VISIBLE);
						ok = false;
					}
					// CVV needs at least three characters.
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
		// On failure the buy button turns orange and shows an error text. The normal look is set
		// again by styleButtons.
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
	 * Resets the shipping labels, then marks each failing field. Returns false if any field fails.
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

		// An empty shipping name is filled from the billing name field before any check runs.
		if(nameEdit.getText().toString().equals("")) nameEdit.setText(shippingName.getText().toString());

		// Phone is optional here. Only a non-empty value must pass the format check.
		if (!AppUtils.isValidPhone(phoneEdit.getText().toString().trim()) && !phoneEdit.getText().toString().equals("")) {
			phoneLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			phoneEdit.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			phoneLabel.setVisibility(View.VISIBLE);
			phoneLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_245), getResources().getString(R.string.menu_label_254)));
			ok = false;
		}
		// The address length is checked untrimmed, while the city below is trimmed first.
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

		// A selected country view tagged "1" requires a state. A state view tagged "0" counts as
		// none chosen.
		if(countrySpinner.getSelectedView().getTag().toString().equals("1")){
			if (stateSpinner.getSelectedView().getTag().toString().equals("0")) {
				stateLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
				stateSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
				stateLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_13), getResources().getString(R.string.menu_label_107)));
				ok = false;
			}
		}

		// A country view tagged "0" counts as no country selected.
		if(countrySpinner.getSelectedView().getTag().toString().equals("0")) {
			countryLabel.setTextColor(ContextCompat.getColor(this, R.color.purchaceOrange));
			countrySpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.purchaceOrange), PorterDuff.Mode.SRC_IN);
			countryLabel.setText(String.format("%s - %s", getResources().getString(R.string.menu_label_12), getResources().getString(R.string.menu_label_107)));
			ok = false;
		}

		return ok;
	}


	/**
	 * Colors both buttons from the business theme. The pay button may be missing from the current
	 * layout, hence the null check.
	 */
	private void styleButtons() {
		TextView okButton = (TextView) findViewById(R.id.btn_ok_buy);
		okButton.setText(getResources().getString(R.string.menu_label_239).toUpperCase());
		okButton.setTextColor(android.graphics.Color.parseColor(AppUtils.toTextColor(((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor1())));
		GradientDrawable bd = (GradientDrawable) okButton.getBackground();
		bd.setColor(Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor5())));
		bd.setStroke(1, Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor5())));

		TextView payButton = (TextView) findViewById(R.id.payment_button);
		if(payButton != null) {
			payButton.setText(getResources().getString(R.string.menu_label_248).toUpperCase());
			payButton.setTextColor(android.graphics.Color.parseColor(AppUtils.toTextColor(((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor1())));
			GradientDrawable d = (GradientDrawable) payButton.getBackground();
			d.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor5()));
			d.setStroke(1, Color.parseColor((((PTBizThemeObject) DataManager.bizSession.getThemeData().getValue()).getBizThemeColor5())));
		}
	}




	/**
	 * Stores the customer fields in imageCache, replacing any earlier map, then starts the payment
	 * request. Any exception inside is caught here, so callers never see one.
	 */
	private void prepareCustomer(String firstName,
								 String email,
								 String phone, String code, String billingZip) throws Exception {
		try {

			String countryCode;
			// getLocales() exists only from API 24, so older devices read the single locale field
			// instead.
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
			impressionsObject.put("bizid", DataManager.bizSession.getBizId());
			// The customer login id is passed on as the value that showErrorToast sends.
			showErrorToast(DataManager.badgeCounts.getCustomerLoginId());
		}catch (Exception ignored) {
		}
	}

	/**
	 * Builds an "openPayment" command from the order, cart and customer, then sends it through
	 * JsonRequestTask with code 639, with the reply going to getJSON. Only JSONException is
	 * caught, so a non-numeric ekata throws NumberFormatException out of this method.
	 */
	public void showErrorToast(String ekata){
		try{
			// This fills cartItems, which the invoice below reads, so it must run first.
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
			// The login id is shifted down by 10000, so "10500" gives "500".
			user.put("additionalDetails", String.valueOf( Integer.parseInt(ekata) - 10000));
			JSONObject orderObject = new JSONObject();
			orderObject.put("amount", order.getTotalAmount());
			orderObject.put("currencyCode", currencyCode);
			orderObject.put("invoice", invoice);
			orderObject.put("user", user);
			JSONObject custObject = new JSONObject();
			custObject.put("customerLoginID", ekata);
			// Turns escaped quotes back into plain ones: a backslash followed by ' becomes ', and
			// a backslash followed by " becomes ".
			custObject.put("customerLoginName", DataManager.bizSession.getCustomerName().replaceAll("\\\\'", "'").replaceAll("\\\\\"","\""));
			JSONObject openPaymentObject = new JSONObject();
			openPaymentObject.put("command", "openPayment");
			openPaymentObject.put("paymentDetails", orderObject);
			openPaymentObject.put("customerDetails", custObject);
			String jsonString = openPaymentObject.toString();
			new JsonRequestTask(this::getJSON, 639).execute(jsonString);
		}catch (JSONException ignored){}
	}


}
