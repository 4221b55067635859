/*
 * Runs the business home screen for template 1. onCreate registers the push token, reads the
 * intent extras for layout "1", sets the template layout, shows progress and loads business data
 * on a worker thread. The worker's integer result is posted to UiHandler on the main thread: 0
 * shows the error and finishes, 1 builds the app bar and menu, and 2 runs the back handling.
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

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.SimpleFacebook;
import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout1 extends BizBaseActivity {

    /**
     * Built together with the activity, so its no-argument constructor binds it to that thread's
     * looper, and messages from the worker run there.
     */
    private final UiHandler handler = new UiHandler(this);

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive; once the activity is collected, messages are dropped.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<Layout1> layoutRef;

        public UiHandler(Layout1 layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // Get the associated Layout1 instance
            Layout1 layout = layoutRef.get();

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

        readIntentExtras("1");

        setContentView(R.layout.biz_template1);

        syncFirstRunData();

        showProgress("");

        new Thread (new Runnable() {
            @Override
            public void run() {
                // loadBizData's return value becomes the message code. The language preference and
                // the featured push fetch run on this thread before the handler is notified, and
                // the fetch runs only when fromPush is "1" and pushType is neither "-1" nor "10".
                int msg = loadBizData();
                AppUtils.setPreference("lastBizLang", DataManager.bizSession.getBizLang(), Layout1.this);
                if (fromPush != null && fromPush.equals("1") && !pushType.equals("-1") && !pushType.equals("10"))
                    fetchPushFeatured();

                handler.sendEmptyMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs handleBack(true), and the event is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBack(true);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void showAppBarForLayout() {

        super.showAppBarForLayout();

        // The WelcomeX view type hides both the menu shade and the menu.
        if (msViewType.equals("WelcomeX")) {
            View layout = findViewById(R.id.menuLayoutShade);

            if (layout != null)
                layout.setVisibility(View.GONE);

            layout = findViewById(R.id.menuLayout);

            if (layout != null)
                layout.setVisibility(View.GONE);
        }

        // The top line uses theme color 5 with the "33" alpha.
        findViewById(R.id.menuLayoutTopLine).setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5(), "33"));

        showFragment(new ButtonsMenu1Fragment(), R.id.menuLayout);

        dismissProgress();

        showAdminControls();

        showCredentialsIfNeeded();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to SimpleFacebook so its login and share flows get them.
        SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
