/*
 * Stand-in for Stripe's Stripe (stripe-android, payment service). There is no payment service
 * here, so it answers unpaid: every card is declined, through the callback's onError.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, final TokenCallback callback) {
        handler.post(() -> callback.onError(new Exception("Your card was declined.")));
    }
}
