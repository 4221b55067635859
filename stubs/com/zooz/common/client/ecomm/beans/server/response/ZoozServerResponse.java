/*
 * Stand-in for Zooz's ZoozServerResponse (Zooz payment SDK): a Zooz reply around its body.
 */
package com.zooz.common.client.ecomm.beans.server.response;

import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;

public class ZoozServerResponse<T extends ZoozResponseObject> {
    private final T responseObject;

    public ZoozServerResponse(T responseObject) {
        this.responseObject = responseObject;
    }

    public T getResponseObject() {
        return responseObject;
    }
}
