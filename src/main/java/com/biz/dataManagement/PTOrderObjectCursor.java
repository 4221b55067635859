package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR class for the ORDERS Entity
 */
public final class PTOrderObjectCursor extends Cursor<PTOrderObject> {
    /**
     * Gives each new cursor the transaction, native cursor handle and store that the caller passes
     * in. The factory opens nothing itself.
     */
    static final class Factory implements CursorFactory<PTOrderObject> {
        @Override
        public Cursor<PTOrderObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTOrderObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
    /**
     * The id is read through the getter from the entity info. It is shared by every cursor of this
     * type.
     */
    private static final OrderFields.OrderIdGetter idGetter = OrderFields.idGetter;

    /**
     * Property ids are read from OrderFields once, at class load. The number in each
     * constant name only follows the order of the put batches below; the stored id is whatever the
     * info object holds. Renumbering a constant therefore does not change the schema.
     */
    private final static int propertyId1 = OrderFields.orderIDProperty.id;
    private final static int propertyId2 = OrderFields.bizidProperty.id;
    private final static int propertyId3 = OrderFields.orderServerIDProperty.id;
    private final static int propertyId4 = OrderFields.orderLongIDProperty.id;
    private final static int propertyId5 = OrderFields.orderDateProperty.id;
    private final static int propertyId6 = OrderFields.orderDueDateProperty.id;
    private final static int propertyId7 = OrderFields.orderStatusProperty.id;
    private final static int propertyId8 = OrderFields.orderStatusNameProperty.id;
    private final static int propertyId9 = OrderFields.orderTitleProperty.id;
    private final static int propertyId10 = OrderFields.orderTypeProperty.id;
    private final static int propertyId11 = OrderFields.lastStatusDateProperty.id;
    private final static int propertyId12 = OrderFields.SubTotalProperty.id;
    private final static int propertyId13 = OrderFields.vatProperty.id;
    private final static int propertyId14 = OrderFields.TotalProperty.id;
    private final static int propertyId15 = OrderFields.CurrencyProperty.id;
    private final static int propertyId16 = OrderFields.paymentMethodTypeProperty.id;
    private final static int propertyId17 = OrderFields.paymentMethodTokenProperty.id;
    private final static int propertyId18 = OrderFields.paymentTokenProperty.id;
    private final static int propertyId19 = OrderFields.cvvProperty.id;
    private final static int propertyId20 = OrderFields.paymentMethodLast4DigitsProperty.id;
    private final static int propertyId21 = OrderFields.paymentStatusProperty.id;
    private final static int propertyId22 = OrderFields.paymentStatusIdProperty.id;
    private final static int propertyId23 = OrderFields.CustOrBizIdProperty.id;
    private final static int propertyId24 = OrderFields.CustNameProperty.id;
    private final static int propertyId25 = OrderFields.CustEmailProperty.id;
    private final static int propertyId26 = OrderFields.CustPhoneProperty.id;
    private final static int propertyId27 = OrderFields.ShipNameProperty.id;
    private final static int propertyId28 = OrderFields.ShipAddress1Property.id;
    private final static int propertyId29 = OrderFields.ShipAddress2Property.id;
    private final static int propertyId30 = OrderFields.ShipCityProperty.id;
    private final static int propertyId31 = OrderFields.ShipZipProperty.id;
    private final static int propertyId32 = OrderFields.ShipStateProperty.id;
    private final static int propertyId33 = OrderFields.ShipCountryProperty.id;
    private final static int propertyId34 = OrderFields.ShipPhoneProperty.id;
    private final static int propertyId35 = OrderFields.commentsProperty.id;
    private final static int propertyId36 = OrderFields.shippingPriceProperty.id;
    private final static int propertyId37 = OrderFields.ShippingTypeIDProperty.id;
    private final static int propertyId38 = OrderFields.ShippingTypeNameProperty.id;
    private final static int propertyId39 = OrderFields.ShippingTypeDaysProperty.id;
    private final static int propertyId40 = OrderFields.productsAsStringProperty.id;
    private final static int propertyId41 = OrderFields.additionalDetailsProperty.id;
    private final static int propertyId42 = OrderFields.invoiceIDProperty.id;
    private final static int propertyId43 = OrderFields.invoiceAditionalDataProperty.id;
    private final static int propertyId44 = OrderFields.processorReferenceIdProperty.id;
    private final static int propertyId45 = OrderFields.captureCodeProperty.id;
    private final static int propertyId46 = OrderFields.reconciliationIdProperty.id;
    private final static int propertyId47 = OrderFields.memberShipDiscountAmountProperty.id;
    private final static int propertyId48 = OrderFields.cartBenefitRedeemCodeProperty.id;
    private final static int propertyId49 = OrderFields.cartBenefitDiscountProperty.id;
    private final static int propertyId50 = OrderFields.cartBenefitNameProperty.id;
    private final static int propertyId51 = OrderFields.cartBenefitValueProperty.id;
    private final static int propertyId52 = OrderFields.cartBenefitTypeProperty.id;
    private final static int propertyId53 = OrderFields.isPaymentRequestProperty.id;
    private final static int propertyId54 = OrderFields.ipProperty.id;

