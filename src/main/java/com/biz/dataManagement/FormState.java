package com.biz.dataManagement;

import java.io.Serializable;

/**
 * The state of a custom form screen.
 */
public class FormState implements Serializable {
}
