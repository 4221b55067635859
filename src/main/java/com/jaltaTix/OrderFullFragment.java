/*
 * Shows the full details of one order passed in the fragment arguments. onCreateView sets the
 * BaseFragment fields, reads the order and its flags, then calls bindOrderDetails, which fills the
 * header, shipping, product rows, totals, coupon and discount views and colors them from the
 * session theme. When a purchase button is offered, a click refills the "tbl_request" cart from
 * the order's products and opens ActionPopUp through openActionPopUp. onActivityResult then
 * updates the status, stores the order through refreshStatusAndSave and may pop the fragment.
 * couponLayout belongs to the hosting activity, so onActivityResult and onDetach put it back to
 * its default state.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.galvotec.OrderApi;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.Locale;

/**
 * Order detail screen; everything is bound once in onCreateView, and the only later change to the
 * shown data is the status text set by refreshStatusAndSave.
 */
public class OrderFullFragment extends BaseFragment {
    /**
     * Order read from the "order_data" argument; refreshStatusAndSave writes this same instance to
     * the store.
     */
    public PTOrderObject order;
    /**
     * Parent passed to onCreateView; regular product rows are inflated against it so their layout
     * params come from it, though they are added to productsWrapper.
     */
    public ViewGroup container;
    /**
     * Kept as a field so refreshStatusAndSave can rewrite the status after a payment result
     * without looking the view up again.
     */
    private TextView statusView;
    /**
     * Raw "payment_status" argument; the purchase button and the coupon layout reset are skipped
     * when it is null or equal to "1".
     */
    private String paymentStatus;
    /**
     * True when the "payment_request" argument is present with any value, even an empty string; it
     * hides product images and comments and relabels the date and ID rows.
     */
    private boolean hasPaymentRequest;
    /**
     * When true the screen title, header and refreshScreen calls are left alone in onCreateView,
     * onDetach and onResume.
     */
    private boolean fromPersonalZone;
    /**
     * Looked up in the activity, not in rootView, so changes to it stay visible after this
     * fragment is gone unless onDetach or onActivityResult resets it.
     */
    private RelativeLayout couponLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The BaseFragment fields below are set before bindOrderDetails, which reads rootView,
        // hostActivity and layoutInflater.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.order_full, container, false);
        this.container = container;
        rootView = view;
        // The inflated view's context is the hosting activity here; the cast fails if it is a
        // wrapped context.
        hostActivity = (Activity) view.getContext();
        layoutInflater = inflater;

        // initScreen runs before the arguments are read, so it cannot use order or the flags.
        initScreen();
        // The fragment must be created with arguments holding a serializable "order_data"; a
        // missing bundle or order ends in a NullPointerException during binding.
        Bundle bundle = getArguments();
        order = (PTOrderObject) bundle.getSerializable("order_data");
        paymentStatus = bundle.getString("payment_status");
        hasPaymentRequest = bundle.getString("payment_request") != null;
        fromPersonalZone = bundle.getBoolean("fromPersonalZone", false);
        // Must be found before bindOrderDetails, which may show the purchase button inside it.
        couponLayout = getActivity().findViewById(R.id.cuponCodeLayout);
        // Title and header are set only when the screen is not opened from the personal zone;
        // onDetach hides the header under the same condition.
        if (!fromPersonalZone) {
            setScreenTitle(label);
            setBackButtonVisible(false);
            setHeaderVisible(true);
        }

