/*
 * Saves BizNavigationObject entities to ObjectBox using two native collect calls of four strings
 * each. put reads the eight string fields through the getters and sends the first four with the
 * first-call flag. It then sends the other four with the completing flag and the current boxId,
 * and writes the returned id back. The nested Factory creates a cursor per transaction and native
 * handle, and getId reads the key through BizNavigationObjectInfo's id getter.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BizNavigationObjectCursor extends Cursor<BizNavigationObject> {
    static final class Factory implements CursorFactory<BizNavigationObject> {
        @Override
        public Cursor<BizNavigationObject> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new BizNavigationObjectCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final BizNavigationObjectInfo.BizNavigationObjectIdGetter factory = BizNavigationObjectInfo.__ID_GETTER;


    public BizNavigationObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BizNavigationObjectInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BizNavigationObject entity) {
        return factory.getId(entity);
    }

    @Override
    public final long put(BizNavigationObject entity) {
        String bizID = entity.getBizId();
        // A null value gets property id 0, so the native call skips its slot.
        int bizIDIndex = bizID != null? bizIdId : 0;
        String name = entity.getName();
        int nameIndex = name != null ? nameId : 0;
        String iconName = entity.getIconName();
        int iconNameIndex = iconName != null? iconNameId : 0;
        String index = entity.getIndex();
        int indexIndex = index != null? indexId : 0;
        // Flag 1 opens the record. The key is 0 because only the final call supplies it.
        collect400000(
                cursor, 0, 1,
                bizIDIndex, bizID,
                nameIndex, name,
                iconNameIndex, iconName,
                indexIndex, index);
        String modID = entity.getModId();
        int modIDIndex = modID != null? modIdId : 0;
        String selector = entity.getSelector();
        int selectorIndex = selector != null? selectorId : 0;
        String viewType = entity.getViewType();
        int viewTypeIndex = viewType != null? viewTypeId : 0;
        String navExternalId = entity.getNavExternalId();
        int navExternalIndex = navExternalId != null ? navExternalIdId : 0;
        // Flag 2 completes the record under getBoxId() and returns its id, newly assigned when
        // that key is 0. Because every property is a string, the four-string collect call is
        // enough to finish the put.
        long id = collect400000(
                cursor, entity.getBoxId(), 2,
                modIDIndex, modID,
                selectorIndex, selector,
                viewTypeIndex, viewType,
                navExternalIndex, navExternalId);
        // Writing the id back makes the next put of this object update the same record.
        entity.setBoxId(id);
        return id;
    }

    private static final int bizIdId = BizNavigationObjectInfo.bizIdProperty.id;
    private static final int nameId = BizNavigationObjectInfo.nameProperty.id;
    private static final int iconNameId = BizNavigationObjectInfo.iconNameProperty.id;
    private static final int indexId = BizNavigationObjectInfo.indexProperty.id;
    private static final int modIdId = BizNavigationObjectInfo.modIdProperty.id;
    private static final int selectorId = BizNavigationObjectInfo.selectorProperty.id;
    private static final int viewTypeId = BizNavigationObjectInfo.viewTypeProperty.id;
    private static final int navExternalIdId = BizNavigationObjectInfo.navExternalIdProperty.id;
}
