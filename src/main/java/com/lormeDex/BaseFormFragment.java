/*
 * Abstract base for the admin form screens: it loads fonts, adjusts the host activity's business
 * data, builds a form from FormBuilder items, sends it to the server and reacts to each server
 * reply. A subclass inflates rootView and then calls submitAction. That call stores the load and
 * save action names and wires the save button. It then either starts an ApiTask load, whose reply
 * reaches getJSON, or builds the form at once from local data through populateForm. A save click
 * runs saveForm, which posts the serialized form; getJSON then hides the loading panel, re-enables
 * the button and runs the branch for actionName. The host activity is cast to MyApp throughout,
 * and FormBuilder plus the static admin fields hold state that every instance shares.
 */
package com.lormeDex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizData;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ScheduleItem;
import com.galvotec.FormBuilder;
import com.galvotec.PermissionUtils;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for admin form fragments.
 */

public abstract class BaseFormFragment extends Fragment implements View.OnClickListener, ApiTask.ApiCallback {

    /**
     * Request codes passed to ApiTask and matched in getJSON. REQUEST_COMM_ERROR has no
     * initializer, so it is 0 and matches a reply with request code 0.
     */
    public static int
            REQUEST_COMM_ERROR,
            REQUEST_LOAD = 1,
            REQUEST_SAVE = 3;
    /**
     * REQUEST_CAMERA_PERMISSION has the same value, 2, that requestCameraPermission passes as a
     * literal.
     */
    static int
            REQUEST_CAMERA_PERMISSION = 2,
            FORM_TYPE_4 = 4,
            FORM_TYPE_5 = 5,
            FORM_TYPE_6 = 6,
            FORM_TYPE_7 = 7,
            FORM_TYPE_8 = 8,
            FORM_TYPE_9 = 9,
            FORM_TYPE_10 = 10,
            FORM_TYPE_11 = 11,
            FORM_TYPE_12 = 12,
            FORM_TYPE_13 = 13,
            FORM_TYPE_14 = 14,
            FORM_TYPE_16 = 16,
            FORM_TYPE_17 = 17,
            FORM_TYPE_18 = 18,
            FORM_TYPE_19 = 19,
            FORM_TYPE_20 = 20,
            FORM_TYPE_21 = 21,
            FORM_TYPE_22 = 22,
            FORM_TYPE_23 = 23,
            FORM_TYPE_24 = 24,
            FORM_TYPE_25 = 25,
            FORM_TYPE_26 = 26,
            FORM_TYPE_27 = 27,
            FORM_TYPE_28 = 28,
            FORM_TYPE_3 = 3;

    /**
     * Static, so one BizData object is shared by every instance of every subclass for the life of
     * the process.
     */
    public static BizData sharedSession = new BizData();
    /**
     * Created in onCreate for the host activity, so it exists before any view is built.
     */
    public ImageLoader loadingDialog;
    public ViewGroup container;
    /**
     * Kept from onCreateView because populateForm inflates each form row with it; populateForm
     * therefore has to run after onCreateView.
     */
    public LayoutInflater inflater;

    /**
     * Subclasses assign this before calling super.onCreateView (ElementFormFragment does so).
     * Every view lookup in this class goes through it, so it must be non-null before submitAction,
     * showSection, populateForm, saveForm or getJSON run.
     */
    public View rootView;
    public LinearLayout contentLayout;

    /**
     * Replaced on each fadeInShade or fadeOutShade call, with either the view passed in or the
     * activity's header_shade.
     */
    public ImageView headerShade;
    /**
     * Not assigned here; a subclass must set it before calling fadeInOverlay or fadeOutOverlay.
     */
    public ImageView overlayImage;

    /**
     * Action used to load and build the form, e.g. "contactInfo"
     */
    public String actionName;

