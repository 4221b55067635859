/*
 * Shows the business's subscriptions and punch passes in a ViewPager and adds the one currently
 * shown to the booking cart from a buy button in the activity's action bar. onCreateView first
 * checks for a default subscription object; when one exists it opens the personal layout in a
 * fresh task and returns. Otherwise it requests level data when online. The reply passes through
 * onServerRequest, handleServerResponse on the UI thread and getJSON, which fills items and calls
 * refreshView to show an empty message or build the pager and action bar. The action bar belongs
 * to the activity, so onResume shows it and onPause hides it.
 */
package com.jaltaTix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.PassPagerAdapter;
import com.meldeto.SubscriptionAdapter;
import com.galvotec.BizDataLoader;
import com.galvotec.OrderApi;
import com.galvotec.SubscriptionParser;
import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.RoundOutlineProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for view type 116: shows subscriptions and punch passes
 * in a ViewPager with a buy button in the action bar.
 * Extends BaseFragment
 *
 * Implements the following interfaces:
 * -> View.OnClickListener - for clicking on views
 * -> View.OnTouchListener - for scrolling through ViewPager
 * -> ApiCallback - for receiving server responses
 * -> SubscriptionAdapter.PassClickListener - for handling clicked items on adapter
 */

public class PurchasePagerFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,
        SubscriptionAdapter.PassClickListener, ApiTask.ApiCallback {

    ViewPager pager;
    /**
     * The 293 by 393 dp item size sets the pager's aspect ratio; screenHeight holds the screen
     * width minus 35 dp and serves as the page width in that ratio.
     */
    private int itemWidth, itemHeight, screenHeight, pagerHeight;
    PassPagerAdapter adapter;
    /**
     * Null until the first reply reaches getJSON; refreshView and onClick both read it.
     */
    ArrayList<com.biz.dataManagement.BBMultiUseObject> items;
    TextView actionText;
    ImageView actionIcon;
    /**
     * actionBar is looked up in the host activity, not in rootView, so it is shared with the
     * activity's layout.
     */
    private LinearLayout mainContainer, actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_layout116, container, false);

        // The root stays transparent until refreshView fades it in over 300 ms, once content or
        // the empty message is ready.
        rootView.setAlpha(0);

        parentContainer = container;
        hostActivity=getActivity();
        layoutInflater = inflater;

        // When redirecting, no view is returned, since the activity is finishing.
        if (redirectToPersonalZone()) return null;


        databaseHelper = new DatabaseHelper(hostActivity);
        initScreen();
        setScreenTitle(label);

        pager = rootView.findViewById(R.id.pager);

        // Looked up only when not already held, so a later onCreateView reuses the same bar.
        if (actionBar ==null) actionBar = getActivity().findViewById(R.id.actionButtonContainer);

        mainContainer = rootView.findViewById(R.id.container_main);
        setHeaderVisible(false);

        itemWidth = AppUtils.dpToPx(293);
        itemHeight = AppUtils.dpToPx(393);
        screenHeight = AppUtils.getScreenWidth() - AppUtils.dpToPx(35);

        // Data is requested only when online; the reply arrives through onServerRequest.
        if (AppUtils.isNetworkAvailable())
            BizDataLoader.requestLevelData(this,DataManager.bizSession.getBizid(),"0","1","0",false,this.getClass().getSimpleName());

        return rootView;
    }

    /**
     * Method used to verify whether PersonalZone redirect should happen
     * If so, the personal layout is opened in Layout1 and this activity finishes
     */
    private boolean redirectToPersonalZone() {

        // A non-null default subscription target sends the user to Layout1 with view type
        // PersonalLayout120.
        if (DataManager.customer.getDefaultSubObject().getTarget() != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("biz_id", DataManager.bizSession.getBizid());
            bundle.putString("md_parent", "0");
            bundle.putString("modID", "0");
            bundle.putString("fromMenu", "0");
            bundle.putString("ms_level_no", "1");
            bundle.putString("ms_view_type", "PersonalLayout120");
            bundle.putString("biz_mod_mod_name", "");
            bundle.putBoolean("fromWelcome", false);

            Intent intent = new Intent(getActivity(), Layout1.class);
            intent.putExtras(bundle);
            // NEW_TASK with CLEAR_TASK replaces the current task with the new activity, and the
            // zero transition removes the switch animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();

            return true;
        }
        return false;
    }

    @Override
    public void getJSON(int requestCode, String jsonString) {

        // Only request code 301 is handled; a parse failure yields an empty list, so refreshView
        // shows the no-items message.
        if (requestCode == 301) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONObject j = json.getJSONObject("responseData");
                items = SubscriptionParser.parseMultiUseObjects(j.getJSONArray("rows"));
            } catch (JSONException e) {
                e.printStackTrace();
                items = new ArrayList<>();
            }

            refreshView();
        }
    }

    /**
     * Method used to refresh the view depending on if the items list is empty
     * if not an adapter is populated and a list is presented
     */

    public void refreshView()
    {
        // With no items, the pager and buy button are hidden and the message is shown in theme
        // color 2.
        if (items.size() == 0)
        {
            pager.setVisibility(View.GONE);
            rootView.findViewById(R.id.actionButton).setVisibility(View.GONE);
            TextView noItemsText = rootView.findViewById(R.id.noItemsText);
            noItemsText.setVisibility(View.VISIBLE);
            noItemsText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }
        else
        {
            setupPager();
            setupActionBar();
        }
        rootView.animate().alpha(1).setDuration(300);
        // Layout type "1" adds 160 pixels of bottom padding to the root.
        if (((BizBaseActivity) hostActivity).layoutType.equals("1"))
            rootView.setPadding(0,0,0,160);
        ((BizBaseActivity) hostActivity).dismissProgress();
    }

    /**
     * Method used to setup the pager
     * Instances the adapter which is then set to the Viewpager
     *
     */

    public void setupPager()
    {
        if (!((BizBaseActivity) getActivity()).layoutType.equals("1"))
            pager.setOnTouchListener(this);

        // A value of 0 or -1 means not yet computed. Example at 3 pixels per dp on a
        // 1080-pixel-wide screen: screenHeight 975, itemHeight 1179, itemWidth 879, so pagerHeight
        // is 975*1179/879 = 1307 after integer division, and the pager is set to 1307 - 30 = 1277.
        if (pagerHeight ==0 || pagerHeight ==-1)
            pagerHeight = screenHeight * itemHeight / itemWidth;// scale the pager height to the item's aspect ratio
        adapter = new PassPagerAdapter(items, getActivity().getLayoutInflater(), this);
        pager.setAdapter(adapter);
        pager.setClipToPadding(false);
        pager.setPageMargin(0);
        pager.getLayoutParams().height = pagerHeight - AppUtils.dpToPx(10);
    }

    /**
     * Method used to setup the activity's action bar
     * which holds the buy button
     */

    public void setupActionBar() {
        // Views are found inside the activity's action bar, not this fragment's layout.
        actionText = actionBar.findViewById(R.id.actionButtonText);
        RelativeLayout actionButton = actionBar.findViewById(R.id.actionButton);
        actionIcon = actionBar.findViewById(R.id.actionButtonIcon);

        actionButton.setOnClickListener(this);

        actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
        actionButton.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        if (Build.VERSION.SDK_INT >= 21)
        {
            actionButton.setOutlineProvider(new RoundOutlineProvider(3,0.5f,2,2,2));
            actionButton.setClipToOutline(true);
            actionButton.setElevation(AppUtils.dpToPx(5));
        }

        //if the layout type is 1, the action bar is lifted by the margin
        //and the container gets double bottom padding
        int margin = AppUtils.dpToPx(60);
        if (((BizBaseActivity) getActivity()).layoutType.equals("1"))
        {
            // The bar's layout params are cast to RelativeLayout.LayoutParams, so its parent must
            // be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)actionBar.getLayoutParams();
            params.bottomMargin = margin;
            mainContainer.setPadding(0,0,0,margin*2);
        }
        else
            mainContainer.setPadding(0,0,0,margin);

        // The icon and text are always the shopping icon and buy_now, with the icon tinted theme
        // color 4.
        actionIcon.setImageResource(R.drawable.ic_layout_6_shoping_icon);
        AppUtils.tintImage(actionIcon, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        actionText.setText(getString(R.string.buy_now));

        //setup the action button
        actionIcon.getLayoutParams().width = AppUtils.dpToPx(49);
        actionIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        actionBar.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Stops the parent from taking horizontal swipes; returning false leaves the pager's own
        // handling in place.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * This method handles the onclick actions for the views of the fragment
     * @param v - the view
     */

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.actionButton)
        {
            //if there is no internet then return
            if (!AppUtils.isNetworkAvailable())
            {
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                        hostActivity.getResources().getString(R.string.no_internet), "error");
                return;
            }

            //if there is no customer logged in
            if (!DataManager.accountInfo.isUserRegistered())
            {
                ((BizBaseActivity) getActivity()).dismissProgress();
                AppUtils.showAlertDialog(hostActivity,false,getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9),"","askForMerchant");
                return;
            }

            // The item on the pager's current page is the one bought. Subscriptions and punch
            // passes are saved through OrderApi; for any other type nothing is saved, though the
            // cart animation still runs.
            BBMultiUseObject item = items.get(pager.getCurrentItem());
            if(item instanceof BBSubscriptionObject)
                OrderApi.saveSubscriptionItem((BBSubscriptionObject)items.get(pager.getCurrentItem()), DataManager.bizSession.getBizid());
            else if(item instanceof BBPunchPassObject)
                OrderApi.savePunchPassItem((BBPunchPassObject)items.get(pager.getCurrentItem()), DataManager.bizSession.getBizid());

            ((BizBaseActivity) getActivity()).dismissProgress();
            animateToCart(v,"tbl_cart_booking",3);
        }
    }

    @Override
    public void onSubscriptionClick(BBSubscriptionObject subscription)
    {
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", DataManager.bizSession.getBizid()); // business id
        bundle.putString("modID", "10"); // module id
        bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        bundle.putString("ms_level_no","2");
        bundle.putString("md_parent",subscription.getSubID()); // subscription id
        bundle.putString("ms_view_type",subscription.getNextViewType()); // here next view type
        bundle.putString("subID",subscription.getSubID());
        bundle.putBoolean("fromPersonalZone",false);

        // The subscription object itself is put in the bundle only when offline.
        if (!AppUtils.isNetworkAvailable())
            bundle.putSerializable("subscription",subscription);

        ((BizBaseActivity)getActivity()).openScreen(bundle);
    }

    @Override
    public void onPunchPassClick(BBPunchPassObject punchPass)
    {
        Bundle bundle = new Bundle();
        bundle.putString("biz_id", DataManager.bizSession.getBizid()); // business id
        bundle.putString("modID", "11"); // module id
        bundle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        bundle.putString("ms_level_no","2");
        bundle.putString("md_parent",punchPass.getPunchPassID()); // pass id
        bundle.putString("ms_view_type",punchPass.getNextViewType()); // next view type
        bundle.putString("passID",punchPass.getPunchPassID());
        bundle.putBoolean("fromPersonalZone",false);

        // As with subscriptions, the punch pass object is attached only when offline.
        if (!AppUtils.isNetworkAvailable())
            bundle.putSerializable("punchPass",punchPass);

        ((BizBaseActivity)getActivity()).openScreen(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshScreen();

        // actionBar is still null when onCreateView returned early for a redirect, so it is looked
        // up here.
        if (actionBar ==null) actionBar = getActivity().findViewById(R.id.actionButtonContainer);
        actionBar.setVisibility(View.VISIBLE);

        // The redirect check repeats on every resume, so a default subscription that appears while
        // this screen is in the background also triggers the switch.
        if (redirectToPersonalZone()) return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bar belongs to the activity, so it is hidden when this fragment pauses.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public void onServerRequest(JSONObject serverResponse) {
        try
        {
            // Only responses of type "serverRequest" with responseCode 1 are handled; other codes
            // show a communication-error toast, and handling moves to the UI thread because
            // getJSON rebuilds views.
            if (serverResponse.getString("type").equals("serverRequest"))

            {
                JSONObject serverData = serverResponse.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");

                if (responseCode == 1) // 1 stands for ok code
                {
                    // Handle the data
                    hostActivity.runOnUiThread(() -> handleServerResponse(serverResponse));
                }
                else
                    AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void handleServerResponse(JSONObject serverResponse) {
        try {
            // Pass the "server_data" on with the caller's request code
            JSONObject caller = serverResponse.getJSONObject("caller");
            int requestCode = caller.getInt("requestCode");
            // server_data is passed on as a string and parsed again in getJSON.
            getJSON(requestCode, serverResponse.getString("server_data"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
