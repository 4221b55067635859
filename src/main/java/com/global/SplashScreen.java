/*
 * Shows the splash view while startup work runs, then picks the next screen. onCreate stores
 * service URLs and a clipboard invite code, resolves the language (and, on a background thread,
 * the country), starts a dot animation, and hands off to a session thread that loads the business
 * by id, from the network when online or from the local object store when offline. Results come
 * back through getJSON, which stores business and customer records and then calls the routing
 * methods. Those methods post numbered messages to SplashHandler, which on the main thread opens
 * PackList, OnBoardingActivity, MyApp or MainMarket, shows an error and finishes, or shows the
 * inactive-business image. Threads share state through the static fields bizId3, packId and
 * errorMessage3, the DataManager session objects and pendingMessage, which the session thread must
 * create before any routing method fills it in.
 */
package com.global;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.JsonParser;
import com.galvotec.OrderApi;
import com.lormeDex.MyApp;
import com.biz.dataManagement.AppSettings;
import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBBizObjectEntityInfo;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBCountryObjectInfo;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBCustomerObjectInfo;
import com.biz.dataManagement.BBFilesObject;
import com.biz.dataManagement.BBLangObject;
import com.biz.dataManagement.BBLangObjectInfo;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BBStateObjectEntityInfo;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.jaltaTix.BizBaseActivity;
import com.jaltaTix.OnBoardingActivity;
import com.facebook.login.DefaultAudience;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elroZo.MainMarket;
import com.pack.PackList;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import devTools.ApiClient;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.DeviceHashProvider;
import devTools.ImageLoader;
import devTools.StartupChecker;

import io.objectbox.Box;
import io.objectbox.query.Query;