    /**
     * Action sent with the save request
     */
    public String actionUrlName;
    /**
     * When set, clicks on the save button are ignored
     */
    public boolean saveInProgress = false;
    /**
     * Plain counter field with no default other than 0.
     */
    public int pendingRequests = 0;
    /**
     * Read in onCreateView: when true, the reload branch is skipped and the host activity restores
     * its business data instead.
     */
    public boolean needsReload = false;
    /**
     * Filled in onCreateView, one asset per field; a field stays null when its asset fails to
     * load.
     */
    public Typeface
            titleTypeface,
            lightTypeface,
            boldTypeface,
            regularTypeface,
            semiboldTypeface;
    public String pageTitle;
    /**
     * The editEmployee failure branch in getJSON calls setVersion on this, so a subclass saving
     * that form must have set it.
     */
    ScheduleData employeeRecord;
    /**
     * ElementFormFragment fills this from the loaded levels, or creates a new record, and passes
     * it to submitAction as the local form data.
     */
    PTBizLevelData levelData;
    PTBizModData modData;
    /**
     * Static strings shared by all instances. adminAction starts as "register" and changes to
     * "addApp" in onCreateView, together with the email, password and id read from preferences,
     * when the host activity is in add-app mode.
     */
    public static String
            adminEmail = "",
            adminPassword = "",
            stringSlot1 = "",
            stringSlot2 = "",
            stringSlot3 = "",
            stringSlot4 = "",
            stringSlot5 = "",
            adminAction = "register",
            adminId = "",
            stringSlot6 = "",
            stringSlot7 = "",
            stringSlot8 = "",
            stringSlot9 = "";
    /**
     * Keeps fadeInShade from restarting its animation while the shade is fading in; fadeOutShade
     * clears it.
     */
    private boolean headerShadeShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loading dialog and the analytics event are set up once per fragment instance, before
        // any view exists.
        super.onCreate(savedInstanceState);

        loadingDialog = new ImageLoader(getActivity());

