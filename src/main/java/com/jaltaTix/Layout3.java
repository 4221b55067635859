/*
 * Runs the business home screen for template 3, whose menu sits in a SlideHolder drawer. onCreate
 * registers the push token, reads the extras for layout "3", shows progress and loads business
 * data on a worker thread, then posts the result code to UiHandler. On the main thread, 0 shows
 * the error and finishes, 1 builds the app bar, menu fragment and slide listener, and 2 runs the
 * back handling. btn_list_click toggles the drawer and closeMenu closes it.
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
import android.widget.LinearLayout;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.SimpleFacebook;
import devTools.AppUtils;

import java.lang.ref.WeakReference;

public class Layout3 extends BizBaseActivity {

    /**
     * Created on the activity's thread, so worker messages are handled there.
     */
    private final UiHandler handler = new UiHandler(this);

    /**
     * A weak reference keeps queued messages from holding the activity; they are dropped after it
     * is collected.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<Layout3> layoutRef;

        public UiHandler(Layout3 layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // Get the associated Layout3 instance
            Layout3 layout = layoutRef.get();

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

        readIntentExtras("3");

        setContentView(R.layout.biz_template3);

        syncFirstRunData();

        showProgress("");

        new Thread (new Runnable() {
            @Override
            public void run() {
                // Loads data off the main thread; the language preference and the optional
                // featured push fetch run before the result is posted.
                int msg = loadBizData();
                AppUtils.setPreference("lastBizLang", DataManager.bizSession.getBizLang(), Layout3.this);
                if (fromPush != null && fromPush.equals("1") && !pushType.equals("-1") && !pushType.equals("10"))
                    fetchPushFeatured();

                handler.sendEmptyMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs handleBack(true) before the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBack(true);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void showAppBarForLayout() {

        super.showAppBarForLayout();

        showFragment(new ButtonsMenu3Fragment(), R.id.menuLayout3);

        showAdminControls();

        dismissProgress();

        showCredentialsIfNeeded();

        // The shadow follows the drawer: it becomes visible when a slide finishes open and is
        // hidden when a slide finishes closed.
        slideHolder.setOnSlideListener(new SlideHolder.OnSlideListener() {

            @Override
            public void onSlideCompleted(boolean isOpened) {
                if (isOpened)
                    ((LinearLayout) findViewById(R.id.layout3Shadow)).setVisibility(View.VISIBLE);
                else
                    ((LinearLayout) findViewById(R.id.layout3Shadow)).setVisibility(View.GONE);

            }
        });
    }

    public void btn_list_click(View v) {
        slideHolder.toggle();
    }

    public void closeMenu() {
        // Guards against slideHolder being null.
        if (slideHolder != null)
            slideHolder.close();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to SimpleFacebook.
        SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