        bindOrderDetails();
        return view;
    }

    /**
     * Fills every view from order and the session theme, top to bottom: labels and plain values,
     * one row per product, totals, the optional purchase button, coupon and cart discount. The
     * payment-request and shipping-mode overrides come last so they win over visibility set
     * earlier. It finishes by dismissing the progress indicator of the host, which must be a
     * BizBaseActivity. Each numeric string is parsed with Float.parseFloat or Float.valueOf, so a
     * non-numeric total, subtotal, VAT, shipping price, quantity or price throws
     * NumberFormatException.
     */
    private void bindOrderDetails() {
        // Request orders hide the shipping address and shipping price and show the due date row
        // instead.
        if (order.getOrderType().equals("request")) {
            rootView.findViewById(R.id.shippingWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.shippingPriceWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.dueDateWrapper).setVisibility(View.VISIBLE);
        }

        TextView txtMainLabel = rootView.findViewById(R.id.txtMainLabel);
        txtMainLabel.setText(getResources().getString(R.string.menu_label_402));
        // Labels use the faded form of theme color 2 and values use the full color;
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // color.
        txtMainLabel.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtDateLabel = rootView.findViewById(R.id.txtDateLabel);
        txtDateLabel.setText(getResources().getString(R.string.menu_label_358));
        txtDateLabel.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        TextView txtDate = rootView.findViewById(R.id.txtDate);
        txtDate.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // A null order date leaves the layout's default text; otherwise date and time are both
        // formatted from the same trimmed string.
        if (order.getOrderDate() != null) {
            String orderStartDate = order.getOrderDate().trim();
            txtDate.setText(String.format("%s %s", AppUtils.formatDate(orderStartDate), AppUtils.formatTime(orderStartDate)));
        }

        TextView txtDateDue = rootView.findViewById(R.id.txtDueDateLabel);
        txtDateDue.setText(getResources().getString(R.string.due_date));
        txtDateDue.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        TextView txtDueDate = rootView.findViewById(R.id.txtDueDate);
        txtDueDate.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        if (order.getDueDate() != null) {
            // The due date is a bare date, so " 00:00:00" is appended to give formatDate a
            // date-time string; only the date part is shown.
            txtDueDate.setText(String.format("%s", AppUtils.formatDate(String.format("%s 00:00:00", order.getDueDate().trim()))));
        }

        TextView txtIDLabel = rootView.findViewById(R.id.txtIDLabel);
        txtIDLabel.setText(getResources().getString(R.string.menu_label_359));
        txtIDLabel.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtID = rootView.findViewById(R.id.txtID);
        txtID.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtID.setText(order.getOrderId());

        TextView txtMethodLabel = rootView.findViewById(R.id.txtMethodLabel);
        txtMethodLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_264)));
        txtMethodLabel.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        TextView txtMethod = rootView.findViewById(R.id.txtMethod);
        txtMethod.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtMethod.setText(order.getPaymentMethod());


        TextView txtStatusLabel = rootView.findViewById(R.id.txtStatusLabel);
        txtStatusLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_403)));
        txtStatusLabel.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


        statusView = rootView.findViewById(R.id.txtStatus);
        statusView.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // Only the exact string "0" shows the short not-available text; "0.00" still shows the
        // order's status text.
        if (order.getTotal().equals("0")) {
            statusView.setText(R.string.NotAvailableShort);
        } else {
            statusView.setText(order.getStatusText());
        }

        LinearLayout sep1 = rootView.findViewById(R.id.saparator1);
        // Separators use theme color 2 with alpha "99" through colorWithAlpha.
        sep1.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "99"));

        TextView txtShippingLbl = rootView.findViewById(R.id.txtShippingLabel);
        txtShippingLbl.setText(getResources().getString(R.string.menu_label_405));
        txtShippingLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtName = rootView.findViewById(R.id.txtNameLabel);
        txtName.setText(String.format("%s:", getResources().getString(R.string.menu_label_247)));
        txtName.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView barName = rootView.findViewById(R.id.txtName);
        barName.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        barName.setText(order.getCustomerName());

        TextView commentText = rootView.findViewById(R.id.commentText);
        commentText.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        commentText.setText(order.getComment());

        TextView txtShipLbl = rootView.findViewById(R.id.txtShipLabel);
        txtShipLbl.setText(String.format("%s:", getResources().getString(R.string.menu_label_308)));
        txtShipLbl.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtShip = rootView.findViewById(R.id.txtShip);
        txtShip.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtShip.setText(order.getAddress1());
        // Each address part is set first and hidden when it is the empty string; the getters must
        // not return null, because equals is called on the result.
        if (order.getAddress1().equals("")) {
            txtShip.setVisibility(View.GONE);
        }

        TextView txtShip2 = rootView.findViewById(R.id.txtShip2);
        txtShip2.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtShip2.setText(order.getAddress2());
        if (order.getAddress2().equals(""))
            txtShip2.setVisibility(View.GONE);

        TextView txtCity = rootView.findViewById(R.id.txtCity);
        txtCity.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtCity.setText(order.getCity());
        if (order.getCity().equals(""))
            txtCity.setVisibility(View.GONE);

        TextView txtCountry = rootView.findViewById(R.id.txtCountry);
        txtCountry.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // The country name comes from the country code; the row is hidden when the code is empty.
        txtCountry.setText(AppUtils.getCountryName(order.getCountryCode()));
        if (order.getCountryCode().equals(""))
            txtCountry.setVisibility(View.GONE);

        TextView txtzip = rootView.findViewById(R.id.txtzip);
        txtzip.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // The zip is prefixed with ", " only when a country code exists: code "IL" with zip
        // "12345" gives ", 12345", an empty code gives "12345".
        String txtZipString = String.format("%s%s", order.getCountryCode().equals("") ? "" : ", ", order.getZip());
        txtzip.setText(txtZipString);
        if (order.getZip().equals(""))
            txtzip.setVisibility(View.GONE);

        TextView txtShipStatusLbl = rootView.findViewById(R.id.txtShipStatusLabel);
        txtShipStatusLbl.setText(String.format("%s:", getResources().getString(R.string.menu_label_360)));
        txtShipStatusLbl.setTextColor(AppUtils
                .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtShipStatus = rootView.findViewById(R.id.txtShipStatus);
        txtShipStatus.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtShipStatus.setText(order.getShipStatus());
        LinearLayout sep2 = rootView.findViewById(R.id.saparator2);
        sep2.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "99"));

        LinearLayout sep3 = rootView.findViewById(R.id.saparator3);
        sep3.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "99"));

        TextView txtSummeryLbl = rootView.findViewById(R.id.txtSummeryLabel);
        txtSummeryLbl.setText(getResources().getString(R.string.menu_label_406));
        txtSummeryLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtCommentLbl = rootView.findViewById(R.id.txtCommentLabel);
        txtCommentLbl.setText(getResources().getString(R.string.comments));
        txtCommentLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        LinearLayout ll = rootView.findViewById(R.id.productsWrapper);
        imageLoader = new ImageLoader(hostActivity);
        // One row per product, added to productsWrapper in list order; each row is themed on its
        // own.
        for (int i = 0; i < order.getProducts().size(); i++) {
            View view;
            final PTProductObject product = order.getProducts().get(i);
            // Item types "4" (subscription) and "5" (punch pass) use their own layout
            if (product.getItemType().equals("4") || (product.getItemType().equals("5"))) {
                // Subscription and punch pass rows inflate against productsWrapper, regular rows
                // against container; neither is attached on inflate, so both are added by the
                // addView call at the end of the loop.
                view = layoutInflater.inflate(R.layout.order_info_subscription_punch_pass, ll, false);
                TextView purchasedTextView = view.findViewById(R.id.itemHeader);
                TextView priceTextView = view.findViewById(R.id.priceValue);
                TextView priceLabel = view.findViewById(R.id.priceLabel);
                TextView validThroughTextView = view.findViewById(R.id.validThroughLabel);
                TextView validThroughValue = view.findViewById(R.id.validThroughValue);
                TextView typeTextView = view.findViewById(R.id.typeLabel);
                TextView typeValue = view.findViewById(R.id.typeValue);
                TextView limitationTextView = view.findViewById(R.id.limitationLabel);
                TextView limitationValue = view.findViewById(R.id.limitationValue);

                priceLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                validThroughTextView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                typeTextView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                limitationTextView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                priceTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                validThroughValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                typeValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                limitationValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                purchasedTextView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


                purchasedTextView.setText(product.getProductName());
                // This price uses the session's currency symbol, while regular rows and the totals
                // use the order's currency.
                priceTextView.setText(AppUtils.formatPrice(product.getPrice() + " " + DataManager.bizSession.getEssCurrencySymbol()));
                if (product.getItemType().equals("4")) {
                    typeValue.setText(hostActivity.getString(R.string.subscription));
                    // An empty value or the literal string "null" is shown as unlimited; any other
                    // text is shown as is.
                    if (product.getVariationValues().equals("") || product.getVariationValues().equals("null")) {
                        limitationValue.setText(R.string.unlimited);
                    } else {
                        limitationValue.setText(product.getVariationValues());
                    }
                } else {
                    // Punch passes always show the variation value and replace the limitation
                    // label with the number-of-entries label.
                    typeValue.setText(hostActivity.getString(R.string.punch_pass));
                    limitationValue.setText(product.getVariationValues());
                    limitationTextView.setText(hostActivity.getString(R.string.number_of_entries));
                }

                // A null end date hides both the valid-through label and its value; a non-null one
                // is shown unformatted.
                if (product.getEndDate() != null) {
                    validThroughValue.setText(product.getEndDate());
                } else {
                    validThroughTextView.setVisibility(View.GONE);
                    validThroughValue.setVisibility(View.GONE);
                }

                View separatorView = view.findViewById(R.id.separatorproduct);
                separatorView.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "99"));

            } else {
                view = layoutInflater.inflate(R.layout.layout_order_product, container, false);
                TextView txtProductName = view.findViewById(R.id.txtProductName);
                txtProductName.setTextColor(Color
                        .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                txtProductName.setText(product.getProductName());

                TextView txtVariations = view.findViewById(R.id.txtVariations);
                txtVariations.setTextColor(AppUtils
                        .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                // Variation text is shown only for item types "2" and "3"; for other types the
                // view keeps its layout visibility.
                if (product.getItemType().equals("2") || product.getItemType().equals("3")) {
                    txtVariations.setText(product.getVariationValues());
                    txtVariations.setVisibility(View.VISIBLE);
                }

                final ImageView img = view.findViewById(R.id.productsImage);
                // Request orders show neither the product image nor the variation text, even for
                // types "2" and "3".
                if (order.getOrderType().equals("request")) {
                    img.setVisibility(View.GONE);

                    if (order.getOrderType().equals("request")) {
                        txtVariations.setVisibility(View.GONE);
                    }
                } else {
                    // URLs starting with "http" are loaded directly and stored as the view's tag;
                    // any other value is passed with a business image folder built from the
                    // session biz id.
                    if (product.getProductImageUrl().startsWith("http")) {
                        img.setTag(product.getProductImageUrl());
                        imageLoader.loadImage(product.getProductImageUrl(), hostActivity, img);
                    } else {
                        imageLoader.loadImage(product.getProductImageUrl(), hostActivity, img,
                                String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                43, 27, true);
                    }
                }

                // Payment requests hide the image after it has been loaded or skipped above.
                if (hasPaymentRequest) {
                    img.setVisibility(View.GONE);
                }

                TextView txtQuantityLable = view.findViewById(R.id.txtQuantity);
                txtQuantityLable.setText(String.format("%s:",
                        getResources().getString(R.string.menu_label_307)));
                txtQuantityLable.setTextColor(AppUtils
                        .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


                TextView quantityTV = view.findViewById(R.id.txtQuantityValue);
                quantityTV.setText(product.getQuantity());
                quantityTV.setTextColor(Color
                        .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                TextView totallyLbl = view.findViewById(R.id.totalUnitLabel);
                totallyLbl.setText(String.format("%s:",
                        getResources().getString(R.string.menu_label_241)));
                totallyLbl.setTextColor(AppUtils
                        .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));


                TextView totalUnitPriceTV = view.findViewById(R.id.totalUnitPrice);
                // Row total is quantity times original cart price, formatted with Locale.ENGLISH
                // so the decimal mark is a dot: quantity "2" and price "9.5" with currency "EUR"
                // give "19.00 EUR" before formatPrice.
                totalUnitPriceTV.setText(
                        AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                                Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getOriginalCartPrice()),
                                order.getCurrency())));

                totalUnitPriceTV.setTextColor(Color
                        .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                // The prices are compared as strings, so "10" and "10.0" count as different and
                // the new-price row is shown.
                if (!product.getOriginalCartPrice().equals(product.getPrice())) {
                    View newPriceLayout = view.findViewById(R.id.newPriceLayout);
                    newPriceLayout.setVisibility(View.VISIBLE);

                    TextView newPriceLabel = view.findViewById(R.id.newPriceLabel);
                    newPriceLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    TextView txtNewPrice = view.findViewById(R.id.newPriceValue);
                    txtNewPrice.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    // New total is quantity times current price: "2" × "8" gives "16.00 EUR",
                    // shown under the struck-through original total.
                    txtNewPrice.setText(
                            AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                                    Float.parseFloat(product.getQuantity()) * Float.parseFloat(product.getPrice()),
                                    order.getCurrency())));
                    totalUnitPriceTV.setPaintFlags(totallyLbl.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    totallyLbl.setTextColor(AppUtils
                            .getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }

                LinearLayout sep = view.findViewById(R.id.saparatorProduct);
                sep.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "99"));
            }

            ll.addView(view);

        }

        TextView txtSubTotalLbl = rootView.findViewById(R.id.txtSubTotalLabel);
        txtSubTotalLbl.setText(String.format("%s:", getResources().getString(R.string.menu_label_315)));
        txtSubTotalLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtSubTotal = rootView.findViewById(R.id.txtSubTotal);
        txtSubTotal.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // With tax included, VAT is added into the shown subtotal: subtotal "100" and VAT "17"
        // give "117.00"; without it, "100.00" is shown and VAT is listed separately.
        txtSubTotal.setText(
                AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                        Float.parseFloat(order.getSubTotal()) + (DataManager.bizSession.isEssIncludeTax() ? Float.valueOf(order.getVatAmount()) : 0),
                        order.getCurrency()))
        );

