package com.galvotec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import com.meldeto.DiscountSpinnerAdapter;
import com.lormeDex.MyApp;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.BizFlaggedItem;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.BizPage;
import com.biz.dataManagement.BizSection;
import com.biz.dataManagement.ExpiringItem;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.LinkedImageElement;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.ScheduleItem;
import com.biz.dataManagement.SortableRecord;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import devTools.ApiTask;
import devTools.AppUtils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormBuilder implements com.fourmob.datetimepicker.date.b_2.b_3, ApiTask.ApiCallback {

  public Activity activity;

  public interface Callback {
    void onResult(int requestCode, Object value);
  }

  public static Object pendingTarget, defaultServiceView;

  public static com.google.android.gms.maps.model.c_2 mapMarker;

  /**
   * This list is static, so all instances share it.
   */
  public static ArrayList<ScheduleItem> formItems = new ArrayList<>();

  public final String formId;
  private Callback listener;
  private BizData bizData;

  ///////////////////////////////////////////////
  /////////////// Parse JSON data ///////////////
  ///////////////////////////////////////////////
  public static ArrayList<BizItem> parseItems(JSONArray jsArray, int type) {
    ArrayList<BizItem> list = new ArrayList<>();
    JSONObject obj;
    // Each parser catches its own errors, so this catch only skips elements that are not JSON
    // objects. Unknown types are parsed as image items.
    for (int k = 0, len = jsArray.length(); k < len; k++) {
      try {
        obj = jsArray.getJSONObject(k);
        switch (type) {
          case 2:
            list.add(parseCoupon(obj));
            break;
          case 1:
          case 6:
          case 10:
            list.add(parseProduct(obj));
            break;
          case 5:
          case 7:
            list.add(parseServiceBooking(obj, k));
            break;
          case 4:
            list.add(parseClass(obj));
            break;
          case 9:
            list.add(parseHeaderItem(obj));
            break;
          case 3:
            list.add(parseRewardItem(obj));
            break;
          default:
            list.add(parseImageItem(obj));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Create one reward entry
   */
  public static ExpiringItem parseRewardItem(JSONObject obj) {
    ExpiringItem item = new ExpiringItem();
    // A JSONException stops filling at the failing key, and the partly filled item is still
    // returned. The same holds for the other parse methods.
    try {
      if (obj.has("md_row_id"))
        item.setTimestamp(obj.getInt("md_row_id"));
      else
        item.setTimestamp(0L);
      item.setCode(obj.getString("id"));
      item.setLabel(obj.getString("text"));
      item.setPoints(obj.getInt("points"));
      item.setImage(obj.getString("img"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
      switch (obj.getString("type")) {
        case "service":
          item.setType(PaptapApplication.getAppContext().getString(R.string.service));
          break;
        case "product":
          item.setType(PaptapApplication.getAppContext().getString(R.string.product));
          break;
        // Any type other than "service" or "product" gets the generic label.
        default:
          item.setType(PaptapApplication.getAppContext().getString(R.string.menu_label_66));
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Parse a product item into an item object
   */
  public static LinkedContentElement parseProduct(JSONObject obj) {
    LinkedContentElement item = new LinkedContentElement();
    try {
      if (obj.has("md_row_id"))
        item.setRowId(obj.getInt("md_row_id"));
      else
        item.setRowId(0L);
      item.setRecordId(obj.getString("id"));
      item.setName(obj.getString("name"));
      item.setPrice(obj.getString("price"));
      item.setOriginalPrice(obj.getString("original_price"));
      item.setPic(obj.getString("pic"));
      item.setDescription(obj.getString("description"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Parse an image object into an item object
   */
  public static BizItem parseImageItem(JSONObject obj) {
    BizItem item = new BizItem();
    try {
      item.setName(obj.getString("imageUrl"));
      item.setLabel(obj.getString("title"));
      item.setUrl(obj.getString("subTitle"));
      item.setId(obj.getInt("id"));
      item.setCode(obj.getString("external_id"));
      if (obj.has("connected"))
        item.setDeleted(obj.getString("connected").equals("1"));
      else
        item.setDeleted(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create an item to represent a service booking
   */
  public static LinkedImageElement parseServiceBooking(JSONObject obj, int pos) {
    LinkedImageElement item = new LinkedImageElement();
    try {
      item.setPic(obj.getString("pic"));
      item.setRowId(obj.getInt("md_row_id"));
      // Record id is the concatenated text of the time part and the position
      item.setRecordId("" + System.currentTimeMillis() % 100000L + pos);
      item.setServiceId(obj.getString("bmt_id"));
      item.setServiceName(obj.getString("bmt_name"));
      item.setPrice(Float.valueOf(obj.getString("bmt_price")));
      // Only the first employee is used. An empty "employee" array throws, which leaves the
      // employee and description fields unset on the returned item.
      JSONObject empObj = obj.getJSONArray("employee").getJSONObject(0);
      item.setEmployeeId(empObj.getString("be_id"));
      item.setEmployeeName(empObj.getString("be_name"));
      item.setEmployeePic(empObj.getString("be_pic"));
      item.setDescription(obj.getString("description"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create one header entry
   */
  public static BizItem parseHeaderItem(JSONObject itemObj) {
    BizItem item = new BizItem();
    try {
      item.setId(itemObj.getInt("md_row_id"));
      item.setName(itemObj.getString("md_pic"));
      item.setLabel(itemObj.getString("md_head"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Create one coupon entry
   */
  public static BizItem parseCoupon(JSONObject item) {
    BizFlaggedItem coupon = new BizFlaggedItem();
    try {
      if (item.has("md_row_id"))
        coupon.setId(item.getInt("md_row_id"));
      else
        coupon.setTimestamp(0L);
      coupon.setCode(item.getString("recordID"));
      coupon.setLabel(item.getString("cuponHeader"));
      coupon.setUrl(item.getString("cuponType"));
      coupon.setName(item.getString("cuponImage"));
      coupon.setExtra(item.getString("timeLeft"));
      coupon.setFlagged(item.getString("expire").equals("1"));
      if (item.has("connected"))
        coupon.setDeleted(item.getString("connected").equals("1"));
      else
        coupon.setDeleted(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return coupon;
  }

  /**
   * Create one class entry
   */
  public static BizSection parseClass(JSONObject obj) {
    BizSection item = new BizSection();
    try {
      if (obj.has("md_row_id"))
        item.setRowId(obj.getInt("md_row_id"));
      else
        item.setRowId(0L);
      item.setRecordId(obj.getString("recordID"));
      item.setClassName(obj.getString("class_name"));
      item.setEmployeePic(obj.getString("employee_pic"));
      item.setWeight(Float.valueOf(obj.getString("service_price")));
      item.setDuration(obj.getString("class_duration"));
      if (obj.has("connected"))
        item.setConnected(obj.getString("connected").equals("1"));
      else
        item.setConnected(true);
      item.setColumns(obj.getInt("class_total_positions"));
      item.setEmployeeName(obj.getString("employee_name"));
      // If "next_dates" is missing, neither the title nor the pages are set. An empty array sets
      // the "not active" title and leaves the pages unset.
      if (obj.has("next_dates")) {
        JSONArray pages_arr = obj.getJSONArray("next_dates");
        ArrayList<BizPage> pages = new ArrayList<>();
        JSONObject page_obj;
        int len = pages_arr.length();
        if (len > 0) {
          String test = PaptapApplication.getAppContext().getString(R.string.active);
          // The section title is the "active" string with its last character dropped. An empty
          // string here would make substring throw.
          item.setSectionTitle(test.substring(0, test.length() - 1));
          for (int j = 0; j < len; j++) {
            page_obj = pages_arr.getJSONObject(j);
            // Only dates that carry a customer picture list are added
            if (page_obj.has("customersPics")) {
              JSONArray pax_arr = page_obj.getJSONArray("customersPics");
              ArrayList<SortableRecord> paxList = new ArrayList<>();
              JSONObject pax_obj;
              int pax_len = pax_arr.length();
              if (pax_len > 0) {
                for (int k = 0; k < pax_len; k++) {
                  pax_obj = pax_arr.getJSONObject(k);
                  paxList.add(new SortableRecord(pax_obj.getString("pic")));
                }
              }
              pages.add(new BizPage(page_obj.getString("start_timestamp"),
                  page_obj.getString("start_time"),
                  page_obj.getString("end_time"),
                  page_obj.getString("taken_slots").equals("null") ? 0 : Integer.valueOf(page_obj.getString("taken_slots")),
                  paxList));
            }
          }
          item.setPages(pages);
        } else
          item.setSectionTitle(PaptapApplication.getAppContext().getString(R.string.not_active));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Find the configuration item matching the given tag.
   *
   * @param configurations The list of configurations to search
   * @param tag            The tag to search
   * @return [OneButtonConfigurationData] The item or null
   */
  public OneButtonConfigurationData findConfigByTag(ArrayList<OneButtonConfigurationData> configurations, String tag) {
    for (OneButtonConfigurationData config : configurations) {
      // The first configuration whose size equals the tag wins. The method returns null when none
      // match.
      if (config.getSize().equals(tag))
        return config;
    }
    return null;
  }

  /**
   * Change the visibility of a module within the current app.
   *
   * @param id        The module ID to change
   * @param isVisible The new visibility value
   */
  public void setModuleVisibility(String id, String isVisible) {
    // When offline, only a toast is shown, and neither the progress nor the request is started.
    if (!AppUtils.isOnline(PaptapApplication.getAppContext())) {
      AppUtils.showCustomToast(this.activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
      return;
    }
    ((MyApp) activity).showProgress("");
    String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&visible=%s&mod_id=%s",
        AppUtils.getValue("paptapUrl", PaptapApplication.getAppContext()), "setModuleVisibility", bizData.getBizId(), isVisible, id);
    // The result comes back to getJSON with request code 310.
    new ApiTask(310, this, this.activity).execute(url, null);
  }

  /**
   * Get the employees of a business.
   *
   * @param caller    The callback receiving the result
   * @param paptapId  The ID of the business
   * @param meetingId The meeting type
   */
  public static void loadEmployees(ApiTask.ApiCallback caller, String paptapId, String meetingId) {
    String url = String.format("%s/api/get_employees.php?bizid=%s&meet_type=%s", AppUtils.getValue("paptapUrl", PaptapApplication.getAppContext()), paptapId, meetingId);
    // The result comes back to the given caller with request code 314. The application context is
    // used because this method is static.
    new ApiTask(314, caller, PaptapApplication.getAppContext()).execute(url, paptapId);
  }

  /**
   * Store the new order of the modules on the server.
   *
   * @param modules The whole list of available modules
   */
  public void saveModulesOrder(ArrayList<PTBizModData> modules) {
    JSONObject obj;
    JSONArray arr = new JSONArray();
    for (PTBizModData m : modules) {
      obj = moduleToJson(m);
      arr.put(obj);
    }
    JSONObject jsonObj = new JSONObject();
    String json = "";
    try {
      // The module list goes out as one JSON string under "modules_array", not as a nested array.
      // The list order is the order the server receives.
      jsonObj.put("modules_array", arr.toString());
      json = RequestBuilder.AppSettings.buildPostData(jsonObj, true);
    } catch (Exception e) {
    }
    String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getValue("paptapUrl", PaptapApplication.getAppContext()), "setModulesOrder", bizData.getBizId());
    // The result comes back to getJSON with request code 311.
    new ApiTask(311, this, PaptapApplication.getAppContext()).execute(url, null, json);
  }

  /**
   * Convert a module item into a JSON object.
   */
  private JSONObject moduleToJson(PTBizModData module) {
    // If a put fails, the keys added so far are kept and the object is still returned.
    JSONObject obj = new JSONObject();
    try {
      obj.put("mod_id", module.getBizModId());
      obj.put("mod_name", module.getBizModName());
      obj.put("mod_mobile_name", module.getBizModMobileName());
      obj.put("default_image", module.getDefaultImage());
      obj.put("mod_icon", module.getBizModPic());
    } catch (Exception err) {
      err.printStackTrace();
    }
    return obj;
  }

  @Override
  public void getJSON(int id, String result) {
    // The listener sees every response, including request codes this class does not handle itself.
    if (listener != null)
      listener.onResult(id, result);
    JSONObject obj;
    switch (id) {
      case 309:
        // Fill the service spinner with the received service types, preceded by an empty entry
        ((MyApp) activity).hideProgress();
        try {
          JSONArray jsArray = new JSONArray(result);
          ArrayList<BizConfig> configs = new ArrayList<>();
          // The first spinner entry is blank, so nothing is preselected. Only this entry sets a
          // region.
          BizConfig config = new BizConfig();
          config.setToken("");
          config.setAccount("");
          config.setRegion("");
          configs.add(config);
          for (int j = 0, len = jsArray.length(); j < len; j++) {
            obj = jsArray.getJSONObject(j);
            config = new BizConfig();
            config.setToken(obj.getString("bmt_id"));
            config.setAccount(obj.getString("bmt_name"));
            configs.add(config);
          }
          // defaultServiceView must already hold a View containing spinnerBox when response 309
          // arrives.
          Spinner spin = (Spinner) ((View) defaultServiceView).findViewById(R.id.spinnerBox);
          spin.setAdapter(new DiscountSpinnerAdapter(activity, configs, 0));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
