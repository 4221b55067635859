/*
 * Receives a true or false outcome when a login attempt ends.
 */
package com.global;

public interface LoginStateListener {
    void onStateChanged(boolean success);
}
