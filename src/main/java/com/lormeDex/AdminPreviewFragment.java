/*
 * Builds an admin home screen from the activity's shared bizData: a two-child ViewFlipper with two
 * dot indicators, an app name and icon header, store publish statuses, counters, and several
 * charts that are HTML asset templates filled with data and shown in WebViews. Navigation between
 * child 0 and child 1 happens through dot clicks, and also through horizontal swipes when the
 * "home" permission is absent. updateDots is the hub: it tints the dots, shows or hides the
 * activity's FAB, and on child 0 builds all sections once per chartsLoaded cycle. A chat request
 * flagged on bizData starts a customer fetch in onCreate, and the result arrives in onResult2,
 * which opens the chat screen. flipper and headerShade2 must be bound in onCreateView before any
 * touch, scroll or dot callback uses them.
 */
package com.lormeDex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import com.biz.dataManagement.SortableRecord;
import com.biz.dataManagement.SyncPayload;
import com.galvotec.CustomerApi;
import com.galvotec.FormBuilder;
import com.galvotec.PermissionUtils;
import com.global.ScrollChangeListener;
import devTools.AppUtils;
import ui.objects.ImageTransform;
import ui.objects.ScrollViewExt;

/**
 * Acts as its own click handler for dots and action buttons, its own CustomerApi result listener,
 * and its own scroll listener for the stats ScrollViewExt.
 */
public class AdminPreviewFragment extends BaseFormFragment implements View.OnClickListener, CustomerApi.ResultListener, ScrollChangeListener {
    /**
     * Header overlay that is faded by scroll position; its alpha of 0 or 1 doubles as the
     * shown/hidden state checked by the fade methods.
     */
    private ImageView headerShade2;
    private ImageView dot0;
    private ImageView dot1;
    /**
     * X position recorded on ACTION_DOWN and shared by both swipe handlers, which compare it with
     * the ACTION_UP position.
     */
    private float touchStartX;
    private ViewFlipper flipper;
    /**
     * Ensures loadSections runs only on the first display of child 0; it is cleared in onPause so
     * the sections rebuild with current data after the fragment comes back.
     */
    private boolean chartsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the activity and bizData are null-checked here, so the fetch is skipped when either
        // is absent.
        if (getActivity() != null
                && ((MyApp) getActivity()).bizData != null
                && ((MyApp) getActivity()).bizData.isChatRequested()) {

            // Sets the admin result code with no data intent before the customer fetch starts.
            getActivity().setResult(MyApp.ADMIN_RESULT_CODE, null);

            // This fragment is the listener, so the response comes back through onResult2 under
            // FORM_TYPE_20.
            CustomerApi mCustomerApi = new CustomerApi(this);
            mCustomerApi.fetchCustomer(((MyApp) getActivity()).bizData.getAppId(),
                    ((MyApp) getActivity()).bizData.getChatCustomerId());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_manage_fragment, container, false);

        // The error flag is cleared before the toast is shown, so the message appears only once
        // even if the view is recreated.
        if (getActivity() != null
                && ((MyApp) getActivity()).bizData.hasErrorMessage()) {

            ((MyApp) getActivity()).bizData.setHasErrorMessage(false);

            AppUtils.showToast(getActivity(),
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    ((MyApp) getActivity()).bizData.getErrorMessage(),
                    "error",
                    false);
        }

