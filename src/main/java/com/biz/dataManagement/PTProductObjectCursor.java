/*
 * Saves PTProductObject entries, whose id field is cartId, through an ObjectBox native cursor. put
 * first stores the connected PTLoyaltyObject when its ToOne relation asks for it. It then streams
 * the product's 41 strings in ten four-string calls plus one more, followed by the reward id, the
 * relation target id, the used quantity and four flags stored as 1 or 0. Finally it records the
 * returned id as cartId and attaches the store to the entity. The nested factory builds a cursor
 * for the transaction and native handle it is given.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes PTProductObject entities through a native cursor. The property ids are read once from
 * ProductColumns into static fields and reused on every put.
 */
public final class PTProductObjectCursor extends Cursor<PTProductObject> {
    /**
     * The numeric suffixes are only local names; put tags each value with the id read from
     * ProductColumns, and it uses each of the 48 exactly once.
     */
    private final static ProductColumns.PTProductObjectIdGetter idGetter = ProductColumns.idGetter;
    private final static int propertyId1 = ProductColumns.productNameProperty.id;
    private final static int propertyId2 = ProductColumns.quantityProperty.id;
    private final static int propertyId3 = ProductColumns.totalPriceProperty.id;
    private final static int propertyId4 = ProductColumns.priceProperty.id;
    private final static int propertyId5 = ProductColumns.originalPriceProperty.id;
    private final static int propertyId6 = ProductColumns.itemIdProperty.id;
    private final static int propertyId7 = ProductColumns.redeemCodeProperty.id;
    private final static int propertyId8 = ProductColumns.itemTypeProperty.id;
    private final static int propertyId9 = ProductColumns.recordIdProperty.id;
    private final static int propertyId10 = ProductColumns.productSkuProperty.id;
    private final static int propertyId11 = ProductColumns.variationValuesProperty.id;
    private final static int propertyId12 = ProductColumns.bizIdProperty.id;
    private final static int propertyId13 = ProductColumns.productImageUrlProperty.id;
    private final static int propertyId14 = ProductColumns.needsShipmentProperty.id;
    private final static int propertyId15 = ProductColumns.shortDescriptionProperty.id;
    private final static int propertyId16 = ProductColumns.fullDescriptionProperty.id;
    private final static int propertyId17 = ProductColumns.dateProperty.id;
    private final static int propertyId18 = ProductColumns.timeLeftProperty.id;
    private final static int propertyId19 = ProductColumns.hoursProperty.id;
    private final static int propertyId20 = ProductColumns.disclaimerProperty.id;
    private final static int propertyId21 = ProductColumns.termsLinkProperty.id;
    private final static int propertyId22 = ProductColumns.redeemDateProperty.id;
    private final static int propertyId23 = ProductColumns.isFeaturedProperty.id;
    private final static int propertyId24 = ProductColumns.isVisibleProperty.id;
    private final static int propertyId25 = ProductColumns.hasDiscountProperty.id;
    private final static int propertyId26 = ProductColumns.discountTypeProperty.id;
    private final static int propertyId27 = ProductColumns.discountAmountProperty.id;
    private final static int propertyId28 = ProductColumns.weightProperty.id;
    private final static int propertyId29 = ProductColumns.variantsProperty.id;
    private final static int propertyId30 = ProductColumns.categoriesCountProperty.id;
    private final static int propertyId31 = ProductColumns.currencyProperty.id;
    private final static int propertyId32 = ProductColumns.weightUnitsProperty.id;
    private final static int propertyId33 = ProductColumns.currencySymbolProperty.id;
    private final static int propertyId34 = ProductColumns.taxRateProperty.id;
    private final static int propertyId35 = ProductColumns.connectedToCatProperty.id;
    private final static int propertyId36 = ProductColumns.vatProperty.id;
    private final static int propertyId37 = ProductColumns.couponClaimedProperty.id;
    private final static int propertyId38 = ProductColumns.couponTypeProperty.id;
    private final static int propertyId39 = ProductColumns.endDateProperty.id;
    private final static int propertyId40 = ProductColumns.parentIdProperty.id;
    private final static int propertyId41 = ProductColumns.originalCartPriceProperty.id;
    private final static int propertyId42 = ProductColumns.rewardIdProperty.id;
    private final static int propertyId43 = ProductColumns.usedRewardQtyProperty.id;
    private final static int propertyId44 = ProductColumns.multiUseItemTypeProperty.id;
    private final static int propertyId45 = ProductColumns.multiUseItemIdProperty.id;
    private final static int propertyId46 = ProductColumns.cartTypeProperty.id;
    private final static int propertyId47 = ProductColumns.productTypeProperty.id;
    private final static int propertyId48 = ProductColumns.connectedRewardProperty.id;


