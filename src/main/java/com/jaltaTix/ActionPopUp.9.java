package com.jaltaTix;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import api.RequestHelper;
import com.biz.dataManagement.BBCartBenefitObject;
import com.biz.dataManagement.BBDeafaultPaymentSource;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.CustomerDataUtils;
import com.galvotec.OrderApi;
import com.galvotec.PopupBuilder;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.BackgroundTask;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen: lists the cart rows, attaches loyalty rewards to rows or to the whole cart,
 * confirms deletions through in-activity dialogs and pays by card through Stripe.
 */
public class ActionPopUp extends BizBaseActivity implements CompoundButton.OnCheckedChangeListener, PopupBuilder.RewardActionListener, BackgroundTask.BackgroundCallback, ApiTask.ApiCallback {
    TextView totalLabel;
    private ExecutorService executor;
    String bizName = "";
    String address = "";
    JSONObject orderJson;
    String customerId2;
    String cartSessionId;

    Spinner optionsSpinner;
    LinearLayout productsLayout;
    private RelativeLayout alertRoot;
    private Animation.AnimationListener animationListener;
    private ConstraintLayout cardDetailsLayout;
    private LinearLayout secondBlockLayout;
    String noteText;
    String titleText;
    ArrayList<PTProductObject> products;
    LinearLayout contentLayout;
    RelativeLayout headerLayout;
    RelativeLayout bottomLayout;
    RelativeLayout paymentLayout;
    TextView titleLabel;
    TextView subtitleLabel;
    String couponCode = "";
    String customerComment = "";
    String deliveryType = "";
    JSONArray extrasArray = new JSONArray();
    boolean isBooking = false;
    boolean compactLayout = false;
    boolean hasPunchPasses = false;
    boolean isDelivery = false;
    boolean isProcessing = false;

    private long[] bogoIds;
    private int bogoPosition;
    private List cartBenefits;
    private float subTotal = 0.0f;
    private String currencyCode = DataManager.BizSession.getCurrencySymbol();
    private ArrayList<PTLoyaltyObject> loyaltyItems = new ArrayList<>();
    Box productBox = PaptapApplication.getBoxStore().boxFor(PTProductObject.class);

    private ConstraintLayout cartDiscountInfoLayout;
    private RelativeLayout cartDiscountLayout;
    private RelativeLayout cartDiscountLayout2;
    private SwitchCompat cartDiscountSwitch;
    private TextView cartDiscountNameLabel;
    private TextView cartDiscountAmountText;
    boolean  isExpress = false;

    boolean  isRequest = false;

