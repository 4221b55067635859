package com.biz.dataManagement;

import java.io.Serializable;

/**
 * Cache slot of a ClientInfo. ClientInfo creates two and hands them out; nothing is stored in them
 * yet.
 */
public class ClientCache implements Serializable {
}
