package com.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holder of the push-token registration that SplashScreen calls when Firebase hands out a new
 * token. The server call that takes the token is not in the first commit (and push messaging is a
 * stand-in here), so the token goes nowhere.
 */
public class MyFirebaseInstanceIDService extends Service {

    public static void sendRegistrationToServer(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
