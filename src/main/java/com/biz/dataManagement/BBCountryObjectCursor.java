/*
 * Writes a BBCountryObject into an ObjectBox store. put reads the three string properties, pairs
 * each with its property id from BBCountryObjectInfo, and hands them to a single native collect
 * call that both starts and completes the write. The returned id is stored back into countryId.
 * CursorFactory creates one such cursor for each transaction.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CRUD for BBCountryObject
 */
public final class BBCountryObjectCursor extends Cursor {
    /**
     * Shared by every cursor of this class and used by getId and getId(Object).
     */
    private static final BBCountryObjectInfo.CountryObjectIdGetter countryIdGetter = BBCountryObjectInfo.idGetter;

    private final static int propertyIdName = BBCountryObjectInfo.nameProperty.id;
    private final static int propertyIdPrefix = BBCountryObjectInfo.countryPrefixProperty.id;
    private final static int propertyIdLang = BBCountryObjectInfo.countryLangProperty.id;

    @Override
    public long put(Object entity) {
        return put((BBCountryObject) entity);
    }

    @Override
    public long getId(Object entity) {
        return getId((BBCountryObject) entity);
    }

    public BBCountryObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BBCountryObjectInfo.instance, boxStore);
    }

    public final long getId(BBCountryObject entity) {
        return countryIdGetter.getId(entity);
    }

    public final long put(BBCountryObject entity) {
        String name = entity.getName();
        // An id of 0 for a null string makes the collect call skip that slot, leaving the property
        // unset.
        int propertyIdName = name != null ? BBCountryObjectCursor.propertyIdName : 0;
        String countryPrefix = entity.getCountryPrefix();
        int propertyIdPrefix = countryPrefix != null ? BBCountryObjectCursor.propertyIdPrefix : 0;
        String countryLang = entity.getCountryLang();
        int propertyIdLang = countryLang != null ? BBCountryObjectCursor.propertyIdLang : 0;
        // Flags 3 combine first and complete, so this one call does the whole put. A countryId of
        // 0 as key yields a new id, and every long, int, float and double slot is unused.
        long id = collect313311(
                cursor, entity.getCountryId(), 3,
                propertyIdName, name, propertyIdPrefix, countryPrefix, propertyIdLang, countryLang, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Keeps the entity in step with the store, so a later put of the same object uses the id
        // it was given here.
        entity.setCountryId(id);
        return id;
    }

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<BBCountryObject> {
        @Override
        public Cursor<BBCountryObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BBCountryObjectCursor(tx, cursor, boxStore);
        }
    }
}
