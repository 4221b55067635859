/*
 * Holds one product or cart line as an ObjectBox entity and carries it between Android components
 * as a Parcelable. Most fields are strings that default to the empty string. They are filled
 * through the full constructor, the setters, or two JSON parsers that turn attribute and category
 * arrays into ValueObjectGroup and TreeNode lists. Both the full and the Parcel constructors set
 * rewardId and point the connectedReward ToOne at it, and the store handle in __boxStore is what
 * that relation uses to load its target. A second set of accessors near the end reads and writes
 * the same fields under other names.
 */
package com.biz.dataManagement;

import android.os.Parcel;
import android.os.Parcelable;

import devTools.AppUtils;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supports both Parcelable, through CREATOR and writeToParcel, and Serializable. Only the
 * Parcelable path depends on a hand-kept field order.
 */
@Entity
public class PTProductObject implements Parcelable, Serializable {
    /**
     * transient keeps the store handle out of Java serialization and out of the stored columns.
     * The ToOne relation in connectedReward uses this field to load its target from the store.
     */
    transient BoxStore __boxStore;
    /**
     * Stays null until parseCategories or setCategories runs. Neither constructor fills it and it
     * is not parcelled, so getCategories can return null.
     */
    private ArrayList<TreeNode> categories;
    /**
     * Initialised in the declaration, so it exists before any constructor body runs. The full
     * and the Parcel constructors point it at rewardId.
     */
    private ToOne<PTLoyaltyObject> connectedReward = new ToOne<>(this, ProductColumns.connectedRewardRelation);
    /**
     * The empty-string defaults mean that an object from the no-argument constructor returns ""
     * from these getters rather than null; originalPrice starts at "0" instead. The full and
     * Parcel constructors assign whatever they receive, including null.
     */
    private String productName = "", quantity = "", totalPrice = "", price = "", originalPrice = "0", item_id = "",
            redeemCode = "", item_type = "", recordId = "", productSKU = "", variationValues = "", bizId = "",
            productImageUrl = "", needsShipment = "", shortDescription = "", fulldescription = "", date = "",
             timeLeft = "", hours = "", disclaimer = "", termsLink = "", redeemDate = "";
    private boolean isFeatured = false, isVisible = false, hasDiscount = false;
    /**
     * Numeric values such as amounts, weight and counts are kept as strings, with "0" as the
     * default.
     */
    private String discountType = "", discountAmount = "0", weight = "0", variants = "0", categoriesCount = "0";
    private String curency = "", weight_units = "", currency_symbol = "", tax_rate = "";
    private boolean connected_to_cat = false;
    private String parentId = "", originalCartPrice = "";
    /**
     * A rewardId of -1 means no reward is linked; getLoyaltyFlag returns "0" only for that value.
     * cart_id starts at 0 and is the field that getId and setId read and write.
     */
    private long cart_id, rewardId = -1;
    private int usedRewardQty = 0;
    private String multiUseItemType = "", multiUseItemId = "";
    /**
     * cartType has no initialiser, unlike productType, so it starts null.
     */
    private String cartType, productType = "";
    /**
     * Starts empty and is only ever replaced by a new list from parseAttributes. getAttributes
     * therefore never returns null.
     */
    private ArrayList<ValueObjectGroup> attrebutes = new ArrayList<>();

    /**
     * These four start null, not empty. couponClaimed, couponType and enddate have setters, while
     * vat is set only by the constructors.
     */
    private String vat, couponClaimed, couponType, enddate;

