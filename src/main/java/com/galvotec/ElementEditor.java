/*
 * Builds themed Android views for content elements and edits them through a server admin API.
 * buildView picks a creator by the element's type string. Each creator tags its text and image
 * children with md_ keys and tags the root view with the PTBizLevelData it shows. Editing runs in
 * order: showPopup fills the form container through FormBuilder, then validateAndSubmit reads the
 * tapped view's data tag, checks the form and copies each form item's value into the matching
 * tagged child and, through setElementValue, into the data object. The fields currentView and
 * elementsLayout carry state between these calls and the video thumbnail reply, and getJSON hands
 * every server reply to the ResultCallback.
 */
package com.galvotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.SliderAdapter;
import com.lormeDex.MyApp;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.ScheduleItem;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiTask.ApiCallback so that the tasks it creates, each given this object and a
 * request code, report their responses to getJSON.
 */
public class ElementEditor implements ApiTask.ApiCallback {

    /**
     * Host screen used for resources, toasts, inflating and starting activities; hideElement,
     * deleteElement and deleteMultiElements cast it to MyApp, so those three need a MyApp
     * instance.
     */
    private Activity activity;
    public BizData bizData;
    /**
     * Form wrapper found by showPopup; updateGallery and the md_pic cases of setElementValue
     * search it by tag, so they need showPopup to have run first for the current form.
     */
    private LinearLayout elementsLayout;
    /**
     * Source of the biz id put in request URLs and of the colour strings the view builders pass to
     * Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
     */
    private BizData theme;
    /**
     * Receives every response from getJSON, whatever its request code.
     */
    private ElementEditor.ResultCallback callback;
    /**
     * The element view last passed to validateAndSubmit; updateLocationAddress, updateGallery and
     * the code 30 branch of getJSON all read it, so a thumbnail reply is applied to whichever view
     * was validated last.
     */
    private View currentView;

    /**
     * The constructor the server and view methods below rely on, since they read activity, theme
     * or callback.
     */
    public ElementEditor(Activity activity, BizData theme, ElementEditor.ResultCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.theme = theme;
    }

    /**
     * Leaves every field null; of the public methods only toJson reads no field, so it is the only
     * one usable on an instance made this way.
     */
    public ElementEditor() {
    }

    /**
     * Called with the request code given to the ApiTask and the raw response text, once per reply
     * that reaches getJSON.
     */
    public interface ResultCallback {
        void onResult(int requestID, Object response);
    }

    /**
     * Requests the levels of module mod under parent for the theme's business with request code
     * 301; without a network connection it only shows a toast and sends nothing.
     */
    public void loadBizLevels(int mod, int parent) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            // The base URL comes from a stored preference; the int arguments format through %s as
            // plain decimal, so mod 5 and parent 0 give modId=5&parentId=0.
            String url = String.format("%s/api/app_admin.php?action=%s&modId=%s&parentId=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getBizLevels", mod, parent, theme.getBizId());

            ApiTask task = new ApiTask(301, this, PaptapApplication.getAppContext());

            // The second slot is null in every request here; the methods that send a body add it
            // as a third element.
            task.execute(new String[]{url, null});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Sends an already encoded body under action saveBizLevels with request code 304;
     * saveLevelList is the method here that builds such a body.
     */
    public void saveBizLevels(int mod, String params) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            String url = String.format("%s/api/app_admin.php?action=%s&modId=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "saveBizLevels", mod, theme.getBizId());

            ApiTask task = new ApiTask(304, this, PaptapApplication.getAppContext());

            task.execute(new String[]{url, null, params});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Serialises each item with toJson into a JSONArray, then sends that array as a string value
     * under "elements" alongside mod_id, level and parent, so the elements travel as nested JSON
     * text rather than a nested array. An empty list sends "[]".
     */
    public void saveLevelList(ArrayList<PTBizLevelData> list, int mod, int level, int parent) {
        JSONArray elements = new JSONArray();

        for (PTBizLevelData levelItem : list) {
            elements.put(toJson(levelItem));
        }

        JSONObject payload = new JSONObject();
        String params = "";
        // If putting a value or buildPostData throws, the exception is dropped and params stays
        // empty, and saveBizLevels below still sends the request with that empty body.
        try {
            payload.put("mod_id", mod);
            payload.put("level", level);
            payload.put("parent", parent);
            payload.put("elements", elements.toString());

            params = config.AppSettings.buildPostData(payload, true);
        } catch (Exception e) {
        }

        saveBizLevels(mod, params);
    }

    /**
     * Sends one element, serialised by toJson and encoded by buildPostData, under action
     * editElement with request code 306; offline it only shows the toast.
     */
    public void editElement(PTBizLevelData data) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            String params = config.AppSettings.buildPostData(toJson(data), true);

            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "editElement", theme.getBizId());

            ApiTask task = new ApiTask(306, this, PaptapApplication.getAppContext());

