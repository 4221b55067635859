/*
 * Describes the BBCartBenefitObject entity to the ObjectBox store: its class, the cursor factory,
 * the id getter and ten properties. Each EntityInfo method returns one of these static fields or a
 * constant, so all of it is built once as the class loads, in declaration order. benefitIdProperty
 * is the primary key, and CartBenefitObjectIdGetter reads its value from each entity through
 * getBenefitId.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for BBCartBenefitObject, entity id 11. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BBCartBenefitObjectInfo implements EntityInfo<BBCartBenefitObject> {

    public static final Class<BBCartBenefitObject> entityClass = BBCartBenefitObject.class;

    /**
     * The declared type is the library interface and the value is the cursor's nested class,
     * written qualified so the two CursorFactory names do not collide.
     */
    public static final CursorFactory<BBCartBenefitObject> cursorFactory =
            new BBCartBenefitObjectCursor.CursorFactory();

    static final CartBenefitObjectIdGetter idGetter = new CartBenefitObjectIdGetter();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BBCartBenefitObjectInfo instance = new BBCartBenefitObjectInfo();

    /**
     * Primary key: ordinal 0, model id 1, flagged as the id and given "benefitId" as its database
     * name.
     */
    public static final Property<BBCartBenefitObject> benefitIdProperty = new Property<>(instance,
            0, 1, long.class, "benefitId", true, "benefitId");

    public static final Property<BBCartBenefitObject> rewardTypeProperty = new Property<>(instance,
            1, 2, String.class, "rewardType");

    public static final Property<BBCartBenefitObject> benefitTypeProperty =
            new Property<>(instance, 2, 3, String.class, "benefitType");

    /**
     * A long like benefitId, yet a plain value: only benefitIdProperty carries the id flag.
     */
    public static final Property<BBCartBenefitObject> rewardIdProperty = new Property<>(instance,
            3, 4, long.class, "rewardId");

    public static final Property<BBCartBenefitObject> cartTypeProperty = new Property<>(instance,
            4, 5, String.class, "cartType");

    public static final Property<BBCartBenefitObject> nameProperty = new Property<>(instance, 5, 6,
            String.class, "name");

    public static final Property<BBCartBenefitObject> valueProperty = new Property<>(instance, 6,
            7, String.class, "value");

    public static final Property<BBCartBenefitObject> rewardTableProperty =
            new Property<>(instance, 7, 8, String.class, "rewardTable");

    /**
     * The one float property; the others are long or String.
     */
    public static final Property<BBCartBenefitObject> minimumOrderSumProperty =
            new Property<>(instance, 8, 9, float.class, "minimumOrderSum");

    public static final Property<BBCartBenefitObject> redeemCodeProperty = new Property<>(instance,
            9, 10, String.class, "redeemCode");

    /**
     * Ten entries in ordinal order; here every model id is the ordinal plus one, from benefitId
     * (0, 1) to redeemCode (9, 10).
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBCartBenefitObject>[] allProperties = new Property[]{
            benefitIdProperty, rewardTypeProperty, benefitTypeProperty, rewardIdProperty,
            cartTypeProperty, nameProperty, valueProperty, rewardTableProperty,
            minimumOrderSumProperty, redeemCodeProperty
    };

    public static final Property<BBCartBenefitObject> primaryKeyProperty = benefitIdProperty;

    /**
     * Entity and database names are the same string.
     */
    @Override
    public String getEntityName() {
        return "BBCartBenefitObject";
    }

    @Override
    public String getDbName() {
        return "BBCartBenefitObject";
    }

    @Override
    public Class<BBCartBenefitObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 11;
    }

    @Override
    public Property<BBCartBenefitObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBCartBenefitObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCartBenefitObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getBenefitId, the value benefitIdProperty describes.
     */
    static final class CartBenefitObjectIdGetter implements IdGetter<BBCartBenefitObject> {
        @Override
        public long getId(BBCartBenefitObject object) {
            return object.getBenefitId();
        }
    }
}
