/*
 * Holds one process-wide switch, which starts off until code sets it.
 */
package com.global;

public class GlobalFlags {
    public static boolean enabled = false;
}
