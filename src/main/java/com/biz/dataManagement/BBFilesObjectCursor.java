/*
 * Writes a BBFilesObject row with one native call that carries only the file name. The returned
 * row id is written back with setFileId.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class BBFilesObjectCursor extends Cursor<BBFilesObject> {
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBFilesObject> {
        @Override
        public Cursor<BBFilesObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBFilesObjectCursor(tx, cursor, boxStore);
        }
    }

    private static final BBFilesObjectInfo.FilesObjectIdGetter entityInfo = BBFilesObjectInfo.idGetter;
    private static final int fileNameId = BBFilesObjectInfo.fileNameProperty.id;

    public BBFilesObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBFilesObjectInfo.instance, boxStore);
    }

    @Override
    public long getId(BBFilesObject entity) {
        return entityInfo.getId(entity);
    }

    @Override
    public long put(BBFilesObject entity) {
        return putFields(entity);
    }

    public final long putFields(BBFilesObject entity){
        int __id2;
        String fileName = entity.getFileName();
        // A null name gets slot id 0, so nothing is written for it.
        __id2 = fileName != null ? fileNameId : 0;

        // Flag 3 makes this single call both open and complete the put. Every slot except the
        // first string is 0/null. A fileId of 0 asks the store for a new id.
        long id = collect313311(cursor, entity.getFileId(), 3, __id2, fileName, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // After this, putting the same object again updates its row and does not add a new one.
        entity.setFileId(id);

        return id;
    }

}
