package com.biz.dataManagement;

/*
* Registration Fields Info
*/
public final class BizRegistrationFieldsDataInfo implements io.objectbox.c_2<BizRegistrationFieldsData> {
    public static final Class<BizRegistrationFieldsData> entityClass = BizRegistrationFieldsData.class;
    public static final String __ENTITY_NAME = "BizRegistrationFieldsData";
    public static final int __ENTITY_ID = 20;
    public static final io.objectbox.a.b_2<BizRegistrationFieldsData> __CURSOR_FACTORY = new BizRegistrationFieldsDataCursor.CursorFactory();
    static final BizRegistrationFieldsDataIdGetter __ID_GETTER = new BizRegistrationFieldsDataIdGetter();
    /**
     * Statics initialize top to bottom, and every property below passes __INSTANCE. Moving this
     * line down would give them null.
     */
    public static final BizRegistrationFieldsDataInfo __INSTANCE = new BizRegistrationFieldsDataInfo();

    /**
     * The stored name is the lower-case "boxid", matching getBoxid() rather than the field name
     * boxIdProperty. Only this entry passes true and repeats the name.
     */
    public static final io.objectbox.h<BizRegistrationFieldsData> boxIdProperty = new io.objectbox.h<>(__INSTANCE, 0, 1, long.class, "boxid", true, "boxid");

    public static final io.objectbox.h<BizRegistrationFieldsData> fIdProperty = new io.objectbox.h<>(__INSTANCE, 1, 2, String.class, "f_id");

    public static final io.objectbox.h<BizRegistrationFieldsData> fLabelProperty = new io.objectbox.h<>(__INSTANCE, 2, 3, String.class, "f_label");

    /**
     * f_req and f_index are declared String, so they compare as text and "10" sorts before "9".
     */
    public static final io.objectbox.h<BizRegistrationFieldsData> fReqProperty = new io.objectbox.h<>(__INSTANCE, 3, 4, String.class, "f_req");

    public static final io.objectbox.h<BizRegistrationFieldsData> fIndexProperty = new io.objectbox.h<>(__INSTANCE, 4, 5, String.class, "f_index");

    public static final io.objectbox.h<BizRegistrationFieldsData> fTypeProperty = new io.objectbox.h<>(__INSTANCE, 5, 6, String.class, "f_type");

    public static final io.objectbox.h<BizRegistrationFieldsData> fDbNameProperty = new io.objectbox.h<>(__INSTANCE, 6, 7, String.class, "f_db_name");

    /**
     * This must come after the seven properties, or it would capture nulls. Entry k has second
     * argument k and third argument k+1, from 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.h<BizRegistrationFieldsData>[] __ALL_PROPERTIES = new io.objectbox.h[]{
            boxIdProperty,
            fIdProperty,
            fLabelProperty,
            fReqProperty,
            fIndexProperty,
            fTypeProperty,
            fDbNameProperty
    };

    public static final io.objectbox.h<BizRegistrationFieldsData> __ID_PROPERTY = boxIdProperty;

    @Override
    public io.objectbox.h<BizRegistrationFieldsData>[] e() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.a.c_2<BizRegistrationFieldsData> f() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.a.b_2<BizRegistrationFieldsData> g() {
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
    public Class<BizRegistrationFieldsData> c() {
        return entityClass;
    }

    /**
     * A null object throws NullPointerException at getBoxid().
     */
    static final class BizRegistrationFieldsDataIdGetter implements io.objectbox.a.c_2<BizRegistrationFieldsData> {
        @Override
        public long a(BizRegistrationFieldsData object) {
            return object.getBoxid();
        }
    }

}
