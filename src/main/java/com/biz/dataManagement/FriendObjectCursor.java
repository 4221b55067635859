/*
 * Saves FriendObject instances into the ObjectBox store. Factory builds a cursor from a
 * transaction and cursor handle, and getId reads the id through FriendObjectInfo's id getter. put
 * writes every stored property in one native call and returns the id the store assigned. That id
 * goes back into the entity, so saving the same object again updates its record.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FriendObjectCursor extends Cursor<FriendObject> {

    private final static FriendObjectInfo.FriendObjectIdGetter factory = FriendObjectInfo.idGetter;


    /**
     * Property ids passed beside each value in put; an id of 0 in a slot makes the call ignore
     * that slot.
     */
    private final static int frBizIdId = FriendObjectInfo.frBizIdProperty.id;
    private final static int nameId = FriendObjectInfo.nameProperty.id;
    private final static int registrationDateId = FriendObjectInfo.registrationDateProperty.id;
    private final static int earnedPointsId = FriendObjectInfo.earnedPointsProperty.id;

    static final class Factory implements CursorFactory<FriendObject> {
        @Override
        public Cursor<FriendObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public FriendObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendObjectInfo.instance, boxStore);
    }

    @Override
    public final long getId(FriendObject entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(FriendObject entity) {
        // All properties fit into one call, so it is both the first and the completing one
        int frBizIdOffset = entity.getFrBizID() != null ? frBizIdId : 0;
        String name = entity.getName();
        int nameOffset = name != null ? nameId : 0;
        String registrationDate = entity.getRegistrationDate();
        int registrationDateOffset = registrationDate != null ? registrationDateId : 0;


        // earned_points, an int, goes in the first long slot. A FriendObject built with the no-arg
        // constructor has id 0 and so receives a new id from the store.
        long key = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                frBizIdOffset, entity.getFrBizID(),
                nameOffset, name,
                registrationDateOffset, registrationDate,
                0, null,
                earnedPointsId, entity.getEarnedPoints(),
                0, 0L,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        entity.setId(key);

        return key;
    }
}
