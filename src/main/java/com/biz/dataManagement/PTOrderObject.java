/*
 * Holds one order as an ObjectBox entity: the numeric store key, fifty-three String fields for
 * order, customer, shipping, payment and cart-benefit data, two boolean flags, and a to-many list
 * of PTProductObject items. Amounts, dates and ids are kept as text and none are parsed or checked
 * here. Besides the plain getters and setters, the class exposes many alias accessors under other
 * names, and several of them share one field, so a value written through one name is what every
 * other name for that field reads, and the last write wins. getOrderType is the one accessor that
 * derives a value instead of returning a field, working from orderType and synced.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.io.Serializable;

/**
 * Stored order of the cart and of the order history (entity PTOrderObject of
 * ObjectBoxModelFactory), with its products as a to-many relation. PTOrderObjectCursor writes
 * it; synced tells the orders loaded from the server (true) from the ones still waiting for
 * payment (false).
 */
@Entity
public class PTOrderObject implements Serializable {

    /**
     * Set by PTOrderObjectCursor so that the products relation can be resolved.
     */
    transient BoxStore __boxStore;

    /**
     * Store key; a new order holds 0 until the store assigns an id on put, and getId and setId
     * read and write it.
     */
    @Id
    private long boxId;
    private String orderID;
    private String bizid;
    /**
     * Backs getOrderId, getRecordId, their setters and setOrderNumber, so these names always
     * agree: setOrderNumber("1234") makes getOrderId() and getRecordId() both return "1234".
     */
    private String orderServerID;
    /**
     * Read back through getLongOrderId and getOrderReference.
     */
    private String orderLongID;
    private String orderDate;
    private String orderDueDate;
    /**
     * orderStatus is written by setOrderStatus and setStatusId and read by getOrderStatus and
     * getStatus; orderStatusName below is read by getStatusName, getStatusText, getRequestStatus
     * and getShipStatus.
     */
    private String orderStatus;
    private String orderStatusName;
    private String orderTitle;
    /**
     * Stays null unless set; while it is null, getOrderType derives the type from synced.
     */
    private String orderType;
    private String lastStatusDate;
    /**
     * subTotal, vat and total are money amounts kept as text; setWithoutVat writes subTotal,
     * setTax and setTaxAmount write vat, and setAmount writes total.
     */
    private String subTotal;
    private String vat;
    private String total;
    private String currency;
    private String paymentMethodType;
    private String paymentMethodToken;
    private String paymentToken;
    /**
     * Read and written only through getCvvNumber and setCvvNumber.
     */
    private String cvv;
    /**
     * Backs getLastFourDigits, getCardLastDigits, getCardNumber and getPaymentMethodLastDigits,
     * which all return this same stored text.
     */
    private String paymentMethodLast4Digits;
    private String paymentStatus;
    /**
     * Also written by setPaid.
     */
    private String paymentStatusId;
    private String custOrBizId;
    /**
     * The single customer name field; getFullName, getFirstName and getName all return it whole,
     * with no splitting.
     */
    private String custName;
    private String custEmail;
    private String custPhone;
    /**
     * shipName, shipState and shipPhone have no initializer and read null until set, unlike the
     * address fields that start as empty strings.
     */
    private String shipName;
    // A new order starts with an empty address, no shipping (price "0") and no cart discount,
    // as the order screens read them.
    private String shipAddress1 = "";
    private String shipAddress2 = "";
    private String shipCity = "";
    private String shipZip = "";
    private String shipState;
    private String shipCountry = "";
    private String shipPhone;
    private String comments;
    /**
     * Shared by setShippingPrice, setShipping, getShippingPrice, getShipMethodPrice and
     * getShippingAmount.
     */
    private String shippingPrice = "0";
    private String shippingTypeID;
    private String shippingTypeName = "";
    /**
     * Written by setShippingTypeDays, setShippingTime and setShipMethodTime.
     */
    private String shippingTypeDays;
    /**
     * The product list as one string, set through setProductsAsString or setItems; it is separate
     * from the products relation and neither one updates the other.
     */
    private String productsAsString;
    private String additionalDetails;
    private String invoiceID;
    private String invoiceAditionalData;
    private String processorReferenceId;
    private String captureCode;
    private String reconciliationId;
    private String memberShipDiscountAmount;
    private String cartBenefitRedeemCode;
    /**
     * Written by setCartBenefitDiscount, setCartDiscount and setBenefitOrigValue, and read by
     * getCartBenefitDiscount, getCartDiscount and getPromoDiscount; for example,
     * setBenefitOrigValue("5") then getPromoDiscount() returns "5".
     */
    private String cartBenefitDiscount = "0";
    private String cartBenefitName;
    private String cartBenefitValue;
    private String cartBenefitType;
    /**
     * A flag of its own; getOrderType does not read it.
     */
    private boolean isPaymentRequest;
    private String ip;
    /**
     * Decides the derived order type while orderType is null: true gives "request", false gives
     * "order".
     */
    private boolean synced;

