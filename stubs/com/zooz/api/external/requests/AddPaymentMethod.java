/*
 * Stand-in for Zooz's AddPaymentMethod request (Zooz payment SDK, payment service). There is no
 * payment service here, so it answers unpaid: execute declines the card with an error.
 */
package com.zooz.api.external.requests;

import com.zooz.api.external.control.ControllerConfiguration;
import com.zooz.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

import java.io.IOException;

public class AddPaymentMethod {
    public AddPaymentMethod(String paymentToken, String email, String customerLoginId,
                            ClientPaymentMethodDetails paymentMethod, boolean rememberPaymentMethod,
                            ControllerConfiguration configuration) {
    }

    /** Sends the request (stand-in: the card is always declined). */
    public ZoozServerResponse<AddPaymentMethodResponse> execute() throws IOException {
        throw new IOException("The card was declined.");
    }
}