    @Override
    public void onRewardSelected(PTLoyaltyObject reward, int position) {

        PTProductObject product = null;
        String orderCartTable = getCartTableName();

        if (position != -1) {
            product = products.get(position);
        }

        // Non-coupon rewards change the product row itself. Only the regular cart table marks the
        // reward selected and stores the loyalty flag.
        if (!reward.getBenefitType().equals("coupon")) {
            dismissPopup();
            if (orderCartTable.equals("tbl_cart")) {
                reward.setSelected(true);
                CustomerDataUtils.updateLoyaltyFlag(reward.getCardId(), true);
            }
            product.getConnectedReward().setTarget(reward);
            product.setRewardId(reward.getCardId());
            productBox.put(product);

            int quantity = Integer.valueOf(product.getQuantity());

            // Item rewards make rewardNumber units free (price "0"). With quantity 5 and
            // rewardNumber 2, a free row of 2 is split off and the original keeps 3. With quantity
            // 1, the row is raised to 2 and all of it is free.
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
                // The reward number is a percentage applied to one unit only. With price 20 and
                // discount 25 that unit costs 20 - 25*20/100 = 15. With quantity 3, one unit is
                // split off at 15 and two stay at 20.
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

            // Coupon rewards need stampNumber items to qualify plus rewardNumber more. With stamps
            // 3 and rewardNumber 1, 4 items are needed: 2 in the cart shows "not enough", 3 asks
            // for 1 more.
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
                // For cart discounts, stampNumber is the minimum subtotal and must parse as an
                // integer. With a minimum of 40 and a subtotal of 35, the "minimum not reached"
                // dialog shows instead.
                if (Integer.valueOf(reward.getStampNumber()) <= subTotal) {
                    StringBuilder discountText = new StringBuilder();
                    if(reward.getRewardType().equals("amount")){
                        discountText.append(reward.getRewardNumber()).append(" ").append(currencyCode);
                        cartDiscountAmountText.setText(AppUtils.formatPrice(discountText.toString()));
                    }else {
                        discountText.append(reward.getRewardNumber()).append("%");
                        cartDiscountAmountText.setText(discountText.toString());
                    }

                    // The benefit is saved first and the list reloaded from the table, so
                    // refreshTotals sees the stored benefit.
                    OrderApi.saveCartBenefit(OrderApi.buildCartBenefit(reward, orderCartTable), orderCartTable);
                    cartBenefits = OrderApi.loadCartBenefits(orderCartTable);
                    cartDiscountNameLabel.setText(reward.getHeader());
                    cartDiscountLayout2.setVisibility(View.VISIBLE);
                    cartDiscountLayout.setVisibility(View.VISIBLE);
                    AppUtils.expandView(cartDiscountInfoLayout);
                    refreshTotals();
                    dismissPopup();
                } else {
                    showTwoButtonDialog(getString(R.string.minimum_not_reached), null, getString(R.string.ok_got_it), 0);
                }
            }
        }
    }

    /**
     * Reloads rows from the current cart table. An empty cart always closes with the same result
     * code, whatever the cart mode.
     */
    private void refreshCart() {
        products = OrderApi.loadCartProducts(DataManager.BizSession.getBizId(), getCartTableName());
        if (products.size() > 0) {
            OrderApi.linkLoyaltyItems(products);
            recalculateCart();

        } else {
            setResult(626, null);
            finish();
        }
    }


    /**
     * subTotal is zeroed before the rows are rebuilt, and totals are refreshed only after the
     * rows.
     */
    public void recalculateCart() {
        subTotal = 0.0f;
        buildProductRows();
        refreshTotals();
    }

    @Override
    public void onTaskDone(boolean isBogo) {
        dismissPopup();

        if (isBogo) {
            cartDiscountSwitch.setChecked(false);
        }

    }


    /**
     * The current price is kept in originalCartPrice so that detaching the reward can restore it.
     */
    public void updateProduct(PTProductObject product, String discountPrice) {
        product.setOriginalCartPrice(product.getPrice());
        product.setPrice(discountPrice);
        productBox.put(product);

    }

    /**
     * Splits productQuantity units into a new row in tbl_cart carrying the reward and the discount
     * price. The original row loses those units and its reward link. With quantity 5 and a split
     * of 2, the new row has 2 and the original 3. Both rows are written in one put.
     */
    public void splitProductItem(PTProductObject product, String discountPrice, String productQuantity) {
        long key = OrderApi.saveProductWithKey(product, "tbl_cart");
        PTProductObject updated = (PTProductObject) productBox.get(key);
        updated.setParentId(product.getParentId() + "");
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
     * Set to true when a removal animation starts and not cleared in this class.
     */
    boolean isLocked = false;

    /**
     * The product leaves the list at once, but its view only leaves when the animation ends, so
     * list indexes and layout child indexes differ in between. The result code on an emptied cart
     * depends on the mode, as for dialog action 1.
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
     * True when every reward for the key is selected, and also for an empty list. The key must
     * exist in productRewards, because a missing key gives null here.
     */
    public boolean areAllRewardsUsed(String productKey) {
        boolean allRewardsUsed = true;
        ArrayList<PTLoyaltyObject> rewardItems = DataManager.AccountInfo.productRewards.get(productKey);
        int size = rewardItems.size();

        for (int i = 0; i < size; ++i)
            if (!rewardItems.get(i).isSelected()) {
                allRewardsUsed = false;
                break;
            }
        return allRewardsUsed;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        final String orderCartTable = getCartTableName();

        // The button tag is the row index, used both in products and as a productsLayout child
        // index. bogoPosition and bogoIds are kept for the confirmation dialog handled under
        // actionButton.
        if (view.getId() == R.id.btnDelete) {
            int position = (int) view.getTag();
            bogoPosition = position;
            PTProductObject product = products.get(position);
            bogoIds = OrderApi.findProductIds(orderCartTable, product.getRecordId());
            boolean isBogo = false;
            boolean isCartDiscount = false;

            if (bogoIds.length > 0) {
                isBogo = true;
            }

            // Only the first cart benefit is checked. With a subTotal of 50, a row of 2 × 10 and a
            // minimum of 40, removal would leave 30 < 40, so the user is warned.
            if (cartBenefits.size() > 0) {
                BBCartBenefitObject cartDiscount = (BBCartBenefitObject) cartBenefits.get(0);
                float productTotal = Float.valueOf(product.getPrice()) * Float.valueOf(product.getQuantity());
                if (subTotal - productTotal <  cartDiscount.getMinAmount())
                    isCartDiscount = true;
            }
            // Action type 4 means a BOGO reward plus the cart discount, 2 means a BOGO reward
            // only, 5 means the cart discount only.
            if (isBogo && isCartDiscount) {
                showTwoButtonDialog(getString(R.string.bogo_and_cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 4);
            } else if (isBogo) {
                showTwoButtonDialog(getString(R.string.reset_all_items__associated), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 2);
            } else if (isCartDiscount) {
                showTwoButtonDialog(getString(R.string.cart_discount_alert), getString(R.string.menu_label_351), getString(R.string.menu_label_60), 5);
            } else {

                String productIdKey = product.getRecordId() + "-" + product.getItemType();

                // The table row is hidden on the executor while the loyalty flag, list and view
                // are updated on this thread.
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

            // A rewardId of -1 means no reward is attached; otherwise this click detaches the
            // attached one.
            if (product.getRewardId() == -1) {
                if (!DataManager.AccountInfo.productRewards.containsKey(productKey) || areAllRewardsUsed(productKey)) {
                    showTwoButtonDialog(getString(R.string.no_reward_availible), null, getString(R.string.ok_got_it), 0);
                } else {
                    openPopup("");
                    PopupBuilder.showRewardPopup(this, DataManager.AccountInfo.productRewards.get(productKey), this, products.indexOf(product));
                }
            } else if (product.getRewardId() != -1) {
                final View v = productsLayout.getChildAt(position);
                OrderApi.setLoyaltyUsed(product.getRewardId(), product.getRecordId() + "-" + product.getItemType(), false);
                PTLoyaltyObject loyaltyItem = (PTLoyaltyObject) product.getConnectedReward().getTarget();

                if (loyaltyItem.getBenefitType().equals("coupon")) {
                    OrderApi.removeLoyaltyCoupon(product, orderCartTable2);
                    AppUtils.animateRemoval(v, animationListener);
                } else {
                    // A non-empty parentId marks a row split off by splitProductItem. Its units go
                    // back to the parent, both in the list and in the table, and the split row is
                    // hidden.
                    if (product.getParentId() != null && !product.getParentId().equals("")) {
                        int quantity = OrderApi.getProductQuantity(getCartTableName(), Long.valueOf(product.getParentId()));
                        quantity += Integer.valueOf(product.getQuantity());
                        for (int i = 0; i < products.size(); i++) {
                            if (product.getParentId().equals(products.get(i).getCartId())) {
                                products.get(i).setQuantity(quantity + "");
                                break;
                            }
                        }
                        OrderApi.updateProductQuantity(getCartTableName(), Long.valueOf(product.getParentId()), quantity + "");

                        product.setRewardId(-1);
                        product.getConnectedReward().setTarget(null);
                        OrderApi.hideProduct(getCartTableName(), product.getCartId());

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
                        // Detaching from an unsplit row restores the price saved by updateProduct.
                        product.setRewardId(-1);
                        product.getConnectedReward().setTarget(null);
                        product.setPrice(product.getOriginalCartPrice());
                        productBox.put(product);
                        recalculateCart();
                    }

                }
            }
        }

        if (view.getId() == R.id.actionButton) {
            // The tag is the actionType given to showTwoButtonDialog. Every tag except 1 works on
            // the row saved in bogoPosition by the last delete click.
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
                    // BOGO rewards are released and their points returned for every id in bogoIds.
                    // applyItemStateAsync returns at once, so returnLoyaltyPoints may run before
                    // the flag is written.
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                        int size = bogoIds.length;
                        for (int i = 0; i < size; ++i) {
                            long rewardId = bogoIds[i];
                            applyItemStateAsync(rewardId, product.getRecordId() + "-" + product.getItemType(), false);
                            String creditValue = CustomerDataUtils.getCreditValue(rewardId);
                            OrderApi.returnLoyaltyPoints(rewardId, product.getRecordId(), product.getItemType(), orderCartTable, creditValue);
                        }
                        product.setUsedRewardQty(0);
                        productBox.put(product);


                        // Tags 2 and 4 hide the whole row, tags 3 and 7 drop one unit, and tag 4
                        // also clears the cart discount.
                        if (tag != 3 && tag != 7) {
                            OrderApi.hideProduct(orderCartTable, product.getCartId());

                            if (tag == 4) {
                                cartDiscountSwitch.setChecked(false);
                                hideCartDiscount(getCartTableName());
                            }

                        } else {
                            int quantity = Integer.valueOf(product.getQuantity()) - 1;
                            OrderApi.updateCartItemQuantity(orderCartTable, product.getCartId(), quantity + "");
                        }
                        break;
                    case 5:
                        cartDiscountSwitch.setChecked(false);
                        hideCartDiscount(getCartTableName());
                        OrderApi.hideProduct(orderCartTable, product.getCartId());
                        refreshCart();
                        break;

                    case 6:
                        cartDiscountSwitch.setChecked(false);
                        hideCartDiscount(getCartTableName());
                        int quantity = Integer.valueOf(product.getQuantity()) - 1;
                        OrderApi.updateCartItemQuantity(orderCartTable, product.getCartId(), quantity + "");
                        refreshCart();
                        break;

                }
            }
            // Closes the dialog added last to alertRoot's parent: it fades the background and
            // slides the alert up 1000 px over 500 ms, then removes it.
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

            // Runs for every tag as soon as the closing animation starts, not when it ends.
            refreshCart();
        }

        if (view.getId() == R.id.useDiffrentCardBtn) {
            // Toggles between the default saved card and entering another card. The
            // shouldUseThisCard flag and the button text flip together.
            if (((BBDeafaultPaymentSource) DataManager.BadgeCounts.getDefaultPaymentSource().get()).isShouldUseThisCard()) {
                AppUtils.expandView(secondBlockLayout);
                AppUtils.collapseView(cardDetailsLayout);
                ((BBDeafaultPaymentSource) DataManager.BadgeCounts.getDefaultPaymentSource().get()).setShouldUseThisCard(false);
                ((TextView) view).setText(getString(R.string.use_default_card));
            } else {
                AppUtils.collapseView(secondBlockLayout);
                AppUtils.expandView(cardDetailsLayout, 0, AppUtils.dpToPx(115));
                ((BBDeafaultPaymentSource) DataManager.BadgeCounts.getDefaultPaymentSource().get()).setShouldUseThisCard(true);
                ((TextView) view).setText(getString(R.string.use_different_card_cart));
            }
        }
    }

    private static void removeProductFromTable(String table, PTProductObject product) {
        OrderApi.hideProduct(table, product.getCartId());
    }

    /**
     * Benefits are deleted and then reloaded, so cartBenefits ends up matching the table. The info
     * panel collapses only if it is showing.
     */
    private void hideCartDiscount(String table) {
        OrderApi.deleteCartBenefits(table);
        cartBenefits = OrderApi.loadCartBenefits(table);
        if (cartDiscountInfoLayout.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(cartDiscountInfoLayout);
    }

    private static void applyItemState(long rewardId, String productKey, boolean isUsed) {
        OrderApi.setLoyaltyUsed(rewardId, productKey, isUsed);
    }

    public void applyItemStateAsync(long rewardId, String productKey, boolean isUsed) {
        executor.submit(() -> applyItemState(rewardId, productKey, isUsed));
    }

    /**
     * The dialog goes on top of alertRoot's parent. The primary button is made visible only when
     * buttonLabel1 is non-null, and it carries actionType as its tag for onClick.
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

            // The secondary button only closes the dialog. For actionType 1 it also dismisses the
            // popup after the slide-out.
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
        transition.startTransition(500);
        alertView.animate().translationY(0).setDuration(500);
    }

    /**
     * Expiry, number and CVC are checked in that order. The first failure shows a toast and
     * dismisses progress without contacting Stripe.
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

            Stripe stripe = new Stripe(this, DataManager.BizSession.getStripeKey());
            stripe.createToken(card, new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            try {
                                JSONObject details = buildOrderJson();
                                details.put("stripe_token", token.getId());
                                details.put("bizid", DataManager.BizSession.getBizId());
                                String countryCode;
                                // From API 24 the country comes from the first entry in the
                                // configuration's LocaleList. Older versions use the single locale
                                // field.
                                if (android.os.Build.VERSION.SDK_INT >=
                                        android.os.Build.VERSION_CODES.N) {
                                    LocaleList localList = getResources().getConfiguration().getLocales();
                                    countryCode = localList.get(0).getCountry();
                                } else
                                    countryCode = getResources().getConfiguration().locale.getCountry();

                                details = RequestHelper.addClientInfo(details, countryCode, "", "");
                                OrderApi.submitOrder(ActionPopUp.this::getJSON, details);
                                // Cart benefits are deleted right after the submit call, without
                                // waiting for the server response.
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


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        SwitchCompat switchCompat = (SwitchCompat) compoundButton;
        String table = getCartTableName();

        // Turning the switch on with no loyalty items shows a dialog and turns it off again, which
        // runs this method once more and clears the discount. Otherwise the reward popup opens
        // with position -1.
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


    @Override
    public void onServerRequest(JSONObject json) {
        super.onServerRequest(json);
        try {
            // Only "serverRequest" messages are handled. Response code 1 is passed on to the UI
            // thread. Other codes treat responseMessage as a string resource name, and
            // getIdentifier returns 0 for an unknown name, which shows the generic communication
            // error.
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
     * Passes the caller's requestCode and the raw server_data string on to getJSON.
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