    /**
     * Leaves every field at its declared default, including rewardId -1. Unlike the other two
     * constructors, it does not point connectedReward at rewardId.
     */
    public PTProductObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: 41 strings, then cart_id,
     * rewardId, usedRewardQty and the four booleans. Adding or moving a field means changing both
     * methods in step; otherwise every later value lands in the wrong field. connectedReward is
     * pointed at rewardId; fields not in the parcel keep their declared defaults: attributes an
     * empty list, categories null.
     */
    public PTProductObject(Parcel in) {
        productName = in.readString();
        quantity = in.readString();
        totalPrice = in.readString();
        price = in.readString();
        originalPrice = in.readString();
        item_id = in.readString();
        redeemCode = in.readString();
        item_type = in.readString();
        recordId = in.readString();
        productSKU = in.readString();
        variationValues = in.readString();
        bizId = in.readString();
        productImageUrl = in.readString();
        needsShipment = in.readString();
        shortDescription = in.readString();
        fulldescription = in.readString();
        date = in.readString();
        timeLeft = in.readString();
        hours = in.readString();
        disclaimer = in.readString();
        termsLink = in.readString();
        redeemDate = in.readString();
        discountType = in.readString();
        discountAmount = in.readString();
        weight = in.readString();
        variants = in.readString();
        categoriesCount = in.readString();
        curency = in.readString();
        weight_units = in.readString();
        currency_symbol = in.readString();
        tax_rate = in.readString();
        vat = in.readString();
        couponClaimed = in.readString();
        couponType = in.readString();
        enddate = in.readString();
        parentId = in.readString();
        originalCartPrice = in.readString();
        multiUseItemType = in.readString();
        multiUseItemId = in.readString();
        cartType = in.readString();
        productType = in.readString();
        cart_id = in.readLong();
        rewardId = in.readLong();
        usedRewardQty = in.readInt();
        isFeatured = in.readInt() == 1;
        isVisible = in.readInt() == 1;
        hasDiscount = in.readInt() == 1;
        connected_to_cat = in.readInt() == 1;
        connectedReward.setTargetId(rewardId);
    }

    /**
     * Assigns each argument as given, without replacing null with the field defaults, and points
     * connectedReward at rewardId. Categories, attributes and the benefit fields are not
     * parameters, so they keep their defaults. The parameter order differs from the parcel order,
     * so the two cannot be matched by position.
     */
    public PTProductObject(String productName, String quantity, String totalPrice, String price, String originalPrice, String item_id, String redeemCode, String item_type, String recordId, String productSKU, String variationValues, String bizId, long cart_id, String productImageUrl, String needsShipment, String shortDescription, String fulldescription, String date, String timeLeft, String hours, String disclaimer, String termsLink, String redeemDate, boolean isFeatured, boolean isVisible, boolean hasDiscount, String discountType, String discountAmount, String weight, String variants, String categoriesCount, String curency, String weight_units, String currency_symbol, String tax_rate, boolean connected_to_cat, String vat, String couponClaimed, String couponType, String enddate, String parentId, String originalCartPrice, long rewardId, int usedRewardQty, String multiUseItemType, String multiUseItemId, String cartType, String productType) {
        this.productName = productName;
        this.quantity = quantity;
        this.totalPrice = totalPrice;
        this.price = price;
        this.originalPrice = originalPrice;
        this.item_id = item_id;
        this.redeemCode = redeemCode;
        this.item_type = item_type;
        this.recordId = recordId;
        this.productSKU = productSKU;
        this.variationValues = variationValues;
        this.bizId = bizId;
        this.cart_id = cart_id;
        this.productImageUrl = productImageUrl;
        this.needsShipment = needsShipment;
        this.shortDescription = shortDescription;
        this.fulldescription = fulldescription;
        this.date = date;
        this.timeLeft = timeLeft;
        this.hours = hours;
        this.disclaimer = disclaimer;
        this.termsLink = termsLink;
        this.redeemDate = redeemDate;
        this.isFeatured = isFeatured;
        this.isVisible = isVisible;
        this.hasDiscount = hasDiscount;
        this.discountType = discountType;
        this.discountAmount = discountAmount;
        this.weight = weight;
        this.variants = variants;
        this.categoriesCount = categoriesCount;
        this.curency = curency;
        this.weight_units = weight_units;
        this.currency_symbol = currency_symbol;
        this.tax_rate = tax_rate;
        this.connected_to_cat = connected_to_cat;
        this.vat = vat;
        this.couponClaimed = couponClaimed;
        this.couponType = couponType;
        this.enddate = enddate;
        this.parentId = parentId;
        this.originalCartPrice = originalCartPrice;
        this.rewardId = rewardId;
        this.connectedReward.setTargetId(rewardId);
        this.usedRewardQty = usedRewardQty;
        this.multiUseItemType = multiUseItemType;
        this.multiUseItemId = multiUseItemId;
        this.cartType = cartType;
        this.productType = productType;
    }

    public String getCartType() {
        return cartType;
    }

    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getMultiUseItemType() {
        return multiUseItemType;
    }

