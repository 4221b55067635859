/*
 * Describes the BBMultiUseObject entity to the ObjectBox store: its class, cursor factory, id
 * getter and twenty properties. The EntityInfo methods return these static fields or constants, so
 * all of it is built once as the class loads, in declaration order. The nested class named
 * CursorFactory is the id getter, reading the public boxId field, and because it shadows the
 * library's CursorFactory type inside this class, the library type is written with its full
 * package wherever it is meant. boxIdProperty is the primary key.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for BBMultiUseObject, entity id 23. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BBMultiUseObjectEntityInfo implements EntityInfo<BBMultiUseObject> {

    public static final Class<BBMultiUseObject> entityClass = BBMultiUseObject.class;

    /**
     * Fully qualified because the bare name CursorFactory here means the nested id getter below;
     * the value is the nested factory of BBMultiUseObjectCursor.
     */
    public static final io.objectbox.internal.CursorFactory<BBMultiUseObject> cursorFactory =
            new BBMultiUseObjectCursor.CursorFactory();

    /**
     * Typed as the nested CursorFactory, which implements IdGetter, so getIdGetter can return it.
     */
    static final CursorFactory idGetter = new CursorFactory();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BBMultiUseObjectEntityInfo instance = new BBMultiUseObjectEntityInfo();

    /**
     * Primary key: ordinal 0, model id 1, flagged as the id with "boxId" as its database name.
     */
    public static final Property<BBMultiUseObject> boxIdProperty = new Property<>(instance, 0, 1,
            long.class, "boxId", true, "boxId");

    public static final Property<BBMultiUseObject> titleProperty = new Property<>(instance, 1, 2,
            String.class, "title");

    public static final Property<BBMultiUseObject> disclaimerProperty = new Property<>(instance, 2,
            3, String.class, "disclaimer");

    /**
     * Stored as float, the only float property; backgroundImageNumber is the only int, and every
     * other property except boxId is a String.
     */
    public static final Property<BBMultiUseObject> priceProperty = new Property<>(instance, 3, 4,
            float.class, "price");

    public static final Property<BBMultiUseObject> createdDateProperty = new Property<>(instance,
            4, 5, String.class, "createdDate");

    public static final Property<BBMultiUseObject> backgroundImageNumberProperty =
            new Property<>(instance, 5, 6, int.class, "backgroundImageNumber");

    public static final Property<BBMultiUseObject> descriptionProperty = new Property<>(instance,
            6, 7, String.class, "description");

    public static final Property<BBMultiUseObject> colorProperty = new Property<>(instance, 7, 8,
            String.class, "color");

    public static final Property<BBMultiUseObject> connectedItemTypeProperty =
            new Property<>(instance, 8, 9, String.class, "connectedItemType");

    /**
     * Timestamps, dates, counts and capacities in this entity are all kept as Strings, so any
     * comparison or arithmetic on them needs parsing first.
     */
    public static final Property<BBMultiUseObject> startUsagePeriodTimestampProperty =
            new Property<>(instance, 9, 10, String.class, "startUsagePeriodTimestamp");

    /**
     * The name string is endUSagePeriodTimestamp, with a capital S, as in the matching property of
     * BBPZPunchPassObjectEntityInfo.
     */
    public static final Property<BBMultiUseObject> endUsagePeriodTimestampProperty =
            new Property<>(instance, 10, 11, String.class, "endUSagePeriodTimestamp");

    public static final Property<BBMultiUseObject> nextViewTypeProperty = new Property<>(instance,
            11, 12, String.class, "nextViewType");

    public static final Property<BBMultiUseObject> usagePeriodNumberProperty =
            new Property<>(instance, 12, 13, String.class, "usagePeriodNumber");

    public static final Property<BBMultiUseObject> usagePeriodUnitProperty =
            new Property<>(instance, 13, 14, String.class, "usagePeriodUnit");

    public static final Property<BBMultiUseObject> usagePeriodProperty = new Property<>(instance,
            14, 15, String.class, "usagePeriod");

    public static final Property<BBMultiUseObject> usageRuleCapacityProperty =
            new Property<>(instance, 15, 16, String.class, "usageRuleCapacity");

    public static final Property<BBMultiUseObject> usageRulePeriodUnitProperty =
            new Property<>(instance, 16, 17, String.class, "usageRulePeriodUnit");

    public static final Property<BBMultiUseObject> usageRuleTypeProperty = new Property<>(instance,
            17, 18, String.class, "usageRuleType");

    public static final Property<BBMultiUseObject> imageUrlProperty = new Property<>(instance, 18,
            19, String.class, "imageUrl");

    public static final Property<BBMultiUseObject> connectedItemsProperty =
            new Property<>(instance, 19, 20, String.class, "connectedItems");

    /**
     * Twenty entries in ordinal order; every model id is the ordinal plus one, up to
     * connectedItems at ordinal 19 and id 20.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBMultiUseObject>[] allProperties = new Property[]{
            boxIdProperty, titleProperty, disclaimerProperty, priceProperty, createdDateProperty,
            backgroundImageNumberProperty, descriptionProperty, colorProperty,
            connectedItemTypeProperty, startUsagePeriodTimestampProperty,
            endUsagePeriodTimestampProperty, nextViewTypeProperty, usagePeriodNumberProperty,
            usagePeriodUnitProperty, usagePeriodProperty, usageRuleCapacityProperty,
            usageRulePeriodUnitProperty, usageRuleTypeProperty, imageUrlProperty,
            connectedItemsProperty
    };

    public static final Property<BBMultiUseObject> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        // Entity and database names are the same string.
        return "BBMultiUseObject";
    }

    @Override
    public String getDbName() {
        return "BBMultiUseObject";
    }

    @Override
    public Class<BBMultiUseObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 23;
    }

    @Override
    public Property<BBMultiUseObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBMultiUseObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<BBMultiUseObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * The id getter for this entity, despite its name; it reads the boxId field directly rather
     * than through a getter method.
     */
    static final class CursorFactory implements IdGetter<BBMultiUseObject> {
        @Override
        public long getId(BBMultiUseObject object) {
            return object.boxId;
        }
    }
}
