/*
 * Shows one business item, such as a content page, product, coupon or loyalty card, as a stack of
 * views inside a BizBaseActivity. onCreateView decodes the item and requests its rows. getJSON
 * parses the reply under request code 301 and runs refreshElements or renderElements, which set
 * currentElement and elementIndex before each addElementByType dispatch. Attribute selectors share
 * selectionState, allVariants, availableVariants and availableKeys; handleAttribute keeps these in
 * step, and recalculatePrice and addToCart read them. Download, review, order and coupon replies
 * all reach getJSON by request code, and onServerMessage feeds pushed replies into the same method
 * on the UI thread.
 */
package com.jaltaTix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.ReviewListAdapter;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizSettings;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.LoyaltyFields;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.ProductVariant;
import com.biz.dataManagement.Review;
import com.biz.dataManagement.ValueObject;
import com.biz.dataManagement.VariantList;
import com.galvotec.BizDataLoader;
import com.galvotec.CouponManager;
import com.galvotec.CustomerApi;
import com.galvotec.DocumentManager;
import com.galvotec.ElementEditor;
import com.galvotec.MeetingApi;
import com.galvotec.OrderApi;
import com.galvotec.SubscriptionParser;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.FileDownloadTask;
import devTools.ImageLoader;
import devTools.VideoLauncher;

import io.objectbox.Box;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, meeting-result callback, file-download listener and API
 * callback, so every asynchronous reply comes back into this instance and is told apart by request
 * code.
 */
public class BizInfoFragment extends BaseFragment implements View.OnClickListener, MeetingApi.ResultCallback, FileDownloadTask.FileDownloadListener, ApiTask.ApiCallback {
    /**
     * Vertical container that receives most element views. Rows are appended in the order they are
     * rendered, so the screen order follows the order of elements; header views go through
     * addHeaderView instead.
     */
    LinearLayout mainScroll;
    /**
     * Rebuilt before each render pass with full width and a height of 55% of the screen width,
     * e.g. 594 pixels on a 1080-pixel-wide screen.
     */
    LinearLayout.LayoutParams frameParams;


    ElementData elementData;
    ViewGroup container;
    /**
     * Rows of the current item as parsed from the server reply. A row's position here is the
     * elementIndex stored as a tag on map and audio views, so their click handlers can look the
     * row up again later.
     */
    ArrayList<PTBizLevelData> elements = new ArrayList<>();
    boolean isFirstLoad = true;
    String currentColor = "FFFFFF";
    /**
     * Item this screen was opened for. It stays an empty object unless the arguments carry
     * parentData, and it supplies the review score, review count, save-button data and external
     * type.
     */
    private PTBizLevelData parentData = new PTBizLevelData();
    /**
     * Set once the product has gone into a cart; while it is false, onPause drops the attribute
     * choices for layout type "1".
     */
    private boolean addedToCart = false;
    /**
     * Redemption value from the redeem-check reply, which is parsed as a long before it is
     * formatted as a date.
     */
    String redeemDate = "";
    /**
     * Card code used by the last unclaim request, or the code shown on the personal-zone reward
     * card.
     */
    String redeemCode = "";
    /**
     * Target cart table: "tbl_cart" for add to cart and "tbl_express" for buy now. Each button
     * sets it first, because addToCart and the later order reply read it to choose between
     * animating into the cart and opening the purchase screen.
     */
    String cartTable = "tbl_cart";
    LinearLayout buyButtonsWrapper;
    /**
     * Holds one HashMap per attribute selector on screen, with the keys view, attrArray,
     * selectedID, selectedType, workingElement and attrID. An empty selectedID means nothing is
     * chosen for that attribute.
     */
    ProductVariant selectionState = new ProductVariant();
    /**
     * Set of "attrId-valueId" keys still offered by at least one matching variant. When filtering
     * is on, options not in it are drawn at 30% opacity and get no click listener.
     */
    HashMap<String, String> availableKeys = new HashMap<>();
    /**
     * Product whose price and subscription flag drive the buy buttons, taken from DataManager's
     * current item.
     */
    PTBizLevelData currentProduct = new PTBizLevelData();
    /**
     * Price parsed from the current product. finalPrice adds the surcharge of the single variant
     * left by the selection, and otherwise equals this value.
     */
    float basePrice = 0.0f;
    float finalPrice = 0.0f;
    int quantity = 1;
    /**
     * Zero-based position of the row being rendered. It is reset before each loop and stored as a
     * tag on several views.
     */
    int elementIndex = 0;
    /**
     * True when the screen is opened from the personal zone. There, coupons show their code panel
     * and loyalty cards their reward card instead of the stamp grid.
     */
    private boolean fromPersonalZone;
    private boolean fromWishList;
    /**
     * True when the loyalty card's program type is "custom"; such cards show their code and QR
     * when redemption cannot be checked online.
     */
    private boolean customProgram;
    /**
     * Every variant of the product, taken from the membership discount data. availableVariants is
     * the subset matching the current selection, and handleAttribute clears and refills it in
     * place.
     */
    private VariantList allVariants;
    private VariantList availableVariants;
    RecyclerView reviewsList;
    TextView noContentText;
    LinearLayout ratePopup;
    /**
     * App bar height saved in onResume before it is overridden for modId "3", and written back in
     * onPause.
     */
    private int appBarHeight;
    TextView addToCartButton;
    private RelativeLayout floatingButton;
    private TextView reviewCountText;
    TextView couponCodeNumber;
    ImageView qrCode;
    TextView couponCodeLabel;
    RelativeLayout couponCodeLayout;
    /**
     * Coupon read by the personal-zone coupon button and by the unclaim request. It is set when
     * the first row of a coupon reply, or of offline data, becomes the current item.
     */
    PTCouponObject coupon;
    /**
     * Loyalty record passed in the arguments as coupon_data. Its card code, redemption date and
     * level data feed the code panel, the QR and offline rendering.
     */
    PTLoyaltyObject loyalty;
    TextView unclaimButton;
    /**
     * Starts true so the first layout pass of a description collapses it; after that it tracks
     * whether the see-more toggle shows the full text. Every description element on the screen
     * shares it.
     */
    boolean descriptionExpanded = true;


