/*
 * Serialises a BBPunchPassObject into ObjectBox with the low-level Cursor collect calls. Property
 * ids are read once from BBPunchPassObjectEntityInfo into static fields, CursorFactory builds a
 * cursor around a transaction's native handle, and put() hands the cast entity to writeFields.
 * writeFields opens the put with four strings and adds the remaining strings four at a time. It
 * closes the put with one mixed call that carries the key and the numeric fields, then stores the
 * returned id in boxId. getId() goes through insertEntity to the entity info's id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

/**
 * ObjectBox cursor that writes the fields of a BBPunchPassObject to the database.
 */
public final class BBPunchPassObjectCursor extends Cursor {
    /**
     * Id getter from the entity info; getId reads ids through it rather than through the database.
     */
    private static final BBPunchPassObjectEntityInfo.PunchPassIdGetter factory = BBPunchPassObjectEntityInfo.idGetter;
    private static final int titleId = BBPunchPassObjectEntityInfo.title.id;
    private static final int disclaimerId = BBPunchPassObjectEntityInfo.disclaimer.id;
    private static final int priceId = BBPunchPassObjectEntityInfo.price.id;
    private static final int createdDateId = BBPunchPassObjectEntityInfo.createdDate.id;
    private static final int backgroundImageNumberId = BBPunchPassObjectEntityInfo.backgroundImageNumber.id;
    private static final int descriptionId = BBPunchPassObjectEntityInfo.description.id;
    private static final int colorId = BBPunchPassObjectEntityInfo.color.id;
    private static final int connectedItemTypeId = BBPunchPassObjectEntityInfo.connectedItemType.id;
    private static final int startUsagePeriodTimestampId = BBPunchPassObjectEntityInfo.startUsagePeriodTimestamp.id;
    private static final int endUsagePeriodTimestampId = BBPunchPassObjectEntityInfo.endUsagePeriodTimestamp.id;
    private static final int nextViewTypeId = BBPunchPassObjectEntityInfo.nextViewType.id;
    private static final int usagePeriodNumberId = BBPunchPassObjectEntityInfo.usagePeriodNumber.id;
    private static final int usagePeriodUnitId = BBPunchPassObjectEntityInfo.usagePeriodUnit.id;
    private static final int usagePeriodId = BBPunchPassObjectEntityInfo.usagePeriod.id;
    private static final int usageRuleCapacityId = BBPunchPassObjectEntityInfo.usageRuleCapacity.id;
    private static final int usageRulePeriodUnitId = BBPunchPassObjectEntityInfo.usageRulePeriodUnit.id;
    private static final int usageRuleTypeId = BBPunchPassObjectEntityInfo.usageRuleType.id;
    private static final int imageUrlId = BBPunchPassObjectEntityInfo.imageUrl.id;
    private static final int connectedItemsId = BBPunchPassObjectEntityInfo.connectedItems.id;
    private static final int punchPassIdId = BBPunchPassObjectEntityInfo.punchPassID.id;
    private static final int usageFullTextId = BBPunchPassObjectEntityInfo.usageFullText.id;
    private static final int totalUsesId = BBPunchPassObjectEntityInfo.totalUses.id;
    private static final int isFeaturedId = BBPunchPassObjectEntityInfo.isFeatured.id;
    private static final int fullTextValidThroughId = BBPunchPassObjectEntityInfo.fullTextValidThrough.id;

