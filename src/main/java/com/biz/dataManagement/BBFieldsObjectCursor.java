/*
 * Writes a BBFieldsObject row in a single native call. The label and field strings go in together
 * with the current fieldId, and the returned row id is written back with setFieldId. The property
 * ids are read from BBFieldsObjectInfo once.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class BBFieldsObjectCursor extends Cursor<BBFieldsObject> {
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBFieldsObject> {
        @Override
        public Cursor<BBFieldsObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBFieldsObjectCursor(tx, cursor, boxStore);
        }
    }

    private static final BBFieldsObjectInfo.FieldsObjectIdGetter entityInfo = BBFieldsObjectInfo.idGetter;
    private static final int labelIdId = BBFieldsObjectInfo.labelIdProperty.id;
    private static final int dbFieldId = BBFieldsObjectInfo.dbFieldProperty.id;

    public BBFieldsObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBFieldsObjectInfo.instance, boxStore);
    }

    @Override
    public long getId(BBFieldsObject entity) {
        return entityInfo.getId(entity);
    }

    @Override
    public long put(BBFieldsObject entity) {
        return putFields(entity);
    }

    public final long putFields(BBFieldsObject entity){
        int __id2;
        String labelId = entity.getLabelId();
        // A null string gets slot id 0, so that property is not written.
        __id2 = labelId != null ? labelIdId : 0;

        int __id3;
        String dbField = entity.getDbField();
        __id3 = dbField != null ? dbFieldId : 0;

        // Flag 3 opens and completes the put in one call. Only the first two string slots are
        // used; the rest are 0/null. A fieldId of 0 asks the store for a new id.
        long id = collect313311(cursor, entity.getFieldId(), 3, __id2, labelId, __id3, dbField, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Writing the id back lets later puts of this object update the same row.
        entity.setFieldId(id);

        return id;
    }

}
