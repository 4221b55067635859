/*
 * Stand-in for Zooz's ClientPaymentMethodDetails (Zooz payment SDK): the card to add. The
 * stand-in sends nothing, so nothing is kept.
 */
package com.zooz.common.client.ecomm.beans.client.beans;

public class ClientPaymentMethodDetails {
    public ClientPaymentMethodDetails(String cardNumber, String expirationMonth, String expirationYear, String cvvNumber, String zipCode) {
    }

    public void setUserIdNumber(String userIdNumber) {
    }
}