    /**
     * Created for each instance and bound to this order through OrderFields.productsRelation,
     * which the store uses to resolve the linked products; getProducts and getProductItems return
     * this same list object.
     */
    private ToMany<PTProductObject> products = new ToMany<>(this, OrderFields.productsRelation);

    /**
     * Field initializers still run for this constructor, so each new order starts with the empty
     * address, "0" shipping price and "0" cart discount.
     */
    public PTOrderObject() {
    }

    public long getId() {
        return boxId;
    }

    public void setId(long boxId) {
        this.boxId = boxId;
    }

    // The order's number is the server's record id (what setCustomerOrder answers as order_id
    // and the personal zone lists as recordID).
    public String getOrderId() {
        return orderServerID;
    }

    public void setOrderId(String orderID) {
        this.orderServerID = orderID;
    }

    public String getBizId() {
        return bizid;
    }

    public void setBizId(String bizid) {
        this.bizid = bizid;
    }

    /**
     * Same field as getOrderId; either name returns the server record id.
     */
    public String getRecordId() {
        return orderServerID;
    }

    public void setRecordId(String orderServerID) {
        this.orderServerID = orderServerID;
    }

    public String getLongOrderId() {
        return orderLongID;
    }

    public void setLongOrderId(String orderLongID) {
        this.orderLongID = orderLongID;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getDueDate() {
        return orderDueDate;
    }

    public void setDueDate(String orderDueDate) {
        this.orderDueDate = orderDueDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusName() {
        return orderStatusName;
    }

    public void setStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getTitle() {
        return orderTitle;
    }

    public void setTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    // Payment requests are the orders kept with the synced flag (the requests list saves them so,
    // the orders list without it): "request", else "order", unless a type was set.
    public String getOrderType() {
        // Example: with orderType null and synced true the result is "request"; after
        // setOrderType("x") it is "x" whatever synced holds, and setOrderType(null) brings the
        // derived value back.
        return orderType != null ? orderType : synced ? "request" : "order";
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStatusDate() {
        return lastStatusDate;
    }

    public void setStatusDate(String lastStatusDate) {
        this.lastStatusDate = lastStatusDate;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public void setPaymentMethodToken(String paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getCvvNumber() {
        return cvv;
    }

    public void setCvvNumber(String cvv) {
        this.cvv = cvv;
    }

    public String getLastFourDigits() {
        return paymentMethodLast4Digits;
    }

    public void setLastFourDigits(String paymentMethodLast4Digits) {
        this.paymentMethodLast4Digits = paymentMethodLast4Digits;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentStatusId() {
        return paymentStatusId;
    }

    public void setPaymentStatusId(String paymentStatusId) {
        this.paymentStatusId = paymentStatusId;
    }

    public String getCustOrBizId() {
        return custOrBizId;
    }

    public void setCustOrBizId(String custOrBizId) {
        this.custOrBizId = custOrBizId;
    }

    public String getCustomerName() {
        return custName;
    }

    public void setCustomerName(String custName) {
        this.custName = custName;
    }

    public String getCustomerEmail() {
        return custEmail;
    }

    public void setCustomerEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustomerPhone() {
        return custPhone;
    }

    public void setCustomerPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getShipAddress1() {
        return shipAddress1;
    }

    public void setShipAddress1(String shipAddress1) {
        this.shipAddress1 = shipAddress1;
    }

    public String getShipAddress2() {
        return shipAddress2;
    }

    public void setShipAddress2(String shipAddress2) {
        this.shipAddress2 = shipAddress2;
    }

    public String getShipCity() {
        return shipCity;
    }

    public void setShipCity(String shipCity) {
        this.shipCity = shipCity;
    }

    public String getShipZip() {
        return shipZip;
    }

    public void setShipZip(String shipZip) {
        this.shipZip = shipZip;
    }

    public String getShipState() {
        return shipState;
    }

    public void setShipState(String shipState) {
        this.shipState = shipState;
    }

    public String getShipCountry() {
        return shipCountry;
    }

    public void setShipCountry(String shipCountry) {
        this.shipCountry = shipCountry;
    }

    public String getShipPhone() {
        return shipPhone;
    }

    public void setShipPhone(String shipPhone) {
        this.shipPhone = shipPhone;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getShippingTypeId() {
        return shippingTypeID;
    }

    public void setShippingTypeId(String shippingTypeID) {
        this.shippingTypeID = shippingTypeID;
    }

    public String getShippingTypeName() {
        return shippingTypeName;
    }

    public void setShippingTypeName(String shippingTypeName) {
        this.shippingTypeName = shippingTypeName;
    }

    public String getShippingTypeDays() {
        return shippingTypeDays;
    }

    public void setShippingTypeDays(String shippingTypeDays) {
        this.shippingTypeDays = shippingTypeDays;
    }

    public String getProductsAsString() {
        return productsAsString;
    }

    public void setProductsAsString(String productsAsString) {
        this.productsAsString = productsAsString;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getInvoiceId() {
        return invoiceID;
    }

    public void setInvoiceId(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getInvoiceAditionalData() {
        return invoiceAditionalData;
    }

    public void setInvoiceAditionalData(String invoiceAditionalData) {
        this.invoiceAditionalData = invoiceAditionalData;
    }

    public String getProcessorReferenceId() {
        return processorReferenceId;
    }

    public void setProcessorReferenceId(String processorReferenceId) {
        this.processorReferenceId = processorReferenceId;
    }

    public String getCaptureCode() {
        return captureCode;
    }

    public void setCaptureCode(String captureCode) {
        this.captureCode = captureCode;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public String getMembershipDiscount() {
        return memberShipDiscountAmount;
    }

    public void setMembershipDiscount(String memberShipDiscountAmount) {
        this.memberShipDiscountAmount = memberShipDiscountAmount;
    }

    public String getCartBenefitRedeemCode() {
        return cartBenefitRedeemCode;
    }

    public void setCartBenefitRedeemCode(String cartBenefitRedeemCode) {
        this.cartBenefitRedeemCode = cartBenefitRedeemCode;
    }

    public String getCartBenefitDiscount() {
        return cartBenefitDiscount;
    }

    public void setCartBenefitDiscount(String cartBenefitDiscount) {
        this.cartBenefitDiscount = cartBenefitDiscount;
    }

    public String getCartBenefitName() {
        return cartBenefitName;
    }

    public void setCartBenefitName(String cartBenefitName) {
        this.cartBenefitName = cartBenefitName;
    }

    public String getCartBenefitValue() {
        return cartBenefitValue;
    }

    public void setCartBenefitValue(String cartBenefitValue) {
        this.cartBenefitValue = cartBenefitValue;
    }

    public String getCartBenefitType() {
        return cartBenefitType;
    }

    public void setCartBenefitType(String cartBenefitType) {
        this.cartBenefitType = cartBenefitType;
    }

    /**
     * Reads only the isPaymentRequest flag, so it can disagree with getOrderType, which looks at
     * orderType and synced.
     */
    public boolean isPaymentRequest() {
        return isPaymentRequest;
    }

    public void setPaymentRequest(boolean isPaymentRequest) {
        this.isPaymentRequest = isPaymentRequest;
    }

    public String getIpAddress() {
        return ip;
    }

    public void setIpAddress(String ip) {
        this.ip = ip;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * Returns the live relation, not a copy, so adding or removing products through it changes
     * this order's list.
     */
    public ToMany<PTProductObject> getProducts() {
        return products;
    }

    // Accessors under the names the order screens, OrderApi and the checkout use; they read and
    // write the stored fields above.

    public String getAddress1() {
        return shipAddress1;
    }

    public String getAddress2() {
        return shipAddress2;
    }

    public String getCity() {
        return shipCity;
    }

    public String getZip() {
        return shipZip;
    }

    public String getCountryCode() {
        return shipCountry;
    }

    public String getComment() {
        return comments;
    }

    /**
     * Same field as getCartBenefitDiscount and getPromoDiscount.
     */
    public String getCartDiscount() {
        return cartBenefitDiscount;
    }

    public void setCartDiscount(String value) {
        cartBenefitDiscount = value;
    }

    /**
     * getCouponName, getCouponType and getCouponValue read the cart-benefit name, type and value
     * fields under coupon names.
     */
    public String getCouponName() {
        return cartBenefitName;
    }

    public String getCouponType() {
        return cartBenefitType;
    }

    public String getCouponValue() {
        return cartBenefitValue;
    }

    /**
     * Alias of getCartBenefitRedeemCode; setBenefitId writes the same field.
     */
    public String getCartBenefitRedeem() {
        return cartBenefitRedeemCode;
    }

    public void setBenefitId(String value) {
        cartBenefitRedeemCode = value;
    }

    public String getDate() {
        return orderDate;
    }

    /**
     * getDate and getRequestDate both return orderDate, which setOrderDate and setOrderTime write.
     */
    public String getRequestDate() {
        return orderDate;
    }

    public String getOrderReference() {
        return orderLongID;
    }

    /**
     * getOrderTotal, getAmount, getTotalAmount and getTotal all return total, so setAmount("20")
     * makes each of them return "20".
     */
    public String getOrderTotal() {
        return total;
    }

    public String getAmount() {
        return total;
    }

    public String getTotalAmount() {
        return total;
    }

    public void setAmount(String value) {
        total = value;
    }

    public String getStatus() {
        return orderStatus;
    }

    public String getStatusText() {
        return orderStatusName;
    }

    public String getRequestStatus() {
        return orderStatusName;
    }

    /**
     * Returns the order status name, the same value as getStatusName, not a separate shipping
     * status.
     */
    public String getShipStatus() {
        return orderStatusName;
    }

    /**
     * getPaymentMethod, getPaymentType and setPaymentType share paymentMethodType with
     * getPaymentMethodType and its setter.
     */
    public String getPaymentMethod() {
        return paymentMethodType;
    }

    public String getPaymentType() {
        return paymentMethodType;
    }

    public void setPaymentType(String value) {
        paymentMethodType = value;
    }

    public String getCardLastDigits() {
        return paymentMethodLast4Digits;
    }

    /**
     * Returns the stored last-four-digits text, the same value as getCardLastDigits.
     */
    public String getCardNumber() {
        return paymentMethodLast4Digits;
    }

    public String getPaymentMethodLastDigits() {
        return paymentMethodLast4Digits;
    }

    public String getFullName() {
        return custName;
    }

    /**
     * Returns the whole stored customer name, as getFullName and getName do.
     */
    public String getFirstName() {
        return custName;
    }

    public String getName() {
        return custName;
    }

    public String getEmail() {
        return custEmail;
    }

    public String getPhone() {
        return custPhone;
    }

    public String getShipLine1() {
        return shipAddress1;
    }

    public String getShipLine2() {
        return shipAddress2;
    }

    /**
     * Alias of getShippingTypeId; setShippingId writes the same field.
     */
    public String getShipMethodId() {
        return shippingTypeID;
    }

    /**
     * getShippingMethod and getShippingMode both return the shipping type name, which starts as an
     * empty string.
     */
    public String getShippingMethod() {
        return shippingTypeName;
    }

    public String getShippingMode() {
        return shippingTypeName;
    }

    /**
     * getShipMethodPrice and getShippingAmount return the shippingPrice text, "0" unless set.
     */
    public String getShipMethodPrice() {
        return shippingPrice;
    }

    public String getShippingAmount() {
        return shippingPrice;
    }

    /**
     * getVatAmount, getTax and getVat share one field, which setVat, setTax and setTaxAmount
     * write.
     */
    public String getVatAmount() {
        return vat;
    }

    public String getTax() {
        return vat;
    }

    public void setTax(String value) {
        vat = value;
    }

    public void setTaxAmount(String value) {
        vat = value;
    }

    public String getPromoDiscount() {
        return cartBenefitDiscount;
    }

    public ToMany<PTProductObject> getProductItems() {
        return products;
    }

    /**
     * Two setter families write the same ship fields, setAddrName through setAddrPhone and
     * setShippingName through setShippingPhone, so the later call wins: setShippingCity("A") then
     * setAddrCity("B") leaves getCity() and getShipCity() at "B".
     */
    public void setAddrName(String value) {
        shipName = value;
    }

    public void setAddrLine1(String value) {
        shipAddress1 = value;
    }

    public void setAddrLine2(String value) {
        shipAddress2 = value;
    }

    public void setAddrCity(String value) {
        shipCity = value;
    }

    public void setAddrState(String value) {
        shipState = value;
    }

    /**
     * The postcode goes into shipZip, read by getZip and getShipZip.
     */
    public void setAddrPostcode(String value) {
        shipZip = value;
    }

    /**
     * The country goes into shipCountry, which getCountryCode returns unchanged.
     */
    public void setAddrCountry(String value) {
        shipCountry = value;
    }

    public void setAddrPhone(String value) {
        shipPhone = value;
    }

    public void setShippingName(String value) {
        shipName = value;
    }

    public void setShippingAddress1(String value) {
        shipAddress1 = value;
    }

    public void setShippingAddress2(String value) {
        shipAddress2 = value;
    }

    public void setShippingCity(String value) {
        shipCity = value;
    }

    public void setShippingState(String value) {
        shipState = value;
    }

    public void setShippingZip(String value) {
        shipZip = value;
    }

    public void setShippingCountry(String value) {
        shipCountry = value;
    }

    public void setShippingPhone(String value) {
        shipPhone = value;
    }

    /**
     * Writes the shipping type id, not an address field.
     */
    public void setShippingId(String value) {
        shippingTypeID = value;
    }

    public void setShippingTime(String value) {
        shippingTypeDays = value;
    }

    /**
     * Writes the same shippingTypeName that getShippingMethod and getShippingMode return.
     */
    public void setShipMethodName(String value) {
        shippingTypeName = value;
    }

    public void setShipMethodTime(String value) {
        shippingTypeDays = value;
    }

    /**
     * Writes shippingPrice, the value getShipMethodPrice and getShippingAmount return.
     */
    public void setShipping(String value) {
        shippingPrice = value;
    }

    public void setBenefitName(String value) {
        cartBenefitName = value;
    }

    public void setBenefitValue(String value) {
        cartBenefitValue = value;
    }

    /**
     * Writes the cart discount, not cartBenefitValue, which setBenefitValue writes.
     */
    public void setBenefitOrigValue(String value) {
        cartBenefitDiscount = value;
    }

    /**
     * Writes cartBenefitType, read by getCouponType and getCartBenefitType.
     */
    public void setBenefitOrigValueType(String value) {
        cartBenefitType = value;
    }

    /**
     * Writes custEmail, read by getEmail and getCustomerEmail.
     */
    public void setBuyerEmail(String value) {
        custEmail = value;
    }

    /**
     * Writes the productsAsString text and leaves the products relation unchanged.
     */
    public void setItems(String value) {
        productsAsString = value;
    }

    /**
     * Writes comments, read by getComment and getComments.
     */
    public void setNote(String value) {
        comments = value;
    }

    /**
     * Writes orderServerID, so getOrderId and getRecordId return this value afterwards.
     */
    public void setOrderNumber(String value) {
        orderServerID = value;
    }

    public void setOrderTime(String value) {
        orderDate = value;
    }

    /**
     * Writes paymentStatusId, not paymentStatus.
     */
    public void setPaid(String value) {
        paymentStatusId = value;
    }

    /**
     * Writes orderStatus, the raw status behind getStatus, and changes neither paymentStatusId nor
     * the status name.
     */
    public void setStatusId(String value) {
        orderStatus = value;
    }

    /**
     * Writes subTotal, read by getSubTotal.
     */
    public void setWithoutVat(String value) {
        subTotal = value;
    }
}
