package com.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

/**
 * The service BizBaseActivity starts while the business has geo push on (and the customer allowed
 * the location) and stops when it is off. It reports the customer's location to the server, which
 * sends the geo-subscription push (type 33) when the customer is at the business.
 */
public class LocationService extends Service implements LocationListener {

    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // started with startForegroundService: it has to show that it runs
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("brandco_channel", "brandco_channel", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "brandco_channel").setSmallIcon(R.drawable.push_icon)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager())).build());
        }
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // a provider switched off now reports once the user switches it on
                for (String provider : locationManager.getProviders(false)) {
                    if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                        Location last = locationManager.getLastKnownLocation(provider);
                        if (last != null) {
                            onLocationChanged(last);
                        }
                    }
                }
            } catch (SecurityException e) {
                // the permission was taken back
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (com.biz.dataManagement.DataManager.bizSession == null) {
            return;
        }
        final String url = String.format("%s/api%s/customer/updateLocation?bizid=%s&cust_lati=%s&cust_longt=%s",
                AppUtils.getPreference("paptapUrl", this), AppUtils.getPreference("apiVer", this),
                com.biz.dataManagement.DataManager.bizSession.getBizid(), location.getLatitude(), location.getLongitude());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiTask.httpGet(url);
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
