/*
 * Forwards SMS Retriever results to whichever listener is registered. On a SUCCESS status the
 * message text goes to the static SmsListener; any other status, or a success with no listener, is
 * dropped.
 */
package com.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsReceiver extends BroadcastReceiver {

    public interface SmsListener{
        void onSmsReceived(String msg);
    }
    /**
     * Single static slot; setListener replaces any earlier listener.
     */
    private static SmsListener listener;
    public static void setListener(SmsListener l){
        listener=l;
    }
    public static void clearListener(){
        listener = null;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        // The status extra decides the outcome, and only SUCCESS leads to reading the message
        // text.
        Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // Get SMS message contents
                String otp = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                if(listener!=null)
                    listener.onSmsReceived(otp);
                break;
        }

    }
}
