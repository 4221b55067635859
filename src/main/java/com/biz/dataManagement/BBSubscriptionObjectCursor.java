/*
 * Stores BBSubscriptionObject entities in ObjectBox by streaming their properties to the native
 * store through a fixed sequence of collect calls. The nested Factory builds one cursor per
 * transaction and native cursor handle. The constructor also creates the converter that turns the
 * connected-items list into a storable value. put sends the string fields and the converted list
 * in groups of four, then finishes with a call that carries the remaining strings plus the numeric
 * and boolean fields, and writes the returned id back into the entity. Property ids are static
 * constants read once from BBSubscriptionObjectInfo.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;

/**
 * Cursor class for BBSubscriptionObject. Reads entity ids and writes entities through the native collect calls.
 */
public final class BBSubscriptionObjectCursor extends Cursor<BBSubscriptionObject> {
    /**
     * Each call wraps the given transaction and native cursor handle in a new cursor of this type,
     * passing the box store through to the base Cursor.
     */
    static final class Factory implements CursorFactory<BBSubscriptionObject> {
        @Override
        public Cursor<BBSubscriptionObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBSubscriptionObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Id accessor taken from BBSubscriptionObjectInfo; getId delegates to it, so the base Cursor
     * can read an entity's key without touching its fields.
     */
    private static final BBSubscriptionObjectInfo.BBSubscriptionObjectIdGetter factory = BBSubscriptionObjectInfo.__ID_GETTER;

