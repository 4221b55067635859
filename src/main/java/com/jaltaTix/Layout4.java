/*
 * Loads the business data on a worker thread and then, back on the main thread, acts on the
 * integer result: 0 shows an error toast and finishes, 1 shows the app bar and the button menu
 * fragment, and 2 carries out a pending back request. A side menu opens by shrinking and shifting
 * the main container while the actions scroll view fades in. It closes by reversing those
 * animations. The flag menuOpen2 decides which way the list button toggles, and a shadow overlay
 * catches taps that close the menu.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.biz.dataManagement.DataManager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.SimpleFacebook;

import config.AppSettings;
import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout4  extends BizBaseActivity {
    private LinearLayout shadowLayout;
    private ScrollView actionsScroll;
    private boolean menuOpen2 = false;
    private float menuTranslation;

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper;
     * messages sent from the loader thread are handled there.
     */
    private final MessageHandler handler = new MessageHandler(this);

    /**
     * Holds the activity only weakly so a queued message cannot keep a destroyed activity alive;
     * once the activity is collected, any message that arrives is ignored.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Layout4> activityRef;

        public MessageHandler (Layout4 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Layout4 activity = activityRef.get();
            if (activity != null) {
                activity.dismissProgress();
                // Any code other than 0, 1 or 2 only dismisses the progress indicator.
                if (msg.what == 0) {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.errorMessage, "error");
                    activity.finish();
                }
                if (msg.what == 1) {
                    activity.showAppBarForLayout();
                }
                if ( msg.what == 2 ) {
                    activity.handleBack(activity.backRequested);
                }
                super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFirebaseToken();

        readIntentExtras("4");
        setContentView(R.layout.biz_template4);
        syncFirstRunData();
        showProgress("");

        // loadBizData must run off the main thread, and views must not be touched here, so its
        // result code is posted back through the handler. The featured push content is fetched
        // only when the activity was opened from a push with fromPush "1" and a pushType other
        // than "-1" and "10".
        final Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                int nWhat = loadBizData();
                AppUtils.setPreference("lastBizLang", DataManager.bizSession.getBizLang(), Layout4.this);
                if (fromPush != null && fromPush.equals("1") && !pushType.equals("-1") && !pushType.equals("10")) {
                    fetchPushFeatured();
                }
                handler.sendEmptyMessage(nWhat);
            }
        });
        thread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes through handleBack(true) and is then still passed to the default
        // handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            handleBack(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void showAppBarForLayout() {
        super.showAppBarForLayout();
        showFragment(new ButtonsMenu4Fragment(), R.id.menuLayout4);
        showAdminControls();
        dismissProgress();
        // Half the screen width, so 1080 px gives a 540 px shift when the menu opens; until this
        // method runs the field is 0.
        menuTranslation = AppSettings.screenWidth * .5f;
        showCredentialsIfNeeded();
    }

    /**
     * The menu state decides the action, so the same button both opens and closes the menu.
     */
    public void btn_list_click(View view) {

        if (menuOpen2) {
            closeMenu();
        } else {
            applyAboutHeaderColor();
        }

    }

    /**
     * Views are looked up again on each call. The container scales to 80% and shifts right by
     * menuTranslation while the actions list fades to full opacity. A tap on the shadow closes the
     * menu.
     */
    public void applyAboutHeaderColor(){

        actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
        shadowLayout = (LinearLayout) findViewById(R.id.shadow);
        shadowLayout.setVisibility(View.VISIBLE);

        menuOpen2 = true;

        AnimatorSet menuAnimator = buildMenuAnimator(mainContainer, .80f, .80f, menuTranslation);
        menuAnimator.playTogether(buildAlphaAnimator(actionsScroll, 1f));
        menuAnimator.start();

        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

    }

    /**
     * Reverses the opening: the shadow is hidden, the container returns to full size at offset 0,
     * the actions fade out, and the shadow's click listener is removed.
     */
    public void closeMenu(){

        actionsScroll = (ScrollView) findViewById(R.id.actionsVerticalScroll);
        shadowLayout = (LinearLayout) findViewById(R.id.shadow);
        shadowLayout.setVisibility(View.GONE);

        menuOpen2 = false;

        AnimatorSet menuAnimator = buildMenuAnimator(mainContainer, 1f, 1f, 0);
        menuAnimator.playTogether(buildAlphaAnimator(actionsScroll, 0f));
        menuAnimator.start();

        shadowLayout.setOnClickListener(null);

    }

    /**
     * Only end values are given, so each property animates from wherever it currently is; all
     * three run together for 250 ms with deceleration.
     */
    private AnimatorSet buildMenuAnimator(View target, float scaleX, float scaleY, float translation){

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", scaleX),
                ObjectAnimator.ofFloat(target, "scaleY", scaleY),
                ObjectAnimator.ofFloat(target, "translationX", translation));
        set1.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        set1.setDuration(250);

        return set1;

    }

    private AnimatorSet buildAlphaAnimator(View target, float alpha){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "alpha", alpha));
        set.setDuration(250);
        return set;
    }

    /**
     * SimpleFacebook needs every result passed to it so that its own login or share flows can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(this);
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
    }
}
