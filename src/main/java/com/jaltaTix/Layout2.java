/*
 * Runs the business home screen for template 2, with a side menu that slides in from the left.
 * onCreate registers the push token, reads the extras for layout "2", shows progress and loads
 * business data on a worker thread, then posts the result code to UiHandler. On the main thread, 0
 * shows the error and finishes, 1 builds the app bar and puts ButtonsMenu2Fragment into the menu
 * frame, and 2 runs the back handling. btn_list_click opens the menu frame with its shadow, and
 * closeMenu slides them out.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.SimpleFacebook;
import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout2 extends BizBaseActivity {

    /**
     * Built with the activity, so its messages run on the activity's thread.
     */
    private final UiHandler handler = new UiHandler(this);

    /**
     * Holds the activity weakly, so pending messages are dropped once it is collected instead of
     * keeping it alive.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<Layout2> layoutRef;

        public UiHandler(Layout2 layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // Get the associated Layout2 instance
            Layout2 layout = layoutRef.get();

            if (layout != null) {
                layout.dismissProgress();

                if (msg.what == 0) {
                    AppUtils.showToast(layout, (ViewGroup) layout.findViewById(R.id.custom_toast_layout_id), layout.errorMessage, "error");
                    layout.finish();
                }

                if (msg.what == 1) {
                    layout.showAppBarForLayout();
                }

                if (msg.what == 2) {
                    layout.handleBack(layout.backRequested);
                }

                super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerFirebaseToken();

        readIntentExtras("2");

        setContentView(R.layout.biz_template2);

        syncFirstRunData();

        showProgress("");

        new Thread (new Runnable() {
            @Override
            public void run() {
                // The loaded result is the message code; the language preference and the optional
                // featured push fetch finish first.
                int msg = loadBizData();
                AppUtils.setPreference("lastBizLang", DataManager.bizSession.getBizLang(), Layout2.this);
                if (fromPush != null && fromPush.equals("1") && !pushType.equals("-1") && !pushType.equals("10"))
                    fetchPushFeatured();

                handler.sendEmptyMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs handleBack(true) and still reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBack(true);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void showAppBarForLayout() {

        super.showAppBarForLayout();

        // Fills the menu frame that btn_list_click and closeMenu show and hide.
        showFragment(new ButtonsMenu2Fragment(), R.id.menuLayout2);

        showAdminControls();

        dismissProgress();

        showCredentialsIfNeeded();

    }

    /**
     * Shows the shadow and the menu frame, then plays the slide-in animation from the left.
     */
    public void btn_list_click(View v) {

        ((LinearLayout) findViewById(R.id.layout2Shadow)).setVisibility(View.VISIBLE);
        FrameLayout l = (FrameLayout) findViewById(R.id.menuLayout2);
        l.setVisibility(View.VISIBLE);
        l.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));

    }

    /**
     * Does nothing if the frame is missing or already hidden. The frame and shadow are hidden only
     * when the slide-out animation ends, so the animation stays visible while it plays.
     */
    public void closeMenu() {

        final FrameLayout l = (FrameLayout) findViewById(R.id.menuLayout2);
        if (l != null) {
            if (l.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        l.setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.layout2Shadow)).setVisibility(View.GONE);
                    }
                });
                l.startAnimation(anim);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to SimpleFacebook.
        SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
