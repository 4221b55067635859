/*
 * Shows a business's punch passes: a featured banner built from the first pass, and a horizontal
 * list of all passes. In server mode, onCreateView asks SubscriptionParser to load the passes with
 * this fragment as the callback. The reply reaches onServerRequest, which checks responseCode and
 * posts handleServerResponse to the UI thread. That method feeds the caller's requestCode and the
 * server_data into getJSON, which extracts the rows and hands them to onPassesLoaded and
 * refreshViews. createBackgroundBitmap sets bannerWidth and textWidth, which bindMostPopularPass
 * then reads, so it must run before the banner is sized.
 */
package com.jaltaTix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.SubscriptionAdapter;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.SubscriptionParser;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchPassFragment extends BaseFragment implements SubscriptionAdapter.PassClickListener, ApiTask.ApiCallback {

    /**
     * Every pass parsed from the last response, read by both binding methods; it is assigned only
     * in onPassesLoaded, so refreshViews must not run before that.
     */
    private ArrayList<BBPunchPassObject> passes;
    /**
     * First row of the response; an empty response leaves it at its previous value, which is null
     * before any load.
     */
    private BBPunchPassObject featuredPass;
    private RecyclerView subscriptionList;
    private SubscriptionAdapter adapter;
    private ConstraintLayout container;

    /**
     * Width in bitmap pixels of the strip right of the texture, equal to bannerWidth minus the
     * scaled texture width; with baseWidth 1026 px, textureWidth 768 px and sizeReducer 2,
     * bannerWidth is 513 and textWidth is 513 - 384 = 129.
     */
    private int textWidth;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Reference banner size whose ratio fixes the banner height: a layout 1080 px wide with base
     * 1026x579 px gets height 1080 * 579 / 1026 = 609 after integer division.
     */
    int baseWidth = AppUtils.dpToPx(342);
    int baseHeight = AppUtils.dpToPx(193);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.punchpasses_layout, container, false);
        layoutInflater = inflater;
        parentContainer = container;
        hostActivity = getActivity();


        subscriptionList = rootView.findViewById(R.id.subscriptionListView);
        // Stops the horizontal pass list from taking part in nested scrolling with the scrolling
        // parent.
        subscriptionList.setNestedScrollingEnabled(false);
        this.container = rootView.findViewById(R.id.container_main);

        initScreen();
        setBackButtonVisible(false);
        setLoading(showLoading);

        // Outside server mode nothing here loads passes, so the views stay unbound until
        // onPassesLoaded is called.
        if(AppUtils.isServerMode()){
            SubscriptionParser.loadPunchPassLevelOne(this, false, this
                    .getClass().getSimpleName());
        }

        return rootView;
    }

    @Override
    public void getJSON(int requestCode, String responseData) {

        // Only request code 631 is handled; a malformed reply is printed and the views are left as
        // they were.
        if (requestCode == 631) {
            try{
                JSONObject reader = new JSONObject(responseData);
                JSONObject order = reader.getJSONObject("responseData");
                JSONArray passesArray = order.getJSONArray("rows");

                onPassesLoaded(passesArray);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the loaded punch passes and refreshes the views
     * @param passesResponse
     */
    public void onPassesLoaded(JSONArray passesResponse){
        // The featured pass is parsed separately from the full list, so it also appears as the
        // first list entry.
        if(passesResponse.length() > 0) {
            try {
                featuredPass = SubscriptionParser.parsePunchPass(passesResponse.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        passes = SubscriptionParser.parsePunchPasses(passesResponse, false);
        refreshViews();
    }

    @Override
    public void onSubscriptionClick(BBSubscriptionObject subscription) {

    }

    /**
     * The featured banner is bound before the list, then the container fades in over 400 ms, and
     * the progress indicator is dismissed last.
     */
    public void refreshViews(){
        //Fill in featured pass
        bindMostPopularPass();

        //Fill in list of all passes
        bindAllPasses();

        container.animate().alpha(1).setDuration(400);

        // Layout type "1" gets 160 px of bottom padding so the last content is not covered.
        if(((BizBaseActivity)hostActivity).layoutType.equals("1")){
            container.setPadding(0,0,0,160);
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    public void bindMostPopularPass(){
        ConstraintLayout punchPassLayout = rootView.findViewById(R.id.mostPopularPunchPassLayout);
        // A banner tap goes through onClick, which opens featuredPass.
        punchPassLayout.setOnClickListener(this::onClick);
        TextView mostPopularLabel = rootView.findViewById(R.id.mostPopularLabel);
        mostPopularLabel.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        mostPopularLabel.setTypeface(mostPopularLabel.getTypeface(), Typeface.BOLD);

        // The banner is hidden and the empty-state text shown only when there is neither a
        // featured pass nor any listed pass.
        if(featuredPass == null && passes.size() == 0){
            //If there is no pass to show
            mostPopularLabel.setVisibility(View.GONE);
            rootView.findViewById(R.id.mostPopularPunchPassLayout).setVisibility(View.GONE);
            TextView noPassesText = rootView.findViewById(R.id.noPunchPassesText);
            noPassesText.setVisibility(View.VISIBLE);
            noPassesText.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        }else {
            // This call sets textWidth and bannerWidth, which the lines below read.
            Bitmap bkg = createBackgroundBitmap();
            Drawable d = new BitmapDrawable(getResources(), bkg);
            punchPassLayout.setBackground(d);
            // Converts the price strip from bitmap pixels to layout pixels: textWidth 129 with
            // bannerWidth 513 on a 1026 px wide layout gives 258.
            int textSectionWidth = textWidth * punchPassLayout.getWidth() / bannerWidth;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) punchPassLayout.getLayoutParams();
            // The height follows the current width in the base aspect ratio.
            params.height = punchPassLayout.getWidth() * baseHeight / baseWidth;

            HorizontalScrollView bizNameScroll = rootView.findViewById(R.id.horizonScrollText);
            ConstraintLayout.LayoutParams bizNameParams = (ConstraintLayout.LayoutParams)bizNameScroll.getLayoutParams();
            // The business-name scroller takes the width left of the price strip, less 3 px.
            bizNameParams.width = punchPassLayout.getWidth() - textSectionWidth - 3;

            TextView bizName = rootView.findViewById(R.id.bizNameScroll);
            bizName.setTextColor(AppUtils.colorWithAlpha(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), "33"));
            bizName.setTypeface(bizName.getTypeface(), Typeface.BOLD);

            LinearLayout priceLayout = rootView.findViewById(R.id.priceLayout);
            priceLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
            ConstraintLayout.LayoutParams priceParams = (ConstraintLayout.LayoutParams) priceLayout.getLayoutParams();
            priceParams.width = textSectionWidth;

            TextView priceField = rootView.findViewById(R.id.priceValue);
            priceField.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
            float flPrice = this.featuredPass.getPrice();
            int intPrice = Math.round(flPrice);

            // Whole prices drop the decimals: 25.0 rounds to 25 and matches, so "25" is shown;
            // 25.5 rounds to 26 and does not match, so "25.5" is shown.
            if (flPrice == intPrice) {
                priceField.setText(AppUtils.formatText(intPrice + " " + DataManager.bizSession.getEssCurrencySymbol()));
            } else {
                priceField.setText(AppUtils.formatText(flPrice + " " + DataManager.bizSession.getEssCurrencySymbol()));
            }

            TextView titleField = rootView.findViewById(R.id.punchPassTitleValue);
            titleField.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            titleField.setText(featuredPass.getTitle());

            TextView validityDescriptionLabel = rootView.findViewById(R.id.punchPassValidLabel);
            validityDescriptionLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            TextView validityLabel = rootView.findViewById(R.id.punchPassValidValue);
            validityLabel.setTextColor(AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            // Three validity modes: "unlimited", "limited" as a count of units, and any other
            // value as a date range built from the timestamps.
            if (this.featuredPass.getUsagePeriod().equals("unlimited")) {
                validityLabel.setText(getString(R.string.unlimited_time));
            } else if (this.featuredPass.getUsagePeriod().equals("limited")) {
                StringBuilder dateString = new StringBuilder();
                dateString.append(featuredPass.getUsagePeriodNumber());
                dateString.append(" ");

                // "day" uses a fixed string; any other unit is looked up as a string resource of
                // the same name in the app package.
                if (featuredPass.getUsagePeriodUnit().equals("day")) {
                    dateString.append(getString(R.string.menu_label_284));
                } else {
                    dateString.append(getString(getActivity().getResources().getIdentifier(featuredPass.getUsagePeriodUnit(), "string", PaptapApplication.getAppContext().getPackageName())));
                }

                // Adds a plural "s" to the unit unless the count is exactly "1", so "3" gives "3 "
                // plus the unit label plus "s".
                if (!this.featuredPass.getUsagePeriodNumber().equals("1")) {
                    dateString.append("s");
                }

                validityLabel.setText(dateString.toString());
            } else {
                StringBuilder dateString = new StringBuilder();

                // An empty end shows "valid from" with the start date, and an empty start shows
                // today up to the end date; the timestamps go through Long.valueOf, so a
                // non-numeric value throws NumberFormatException.
                if (featuredPass.getEndUSagePeriodTimestamp().equals("")) {
                    validityDescriptionLabel.setText(this.getText(R.string.valid_from));
                    dateString.append(AppUtils.formatDate(Long.valueOf(this.featuredPass.getStartUsagePeriodTimestamp())));
                } else if (this.featuredPass.getStartUsagePeriodTimestamp().equals("")) {
                    dateString.append(AppUtils.getCurrentDate());
                    dateString.append(" - ");
                    dateString.append(AppUtils.formatDate(Long.valueOf(this.featuredPass.getEndUSagePeriodTimestamp())));
                } else {
                    dateString.append(AppUtils.formatDate(Long.valueOf(this.featuredPass.getStartUsagePeriodTimestamp())));
                    dateString.append("-");
                    dateString.append(AppUtils.formatDate(Long.valueOf(this.featuredPass.getEndUSagePeriodTimestamp())));
                }

                validityLabel.setText(dateString.toString());
            }

            TextView entriesField = rootView.findViewById(R.id.entriesValue);
            // Puts the total use count in place of the #number# placeholder.
            entriesField.setText(getString(R.string.n_enteries).replace("#number#", featuredPass.getTotalUses()));
            entriesField.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        }
    }

    public void bindAllPasses(){
        TextView subListTitle = rootView.findViewById(R.id.allPunchPassesLabel);

        // With no passes the list heading and the list are hidden; otherwise a new adapter is
        // built on each call, with this fragment receiving item clicks.
        if(passes.size() == 0){
            subListTitle.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);
        }else {
            subListTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            subListTitle.setTypeface(subListTitle.getTypeface(), Typeface.BOLD);
            this.adapter = new SubscriptionAdapter(passes, this, getLayoutInflater());
            subscriptionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            subscriptionList.setAdapter(adapter);
        }
    }

    /**
     * Builds the featured banner in layers: the background shape tinted with theme colour 4, then
     * the gradient tinted with colour 3, then the pass's texture, and finally a shadow. Sets
     * bannerWidth, textWidth and bannerHeight as a side effect.
     */
    public Bitmap createBackgroundBitmap(){
        // The texture is drawn from x = 0, so it covers all but the rightmost 86 dp, which becomes
        // the price strip.
        int textureWidth = baseWidth - AppUtils.dpToPx(86);
        Bitmap gradientBitmap, outputBitmap;

        Bitmap imageBitmap = null;

        int sizeReducer = 1; //Downscale factor chosen by screen density

        // Lower density categories get a smaller bitmap: 0 gives 1/5, 1 gives 1/3, 2 gives 1/2, 3
        // and 4 give full size, and any other value keeps 1.
        switch(AppUtils.getScreenDensityCategory(getActivity())){
            case 1: {
                sizeReducer = 3;
                break;
            }
            case 2: {
                sizeReducer = 2;
                break;
            }
            case 3:
            case 4: {
                sizeReducer = 1;
                break;
            }
            case 0: {
                sizeReducer = 5;
            }
        }

        bannerWidth = baseWidth / sizeReducer;
        textWidth = bannerWidth - (textureWidth / sizeReducer);

        bannerHeight = baseHeight / sizeReducer;
        imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.punchpass_module_featured_background);
        // Scaled without filtering, to the reduced banner size.
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, bannerWidth, bannerHeight, false);

        outputBitmap = Bitmap.createBitmap(bannerWidth, bannerHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(outputBitmap);
        Paint defaultPaint = new Paint();

        // SRC_IN replaces every pixel's colour with theme colour 4 while keeping the image's
        // alpha, so only its shape survives.
        defaultPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()), PorterDuff.Mode.SRC_IN));
        cv.drawBitmap(imageBitmap, 0, 0, defaultPaint);

        gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.punchpass_gradient);
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap.
        gradientBitmap = Bitmap.createScaledBitmap(gradientBitmap, textureWidth / sizeReducer, bannerHeight, false).copy(Bitmap.Config.ARGB_8888, true);

        Paint maskFilter = new Paint();
        maskFilter.setColorFilter(new PorterDuffColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.SRC_IN));
        Canvas whiteCanvasMask = new Canvas(gradientBitmap);
        // Draws the gradient onto itself through the SRC_IN filter, recolouring it to theme colour
        // 3 while keeping its alpha.
        whiteCanvasMask.drawBitmap(gradientBitmap, 0, 0, maskFilter);

        Paint paintTextureFilterMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP draws only where the output already has alpha, clipping the gradient and the
        // texture to the background shape.
        paintTextureFilterMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        cv.drawBitmap(gradientBitmap, 0,  0, paintTextureFilterMask);

        // The texture resource is chosen by name from the pass's background image number.
        int texture = this.getResources().getIdentifier(String.format("texture%s_4", featuredPass.getBackgroundImageNumber()), "drawable", getActivity().getPackageName());
        Bitmap textureImage = BitmapFactory.decodeResource(getResources(), texture);
        textureImage = Bitmap.createScaledBitmap(textureImage, textureWidth / sizeReducer, bannerHeight, false);
        cv.drawBitmap(textureImage, 0, 0, paintTextureFilterMask);

        // The shadow gets the reduced banner height and width and a semi-transparent black colour.
        return AppUtils.addShadow(outputBitmap, baseHeight / sizeReducer, bannerWidth, Color.parseColor("#66000000"), AppUtils.dpToPx(2), 2f, 2f);
    }

    /**
     * Opens the level-2 screen for a pass, with its id as both md_parent and passID; the pass
     * object itself is attached only outside server mode.
     */
    @Override
    public void onPunchPassClick(BBPunchPassObject punchPass) {
        Bundle scheduleParams = new Bundle();
        scheduleParams.putString("biz_id", DataManager.bizSession.getBizid());
        scheduleParams.putString("modID", "11");
        scheduleParams.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        scheduleParams.putString("ms_level_no", "2");
        scheduleParams.putString("md_parent", punchPass.getPunchPassID());
        scheduleParams.putString("ms_view_type", punchPass.getNextViewType());
        scheduleParams.putString("passID", punchPass.getPunchPassID());
        scheduleParams.putBoolean("fromPersonalZone", false);
        if(!AppUtils.isServerMode()) scheduleParams.putSerializable("punchPass", punchPass);
        ((BizBaseActivity)getActivity()).openScreen(scheduleParams);
    }

    @Override
    public void onClick(View view) {
        // Only the featured banner is handled; list items call onPunchPassClick through the
        // adapter.
        if(view.getId() == R.id.mostPopularPunchPassLayout){
            onPunchPassClick(featuredPass);
        }
    }


    @Override
    public void onServerRequest(JSONObject request) {
        try {
            JSONObject json = request;
            // Replies whose type is not "serverRequest" are ignored; a responseCode other than 1
            // shows a communication-error toast on the calling thread.
            if (json.getString("type").equals("serverRequest")) {
                JSONObject serverData = json.getJSONObject("server_data");

                int responseCode = serverData.getInt("responseCode");
                if (responseCode != 1) {
                    ViewGroup vg = hostActivity.findViewById(R.id.custom_toast_layout_id);
                    AppUtils.showToast(hostActivity, vg, getResources().getString(R.string.comunication_error), "error");
                } else {
                    // The success path touches views, so it is posted to the UI thread.
                    hostActivity.runOnUiThread(() -> handleServerResponse(request));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleServerResponse(JSONObject request) {
        try {
            JSONObject callerReq = request.getJSONObject("caller");
            // Passes server_data as a string, which getJSON parses again to reach
            // responseData.rows.
            getJSON(callerReq.getInt("requestCode"), request.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
