/*
 * Stand-in for ObjectBox's Query (in-memory ObjectBox replacement, see io.objectbox.BoxStore): runs
 * the conditions of its QueryBuilder over the box's objects, in id order unless sorted.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Each find call reads the box's objects anew, keeps those that pass every condition and then
 * sorts them if an order is set; the offset and limit finder, findFirst, count, remove and
 * property all work on that list.
 */
public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<T>> conditions;
    private final Comparator<T> order;

    Query(Box<T> box, List<Predicate<T>> conditions, Comparator<T> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        List<T> result = new ArrayList<>();
        // The stored objects themselves are handed out, not copies, so a change to one is seen by
        // the box without a put, unlike ObjectBox, which builds new objects on each read.
        for (T entity : box.getAll()) {
            if (conditions.stream().allMatch(condition -> condition.test(entity))) {
                result.add(entity);
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit <= 0 ? all.size() : (int) Math.min(from + limit, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    public long count() {
        return find().size();
    }

    /** Removes the matching objects and returns how many there were. */
    public long remove() {
        List<T> result = find();
        for (T entity : result) {
            box.remove(entity);
        }
        return result.size();
    }

    public PropertyQuery property(Property<T> property) {
        List<Object> values = new ArrayList<>();
        for (T entity : find()) {
            values.add(valueOf(entity, property));
        }
        return new PropertyQuery(values);
    }

    /**
     * The value of the field named by the property. A virtual property (the target id of a ToOne)
     * is read from the ToOne whose relation names it.
     */
    static Object valueOf(Object entity, Property<?> property) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(property.name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (property.isVirtual) {
            for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == ToOne.class) {
                        try {
                            field.setAccessible(true);
                            ToOne<?> toOne = (ToOne<?>) field.get(entity);
                            RelationInfo<?, ?> relation = toOne != null ? toOne.getRelationInfo() :
                                    null;
                            if (relation != null && relation.targetIdProperty == property) {
                                return toOne.getTargetId();
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException(entity.getClass().getName() + " has no field for " +
                property);
    }

    static boolean matches(Object value, String wanted) {
        return value != null && wanted != null && String.valueOf(value).equalsIgnoreCase(wanted);
    }

    static boolean matches(Object value, long wanted) {
        if (value instanceof Number) {
            return ((Number) value).longValue() == wanted;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value ? 1 : 0) == wanted;
        }
        return value != null && String.valueOf(value).equals(String.valueOf(wanted));
    }

    static boolean matches(Object value, boolean wanted) {
        if (value instanceof Number) {
            return (((Number) value).longValue() != 0) == wanted;
        }
        return value != null && Boolean.valueOf(String.valueOf(value)) == wanted;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
