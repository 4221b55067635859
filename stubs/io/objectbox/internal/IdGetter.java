/*
 * Stand-in for ObjectBox's IdGetter (in-memory ObjectBox replacement, see BoxStore): reads the id
 * of an entity; 0 means not stored yet.
 */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
