/*
 * Stand-in for Google Play services' SmsRetrieverClient (play-services-auth-api-phone): starting
 * always succeeds and arms SmsRetriever.deliverMessage.
 */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        SmsRetriever.listening = true;
        return Tasks.forResult(null);
    }
}
