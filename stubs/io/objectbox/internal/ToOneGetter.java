/*
 * Stand-in for ObjectBox's ToOneGetter (in-memory ObjectBox replacement, see BoxStore): hands out
 * the ToOne of a source entity for one relation.
 */
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

import java.io.Serializable;

public interface ToOneGetter<SOURCE> extends Serializable {
    <TARGET> ToOne<TARGET> getToOne(SOURCE object);
}
