/*
 * Stand-in for ObjectBox's ToMany (in-memory ObjectBox replacement, see io.objectbox.BoxStore): the
 * targets of a to-many relation as a list owned by the source entity. Putting the source puts the
 * targets that are not stored yet (Cursor.checkApplyToManyToDb); the list itself keeps the links.
 */
package io.objectbox.relation;

import java.util.ArrayList;

public class ToMany<TARGET> extends ArrayList<TARGET> {
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null || relationInfo == null) {
            throw new IllegalArgumentException("Source entity and relation info are required");
        }
    }
}
