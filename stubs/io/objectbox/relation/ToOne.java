/*
 * Stand-in for ObjectBox's ToOne (in-memory ObjectBox replacement, see io.objectbox.BoxStore): the
 * link of a source entity to one target, kept as the target object and/or its id. A target known
 * only by id is looked up in the store the source entity is attached to (its __boxStore field).
 */
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    private final transient RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null || relationInfo == null) {
            throw new IllegalArgumentException("Source entity and relation info are required");
        }
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public synchronized TARGET getTarget() {
        if (target == null && targetId != 0) {
            target = attachedStore().boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId);
        }
        return target;
    }

    public synchronized void setTarget(TARGET target) {
        this.target = target;
        this.targetId = target == null ? 0 : relationInfo.targetInfo.getIdGetter().getId(target);
    }

    public synchronized void setTargetId(long targetId) {
        if (this.targetId != targetId) {
            this.target = null;
        }
        this.targetId = targetId;
    }

    public synchronized long getTargetId() {
        if (target != null) {
            long id = relationInfo.targetInfo.getIdGetter().getId(target);
            if (id != 0) {
                targetId = id;
            }
        }
        return targetId;
    }

    public RelationInfo<?, TARGET> getRelationInfo() {
        return relationInfo;
    }

    /** True if the target was set as an object that is not stored yet. */
    public synchronized boolean internalRequiresPutTarget() {
        return target != null && relationInfo.targetInfo.getIdGetter().getId(target) == 0;
    }

    /** Puts the target into the store of the given target cursor and links its id. */
    public synchronized void internalPutTarget(Cursor<TARGET> targetCursor) {
        if (target != null) {
            targetId = targetCursor.getBoxStore().boxFor(relationInfo.targetInfo.getEntityClass())
                    .put(target);
        }
    }

    private BoxStore attachedStore() {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("__boxStore");
                field.setAccessible(true);
                BoxStore store = (BoxStore) field.get(entity);
                if (store != null) {
                    return store;
                }
                break;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("Cannot resolve relation for detached entities: put the "
                + entity.getClass().getSimpleName() + " first");
    }
}
