package com.galvotec;

import android.content.Context;
import android.view.View;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.Business;
import com.biz.dataManagement.BizConfig;
import com.biz.dataManagement.ScheduleData;
import com.biz.dataManagement.ScheduleItem;
import com.biz.dataManagement.Service;
import com.paptap.pt393041.R;
import devTools.ApiClient;
import devTools.AppUtils;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Form builder whose builders all write into the one static formItems list, so the fields and
 * forms here are shared by every instance. Each builder clears the list first, so only the most
 * recently built form is ever held, and two forms cannot be built at the same time.
 */
public class FormBuilder implements com.fourmob.datetimepicker.date.b_2.b_3, ApiClient.ApiCallback {

   public static Object formContainer;

   // Map components
   public static com.google.android.gms.maps.c_2 mapView;
   public static com.google.android.gms.maps.model.c_2 mapMarker;

   public static Object pendingTarget;
   public static View currentView;

   // Form items list
   public static ArrayList<ScheduleItem> formItems = new ArrayList<>();

   public final String formId;

   public interface Callback {
      void onResult(int resultCode, Object data);
   }

   /*
    * ============================================================
    * Builders for specific form types
    * ============================================================
    */

   private static void buildCouponFields(PTCouponObject intent, Context context) {
      // Clearing first means a builder that stops early leaves only its own items, never leftovers
      // from the previous form.
      formItems.clear();
      // Any exception inside the try ends the build silently, so the list keeps only the items
      // added before the failing call, which gives a partial form and no error.
      try {
         // Section: Coupon Type
         formItems.add(newTextItem(context.getResources().getString(R.string.coupon_type), "", "", "label", "form_label",
               "", false));

         // Choice: Coupon category
         ArrayList<BizConfig> options = new ArrayList<>();

         // The first three options act as selection flags ("1" selected, "0" not) and the entries
         // after them carry the type parameters, so their order in the list matters. The first
         // flag is "1" when the type is "2" or the coupon id is "0". For example, type "1" with id
         // "7" gives flags "0","1","0", while type "3" with id "0" gives "1","0","1", so two flags
         // can be set at once.
         BizConfig o1 = new BizConfig();
         o1.setToken((!intent.getCouponType().equals("2") && !intent.getCouponId().equals("0")) ? "0" : "1");
         o1.setAccount("1+1");
         options.add(o1);

         BizConfig o2 = new BizConfig();
         o2.setToken(intent.getCouponType().equals("1") ? "1" : "0");
         o2.setAccount(context.getResources().getString(R.string.discount));
         options.add(o2);

         BizConfig o3 = new BizConfig();
         o3.setToken(intent.getCouponType().equals("3") ? "1" : "0");
         o3.setAccount(context.getResources().getString(R.string.custom));
         options.add(o3);

         // Tokens "3" to "8" carry type parameters 3 to 8 in order, so each parameter's token is
         // its parameter number.
         BizConfig p1 = new BizConfig();
         p1.setToken("3");
         p1.setAccount(intent.getTypeParam3());
         options.add(p1);

         BizConfig p2 = new BizConfig();
         p2.setToken("4");
         p2.setAccount(intent.getTypeParam4());
         options.add(p2);

         BizConfig p3 = new BizConfig();
         p3.setToken("5");
         p3.setAccount(intent.getTypeParam5());
         options.add(p3);

         BizConfig p4 = new BizConfig();
         p4.setToken("6");
         p4.setAccount(intent.getTypeParam6());
         options.add(p4);

         BizConfig p5 = new BizConfig();
         p5.setToken("7");
         p5.setAccount(intent.getTypeParam7());
         options.add(p5);

         BizConfig p6 = new BizConfig();
         p6.setToken("8");
         p6.setAccount(intent.getTypeParam8());
         options.add(p6);

         formItems.add(newChoiceItem("", "coupon_type", "coupon_type", "coupon_type", "form_coupon_type", "", false,
               options));

         // Checkbox: Sell coupon
         ArrayList<BizConfig> sellOpts = new ArrayList<>();
         // Nickname "coupon_price" matches the name of the price item added below.
         BizConfig s1 = new BizConfig();
         s1.setToken("1");
         s1.setAccount("550");
         s1.setNickname("coupon_price");
         sellOpts.add(s1);

         // The checkbox starts ticked only when both the item id and the coupon id differ from
         // "0". A new coupon (id "0") or a coupon without an item always starts unticked.
         formItems.add(newChoiceItem(context.getResources().getString(R.string.sell_coupon), "sell_coupon",
               "sell_coupon", "checkbox", "form_checkbox",
               ((!intent.getItemId().equals("0") && !intent.getCouponId().equals("0")) ? "1" : "0"), true, sellOpts));

         // Price module
         ArrayList<BizConfig> priceOpts = new ArrayList<>();
         // The item id rides along as option "0" of the price item, while the price itself is
         // passed as the value.
         BizConfig pr = new BizConfig();
         pr.setToken("0");
         pr.setAccount(intent.getItemId());
         priceOpts.add(pr);

         formItems.add(
               newChoiceItem(String.format("%s:", context.getResources().getString(R.string.menu_label_241)),
                     "coupon_price", "coupon_price", "coupon_price", "form_coupon_price", intent.getPrice(), true,
                     priceOpts));

         // Validation module
         ArrayList<BizConfig> validationOpts = new ArrayList<>();
         // A date-only value gets a midnight time appended before formatting. An empty date stays
         // empty and is never passed to formatDateTime.
         BizConfig v1 = new BizConfig();
         v1.setToken("0");
         v1.setAccount(intent.getValidFrom().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", intent.getValidFrom())));
         validationOpts.add(v1);

         BizConfig v2 = new BizConfig();
         v2.setToken("1");
         v2.setAccount(intent.getValidTo().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", intent.getValidTo())));
         validationOpts.add(v2);

         // Coupons take the validity flag from the object. The loyalty form always sends "0" in
         // this slot.
         BizConfig v3 = new BizConfig();
         v3.setToken("2");
         v3.setAccount(intent.getValidityFlag() ? "1" : "0");
         validationOpts.add(v3);

         formItems.add(
               newChoiceItem("", "valid_field", "valid_field", "valid_field", "form_validation", "", true,
                     validationOpts));

         // Section: General
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));
         formItems.add(newSizedItem(context.getResources().getString(R.string.coupon_title), "md_head", "md_head",
               "text", "form_textfieldn", intent.getTitle(), true, 255));
         // 0.625f equals 400/640, the height-to-width ratio of the size passed with it.
         formItems.add(newScaledItem(context.getResources().getString(R.string.coupon_image), "md_icon", "md_icon",
               "image", "form_image", intent.getImage(), true, 640, 400, 1.0f, 0.625f));
         formItems.add(newSizedItem(context.getResources().getString(R.string.short_description), "md_desc", "md_desc",
               "bigtext", "form_textbigfield", intent.getShortDescription(), true, 255));

         // Section: Content
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));
         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "md_info", "md_info",
               "bigtext", "form_textbigfield", intent.getDescription(), false, 4000));
         formItems.add(newSizedItem(context.getResources().getString(R.string.disclaimer), "md_info2", "md_info2",
               "bigtext", "form_textbigfield", intent.getDisclaimer(), false, 4000));

         // Coupon limits
         ArrayList<BizConfig> chk = new ArrayList<>();
         // Option tokens "0" and "1" keep the first and second limit in that order.
         BizConfig ch1 = new BizConfig();
         ch1.setToken("0");
         ch1.setAccount(intent.getFirstLimit());
         chk.add(ch1);

         BizConfig ch2 = new BizConfig();
         ch2.setToken("1");
         ch2.setAccount(intent.getSecondLimit());
         chk.add(ch2);

         formItems.add(newChoiceItem("", "limit_field", "limit_field", "limit_field", "form_limitation", "", false,
               chk));

         formItems.add(newSizedItem(context.getResources().getString(R.string.terms_condition), "md_info1", "md_info1",
               "text", "form_textfieldn", intent.getTerms(), false, 255));

         // Hidden fields
         formItems.add(newTextItem("", "coupon_id", "coupon_id", "value", "", String.valueOf(intent.getCouponId()),
               false));
         formItems.add(newTextItem("", "item_id", "item_id", "value", "", String.valueOf(intent.getItemId()), false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Same pattern as the coupon form: clear, then fill inside a try that drops the rest of the
    * form on any exception.
    */
   private static void buildLoyaltyFields(PTLoyaltyObject intent, Context context) {
      formItems.clear();
      try {
         // Choice: Program type
         ArrayList<BizConfig> opts = new ArrayList<>();

         // Option tokens are the values stored for the program type, and the combo preselects the
         // entry whose token matches getProgramType().
         BizConfig b1 = new BizConfig();
         b1.setToken("plus");
         b1.setAccount("10 + 1");
         opts.add(b1);

         BizConfig b2 = new BizConfig();
         b2.setToken("discount");
         b2.setAccount("10 + %");
         opts.add(b2);

         BizConfig b3 = new BizConfig();
         b3.setToken("gift");
         b3.setAccount(String.format("10 + %s", context.getResources().getString(R.string.gift)));
         opts.add(b3);

         formItems.add(newChoiceItem(context.getResources().getString(R.string.card_type), "md_program_type",
               "md_program_type", "combo", "form_combobox", intent.getProgramType(), false, opts));

         // Headline, Image, Description
         formItems.add(newSizedItem(context.getResources().getString(R.string.headline), "md_head", "md_head", "text",
               "form_textfieldn", intent.getHeadline(), true, 50));

         // 0.625f equals 400/640, the same image size as the coupon image.
         formItems.add(newScaledItem(context.getResources().getString(R.string.card_image), "md_pic", "md_pic", "image",
               "form_image", intent.getImage(), true, 640, 400, 1.0f, 0.625f));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_description), "md_desc", "md_desc",
               "bigtext", "form_textbigfield", intent.getDescription(), true, 255));

         // Validation
         ArrayList<BizConfig> validOpts = new ArrayList<>();

         BizConfig v1 = new BizConfig();
         v1.setToken("0");
         v1.setAccount(intent.getValidFrom().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", intent.getValidFrom())));
         validOpts.add(v1);

         BizConfig v2 = new BizConfig();
         v2.setToken("1");
         v2.setAccount(intent.getValidTo().isEmpty() ? ""
               : AppUtils.formatDateTime(String.format("%s 00:00:00", intent.getValidTo())));
         validOpts.add(v2);

         // Fixed at "0" here, unlike the coupon form, which reads a flag from the object.
         BizConfig v3 = new BizConfig();
         v3.setToken("2");
         v3.setAccount("0");
         validOpts.add(v3);

         formItems.add(newChoiceItem("", "valid_field", "valid_field", "valid_field", "form_validation", "", false,
               validOpts));

         // Disclaimer + Hidden
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.disclaimer), "md_disclaimer", "md_disclaimer",
                     "bigtext", "form_textbigfield", intent.getDisclaimer(), false, 4000));

         formItems.add(newTextItem("", "loyalty_id", "loyalty_id", "value", "", String.valueOf(intent.getLoyaltyId()),
               false));

      } catch (Exception ignored) {
      }
   }

   /**
    * This builder has no try/catch, so an exception from a getter reaches the caller instead of
    * leaving a partial list.
    */
   private static void buildLevelFields(PTBizLevelData intent, Context context) {
      formItems.clear();

      // Mod 3 requires an image, while mods 4 and 24 make it optional and every other mod adds a
      // subtitle and a square image.
      if (intent.getModId() == 3) {
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", intent.getHead(), true, 50));

         // 0.55f is about 320/580 (0.5517), rounded to two places.
         formItems.add(newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon",
               "image", "form_image", intent.getIcon(), true, 580, 320, 1.0f, 0.55f));

      } else if (intent.getModId() == 4) {
         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
               "form_textfieldn", intent.getHead(), true, 50));

         // Mod 4 shows the image only when content is 0, so otherwise the form is just the title
         // plus the hidden fields.
         if (intent.getContent() == 0) {
            formItems.add(
                  newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                        "form_image", intent.getIcon(), false, 580, 320, 1.0f, 0.55f));
         }

      } else if (intent.getModId() == 24) {
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", intent.getHead(), true, 50));

         // Mod 24 shows the subtitle only when content is 1, and the image is always added after
         // it.
         if (intent.getContent() == 1) {
            formItems
                  .add(newSizedItem(context.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text",
                        "form_textfieldn", intent.getDesc(), false, 50));
         }

         formItems.add(
               newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                     "form_image", intent.getIcon(), false, 580, 320, 1.0f, 0.55f));

      } else {
         formItems
               .add(newSizedItem(context.getResources().getString(R.string.title), "md_head", "md_head", "text",
                     "form_textfieldn", intent.getHead(), true, 50));

         formItems
               .add(newSizedItem(context.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text",
                     "form_textfieldn", intent.getDesc(), false, 50));

         // The last float is 200/200 = 1.0. The first float is 0.5f here, where every other image
         // in this file uses 1.0f.
         formItems.add(
               newScaledItem(context.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image",
                     "form_image", intent.getIcon(), false, 200, 200, 0.5f, 1.0f));
      }

      // Hidden fields
      formItems.add(newTextItem("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(intent.getModId()), false));
      // The hidden fields are added after every branch, so each mod sends back the same five
      // values in the same order.
      formItems.add(newTextItem("", "md_row_id", "md_row_id", "value", "", String.valueOf(intent.getRowId()), false));
      formItems.add(newTextItem("", "md_level_no", "md_level_no", "value", "", String.valueOf(intent.getLevelNo()),
            false));
      formItems.add(newTextItem("", "md_parent", "md_parent", "value", "", String.valueOf(intent.getParent()), false));
      formItems.add(newTextItem("", "md_content", "md_content", "value", "", String.valueOf(intent.getContent()),
            false));
   }

   /**
    * Link form for a level element, with an optional read-only thumbnail taken from media key "1".
    */
   private static void buildPreviewFields(PTBizLevelData intent, Context context) {
      formItems.clear();

      JSONObject quoteArr = intent.getMedia();
      String imagePath;
      // If media is null or has no key "1", the exception is caught and imagePath becomes "", so
      // the hidden md_pic value below is then empty.
      try {
         imagePath = quoteArr.getString("1");
      } catch (Exception e) {
         e.printStackTrace();
         imagePath = "";
      }

      // Link
      formItems
            .add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info", "text",
                  "form_textfieldn", intent.getInfo(), true, 255, 16));

      // Row id 0 gets no thumbnail, but the hidden md_pic value is still added.
      if (intent.getRowId() != 0) {
         formItems.add(
               newScaledItem(context.getResources().getString(R.string.preview_thumb), "md_pic", "md_pic",
                     "image_readonly", "form_image", imagePath, false, 580, 320, 1.0f, 0.55f));
      }

      // Hidden fields
      formItems.add(newTextItem("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(intent.getModId()), false));
      formItems.add(newTextItem("", "md_row_id", "md_row_id", "value", "", String.valueOf(intent.getRowId()), false));
      formItems.add(newTextItem("", "md_level_no", "md_level_no", "value", "", String.valueOf(intent.getLevelNo()),
            false));
      formItems.add(newTextItem("", "md_parent", "md_parent", "value", "", String.valueOf(intent.getParent()), false));
      formItems.add(newTextItem("", "md_content", "md_content", "value", "", String.valueOf(intent.getContent()),
            false));
      formItems.add(newTextItem("", "md_element", "md_element", "value", "", String.valueOf(intent.getElement()),
            false));
      // Same name as the read-only image item above, and both carry the same path.
      formItems.add(newTextItem("", "md_pic", "md_pic", "value", "", imagePath, false));
   }

   /**
    * Short business form with only the title, logo and structure.
    */
   private static void buildBusinessFields(Business intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", intent.getMobileName(), true, 15));

         // 0.5f equals 250/500, the height-to-width ratio of the logo size.
         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", intent.getLogo(), true, 500, 250, 1.0f, 0.5f));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(intent.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Full business form that adds employee and service pickers to the title and logo.
    */
   private static void buildBusinessFullFields(Business intent, Context context) {
      formItems.clear();
      try {
         // General section
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", intent.getMobileName(), true, 15));

         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", intent.getLogo(), true, 500, 250, 1.0f, 0.5f));

         // Content section
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         // Employees picker
         ArrayList<BizConfig> employees = new ArrayList<>();
         ArrayList<BizConfig> service = new ArrayList<>();

         // An empty first entry is kept in front of the real employees, so the combo always has a
         // blank choice even when the list is empty.
         BizConfig def = new BizConfig();
         def.setToken("");
         def.setAccount("");
         def.setRegion("");
         employees.add(def);

         // Each employee's id becomes the token and its name the shown text. Region is copied as
         // well.
         for (ScheduleData item : intent.getEmployees()) {
            BizConfig c = new BizConfig();
            c.setToken(item.getId());
            c.setAccount(item.getName());
            c.setRegion(item.getRegion());
            employees.add(c);
         }

         // The default employee is passed as a string so it can be compared with the string tokens
         // of the entries.
         formItems.add(newChoiceItem(context.getResources().getString(R.string.assign_employee), "employees",
               "default_employee", "combo", "form_combobox",
               String.valueOf(intent.getDefaultEmployee()), true, employees));

         // Service picker
         BizConfig sDef = new BizConfig();
         sDef.setToken("");
         sDef.setAccount("");
         sDef.setRegion("");
         service.add(sDef);

         // Service ids are converted to strings for the token. Unlike employees, service entries
         // get no region.
         for (Service item : intent.getServices()) {
            BizConfig c = new BizConfig();
            c.setToken(String.valueOf(item.getId()));
            c.setAccount(item.getName());
            service.add(c);
         }

         formItems.add(newChoiceItem(context.getResources().getString(R.string.assign_service), "default_service",
               "default_service", "combo", "form_combobox",
               String.valueOf(intent.getDefaultService()), true, service));

         // Hidden
         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(intent.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Business form that puts one XLbutton item after the content label.
    */
   private static void buildBusinessButtonFields(Business intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", intent.getMobileName(), true, 15));

         formItems
               .add(newScaledItem(context.getResources().getString(R.string.forms_app_logo), "biz_logo", "biz_logo",
                     "image", "form_image", intent.getLogo(), true, 500, 250, 1.0f, 0.5f));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "XLbutton",
               "admin_menu_one_button", "", false));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(intent.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Like the button form, but without the logo, and followed by four small buttons.
    */
   private static void buildBusinessSmallButtonFields(Business intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.general), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
               "biz_mod_mobile_name", "text", "form_textfieldn", intent.getMobileName(), true, 15));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "XLbutton",
               "admin_menu_one_button", "", false));

         // Small buttons are added with the values "L", "M", "S" and "XS", in that order.
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "L", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "M", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "S", false));
         formItems.add(newTextItem(context.getResources().getString(R.string.content), "", "", "smallButton",
               "admin_menu_small_button", "XS", false));

         formItems.add(
               newTextItem("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(intent.getModStruct()),
                     false));

      } catch (Exception ignored) {
      }
   }

   /**
    * Page form for a mod: names, icon and hidden ids.
    */
   private static void buildModFields(PTBizModData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newSizedItem(context.getResources().getString(R.string.page_name), "mod_name",
               "mod_name", "text", "form_textfieldn", intent.getName(), true, 15));

         formItems.add(newSizedItem(context.getResources().getString(R.string.mobile_page_name), "mod_mobile_name",
               "mod_mobile_name", "text", "form_textfieldn", intent.getMobileName(), true, 15));

         // Square icon, 290 by 290, so both floats are 1.0f.
         formItems.add(newScaledItem(
               context.getResources().getString(R.string.page_icon), "mod_icon", "mod_icon",
               "image", "form_image", intent.getIcon(), true, 290, 290,
               1.0f, 1.0f));

         formItems.add(newTextItem("", "mod_id", "mod_id", "value", "", String.valueOf(intent.getModId()), false));

         // "1" whenever the icon path contains "mod" anywhere. For example, "mod_12.png" gives "1"
         // and "pic.png" gives "0". A null icon throws here, which leaves default_image out.
         formItems.add(
               newTextItem("", "default_image", "default_image",
                     "value", "", intent.getIcon().contains("mod") ? "1" : "0", false));

      } catch (Exception ignored) {
      }
   }

   private static void buildParagraphFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_paragraph), "", "", "label",
               "form_label", "", false));

         // Uses newTextItem, so the label field gets no size argument, unlike the label fields of
         // the phone, link, audio and video forms.
         formItems.add(newTextItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_description), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", intent.getInfo(), true));

      } catch (Exception ignored) {
      }
   }

   private static void buildLargeTextFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_large_text), "", "", "label",
               "form_label", "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_text), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", intent.getInfo(), true));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_marked_text), "md_desc", "md_desc",
               "bigtext", "form_textbigfieldinline", intent.getDesc(), false, 255));

      } catch (Exception ignored) {
      }
   }

   /**
    * Quote form: the quote text in md_info, then two optional text fields.
    */
   private static void buildQuoteFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_quote), "", "", "label", "form_label",
               "", false));

         formItems.add(newTextItem(context.getResources().getString(R.string.forms_quote), "md_info", "md_info",
               "bigtext", "form_textbigfieldinline", intent.getInfo(), true));

         formItems.add(newSizedItem(context.getResources().getString(R.string.menu_label_19), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false, 255));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_position), "md_head", "md_head",
               "text", "form_textfieldn", intent.getHead(), false, 255));

      } catch (Exception ignored) {
      }
   }

   private static void buildPhoneFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.menu_label_245), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false, 25));

         // newIndexedItem takes 15 and 3 here, where the link fields use 255 and 16.
         formItems.add(newIndexedItem(context.getResources().getString(R.string.phone_number), "md_info", "md_info",
               "text", "form_textfieldn", intent.getInfo(), true, 15, 3));

      } catch (Exception ignored) {
      }
   }

   private static void buildLinkElementFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_link), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false, 25));

         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", intent.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   private static void buildAudioFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_audio), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false, 25));

         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", intent.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   /**
    * If media is null or lacks key "1", getString throws and the form keeps only the label.
    */
   private static void buildImageFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         JSONObject quoteArr = intent.getMedia();

         formItems.add(newTextItem(context.getResources().getString(R.string.descr_image), "", "", "label", "form_label",
               "", false));

         // 0.55f is about 320/580.
         formItems.add(newScaledItem(context.getResources().getString(R.string.forms_image), "md_pic", "md_pic",
               "image", "form_image", quoteArr.getString("1"), true, 580, 320,
               1.0f, 0.55f));

      } catch (Exception ignored) {
      }
   }

   private static void buildVideoFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         formItems.add(newTextItem(context.getResources().getString(R.string.element_video), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_desc", "md_desc",
               "text", "form_textfieldn", intent.getDesc(), false, 25));

         formItems.add(newIndexedItem(context.getResources().getString(R.string.forms_link), "md_info", "md_info",
               "text", "form_textfieldn", intent.getInfo(), true, 255, 16));

      } catch (Exception ignored) {
      }
   }

   /**
    * The label and head are added before media is read, so if key "1" is missing the form ends
    * without the pdf item.
    */
   private static void buildPdfFields(PTBizLevelData intent, Context context) {
      formItems.clear();
      try {
         JSONObject quoteArr = intent.getMedia();

         formItems.add(newTextItem(context.getResources().getString(R.string.element_pdf), "", "", "label", "form_label",
               "", false));

         formItems.add(newSizedItem(context.getResources().getString(R.string.forms_label), "md_head", "md_head",
               "text", "form_textfieldn", intent.getHead(), true, 25));

         ArrayList<BizConfig> files = new ArrayList<>();
         // The description is passed as option "1" of the pdf item, while the file path from media
         // key "1" is the value.
         BizConfig fileItem = new BizConfig();
         fileItem.setToken("1");
         fileItem.setAccount(intent.getDesc());
         files.add(fileItem);

         formItems
               .add(newChoiceItem(context.getResources().getString(R.string.form_file), "md_pdf", "md_pdf", "pdf",
                     "form_pdf", quoteArr.getString("1"), true, files));

      } catch (Exception ignored) {
      }
   }
}
