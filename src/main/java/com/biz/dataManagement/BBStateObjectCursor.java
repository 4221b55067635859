/*
 * Stores a BBStateObject in ObjectBox. CursorFactory creates the cursor for a transaction, and
 * put() casts the entity and calls writeFields. writeFields writes both strings in one collect
 * call and copies the returned id into stateId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * ObjectBox cursor that writes the fields of a BBStateObject to the database.
 */
public final class BBStateObjectCursor extends Cursor {
    private static final BBStateObjectEntityInfo.StateIdGetter factory = BBStateObjectEntityInfo.idGetter;
    private static final int stateNameId = BBStateObjectEntityInfo.stateName.id;
    private static final int statePrefixId = BBStateObjectEntityInfo.statePrefix.id;

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBStateObject> {
        @Override
        public Cursor<BBStateObject> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BBStateObjectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public long put(Object entity) {
        return writeFields((BBStateObject) entity);
    }

    @Override
    public long getId(Object entity) {
        return insertEntity((BBStateObject) entity);
    }

    public BBStateObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBStateObjectEntityInfo.instance, boxStore);
    }

    public final long insertEntity(BBStateObject entity) {
        return factory.getId(entity);
    }

    /**
     * stateId is passed as the key, so a state written with stateId 0 comes back holding the id
     * ObjectBox assigned, and a later put of the same object targets that id. A null name or
     * prefix gets property id 0 and is skipped; every numeric slot is unused and carries id 0.
     */
    public final long writeFields(BBStateObject entity) {
        String stateName = entity.getStateName();
        int stateName_1 = stateName != null ? stateNameId : 0;
        String statePrefix = entity.getStatePrefix();
        int statePrefix_1 = statePrefix != null ? statePrefixId : 0;
        // flags 3: all fields fit into a single, complete put
        long id = collect313311(this.cursor, entity.getStateId(), 3, stateName_1, stateName, statePrefix_1, statePrefix, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setStateId(id);
        return id;
    }
}
