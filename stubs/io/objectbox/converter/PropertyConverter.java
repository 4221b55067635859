/*
 * Stand-in for ObjectBox's PropertyConverter (in-memory ObjectBox replacement, see BoxStore): turns
 * an entity field of type P into a stored value of type D and back.
 */
package io.objectbox.converter;

public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
