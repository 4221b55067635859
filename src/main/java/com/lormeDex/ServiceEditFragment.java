/*
 * Runs inside AdminPopUpActivity to edit either an image with text or a meeting with service and
 * employee pickers. onCreateView reads the arguments, loads the image and text, and sets up the
 * service spinner for the structure ids that show pickers. A service selection asks
 * FormBuilder.loadEmployees for that service's staff, and getJSON turns replies tagged 314 into
 * the employee spinner. The image buttons start the chooser or editor from the host activity and
 * leave the target view in MyApp. MyApp's isImageChanged, imagePath and imageUri fields then carry
 * the chosen image back. The OK button builds a result Intent according to the host's action type
 * and finishes the activity.
 */
package com.lormeDex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.meldeto.DiscountSpinnerAdapter;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.LinkedImageElement;
import com.galvotec.FormBuilder;
import com.global.ScrollChangeListener;
import com.global.PaptapApplication;
import com.global.burhanrashid52.imageeditor.EditImageActivity;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;
import devTools.ScrollHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

/**
 * Edit popup for one content item or meeting. The host activity is cast to both AdminPopUpActivity
 * and MyApp, so it must be both. The host's action type decides what the OK button saves.
 */
public class ServiceEditFragment extends BaseFormFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        ScrollChangeListener, ScrollHelper.ScrollChangeListener {

    /**
     * Holds the description, the notes or the label, depending on contentType; its text is written
     * back on save.
     */
    private EditText textBox;
    /**
     * Shows the item's image; it is also handed to MyApp as targetImageView before an image is
     * picked or edited.
     */
    private ImageView imageBox;
    /**
     * Null when a new item is being created. Otherwise it is cast to LinkedContentElement or
     * LinkedImageElement, depending on contentType and the action type.
     */
    private BizItem contentObject;
    /**
     * Picks which text goes into textBox: 6 reads a description, 7 reads notes, and any other
     * value reads the label.
     */
    private int contentType;
    /**
     * Index from the arguments, returned in the result Intent for every save path except action
     * type 9.
     */
    private int position;

