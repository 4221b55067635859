/*
 * Turns server JSON into local state and answers permission checks from saved preferences.
 * parseBizList builds BizData objects and also writes each business id into tbl_Biz_Admin.
 * saveSubCategories replaces the contents of tbl_sub_categories. savePermissions stores three JSON
 * maps under the preference keys "permissions", "permissionsSelf" and "permissionsModule".
 * applyPermissionVisibility, hasPermission and hasModulePermission later read the first and third
 * maps and test only whether a name is present, so a true result means that name was saved with
 * the value "none". The nested QrScannerView is a scanner viewfinder set to a square frame.
 */
package com.galvotec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.biz.dataManagement.BizData;
import com.global.PaptapApplication;

import devTools.AppUtils;
import devTools.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtils
{
    /**
     * Viewfinder for the barcode scanner library; the constructor configures the paint and frame
     * shape once, and drawing is left entirely to the base class.
     */
    public static class QrScannerView extends me.dm7.barcodescanner.core.ViewFinderView
    {
        public final Paint paint = new Paint();

        public QrScannerView(Context context)
        {
            super(context);
            initPaint();
        }

        private void initPaint()
        {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            // Converts 40 sp to pixels with the current display metrics, so the text size follows
            // both screen density and the user's font scale; with a scaled density of 2.0 this
            // gives 80 px.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics());
            paint.setTextSize(textSize);
            // Asks the base viewfinder for a square framing rectangle.
            setSquareViewFinder(true);
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
        }
    }

    /**
     * Always writes ba_code as '1' for the given id, escaping the id with AppUtils.escapeSql
     * before it is quoted into the SQL. INSERT OR REPLACE replaces a row that conflicts on the
     * table's unique keys instead of failing. A new DatabaseHelper is created on every call.
     */
    private static void insertBizAdmin(String bizId)
    {
        DatabaseHelper db = new DatabaseHelper(PaptapApplication.getAppContext());
        db.executeSql(String.format("INSERT OR REPLACE INTO tbl_Biz_Admin (ba_biz_id,ba_code) values ('%s','1')", AppUtils.escapeSql(bizId)));
    }

    /**
     * Fields read with getString are required, and a missing one throws JSONException, which ends
     * the loop. Businesses parsed before the failure stay in the returned list and keep their
     * tbl_Biz_Admin rows. For example, with three entries where the second lacks "biz_icon", the
     * list holds one business. Optional fields are guarded by has() and keep BizData's defaults
     * when absent.
     */
    public static ArrayList<BizData> parseBizList(JSONArray arrlist)
    {
        ArrayList<BizData> list = new ArrayList<>();

        try
        {
            for (int x = 0; x < arrlist.length(); x++)
            {
                JSONObject obj = arrlist.getJSONObject(x);

                BizData bizObj = new BizData();
                bizObj.setBizName(AppUtils.decodeText(obj.getString("biz_name")));
                bizObj.setBizId(AppUtils.decodeText(obj.getString("biz_id")));
                bizObj.setFirstModId(AppUtils.decodeText(obj.getString("biz_first_mod_id")));
                bizObj.setModCount(AppUtils.decodeText(obj.getString("biz_mod_count")));
                bizObj.setCurrentViewType(AppUtils.decodeText(obj.getString("current_view_type")));
                bizObj.setLayout(AppUtils.decodeText(obj.getString("biz_layout")));
                bizObj.setAppIconUrl(AppUtils.decodeText(obj.getString("biz_icon")));
                bizObj.setInstallTotal(AppUtils.decodeText(obj.getString("installs")));
                bizObj.setPushTotal(AppUtils.decodeText(obj.getString("biz_push_left")));
                bizObj.setCouponTotal(AppUtils.decodeText(obj.getString("biz_coupon_left")));
                bizObj.setThemeName(AppUtils.decodeText(obj.getString("biz_theme_name")));
                bizObj.setRevenueTotal(AppUtils.decodeText(obj.getString("total_revenue")));
                // The admin flag is true only when the string is exactly "1"; any other value sets
                // it to false.
                if (obj.has("biz_is_owner"))
                {
                    bizObj.setAdmin(obj.getString("biz_is_owner").equals("1"));
                }
                if (obj.has("client_id"))
                {
                    // org.json's getInt accepts a number or a numeric string. A non-numeric value
                    // throws and ends the parse, just as a missing required field does.
                    bizObj.setClientId(obj.getInt("client_id"));
                }

                if (obj.has("reseller_id"))
                {
                    bizObj.setResellerId(obj.getInt("reseller_id"));
                }
                if (obj.has("biz_ac_id"))
                {
                    bizObj.setAccountId(obj.getInt("biz_ac_id"));
                }
                if (obj.has("currency"))
                {
                    bizObj.setCurrency(AppUtils.decodeText(obj.getString("currency")));
                }
                if (obj.has("currencySymbol"))
                {
                    bizObj.setCurrencySymbol(AppUtils.decodeText(obj.getString("currencySymbol")));
                }
                if (obj.has("currencySymbolId"))
                {
                    bizObj.setCurrencySymbolId(AppUtils.decodeText(obj.getString("currencySymbolId")));
                }
                if (obj.has("biz_permissions"))
                {
                    bizObj.setPermissions(AppUtils.decodeText(obj.getString("biz_permissions")));
                }
                if (obj.has("biz_status"))
                {
                    bizObj.setStatus(AppUtils.decodeText(obj.getString("biz_status")));
                }
                if (obj.has("biz_trial_days"))
                {
                    bizObj.setTrialDays(AppUtils.decodeText(obj.getString("biz_trial_days")));
                }
                if (obj.has("biz_on_sale"))
                {
                    bizObj.setOnSale(obj.getInt("biz_on_sale"));
                }
                // The two billing fields are stored as received, without the decodeText step
                // applied to the other strings.
                if (obj.has("billing_currency_code"))
                {
                    bizObj.setRevenueCurrency(obj.getString("billing_currency_code"));
                }
                if (obj.has("billing_currency_symbol"))
                {
                    bizObj.setBillingCurrencySymbol(obj.getString("billing_currency_symbol"));
                }
                // The business is added to the list before its admin row is written. The id is
                // read and decoded again from the JSON for the insert.
                list.add(bizObj);
                insertBizAdmin(AppUtils.decodeText(obj.getString("biz_id")));            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A null array does nothing and leaves the table untouched. Otherwise all rows are deleted
     * first and each element is inserted with its own executeSql call. An empty array therefore
     * just clears the table, and a JSONException partway through leaves only the rows inserted
     * before it.
     */
    public static void saveSubCategories(JSONArray array)
    {
        if (array != null)
        {
            DatabaseHelper databaseHelper = new DatabaseHelper(PaptapApplication.getAppContext());
            databaseHelper.executeSql("delete from tbl_sub_categories");
            try
            {
                for (int x = 0; x < array.length(); x++)
                {
                    JSONObject obj = array.getJSONObject(x);

                    // cat_id goes to sub_sub_id and cat_parent_id goes to sub_cat_id. The three
                    // name fields go to the columns with the same suffixes, each escaped before
                    // quoting.
                    String sql = String.format("INSERT INTO tbl_sub_categories (sub_sub_id, sub_cat_id,sub_name_heb,sub_name_eng,sub_name_rus) VALUES ('%s','%s','%s','%s','%s')",
                            AppUtils.escapeSql(obj.getString("cat_id")),
                            AppUtils.escapeSql(obj.getString("cat_parent_id")),
                            AppUtils.escapeSql(obj.getString("cat_name_heb")),
                            AppUtils.escapeSql(obj.getString("cat_name_eng")),
                            AppUtils.escapeSql(obj.getString("cat_name_rus")));
                    databaseHelper.executeSql(sql);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    //BEGIN PERMISSIONS:
    public static void savePermissions(JSONArray permissions)
    {
        // Elements whose "value" is "none" put their "name" into nonePermission, and their
        // "module" into sectionPermission unless the module is "0". Any other value puts the name
        // into self. Every stored value is false, because readers only test whether a key is
        // present. For example, {"name":"coupons","value":"none","module":"5"} yields permissions
        // {"coupons":false} and permissionsModule {"5":false}.
        JSONObject nonePermission = new JSONObject();
        JSONObject self = new JSONObject();
        JSONObject sectionPermission = new JSONObject();
        try
        {
            for (int x = 0; x < permissions.length(); x++)
            {
                JSONObject jsonObject = permissions.getJSONObject(x);
                String permission = jsonObject.getString("value");
                if (permission.equals("none"))
                {
                    nonePermission.put(jsonObject.getString("name"), false);
                    // A missing "module" key makes getString throw after the name has already been
                    // put into nonePermission, and this ends the loop.
                    if(jsonObject.getString("module")!=null && !jsonObject.getString("module").equals("0"))
                    {
                        sectionPermission.put(jsonObject.getString("module"), false);
                    }
                } else
                {
                    self.put(jsonObject.getString("name"), false);
                }
            }
        } catch (JSONException jsonX)
        {
            jsonX.printStackTrace();
        }

        // These writes run after the catch, so a parse failure still saves whatever the three maps
        // held at that point, replacing the earlier values.
        AppUtils.setPreference("permissions", nonePermission, PaptapApplication.getAppContext());
        AppUtils.setPreference("permissionsSelf", self, PaptapApplication.getAppContext());
        AppUtils.setPreference("permissionsModule", sectionPermission, PaptapApplication.getAppContext());
    }

    /**
     * Hides the view and returns true when the name was saved with value "none"; otherwise it
     * shows the view and returns false. If the stored preference is not valid JSON, the view is
     * left as it was and the method returns false.
     */
    public static boolean applyPermissionVisibility(View view, String permission)
    {
        boolean result = false;
        try
        {
            JSONObject jsonObject = new JSONObject(AppUtils.getPreference("permissions", PaptapApplication.getAppContext()));
            if (jsonObject.has(permission))
            {
                view.setVisibility(View.GONE);
                result = true;
            } else
            {
                view.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the same "permissions" map as applyPermissionVisibility without touching any view.
     * True means the name was saved as "none", and unparseable JSON gives false.
     */
    public static boolean hasPermission(String permission)
    {
        boolean result = false;
        try
        {
            JSONObject jsonObject = new JSONObject(AppUtils.getPreference("permissions", PaptapApplication.getAppContext()));
            if (jsonObject.has(permission))
            {
                result = true;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keys in this map are the module ids that savePermissions recorded for "none" entries whose
     * module was not "0".
     */
    public static boolean hasModulePermission(String permission)
    {
        boolean result = false;
        try
        {
            JSONObject jsonObject = new JSONObject(AppUtils.getPreference("permissionsModule", PaptapApplication.getAppContext()));
            if (jsonObject.has(permission))
            {
                result = true;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the view only when the "AdminID" preference is not "-1" and showAdminItems is true.
     * Like applyPermissionVisibility, it returns true when the view ends up hidden. For example,
     * an AdminID of "-1" hides the view and returns true whatever the flag is.
     */
    public static boolean setAdminVisibility(View view, boolean showAdminItems)
    {

        if (!AppUtils.getPreference("AdminID", PaptapApplication.getAppContext()).equals("-1") && showAdminItems)
        {
            view.setVisibility(View.VISIBLE);
            return false;
        } else
        {
            view.setVisibility(View.GONE);
            return true;
        }
    }
}
