package devTools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * The app's shared helpers: the one preference store behind every setting the screens read and
 * write, connectivity, toasts and alerts, theme colours, sizes, view animations, text, money and
 * date formatting, image URLs and a few device checks. Every helper has one name; callers use it.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String PREFS_NAME = "app_settings";
    /** Theme colours are faded to this alpha (60%) for secondary text and labels. */
    private static final String FADED_ALPHA = "99";

    private static Context appContext;

    private AppUtils() {
    }

    // ---------------------------------------------------------------- context and preferences

    private static Context context(Context ctx) {
        Context app = PaptapApplication.getAppContext();
        if (app != null) return app;
        if (appContext != null) return appContext;
        if (ctx == null) return null;
        // Before the application is created (attachBaseContext) only the given context exists.
        return ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences prefs(Context ctx) {
        return context(ctx).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the application context for the helpers that are called without one. */
    public static void prepareContext(Context ctx) {
        if (ctx != null) appContext = ctx.getApplicationContext();
    }

    /** Keeps the context and reads the screen metrics once the first activity is up. */
    public static void prepareActivity(Context activity) {
        prepareContext(activity);
    }

    /** A stored setting as text; "" when it was never written. */
    public static String getPreference(String key) {
        return getPreference(key, (Context) null);
    }

    public static String getPreference(String key, Context ctx) {
        Object value = getPreference(key, null, ctx);
        return value == null ? "" : value.toString();
    }

    /** A stored setting with the type it was written with, or def when it was never written. */
    public static Object getPreference(String key, Object def, Context ctx) {
        Object value = prefs(ctx).getAll().get(key);
        return value != null ? value : def;
    }

    public static void setPreference(String key, Object value) {
        setPreference(key, value, null);
    }

    /** Stores a setting; ints, longs, floats and booleans keep their type, anything else is text. */
    public static void setPreference(String key, Object value, Context ctx) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value.toString());
        editor.commit();
    }

    // ---------------------------------------------------------------- connectivity

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) context(ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- messages

    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void showToast(Context ctx, View toastRoot, String message, String type) {
        showToast(ctx, toastRoot, message, type, 0, false);
    }

    public static void showToast(Context ctx, View toastRoot, String message, String type, boolean longDuration) {
        showToast(ctx, toastRoot, message, type, 0, longDuration);
    }

    /**
     * Shows a message as a toast. type is "error" or "ok"; yOffset moves it up from the bottom;
     * longDuration keeps it on screen longer.
     */
    public static void showToast(final Context ctx, View toastRoot, final String message, final String type, final int yOffset, final boolean longDuration) {
        if (message == null) return;
        Log.i(TAG, String.format("toast (%s): %s", type, message));
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context(ctx), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (yOffset != 0) toast.setGravity(android.view.Gravity.BOTTOM, 0, yOffset);
                toast.show();
            }
        });
    }

    public static void showSnackbar(View root, String message) {
        if (root == null || message == null) return;
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    /** A snackbar with its text in the colour resource textColorRes over the background colour. */
    public static void showSnackbar(View root, String message, int textColorRes, int backgroundColor) {
        if (root == null || message == null) return;
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(backgroundColor);
        TextView text = view.findViewById(android.support.design.R.id.snackbar_text);
        if (text != null) text.setTextColor(ContextCompat.getColor(root.getContext(), textColorRes));
        snackbar.show();
    }

    /**
     * A plain alert with message, button text and (when not empty) title. cancelable lets it close from outside; with action
     * "askForMerchant" the business has no payment merchant yet, and the alert only informs.
     */
    public static void showAlertDialog(final Context ctx, final boolean cancelable, final String message, final String button, final String title, final String action) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, String.format("alert (%s): %s - %s", action, title, message));
                new AlertDialog.Builder(ctx)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(isEmpty(button) ? ctx.getString(android.R.string.ok) : button, null)
                        .show();
            }
        });
    }

    // ---------------------------------------------------------------- colours

    /** A theme colour given as hex text ("#RRGGBB", "RRGGBB" or "#AARRGGBB") as a colour int. */
    public static int parseColor(String hex) {
        return Color.parseColor(normalizeColor(hex));
    }

    /** Hex colour text in the "#RRGGBB" / "#AARRGGBB" form that Color.parseColor accepts. */
    public static String normalizeColor(String hex) {
        String color = hex == null ? "" : hex.trim();
        if (color.startsWith("#")) color = color.substring(1);
        if (color.length() == 3) {
            color = new String(new char[]{color.charAt(0), color.charAt(0), color.charAt(1), color.charAt(1), color.charAt(2), color.charAt(2)});
        }
        if (color.length() != 6 && color.length() != 8) color = "000000";
        return "#" + color.toUpperCase(Locale.ENGLISH);
    }

    /** The colour with the alpha given as two hex digits, e.g. "33" (20%) or "CC" (80%). */
    public static int colorWithAlpha(String hex, String alpha) {
        int color = parseColor(hex);
        return (Integer.parseInt(alpha, 16) << 24) | (color & 0x00FFFFFF);
    }

    /** The faded form of a theme colour, for secondary text and labels. */
    public static int getFadedColor(String hex) {
        return colorWithAlpha(hex, FADED_ALPHA);
    }

    /** The colour with its alpha multiplied by factor (0..1). */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour with red, green and blue multiplied by factor (below 1 darkens). */
    public static int adjustBrightness(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    /** The colour amount (0..1) closer to black. */
    public static int darken(int color, float amount) {
        return adjustBrightness(color, 1f - amount);
    }

    /** The colour amount (0..1) closer to white. */
    public static int lighten(int color, float amount) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (255 - Color.red(color)) * amount),
                Math.round(Color.green(color) + (255 - Color.green(color)) * amount),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * amount));
    }

    private static double luminance(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255d;
    }

    /** Black on light colours, white on dark ones. */
    public static int getContrastColor(String hex) {
        return luminance(parseColor(hex)) > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /** getContrastColor as hex text, for Color.parseColor and the SVG tint. */
    public static String toContrastColor(String hex) {
        return getContrastColor(hex) == Color.BLACK ? "#000000" : "#FFFFFF";
    }

    /**
     * Of the two candidates, the one that stands out more on the background. With preferFirst the
     * first is kept as long as it still stands out enough.
     */
    public static String pickColor(String background, boolean preferFirst, String first, String second) {
        double base = luminance(parseColor(background));
        double d1 = Math.abs(base - luminance(parseColor(first)));
        double d2 = Math.abs(base - luminance(parseColor(second)));
        if (preferFirst && d1 >= 0.3) return normalizeColor(first);
        return normalizeColor(d1 >= d2 ? first : second);
    }

    // ---------------------------------------------------------------- tint and backgrounds

    public static void tintImage(View view, int color) {
        tintImage(view, color, PorterDuff.Mode.SRC_ATOP);
    }

    /** Tints an image view's picture, or the background of any other view. */
    public static void tintImage(View view, int color, PorterDuff.Mode mode) {
        if (view == null) return;
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, mode);
        } else if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(color, mode);
        }
    }

    public static void tintImageWithAlpha(ImageView view, int color, float alpha) {
        tintImage(view, adjustAlpha(color, alpha));
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) view.setBackground(drawable);
    }

    // ---------------------------------------------------------------- sizes

    private static DisplayMetrics metrics() {
        return context(null).getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = context(ctx).getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context(ctx).getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Width and height of the screen in pixels, in that order. */
    public static ScreenSize getScreenSize(Context activity) {
        ScreenSize size = new ScreenSize();
        size.add(getScreenWidth());
        size.add(getScreenHeight());
        return size;
    }

    /** The screen size list; its entries are the pixel sizes as Integer. */
    public static class ScreenSize extends ArrayList<Object> {
        @Override
        public Integer get(int index) {
            return (Integer) super.get(index);
        }
    }

    /** Screens wider than 9:16, such as 18:9 phones, count as wide. */
    public static boolean isWideScreen(Activity activity) {
        return (float) getScreenHeight() / Math.max(1, getScreenWidth()) > 1.8f;
    }

    /** Screen density as 0 (ldpi), 1 (mdpi), 2 (hdpi), 3 (xhdpi) or 4 (xxhdpi and above). */
    public static int getScreenDensityCategory(Activity activity) {
        int dpi = metrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return 0;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return 1;
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return 2;
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return 3;
        return 4;
    }

    /** Makes the view a square of size pixels. */
    public static void setViewSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- animations

    private static void animateHeight(final View view, final int from, final int to, final boolean goneAtEnd, Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                view.getLayoutParams().height = t == 1 && !goneAtEnd && to > 0 ? to : Math.round(from + (to - from) * t);
                if (t == 1 && goneAtEnd) view.setVisibility(View.GONE);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        int distance = Math.abs(to - from);
        animation.setDuration(Math.max(150, Math.round(distance / metrics().density) * 2));
        if (listener != null) animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void expand(View view) {
        expand(view, null);
    }

    /** Shows the view, growing it from 0 to its natural height. */
    public static void expand(View view, Animation.AnimationListener listener) {
        if (view == null) return;
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 1, target, false, listener);
    }

    /** Shows the view, growing it from one height to another (pixels). */
    public static void expand(View view, int from, int to) {
        if (view == null) return;
        view.getLayoutParams().height = from;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, from, to, false, null);
    }

    public static void collapse(View view) {
        collapse(view, null);
    }

    /** Shrinks the view to nothing and hides it. */
    public static void collapse(View view, Animation.AnimationListener listener) {
        if (view == null) return;
        animateHeight(view, view.getMeasuredHeight(), 0, true, listener);
    }

    /** Shrinks the view to height pixels and keeps it shown. */
    public static void collapseToHeight(View view, int height, Animation.AnimationListener listener) {
        if (view == null) return;
        animateHeight(view, view.getMeasuredHeight(), height, false, listener);
    }

    /** Collapses a removed row; the listener runs when it is gone. */
    public static void animateRemoval(View view, Animation.AnimationListener listener) {
        collapse(view, listener);
    }

    /**
     * Resizes a list to fit its rows after one was removed; with no rows left (rowCount 0) it
     * shrinks to nothing.
     */
    public static void animateListHeight(View list, int rowCount, Animation.AnimationListener listener) {
        if (list == null) return;
        int target = 0;
        if (rowCount != 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            target = list.getMeasuredHeight();
        }
        animateHeight(list, list.getHeight(), target, false, listener);
    }

    /** Moves the view sideways from one x offset to another (pixels) over duration ms. */
    public static void slide(int from, int to, int duration, final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Fades the view out and hides it. */
    public static void fadeOut(final View view) {
        if (view == null) return;
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /** Stops the view's running animations while the screen is paused. */
    public static void pauseView(View view) {
        if (view != null) view.clearAnimation();
    }

    /** Shows the view fully again when the screen resumes. */
    public static void resumeView(View view) {
        if (view != null) view.setAlpha(1f);
    }

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Server text made safe to show and store: null and "null" become "", escaped quotes are unescaped, ends trimmed. */
    public static String decodeText(String text) {
        if (text == null || text.equals("null")) return "";
        return text.replace("\\'", "'").replace("\\\"", "\"").trim();
    }

    /** Server text for display: HTML entities and tags are resolved to plain text. */
    public static String formatText(String text) {
        String decoded = decodeText(text);
        Spanned spanned = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(decoded, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(decoded);
        return spanned.toString().trim();
    }

    /** formatText cut to maxLength characters, with "..." when it was longer. */
    public static String formatText(String text, int maxLength) {
        String formatted = formatText(text);
        return formatted.length() > maxLength ? formatted.substring(0, Math.max(0, maxLength)) + "..." : formatted;
    }

    /** Search text: lower case, accents removed, ends trimmed. */
    public static String normalizeText(String text) {
        if (text == null) return "";
        String stripped = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return stripped.toLowerCase(Locale.getDefault()).trim();
    }

    /** A value for an SQL string literal: single quotes doubled. */
    public static String escapeSql(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    /** The items joined with commas, for SQL column and value lists. */
    public static String joinList(List<String> items) {
        return TextUtils.join(",", items);
    }

    /** The parameters as URL-encoded query pairs, each led by '&' (&k=v&k2=v2), to follow a first parameter. */
    public static String buildQueryParams(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append('&');
            query.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
        }
        return query.toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.replaceAll("[^0-9]", "").length() >= 7 && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** True when the text is a real date in the app's date order (see formatDate). */
    public static boolean isValidDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(datePattern(), Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- money

    public static SpannableString formatPrice(String price) {
        return formatPrice(price, 1);
    }

    /**
     * A price text such as "12.50 USD": the last unitParts space-separated parts (the currency,
     * and e.g. the "/" of a period price) are shown smaller than the amount.
     */
    public static SpannableString formatPrice(String price, int unitParts) {
        String text = price == null ? "" : price;
        int start = text.length();
        for (int i = 0; i < unitParts && start > 0; i++) {
            int space = text.lastIndexOf(' ', start - 1);
            if (space < 0) break;
            start = space;
        }
        return highlightRange(text, start, text.length());
    }

    /** The text with the characters from start to end shown smaller. */
    public static SpannableString highlightRange(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        if (start >= 0 && start < end && end <= text.length()) {
            spannable.setSpan(new RelativeSizeSpan(0.75f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    // ---------------------------------------------------------------- dates

    /** Dates show as dd/MM/yyyy, or MM/dd/yyyy when the business's date format is "1". */
    private static String datePattern() {
        return "1".equals(config.AppSettings.dateFormat) ? "MM/dd/yyyy" : "dd/MM/yyyy";
    }

    /** Epoch seconds, or server date text ("yyyy-MM-dd[ HH:mm[:ss]]"), as a Date; null if neither. */
    private static Date toDate(String value) {
        if (value == null) return null;
        String text = value.trim();
        if (text.matches("-?\\d+")) return new Date(Long.parseLong(text) * 1000L);
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", datePattern()};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Epoch seconds as a date in the app's date order. */
    public static String formatDate(long seconds) {
        return format(new Date(seconds * 1000L), datePattern());
    }

    public static String formatDate(Long seconds) {
        return seconds == null ? "" : formatDate(seconds.longValue());
    }

    public static String formatDate(String value) {
        return format(toDate(value), datePattern());
    }

    /** Epoch seconds as the time of day, HH:mm. */
    public static String formatTime(long seconds) {
        return format(new Date(seconds * 1000L), "HH:mm");
    }

    public static String formatTime(Long seconds) {
        return seconds == null ? "" : formatTime(seconds.longValue());
    }

    public static String formatTime(String value) {
        return format(toDate(value), "HH:mm");
    }

    /** Server date text as date and time of day. */
    public static String formatDateTime(String value) {
        return format(toDate(value), datePattern() + " HH:mm");
    }

    /** Today in the app's date order. */
    public static String getCurrentDate() {
        return format(new Date(), datePattern());
    }

    /** Midnight today, in milliseconds. */
    public static long getTodayMillis() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * A date typed in the app's date order, in milliseconds; 0 when there is none (an empty date
     * field: the coupon form compares the two dates and then shows its date errors).
     */
    public static Long parseDate(String text) {
        Date date = toDate(text);
        return date == null ? 0L : date.getTime();
    }

    /** Server date text ("yyyy-MM-dd HH:mm:ss") or epoch seconds as a Date; null when neither. */
    public static Date parseDateTime(String text) {
        return toDate(text);
    }

    /** Server times are local wall-clock times sent as UTC; this moves them to the device zone. */
    public static Long adjustTimestamp(long millis) {
        return millis - TimeZone.getDefault().getOffset(millis);
    }

    /** Whole days from now until end (epoch seconds or server date text), never below 0. */
    public static String getDaysLeft(String end) {
        Date endDate = toDate(end);
        if (endDate == null) return "0";
        long days = (endDate.getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
        return String.valueOf(Math.max(0, days));
    }

    /** Days left in the period from start to end: counted from start while it has not begun. */
    public static String getDaysLeft(String start, String end) {
        Date startDate = toDate(start);
        Date endDate = toDate(end);
        if (endDate == null) return "0";
        long from = startDate != null ? Math.max(startDate.getTime(), System.currentTimeMillis()) : System.currentTimeMillis();
        return String.valueOf(Math.max(0, (endDate.getTime() - from) / (24L * 60 * 60 * 1000)));
    }

    /** Adds a reminder minutes before the calendar event. */
    public static void addReminder(ContentResolver resolver, long eventId, int minutes) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
        } catch (SecurityException e) {
            Log.e(TAG, "no calendar permission", e);
        }
    }

    // ---------------------------------------------------------------- images, files and URLs

    /** The image URL with its file name part URL-encoded (names may hold spaces or non-Latin text). */
    public static String buildImageUrl(String url, String fileName) {
        if (url == null) return "";
        if (fileName != null && !fileName.isEmpty() && url.endsWith(fileName)) {
            return url.substring(0, url.length() - fileName.length()) + Uri.encode(fileName, "/");
        }
        return normalizeUrl(url);
    }

    /** The URL with spaces encoded; null becomes "". */
    public static String normalizeUrl(String url) {
        return url == null ? "" : url.trim().replace(" ", "%20");
    }

    /**
     * Cuts the bitmap to the shape of the mask drawable, stores the result as cacheKey in the
     * image cache folder (see ImageLoader) and returns it.
     */
    public static Bitmap applyMask(Bitmap source, String folder, String cacheKey, int maskRes, Context ctx) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Drawable mask = ContextCompat.getDrawable(ctx, maskRes);
        if (mask != null) {
            Bitmap maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, source.getWidth(), source.getHeight());
            mask.draw(new Canvas(maskBitmap));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
        new ImageLoader(ctx).saveBitmap(result, folder, cacheKey);
        return result;
    }

    /** The picture (a bitmap, a drawable resource id or an image file path) at width x height. */
    public static Bitmap loadScaledBitmap(Object image, int height, int width) {
        Bitmap bitmap = null;
        if (image instanceof Bitmap) {
            bitmap = (Bitmap) image;
        } else if (image instanceof Integer) {
            Drawable drawable = ContextCompat.getDrawable(context(null), (Integer) image);
            if (drawable != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        } else if (image != null) {
            bitmap = android.graphics.BitmapFactory.decodeFile(image.toString());
        }
        if (bitmap == null) bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap over a soft shadow of shadowSize pixels, moved by dx/dy, at width x height. */
    public static Bitmap addShadow(Bitmap source, int height, int width, int shadowColor, float shadowSize, float dx, float dy) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawBitmap(Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width - shadowSize * 2)), Math.max(1, Math.round(height - shadowSize * 2)), true), shadowSize, shadowSize, null);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(shadowColor);
        if (shadowSize > 0) shadow.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(mask, dx, dy, shadow);
        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width - shadowSize * 2)), Math.max(1, Math.round(height - shadowSize * 2)), true), shadowSize, shadowSize, null);
        return result;
    }

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** The folder that downloaded documents go to. */
    public static String getDownloadDir() {
        File dir = context(null).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context(null).getFilesDir(), "downloads");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file of a downloaded font (see FontDownloadTask), or "" when it is not there yet. */
    public static String getFontPath(String font) {
        File file = FontDownloadTask.fontFile(context(null), font);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public static String readAssetFile(String path, Context ctx) {
        try (InputStream in = context(ctx).getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            Log.e(TAG, "asset " + path, e);
            return "";
        }
    }

    // ---------------------------------------------------------------- keyboard, sharing, lists

    /** Hides the soft keyboard; manager is the InputMethodManager or a context to take it from. */
    public static void hideKeyboard(Object manager, IBinder windowToken) {
        InputMethodManager imm = null;
        if (manager instanceof InputMethodManager) imm = (InputMethodManager) manager;
        else if (manager instanceof Context) imm = (InputMethodManager) ((Context) manager).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** Opens the system share sheet with the subject and the text; link is added when the text lacks it. */
    public static void openShareDialog(Context ctx, String subject, String text, String shortText, String link) {
        String body = text == null ? "" : text;
        if (!isEmpty(link) && !body.contains(link)) body = body.isEmpty() ? link : body + "\n" + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, subject);
        if (!(ctx instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    /** The position of the row (a map of field to value) that holds the value; 0 when none does. */
    public static int findSpinnerPosition(List<HashMap<String, String>> rows, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).containsValue(value)) return i;
        }
        return 0;
    }

    /** The country's name in the device language, from its ISO code. */
    public static String getCountryName(String countryCode) {
        if (isEmpty(countryCode)) return "";
        return new Locale("", countryCode.trim()).getDisplayCountry();
    }

    // ---------------------------------------------------------------- device and app state

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the app was installed from the Amazon app store. */
    public static boolean isAmazonStore() {
        Context ctx = context(null);
        String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
        return installer != null && installer.startsWith("com.amazon");
    }

    /** Low-RAM devices get only ids in screen bundles, not whole objects. */
    public static boolean isLowMemoryDevice() {
        ActivityManager am = (ActivityManager) context(null).getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** Devices before runtime permissions (Android 6). */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** Location permission is asked only where runtime permissions exist. */
    public static boolean skipLocationCheck() {
        return isLegacyDevice();
    }

    /** Animated backgrounds are left out on low-RAM devices. */
    public static boolean canShowLiveBackground() {
        return !isLowMemoryDevice();
    }

    /**
     * The screens read from the server while the device is online; offline they are handed the
     * objects they show (as SubscriptionFragment hands its subscription).
     */
    public static boolean isServerMode() {
        return isNetworkAvailable();
    }

    /** Profile edits are saved on the server, so editing needs a connection. */
    public static boolean isEditable() {
        return isNetworkAvailable();
    }

    /** Payment requests can be paid from their order screen. */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /** True when the app is one business's app (user_id above 2), not the market or the admin preview. */
    public static boolean isInsideBizApp() {
        Object id = getPreference("user_id", 0, null);
        try {
            return Integer.parseInt(id.toString()) > 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when the business is in the local favourites table. */
    public static boolean isBizStored(String bizId, Context ctx) {
        Cursor cursor = new DatabaseHelper(ctx).rawQuery("SELECT biz_id FROM tbl_favorites WHERE biz_id = ?", bizId);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Analytics: the event is written to the log (no analytics service is bundled). */
    public static void trackEvent(String event, String appId, String category, String action) {
        Log.i(TAG, String.format("event %s app=%s %s/%s", event, appId, category, action));
    }

    /** A screen class could not be found: the user is told, and with finish the screen closes. */
    public static void onScreenLoadFailed(Context ctx, boolean finish) {
        showToast(ctx, null, ctx.getString(R.string.comunication_error), "error");
        if (finish && ctx instanceof Activity) ((Activity) ctx).finish();
    }

    /**
     * Asks the server for the storage credentials; the reply comes back to the caller's getJSON
     * as request code 57.
     */
    public static void requestStorageKey(Context ctx) {
        ApiTask.ApiCallback callback = ctx instanceof ApiTask.ApiCallback ? (ApiTask.ApiCallback) ctx : null;
        new ApiTask(57, callback, ctx).execute(String.format("%s/api%s/biz/getStorageKey", getPreference("paptapUrl"), getPreference("apiVer")), null);
    }

    /** The splash has started its session; nothing else is left to do at that point. */
    public static void completeStartup(Context ctx) {
        Log.i(TAG, "startup complete");
    }

    /** The customer is now known: the socket session is opened again under the customer's id. */
    public static void afterCustomerVerified(Context ctx) {
        ApiRequest.resetSession();
    }

    /** The personal zone is built from the stored customer when it is next shown. */
    public static void refreshPersonalZone(Context ctx) {
        Log.i(TAG, "personal zone will refresh on its next load");
    }
}
