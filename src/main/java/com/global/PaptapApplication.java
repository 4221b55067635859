/*
 * Sets up process-wide state when the app starts: a static application context, the ObjectBox
 * store, Intercom and Firebase, and a default business id preference. The saved locale is applied
 * to the base context and applied again on each configuration change. Started activities are
 * counted, so pending API requests are cancelled once no activity remains visible.
 */
package com.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.biz.dataManagement.ObjectBoxModelFactory;
import com.galvotec.LocaleHelper;
import com.google.firebase.FirebaseApp;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.AppUtils;

import io.intercom.android.sdk.Intercom;
import io.objectbox.BoxStore;

public class PaptapApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static Context appContext;
    /**
     * Number of activities between onStart and onStop; zero means none is visible.
     */
    private int activityCount=0;
    private boolean configChanging=false;
    private static BoxStore boxStore;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The store is built before anything else runs, so getBoxStore can serve ShortCut and
        // other callers; it stays null until onCreate runs.
        boxStore= ObjectBoxModelFactory.buildModel().androidContext(this).build();
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        FirebaseApp.initializeApp(getApplicationContext());
        registerActivityLifecycleCallbacks(this);
        // This is one business's app: its id is the default business (pref user_id) that the
        // start opens; a deep link's bizid still overrides it.
        if (AppUtils.getPreference("user_id", null, this) == null)
            AppUtils.setPreference("user_id", Integer.parseInt(getString(R.string.biz_id)), this);
    }
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before it is attached, and MultiDex.install
        // then runs on the attached context.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
        MultiDex.install(this);
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: rotating the only activity stops it with isChangingConfigurations true, so the
        // count briefly reaches zero but no requests are cancelled; the recreated activity's
        // onStart brings the count back to one.
        configChanging = activity.isChangingConfigurations();
        activityCount--;
        // the app went to the background: cancel pending requests
        if (activityCount == 0 && !configChanging){
            ApiRequest.getInstance().cancelAll();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