    private boolean isSubmitting = true;
    /**
     * Header shade of this layout, faded by onScrollChanged instead of the base class's shade.
     */
    private ImageView headerShade3;
    /**
     * Business id passed to FormBuilder.loadEmployees with each selected service's token.
     */
    private String bizId;
    private int structureId;
    /**
     * Stays null until the first employee reply reaches loadEmployees. Saves for action types 8
     * and 11 are refused while it is null or empty.
     */
    private ArrayList<BizConfig> employees;
    private Spinner employeeSpinner;
    /**
     * The BizConfig fields are reused across both lists. Token holds the id and account the name;
     * region holds the price for a service and the picture for an employee.
     */
    private BizConfig selectedService;
    private BizConfig selectedEmployee;
    private Spinner serviceSpinner;
    private ArrayList<BizConfig> serviceItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.admin_layout_service_edit, container, false);
        Bundle args = getArguments();
        // Sets the base class's spacer to the status bar height, taken from the application
        // context.
        setSpaceHeight(AppUtils.getStatusBarHeight(PaptapApplication.getAppContext()));
        position = args.getInt("position");

        ((ScrollViewExt) rootView.findViewById(R.id.connectScrollView)).setScrollViewListener(this);

        headerShade3 = (ImageView) rootView.findViewById(R.id.header_shade);

        ((MyApp) getActivity()).backLabel = args.getString("backLabel");

        //get params from previous frag

        structureId = args.getInt("structureId");
        // The item arrives serialized in the arguments, so edits apply to this fragment's copy and
        // only reach the caller through the result Intent.
        contentObject = (BizItem) args.getSerializable("contentObject");
        contentType = args.getInt("contentType");
        bizId = args.getString("bizid");

        //display save btn in container activity
        AppUtils.tintImage(((AdminPopUpActivity) getActivity()).getHeaderIcon(),getActivity().getResources().getColor(R.color.adminBlueDark));
        ((AdminPopUpActivity) getActivity()).getOkButton().setVisibility(View.VISIBLE);
        ((AdminPopUpActivity) getActivity()).getOkButton().setOnClickListener(this);

        // The OK button belongs to the host activity and is tinted here; its clicks come to this
        // fragment's onClick as btnOkPopUp.
        AppUtils.tintImage(((AdminPopUpActivity) getActivity()).getOkButton(),getActivity().getResources().getColor(R.color.adminBlueDark));

        // Hides the pickers for ids 112 and 114, and for 116 only with contentType 6. For example,
        // 116 with type 7 keeps the pickers. When they are hidden, the notes label gets a 36dp top
        // margin, and both spinner fields stay null.
        if(structureId==112||structureId==114||(structureId==116&&contentType==6)){ //hide the employee and service pickers
            rootView.findViewById(R.id.constraintLayout).setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.textNotesLabel).getLayoutParams();
            params.topMargin = AppUtils.dpToPx(36);
        }else {
            employeeSpinner = (Spinner) rootView.findViewById(R.id.employeeSpinnerBox);

            // Only this branch reads serviceItems, so the service list is needed only when the
            // pickers are shown.
            serviceItems = (ArrayList<BizConfig>) args.getSerializable("serviceItems");
            int selectedIndex =0;
            // In edit mode the meeting's service id is matched against each token, and the first
            // match sets both the selection and its index. If none matches, the spinner starts at
            // index 0.
            if(((AdminPopUpActivity) getActivity()).getActionType()==11){//in edit preselect the meeting's service
                for(int i=0,l=serviceItems.size();i<l;i++){
                    if(serviceItems.get(i).getToken().equals(((LinkedImageElement) contentObject).getServiceId())){
                        selectedService = serviceItems.get(i);
                        selectedIndex=i;
                        break;
                    }
                }
            }else
                selectedService =serviceItems.get(0);

            serviceSpinner = (Spinner) rootView.findViewById(R.id.serviceSpinnerBox);
            // The service spinner is set up here. The employee spinner is set up only once
            // loadEmployees has a list.
            setupSpinner(serviceSpinner,serviceItems,selectedIndex);
        }

        // Ids 115, 111 and 113 hide the notes field, its label and its required marker. Save still
        // reads textBox's text, whatever it holds.
        if(structureId==115||structureId==111||structureId==113){
            rootView.findViewById(R.id.textNotesReq).setVisibility(View.GONE);
            rootView.findViewById(R.id.textNotesLabel).setVisibility(View.GONE);
            rootView.findViewById(R.id.textBox).setVisibility(View.GONE);
        }

        //init section inputs
        rootView.findViewById(R.id.changeImage).setOnClickListener(this);
        // Both image buttons share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.editImage).setOnClickListener(this);

        imageBox = (ImageView) rootView.findViewById(R.id.imageBox);

        //text input
        textBox = (EditText) rootView.findViewById(R.id.textBox);


        //load image from a URL or a local file, then the text according to type
        if(contentObject!=null) {
            // Names holding "http" or starting with "file:" are loaded as URI strings. Anything
            // else, such as "/sdcard/a.png", is treated as a local path and goes through new File.
            if (contentObject.getName().contains("http") || contentObject.getName().startsWith("file:")) {
                Picasso.with(getActivity()).load(contentObject.getName()).into(imageBox);
            }else
                Picasso.with(getActivity()).load(new File(contentObject.getName())).into(imageBox);

            // For example, contentType 7 shows the meeting's notes, while type 3 would show the
            // plain label.
            if (contentType == 6) {
                textBox.setText(((LinkedContentElement) contentObject).getDescription());
            } else if(contentType==7) {
                textBox.setText(((LinkedImageElement)contentObject).getNotes());
            } else {
                textBox.setText(contentObject.getLabel());
            }
        }
        return rootView;
    }
    /**
     * Styles the spinner, attaches a DiscountSpinnerAdapter that is told the selected index,
     * selects that index and registers this fragment for selections. It runs once for the service
     * list and again on every employee reload, each time replacing the adapter.
     */
    private void setupSpinner(Spinner spinner,  ArrayList<BizConfig> list, int selectedIndex){
        // Custom size for the spinner popup menu Scroll behaviour
        try {
            // Reads the Spinner's private mPopup field by reflection to give its popup a fixed
            // 800px height. If the field is missing, not accessible or not a ListPopupWindow, the
            // caught error leaves the default popup height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);

            // Set popupWindow height to 800px
            popupWindow.setHeight(800);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        // The spinner background is tinted with the colour string stored under the
        // "appManagerColor" preference.
        spinner.getBackground().setColorFilter(Color.parseColor(AppUtils.getPreference("appManagerColor")), PorterDuff.Mode.SRC_ATOP);
        Drawable popupBorder = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
        popupBorder.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinner.setPopupBackgroundDrawable(popupBorder );

        DiscountSpinnerAdapter dataAdapter = new DiscountSpinnerAdapter(getActivity(), list,selectedIndex);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // The adapter receives selectedIndex and the spinner selects it, so the list highlight and
        // the shown item start on the same entry.
        spinner.setSelection(selectedIndex);

        // listen for selection changes
        spinner.setOnItemSelectedListener(this);
    }


    /**
     * Only calls super; this screen changes no header state that would need undoing on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // At offset 0 the shade fades out, and at any other vertical offset it fades in.
        if(y==0)
            fadeOutShade (headerShade3);
        else
            fadeInShade(headerShade3);
    }


    @Override
    public void onClick(View v) {
        // MyApp's section and item indexes are set to -1 and imageBox becomes the target. The
        // chooser is started from the activity with request code 200, so the result goes to the
        // host activity's onActivityResult, not to this fragment.
        if(v.getId()==R.id.changeImage){
            ((MyApp)getActivity()).imageSectionIndex = -1;
            ((MyApp)getActivity()).imageItemIndex = -1;
            ((MyApp)getActivity()).targetImageView =imageBox;
            getActivity().startActivityForResult(buildImageSourceChooser(), 200);
        }
        if(v.getId()==R.id.editImage){
            // The editor gets the newly chosen image's URI when isImageChanged is set, otherwise
            // the item's stored name. With neither, a toast asks for a picture and nothing starts.
            // The request code is 60.
            Intent editProfileImage = new Intent(getActivity(), EditImageActivity.class);
            if(((MyApp)getActivity()).isImageChanged){
                editProfileImage.putExtra("locationUri",((MyApp)getActivity()).imageUri);
            }else if(contentObject!=null)
                editProfileImage.putExtra("location", contentObject.getName());
            else{
                AppUtils.showToast(getActivity(),(ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.select_pic_before_edit),"error");
                return;
            }

            ((MyApp)getActivity()).targetImageView =imageBox;
            getActivity().startActivityForResult(editProfileImage, 60);
        }
        // Each action type saves differently. 5 and 7 save an image and label, 8 creates a
        // meeting, 9 and 10 update a description, and 11 updates an existing meeting. For any
        // other type the press does nothing.
        if(v.getId()==R.id.btnOkPopUp){//save
            isSubmitting = false;

            if(((AdminPopUpActivity) getActivity()).getActionType()==5
                    || ((AdminPopUpActivity) getActivity()).getActionType()==7){
                Intent returnIntent = new Intent();
                // An existing item takes imagePath only when a new image was chosen. A new BizItem
                // always takes imagePath, even when no image was picked.
                if(contentObject!=null){
                    if(((MyApp)getActivity()).isImageChanged)
                        contentObject.setName(((MyApp)getActivity()).imagePath);
                    contentObject.setLabel(textBox.getText().toString());

                    returnIntent.putExtra("position", position);
                    returnIntent.putExtra("contentObject",contentObject);
                }else{
                    // This local BizItem shadows the contentObject field; only the local object
                    // goes into the result.
                    BizItem contentObject = new BizItem();
                    contentObject.setName(((MyApp)getActivity()).imagePath);
                    contentObject.setLabel(textBox.getText().toString());

                    returnIntent.putExtra("contentObject",contentObject);
                    returnIntent.putExtra("position", position);
                }
                getActivity().setResult(Activity.RESULT_OK,returnIntent);
                // On API 21 and above the transition helper is marked as exiting before
                // finishAfterTransition. Older versions finish and then slide the popup down.
                if (Build.VERSION.SDK_INT >= 21) {
                    ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                    getActivity().finishAfterTransition();
                }else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }
            }else if(((AdminPopUpActivity) getActivity()).getActionType()==8){
                Intent returnIntent = new Intent();
                // Action type 8 acts only when no item was passed in. With an existing
                // contentObject the OK press does nothing.
                if(contentObject==null){
                    LinkedImageElement imageObject = new LinkedImageElement();

                    // A new meeting needs a chosen image, stored as imageUri's path rather than
                    // imagePath.
                    if (((MyApp) getActivity()).isImageChanged)
                        imageObject.setName(((MyApp) getActivity()).imageUri.getPath());
                    else{
                        AppUtils.showToast(getActivity(),(ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.select_image),"error");
                        return;
                    }
                    // Employees must have been loaded and be non-empty; this toast reuses the
                    // pick_both message.
                    if(employees==null||employees.size()==0) {
                        AppUtils.showToast(getActivity(),(ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.pick_both),"error");
                        return;
                    }
                    // The id is the current time in milliseconds modulo 100000, which gives at
                    // most five digits. For example, 123456789 becomes "56789".
                    imageObject.setId(""+System.currentTimeMillis()%100000);
                    imageObject.setEmployeeId(selectedEmployee.getToken());
                    imageObject.setEmployeePic(selectedEmployee.getRegion());
                    imageObject.setEmployeeName(selectedEmployee.getAccount());
                    imageObject.setServiceId(selectedService.getToken());
                    imageObject.setLabel(selectedService.getAccount());
                    imageObject.setServiceName(selectedService.getAccount());
                    // The service's region string is parsed as the price, whereas the employee's
                    // region was stored as the picture.
                    imageObject.setPrice(Float.valueOf(selectedService.getRegion()));
                    imageObject.setNotes(textBox.getText().toString());

                    returnIntent.putExtra("meeting", imageObject);
                    ((MyApp) getActivity()).isImageChanged = false;
                    getActivity().setResult(Activity.RESULT_OK,returnIntent);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                        getActivity().finishAfterTransition();
                    }else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }

                }
            }else if(((AdminPopUpActivity) getActivity()).getActionType()==9) {
                ((AdminPopUpActivity) getActivity()).setChangesPending(false);
                Intent returnIntent = new Intent();
                // Action type 9 updates the description and clears the host's pending-changes flag
                // before the check, but returns no position. With no contentObject, nothing is
                // returned and the popup stays open.
                if(contentObject!=null){
                    if(((MyApp)getActivity()).isImageChanged)
                        contentObject.setName(((MyApp)getActivity()).imagePath);

                    ((LinkedContentElement)contentObject).setDescription(textBox.getText().toString());
                    returnIntent.putExtra("contentObject",contentObject);

                    ((MyApp)getActivity()).isImageChanged=false;
                    returnIntent.putExtra("contentObject",contentObject);
                    getActivity().setResult(Activity.RESULT_OK,returnIntent);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                        getActivity().finishAfterTransition();
                    }else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }
                }
            }else if(((AdminPopUpActivity) getActivity()).getActionType()==10) {
                Intent returnIntent = new Intent();
                if(contentObject!=null){
                    if(((MyApp)getActivity()).isImageChanged)
                        contentObject.setName(((MyApp)getActivity()).imagePath);

                    ((LinkedContentElement) contentObject).setDescription(textBox.getText().toString());
                    // Unlike type 9, type 10 marks the item as synced and returns its position.
                    contentObject.setSynced(true);
                    returnIntent.putExtra("contentObject",contentObject);
                    returnIntent.putExtra("position", position);

                    ((MyApp)getActivity()).isImageChanged=false;
                    getActivity().setResult(Activity.RESULT_OK,returnIntent);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                        getActivity().finishAfterTransition();
                    }else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                    }
                }
            }else if(((AdminPopUpActivity) getActivity()).getActionType()==11) {
                Intent returnIntent = new Intent();

                // Editing a meeting also needs a non-empty employee list. The service and employee
                // are both taken again from the current spinner selections.
                if(employees==null||employees.size()==0) {
                    AppUtils.showToast(getActivity(),(ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id),getResources().getString(R.string.pick_both),"error");
                    return;
                }
                // contentObject must be a LinkedImageElement for this action type, as it is for
                // the preselection in onCreateView.
                LinkedImageElement imageObject = (LinkedImageElement)contentObject;

                if (((MyApp) getActivity()).isImageChanged)
                    imageObject.setName(((MyApp) getActivity()).imagePath);

                imageObject.setEmployeeId(selectedEmployee.getToken());
                imageObject.setEmployeePic(selectedEmployee.getRegion());
                imageObject.setEmployeeName(selectedEmployee.getAccount());
                imageObject.setServiceId(selectedService.getToken());
                imageObject.setLabel(selectedService.getAccount());
                imageObject.setServiceName(selectedService.getAccount());
                imageObject.setPrice(Float.valueOf(selectedService.getRegion()));
                imageObject.setNotes(textBox.getText().toString());
                imageObject.setSynced(true);

                returnIntent.putExtra("meeting", imageObject);
                returnIntent.putExtra("position", position);
                ((MyApp) getActivity()).isImageChanged = false;
                getActivity().setResult(Activity.RESULT_OK,returnIntent);
                if (Build.VERSION.SDK_INT >= 21) {
                    ((AdminPopUpActivity) getActivity()).getTransitionHelper().setExiting(true);
                    getActivity().finishAfterTransition();
                }else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                }

            }
        }
    }
    /**
     * builds an image source chooser from the camera and gallery activities
     * @return the chooser intent
     */
    private Intent buildImageSourceChooser(){
        // The camera output target is set up first so each camera intent can be pointed at it.
        // Every camera app and every gallery app gets its own intent, aimed at that app's
        // component.
        Uri outPutfileUri = saveForm();
        //get possible activities for intents
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outPutfileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
                // Both extras are added only when saveForm found a cache file. Otherwise the
                // camera intents carry no output location.
                intent.putExtra("return-data", true);
            }
            allIntents.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        //use the documents picker (or the last intent) as the main intent and remove it from the list
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // The system documents picker becomes the main intent if present; otherwise the last
        // intent collected stays as the main one.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed so it does not also appear among EXTRA_INITIAL_INTENTS.
        allIntents.remove(mainIntent);

        //Set up the chooser
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // convert intentList to array
        Parcelable[] extraIntents = allIntents.toArray(new Parcelable[allIntents.size()]);


        // Add extra intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return chooserIntent;
    }
    private Uri saveForm(){
        // output location for the camera picture, null without an external cache dir
        File cacheDir = getActivity().getExternalCacheDir();
        // Always the same file name in the external cache, so each new camera picture replaces the
        // last. Without an external cache dir the result is null.
        return (cacheDir!=null)? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.png")):null;
    }

    @Override
    public void getJSON(int requestTag, String result) {
        // Only replies tagged 314 are handled, and the base class's getJSON is not called for any
        // tag.
        if (requestTag == 314) {
            try {
                JSONArray jarray = new JSONObject(result).getJSONArray("rows");
                //parse response

                loadEmployees(jarray);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a bad reply the employee spinner is rebuilt empty, so saves for types 8 and
                // 11 are refused. hideLoading runs on both paths and pairs with showLoading in
                // onItemSelected.
                loadEmployees(new JSONArray());
                selectedEmployee = null;
            }
            ((MyApp) getActivity()).hideLoading();
        }
    }

    /**
     * Rebuilds the employee list from "emp_id", "emp_name" and "emp_pic" in each row. For action
     * type 11 the row matching the meeting's employee id is selected; for example, rows A, B, C
     * with the meeting on B give index 1. The loop does not break, so a later duplicate id wins. A
     * row that fails to parse stops the loop, and the rows read so far are kept.
     */
    public void loadEmployees(JSONArray jsonResponse){
        employees = new ArrayList <> ();
        int selectedIndex =0;

        try {
            JSONObject jsonObject;
            BizConfig bizConfig = null;
            for(int i=0;i< jsonResponse.length();i++){
                jsonObject = jsonResponse.getJSONObject(i);
                bizConfig = new BizConfig();
                String ptcId = jsonObject.getString("emp_id");
                if(((AdminPopUpActivity) getActivity()).getActionType()==11){
                    if(ptcId.equals(((LinkedImageElement)contentObject).getEmployeeId()))
                        selectedIndex =i;
                }
                bizConfig.setToken(ptcId);
                bizConfig.setAccount(jsonObject.getString("emp_name"));
                bizConfig.setRegion(jsonObject.getString("emp_pic"));
                employees.add(bizConfig);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an empty list, selectedEmployee keeps whatever value it had before.
        if (!employees.isEmpty()) {
            selectedEmployee = employees.get(selectedIndex);
        }
        // Called on every reload, so the employee spinner always reflects the latest service's
        // staff.
        setupSpinner(employeeSpinner,employees,selectedIndex);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The spinner's id tells the two lists apart. An employee selection is only stored, while
        // a service selection also shows loading and requests that service's employees. Both then
        // record the position in the adapter's selectedPosition.
        switch (parent.getId()){
            case R.id.employeeSpinnerBox:
                selectedEmployee = (BizConfig) parent.getSelectedItem();
                break;
            case R.id.serviceSpinnerBox:
                selectedService = (BizConfig) parent.getSelectedItem();
                ((MyApp) getActivity()).showLoading("");
                FormBuilder.loadEmployees(this, bizId, selectedService.getToken());
                break;
        }

        ((DiscountSpinnerAdapter) parent.getAdapter()).selectedPosition = position;
    }

    /**
     * The previous selectedService and selectedEmployee are kept when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Only calls super; no state is saved on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
