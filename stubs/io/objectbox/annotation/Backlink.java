/*
 * Stand-in for ObjectBox's @Backlink annotation (in-memory ObjectBox replacement, see BoxStore):
 * marks a to-many list as the reverse side of a relation.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Backlink {
    /** Name of the relation on the target entity; empty if there is only one. */
    String to() default "";
}
