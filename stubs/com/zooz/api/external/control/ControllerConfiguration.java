/*
 * Stand-in for Zooz's ControllerConfiguration (Zooz payment SDK): the server and payment a
 * request is for. The stand-in sends nothing, so nothing is kept.
 */
package com.zooz.api.external.control;

import android.content.Context;

public class ControllerConfiguration {
    public ControllerConfiguration(String serverUrl, String appKey, String paymentToken, Context context) {
    }
}