    /**
     * Sets the shared fields the element builders use, decodes the item from the arguments, finds
     * the coupon panel in the activity and starts loading content. The views are filled later,
     * when the data reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewInfo = inflater.inflate(R.layout.frame_info, container, false);
        this.container = container;
        rootView = viewInfo;
        // hostActivity, layoutInflater and databaseHelper are fields the other methods use, so
        // they are set before any request or rendering.
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);


        Bundle arguments = getArguments();

        // A JSON string under parentData takes precedence over a Serializable under the same key;
        // Gson rebuilds it through a TypeToken.
        if (arguments != null && arguments.getString("parentData") != null) {
            String temp = arguments.getString("parentData");
            Gson gson = new Gson();
            Type type = new TypeToken<PTBizLevelData>() {
            }.getType();
            parentData = gson.fromJson(temp, type);
        } else if (arguments != null && arguments.getSerializable("parentData") != null) {
            parentData = (PTBizLevelData) arguments.getSerializable("parentData");
        }

        fromPersonalZone = arguments.getBoolean("fromPersonalZone", false);
        fromWishList = arguments.getBoolean("fromWishList", false);
        // The coupon_data extra may hold a loyalty record or a coupon. Each instanceof check below
        // handles one kind, and any other value is ignored.
        Serializable couponData = arguments.getSerializable("coupon_data");

        // Loyalty elements into fragment as objects
        if (couponData instanceof PTLoyaltyObject) {
            loyalty = (PTLoyaltyObject) couponData;
            // The loyalty record's externalId2 becomes the externalId sent with the content
            // request.
            externalId = loyalty.getExternalId2();
            customProgram = loyalty.getProgramType().equals("custom");

        }

        // Coupons elements into fragment as objects
        if (couponData instanceof PTCouponObject) {
            // The coupon becomes DataManager's current item, which claimCoupon reads back later.
            DataManager.accountInfo.setCurrentItem((PTCouponObject) couponData);

        }


        // Outside the personal zone the bottom bar is hidden and the cart flag is reset, so
        // onPause starts from a product not yet added.
        if (!fromPersonalZone) {
            setBottomBarVisible(false);
            addedToCart = false;
        }
        mainScroll = rootView.findViewById(R.id.main_scroll);
        // The coupon code panel, unclaim button, code text, QR image and label belong to the
        // activity layout, not to this fragment's layout, so they are found through getActivity.
        couponCodeLayout = getActivity().findViewById(R.id.cuponCodeLayout);
        unclaimButton = getActivity().findViewById(R.id.unclaimBtn);
        // The pop-up activities open this screen without showFragment: their coupon panel gets its colours and unclaim here.
        ((BizBaseActivity) getActivity()).applyCouponColors();
        couponCodeNumber = getActivity().findViewById(R.id.cuponCodeNumber);
        qrCode = getActivity().findViewById(R.id.qrCode);
        couponCodeLabel = getActivity().findViewById(R.id.cuponCodeLabel);
        initScreen();


        // Both branches request content; being online only adds the 70-pixel top padding for modId
        // "3".
        if (AppUtils.isNetworkAvailable()) {
            requestContent();

            if (modId.equals("9") || modId.equals("3") || modId.equals("29")) {
                if (modId.equals("3")) {
                    mainScroll.setPadding(0,70,0,0);
                }
            }
        } else {
            requestContent();
        }


        // A bool1 of 1 shows the save button with LdBigInfo1; addTrailingElements checks the same
        // flag to add a closing spacer.
        if(parentData.getBool1() == 1){
            showSaveButton(parentData.getLdBigInfo1());
        }
        return rootView;


    }

    /**
     * Requests the item's rows, which getJSON parses under request code 301. Offline, some modules
     * render at once from local data.
     */
    private void requestContent (){
        if (!fromPersonalZone) {
            setScreenTitle(label);
        }

        // These four modIds use the overload that takes bizId and extra fixed arguments. That
        // overload can throw UnsupportedEncodingException, and it is called even when offline.
        if (modId.equals("3") || modId.equals("9") || modId.equals("29") || modId.equals("12")) {
            try {
                BizDataLoader.requestLevelData(this, bizId, modId, levelNo, externalId, "0", "0", "", "", 0, 0, false, getClass().getSimpleName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Other modules request only when online. Offline they render straight away, and for
            // modIds "26" and "6" that rebuilds the rows from the loyalty record.
            if (AppUtils.isNetworkAvailable()) {
                BizDataLoader.requestLevelData(this, DataManager.bizSession.getBizid(), modId, levelNo, externalId, false, getClass().getSimpleName());
            } else {
                renderElements();
            }
        }
    }

    /**
     * Draws the rows for modules outside the refreshElements set, and for the offline path.
     */
    private void renderElements() {
        imageLoader = new ImageLoader(hostActivity);

        // Online, the rows are filtered by module, level and external id before they are drawn.
        if (AppUtils.isNetworkAvailable()) {
            elements = BizDataLoader.filterLevels(elements, modId, levelNo, externalId);
        } else {
            // Offline, coupon and loyalty screens parse the level data stored on the loyalty
            // record passed in. This needs that record and at least one row, and the first row
            // becomes the current item.
            if(modId.equals("26")) {
                // Coupon offline support
                elements = BizDataLoader.parseLevelRows(loyalty.getLevelData(), false, modId, levelNo, externalId);
                DataManager.accountInfo.setCurrentItem(elements.get(0));
                // The cast makes the offline coupon available to addCouponButton.
                coupon = (PTCouponObject) DataManager.accountInfo.getCurrentItem();
            }

            if(modId.equals("6")){
                elements = BizDataLoader.parseLevelRows(loyalty.getLevelData(), false, modId, levelNo, externalId);
                DataManager.accountInfo.setCurrentItem(elements.get(0));
            }
        }

        frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameParams.height = Double.valueOf(config.AppSettings.screenWidth * 0.55).intValue();
        elementData = new ElementData();


        // elementIndex must match each row's position in elements, because tags set from it are
        // later passed to elements.get.
        elementIndex = 0;
        for (PTBizLevelData item : elements) {
            this.currentElement = item;

            // Each row is drawn inside its own try, so an exception in one builder skips that row
            // and drawing continues with the next.
            try {
                addElementByType(item.getLdType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            elementIndex++;
        }

        // Trailing rows are added after refreshScreen, so the review block and spacer sit below
        // the item rows.
        refreshScreen();
        addTrailingElements();
        ((BizBaseActivity) getActivity()).dismissProgress();

        // Layout type "1" gets an extra spacer after everything else; unlike the calls in the
        // loop, this call is not wrapped in a try.
        if (!fromPersonalZone && ((BizBaseActivity) hostActivity).layoutType.equals("1")) {
            addElementByType("space");
        }

    }

    /**
     * Appends the review block when the module settings enable reviews, then a spacer when the
     * save button is shown.
     */
    private void addTrailingElements(){
        PTBizModData moduleSettings = DataManager.accountInfo.getModule(modId);

        if(moduleSettings != null){
            if(moduleSettings.hasReviews()) {
                // addReview reads parentData rather than currentElement; the temporary row only
                // gives currentElement a value during the call.
                PTBizLevelData temp = new PTBizLevelData();
                temp.setLdPrice(parentData.getLdPrice());
                this.currentElement = temp;
                try {
                    addElementByType("review");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        if(parentData.getBool1() == 1){
            try {
                addElementByType("space");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the rows for modIds "3", "9", "29", "12" and "26" after getJSON has set the current
     * item. It also loads the price and variants that attribute selection needs.
     */
    private void refreshElements() {
        currentProduct = DataManager.accountInfo.getCurrentItem();

        if ((modId.equals("3") || modId.equals("9") || modId.equals("29"))) {
            // The title follows the product header unless the header is empty or the screen is in
            // the personal zone.
            if (currentProduct.getLdHeader() != null && !currentProduct.getLdHeader().equals("") && !fromPersonalZone)
                setScreenTitle(currentProduct.getLdHeader());
        }

        // An empty price leaves basePrice and finalPrice unchanged. A non-empty price must parse
        // as a float; e.g. "19.90" gives 19.9 for both.
        if (currentProduct.getLdPrice() != null && !currentProduct.getLdPrice().equals("")) {
            basePrice = Float.valueOf(currentProduct.getLdPrice());
            finalPrice = basePrice;
        }

        // A first row of type "error" marks a failed load, so only the progress indicator is
        // dismissed and nothing is drawn. elements must hold at least one row here.
        if(elements.get(0).getLdType().equals("error")){
            ((BizBaseActivity)getActivity()).dismissProgress();
        }else{
            elements = BizDataLoader.filterLevels(elements, modId, levelNo, externalId);

            imageLoader = new ImageLoader(hostActivity);

            frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameParams.height = Double.valueOf(config.AppSettings.screenWidth * 0.55).intValue();

            elementData = new ElementData();

            // Variants come from the membership discount data. handleAttribute narrows
            // availableVariants as choices are made, and the buy buttons accept at most one
            // remaining variant.
            allVariants = DataManager.accountInfo.membershipDiscount.getProductVariants();
            availableVariants = DataManager.accountInfo.membershipDiscount.getSelectedVariants();


            elementIndex = 0;
            for (PTBizLevelData item : elements) {
                this.currentElement = item;
                String lineType = this.currentElement.getLdType();
                try {
                    addElementByType(lineType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                elementIndex++;

            }

            refreshScreen();
            addTrailingElements();
            if (!fromPersonalZone && ((BizBaseActivity) hostActivity).layoutType.equals("1")) {
                addElementByType("space");
            }

            ((BizBaseActivity) getActivity()).dismissProgress();

        }

    }

    /**
     * Maps a row type to its builder. Each builder reads the row from currentElement, so the
     * caller must set that field first.
     */
    public void addElementByType(String type) {
        // Copies theme colours into a BizData for ElementEditor: colour 4 as background and
        // surface, colour 2 as text, and colour 3 as accent and button.
        BizData sharedData = new BizData();

        sharedData.setBackgroundColor((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4());
        sharedData.setTextColor((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2());
        sharedData.setAccentColor((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3());
        sharedData.setSurfaceColor((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4());
        sharedData.setButtonColor((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3());
        sharedData.setStyle((PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getStyle());

        switch (type) {
            // These six content types share one builder, which leaves the per-type layout to
            // ElementEditor.
            case "Image":
            case "Image_Free":
            case "quote":
            case "Paragraph":
            case "large_text":
            case "Slider":
                addImageElement(sharedData);
                break;
            case "Video":
                addVideoElement(sharedData);

                break;

            case "Phone":
                addPhoneElement(sharedData);

                break;
            case "Web_Link":
                addWebLinkElement(sharedData);
                break;
            case "PDF":
                addPdfElement(sharedData);

                break;
            case "Map":
                addMapElement(sharedData);

                break;

            case "Audio":
                addAudioElement(sharedData);

                break;

            case "list_attr":
                this.addTypeAttribute();
                break;

            case "color_attr":
                this.addColorAttribute();
                break;

            // In the personal zone a product image is drawn as a plain image row instead of the
            // header.
            case "product_image":
                if (fromPersonalZone) {
                    addImageElement(sharedData);
                } else {
                    this.addProductHeader();
                }
                break;
            case "product_name":
                this.addProductName();
                break;

            // Coupon prices and product prices share the product price layout.
            case "coupon_price":
            case "product_price":
                this.addProductPrice();
                break;

            case "product_description":
                this.addProductDescription();
                break;

            case "shop_button":
                this.addShopButtons();
                break;


            case "product_sku":
                this.addProductSku();
                break;


            case "review":
                this.addReview();
                break;


            case "space":
                this.addSpace();
                break;


            case "coupon_image":
                this.addCouponImage();
                break;


            case "loyalty_stamps":
                this.addLoyaltyStamps();
                break;

            case "loyalty_valid":
                this.addLoyaltyValid();
                break;

            case "coupon_claimed":
                this.addCouponClaimed();
                break;



            case "coupon_minimum_cart":
                this.addMinimumCart();
                break;

            case "coupon_terms":
                this.addCouponTerms();
                break;

            case "coupon_button":
              this.addCouponButton();
                break;

            case "coupon_time_left":
                this.addCouponTimeLeft();
                break;

            // Unknown types add no view.
            default:
                break;
        }

    }



    /**
     * Shows how long remains until the coupon ends, truncated to whole minutes, hours or days,
     * with the end date in brackets.
     */
    public void addCouponTimeLeft(){
        PTCouponObject currentCoupon = (PTCouponObject) this.currentElement;

        // With attachToRoot true, inflate returns mainScroll itself, so the lookups below search
        // the whole scroll and return the first view with each id.
        View couponTimeLeft = layoutInflater.inflate(R.layout.coupon_time_left, mainScroll, true);
        TextView timeLeft = couponTimeLeft.findViewById(R.id.timeLeft);
        TextView timeLabel = couponTimeLeft.findViewById(R.id.timeLabel);

        // Default text, kept when the end date has passed, is less than a minute away, or cannot
        // be parsed.
        String timeLeftValue = getResources().getString(R.string.menu_label_122);
        Calendar now = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        timeLeft.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

        // LdBigInfo holds the end date as yyyy-MM-dd, read as midnight of that day in the default
        // time zone. If parsing fails, now2 stays the current time and the difference comes out as
        // zero or negative.
        String dateString = this.currentElement.getLdBigInfo().trim();
        Date now2 = now.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            now2 = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endDate.setTime(now2);

        //milliseconds
        long different = endDate.getTimeInMillis() - now.getTimeInMillis();

        long second = 1000;


        // The difference in milliseconds is divided as longs, so it truncates before Math.round
        // runs; e.g. 5,430,000 ms gives 5,430 s and then 90 minutes.
        long elapsedMinutes = (long) Math.round(different / second / 60);


        // Only an end date at least one minute ahead replaces the default text.
        if (elapsedMinutes > 0) {
            timeLeft.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

            String plural1 = (elapsedMinutes > 1) ? "s" : "";
            String timeText = String.format("%s minute%s", elapsedMinutes, plural1);
            // A dateFormat of "1" gives month-first dates; any other value gives day-first dates.
            DateFormat df = (config.AppSettings.dateFormat.equals("1")) ? new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()) : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());


            // Condition for hours
            if (elapsedMinutes >= 60) {
                // Each larger unit replaces the smaller text and truncates again: 3,000 minutes
                // gives 50 hours, which in turn gives "2 days".
                long hours = (long) Math.round(elapsedMinutes / 60);
                plural1 = (hours > 1) ? "s" : "";
                timeText = String.format("%s hour%s", hours, plural1);

                // Condition for days
                if (hours >= 24) {
                    long days = (long) Math.round(hours / 24);
                    plural1 = (days > 1) ? "s" : "";
                    timeText = String.format("%s day%s", days, plural1);
                }
            }

            // Combines the amount with the end date written through df, e.g. "5 hours" followed by
            // the date in brackets.
            timeLeftValue = String.format("%s (%s)", timeText, df.format(now2));

        }

        timeLeft.setText(String.format("%s", timeLeftValue));
        timeLabel.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

    }

    /**
     * In the personal zone, outside the wish list, sets up the activity's coupon code panel
     * according to claim and redemption state. Elsewhere it shows the floating claim button.
     */
    public void addCouponButton(){
        if(fromPersonalZone && !fromWishList) {
            // Every part of the panel is hidden first, and the branches below reveal only what the
            // current state needs.
            couponCodeLayout.setVisibility(View.VISIBLE);

            couponCodeLabel.setVisibility(View.GONE);
            couponCodeNumber.setVisibility(View.GONE);
            getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);
            couponCodeLayout.findViewById(R.id.redeemableValue).setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            // Leaves 250 dp of bottom padding below the rows for the panel.
            mainScroll.setPadding(0, 0, 0, AppUtils.dpToPx(250));


            // The unclaim button appears only for a free coupon (price "0") with no redemption
            // date, and only while online. coupon and loyalty must both be set here.
            if (coupon.getCouponPrice().equals("0") && loyalty.getCustomerCardRedeemDate().equals("") && AppUtils.isNetworkAvailable()) {
                unclaimButton.setVisibility(View.VISIBLE);
            }

            // A stored redemption date takes precedence over the other branches. The label shows
            // the date in place of #date# and its parent is centred; the -1 passed to addRule is
            // RelativeLayout.TRUE.
            if (!loyalty.getCustomerCardRedeemDate().equals("")) {
                couponCodeLabel.setVisibility(View.VISIBLE);
                String redeemDate = AppUtils.formatDate(loyalty.getCustomerCardRedeemDate());

                couponCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", redeemDate));
                LinearLayout llp = (LinearLayout) couponCodeLabel.getParent();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llp.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                llp.setLayoutParams(lp);

            } else if(AppUtils.isNetworkAvailable(hostActivity)) {
                // Online without a stored date, the server is asked whether the card was redeemed,
                // and the panel is filled when the answer comes back.
                CouponManager.checkRedeemed(this, loyalty.getCustomerCardCode(), bizId, false, getClass().getSimpleName());

            }


            else if (customProgram) {
                // Offline custom programs show the card code and its QR from local data.
                couponCodeNumber.setText(loyalty.getCustomerCardCode());
                couponCodeLabel.setText(getResources().getString(R.string.menu_label_123));
                getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);

                couponCodeLabel.setVisibility(View.VISIBLE);
                couponCodeNumber.setVisibility(View.VISIBLE);

               showLoyaltyQr();

            }
            else {
                // Other offline programs show only the redeemable value text, in theme colour 2.
                TextView rd = couponCodeLayout.findViewById(R.id.redeemableValue);
                rd.setVisibility(View.VISIBLE);
                rd.setTextColor(Color.parseColor((( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()))));
            }

        }
        else {
            // The icon is claim.svg from the theme's template folder, tinted in the contrast
            // colour of theme colour 4 and loaded at 50 by 50.
            ImageView buttonIcon = getActivity().findViewById(R.id.floatingButtonIcon);

            floatingButton = getActivity().findViewById(R.id.floatingButton);
            floatingButton.setVisibility(View.VISIBLE);

            imageLoader.loadSvg(String.format("%s/templates/%s/claim.svg", AppUtils.getPreference("themeUrl", hostActivity), (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), "claim.svg", buttonIcon, String.format("theme/%s", (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), AppUtils.toContrastColor(PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()), 50, 50);


            buttonIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimCoupon(v);
                }

            });



        }
    }

    /**
     * Draws the redemption QR into whichever view qrCode currently refers to: the activity panel,
     * or the reward card that addLoyaltyStamps assigns.
     */
    private void showLoyaltyQr(){
        qrCode.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
        QrCodeGenerator codeGenerator = new QrCodeGenerator();
        // Uses level M error correction and no quiet margin.
        codeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
        codeGenerator.setMargin(0);

        // The QR content is a rewardRedeem address on the paptapUrl host, with the card code as
        // uid.
        String qrContent = String.format("%s/admin/eventAsync/rewardRedeem?uid=%s",AppUtils.getPreference("paptapUrl"),loyalty.getCustomerCardCode());

        codeGenerator.setContent(qrContent);
        Bitmap qr = codeGenerator.build();
        qrCode.setImageBitmap(qr);
    }

    /**
     * Claims the current coupon. Free coupons go to the server with a redeem code; paid ones are
     * saved as a booking cart item when the business accepts payments.
     */
    public void claimCoupon(View v){



        // Nothing is sent when offline or without a customer record, and the progress dialog
        // appears only after both checks pass.
        if(!AppUtils.isNetworkAvailable(hostActivity)) {
            AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
        }else {

            if(!CustomerApi.hasCustomerObject((DataManager.bizSession.getBizid()))){
                ((BizBaseActivity) getActivity()).showMembershipAlert();

            }else{


                ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog
                        .show(hostActivity, "", getResources().getString(R.string.menu_label_26),
                                true, false);
                // The coupon comes from DataManager's current item, set in onCreateView or by the
                // content reply.
                PTCouponObject currentCoupon = (PTCouponObject) DataManager.accountInfo.getCurrentItem();
                String cID = currentCoupon.getRecordId();

                // A price of "0" marks a free coupon; any other price takes the cart path.
                if(currentCoupon.getCouponPrice().equals("0")){
                    // Current time in whole seconds; its string form is cut below.
                    Long tsLong = System.currentTimeMillis()/1000;




                    String redeemCode = "";

                    // Reuse the stored code or generate a new one
                    if(currentCoupon.getRedeemCode() != null && !currentCoupon.getRedeemCode().equals("")) {
                        redeemCode = currentCoupon.getRedeemCode();
                    }else{
                        // A new code is the record id followed by the last eight digits of the
                        // seconds timestamp; e.g. record "57" at 1234567890 gives "5734567890".
                        // The timestamp needs at least eight digits.
                        redeemCode = String.format("%s%s",currentCoupon.getRecordId() ,tsLong.toString().substring(tsLong.toString().length() - 8));
                        // Storing the code on the coupon means a repeated claim sends the same
                        // code.
                        currentCoupon.setRedeemCode(redeemCode);
                    }




                    String itemName = currentCoupon.getCouponName().trim();

                    // The regex removes the backslash before escaped single and double quotes, so
                    // \' becomes ' and \" becomes ".
                    itemName = itemName.replaceAll("\\\\'", "'");
                    itemName = itemName.replaceAll("\\\\\"", "\"");

                    try{
                        JSONObject jsonObj = new JSONObject();
                        // The name is URL-encoded as UTF-8 before it goes into the JSON body;
                        // every amount field is sent as "0".
                        jsonObj.put("itmName", URLEncoder.encode(itemName, "utf-8"));
                        jsonObj.put("quantity", "1");
                        jsonObj.put("price", "0");
                        jsonObj.put("item_id", String.valueOf(currentCoupon.getItemId()));
                        jsonObj.put("redeemCode", redeemCode);
                        jsonObj.put("couponID", cID);
                        jsonObj.put("bizid", DataManager.bizSession.getBizid());
                        jsonObj.put("amount", "0");

                        jsonObj.put("currency", DataManager.bizSession.getEssCurrency());

                        // Sent with this fragment as the callback, so the server's reply is
                        // handled in this class.
                        CouponManager.claimFreeCoupon(this, bizId, jsonObj, false, getClass().getSimpleName());






                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else{

                    // Paid coupons need a business that accepts payments. The item is saved
                    // locally, the dialog is dismissed, and the item is animated into the booking
                    // cart as type 2.
                    if(DataManager.bizSession.isAcceptPayments()) {
                        OrderApi.saveCouponItem(currentCoupon, DataManager.bizSession.getBizid());
                        ((BizBaseActivity) getActivity()).dismissProgress();
                        animateToCart(v, "tbl_cart_booking", 2);
                    }else{
                        ((BizBaseActivity) getActivity()).dismissProgress();
                        // Otherwise the merchant alert with the key "askForMerchant" is shown.
                        AppUtils.showAlertDialog(hostActivity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                    }



                }


            }


        }

    }

    /**
     * Asks the server to unclaim a free loyalty coupon, reusing the card code as the redeem code
     * when the record has one.
     */
    public void redeemLoyaltyCoupon(View v){
        if(!AppUtils.isNetworkAvailable(hostActivity)) {
            AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
        }else {

            if(!CustomerApi.hasCustomerObject((DataManager.bizSession.getBizid()))){
                ((BizBaseActivity) getActivity()).showMembershipAlert();

            }else{
                // Only free coupons (price "0") are sent; any other price does nothing.
                if(coupon.getCouponPrice().equals("0")) {
                    ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog
                            .show(hostActivity, "", getResources().getString(R.string.menu_label_26),
                                    true, false);
                    long tsLong = System.currentTimeMillis() / 1000;


                    // Without a card code, the code is built as in claimCoupon, from the record id
                    // plus the last eight digits of the seconds timestamp, and kept in the
                    // redeemCode field.
                    if(loyalty.getCustomerCardCode() != null && !loyalty.getCustomerCardCode().equals(""))
                        redeemCode = loyalty.getCustomerCardCode();
                    else
                        redeemCode = String.format("%s%s", coupon.getRecordId(), Long.toString(tsLong).substring(Long.toString(tsLong).length() - 8));


                    String itemName = coupon.getCouponName().trim();
                    itemName = itemName.replaceAll("\\\\'", "'");
                    itemName = itemName.replaceAll("\\\\\"", "\"");

                    // Counts the locally stored loyalty records that carry this code.
                    long couponCount = PaptapApplication
                            .getBoxStore()
                            .boxFor(PTLoyaltyObject.class)
                            .query()
                            .equal(LoyaltyFields.customerCardCodeProperty, redeemCode)
                            .build()
                            .count();

                    int leftCount = (couponCount < 0) ? -1 : ((couponCount == 0) ? 0 : 1);

                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("itmName", URLEncoder.encode(itemName, "utf-8"));
                            jsonObj.put("quantity", "1");
                            jsonObj.put("price", "0");
                            jsonObj.put("item_id", String.valueOf(coupon.getItemId()));
                            jsonObj.put("redeemCode", redeemCode);
                            jsonObj.put("couponID", coupon.getRecordId());
                            jsonObj.put("bizid", bizId);
                            jsonObj.put("amount", "0");

                            jsonObj.put("currency", DataManager.bizSession.getEssCurrency());

                            // Uses the same payload shape as a claim, sent to the unclaim call.
                            CouponManager.unclaimFreeCoupon(this, bizId, jsonObj, false, getClass().getSimpleName());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                }
            }
        }
    }

    /**
     * Shows the coupon terms from LdBigInfo1 as an underlined link in theme colour 3 that opens in
     * a browser.
     */
    public void addCouponTerms(){
        PTCouponObject currentCoupon = (PTCouponObject) this.currentElement;

        // With attachToRoot true, inflate returns mainScroll, so these lookups return the first
        // views with these ids anywhere in the scroll.
        View couponTermsLayout = layoutInflater.inflate(R.layout.coupon_terms, mainScroll, true);
        TextView terms = couponTermsLayout.findViewById(R.id.terms);
        TextView label = couponTermsLayout.findViewById(R.id.termsLabel);

        terms.setClickable(true);

        terms.setMovementMethod(LinkMovementMethod.getInstance());
        String text = currentCoupon.getLdBigInfo1().trim();

        // Escaped quotes are unescaped the same way as coupon names.
        text = text.replaceAll("\\\\'", "'");
        text = text.replaceAll("\\\\\"", "\"");

        terms.setText(text);
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        label.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));


        String finalText = text;
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalText != null) {
                    String url = finalText;
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = String.format("http://%s", finalText);
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Shows the minimum cart value as "value currency" through formatPrice, e.g. "50 USD".
     */
    public void addMinimumCart(){
        PTCouponObject currentCoupon = (PTCouponObject) this.currentElement;
        View couponMinimumCart = layoutInflater.inflate(R.layout.coupon_minimum_cart, mainScroll, true);
        TextView label = couponMinimumCart.findViewById(R.id.minCartLabel);
        TextView price = couponMinimumCart.findViewById(R.id.minCartValue);

        label.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

        String minCartValue = currentCoupon.getMinimumCart();

        price.setText(AppUtils.formatPrice(String.format("%s %s",minCartValue ,DataManager.bizSession.getEssCurrency())));

        price.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

        label.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the short description followed by the claimed label. The separator, found in the
     * fragment root, takes the faded text colour.
     */
    public void addCouponClaimed(){
        PTCouponObject currentCoupon = (PTCouponObject) this.currentElement;

        // Inflating with attachToRoot true returns mainScroll, so the text lookups below find the
        // first matching ids in the scroll.
        View couponClaimed = layoutInflater.inflate(R.layout.coupon_claimed, mainScroll, true);

        View seperator = this.rootView.findViewById(R.id.seperetLine);


        TextView text = couponClaimed.findViewById(R.id.cuponShortDescription);
        TextView cuponClaimed = couponClaimed.findViewById(R.id.cuponClaimed);

        String cuponText = currentCoupon.getShortDescription().trim();
        cuponText = cuponText.replaceAll("\\\\'", "'");
         cuponText = cuponText.replaceAll("\\\\\"", "\"");

        // Two spaces separate the description from the claimed label, and a trailing space ends
        // the text.
        cuponClaimed
                .setText(String.format("%s  %s ", cuponText, getResources().getString(R.string.menu_label_116)));
        cuponClaimed.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

        text
                .setText(getString(R.string.menu_label_127) + " "
                        + getString(R.string.menu_label_116));
        text.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        seperator.setBackgroundColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
    }

    /**
     * Shows the validity range as "from - to" dates, or hides both views when validTo is empty.
     */
    public void addLoyaltyValid(){
        PTLoyaltyObject currentLoyalty = (PTLoyaltyObject) this.currentElement;

        View loyaltyValid = layoutInflater.inflate(R.layout.loyalty_valid, mainScroll, true);
        TextView hours = loyaltyValid.findViewById(R.id.hoursLabel);
        TextView validHours = loyaltyValid.findViewById(R.id.hours);

        if (currentLoyalty.getValidTo().equals("")) {
            validHours.setVisibility(View.GONE);
            hours.setVisibility(View.GONE);
        }else{
            // Both stored dates are read as yyyy-MM-dd HH:mm:ss and shown as dates only. A parse
            // failure leaves the text as inflated, but the colours are still applied.
            SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            DateFormat df = (config.AppSettings.dateFormat.equals("1")) ? new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()) : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            try {
                Date from = simpleFormatter.parse(currentLoyalty.getValidFrom());
                Date to = simpleFormatter.parse(currentLoyalty.getValidTo());
                validHours.setText(String.format("%s - %s",df.format(from), df.format(to)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            validHours.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            hours.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        }
    }

    /**
     * Outside the personal zone, draws the card's stamp grid. In the personal zone, draws the
     * reward card with its code or its redemption date.
     */
    public void addLoyaltyStamps(){
        if(!fromPersonalZone) {
            final PTLoyaltyObject currentStamp = (PTLoyaltyObject) this.currentElement;
            // Inflated without attaching; it is filled later and added to the scroll at the end of
            // this branch.
            final LinearLayout stampLayout = (LinearLayout) layoutInflater.inflate(R.layout.loyalty_stamps, mainScroll, false);

            // Tapping the current stamp or a pending stamp shows a message built from the business
            // name.
            View.OnClickListener clickEvent = view -> {
                showBizNameError(view);
            };

            // The grid is built in a pre-draw listener because stampLayout only has a width once
            // it is laid out, and the rows wrap by that width.
            stampLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    LinearLayout tempLayout = new LinearLayout(hostActivity);
                    tempLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tempLayout.setOrientation(LinearLayout.HORIZONTAL);

                    final int parentWidth = stampLayout.getWidth();
                    int totalDrawnChildWidth = 0;


                    // Draws stampNumber slots plus one reward slot. With 8 stamps and 3 collected,
                    // slots 1 to 3 are claimed, 4 is current, 5 to 8 are pending and 9 is the
                    // reward. Both counts must parse as integers.
                    for (int i = 1; i < Integer.parseInt(currentStamp.getStampNumber()) + 2; i++) {
                        View currentStampItem = layoutInflater.inflate(R.layout.stamp_layout, container, false);

                        // Case for already claimed stamps
                        if (i <= Integer.parseInt(currentStamp.getStamps())) {
                            RelativeLayout claimedStamp = currentStampItem.findViewById(R.id.stamp_Claimed_Wrapper);
                            TextView ctext = currentStampItem.findViewById(R.id.stampText);

                            // Claimed stamps are filled with theme colour 2 at alpha "33" and show
                            // their number in colour 2.
                            claimedStamp.getBackground().setColorFilter(AppUtils.colorWithAlpha(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2(), "33"), PorterDuff.Mode.SRC_IN);
                            ctext.setText(String.valueOf(i));
                            ctext.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
                            claimedStamp.setVisibility(View.VISIBLE);


                        // Case for current stamp
                        } else if (i == Integer.parseInt(currentStamp.getStamps()) + 1 && Integer.parseInt(currentStamp.getStampNumber()) + 1 != i) {
                            RelativeLayout claimedStamp = currentStampItem.findViewById(R.id.stamp_current_Wrapper);
                            TextView ctext = currentStampItem.findViewById(R.id.stampCurrentText);

                            claimedStamp.getBackground().setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()), PorterDuff.Mode.SRC_IN);
                            ctext.setText(String.valueOf(i));
                            ctext.setTextColor(Color.parseColor(AppUtils.toContrastColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4())));
                            claimedStamp.setVisibility(View.VISIBLE);

                            claimedStamp.setOnClickListener(clickEvent);


                        // Case for next stamps to achieve
                        } else if (i < Integer.parseInt(currentStamp.getStampNumber()) + 1) {
                            RelativeLayout claimedStamp = currentStampItem.findViewById(R.id.stamp_not_claimed_Wrapper);
                            TextView ctext = currentStampItem.findViewById(R.id.stampNotClaimedText);

                            ctext.setText(String.valueOf(i));
                            ctext.setTextColor(AppUtils.colorWithAlpha(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2(), "33"));
                            claimedStamp.setVisibility(View.VISIBLE);

                            GradientDrawable shape = (GradientDrawable) claimedStamp.getBackground();
                            shape.setColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));
                            shape.setStroke(4, AppUtils.colorWithAlpha(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2(), "33"));


                            claimedStamp.setOnClickListener(clickEvent);

                        // Last stamp that indicates the reward
                        } else {
                            RelativeLayout claimedStamp = currentStampItem.findViewById(R.id.stamp_free_Wrapper);
                            TextView ctext = currentStampItem.findViewById(R.id.freeText);
                            ImageView wave =  currentStampItem.findViewById(R.id.stampWave);
                            ImageView center = currentStampItem.findViewById(R.id.stampInner);
                            ImageView present = currentStampItem.findViewById(R.id.pIcon);

                         // The reward slot's label depends on the program type: "plus" uses
                         // menu_label_270, "discount" shows the reward number with a percent sign,
                         // and "gift" shows the prize icon. Other types show no label.
                         switch (currentStamp.getProgramType()) {
                             case "plus":
                                 ctext.setText(getResources().getString(R.string.menu_label_270));
                                 ctext.setVisibility(View.VISIBLE);
                                 break;

                             case "discount":
                                 ctext.setText(String.format("%s%%",currentStamp.getRewardNumber()));
                                 ctext.setVisibility(View.VISIBLE);
                                 break;

                             case "gift":
                                 present.setVisibility(View.VISIBLE);
                                 imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg", AppUtils.getPreference("themeUrl", hostActivity), (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), "prize.svg", present, String.format("theme/%s", (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), ( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3(),36,36);
                                 break;

                             default:
                                 break;
                         }


                            ctext.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

                            // Two theme SVGs sit behind the label: the outer ring tinted in colour
                            // 2 and the inner stamp in colour 4.
                            imageLoader.loadSvg(String.format("%s/templates/%s/stampouter.svg", AppUtils.getPreference("themeUrl", hostActivity), (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), "stampouter.svg", wave, String.format("theme/%s", (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), ( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2(),50,50);
                            imageLoader.loadSvg(String.format("%s/templates/%s/stamp.svg", AppUtils.getPreference("themeUrl", hostActivity), (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), "stamp.svg", center, String.format("theme/%s", (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), ( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4(),50,50);
                            claimedStamp.setVisibility(View.VISIBLE);

                            // The reward responds to taps only when every stamp is collected and
                            // the card has no code yet; the tap shows a message built from the
                            // business name.
                            if(currentStamp.getStampNumber().equals(currentStamp.getStamps()) && currentStamp.getCustomerCardCode().equals("")){
                                claimedStamp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_371).replace("#bizname#", DataManager.bizSession.getBizShortName()).replace("#nl#", System.getProperty("line.separator")), "error",false);
                                    }
                                });
                            }
                        }

                        // Measuring with 0 for both specs (UNSPECIFIED) gives the stamp's natural
                        // width.
                        currentStampItem.measure(0, 0);
                        int childWidth = currentStampItem.getMeasuredWidth();

                        totalDrawnChildWidth += childWidth;
                        // When a stamp would overflow the width, the current row is closed and the
                        // stamp starts a new one. With a 1,000-pixel width and 150-pixel stamps,
                        // six fit (900) and the seventh (1,050) opens row two.
                        if (totalDrawnChildWidth > parentWidth) {
                            stampLayout.addView(tempLayout);
                            tempLayout = new LinearLayout(hostActivity);
                            tempLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tempLayout.setOrientation(LinearLayout.HORIZONTAL);

                            tempLayout.addView(currentStampItem);

                            totalDrawnChildWidth = childWidth;
                        } else {
                            tempLayout.addView(currentStampItem);

                        }
                    }
                    // The last, partly filled row is added after the loop.
                    stampLayout.addView(tempLayout);

                    // The listener removes itself so the grid is built only once; returning true
                    // lets this draw go ahead.
                    stampLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });


            // Adding the layout to the scroll here gets it laid out, which triggers the pre-draw
            // listener.
            this.mainScroll.addView(stampLayout);
        }else{
            RelativeLayout wrapper = (RelativeLayout) layoutInflater.inflate(R.layout.loyalty_reward_wrapper, mainScroll, false);
            TextView loyaltyCodeLabel = wrapper.findViewById(R.id.loyaltyCodeLabel);
            TextView loyaltyCodeNumber = wrapper.findViewById(R.id.loyaltyCodeNumber);
            TextView redeemableValue = wrapper.findViewById(R.id.redeemableValue);
            // qrCode now points at this card's view, so showLoyaltyQr draws the code here instead
            // of in the activity panel.
            qrCode = wrapper.findViewById(R.id.qrCode);

            loyaltyCodeLabel.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            loyaltyCodeNumber.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            redeemableValue.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));


            // For "other" programs, an unredeemed card (redeemed "0") shows the label, code and
            // QR. A redeemed card shows the redemption date centred and hides the code and QR.
            if(loyalty.getProgramType().equals("other")){
                wrapper.setVisibility(View.VISIBLE);
                LinearLayout loyaltyCut = wrapper.findViewById(R.id.loyaltyCut);


                GradientDrawable shape = (GradientDrawable) loyaltyCut.getBackground();
                // Draws a dashed 3-pixel border in colour 2, with dashes and gaps of 25 pixels
                // each.
                shape.setStroke(3, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()), 25, 25);

                if(loyalty.getCustomerCardRedeemed().equals("0")) {
                    loyaltyCodeLabel.setText(getResources().getString(R.string.menu_label_378));
                    redeemCode = loyalty.getCustomerCardCode();

                    showLoyaltyQr();

                    loyaltyCodeNumber.setText(loyalty.getCustomerCardCode());
                    wrapper.findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
                }else{

                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateTime(loyalty.getCustomerCardRedeemDate())));
                    loyaltyCodeNumber.setVisibility(View.GONE);
                    LinearLayout llp = (LinearLayout) loyaltyCodeLabel.getParent();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llp.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    llp.setLayoutParams(lp);

                    qrCode.setVisibility(View.GONE);
                    wrapper.findViewById(R.id.frameQr).setVisibility(View.GONE);
                }

            }

            else{
                // All other program types show only the redeemable value while unredeemed; once
                // redeemed, they show the date the same way.
                wrapper.setVisibility(View.VISIBLE);
                LinearLayout loyaltyCut = wrapper.findViewById(R.id.loyaltyCut);


                GradientDrawable shape = (GradientDrawable) loyaltyCut.getBackground();
                shape.setStroke(3, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()), 25, 25);

                if(loyalty.getCustomerCardRedeemed().equals("0")) {
                    redeemableValue.setVisibility(View.VISIBLE);
                }else{

                    loyaltyCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", AppUtils.formatDateTime(loyalty.getCustomerCardRedeemDate())));
                    loyaltyCodeNumber.setVisibility(View.GONE);
                    LinearLayout llp = (LinearLayout) loyaltyCodeLabel.getParent();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llp.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    llp.setLayoutParams(lp);

                    qrCode.setVisibility(View.GONE);
                    wrapper.findViewById(R.id.frameQr).setVisibility(View.GONE);
                }
            }

            this.mainScroll.addView(wrapper);
        }
    }

    /**
     * Fills #bizname# with the short business name and #nl# with the system line separator.
     */
    private void showBizNameError(View v){
        AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_370).replace("#bizname#", DataManager.bizSession.getBizShortName()).replace("#nl#", System.getProperty("line.separator")), "error", false);

    }

    /**
     * Draws the image of a loyalty card or coupon with its type label. Outside the personal zone
     * the image becomes the screen header.
     */
    public void addCouponImage(){


        if(this.currentElement instanceof PTLoyaltyObject || modId == "6") {
            PTLoyaltyObject currentLoyalty = (PTLoyaltyObject) this.currentElement;
            View couponImage = layoutInflater.inflate(R.layout.coupon_image, container, false);
            ImageView image = couponImage.findViewById(R.id.imgProductBox);
            ImageView present = couponImage.findViewById(R.id.presentIcon);
            TextView typeString = couponImage.findViewById(R.id.cardType);
            LinearLayout placeCardLayout = couponImage.findViewById(R.id.cardTypeWrapper);
            View shade = couponImage.findViewById(R.id.gradientShade);

            if (shade != null) {
                // Top-to-bottom shade from Integer.MIN_VALUE (ARGB 0x80000000, half-transparent
                // black) to fully transparent.
                GradientDrawable gem = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Integer.MIN_VALUE, 0});
                gem.setCornerRadius(0f);
                AppUtils.setBackground(shade, gem);
            }


            String loyaltyText = "" ;
            // The label sums up the program. With 10 stamps, reward 1 gives "10 + 1" for "plus",
            // reward 15 gives "10 + 15%" for "discount", and "gift" gives "10 + " next to the
            // prize icon.
            switch (currentLoyalty.getProgramType()) {
                case "plus":
                    loyaltyText = String.format("%s + %s",currentLoyalty.getStampNumber(),currentLoyalty.getRewardNumber());
                    break;

                case "discount":
                    loyaltyText = String.format("%s + %s%%",currentLoyalty.getStampNumber(),currentLoyalty.getRewardNumber());
                    break;

                case "gift":
                    loyaltyText = String.format("%s + ",currentLoyalty.getStampNumber());
                    present.setVisibility(View.VISIBLE);
                    imageLoader.loadSvg(String.format("%s/templates/%s/prize.svg", AppUtils.getPreference("themeUrl", hostActivity), (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), "prize.svg", present, String.format("theme/%s", (( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeName())), AppUtils.toContrastColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()),36,36);
                    break;

                default:
                    break;

            }
            typeString.setText(loyaltyText);
            typeString.setTextColor(Color.parseColor(AppUtils.toContrastColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4())));
            placeCardLayout.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

            try {
                // The image name under key "1" is joined onto the paptapUrl bizImages path and
                // passed, with the name, to buildImageUrl. The image is cached in the benefits
                // folder of the business id at 300 by 188.
                String url = currentLoyalty.getLdImages().getString("1");
                String pie = String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), url);

                String theUrl = AppUtils.buildImageUrl(pie, url);
                imageLoader.loadImage(theUrl, hostActivity, image, String.format("bizImages/benefits/%s", DataManager.bizSession.getBizid()),300,188, false);
                image.setOnClickListener(view -> openLoyaltyGallery(theUrl,view));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception  e){
                e.printStackTrace();
            }



            // In the personal zone the image is a normal row; otherwise addHeaderView places it as
            // the header with offset 0.
            if(fromPersonalZone) {
                mainScroll.addView(couponImage);
            }else{
                addHeaderView(couponImage,0);

            }
        }else {

            if (this.currentElement instanceof PTCouponObject || modId == "26") {



                PTCouponObject currentCoupon = (PTCouponObject) this.currentElement;

                // Inflated with no parent, so its layout parameters come from the container it is
                // added to.
                View couponImage = layoutInflater.inflate(R.layout.coupon_image, null, false);
                ImageView image = couponImage.findViewById(R.id.imgProductBox);
                TextView typeString = couponImage.findViewById(R.id.cardType);
                View shade = couponImage.findViewById(R.id.gradientShade);
                LinearLayout placeCardLayout = couponImage.findViewById(R.id.cardTypeWrapper);


                if (shade != null) {
                    GradientDrawable gem = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Integer.MIN_VALUE, 0});
                    gem.setCornerRadius(0f);
                    AppUtils.setBackground(shade, gem);
                }

                if (fromPersonalZone) {
                    mainScroll.addView(couponImage);
                } else {
                    addHeaderView(couponImage, 0);
                }

                // An empty discount label hides the label and its wrapper.
                if (currentCoupon.getDiscountLabel().trim().equals("")) {
                    typeString.setVisibility(View.GONE);
                    placeCardLayout.setVisibility(View.GONE);
                }

                // Labels containing "%" or "+" are shown as written; any other label is treated as
                // an amount and formatted as a price.
                if (currentCoupon.getDiscountLabel().contains("%") || currentCoupon.getDiscountLabel().contains("+")) {
                    typeString.setText(String.format("%s", currentCoupon.getDiscountLabel().trim()));
                } else {
                    typeString.setText(AppUtils.formatPrice(currentCoupon.getDiscountLabel()));
                }

                typeString.setTextColor(Color.parseColor(AppUtils.toContrastColor((( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()))));
                typeString.setBackgroundColor(Color.parseColor((( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3())));
                placeCardLayout.setBackgroundColor(Color.parseColor((( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3())));
                try {
                    String url = currentCoupon.getLdImages().getString("1");
                    String pie = String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), url);

                    String theUrl = AppUtils.buildImageUrl(pie, url);
                    imageLoader.loadImage(theUrl, hostActivity, image, String.format("bizImages/benefits/%s", DataManager.bizSession.getBizid()), 300, 188, false);
                    image.setOnClickListener(view -> openCouponGallery(theUrl, view));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }


    /**
     * Opens the Slider activity on a one-image gallery at position 0.
     */
    private void openLoyaltyGallery(String imageUrls, View v){
        Intent in = new Intent(hostActivity, Slider.class);
        in.putExtra("galleryImages",  new String[]{imageUrls});
        in.putExtra("galleryPosition", 0);
        hostActivity.startActivity(in);
    }

    private void openCouponGallery(String imageUrls, View v){
        Intent in = new Intent(hostActivity, Slider.class);
        in.putExtra("galleryImages",  new String[]{imageUrls});
        in.putExtra("galleryPosition", 0);
        hostActivity.startActivity(in);
    }

    /**
     * ElementEditor builds the whole view for the row from currentElement and the theme data.
     */
    public void addImageElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        View elementImg = eEditor.createView(this.currentElement);

        this.mainScroll.addView(elementImg);

    }

    public void addAudioElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        View textP = eEditor.createView(this.currentElement);
        // The controls are wired to this row's layout. initMediaPlayer then gives the activity a
        // fresh player whose completion listener restores this row's play button.
        setupAudioControls(textP);
        initMediaPlayer(textP);
        this.mainScroll.addView(textP);

    }

