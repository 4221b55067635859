/*
 * Serialises a BBPZSubscriptionObejct into ObjectBox through the low-level Cursor collect calls.
 * The static fields read each property's id from BBPZSubscriptionObejctEntityInfo once, and
 * CursorFactory wraps a transaction's native cursor handle in a new cursor. put() casts the entity
 * and hands it to writeFields, which streams the values in eight batched collect calls: strings
 * four at a time, then a mixed numeric batch, then a final long batch that completes the put. It
 * then writes the returned id into boxId. getId() goes through insertEntity to the entity info's
 * id getter and does not write anything.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

/**
 * ObjectBox cursor that writes the fields of a BBPZSubscriptionObejct to the database.
 */
public final class BBPZSubscriptionObejctCursor extends Cursor {
    /**
     * Id getter taken from the entity info; insertEntity delegates to it, so getId returns
     * whatever that getter reads from the entity.
     */
    private static final BBPZSubscriptionObejctEntityInfo.SubscriptionIdGetter factory = BBPZSubscriptionObejctEntityInfo.idGetter;
    private static final int titleId = BBPZSubscriptionObejctEntityInfo.title.id;
    private static final int disclaimerId = BBPZSubscriptionObejctEntityInfo.disclaimer.id;
    private static final int priceId = BBPZSubscriptionObejctEntityInfo.price.id;
    private static final int createdDateId = BBPZSubscriptionObejctEntityInfo.createdDate.id;
    private static final int backgroundImageNumberId = BBPZSubscriptionObejctEntityInfo.backgroundImageNumber.id;
    private static final int descriptionId = BBPZSubscriptionObejctEntityInfo.description.id;
    private static final int colorId = BBPZSubscriptionObejctEntityInfo.color.id;
    private static final int connectedItemTypeId = BBPZSubscriptionObejctEntityInfo.connectedItemType.id;
    private static final int startUsagePeriodTimestampId = BBPZSubscriptionObejctEntityInfo.startUsagePeriodTimestamp.id;
    private static final int endUsagePeriodTimestampId = BBPZSubscriptionObejctEntityInfo.endUsagePeriodTimestamp.id;
    private static final int nextViewTypeId = BBPZSubscriptionObejctEntityInfo.nextViewType.id;
    private static final int usagePeriodNumberId = BBPZSubscriptionObejctEntityInfo.usagePeriodNumber.id;
    private static final int usagePeriodUnitId = BBPZSubscriptionObejctEntityInfo.usagePeriodUnit.id;
    private static final int usagePeriodId = BBPZSubscriptionObejctEntityInfo.usagePeriod.id;
    private static final int usageRuleCapacityId = BBPZSubscriptionObejctEntityInfo.usageRuleCapacity.id;
    private static final int usageRulePeriodUnitId = BBPZSubscriptionObejctEntityInfo.usageRulePeriodUnit.id;
    private static final int usageRuleTypeId = BBPZSubscriptionObejctEntityInfo.usageRuleType.id;
    private static final int imageUrlId = BBPZSubscriptionObejctEntityInfo.imageUrl.id;
    private static final int connectedItemsId = BBPZSubscriptionObejctEntityInfo.connectedItems.id;
    private static final int subIdId = BBPZSubscriptionObejctEntityInfo.subID.id;
    private static final int usageFullTextId = BBPZSubscriptionObejctEntityInfo.usageFullText.id;
    private static final int billingPeriodUnitId = BBPZSubscriptionObejctEntityInfo.billingPeriodUnit.id;
    private static final int billingTypeId = BBPZSubscriptionObejctEntityInfo.billingType.id;
    private static final int canCancelId = BBPZSubscriptionObejctEntityInfo.canCancel.id;
    private static final int isFeaturedId = BBPZSubscriptionObejctEntityInfo.isFeatured.id;
    private static final int fullValidThroughId = BBPZSubscriptionObejctEntityInfo.fullValidThrough.id;

