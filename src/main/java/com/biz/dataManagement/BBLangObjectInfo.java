/*
 * Describes BBLangObject to ObjectBox: a long key lngId and four string columns, lngPrefix,
 * lngName, lngDirect and isoLang. Their ordinals 0 to 4 and ids 1 to 5 follow the same order as
 * allProperties. The EntityInfo overrides return static singletons, and LangObjectIdGetter reads
 * the key with getLngId(). Because static fields initialise top to bottom, instance precedes the
 * properties that name it as owner, and allProperties follows the last of them.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBLangObjectInfo implements EntityInfo<BBLangObject> {

    public static final Class<BBLangObject> entityClass = BBLangObject.class;

    public static final CursorFactory<BBLangObject> cursorFactory = new BBLangObjectCursor.CursorFactory();

    static final LangObjectIdGetter idGetter = new LangObjectIdGetter();

    public static final BBLangObjectInfo instance = new BBLangObjectInfo();

    /**
     * Seven-argument form: true marks lngId as the primary key, and the final string is its column
     * name. The value columns use the five-argument form with no column name.
     */
    public static final Property<BBLangObject> lngIdProperty = new Property<>(instance, 0, 1,long.class, "lngId",true, "lngId");

    public static final Property<BBLangObject> lngPrefixProperty = new Property<>(instance, 1, 2,String.class, "lngPrefix");

    public static final Property<BBLangObject> lngNameProperty = new Property<>(instance, 2, 3,String.class, "lngName");

    public static final Property<BBLangObject> lngDirectProperty = new Property<>(instance, 3, 4,String.class, "lngDirect");

    public static final Property<BBLangObject> isoLangProperty = new Property<>(instance, 4, 5,
            String.class, "isoLang");

    /**
     * Index order must match the ordinals 0 to 4 given above.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BBLangObject>[] allProperties = new Property[]{
                    lngIdProperty, lngPrefixProperty, lngNameProperty, lngDirectProperty, isoLangProperty
    };

    /**
     * Alias of lngIdProperty, so both refer to one column.
     */
    public static final Property<BBLangObject> primaryKeyProperty = lngIdProperty;

    @Override
    public String getEntityName() {
        return "BBLangObject";
    }

    @Override
    public int getEntityId() {
        return 36;
    }

    @Override
    public Class<BBLangObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBLangObject";
    }

    @Override
    public Property<BBLangObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBLangObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBLangObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getLngId() for the library.
     */
    static final class LangObjectIdGetter implements IdGetter<BBLangObject> {
        @Override
        public long getId(BBLangObject object) {
            return object.getLngId();
        }
    }

}
