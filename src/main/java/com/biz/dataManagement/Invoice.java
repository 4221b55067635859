/*
 * Holds one invoice's charge date, reference, payment method, payment status and total price, all
 * as strings. Each value has its own setter. The class is Serializable, so an invoice can be
 * passed as a serialized value.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * An invoice of the business: its reference, date, price, method and status.
 */
public class Invoice implements Serializable {
    private String chargeDate;
    private String invoiceRef;
    private String paymentMethod;
    private String paymentStatus;
    /**
     * The total is kept as text, so nothing here parses or rounds it.
     */
    private String totalPrice;

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public void setInvoiceRef(String invoiceRef) {
        this.invoiceRef = invoiceRef;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

}
