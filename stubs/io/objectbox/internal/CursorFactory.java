/*
 * Stand-in for ObjectBox's CursorFactory (in-memory ObjectBox replacement, see BoxStore): makes the
 * entity's own Cursor, through which Box.put writes an object.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
