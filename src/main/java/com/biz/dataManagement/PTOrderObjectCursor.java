/*
 * Writes one order into the ObjectBox store. The nested Factory creates the cursor, and the
 * constructor binds it to the order entity described by OrderFields. put reads each string field
 * of the order and pairs it with its property id. It sends these pairs to the native cursor four
 * at a time. A closing call adds the ip address and the payment-request flag, completes the record
 * and returns its id. That id is written back onto the entity, the entity receives the store
 * handle, and the order's product list is then applied as a to-many relation.
 */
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
     * createCursor builds an order cursor from the transaction, the native cursor handle and the
     * store whose entities it will attach. The factory keeps no state of its own, so one instance
     * can serve every call.
     */
    static final class Factory implements CursorFactory<PTOrderObject> {
        @Override
        public Cursor<PTOrderObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTOrderObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
    /**
     * Static copy of the id accessor from OrderFields, kept so that getId can reach it without a
     * lookup on each call.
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

    /**
     * Lets the base Cursor read an order's id without knowing the entity's fields. The value comes
     * from idGetter.
     */
    @Override
    public final long getId(PTOrderObject entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(PTOrderObject entity) {
        // Each batch below reads four string fields and pairs each one with its property id, or
        // with 0 when the field is null. A slot with id 0 is left out, so a null field is skipped
        // rather than written. For example, if getBizId() returns null, propertyWith3 is 0 and no
        // bizid value is part of this put.
        String orderIdOrNull = entity.getOrderId();
        int propertyWith2 = orderIdOrNull != null ? propertyId1 : 0;
        String bizIdOrNull = entity.getBizId();
        int propertyWith3 = bizIdOrNull != null ? propertyId2 : 0;
        String recordIdOrNull = entity.getRecordId();
        int propertyWith4 = recordIdOrNull != null ? propertyId3 : 0;
        String longOrderIdOrNull = entity.getLongOrderId();
        int propertyWith5 = longOrderIdOrNull != null ? propertyId4 : 0;
        // Flag 1 marks this as the first batch of a new put, so it must run before any other
        // collect call on this cursor. The calls after it pass flag 0 and keep adding values to
        // the same open record until the closing call.
        collect400000(this.cursor, 0, 1, propertyWith2, orderIdOrNull, propertyWith3, bizIdOrNull, propertyWith4, recordIdOrNull, propertyWith5, longOrderIdOrNull);

        String orderDateOrNull = entity.getOrderDate();
        int propertyWith62 = orderDateOrNull != null ? propertyId5 : 0;
        String dueDateOrNull = entity.getDueDate();
        int propertyWith7 = dueDateOrNull != null ? propertyId6 : 0;
        String orderStatusOrNull = entity.getOrderStatus();
        int propertyWith82 = orderStatusOrNull != null ? propertyId7 : 0;
        String order_card_type = entity.getStatusName();
        int propertyWith9 = order_card_type != null ? propertyId8 : 0;
        // Key 0 and flag 0 mean this batch only adds four more values to the open record. Each
        // value travels with its own property id, so the grouping into fours does not change what
        // is stored.
        collect400000(this.cursor, 0, 0, propertyWith62, orderDateOrNull, propertyWith7, dueDateOrNull, propertyWith82, orderStatusOrNull, propertyWith9, order_card_type);

        String titleOrNull = entity.getTitle();
        int propertyWith42 = titleOrNull != null ? propertyId9 : 0;
        String orderTypeOrNull = entity.getOrderType();
        int propertyWith11 = orderTypeOrNull != null ? propertyId10 : 0;
        String statusDateOrNull = entity.getStatusDate();
        int propertyWith122 = statusDateOrNull != null ? propertyId11 : 0;
        String subTotalOrNull = entity.getSubTotal();
        int propertyWith12 = subTotalOrNull != null ? propertyId12 : 0;
        collect400000(this.cursor, 0, 0, propertyWith42, titleOrNull, propertyWith11, orderTypeOrNull, propertyWith122, statusDateOrNull, propertyWith12, subTotalOrNull);

        String vatOrNull = entity.getVat();
        int propertyWith13 = vatOrNull != null ? propertyId13 : 0;
        String totalOrNull = entity.getTotal();
        int propertyWith142 = totalOrNull != null ? propertyId14 : 0;
        String currencyOrNull = entity.getCurrency();
        int propertyWith15 = currencyOrNull != null ? propertyId15 : 0;
        String paymentMethodTypeOrNull = entity.getPaymentMethodType();
        int propertyWith162 = paymentMethodTypeOrNull != null ? propertyId16 : 0;
        collect400000(this.cursor, 0, 0, propertyWith13, vatOrNull, propertyWith142, totalOrNull, propertyWith15, currencyOrNull , propertyWith162, paymentMethodTypeOrNull);

        String paymentMethodTokenOrNull = entity.getPaymentMethodToken();
        int propertyWith17 = paymentMethodTokenOrNull != null ? propertyId17 : 0;
        String paymentTokenOrNull = entity.getPaymentToken();
        int propertyWith18 = paymentTokenOrNull != null ? propertyId18 : 0;
        String cvvNumberOrNull = entity.getCvvNumber();
        int propertyWith19 = cvvNumberOrNull != null ? propertyId19 : 0;
        String order_reward_codeOrNull =  entity.getLastFourDigits();
        int propertyWith20 = order_reward_codeOrNull != null ? propertyId20 : 0;
        collect400000(this.cursor, 0, 0, propertyWith17, paymentMethodTokenOrNull, propertyWith18, paymentTokenOrNull, propertyWith19, cvvNumberOrNull, propertyWith20, order_reward_codeOrNull);

        String paymentStatusOrNull = entity.getPaymentStatus();
        int propertyWith21 = paymentStatusOrNull != null ? propertyId21 : 0;
        String paymentStatusIdOrNull = entity.getPaymentStatusId();
        int propertyWith22 = paymentStatusIdOrNull != null ? propertyId22 : 0;
        String custOrBizIdOrNull = entity.getCustOrBizId();
        int propertyWith23 = custOrBizIdOrNull != null ? propertyId23 : 0;
        String customerNameOrNull = entity.getCustomerName();
        int propertyWith24 = customerNameOrNull != null ? propertyId24 : 0;
        collect400000(this.cursor, 0, 0, propertyWith21, paymentStatusOrNull, propertyWith22, paymentStatusIdOrNull, propertyWith23, custOrBizIdOrNull, propertyWith24, customerNameOrNull);

        String customerEmailOrNull = entity.getCustomerEmail();
        int propertyWith25 = customerEmailOrNull != null ? propertyId25 : 0;
        String customerPhoneOrNull = entity.getCustomerPhone();
        int propertyWith26 = customerPhoneOrNull != null ? propertyId26 : 0;
        String shipNameOrNull = entity.getShipName();
        int propertyWith27 = shipNameOrNull != null ? propertyId27 : 0;
        String shipAddress1OrNull = entity.getShipAddress1();
        int propertyWith28 = shipAddress1OrNull != null ? propertyId28 : 0;
        collect400000(this.cursor, 0, 0, propertyWith25, customerEmailOrNull, propertyWith26, customerPhoneOrNull, propertyWith27, shipNameOrNull, propertyWith28, shipAddress1OrNull);

        String shipAddress2OrNull = entity.getShipAddress2();
        int propertyWith29 = shipAddress2OrNull != null ? propertyId29 : 0;
        String shipCityOrNull = entity.getShipCity();
        int propertyWith30 = shipCityOrNull != null ? propertyId30 : 0;
        String shipZipOrNull = entity.getShipZip();
        int propertyWith31 = shipZipOrNull != null ? propertyId31 : 0;
        String shipStateOrNull = entity.getShipState();
        int propertyWith32 = shipStateOrNull != null ? propertyId32 : 0;
        collect400000(this.cursor, 0, 0, propertyWith29, shipAddress2OrNull, propertyWith30, shipCityOrNull, propertyWith31, shipZipOrNull, propertyWith32, shipStateOrNull);

        String shipCountryOrNull = entity.getShipCountry();
        int propertyWith33 = shipCountryOrNull != null ? propertyId33 : 0;
        String shipPhoneOrNull = entity.getShipPhone();
        int propertyWith34 = shipPhoneOrNull != null ? propertyId34 : 0;
        String commentsOrNull = entity.getComments();
        int propertyWith35 = commentsOrNull != null ? propertyId35 : 0;
        String shippingPriceOrNull = entity.getShippingPrice();
        int propertyWith36 = shippingPriceOrNull != null ? propertyId36 : 0;
        collect400000(this.cursor, 0, 0, propertyWith33, shipCountryOrNull, propertyWith34, shipPhoneOrNull, propertyWith35, commentsOrNull, propertyWith36, shippingPriceOrNull);

        String shippingTypeIdOrNull = entity.getShippingTypeId();
        int propertyWith37 = shippingTypeIdOrNull != null ? propertyId37 : 0;
        String shippingTypeNameOrNull = entity.getShippingTypeName();
        int propertyWith38 = shippingTypeNameOrNull != null ? propertyId38 : 0;
        String shippingTypeDaysOrNull = entity.getShippingTypeDays();
        int propertyWith39 = shippingTypeDaysOrNull != null ? propertyId39 : 0;
        String productsAsStringOrNull = entity.getProductsAsString();
        int propertyWith40 = productsAsStringOrNull != null ? propertyId40 : 0;
        collect400000(this.cursor, 0, 0, propertyWith37, shippingTypeIdOrNull, propertyWith38, shippingTypeNameOrNull, propertyWith39, shippingTypeDaysOrNull, propertyWith40, productsAsStringOrNull);

        String additionalDetailsOrNull = entity.getAdditionalDetails();
        int propertyWith41 = additionalDetailsOrNull != null ? propertyId41 : 0;
        String invoiceIdOrNull = entity.getInvoiceId();
        int propertyWith422 = invoiceIdOrNull != null ? propertyId42 : 0;
        String invoiceAditionalDataOrNull = entity.getInvoiceAditionalData();
        int propertyWith43 = invoiceAditionalDataOrNull != null ? propertyId43 : 0;
        String processorReferenceIdOrNull = entity.getProcessorReferenceId();
        int propertyWith44 = processorReferenceIdOrNull != null ? propertyId44 : 0;
        collect400000(this.cursor, 0, 0, propertyWith41, additionalDetailsOrNull, propertyWith422, invoiceIdOrNull, propertyWith43, invoiceAditionalDataOrNull, propertyWith44, processorReferenceIdOrNull);

        String captureCodeOrNull = entity.getCaptureCode();
        int propertyWith45 = captureCodeOrNull != null ? propertyId45 : 0;
        String reconciliationIdOrNull = entity.getReconciliationId();
        int propertyWith46 = reconciliationIdOrNull != null ? propertyId46 : 0;
        String membershipDiscountOrNull = entity.getMembershipDiscount();
        int propertyWith47 = membershipDiscountOrNull != null ? propertyId47 : 0;
        String cartBenefitRedeemCodeOrNull = entity.getCartBenefitRedeemCode();
        int propertyWith48 = cartBenefitRedeemCodeOrNull != null ? propertyId48 : 0;
        collect400000(this.cursor, 0, 0, propertyWith45, captureCodeOrNull, propertyWith46, reconciliationIdOrNull, propertyWith47, membershipDiscountOrNull, propertyWith48, cartBenefitRedeemCodeOrNull);

        String cartBenefitDiscountOrNull = entity.getCartBenefitDiscount();
        int propertyWith49 = cartBenefitDiscountOrNull != null ? propertyId49 : 0;
        String cartBenefitNameOrNull = entity.getCartBenefitName();
        int propertyWith50 = cartBenefitNameOrNull != null ? propertyId50 : 0;
        String cartBenefitValueOrNull = entity.getCartBenefitValue();
        int propertyWith51 = cartBenefitValueOrNull  != null ? propertyId51 : 0;
        String cartBenefitTypeOrNull = entity.getCartBenefitType();
        int propertyWith52 = cartBenefitTypeOrNull != null ? propertyId52 : 0;
        // This is the last of thirteen four-string batches, which together carry propertyId1
        // through propertyId52 in order. The remaining two properties go in the closing call:
        // ipAddress uses propertyId54 and the boolean uses propertyId53.
        collect400000(this.cursor, 0, 0, propertyWith49, cartBenefitDiscountOrNull, propertyWith50, cartBenefitNameOrNull, propertyWith51, cartBenefitValueOrNull, propertyWith52, cartBenefitTypeOrNull);

        String ipAddressOrNull = entity.getIpAddress();
        // The ip address is the 53rd string property and fills the first string slot of the
        // closing call.
        int propertyWith540 = ipAddressOrNull != null ? propertyId54 : 0;
        // This closing call passes flag 2 to complete the put, and it is the only call that
        // receives the entity id. An id of 0 makes the store assign a new id; any other id
        // overwrites that object. The second and third string slots, the byte array and the unused
        // long, int, float and double slots all pass id 0, so they are ignored. isPaymentRequest is
        // a primitive boolean, so it is always written, as 1 or 0, with no null check.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2, propertyWith540, ipAddressOrNull,
                0, null, 0, null, 0, null, propertyId53, entity.isPaymentRequest() ? 1L : 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Copies the id the store returned back onto the entity. A new order, which had id 0, now
        // carries its assigned id, so a later put of the same object overwrites the record instead
        // of inserting another one.
        entity.setId(__assignedId);
        // Must happen after setId, so the entity holds both its id and the store handle before its
        // relations are touched on the next line.
        this.attachBoxStore(entity);
        // Runs after setId because the product links are stored against the order's id, and for a
        // new order that id exists only once the closing call has returned. Any pending changes in
        // the order's product list are written for PTProductObject targets.
        this.checkApplyToManyToDb(entity.getProducts(), PTProductObject.class);
        return __assignedId;
    }

    /**
     * Copies the store this cursor was created with, which came in through the Factory and the
     * constructor, into the order's own store field.
     */
    private void attachBoxStore(PTOrderObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