            task.execute(new String[]{url, null, params});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Copies the element's getters into md_ keys. Each text field has its double quotes prefixed
     * with a backslash and is then URL-encoded as UTF-8, so a header Say "hi" becomes
     * Say+%5C%22hi%5C%22. A null text getter makes replace throw; the catch prints it and the
     * method returns an object holding only the keys put before that point.
     */
    public JSONObject toJson(PTBizLevelData data) {
        JSONObject levelItem = new JSONObject();

        try {
            levelItem.put("md_type", data.getLdType());
            levelItem.put("md_row_id", data.getLdRowId());
            levelItem.put("md_biz_id", data.getLdBizId());
            levelItem.put("md_mod_id", data.getLdModId());
            levelItem.put("md_level_no", data.getLdLevelNo());
            levelItem.put("md_parent", data.getLdParent());
            levelItem.put("md_icon", data.getLdIcon());
            levelItem.put("md_head", URLEncoder.encode(data.getLdHeader().replace("\"", "\\\""), "utf-8"));
            levelItem.put("md_desc", URLEncoder.encode(data.getLdDesc().replace("\"", "\\\""), "utf-8"));
            // When the element id is 30, md_info carries the country value instead of the big info
            // text; the five numbered info fields are sent the same way in both cases.
            if (data.getLdElementId() == 30) {
                levelItem.put("md_info", URLEncoder.encode(data.getLdCountry().replace("\"", "\\\""), "utf-8"));
            } else {
                levelItem.put("md_info", URLEncoder.encode(data.getLdBigInfo().replace("\"", "\\\""), "utf-8"));
            }
            levelItem.put("md_info1", URLEncoder.encode(data.getLdBigInfo1().replace("\"", "\\\""), "utf-8"));
            levelItem.put("md_info2", URLEncoder.encode(data.getLdBigInfo2().replace("\"", "\\\""), "utf-8"));
            levelItem.put("md_info3", URLEncoder.encode(data.getLdBigInfo3().replace("\"", "\\\""), "utf-8"));
            levelItem.put("md_info4", URLEncoder.encode(data.getLdBigInfo4().replace("\"", "\\\""), "utf-8"));
            levelItem.put("md_info5", URLEncoder.encode(data.getLdBigInfo5().replace("\"", "\\\""), "utf-8"));
            // The sub-images JSONObject is put as a nested object, neither turned into text nor
            // URL-encoded, unlike the text fields above.
            levelItem.put("biz_level_img", data.getLdSubImages());
            levelItem.put("md_element", data.getLdElementId());
            levelItem.put("md_content", data.getMdContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return levelItem;
    }

    /**
     * Builds a view with its click handlers attached; buildView with true gives the same view
     * without them.
     */
    public View createView(PTBizLevelData data) {
        return buildView(data, false);
    }

    /**
     * The three image types share one builder, and only the two image builders use disableEvent.
     * An unknown type returns null, which callers must check, and a null type makes the string
     * switch throw NullPointerException. Every builder tags its root view with data, which
     * validateAndSubmit reads back.
     */
    public View buildView(PTBizLevelData data, boolean disableEvent) {

        View mView;

        switch (data.getLdType()) {
            case "Image":
            case "product_image":
            case "coupon_image":
                mView = createImageView(data, disableEvent);
                break;

            case "Image_Free":
                mView = createFreeImageView(data, disableEvent);
                break;

            case "Paragraph":
                mView = createParagraphView(data);
                break;

            case "Video":
                mView = createVideoView(data);
                break;

            case "large_text":
                mView = createLargeTextView(data);
                break;

            case "quote":
                mView = createQuoteView(data);
                break;

            case "Phone":
                mView = createPhoneView(data);
                break;

            case "Web_Link":
                mView = createWebLinkView(data);
                break;

            case "PDF":
                mView = createPdfView(data);
                break;

            case "Map":
                mView = createMapView(data);
                break;

            case "Audio":
                mView = createAudioView(data);
                break;

            case "Slider":
                mView = createSliderView(data);
                break;

            default:
                return null;
        }

        return mView;
    }

    /**
     * Inflates the admin form into popupData and attaches it, then registers its elementsWrapper
     * with FormBuilder as the form container and sets the usable width before asking FormBuilder
     * to build the form for data. It must run before validateAndSubmit, which reads the same
     * container and FormBuilder.formItems.
     */
    public void showPopup(PTBizLevelData data) {
        LinearLayout popupData = (LinearLayout) activity.findViewById(R.id.popupData);

        LayoutInflater.from(activity).inflate(R.layout.admin_popup_elements, popupData, true);
        elementsLayout = (LinearLayout) popupData.findViewById(R.id.elementsWrapper);
        FormBuilder.formContainer = elementsLayout;

        ArrayList<Object> dimensions = AppUtils.getScreenSize(activity);
        // The cast requires elementsWrapper's layout parameters to be FrameLayout ones. The usable
        // width is the screen width less the left margin on both sides: a 1080 px screen with a 24
        // px margin gives 1032.
        int margin = ((FrameLayout.LayoutParams) elementsLayout.getLayoutParams()).leftMargin;
        FormBuilder.screenWidth = (int) dimensions.get(0) - (margin * 2);

        FormBuilder.openElementForm(data);

        // Emptied after openElementForm and before the createView calls below, so whatever
        // openElementForm left in fieldKeys is discarded.
        FormBuilder.fieldKeys.clear();

        int i;
        for (i = 0; i < FormBuilder.formItems.size(); ++i) {
            ScheduleItem element = FormBuilder.formItems.get(i);

            // Each item names its layout resource through getDayActive; getIdentifier returns 0
            // for a name with no layout, and such items get no view in the form.
            int layoutID = activity.getResources().getIdentifier(element.getDayActive(), "layout", activity.getPackageName());
            if (layoutID > 0) {

                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // With a null parent, the layout_ attributes on the resource's root are not turned
                // into layout parameters.
                View dynamicLayout = layoutInflater.inflate(layoutID, null);

                elementsLayout.addView(FormBuilder.createView(dynamicLayout, element, activity));
            }
        }
    }

    /**
     * view must come from buildView, whose tag is the PTBizLevelData being edited. findChildByTag
     * scans the form and returns "-1" to "-4" for the four error kinds, each shown as its own
     * toast; otherwise the type check runs and, if it passes, result is set to "1" and the form
     * values are copied out. The return value is whether result ends as "1".
     */
    public boolean validateAndSubmit(View view) {

        currentView = view;
        PTBizLevelData data = (PTBizLevelData) currentView.getTag();

        String result = FormBuilder.findChildByTag(elementsLayout, "");

        // Validation rules
        if (result.equals("-1")) {
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.fill_required_fields), "error", false);
        } else if (result.equals("-2")) {
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.wrong_mail_format), "error", false);
        } else if (result.equals("-3")) {
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.menu_label_254), "error", false);
        } else if (result.equals("-4")) {
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.wrong_url), "error", false);
        } else {

            // Only Video, Map and Slider have an extra check; every other type counts as valid
            // here.
            Boolean isValid = true;
            switch (data.getLdType()) {
                case "Video":
                    // Besides checking the URL, this starts the thumbnail request whose reply
                    // getJSON applies to currentView.
                    isValid = checkVideoUrl();
                    break;

                case "Map":
                    isValid = updateLocationAddress();
                    break;

                case "Slider":
                    isValid = updateGallery();
                    break;

            }

            if (isValid) {

                result = "1";

                // For each form item, getStartTime is the field key, getSubtitle the entered value
                // and getDayNumber the field kind. With key md_desc and value Opening hours, the
                // child tagged md_desc in the element view shows that text and becomes visible,
                // and setElementValue sets the element's LdDesc to it.
                for (int i = 0; i < FormBuilder.formItems.size(); ++i) {
                    ScheduleItem element = FormBuilder.formItems.get(i);

                    // Only the element view's own children are searched; an item whose key no
                    // child carries is still written to the data at the end of the loop.
                    View fieldView = currentView.findViewWithTag(element.getStartTime());

                    if (fieldView != null) {
                        switch (element.getDayNumber()) {
                            // Text fields are hidden when the entered value is empty, matching how
                            // the builders hide empty fields when first drawing the element.
                            case "text":
                            case "bigtext":
                                ((TextView) fieldView).setText(element.getSubtitle());

                                if (element.getSubtitle().isEmpty()) {
                                    fieldView.setVisibility(View.GONE);
                                } else {
                                    fieldView.setVisibility(View.VISIBLE);
                                }

                                break;

                            // The form image's drawable object is given to the element view's
                            // ImageView, so both show the same drawable instance; a null form
                            // ImageView leaves the element image unchanged.
                            case "image":
                                if (element.getImageView() != null) {
                                    ((ImageView) fieldView).setImageDrawable(element.getImageView().getDrawable());
                                }

                                break;

                            // For a pdf item the first cell's account text becomes md_desc, and
                            // the item's own key is still written afterwards with its subtitle.
                            case "pdf":
                                if (element.getCells() != null) {
                                    BizConfig temp = (BizConfig) element.getCells().get(0);

                                    setElementValue(data, "md_desc", temp.getAccount());
                                }

                                break;
                        }
                    }

                    // Items with an empty key skip the data write; keys that setElementValue does
                    // not list are ignored there.
                    if (!element.getStartTime().isEmpty()) {
                        setElementValue(data, element.getStartTime(), element.getSubtitle());
                    }
                }
            }
        }

        return result.equals("1");
    }

    /**
     * Only the item keyed md_info is checked, case-insensitively, for one of three video-host
     * substrings. The first failure shows a toast and returns false; a match starts request 30 and
     * the method returns true at once, before any reply. With no md_info item it returns true and
     * sends nothing.
     */
    private boolean checkVideoUrl() {
        for (int i = 0; i < FormBuilder.formItems.size(); ++i) {
            ScheduleItem element = FormBuilder.formItems.get(i);

            if (element.getStartTime().equals("md_info")) {
                if (!element.getSubtitle().toLowerCase().contains("vimeo") && !element.getSubtitle().toLowerCase().contains("youtube") && !element.getSubtitle().toLowerCase().contains("youtu.be")) {
                    AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.wrong_video_url), "error", false);
                    return false;
                } else {

                    String url = String.format("%s/api/app_admin.php?action=%s&url=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "getVideoThumbnail", Uri.encode(element.getSubtitle()));

                    ApiTask task = new ApiTask(30, this, PaptapApplication.getAppContext());

                    task.execute(new String[]{url, null});
                }
            }
        }

        return true;
    }

    /**
     * Joins the non-empty values of md_country and md_info1 to md_info5 in form order. The
     * separator before a value is set by the previous non-empty one: a space after md_info3,
     * otherwise a comma and space. Items md_info1 12 Main St, md_info3 Springfield, md_info4 12345
     * give 12 Main St, Springfield 12345. The result replaces the locationAddress text in
     * currentView, and the method always returns true.
     */
    private boolean updateLocationAddress() {
        String address = "";
        String comma = "";
        for (int i = 0; i < FormBuilder.formItems.size(); ++i) {
            ScheduleItem element = FormBuilder.formItems.get(i);

            if (element.getStartTime().equals("md_country") || element.getStartTime().equals("md_info1") || element.getStartTime().equals("md_info2") || element.getStartTime().equals("md_info3") || element.getStartTime().equals("md_info4") || element.getStartTime().equals("md_info5")) {
                if (!element.getSubtitle().isEmpty()) {
                    address = String.format("%s%s%s", address, comma, element.getSubtitle());

                    comma = element.getStartTime().equals("md_info3") ? " " : ", ";
                }
            }
        }

        ((TextView) currentView.findViewById(R.id.locationAddress)).setText(address);

        return true;
    }

    /**
     * Rebuilds the image list of the pager in currentView from the md_pic items that have a value.
     * The tag looked up uses the item's position, not the number in its key: the item at index 2
     * is found through md_pic3. That view must exist in elementsLayout with a LinearLayout parent,
     * and a non-null parent tag is used in place of the entered value.
     */
    private boolean updateGallery() {
        SliderAdapter adapter = (SliderAdapter) ((ViewPager) currentView.findViewById(R.id.pager)).getAdapter();

        JSONArray galleryImages = new JSONArray();

        for (int i = 0; i < FormBuilder.formItems.size(); ++i) {
            ScheduleItem element = FormBuilder.formItems.get(i);

            if (element.getStartTime().contains("md_pic") && !element.getSubtitle().isEmpty()) {
                // find by tag
                String tag = String.format("md_pic%s", i + 1);
                View picView = elementsLayout.findViewWithTag(tag);

                LinearLayout temp = (LinearLayout) picView.getParent();
                if (temp.getTag() != null) {
                    galleryImages.put(temp.getTag());
                } else {
                    galleryImages.put(element.getSubtitle());
                }
            }
        }

        // The new list replaces the adapter's images outright, and notifyDataSetChanged makes the
        // pager rebuild its pages. The element's sub-images are written later, by setElementValue.
        adapter.images = galleryImages;
        adapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Text keys go to the matching setter, with value cast to String. md_pdf and the picture keys
     * write into the JSONObject that getLdSubImages returns: md_pdf and md_pic use key "1", and
     * md_picN uses N plus one, so md_pic4 goes to "5" and md_pic10 to "11". Any other key changes
     * nothing.
     */
    private void setElementValue(PTBizLevelData element, String key, Object value) {

        JSONObject images = element.getLdSubImages();

        switch (key) {
            case "md_desc":
                element.setLdDesc((String) value);
                break;

            case "md_head":
                element.setLdHeader((String) value);
                break;

            case "md_info":
                element.setLdBigInfo((String) value);
                break;

            case "md_info1":
                element.setLdBigInfo1((String) value);
                break;

            case "md_info2":
                element.setLdBigInfo2((String) value);
                break;

            case "md_info3":
                element.setLdBigInfo3((String) value);
                break;

            case "md_info4":
                element.setLdBigInfo4((String) value);
                break;

            case "md_info5":
                element.setLdBigInfo5((String) value);
                break;

            case "md_country":
                element.setLdCountry((String) value);
                break;

            case "md_pdf":
                try {
                    images.put("1", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // For a picture key, the tag on the form picture's parent LinearLayout, when set, wins
            // over the entered value. The tagged view must exist in elementsLayout, so this needs
            // showPopup's form.
            case "md_pic":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("1", temp.getTag());
                    } else {
                        images.put("1", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same rule as md_pic, one slot higher; createSliderView reads the slots from "2"
            // upward, so md_pic1 is the first slider image.
            case "md_pic1":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("2", temp.getTag());
                    } else {
                        images.put("2", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic2":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("3", temp.getTag());
                    } else {
                        images.put("3", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic3":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("4", temp.getTag());
                    } else {
                        images.put("4", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic4":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("5", temp.getTag());
                    } else {
                        images.put("5", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic5":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("6", temp.getTag());
                    } else {
                        images.put("6", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic6":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("7", temp.getTag());
                    } else {
                        images.put("7", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic7":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("8", temp.getTag());
                    } else {
                        images.put("8", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic8":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("9", temp.getTag());
                    } else {
                        images.put("9", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "md_pic9":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("10", temp.getTag());
                    } else {
                        images.put("10", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // The highest picture key handled; a key past md_pic10 matches no case and is not
            // stored.
            case "md_pic10":
                try {
                    View picView = elementsLayout.findViewWithTag(key);
                    LinearLayout temp = (LinearLayout) picView.getParent();

                    if (temp.getTag() != null) {
                        images.put("11", temp.getTag());
                    } else {
                        images.put("11", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Tags the ImageView md_pic, the key validateAndSubmit and setElementValue look for. Online,
     * the image named by sub-image "1" is loaded by Picasso from the base URL's bizImages folder,
     * and a click starts the Slider activity with it unless disableEvent. Offline, only mod ids 26
     * and 6 load it through ImageLoader; others stay empty. A missing "1" key is logged and the
     * tagged view is still returned.
     */
    private View createImageView(PTBizLevelData element, boolean disableEvent) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_image, null);

        ImageLoader imageLoader = new ImageLoader(activity);
        final ImageView imageFile = (ImageView) mView.findViewById(R.id.imageFile);
        imageFile.setTag("md_pic");

        try {
            JSONObject imageJSON = element.getLdSubImages();

            if (AppUtils.isNetworkAvailable()) {

                String imgUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", activity), imageJSON.getString("1")), imageJSON.getString("1"));
                Picasso.with(activity).load(imgUrl).into(imageFile);

                if (!disableEvent) {
                    // Captured by the click lambda, so the listener opens exactly the URL computed
                    // here.
                    final String finalImgUrl = imgUrl;
                    imageFile.setOnClickListener(v -> {
                        openImageGallery(finalImgUrl, v);
                    });
                }
            } else {
                if (element.getLdModId() == 26 || element.getLdModId() == 6) {
                    imageLoader.loadImage(imageJSON.getString("1"), activity, imageFile, String.format("bizImages/benefits/%s", DataManager.bizSession.getBizid()), 300, 188, false);
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        mView.setTag(element);

        return mView;
    }

    /**
     * Starts the Slider activity with a one-item image array, so position 0 is the only index it
     * can show.
     */
    private void openImageGallery(String imageURL, View v) {
        int position = 0;
        // Show image from gallery
        Intent gallery = new Intent(activity, com.jaltaTix.Slider.class);
        gallery.putExtra("galleryImages", new String[]{imageURL});
        gallery.putExtra("galleryPosition", position);

        activity.startActivity(gallery);
    }

    /**
     * A value in "1" beginning with http, which includes https, is loaded as is through
     * ImageLoader, becomes the ImageView's tag and gets no click listener. Any other value is
     * resolved against the bizImages folder and loaded by Picasso, with a click unless
     * disableEvent. Unlike createImageView, the ImageView is not tagged md_pic.
     */
    private View createFreeImageView(PTBizLevelData element, boolean disableEvent) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_image, null);

        ImageLoader imageLoader = new ImageLoader(activity);
        ImageView imageFile = (ImageView) mView.findViewById(R.id.imageFile);

        try {
            JSONObject imageJSON = element.getLdSubImages();

            if (imageJSON.getString("1").startsWith("http")) {
                imageFile.setTag(imageJSON.getString("1"));

                imageLoader.loadImage(imageJSON.getString("1"), activity, imageFile);
            } else {
                String imgUrl = AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", activity), imageJSON.getString("1")), imageJSON.getString("1"));
                Picasso.with(activity).load(imgUrl).into(imageFile);

                if (!disableEvent) {
                    final String finalImgUrl = imgUrl;
                    imageFile.setOnClickListener(v -> {
                        openFreeImageGallery(finalImgUrl, v);
                    });
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        mView.setTag(element);

        return mView;
    }

    /**
     * Same launch as openImageGallery: one image at position 0.
     */
    private void openFreeImageGallery(String imageURL, View v) {
        int position = 0;
        // Show image from gallery
        Intent gallery = new Intent(activity, com.jaltaTix.Slider.class);
        gallery.putExtra("galleryImages", new String[]{imageURL});
        gallery.putExtra("galleryPosition", position);

        activity.startActivity(gallery);
    }

    /**
     * Header is tagged md_desc and body md_info, matching the form keys validateAndSubmit copies
     * into them. The header shows when either the description or the label key is non-empty; a
     * non-empty label key wins and names a string resource looked up by name.
     */
    private View createParagraphView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_paragraph, null);

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");

        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name.
        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc()) || !AppUtils.isEmpty(element.getLabelKey())) {
            if (!element.getLabelKey().equals("")) {
                headerText.setText(PaptapApplication.getAppContext().getResources().getIdentifier(element.getLabelKey(), "string", PaptapApplication.getAppContext().getPackageName()));
            } else {
                headerText.setText(element.getLdDesc());
            }
        } else {
            headerText.setVisibility(View.GONE);
        }

        descriptionText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdBigInfo())) {
            descriptionText.setText(element.getLdBigInfo());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        mView.setTag(element);

        return mView;
    }

    /**
     * Shows the description as header, themed backgrounds, a share icon and the thumbnail stored
     * in sub-image "1". The share icon's cache folder is named from the session's theme object,
     * while the other builders use theme.getThemeName(). After a new video URL is submitted,
     * getJSON replaces "1" and reloads this thumbnail.
     */
    private View createVideoView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_video, null);

        ImageLoader imageLoader = new ImageLoader(activity);

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            headerText.setText(element.getLdDesc());
        } else {
            headerText.setVisibility(View.GONE);
        }

        RelativeLayout container = (RelativeLayout) mView.findViewById(R.id.videoContainer);
        container.setBackgroundColor(AppUtils.getContrastColor(theme.getPrimaryColor()));

        LinearLayout videoBackground = (LinearLayout) mView.findViewById(R.id.videoElement);
        videoBackground.setBackgroundColor(Color.parseColor(theme.getAccentColor()));

        ImageView thumbImg = (ImageView) mView.findViewById(R.id.thumbImg);

        ImageView shareVideo = (ImageView) mView.findViewById(R.id.shareVideo);

        imageLoader.loadSvg(String.format("%s/templates/%s/share.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "share.svg", shareVideo, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), theme.getSecondaryColor(), 36, 36);

        try {
            String img = element.getLdSubImages().get("1").toString();
            // The cache file name is the part after the last slash, so .../a/b/thumb.jpg gives
            // thumb.jpg; a value with no slash is used whole because lastIndexOf returns -1.
            String imgName = img.substring(img.lastIndexOf('/') + 1, img.length());
            imageLoader.loadImage(element.getLdSubImages().get("1").toString(), activity, thumbImg, String.format("bizImages/%s", element.getLdBizId()), 320, 177, imgName, true, R.drawable.gallery_placeholder);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        mView.setTag(element);

        return mView;
    }

    /**
     * Header shows big info and is tagged md_info; description shows the description and is tagged
     * md_desc, the reverse of the paragraph layout. The heart button appears only for mod id 3
     * with an empty next view type.
     */
    private View createLargeTextView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_large_text, null);

        if (element.getLdNextViewType().isEmpty() && element.getLdModId() == 3) {
            View heartButtonInner = mView.findViewById(R.id.heartButtonInner);
            heartButtonInner.setVisibility(View.VISIBLE);
        }

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_info");
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_desc");

        // setBreakStrategy exists from API 23; 0 is Layout.BREAK_STRATEGY_SIMPLE.
        if (Build.VERSION.SDK_INT >= 23) {
            headerText.setBreakStrategy(0);
            descriptionText.setBreakStrategy(0);
        }

        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdBigInfo())) {
            headerText.setText(element.getLdBigInfo());
        } else {
            headerText.setVisibility(View.GONE);
        }

        descriptionText.setTextColor(Color.parseColor(theme.getSecondaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            descriptionText.setText(element.getLdDesc());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        mView.setTag(element);

        return mView;
    }

    /**
     * Quote body, name and title are tagged md_info, md_desc and md_head, and each is hidden when
     * empty. Name and title use the contrast colour of the primary colour, and both quote marks
     * are SVGs tinted with the primary colour at 50 by 50.
     */
    private View createQuoteView(PTBizLevelData element) {
        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_quote, null);

        ImageLoader imageLoader = new ImageLoader(activity);

        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");
        TextView nameText = (TextView) mView.findViewById(R.id.nameText);
        nameText.setTag("md_desc");
        TextView titleText = (TextView) mView.findViewById(R.id.titleText);
        titleText.setTag("md_head");

        ImageView leftQuote = (ImageView) mView.findViewById(R.id.leftQuote);
        ImageView rightQuote = (ImageView) mView.findViewById(R.id.rightQuote);

        if (Build.VERSION.SDK_INT >= 23) {
            descriptionText.setBreakStrategy(0);
            descriptionText.setBreakStrategy(0);
        }

        descriptionText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdBigInfo())) {
            descriptionText.setText(element.getLdBigInfo());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        nameText.setTextColor(AppUtils.getContrastColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            nameText.setText(element.getLdDesc());
        } else {
            nameText.setVisibility(View.GONE);
        }

        titleText.setTextColor(AppUtils.getContrastColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdHeader())) {
            titleText.setText(element.getLdHeader());
        } else {
            titleText.setVisibility(View.GONE);
        }

        imageLoader.loadSvg(String.format("%s/templates/%s/quote_left.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "quote_left.svg", leftQuote, String.format("theme/%s", theme.getThemeName()), theme.getPrimaryColor(), 50, 50);
        imageLoader.loadSvg(String.format("%s/templates/%s/quote_right.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "quote_right.svg", rightQuote, String.format("theme/%s", theme.getThemeName()), theme.getPrimaryColor(), 50, 50);

        mView.setTag(element);

        return mView;
    }

    /**
     * Shares element_link with createWebLinkView and differs only in the call.svg icon. The header
     * is tagged md_desc and the underlined number text md_info.
     */
    private View createPhoneView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_link, null);

        ImageLoader imageLoader = new ImageLoader(activity);

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");

        LinearLayout iconStroke = (LinearLayout) mView.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) mView.findViewById(R.id.elementIcon);

        imageLoader.loadSvg(String.format("%s/templates/%s/call.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "call.svg", elementIcon, String.format("theme/%s", theme.getThemeName()), theme.getPrimaryColor(), 36, 36);

        // The cast needs iconStroke's background in the layout to be a shape drawable; it gets a 6
        // px primary-colour stroke and a transparent fill, leaving a ring around the icon.
        GradientDrawable iconStrokeBG = (GradientDrawable) iconStroke.getBackground();
        iconStrokeBG.setStroke(6, Color.parseColor(theme.getPrimaryColor()));
        iconStrokeBG.setColor(ContextCompat.getColor(activity, R.color.transparent));

        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            headerText.setText(element.getLdDesc());
        } else {
            headerText.setVisibility(View.GONE);
        }

        descriptionText.setTextColor(Color.parseColor(theme.getSecondaryColor()));
        // OR-ing the flag keeps the existing paint flags and adds underline.
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (!AppUtils.isEmpty(element.getLdBigInfo())) {
            descriptionText.setText(element.getLdBigInfo());
        } else {
            descriptionText.setVisibility(View.GONE);
        }


        mView.setTag(element);

        return mView;
    }

    /**
     * Same as createPhoneView except for the link.svg icon.
     */
    private View createWebLinkView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_link, null);

        ImageLoader imageLoader = new ImageLoader(activity);

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");

        LinearLayout iconStroke = (LinearLayout) mView.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) mView.findViewById(R.id.elementIcon);

        imageLoader.loadSvg(String.format("%s/templates/%s/link.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "link.svg", elementIcon, String.format("theme/%s", theme.getThemeName()), theme.getPrimaryColor(), 36, 36);

        GradientDrawable iconStrokeBG = (GradientDrawable) iconStroke.getBackground();
        iconStrokeBG.setStroke(6, Color.parseColor(theme.getPrimaryColor()));
        iconStrokeBG.setColor(ContextCompat.getColor(activity, R.color.transparent));

        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            headerText.setText(element.getLdDesc());
        } else {
            headerText.setVisibility(View.GONE);
        }

        descriptionText.setTextColor(Color.parseColor(theme.getSecondaryColor()));
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (!AppUtils.isEmpty(element.getLdBigInfo())) {
            descriptionText.setText(element.getLdBigInfo());
        } else {
            descriptionText.setVisibility(View.GONE);
        }


        mView.setTag(element);

        return mView;
    }

    /**
     * Header is tagged md_head and is set even when empty; the second line shows a fixed label and
     * is tagged md_pdf, a key that setElementValue stores in sub-image "1".
     */
    private View createPdfView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_pdf, null);

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_head");
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_pdf");

        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        headerText.setText(element.getLdHeader());

        descriptionText.setText(activity.getResources().getString(R.string.menu_label_137));
        descriptionText.setTextColor(Color.parseColor(theme.getSecondaryColor()));

        mView.setTag(element);

        return mView;
    }

    /**
     * locationAddress has no tag; updateLocationAddress writes it by id after a Map element is
     * submitted.
     */
    private View createMapView(PTBizLevelData element) {
        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_location, null);

        ImageLoader imageLoader = new ImageLoader(activity);
        // replaceAll turns \' into ' and \" into ", undoing the kind of escaping toJson adds
        // before sending, so O\'Hara St shows as O'Hara St.
        String address = element.getLdBigInfo().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

        TextView headerText = (TextView) mView.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView locationAddress = (TextView) mView.findViewById(R.id.locationAddress);
        TextView descriptionText = (TextView) mView.findViewById(R.id.descriptionText);

        LinearLayout iconStroke = (LinearLayout) mView.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) mView.findViewById(R.id.elementIcon);

        imageLoader.loadSvg(String.format("%s/templates/%s/map.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "map.svg", elementIcon, String.format("theme/%s", theme.getThemeName()), theme.getPrimaryColor(), 36, 36);

        GradientDrawable iconStrokeBG = (GradientDrawable) iconStroke.getBackground();
        iconStrokeBG.setStroke(6, Color.parseColor(theme.getPrimaryColor()));
        iconStrokeBG.setColor(ContextCompat.getColor(activity, R.color.transparent));

        headerText.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(element.getLdDesc())) {
            headerText.setText(element.getLdDesc());
        } else {
            headerText.setVisibility(View.GONE);
        }

        locationAddress.setTextColor(Color.parseColor(theme.getPrimaryColor()));
        if (!AppUtils.isEmpty(address)) {
            locationAddress.setText(address);
        } else {
            locationAddress.setVisibility(View.GONE);
        }

        descriptionText.setText(activity.getResources().getString(R.string.menu_label_388));
        descriptionText.setTextColor(Color.parseColor(theme.getSecondaryColor()));
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mView.setTag(element);

        return mView;
    }

    /**
     * Shows the file player and hides the html container, with the description as song name tagged
     * md_desc. The round play button is three nested ovals: a vertical gradient behind, an accent
     * ring darkened to 0.9 brightness, and a plain accent centre. Play and pause icons are SVGs in
     * the secondary colour, and no playback is set up here.
     */
    private View createAudioView(PTBizLevelData element) {

        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_audio, null);

        ImageLoader imageLoader = new ImageLoader(activity);

        LinearLayout fileContainer = (LinearLayout) mView.findViewById(R.id.fileContainer);
        LinearLayout htmlContainer = (LinearLayout) mView.findViewById(R.id.htmlContainer);
        RelativeLayout audioBorders = (RelativeLayout) mView.findViewById(R.id.audioBorders);

        fileContainer.setBackgroundColor(Color.parseColor(theme.getAccentColor()));
        audioBorders.setBackgroundColor(Color.parseColor(theme.getAccentColor()));

        fileContainer.setVisibility(View.VISIBLE);
        htmlContainer.setVisibility(View.GONE);

        ImageView buttonPlay = (ImageView) mView.findViewById(R.id.buttonPlay);
        ImageView buttonStopPlay = (ImageView) mView.findViewById(R.id.buttonStopPlay);
        TextView textSongName = (TextView) mView.findViewById(R.id.textSongName);
        textSongName.setTag("md_desc");
        textSongName.setText(element.getLdDesc());
        textSongName.setTextColor(Color.parseColor(theme.getPrimaryColor()));

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {

            // resize receives the drawable's actual size, so the gradient spans its full height:
            // button colour at 0.9 brightness at the top, plain button colour in the middle,
            // accent at the bottom, spaced evenly because positions are null.
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, 0, height,
                        new int[]{
                                AppUtils.adjustBrightness(Color.parseColor(theme.getButtonColor()), .9f),
                                Color.parseColor(theme.getButtonColor()),
                                Color.parseColor(theme.getAccentColor())
                        }, null, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable playBackGroundDrawable = new PaintDrawable();
        playBackGroundDrawable.setShape(new OvalShape());
        playBackGroundDrawable.setShaderFactory(sf);
        LinearLayout playBackGround = (LinearLayout) mView.findViewById(R.id.playBackGround);

        AppUtils.setBackground(playBackGround, playBackGroundDrawable);

        LinearLayout playConture = (LinearLayout) mView.findViewById(R.id.playConture);
        PaintDrawable playConturePaint = new PaintDrawable();
        playConturePaint.setShape(new OvalShape());
        // SRC_ATOP paints the colour over the oval's pixels only, tinting the shape.
        playConturePaint.setColorFilter(AppUtils.adjustBrightness(Color.parseColor(theme.getAccentColor()), .9f), PorterDuff.Mode.SRC_ATOP);

        AppUtils.setBackground(playConture, playConturePaint);

        LinearLayout playCenter = (LinearLayout) mView.findViewById(R.id.playCenter);
        PaintDrawable playCenterPaint = new PaintDrawable();
        playCenterPaint.setShape(new OvalShape());
        playCenterPaint.setColorFilter(Color.parseColor(theme.getAccentColor()), PorterDuff.Mode.SRC_ATOP);

        AppUtils.setBackground(playCenter, playCenterPaint);

        imageLoader.loadSvg(String.format("%s/templates/%s/audio_play.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "audio_play.svg", buttonPlay, String.format("theme/%s", theme.getThemeName()), theme.getSecondaryColor(), 36, 36);
        imageLoader.loadSvg(String.format("%s/templates/%s/audio_pause.svg", AppUtils.getPreference("themeUrl", activity), theme.getThemeName()), "audio_pause.svg", buttonStopPlay, String.format("theme/%s", theme.getThemeName()), theme.getSecondaryColor(), 36, 36);

        mView.setTag(element);

        return mView;
    }

    /**
     * The touch listener tells taps, long presses and swipes apart on the pager and passes taps
     * and long presses on to the outer element view through performClick and performLongClick.
     */
    private View createSliderView(PTBizLevelData element) {
        View mView = View.inflate(PaptapApplication.getAppContext(), R.layout.element_slider, null);
        final ViewPager pager = (ViewPager) mView.findViewById(R.id.pager);
        pager.setOnTouchListener(new View.OnTouchListener() {
            Handler handler;
            // Coordinates are pixels relative to the pager; touchSlop is the largest move still
            // counted as a tap.
            float downX = 0, upX = 0, downY = 0, upY = 0, touchSlop = 5;
            boolean dragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();

                        dragging = true;
                        // A new Handler on each press; if no cancelling move, lift or cancel
                        // arrives within 500 ms, the element view gets a long click.
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dragging) {
                                    // Clears this handler's queue before the long click, so
                                    // nothing else queued for the same press runs.
                                    handler.removeCallbacksAndMessages(null);

                                    dragging = false;
                                    Log.i("Drug", "Start Drag");

                                    mView.performLongClick();
                                }
                            }
                        }, 500);

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pointer pressed
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pointer moved
                        upX = event.getX();
                        upY = event.getY();

                        Log.i("Drug", String.format("%s %s %s %s %s %s", downX, downY, upX, upY, Math.abs(downX - upX), Math.abs(downY - upY)));
                        // Horizontal travel over 30 px or vertical over 10 px cancels the pending
                        // long press, so a swipe through the pages never turns into a long click.
                        if (Math.abs(downX - upX) > 30 || Math.abs(downY - upY) > 10) {
                            dragging = false;
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Touch ended
                        dragging = false;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        Log.i("Drug", "Stop Drag");

                        upX = event.getX();
                        upY = event.getY();

                        // A press that ends within 5 px in both axes is a tap: down at (100, 200)
                        // and up at (103, 202) clicks the element view and consumes the event,
                        // while up at (140, 200) falls through to the pager.
                        if (Math.abs(downX - upX) < touchSlop && Math.abs(downY - upY) < touchSlop) {
                            mView.performClick();
                            return true;
                        }

                        // Reset so the next gesture starts from zero.
                        downX = 0;
                        upX = 0;
                        downY = 0;
                        upY = 0;

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // (Any) Pointer raise
                        Log.i("Drug", "Pointer Up");
                        break;
                }

                // Returning false for every other event lets the ViewPager's own touch handling
                // scroll the pages.
                return false;
            }
        });

        // Only the pager's height is computed; its width fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is 55% of screenHeight, truncated. For example, 1920 gives 1056.
        params.height = Double.valueOf(config.AppSettings.screenHeight * .55).intValue();

        // 30 px gap between neighbouring pages.
        pager.setPageMargin(30);

        JSONObject imagesJSON = element.getLdSubImages();
        JSONArray galleryImages = new JSONArray();

        // Reads the numbered sub-image keys from "2" up to the object's length, so "1" is never
        // shown here; keys 1 to 4 give images 2, 3 and 4. With keys 1, 2 and 5 the length is 3, so
        // "3" is tried, missing, logged and skipped, and "5" is never read. Empty values are
        // skipped.
        for (int i = 2; i <= imagesJSON.length(); ++i) {
            try {
                if (!AppUtils.isEmpty(imagesJSON.getString(String.valueOf(i)))) {
                    galleryImages.put(imagesJSON.getString(String.valueOf(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // updateGallery later replaces this adapter's images directly.
        pager.setAdapter(new SliderAdapter(activity, galleryImages,
                R.layout.featuread_category_item, ""));

        pager.setLayoutParams(params);
        // Turning off child clipping lets content drawn outside a page's bounds stay visible.
        pager.setClipChildren(false);

        CirclePageIndicator indicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);

        indicator.setFillColor(Color.parseColor(theme.getSecondaryColor()));
        // Page and stroke colours are the primary colour passed to colorWithAlpha with "40".
        indicator.setPageColor(AppUtils.colorWithAlpha(theme.getPrimaryColor(), "40"));
        indicator.setStrokeColor(AppUtils.colorWithAlpha(theme.getPrimaryColor(), "40"));

        // CirclePageIndicator requires the pager to have an adapter when attached, which the
        // earlier setAdapter call provides.
        indicator.setViewPager(pager);

        mView.setTag(element);

        return mView;
    }

    /**
     * Needs activity to be a MyApp: it shows that screen's loading indicator and takes the biz id
     * from its bizData rather than from theme. The hide string is sent as tostate, with request
     * code 302.
     */
    public void hideElement(int rowID, int rowMod, String hide) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showLoading("");

            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowid=%s&tostate=%s&modid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "hideElement", ((MyApp)activity).bizData.getBizId(), rowID, hide, rowMod);
            ApiTask task = new ApiTask(302, this, PaptapApplication.getAppContext());

            task.execute(new String[]{url, null});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Same shape as hideElement, with action deleteElement and request code 303.
     */
    public void deleteElement(int rowID, int rowMod) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showLoading("");
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowid=%s&modid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteElement", ((MyApp)activity).bizData.getBizId(), rowID, rowMod);

            ApiTask task = new ApiTask(303, this, PaptapApplication.getAppContext());

            task.execute(new String[]{url, null});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * rowID is inserted into the rowids parameter as given, so the caller's text must already be
     * in the form the server expects; request code 305.
     */
    public void deleteMultiElements(String rowID, int rowMod) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp)activity).showLoading("");

            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowids=%s&modid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), "deleteMultiElement", ((MyApp)activity).bizData.getBizId(), rowID, rowMod);

            ApiTask task = new ApiTask(305, this, PaptapApplication.getAppContext());

            task.execute(new String[]{url, null});
        }else{
            AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Only request 30, the video thumbnail, is handled here: a non-empty response becomes
     * sub-image "1" of the data tagged on currentView and is loaded into its thumbImg. Every
     * reply, including 30 and empty ones, then goes to callback.
     */
    @Override
    public void getJSON(int requestCode, String response) {
        switch (requestCode) {
            case 30:
                if (!response.isEmpty()) {
                    ImageView thumbImg = (ImageView) currentView.findViewById(R.id.thumbImg);

                    PTBizLevelData data = (PTBizLevelData) currentView.getTag();
                    JSONObject images = data.getLdSubImages();

                    try {
                        images.put("1", response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response text is used directly as the image URL, the same value just
                    // stored.
                    Picasso.with(activity).load(response).into(thumbImg);
                }

                break;
        }

        callback.onResult(requestCode, response);
    }
}
