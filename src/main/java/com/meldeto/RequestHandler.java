package com.meldeto;

/**
 * Type of WishListTabFragment's requestHandler field, which the first commit never sets or reads.
 */
public class RequestHandler {
}
