/*
 * ObjectBox cursor that writes ValueObject entities, with the property ids copied once into static
 * fields from ValueObjectProperties. put sends the two strings and two numbers in a single native
 * call and stores the returned id on the entity. The nested factory creates a cursor for the
 * transaction and handle it is given.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ValueObjectCursor extends Cursor<ValueObject> {
    private final static ValueObjectProperties.ValueObjectIdGetter idGetter = ValueObjectProperties.idGetter;
    private final static int valuePropertyId1 = ValueObjectProperties.valNameProperty.id;
    private final static int valuePropertyId2 = ValueObjectProperties.valDataProperty.id;
    private final static int valuePropertyId3 = ValueObjectProperties.valPosProperty.id;
    private final static int valuePropertyId4 = ValueObjectProperties.valActiveProperty.id;


    public ValueObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ValueObjectProperties.instance, boxStore);
    }

    @Override
    public final long getId(ValueObject entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ValueObject entity) {
        // Writes all properties in one call and returns the stored id.
        String valName = entity.getValName();
        // A null string gets property id 0, which tells the native call to skip that slot and
        // leave the property unset.
        int valNameLength = valName != null ? valuePropertyId1 : 0;
        String valData = entity.getValData();
        int valDataLength = valData != null ? valuePropertyId2 : 0;
        // Flag 3 both opens and completes the put, so no other collect call is needed. valId 0
        // inserts a new row, a nonzero valId overwrites that row, and valActive is stored as 1 or
        // 0.
        long insertId = collect313311(cursor, entity.getValId(), 3,
                valNameLength, valName, valDataLength, valData, 0, null, 0, null,
                valuePropertyId3, entity.getValPos(),
                valuePropertyId4, entity.isValActive() ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setValId(insertId);
        return insertId;
    }

    static final class ValueObjectCursorFactory implements CursorFactory<ValueObject> {
        @Override
        public Cursor<ValueObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ValueObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
