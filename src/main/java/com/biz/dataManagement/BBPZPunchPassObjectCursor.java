/*
 * Writes a BBPZPunchPassObject into ObjectBox the same way BBMultiUseObjectCursor writes its base
 * class, but over seven collect calls. Six collect400000 calls carry four strings each, in this
 * order: the base display and usage fields, then the connected-items JSON with the punch-pass id
 * and texts, then the validity text with three ccp strings. A closing collect313311 call adds the
 * last three strings and every number and flag, then returns the stored id, which put writes back
 * into the entity. The call order and flags must stay as they are, because the first call opens
 * the pending object and the last completes it.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

public final class BBPZPunchPassObjectCursor extends Cursor<BBPZPunchPassObject> {
    /**
     * getId delegates to it to read an entity's id.
     */
    private static final BBPZPunchPassObjectEntityInfo.CursorFactory entityFactory = BBPZPunchPassObjectEntityInfo.idGetter;
    private static final int titleId = BBPZPunchPassObjectEntityInfo.titleProperty.id;
    private static final int disclaimerId = BBPZPunchPassObjectEntityInfo.disclaimerProperty.id;
    private static final int priceId = BBPZPunchPassObjectEntityInfo.priceProperty.id;
    private static final int createdDateId = BBPZPunchPassObjectEntityInfo.createdDateProperty.id;
    private static final int backgroundImageNumberId = BBPZPunchPassObjectEntityInfo.backgroundImageNumberProperty.id;
    private static final int descriptionId = BBPZPunchPassObjectEntityInfo.descriptionProperty.id;
    private static final int colorId = BBPZPunchPassObjectEntityInfo.colorProperty.id;
    private static final int connectedItemTypeId = BBPZPunchPassObjectEntityInfo.connectedItemTypeProperty.id;
    private static final int startUsagePeriodTimestampId = BBPZPunchPassObjectEntityInfo.startUsagePeriodTimestampProperty.id;
    private static final int endUsagePeriodTimestampId = BBPZPunchPassObjectEntityInfo.endUsagePeriodTimestampProperty.id;
    private static final int nextViewTypeId = BBPZPunchPassObjectEntityInfo.nextViewTypeProperty.id;
    private static final int usagePeriodNumberId = BBPZPunchPassObjectEntityInfo.usagePeriodNumberProperty.id;
    private static final int usagePeriodUnitId = BBPZPunchPassObjectEntityInfo.usagePeriodUnitProperty.id;
    private static final int usagePeriodId = BBPZPunchPassObjectEntityInfo.usagePeriodProperty.id;
    private static final int usageRuleCapacityId = BBPZPunchPassObjectEntityInfo.usageRuleCapacityProperty.id;
    private static final int usageRulePeriodUnitId = BBPZPunchPassObjectEntityInfo.usageRulePeriodUnitProperty.id;
    private static final int usageRuleTypeId = BBPZPunchPassObjectEntityInfo.usageRuleTypeProperty.id;
    private static final int imageUrlId = BBPZPunchPassObjectEntityInfo.imageUrlProperty.id;
    private static final int connectedItemsId = BBPZPunchPassObjectEntityInfo.connectedItemsProperty.id;
    /**
     * Ids for the fields that the punch-pass superclass declares.
     */
    private static final int punchPassIdId=BBPZPunchPassObjectEntityInfo.punchPassIdProperty.id;
    private static final int usageFullTextId=BBPZPunchPassObjectEntityInfo.usageFullTextProperty.id;
    private static final int totalUsesId=BBPZPunchPassObjectEntityInfo.totalUsesProperty.id;
    private static final int isFeaturedId=BBPZPunchPassObjectEntityInfo.isFeaturedProperty.id;
    private static final int fullTextValidThroughId=BBPZPunchPassObjectEntityInfo.fullTextValidThroughProperty.id;
    // pp subclass members
    private static final int ccpIdId = BBPZPunchPassObjectEntityInfo.ccpIdProperty.id;
    private static final int ccpBizIdId = BBPZPunchPassObjectEntityInfo.ccpBizIdProperty.id;
    private static final int ccpStatusId = BBPZPunchPassObjectEntityInfo.ccpStatusProperty.id;
    private static final int ccpUsageNextRenewId = BBPZPunchPassObjectEntityInfo.ccpUsageNextRenewProperty.id;
    private static final int ccpUsageRuleUsesLeftId = BBPZPunchPassObjectEntityInfo.ccpUsageRuleUsesLeftProperty.id;
    private static final int ccpUsageStartTimeId = BBPZPunchPassObjectEntityInfo.ccpUsageStartTimeProperty.id;
    private static final int ccpUsageEndTimeId = BBPZPunchPassObjectEntityInfo.ccpUsageEndTimeProperty.id;
    private static final int isPrimaryId = BBPZPunchPassObjectEntityInfo.isPrimaryProperty.id;
    private static final int totalUsesLeftId=BBPZPunchPassObjectEntityInfo.totalUsesLeftProperty.id;
    private static final int qrCodeUrlId=BBPZPunchPassObjectEntityInfo.qrCodeUrlProperty.id;

    /**
     * Same converter type as BBMultiUseObject's, so connected items are stored in the same JSON
     * format and read back with the same type rule.
     */
    private final BBMultiUseObject.connectedItemsConverter converter=new BBMultiUseObject.connectedItemsConverter();

    public BBPZPunchPassObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBPZPunchPassObjectEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(BBPZPunchPassObject entity) {
        return entityFactory.getId(entity);
    }

    @Override
    public final long put(BBPZPunchPassObject entity) {
        String title = entity.getTitle();
        // As in the base cursor, a null string gets id 0, so the collect call leaves that property
        // without a value.
        int titleOffset = title != null ? titleId : 0;

        String disclaimer = entity.getDisclaimer();
        int disclaimerOffset = disclaimer != null ? disclaimerId : 0;

        String startDate = entity.getCreatedDate();
        int startDateOffset = startDate != null ? createdDateId : 0;

        String description= entity.getDescription();
        int descriptionOffset= description!=null?descriptionId:0;

        // Flag 1 opens the pending object. The next five collect400000 calls pass 0, and the final
        // collect313311 passes 2 to complete it. Moving a call to first or last place without
        // moving its flag would break the put.
        collect400000(cursor, 0, 1, titleOffset, title, disclaimerOffset, disclaimer, startDateOffset, startDate, descriptionOffset,description);

        String _color=entity.color;
        int _colorOffset=_color!=null?colorId:0;
        String connectedItemType=entity.connectedItemType;
        int connectedItemTypeOffset=connectedItemType!=null?connectedItemTypeId:0;
        String startUsagePeriodTimestamp=entity.startUsagePeriodTimestamp;
        int startUsagePeriodTimestampOffset= startUsagePeriodTimestamp!=null?startUsagePeriodTimestampId:0;
        String endUSagePeriodTimestamp=entity.endUSagePeriodTimestamp;
        int endUSagePeriodTimestampOffset=endUSagePeriodTimestamp!=null?endUsagePeriodTimestampId:0;

        collect400000(cursor, 0, 0, _colorOffset, _color, connectedItemTypeOffset, connectedItemType, startUsagePeriodTimestampOffset, startUsagePeriodTimestamp, endUSagePeriodTimestampOffset, endUSagePeriodTimestamp);

        String nextViewType=entity.nextViewType;
        int nextViewTypeOffset=nextViewType!=null?nextViewTypeId:0;
        String usagePeriodNumber= entity.usagePeriodNumber;
        int usagePeriodNumberOffset= usagePeriodNumber!=null?usagePeriodNumberId:0;
        String usagePeriodUnit=entity.usagePeriodUnit;
        int usagePeriodUnitOffset=usagePeriodUnit!=null?usagePeriodUnitId:0;
        String usagePeriod=entity.usagePeriod;
        int usagePeriodOffset=usagePeriod!=null?usagePeriodId:0;

        collect400000(cursor, 0, 0, nextViewTypeOffset, nextViewType, usagePeriodNumberOffset,usagePeriodNumber,usagePeriodUnitOffset,usagePeriodUnit,usagePeriodOffset,usagePeriod);
        String usageRuleCapacity=entity.usageRuleCapacity;
        int usageRuleCapacityOffset=usageRuleCapacity!=null?usageRuleCapacityId:0;
        String usageRulePeriodUnit=entity.usageRulePeriodUnit;
        int usageRulePeriodUnitOffset=usageRulePeriodUnit!=null?usageRulePeriodUnitId:0;
        String usageRuleType=entity.usageRuleType;
        int usageRuleTypeOffset=usageRuleType!=null?usageRuleTypeId:0;
        String imageUrl=entity.imageUrl;
        int imageUrlOffset=imageUrl!=null?imageUrlId:0;

        collect400000(cursor, 0, 0,usageRuleCapacityOffset, usageRuleCapacity,usageRulePeriodUnitOffset,usageRulePeriodUnit,usageRuleTypeOffset,usageRuleType,imageUrlOffset,imageUrl);

        // Here the connected-items string travels in a middle collect400000 call, not in the
        // closing call as in the base cursor.
        ArrayList<ConnectedItem> connectedItems=entity.connectedItems;
        int  _connectedItemsOffset=connectedItems!=null?connectedItemsId:0;
        String _connectedItems=_connectedItemsOffset!=0?converter.convertToDatabaseValue(connectedItems):null;

        // Inherited fields are read directly, relying on package access to the superclass's
        // fields.
        String totalUses=entity.totalUses;
        String usageFullText= entity.usageFullText;
        String punchPassId= entity.punchPassID;
        int punchPassIdOffset=punchPassId!=null?punchPassIdId:0;
        int usageFullTextOffset=usageFullText!=null?usageFullTextId:0;
        int totalUsesOffset=totalUses!=null?totalUsesId:0;
        // Each slot pairs an id with its value, and the id, not the slot position, decides which
        // property is filled. That is why the two cursors can group the same fields differently.
        collect400000(cursor, 0, 0,_connectedItemsOffset,_connectedItems,punchPassIdOffset,punchPassId,usageFullTextOffset,usageFullText,totalUsesOffset,totalUses);

        String fullTextValidThrough = entity.fullTextValidThrough;
        int fullTextValidThroughOffset=fullTextValidThrough!=null?fullTextValidThroughId:0;
        // The added fields are read through getters because they are private to
        // BBPZPunchPassObject.
        String ccpStatus=entity.getCcpStatus();
        int ccpStatusOffset=ccpStatus!=null?ccpStatusId:0;
        String ccpUsageNextRenew=entity.getCcpUsageNextRenew();
        int ccpUsageNextRenewOffset=ccpUsageNextRenew!=null?ccpUsageNextRenewId:0;
        String ccpUsageStartTime=entity.getCcpUsageStartTime();
        int ccpUsageStartTimeOffset=ccpUsageStartTime!=null?ccpUsageStartTimeId:0;
        collect400000(cursor, 0, 0,fullTextValidThroughOffset,fullTextValidThrough,ccpStatusOffset,ccpStatus,ccpUsageNextRenewOffset,ccpUsageNextRenew,ccpUsageStartTimeOffset,ccpUsageStartTime);

        String ccpUsageEndTime=entity.getCcpUsageEndTime();
        int ccpUsageEndTimeOffset=ccpUsageEndTime!=null?ccpUsageEndTimeId:0;


        String totalUsesLeft=entity.getTotalUsesLeft();
        int totalUsesLeftOffset=totalUsesLeft!=null?totalUsesLeftId:0;

        String qrCodeUrl=entity.getQrCodeUrl();
        int qrCodeUrlOffset=qrCodeUrl!=null?qrCodeUrlId:0;

        // The closing call packs every non-string property. The background image number and both
        // ccp ids go in the long slots. Uses left, isFeatured and isPrimary go in the int slots,
        // with true stored as 1 and false as 0. The price goes in the float slot. A boxId of 0
        // asks the store for a new id.
        long __id = collect313311(
                cursor, entity.boxId, 2, ccpUsageEndTimeOffset, ccpUsageEndTime, totalUsesLeftOffset,totalUsesLeft,qrCodeUrlOffset,qrCodeUrl, 0, null, backgroundImageNumberId, entity.getBackgroundImageNumber(),
                ccpIdId, entity.getCcpID(), ccpBizIdId, entity.getCcpBizID(),
                ccpUsageRuleUsesLeftId, entity.getCcpUsageRuleUsesLeft(),isFeaturedId,entity.isFeatured ? 1 : 0,isPrimaryId, entity.isPrimary() ? 1 : 0,priceId, entity.getPrice(),
                0, 0);

        // Writing the id back makes the next put of this object update its row rather than insert
        // a new one.
        entity.boxId = __id;
        return __id;
    }

    /**
     * The store calls createCursor to get a cursor for one transaction.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBPZPunchPassObject> {
        @Override
        public Cursor<BBPZPunchPassObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBPZPunchPassObjectCursor(tx, cursor, boxStore);
        }
    }
}
