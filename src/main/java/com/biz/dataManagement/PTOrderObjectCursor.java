package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import com.biz.dataManagement.CursorFactory;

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
    private static final PTOrderObjectInfo.IdGetter idGetter = PTOrderObjectInfo.__ID_GETTER;

    /**
     * Property ids are read from PTOrderObjectInfo once, at class load. The number in each
     * constant name only follows the order of the put batches below; the stored id is whatever the
     * info object holds. Renumbering a constant therefore does not change the schema.
     */
    private final static int propertyId1 = PTOrderObjectInfo.name.id;
    private final static int propertyId2 = PTOrderObjectInfo.issueCode.id;
    private final static int propertyId3 = PTOrderObjectInfo.projectId.id;
    private final static int propertyId4 = PTOrderObjectInfo.creator.id;
    private final static int propertyId5 = PTOrderObjectInfo.order_customer_email.id;
    private final static int propertyId6 = PTOrderObjectInfo.bizName.id;
    private final static int propertyId7 = PTOrderObjectInfo.order_customer_phone.id;
    private final static int propertyId8 = PTOrderObjectInfo.order_card_type.id;
    private final static int propertyId9 = PTOrderObjectInfo.order_date_partner.id;
    private final static int propertyId10 = PTOrderObjectInfo.order_customer_full_name_partner.id;
    private final static int propertyId11 = PTOrderObjectInfo.order_shipping_method.id;
    private final static int propertyId12 = PTOrderObjectInfo.order_shipping_status.id;
    private final static int propertyId13 = PTOrderObjectInfo.order_pick_and_drop_address.id;
    private final static int propertyId14 = PTOrderObjectInfo.order_promo.id;
    private final static int propertyId15 = PTOrderObjectInfo.order_order_price.id;
    private final static int propertyId16 = PTOrderObjectInfo.order_total_tax.id;
    private final static int propertyId17 = PTOrderObjectInfo.order_shipping_price.id;
    private final static int propertyId18 = PTOrderObjectInfo.order_shipping_name.id;
    private final static int propertyId19 = PTOrderObjectInfo.order_amount_paid.id;
    private final static int propertyId20 = PTOrderObjectInfo.order_reward_code.id;
    private final static int propertyId21 = PTOrderObjectInfo.order_itunes_code.id;
    private final static int propertyId22 = PTOrderObjectInfo.orderVoucherNumber.id;
    private final static int propertyId23 = PTOrderObjectInfo.order_receipt_info.id;
    private final static int propertyId24 = PTOrderObjectInfo.order_email.id;
    private final static int propertyId25 = PTOrderObjectInfo.order_description.id;
    private final static int propertyId26 = PTOrderObjectInfo.order_tracking_number.id;
    private final static int propertyId27 = PTOrderObjectInfo.order_tracking_link.id;
    private final static int propertyId28 = PTOrderObjectInfo.order_tracking_deadline.id;
    private final static int propertyId29 = PTOrderObjectInfo.currency_code.id;
    private final static int propertyId30 = PTOrderObjectInfo.order_cancelled_tstamp.id;
    private final static int propertyId31 = PTOrderObjectInfo.order_refunded_tstamp.id;
    private final static int propertyId32 = PTOrderObjectInfo.order_picked_delivered_tstamp.id;
    private final static int propertyId33 = PTOrderObjectInfo.order_picked_tstamp.id;
    private final static int propertyId34 = PTOrderObjectInfo.order_delivered_tstamp.id;
    private final static int propertyId35 = PTOrderObjectInfo.biz_id.id;
    private final static int propertyId36 = PTOrderObjectInfo.pickupTime.id;
    private final static int propertyId37 = PTOrderObjectInfo.deliveryTime.id;
    private final static int propertyId38 = PTOrderObjectInfo.data.id;
    private final static int propertyId39 = PTOrderObjectInfo.status.id;
    private final static int propertyId40 = PTOrderObjectInfo.partner.id;
    private final static int propertyId41 = PTOrderObjectInfo.total_promo.id;
    private final static int propertyId42 = PTOrderObjectInfo.total_discount.id;
    private final static int propertyId43 = PTOrderObjectInfo.total_items_sold.id;
    private final static int propertyId44 = PTOrderObjectInfo.status_title.id;
    private final static int propertyId45 = PTOrderObjectInfo.catIconUrl.id;
    private final static int propertyId46 = PTOrderObjectInfo.catName.id;
    private final static int propertyId47 = PTOrderObjectInfo.store_image.id;
    private final static int propertyId48 = PTOrderObjectInfo.store_name.id;
    private final static int propertyId49 = PTOrderObjectInfo.currency.id;
    private final static int propertyId50 = PTOrderObjectInfo.store.id;
    private final static int propertyId51 = PTOrderObjectInfo.date.id;
    private final static int propertyId52 = PTOrderObjectInfo.receiver.id;
    private final static int propertyId53 = PTOrderObjectInfo.flagged.id;
    private final static int propertyId54 = PTOrderObjectInfo.sentAndReceivedDate.id;

    /**
     * Passing PTOrderObjectInfo.__INSTANCE binds this cursor to the PTOrderObject entity type.
     */
    public PTOrderObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PTOrderObjectInfo.__INSTANCE, boxStore);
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
        String nameOrNull = entity.getName();
        int propertyWith2 = nameOrNull != null ? propertyId1 : 0;
        String issueCodeOrNull = entity.getIssueCode();
        int propertyWith3 = issueCodeOrNull != null ? propertyId2 : 0;
        String projectIdOrNull = entity.getProjectId();
        int propertyWith4 = projectIdOrNull != null ? propertyId3 : 0;
        String creatorOrNull = entity.getCreator();
        int propertyWith5 = creatorOrNull != null ? propertyId4 : 0;
        // Flag 1 marks the first call of the put sequence. Every later batch passes 0. None of the
        // batches carries the entity id, which only goes into the closing call.
        collect400000(this.cursor, 0, 1, propertyWith2, nameOrNull, propertyWith3, issueCodeOrNull, propertyWith4, projectIdOrNull, propertyWith5, creatorOrNull);

        String order_customer_emailOrNull = entity.getOrderCustomerEmail();
        int propertyWith62 = order_customer_emailOrNull != null ? propertyId5 : 0;
        String bizNameOrNull = entity.getBizName();
        int propertyWith7 = bizNameOrNull != null ? propertyId6 : 0;
        String order_customer_phoneOrNull = entity.getOrderCustomerPhone();
        int propertyWith82 = order_customer_phoneOrNull != null ? propertyId7 : 0;
        String order_card_type = entity.getOrderCardType();
        int propertyWith9 = order_card_type != null ? propertyId8 : 0;
        collect400000(this.cursor, 0, 0, propertyWith62, order_customer_emailOrNull, propertyWith7, bizNameOrNull, propertyWith82, order_customer_phoneOrNull, propertyWith9, order_card_type);

        String order_date_partnerOrNull = entity.getOrderDatePartner();
        int propertyWith42 = order_date_partnerOrNull != null ? propertyId9 : 0;
        String order_customer_full_name_partnerOrNull = entity.getOrderCustomerFullNamePartner();
        int propertyWith11 = order_customer_full_name_partnerOrNull != null ? propertyId10 : 0;
        String order_shipping_methodOrNull = entity.getOrderShippingMethod();
        int propertyWith122 = order_shipping_methodOrNull != null ? propertyId11 : 0;
        String order_shipping_statusOrNull = entity.getOrderShippingStatus();
        int propertyWith12 = order_shipping_statusOrNull != null ? propertyId12 : 0;
        collect400000(this.cursor, 0, 0, propertyWith42, order_date_partnerOrNull, propertyWith11, order_customer_full_name_partnerOrNull, propertyWith122, order_shipping_methodOrNull, propertyWith12, order_shipping_statusOrNull);

        String order_pick_and_drop_addressOrNull = entity.getOrderPickAndDropAddress();
        int propertyWith13 = order_pick_and_drop_addressOrNull != null ? propertyId13 : 0;
        String order_promoOrNull = entity.getOrderPromo();
        int propertyWith142 = order_promoOrNull != null ? propertyId14 : 0;
        String order_order_priceOrNull = entity.getOrderOrderPrice();
        int propertyWith15 = order_order_priceOrNull != null ? propertyId15 : 0;
        String order_total_taxOrNull = entity.getOrderTotalTax();
        int propertyWith162 = order_total_taxOrNull != null ? propertyId16 : 0;
        collect400000(this.cursor, 0, 0, propertyWith13, order_pick_and_drop_addressOrNull, propertyWith142, order_promoOrNull, propertyWith15, order_order_priceOrNull , propertyWith162, order_total_taxOrNull);

        String order_shipping_priceOrNull = entity.getOrderShippingPrice();
        int propertyWith17 = order_shipping_priceOrNull != null ? propertyId17 : 0;
        String order_shipping_nameOrNull = entity.getOrderShippingName();
        int propertyWith18 = order_shipping_nameOrNull != null ? propertyId18 : 0;
        String order_amount_paidOrNull = entity.getOrderAmountPaid();
        int propertyWith19 = order_amount_paidOrNull != null ? propertyId19 : 0;
        String order_reward_codeOrNull =  entity.getOrderRewardCode();
        int propertyWith20 = order_reward_codeOrNull != null ? propertyId20 : 0;
        collect400000(this.cursor, 0, 0, propertyWith17, order_shipping_priceOrNull, propertyWith18, order_shipping_nameOrNull, propertyWith19, order_amount_paidOrNull, propertyWith20, order_reward_codeOrNull);

        String order_itunes_codeOrNull = entity.getOrderItunesCode();
        int propertyWith21 = order_itunes_codeOrNull != null ? propertyId21 : 0;
        String orderVoucherNumberOrNull = entity.getOrderVoucherNumber();
        int propertyWith22 = orderVoucherNumberOrNull != null ? propertyId22 : 0;
        String order_receipt_infoOrNull = entity.getOrderReceiptInfo();
        int propertyWith23 = order_receipt_infoOrNull != null ? propertyId23 : 0;
        String order_emailOrNull = entity.getOrderEmail();
        int propertyWith24 = order_emailOrNull != null ? propertyId24 : 0;
        collect400000(this.cursor, 0, 0, propertyWith21, order_itunes_codeOrNull, propertyWith22, orderVoucherNumberOrNull, propertyWith23, order_receipt_infoOrNull, propertyWith24, order_emailOrNull);

        String order_descriptionOrNull = entity.getOrderDescription();
        int propertyWith25 = order_descriptionOrNull != null ? propertyId25 : 0;
        String order_tracking_numberOrNull = entity.getOrderTrackingNumber();
        int propertyWith26 = order_tracking_numberOrNull != null ? propertyId26 : 0;
        String order_tracking_linkOrNull = entity.getOrderTrackingLink();
        int propertyWith27 = order_tracking_linkOrNull != null ? propertyId27 : 0;
        String order_tracking_deadlineOrNull = entity.getOrderTrackingDeadline();
        int propertyWith28 = order_tracking_deadlineOrNull != null ? propertyId28 : 0;
        collect400000(this.cursor, 0, 0, propertyWith25, order_descriptionOrNull, propertyWith26, order_tracking_numberOrNull, propertyWith27, order_tracking_linkOrNull, propertyWith28, order_tracking_deadlineOrNull);

        String currency_codeOrNull = entity.getCurrencyCode();
        int propertyWith29 = currency_codeOrNull != null ? propertyId29 : 0;
        String order_cancelled_tstampOrNull = entity.getOrderCancelledTstamp();
        int propertyWith30 = order_cancelled_tstampOrNull != null ? propertyId30 : 0;
        String order_refunded_tstampOrNull = entity.getOrderRefundedTstamp();
        int propertyWith31 = order_refunded_tstampOrNull != null ? propertyId31 : 0;
        String order_picked_delivered_tstampOrNull = entity.getOrderPickedDeliveredTstamp();
        int propertyWith32 = order_picked_delivered_tstampOrNull != null ? propertyId32 : 0;
        collect400000(this.cursor, 0, 0, propertyWith29, currency_codeOrNull, propertyWith30, order_cancelled_tstampOrNull, propertyWith31, order_refunded_tstampOrNull, propertyWith32, order_picked_delivered_tstampOrNull);

        String order_picked_tstampOrNull = entity.getOrderPickedTstamp();
        int propertyWith33 = order_picked_tstampOrNull != null ? propertyId33 : 0;
        String order_delivered_tstampOrNull = entity.getOrderDeliveredTstamp();
        int propertyWith34 = order_delivered_tstampOrNull != null ? propertyId34 : 0;
        String biz_idOrNull = entity.getBizId();
        int proeprtyWith35 = biz_idOrNull != null ? propertyId35 : 0;
        String pickupTimeOrNull = entity.getPickupTime();
        int propertyWith36 = pickupTimeOrNull != null ? propertyId36 : 0;
        collect400000(this.cursor, 0, 0, propertyWith33, order_picked_tstampOrNull, propertyWith34, order_delivered_tstampOrNull, proeprtyWith35, biz_idOrNull, propertyWith36, pickupTimeOrNull);

        String deliveryTimeOrNull = entity.getDeliveryTime();
        int propertyWith37 = deliveryTimeOrNull != null ? propertyId37 : 0;
        String dataOrNull = entity.getData();
        int propertyWith38 = dataOrNull != null ? propertyId38 : 0;
        String statusOrNull = entity.getStatus();
        int proeprtyWith39 = statusOrNull != null ? propertyId39 : 0;
        String partnerOrNull = entity.getPartner();
        int propertyWith40 = partnerOrNull != null ? propertyId40 : 0;
        collect400000(this.cursor, 0, 0, propertyWith37, deliveryTimeOrNull, propertyWith38, dataOrNull, proeprtyWith39, statusOrNull, propertyWith40, partnerOrNull);

        String total_promoOrNull = entity.getTotalPromo();
        int propertyWith41 = total_promoOrNull != null ? propertyId41 : 0;
        String total_discountOrNull = entity.getTotalDiscount();
        int propertyWith422 = total_discountOrNull != null ? propertyId42 : 0;
        String total_items_soldOrNull = entity.getTotalItemsSold();
        int propertyWith43 = total_items_soldOrNull != null ? propertyId43 : 0;
        String status_titleOrNull = entity.getStatusTitle();
        int propertyWith44 = status_titleOrNull != null ? propertyId44 : 0;
        collect400000(this.cursor, 0, 0, propertyWith41, total_promoOrNull, propertyWith422, total_discountOrNull, propertyWith43, total_items_soldOrNull, propertyWith44, status_titleOrNull);

        String catIconUrlOrNull = entity.getCatIconUrl();
        int propertyWith45 = catIconUrlOrNull != null ? propertyId45 : 0;
        String catNameOrNull = entity.getCatName();
        int propertyWith46 = catNameOrNull != null ? propertyId46 : 0;
        String store_imageOrNull = entity.getStoreImage();
        int propertyWith47 = store_imageOrNull != null ? propertyId47 : 0;
        String store_nameOrNull = entity.getStoreName();
        int propertyWith48 = store_nameOrNull != null ? propertyId48 : 0;
        collect400000(this.cursor, 0, 0, propertyWith45, catIconUrlOrNull, propertyWith46, catNameOrNull, propertyWith47, store_imageOrNull, propertyWith48, store_nameOrNull);

        String currencyOrNull = entity.getCurrency();
        int propertyWith49 = currencyOrNull != null ? propertyId49 : 0;
        String storeOrNull = entity.getStore();
        int propertyWith50 = storeOrNull != null ? propertyId50 : 0;
        String dateOrNull = entity.getDate();
        int propertyWith51 = dateOrNull  != null ? propertyId51 : 0;
        String receiverOrNull = entity.getReceiver();
        int propertyWith52 = receiverOrNull != null ? propertyId52 : 0;
        collect400000(this.cursor, 0, 0, propertyWith49, currencyOrNull, propertyWith50, storeOrNull, propertyWith51, dateOrNull, propertyWith52, receiverOrNull);

        String sentAndReceivedDateOrNull = entity.getSentAndReceivedDate();
        int propertyWith540 = sentAndReceivedDateOrNull != null ? propertyId54 : 0;
        // This closing call passes flag 2 to complete the put, and it is the only call that
        // receives the entity id. An id of 0 makes the store assign a new id; any other id
        // overwrites that object. The second and third string slots, the byte array and the unused
        // long, int, float and double slots all pass id 0, so they are ignored. flagged is a
        // primitive boolean, so it is always written, as 1 or 0, with no null check.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2, propertyWith540, sentAndReceivedDateOrNull,
                0, null, 0, null, 0, null, propertyId53, entity.isFlagged() ? 1L : 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The assigned id is written back so that a later put of the same object updates it
        // instead of inserting a new one.
        entity.setId(__assignedId);
        // The store is attached on every put, before the cart items are applied on the next line.
        this.attachBoxStore(entity);
        // Applies pending changes of the cartItems to-many relation to PTProductObject within this
        // cursor's transaction. This runs only after the order row itself has been written.
        this.checkApplyToManyToDb(entity.getCartItems(), PTProductObject.class);
        return __assignedId;
    }

    /**
     * Overwrites whatever store the entity held before with this cursor's store.
     */
    private void attachBoxStore(PTOrderObject entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
