/*
 * Stand-in for Zooz's UniqueTransactionId (Zooz payment SDK): a fresh id for each transaction.
 */
package com.zooz.common.client.ecomm.utils;

import java.util.UUID;

public final class UniqueTransactionId {
    private UniqueTransactionId() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
