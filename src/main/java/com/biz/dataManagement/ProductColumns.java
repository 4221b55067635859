/*
 * Describes to the ObjectBox store how PTProductObject is laid out: its class, its 49 columns with
 * their types and stored names, its primary key, one to-one relation, and the cursor factory and
 * id getter the store uses to read and write rows. The one shared instance is passed to every
 * Property and to the relation. The EntityInfo getters only hand back these static objects, and
 * the id getter reads the key through getCartId. Changing a column means keeping its position, its
 * id and its place in allProperties in step.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Store metadata for PTProductObject, entity id 32. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class ProductColumns implements EntityInfo<PTProductObject> {

    /**
     * Returned by getEntityClass and tells the store which Java type these columns belong to.
     */
    public static final Class<PTProductObject> entityClass = PTProductObject.class;

    /**
     * Returned by getCursorFactory; the store uses it to create the cursors that move
     * PTProductObject rows in and out of storage.
     */
    public static final CursorFactory<PTProductObject> cursorFactory =
            new PTProductObjectCursor.PTProductCursorFactory();

    /**
     * Stateless, so one shared object serves every key lookup for products.
     */
    static final PTProductObjectIdGetter idGetter = new PTProductObjectIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final ProductColumns instance = new ProductColumns();

    /**
     * Each Property takes this metadata instance, its position in allProperties, its stored
     * property id, its Java type and its name. Here position 0 pairs with id 2, and the two
     * numbers stay two apart up to position 45 with id 47.
     */
    public static final Property<PTProductObject> productNameProperty = new Property<>(instance, 0,
            2, String.class, "productName");

    public static final Property<PTProductObject> quantityProperty = new Property<>(instance, 1, 3,
            String.class, "quantity");

    public static final Property<PTProductObject> totalPriceProperty = new Property<>(instance, 2,
            4, String.class, "totalPrice");

    public static final Property<PTProductObject> priceProperty = new Property<>(instance, 3, 5,
            String.class, "price");

    public static final Property<PTProductObject> originalPriceProperty = new Property<>(instance,
            4, 6, String.class, "originalPrice");

    public static final Property<PTProductObject> itemIdProperty = new Property<>(instance, 5, 7,
            String.class, "item_id");

    public static final Property<PTProductObject> redeemCodeProperty = new Property<>(instance, 6,
            8, String.class, "redeemCode");

    public static final Property<PTProductObject> itemTypeProperty = new Property<>(instance, 7, 9,
            String.class, "item_type");

    public static final Property<PTProductObject> recordIdProperty = new Property<>(instance, 8,
            10, String.class, "recordId");

    public static final Property<PTProductObject> productSkuProperty = new Property<>(instance, 9,
            11, String.class, "productSKU");

    public static final Property<PTProductObject> variationValuesProperty =
            new Property<>(instance, 10, 12, String.class, "variationValues");

    public static final Property<PTProductObject> bizIdProperty = new Property<>(instance, 11, 13,
            String.class, "bizId");

    /**
     * The primary key column is a long. The two trailing arguments mark it as the id property and
     * give its stored name "cart_id", and the id getter reads the same value through getCartId.
     */
    public static final Property<PTProductObject> cartIdProperty = new Property<>(instance, 12, 14,
            long.class, "cart_id", true, "cart_id");

    public static final Property<PTProductObject> productImageUrlProperty =
            new Property<>(instance, 13, 15, String.class, "productImageUrl");

    public static final Property<PTProductObject> needsShipmentProperty = new Property<>(instance,
            14, 16, String.class, "needsShipment");

    public static final Property<PTProductObject> shortDescriptionProperty =
            new Property<>(instance, 15, 17, String.class, "shortDescription");

    public static final Property<PTProductObject> fullDescriptionProperty =
            new Property<>(instance, 16, 18, String.class, "fulldescription");

    public static final Property<PTProductObject> dateProperty = new Property<>(instance, 17, 19,
            String.class, "date");

    public static final Property<PTProductObject> timeLeftProperty = new Property<>(instance, 18,
            20, String.class, "timeLeft");

    public static final Property<PTProductObject> hoursProperty = new Property<>(instance, 19, 21,
            String.class, "hours");

    public static final Property<PTProductObject> disclaimerProperty = new Property<>(instance, 20,
            22, String.class, "disclaimer");

    public static final Property<PTProductObject> termsLinkProperty = new Property<>(instance, 21,
            23, String.class, "termsLink");

    public static final Property<PTProductObject> redeemDateProperty = new Property<>(instance, 22,
            24, String.class, "redeemDate");

    public static final Property<PTProductObject> isFeaturedProperty = new Property<>(instance, 23,
            25, boolean.class, "isFeatured");

    public static final Property<PTProductObject> isVisibleProperty = new Property<>(instance, 24,
            26, boolean.class, "isVisible");

    public static final Property<PTProductObject> hasDiscountProperty = new Property<>(instance,
            25, 27, boolean.class, "hasDiscount");

    public static final Property<PTProductObject> discountTypeProperty = new Property<>(instance,
            26, 28, String.class, "discountType");

    public static final Property<PTProductObject> discountAmountProperty = new Property<>(instance,
            27, 29, String.class, "discountAmount");

    public static final Property<PTProductObject> weightProperty = new Property<>(instance, 28, 30,
            String.class, "weight");

    public static final Property<PTProductObject> variantsProperty = new Property<>(instance, 29,
            31, String.class, "variants");

    public static final Property<PTProductObject> categoriesCountProperty =
            new Property<>(instance, 30, 32, String.class, "categoriesCount");

    public static final Property<PTProductObject> currencyProperty = new Property<>(instance, 31,
            33, String.class, "curency");

    public static final Property<PTProductObject> weightUnitsProperty = new Property<>(instance,
            32, 34, String.class, "weight_units");

    public static final Property<PTProductObject> currencySymbolProperty = new Property<>(instance,
            33, 35, String.class, "currency_symbol");

    public static final Property<PTProductObject> taxRateProperty = new Property<>(instance, 34,
            36, String.class, "tax_rate");

    public static final Property<PTProductObject> connectedToCatProperty = new Property<>(instance,
            35, 37, boolean.class, "connected_to_cat");

    public static final Property<PTProductObject> vatProperty = new Property<>(instance, 36, 38,
            String.class, "vat");

    public static final Property<PTProductObject> couponClaimedProperty = new Property<>(instance,
            37, 39, String.class, "couponClaimed");

    public static final Property<PTProductObject> couponTypeProperty = new Property<>(instance, 38,
            40, String.class, "couponType");

    public static final Property<PTProductObject> endDateProperty = new Property<>(instance, 39,
            41, String.class, "enddate");

    public static final Property<PTProductObject> parentIdProperty = new Property<>(instance, 40,
            42, String.class, "parentId");

    public static final Property<PTProductObject> originalCartPriceProperty =
            new Property<>(instance, 41, 43, String.class, "originalCartPrice");

    /**
     * A plain long column, separate from connectedRewardId at position 48, which is the column the
     * relation uses.
     */
    public static final Property<PTProductObject> rewardIdProperty = new Property<>(instance, 42,
            44, long.class, "rewardId");

    public static final Property<PTProductObject> usedRewardQtyProperty = new Property<>(instance,
            43, 45, int.class, "usedRewardQty");

    public static final Property<PTProductObject> multiUseItemTypeProperty =
            new Property<>(instance, 44, 46, String.class, "multiUseItemType");

    public static final Property<PTProductObject> multiUseItemIdProperty = new Property<>(instance,
            45, 47, String.class, "multiUseItemId");

    /**
     * Here the ids leave the two-apart pattern: position 46 has id 49 and position 47 has id 50.
     * Id 48 is taken by connectedRewardProperty at position 48.
     */
    public static final Property<PTProductObject> cartTypeProperty = new Property<>(instance, 46,
            49, String.class, "cartType");

    public static final Property<PTProductObject> productTypeProperty = new Property<>(instance,
            47, 50, String.class, "productType");

    /**
     * Target-id column of connectedRewardRelation, a long that goes with the linked
     * PTLoyaltyObject. The single trailing true is the six-argument constructor form, not the
     * id-and-name form used for cartIdProperty.
     */
    public static final Property<PTProductObject> connectedRewardProperty =
            new Property<>(instance, 48, 48, long.class, "connectedRewardId", true);

    /**
     * Lists the properties in position order, 0 to 48, and getAllProperties returns this same
     * array, so a column left out or moved here no longer lines up with its position. A raw
     * Property[] is created because Java cannot create generic arrays, which is why the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTProductObject>[] allProperties = new Property[]{
            productNameProperty, quantityProperty, totalPriceProperty, priceProperty,
            originalPriceProperty, itemIdProperty, redeemCodeProperty, itemTypeProperty,
            recordIdProperty, productSkuProperty, variationValuesProperty, bizIdProperty,
            cartIdProperty, productImageUrlProperty, needsShipmentProperty,
            shortDescriptionProperty, fullDescriptionProperty, dateProperty, timeLeftProperty,
            hoursProperty, disclaimerProperty, termsLinkProperty, redeemDateProperty,
            isFeaturedProperty, isVisibleProperty, hasDiscountProperty, discountTypeProperty,
            discountAmountProperty, weightProperty, variantsProperty, categoriesCountProperty,
            currencyProperty, weightUnitsProperty, currencySymbolProperty, taxRateProperty,
            connectedToCatProperty, vatProperty, couponClaimedProperty, couponTypeProperty,
            endDateProperty, parentIdProperty, originalCartPriceProperty, rewardIdProperty,
            usedRewardQtyProperty, multiUseItemTypeProperty, multiUseItemIdProperty,
            cartTypeProperty, productTypeProperty, connectedRewardProperty
    };

    /**
     * Another name for cartIdProperty, not a separate column, so allProperties does not list it
     * again.
     */
    public static final Property<PTProductObject> primaryKeyProperty = cartIdProperty;

    /**
     * Links each PTProductObject to one PTLoyaltyObject. LoyaltyFields.instance is passed as the
     * target's metadata, connectedRewardProperty as the column holding the target id, and the
     * getter below as the way to reach the object's ToOne holder.
     */
    public static final RelationInfo<PTProductObject,
            PTLoyaltyObject> connectedRewardRelation = new RelationInfo<>(instance,
                    LoyaltyFields.instance,
            connectedRewardProperty, new ToOneGetter<PTProductObject>() {
                @Override
                public ToOne<PTLoyaltyObject> getToOne(PTProductObject object) {
                    // Called with each product the relation touches; the ToOne that
                    // getConnectedReward returns is the holder the relation reads and updates.
                    return object.getConnectedReward();
                }
            });

    @Override
    public String getEntityName() {
        // Same string as getDbName, so the entity has one name both in code and in storage.
        return "PTProductObject";
    }

    @Override
    public String getDbName() {
        return "PTProductObject";
    }

    @Override
    public Class<PTProductObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 32;
    }

    @Override
    public Property<PTProductObject>[] getAllProperties() {
        // Returns the shared array itself rather than a copy, so writing into it changes the
        // metadata for every caller.
        return allProperties;
    }

    @Override
    public IdGetter<PTProductObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTProductObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getCartId, the value cartIdProperty stores, so the store can find an
     * object's row from the entity alone.
     */
    static final class PTProductObjectIdGetter implements IdGetter<PTProductObject> {
        @Override
        public long getId(PTProductObject object) {
            return object.getCartId();
        }
    }
}
