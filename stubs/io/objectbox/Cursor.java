/*
 * Stand-in for ObjectBox's Cursor (in-memory ObjectBox replacement, see BoxStore). Each entity's
 * own cursor subclass writes an object through the collect calls; here the last call of a put (flag
 * PUT_FLAG_COMPLETE) gives the object its id, and Box keeps the object itself, so the values are
 * not copied.
 */
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.io.Closeable;
import java.util.List;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long put(T entity);

    protected abstract long getId(T entity);

    public BoxStore getBoxStore() {
        return boxStoreForEntities;
    }

    /** A cursor of the target entity in the same store, for putting a ToOne's target. */
    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        Box<TARGET> box = boxStoreForEntities.boxFor(targetClass);
        return box.getEntityInfo().getCursorFactory().createCursor(tx, BoxStore.openCursor(box),
                boxStoreForEntities);
    }

    /**
     * Puts the targets of a to-many list that are not stored yet (id 0); the list keeps the links.
     */
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orderedTargets,
            Class<TARGET> targetClass) {
        if (orderedTargets instanceof ToMany) {
            Box<TARGET> box = boxStoreForEntities.boxFor(targetClass);
            for (TARGET target : orderedTargets) {
                if (box.getEntityInfo().getIdGetter().getId(target) == 0) {
                    box.put(target);
                }
            }
        }
    }

    private static long collect(long cursor, long keyIfComplete, int flags) {
        Box<?> box = BoxStore.cursorBox(cursor);
        return (flags & PUT_FLAG_COMPLETE) != 0 ? box.assignId(keyIfComplete) : 0;
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA4, byte[] valueBA4,
                                        int idLong5, long valueLong5, int idLong6, long valueLong6,
                                        int idLong7, long valueLong7, int idInt8, int valueInt8,
                                        int idInt9, int valueInt9, int idInt10, int valueInt10,
                                        int idFloat11, float valueFloat11, int idDouble12,
                                                double valueDouble12) {
        return collect(cursor, keyIfComplete, flags);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4,
                                                String valueStr4) {
        return collect(cursor, keyIfComplete, flags);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4,
                                                long valueLong4) {
        return collect(cursor, keyIfComplete, flags);
    }

    @Override
    public void close() {
        BoxStore.closeCursor(cursor);
    }
}
