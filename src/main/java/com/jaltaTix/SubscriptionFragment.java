/*
 * Shows the business's subscriptions as a highlighted card for the first row returned and a
 * horizontal list of all parsed subscriptions. onCreateView requests level-one subscriptions only
 * when the network is up. The reply arrives through onServerResponse, which moves to the UI thread
 * for response code 1, and getJSON routes request code 629 to loadSubscriptions. That sets the
 * popular subscription and the list, then populateViews fills both sections, fades the container
 * in and dismisses the host's progress dialog. Taps on the card or on list items open a level-2
 * subscription screen through the host activity.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.SubscriptionAdapter;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.SubscriptionParser;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends BaseFragment implements SubscriptionAdapter.PassClickListener, ApiTask.ApiCallback {

    /**
     * Parsed from the first response row. It stays null when there are no rows or that row fails
     * to parse, and null hides the popular card.
     */
    private BBSubscriptionObject mostPopularSubscription;
    /**
     * Null until a response is handled. populateMostPopular and populateSubscriptionList both read
     * its size, so it must be set before populateViews runs.
     */
    private ArrayList<BBSubscriptionObject> subscriptions;
    private SubscriptionAdapter subscriptionAdapter;
    private RecyclerView subscriptionList;
    private ConstraintLayout mostPopularLayout;
    private ImageView backgroundImage;

    private ConstraintLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        rootView = inflater.inflate(R.layout.subscription_layout, container, false);

        layoutInflater = inflater;
        parentContainer = container;

        hostActivity = getActivity();

        subscriptionList = rootView.findViewById(R.id.subscriptionListView);
        subscriptionList.setNestedScrollingEnabled(false);

        // The this prefix is needed because the container parameter of onCreateView shadows this
        // field.
        this.container = rootView.findViewById(R.id.container_main);

        setLoading(false);

        initScreen();
        applySettings(screenSettings);

        // When offline, no request is sent and populateViews never runs, so both sections stay as
        // the layout inflates them.
        if (AppUtils.isNetworkAvailable())
            SubscriptionParser.loadSubscriptionLevelOne(this, false, getClass().getSimpleName());

        setLoading(false);

        return rootView;
    }

    @Override
    public void getJSON(int requestCode, String data) {
        switch (requestCode) {
            // Only request code 629 is handled. Any other code falls through and leaves the views
            // unfilled.
            case 629:
                try {
                    JSONObject responseData = new JSONObject(data).getJSONObject("responseData");
                    loadSubscriptions(responseData.getJSONArray("rows"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    subscriptions = new ArrayList<>();
                    populateViews();
                }
                break;
        }
    }

    public void loadSubscriptions(JSONArray subs) {
        // The first row doubles as the most popular subscription. An empty array leaves that field
        // unchanged.
        if (subs.length() > 0) {
            try {
                mostPopularSubscription = SubscriptionParser.parseSubscription(subs.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        subscriptions = SubscriptionParser.parseSubscriptions(subs, false);

        populateViews();
    }

    public void populateViews() {
        populateMostPopular();
        populateSubscriptionList();

        container.animate().alpha(1).setDuration(400);

        // When the host's layoutType is "1", 160 pixels of bottom padding are added. The value is
        // raw pixels and is not converted from dp.
        if (((BizBaseActivity)hostActivity).layoutType.equals("1"))
            container.setPadding(0, 0, 0, 160);

        ((BizBaseActivity)getActivity()).dismissProgress();
    }

    public void populateSubscriptionList() {
        TextView allSubscriptionLabel = rootView.findViewById(R.id.allSubscriptionLabel);

        // With nothing to list, the label and the list are hidden and no adapter is created, so
        // subscriptionAdapter stays null.
        if (subscriptions.size() == 0) {
            allSubscriptionLabel.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);
            return;
        }

        allSubscriptionLabel.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        allSubscriptionLabel.setTypeface(allSubscriptionLabel.getTypeface(), Typeface.BOLD);

        subscriptionAdapter = new SubscriptionAdapter(subscriptions, this, getLayoutInflater());

        subscriptionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        subscriptionList.setAdapter(subscriptionAdapter);
    }

    public void populateMostPopular() {
        TextView populartSubscriptionLabel = rootView.findViewById(R.id.mostPopularLabel);

        mostPopularLayout = rootView.findViewById(R.id.mostPopularSubscriptionLayout);

        // With no popular subscription, its label and card are hidden. The no-subscription text
        // appears only when the list is empty as well.
        if (mostPopularSubscription == null) {
            populartSubscriptionLabel.setVisibility(View.GONE);
            mostPopularLayout.setVisibility(View.GONE);

            if (subscriptions.size() == 0) {
                TextView noSubscriptionText = rootView.findViewById(R.id.noSubscriptionText);
                noSubscriptionText.setVisibility(View.VISIBLE);
                noSubscriptionText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            }
            return;
        }

        populartSubscriptionLabel.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        populartSubscriptionLabel.setTypeface(populartSubscriptionLabel.getTypeface(), Typeface.BOLD);

        // resize receives the drawable's size, so the vertical gradient spans the card's full
        // height: theme color 3 at the top blends into color 4 at 80% of the height, and color 4
        // holds below that.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(width / 2, 0, width / 2, height,
                    new int[] {Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                        Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4())},
                new float[] {0, .8f}, Shader.TileMode.REPEAT);

                return linearGradient;
            }
        };

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        paintDrawable.setCornerRadius(AppUtils.dpToPx(10));

        // The click listener is attached only here, after the null check, so onClick never passes
        // a null subscription on.
        mostPopularLayout.setOnClickListener(this);
        mostPopularLayout.setBackground(paintDrawable);

        backgroundImage = rootView.findViewById(R.id.backgroundImage);

        // Resolves a drawable by name from the subscription's background number, so 2 gives
        // texture2_4. getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier(String.format("texture%s_4", mostPopularSubscription.getBackgroundImageNumber()), "drawable", getActivity().getPackageName());
        backgroundImage.setImageResource(resID);

        HorizontalScrollView bizNameScroll = rootView.findViewById(R.id.horizonScrollText);
        bizNameScroll.setBackgroundColor(AppUtils.colorWithAlpha(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), "33"));

        TextView bizName = rootView.findViewById(R.id.bizNameScroll);
        bizName.setTextColor(AppUtils.colorWithAlpha(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), "33"));
        bizName.setTypeface(bizName.getTypeface(), Typeface.BOLD);

        LinearLayout priceLayout = rootView.findViewById(R.id.priceLayout);
        priceLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

        TextView priceValue = rootView.findViewById(R.id.priceValue);
        priceValue.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // Math.round decides whether the price is whole. 12.0 rounds to 12, equals it, and shows
        // as "12" plus the currency. 12.5 rounds to 13, differs, and shows as "12.5".
        float price = mostPopularSubscription.getPrice();
        int iPrice = (int)Math.round(price);

        // Whole prices are shown without decimals
        if (price == iPrice)
            priceValue.setText(AppUtils.formatText(iPrice + " " + DataManager.bizSession.getEssCurrency()));
        else
            priceValue.setText(AppUtils.formatText(price + " " + DataManager.bizSession.getEssCurrency()));

        TextView billingType = rootView.findViewById(R.id.billingTypeValue);
        billingType.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // Any other billing type is looked up as a string resource named after its billing period
        // unit, such as "month". A unit with no matching resource gives id 0, and getString then
        // throws.
        if (mostPopularSubscription.getBillingType().equals("once")) {
            billingType.setText(getString(R.string.one_time));
        } else {
            billingType.setText(getString(getResources().getIdentifier(mostPopularSubscription.getBillingPeriodUnit(), "string", getActivity().getPackageName())));
        }

        TextView subscriptionTitle = rootView.findViewById(R.id.subscriptionTitleValue);
        subscriptionTitle.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        subscriptionTitle.setText(mostPopularSubscription.getTitle());

        TextView usageText = rootView.findViewById(R.id.subscriptionUsageLabel);
        usageText.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView usageValue = rootView.findViewById(R.id.subscriptionUsageValue);
        usageValue.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // Unlimited plans hide the usage views with INVISIBLE rather than GONE, so those views
        // keep their space in the card.
        if (mostPopularSubscription.getUsageRuleType().equals("unlimited")) {
            usageText.setVisibility(View.INVISIBLE);
            usageValue.setVisibility(View.INVISIBLE);
        } else {
            String periodString = "";

            // The day unit uses a fixed label string instead of a resource named "day". Other
            // units are looked up by name, like the billing unit.
            if (mostPopularSubscription.getUsagePeriodUnit().equals("day"))
                periodString = getString(R.string.menu_label_284);
            else
                periodString = getString(getResources().getIdentifier(mostPopularSubscription.getUsagePeriodUnit(), "string", getActivity().getPackageName()));

            // Fills the n_times_period template. A capacity of "3" with unit "week" puts 3 at
            // #number# and the week string at #time#.
            String usage = getString(R.string.n_times_period).replace("#number#", mostPopularSubscription.getUsageRuleCapacity()).replace("#time#", periodString);

            usageValue.setText(usage);
        }
    }

    @Override
    public void onSubscriptionClick(BBSubscriptionObject subscription) {
        // md_parent and subID both carry the subscription id. The level, module and next view type
        // are handed to the host's openScreen together with them.
        Bundle param = new Bundle();

        param.putString("biz_id", DataManager.bizSession.getBizid());
        param.putString("modID", "10");
        param.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        param.putString("ms_level_no", "2"); // Level 2
        param.putString("md_parent", subscription.getSubID());
        param.putString("ms_view_type", subscription.getNextViewType());
        param.putString("subID", subscription.getSubID());
        param.putBoolean("fromPersonalZone", false);

        // Only when offline is the whole subscription object attached to the bundle, alongside its
        // id.
        if (!AppUtils.isNetworkAvailable())
            param.putSerializable("subscription", subscription);

        ((BizBaseActivity)getActivity()).openScreen(param);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. This fragment then handles only the popular card; list
        // items arrive through onSubscriptionClick.
        super.onClick(v);

        if (v.getId() == R.id.mostPopularSubscriptionLayout) {
            onSubscriptionClick(mostPopularSubscription);
        }
    }

    @Override
    public void onServerResponse(JSONObject data) {
        try {
            String type = data.getString("type");

            // Replies of any other type are ignored. A serverRequest with a response code other
            // than 1 shows a communication-error toast instead of rendering.
            if (type.equals("serverRequest")) {
                JSONObject serverData = data.getJSONObject("server_data");

                int responseCode = serverData.getInt("responseCode");

                if (responseCode == 1) {
                    // Handling moves to the UI thread because getJSON goes on to change views.
                    hostActivity.runOnUiThread(() -> {
                        handleServerResponse(data);
                    });
                } else
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleServerResponse(JSONObject data) {
        try {
            // The request code comes from the reply's caller block. server_data is passed on as
            // text, and getJSON parses it again.
            int requestCode = data.getJSONObject("caller").getInt("requestCode");

            getJSON(requestCode, data.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPunchPassClick(BBPunchPassObject punchPass) {

    }
}