        // Default reported when the cast to MyApp, or reading its business id, throws; the
        // exception is dropped so tracking still happens.
        String bizId = "N/A";
        try {
            bizId = ((MyApp) getActivity()).bizData.getBizId();
        } catch (Exception e) {
        }
        // The event carries the fragment's tag, so which form was opened depends on the tag given
        // when the fragment was added.
        AppUtils.trackEvent("select_content", bizId, "User", getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before anything else so populateForm can inflate rows later.
        this.inflater = inflater;

        try {
            // Each font is loaded in its own try, so one missing asset leaves only that typeface
            // null and the others still load.
            titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avantgargotitctregular.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try {
            lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensanslight.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try {
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensansbold.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try {
            semiboldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensanssemibold.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        try {
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensansregular.ttf");
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        // The instanceof check keeps a host that is not MyApp from throwing here; the admin
        // statics then keep their previous values.
        if (getActivity() instanceof MyApp) {
            if (((MyApp) getActivity()).addAppMode) {
                adminAction = "addApp";
                adminEmail = AppUtils.getPreference("AdminEmail", getActivity());
                adminPassword = AppUtils.getPreference("AdminPassword", getActivity());
                adminId = AppUtils.getPreference("AdminID", getActivity());
            }
        }
        // If a reload is pending and this fragment is not flagged needsReload, business data is
        // fetched again, and reloadPending is cleared only when the new data's status is 0. In
        // every other case the stored data is restored. Any exception, such as a host that is not
        // MyApp, is swallowed.
        try {
            if (!needsReload && ((MyApp) getActivity()).reloadPending) {
                ((MyApp) getActivity()).reloadBizData();
                if (((MyApp) getActivity()).bizData.getStatus() == 0) {
                    ((MyApp) getActivity()).reloadPending = false;
                } else {
                    needsReload = false;
                }
            } else {
                ((MyApp) getActivity()).restoreBizData();
            }
        } catch (Exception e) {
        }

        // Fragment's default returns null, so subclasses inflate and return their own rootView
        // rather than this value.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Loads the form from the server with no local data.
     */
    public void submitAction(String action, String url) {
        submitAction(action, url, false);
    }

    /**
     * Passes null as local data, so a local build falls back to the host's business data.
     */
    public void submitAction(String action, String url, boolean local) {
        submitAction(action, url, local, null);
    }

    /**
     * Binds the save button and builds the form, from the server or from local data.
     *
     * @param action action used to load and build the form
     * @param url    action sent with the save request
     * @param local  build the form from local data instead of loading it
     * @param md     local data for the form, or null for the business data
     */
    public void submitAction(String action, String url, boolean local, Object md) {
        // Both names are kept for later steps: actionName selects the form built in populateForm
        // and the branch taken in getJSON, and actionUrlName is the action sent when saving.
        actionName = action;
        actionUrlName = url;

        // The save button must exist in rootView's layout; a missing view would throw on the next
        // line.
        LinearLayout save = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        save.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        save.setOnClickListener(this);

        // On finger up the listener calls performClick only when the button has no focus.
        // Returning false lets the view's own touch handling run as well.
        save.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick();
                    }
                }
                return false;
            }
        });

        // Remote load: the URL is built from the "paptapUrl" preference, the action and the
        // business id, for example action "contactInfo" gives
        // .../api/app_admin.php?action=contactInfo&bizid=<id>. The reply comes back to getJSON as
        // REQUEST_LOAD, which builds the form.
        if (!local) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                ((MyApp) getActivity()).showLoading("");
                new ApiTask(REQUEST_LOAD, this, getContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl", getContext()), action, ((MyApp) getActivity()).bizData.getBizId()), null);
            } else {
                // With no network, only a toast is shown and no form is built; the save button is
                // still bound.
                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
            }
        } else {
            // A local build happens at once and makes no network call.
            if (md != null) {
                populateForm(md, null);

            } else {
                populateForm(((MyApp) getActivity()).bizData, null);

            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; only its single negative button
     * closes it.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message).setCancelable(false).setNegativeButton(
                getResources().getString(R.string.menu_label_9),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Tints all three section icons and resets every section through hideSectionIcons. It then
     * reveals only the chosen section's icon group and header title, and hides that section's own
     * icon. An unknown section name leaves everything in the reset state.
     */
    public void showSection(String section) {

        ImageView promote = (ImageView) rootView.findViewById(R.id.ic_promote);
        ImageView edit_app = (ImageView) rootView.findViewById(R.id.ic_edit);
        ImageView engage = (ImageView) rootView.findViewById(R.id.ic_engage);

        AppUtils.tintImage(promote, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.tintImage(edit_app, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));
        AppUtils.tintImage(engage, ContextCompat.getColor(getActivity(), R.color.adminBlueDark));

        hideSectionIcons();

        switch (section) {
            case "promote":
                TextView title = (TextView) rootView.findViewById(R.id.headerLabel);
                title.setText(getResources().getString(R.string.promote_app));
                promote.setVisibility(View.GONE);
                rootView.findViewById(R.id.promoteIcons).setVisibility(View.VISIBLE);

                //access control
                if (PermissionUtils.hasPermission("promoteButton")) {
                    // When PermissionUtils.hasPermission reports true for this key, the
                    // no-permission panel with its message replaces the go-to-site layout.
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    TextView text = (TextView) rootView.findViewById(R.id.no_permission_text);
                    text.setText(getString(R.string.menu_label_267));
                }
                //end access control
                break;

            case "edit":
                rootView.findViewById(R.id.editAppIcons).setVisibility(View.VISIBLE);
                TextView title2 = (TextView) rootView.findViewById(R.id.headerLabel);
                title2.setText(getResources().getString(R.string.edit_app));
                edit_app.setVisibility(View.GONE);

                //access control
                if (PermissionUtils.hasPermission("editButton")) {
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    TextView text = (TextView) rootView.findViewById(R.id.no_permission_text);
                    text.setText(getString(R.string.menu_label_267));
                }
                //end access control
                break;

            case "engage":
                TextView title3 = (TextView) rootView.findViewById(R.id.headerLabel);
                title3.setText(getResources().getString(R.string.engage_app));
                engage.setVisibility(View.GONE);
                rootView.findViewById(R.id.engageIcons).setVisibility(View.VISIBLE);

                //access control
                if (PermissionUtils.hasPermission("engageButton")) {
                    rootView.findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.GONE);
                    TextView text = (TextView) rootView.findViewById(R.id.no_permission_text);
                    text.setText(getString(R.string.menu_label_267));
                    // The engage section also hides its two divider lines and the
                    // push-notification entry in this case.
                    rootView.findViewById(R.id.line_e3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.line_e4).setVisibility(View.GONE);
                    rootView.findViewById(R.id.pushNotification).setVisibility(View.GONE);
                }
                //end access control
                break;

        }
    }

    /**
     * Hide all sections and icons;
     */
    private void hideSectionIcons() {
        // Resets visibility for showSection: all icon groups are hidden, the three section icons
        // and the go-to-site layout are shown, and the no-permission panel is hidden.
        rootView.findViewById(R.id.promoteIcons).setVisibility(View.GONE);
        rootView.findViewById(R.id.editAppIcons).setVisibility(View.GONE);
        rootView.findViewById(R.id.engageIcons).setVisibility(View.GONE);

        rootView.findViewById(R.id.no_permission).setVisibility(View.GONE);
        rootView.findViewById(R.id.go_to_site_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ic_promote).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ic_edit).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ic_engage).setVisibility(View.VISIBLE);
    }

