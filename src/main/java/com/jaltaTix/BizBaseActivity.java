/*
 * Base activity for the app's business screens. On create and resume it joins the shared API
 * socket. In setContentView it applies the update prompt, the theme backgrounds and the admin
 * popup. It keeps fragment navigation in the mainLayout container in step with a menuStack of
 * highlighted menu buttons. It also runs a staged phone-verification card, with server replies
 * routed back through getJSON by request code. Push payloads, socket messages, badge updates and
 * activity result codes turn into new screens, popups or badge counts. Most shared state lives in
 * the static DataManager objects and string preferences. setContentView reads bizId and
 * fromCreator, so readIntentExtras is expected to run before it.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.telephony.TelephonyManager;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.agimind.widget.SlideHolder;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ProductColumns;
import com.biz.dataManagement.ScratchCard;
import com.galvotec.ChatSync;
import com.galvotec.CustomerApi;
import com.galvotec.CustomerDataUtils;
import com.galvotec.FormBuilder;
import com.galvotec.LocaleHelper;
import com.galvotec.BizDataLoader;
import com.galvotec.OrderApi;
import com.galvotec.PushNotificationHelper;
import com.galvotec.ScratchCardViews;
import com.global.ActionMenuHandler;
import com.global.LocationService;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.global.ResultCallback;
import com.global.SmsReceiver;
import com.global.SplashScreen;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt393041.R;

import devTools.FixAppBarLayoutBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public abstract class BizBaseActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        CustomerApi.ResultListener, OrderApi.ResultCallback, MyFirebaseMessagingService.MessageListener, devTools.ApiRequest.JsonResponseListener,
        devTools.ApiTask.ApiCallback {
    /**
     * Log tag.
     */
    public static final String TAG = "bi";
    /**
     * Module id of an action, copied from the "action_mod_id" extra by readIntentExtras.
     */
    public String actionModId;
    public String actionDealView;
    /**
     * Per-activity session created in setContentView from bizId; most code here reads the static
     * DataManager.bizSession instead.
     */
    public DataManager bizSession;
    /**
     * Shared blocking dialog. showProgress and dismissProgress manage it, and openScreenInternal
     * and handleBack also replace it directly before fragment changes.
     */
    public ProgressDialog progressDialog;
    /**
     * Set to the communication-error string when loading data or opening the home layout fails;
     * setErrorState clears it to null.
     */
    public String errorMessage;
    protected String countryCode;
    public Uri uploadUri;
    public MediaPlayer mediaPlayer;
    /**
     * Menu layout number as text ("1" to "4"), set by readIntentExtras; it decides which menu
     * fragment is highlighted and which bars are shown.
     */
    public String layoutType = "";
    /**
     * Overlay that holds webView; onBackPressed hides it while webOpen is true.
     */
    public RelativeLayout webContainer;
    public WebView webView;
    devTools.ImageLoader imageLoader;
    /**
     * Declared for image caching; nothing in this class reads or writes it.
     */
    HashMap<String, String> imageCache;
    /**
     * Set by showFragment to the support fragment manager; openScreenInternal reuses
     * fragmentTransaction between its branches.
     */
    public android.support.v4.app.FragmentManager fragmentManager;
    public android.support.v4.app.FragmentTransaction fragmentTransaction;
    /**
     * Sliding side panel, if the layout has one; applyThemeColors stops it intercepting touches
     * and sets its speed.
     */
    public SlideHolder slideHolder;
    public RelativeLayout mainContainer;
    public String bizId;
    /**
     * Raw business rows fetched by loadBizData and handed to bizSession.loadData.
     */
    ArrayList<JSONObject> bizItems;
    /**
     * Widget shortcut kind from the "widgetType" extra; 0 means none, and openWidget handles 1, 2
     * and 4.
     */
    public int widgetType;
    public String action;
    public String actionId;
    private LinearLayout fadeLayout;
    /**
     * True when the verification card serves a known customer. The new-visitor link clears it, and
     * a "cust_exist" server reply sets it.
     */
    boolean existingCustomer;
    /**
     * When true, a successful verification only closes the card and sends the phone to fragments,
     * skipping the welcome stage.
     */
    boolean phoneOnlyVerify;
    /**
     * Filled once, in finishVerification, with the customer id current at that moment.
     */
    String fallbackValue;
    /**
     * Helper built over the content view. It is registered in setContentView (except on the
     * billing page) and in openPopup, and unregistered in closePopup.
     */
    devTools.PopupAnimator popupAnimator;
    /**
     * The launch extras kept by readIntentExtras; showFragment and openWidget pass them on to new
     * fragments.
     */
    Bundle intentExtras;
    /**
     * Pending web file-chooser callback; onActivityResult answers it for request code 84 and then
     * drops it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Verify action built by showCredentialsDialog. It is attached to the verify button only while
     * the terms box is ticked, and the SMS auto-fill calls it directly.
     */
    protected View.OnClickListener verifyClickListener;
    public devTools.DatabaseHelper databaseHelper;
    /**
     * Display height in pixels, measured in applyThemeColors.
     */
    public int screenHeight;
    /**
     * View type of the first screen ("ms_view_type" extra); showFragment builds the main fragment
     * from it.
     */
    public String msViewType;
    /**
     * Reusable bottom popup, inflated once into contentContainer by setContentView and shown by
     * openPopup.
     */
    public RelativeLayout adminPopup;
    /**
     * Content root that holds the account menu after btn_click_personal_img inflates it;
     * updateCartBadge refreshes its cart count.
     */
    ViewGroup accountPopup;
    /**
     * Container the verification card is added to: container_main, or popup_panel in popup
     * activities.
     */
    RelativeLayout credentialsParent;
    /**
     * The inflated verification card; the stage methods toggle its parts and fade it in and out.
     */
    View credentialsView;
    /**
     * Parent of adminPopup and the view that showPopup blurs.
     */
    private ViewGroup contentContainer;
    /**
     * Chat count view registered by a screen; badge type 7 fills it from the "chat" badge.
     */
    private TextView chatBadgeView;
    /**
     * Set when an image picker or dialer is launched from this screen.
     */
    public boolean imagePickPending = false;
    /**
     * True when launched with a "fromCreator" extra; it shows the admin bar and suppresses the
     * credentials prompt.
     */
    public boolean fromCreator = false;
    public String fromMenuFlag = null;
    /**
     * "0"/"1" flags and ids from the launch extras; readIntentExtras overwrites them, with null
     * where the extra is missing.
     */
    public String fromPush = "0";
    public String fromChat = "0";
    public String pushId = "0";
    public String chatId = "";
    public boolean newVisitor = false;
    public String pushType = "";
    public String externalId = "";
    public String modId = "";
    public String level = "";
    public String fragmentToOpen = "";
    public String message = "";
    public String extraParams = "";
    public String customerId = "";
    public String bizNumMod = "";
    /**
     * While an alert is on screen, handleBack does nothing.
     */
    public boolean alertVisible = false;
    public final String datePickerTag = "datepicker";
    public TextView titleView = null;
    public ImageView imageBox = null;
    public TextView labelView = null;
    /**
     * Request code for the location permission request; 503 is used for storage in openAppUpdate.
     */
    final int permissionRequestCode = 1;
    public Bitmap bitmap = null;
    /**
     * True while the background sync runs. Back presses are ignored then, and applyThemeColors
     * loads images by a different path.
     */
    public boolean dataUpdating = false;
    /**
     * True while the web overlay is shown; onBackPressed closes it first.
     */
    public boolean webOpen = false;
    /**
     * Last reply of fetchPushFeatured.
     */
    private JSONObject pushData = null;
    public int personalZoneFlag = 0;
    /**
     * Request code used when opening personal-zone screens for a result.
     */
    public int activityRequestCode = 0;
    final int menuOptionThree = 3;
    final int menuOptionSeven = 7;
    final int menuOptionZero = 0;
    final int menuOptionOne = 1;
    final int menuOptionTwo = 2;
    /**
     * Menu button picked for the next screen; -1 means none. openScreenInternal pushes it onto
     * menuStack and then resets it.
     */
    public int selectedMenuId = -1;
    /**
     * Module id compared in openScreenInternal; reopening that module restores savedMenuId.
     */
    public String previousModId = "";
    public int savedMenuId = -1;
    /**
     * Menu button ids as strings, top being the current screen. Back re-highlights the entry under
     * the top and pops one.
     */
    public ArrayList<String> menuStack = new ArrayList<String>();
    /**
     * When false, the next back press leaves menuStack and the highlight unchanged; handleBack
     * sets it true again.
     */
    public boolean backNavigable = true;
    /**
     * Cleared while the purchase popup is open and set again by any activity result.
     */
    public boolean purchasePending = true;
    /**
     * Overlap height of the scrolling main layout under the app bar, read in setContentView.
     */
    public int scrollOffset = 0;
    /**
     * True while the verification card is attached; back is ignored meanwhile.
     */
    public boolean credentialsShowing = false;
    /**
     * True when opened from the welcome screen; it suppresses the automatic credentials prompt.
     */
    public boolean openedFromWelcome = false;
    /**
     * False from showPopup until closePopup's slide-down animation ends.
     */
    private boolean popupReady = true;
    /**
     * Header top margin recorded when a popup opens and put back when it closes.
     */
    private int popupHeaderMargin = 0;
    /**
     * Set when the popup slide-up starts and cleared when the slide-down ends; handleBack
     * dismisses the popup while it is true.
     */
    boolean popupOpen = false;
    /**
     * True while the account menu from btn_click_personal_img is attached; back removes it first.
     */
    boolean menuOpen = false;
    /**
     * Stage of the verification card: 1 phone entry, 2 code entry, 3 done screen.
     */
    int verificationStage = 1;
    String enteredPhone = "";
    String enteredName = "";
    /**
     * Server code of the last verification reply; "0" means failure, and finishVerification
     * branches on it.
     */
    String responseCode = "";
    /**
     * Guards closePopup against starting a second slide-down while one runs.
     */
    private boolean popupAnimating = false;
    public boolean registering = false;
    public boolean backRequested = false;
    public boolean alreadyMemberFlow = false;
    /**
     * Phone typed before the privacy page was opened; the next showCredentialsDialog puts it back
     * and clears it.
     */
    protected String pendingPhone = "";
    /**
     * Name typed before the privacy page was opened, restored the same way.
     */
    protected String pendingName = "";

    /**
     * The system rebuilds resources on a configuration change, so the app locale is applied again
     * afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LocaleHelper.applyLocale(this);
    }


    /**
     * Wraps the base context before anything else uses it, so every resource lookup of this
     * activity uses the app locale.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    protected void showAppBarForLayout() {
        // A customer with a default subscription gets the personal variant of Layout120. The
        // welcome view type is left alone.
        if (DataManager.customer.getDefaultSubObject().getTarget() != null && !msViewType.equals("WelcomeX")) {
            if (msViewType.equals("Layout120")) {
                msViewType = "PersonalLayout120";
            }
        }

        // Assumes the current layout has an appbar view.
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
    }

    /**
     * Long press on the top bar opens a hidden server picker; every other view falls through to
     * false, so normal long-press handling continues.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.topNavigationBar: {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                // Item index picks the environment: 0, 1 or 2. Each writes the API, socket and
                // storage preferences together, so they always match.
                dialog.setTitle("Set Server").setItems(new String[]{"Dev", "Sandbox", "Prod"}, (dialogInterface, i) -> {
                    switch (i) {
                        case 0:
                            devTools.AppUtils.setPreference("paptapUrl", "https://devapi.example", this);
                            devTools.AppUtils.setPreference("webSocketUrl", "wss://devws.example/", this);
                            devTools.AppUtils.setPreference("storageBucket", "app_bucket_dev", this);
                            break;
                        case 1:
                            devTools.AppUtils.setPreference("paptapUrl", "https://sandboxapi.example", this);
                            devTools.AppUtils.setPreference("webSocketUrl", "wss://sandboxws.example/", this);
                            devTools.AppUtils.setPreference("storageBucket", "app_bucket_dev", this);
                            break;
                        case 2:
                            devTools.AppUtils.setPreference("paptapUrl", "https://api.example", this);
                            devTools.AppUtils.setPreference("webSocketUrl", "wss://ws.example/", this);
                            devTools.AppUtils.setPreference("storageBucket", "app_bucket", this);
                            break;
                    }
                    // Dropping and reopening the socket makes it pick up the socket address just
                    // stored.
                    devTools.ApiRequest.getInstance().disconnect();
                    devTools.ApiRequest.getInstance().connect(getClass().getSimpleName(), this);
                });
                dialog.create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Only hooks this activity up as the message listener. onResume calls it and onPause clears
     * it, so only the visible screen gets messages.
     */
    public void registerFirebaseToken() {
        MyFirebaseMessagingService.setListener(this);
    }

    public void showAdminControls() {
        // Shown both to admins and to screens opened from the creator flow.
        if (DataManager.accountInfo.isAdminMode() || fromCreator) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.backToAdminLayout);

            // An empty appManagerColor keeps the bar's layout colour.
            if (!devTools.AppUtils.getPreference("appManagerColor").isEmpty()) {
                layout.setBackgroundColor(Color.parseColor(devTools.AppUtils.getPreference("appManagerColor")));
            }

            layout.setVisibility(View.VISIBLE);
            // In layout "1" the main content is lifted 45dp so the admin bar does not cover its
            // bottom.
            if (layoutType.equals("1")) {
                CoordinatorLayout coordinatorLayout = ((CoordinatorLayout) findViewById(R.id.main_content));
                if (coordinatorLayout != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    params.bottomMargin = devTools.AppUtils.dpToPx(45);
                    coordinatorLayout.setLayoutParams(params);
                }
            }
            // Spacer views for admin mode are optional per layout, so each is null-checked.
            LinearLayout floatingspaceAdmin = (LinearLayout) findViewById(R.id.floatingspaceAdmin);
            if (floatingspaceAdmin != null) {
                floatingspaceAdmin.setVisibility(View.VISIBLE);
            }
            LinearLayout saveButtonSpaceAdmin = (LinearLayout) findViewById(R.id.saveButtonSpaceAdmin);
            if (saveButtonSpaceAdmin != null) {
                saveButtonSpaceAdmin.setVisibility(View.VISIBLE);
            }

            LinearLayout chatSpaceAdmin = (LinearLayout) findViewById(R.id.chatSpaceAdmin);
            if (chatSpaceAdmin != null) {
                chatSpaceAdmin.setVisibility(View.VISIBLE);
            }
            if (fromCreator) {
                TextView continueAppText = (TextView) layout.findViewById(R.id.backToAppText);
                continueAppText.setText(getString(R.string.continue_registration));
            }

            // Tapping the bar closes this activity, returning to whatever launched it.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devTools.AppUtils.trackEvent("continue_registration", bizId, "User", "Click");
                    finish();
                }
            });
        }
    }

    /**
     * Downloads the update APK with the system DownloadManager and opens the installer when that
     * download completes; the progress dialog stays up meanwhile.
     */
    public void downloadApkUpdate() {
        showProgress(getString(R.string.downloading));

        String url = devTools.AppUtils.getPreference("apkUpdateUrl");
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // File name is the last path segment of the URL, e.g. ".../files/app.apk" gives "app.apk".
        int lastSlash = url.lastIndexOf("/");

        request.setMimeType("application/vnd.android.package-archive");
        try {
            // Throws IllegalStateException when the public Downloads folder can't be used; the
            // request then keeps the manager's default location.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(lastSlash + 1));
        } catch (IllegalStateException ignored) {
        }

        final long downloadId = downloadManager.enqueue(request);
        // The receiver looks up this download's row by downloadId and acts on its status.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor c = downloadManager.query(q);
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                            Uri fileUri = Uri.parse(uriString);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                int lastSlash = uriString.lastIndexOf("/");
                                String fileName = String.format("%s/%s", devTools.AppUtils.getDownloadDir(), uriString.substring(lastSlash + 1));
                                File newFile = new File(fileName);
                                fileUri = FileProvider.getUriForFile(BizBaseActivity.this, getApplicationContext().getPackageName() + ".provider", newFile);
                            }

                            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                            // Read permission is granted so the installer can open the content
                            // URI.
                            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            promptInstall.setDataAndType(fileUri, downloadManager.getMimeTypeForDownloadedFile(downloadId));
                            startActivity(promptInstall);
                            // Unregistered after handling so the receiver fires once, and the
                            // activity closes while the installer runs.
                            unregisterReceiver(this);
                            finish();

                        } else {
                            // Any status other than success unregisters, clears the progress and
                            // shows a download error.
                            unregisterReceiver(this);
                            dismissProgress();
                            devTools.AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.download_error), "error");
                        }
                    }
                    // Cursor is closed whether or not a row was found.
                    c.close();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns the card from code entry (stage 2) to phone entry (stage 1). Nothing happens at
     * other stages.
     */
    public void backToPhoneStep() {
        if (verificationStage == 2) {
            // The verify animation may have left the card fully faded, so it is faded back in.
            if (credentialsView.getAlpha() == 0.0f) {
                credentialsView.animate().alpha(1.0f).setDuration(200);
            }
            verificationStage = 1;
            credentialsView.findViewById(R.id.textDetailsEvents).setVisibility(View.VISIBLE);
            // The new-customer link only makes sense for the existing-customer variant.
            if (existingCustomer) {
                credentialsView.findViewById(R.id.newCustomerWrapper).setVisibility(View.VISIBLE);
            }
            credentialsView.findViewById(R.id.stageTwoWrapper).setVisibility(View.GONE);
            credentialsView.findViewById(R.id.texResend).setVisibility(View.GONE);
            credentialsView.findViewById(R.id.validationCode).setVisibility(View.GONE);
            credentialsView.findViewById(R.id.fullName).setVisibility(View.VISIBLE);
            credentialsView.findViewById(R.id.fullNameTitle).setVisibility(View.VISIBLE);
            credentialsView.findViewById(R.id.phone_edit_textTitle).setVisibility(View.VISIBLE);
            ((TextView) credentialsView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.customer_enter_phone_label));
            credentialsView.findViewById(R.id.phone_edit_text).setVisibility(View.VISIBLE);
            credentialsView.findViewById(R.id.privacyWrapper).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every subclass layout goes through here, so the shared setup runs right after inflation.
     * That setup covers the update prompt, popup animator, hidden server switch, theme
     * backgrounds, admin popup and session objects.
     */
    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);

        // "no_update_needed" or an empty type skips the prompt.
        if (DataManager.bizSession != null && !DataManager.bizSession.getBizApkUpdateType().equals("no_update_needed")) {
            if (!DataManager.bizSession.getBizApkUpdateType().isEmpty()) {
                try {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setMessage(R.string.update_availble_version).setTitle(R.string.update_title).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.forms_update), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openAppUpdate();
                                }
                            });

                    // With "have_update" the update is optional and No just closes the dialog; any
                    // other type makes No close the activity.
                    if (devTools.AppUtils.getPreference("apkUpdateType").equals("have_update")) {
                        builder.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                    } else {
                        builder.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    }

                    // Resources.NotFoundException from a missing string is only logged, so the
                    // screen still opens.
                    builder.create().show();

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // The billing page does not get the popup animator.
        if (layoutId != R.layout.billing_page) {
            popupAnimator = new devTools.PopupAnimator(this, findViewById(android.R.id.content));
            popupAnimator.register();
        }

        // The hidden server switch opens on a long press of the top bar (see onLongClick).
        if (findViewById(R.id.topNavigationBar) != null) {
            findViewById(R.id.topNavigationBar).setOnLongClickListener(this);
        }

        // Re-armed on each inflated screen; showCredentialsIfNeeded shows the prompt once and sets
        // it back to "0".
        devTools.AppUtils.setPreference("showCredentials", "1");

        if (!devTools.AppUtils.isEmpty(bizId)) {
            // Admin mode is recomputed per screen from the current bizId.
            DataManager.accountInfo.setAdminMode(FormBuilder.isBizAdmin(bizId));
        }

        // Backgrounds are only fetched when a theme name is stored. URLs follow
        // "<themeUrl>/templates/<theme>/new_background.jpg", with .gif and small .gif variants.
        if (!devTools.AppUtils.getPreference("biz_theme").equals("")) {
            new devTools.ImageLoader(this);

            String urlStatic = String.format("%s/templates/%s/new_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), devTools.AppUtils.getPreference("biz_theme"));
            String urlGif = String.format("%s/templates/%s/new_background.gif", devTools.AppUtils.getPreference("themeUrl", this), devTools.AppUtils.getPreference("biz_theme"));
            String urlSmallGif = String.format("%s/templates/%s/new_background_small.gif", devTools.AppUtils.getPreference("themeUrl", this), devTools.AppUtils.getPreference("biz_theme"));

            if (findViewById(R.id.fullBackground) != null) {

                // Offline, or when live background is not "1", the static JPG is shown in the
                // plain image view and the GIF view is hidden; otherwise the animated GIF is
                // shown.
                if (!devTools.AppUtils.isNetworkAvailable(this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                    io.intercom.com.bumptech.glide.Glide.with(this).load(urlStatic).into((GifImageView) findViewById(R.id.fullBackgroundGif));
                    com.squareup.picasso.Picasso.with(this).load(urlStatic).into((ImageView) findViewById(R.id.fullBackground));
                    findViewById(R.id.fullBackgroundGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.VISIBLE);
                } else {
                    io.intercom.com.bumptech.glide.Glide.with(this).load(urlGif).into((GifImageView) findViewById(R.id.fullBackgroundGif));
                    com.squareup.picasso.Picasso.with(this).load(urlGif).into((ImageView) findViewById(R.id.fullBackground));
                    findViewById(R.id.fullBackgroundGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.fullBackground).setVisibility(View.INVISIBLE);
                }
            }

            if (findViewById(R.id.backdrop) != null) {
                // Backdrop starts below the status bar.
                int statusBarHeight = devTools.AppUtils.getStatusBarHeight((Context) this);
                findViewById(R.id.backdrop).setY(statusBarHeight);

                if (!devTools.AppUtils.isNetworkAvailable(this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                    io.intercom.com.bumptech.glide.Glide.with(this).load(urlStatic).into((GifImageView) findViewById(R.id.backdropGif));
                    com.squareup.picasso.Picasso.with(this).load(urlStatic).into((ImageView) findViewById(R.id.backdrop));
                    findViewById(R.id.backdropGif).setVisibility(View.INVISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.VISIBLE);
                } else {
                    // The backdrop uses the smaller GIF than the full background.
                    io.intercom.com.bumptech.glide.Glide.with(this).load(urlSmallGif).into((GifImageView) findViewById(R.id.backdropGif));
                    com.squareup.picasso.Picasso.with(this).load(urlSmallGif).into((ImageView) findViewById(R.id.backdrop));
                    findViewById(R.id.backdropGif).setVisibility(View.VISIBLE);
                    findViewById(R.id.backdrop).setVisibility(View.INVISIBLE);
                }
            }
        }

        this.contentContainer = (ViewGroup) findViewById(R.id.container_main);
        // Popup activities have popup_panel instead of container_main.
        if (this.contentContainer == null) this.contentContainer = (ViewGroup) findViewById(R.id.popup_panel);

        // The admin popup is inflated once per activity and kept invisible until openPopup; its
        // close button uses this activity's onClick.
        if (this.adminPopup == null && this.contentContainer != null) {
            this.adminPopup = (RelativeLayout) getLayoutInflater().inflate(R.layout.admin_popup, this.contentContainer, false);
            this.adminPopup.setVisibility(View.INVISIBLE);
            ImageView closeBtn = (ImageView) this.adminPopup.findViewById(R.id.btnClosePopUp);
            closeBtn.setOnClickListener(this);
            devTools.AppUtils.tintImage(closeBtn, android.support.v4.content.ContextCompat.getColor(this, R.color.adminFormBorder));
            this.contentContainer.addView(this.adminPopup);
        }

        if (!devTools.AppUtils.getPreference("isAppetize", this).equals("1")) {
            // Fullscreen is kept only when the isAppetize flag is "1".
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The image loader and session exist only after this point, so applyThemeColors and others
        // must run after setContentView.
        imageLoader = new devTools.ImageLoader(this);
        bizSession = new DataManager(bizId, this);
        DataManager.accountInfo.setInitialized(true);
        View mainLayout = findViewById(R.id.mainLayout);
        // Only a NestedScrollView main layout has the app-bar scrolling behaviour the offset is
        // read from.
        if (mainLayout != null && mainLayout instanceof NestedScrollView) {
            AppBarLayout.ScrollingViewBehavior layoutBehavior = (AppBarLayout.ScrollingViewBehavior) ((CoordinatorLayout.LayoutParams) findViewById(R.id.mainLayout).getLayoutParams()).getBehavior();
            scrollOffset = layoutBehavior.getOverlayTop();
        }

        // Creator-flow screens show the admin bar straight away.
        if (fromCreator) {
            showAdminControls();
        }
    }

    public void openAppUpdate() {
        // A location other than "google_play" means downloading the APK directly, which needs
        // storage permission.
        if (!devTools.AppUtils.getPreference("apkUpdateLocation").equals("google_play")) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadApkUpdate();
            } else {
                // From M the permission is requested with code 503, and onRequestPermissionsResult
                // starts the download once granted; older systems ask nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 503);
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(String.format("market://details?id=" + getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Copies the launch extras into fields; getIntent must carry extras. Missing strings become
     * null, except push_type, which becomes "". widgetType defaults to 0 and fromWelcome to false.
     */
    public void readIntentExtras(String type) {
        intentExtras = getIntent().getExtras();
        bizId = intentExtras.getString("biz_id");
        msViewType = intentExtras.getString("ms_view_type");
        bizNumMod = intentExtras.getString("biz_num_mod");
        fromMenuFlag = intentExtras.getString("fromMenu");
        fromPush = intentExtras.getString("frompush");
        fromChat = intentExtras.getString("fromchat");
        pushId = intentExtras.getString("pushID");
        chatId = intentExtras.getString("chat_id");
        customerId = intentExtras.getString("cust_id");
        pushType = intentExtras.getString("push_type") == null ? "" : intentExtras.getString("push_type");
        externalId = intentExtras.getString("external_id");
        modId = intentExtras.getString("mod_id");
        level = intentExtras.getString("level");
        fragmentToOpen = intentExtras.getString("fragment_to_open");
        message = intentExtras.getString("message");
        action = intentExtras.getString("action");
        actionId = intentExtras.getString("action_id");
        actionModId = intentExtras.getString("action_mod_id");
        actionDealView = intentExtras.getString("action_deal_view");
        widgetType = intentExtras.getInt("widgetType", 0);
        extraParams = intentExtras.getString("extra_params");
        openedFromWelcome = intentExtras.getBoolean("fromWelcome", false);

        // Launched from the creator flow: result code 26 is set in advance and fromCreator is
        // flagged.
        if (intentExtras.getString("fromCreator") != null) {
            setResult(26, null);
            fromCreator = true;
        }

        // The caller's layout number decides menu handling in the rest of the class.
        this.layoutType = type;
    }

    public void showCredentialsIfNeeded() {
        // credentials are not shown to admins, creators, or when opened from the welcome screen
        if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid()) && devTools.AppUtils.getPreference("showCredentials").equals("1")
                && !DataManager.accountInfo.isAdminMode() && !fromCreator && !openedFromWelcome
                && !devTools.AppUtils.getPreference("isAppetize", this).equals("1")) {
            // Shown at most once per armed flag, because the flag is set to "0" straight after.
            showCredentialsDialog(false);
            devTools.AppUtils.setPreference("showCredentials", "0");
        }
    }

    /**
     * Builds the first screen. The given fragment goes into idMainLayout, then the fragment for
     * msViewType goes into mainLayout under a back-stack name. Badges, push actions and widget
     * shortcuts follow, then the location service.
     */
    public void showFragment(Fragment fragment, int idMainLayout) {
        // Theme colours and avatar are applied before the fragments are added.
        applyThemeColors();
        loadProfileAvatar();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(idMainLayout, fragment);
        fragmentTransaction.commit();

        try {
            // An unknown view type throws ClassNotFoundException, which shows the load-failed
            // screen below.
            Fragment fragment2 = ActionMenuHandler.createFragment(msViewType);
            setupAppBar(msViewType);
            String viewTypeLabel = msViewType;

            switch (layoutType) {
                case "1":
                    FrameLayout frameLayoutChart = (FrameLayout) findViewById(R.id.layoutImgChart);
                    // In layout "1" the cart icon is only shown when the business accepts
                    // payments.
                    if (frameLayoutChart != null && DataManager.bizSession.isAcceptPayments()) {
                        TextView num_txt_circle = (TextView) findViewById(R.id.num_txt);
                        num_txt_circle.setText("1");
                        frameLayoutChart.setVisibility(View.VISIBLE);
                    }

                    FrameLayout frameLayoutNotifications = (FrameLayout) findViewById(R.id.notificationFrameLayout);
                    if (frameLayoutNotifications != null) {
                        // Badge counts are stored as strings; "0" keeps the notification count
                        // hidden.
                        String unreadCount = (String) DataManager.customer.getBadges().get("notifications");

                        try {
                            if (!unreadCount.equals("0")) {
                                TextView num_txt_circle2 = (TextView) findViewById(R.id.num_txt_2);
                                num_txt_circle2.setText(unreadCount);
                                num_txt_circle2.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        frameLayoutNotifications.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    FrameLayout frameLayoutPersonalZone = (FrameLayout) findViewById(R.id.layoutPersonalIcon);
                    if (frameLayoutPersonalZone != null) {
                        frameLayoutPersonalZone.setVisibility(View.VISIBLE);
                        try {
                            // Other layouts show one combined count, e.g. notifications "2" plus 3
                            // cart items shows 5. A non-numeric badge is logged and leaves the
                            // count hidden.
                            String unread_notifications = (String) DataManager.customer.getBadges().get("notifications");
                            String unread_cart = "" + countCartItems("tbl_cart");
                            int unreadTotal = Integer.valueOf(unread_notifications) + Integer.valueOf(unread_cart);
                            if (unreadTotal > 0) {
                                TextView num_txt_circle = (TextView) findViewById(R.id.num_txt);
                                num_txt_circle.setText("" + unreadTotal);
                                num_txt_circle.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    break;
            }

            fragment2.setArguments(intentExtras);
            fragmentTransaction = fragmentManager.beginTransaction();

            String modID = this.intentExtras.getString("modID");
            // Module id "0" is the main menu, so its entry is named "Menu" and later navigation
            // can pop back to it.
            if (modID.equals("0"))
                viewTypeLabel = "Menu";

            // Module id "-1" is added without a back-stack entry, so back cannot return past it.
            if (!modID.equals("-1")) {
                fragmentTransaction.addToBackStack(viewTypeLabel);
            }

            fragmentTransaction.add(R.id.mainLayout, fragment2, viewTypeLabel);
            fragmentTransaction.commit();

            if (pushType != null && !pushType.equals("")) {
                // push_type must be numeric; extraParams carries the push's JSON payload.
                int intPushType = Integer.valueOf(pushType);
                handlePushAction(extraParams, intPushType);
            }

            if (widgetType != 0) {
                openWidget();
            }

        } catch (ClassNotFoundException e) {
            // Any failure is caught; a missing screen class shows the load-failed screen.
            dismissProgress();
            devTools.AppUtils.onScreenLoadFailed(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Progress is cleared whether or not building the screen worked.
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last so it uses the customer already loaded.
        startLocationService();
    }

    /**
     * Opens the screen a home-screen widget asked for: 4 the personal zone (for a result), 1 a
     * punch pass, 2 a subscription. The pass objects come serialized in the launch extras.
     */
    public void openWidget() {
        Bundle bundle = new Bundle();
        Intent intent;
        switch (widgetType) {

            case 4:
                bundle.putString("Layout", "push");
                bundle.putString("ms_view_type", "");
                bundle.putString("modID", "31");
                bundle.putString("ms_level_no", "1");
                bundle.putString("biz_id", devTools.AppUtils.getPreference("biz_id"));
                bundle.putString("md_parent", "0");
                bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_324));
                bundle.putString("fromMenu", "1");
                bundle.putString("frompush", "0");
                intent = new Intent(this, PersonalZoneMainActivity.class);
                intent.putExtra("extras", bundle);

                // From Lollipop the scene-transition animation is used; older systems slide the
                // new screen up instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivityForResult(intent, activityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivityForResult(intent, activityRequestCode);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;

            case 1:
                // The punch pass object must be in the extras under "punchpass"; its parent id and
                // name fill the bundle.
                BBPZPunchPassObject punchPass = (BBPZPunchPassObject) intentExtras.get("punchpass");
                bundle.putString("ms_view_type", "PunchPass_Info");
                bundle.putString("modID", "11");
                bundle.putString("imageName", "mod11.svg");
                bundle.putString("ms_level_no", "2");
                bundle.putString("biz_id", devTools.AppUtils.getPreference("biz_id"));
                bundle.putString("md_parent", punchPass.getParentId());
                bundle.putString("biz_mod_mod_name", punchPass.getName());
                bundle.putSerializable("punchPass", punchPass);
                bundle.putBoolean("fromPersonalZone", true);
                intent = new Intent(this, PersonalZonePopUpActivity.class);
                intent.putExtra("extras", bundle);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;

            case 2:
                // Same as the punch pass case, for a subscription under "subscription".
                BBPZSubscriptionObejct subscription = (BBPZSubscriptionObejct) intentExtras.get("subscription");
                bundle.putString("ms_view_type", "Subscription_Info");
                bundle.putString("biz_mod_mod_name", subscription.getName());
                bundle.putString("modID", "10");
                bundle.putString("imageName", "mod10.svg");
                bundle.putString("ms_level_no", "2");
                bundle.putString("biz_id", devTools.AppUtils.getPreference("biz_id"));
                bundle.putString("md_parent", subscription.getParentId());
                bundle.putSerializable("subscription", subscription);
                bundle.putBoolean("fromPersonalZone", true);
                intent = new Intent(this, PersonalZonePopUpActivity.class);
                intent.putExtra("extras", bundle);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
                break;

        }
    }

    /**
     * Returns 1 when business data was loaded and 0 when it was not.
     */
    public int loadBizData() {
        try {
            // Offline, only data marked loaded ("1") can be used from the cache; otherwise a
            // no-internet toast is shown.
            if (!devTools.AppUtils.isNetworkAvailable((Context) this)) {
                if (DataManager.accountInfo.getDataLoaded().equals("1")) {
                    devTools.ApiClient.loadCachedBizData(this.bizId, this);
                    bizSession.loadFromCache(this.bizId, this);
                    return 1;
                } else {
                    devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                    return 0;
                }
            } else {
                // Online, data is fetched and handed to the session.
                this.bizItems = devTools.ApiClient.getBizData(this.bizId, this);
                bizSession.loadData(this.bizItems, this);
                return 1;
            }
        } catch (Exception e) {
            // Any failure clears dataUpdating and leaves the communication-error message for the
            // caller.
            dataUpdating = false;
            errorMessage = getResources().getString(R.string.comunication_error);
            return 0;
        }
    }

    /**
     * Routes a push by its numeric type; push_Id holds the push's JSON payload, not an id. A
     * malformed payload is only logged.
     */
    public void handlePushAction(String push_Id, int push_Type) {
        try {
            JSONObject jsonObject = new JSONObject(push_Id);
            Intent intent;
            Bundle bundle;

            switch (push_Type) {
                // Types 1 to 4 open a regular screen built from the payload.
                case 1:
                case 2:
                case 3:
                case 4:
                    openScreen(PushNotificationHelper.buildPushBundle(jsonObject, push_Type));
                    break;

                // Type 5 opens the push pop-up with the payload's bundle.
                case 5:
                    intent = new Intent(this, PopUp.class);
                    bundle = PushNotificationHelper.buildOpenPushBundle(jsonObject);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    break;

                // Types 6 and 28 only show the message as a toast and report the push as opened
                // when it has a push_id.
                case 6:
                case 28:
                    devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), message, "error", false);

                    if (jsonObject.has("push_id")) {
                        PushNotificationHelper.reportPushOpened(jsonObject.getString("push_id"));
                    }
                    break;

                case 7:
                    bundle = PushNotificationHelper.buildChatBundle(jsonObject);
                    openScreen(bundle);
                    break;

                // Type 8 shows a points prize; received_points must be an integer string.
                case 8:
                    ScratchCardViews.buildPointsPrizeView((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), Integer.parseInt(jsonObject.getString("received_points")), false, jsonObject.getString("points_reason_text"));
                    break;

                // Type 9 fetches a scratch card by external_id; progress is shown while the reply
                // is awaited.
                case 9:
                    showProgress("");
                    ScratchCardViews.fetchScratchCard(this, jsonObject.getString("external_id"), false, getClass().getSimpleName());
                    break;

                case 10:
                    ScratchCardViews.showMessagePrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), message);
                    break;

                // Types 11 to 16 open personal-zone pop-ups: calendar, points, rewards, orders,
                // payments and documents, each with its own title and icon.
                case 11:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Calendar");
                    bundle.putString("imageName", "mod17.svg");
                    bundle.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "appointments"));
                    intent = new Intent(this, PersonalZonePopUpActivity.class);

                    intent.putExtra("extras", bundle);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;

                case 12:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Personal_Points");
                    bundle.putString("imageName", "coins");
                    bundle.putString("biz_mod_mod_name", getString(R.string.points));
                    intent = new Intent(this, PersonalZonePopUpActivity.class);

                    intent.putExtra("extras", bundle);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;

                case 13:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Rewards");
                    bundle.putString("imageName", "benefit.svg");
                    bundle.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
                    intent = new Intent(this, PersonalZonePopUpActivity.class);

                    intent.putExtra("extras", bundle);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 14:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Orders");
                    bundle.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "orders"));
                    bundle.putString("imageName", "mod9.svg");

                    intent = new Intent(this, PersonalZonePopUpActivity.class);
                    intent.putExtra("extras", bundle);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 15:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Payments");
                    bundle.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "requests"));
                    bundle.putString("imageName", "mod8.svg");

                    intent = new Intent(this, PersonalZonePopUpActivity.class);
                    intent.putExtra("extras", bundle);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;
                case 16:
                    bundle = new Bundle();
                    bundle.putString("ms_view_type", "My_Documents");
                    bundle.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "documents"));
                    bundle.putString("imageName", "mod12.svg");

                    intent = new Intent(this, PersonalZonePopUpActivity.class);
                    intent.putExtra("extras", bundle);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                    break;

                // Types 31 and 32 show a points prize with fixed texts instead of a reason from
                // the payload.
                case 31:
                    ScratchCardViews.buildPointsPrizeView((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), Integer.parseInt(jsonObject.getString("received_points")), false, getString(R.string.scratch_empty_text));
                    break;

                case 32:
                    ScratchCardViews.buildPointsPrizeView((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), Integer.parseInt(jsonObject.getString("received_points")), false, getString(R.string.points_from_friend_text));
                    break;

                // Type 33 opens the subscription screen named in the payload and then the prompt
                // to use that subscription.
                case 33:
                    bundle = new Bundle();
                    bundle.putString("Layout", "push");
                    bundle.putString("ms_view_type", jsonObject.getString("fragment_to_open"));
                    bundle.putString("modID", "10");
                    bundle.putString("ms_level_no", "2");
                    bundle.putString("biz_id", jsonObject.getString("biz_id"));
                    bundle.putString("md_parent", "0");
                    bundle.putString("biz_mod_mod_name", getString(R.string.subscription));
                    bundle.putString("fromMenu", "1");
                    bundle.putString("frompush", "1");

                    openScreen(bundle);
                    showSubscriptionAlert();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the data sync on a new thread so the UI is not blocked. dataUpdating is true while it
     * downloads.
     */
    public void syncFirstRunData() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // "0" means no update; the server is only asked when data was loaded before and
                // the network is up. A failed check keeps "0".
                String server_date = "0";
                if (DataManager.accountInfo.getDataLoaded().equals("1") && devTools.AppUtils.isNetworkAvailable((Context) BizBaseActivity.this)) {
                    try {
                        server_date = devTools.ApiClient.checkForUpdates(String.valueOf(DataManager.bizSession.getBizid()), config.AppSettings.getCustomerId(), BizBaseActivity.this);
                    } catch (Exception e) {
                    }
                }

                // Syncs on first run or when the server reports "1" (updates waiting).
                if (devTools.AppUtils.getPreference("firstRun").equals("1") || server_date.equals("1")) {
                    dataUpdating = true;

                    // First run starts from category and subcategory "0".
                    if (devTools.AppUtils.getPreference("firstRun").equals("1")) {
                        devTools.AppUtils.setPreference("CAT_ID", "0", BizBaseActivity.this);
                        devTools.AppUtils.setPreference("SUB_CAT_ID", "0", BizBaseActivity.this);
                    }

                    try {
                        // With nothing loaded yet, everything is downloaded and marked loaded;
                        // otherwise only updates are fetched.
                        if (DataManager.accountInfo.getDataLoaded().equals("0")) {
                            devTools.ApiClient.downloadAllData(String.valueOf(DataManager.bizSession.getBizid()), BizBaseActivity.this);
                            DataManager.accountInfo.setDataLoaded("1");
                        } else {
                            devTools.ApiClient.downloadUpdates(String.valueOf(DataManager.bizSession.getBizid()), config.AppSettings.getCustomerId(), BizBaseActivity.this);
                        }
                        // firstRun is cleared only when the download did not throw, so a failed
                        // first run is retried later.
                        devTools.AppUtils.setPreference("firstRun", "0");

                    } catch (Exception e) {
                    }

                    // Cleared after success or failure.
                    dataUpdating = false;
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Safe to call when no dialog exists. Errors during dismissal (for example after the window is
     * gone) are logged rather than thrown.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
    }

    // re-enables touches on the whole screen (or blocks them while a request must not be interrupted)
    public void enableScreen(boolean enabled) {
        if (enabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    // a failed request leaves the communication error as the screen's error message
    public void setErrorState(boolean error) {
        // A false argument clears the message to null.
        errorMessage = error ? getResources().getString(R.string.comunication_error) : null;
    }

    /**
     * Reuses a dialog that is already showing instead of stacking a second one.
     */
    public void showProgress(String message) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, "", message, true, false);
            }
            // An empty message swaps in the bare progress_bar layout on a transparent background,
            // so only the spinner appears.
            if (message.isEmpty() && getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the current layout with the five theme colours of the business's theme object. Each
     * optional view is null-checked. Inside the coupon and chat blocks, the views are assumed to
     * exist together.
     */
    public void applyThemeColors() {

        String biz_name = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
        String module_id = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
        // Theme icons and images are cached under "theme/<theme name>".
        this.imageLoader.createDirectory("theme");
        this.imageLoader.createDirectory(String.format("theme/%s", biz_name));
        this.slideHolder = (SlideHolder) findViewById(R.id.slideHolder);

        if (this.slideHolder != null) {
            this.slideHolder.setAllowInterceptTouch(false);
            this.slideHolder.setSpeed(4.0f);
        }
        this.mainContainer = (RelativeLayout) findViewById(R.id.container_main);
        // Without theme data the container keeps its layout colour.
        if (((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getThemeData() != null) {
            if (this.mainContainer != null) {
                this.mainContainer.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            }
        }
        this.screenHeight = getScreenHeight(this);

        LinearLayout floatingButtonColor = (LinearLayout) findViewById(R.id.floatingButtonColor);
        if (floatingButtonColor != null) {
            GradientDrawable drawable = (GradientDrawable) floatingButtonColor.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
        }

        // Layout "1" must contain the floatingspace view.
        if (this.layoutType.equals("1")) {
            LinearLayout floatingspace = (LinearLayout) findViewById(R.id.floatingspace);
            floatingspace.setVisibility(View.VISIBLE);
        }

        // Coupon card: colour 4 background, colour 2 texts, colour 5 buttons, and button text in
        // the contrast colour of colour 1.
        RelativeLayout cuponCodeLayout = (RelativeLayout) findViewById(R.id.cuponCodeLayout);
        if (cuponCodeLayout != null) {
            cuponCodeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

            TextView cuponCodeTexViewHeader = (TextView) findViewById(R.id.cuponCodeLabel);
            cuponCodeTexViewHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            TextView cuponCodeTexView = (TextView) findViewById(R.id.cuponCodeNumber);
            cuponCodeTexView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView unclaimButton = (TextView) findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

            GradientDrawable unclaimBtnBackground = (GradientDrawable) unclaimButton.getBackground();
            unclaimBtnBackground.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            unclaimBtnBackground.setStroke(1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));

            TextView purchaseBtn = (TextView) findViewById(R.id.purchaseBtn);
            purchaseBtn.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

            GradientDrawable purchaseBtnBackground = (GradientDrawable) purchaseBtn.getBackground();
            purchaseBtnBackground.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            purchaseBtnBackground.setStroke(1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            purchaseBtn.setText(getResources().getString(R.string.pay_now));

            LinearLayout cuponCut = (LinearLayout) findViewById(R.id.cuponCut);
            GradientDrawable cuponCutDrawable = (GradientDrawable) cuponCut.getBackground();
            // Dashed border 3px wide with 25px dashes and 25px gaps.
            cuponCutDrawable.setStroke(3, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25, 25);

            // Redeeming is delegated to the fragment tagged "Info", which must be present.
            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizInfoFragment infoFragment = (BizInfoFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    infoFragment.redeemLoyaltyCoupon(v);
                }
            });
        }

        //Chat Notification
        LinearLayout chatColor = (LinearLayout) findViewById(R.id.messagetype);
        if (chatColor != null) {
            chatColor.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            EditText edittext = (EditText) findViewById(R.id.textBox);
            edittext.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            GradientDrawable boxChatBackground = (GradientDrawable) edittext.getBackground();
            boxChatBackground.setStroke(1, devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            // change color to chat send button
            ImageView sendImage = (ImageView) findViewById(R.id.bt_send);
            String imageUrl = String.format("%s/templates/%s/send.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            // Send icon drawn as a 24x24 SVG tinted with colour 3.
            this.imageLoader.loadSvg(imageUrl, "send.svg", sendImage, String.format("theme/%s", biz_name), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 24, 24);

            // Sending is delegated to the fragment tagged "Chat"; the keyboard closes afterwards.
            sendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("Chat");
                    chatFragment.btn_send_chat();
                    devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), view.getWindowToken());
                }
            });
        }

        final ImageView imageBackdrop = (ImageView) findViewById(R.id.backdrop);
        GifImageView gifBackdrop = (GifImageView) findViewById(R.id.backdropGif);
        final ImageView fullBackdrop = (ImageView) findViewById(R.id.fullBackground);
        GifImageView gifFullBackground = (GifImageView) findViewById(R.id.fullBackgroundGif);

        View gradientBackground = findViewById(R.id.gradientView);
        View solidShade = findViewById(R.id.gradientShade);

        // Backdrop is moved below the status bar.
        int extra = devTools.AppUtils.getStatusBarHeight((Context) this);
        if (imageBackdrop != null) {
            imageBackdrop.setY(extra);
        }

        if (gradientBackground != null) {
            // Fades from transparent at the top to colour 1 at the bottom.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())});
            gradientDrawable.setCornerRadius(0f);
            devTools.AppUtils.setBackground(gradientBackground, gradientDrawable);
        }

        if (solidShade != null) {
            // Black at the top fading to transparent.
            GradientDrawable solidShadeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF000000, 0x00000000});
            solidShadeDrawable.setCornerRadius(0f);
            devTools.AppUtils.setBackground(solidShade, solidShadeDrawable);
        }

        try {
            // While syncing, images are loaded with the overload that takes no theme folder;
            // otherwise with the "theme/<name>" folder. Both ask for 320x568.
            if (this.dataUpdating) {
                if (imageBackdrop != null) {
                    String backgroundStatic = String.format("%s/templates/%s/new_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id);
                    String backgroundGif = String.format("%s/templates/%s/new_background_small.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id);

                    // Static JPG when offline or live background is off, animated GIF otherwise;
                    // the small GIF is used for the backdrop.
                    if (!devTools.AppUtils.isNetworkAvailable((Context) this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundStatic).into(gifBackdrop);
                        this.imageLoader.loadImage(backgroundStatic, this, imageBackdrop, 320, 568);
                    } else {
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundGif).into(gifBackdrop);
                        this.imageLoader.loadImage(backgroundGif, this, imageBackdrop, 320, 568);

                    }
                }

                if (fullBackdrop != null) {
                    String backgroundStatic = String.format("%s/templates/%s/new_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id);
                    String backgroundGif = String.format("%s/templates/%s/new_background.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id);

                    if (!devTools.AppUtils.isNetworkAvailable((Context) this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                        this.imageLoader.loadImage(backgroundStatic, this, fullBackdrop, 320, 568);
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundStatic).into(gifFullBackground);
                    } else {
                        this.imageLoader.loadImage(backgroundGif, this, fullBackdrop, 320, 568);
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundGif).into(gifFullBackground);
                    }
                }
            } else {
                if (imageBackdrop != null) {
                    String backgroundStatic = String.format("%s/templates/%s/new_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id);
                    String backgroundGif = String.format("%s/templates/%s/new_background_small.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id);

                    if (!devTools.AppUtils.isNetworkAvailable((Context) this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundStatic).into(gifBackdrop);
                        this.imageLoader.loadImage(backgroundStatic, this, imageBackdrop, String.format("theme/%s", biz_name), 320, 568);
                    } else {
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundGif).into(gifBackdrop);
                        this.imageLoader.loadImage(backgroundGif, this, imageBackdrop, String.format("theme/%s", biz_name), 320, 568);
                    }
                }

                if (fullBackdrop != null) {
                    String backgroundStatic = String.format("%s/templates/%s/new_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id);
                    String backgroundGif = String.format("%s/templates/%s/new_background.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id);

                    if (!devTools.AppUtils.isNetworkAvailable((Context) this) || !devTools.AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                        this.imageLoader.loadImage(backgroundStatic, this, fullBackdrop, String.format("theme/%s", biz_name), 320, 568);
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundStatic).into(gifFullBackground);
                    } else {
                        this.imageLoader.loadImage(backgroundGif, this, fullBackdrop, String.format("theme/%s", biz_name), 320, 568);
                        io.intercom.com.bumptech.glide.Glide.with(this).load(backgroundGif).into(gifFullBackground);
                    }
                }
            }
        } catch (IllegalArgumentException ignored) {
        }

        CollapsingToolbarLayout toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (toolBarLayout != null) {
            // Status-bar scrim is colour 3 at 90% opacity.
            toolBarLayout.setStatusBarScrimColor(devTools.AppUtils.adjustAlpha(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), 0.9f));
        }

        LinearLayout fadeLayout = (LinearLayout) findViewById(R.id.fade_layout);
        if (fadeLayout != null) {
            fadeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        RelativeLayout searchParentLayout = (RelativeLayout) findViewById(R.id.shopSearchLayout);

        ImageView imageChart = (ImageView) findViewById(R.id.imgButtonChart);
        ImageView imgIconNotifications = (ImageView) findViewById(R.id.imgIconNotifications);
        ImageView imageSettings = (ImageView) findViewById(R.id.imgButtonSettings);
        ImageView attachButton = (ImageView) findViewById(R.id.imgButtonAttach);
        ImageView imageSearch = (ImageView) findViewById(R.id.imgButtonSearch);
        RelativeLayout searchWrapper = (RelativeLayout) findViewById(R.id.searchWrapper);

        ImageView imageList = (ImageView) findViewById(R.id.imgButtonList);
        ImageView imageBack = (ImageView) findViewById(R.id.imgButtonBack);
        ImageView imageClose = (ImageView) findViewById(R.id.imgButtonClose);

        ImageView imageSearchBack = (ImageView) findViewById(R.id.imgButtonSearchBack);
        ImageView imageSearchClear = (ImageView) findViewById(R.id.imgButtonSearchClear);
        EditText editSearch = (EditText) findViewById(R.id.editTextSearch);
        ImageView imageButtonPersonalZone = (ImageView) findViewById(R.id.imgPersonalIcon);
        // The personal icon is always shown when the layout has one.
        if (imageButtonPersonalZone != null) {
            imageButtonPersonalZone.setVisibility(View.VISIBLE);
            findViewById(R.id.imgPersonalIconWrapper).setVisibility(View.VISIBLE);
        }
        if (imgIconNotifications != null) {
            devTools.AppUtils.tintImage(imgIconNotifications, Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        }

        String imageURL;
        // Each toolbar icon is a 16x16 theme SVG tinted with the contrast colour of colour 1, so
        // it stays readable on the bar.
        if (imageSearchBack != null) {
            imageURL = String.format("%s/templates/%s/left.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "left.svg", imageSearchBack, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageSearchClear != null) {
            imageURL = String.format("%s/templates/%s/close.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "close.svg", imageSearchClear, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (editSearch != null) {
            editSearch.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            editSearch.setHint(getResources().getString(R.string.menu_label_303));
            editSearch.setHintTextColor(devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            editSearch.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
        }

        if (searchWrapper != null) {
            searchWrapper.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        }

        if (imageChart != null) {
            imageURL = String.format("%s/templates/%s/cart.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "cart.svg", imageChart, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageSettings != null) {
            imageURL = String.format("%s/templates/%s/settings.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "settings.svg", imageSettings, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (attachButton != null) {
            imageURL = String.format("%s/templates/%s/attach.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "attach.svg", attachButton, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageSearch != null) {
            imageURL = String.format("%s/templates/%s/search.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "search.svg", imageSearch, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageList != null) {
            imageURL = String.format("%s/templates/%s/list.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "list.svg", imageList, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageBack != null) {
            imageURL = String.format("%s/templates/%s/left.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "left.svg", imageBack, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        if (imageClose != null) {
            imageURL = String.format("%s/templates/%s/close.svg", devTools.AppUtils.getPreference("themeUrl", this), biz_name);
            this.imageLoader.loadSvg(imageURL, "close.svg", imageClose, String.format("theme/%s", biz_name),
                    devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 16, 16);
        }

        LinearLayout separator = (LinearLayout) findViewById(R.id.seperator);
        if (separator != null) {
            separator.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        }

        TextView okBtn = (TextView) findViewById(R.id.btn_ok);
        if (okBtn != null) {
            // The rounded drawable is set first so its background can be cast to a
            // GradientDrawable.
            okBtn.setBackgroundResource(R.drawable.rounded_transparent);
            GradientDrawable drawable = (GradientDrawable) okBtn.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
            okBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        }

        final RelativeLayout magicMenuLayout = (RelativeLayout) findViewById(R.id.magicSlideHolder);
        // Magic menu background: animated GIF when the theme marks it live and the network is up,
        // otherwise a JPG.
        if (magicMenuLayout != null) {
            if (dataUpdating) {
                // Picasso keeps targets only weakly, so the target is stored as the layout's tag
                // to stay alive until the bitmap arrives.
                com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                        magicMenuLayout.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                if (((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).isLiveMagic() && devTools.AppUtils.isNetworkAvailable((Context) this)) {
                    io.intercom.com.bumptech.glide.Glide.with(this).load(String.format("%s/templates/%s/magicmenu_background.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id)).into((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    com.squareup.picasso.Picasso.with(this).load(String.format("%s/templates/%s/magicmenu_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id)).into(target);
                    magicMenuLayout.setTag(target);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            } else {
                if (((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).isLiveMagic() && devTools.AppUtils.isNetworkAvailable((Context) this)) {
                    io.intercom.com.bumptech.glide.Glide.with(this).load(String.format("%s/templates/%s/magicmenu_background.gif", devTools.AppUtils.getPreference("themeUrl", this), module_id)).into((GifImageView) findViewById(R.id.magicSlideHolderGif));
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.VISIBLE);
                } else {
                    this.imageLoader.loadImage(String.format("%s/templates/%s/magicmenu_background.jpg", devTools.AppUtils.getPreference("themeUrl", this), module_id), this, magicMenuLayout, String.format("theme/%s", biz_name), 320, 568);
                    findViewById(R.id.magicSlideHolderGif).setVisibility(View.INVISIBLE);
                }
            }
        }

        // The about header is coloured last.
        applyAboutHeaderColor();
    }

    /**
     * Loads the customer picture into the personal icon after a one-second delay; any error is
     * only logged.
     */
    public void loadProfileAvatar() {
        final ImageView personalIcon = (ImageView) findViewById(R.id.imgPersonalIcon);
        if (personalIcon != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new devTools.ImageLoader(BizBaseActivity.this).loadImage(DataManager.customer.getCustPic(), BizBaseActivity.this, personalIcon,
                                String.format("customers/%s", DataManager.bizSession.getBizid()), 100, 100, R.drawable.avatar);

                        // Stock avatars (URLs containing "bbassets/avatars/avatar_") are tinted to
                        // contrast with colour 1; real photos keep their own colours.
                        if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                            devTools.AppUtils.tintImage(personalIcon, Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
                        } else {
                            personalIcon.setColorFilter(null);
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("error", e.getMessage());
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Repaints only the floating button and coupon card, with the same colours and redeem action
     * as applyThemeColors.
     */
    public void applyCouponColors() {
        LinearLayout floatingButtonColor = (LinearLayout) findViewById(R.id.floatingButtonColor);
        if (floatingButtonColor != null) {
            GradientDrawable drawable = (GradientDrawable) floatingButtonColor.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
        }

        RelativeLayout cuponCodeLayout = (RelativeLayout) findViewById(R.id.cuponCodeLayout);
        if (cuponCodeLayout != null) {
            cuponCodeLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            TextView cuponCodeTexViewHeader = (TextView) findViewById(R.id.cuponCodeLabel);
            cuponCodeTexViewHeader.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            TextView cuponCodeTexView = (TextView) findViewById(R.id.cuponCodeNumber);
            cuponCodeTexView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            TextView unclaimButton = (TextView) findViewById(R.id.unclaimBtn);
            unclaimButton.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            GradientDrawable unclaimBtnBackground = (GradientDrawable) unclaimButton.getBackground();
            unclaimBtnBackground.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            unclaimBtnBackground.setStroke(1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            unclaimButton.setText(getResources().getString(R.string.menu_label_113));
            TextView purchaseBnt = (TextView) findViewById(R.id.purchaseBtn);
            purchaseBnt.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            GradientDrawable purchaseBtnBackground = (GradientDrawable) purchaseBnt.getBackground();
            purchaseBtnBackground.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            purchaseBtnBackground.setStroke(1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
            purchaseBnt.setText(getResources().getString(R.string.pay_now));
            LinearLayout cuponCut = (LinearLayout) findViewById(R.id.cuponCut);
            GradientDrawable cuponCutDrawable = (GradientDrawable) cuponCut.getBackground();
            int stroke = 3;
            // Dashed border 3px wide, 25px dashes, 25px gaps.
            cuponCutDrawable.setStroke(stroke, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25, 25);

            unclaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizInfoFragment infoFragment = (BizInfoFragment) getSupportFragmentManager().findFragmentByTag("Info");
                    infoFragment.redeemLoyaltyCoupon(v);
                }
            });
        }
    }

    /**
     * Returns the display height in pixels; getSize is used from API 13, older systems use the
     * deprecated getHeight.
     */
    private int getScreenHeight(Context context) {
        int columnHeight;
        Point size = new Point();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            columnHeight = size.y;
        } else {
            columnHeight = w.getDefaultDisplay().getHeight();
        }
        return columnHeight;
    }

    /**
     * Colours the about header in the contrast colour of colour 1.
     */
    private void applyAboutHeaderColor() {
        TextView aboutHeader = (TextView) findViewById(R.id.textAboutUsHeader);
        if (aboutHeader != null) {
            aboutHeader.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        }
    }

    /**
     * Layout click handler that hides the soft keyboard.
     */
    public void screen_Click(View v) {
        devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), v.getWindowToken());
    }

    /**
     * Remembers the tapped image view and opens an image picker, but not in admin mode.
     */
    public void btn_imgBox_Click(View view) {
        this.imageBox = (ImageView) view;
        imagePickPending = true;

        if (!DataManager.accountInfo.isAdminMode()) {
            // Below API 19 a chooser with GET_CONTENT is started with request code 3; from 19 the
            // document picker is started with code 7.
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select File"), 3);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 7);
            }
        }
    }

    /**
     * Admin-only: the view's tag holds the address to write to; with no mail app a toast is shown.
     */
    public void btn_email_Customer_Click(View view) {
        if (DataManager.accountInfo.isAdminMode()) {
            Object tag = view.getTag();

            if (tag != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tag.toString()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "App Contact Us");
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_30), "error");
                }
            }
        }
    }

    /**
     * Admin-only: dials the number held in the view's tag.
     */
    public void btn_phone_Customer_Click(View view) {
        Object tag = view.getTag();

        if (tag != null) {
            if (DataManager.accountInfo.isAdminMode()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.format("tel:%s", tag.toString())));
                    startActivity(intent);
                    this.imagePickPending = true;

                } catch (ActivityNotFoundException e) {
                    devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_39), "error");
                }
            }
        }
    }

    public void btn_close_click(View v) {
        // Result 626 makes the parent refresh its cart badge in onActivityResult.
        setResult(626, null);
        finish();
    }

    /**
     * Puts the app bar on FixAppBarLayoutBehavior and ties the fade layout's alpha to how far the
     * bar is collapsed.
     */
    public void setupAppBar(String layoutName) {

        final AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);

        if (appbar != null) {
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).setBehavior(new FixAppBarLayoutBehavior());
            appbar.setBackgroundColor(Color.TRANSPARENT);
            fadeLayout = (LinearLayout) findViewById(R.id.fade_layout);
            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Alpha is the collapsed share, e.g. offset -150 with a scroll range of 300
                    // gives 0.5.
                    float alphaValue = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                    fadeLayout.setAlpha(alphaValue);
                }
            });
        }
    }

    /**
     * Opens a screen with back stack and custom enter and exit animations.
     */
    @SuppressLint("CommitTransaction")
    public void openScreen(Bundle extras, int mainMenuEnterAnim, int mainMenuExitAnim) {
        this.openScreenInternal(extras, true, mainMenuEnterAnim, mainMenuExitAnim, false, false);
    }

    /**
     * Opens a screen with back stack and default animations.
     */
    public void openScreen(Bundle extras) {
        this.openScreenInternal(extras, true, 0, 0, false, false);
    }

    public void openScreen(Bundle extras, boolean backStack) {
        this.openScreenInternal(extras, backStack, 0, 0, false, false);
    }

    /**
     * buyNow lets the screen be rebuilt even when a screen of the same type is visible.
     */
    public void openScreen(Bundle extras, boolean backStack, boolean buyNow) {
        this.openScreenInternal(extras, backStack, 0, 0, buyNow, false);
    }

    @SuppressLint("CommitTransaction")
    public void openScreenInternal(Bundle extras, boolean backStack, int mainMenuEnterAnim, int mainMenuExitAnim, boolean buyNow, boolean importantFragment) {

        // Normal navigation closes the side menu of layouts 2 and 3; this relies on the subclass
        // being Layout2 or Layout3 in those layouts.
        if (!importantFragment) {
            if (layoutType.equals("2")) {
                Layout2 ctx = (Layout2) this;
                ctx.closeMenu();
            }

            if (layoutType.equals("3")) {
                Layout3 ctx = (Layout3) this;
                ctx.closeMenu();
            }
        }

        Fragment menuFrag = getSupportFragmentManager().findFragmentByTag("Menu");
        android.support.v4.app.FragmentManager fm1 = getSupportFragmentManager();
        String modID;

        // A missing modID counts as "".
        if (extras.getString("modID") == null) modID = "";
        else modID = extras.getString("modID");

        // Going home when the menu already exists pops back to it instead of building a new one.
        if (menuFrag != null && modID.equals("0")) {
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
            // Stack restarts with only the current selection.
            menuStack.clear();
            menuStack.add(String.valueOf(selectedMenuId));

            switch (layoutType) {
                case "1":
                    ButtonsMenu1Fragment menu1frag = (ButtonsMenu1Fragment) fm1.findFragmentById(R.id.menuLayout);
                    if (menuStack.size() > 1) {
                        menu1frag.selectButton(Integer.parseInt(menuStack.get(menuStack.size() - 2)));
                    }
                    break;
                case "2":
                    ButtonsMenu2Fragment menu2frag = (ButtonsMenu2Fragment) fm1.findFragmentById(R.id.menuLayout2);
                    if (menu2frag != null) {
                        menu2frag.selectButton(selectedMenuId);
                    }
                    break;
                case "3":
                    ButtonsMenu3Fragment menu3frag = (ButtonsMenu3Fragment) fm1.findFragmentById(R.id.menuLayout3);
                    if (menu3frag != null) {
                        menu3frag.selectButton(selectedMenuId);
                    }
                    break;
            }

        } else {
            String viewType = extras.getString("ms_view_type");
            Fragment fragTag = menuFrag;

            if (!importantFragment) {
                // Grid menus share the "Menu" name so they count as the same screen.
                if (viewType.equals("Menu") || viewType.equals("MenuGrid")) {
                    viewType = "Menu";
                }

                fragmentTransaction = fm1.beginTransaction();
                fragTag = fm1.findFragmentByTag(viewType);

                // Reopening the visible screen does nothing, unless buyNow asks for a rebuild.
                if (fragTag != null && fragTag.isVisible() && !buyNow) {
                    return;
                }

                // Layout "4" keeps no menu highlight history.
                if (!layoutType.equals("4")) {
                    // Returning to the previous module restores its saved selection.
                    if (modID.equals(previousModId)) {
                        selectedMenuId = savedMenuId;
                    }
                    // Layout "1" then highlights the entry under the new top, e.g. stack ["2","5"]
                    // selects button 2; layouts 2 and 3 highlight selectedMenuId.
                    menuStack.add(String.valueOf(selectedMenuId));

                    switch (layoutType) {
                        case "1":
                            ButtonsMenu1Fragment menu1frag = (ButtonsMenu1Fragment) fm1.findFragmentById(R.id.menuLayout);
                            if (menuStack.size() > 1) {
                                menu1frag.selectButton(Integer.parseInt(menuStack.get(menuStack.size() - 2)));
                            }
                            break;

                        case "2":
                            ButtonsMenu2Fragment menu2frag = (ButtonsMenu2Fragment) fm1.findFragmentById(R.id.menuLayout2);
                            if (menu2frag != null) {
                                menu2frag.selectButton(selectedMenuId);
                            }
                            break;

                        case "3":
                            ButtonsMenu3Fragment menu3frag = (ButtonsMenu3Fragment) fm1.findFragmentById(R.id.menuLayout3);
                            if (menu3frag != null) {
                                menu3frag.selectButton(selectedMenuId);
                            }
                            break;
                    }

                    // Cleared so a later open without a menu tap pushes -1.
                    selectedMenuId = -1;
                }
            }

            setupAppBar(viewType);

            try {
                // The progress dialog is dismissed here only when popping back to an existing
                // screen.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_26), true, false);
                // The fragment class is chosen by view type and receives the extras as arguments.
                Fragment fragment = ActionMenuHandler.createFragment(extras.getString("ms_view_type"));
                fragment.setArguments(extras);

                if (mainMenuEnterAnim > 0) {
                    fragmentTransaction.setCustomAnimations(mainMenuEnterAnim, mainMenuExitAnim, R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                }

                // Actions, Modules and Menu are reused: an existing one is popped back to rather
                // than created again.
                if (fragTag != null && (viewType.equals("Actions") || viewType.equals("Modules") || viewType.equals("Menu"))) {
                    fm1.popBackStack(viewType, 0);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // The back-stack entry is named by view type so popBackStack(viewType) can
                    // find it later.
                    if (backStack)
                        fragmentTransaction.addToBackStack(viewType);

                    fragmentTransaction.replace(R.id.mainLayout, fragment, viewType);
                    fragmentTransaction.commit();
                }

            } catch (ClassNotFoundException e) {
                dismissProgress();
                devTools.AppUtils.onScreenLoadFailed(this, false);
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the total unread count on the current layout's menu badge and the header badge; zero
     * hides both.
     */
    public void refreshBadges() {
        try {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            TextView notifText = null;

            switch (layoutType) {
                case "1":
                    ButtonsMenu1Fragment menuFrag1 = (ButtonsMenu1Fragment) fm.findFragmentById(R.id.menuLayout);
                    if (menuFrag1 != null) {
                        notifText = menuFrag1.notificationBadge;
                    }
                    break;
                case "2":
                    ButtonsMenu2Fragment menuFrag2 = (ButtonsMenu2Fragment) fm.findFragmentById(R.id.menuLayout2);
                    if (menuFrag2 != null) {
                        notifText = menuFrag2.notificationBadge;
                    }
                    break;
                case "3":
                    ButtonsMenu3Fragment menuFrag3 = (ButtonsMenu3Fragment) fm.findFragmentById(R.id.menuLayout3);
                    if (menuFrag3 != null) {
                        notifText = menuFrag3.notificationBadge;
                    }
                    break;
                case "4":
                    ButtonsMenu4Fragment menuFrag4 = (ButtonsMenu4Fragment) fm.findFragmentById(R.id.menuLayout4);
                    if (menuFrag4 != null) {
                        notifText = menuFrag4.notificationBadge;
                    }
                    break;
            }

            // One total from all customer badges drives both views.
            int unreadCount = CustomerDataUtils.getTotalBadgeCount();
            if (notifText != null) {
                if (unreadCount > 0) {
                    notifText.setText("" + unreadCount);
                    notifText.setVisibility(View.VISIBLE);
                } else {
                    notifText.setVisibility(View.INVISIBLE);
                }
            }
            TextView header_notification_text = (TextView) findViewById(R.id.notification_text);
            if (header_notification_text != null) {
                if (unreadCount > 0) {
                    header_notification_text.setText("" + unreadCount);
                    header_notification_text.setVisibility(View.VISIBLE);
                } else {
                    header_notification_text.setVisibility(View.INVISIBLE);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes whichever side menu this layout has, by trying both casts; the failing cast is only
     * logged.
     */
    public void btn_menu_click(View v) {
        try {
            Layout2 ctx = (Layout2) this;
            ctx.closeMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Layout3 ctx = (Layout3) this;
            ctx.closeMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing menu is popped back to; otherwise the whole back stack is cleared and the
        // main menu opened fresh.
        if (getSupportFragmentManager().findFragmentByTag("Menu") != null) {
            getSupportFragmentManager().popBackStack("Menu", 0);
            setupAppBar("Menu");
        } else {
            Bundle extras = new Bundle();
            extras.putString("biz_id", bizId);
            extras.putString("biz_num_mod", bizNumMod);
            extras.putString("modID", "0");
            extras.putString("biz_mod_mod_name", "");
            extras.putString("ms_level_no", "0");
            extras.putString("md_parent", "0");
            extras.putString("ms_view_type", DataManager.bizSession.getBizMainMenuViewType());
            extras.putString("fromMenu", "0");

            // A null name with INCLUSIVE pops every entry.
            getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openScreen(extras, true);
        }
    }

    public void btn_chart_click(View v) {
        // Opens the purchase pop-up with 1 as its order argument.
        openPurchase(1);
    }

    public void btn_click_personal_img(View v) {
        // With attachToRoot true, inflate returns the content root, not the menu, so accountPopup
        // holds the screen's content view and lookups below search it.
        accountPopup = (ViewGroup) this.getLayoutInflater().inflate(R.layout.personal_info_menu, (ViewGroup) findViewById(android.R.id.content), true);
        ConstraintLayout popupLayout = (ConstraintLayout) accountPopup.findViewById(R.id.accountLayout);
        popupLayout.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), PorterDuff.Mode.SRC_ATOP);
        ImageView round_image_view = (ImageView) popupLayout.findViewById(R.id.personRoundImageView);
        try {
            devTools.ImageLoader imageLoader = new devTools.ImageLoader(this);
            imageLoader.loadImage(DataManager.customer.getCustPic(), this, round_image_view, String.format("customers/%s", DataManager.bizSession.getBizid()), 200, 200, R.drawable.avatar);

            // Stock avatars are tinted with colour 2; real photos keep their colours.
            if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                devTools.AppUtils.tintImage(round_image_view, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            } else {
                round_image_view.setColorFilter(null);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        TextView name_textview = (TextView) popupLayout.findViewById(R.id.customerName);
        String name = DataManager.customer.getCustFirstName();
        name_textview.setText(name);
        name_textview.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        ImageView cup_image_view = (ImageView) popupLayout.findViewById(R.id.membershipCupImage);
        devTools.AppUtils.tintImage(cup_image_view, Color.parseColor(((MembershipObject) DataManager.customer.getMembership().getTarget()).getColor()));

        TextView member_text_view = (TextView) popupLayout.findViewById(R.id.membershipText);
        member_text_view.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Non-members read "not a member"; members see their level name, or "registered member"
        // when it is empty.
        if (!DataManager.customer.getCustStatus().equals("member")) {
            member_text_view.setText(R.string.not_a_member);
        } else {
            if (((MembershipObject) DataManager.customer.getMembership().getTarget()).getLevelName().equals(""))
                member_text_view.setText(R.string.registered_member);
            else
                member_text_view.setText(((MembershipObject) DataManager.customer.getMembership().getTarget()).getLevelName());
        }

        TextView points_text_view = (TextView) popupLayout.findViewById(R.id.pointsText);
        // "#number#" becomes the points and spaces become line breaks, e.g. "#number# points" with
        // 40 gives "40" above "points".
        points_text_view.setText(getString(R.string.points_number).replace("#number#", "" + ((MembershipObject) DataManager.customer.getMembership().getTarget()).getPoints()).replace(" ", "\n"));
        points_text_view.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        Button goToAccountBtn = (Button) popupLayout.findViewById(R.id.goToAccountBtn);
        goToAccountBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        GradientDrawable drawable = (GradientDrawable) goToAccountBtn.getBackground();
        int rslt = devTools.AppUtils.dpToPx(1);
        drawable.setStroke(rslt, devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        View view = popupLayout.findViewById(R.id.view);
        view.setBackgroundColor(devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        ImageView notificationIcon = (ImageView) popupLayout.findViewById(R.id.notificationIcon);
        devTools.AppUtils.tintImage(notificationIcon, devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_ATOP);
        ImageView cartIcon = (ImageView) popupLayout.findViewById(R.id.cartIcon);
        devTools.AppUtils.tintImage(cartIcon, devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_ATOP);
        TextView notificationLabel = (TextView) popupLayout.findViewById(R.id.notificationLabel);
        notificationLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        TextView cartLabel = (TextView) popupLayout.findViewById(R.id.cartLabel);
        cartLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView notificationNumTxt = (TextView) popupLayout.findViewById(R.id.notificationNumTxt);
        try {
            // A missing notification badge leaves the count as laid out.
            String unreadNotifications = (String) DataManager.customer.getBadges().get("notifications");
            if (unreadNotifications != null) {
                if (!unreadNotifications.equals("0")) {
                    notificationNumTxt.setText(unreadNotifications);
                    notificationNumTxt.setVisibility(View.VISIBLE);
                } else {
                    notificationNumTxt.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView cartnNumTxt = (TextView) popupLayout.findViewById(R.id.cartnNumTxt);
        // Cart count reads the stored cart rows directly.
        String shoppingCartNotifications = "" + countCartItems("tbl_cart");
        if (!shoppingCartNotifications.equals("0")) {
            cartnNumTxt.setText(shoppingCartNotifications);
            cartnNumTxt.setVisibility(View.VISIBLE);
        } else {
            cartnNumTxt.setVisibility(View.INVISIBLE);
        }

        // Back removes this menu first while the flag is set.
        menuOpen = true;

    }

    /**
     * Detaches v, the account menu, from its parent.
     */
    public void closeMenu(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        parent.removeView(v);
        menuOpen = false;
    }

    /**
     * Settings open the registration screen.
     */
    public void btn_settings_click(View v) {
        this.openSettings();
    }

    public void openSettings() {
        Bundle extras = this.buildRegistrationBundle();
        this.openScreen(extras);
    }

    /**
     * Bundle for the registration screen, module 16, titled with a fixed label.
     */
    public Bundle buildRegistrationBundle() {
        Bundle extras = new Bundle();
        extras.putString("biz_id", bizId);
        extras.putString("biz_num_mod", bizNumMod);
        extras.putString("ms_view_type", "Registration");
        extras.putString("fromMenu", "0");
        extras.putString("modID", "16");
        extras.putString("biz_mod_mod_name", getResources().getString(R.string.menu_label_389));
        return extras;
    }

    public void btn_back_click(View v) {
        // The back button may offer to exit at the root.
        this.handleBack(true);
    }

    /**
     * Back handling in order: a visible prize view blocks it; the account menu is removed; an open
     * popup is closed. While the credentials card or an alert is up nothing happens. Otherwise
     * side menus close, media is released, the menu highlight steps back and the fragment back
     * stack pops. At the root an exit dialog or the system back follows.
     */
    public void handleBack(boolean allowExit) {

        if (findViewById(R.id.prizeBobileX) != null && findViewById(R.id.prizeBobileX).getVisibility() == View.VISIBLE) {
            return;
        }

        if (menuOpen) {
            View menu = findViewById(R.id.menuBackground);
            if (menu != null) {
                ViewGroup parent = (ViewGroup) menu.getParent();
                parent.removeView(menu);
            }
            menuOpen = false;
            return;
        }

        if (popupOpen) {
            this.dismissPopup();
        } else {
            if (credentialsShowing || alertVisible) {
                return;
            } else {
                if (layoutType.equals("2")) {
                    Layout2 ctx = (Layout2) this;
                    ctx.closeMenu();
                }

                if (layoutType.equals("3")) {
                    Layout3 ctx = (Layout3) this;
                    ctx.closeMenu();
                }

                // The media player is released before leaving; release errors are ignored.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.release();
                    } catch (Exception e) {
                    }
                }

                android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                if (!layoutType.equals("4")) {
                    // Restores the highlight of the screen being returned to, e.g. stack
                    // ["2","5"]: layout 1 selects 2, layouts 2 and 3 recolour from 5 to 2; then
                    // "5" is dropped.
                    if (backNavigable && menuStack.size() > 1) {
                        switch (layoutType) {
                            case "1":
                                ButtonsMenu1Fragment menu1frag = (ButtonsMenu1Fragment) fm.findFragmentById(R.id.menuLayout);
                                menu1frag.selectButton(Integer.parseInt(menuStack.get(menuStack.size() - 2)));
                                break;
                            case "2":
                                ButtonsMenu2Fragment menu2frag = (ButtonsMenu2Fragment) fm.findFragmentById(R.id.menuLayout2);
                                menu2frag.refreshItemColors(Integer.parseInt(menuStack.get(menuStack.size() - 1)), Integer.parseInt(menuStack.get(menuStack.size() - 2)));
                                break;
                            case "3":
                                ButtonsMenu3Fragment menu3frag = (ButtonsMenu3Fragment) fm.findFragmentById(R.id.menuLayout3);
                                menu3frag.refreshItemStates(Integer.parseInt(menuStack.get(menuStack.size() - 1)), Integer.parseInt(menuStack.get(menuStack.size() - 2)));
                                break;
                        }
                        menuStack.remove(menuStack.size() - 1);
                    }
                }

                // backNavigable only skips the highlight change for one back press.
                backNavigable = true;

                // More than one entry: pop with progress showing. One or none: this is the root
                // screen.
                if (fm.getBackStackEntryCount() > 1) {
                    try {
                        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.menu_label_26), true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        fm.popBackStack();
                    } catch (Exception e) {
                        dismissProgress();
                        e.printStackTrace();
                    }

                } else {
                    // Exiting during a sync only shows a "still updating" toast.
                    if (this.dataUpdating) {
                        Toast.makeText(this, this.getResources().getString(R.string.updating_data), Toast.LENGTH_LONG).show();
                    } else if (allowExit || devTools.AppUtils.getPreference("isAppetize", this).equals("1")) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(String.format("%s %s?", getResources().getString(R.string.menu_label_387), DataManager.customer.getCustFirstName()))
                                .setTitle(getString(R.string.menu_label_151)).setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.menu_label_40), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.menu_label_41), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        android.support.v7.app.AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        super.onBackPressed();
                    }

                }

                // Clears the stored chat customer on every back that reaches here.
                devTools.AppUtils.setPreference("chat_cust_id", "", this);
            }
        }
    }

    // counts the stored products of the given table for the current business
    public long countCartItems(String Table_Query) {
        // Counts rows whose cart type equals the given table name and whose business id matches
        // the session's, e.g. "tbl_cart".
        return PaptapApplication.getBoxStore().boxFor(PTProductObject.class).query().equal(ProductColumns.cartTypeProperty, Table_Query).and().equal(ProductColumns.bizIdProperty, DataManager.bizSession.getBizid()).build().count();

    }

    /**
     * System back: closes the account menu, then the web overlay; otherwise handleBack without an
     * exit prompt, ignored entirely while data is syncing.
     */
    @Override
    public void onBackPressed() {
        if (menuOpen) {
            View menu = findViewById(R.id.menuBackground);
            if (menu != null) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            menuOpen = false;
        } else if (this.webOpen) {
            webContainer.setVisibility(View.GONE);
            this.webOpen = false;

            // The web view goes back one page when it can, then is blanked so nothing keeps
            // playing.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            }
            this.webView.loadUrl("about:blank");
        } else {
            if (!this.dataUpdating) {
                this.handleBack(false);
            }
        }
    }

    /**
     * Restarts the business's layout activity with a trimmed copy of the extras at level 1 and
     * closes this one.
     */
    public void relaunchLayout(Bundle extras) {
        Bundle newExtras = new Bundle();
        newExtras.putString("biz_id", extras.getString("biz_id"));
        newExtras.putString("biz_num_mod", extras.getString("biz_num_mod"));
        newExtras.putString("modID", extras.getString("modID"));
        newExtras.putString("biz_mod_mod_name", extras.getString("biz_mod_mod_name"));
        newExtras.putString("ms_level_no", "1");
        newExtras.putString("md_parent", "0");
        newExtras.putString("ms_view_type", extras.getString("ms_view_type"));
        newExtras.putString("fromMenu", "0");
        newExtras.putString("frompush", extras.getString("frompush"));
        newExtras.putString("pushID", extras.getString("pushID"));

        try {
            Class<?> cls;
            // Activity class is named by layout, e.g. layout "2" gives com.jaltaTix.Layout2; an
            // unknown class is only logged.
            cls = Class.forName(String.format("com.jaltaTix.Layout%s", DataManager.bizSession.getBizLayout()));
            Intent intent = new Intent(this, cls);
            intent.putExtras(newExtras);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for pushes, chat and reminders newer than the last stored ids, and stores
     * the "featured" pushes from the reply.
     */
    public void fetchPushFeatured() {
        try {
            String lastChatUpdate = ChatSync.getLastId(DataManager.bizSession.getBizid(), config.AppSettings.customerId);
            String lastPushUpdateId = PushNotificationHelper.getLatestPushId(DataManager.bizSession.getBizid());
            String lastReminderUpdateId = PushNotificationHelper.getLatestReminderId(DataManager.bizSession.getBizid());
            String phoneNumber = devTools.AppUtils.getPreference("validPhoneNumber", this);
            pushData = devTools.ApiClient.getPushUpdates(DataManager.bizSession.getBizid(), "push", lastChatUpdate, lastReminderUpdateId,
                    lastPushUpdateId, phoneNumber, this);
            try {
                // An empty "push" string means nothing new.
                if (!pushData.getString("push").equals("")) {
                    JSONObject jsonObject = new JSONObject(pushData.getString("push"));
                    JSONArray pushArray = jsonObject.getJSONArray("featured");
                    PushNotificationHelper.parsePushNotifications(DataManager.bizSession.getBizid(), pushArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the purchase pop-up for a plain order.
     */
    public void openPurchase(int whichTable) {
        this.openPurchasePopUp(whichTable, "", null);
    }

    public void openPurchase(int order, String type) {
        this.openPurchasePopUp(order, type, null);
    }

    /**
     * Opens the purchase pop-up for result code 1. order 3 marks subscriptions or punch passes and
     * order 2 coupons; the cart type adds buy-now or payment-request flags.
     */
    public void openPurchasePopUp(int order, String type, PTOrderObject ptOrderObject) {
        // Stays false until onActivityResult sees the pop-up close.
        purchasePending = false;
        Intent intent = new Intent(this, ActionPopUp.class);
        Bundle bundle = new Bundle();
        bundle.putString("Label", getResources().getString(R.string.menu_label_240));
        bundle.putString("Layout", "purchase");

        if (order == 3) {
            bundle.putBoolean("isSubscriptionOrPunchPass", true);
        }
        if (order == 2) {
            bundle.putBoolean("isCoupon", true);
        }

        if (type.equals("tbl_express")) {
            bundle.putBoolean("buyNowCart", true);
        }

        // A payment request passes its order id, subtotal and VAT when an order is given.
        if (type.equals("tbl_request")) {
            bundle.putBoolean("requestCart", true);
            if (ptOrderObject != null) {
                bundle.putString("orderId", ptOrderObject.getOrderId());
                bundle.putString("orderSubTotal", ptOrderObject.getSubTotal());
                bundle.putString("orderVat", ptOrderObject.getVat());
            }
        }

        intent.putExtras(bundle);
        this.startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * Refreshes the cart count on the header badge and the open account menu.
     */
    public void updateCartBadge(String type) {
        TextView notifText = (TextView) findViewById(R.id.num_txt);

        if (notifText != null) {
            long count = countCartItems("tbl_cart");
            // Layouts other than "1" fold notifications into the same badge, e.g. 2 cart items and
            // notifications "3" show 5.
            if (!this.layoutType.equals("1")) {
                String unreadNotifications = (String) DataManager.customer.getBadges().get("notifications");
                count += Long.valueOf(unreadNotifications);
            }

            if (count > 0) {
                notifText.setText(String.valueOf(count));
                notifText.setVisibility(View.VISIBLE);
            } else {
                // Zero hides the badge completely.
                notifText.setText("0");
                notifText.setVisibility(View.GONE);
            }
        }

        if (accountPopup != null) {
            ConstraintLayout popupLayout = (ConstraintLayout) accountPopup.findViewById(R.id.accountLayout);
            if (popupLayout != null) {
                TextView cartnNumTxt = (TextView) popupLayout.findViewById(R.id.cartnNumTxt);
                String shoppingCartNotifications = "" + countCartItems("tbl_cart");
                if (!shoppingCartNotifications.equals("0")) {
                    cartnNumTxt.setText(shoppingCartNotifications);
                    cartnNumTxt.setVisibility(View.VISIBLE);
                } else {
                    cartnNumTxt.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Flies animText from the centre of the tapped view to the cart badge over 900ms, then
     * refreshes the badge. Stages other than "tbl_cart" then open the purchase pop-up.
     */
    public void animateCartAdd(View animateView, String bookingStage, int list) {
        final TextView animText = (TextView) findViewById(R.id.animText);
        final TextView notifText = (TextView) findViewById(R.id.num_txt);

        if (notifText != null && animText != null) {
            int[] location1 = new int[2];
            animateView.getLocationInWindow(location1);
            int[] location2 = new int[2];
            animText.getLocationInWindow(location2);
            int[] location3 = new int[2];
            notifText.getLocationInWindow(location3);

            // Offsets are relative to animText's own position, e.g. item at x 100 width 40 with
            // animText at 300 gives fromXDelta -180.
            int fromXDelta = location1[0] - location2[0] + animateView.getWidth() / 2;
            int toXDelta = location3[0] - location2[0];
            int fromYDelta = location1[1] - location2[1] + animateView.getHeight() / 2;
            int toYDelta = location3[1] - location2[1];

            TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
            translateAnimation.setDuration(900);

            animText.bringToFront();
            animText.startAnimation(translateAnimation);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animText.setVisibility(View.INVISIBLE);
                    updateCartBadge(bookingStage);

                    if (!bookingStage.equals("tbl_cart")) {
                        openPurchase(list);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            // Without the animation views the purchase pop-up opens straight away.
            if (!bookingStage.equals("tbl_cart")) {
                openPurchase(list);
            }
        }
    }


    /**
     * Looks up container_main afresh on each call.
     */
    public ViewGroup getMainContainer() {
        ViewGroup mainContainer = (ViewGroup) findViewById(R.id.container_main);
        return mainContainer;
    }

    /**
     * Runs only for a valid customer and when the isAppetize flag is not "1". Location on: ask for
     * permissions or start the service; location off: stop it.
     */
    public void startLocationService() {
        if (CustomerApi.isValid(DataManager.customer.getCustId()) && !devTools.AppUtils.getPreference("isAppetize", this).equals("1")) {

            if (DataManager.accountInfo.isLocationEnabled()) {
                // With skipLocationCheck the fine permission is not checked, but a missing coarse
                // permission still triggers the request.
                if ((!devTools.AppUtils.skipLocationCheck() &&
                        android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) ||
                        android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    // The reply arrives in onRequestPermissionsResult under permissionRequestCode.
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
                }
                else {
                    startService(new Intent(this, LocationService.class));
                }
            }
            else {
                try {
                    // Stopping a service that isn't running is harmless; errors are ignored.
                    stopService(new Intent(this, LocationService.class));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Variant of openPopup with a blurred snapshot behind a transparent card, a 30px header margin
     * and no OK or close buttons.
     */
    public void showPopup(String header) {
        if (contentContainer != null) {
            ImageView blurImage = (ImageView) this.adminPopup.findViewById(R.id.blurImage);
            // Blur radius 25 at half sampling, computed off the UI thread.
            jp.wasabeef.blurry.Blurry.with(this).radius(25).async().sampling(2).capture(contentContainer).into(blurImage);
        }
        this.adminPopup.findViewById(R.id.roundedLayout).setBackgroundColor(0);
        RelativeLayout popupHeader = ((RelativeLayout) this.adminPopup.findViewById(R.id.popupHeader));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popupHeader.getLayoutParams();

        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The header's current top margin is saved so closePopup can restore it.
        popupHeaderMargin = params.topMargin;
        newLayoutParams.setMargins(params.leftMargin, 30, params.rightMargin, params.bottomMargin);
        this.adminPopup.findViewById(R.id.popupHeader).setLayoutParams(newLayoutParams);

        this.adminPopup.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);
        this.adminPopup.findViewById(R.id.btnClosePopUp).setVisibility(View.GONE);
        // Set back to true when the slide-down ends.
        popupReady = false;
        this.openPopup(header);
    }

    /**
     * Shows adminPopup with header as its label, sliding up from the bottom.
     */
    public void openPopup(String header) {
        RelativeLayout popupHeader = (RelativeLayout) this.adminPopup.findViewById(R.id.popupHeader);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popupHeader.getLayoutParams();
        popupHeaderMargin = params.topMargin;
        // Resize mode lets the keyboard push the popup up instead of covering its fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupAnimator = new devTools.PopupAnimator(this, findViewById(android.R.id.content));
        popupAnimator.register();

        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Marked open as soon as the slide starts, so back can close it mid-animation.
                popupOpen = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.adminPopup.setVisibility(View.VISIBLE);
        TextView popupLabel = (TextView) this.adminPopup.findViewById(R.id.popupLabel);
        popupLabel.setText(header);
        this.adminPopup.startAnimation(slideUp);
    }

    public void dismissPopup() {
        // Closes the popup with no label.
        this.closePopup("");
    }

    /**
     * Slides the popup down and, when that ends, resets it for reuse: card, header margin, label
     * and content.
     */
    public void closePopup(final String header) {

        // Already hidden or already sliding: nothing to do.
        if (this.adminPopup.getVisibility() == View.GONE) return;
        if (popupAnimating) return;

        devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), this.adminPopup.getWindowToken());
        // Keyboard resizing is turned off again once the popup leaves.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        popupAnimator = new devTools.PopupAnimator(this, findViewById(android.R.id.content));
        popupAnimator.unregister();

        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popupAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupOpen = false;
                popupAnimating = false;

                adminPopup.setVisibility(View.GONE);
                // The rounded white card replaces the transparent one showPopup may have set.
                devTools.AppUtils.setBackground(BizBaseActivity.this.adminPopup.findViewById(R.id.roundedLayout), android.support.v4.content.ContextCompat.getDrawable(BizBaseActivity.this, R.drawable.rounded_white_card));
                LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout popupHeader = ((RelativeLayout) adminPopup.findViewById(R.id.popupHeader));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popupHeader.getLayoutParams();
                newLayoutParams.setMargins(params.leftMargin, popupHeaderMargin, params.rightMargin, params.bottomMargin);
                adminPopup.findViewById(R.id.popupHeader).setLayoutParams(newLayoutParams);

                adminPopup.findViewById(R.id.btnOkPopUp).setVisibility(View.GONE);

                TextView popupLabel = (TextView) adminPopup.findViewById(R.id.popupLabel);
                popupLabel.setText("");

                LinearLayout popupData = (LinearLayout) adminPopup.findViewById(R.id.popupData);
                // Content added by the caller is removed so the next popup starts empty.
                popupData.removeAllViews();

                if (!popupReady) popupReady = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.adminPopup.startAnimation(slideDown);
    }

    /**
     * Sign-up prompt; Yes opens the credentials card and No just closes.
     */
    public void showMembershipAlert() {
        AlertDialog d = new AlertDialog.Builder(this).setPositiveButton(getResources().getString(R.string.menu_label_109), null).setNegativeButton(getResources().getString(R.string.menu_label_60), null).create();
        d.setMessage(getResources().getString(R.string.required_signup));
        d.show();

        // The button only exists after show, and replacing its listener lets the handler open the
        // card before dismissing.
        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCredentialsDialog(false);
                d.dismiss();
            }
        });
    }

    public void showCredentialsDialog(boolean isExistingCustomer) {
        this.showCredentialsDialog(isExistingCustomer, false);
    }

    public void showCredentialsDialog(boolean isExistingCustomer, boolean addMoreUserVerification) {
        this.showCredentialsDialog(isExistingCustomer, addMoreUserVerification, false);
    }

    /**
     * Builds and attaches the phone-verification card at stage 1. It has three variants: new
     * customer, known customer, and phone-only verification (addMoreUserVerification).
     * addPaymentEnable is passed on to the code check.
     */
    public void showCredentialsDialog(boolean isExistingCustomer, boolean addMoreUserVerification, boolean addPaymentEnable) {

        final TextView okBtn = (TextView) findViewById(R.id.btn_ok);
        if (okBtn != null) {
            // The screen's OK button is hidden while the card is up and shown again when it
            // closes.
            okBtn.setVisibility(View.GONE);
        }
        existingCustomer = isExistingCustomer;
        phoneOnlyVerify = addMoreUserVerification;

        verificationStage = 1;

        credentialsParent = (RelativeLayout) findViewById(R.id.container_main);
        // Outside popup activities the card sits in container_main and the window resizes for the
        // keyboard.
        if (credentialsParent != null && !(this instanceof PersonalZonePopUpActivity)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            credentialsParent = (RelativeLayout) findViewById(R.id.popup_panel);
        }

        final RelativeLayout welcomeLayout = (RelativeLayout) findViewById(R.id.welcomeBobileX);
        // When the theme has no colour 1 yet, the five colours are taken from the stored partial
        // business JSON; parse errors are logged.
        if (!devTools.AppUtils.getPreference("biz_partial_data").isEmpty() && ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1().isEmpty()) {
            try {
                JSONObject partialData = new JSONObject(devTools.AppUtils.getPreference("biz_partial_data"));
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).setBizThemeColor1(partialData.getString("biz_theme_color1"));
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).setBizThemeColor2(partialData.getString("biz_theme_color2"));
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).setBizThemeColor3(partialData.getString("biz_theme_color3"));
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).setBizThemeColor4(partialData.getString("biz_theme_color4"));
                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).setBizThemeColor5(partialData.getString("biz_theme_color5"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (credentialsParent != null) {
            credentialsView = this.getLayoutInflater().inflate(R.layout.credentials, credentialsParent, false);
            credentialsShowing = true;
            TextView privacyPolicyBtn = (TextView) credentialsView.findViewById(R.id.privacyPolicyBtn);
            privacyPolicyBtn.setPaintFlags(privacyPolicyBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            final CheckBox agreeCheckBox = (CheckBox) credentialsView.findViewById(R.id.agreeCheckBox);
            final TextView textDetailsEvent = (TextView) credentialsView.findViewById(R.id.textDetailsEvents);

            // Known customers see no name field; phone-only verification also hides the
            // new-customer link.
            if (isExistingCustomer) {
                if (phoneOnlyVerify) {
                    textDetailsEvent.setText(getResources().getString(R.string.verify_phone_number));
                    credentialsView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);

                } else {
                    textDetailsEvent.setText(getResources().getString(R.string.already_a_member));
                }
                credentialsView.findViewById(R.id.fullNameTitle).setVisibility(View.GONE);
                credentialsView.findViewById(R.id.fullName).setVisibility(View.GONE);
                ((TextView) credentialsView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.type_your_phone));
            } else {
                textDetailsEvent.setText(getResources().getString(R.string.menu_label_109));
                credentialsView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
            }

            ((TextView) credentialsView.findViewById(R.id.textSentLabel)).setText(getResources().getString(R.string.menu_label_413));

            final TextView fullName = (TextView) credentialsView.findViewById(R.id.fullName);
            fullName.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
            fullName.setPadding(0, 0, 0, 30);

            final TextView textSentToPhone = (TextView) credentialsView.findViewById(R.id.textSentToPhone);

            final EditText validationCode = (EditText) credentialsView.findViewById(R.id.validationCode);
            validationCode.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
            validationCode.setHintTextColor(devTools.AppUtils.colorWithAlpha("#000000", "33"));

            final PhoneEditText phoneEditText = (PhoneEditText) credentialsView.findViewById(R.id.phone_edit_text);
            // The phone widget's first child is the country spinner and its second the number
            // field.
            Spinner spinner = (Spinner) phoneEditText.getChildAt(0);
            final EditText phone = (EditText) phoneEditText.getChildAt(1);
            phoneEditText.setPadding(0, 0, 0, 0);

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Default country is the network's ISO code.
            if (tm != null) {
                String countryCode = tm.getNetworkCountryIso();
                phoneEditText.setDefaultCountry(countryCode);
            }

            LinearLayout.LayoutParams paramsPhone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsPhone.setMargins(0, 0, 0, 0);
            phone.setLayoutParams(paramsPhone);

            phone.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
            phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            phone.setHint(R.string.phone_number);
            phone.setHintTextColor(devTools.AppUtils.colorWithAlpha("#000000", "33"));

            // Country spinner is fixed at 82dp wide.
            LinearLayout.LayoutParams spinnerparamsPhone = new LinearLayout.LayoutParams(devTools.AppUtils.dpToPx(82), LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsPhone.setMargins(0, 0, 0, 0);
            spinner.setLayoutParams(spinnerparamsPhone);

            final TextView cancelBtn = (TextView) credentialsView.findViewById(R.id.btn_not_now);
            cancelBtn.setText(getResources().getString(R.string.menu_label_409));
            cancelBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
            GradientDrawable drawable = (GradientDrawable) cancelBtn.getBackground();
            drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

            // Not now: closes the card, ends the member and registration flows and sends result 83
            // with null data to fragments.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), phone.getWindowToken());

                    // From API 22 the card slides out to the bottom.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        Slide slide = new Slide(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(credentialsParent, slide);
                    }

                    credentialsParent.removeView(credentialsView);
                    alreadyMemberFlow = false;
                    registering = false;

                    credentialsShowing = false;

                    if (okBtn != null) {
                        okBtn.setVisibility(View.VISIBLE);
                    }
                    notifyFragments(83, null);
                }
            });

            TextView verifyBtn = (TextView) credentialsView.findViewById(R.id.verifyButton);
            verifyBtn.setTextColor(Color.parseColor(devTools.AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            verifyBtn.setText(getResources().getString(R.string.menu_label_410));

            // Input saved before visiting the privacy page is restored once, then cleared.
            if (!pendingPhone.equals("") && pendingPhone != null) {
                phone.setText(pendingPhone);
                pendingPhone = "";
            }

            if (!pendingName.equals("") && pendingName != null) {
                fullName.setText(pendingName);
                pendingName = "";
            }

            privacyPolicyBtn.setOnClickListener(view -> openPrivacyAfterTransition(phone, fullName, view));
            final TextView textDetails = textDetailsEvent;
            final TextView btnOk = okBtn;

            // Built once here; used by the verify button and by the SMS auto-fill.
            verifyClickListener = view -> onVerifyClicked(isExistingCustomer, fullName, phone, textSentToPhone, spinner, validationCode, addPaymentEnable, view);
            final GradientDrawable mVerifyBg = (GradientDrawable) verifyBtn.getBackground();

            // Known customers skip the terms: box ticked, privacy section hidden, button active.
            if (existingCustomer && !addMoreUserVerification) {
                agreeCheckBox.setChecked(true);
                verifyBtn.setOnClickListener(verifyClickListener);
                credentialsView.findViewById(R.id.privacyWrapper).setVisibility(View.GONE);
                mVerifyBg.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));

            } else {
                // Otherwise the button looks faded and does nothing until the terms box is ticked.
                if (!agreeCheckBox.isChecked()) {
                    mVerifyBg.setColor(devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
                } else {
                    mVerifyBg.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
                    verifyBtn.setOnClickListener(verifyClickListener);
                }
            }

            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking activates the verify button and unticking detaches its action again.
                    if (isChecked) {
                        mVerifyBg.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
                        verifyBtn.setOnClickListener(verifyClickListener);
                    } else {
                        mVerifyBg.setColor(devTools.AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
                        verifyBtn.setOnClickListener(null);
                    }
                }
            });

            TextView textNewVisitorLabel = (TextView) credentialsView.findViewById(R.id.texNewVisitorLabel);
            textNewVisitorLabel.setText(getResources().getString(R.string.menu_label_411));
            textNewVisitorLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView textNewVisitor = (TextView) credentialsView.findViewById(R.id.texNewVisitor);
            textNewVisitor.setText(getResources().getString(R.string.menu_label_412));
            textNewVisitor.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

            // New visitor link: switches to the new-customer variant, with name field and privacy
            // terms.
            textNewVisitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newVisitor = true;
                    existingCustomer = false;
                    textDetails.setText(getResources().getString(R.string.menu_label_109));

                    credentialsView.findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
                    credentialsView.findViewById(R.id.fullNameTitle).setVisibility(View.VISIBLE);
                    credentialsView.findViewById(R.id.fullName).setVisibility(View.VISIBLE);
                    credentialsView.findViewById(R.id.privacyWrapper).setVisibility(View.VISIBLE);

                    ((TextView) credentialsView.findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.number_use_info));
                }
            });

            TextView resend = (TextView) credentialsView.findViewById(R.id.texResend);
            resend.setText(getResources().getString(R.string.menu_label_415));

            resend.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // At stage 2 this link means resend: back to phone entry.
                    if (verificationStage == 2) {
                        backToPhoneStep();
                    }

                    // At stage 3 the link is the done button: the card closes and the customer is
                    // reloaded (reply 660).
                    if (verificationStage == 3) {
                        credentialsParent.removeView(credentialsView);
                        credentialsShowing = false;
                        if (welcomeLayout != null && welcomeLayout.getVisibility() == View.VISIBLE) {
                            // When the welcome screen is up it first slides off to the left, then
                            // the reload starts.
                            welcomeLayout.animate().translationX(-welcomeLayout.getWidth()).setDuration(500).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showProgress("");
                                    CustomerApi.getClient(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), getClass().getSimpleName(), false);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } else {
                            showProgress("");
                            // The socket is reconnected before the reload is requested.
                            devTools.ApiRequest.reconnect();
                            CustomerApi.getClient(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), getClass().getSimpleName(), false);

                            if (btnOk != null) {
                                btnOk.setVisibility(View.VISIBLE);
                            }
                            notifyFragments(83, null);
                        }
                    }

                }
            });


            // From API 22 the card slides in from the bottom.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Slide slide = new Slide(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(credentialsParent, slide);
            }


            // center the layout in its parent
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) credentialsView.getLayoutParams();
            // Centred in its parent.
            lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            credentialsView.setLayoutParams(lparams);
            credentialsParent.addView(credentialsView);

        }
    }

    /**
     * Saves the typed phone and name, removes the card and opens the privacy page; from API 22 it
     * waits for the slide-out to end.
     */
    private void openPrivacyAfterTransition(EditText phone, TextView fullName, View view) {
        pendingPhone = phone.getText().toString().trim();
        pendingName = fullName.getText().toString().trim();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            final Transition slide = new Slide(Gravity.BOTTOM);
            slide.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    openPrivacyPolicy(view);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });

            TransitionManager.beginDelayedTransition(credentialsParent, slide);
            credentialsParent.removeView(credentialsView);

        } else {
            credentialsParent.removeView(credentialsView);
            openPrivacyPolicy(view);
        }
    }

    private void onVerifyClicked(boolean isExistingCustomer, TextView fullName, EditText phone, TextView textSentToPhone, Spinner spinner, EditText validationCode, boolean addPaymentEnable, View v) {

        // Without network nothing is sent and a toast is shown.
        if (!devTools.AppUtils.isNetworkAvailable((Context) BizBaseActivity.this)) {
            devTools.AppUtils.showToast(BizBaseActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            return;
        }
        // first stage: phone number
        if (verificationStage == 1) {
            // New customers must enter a name; known ones may leave it empty.
            if (!isExistingCustomer && (fullName.getText().toString().trim().isEmpty())) {
                Toast.makeText(BizBaseActivity.this, getResources().getString(R.string.menu_label_22), Toast.LENGTH_LONG).show();
                return;
            }

            enteredPhone = phone.getText().toString().trim();
            enteredName = fullName.getText().toString().trim();
            // The typed phone is stored in preferences before it is sent.
            devTools.AppUtils.setPreference("tempPhoneNumber", enteredPhone, BizBaseActivity.this);
            textSentToPhone.setText(enteredPhone);
            // Dial code comes from the spinner's selected country.
            countryCode = "" + ((com.lamudi.phonefield.Country) spinner.getItemAtPosition(spinner.getSelectedItemPosition())).getDialCode();
            // The phone must be non-empty and match the platform's phone pattern.
            if (!enteredPhone.isEmpty() && Patterns.PHONE.matcher(phone.getText()).matches()) {

                // The card fades out before sending; the SMS retriever starts first so the code
                // message is caught.
                credentialsView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), phone.getWindowToken());
                        if (existingCustomer) {
                            boolean verifyOnly = phoneOnlyVerify;
                        }

                        credentialsView.findViewById(R.id.privacyWrapper).setVisibility(View.GONE);
                        startSmsRetriever();
                        // The reply comes back as request 600 in getJSON, which moves to the code
                        // stage.
                        CustomerApi.validatePhoneNumber(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), enteredName, enteredPhone, countryCode, false, BizBaseActivity.this.getClass().getSimpleName());
                        showProgress("");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                Toast.makeText(BizBaseActivity.this, getResources().getString(R.string.menu_label_254), Toast.LENGTH_LONG).show();
            }

        }

        // second stage: validation code
        if (verificationStage == 2) {
            credentialsView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The code is sent on a separate thread; the reply comes back as request 601
                    // in getJSON.
                    new Thread(() -> verifyCode(validationCode, addPaymentEnable)).start();
                    devTools.AppUtils.hideKeyboard(getSystemService(Context.INPUT_METHOD_SERVICE), phone.getWindowToken());
                    showProgress("");
                }

                private void verifyCode(EditText validationCode, boolean addPaymentEnable) {
                    String validationCodeValue = validationCode.getText().toString();
                    // The payment flag is also sent for new visitors.
                    CustomerApi.validatePhoneCode(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), validationCodeValue, addPaymentEnable || newVisitor,
                            false, false, BizBaseActivity.this.getClass().getSimpleName());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Switches the card to stage 2: phone and name hidden, code field cleared with a six-character
     * hint, then the card fades in.
     */
    public void showCodeStep() {

        verificationStage = 2;

        findViewById(R.id.textDetailsEvents).setVisibility(View.GONE);
        findViewById(R.id.newCustomerWrapper).setVisibility(View.GONE);
        findViewById(R.id.phone_edit_text).setVisibility(View.GONE);
        findViewById(R.id.fullNameTitle).setVisibility(View.GONE);
        findViewById(R.id.phone_edit_textTitle).setVisibility(View.GONE);
        findViewById(R.id.fullName).setVisibility(View.GONE);

        findViewById(R.id.stageTwoWrapper).setVisibility(View.VISIBLE);
        findViewById(R.id.texResend).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.texTypePhoneLabel)).setText(getResources().getString(R.string.menu_label_414));

        final EditText validationCode = (EditText) findViewById(R.id.validationCode);
        validationCode.setVisibility(View.VISIBLE);
        validationCode.setText("");
        validationCode.setHint("######");
        if (credentialsView != null) {
            credentialsView.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade, the code field takes focus and the keyboard is forced open.
                    validationCode.setFocusableInTouchMode(true);
                    validationCode.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imgr != null) {
                        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    dismissProgress();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

    }

    /**
     * Parses the code-check reply. "1" with "cust_exist" asks whether to use the found account;
     * "1" otherwise stores the server customer id and confirmed phone; anything else counts as
     * failure.
     */
    private void handleVerifyResponse(String response) {
        // Failure unless the reply says otherwise; a JSON error keeps the last parsed value.
        responseCode = "0";

        try {
            JSONObject jsonObject = new JSONObject(response);
            responseCode = jsonObject.getString("responseCode");

            if (responseCode.equals("1")) {
                JSONObject responseData = jsonObject.getJSONObject("responseData");

                if (responseData.has("cust_exist")) {
                    existingCustomer = true;
                    showExistingAccountDialog(responseData.getString("code"));
                    dismissProgress();
                } else {
                    devTools.AppUtils.setPreference("customer_server_id", responseData.getString("server_customer_id"));
                    enteredPhone = responseData.getString("phone");

                    finishVerification();
                }

            } else {
                finishVerification();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishVerification();
        }
    }

    public void finishVerification() {
        // On failure the card fades back in with an error toast so the code can be retried.
        if (responseCode.equals("0")) {
            credentialsView.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.menu_label_420), Toast.LENGTH_LONG).show();
                    dismissProgress();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        } else {
            // The verified phone is saved and the prompt flag re-armed.
            devTools.AppUtils.setPreference("showCredentials", "1", this);
            devTools.AppUtils.setPreference("validPhoneNumber", this.enteredPhone, this);

            if (this.fallbackValue == null) {
                this.fallbackValue = config.AppSettings.customerId;
            }

            // Phone-only verification closes the card and sends result 83 with the phone to
            // fragments.
            if (phoneOnlyVerify) {
                credentialsParent.removeView(credentialsView);
                credentialsShowing = false;
                TextView okButton = (TextView) findViewById(R.id.btn_ok);

                if (okButton != null) {
                    okButton.setVisibility(View.VISIBLE);
                }
                notifyFragments(83, this.enteredPhone);
                credentialsView.setAlpha(1);
                credentialsView.animate().setListener(null);
                dismissProgress();
            } else {
                final String name = this.enteredName;
                // Stage 3 makes the resend link act as the done button.
                verificationStage = 3;
                ((TextView) credentialsView.findViewById(R.id.texResend)).setText(getResources().getString(R.string.menu_label_175));
                credentialsView.findViewById(R.id.mainWrapper).setVisibility(View.GONE);
                credentialsView.findViewById(R.id.doneWrapper).setVisibility(View.VISIBLE);
                // The "!" in the greeting becomes ", " so the name can follow, and "!" is added
                // after it, e.g. "Hello!" with <name> gives "Hello,  <name>!".
                String welcome = getResources().getString(R.string.menu_label_318).replace("!", ", ");

                if (existingCustomer) {
                    welcome = getResources().getString(R.string.menu_label_416);
                }
                ((TextView) credentialsView.findViewById(R.id.textDoneName)).setText(String.format("%s %s!", welcome, name));
                ((TextView) credentialsView.findViewById(R.id.textDoneDetails)).setText(getResources().getString(R.string.menu_label_417));

                credentialsView.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    // After the done screen fades in the flows end and the shared
                    // post-verification step runs.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        alreadyMemberFlow = false;
                        registering = false;
                        devTools.AppUtils.afterCustomerVerified(BizBaseActivity.this);
                        dismissProgress();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }

    /**
     * Hands a result to every attached fragment that implements ResultCallback.
     */
    private void notifyFragments(int requestCode, Object data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onResult(requestCode, data);
                }
            }
        }
    }

    /**
     * Shared handler for views that use this activity as listener; several ids can match, each
     * checked in turn.
     */
    @Override
    public void onClick(View v) {

        // Any click here stops the welcome screen opening again.
        devTools.AppUtils.setPreference("openWelcome", "0");

        // Register: new-customer card with the payment flag.
        if (v.getId() == R.id.btn_ok_register) {
            registering = true;
            showCredentialsDialog(false, false, true);
        }

        // Already a member: known-customer card.
        if (v.getId() == R.id.welcomeAlreadyMember) {
            this.alreadyMemberFlow = true;
            showCredentialsDialog(true);
        }

        // Continue: reloads the launch extras and opens the start screen with "-1" as modID.
        if (v.getId() == R.id.welcomeNoText2 || v.getId() == R.id.texResend) {
            this.openedFromWelcome = false;
            readIntentExtras(DataManager.bizSession.getBizLayout());

            if (DataManager.customer.getDefaultSubObject().getTarget() != null) {
                if (msViewType.equals("Layout120")) {
                    intentExtras.putString("ms_view_type", "PersonalLayout120");
                }
            }
            intentExtras.putString("modID", "-1");
            this.openScreen(intentExtras, R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Close buttons carry the alert card as their tag.
        if (v.getId() == R.id.closeBtn || v.getId() == R.id.actionButton || v.getId() == R.id.noBtn) {
            if (v.getTag() instanceof View) {
                closeAlert((View) v.getTag());
            }
        }


        // Yes on the subscription alert uses the subscription whose csub_id is in extraParams,
        // then closes the alert.
        if (v.getId() == R.id.yesBtn) {
            try {
                showProgress("");

                CustomerDataUtils.fetchUsedGeoSubscription(this, Integer.valueOf(new JSONObject(extraParams).getString("csub_id")).intValue(), DataManager.bizSession.getBizid());
                closeAlert((View) v.getTag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        v.getId();
    }

    /**
     * Personal-zone click handler; each matching id opens its pop-up screen.
     */
    public void openPersonalZone(View v) {
        if (v.getId() == R.id.notificationlinearLayout) {
            // The menu root is two levels above the tapped row.
            closeMenu((View) v.getParent().getParent());
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            // Badge is zeroed on the server only when non-zero, but always locally; the customer
            // is saved so the zero persists.
            if (!((String) DataManager.customer.getBadges().get("notifications")).equals("0")) {
                CustomerDataUtils.zeroCustomerBadge("notifications", false, getClass().getSimpleName());
            }
            DataManager.customer.getBadges().put("notifications", "0");
            PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
            v.findViewById(R.id.notificationNumTxt).setVisibility(View.INVISIBLE);
        }

        // Header notification icon: same screen, result code 1112, and its badge is hidden.
        if (v.getId() == R.id.notificationFrameLayout || v.getId() == R.id.notifications) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Notifications");
            extras.putString("imageName", "bell");
            extras.putString("biz_mod_mod_name", getString(R.string.my_notifications));
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 1112, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 1112);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }

            try {
                if (!((String) DataManager.customer.getBadges().get("notifications")).equals("0")) {
                    CustomerDataUtils.zeroCustomerBadge("notifications", false, getClass().getSimpleName());
                    DataManager.customer.getBadges().put("notifications", "0");
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                }
                if (!((String) DataManager.customer.getBadges().get("notifications")).equals("0")) {
                    CustomerDataUtils.zeroCustomerBadge("notifications", false, getClass().getSimpleName());
                }
                DataManager.customer.getBadges().put("notifications", "0");
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                v.findViewById(R.id.num_txt_2).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Account button: closes the menu and opens the personal zone main screen for a result.
        if (v.getId() == R.id.goToAccountBtn) {
            closeMenu((View) v.getParent().getParent());
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", DataManager.bizSession.getBizid());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");
            Intent intent = new Intent(this, PersonalZoneMainActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, activityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, activityRequestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.imgPersonalIcon) {
            Bundle extras = new Bundle();
            extras.putString("Layout", "push");
            extras.putString("ms_view_type", "");
            extras.putString("modID", "31");
            extras.putString("ms_level_no", "1");
            extras.putString("biz_id", DataManager.bizSession.getBizid());
            extras.putString("md_parent", "0");
            extras.putString("biz_mod_mod_name", "Personal Zone");
            extras.putString("fromMenu", "1");
            extras.putString("frompush", "0");
            Intent intent = new Intent(this, PersonalZoneMainActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, activityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, activityRequestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        // Membership pop-up, titled by getMembershipLabel.
        if (v.getId() == R.id.membership) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "Membership");
            extras.putString("imageName", "gold_cup");
            extras.putString("biz_mod_mod_name", getMembershipLabel());
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.points) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Personal_Points");
            extras.putString("imageName", "coins");
            extras.putString("biz_mod_mod_name", getString(R.string.points));
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        if (v.getId() == R.id.rewards) {
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Rewards");
            extras.putString("imageName", "benefit.svg");
            extras.putString("biz_mod_mod_name", getString(R.string.menu_label_379));
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }

        // Calendar pop-up for a result.
        if (v.getId() == R.id.baseButtonInnerFill) {
            Intent intent = new Intent(this, PersonalZonePopUpActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ms_view_type", "My_Calendar");
            extras.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "appointments"));
            extras.putString("imageName", "mod17.svg");
            intent.putExtra("extras", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, activityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, activityRequestCode);
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
    }

    /**
     * Same wording rules as the account menu: a non-member label, the level name, or "registered
     * member" when the level has no name.
     */
    protected String getMembershipLabel() {
        if (!DataManager.customer.getCustStatus().equals("member")) {
            return getString(R.string.menu_label_224);
        } else {
            if (((MembershipObject) DataManager.customer.getMembership().getTarget()).getLevelName().equals(""))
                return getString(R.string.registered_member);
            else
                return ((MembershipObject) DataManager.customer.getMembership().getTarget()).getLevelName();
        }
    }

    /**
     * v is the alert card. The parent's background transition reverses over 500ms while the card
     * slides up 1500px, then the whole alert is removed.
     */
    public void closeAlert(View v) {
        final View alertView = (View) v.getParent();
        ((TransitionDrawable) alertView.getBackground()).reverseTransition(500);

        v.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) alertView.getParent();
                parent.removeView(alertView);
                alertVisible = false;

                TextView okButton = (TextView) findViewById(R.id.btn_ok);
                if (okButton != null) {
                    okButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Reacts to result codes from child screens, mostly by refreshing badges or passing a request
     * further up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 623 empties the booking cart before refreshing the badge.
        if (resultCode == 623) {
            OrderApi.removeProduct("tbl_cart_booking", -1L);
            updateCartBadge("tbl_cart");
        }

        // Any returned result ends the pending purchase state.
        purchasePending = true;
        if (resultCode == 626) {
            updateCartBadge("tbl_cart");
        }

        if (resultCode == 671) {
            updateCartBadge("tbl_cart");
        }
        // File chooser: the result is handed to the web page once, then dropped.
        if (requestCode == 84) {
            if (fileChooserCallback == null) return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            }
        }

        // 669 from a pop-up is passed up as 670 and this screen closes; a screen receiving 670
        // opens the chat.
        if (resultCode == 669) {
            setResult(670, data);
            finish();
        }

        if (resultCode == 670) {
            JSONObject chatObject = new JSONObject();
            try {
                chatObject.put("biz_id", DataManager.bizSession.getBizid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle extra = PushNotificationHelper.buildChatBundle(chatObject);

            openScreen(extra);
        }

        // In the personal zone main screen, these requests are passed to the parent and the screen
        // closes; the parent then opens the matching module.
        if (requestCode == 1107 && resultCode == RESULT_OK && this instanceof PersonalZoneMainActivity) {
            setResult(1107);
            finish();
        }

        if (resultCode == 1107) {
            // 1107 opens module "9" and 1105 module "17".
            PTBizModData module = BizDataLoader.findModule(DataManager.bizSession, "9");
            new ActionMenuHandler(this).openModule(module, "0");
        }

        if (requestCode == 1105 && resultCode == RESULT_OK && this instanceof PersonalZoneMainActivity) {
            setResult(1105);
            finish();
        }

        if (resultCode == 1105) {
            PTBizModData module = BizDataLoader.findModule(DataManager.bizSession, "17");
            new ActionMenuHandler(this).openModule(module, "0");
        }

        // 1116 and 1106 open the screen described by the returned extras.
        if (resultCode == 1116) {
            openScreen(data.getExtras());
        }

        if (requestCode == 1106 && resultCode == RESULT_OK && this instanceof PersonalZoneMainActivity) {
            setResult(1106, data);
            finish();
        }

        if (resultCode == 1106) {
            openScreen(data.getExtras());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result, the fine location permission, decides whether the service starts.
        if (requestCode == permissionRequestCode) {
            if (DataManager.accountInfo.isLocationEnabled()) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // From O the service must start as a foreground service.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        startService(new Intent(this, LocationService.class));
                    } else {
                        startForegroundService(new Intent(this, LocationService.class));
                    }
                }
            } else {
                try {
                    stopService(new Intent(this, LocationService.class));
                } catch (Exception e) {
                }
            }
        }

        // Storage permission for the update download.
        if (requestCode == 503) {
            if (allPermissionsGranted(grantResults)) {
                downloadApkUpdate();
            }
        }

    }

    /**
     * Request 17 carries unpaid orders as JSON. They are saved, and the first unpaid order for
     * externalId opens as a payment request; "0" or empty does nothing.
     */
    @Override
    public void onResult2(int requestCode, Object data) {
        if (requestCode == 17) {
            String results = (String) data;
            if (!devTools.AppUtils.isEmpty(results) && !results.equals("0")) {
                try {
                    JSONArray ordersArray = new JSONArray(results);
                    OrderApi.saveOrdersFlagged(ordersArray, false);
                    PTOrderObject orderObject = (PTOrderObject) OrderApi.loadUnpaidOrders(externalId).get(0);

                    Bundle extras = new Bundle();
                    extras.putString("Label", "");
                    extras.putString("Layout", "order");
                    extras.putString("ms_view_type", "Order_info");
                    extras.putString("modID", "31");
                    extras.putString("biz_id", bizId);
                    extras.putString("biz_num_mod", bizNumMod);
                    extras.putString("biz_mod_mod_name", orderObject.getTitle());
                    extras.putSerializable("order_data", orderObject);
                    extras.putString("payment_status", orderObject.getPaymentStatus());
                    extras.putString("payment_request", "1");

                    openScreen(extras, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when no entry is denied; an empty array counts as granted.
     */
    public boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Handles socket pushes by "type"; UI work is posted with runOnUiThread because these messages
     * are handled off the UI thread.
     */
    @Override
    public void onSocketMessage(JSONObject response) {
        try {
            String instruction = response.getString("type");

            if (instruction.equals("scratch")) {
                final ScratchCard card = ScratchCardViews.parseScratchCard(response.getJSONObject("data").getJSONObject("card"));

                // Colour cards show at once.
                if (card.getCardType().equals("color")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScratchCardViews.showScratchCard((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), card);
                        }
                    });

                } else {
                    // download the card image before showing it
                    final devTools.ImageLoader cardLoader = new devTools.ImageLoader(this);

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The card image is fetched at 654x490 on a worker thread before
                            // showing.
                            Bitmap cardImage = cardLoader.downloadBitmap(card.getImageUrl(), "bizImages/temp", 654, 490);
                            card.setImage(cardImage);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ScratchCardViews.showScratchCard((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), card);
                                }
                            });
                        }
                    });
                    thread.start();
                }
            }

            if (instruction.equals("point")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = "";
                        int points = 0;

                        try {
                            JSONObject data = new JSONObject(response.getString("data"));
                            // A malformed payload shows 0 points with an empty text.
                            points = data.getInt("amount");
                            message = data.getString("text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ScratchCardViews.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), points, message);
                    }
                });
            }

            if (instruction.equals("scratch_empty")) {
                runOnUiThread(() -> showScratchEmpty(response));
            }

            if (instruction.equals("membership")) {
                runOnUiThread(() -> showMembershipMessage(response));
            }

            if (instruction.equals("points_from_friend")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int points;

                        try {
                            points = new JSONObject(response.getString("data")).getInt("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            points = 0;
                        }

                        ScratchCardViews.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), points, getString(R.string.points_from_friend_text));
                    }
                });
            }

            if (instruction.equals("serverRequest")) {
                // Only successful server replies are routed on.
                if (response.getJSONObject("server_data").getInt("responseCode") == 1) {
                    runOnUiThread(() -> dispatchServerRequest(response));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points prize with the fixed "scratch empty" text; malformed data gives 0 points.
     */
    private void showScratchEmpty(JSONObject response) {
        int points;
        try {
            points = new JSONObject(response.getString("data")).getInt("amount");
        } catch (JSONException e) {
            e.printStackTrace();
            points = 0;
        }

        ScratchCardViews.showPointsPrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), points, getString(R.string.scratch_empty_text));
    }

    /**
     * Membership text prize; malformed data gives an empty text.
     */
    private void showMembershipMessage(JSONObject response) {
        String message;

        try {
            message = new JSONObject(response.getString("data")).getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
            message = "";
        }
        ScratchCardViews.showMessagePrize((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), message);
    }

    /**
     * Feeds the server data to getJSON under the caller's request code, as if it were a direct
     * reply.
     */
    private void dispatchServerRequest(JSONObject response) {
        try {
            getJSON(response.getJSONObject("caller").getInt("requestCode"), response.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash screen does not join. Otherwise the socket connects, or this class is added
        // as a listener under its simple name, once per class.
        if (!(this instanceof SplashScreen)) {
            if (!devTools.ApiRequest.getInstance().isConnected()) {
                devTools.ApiRequest.getInstance().connect(getClass().getSimpleName(), this);
            } else {
                String type = getClass().getSimpleName();
                if (!devTools.ApiRequest.hasListener(type)) {
                    devTools.ApiRequest.addListener(type, this);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the resumed screen receives messages.
        MyFirebaseMessagingService.clearListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerFirebaseToken();

        // Reconnects, since onStop removed this listener.
        if (!(this instanceof SplashScreen)) {
            if (!devTools.ApiRequest.getInstance().isConnected()) {
                devTools.ApiRequest.getInstance().connect(getClass().getSimpleName(), this);
            } else {
                String type = getClass().getSimpleName();
                if (!devTools.ApiRequest.hasListener(type)) {
                    devTools.ApiRequest.addListener(type, this);
                }
            }

            final ImageView sideIcon = (ImageView) findViewById(R.id.sideMenuIcon);
            if (sideIcon != null) {

                // The side-menu avatar is loaded after one second; stock avatars are tinted with
                // colour 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        devTools.ImageLoader imageLoader = new devTools.ImageLoader(BizBaseActivity.this);
                        imageLoader.loadImage(DataManager.customer.getCustPic(), BizBaseActivity.this, sideIcon, String.format("customers/%s", DataManager.bizSession.getBizid()), 200, 200);

                        if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                            devTools.AppUtils.tintImage(sideIcon, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        } else {
                            sideIcon.setColorFilter(null);
                        }
                    }
                }, 1000);

                ((TextView) findViewById(R.id.sideMenuCustPhone)).setText(devTools.AppUtils.formatText(DataManager.customer.getCustValidPhone()));
                ((TextView) findViewById(R.id.sideMenuCustName)).setText(devTools.AppUtils.formatText(DataManager.customer.getCustFirstName()));
            }

            loadProfileAvatar();
        }
    }

    /**
     * Starts the platform's SMS retriever; on success a one-shot listener fills the code, and
     * failures are logged.
     */
    public void startSmsRetriever() {
        final EditText textField = (EditText) credentialsView.findViewById(R.id.validationCode);
        com.google.android.gms.tasks.Task task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) v -> startSmsListener(textField, v));
        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("fail", "onFailure: ", e);
            }
        });
    }

    /**
     * The listener removes itself on the first SMS, fills the field after 1.8s and presses verify
     * 0.5s later.
     */
    private void startSmsListener(EditText textField, Void v) {
        SmsReceiver.setListener(new SmsReceiver.SmsListener() {
            @Override
            public void onSmsReceived(final String message) {
                SmsReceiver.clearListener();
                var self = this;
                new Handler().postDelayed(() -> self.fillCode(message, textField), 1800);
            }

            // the code is the six characters after the last ": " of the message
            private void fillCode(String message, EditText textField) {
                // Reads the six characters after the last ": ", e.g. "Your code: 123456" gives
                // index 9 and substring(11, 17) = "123456".
                int codePosition = message.lastIndexOf(": ");
                textField.setText(message.substring(codePosition + 2, codePosition + 8));
                final TextView verifyBtn = (TextView) credentialsView.findViewById(R.id.verifyButton);

                var self = this;
                new Handler().postDelayed(() -> self.clickVerify(verifyBtn), 500);
            }

            private void clickVerify(TextView verifyBtn) {
                // Runs the same action as tapping the verify button.
                verifyClickListener.onClick(verifyBtn);
            }
        });
    }

    /**
     * Receives server replies by request code: 643 scratch card, 651 success alert, 600 phone
     * sent, 601 code checked, 660 customer loaded.
     */
    @Override
    public void getJSON(int requestCode, String response) {

        if (requestCode == 643) {
            try {
                JSONObject rootObject = new JSONObject(response);
                ScratchCard card = ScratchCardViews.parseScratchCard(rootObject.getJSONObject("data"));
                // The card image is downloaded at 654x490 before the card view is built.
                card.setImage(imageLoader.downloadBitmap(card.getImageUrl(), "bizImages/temp", 654, 490));
                ScratchCardViews.buildScratchCardView((ViewGroup) findViewById(android.R.id.content), getLayoutInflater(), card, false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismissProgress();
        }

        if (requestCode == 651) {
            showSuccessAlert();
            dismissProgress();
        }

        if (requestCode == 600) {

            try {
                JSONObject result = new JSONObject(response);
                JSONObject responseData = result.getJSONObject("responseData");
                boolean success = responseData.getInt("success") == 1;

                // Success moves to code entry; failure shows an error toast.
                if (success) {
                    showCodeStep();
                } else {
                    devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_49), "error", 0, true);
                }

                dismissProgress();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (requestCode == 601) {
            handleVerifyResponse(response);
        }

        if (requestCode == 660) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject responseData = jsonObject.getJSONObject("responseData");
                onCustomerLoaded(responseData);
                // In the profile editor, reloading a known customer finishes the editor.
                if (this instanceof EditProfileActivity && this.existingCustomer) {
                    this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks whether to use the account found for this phone. Yes sends the server's code with the
     * existing-account flag set; No returns to phone entry.
     */
    protected void showExistingAccountDialog(final String code) {

        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        final View alertLayout = getLayoutInflater().inflate(R.layout.two_button_dialog, contentView, false);
        final View backgroundLayout = alertLayout.findViewById(R.id.mainAlert);
        final TransitionDrawable transition = (TransitionDrawable) alertLayout.getBackground();

        TextView alertMessage = (TextView) alertLayout.findViewById(R.id.mainMessage);
        alertMessage.setText(R.string.found_an_account);

        TextView yesButton = (TextView) alertLayout.findViewById(R.id.actionButton);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setText(android.R.string.yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("");
                CustomerApi.validatePhoneCode(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), code, openedFromWelcome || newVisitor, true, false, BizBaseActivity.this.getClass().getSimpleName());

                transition.reverseTransition(500);
                backgroundLayout.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        contentView.removeView(alertLayout);

                        // In the profile editor a known customer is reloaded once the alert has
                        // gone.
                        if (BizBaseActivity.this instanceof EditProfileActivity) {
                            if (existingCustomer) {
                                showProgress("");
                                CustomerApi.getClient(BizBaseActivity.this::getJSON, DataManager.bizSession.getBizid(), getClass().getSimpleName(), false);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });


            }
        });

        TextView noButton = (TextView) alertLayout.findViewById(R.id.secenderyButton);
        noButton.setText(android.R.string.no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transition.reverseTransition(500);
                backgroundLayout.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        contentView.removeView(alertLayout);
                        backToPhoneStep();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        });

        contentView.addView(alertLayout);
        // Background fades in over 500ms as the card slides to its place.
        transition.startTransition(500);
        backgroundLayout.animate().translationY(0).setDuration(500);
    }

    /**
     * Replaces the static customer with the parsed reply and stores it. The avatar is cached on a
     * worker thread. Registration and splash screens then open the home layout; other screens
     * reload the avatar.
     */
    public void onCustomerLoaded(JSONObject data) {
        DataManager.customer = CustomerApi.parseCustomerObject(data, new BBCustomerObject());
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
        config.AppSettings.getCustomerId(); // the id of the customer now loaded (saved since start-up)

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                cacheAvatar();
            }
        });
        thread.start();

        if (this instanceof ClientRegistrationActivity || this instanceof SplashScreen) {
            openHomeLayout();
        } else {
            loadProfileAvatar();
        }

        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the avatar into "customers/<biz id>"; failures are only logged.
     */
    private void cacheAvatar() {
        try {
            devTools.ImageLoader avatarLoader = new devTools.ImageLoader(this);
            avatarLoader.downloadFile(DataManager.customer.getCustPic(), "customers/" + DataManager.bizSession.getBizid(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the listener added in onCreate and onResume.
        devTools.ApiRequest.removeListener(getClass().getSimpleName(), this);
    }

    public void setChatBadgeView(TextView chatBadgeView) {
        this.chatBadgeView = chatBadgeView;
    }

    private void showErrorToast(String message) {
        devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), message, "error", false);
    }

    /**
     * Badge updates may arrive off the UI thread, so each view change is posted. 6 and 28 show a
     * toast, 7 the chat count, and the badges are refreshed every time.
     */
    @Override
    public void onBadgeUpdate(int refreshType, String value) {
        switch (refreshType) {
            case 6:
            case 28:
                runOnUiThread(() -> showErrorToast(value));
                break;

            case 7:
                runOnUiThread(this::updateChatBadgeView);
                break;
        }
        runOnUiThread(this::refreshBadgesView);
    }

    private void updateChatBadgeView() {
        if (chatBadgeView != null) {
            chatBadgeView.setVisibility(View.VISIBLE);
            // Shows the stored "chat" badge value.
            chatBadgeView.setText((CharSequence) DataManager.customer.getBadges().get("chat"));
        }
    }

    private void refreshBadgesView() {
        this.refreshBadges();
    }

    public void openPrivacyPolicy(View v) {
        // open the privacy page
        Intent intent = new Intent(this, PersonalZonePopUpActivity.class);

        Bundle extras = new Bundle();
        extras.putString("ms_view_type", "WebBrowser");
        extras.putString("biz_mod_mod_name", getString(R.string.privacy_policy));
        extras.putString("imageName", "mod35.svg");
        extras.putBoolean("privacyPolicy", true);
        extras.putBoolean("fromPersonalZone", true);
        intent.putExtra("extras", extras);

        // From Lollipop a scene transition is used; older systems slide up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    /**
     * Themed prompt offering the subscription named in extraParams. Its Yes and No buttons carry
     * the card as tag and use this activity's onClick.
     */
    public void showSubscriptionAlert() {
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        final View alertLayout = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, contentView, false);
        final View mainAlert = alertLayout.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        final TransitionDrawable transition = (TransitionDrawable) alertLayout.getBackground();
        ImageView icon = (ImageView) mainAlert.findViewById(R.id.imageView);
        devTools.AppUtils.tintImage(icon, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        TextView messageText = (TextView) mainAlert.findViewById(R.id.mainMessage);
        messageText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        TextView secondaryMessageText = (TextView) mainAlert.findViewById(R.id.secenderyMessage);
        secondaryMessageText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        try {
            secondaryMessageText.setText(getString(R.string.use_subscription_punch_pass).replace("#title#", new JSONObject(extraParams).getString("sub_name")).replace("#item_type#", getString(R.string.subscription)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView cancelBtn = (TextView) mainAlert.findViewById(R.id.noBtn);
        cancelBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        cancelBtn.setTag(mainAlert);
        cancelBtn.setOnClickListener(this);

        TextView actionBtn = (TextView) mainAlert.findViewById(R.id.yesBtn);
        actionBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        actionBtn.setTag(mainAlert);
        actionBtn.setOnClickListener(this);
        contentView.addView(alertLayout);
        transition.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }


    /**
     * Themed "good to go" alert with a single button, shifted 112dp from the right edge, that
     * closes it.
     */
    public void showSuccessAlert() {
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        final View alertLayout = getLayoutInflater().inflate(R.layout.multiuse_geolocation_alert, contentView, false);
        final View mainAlert = alertLayout.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        final TransitionDrawable transition = (TransitionDrawable) alertLayout.getBackground();
        ImageView icon = (ImageView) mainAlert.findViewById(R.id.imageView);
        icon.setImageResource(R.drawable.ic_ok_hand);
        devTools.AppUtils.tintImage(icon, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView messageText = (TextView) mainAlert.findViewById(R.id.mainMessage);
        messageText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        messageText.setText(R.string.good_to_go);

        TextView secondaryMessageText = (TextView) mainAlert.findViewById(R.id.secenderyMessage);
        secondaryMessageText.setVisibility(View.GONE);

        TextView cancelBtn = (TextView) mainAlert.findViewById(R.id.noBtn);
        cancelBtn.setVisibility(View.GONE);

        TextView actionBtn = (TextView) mainAlert.findViewById(R.id.yesBtn);
        actionBtn.setTag(mainAlert);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlert((View) v.getTag());
            }
        });

        actionBtn.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) actionBtn.getLayoutParams();
        constraintLayoutParams.rightMargin = devTools.AppUtils.dpToPx(112);
        actionBtn.setText(R.string.ok_got_it);
        contentView.addView(alertLayout);
        transition.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }

    /**
     * Opens the business's home layout with main-menu extras, clearing the task, and always closes
     * this activity; a missing layout class shows an error toast instead.
     */
    protected void openHomeLayout() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = null;

        try {
            String layoutType = DataManager.bizSession.getBizLayout();
            String msType = DataManager.bizSession.getBizMainMenuViewType();

            // "Add_Event" as main menu type is shown as "Calendar".
            if (msType.equals("Add_Event")) {
                msType = "Calendar";
            }

            // A notifications badge passed by the launch is zeroed on the server and locally.
            if (bundle.containsKey("badgeEnum")) {
                String badgeEnum = bundle.getString("badgeEnum");
                if (!badgeEnum.equals("")) {
                    if (badgeEnum.equals("notifications")) {
                        CustomerDataUtils.zeroCustomerBadge(badgeEnum, false, getClass().getSimpleName());
                        CustomerDataUtils.clearLocalBadge(badgeEnum);
                    }
                }
            }

            bundle.putString("biz_id", DataManager.bizSession.getBizid());
            bundle.putString("modID", "0");
            bundle.putString("biz_mod_mod_name", "");
            bundle.putString("ms_level_no", "1");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", msType);
            bundle.putString("fromMenu", "0");
            if (bundle.containsKey("push_type")) {
                // a push's launch (ShortCut): the home screen fetches the pushes the app missed
                bundle.putString("frompush", "1");
            }
            bundle.putBoolean("fromWelcome", openedFromWelcome);

            intent = new Intent(this, Class.forName(String.format("com.jaltaTix.Layout%s",
                    layoutType)));

            intent.putExtras(bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);


        } else {
            errorMessage = getResources().getString(R.string.comunication_error);
            devTools.AppUtils.showToast(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
        }

        finish();
    }

    /**
     * Opens the personal zone main screen with the launch extras, module "31", for a result.
     */
    public void openPersonalZoneMain() {
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("biz_id", DataManager.bizSession.getBizid());
        bundle.putString("modID", "31");

        Intent personalZoneIntent = new Intent(this, PersonalZoneMainActivity.class);
        personalZoneIntent.putExtras(bundle);
        personalZoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        personalZoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        personalZoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(personalZoneIntent, activityRequestCode);
    }

    /**
     * Shows a themed chat banner below the status bar; this may be called off the UI thread, so
     * the work is posted.
     */
    public void showChatNotification(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout popup = (RelativeLayout) findViewById(R.id.notificationMessage);

                if (popup != null) {
                    popup.setVisibility(View.VISIBLE);
                    popup.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()), PorterDuff.Mode.MULTIPLY);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popup.getLayoutParams();
                    params.topMargin = devTools.AppUtils.getStatusBarHeight((Context) BizBaseActivity.this);
                    popup.setLayoutParams(params);

                    TextView messageText = (TextView) popup.findViewById(R.id.messageText);
                    messageText.setText(message);
                    messageText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    TextView openChatButton = (TextView) popup.findViewById(R.id.ibuttonOpenChat);
                    openChatButton.setText(getString(R.string.open_chat));
                    openChatButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                    openChatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            popup.setVisibility(View.GONE);

                            // Open chat walks up the screens: a pop-up returns 669, the main
                            // personal screen returns 670, and any other screen opens the chat
                            // itself.
                            if (BizBaseActivity.this instanceof PersonalZonePopUpActivity) {
                                setResult(669, null);
                                finish();
                            } else if (BizBaseActivity.this instanceof PersonalZoneMainActivity) {
                                setResult(670, null);
                                finish();
                            } else {
                                JSONObject chatObject = new JSONObject();
                                try {
                                    chatObject.put("biz_id", DataManager.bizSession.getBizid());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Bundle bundle = PushNotificationHelper.buildChatBundle(chatObject);
                                openScreen(bundle);
                            }
                        }
                    });
                }
            }
        });

    }

}
