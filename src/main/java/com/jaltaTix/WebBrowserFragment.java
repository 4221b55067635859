/*
 * Shows a themed web page inside the host activity's shared navigation bar. onCreateView reads
 * flags from the arguments and picks where the URL comes from: the terms and privacy flags take it
 * straight from the business session, and otherwise a level-data request is sent and the URL
 * arrives later through onServerResponse, dispatchResponse and getJSON, which then calls
 * setupWebView. The privacyPolicy flag switches between a back/forward/home/refresh toolbar and a
 * single Done button. Page-finished events recolor the back and forward arrows, onClick drives
 * navigation, and onDetach restores the activity views hidden on entry.
 */
package com.jaltaTix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.BizDataLoader;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.PopupAnimator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserFragment extends BaseFragment  implements View.OnClickListener, ApiTask.ApiCallback {

    WebView webView;
    ImageView leftButton, rightButton, homeButton, refreshButton;
    /**
     * Set by the home button and consumed by the next onPageFinished, so the history is cleared
     * only after the home page has loaded.
     */
    boolean clearHistoryOnLoad = false;
    /**
     * keyboardVisible is written by the global layout listener and read by the WebView touch
     * listener; the other flags come from the fragment arguments.
     */
    private boolean keyboardVisible, fromPersonalZone, termsOfUse, privacyPolicy = false, fromCredentials = false, fromReg = false;
    private LinearLayout doneLayout;
    /**
     * The home page address, taken from the session or from the first level row in getJSON; the
     * home button reloads it.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = (View) inflater.inflate(R.layout.wbrowser, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = (LayoutInflater) inflater;
        initScreen();

        // getArguments() must be non-null here, because each flag is read from it without a check.
        privacyPolicy = getArguments().getBoolean("privacyPolicy", false);
        fromReg = getArguments().getBoolean("fromReg", false);
        fromPersonalZone = getArguments().getBoolean("fromPersonalZone", false);
        termsOfUse = getArguments().getBoolean("termsOfUse", false);
        fromCredentials = getArguments().getBoolean("fromCredentials", false);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!fromPersonalZone) {
            showHideFecebookButton(false);
            enterInnerScreen();
        }
        getActivity().findViewById(R.id.navigationWrapper).setVisibility(View.VISIBLE);

        getActivity().findViewById(R.id.navigationWrapper).setBackgroundColor(Color.parseColor( ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        getActivity().findViewById(R.id.navigationSeperator).setBackgroundColor(Color.parseColor( ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        webView = rootView.findViewById(R.id.webview);
        // Stops the parent from taking over scroll gestures that start on the page.
        webView.getParent().requestDisallowInterceptTouchEvent(true);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // keyboardVisible becomes true only when the difference exceeds 200 dp in pixels,
                // for example more than 400 px at a density of 2.0.
                int heightDiff = rootView.getHeight() - rootView.getRootView().getHeight();
                if (heightDiff > AppUtils.dpToPx(200)) { // if more than 200 dp, it's probably a keyboard...
                    keyboardVisible = true;
                } else {
                    keyboardVisible = false;
                }
            }
        });
        // Pan mode moves the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PopupAnimator animControl = new PopupAnimator(getActivity(), webView);
        animControl.init();


        // The toolbar buttons are looked up only in this branch, so in privacy mode leftButton and
        // rightButton stay null.
        if (!privacyPolicy ) {
            leftButton = (ImageView) getActivity().findViewById(R.id.wb_left);
            rightButton = (ImageView) getActivity().findViewById(R.id.wb_right);;
            homeButton = (ImageView) getActivity().findViewById(R.id.wb_home);;
            refreshButton = (ImageView) getActivity().findViewById(R.id.wb_refresh);;
            getActivity().findViewById(R.id.doneLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.icon_navigation).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.icon_wrapper).setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            homeButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            // Back and forward start faded because a fresh WebView has no history;
            // updateNavigationIcons brightens them once pages load.
            AppUtils.tintImage(leftButton, AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            AppUtils.tintImage(rightButton, AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            AppUtils.tintImage(homeButton, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            AppUtils.tintImage(refreshButton, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        } else {
            View topList = getActivity().findViewById(R.id.topLayoutList);
            if (topList!=null) topList.setVisibility(View.GONE);
            View layoutImgChart = getActivity().findViewById(R.id.layoutImgChart);
            if (layoutImgChart!=null) layoutImgChart.setVisibility(View.GONE);
            doneLayout = (LinearLayout) getActivity().findViewById(R.id.doneLayout);
            doneLayout.setVisibility(View.VISIBLE);
            doneLayout.setOnClickListener(this);
            TextView doneBtn = doneLayout.findViewById(R.id.doneBtn);
            doneBtn.setTextColor(Color.parseColor( AppUtils.toContrastColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            getActivity().findViewById(R.id.icon_navigation).setVisibility(View.GONE);
            getActivity().findViewById(R.id.icon_wrapper).setVisibility(View.GONE);
            ((GradientDrawable) doneLayout.findViewById(R.id.doneBtn).getBackground()).setColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
        }

        // When both termsOfUse and privacyPolicy are set, the terms branch wins because it is
        // tested first. In the default case the URL is unknown until the level-data response
        // reaches getJSON.
        if (!privacyPolicy && !termsOfUse) {
            BizDataLoader.requestLevelData(this, DataManager.bizSession.getBizid(), modId, levelNo, parentId, String.valueOf(itemId), false, this.getClass().getSimpleName());
        } else if (termsOfUse) {
            url = DataManager.bizSession.getBizTermsUrl();
            setupWebView();
        } else { // privacy policy
            url = DataManager.bizSession.getBizPrivacyUrl();
            // When the privacy URL contains this host marker, "/1" is appended before loading.
            if (url.contains("market.appbuilder.example")) {
                url+="/1";
            }
            setupWebView();
        }

        if (!fromPersonalZone) {
            if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
                enterInnerScreen();
            }
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
        return rootView;
    }

    /**
     * Runs once url is set, after webView has been found in onCreateView; getJSON calls it again
     * for each level-data response with request code 301.
     */
    private void setupWebView() {

        if (!fromPersonalZone) setTopBarHeight(topBarHeight);

        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(false);

        WebSettings settings = this.webView.getSettings();

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        // With no cache and app cache off, every load and reload fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        this.webView.loadUrl(url);
        // Scale 1, together with the wide viewport and overview mode, lets the page open zoomed
        // out to fit its width.
        this.webView.setInitialScale(1);
        // Default top margin is 52 dp minus the status bar minus 10 dp; at density 2 with a 48 px
        // status bar that gives 104 - 48 - 20 = 36 px. An app bar, when present, replaces the 52
        // dp with its own layout height.
        int topPadding =  AppUtils.dpToPx(52)-AppUtils.getStatusBarHeight(getActivity())-AppUtils.dpToPx(10);
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout!=null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
            topPadding = params.height - AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(10);
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        mlp.topMargin = topPadding;

        this.webView.setLayoutParams(mlp);

        // While the keyboard is hidden the parent may not intercept touches; once it shows,
        // interception is allowed again. Returning false leaves the event to the WebView.
        this.webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!keyboardVisible) v.getParent().requestDisallowInterceptTouchEvent(true);
                else v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads delegate to handleUrl, which returns false, so every link loads
                // inside this WebView instead of being handed to another app.
                return handleUrl(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                // getActivity() can be null if the page event arrives after the fragment has
                // detached.
                Activity activity = getActivity();
                if (activity != null) ((BizBaseActivity) activity).showProgress("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Activity activity = getActivity();
                if (activity != null) ((BizBaseActivity) activity).dismissProgress();
                // Clearing only after the home page has finished makes that page the first history
                // entry, so back cannot return past it.
                if (clearHistoryOnLoad) {
                    webView.clearHistory();
                    clearHistoryOnLoad = false;
                }

                // In privacy mode the arrow fields were never set, so this guard keeps
                // updateNavigationIcons from touching them.
                if (!privacyPolicy)
                    updateNavigationIcons();
            }

            private boolean handleUrl(Uri uri) {
                String host = uri.getHost();
                String scheme = uri.getScheme();
                return false;
            }
        });

        //HANDLE THE FILE INPUT MANUALLY

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onShowFileChooser(WebView wv, ValueCallback<Uri[]> fp, FileChooserParams params) {
                // Only one pending file callback is kept, on the host activity. An earlier one is
                // completed with null first so its page is not left waiting.
                BizBaseActivity context = (BizBaseActivity)getActivity();
                if (context.fileChooserCallback != null) {
                    context.fileChooserCallback.onReceiveValue(null);
                    context.fileChooserCallback = null;
                }
                context.fileChooserCallback = fp;

                Intent i = null;
                // FileChooserParams.createIntent exists only from Lollipop on; older devices build
                // their own GET_CONTENT intent. Both paths widen the type to any file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i = params.createIntent();
                    i.setType("*/*");
                } else {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                }
                try {
                    // Started from the activity under request code 84, not from the fragment, so
                    // the result goes to the activity.
                    getActivity()
                            .startActivityForResult(i, 84);
                } catch (ActivityNotFoundException e) {
                    // With no app to pick files, the stored callback is dropped, and returning
                    // false tells the WebView it will not be invoked.
                    context.fileChooserCallback = null;
                    Toast.makeText(getActivity(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }
        });


    }

    /**
     * Each arrow gets the full theme color 2 when history exists in its direction and the faded
     * color otherwise.
     */
    private void updateNavigationIcons() {
        if (webView.canGoBack())
            AppUtils.tintImage(leftButton, Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        else
            AppUtils.tintImage(leftButton, AppUtils.getFadedColor( ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (webView.canGoForward())
           AppUtils.tintImage(rightButton, Color.parseColor( ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        else
           AppUtils.tintImage(rightButton, AppUtils.getFadedColor( ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
    }

    @Override
    public void getJSON(int requestCode, String json) {
        if (requestCode == 301) {
            try {
                JSONObject obj = new JSONObject(json);
                obj = obj.getJSONObject("responseData");

                ArrayList<PTBizLevelData> rows = BizDataLoader.parseLevelRows(obj, false, DataManager.bizSession.getBizid(), modId, parentId);
                if (rows.size()>0) {
                    PTBizLevelData data = rows.get(0);
                    url = data.getLdHeader();
                }
                setupWebView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        // openedFromWelcome is set by WelcomeFragment; when it is set, or when opened from the
        // personal zone, none of the views below are restored.
        super.onDetach();

        getActivity().findViewById(R.id.navigationWrapper).setVisibility(View.GONE);
        boolean opened = ((BizBaseActivity) hostActivity).openedFromWelcome;
        if (!opened && !fromPersonalZone) {
            if (((BizBaseActivity) getActivity()).layoutType.equals("1") && !fromReg)
                exitInnerScreen();

            View topList = getActivity().findViewById(R.id.topLayoutList);
            if (topList!=null) topList.setVisibility(View.VISIBLE);
            View layoutImgChart = getActivity().findViewById(R.id.layoutImgChart);
            if (layoutImgChart!=null) layoutImgChart.setVisibility(View.VISIBLE);
            exitInnerScreen();
            // When opened from the credentials flow, the credentials dialog is shown again on
            // leaving.
            if (fromCredentials)
                ((BizBaseActivity) hostActivity).showCredentialsDialog(false, false, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wb_left) {
            if (webView.canGoBack())
                webView.goBack();
        }
        if (v.getId() == R.id.wb_right) {
            if (webView.canGoForward())
                webView.goForward();
        }
        if (v.getId() == R.id.wb_home) {
            // The flag must be set before loading, so the onPageFinished of this load clears the
            // history.
            clearHistoryOnLoad = true;
            webView.loadUrl(url);
        }
        if (v.getId() == R.id.wb_refresh) {
            webView.reload();
        }

        if (v.getId() == R.id.doneLayout) {
            // From credentials, only this fragment is popped. Otherwise the host's back handling
            // runs first, except from the personal zone, and then a normal back press follows.
            if (fromCredentials) {
                getFragmentManager().popBackStack();

            } else {
                if (!fromPersonalZone) ((BizBaseActivity) hostActivity).handleBack(false);
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onServerResponse(JSONObject feedback) {
        try {
            String type = feedback.getString("type");

            if (type.equals("serverRequest")) {
                int responseCode = feedback.getJSONObject("server_data").getInt("responseCode");

                if (responseCode == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(feedback));
                }

                else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchResponse(JSONObject feedback) {
        try {
            JSONObject caller = feedback.getJSONObject("caller");
            int requestCode = caller.getInt("requestCode");
            // server_data is read back as JSON text, and getJSON re-parses it to reach its
            // responseData object.
            String data = feedback.getString("server_data");
            getJSON(requestCode, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
