package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The host's part of a run (what Android and a user do; none of the app's classes is created
 * here): starts the server stand-in, starts the launcher activity that the manifest names, follows
 * the activities and services that the app starts, and takes a user's steps on the screen on top.
 * Used by the start command (Launch) and by the job tests.
 */
public class AppHost {
    public final StandInServer server;
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private int toastsSeen;

    public AppHost() {
        server = StandInServer.start();
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // An installed app is signed: its package gets a (stand-in) signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("30820122a0030201")};
        // The device has Google Play services installed (its stand-in classes are on the path).
        android.content.pm.PackageInfo services = new android.content.pm.PackageInfo();
        services.packageName = "com.google.android.gms";
        services.applicationInfo = new android.content.pm.ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        shadowOf(app.getPackageManager()).installPackage(services);
        // and a gallery, which picks an image (what --pick FILE answers)
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.PickActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), gallery);
    }

    public Context context() {
        return app;
    }

    /** Starts the launcher activity of the manifest, as a home screen does, and settles. */
    public AppHost launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts an activity for an intent (e.g. a deep link or a notification's tap) and settles. */
    public AppHost start(Intent intent) {
        startActivity(intent);
        settle();
        return this;
    }

    private void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // Android's share sheet: the host shows what would be shared.
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            note("share sheet \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\": "
                    + (shared == null ? "" : shared.getStringExtra(Intent.EXTRA_TEXT)));
            return;
        }
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                note("no activity for " + intent.toUri(0));
                return;
            }
            if (!info.activityInfo.packageName.equals(app.getPackageName())) {
                // another app's screen (the gallery): it answers when the user picks a file (pick)
                note("-> " + info.activityInfo.name + " (another app)");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        note("-> " + component.getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // a new task that clears the old one: its activities finish, as on a device
            for (ActivityController<? extends Activity> each : stack) {
                each.get().finish();
            }
        }
        if (!stack.isEmpty()) {
            // the screen that starts this one and finishes pauses first, as on a device
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (top.get().isFinishing() && !top.get().isDestroyed() && pausedEarly.add(top.get())) {
                top.pause();
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final java.util.Set<Activity> pausedEarly = new java.util.HashSet<>();

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            note("-> service " + type.getName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run: the main looper's tasks (advancing its clock by at least minMillis), the
     * replies of the server stand-in, and the activities and services the app starts, until quiet.
     */
    public AppHost settle(long minMillis) {
        long simulated = 0;
        long quietSince = System.currentTimeMillis();
        int calls = server.calls().size();
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            simulated += 100;
            // a server call still in flight (an AsyncTask such as ApiTask) keeps the app busy
            boolean busy = followStarts() || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || socketRequestsWaiting();
            for (Map<String, String> sent : server.takePushes()) {
                note("server push: " + sent.get("push_message"));
                push(sent);
                busy = true;
            }
            reportToasts();
            int now = server.calls().size();
            if (now != calls || busy || !shadowOf(Looper.getMainLooper()).isIdle()) {
                calls = now;
                quietSince = System.currentTimeMillis();
            }
            if (simulated >= minMillis && System.currentTimeMillis() - quietSince > quietMillis) {
                break;
            }
            sleep(20);
        }
        return this;
    }

    /**
     * Whether a request the app sent on its WebSocket (devTools.ApiRequest) still waits for its
     * reply, also while the socket is still opening: on a busy machine that takes longer than the
     * quiet time.
     */
    private static boolean socketRequestsWaiting() {
        try {
            java.lang.reflect.Field pending = devTools.ApiRequest.class.getDeclaredField("pending");
            pending.setAccessible(true);
            synchronized (devTools.ApiRequest.class) {
                return !((java.util.List<?>) pending.get(null)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a step waits for at least: the app's time (settle()) and real quiet time. Screens with
     * no timers of their own (the admin's) can do with less.
     */
    public long settleMillis = 3000;
    public long quietMillis = 600;

    public AppHost settle() {
        return settle(settleMillis);
    }

    private boolean followStarts() {
        boolean any = false;
        ShadowApplication shadowApp = shadowOf(app);
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            startActivity(next);
            any = true;
        }
        while ((next = shadowApp.getNextStartedService()) != null) {
            if (next.getComponent() != null) {
                startService(next);
                any = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                note("<- " + activity.getClass().getName() + " finished");
                if (!activity.isDestroyed()) {
                    (pausedEarly.remove(activity) ? done : done.pause()).stop().destroy();
                }
                if (i > 0 && i == stack.size()) {
                    Activity below = stack.get(i - 1).get();
                    deliverResult(activity, below);
                    stack.get(i - 1).resume();
                }
                any = true;
            }
        }
        return any;
    }

    private void deliverResult(Activity finished, Activity below) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        org.robolectric.shadows.ShadowActivity belowShadow = shadowOf(below);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = belowShadow.peekNextStartedActivityForResult();
        if (asked != null && asked.intent.getComponent() != null
                && asked.intent.getComponent().getClassName().equals(finished.getClass().getName())) {
            belowShadow.getNextStartedActivityForResult();
            // By the request code it was asked with: two requests for the same screen (a popup
            // opened from a popup) would be mixed up if the code were looked up by the intent.
            belowShadow.callOnActivityResult(asked.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private void reportToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            note("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A snackbar leaves the screen by itself, so its text is noted while it shows.
        if (activity() != null) {
            List<View> bars = new ArrayList<>();
            collect(activity().getWindow().getDecorView(), v -> "snackbar_text".equals(idName(v)), bars);
            for (View bar : bars) {
                String text = ((TextView) bar).getText().toString();
                if (!snackbarsSeen.contains(bar)) {
                    snackbarsSeen.add(bar);
                    note("snackbar: " + text);
                    snackbars.add(text);
                }
            }
        }
    }

    private final List<View> snackbarsSeen = new ArrayList<>();
    private final List<String> snackbars = new ArrayList<>();

    /** The texts of the snackbars shown so far, oldest first. */
    public List<String> snackbars() {
        return snackbars;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The dialogs showing over the activity on top (those of activities below it are hidden). A
     * finished activity's windows go with it, as Android removes them: its dialogs are not shown.
     */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Activity made = madeBy(dialog);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity())
                    && (made == null || !made.isFinishing() && !made.isDestroyed())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The activity a dialog was made in: its owner, else the activity its context wraps. */
    private static Activity madeBy(Dialog dialog) {
        Context context = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows on screen, topmost first: pop-up windows, dialogs, then the activity. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // a dialog goes with the activity that showed it, when that activity is gone
            Activity owner = dialogs.get(i).getOwnerActivity();
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null && (owner == null || !owner.isDestroyed())) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (activity() != null) {
            roots.add(activity().getWindow().getDecorView());
        }
        return roots;
    }

    /** The n-th shown view with this id name (app or android), topmost window first. */
    public View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, v -> idName.equals(idName(v)), found);
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no shown view #" + idName + (n > 0 ? "[" + n + "]" : "") + " on screen");
        }
        return found.get(n);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    /** The text that the n-th shown view with this id name (a TextView) shows. */
    public String text(String idName, int n) {
        return ((TextView) find(idName, n)).getText().toString();
    }

    public String text(String idName) {
        return text(idName, 0);
    }

    /** The first shown view whose text is this text. */
    public View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no shown view with text \"" + text + "\" on screen");
        }
        return found.get(0);
    }

    private interface Match {
        boolean test(View v);
    }

    private void collect(View view, Match match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, found);
            }
        }
    }

    /** Taps a view: the view itself, or the row of a list it stands in, or its clickable parent. */
    public AppHost click(View view) {
        View target = view;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            target = view;
        }
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        return settle();
    }

    public AppHost click(String idName) {
        return click(find(idName));
    }

    public AppHost clickText(String text) {
        return click(findText(text));
    }

    public AppHost longClick(String idName) {
        find(idName).performLongClick();
        return settle();
    }

    /** Taps the row at this position of a list (AdapterView or RecyclerView); "ID:N" = the n-th list with that id. */
    public AppHost item(String listIdName, int position) {
        String[] at = listIdName.split(":");
        View list = find(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0);
        if (list instanceof android.widget.Spinner) {
            // A drop-down: picking its row selects it.
            ((android.widget.Spinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            throw new IllegalArgumentException("#" + listIdName + " is not a list");
        }
        return settle();
    }

    /** Swipes a finger leftwards across a view (500 px), as a user turns a page. */
    public AppHost swipe(String idName) {
        View view = find(idName);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        float[] xs = {600, 450, 300, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 50 * i, action, xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    /** Scrolls a list (RecyclerView or AdapterView) down to its last row, as a user's finger does. */
    public AppHost scroll(String idName) {
        View list = find(idName);
        if (list instanceof com.woxthebox.draglistview.DragListView) {
            list = ((com.woxthebox.draglistview.DragListView) list).getRecyclerView();
        }
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollBy(0, Math.max(recycler.getHeight(), 1) * Math.max(recycler.getAdapter().getItemCount(), 1));
        } else {
            // a jump to the last row: a smooth scroll of a list that can't move (all its rows laid
            // out, e.g. inside a scroll view) would go on forever
            ((android.widget.AbsListView) list).setSelection(((AdapterView<?>) list).getCount() - 1);
        }
        return settle();
    }

    /**
     * Taps a link to this address in the page a web view shows: the web engine asks the app's
     * client first, then goes there (a history entry, the page-load callbacks).
     */
    public AppHost followLink(String idName, String url) {
        android.webkit.WebView web = (android.webkit.WebView) find(idName);
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        android.webkit.WebViewClient client = shadow.getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            if (web.copyBackForwardList().getSize() == 0 && web.getUrl() != null) {
                shadow.pushEntryToHistory(web.getUrl());
            }
            shadow.pushEntryToHistory(url);
            shadow.performSuccessfulPageLoadClientCallbacks();
            web.loadUrl(url);
        }
        return settle();
    }

    /** Touches a rating bar (RatingBar) on its n-th star, as a finger does. */
    public AppHost rate(String idName, int stars) {
        android.widget.RatingBar bar = (android.widget.RatingBar) find(idName);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars();
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 50, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle(100);
    }

    /** The user allows a permission of the manifest (e.g. CALL_PHONE) when the app asks for it. */
    public AppHost grant(String permission) {
        shadowOf(app).grantPermissions("android.permission." + permission);
        note("granted " + permission);
        return this;
    }

    /** The user answers the permission dialog the app showed last: allows what it asked for. */
    public AppHost allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity()).getLastRequestedPermission();
        if (asked == null) {
            throw new IllegalStateException("no permission asked");
        }
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        note("allowed " + String.join(", ", asked.requestedPermissions));
        return settle();
    }

    /** The device comes to this place: its location providers report it. */
    public AppHost location(double latitude, double longitude) {
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        // going there takes a while (the app may ask for a new location only every so often)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location location = new android.location.Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            location.setAccuracy(10);
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
        note("location " + latitude + "," + longitude);
        return settle();
    }

    /** Takes the device off the network (no active connection), or puts it back on. */
    public AppHost network(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
        return this;
    }

    /**
     * Types into the field with this id name ("ID:N" = the n-th such view); a view that holds
     * its field inside (such as a phone field with its country picker) gets the text in that field.
     */
    public AppHost type(String idName, String text) {
        String[] at = idName.split(":");
        View view = find(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0);
        List<View> fields = new ArrayList<>();
        collect(view, v -> v instanceof EditText, fields);
        ((EditText) fields.get(0)).setText(withCodes(text));
        return settle(100);
    }

    /** The text with each "{code:PHONE}" replaced by the code the server stand-in sent to PHONE. */
    private String withCodes(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{code:([^}]*)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(server.smsCode(m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    public AppHost back() {
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return settle();
            }
        }
        // The back key goes down on the activity and comes up on the window then on top: a
        // dialog that the key-down opened takes the key-up, else the activity handles it.
        Activity activity = activity();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        for (Dialog dialog : shownDialogs()) {
            if (dialog.isShowing()) {
                return settle();
            }
        }
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** Hands a push message to the app's messaging service, as the push service does. */
    public AppHost push(Map<String, String> data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        intent.putExtra("from", "stand-in");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startService(intent);
        return settle();
    }

    /** Taps the notification posted last, as a user does in the shade: its content intent starts. */
    public AppHost notification() {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
        if (posted.isEmpty()) {
            throw new IllegalStateException("no notification posted");
        }
        android.app.Notification latest = posted.get(0);
        for (android.app.Notification each : posted) {
            // the manager keeps them by id (random ids: no order), so the time tells the last one
            latest = each.when >= latest.when ? each : latest;
        }
        Intent tapped = shadowOf(latest.contentIntent).getSavedIntent();
        note("notification tapped");
        return start(tapped);
    }

    /**
     * The user picks this file in the chooser that the app opened for a result (such as
     * ACTION_GET_CONTENT): the app gets the file's uri back.
     */
    public AppHost pick(File file) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        if (asked == null) {
            throw new IllegalStateException("no chooser open");
        }
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        note("picked " + file);
        return settle();
    }

    /** Rubs a finger over the view (as on a scratch card): strokes across it, from top to bottom. */
    public AppHost rub(String idName) {
        View view = find(idName);
        int step = Math.max(1, view.getHeight() / 20);
        long time = android.os.SystemClock.uptimeMillis();
        for (int y = 0; y < view.getHeight(); y += step) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, view.getWidth() - 1, y, 0));
        }
        return settle();
    }

    /** Makes the server stand-in send a message of this type on the WebSocket by itself. */
    public AppHost socket(String type, String arg) {
        // the app opens its socket in the background: the event goes out once it is open
        for (int i = 0; i < 20 && server.openSockets() == 0; i++) {
            settle(100);
        }
        server.send(type, arg);
        note("socket: " + type + " " + arg);
        return settle();
    }

    /**
     * Delivers an SMS to the SMS retriever, which hands it to the app. "{code:PHONE}" in the text
     * stands for the sign-up code that the server stand-in last sent to that phone.
     */
    public AppHost sms(String message) {
        note(SmsRetriever.deliverMessage(app, withCodes(message)) ? "sms delivered" : "sms: no retriever waiting");
        return settle();
    }

    private int widgetId = -1;

    /** Adds the app's home-screen widget, as a launcher does (its provider's onUpdate runs). */
    public View widget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(receivers.get(0).activityInfo.name);
            widgetId = shadowOf(manager).createWidget(provider, initialLayout(receivers.get(0)));
            settle();
            return shadowOf(manager).getViewFor(widgetId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view with this id name on the home-screen widget added last (its pending intent starts). */
    public AppHost widgetClick(String idName) {
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        List<View> found = new ArrayList<>();
        collect(widget, v -> idName.equals(idName(v)), found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no shown view #" + idName + " on the widget");
        }
        return click(found.get(0));
    }

    /** The initialLayout of the provider's appwidget-provider xml (its "android.appwidget.provider" meta-data). */
    private int initialLayout(ResolveInfo receiver) {
        try (android.content.res.XmlResourceParser xml = receiver.activityInfo.loadXmlMetaData(app.getPackageManager(),
                AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
            while (xml.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && xml.getName().equals("appwidget-provider")) {
                    return xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no appwidget-provider xml for " + receiver.activityInfo.name, e);
        }
        throw new IllegalStateException("no appwidget-provider in the xml of " + receiver.activityInfo.name);
    }

    public String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown windows as text: class, id, bounds and text of each shown view. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        if (activity() != null) {
            out.append("activity: ").append(activity().getClass().getName()).append('\n');
        }
        for (View root : windows()) {
            dump(root, 0, out);
        }
        return out.toString();
    }

    public String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            out.append(" #").append(id);
        }
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(" text=\"").append(shorten(text.getText())).append('"');
            } else if (text.getHint() != null) {
                out.append(" hint=\"").append(shorten(text.getHint())).append('"');
            }
        }
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            out.append(" url=\"").append(((android.webkit.WebView) view).getUrl()).append('"');
        }
        if (view instanceof CompoundButton) {
            out.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
        } else if (view.isSelected() && !(view.getParent() instanceof View && ((View) view.getParent()).isSelected())) {
            out.append(" selected");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static String shorten(CharSequence text) {
        String s = text.toString().replace('\n', ' ');
        return s.length() > 80 ? s.substring(0, 77) + "..." : s;
    }

    public void png(File file) throws java.io.IOException {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (View window : windows()) {
            if (window != root && window.getWidth() > 0) {
                Canvas canvas = new Canvas(bitmap);
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the host saw: activities started and finished, toasts, deliveries. */
    public String log() {
        return log.toString();
    }

    private void note(String line) {
        log.append(line).append('\n');
        if (Boolean.getBoolean("host.echo")) {
            System.out.println(line);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
