/*
 * Loads one page structure's content from the server, turns it into an admin editing form and
 * posts the edited layout back. onCreate takes the StructureObject from the arguments,
 * onCreateView picks the selected tab and requests the layout data, and the 308 branch of getJSON
 * parses the reply into contentData and calls hideSectionIcons, which branches on the structure id
 * to build the drag list, the tab or employee/service/product spinners, or the button form. Edits
 * come back through spinner listeners, onClick and onActivityResult, which route pop-up results by
 * request code, while network replies route through getJSON and onResult by task code. The fields
 * contentData, employeeId and serviceId are shared across these paths, as is the static
 * FormBuilder.formItems list, whose second-to-last entry carries the linked item for structures
 * 112 and 114. Saving runs the checks in onClick first and then saveForm2, which builds and posts
 * the parameters.
 */
package com.lormeDex;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldeto.ClassDatesAdapter;
import com.meldeto.CouponListAdapter;
import com.meldeto.DiscountSpinnerAdapter;
import com.meldeto.DraggableImageAdapter;
import com.meldeto.SelectorAdapter;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.BizSection;
import com.biz.dataManagement.Business;
import com.biz.dataManagement.ExpiringItem;
import com.biz.dataManagement.StructureObject;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.LinkedImageElement;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ScheduleItem;
import com.biz.dataManagement.Service;
import com.galvotec.CouponManager;
import com.galvotec.FormBuilder;
import com.galvotec.PermissionUtils;
import com.global.LayoutMarginAnimation;
import com.global.PaptapApplication;
import com.global.ScrollChangeListener;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageUploader;
import config.AppSettings;
import ui.objects.FixScrollInScrollViewViewPager;
import ui.objects.ScrollViewExt;

/**
 * The fragment is its own listener for clicks, pager item clicks, coupon loading, scroll changes
 * and API replies, so asynchronous results come back to getJSON, onResult, onActivityResult or
 * onItemClick, and each of these dispatches on an integer code rather than using separate callback
 * objects.
 */
