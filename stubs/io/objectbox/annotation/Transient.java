/*
 * Stand-in for ObjectBox's @Transient annotation (in-memory ObjectBox replacement, see BoxStore):
 * marks a field that is not stored.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Transient {
}
