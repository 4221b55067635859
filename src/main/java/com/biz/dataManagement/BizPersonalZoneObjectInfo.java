/*
 * Describes the BizPersonalZoneObject entity to ObjectBox: a long key "id" and two String
 * properties, type and label. All metadata is static and created once when the class loads, and
 * the getters return it unchanged. The id getter reads each object's key through getId().
 */
package com.biz.dataManagement;

/*
* Personal Zone Object Info
*/
public final class BizPersonalZoneObjectInfo implements io.objectbox.EntityInfo<BizPersonalZoneObject> {
    public static final Class<BizPersonalZoneObject> entityClass = BizPersonalZoneObject.class;
    public static final String __ENTITY_NAME = "BizPersonalZoneObject";
    public static final int __ENTITY_ID = 17;
    public static final io.objectbox.internal.CursorFactory<BizPersonalZoneObject> __CURSOR_FACTORY = new BizPersonalZoneObjectCursor.Factory();
    static final BizPersonalZoneObjectIdGetter __ID_GETTER = new BizPersonalZoneObjectIdGetter();
    /**
     * Must precede the three Property fields, which take __INSTANCE as their owner while statics
     * are initialized in order.
     */
    public static final BizPersonalZoneObjectInfo __INSTANCE = new BizPersonalZoneObjectInfo();

    /**
     * Ordinal 0 and model id 1; true and "id" mark this as the primary key and give its database
     * name.
     */
    public static final io.objectbox.Property<BizPersonalZoneObject> idProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<BizPersonalZoneObject> typeProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "type");

    public static final io.objectbox.Property<BizPersonalZoneObject> labelProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "label");

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<BizPersonalZoneObject>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            idProperty,
            typeProperty,
            labelProperty
    };

    public static final io.objectbox.Property<BizPersonalZoneObject> __ID_PROPERTY = idProperty;

    @Override
    public io.objectbox.Property<BizPersonalZoneObject>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<BizPersonalZoneObject> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<BizPersonalZoneObject> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<BizPersonalZoneObject> getEntityClass() {
        return entityClass;
    }

    static final class BizPersonalZoneObjectIdGetter implements io.objectbox.internal.IdGetter<BizPersonalZoneObject> {
        @Override
        public long getId(BizPersonalZoneObject object) {
            // Returns the object's key via getId(), the field that idProperty describes.
            return object.getId();
        }
    }

}
