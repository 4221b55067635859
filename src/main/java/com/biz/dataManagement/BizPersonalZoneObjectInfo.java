package com.biz.dataManagement;

/*
* Personal Zone Object Info
*/
public final class BizPersonalZoneObjectInfo implements io.objectbox.c_2<BizPersonalZoneObject> {
    public static final Class<BizPersonalZoneObject> entityClass = BizPersonalZoneObject.class;
    public static final String __ENTITY_NAME = "BizPersonalZoneObject";
    public static final int __ENTITY_ID = 17;
    public static final io.objectbox.a.b_2<BizPersonalZoneObject> __CURSOR_FACTORY = new BizPersonalZoneObjectCursor.CursorFactory();
    static final BizPersonalZoneObjectIdGetter __ID_GETTER = new BizPersonalZoneObjectIdGetter();
    /**
     * Keep this line above the three properties, which pass __INSTANCE during static
     * initialization. If it moved below them, they would receive null.
     */
    public static final BizPersonalZoneObjectInfo __INSTANCE = new BizPersonalZoneObjectInfo();

    /**
     * The id entry is named "id" and is read through getId(). Only it passes true and repeats the
     * name.
     */
    public static final io.objectbox.h<BizPersonalZoneObject> idProperty = new io.objectbox.h<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.h<BizPersonalZoneObject> typeProperty = new io.objectbox.h<>(__INSTANCE, 1, 2, String.class, "type");

    public static final io.objectbox.h<BizPersonalZoneObject> labelProperty = new io.objectbox.h<>(__INSTANCE, 2, 3, String.class, "label");

    /**
     * This must follow the three property fields, or it would hold nulls. Order matches their
     * second arguments, 0 to 2.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.h<BizPersonalZoneObject>[] __ALL_PROPERTIES = new io.objectbox.h[]{
            idProperty,
            typeProperty,
            labelProperty
    };

    public static final io.objectbox.h<BizPersonalZoneObject> __ID_PROPERTY = idProperty;

    @Override
    public io.objectbox.h<BizPersonalZoneObject>[] e() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.a.c_2<BizPersonalZoneObject> f() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.a.b_2<BizPersonalZoneObject> g() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String a() {
        return __ENTITY_NAME;
    }

    @Override
    public int b() {
        return __ENTITY_ID;
    }

    @Override
    public String d() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<BizPersonalZoneObject> c() {
        return entityClass;
    }

    static final class BizPersonalZoneObjectIdGetter implements io.objectbox.a.c_2<BizPersonalZoneObject> {
        @Override
        public long a(BizPersonalZoneObject object) {
            return object.getId();
        }
    }

}
