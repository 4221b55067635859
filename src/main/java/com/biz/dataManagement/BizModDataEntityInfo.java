/*
 * Describes the PTBizModData entity to ObjectBox through the EntityInfo interface. It gives the
 * entity's name, Java class, id, property list, key reader and cursor factory. All members are
 * static constants read through one shared instance. Each Property records its position in
 * allProperties and its model property id.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Store metadata for PTBizModData, entity id 13. The entity, property and relation ids must match
 * the model built by ObjectBoxModelFactory.
 */
public final class BizModDataEntityInfo implements EntityInfo<PTBizModData> {

    public static final Class<PTBizModData> entityClass = PTBizModData.class;

    /**
     * The factory builds the PTBizModDataCursor objects the store uses to read and write this
     * entity's rows.
     */
    public static final CursorFactory<PTBizModData> cursorFactory =
            new PTBizModDataCursor.BizModDataCursorFactory();

    /**
     * Created before instance; the id getter holds no reference to the entity info.
     */
    static final BizModDataIdProperty idGetter = new BizModDataIdProperty();

    /**
     * Must precede the properties, which are built with this instance while static fields
     * initialize in textual order.
     */
    public static final BizModDataEntityInfo instance = new BizModDataEntityInfo();

    /**
     * Arguments are the owning info, the ordinal (index in allProperties), the model property id,
     * the Java type and the name. The key property also passes isId true and its database name.
     * Property ids run one above the ordinals, so id is ordinal 0 with id 1 and bizModInstanceId
     * is ordinal 13 with id 14.
     */
    public static final Property<PTBizModData> id = new Property<>(instance, 0, 1, long.class,
            "id", true, "id");

    public static final Property<PTBizModData> rowId = new Property<>(instance, 1, 2, int.class,
            "row_id");

    public static final Property<PTBizModData> bizModId = new Property<>(instance, 2, 3,
            String.class, "biz_mod_id");

    public static final Property<PTBizModData> bizModName = new Property<>(instance, 3, 4,
            String.class, "biz_mod_name");

    public static final Property<PTBizModData> bizModMobileName = new Property<>(instance, 4, 5,
            String.class, "biz_mod_mobile_name");

    public static final Property<PTBizModData> bizModPic = new Property<>(instance, 5, 6,
            String.class, "biz_mod_pic");

    public static final Property<PTBizModData> bizModTmplBack = new Property<>(instance, 6, 7,
            String.class, "biz_mod_tmpl_back");

    /**
     * From here the stored names are camelCase, while the earlier fields use snake_case names.
     */
    public static final Property<PTBizModData> includesStructure = new Property<>(instance, 7, 8,
            boolean.class, "includesStructure");

    public static final Property<PTBizModData> active = new Property<>(instance, 8, 9,
            boolean.class, "active");

    public static final Property<PTBizModData> viewType = new Property<>(instance, 9, 10,
            String.class, "viewType");

    public static final Property<PTBizModData> level = new Property<>(instance, 10, 11,
            String.class, "level");

    public static final Property<PTBizModData> defaultImage = new Property<>(instance, 11, 12,
            int.class, "defaultImage");

    public static final Property<PTBizModData> hasReviews = new Property<>(instance, 12, 13,
            boolean.class, "hasReviews");

    public static final Property<PTBizModData> bizModInstanceId = new Property<>(instance, 13, 14,
            int.class, "biz_mod_instance_id");

    /**
     * Listed in ordinal order 0 to 13, so each property sits at the index given as its ordinal.
     * Adding a property means appending it here with the next ordinal and id.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBizModData>[] allProperties = new Property[]{
            id, rowId, bizModId, bizModName, bizModMobileName, bizModPic, bizModTmplBack,
            includesStructure, active, viewType, level, defaultImage, hasReviews, bizModInstanceId
    };

    /**
     * The same Property constructed with isId true.
     */
    public static final Property<PTBizModData> primaryKeyProperty = id;

    @Override
    public String getEntityName() {
        return "PTBizModData";
    }

    @Override
    public String getDbName() {
        // The database name is the same as the entity name.
        return "PTBizModData";
    }

    @Override
    public Class<PTBizModData> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public Property<PTBizModData>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTBizModData> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTBizModData> getCursorFactory() {
        return cursorFactory;
    }

    static final class BizModDataIdProperty implements IdGetter<PTBizModData> {
        @Override
        public long getId(PTBizModData object) {
            // Reads the long key through the entity's getId.
            return object.getId();
        }
    }
}
