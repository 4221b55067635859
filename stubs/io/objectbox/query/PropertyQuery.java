/*
 * Stand-in for ObjectBox's PropertyQuery (in-memory ObjectBox replacement, see
 * io.objectbox.BoxStore): the values of one property over the objects a Query finds.
 */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PropertyQuery {
    private final List<Object> values;
    private boolean distinct;

    PropertyQuery(List<Object> values) {
        this.values = values;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    public long[] findLongs() {
        List<Object> found = distinct ? new ArrayList<>(new LinkedHashSet<>(values)) : values;
        long[] longs = new long[found.size()];
        for (int i = 0; i < longs.length; i++) {
            longs[i] = toLong(found.get(i));
        }
        return longs;
    }

    /** The value of the first object found, or null if none is found. */
    public Long findLong() {
        return values.isEmpty() ? null : toLong(values.get(0));
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value == null ? 0 : Long.parseLong(String.valueOf(value));
    }
}
