/*
 * Writes a BBEngagementParams row in a single native call. The three strings and the current boxId
 * go in one call, and the returned row id is written back with setBoxId. The property ids are read
 * from BBEngagementParamsInfo when the class loads.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class BBEngagementParamsCursor extends Cursor<BBEngagementParams> {
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBEngagementParams> {
        @Override
        public Cursor<BBEngagementParams> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBEngagementParamsCursor(tx, cursor, boxStore);
        }
    }

    private static final BBEngagementParamsInfo.EngagementParamsIdGetter entityInfo = BBEngagementParamsInfo.idGetter;
    private static final int paramEngIdId = BBEngagementParamsInfo.paramEngIdProperty.id;
    private static final int paramNameId = BBEngagementParamsInfo.paramNameProperty.id;
    private static final int paramValueId = BBEngagementParamsInfo.paramValueProperty.id;

    public BBEngagementParamsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBEngagementParamsInfo.instance, boxStore);
    }

    @Override
    public long getId(BBEngagementParams entity) {
        return entityInfo.getId(entity);
    }

    @Override
    public long put(BBEngagementParams entity) {
        return putFields(entity);
    }

    public final long putFields(BBEngagementParams entity){
        int __id2;
        String paramEngId = entity.getParamEngId();
        // A null value gets slot id 0, so that property is not written. Example: if paramName is
        // null, __id3 is 0.
        __id2 = paramEngId != null ? paramEngIdId : 0;

        int __id3;
        String paramName = entity.getParamName();
        __id3 = paramName != null ? paramNameId : 0;

        int __id4;
        String paramValue = entity.getParamValue();
        __id4 = paramValue != null ? paramValueId : 0;

        // Flag 3 marks this one call as both the first and the completing call. The fourth string
        // slot and every numeric slot are passed as 0 and are unused. A boxId of 0 gets a new id.
        long id = collect313311(cursor, entity.getBoxId(), 3, __id2, paramEngId, __id3, paramName, __id4, paramValue, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // After the id is set, putting the same object again updates its row.
        entity.setBoxId(id);

        return id;
    }

}
