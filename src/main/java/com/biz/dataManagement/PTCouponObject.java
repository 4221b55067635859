/*
 * Holds one coupon or benefit as an ObjectBox entity. It extends PTBizLevelData and implements
 * Serializable, so it can also be written with Java serialisation. Its state is flat: thirty-nine
 * string fields for text, dates, prices, contact details and discount terms, one int item type,
 * and four flags, one of which (visible) is inherited. Besides plain getters and setters, groups
 * of alias accessors read and write the same fields under coupon, benefit, form-limit and
 * type-parameter names, so a write through one name shows through every alias of that field.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class PTCouponObject extends PTBizLevelData implements Serializable {

    /**
     * Numeric coupon id; the no-argument constructor leaves it at 0.
     */
    private long couponId;
    /**
     * Prices, VAT, dates, counts and coordinates are all kept as text, so nothing in this class
     * parses or validates them.
     */
    private String couponImageName,iconImageName, bizId, header, numberOfClaims, type, couponTypeId, shortDescription, timeLeft, hours, disclaimer, fulldescription, termsLink, recordId, date, startDate,categoryName,appName,barcode,redeemDate,price,vat,currency,item_id,minCartTotal,fromTime,toTime;
    private String redeem_code,longi,lati,sms,phone,email,discountId,buy,get,value,symbol,symbolId;
    /**
     * The only int field. It starts at 0 and can be written through either setItemType or
     * setCouponItemType.
     */
    private int item_type;
    /**
     * These three flags start false. The visible flag used below is not declared here; it is the
     * field inherited from PTBizLevelData.
     */
    private boolean active,expired,heveOrders;

    /**
     * Every string except minCartTotal starts non-null, almost all of them empty, and item_id
     * starts as "0". minCartTotal stays null, and couponId, item_type and the flags keep Java's
     * defaults of 0 and false.
     */
    public PTCouponObject(){
        super();
        this.couponImageName = "";
        this.iconImageName = "";
        this.bizId = "";
        this.header = "";
        this.numberOfClaims = "";
        this.type = "";
        this.couponTypeId="";
        this.shortDescription = "";
        this.timeLeft = "";
        this.hours = "";
        this.disclaimer = "";
        this.fulldescription = "";
        this.termsLink = "";
        this.recordId = "";
        this.date = "";
        this.startDate = "";
        this.categoryName = "";
        this.appName = "";
        this.barcode = "";
        this.redeemDate = "";
        this.price = "";
        this.vat = "";
        this.currency = "";
        this.item_id ="0";
        this.redeem_code ="";
        this.longi = "";
        this.lati = "";
        this.sms = "";
        this.phone = "";
        this.email = "";
        this.discountId = "";
        this.buy = "";
        this.get = "";
        this.value = "";
        this.symbol = "";
        this.symbolId = "";
        this.fromTime = "";
        this.toTime = "";
    }

    /**
     * Stores each argument as passed, with no defaults or null checks, so item_id is whatever is
     * given rather than "0". The visible argument is written straight into the inherited field.
     */
    public PTCouponObject(long couponId, String couponImageName, String iconImageName, String bizId, String header, String numberOfClaims, String type, String couponTypeId, String shortDescription, String timeLeft,
                          String hours, String disclaimer, String fulldescription, String termsLink, String recordId, String date,String startDate,String categoryName,String appName,String barcode,String redeemDate,String price,String vat,String currency,String item_id,int item_type,String redeem_code,String minCartTotal,String longi,String lati,String sms,String phone,String email,boolean visible,boolean active,boolean expired,boolean heveOrders,String discountId,String buy,String get,String value,String symbol,String symbolId,String fromTime,String toTime) {
        super();
        this.couponId = couponId;
        this.couponImageName = couponImageName;
        this.iconImageName = iconImageName;
        this.bizId = bizId;
        this.header = header;
        this.numberOfClaims = numberOfClaims;
        this.type = type;
        this.couponTypeId = couponTypeId;
        this.shortDescription = shortDescription;
        this.timeLeft = timeLeft;
        this.hours = hours;
        this.disclaimer = disclaimer;
        this.fulldescription = fulldescription;
        this.termsLink = termsLink;
        this.recordId = recordId;
        this.date = date;
        this.startDate = startDate;
        this.categoryName = categoryName;
        this.appName = appName;
        this.barcode = barcode;
        this.redeemDate = redeemDate;
        this.price = price;
        this.vat = vat;
        this.currency = currency;
        this.item_id = item_id;
        this.item_type = item_type;
        this.redeem_code = redeem_code;
        this.minCartTotal = minCartTotal;
        this.longi = longi;
        this.lati = lati;
        this.sms = sms;
        this.phone = phone;
        this.email = email;
        this.visible = visible;
        this.active = active;
        this.expired = expired;
        this.heveOrders = heveOrders;
        this.discountId = discountId;
        this.buy = buy;
        this.get = get;
        this.value = value;
        this.symbol = symbol;
        this.symbolId = symbolId;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    /**
     * Returns null for an object made by the no-argument constructor until setMinCartTotal is
     * called.
     */
    public String getMinCartTotal() {
        return minCartTotal;
    }

    public void setMinCartTotal(String minCartTotal) {
        this.minCartTotal = minCartTotal;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    /**
     * The hour window stays empty text unless it is set, since the no-argument constructor gives
     * both ends "".
     */
    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getGet() {
        return get;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCouponTypeId() {
        return couponTypeId;
    }

    public void setCouponTypeId(String couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public boolean isHeveOrders() {
        return heveOrders;
    }

    public void setHeveOrders(boolean heveOrders) {
        this.heveOrders = heveOrders;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Overrides the PTBizLevelData accessor, but it reads the same inherited field, so both views
     * agree.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getLati() {
        return lati;
    }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The field is named redeem_code, but its getter and setter use the RedeemCode form;
     * getBenefitCode reads the same field.
     */
    public String getRedeemCode() {
        return redeem_code;
    }

    public void setRedeemCode(String code) {
        this.redeem_code=code;
    }

    public String getCouponImageName() {
        return couponImageName;
    }

    public void setCouponImageName(String couponImageName) {
        this.couponImageName = couponImageName;
    }

    public String getIconImageName() {
        return iconImageName;
    }

    public void setIconImageName(String iconImageName) {
        this.iconImageName = iconImageName;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNumberOfClaims() {
        return numberOfClaims;
    }

    public void setNumberOfClaims(String numberOfClaims) {
        this.numberOfClaims = numberOfClaims;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getFulldescription() {
        return fulldescription;
    }

    public void setFulldescription(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    public String getTermsLink() {
        return termsLink;
    }

    public void setTermsLink(String termsLink) {
        this.termsLink = termsLink;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * appName, barcode and currency have getters but no setters, so only the full constructor can
     * give them a value other than "".
     */
    public String getAppName() {
        return appName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getRedeemDate() {
        return redeemDate;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * item_id is text that defaults to "0", while the related item_type is an int.
     */
    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id=item_id;
    }

    public int getItemType() {
        return item_type;
    }

    public void setItemType(int item_type) {
        this.item_type=item_type;
    }

    // Accessors under the names the coupon screens and parsers use; they read and write the
    // coupon's stored fields above.

    public String getCouponName() {
        // getCouponName, getTitle and getBenefitName all return header, which setCouponTitle and
        // setHeader both write.
        return header;
    }

    public void setCouponTitle(String value) {
        header = value;
    }

    public String getTitle() {
        return header;
    }

    /**
     * Returns shortDescription, which both setCouponDescription and setShortDescription write.
     */
    public String getDescription() {
        return shortDescription;
    }

    public void setCouponDescription(String value) {
        shortDescription = value;
    }

    public String getFullDescription() {
        return fulldescription;
    }

    public String getTerms() {
        return termsLink;
    }

    public String getCouponPrice() {
        return price;
    }

    public void setCouponPrice(String value) {
        price = value;
    }

    /**
     * Returns the value field rather than price. That is the same field getTypeParam5 and
     * getBenefitValueId read, so setValue changes all three.
     */
    public String getOriginalPrice() {
        return value;
    }

    public String getImage() {
        return couponImageName;
    }

    /**
     * Writes couponImageName, which getImage and getCouponImageName both read.
     */
    public void setCouponImage(String value) {
        couponImageName = value;
    }

    public String getBizIcon() {
        return iconImageName;
    }

    public void setBizIcon(String value) {
        iconImageName = value;
    }

    public void setCouponBizId(String value) {
        bizId = value;
    }

    public void setCouponType(String value) {
        type = value;
    }

    public String getCouponType() {
        return type;
    }

    public void setCouponItemType(int value) {
        item_type = value;
    }

    /**
     * Writes numberOfClaims, so the value comes back through getNumberOfClaims.
     */
    public void setCouponClaimed(String value) {
        numberOfClaims = value;
    }

    /**
     * Returns symbol, the same field getTypeParam8 reads.
     */
    public String getDiscountLabel() {
        return symbol;
    }

    public String getMinimumCart() {
        return minCartTotal;
    }

    /**
     * Valid-from reads startDate and valid-to reads date, both returned as stored text.
     */
    public String getValidFrom() {
        return startDate;
    }

    public String getValidTo() {
        return date;
    }

    /**
     * getValueType and getBenefitValueType both return symbolId, the same field getTypeParam6
     * reads.
     */
    public String getValueType() {
        return symbolId;
    }

    public String getBenefitValueType() {
        return symbolId;
    }

    /**
     * Returns redeem_code, the field setRedeemCode writes.
     */
    public String getBenefitCode() {
        return redeem_code;
    }

    public String getBenefitName() {
        return header;
    }

    /**
     * Returns discountId, the same field getTypeParam7 reads.
     */
    public String getBenefitNameId() {
        return discountId;
    }

    public String getBenefitValueId() {
        return value;
    }

    /**
     * Delegates to the inherited getLdSubImages; the coupon's own image name is reached through
     * getImage instead.
     */
    public org.json.JSONObject getImages() {
        return getLdSubImages();
    }

    // The coupon form's limits are its daily hours; its type parameters are the buy / get
    // counts, the discount value, the discount's type (symbol id, "116" for a percent), the
    // business currency's type and its symbol.

    public String getFirstLimit() {
        // Form limits are read-only aliases of fromTime and toTime, so writes go through
        // setFromTime and setToTime.
        return fromTime;
    }

    public String getSecondLimit() {
        return toTime;
    }

    /**
     * Returns isActive only; the expired flag does not affect this value.
     */
    public boolean getValidityFlag() {
        return isActive();
    }

    /**
     * Each type-parameter getter is a read-only alias. Writes go through setBuy, setGet, setValue,
     * setSymbolId, setDiscountId and setSymbol.
     */
    public String getTypeParam3() {
        return buy;
    }

    public String getTypeParam4() {
        return get;
    }

    public String getTypeParam5() {
        return value;
    }

    public String getTypeParam6() {
        return symbolId;
    }

    public String getTypeParam7() {
        return discountId;
    }

    public String getTypeParam8() {
        return symbol;
    }
}
