/*
 * Describes WishListObject to the ObjectBox store: its entity class, a shared cursor factory and
 * id getter, and eighteen property descriptors, one per stored field of a wish-list entry. The
 * fields cover the business, module and row ids, the title and image, prices, and the
 * external-action settings. Each property's ordinal is one less than its property id, from wlId at
 * 0 and 1 to modAllowReview at 17 and 18. The EntityInfo getters return these statics unchanged.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for WishListObject, entity id 1. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class WishListObjectProperties implements EntityInfo<WishListObject> {

    public static final Class<WishListObject> entityClass = WishListObject.class;

    /**
     * One factory instance serves every cursor the store opens for this entity, and
     * getCursorFactory hands out that same instance.
     */
    public static final CursorFactory<WishListObject> cursorFactory =
            new WishListObjectCursor.WishListCursorFactory();

    static final WishListObjectIdGetter idGetter = new WishListObjectIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final WishListObjectProperties instance = new WishListObjectProperties();

    /**
     * This is the id property: the true flag and its db name, wl_id, mark it, and
     * primaryKeyProperty reuses this instance; its value comes from getWlId through the id getter.
     */
    public static final Property<WishListObject> wlIdProperty = new Property<>(instance, 0, 1,
            long.class, "wl_id", true, "wl_id");

    /**
     * The first five properties use snake_case names such as biz_id and the remaining thirteen use
     * camelCase; the store sees these strings as the property names, so they are kept exactly as
     * written.
     */
    public static final Property<WishListObject> bizIdProperty = new Property<>(instance, 1, 2,
            int.class, "biz_id");

    public static final Property<WishListObject> modIdProperty = new Property<>(instance, 2, 3,
            int.class, "mod_id");

    public static final Property<WishListObject> rowIdProperty = new Property<>(instance, 3, 4,
            int.class, "row_id");

    public static final Property<WishListObject> levelProperty = new Property<>(instance, 4, 5,
            int.class, "level");

    public static final Property<WishListObject> titleProperty = new Property<>(instance, 5, 6,
            String.class, "title");

    public static final Property<WishListObject> imgProperty = new Property<>(instance, 6, 7,
            String.class, "img");

    public static final Property<WishListObject> labelProperty = new Property<>(instance, 7, 8,
            String.class, "label");

    public static final Property<WishListObject> reviewScoreProperty = new Property<>(instance, 8,
            9, String.class, "reviewScore");

    /**
     * Prices, like the review score, are held as String rather than as a number, so any arithmetic
     * on them needs parsing first.
     */
    public static final Property<WishListObject> productPriceProperty = new Property<>(instance, 9,
            10, String.class, "productPrice");

    public static final Property<WishListObject> productOriginalPriceProperty =
            new Property<>(instance, 10, 11, String.class, "productOriginalPrice");

    /**
     * This is stored as int rather than boolean, as are hasExternalButton and modAllowReview.
     */
    public static final Property<WishListObject> productNeedsShippingProperty =
            new Property<>(instance, 11, 12, int.class, "productNeedsShipping");

    public static final Property<WishListObject> externalIdProperty = new Property<>(instance, 12,
            13, String.class, "externalId");

    public static final Property<WishListObject> externalTypeProperty = new Property<>(instance,
            13, 14, String.class, "externalType");

    public static final Property<WishListObject> hasExternalButtonProperty =
            new Property<>(instance, 14, 15, int.class, "hasExternalButton");

    public static final Property<WishListObject> externalActionTitleProperty =
            new Property<>(instance, 15, 16, String.class, "externalActionTitle");

    public static final Property<WishListObject> productCurrencyProperty = new Property<>(instance,
            16, 17, String.class, "productCurrency");

    public static final Property<WishListObject> modAllowReviewProperty = new Property<>(instance,
            17, 18, int.class, "modAllowReview");

    /**
     * The array order follows the ordinals 0 to 17, so each property's ordinal is its index here;
     * getAllProperties returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WishListObject>[] allProperties = new Property[]{
            wlIdProperty, bizIdProperty, modIdProperty, rowIdProperty, levelProperty, titleProperty,
            imgProperty, labelProperty, reviewScoreProperty, productPriceProperty,
            productOriginalPriceProperty, productNeedsShippingProperty, externalIdProperty,
            externalTypeProperty, hasExternalButtonProperty, externalActionTitleProperty,
            productCurrencyProperty, modAllowReviewProperty
    };

    public static final Property<WishListObject> primaryKeyProperty = wlIdProperty;

    @Override
    public String getEntityName() {
        return "WishListObject";
    }

    @Override
    public String getDbName() {
        return "WishListObject";
    }

    @Override
    public Class<WishListObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Property<WishListObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<WishListObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<WishListObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class WishListObjectIdGetter implements IdGetter<WishListObject> {
        @Override
        public long getId(WishListObject object) {
            // This returns getWlId, the field that wlIdProperty describes, for each object the
            // store handles.
            return object.getWlId();
        }
    }
}