    public PTProductObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // ProductColumns.instance gives the base Cursor the entity metadata for PTProductObject.
        super(tx, cursor, ProductColumns.instance, boxStore);
    }

    @Override
    public final long getId(PTProductObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PTProductObject entity) {
        {
            // Stores the related loyalty object first when the relation needs it.
            Cursor<PTLoyaltyObject> id48TargetCursor = null;
            try {
                ToOne<PTLoyaltyObject> toOneObject48 = entity.getConnectedReward();
                // internalRequiresPutTarget is true when the relation holds a target object that
                // has no id yet. A null relation, or one that holds only an id, skips this block.
                if (toOneObject48 != null && toOneObject48.internalRequiresPutTarget()) {
                    // Opens a cursor on PTLoyaltyObject from the same transaction, so the target
                    // is written together with this product.
                    id48TargetCursor = (Cursor<PTLoyaltyObject>) getRelationTargetCursor(PTLoyaltyObject.class);
                    // Putting the target gives it an id, and getTargetId then returns that id when
                    // the relation is written below.
                    toOneObject48.internalPutTarget(id48TargetCursor);
                }
            } finally {
                // Closing in finally means the target cursor is not left open if its put throws;
                // it stays null when no put was needed.
                if (id48TargetCursor != null) {
                    id48TargetCursor.close();
                }
            }
        }
        // Strings are written in groups of four; the last call writes the scalar values and returns the id.
        String productName = entity.getProductName();
        // Each Length variable holds the property's id when the string is non-null and 0 when it
        // is null, and 0 tells the native call to skip that slot. For example, a null price leaves
        // the price property unset while the other three strings in this call are still written.
        int productNameLength = productName != null ? propertyId1 : 0;
        String quantity = entity.getQuantity();
        int quantityLength = quantity != null ? propertyId2 : 0;
        String totalPrice = entity.getTotalPrice();
        int totalPriceLength = totalPrice != null ? propertyId3 : 0;
        String price = entity.getPrice();
        int priceLength = price != null ? propertyId4 : 0;
        // Flag 1 opens the put, with key 0, because only the final call carries the entity id; the
        // calls after it use flag 0 until the last one.
        collect400000(cursor, 0, 1,
                productNameLength, productName, quantityLength, quantity, totalPriceLength, totalPrice, priceLength, price);
        String originalPrice = entity.getOriginalPrice();
        int originalPriceLength = originalPrice != null ? propertyId5 : 0;
        String itemId = entity.getItemId();
        int itemIdLength = itemId != null ? propertyId6 : 0;
        String redeemCode = entity.getRedeemCode();
        int redeemCodeLength = redeemCode != null ? propertyId7 : 0;
        String itemType = entity.getItemType();
        int itemTypeLength = itemType != null ? propertyId8 : 0;
        // A middle call with flag 0 adds four more strings to the open put.
        collect400000(cursor, 0, 0,
                originalPriceLength, originalPrice, itemIdLength, itemId, redeemCodeLength, redeemCode, itemTypeLength, itemType);
        String recordId = entity.getRecordId();
        int recordIdLength = recordId != null ? propertyId9 : 0;
        String productSku = entity.getProductSku();
        int productSkuLength = productSku != null ? propertyId10 : 0;
        String variationValues = entity.getVariationValues();
        int variationValuesLength = variationValues != null ? propertyId11 : 0;
        String bizId = entity.getBizId();
        int bizIdLength = bizId != null ? propertyId12 : 0;
        collect400000(cursor, 0, 0,
                recordIdLength, recordId, productSkuLength, productSku, variationValuesLength, variationValues, bizIdLength, bizId);
        String productImageUrl = entity.getProductImageUrl();
        int productImageUrlLength = productImageUrl != null ? propertyId13 : 0;
        String needsShipment = entity.getNeedsShipment();
        int needsShipmentLength = needsShipment != null ? propertyId14 : 0;
        String shortDescription = entity.getShortDescription();
        int shortDescriptionLength = shortDescription != null ? propertyId15 : 0;
        String fullDescription = entity.getFulldescription();
        int fullDescriptionLength = fullDescription != null ? propertyId16 : 0;
        collect400000(cursor, 0, 0,
                productImageUrlLength, productImageUrl, needsShipmentLength, needsShipment, shortDescriptionLength, shortDescription, fullDescriptionLength, fullDescription);
        String date = entity.getDate();
        int dateLength = date != null ? propertyId17 : 0;
        String timeLeft = entity.getTimeLeft();
        int timeLeftLength = timeLeft != null ? propertyId18 : 0;
        // The hours value is read into extraText and written under the hours property id.
        String extraText = entity.getHours();
        int extraTextLength = extraText != null ? propertyId19 : 0;
        String disclaimer = entity.getDisclaimer();
        int disclaimerLength = disclaimer != null ? propertyId20 : 0;
        collect400000(cursor, 0, 0,
                dateLength, date, timeLeftLength, timeLeft, extraTextLength, extraText, disclaimerLength, disclaimer);
        String termsLink = entity.getTermsLink();
        int termsLinkLength = termsLink != null ? propertyId21 : 0;
        String redeemDate = entity.getRedeemDate();
        int redeemDateLength = redeemDate != null ? propertyId22 : 0;
        // Ids 23 to 25 are flags written in the numeric call below, so this group takes the
        // discount strings with ids 26 and 27 next to 21 and 22.
        String discountType = entity.getDiscountType();
        int discountTypeLength = discountType != null ? propertyId26 : 0;
        String discountAmount = entity.getDiscountAmount();
        int discountAmountLength = discountAmount != null ? propertyId27 : 0;
        collect400000(cursor, 0, 0,
                termsLinkLength, termsLink, redeemDateLength, redeemDate, discountTypeLength, discountType, discountAmountLength, discountAmount);
        String weight = entity.getWeight();
        int weightLength = weight != null ? propertyId28 : 0;
        String variants = entity.getVariants();
        int variantsLength = variants != null ? propertyId29 : 0;
        String categoriesCount = entity.getCategoriesCount();
        int categoriesCountLength = categoriesCount != null ? propertyId30 : 0;
        String currency = entity.getCurrency();
        int currencyLength = currency != null ? propertyId31 : 0;
        collect400000(cursor, 0, 0,
                weightLength, weight, variantsLength, variants, categoriesCountLength, categoriesCount, currencyLength, currency);
        String weightUnits = entity.getWeightUnits();
        int weightUnitsLength = weightUnits != null ? propertyId32 : 0;
        String currencySymbol = entity.getCurrencySymbol();
        int currencySymbolLength = currencySymbol != null ? propertyId33 : 0;
        String taxRate = entity.getTaxRate();
        int taxRateLength = taxRate != null ? propertyId34 : 0;
        String vat = entity.getVat();
        // vat uses id 36; id 35 is the connected-to-category flag written in the final call.
        int vatLength = vat != null ? propertyId36 : 0;
        collect400000(cursor, 0, 0,
                weightUnitsLength, weightUnits, currencySymbolLength, currencySymbol, taxRateLength, taxRate, vatLength, vat);
        String couponClaimed = entity.getCouponClaimed();
        int couponClaimedLength = couponClaimed != null ? propertyId37 : 0;
        String couponType = entity.getCouponType();
        int couponTypeLength = couponType != null ? propertyId38 : 0;
        String endDate = entity.getEndDate();
        int endDateLength = endDate != null ? propertyId39 : 0;
        String parentId = entity.getParentId();
        int parentIdLength = parentId != null ? propertyId40 : 0;
        collect400000(cursor, 0, 0,
                couponClaimedLength, couponClaimed, couponTypeLength, couponType, endDateLength, endDate, parentIdLength, parentId);
        String originalCartPrice = entity.getOriginalCartPrice();
        int originalCartPriceLength = originalCartPrice != null ? propertyId41 : 0;
        // Ids 42 and 43 are numbers written below, so this group continues with 44 to 46 after 41.
        String multiUseItemType = entity.getMultiUseItemType();
        int multiUseItemTypeLength = multiUseItemType != null ? propertyId44 : 0;
        String multiUseItemId = entity.getMultiUseItemId();
        int multiUseItemIdLength = multiUseItemId != null ? propertyId45 : 0;
        String cartType = entity.getCartType();
        int cartTypeLength = cartType != null ? propertyId46 : 0;
        collect400000(cursor, 0, 0,
                originalCartPriceLength, originalCartPrice, multiUseItemTypeLength, multiUseItemType, multiUseItemIdLength, multiUseItemId, cartTypeLength, cartType);
        String productType = entity.getProductType();
        int productTypeLength = productType != null ? propertyId47 : 0;
        // Sends the last string, productType, with three empty string or byte slots. It then sends
        // the reward id, the relation's target id (0 when nothing is linked) and the used
        // quantity, and three booleans as 1 or 0. The trailing zero pairs are unused slots.
        collect313311(cursor, 0, 0,
                productTypeLength, productType, 0, null, 0, null, 0, null,
                propertyId42, entity.getRewardId(),
                propertyId48, entity.getConnectedReward().getTargetId(),
                propertyId43, entity.getUsedRewardQty(),
                propertyId23, entity.isFeatured() ? 1 : 0,
                propertyId24, entity.isVisible() ? 1 : 0,
                propertyId25, entity.hasDiscount() ? 1 : 0,
                0, 0, 0, 0);
        // Flag 2 completes the put with cartId as the key and writes the connected-to-category
        // flag as 1 or 0. A cartId of 0 makes the store insert a new row and return its new id,
        // while a nonzero cartId overwrites that row and returns the same value. For example, a
        // new entry with cartId 0 might come back as 8.
        long insertId = collect004000(cursor, entity.getCartId(), 2,
                propertyId35, entity.isConnectedToCat() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        // Storing the returned id on the entity makes its next put update this row rather than
        // insert a second one.
        entity.setCartId(insertId);
        // Setting __boxStore on the stored entity lets its relations, such as the connected
        // reward, be resolved through the store afterwards.
        attachBoxStore(entity);
        return insertId;
    }

    private void attachBoxStore(PTProductObject object) {
        // boxStoreForEntities is the store that the constructor passed to the base Cursor.
        object.__boxStore = boxStoreForEntities;
    }

    /**
     * Returns a new PTProductObjectCursor for the given transaction and native cursor handle on
     * each call.
     */
    static final class PTProductCursorFactory implements CursorFactory<PTProductObject> {
        @Override
        public Cursor<PTProductObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PTProductObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