import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BizBaseActivity implements ApiTask.ApiCallback {
    public static final String TAG4 = "SplashScreen";
    /**
     * Business id that drives all routing; static so the static SplashHandler can read it. It
     * comes from the "user_id" preference, or from a deep link's bizid parameter when one is
     * present.
     */
    private static int bizId3;
    /**
     * Non-zero means a package launch: SplashHandler case 0 then opens PackList before any
     * business check, and proceedAfterCustomerLoad never jumps straight home.
     */
    private static int packId;
    Query query;
    /**
     * Set just before message 2 is sent, so SplashHandler case 2 can show it in the error toast.
     */
    private static String errorMessage3;
    int languageId;
    /**
     * Reused for the delayed routing messages (what 0 or 3). It stays null until the session
     * thread builds it, so routeByBizData and fetchMarketData must run only after that point.
     */
    private Message pendingMessage = null;
    private String bizIdParam = "";
    private final SplashHandler uiHandler = new SplashHandler(this);
    /**
     * While true, onBackPressed ignores the back key.
     */
    private boolean loading = false;
    /**
     * Starts as an empty AppSettings so MainMarket always gets a non-null extra; fetchMarketData
     * replaces it when the market request succeeds.
     */
    private AppSettings marketData = new AppSettings();
    /**
     * firstRun is empty until routeByUserType stores "1" for a business id above 2; the empty case
     * changes how loadLanguage picks the language and blocks an offline launch.
     */
    private String languageCode, firstRun;

    private Typeface fontTypeface;

    private StartupChecker startupChecker;
    private boolean checkResult;
    /**
     * Kept so onDestroy can interrupt the endless animation loop.
     */
    private Thread loadingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Here we are initializing and calling the StartupChecker class to call while the app is opened
        startupChecker = new StartupChecker();

        databaseHelper = new DatabaseHelper(this);
        // Defaults to 0 when no "pack" preference exists, which means no package routing.
        packId = (int) AppUtils.getPreference("pack", 0, this);

        firstRun = AppUtils.getPreference("firstRun");

        checkResult = startupChecker.isRequired(this);
        // Runs before the URLs and the layout are set up, on the calling thread; see
        // runStartupCheck for how the loading flag brackets it.
        runStartupCheck();

         AppUtils.setPreference("themeUrl", String.format("https://%s/apphub", getString(R.string.theme_domain)), this);
         AppUtils.setPreference("storageUrl", String.format("https://%s/bizhub", getString(R.string.theme_domain)), this);

        ClipboardManager  clipboard = (ClipboardManager) PaptapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Gets the current clipboard content
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clip != null) {
            // Gets the number of available text items
            int items = clip.getItemCount();

            // Iterates over each text item
            for (int itemIndex = 0; itemIndex < items; itemIndex++) {
                // Gets the item at a zero-based index
                ClipData.Item item = clip.getItemAt(itemIndex);

                // Items without text, such as URIs or intents, are skipped; only the first text
                // item that holds the prefix is used, so any later match is ignored.
                if(item.getText() != null)
                    try {
                        String str = item.getText().toString();
                        // Any text before the prefix is dropped too: "hi bbinvitbb::abc" stores
                        // "abc".
                        if(str.contains("bbinvitbb::")){
                            // 11 is the length of "bbinvitbb::", so the stored value is whatever
                            // follows the prefix.
                            AppUtils.setPreference("bbinvitbb", str.substring(str.indexOf("bbinvitbb::") + 11));
                            break;
                        }
                    } catch (Exception e) {
                        // A failing item is logged and the loop moves on to the next item.
                        e.printStackTrace();
                    }

            }
        }

        // The layout must be set before loadSplashImage and startLoadingAnimation look up
        // img_splash and loading_text.
        this.setContentView(R.layout.activity_splash_screen);

        cacheAvatar();
        AppUtils.prepareActivity(this);
        AppUtils.prepareContext(this);
        loadSplashImage();

        // loadLanguage also starts the background country lookup, so the country preferences may
        // still be unset when the session thread begins.
        loadLanguage();

        AppUtils.setPreference("apiVer", "V2");

        AppUtils.setPreference("paptapUrl", String.format("https://%s", getString(R.string.paptap_domain)), this);

        AppUtils.setPreference("webSocketUrl", String.format("wss://%s/", getString(R.string.socket_domain)), this);

        // getJSON sets this flag to "1" once callback code 57 delivers the keys, so later launches
        // skip this request.
        if(AppUtils.getPreference("getStorageKey").isEmpty())
            AppUtils.requestStorageKey(SplashScreen.this);

        // A first launch without a network can't get any business data, so the activity closes;
        // initSession then sees isFinishing() and starts no session work.
        if (firstRun.isEmpty() && !AppUtils.isNetworkAvailable(this.getApplicationContext())) {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();

            SplashScreen.this.finish();
        }

        startLoadingAnimation();
        initSession();
    }

    /**
     * Reads the "isAppetize" boolean extra, stores it as "1" or "0", and leaves full screen on
     * only when it is true. If reading the intent throws, the window leaves full screen and "0" is
     * stored, so later checks treat the launch as a normal one.
     */
    private void cacheAvatar() {
        try {
            boolean isAppetize = getIntent().getBooleanExtra("isAppetize", false);
            AppUtils.setPreference("isAppetize", isAppetize ? "1" : "0", this);

            if (!isAppetize)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtils.setPreference("isAppetize", "0", this);
        }
    }

    /**
     * Picks the wide or normal splash drawable by screen shape, both loaded at 320x568. Each step
     * fails on its own: an image error is only printed, and a font error leaves fontTypeface null,
     * in which case setLoadingText keeps the default typeface.
     */
    private void loadSplashImage() {
        try {
            ImageLoader imageLoader = new ImageLoader(this);
            ImageView imageView = findViewById(R.id.img_splash);
            if(AppUtils.isWideScreen((Activity) this))
                imageLoader.loadResource(imageView, R.drawable.splash_wide, 320, 568);
            else
                imageLoader.loadResource(imageView, R.drawable.splash, 320, 568);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/avantgargotitctregular.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Resolves languageId, saves it as USR_DEFAULT_LNG, and maps it to a prefix stored as "lang".
     * Once firstRun is set, a saved USR_DEFAULT_LNG other than "" or "0" wins. On a first run, a
     * non-zero "user_lang" preference wins. In every other case the device language is looked up
     * by ISO code, with 1 as the fallback: a device locale "xx" with no matching row gives
     * languageId 1. The later lookup by lngId reads get(0), so a language row must exist for the
     * chosen id.
     */
    private void loadLanguage() {
        languageId = (int) AppUtils.getPreference("user_lang", 0, this);

        if (!firstRun.isEmpty()) {
            if (AppUtils.getPreference("USR_DEFAULT_LNG").equals("") || AppUtils.getPreference("USR_DEFAULT_LNG").equals("0")) {
                String deviceLowerCaseLocal = Locale.getDefault().getLanguage().toLowerCase();
                ArrayList<BBLangObject> langs = (ArrayList<BBLangObject>) PaptapApplication.getBoxStore().boxFor(BBLangObject.class).query()
                        .equal(BBLangObjectInfo.isoLangProperty, deviceLowerCaseLocal).build().find();

                if (langs.size() == 0)
                    languageId = 1;
                else
                    languageId = (int) langs.get(0).getLngId();

            } else
                languageId = Integer.parseInt(AppUtils.getPreference("USR_DEFAULT_LNG"));

            AppUtils.setPreference("USR_DEFAULT_LNG", languageId);

            ArrayList<BBLangObject> result = (ArrayList<BBLangObject>) PaptapApplication.getBoxStore().boxFor(BBLangObject.class).query()
                    .equal(BBLangObjectInfo.lngIdProperty, languageId).build().find();

            languageCode = result.get(0).getLngPrefix();
            // Country resolution may call the network, so it runs on its own thread and finishes
            // after this method returns.
            loadCountryAsync();
        } else {
            if (languageId == 0) {
                String deviceLowerCaseLocal = Locale.getDefault().getLanguage().toLowerCase();

                ArrayList<BBLangObject> langs = (ArrayList<BBLangObject>) PaptapApplication.getBoxStore().boxFor(BBLangObject.class).query()
                        .equal(BBLangObjectInfo.isoLangProperty, deviceLowerCaseLocal).build().find();

                if (langs.size() == 0)
                    languageId = 1;
                else
                    languageId = (int) langs.get(0).getLngId();
            }

            AppUtils.setPreference("USR_DEFAULT_LNG", languageId);

            ArrayList<BBLangObject> result = (ArrayList<BBLangObject>) PaptapApplication.getBoxStore().boxFor(BBLangObject.class).query()
                    .equal(BBLangObjectInfo.lngIdProperty, languageId).build().find();

            languageCode = result.get(0).getLngPrefix();
            loadCountryAsync();
        }

        AppUtils.setPreference("lang", languageCode, SplashScreen.this);
    }

    /**
     * Shows the label from menu_label_26, with any "..." removed, followed by one, two or three
     * dots. It is colored from the "loading_color" preference when that is set; Color.parseColor
     * throws IllegalArgumentException on a string it can't parse, and nothing here catches it.
     */
    private void startLoadingAnimation() {
        final String loadingText = getResources().getString(R.string.menu_label_26).replace("...", "");

        String loadingColor = (String) AppUtils.getPreference("loading_color", null, SplashScreen.this);
        if (loadingColor != null) {
            TextView loadingTextView = findViewById(R.id.loading_text);
            loadingTextView.setTextColor(Color.parseColor(loadingColor));
        }

        loadingThread = new Thread() {
            @Override
            public void run() {
                // Each inner pass has 60 steps of 50 ms, so 3 s: i 0–1900 (1 s) shows one dot,
                // 2000–3900 two dots, 4000–5900 three dots, and then the pass repeats.
                while (true)
                    for (int i = 0; i < 6000; i += 100) {
                        try {
                            sleep(50);

                            if (i < 2000) {
                                setLoadingText(String.format("%s.", loadingText));
                            } else if (i >= 2000 && i < 4000) {
                                setLoadingText(String.format("%s..", loadingText));
                            } else if (i >= 4000) {
                                setLoadingText(String.format("%s...", loadingText));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (i == 6000)
                            break;
                    }
            }
        };
        loadingThread.start();
    }


    /**
     * Does nothing once the activity is finishing, for example after the offline first-run check
     * in onCreate.
     */
    private void initSession() {
        //When this class is on front
        if (!isFinishing()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed token request only logs; the session work below goes on
                            // either way.
                            if (!task.isSuccessful()) {
                                Log.w(TAG4, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();


                            if (!token.isEmpty()) {
                                // The token is sent to the server only when it differs from the
                                // one last saved, and it is saved only after sending, so an
                                // unchanged token causes no request.
                                if (!token.equals(AppUtils.getPreference("updateFireBaseToken"))) {
                                    MyFirebaseInstanceIDService.sendRegistrationToServer(token);
                                    AppUtils.setPreference("updateFireBaseToken", token);
                                }
                            }
                        }
                    });

            // Thread that does all the work for this class
            Thread sessionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Must be created here, before any branch below can reach routeByBizData or
                    // fetchMarketData, which set its what field and post it.
                    pendingMessage = new Message();
                    config.AppSettings.init(SplashScreen.this);
                    loading = false;
                    Intent i = getIntent();
                    String action = i.getAction();
                    // The "user_id" preference defaults to 0, which routes to the market unless a
                    // deep link overrides it.
                    bizId3 = Integer.parseInt(AppUtils.getPreference("user_id", 0, SplashScreen.this).toString());

                    // A VIEW intent carrying e.g. "?bizid=123" sets bizId3 to 123. A missing or
                    // non-numeric bizid makes parseInt throw, which is caught, so the preference
                    // value is kept.
                    if (Intent.ACTION_VIEW.equals(action)) {
                        Uri data = i.getData();
                        bizIdParam = data.getQueryParameter("bizid");
                        try {
                            bizId3 = Integer.parseInt(bizIdParam);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Online, the business data is requested over the network and the device IP is
                    // reported. Offline, the stored business and customer with this id are read
                    // from the object store and routing goes on at once from this thread; either
                    // may be null when nothing was stored.
                    if (AppUtils.isNetworkAvailable()) {
                        BizDataLoader.requestBiz(SplashScreen.this, "" + bizId3, false, TAG4);
                        BizDataLoader.reportDeviceIp(SplashScreen.this, bizId3);
                    } else {
                        Box<BBBizObject> bizBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);

                        Box<BBCustomerObject> customerBox = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class);

                        DataManager.bizSession = bizBox.query().equal(BBBizObjectEntityInfo.bizidProperty, "" + bizId3).build().findFirst();

                        DataManager.customer = customerBox.query().equal(BBCustomerObjectInfo.custIdProperty, AppUtils.getPreference("customer_server_id")).and()
                                .equal(BBCustomerObjectInfo.custBizIdProperty, "" + bizId3).build().findFirst();

                        proceedAfterBizLoad();
                    }

                    GlobalFlags.enabled = true;
                }
            });

            // The session work runs off the main thread; completeStartup is called right after
            // start, without waiting for it.
            sessionThread.start();
                AppUtils.completeStartup(this);
        }
    }

    /**
     * Runs startupChecker.execute() only when isRequired returned true in onCreate. loading stays
     * true for the duration of the call, and the catch resets it so a failure can't leave back
     * presses blocked.
     */
    private void runStartupCheck() {
        try {
            if (checkResult) {
                loading = true;
                startupChecker.execute();
                loading = false;
            }
        } catch (Exception e) {
            loading = false;
            if (e.getMessage() != null)
                Log.e("ProgressDialog", e.getMessage());
        }
    }

    /**
     * Loads market settings when online. Without a network, an empty AppSettings is passed on.
     * Message 0 is posted after 2 s unless the request fails.
     */
    private void fetchMarketData() {
        ApiTask apiTask = new ApiTask(SplashScreen.this);

        // Offline, marketData becomes a fresh empty AppSettings and message 0 is still posted, so
        // the market screen opens without data.
        if (AppUtils.isNetworkAvailable(SplashScreen.this)) {
            final String content = apiTask.request("app_market", "getMarketData");
            if (content != null) {
                try {
                    JSONObject joResponse = new JSONObject(content);
                    marketData = JsonParser.parseAppSettings(joResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure and a null response are handled alike: message 2 shows this
                    // text and finishes the activity, and no message 0 is posted.
                    errorMessage3 = getResources().getString(R.string.comunication_error);
                    uiHandler.sendEmptyMessage(2);
                    return;
                }
            } else {
                errorMessage3 = getResources().getString(R.string.comunication_error);
                uiHandler.sendEmptyMessage(2);
                return;
            }
        } else
            marketData = new AppSettings();

        pendingMessage.what = 0;
        uiHandler.sendMessageDelayed(pendingMessage, 2000);
    }

    /**
     * Chooses the path by business id. Above 2 (and not an "isAppetize" launch), firstRun is
     * marked "1" and the business is checked. 0 loads market data first. Any other id, such as 1,
     * 2 or negative, or an "isAppetize" launch with an id above 2, goes straight to
     * routeByBizData. For example, bizId3 0 leads through fetchMarketData to SplashHandler case 0
     * and then MainMarket.
     */
    private void routeByUserType() {
        try {
            if (bizId3 > 2 && !AppUtils.getPreference("isAppetize", this).equals("1")) {
                AppUtils.setPreference("firstRun", "1");
                routeByBizData();
            } else if (bizId3 == 0)
                fetchMarketData();
            else {
                routeByBizData();
            }
        } catch (Exception e) {
            // Any exception on these paths, including one from the synchronous market request,
            // ends in the error toast and finish.
            errorMessage3 = getResources().getString(R.string.comunication_error);
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Offline start, with the business and customer taken from the store: a known customer goes
     * on as after a customer load, anyone else is routed as a new user.
     */
    private void proceedAfterBizLoad() {
        if (DataManager.customer != null)
            proceedAfterCustomerLoad();
        else
            routeByUserType();
    }

    /**
     * A returning customer of an active business skips the tour: after the splash's 2 s the home
     * layout opens (as BizBaseActivity.onCustomerLoaded does for the splash). Other cases (pack,
     * market, admin preview, inactive business) are routed as for a new user.
     */
    private void proceedAfterCustomerLoad() {
        // Example: packId 0, bizId3 5 and an active business stored in DataManager opens the home
        // layout after 2000 ms; packId 3 goes to routeByUserType and, through message 0, to
        // PackList.
        if (packId == 0 && bizId3 > 2 && DataManager.bizSession != null && DataManager.bizSession.isActive())
            uiHandler.postDelayed(this::openHomeLayout, 2000);
        else
            routeByUserType();
    }

    private void loadCountryAsync() {
        Thread thread = new Thread(() -> {
            loadCountry();
        });
        thread.start();
    }

    /**
     * Resolves country and state ids and stores them under both the USR_ preference keys and
     * "country"/"state". The country comes from the device locale, "IW" is mapped to "IL", and the
     * IP lookup is tried only when the locale has no country and a network is available. If both
     * fail, "US" is used. The lookup by prefix reads get(0), so a country row must exist for
     * whichever prefix is chosen.
     */
    private void loadCountry() {
        String country = "";
        String state = "0";
        HashMap<String, String> nation = new HashMap<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            country = this.getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase();
        else
            country = this.getResources().getConfiguration().locale.getCountry().toUpperCase();

        if(country.toUpperCase().equals("IW"))
            country = "IL";

        if (AppUtils.isNetworkAvailable(this) && country.isEmpty()) {
            try {
                nation = ApiClient.getLocationByIp();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (country.isEmpty()) {
            // Needs a "status" entry whenever the map is non-empty; a map without one makes equals
            // throw on null.
            if (nation.size() > 0 && nation.get("status").equals("success"))
                country = nation.get("countryCode");
            else
                country = "US";
        }

        ArrayList<BBCountryObject> result = (ArrayList<BBCountryObject>) PaptapApplication.getBoxStore().boxFor(BBCountryObject.class).query()
                .equal(BBCountryObjectInfo.countryPrefixProperty, country).build().find();

        String countryCode = String.valueOf(result.get(0).getCountryId());

        // A state is looked up only for country id 1 when the IP lookup succeeded, which happens
        // only when the locale gave no country; otherwise state stays "0". Example: region "ZZ"
        // with no matching state row gives state "1".
        if (countryCode.equals("1") && nation.size() > 0 && nation.get("status").equals("success")) {
            state = nation.get("region");
            ArrayList<BBStateObject> stateResult = (ArrayList<BBStateObject>) PaptapApplication.getBoxStore().boxFor(BBStateObject.class).query()
                    .equal(BBStateObjectEntityInfo.statePrefix, state).build().find();

            state = stateResult.isEmpty() ? "" : String.valueOf(stateResult.get(0).getStateId());

            if (state.equals(""))
                state = "1";

        }

        // The nickname is reset to the "_customer_" placeholder on every call, not just on first
        // runs.
        AppUtils.setPreference("USR_NICK_NAME", "_customer_");
        AppUtils.setPreference("USR_COUNTRY_ID", countryCode);
        AppUtils.setPreference("USR_STATE_ID", state);
        AppUtils.setPreference("country", countryCode, SplashScreen.this);
        AppUtils.setPreference("state", state, SplashScreen.this);
    }

    /**
     * Posts message 3 (the inactive-business image) or message 0 (onward routing), each after 2 s.
     * When bizSession is null nothing is posted and the splash stays on screen.
     */
    private void routeByBizData() {
        try {
            if (DataManager.bizSession != null) {
                if (!DataManager.bizSession.isActive()) {
                    pendingMessage.what = 3;
                    uiHandler.sendMessageDelayed(pendingMessage, 2000);
                } else {
                    pendingMessage.what = 0;
                    uiHandler.sendMessageDelayed(pendingMessage, 2000);
                }
            }
        } catch (Exception e) {
            errorMessage3 = getResources().getString(R.string.comunication_error);
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Safe to call from the animation thread because the view work is posted to the UI thread; the
     * view is looked up on every call.
     */
    private void setLoadingText(final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView loadingTextView = findViewById(R.id.loading_text);
                loadingTextView.setText(text);
                if (fontTypeface != null) {
                    loadingTextView.setTypeface(fontTypeface);
                }
            }
        });
    }

    @Override
    public void getJSON(int callBackCode, String json) {
        // Stores every field of the response as a preference and then marks getStorageKey "1". If
        // any field is missing, getString throws, the flag is not set, and onCreate requests the
        // key again on the next launch.
        if (callBackCode == 57) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                AppUtils.setPreference("apiKey", jsonObject.getString("apiKey"));
                AppUtils.setPreference("googleClientId", jsonObject.getString("googleClientId"));
                AppUtils.setPreference("googleClientSecret", jsonObject.getString("googleClientSecret" ));
                AppUtils.setPreference("googleCode", jsonObject.getString("googleCode"));
                AppUtils.setPreference("googleAccessToken", jsonObject.getString("googleAccessToken"));
                AppUtils.setPreference("googleRefreshToken", jsonObject.getString("googleRefreshToken" ));
                AppUtils.setPreference("getStorageKey", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callBackCode == 658) {
            try {
                Box<BBBizObject> bizBox = PaptapApplication.getBoxStore().boxFor(BBBizObject.class);
                Query query = bizBox.query().equal(BBBizObjectEntityInfo.bizidProperty, "" + bizId3).build();
                // Exactly one stored row is updated in place, so put replaces it; zero rows, or
                // more than one, fill a new object, and put then inserts a new row.
                if (query.count() == 1) {
                    DataManager.bizSession = BizDataLoader.fillBizObject(new JSONObject(json).getJSONObject("responseData"), (BBBizObject) query.findFirst());
                } else {
                    DataManager.bizSession = BizDataLoader.fillBizObject(new JSONObject(json).getJSONObject("responseData"), new BBBizObject());
                }

                bizBox.put(DataManager.bizSession);

                // The hash is posted from its own thread because postBizHash makes a network call.
                if(!DataManager.bizSession.isBizHasHash()){
                    Thread thread = new Thread(() -> {
                        postBizHash();
                    });
                    thread.start();
                }

                try {
                    // -1L is passed to clear the "tbl_cart_booking" cart; a failure here is logged
                    // and doesn't stop routing.
                    OrderApi.removeProduct("tbl_cart_booking", -1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Thread thread = new Thread(() -> {
                    downloadTheme();
                });
                thread.start();

                // A new device of a business whose home is the welcome screen is registered as a
                // guest, which requests the initial business data (biz_partial_data) it is styled from.
                if (AppUtils.getPreference("customer_server_id").isEmpty() && "WelcomeX".equals(DataManager.bizSession.getBizMainMenuViewType()))
                    CustomerApi.registerCustomer("" + bizId3);

                // With a known customer id, loading goes on through the customer request, which
                // ends in getJSON code 660; without one, the device is routed as a new user.
                if(!AppUtils.getPreference("customer_server_id").isEmpty())
                    CustomerApi.getClient(this, "" + bizId3, this.getClass().getSimpleName(), false);
                else
                    routeByUserType();
            } catch (JSONException e) {
                e.printStackTrace();
                // A business response that can't be parsed ends in the error toast and finish.
                errorMessage3 = getResources().getString(R.string.comunication_error);
                uiHandler.sendEmptyMessage(2);
            }
        }
        if (callBackCode == 660) {
            try {
                // Matches both the business id and the stored customer id, so records of the same
                // customer under other businesses are left alone.
                query = PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).query().equal(BBCustomerObjectInfo.custBizIdProperty, "" + bizId3).and()
                        .equal(BBCustomerObjectInfo.custIdProperty, AppUtils.getPreference("customer_server_id")).build();

                BBCustomerObject customerObject;
                if (query.count() > 0) {
                    customerObject = (BBCustomerObject) query.findFirst();
                } else {
                    customerObject = new BBCustomerObject();
                }

                DataManager.customer = CustomerApi.parseCustomerObject(new JSONObject(json).getJSONObject("responseData"), customerObject);

                // Saves the object that was filled in, so an existing row is updated and a new one
                // is inserted.
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(customerObject);

                Thread thread = new Thread(() -> {
                    downloadCustomerImage();
                });
                thread.start();

                // On success the returning-customer checks decide the route; a parse failure below
                // routes as a new user instead of failing.
                proceedAfterCustomerLoad();
            } catch (JSONException e) {
                e.printStackTrace();
                routeByUserType();
            }
        }
    }

    /**
     * Sends the first device hash, URL-encoded as UTF-8, to the setBizHash endpoint; with apiVer
     * "V2" the path is "/apiV2/biz/setBizHash?bizid=…&hash=…". The encoding exception is only
     * logged, and the request is not sent.
     */
    private void postBizHash() {
        try {
            ApiTask apiTask = new ApiTask(PaptapApplication.getAppContext());
            DeviceHashProvider deviceHashProvider = new DeviceHashProvider(PaptapApplication.getAppContext());

            apiTask.execute(String.format("%s/api%s/biz/setBizHash?bizid=%s&hash=%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(),
                    URLEncoder.encode((String) deviceHashProvider.getHashes().get(0), "UTF-8")), "" + bizId3);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void downloadTheme() {
        ArrayList<BBFilesObject> pages = (ArrayList<BBFilesObject>) PaptapApplication.getBoxStore().boxFor(BBFilesObject.class).getAll();

        try {
            String bizThemeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();

            ImageLoader imageLoader = new ImageLoader(this);

                for (int i = 0; i < pages.size(); i++) {
                    imageLoader.downloadFile(AppUtils.buildImageUrl(String.format("%s/templates/%s/%s", AppUtils.getPreference("themeUrl"), bizThemeName, pages.get(i).getFileName()),
                            pages.get(i).getFileName()), String.format("theme/%s", bizThemeName), false);
                }

            imageLoader.downloadFile(DataManager.bizSession.getBizIcon(), "bizImages/" + DataManager.bizSession.getBizid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the customer picture under "customers/<bizid>"; it needs both DataManager.customer and
     * bizSession, and any failure is only logged.
     */
    private void downloadCustomerImage() {
        try {
            ImageLoader imageLoader = new ImageLoader(SplashScreen.this);
            imageLoader.downloadFile(DataManager.customer.getCustPic(), "customers/" + DataManager.bizSession.getBizid(), true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the animation thread; without the interrupt its endless loop would keep running
        // and posting text updates after the activity is gone.
        if (loadingThread != null)
            loadingThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed only while the startup check has loading set.
        if (!loading)
            super.onBackPressed();
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there. It holds
     * the activity only through a WeakReference, so the 2 s delayed messages don't keep a
     * destroyed activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashScreen> ref;

        public SplashHandler(SplashScreen activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashScreen activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Opens the package list when a package ID is set
                        if (packId != 0) {
                            Intent it = new Intent(activity, PackList.class);
                            Bundle extras = new Bundle();
                            extras.putString("layout", "applist");
                            extras.putString("packid", String.valueOf(packId));

                            it.putExtras(extras);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            it.setAction(Intent.ACTION_MAIN);
                            activity.startActivity(it);
                            activity.finish();
                            break;
                        }

                        // An id above 2 opens onboarding for that business with "fromsplash" set.
                        // Otherwise the Facebook helper is configured before the screen is picked:
                        // id 2 opens MyApp, and any other id, such as 0 or 1, opens MainMarket
                        // with marketData as a serializable extra.
                        if (bizId3 > 2) {
                            Bundle extras = new Bundle();
                            extras.putString("biz_id", String.valueOf(bizId3));
                            extras.putString("fromsplash", "1");
                            Intent it = new Intent(activity, OnBoardingActivity.class);
                            it.putExtras(extras);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(it);
                            activity.overridePendingTransition(0, 0);
                            activity.finish();

                        } else {
                            Permission[] permissions = new Permission[]{
                                    Permission.EMAIL
                            };

                            SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                                    .setAppId(activity.getResources().getString(R.string.app_id))
                                    .setNamespace("your_app_namespace")
                                    .setPermissions(permissions)
                                    .setAskForAllPermissionsAtOnce(true)
                                    .setDefaultAudience(DefaultAudience.FRIENDS)
                                    .build();

                            SimpleFacebook.setConfiguration(configuration);

                            if (bizId3 == 2) {
                                Intent it = new Intent(activity, MyApp.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(it);
                                activity.overridePendingTransition(0, 0);
                                activity.finish();
                            } else {
                                Intent it;
                                it = new Intent(activity, MainMarket.class);
                                Bundle extras = new Bundle();
                                extras.putSerializable("market_data", activity.marketData);
                                it.putExtras(extras);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.setAction(Intent.ACTION_MAIN);
                                activity.startActivity(it);
                                activity.finish();
                            }
                        }
                        break;
                    case 2:
                        // Shows errorMessage3, which the sender sets first, then closes the
                        // splash.
                        AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id), errorMessage3, "error");
                        activity.finish();
                        break;
                    case 3:
                        ImageView imageView = activity.findViewById(R.id.img_splash);
                        // Loads "<themeUrl>/system/sorry.png" over the splash and hides the
                        // loading label; the activity stays open with no further routing.
                        Picasso.with(activity).load(AppUtils.getPreference("themeUrl", activity) + "/system/sorry.png").into(imageView);
                        activity.findViewById(R.id.loading_text).setVisibility(View.GONE);

                        break;
                }
                super.handleMessage(msg);
            }
        }
    }


}
