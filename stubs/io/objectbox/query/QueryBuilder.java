/*
 * Stand-in for ObjectBox's QueryBuilder (in-memory ObjectBox replacement, see
 * io.objectbox.BoxStore): collects conditions on properties (all of which must hold) and sort
 * orders. Strings compare ignoring case, as ObjectBox does by default.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(entity -> Query.matches(Query.valueOf(entity, property), value));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(entity -> Query.matches(Query.valueOf(entity, property), value));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        conditions.add(entity -> Query.matches(Query.valueOf(entity, property), value));
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value) {
        conditions.add(entity -> !Query.matches(Query.valueOf(entity, property), value));
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        conditions.add(entity -> !Query.matches(Query.valueOf(entity, property), value));
        return this;
    }

    /** Conditions are joined with AND anyway. */
    public QueryBuilder<T> and() {
        return this;
    }

    /** Flag of order(Property, int): largest first. */
    public static final int DESCENDING = 1;

    /** Ascending, nulls first; a second order breaks ties of the first. */
    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    /** With DESCENDING in flags, largest first and nulls last. */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> next = Comparator.comparing(entity -> Query.valueOf(entity, property),
                Query::compare);
        if ((flags & DESCENDING) != 0) {
            next = next.reversed();
        }
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