        // The FAB keeps its visibility but becomes transparent; updateDots(1) later animates it
        // back to alpha 1.
        getActivity().findViewById(R.id.fab).setAlpha(0);

        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).restoreHeaderButtons();

        // These two fields must be assigned before updateDots, hideSectionIcons or a scroll
        // callback runs, because all of them dereference the fields.
        flipper = (ViewFlipper) rootView.findViewById(R.id.manageFlipper);
        headerShade2 = (ImageView) rootView.findViewById(R.id.header_shade);

        dot0 = (ImageView) rootView.findViewById(R.id.dot0);
        dot0.setOnClickListener(this);
        // Gives dot0 its active tint at once; updateDots re-tints both dots afterwards anyway.
        AppUtils.tintImage(dot0, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        dot1 = (ImageView) rootView.findViewById(R.id.dot1);
        dot1.setOnClickListener(this);

        PermissionUtils.applyPermissionVisibility(rootView.findViewById(R.id.dotsWrapper), "home");
        rootView.findViewById(R.id.editApp).setOnClickListener(this);
        rootView.findViewById(R.id.engageApp).setOnClickListener(this);
        rootView.findViewById(R.id.promoteApp).setOnClickListener(this);

        ((ScrollViewExt) rootView.findViewById(R.id.statsScroll)).setScrollViewListener(this);

        // onCreate runs before onCreateView, so the fetch has already started when the loading
        // indicator is shown here; clearing the flag keeps a later view recreation from showing
        // the indicator again.
        if (((MyApp) getActivity()).bizData.isChatRequested()) {
            getActivity().runOnUiThread(() -> showLoading());

            ((MyApp) getActivity()).bizData.setChatRequested(false);
        }

        // Fills the header name and icon whichever child ends up selected.
        saveForm();

        // Without "home", swipe listeners are attached, the flipper is hidden and child 0 is
        // selected, which builds the sections and fades the flipper back in. With "home", child 1
        // is selected, no swipe listeners are set, and the sections are built only once dot0 is
        // tapped.
        if (!PermissionUtils.hasPermission("home")) {
            hideSectionIcons();
        } else {
            updateDots(1);
        }

        return rootView;
    }

    private void showLoading() {
        ((MyApp) getActivity()).showLoading("loading");
    }

    private void hideSectionIcons() {
        ScrollView statsScroll = (ScrollView) rootView.findViewById(R.id.statsScroll);
        // Swipes over the stats scroll area and over the flipper both run the same left/right flip
        // rule through the two handlers below.
        statsScroll.setOnTouchListener((v, event) -> handleStatsTouch(statsScroll, v, event));
        flipper.setOnTouchListener((v, event) -> handleTouch(v, event));
        // Starts the flipper transparent so the alpha animation at the end of loadSections can
        // fade it in.
        flipper.setAlpha(0);
        updateDots(0);
    }

    /**
     * Same swipe rule as handleTouch, except that on ACTION_DOWN it asks the ScrollView's parents
     * not to intercept the gesture. Returning true for ACTION_DOWN keeps the gesture's later
     * events coming to this listener. Every other event returns false.
     */
    private boolean handleStatsTouch(ScrollView scrollView, View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                scrollView.requestDisallowInterceptTouchEvent(true);
                touchStartX = event.getX();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();
                // A left-to-right swipe moves back only from a child other than 0, and only when
                // the swipe covers at least 400 px. For example, down at 100 and up at 450 gives
                // 350, so the break skips the flip but updateDots still runs.
                if (touchStartX < currentX) {
                    final float deltaX = currentX - touchStartX;
                    Log.i("SCROLL left to right", String.valueOf(deltaX));
                    if (flipper.getDisplayedChild() != 0) {
                        if (deltaX < 400) {
                            break;
                        }

                        //set the required Animation type to the ViewFlipper
                        //The Next screen will come in form Right and current Screen will go OUT from Right
                        flipper.setInAnimation(getContext(), R.anim.slide_in_left);
                        flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
                        //Show The Previous Screen
                        flipper.showPrevious();
                    }
                }
                // The two comparisons are strict, so at most one direction applies and an up event
                // at the start X flips nothing. For example, down at 700 and up at 200 gives 500,
                // which is at least 400, so showNext runs unless child 1 is already shown.
                if (touchStartX > currentX) {
                    final float deltaX = touchStartX - currentX;
                    Log.i("SCROLL right to left", String.valueOf(deltaX));
                    if (flipper.getDisplayedChild() != 1) {
                        //We can add a threshold value so that it will be like an threshold, ie px
                        if (deltaX < 400) {
                            break;
                        }

                        //set the required Animation type to the ViewFlipper
                        //The Next screen will come in form Left and current Screen will go OUT from Left
                        flipper.setInAnimation(getContext(), R.anim.slide_in_right);
                        flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
                        //Show The Next Screen
                        flipper.showNext();
                    }
                }
                break;
            }
        }
        // Runs for every event other than ACTION_DOWN, moves included, so the dots and FAB state
        // are re-applied many times per gesture; chartsLoaded is what keeps child 0 from
        // rebuilding its sections each time.
        updateDots(flipper.getDisplayedChild());

        return false;
    }

    /**
     * Flipper-level version of the swipe rule, with no intercept request. The ACTION_DOWN return
     * value and the thresholds work as in handleStatsTouch.
     */
    private boolean handleTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();
                if (touchStartX < currentX) {
                    final float deltaX = currentX - touchStartX;
                    Log.i("left to right", String.valueOf(deltaX));
                    if (flipper.getDisplayedChild() != 0) {
                        if (deltaX < 400) {
                            break;
                        }

                        //set the required Animation type to the ViewFlipper
                        //The Next screen will come in form Right and current Screen will go OUT from Right
                        flipper.setInAnimation(getContext(), R.anim.slide_in_left);
                        flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
                        //Show The Previous Screen
                        flipper.showPrevious();
                    }
                }
                if (touchStartX > currentX) {
                    final float deltaX = touchStartX - currentX;
                    Log.i("right to left", String.valueOf(deltaX));
                    if (flipper.getDisplayedChild() != 1) {
                        //We can add a threshold value so that it will be like an threshold, ie px
                        if (deltaX < 400) {
                            break;
                        }

                        //set the required Animation type to the ViewFlipper
                        //The Next screen will come in form Left and current Screen will go OUT from Left
                        flipper.setInAnimation(getContext(), R.anim.slide_in_right);
                        flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
                        //Show The Next Screen
                        flipper.showNext();
                    }
                }
                break;
            }
        }
        updateDots(flipper.getDisplayedChild());

        return false;
    }

    /**
     * Dims both dots to white at 35% alpha, then applies the active tint and the FAB state for the
     * given child. A pos other than 0 or 1 leaves both dots dimmed and the FAB unchanged.
     */
    private void updateDots(int pos) {

        dot0 = (ImageView) rootView.findViewById(R.id.dot0);
        dot1 = (ImageView) rootView.findViewById(R.id.dot1);

        AppUtils.tintImageWithAlpha(dot0, ContextCompat.getColor(getActivity(), R.color.white), 0.35f);
        AppUtils.tintImageWithAlpha(dot1, ContextCompat.getColor(getActivity(), R.color.white), 0.35f);

        switch (pos) {

            // On child 0 the FAB is made inactive. If it is GONE it is made VISIBLE, but it stays
            // at or fades to alpha 0, so it is laid out without being seen.
            case 0: {
                AppUtils.tintImage(dot0, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
                ((MyApp) getActivity()).setFabActive(false);

                View btn_add_user = getActivity().findViewById(R.id.fab);

                if (btn_add_user.getVisibility() == View.GONE) {
                    btn_add_user.setVisibility(View.VISIBLE);
                }

                // Skips the fade when the FAB is already transparent, so repeated calls from touch
                // moves don't start new animations.
                if (btn_add_user.getAlpha() != 0) {
                    btn_add_user.animate().alpha(0).setDuration(450L);
                }

                // Builds every section the first time child 0 is shown in a chartsLoaded cycle.
                if (!chartsLoaded) {
                    loadSections();

                    chartsLoaded = true;
                }

                break;
            }

            // On child 1 the header shade fades out and the FAB is made active and animated to
            // full opacity.
            case 1: {
                AppUtils.tintImage(dot1, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

                fadeOutHeaderShade();

                ((MyApp) getActivity()).setFabActive(true);

                View btn_add_user = getActivity().findViewById(R.id.fab);
                btn_add_user.animate().alpha(1).setDuration(450L);

                break;
            }
        }
    }

    /**
     * Binds the header only. It sets the app name, publishes the icon view on the activity as
     * appIconView, and loads the icon with Picasso.
     */
    private void saveForm() {

        ((TextView) rootView.findViewById(R.id.appName)).setText(((MyApp) getActivity()).bizData.getAppName());

        ((MyApp) getActivity()).appIconView = (ImageView) rootView.findViewById(R.id.appIcon);

        ((MyApp) getActivity()).appIconView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    // The listener removes itself on the first pre-draw where the icon has a
                    // nonzero width. Returning true lets every frame draw normally.
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        if (((MyApp) getActivity()).appIconView.getWidth() > 0) {
                            ((MyApp) getActivity()).appIconView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        return true;
                    }
                });

        // For a stored base preference B and an icon value a.png, saveURL becomes B/icon/a.png,
        // which is passed with the icon value again to buildImageUrl.
        String saveURL = String.format("%s/icon/%s", AppUtils.getPreference("paptapUrl", getContext()), ((MyApp) getActivity()).bizData.getAppIconUrl());
        String imagePath = AppUtils.buildImageUrl(saveURL, ((MyApp) getActivity()).bizData.getAppIconUrl());

        // ImageTransform(0.25f) is applied to the loaded bitmap before it goes into the shared
        // icon view.
        Picasso.with(getContext())
                .load(imagePath)
                .transform(new ImageTransform(0.25f))
                .into(((MyApp) getActivity()).appIconView);
    }

    /**
     * Fills each section from bizData in a fixed order, then fades the flipper to full opacity;
     * that fade matters after hideSectionIcons has set it to 0.
     */
    private void loadSections() {

        //graph active publishing section
        bindPublishStatus();
        loadInstallsChart();
        loadInstallLocationChart();
        bindRevenueCards();
        loadEntriesChart();
        bindPushAndCoupons();
        loadTopScreenChart();

        flipper.animate().alpha(1).setDuration(500);
    }

    /**
     * Each of the three store statuses maps the same way: "2" gives approved in green, "3" or "4"
     * gives rejected in red, "1" gives submitted in orange, and anything else gives not published
     * in gray. equals is called on each getter's result, so these getters must not return null.
     * Tapping publishLayout goes through onClick to the submission screen.
     */
    private void bindPublishStatus() {

        rootView.findViewById(R.id.publishLayout).setOnClickListener(this);

        ImageView pubIcon = (ImageView) rootView.findViewById(R.id.publishIcon);
        AppUtils.tintImage(pubIcon, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        //status for android, ios, amazon each
        ImageView androidIcon = (ImageView) rootView.findViewById(R.id.androidIcon);
        if (((MyApp) getActivity()).bizData.getAndroidStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(getResources().getString(R.string.stats_approved));
            AppUtils.tintImage(androidIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).bizData.getAndroidStatus().equals("3") ||
                ((MyApp) getActivity()).bizData.getAndroidStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(getResources().getString(R.string.stats_rejected));
            AppUtils.tintImage(androidIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else if (((MyApp) getActivity()).bizData.getAndroidStatus().equals("1")) {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(getResources().getString(R.string.stats_submited));
            AppUtils.tintImage(androidIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
        } else {
            ((TextView) rootView.findViewById(R.id.androidIconLabel)).setText(getResources().getString(R.string.stats_not_published));
            AppUtils.tintImage(androidIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        }

        // Same status mapping as above, applied to the iOS icon and its label.
        ImageView iosIcon = (ImageView) rootView.findViewById(R.id.iosIcon);
        if (((MyApp) getActivity()).bizData.getIosStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(getResources().getString(R.string.stats_approved));
            AppUtils.tintImage(iosIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).bizData.getIosStatus().equals("3") ||
                ((MyApp) getActivity()).bizData.getIosStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(getResources().getString(R.string.stats_rejected));
            AppUtils.tintImage(iosIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else if (((MyApp) getActivity()).bizData.getIosStatus().equals("1")) {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(getResources().getString(R.string.stats_submited));
            AppUtils.tintImage(iosIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
        } else {
            ((TextView) rootView.findViewById(R.id.iosIconLabel)).setText(getResources().getString(R.string.stats_not_published));
            AppUtils.tintImage(iosIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        }

        // Same status mapping again, for the third store's icon and label.
        ImageView amazonIcon = (ImageView) rootView.findViewById(R.id.amazonIcon);
        if (((MyApp) getActivity()).bizData.getAmazonStatus().equals("2")) {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(getResources().getString(R.string.stats_approved));
            AppUtils.tintImage(amazonIcon, ContextCompat.getColor(getActivity(), R.color.stats_green));
        } else if (((MyApp) getActivity()).bizData.getAmazonStatus().equals("3") ||
                ((MyApp) getActivity()).bizData.getAmazonStatus().equals("4")) {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(getResources().getString(R.string.stats_rejected));
            AppUtils.tintImage(amazonIcon, ContextCompat.getColor(getActivity(), R.color.red));
        } else if (((MyApp) getActivity()).bizData.getAmazonStatus().equals("1")) {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(getResources().getString(R.string.stats_submited));
            AppUtils.tintImage(amazonIcon, ContextCompat.getColor(getActivity(), R.color.paptapOrange));
        } else {
            ((TextView) rootView.findViewById(R.id.amazonIconLabel)).setText(getResources().getString(R.string.stats_not_published));
            AppUtils.tintImage(amazonIcon, ContextCompat.getColor(getActivity(), R.color.stats_gray));
        }

        ((TextView) rootView.findViewById(R.id.publishLabel)).setText(getResources().getString(R.string.stats_publish));

        // The publish row and its separator are shown or hidden together by the "submissionForm"
        // permission.
        PermissionUtils.applyPermissionVisibility(rootView.findViewById(R.id.publishLayout), "submissionForm");
        PermissionUtils.applyPermissionVisibility(rootView.findViewById(R.id.publishHolderSeparator), "submissionForm");
    }

    /**
     * Renders the installs chart from an asset template. The touch listener consumes every touch,
     * so the chart can't be scrolled or tapped.
     */
    private void loadInstallsChart() {

        WebView webView = (WebView) rootView.findViewById(R.id.webView_installs);
        webView.setPadding(0, 0, 0, 0);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String html = AppUtils.readAssetFile("charts/installs.txt", getContext());
        // The template holds a "##data##" placeholder, which is replaced by the script text that
        // FormBuilder.buildSlotScript builds from the installs data.
        html = html.replace("##data##", FormBuilder.buildSlotScript(((MyApp) getActivity()).bizData.getInstallsData()));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because the injected data is script, and the cache is bypassed so
        // each load renders the current data.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Using the asset folder as the base URL lets the template refer to other asset files by
        // relative path.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        // Below API 21 the page is still loaded, but the WebView is hidden and the no-data text
        // shows the old-version message instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_installs)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_installs).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pipeline as the installs chart, using the location template and
     * FormBuilder.buildPairScript. Unlike the entries and top-screen charts, it has no empty-data
     * fallback.
     */
    private void loadInstallLocationChart() {

        WebView webView = (WebView) rootView.findViewById(R.id.webView_installLocation);
        webView.setPadding(0, 0, 0, 0);

        webView.setPadding(0, 0, 0, 0);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String html = AppUtils.readAssetFile("charts/location.txt", getContext());
        html = html.replace("##data##", FormBuilder.buildPairScript(((MyApp) getActivity()).bizData.getLocationData()));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_Locations)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_Locations).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the revenue, currency and install totals, then sets the visibility of each card.
     */
    private void bindRevenueCards() {

        ((TextView) rootView.findViewById(R.id.revenueTotal)).setText(((MyApp) getActivity()).bizData.getRevenueTotal());
        ((TextView) rootView.findViewById(R.id.revenueCurrency)).setText(((MyApp) getActivity()).bizData.getRevenueCurrency());
        ((TextView) rootView.findViewById(R.id.installTotal)).setText(((MyApp) getActivity()).bizData.getInstallTotal());

        PermissionUtils.applyPermissionVisibility(rootView.findViewById(R.id.appStoreCard), "showBigMarkets");

        // && binds tighter than ||, so a card is hidden when the named permission is held, or when
        // the user is neither an admin nor allowed to view stats. For example, with no permission,
        // isAdmin false and canViewStats false, the card is hidden; with no permission and isAdmin
        // true, it stays as laid out.
        if (PermissionUtils.hasPermission("revenueGraph") || (!((MyApp) getActivity()).bizData.isAdmin()) && (!((MyApp) getActivity()).bizData.canViewStats())) {
            rootView.findViewById(R.id.revenueCard).setVisibility(View.GONE);
        }
        if (PermissionUtils.hasPermission("installsCount") || (!((MyApp) getActivity()).bizData.isAdmin()) && (!((MyApp) getActivity()).bizData.canViewStats())) {
            rootView.findViewById(R.id.installsCard).setVisibility(View.GONE);
        }
    }

    /**
     * Entries chart built with FormBuilder.buildTripleScript. An empty entries list hides the
     * WebView and shows the no-data view instead.
     */
    private void loadEntriesChart() {

        WebView webView = (WebView) rootView.findViewById(R.id.webView_entries);
        webView.setPadding(0, 0, 0, 0);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (((MyApp) getActivity()).bizData.getEntriesData().size() > 0) {

            webView.setPadding(0, 0, 0, 0);
            String html = AppUtils.readAssetFile("charts/entries.txt", getContext());
            html = html.replace("##data##", FormBuilder.buildTripleScript(((MyApp) getActivity()).bizData.getEntriesData()));

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        } else {

            webView.setVisibility(View.GONE);
            rootView.findViewById(R.id.no_data_entries).setVisibility(View.VISIBLE);
        }

        // On old API levels this check runs after the empty-data branch, so it replaces the
        // no-data text with the old-version message in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_entries)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_entries).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A nonzero account type hides both the push and coupon cards. Type 0 fills their totals and
     * leaves their visibility to PermissionUtils.setAdminVisibility, based on isAdmin.
     */
    private void bindPushAndCoupons() {

        if (((MyApp) getActivity()).bizData.getAccountType() != 0) {
            rootView.findViewById(R.id.pushCard).setVisibility(View.GONE);
            rootView.findViewById(R.id.couponCard).setVisibility(View.GONE);

        } else {

            ((TextView) rootView.findViewById(R.id.pushTotal)).setText(((MyApp) getActivity()).bizData.getPushTotal());
            ((TextView) rootView.findViewById(R.id.couponTotal)).setText(((MyApp) getActivity()).bizData.getCouponTotal());

            PermissionUtils.setAdminVisibility(rootView.findViewById(R.id.pushCard),
                    ((MyApp) getActivity()).bizData.isAdmin());
            PermissionUtils.setAdminVisibility(rootView.findViewById(R.id.couponCard),
                    ((MyApp) getActivity()).bizData.isAdmin());
        }
    }

    /**
     * Top-screen chart built with FormBuilder.buildColorScript. It uses the same empty-data and
     * old-version fallbacks as the entries chart.
     */
    private void loadTopScreenChart() {

        WebView webView = (WebView) rootView.findViewById(R.id.webView_topScreen);
        webView.setPadding(0, 0, 0, 0);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (((MyApp) getActivity()).bizData.getTopScreenData().size() > 0) {

            webView.setPadding(0, 0, 0, 0);
            String html = AppUtils.readAssetFile("charts/topscreen.txt", getContext());
            html = html.replace("##data##", FormBuilder.buildColorScript(((MyApp) getActivity()).bizData.getTopScreenData()));

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        } else {

            webView.setVisibility(View.GONE);
            rootView.findViewById(R.id.no_data_top_screen).setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_data_top_screen)).setText(getResources().getString(R.string.graph_old_version));
            rootView.findViewById(R.id.no_data_top_screen).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Alpha serves as the state flag: the fade-in starts only when the shade is not fully opaque,
     * and alpha is set to 1 at once. For example, a run of scroll events at y = 120 starts the
     * animation only once.
     */
    @Override
    public void fadeInHeaderShade() {
        if (headerShade2.getAlpha() != 1) {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            headerShade2.startAnimation(fadeIn);
            headerShade2.setAlpha(1);
        }
    }

    @Override
    public void fadeOutHeaderShade() {

        // Alpha is set to 0 only when the fade-out ends, so until then the check still passes and
        // another call starts the animation again.
        if (headerShade2.getAlpha() != 0) {
            Animation animFadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            headerShade2.startAnimation(animFadeout);

            animFadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    headerShade2.setAlpha(0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next display of child 0 rebuild every section from current
        // bizData.
        chartsLoaded = false;
        super.onPause();
    }

    @Override
    public void onResume() {

        // The FAB is made visible when neither "userActionsButton" nor "users" is held; its alpha
        // is left as updateDots last set it.
        if (!PermissionUtils.hasPermission("userActionsButton") && (!PermissionUtils.hasPermission("users"))) {
            View btn_add_user = getActivity().findViewById(R.id.fab);
            btn_add_user.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * super.onClick runs first. Each id check is independent, and a view matches at most one of
     * them.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
        if (v.getId() == R.id.dot0) {
            // With two children, showPrevious from child 1 lands on child 0. The event is tracked
            // and the slide animations are set before the flip, and updateDots(0) may then build
            // the sections.
            if (flipper.getDisplayedChild() != 0) {

                AppUtils.trackEvent("flip_to_manage",
                        ((MyApp) getActivity()).bizData.getAppId(),
                        "User",
                        "Click");

                //set the required Animation type to the ViewFlipper
                //The Next screen will come in form Right and current Screen will go OUT from Right
                flipper.setInAnimation(getContext(), R.anim.slide_in_left);
                flipper.setOutAnimation(getContext(), R.anim.slide_out_right);
                //Show The Previous Screen
                flipper.showPrevious();

                updateDots(0);
            }
        }

        if (v.getId() == R.id.dot1) {
            // Mirror of the dot0 case, moving to child 1 with slides the other way and then
            // selecting it in updateDots.
            if (flipper.getDisplayedChild() != 1) {

                AppUtils.trackEvent("flip_to_stats",
                        ((MyApp) getActivity()).bizData.getAppId(),
                        "User",
                        "Click");

                //set the required Animation type to the ViewFlipper
                //The Next screen will come in form Left and current Screen will go OUT from Left
                flipper.setInAnimation(getContext(), R.anim.slide_in_right);
                flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
                //Show The Next Screen
                flipper.showNext();

                updateDots(1);
            }
        }

        // The edit, promote and engage buttons all open EditFragment and differ only in the
        // "mType" argument.
        if (v.getId() == R.id.editApp) {

            AppUtils.trackEvent("click_edit_app",
                    ((MyApp) getActivity()).bizData.getAppId(),
                    "User",
                    "Click");

            Bundle args = new Bundle();
            args.putString("mType", "edit");

            ((MyApp) getActivity()).openFragment("EditFragment", true, args);
        }

        if (v.getId() == R.id.promoteApp) {

            AppUtils.trackEvent("click_promote_app",
                    ((MyApp) getActivity()).bizData.getAppId(),
                    "User",
                    "Click");

            Bundle args = new Bundle();
            args.putString("mType", "promote");

            ((MyApp) getActivity()).openFragment("EditFragment", true, args);
        }

        if (v.getId() == R.id.engageApp) {

            AppUtils.trackEvent("click_engage_app",
                    ((MyApp) getActivity()).bizData.getAppId(),
                    "User",
                    "Click");

            Bundle args = new Bundle();
            args.putString("mType", "engage");

            ((MyApp) getActivity()).openFragment("EditFragment", true, args);
        }

        // Opens the submission screen with no arguments.
        if (v.getId() == R.id.publishLayout) {

            AppUtils.trackEvent("click_publish_app",
                    ((MyApp) getActivity()).bizData.getAppId(),
                    "User",
                    "Click");

            ((MyApp) getActivity()).openFragment("SubmissionFragment", true);
        }
    }

    /**
     * A scroll position of y = 0 fades the header shade out; any other y, such as 15, fades it in.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        Log.i("Scroll view: ", String.format("%s, %s, %s, %s", x, y, oldx, oldy));

        if (y == 0) {
            fadeOutHeaderShade();
        } else {
            fadeInHeaderShade();
        }
    }

    /**
     * Handles CustomerApi responses. All work is skipped when the fragment has no activity, for
     * example when the response arrives after the fragment has detached.
     */
    @Override
    public void onResult2(int requestId, Object data) {
        if (getActivity() != null) {

            // Request id 0 carries a message String in data; the loading indicator is hidden and
            // the message is shown as an error toast.
            if (requestId == 0) {
                ((MyApp) getActivity()).hideLoading();

                AppUtils.showToast(
                        getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        (String) data,
                        "error",
                        false);
            }

            // FORM_TYPE_20 carries a SyncPayload. Its data is parsed into a record, flag2 is set,
            // and the record is passed as the serializable "customer_data" argument to
            // ChatFragment before loading is hidden.
            if (requestId == FORM_TYPE_20) {
                SyncPayload result = (SyncPayload) data;

                SortableRecord record = CustomerApi.parseCustomer(result.getData());
                record.setFlag2(true);

                Bundle args = new Bundle();
                args.putSerializable("customer_data", record);
                ((MyApp) getActivity()).openFragment("ChatFragment", true, args);

                ((MyApp) getActivity()).hideLoading();
            }
        }
    }
}
