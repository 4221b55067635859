/*
 * Stand-in for Stripe's Token (stripe-android): the id of a tokenized card. The stand-in Stripe
 * declines every card, so none is ever made.
 */
package com.stripe.android.model;

public class Token {
    private final String id;

    Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
