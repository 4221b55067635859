/*
 * Stand-in for ObjectBox's BoxStore. ObjectBox's native library is served only for x86_64, so this
 * package is a small in-memory replacement: each entity's objects live in a table kept for the life
 * of the process (shared by every store built on the same directory), Box.put writes through the
 * entity's own Cursor, which assigns the id, and queries read the entity fields that the Property
 * names. A new store's empty boxes are filled from the app's assets (see BoxStoreBuilder).
 */
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BoxStore {
    /** Stored objects by store directory, entity name, then id; kept for the life of the process. */
    private static final Map<String, Map<String, Table>> TABLES = new HashMap<>();
    /** Open cursors by handle, so the static collect calls of Cursor find their box. */
    private static final Map<Long, Box<?>> CURSORS = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong();

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final String directory;

    static final class Table {
        final TreeMap<Long, Object> objects = new TreeMap<>();
        long lastId;
    }

    BoxStore(List<EntityInfo<?>> infos, String directory) {
        this.directory = directory;
        for (EntityInfo<?> info : infos) {
            entityInfos.put(info.getEntityClass(), info);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            Table table;
            synchronized (TABLES) {
                table = TABLES.computeIfAbsent(directory, dir -> new HashMap<>())
                        .computeIfAbsent(info.getDbName(), name -> new Table());
            }
            box = new Box<>(this, info, table);
            boxes.put(entityClass, box);
        }
        return box;
    }

    static long openCursor(Box<?> box) {
        long handle = nextHandle.incrementAndGet();
        CURSORS.put(handle, box);
        return handle;
    }

    static Box<?> cursorBox(long handle) {
        Box<?> box = CURSORS.get(handle);
        if (box == null) {
            throw new IllegalStateException("Cursor " + handle + " is closed");
        }
        return box;
    }

    static void closeCursor(long handle) {
        CURSORS.remove(handle);
    }
}
