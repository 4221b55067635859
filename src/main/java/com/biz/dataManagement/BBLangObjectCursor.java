/*
 * Writes a BBLangObject row. Because the entity has exactly four strings, they fit one four-slot
 * collect400000 call, so no separate completing call is needed. The returned row id is written
 * back with setLngId. The property ids are read from BBLangObjectInfo once.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class BBLangObjectCursor extends Cursor<BBLangObject> {
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBLangObject> {
        @Override
        public Cursor<BBLangObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBLangObjectCursor(tx, cursor, boxStore);
        }
    }

    private static final BBLangObjectInfo.LangObjectIdGetter entityInfo = BBLangObjectInfo.idGetter;
    private static final int lngPrefixId = BBLangObjectInfo.lngPrefixProperty.id;
    private static final int lngNameId = BBLangObjectInfo.lngNameProperty.id;
    private static final int lngDirectId = BBLangObjectInfo.lngDirectProperty.id;
    private static final int isoLangId = BBLangObjectInfo.isoLangProperty.id;

    public BBLangObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBLangObjectInfo.instance, boxStore);
    }

    @Override
    public long getId(BBLangObject entity) {
        return entityInfo.getId(entity);
    }

    @Override
    public long put(BBLangObject entity) {
        return putFields(entity);
    }

    public final long putFields(BBLangObject entity){
        int __id2;
        String lngPrefix = entity.getLngPrefix();
        // A null string gets slot id 0, so that property is not written. Example: if isoLang is
        // null, __id5 is 0.
        __id2 = lngPrefix != null ? lngPrefixId : 0;

        int __id3;
        String lngName = entity.getLngName();
        __id3 = lngName != null ? lngNameId : 0;

        int __id4;
        String lngDirect = entity.getLngDirect();
        __id4 = lngDirect != null ? lngDirectId : 0;

        int __id5;
        String isoLang = entity.getIsoLang();
        __id5 = isoLang != null ? isoLangId : 0;

        // Flag 3 opens and completes the put in this one call. The entity id goes in here, not as
        // 0 as in the first call of a multi-call put, and the call's return value is the row id.
        // An lngId of 0 asks for a new id.
        long id = collect400000(cursor, entity.getLngId(), 3, __id2, lngPrefix, __id3, lngName, __id4, lngDirect, __id5, isoLang);

        // Writing the id back lets later puts of this object update the same row.
        entity.setLngId(id);

        return id;
    }

}
