/*
 * Builds the app's navigation menu from the navigation items in DataManager.accountInfo, as a
 * bottom bar, a horizontal strip, a side menu with a customer header, or a full list. Every form
 * routes a tap through the same dispatch on the item's type string: "-1" home, "0" modules menu,
 * "1" module, "2" navigation action, "3" personal zone, "4" actions menu. Each branch ends in an
 * ActionMenuHandler call or a started activity. The builders read hostActivity and rootView, and
 * the list builders also read inflater, so these must be set first. Taps leave shared state
 * behind: currentTitle and menuType feed btn_menu_click, fuObjects feeds openFormItem, and
 * currentItemId restores the bottom bar's check in onActivityResult.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomNavigationView.OnNavigationItemSelectedListener;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMenuFragment extends Fragment {
    /**
     * Every builder and handler call uses this as its context, so it must be set before any of
     * them runs.
     */
    public Activity hostActivity;
    public devTools.ImageLoader imageLoader;
    /**
     * Used to inflate each menu row, so buildActionsMenu, buildSideMenu and buildFullMenu need it
     * set first; setupBottomNav uses the activity's inflater instead.
     */
    public LayoutInflater inflater;
    public View rootView;
    public TextView titleText;
    /**
     * Set only when setupBottomNav finds a module "31" item; otherwise it stays null.
     */
    public TextView notificationBadge;
    /**
     * Function entries keyed by their position as a string ("0", "1", ...). buildSideMenu and
     * buildFullMenu refill it, and openFormItem reads it with the tapped row's tag.
     */
    HashMap<String, Object> fuObjects;
    /**
     * Assigned only in setupBottomNav, so it stays null for the list layouts; selectButton picks
     * its branch on that.
     */
    private BottomNavigationView bottomNav;
    private OnNavigationItemSelectedListener navListener;
    /**
     * Menu id of the bottom bar item whose action ran last. onActivityResult re-checks it so the
     * bar shows the right tab after a started screen returns.
     */
    private int currentItemId;
    /**
     * Id of the bar's first item, which is the home entry, kept so checkSelectedItem can return
     * the check to it.
     */
    private int firstItemId;
    /**
     * The row tapped last; openFormItem hands it to the handler as the anchor for generic form
     * actions.
     */
    private View lastClickedView;
    /**
     * Starts true and is only ever set to false, so the overflow shake plays once per fragment,
     * even across later rebuilds by any of the three list builders.
     */
    private boolean firstLayout = true;
    /**
     * The four flags, label and info are copied from a function entry in openFormItem and then
     * forwarded to the handler.
     */
    private String boolFlag1;
    private String boolFlag2;
    private String boolFlag3;
    private String boolFlag4;
    private String label;
    private String info;
    /**
     * Label of the last tapped item; btn_menu_click sends it as biz_mod_mod_name.
     */
    private String currentTitle;
    /**
     * Not reassigned in this class, so setExtraText always receives an empty string from here.
     */
    private String extraText = "";
    /**
     * "Modules" or "Actions". It is set just before btn_menu_click, which sends it as
     * ms_view_type, and openMenuItem uses it to pick its branch.
     */
    private String menuType;
    public boolean menuOpen = false;
    /**
     * Cleared when closeMenu starts a close, and set to true if starting the close throws.
     */
    private boolean menuClosing = false;
    /**
     * Overlay panel inflated in setupBottomNav and added hidden to the activity's main container;
     * animateRemoveItem hides it again at the end of a close.
     */
    private ViewGroup packMenuView;
    private ListView packMenuList;
    /**
     * openMenuItem reads this field: as the modules map key under "Modules", or as the fuObjects
     * position under "Actions". The builders' parameters of the same name shadow it and do not set
     * it.
     */
    private int selectedPosition;
    private ArrayAdapter<String> menuAdapter;
    /**
     * Backing strings of menuAdapter. animateRemoveItem removes from here and then notifies the
     * adapter so the list redraws.
     */
    private ArrayList<String> menuItems;
    /**
     * Bottom edge used when the hidden panel is laid out again below the root view after closing.
     */
    private int menuBottomY = 0;
    /**
     * Row currently being animated out. closeMenu sets it to the last index and animateRemoveItem
     * counts it down to 0.
     */
    private int closingIndex = -1;
    private int spareCounter = 0;
    final int defaultStep = 1;
    final int defaultCount = 1;

    /**
     * Despite the parameter name, getItem takes a position in the menu, not an item id. A missing
     * bar or an out-of-range position throws, and the exception is only logged.
     */
    public void checkMenuItem(int itemId) {
        try {
            bottomNav.getMenu().getItem(itemId).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the item at a menu position as selected: the bottom navigation item when there is one,
     * else the row of the built menu. -1 (a screen not opened from the menu) selects nothing.
     */
    public void selectButton(int position) {
        if (position < 0) {
            return;
        }
        // For the list layouts this passes -1 as the row to reset, so refreshItemColors skips that
        // part and only paints the given row in the selected colour.
        if (bottomNav != null) {
            checkMenuItem(position);
        } else {
            refreshItemColors(-1, position);
        }
    }

    /**
     * Styles the bottom bar from the theme, adds one item per navigation entry, wires the tap
     * dispatch and prepares the hidden pack menu overlay. It needs rootView to hold
     * menuLayoutInner and actionsContainer, and the host to be a BizBaseActivity.
     */
    public void setupBottomNav(int layoutType) {
        imageLoader = new devTools.ImageLoader(hostActivity);
        LinearLayout actionsLayout = rootView.findViewById(R.id.menuLayoutInner);
        actionsLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        bottomNav = rootView.findViewById(R.id.actionsContainer);
        // ColorStateList uses the first state spec that matches, so checked items take theme
        // colour 3 and all others take colour 2; the same list tints both icons and labels.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2())
        };
        ColorStateList csl = new ColorStateList(states, colors);
        bottomNav.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        bottomNav.setItemIconTintList(csl);
        bottomNav.setItemTextColor(csl);
        // The bar already has one item before the loop (entry 0 is retitled, not added), and the
        // listener below recognises home by R.id.menu_home.
        bottomNav.setSelectedItemId(R.id.menu_home);

        // Each entry after the first is added with item id i, its index in navItems. The listener
        // uses that to map a tap back, so the entry at index 2 gets id 2 and navItems.get(2) is
        // its data.
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        int navItemsCount = navItems.size();
        int notificationBadgeIndex = -1;
        Menu topMenu = bottomNav.getMenu();
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        for (int i = 0; i < navItemsCount; i++) {
            BizNavigationObject b = navItems.get(i);
            if (i != 0) {
                if (b.getAction().equals("showModules")) {
                    topMenu.add(0, i, 0, b.getLabel()).setIcon(R.drawable.content);
                } else if (b.getAction().equals("showMore")) {
                    topMenu.add(0, i, 0, b.getLabel()).setIcon(R.drawable.utilities);
                } else {
                    // Icons for module entries are found by name: modId "12" looks up drawable
                    // mod12. getIdentifier returns 0 when no drawable has that name.
                    String modId = b.getModId();
                    int id = getResources().getIdentifier("mod" + modId, "drawable", getActivity().getPackageName());

                    topMenu.add(0, i, 0, b.getLabel()).setIcon(id);
                    // Records which bar slot gets the notification badge; if several entries are
                    // module "31", the last one wins.
                    if (modId.equals("31")) {
                        notificationBadgeIndex = i;
                    }
                }
            } else {
                topMenu.getItem(0).setTitle(b.getLabel());
            }
        }
        // Both ids point at item 0, the home entry, so before any tap the bar counts home as
        // current.
        currentItemId = topMenu.getItem(0).getItemId();
        firstItemId = topMenu.getItem(0).getItemId();
        if (notificationBadgeIndex != -1) {
            // Assumes the menu view's children are in the same order as the menu items, so child
            // notificationBadgeIndex is the module "31" slot. The badge layout is inflated
            // straight into that slot so its badgeCount view can be found there.
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(notificationBadgeIndex);
            LayoutInflater.from(getActivity()).inflate(R.layout.bottom_notification_badge, itemView, true);
            notificationBadge = (TextView) itemView.findViewById(R.id.badgeCount);
        }

        // Returning true tells BottomNavigationView to show the tapped item as selected. Every
        // branch here returns true, including the ones that only show a snackbar.
        navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Tested first because R.id.menu_home is a resource id, not a position in
                // navItems, so it must not reach navItems.get.
                if (item.getItemId() == R.id.menu_home) {
                    currentItemId = item.getItemId();
                    openHome();
                    return true;
                }
                BizNavigationObject b = navItems.get(item.getItemId());
                currentTitle = b.getLabel();
                switch (b.getType()) {
                    case "-1":
                        currentItemId = item.getItemId();
                        openHome();
                        break;
                    case "0":
                        currentItemId = item.getItemId();
                        openModulesMenu();
                        break;
                    case "1":
                        currentItemId = item.getItemId();
                        // On a demo account, module "7" shows the real_customers snackbar instead
                        // of opening. currentItemId is still updated, so this tab counts as
                        // current.
                        if (b.getModId().equals("7") && DataManager.accountInfo.isDemoAccount()) {
                            devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                        }else{
                            openNavObject(b);
                        }



                        break;
                    case "2":
                        currentItemId = item.getItemId();
                        openNavigationAction(b);
                        break;
                    // Type "3" leaves currentItemId unchanged, so when the personal zone activity
                    // returns, onActivityResult re-checks the tab that was current before.
                    case "3":
                        if (b.getModId().equals("31") && DataManager.accountInfo.isDemoAccount()) {
                            devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                        }else{
                            openPersonalZone(b);
                        }
                        break;
                    case "4":
                        currentItemId = item.getItemId();
                        openActionsMenu();
                        break;
                }
                return true;
            }
        };
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // The overlay is inflated against the main container with attachToRoot false so it gets
        // that parent's layout params. It is then added explicitly and starts INVISIBLE until a
        // menu is opened.
        ViewGroup parentContainer = ((BizBaseActivity) getActivity()).getMainContainer();

        packMenuView = (ViewGroup) hostActivity.getLayoutInflater().inflate(R.layout.pack_menu, parentContainer, false);
        packMenuView.setVisibility(View.INVISIBLE);
        packMenuList = packMenuView.findViewById(R.id.pack_menu_list);
        parentContainer.addView(packMenuView);
    }

    /**
     * menuType must be set before btn_menu_click, which copies it into the bundle as ms_view_type.
     */
    public void openModulesMenu() {
        menuType = "Modules";
        btn_menu_click();
    }

    /**
     * Home is opened as a module with id "0" and an empty name and extra, built here rather than
     * looked up in accountInfo.
     */
    public void openHome() {
        PTBizModData pData = new PTBizModData();
        pData.setModId("0");
        pData.setModName("");
        pData.setModExtra("");
        new com.global.ActionMenuHandler(hostActivity, this).openModule(pData, "0");
    }

    public void openNavObject(BizNavigationObject b) {
        PTBizModData modData;
        // Modules "32" and "35" are per-item, so they are looked up together with the entry's item
        // id. Integer.valueOf throws NumberFormatException on a non-numeric id, and nothing here
        // catches it.
        if (b.getModId().equals("32") || b.getModId().equals("35")) {
            modData = DataManager.accountInfo.getModuleForItem(b.getModId(), Integer.valueOf(b.getItemId()));
        } else {
            modData = DataManager.accountInfo.getModule(b.getModId());
        }
        // The demo-account gate is checked against the resolved module's id, so it holds for every
        // caller of this method, not only those that check first.
        if (modData.getModId().equals("7") && DataManager.accountInfo.isDemoAccount()) {
            devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
        } else {
            new com.global.ActionMenuHandler(hostActivity, this).openModule(modData, "0");
        }
    }

    public void openNavigationAction(BizNavigationObject b) {
        com.global.ActionMenuHandler ah = new com.global.ActionMenuHandler(hostActivity, this);
        // Only the action "openModule" opens a module directly; any other action string is passed
        // as is to dispatchAction, and a failure there is only logged.
        if (b.getAction().equals("openModule")) {
            PTBizModData modData = DataManager.accountInfo.getModule(b.getModId());
            ah.openModule(modData, "0");
        } else {
            try {
                ah.dispatchAction(b.getAction());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The extras are fixed values (module "31", level "1", push layout, opened from the menu, not
     * from a push) plus the current business id, wrapped in a Bundle under the key "extras".
     */
    public void openPersonalZone(BizNavigationObject b) {
        try {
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
            Intent openSubMenu = new Intent(getActivity(), PersonalZoneMainActivity.class);
            openSubMenu.putExtra("extras", extras);
            // From Lollipop on, the start uses a scene transition. Older versions get a slide-in
            // override, which has to follow startActivityForResult directly to apply to that
            // start. Request code 0 brings the result back to onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(openSubMenu, 0,
                        ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
            } else {
                startActivityForResult(openSubMenu, 0);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActionsMenu() {
        menuType = "Actions";
        btn_menu_click();
    }

    /**
     * Opens the pseudo-module "-1" as a menu screen: level 0 under parent 0, titled with
     * currentTitle and typed by menuType. Both are set by the tap that led here.
     */
    public void btn_menu_click() {
        Bundle b = new Bundle();
        b.putString("biz_id", DataManager.bizSession.getBizid());
        b.putString("biz_num_mod", "0");
        b.putString("modID", "-1");
        b.putString("biz_mod_mod_name", currentTitle);
        b.putString("ms_level_no", "0");
        b.putString("md_parent", "0");
        b.putString("ms_view_type", menuType);
        b.putString("fromMenu", "0");
        PTBizModData pData = new PTBizModData();
        pData.setModId("-1");
        pData.setModName("");
        pData.setModExtra("");
        new com.global.ActionMenuHandler(hostActivity, this).openModule(pData, "0", b, 0, 0);
    }

    /**
     * Closes the overlay one row at a time, from the last row to the first. With three rows,
     * closeMenu sets closingIndex to 2, and rows 2, 1 and 0 each play menu_down and are removed
     * when it ends. The whole panel then plays bottom_down, is hidden, and openMenuItem runs.
     */
    private void animateRemoveItem() {
        final Animation slideUp = AnimationUtils.loadAnimation(hostActivity, R.anim.menu_down);
        // A row at or past getChildCount has no child view right now, so it is removed without
        // animation and the chain moves straight on. With an empty list the index is -1,
        // getChildAt returns null, and the resulting exception reaches closeMenu's catch.
        if (closingIndex < packMenuList.getChildCount()) {
            packMenuList.getChildAt(closingIndex).startAnimation(slideUp);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The row is removed only when its animation ends, so the view being animated
                    // stays attached until then.
                    menuItems.remove(closingIndex);
                    menuAdapter.notifyDataSetChanged();
                    // Row 0 is the last one to go, so only then is the panel itself animated away
                    // and the pending item opened.
                    if (closingIndex == 0) {
                        final Animation slideDown = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_down);
                        slideDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                menuClosing = false;
                                // Parks the panel below the root view, from its bottom edge down
                                // to menuBottomY, before hiding it.
                                packMenuView.layout(rootView.getLeft(), rootView.getBottom(), rootView.getRight(), menuBottomY);
                                packMenuView.setVisibility(View.INVISIBLE);
                                menuOpen = false;
                                // Runs only after the close finishes, so the chosen entry opens
                                // once the overlay is gone.
                                openMenuItem();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        packMenuView.startAnimation(slideDown);
                    } else {
                        // Decremented before the recursive call, so each pass animates and removes
                        // a different row.
                        closingIndex--;
                        animateRemoveItem();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            menuItems.remove(closingIndex);
            menuAdapter.notifyDataSetChanged();
            closingIndex--;
            animateRemoveItem();
        }
    }

    /**
     * With "Modules", selectedPosition is the string key into the modules map. With "Actions", it
     * is the position of a function entry in fuObjects. Any other menuType does nothing.
     */
    public void openMenuItem() {
        if (menuType.equals("Modules")) {
            PTBizModData pData = (PTBizModData) DataManager.accountInfo.getModules().get(String.valueOf(selectedPosition));
            new com.global.ActionMenuHandler(hostActivity, this).openModule(pData, "0");
        } else if (menuType.equals("Actions")) {
            openFormItem(selectedPosition);
        }
    }

    public void openFormItem(int position) {
        // A missing position leaves item null; the resulting exception is thrown inside the try
        // below and is only logged.
        JSONObject item = (JSONObject) fuObjects.get(String.valueOf(position));
        try {
            // All fields are read before closeHostMenu, so an entry missing any key throws
            // JSONException first, and neither closes the menu nor opens anything.
            String formTypeId = item.getString("fu_id").trim();
            String formTypeSelector = item.getString("fuselector").trim();
            label = item.getString("fu_label").trim();
            info = item.getString("fu_info").trim();
            boolFlag1 = item.getString("fu_bool1").trim();
            boolFlag2 = item.getString("fu_bool2").trim();
            boolFlag3 = item.getString("fu_bool3").trim();
            boolFlag4 = item.getString("fu_bool4").trim();
            closeHostMenu();
            // Function "11" opens module "32" for the item whose id is in fu_info. "9" and "10"
            // open module "35" with fu_info as both item id and secondary id. A non-numeric
            // fu_info throws NumberFormatException, which is caught below.
            if (formTypeId.equals("11")) {
                com.global.ActionMenuHandler ah = new com.global.ActionMenuHandler(hostActivity, this);
                PTBizModData modData = new PTBizModData();
                modData.setItemId(Integer.parseInt(item.getString("fu_info")));
                modData.setModId("32");
                modData.setModName(item.getString("fu_label"));
                modData.setIsFunction(true);
                modData.setSelector(item.getString("fuselector"));
                ah.openModule(modData, "0");
            } else if (formTypeId.equals("9") || formTypeId.equals("10")) {
                com.global.ActionMenuHandler ah = new com.global.ActionMenuHandler(hostActivity, this);
                PTBizModData modData = new PTBizModData();
                modData.setItemId(Integer.parseInt(item.getString("fu_info")));
                modData.setModId("35");
                modData.setModName(item.getString("fu_label"));
                modData.setIsFunction(true);
                modData.setSelector(item.getString("fuselector"));
                modData.setSecondaryId(Integer.parseInt(item.getString("fu_info")));
                ah.openModule(modData, "0");
            } else {
                // Every other function type goes to dispatchAction with its selector string; the
                // anchor is the row tapped last, which is null if no row has been tapped yet.
                com.global.ActionMenuHandler formsHelper = new com.global.ActionMenuHandler(hostActivity, this);
                formsHelper.setAnchorView(lastClickedView);
                formsHelper.setItemLabel(label);
                formsHelper.setBool1(boolFlag1);
                formsHelper.setBool2(boolFlag2);
                formsHelper.setBool3(boolFlag3);
                formsHelper.setBool4(boolFlag4);
                formsHelper.setExtraText(extraText);
                formsHelper.setInfo(info);
                formsHelper.dispatchAction(formTypeSelector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the horizontal strip: one row per navigation entry, with the row at selectedPosition
     * in theme colour 3 and the rest in colour 2. Child index therefore equals navigation
     * position, which refreshItemColors relies on.
     */
    public void buildActionsMenu(int selectedPosition) {
        imageLoader = new devTools.ImageLoader(hostActivity);
        String themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
        LinearLayout actionsLayout = rootView.findViewById(R.id.menuLayoutInner);
        actionsLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
        ImageView closeButton = rootView.findViewById(R.id.closeImage);
        imageLoader.loadSvg(String.format("%s/templates/%s/close.svg", devTools.AppUtils.getPreference("themeUrl", hostActivity), themeName),
                "close.svg", closeButton, String.format("theme/%s", themeName), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
        // The close button casts the host to Layout2; on any other host the ClassCastException is
        // caught and logged.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    ((Layout2) getActivity()).closeMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Clears rows from any earlier build so repeated calls do not stack duplicates.
        actionsContainer.removeAllViews();
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        int navItemsCount = navItems.size();
        for (int i = 0; i < navItemsCount; i++) {
            View actionView = inflater.inflate(R.layout.action_layout2, null);
            ImageView actionImage = actionView.findViewById(R.id.actionImage);
            TextView actionText = actionView.findViewById(R.id.actionText);
        String textColor = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2();
            if (i == selectedPosition) {
                textColor = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3();
            }
            actionText.setTextColor(Color.parseColor(textColor));
            final BizNavigationObject b = navItems.get(i);
            // Runs for every type "1" entry, so after the loop previousModId and savedMenuId hold
            // the last one: for types -1, 1, 0, 1 savedMenuId ends as 3.
            if (b.getType().equals("1")) {
                ((BizBaseActivity) getActivity()).previousModId = b.getModId();
                ((BizBaseActivity) getActivity()).savedMenuId = i;
            }
            actionText.setText(b.getLabel());
            String actionIcon = b.getIcon();
            // Icon URL is themeUrl/templates/<theme name>/<icon file>; the icon file name and the
            // theme/<theme name> folder are passed alongside it, tinted with the row's colour at
            // 27 by 27.
            String svgUrl = String.format("%s/templates/%s/%s", devTools.AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), actionIcon);
            imageLoader.loadSvg(svgUrl, actionIcon, actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), textColor, 27, 27);
            // The position is kept on the view so the shared click handler can find its entry
            // again.
            actionView.setTag(i);
            actionView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stored before dispatch so openFormItem can use this row as its anchor.
                    lastClickedView = v;
                    try {
                        BizNavigationObject b = navItems.get((int) v.getTag());
                        ((BizBaseActivity) getActivity()).selectedMenuId = (int) v.getTag();
                        currentTitle = b.getLabel();
                        switch (b.getType()) {
                            case "-1":
                                openHome();
                                break;
                            case "0":
                                openModulesMenu();
                                break;
                            case "1":
                                if (b.getModId().equals("7") && DataManager.accountInfo.isDemoAccount()) {
                                    devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                                }else {
                                    openNavObject(b);
                                }
                                break;
                            case "2":
                                openNavigationAction(b);
                                break;
                            case "3":
                                openPersonalZone(b);
                                break;
                            case "4":
                                openActionsMenu();
                                break;
                        }
                        // Runs after the dispatch, so the host menu closes only once the tapped
                        // entry has been handled; an exception skips it.
                        closeHostMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            actionsContainer.addView(actionView);
        }
        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.actionsVerticalScroll);
        // Compares the scroll view's width with the row container's width plus horizontal padding;
        // if the rows overflow, a one-time shake hints that the strip scrolls. The listener stays
        // registered, but firstLayout makes later passes do nothing.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
                    int childWidth = actionsContainer.getWidth();
                    boolean scrollable = scrollView.getWidth() < childWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
                    if (scrollable) {
                        actionsContainer.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.shake));
                    }
                    firstLayout = false;
                }
            }
        });
    }

    /**
     * nextIndex is the row repainted in the unselected colour 2 and selectedIndex the row painted
     * in colour 3. -1 or any index past the list skips that half. The icon reload passes an empty
     * URL with the icon name and theme folder.
     */
    public void refreshItemColors(int nextIndex, int selectedIndex) {
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
        try {
            if (nextIndex < navItems.size() && nextIndex > -1) {
                BizNavigationObject b = navItems.get(nextIndex);
                View v = actionsContainer.getChildAt(nextIndex);
                TextView actionText = v.findViewById(R.id.actionText);
                actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                ImageView actionImage = v.findViewById(R.id.actionImage);
                imageLoader.loadSvg("", b.getIcon(), actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
            }
            if (selectedIndex < navItems.size() && selectedIndex > -1) {
                BizNavigationObject b = navItems.get(selectedIndex);
                View v = actionsContainer.getChildAt(selectedIndex);
                TextView actionText = v.findViewById(R.id.actionText);
                actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                ImageView actionImage = v.findViewById(R.id.actionImage);
                imageLoader.loadSvg("", b.getIcon(), actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 27, 27);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the side menu: a header with the customer's name, phone and avatar, then navigation
     * rows, then type "3" function rows, then the privacy link.
     */
    public void buildSideMenu(int selectedPosition) {
        imageLoader = new devTools.ImageLoader(hostActivity);
        LinearLayout actionsLayout = rootView.findViewById(R.id.menuLayoutInner);
        actionsLayout.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        RelativeLayout sideMenuHeader = rootView.findViewById(R.id.sideMenuHeaderWrapper);
        sideMenuHeader.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
        ImageView sideMenuAvatar = rootView.findViewById(R.id.sideMenuIcon);
        TextView sideMenuCustName = rootView.findViewById(R.id.sideMenuCustName);
        sideMenuCustName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        // Name and phone are drawn in theme colour 4 on a header filled with colour 3.
        sideMenuCustName.setText(devTools.AppUtils.formatText(DataManager.customer.getCustFirstName()));
        final ImageView editProfile = rootView.findViewById(R.id.editProfile);
        devTools.AppUtils.tintImage(editProfile, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Request code 1100 marks the edit-profile result; the transition choice
                    // follows the same version split as openPersonalZone.
                    startActivityForResult(intent, 1100, ActivityOptions
                            .makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivityForResult(intent, 1100);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

                }
            }
        });
        TextView sideMenuCustPhone = rootView.findViewById(R.id.sideMenuCustPhone);
        sideMenuCustPhone.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
        sideMenuCustPhone.setText(devTools.AppUtils.formatText(DataManager.customer.getCustValidPhone()));
        // The avatar is fetched at 70 by 70 into a customers/<business id> folder.
        imageLoader.loadImage(DataManager.customer.getCustPic(), hostActivity, sideMenuAvatar, String.format("customers/%s", DataManager.bizSession.getBizid()), 70, 70);
        // Built-in default avatars, whose URL contains "bbassets/avatars/avatar_", are tinted with
        // colour 2. Any other picture has its filter cleared so an earlier tint does not stay on a
        // real photo.
        if (DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")) {
            devTools.AppUtils.tintImage(sideMenuAvatar, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        } else {
            sideMenuAvatar.setColorFilter(null);
        }
        LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
        actionsContainer.removeAllViews();
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        int navItemsCount = navItems.size();
        for (int i = 0; i < navItemsCount; i++) {
            View actionView = inflater.inflate(R.layout.action_layout3, null);
            ImageView actionImage = actionView.findViewById(R.id.actionImage);
            TextView actionText = actionView.findViewById(R.id.actionText);
        String textColor = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2();
            if (i == selectedPosition) {
                textColor = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3();
            }
            actionText.setTextColor(Color.parseColor(textColor));
            final BizNavigationObject b = navItems.get(i);
            // As in buildActionsMenu, this leaves previousModId and savedMenuId on the host set by
            // the last type "1" entry.
            if (b.getType().equals("1")) {
                ((BizBaseActivity) getActivity()).previousModId = b.getModId();
                ((BizBaseActivity) getActivity()).savedMenuId = i;
            }
            actionText.setText(b.getLabel());
            String actionIcon = b.getIcon();
            String svgUrl = String.format("%s/templates/%s/%s", devTools.AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), actionIcon);
            imageLoader.loadSvg(svgUrl, actionIcon, actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), textColor, 27, 27);
            actionView.setTag(i);
            actionView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lastClickedView = v;
                    try {
                        BizNavigationObject b = navItems.get((int) v.getTag());
                        ((BizBaseActivity) getActivity()).selectedMenuId = (int) v.getTag();
                        currentTitle = b.getLabel();
                        switch (b.getType()) {
                            case "-1":
                                openHome();
                                break;
                            case "0":
                                openModulesMenu();
                                break;
                            case "1":
                                if (b.getModId().equals("7") && DataManager.accountInfo.isDemoAccount()) {
                                    devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                                }else{
                                    openNavObject(b);
                                }
                                break;
                            case "2":
                                openNavigationAction(b);
                                break;
                            case "3":
                                openPersonalZone(b);
                                break;
                            case "4":
                                openActionsMenu();
                                break;
                        }
                        closeHostMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Type "4" entries become a "Label:" section header instead of a row, and entries
            // whose kind is "function" add nothing. So from the first such entry on, container
            // children no longer line up with navigation positions.
            if (b.getType().equals("4") || b.getItemKind().equals("function")) {
                if (b.getType().equals("4")) {
                    View sectionView = inflater.inflate(R.layout.action_layout4_section, null);
                    TextView sectionText = sectionView.findViewById(R.id.actionText);
                    // Uses the same colour as the row would have had, so a header at
                    // selectedPosition shows in colour 3.
                    sectionText.setTextColor(Color.parseColor(textColor));
                    sectionText.setText(String.format("%s:", b.getLabel()));
                    actionsContainer.addView(sectionView);
                }
            } else {
                actionsContainer.addView(actionView);
            }
        }
        // Only functions of type "3" are listed; the returned map replaces fuObjects, so
        // openFormItem resolves positions against this latest build.
        ArrayList<String> types = new ArrayList<>();
        types.add("3");
        fuObjects = DataManager.accountInfo.getFunctions(types, hostActivity);
        int fuItemsCount = fuObjects.size();
        // Each function's icon file is named after its fu_id, e.g. fu_id "11" uses 11.svg from the
        // theme folder.
        for (int i = 0; i < fuItemsCount; i++) {
            View actionView = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionImage = actionView.findViewById(R.id.actionImage);
            TextView actionText = actionView.findViewById(R.id.actionText);
            actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            final JSONObject item = (JSONObject) fuObjects.get(String.valueOf(i));
            try {
                actionText.setText(item.getString("fu_label"));
                String actionIcon = String.format("%s.svg", item.getString("fu_id"));
                String svgUrl = String.format("%s/templates/%s/%s", devTools.AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), actionIcon);
                imageLoader.loadSvg(svgUrl, actionIcon, actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
                actionView.setTag(i);
                actionView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        lastClickedView = v;
                        openFormItem((int) v.getTag());
                    }
                });
                actionsContainer.addView(actionView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Added last, so the privacy link always sits below every menu row.
        View pLinkView = createPrivacyLink(inflater);
        actionsContainer.addView(pLinkView);
        final ScrollView scrollView = rootView.findViewById(R.id.actionsVerticalScroll);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
                    int childWidth = actionsContainer.getWidth();
                    boolean scrollable = scrollView.getWidth() < childWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
                    if (scrollable) {
                        actionsContainer.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.shake));
                    }
                    firstLayout = false;
                }
            }
        });
    }


    /**
     * Tapping anywhere on the inflated row, not only the underlined text, closes the host menu and
     * opens the privacy policy through the host activity.
     */
    public View createPrivacyLink(LayoutInflater inflater){
        View pLinkView = inflater.inflate(R.layout.privacy_policy_menu_link, null);

        pLinkView.setOnClickListener(this::onPrivacyPolicyClick);
        TextView plicyLink = pLinkView.findViewById(R.id.privacyPolicyBtn);
        plicyLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        plicyLink.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
        return pLinkView;
    }

    /**
     * The host menu is closed before the policy opens, so the menu is gone behind the policy
     * screen.
     */
    private void onPrivacyPolicyClick(View v){
        closeHostMenu();
        ((BizBaseActivity)hostActivity).openPrivacyPolicy(v);
    }


    /**
     * Recolours rows the same way as refreshItemColors: nextIndex back to colour 2, selectedIndex
     * to colour 3, with any index outside the list skipped.
     */
    public void refreshItemStates(int nextIndex, int selectedIndex) {
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
        try {
            if (nextIndex < navItems.size() && nextIndex > -1) {
                BizNavigationObject b = navItems.get(nextIndex);
                View v = actionsContainer.getChildAt(nextIndex);
                TextView actionText = v.findViewById(R.id.actionText);
                actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                ImageView actionImage = v.findViewById(R.id.actionImage);
                imageLoader.loadSvg("", b.getIcon(), actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
            }
            if (selectedIndex < navItems.size() && selectedIndex > -1) {
                BizNavigationObject b = navItems.get(selectedIndex);
                View v = actionsContainer.getChildAt(selectedIndex);
                TextView actionText = v.findViewById(R.id.actionText);
                actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
                ImageView actionImage = v.findViewById(R.id.actionImage);
                imageLoader.loadSvg("", b.getIcon(), actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 27, 27);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the full list: the same rows, section headers and functions as buildSideMenu, but
     * without the customer header, with no highlighted row, and without recording ids on the host.
     */
    public void buildFullMenu() {
        imageLoader = new devTools.ImageLoader(hostActivity);
        LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
        actionsContainer.removeAllViews();
        final ArrayList<BizNavigationObject> navItems = DataManager.accountInfo.getNavigationItems();
        int navItemsCount = navItems.size();
        for (int i = 0; i < navItemsCount; i++) {
            View actionView = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionImage = actionView.findViewById(R.id.actionImage);
            TextView actionText = actionView.findViewById(R.id.actionText);
            actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            final BizNavigationObject b = navItems.get(i);
            actionText.setText(b.getLabel());
            String actionIcon = b.getIcon();
            String svgUrl = String.format("%s/templates/%s/%s", devTools.AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), actionIcon);
            imageLoader.loadSvg(svgUrl, actionIcon, actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
            actionView.setTag(i);
            actionView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lastClickedView = v;
                    try {
                        // Unlike the other list builders, this handler does not set selectedMenuId
                        // on the host.
                        BizNavigationObject b = navItems.get((int) v.getTag());
                        currentTitle = b.getLabel();
                        switch (b.getType()) {
                            case "-1":
                                openHome();
                                break;
                            case "0":
                                openModulesMenu();
                                break;
                            case "1":
                                if (b.getModId().equals("7") && DataManager.accountInfo.isDemoAccount()) {
                                    devTools.AppUtils.showSnackbar(getActivity().findViewById(R.id.container_main),getResources().getString(R.string.real_customers), R.color.white, Color.BLUE);
                                }else {
                                    openNavObject(b);
                                }
                                break;
                            case "2":
                                openNavigationAction(b);
                                break;
                            case "3":
                                openPersonalZone(b);
                                break;
                            case "4":
                                openActionsMenu();
                                break;
                        }
                        closeHostMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Type "4" entries become a "Label:" section header, and entries of kind "function"
            // are left out here because the function rows are added from fuObjects below.
            if (b.getType().equals("4") || b.getItemKind().equals("function")) {
                if (b.getType().equals("4")) {
                    View sectionView = inflater.inflate(R.layout.action_layout4_section, null);
                    TextView sectionText = sectionView.findViewById(R.id.actionText);
                    sectionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    sectionText.setText(String.format("%s:", b.getLabel()));
                    actionsContainer.addView(sectionView);
                }
            } else {
                actionsContainer.addView(actionView);
            }
        }
        ArrayList<String> types = new ArrayList<>();
        types.add("3");
        // Replaces fuObjects with this build's type "3" functions; the rows' tags index into it.
        fuObjects = DataManager.accountInfo.getFunctions(types, hostActivity);
        int fuItemsCount = fuObjects.size();
        for (int i = 0; i < fuItemsCount; i++) {
            View actionView = inflater.inflate(R.layout.action_layout4, null);
            ImageView actionImage = actionView.findViewById(R.id.actionImage);
            TextView actionText = actionView.findViewById(R.id.actionText);
            actionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            final JSONObject item = (JSONObject) fuObjects.get(String.valueOf(i));
            try {
                actionText.setText(item.getString("fu_label"));
                String actionIcon = String.format("%s.svg", item.getString("fu_id"));
                String svgUrl = String.format("%s/templates/%s/%s", devTools.AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(), actionIcon);
                imageLoader.loadSvg(svgUrl, actionIcon, actionImage, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2(), 27, 27);
                actionView.setTag(i);
                actionView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        lastClickedView = v;
                        openFormItem((int) v.getTag());
                    }
                });
                actionsContainer.addView(actionView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The privacy link is the last child, below every function row.
        View pLinkView = createPrivacyLink(inflater);
        actionsContainer.addView(pLinkView);
        final ScrollView scrollView = rootView.findViewById(R.id.actionsVerticalScroll);
        // Same one-time overflow check as the other builders; because firstLayout is shared, it
        // only fires if no earlier build has already run it.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    LinearLayout actionsContainer = rootView.findViewById(R.id.actionsContainer);
                    int childWidth = actionsContainer.getWidth();
                    boolean scrollable = scrollView.getWidth() < childWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
                    if (scrollable) {
                        actionsContainer.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.shake));
                    }
                    firstLayout = false;
                }
            }
        });
        
    }

    /**
     * Starts the row-by-row close at the adapter's last index. A missing adapter, or an exception
     * thrown while starting the chain, is caught and leaves menuClosing true.
     */
    private void closeMenu() {
        menuClosing = false;
        try {
            closingIndex = packMenuList.getAdapter().getCount() - 1;
            animateRemoveItem();
        } catch (Exception e) {
            menuClosing = true;
        }
    }

    /**
     * layoutType "2", "3" and "4" each map to their own activity's closeMenu; any other value,
     * such as "1" for the bottom bar, closes nothing.
     */
    private void closeHostMenu() {
        if (((BizBaseActivity) getActivity()).layoutType.equals("2")) {
            ((Layout2) getActivity()).closeMenu();
        }
        if (((BizBaseActivity) getActivity()).layoutType.equals("3")) {
            ((Layout3) getActivity()).closeMenu();
        }
        if (((BizBaseActivity) getActivity()).layoutType.equals("4")) {
            ((Layout4) getActivity()).closeMenu();
        }
    }

    public void checkSelectedItem() {
        // findItem works by id, so this checks the home item wherever it sits in the menu.
        bottomNav.getMenu().findItem(firstItemId).setChecked(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the map permission. Only a grant of the first permission opens the
        // map; a denial or an empty result array, as when the request is cancelled, does nothing.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new com.global.ActionMenuHandler(hostActivity, this).openMap();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bottom bar layout has a checked item to restore; started screens can change the
        // bar's check, so the last tab whose action ran is checked again on return.
        if (((BizBaseActivity) getActivity()).layoutType.equals("1")) { // if we are in bottom menu layout
            if (currentItemId != -1) {
                bottomNav.getMenu().findItem(currentItemId).setChecked(true);
            }
        }
    }
}
