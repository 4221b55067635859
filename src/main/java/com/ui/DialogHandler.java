package com.ui;

/**
 * Type of ActionPopUp's dialogHandle field, which is never set or read.
 */
public class DialogHandler {
}
