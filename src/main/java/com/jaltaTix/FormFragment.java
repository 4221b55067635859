/*
 * Loads a custom form definition from the server, builds its fields into a scrolling layout and
 * sends the answers back when the activity's save button is pressed. loadForm requests the field
 * list, and the reply reaches getJSON through onServerRequest, where code 665 feeds buildForm.
 * onClick checks, collects and sends the answers, and code 664 confirms the save and goes back. A
 * form_data_id other than "0" opens an existing submission: buildForm makes every field read-only
 * and onResume does not show the save bar. The save button is disabled while a send is under way
 * and turned back on when validation fails, when offline and when the server answers.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.FormState;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.ScheduleItem;
import com.galvotec.CustomFormBuilder;
import com.galvotec.CustomerApi;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.PopupAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormFragment extends BaseFragment implements View.OnClickListener, CustomFormBuilder.ResultCallback {

    // ---- Form-specific fields ----
    String rowId;
    ViewGroup parentGroup;
    LinearLayout mainLayout;
    /**
     * True when the arguments say fromPersonalZone. loadForm then skips applyBizHash, and onResume
     * and onPause skip the inner-screen switches.
     */
    private boolean fromPersonalZone;
    /**
     * "0" stands for a new form. Any other id from the arguments makes buildForm mark all fields
     * read-only and stops onResume from showing the save bar.
     */
    String formDataId = "0";
    /**
     * Field definitions parsed in buildForm; onClick passes the same list to collectFormJson so
     * answers are read against it.
     */
    ArrayList<ScheduleItem> fields = new ArrayList<>();
    ArrayList<PTBizLevelData> levels = new ArrayList<>();
    ArrayList<PTBizLevelData> visibleLevels = new ArrayList<>();
    boolean enabled = true;
    String backgroundColor = "FFFFFF";
    FormState formState = new FormState();
    HashMap<String, String> answers = new HashMap<>();
    PTBizLevelData currentLevel = new PTBizLevelData();
    float touchStartX = 0;
    float touchStartY = 0;
    int columnCount = 1;
    int selectedIndex = 0;
    boolean autoSave = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.frame_form, container, false);
        this.parentGroup = container;
        this.rootView = rootView;
        hostActivity = (Activity) rootView.getContext();
        this.layoutInflater = inflater;

        this.databaseHelper = new DatabaseHelper(hostActivity);

        initScreen(false);

        Bundle args = getArguments();
        // row_id is used both to load the field list and to save the answers.
        rowId = args.getString("row_id");

        if (args.containsKey("form_data_id")) {
            formDataId = args.getString("form_data_id");
        }

        ((LinearLayout) getActivity().findViewById(R.id.saveMainLayout))
                .setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));

        // main_scroll is the container buildForm adds field views to and that onClick reads the
        // answers from.
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_scroll);
        // In resize mode the window shrinks when the soft keyboard opens, so lower fields can
        // still be scrolled into view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        PopupAnimator popupAnimator = new PopupAnimator(getActivity(), mainLayout);
        popupAnimator.start();
        TextView btnSave = (TextView) getActivity().findViewById(R.id.btnSaveMainLayout);

        // The cast needs the button background to be a GradientDrawable; the shape keeps its
        // outline and takes theme colour 5.
        GradientDrawable shape = (GradientDrawable) btnSave.getBackground();
        shape.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor5()));
        btnSave.setTextColor(Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1())));
        btnSave.setText(getResources().getString(R.string.menu_label_226));

        // The fragment is the click listener, and onClick picks the save button by view id.
        btnSave.setOnClickListener(this);

        fromPersonalZone = args.getBoolean("fromPersonalZone", false);

        readArguments();
        loadForm();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveMainLayout:
                // The button is disabled at once so a second tap cannot send twice. Each early
                // exit below turns it back on, while a sent request leaves it off until getJSON
                // handles 664 or onServerRequest reports a failure.
                v.setClickable(false);

                // Without a customer object for this business, the membership alert is shown and
                // nothing is sent.
                if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
                    ((BizBaseActivity) getActivity()).showMembershipAlert();
                    v.setClickable(true);
                    return;
                }

                // This check runs before the network one, so an untouched form only shows the
                // answer-one-question toast.
                if (CustomFormBuilder.isAnyFieldFilled(mainLayout)) {
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        ((BizBaseActivity) getActivity()).showProgress("");
                        Object imm = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        AppUtils.hideKeyboard(imm, v.getWindowToken());

                        CustomFormBuilder formBuilder = new CustomFormBuilder(getActivity(), this);
                        // collectFormJson returns either a JSON string of answers or "-1" or "-2";
                        // only a JSON string is parsed and sent.
                        String formJson = formBuilder.collectFormJson(mainLayout, fields);
                        if (!formJson.equals("-1") && !formJson.equals("-2")) {
                            JSONObject answersObj = null;
                            try {
                                answersObj = new JSONObject(formJson);
                                // The class name identifies the caller, and the confirmation is
                                // handled under request code 664 in getJSON.
                                CustomFormBuilder.saveForm(this, DataManager.bizSession.getBizid(),
                                        rowId, answersObj, false, this.getClass().getSimpleName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            v.setClickable(true);
                            ((BizBaseActivity) getActivity()).dismissProgress();
                            // "-1" shows fill_required_fields and "-2" shows answer_one_question,
                            // both after the progress has been dismissed.
                            if (formJson.equals("-1")) {
                                AppUtils.showToast(getActivity(), (ViewGroup) getActivity()
                                                .findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.fill_required_fields), "error", false);
                            }

                            if (formJson.equals("-2")) {
                                AppUtils.showToast(getActivity(), (ViewGroup) getActivity()
                                                .findViewById(R.id.custom_toast_layout_id),
                                        getResources().getString(R.string.answer_one_question), "error", false);
                            }
                        }

                    } else {
                        v.setClickable(true);
                        AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.no_internet), "error");
                    }
                } else {
                    v.setClickable(true);
                    AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                            getString(R.string.answer_one_question), "error");
                }
                break;
        }
    }

    @Override
    public void onResult(int type, Object result) {
        // No additional handling required
    }

    private void loadForm() {
        // Opened from the personal zone, the form does not reapply the biz hash.
        if (!fromPersonalZone) {
            applyBizHash(bizHashValue);
        }

        // Do only if we are online
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            // The reply arrives through onServerRequest and is built under request code 665 in
            // getJSON.
            CustomFormBuilder.loadFieldsList(this, rowId, formDataId, false,
                    this.getClass().getSimpleName());
        } else {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                    hostActivity.getResources().getString(R.string.no_internet), "error");
        }
    }

    private void buildForm(JSONObject form) {
        TextView header = (TextView) rootView.findViewById(R.id.headerText);
        // setBreakStrategy exists only from API 23, which is why the version check is here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            header.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        header.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        TextView description = (TextView) rootView.findViewById(R.id.descriptionText);
        description.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        try {
            // fields is replaced before the header and description are read. If a key is missing,
            // the rest of this block is skipped and the loop below uses whatever fields then
            // holds.
            JSONArray items = form.getJSONArray("fields");
            fields = CustomFormBuilder.parseFields(items);
            header.setText(form.getString("header"));
            description.setText(form.getString("description"));

            // An empty header or description hides its view instead of leaving a blank gap.
            if (form.getString("header").isEmpty()) {
                header.setVisibility(View.GONE);
            }

            if (form.getString("description").isEmpty()) {
                description.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        CustomFormBuilder form_builder = new CustomFormBuilder(getActivity(), this);

        // For example, with formDataId "12" every field becomes read-only before its view is
        // built; with "0" each field keeps its own setting.
        for (ScheduleItem f : fields) {
            if (!formDataId.equals("0")) {
                f.setReadOnly(true);
            }

            // A type not listed here adds no view, so that field is not shown. DATE also passes
            // this fragment to the builder, whose results land in the no-op onResult.
            switch (f.getType()) {
                case "TEXT":
                    mainLayout.addView(form_builder.createTextFieldView(f));
                    break;
                case "PARAGRAPH":
                    mainLayout.addView(form_builder.createBigTextView(f));
                    break;
                case "DATE":
                    mainLayout.addView(form_builder.createDateView(f, this));
                    break;
                case "CHECKBOX":
                    mainLayout.addView(form_builder.createCheckBoxView(f));
                    break;
                case "COMBO":
                    mainLayout.addView(form_builder.createComboBoxView(f));
                    break;
            }
        }

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void getJSON(int reqCode, String json) {
        // super.getJSON runs first for every code, and the progress is dismissed whatever the code
        // is.
        super.getJSON(reqCode, json);
        ((BizBaseActivity) getActivity()).dismissProgress();
        // Code 664 answers the save sent from onClick.
        if (reqCode == 664) {
            // After a request has been sent, the save button is re-enabled here or, when the server
            // refuses it, in onServerRequest.
            getActivity().findViewById(R.id.btnSaveMainLayout).setClickable(true);
            ((BizBaseActivity) getActivity()).dismissProgress();
            AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                    getActivity().getString(R.string.thank_you_filling_form), "error", false);

            // We have saved the form, now go back to the previous view
            ((BizBaseActivity) getActivity()).handleBack(true);
        }

        // Code 665 carries the form definition under responseData, which buildForm lays out.
        if (reqCode == 665) {
            try {
                JSONObject res = new JSONObject(json);
                JSONObject form = res.getJSONObject("responseData");
                buildForm(form);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        // The save bar and inner-screen mode are turned on only for a new form; an existing
        // submission leaves both as they are.
        if (formDataId.equals("0")) {
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.VISIBLE);
            if (!fromPersonalZone) {
                // layoutType "1" turns on inner-screen mode, and onPause leaves it again under the
                // same fromPersonalZone and layoutType checks.
                if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
                    enterInnerScreen();
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        // The activity's save bar is hidden on every pause, whatever formDataId is.
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);

        if (!fromPersonalZone) {
            if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
                exitInnerScreen();
            }
        }

        super.onPause();
    }

    @Override
    public void onServerRequest(JSONObject serverRequest) {
        try {
            if (serverRequest.getString("type").equals("serverRequest")) {
                // Any other responseCode dismisses the progress, re-enables the save button and
                // shows a communication error toast, all on the UI thread.
                if (serverRequest.getJSONObject("server_data").getInt("responseCode") == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(serverRequest));
                } else {
                    hostActivity.runOnUiThread(() -> {
                        ((BizBaseActivity) hostActivity).dismissProgress();
                        hostActivity.findViewById(R.id.btnSaveMainLayout).setClickable(true);
                        AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                                hostActivity.getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchResponse(JSONObject serverRequest) {
        try {
            // server_data goes on as a string that getJSON parses again; caller.requestCode
            // decides between the save and load branches.
            getJSON(serverRequest.getJSONObject("caller").getInt("requestCode"),
                    serverRequest.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
