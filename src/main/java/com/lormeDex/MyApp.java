package com.lormeDex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizData;
import com.biz.dataManagement.DataManager;
import com.galvotec.FormBuilder;
import com.galvotec.PermissionUtils;
import com.global.ActionMenuHandler;
import com.jaltaTix.BizBaseActivity;
import com.jaltaTix.ChatFragment;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The admin ("app manager") activity, which SplashScreen and ShortCut open for the admin app. It
 * starts on the login screen and shows the admin screens by their ActionMenuHandler names in its
 * fragment container, under a toolbar with the screen's title and the add, save and action items.
 * It holds the business being edited (bizData) and the state of an image or PDF the admin is
 * picking for a form (request codes 200 and 60 for images, 61 for a PDF), which it writes into the
 * form's target view when the picker returns. It is a BizBaseActivity too, so that the customer
 * screen the dashboard opens in it (a customer's chat, asked for by a chat push) finds its host.
 */
public class MyApp extends BizBaseActivity {

    /**
     * Result the admin screens set when the business's icon or logo changed, and when the admin
     * leaves the dashboard.
     */
    public static final int AD_CHANGE_LOGO = 101;
    public static final int ADMIN_RESULT_CODE = 102;

    public BizData bizData = new BizData();
    public JSONObject loginResponse;
    public boolean addAppMode = false;
    public boolean loginPanelClosed = false;
    public boolean dataChanged = false;
    public boolean reloadPending = false;
    public boolean needsRefresh = false;
    public boolean formActive = false;
    public boolean popupCancelable = true;
    public boolean popupOpen = false;
    public int headerHeight = 0;
    public ImageView appIconView;
    public MenuItem addMenuItem;
    public MenuItem saveMenuItem;
    public MenuItem actionMenuItem;
    public View popupView;

    /**
     * The picked image: its uri and path, whether one was picked since the form opened, the view
     * that shows it and, for form grids and sections, where it belongs.
     */
    public Uri imageUri;
    public String imagePath = "";
    public boolean isImageChanged = false;
    public ImageView targetImageView;
    public int targetColumn = -1;
    public int targetRow = -1;
    public int imageSectionIndex = -1;
    public int imageItemIndex = -1;
    /**
     * The PDF field of a form that a picked PDF goes to.
     */
    public LinearLayout pdfHolder;
    public String backLabel = "";

    Toolbar toolbar;
    View loadingWrapper;
    private final ArrayList<CharSequence> titleStack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        // The admin forms tint their fields with the app manager's colour; without a reseller's
        // own colour (from the market data) it is the admin blue.
        if (AppUtils.getPreference("appManagerColor", this).isEmpty()) {
            AppUtils.setPreference("appManagerColor", String.format("#%06X",
                    0xFFFFFF & ContextCompat.getColor(this, R.color.adminBlueDark)), this);
        }
        // A customer's chat message pushed to the admin (push type 7, forwarded by ShortCut):
        // the dashboard opens that customer's chat once the admin is logged in.
        Bundle extras = getIntent().getExtras();
        if (extras != null && "7".equals(extras.getString("push_type"))) {
            bizData.setChatRequested(true);
            bizData.setChatCustomerId(extras.getString("customer_device"));
        }
        if (savedInstanceState == null) {
            openFirstScreen();
        }
    }

    /**
     * The admin host's content (admin_host: the fragment container with the loading indicator, the
     * add button and the empty-list texts the admin screens look up on the activity) under a toolbar
     * with the screen's title and the add, save and action items.
     */
    View buildContent() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        toolbar = new Toolbar(this);
        toolbar.setTitle(getTitle());
        addMenuItem = toolbar.getMenu().add(0, R.id.adminAdd, 0, "").setIcon(android.R.drawable.ic_menu_add);
        saveMenuItem = toolbar.getMenu().add(0, R.id.adminSave, 0, "").setIcon(android.R.drawable.ic_menu_save);
        actionMenuItem = toolbar.getMenu().add(0, R.id.adminAction, 0, "").setIcon(android.R.drawable.ic_menu_more);
        for (MenuItem item : new MenuItem[]{addMenuItem, saveMenuItem, actionMenuItem}) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setVisible(false);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        content.addView(toolbar);

        View host = LayoutInflater.from(this).inflate(R.layout.admin_host, content, false);
        content.addView(host, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        loadingWrapper = host.findViewById(R.id.loadingWrapper);
        // the chat's send button, as the customer's host wires it
        host.findViewById(R.id.bt_send).setOnClickListener(v -> ((ChatFragment) getSupportFragmentManager().findFragmentByTag("ChatFragment")).btn_send_chat());
        return content;
    }

    /**
     * The admin host shows no customer's badges: it takes no push's badge update.
     */
    @Override
    public void registerFirebaseToken() {
    }

    /**
     * The admin app starts on the login screen.
     */
    void openFirstScreen() {
        openFragment("LoginFragment", false);
    }

    public void openFragment(String tag, boolean backStack) {
        openFragment(tag, backStack, null);
    }

    /**
     * Shows the admin screen of that ActionMenuHandler name in the fragment container.
     */
    public void openFragment(String tag, boolean backStack, Bundle arguments) {
        openFragment(tag, backStack, arguments, 0, 0, 0, 0);
    }

    public void openFragment(String tag, boolean backStack, int enter, int exit, int popEnter, int popExit) {
        openFragment(tag, backStack, null, enter, exit, popEnter, popExit);
    }

    void openFragment(String tag, boolean backStack, Bundle arguments, int enter, int exit, int popEnter, int popExit) {
        Fragment fragment;
        try {
            fragment = ActionMenuHandler.createFragment(tag);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(R.id.fragmentContainer, fragment, tag);
        if (backStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Keeps the current title, for popScreenState to bring it back when an inner screen closes.
     */
    public void pushScreenState() {
        titleStack.add(toolbar.getTitle());
    }

    public void popScreenState() {
        if (!titleStack.isEmpty()) {
            setScreenTitle(String.valueOf(titleStack.remove(titleStack.size() - 1)));
        }
    }

    public void setScreenTitle(String title) {
        toolbar.setTitle(title);
    }

    public void restoreHeaderTitle() {
        toolbar.setTitle(getTitle());
    }

    /**
     * Which header controls show: the add item, and the back arrow.
     */
    public void configureHeader(boolean showAdd, boolean showBack) {
        addMenuItem.setVisible(showAdd);
        if (showBack) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void restoreHeaderButtons() {
        configureHeader(false, false);
        saveMenuItem.setVisible(false);
        actionMenuItem.setVisible(false);
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String message) {
        loadingWrapper.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingWrapper.setVisibility(View.GONE);
    }

    public void setFabActive(boolean active) {
        findViewById(R.id.fab).setEnabled(active);
    }

    /**
     * A form or editor screen is open.
     */
    public void enterEditMode() {
        formActive = true;
    }

    public void exitEditMode() {
        formActive = false;
        restoreHeaderButtons();
    }

    public void enterPreviewMode() {
        PreviewConfig.previewActive = true;
    }

    public void exitPreviewMode() {
        PreviewConfig.previewActive = false;
    }

    /**
     * A form was saved: the admin goes back to the screen before it.
     */
    public void onFormSaved() {
        hideLoading();
        popFragment();
    }

    /**
     * Reads the business again from the last login reply.
     */
    public void reloadBizData() {
        if (loginResponse != null) {
            FormBuilder.parseBizData(bizData, loginResponse);
        }
    }

    public void restoreBizData() {
        if (bizData == null) {
            bizData = BaseFormFragment.sharedSession;
        }
    }

    /**
     * After the home screen's content changed, the next form reloads the business.
     */
    public void reloadPreview() {
        reloadPending = true;
    }

    /**
     * The admin login succeeded when the reply's "response" is not "0": the business comes from the
     * reply and the dashboard opens. AdminLoginFragment shows the failure itself.
     */
    public void handleLoginResponse() {
        hideLoading();
        if (loginResponse == null) {
            return;
        }
        if (loginResponse.optString("response", "0").equals("0")) {
            Fragment login = getSupportFragmentManager().findFragmentByTag("LoginFragment");
            if (login instanceof AdminLoginFragment) {
                ((AdminLoginFragment) login).showError(loginResponse.optString("responseMessage"));
            }
            return;
        }
        // The admin's apps (parsing them marks each business as administered on this device);
        // the first is the one edited. A chat asked for by a push carries over.
        ArrayList<BizData> apps = PermissionUtils.parseBizList(loginResponse.optJSONArray("biz_list") == null
                ? new JSONArray() : loginResponse.optJSONArray("biz_list"));
        if (!apps.isEmpty()) {
            apps.get(0).setChatRequested(bizData.isChatRequested());
            apps.get(0).setChatCustomerId(bizData.getChatCustomerId());
            bizData = apps.get(0);
        }
        FormBuilder.parseBizData(bizData, loginResponse);
        PermissionUtils.saveSubCategories(loginResponse.optJSONArray("sub_categories"));
        PermissionUtils.savePermissions(loginResponse.optJSONArray("permissions") == null
                ? new JSONArray() : loginResponse.optJSONArray("permissions"));
        AppUtils.setPreference("AdminID", loginResponse.optString("admin_id", "-1"), this);
        DataManager.accountInfo.setAdminMode(true);
        BaseFormFragment.sharedSession = bizData;
        openFragment("ManageFragment", false);
    }

    public void onLoginFailed() {
        hideLoading();
    }

    /**
     * Opens the admin popup (admin_popup) over the screen, with the title; its popupData area is
     * for the caller to fill.
     */
    public void openPopup(String title) {
        closePopup();
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        popupView = LayoutInflater.from(this).inflate(R.layout.admin_popup, root, false);
        ((TextView) popupView.findViewById(R.id.popupLabel)).setText(title);
        popupView.findViewById(R.id.btnClosePopUp).setOnClickListener(v -> closePopup());
        root.addView(popupView);
        popupOpen = true;
    }

    public void closePopup() {
        if (popupView != null) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
            popupView = null;
        }
        popupOpen = false;
        popupCancelable = true;
    }

    @Override
    public void onBackPressed() {
        if (popupView != null) {
            if (popupCancelable) {
                closePopup();
            }
            return;
        }
        // the admin screens' own back (not the customer host's handleBack)
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == 200 || requestCode == 60) {
            imageUri = data.getData();
            imagePath = imageUri.getPath();
            isImageChanged = true;
            if (targetImageView != null) {
                // a bitmap, as the forms read the picked image back (BitmapDrawable)
                new ImageLoader(this).loadUri(imageUri, this, targetImageView, true, 0, 0);
            }
        } else if (requestCode == 61 && pdfHolder != null) {
            pdfHolder.findViewById(R.id.addNewLayout).setVisibility(View.GONE);
            pdfHolder.findViewById(R.id.fileLayout).setVisibility(View.VISIBLE);
            TextView fileName = (TextView) pdfHolder.findViewById(R.id.pdfFileName);
            fileName.setText(data.getData().getLastPathSegment());
            fileName.setTag(data.getData().toString());
        }
    }
}