//VAT
        TextView txtVatLbl = rootView.findViewById(R.id.txtVatLabel);
        // The VAT label gets the tax-included note in parentheses only when the session includes
        // tax in prices.
        txtVatLbl.setText(String.format("%s%s:",
                getResources().getString(R.string.menu_label_242), DataManager.bizSession.isEssIncludeTax() ? " (" + getString(R.string.tax_included_in_price) + ")" : ""));
        txtVatLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtVatTV = rootView.findViewById(R.id.txtVat);
        txtVatTV.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        String vatText = String.format(Locale.ENGLISH, "%.2f %s",
                Float.parseFloat(order.getVatAmount()), order.getCurrency());

        // When tax is not included the VAT gets a leading "+", e.g. "+17.00 EUR", marking it as
        // added on top of the subtotal.
        txtVatTV.setText(
                AppUtils.formatPrice(!DataManager.bizSession.isEssIncludeTax() ? "+" + vatText : vatText)
        );

        TextView txtShippingPriceLbl = rootView.findViewById(R.id.txtShippingPriceLabel);
        txtShippingPriceLbl.setText(String.format("%s:", getResources().getString(R.string.menu_label_364)));
        txtShippingPriceLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtShippingPrice = rootView.findViewById(R.id.txtShippingPrice);
        txtShippingPrice.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtShippingPrice.setText(
                AppUtils.formatPrice(
                        String.format(Locale.ENGLISH, "%.2f %s",
                                Float.parseFloat(order.getShippingPrice()),
                                order.getCurrency()))
        );


        TextView txtDiscountLabel = rootView.findViewById(R.id.discountText);
        txtDiscountLabel.setText(String.format("%s", getResources().getString(R.string.membership_discount)));
        txtDiscountLabel.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtDiscount = rootView.findViewById(R.id.txtDiscountAmount);
        txtDiscount.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        // A null or empty membership discount counts as 0 and shows "-0.00 EUR"; the minus sign is
        // always part of the format.
        txtDiscount.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "-%.2f %s",
                order.getMembershipDiscount() != null && !order.getMembershipDiscount().equals("") ? Float.parseFloat(order.getMembershipDiscount()) : 0, order.getCurrency())
        ));


        TextView txtAmountLbl = rootView.findViewById(R.id.txtAmountLabel);
        txtAmountLbl.setText(String.format("%s:", getResources().getString(R.string.menu_label_243)));
        txtAmountLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView txtAmount = rootView.findViewById(R.id.txtAmount);
        // The grand total is the only value colored with theme color 3.
        txtAmount.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        txtAmount.setText(
                AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                Float.parseFloat(order.getTotal()), order.getCurrency()))
        );

        // The purchase button is offered only when the feature is enabled and the payment status
        // is known and not "1"; the coupon entry inside the same shared layout is hidden while it
        // shows.
        if (AppUtils.isFeatureEnabled() && paymentStatus != null && !paymentStatus.equals("1")) {
            couponLayout.setVisibility(View.VISIBLE);
            couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.VISIBLE);
            couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.spaceOrder).setVisibility(View.VISIBLE);

            couponLayout.findViewById(R.id.purchaseBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without payment acceptance on the business an alert is shown and the cart is
                    // left unchanged.
                    if (!DataManager.bizSession.isAcceptPayments()) {
                        AppUtils.showAlertDialog(hostActivity, false,
                                getResources().getString(R.string.menu_label_330),
                                getResources().getString(R.string.menu_label_9), "", "askForMerchant");

                    } else {
                        // The "tbl_request" cart table is given removeProduct with -1L first, then
                        // every product of this order is saved into it before the purchase popup
                        // opens.
                        OrderApi.removeProduct("tbl_request", -1L);
                        for (int i = 0; i < order.getProducts().size(); i++) {
                            PTProductObject productObject = order.getProducts().get(i);
                            OrderApi.saveProductToCart(productObject, "tbl_request");
                        }
                        // The popup's result comes back to onActivityResult of this fragment.
                        openActionPopUp(1, "tbl_request", order);
                    }
                }
            });
        }

        //cupon
        if (!(order.getCouponName() == null) && !order.getCouponName().equals("")) {
            // The coupon block shows only for a non-null, non-empty coupon name.
            View cuponDiscount = rootView.findViewById(R.id.cart_discount);
            cuponDiscount.setVisibility(View.VISIBLE);

            TextView couponNameTV = cuponDiscount.findViewById(R.id.cartDiscountCouponNameValue);
            TextView couponTV = cuponDiscount.findViewById(R.id.cartDiscountCouponValue);
            TextView couponTitle = cuponDiscount.findViewById(R.id.itemHeader);

            couponNameTV.setText(order.getCouponName());

            StringBuilder couponAmountstring = new StringBuilder();

            // Type "amount" shows value plus the order currency through formatPrice; every other
            // type is shown as a percent, e.g. value "10" gives "10%".
            if (order.getCouponType().equals("amount")) {
                couponAmountstring.append(order.getCouponValue());
                couponAmountstring.append(" ");
                couponAmountstring.append(order.getCurrency());
                couponTV.setText(AppUtils.formatPrice(couponAmountstring.toString()));
            } else {
                couponAmountstring.append(order.getCouponValue());
                couponAmountstring.append("%");
                couponTV.setText(couponAmountstring.toString());
            }

            couponTitle.setTextColor(Color
                    .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            couponTV.setTextColor(Color
                    .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            couponNameTV.setTextColor(Color
                    .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        // The cart discount row is always made visible here; the shipping-mode check below may
        // hide it again.
        View cartDiscountLayout = rootView.findViewById(R.id.cartDiscountLayout);
        cartDiscountLayout.setVisibility(View.VISIBLE);
        TextView discountTV = cartDiscountLayout.findViewById(R.id.cartDiscountBillingValue);
        TextView discountBillingLbl = cartDiscountLayout.findViewById(R.id.cartDiscountBillingLabel);
        StringBuilder discountAmountstring = new StringBuilder();

        // A null or empty cart discount counts as 0, giving "-0.00" plus the currency.
        discountTV.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "-%.2f %s",
                order.getCartDiscount() != null && !order.getCartDiscount().equals("") ? Float.valueOf(order.getCartDiscount()) : 0, order.getCurrency())));

        discountTV.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        discountBillingLbl.setTextColor(Color
                .parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // For payment requests the comments are hidden and the date and ID labels set earlier are
        // replaced with payment wording.
        if (hasPaymentRequest) {
            rootView.findViewById(R.id.commentsWrapper).setVisibility(View.GONE);
            txtDateLabel.setText(getResources().getString(R.string.payment_date));
            txtIDLabel.setText(getResources().getString(R.string.payment_id));
        }

        // Shipping mode "0" hides the shipping price and both discount rows, even when the order
        // carries discount values.
        if (order.getShippingMode().equals("0")) {
            rootView.findViewById(R.id.shippingPriceWrapper).setVisibility(View.GONE);

            rootView.findViewById(R.id.membershipDiscountLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.cartDiscountLayout).setVisibility(View.GONE);
        }

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    /**
     * Starts ActionPopUp with the "purchase" layout and the purchase label. For "tbl_request" it
     * adds the request-cart flag and, when the order is non-null, its reference, subtotal and VAT
     * strings. The activity is always started with request code 1.
     */
    public void openActionPopUp(int requestCode, String cartTable, PTOrderObject order) {
        Intent intent = new Intent(getActivity(), ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");
        if (cartTable.equals("tbl_request")) {
            bundle.putBoolean("requestCart", true);
            if (order != null) {
                bundle.putString("orderId", order.getOrderReference());
                bundle.putString("orderSubTotal", order.getSubTotal());
                bundle.putString("orderVat", order.getVatAmount());
            }
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDetach() {
        // Mirrors onCreateView: the header is hidden and the screen refreshed only when not opened
        // from the personal zone.
        if (!fromPersonalZone) {
            setHeaderVisible(false);
            refreshScreen();
        }
        try {
            // The shared coupon layout is put back to coupon-entry mode under the same payment
            // status test that showed the purchase button; a failure is printed so super.onDetach
            // still runs.
            if (paymentStatus != null && !paymentStatus.equals("1")) {
                couponLayout.setVisibility(View.GONE);
                couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.GONE);
                couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the host screen on every resume unless opened from the personal zone.
        if (!fromPersonalZone) {
            refreshScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 626 is handled, and only when the "requestPayd" preference equals "1";
        // getPreference must not return null here.
        if (resultCode == 626) {
            if (AppUtils.getPreference("requestPayd", getActivity()).equals(String.valueOf(1))) {
                // Updates the shown status and stores the order before any navigation, so it runs
                // even when the payments tab is not found.
                refreshStatusAndSave();

                // The payments tab is looked up by the "My_Payments" tag; when found it is marked
                // to reload pending items, the coupon layout is reset and this fragment is popped.
                RequestsTabFragment reqPay = (RequestsTabFragment) ((android.support.v4.app.FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("My_Payments");
                if (reqPay != null) {
                    reqPay.reloadPending = true;
                    if (couponLayout != null) {
                        couponLayout.setVisibility(View.GONE);
                        couponLayout.findViewById(R.id.purchaseBtn).setVisibility(View.GONE);
                        couponLayout.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
                    }

                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Sets the status text straight from the order, without the total "0" case used in
     * bindOrderDetails, and puts the order into its box. It needs onCreateView to have run so
     * statusView is set.
     */
    public void refreshStatusAndSave() {
        statusView.setText(order.getStatusText());
        PaptapApplication.getBoxStore().boxFor(PTOrderObject.class).put(order);
    }
}
