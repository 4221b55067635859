/*
 * Builds the personal-zone screen as a TabHost with one tab per supported entry in the business's
 * zone list, then fills each tab from customer data stored on the device. setupTabs creates the
 * tabs and records the positions of several of them in the *TabIndex fields. It then either asks
 * for fresh data through loadPersonalZone or, when responseData is already set, calls populateTabs
 * directly. Replies reach getJSON, either directly or through dispatchServerRequest from a push
 * message; request 1000 parses each section, stores it and ends in populateTabs, which calls one
 * show* method per zone. The needsRefresh flag makes those methods clear an earlier pass, and the
 * shared single-thread executor goes to the asynchronous parsers and is shut down in onDestroy.
 */
package com.jaltaTix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.PassAdapter;
import com.meldeto.PointsHistoryAdapter;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DocumentEntityInfo;
import com.biz.dataManagement.FriendObject;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBenefitObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTDocumentObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.PTNotificationObjectProperties;
import com.biz.dataManagement.PTOrderObject;
import com.biz.dataManagement.PointShopItem;
import com.biz.dataManagement.WishListObject;
import com.biz.dataManagement.WishListObjectProperties;
import com.galvotec.BizDataLoader;
import com.galvotec.CouponManager;
import com.galvotec.CustomerApi;
import com.galvotec.CustomerDataUtils;
import com.galvotec.DocumentManager;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import com.galvotec.PointsShop;
import com.galvotec.PushNotificationHelper;
import com.galvotec.WishListApi;
import com.global.ActionMenuHandler;
import com.global.MyFirebaseMessagingService;
import com.global.PaptapApplication;
import com.global.ResultCallback;
import com.paptap.pt393041.R;
import devTools.ApiClient;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.FileDownloadTask;
import devTools.ImageLoader;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a fragment, this class is the listener for pass taps from PassAdapter, customer
 * API replies, push messages, generic result callbacks and file downloads. Each of those
 * interfaces leads back into the handlers near the end of the class (onSubscriptionClick, getJSON,
 * onBadgeUpdate, onServerRequest, onResult), so any change to a reply format has to be matched
 * there.
 */
