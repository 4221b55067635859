package com.jaltaTix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BackgroundTask;
import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPopUp extends BizBaseActivity implements CompoundButton.OnCheckedChangeListener,
		PopupBuilder.RewardActionListener, BackgroundTask.TaskCallback, ApiTask.ApiCallback {

	String cartSessionId;
	JSONObject orderJson;
	Spinner countrySpinner;
	Spinner stateSpinner;
	TextView totalLabel;

	//payment method radio buttons
	RadioButton creditCardRadio;
	RadioButton payPalRadio;
	RadioButton cashRadio;

	private float taxRate;
	private float taxAmount;
	private float membershipDiscount;
	private float totalAmount;
	private JSONArray cartItems;
	private String paymentUrl;
	private RelativeLayout cartDiscountLayout;
	private RelativeLayout cartDiscountLayout2;
	private List cartBenefits;

	//payment
	private ExecutorService executor;
	private String cvvNumber;
	private String paymentToken;
	private String paymentMethodToken;
	private String deliveryDate;
	private String customerCode;
	private String billingZip;
	private boolean acceptsPayPal;
	private boolean acceptsCreditCards;
	private LinearLayout secondBlockLayout;
	private String ipAddress;

	String customerId2;
	String customerName;
	ArrayList<PTProductObject> products;

	//layouts
	LinearLayout shippingLayout;
	RelativeLayout headerLayout;
	RelativeLayout billingHeaderLayout;
	TextView statusLabel;

	//order values
	String address = "";
	String bizName = "";
	String subTotalText = "";
	boolean discountDisabled = false;
	private float subTotal = 0;
	private float amountTwo = 0;
	private String currencyCode = DataManager.session.getCurrency();
	private PTOrderObject order = new PTOrderObject();
	private boolean creditCardOnly = false;
	String orderId = "";
	String cardholderText = "";
	String paymentNote = "";
	boolean isBooking = false;
	boolean compactLayout = false;
	boolean hasPunchPasses = false;
	boolean hasBookingItem = false;
	boolean isReady = false;
	private String serverUrl = "https://app.zooz.com/";
	boolean isLocked = false;
	String selectedShippingId = "";

	public void showMembershipMessage(JSONObject json) {
		try {
			// Only responseStatus "0" proceeds. Any other value shows
			// responseObject.errorDescription. Missing keys throw into the empty catch.
			if (json.get("responseStatus").toString().equals("0")) {
				paymentToken = ((JSONObject) json.get("responseObject")).get("paymentToken").toString();
				// Card payments first register the card through PaymentMethodTask. Other types go
				// straight to the payment request.
				if (order.getPaymentType().equals("CreditCard")) {
					//add card
					Context context = getApplicationContext();
					ControllerConfiguration configuration = new ControllerConfiguration(serverUrl, deliveryDate, paymentToken, context);
					// customerCode must contain "/". Without it, spitted[1] throws and the outer
					// catch drops the whole step with no message.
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
				AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), ((JSONObject) json.get("responseObject")).get("errorDescription").toString(), "error", false);
			}
		} catch (Exception e) {
		}
	}

	private void buildItemsJson() {
		// cartItems is rebuilt from scratch on each call. If a put fails, the partly filled item
		// is still added.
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

				// Without a reward, the redeem code is "0" and the other reward fields are "".
				boolean rewardIsEnabled = item.getAppliedReward().getValue() != null;

				//rewards
				String redeemCode = rewardIsEnabled ? ((PTLoyaltyObject) item.getAppliedReward().getValue()).getRedeemCode() : "0";
				product.put("rewardRedeemCode", redeemCode);
				Object rewardId = rewardIsEnabled ? ((PTLoyaltyObject) item.getAppliedReward().getValue()).getRewardId() : "";
				product.put("rewardId", rewardId);
				Object rewardType = rewardIsEnabled ? ((PTLoyaltyObject) item.getAppliedReward().getValue()).getRewardType() : "";
				product.put("rewardType", rewardType);
				Object rewardValue = rewardIsEnabled ? ((PTLoyaltyObject) item.getAppliedReward().getValue()).getRewardValue() : "";
				product.put("rewardValue", rewardValue);


				// Falls back to the current price when the original price is null or empty.
				String originalPrice = (item.getOriginalPrice() != null && !item.getOriginalPrice().equals("")) ? item.getOriginalPrice() : item.getPrice();

				product.put("origItemPrice", originalPrice);

				// getMultiUseSourceType must not be null. Multi-use fields are sent only when it
				// is non-empty.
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

	private void submitCartInBackground() {
		// Bookings and compact layout never request a shipping calculation.
		if (isBooking || hasBookingItem || compactLayout) {
			return;
		}
		executor.submit(() -> {
			sendCartToServer();
		});
	}

	private void sendCartToServer() {
		// Nothing is sent until a country view is selected. Its tag must be non-null.
		if (this.countrySpinner.getSelectedView() == null) {
			return;
		}
		try {
			JSONObject cartJson = new JSONObject();

			cartJson.put("customerID", customerId2);
			cartJson.put("bizid", DataManager.session.getBizId());
			cartJson.put("tax", taxRate);
			cartJson.put("shipCountry", countrySpinner.getSelectedView().getTag().toString());


			// Items are sent as a JSON string, not a nested array.
			cartJson.put("items", cartItems.toString());
			this.order.setTax(taxAmount + "");
			OrderApi.calculateShipping(this::getJSON, cartJson, false, getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
					// A time of "0" or empty omits the delivery-time suffix.
					if (!time.equals("0") && !time.equals("")) {
						button.setText(String.format("%s: %s (%s %s)", item.getString("name"), AppUtils.formatCurrency(item.getString("price") + " " + this.currencyCode), item.getString("time"), getResources().getString(R.string.menu_label_381)));
					} else {
						button.setText(String.format("%s: %s", item.getString("name"), AppUtils.formatCurrency(item.getString("price") + " " + this.currencyCode)));
					}
					button.setTextColor(Color.parseColor(getResources().getString(R.string.cartBlack)));
					// setButtonTintList needs API 21.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						button.setButtonTintList(ColorStateList.valueOf(Color.parseColor(getResources().getString(R.string.cartBlack))));
					}
					// Each button id is its option index, so the listener's id argument indexes
					// options directly. When the group receives a second checked button, it
					// unchecks the earlier one, so a match on selectedShippingId wins over index
					// 0.
					button.setId(i);
					if (i == 0 || selectedShippingId.equals(item.getString("id"))) {
						button.setChecked(true);
					}
					radio.addView(button);
				} catch (Exception e) {
				}
			}
		} else {
			// Shipping price is reset to "0", not left empty, because refreshTotals parses it as a
			// float.
			this.order.setShippingPrice("0");
			this.order.setShippingId("");
			this.order.setShippingTime("");
			findViewById(R.id.shippingTypeLayout).setVisibility(View.GONE);
			findViewById(R.id.shippingTopLayout).setVisibility(View.GONE);
			findViewById(R.id.shippingTopLayout2).setVisibility(View.GONE);
			refreshTotals();
		}
	}

	private void refreshTotals() {

		final TextView total = (TextView) findViewById(R.id.totalValue);
		final TextView totalSecond = (TextView) findViewById(R.id.totalValue2);
		final TextView shippingValue = (TextView) findViewById(R.id.shippingTopValue);
		final TextView shippingValue2 = (TextView) findViewById(R.id.shippingTopValue2);
		if (discountDisabled) {
			membershipDiscount = 0;
		}

		// Round to cents. For example, 12.345 becomes Math.round(1234.5) = 1235, which gives
		// 12.35.
		subTotal = Math.round(subTotal * 100) / (float) 100.0;
		membershipDiscount = Math.round(membershipDiscount * 100) / (float) 100.0;

		// This must run after subTotal is rounded and before the tax lines, since both tax
		// branches read amountTwo.
		applyCartBenefit();

		// Tax-included prices: the tax is extracted from subTotal alone, ignoring discounts and
		// shipping. With a rate of 17 and subTotal 117.00, 117 / 1.17 = 100.00, so the tax is
		// 17.00. This only applies while orderId is empty.
		if (DataManager.session.isTaxIncluded() && this.orderId.isEmpty()) {
			float tax = 1 + this.taxRate / (float) 100.0;
			float subTotalTax = subTotal / tax;
			taxAmount = subTotal - subTotalTax;
			taxAmount = Math.round(taxAmount * 100) / (float) 100.0;
		} else {
			// Added tax is charged on the subtotal after both discounts, plus shipping. With
			// subTotal 50, membership 5, cart 5, shipping 10 and rate 10, the tax is 50 * 10 / 100
			// = 5.00. The shipping price must parse as a float, or this throws.
			taxAmount = ((subTotal - membershipDiscount - amountTwo + Float.parseFloat(this.order.getShippingPrice())) * this.taxRate) / (float) 100.0;
			taxAmount = Math.round(taxAmount * 100) / (float) 100.0;
		}

		totalAmount = subTotal - membershipDiscount - amountTwo + Float.parseFloat(this.order.getShippingPrice());
		//add tax to total unless prices already include it
		if (!DataManager.session.isTaxIncluded() || !this.orderId.isEmpty()) {
			totalAmount += taxAmount;
		}
		totalAmount = Math.round(totalAmount * 100) / (float) 100.0;
		// Discounts larger than the subtotal plus shipping and tax can make the total negative, so
		// it is floored at 0.
		if (totalAmount < 0) {
			totalAmount = 0;
		}

		this.order.setMembershipDiscount(membershipDiscount + "");
		this.order.setCartDiscount(amountTwo + "");
		// Locale.ENGLISH keeps "." as the decimal mark, so the strings stored on the order and
		// split by spaces below have a fixed shape.
		String totalString = String.format(Locale.ENGLISH, "%.2f %s", totalAmount, currencyCode);
		String totalnocur = String.format(Locale.ENGLISH, "%.2f", totalAmount);
		total.setText(AppUtils.formatCurrency(totalString));
		totalSecond.setText(totalnocur);
		String shipping = String.format(Locale.ENGLISH, "+ %.2f %s", Float.parseFloat(order.getShippingPrice()), currencyCode);
		String[] split = shipping.split(" ");
		// Highlight starts after the sign and the number. For "+ 12.50 USD" the start is 1 + 5 + 1
		// = 7, the end is 11, so " USD" is highlighted.
		SpannableString ss = AppUtils.highlightRange(shipping, split[0].length() + split[1].length() + 1, shipping.length());
		shippingValue.setText(ss);
		//refresh discount badges
		refreshBadges();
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

	private void refreshTaxDisplay() {
		final TextView tax = (TextView) findViewById(R.id.taxValue);
		final TextView taxSecond = (TextView) findViewById(R.id.taxValue2);
		//show tax if applicable
		if (taxAmount != 0) {
			String taxString = String.format(Locale.ENGLISH, "%.2f %s", taxAmount, currencyCode);
			SpannableString spannable;
			//tax already included in prices is shown plain, otherwise as an added amount
			if (DataManager.session.isTaxIncluded() && this.orderId.isEmpty()) {
				spannable = AppUtils.formatCurrency(taxString);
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

	private void applyCartBenefit() {
		// Only the first benefit is applied. cartBenefits must not be null.
		if (cartBenefits.size() > 0) {
			BBCartBenefitObject benefit = (BBCartBenefitObject) cartBenefits.get(0);
			String benefitType = benefit.getType();
			if (benefitType.equals("amount")) {
				amountTwo = Float.valueOf(benefit.getValue());
			} else {
				// A non-"amount" value is a percent. With subTotal 80 and 15, Math.round(1200) /
				// 100 = 12.00.
				float percent = Float.valueOf(benefit.getValue());
				amountTwo = Math.round(subTotal * percent) / (float) 100.0;
			}
			//discount cannot be greater than subtotal
			if (amountTwo > subTotal) {
				amountTwo = subTotal;
			}
			//record benefit id in order
			this.order.setBenefitId(benefit.getId());
		} else {
			amountTwo = 0;
			this.order.setBenefitId("");
		}
	}

	public void refreshBadges() {
		// Badges are shown only for a non-zero discount and hidden otherwise.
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

	private void startPaymentRequest() {
		new Thread(this::sendPaymentRequest).start();
	}

	/**
	 * Runs off the UI thread (see startPaymentRequest), since the IP lookup is a blocking network
	 * read. If the lookup fails, ipAddress is empty and the payment is still sent.
	 */
	private void sendPaymentRequest() {
		try {
			URL url = new URL("http://checkip.amazonaws.com");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			ipAddress = in.readLine(); //you get the IP as a String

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
				paymentDetail.put("redirectUrl", String.format("%s/checkout/verify_sale.php?bizid=%s&pytoken=%s", AppUtils.getConfigValue("paptapUrl", this), DataManager.session.getBizId(), paymentToken));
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

			// Card payments use "sale" with the client IP. Other types use "authorizePayment",
			// whose redirectUrl points back to verify_sale with the payment token.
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
			// The toast must be shown on the UI thread, since this runs on a background thread.
			runOnUiThread(() -> showErrorToast(e));
			e.printStackTrace();
		}
	}
	private void showErrorToast(Exception e) {
		AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), e.getMessage(), "error");
	}


	public void showScratchEmpty(JSONObject scratch) {
		try {
			// Progress is dismissed first, so it closes whatever the response holds.
			this.dismissProgress();
		} catch (Exception e) {
		}
		try {
			// Stored before the status check, so even a failed response is kept.
			orderJson = scratch;
			if (scratch.get("responseStatus").toString().equals("0")) {
				if (this.order.getPaymentType().equals("CreditCard")) {
					AppUtils.saveString("requestPaydType", "Credit Card", this);
					showOrderComplete();
				} else {
					// Non-card payments continue on the page named by redirectUrl.
					paymentUrl = ((JSONObject) scratch.get("responseObject")).get("redirectUrl").toString();
					loadPaymentPage();
				}
			} else {
				AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), ((JSONObject) scratch.get("responseObject")).get("errorDescription").toString(), "error", false);
			}
		} catch (Exception e) {
		}
	}

	private void loadPrograms(String json) throws Exception {
		// Parsing runs on the executor. The views are refreshed on the UI thread afterwards.
		this.executor.submit(() -> {
			parsePrograms(json);
		});
	}

	private void parsePrograms(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray programsJson = jsonObject.getJSONArray("programs");
			for (int i = 0; i < programsJson.length(); i++) {
				JSONObject obj = programsJson.getJSONObject(i);
				// Only a Published program whose programId equals deliveryDate counts.
				if (obj.getString("programId").equals(this.deliveryDate) && obj.getString("status").equals("Published")) {
					JSONArray processorsJson = obj.getJSONArray("processors");
					for (int i2 = 0; i2 < processorsJson.length(); i2++) {
						JSONObject processor = processorsJson.getJSONObject(i2);
						JSONArray paymentsJson = processor.getJSONArray("acceptablePaymentMethods");
						for (int i3 = 0; i3 < paymentsJson.length(); i3++) {
							// PayPal is never enabled when punch passes are in the cart. These
							// flags are only ever set to true here, never cleared.
							if (((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("Pay Pal") && !this.hasPunchPasses) {
								this.acceptsPayPal = true;
							}
							// creditCardOnly marks cards as accepted as soon as any payment method
							// is listed.
							if (((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("Visa") || ((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("MasterCard") || ((JSONObject) paymentsJson.get(i3)).getString("displayName").equals("American express") || this.creditCardOnly) {
								acceptsCreditCards = true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		// Runs even after a parse error, so the views refresh with whatever flags were set.
		runOnUiThread(this::refreshView);
	}

	private void refreshView() {

		updatePaymentViews();
	}

}
