/*
 * Shows the customer's loyalty points in a three-tab screen: balance with a featured points-shop
 * item, referred friends with the points each earned, and a paged points history. onCreateView
 * builds the tabs and hides the root view, then either requests the points data (request code
 * 1009) or, when offline, fills the tabs right away from local data. The 1009 reply feeds friends,
 * history and the featured item into showContent, which fills all three tabs and fades the view
 * in. Scrolling the history asks for further pages (code 617), which are appended. A local
 * broadcast updates the stored balance.
 */
package com.jaltaTix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.meldeto.PointsHistoryAdapter;
import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.FriendObject;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PointShopItem;
import com.galvotec.BizDataLoader;
import com.galvotec.CustomerApi;
import com.galvotec.CustomerDataUtils;
import com.galvotec.PointsShop;
import com.global.ActionMenuHandler;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, tab-change and server-response listener; getJSON handles both the initial
 * load and history paging, told apart by request code.
 */
public class PersonalPointsFragment extends BaseFragment implements View.OnClickListener, TabHost.OnTabChangeListener, ApiRequest.JsonResponseListener, ApiTask.ApiCallback
{
    /**
     * Points history rows backing the adapter. The 1009 reply replaces this list, and later pages
     * are appended to it in addHistory.
     */
    ArrayList<PointShopItem> history = new ArrayList<>();
    /**
     * Referred friends; stays null until the 1009 reply is parsed or setupFriends loads them
     * locally.
     */
    ArrayList<FriendObject> friends;
    TabHost tabHost;
    ProgressBar loadMoreIndicator;
    PointsHistoryAdapter historyAdapter;
    /**
     * Cleared once any history page holds fewer than 10 items, which stops further page requests.
     */
    boolean hasMoreHistory = true;
    /**
     * Set while a history page request is in flight so scroll events don't send duplicates.
     * Cleared when the page arrives or fails to parse.
     */
    boolean loadingHistory = false;
    /**
     * Scroll threshold taken from the first page: with 20 items it is 10, so a page request starts
     * once the last visible row index passes 10.
     */
    int historyHalfSize;
    /**
     * Featured points-shop item from the 1009 reply. setupBalance reads it only when the network
     * is available.
     */
    PointShopItem popularItem;
    View balanceView;
    View friendsView;
    View historyView;
    /**
     * Null until setupBalance runs, so updatePoints can arrive before it exists.
     */
    TextView pointsBalanceValue;
    TabWidget tabWidget;
    FrameLayout tabContent;
    LinearLayoutManager layoutManager;

