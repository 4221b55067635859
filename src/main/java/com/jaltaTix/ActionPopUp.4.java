package com.jaltaTix;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.PopupBuilder;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BackgroundTask;
import devTools.ImageLoader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class to be responsible for displaying check out process.
 */
public class ActionPopUp extends BizBaseActivity
        implements CompoundButton.OnCheckedChangeListener
        , PopupBuilder.RewardActionListener
        , BackgroundTask.TaskListener
        , ApiTask.ApiCallback {

    ImageLoader dialogHelper;

    private RelativeLayout alertRoot;

    ArrayList<PTProductObject> products;

    /**
     * An empty orderId means no order exists yet. The cart totals are computed from the products.
     */
    String orderId = "";

    String subTotalText = "";
    String orderVat = "";
    String noteText = "";
    String detailsText = "";

    ScrollView scrollView;

    LinearLayout productsLayout, footerLayout;
    RelativeLayout billingHeaderLayout;
    RelativeLayout headerLayout;
    TextView statusLabel;

    Spinner countrySpinner, stateSpinner;

    String customerId2, address = "", billingNote, paymentNote = "";

    JSONObject orderJson;

    /**
     * When true, an existing order keeps its stored totals and an empty product list does not
     * close the screen.
     */
    boolean discountDisabled = false;

    // The sub total, tax and total amounts of all items in the cart.
    private float subTotal = 0;
    private float taxAmount;
    private float totalAmount;
    private String currencyCode = DataManager.bizSession.getCurrencyCode();
    private PTOrderObject order = new PTOrderObject();

    private boolean addToCalendar = false;

    JSONArray bookingItems = new JSONArray();

    boolean isBooking = false;
    boolean compactLayout = false;

    boolean hasBookingItem = false;
    boolean hasRewardItem = false;

    String cartSessionId;

    boolean isReady = false;

    private boolean hasBillingItem = false;

    /**
     * When true, building the rows also submits the cart with the selected booking item.
     */
    boolean isLocked = false;

    /**
     * Holds the id of the booking item that was last selected.
     */
    String lastMessage = "";

    private void buildProductRows() {
        // Adding details about products to the product layout.
        productsLayout = (LinearLayout) findViewById(com.paptap.pt393041.R.id.productsLayout);

        // The old rows are removed first so a rebuild does not duplicate them.
        clearLayout(productsLayout);

        TextView subTotalLabel = (TextView) findViewById(com.paptap.pt393041.R.id.subTotalLabel),
                subTotalLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.subTotalLabel2),
                taxLabel = (TextView) findViewById(com.paptap.pt393041.R.id.taxLabel),
                taxLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.taxLabel2),
                totalLabel = (TextView) findViewById(com.paptap.pt393041.R.id.totalLabel),
                totalLabel2 = (TextView) findViewById(com.paptap.pt393041.R.id.totalLabel2),
                taxShippingStatus = (TextView) findViewById(com.paptap.pt393041.R.id.taxShippingStatus);
        // The tax and shipping note is shown in parentheses.
        taxShippingStatus.setText(String.format("(%s)", getResources().getString(com.paptap.pt393041.R.string.menu_label_384)));

        // When discounts are off for an existing order, the totals come from the stored order
        // strings instead of the cart. A negative total is clamped to zero. Float.valueOf throws
        // if either string is empty or not numeric.
        if (discountDisabled && !orderId.isEmpty()) {
            subTotal = Float.valueOf(subTotalText);
            taxAmount = Float.valueOf(orderVat);
            totalAmount = subTotal + taxAmount;
            if (totalAmount < 0)
                totalAmount = 0;
        }

        // An empty cart closes the screen with result 620 for bookings and 626 otherwise. The loop
        // has not run yet, so isBooking still holds its value from before this call. finish() does
        // not return, so the check on orderId at the end still runs.
        if (products.size() == 0 && !discountDisabled) {
            if (this.isBooking) {
                setResult(620, null);
            } else {
                setResult(626, null);
            }
            this.finish();
        } else {
            // The size is read once, so the list must not change while the rows are built.
            for (int counter = 0, productsEnd = products.size(); counter < productsEnd; counter++) {
                final PTProductObject product = products.get(counter);
                final View childView = getLayoutInflater().inflate(com.paptap.pt393041.R.layout.layout_shop_product, alertRoot, false);
                // The row is tagged with its item type so it can be identified later.
                childView.setTag(product.getItemType());

                // Type "0" rows show only the text. The image, quantity, reward and button areas
                // are hidden.
                if (product.getItemType().equals("0")) {
                    childView.findViewById(com.paptap.pt393041.R.id.imageWrapper).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.quantityLayout).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.rewardLayout).setVisibility(View.GONE);
                    childView.findViewById(com.paptap.pt393041.R.id.btnLayout).setVisibility(View.GONE);
                }

                if (product.getItemType().equals("3")) {
                    childView.findViewById(com.paptap.pt393041.R.id.quantityLayout).setVisibility(View.GONE);
                    // This hides a view outside the row, so a single item of this type changes the
                    // whole screen.
                    findViewById(com.paptap.pt393041.R.id.taxShippingStatus).setVisibility(View.GONE);

                    TextView shipping = (TextView) findViewById(com.paptap.pt393041.R.id.txtShipping);
                    shipping.setText(String.format("2. %s",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_86)));

                    ((TextView) findViewById(com.paptap.pt393041.R.id.backShoppingBtn)).setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_60));

                    // isBooking stays true once set and is checked per row further down. Rows
                    // built earlier in this pass get no calendar switch unless it was already true
                    // on entry.
                    isBooking = true;
                }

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
                    // Subscription and punch pass rows get a fixed 198dp height.
                    prodWrapper.getLayoutParams().height = AppUtils.dpToPx(198);
                    childView.findViewById(com.paptap.pt393041.R.id.card_view).setBackgroundResource(0);
                }

                // hasRewardItem is only ever set to true here, never cleared.
                if (!product.getMultiUseItemType().equals("")) {
                    hasRewardItem = true;
                }

                if (!compactLayout) {
                    ImageView view = (ImageView) childView.findViewById(com.paptap.pt393041.R.id.productsImage);
                    if (!product.getProductImageUrl().isEmpty()) {
                        // Full URLs are loaded as remote images. Anything else is loaded from the
                        // business image folder.
                        if (product.getProductImageUrl().startsWith("http")) {
                            view.setTag(product.getProductImageUrl());
                            dialogHelper.loadImage(AppUtils.prepareImageUrl(product.getProductImageUrl()), this, view);
                        } else
                            dialogHelper.loadImage(product.getProductImageUrl(), this,
                                    view, String.format("bizImages/%s", DataManager.bizSession.getBizImageFolder()), 43, 27, true);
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

                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                // For example, quantity "2" and price "4.5" give "9.00" followed by the currency.
                // parseFloat throws on text that is not a number.
                txtUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                        Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()),
                        product.getCurrency())));

                if (!compactLayout) {
                    final TextView qtyLabel = (TextView) childView.findViewById(com.paptap.pt393041.R.id.qtyLabel);
                    // A layout without a quantity label is skipped without error.
                    if (qtyLabel != null) qtyLabel.setText(product.getQuantity());

                    // Product Variations
                    TextView productVariations = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtVariations);
                    // Each ", " separator becomes a line break, so every variation value shows on
                    // its own line.
                    productVariations.setText(AppUtils.decodeText(product.getVariationValues()).replaceAll(", ", System.getProperty("line.separator")));
                    productVariations.setMovementMethod(new ScrollingMovementMethod());
                    productVariations.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // This stops the outer ScrollView from taking the gesture so the
                            // variations text can scroll by itself. Returning false lets the
                            // TextView still handle the event.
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
                        // The tags carry the row's index in products.
                        plusLayout.setTag(counter);
                        RelativeLayout minusLayout = (RelativeLayout) childView.findViewById(com.paptap.pt393041.R.id.minusLayout);
                        minusLayout.setTag(counter);
                        // This is a string comparison, so only exactly "1" shades the minus button
                        // as the lower limit.
                        if (product.getQuantity().equals("1")) {
                            minusLayout.findViewById(com.paptap.pt393041.R.id.minusView).setBackgroundColor(getResources().getColor(com.paptap.pt393041.R.color.adminGreenAlpha));
                        }

                        final View.OnClickListener updateQuantity = view1 -> updateQuantity(childView, qtyLabel, txtUnitPrice, product, view1);

                        // Rows with an applied reward or a multi-use item keep their quantity
                        // fixed. Both buttons are shaded and get no click listener.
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
                    TextView description = (TextView) childView.findViewById(com.paptap.pt393041.R.id.txtVariations);
                    StringBuilder text = new StringBuilder();
                    if (product.getItemType().equals("4")) {
                        text.append(getString(com.paptap.pt393041.R.string.menu_label_400));
                        text.append(": ");
                        text.append(getString(com.paptap.pt393041.R.string.subscription));
                        // The literal text "null" is treated like a missing value.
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
                    // This applies in compact layout for every item type, including rows whose
                    // description was not filled above.
                    description.setMaxLines(3);
                }

                // Each row's quantity times price is added to subTotal. This method never resets
                // it, so the sum starts from whatever subTotal held on entry, including the value
                // set from subTotalText above.
                subTotal += Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice());
                // hasBillingItem never goes back to false here. With any type "2" item and the
                // calendar enabled, billing is numbered as step 3. Otherwise it is step 2.
                if (product.getItemType().equals("2")) hasBillingItem = true;
                TextView txtBilling = (TextView) findViewById(com.paptap.pt393041.R.id.txtBilling);
                if (hasBillingItem && DataManager.bizSession.isCalendarEnabled())
                    txtBilling.setText(String.format("3. %s",
                            getResources().getString(com.paptap.pt393041.R.string.menu_label_309)));
                else txtBilling.setText(String.format("2. %s",
                        getResources().getString(com.paptap.pt393041.R.string.menu_label_309)));

                // Sale label
                TextView saleLabel = (TextView) childView.findViewById(com.paptap.pt393041.R.id.saleTextView);
                // Visibility set here is overridden by the price comparison below.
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

                // && binds tighter than ||, so either comparison alone marks a sale. A zero or
                // empty original price never counts. For example, original 10 and price 8 shows
                // the label, and original 0 hides it.
                if (discountedPrice < originalPrice && originalPrice != 0 ||
                        discountedPrice < originalCartPrice && originalCartPrice != 0) {
                    saleLabel.setVisibility(View.VISIBLE);
                } else {
                    saleLabel.setVisibility(View.GONE);
                }


                TextView btnDelete = (TextView) childView.findViewById(com.paptap.pt393041.R.id.btnDelete);
                btnDelete.setText(getResources().getString(com.paptap.pt393041.R.string.menu_label_385));
                // The tag holds the row's index in products for this shared click handler.
                btnDelete.setTag(counter);
                btnDelete.setOnClickListener(this);


                TextView btnReward = (TextView) childView.findViewById(com.paptap.pt393041.R.id.btnReward);

                if (!product.getMultiUseItemType().equals("")) {
                    // This is an item in the cart which a Multi use item will be added as a reward
                    btnReward.setVisibility(View.GONE);
                    // Multi-use rows show the price after the reward next to the struck-through
                    // original, with no reward button.
                    childView.findViewById(com.paptap.pt393041.R.id.newTotalLayout).setVisibility(View.VISIBLE);

                    TextView newTotalUnitPrice = (TextView) childView.findViewById(com.paptap.pt393041.R.id.newTotalUnitPrice);

                    newTotalUnitPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                            Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity()),
                            currencyCode)));

                    // This is the same view as txtUnitPrice, so it replaces the text set from the
                    // product's own price. The struck-through original and the new price both use
                    // the session currency, not product.getCurrency().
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
                    // -1 means no reward is applied to this row.
                    if (product.getRewardId() == -1) {
                        if (!DataManager.AccountInfo.rewardKeys.containsKey(keyRewardString) ||
                                areAllRewardsUsed(keyRewardString)) {
                            // Only the colour changes. The click listener is still attached below.
                            btnReward.setTextColor(ContextCompat.getColor(ActionPopUp.this,
                                    com.paptap.pt393041.R.color.gray_empty_button));
                        }
                    } else if (product.getRewardId() != -1) {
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
                        // For a "discount" reward the number reads as a percentage, e.g. "10% ".
                        // Any other type shows the number followed by a label.
                        if (product.getConnectedReward().getValue().getRewardType().equals("discount")) {
                            rewardValueString = product.getConnectedReward().getValue().getRewardNumber() +
                                    "% " + getResources().getString(com.paptap.pt393041.R.string.discount);
                        } else {
                            rewardValueString = product.getConnectedReward().getValue().getRewardNumber() +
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

                if (this.isBooking) {
                    // The listener is attached before setChecked below. That way restoring the
                    // stored addToCalendar value goes through setAddToCalendar whenever it changes
                    // the switch state.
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

            // The subtotal is stored with two decimals and a dot, e.g. 9.5 becomes "9.50".
            order.setSubTotal(String.format(Locale.ENGLISH, "%.2f", subTotal));

            taxLabel.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_242)));
            taxLabel2.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_242)));
            totalLabel.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_243)));
            totalLabel2.setText(String.format("%s:",
                    getResources().getString(com.paptap.pt393041.R.string.menu_label_243)));

            cacheAvatar();

            // Stores the total amount in the order
            order.setTotal(String.format(Locale.ENGLISH, "%.2f", totalAmount));

            if (isLocked) {
                RadioGroup radioGroup = (RadioGroup) findViewById(com.paptap.pt393041.R.id.radioGroupBox);
                if (radioGroup.getChildCount() > 0) {
                    // indexOfChild returns -1 when no button is checked. JSONArray.get then throws
                    // JSONException, so lastMessage keeps its old value and the cart is still
                    // submitted.
                    int checkedPosition = radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
                    try {
                        lastMessage = ((JSONObject) bookingItems.get(checkedPosition)).getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The items JSON must be built before the background submit reads it.
                buildItemsJson();
                submitCartInBackground();
            }
        }


        // Existing orders always hide the tax and shipping note, whatever the items set earlier.
        if (!orderId.isEmpty()) {
            taxShippingStatus.setVisibility(View.GONE);
        }
    }
}
