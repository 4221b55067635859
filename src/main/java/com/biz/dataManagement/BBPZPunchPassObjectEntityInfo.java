/*
 * Describes the BBPZPunchPassObject entity to the ObjectBox store: its class, cursor factory, id
 * getter and 35 properties. Its first 20 properties have the same ordinals, names and types as
 * BBMultiUseObjectEntityInfo's, followed by fifteen more, from punchPassID to qrCodeUrl. The
 * EntityInfo methods only return these static fields or constants, built once in declaration order
 * as the class loads. As there, a nested class named CursorFactory is the id getter reading the
 * public boxId field, so the library's CursorFactory type is written with its full package.
 * boxIdProperty is the primary key.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for BBPZPunchPassObject, entity id 25. The entity,
         property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BBPZPunchPassObjectEntityInfo implements EntityInfo<BBPZPunchPassObject> {

    public static final Class<BBPZPunchPassObject> entityClass = BBPZPunchPassObject.class;

    /**
     * Full package needed because CursorFactory alone names the nested id getter below; the object
     * is BBPZPunchPassObjectCursor's nested factory.
     */
    public static final io.objectbox.internal.CursorFactory<BBPZPunchPassObject> cursorFactory =
            new BBPZPunchPassObjectCursor.CursorFactory();

    /**
     * Typed as the nested CursorFactory, an IdGetter, which getIdGetter returns.
     */
    static final CursorFactory idGetter = new CursorFactory();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BBPZPunchPassObjectEntityInfo instance =
            new BBPZPunchPassObjectEntityInfo();

    /**
     * Primary key: ordinal 0, model id 1, flagged as the id with "boxId" as its database name.
     */
    public static final Property<BBPZPunchPassObject> boxIdProperty = new Property<>(instance, 0,
            1, long.class, "boxId", true, "boxId");

    public static final Property<BBPZPunchPassObject> titleProperty = new Property<>(instance, 1,
            2, String.class, "title");

    public static final Property<BBPZPunchPassObject> disclaimerProperty = new Property<>(instance,
            2, 3, String.class, "disclaimer");

    /**
     * Stored as float; as in BBMultiUseObjectEntityInfo, backgroundImageNumber is an int and the
     * shared fields besides boxId are String.
     */
    public static final Property<BBPZPunchPassObject> priceProperty = new Property<>(instance, 3,
            4, float.class, "price");

    public static final Property<BBPZPunchPassObject> createdDateProperty =
            new Property<>(instance, 4, 5, String.class, "createdDate");

    public static final Property<BBPZPunchPassObject> backgroundImageNumberProperty =
            new Property<>(instance, 5, 6, int.class, "backgroundImageNumber");

    public static final Property<BBPZPunchPassObject> descriptionProperty =
            new Property<>(instance, 6, 7, String.class, "description");

    public static final Property<BBPZPunchPassObject> colorProperty = new Property<>(instance, 7,
            8, String.class, "color");

    public static final Property<BBPZPunchPassObject> connectedItemTypeProperty =
            new Property<>(instance, 8, 9, String.class, "connectedItemType");

    public static final Property<BBPZPunchPassObject> startUsagePeriodTimestampProperty =
            new Property<>(instance, 9, 10, String.class, "startUsagePeriodTimestamp");

    /**
     * Name string endUSagePeriodTimestamp, capital S, same as in BBMultiUseObjectEntityInfo.
     */
    public static final Property<BBPZPunchPassObject> endUsagePeriodTimestampProperty =
            new Property<>(instance, 10, 11, String.class, "endUSagePeriodTimestamp");

    public static final Property<BBPZPunchPassObject> nextViewTypeProperty =
            new Property<>(instance, 11, 12, String.class, "nextViewType");

    public static final Property<BBPZPunchPassObject> usagePeriodNumberProperty =
            new Property<>(instance, 12, 13, String.class, "usagePeriodNumber");

    public static final Property<BBPZPunchPassObject> usagePeriodUnitProperty =
            new Property<>(instance, 13, 14, String.class, "usagePeriodUnit");

    public static final Property<BBPZPunchPassObject> usagePeriodProperty =
            new Property<>(instance, 14, 15, String.class, "usagePeriod");

    public static final Property<BBPZPunchPassObject> usageRuleCapacityProperty =
            new Property<>(instance, 15, 16, String.class, "usageRuleCapacity");

    public static final Property<BBPZPunchPassObject> usageRulePeriodUnitProperty =
            new Property<>(instance, 16, 17, String.class, "usageRulePeriodUnit");

    public static final Property<BBPZPunchPassObject> usageRuleTypeProperty =
            new Property<>(instance, 17, 18, String.class, "usageRuleType");

    public static final Property<BBPZPunchPassObject> imageUrlProperty = new Property<>(instance,
            18, 19, String.class, "imageUrl");

    /**
     * Ordinal 19 but model id 35, where BBMultiUseObjectEntityInfo gives the same property id 20;
     * here id 20 belongs to punchPassID, so ids for the shared fields cannot be copied from that
     * class.
     */
    public static final Property<BBPZPunchPassObject> connectedItemsProperty =
            new Property<>(instance, 19, 35, String.class, "connectedItems");

    /**
     * From here ordinal and model id are equal, 20 through 34; the name string is punchPassID,
     * with capital ID.
     */
    public static final Property<BBPZPunchPassObject> punchPassIdProperty =
            new Property<>(instance, 20, 20, String.class, "punchPassID");

    public static final Property<BBPZPunchPassObject> usageFullTextProperty =
            new Property<>(instance, 21, 21, String.class, "usageFullText");

    /**
     * Count held as a String; totalUsesLeft below is a String too, while ccpUsageRuleUsesLeft is
     * an int.
     */
    public static final Property<BBPZPunchPassObject> totalUsesProperty = new Property<>(instance,
            22, 22, String.class, "totalUses");

    /**
     * Booleans here are isFeatured and isPrimary; ccpID, ccpBizID and ccpUsageRuleUsesLeft are
     * int, and the other new fields are String.
     */
    public static final Property<BBPZPunchPassObject> isFeaturedProperty = new Property<>(instance,
            23, 23, boolean.class, "isFeatured");

    public static final Property<BBPZPunchPassObject> fullTextValidThroughProperty =
            new Property<>(instance, 24, 24, String.class, "fullTextValidThrough");

    /**
     * Name string ccpID, with capital ID, as ccpBizID below.
     */
    public static final Property<BBPZPunchPassObject> ccpIdProperty = new Property<>(instance, 25,
            25, int.class, "ccpID");

    public static final Property<BBPZPunchPassObject> ccpBizIdProperty = new Property<>(instance,
            26, 26, int.class, "ccpBizID");

    public static final Property<BBPZPunchPassObject> ccpStatusProperty = new Property<>(instance,
            27, 27, String.class, "ccpStatus");

    public static final Property<BBPZPunchPassObject> ccpUsageNextRenewProperty =
            new Property<>(instance, 28, 28, String.class, "ccpUsageNextRenew");

    public static final Property<BBPZPunchPassObject> ccpUsageRuleUsesLeftProperty =
            new Property<>(instance, 29, 29, int.class, "ccpUsageRuleUsesLeft");

    public static final Property<BBPZPunchPassObject> ccpUsageStartTimeProperty =
            new Property<>(instance, 30, 30, String.class, "ccpUsageStartTime");

    public static final Property<BBPZPunchPassObject> ccpUsageEndTimeProperty =
            new Property<>(instance, 31, 31, String.class, "ccpUsageEndTime");

    public static final Property<BBPZPunchPassObject> isPrimaryProperty = new Property<>(instance,
            32, 32, boolean.class, "isPrimary");

    public static final Property<BBPZPunchPassObject> totalUsesLeftProperty =
            new Property<>(instance, 33, 33, String.class, "totalUsesLeft");

    /**
     * Last property: ordinal 34, model id 34.
     */
    public static final Property<BBPZPunchPassObject> qrCodeUrlProperty = new Property<>(instance,
            34, 34, String.class, "qrCodeUrl");

    /**
     * 35 entries in ordinal order 0 to 34, so each ordinal equals its index; connectedItems stays
     * at index 19 even though its id, 35, is the highest.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBPZPunchPassObject>[] allProperties = new Property[]{
            boxIdProperty, titleProperty, disclaimerProperty, priceProperty, createdDateProperty,
            backgroundImageNumberProperty, descriptionProperty, colorProperty,
            connectedItemTypeProperty, startUsagePeriodTimestampProperty,
            endUsagePeriodTimestampProperty, nextViewTypeProperty, usagePeriodNumberProperty,
            usagePeriodUnitProperty, usagePeriodProperty, usageRuleCapacityProperty,
            usageRulePeriodUnitProperty, usageRuleTypeProperty, imageUrlProperty,
            connectedItemsProperty, punchPassIdProperty, usageFullTextProperty, totalUsesProperty,
            isFeaturedProperty, fullTextValidThroughProperty, ccpIdProperty, ccpBizIdProperty,
            ccpStatusProperty, ccpUsageNextRenewProperty, ccpUsageRuleUsesLeftProperty,
            ccpUsageStartTimeProperty, ccpUsageEndTimeProperty, isPrimaryProperty,
            totalUsesLeftProperty, qrCodeUrlProperty
    };

    public static final Property<BBPZPunchPassObject> primaryKeyProperty = boxIdProperty;

    @Override
    public String getEntityName() {
        // Entity and database names are the same string.
        return "BBPZPunchPassObject";
    }

    @Override
    public String getDbName() {
        return "BBPZPunchPassObject";
    }

    @Override
    public Class<BBPZPunchPassObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 25;
    }

    @Override
    public Property<BBPZPunchPassObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBPZPunchPassObject> getIdGetter() {
        return idGetter;
    }

    /**
     * Returns the library cursor factory field, not the nested class of the same simple name.
     */
    @Override
    public io.objectbox.internal.CursorFactory<BBPZPunchPassObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * The id getter, despite its name, reading boxId straight from the field.
     */
    static final class CursorFactory implements IdGetter<BBPZPunchPassObject> {
        @Override
        public long getId(BBPZPunchPassObject object) {
            return object.boxId;
        }
    }
}
