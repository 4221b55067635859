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

    /** The largest value over the objects found, or 0 if none is found. */
    public long max() {
        long max = 0;
        for (int i = 0; i < values.size(); i++) {
            long value = toLong(values.get(i));
            max = i == 0 ? value : Math.max(max, value);
        }
        return max;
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