public class AdminPreviewFragment2 extends BaseFormFragment implements
        View.OnClickListener,
        DraggableImageAdapter.ItemClickListener,
        FormBuilder.Callback,
        CouponManager.ResultCallback,
        ScrollChangeListener,
        ImageUploader.Callback,
        ApiTask.ApiCallback {

    /**
     * Draggable list of connected items; it is found and filled in populateDragList and later
     * resized in onActivityResult, so the result branches that touch it expect populateDragList to
     * have run first.
     */
    DragListView dragList;

    /**
     * Set once in onCreate from the "struct_data" argument; its structure id selects the branch
     * taken in view setup, in hideSectionIcons, in the add-item routing, in the save checks and in
     * the save payload.
     */
    private StructureObject structure;
    /**
     * Null until the first layout reply is parsed in getJSON; onCreateView only starts the initial
     * fetch while it is null, and a tab reload replaces it with a newly parsed object.
     */
    private Business contentData;
    /**
     * Type name of the selected tab; it is sent with each layout request and compared in the tab
     * spinner listener so that re-picking the tab already loaded does not start another fetch.
     */
    private String contentTypeName;
    /**
     * Per-tab cache of item lists indexed by spinner position; a non-null slot lets a tab switch
     * reuse its list without a network call. populateDragList and request code 4 write the slot at
     * selectedSpinnerIndex.
     */
    private ArrayList<BizItem>[] selectedItemsByPosition;
    /**
     * Position of the selected tab for tab-based structures, but for structures 112 and 114 it
     * holds the selected tab's id parsed as an int, which setupSpinners compares with 10 and the
     * employee and service binders compare with 11.
     */
    private int selectedSpinnerIndex;
    private FormBuilder dataHelper;
    private SelectorAdapter contentAdapter;
    /**
     * Filled by onResult for task 71 just before showCouponPopup reads it; it stays null until the
     * first coupon load completes.
     */
    ArrayList<PTCouponObject> coupons;
    /**
     * Container returned when the coupon list layout is inflated into the activity's popup area in
     * showCouponPopup; popupList is the RecyclerView found inside it.
     */
    LinearLayout popupLayout;
    RecyclerView popupList;
    private ScrollViewExt mainScroll;
    private Spinner employee;
    private Spinner service;
    private Spinner specialOptions;
    /**
     * Starts true so the first selection callback on the button form's employee spinner, which
     * follows setting its adapter and selection, is absorbed and only clears the flag; later
     * choices reload the service list.
     */
    private boolean skipEmployeeEvent = true;
    /**
     * Item position and pointer y recorded by onItemDragging; the y value is the baseline that
     * decides whether the outer scroll view scrolls up or down on the next dragging event.
     */
    private int lastDragPosition;
    private float lastDragY;
    /**
     * Ids chosen in the employee and service spinners, kept as strings; the empty string means
     * nothing is chosen. They are filled from the linked item or from the button parameters, sent
     * as employee_id and service_id on save, and checked before saving.
     */
    String employeeId = "";
    String serviceId = "";
    private View selectedProductView;
    /**
     * Service options for the button form's service spinner, with an empty option at index 0 in
     * both places it is built. The 309 reply rebuilds it for the chosen employee, and the service
     * listener reads this field at call time, so positions refer to the newest list.
     */
    ArrayList<BizConfig>  sList;
    /**
     * Button configuration tagged "XL" from contentData's buttons; when it is null,
     * setupButtonForm wires only the save button and returns.
     */
    OneButtonConfigurationData buttonConfig;
    /**
     * Stays -1 until a tab is chosen; set to 9 for structures 112 and 114, otherwise to the
     * selected tab's id parsed as an int. It is passed to the parser, the list adapter and the
     * save call, and it picks the add-item pop-up and the item checks before saving.
     */
    private int contentType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            structure = (StructureObject)args.getSerializable("struct_data");
        }
    }

    /**
     * The layout is inflated into rootView before the base onCreateView runs, and the view
     * returned is this inflated root rather than the base result. Header, title and preview mode
     * are set on the hosting activity, which must be a MyApp for the casts to hold.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(structure.getTitle());
        ((MyApp) getActivity()).enterPreviewMode();
        applyHeaderHeight();

        mainScroll = (ScrollViewExt) rootView.findViewById(R.id.mainScroll);
        // Scroll changes come back to onScrollChanged, which fades the header shade in or out.
        mainScroll.setScrollViewListener(this);
        dataHelper = new FormBuilder(getActivity(), ((MyApp) getActivity()).bizData, this);
        // Structures 112 and 114 use a fixed content type of 9 and take selectedSpinnerIndex from
        // the selected tab's id, not its position; if several tabs are marked selected, the last
        // one wins. For example a selected tab with id "11" gives selectedSpinnerIndex 11, which
        // later makes the employee and service binders start from the linked item.
        if(structure.getStructureId() == 112 || structure.getStructureId() == 114){
            contentType = 9;
            for(int i = 0; i < structure.getTabs().size(); i++){
                if(structure.getTabs().get(i).isSelected()){
                    selectedSpinnerIndex = Integer.valueOf(structure.getTabs().get(i).getId());
                }
            }

        }else
        if(structure.getTabs() != null){
            // For other structures with tabs, the selected tab sets the index, the type name and
            // the content type; with no tabs, contentType stays -1 and contentTypeName stays null.
            ArrayList<BizConfig> tabs = structure.getTabs();
            int tabsCount = tabs.size();
            if(tabsCount > 0){
                for(int i = 0; i < tabsCount; i++){
                    // The cache array gets one slot per tab and all slots start null, so the first
                    // visit to each tab is fetched from the server.
                    selectedItemsByPosition = new ArrayList[tabsCount];
                    if(tabs.get(i).isSelected()){
                        // is current element
                        selectedSpinnerIndex = i;
                        contentTypeName = tabs.get(i).getTypeName();
                        // Tab ids must be numeric text here; Integer.valueOf throws
                        // NumberFormatException for anything else.
                        contentType = Integer.valueOf(tabs.get(i).getId());
                    }
                }
            }
        }

        // The initial fetch only runs when the network is up and nothing is loaded yet; the layout
        // data is parsed in the 308 branch of getJSON, which then calls hideSectionIcons to build
        // the form.
        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
            if(contentData == null){
                ((MyApp) getActivity()).showLoading("");
                FormBuilder.fetchHomeLayoutRefresh(((MyApp) getActivity()).bizData.getBizId(), structure.getStructureId(), contentTypeName, 0, this);
            }
        }else{
            // Offline, only a toast is shown; contentData stays null and no form is built.
            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(
                            R.id.custom_toast_layout_id), getActivity()
                            .getResources().getString(R.string.no_internet),
                    "error");
        }

        return rootView;
    }

    /**
     * Called once the layout reply has been parsed into contentData. Each structure id gets a
     * structure name and an action name for submitAction plus its own extra setup: 112 and 114 add
     * the employee, service and product spinners and hook the image pager, 111, 113, 115 and 116
     * add the drag list and tab spinner, 98 builds the button form and 99 builds it with the extra
     * button spinners. Ids without a case build nothing.
     */
    private void hideSectionIcons() {
        switch (structure.getStructureId()){
            case 91:
            case 0:
                submitAction("simpleStructure", "setSimpleHomeLayout", true, contentData);
                break;
            case 112:
                // For 112 and 114 the structure's tabs are copied onto contentData before the form
                // is submitted, and saveForm runs last, after the form step, because it reads the
                // image pager's adapter.
                contentData.setTabs(structure.getTabs());
                submitAction("getContentLayoutData112", "setConectedListLayout", true, contentData);
                setupSpinners();
                rootView.findViewById(R.id.addItemId).setOnClickListener(this);
                rootView.findViewById(R.id.textChangeProductRewards).setOnClickListener(this);
                saveForm();
                break;
            case 114:
                contentData.setTabs(structure.getTabs());
                submitAction("getContentLayoutData114", "setConectedListLayout", true, contentData);
                setupSpinners();
                rootView.findViewById(R.id.addItemId).setOnClickListener(this);
                rootView.findViewById(R.id.textChangeProductRewards).setOnClickListener(this);
                saveForm();
                break;
            case 102: //booking
                submitAction("bookingStructure", "setBookingHomeLayout", true, contentData);
                break;
            case 101:
                submitAction("simpleStructure", "setSimpleHomeLayout", true, contentData);
                break;
            case 98: //buttons
                submitAction("buttonsStructure", "setButtonsHomeLayout", true, contentData);
                // buttonConfig must be set before setupButtonForm, which returns early when it is
                // null.
                buttonConfig = dataHelper.findConfigByTag(contentData.getButtons(), "XL");
                setupButtonForm();
                break;
            case 111: case 113: case 115: case 116:
                // The tab-based structures share the connected-list action with 112 and 114 but
                // show their items in the drag list with a tab spinner instead of the pager and
                // the employee/service/product spinners.
                contentData.setTabs(structure.getTabs());
                submitAction("getContentLayoutData", "setConectedListLayout", true, contentData);
                populateDragList();
                setupSpinnerBox();
                rootView.findViewById(R.id.addItemId).setOnClickListener(this);
                break;
            case 99: //bubbles
                submitAction("bublesStructure", "setButtonsHomeLayout", true, contentData);
                // setupButtonSpinners also looks up buttonConfig and builds the main button form
                // before adding the per-button spinners.
                setupButtonSpinners();
                break;
        }
    }

    /**
     * Makes this fragment the item click listener of the image pager's DraggableImageAdapter, so a
     * tap on a pager item reaches onItemClick and opens the edit pop-up with request code 7. It
     * only reads the adapter already set on the pager and posts nothing itself.
     */
    private void saveForm() {
        FixScrollInScrollViewViewPager v = (FixScrollInScrollViewViewPager)
                rootView.findViewById(R.id.viewPager);
        DraggableImageAdapter a = (DraggableImageAdapter) v.getAdapter();
        a.setItemClickListener(this);
    }

    /**
     * Setup spinner for switching tabs header navigation.
     */
    private void setupSpinnerBox(){
        // Switching tabs reuses a cached item list when one exists and otherwise fetches the tab's
        // layout, updating the selection state before the reply arrives.
        final Spinner spinnerBox = (Spinner) rootView.findViewById(R.id.spinnerBox);
        spinnerBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the tab already shown, including the callback that follows the spinner's
                // initial selection, changes nothing.
                if(selectedSpinnerIndex == position){
                    return;
                }

                String tabName = ((BizConfig)adapterView.getAdapter().getItem(position)).getTypeName();

                ((DiscountSpinnerAdapter) spinnerBox.getAdapter()).selectedPosition = position;

                // Cached tab: its list is swapped into contentData and the drag list rebuilt
                // without a network call.
                if(selectedItemsByPosition[position] != null){
                    //cached data
                    contentData.setItems(selectedItemsByPosition[position]);
                    selectedSpinnerIndex = position;
                    contentTypeName = tabName;
                    contentType = Integer.valueOf(((BizConfig)adapterView.getAdapter().getItem(position)).getId());
                    populateDragList();
                }else
                if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
                    //load stuff
                    if(!tabName.equals(contentTypeName)){
                        ((MyApp) getActivity()).showLoading("");
                        // The fetch only starts when the tab's type name differs from the current
                        // one; index, name and type are set right away, and when the reloaded
                        // layout is parsed, populateDragList caches its list under the new index.
                        FormBuilder.fetchHomeLayout(((MyApp) getActivity()).bizData.getBizId(), structure.getStructureId(),
                                tabName, 0, AdminPreviewFragment2.this);
                        selectedSpinnerIndex = position;
                        contentTypeName = tabName;
                        contentType = Integer.valueOf(((BizConfig)adapterView.getAdapter().getItem(position)).getId());
                    }
                }else{
                    // Offline with no cached list, only a toast is shown; the spinner adapter's
                    // highlight has already moved to the new position while selectedSpinnerIndex
                    // and the content stay on the old tab.
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id), getActivity()
                                    .getResources().getString(R.string.no_internet),
                            "error");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows contentData's items in the drag list: points the "dragListAdd" form items at the list,
     * builds a SelectorAdapter whose listener opens pop-ups by action type, sizes the list to hold
     * every row because its own scrolling is turned off, and caches the list for the current tab.
     * A null or empty list shows the placeholder text instead.
     */
    private void populateDragList() {
        int formItemsSize = FormBuilder.formItems.size();
        for(int i = 0; i < formItemsSize; i++){
            ScheduleItem item = FormBuilder.formItems.get(i);
            // Form items tagged "dragListAdd" in the static FormBuilder.formItems get the current
            // list, so the form data gathered on save refers to these items.
            if(item.getDayNumber().equals("dragListAdd")){
                item.setSlots(contentData.getItems());
            }
        }

        dragList = (DragListView) rootView.findViewById(R.id.dragListView);
        // Starts transparent and fades in over 500 ms once filled.
        dragList.setAlpha(0);

        if(contentData.getItems() != null){
            contentAdapter = new SelectorAdapter(
                    contentData.getItems(),
                    LayoutInflater.from(getActivity()),
                    contentType, //structure type
                    ((MyApp) getActivity()).bizData.getCurrencySymbol(),
                    new SelectorAdapter.ActionListener() {
                        @Override
                        public void showSelector(View view, final BizItem item, int actionType, int[] position) {

                            // Action 4 opens a card with the class's dates over the list, placed
                            // at the row's on-screen y taken from position[1]; the item must be a
                            // BizSection for the cast below.
                            if(actionType == 4){
                                final int topMargin = position[1];
                                    final BizSection serv = (BizSection) item;
                                    ClassDatesAdapter serviceSchedule = new ClassDatesAdapter(
                                            getActivity(),
                                            serv.getDates(),
                                            R.layout.admin_class_date,
                                            serv.getDateFormat(),
                                            true
                                    );
                                    final RelativeLayout mainWrapper = (RelativeLayout)
                                            getActivity().findViewById(R.id.mainWrapper);

                                    final View popupView = LayoutInflater.from(getActivity()).inflate(
                                            R.layout.classes_more_details_popup, mainWrapper, false);

                                    final TwoWayGridView dateGrid = (TwoWayGridView)
                                            popupView.findViewById(R.id.gridviewDates);

                                    // With no dates the grid gets no adapter and the "no dates"
                                    // text is shown instead.
                                    if(serv.getDates().size() > 0){
                                        dateGrid.setAdapter(serviceSchedule);
                                    }else{
                                        popupView.findViewById(R.id.noDatesTextView).setVisibility(View.VISIBLE);
                                    }


                                    ((MyApp) getActivity()).popupOpen = true;

                                    final ConstraintLayout atClassView = (ConstraintLayout)
                                            popupView.findViewById(R.id.childView);


                                    ((TextView) atClassView.findViewById(R.id.withName)).setText(item.getSubtitle());
                                    Picasso.with(getActivity()).load(item.getImageUrl()).into((ImageView) atClassView.findViewById(R.id.levelIcon));
                                    ((TextView) atClassView.findViewById(R.id.listTitle)).setText(item.getTitle());
                                    ((TextView) atClassView.findViewById(R.id.listDescription)).setText(serv.getDescription());

                                    // A price of exactly 0 shows a fixed label string instead of a
                                    // number; otherwise the currency symbol is joined directly in
                                    // front of the price.
                                    if(serv.getPrice() == 0){
                                        ((TextView) atClassView.findViewById(R.id.priceText)).setText(
                                                PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_270));
                                    }else{
                                        ((TextView) atClassView.findViewById(R.id.priceText)).setText(
                                                ((MyApp) getActivity()).bizData.getCurrencySymbol() + serv.getPrice());
                                    }

                                    ((TextView) atClassView.findViewById(R.id.itemAdditionalInfo2)).setText(serv.getInfo());

                                    // Both the popup background and the card background must be
                                    // TransitionDrawables or the casts throw; each transition runs
                                    // forward on open and in reverse on close, 500 ms each.
                                    final TransitionDrawable popupBackground = (TransitionDrawable) popupView.getBackground();
                                    final ImageView closeBtn = (ImageView) atClassView.findViewById(R.id.closeBtn);

                                    // On KitKat and newer the card grows out of the tapped row;
                                    // older versions only fade the whole popup in and out.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                        //KitKat and up
                                        new ConstraintSet().clone(atClassView);
                                        final ConstraintLayout.LayoutParams params =
                                                (ConstraintLayout.LayoutParams) atClassView.getLayoutParams();
                                        final int endSideMargin = AppUtils.dpToPx(17);
                                        final int cardHeight = AppUtils.dpToPx(175);
                                        final int screenHeight = AppUtils.getScreenHeight();


                                        // The card starts at the row's y with 17 dp side margins
                                        // and a height of 175 dp, so the bottom margin is whatever
                                        // is left of the screen. For example a 2000 px screen, a
                                        // 525 px card and a row at y 600 give a bottom margin of
                                        // 2000 - (525 + 600) = 875 px.
                                        params.setMargins(
                                                endSideMargin,
                                                topMargin,
                                                endSideMargin,
                                                screenHeight - (cardHeight + topMargin));
                                        params.rightMargin = endSideMargin;
                                        params.leftMargin = endSideMargin;
                                        atClassView.setLayoutParams(params);

                                        ((TextView) atClassView.findViewById(R.id.listTitle)).setText(item.getTitle());
                                        Picasso.with(getActivity()).load(item.getImageUrl()).into(
                                                (ImageView) atClassView.findViewById(R.id.levelIcon));

                                        mainWrapper.addView(popupView);
                                        final TransitionDrawable childBackground = (TransitionDrawable) atClassView.getBackground();

                                        childBackground.startTransition(500);

                                        // The tapped row is hidden while the card covers it and
                                        // shown again when the close animation ends.
                                        view.setAlpha(0);
                                        final int newWidth = AppUtils.dpToPx(135);
                                        final int newHeight = AppUtils.dpToPx(32);
                                        final View dragImage = popupView.findViewById(R.id.dragImage);
                                        final ConstraintLayout.LayoutParams dragImageParams =
                                                (ConstraintLayout.LayoutParams) dragImage.getLayoutParams();

                                        // The same LayoutMarginAnimation object is created from
                                        // the card's params with a 135 dp by 32 dp size and is
                                        // reused, after update() in the close handler, to animate
                                        // the card back.
                                        final LayoutMarginAnimation marginAnimation = new LayoutMarginAnimation(atClassView, params, newWidth, newHeight);
                                        marginAnimation.setDuration(500);
                                        marginAnimation.setInterpolator(new OvershootInterpolator(0.9f));
                                        atClassView.startAnimation(marginAnimation);
                                        popupBackground.startTransition(500);

                                        closeBtn.setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View closeView) {
                                                        // Closing re-targets the animation at the row's
                                                        // original top and bottom margins and the side
                                                        // margin, then replays it on the card.
                                                        marginAnimation.update(params, topMargin, screenHeight - (cardHeight + topMargin), endSideMargin);

                                                        marginAnimation.setDuration(500);
                                                        marginAnimation.setInterpolator(new OvershootInterpolator(0.9f));
                                                        marginAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {
                                                                // When closing starts, the drag handle's width grows
                                                                // from 1 dp to 19 dp over 400 ms, the card
                                                                // background reverses its transition, and the date
                                                                // views are hidden while the action and disconnect
                                                                // buttons show again.
                                                                ValueAnimator iconSizeAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(1), AppUtils.dpToPx(19));

                                                                iconSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                    @Override
                                                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                                        int value = (Integer) valueAnimator.getAnimatedValue();
                                                                        dragImageParams.width = value;
                                                                        dragImage.setLayoutParams(dragImageParams);
                                                                    }
                                                                });
                                                                iconSizeAnimator.setDuration(400);
                                                                iconSizeAnimator.start();
                                                                childBackground.reverseTransition(500);
                                                                closeBtn.setVisibility(View.GONE);
                                                                dateGrid.setVisibility(View.INVISIBLE);
                                                                atClassView.findViewById(R.id.availableDates).setVisibility(View.INVISIBLE);
                                                                ((TextView) atClassView.findViewById(R.id.actionBtn)).setVisibility(View.VISIBLE);
                                                                ((TextView) atClassView.findViewById(R.id.disconnectBtn)).setVisibility(View.VISIBLE);
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                // After the close animation the row reappears, the
                                                                // popup is removed from mainWrapper and the
                                                                // activity's popupOpen flag is cleared.
                                                                view.setAlpha(1);
                                                                mainWrapper.removeView(popupView);
                                                                ((MyApp) getActivity()).popupOpen = false;
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                        atClassView.startAnimation(marginAnimation);

                                                        popupBackground.reverseTransition(500);

                                                    }
                                                }

                                        );
                                    }else{
                                        //before KitKat
                                        popupView.setAlpha(0);

                                        // Pre-KitKat the whole popup fades in over 500 ms and is
                                        // removed from mainWrapper when its fade-out ends.
                                        mainWrapper.addView(popupView);
                                        popupBackground.startTransition(500);
                                        popupView.animate().alpha(1).setDuration(500);

                                        closeBtn.setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View closeView) {

                                                        popupBackground.reverseTransition(500);
                                                        popupView.animate().alpha(0).setDuration(500).setListener(
                                                                new Animator.AnimatorListener() {
                                                                    @Override
                                                                    public void onAnimationStart(Animator animator) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationEnd(Animator animator) {
                                                                        mainWrapper.removeView(popupView);
                                                                    }

                                                                    @Override
                                                                    public void onAnimationCancel(Animator animator) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationRepeat(Animator animator) {

                                                                    }
                                                                });

                                                    }
                                                }

                                        );
                                    }

                            }else
                            if(actionType == 6){
                                //edit product
                                Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
                                // Action 6 edits a product: the pop-up gets the item and its
                                // adapter position under request code 10, and onActivityResult
                                // binds the result back at that position.
                                Bundle bundle = createContentBundle(item, contentAdapter.getPositionForItem(item));
                                bundle.putString("title", getString(R.string.edit_product));
                                bundle.putInt("contentType", actionType);
                                bundle.putInt("requestCode", 10);
                                bundle.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
                                intent.putExtra("bundle", bundle);
                                // On API 21 and up the pop-up opens with a scene transition; older
                                // versions use the slide-up animation while the current screen
                                // stays.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    getActivity().startActivityFromFragment(AdminPreviewFragment2.this, intent, 10,
                                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                                } else {
                                    getActivity().startActivityFromFragment(AdminPreviewFragment2.this, intent, 10);
                                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                                }
                            }if(actionType == 7 || actionType == 5){
                                //edit service
                                Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
                                // Actions 7 and 5 open the connect-services pop-up with request
                                // code 11; the position is looked up by the item id parsed as an
                                // int, so the id must be numeric, and the result comes back under
                                // the "meeting" extra.
                                Bundle bundle = createConnectBundle(PaptapApplication.getAppContext().getString(
                                        R.string.connect_services), 11);
                                bundle.putInt("position", contentAdapter.getPositionForItemId(Integer.valueOf(item.getItemId())));
                                bundle.putSerializable("contentObject", item);
                                intent.putExtra("bundle", bundle);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    getActivity().startActivityFromFragment(AdminPreviewFragment2.this, intent, 11,
                                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                                } else {
                                    getActivity().startActivityFromFragment(AdminPreviewFragment2.this, intent, 11);
                                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                                }
                            }
                        }

                        @Override
                        public void showMenu(View view, final int templateId, int action, Animation.AnimationListener listener) {
                            // The row is collapsed and the list height animated according to
                            // templateId; when that animation ends with templateId 0, the list is
                            // hidden and the empty-list text shown, with the upper-cased connect
                            // label put in place of "#ACTION#".
                            AppUtils.collapse(view, listener);

                            AppUtils.animateListHeight(dragList, templateId, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if(templateId == 0){
                                        dragList.setVisibility(View.GONE);
                                        rootView.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
                                        ((TextView) rootView.findViewById(R.id.emptyText)).setText(PaptapApplication.getAppContext().getString(
                                                R.string.connect_item_empty_add).replace("#ACTION#",
                                                PaptapApplication.getAppContext().getString(
                                                        R.string.connect).toUpperCase()));
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
            );

            LinearLayoutManager lm = new LinearLayoutManager(getActivity());

            dragList.setLayoutManager(lm);
            dragList.setAdapter(contentAdapter, false);
            dragList.setCanDragHorizontally(false);
            dragList.setDragEnabled(true);
            // The list height is row height times row count because list scrolling is turned off
            // and the outer scroll view moves instead; for example 4 rows of 90 px make a 360 px
            // list.
            dragList.getLayoutParams().height = contentAdapter.getItemHeight() * contentData.getItems().size();
            dragList.requestLayout();

            // A list hidden by an earlier empty state is made visible and the placeholder hidden.
            if (dragList.getVisibility() == View.GONE) {
                dragList.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
            }

            dragList.animate().alpha(1).setDuration(500);
            dragList.setScrollingEnabled(false);
            dragList.setDragListListener(new DragListView.DragListListener() {
                @Override
                public void onItemDragStarted(int position) {
                }

                @Override
                public void onItemDragging(int itemPosition, float x, float y) {

                    // The first dragging event of a drag only stores the pointer y and position as
                    // a baseline and marks the adapter draggable; onItemDragEnded clears the flag
                    // so the next drag starts with a new baseline.
                    if(!contentAdapter.draggable){
                        lastDragY = y;
                        lastDragPosition = itemPosition;
                        contentAdapter.draggable = true;
                    }else {
                        // Pointer movement below the baseline scrolls the outer view 15 px down
                        // and above it 15 px up, on every event, so the page follows a row dragged
                        // past the visible area.
                        if (y > lastDragY) {
                            //DROPPING DOWN
                            mainScroll.smoothScrollBy((int) x, 15);
                        } else if (y < lastDragY) {
                            //DROPPING UP
                            mainScroll.smoothScrollBy((int) x, -15);
                        }

                        // When the row under the pointer changes, the baseline moves 20 px back
                        // toward where the pointer came from. Example: baseline 300 at position 2,
                        // the row moves to 3 with y 340, the baseline becomes 320, and scrolling
                        // down continues while y stays greater than 320.
                        if (lastDragPosition < itemPosition) {
                            lastDragY = y - 20;
                            lastDragPosition = itemPosition;
                        } else if (lastDragPosition > itemPosition) {
                            lastDragY = y + 20;
                            lastDragPosition = itemPosition;
                        }
                    }
                    // Every dragging event is written to the error log with its position and
                    // coordinates.
                    Log.e("onItemDragging", String.format(
                            "onItemDragging: itemPosition: %s  x:  %s  y:  %s",
                            itemPosition, x, y));
                }

                @Override
                public void onItemDragEnded(int fromPosition, int toPosition) {
                    contentAdapter.draggable = false;
                }
            });
            dragList.getRecyclerView().setClipToPadding(false);

            // The current list is cached under the selected tab so switching back to it needs no
            // fetch.
            selectedItemsByPosition[selectedSpinnerIndex] = contentData.getItems();

        }
        // The adapter is kept for an empty list, so items added later go into it.
        if(contentData.getItems() == null || contentData.getItems().size() == 0){
            dragList.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.emptyText)).setText(PaptapApplication.getAppContext().getString(
                    R.string.connect_item_empty_add).replace("#ACTION#",
                    PaptapApplication.getAppContext().getString(R.string.connect).toUpperCase()));
        }
    }

    /**
     * Builds the extras for the connect-services pop-up; except for 112 and 114, every service is
     * converted to a BizConfig carrying its price in the region field. The caller's title and
     * request code are included, and onActivityResult handles the pop-up's result under that
     * request code.
     */
    public Bundle createConnectBundle(String title, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if(!(structure.getStructureId() == 112 || structure.getStructureId() == 114)){
            ArrayList<Service> list = contentData.getServices();
            ArrayList<BizConfig> serviceItems = new ArrayList<>();
            int listSize = list.size();
            for(int i = 0; i < listSize; i++){
                BizConfig service = new BizConfig();
                Service s = list.get(i);
                service.setId(String.valueOf(s.getId()));
                service.setLabel(s.getName());
                service.setImage(s.getImage());
                service.setRegion(s.getPrice());
                serviceItems.add(service);
            }
            bundle.putSerializable("serviceItems", serviceItems);
        }

        bundle.putInt("contentType", contentType);
        bundle.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
        bundle.putInt("structureId", structure.getStructureId());
        bundle.putInt("requestCode", requestCode);
        bundle.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
        bundle.putString("fragmentTag", "ConnectServiceFragment");
        return bundle;
    }

    /**
     * Used for structures 112 and 114: binds the employee, service and product spinners from
     * contentData and wires reset and change-product clicks. When selectedSpinnerIndex is 10 the
     * linked product card is shown.
     */
    private void setupSpinners() {
        employee = (Spinner) rootView.findViewById(R.id.spinnerEmployee);
        service = (Spinner) rootView.findViewById(R.id.spinnerService);
        specialOptions = (Spinner) rootView.findViewById(R.id.otherSpinnerBox);



        // Both binders read the linked item when selectedSpinnerIndex is 11, so employeeId and
        // serviceId start from it.
        bindEmployeeSpinner(employee, contentData.getEmployees());
        bindServiceSpinner(service, contentData.getServices());
        bindProductSpinner(specialOptions, contentData.getOptions());

        rootView.findViewById(R.id.textResetService).setOnClickListener(this);
        rootView.findViewById(R.id.textChangeProductRewards).setOnClickListener(this);

        selectedProductView = rootView.findViewById(R.id.selectedProductLayout);

        if(selectedSpinnerIndex == 10){
            showSelectedProduct();
        }

    }

    /**
     * The linked item must be a LinkedContentElement. Its image, title and price fill the product
     * card, which fades in over 300 ms after being faded out when a new product is picked.
     */
    private void showSelectedProduct() {
        LinkedContentElement product = ((LinkedContentElement) contentData.getLinkedItem());
        Picasso.with(getActivity()).load(product.getImageUrl()).into(((ImageView) selectedProductView.findViewById(R.id.levelIcon)));
        ((TextView) selectedProductView.findViewById(R.id.listTitle)).setText(product.getTitle());
        TextView additionalInfo = (TextView) selectedProductView.findViewById(R.id.itemAdditionalInfo);
        String price = product.getPrice();
        String salePrice = product.getOriginalPrice();
        additionalInfo.setText(((MyApp) getActivity()).bizData.getCurrencySymbol() + price);
        // When the two prices differ, the price is shown in red and the original price is added
        // struck through. For example, price "15" and original price "20" show the symbol with
        // 15 in red and a struck 20 beside it.
        if(!price.equals(salePrice)){
            additionalInfo.setTextColor(getActivity().getResources().getColor(R.color.red));
            TextView info2 = (TextView) selectedProductView.findViewById(R.id.itemAdditionalInfo2);
            info2.setText(salePrice);
            info2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            info2.setVisibility(View.VISIBLE);
        }
        selectedProductView.animate().alpha(1).setDuration(300);
    }

    /**
     * The preselected option is the first whose id equals the linked item's item id and whose type
     * name equals its related id, or index 0 when none matches; an option with the same id but
     * another type name is not chosen.
     */
    private void bindProductSpinner(final Spinner list, final ArrayList<BizConfig> descriptionList) {


        int selectedIndex = 0;

        int descriptionListSize = descriptionList.size();

        for(int i = 0; i < descriptionListSize; i++){
            BizConfig options = descriptionList.get(i);
            if(options.getId().equals(contentData.getLinkedItem().getItemId()) && (options.getTypeName().equals(contentData.getLinkedItem().getRelatedId()))){
                selectedIndex = i;
                break;
            }
        }

        styleSpinner(list);
        fillSpinner(list, descriptionList, selectedIndex);

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the position already highlighted does nothing, which absorbs the
                // callback from the initial selection; a real change copies the option's id and
                // type name into the linked item and stores it as the slot of the second-to-last
                // form item.
                if(!(((DiscountSpinnerAdapter)list.getAdapter()).selectedPosition == i)){
                    ((DiscountSpinnerAdapter)list.getAdapter()).selectedPosition = i;
                    BizConfig product = (BizConfig) adapterView.getItemAtPosition(i);
                    contentData.getLinkedItem().setItemId(product.getId());
                    contentData.getLinkedItem().setRelatedId(product.getTypeName());
                    // The second-to-last entry of FormBuilder.formItems holds the linked item for
                    // these structures; loadServiceList, loadEmployeeList, request code 6 and the
                    // save check all rely on the same position.
                    FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).setSlot(contentData.getLinkedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Both start true so the first selection callback of each spinner only clears the flag;
     * loadServiceList and loadEmployeeList set them true again after swapping in a new adapter, so
     * the callback that follows is absorbed as well.
     */
    private boolean serviceSpinnerReady = true;
    private boolean employeeSpinnerReady = true;
    /**
     * Lists every service in order, preselecting the one whose id equals serviceId, or index 0 if
     * none does. A later choice of a different id writes it into the linked item and asks
     * FormBuilder to load that service's employees.
     */
    private void bindServiceSpinner(final Spinner list, ArrayList<Service> databaseList) {
            final ArrayList<BizConfig> serviceList = new ArrayList<>();
            styleSpinner(list);
            if(selectedSpinnerIndex == 11){
                serviceId = contentData.getLinkedItem().getItemId();
            }
            int listLength = databaseList.size();
            int index = 0;

            for(int i = 0; i < listLength; i++){
                BizConfig service = new BizConfig();
                Service s = databaseList.get(i);
                String serviceIdTemp = String.valueOf(s.getId());

                // If two services share an id the last match wins, since the loop does not stop at
                // the first.
                if(serviceIdTemp.equals(serviceId)){
                    index = i;
                }

                service.setId(serviceIdTemp);
                service.setLabel(s.getName());
                serviceList.add(service);
            }

            fillSpinner(list, serviceList, index);

            list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(!serviceSpinnerReady){
                        String tempId = ((BizConfig)adapterView.getItemAtPosition(i)).getId();
                        if(!serviceId.equals(tempId)){
                            ((DiscountSpinnerAdapter)list.getAdapter()).selectedPosition = i;

                            serviceId = tempId;

                            if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
                                ((MyApp) getActivity()).showLoading("");
                                // store the selected service, then load its employees.
                                FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).getSlot().setItemId(serviceId);
                                // getJSON hands a "rows" array to loadEmployeeList under task code
                                // 314, which rebuilds the employee spinner around the current
                                // employeeId.
                                FormBuilder.loadEmployees(AdminPreviewFragment2.this, ((MyApp) getActivity()).bizData.getBizId(), serviceId);

                            }else{
                                AppUtils.showToast((MyApp) getActivity(),
                                        (ViewGroup) ((MyApp) getActivity()).findViewById(
                                                R.id.custom_toast_layout_id), getActivity()
                                                .getResources().getString(R.string.no_internet),
                                        "error");
                            }
                        }
                    }else{
                        serviceSpinnerReady = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
    }

    /**
     * Only active employees are listed, and the preselected index counts positions in that
     * filtered list. Example: employees A (inactive), B and C (active) with employeeId equal to
     * C's id give the list [B, C] and index 1.
     */
    private void bindEmployeeSpinner(final Spinner list, ArrayList<ScheduleData> databaseList) {
        final ArrayList<BizConfig> businessEmployees = new ArrayList<>();
        styleSpinner(list);
        if(selectedSpinnerIndex == 11){
            employeeId = contentData.getLinkedItem().getRelatedId();
        }
        int listLength = databaseList.size();
        int index = 0;

        for(int i = 0; i < listLength; i++){
            BizConfig employee = new BizConfig();
            ScheduleData e = databaseList.get(i);
            if(e.isActive()){
                String employeeIdTemp = e.getId();
                if(employeeIdTemp.equals(employeeId)){
                    index = businessEmployees.size();
                }

                employee.setId(employeeIdTemp);
                employee.setLabel(e.getName());
                employee.setImage(e.getCode());
                businessEmployees.add(employee);
            }
        }

        fillSpinner(list, businessEmployees, index);

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(!employeeSpinnerReady){
                    String employeeIdTemp = ((BizConfig)adapterView.getItemAtPosition(i)).getId();
                    if(!employeeId.equals(employeeIdTemp)){
                        ((DiscountSpinnerAdapter)list.getAdapter()).selectedPosition = i;

                        employeeId = employeeIdTemp;

                        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
                            MyApp activity = ((MyApp) getActivity());
                            activity.showLoading("");

                            // A changed employee is stored as the linked slot's related id, and an
                            // ApiTask with code 313 requests that employee's services; getJSON
                            // routes code 313 to loadServiceList, which rebuilds the service
                            // spinner.
                            FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).getSlot().setRelatedId(employeeId);

                            new ApiTask(313, AdminPreviewFragment2.this, activity).execute(
                                    new String[]{
                                            String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                                                    AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                                    "getEmployeeServices",
                                                    activity.bizData.getBizId(),
                                                    employeeIdTemp), activity.bizData.getBizId()});
                        }else{
                            AppUtils.showToast((MyApp) getActivity(),
                                    (ViewGroup) ((MyApp) getActivity()).findViewById(
                                            R.id.custom_toast_layout_id), getActivity()
                                            .getResources().getString(R.string.no_internet),
                                    "error");
                        }
                    }
                }else{
                    employeeSpinnerReady = false;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Because the spinner is focusable in touch mode, a first tap would only take focus, so on
     * ACTION_UP an unfocused spinner is clicked directly; returning false lets normal touch
     * handling continue. The background is tinted with the "appManagerColor" preference, which
     * must be a colour string Color.parseColor accepts, and the dropdown background is tinted
     * white.
     */
    public void styleSpinner(final Spinner spinner){
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(!view.hasFocus()){
                        // Perform the click while the view isn't focused yet.
                        view.performClick();
                    }
                }
                return false;
            }
        });
        spinner.setFocusableInTouchMode(true);
        spinner.getBackground().setColorFilter(
                Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popDraw = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popDraw.setColorFilter(
                ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white
                ), PorterDuff.Mode.SRC_ATOP);

        spinner.setPopupBackgroundDrawable(
                popDraw
        );
    }

    /**
     * The adapter gets the index for its own highlight and setSelection shows the same entry; the
     * selection callback this triggers is what the ready flags and selectedPosition checks absorb.
     */
    public void fillSpinner(Spinner postSpinner, ArrayList<BizConfig> descriptionList, int selectedIndex){
        postSpinner.setAdapter(
                new DiscountSpinnerAdapter(
                        getActivity(),
                        descriptionList,
                        selectedIndex
                )
        );

        postSpinner.setSelection(selectedIndex);
    }

    /**
     * Fills the main button's texts from buttonConfig, offers a type spinner with option id "1"
     * when the config has a calendar and "2" when it has a coupon, builds employee and service
     * spinners from the button's stored parameters, and shows the stored coupon. The save button
     * is wired first, even when buttonConfig is null.
     */
    private void setupButtonForm() {
        setupSaveButton();
        if(buttonConfig != null) {
            ((TextView) rootView.findViewById(R.id.buttonMainTitle)).setText(buttonConfig.getTitle());
            ((TextView) rootView.findViewById(R.id.textDescription)).setText(buttonConfig.getText());
            ((TextView) rootView.findViewById(R.id.buttonSuccessTitle)).setText(buttonConfig.getRegularText());
            ((TextView) rootView.findViewById(R.id.textSuccessDescription)).setText(buttonConfig.getRegularTitle());
        }
        if(buttonConfig == null) {
            return;
        }
        Spinner buttonTypeBox = (Spinner)rootView.findViewById(R.id.spinnerBox);

        ArrayList<BizConfig> buttonOption = new ArrayList<>();
        // Index of the type option to preselect. Traces: calendar and coupon with entity "26" go
        // -1, 0, 1, picking the coupon entry; calendar only ends at 0; coupon only with entity
        // "26" goes -1 to 0, which is the coupon entry; a coupon config whose entity isn't "26"
        // resets to 0.
        int selectedOption = -1;

        if(buttonConfig.isHasCalendar()) {
            BizConfig meetingOption = new BizConfig();
            meetingOption.setId("1");
            meetingOption.setLabel(getResources().getString(R.string.button_schedule_meeting));

            buttonOption.add(meetingOption);

            if(buttonConfig.getEntityId().equals("17")){
                // schedule meeting option is Active.
                rootView.findViewById(R.id.serviceWrapper).setVisibility(View.VISIBLE);
            }
            selectedOption = 0;
        }

        if(buttonConfig.isHasCoupon()){
            selectedOption += 1;
            //coupon reward Option
            BizConfig rewardOption = new BizConfig();
            rewardOption.setId("2");
            rewardOption.setLabel(getResources().getString(R.string.button_promote_coupon));

            buttonOption.add(rewardOption);
            if(buttonConfig.getEntityId().equals("26")){
                rootView.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
            }else{
                selectedOption = 0;
            }
        }else{
            selectedOption = 0;
        }



        final ArrayList<BizConfig> employeeOptions = new ArrayList<>();
        sList = new ArrayList<>();
        Spinner employeeBox = (Spinner)rootView.findViewById(R.id.spinnerEmployee);
        employeeBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(!view.hasFocus()){
                        // Perform the click while the view isn't focused yet.
                        view.performClick();
                    }
                }
                return false;
            }
        });
        employeeBox.setFocusableInTouchMode(true);
        employeeBox.getBackground().setColorFilter(
                Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popDraw = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popDraw.setColorFilter(
                ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white
                ), PorterDuff.Mode.SRC_ATOP);

        employeeBox.setPopupBackgroundDrawable(
                popDraw
        );

        Spinner serviceBox = (Spinner)rootView.findViewById(R.id.spinnerService);
        serviceBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(!view.hasFocus()){
                        // Perform the click while the view isn't focused yet.
                        view.performClick();
                    }
                }
                return false;
            }
        });
        serviceBox.setFocusableInTouchMode(true);
        serviceBox.getBackground().setColorFilter(
                Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popDraw2 = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popDraw2.setColorFilter(
                ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white
                ), PorterDuff.Mode.SRC_ATOP);

        serviceBox.setPopupBackgroundDrawable(
                popDraw2
        );

        //fill services and employees if its not an empty

        for(int i = 0; i < buttonConfig.getParams().size(); i++){
            // Stored button parameters are JSON objects with "paramName" and "paramValue";
            // "emp_id" sets employeeId and "meet_type" sets serviceId. An entry missing a key has
            // its exception printed and the loop moves on.
            JSONObject o = (JSONObject) buttonConfig.getParams().get(i);

            try {
                if(o.getString("paramName").equals("emp_id")){
                    employeeId = o.getString("paramValue");
                }
                if(o.getString("paramName").equals("meet_type")){
                    serviceId = o.getString("paramValue");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Index 0 is an empty option so that no employee can be chosen; the stored employee id is
        // then searched by position, falling back to 0 when it is empty or not found.
        int empId = 0;
        BizConfig emptyOption = new BizConfig();
        emptyOption.setId("");
        emptyOption.setLabel("");
        emptyOption.setImage("");
        employeeOptions.add(emptyOption);

        for(ScheduleData employee : contentData.getEmployees())
        {
            BizConfig employeeOption = new BizConfig();
            employeeOption.setId(employee.getId());
            employeeOption.setLabel(employee.getName());
            employeeOption.setImage(employee.getCode());
            employeeOptions.add(employeeOption);
        }

        /* Iterate employees and set the employee selected empid to be selected at the spinner */
        if(!employeeId.isEmpty()){
            for (int i = 0; i < employeeOptions.size(); i++){
                BizConfig empOp = employeeOptions.get(i);
                if(empOp.getId().equals(employeeId)){
                    empId = i;
                    break;
                }
            }
        }

        final DiscountSpinnerAdapter employeeListAdapter = new DiscountSpinnerAdapter(
                getActivity(),
                employeeOptions,
                empId,
                true
        );

        employeeBox.setAdapter(employeeListAdapter);
        employeeBox.setSelection(empId);

        employeeBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The highlight follows every choice, and the first callback only clears
                // skipEmployeeEvent. After that a choice clears serviceId and fetches the
                // employee's services with code 309, whose reply rebuilds sList and resets the
                // service spinner to its empty first entry.
                employeeListAdapter.selectedPosition = position;
                if (!skipEmployeeEvent) {
                    serviceId = "";
                    employeeId = employeeOptions.get(position).getId();

                    if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {

                        ((MyApp) getActivity()).showLoading("");
                        new ApiTask(309, AdminPreviewFragment2.this, AdminPreviewFragment2.this.getContext()).execute(new String[]{
                                String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                                        AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                                        "getEmployeeServices",
                                        ((MyApp) getActivity()).bizData.getBizId(),
                                        employeeId), null

                        });
                    } else {
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(
                                        R.id.custom_toast_layout_id), getActivity()
                                        .getResources().getString(R.string.no_internet),
                                "error");
                    }
                } else {
                    skipEmployeeEvent = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Service options follow the same pattern: an empty entry at 0, then every service, with
        // serviceId looked up by position and 0 as fallback.
        BizConfig servEmptyOption = new BizConfig();
        servEmptyOption.setId("");
        servEmptyOption.setLabel("");
        servEmptyOption.setImage("");
        sList.add(servEmptyOption);

        for(Service s : contentData.getServices()) {
            BizConfig serviceOption = new BizConfig();
            serviceOption.setId(String.valueOf(s.getId()));
            serviceOption.setLabel(s.getName());
            sList.add(serviceOption);
        }

        /* Iterate services and set the step selected serviceID to be selected at the spinner */
        int servId = 0;

        if(!serviceId.isEmpty()){
            for (int i = 0; i < sList.size(); i++){
                BizConfig servOp = sList.get(i);
                if(servOp.getId().equals(serviceId)){
                    servId = i;
                    break;
                }
            }
        }

        final DiscountSpinnerAdapter serviceListAdapter = new DiscountSpinnerAdapter(
                getActivity(),
                sList,
                servId
        );
        serviceBox.setAdapter(serviceListAdapter);
        serviceBox.setSelection(servId);

        serviceBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every choice, including the empty entry, is copied straight into serviceId;
                // saveForm2 rejects "" or "0" when the type spinner is on id "1".
                serviceListAdapter.selectedPosition = position;
                serviceId = sList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A selected coupon record id of "0" means none, and the coupon preview is hidden;
        // otherwise its header and image are shown, and any exception from loading the image is
        // ignored.
        if(!buttonConfig.getSelectedCoupon().getRecordId().equals("0")){
            ((TextView) rootView.findViewById(R.id.select_coupon)).setText(getResources().getString(R.string.menu_label_265));
            ((TextView) rootView.findViewById(R.id.couponText)).setText(buttonConfig.getSelectedCoupon().getHeader());
            try {
                Picasso.with(getContext()).load(buttonConfig.getSelectedCoupon().getCouponImageName()).into((ImageView)
                        rootView.findViewById(R.id.couponImage));
            } catch (Exception e) {

            }
        }else{
            rootView.findViewById(R.id.couponData).setVisibility(View.GONE);
        }
        // Tapping select_coupon starts the coupon load in onClick; the coupons arrive in onResult
        // under code 71, which opens showCouponPopup.
        rootView.findViewById(R.id.select_coupon).setOnClickListener(this);

        buttonTypeBox.getBackground().setColorFilter(
                Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popSel = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popSel.setColorFilter(
                ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white
                ), PorterDuff.Mode.SRC_ATOP);

        buttonTypeBox.setPopupBackgroundDrawable(
                popSel
        );



        final DiscountSpinnerAdapter buttonBoxAdapter = new DiscountSpinnerAdapter(
                getActivity(),
                buttonOption,
                selectedOption
        );
        buttonTypeBox.setAdapter(
                buttonBoxAdapter
        );

        buttonTypeBox.setSelection(selectedOption);

        buttonTypeBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int j, long l) {
                buttonBoxAdapter.selectedPosition = j;
                // Type "2" shows the coupon section and hides the service section, type "1" does
                // the reverse, and other ids leave both as they are.
                if(((BizConfig)((Spinner)adapterView).getItemAtPosition(j)).getId().equals("2")){
                    rootView.findViewById(R.id.couponWrapper).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.serviceWrapper).setVisibility(View.GONE);
                }
                if(((BizConfig)((Spinner)adapterView).getItemAtPosition(j)).getId().equals("1")){
                    rootView.findViewById(R.id.couponWrapper).setVisibility(View.GONE);
                    rootView.findViewById(R.id.serviceWrapper).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens the activity's popup as not cancelable and lists the loaded coupons in it; choosing
     * one stores its record id in buttonConfig's selected coupon, which the save payload sends as
     * coupon_id and the save check requires when the type is "2".
     */
    private void showCouponPopup() {
        ((MyApp) getActivity()).openPopup(getResources().getString(R.string.select_coupon));
        ((TextView) ((MyApp) getActivity()).popupView.findViewById(R.id.popupLabel)).setTextColor(
                ContextCompat.getColor(getContext(),
                R.color.adminBlueDark));
        ((MyApp) getActivity()).popupCancelable = false;
        LinearLayout popupLayer = (LinearLayout) getActivity().findViewById(R.id.popupData);
        // With attachToRoot true, inflate returns popupLayer itself, so popupLayout is the popup
        // container and the list is looked up within it.
        popupLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.admin_popup_list, popupLayer, true);
        popupList = (RecyclerView) popupLayout.findViewById(R.id.listBtnList);
        popupList.setLayoutManager(new LinearLayoutManager(getContext()));

        // An empty coupon list shows the no-data text with a fixed label string.
        if(coupons.size() == 0){
            getActivity().findViewById(R.id.noDataResult).setVisibility(View.VISIBLE);
            ((TextView)getActivity().findViewById(R.id.noDataResult)).setText(
                    getResources().getString(R.string.menu_label_111));
        }else{
            getActivity().findViewById(R.id.noDataResult).setVisibility(View.GONE);
        }
        CouponListAdapter couponAdapter = new CouponListAdapter(getActivity(), coupons, R.layout.admin_coupon_element, new CouponListAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(PTCouponObject coupon, int couponPosition, String buttonTag) {
                rootView.findViewById(R.id.couponData).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.select_coupon)).setText(getResources().getString(R.string.menu_label_265));
                ((TextView) rootView.findViewById(R.id.couponText)).setText(coupon.getTitle());
                try {
                    Picasso.with(getContext()).load(coupon.getCouponImageName()).into((ImageView)
                            rootView.findViewById(R.id.couponImage));
                } catch (Exception e) {

                }
                buttonConfig.getSelectedCoupon().setRecordId(coupon.getRecordId());
                ((MyApp) getActivity()).closePopup();
            }
        });
        popupList.setAdapter(couponAdapter);
    }

    /**
     * After the main button form, each button whose size isn't "XL" gets a spinner found by tag.
     * For size "M" the views are tagged "button_icon_M", "button_req_M" and "button_spinner_M",
     * and the icon loads from the asset "graphics/button_icon_M.png"; any exception from that load
     * is ignored. Sizes "S" and "XS" hide the required-text label.
     */
    private void setupButtonSpinners() {
        buttonConfig = dataHelper.findConfigByTag(contentData.getButtons(), "XL");
        setupButtonForm();
        for(OneButtonConfigurationData buton : contentData.getButtons()){
            if(!buton.getSize().equals("XL")){
                ArrayList<BizConfig> sList = new ArrayList<>();
                ImageView buttonIcon = (ImageView) rootView.findViewWithTag(String.format("button_icon_%s", buton.getSize()));
                TextView buttonRequiredText = (TextView) rootView.findViewWithTag(String.format("button_req_%s", buton.getSize()));
                Spinner list = (Spinner) rootView.findViewWithTag(String.format("button_spinner_%s", buton.getSize()));

                try{
                    Picasso.with(getActivity()).load("file:///android_asset/" +
                            String.format("graphics/button_icon_%s.png", buton.getSize())).into(buttonIcon);
                }catch (Exception e){

                }
                if(buton.getSize().equals("S") || buton.getSize().equals("XS")){
                    buttonRequiredText.setVisibility(View.GONE);
                }
                // Index 0 has id "0", which the structure 99 save check treats as no choice for
                // the "L" and "M" buttons.
                BizConfig emptyOption = new BizConfig();
                emptyOption.setId("0");
                emptyOption.setLabel("");
                emptyOption.setImage("");
                sList.add(emptyOption);

                // Sizes "L" and "S" list contentData's options for which
                // PermissionUtils.hasModulePermission returns false; other sizes list every button
                // option.
                if(buton.getSize().equals("L") || buton.getSize().equals("S")){
                    for(BizConfig serviceObject : contentData.getOptions()){
                        if(!PermissionUtils.hasModulePermission(serviceObject.getId())){

                            BizConfig s = new BizConfig();
                            s.setId(serviceObject.getId());
                            s.setLabel(serviceObject.getLabel());
                            sList.add(s);
                        }
                    }
                }else{
                    for(BizConfig serviceObject : contentData.getButtonOptions()){
                        BizConfig s = new BizConfig();
                        s.setId(serviceObject.getId());
                        s.setLabel(serviceObject.getLabel());
                        sList.add(s);
                    }
                }
                list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            if(!view.hasFocus()){
                                // Perform the click while the view isn't focused yet.
                                view.performClick();
                            }
                        }
                        return false;
                    }
                });
                list.setFocusableInTouchMode(true);
                list.getBackground().setColorFilter(
                        Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
                Drawable popDraw = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
                popDraw.setColorFilter(
                        ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white
                        ), PorterDuff.Mode.SRC_ATOP);

                list.setPopupBackgroundDrawable(
                        popDraw
                );

                // The spinner starts on the option whose id equals the button's entity id, or on
                // the empty entry when none matches.
                int empId = 0;

                for(int i = 0; i < sList.size(); i++){
                    if(sList.get(i).getId().equals(buton.getEntityId())){
                        empId = i;
                        break;
                    }
                }

                list.setAdapter(
                        new DiscountSpinnerAdapter(
                                getActivity(),
                                sList,
                                empId
                        )
                );

                list.setSelection(empId);
            }
        }
    }


    /**
     * Marks saveInProgress, colours the save button and routes its clicks to onClick; as with the
     * spinners, an unfocused button is clicked on ACTION_UP so the first tap isn't spent on focus.
     */
    private void setupSaveButton() {
        saveInProgress = true;
        LinearLayout save = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        save.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        save.setOnClickListener(this);

        save.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(!v.hasFocus()){
                        // Perform the click while the view isn't focused yet.
                        v.performClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Collects the form into a parameter string, runs the extra checks for structures 98 and 99,
     * and either reports an error code or posts the layout. Both FormBuilder.collectFormJson and
     * the checks here put negative codes, as strings, in place of the parameters.
     */
    private void saveForm2() {

        if(AppUtils.isNetworkAvailable(getContext())){
            ((MyApp) getActivity()).showLoading("");
            AppUtils.hideKeyboard(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE), rootView.getWindowToken());
            String params = "";
            switch (structure.getStructureId()){
                default:
                    params = FormBuilder.collectFormJson(rootView, actionName, ((MyApp) getActivity()).bizData.getBizId(), contentType);
                    break;
            }

            // Later checks overwrite earlier codes, so only the last failing check is reported.
            // Example: structure 98 with an empty title, type "1" and no employee sets "-1", then
            // "-6", and only the employee message is shown.
            switch (structure.getStructureId()){
                case 98:
                case 99:
                    // mandatory fields: title, regular_text;
                    if(((TextView) rootView.findViewById(R.id.buttonMainTitle)).getText().toString().isEmpty()){
                        ((LinearLayout) rootView.findViewById(R.id.buttonMainTitle).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        params = "-1";
                    }else{
                        ((LinearLayout) rootView.findViewById(R.id.buttonMainTitle).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                    if(((TextView) rootView.findViewById(R.id.buttonSuccessTitle)).getText().toString().isEmpty()){
                        ((LinearLayout) rootView.findViewById(R.id.buttonSuccessTitle).getParent()).setBackgroundResource(R.drawable.rounded_red_background);
                        params = "-1";
                    }else{
                        ((LinearLayout) rootView.findViewById(R.id.buttonSuccessTitle).getParent()).setBackgroundResource(R.drawable.rounded_gray_background);
                    }
                    if(((BizConfig)((Spinner)rootView.findViewById(R.id.spinnerBox)).getItemAtPosition(
                            ((Spinner)rootView.findViewById(R.id.spinnerBox)).getSelectedItemPosition())).getId().equals("2")
                            && buttonConfig.getSelectedCoupon().getRecordId().equals("0")){
                        params = "-5";
                    }

                    if(((BizConfig)((Spinner)rootView.findViewById(R.id.spinnerBox)).getItemAtPosition(
                            ((Spinner)rootView.findViewById(R.id.spinnerBox)).getSelectedItemPosition())).getId().equals("1")
                            && (serviceId.equals("0") || serviceId.equals(""))){
                        params = "-7";
                    }

                    if(((BizConfig)((Spinner)rootView.findViewById(R.id.spinnerBox)).getItemAtPosition(
                            ((Spinner)rootView.findViewById(R.id.spinnerBox)).getSelectedItemPosition())).getId().equals("1")
                            && (employeeId.equals("0") || employeeId.equals(""))){
                        params = "-6";
                    }

                    // Structure 99 also needs the "L" and "M" button spinners moved off their "0"
                    // entry.
                    if(structure.getStructureId() == 99){
                        // for: buttons
                        // mandatory fields: L and M
                        Spinner buttonSpinner = ((Spinner)rootView.findViewWithTag("button_spinner_L"));
                        Spinner button2Spinner = ((Spinner)rootView.findViewWithTag("button_spinner_M"));
                        if(((BizConfig)buttonSpinner.getItemAtPosition(buttonSpinner.getSelectedItemPosition())).getId().equals("0")
                                || ((BizConfig)button2Spinner.getItemAtPosition(button2Spinner.getSelectedItemPosition())).getId().equals("0")){
                            params = "-1";
                        }
                    }
                    break;
            }

            // On any error code the save button becomes clickable again and the loading view is
            // hidden so the user can correct and retry; nothing is posted.
            if(params.equals("-1") || params.equals("-2") || params.equals("-3") || params.equals("-4")
                    || params.equals("-5") || params.equals("-6") || params.equals("-7")){
                // -1 required field empty
                // -2 wrong email format
                // -4 wrong url format
                // -5 coupon empty
                // -6 employee empty
                // -7 service empty
                rootView.findViewById(R.id.btn_save_form).setClickable(true);
                ((MyApp) getActivity()).hideLoading();
                if(params.equals("-1")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.fill_required_fields),
                            "error", false);
                }
                if(params.equals("-2")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.wrong_mail_format),
                            "error", false);
                }
                if(params.equals("-3")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.menu_label_254),
                            "error", false);
                }
                if(params.equals("-4")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.wrong_url),
                            "error", false);
                }

                if(params.equals("-5")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.choose_coupon),
                            "error", false);
                }

                if(params.equals("-6")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.select_employee),
                            "error", false);
                }
                if(params.equals("-7")){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) getActivity().findViewById(
                                    R.id.custom_toast_layout_id),
                            getResources().getString(R.string.select_service),
                            "error", false);
                }
            }else{
                /**
                 * Build button elements.
                 */

                JSONArray jsonarray = new JSONArray();

                // For 98 and 99 the "elements" setting is a JSON array: the first element
                // describes the main button from the text fields and type spinner, with coupon,
                // entity type, size, employee and service ids; for 99 each non-"XL" button adds
                // one element with its chosen label and id and zeros elsewhere. If building the
                // JSON throws, params keep only the collected form data.
                switch (structure.getStructureId()){
                    case 98:
                    case 99:
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", ((TextView)rootView.findViewById(R.id.buttonMainTitle)).getText().toString());
                            jsonObject.put("text", ((TextView) rootView.findViewById(R.id.textDescription)).getText().toString());
                            jsonObject.put("regular_text", ((TextView)rootView.findViewById(R.id.buttonSuccessTitle)).getText().toString());
                            jsonObject.put("regular_title", ((TextView) rootView.findViewById(R.id.textSuccessDescription)).getText().toString());
                            jsonObject.put("eng_entity_id", ((BizConfig)((Spinner)rootView.findViewById(R.id.spinnerBox)).getItemAtPosition(
                                    ((Spinner)rootView.findViewById(R.id.spinnerBox)).getSelectedItemPosition())).getId());
                            jsonObject.put("coupon_id", buttonConfig.getSelectedCoupon().getRecordId());
                            jsonObject.put("eng_entity", buttonConfig.getEntityType());
                            jsonObject.put("eng_bubble_size", buttonConfig.getSize());
                            jsonObject.put("employee_id", employeeId);
                            jsonObject.put("service_id", serviceId);

                            jsonarray.put(jsonObject);

                            if(structure.getStructureId() == 99){
                                // for: buttons
                                for(OneButtonConfigurationData buton : contentData.getButtons()) {
                                    if (!buton.getSize().equals("XL")) {
                                        Spinner buttonSpinner = ((Spinner)rootView.findViewWithTag("button_spinner_" + buton.getSize()));
                                        JSONObject serviceData = new JSONObject();
                                        serviceData.put("title",
                                                ((BizConfig) (buttonSpinner).getItemAtPosition(
                                                        (buttonSpinner).getSelectedItemPosition())).getLabel());
                                        serviceData.put("text", "");
                                        serviceData.put("regular_text", "");
                                        serviceData.put("regular_title", "");
                                        serviceData.put("eng_entity_id",
                                                ((BizConfig) (buttonSpinner).getItemAtPosition(
                                                        (buttonSpinner).getSelectedItemPosition())).getId());
                                        serviceData.put("coupon_id", 0);
                                        serviceData.put("eng_entity", buton.getEntityType());
                                        serviceData.put("eng_bubble_size", buton.getSize());
                                        serviceData.put("employee_id", 0);
                                        serviceData.put("service_id", 0);
                                        jsonarray.put(serviceData);
                                    }
                                }
                            }

                            JSONObject settings = new JSONObject();
                            settings.put("elements", jsonarray.toString());
                            // The array is stored as a string inside settings, and the encoded
                            // post data is appended after an "&".
                            params = String.format("%s&%s", params, AppSettings.buildPostData(settings, true, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // The layout id goes first in the post body: structure 98 with params "a=1&b=2"
                // gives "layoutID=98&a=1&b=2". The request goes to the admin API with the base
                // class's actionUrlName, and getJSON handles the reply under REQUEST_SAVE.
                String postParams = String.format("%s%s", "layoutID=" + structure.getStructureId() + "&", params);
                new ApiTask(REQUEST_SAVE, this, getContext()).execute(new String[]{
                        String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                                AppUtils.getPreference("paptapUrl", getContext()), actionUrlName,  ((MyApp) getActivity()).bizData.getBizId()),
                        ((MyApp) getActivity()).bizData.getBizId(), postParams});
            }
        }else{
            // Offline, the save button is made clickable again, since onClick disabled it before
            // calling here.
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            AppUtils.showToast(getActivity(),
                    (ViewGroup) getActivity().findViewById(
                            R.id.custom_toast_layout_id),
                    getResources().getString(R.string.no_internet), "error");
        }
    }



    /**
     * Leaves preview mode and restores the activity header that onCreateView changed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).exitPreviewMode();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }

    /**
     * Only RESULT_OK results are handled, and each request code matches a pop-up opened in this
     * class: 4 and 9 from adding items, 5 and 8 from the connect pop-up, 6 from picking a product,
     * 7 from editing a pager item, 10 from editing a product row and 11 from editing a service
     * row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK){
             // Request 4 returns the full selection: it replaces the tab's cached list,
             // contentData's items and the adapter's items, resizes the drag list, points the
             // "dragListAdd" form items at the new list and switches between list and placeholder.
             if(requestCode == 4){
                ArrayList<BizItem> selectedItems =
                        (ArrayList<BizItem>) intent.getSerializableExtra("selectedItems");
                selectedItemsByPosition[selectedSpinnerIndex] = selectedItems;
                contentData.setItems(selectedItems);
                contentAdapter.setItems(selectedItems);
                dragList.getLayoutParams().height = contentAdapter.getItemHeight() * selectedItems.size();
                int formItemsSize = FormBuilder.formItems.size();
                for(int i = 0; i < formItemsSize; i++){
                    ScheduleItem item = FormBuilder.formItems.get(i);
                    if(item.getDayNumber().equals("dragListAdd")){
                        item.setSlots(contentData.getItems());
                    }
                }
                contentAdapter.setRemoveAnimation(true);

                if(contentData.getItems().size() == 0){
                    dragList.setVisibility(View.GONE);
                    rootView.findViewById(R.id.empty_add_list).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.emptyText)).setText(PaptapApplication.getAppContext().getString(R.string.connect_item_empty_add).replace("#ACTION#",
                            PaptapApplication.getAppContext().getString(R.string.connect).toUpperCase()));
                }else{
                    if(dragList.getVisibility() == View.GONE){
                        dragList.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
                    }
                }
            }
            // Request 5 adds the returned item to the image pager with record id 0 and shows the
            // pager if it was hidden.
            if(requestCode == 5){
                 BizItem selectedItem = (BizItem) intent.getSerializableExtra("contentObject");
                 selectedItem.setRecordId(0L);
                FixScrollInScrollViewViewPager v = (FixScrollInScrollViewViewPager)
                        rootView.findViewById(R.id.viewPager);
                DraggableImageAdapter a = (DraggableImageAdapter) v.getAdapter();
                a.addItem(selectedItem);
                if(v.getVisibility() == View.GONE){
                    v.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
                }
            }

            // Request 6 replaces the linked product, stores it in the second-to-last form item and
            // redraws the product card, which is made transparent first so it fades back in.
            if(requestCode == 6){
                selectedProductView.setAlpha(0);
                BizItem selectedItem =
                        (BizItem) intent.getSerializableExtra("product");
                contentData.setLinkedItem(selectedItem);
                FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).setSlot(selectedItem);
                showSelectedProduct();
            }


            // Request 7 marks the edited item as changed and inserts it in the pager at the
            // returned position, which is -1 if the extra is missing.
            if(requestCode == 7){
                BizItem selectedItem = (BizItem) intent.getSerializableExtra("contentObject");
                selectedItem.setChanged(true);
                int position = intent.getIntExtra("position", -1);
                FixScrollInScrollViewViewPager v = (FixScrollInScrollViewViewPager)
                        rootView.findViewById(R.id.viewPager);
                DraggableImageAdapter a = (DraggableImageAdapter) v.getAdapter();
                a.insertItem(selectedItem, position);
            }

            // Request 8 appends the returned item, grows the list by one row and notifies the
            // adapter of an insert at the end.
            if(requestCode == 8){
                //Meeting
                LinkedImageElement addedItem = (LinkedImageElement) intent.getSerializableExtra("meeting");
                contentData.getItems().add(addedItem);
                dragList.getLayoutParams().height = contentAdapter.getItemHeight() * contentData.getItems().size();
                contentAdapter.notifyItemInserted(contentData.getItems().size() - 1);

                if(dragList.getVisibility() == View.GONE){
                    dragList.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
                }
            }
            // Request 9 appends the product and sets the adapter on the list again instead of
            // notifying an insert.
            if(requestCode == 9){
                //Product
                BizItem addedItem = (BizItem) intent.getSerializableExtra("contentObject");
                contentData.getItems().add(addedItem);
                dragList.getLayoutParams().height = contentAdapter.getItemHeight() * contentData.getItems().size();
                dragList.setAdapter(contentAdapter, false);

                if(dragList.getVisibility() == View.GONE){
                    dragList.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.empty_add_list).setVisibility(View.GONE);
                }
            }
            // Requests 11 and 10 rebind the row at the returned position; 11 reads the item from
            // "meeting", 10 from "contentObject".
            if(requestCode == 11){
                BizItem updatedItem = (BizItem) intent.getSerializableExtra("meeting");
                int itemPosition = intent.getIntExtra("position", -1);
                contentAdapter.bind(updatedItem, itemPosition);
                contentAdapter.notifyItemChanged(itemPosition);
            }
            if(requestCode == 10){
                BizItem updatedItem = (BizItem) intent.getSerializableExtra("contentObject");
                int itemPosition = intent.getIntExtra("position", -1);
                contentAdapter.bind(updatedItem, itemPosition);
                contentAdapter.notifyItemChanged(itemPosition);
            }
        }
    }

    /**
     * Every click except the save button is passed to the base class first, then handled below by
     * view id.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onClick(View view) {
        if(view.getId() != R.id.btn_save_form){
            super.onClick(view);
        }
        // Content types other than 5 and 7, outside structures 112 and 114, open the item picker
        // with request 4, or 9 when contentType is 6; the rest open the connect pop-up with
        // request 5 for 112 and 114 and 8 otherwise. Example: structure 111 with contentType 7
        // opens the connect pop-up with request 8.
        if(view.getId() == R.id.addItemId){
            Bundle args = new Bundle();

            Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
            if(contentType != 5 && contentType != 7 &&
                    !(structure.getStructureId() == 112 || structure.getStructureId() == 114)){
                args.putSerializable("selectedItems", contentData.getItems());
                args.putString("title", PaptapApplication.getAppContext().getString(R.string.connect_items));
                args.putInt("contentType", contentType);
                args.putString("contentTypeString", contentTypeName);
                args.putString("backLabel", structure.getTitle());
                args.putInt("structureId", structure.getStructureId());
                args.putString("fragmentTag", "ConnectItemsFragment");
                args.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
                args.putString("symbol", ((MyApp) getActivity()).bizData.getCurrencySymbol());
                int requestCode = 4;
                if(contentType == 6){
                    requestCode = 9;
                }
                args.putInt("requestCode", requestCode);
                intent.putExtra("bundle", args);

                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().startActivityFromFragment(this, intent, requestCode,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    getActivity().startActivityFromFragment(this, intent, requestCode);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }else{
                String title = "";
                int requestCode = 8;
                if (structure.getStructureId() == 112 || structure.getStructureId() == 114) {
                    //rewards/products
                    title = PaptapApplication.getAppContext().getString(R.string.connect_items);
                    requestCode = 5;
                } else {
                    //services
                    title = PaptapApplication.getAppContext().getString(R.string.connect_services);
                    requestCode = 8;
                }
                intent.putExtra("bundle", createConnectBundle(title, requestCode));
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().startActivityFromFragment(this, intent, requestCode,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    getActivity().startActivityFromFragment(this, intent, requestCode);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            }

        }

        // Reset clears both ids and rebuilds the employee and service spinners with nothing
        // preselected, so each starts on its first entry.
        if(view.getId() == R.id.textResetService){
            serviceId = "";
            employeeId = "";
            bindEmployeeSpinner(employee, contentData.getEmployees());
            bindServiceSpinner(service, contentData.getServices());
        }

        // Save checks run in order and stop at the first failure with a toast. For 112 and 114 the
        // span count of the second-to-last form item chooses the check: 11 needs both an employee
        // and a service that aren't "" or "-1", and 10 needs a linked product id.
        if(view.getId() == R.id.btn_save_form){
            if (structure.getStructureId() == 112 || structure.getStructureId() == 114) {
                ScheduleItem dateTab = FormBuilder.formItems.get( FormBuilder.formItems.size() - 2);
                if(dateTab.getSpanCount() == 11){
                    //services
                    if( employeeId.equals("")  || employeeId.equals("-1")
                            || serviceId.equals("") || serviceId.equals("-1")){
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(
                                        R.id.custom_toast_layout_id),
                                getActivity().getResources().getString(R.string.pick_both),
                                "error");
                        return;
                    }
                }else
                if(dateTab.getSpanCount() == 10){
                    //rewards
                    if(contentData.getLinkedItem().getItemId().equals("")){
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(
                                        R.id.custom_toast_layout_id),
                                getActivity().getResources().getString(R.string.pick_product),
                                "error");
                        return;
                    }
                }

            }
            // The structures that connect items need at least one before saving.
            if(contentData.getItems().size() == 0 && actionUrlName.equals("setConectedListLayout")){
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(
                                R.id.custom_toast_layout_id),
                        getActivity().getResources().getString(R.string.at_least_one_item),
                        "error");
                return;
            }
            // For contentType 2 the items are treated as ExpiringItem and any expired one blocks
            // saving; for contentType 4 they are treated as BizSection and any with no dates
            // blocks saving.
            if(contentType == 2){
                int itemsSize = contentData.getItems().size();
                for(int i = 0; i < itemsSize; i++){
                    if(((ExpiringItem)contentData.getItems().get(i)).isExpired()){
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(
                                        R.id.custom_toast_layout_id),
                                getActivity().getResources().getString(R.string.remove_expired),
                                "error");
                        return;
                    }
                }
            }
            if(contentType == 4){
                int itemsSize = contentData.getItems().size();
                for(int i = 0; i < itemsSize; i++){
                    if(((BizSection)contentData.getItems().get(i)).getDates().size() == 0){
                        AppUtils.showToast(getActivity(),
                                (ViewGroup) getActivity().findViewById(
                                        R.id.custom_toast_layout_id),
                                getActivity().getResources().getString(R.string.remove_not_active),
                                "error");
                        return;
                    }
                }
            }
            // The save button is disabled before posting so repeated taps don't send twice;
            // getJSON and the failure paths in saveForm2 make it clickable again.
            view.setClickable(false);
            saveForm2();
        }

        // Coupons load through CouponManager; the list arrives in onResult under code 71.
        if(view.getId() == R.id.select_coupon){
            ((MyApp) getActivity()).showLoading("");
            new CouponManager(getActivity(), this).loadCoupons(true);
        }
        // Changing the product fades out the card and opens the item picker with content type 10
        // and request 6.
        if(view.getId() == R.id.textChangeProductRewards){

            Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);

            Bundle args = new Bundle();
            selectedProductView.animate().alpha(0).setDuration(200);
            args.putSerializable("selectedItems", contentData.getItems());
            args.putString("title", PaptapApplication.getAppContext().getString(R.string.select_item));
            args.putInt("contentType", 10);
            args.putInt("structureId", structure.getStructureId());
            args.putString("contentTypeString", "product");
            args.putString("backLabel", structure.getTitle());
            args.putString("fragmentTag", "ConnectItemsFragment");
            args.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
            args.putString("symbol", ((MyApp) getActivity()).bizData.getCurrencySymbol());
            args.putInt("requestCode", 6);
            intent.putExtra("bundle", args);
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().startActivityFromFragment(this, intent, 6,
                        ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            } else {
                getActivity().startActivityFromFragment(this, intent, 6);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
    }

    /**
     * Any reply hides loading and re-enables the save button before the task code picks a branch;
     * REQUEST_COMM_ERROR only shows a toast.
     */
    @Override
    public void getJSON(int taskCode, String jsonString) {
        if(getActivity() != null){
            ((MyApp) getActivity()).hideLoading();
        }
        LinearLayout saveBtn = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        if(saveBtn != null){
            saveBtn.setClickable(true);
        }
        if(taskCode == REQUEST_COMM_ERROR){
            AppUtils.showToast(getActivity(),
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }
        // 308 is the layout reply: it is parsed with the current contentType, given the structure
        // id and turned into the form by hideSectionIcons; a parse error shows the communication
        // toast.
        if(taskCode == 308){
            try {
                JSONObject json = new JSONObject(jsonString);
                contentData = FormBuilder.parseMenuItem(json, contentType);
                contentData.setStructureId(structure.getStructureId());

                hideSectionIcons();
            } catch (JSONException e) {
                e.printStackTrace();
                if(getActivity() != null){
                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                }
            }
        }

        // 312 reparses contentData and redraws only the drag list, leaving the rest of the form in
        // place.
        if(taskCode == 312){
            try {
                JSONObject json = new JSONObject(jsonString);
                contentData = FormBuilder.parseMenuItem(json, contentType);

                populateDragList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A saved layout updates the stored layout id and reloads the preview; for structures 112,
        // 114, 115 and 116 a second sentence is added to the success message.
        if(taskCode == REQUEST_SAVE && getActivity() != null){
            // store the saved layout locally.
            ((MyApp) getActivity()).bizData.setLayoutId(structure.getLayoutId());
            ((MyApp) getActivity()).reloadPreview();
            String successText = getResources().getString(R.string.forms_saved);
                    if (structure.getStructureId() == 112 || structure.getStructureId() == 114 || structure.getStructureId() == 115 || structure.getStructureId() == 116) {
                        successText = successText.concat(" ").concat(getString(R.string.take_a_few_minutes));
                    }

            AppUtils.showSnackbar(rootView, successText, R.color.white, Color.BLUE);
        }
        // 313 rebuilds the service spinner and 314 the employee spinner; any exception in either
        // branch is ignored.
        if(taskCode == 313){
            try {
                loadServiceList(jsonString);
            } catch (Exception e) {

            }
        }

        if(taskCode == 314){
            try {
                JSONObject json = new JSONObject(jsonString);
                loadEmployeeList(json.getJSONArray("rows"));
            } catch (Exception e) {

            }
        }


        // 309 rebuilds sList from "bmt_id" and "bmt_name" after an empty first entry and gives the
        // service spinner a new adapter on index 0; serviceId was already cleared when the
        // employee changed.
        if(taskCode == 309){
            if(getActivity() != null){
                ((MyApp) getActivity()).hideLoading();
            }
            try {
                JSONArray json = new JSONArray(jsonString);
                sList = new ArrayList<>();
                BizConfig emptyOption = new BizConfig();
                emptyOption.setId("");
                emptyOption.setLabel("");
                emptyOption.setImage("");
                sList.add(emptyOption);
                for(int i = 0; i < json.length(); i++) {
                    JSONObject o = json.getJSONObject(i);
                    BizConfig serviceOption = new BizConfig();
                    serviceOption.setId(o.getString("bmt_id"));
                    serviceOption.setLabel(o.getString("bmt_name"));
                    sList.add(serviceOption);
                }

                Spinner serviceSpinner = ((Spinner) rootView.findViewById(R.id.spinnerService));
                serviceSpinner.setAdapter(new DiscountSpinnerAdapter(
                        getActivity(),
                        sList,
                        0
                ));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * The header shade fades out at the very top and fades in once the page has scrolled; every
     * scroll is logged.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        Log.i("Scroll view: ",  String.format("%s, %s, %s, %s", x, y, oldx, oldy));

        if(y == 0){
            fadeOutHeaderShade();
        }else{
            fadeInHeaderShade();
        }
    }

    /**
     * Coupon results: 71 parses the coupon array and opens the picker; a parse failure is printed
     * and nothing opens.
     */
    @Override
    public void onResult(int taskCode, Object result) {
        ((MyApp) getActivity()).hideLoading();
        if(taskCode == REQUEST_COMM_ERROR){
            AppUtils.showToast(getActivity(),
                    (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error), "error");
        }
        if(taskCode == 71){
            try {
                coupons = CouponManager.parseCoupons(new JSONArray(result.toString()));
                showCouponPopup();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the services for the chosen employee and rebuilds the service spinner. The current
     * serviceId stays selected if listed, and an empty one becomes the first service's id.
     * Example: reply ids "4" and "9" with serviceId "9" select index 1; with serviceId "" it
     * becomes "4" at index 0.
     */
    public void loadServiceList(String jsonString) {
        ArrayList<BizConfig> servList = null;
        int selectedLevel = 0;
        try {
            JSONArray json = new JSONArray(jsonString);
            servList = new ArrayList<>();
            for(int i = 0; i < json.length(); i++) {
                JSONObject o = json.getJSONObject(i);
                BizConfig levelOption = new BizConfig();
                String level = o.getString("bmt_id");
                if(level.equals(serviceId)){
                    selectedLevel = i;
                    serviceId = level;
                }
                levelOption.setId(level);
                levelOption.setLabel(o.getString("bmt_name"));
                servList.add(levelOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ready flag is set again so the callback from the new adapter is absorbed instead of
        // being taken as a user choice.
        serviceSpinnerReady = true;
        if(serviceId.equals("")){
            serviceId = servList.get(0).getId();
        }

        // The resulting service id goes into the linked slot's item id.
        FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).getSlot().setItemId(serviceId);

        service.setAdapter(
                new DiscountSpinnerAdapter(
                        getActivity(),
                        servList,
                        selectedLevel
                )
        );

        service.setSelection(selectedLevel);
        ((MyApp)getActivity()).hideLoading();
    }

    /**
     * Same as loadServiceList for employees, reading "emp_id" and "emp_name": the current employee
     * stays selected if listed, and an empty employeeId becomes the first employee's id. A
     * non-empty id that isn't listed is kept while the spinner shows index 0.
     */
    public void loadEmployeeList(JSONArray databaseList){
        ArrayList<BizConfig> employeeList = new ArrayList<>();
        int selectedEmployee = 0;
        try {
            for(int i = 0; i < databaseList.length(); i++) {
                JSONObject o = databaseList.getJSONObject(i);
                BizConfig levelOption = new BizConfig();
                String employee = o.getString("emp_id");
                if(employee.equals(employeeId)){
                    selectedEmployee = employeeList.size();
                    employeeId = employee;
                }
                levelOption.setId(employee);
                levelOption.setLabel(o.getString("emp_name"));
                employeeList.add(levelOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        employeeSpinnerReady = true;
        if(employeeId.equals("")){
            employeeId = employeeList.get(0).getId();
        }

        // The resulting employee id goes into the linked slot's related id.
        FormBuilder.formItems.get( FormBuilder.formItems.size() - 2).getSlot().setRelatedId(employeeId);

        employee.setAdapter(
                new DiscountSpinnerAdapter(
                        getActivity(),
                        employeeList,
                        selectedEmployee
                )
        );

        employee.setSelection(selectedEmployee);

        ((MyApp)getActivity()).hideLoading();
    }

    @Override
    public void onRequestResult(int taskCode, JSONObject jsonObject) {

    }

    /**
     * A tapped pager item opens its edit pop-up with request code 7; onActivityResult inserts the
     * edited item back at the same adapter position.
     */
    @Override
    public void onItemClick(BizItem item, int adapterPosition) {


        Intent intent = new Intent(getActivity(), AdminPopUpActivity.class);
        Bundle bundle = createContentBundle(item, adapterPosition);
        bundle.putInt("requestCode", 7);
        intent.putExtra("bundle", bundle);

        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().startActivityFromFragment(this, intent, 7,
                    ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            getActivity().startActivityFromFragment(this, intent, 7);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        }
    }

    /**
     * Common extras for editing one item: title, structure id, the item, its position and the
     * "ConnectServiceFragment" tag. Callers add the request code and any other extras.
     */
    public Bundle createContentBundle(BizItem item, int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("title", PaptapApplication.getAppContext().getString(R.string.connect_items));
        bundle.putInt("structureId", structure.getStructureId());
        bundle.putSerializable("contentObject", item);
        bundle.putInt("position", adapterPosition);
        bundle.putString("bizid", ((MyApp) getActivity()).bizData.getBizId());
        bundle.putString("fragmentTag", "ConnectServiceFragment");
        return bundle;
    }
}
