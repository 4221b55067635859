/*
 * Stand-in for ObjectBox's Transaction (in-memory ObjectBox replacement, see BoxStore). The store
 * keeps its data in memory and writes each put at once, so a transaction only ties a cursor to its
 * store.
 */
package io.objectbox;

public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
