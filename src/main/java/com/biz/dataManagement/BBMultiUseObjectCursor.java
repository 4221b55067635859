/*
 * Writes a BBMultiUseObject into ObjectBox within one transaction. put pairs each non-null string
 * field with its property id from BBMultiUseObjectEntityInfo and passes them four at a time
 * through collect400000 calls. A closing collect313311 call then adds the converted
 * connected-items string, the background image number and the price, and returns the stored id.
 * The calls must run in this order on the same cursor: the first opens the pending object, the
 * middle ones add to it and the last completes it. CursorFactory lets the store create this cursor
 * for a transaction.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

/**
 * Cursor implementation for "BBMultiUseObject". Operates on a single {@link Transaction}.
 */
public final class BBMultiUseObjectCursor extends Cursor<BBMultiUseObject> {
    /**
     * getId delegates to it to read an entity's id.
     */
    private static final BBMultiUseObjectEntityInfo.CursorFactory entityFactory = BBMultiUseObjectEntityInfo.idGetter;
    /**
     * Property ids are read once from the entity info; put passes an id with each value to say
     * which property the value fills.
     */
    private static final int titleId = BBMultiUseObjectEntityInfo.titleProperty.id;
    private static final int disclaimerId = BBMultiUseObjectEntityInfo.disclaimerProperty.id;
    private static final int priceId = BBMultiUseObjectEntityInfo.priceProperty.id;
    private static final int createdDateId = BBMultiUseObjectEntityInfo.createdDateProperty.id;
    private static final int backgroundImageNumberId = BBMultiUseObjectEntityInfo.backgroundImageNumberProperty.id;
    private static final int descriptionId = BBMultiUseObjectEntityInfo.descriptionProperty.id;
    private static final int colorId = BBMultiUseObjectEntityInfo.colorProperty.id;
    private static final int connectedItemTypeId = BBMultiUseObjectEntityInfo.connectedItemTypeProperty.id;
    private static final int startUsagePeriodTimestampId = BBMultiUseObjectEntityInfo.startUsagePeriodTimestampProperty.id;
    private static final int endUsagePeriodTimestampId = BBMultiUseObjectEntityInfo.endUsagePeriodTimestampProperty.id;
    private static final int nextViewTypeId = BBMultiUseObjectEntityInfo.nextViewTypeProperty.id;
    private static final int usagePeriodNumberId = BBMultiUseObjectEntityInfo.usagePeriodNumberProperty.id;
    private static final int usagePeriodUnitId = BBMultiUseObjectEntityInfo.usagePeriodUnitProperty.id;
    private static final int usagePeriodId = BBMultiUseObjectEntityInfo.usagePeriodProperty.id;
    private static final int usageRuleCapacityId = BBMultiUseObjectEntityInfo.usageRuleCapacityProperty.id;
    private static final int usageRulePeriodUnitId = BBMultiUseObjectEntityInfo.usageRulePeriodUnitProperty.id;
    private static final int usageRuleTypeId = BBMultiUseObjectEntityInfo.usageRuleTypeProperty.id;
    private static final int imageUrlId = BBMultiUseObjectEntityInfo.imageUrlProperty.id;

    private static final int connectedItemsId = BBMultiUseObjectEntityInfo.connectedItemsProperty.id;
    /**
     * One converter per cursor. It keeps no state between calls and turns connectedItems into its
     * stored JSON string.
     */
    private final BBMultiUseObject.connectedItemsConverter  converter=new BBMultiUseObject.connectedItemsConverter();

    @Override
    public final long getId(BBMultiUseObject entity) {
        return entityFactory.getId(entity);
    }

    public BBMultiUseObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the native cursor handle to the transaction and to this entity's metadata.
        super(tx, cursor, BBMultiUseObjectEntityInfo.instance, boxStore);
    }

    @Override
    public final long put(BBMultiUseObject entity) {
        String title = entity.getTitle();
        // A null string gets id 0, which tells the collect call to skip that slot, so the stored
        // property is left without a value.
        int titleOffset = title != null ? titleId : 0;

        String disclaimer = entity.getDisclaimer();
        int disclaimerOffset = disclaimer != null ? disclaimerId : 0;

        String startDate = entity.getCreatedDate();
        int startDateOffset = startDate != null ? createdDateId : 0;

        String description= entity.getDescription();
        int descriptionOffset= description!=null?descriptionId:0;

        // Flag 1 marks the first call of a put. The later collect400000 calls pass 0 to add to the
        // same pending object.
        collect400000(cursor, 0, 1, titleOffset, title, disclaimerOffset, disclaimer, startDateOffset, startDate, descriptionOffset,description);

        // These fields are read directly, which works because they are protected and the cursor is
        // in the entity's package.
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

        ArrayList<ConnectedItem> connectedItems=entity.connectedItems;
        int  _connectedItemsOffset=connectedItems!=null?connectedItemsId:0;
        // The converter runs only for a non-null list; a null list passes id 0 and no string.
        String _connectedItems=_connectedItemsOffset!=0?converter.convertToDatabaseValue(connectedItems):null;

        // Flag 2 completes the put. The first string slot carries the connected items, an integer
        // slot the background image number and the float slot the price. Every other slot passes
        // id 0 and is ignored. A boxId of 0 asks the store for a new id, while a non-zero id
        // overwrites that row.
        long __id=collect313311(cursor, entity.boxId, 2,_connectedItemsOffset,_connectedItems,0,null,0,null, 0,null, backgroundImageNumberId, entity.getBackgroundImageNumber(),
                0,0,0,0,0,0,0,0,0,0, priceId, entity.getPrice(),
                0, 0);

        // Writing the id back means a second put of the same object updates its row instead of
        // adding another.
        entity.boxId = __id;
        return __id;
    }

    /**
     * The store calls createCursor to get a cursor bound to one transaction.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBMultiUseObject> {
        @Override
        public Cursor<BBMultiUseObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBMultiUseObjectCursor(tx, cursor, boxStore);
        }
    }
}
