/*
 * Describes the stored PTDocumentObject entity to the ObjectBox runtime: its class, names, entity
 * id, cursor factory, id reader and one Property per persisted field. ObjectBox reads all of this
 * through the EntityInfo getters, and query code can use the public static Property fields
 * directly. Every field besides id is a String column, while id is the long primary key, read back
 * through DocumentIdGetter.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DocumentEntityInfo implements EntityInfo<PTDocumentObject> {
    public static final Class<PTDocumentObject> entityClass = PTDocumentObject.class;
    public static final CursorFactory<PTDocumentObject> cursorFactory = new PTDocumentObjectCursor.EntityCursorFactory();
    static final DocumentIdGetter idGetter = new DocumentIdGetter();
    /**
     * Must stay declared above the Property fields: static initializers run top to bottom and each
     * Property receives this instance, so moving it lower would hand them null.
     */
    public static final DocumentEntityInfo instance = new DocumentEntityInfo();

    /**
     * Arguments are ordinal 0, property id 1, type, field name, the id flag set to true and the
     * database name; each later property keeps its property id equal to its ordinal plus one, e.g.
     * typeProperty is ordinal 13 with id 14.
     */
    public static final Property<PTDocumentObject> idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id");

    public static final Property<PTDocumentObject> serverIdProperty = new Property<>(instance, 1, 2, String.class, "serverId");

    public static final Property<PTDocumentObject> documentBizIdProperty = new Property<>(instance, 2, 3, String.class, "documentBizID");

    public static final Property<PTDocumentObject> titleProperty = new Property<>(instance, 3, 4, String.class, "title");

    public static final Property<PTDocumentObject> urlProperty = new Property<>(instance, 4, 5, String.class, "url");

    public static final Property<PTDocumentObject> localPathProperty = new Property<>(instance, 5, 6, String.class, "local_path");

    public static final Property<PTDocumentObject> createDateProperty = new Property<>(instance, 6, 7, String.class, "create_date");

    public static final Property<PTDocumentObject> sendDateProperty = new Property<>(instance, 7, 8, String.class, "send_date");

    public static final Property<PTDocumentObject> receiveDateProperty = new Property<>(instance, 8, 9, String.class, "receive_date");

    public static final Property<PTDocumentObject> uploadedByProperty = new Property<>(instance, 9, 10, String.class, "uploaded_by");

    public static final Property<PTDocumentObject> externalIdProperty = new Property<>(instance, 10, 11, String.class, "external_id");

    public static final Property<PTDocumentObject> formIdProperty = new Property<>(instance, 11, 12, String.class, "form_id");

    public static final Property<PTDocumentObject> viewProperty = new Property<>(instance, 12, 13, String.class, "view");

    public static final Property<PTDocumentObject> typeProperty = new Property<>(instance, 13, 14, String.class, "type");

    /**
     * Ordered by ordinal, so position i holds the property whose ordinal is i, from idProperty at
     * 0 to typeProperty at 13.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTDocumentObject>[] allProperties = new Property[] {
        idProperty,
        serverIdProperty,
        documentBizIdProperty,
        titleProperty,
        urlProperty,
        localPathProperty,
        createDateProperty,
        sendDateProperty,
        receiveDateProperty,
        uploadedByProperty,
        externalIdProperty,
        formIdProperty,
        viewProperty,
        typeProperty,
    };
    /**
     * Alias of idProperty, the only property built with the id flag set.
     */
    public static final Property<PTDocumentObject> primaryKeyProperty = idProperty;

    @Override
    public Class<PTDocumentObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "PTDocumentObject";
    }

    @Override
    public CursorFactory<PTDocumentObject> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "PTDocumentObject";
    }

    @Override
    public Property<PTDocumentObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<PTDocumentObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Fixed entity id reported to ObjectBox, separate from the property ids above.
        return 6;
    }

    /**
     * Reads the primary key straight from the entity's getId; passing a null object throws
     * NullPointerException.
     */
    static final class DocumentIdGetter implements IdGetter<PTDocumentObject> {
        DocumentIdGetter() {
        }

        @Override
        public long getId(PTDocumentObject object) {
            return object.getId();
        }
    }
}