    /**
     * Passing OrderFields.instance binds this cursor to the PTOrderObject entity type.
     */
    public PTOrderObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrderFields.instance, boxStore);
    }

    @Override
    public final long getId(PTOrderObject entity) {
        // Goes through the generated getter rather than entity.getId(). The result is the same
        // value that put later writes back with setId.
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(PTOrderObject entity) {
        // The 53 string properties go out four at a time through collect400000, plus one more in
        // the closing call. A null getter result turns that property's id into 0. A slot whose id
        // is 0 is skipped, so a null string is left out of the stored object rather than stored as
        // "".
        String nameOrNull = entity.getOrderId();
        int propertyWith2 = nameOrNull != null ? propertyId1 : 0;
        String issueCodeOrNull = entity.getBizId();
        int propertyWith3 = issueCodeOrNull != null ? propertyId2 : 0;
        String projectIdOrNull = entity.getRecordId();
        int propertyWith4 = projectIdOrNull != null ? propertyId3 : 0;
        String creatorOrNull = entity.getLongOrderId();
        int propertyWith5 = creatorOrNull != null ? propertyId4 : 0;
        // Flag 1 marks the first call of the put sequence. Every later batch passes 0. None of the
        // batches carries the entity id, which only goes into the closing call.
        collect400000(this.cursor, 0, 1, propertyWith2, nameOrNull, propertyWith3, issueCodeOrNull, propertyWith4, projectIdOrNull, propertyWith5, creatorOrNull);

        String order_customer_emailOrNull = entity.getOrderDate();
        int propertyWith62 = order_customer_emailOrNull != null ? propertyId5 : 0;
        String bizNameOrNull = entity.getDueDate();
        int propertyWith7 = bizNameOrNull != null ? propertyId6 : 0;
        String order_customer_phoneOrNull = entity.getOrderStatus();
        int propertyWith82 = order_customer_phoneOrNull != null ? propertyId7 : 0;
        String order_card_type = entity.getStatusName();
        int propertyWith9 = order_card_type != null ? propertyId8 : 0;
        collect400000(this.cursor, 0, 0, propertyWith62, order_customer_emailOrNull, propertyWith7, bizNameOrNull, propertyWith82, order_customer_phoneOrNull, propertyWith9, order_card_type);

        String order_date_partnerOrNull = entity.getTitle();
        int propertyWith42 = order_date_partnerOrNull != null ? propertyId9 : 0;
        String order_customer_full_name_partnerOrNull = entity.getOrderType();
        int propertyWith11 = order_customer_full_name_partnerOrNull != null ? propertyId10 : 0;
        String order_shipping_methodOrNull = entity.getStatusDate();
        int propertyWith122 = order_shipping_methodOrNull != null ? propertyId11 : 0;
        String order_shipping_statusOrNull = entity.getSubTotal();
        int propertyWith12 = order_shipping_statusOrNull != null ? propertyId12 : 0;
        collect400000(this.cursor, 0, 0, propertyWith42, order_date_partnerOrNull, propertyWith11, order_customer_full_name_partnerOrNull, propertyWith122, order_shipping_methodOrNull, propertyWith12, order_shipping_statusOrNull);

        String order_pick_and_drop_addressOrNull = entity.getVat();
        int propertyWith13 = order_pick_and_drop_addressOrNull != null ? propertyId13 : 0;
        String order_promoOrNull = entity.getTotal();
        int propertyWith142 = order_promoOrNull != null ? propertyId14 : 0;
        String order_order_priceOrNull = entity.getCurrency();
        int propertyWith15 = order_order_priceOrNull != null ? propertyId15 : 0;
        String order_total_taxOrNull = entity.getPaymentMethodType();
        int propertyWith162 = order_total_taxOrNull != null ? propertyId16 : 0;
        collect400000(this.cursor, 0, 0, propertyWith13, order_pick_and_drop_addressOrNull, propertyWith142, order_promoOrNull, propertyWith15, order_order_priceOrNull , propertyWith162, order_total_taxOrNull);

        String order_shipping_priceOrNull = entity.getPaymentMethodToken();
        int propertyWith17 = order_shipping_priceOrNull != null ? propertyId17 : 0;
        String order_shipping_nameOrNull = entity.getPaymentToken();
        int propertyWith18 = order_shipping_nameOrNull != null ? propertyId18 : 0;
        String order_amount_paidOrNull = entity.getCvvNumber();
        int propertyWith19 = order_amount_paidOrNull != null ? propertyId19 : 0;
        String order_reward_codeOrNull =  entity.getLastFourDigits();
        int propertyWith20 = order_reward_codeOrNull != null ? propertyId20 : 0;
        collect400000(this.cursor, 0, 0, propertyWith17, order_shipping_priceOrNull, propertyWith18, order_shipping_nameOrNull, propertyWith19, order_amount_paidOrNull, propertyWith20, order_reward_codeOrNull);

        String order_itunes_codeOrNull = entity.getPaymentStatus();
        int propertyWith21 = order_itunes_codeOrNull != null ? propertyId21 : 0;
        String orderVoucherNumberOrNull = entity.getPaymentStatusId();
        int propertyWith22 = orderVoucherNumberOrNull != null ? propertyId22 : 0;
        String order_receipt_infoOrNull = entity.getCustOrBizId();
        int propertyWith23 = order_receipt_infoOrNull != null ? propertyId23 : 0;
        String order_emailOrNull = entity.getCustomerName();
        int propertyWith24 = order_emailOrNull != null ? propertyId24 : 0;
        collect400000(this.cursor, 0, 0, propertyWith21, order_itunes_codeOrNull, propertyWith22, orderVoucherNumberOrNull, propertyWith23, order_receipt_infoOrNull, propertyWith24, order_emailOrNull);

        String order_descriptionOrNull = entity.getCustomerEmail();
        int propertyWith25 = order_descriptionOrNull != null ? propertyId25 : 0;
        String order_tracking_numberOrNull = entity.getCustomerPhone();
        int propertyWith26 = order_tracking_numberOrNull != null ? propertyId26 : 0;
        String order_tracking_linkOrNull = entity.getShipName();
        int propertyWith27 = order_tracking_linkOrNull != null ? propertyId27 : 0;
        String order_tracking_deadlineOrNull = entity.getShipAddress1();
        int propertyWith28 = order_tracking_deadlineOrNull != null ? propertyId28 : 0;
        collect400000(this.cursor, 0, 0, propertyWith25, order_descriptionOrNull, propertyWith26, order_tracking_numberOrNull, propertyWith27, order_tracking_linkOrNull, propertyWith28, order_tracking_deadlineOrNull);

        String currency_codeOrNull = entity.getShipAddress2();
        int propertyWith29 = currency_codeOrNull != null ? propertyId29 : 0;
        String order_cancelled_tstampOrNull = entity.getShipCity();
        int propertyWith30 = order_cancelled_tstampOrNull != null ? propertyId30 : 0;
        String order_refunded_tstampOrNull = entity.getShipZip();
        int propertyWith31 = order_refunded_tstampOrNull != null ? propertyId31 : 0;
        String order_picked_delivered_tstampOrNull = entity.getShipState();
        int propertyWith32 = order_picked_delivered_tstampOrNull != null ? propertyId32 : 0;
        collect400000(this.cursor, 0, 0, propertyWith29, currency_codeOrNull, propertyWith30, order_cancelled_tstampOrNull, propertyWith31, order_refunded_tstampOrNull, propertyWith32, order_picked_delivered_tstampOrNull);

        String order_picked_tstampOrNull = entity.getShipCountry();
        int propertyWith33 = order_picked_tstampOrNull != null ? propertyId33 : 0;
        String order_delivered_tstampOrNull = entity.getShipPhone();
        int propertyWith34 = order_delivered_tstampOrNull != null ? propertyId34 : 0;
        String biz_idOrNull = entity.getComments();
        int proeprtyWith35 = biz_idOrNull != null ? propertyId35 : 0;
        String pickupTimeOrNull = entity.getShippingPrice();
        int propertyWith36 = pickupTimeOrNull != null ? propertyId36 : 0;
        collect400000(this.cursor, 0, 0, propertyWith33, order_picked_tstampOrNull, propertyWith34, order_delivered_tstampOrNull, proeprtyWith35, biz_idOrNull, propertyWith36, pickupTimeOrNull);

        String deliveryTimeOrNull = entity.getShippingTypeId();
        int propertyWith37 = deliveryTimeOrNull != null ? propertyId37 : 0;
        String dataOrNull = entity.getShippingTypeName();
        int propertyWith38 = dataOrNull != null ? propertyId38 : 0;
        String statusOrNull = entity.getShippingTypeDays();
        int proeprtyWith39 = statusOrNull != null ? propertyId39 : 0;
        String partnerOrNull = entity.getProductsAsString();
        int propertyWith40 = partnerOrNull != null ? propertyId40 : 0;
        collect400000(this.cursor, 0, 0, propertyWith37, deliveryTimeOrNull, propertyWith38, dataOrNull, proeprtyWith39, statusOrNull, propertyWith40, partnerOrNull);

        String total_promoOrNull = entity.getAdditionalDetails();
        int propertyWith41 = total_promoOrNull != null ? propertyId41 : 0;
        String total_discountOrNull = entity.getInvoiceId();
        int propertyWith422 = total_discountOrNull != null ? propertyId42 : 0;
        String total_items_soldOrNull = entity.getInvoiceAditionalData();
        int propertyWith43 = total_items_soldOrNull != null ? propertyId43 : 0;
        String status_titleOrNull = entity.getProcessorReferenceId();
        int propertyWith44 = status_titleOrNull != null ? propertyId44 : 0;
        collect400000(this.cursor, 0, 0, propertyWith41, total_promoOrNull, propertyWith422, total_discountOrNull, propertyWith43, total_items_soldOrNull, propertyWith44, status_titleOrNull);

        String catIconUrlOrNull = entity.getCaptureCode();
        int propertyWith45 = catIconUrlOrNull != null ? propertyId45 : 0;
        String catNameOrNull = entity.getReconciliationId();
        int propertyWith46 = catNameOrNull != null ? propertyId46 : 0;
        String store_imageOrNull = entity.getMembershipDiscount();
        int propertyWith47 = store_imageOrNull != null ? propertyId47 : 0;
        String store_nameOrNull = entity.getCartBenefitRedeemCode();
        int propertyWith48 = store_nameOrNull != null ? propertyId48 : 0;
        collect400000(this.cursor, 0, 0, propertyWith45, catIconUrlOrNull, propertyWith46, catNameOrNull, propertyWith47, store_imageOrNull, propertyWith48, store_nameOrNull);

        String currencyOrNull = entity.getCartBenefitDiscount();
        int propertyWith49 = currencyOrNull != null ? propertyId49 : 0;
        String storeOrNull = entity.getCartBenefitName();
        int propertyWith50 = storeOrNull != null ? propertyId50 : 0;
        String dateOrNull = entity.getCartBenefitValue();
        int propertyWith51 = dateOrNull  != null ? propertyId51 : 0;
        String receiverOrNull = entity.getCartBenefitType();
        int propertyWith52 = receiverOrNull != null ? propertyId52 : 0;
        collect400000(this.cursor, 0, 0, propertyWith49, currencyOrNull, propertyWith50, storeOrNull, propertyWith51, dateOrNull, propertyWith52, receiverOrNull);

        String sentAndReceivedDateOrNull = entity.getIpAddress();
        int propertyWith540 = sentAndReceivedDateOrNull != null ? propertyId54 : 0;
        // This closing call passes flag 2 to complete the put, and it is the only call that
        // receives the entity id. An id of 0 makes the store assign a new id; any other id
        // overwrites that object. The second and third string slots, the byte array and the unused
        // long, int, float and double slots all pass id 0, so they are ignored. isPaymentRequest is
        // a primitive boolean, so it is always written, as 1 or 0, with no null check.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2, propertyWith540, sentAndReceivedDateOrNull,
                0, null, 0, null, 0, null, propertyId53, entity.isPaymentRequest() ? 1L : 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The assigned id is written back so that a later put of the same object updates it
        // instead of inserting a new one.
        entity.setId(__assignedId);
        // The store is attached on every put, before the cart items are applied on the next line.
        this.attachBoxStore(entity);
        // Applies pending changes of the cartItems to-many relation to PTProductObject within this
        // cursor's transaction. This runs only after the order row itself has been written.
        this.checkApplyToManyToDb(entity.getProducts(), PTProductObject.class);
        return __assignedId;
    }

    /**
     * Overwrites whatever store the entity held before with this cursor's store.
     */
    private void attachBoxStore(PTOrderObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
