/*
 * Saves BizPersonalZoneObject entities to ObjectBox in a single native collect call that carries
 * both string fields and the entity's current id. It then writes the returned id back onto the
 * entity. The nested Factory creates a cursor per transaction and native handle, and getId reads
 * the key through BizPersonalZoneObjectInfo's id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BizPersonalZoneObjectCursor extends Cursor<BizPersonalZoneObject> {
    static final class Factory implements CursorFactory<BizPersonalZoneObject> {
        @Override
        public Cursor<BizPersonalZoneObject> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new BizPersonalZoneObjectCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final BizPersonalZoneObjectInfo.BizPersonalZoneObjectIdGetter factory = BizPersonalZoneObjectInfo.__ID_GETTER;


    public BizPersonalZoneObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizPersonalZoneObjectInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BizPersonalZoneObject entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(BizPersonalZoneObject entity) {
        String type = entity.getType();
        int typeIndex = type != null? typeId : 0;
        String label = entity.getLabel();
        int labelIndex = label != null ? labelId : 0;
        // Flags 3 is 1 | 2, marking this as both the first and the completing call, since both
        // strings fit into one call. A null string gets id 0 and is skipped. Every other slot
        // passes id 0, and the id returned is newly assigned when getId() is 0.
        long id = collect313311(
                cursor, entity.getId(), 3,
                typeIndex, type,
                labelIndex, label,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0, 0, 0);
        entity.setId(id);
        return id;
    }


    private static final int typeId = BizPersonalZoneObjectInfo.typeProperty.id;
    private static final int labelId = BizPersonalZoneObjectInfo.labelProperty.id;
}