    public void setMultiUseItemType(String multiUseItemType) {
        this.multiUseItemType = multiUseItemType;
    }

    public String getMultiUseItemId() {
        return multiUseItemId;
    }

    public void setMultiUseItemId(String multiUseItemId) {
        this.multiUseItemId = multiUseItemId;
    }

    public int getUsedRewardQty() {
        return usedRewardQty;
    }

    public void setUsedRewardQty(int usedRewardQty) {
        this.usedRewardQty = usedRewardQty;
    }

    public long getRewardId() {
        return rewardId;
    }

    /**
     * Changes rewardId only. connectedReward keeps whatever target id it had before, while
     * getLoyaltyFlag follows the new value.
     */
    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * Returns the live relation object rather than a copy, so changing its target through this
     * reference changes this product.
     */
    public ToOne<PTLoyaltyObject> getConnectedReward() {
        return connectedReward;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOriginalCartPrice() {
        return originalCartPrice;
    }

    public void setOriginalCartPrice(String originalCartPrice) {
        this.originalCartPrice = originalCartPrice;
    }

    public boolean isConnectedToCat() {
        return connected_to_cat;
    }

    public void setConnectedToCat(boolean connected_to_cat) {
        this.connected_to_cat = connected_to_cat;
    }

    /**
     * Returns the field itself rather than a copy, so callers that add to or remove from it change
     * this product's list.
     */
    public ArrayList<ValueObjectGroup> getAttributes() {
        return attrebutes;
    }

    /**
     * Builds a fresh list with one group per array element. Each element needs an int "id", a
     * "name" that is passed through AppUtils.decodeText, a "type", and a "values" array that the
     * group parses itself. For example, given two elements where the second lacks "values",
     * getJSONArray throws for the second one. That half-filled group is discarded, and the result
     * holds only the first group.
     */
    public void parseAttributes(JSONArray jsonArray) {
        ArrayList<ValueObjectGroup> mobjs = new ArrayList<>();
        ValueObjectGroup obj;
        for (int i = 0; i < jsonArray.length(); i++) {
            obj = new ValueObjectGroup();
            try {
                JSONObject attr = (JSONObject) jsonArray.get(i);
                // Each get call throws JSONException when its key is missing or has the wrong
                // type. The catch then prints the error, and the loop moves on to the next
                // element.
                obj.setGroupId(attr.getInt("id"));
                obj.setGroupLabel(AppUtils.decodeText(attr.getString("name")));
                obj.setGroupName(attr.getString("type"));
                obj.parseItems(attr.getJSONArray("values"));
                mobjs.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Assigned after the loop, so the old list is replaced even when every element failed. In
        // that case the product is left with an empty list.
        this.attrebutes = mobjs;
    }

    public String getWeightUnits() {
        return weight_units;
    }

    public void setWeightUnits(String weight_units) {
        this.weight_units = weight_units;
    }

    public String getCurrencySymbol() {
        return currency_symbol;
    }

    public void setCurrencySymbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getTaxRate() {
        return tax_rate;
    }

    public void setTaxRate(String tax_rate) {
        this.tax_rate = tax_rate;
    }

    public String getCurrency() {
        return curency;
    }

    public void setCurrency(String curency) {
        this.curency = curency;
    }

    public ArrayList<TreeNode> getCategories() {
        return categories;
    }

    /**
     * Same pattern as parseAttributes: one TreeNode per element, taking an int "id" and a decoded
     * "name". Elements that throw JSONException are printed and dropped, and the result replaces
     * any earlier list, even when it is empty.
     */
    public void parseCategories(JSONArray jsonArray) {
        ArrayList<TreeNode> mobjs = new ArrayList<>();
        TreeNode cat;
        for (int i = 0; i < jsonArray.length(); i++) {
            cat = new TreeNode();
            try {
                JSONObject category = (JSONObject) jsonArray.get(i);
                cat.setId(category.getInt("id"));
                cat.setName(AppUtils.decodeText(category.getString("name")));
                // Only a decoded "active" value of exactly "1" sets expanded to true. For example,
                // "1" gives true, while "0", "true" or "" all give false.
                cat.setExpanded(AppUtils.decodeText(category.getString("active")).equals("1") ? true : false);

                mobjs.add(cat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.categories = mobjs;
    }

    public String getCategoriesCount() {
        return categoriesCount;
    }

    public void setCategoriesCount(String categoriesCount) {
        this.categoriesCount = categoriesCount;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVariants() {
        return variants;
    }

    public void setVariants(String variants) {
        this.variants = variants;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getItemType() {
        return item_type;
    }

    public void setItemType(String item_type) {
        this.item_type = item_type;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getProductSku() {
        return productSKU;
    }

    public void setProductSku(String productSKU) {
        this.productSKU = productSKU;
    }

    public String getVariationValues() {
        return variationValues;
    }

    public void setVariationValues(String variationValues) {
        this.variationValues = variationValues;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public long getCartId() {
        return cart_id;
    }

    public void setCartId(long cart_id) {
        this.cart_id = cart_id;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getNeedsShipment() {
        return needsShipment;
    }

    public void setNeedsShipment(String needsShipment) {
        this.needsShipment = needsShipment;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getFulldescription() {
        return fulldescription;
    }

    public void setFulldescription(String fulldescription) {
        this.fulldescription = fulldescription;
    }

    /**
     * date and redeemDate have getters but no setters here, so they change only through the two
     * constructors.
     */
    public String getDate() {
        return date;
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

    public String getTermsLink() {
        return termsLink;
    }

    public void setTermsLink(String termsLink) {
        this.termsLink = termsLink;
    }

    public String getRedeemDate() {
        return redeemDate;
    }

    public String getVat() {
        return vat;
    }

    public String getCouponClaimed() {
        return couponClaimed;
    }

    public void setCouponClaimed(String couponClaimed) {
        this.couponClaimed = couponClaimed;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getEndDate() {
        return enddate;
    }

    public void setEndDate(String enddate) {
        this.enddate = enddate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name when it rebuilds a PTProductObject from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PTProductObject> CREATOR = new Parcelable.Creator<PTProductObject>() {

        @Override
        public PTProductObject createFromParcel(Parcel source) {
            return new PTProductObject(source);
        }

        @Override
        public PTProductObject[] newArray(int size) {
            // Math.max clamps a negative size to 0. For example, newArray(-1) returns an empty
            // array instead of throwing NegativeArraySizeException.
            return new PTProductObject[Math.max(size, 0)];
        }

    };

    /**
     * Must write in the same order the Parcel constructor reads. Strings may be null, since Parcel
     * writes and reads back null strings. Booleans go out as 1 or 0 ints. The categories,
     * attributes and benefit fields are not written, and connectedReward is rebuilt on the
     * receiving side from rewardId alone.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(quantity);
        dest.writeString(totalPrice);
        dest.writeString(price);
        dest.writeString(originalPrice);
        dest.writeString(item_id);
        dest.writeString(redeemCode);
        dest.writeString(item_type);
        dest.writeString(recordId);
        dest.writeString(productSKU);
        dest.writeString(variationValues);
        dest.writeString(bizId);
        dest.writeString(productImageUrl);
        dest.writeString(needsShipment);
        dest.writeString(shortDescription);
        dest.writeString(fulldescription);
        dest.writeString(date);
        dest.writeString(timeLeft);
        dest.writeString(hours);
        dest.writeString(disclaimer);
        dest.writeString(termsLink);
        dest.writeString(redeemDate);
        dest.writeString(discountType);
        dest.writeString(discountAmount);
        dest.writeString(weight);
        dest.writeString(variants);
        dest.writeString(categoriesCount);
        dest.writeString(curency);
        dest.writeString(weight_units);
        dest.writeString(currency_symbol);
        dest.writeString(tax_rate);
        dest.writeString(vat);
        dest.writeString(couponClaimed);
        dest.writeString(couponType);
        dest.writeString(enddate);
        dest.writeString(parentId);
        dest.writeString(originalCartPrice);
        dest.writeString(multiUseItemType);
        dest.writeString(multiUseItemId);
        dest.writeString(cartType);
        dest.writeString(productType);
        dest.writeLong(cart_id);
        dest.writeLong(rewardId);
        dest.writeInt(usedRewardQty);
        dest.writeInt(isFeatured ? 1 : 0);
        dest.writeInt(isVisible ? 1 : 0);
        dest.writeInt(hasDiscount ? 1 : 0);
        dest.writeInt(connected_to_cat ? 1 : 0);
    }

    // Accessors under the names the cart and coupon code uses; they read and write the product's
    // stored fields above.

    public String getFullDescription() {
        return fulldescription;
    }

    public String getSubtitle() {
        return shortDescription;
    }

    public String getDescription() {
        return shortDescription;
    }

    public String getName() {
        return productName;
    }

    public String getImage() {
        return productImageUrl;
    }

    public String getSku() {
        return productSKU;
    }

    /**
     * Returns cart_id, the same value as getCartId.
     */
    public long getId() {
        return cart_id;
    }

    public String getProductId() {
        return item_id;
    }

    public String getType() {
        return productType;
    }

    public String getMultiUseId() {
        return multiUseItemId;
    }

    public String getMultiUseSourceType() {
        return multiUseItemType;
    }

    public String getPreviousId() {
        return parentId;
    }

    public int getRedeemedCount() {
        return usedRewardQty;
    }

    public ToOne<PTLoyaltyObject> getLoyalty() {
        return connectedReward;
    }

    /**
     * Returns the loyalty object that connectedReward currently points at, as loaded by
     * ToOne.getTarget.
     */
    public PTLoyaltyObject getAppliedReward() {
        return connectedReward.getTarget();
    }

    /**
     * Reads connected_to_cat, the same flag as isConnectedToCat, and it is set by either
     * setConnectedToCat or setConnectedToCategory.
     */
    public boolean isChecked() {
        return connected_to_cat;
    }

    /**
     * Returns "1" for any rewardId other than -1, including 0. For example, rewardId 12 gives "1",
     * while the default of -1 gives "0".
     */
    public String getLoyaltyFlag() {
        return rewardId != -1 ? "1" : "0";
    }

    /**
     * Reads usedRewardQty, the same value as getRedeemedCount and getUsedRewardQty.
     */
    public int getBogoQuantity() {
        return usedRewardQty;
    }

    /**
     * Neither constructor sets these fields and writeToParcel does not write them. They start null
     * and are lost when the object is parcelled.
     */
    private String benefitName;
    private String benefitNameId;
    private String benefitValueId;
    private String benefitValueType;
    private String comment;
    private String formattedPrice;
    private String maxQuantity;
    private String value;
    private String valueType;

    /**
     * Writes redeemCode, so getRedeemCode returns the value set here.
     */
    public void setBenefitCode(String value) {
        redeemCode = value;
    }

    public void setDescription(String value) {
        shortDescription = value;
    }

    /**
     * Writes cart_id, the same field as setCartId.
     */
    public void setId(long value) {
        cart_id = value;
    }

    public void setMultiuseRef(String value) {
        multiUseItemId = value;
    }

    public void setMultiuseTableName(String value) {
        multiUseItemType = value;
    }

    public void setPreviousId(String value) {
        parentId = value;
    }

    public void setProductKind(String value) {
        productType = value;
    }

    public void setRedeemedCount(int value) {
        usedRewardQty = value;
    }

    public void setSku(String value) {
        productSKU = value;
    }

    public void setConnectedToCategory(boolean value) {
        connected_to_cat = value;
    }

    /**
     * Takes raw JSON rather than a list and replaces the attribute list through parseAttributes,
     * with the same skipping of bad elements.
     */
    public void setAttributes(JSONArray value) {
        parseAttributes(value);
    }

    /**
     * Replaces the category list through parseCategories. After this call getCategories returns a
     * list, possibly empty, rather than null.
     */
    public void setCategories(JSONArray value) {
        parseCategories(value);
    }

    public void setBenefitName(String value) {
        benefitName = value;
    }

    public void setBenefitNameId(String value) {
        benefitNameId = value;
    }

    public void setBenefitValueId(String value) {
        benefitValueId = value;
    }

    public void setBenefitValueType(String value) {
        benefitValueType = value;
    }

    public void setComment(String value) {
        comment = value;
    }

    public void setFormattedPrice(String value) {
        formattedPrice = value;
    }

    public void setMaxQuantity(String value) {
        maxQuantity = value;
    }

    /**
     * this. is required because the parameter named value hides the field of the same name.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setValueType(String value) {
        valueType = value;
    }
}