public class PersonalZoneFragment2 extends BaseFragment implements View.OnClickListener, PassAdapter.PassClickListener,
        CustomerApi.ResultListener, MyFirebaseMessagingService.MessageListener, ResultCallback, FileDownloadTask.FileDownloadListener {
    /**
     * Content area of the documents tab. It is kept as a field because addDocumentView appends
     * rows to it directly instead of taking a layout argument the way the other add*View methods
     * do, so showDocuments must assign it before any document row is built.
     */
    LinearLayout documentsContainer;
    /**
     * Set to true only when the register button is tapped in onClick. While it is true, each show*
     * method that checks it empties its tab before adding rows, and onResult picks
     * loadPersonalZone over setupTabs. populateTabs resets it to false once every tab has been
     * filled.
     */
    boolean needsRefresh;
    /**
     * Picture name read from the local customer row in showDocuments. It stays null when that
     * query fails, and in that case documents sent by the user are shown without an avatar.
     */
    String customPicture;
    /**
     * Zone list from the business session. Its order sets both the tab order in setupTabs and the
     * order in which populateTabs fills the tabs.
     */
    ToMany<BizPersonalZoneObject> personalZones;
    /**
     * Index of module "17" among the business's modules, found in showAppointments. The value -1
     * means the business lacks it, which hides the view-all button and switches an empty
     * appointments tab to the missing-module layout.
     */
    int calendarModuleIndex;
    /**
     * Index of module "9" from the account info, found in showOrders. It is used the same way as
     * calendarModuleIndex, but for the orders tab.
     */
    int ordersModuleIndex;
    TabHost tabHost;
    ImageLoader imageLoader;
    /**
     * The responseData object of the last successful personal-zone reply, set in the request-1000
     * branch of getJSON. While it is null, setupTabs requests data; once it is set, later rebuilds
     * fill the tabs from local data without asking the server again.
     */
    JSONObject responseData = null;
    /**
     * One background thread shared by every asynchronous parser that getJSON calls, so their jobs
     * run one after another in the order they were submitted. onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Coupons parsed from the reply in getJSON. Nothing in this class reads this field afterwards;
     * the benefits tab renders coupon-type benefits from the loyalty store instead.
     */
    ArrayList<PTCouponObject> coupons;
    /**
     * Orders, payment requests, benefits and meetings start as empty lists, and their show*
     * methods reload them from local storage on every fill. Click handlers then read them by
     * index.
     */
    ArrayList<PTOrderObject> orders = new ArrayList<>();
    ArrayList<PTOrderObject> requests = new ArrayList<>();
    ArrayList<PTBenefitObject> benefits = new ArrayList<>();
    ArrayList<PTMeetingObject> meetings = new ArrayList<>();
    /**
     * After showNotifications has run, this holds at most five active notifications for this
     * business. The card click handlers in addNotificationView read it by position.
     */
    ArrayList<PTNotificationObject> notifications;
    /**
     * Push type passed in the fragment arguments, defaulting to "0". The value "9" makes setupTabs
     * select the documents tab when one exists.
     */
    private String pushType = "0";
    /**
     * Position of the selected tab. The tab-change listener writes it and onResume restores it;
     * the value 0 is the first tab, which TabHost selects by itself.
     */
    int currentTab = 0;
    /**
     * These lists start out null. getJSON fills them from the server reply, and each show* method
     * loads its list from local storage only when it is still null, so a reply that arrives first
     * takes precedence over the stored data.
     */
    ArrayList<PTDocumentObject> documents;
    ArrayList<WishListObject> wishList;
    ArrayList<FriendObject> friends;
    ArrayList<BBPZSubscriptionObejct> subscriptions;
    ArrayList<BBPZPunchPassObject> punchPasses;
    /**
     * Tab positions recorded while the tabs are built; -1 means that zone has no tab. The listener
     * and onResume compare these against currentTab, and the open-tab switch checks them before
     * selecting a tab.
     */
    int documentsTabIndex = -1;
    int requestsTabIndex = -1;
    int pushTabIndex = -1;
    int benefitsTabIndex = -1;
    int calendarTabIndex = -1;
    /**
     * Position of the last tapped document in documents. getJSON uses it to store the downloaded
     * path on the matching entry, so it must be valid before a download result with code 88
     * arrives.
     */
    int selectedDocumentIndex = -1;
    int friendsTabIndex = -1;
    int subscriptionsTabIndex = -1;
    int punchPassTabIndex = -1;
    /**
     * Last tapped document. openDocument takes its file type and getJSON takes its id for the
     * database update, so a document tap has to set it before either one runs.
     */
    PTDocumentObject selectedDocument = new PTDocumentObject();
    /**
     * Set when a payment request card is tapped, just before the request screen opens.
     */
    int selectedRequestIndex = -1;
    /**
     * Tab requested through the "open_tab" argument. setupTabs selects it once and then resets it
     * to empty, so later rebuilds keep the user's own selection.
     */
    String openTab = "";
    /**
     * Membership record read in showMembership. The points-history popup reuses it for its totals;
     * the links that open that popup are wired only in showMembership, so the record is in place
     * by the time a link can be tapped.
     */
    MembershipObject membership;
    /**
     * Views inside the points-history popup. They are kept as fields because fillPointsHistory
     * fills them later, when the request-617 reply arrives in getJSON.
     */
    RecyclerView historyList;
    TextView emptyText;


    /**
     * TabSpec tag from the "tabToOpen" argument, selected by populateTabs after every tab is
     * filled. Two tags differ from their zone types: "push" is used for notifications and
     * "calendar" for appointments.
     */
    private String pendingTab = "";

    /**
     * Registers this fragment as the push-message listener and creates the database and image
     * helpers that later methods use. It then reads the optional "open_tab" argument.
     * getArguments() must not be null here, because its result is used without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        MyFirebaseMessagingService.setListener(this);
        databaseHelper = new DatabaseHelper(hostActivity);
        imageLoader = new ImageLoader(hostActivity);
        initScreen();
        Bundle arguments = getArguments();
        openTab = arguments.getString("open_tab") != null ? arguments.getString("open_tab") : "";
        // Writing null back into the same Bundle makes the request one-shot. When the view is
        // recreated from these arguments, the tab is not forced open a second time.
        arguments.putString("open_tab", null);
    }

    /**
     * Stores the inflater and the container that setupTabs reuses to inflate tab content, shows
     * the activity's settings button and builds the tabs. It returns the inflated frame as the
     * fragment's root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentContainer = container;
        Bundle arguments = getArguments();
        View v = inflater.inflate(R.layout.frame_personal_zone, container, false);
        // pushType keeps its default "0" when the argument is absent; only "9" changes what
        // setupTabs does.
        if (arguments.getString("push_type") != null) {
            pushType = arguments.getString("push_type");
        }
        rootView = v;
        layoutInflater = inflater;
        customerId = config.AppSettings.customerId;
        setBackButtonVisible(false);
        this.getActivity().findViewById(R.id.imgButtonSettings).setVisibility(View.VISIBLE);
        // This must be read before setupTabs, which loops over the list to decide which tabs
        // exist.
        personalZones = DataManager.bizSession.getPzArray();
        setupTabs();
        return v;
    }

    /**
     * Rebuilds every tab from scratch. It can run more than once, from onCreateView and from
     * onResult, so it removes the old listener and tabs first. It also shows a progress indicator,
     * which populateTabs dismisses after all content is filled.
     */
    private void setupTabs() {
        Bundle arguments = this.getArguments();
        // "tabToOpen" holds a TabSpec tag, unlike "open_tab", which holds a zone type; the two are
        // handled in different places.
        if (arguments.containsKey("tabToOpen")) {
            pendingTab = arguments.getString("tabToOpen");
        }
        if (this.getActivity() != null) {
            ((BizBaseActivity) getActivity()).showProgress(getResources().getString(R.string.menu_label_26));
        }
        tabHost = rootView.findViewById(R.id.tabHost);
        tabHost.setup();
        // Detaching the listener before clearing and re-adding tabs keeps the tab-change handling
        // (badge reset, restyling) from running for the first tab while the tabs are still being
        // rebuilt.
        tabHost.setOnTabChangedListener(null);
        tabHost.clearAllTabs();

        // The tab bar takes theme color 1. The same theme strings are parsed with Color.parseColor
        // throughout this class, so they must be in a form it accepts, such as "#RRGGBB", or
        // IllegalArgumentException is thrown.
        tabHost.getTabWidget().setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        HorizontalScrollView tabsScroll = rootView.findViewById(R.id.tabsScroll);
        tabsScroll.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        // Counts only the tabs actually added, so every recorded index equals that tab's position
        // in the TabHost. A zone that adds no tab, such as an unknown type or invitefriends
        // without the preference, leaves it unchanged.
        int tabIndex = 0;

        // With three zones or fewer, the tab strip wraps its content and is centered instead of
        // being stretched by the scroll view. The count is over configured zones, so an
        // invitefriends zone that adds no tab still counts.
        if (personalZones.size() <= 3) {
            tabsScroll.setFillViewport(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            rootView.findViewById(android.R.id.tabs).setLayoutParams(layoutParams);
        }

        // Each case inflates the tab's content into the shared tabcontent frame, points the
        // TabSpec at that content id and builds an indicator tagged with the server zone type. The
        // TabSpec tag is what getCurrentTabTag and setCurrentTabByTag see, while the indicator tag
        // is what showTabBadge searches for.
        for (BizPersonalZoneObject zone : this.personalZones) {
            switch (zone.getType()) {
                case "membership":
                    // The membership, wishlist and orders tabs record no position, so nothing in
                    // this class can jump to them by index.
                    TabHost.TabSpec membershipTab = this.tabHost.newTabSpec("membership");
                    View tabMembership = this.layoutInflater.inflate(R.layout.tab_membership, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabMembership);
                    membershipTab.setContent(R.id.tabMembership);
                    membershipTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod14.svg", "membership"));
                    this.tabHost.addTab(membershipTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "requests":
                    this.requestsTabIndex = tabIndex;
                    TabHost.TabSpec requestsTab = this.tabHost.newTabSpec("requests");
                    View tabRequest = this.layoutInflater.inflate(R.layout.tab_requests, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabRequest);
                    requestsTab.setContent(R.id.tabRequests);
                    requestsTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod8.svg", "requests"));
                    this.tabHost.addTab(requestsTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "wishlist":
                    TabHost.TabSpec wishlistTab = this.tabHost.newTabSpec("wishlist");
                    View tabWishList = this.layoutInflater.inflate(R.layout.tab_wish_list, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabWishList);
                    wishlistTab.setContent(R.id.tabWishList);
                    wishlistTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod33.svg", "wishlist"));
                    this.tabHost.addTab(wishlistTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "notifications":
                    this.pushTabIndex = tabIndex;
                    // The TabSpec tag here is "push" while the indicator is tagged
                    // "notifications"; the tab-change listener maps the first back to the second
                    // when it clears badges.
                    TabHost.TabSpec pushTab = this.tabHost.newTabSpec("push");
                    View tabPush = this.layoutInflater.inflate(R.layout.tab_push, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabPush);
                    pushTab.setContent(R.id.tabPush);
                    pushTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod23.svg", "notifications"));
                    this.tabHost.addTab(pushTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "documents":
                    this.documentsTabIndex = tabIndex;
                    TabHost.TabSpec documentsTab = this.tabHost.newTabSpec("documents");
                    View tabDocuments = this.layoutInflater.inflate(R.layout.tab_documents, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabDocuments);
                    documentsTab.setContent(R.id.tabDocuments);
                    documentsTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod12.svg", "documents"));
                    this.tabHost.addTab(documentsTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "benefits":
                    this.benefitsTabIndex = tabIndex;
                    TabHost.TabSpec benefitsTab = this.tabHost.newTabSpec("benefits");
                    View tabBenefits = this.layoutInflater.inflate(R.layout.tab_benefit, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabBenefits);
                    benefitsTab.setContent(R.id.tabBenefits);
                    benefitsTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "benefit.svg", "benefits"));
                    this.tabHost.addTab(benefitsTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "appointments":
                    this.calendarTabIndex = tabIndex;
                    // As with notifications, the TabSpec tag "calendar" differs from the zone type
                    // "appointments" used for the indicator and for badges.
                    TabHost.TabSpec calendarTab = this.tabHost.newTabSpec("calendar");
                    View tabCalendar = this.layoutInflater.inflate(R.layout.tab_calendar, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabCalendar);
                    calendarTab.setContent(R.id.tabCalendar);
                    calendarTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod17.svg", "appointments"));
                    this.tabHost.addTab(calendarTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "orders":
                    TabHost.TabSpec ordersTab = this.tabHost.newTabSpec("orders");
                    View tabOrders = this.layoutInflater.inflate(R.layout.tab_orders, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabOrders);
                    ordersTab.setContent(R.id.tabOrders);
                    ordersTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod9.svg", "orders"));
                    this.tabHost.addTab(ordersTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "invitefriends":
                    // The tab is built only when the "biz_x" preference equals "1". populateTabs
                    // applies the same test before filling it, so the two tests must stay
                    // identical, or showFriends would look up views that were never inflated.
                    if (AppUtils.getPreference("biz_x").equals("1")) {
                        this.friendsTabIndex = tabIndex;
                        TabHost.TabSpec friendsTab = this.tabHost.newTabSpec("friends");
                        View tabFriends = this.layoutInflater.inflate(R.layout.tab_friends, this.parentContainer, false);
                        ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabFriends);
                        friendsTab.setContent(R.id.tabFriends);
                        friendsTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "infite_friend.svg", "invitefriends"));
                        this.tabHost.addTab(friendsTab);
                        tabIndex = tabIndex + 1;
                    }
                    break;
                case "subscriptions":
                    this.subscriptionsTabIndex = tabIndex;
                    TabHost.TabSpec subscriptionsTab = this.tabHost.newTabSpec("subscriptions");
                    View tabSubscriptions = this.layoutInflater.inflate(R.layout.tab_subscriptions, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabSubscriptions);
                    subscriptionsTab.setContent(R.id.tabSubscriptions);
                    subscriptionsTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod10.svg", "subscriptions"));
                    this.tabHost.addTab(subscriptionsTab);
                    tabIndex = tabIndex + 1;
                    break;
                case "punchpass":
                    this.punchPassTabIndex = tabIndex;
                    TabHost.TabSpec punchPassTab = this.tabHost.newTabSpec("punchpass");
                    View tabPunchPass = this.layoutInflater.inflate(R.layout.tab_punch_passes, this.parentContainer, false);
                    ((FrameLayout) rootView.findViewById(android.R.id.tabcontent)).addView(tabPunchPass);
                    punchPassTab.setContent(R.id.tabPunchPass);
                    punchPassTab.setIndicator(createTabIndicator(AppUtils.formatText(zone.getLabel()), "mod11.svg", "punchpass"));
                    this.tabHost.addTab(punchPassTab);
                    tabIndex = tabIndex + 1;
                    break;
            }
        }


        // Runs on each tab selection. It clears the selected tab's badge in the helper, in the
        // indicator and in the stored customer object, restyles the tabs and hides the shared save
        // area. It shows the floating add button only on the documents tab and the invite button
        // only on the friends tab.
        this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabHost.getCurrentTab();
                // Badges are keyed by zone type, so the tags "push" and "calendar" are translated
                // first. For example, selecting the tab tagged "calendar" clears the
                // "appointments" badge.
                String tabServerType = tabHost.getCurrentTabTag();
                if (tabServerType.equals("push")) {
                    tabServerType = "notifications";
                }
                if (tabServerType.equals("calendar")) {
                    tabServerType = "appointments";
                }
                CustomerDataUtils.zeroCustomerBadge(tabServerType, false, PersonalZoneFragment2.this.getClass().getSimpleName());
                // Hides the counter on the selected indicator immediately, without waiting for a
                // badge refresh.
                tabHost.getCurrentTabView().findViewById(R.id.notificationTextList).setVisibility(View.INVISIBLE);
                // For layouts other than "1", refreshBadges is tried here and any failure is
                // ignored. It is called again below when the customer has a badge map.
                if (!((BizBaseActivity) hostActivity).layoutType.equals("1")) {
                    try {
                        ((BizBaseActivity) hostActivity).refreshBadges();
                    } catch (Exception e) {
                    }
                }
                // The key is removed and put back with "0", and then the whole customer object is
                // saved to the ObjectBox store, so the cleared count survives a restart.
                if (DataManager.customer.getBadges() != null) {
                    DataManager.customer.getBadges().remove(tabServerType);
                    DataManager.customer.getBadges().put(tabServerType, "0");
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                    ((BizBaseActivity) hostActivity).refreshBadges();
                }
                // Restyling runs after currentTab is updated, so the newly selected tab is the one
                // that gets the highlight.
                styleTabs();
                getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);
                // In layout "1", switching tabs also leaves any inner screen, in the same way
                // onDetach does.
                if (((BizBaseActivity)getActivity()).layoutType.equals("1")) {
                    exitInnerScreen();
                }

                // The documents tab is the only one that uses the activity's floating button;
                // layout "1" also shows a spacer under it.
                if (documentsTabIndex == currentTab) {
                    getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
                    if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
                        getActivity().findViewById(R.id.floatingspace).setVisibility(View.VISIBLE);
                    }
                } else if (friendsTabIndex == currentTab) {
                    updateInviteButton();
                    getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
                }
            }
        });
        // Initial styling for whichever tab is current after building, which is the first tab
        // added unless one is selected below.
        styleTabs();

        // A push of type "9" opens the documents tab, but only when the business has one;
        // otherwise the default tab stays selected.
        if ((this.documentsTabIndex > -1) && pushType.equals("9")) {
            tabHost.setCurrentTab(this.documentsTabIndex);
            tabHost.getTabWidget().focusCurrentTab(this.documentsTabIndex);
        }

        // Only the appointments, notifications and benefits zones can be opened this way, and a
        // zone without a tab (index -1) is skipped. Any other value is ignored but is still
        // cleared afterwards.
        if (!openTab.isEmpty()) {
            switch (openTab) {
                case "appointments":
                    if (this.calendarTabIndex > -1) {
                        tabHost.setCurrentTab(this.calendarTabIndex);
                        tabHost.getTabWidget().focusCurrentTab(this.calendarTabIndex);
                    }
                    break;
                case "notifications":
                    if (this.pushTabIndex > -1) {
                        tabHost.setCurrentTab(this.pushTabIndex);
                        tabHost.getTabWidget().focusCurrentTab(this.pushTabIndex);
                    }
                    break;
                case "benefits":
                    if (this.benefitsTabIndex > -1) {
                        tabHost.setCurrentTab(this.benefitsTabIndex);
                        tabHost.getTabWidget().focusCurrentTab(this.benefitsTabIndex);
                    }
                    break;
            }
            openTab = "";
        }
        setHeaderVisible(headerVisible);
        // The second call sets the final state, so the header always ends up hidden on this
        // screen.
        setHeaderVisible(false);

        // The first build requests data. A later build, for example after registration in
        // onResult, reuses what is already stored and goes straight to populateTabs.
        if (responseData == null) {
            loadPersonalZone();
        } else {
            populateTabs();
        }
    }

    /**
     * Labels the shared save button according to whether the customer has invited anyone yet.
     * friends must already be loaded, either by showFriends or by getJSON, before the friends tab
     * can call this.
     */
    private void updateInviteButton() {
        if (friends.size() == 0) {
            showSaveButton(getResources().getString(R.string.start_inviting));
        } else {
            showSaveButton(getResources().getString(R.string.invite_more_friends));
        }
    }

    /**
     * Resets every indicator to the unselected look: text and icon at 70% alpha and a transparent
     * underline. It then gives the current tab full alpha and an underline in theme color 3. It
     * also reloads each tab's SVG icon at 50x50, tinted with the contrast color of theme color 1.
     */
    private void styleTabs() {
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            // Tabs are made focusable in touch mode, so a first tap on an unfocused tab would only
            // take focus. The listener performs the click itself on ACTION_UP in that case, and
            // returns false so the normal touch handling still runs.
            this.tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
            this.tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!v.hasFocus()) {
                            v.performClick();
                        }
                    }
                    return false;
                }
            });
            ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView)).setTextColor(Color
                    .parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
            ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView)).setAlpha(0.7f);
            ((LinearLayout) this.tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.indicator)).setBackgroundColor(Color.TRANSPARENT);
            ImageView imageView = (ImageView) this.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);
            // The icon file name comes from the tag createTabIndicator put on the image view.
            // Every indicator passes through createTabIndicator, so getTag() is set here.
            String iconName = imageView.getTag().toString();
            // The icon URL is <themeUrl>/templates/<theme name>/<icon>, and the file is cached
            // under theme/<theme name>. For example, the documents tab loads
            // templates/<theme>/mod12.svg.
            imageLoader.loadSvg(String.format("%s/templates/%s/%s", AppUtils.getPreference("themeUrl", hostActivity),
                    ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), iconName), iconName,
                    imageView, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                    AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 50, 50);
            imageView.setAlpha(0.7f);
        }
        ((TextView) this.tabHost.getCurrentTabView().findViewById(R.id.textView)).setAlpha(1f);
        ((TextView) this.tabHost.getCurrentTabView().findViewById(R.id.textView))
                .setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        ((LinearLayout) this.tabHost.getCurrentTabView().findViewById(R.id.indicator))
                .setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        ((ImageView) this.tabHost.getCurrentTabView().findViewById(R.id.imageView)).setAlpha(1f);

    }

    /**
     * Builds one tab indicator. Its tag is set to the zone type so showTabBadge can find it with
     * findViewWithTag, the icon file name is stored on the image view for styleTabs, and the badge
     * counter appears only when the customer's badge for that zone exists and is not "0".
     */
    private View createTabIndicator(String name, String iconName, String tag) {
        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.tab_layout, this.parentContainer, false);
        v.setTag(tag);
        ImageView icon = v.findViewById(R.id.imageView);
        LinearLayout btn = v.findViewById(R.id.baseButton);

        if (DataManager.customer.getBadges() != null) {
            String notificationValue = (String) DataManager.customer.getBadges().get(tag);
            // A badge value of "0" or a missing key means there is nothing to show, so the counter
            // keeps its layout default visibility.
            if (notificationValue != null && !notificationValue.equals("0")) {
                v.findViewById(R.id.notificationTextList).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.notificationTextList)).setText(notificationValue);
            }
        }

        // The cast needs the baseButton background in tab_layout to be a shape drawable. Its color
        // is theme color 1 darkened by adjustBrightness with factor 0.9.
        GradientDrawable sd = (GradientDrawable) btn.getBackground();
        sd.setColor(AppUtils.adjustBrightness(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 0.9f));
        icon.setTag(iconName);
        TextView tabName = v.findViewById(R.id.textView);
        tabName.setText(name);

        return v;
    }

    /**
     * When online, it asks for the personal zone with lastmessageid, lastpushid and lastreminderid
     * all set to "0", with this fragment as the reply listener. When offline, it fills the tabs
     * from whatever is stored locally, so the screen still opens without a network.
     */
    public void loadPersonalZone() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lastmessageid", "0");
            params.put("lastpushid", "0");
            params.put("lastreminderid", "0");
            CustomerDataUtils.fetchPersonalZone(this, params, false, this.getClass().getSimpleName());
        } else {
            populateTabs();
        }
    }

    /**
     * Calls the show* method for each zone, in list order; the membership zone is the only one
     * that ignores its label. Afterwards needsRefresh is cleared, the progress indicator from
     * setupTabs is dismissed and any pending tab is selected.
     */
    private void populateTabs() {
        for (BizPersonalZoneObject item : personalZones) {
            switch (item.getType()) {
                case "benefits":
                    showBenefits(item.getLabel());
                    break;
                case "wishlist":
                    showWishList(item.getLabel());
                    break;
                case "membership":
                    showMembership();
                    break;
                case "requests":
                    showRequests(item.getLabel());
                    break;
                case "notifications":
                    showNotifications(item.getLabel());
                    break;
                case "appointments":
                    showAppointments(item.getLabel());
                    break;
                case "documents":
                    showDocuments(item.getLabel());
                    break;
                case "orders":
                    showOrders(item.getLabel());
                    break;
                case "subscriptions":
                    showSubscriptions(item.getLabel());
                    break;
                case "punchpass":
                    showPunchPasses(item.getLabel());
                    break;
                case "invitefriends":
                    // This is the same preference test as in setupTabs; without it, showFriends
                    // would look for views that were never inflated.
                    if (AppUtils.getPreference("biz_x").equals("1")) {
                        showFriends(item.getLabel());
                    }
                    break;
            }
        }

        // Cleared only after every tab has been refilled, so every show* method in this pass sees
        // the same value.
        needsRefresh = false;
        ((BizBaseActivity) getActivity()).dismissProgress();
        if (!pendingTab.equals("")) {
            // setCurrentTabByTag matches TabSpec tags, so the notifications tab must be requested
            // as "push" and the appointments tab as "calendar".
            tabHost.setCurrentTabByTag(pendingTab);
        }
    }

    /**
     * Shows either the empty message in a faded theme color 2 or a vertical list of passes. The
     * adapter gets this fragment as its click listener, so a tap leads to onPunchPassClick. Passes
     * come from local storage only when getJSON has not already set them.
     */
    public void showPunchPasses(String label) {
        if (punchPasses == null) {
            punchPasses = CustomerDataUtils.getPunchPasses(DataManager.bizSession.getBizid());
        }
        RecyclerView listView = rootView.findViewById(R.id.listBtnListPunchPasses);
        // An empty list hides the RecyclerView and shows the message instead, so nothing is left
        // with an adapter that has no items.
        if (punchPasses.size() == 0) {
            listView.setVisibility(View.GONE);
            TextView emptyText = rootView.findViewById(R.id.noPunchPassesText);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        } else {
            PassAdapter adapter = new PassAdapter(punchPasses, layoutInflater, this);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            listView.setLayoutManager(llm);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Mirrors showPunchPasses for subscriptions: the list comes from the reply or from storage, an
     * empty list shows a faded message, and otherwise PassAdapter renders the rows with taps going
     * to onSubscriptionClick.
     */
    private void showSubscriptions(String label) {
        if (subscriptions == null) {
            subscriptions = CustomerDataUtils.getSubscriptions(DataManager.bizSession.getBizid());
        }
        RecyclerView listView = rootView.findViewById(R.id.listBtnListSubscriptions);
        if (subscriptions.size() == 0) {
            listView.setVisibility(View.GONE);
            TextView emptyText = rootView.findViewById(R.id.noSubscriptionText);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        } else {
            PassAdapter adapter = new PassAdapter(subscriptions, layoutInflater, this);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            listView.setLayoutManager(llm);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Fills the appointments tab. Meetings are always reloaded from local storage here, so this
     * list replaces the one parsed in getJSON. The layout depends on whether module "17" exists:
     * without it, an empty list shows a missing-module message with a notify link; with it, an
     * empty list shows the empty message.
     */
    private void showAppointments(String label) {
        LinearLayout tabCalendar = rootView.findViewById(R.id.tabCalendarContent);
        // Rows from an earlier fill are removed only on a refresh pass; on other passes new rows
        // are appended to what the container already holds.
        if (needsRefresh) {
            tabCalendar.removeAllViews();
        }

        meetings = MeetingApi.loadMeetings(bizId, true);

        TextView tabLabel = rootView.findViewById(R.id.tabCalendarLabel);
        tabLabel.setText(label);
        tabLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // indexOfModule gives -1 when the business has no module "17", and both decisions below
        // depend on that value.
        calendarModuleIndex = BizDataLoader.indexOfModule(DataManager.bizSession, "17");

        LinearLayout viewAllWrapper = rootView.findViewById(R.id.showAllWrapper);
        TextView viewAllButton = rootView.findViewById(R.id.btn_show_all);
        viewAllButton.setText(getResources().getString(R.string.menu_label_279));
        viewAllButton.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        GradientDrawable drawable = (GradientDrawable) viewAllButton.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        // The view-all button appears only when the module exists; its click opens module "17"
        // with the extra flag set to true.
        if (calendarModuleIndex == -1) {
            viewAllWrapper.setVisibility(View.GONE);
        } else {
            viewAllWrapper.setVisibility(View.VISIBLE);
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openModule("17", true);
                }
            });
        }

        if (calendarModuleIndex == -1) {
            // The missing-module layout is used only when there are no meetings. If meetings exist
            // without the module, they are still listed as normal cards.
            View missing = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);
            if (meetings.size() == 0) {
                TextView textView1 = missing.findViewById(R.id.textEmptyMessage);
                // The #bizname# placeholder in the string resource is replaced with the business
                // short name.
                textView1.setText(getResources().getString(R.string.menu_label_296)
                        .replace("#bizname#", DataManager.bizSession.getBizShortName()));
                textView1.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                final TextView textView2 = missing.findViewById(R.id.notifyMissing);
                textView2.setText(getResources().getString(R.string.menu_label_301));
                textView2.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                GradientDrawable drawable1 = (GradientDrawable) viewAllButton.getBackground();
                drawable1.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                // Tapping notify hides the link, swaps the message for the confirmation text and
                // then sends the report on a separate thread, so the UI thread is not blocked; a
                // failure is only logged. The link disappears after the first tap, so each view
                // sends one report.
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView2.setVisibility(View.GONE);
                        textView1.setText(getResources().getString(R.string.menu_label_300));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ApiClient.notifyMissingModule(DataManager.bizSession.getBizid(), "17", deviceId, hostActivity);
                                } catch (Exception e) {
                                    if (e.getMessage() != null) {
                                        Log.e("error", e.getMessage());
                                    }
                                }
                            }
                        }).start();

                    }
                });
                tabCalendar.addView(missing);
            } else {
                // Locally stored meetings are listed even though the business has no appointments
                // module.
                for (int i = 0; i < meetings.size(); i++) {
                    addMeetingView(tabCalendar, i, false);
                }
            }
        } else {
            if (meetings.size() == 0) {
                // With the module but no meetings, the view-all button is relabeled and the empty
                // message is added to the tab.
                View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
                viewAllButton.setText(getResources().getString(R.string.menu_label_292));
                TextView textView = t.findViewById(R.id.textEmptyMessage);
                textView.setText(getResources().getString(R.string.menu_label_281));
                textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                tabCalendar.addView(t);
            } else {
                for (int i = 0; i < meetings.size(); i++) {
                    addMeetingView(tabCalendar, i, false);
                }
            }
        }
    }

    /**
     * Adds one card for meetings[i]. With pushAdaptive, the home-screen layout is used, with a
     * header and a show-all link that selects tab position 1; otherwise the plain event layout is
     * used. The callers in this class pass false.
     */
    private void addMeetingView(LinearLayout layout, final int i, boolean pushAdaptive) {
        View v = null;
        if (pushAdaptive) {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.event_selector_home), null);

            TextView headerLabel = v.findViewById(R.id.txtEventLabel);
            headerLabel.setText(getResources().getString(R.string.menu_label_421));
            headerLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView withLabel = v.findViewById(R.id.txtService);
            withLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_400)));
            withLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView showAllButton = v.findViewById(R.id.txtShowAll);
            showAllButton.setText(getResources().getString(R.string.menu_label_422));
            showAllButton.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

            showAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The show-all link jumps to the fixed position 1 and not to calendarTabIndex,
                    // so it lands on the appointments tab only when that tab is second.
                    tabHost.setCurrentTab(1);
                }
            });
        } else {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.event_selector), null);
        }

        TextView fromDate = v.findViewById(R.id.txtDateFrom);
        TextView txtEventName = v.findViewById(R.id.txtEventName);
        TextView withLabel = v.findViewById(R.id.txtWith);
        TextView withValue = v.findViewById(R.id.txtWithContent);
        TextView fromLabel = v.findViewById(R.id.txtFrom);
        TextView addressLabel = v.findViewById(R.id.txtAddress);
        TextView addressValue = v.findViewById(R.id.txtAddressContent);
        TextView toDate = v.findViewById(R.id.txtDateTo);
        ImageView employeePic = v.findViewById(R.id.employeePic);
        LinearLayout employeBorder = v.findViewById(R.id.employeBorder);
        CardView card = v.findViewById(R.id.card_view);

        withLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_209)));
        withLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        withValue.setText(meetings.get(i).getEmployeeName().trim());
        withValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        fromLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_210)));
        fromLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Start and end times are parsed with Long.valueOf, so both must be numeric strings; any
        // other value throws NumberFormatException before the card is added.
        String dateFrom = AppUtils.formatDate(Long.valueOf(meetings.get(i).getStartTime()));
        String timeFrom = AppUtils.formatTime(Long.valueOf(meetings.get(i).getStartTime()));

        String dateTo = AppUtils.formatDate(Long.valueOf(meetings.get(i).getEndTime()));
        String timeTo = AppUtils.formatTime(Long.valueOf(meetings.get(i).getEndTime()));

        String fromText = "";
        // When start and end have the same formatted date, a single line shows "date, start - end"
        // and the second date line is hidden. Otherwise the first line ends with "start -" and the
        // second line shows the end date and time. For example, a meeting that runs past midnight
        // gets two lines.
        if (dateFrom.equals(dateTo)) {
            fromText = String.format("%s - %s", timeFrom, timeTo);
            toDate.setVisibility(View.GONE);
        } else {
            fromText = String.format("%s -", timeFrom);
            toDate.setVisibility(View.VISIBLE);
        }

        fromDate.setText(String.format("%s, %s", dateFrom, fromText));
        fromDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        toDate.setText(String.format("%s, %s", dateTo, timeTo));
        toDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        addressLabel.setText(String.format("%s:", getResources().getString(R.string.menu_label_86)));
        addressLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The address comes from the account info and not from the meeting, so every card shows
        // the same address.
        addressValue.setText(DataManager.accountInfo.getAddress());
        addressValue.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // Removes backslash escapes before quotes: the regex \\' matches a backslash followed by
        // an apostrophe, so it\'s becomes it's; the second replace does the same for a double
        // quote.
        txtEventName.setText(meetings.get(i).getServiceName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtEventName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The avatar loads at 100x100, with a default placeholder. The border tint is inside the
        // same try, so it is skipped whenever loading throws; the failure is logged only when it
        // has a message.
        try {
            imageLoader.loadImage(meetings.get(i).getEmployeePic(),
                    hostActivity, employeePic,
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                    100, 100, R.drawable.avatar);
            employeBorder.getBackground().setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        // With a null layout the card is built but never attached, and nothing else keeps a
        // reference to it.
        if (layout != null) {
            layout.addView(v);
        }
    }

    /**
     * Reads at most five active notifications for this business from the ObjectBox store: find(0,
     * 5) means offset 0 and limit 5. This list replaces any list set by getJSON. The notifications
     * are then listed, or an empty message is shown. The view-all button opens module "29" only
     * when there is at least one.
     */
    private void showNotifications(String label) {
        LinearLayout tabPush = rootView.findViewById(R.id.tabPushContent);
        if (needsRefresh) {
            tabPush.removeAllViews();
        }

        // Integer.valueOf requires a numeric business id, and the cast assumes find returns an
        // ArrayList. The query keeps only rows whose active property equals 1.
        notifications = (ArrayList<PTNotificationObject>) PaptapApplication.getBoxStore().boxFor(PTNotificationObject.class).query()
                .equal(PTNotificationObjectProperties.pushBizId, (long) Integer.valueOf(DataManager.bizSession.getBizid()).intValue())
                .equal(PTNotificationObjectProperties.active, 1)
                .build().find(0L, 5L);

        TextView tabLabel = rootView.findViewById(R.id.tabPushLabel);
        tabLabel.setText(label);
        tabLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        LinearLayout viewAllWrapper = rootView.findViewById(R.id.showAllPushWrapper);
        TextView viewAllButton = rootView.findViewById(R.id.btn_show_all_Push);
        viewAllButton.setText(getResources().getString(R.string.menu_label_279));
        viewAllButton.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        GradientDrawable drawable = (GradientDrawable) viewAllButton.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        // The same empty test controls both the view-all button and the body, so the button never
        // leads to an empty list.
        if (notifications.size() == 0) {
            viewAllWrapper.setVisibility(View.GONE);
        } else {
            viewAllWrapper.setVisibility(View.VISIBLE);
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openModule("29");
                }
            });
        }

        if (notifications.size() == 0) {
            View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.menu_label_280)
                    .replace("#bizname#", DataManager.bizSession.getBizShortName()));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            tabPush.addView(t);
        } else {
            for (int i = 0; i < notifications.size(); i++) {
                addNotificationView(tabPush, i, false);
            }
        }
    }

    /**
     * Handles request 83 by setting the "showCredentials" preference to "1". It then either
     * reloads from the server, when the register button set needsRefresh, or only rebuilds the
     * tabs from stored data. Other request codes are ignored.
     */
    @Override
    public void onResult(int requestCode, Object object) {
        if (requestCode == 83) {
            AppUtils.setPreference("showCredentials", (Object) "1");
            if (needsRefresh) {
                loadPersonalZone();
            } else {
                setupTabs();
            }
        }
    }

    @Override
    public void onResult2(int requestCode, Object object) {

    }

    /**
     * Adds one card for notifications[i], using the home layout or the list layout depending on
     * pushAdaptive. The click handler and the details label are set up only when the chosen layout
     * contains those views, so either layout can leave them out.
     */
    private void addNotificationView(LinearLayout layout, final int i, boolean pushAdaptive) {
        View v = null;
        if (pushAdaptive) {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_push_home), null);
        } else {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_push_layout), null);
        }

        TextView txtTime = v.findViewById(R.id.txtTime);
        TextView txtMess = v.findViewById(R.id.txtMess);
        TextView btnDetails = v.findViewById(R.id.btn_details);
        CardView card = v.findViewById(R.id.card_view);

        if (card != null) {
            card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent id is used unless it is empty or "0", in which case the record id
                    // is used instead. For example, a parent id of "0" and a record id of 42 give
                    // "42".
                    String defaultParent = !AppUtils.isEmpty(notifications.get(i).getParentId()) && !notifications.get(i).getParentId().equals("0") ?
                            notifications.get(i).getParentId() : String.valueOf(notifications.get(i).getRecordId());

                    Bundle args = new Bundle();
                    args.putString("Layout", "push");
                    // A missing view type, module id or level falls back to "Info", "29" and "1",
                    // so the opened screen always gets a value for each.
                    args.putString("ms_view_type", AppUtils.isEmpty(notifications.get(i).getViewType()) ? "Info" : notifications.get(i).getViewType());
                    args.putString("modID", AppUtils.isEmpty(notifications.get(i).getModuleId()) ? "29" : notifications.get(i).getModuleId());
                    args.putString("ms_level_no", AppUtils.isEmpty(notifications.get(i).getLevelNo()) ? "1" : notifications.get(i).getLevelNo());
                    args.putString("biz_id", bizId);
                    args.putString("biz_num_mod", bizNumMod);
                    args.putString("md_parent", defaultParent);
                    args.putString("biz_mod_mod_name", notifications.get(i).getMessage());
                    args.putString("frompush", "1");
                    // The open is reported only when a network is available.
                    if (AppUtils.isNetworkAvailable(hostActivity)) {
                        PushNotificationHelper.reportPushOpened(defaultParent);
                    }
                    if (AppUtils.isNetworkAvailable(hostActivity)) {
                        // Push types "6" and "7" open the PopUp activity with a slide-up
                        // animation, "-1" and "10" only show the message as a toast, and every
                        // other type opens a screen inside the host activity.
                        if (notifications.get(i).getPushType().equals("6") || notifications.get(i).getPushType().equals("7")) {
                            Intent intent = new Intent(hostActivity, PopUp.class);
                            intent.putExtras(args);
                            startActivity(intent);
                            hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                        } else if (notifications.get(i).getPushType().equals("-1") || notifications.get(i).getPushType().equals("10")) {
                            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), notifications.get(i).getMessage(), "error", false);
                        } else {
                            ((BizBaseActivity) getActivity()).openScreen(args, true);
                        }
                    } else {
                        // When offline, the message itself is shown as a toast instead of opening
                        // anything.
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), notifications.get(i).getMessage(), "error", false);
                    }
                }
            });
        }

        if (btnDetails != null) {
            btnDetails.setText(getResources().getString(R.string.menu_label_397));
            btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        }

        // A null time leaves the field untouched. A time that is blank after trimming is not
        // formatted, but still gets the faded color.
        if (notifications.get(i).getTime() != null) {
            String time = notifications.get(i).getTime().trim();
            if (!AppUtils.isEmpty(time)) {
                txtTime.setText(String.format("%s %s", AppUtils.formatDate(time), AppUtils.formatTime(time)));
            }
            txtTime.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        // The message is trimmed and has backslash-escaped quotes removed, the same way meeting
        // and loyalty titles are.
        if (notifications.get(i).getMessage() != null) {
            txtMess.setText(notifications.get(i).getMessage().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
            txtMess.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }

        if (layout != null) {
            layout.addView(v);
        }
    }

    /**
     * Reloads every benefit from local storage; getJSON saves them through parseAndSaveLoyalties
     * before this runs. One card is added per benefit. With none, it reuses the missing-module
     * layout but hides its notify wrapper, so only the no-benefits message remains.
     */
    private void showBenefits(String label) {
        LinearLayout tabBenefits = rootView.findViewById(R.id.tabBenefitsContent);
        if (needsRefresh) {
            tabBenefits.removeAllViews();
        }
        benefits = CustomerDataUtils.getAllBenefits();
        if (benefits.size() > 0) {
            for (int i = 0; i < benefits.size(); i++) {
                addBenefitView(tabBenefits, i, false);
            }
        } else {
            View t = this.hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.menu_label_377));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            LinearLayout missWrapper = t.findViewById(R.id.missingWrapper);
            missWrapper.setVisibility(View.GONE);
            tabBenefits.addView(t);
        }
    }

    /**
     * Renders benefits[i] according to its type. Each known type looks up the stored loyalty
     * records by the benefit's record id and uses only the first one; when there is none, nothing
     * is added. Types not listed in the switch add nothing.
     */
    private void addBenefitView(LinearLayout layout, final int i, boolean pushAdaptive) {
        switch (benefits.get(i).getType()) {
            case "points_redeem":
            case "scratch":
            case "cust_event":
            case "personal":
            case "membership":
                // These five types share one card style: the title, a redeemed label and a masked
                // image, with the type strip hidden.
                ArrayList<PTLoyaltyObject> l = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefits.get(i).getRecordId()));

                if (l.size() > 0) {
                    final PTLoyaltyObject loyalty = l.get(0);
                    loyalty.setBenefitType(benefits.get(i).getType());
                    // Customer-event benefits, and scratch benefits whose reward type is "points",
                    // get the points string appended to their title. For example, a title "50"
                    // becomes "50" followed by a space and that string.
                    if (loyalty.getBenefitType().equals("cust_event") || (loyalty.getBenefitType().equals("scratch") && loyalty.getRewardType().equals("points"))) {
                        loyalty.setTitle(String.format("%s %s", loyalty.getTitle(), getResources().getString(R.string.points)));
                    }
                    // cacheKey is final so that the download thread and the UI-thread runnable can
                    // both read it.
                    final String cacheKey;

                    View v = null;
                    // The home variant adds a header, a stamp icon, the date and a show-all link
                    // that selects tab position 5; the list variant uses the plain loyalty card
                    // layout.
                    if (pushAdaptive) {
                        v = this.hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        final CardView card = v.findViewById(R.id.card_view);

                        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

                        TextView headerLabel = v.findViewById(R.id.txtEventLabel);
                        headerLabel.setText(getResources().getString(R.string.menu_label_433));
                        headerLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView showAll = v.findViewById(R.id.txtShowAll);
                        showAll.setText(getResources().getString(R.string.menu_label_379));
                        showAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

                        TextView benefitLabel = v.findViewById(R.id.benefitType);
                        benefitLabel.setText(getResources().getString(R.string.personal_benefit));
                        benefitLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView subTypeLabel = v.findViewById(R.id.subType);
                        subTypeLabel.setText(getResources().getString(R.string.menu_label_431));
                        subTypeLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView redeemLabel = v.findViewById(R.id.redeam);
                        redeemLabel.setText(getResources().getString(R.string.menu_label_432));
                        redeemLabel.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

                        ImageView stampImage = v.findViewById(R.id.loImageStamp);
                        // The stamp SVG is loaded from the theme templates at 70x70, tinted with
                        // theme color 1 itself rather than its contrast color.
                        imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg",
                                AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "stamp.svg",
                                stampImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), (int) 70, (int) 70);

                        TextView subDate = v.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        subDate.setText(String.format("%s", AppUtils.formatDate(loyalty.getDate())));


                        ImageView image = v.findViewById(R.id.loImage);

                        imageLoader.loadImage(loyalty.getImage(), hostActivity, image, String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                (int) 250, (int) 157);

                        showAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tabHost.setCurrentTab(5);
                            }
                        });
                    } else {
                        v = this.hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                    }

                    TextView cs = v.findViewById(R.id.cardHeader);
                    cs.setText(String.format("%s", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    cs.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    v.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);

                    // Only the value "1" counts as redeemed for these types; otherwise cardClaimed
                    // keeps its layout text.
                    if (loyalty.getRedeemed().equals("1")) {
                        ((TextView) v.findViewById(R.id.cardClaimed)).setText(getResources().getString(R.string.redeemed));
                    }

                    TextView cc = v.findViewById(R.id.cardClaimed);
                    cc.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    // The URL is built from the image base URL preference and the trimmed image
                    // name, with "cup_" plus the image name as the second argument.
                    String imageUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity),
                            loyalty.getImage().trim()), String.format("cup_%s", loyalty.getImage().trim()));
                    String themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();

                    final ImageView img = v.findViewById(R.id.cardImage);
                    // The cache key is "card_", the theme id, then the part of the URL after its
                    // last slash. For example, theme id 7 and a URL ending in /x.png give
                    // "card_7_x.png".
                    cacheKey = String.format("card_%s_%s", themeName, imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length()));
                    // A cached bitmap is decoded at 300x188; any failure while reading it leaves
                    // the image empty without retrying.
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            img.setImageBitmap(imageLoader.getCachedBitmap(cacheKey,
                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), (int) 300, (int) 188));
                        } catch (Exception e) {

                        }
                    } else {
                        // Without a cached copy, a new thread downloads the bitmap at 300x188 and
                        // waits 500 ms. It then goes back to the UI thread, which applies the full
                        // loyalty mask. A null bitmap from a failed download leaves the image
                        // unset.
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bmp = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s",
                                        AppUtils.getPreference("paptapUrl", hostActivity), loyalty.getImage().trim()),
                                        loyalty.getImage().trim()), String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                        (int) 300, (int) 188);
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {

                                }
                                hostActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (bmp != null) {
                                            img.setImageBitmap(AppUtils.applyMask(bmp,
                                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), cacheKey,
                                                    R.drawable.loyalty_mask_full, hostActivity));
                                        }
                                    }
                                });
                            }
                        }).start();

                    }

                    // Tapping the card opens the loyalty info screen, with the loyalty object
                    // passed as "card_data" and its unescaped title as the screen name.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();

                            args.putString("Label", loyalty.getTitle().trim());
                            args.putString("Layout", "coupon");
                            args.putString("ms_view_type", "Loyalty_Info");

                            args.putInt("workingOnLocal", workingOnLocal);
                            args.putString("modID", modId);
                            args.putString("biz_id", bizId);
                            args.putString("biz_num_mod", bizNumMod);
                            args.putString("biz_mod_mod_name", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                            args.putSerializable("card_data", loyalty);

                            ((BizBaseActivity) getActivity()).openScreen(args);
                        }
                    });

                    if (layout != null) {
                        layout.addView(v);
                    }
                }
                break;
            // Plain loyalty cards add a type strip that describes the reward, and a progress line.
            case "loyalty":
                ArrayList<PTLoyaltyObject> loyalties = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefits.get(i).getRecordId()));

                if (loyalties.size() > 0) {
                    final PTLoyaltyObject loyalty = loyalties.get(0);
                    loyalty.setBenefitType("loyalty");
                    final String cacheKey;

                    View v = null;
                    if (pushAdaptive) {
                        v = this.hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_home), null);
                        CardView card = v.findViewById(R.id.card_view);

                        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

                        TextView headerLabel = v.findViewById(R.id.txtEventLabel);
                        headerLabel.setText(getResources().getString(R.string.menu_label_433));
                        headerLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView showAll = v.findViewById(R.id.txtShowAll);
                        showAll.setText(getResources().getString(R.string.menu_label_379));
                        showAll.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

                        TextView benefitLabel = v.findViewById(R.id.benefitType);
                        benefitLabel.setText(getResources().getString(R.string.menu_label_430));
                        benefitLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView subTypeLabel = v.findViewById(R.id.subType);
                        subTypeLabel.setText(getResources().getString(R.string.menu_label_431));
                        subTypeLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                        TextView redeemLabel = v.findViewById(R.id.redeam);
                        redeemLabel.setText(getResources().getString(R.string.menu_label_432));
                        redeemLabel.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

                        ImageView stampImage = v.findViewById(R.id.loImageStamp);
                        imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg",
                                AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "stamp.svg",
                                stampImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                                ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), (int) 70, (int) 70);

                        TextView subDate = v.findViewById(R.id.subDate);
                        subDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                        subDate.setText(String.format("%s", AppUtils.formatDate(loyalty.getDate())));


                        ImageView image = v.findViewById(R.id.loImage);

                        imageLoader.loadImage(loyalty.getImage(), hostActivity, image, String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                (int) 250, (int) 157);

                        showAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tabHost.setCurrentTab(5);
                            }
                        });
                    } else {
                        v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_loyalty_card), null);
                    }

                    String typeText = "";

                    // The reward type builds the strip text. For a target of 10 and a value of 2,
                    // "plus" gives "10 + 2" and "discount" gives "10 + 2%". "gift" gives "10 + "
                    // followed by a prize icon. Any other type leaves the text empty.
                    switch (loyalty.getRewardType()) {
                        case "plus":
                            typeText = String.format("%s + %s", loyalty.getTarget(), loyalty.getRewardValue());
                            break;
                        case "gift":
                            typeText = String.format("%s + ", loyalty.getTarget());
                            v.findViewById(R.id.presentIcon).setVisibility(View.VISIBLE);
                            imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg",
                                    AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "prize.svg",
                                    (ImageView) v.findViewById(R.id.presentIcon), String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                                    AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), (int) 36, (int) 36);
                            break;
                        case "discount":
                            typeText = String.format("%s + %s%%", loyalty.getTarget(), loyalty.getRewardValue());
                            break;
                    }

                    TextView tp = v.findViewById(R.id.cardType);
                    // An empty strip text hides the wrapper. The later background assignment does
                    // not make it visible again.
                    if (typeText.equals("")) {
                        v.findViewById(R.id.cardTypeWrapper).setVisibility(View.GONE);
                    } else {
                        tp.setText(typeText);
                        v.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    }

                    // A redeemed card shows the redeemed label. Otherwise it shows progress over
                    // target followed by a label; for example, 3 of 10 stamps reads "3/10" and
                    // then the label.
                    if (loyalty.getRedeemed().equals("1")) {
                        TextView ct = v.findViewById(R.id.cardClaimed);
                        ct.setText(getResources().getString(R.string.redeemed));
                        ct.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    } else {
                        TextView ct = v.findViewById(R.id.cardClaimed);
                        ct.setText(String.format("%s/%s %s", loyalty.getProgress(), loyalty.getTarget(),
                                getResources().getString(R.string.menu_label_386)));
                        ct.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    TextView cs = v.findViewById(R.id.cardHeader);
                    cs.setText(String.format("%s", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    cs.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    TextView tc = v.findViewById(R.id.cardType);
                    tc.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));

                    v.findViewById(R.id.cardTypeWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

                    // The image handling repeats the case above: a "card_" cache key, a 300x188
                    // decode or download, a 500 ms wait and the loyalty mask.
                    String imageUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity),
                            loyalty.getImage().trim()), String.format("cup_%s", loyalty.getImage().trim()));
                    String themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();

                    final ImageView img = v.findViewById(R.id.cardImage);
                    cacheKey = String.format("card_%s_%s", themeName, imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length()));
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            img.setImageBitmap(imageLoader.getCachedBitmap(cacheKey,
                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), (int) 300, (int) 188));
                        } catch (Exception e) {

                        }
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bmp = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s",
                                        AppUtils.getPreference("paptapUrl", hostActivity), loyalty.getImage().trim()),
                                        loyalty.getImage().trim()), String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                        (int) 300, (int) 188);
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {

                                }
                                hostActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (bmp != null) {
                                            img.setImageBitmap(AppUtils.applyMask(bmp,
                                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), cacheKey,
                                                    R.drawable.loyalty_mask_full, hostActivity));
                                        }
                                    }
                                });
                            }
                        }).start();

                    }

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();

                            args.putString("Label", loyalty.getTitle().trim());
                            args.putString("Layout", "coupon");
                            args.putString("ms_view_type", "Loyalty_Info");

                            args.putInt("workingOnLocal", workingOnLocal);
                            args.putString("modID", modId);
                            args.putString("biz_id", bizId);
                            args.putString("biz_num_mod", bizNumMod);
                            args.putString("biz_mod_mod_name", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                            args.putSerializable("card_data", loyalty);

                            ((BizBaseActivity) getActivity()).openScreen(args);
                        }
                    });

                    if (layout != null) {
                        layout.addView(v);
                    }
                }
                break;

            // Coupon benefits use the coupon layout instead of the loyalty card, and their reward
            // strip is formatted differently.
            case "coupon":
                ArrayList<PTLoyaltyObject> coupons = CustomerDataUtils.getLoyaltiesByBiz(String.valueOf(benefits.get(i).getRecordId()));

                if (coupons.size() > 0) {
                    PTLoyaltyObject loyalty = coupons.get(0);
                    // The trimmed image name is captured in a final local so the download thread
                    // can use it.
                    final String imageName = loyalty.getImage().trim();
                    final String cacheKey;

                    View v = this.hostActivity.getLayoutInflater().inflate(R.layout.layout_cupon, null);
                    TextView cp = v.findViewById(R.id.cuponType);
                    TextView cc = v.findViewById(R.id.cuponClaimed);
                    TextView ch = v.findViewById(R.id.cuponHeader);

                    TextView btnOk = v.findViewById(R.id.btn_ok);
                    ImageView imageView = v.findViewById(R.id.cuponImage);
                    RelativeLayout mainLayout = v.findViewById(R.id.mainLayout);

                    // Any redeemed value other than "0" counts as redeemed here, while the loyalty
                    // cases above test for "1".
                    if (!loyalty.getRedeemed().equals("0")) {
                        TextView ct = v.findViewById(R.id.cuponClaimed);
                        ct.setText(getResources().getString(R.string.redeemed));
                        ct.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    }
                    // The heart and OK buttons are hidden on this screen. The OK button is still
                    // colored further down but stays invisible.
                    v.findViewById(R.id.heartButton).setVisibility(View.GONE);
                    v.findViewById(R.id.btn_ok).setVisibility(View.GONE);
                    ch.setText(String.format("%s", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
                    ch.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    cp.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
                    cp.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    cc.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                    // "plus" and "bogo" show target+value with no spaces, for example "1+1".
                    // "custom" hides the strip. Other reward types leave it as inflated.
                    switch (loyalty.getRewardType()) {
                        case "plus":
                        case "bogo":
                            cp.setVisibility(View.VISIBLE);
                            cp.setText(String.format("%s+%s", loyalty.getTarget(), loyalty.getRewardValue()));
                            break;
                        case "discount":
                        case "cart_discount":
                            // A percent discount shows the value followed by "%", for example
                            // "20%". Any other discount type shows the value, a space and the
                            // business currency, passed through formatPrice.
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(loyalty.getRewardValue());
                            if (loyalty.getDiscountType().equals("percent")) {
                                stringBuilder.append('%');
                                cp.setText(stringBuilder.toString());
                            } else {
                                stringBuilder.append(' ');
                                stringBuilder.append(DataManager.bizSession.getEssCurrency());
                                cp.setText(AppUtils.formatPrice(stringBuilder.toString()));
                            }
                            cp.setVisibility(View.VISIBLE);
                            break;
                        case "custom":
                            cp.setVisibility(View.GONE);
                            break;
                    }

                    String imageUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), loyalty.getImage().trim()),
                            String.format("cup_%s", loyalty.getImage().trim()));

                    String themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeId();
                    // Coupon images use the "cup_" prefix in place of "card_", so the same image
                    // under the same theme is cached separately for coupons and cards.
                    cacheKey = String.format("cup_%s_%s", themeName, imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length()));
                    if (imageLoader.isCached(cacheKey, String.format("bizImages/%s", DataManager.bizSession.getBizid()))) {
                        try {
                            imageView.setImageBitmap(imageLoader.getCachedBitmap(cacheKey,
                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), (int) 300, (int) 188));
                        } catch (Exception e) {

                        }
                    } else {
                        // Unlike the card cases, the download is not followed by a wait. The
                        // coupon mask is applied on the UI thread, and any failure while masking
                        // leaves the image as it was.
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bmp = imageLoader.downloadBitmap(AppUtils.buildImageUrl(String.format("%s/bizImages/%s",
                                        AppUtils.getPreference("paptapUrl", hostActivity), imageName), imageName),
                                        String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                                        300, 188);
                                hostActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            imageView.setImageBitmap(AppUtils.applyMask(bmp,
                                                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), cacheKey,
                                                    R.drawable.coupon_mask_full, getActivity()));
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                    btnOk.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    btnOk.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                    // When online, a tap opens the coupon info screen with the loyalty passed as
                    // "coupon_data". When offline, it shows the no-internet toast.
                    mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtils.isNetworkAvailable()) {
                                Bundle args = new Bundle();
                                args.putString("Label", loyalty.getTitle().trim());
                                args.putString("Layout", "coupon");
                                args.putString("ms_view_type", "Info");

                                args.putInt("workingOnLocal", workingOnLocal);
                                args.putString("modID", modId);
                                args.putString("biz_id", bizId);
                                args.putString("biz_num_mod", bizNumMod);
                                args.putString("biz_mod_mod_name", loyalty.getTitle().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                                args.putSerializable("coupon_data", loyalty);

                                ((BizBaseActivity) getActivity()).openScreen(args);
                            } else {
                                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                        getActivity().getResources().getString(R.string.no_internet), "error");
                            }
                        }
                    });
                    if (layout != null) {
                        layout.addView(v);
                    }
                }
                break;
        }
    }

    /**
     * Loads unpaid orders from local storage and builds the same missing, empty or list layouts as
     * showAppointments, based on the account's index for module "9". The view-all button opens
     * module "9".
     */
    private void showOrders(String label) {
        LinearLayout tabOrders = rootView.findViewById(R.id.tabOrdersContent);
        if (needsRefresh) {
            tabOrders.removeAllViews();
        }
        orders = OrderApi.loadUnpaidOrders("");

        ordersModuleIndex = DataManager.accountInfo.getModuleIndex("9");

        LinearLayout viewAllWrapper = rootView.findViewById(R.id.showAllShopWrapper);
        TextView viewAllButton = rootView.findViewById(R.id.btn_show_all_Shop);
        viewAllButton.setText(getResources().getString(R.string.menu_label_383));
        viewAllButton.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        GradientDrawable drawable = (GradientDrawable) viewAllButton.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        // The view-all button is hidden when the module is absent, exactly as on the appointments
        // tab.
        if (ordersModuleIndex == -1) {
            viewAllWrapper.setVisibility(View.GONE);
        } else {
            viewAllWrapper.setVisibility(View.VISIBLE);
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openModule("9");
                }
            });
        }

        if (ordersModuleIndex == -1) {
            View missing = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_missing_layout), null);
            // The missing-module layout with its notify link appears only when there are also no
            // orders. Its report names module "9" and runs on its own thread, like the
            // appointments one.
            if (orders.size() == 0) {
                final TextView textView1 = missing.findViewById(R.id.textEmptyMessage);
                textView1.setText(getResources().getString(R.string.menu_label_298)
                        .replace("#bizname#", DataManager.bizSession.getBizShortName()));
                textView1.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

                final TextView textView2 = missing.findViewById(R.id.notifyMissing);
                textView2.setText(getResources().getString(R.string.menu_label_301));
                textView2.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                GradientDrawable drawable1 = (GradientDrawable) viewAllButton.getBackground();
                drawable1.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView2.setVisibility(View.GONE);
                        textView1.setText(getResources().getString(R.string.menu_label_300));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ApiClient.notifyMissingModule(DataManager.bizSession.getBizid(), "9", deviceId, hostActivity);
                                } catch (Exception e) {
                                    if (e.getMessage() != null) {
                                        Log.e("error", e.getMessage());
                                    }
                                }
                            }
                        }).start();

                    }
                });
                tabOrders.addView(missing);
            } else {
                // Stored unpaid orders are listed even when the module is missing.
                for (int i = 0; i < orders.size(); i++) {
                    addOrderView(tabOrders, i, false);
                }
            }
        } else {
            if (orders.size() == 0) {
                View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
                // With the module but no orders, the button is relabeled and the empty message
                // uses full theme color 2 instead of the faded shade.
                viewAllButton.setText(getResources().getString(R.string.menu_label_294));
                TextView textView = t.findViewById(R.id.textEmptyMessage);
                textView.setText(getResources().getString(R.string.menu_label_376));
                textView.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                tabOrders.addView(t);
            } else {
                for (int i = 0; i < orders.size(); i++) {
                    addOrderView(tabOrders, i, false);
                }
            }
        }
    }

    /**
     * Adds one card for orders[i]. The home variant adds a header, two dashed separators and a
     * show-all link that selects tab position 4; the list variant uses its own status label
     * string.
     */
    private void addOrderView(LinearLayout layout, final int i, boolean pushAdaptive) {
        View v = null;
        TextView txtStatusLabel;
        if (pushAdaptive) {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_order_home), null);

            TextView headerLabel = v.findViewById(R.id.txtEventLabel);
            headerLabel.setText(getResources().getString(R.string.menu_label_427));
            headerLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView withLabel = v.findViewById(R.id.txtShowAll);
            withLabel.setText(getResources().getString(R.string.menu_label_429));
            withLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

            txtStatusLabel = v.findViewById(R.id.txtStatusLabel);
            txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_428)));

            GradientDrawable dash1 = (GradientDrawable) ((ImageView) v.findViewById(R.id.dash1)).getBackground();
            // The dashed separators use a 3-pixel stroke with 25-pixel dashes and 25-pixel gaps,
            // in faded theme color 2; this needs the dash image backgrounds to be shape drawables.
            dash1.setStroke(3, AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25f, 25f);

            GradientDrawable dash2 = (GradientDrawable) ((ImageView) v.findViewById(R.id.dash2)).getBackground();
            dash2.setStroke(3, AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 25f, 25f);

            withLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabHost.setCurrentTab(4);
                }
            });
        } else {
            v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_order_layout), null);
            txtStatusLabel = v.findViewById(R.id.txtStatusLabel);
            txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_360)));
        }

        TextView txtDate = v.findViewById(R.id.txtDate);

        TextView txtDateLabel = v.findViewById(R.id.txtDateLabel);

        TextView txtID = v.findViewById(R.id.txtID);
        TextView txtIDLabel = v.findViewById(R.id.txtIDLabel);

        TextView txtTotal = v.findViewById(R.id.txtTotal);

        TextView txtTotalLabel = v.findViewById(R.id.txtTotalLabel);

        TextView txtStatus = v.findViewById(R.id.txtStatus);

        TextView btnDetails = v.findViewById(R.id.btn_details);
        CardView card = v.findViewById(R.id.card_view);

        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        // Tapping the card opens the order info screen with the order serialized as "order_data",
        // "payment_status" fixed to "1" and a title made of a label string plus the order id.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Label", "");
                args.putString("Layout", "order");
                args.putString("ms_view_type", "Order_info");
                args.putString("modID", modId);
                args.putString("biz_id", bizId);
                args.putString("biz_num_mod", bizNumMod);
                args.putString("biz_mod_mod_name", String.format("%s %s", getResources().getString(R.string.menu_label_375), orders.get(i).getOrderId()));
                args.putSerializable("order_data", orders.get(i));
                args.putString("payment_status", "1");
                ((BizBaseActivity) getActivity()).openScreen(args, true);
            }
        });

        btnDetails.setText(getResources().getString(R.string.menu_label_397));
        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        // A null date leaves the date field at its layout default. Otherwise the trimmed string
        // goes through both formatDate and formatTime.
        if (orders.get(i).getDate() != null) {
            String date = orders.get(i).getDate().trim();
            txtDate.setText(String.format("%s %s", AppUtils.formatDate(date), AppUtils.formatTime(date)));
            txtDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        txtDateLabel.setText(getResources().getString(R.string.menu_label_358));
        txtDateLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtID.setText(orders.get(i).getOrderId());
        txtID.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtIDLabel.setText(getResources().getString(R.string.menu_label_359));
        txtIDLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The amount and the currency are joined with a space and then passed to formatPrice.
        txtTotal.setText(AppUtils.formatPrice(String.format("%s %s", orders.get(i).getTotal(), orders.get(i).getCurrency())));
        txtTotal.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtTotalLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
        txtTotalLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatus.setText(orders.get(i).getStatus());
        txtStatus.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatusLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (layout != null) {
            layout.addView(v);
        }
    }

    /**
     * Lists the orders returned by OrderApi.loadOrders as payment requests, or shows the
     * no-requests message. Earlier rows are cleared only on a refresh pass.
     */
    private void showRequests(String label) {
        LinearLayout tabRequests = rootView.findViewById(R.id.tabRequestsContent);
        if (needsRefresh) {
            tabRequests.removeAllViews();
        }
        requests = OrderApi.loadOrders("");
        if (requests.size() == 0) {
            View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.no_payment_requests));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            tabRequests.addView(t);
        } else {
            for (int i = 0; i < requests.size(); i++) {
                addRequestView(tabRequests, i, false);
            }
        }
    }

    /**
     * Adds one card for requests[i], always with the request layout.
     */
    private void addRequestView(LinearLayout layout, final int i, boolean pushAdaptive) {
        View v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_request_layout), null);

        TextView requestTitle = v.findViewById(R.id.requestTitle);

        TextView txtDate = v.findViewById(R.id.txtDate);
        TextView txtDateLabel = v.findViewById(R.id.txtDateLabel);

        TextView txtID = v.findViewById(R.id.txtID);
        TextView txtIDLabel = v.findViewById(R.id.txtIDLabel);

        ImageView paymentMethodIcon = v.findViewById(R.id.paymentMethodIcon);
        TextView txtTotal = v.findViewById(R.id.txtTotal);

        TextView txtTotalLabel = v.findViewById(R.id.txtTotalLabel);

        TextView txtStatus = v.findViewById(R.id.txtStatus);
        TextView txtStatusLabel = v.findViewById(R.id.txtStatusLabel);

        TextView btnDetails = v.findViewById(R.id.btn_details);
        CardView card = v.findViewById(R.id.card_view);

        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        // Tapping a card records its position in selectedRequestIndex and opens the order screen.
        // It passes the request's own payment status and "payment_request" set to "1", so the
        // target screen can tell requests from plain orders.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Label", "");
                args.putString("Layout", "order");
                args.putString("ms_view_type", "Order_info");
                args.putString("modID", modId);
                args.putString("biz_id", bizId);
                args.putString("biz_num_mod", bizNumMod);
                args.putString("biz_mod_mod_name", requests.get(i).getTitle());
                args.putSerializable("order_data", requests.get(i));
                args.putString("payment_status", requests.get(i).getPaymentStatus());
                args.putString("payment_request", "1");
                selectedRequestIndex = i;
                ((BizBaseActivity) getActivity()).openScreen(args, true);
            }
        });

        requestTitle.setText(requests.get(i).getTitle());
        requestTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (requests.get(i).getDate() != null) {
            String date = requests.get(i).getDate().trim();
            txtDate.setText(String.format("%s %s", AppUtils.formatDate(date), AppUtils.formatTime(date)));
            txtDate.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        txtDateLabel.setText(String.format("%s ", getResources().getString(R.string.request_date)));
        txtDateLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The due date is a date without a time, so " 00:00:00" is appended before formatting. For
        // example, a due date D is formatted as "D 00:00:00".
        if (requests.get(i).getDueDate() != null) {
            txtID.setText(AppUtils.formatDate(String.format("%s 00:00:00", requests.get(i).getDueDate().trim())));
            txtID.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        txtIDLabel.setText(String.format("%s ", getResources().getString(R.string.due_date)));
        txtIDLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtTotal.setText(AppUtils.formatPrice(String.format("%s %s", requests.get(i).getTotal(), requests.get(i).getCurrency())));
        txtTotal.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtTotalLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_243)));
        txtTotalLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatus.setText(requests.get(i).getRequestStatus());
        txtStatus.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtStatusLabel.setText(String.format("%s: ", getResources().getString(R.string.menu_label_428)));
        txtStatusLabel.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        btnDetails.setText(getResources().getString(R.string.menu_label_397));

        // A payment status of "1" shows the check icon and any other value shows the warning icon;
        // the status must not be null for this comparison.
        if (requests.get(i).getPaymentStatus().equals("1")) {
            paymentMethodIcon.setBackgroundResource(R.drawable.v_icon_square);
        } else {
            paymentMethodIcon.setBackgroundResource(R.drawable.warning);
        }

        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        if (layout != null) {
            layout.addView(v);
        }
    }

    /**
     * Fills the documents tab and sets up the activity's floating add button. Documents come from
     * local storage only when getJSON has not already set them. The customer picture is read
     * first, so user-sent rows can show an avatar.
     */
    private void showDocuments(String label) {
        documentsContainer = rootView.findViewById(R.id.tabDocumentsContent);
        if (needsRefresh) {
            documentsContainer.removeAllViews();
        }

        if (documents == null) {
            documents = DocumentManager.getDocuments();
        }

        // The floating button belongs to the activity layout, not to this fragment. Its icon is
        // adddoc.svg from the theme templates, tinted with the contrast color of theme color 1.
        ImageView addDocButtonIcon = getActivity().findViewById(R.id.floatingButtonIcon);
        imageLoader.loadSvg(String.format("%s/templates/%s/adddoc.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                "adddoc.svg", addDocButtonIcon, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), (int) 50, (int) 50);

        // Adding a document needs a customer record for this business; without one, the membership
        // alert is shown and nothing opens. Otherwise the activity's request code is reset to 0,
        // and the add-document screen opens for module "12" with the send-file title.
        addDocButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(hostActivity)) {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_230), "error");
                }
                if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                    ((BizBaseActivity) getActivity()).showMembershipAlert();
                    return;
                }
                ((BizBaseActivity) getActivity()).activityRequestCode = 0;
                Bundle args = new Bundle();
                args.putString("ms_view_type", "Add_Document");
                args.putString("modID", "12");
                args.putString("biz_id", bizId);
                args.putString("biz_num_mod", bizNumMod);
                args.putString("biz_mod_mod_name", getResources().getString(R.string.send_file));
                ((BizBaseActivity) getActivity()).openScreen(args, true);
            }
        });
        // Any failure while reading the customer row is ignored and customPicture keeps its
        // previous value. The finally block closes the cursor whether or not reading succeeded.
        Cursor cursor = null;
        try {
            cursor = CustomerApi.queryLocalCustomer(DataManager.bizSession.getBizid(), config.AppSettings.customerId);
            customPicture = cursor.getString(cursor.getColumnIndex("cust_pic"));
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (documents.size() == 0) {
            View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.no_documents));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            documentsContainer.addView(t);
        } else {
            for (int i = 0; i < documents.size(); i++) {
                // -1 means each row is appended at the end of the container.
                addDocumentView(i, -1);
            }
        }
    }

    /**
     * Adds one row for documents[i]. The pushAdaptive argument is an insertion position, with -1
     * meaning append; the row goes into documentsContainer. The row shows a file-type icon, the
     * title, the file name, the latest status and the sender's avatar.
     */
    private void addDocumentView(final int i, int pushAdaptive) {
        View v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_document_layout), null);

        TextView txtTitle = v.findViewById(R.id.txtTitle);
        TextView txtFileName = v.findViewById(R.id.txtFileName);
        TextView txtReceived = v.findViewById(R.id.txtReceived);

        ImageView icon = v.findViewById(R.id.icon);
        ImageView adminImage = v.findViewById(R.id.adminImage);
        ImageView userImage = v.findViewById(R.id.userImage);
        ImageView docStatus = v.findViewById(R.id.docStatus);

        CardView card = v.findViewById(R.id.card_view);

        card.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // The card carries its index as a tag, and the click handler reads the index back from the
        // tag instead of from the captured parameter.
        card.setTag(i);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (int) v.getTag();
                // The selection is stored before the action runs, because openDocument and the
                // download result in getJSON both depend on it.
                selectedDocument = documents.get(i);
                selectedDocumentIndex = i;
                // The file name is everything after the last slash of the URL. For example,
                // .../files/report.pdf gives report.pdf, which is also the name it is saved under
                // in the download folder.
                String fileName = documents.get(i).getUrl().substring(
                        documents.get(i).getUrl().lastIndexOf('/') + 1, documents.get(i).getUrl().length());

                switch (documents.get(i).getFileType()) {
                    case "pdf":
                    case "doc":
                    case "exl":
                        // PDF, Word and spreadsheet files need write permission for external
                        // storage. A file that was downloaded before and still exists opens
                        // straight from its stored local path; otherwise it is downloaded when
                        // online.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            String filePath = String.format("%s/%s", AppUtils.getDownloadDir(), fileName);
                            if (!documents.get(i).getLocalPath().equals("") && AppUtils.fileExists(filePath)) {
                                openDocument(documents.get(i).getLocalPath());
                            } else if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                                try {
                                    ((BizBaseActivity) getActivity()).showProgress(getResources().getString(R.string.downloading));
                                    // Code 88 tags the download; its result comes back to getJSON,
                                    // which stores the path and opens the file. If starting the
                                    // task throws, the progress indicator is dismissed again.
                                    new FileDownloadTask(88, PersonalZoneFragment2.this, PaptapApplication.getAppContext()).execute(documents.get(i).getUrl(), filePath);
                                } catch (Exception e) {
                                    ((BizBaseActivity) getActivity()).dismissProgress();
                                }
                            } else {
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.no_internet), "error");
                            }
                        } else {
                            // Without the permission, it asks for it with request code 3 and shows
                            // a toast; the user has to tap the document again after granting it.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_permission)
                                    , Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Images open in the Slider activity as a one-image gallery, starting at
                    // position 0. A network connection is required.
                    case "img":
                        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            String[] galleryImages = {documents.get(i).getUrl()};
                            Intent slider = new Intent(hostActivity, Slider.class);
                            slider.putExtra("galleryImages", galleryImages);
                            slider.putExtra("galleryPosition", 0);
                            startActivityForResult(slider, 1);
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.no_internet), "error");
                        }
                        break;
                    // Info documents open module "12" at level 2, with the document's parent id
                    // and view type.
                    case "info":
                        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            Bundle args = new Bundle();
                            args.putString("biz_id", DataManager.bizSession.getBizid());
                            args.putString("biz_num_mod", "1");
                            args.putString("modID", "12");
                            args.putString("biz_mod_mod_name", documents.get(i).getTitle());
                            args.putString("ms_level_no", "2");
                            args.putString("md_parent", documents.get(i).getParentId());
                            args.putString("ms_view_type", documents.get(i).getViewType());
                            args.putString("fromMenu", "0");
                            args.putString("row_id", "0");
                            ((BizBaseActivity) hostActivity).openScreen(args, true);
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.no_internet), "error");
                        }
                        break;
                    // Form documents open module "32", with the parent id as the row id and the
                    // form data id, so the filled-in form is shown.
                    case "form":
                        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                            Bundle args = new Bundle();
                            args.putString("biz_id", DataManager.bizSession.getBizid());
                            args.putString("biz_num_mod", "1");
                            args.putString("modID", "32");
                            args.putString("biz_mod_mod_name", documents.get(i).getTitle());
                            args.putString("ms_view_type", documents.get(i).getViewType());
                            args.putString("fromMenu", "0");
                            args.putString("row_id", documents.get(i).getParentId());
                            args.putString("form_data_id", documents.get(i).getFormDataId());
                            ((BizBaseActivity) hostActivity).openScreen(args, true);
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                                    getResources().getString(R.string.no_internet), "error");
                        }
                        break;
                    // Any other file type is passed to the system as an ACTION_VIEW intent on the
                    // raw URL.
                    default:
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(i).getUrl()));
                        startActivity(in);
                        break;
                }
            }
        });

        String fileName = documents.get(i).getUrl().substring(
                documents.get(i).getUrl().lastIndexOf('/') + 1, documents.get(i).getUrl().length());
        int imageResource = 0;

        // getIdentifier returns 0 when no drawable has that name. Unknown file types also leave it
        // at 0, and the check below then leaves the icon unset.
        switch (documents.get(i).getFileType()) {

            case "pdf":
                imageResource = getResources().getIdentifier("pdf_file", "drawable", getActivity().getPackageName());
                break;
            case "doc":
                imageResource = getResources().getIdentifier("doc_file", "drawable", getActivity().getPackageName());
                break;
            case "exl":
                imageResource = getResources().getIdentifier("xls_file", "drawable", getActivity().getPackageName());
                break;
            case "img":
                imageResource = getResources().getIdentifier("img_file", "drawable", getActivity().getPackageName());
                break;
            case "info":
                imageResource = getResources().getIdentifier("info_file", "drawable", getActivity().getPackageName());
                break;
            case "form":
                imageResource = getResources().getIdentifier("form_file", "drawable", getActivity().getPackageName());
                break;
        }

        if (imageResource != 0) {
            icon.setBackgroundResource(imageResource);
        }

        txtTitle.setText(documents.get(i).getTitle());
        txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Only encoded spaces are decoded for display. For example, my%20file.pdf is shown as "my
        // file.pdf".
        txtFileName.setText(fileName.replace("%20", " "));
        txtFileName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

        String status;
        // The status shows the newest stage that has a date: received, tinted with theme color 1;
        // otherwise sent; otherwise created, with its own icon. Sent and created use theme color 2
        // at 0.4 alpha. An empty string means that stage has not happened.
        if (!documents.get(i).getReceivedDate().equals("")) {
            AppUtils.tintImage(docStatus, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            status = String.format("%s: %s, %s", getResources().getString(R.string.received),
                    AppUtils.formatDate(documents.get(i).getReceivedDate()), AppUtils.formatTime(documents.get(i).getReceivedDate()));
        } else if (!documents.get(i).getSentDate().equals("")) {
            AppUtils.tintImageWithAlpha(docStatus, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 0.4f);
            status = String.format("%s: %s, %s", getResources().getString(R.string.sent),
                    AppUtils.formatDate(documents.get(i).getSentDate()), AppUtils.formatTime(documents.get(i).getSentDate()));
        } else {
            docStatus.setImageResource(R.drawable.created);
            AppUtils.tintImageWithAlpha(docStatus, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 0.4f);
            status = String.format("%s: %s, %s", getResources().getString(R.string.created),
                    AppUtils.formatDate(documents.get(i).getCreatedDate()), AppUtils.formatTime(documents.get(i).getCreatedDate()));
        }

        txtReceived.setText(status);
        txtReceived.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        if (documentsContainer != null) {
            // A non-negative pushAdaptive inserts the row at that child position; -1 appends it.
            if (pushAdaptive != -1) {
                documentsContainer.addView(v, pushAdaptive);
            } else {
                documentsContainer.addView(v);
            }
        }

        // Rows sent by the user show the customer picture, after one path segment is rewritten,
        // and hide the admin image. All other rows show the business icon and hide both the status
        // icon and the user image.
        if (documents.get(i).getSender().equals("user")) {
            if (customPicture != null) {
                imageLoader.loadImage(AppUtils.buildImageUrl(String.format("%s/%s/%s", AppUtils.getPreference("themeUrl", hostActivity),
                        DataManager.bizSession.getBizid(), customPicture.replace("paptap-thumbs", "paptap")), customPicture.replace("paptap-thumbs", "paptap")),
                        hostActivity, userImage, String.format("customers/%s", DataManager.bizSession.getBizid()),
                        (int) 30, (int) 30, R.drawable.avatar);
            }
            adminImage.setVisibility(View.GONE);
        } else {
            docStatus.setVisibility(View.GONE);
            imageLoader.loadImage(AppUtils.buildImageUrl(String.format("%s/icon/%s", AppUtils.getPreference("paptapUrl", hostActivity), DataManager.bizSession.getBizIcon()), DataManager.bizSession.getBizIcon()),
                    hostActivity, adminImage, String.format("customers/%s", DataManager.bizSession.getBizid()),
                    (int) 30, (int) 30, R.drawable.avatar);
            userImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the friends tab. Friends come from storage only when getJSON has not already set them.
     * With no friends, it shows the empty message; otherwise it shows a total panel and one row
     * per friend, summing their points into the panel.
     */
    private void showFriends(String label) {
        LinearLayout tabFriends = rootView.findViewById(R.id.tabFriendsContent);
        if (needsRefresh) {
            tabFriends.removeAllViews();
        }
        if (friends == null) {
            friends = CustomerApi.loadFriends(DataManager.bizSession.getBizid());
        }
        TextView tabLabel = rootView.findViewById(R.id.tabFriendsLabel);
        tabLabel.setText(label);
        tabLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        if (friends.size() == 0) {
            View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.no_friends).replace("#bizname#", DataManager.bizSession.getBizShortName()));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            tabFriends.addView(t);
        } else {
            // The total is the sum of every friend's points. For example, friends with 10 and 25
            // points show 35.
            int totalPoints = 0;
            rootView.findViewById(R.id.totalWrapper).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.totalWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) rootView.findViewById(R.id.totalLabel)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            ((TextView) rootView.findViewById(R.id.totalEarned)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            for (int i = 0; i < friends.size(); i++) {
                totalPoints = totalPoints + friends.get(i).getPoints();
                addFriendView(tabFriends, i, false);
            }
            ((TextView) rootView.findViewById(R.id.totalEarned)).setText(String.valueOf(totalPoints));
        }
    }

    /**
     * Adds one row for friends[i] with its name, points and formatted date. The titles use faded
     * theme color 2 and the values use full theme color 2.
     */
    private void addFriendView(LinearLayout layout, final int i, boolean pushAdaptive) {
        View v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_friend), null);
        final FriendObject friend = friends.get(i);
        TextView friendsName = v.findViewById(R.id.friendsName);
        TextView pointsTitle = v.findViewById(R.id.pointsTitle);
        TextView pointsData = v.findViewById(R.id.pointsData);
        TextView dateTitle = v.findViewById(R.id.dateTitle);
        TextView dateData = v.findViewById(R.id.dateData);
        LinearLayout friendSeparator = v.findViewById(R.id.friendSeparator);
        friendSeparator.setBackgroundColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        friendsName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        pointsData.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        dateData.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        pointsTitle.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        dateTitle.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        friendsName.setText(friend.getName());
        pointsData.setText(String.format("%s %s", friend.getPoints(), getResources().getString(R.string.points_gained)));
        dateData.setText(AppUtils.formatDate(friend.getDate()));
        pointsTitle.setText(String.format("%s:", getResources().getString(R.string.points)));
        if (layout != null) {
            layout.addView(v);
        }
    }

    /**
     * Fills the wish list tab, grouping items into four cards by module. Items come from the
     * ObjectBox store only when getJSON has not already set them. This method does not clear
     * earlier rows on a refresh pass.
     */
    private void showWishList(String label) {
        LinearLayout tabWishList = rootView.findViewById(R.id.tabWishListContent);
        if (wishList == null) {
            wishList = (ArrayList<WishListObject>) PaptapApplication.getBoxStore().boxFor(WishListObject.class).query()
                    .equal(WishListObjectProperties.bizIdProperty, (long) Integer.valueOf(DataManager.bizSession.getBizid()).intValue()).build().find();
        }
        if (wishList.size() == 0) {
            View t = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView textView = t.findViewById(R.id.textEmptyMessage);
            textView.setText(getResources().getString(R.string.no_wish_list));
            textView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            tabWishList.addView(t);
        } else {
            CardView cardViewProducts = tabWishList.findViewById(R.id.cardProducts);
            cardViewProducts.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) tabWishList.findViewById(R.id.txtCardTitle)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            CardView cardViewNews = tabWishList.findViewById(R.id.cardNews);
            cardViewNews.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) tabWishList.findViewById(R.id.txtCardTitleNews)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            CardView cardViewCoupons = tabWishList.findViewById(R.id.cardCoupons);
            cardViewCoupons.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) tabWishList.findViewById(R.id.txtCardTitleCoupons)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            CardView cardViewFavorites = tabWishList.findViewById(R.id.cardFavorites);
            cardViewFavorites.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) tabWishList.findViewById(R.id.txtCardTitleFavorites)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            for (final WishListObject wish : wishList) {
                // Items with a null description, or whose title is the literal string "null", are
                // skipped.
                if (wish.getDescription() != null && !wish.getTitle().equals("null")) {
                    // Module 9 goes to products, 3 to news and 26 to coupons; any other module
                    // goes to favorites. Each card becomes visible when its first item is added.
                    if (wish.getModuleId() == 9) {
                        cardViewProducts.setVisibility(View.VISIBLE);
                        addWishProduct((LinearLayout) tabWishList.findViewById(R.id.card_view_products), wish);
                    } else if (wish.getModuleId() == 3) {
                        cardViewNews.setVisibility(View.VISIBLE);
                        addWishNews((LinearLayout) tabWishList.findViewById(R.id.card_view_news), wish);
                    } else if (wish.getModuleId() == 26) {
                        cardViewCoupons.setVisibility(View.VISIBLE);
                        addWishCoupon((LinearLayout) tabWishList.findViewById(R.id.card_view_coupons), wish);
                    } else {
                        cardViewFavorites.setVisibility(View.VISIBLE);
                        addWishFavorite((LinearLayout) tabWishList.findViewById(R.id.card_view_favorites), wish);
                    }
                }
            }
        }
    }

    /**
     * Adds one product row. Details opens the item's module at level 2 with the item set as the
     * account's parent item. Delete removes it from the wish list and from the card.
     */
    private void addWishProduct(final LinearLayout container, final WishListObject wish) {
        View mainView = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        // The row is tagged with its id so the delete handler can find it again with
        // findViewWithTag, which compares tags with equals.
        mainView.setTag(Long.valueOf(wish.getId()));

        TextView txtTitle = mainView.findViewById(R.id.txtTitle);
        TextView txtLabel = mainView.findViewById(R.id.txtLabel);
        TextView btnDetails = mainView.findViewById(R.id.btn_details);
        TextView btnDelete = mainView.findViewById(R.id.btn_delete);
        ImageView wishImage = mainView.findViewById(R.id.wishImage);
        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle args = new Bundle();
                    args.putString("biz_id", String.valueOf(wish.getBizId()));
                    args.putString("biz_num_mod", "1");
                    args.putString("modID", String.valueOf(wish.getModuleId()));
                    args.putString("biz_mod_mod_name", String.valueOf(wish.getTitle()));
                    args.putString("ms_level_no", "2");
                    args.putString("md_parent", String.valueOf(wish.getParentId()));
                    args.putString("ms_view_type", "Info");
                    args.putString("fromMenu", "1");
                    args.putString("row_id", "0");

                    // Products pass their data through the shared account info, whereas the news
                    // and favorite rows put it in the arguments as "parentData".
                    DataManager.accountInfo.setParentItem(WishListApi.toBizLevelData(wish));
                    ((BizBaseActivity) getActivity()).openScreen(args);
                }
            }
        });
        btnDelete.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure in the removal call is printed, and the row is still taken off the
                // screen.
                try {
                    WishListApi.removeFromWishList(String.valueOf(wish.getBizId()), wish.getModuleId(), wish.getParentId(), (BizBaseActivity) getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.removeView(container.findViewWithTag(wish.getId()));
                // When only one child is left in the container after removal, the whole products
                // card is hidden.
                if (container.getChildCount() == 1) {
                    rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardProducts).setVisibility(View.GONE);
                }
            }
        });

        txtTitle.setText(wish.getTitle().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtLabel.setText(wish.getDescription().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        try {
            imageLoader.loadImage(wish.getImage(), hostActivity, wishImage,
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                    220, 150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        container.addView(mainView);
    }

    /**
     * Adds one news row. The description is shown as a date and time rather than as a label, and
     * details passes the item to the next screen as "parentData".
     */
    private void addWishNews(final LinearLayout container, final WishListObject wish) {
        View mainView = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        mainView.setTag(Long.valueOf(wish.getId()));

        TextView txtTitle = mainView.findViewById(R.id.txtTitle);
        TextView txtLabel = mainView.findViewById(R.id.txtLabel);
        TextView btnDetails = mainView.findViewById(R.id.btn_details);
        TextView btnDelete = mainView.findViewById(R.id.btn_delete);
        ImageView wishImage = mainView.findViewById(R.id.wishImage);
        TextView txtTime = mainView.findViewById(R.id.txtTime);
        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle args = new Bundle();
                    args.putString("biz_id", String.valueOf(wish.getBizId()));
                    args.putString("biz_num_mod", "1");
                    args.putString("modID", String.valueOf(wish.getModuleId()));
                    args.putString("biz_mod_mod_name", String.valueOf(wish.getTitle()));
                    args.putString("ms_level_no", "2");
                    args.putString("md_parent", String.valueOf(wish.getParentId()));
                    args.putString("ms_view_type", "Info");
                    args.putString("fromMenu", "1");
                    args.putString("row_id", "0");
                    args.putSerializable("parentData", WishListApi.toBizLevelData(wish));
                    ((BizBaseActivity) getActivity()).openScreen(args);
                }
            }
        });
        btnDelete.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WishListApi.removeFromWishList(String.valueOf(wish.getBizId()), wish.getModuleId(), wish.getParentId(), (BizBaseActivity) getActivity());
                container.removeView(container.findViewWithTag(wish.getId()));
                if (container.getChildCount() == 1) {
                    rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardNews).setVisibility(View.GONE);
                }
            }
        });

        txtTitle.setText(wish.getTitle().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // The description holds a date-time string here. The literal "null" means there is none,
        // and the time field then stays hidden.
        if (!wish.getDescription().equals("null")) {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(String.format("%s %s", AppUtils.formatDate(wish.getDescription()), AppUtils.formatTime(wish.getDescription())));
            txtTime.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        try {
            imageLoader.loadImage(wish.getImage(), hostActivity, wishImage,
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                    220, 150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        container.addView(mainView);
    }

    /**
     * Adds one coupon row. Details also sets "frompush" to "1" and passes no parent data.
     */
    private void addWishCoupon(final LinearLayout container, final WishListObject wish) {
        View mainView = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        mainView.setTag(Long.valueOf(wish.getId()));

        TextView txtTitle = mainView.findViewById(R.id.txtTitle);
        TextView txtLabel = mainView.findViewById(R.id.txtLabel);
        TextView btnDetails = mainView.findViewById(R.id.btn_details);
        TextView btnDelete = mainView.findViewById(R.id.btn_delete);
        ImageView wishImage = mainView.findViewById(R.id.wishImage);
        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle args = new Bundle();
                    args.putString("biz_id", String.valueOf(wish.getBizId()));
                    args.putString("biz_num_mod", "1");
                    args.putString("modID", String.valueOf(wish.getModuleId()));
                    args.putString("biz_mod_mod_name", String.valueOf(wish.getTitle()));
                    args.putString("ms_level_no", "2");
                    args.putString("md_parent", String.valueOf(wish.getParentId()));
                    args.putString("ms_view_type", "Info");
                    args.putString("fromMenu", "1");
                    args.putString("frompush", "1");
                    args.putString("row_id", "0");
                    ((BizBaseActivity) getActivity()).openScreen(args);
                }
            }
        });
        btnDelete.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WishListApi.removeFromWishList(String.valueOf(wish.getBizId()), wish.getModuleId(), wish.getParentId(), (BizBaseActivity) getActivity());
                container.removeView(container.findViewWithTag(wish.getId()));
                // The coupons card hides when one child is left, using the same test as the other
                // categories.
                if (container.getChildCount() == 1) {
                    rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardCoupons).setVisibility(View.GONE);
                }
            }
        });

        txtTitle.setText(wish.getTitle().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        txtLabel.setText(wish.getDescription().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        try {
            imageLoader.loadImage(wish.getImage(), hostActivity, wishImage,
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                    220, 150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        container.addView(mainView);
    }

    /**
     * Adds one favorite row. Details uses the item's own level number instead of the fixed "2",
     * and the description label is hidden.
     */
    private void addWishFavorite(final LinearLayout container, final WishListObject wish) {
        View mainView = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_wish_list), null);
        mainView.setTag(Long.valueOf(wish.getId()));

        TextView txtTitle = mainView.findViewById(R.id.txtTitle);
        TextView txtLabel = mainView.findViewById(R.id.txtLabel);
        TextView btnDetails = mainView.findViewById(R.id.btn_details);
        TextView btnDelete = mainView.findViewById(R.id.btn_delete);
        ImageView wishImage = mainView.findViewById(R.id.wishImage);
        btnDetails.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle args = new Bundle();

                    args.putString("biz_id", String.valueOf(wish.getBizId()));
                    args.putString("biz_num_mod", "1");
                    args.putString("modID", String.valueOf(wish.getModuleId()));
                    args.putString("biz_mod_mod_name", String.valueOf(wish.getTitle()));
                    args.putString("ms_level_no", String.valueOf(wish.getLevelNo()));
                    args.putString("md_parent", String.valueOf(wish.getParentId()));
                    args.putString("ms_view_type", "Info");
                    args.putString("fromMenu", "1");
                    args.putString("row_id", "0");

                    args.putSerializable("parentData", WishListApi.toBizLevelData(wish));
                    ((BizBaseActivity) getActivity()).openScreen(args);
                }
            }
        });
        btnDelete.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WishListApi.removeFromWishList(String.valueOf(wish.getBizId()), wish.getModuleId(), wish.getParentId(), (BizBaseActivity) getActivity());
                container.removeView(container.findViewWithTag(wish.getId()));
                if (container.getChildCount() == 1) {
                    rootView.findViewById(R.id.tabWishListContent).findViewById(R.id.cardFavorites).setVisibility(View.GONE);
                }
            }
        });

        txtTitle.setText(wish.getTitle().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        txtLabel.setVisibility(View.GONE);
        try {
            imageLoader.loadImage(wish.getImage(), hostActivity, wishImage,
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()),
                    220, 150, R.drawable.wish_list_place_holder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }
        container.addView(mainView);
    }

    /**
     * Fills the membership tab in one of three states. With no customer record, it offers
     * registration. With a record that is not ready, it shows only the registered label. With a
     * ready record, it shows points and, when the membership has a name, a themed tier with
     * benefits and notes.
     */
    private void showMembership() {
        membership = (MembershipObject) DataManager.customer.getMembership().getTarget();
        ((TextView) rootView.findViewById(R.id.membershipProposl)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipName)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipNext)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipNotes)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipTotalLabel)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipTotalPoints)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipBalanceLabel)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipBalancePoints)).setTextColor(Color.parseColor(membership.getTextColor()));
        ((TextView) rootView.findViewById(R.id.membershipTotalLabel)).setText(getResources().getString(R.string.total_gained));
        ((TextView) rootView.findViewById(R.id.membershipBalanceLabel)).setText(getResources().getString(R.string.points_balance));
        // Without a customer record, the progress sections are hidden and the register button and
        // the non-member points link are shown, together with the total points.
        if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
            rootView.findViewById(R.id.membershipGradient).setVisibility(View.GONE);
            rootView.findViewById(R.id.membershipNext).setVisibility(View.GONE);
            rootView.findViewById(R.id.membershipTotalWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.membershipBalanceWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.pointsHistoryWrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.membershipRegButtonWrapper).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.membershipProposl)).setText(getResources().getString(R.string.become_a_member));
            ((TextView) rootView.findViewById(R.id.membershipName)).setText(getResources().getString(R.string.not_a_member));
            TextView pointsHistory = rootView.findViewById(R.id.notAMemberPointsHistory);
            rootView.findViewById(R.id.notMemberPointsWrapper).setVisibility(View.VISIBLE);
            pointsHistory.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
            pointsHistory.setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.notAMemberTotalPoints)).setText(String.format("%s%s", hostActivity.getString(R.string.total_points), membership.getTotalPoints()));
        } else {
            // A ready customer sees total and balance points and a link to the points history,
            // both wired to onClick.
            if (CustomerApi.isCustomerReady(DataManager.bizSession.getBizid())) {
                rootView.findViewById(R.id.membershipTotalWrapper).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.membershipBalanceWrapper).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.pointsHistoryWrapper).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.membershipTotalPoints)).setText(String.valueOf(membership.getTotalPoints()));
                ((TextView) rootView.findViewById(R.id.membershipBalancePoints)).setText(String.valueOf(membership.getBalance()));
                ((TextView) rootView.findViewById(R.id.pointsHistory)).setTextColor(
                        Color.parseColor(AppUtils.pickColor("#FFFFFF", false, ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1(), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2())));
                rootView.findViewById(R.id.pointsHistory).setOnClickListener(this);

                // An empty membership name means no tier has been reached yet. The header then
                // reads "registered member" and, when a next tier exists, tells how many points
                // are still needed.
                if (membership.getName().isEmpty()) {
                    rootView.findViewById(R.id.membershipGradient).setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.membershipName)).setText(getResources().getString(R.string.registered_member));
                    if (!membership.getNextName().isEmpty()) {
                        // The placeholders are filled from the membership. For example, a next
                        // tier "gold" needing 200 points puts GOLD in place of #membership# and
                        // 200 in place of #points#.
                        String vg = getResources().getString(R.string.left_for_next);
                        vg = vg.replace("#membership#", membership.getNextName().toUpperCase());
                        vg = vg.replace("#points#", String.valueOf(membership.getPointsToNext()));
                        ((TextView) rootView.findViewById(R.id.membershipProposl)).setText(vg);
                    }

                } else {
                    ImageView membershipGradient = rootView.findViewById(R.id.membershipGradient);
                    membershipGradient.setVisibility(View.VISIBLE);
                    AppUtils.tintImage(membershipGradient, Color.parseColor(membership.getColor()));

                    LinearLayout membershipBack = rootView.findViewById(R.id.membershipBack);
                    // The background fades from white at the top to the membership color with
                    // alpha "80" and then "E6" at the bottom, with square corners.
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{0xffffffff, AppUtils.colorWithAlpha(membership.getColor(), "80"), AppUtils.colorWithAlpha(membership.getColor(), "E6")});

                    gd.setCornerRadius(0f);
                    AppUtils.setBackground(membershipBack, gd);
                    ((TextView) rootView.findViewById(R.id.membershipName)).setText(membership.getName());


                    if (membership.getNextName().isEmpty()) {
                        rootView.findViewById(R.id.membershipNext).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.membershipNext).setVisibility(View.VISIBLE);
                        String vg = getResources().getString(R.string.to_become);
                        vg = vg.replace("#membership#", membership.getNextName().toUpperCase());
                        vg = vg.replace("#points#", String.valueOf(membership.getPointsToNext()));
                        ((TextView) rootView.findViewById(R.id.membershipNext)).setText(vg);
                    }

                    // Each benefit entry must be a JSON object with a "text" field. An entry that
                    // fails to parse is printed and still gets its line, without text.
                    JSONArray arr = membership.getBenefits();
                    for (int i = 0; i < arr.length(); i++) {
                        View view = this.layoutInflater.inflate(R.layout.membership_benefit_line, this.parentContainer, false);
                        TextView textView = view.findViewById(R.id.fldLabel);
                        textView.setTextColor(Color.parseColor(membership.getTextColor()));
                        try {
                            textView.setText(((JSONObject) arr.get(i)).getString("text"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((LinearLayout) rootView.findViewById(R.id.membershipTextWrapper)).addView(view);
                    }

                    // Notes are shown only when not empty; the text is set in either case.
                    if (!membership.getNotes().isEmpty()) {
                        rootView.findViewById(R.id.membershipNotes).setVisibility(View.VISIBLE);
                    }
                    ((TextView) rootView.findViewById(R.id.membershipNotes)).setText(membership.getNotes());
                }
            } else {
                ((TextView) rootView.findViewById(R.id.membershipName)).setText(getResources().getString(R.string.registered_member));
                // A customer record that is not yet ready hides the tier proposal text.
                rootView.findViewById(R.id.membershipProposl).setVisibility(View.GONE);
            }

            // The register button is hidden for any existing customer, whether ready or not.
            rootView.findViewById(R.id.membershipRegButtonWrapper).setVisibility(View.GONE);
        }
        // The register button uses theme color 3 for its fill and outline. Its tap goes to
        // onClick, which opens the credentials dialog and marks the tabs for refresh.
        TextView btnOk = rootView.findViewById(R.id.btn_ok_register);
        btnOk.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        GradientDrawable drawable = (GradientDrawable) btnOk.getBackground();
        drawable.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        drawable.setStroke(1, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        btnOk.setTextColor(Color.parseColor(AppUtils.toContrastColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        btnOk.setOnClickListener(this);
    }

    /**
     * Opens a downloaded file with the type of selectedDocument. A null or empty path, for example
     * from an empty download result, shows a communication-error toast instead.
     */
    private void openDocument(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        } else {
            DocumentManager.openFile(filePath, selectedDocument.getFileType(), getActivity());
        }
    }

    /**
     * Opens the points-history popup, styles it with the theme, keeps its list and empty-message
     * views and asks for the history. The reply is handled in getJSON under request 617. When
     * offline, it only shows a toast.
     */
    private void showPointsHistory() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((BizBaseActivity) getActivity()).openPopup("");
            LinearLayout data = getActivity().findViewById(R.id.popupData);
            // With attachToRoot set to true, inflate returns the popupData container itself, so
            // later lookups through frame search that whole container.
            LinearLayout frame = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.frame_points_history, data, true);
            ImageView close = getActivity().findViewById(R.id.btnClosePopUp);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(this);

            AppUtils.tintImage(close, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            LinearLayout round = getActivity().findViewById(R.id.roundedLayout);
            Drawable bg = round.getBackground();
            // The cast needs the rounded layout's background to be a layer drawable; the whole
            // layer is tinted with theme color 1.
            LayerDrawable d = (LayerDrawable) bg;
            d.setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()),
                    PorterDuff.Mode.SRC_IN);

            frame.findViewById(R.id.totalWrapper).setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            ((TextView) frame.findViewById(R.id.membershipTotalPoints)).setText(String.valueOf(membership.getTotalPoints()));
            ((TextView) frame.findViewById(R.id.membershipBalancePoints)).setText(String.valueOf(membership.getBalance()));

            ((TextView) frame.findViewById(R.id.membershipTotalPoints)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            ((TextView) frame.findViewById(R.id.membershipBalancePoints)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            ((TextView) frame.findViewById(R.id.totalLabel)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            ((TextView) frame.findViewById(R.id.balanceLabel)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            ((TextView) frame.findViewById(R.id.header)).setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            historyList = frame.findViewById(R.id.listBtnList);

            emptyText = frame.findViewById(R.id.noContent);
            emptyText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            ((BizBaseActivity) getActivity()).showProgress("");
            // The progress indicator shown here is dismissed in the request-617 branch of getJSON,
            // before the list is filled.
            CustomerDataUtils.fetchPointsHistory(this, false, getClass().getSimpleName());
        } else {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                    getString(R.string.menu_label_230), "error");
        }
    }

    /**
     * Parses the "responseData" array of the points-history reply into items and shows them in the
     * popup list. A reply that fails to parse becomes an empty array, so the empty message appears
     * instead of an error.
     */
    private void fillPointsHistory(String response) {
        JSONArray pointsArr;
        try {
            pointsArr = new JSONObject(response).getJSONArray("responseData");
        } catch (JSONException e) {
            e.printStackTrace();
            pointsArr = new JSONArray();
        }

        ArrayList<PointShopItem> items = PointsShop.parseItems(pointsArr);
        // An empty result shows the message and hides the list; the adapter is still attached to
        // the hidden list.
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
        // Both item listeners are empty, so tapping or long-pressing a history row does nothing.
        PointsHistoryAdapter adapter = new PointsHistoryAdapter(hostActivity, items, R.layout.layout_points_history, new PointsHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PointShopItem item) {

            }
        }, new PointsHistoryAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(PointShopItem item) {

            }
        });
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(adapter);
    }

    /**
     * Takes back the push-message listener that onPause handed to the activity, restores the
     * selected tab, and shows the floating add button or the invite button to match that tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyFirebaseMessagingService.setListener(this);
        // Position 0 is left alone because the TabHost selects its first tab by default.
        if (currentTab != 0) {
            if (tabHost != null) {
                tabHost.setCurrentTab(currentTab);
            }
        }
        if (documentsTabIndex == currentTab) {
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
        } else if (friendsTabIndex == currentTab) {
            updateInviteButton();
        } else {
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
        }
    }

    /**
     * Stops the shared parsing thread from accepting new work before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Hides the shared save area and shade that the friends tab may have shown, and in layout "1"
     * leaves any inner screen before detaching.
     */
    @Override
    public void onDetach() {
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);
        if (((BizBaseActivity)getActivity()).layoutType.equals("1")) {
            exitInnerScreen();
        }
        super.onDetach();
    }

    /**
     * Hides the floating and save controls that belong to this screen and hands the push-message
     * listener back to the host activity while the fragment is not in front.
     */
    @Override
    public void onPause() {
        getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
        MyFirebaseMessagingService.setListener((BizBaseActivity) hostActivity);
        super.onPause();
    }

    /**
     * Handles server and task results by request code. 88 is a finished document download, 617 is
     * the points history and 1000 is the personal-zone data. Replies can also arrive here from a
     * push message through dispatchServerRequest.
     */
    @Override
    public void getJSON(int requestCode, String response) {
        super.getJSON(requestCode, response);
        if (requestCode == 88) {
            // A null download result is treated as an empty path, so the update below still runs
            // and openDocument then shows the error toast.
            if (response == null) {
                response = "";
            }
            // The path is recorded in the local documents table and on the in-memory entry, so the
            // next tap opens the file without downloading it again. selectedDocumentIndex must
            // still point at the tapped document.
            DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
            // the path and the id are written as quoted SQL string literals
            db.executeSql(String.format("update tbl_documents set do_local_path=%s where do_id=%s",
                    DatabaseUtils.sqlEscapeString(response),
                    DatabaseUtils.sqlEscapeString(String.valueOf(selectedDocument.getId()))));
            documents.get(selectedDocumentIndex).setLocalPath(response);
            openDocument(response);
        }
        // Points-history reply: the progress indicator is closed first, then the popup list is
        // filled.
        if (requestCode == 617) {
            if (getActivity() != null) {
                ((BizBaseActivity) getActivity()).dismissProgress();
            }
            fillPointsHistory(response);
        }
        // Personal-zone reply. If its "responseData" object is missing or malformed, the tabs are
        // filled from local storage and the rest is skipped.
        if (requestCode == 1000) {
            try {
                JSONObject responseObject = new JSONObject(response);
                responseData = responseObject.getJSONObject("responseData");
            } catch (JSONException e1) {
                e1.printStackTrace();
                populateTabs();
                return;
            }

            // Each section has its own try, so a missing key or malformed section is printed and
            // skipped without stopping the others. An empty string means the section has no data.
            try {
                if (!responseData.getString("wishlist").equals("")) {
                    JSONArray array = new JSONArray(responseData.getString("wishlist"));
                    // Wish list, push, meeting, friend and document parsing take the shared
                    // executor, so the returned lists are used by the show* methods in
                    // populateTabs below.
                    wishList = WishListApi.parseWishListAsync(array, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The parsed membership replaces the customer's membership target, and the
                // customer is saved so showMembership reads the new values.
                if (!responseData.getString("membership").equals("")) {
                    JSONObject member = new JSONObject(responseData.getString("membership"));
                    DataManager.customer.getMembership().setTarget(CustomerApi.parseMembership(member));
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The discount string is stored on the account info without checking whether it is
                // empty.
                DataManager.accountInfo.membershipDiscount.setMembershipPercentDiscount(responseData.getString("membershipDiscount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The notifications are taken from the "featured" array inside the push section.
                if (!responseData.getString("push").equals("")) {
                    JSONObject push = new JSONObject(responseData.getString("push"));
                    JSONArray droidNotes = push.getJSONArray("featured");
                    notifications = PushNotificationHelper.parsePushNotificationsAsync(DataManager.bizSession.getBizid(), droidNotes, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Benefits are only parsed and saved here; showBenefits reads them back from
                // storage.
                if (!responseData.getString("benefits").equals("")) {
                    JSONArray benefits = new JSONArray(responseData.getString("benefits"));
                    CustomerDataUtils.parseAndSaveLoyalties(DataManager.bizSession.getBizid(), benefits, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // This section uses "0", not the empty string, to mean there are no meetings. The
                // list itself comes from the "featured" array.
                if (!responseData.getString("meetings").equals("0")) {
                    JSONObject meets = new JSONObject(responseData.getString("meetings"));
                    JSONArray droidMeets = meets.getJSONArray("featured");
                    meetings = MeetingApi.parseMeetingsAsync(droidMeets, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A first coupon whose recordID is "0" means there are no coupons. An empty array
                // throws at getJSONObject(0), which is caught like any other parse error.
                JSONArray droidCoupons = new JSONArray(responseData.getString("coupons"));
                if (!droidCoupons.getJSONObject(0).getString("recordID").equals("0")) {
                    coupons = CouponManager.parseAndSaveCoupons(droidCoupons, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Orders and requests are only saved here; showOrders and showRequests load them
                // back from storage.
                if (!responseData.getString("orders").equals("")) {
                    JSONArray ordersArr = new JSONArray(responseData.getString("orders"));
                    OrderApi.saveOrders(ordersArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!responseData.getString("requests").equals("")) {
                    JSONArray requestsArr = new JSONArray(responseData.getString("requests"));
                    OrderApi.saveSyncedOrders(requestsArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A first document whose recordID is "0" means the business has no documents for
                // this customer. In that case, every stored document for this business is removed
                // from the ObjectBox store.
                if (!responseData.getString("documents").equals("")) {
                    if (!new JSONArray(responseData.getString("documents")).getJSONObject(0).getString("recordID").equals("0")) {
                        documents = DocumentManager.parseAndSaveDocuments(new JSONArray(responseData.getString("documents")), executor);

                    } else {
                        PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class).query().equal(DocumentEntityInfo.documentBizIdProperty,
                                DataManager.bizSession.getBizid()).build().remove();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!responseData.getString("friends").equals("")) {
                    JSONArray friendsArr = new JSONArray(responseData.getString("friends"));
                    friends = CustomerApi.parseFriendsAsync(DataManager.bizSession.getBizid(), friendsArr, executor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Subscriptions and punch passes need a numeric business id, because
                // Integer.valueOf parses it.
                if (!responseData.getString("subscriptions").equals("")) {
                    subscriptions = CustomerDataUtils.parseSubscriptions(new JSONArray(responseData.getString("subscriptions")),
                            Integer.valueOf(DataManager.bizSession.getBizid()).intValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (!responseData.getString("punchpasses").equals("")) {
                    punchPasses = CustomerDataUtils.parsePunchPasses(new JSONArray(responseData.getString("punchpasses")),
                            Integer.valueOf(DataManager.bizSession.getBizid()).intValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after every section has been attempted, so tabs show whatever parsed, plus
            // stored data for the rest.
            populateTabs();
        }
    }

    /**
     * Handles the register button, the shared save button, both points-history links and the popup
     * close button. The register button opens the credentials dialog and sets needsRefresh, so the
     * later onResult reloads from the server.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_ok_register && getActivity() != null) {
            ((BizBaseActivity) getActivity()).showCredentialsDialog(false);
            needsRefresh = true;
        }
        // On the friends tab, the shared save button acts as the invite button.
        if (v.getId() == R.id.btnSaveMainLayout) {
            new ActionMenuHandler(getActivity()).inviteFriend();
        }
        if ((v.getId() == R.id.pointsHistory) || (v.getId() == R.id.notAMemberPointsHistory)) {
            showPointsHistory();
        }
        if (v.getId() == R.id.btnClosePopUp) {
            ((BizBaseActivity) getActivity()).dismissPopup();
        }
    }

    /**
     * Badge updates arrive from the push service. Types 6 and 28 carry an error message in listID,
     * which is shown as a toast; every other type treats listID as a zone type and updates that
     * tab's badge. Both paths run on the UI thread because they touch views.
     */
    @Override
    public void onBadgeUpdate(final int type, final String listID) {
        if (type != 6 && type != 28) {
            hostActivity.runOnUiThread(() -> showTabBadge(listID));
        } else {
            hostActivity.runOnUiThread(() -> showError(listID));
        }
    }

    /**
     * Shows the given message as an error toast in the activity's custom toast layout.
     */
    private void showError(final String message) {
        AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), message, "error", false);
    }

    /**
     * Finds the indicator tagged with the zone type and sets its counter from the customer's badge
     * map. A zone without a tab is skipped, but the activity badges are refreshed in either case.
     */
    private void showTabBadge(final String listID) {
        View tab = rootView.findViewWithTag(listID);
        if (tab != null) {
            TextView textView = tab.findViewById(R.id.notificationTextList);
            textView.setText((CharSequence) DataManager.customer.getBadges().get(listID));
            textView.setVisibility(View.VISIBLE);
        }
        ((BizBaseActivity) hostActivity).refreshBadges();
    }

    /**
     * Opens the subscription screen for a tapped subscription. It uses module "10" at level 2,
     * with the subscription's id as parent and subID, and flags that the screen was opened from
     * the personal zone.
     */
    @Override
    public void onSubscriptionClick(BBPZSubscriptionObejct subscription) {
        Bundle b = new Bundle();
        b.putString("biz_id", DataManager.bizSession.getBizid());
        b.putString("modID", "10");
        b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        b.putString("ms_level_no", "2");
        b.putString("md_parent", subscription.getId());
        b.putString("ms_view_type", subscription.getViewType());
        b.putString("subID", subscription.getId());
        b.putSerializable("subscription", subscription);
        b.putBoolean("fromPersonalZone", true);

        ((BizBaseActivity) getActivity()).openScreen(b);
    }

    /**
     * Opens a tapped punch pass with the same module, level and title as subscriptions, but passes
     * the id as passID and the object as "punchPass".
     */
    @Override
    public void onPunchPassClick(BBPZPunchPassObject punchPass) {
        Bundle b = new Bundle();
        b.putString("biz_id", DataManager.bizSession.getBizid());
        b.putString("modID", "10");
        b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        b.putString("ms_level_no", "2");
        b.putString("md_parent", punchPass.getId());
        b.putString("ms_view_type", punchPass.getViewType());
        b.putString("passID", punchPass.getId());
        b.putSerializable("punchPass", punchPass);
        b.putBoolean("fromPersonalZone", true);

        ((BizBaseActivity) getActivity()).openScreen(b);
    }

    /**
     * Handles a push message of type "serverRequest". A responseCode of 1 in server_data sends the
     * payload to dispatchServerRequest on the UI thread; any other code shows a
     * communication-error toast. A malformed payload also shows the toast, then closes any
     * progress indicator and re-enables the screen, ignoring failures there.
     */
    @Override
    public void onServerRequest(final JSONObject pushPayload) {
        try {
            if (pushPayload.getString("type").equals("serverRequest")) {
                final int responseCode = pushPayload.getJSONObject("server_data").getInt("responseCode");
                if (responseCode == 1) {
                    hostActivity.runOnUiThread(() -> dispatchServerRequest(pushPayload));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources()
                            .getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(hostActivity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources()
                    .getString(R.string.comunication_error), "error");
            try {
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).enableScreen(true);
            } catch (Exception e1) {

            }
            e.printStackTrace();
        }
    }

    /**
     * Reads the request code from the payload's "caller" object and passes the server_data string
     * to getJSON. This way, replies delivered by push go through the same handlers as direct
     * replies.
     */
    private void dispatchServerRequest(final JSONObject pushPayload) {
        try {
            final int requestCode = pushPayload.getJSONObject("caller").getInt("requestCode");
            getJSON(requestCode, pushPayload.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
