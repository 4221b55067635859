/*
 * Stand-in for ObjectBox's Box (in-memory ObjectBox replacement, see BoxStore): the objects of one
 * entity. put runs the entity's Cursor, which assigns the id and puts related objects, then keeps
 * the object under that id; get and queries hand out the stored objects.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final BoxStore.Table table;

    Box(BoxStore store, EntityInfo<T> entityInfo, BoxStore.Table table) {
        this.store = store;
        this.entityInfo = entityInfo;
        this.table = table;
    }

    public long put(T entity) {
        long handle = BoxStore.openCursor(this);
        Cursor<T> cursor = entityInfo.getCursorFactory().createCursor(new Transaction(store),
                handle, store);
        try {
            long id = cursor.put(entity);
            synchronized (table) {
                table.objects.put(id, entity);
            }
            return id;
        } finally {
            cursor.close();
        }
    }

    @SafeVarargs
    public final void put(T... entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    public void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    @SuppressWarnings("unchecked")
    public T get(long id) {
        synchronized (table) {
            return (T) table.objects.get(id);
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> getAll() {
        synchronized (table) {
            // An object kept under two ids (put again as a copy, e.g. a product copied into a
            // cart, which then gets its old id back) is still one object here: listed once.
            Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            List<T> all = new ArrayList<>();
            for (Object each : table.objects.values()) {
                if (seen.add(each)) {
                    all.add((T) each);
                }
            }
            return all;
        }
    }

    public long count() {
        synchronized (table) {
            return table.objects.size();
        }
    }

    public boolean remove(long id) {
        synchronized (table) {
            return table.objects.remove(id) != null;
        }
    }

    public void remove(T entity) {
        remove(entityInfo.getIdGetter().getId(entity));
        synchronized (table) {
            table.objects.values().removeIf(each -> each == entity);
        }
    }

    public void removeAll() {
        synchronized (table) {
            table.objects.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    /** Called by a cursor's last collect call: the key it was given, or the next free id for 0. */
    long assignId(long key) {
        synchronized (table) {
            if (key == 0) {
                return ++table.lastId;
            }
            table.lastId = Math.max(table.lastId, key);
            return key;
        }
    }
}
