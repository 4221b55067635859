/*
 * Receives a numeric result code and an untyped result object.
 */
package com.global;

public interface ResultCallback {
    void onResult(int resultCode, Object resultData);
}
