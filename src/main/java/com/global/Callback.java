/*
 * Callback with no arguments and no result; implementers run their work when execute2 is invoked.
 */
package com.global;

public interface Callback {
    void execute2();
}
