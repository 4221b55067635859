package devTools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.global.ShortCut;

import java.util.Collections;

/** Home-screen bookmarks of a business: a launcher shortcut that opens the business through ShortCut. */
public class BizBookmarkHelper {

    private final Activity activity;

    public BizBookmarkHelper(Activity activity) {
        this.activity = activity;
    }

    private static String shortcutId(String bizId) {
        return "biz_" + bizId;
    }

    /** Asks the launcher to pin a shortcut named bizName that opens the business bizId. */
    public void add(String bizName, String bizId) {
        Intent intent = new Intent(activity, ShortCut.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("biz_id", bizId);
        intent.putExtra("fromsplash", "0");
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, shortcutId(bizId))
                .setShortLabel(bizName)
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        }
    }

    /** Disables the business's shortcut, so the launcher shows it as removed. */
    public void remove(String bizName, String bizId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            if (manager != null) manager.disableShortcuts(Collections.singletonList(shortcutId(bizId)), bizName);
        }
    }
}
