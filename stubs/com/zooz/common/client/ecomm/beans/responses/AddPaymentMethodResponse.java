/*
 * Stand-in for Zooz's AddPaymentMethodResponse (Zooz payment SDK): the added card. The stand-in
 * declines every card, so none is ever made.
 */
package com.zooz.common.client.ecomm.beans.responses;

public class AddPaymentMethodResponse extends ZoozResponseObject {
    private final String paymentMethodToken;
    private final String paymentMethodType;
    private final String lastFourDigits;

    AddPaymentMethodResponse(String paymentMethodToken, String paymentMethodType, String lastFourDigits) {
        this.paymentMethodToken = paymentMethodToken;
        this.paymentMethodType = paymentMethodType;
        this.lastFourDigits = lastFourDigits;
    }

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }
}
