/*
 * Tells the ObjectBox library how BBCountryObject is stored: a long primary key and three string
 * columns, plus a cursor factory and an id getter, all held as static singletons and returned by
 * the EntityInfo overrides. Static fields initialise top to bottom. That is why instance is built
 * before the Property objects that take it as their owner, and allProperties only after every
 * property it lists. Moving a declaration above what it depends on would leave nulls in those
 * places.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBCountryObjectInfo implements EntityInfo<BBCountryObject> {

    public static final Class<BBCountryObject> entityClass = BBCountryObject.class;

    public static final CursorFactory<BBCountryObject> cursorFactory = new BBCountryObjectCursor.CursorFactory();

    static final CountryObjectIdGetter idGetter = new CountryObjectIdGetter();

    public static final BBCountryObjectInfo instance = new BBCountryObjectInfo();

    /**
     * Seven-argument form: true marks countryId as the id, and the last string is its column name.
     * Ordinal 0 is its index in allProperties and 1 is its property id.
     */
    public static final Property<BBCountryObject> countryIdProperty = new Property<>(instance, 0, 1,long.class,
            "countryId",true,"countryId");

    public static final Property<BBCountryObject> nameProperty = new Property<>(instance, 1, 2,
            String.class, "name");

    public static final Property<BBCountryObject> countryPrefixProperty = new Property<>(instance, 2, 3,
            String.class, "countryPrefix");

    public static final Property<BBCountryObject> countryLangProperty = new Property<>(instance, 3, 4,
            String.class, "countryLang");

        /**
         * Index n must hold the property built with ordinal n: countryId at 0 through countryLang
         * at 3.
         */
        @SuppressWarnings("unchecked")
    public static final Property<BBCountryObject>[] allProperties = new Property[]{
            countryIdProperty, nameProperty, countryPrefixProperty, countryLangProperty
    };

    public static final Property<BBCountryObject> primaryKeyProperty = countryIdProperty;

    /**
     * getEntityName and getDbName below return the same string.
     */
    @Override
    public String getEntityName() {
        return "BBCountryObject";
    }

    @Override
    public int getEntityId() {
        return 37;
    }

    @Override
    public Class<BBCountryObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBCountryObject";
    }

    @Override
    public Property<BBCountryObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBCountryObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBCountryObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Lets the library read an object's key through getCountryId() without depending on the entity
     * class.
     */
    static final class CountryObjectIdGetter implements IdGetter<BBCountryObject> {
        @Override
        public long getId(BBCountryObject object) {
            return object.getCountryId();
        }
    }

}