    /**
     * Converter owned by this cursor; it is called only for a non-null connectedItems list.
     */
    private final BBMultiUseObject.connectedItemsConverter connectedItemsConverter = new BBMultiUseObject.connectedItemsConverter();

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBPunchPassObject> {
        @Override
        public Cursor<BBPunchPassObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBPunchPassObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long put(Object entity) {
        return writeFields((BBPunchPassObject) entity);
    }

    @Override
    public long getId(Object entity) {
        return insertEntity((BBPunchPassObject) entity);
    }

    public BBPunchPassObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBPunchPassObjectEntityInfo.instance, boxStore);
    }

    public final long insertEntity(BBPunchPassObject entity) {
        return factory.getId(entity);
    }

    /**
     * Writes all fields of the object to ObjectBox (flag 1 starts the put, flag 2 completes it)
     * and stores the resulting id on the object.
     * @param entity - object to be stored
     * @return ObjectBox's id of the stored object
     */
    public final long writeFields(BBPunchPassObject entity) {
        // Only the final call passes this key; the five string batches before it pass 0L.
        long id = entity.boxId;
        String title = entity.title;
        // Property id 0 marks a null value, so collect skips that slot and the field stays absent
        // in the stored record.
        int title_1 = title != null ? titleId : 0;
        String disclaimer = entity.disclaimer;
        int disclaimer_1 = disclaimer != null ? disclaimerId : 0;
        String createdDate = entity.createdDate;
        int createdDate_1 = createdDate != null ? createdDateId : 0;
        String description = entity.description;
        int description_1 = description != null ? descriptionId : 0;
        // Flag 1 begins the put. Every later call adds to this same put until the flag-2 call,
        // which must stay last.
        collect400000(this.cursor, 0L, 1, title_1, title, disclaimer_1, disclaimer, createdDate_1, createdDate, description_1, description);

        String color = entity.color;
        int color_1 = color != null ? colorId : 0;
        String connectedItemType = entity.connectedItemType;
        int connectedItemType_1 = connectedItemType != null ? connectedItemTypeId : 0;
        String startUsagePeriodTimestamp = entity.startUsagePeriodTimestamp;
        int startUsagePeriodTimestamp_1 = startUsagePeriodTimestamp != null ? startUsagePeriodTimestampId : 0;
        String endUsagePeriodTimestamp = entity.endUSagePeriodTimestamp;
        int endUsagePeriodTimestamp_1 = endUsagePeriodTimestamp != null ? endUsagePeriodTimestampId : 0;
        collect400000(this.cursor, 0L, 0, color_1, color, connectedItemType_1, connectedItemType, startUsagePeriodTimestamp_1, startUsagePeriodTimestamp, endUsagePeriodTimestamp_1, endUsagePeriodTimestamp);
        String nextViewType = entity.nextViewType;
        int nextViewType_1 = nextViewType != null ? nextViewTypeId : 0;
        String usagePeriodNumber = entity.usagePeriodNumber;
        int usagePeriodNumber_1 = usagePeriodNumber != null ? usagePeriodNumberId : 0;
        String usagePeriodUnit = entity.usagePeriodUnit;
        int usagePeriodUnit_1 = usagePeriodUnit != null ? usagePeriodUnitId : 0;
        String usagePeriod = entity.usagePeriod;
        int usagePeriod_1 = usagePeriod != null ? usagePeriodId : 0;
        collect400000(this.cursor, 0L, 0, nextViewType_1, nextViewType, usagePeriodNumber_1, usagePeriodNumber, usagePeriodUnit_1, usagePeriodUnit, usagePeriod_1, usagePeriod);
        String usageRuleCapacity = entity.usageRuleCapacity;
        int usageRuleCapacity_1 = usageRuleCapacity != null ? usageRuleCapacityId : 0;
        String usageRulePeriodUnit = entity.usageRulePeriodUnit;
        int usageRulePeriodUnit_1 = usageRulePeriodUnit != null ? usageRulePeriodUnitId : 0;
        String usageRuleType = entity.usageRuleType;
        int usageRuleType_1 = usageRuleType != null ? usageRuleTypeId : 0;
        String imageUrl = entity.imageUrl;
        int imageUrl_1 = imageUrl != null ? imageUrlId : 0;
        collect400000(this.cursor, 0L, 0, usageRuleCapacity_1, usageRuleCapacity, usageRulePeriodUnit_1, usageRulePeriodUnit, usageRuleType_1, usageRuleType, imageUrl_1, imageUrl);

        ArrayList<ConnectedItem> connectedItems = entity.connectedItems;
        int connectedItems_1 = connectedItems != null ? connectedItemsId : 0;
        String punchPassID = entity.punchPassID;
        int punchPassID_1 = punchPassID != null ? punchPassIdId : 0;
        String usageFullText = entity.usageFullText;
        int usageFullText_1 = usageFullText != null ? usageFullTextId : 0;
        String totalUses = entity.totalUses;
        int totalUses_1 = totalUses != null ? totalUsesId : 0;
        // The list is converted only when it is non-null: an empty list still goes through the
        // converter, while a null list leaves its slot skipped.
        collect400000(this.cursor, 0L, 0, connectedItems_1, connectedItems_1 != 0 ? connectedItemsConverter.convertToDatabaseValue(connectedItems) : null, punchPassID_1, punchPassID, usageFullText_1, usageFullText, totalUses_1, totalUses);
        String fullTextValidThrough = entity.fullTextValidThrough;
        int fullTextValidThrough_1 = fullTextValidThrough != null ? fullTextValidThroughId : 0;
        // This one call both adds the last fields and completes the put (flag 2).
        // fullTextValidThrough fills the first string slot, backgroundImageNumber and isFeatured
        // (1L or 0L) fill two long slots, price fills the float slot, and the unused slots get id
        // 0. Unlike the string slots, these numbers are written even when they are 0.
        long id_1 = collect313311(this.cursor, id, 2, fullTextValidThrough_1, fullTextValidThrough, 0, null, 0, null, 0, null, backgroundImageNumberId, entity.backgroundImageNumber, isFeaturedId, entity.isFeatured ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, priceId, entity.price, 0, 0.0);
        // Storing the returned id lets the next put of this object update the same record.
        entity.boxId = id_1;
        return id_1;
    }
}
