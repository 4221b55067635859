/*
 * Stand-in for ObjectBox's @Id annotation (in-memory ObjectBox replacement, see BoxStore): marks
 * the long id field of an entity.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
}
