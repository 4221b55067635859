/*
 * Writes a BBCartBenefitObject into an ObjectBox store through the native cursor handle held by
 * the Cursor superclass. The static property ids, read once from BBCartBenefitObjectInfo, label
 * each value handed to the native collect calls. put spreads the nine properties over two such
 * calls and then copies the returned id back into benefitId. CursorFactory builds one cursor for
 * each transaction and native handle it is given.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CRUD for BBCartBenefitObject
 */
public final class BBCartBenefitObjectCursor extends Cursor {
    /**
     * Shared by every cursor of this class; getId and getId(Object) both go through it.
     */
    private static final BBCartBenefitObjectInfo.CartBenefitObjectIdGetter cartIdGetter = BBCartBenefitObjectInfo.idGetter;

    /**
     * Property ids come from the generated info class; put replaces each string one with 0 when
     * its value is null.
     */
    private final static int propertyIdRewardType = BBCartBenefitObjectInfo.rewardTypeProperty.id;
    private final static int propertyIdBenefitType = BBCartBenefitObjectInfo.benefitTypeProperty.id;
    private final static int propertyIdRewardId = BBCartBenefitObjectInfo.rewardIdProperty.id;
    private final static int propertyIdCartType = BBCartBenefitObjectInfo.cartTypeProperty.id;
    private final static int propertyIdName = BBCartBenefitObjectInfo.nameProperty.id;
    private final static int propertyIdValue = BBCartBenefitObjectInfo.valueProperty.id;
    private final static int propertyIdRewardTable = BBCartBenefitObjectInfo.rewardTableProperty.id;
    private final static int propertyIdMinimumOrderSum = BBCartBenefitObjectInfo.minimumOrderSumProperty.id;
    private final static int propertyIdRedeemCode = BBCartBenefitObjectInfo.redeemCodeProperty.id;

    @Override
    public long put(Object entity) {
        return put((BBCartBenefitObject) entity);
    }

    /**
     * Casts like put(Object) does, so the same ClassCastException applies to other types.
     */
    @Override
    public long getId(Object entity) {
        return getId((BBCartBenefitObject) entity);
    }

    public BBCartBenefitObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBCartBenefitObjectInfo.instance, boxStore);
    }

    public final long getId(BBCartBenefitObject entity) {
        return cartIdGetter.getId(entity);
    }

    public final long put(BBCartBenefitObject entity) {
        String rewardType = entity.getRewardType();
        // A property id of 0 makes the collect call skip that slot, so a null string is left unset
        // instead of being written; the same guard repeats for every string below.
        int propertyIdRewardType = rewardType != null ? BBCartBenefitObjectCursor.propertyIdRewardType : 0;
        String benefitType = entity.getBenefitType();
        int propertyIdBenefitType = benefitType != null ? BBCartBenefitObjectCursor.propertyIdBenefitType : 0;
        String cartType = entity.getCartType();
        int propertyIdCartType = cartType != null ? BBCartBenefitObjectCursor.propertyIdCartType : 0;
        String name = entity.getName();
        int propertyIdName = name != null ? BBCartBenefitObjectCursor.propertyIdName : 0;
        // first part of the put; the call below completes it
        collect400000(cursor, 0L, 1,
                propertyIdRewardType, rewardType, propertyIdBenefitType, benefitType,
                propertyIdCartType, cartType, propertyIdName, name);
        String value = entity.getValue();
        int propertyIdValue = value != null ? BBCartBenefitObjectCursor.propertyIdValue : 0;
        String rewardTable = entity.getRewardTable();
        int propertyIdRewardTable = rewardTable != null ? BBCartBenefitObjectCursor.propertyIdRewardTable : 0;
        String redeemCode = entity.getRedeemCode();
        int propertyIdRedeemCode = redeemCode != null ? BBCartBenefitObjectCursor.propertyIdRedeemCode : 0;
        // Flag 2 completes the put begun with flag 1 above. The key is the current benefitId,
        // where 0 asks the store for a new id. The slots hold three strings, an unused byte-array
        // pair, rewardId in the first long slot and minimumOrderSum in the float slot, with zero
        // ids for every unused slot.
        long id = collect313311(
                cursor, entity.getBenefitId(), 2,
                propertyIdValue, value, propertyIdRewardTable, rewardTable,
                propertyIdRedeemCode, redeemCode, 0, null,
                propertyIdRewardId, entity.getRewardId(), 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                propertyIdMinimumOrderSum, entity.getMinimumOrderSum(),
                0, 0.0);
        // Writes the stored id back, so a new object saved with benefitId 0 ends up carrying its
        // assigned id.
        entity.setBenefitId(id);
        return id;
    }

    /**
     * Lets ObjectBox create this cursor type for each transaction it opens on the box.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBCartBenefitObject> {
        @Override
        public Cursor<BBCartBenefitObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBCartBenefitObjectCursor(tx, cursor, boxStore);
        }
    }
}
