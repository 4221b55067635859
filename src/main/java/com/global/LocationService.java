package com.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service BizBaseActivity starts while the business has location features on and stops when
 * they are off. The location reports it would send for geo push are not in the first commit, so it
 * only runs.
 */
public class LocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