    /**
     * Receives "com.paptap.POINTS" broadcasts. It is registered in onCreateView and unregistered
     * in onDestroy.
     */
    BroadcastReceiver pointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String points = intent.getStringExtra("points");
            updatePoints(points);
        }
    };

    /**
     * Shows the new balance if the balance tab is already built, then stores it on the customer's
     * membership and writes the customer back through the box store. points must be a decimal
     * integer string, or Integer.valueOf throws NumberFormatException.
     */
    public void updatePoints(String points) {
        if (pointsBalanceValue != null) pointsBalanceValue.setText(points);

        MembershipObject membership = DataManager.customer.getMembership().getTarget();

        membership.setPointsBalance(Integer.valueOf(points));
        PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(DataManager.customer);
    }

    /**
     * Inflates the layout, builds the three tabs, starts either the network load or the offline
     * display, and registers the points receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.personal_points_layout, container, false);
        hostActivity = getActivity();
        layoutInflater = getLayoutInflater();

        tabHost = rootView.findViewById(R.id.tabHost);
        // setup() must be called before tabs are added to a TabHost found by id.
        tabHost.setup();

        tabContent = rootView.findViewById(android.R.id.tabcontent);
        tabWidget = rootView.findViewById(android.R.id.tabs);
        tabWidget.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4()));

        // Tabs are added in the order Balance, Referrals, History, so their indices are 0, 1 and
        // 2; onTabChanged relies on index 1 being Referrals.
        for (int i = 0; i < 3; ++i) {
            switch (i) {
                case 0:
                    TabHost.TabSpec specBalance = tabHost.newTabSpec("Balance");
                    balanceView = layoutInflater.inflate(R.layout.personal_points_info_layout, container, false);
                    // Each content view is added to the tabcontent frame before setContent(id),
                    // because TabHost looks that id up inside the frame.
                    tabContent.addView(balanceView);
                    balanceView.findViewById(R.id.pointsMain).setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
                    specBalance.setContent(R.id.pointsMain);
                    final View specBalanceView = layoutInflater.inflate(R.layout.personal_points_tab, container, false);
                    TextView pointsBalance = specBalanceView.findViewById(R.id.tabHeader);
                    pointsBalance.setText(R.string.settings_billing);
                    pointsBalance.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
                    specBalance.setIndicator(specBalanceView);
                    tabHost.addTab(specBalance);
                    break;

                case 1:
                    TabHost.TabSpec specReferrals = tabHost.newTabSpec("Referrals");
                    friendsView = layoutInflater.inflate(R.layout.tab_friends, container, false);
                    friendsView.findViewById(R.id.tabFriends).setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
                    tabContent.addView(friendsView);
                    specReferrals.setContent(R.id.tabFriends);
                    final View specReferralsView = layoutInflater.inflate(R.layout.personal_points_tab, container, false);
                    TextView referrals = specReferralsView.findViewById(R.id.tabHeader);
                    referrals.setText(R.string.referrals);
                    referrals.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
                    specReferrals.setIndicator(specReferralsView);
                    tabHost.addTab(specReferrals);
                    break;

                case 2:
                    TabHost.TabSpec specHistory = tabHost.newTabSpec("History");
                    historyView = layoutInflater.inflate(R.layout.frame_reviews, container, false);
                    historyView.findViewById(R.id.container_main).setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
                    // The shared list layout's header is hidden for the history tab.
                    historyView.findViewById(R.id.header).setVisibility(View.GONE);
                    tabContent.addView(historyView);
                    specHistory.setContent(R.id.container_main);
                    // The spinner shown at the bottom of the history list while a page loads.
                    loadMoreIndicator = historyView.findViewById(R.id.loadMoreIndicator);
                    final View specHistoryView = layoutInflater.inflate(R.layout.personal_points_tab, container, false);
                    TextView historyText = specHistoryView.findViewById(R.id.tabHeader);
                    historyText.setText(R.string.history);
                    historyText.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
                    specHistory.setIndicator(specHistoryView);
                    tabHost.addTab(specHistory);
                    break;
            }
        }
        // Set after all tabs exist, so adding the first tab, which makes it current, does not fire
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
        setupTabIndicators();

        // Online, content is filled only when the 1009 reply arrives. Offline, it is filled now
        // from local data, and the history stays empty.
        if (AppUtils.isNetworkAvailable()) {
            loadPoints();
        } else {
            showContent();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.paptap.POINTS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pointsReceiver, filter);
        // Starts fully transparent. showContent, or a parse error in getJSON, fades it in.
        rootView.setAlpha(0f);
        return rootView;
    }

    /**
     * Shows the loading indicator and requests the personal-zone points data. The reply comes back
     * to getJSON with request code 1009, and hideLoading runs there.
     */
    public void loadPoints() {
        showLoading("");

        // All three ids are sent as "0".
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("lastmessageid", "0");
        paramMap.put("lastpushid", "0");
        paramMap.put("lastreminderid", "0");

        CustomerDataUtils.fetchPersonalZoneById(this, "points", paramMap, 1009, false, getClass().getSimpleName());
    }

    /**
     * Uses the fragment's save button as an invite prompt, with wording that depends on whether
     * any friends exist yet. friends must already be set.
     */
    private void showInviteHint() {
        if (friends.size() == 0) {
            showSaveButton(getResources().getString(R.string.start_inviting));
        } else {
            showSaveButton(getResources().getString(R.string.invite_more_friends));
        }
    }

    /**
     * Clears the highlight bar on every tab header and colours only the current tab's bar with
     * theme colour 3. It runs again on each tab change.
     */
    private void setupTabIndicators() {
        for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
            // Being focusable in touch mode makes a tab's first tap take focus instead of
            // clicking. The touch listener below performs the click on ACTION_UP when the tab has
            // no focus yet.
            tabHost.getTabWidget().getChildAt(j).setFocusableInTouchMode(true);
            tabHost.getTabWidget().getChildAt(j).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                        v.performClick();
                    }
                    // Returning false lets the normal touch handling continue after the manual
                    // click.
                    return false;
                }
            });
            LinearLayout indicator = tabHost.getTabWidget().getChildAt(j).findViewById(R.id.indicator);
            indicator.setBackgroundColor(Color.TRANSPARENT);
        }
        // After the loop every bar is transparent, so only this one ends up coloured.
        LinearLayout tabInd = tabHost.getCurrentTabView().findViewById(R.id.indicator);

        tabInd.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
    }

    /**
     * Fills all three tabs from the current fields and fades the root view in over 300 ms.
     * setupFriends and setupBalance need their data ready: friends can be loaded here, but
     * popularItem comes only from the 1009 reply.
     */
    public void showContent() {
        setupHistory();
        setupFriends();
        setupBalance();

        rootView.animate().alpha(1.0f).setDuration(300);
    }

    /**
     * Binds the history list to the shared history list and adds paging on scroll. With no items,
     * the empty message is shown instead, and offline it says the history is unavailable.
     */
    public void setupHistory() {
        RecyclerView historyList = historyView.findViewById(R.id.listBtnList);

        if (history.size() == 0) {
            TextView noContent = historyView.findViewById(R.id.noContent);
            noContent.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            noContent.setVisibility(View.VISIBLE);
            if (!AppUtils.isNetworkAvailable()) noContent.setText(R.string.not_available_in_offline);
            historyList.setVisibility(View.GONE);
        }

        // Both click listeners are empty, so tapping a row does nothing.
        historyAdapter = new PointsHistoryAdapter(hostActivity, history, R.layout.layout_points_history,
                new PointsHistoryAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(PointShopItem item) {
                    }
                },
                new PointsHistoryAdapter.ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(PointShopItem item) {
                    }
                });

        layoutManager = new LinearLayoutManager(getContext());
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(historyAdapter);
        // Request the next history page once the list is scrolled past the middle of the loaded items
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 20 items loaded, historyHalfSize 10, no request in flight. When row 11
                // becomes the last visible one, the next page is requested starting at offset 20.
                // The reply arrives in getJSON.
                if (hasMoreHistory && !loadingHistory && layoutManager.findLastVisibleItemPosition() > historyHalfSize) {
                    loadMoreIndicator.setVisibility(View.VISIBLE);
                    CustomerDataUtils.fetchPointsHistoryPage(PersonalPointsFragment.this::getJSON, false, PersonalPointsFragment.this.getClass().getSimpleName(), history.size());
                    // The flag is set after the request call. Until addHistory or the parse error
                    // clears it, further scrolls send nothing.
                    loadingHistory = true;
                }
            }
        });
    }

    /**
     * Fills the referrals tab. Without any friends it shows an empty-state message with the
     * business short name put in place of "#bizname#". Otherwise it adds one row per friend and
     * shows the sum of their points.
     */
    public void setupFriends() {
        // friends is null only when showContent runs before any 1009 reply, as on the offline
        // path, so it is loaded here by business id.
        if (friends == null) {
            friends = CustomerApi.loadFriends(DataManager.bizSession.getBizid());
        }

        TextView friendsText = friendsView.findViewById(R.id.tabFriendsLabel);
        friendsText.setVisibility(View.GONE);

        LinearLayout layout = friendsView.findViewById(R.id.tabFriendsContent);

        if (friends.size() == 0) {
            View v = hostActivity.getLayoutInflater().inflate(getResources().
                    getLayout(R.layout.personal_zone_empty_layout), null);

            TextView textEmptyMessage = v.findViewById(R.id.textEmptyMessage);
            textEmptyMessage.setText(getResources().getString(R.string.no_friends).replace("#bizname#", DataManager.bizSession.getBizShortName()));
            textEmptyMessage.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

            layout.addView(v);
        } else {

            // The total bar is shown and themed only when at least one friend exists.
            rootView.findViewById(R.id.totalWrapper).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.totalWrapper).setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4()));
            TextView totalLabel = rootView.findViewById(R.id.totalLabel);
            totalLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

            TextView totalEarned = rootView.findViewById(R.id.totalEarned);
            totalEarned.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

            // Sums while adding rows: friends with 5, 0 and 12 points give a total of 25.
            int totalPoints = 0;
            for (int i = 0; i < friends.size(); i++) {
                totalPoints += friends.get(i).getPoints();
                addFriendRow(layout, i);
            }

            totalEarned.setText(String.valueOf(totalPoints));
        }
    }

    /**
     * Inflates one friend row for friends.get(i) and shows the name, points gained and formatted
     * date, coloured with theme colour 2 or its faded form. The row is added only when layout is
     * non-null.
     */
    private void addFriendRow(LinearLayout layout, int i) {
        View v = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_friend), null);

        FriendObject friend = friends.get(i);

        TextView friendsName = v.findViewById(R.id.friendsName);
        TextView pointsTitle = v.findViewById(R.id.pointsTitle);
        TextView pointsData = v.findViewById(R.id.pointsData);
        TextView dateTitle = v.findViewById(R.id.dateTitle);
        TextView dateData = v.findViewById(R.id.dateData);

        LinearLayout friendSeparator = v.findViewById(R.id.friendSeparator);
        friendSeparator.setBackgroundColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        friendsName.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        pointsData.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        dateData.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        pointsTitle.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        dateTitle.setTextColor(AppUtils.getFadedColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));

        friendsName.setText(friend.getName());
        pointsData.setText(String.format("%s %s", friend.getPoints(), getResources().getString(R.string.points_gained)));
        dateData.setText(AppUtils.formatDate(friend.getDate()));
        pointsTitle.setText(String.format("%s:", getResources().getString(R.string.points)));

        if (layout != null) layout.addView(v);
    }

    /**
     * Shows the total gained points and current balance stored on the customer's membership.
     * Online, it also shows the featured shop item with its price, name and image, and links the
     * "get it" and shop buttons to onClick. Offline, all featured-item views are hidden.
     */
    public void setupBalance() {
        TextView pointsBalanceLabel = balanceView.findViewById(R.id.pointsBalanceLabel);
        TextView totalGainedPointsLabel = balanceView.findViewById(R.id.totalGainedPointsLabel);
        TextView totalGainedPointsValue = balanceView.findViewById(R.id.totalGainedPointsValue);
        // Kept as a field so updatePoints can change the displayed balance later.
        pointsBalanceValue = balanceView.findViewById(R.id.pointsBalanceLabelValue);
        TextView popularFromPointsShopLabel = balanceView.findViewById(R.id.popularFromPointsShopLabel);
        TextView popularPointsShopItemPrice = balanceView.findViewById(R.id.popularPointsShopItemPrice);
        TextView popularPointsShopItemName = balanceView.findViewById(R.id.popularPointsShopItemName);
        TextView getItButton = balanceView.findViewById(R.id.getItBtn);
        TextView goToPointsShip = balanceView.findViewById(R.id.goToPointsShipBtn);
        ImageView popularPointsShopItemImage = balanceView.findViewById(R.id.popularPointsShopItemImage);
        View color2border = balanceView.findViewById(R.id.color2border);
        View color4border = balanceView.findViewById(R.id.color4border);

        totalGainedPointsLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        pointsBalanceLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        totalGainedPointsValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        pointsBalanceValue.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
        totalGainedPointsValue.setText("" + DataManager.customer.getMembership().getTarget().getTotalGainedPoints());
        pointsBalanceValue.setText("" + DataManager.customer.getMembership().getTarget().getPointsBalance());
        // The top border uses theme colour 2 with alpha "33" passed to colorWithAlpha.
        color2border.setBackgroundColor(AppUtils.colorWithAlpha(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2(), "33"));
        color4border.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor4()));

        if (AppUtils.isNetworkAvailable()) {
            popularFromPointsShopLabel.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            popularPointsShopItemPrice.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));
            popularPointsShopItemPrice.setBackgroundColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
            // The price is joined directly with the "pts" string, with no added space.
            popularPointsShopItemPrice.setText(popularItem.getPrice() + getString(R.string.pts));
            popularPointsShopItemName.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor2()));
            popularPointsShopItemName.setText(popularItem.getName());
            getItButton.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
            goToPointsShip.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor3()));
            getItButton.setOnClickListener(this);
            goToPointsShip.setOnClickListener(this);

            Picasso.with(hostActivity)
                    .load(popularItem.getImageUrl())
                    .into(popularPointsShopItemImage);
        } else {
            popularFromPointsShopLabel.setVisibility(View.GONE);
            popularPointsShopItemPrice.setVisibility(View.GONE);
            popularPointsShopItemName.setVisibility(View.GONE);
            getItButton.setVisibility(View.GONE);
            goToPointsShip.setVisibility(View.GONE);
            popularPointsShopItemImage.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both server replies. 1009 carries responseData.points with friends, history and
     * popular_item. 617 carries a history page as the responseData array. Other codes are ignored.
     */
    @Override
    public void getJSON(int requestCode, String data) {
        if (requestCode == 1009) {
            try {
                JSONObject response = new JSONObject(data).getJSONObject("responseData").getJSONObject("points");

                this.friends = CustomerApi.parseFriends(DataManager.bizSession.getBizid(), response.getJSONArray("friends"));
                this.history = PointsShop.parseItems(response.getJSONArray("history"));
                // Computed only from the first page. Fewer than 10 items there means no more pages
                // will be requested.
                this.historyHalfSize = history.size() / 2;
                if (this.history.size() < 10) this.hasMoreHistory = false;
                popularItem = PointsShop.parseItem(response.getJSONObject("popular_item"));
                // showContent runs before hideLoading, so the tabs are filled while the loading
                // indicator is still up.
                showContent();
                hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
                // On a malformed reply a communication-error toast is shown, and the view is still
                // faded in without content.
                ViewGroup toastLayout = hostActivity.findViewById(R.id.custom_toast_layout_id);
                AppUtils.showToast(hostActivity, toastLayout, getResources().getString(R.string.comunication_error), "error");
                rootView.animate().alpha(1.0f).setDuration(300);
            }
        }
        if (requestCode == 617) {
            try {
                JSONObject response = new JSONObject(data);
                ArrayList<PointShopItem> historyUpdate = PointsShop.parseItems(response.getJSONArray("responseData"));

                // A short page, for example 7 items, marks the end of history. This page is still
                // appended.
                if (historyUpdate.size() < 10) this.hasMoreHistory = false;

                addHistory(historyUpdate);
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the flag lets a later scroll request the same page again.
                loadMoreIndicator.setVisibility(View.GONE);
                this.loadingHistory = false;
            }
        }
    }

    /**
     * Appends a page to the shared list, refreshes the adapter, hides the spinner and allows the
     * next page request.
     */
    public void addHistory(ArrayList<PointShopItem> newHistory) {
        this.history.addAll(newHistory);
        this.historyAdapter.notifyDataSetChanged();
        loadMoreIndicator.setVisibility(View.GONE);
        this.loadingHistory = false;
    }

    /**
     * Accepts only messages of type "serverRequest". A responseCode of 1 in server_data passes the
     * message to handleServerResponse on the UI thread. Any other code shows a communication-error
     * toast. Malformed JSON is only logged.
     */
    @Override
    public void onServerRequest(JSONObject response) {
        try {
            String type = response.getString("type");
            if (type.equals("serverRequest")) {
                JSONObject serverData = response.getJSONObject("server_data");
                if (serverData.getInt("responseCode") == 1) {
                    hostActivity.runOnUiThread(() -> handleServerResponse(response));
                } else {
                    ViewGroup toastLayout = hostActivity.findViewById(R.id.custom_toast_layout_id);
                    String text = getResources().getString(R.string.comunication_error);

                    AppUtils.showToast(hostActivity, toastLayout, text, "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the request code from caller and the raw server_data text, then sends both to getJSON,
     * which tells the initial load and a history page apart by that code.
     */
    private void handleServerResponse(JSONObject response) {
        try {
            JSONObject caller = response.getJSONObject("caller");
            String serverData = response.getString("server_data");
            int requestCode = caller.getInt("requestCode");

            getJSON(requestCode, serverData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolours the tab bars. Online, the Referrals tab (index 1) shows the invite prompt, and any
     * other tab hides the host activity's saveMainLayout. Offline, the prompt's visibility is left
     * as it is.
     */
    @Override
    public void onTabChanged(String s) {
        setupTabIndicators();

        if (AppUtils.isNetworkAvailable()) {
            if (tabHost.getCurrentTab() == 1) {
                showInviteHint();
            } else {
                getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pointsReceiver);
    }

    /**
     * Routes the invite button, the featured item's "get it" button and the go-to-shop button. Ids
     * are checked independently, so each click runs only the branch whose id matches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveMainLayout) new ActionMenuHandler(getActivity()).inviteFriend();
        if (v.getId() == R.id.getItBtn)
            new PointsShop().redeemItem(getActivity(), popularItem);
        if (v.getId() == R.id.goToPointsShipBtn) {

            // Looks up module "18" in the current business session. Its name is passed on as
            // biz_mod_mod_name, so the lookup must succeed.
            PTBizModData module = BizDataLoader.findModule(DataManager.bizSession, "18");

            Bundle bundle = new Bundle();
            bundle.putString("ms_level_no", "1");
            bundle.putString("biz_id", DataManager.bizSession.getBizid());
            bundle.putString("row_id", "0");
            bundle.putString("modID", "18");
            bundle.putString("md_parent", "0");
            bundle.putString("ms_view_type", "PointsShop");
            bundle.putString("biz_mod_mod_name", module.getBizModName());

            // Marks the shop as opened from the personal zone.
            bundle.putBoolean("fromPersonalZone", true);

            ((PersonalZonePopUpActivity) getActivity()).showFragment(bundle, false, true, true);
        }
    }
}
