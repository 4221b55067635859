package com.meldeto;

/**
 * Type of OrdersFragment's orderAdapter field, which the first commit never sets or reads; the
 * orders list is built without an adapter.
 */
public class OrdersAdapter {
}