    /**
     * Property ids for the fields this subclass adds. Each one needs a matching slot in
     * writeFields, or that field is not written.
     */
    private static final int csuIdId =  BBPZSubscriptionObejctEntityInfo.csuID.id;
    private static final int csuBizIdId =  BBPZSubscriptionObejctEntityInfo.csuBizID.id;
    private static final int csuStatusId =  BBPZSubscriptionObejctEntityInfo.csuStatus.id;
    private static final int csuUsageNextRenewId =  BBPZSubscriptionObejctEntityInfo.csuUsageNextRenew.id;
    private static final int csuUsageUsesLeftId =  BBPZSubscriptionObejctEntityInfo.csuUsageUsesLeft.id;
    private static final int csuUsageStartTimeId =  BBPZSubscriptionObejctEntityInfo.csuUsageStartTime.id;
    private static final int csuUsageEndTimeId =  BBPZSubscriptionObejctEntityInfo.csuUsageEndTime.id;
    private static final int isPrimaryId =  BBPZSubscriptionObejctEntityInfo.isPrimary.id;
    private static final int qrCodeUrlId =  BBPZSubscriptionObejctEntityInfo.qrCodeUrl.id;

    /**
     * One converter per cursor. writeFields calls it only when connectedItems is non-null, turning
     * the list into the value placed in a string slot.
     */
    private final BBMultiUseObject.connectedItemsConverter connectedItemsConverter = new BBMultiUseObject.connectedItemsConverter();

