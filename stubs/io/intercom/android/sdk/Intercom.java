/*
 * Stand-in for Intercom's Intercom (intercom-sdk, customer chat service): there is no Intercom
 * account here, so initializing does nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
    }
}
