/*
 * Provides ObjectBox with the static metadata for BizRegistrationFieldsData: its name, model id,
 * cursor factory, id getter and seven properties. Apart from the long key "boxid", every field is
 * a String with a snake_case model name such as "f_req" or "f_db_name". The singleton __INSTANCE
 * is built before the properties that reference it, and the runtime reaches everything through the
 * overridden getters. Each object's key comes from getBoxid().
 */
package com.biz.dataManagement;

/*
* Registration Fields Info
*/
public final class BizRegistrationFieldsDataInfo implements io.objectbox.EntityInfo<BizRegistrationFieldsData> {
    public static final Class<BizRegistrationFieldsData> entityClass = BizRegistrationFieldsData.class;
    public static final String __ENTITY_NAME = "BizRegistrationFieldsData";
    public static final int __ENTITY_ID = 20;
    public static final io.objectbox.internal.CursorFactory<BizRegistrationFieldsData> __CURSOR_FACTORY = new BizRegistrationFieldsDataCursor.Factory();
    static final BizRegistrationFieldsDataIdGetter __ID_GETTER = new BizRegistrationFieldsDataIdGetter();
    public static final BizRegistrationFieldsDataInfo __INSTANCE = new BizRegistrationFieldsDataInfo();

    /**
     * The name and database name are lower-case "boxid"; true makes this the primary key.
     */
    public static final io.objectbox.Property<BizRegistrationFieldsData> boxIdProperty = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "boxid", true, "boxid");

    public static final io.objectbox.Property<BizRegistrationFieldsData> fIdProperty = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "f_id");

    public static final io.objectbox.Property<BizRegistrationFieldsData> fLabelProperty = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "f_label");

    /**
     * f_req is stored as a String rather than a boolean, so the database keeps its text exactly as
     * set.
     */
    public static final io.objectbox.Property<BizRegistrationFieldsData> fReqProperty = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "f_req");

    public static final io.objectbox.Property<BizRegistrationFieldsData> fIndexProperty = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "f_index");

    public static final io.objectbox.Property<BizRegistrationFieldsData> fTypeProperty = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "f_type");

    public static final io.objectbox.Property<BizRegistrationFieldsData> fDbNameProperty = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "f_db_name");

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<BizRegistrationFieldsData>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            boxIdProperty,
            fIdProperty,
            fLabelProperty,
            fReqProperty,
            fIndexProperty,
            fTypeProperty,
            fDbNameProperty
    };

    public static final io.objectbox.Property<BizRegistrationFieldsData> __ID_PROPERTY = boxIdProperty;

    @Override
    public io.objectbox.Property<BizRegistrationFieldsData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<BizRegistrationFieldsData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<BizRegistrationFieldsData> getCursorFactory() {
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
    public Class<BizRegistrationFieldsData> getEntityClass() {
        return entityClass;
    }

    static final class BizRegistrationFieldsDataIdGetter implements io.objectbox.internal.IdGetter<BizRegistrationFieldsData> {
        @Override
        public long getId(BizRegistrationFieldsData object) {
            // Reads the key through getBoxid(), the accessor for the field that boxIdProperty
            // describes.
            return object.getBoxid();
        }
    }

}
