package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.biz.dataManagement.BizDetails;
import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTMeetingObject;
import com.elroZo.MainMarket;
import com.galvotec.BizDataLoader;
import com.galvotec.MeetingApi;
import com.galvotec.PopupBuilder;
import com.global.ActionMenuHandler;
import com.global.SplashScreen;
import com.google.android.gms.maps.MapView;
import com.paptap.pt393041.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

/**
 * Base of the customer screens (and of the market screens of com.elroZo). It holds the host
 * activity, the views and helpers the screens share, and the navigation fields a screen reads from
 * its arguments: bizId, modId, levelNo, parentId, label and bizNumMod. A screen that opens a
 * deeper level sets label, parentId, levelNo and nextViewType and calls openModule.
 * <p>
 * Server replies arrive through getJSON and the socket methods of ApiTask.ApiCallback; the base
 * getJSON only takes the loading indicator away.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ApiTask.ApiCallback {

    public Activity hostActivity;
    public View rootView;
    public LayoutInflater layoutInflater;
    /**
     * The container the screen's view was inflated for.
     */
    public ViewGroup parentContainer;
    public DatabaseHelper databaseHelper;
    public ImageLoader imageLoader;

    public String bizId = "";
    public String modId = "";
    public String levelNo = "";
    public String parentId = "";
    public String label = "";
    public String bizNumMod = "";
    /**
     * View type of the screen openModule opens next; empty until a screen prepares one.
     */
    public String nextViewType = "";
    /**
     * The customer a screen shows; null until the screen sets one (then the app's own customer).
     */
    public String customerId;
    public String externalId = "";
    public String itemId = "";
    public String itemPosition = "";
    public Object itemData;
    public String bizHashValue = "";
    public boolean fromPersonalZone;
    public boolean showLoading;
    public boolean headerVisible = true;
    public int topBarHeight;
    public int workingOnLocal;
    /**
     * The host's header, where screens put their sticky views (set by initScreen).
     */
    public ViewGroup stickyContainer;
    /**
     * A map and a web view a screen embeds, paused with it; null while it has none.
     */
    public MapView mapView;
    public WebView webView;
    public config.AppSettings.ScreenMode screenMode = config.AppSettings.ScreenMode.DEFAULT;
    /**
     * A sticky view a screen adds to stickyContainer while it shows; stopUpdates takes it away.
     */
    public View stickyView;
    /**
     * Settings object a screen applies with applySettings; the first commit never sets it.
     */
    public Object screenSettings;
    public String deviceId = "";
    /**
     * Shown when a request of the screen fails.
     */
    public String errorMessage = "";
    public String mapAddress = "";
    public String categoryHeader = "";
    public boolean hasCategoryFilter;
    public boolean pendingRequest;
    public boolean isStandalone;
    public String loadTitleFlag;
    public String reloadFlag;
    public String customerName = "";
    public int claimStatus;
    public PTBizLevelData currentElement;
    public ViewGroup mainContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        deviceId = config.AppSettings.deviceId;
        errorMessage = getString(R.string.comunication_error);
        // The host's top bar keeps its open height unless a screen changes it.
        topBarHeight = Math.round(getResources().getDimension(R.dimen.topbar_height_open));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        layoutInflater = inflater;
        parentContainer = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads the screen's arguments into the navigation fields. Returns 0 when the business is not
     * loaded (the app came back without its data), so that the caller leaves the screen, else 1.
     */
    public int readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bizId = arguments.getString("biz_id", bizId);
            modId = arguments.getString("modID", modId);
            levelNo = arguments.getString("ms_level_no", levelNo);
            parentId = arguments.getString("md_parent", parentId);
            label = arguments.getString("biz_mod_mod_name", label);
            bizNumMod = arguments.getString("biz_num_mod", bizNumMod);
            fromPersonalZone = arguments.getBoolean("fromPersonalZone", fromPersonalZone);
            // The item an Info page shows is the row its level hangs under, unless the screen
            // already took one from its own data (a loyalty card).
            if (externalId.isEmpty()) {
                externalId = parentId;
            }
            // The instance of a module that has several (web pages, forms).
            itemId = arguments.containsKey("instance_id") ? String.valueOf(arguments.getInt("instance_id"))
                    : arguments.getString("externalId", itemId);
            mapAddress = arguments.getString("address", mapAddress);
        }
        return DataManager.bizSession == null ? 0 : 1;
    }

    /**
     * Sets up what every screen needs once its view exists: the navigation fields from the
     * arguments, the helpers, the header's sticky container and the title.
     */
    public void initScreen() {
        readArguments();
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(hostActivity);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(hostActivity);
        }
        stickyContainer = (ViewGroup) hostActivity.findViewById(R.id.appbar);
        if (label != null && !label.isEmpty()) {
            setScreenTitle(label);
        }
    }

    /**
     * Every caller passes false; the flag changes nothing.
     */
    public void initScreen(boolean flag) {
        initScreen();
    }

    /**
     * Re-applies what the host shows for this screen (title, badges) when it comes back.
     */
    public void refreshScreen() {
        if (label != null && !label.isEmpty()) {
            setScreenTitle(label);
        }
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).refreshBadges();
        }
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String message) {
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).showProgress(message);
        } else if (getActivity() instanceof MainMarket) {
            ((MainMarket) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).dismissProgress();
        } else if (getActivity() instanceof MainMarket) {
            ((MainMarket) getActivity()).hideLoading();
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void setScreenTitle(String title) {
        Activity host = getActivity();
        if (host == null || title == null) {
            return;
        }
        host.setTitle(title);
        if (host instanceof BizBaseActivity && ((BizBaseActivity) host).titleView != null) {
            ((BizBaseActivity) host).titleView.setText(title);
        }
        // The host's header shows the screen's title.
        TextView header = (TextView) host.findViewById(R.id.textAboutUsHeader);
        if (header != null) {
            header.setText(title);
        }
    }

    /**
     * Shows or hides the host's header (its app bar).
     */
    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        View header = getActivity() == null ? null : getActivity().findViewById(R.id.appbar);
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds a view to the host's header at the given index (at its end when it holds fewer views).
     */
    public void addHeaderView(View view, int index) {
        ViewGroup header = getActivity() == null ? null : (ViewGroup) getActivity().findViewById(R.id.appbar);
        if (header != null) {
            header.addView(view, Math.min(index, header.getChildCount()));
        }
    }

    public void setBackButtonVisible(boolean visible) {
        View back = getActivity() == null ? null : getActivity().findViewById(R.id.imgButtonBack);
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks a dialog of this screen as open on the host, which keeps the back key for it.
     */
    public void setDialogOpen(boolean open) {
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).alertVisible = open;
        }
    }

    /**
     * Shows the host's floating save button with the given text.
     */
    public void showSaveButton(String text) {
        if (getActivity() == null) {
            return;
        }
        View wrapper = getActivity().findViewById(R.id.saveMainLayout);
        TextView button = (TextView) getActivity().findViewById(R.id.btnSaveMainLayout);
        if (wrapper != null) {
            wrapper.setVisibility(View.VISIBLE);
        }
        if (button != null) {
            button.setText(text);
            button.setTypeface(null, Typeface.BOLD);
            // A tap on it reaches the screen's onClick.
            button.setOnClickListener(this);
        }
    }

    /**
     * The cart animation of the host, for an item added to the cart table.
     */
    public void animateToCart(View view, String cartTable, int list) {
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).animateCartAdd(view, cartTable, list);
        }
    }

    public void openModule(String moduleId) {
        openModule(moduleId, true, new HashMap<String, String>());
    }

    public void openModule(String moduleId, boolean backStack) {
        openModule(moduleId, backStack, new HashMap<String, String>());
    }

    public void openModule(String moduleId, boolean backStack, String parent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("md_parent", parent);
        openModule(moduleId, backStack, params);
    }

    /**
     * Opens a module as the menus do, from its stored structure.
     */
    public void openModule(String moduleId, boolean backStack, PTBizModData module) {
        new ActionMenuHandler(getActivity(), this).openModule(module, "0");
    }

    /**
     * Opens the screen of a module. When this screen has prepared a next level (nextViewType set),
     * that level opens with label, levelNo and parentId; otherwise the module's first screen from
     * its stored structure. The params are added to the screen's arguments.
     */
    public void openModule(String moduleId, boolean backStack, HashMap<String, String> params) {
        Bundle extras = new Bundle();
        extras.putString("biz_id", DataManager.bizSession.getBizid());
        extras.putString("biz_num_mod", bizNumMod);
        extras.putString("modID", moduleId);
        extras.putString("fromMenu", "0");
        if (nextViewType != null && !nextViewType.isEmpty()) {
            extras.putString("biz_mod_mod_name", label);
            extras.putString("ms_level_no", levelNo);
            extras.putString("md_parent", parentId);
            extras.putString("ms_view_type", nextViewType);
        } else {
            PTBizModData module = BizDataLoader.findModule(DataManager.bizSession, moduleId);
            BizModStructData structure = BizDataLoader.findModStruct(DataManager.bizSession, moduleId);
            extras.putString("biz_mod_mod_name", module == null ? label : module.getBizModName());
            extras.putString("ms_level_no", structure == null ? "1" : structure.getMsLevelNo());
            extras.putString("md_parent", "0");
            extras.putString("ms_view_type", structure == null ? "" : structure.getMsViewType());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            extras.putString(param.getKey(), param.getValue());
        }
        ((BizBaseActivity) getActivity()).openScreen(extras, backStack);
    }

    /**
     * The no-network message of the market screens. Every caller passes false.
     */
    public void showNetworkError(boolean closeScreen) {
        hideLoading();
        AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id),
                getString(R.string.no_internet), "error");
    }

    /**
     * Opens a market business as its own app does: the splash with its id.
     */
    public void openDetails(BizDetails details) {
        Intent intent = new Intent(getActivity(), SplashScreen.class).setAction(Intent.ACTION_VIEW);
        intent.setData(new Uri.Builder().appendQueryParameter("bizid", details.getBizId()).build());
        startActivity(intent);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Shows the picture at the given address as the screen's background; an empty address
     * leaves the background as it is.
     */
    public void setBackgroundImage(String imageUrl) {
        if (rootView != null && imageUrl != null && !imageUrl.isEmpty()) {
            new ImageLoader(getActivity()).loadImage(imageUrl, getActivity(), rootView);
        }
    }

    /**
     * The reply of a class date check (checkClassDate, 608 for a free class, 612 for a paid one).
     * A responseCode of "1" makes the booked date the meeting; with a listener the meeting popup
     * then opens, and its confirmation books the date. Otherwise no_place and already_exist are
     * shown and null is returned.
     */
    public PTMeetingObject parseMeeting(JSONObject response, BizPage booking, PopupBuilder.MeetingActionListener listener) throws JSONException {
        if (response.optString("responseCode").equals("1")) {
            PTMeetingObject meeting = MeetingApi.toMeetingObject(booking);
            if (listener != null && getActivity() instanceof BizBaseActivity) {
                ((BizBaseActivity) getActivity()).showPopup("");
                PopupBuilder.showMeetingDetails(getActivity(), meeting, listener);
            }
            return meeting;
        }
        String message = response.optString("responseMessage");
        if (message.equals("no_place")) {
            AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_221), "error", false);
        }
        if (message.equals("already_exist")) {
            AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_453), "error", false);
        }
        return null;
    }

    public PTMeetingObject parseMeeting(JSONObject response, BizPage booking) throws JSONException {
        return parseMeeting(response, booking, null);
    }

    /**
     * Keeps the business hash that the screen's requests carry.
     */
    public void applyBizHash(String hash) {
        bizHashValue = hash;
    }

    /**
     * Applies a settings object of the screen. What the settings hold is not in the first commit,
     * so applying them changes nothing.
     */
    public void applySettings(Object settings) {
        screenSettings = settings;
    }

    /**
     * An inner screen hides the host's bottom navigation while it shows; exitInnerScreen shows it
     * again.
     */
    public void enterInnerScreen() {
        setBottomBarVisible(false);
    }

    public void exitInnerScreen() {
        setBottomBarVisible(true);
    }

    public void setBottomBarVisible(boolean visible) {
        View bottomBar = getActivity() == null ? null : getActivity().findViewById(R.id.actionsContainer);
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomBarHidden = !visible;
        }
    }

    /**
     * Set while this screen keeps the host's bottom navigation hidden; the screen shows it again
     * when it goes, so the screen below has its navigation back.
     */
    private boolean bottomBarHidden;

    @Override
    public void onDestroyView() {
        if (bottomBarHidden) {
            setBottomBarVisible(true);
        }
        super.onDestroyView();
    }

    /**
     * The header's right-hand buttons (cart, search).
     */
    public void setTopButtonsVisible(boolean visible) {
        View buttons = getActivity() == null ? null : getActivity().findViewById(R.id.rightButtons);
        if (buttons != null) {
            buttons.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the height of the host's top navigation bar.
     */
    public void setTopBarHeight(int height) {
        topBarHeight = height;
        View bar = getActivity() == null ? null : getActivity().findViewById(R.id.topNavigationBar);
        if (bar != null && bar.getLayoutParams() != null) {
            bar.getLayoutParams().height = height;
            bar.requestLayout();
        }
    }

    public void setScrollOffset(int offset) {
        if (getActivity() instanceof BizBaseActivity) {
            ((BizBaseActivity) getActivity()).scrollOffset = offset;
        }
    }

    /**
     * Takes the screen's sticky view out of the header when the screen stops showing.
     */
    public void stopUpdates() {
        if (stickyContainer != null && stickyView != null) {
            stickyContainer.removeView(stickyView);
        }
    }

    /**
     * After a failed request the screen's loading indicator goes away; callers show their own
     * message.
     */
    public void onRequestFailed() {
        hideLoading();
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Opens mapAddress in the device's map application.
     */
    public void openMap() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(mapAddress)));
        startActivity(Intent.createChooser(intent, mapAddress));
    }

    /**
     * Opens the product list of a shop category (category id "-1" lists all products).
     */
    public void openCategory(Object category, String categoryId, String name) {
        String previousLabel = label, previousParent = parentId, previousLevel = levelNo, previousType = nextViewType;
        label = name;
        parentId = categoryId;
        levelNo = "2";
        nextViewType = "Products";
        openModule(modId);
        label = previousLabel; parentId = previousParent; levelNo = previousLevel; nextViewType = previousType;
    }

    /**
     * A screen opened as the app's default selection selects nothing more itself.
     */
    public void selectDefault() {
    }

    /**
     * The host's Facebook button. The first commit's layouts hold none, so there is nothing to
     * show or hide.
     */
    public void showHideFecebookButton(boolean visible) {
    }

    /**
     * Size of the one-button menu's button: half the screen width.
     */
    public int getButtonSize() {
        return AppUtils.getScreenWidth() / 2;
    }

    /**
     * A round background in the business's main colour; a new one on every call, so that each
     * button can hold its own.
     */
    public Drawable getButtonBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
        return background;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void getJSON(int requestCode, String json) {
        hideLoading();
    }
}