    /**
     * Populates the form into the default data layout.
     *
     * @param md
     */
    private void loadForm(Object md) {
        // Uses the default dataLayout as the target; getJSON calls this with the parsed
        // REQUEST_LOAD reply.
        populateForm(md, null);
    }

    /**
     * Populate form
     */
    public void populateForm(Object md, LinearLayout layout) {

        // FormBuilder keeps its state in static fields. Setting currentView and dispatching the
        // action fills FormBuilder.formItems for this data, so only one form can be under
        // construction at a time.
        FormBuilder.currentView = rootView;
        FormBuilder.dispatchForm(actionName, md);

        // A null layout means the default dataLayout in rootView.
        if (layout == null) {
            layout = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        }

        // Old rows are removed first, so rebuilding a form replaces it instead of appending a
        // second copy.
        layout.removeAllViews();

        ArrayList<Object> screenSize = AppUtils.getScreenSize(getActivity());
        // The cast requires the target layout's parent to be a FrameLayout. Width example: a
        // 1080-pixel screen with a 24-pixel left margin gives a field width of 1080 - 48 = 1032.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        FormBuilder.screenWidth = (Integer) screenSize.get(0) - params.leftMargin * 2;

        // Cleared before the loop because createView records keys for the new rows.
        FormBuilder.fieldKeys.clear();
        for (int i = 0; i < FormBuilder.formItems.size(); i++) {

            ScheduleItem item = FormBuilder.formItems.get(i);

            // Each item's getDayActive value names a layout resource. getIdentifier returns 0 when
            // no such layout exists, so those items are skipped without any message.
            int layoutId = getActivity().getResources().getIdentifier(item.getDayActive(), "layout", getActivity().getPackageName());
            if (layoutId > 0) {
                View v = inflater.inflate(layoutId, null);
                // The source data rides on each row's tag.
                v.setTag(md);

                layout.addView(FormBuilder.createView(v, item, getActivity()));
            }

        }

        // Set only after all rows have been added, so hideFormFields sees the complete form.
        FormBuilder.formContainer = layout;
        FormBuilder.hideFormFields();

        // Camera permission is requested with code 999 whenever it is not yet granted after a form
        // is built.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 999);
        }

    }

    Window window = null;

    /**
     * Uses the activity's header_shade view.
     */
    public void fadeInHeaderShade() {
        fadeInShade(null);
    }

    /**
     * Fades in over 200 ms, but only when the shade's alpha is exactly 0 and it has not already
     * been started.
     */
    public void fadeInShade(ImageView shade) {

        if (shade == null) {
            headerShade = (ImageView) getActivity().findViewById(R.id.header_shade);
        } else {
            headerShade = shade;
        }

        if (headerShade != null && headerShade.getAlpha() == 0f) {
            if (!headerShadeShown) {
                headerShade.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                // Set right away because the alpha is still 0 during the first frames of the
                // animation; without the flag, each scroll event would restart the fade.
                headerShadeShown = true;
            }
        }
    }

    /**
     * Uses the activity's header_shade view.
     */
    public void fadeOutHeaderShade() {
        fadeOutShade(null);
    }

    /**
     * Runs only when alpha is not 0. ViewPropertyAnimator starts on the next frame even without
     * start(). Clearing the flag lets fadeInShade run again, but only after the alpha has actually
     * reached 0.
     */
    public void fadeOutShade(ImageView shade) {

        if (shade == null) {
            headerShade = (ImageView) getActivity().findViewById(R.id.header_shade);
        } else {
            headerShade = shade;
        }

        if (headerShade != null && headerShade.getAlpha() != 0f) {

            headerShade.animate()
                    .alpha(0f)
                    .setDuration(200);

            headerShadeShown = false;
        }
    }

    /**
     * Starts the fadein view animation and sets the alpha to 1 at once, so a second call does
     * nothing.
     */
    public void fadeInOverlay() {

        if (overlayImage.getAlpha() != 1f) {

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            overlayImage.startAnimation(anim);
            overlayImage.setAlpha(1f);
        }
    }

    /**
     * The alpha is set to 0 only when the fadeout animation ends, so the overlay stays visible
     * until then. A call made during the fade finds a non-zero alpha and starts the animation
     * again.
     */
    public void fadeOutOverlay() {

        if (overlayImage.getAlpha() != 0f) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            overlayImage.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    overlayImage.setAlpha(0f);
                }
            });
        }
    }

    /**
     * Save form to server
     */
    private void saveForm() {

        // Reached from onClick after the save button has been disabled; each exit path that sends
        // no request makes it clickable again.
        if (AppUtils.isNetworkAvailable(getContext())) {
            ((MyApp) getActivity()).showLoading("");

            // Hides the soft keyboard before collecting values so that the form is not covered.
            AppUtils.hideKeyboard(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), rootView.getWindowToken());

            // Returns either the serialized form body or one of the codes "-1" to "-4", which mark
            // validation errors.
            String post = FormBuilder.findChildByTag(rootView, actionName);

            // Sends to actionUrlName, which may differ from actionName, for example
            // "editVideoElement" is loaded but "editElement" is saved. The execute arguments are
            // URL, business id and post body, and the reply returns to getJSON as REQUEST_SAVE.
            if (!post.equals("-1") && !post.equals("-2") && !post.equals("-3") && !post.equals("-4")) {
                new ApiTask(REQUEST_SAVE, this, getContext()).execute(String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl", getContext()), actionUrlName, ((MyApp) getActivity()).bizData.getBizId()), ((MyApp) getActivity()).bizData.getBizId(), post);

            } else {
                // On validation failure, nothing is sent; the button and loading panel are
                // restored and the toast matching the code is shown.
                rootView.findViewById(R.id.btn_save_form).setClickable(true);
                ((MyApp) getActivity()).hideLoading();
                // "-1" means required fields, "-2" means mail format, "-3" shows menu_label_254
                // and "-4" means a bad URL.
                if (post.equals("-1")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.fill_required_fields), "error", false);
                }

                if (post.equals("-2")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_mail_format), "error", false);
                }
                if (post.equals("-3")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_254), "error", false);
                }
                if (post.equals("-4")) {
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_url), "error", false);
                }
            }
        } else {
            // No loading panel was shown on this path, so only the button needs restoring.
            rootView.findViewById(R.id.btn_save_form).setClickable(true);
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Uses the host's header height; any error is printed and the space keeps its height.
     */
    public void applyHeaderHeight() {
        try {
            setSpaceHeight(((MyApp) getActivity()).headerHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the height on the space view's existing layout params object; a missing space view
     * or other error is only printed.
     */
    public void setSpaceHeight(int height) {
        try {
            LinearLayout space = (LinearLayout) rootView.findViewById(R.id.space);
            ViewGroup.LayoutParams params = space.getLayoutParams();
            params.height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestCameraPermission() {
        //request camera permission
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asks for camera permission with request code 2, and only when it is not already
            // granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 2);
        }
    }

    /**
     * Disabling the button before saveForm blocks repeat taps until getJSON or a saveForm error
     * path re-enables it. While saveInProgress is true, taps are ignored.
     */
    @Override
    public void onClick(View v) {

        //Save button
        if (v.getId() == R.id.btn_save_form) {
            if (!saveInProgress) {
                v.setClickable(false);

                saveForm();
            }
        }


    }


    /**
     * Receives every ApiTask reply. The loading panel is hidden and the save button re-enabled
     * first, for every request code. The save button is looked up through rootView before the
     * activity check, so rootView must still be set.
     */
    @Override
    public void getJSON(int requestCode, String result) {
        //close loading panel
        if (getActivity() != null) {
            ((MyApp) getActivity()).hideLoading();
        }
        LinearLayout save = (LinearLayout) rootView.findViewById(R.id.btn_save_form);
        if (save != null) {
            save.setClickable(true);
        }
        // A detached fragment stops here, so every branch below can use getActivity.
        if (getActivity() == null) {
            return;
        }
        // Code 0 reports a communication failure with a toast; result is not parsed.
        if (requestCode == REQUEST_COMM_ERROR) {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }

        // A reply that is not valid JSON shows the communication-error toast and builds no form.
        if (requestCode == REQUEST_LOAD) {

            JSONObject jObj = null;
            try {
                jObj = new JSONObject(result);
                loadForm(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        }
        // The branch is chosen by actionName, the load action, not by the save action.
        if (requestCode == REQUEST_SAVE) {

            try {
                JSONObject jObj = new JSONObject(result);
                // The business's own forms (contact, brand, address, settings) are rebuilt below
                // from bizData, which first takes what was saved.
                FormBuilder.fillBizInfo(actionName, ((MyApp) getActivity()).bizData);

                switch (actionName) {
                    case "customerDetails":
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved), R.color.white, Color.BLUE);
                        break;
                    // Here a "code" of "1" means saved; any other code means the service name
                    // already exists.
                    case "editService":
                        ((MyApp) getActivity()).dataChanged = true;
                        if (jObj.getString("code").equals("1")) {
                            ((MyApp) getActivity()).onFormSaved();

                            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.service_name_exist), "error", false);
                        }
                        break;
                    case "editEmployee":
                        ((MyApp) getActivity()).dataChanged = true;
                        if (jObj.getString("code").equals("1")) {

                            ((MyApp) getActivity()).onFormSaved();

                            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            // A failed employee save still returns an id. It becomes the record's
                            // version and the "employeeid" field's value, while the "be_active"
                            // field is reset to "0" and its switch, found by the item's start-time
                            // tag, is unchecked.
                            employeeRecord.setVersion(jObj.getString("id"));

                            for (ScheduleItem item : FormBuilder.formItems) {

                                if (item.getEndTime().equals("employeeid")) {
                                    item.setSubtitle(jObj.getString("id"));

                                }
                                if (item.getEndTime().equals("be_active")) {
                                    item.setSubtitle("0");
                                    SwitchCompat switchCompat = (SwitchCompat) rootView.findViewWithTag(item.getStartTime());
                                    switchCompat.setChecked(false);
                                }
                            }


                            // "message" should name a string resource of this app. Otherwise the
                            // message text itself is shown.
                            int resId = getActivity().getResources().getIdentifier(jObj.getString("message"), "string", getActivity().getPackageName());

                            // Example: a message naming an existing string resource shows that
                            // resource's text; an unknown message is shown word for word.
                            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : jObj.getString("message"), "error", false);
                        }
                        break;
                    case "editGroup":
                        ((MyApp) getActivity()).dataChanged = true;
                        // This action reports success under "result" rather than "code", and only
                        // the "group_exist" failure produces a message.
                        if (jObj.getString("result").equals("1")) {
                            ((MyApp) getActivity()).onFormSaved();
                            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        } else {
                            if (jObj.getString("message").equals("group_exist")) {
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.group_exist), "error", false);
                            }
                        }
                        break;
                    case "brand":
                        // Each returned URL (icon, logo, splash) updates the business data only
                        // when present and non-empty. A new icon also sets the activity result
                        // AD_CHANGE_LOGO, and the form is then dispatched again from the updated
                        // data.
                        if (jObj.has("biz_icon_url")) {
                            if (!jObj.getString("biz_icon_url").equals("")) {
                                ((MyApp) getActivity()).bizData.setAppIconUrl(jObj.getString("biz_icon_url"));
                                getActivity().setResult(MyApp.AD_CHANGE_LOGO, null);
                            }
                        }
                        if (jObj.has("biz_logo_url")) {
                            if (!jObj.getString("biz_logo_url").equals("")) {
                                ((MyApp) getActivity()).bizData.setLogoUrl(jObj.getString("biz_logo_url"));
                            }
                        }
                        if (jObj.has("biz_splash_url")) {
                            if (!jObj.getString("biz_splash_url").equals("")) {
                                ((MyApp) getActivity()).bizData.setLaunchImageUrl(jObj.getString("biz_splash_url"));
                            }
                        }
                        FormBuilder.dispatchForm(actionName, ((MyApp) getActivity()).bizData);
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "getSettings":
                        // Settings are dispatched again from the reply itself rather than from the
                        // business data.
                        FormBuilder.dispatchForm(actionName, jObj);
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "address":
                        FormBuilder.dispatchForm(actionName, ((MyApp) getActivity()).bizData);
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "contactInfo":
                        FormBuilder.dispatchForm(actionName, ((MyApp) getActivity()).bizData);
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    case "storeListing":
                        // As with brand, only a non-empty icon URL updates the business data and
                        // sets AD_CHANGE_LOGO.
                        if (jObj.has("biz_icon_url")) {
                            if (!jObj.getString("biz_icon_url").equals("")) {
                                ((MyApp) getActivity()).bizData.setAppIconUrl(jObj.getString("biz_icon_url"));
                                getActivity().setResult(MyApp.AD_CHANGE_LOGO, null);
                            }
                        }
                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                    // These actions only mark the data as changed; they show no snackbar and do
                    // not call onFormSaved.
                    case "editCoupon":
                        ((MyApp) getActivity()).dataChanged = true;
                        break;
                    case "classDetails":
                        ((MyApp) getActivity()).dataChanged = true;
                        break;
                    case "loyaltyDetails":
                        ((MyApp) getActivity()).dataChanged = true;
                        break;
                    case "productDetails":
                        ((MyApp) getActivity()).dataChanged = true;
                        break;

                    case "editElement":
                        ((MyApp) getActivity()).dataChanged = true;


                        break;
                    case "editVideoElement":
                        ((MyApp) getActivity()).dataChanged = true;


                        break;

                    case "editCategory":
                        ((MyApp) getActivity()).dataChanged = true;

                        break;

                    case "moduleDetails":
                        ((MyApp) getActivity()).dataChanged = true;
                        break;


                    // Any other action counts as saved once the reply parses, whatever its
                    // content.
                    default:
                        ((MyApp) getActivity()).onFormSaved();

                        AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        }

        // For request 301 the reply is parsed only so that a parse error is printed; the loading
        // wrapper is hidden in either case.
        if (requestCode == 301) {

            try {
                new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getActivity().findViewById(R.id.loadingWrapper).setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onPageLoaded(int page) {

    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onFormReady() {

    }


}
