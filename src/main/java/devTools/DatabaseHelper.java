/*
 * Opens one database file and shares its connection between every helper through a static map
 * keyed by the file's path. On first creation, SQLiteOpenHelper calls onCreate, which makes the
 * thirteen tables and fills the half-hour, time-zone and text-direction lookups. rawQuery,
 * executeSql and querySingleValue all go through the shared getWritableDatabase.
 */
package devTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's legacy SQLite database: the tables that the screens still query directly (favourite
 * businesses and their module structure, the local customer row, documents, admin lookups). The
 * business data itself lives in ObjectBox. Callers pass whole SQL statements; new code passes
 * values as parameters (rawQuery(sql, args)).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "legacy.db";
    /**
     * SQLiteOpenHelper stores this number in the file. A number higher than the stored one makes
     * it call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    /** The screens create a helper each: they share one open connection per database file. */
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();
    /**
     * The application context is held, so the helper outlives no activity. getDatabasePath needs
     * it to build the map key.
     */
    private final Context context;

    /**
     * onCreate runs these in array order. Composite primary keys such as (cust_biz_id, cust_id)
     * allow one customer row per business. tbl_sub_categories has no key, so it accepts duplicate
     * rows.
     */
    private static final String[] TABLES = {
            "CREATE TABLE tbl_favorites (biz_id TEXT PRIMARY KEY, biz_short_name TEXT, biz_name TEXT, biz_icon TEXT,"
                    + " biz_category_id TEXT, biz_first_id TEXT, biz_num_mod TEXT, biz_mainmenu_view_type TEXT, biz_layout TEXT, biz_theme TEXT)",
            "CREATE TABLE tbl_biz_module (bm_biz_id TEXT, bm_biz_mod_mod_id TEXT, bm_biz_mod_mod_name TEXT,"
                    + " PRIMARY KEY (bm_biz_id, bm_biz_mod_mod_id))",
            "CREATE TABLE tbl_mod_struct (ms_biz_id TEXT, ms_mod_id TEXT, ms_level_no TEXT, ms_view_type TEXT,"
                    + " PRIMARY KEY (ms_biz_id, ms_mod_id, ms_level_no))",
            "CREATE TABLE tbl_Customers (cust_id TEXT, cust_biz_id TEXT, cust_first_name TEXT, cust_email TEXT, cust_phone1 TEXT,"
                    + " cust_phone2 TEXT, valid_phone TEXT, cust_valid_phone TEXT, cust_address TEXT, cust_city TEXT, cust_zip TEXT,"
                    + " cust_country TEXT, cust_state TEXT, cust_gender TEXT, cust_pic TEXT, cust_big_pic TEXT, cust_birth_date TEXT,"
                    + " cust_wedding_date TEXT, cust_last_seen TEXT, cust_reg_date TEXT, cust_status TEXT, cust_comments TEXT,"
                    + " cust_send_email TEXT, new_messages TEXT, PRIMARY KEY (cust_biz_id, cust_id))",
            "CREATE TABLE tbl_documents (do_id TEXT PRIMARY KEY, do_biz_id TEXT, do_local_path TEXT)",
            "CREATE TABLE tbl_events (meet_id TEXT PRIMARY KEY, meet_secondary_id TEXT, meet_biz_id TEXT, meet_emp_id TEXT,"
                    + " meet_emp_name TEXT, meet_type_id TEXT, meet_type_name TEXT, meet_start_timestamp TEXT, meet_end_timestamp TEXT,"
                    + " meet_cust_name TEXT, meet_device_meeting_id TEXT, meet_payment_source TEXT, meet_payment_source_id TEXT)",
            "CREATE TABLE tbl_membership (mem_biz_id TEXT PRIMARY KEY, mem_total_points TEXT, mem_current_points TEXT,"
                    + " mem_current_level TEXT, mem_membership_name TEXT, mem_membership_color TEXT, mem_membership_text_color TEXT,"
                    + " mem_membership_benefits TEXT, mem_next_membership_name TEXT, mem_next_membership_point_left TEXT, mem_notes TEXT)",
            "CREATE TABLE tbl_Biz_Admin (ba_biz_id TEXT PRIMARY KEY, ba_code TEXT)",
            "CREATE TABLE tbl_category (cat_id TEXT PRIMARY KEY, cat_parent_id TEXT, cat_name_en TEXT, cat_name_he TEXT, cat_name_es TEXT, cat_name_fr TEXT, cat_name_de TEXT)",
            "CREATE TABLE tbl_sub_categories (sub_sub_id TEXT, sub_cat_id TEXT, sub_name_heb TEXT, sub_name_eng TEXT, sub_name_rus TEXT)",
            "CREATE TABLE calendar_hours (hour_id INTEGER PRIMARY KEY, hour_name TEXT)",
            "CREATE TABLE tbl_time_zone (tz_id TEXT PRIMARY KEY, tz_name TEXT)",
            "CREATE TABLE tbl_dir (d_id TEXT PRIMARY KEY, d_name TEXT)"
    };

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The lock on the shared map keeps two threads from each opening a connection for the same
        // path.
        synchronized (OPEN) {
            String path = context.getDatabasePath(DATABASE_NAME).getPath();
            SQLiteDatabase db = OPEN.get(path);
            // A cached connection that was closed is replaced by a fresh one under the same key.
            if (db == null || !db.isOpen()) {
                // SQLiteOpenHelper runs onCreate here when the file is new, inside its own
                // transaction. An exception from onCreate leaves the file without a version, so
                // onCreate runs again on the next open.
                db = super.getWritableDatabase();
                OPEN.put(path, db);
            }
            return db;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement throws on failure, so onCreate stops at the first table that cannot be
        // made.
        for (String table : TABLES) {
            db.execSQL(table);
        }
        // The opening-hours pickers offer every half hour of the day, 00:00 to 23:30.
        for (int i = 0; i < 48; i++) {
            ContentValues hour = new ContentValues();
            // Example: i = 0 gives id 1 and "00:00", i = 1 gives id 2 and "00:30", and i = 47
            // gives id 48 and "23:30". Ids run from 1 to 48.
            hour.put("hour_id", i + 1);
            // Locale.ENGLISH keeps the digits ASCII whatever the device's language is.
            hour.put("hour_name", String.format(Locale.ENGLISH, "%02d:%02d", i / 2, (i % 2) * 30));
            db.insert("calendar_hours", null, hour);
        }
        // The admin settings form's time zones (offset from UTC in hours) and text directions.
        String[][] zones = {{"-8", "Pacific Time"}, {"-5", "Eastern Time"}, {"0", "London"}, {"1", "Central Europe"}, {"2", "Jerusalem"}};
        for (String[] zone : zones) {
            ContentValues row = new ContentValues();
            // The key is the UTC offset in hours, as text, for example "-5" for Eastern Time.
            row.put("tz_id", zone[0]);
            row.put("tz_name", zone[1]);
            db.insert("tbl_time_zone", null, row);
        }
        for (String[] dir : new String[][]{{"ltr", "Left to right"}, {"rtl", "Right to left"}}) {
            ContentValues row = new ContentValues();
            row.put("d_id", dir[0]);
            row.put("d_name", dir[1]);
            db.insert("tbl_dir", null, row);
        }
    }

    /**
     * This is reached only when DATABASE_VERSION is above the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs a query; args fill its "?" placeholders. The caller closes the cursor. */
    public Cursor rawQuery(String sql, String... args) {
        // Without arguments it passes null, so no values are bound. Otherwise each "?" takes the
        // next argument as a string.
        return getWritableDatabase().rawQuery(sql, args.length == 0 ? null : args);
    }

    /** Runs a statement that returns no rows. */
    public void executeSql(String sql) {
        // Nothing is bound here, so any value must already be written into sql.
        getWritableDatabase().execSQL(sql);
    }

    /** The first column of the first row, or "" when there is no row. */
    public String querySingleValue(String sql) {
        Cursor cursor = rawQuery(sql);
        try {
            // A NULL in the first column also gives "". Callers therefore see a missing row and a
            // null value alike.
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
            return "";
        } finally {
            // The finally block closes the cursor on the early return too.
            cursor.close();
        }
    }
}