    public BBSubscriptionObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBSubscriptionObjectInfo.__INSTANCE, boxStore);
        // The converter belongs to this cursor and must exist before put runs, because put calls
        // it for every entity whose connectedItems list is non-null.
        this.BBSubscriptionConnectedItemsConverter = new BBMultiUseObject.connectedItemsConverter();

    }

    @Override
    public final long getId(BBSubscriptionObject entity) {
        return factory.getId(entity);
    }

    /**
     * Writes the properties in batches; the last call stores the entity and returns its id.
     */
    @Override
    public final long put(BBSubscriptionObject entity) {
        String title = entity.title;
        // Each value is paired with its property id, or with 0 when the value is null. An id of 0
        // makes the native call skip that slot, so a null field is left unwritten rather than
        // stored.
        int titleIndex = title != null ? titleId : 0;
        String disclaimer = entity.disclaimer;
        int disclaimerIndex = disclaimer != null ? disclaimerId : 0;
        String createdDate = entity.createdDate;
        int createdDateIndex = createdDate != null ? createdDateId : 0;
        String description = entity.description;
        int descriptionIndex = description != null ? descriptionId : 0;
        // Flag 1 marks the first call of a put and opens a new record buffer. The key argument is
        // 0 because only the completing call supplies it. The calls that follow pass flag 0 and
        // only append properties, so they must stay between this call and the last one.
        collect400000(cursor, 0, 1, titleIndex, title, disclaimerIndex,
                disclaimer, createdDateIndex, createdDate, descriptionIndex, description);
        String color = entity.color;
        int colorIndex = color != null ? colorId : 0;
        String connectedItemType = entity.connectedItemType;
        int connectedItemTypeIndex = connectedItemType != null ? connectedItemTypeId : 0;
        String startUsagePeriodTimestamp = entity.startUsagePeriodTimestamp;
        int startUsagePeriodTimestampIndex = startUsagePeriodTimestamp != null ? startUsagePeriodTimestampId : 0;
        String endUSagePeriodTimestamp = entity.endUSagePeriodTimestamp;
        int endUSagePeriodTimestampIndex = endUSagePeriodTimestamp != null ? endUsagePeriodTimestampId : 0;
        collect400000(cursor, 0, 0, colorIndex, color, connectedItemTypeIndex, connectedItemType,
                startUsagePeriodTimestampIndex, startUsagePeriodTimestamp, endUSagePeriodTimestampIndex, endUSagePeriodTimestamp);
        String nextViewType = entity.nextViewType;
        int nextViewTypeIndex = nextViewType != null ? nextViewTypeId : 0;
        String usagePeriodNumber = entity.usagePeriodNumber;
        int usagePeriodNumberIndex = usagePeriodNumber != null ? usagePeriodNumberId : 0;
        String usagePeriodUnit = entity.usagePeriodUnit;
        int usagePeriodUnitIndex = usagePeriodUnit != null ? usagePeriodUnitId : 0;
        String usagePeriod = entity.usagePeriod;
        int usagePeriodIndex = usagePeriod != null ? usagePeriodId : 0;
        collect400000(cursor, 0, 0, nextViewTypeIndex, nextViewType, usagePeriodNumberIndex, usagePeriodNumber,
                usagePeriodUnitIndex, usagePeriodUnit, usagePeriodIndex, usagePeriod);
        String usageRuleCapacity = entity.usageRuleCapacity;
        int usageRuleCapacityIndex = usageRuleCapacity != null ? usageRuleCapacityId : 0;
        String usageRulePeriodUnit = entity.usageRulePeriodUnit;
        int usageRulePeriodUnitIndex = usageRulePeriodUnit != null ? usageRulePeriodUnitId : 0;
        String usageRuleType = entity.usageRuleType;
        int usageRuleTypeIndex = usageRuleType != null ? usageRuleTypeId : 0;
        String imageUrl = entity.imageUrl;
        int imageUrlIndex = imageUrl != null ? imageUrlId : 0;
        collect400000(cursor, 0, 0, usageRuleCapacityIndex, usageRuleCapacity, usageRulePeriodUnitIndex, usageRulePeriodUnit,
                usageRuleTypeIndex, usageRuleType, imageUrlIndex, imageUrl);
        ArrayList<ConnectedItem> connectedItems = entity.connectedItems;
        int connectedItemsIndex = connectedItems != null ? connectedItemsId : 0;
        String subID = entity.subID;
        int subIDIndex = subID != null ? subIdId : 0;
        String usageFullText = entity.usageFullText;
        int usageFullTextIndex = usageFullText != null? usageFullTextId : 0;
        String billingPeriodUnit = entity.billingPeriodUnit;
        int billingPeriodUnitIndex = billingPeriodUnit != null ? billingPeriodUnitId : 0;
        // The list is converted only when its index is non-zero, that is, when the list is
        // non-null. Otherwise null goes in with id 0 and the converter is never called. The
        // converted value travels in a string slot, so convertToDatabaseValue must yield a String.
        collect400000(cursor, 0, 0, connectedItemsIndex, connectedItemsIndex != 0 ? BBSubscriptionConnectedItemsConverter.convertToDatabaseValue(connectedItems) : null,
                subIDIndex, subID, usageFullTextIndex, usageFullText, billingPeriodUnitIndex, billingPeriodUnit);
        String billingType = entity.billingType;
        int billingTypeIndex = billingType != null ? billingTypeId : 0;
        String fullValidThrough = entity.fullValidThrough;
        int fullValidThroughIndex = fullValidThrough != null? fullValidThroughId : 0;
        // Flag 2 completes the put: the native side writes the buffered record under entity.boxId
        // and returns its id, assigning a new one when boxId is 0. The signature holds 3 strings,
        // 1 byte array, 3 longs, 3 ints, 1 float and 1 double. Here the third string slot and the
        // byte-array slot are empty. backgroundImageNumber, canCancel and isFeatured fill the long
        // slots, with each boolean sent as 1 or 0. The int slots are unused, and price takes the
        // float slot.
        long id = collect313311(cursor, entity.boxId, 2,
                billingTypeIndex, billingType, fullValidThroughIndex, fullValidThrough, 0, null, 0, null,
                backgroundImageNumberId, entity.backgroundImageNumber, canCancelId, entity.canCancel ? 1 : 0, isFeaturedId, entity.isFeatured ? 1 : 0, 0, 0, 0, 0,0,0,
                priceId, entity.price, 0, 0);
        // Writing the id back means a later put of the same object updates that record. For
        // example, a new entity with boxId 0 that is assigned 7 is stored again as record 7
        // instead of being inserted a second time.
        entity.boxId = id;

        return id;
    }


    /**
     * Property ids are resolved once from BBSubscriptionObjectInfo when the class loads; put pairs
     * each non-null value with one of these.
     */
    private static final int titleId = BBSubscriptionObjectInfo.titleProperty.id;
    private static final int disclaimerId = BBSubscriptionObjectInfo.disclaimerProperty.id;
    private static final int priceId = BBSubscriptionObjectInfo.priceProperty.id;
    private static final int createdDateId = BBSubscriptionObjectInfo.createdDateProperty.id;
    private static final int backgroundImageNumberId = BBSubscriptionObjectInfo.backgroundImageNumberProperty.id;
    private static final int descriptionId = BBSubscriptionObjectInfo.descriptionProperty.id;
    private static final int colorId = BBSubscriptionObjectInfo.colorProperty.id;
    private static final int connectedItemTypeId = BBSubscriptionObjectInfo.connectedItemTypeProperty.id;
    private static final int startUsagePeriodTimestampId = BBSubscriptionObjectInfo.startUsagePeriodTimestampProperty.id;
    private static final int endUsagePeriodTimestampId = BBSubscriptionObjectInfo.endUsagePeriodTimestampProperty.id;
    private static final int nextViewTypeId = BBSubscriptionObjectInfo.nextViewTypeProperty.id;
    private static final int usagePeriodNumberId = BBSubscriptionObjectInfo.usagePeriodNumberProperty.id;
    private static final int usagePeriodUnitId = BBSubscriptionObjectInfo.usagePeriodUnitProperty.id;
    private static final int usagePeriodId = BBSubscriptionObjectInfo.usagePeriodProperty.id;
    private static final int usageRuleCapacityId = BBSubscriptionObjectInfo.usageRuleCapacityProperty.id;
    private static final int usageRulePeriodUnitId = BBSubscriptionObjectInfo.usageRulePeriodUnitProperty.id;
    private static final int usageRuleTypeId = BBSubscriptionObjectInfo.usageRuleTypeProperty.id;
    private static final int imageUrlId = BBSubscriptionObjectInfo.imageUrlProperty.id;
    private static final int connectedItemsId = BBSubscriptionObjectInfo.connectedItemsProperty.id;
    private static final int subIdId = BBSubscriptionObjectInfo.subIdProperty.id;
    private static final int usageFullTextId = BBSubscriptionObjectInfo.usageFullTextProperty.id;
    private static final int billingPeriodUnitId = BBSubscriptionObjectInfo.billingPeriodUnitProperty.id;
    private static final int billingTypeId = BBSubscriptionObjectInfo.billingTypeProperty.id;
    private static final int canCancelId = BBSubscriptionObjectInfo.canCancelProperty.id;
    private static final int isFeaturedId = BBSubscriptionObjectInfo.isFeaturedProperty.id;
    private static final int fullValidThroughId = BBSubscriptionObjectInfo.fullValidThroughProperty.id;



    /**
     * Created in the constructor and used only by put, to turn connectedItems into the stored
     * value.
     */
    private final BBMultiUseObject.connectedItemsConverter BBSubscriptionConnectedItemsConverter;

}
