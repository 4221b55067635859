/*
 * Saves BBUtilsObject entities to ObjectBox by passing their fields to the native store in two
 * collect calls. put reads the values through the entity's getters and sends the first four
 * strings with the first-call flag. It then sends the remaining two strings and the four flags
 * with the completing flag and the entity's current boxid, and stores the returned id back on the
 * entity. The nested Factory creates a cursor per transaction and handle, and getId reads the key
 * through BBUtilsObjectInfo's id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BBUtilsObjectCursor extends Cursor<BBUtilsObject> {
    static final class Factory implements CursorFactory<BBUtilsObject> {
        @Override
        public Cursor<BBUtilsObject> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new BBUtilsObjectCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final BBUtilsObjectInfo.BBUtilsObjectIdGetter factory = BBUtilsObjectInfo.__ID_GETTER;

    public BBUtilsObjectCursor(
            Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBUtilsObjectInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long put(BBUtilsObject entity) {
        String fuId = entity.getFuId();
        // A null string gets id 0, so the native call skips that slot instead of storing it.
        int fuIdIndex = fuId != null? fuIdId : 0;
        String fuLabel = entity.getFuLabel();
        int fuLabelIndex = fuLabel != null? fuLabelId : 0;
        String fuIcon = entity.getFuIcon();
        int fuIconIndex = fuIcon != null? fuIconId : 0;
        String fuIndex = entity.getFuIndex();
        int fuIndexIndex = fuIndex != null? fuIndexId : 0;
        // Flag 1 opens the record. The key is 0 because only the completing call supplies it.
        collect400000(
                cursor, 0, 1,
                fuIdIndex, fuId,
                fuLabelIndex, fuLabel,
                fuIconIndex, fuIcon,
                fuIndexIndex, fuIndex);
        String fuSelector = entity.getFuSelector();
        int fuSelectorIndex = fuSelector != null? fuSelectorId : 0;
        String fuInfo = entity.getFuInfo();
        int fuInfoIndex = fuInfo != null? fuInfoId : 0;
        // Flag 2 completes the put: the buffered record is written under getBoxid() and its id is
        // returned, a new one when the key is 0. fuBool1 to fuBool3 go into the three long slots
        // and fuBool4 into the first int slot, each as 1 or 0. The remaining int, float and double
        // slots are unused.
        long id = collect313311(
                cursor, entity.getBoxid(), 2,
                fuSelectorIndex, fuSelector,
                fuInfoIndex, fuInfo,
                0, null,
                0, null,
                fuBool1Id, entity.getFuBool1() ? 1 : 0,
                fuBool2Id, entity.getFuBool2() ? 1 : 0,
                fuBool3Id, entity.getFuBool3() ? 1 : 0,
                fuBool4Id, entity.getFuBool4() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0, 0, 0);
        // Keeping the returned id on the entity makes the next put update the same record instead
        // of inserting another.
        entity.setBoxid(id);
        return id;
    }

    @Override
    public final long getId(BBUtilsObject entity) {
        return factory.getId(entity);
    }

    private static final int fuIdId = BBUtilsObjectInfo.fuIdProperty.id;
    private static final int fuLabelId = BBUtilsObjectInfo.fuLabelProperty.id;
    private static final int fuIconId = BBUtilsObjectInfo.fuIconProperty.id;
    private static final int fuIndexId = BBUtilsObjectInfo.fuIndexProperty.id;
    private static final int fuSelectorId = BBUtilsObjectInfo.fuSelectorProperty.id;
    private static final int fuInfoId = BBUtilsObjectInfo.fuInfoProperty.id;
    private static final int fuBool1Id = BBUtilsObjectInfo.fuBool1Property.id;
    private static final int fuBool2Id = BBUtilsObjectInfo.fuBool2Property.id;
    private static final int fuBool3Id = BBUtilsObjectInfo.fuBool3Property.id;
    private static final int fuBool4Id = BBUtilsObjectInfo.fuBool4Property.id;
}
