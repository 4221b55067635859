/*
 * Writes BBBadgeObject entities to the ObjectBox store. The nested factory builds one cursor per
 * transaction, getId asks the id getter taken from BBBadgeObjectInfo, and put casts the entity and
 * sends its name and number in one native call. The id that call returns is then copied back onto
 * the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor class for BBBadgeObject.
 */
public final class BBBadgeObjectCursor extends Cursor {

    private static final BBBadgeObjectInfo.BBBadgeIdGetter cursorFactory = BBBadgeObjectInfo.idGetter;

    private static final int badgeNameColumn = BBBadgeObjectInfo.badgeNameProperty.id;

    private static final int badgeNumberColumn = BBBadgeObjectInfo.badgeNumberProperty.id;

    static final class BBBadgeObjectCursorFactory implements io.objectbox.internal.CursorFactory<BBBadgeObject> {
        @Override
        public Cursor<BBBadgeObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreDartApi) {
            return new BBBadgeObjectCursor(tx, cursorHandle, boxStoreDartApi);
        }
    }

    public BBBadgeObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBBadgeObjectInfo.instance, boxStore);
    }

    @Override
    public long getId(Object entity) {
        return getEntityId((BBBadgeObject) entity);
    }

    public final long getEntityId(BBBadgeObject entity) {
        return cursorFactory.getId(entity);
    }

    @Override
    public long put(Object entity) {
        return putEntity((BBBadgeObject) entity);
    }

    public final long putEntity(BBBadgeObject entity) {
        String badgeName = entity.getBadgeName();
        // A null name passes 0 in place of the column id, so the native call leaves that property
        // unwritten instead of storing a null.
        int __id1 = badgeName != null ? badgeNameColumn : 0;


        long __assignedId = collect313311
            (cursor, entity.getBoxId(), 3,
                    __id1, badgeName, 0, null, 0, null, 0, null,
                    badgeNumberColumn, entity.getBadgeNumber(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.f, 0, 0.0);


        // Copying the id back means a second put of the same object updates its row rather than
        // adding another.
        entity.setBoxId(__assignedId);
        return __assignedId;
    }

}