    public void addVideoElement(BizData sharedData) {
        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        View videoLayout = eEditor.createView(this.currentElement);
        // The share dialog receives MdLink and the tag value LdBigInfo, while a tap on the
        // thumbnail opens LdBigInfo.
        final String videoUrl = this.currentElement.getMdLink();

        ImageView videoShare = videoLayout.findViewById(R.id.shareVideo);
        videoShare.setTag(this.currentElement.getLdBigInfo());
        videoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ytPic = v.getTag().toString();
                AppUtils.openShareDialog(hostActivity, videoUrl, ytPic, videoUrl, ytPic);
            }
        });

        ImageView videoThumbnail = videoLayout.findViewById(R.id.thumbImg);
        Picasso.with(hostActivity).load(this.currentElement.getMdPic()).into(videoThumbnail);
        videoThumbnail.setTag(this.currentElement.getLdBigInfo());
        videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = view.getTag().toString();

                // Addresses containing "youtube", in any letter case, go through VideoLauncher;
                // others open with ACTION_VIEW.
                if (url.toLowerCase().contains("youtube")) {
                    VideoLauncher launcher = new VideoLauncher();
                    launcher.open(hostActivity, url);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }

            }
        });

        this.mainScroll.addView(videoLayout);
    }

    public void addWebLinkElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        final View linkLayout = eEditor.createView(this.currentElement);
        String text = this.currentElement.getLdBigInfo();
        text = text.trim();

        text = text.replaceAll("\\\\'", "'");
        text = text.replaceAll("\\\\\"", "\"");
        final String linkText = text;


        TextView textLink = linkLayout.findViewById(R.id.descriptionText);
        textLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkText != null) {
                    if (AppUtils.isNetworkAvailable()) {
                        String url = linkText;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = String.format("http://%s", linkText);
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } else {
                        AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                    }

                }

            }
        });

        this.mainScroll.addView(linkLayout);

    }

    /**
     * Makes the address row open the map. The unescaped address goes into the inherited mapAddress
     * field, which openMap uses.
     */
    public void addMapElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        View mapLayout = eEditor.createView(this.currentElement);

        String ldBigInfo = this.currentElement.getLdBigInfo();
        mapAddress = ldBigInfo.trim();

        mapAddress = mapAddress.replaceAll("\\\\'", "'");
        mapAddress = mapAddress.replaceAll("\\\\\"", "\"");

        TextView addressText = mapLayout.findViewById(R.id.descriptionText);
        // The tag lets the click set currentElement back to this row before openMap runs.
        addressText.setTag(elementIndex);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentElementIndex = Integer.parseInt(v.getTag().toString());
                currentElement = elements.get(currentElementIndex);

                if (!mapAddress.isEmpty()) {

                    // Because && binds before ||, a missing coarse-location permission triggers
                    // the request even on legacy devices, while fine location is checked only on
                    // newer ones. The request uses code 1.
                    if (!AppUtils.isLegacyDevice() && ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else if (AppUtils.isNetworkAvailable()) {
                        openMap();
                    } else {
                        AppUtils.showToast(getActivity(), getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                    }
                }

            }
        });

        this.mainScroll.addView(mapLayout);
    }

    /**
     * Tapping the number places a call with ACTION_CALL, which needs CALL_PHONE. Without that
     * permission, the activity requests it with request code 3 and the tap does nothing else.
     */
    public void addPhoneElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        final View phoneLayout = eEditor.createView(this.currentElement);
        final String phoneText = this.currentElement.getLdBigInfo();

        TextView phoneNumber = phoneLayout.findViewById(R.id.descriptionText);
        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(hostActivity, new String[] { Manifest.permission.CALL_PHONE }, 3);
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(String.format("tel:%s", phoneText)));
                    startActivity(callIntent);
                }
            }
        });

        this.mainScroll.addView(phoneLayout);

    }

    public void addPdfElement(BizData sharedData) {

        ElementEditor eEditor = new ElementEditor(getActivity(), sharedData, null);
        final View pdfLayout = eEditor.createView(this.currentElement);
        final TextView readPdf = pdfLayout.findViewById(R.id.descriptionText);

        this.currentElement.getMdLink();
        String pdfUrl = "";

        // The PDF address sits under key "1" of LdSubImages; if the key is absent, the address
        // stays empty.
        JSONObject ob = this.currentElement.getLdSubImages();
        try {
            pdfUrl = ob.get("1").toString();
        } catch (Exception e) {

        }
        // Spaces are encoded, e.g. "my menu.pdf" becomes "my%20menu.pdf".
        pdfUrl = pdfUrl.replace(" ", "%20");
        final String finalPdfUrl = pdfUrl;

        readPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(hostActivity)) {
                    AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                } else {

                    if (finalPdfUrl != null) {

                        // Saving needs WRITE_EXTERNAL_STORAGE. Without it, the permission is
                        // requested and a toast is shown, and the user has to tap again.
                        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // The file name is everything after the last slash, e.g.
                            // ".../docs/menu.pdf" gives "menu.pdf", and the file is saved into the
                            // app's download folder.
                            String filename = finalPdfUrl.substring(finalPdfUrl.lastIndexOf('/') + 1, finalPdfUrl.length());
                            String filePath = String.format("%s/%s", AppUtils.getDownloadDir(), filename);

                            try {
                                ((BizBaseActivity) getActivity()).showProgress("");
                                // 88 is the request code getJSON checks before opening the
                                // downloaded file. If the task fails to start, the progress
                                // indicator is dismissed.
                                FileDownloadTask task = new FileDownloadTask(88, BizInfoFragment.this, PaptapApplication.getAppContext());
                                task.execute(new String[]{finalPdfUrl, filePath});
                            } catch (Exception e) {
                                ((BizBaseActivity) getActivity()).dismissProgress();
                            }


                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        }

                    }


                }
            }
        });

        this.mainScroll.addView(pdfLayout);

    }


    /**
     * Draws a colour attribute selector and registers it in selectionState before its options are
     * filled.
     */
    public void addColorAttribute() {

        View colorLayout = layoutInflater.inflate(R.layout.element_color, container, false);
        colorLayout.setTag(elementIndex);
        final HorizontalScrollView scrollView = colorLayout.findViewById(R.id.colorHScroll);
        TextView header = colorLayout.findViewById(R.id.elementsText);
        TextView clear = colorLayout.findViewById(R.id.elementsClear);

        header.setText(this.currentElement.getLdHeader());
        header.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        clear.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        final ArrayList<ValueObject> attrArray = this.currentElement.getAttributesValuesArray();

        // A single value counts as preselected; with two or more values, nothing is chosen. The
        // value list must not be empty.
        String currentID = (attrArray.size() > 1) ? "" : String.valueOf(attrArray.get(0).getId());

        handleAttribute(this.currentElement.getLdRowId(), colorLayout, currentID, attrArray, this.currentElement.getLdType());


        // When a value is preselected, each option is checked against availableKeys.
        Boolean shouldEnableElements = !currentID.equals("") ? true : false;
        fillColorOptions(colorLayout, attrArray, shouldEnableElements);
        this.mainScroll.addView(colorLayout);

    }

    /**
     * Rebuilds the colour options of one selector. handleAttribute calls this again after each
     * choice, so the old children are removed first.
     */
    private void fillColorOptions(final View mainParent, final ArrayList<ValueObject> attrArray, Boolean shouldEnableElements) {
        final LinearLayout colorParent = mainParent.findViewById(R.id.colorContainer);
        if (colorParent.getChildCount() > 0) colorParent.removeAllViews();


        for (int i = 0; i < attrArray.size(); i++) {
            Boolean shoulShowElement = true;

            if (shouldEnableElements) {
                // The key has the form "rowId-valueId", e.g. row 12 and value 40 give "12-40",
                // matching the keys handleAttribute builds.
                String key = String.format("%s-%s", currentElement.getLdRowId(), attrArray.get(i).getId());
                if (!availableKeys.containsKey(key)) {
                    shoulShowElement = false;
                }
            }

            View thisColorLayout = layoutInflater.inflate(R.layout.element_one_color, container, false);
            TextView colorText = thisColorLayout.findViewById(R.id.txtColor);
            final LinearLayout imageColor = thisColorLayout.findViewById(R.id.colorShape);
            final LinearLayout colorLayout = thisColorLayout.findViewById(R.id.colorLayout);


            // Values without a colour use theme colour 2.
            currentColor = attrArray.get(i).getColor();
            if (AppUtils.isEmpty(currentColor))
                currentColor = ( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2();


            colorText.setText(String.format("%s", attrArray.get(i).getName()));
            colorText.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

            GradientDrawable layer = (GradientDrawable) imageColor.getBackground();
            layer.setStroke(2, Color.parseColor(currentColor));
            layer.setColor(Color.parseColor(currentColor));

            GradientDrawable transparent = (GradientDrawable) colorLayout.getBackground();
            transparent.setStroke(2, AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            transparent.setColor(Color.TRANSPARENT);

            // The tag carries the option index and the row id to the shared click handler.
            final ClickTag clickTag = new ClickTag();
            clickTag.index = i;
            clickTag.attrId = String.format("%s", this.currentElement.getLdRowId());
            colorLayout.setTag(clickTag);


            // Disabled options are drawn at 30% opacity and get no listener.
            if (shoulShowElement) {

                colorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTag clickTag = (ClickTag) v.getTag();
                        final int elementIndex = clickTag.index;
                        final String elementAttributeID = clickTag.attrId;

                        //  Reset and assign events
                        TextView clear = mainParent.findViewById(R.id.elementsClear);
                        // The clear label switches to full colour 3 and gets a handler for this
                        // choice.
                        clear.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

                        clear.setOnClickListener(view -> {
                            clearSelection(elementAttributeID, attrArray, elementIndex, imageColor, colorText, colorLayout, clear, view);
                        });


                        // All frames are reset before the new choice is framed, so only one option
                        // looks selected.
                        clearColorOptions(colorParent);

                        // Choosing the already selected value again clears it when the attribute
                        // has more than one option.
                        selectAttributeValue(Integer.parseInt(elementAttributeID), String.format("%s", attrArray.get(elementIndex).getId()));
                        markColorSelected(elementAttributeID, String.format("%s", attrArray.get(elementIndex).getId()), attrArray.get(elementIndex).getColor(), imageColor, colorText, colorLayout);
                        recalculatePrice();
                    }

                    // Resets the row's frames, then selects the same value again, which
                    // handleAttribute treats as a toggle and clears. The clear label then turns
                    // faded and stops responding.
                    private void clearSelection(final String attrID, final ArrayList<ValueObject> attrArray, int elementIndex, final LinearLayout colorID, final TextView text, final LinearLayout bgColor, TextView clear, View view) {
                        updateChildSelection(view);

                        selectAttributeValue(Integer.parseInt(attrID), String.format("%s", attrArray.get(elementIndex).getId()));
                        markColorSelected(attrID, String.format("%s", attrArray.get(elementIndex).getId()), attrArray.get(elementIndex).getColor(), colorID, text, bgColor);
                        recalculatePrice();

                        clear.setOnClickListener(null);
                        clear.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

                    }
                });

            } else {
                colorLayout.setAlpha(0.3f);
            }
            // Re-applies the selected frame to options already chosen in selectionState.
            markColorSelected(String.format("%s", this.currentElement.getLdRowId()), String.format("%s", attrArray.get(i).getId()), attrArray.get(i).getColor(), imageColor, colorText, colorLayout);
            colorParent.addView(thisColorLayout);

        }


    }

    /**
     * Frames the option when any selector's selectedID equals its value id; matching uses the
     * value id alone. Errors, such as an unparsable colour, are printed and skipped.
     */
    private void markColorSelected(String attrID, String elementID, String elementAttributeColor, LinearLayout colorID, TextView text, LinearLayout bgColor) {
        try {
            for (int i = 0; i < selectionState.getValues().size(); i++) {
                HashMap<String, Object> currentSelection = (HashMap<String, Object>) selectionState.getValues().get(i);
                if (currentSelection.get("attrID") != null) {
                    if (currentSelection.get("selectedID").equals(elementID)) {

                        if (AppUtils.isEmpty(elementAttributeColor))
                            elementAttributeColor = ( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2();


                        GradientDrawable shape = (GradientDrawable) colorID.getBackground();
                        shape.setColor(Color.parseColor(elementAttributeColor));

                        GradientDrawable layer = (GradientDrawable) bgColor.getBackground();
                        // A selected option gets a 6-pixel frame in colour 3 instead of the
                        // 2-pixel faded one.
                        layer.setStroke(6, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
                        layer.setColor(Color.TRANSPARENT);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Gives every colour option of the row its unselected frame again
    private void clearColorOptions(LinearLayout colorParent) {
        for (int i = 0; i < colorParent.getChildCount(); i++) {
            LinearLayout colorLayout = colorParent.getChildAt(i).findViewById(R.id.colorLayout);
            if (colorLayout != null) {
                GradientDrawable layer = (GradientDrawable) colorLayout.getBackground();
                layer.setStroke(2, AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
                layer.setColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Draws a list attribute selector as wrapping text chips and registers it in selectionState; a
     * single value counts as preselected.
     */
    public void addTypeAttribute() {

        View textLayout = layoutInflater.inflate(R.layout.element_type, container, false);
        textLayout.setTag(elementIndex);
        TextView header = textLayout.findViewById(R.id.elementsText);
        TextView clear = textLayout.findViewById(R.id.elementsClear);

        header.setText(this.currentElement.getLdHeader());
        header.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        clear.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

        final ArrayList<ValueObject> attrArray = this.currentElement.getAttributesValuesArray();

        String currentID = (attrArray.size() > 1) ? "" : String.valueOf(attrArray.get(0).getId());
        handleAttribute(this.currentElement.getLdRowId(), textLayout, currentID, attrArray, this.currentElement.getLdType());

        //In case there is a selection of it, we should enable comparing available selected elements
        Boolean shouldEnableElements = !currentID.equals("") ? true : false;

        fillTypeOptions(textLayout, attrArray, shouldEnableElements);
        this.mainScroll.addView(textLayout);
    }

    /**
     * Rebuilds the chips of one selector, packing them into horizontal rows no wider than the
     * screen width minus 70 pixels.
     */
    private void fillTypeOptions(final View mainParent, final ArrayList<ValueObject> attrArray, Boolean shouldEnableElements) {
        final LinearLayout typesParent = mainParent.findViewById(R.id.typeContainer);
        if (typesParent.getChildCount() > 0) typesParent.removeAllViews();

        // E.g. a 1080-pixel screen gives rows of 1,010 pixels.
        int maxWidth = config.AppSettings.screenWidth - 70;

        LinearLayout tempLayer = new LinearLayout(hostActivity);
        tempLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tempLayer.setOrientation(LinearLayout.HORIZONTAL);

        int tempWidth = 0;
        for (int i = 0; i < attrArray.size(); i++) {
            Boolean shoulShowElement = true;

            if (shouldEnableElements) {
                String key = String.format("%s-%s", currentElement.getLdRowId(), attrArray.get(i).getId());
                if (!availableKeys.containsKey(key)) {
                    shoulShowElement = false;
                }
            }

            View elementLayout = layoutInflater.inflate(R.layout.element_one_type, container, false);


            final TextView text = elementLayout.findViewById(R.id.txtType);
            text.setText(String.format("%s", attrArray.get(i).getName()));
            text.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

            GradientDrawable shape = (GradientDrawable) text.getBackground();
            shape.setStroke(2, AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            shape.setColor(Color.TRANSPARENT);

            final ClickTag clickTag = new ClickTag();
            clickTag.index = i;
            clickTag.attrId = String.valueOf(this.currentElement.getLdRowId());
            text.setTag(clickTag);


            if (shoulShowElement) {

                // Uses the same toggle pattern as the colour options; a chosen chip turns bold and
                // gets a frame.
                final View.OnClickListener clickEvent = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTag clickTag = (ClickTag) v.getTag();

                        //  Reset and assign events
                        TextView clear = mainParent.findViewById(R.id.elementsClear);
                        clear.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

                            clear.setOnClickListener(view -> {
                                clearSelection(clickTag, attrArray, text, clear, view);
                            });

                        clearTypeOptions(typesParent);

                        selectAttributeValue(Integer.parseInt(clickTag.attrId), String.valueOf(attrArray.get(clickTag.index).getId()));
                        markTypeSelected(clickTag.attrId, String.valueOf(attrArray.get(clickTag.index).getId()), text);
                        recalculatePrice();

                    }

                    private void clearSelection(ClickTag clickTag,  final ArrayList<ValueObject> attrArray,  final TextView text, TextView clear,  View view) {
                        updateChildSelection(view);

                        selectAttributeValue(Integer.parseInt(clickTag.attrId), String.valueOf(attrArray.get(clickTag.index).getId()));
                        markTypeSelected(clickTag.attrId, String.valueOf(attrArray.get(clickTag.index).getId()), text);
                        recalculatePrice();

                        clear.setOnClickListener(null);
                        clear.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
                    }
                };

                text.setOnClickListener(clickEvent);
            } else {
                text.setAlpha(0.3f);
            }

            // The chip's natural width. With 300-pixel chips on a 1,010-pixel row, the fourth chip
            // (total 1,200) starts a new row; the check uses >=, so an exact fit also wraps.
            elementLayout.measure(0, 0);
            int childWidth = elementLayout.getMeasuredWidth();

            tempWidth += childWidth;
            if (tempWidth >= maxWidth) {
                typesParent.addView(tempLayer);
                tempLayer = new LinearLayout(hostActivity);
                tempLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tempLayer.setOrientation(LinearLayout.HORIZONTAL);

                tempLayer.addView(elementLayout);

                tempWidth = childWidth;
            } else {
                tempLayer.addView(elementLayout);

            }
            // Marks the chip if its value is selected.
            markTypeSelected(String.format("%s", this.currentElement.getLdRowId()), String.format("%s", attrArray.get(i).getId()), text);
        }

        typesParent.addView(tempLayer);
    }

    /**
     * Makes the chip bold with a 6-pixel colour 3 frame when any selector has its value selected.
     */
    private void markTypeSelected(String attrID, String elementID, TextView text) {
        try {
            for (int i = 0; i < selectionState.getValues().size(); i++) {
                HashMap<String, Object> currentSelection = (HashMap<String, Object>) selectionState.getValues().get(i);
                if (currentSelection.get("attrID") != null) {
                    if (currentSelection.get("selectedID").equals(elementID)) {

                        text.setTypeface(null, Typeface.BOLD);
                        GradientDrawable shape = (GradientDrawable) text.getBackground();
                        shape.setStroke(6, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Gives every type option of the container (rows of options) its unselected look again
    private void clearTypeOptions(Object typesParent) {
        // Expects the chip container whose children are the row LinearLayouts built by
        // fillTypeOptions.
        LinearLayout rows = (LinearLayout) typesParent;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!(row instanceof LinearLayout)) continue;
            for (int k = 0; k < ((LinearLayout) row).getChildCount(); k++) {
                TextView text = ((LinearLayout) row).getChildAt(k).findViewById(R.id.txtType);
                if (text != null) {
                    text.setTypeface(null, Typeface.NORMAL);
                    GradientDrawable shape = (GradientDrawable) text.getBackground();
                    shape.setStroke(2, AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
                }
            }
        }
    }

    /**
     * Draws the product image header. Key "1" of LdSubImages holds either a full http address or a
     * file name under bizImages.
     */
    public void addProductHeader() {
        View productHeader = layoutInflater.inflate(R.layout.header_product, container, false);

        productHeader.setTag(elementIndex);

        ImageView productImage = productHeader.findViewById(R.id.imgProductBox);
        View shade = productHeader.findViewById(R.id.gradientShade);
        try {

            JSONObject frontSideObject = this.currentElement.getLdSubImages();

            // Absolute addresses load as they are. File names are expanded against paptapUrl and
            // cached in the business id's bizImages folder at 320 by 177.
            if (frontSideObject.getString("1").startsWith("http")) {
                productImage.setTag(frontSideObject.getString("1"));
                imageLoader.loadImage(frontSideObject.getString("1"), hostActivity, productImage);
                productImage.setOnClickListener(view -> openHeaderGallery(frontSideObject,view));
            } else {
                String imageUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", hostActivity), frontSideObject.getString("1")), frontSideObject.getString("1"));
                imageLoader.loadImage(imageUrl, hostActivity, productImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 320, 177, true);
                productImage.setOnClickListener(view -> openImageGallery(imageUrl,view));
            }


        } catch (Exception e) {
            // An absent key or bad JSON only logs the message; the header is still added, without
            // an image.
            if (e.getMessage() != null)
                Log.e("error", e.getMessage());

        }

        if (shade != null) {
            GradientDrawable gem = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Integer.MIN_VALUE, 0});
            gem.setCornerRadius(0f);
            AppUtils.setBackground(shade, gem);
        }

        // Placed as the header with offset 40.
        addHeaderView(productHeader, 40);
    }

    private void openHeaderGallery(JSONObject images,View v){
        try {
            Intent in = new Intent(hostActivity, Slider.class);
            in.putExtra("galleryImages", new String[]{images.getString("1")});
            in.putExtra("galleryPosition", 0);
            hostActivity.startActivity(in);

        }catch (JSONException e){
            e.printStackTrace();

        }

    }

    private void openImageGallery(String url, View v){
        Intent in = new Intent(hostActivity, Slider.class);
        in.putExtra("galleryImages",  new String[]{url});
        in.putExtra("galleryPosition", 0);
        hostActivity.startActivity(in);

    }

    /**
     * Shows the product name, which is read from MdLink; an empty value hides the text.
     */
    public void addProductName() {
        View productName = layoutInflater.inflate(R.layout.element_product_name, container, false);
        productName.setTag(elementIndex);
        TextView name = productName.findViewById(R.id.headerText);

        if (!AppUtils.isEmpty(this.currentElement.getMdLink())) {
            name.setText(this.currentElement.getMdLink());
            name.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        } else {
            name.setVisibility(View.GONE);
        }

        this.mainScroll.addView(productName);
    }

    /**
     * Shows the price as a two-decimal amount with the row currency, or the free label when the
     * price is "0". A struck-through old price is added when the two prices differ.
     */
    public void addProductPrice() {
        View productPrice = layoutInflater.inflate(R.layout.element_product_price, container, false);
        productPrice.setTag(elementIndex);
        TextView price = productPrice.findViewById(R.id.priceText);
        TextView oldPrice = productPrice.findViewById(R.id.originalPriceText);

        if (!this.currentElement.getLdPrice().equals("0")) {
            // Locale.ENGLISH keeps a dot as the decimal separator, e.g. "12.5" and "USD" give
            // "12.50 USD" before formatPrice.
            price.setText(
                    AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                            Float.parseFloat(this.currentElement.getLdPrice()),
                            this.currentElement.getLdCurrency())));
        } else {
            price.setText(R.string.menu_label_270);
        }

        price.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        // The prices are compared as strings, so "10" and "10.00" count as different. A difference
        // turns the price red and shows the old price, which must parse as a float.
        if (this.currentElement.getLdPrice().equals(this.currentElement.getLdOldPrice())) {
            oldPrice.setVisibility(View.GONE);
        } else {
            price.setTextColor(Color.RED);
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText(AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s",
                    Float.parseFloat(this.currentElement.getLdOldPrice()),
                    this.currentElement.getLdCurrency())));
            oldPrice.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }


        this.mainScroll.addView(productPrice);
    }

    /**
     * Shows the description under a header and collapses text longer than four lines behind a
     * see-more toggle.
     */
    public void addProductDescription() {
        View productDescription = layoutInflater.inflate(R.layout.element_product_description, container, false);
        productDescription.setTag(elementIndex);
        TextView header = productDescription.findViewById(R.id.headerText);
        TextView text = productDescription.findViewById(R.id.descriptionText);
        TextView seeMore = productDescription.findViewById(R.id.btnSeeMore);

        if (this.currentElement.getLabelKey().equals("")) {
            header.setText(getResources().getString(R.string.menu_label_120));
        } else {

            try {
                // The header is looked up as a string resource named by the label key. An unknown
                // name gives id 0, which setText rejects with an exception; the exception is
                // caught and the header stays as inflated.
                header.setText(getResources().getIdentifier(this.currentElement.getLabelKey(), "string", hostActivity.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        header.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

        seeMore.setText(getResources().getString(R.string.menu_label_325));
        seeMore.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

        if (!AppUtils.isEmpty(this.currentElement.getLdBigInfo())) {
            text.setText(this.currentElement.getLdBigInfo());
            text.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));

            // The line count is known only after layout, so the check runs once on the first
            // global layout and then the listener removes itself.
            text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (descriptionExpanded) {
                        descriptionExpanded = false;
                        int lineCount = text.getLineCount();
                        // Collapses only when the text needs more than four lines; a duration of 0
                        // applies the limit at once.
                        if (lineCount > 4) {
                            seeMore.setVisibility(View.VISIBLE);
                            ObjectAnimator animation = ObjectAnimator.ofInt(text, "maxLines", 4);
                            animation.setDuration(0).start();
                        }

                    }

                    text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Toggles between a 999-line cap, which shows the whole text, and four lines,
            // animating over 100 ms and swapping the label.
            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!descriptionExpanded) {
                        descriptionExpanded = true;
                        ObjectAnimator animation = ObjectAnimator.ofInt(text, "maxLines", 999);
                        animation.setDuration(100).start();
                        seeMore.setText(getResources().getString(R.string.menu_label_380));
                    } else {
                        descriptionExpanded = false;
                        ObjectAnimator animation = ObjectAnimator.ofInt(text, "maxLines", 4);
                        animation.setDuration(100).start();
                        seeMore.setText(getResources().getString(R.string.menu_label_325));
                    }


                }
            });
        } else {
            text.setVisibility(View.GONE);
        }


        this.mainScroll.addView(productDescription);
    }

    /**
     * Tag attached to each option view, so the shared listener knows the selector's row id and the
     * option's index in its value list.
     */
    public static class ClickTag {
        public String attrId;
        public int index;
    }

    /**
     * Shows the activity's buy bar and wires add to cart and buy now. Both need payments enabled
     * and at most one remaining variant.
     */
    public void addShopButtons() {
        buyButtonsWrapper = getActivity().findViewById(R.id.mobileSopBuyButtonsWrapper);
        buyButtonsWrapper.setVisibility(View.VISIBLE);


        buyButtonsWrapper.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));


        TextView buyNow = buyButtonsWrapper.findViewById(R.id.buyNowButton);
        addToCartButton = buyButtonsWrapper.findViewById(R.id.addToCartButton);

        buyNow.setText(getString(R.string.buy_now));
        addToCartButton.setText(getString(R.string.menu_label_304));

        buyNow.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        addToCartButton.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

        buyNow.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        addToCartButton.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));


        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartTable = "tbl_cart";

                if (!DataManager.bizSession.isAcceptPayments()) {
                    AppUtils.showAlertDialog(hostActivity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                }else{
                    // More than one matching variant means the choice is incomplete, so a toast
                    // asks for a selection. Subscription items first ask whether to use a
                    // subscription.
                    if (availableVariants.getItems().size() <= 1) {

                        if(currentProduct.isSubscriptionItem()){
                            showSubscriptionDialog();
                        }else{
                            addToCart(v);
                        }

                    } else {
                        AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_393), "error");
                    }
                }



            }
        });

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Buy now writes to the express table, and addToCart then opens the purchase screen.
            cartTable = "tbl_express";

                if (!DataManager.bizSession.isAcceptPayments()) {
                    AppUtils.showAlertDialog(hostActivity, false, getResources().getString(R.string.menu_label_330), getResources().getString(R.string.menu_label_9), "", "askForMerchant");
                }else{
                    if (availableVariants.getItems().size() <= 1) {
                        if(currentProduct.isSubscriptionItem()){
                            showSubscriptionDialog();
                        }else{
                            addToCart(v);
                        }
                    } else {
                        AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_393), "error");
                    }
                }



            }
        });



    }

    /**
     * Builds the choice summary, saves the product at finalPrice into cartTable, then animates it
     * into the cart or opens checkout.
     */
    private void addToCart(View v) {
        ArrayList<String> listOfThings = new ArrayList<String>();

        for (int i = 0; i < selectionState.getValues().size(); i++) {
            // Each selector becomes "Header: value", e.g. "Color: Red"; a selector with nothing
            // chosen gives "Size: ".
            String name = ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getLdHeader();
            String selectedElementName = "";
            String selectedID = ((HashMap<String, Object>) selectionState.getValues().get(i)).get("selectedID").toString();
            String attrID = ((HashMap<String, Object>) selectionState.getValues().get(i)).get("attrID").toString();

            for (int j = 0; j < ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().size(); j++) {
                if (!selectedID.equals("") && ((ValueObject) ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().get(j)).getId() == Integer.parseInt(selectedID)) {
                    selectedElementName = ((ValueObject) ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().get(j)).getName();
                    break;
                }
            }
            listOfThings.add(String.format("%s: %s", name, selectedElementName));
        }

        // The entries are joined with ", ", e.g. "Color: Red, Size: M".
        String listAsString = TextUtils.join(", ", listOfThings);

        // For buy now, removeProduct is called on the express table with -1L before the save.
        if(cartTable.equals("tbl_express"))
            OrderApi.removeProduct("tbl_express", -1L);


        OrderApi.saveProductWithKey(OrderApi.buildProductFromLevel(currentProduct, listAsString, finalPrice), "product", cartTable);
        addedToCart = true;
        // Cart items fly into the cart as type 1; express items open the purchase screen on the
        // express table.
        if(cartTable.equals("tbl_cart")){
            animateToCart(v, "tbl_cart", 1);
        }else{

            ((BizBaseActivity) getActivity()).openPurchase(1, "tbl_express");

        }

    }


    /**
     * product_sku rows add no view.
     */
    public void addProductSku() {

    }

    /**
     * Draws the review summary from parentData: average stars, score text, review count and a rate
     * button. Its clicks are routed to onClick.
     */
    public void addReview() {
        View productDescription = layoutInflater.inflate(R.layout.element_review, container, false);
        RatingBar rating = productDescription.findViewById(R.id.bizinfoRating);
        // The score string must parse as a float.
        rating.setRating(Float.parseFloat(parentData.getMdReviewScore()));
        TextView product = productDescription.findViewById(R.id.reviewLabel);
        product.setTypeface(product.getTypeface(), Typeface.BOLD);

        // set styles before listeners
        productDescription.findViewById(R.id.reviewWrapper).setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));

        ((TextView) productDescription.findViewById(R.id.reviewLabel)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        ((TextView) productDescription.findViewById(R.id.reviewScore)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        ((TextView) productDescription.findViewById(R.id.reviewScore)).setText(parentData.getMdReviewScore());

        ((TextView) productDescription.findViewById(R.id.reviewList)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        ((TextView) productDescription.findViewById(R.id.buttonRate)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));


        //  Bind event listeners
        productDescription.findViewById(R.id.reviewList).setOnClickListener(this);
        productDescription.findViewById(R.id.buttonRate).setOnClickListener(this);

        reviewCountText = productDescription.findViewById(R.id.reviewNumberTextView);

        reviewCountText.setTextColor(AppUtils.getFadedColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        // A count of 0 shows the no-reviews text; otherwise it shows e.g. "(5 reviews)".
        if (parentData.getLdInt1() == 0) {
            reviewCountText.setText(getString(R.string.no_reviews));
        } else {
            reviewCountText.setText(String.format("(%s %s)", parentData.getLdInt1(), getString(R.string.reviews)));
        }

        ((TextView) productDescription.findViewById(R.id.buttonRate)).setText(String.format("%s %s", getResources().getString(R.string.rate_this), parentData.getExternalType()));

        // Layer 0 of the star drawable takes colour 2, and layer 2, the filled part, takes colour
        // 3.
        final LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);


        this.mainScroll.addView(productDescription);
    }

    public void addSpace() {
        View productDescription = layoutInflater.inflate(R.layout.element_space, container, false);
        this.mainScroll.addView(productDescription);
    }


    /**
     * Play clicks go through onClick, which uses the elementIndex tag to find the row; stop clicks
     * are handled here.
     */
    private void setupAudioControls(final View mainLayout) {
        final ImageView imgButtonPlay = mainLayout.findViewById(R.id.buttonPlay);
        final ImageView imgButtonStopPlay = mainLayout.findViewById(R.id.buttonStopPlay);


        imgButtonPlay.setTag(elementIndex);
        imgButtonPlay.setOnClickListener(this);
        imgButtonStopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio(mainLayout);
            }
        });
    }

    /**
     * Starts streaming the row's LdBigInfo when nothing is playing. The player prepares in the
     * background, and the stop button appears once playback starts.
     */
    private void playAudio(final View mainLayout, PTBizLevelData element) {

        if (!((BizBaseActivity) getActivity()).mediaPlayer.isPlaying()) {
            try {
                ((BizBaseActivity) getActivity()).mediaPlayer.setDataSource(element.getLdBigInfo());

                ((BizBaseActivity) getActivity()).mediaPlayer.prepareAsync();
                ((BizBaseActivity) getActivity()).showProgress(getString(R.string.menu_label_26));
                ((BizBaseActivity) getActivity()).mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        ((BizBaseActivity) getActivity()).dismissProgress();
                        mediaPlayer.start();
                        showStopButton(mainLayout);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void stopAudio(View mainLayout) {

        // stop and reset return the player to its idle state, which a later setDataSource call
        // requires.
        if (((BizBaseActivity) getActivity()).mediaPlayer.isPlaying()) {
            ((BizBaseActivity) getActivity()).mediaPlayer.stop();
            ((BizBaseActivity) getActivity()).mediaPlayer.reset();
            showPlayButton(mainLayout);
        }


    }

    private void showPlayButton(View mainLayout) {
        try {
            mainLayout.findViewById(R.id.buttonStopPlay).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.buttonPlay).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the play button itself: its parent holds the stop button, which is shown while the
     * play button is hidden.
     */
    private void showStopButton(View mainLayout) {
        try {
            RelativeLayout parent = (RelativeLayout) mainLayout.getParent();
            parent.findViewById(R.id.buttonStopPlay).setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each audio element creates a fresh player, releasing and replacing the activity's previous
     * one. On completion it is reset and the play button comes back.
     */
    private void initMediaPlayer(final View mainLayout) {
        if (((BizBaseActivity) getActivity()).mediaPlayer != null) {
            ((BizBaseActivity) getActivity()).mediaPlayer.release();
        }
        ((BizBaseActivity) getActivity()).mediaPlayer = new MediaPlayer();
        ((BizBaseActivity) getActivity()).mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ((BizBaseActivity) getActivity()).mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
                // Buffering progress is only logged, as a percentage.
                Log.i("Buffering", "" + arg1);
            }
        });

        ((BizBaseActivity) getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                ((BizBaseActivity) getActivity()).mediaPlayer.stop();
                ((BizBaseActivity) getActivity()).mediaPlayer.reset();
                showPlayButton(mainLayout);

            }
        });


    }

    /**
     * A null view sends handleAttribute down the update path.
     */
    private void selectAttributeValue(int attrId, String selectedId) {
        handleAttribute(attrId, null, selectedId, null, "");
    }

    // Registers an attribute selector, or updates the selection and refreshes the available options
    private void handleAttribute(int attrId, Object attrView, String selectedId, ArrayList<ValueObject> attrArray, String selectedType) {
        // Parsed as (A && B) || C. A null view means an update; a view with either no preselected
        // value or exactly one value is registered.
        if (!selectedId.equals("") && (attrArray == null || attrArray.size() != 1) || attrView == null) {
            HashMap<String, Object> selection = new HashMap<>();
            int optionCount = 0;
            // Finds the selector whose value list contains selectedId and remembers that list's
            // size; if several lists contain the id, the last one wins.
            for (int i = 0; i < selectionState.getValues().size(); i++) {
                HashMap<String, Object> current = (HashMap<String, Object>) selectionState.getValues().get(i);
                ArrayList attrValues = (ArrayList) current.get("attrArray");
                for (int k = 0; k < attrValues.size(); k++) {
                    if (((ValueObject) attrValues.get(k)).getId() == Integer.parseInt(selectedId)) {
                        optionCount = attrValues.size();
                        selection = current;
                    }
                }
            }

            boolean cleared;
            // Choosing the selected value again clears it when the attribute has at least two
            // options; with a single option the choice stays.
            if (selection.get("selectedID").equals(selectedId)) {
                if (optionCount > 1) {
                    selection.put("selectedID", "");
                    cleared = true;
                } else {
                    cleared = false;
                }
            } else {
                // A new choice is written into every entry whose attrID equals attrId. attrID
                // holds a boxed int, so equals with the boxed attrId compares values.
                for (int i = 0; i < selectionState.getValues().size(); i++) {
                    HashMap<String, Object> current = (HashMap<String, Object>) selectionState.getValues().get(i);
                    if (current.get("attrID").equals(attrId)) {
                        current.put("selectedID", selectedId);
                    }
                }
                cleared = false;
            }

            // Keep only the variants that match the current selection
            availableVariants.getItems().clear();
            // A variant stays when, for each of its values, the selector for that attribute has no
            // choice or has chosen that value. E.g. values {"12":"40"} and {"13":"51"} stay with
            // 12 set to "40" and 13 empty, but setting 12 to "41" drops the variant.
            for (int i = 0; i < allVariants.getItems().size(); i++) {
                ProductVariant variant = (ProductVariant) allVariants.getItems().get(i);
                ArrayList<HashMap<String, Object>> variantValues = variant.getValues();
                boolean matches = true;
                for (int k = 0; k < variantValues.size(); k++) {
                    HashMap<String, Object> variantValue = variantValues.get(k);
                    HashMap<String, Object> match = new HashMap<>();
                    for (int m = 0; m < selectionState.getValues().size(); m++) {
                        HashMap<String, Object> current = (HashMap<String, Object>) selectionState.getValues().get(m);
                        if (variantValue.containsKey(String.valueOf(current.get("attrID")))) {
                            match = current;
                        }
                    }
                    if (match.size() > 0 && !match.get("selectedID").equals("")
                            && !variantValue.containsValue(String.valueOf(match.get("selectedID")))) {
                        matches = false;
                    }
                }
                if (matches) {
                    availableVariants.getItems().add(variant);
                }
            }

            // With one variant left, a selection map whose first iterated entry is selectedID with
            // a null value takes the val_id of any variant value whose attr_id equals that entry's
            // key. HashMap iteration order decides which entry comes first.
            if (availableVariants.getItems().size() == 1) {
                for (Map<String, Object> current : selectionState.getValues()) {
                    Map.Entry<String, Object> entry = current.entrySet().iterator().next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key.equals("selectedID") && value == null) {
                        ArrayList<HashMap<String, Object>> variantValues = ((ProductVariant) availableVariants.getItems().get(0)).getValues();
                        for (int k = 0; k < variantValues.size(); k++) {
                            HashMap<String, Object> variantValue = variantValues.get(k);
                            if (variantValue.get("attr_id").equals(key)) {
                                entry.setValue(variantValue.get("val_id"));
                            }
                        }
                    }
                }
            }

            // Rebuilt from the first entry of each variant value; e.g. {"12":"40"} adds "12-40".
            availableKeys = new HashMap<>();
            for (int i = 0; i < availableVariants.getItems().size(); i++) {
                ArrayList<HashMap<String, Object>> variantValues = ((ProductVariant) availableVariants.getItems().get(i)).getValues();
                for (int k = 0; k < variantValues.size(); k++) {
                    Map.Entry<String, Object> entry = variantValues.get(k).entrySet().iterator().next();
                    availableKeys.put(String.format("%s-%s", entry.getKey(), entry.getValue()), "");
                }
            }

            // Redraws every other selector with filtering on, and also the changed selector when
            // its choice was just cleared.
            for (Map<String, Object> current : selectionState.getValues()) {
                if (current.get("attrID").toString().equals(String.valueOf(attrId)) && !cleared) {
                    continue;
                }
                // currentElement is switched to the selector's row because the fill methods read
                // its row id to build keys.
                currentElement = (PTBizLevelData) current.get("workingElement");
                switch (currentElement.getLdType()) {
                    case "color_attr":
                        fillColorOptions((View) current.get("view"), currentElement.getAttributesValuesArray(), true);
                        break;
                    case "list_attr":
                        fillTypeOptions((View) current.get("view"), currentElement.getAttributesValuesArray(), true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Registration stores the selector's view, values, initial choice, type, row and
            // attribute id.
            HashMap<String, Object> map = new HashMap<>();
            map.put("view", attrView);
            map.put("attrArray", attrArray);
            map.put("selectedID", selectedId);
            map.put("selectedType", selectedType);
            map.put("workingElement", currentElement);
            map.put("attrID", attrId);
            selectionState.getValues().add(map);
        }
    }

    // Drops the chosen value of every selector, so the product opens unselected next time
    private void releaseSelection() {
        for (Map<String, Object> current : selectionState.getValues()) {
            current.put("selectedID", "");
        }
    }

    /**
     * With one remaining variant its surcharge is added, e.g. 20.00 + 2.50 gives 22.50; otherwise
     * the base price stands.
     */
    private void recalculatePrice() {
        if (availableVariants.getItems().size() == 1) {
            ProductVariant variant = (ProductVariant) availableVariants.getItems().get(0);
            finalPrice = basePrice + Float.valueOf(variant.getSurcharge());
        } else {
            finalPrice = basePrice;
        }
        updatePriceText();
    }

    /**
     * Rewrites the first priceText in the fragment using the essCurrency. If the text changed, the
     * price-changed toast is shown as well.
     */
    private void updatePriceText() {
        TextView priceText = rootView.findViewById(R.id.priceText);
        if (priceText != null) {
            String oldText = priceText.getText().toString();
            SpannableString newText = AppUtils.formatPrice(String.format(Locale.ENGLISH, "%.2f %s", finalPrice,
                    DataManager.bizSession.getEssCurrency()));
            priceText.setText(newText);
            if (!oldText.contentEquals(newText)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.menu_label_392), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the reviews popup and requests the list. reviewsList and noContentText must be set
     * here before fillReviews runs.
     */
    private void showReviews() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((BizBaseActivity) getActivity()).showPopup("");
            LinearLayout popupData = getActivity().findViewById(R.id.popupData);
            LinearLayout reviewsLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.frame_reviews, popupData, true);
            ImageView closeButton = getActivity().findViewById(R.id.btnClosePopUp);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
            AppUtils.tintImage(closeButton, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            ((LinearLayout) getActivity().findViewById(R.id.roundedLayout)).getBackground()
                    .setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()), PorterDuff.Mode.SRC_IN);
            ((TextView) reviewsLayout.findViewById(R.id.header)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            reviewsList = reviewsLayout.findViewById(R.id.listBtnList);
            noContentText = reviewsLayout.findViewById(R.id.noContent);
            noContentText.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            ((BizBaseActivity) getActivity()).showProgress("");
            BizDataLoader.requestReviews(this, modId, parentData.getLdRowId(), parentData.getExternalType(), parentData.getLdRowId(), false, getClass().getSimpleName());
        } else {
            AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_230), "error");
        }
    }

    /**
     * Invalid JSON falls back to an empty array, which shows the no-content text.
     */
    private void fillReviews(String data) {
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<Review> reviews = BizDataLoader.parseReviews(array);
        if (reviews.size() == 0) {
            noContentText.setVisibility(View.VISIBLE);
            reviewsList.setVisibility(View.GONE);
        }
        // Taps and actions on reviews do nothing here.
        ReviewListAdapter adapter = new ReviewListAdapter(hostActivity, reviews, R.layout.layout_review_list, new ReviewListAdapter.ReviewClickListener() {
            @Override
            public void onReviewClick(Review review) {
            }
        }, new ReviewListAdapter.ReviewActionListener() {
            @Override
            public void onReviewAction(Review review) {
            }
        });
        reviewsList.setLayoutManager(new LinearLayoutManager(getContext()));
        reviewsList.setAdapter(adapter);
    }

    // Clears the selection in the option group next to the clicked "clear" label
    private void updateChildSelection(View view) {
        // The clicked view is the clear label. Child 1 of its grandparent is the options area: a
        // HorizontalScrollView wrapping the colour container, or a LinearLayout of chip rows.
        View childAt = ((LinearLayout) view.getParent().getParent()).getChildAt(1);
        if (childAt instanceof HorizontalScrollView) {
            clearColorOptions((LinearLayout) ((HorizontalScrollView) childAt).getChildAt(0));
        } else if (childAt instanceof LinearLayout) {
            clearTypeOptions((Object) childAt);
        }
    }

    /**
     * Without a customer record, shows the membership alert. Otherwise fetches the customer's own
     * review of this item to prefill the rate popup.
     */
    private void openRateDialog() {
        if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
            ((BizBaseActivity) getActivity()).showMembershipAlert();
            return;
        }
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((BizBaseActivity) getActivity()).showProgress("");
            CustomerApi.getSingleReview(this, modId, parentData.getLdRowId(), parentData.getExternalType(), parentData.getLdRowId(), false, getClass().getSimpleName());
        } else {
            AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.menu_label_230), "error");
        }
    }

    /**
     * Fills the rate popup with the fetched review's rating, text and avatar. Bad JSON passes an
     * empty object to parseReview, and the rating must parse as a float.
     */
    private void showRatePopup(String response) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Review review = BizDataLoader.parseReview(object);
        ((BizBaseActivity) getActivity()).openPopup("");
        LinearLayout popupData = getActivity().findViewById(R.id.popupData);
        ratePopup = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.page_popup_rank, popupData, true);
        LinearLayout saveButton = ratePopup.findViewById(R.id.btnMakePurchase);
        saveButton.setOnClickListener(this);
        saveButton.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        RatingBar ratingBar = ratePopup.findViewById(R.id.rateRating);
        ratingBar.setRating(Float.parseFloat(review.getRating()));
        ImageView ratePic = ratePopup.findViewById(R.id.ratePic);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()), PorterDuff.Mode.SRC_ATOP);
        ((EditText) ratePopup.findViewById(R.id.textBox)).setText(review.getText());
        ((EditText) ratePopup.findViewById(R.id.textBox)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        ratePopup.findViewById(R.id.textBox).setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));
        ratePopup.findViewById(R.id.border).setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        ratePopup.findViewById(R.id.ratingWrapper).setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));
        ((TextView) ratePopup.findViewById(R.id.textLabel)).setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        TextView mainLabel = ratePopup.findViewById(R.id.mainLabel);
        mainLabel.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
        mainLabel.setText(getResources().getString(R.string.write_review));
        // Without a review avatar, the customer's picture is used. Default avatar images, whose
        // path contains bbassets/avatars/avatar_, are tinted in colour 2; other images have their
        // filter cleared.
        if (review.getAvatar().isEmpty()) {
            imageLoader.loadImage(DataManager.customer.getCustPic(), hostActivity, ratePic,
                    String.format("customers/%s", DataManager.bizSession.getBizid()), 30, 30, R.drawable.avatar);
            if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
                AppUtils.tintImage(ratePic, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            } else {
                ratePic.setColorFilter(null);
            }
        } else {
            imageLoader.loadImage(review.getAvatar(), hostActivity, ratePic, String.format("customers/%s", DataManager.bizSession.getBizid()), 30, 30,
                    R.drawable.avatar);
            if (review.getAvatar().contains("bbassets/avatars/avatar_")) {
                AppUtils.tintImage(ratePic, Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));
            } else {
                ratePic.setColorFilter(null);
            }
        }
    }

    /**
     * Sends the rating and text for this item. A rating of 0 is refused with a toast and nothing
     * is sent.
     */
    private void saveReview() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            float rating = ((RatingBar) ratePopup.findViewById(R.id.rateRating)).getRating();
            String reviewText = ((EditText) ratePopup.findViewById(R.id.textBox)).getText().toString();
            if (rating == 0.0F) {
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.select_rating), "error", false);
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("bizid", DataManager.bizSession.getBizid());
                object.put("cr_mod_id", modId);
                object.put("cr_item_id", parentData.getLdRowId());
                object.put("cr_item_type", parentData.getExternalType());
                object.put("cr_row_id", parentData.getLdRowId());
                object.put("cr_rating", rating);
                // The text is URL-encoded as UTF-8, and the item's row id fills both cr_item_id
                // and cr_row_id.
                object.put("cr_text", URLEncoder.encode(reviewText, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BizBaseActivity) getActivity()).showProgress("");
            // getJSON is passed as the callback, so the save reply runs through its request-code
            // branches.
            CustomerApi.setReview(this::getJSON, object, false, getClass().getSimpleName());
        } else {
            AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
        }
    }

    /**
     * Dispatches by view id after the base class has seen the click; each check is an independent
     * if.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.reviewList) {
            showReviews();
        }
        if (view.getId() == R.id.btnClosePopUp) {
            ((BizBaseActivity) getActivity()).dismissPopup();
        }
        if (view.getId() == R.id.buttonRate) {
            openRateDialog();
        }
        if (view.getId() == R.id.btnMakePurchase) {
            saveReview();
        }
        if (view.getId() == R.id.buttonPlay) {
            // The tag is the row index set in setupAudioControls. Audio mode 1 plays inside the
            // app; any other mode opens the address externally.
            currentElement = elements.get((Integer) view.getTag());
            if (currentElement.getAudioMode() == 1) {
                playAudio(view, currentElement);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentElement.getLdBigInfo())));
            }
        }
        // The subscription dialog's action button carries the alert view as its tag. The dialog
        // closes and the product's subscriptions load.
        if (view.getId() == R.id.actionButton) {
            closeDialog((View) view.getTag());
            ((BizBaseActivity) hostActivity).showProgress("");
            SubscriptionParser.loadSubscriptionsForProduct(this, DataManager.bizSession.getBizid(), currentProduct.getLdRowId(), false, getClass().getSimpleName());
        }
        if (view.getId() == R.id.btnSaveMainLayout) {
            if (!AppUtils.isNetworkAvailable(hostActivity)) {
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_230), "error");
                return;
            }
            // The save bar is hidden before navigating; the target depends on the item's external
            // type.
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            switch (parentData.getExternalType()) {
                case "product":
                    bundle.putString("biz_id", DataManager.bizSession.getBizid());
                    bundle.putString("biz_num_mod", DataManager.accountInfo.getBizNumMod());
                    // Products open level 2 of modID "9" for this row.
                    bundle.putString("modID", "9");
                    bundle.putString("biz_mod_mod_name", parentData.getLdHeader());
                    bundle.putString("ms_level_no", "2");
                    bundle.putString("md_parent", String.valueOf(parentData.getLdRowId()));
                    bundle.putString("ms_view_type", "Info");
                    bundle.putString("frompush", "1");
                    bundle.putString("row_id", String.valueOf(parentData.getLdRowId()));
                    ((BizBaseActivity) getActivity()).openScreen(bundle, true, true);
                    break;
                case "service":
                    bundle.putString("Label", parentData.getLdHeader());
                    bundle.putString("Layout", "event");
                    bundle.putString("ms_view_type", "Calendar");
                    bundle.putString("modID", "17");
                    bundle.putString("biz_id", DataManager.bizSession.getBizid());
                    bundle.putString("biz_num_mod", "0");
                    // Services and employees open the calendar modID "17" with one of them
                    // preselected and the other set to "-1".
                    bundle.putString("preSelectedMeetingTypeId", String.valueOf(parentData.getLdRowId()));
                    bundle.putString("preSelectedEmployeeId", "-1");
                    bundle.putString("biz_mod_mod_name", parentData.getLdHeader());
                    if (getActivity() != null) {
                        ((BizBaseActivity) getActivity()).openScreen(bundle);
                    }
                    break;
                case "employee":
                    bundle.putString("Label", parentData.getLdHeader());
                    bundle.putString("Layout", "event");
                    bundle.putString("ms_view_type", "Calendar");
                    bundle.putString("modID", "17");
                    bundle.putString("biz_id", DataManager.bizSession.getBizid());
                    bundle.putString("biz_num_mod", "0");
                    bundle.putString("preSelectedMeetingTypeId", "-1");
                    bundle.putString("preSelectedEmployeeId", String.valueOf(parentData.getLdRowId()));
                    bundle.putString("biz_mod_mod_name", parentData.getLdHeader());
                    if (getActivity() != null) {
                        ((BizBaseActivity) getActivity()).openScreen(bundle);
                    }
                    break;
                case "class":
                    // Classes are loaded first, and the result arrives in onResult.
                    new MeetingApi(getActivity(), this).loadSingleClass(String.valueOf(parentData.getLdRowId()), DataManager.bizSession.getBizid());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Request code 616 carries a class. It opens the class info screen with the parsed class as
     * card_data and its unescaped name as the title.
     */
    @Override
    public void onResult(int requestCode, Object result) {
        if (requestCode == 616) {
            try {
                BizSettings card = MeetingApi.parseClass(new JSONObject(result.toString()), null, null);

                Bundle bundle = new Bundle();
                bundle.putString("Label", card.getName());
                bundle.putString("Layout", "class");
                bundle.putString("ms_view_type", "Class_Info");
                bundle.putString("modID", modId);
                bundle.putString("biz_id", DataManager.bizSession.getBizid());
                bundle.putString("biz_num_mod", bizNumMod);
                String data = card.getName();
                data = data.replaceAll("\\\\'", "'");
                data = data.replaceAll("\\\\\"", "\"");
                bundle.putString("biz_mod_mod_name", data);

                bundle.putSerializable("card_data", card);

                ((BizBaseActivity) getActivity()).openScreen(bundle);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses embedded map and web views, and restores the saved app bar height for modId "3". For
     * layout "1" it also drops attribute choices unless the product went into a cart.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        if (webView != null) {
            webView.onPause();

        }


        if (!fromPersonalZone) {
            if (modId.equals("3")) {
                AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                params.height = appBarHeight;
            }

            if (((BizBaseActivity) getActivity()).layoutType.equals("1") && !addedToCart) {
                releaseSelection();
            }
        }



        super.onPause();

    }

    /**
     * Cleans up views owned by the activity that this fragment changed, since they outlive the
     * fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Coupon screens hide and empty the activity's code panel.
        if(modId.equals("26")) {
            couponCodeLayout.setVisibility(View.GONE);
            couponCodeNumber.setText("");
            couponCodeLabel.setText("");
        }

        if (modId.equals("9") || modId.equals("3") || modId.equals("29") ) {
            setTopButtonsVisible(false);
            //Restore the buttons layout
            if (getActivity() != null) {
                LinearLayout fs = getActivity().findViewById(R.id.floatingspace);

                if (fs != null)
                    fs.setVisibility(View.VISIBLE);

            }
        }


        // Hides the save bar, shade, floating button and buy bar. Any failure, such as a buy bar
        // that was never set, is ignored.
        try{
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bottom_shade).setVisibility(View.GONE);
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);

            buyButtonsWrapper.setVisibility(View.GONE);
        }catch(Exception e){

        }
    }

    /**
     * For product-like modules, shows the top and right buttons and hides the floating space,
     * which onDetach restores.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromPersonalZone) {
            if (modId.equals("9") || modId.equals("3") || modId.equals("29")) {
                setTopButtonsVisible(true);
                LinearLayout rb = getActivity().findViewById(R.id.rightButtons);
                if (rb != null)
                    rb.setVisibility(View.VISIBLE);

                LinearLayout fs = getActivity().findViewById(R.id.floatingspace);
                if (fs != null)
                    fs.setVisibility(View.GONE);
            }

            if (modId.equals("3") && getActivity() != null) {
                AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                // The original height is saved before it is set to 220 dp, and onPause writes it
                // back.
                appBarHeight = params.height;
                params.height = AppUtils.dpToPx(220);
            }

        }
    }

    /**
     * Handles every server and download reply by request code; the progress indicator is dismissed
     * first in every case.
     */
    @Override
    public void getJSON(int requestCode, String response) {
        if (getActivity() != null)
            ((BizBaseActivity)getActivity()).dismissProgress();

        if (requestCode == 88) {
            if (response != null) {
                // A non-null response is opened as a PDF; null shows a communication error.
                DocumentManager.openFile(response, "pdf", getActivity());
            } else {
                AppUtils.showToast(getActivity(), rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }

        }

        // The reviews list is the responseData string, which fillReviews parses again.
        if (requestCode == 613) {
            String serverResponse = "";
            try {
                JSONObject temp = new JSONObject(response);
                serverResponse = temp.getString("responseData");
                fillReviews(serverResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (requestCode == 614) {
            String serverResponse = "";
            try {
                JSONObject temp = new JSONObject(response);
                serverResponse = temp.getString("responseData");

                showRatePopup(serverResponse);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // After a review is saved, the summary takes the new average and total, and parentData
        // keeps the total for later redraws.
        if (requestCode == 615) {
            Toast.makeText(getActivity(), getResources().getString(R.string.review_saved), Toast.LENGTH_LONG).show();


            try {
                JSONObject temp = new JSONObject(response);
                JSONObject data = temp.getJSONObject("responseData");
                ((RatingBar) getActivity().findViewById(R.id.bizinfoRating)).setRating(Float.parseFloat(data.getString("average")));
                ((TextView) getActivity().findViewById(R.id.reviewScore)).setText(data.getString("average"));

                // total arrives as a string and must parse as an integer.
                int ratesCounter = Integer.valueOf(data.getString("total"));
                if (ratesCounter == 0) {
                    reviewCountText.setText(getString(R.string.no_reviews));
                } else {
                    reviewCountText.setText(String.format("(%s %s)", ratesCounter, getString(R.string.reviews)));
                }

                parentData.setLdInt1(ratesCounter);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            ((BizBaseActivity) getActivity()).dismissPopup();
        }

        if (requestCode == 647) {
            try {
                JSONObject orderResponse = new JSONObject(response);
                handleOrderResponse(orderResponse.getJSONObject("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 301) {

            try {

                // Rows come from responseData. For modIds "9", "26" and "6", a loadTitleFlag of
                // "1" makes the first row the current item and the screen title.
                elements = BizDataLoader.parseLevelRows(new JSONObject(response).getJSONObject("responseData"), false, modId, levelNo, externalId);

                if (modId.equals("9") && loadTitleFlag != null) {
                    if(loadTitleFlag.equals("1")) {
                        DataManager.accountInfo.setCurrentItem(elements.get(0));
                        currentProduct = DataManager.accountInfo.getCurrentItem();
                        label = currentProduct.getLdHeader();
                        setScreenTitle(label);

                    }
                }


                if(modId.equals("26")){
                    // In the personal zone the first row becomes the current coupon, which
                    // addCouponButton reads.
                    if(fromPersonalZone) {
                        DataManager.accountInfo.setCurrentItem(elements.get(0));
                        coupon = (PTCouponObject) DataManager.accountInfo.getCurrentItem();
                    }else{
                        if(loadTitleFlag != null && loadTitleFlag.equals("1")){
                            DataManager.accountInfo.setCurrentItem(elements.get(0));
                            currentProduct = DataManager.accountInfo.getCurrentItem();
                            label = currentProduct.getLdHeader();
                            setScreenTitle(label);
                        }

                    }

                }

                if (modId.equals("6") && loadTitleFlag != null && loadTitleFlag.equals("1")) {
                    DataManager.accountInfo.setCurrentItem(elements.get(0));
                    currentProduct = DataManager.accountInfo.getCurrentItem();
                    label = currentProduct.getLdHeader();
                    setScreenTitle(label);
                }


                // These modules draw through refreshElements, which also reads prices and
                // variants; all others draw through renderElements.
                if (modId.equals("3") || modId.equals("9") || modId.equals("29") || modId.equals("12") || modId.equals("26")) {
                    refreshElements();
                } else {
                    renderElements();
                }


            } catch (JSONException e) {
                // A parse failure shows an error, dismisses the progress indicator and sets the
                // activity's error state.
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).setErrorState(true);
                e.printStackTrace();
            }


        }


        // Claim coupon response
        if(requestCode == 656){
            // A responseCode of "1" stores the current coupon in ObjectBox, converted to a loyalty
            // record, shows the claimed toast and sets claimStatus to 1. Other codes, or bad JSON,
            // show errorMessage and set the error state.
            try {
                JSONObject jso = new JSONObject(response);
                if(jso.getString("responseCode").equals("1")) {
                    PaptapApplication
                            .getBoxStore()
                            .boxFor(PTLoyaltyObject.class)
                            .put(CouponManager.toLoyaltyObject(((PTCouponObject) DataManager.accountInfo.getCurrentItem())));

                    try {
                        AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_228), "error",false);

                        claimStatus = 1;

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }


                }else{
                    AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    ((BizBaseActivity) getActivity()).setErrorState(true);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).setErrorState(true);

            }
        }


        // responseData holds a redemption value, or is empty when the card is unredeemed or the
        // JSON is bad. The panel is reset before either case is shown.
        if(requestCode == 655){
            String val = "";
            try {
                JSONObject jso = new JSONObject(response);
                val = jso.getString("responseData");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            couponCodeLayout.setVisibility(View.VISIBLE);
            couponCodeLabel.setVisibility(View.GONE);
            couponCodeNumber.setVisibility(View.GONE);
            getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);
            couponCodeLayout.findViewById(R.id.redeemableValue).setVisibility(View.GONE);

            if(!val.equals("")){

                Box<PTLoyaltyObject> box = PaptapApplication
                        .getBoxStore()
                        .boxFor(PTLoyaltyObject.class);


                // The local record is found by externalId2 and card code; when it exists, it is
                // marked redeemed with the returned value.
                PTLoyaltyObject temp = box
                        .query()
                        .equal(LoyaltyFields.externalId2Property, loyalty.getExternalId2())
                        .and()
                        .equal(LoyaltyFields.customerCardCodeProperty, loyalty.getCustomerCardCode()).build().findFirst();

                if(temp != null) {
                    temp.setCustomerCardRedeemDate(val);
                    temp.setCustomerCardRedeemed("1");
                    temp.setRedeemedCode(loyalty.getRedeemedCode());

                    box.put(temp);

                }

                redeemDate = val;
                couponCodeLabel.setVisibility(View.VISIBLE);
                // The value must be numeric, since it is parsed as a long before formatting.
                String formattedDate = AppUtils.formatDate(Long.valueOf(redeemDate).longValue());

                couponCodeLabel.setText(getResources().getString(R.string.redeemed_on_date).replace("#date#", formattedDate));
                LinearLayout llp = (LinearLayout) couponCodeLabel.getParent();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llp.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                llp.setLayoutParams(lp);

            }else{

                // Without a redemption, custom programs show the code and QR, and other programs
                // show the redeemable value.
                if(customProgram){
                    couponCodeLabel.setVisibility(View.VISIBLE);
                    couponCodeNumber.setVisibility(View.VISIBLE);


                    couponCodeNumber.setText(loyalty.getCustomerCardCode());
                    couponCodeLabel.setText(getResources().getString(R.string.menu_label_123));
                    getActivity().findViewById(R.id.frameQr).setVisibility(View.VISIBLE);
                    showLoyaltyQr();
                }else{
                    couponCodeLayout.setVisibility(View.VISIBLE);
                    TextView rd = couponCodeLayout.findViewById(R.id.redeemableValue);
                    rd.setVisibility(View.VISIBLE);
                    rd.setTextColor(Color.parseColor((( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2())));

                }

            }


        }

        // A successful unclaim deletes every local record with the card's code, hides the QR and
        // the unclaim button, and leaves the screen through the back stack.
        if(requestCode == 667){
            try {
                JSONObject jso = new JSONObject(response);
                if(jso.getString("responseCode").equals("1")) {

                    PaptapApplication
                            .getBoxStore()
                            .boxFor(PTLoyaltyObject.class)
                            .query()
                            .equal(LoyaltyFields.customerCardCodeProperty, loyalty.getCustomerCardCode())
                            .build().remove();


                     AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_198), "error");
                    qrCode.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.frameQr).setVisibility(View.GONE);
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    getActivity().findViewById(R.id.unclaimBtn).setVisibility(View.GONE);
                    getActivity().getSupportFragmentManager().popBackStack();


                }else{
                    AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    ((BizBaseActivity) getActivity()).setErrorState(true);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(hostActivity, rootView.findViewById(R.id.custom_toast_layout_id), errorMessage, "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).setErrorState(true);
            }
        }


    }

    /**
     * On code "1", saves the product with the server's multi_id and type into cartTable and
     * continues like addToCart. Other codes show a can't-use toast.
     */
    public void handleOrderResponse(JSONObject orderResponse) {
        try {

            if (orderResponse.getString("code").equals("1")) {

                ArrayList<String> listOfThings = new ArrayList<String>();

                // Builds the same "Header: value" summary as addToCart.
                for (int i = 0; i < selectionState.getValues().size(); i++) {
                    String name = ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getLdHeader();
                    String selectedElementName = "";
                    String selectedID = ((HashMap<String, Object>) selectionState.getValues().get(i)).get("selectedID").toString();
                    String attrID = ((HashMap<String, Object>) selectionState.getValues().get(i)).get("attrID").toString();

                    for (int j = 0; j < ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().size(); j++) {
                        if (((ValueObject) ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().get(j)).getId() == Integer.parseInt(selectedID)) {
                            selectedElementName = ((ValueObject) ((PTBizLevelData) ((HashMap<String, Object>) selectionState.getValues().get(i)).get("workingElement")).getAttributesValuesArray().get(j)).getName();
                            break;
                        }
                    }
                    listOfThings.add(String.format("%s: %s", name, selectedElementName));
                }


                String listAsString = TextUtils.join(", ", listOfThings);

                if(cartTable.equals("tbl_express"))
                  OrderApi.removeProduct("tbl_express", -1L);


                OrderApi.saveCartItem(OrderApi.buildProductFromLevel(currentProduct, listAsString, finalPrice), orderResponse.getString("multi_id"), orderResponse.getString("type"), cartTable);
                addedToCart = true;
                if(cartTable.equals("tbl_cart")){
                    animateToCart(addToCartButton, "tbl_cart", 1);
                }else{
                    ((BizBaseActivity) getActivity()).openPurchase(1, "tbl_express");

                }


            } else {
                AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), this.getResources().getString(R.string.cant_use_at_this_time), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }


    }

    /**
     * Shows an in-layout dialog over android.R.id.content asking whether to use a subscription.
     * The action button goes through onClick; the secondary button adds the product normally.
     */
    public void showSubscriptionDialog() {

        setDialogOpen(true);
        final ViewGroup contentView = getActivity().findViewById(android.R.id.content);
        final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, contentView, false);
        final View mainAlert = dialogView.findViewById(R.id.mainAlert);
        mainAlert.setBackgroundColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor4()));

        // The root background is a TransitionDrawable that fades in over 500 ms while the alert
        // slides to its resting place.
        final TransitionDrawable transitionDrawable = (TransitionDrawable) dialogView.getBackground();
        TextView text = dialogView.findViewById(R.id.mainMessage);
        text.setText(getString(R.string.use_subscription_text).replace("#item_type#",getString(R.string.product)));
        text.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor2()));


        TextView actionButton = dialogView.findViewById(R.id.actionButton);
        actionButton.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.menu_label_40));
        // Setting the alert view as the tag lets onClick pass it to closeDialog.
        actionButton.setTag(mainAlert);
        actionButton.setOnClickListener(this);

        TextView secondaryButton = dialogView.findViewById(R.id.secenderyButton);
        secondaryButton.setTextColor(Color.parseColor(( PTBizThemeObject.class.cast(DataManager.bizSession.getThemeObject().getTarget())).getBizThemeColor3()));
        secondaryButton.setText(getString(R.string.menu_label_41));


        // Declining fades out the background, slides the alert up 1,000 pixels, removes the
        // dialog, then adds the product to the cart as usual.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionDrawable.reverseTransition(500);
                mainAlert.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        setDialogOpen(false);
                        contentView.removeView(dialogView);
                        addToCart(addToCartButton);

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        contentView.addView(dialogView);
        transitionDrawable.startTransition(500);
        mainAlert.animate().translationY(0).setDuration(500);
    }


    /**
     * Expects the alert view. Its parent holds the TransitionDrawable and is removed from its own
     * parent once the 1,500-pixel slide ends.
     */
    public void closeDialog(View v) {
        final View parentView = ((View) v.getParent());
        TransitionDrawable transitionDrawable = (TransitionDrawable) parentView.getBackground();
        transitionDrawable.reverseTransition(500);

        v.animate().translationY(-1500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                setDialogOpen(false);
                ((ViewGroup) parentView.getParent()).removeView(parentView);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    /**
     * Only serverRequest messages with responseCode 1 are dispatched, on the UI thread;
     * serverRequest messages with any other code show an error.
     */
    @Override
    public void onServerMessage(JSONObject result) {


        try {
            if (result.getString("type").equals("serverRequest")) {
                JSONObject serverData = result.getJSONObject("server_data");
                if (serverData.getInt("responseCode") == 1) {

                    hostActivity.runOnUiThread(() -> {
                        dispatchServerData(result);

                    });

                } else {
                    AppUtils.showToast(hostActivity, hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code comes from caller, and server_data is passed as the response string, so
     * pushed replies go through the same branches as direct ones.
     */
    private void dispatchServerData(JSONObject result) {
        try {
            JSONObject caller = result.getJSONObject("caller");
            getJSON(caller.getInt("requestCode"), result.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