    /**
     * ObjectBox calls createCursor with a transaction and its native cursor handle; the new cursor
     * wraps both.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBPZSubscriptionObejct> {
        @Override
        public Cursor<BBPZSubscriptionObejct> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBPZSubscriptionObejctCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long put(Object entity) {
        // The cast throws ClassCastException if an entity of another type reaches this cursor.
        return writeFields((BBPZSubscriptionObejct) entity);
    }

    @Override
    public long getId(Object entity) {
        return insertEntity((BBPZSubscriptionObejct) entity);
    }

    public BBPZSubscriptionObejctCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBPZSubscriptionObejctEntityInfo.instance, boxStore);
    }

    public final long insertEntity(BBPZSubscriptionObejct entity) {
        return factory.getId(entity);
    }

    /**
     * Writes all fields of the object to ObjectBox (flag 1 starts the put, flag 2 completes it)
     * and stores the resulting id on the object.
     * @param entity - object to be stored
     * @return ObjectBox's id of the stored object
     */
    public final long writeFields(BBPZSubscriptionObejct entity) {
        // boxId is held back until the last collect call, the only one that passes it as the key;
        // the earlier calls pass 0L because the key matters only on the call carrying flag 2.
        long id = entity.boxId;
        String title = entity.title;
        // A null value gets property id 0, which makes collect skip that slot, so a null title is
        // stored as absent rather than as an empty string. The same pattern repeats for every
        // nullable field below.
        int title_1 = title != null ? titleId : 0;
        String disclaimer = entity.disclaimer;
        int disclaimer_1 = disclaimer != null ? disclaimerId : 0;
        String createdDate = entity.createdDate;
        int createdDate_1 = createdDate != null ? createdDateId : 0;
        String description = entity.description;
        int description_1 = description != null ? descriptionId : 0;
        // Flag 1 opens the put. collect400000 takes exactly four string slots, which is why the
        // strings are grouped in fours.
        collect400000(this.cursor, 0L, 1, title_1, title, disclaimer_1, disclaimer, createdDate_1, createdDate, description_1, description);

        String color = entity.color;
        int color_1 = color != null ? colorId : 0;
        String connectedItemType = entity.connectedItemType;
        int connectedItemType_1 = connectedItemType != null ? connectedItemTypeId : 0;
        String startUsagePeriodTimestamp = entity.startUsagePeriodTimestamp;
        int startUsagePeriodTimestamp_1 = startUsagePeriodTimestamp != null ? startUsagePeriodTimestampId : 0;
        String endUsagePeriodTimestamp = entity.endUSagePeriodTimestamp;
        int endUsagePeriodTimestamp_1 = endUsagePeriodTimestamp != null ? endUsagePeriodTimestampId : 0;
        // The middle calls use flag 0: they only add values to the put opened above and must run
        // between the flag-1 call and the flag-2 call.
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
        String subID = entity.subID;
        int subID_1 = subID != null ? subIdId : 0;
        String usageFullText = entity.usageFullText;
        int usageFullText_1 = usageFullText != null ? usageFullTextId : 0;
        String billingPeriodUnit = entity.billingPeriodUnit;
        int billingPeriodUnit_1 = billingPeriodUnit != null ? billingPeriodUnitId : 0;
        // connectedItems fills a string slot. The list is converted only when its id is non-zero,
        // so an empty but non-null list still goes through the converter, while a null list passes
        // null and its slot is skipped.
        collect400000(this.cursor, 0L, 0, connectedItems_1, connectedItems_1 != 0 ? connectedItemsConverter.convertToDatabaseValue(connectedItems) : null, subID_1, subID, usageFullText_1, usageFullText, billingPeriodUnit_1, billingPeriodUnit);
        String billingType = entity.billingType;
        int billingType_1 = billingType != null ? billingTypeId : 0;
        String fullValidThrough = entity.fullValidThrough;
        int fullValidThrough_1 = fullValidThrough != null ? fullValidThroughId : 0;
        // The csu strings are read through getters because these fields are private to
        // BBPZSubscriptionObejct, unlike the inherited fields read directly above.
        String csuStatus = entity.getCsuStatus();
        int csuStatus_1 = csuStatus != null ? csuStatusId : 0;
        String csuUsageNextRenew = entity.getCsuUsageNextRenew();
        int csuUsageNextRenew_1 =  csuUsageNextRenew!= null ? csuUsageNextRenewId : 0;
        collect400000(this.cursor, 0L, 0, billingType_1, billingType, fullValidThrough_1, fullValidThrough, csuStatus_1, csuStatus, csuUsageNextRenew_1, csuUsageNextRenew);


        String csuStartUsage = entity.getCsuUsageStartTime();
        int csuStartUsage_1 =  csuStartUsage!= null ? csuUsageStartTimeId : 0;
        String csuEndUsage = entity.getCsuUsageEndTime();
        int csuEndUsage_1 =  csuEndUsage!= null ? csuUsageEndTimeId : 0;
        String qrCodeUrl = entity.getQrCodeUrl();
        int qrCodeUrl_1 =  qrCodeUrl!= null ? qrCodeUrlId : 0;
        // Mixed batch. The three string slots take the two csu times and qrCodeUrl, and the
        // byte-array slot is unused (0, null). The three long slots take backgroundImageNumber,
        // csuID and csuBizID. The three int slots take csuUsageUsesLeft and canCancel and
        // isFeatured as 1 or 0, and the float slot takes price. Numeric slots have no null case,
        // so they are written even when they are zero.
        collect313311(this.cursor, 0L, 0, csuStartUsage_1, csuStartUsage, csuEndUsage_1, csuEndUsage,  qrCodeUrl_1, qrCodeUrl, 0, null, backgroundImageNumberId, entity.backgroundImageNumber, csuIdId, entity.getCsuID(), csuBizIdId, entity.getCsuBizID(), csuUsageUsesLeftId, entity.getCsuUsageUsesLeft(), canCancelId, entity.canCancel ? 1 : 0, isFeaturedId, entity.isFeatured ? 1 : 0, priceId, entity.price, 0, 0.0);
        // Flag 2 completes the put with the real key, and isPrimary goes into the only used long
        // slot as 1L or 0L. The returned value is the id ObjectBox used, which is a newly assigned
        // one when boxId was 0.
        long id_1 = collect004000(this.cursor, id, 2, isPrimaryId, entity.isPrimary() ? 1L:0L, 0, 0L, 0, 0L, 0, 0L);
        // Writing the id back makes a later put of this same object update that record instead of
        // inserting a new one.
        entity.boxId = id_1;
     return id_1;
    }
}
