/*
 * Describes BBFilesObject to ObjectBox as a long key fileId and one string column fileName, at
 * ordinals 0 and 1 with ids 1 and 2. The library gets the entity class, both properties, the
 * cursor factory and the id getter through the EntityInfo overrides, each of which returns a
 * static field. instance is declared before the properties because each Property takes it as its
 * owner.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BBFilesObjectInfo implements EntityInfo<BBFilesObject> {

    public static final Class<BBFilesObject> entityClass = BBFilesObject.class;

    public static final CursorFactory<BBFilesObject> cursorFactory = new BBFilesObjectCursor.CursorFactory();

    static final FilesObjectIdGetter idGetter = new FilesObjectIdGetter();

    public static final BBFilesObjectInfo instance = new BBFilesObjectInfo();

        public static final Property<BBFilesObject> fileIdProperty = new Property<>(instance, 0, 1,long.class,
            "fileId",true,"fileId");

        public static final Property<BBFilesObject> fileNameProperty = new Property<>(instance, 1, 2,
            String.class, "fileName");

        /**
         * Two entries. A new property would take the next ordinal, 2, and be appended here at
         * index 2.
         */
        @SuppressWarnings("unchecked")
        public static final Property<BBFilesObject>[] allProperties = new Property[]{
                    fileIdProperty, fileNameProperty
        };

        public static final Property<BBFilesObject> primaryKeyProperty = fileIdProperty;

    @Override
    public String getEntityName() {
        return "BBFilesObject";
    }

    /**
     * Fixed entity id 39; both name methods return the class's simple name.
     */
    @Override
    public int getEntityId() {
        return 39;
    }

    @Override
    public Class<BBFilesObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "BBFilesObject";
    }

    @Override
    public Property<BBFilesObject>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<BBFilesObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<BBFilesObject> getCursorFactory() {
        return cursorFactory;
    }

    /**
     * Reads the key through getFileId().
     */
    static final class FilesObjectIdGetter implements IdGetter<BBFilesObject> {
        @Override
        public long getId(BBFilesObject object) {
            return object.getFileId();
        }
    }

}
