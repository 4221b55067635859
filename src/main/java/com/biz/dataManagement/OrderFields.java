/*
 * Gives the ObjectBox store the persistence metadata for PTOrderObject through the EntityInfo
 * methods of one static instance: the entity name, entity id 34, fifty-six property descriptors, a
 * cursor factory, an id getter and a relation to products. Orders hold status, totals, payment,
 * customer, shipping, invoice and cart-benefit fields. Apart from a long key and two booleans,
 * every one of them is stored as a String. Several properties pass a Java-side name and a
 * different database name. Static fields initialize in textual order, so instance is built before
 * the properties and the relation that take it.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

/**
 * Store metadata for PTOrderObject, entity id 34. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class OrderFields implements EntityInfo<PTOrderObject> {

    /**
     * Returned by getEntityClass, tying this metadata to PTOrderObject.
     */
    public static final Class<PTOrderObject> entityClass = PTOrderObject.class;

    /**
     * Creates the cursors the store uses to read and write order rows.
     */
    public static final CursorFactory<PTOrderObject> cursorFactory =
            new PTOrderObjectCursor.Factory();

    /**
     * Holds no state, so this one object serves every call to getIdGetter.
     */
    static final OrderIdGetter idGetter = new OrderIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final OrderFields instance = new OrderFields();

    /**
     * Key column boxId: ordinal 0, model id 1, flagged true as the id. orderID below is a separate
     * String column, not the key.
     */
    public static final Property<PTOrderObject> boxIdProperty = new Property<>(instance, 0, 1,
            long.class, "boxId", true, "boxId");

    /**
     * Through ordinal 52 the model id is always the ordinal plus one; for example orderTitle is
     * ordinal 9, id 10, and cartBenefitType is ordinal 52, id 53.
     */
    public static final Property<PTOrderObject> orderIDProperty = new Property<>(instance, 1, 2,
            String.class, "orderID");

    public static final Property<PTOrderObject> bizidProperty = new Property<>(instance, 2, 3,
            String.class, "bizid");

    /**
     * orderServerID and orderLongID are further String identifiers beside orderID, and neither is
     * the primary key.
     */
    public static final Property<PTOrderObject> orderServerIDProperty = new Property<>(instance, 3,
            4, String.class, "orderServerID");

    public static final Property<PTOrderObject> orderLongIDProperty = new Property<>(instance, 4,
            5, String.class, "orderLongID");

    /**
     * orderDate, orderDueDate and lastStatusDate are String columns, so the store holds dates as
     * text.
     */
    public static final Property<PTOrderObject> orderDateProperty = new Property<>(instance, 5, 6,
            String.class, "orderDate");

    public static final Property<PTOrderObject> orderDueDateProperty = new Property<>(instance, 6,
            7, String.class, "orderDueDate");

    public static final Property<PTOrderObject> orderStatusProperty = new Property<>(instance, 7,
            8, String.class, "orderStatus");

    public static final Property<PTOrderObject> orderStatusNameProperty = new Property<>(instance,
            8, 9, String.class, "orderStatusName");

    public static final Property<PTOrderObject> orderTitleProperty = new Property<>(instance, 9,
            10, String.class, "orderTitle");

    public static final Property<PTOrderObject> orderTypeProperty = new Property<>(instance, 10,
            11, String.class, "orderType");

    public static final Property<PTOrderObject> lastStatusDateProperty = new Property<>(instance,
            11, 12, String.class, "lastStatusDate");

    /**
     * The sixth and seventh arguments give a false id flag and a database name. The Java-side name
     * is subTotal while the stored column is SubTotal, differing only in case.
     */
    public static final Property<PTOrderObject> SubTotalProperty = new Property<>(instance, 12, 13,
            String.class, "subTotal", false, "SubTotal");

    /**
     * vat uses the short constructor, so its Java-side name and stored name are both vat.
     */
    public static final Property<PTOrderObject> vatProperty = new Property<>(instance, 13, 14,
            String.class, "vat");

    /**
     * Same split as SubTotalProperty: total on the Java side, Total in the store.
     */
    public static final Property<PTOrderObject> TotalProperty = new Property<>(instance, 14, 15,
            String.class, "total", false, "Total");

    /**
     * Likewise currency on the Java side, Currency in the store.
     */
    public static final Property<PTOrderObject> CurrencyProperty = new Property<>(instance, 15, 16,
            String.class, "currency", false, "Currency");

    public static final Property<PTOrderObject> paymentMethodTypeProperty =
            new Property<>(instance, 16, 17, String.class, "paymentMethodType");

    public static final Property<PTOrderObject> paymentMethodTokenProperty =
            new Property<>(instance, 17, 18, String.class, "paymentMethodToken");

    public static final Property<PTOrderObject> paymentTokenProperty = new Property<>(instance, 18,
            19, String.class, "paymentToken");

    public static final Property<PTOrderObject> cvvProperty = new Property<>(instance, 19, 20,
            String.class, "cvv");

    public static final Property<PTOrderObject> paymentMethodLast4DigitsProperty =
            new Property<>(instance, 20, 21, String.class, "paymentMethodLast4Digits");

    public static final Property<PTOrderObject> paymentStatusProperty = new Property<>(instance,
            21, 22, String.class, "paymentStatus");

    public static final Property<PTOrderObject> paymentStatusIdProperty = new Property<>(instance,
            22, 23, String.class, "paymentStatusId");

    /**
     * From here through ShipPhoneProperty (ordinals 23 to 34), every property passes a capitalized
     * stored name, for example custName stored as CustName. The constant's leading capital follows
     * the stored name.
     */
    public static final Property<PTOrderObject> CustOrBizIdProperty = new Property<>(instance, 23,
            24, String.class, "custOrBizId", false, "CustOrBizId");

    public static final Property<PTOrderObject> CustNameProperty = new Property<>(instance, 24, 25,
            String.class, "custName", false, "CustName");

    public static final Property<PTOrderObject> CustEmailProperty = new Property<>(instance, 25,
            26, String.class, "custEmail", false, "CustEmail");

    public static final Property<PTOrderObject> CustPhoneProperty = new Property<>(instance, 26,
            27, String.class, "custPhone", false, "CustPhone");

    public static final Property<PTOrderObject> ShipNameProperty = new Property<>(instance, 27, 28,
            String.class, "shipName", false, "ShipName");

    public static final Property<PTOrderObject> ShipAddress1Property = new Property<>(instance, 28,
            29, String.class, "shipAddress1", false, "ShipAddress1");

    public static final Property<PTOrderObject> ShipAddress2Property = new Property<>(instance, 29,
            30, String.class, "shipAddress2", false, "ShipAddress2");

    public static final Property<PTOrderObject> ShipCityProperty = new Property<>(instance, 30, 31,
            String.class, "shipCity", false, "ShipCity");

    public static final Property<PTOrderObject> ShipZipProperty = new Property<>(instance, 31, 32,
            String.class, "shipZip", false, "ShipZip");

    public static final Property<PTOrderObject> ShipStateProperty = new Property<>(instance, 32,
            33, String.class, "shipState", false, "ShipState");

    public static final Property<PTOrderObject> ShipCountryProperty = new Property<>(instance, 33,
            34, String.class, "shipCountry", false, "ShipCountry");

    public static final Property<PTOrderObject> ShipPhoneProperty = new Property<>(instance, 34,
            35, String.class, "shipPhone", false, "ShipPhone");

    /**
     * comments and shippingPrice use the short constructor, so each keeps one name for both sides.
     */
    public static final Property<PTOrderObject> commentsProperty = new Property<>(instance, 35, 36,
            String.class, "comments");

    /**
     * Amounts such as subTotal, vat, total, shippingPrice, memberShipDiscountAmount and
     * cartBenefitDiscount are all String columns, not numeric ones.
     */
    public static final Property<PTOrderObject> shippingPriceProperty = new Property<>(instance,
            36, 37, String.class, "shippingPrice");

    /**
     * ShippingTypeID, ShippingTypeName and ShippingTypeDays again split the Java-side name from a
     * capitalized stored name, as the customer and shipping group does.
     */
    public static final Property<PTOrderObject> ShippingTypeIDProperty = new Property<>(instance,
            37, 38, String.class, "shippingTypeID", false, "ShippingTypeID");

    public static final Property<PTOrderObject> ShippingTypeNameProperty = new Property<>(instance,
            38, 39, String.class, "shippingTypeName", false, "ShippingTypeName");

    public static final Property<PTOrderObject> ShippingTypeDaysProperty = new Property<>(instance,
            39, 40, String.class, "shippingTypeDays", false, "ShippingTypeDays");

    /**
     * A single String column, separate from productsRelation, which links orders to
     * PTProductObject rows.
     */
    public static final Property<PTOrderObject> productsAsStringProperty = new Property<>(instance,
            40, 41, String.class, "productsAsString");

    public static final Property<PTOrderObject> additionalDetailsProperty =
            new Property<>(instance, 41, 42, String.class, "additionalDetails");

    public static final Property<PTOrderObject> invoiceIDProperty = new Property<>(instance, 42,
            43, String.class, "invoiceID");

    public static final Property<PTOrderObject> invoiceAditionalDataProperty =
            new Property<>(instance, 43, 44, String.class, "invoiceAditionalData");

    public static final Property<PTOrderObject> processorReferenceIdProperty =
            new Property<>(instance, 44, 45, String.class, "processorReferenceId");

    public static final Property<PTOrderObject> captureCodeProperty = new Property<>(instance, 45,
            46, String.class, "captureCode");

    public static final Property<PTOrderObject> reconciliationIdProperty = new Property<>(instance,
            46, 47, String.class, "reconciliationId");

    public static final Property<PTOrderObject> memberShipDiscountAmountProperty =
            new Property<>(instance, 47, 48, String.class, "memberShipDiscountAmount");

    public static final Property<PTOrderObject> cartBenefitRedeemCodeProperty =
            new Property<>(instance, 48, 49, String.class, "cartBenefitRedeemCode");

    public static final Property<PTOrderObject> cartBenefitDiscountProperty =
            new Property<>(instance, 49, 50, String.class, "cartBenefitDiscount");

    public static final Property<PTOrderObject> cartBenefitNameProperty = new Property<>(instance,
            50, 51, String.class, "cartBenefitName");

    public static final Property<PTOrderObject> cartBenefitValueProperty = new Property<>(instance,
            51, 52, String.class, "cartBenefitValue");

    public static final Property<PTOrderObject> cartBenefitTypeProperty = new Property<>(instance,
            52, 53, String.class, "cartBenefitType");

    /**
     * Here ordinal and id stop moving together. isPaymentRequest is ordinal 53 with id 55, ip is
     * ordinal 54 with id 54, and synced returns to ordinal plus one (55, 56).
     */
    public static final Property<PTOrderObject> isPaymentRequestProperty = new Property<>(instance,
            53, 55, boolean.class, "isPaymentRequest");

    public static final Property<PTOrderObject> ipProperty = new Property<>(instance, 54, 54,
            String.class, "ip");

    /**
     * The second boolean column, after isPaymentRequest.
     */
    public static final Property<PTOrderObject> syncedProperty = new Property<>(instance, 55, 56,
            boolean.class, "synced");

    /**
     * Index n holds the property built with ordinal n. The 56 entries end with isPaymentRequest,
     * ip and synced at indexes 53 to 55, which match their ordinals but not their model ids.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTOrderObject>[] allProperties = new Property[]{
            boxIdProperty, orderIDProperty, bizidProperty, orderServerIDProperty,
            orderLongIDProperty, orderDateProperty, orderDueDateProperty, orderStatusProperty,
            orderStatusNameProperty, orderTitleProperty, orderTypeProperty, lastStatusDateProperty,
            SubTotalProperty, vatProperty, TotalProperty, CurrencyProperty,
            paymentMethodTypeProperty, paymentMethodTokenProperty, paymentTokenProperty,
            cvvProperty, paymentMethodLast4DigitsProperty, paymentStatusProperty,
            paymentStatusIdProperty, CustOrBizIdProperty, CustNameProperty, CustEmailProperty,
            CustPhoneProperty, ShipNameProperty, ShipAddress1Property, ShipAddress2Property,
            ShipCityProperty, ShipZipProperty, ShipStateProperty, ShipCountryProperty,
            ShipPhoneProperty, commentsProperty, shippingPriceProperty, ShippingTypeIDProperty,
            ShippingTypeNameProperty, ShippingTypeDaysProperty, productsAsStringProperty,
            additionalDetailsProperty, invoiceIDProperty, invoiceAditionalDataProperty,
            processorReferenceIdProperty, captureCodeProperty, reconciliationIdProperty,
            memberShipDiscountAmountProperty, cartBenefitRedeemCodeProperty,
            cartBenefitDiscountProperty, cartBenefitNameProperty, cartBenefitValueProperty,
            cartBenefitTypeProperty, isPaymentRequestProperty, ipProperty, syncedProperty
    };

    /**
     * Alias of boxIdProperty for code that needs the key descriptor.
     */
    public static final Property<PTOrderObject> primaryKeyProperty = boxIdProperty;

    /**
     * Relation id 19 from orders to PTProductObject, whose info instance is
     * ProductColumns.instance. Reading that field here initializes ProductColumns along with this
     * class.
     */
    public static final RelationInfo<PTOrderObject,
            PTProductObject> productsRelation = new RelationInfo<>(instance,
                    ProductColumns.instance, 19);

    @Override
    public String getEntityName() {
        // The entity name and the store name are both PTOrderObject; neither uses this class's own
        // name, OrderFields.
        return "PTOrderObject";
    }

    @Override
    public String getDbName() {
        return "PTOrderObject";
    }

    @Override
    public Class<PTOrderObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 34;
    }

    @Override
    public Property<PTOrderObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTOrderObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTOrderObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class OrderIdGetter implements IdGetter<PTOrderObject> {
        @Override
        public long getId(PTOrderObject object) {
            // The store takes each order's long id from getId(), while primaryKeyProperty names
            // boxId as the key column.
            return object.getId();
        }
    }
}
