/*
 * Writes BizRegistrationFieldsData objects into the ObjectBox store inside a transaction. Factory
 * builds a cursor from a transaction and a native cursor handle, and getId reads the id through
 * the Info class's id getter. put sends the six string properties to native code in two collect
 * calls that must run in this order: the PUT_FLAG_FIRST call opens the record and the
 * PUT_FLAG_COMPLETE call finishes it. The id that call returns is written back to the entity.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BizRegistrationFieldsDataCursor extends Cursor<BizRegistrationFieldsData> {

    /**
     * Shared id getter from the Info class; getId delegates to it rather than reading the entity
     * itself.
     */
    private final static BizRegistrationFieldsDataInfo.BizRegistrationFieldsDataIdGetter factory = BizRegistrationFieldsDataInfo.__ID_GETTER;

    /**
     * Property ids that put passes beside each value; passing 0 in place of an id makes the native
     * call skip that slot, which is how null strings are left out.
     */
    private final static int fIdId = BizRegistrationFieldsDataInfo.fIdProperty.id;
    private final static int fLabelId = BizRegistrationFieldsDataInfo.fLabelProperty.id;
    private final static int fReqId = BizRegistrationFieldsDataInfo.fReqProperty.id;
    private final static int fIndexId = BizRegistrationFieldsDataInfo.fIndexProperty.id;
    private final static int fTypeId = BizRegistrationFieldsDataInfo.fTypeProperty.id;
    private final static int fDbNameId = BizRegistrationFieldsDataInfo.fDbNameProperty.id;

    static final class Factory implements CursorFactory<BizRegistrationFieldsData> {
        @Override
        public Cursor<BizRegistrationFieldsData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BizRegistrationFieldsDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public BizRegistrationFieldsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizRegistrationFieldsDataInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BizRegistrationFieldsData entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(BizRegistrationFieldsData entity) {
        // Strings go in a first batch; the final call writes the rest and returns the assigned id
        String fId = entity.f_id;
        int fIdOffset = fId != null ? fIdId : 0;
        String fLabel = entity.f_label;
        int fLabelOffset = fLabel != null ? fLabelId : 0;
        String fReq = entity.f_req;
        int fReqOffset = fReq != null ? fReqId : 0;
        String fIndex = entity.f_index;
        int fIndexOffset = fIndex != null ? fIndexId : 0;

        collect400000(cursor, 0,
                PUT_FLAG_FIRST,
                fIdOffset, fId,
                fLabelOffset, fLabel,
                fReqOffset, fReq,
                fIndexOffset, fIndex);

        String fType = entity.f_type;
        int fTypeOffset = fType != null ? fTypeId : 0;
        String fDbName = entity.f_db_name;
        int fDbNameOffset = fDbName != null ? fDbNameId : 0;

        // A key of 0 from getBoxid lets the store assign a new id, while a nonzero key overwrites
        // that record. Only the first two string slots are used here, and every other slot carries
        // id 0.
        long pk = collect313311(
                cursor, entity.getBoxid(), PUT_FLAG_COMPLETE,
                fTypeOffset, fType,
                fDbNameOffset, fDbName,
                0, null,
                0, null,
                0, 0L,
                0, 0L,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        // Writing the assigned id back means a later put of the same object updates its record
        // instead of adding another.
        entity.setBoxid(pk);

        return pk;
    }
}
